/*
 * Holds one mutable int so a count can be shared by reference.
 */
package game3;

public final class Counter {

    public int value;
}
