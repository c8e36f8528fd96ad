/*
 * Turns single-pointer drags on a rectangular list area into a scroll offset, a fling and item
 * taps. Each axis keeps a target and a drawn offset: scrollX and renderX for vertical lists,
 * scrollY and renderY for horizontal ones. handleTouch moves both during a drag. tick applies the
 * fling to the target and eases the drawn offset toward it. configure sets the geometry and limits
 * and must run before handleTouch, which divides by the item size.
 */
package game6;

import game6.code.main.GameCanvas;

public final class DragScroller {
    private int scrollY;
    public int scrollX;
    private int renderY;
    private int renderX;
    private int forceY;
    private int forceX;
    private int velocityY;
    private int velocityX;
    public int originX;
    public int originY;
    public int width;
    public int height;
    private int maxScrollY;
    public int maxScrollX;
    /**
     * Frames since the drag began. More than 5 with the pointer still on the press point counts as
     * a long press.
     */
    private int idleFrames;
    /**
     * Pointer position at press. It is set to -1000 once a press has produced a selection, so it
     * cannot match again and the release is not read as a second tap.
     */
    private int pressAnchor;
    /**
     * Pointer positions from the last three frames, newest first. The release code sums their
     * differences to measure fling speed.
     */
    private int[] touchHistory;
    private boolean dragging;
    /**
     * True when the current drag began while a fling was still running. Such a press only stops
     * the fling and never selects.
     */
    public boolean inertia;
    /**
     * Stored in hundredths of a pixel per frame. tick adds a hundredth of it to the target and
     * decays it.
     */
    private int flingVelocity;
    public int selectedIndex;
    private int itemSize;
    public int itemCount;
    private int columns;
    private boolean vertical;
    private boolean scrollEnabled;
    private boolean touched;
    private int barX;
    private int boundsY;
    private int boundsW;
    private int boundsH;
    private int thumbOffset;
    private int thumbSpan;

    public DragScroller() {
        touchHistory = new int[3];
        vertical = true;
        this.scrollEnabled = true;
    }

    /**
     * Zeroes offsets, easing state, limits and size. Origin, item geometry and orientation stay as
     * they were.
     */
    public final void reset() {
        this.scrollY = 0;
        this.scrollX = 0;
        this.renderY = 0;
        this.renderX = 0;
        this.forceY = 0;
        this.forceX = 0;
        this.velocityY = 0;
        this.velocityX = 0;
        this.maxScrollY = 0;
        this.maxScrollX = 0;
        this.width = 0;
        this.height = 0;
    }

    /**
     * Clips to the given rectangle, one row shorter at the bottom. It then discards any existing
     * translation and shifts by the drawn offsets, so content can be painted in list coordinates.
     */
    public final void clipTo(ScaledGraphics graphics, int i, int i2, int i3, int i4) {
        graphics.setClip(i, i2, i3, i4 - 1);
        graphics.translate(-graphics.getOffsetX(), -graphics.getOffsetY());
        graphics.translate(-this.renderY, -this.renderX);
    }

    public final void clipToView(ScaledGraphics graphics) {
        // Works like clipTo for the scroller's own area, inset by one pixel on each side.
        graphics.setClip(this.originX + 1, this.originY + 1, this.width - 2, this.height - 2);
        graphics.translate(-graphics.getOffsetX(), -graphics.getOffsetY());
        graphics.translate(-this.renderY, -this.renderX);
    }

