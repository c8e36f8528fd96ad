/*
 * Drives a touch-dragged list with momentum and eased drawing. configure sets the viewport, item
 * size and scroll limit. Each frame, processInput reads the shared pointer state in GameMain, then
 * animate applies any fling and eases the drawn offset toward the target. drawFrame or
 * drawViewport then clips and translates the graphics by the drawn offset. In horizontal mode the
 * code follows pointer Y and scrollH, and drawFrame applies shownH as the vertical translation;
 * otherwise it follows pointer X and scrollV. A separate thin scrollbar is set up with setCell,
 * positioned with scaleCell and drawn with drawCell.
 */
package game2;

import game2.code.main.GameMain;

public final class DragScroller {
    private int scrollV;     // scroll target when not horizontal
    public int scrollH;      // scroll target when horizontal
    private int shownV;      // drawn scroll, eased toward scrollV
    private int shownH;      // drawn scroll, eased toward scrollH
    private int stepV;       // easing step
    private int stepH;       // easing step
    private int fracV;       // easing remainder in 1/16 units
    private int fracH;       // easing remainder in 1/16 units
    public int viewX;               // scroller viewport X
    public int viewY;               // scroller viewport Y
    public int viewW;             // scroller viewport width
    public int viewH;             // scroller viewport height
    private int maxV;        // max scroll when not horizontal
    public int maxH;              // max scroll when horizontal
    private int dragFrames;     // drag frame counter
    /**
     * Pointer coordinate at the press; -1000 after a selection, so the tap test on release cannot
     * pass again.
     */
    private int lastTouch;
    /**
     * The three latest pointer coordinates along the drag axis, with index 0 the newest.
     */
    private int[] history = new int[3];           // finger position history
    private boolean dragging;          // dragging active
    public boolean flinging;          // touch started while a fling was running
    /**
     * A value of 1000 moves the target 10 px per frame.
     */
    private int fling;        // fling velocity, in 1/100 pixels
    public int selected;            // selected item (-1 = none)
    private int pageSize;      // pixels per item
    public int pageCount;      // number of items
    private int columns;    // columns per row
    private boolean horizontal = true;
    private boolean followDrag = true;
    private boolean tapped;         // tap event detected
    private int cellX;                // scrollbar X position
    private int cellY;                // scrollbar Y position
    private int cellW;              // scrollbar track length
    private int cellH;              // scrollbar color
    private int cellOffset;              // scrollbar thumb offset
    private int cellRange;               // scrollbar thumb travel

    /**
     * Zeroes scroll positions, easing, limits and viewport size; viewport origin, fling, drag and
     * selection state are kept.
     */
    public final void reset() {
        this.scrollV = 0;
        this.scrollH = 0;
        this.shownV = 0;
        this.shownH = 0;
        this.stepV = 0;
        this.stepH = 0;
        this.fracV = 0;
        this.fracH = 0;
        this.maxV = 0;
        this.maxH = 0;
        this.viewW = 0;
        this.viewH = 0;
    }

    public final void drawFrame(ScaledGraphics g, int x, int y, int w, int h) {
        g.setClip(x, y, w, h - 1);
        // Clears any existing translation first, so the scroll offset is applied from the origin
        // and does not add to earlier offsets.
        g.translate(-g.getOffsetX(), -g.getOffsetY());
        g.translate(-this.shownV, -this.shownH);
    }

    public final void drawViewport(ScaledGraphics g) {
        g.setClip(this.viewX + 1, this.viewY + 1, this.viewW - 2, this.viewH - 2);
        g.translate(-g.getOffsetX(), -g.getOffsetY());
        g.translate(-this.shownV, -this.shownH);
    }

    public final InputResult processInput() {
        if (this.horizontal) {
            return processHRelease(this.viewX, this.viewY, this.viewW, this.viewH);
        }
        return processRelease(this.viewX, this.viewY, this.viewW, this.viewH);
    }

