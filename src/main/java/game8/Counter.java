/*
 * Mutable holder for one int that callers can share and change.
 */
package game8;

public final class Counter {
    public int value;
}