    /**
     * Processes one frame of pointer 0 and reports the result. The vertical branch reads pointerY.
     * The horizontal branch below mirrors it with pointerX.
     */
    public final ListSelection handleTouch() {
        if (this.vertical) {
            DragScroller scroller = this;
            int i = this.originX;
            int i2 = scroller.originY;
            int i3 = scroller.width;
            int i4 = scroller.height;
            if (GameCanvas.pointerPressed[0]) {
                // A press starts a drag only when it lands inside the area. The history is seeded
                // with the press point so the first deltas are zero.
                if (!scroller.dragging && GameCanvas.isPointerInRect(i, i2, i3, i4, 0)) {
                    for (int i5 = 0; i5 < scroller.touchHistory.length; i5++) {
                        scroller.touchHistory[i5] = GameCanvas.pointerY[0];
                    }
                    scroller.pressAnchor = GameCanvas.pointerY[0];
                    scroller.dragging = true;
                    scroller.selectedIndex = -1;
                    scroller.inertia = scroller.flingVelocity != 0;
                    scroller.flingVelocity = 0;
                } else if (scroller.dragging) {
                    scroller.idleFrames++;
                    // A long press is when the pointer has sat exactly on the press point for more
                    // than 5 frames. The index is (offset + pointer - origin) / itemSize, e.g.
                    // (100 + 130 - 50) / 40 = 4. In a grid the row is multiplied by columns and
                    // the x-axis column is added, so row 4, column 2 with 3 columns gives 14.
                    if (scroller.idleFrames > 5 && scroller.pressAnchor == GameCanvas.pointerY[0] && !scroller.inertia) {
                        scroller.pressAnchor = -1000;
                        if (scroller.columns > 1) {
                            int row = ((scroller.scrollX + GameCanvas.pointerY[0]) - i2) / scroller.itemSize;
                            int col = ((scroller.scrollY + GameCanvas.pointerX[0]) - i) / scroller.itemSize;
                            scroller.selectedIndex = (row * scroller.columns) + col;
                        } else {
                            scroller.selectedIndex = ((scroller.scrollX + GameCanvas.pointerY[0]) - i2) / scroller.itemSize;
                        }
                    }
                    // Delta since the previous frame. Any movement cancels a pending selection.
                    int i7 = GameCanvas.pointerY[0] - scroller.touchHistory[0];
                    if (i7 != 0 && scroller.selectedIndex != -1) {
                        scroller.selectedIndex = -1;
                    }
                    for (int i5 = scroller.touchHistory.length - 1; i5 > 0; i5--) {
                        scroller.touchHistory[i5] = scroller.touchHistory[i5 - 1];
                    }
                    scroller.touchHistory[0] = GameCanvas.pointerY[0];
                    // The target is clamped to 0..maxScrollX while the drawn offset is not. This
                    // lets the view overshoot and later spring back.
                    if (scroller.scrollEnabled) {
                        scroller.scrollX -= i7;
                    }
                    if (scroller.scrollX < 0) {
                        scroller.scrollX = 0;
                    }
                    if (scroller.scrollX > scroller.maxScrollX) {
                        scroller.scrollX = scroller.maxScrollX;
                    }
                    // dragging past either end only moves the view at half speed
                    if (scroller.renderX < 0 || scroller.renderX > scroller.maxScrollX) {
                        i7 /= 2;
                    }
                    if (scroller.scrollEnabled) {
                        scroller.renderX -= i7;
                    }
                }
            }
            boolean z = false;
            if (GameCanvas.pointerReleased[0] && scroller.dragging) {
                int i8 = GameCanvas.pointerY[0] - scroller.touchHistory[0];
                // Consuming the release keeps later handlers from acting on it in the same frame.
                GameCanvas.pointerReleased[0] = false;
                // A release within 20 pixels of both the previous frame and the press point counts
                // as a tap. It also snaps the target to the drawn offset before the hit test, then
                // clamps the target so the view springs back from an overshoot.
                if (Math.abs(i8) < 20 && Math.abs(GameCanvas.pointerY[0] - scroller.pressAnchor) < 20 && !scroller.inertia) {
                    scroller.flingVelocity = 0;
                    scroller.scrollX = scroller.renderX;
                    scroller.pressAnchor = -1000;
                    if (scroller.columns > 1) {
                        int row = ((scroller.scrollX + GameCanvas.pointerY[0]) - i2) / scroller.itemSize;
                        int col = ((scroller.scrollY + GameCanvas.pointerX[0]) - i) / scroller.itemSize;
                        scroller.selectedIndex = (row * scroller.columns) + col;
                    } else {
                        scroller.selectedIndex = ((scroller.scrollX + GameCanvas.pointerY[0]) - i2) / scroller.itemSize;
                    }
                    scroller.scrollX = Math.max(0, Math.min(scroller.scrollX, scroller.maxScrollX));
                    scroller.idleFrames = 0;
                    z = true;
                } else if (scroller.selectedIndex != -1 && scroller.idleFrames > 5) {
                    scroller.idleFrames = 0;
                    z = true;
                } else if (scroller.selectedIndex == -1 && !scroller.inertia) {
                    if (scroller.renderX < 0) {
                        scroller.scrollX = 0;
                    } else if (scroller.renderX > scroller.maxScrollX) {
                        scroller.scrollX = scroller.maxScrollX;
                    } else {
                        // The three-frame sum equals pointer - touchHistory[2]. Only movement
                        // beyond 10 pixels flings, capped at 10, and the sign flips so dragging up
                        // scrolls down. A 12-pixel upward flick gives -10 and flingVelocity 1000.
                        int i9 = ((GameCanvas.pointerY[0] - scroller.touchHistory[0]) + (scroller.touchHistory[0] - scroller.touchHistory[1])) + (scroller.touchHistory[1] - scroller.touchHistory[2]);
                        if (i9 > 10) {
                            i9 = 10;
                        } else if (i9 < -10) {
                            i9 = -10;
                        } else {
                            i9 = 0;
                        }
                        scroller.flingVelocity = -i9 * 100;
                    }
                }
                scroller.dragging = false;
                scroller.idleFrames = 0;
                GameCanvas.pointerReleased[0] = false;
            }
            // A new ListSelection is built on every call. tapped is true only on the frame whose
            // release chose an item.
            ListSelection selection = new ListSelection();
            selection.selectedIndex = scroller.selectedIndex;
            selection.tapped = z;
            selection.dragging = scroller.dragging;
            return selection;
        }
        // Horizontal mode runs the same steps on pointerX with scrollY and renderY. It is always a
        // single row and ignores scrollEnabled.
        DragScroller scroller2 = this;
        int i10 = this.originX;
        int i11 = scroller2.originY;
        int i12 = scroller2.width;
        int i13 = scroller2.height;
        if (GameCanvas.pointerPressed[0]) {
            if (!scroller2.dragging && GameCanvas.isPointerInRect(i10, i11, i12, i13, 0)) {
                for (int i17 = 0; i17 < scroller2.touchHistory.length; i17++) {
                    scroller2.touchHistory[i17] = GameCanvas.pointerX[0];
                }
                scroller2.pressAnchor = GameCanvas.pointerX[0];
                scroller2.dragging = true;
                scroller2.selectedIndex = -1;
                scroller2.inertia = scroller2.flingVelocity != 0;
                scroller2.flingVelocity = 0;
            } else if (scroller2.dragging) {
                scroller2.idleFrames++;
                if (scroller2.idleFrames > 5 && scroller2.pressAnchor == GameCanvas.pointerX[0] && !scroller2.inertia) {
                    scroller2.pressAnchor = -1000;
                    scroller2.selectedIndex = ((scroller2.scrollY + GameCanvas.pointerX[0]) - i10) / scroller2.itemSize;
                }
                int i14 = GameCanvas.pointerX[0] - scroller2.touchHistory[0];
                if (i14 != 0 && scroller2.selectedIndex != -1) {
                    scroller2.selectedIndex = -1;
                }
                for (int i15 = scroller2.touchHistory.length - 1; i15 > 0; i15--) {
                    scroller2.touchHistory[i15] = scroller2.touchHistory[i15 - 1];
                }
                scroller2.touchHistory[0] = GameCanvas.pointerX[0];
                scroller2.scrollY -= i14;
                if (scroller2.scrollY < 0) {
                    scroller2.scrollY = 0;
                }
                if (scroller2.scrollY > scroller2.maxScrollY) {
                    scroller2.scrollY = scroller2.maxScrollY;
                }
                if (scroller2.renderY < 0 || scroller2.renderY > scroller2.maxScrollY) {
                    i14 /= 2;
                }
                scroller2.renderY -= i14;
            }
        }
        boolean z2 = false;
        if (GameCanvas.pointerReleased[0] && scroller2.dragging) {
            i12 = GameCanvas.pointerX[0] - scroller2.touchHistory[0];
            GameCanvas.pointerReleased[0] = false;
            if (Math.abs(i12) < 20 && Math.abs(GameCanvas.pointerX[0] - scroller2.pressAnchor) < 20 && !scroller2.inertia) {
                scroller2.flingVelocity = 0;
                scroller2.scrollY = scroller2.renderY;
                scroller2.pressAnchor = -1000;
                scroller2.selectedIndex = ((scroller2.scrollY + GameCanvas.pointerX[0]) - i10) / scroller2.itemSize;
                scroller2.scrollY = Math.max(0, Math.min(scroller2.scrollY, scroller2.maxScrollY));
                scroller2.idleFrames = 0;
                z2 = true;
            } else if (scroller2.selectedIndex != -1 && scroller2.idleFrames > 5) {
                scroller2.idleFrames = 0;
                z2 = true;
            } else if (scroller2.selectedIndex == -1 && !scroller2.inertia) {
                if (scroller2.renderY < 0) {
                    scroller2.scrollY = 0;
                } else if (scroller2.renderY > scroller2.maxScrollY) {
                    scroller2.scrollY = scroller2.maxScrollY;
                } else {
                    int i16 = ((GameCanvas.pointerX[0] - scroller2.touchHistory[0]) + (scroller2.touchHistory[0] - scroller2.touchHistory[1])) + (scroller2.touchHistory[1] - scroller2.touchHistory[2]);
                    if (i16 > 10) {
                        i16 = 10;
                    } else if (i16 < -10) {
                        i16 = -10;
                    } else {
                        i16 = 0;
                    }
                    scroller2.flingVelocity = -i16 * 100;
                }
            }
            scroller2.dragging = false;
            scroller2.idleFrames = 0;
            GameCanvas.pointerReleased[0] = false;
        }
        ListSelection selection2 = new ListSelection();
        selection2.selectedIndex = scroller2.selectedIndex;
        selection2.tapped = z2;
        selection2.dragging = scroller2.dragging;
        return selection2;
    }