    public final void animate() {
        // Set by the first press inside the viewport; nothing here clears it.
        if (GameMain.isPointerInside(this.viewX, this.viewY, this.viewW, this.viewH, 0) && GameMain.isPointerPressed() && !this.tapped) {
            this.tapped = true;
        }

        if (this.fling != 0 && !this.dragging) {
            if (this.horizontal) {
                // While the target is clamped at an end, shownH is not snapped, so the easing
                // below carries the drawn offset there.
                this.scrollH += this.fling / 100;
                if (this.scrollH < 0) {
                    this.scrollH = 0;
                } else if (this.scrollH > this.maxH) {
                    this.scrollH = this.maxH;
                } else {
                    this.shownH = this.scrollH;
                }
            } else {
                this.scrollV += this.fling / 100;
                if (this.scrollV < 0) {
                    this.scrollV = 0;
                } else if (this.scrollV > this.maxV) {
                    this.scrollV = this.maxV;
                } else {
                    this.shownV = this.scrollV;
                }
            }

            // The fling decays by 10% each frame and stops below 1 px per frame. For example, 1000
            // moves 10, 9, 8, 7, 6, 5 px and so on.
            this.fling = this.fling * 9 / 10;
            if (this.fling < 100 && this.fling > -100) {
                this.fling = 0;
            }
        }

        if (this.shownV != this.scrollV && !this.dragging) {
            // Each frame closes a quarter of the gap, with sixteenths carried in fracV. For
            // example, shown 0 and target 100 moves 25 px, then 18 px with 12/16 carried. The
            // arithmetic shift and mask round negative steps down consistently.
            this.stepV = this.scrollV - this.shownV << 2;
            this.fracV += this.stepV;
            this.shownV += this.fracV >> 4;
            this.fracV &= 15;
        }

        if (this.shownH != this.scrollH && !this.dragging) {
            this.stepH = this.scrollH - this.shownH << 2;
            this.fracH += this.stepH;
            this.shownH += this.fracH >> 4;
            this.fracH &= 15;
        }

    }

    private InputResult processHRelease(int x, int y, int width, int height) {
        boolean clicked = false;
        int row;
        int column;
        int delta;
        if (GameMain.pointerHeld[0]) {
            // A press inside the viewport starts a drag and remembers whether it interrupted a
            // fling, so that press cannot select an item.
            if (!this.dragging && GameMain.isPointerInside(x, y, width, height, 0)) {
                for (int index = 0; index < this.history.length; ++index) {
                    this.history[index] = GameMain.pointerY[0];
                }

                this.lastTouch = GameMain.pointerY[0];
                this.dragging = true;
                this.selected = -1;
                this.flinging = this.fling != 0;
                this.fling = 0;
            } else if (this.dragging) {
                ++this.dragFrames;
                // a finger held still selects the item under it
                if (this.dragFrames > 5 && this.lastTouch == GameMain.pointerY[0] && !this.flinging) {
                    this.lastTouch = -1000;
                    if (this.columns > 1) {
                        row = (this.scrollH + GameMain.pointerY[0] - y) / this.pageSize;
                        column = (this.scrollV + GameMain.pointerX[0] - x) / this.pageSize;
                        this.selected = row * this.columns + column;
                    } else {
                        this.selected = (this.scrollH + GameMain.pointerY[0] - y) / this.pageSize;
                    }
                }

                // Any movement since the last frame cancels a held selection.
                if ((delta = GameMain.pointerY[0] - this.history[0]) != 0 && this.selected != -1) {
                    this.selected = -1;
                }

                // Shifts the history so index 0 can take the newest coordinate.
                for (int index = this.history.length - 1; index > 0; --index) {
                    this.history[index] = this.history[index - 1];
                }

                this.history[0] = GameMain.pointerY[0];
                if (this.followDrag) {
                    this.scrollH -= delta;
                }

                // The target stays within 0..maxH, while shownH below may overshoot.
                if (this.scrollH < 0) {
                    this.scrollH = 0;
                }

                if (this.scrollH > this.maxH) {
                    this.scrollH = this.maxH;
                }

                // dragging past either end moves at half speed
                if (this.shownH < 0 || this.shownH > this.maxH) {
                    // Past either end the drawn offset moves half as far as the finger; animate
                    // pulls it back after release.
                    delta /= 2;
                }

                if (this.followDrag) {
                    this.shownH -= delta;
                }
            }
        }

        if (GameMain.pointerReleased[0] && this.dragging) {
            delta = GameMain.pointerY[0] - this.history[0];
            // Consumes the release so other input handlers do not see it again.
            GameMain.pointerReleased[0] = false;
            // A tap moved less than 20 px in the last frame and since the press. After a
            // long-press selection lastTouch is -1000, so this fails and the long-press branch
            // reports the click instead.
            if (Math.abs(delta) < 20 && Math.abs(GameMain.pointerY[0] - this.lastTouch) < 20 && !this.flinging) {
                this.fling = 0;
                this.scrollH = this.shownH;
                this.lastTouch = -1000;
                if (this.columns > 1) {
                    row = (this.scrollH + GameMain.pointerY[0] - y) / this.pageSize;
                    column = (this.scrollV + GameMain.pointerX[0] - x) / this.pageSize;
                    this.selected = row * this.columns + column;
                } else {
                    this.selected = (this.scrollH + GameMain.pointerY[0] - y) / this.pageSize;
                }

                if (this.scrollH < 0) this.scrollH = 0;
                if (this.scrollH > this.maxH) this.scrollH = this.maxH;
                this.dragFrames = 0;
                clicked = true;
            } else if (this.selected != -1 && this.dragFrames > 5) {
                this.dragFrames = 0;
                clicked = true;
            } else if (this.selected == -1) {
                if (this.shownH < 0) {
                    this.scrollH = 0;
                } else if (this.shownH > this.maxH) {
                    this.scrollH = this.maxH;
                } else {
                    // The sum telescopes to pointer minus history[2]. Only a move of more than 10
                    // px over those samples flings, always at ±10 px per frame, and a smaller move
                    // gives no fling.
                    delta = GameMain.pointerY[0] - this.history[0] + (this.history[0] - this.history[1]) + (this.history[1] - this.history[2]);
                    if (delta > 10) {
                        delta = 10;
                    } else if (delta < -10) {
                        delta = -10;
                    } else {
                        delta = 0;
                    }

                    this.fling = -delta * 100;
                }
            }

            this.dragging = false;
            this.dragFrames = 0;
            GameMain.pointerReleased[0] = false;
        }

        // The result reports the current selection even when clicked is false, along with whether
        // a drag is still active.
        InputResult result;
        (result = new InputResult()).selected = this.selected;
        result.clicked = clicked;
        result.dragging = this.dragging;
        return result;
    }

