/*
 * Scrolls a list or grid along one axis by drag, fling and tap, and draws a scroll bar. Each axis
 * keeps a target offset (scrollX/scrollY), clamped to 0..max wherever it is moved, and a drawn
 * offset (snapX/snapY) that may overshoot during a drag. configure sets geometry and limits. Each
 * frame, updateTouch reads the MainCanvas pointer and returns a ListSelection, and updateScroll
 * applies the fling and eases the drawn offset toward the target. applyClip or applyClipBounds
 * then shift the Graphics2 by the drawn offset before items are drawn. setBarBounds, updateMarker
 * and drawBar handle the bar.
 */
package game3;

import game.code.main.MainCanvas;

public final class ScrollController 
{
    private int scrollX;
    public int scrollY;
    /**
     * Drawn offsets, eased toward scrollX/scrollY by updateScroll and allowed past the limits
     * during a drag.
     */
    private int snapX;
    private int snapY;

    /**
     * Carry of the easing step, kept in sixteenths of a pixel between frames.
     */
    private int deltaX;
    private int deltaY;

    private int velocityX;
    private int velocityY;

    public int left;
    public int top;
    public int width;
    public int height;

    private int maxScrollX;
    public int maxScrollY;

    private int idleFrames;
    /**
     * Press position. It is set to -1000 once a selection has been made from it, so the hold check
     * cannot fire again in that drag.
     */
    private int lastTouch;

    /**
     * Last three pointer positions on the scroll axis, newest at index 0; their span gives the
     * release velocity.
     */
    private int[] touchHistory;
    private boolean dragging;
    public boolean wasFlinging;
    /**
     * Fling velocity in hundredths of a pixel per frame, opposite in sign to the finger's last
     * movement.
     */
    private int flingSpeed;

    public int selectedIndex;
    private int cellSize;
    public int itemCount;
    private int columns;

    private boolean vertical;
    /**
     * When false, vertical drags leave scrollY and snapY unchanged.
     */
    private boolean followFinger;

    private boolean tapped;

    private int barX;
    private int barY;
    private int barWidth;   
    /**
     * drawBar passes this value to setColor, and barWidth is used as the bar's vertical length.
     */
    private int barHeight;  

    private int markerOffset;
    /**
     * Travel of the marker: barWidth minus MainCanvas.cellSize.
     */
    private int markerSpan; 

    public ScrollController() {
        this.touchHistory = new int[3];
        this.vertical = true;
        this.followFinger = true;
    }

    /**
     * Zeroes offsets, easing state, limits and size. left, top, cellSize, flingSpeed, dragging and
     * the selection keep their values.
     */
    public final void reset() {
        this.scrollY = this.scrollX = this.deltaY = this.deltaX = this.velocityY = this.velocityX = this.snapY = this.snapX = this.maxScrollY = this.maxScrollX = this.height = this.width = 0;
    }

    /**
     * The existing translation is undone first so repeated calls do not add up. Content drawn in
     * list coordinates then lands shifted by the drawn offset. The clip is one pixel shorter than
     * n4.
     */
    public final void applyClip(final Graphics2 g, final int n, final int n2, final int n3, final int n4) {
        g.setClip(n, n2, n3, n4 - 1);
        g.translate(-g.getOffsetX(), -g.getOffsetY());
        g.translate(-this.snapX, -this.snapY);
    }

    public final void applyClipBounds(final Graphics2 g) {
        // Clips to the inside of a one-pixel frame around the configured area.
        g.setClip(this.left + 1, this.top + 1, this.width - 2, this.height - 2);
        g.translate(-g.getOffsetX(), -g.getOffsetY());
        g.translate(-this.snapX, -this.snapY);
    }

