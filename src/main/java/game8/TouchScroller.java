/*
 * Turns single-pointer input from MainCanvas into list scrolling and item selection inside one
 * rectangle, along the axis chosen in configure(). handleTouch() follows the drag, detects taps
 * and long presses and returns a ListSelection, and updatePhysics() applies fling deceleration and
 * eases the drawn position toward the logical one. The Pos fields hold the clamped logical scroll
 * offset, and the Spring fields hold what drawOffset and drawClipped translate by. So a drag past
 * either end stretches at half speed and springs back after release. Both main methods read and
 * write the same position, fling and touching fields.
 */
package game8;

import game.code.main2.MainCanvas;

public final class TouchScroller {

    // Scroll state
    private int secondaryPos;
    public int primaryPos;        // vertical scroll position
    /**
     * Drawn horizontal offset; it may leave 0..secondaryMax during a drag, and updatePhysics pulls
     * it back.
     */
    private int secondarySpring;  // spring-animated position for horizontal
    /**
     * Drawn vertical offset; it may leave 0..primaryMax during a drag, and updatePhysics pulls it
     * back.
     */
    private int primarySpring;    // spring-animated position for vertical
    /**
     * Per-frame scratch value: four times the gap between the logical and the drawn position.
     */
    private int secondaryVelocity;
    private int primaryVelocity;  // velocity for spring animation
    /**
     * Keeps the low 4 bits (sixteenths of a pixel) of the spring step between frames, so small
     * gaps still close.
     */
    private int secondaryMomentum;
    private int primaryMomentum;  // momentum accumulator for spring

    // Touch region
    public int regionX, regionY, regionW, regionH;

    // Scroll limits
    public int primaryMax;        // max vertical scroll extent
    /**
     * configure sets this to count*itemSize-w, floored at 0.
     */
    private int secondaryMax;     // max horizontal scroll extent

    // Touch tracking
    private int touchHistory[] = new int[3]; // last touch positions along the scroll axis, for velocity calc
    /**
     * True from a press inside the region until its release.
     */
    private boolean touching;
    /**
     * Pointer coordinate at touch start. It is set to -1000 once a selection is made, so the
     * long-press test cannot fire again and the release tap test fails.
     */
    private int lastTouchValue;
    private int idleFrames;       // frames since the touch started or was last released

    // Fling/momentum
    private int flingVelocity;    // pixels per frame * 100 for fine precision
    /**
     * True when the current touch began while a fling was still moving; such a touch only stops
     * the fling and never selects.
     */
    public boolean wasFlinging;

    // Selection
    public int selectedIndex;
    private boolean dragEnabled = true;

    // List geometry
    private int itemSize;         // height per item (or width for horizontal)
    public int itemCount;
    private int gridColumns;      // 0 or 1 = single column; >1 = grid with N columns
    private boolean vertical = true; // true = vertical scrolling, false = horizontal

    // Set once the pointer is stationary inside the region
    private boolean pendingTap;

    // Scrollbar geometry (drawn in drawArrows)
    private int arrowX, arrowY, arrowW, arrowH;
    /**
     * Thumb position along the track, set by updateThumb.
     */
    private int thumbOffset;
    /**
     * Distance the thumb can travel: arrowW minus the thumb length MainCanvas.itemHeight.
     */
    private int thumbTrack;


    /**
     * Zeros the positions, springs, momentum, limits and region size. It leaves regionX/Y,
     * itemSize, touch tracking and any fling velocity as they are.
     */
    public final void resetScroll() {
        this.secondaryPos = 0;
        this.primaryPos = 0;
        this.secondarySpring = 0;
        this.primarySpring = 0;
        this.secondaryVelocity = 0;
        this.primaryVelocity = 0;
        this.secondaryMomentum = 0;
        this.primaryMomentum = 0;
        this.secondaryMax = 0;
        this.primaryMax = 0;
        this.regionW = 0;
        this.regionH = 0;
    }

    /**
     * Clips to the given rectangle (one pixel short in height), cancels g's current translation,
     * then shifts by the negative spring offsets, so content drawn at list coordinates appears
     * scrolled.
     */
    public final void drawClipped(ScaledGraphics g, int localX, int localY, int width, int height) {
        g.setClip(localX, localY, width, height - 1);
        int offX = g.getOffsetX();
        int offY = g.getOffsetY();
        // Resetting the origin first makes the scroll shift absolute instead of adding to whatever
        // translation g already had.
        g.translate(-offX, -offY);
        g.translate(-this.secondarySpring, -this.primarySpring);
    }

