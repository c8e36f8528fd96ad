/*
 * Holds one mutable int that callers can share and change in place.
 */
package unnamed;

public final class Counter {
    public int value;
}
