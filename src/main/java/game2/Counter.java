/*
 * Holder for one int, so a count can be shared and changed through a reference.
 */
package game2;

public final class Counter {
   public int value;
}
