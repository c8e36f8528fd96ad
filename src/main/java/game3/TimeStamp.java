/*
 * Records the SystemUtil.nowMillis time at which the object is created.
 */
package game3;

public final class TimeStamp {

    public long startedAt;

    public TimeStamp() {
        this.startedAt = SystemUtil.nowMillis();
    }
}
