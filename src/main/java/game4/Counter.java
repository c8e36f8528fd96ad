/*
 * Wraps one public int so that several holders can share and change it.
 */
package game4;

public final class Counter {
   public int count;
}
