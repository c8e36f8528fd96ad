/*
 * Captures the current Util.nowMillis time in startTime on construction.
 */
package unnamed;

public final class Timestamp {

    public long startTime;

    public Timestamp() {

        startTime = Util.nowMillis();
    }
}
