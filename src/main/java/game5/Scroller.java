package game5;

import game5.code.main.MainCanvas;

/**
 * Scrollable viewport with touch drag, fling momentum, and selection.
 * Supports vertical and horizontal scrolling modes.
 */
public final class Scroller {
    /**
     * Logical scroll position, clamped to 0..maxOffsetX. Drag, fling and centerOn write it, and
     * the displayed targetOffsetX eases toward it.
     */
    private int scrollOffsetX;   // current horizontal scroll position (pixels)
    public int scrollOffsetY;   // current vertical scroll position
    /**
     * Can leave 0..maxOffsetX while dragging past an edge. animate() pulls it back once the drag
     * ends.
     */
    private int targetOffsetX;   // displayed scroll X, eased toward scrollOffsetX
    private int targetOffsetY;   // displayed scroll Y, eased toward scrollOffsetY
    private int velocityX;      // smooth scroll velocity X
    private int velocityY;      // smooth scroll velocity Y
    private int accumX;         // interpolation accumulator X
    private int accumY;         // interpolation accumulator Y
    public int regionX;        // viewport X
    public int regionY;        // viewport Y
    public int regionWidth;    // viewport width
    public int regionHeight;   // viewport height
    private int maxOffsetX;      // maximum horizontal scroll
    public int maxOffsetY;      // maximum vertical scroll
    /**
     * Counts update() calls while a drag is held. It is reset to 0 on release, so a value over 5
     * means the press has lasted at least six frames.
     */
    private int idleFrames;       // frames since the drag started
    /**
     * Set to -1000 once a hold or tap has made a selection, so the same press cannot select a
     * second time.
     */
    private int lastPointer;     // pointer position at press, for hold detection
    /**
     * Slot 0 is the newest pointer coordinate and slot 2 the oldest. The release code sums these
     * moves to choose a fling.
     */
    private int[] pointerHistory = new int[3]; // recent pointer positions for velocity
    private boolean dragging;         // whether currently dragging
    /**
     * A press that stops a fling is never taken as a tap or hold, so stopping a fling does not
     * select an item.
     */
    public boolean flinging;        // whether the press interrupted a fling
    /**
     * Scaled by 100. animate() moves the offset by flingVelocity / 100 pixels per frame, so -1000
     * moves it 10 pixels.
     */
    private int flingVelocity;       // current fling speed
    public int selectedIndex;     // index of selected item (-1 = none)
    private int itemSize;        // item height/width for vertical/horizontal mode
    public int itemCount;       // total number of items
    private int columns;         // columns in grid mode
    private boolean vertical = true;  // true=vertical, false=horizontal scrolling
    private boolean followPointer = true; // whether scroll follows pointer during drag
    private boolean pressed;          // set on touch start within region
    private int cursorX;         // scrollbar X
    private int cursorY;         // scrollbar Y
    private int cursorLength;           // scrollbar track length
    private int cursorColor;          // cursor color
    private int cursorOffset;        // animated cursor offset position
    /**
     * Example: a track of 100 with tileSize 16 gives a scale of 84. The highlight then runs from
     * offset 0 to 84 and its bottom stays inside the track.
     */
    private int cursorScale;           // cursor travel distance (track length minus tileSize)

    /**
     * Sets up the scroll viewport and item layout parameters.
     *
     * @param count     total number of items to scroll through
     * @param itemSize  pixel size of each item along the scroll axis
     * @param viewX     viewport left edge
     * @param viewY     viewport top edge
     * @param viewW     viewport width
     * @param viewH     viewport height
     * @param vertical  true for vertical scrolling, false for horizontal
     * @param columns   number of columns (used in grid mode, use 1 for list)
     */
    public final void configure(int count, int itemSize, int viewX, int viewY, int viewW, int viewH, boolean vertical, int columns) {
        this.regionX = viewX;
        this.regionY = viewY;
        this.itemSize = itemSize;
        this.itemCount = count;
        this.regionWidth = viewW;
        this.regionHeight = viewH;
        this.vertical = vertical;
        this.columns = columns;

        // Only the active axis gets a new limit, so the other axis keeps its previous maximum.
        if (vertical) {
            int rows = columns > 1 ? (count + columns - 1) / columns : count;
            this.maxOffsetY = rows * itemSize - viewH;
        } else {
            this.maxOffsetX = count * itemSize - viewW;
        }
        // Clamp so a list shorter than the viewport cannot scroll. Example: 3 items of 20 in a 100
        // high view give -40, which becomes 0.
        if (this.maxOffsetY < 0) this.maxOffsetY = 0;
        if (this.maxOffsetX < 0) this.maxOffsetX = 0;
    }

