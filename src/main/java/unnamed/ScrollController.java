package unnamed;

import code.main.Game;

// Touch-driven scroller for a list along one axis (vertical or horizontal):
// drags, flings, springs back past either end and reports tapped items. It
// also draws a small scroll bar.
public final class ScrollController {
    private int scrollPosX;
    public int scrollPosY;
    // positions that are actually drawn; they follow the scroll positions
    private int animatedX;
    private int animatedY;
    private int springForceX;
    private int springForceY;
    private int velocityX;
    private int velocityY;
    // viewport rectangle
    public int left;
    public int top;
    public int right;
    public int bottom;
    private int maxScrollX;
    public int maxScrollY;
    // frames the current press has been held
    private int idleCount;
    // touch coordinate where the press started; -1000 once it has been used
    private int pressPos;
    // the last three touch samples, newest first
    private int[] touchHistory = new int[3];
    private boolean dragging;
    // whether a fling was still running when the current press started
    public boolean wasFlinging;
    // fling speed in hundredths of a unit per frame
    private int flingVelocity;
    // item under a tap or long press, -1 when none
    public int selectedIndex;
    private int itemSize;
    public int itemCount;
    // items per row when a vertical list is laid out as a grid
    private int columns;
    private boolean vertical = true;
    private boolean dragEnabled = true;
    private boolean tapPending;
    // scroll bar track; boxH holds the colour it is drawn in
    private int boxX;
    private int boxY;
    private int boxW;
    private int boxH;
    // offset of the scroll bar thumb within the track
    private int scaledOffset;
    private int scaleBase;

    public final void reset() {
        scrollPosX = 0;
        scrollPosY = 0;
        animatedX = 0;
        animatedY = 0;
        springForceX = 0;
        springForceY = 0;
        velocityX = 0;
        velocityY = 0;
        maxScrollX = 0;
        maxScrollY = 0;
        right = 0;
        bottom = 0;
    }
    public final void drawClipped(ScaledGraphics g, int x, int y, int w, int h) {
        g.setClip(x, y, w, h - 1);
        g.translate(-g.getOriginX(), -g.getOriginY());
        g.translate(-animatedX, -animatedY);
    }