    public final void tick() {
        // touched latches true the first time the pointer is in the area while isNearTouchTarget
        // holds. Nothing here clears it.
        if (GameCanvas.isPointerInRect(this.originX, this.originY, this.width, this.height, 0) && GameCanvas.isNearTouchTarget() && !this.touched) {
            this.touched = true;
        }
        // The fling moves the target by velocity/100 and decays by 9/10 per frame, stopping below
        // 100. From 1000 it runs 22 frames and covers 81 pixels. Within range the drawn offset
        // follows the target directly; at an edge the easing below moves it instead.
        if (this.flingVelocity != 0 && !this.dragging) {
            if (this.vertical) {
                this.scrollX += this.flingVelocity / 100;
                if (this.scrollX < 0) {
                    this.scrollX = 0;
                } else if (this.scrollX > this.maxScrollX) {
                    this.scrollX = this.maxScrollX;
                } else {
                    this.renderX = this.scrollX;
                }
            } else {
                this.scrollY += this.flingVelocity / 100;
                if (this.scrollY < 0) {
                    this.scrollY = 0;
                } else if (this.scrollY > this.maxScrollY) {
                    this.scrollY = this.maxScrollY;
                } else {
                    this.renderY = this.scrollY;
                }
            }
            this.flingVelocity = (this.flingVelocity * 9) / 10;
            if (this.flingVelocity < 100 && this.flingVelocity > -100) {
                this.flingVelocity = 0;
            }
        }
        // ease the drawn offset toward the scroll target in 1/16 steps
        if (this.renderY != this.scrollY && !this.dragging) {
            // Each frame adds four times the gap to the velocity, moves by velocity >> 4 and keeps
            // the low 4 bits as a carried remainder, closing about a quarter of the gap. A gap of
            // 40 moves 10, then 30 moves 7 with 8 carried, then 23 moves 6.
            this.forceY = (this.scrollY - this.renderY) << 2;
            this.velocityY += this.forceY;
            this.renderY += this.velocityY >> 4;
            this.velocityY &= 15;
        }
        if (this.renderX != this.scrollX && !this.dragging) {
            this.forceX = (this.scrollX - this.renderX) << 2;
            this.velocityX += this.forceX;
            this.renderX += this.velocityX >> 4;
            this.velocityX &= 15;
        }
    }

