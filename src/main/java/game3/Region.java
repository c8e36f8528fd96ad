/*
 * Holds a rectangle's start and end coordinates. The constructor narrows each to a short, so
 * values beyond 32767 wrap.
 */
package game3;

public final class Region {
    public short startX;
    public short startY;
    public short endX;
    public short endY;

    public Region(int regionId, int startX, int startY, int endX, int endY) {
        this.startX = (short) startX;
        this.startY = (short) startY;
        this.endX = (short) endX;
        this.endY = (short) endY;
    }
}