    public final ListSelection updateTouch() {
        int n = 0;
        if (!this.vertical) {
            final int left = this.left;
            final int top = this.top;
            final int width = this.width;
            final int height = this.height;
            if (MainCanvas.pointerPressed[0]) {
                // A press inside the area starts a drag. History is filled with the current
                // position so the first delta is 0. wasFlinging records whether this touch stopped
                // a fling, which blocks a tap or hold selection for the whole drag.
                if (!this.dragging && MainCanvas.isTouchedIn(left, top, width, height, 0)) {
                    for (int i = 0; i < this.touchHistory.length; ++i) {
                        this.touchHistory[i] = MainCanvas.pointerX[0];
                    }
                    this.lastTouch = MainCanvas.pointerX[0];
                    this.selectedIndex = -1;
                    this.dragging = true;
                    this.wasFlinging = (this.flingSpeed != 0);
                    this.flingSpeed = 0;
                }
                else if (this.dragging) {
                    ++this.idleFrames;
                    // Holding still at the press point for more than 5 frames selects the cell
                    // under the finger. E.g. scrollX 30, pointer 70, left 10 and cellSize 20 give
                    // (30 + 60) / 20 = 4.
                    if (this.idleFrames > 5 && this.lastTouch == MainCanvas.pointerX[0] && !this.wasFlinging) {
                        this.selectedIndex = (this.scrollX + MainCanvas.pointerX[0] - left) / this.cellSize;
                        this.lastTouch = -1000;
                    }
                    int n2 = 0;
                    // Any movement cancels a pending selection.
                    if ((n2 = MainCanvas.pointerX[0] - this.touchHistory[0]) != 0 && this.selectedIndex != -1) {
                        this.selectedIndex = -1;
                    }
                    for (int j = this.touchHistory.length - 1; j > 0; --j) {
                        this.touchHistory[j] = this.touchHistory[j - 1];
                    }
                    this.touchHistory[0] = MainCanvas.pointerX[0];
                    this.scrollX -= n2;
                    if (this.scrollX < 0) {
                        this.scrollX = 0;
                    }
                    if (this.scrollX > this.maxScrollX) {
                        this.scrollX = this.maxScrollX;
                    }
                    // Past either limit the drawn offset moves at half the finger's speed while
                    // the target stays clamped; updateScroll later pulls it back.
                    if (this.snapX < 0 || this.snapX > this.maxScrollX) {
                        n2 /= 2;
                    }
                    this.snapX -= n2;
                }
            }
            boolean b = false;
            if (MainCanvas.pointerReleased[0] && this.dragging) {
                // n3 is the last frame's movement. The release flag is consumed so the same
                // release is not handled again.
                final int n3 = MainCanvas.pointerX[0] - this.touchHistory[0];
                MainCanvas.pointerReleased[0] = false;
                // A release that moved less than 20 px from the last frame and from the press
                // point counts as a tap. The target jumps to the drawn offset, clamped to the
                // limits, so the picked cell matches what the user sees.
                if (Math.abs(n3) < 20 && Math.abs(MainCanvas.pointerX[0] - this.lastTouch) < 20 && !this.wasFlinging) {
                    this.flingSpeed = 0;
                    this.scrollX = Math.max(0, Math.min(this.snapX, this.maxScrollX));
                    this.selectedIndex = (this.scrollX + MainCanvas.pointerX[0] - left) / this.cellSize;
                    this.lastTouch = -1000;
                    this.idleFrames = 0;
                    b = true;
                }
                else if (this.selectedIndex != -1 && this.idleFrames > 5) {
                    this.idleFrames = 0;
                    b = true;
                }
                else if (this.selectedIndex == -1 && !this.wasFlinging) {
                    // After an overshoot the target is set to the crossed limit and easing brings
                    // the drawn offset back; otherwise a fling may start.
                    if (this.snapX < 0) {
                        this.scrollX = 0;
                    }
                    else if (this.snapX > this.maxScrollX) {
                        this.scrollX = this.maxScrollX;
                    }
                    else {
                        // The sum telescopes to the movement over the last three frames. Only a
                        // movement beyond 10 px either way starts a fling, at 1000 (10 px per
                        // frame) against the finger's direction. Smaller movements leave
                        // flingSpeed at 0.
                        final int n4 = MainCanvas.pointerX[0] - this.touchHistory[0] + (this.touchHistory[0] - this.touchHistory[1]) + (this.touchHistory[1] - this.touchHistory[2]);
                        if (n4 > 10) {
                            n = 10;
                        }
                        else if (n4 < -10) {
                            n = -10;
                        }
                        this.flingSpeed = -n * 100;
                    }
                }
                this.dragging = false;
                this.idleFrames = 0;
                MainCanvas.pointerReleased[0] = false;
            }
            // A new ListSelection is built on each call. confirmed is true only on the frame of
            // the release that picked or confirmed the index.
            final ListSelection listSelection = new ListSelection();
            listSelection.index = this.selectedIndex;
            listSelection.confirmed = b;
            listSelection.dragging = this.dragging;
            return listSelection;
        }
        // The vertical branch repeats the same logic on pointerY, adding grid support and
        // followFinger.
        final int left2 = this.left;
        final int top2 = this.top;
        final int width2 = this.width;
        final int height2 = this.height;
        if (MainCanvas.pointerPressed[0]) {
            if (!this.dragging && MainCanvas.isTouchedIn(left2, top2, width2, height2, 0)) {
                for (int k = 0; k < this.touchHistory.length; ++k) {
                    this.touchHistory[k] = MainCanvas.pointerY[0];
                }
                this.lastTouch = MainCanvas.pointerY[0];
                this.selectedIndex = -1;
                this.dragging = true;
                this.wasFlinging = (this.flingSpeed != 0);
                this.flingSpeed = 0;
            }
            else if (this.dragging) {
                ++this.idleFrames;
                if (this.idleFrames > 5 && this.lastTouch == MainCanvas.pointerY[0] && !this.wasFlinging) {
                    this.lastTouch = -1000;
                    if (this.columns > 1) {
                        // In a grid, row and column come from both axes. E.g. columns 3, cellSize
                        // 40, scrollY 80, pointer 50 below top and 90 right of left with scrollX 0
                        // give row 3, column 2, index 11.
                        final int n5 = (this.scrollY + MainCanvas.pointerY[0] - top2) / this.cellSize;
                        final int n6 = (this.scrollX + MainCanvas.pointerX[0] - left2) / this.cellSize;
                        this.selectedIndex = n5 * this.columns + n6;
                    }
                    else {
                        this.selectedIndex = (this.scrollY + MainCanvas.pointerY[0] - top2) / this.cellSize;
                    }
                }
                int n7 = 0;
                if ((n7 = MainCanvas.pointerY[0] - this.touchHistory[0]) != 0 && this.selectedIndex != -1) {
                    this.selectedIndex = -1;
                }
                for (int l = this.touchHistory.length - 1; l > 0; --l) {
                    this.touchHistory[l] = this.touchHistory[l - 1];
                }
                this.touchHistory[0] = MainCanvas.pointerY[0];
                // With followFinger false, the drag still records history and can select, but
                // neither offset moves.
                if (this.followFinger) {
                    this.scrollY -= n7;
                }
                if (this.scrollY < 0) {
                    this.scrollY = 0;
                }
                if (this.scrollY > this.maxScrollY) {
                    this.scrollY = this.maxScrollY;
                }
                if (this.snapY < 0 || this.snapY > this.maxScrollY) {
                    n7 /= 2;
                }
                if (this.followFinger) {
                    this.snapY -= n7;
                }
            }
        }
        boolean b2 = false;
        if (MainCanvas.pointerReleased[0] && this.dragging) {
            final int n8 = MainCanvas.pointerY[0] - this.touchHistory[0];
            MainCanvas.pointerReleased[0] = false;
            // Same tap rule as the horizontal branch, with a grid index when columns exceeds 1.
            if (Math.abs(n8) < 20 && Math.abs(MainCanvas.pointerY[0] - this.lastTouch) < 20 && !this.wasFlinging) {
                this.flingSpeed = 0;
                this.scrollY = Math.max(0, Math.min(this.snapY, this.maxScrollY));
                this.lastTouch = -1000;
                if (this.columns > 1) {
                    final int n9 = (this.scrollY + MainCanvas.pointerY[0] - top2) / this.cellSize;
                    final int n10 = (this.scrollX + MainCanvas.pointerX[0] - left2) / this.cellSize;
                    this.selectedIndex = n9 * this.columns + n10;
                }
                else {
                    this.selectedIndex = (this.scrollY + MainCanvas.pointerY[0] - top2) / this.cellSize;
                }
                this.idleFrames = 0;
                b2 = true;
            }
            else if (this.selectedIndex != -1 && this.idleFrames > 5) {
                this.idleFrames = 0;
                b2 = true;
            }
            else if (this.selectedIndex == -1 && !this.wasFlinging) {
                if (this.snapY < 0) {
                    this.scrollY = 0;
                }
                else if (this.snapY > this.maxScrollY) {
                    this.scrollY = this.maxScrollY;
                }
                else {
                    final int n11 = MainCanvas.pointerY[0] - this.touchHistory[0] + (this.touchHistory[0] - this.touchHistory[1]) + (this.touchHistory[1] - this.touchHistory[2]);
                    if (n11 > 10) {
                        n = 10;
                    }
                    else if (n11 < -10) {
                        n = -10;
                    }
                    this.flingSpeed = -n * 100;
                }
            }
            this.dragging = false;
            this.idleFrames = 0;
            MainCanvas.pointerReleased[0] = false;
        }
        final ListSelection listSelection2 = new ListSelection();
        listSelection2.index = this.selectedIndex;
        listSelection2.confirmed = b2;
        listSelection2.dragging = this.dragging;
        return listSelection2;
    }

