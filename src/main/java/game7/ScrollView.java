/*
 * Turns pointer drags into scrolling for a list or grid, with hold and tap selection, fling
 * momentum, an edge overscroll and a small scroll bar. Each axis has a target offset (scrollX,
 * scrollY) and a drawn offset (drawX, drawY), which clipRegion and drawView translate by.
 * configure sets the geometry and ranges first. Each frame, handleInput then consumes the pointer
 * state from GameCanvas, and animate applies the fling and eases the drawn offset toward the
 * target. setPanel must come before setBarOffset, which places the thumb that drawScrollBar
 * paints.
 */
package game7;

import game7.code.main.GameCanvas;

public final class ScrollView {

    /**
     * Target offset on x; the code that changes it clamps it to 0..maxScrollX.
     */
    private int scrollX;
    public int scrollY;
    /**
     * Drawn offset on x that the graphics are translated by; it trails scrollX through the easing
     * in animate and can leave 0..maxScrollX during a drag, which gives the stretch past the edge.
     */
    private int drawX;
    private int drawY;
    /**
     * Spring terms for the easing in animate; velocity keeps only a remainder in 1/16 pixels
     * between frames.
     */
    private int forceX;
    private int forceY;
    private int velocityX;
    private int velocityY;
    public int viewX;
    public int viewY;
    public int viewWidth;
    public int viewHeight;
    private int maxScrollX;
    public int maxScrollY;
    private int heldFrames;
    /**
     * Pointer coordinate at the press, or -1000 once a hold selection fired or a tap was handled,
     * so the hold test cannot match again in that touch.
     */
    private int pressStart;
    /**
     * Last three pointer positions on the scrolling axis, newest at index 0, used for drag deltas
     * and fling speed.
     */
    private int[] positionHistory = new int[3];
    private boolean touching;
    /**
     * Set when a press interrupted a fling; that touch then cannot select by hold or tap.
     */
    public boolean wasFlicking;
    /**
     * Fling speed in hundredths of a pixel per frame, set on release and cleared by the next
     * press.
     */
    private int fling;
    public int selectedIndex;
    private int cellSize;
    public int itemCount;
    private int columns;
    private boolean vertical = true;
    private boolean followDrag = true;
    private boolean tapped;
    private int panelX;
    private int panelY;
    private int trackLength;
    private int trackColor;
    private int barOffset;
    /**
     * Distance the thumb can travel along the track.
     */
    private int barLength;

    /**
     * Offsets, motion and view size go to 0 while position, cellSize, itemCount and columns stay;
     * with both ranges 0 every clamp pins the target at 0 until configure runs again.
     */
    public final void reset() {
        scrollX = 0;
        scrollY = 0;
        drawX = 0;
        drawY = 0;
        forceX = 0;
        forceY = 0;
        velocityX = 0;
        velocityY = 0;
        maxScrollX = 0;
        maxScrollY = 0;
        viewWidth = 0;
        viewHeight = 0;
    }

    /**
     * Clips to the given rectangle, one pixel shorter, and translates so content drawn at content
     * coordinates appears shifted by the drawn offset.
     */
    public final void clipRegion(ScaledGraphics graphics, int x, int y, int width, int height) {
        graphics.setClip(x, y, width, height - 1);
        // Cancels the current translation first, because translate adds to the existing origin.
        graphics.translate(-graphics.getOffsetX(), -graphics.getOffsetY());
        graphics.translate(-drawX, -drawY);
    }

    public final void drawView(ScaledGraphics graphics) {
        // Clip lies one pixel inside each edge of the view rectangle.
        graphics.setClip(viewX + 1, viewY + 1, viewWidth - 2, viewHeight - 2);
        graphics.translate(-graphics.getOffsetX(), -graphics.getOffsetY());
        graphics.translate(-drawX, -drawY);
    }