    /**
     * Same drag, long-press, tap and fling logic as processHRelease, but along pointer X with
     * scrollV, always following the finger and with no grid.
     */
    private InputResult processRelease(int x, int y, int width, int height) {
        boolean clicked = false;
        int delta;
        if (GameMain.pointerHeld[0]) {
            if (!this.dragging && GameMain.isPointerInside(x, y, width, height, 0)) {
                for (int index = 0; index < this.history.length; ++index) {
                    this.history[index] = GameMain.pointerX[0];
                }

                this.lastTouch = GameMain.pointerX[0];
                this.dragging = true;
                this.selected = -1;
                this.flinging = this.fling != 0;
                this.fling = 0;
            } else if (this.dragging) {
                ++this.dragFrames;
                if (this.dragFrames > 5 && this.lastTouch == GameMain.pointerX[0] && !this.flinging) {
                    this.lastTouch = -1000;
                    // The index comes from X alone, with no column handling.
                    this.selected = (this.scrollV + GameMain.pointerX[0] - x) / this.pageSize;
                }

                if ((delta = GameMain.pointerX[0] - this.history[0]) != 0 && this.selected != -1) {
                    this.selected = -1;
                }

                for (int index = this.history.length - 1; index > 0; --index) {
                    this.history[index] = this.history[index - 1];
                }

                this.history[0] = GameMain.pointerX[0];
                this.scrollV -= delta;
                if (this.scrollV < 0) {
                    this.scrollV = 0;
                }

                if (this.scrollV > this.maxV) {
                    this.scrollV = this.maxV;
                }

                if (this.shownV < 0 || this.shownV > this.maxV) {
                    delta /= 2;
                }

                this.shownV -= delta;
            }
        }

        // Release handling matches the Y-axis version, including the 20 px tap limit and the ±10
        // px fling clamp.
        if (GameMain.pointerReleased[0] && this.dragging) {
            delta = GameMain.pointerX[0] - this.history[0];
            GameMain.pointerReleased[0] = false;
            if (Math.abs(delta) < 20 && Math.abs(GameMain.pointerX[0] - this.lastTouch) < 20 && !this.flinging) {
                this.fling = 0;
                this.scrollV = this.shownV;
                this.lastTouch = -1000;
                this.selected = (this.scrollV + GameMain.pointerX[0] - x) / this.pageSize;
                this.dragFrames = 0;
                clicked = true;
            } else if (this.selected != -1 && this.dragFrames > 5) {
                this.dragFrames = 0;
                clicked = true;
            } else if (this.selected == -1) {
                if (this.shownV < 0) {
                    this.scrollV = 0;
                } else if (this.shownV > this.maxV) {
                    this.scrollV = this.maxV;
                } else {
                    delta = GameMain.pointerX[0] - this.history[0] + (this.history[0] - this.history[1]) + (this.history[1] - this.history[2]);
                    if (delta > 10) {
                        delta = 10;
                    } else if (delta < -10) {
                        delta = -10;
                    } else {
                        delta = 0;
                    }

                    this.fling = -delta * 100;
                }
            }

            this.dragging = false;
            this.dragFrames = 0;
            GameMain.pointerReleased[0] = false;
        }

        InputResult result;
        (result = new InputResult()).selected = this.selected;
        result.clicked = clicked;
        result.dragging = this.dragging;
        return result;
    }