    public final void updateScroll() {
    	// tapped latches true on the first tap near a point inside the area.
    	if (game.code.main.MainCanvas.isTouchedIn(this.left, this.top, this.width, this.height, 0) && game.code.main.MainCanvas.isTapNear() && !this.tapped) {
            this.tapped = true;
        }
        // A fling runs only when no drag is active. Inside the limits the drawn offset jumps with
        // the target; at a limit the target clamps and easing finishes the move.
        if (this.flingSpeed != 0 && !this.dragging) {
            if (this.vertical) {
                this.scrollY += this.flingSpeed / 100;
                if (this.scrollY < 0) {
                    this.scrollY = 0;
                }
                else if (this.scrollY > this.maxScrollY) {
                    this.scrollY = this.maxScrollY;
                }
                else {
                    this.snapY = this.scrollY;
                }
            }
            else {
                this.scrollX += this.flingSpeed / 100;
                if (this.scrollX < 0) {
                    this.scrollX = 0;
                }
                else if (this.scrollX > this.maxScrollX) {
                    this.scrollX = this.maxScrollX;
                }
                else {
                    this.snapX = this.scrollX;
                }
            }
            // The fling decays by a tenth per frame and stops below 1 px per frame. A 1000 fling
            // moves 10, 9, 8, 7 ... px and stops after 22 frames and 81 px in total.
            this.flingSpeed = this.flingSpeed * 9 / 10;
            if (this.flingSpeed < 100 && this.flingSpeed > -100) {
                this.flingSpeed = 0;
            }
        }
        if (this.snapX != this.scrollX && !this.dragging) {
            // Eases the drawn offset by a quarter of the gap per frame. (scroll - snap) << 2,
            // where subtraction binds first, adds to a sixteenths carry. Whole pixels move snap
            // and the low four bits stay. E.g. gap 40 moves 10; then gap 30 moves 7 keeping 8;
            // then gap 23 moves 6 keeping 4. For negative gaps, >> rounds down and & 0xF keeps the
            // matching 0..15 remainder.
            this.deltaX += (this.velocityX = this.scrollX - this.snapX << 2);
            this.snapX += this.deltaX >> 4;
            this.deltaX &= 0xF;
        }
        if (this.snapY != this.scrollY && !this.dragging) {
            this.deltaY += (this.velocityY = this.scrollY - this.snapY << 2);
            this.snapY += this.deltaY >> 4;
            this.deltaY &= 0xF;
        }
    }