    /**
     * Works like drawClipped, but clips to the configured region inset by one pixel on every side.
     */
    public final void drawOffset(ScaledGraphics g) {
        g.setClip(this.regionX + 1, this.regionY + 1, this.regionW - 2, this.regionH - 2);
        int offX = g.getOffsetX();
        int offY = g.getOffsetY();
        g.translate(-offX, -offY);
        g.translate(-this.secondarySpring, -this.primarySpring);
    }


    /**
     * Handles one frame of pointer 0 along the configured axis. A press inside the region starts
     * tracking. While the pointer is held, the logical and drawn positions move by the frame
     * delta. Resting more than 5 frames selects the item under the pointer, and later movement
     * cancels that selection. On release, the method reports a tap, confirms a long press, or
     * starts a fling or a snap-back.
     */
    public final ListSelection handleTouch() {
        if (vertical) {
            int rx = this.regionX;
            int ry = this.regionY;
            int rw = this.regionW;
            int rh = this.regionH;

            // Handle pointer pressed
            if (MainCanvas.pointerPressed[0]) {
                if (!this.touching && MainCanvas.isPointerInArea(rx, ry, rw, rh, 0)) {
                    // Start new touch
                    for (int i = 0; i < this.touchHistory.length; i++) {
                        this.touchHistory[i] = MainCanvas.pointerY[0];
                    }
                    this.lastTouchValue = MainCanvas.pointerY[0];
                    this.touching = true;
                    this.selectedIndex = -1;
                    // If was already flinging, stop fling — this touch doesn't select
                    this.wasFlinging = this.flingVelocity != 0;
                    this.flingVelocity = 0;
                } else if (this.touching) {
                    this.idleFrames++;
                    // Long press: more than 5 held frames with the pointer back at its starting
                    // coordinate. Setting -1000 makes this fire only once per touch.
                    if (this.idleFrames > 5 && this.lastTouchValue == MainCanvas.pointerY[0] && !this.wasFlinging) {
                        this.lastTouchValue = -1000;
                        if (this.gridColumns > 1) {
                            // E.g. primaryPos 100, pointer 30 below ry, itemSize 50 gives row 2; a
                            // pointer 60 right of rx with secondaryPos 0 gives col 1, so with 3
                            // columns the index is 7.
                            int row = (this.primaryPos + MainCanvas.pointerY[0] - ry) / this.itemSize;
                            int col = (this.secondaryPos + MainCanvas.pointerX[0] - rx) / this.itemSize;
                            this.selectedIndex = row * this.gridColumns + col;
                        } else {
                            this.selectedIndex = (this.primaryPos + MainCanvas.pointerY[0] - ry) / this.itemSize;
                        }
                    }
                    // Delta against the previous frame's pointer; any movement drops a long-press
                    // selection.
                    int deltaY = MainCanvas.pointerY[0] - this.touchHistory[0];
                    if (deltaY != 0 && this.selectedIndex != -1) {
                        this.selectedIndex = -1;
                    }
                    // Shift touch history
                    for (int i = this.touchHistory.length - 1; i > 0; i--) {
                        this.touchHistory[i] = this.touchHistory[i - 1];
                    }
                    this.touchHistory[0] = MainCanvas.pointerY[0];
                    if (this.dragEnabled) {
                        this.primaryPos -= deltaY;
                    }
                    // primaryPos is clamped every frame but primarySpring is not, which lets the
                    // drawn list stretch past either end.
                    if (this.primaryPos < 0) this.primaryPos = 0;
                    if (this.primaryPos > this.primaryMax) this.primaryPos = this.primaryMax;
                    // Rubber band: once the spring is past an end, the drag moves it at half
                    // speed, e.g. a 9 pixel move gives 4.
                    if (this.primarySpring < 0 || this.primarySpring > this.primaryMax) {
                        deltaY /= 2;
                    }
                    if (this.dragEnabled) {
                        this.primarySpring -= deltaY;
                    }
                }
            }

            // Handle pointer released
            boolean didSelect = false;
            if (MainCanvas.pointerReleased[0] && this.touching) {
                int deltaY = MainCanvas.pointerY[0] - this.touchHistory[0];
                MainCanvas.pointerReleased[0] = false;

                // Tap: under 20 pixels of movement in the last frame, ending within 20 pixels of
                // the start, on a touch that did not stop a fling. The logical position is first
                // synced to the drawn one, so the index matches what was on screen.
                if (Math.abs(deltaY) < 20 && Math.abs(MainCanvas.pointerY[0] - this.lastTouchValue) < 20
                        && !this.wasFlinging) {
                    // It was a tap — select item
                    this.flingVelocity = 0;
                    this.primaryPos = this.primarySpring;
                    this.lastTouchValue = -1000;
                    if (this.gridColumns > 1) {
                        int row = (this.primaryPos + MainCanvas.pointerY[0] - ry) / this.itemSize;
                        int col = (this.secondaryPos + MainCanvas.pointerX[0] - rx) / this.itemSize;
                        this.selectedIndex = row * this.gridColumns + col;
                    } else {
                        this.selectedIndex = (this.primaryPos + MainCanvas.pointerY[0] - ry) / this.itemSize;
                    }
                    if (this.primaryPos < 0) this.primaryPos = 0;
                    if (this.primaryPos > this.primaryMax) this.primaryPos = this.primaryMax;
                    this.idleFrames = 0;
                    didSelect = true;
                } else if (this.selectedIndex != -1 && this.idleFrames > 5) {
                    // Long-press selection — confirm as select
                    this.idleFrames = 0;
                    didSelect = true;
                } else if (this.selectedIndex == -1 && !this.wasFlinging) {
                    // Not selecting — handle fling or spring-back
                    if (this.primarySpring < 0) {
                        // Released past an end: pointing primaryPos at that end lets updatePhysics
                        // spring the drawn list back.
                        this.primaryPos = 0;
                    } else if (this.primarySpring > this.primaryMax) {
                        this.primaryPos = this.primaryMax;
                    } else {
                        // Compute fling velocity from touch history
                        int recent = (MainCanvas.pointerY[0] - this.touchHistory[0]);
                        // Sum of the last three frame deltas, i.e. pointer travel over about three
                        // frames.
                        recent += (this.touchHistory[0] - this.touchHistory[1]);
                        recent += (this.touchHistory[1] - this.touchHistory[2]);
                        // Clamp velocity
                        int clamped = (recent > 10) ? 10 : (recent < -10) ? -10 : 0;
                        // Only sums beyond ±10 start a fling, always at 10 pixels per frame
                        // against the finger; e.g. a sum of -15 gives flingVelocity 1000, and a
                        // sum of 7 gives no fling.
                        this.flingVelocity = -clamped * 100;
                    }
                }
                // Every release resets touching and idleFrames, whichever branch ran.
                this.touching = false;
                this.idleFrames = 0;
                MainCanvas.pointerReleased[0] = false;
            }

            // index is the last chosen item, or -1 since the last press; tapped is true only on
            // the frame that confirms a selection.
            ListSelection result = new ListSelection();
            result.index = this.selectedIndex;
            result.tapped = didSelect;
            result.touching = this.touching;
            return result;
        } else {
            // Horizontal scrolling (x-axis) — mirrors vertical logic using pointerX, without grid or drag checks
            int rx = this.regionX;
            int ry = this.regionY;
            int rw = this.regionW;
            int rh = this.regionH;

            if (MainCanvas.pointerPressed[0]) {
                if (!this.touching && MainCanvas.isPointerInArea(rx, ry, rw, rh, 0)) {
                    for (int i = 0; i < this.touchHistory.length; i++) {
                        this.touchHistory[i] = MainCanvas.pointerX[0];
                    }
                    this.lastTouchValue = MainCanvas.pointerX[0];
                    this.touching = true;
                    this.selectedIndex = -1;
                    this.wasFlinging = this.flingVelocity != 0;
                    this.flingVelocity = 0;
                } else if (this.touching) {
                    this.idleFrames++;
                    if (this.idleFrames > 5 && this.lastTouchValue == MainCanvas.pointerX[0] && !this.wasFlinging) {
                        this.lastTouchValue = -1000;
                        // The horizontal index ignores gridColumns and regionY; only the scrolled
                        // x picks the item.
                        this.selectedIndex = (this.secondaryPos + MainCanvas.pointerX[0] - rx) / this.itemSize;
                    }
                    int deltaX = MainCanvas.pointerX[0] - this.touchHistory[0];
                    if (deltaX != 0 && this.selectedIndex != -1) {
                        this.selectedIndex = -1;
                    }
                    for (int i = this.touchHistory.length - 1; i > 0; i--) {
                        this.touchHistory[i] = this.touchHistory[i - 1];
                    }
                    this.touchHistory[0] = MainCanvas.pointerX[0];
                    // Same clamp and half-speed stretch rules as the vertical branch, applied to
                    // the secondary fields.
                    this.secondaryPos -= deltaX;
                    if (this.secondaryPos < 0) this.secondaryPos = 0;
                    if (this.secondaryPos > this.secondaryMax) this.secondaryPos = this.secondaryMax;
                    if (this.secondarySpring < 0 || this.secondarySpring > this.secondaryMax) {
                        deltaX /= 2;
                    }
                    this.secondarySpring -= deltaX;
                }
            }

            boolean didSelect = false;
            if (MainCanvas.pointerReleased[0] && this.touching) {
                int deltaX = MainCanvas.pointerX[0] - this.touchHistory[0];
                MainCanvas.pointerReleased[0] = false;

                if (Math.abs(deltaX) < 20 && Math.abs(MainCanvas.pointerX[0] - this.lastTouchValue) < 20
                        && !this.wasFlinging) {
                    this.flingVelocity = 0;
                    this.secondaryPos = this.secondarySpring;
                    this.lastTouchValue = -1000;
                    this.selectedIndex = (this.secondaryPos + MainCanvas.pointerX[0] - rx) / this.itemSize;
                    this.idleFrames = 0;
                    didSelect = true;
                } else if (this.selectedIndex != -1 && this.idleFrames > 5) {
                    this.idleFrames = 0;
                    didSelect = true;
                } else if (this.selectedIndex == -1 && !this.wasFlinging) {
                    if (this.secondarySpring < 0) {
                        this.secondaryPos = 0;
                    } else if (this.secondarySpring > this.secondaryMax) {
                        this.secondaryPos = this.secondaryMax;
                    } else {
                        int recent = (MainCanvas.pointerX[0] - this.touchHistory[0]);
                        recent += (this.touchHistory[0] - this.touchHistory[1]);
                        recent += (this.touchHistory[1] - this.touchHistory[2]);
                        int clamped = (recent > 10) ? 10 : (recent < -10) ? -10 : 0;
                        this.flingVelocity = -clamped * 100;
                    }
                }
                this.touching = false;
                this.idleFrames = 0;
                MainCanvas.pointerReleased[0] = false;
            }

            ListSelection result = new ListSelection();
            result.index = this.selectedIndex;
            result.tapped = didSelect;
            result.touching = this.touching;
            return result;
        }
    }


