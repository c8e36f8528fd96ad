/*
 * The constructor calls Util.newMatrix six times and discards each 4-by-8 array it returns.
 */
package game10;

public final class Warmup {

	public Warmup(){
		Util.newMatrix(4,8);
		Util.newMatrix(4,8);
		Util.newMatrix(4,8);
		Util.newMatrix(4,8);
		Util.newMatrix(4,8);
		Util.newMatrix(4,8);
	}

}
