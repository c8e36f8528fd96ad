/*
 * Runnable whose run does nothing; counter starts at -1.
 */
package game3;

public final class DelayTask implements Runnable {
    int counter = -1;

    public final void run() {
    }
}
