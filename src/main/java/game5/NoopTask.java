/*
 * Runnable whose run does nothing; index starts at -1.
 */
package game5;

public final class NoopTask implements Runnable {
    int index = -1;

    public final void run() {
    }
}