    /**
     * Scrolls to center the specified position in the viewport.
     *
     * @param index pixel position to center
     */
    public final void centerOn(int index) {
        if (vertical) {
            // The vertical mode centres two item heights and the horizontal mode one. Example:
            // height 100 and itemSize 20 give index - 30.
            scrollOffsetY = index - (regionHeight - itemSize * 2) / 2;
            if (scrollOffsetY < 0) scrollOffsetY = 0;
            if (scrollOffsetY > maxOffsetY) scrollOffsetY = maxOffsetY;
        } else {
            scrollOffsetX = index - (regionWidth - itemSize) / 2;
            if (scrollOffsetX < 0) scrollOffsetX = 0;
            if (scrollOffsetX > maxOffsetX) scrollOffsetX = maxOffsetX;
        }
    }

    /**
     * Scrolls forward by one item or back by 20 pixels.
     *
     * @param direction positive = scroll forward, negative = scroll backward
     */
    public final void scrollBy(int direction) {
        // The steps are not symmetric: forward moves a whole item, backward always moves 20
        // pixels. Only the Y axis is used, whatever the mode.
        if (direction > 0) {
            scrollOffsetY += itemSize;
        } else if (direction < 0) {
            scrollOffsetY -= 20;
        }
        // Clamp
        if (scrollOffsetY < 0) scrollOffsetY = 0;
        if (scrollOffsetY > maxOffsetY) scrollOffsetY = maxOffsetY;
    }

    /**
     * Resets scroll state and viewport size to zero.
     */
    public final void resetScroll() {
        scrollOffsetX = 0;
        scrollOffsetY = 0;
        targetOffsetX = 0;
        targetOffsetY = 0;
        velocityX = 0;
        velocityY = 0;
        accumX = 0;
        accumY = 0;
        maxOffsetX = 0;
        maxOffsetY = 0;
        regionWidth = 0;
        regionHeight = 0;
    }

    /**
     * Clips to the given area and translates by the displayed scroll offset.
     */
    public final void clipArea(Graphics2 g, int x, int y, int w, int h) {
        // Takes one pixel off the height. The translate is reset to the origin first so the scroll
        // offset is not applied twice.
        g.setClip(x, y, w, h - 1);
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.translate(-targetOffsetX, -targetOffsetY);
    }

    /**
     * Clips to the inside of the viewport and translates by the displayed scroll offset.
     */
    public final void clipRegion(Graphics2 g) {
        // The one-pixel inset on every side keeps content off the viewport border.
        g.setClip(regionX + 1, regionY + 1, regionWidth - 2, regionHeight - 2);
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.translate(-targetOffsetX, -targetOffsetY);
    }

    /**
     * Configures the scrollbar cursor.
     *
     * @param x       cursor x position
     * @param y       cursor y position
     * @param height  scrollbar track length
     * @param color   cursor color
     */
    public final void setCursor(int x, int y, int height, int color) {
        this.cursorX = x;
        this.cursorY = y;
        this.cursorLength = height;
        this.cursorColor = color;
        this.cursorScale = height - MainCanvas.tileSize;
    }

    /**
     * Updates the cursor animation position based on scroll progress.
     *
     * @param scrollPos scrolled amount
     * @param scrollMax  maximum scroll range
     */
    public final void updateCursorOffset(int scrollPos, int scrollMax) {
        // scrollMax must be non-zero or this divides by zero. Example: pos 50, max 200 and scale
        // 84 give 21.
        cursorOffset = scrollPos * cursorScale / scrollMax;
    }