    /**
     * Reads pointer 0 for this frame and reports the selected index, whether a selection completed
     * now, and whether a touch is in progress. The vertical and horizontal layouts run the same
     * steps on y or x; only the vertical one honours followDrag and columns.
     */
    public final TouchResult handleInput() {
        boolean tapped;
        if (vertical) {
            tapped = false;
            if (GameCanvas.pointerPressed[0]) {
                // A touch starts only inside the view; filling the history with the press position
                // makes the first delta zero.
                if (!touching && GameCanvas.isTouchIn(viewX, viewY, viewWidth, viewHeight, 0)) {
                    for (int i = 0; i < positionHistory.length; i++) {
                        positionHistory[i] = GameCanvas.pointerY[0];
                    }
                    pressStart = GameCanvas.pointerY[0];
                    touching = true;
                    selectedIndex = -1;
                    // Pressing during a fling stops it and marks this touch so it cannot select.
                    wasFlicking = fling != 0;
                    fling = 0;
                } else if (touching) {
                    heldFrames++;

                    // Holding still for more than five frames selects the cell under the pointer;
                    // pressStart is then set to -1000 so the hold is not detected again.
                    if (heldFrames > 5 && pressStart == GameCanvas.pointerY[0] && !wasFlicking) {
                        pressStart = -1000;

                        if (columns > 1) {
                            // Grid hit test: scrollY 40 and pointer (70, 100) in a view at (10,
                            // 20) with cellSize 30 give row 4 and column 2, so index 14 with 3
                            // columns.
                            int row = (scrollY + GameCanvas.pointerY[0] - viewY) / cellSize;
                            int col = (scrollX + GameCanvas.pointerX[0] - viewX) / cellSize;
                            selectedIndex = row * columns + col;
                        } else {
                            selectedIndex = (scrollY + GameCanvas.pointerY[0] - viewY) / cellSize;
                        }
                    }

                    int delta;
                    // Any movement since the last frame cancels a hold selection.
                    if ((delta = GameCanvas.pointerY[0] - positionHistory[0]) != 0
                            && selectedIndex != -1) {
                        selectedIndex = -1;
                    }

                    // Shifts the history one place so index 0 can take the current position.
                    for (int k = positionHistory.length - 1; k > 0; k--) {
                        positionHistory[k] = positionHistory[k - 1];
                    }

                    positionHistory[0] = GameCanvas.pointerY[0];
                    if (followDrag) {
                        // The target follows the finger and is then clamped to the range.
                        scrollY -= delta;
                    }

                    if (scrollY < 0) {
                        scrollY = 0;
                    }

                    if (scrollY > maxScrollY) {
                        scrollY = maxScrollY;
                    }

                    // The drawn offset moves too, at half speed once it is already past an edge,
                    // and is not clamped here, so the view stretches beyond its end with
                    // resistance.
                    if (drawY < 0 || drawY > maxScrollY) {
                        delta /= 2;
                    }

                    if (followDrag) {
                        drawY -= delta;
                    }
                }
            }

            if (GameCanvas.pointerReleased[0] && touching) {
                int velocity = GameCanvas.pointerY[0] - positionHistory[0];
                // Consumes the release so later code in this frame does not see it again.
                GameCanvas.pointerReleased[0] = false;

                // Tap: little motion in the last frame and since the press. The drawn offset
                // becomes the target, so the view stops where it is. After a hold, pressStart is
                // -1000, so the distance test fails for any pointer value above -980 and the hold
                // branch below reports the selection.
                if (Math.abs(velocity) < 20
                        && Math.abs(GameCanvas.pointerY[0] - pressStart) < 20
                        && !wasFlicking) {
                    fling = 0;
                    scrollY = drawY;
                    pressStart = -1000;
                    if (columns > 1) {
                        int row = (scrollY + GameCanvas.pointerY[0] - viewY) / cellSize;
                        int col = (scrollX + GameCanvas.pointerX[0] - viewX) / cellSize;
                        selectedIndex = row * columns + col;
                    } else {
                        selectedIndex = (scrollY + GameCanvas.pointerY[0] - viewY) / cellSize;
                    }
                    // past an edge the target goes back to the bound and animate eases back to it
                    if (scrollY < 0) {
                        scrollY = 0;
                    } else if (scrollY > maxScrollY) {
                        scrollY = maxScrollY;
                    }
                    heldFrames = 0;
                    tapped = true;
                } else if (selectedIndex != -1 && heldFrames > 5) {
                    heldFrames = 0;
                    tapped = true;
                } else if (selectedIndex == -1) {
                    if (drawY < 0) {
                        scrollY = 0;
                    } else if (drawY > maxScrollY) {
                        scrollY = maxScrollY;
                    } else {
                        // The three steps sum to the current position minus positionHistory[2].
                        // Beyond ±10 the fling is a fixed ±1000, opposite to the finger: a
                        // downward move of 15 gives -1000, and scrollY then drops 10, 9, 8, 7… per
                        // animate call.
                        int recentMove = GameCanvas.pointerY[0] - positionHistory[0];
                        recentMove += positionHistory[0] - positionHistory[1];
                        recentMove += positionHistory[1] - positionHistory[2];
                        int flingStep;
                        if (recentMove > 10) {
                            flingStep = 10;
                        } else if (recentMove < -10) {
                            flingStep = -10;
                        } else {
                            flingStep = 0;
                        }
                        fling = -flingStep * 100;
                    }
                }

                // The touch ends here in every branch, and the hold counter restarts.
                touching = false;
                heldFrames = 0;
                GameCanvas.pointerReleased[0] = false;
            }

            // The index keeps the last selection until the next press sets -1 or movement cancels
            // it.
            TouchResult result = new TouchResult();
            result.index = selectedIndex;
            result.tapped = tapped;
            result.touching = touching;
            return result;
        }
        
        // Horizontal layout: the same steps on x with a single row, so the index is the column
        // alone, and a drag always moves both offsets.
        tapped = false;
        if (GameCanvas.pointerPressed[0]) {
            if (!touching && GameCanvas.isTouchIn(viewX, viewY, viewWidth, viewHeight, 0)) {
                for (int i = 0; i < positionHistory.length; i++) {
                    positionHistory[i] = GameCanvas.pointerX[0];
                }
                pressStart = GameCanvas.pointerX[0];
                touching = true;
                selectedIndex = -1;
                wasFlicking = fling != 0;
                fling = 0;
            } else if (touching) {
                heldFrames++;

                if (heldFrames > 5 && pressStart == GameCanvas.pointerX[0] && !wasFlicking) {
                    pressStart = -1000;

                    selectedIndex = (scrollX + GameCanvas.pointerX[0] - viewX) / cellSize;
                }

                int delta;
                if ((delta = GameCanvas.pointerX[0] - positionHistory[0]) != 0
                        && selectedIndex != -1) {
                    selectedIndex = -1;
                }

                for (int k = positionHistory.length - 1; k > 0; k--) {
                    positionHistory[k] = positionHistory[k - 1];
                }

                positionHistory[0] = GameCanvas.pointerX[0];
                
                scrollX -= delta;

                if (scrollX < 0) {
                    scrollX = 0;
                }

                if (scrollX > maxScrollX) {
                    scrollX = maxScrollX;
                }

                if (drawX < 0 || drawX > maxScrollX) {
                    delta /= 2;
                }

                
                drawX -= delta;
            }
        }

        if (GameCanvas.pointerReleased[0] && touching) {
            int velocity = GameCanvas.pointerX[0] - positionHistory[0];
            GameCanvas.pointerReleased[0] = false;

            if (Math.abs(velocity) < 20
                    && Math.abs(GameCanvas.pointerX[0] - pressStart) < 20
                    && !wasFlicking) {
                fling = 0;
                
                
                    scrollX = drawX;
                    pressStart = -1000;
                    // Column hit test: scrollX 50, pointerX 90, viewX 20 and cellSize 40 give (50
                    // + 90 - 20) / 40 = 3.
                    selectedIndex = (scrollX + GameCanvas.pointerX[0] - viewX) / cellSize;
                    if (scrollX < 0) {
                        scrollX = 0;
                    } else if (scrollX > maxScrollX) {
                        scrollX = maxScrollX;
                    }
                

                heldFrames = 0;
                tapped = true;
            } else if (selectedIndex != -1 && heldFrames > 5) {
                heldFrames = 0;
                tapped = true;
            } else if (selectedIndex == -1) {
                if (drawX < 0) {
                    scrollX = 0;
                } else if (drawX > maxScrollX) {
                    scrollX = maxScrollX;
                } else {
                    int recentMove = GameCanvas.pointerX[0] - positionHistory[0];
                    recentMove += positionHistory[0] - positionHistory[1];
                    recentMove += positionHistory[1] - positionHistory[2];
                    int flingStep;
                    if (recentMove > 10) {
                        flingStep = 10;
                    } else if (recentMove < -10) {
                        flingStep = -10;
                    } else {
                        flingStep = 0;
                    }
                    fling = -flingStep * 100;
                }
            }

            touching = false;
            heldFrames = 0;
            GameCanvas.pointerReleased[0] = false;
        }

            TouchResult result = new TouchResult();
            result.index = selectedIndex;
            result.tapped = tapped;
            result.touching = touching;
            return result;
        
    }