    /**
     * Per-frame animation step. It latches pendingTap when the pointer rests inside the region,
     * moves the logical position by the fling and decays it, then eases each drawn position toward
     * its logical one.
     */
    public final void updatePhysics() {
        if (MainCanvas.isPointerInArea(this.regionX, this.regionY, this.regionW, this.regionH, 0)) {
            if (MainCanvas.isPointerStationary() && !this.pendingTap) {
                this.pendingTap = true;
            }
        }

        // Fling deceleration
        if (this.flingVelocity != 0 && !this.touching) {
            if (this.vertical) {
                // flingVelocity is stored ×100, so 1000 moves 10 pixels this frame. In range, the
                // spring follows directly; at an end, the position stops and the spring catches up
                // through the easing below.
                this.primaryPos += this.flingVelocity / 100;
                if (this.primaryPos < 0) {
                    this.primaryPos = 0;
                } else if (this.primaryPos > this.primaryMax) {
                    this.primaryPos = this.primaryMax;
                } else {
                    this.primarySpring = this.primaryPos;
                }
            } else {
                this.secondaryPos += this.flingVelocity / 100;
                if (this.secondaryPos < 0) {
                    this.secondaryPos = 0;
                } else if (this.secondaryPos > this.secondaryMax) {
                    this.secondaryPos = this.secondaryMax;
                } else {
                    this.secondarySpring = this.secondaryPos;
                }
            }
            // Integer decay by 10% per frame: 1000, 900, 810, 729, 656 and so on, until the value
            // falls inside ±100 and is zeroed.
            this.flingVelocity = this.flingVelocity * 9 / 10;
            if (this.flingVelocity < 100 && this.flingVelocity > -100) {
                this.flingVelocity = 0;
            }
        }

        // Spring-back animation
        if (this.secondarySpring != this.secondaryPos && !this.touching) {
            // The shift binds after the subtraction: gap*4 is added to momentum and momentum/16 is
            // moved, so each frame covers about a quarter of the gap. E.g. gap 40 moves 10, then
            // gap 30 moves 7 and leaves 8 in momentum. Because >>4 and &0xF split the value
            // exactly, negative gaps work too.
            this.secondaryVelocity = this.secondaryPos - this.secondarySpring << 2;
            this.secondaryMomentum += this.secondaryVelocity;
            this.secondarySpring += this.secondaryMomentum >> 4;
            this.secondaryMomentum &= 0xF;
        }
        if (this.primarySpring != this.primaryPos && !this.touching) {
            this.primaryVelocity = this.primaryPos - this.primarySpring << 2;
            this.primaryMomentum += this.primaryVelocity;
            this.primarySpring += this.primaryMomentum >> 4;
            this.primaryMomentum &= 0xF;
        }
    }


