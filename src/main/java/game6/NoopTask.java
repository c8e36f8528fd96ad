package game6;

/**
 * Một triển khai Runnable rỗng (không thao tác).
 */
public final class NoopTask implements Runnable {
    /**
     * A tick counter that starts at -1. run() neither reads nor changes it.
     */
    int tick = -1;

    @Override
    public void run() {
    }
}
