/*
 * Holds a single public int that callers read and change directly.
 */
package game7;

public final class Counter {
   public int value;
}