    /**
     * Meant to run once per frame after handleInput; it applies the fling to the target and eases
     * the drawn offset toward it, and both steps wait while a touch is held.
     */
    public final void animate() {
        if (GameCanvas.isTouchIn(viewX, viewY, viewWidth, viewHeight, 0)
                && GameCanvas.isTapNearStart()
                && !tapped) {
            tapped = true;
        }

        if (fling != 0 && !touching) {
            if (vertical) {
                // While in range, the drawn offset jumps with the target, so fling motion is not
                // eased; at a bound only the target is clamped, and the easing below pulls the
                // drawn offset there.
                scrollY += fling / 100;
                if (scrollY < 0) {
                    scrollY = 0;
                } else if (scrollY > maxScrollY) {
                    scrollY = maxScrollY;
                } else {
                    drawY = scrollY;
                }
            } else {
                scrollX += fling / 100;
                if (scrollX < 0) {
                    scrollX = 0;
                } else if (scrollX > maxScrollX) {
                    scrollX = maxScrollX;
                } else {
                    drawX = scrollX;
                }
            }

            // Decays by a tenth per call and stops below one pixel per frame, so a fling of 1000
            // lasts 22 calls, ending at 105 which becomes 94 and then 0.
            fling = fling * 9 / 10;
            if (fling < 100 && fling > -100) {
                fling = 0;
            }
        }

        // Ease the drawn offset toward the scroll target in 1/16 fixed-point steps.
        if (drawX != scrollX && !touching) {
            // Precedence makes this (scrollY - drawY) << 2, and the velocity is in 1/16 pixels, so
            // each frame covers about a quarter of the gap. Because &= 15 keeps only the fraction,
            // no momentum builds: a gap of 100 moves 25 and leaves 0, then a gap of 75 moves 18
            // and leaves 12. A gap of 1 closes once four frames add up to 16.
            forceX = scrollX - drawX << 2;
            velocityX += forceX;
            drawX += velocityX >> 4;
            velocityX &= 15;
        }

        // Same easing on y.
        if (drawY != scrollY && !touching) {
            forceY = scrollY - drawY << 2;
            velocityY += forceY;
            drawY += velocityY >> 4;
            velocityY &= 15;
        }
    }