    /**
     * The arguments are item count, item size, origin x and y, width, height, vertical flag and
     * column count. The limit is count * itemSize minus the view length along the scroll axis,
     * floored at 0, so 10 items of 40 in a 300-high view give 100. Only the chosen axis's limit is
     * recomputed.
     */
    public final void configure(int i, int i2, int i3, int i4, int i5, int i6, boolean z, int i7) {
        this.originX = i3;
        this.originY = i4;
        this.itemSize = i2;
        this.itemCount = i;
        this.width = i5;
        this.height = i6;
        this.vertical = z;
        this.columns = i7;
        if (z) {
            this.maxScrollX = (i * i2) - i6;
        } else {
            this.maxScrollY = (i * i2) - i5;
        }
        if (this.maxScrollX < 0) {
            this.maxScrollX = 0;
        }
        if (this.maxScrollY < 0) {
            this.maxScrollY = 0;
        }
    }

    /**
     * Sets only the target so that position i lands near the middle; tick then eases the drawn
     * offset. Vertically the offset is i - (height - 2*itemSize)/2, so height 300 and itemSize 40
     * give i - 110. Horizontally it is i - (width - itemSize)/2. Both are clamped to the limits.
     */
    public final void scrollTo(int i) {
        if (this.vertical) {
            this.scrollX = i - ((this.height - (this.itemSize << 1)) / 2);
            if (this.scrollX < 0) {
                this.scrollX = 0;
            }
            if (this.scrollX > this.maxScrollX) {
                this.scrollX = this.maxScrollX;
                return;
            }
            return;
        }
        this.scrollY = i - ((this.width - this.itemSize) / 2);
        if (this.scrollY < 0) {
            this.scrollY = 0;
        }
        if (this.scrollY > this.maxScrollY) {
            this.scrollY = this.maxScrollY;
        }
    }