    /**
     * The limit is content length minus the viewport extent along the scroll axis: height in
     * horizontal mode, width otherwise. For example, 10 items of 40 px in a 300 px view give 100.
     * Only that axis's limit is recomputed, and both are floored at 0.
     */
    public final void configure(int count, int itemSize, int x, int y, int width, int height, boolean horizontal, int columns) {
        this.viewX = x;
        this.viewY = y;
        this.pageSize = itemSize;
        this.pageCount = count;
        this.viewW = width;
        this.viewH = height;
        this.horizontal = horizontal;
        this.columns = columns;
        if (horizontal) {
            this.maxH = count * itemSize - height;
        } else {
            this.maxV = count * itemSize - width;
        }

        if (this.maxH < 0) {
            this.maxH = 0;
        }

        if (this.maxV < 0) {
            this.maxV = 0;
        }

    }

    public final void centerOn(int position) {
        if (this.horizontal) {
            // Places the position so it sits near the middle of the view. With viewH 300 and
            // pageSize 40, scrollH becomes position − 110, clamped to 0..maxH. Only the target
            // changes, and animate eases the drawn offset.
            this.scrollH = position - (this.viewH - (this.pageSize << 1)) / 2;
            if (this.scrollH < 0) {
                this.scrollH = 0;
            }

            if (this.scrollH > this.maxH) {
                this.scrollH = this.maxH;
            }
        } else {
            // With viewW 300 and pageSize 40, scrollV becomes position − 130, clamped to 0..maxV.
            this.scrollV = position - (this.viewW - this.pageSize) / 2;
            if (this.scrollV < 0) {
                this.scrollV = 0;
            }

            if (this.scrollV > this.maxV) {
                this.scrollV = this.maxV;
            }
        }

    }

    /**
     * Always moves scrollH, whatever the mode: one item forward for a positive direction, 20 px
     * back for a negative one, then clamps to 0..maxH.
     */
    public final void nudge(int direction) {
        if (direction > 0) {
            this.scrollH += this.pageSize;
        } else if (direction < 0) {
            this.scrollH -= 20;
        }

        if (this.scrollH < 0) {
            this.scrollH = 0;
        }

        if (this.scrollH > this.maxH) {
            this.scrollH = this.maxH;
        }

    }

    public final void setCell(int x, int y, int length, int color) {
        this.cellX = x;
        this.cellY = y;
        this.cellW = length;
        this.cellH = color;
        // The thumb can travel the track length minus the thumb size given by
        // GameMain.scrollThumbSize.
        this.cellRange = this.cellW - GameMain.scrollThumbSize;
    }

    public final void drawCell(ScaledGraphics g) {
        g.setColor(this.cellH);
        // Draws a 3 px wide track outline with top and bottom caps and two 1 px sides, then the
        // solid thumb at cellOffset.
        g.fillRect(this.cellX - 2, this.cellY - 1, 3, 1);
        g.fillRect(this.cellX - 3, this.cellY, 1, this.cellW - 1);
        g.fillRect(this.cellX + 1, this.cellY, 1, this.cellW - 1);
        g.fillRect(this.cellX - 2, this.cellY + this.cellW - 1, 3, 1);
        g.fillRect(this.cellX - 2, this.cellY + this.cellOffset, 3, GameMain.scrollThumbSize);
    }

    public final void scaleCell(int position, int total) {
        // Maps a scroll position onto the thumb's travel. For example, travel 80, position 50 and
        // total 100 put the thumb 40 px down. total must be nonzero.
        this.cellOffset = position * this.cellRange / total;
    }
}
