/*
 * Holds the Util.now() value read when the object is created.
 */
package game7;

public final class Timestamp {

    public long startTime;

    public Timestamp() {
        this.startTime = Util.now();
    }
}