    // Clips to the inside of the viewport, then translates the graphics back
    // to the origin and by the negated drawn position.
    public final void drawOutline(ScaledGraphics g) {
        g.setClip(left + 1, top + 1, right - 2, bottom - 2);
        g.translate(-g.getOriginX(), -g.getOriginY());
        g.translate(-animatedX, -animatedY);
    }
    public final TouchResult handleInput() {
        if (vertical) {
            // vertical list — same logic as the horizontal one below, on Y.
            ScrollController sc = this;
            int sx = this.left;
            int sy = sc.top;
            int ex = sc.right;
            int ey = sc.bottom;
            if (Game.touchDown[0]) {
                if (!sc.dragging && Game.isTouchIn(sx, sy, ex, ey, 0)) {
                    // begin a drag (Y axis)
                    for (int i = 0; i < sc.touchHistory.length; i++) {
                        sc.touchHistory[i] = Game.touchY[0];
                    }
                    sc.pressPos = Game.touchY[0];
                    sc.dragging = true;
                    sc.selectedIndex = -1;
                    sc.wasFlinging = (sc.flingVelocity != 0);
                    sc.flingVelocity = 0;
                } else if (sc.dragging) {
                    sc.idleCount++;
                    if (sc.idleCount > 5 && sc.pressPos == Game.touchY[0]
                            && !sc.wasFlinging) {
                        sc.pressPos = -1000;
                        // compute the selected item index on Y
                        if (sc.columns > 1) {
                            int row = (sc.scrollPosY + Game.touchY[0] - sy) / sc.itemSize;
                            int col = (sc.scrollPosX + Game.touchX[0] - sx) / sc.itemSize;
                            sc.selectedIndex = row * sc.columns + col;
                        } else {
                            sc.selectedIndex = (sc.scrollPosY + Game.touchY[0] - sy) / sc.itemSize;
                        }
                    }
                    int delta;
                    // Any finger movement since the last sample cancels a long-press selection, so
                    // a held item is only reported if the finger stays still.
                    if ((delta = Game.touchY[0] - sc.touchHistory[0]) != 0
                            && sc.selectedIndex != -1) {
                        sc.selectedIndex = -1;
                    }
                    // The history is shifted before the newest sample goes in, so the oldest
                    // sample drops off and the three entries stay newest first.
                    for (int i = sc.touchHistory.length - 1; i > 0; i--) {
                        sc.touchHistory[i] = sc.touchHistory[i - 1];
                    }
                    sc.touchHistory[0] = Game.touchY[0];
                    if (sc.dragEnabled) {
                        // With dragEnabled false the finger still updates the history and the
                        // selection, but the list does not move.
                        sc.scrollPosY -= delta;
                    }
                    if (sc.scrollPosY < 0) {
                        sc.scrollPosY = 0;
                    }
                    if (sc.scrollPosY > sc.maxScrollY) {
                        sc.scrollPosY = sc.maxScrollY;
                    }
                    // Past either end the drawn position takes half of each step, giving the
                    // overscroll resistance; the logical position stays clamped above.
                    if (sc.animatedY < 0 || sc.animatedY > sc.maxScrollY) {
                        delta /= 2;
                    }
                    if (sc.dragEnabled) {
                        sc.animatedY -= delta;
                    }
                }
            }
            boolean tapped = false;
            if (Game.touchReleased[0] && sc.dragging) {
                int travel = Game.touchY[0] - sc.touchHistory[0];
                Game.touchReleased[0] = false;
                // A release is a tap only if the last step and the whole travel from the press
                // point are each under 20 units and no fling was interrupted; pressPos is -1000
                // after a long press, so that second test fails then.
                if (java.lang.Math
                        .abs(travel) < 20 && java.lang.Math.abs(
                                Game.touchY[0] - sc.pressPos) < 20
                        && !sc.wasFlinging) {
                    sc.flingVelocity = 0;
                    // Snapping the logical position to the drawn one makes the item index match
                    // what is on screen, even during overscroll.
                    sc.scrollPosY = sc.animatedY;
                    sc.pressPos = -1000;
                    if (sc.columns > 1) {
                        int row = (sc.scrollPosY + Game.touchY[0] - sy) / sc.itemSize;
                        int col = (sc.scrollPosX + Game.touchX[0] - sx) / sc.itemSize;
                        sc.selectedIndex = row * sc.columns + col;
                    } else {
                        sc.selectedIndex = (sc.scrollPosY + Game.touchY[0] - sy) / sc.itemSize;
                    }
                    // The target is then brought back in range, so a tap during overscroll
                    // still springs back.
                    if (sc.scrollPosY < 0) {
                        sc.scrollPosY = 0;
                    }
                    if (sc.scrollPosY > sc.maxScrollY) {
                        sc.scrollPosY = sc.maxScrollY;
                    }
                    sc.idleCount = 0;
                    tapped = true;
                } else if (sc.selectedIndex != -1 && sc.idleCount > 5) {
                    sc.idleCount = 0;
                    tapped = true;
                } else if (sc.selectedIndex == -1 && !sc.wasFlinging) {
                    if (sc.animatedY < 0) {
                        sc.scrollPosY = 0;
                    } else if (sc.animatedY > sc.maxScrollY) {
                        sc.scrollPosY = sc.maxScrollY;
                    } else {
                        // The terms add up to the total travel over the last three samples, from
                        // touchHistory[2] to the release point; e.g. samples 40, 52, 60 and a
                        // release at 75 give 35.
                        int vel = Game.touchY[0] - sc.touchHistory[0]
                                + (sc.touchHistory[0] - sc.touchHistory[1])
                                + (sc.touchHistory[1] - sc.touchHistory[2]);
                        // Any swipe faster than 10 units gets the same fling speed, 1000
                        // hundredths per frame; slower swipes get no fling at all.
                        int fl = vel > 10 ? 10
                                : (vel < -10 ? -10 : 0); // only fast swipes fling
                        // The sign is flipped because moving the finger down or right scrolls the
                        // content back toward the start.
                        sc.flingVelocity = -fl * 100;
                    }
                }
                sc.dragging = false;
                sc.idleCount = 0;
                Game.touchReleased[0] = false;
            }
            TouchResult tr = new TouchResult();
            tr.selectedIndex = sc.selectedIndex;
            tr.tapped = tapped;
            tr.dragging = sc.dragging;
            return tr;
        }
        // horizontal list — handles touch on the X axis.
        ScrollController sc = this;
        int sx = this.left;
        int sy = sc.top;
        int ex = sc.right;
        int ey = sc.bottom;
        if (Game.touchDown[0]) {
            if (!sc.dragging && Game.isTouchIn(sx, sy, ex, ey, 0)) {
                // a press inside the list begins a drag — seed the history
                // window, clear the selection and any fling.
                for (int i = 0; i < sc.touchHistory.length; i++) {
                    sc.touchHistory[i] = Game.touchX[0];
                }
                sc.pressPos = Game.touchX[0];
                sc.dragging = true;
                sc.selectedIndex = -1;
                sc.wasFlinging = (sc.flingVelocity != 0);
                sc.flingVelocity = 0;
            } else if (sc.dragging) {
                // held press — after more than five frames still on the
                // press point, and not flinging, select the touched item.
                sc.idleCount++;
                // pressPos must equal the current coordinate exactly, so the slightest drift
                // during the first frames blocks the long press.
                if (sc.idleCount > 5 && sc.pressPos == Game.touchX[0]
                        && !sc.wasFlinging) {
                    // Setting pressPos to -1000 keeps the long press from firing again on later
                    // frames of the same hold.
                    sc.pressPos = -1000;
                    // Dividing by itemSize assumes it is non-zero; a point past the last item
                    // gives an index of itemCount or more, which this code does not clamp.
                    sc.selectedIndex = (sc.scrollPosX + Game.touchX[0] - sx)
                            / sc.itemSize;
                }
                int delta;
                if ((delta = Game.touchX[0] - sc.touchHistory[0]) != 0
                        && sc.selectedIndex != -1) {
                    // a real drag motion cancels a pending selection
                    sc.selectedIndex = -1;
                }
                for (int i = sc.touchHistory.length - 1; i > 0; i--) {
                    sc.touchHistory[i] = sc.touchHistory[i - 1];
                }
                sc.touchHistory[0] = Game.touchX[0];
                // Unlike the vertical branch, this ignores dragEnabled, so horizontal lists always
                // follow the finger.
                sc.scrollPosX -= delta;
                // clamp the logical scroll position; past either end the
                // drawn position only follows half of the motion.
                if (sc.scrollPosX < 0) {
                    sc.scrollPosX = 0;
                }
                if (sc.scrollPosX > sc.maxScrollX) {
                    sc.scrollPosX = sc.maxScrollX;
                }
                if (sc.animatedX < 0 || sc.animatedX > sc.maxScrollX) {
                    delta /= 2;
                }
                sc.animatedX -= delta;
            }
        }
        boolean tapped = false;
        if (Game.touchReleased[0] && sc.dragging) {
            // release — a press that barely moved is a tap (item selection);
            // otherwise the drag ends and may start a fling.
            int horizontalTravel = Game.touchX[0] - sc.touchHistory[0];
            // The release flag is consumed here so other handlers on the same frame do not also
            // react to this release.
            Game.touchReleased[0] = false;
            if (java.lang.Math.abs(horizontalTravel) < 20
                    && java.lang.Math.abs(Game.touchX[0] - sc.pressPos) < 20
                    && !sc.wasFlinging) {
                // tap: snap to the drawn position and select the touched item
                sc.flingVelocity = 0;
                sc.scrollPosX = sc.animatedX;
                sc.pressPos = -1000;
                sc.selectedIndex = (sc.scrollPosX + Game.touchX[0] - sx)
                        / sc.itemSize;
                // The target is then brought back in range, so a tap during overscroll still
                // springs back.
                if (sc.scrollPosX < 0) {
                    sc.scrollPosX = 0;
                }
                if (sc.scrollPosX > sc.maxScrollX) {
                    sc.scrollPosX = sc.maxScrollX;
                }
                sc.idleCount = 0;
                tapped = true;
            } else if (sc.selectedIndex != -1 && sc.idleCount > 5) {
                // a long-press selection is reported on release
                sc.idleCount = 0;
                tapped = true;
            } else if (sc.selectedIndex == -1 && !sc.wasFlinging) {
                // snap back in range, or start a fling from the movement of
                // the last touch samples
                if (sc.animatedX < 0) {
                    sc.scrollPosX = 0;
                } else if (sc.animatedX > sc.maxScrollX) {
                    sc.scrollPosX = sc.maxScrollX;
                } else {
                    // The terms add up to the total travel over the last three samples, from
                    // touchHistory[2] to the release point.
                    int vel = Game.touchX[0] - sc.touchHistory[0]
                            + (sc.touchHistory[0] - sc.touchHistory[1])
                            + (sc.touchHistory[1] - sc.touchHistory[2]);
                    int fl = vel > 10 ? 10 : (vel < -10 ? -10 : 0);
                    sc.flingVelocity = -fl * 100;
                }
            }
            sc.dragging = false;
            sc.idleCount = 0;
            Game.touchReleased[0] = false;
        }
        TouchResult tr = new TouchResult();
        tr.selectedIndex = sc.selectedIndex;
        tr.tapped = tapped;
        tr.dragging = sc.dragging;
        return tr;
    }
    public final void update() {
        // A tap inside the viewport marks the tap.
        if (Game.isTouchIn(this.left, this.top, this.right, this.bottom, 0)
                && Game.isTapped()) {
            if (!this.tapPending) {
                this.tapPending = true;
            }
        }
        // A fling that is not being dragged moves the scroll position by the
        // fling velocity, clamped to the range, mirrors it into the drawn
        // position and decays the velocity to 90 % until it is too small.
        if (flingVelocity != 0 && !dragging) {
            if (vertical) {
                // flingVelocity is kept in hundredths, so dividing by 100 gives whole units; e.g.
                // -1000 moves the list by -10 units.
                scrollPosY += flingVelocity / 100;
                if (scrollPosY < 0) scrollPosY = 0;
                else if (scrollPosY > maxScrollY) scrollPosY = maxScrollY;
                else animatedY = scrollPosY;
            } else {
                scrollPosX += flingVelocity / 100;
                if (scrollPosX < 0) scrollPosX = 0;
                else if (scrollPosX > maxScrollX) scrollPosX = maxScrollX;
                else animatedX = scrollPosX;
            }
            // At 90% per frame a fling starting at 1000 runs about 22 frames before it drops below
            // 100 and stops.
            flingVelocity = flingVelocity * 9 / 10;
            if (flingVelocity < 100 && flingVelocity > -100) flingVelocity = 0;
        }
        // While not dragging, the drawn position eases toward the scroll
        // position in 1/16 fixed-point steps.
        if (animatedX != scrollPosX && !dragging) {
            // The pull is 4 times the gap in sixteenths, so each frame moves about a quarter of
            // the remaining gap; e.g. a gap of 64 gives 256/16 = 16.
            springForceX = (scrollPosX - animatedX) << 2;
            velocityX += springForceX;
            animatedX += velocityX >> 4;
            // Only the fractional sixteenths carry over to the next frame, so the velocity does
            // not build up and the motion stays damped.
            velocityX &= 0xF;
        }
        if (animatedY != scrollPosY && !dragging) {
            springForceY = (scrollPosY - animatedY) << 2;
            velocityY += springForceY;
            animatedY += velocityY >> 4;
            velocityY &= 0xF;
        }
    }
    public final void configure(int itemCount, int itemSize, int left, int top, int right, int bottom, boolean vertical, int columns) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.itemSize = itemSize;
        this.itemCount = itemCount;
        this.vertical = vertical;
        this.columns = columns;
        // maxScrollExtent = itemCount * itemSize - viewportExtent (or 0 if
        // list fits).
        if (this.vertical) {
            // The viewport extent is taken as bottom (or right below), not bottom - top, so the
            // range assumes the viewport starts at 0; e.g. 20 items of 30 with bottom 400 give
            // 200.
            this.maxScrollY = itemCount * itemSize - this.bottom;
        } else {
            this.maxScrollX = itemCount * itemSize - this.right;
        }
        // Both axes are clamped, because the axis that is not configured may still hold an older
        // value.
        if (this.maxScrollY < 0) this.maxScrollY = 0;
        if (this.maxScrollX < 0) this.maxScrollX = 0;
    }
    public final void centerOn(int y) {
        if (vertical) {
            // scroll so that content point y sits about in the middle of the
            // viewport, clamped to the range.
            scrollPosY = y - ((bottom - (itemSize << 1)) / 2);
            if (scrollPosY < 0) scrollPosY = 0;
            if (scrollPosY > maxScrollY) scrollPosY = maxScrollY;
        } else {
            // the horizontal analogue.
            scrollPosX = y - ((right - itemSize) / 2);
            if (scrollPosX < 0) scrollPosX = 0;
            if (scrollPosX > maxScrollX) scrollPosX = maxScrollX;
        }
    }
    public final void scrollBy(int delta) {
        // A positive delta steps forward by one item size, a negative one
        // steps back by 20; the result is clamped to the range.
        if (delta > 0) {
            scrollPosY += itemSize;
        } else if (delta < 0) {
            // The two directions step by different amounts: a full itemSize forward but a fixed 20
            // back.
            scrollPosY -= 20;
        }
        if (scrollPosY < 0) {
            scrollPosY = 0;
        }
        if (scrollPosY > maxScrollY) {
            scrollPosY = maxScrollY;
        }
    }
    public final void setLayout(int x, int y, int w, int h) {
        boxX = x;
        boxY = y;
        boxW = w;
        boxH = h;
        // The thumb can move over the track length minus its own length, so with value equal to
        // total it ends flush with the track end.
        scaleBase = w - Game.barThickness;
    }
    // Draws the scroll bar track and the thumb at scaledOffset.
    public final void drawSelection(ScaledGraphics g) {
        g.setColor(boxH);
        g.fillRect(boxX - 2, boxY - 1, 3, 1);
        // boxW is used as the track length along Y; boxH is used only as the colour.
        g.fillRect(boxX - 3, boxY, 1, boxW - 1);
        g.fillRect(boxX + 1, boxY, 1, boxW - 1);
        g.fillRect(boxX - 2, boxY + boxW - 1, 3, 1);
        g.fillRect(boxX - 2, boxY + scaledOffset, 3, Game.barThickness);
    }
    public final void setScale(int value, int total) {
        // Multiplying before dividing keeps precision; total must be non-zero.
        scaledOffset = scaleBase * value / total;
    }
}
