package game7;

/**
 * Moves a position toward its target a fraction of the gap each update, keeping positions within 0
 * to the max for each axis.
 * ChatWindow's key scroll state: yTarget is the y target, position the y offset drawn, maxScroll
 * the y max.
 */
public final class Scroller {
    private int xPos;
    public int position;
    public int xTarget;
    public int yTarget;
    private int xMax;
    public int maxScroll;
    private int xVelocity;
    private int xAccel;
    private int yVelocity;
    private int yAccel;

    /**
     * maxY below 0 becomes 0; startY is clamped into 0..maxY and taken as both position and
     * target, so nothing slides after the call.
     */
    public final void setRange(int maxX, int maxY, int startX, int startY) {
        // The x axis is pinned to 0 whatever maxX says, so horizontal movement is disabled after
        // setRange.
        this.xMax = 0;
        this.maxScroll = maxY;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }

        if (this.xMax < 0) {
            this.xMax = 0;
        }

        // This compares with maxY, not maxScroll; a negative maxY still ends at 0 through the next
        // check.
        if (startY > maxY) {
            startY = maxY;
        }

        if (startY < 0) {
            startY = 0;
        }

        this.xPos = 0;
        this.position = startY;
        this.xTarget = 0;
        this.yTarget = startY;
    }

    public final void update() {
        if (this.xPos != this.xTarget) {
            // Doubled gap added into a 4-bit fixed-point accumulator: moves gap*2/16 per update,
            // e.g. gap 40 gives a move of 5 and the remainder of 0 carries.
            this.xVelocity = this.xTarget - this.xPos << 1;
            this.xAccel += this.xVelocity;
            this.xPos += this.xAccel >> 4;
            // Keeps only the fractional low bits so sub-pixel progress carries into the next update.
            this.xAccel &= 15;
            if (this.xPos < 0) {
                this.xPos = 0;
            }

            if (this.xPos > this.xMax) {
                this.xPos = this.xMax;
            }
        }

        // Same step as x, e.g. position 0, target 100: accumulator 200, move 12, remainder 8
        // carries.
        if (this.position != this.yTarget) {
            this.yVelocity = this.yTarget - this.position << 1;
            this.yAccel += this.yVelocity;
            this.position += this.yAccel >> 4;
            this.yAccel &= 15;
            // The shift rounds toward minus infinity, so the remainder stays 0..15; a gap of +1
            // takes 8 updates to move, a gap of -1 moves at once.
            if (this.position < 0) {
                this.position = 0;
            }

            if (this.position > this.maxScroll) {
                this.position = this.maxScroll;
            }
        }

    }
}
