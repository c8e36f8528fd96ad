/*
 * A Runnable whose run does nothing, carrying an id that starts at -1.
 */
package game8;

public final class IdleTask implements Runnable {
   int id = -1;

   public final void run() {
   }
}
