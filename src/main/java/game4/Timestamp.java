/*
 * Records GameUtil's current time when the object is constructed.
 */
package game4;

public final class Timestamp {
    public long createdAt;

    public Timestamp() {
        this.createdAt = GameUtil.currentTime();
    }
}