    /**
     * The limit on the chosen axis is the content length itemCount * cellSize minus the viewport,
     * floored at 0. E.g. 10 items of 30 in a 200-high area give maxScrollY 100. The other axis
     * keeps its old limit, and existing offsets are not re-clamped.
     */
    public final void configure(final int itemCount, final int cellSize, final int left, final int top, final int width, final int height, final boolean vertical, final int columns) {
        this.left = left;
        this.top = top;
        this.cellSize = cellSize;
        this.itemCount = itemCount;
        this.width = width;
        this.height = height;
        this.vertical = vertical;
        this.columns = columns;
        if (vertical) {
            this.maxScrollY = itemCount * cellSize - height;
        }
        else {
            this.maxScrollX = itemCount * cellSize - width;
        }
        if (this.maxScrollY < 0) {
            this.maxScrollY = 0;
        }
        if (this.maxScrollX < 0) {
            this.maxScrollX = 0;
        }
    }

    /**
     * Sets only the target offset, so n sits near the middle. Vertical subtracts half of height
     * minus two cells; horizontal subtracts half of width minus one cell. E.g. height 200 and
     * cellSize 30 give scrollY = n - 70. updateScroll then eases the drawn offset there.
     */
    public final void centerOn(final int n) {
        if (this.vertical) {
            this.scrollY = n - (this.height - (this.cellSize << 1)) / 2;
            if (this.scrollY < 0) {
                this.scrollY = 0;
            }
            if (this.scrollY > this.maxScrollY) {
                this.scrollY = this.maxScrollY;
            }
        }
        else {
            this.scrollX = n - (this.width - this.cellSize) / 2;
            if (this.scrollX < 0) {
                this.scrollX = 0;
            }
            if (this.scrollX > this.maxScrollX) {
                this.scrollX = this.maxScrollX;
            }
        }
    }

