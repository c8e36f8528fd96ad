/*
 * Records the time of creation from GameUtil.now().
 */
package game5;

public final class Timestamp {
    public long createdAt;

    public Timestamp() {
        this.createdAt = GameUtil.now();
    }
}