    /**
     * Draws the scrollbar cursor.
     * Two vertical tick marks on each side of cursorX.
     */
    public final void drawCursor(Graphics2 g) {
        g.setColor(cursorColor);

        // Top marks: 3px horizontal at (cursorX-2, cursorY-1)
        g.fillRect(cursorX - 2, cursorY - 1, 3, 1);
        // Left tick: vertical 1px from cursorY to cursorY+cursorLength-1
        g.fillRect(cursorX - 3, cursorY, 1, cursorLength - 1);
        // Right tick: vertical 1px from cursorY to cursorY+cursorLength-1
        g.fillRect(cursorX + 1, cursorY, 1, cursorLength - 1);
        // Bottom marks: 3px horizontal at (cursorX-2, cursorY+cursorLength-1)
        g.fillRect(cursorX - 2, cursorY + cursorLength - 1, 3, 1);

        // Animated inner highlight
        g.fillRect(cursorX - 2, cursorY + cursorOffset, 3, MainCanvas.tileSize);
    }
    /**
     * Handles pointer drag, hold and tap selection and fling release.
     * Returns the current selection state.
     */
    public final ScrollResult update() {
        boolean scrolled = false;
        if (vertical) {
        // The vertical branch below uses Y coordinates and supports a grid; the horizontal branch
        // mirrors it on X with no grid.
        Scroller sl = this;
        int sx = regionX;
        int sy = regionY;
        int clipW = regionWidth;
        int clipH = regionHeight;
        if (MainCanvas.pointerDown[0]) {
            // A drag starts only on a press inside the viewport. Filling the history with the
            // press point makes the first delta 0.
            if (!sl.dragging && MainCanvas.isPointerInArea(sx, sy, clipW, clipH, 0)) {
                {
                    for (int i = 0; i < sl.pointerHistory.length; i++) {
                        sl.pointerHistory[i] = MainCanvas.pointerY[0];
                    }
                    sl.lastPointer = MainCanvas.pointerY[0];
                    sl.dragging = true;
                    sl.selectedIndex = -1;
                    sl.flinging = sl.flingVelocity != 0;
                    sl.flingVelocity = 0;
                }
            } else if (sl.dragging) {
                {
                    sl.idleFrames++;
                    // A hold is a pointer that stays exactly on its press coordinate for more than
                    // 5 frames and selects the item under it.
                    if (sl.idleFrames > 5 && sl.lastPointer == MainCanvas.pointerY[0] && !sl.flinging) {
                        sl.lastPointer = -1000;
                        if (sl.columns > 1) {
                            // The row is computed from Y and the column from scrollOffsetX plus X,
                            // both divided by the same itemSize, so grid cells must be square.
                            int row = (sl.scrollOffsetY + MainCanvas.pointerY[0] - sy) / sl.itemSize;
                            int col = (sl.scrollOffsetX + MainCanvas.pointerX[0] - sx) / sl.itemSize;
                            sl.selectedIndex = row * sl.columns + col;
                        } else {
                            sl.selectedIndex = (sl.scrollOffsetY + MainCanvas.pointerY[0] - sy) / sl.itemSize;
                        }
                    }
                    int deltaX = MainCanvas.pointerY[0] - sl.pointerHistory[0];
                    // Any movement cancels a pending hold selection.
                    if (deltaX != 0 && sl.selectedIndex != -1) {
                        sl.selectedIndex = -1;
                    }
                    for (int i = sl.pointerHistory.length - 1; i > 0; i--) {
                        sl.pointerHistory[i] = sl.pointerHistory[i - 1];
                    }
                    sl.pointerHistory[0] = MainCanvas.pointerY[0];
                    if (sl.followPointer) {
                        // scrollOffsetY is clamped right after, but targetOffsetY is not, so the
                        // displayed view can be dragged past an edge.
                        sl.scrollOffsetY -= deltaX;
                    }
                    if (sl.scrollOffsetY < 0) {
                        sl.scrollOffsetY = 0;
                    }
                    if (sl.scrollOffsetY > sl.maxOffsetY) {
                        sl.scrollOffsetY = sl.maxOffsetY;
                    }
                    // Past an edge, the pointer moves the displayed view at half speed to give a
                    // rubber-band feel.
                    if (sl.targetOffsetY < 0 || sl.targetOffsetY > sl.maxOffsetY) {
                        deltaX = deltaX / 2;
                    }
                    if (sl.followPointer) {
                        sl.targetOffsetY -= deltaX;
                    }
                }
            }
        }
        if (MainCanvas.pointerUp[0] && sl.dragging) {
            int deltaX = MainCanvas.pointerY[0] - sl.pointerHistory[0];
            MainCanvas.pointerUp[0] = false;
            // A tap is a release within 20 pixels of both the last frame and the press point that
            // did not interrupt a fling. It syncs the offset to the displayed one before
            // hit-testing.
            if (Math.abs(deltaX) < 20 && Math.abs(MainCanvas.pointerY[0] - sl.lastPointer) < 20 && !sl.flinging) {
                sl.flingVelocity = 0;
                sl.scrollOffsetY = sl.targetOffsetY;
                sl.lastPointer = -1000;
                if (sl.columns > 1) {
                    int row = (sl.scrollOffsetY + MainCanvas.pointerY[0] - sy) / sl.itemSize;
                    int col = (sl.scrollOffsetX + MainCanvas.pointerX[0] - sx) / sl.itemSize;
                    sl.selectedIndex = row * sl.columns + col;
                } else {
                    sl.selectedIndex = (sl.scrollOffsetY + MainCanvas.pointerY[0] - sy) / sl.itemSize;
                }
                if (sl.scrollOffsetY < 0) {
                    sl.scrollOffsetY = 0;
                } else if (sl.scrollOffsetY > sl.maxOffsetY) {
                    sl.scrollOffsetY = sl.maxOffsetY;
                }
                sl.idleFrames = 0;
                scrolled = true;
            } else if (sl.selectedIndex != -1 && sl.idleFrames > 5) {
                sl.idleFrames = 0;
                scrolled = true;
            } else if (sl.selectedIndex == -1 && !sl.flinging) {
                // A release past an edge snaps the logical offset back to the edge, and animate()
                // then eases the view to it.
                if (sl.targetOffsetY < 0) {
                    sl.scrollOffsetY = 0;
                } else if (sl.targetOffsetY > sl.maxOffsetY) {
                    sl.scrollOffsetY = sl.maxOffsetY;
                } else {
                    // fling only when the last moves add up to more than 10 pixels
                    int moveSum = MainCanvas.pointerY[0] - sl.pointerHistory[0] + (sl.pointerHistory[0] - sl.pointerHistory[1]) + (sl.pointerHistory[1] - sl.pointerHistory[2]);
                    int flingStep;
                    if (moveSum > 10) {
                        flingStep = 10;
                    } else if (moveSum < -10) {
                        flingStep = -10;
                    } else {
                        flingStep = 0;
                    }
                    // The fling speed is fixed at ±1000, 10 pixels per frame, whatever the actual
                    // swipe speed. The sign is inverted because dragging down scrolls up.
                    sl.flingVelocity = -flingStep * 100;
                }
            }
            sl.dragging = false;
            sl.idleFrames = 0;
            // The flag is cleared so no other handler in the same frame treats the release as its
            // own.
            MainCanvas.pointerUp[0] = false;
        }
        ScrollResult sr = new ScrollResult();
        sr.selectedIndex = sl.selectedIndex;
        sr.moved = scrolled;
        sr.dragging = sl.dragging;
        return sr;
        } else {
        Scroller sl = this;
        int sx = regionX;
        int sy = regionY;
        int clipW = regionWidth;
        int clipH = regionHeight;
        if (MainCanvas.pointerDown[0]) {
            if (!sl.dragging && MainCanvas.isPointerInArea(sx, sy, clipW, clipH, 0)) {
                {
                    for (int i = 0; i < sl.pointerHistory.length; i++) {
                        sl.pointerHistory[i] = MainCanvas.pointerX[0];
                    }
                    sl.lastPointer = MainCanvas.pointerX[0];
                    sl.dragging = true;
                    sl.selectedIndex = -1;
                    sl.flinging = sl.flingVelocity != 0;
                    sl.flingVelocity = 0;
                }
            } else if (sl.dragging) {
                {
                    sl.idleFrames++;
                    if (sl.idleFrames > 5 && sl.lastPointer == MainCanvas.pointerX[0] && !sl.flinging) {
                        sl.lastPointer = -1000;
                        sl.selectedIndex = (sl.scrollOffsetX + MainCanvas.pointerX[0] - sx) / sl.itemSize;
                    }
                    int deltaX = MainCanvas.pointerX[0] - sl.pointerHistory[0];
                    if (deltaX != 0 && sl.selectedIndex != -1) {
                        sl.selectedIndex = -1;
                    }
                    for (int i = sl.pointerHistory.length - 1; i > 0; i--) {
                        sl.pointerHistory[i] = sl.pointerHistory[i - 1];
                    }
                    sl.pointerHistory[0] = MainCanvas.pointerX[0];
                    sl.scrollOffsetX -= deltaX;
                    if (sl.scrollOffsetX < 0) {
                        sl.scrollOffsetX = 0;
                    }
                    if (sl.scrollOffsetX > sl.maxOffsetX) {
                        sl.scrollOffsetX = sl.maxOffsetX;
                    }
                    if (sl.targetOffsetX < 0 || sl.targetOffsetX > sl.maxOffsetX) {
                        deltaX = deltaX / 2;
                    }
                    sl.targetOffsetX -= deltaX;
                }
            }
        }
        if (MainCanvas.pointerUp[0] && sl.dragging) {
            int deltaX = MainCanvas.pointerX[0] - sl.pointerHistory[0];
            MainCanvas.pointerUp[0] = false;
            if (Math.abs(deltaX) < 20 && Math.abs(MainCanvas.pointerX[0] - sl.lastPointer) < 20 && !sl.flinging) {
                sl.flingVelocity = 0;
                sl.scrollOffsetX = sl.targetOffsetX;
                sl.lastPointer = -1000;
                sl.selectedIndex = (sl.scrollOffsetX + MainCanvas.pointerX[0] - sx) / sl.itemSize;
                if (sl.scrollOffsetX < 0) {
                    sl.scrollOffsetX = 0;
                } else if (sl.scrollOffsetX > sl.maxOffsetX) {
                    sl.scrollOffsetX = sl.maxOffsetX;
                }
                sl.idleFrames = 0;
                scrolled = true;
            } else if (sl.selectedIndex != -1 && sl.idleFrames > 5) {
                sl.idleFrames = 0;
                scrolled = true;
            } else if (sl.selectedIndex == -1 && !sl.flinging) {
                if (sl.targetOffsetX < 0) {
                    sl.scrollOffsetX = 0;
                } else if (sl.targetOffsetX > sl.maxOffsetX) {
                    sl.scrollOffsetX = sl.maxOffsetX;
                } else {
                    // fling only when the last moves add up to more than 10 pixels
                    int moveSum = MainCanvas.pointerX[0] - sl.pointerHistory[0] + (sl.pointerHistory[0] - sl.pointerHistory[1]) + (sl.pointerHistory[1] - sl.pointerHistory[2]);
                    int flingStep;
                    if (moveSum > 10) {
                        flingStep = 10;
                    } else if (moveSum < -10) {
                        flingStep = -10;
                    } else {
                        flingStep = 0;
                    }
                    sl.flingVelocity = -flingStep * 100;
                }
            }
            sl.dragging = false;
            sl.idleFrames = 0;
            MainCanvas.pointerUp[0] = false;
        }
        ScrollResult sr = new ScrollResult();
        sr.selectedIndex = sl.selectedIndex;
        sr.moved = scrolled;
        sr.dragging = sl.dragging;
        return sr;
        }
    }

