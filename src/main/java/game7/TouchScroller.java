package game7;

import game7.code.main.GameCanvas;

/**
 * Pointer drag over a rectangle that scrolls a list: offset is the offset dragged to, position
 * the offset drawn, which eases toward it on each update(). Used by ChatWindow.
 */
public final class TouchScroller {

    private int x;
    private int y;
    private int width;
    private int height;
    public int position;
    /**
     * While dragging, offset can go below 0 or past maxScroll. It is pulled back on release and in
     * update.
     */
    public int offset;
    public int maxScroll;
    private boolean dragging;
    private int lastY;

    public TouchScroller(int x, int y, int width, int height, int position, int offset, int maxScroll) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.position = position;
        this.offset = offset;
        this.maxScroll = maxScroll;
    }

    /**
     * A press inside the rectangle starts a drag; while it lasts the offset follows the pointer
     * (dragging up scrolls down). On release the offset is held within 0..maxScroll.
     */
    public final void handleInput() {
        if (GameCanvas.pointerPressed[0] || GameCanvas.pointerHeld[0]) {
            if (!this.dragging) {
                // A drag must begin inside the rectangle. Once it has begun, it goes on even after
                // the pointer leaves.
                if (GameCanvas.isTouchIn(this.x, this.y, this.width, this.height, 0)) {
                    this.dragging = true;
                    this.lastY = GameCanvas.pointerY[0];
                }
            } else {
                // When the pointer moves up by 10 pixels, offset grows by 10.
                this.offset -= GameCanvas.pointerY[0] - this.lastY;
                this.lastY = GameCanvas.pointerY[0];
            }
        }

        if (GameCanvas.pointerReleased[0] && this.dragging) {
            this.dragging = false;
            this.clampOffset();
        }
    }

    /**
     * Moves the drawn offset half the way to the target (at least one pixel); out of a drag the
     * target is held within 0..maxScroll first.
     */
    public final void update() {
        if (!this.dragging) {
            this.clampOffset();
        }

        int distance = this.offset - this.position;
        if (distance != 0) {
            // Halving eases the motion. A gap of 40 closes in steps of 20, 10, 5, 2, 1, 1, 1. The
            // one-pixel floor stops integer division from leaving it one pixel short.
            int step = distance / 2;
            if (step == 0) {
                step = distance > 0 ? 1 : -1;
            }
            this.position += step;
        }
    }

    private void clampOffset() {
        if (this.offset > this.maxScroll) {
            this.offset = this.maxScroll;
        }

        if (this.offset < 0) {
            this.offset = 0;
        }
    }
}
