package game6;

/**
 * A mutable int holder.
 */
public final class Counter {
   public int value;
}