    /**
     * Advances fling momentum and eases the displayed offsets toward the scroll offsets.
     */
    public final void animate() {
        // pressed is only ever set to true here; nothing shown clears it.
        if (MainCanvas.isPointerInArea(regionX, regionY, regionWidth, regionHeight, 0) && MainCanvas.isNearStart() && !pressed) {
            pressed = true;
        }
        // A fling that hits an edge stops moving the offset but keeps decaying, and the displayed
        // offset eases in from there.
        if (flingVelocity != 0 && !dragging) {
            if (vertical) {
                scrollOffsetY += flingVelocity / 100;
                if (scrollOffsetY < 0) {
                    scrollOffsetY = 0;
                } else if (scrollOffsetY > maxOffsetY) {
                    scrollOffsetY = maxOffsetY;
                } else {
                    targetOffsetY = scrollOffsetY;
                }
            } else {
                scrollOffsetX += flingVelocity / 100;
                if (scrollOffsetX < 0) {
                    scrollOffsetX = 0;
                } else if (scrollOffsetX > maxOffsetX) {
                    scrollOffsetX = maxOffsetX;
                } else {
                    targetOffsetX = scrollOffsetX;
                }
            }
            // Decays by 10% per frame and stops below 1 pixel per frame. Starting from 1000 it
            // stops after 22 frames.
            flingVelocity = flingVelocity * 9 / 10;
            if (flingVelocity < 100 && flingVelocity > -100) {
                flingVelocity = 0;
            }
        }
        if (targetOffsetX != scrollOffsetX && !dragging) {
            // Easing moves a quarter of the remaining gap per frame: (gap << 2) >> 4. accum keeps
            // the low 4 bits so small gaps still converge. Example: a gap of 40 steps 10.
            velocityX = scrollOffsetX - targetOffsetX << 2;
            accumX += velocityX;
            targetOffsetX += accumX >> 4;
            accumX &= 0xF;
        }
        if (targetOffsetY != scrollOffsetY && !dragging) {
            velocityY = scrollOffsetY - targetOffsetY << 2;
            accumY += velocityY;
            targetOffsetY += accumY >> 4;
            accumY &= 0xF;
        }
    }

}
