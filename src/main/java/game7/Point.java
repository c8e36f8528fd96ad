package game7;

/**
 * A screen or map position (camera anchor, touch hotspots, cursor, tapped tile, markers).
 */
public final class Point {
    public int x;
    public int y;

    /**
     * Starts at (0, 0). The fields are public and mutable, so a shared instance changes for every
     * holder.
     */
    public Point() {
    }

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
