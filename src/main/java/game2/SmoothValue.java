package game2;

/**
 * Moves a position toward its target a fraction of the gap each step, keeping positions within 0
 * to the max for each axis.
 */
public final class SmoothValue {
    private int xPos;
    public int yPos;
    public int xTarget;
    public int yTarget;
    private int xMax;
    public int yMax;
    private int xVelocity;
    private int xAccel;
    private int yVelocity;
    private int yAccel;

    public final void reset(int maxX, int maxY, int startX, int startY) {
        // The x axis is pinned to 0 whatever maxX says, so horizontal movement is disabled after
        // reset.
        this.xMax = 0;
        this.yMax = maxY;
        if (this.yMax < 0) {
            this.yMax = 0;
        }

        if (this.xMax < 0) {
            this.xMax = 0;
        }

        if (startY > maxY) {
            startY = maxY;
        }

        if (startY < 0) {
            startY = 0;
        }

        this.xPos = 0;
        this.yPos = startY;
        this.xTarget = 0;
        this.yTarget = startY;
    }

    public final void step() {
        if (this.xPos != this.xTarget) {
            // Doubled gap added into a 4-bit fixed-point accumulator: moves gap*2/16 per step,
            // e.g. gap 40 gives a move of 5 and the remainder of 0 carries.
            this.xVelocity = this.xTarget - this.xPos << 1;
            this.xAccel += this.xVelocity;
            this.xPos += this.xAccel >> 4;
            // Keeps only the fractional low bits so sub-pixel progress carries into the next step.
            this.xAccel &= 15;
            if (this.xPos < 0) {
                this.xPos = 0;
            }

            if (this.xPos > this.xMax) {
                this.xPos = this.xMax;
            }
        }

        if (this.yPos != this.yTarget) {
            this.yVelocity = this.yTarget - this.yPos << 1;
            this.yAccel += this.yVelocity;
            this.yPos += this.yAccel >> 4;
            this.yAccel &= 15;
            if (this.yPos < 0) {
                this.yPos = 0;
            }

            if (this.yPos > this.yMax) {
                this.yPos = this.yMax;
            }
        }

    }
}
