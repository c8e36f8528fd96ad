/*
 * A Runnable with an empty run method and a slot field starting at -1.
 */
package game10;

public final class IdleTask implements Runnable {
  int slot = -1;

  public IdleTask() {
  }

  public final void run() {
  }
}
