/*
 * Records the Util.now() value at the moment each instance is built.
 */
package game10;

public final class Timestamp {

    public long created;

    public Timestamp() {
        created = Util.now();
    }
}