    /**
     * size is the item count, laid out in rows of columns when columns is above 1; the scroll range
     * is total content length minus the view length, at least 0. A horizontal configure leaves
     * maxScrollY as before.
     */
    public final void configure(int size, int cellWidth, int x, int y, int width, int height,
            boolean vertical, int columns) {
        this.viewX = x;
        this.viewY = y;
        // cellSize divides every hit test in handleInput, so it must not be zero when a selection
        // is made.
        this.cellSize = cellWidth;
        this.itemCount = size;
        this.viewWidth = width;
        this.viewHeight = height;
        this.vertical = vertical;
        this.columns = columns;
        if (vertical) {
            // Rows round up: 10 items in 3 columns give 4 rows, and with cellWidth 40 and height
            // 120 the range is 160 - 120 = 40. Columns are ignored for the horizontal range.
            this.maxScrollY = (columns > 1 ? (size + columns - 1) / columns : size) * cellWidth - height;
        } else {
            this.maxScrollX = size * cellWidth - width;
        }
        // Content smaller than the view leaves a range of 0, which pins the target at 0.
        if (maxScrollY < 0) {
            maxScrollY = 0;
        }
        if (maxScrollX < 0) {
            maxScrollX = 0;
        }
    }

    /**
     * Sets only the target; animate then eases the drawn offset there. The vertical margin
     * subtracts two cells and the horizontal one cell: position 200, viewHeight 120 and cellSize
     * 30 give 200 - 30 = 170.
     */
    public final void centerOn(int position) {
        if (vertical) {
            scrollY = position - (viewHeight - (cellSize << 1)) / 2;
            if (scrollY < 0) {
                scrollY = 0;
            }
            if (scrollY > maxScrollY) {
                scrollY = maxScrollY;
            }
        } else {
            scrollX = position - (viewWidth - cellSize) / 2;
            if (scrollX < 0) {
                scrollX = 0;
            }
            if (scrollX > maxScrollX) {
                scrollX = maxScrollX;
            }
        }
    }

    /**
     * Always moves the vertical target: a positive direction advances one cell, a negative one
     * goes back 20, and zero leaves it; the result is clamped.
     */
    public final void scrollBy(int direction) {
        if (direction > 0) {
            scrollY += cellSize;
        } else if (direction < 0) {
            scrollY -= 20;
        }

        if (scrollY < 0) {
            scrollY = 0;
        }

        if (scrollY > maxScrollY) {
            scrollY = maxScrollY;
        }
    }

    public final void setPanel(int x, int y, int length, int color) {
        this.panelX = x;
        this.panelY = y;
        this.trackLength = length;
        this.trackColor = color;
        // The travel is the track minus the thumb height, which drawScrollBar draws as rowHeight.
        this.barLength = trackLength - GameCanvas.rowHeight;
    }

    /**
     * Draws a vertical track of trackLength with rounded end caps and a thumb at barOffset, in
     * trackColor.
     */
    public final void drawScrollBar(ScaledGraphics graphics) {
        graphics.setColor(trackColor);
        // The caps are three pixels wide, set one pixel inside the side lines, which rounds the
        // ends.
        graphics.fillRect(panelX - 2, panelY - 1, 3, 1);
        graphics.fillRect(panelX - 3, panelY, 1, trackLength - 1);
        graphics.fillRect(panelX + 1, panelY, 1, trackLength - 1);
        graphics.fillRect(panelX - 2, panelY + trackLength - 1, 3, 1);
        // The thumb fills the three columns between the side lines.
        graphics.fillRect(panelX - 2, panelY + barOffset, 3, GameCanvas.rowHeight);
    }

    public final void setBarOffset(int value, int max) {
        // Scales value in 0..max onto 0..barLength: 5 of 10 on a travel of 80 gives 40. A max of 0
        // throws ArithmeticException.
        barOffset = value * barLength / max;
    }
}
