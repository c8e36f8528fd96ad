/*
 * A mutable holder for one int, shared by reference.
 */
package game10;

public final class IntBox {
    public int value;
}