    /**
     * Stores the geometry and the range for the chosen axis: content length minus visible length,
     * floored at 0. E.g. 12 items of 40 in a region 300 high give primaryMax 180. The other axis's
     * max keeps its old value. An itemSize of 0 makes selection in handleTouch throw
     * ArithmeticException.
     */
    public final void configure(int count, int itemSize, int x, int y, int w, int h, boolean vertical, int columns) {
        this.regionX = x;
        this.regionY = y;
        this.itemSize = itemSize;
        this.itemCount = count;
        this.regionW = w;
        this.regionH = h;
        this.vertical = vertical;
        this.gridColumns = columns;
        if (vertical) {
            this.primaryMax = count * itemSize - h;
        } else {
            this.secondaryMax = count * itemSize - w;
        }
        if (this.primaryMax < 0) this.primaryMax = 0;
        if (this.secondaryMax < 0) this.secondaryMax = 0;
    }


    /**
     * Sets only the logical position (index minus half the spare space, clamped); the spring is
     * untouched, so updatePhysics animates the move.
     */
    public final void centerOn(int index) {
        if (this.vertical) {
            int target = index - (this.regionH - (this.itemSize << 1)) / 2;
            this.primaryPos = target;
            if (this.primaryPos < 0) this.primaryPos = 0;
            if (this.primaryPos > this.primaryMax) this.primaryPos = this.primaryMax;
        } else {
            int target = index - (this.regionW - this.itemSize) / 2;
            this.secondaryPos = target;
            if (this.secondaryPos < 0) this.secondaryPos = 0;
            if (this.secondaryPos > this.secondaryMax) this.secondaryPos = this.secondaryMax;
        }
    }

