package game7;

/**
 * Step counter that ProgressScreen advances once per image step after the bulk image download
 * has (nearly) finished. No folder holds its body; written from its one caller.
 */
public final class Ticker {
   /**
    * Counts up without bound. An int wraps to negative after 2^31 - 1 steps.
    */
   public static int count;

   public static void tick() {
      ++count;
   }
}