    /**
     * Moves the vertical target one cellSize down for positive n and 20 px up for negative n; 0
     * only re-clamps.
     */
    public final void scrollBy(final int n) {
        if (n > 0) {
            this.scrollY += this.cellSize;
        }
        else if (n < 0) {
            this.scrollY -= 20;
        }
        if (this.scrollY < 0) {
            this.scrollY = 0;
        }
        if (this.scrollY > this.maxScrollY) {
            this.scrollY = this.maxScrollY;
        }
    }

    public final void setBarBounds(final int barX, final int barY, final int barWidth, final int barHeight) {
        this.barX = barX;
        this.barY = barY;
        this.barWidth = barWidth;
        this.barHeight = barHeight;
        this.markerSpan = barWidth - game.code.main.MainCanvas.cellSize;
    }

    /**
     * Draws a 3-pixel-wide outline from barY down barWidth pixels, and a filled marker
     * MainCanvas.cellSize tall at markerOffset below barY, all in the colour barHeight.
     */
    public final void drawBar(final Graphics2 g) {
        g.setColor(this.barHeight);
        g.fillRect(this.barX - 2, this.barY - 1, 3, 1);
        g.fillRect(this.barX - 3, this.barY, 1, this.barWidth - 1);
        g.fillRect(this.barX + 1, this.barY, 1, this.barWidth - 1);
        g.fillRect(this.barX - 2, this.barY + this.barWidth - 1, 3, 1);
        g.fillRect(this.barX - 2, this.barY + this.markerOffset, 3, game.code.main.MainCanvas.cellSize);
    }

    /**
     * Maps position n out of n2 onto the marker's travel, multiplying first to keep precision.
     * E.g. n 50, n2 100 and markerSpan 80 give offset 40. n2 must not be 0.
     */
    public final void updateMarker(final int n, final int n2) {
        this.markerOffset = n * this.markerSpan / n2;
    }
}
