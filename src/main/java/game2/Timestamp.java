/*
 * Records GameUtil.now() at construction in the public createdAt field.
 */
package game2;

public final class Timestamp {


    public Timestamp() {
        createdAt = GameUtil.now();
    }

    public long createdAt;

}
