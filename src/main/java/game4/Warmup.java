/*
 * Constructing this calls createTable six times and discards every returned table.
 */
package game4;

public final class Warmup {
    
    public Warmup(){
        GameUtil.createTable(4, 8);
	GameUtil.createTable(4, 8);
	GameUtil.createTable(4, 8);
        GameUtil.createTable(4, 8);
        GameUtil.createTable(4, 8);
	GameUtil.createTable(4, 8);
    }
}
