/*
 * A Runnable whose run does nothing. waitTicks starts at -1.
 */
package unnamed;

public final class IdleTask implements Runnable {
    int waitTicks = -1;

    public IdleTask() {
    }

    public final void run() {
    }
}