    /**
     * Moves the vertical target forward by one item for positive i and back by 20 for negative i,
     * then clamps it. Zero only re-clamps.
     */
    public final void step(int i) {
        if (i > 0) {
            this.scrollX += this.itemSize;
        } else if (i < 0) {
            this.scrollX -= 20;
        }
        if (this.scrollX < 0) {
            this.scrollX = 0;
        }
        if (this.scrollX > this.maxScrollX) {
            this.scrollX = this.maxScrollX;
        }
    }

    /**
     * Stores the bar's x, top, track length and a fourth value that drawBar uses as the colour.
     * The thumb is one tile long, so it travels the track length minus tileSize.
     */
    public final void setBar(int i, int i2, int i3, int i4) {
        this.barX = i;
        this.boundsY = i2;
        this.boundsW = i3;
        this.boundsH = i4;
        this.thumbSpan = i3 - GameCanvas.tileSize;
    }

    /**
     * Draws a 3-pixel-wide track outline with end caps and sides, then the thumb at thumbOffset
     * below the top.
     */
    public final void drawBar(ScaledGraphics graphics) {
        graphics.setColor(this.boundsH);
        graphics.fillRect(this.barX - 2, this.boundsY - 1, 3, 1);
        graphics.fillRect(this.barX - 3, this.boundsY, 1, this.boundsW - 1);
        graphics.fillRect(this.barX + 1, this.boundsY, 1, this.boundsW - 1);
        graphics.fillRect(this.barX - 2, this.boundsY + (this.boundsW - 1), 3, 1);
        graphics.fillRect(this.barX - 2, this.boundsY + this.thumbOffset, 3, GameCanvas.tileSize);
    }

    /**
     * Maps position i out of i2 onto the thumb travel. For example, 3 of 10 with 80 pixels of
     * travel puts the thumb 24 pixels down. i2 must be nonzero.
     */
    public final void setThumb(int i, int i2) {
        this.thumbOffset = (i * this.thumbSpan) / i2;
    }
}
