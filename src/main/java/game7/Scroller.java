package game7;

/**
 * Key-driven scroll state of a list: velocity is the offset the list scrolls to, position the
 * offset drawn, which eases toward it on each update(). Written from its callers (ChatWindow);
 * no folder holds it.
 */
public final class Scroller {

    public int position;
    public int velocity;
    public int maxScroll;
    private int minScroll;

    /**
     * Sets the bounds, the offset to scroll to and the offset drawn now.
     */
    public final void setRange(int minScroll, int maxScroll, int velocity, int position) {
        this.minScroll = minScroll;
        this.maxScroll = maxScroll;
        this.velocity = velocity;
        this.position = position;
    }

    /**
     * Moves the drawn offset half the way to the target (at least one pixel), held within
     * minScroll..maxScroll.
     */
    public final void update() {
        int distance = this.velocity - this.position;
        if (distance != 0) {
            int step = distance / 2;
            if (step == 0) {
                step = distance > 0 ? 1 : -1;
            }
            this.position += step;
        }

        if (this.position > this.maxScroll) {
            this.position = this.maxScroll;
        }

        if (this.position < this.minScroll) {
            this.position = this.minScroll;
        }
    }
}
