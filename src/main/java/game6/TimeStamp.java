package game6;

/**
 * Holds the time at which it was created.
 */
public final class TimeStamp {
    /** Time recorded at construction. */
    public long createdAt = ResourceUtil.now();
}