    /**
     * Only the sign of delta matters: positive moves forward by itemSize, negative moves back by
     * 20 pixels, and zero only clamps. The drawn position eases to the result in updatePhysics.
     */
    public final void scrollBy(int delta) {
        if (delta > 0) {
            this.primaryPos += this.itemSize;
        } else if (delta < 0) {
            this.primaryPos -= 20;
        }
        if (this.primaryPos < 0) this.primaryPos = 0;
        if (this.primaryPos > this.primaryMax) this.primaryPos = this.primaryMax;
    }

    /**
     * arrowW serves as the scrollbar length and arrowH as its colour in drawArrows. thumbTrack is
     * derived here, so call this before updateThumb.
     */
    public final void setArrowRect(int x, int y, int w, int h) {
        this.arrowX = x;
        this.arrowY = y;
        this.arrowW = w;
        this.arrowH = h;
        this.thumbTrack = w - MainCanvas.itemHeight;
    }

    /**
     * Draws an outline of length arrowW around x-3..x+1 with end caps one pixel narrower, plus a
     * thumb MainCanvas.itemHeight long at thumbOffset, all in the colour arrowH.
     */
    public final void drawArrows(ScaledGraphics g) {
        g.setColor(this.arrowH);
        g.fillRect(this.arrowX - 2, this.arrowY - 1, 3, 1);
        g.fillRect(this.arrowX - 3, this.arrowY, 1, this.arrowW - 1);
        g.fillRect(this.arrowX + 1, this.arrowY, 1, this.arrowW - 1);
        g.fillRect(this.arrowX - 2, this.arrowY + this.arrowW - 1, 3, 1);
        g.fillRect(this.arrowX - 2, this.arrowY + this.thumbOffset, 3, MainCanvas.itemHeight);
    }

    /**
     * Maps current/total onto the track; e.g. track 100, current 30 and total 120 give offset 25.
     * A total of 0 throws ArithmeticException.
     */
    public final void updateThumb(int current, int total) {
        this.thumbOffset = current * this.thumbTrack / total;
    }
}
