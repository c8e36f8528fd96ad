/*
 * Turns single-finger drags into scrolling for a list, grid or horizontal strip, with tap and hold
 * selection and momentum. configure() sets the view rectangle, item size and scroll limit;
 * updateScroll() reads touch input each frame to move the target offset, pick items and start
 * flings; animate() then applies fling speed and eases the drawn offset toward the target.
 * drawOutline() and drawInset() clip and translate the graphics by the drawn offset so content is
 * drawn scrolled.
 */
package game4;

import game4.code.main.GameMain;

public final class ScrollController {
	/**
	 * scrollX/scrollY are target offsets clamped to the limits; restX/restY are the offsets used
	 * for drawing, eased toward the target in animate() with fracX/fracY holding leftover
	 * sixteenths between frames.
	 */
	private int scrollX,
	 restX,
	 restY,
	 velX,
	 velY,
	 fracX,
	 fracY;
	public int scrollY;
	public int originX,
	 originY,
	 viewWidth,
	 viewHeight,
	 maxScrollY;
	private int maxScrollX;
	private int holdTicks,
	 lastSample;
	/**
	 * Last three touch positions on the scroll axis, newest first, used for per-frame movement and
	 * fling speed.
	 */
	private int[] sampleHistory;
	private boolean pressed;
	public boolean flinging;
	/**
	 * Fling speed in hundredths of a pixel per frame; animate() adds flingSpeed / 100.
	 */
	private int flingSpeed;
	public int selectedIndex;
	private int itemSize, // vertical == row height, horizontal == col width
	 columnCount;
	public int itemCount;
	private boolean vertical, followFinger, wasTapped;
	private int cursorX,
	 cursorY,
	 cursorWidth,
	 cursorHeight,
	 cursorOffset,
	 cursorSpan;

	public ScrollController() {
		sampleHistory = new int[3];
		vertical = true;
		followFinger = true;
	}

	/**
	 * Only offsets, limits and view size are zeroed; item size, counts and origin stay, so
	 * configure() must run again before scrolling.
	 */
	public final void resetScroll() {
		scrollX = scrollY = restX = restY = velX = velY = fracX = fracY = 0;
		maxScrollX = maxScrollY = 0;
		viewWidth = viewHeight = 0;
	}

	public final void drawOutline(ScaledGraphics g, int x,
	 int y, int width, int height) {
		// Existing translation is cancelled before shifting by the drawn offset, so callers can
		// draw content in unscrolled coordinates.
		g.setClip(x, y, width, height - 1);
		g.translate(-g.getOffsetX(), -g.getOffsetY());
		g.translate(-restX, -restY);
	}

	public final void drawInset(ScaledGraphics g) {
		g.setClip(originX + 1, originY + 1, viewWidth - 2, viewHeight - 2);
		g.translate(-g.getOffsetX(), -g.getOffsetY());
		g.translate(-restX, -restY);
	}

	public final ScrollResult updateScroll() {
		int oi, oj;
		// oi is the view origin on the scroll axis and oj on the cross axis.
		if (vertical) {
			oi = originY;
			oj = originX;
			int height = viewHeight;
			int width = viewWidth;
			boolean tapped = false;
			if (GameMain.touchDown[0]) {
				// A press must begin inside the view; it seeds the history, clears selection, and
				// records whether a fling was running so that press is never treated as a tap.
				if (!pressed && GameMain.touchInRect(oj, oi, width, height, 0)) {
					for (int i = 0; i < sampleHistory.length; i++) {
						sampleHistory[i] = GameMain.touchY[0];
					}
					lastSample = GameMain.touchY[0];
					pressed = true;
					selectedIndex = -1;
					flinging = flingSpeed != 0;
					flingSpeed = 0; // stop fling!
				} else if (pressed) {
					holdTicks++;
					// Holding still for more than 5 ticks selects the item under the finger;
					// lastSample becomes -1000 so this fires once per hold. Example: scrollY 100,
					// touch y 130, origin 50, item size 40 gives (100 + 130 - 50) / 40 = 4.
					if (holdTicks > 5 && lastSample == GameMain.touchY[0] && !flinging) {
						lastSample = -1000;
						if (columnCount > 1) { // grid has selector too!
							int row = (scrollY + GameMain.touchY[0] - oi) / itemSize;
							int col = (scrollX + GameMain.touchX[0] - oj) / itemSize;
							selectedIndex = (row * columnCount) + col;
						} else {
							selectedIndex = (scrollY + GameMain.touchY[0] - oi) / itemSize;
						}
					}
					int move = GameMain.touchY[0] - sampleHistory[0];
					if (move != 0 && selectedIndex != -1) {
						selectedIndex = -1; // deselect!
					}
					for (int i = sampleHistory.length - 1; i > 0; i--) {
						sampleHistory[i] = sampleHistory[i - 1];
					}
					sampleHistory[0] = GameMain.touchY[0];
					if (followFinger) {
						// The target is clamped to 0..maxScrollY while restY follows the finger
						// unclamped, at half speed once outside the range, giving an overscroll
						// that animate() pulls back.
						scrollY -= move;
					}
					if (scrollY < 0) {
						scrollY = 0;
					}
					if (scrollY > maxScrollY) {
						scrollY = maxScrollY;
					}
					if (restY < 0 || restY > maxScrollY) {
						move /= 2;
					}
					if (followFinger) {
						restY -= move;
					}
				}
			} // if touchdown
			if (GameMain.touchReleased[0] && pressed) {
				int move = GameMain.touchY[0] - sampleHistory[0];
				// The release is consumed so other handlers do not act on it too.
				GameMain.touchReleased[0] = false;
				// A release within 20 pixels of both the previous sample and the press point, with
				// no fling interrupted, is a tap: the target snaps to the drawn offset and the
				// item under the finger is selected.
				if (Math.abs(move) < 20 && Math.abs(GameMain.touchY[0] - lastSample) < 20 && !flinging) {
					flingSpeed = 0;
					scrollY = restY;
					lastSample = -1000;
					if (columnCount > 1) {
						int row = (scrollY + GameMain.touchY[0] - oi) / itemSize;
						int col = (scrollX + GameMain.touchX[0] - oj) / itemSize;
						selectedIndex = (row * columnCount) + col;
					} else {
						selectedIndex = (scrollY + GameMain.touchY[0] - oi) / itemSize;
					}
					holdTicks = 0;
					tapped = true;
				} else if (selectedIndex != -1 && holdTicks > 5) {
					holdTicks = 0;
					tapped = true;
				} else if (selectedIndex == -1 && !flinging) {
					if (restY < 0) {
						scrollY = 0;
					} else if (restY > maxScrollY) {
						scrollY = maxScrollY;
					} else {
						int speed = (GameMain.touchY[0] - sampleHistory[0])
						 + (sampleHistory[0] - sampleHistory[1]) + (sampleHistory[1] - sampleHistory[2]);
						int sign;
						if (speed > 10) {
							sign = 10;
						} else if (speed < -10) {
							sign = -10;
						} else {
							sign = 0;
						}
						flingSpeed = -sign * 100;
					}
				}
				pressed = false;
				holdTicks = 0;
				GameMain.touchReleased[0] = false;
			}
			ScrollResult result = new ScrollResult();
			result.selectedIndex = selectedIndex;
			result.tapped = tapped;
			result.pressed = pressed;
			return result;
		} // vertical==true
		// Horizontal mode repeats the vertical logic on x, with no grid case and the finger always
		// followed.
		oi = originX;
		oj = originY;
		int height = viewHeight;
		int width = viewWidth;
		boolean tapped = false;
		if (GameMain.touchDown[0]) {
			if (!pressed && GameMain.touchInRect(oi, oj, width, height, 0)) {
				for (int i = 0; i < sampleHistory.length; i++) {
					sampleHistory[i] = GameMain.touchX[0];
				}
				lastSample = GameMain.touchX[0];
				pressed = true;
				selectedIndex = -1;
				flinging = flingSpeed != 0;
				flingSpeed = 0; // stop fling!

			} else if (pressed) {
				holdTicks++;
				if (holdTicks > 5 && lastSample == GameMain.touchX[0] && !flinging) {
					lastSample = -1000;
					selectedIndex = (scrollX + GameMain.touchX[0] - oi) / itemSize;
				}
				int move = GameMain.touchX[0] - sampleHistory[0];
				if (move != 0 && selectedIndex != -1) {
					selectedIndex = -1; // deselect!
				}
				for (int i = sampleHistory.length - 1; i > 0; i--) {
					sampleHistory[i] = sampleHistory[i - 1];
				}
				sampleHistory[0] = GameMain.touchX[0];
				scrollX -= move;
				if (scrollX < 0) {
					scrollX = 0;
				}
				if (scrollX > maxScrollX) {
					scrollX = maxScrollX;
				}
				if (restX < 0 || restX > maxScrollX) {
					move /= 2;
				}
				restX -= move;
			}
		}
		if (GameMain.touchReleased[0] && pressed) {
			int move = GameMain.touchX[0] - sampleHistory[0];
			GameMain.touchReleased[0] = false;
			if (Math.abs(move) < 20 && Math.abs(GameMain.touchX[0] - lastSample) < 20 && !flinging) {
				flingSpeed = 0;
				scrollX = restX;
				lastSample = -1000;
				selectedIndex = (scrollX + GameMain.touchX[0] - oi) / itemSize;
				holdTicks = 0;
				tapped = true;
			} else if (selectedIndex != -1 && holdTicks > 5) {
				holdTicks = 0;
				tapped = true;
			} else if (selectedIndex == -1 && !flinging) {
				if (restX < 0) {
					scrollX = 0;
				} else if (restX > maxScrollX) {
					scrollX = maxScrollX;
				} else {
					int speed = (GameMain.touchX[0] - sampleHistory[0])
					 + (sampleHistory[0] - sampleHistory[1]) + (sampleHistory[1] - sampleHistory[2]);
					int sign;
					if (speed > 10) {
						sign = 10;
					} else if (speed < -10) {
						sign = -10;
					} else {
						sign = 0;
					}
					flingSpeed = -sign * 100;
				}
			}
			pressed = false;
			holdTicks = 0;
			GameMain.touchReleased[0] = false;
		}
		ScrollResult result = new ScrollResult();
		result.selectedIndex = selectedIndex;
		result.tapped = tapped;
		result.pressed = pressed;
		return result;
	}

	public final void animate() {
		if (GameMain.touchInRect(originX, originY, viewWidth, viewHeight, 0) && GameMain.isTouchEnded() && !wasTapped) {
			wasTapped = true;
		}
		// A fling moves the target by flingSpeed / 100 each frame, and the drawn offset copies it
		// only while inside the range; speed keeps nine tenths each frame and stops below 100, so
		// 1000 moves 10, 9, 8, 7, 6, 5... pixels.
		if (flingSpeed != 0 && !pressed) {
			if (vertical) {
				scrollY += (flingSpeed / 100);
				if (scrollY < 0) {
					scrollY = 0;
				} else if (scrollY > maxScrollY) {
					scrollY = maxScrollY;
				} else {
					restY = scrollY;
				}
			} else {
				scrollX += (flingSpeed / 100);
				if (scrollX < 0) {
					scrollX = 0;
				} else if (scrollX > maxScrollX) {
					scrollX = maxScrollX;
				} else {
					restX = scrollX;
				}
			}
			flingSpeed = flingSpeed * 9 / 10;
			if (flingSpeed < 100 && flingSpeed > -100) {
				flingSpeed = 0;
			}
		}
		// Each frame the drawn offset closes a quarter of the gap: the gap times 4 is added in
		// sixteenths, whole pixels move restX and the remainder stays in fracX. A gap of 40 adds
		// 160, moving restX by 10.
		if (restX != scrollX && !pressed) {
			velX = scrollX - restX << 2;
			fracX += velX;
			restX += fracX >> 4;
			fracX &= 0x0f;
		}
		if (restY != scrollY && !pressed) {
			velY = scrollY - restY << 2;
			fracY += velY;
			restY += fracY >> 4;
			fracY &= 0x0f;
		}
	}

	public final void configure(int count, int size, int x,
	 int y, int width, int height, boolean isVertical,
	 int columns) {
		originX = x;
		originY = y;
		itemSize = size;
		itemCount = count;
		viewWidth = width;
		viewHeight = height;
		vertical = isVertical;
		columnCount = columns;
		// Only the scroll-axis limit is recomputed, as content length minus view length, floored
		// at 0; 10 rows of 40 in a 300-high view give maxScrollY 100.
		if (isVertical) {
			maxScrollY = count * size - height;
		} else {
			maxScrollX = count * size - width;
		}
		if (maxScrollY < 0) {
			maxScrollY = 0;
		}
		if (maxScrollX < 0) {
			maxScrollX = 0;
		}
	}

	public final void centerOn(int targetY) {
		if (vertical) {
			// Vertical mode leaves two item heights out of the view before centring, horizontal
			// mode one item width. Example: viewHeight 300 and itemSize 40 place scrollY at
			// targetY - 110, then clamp.
			scrollY = targetY - (viewHeight - (itemSize << 1)) / 2;
			if (scrollY < 0) {
				scrollY = 0;
			}
			if (scrollY > maxScrollY) {
				scrollY = maxScrollY;
			}
		} else { // horizontal
			scrollX = targetY - (viewWidth - itemSize) / 2;
			if (scrollX < 0) {
				scrollX = 0;
			}
			if (scrollX > maxScrollX) {
				scrollX = maxScrollX;
			}
		}
	}

	public final void nudge(int dy) {
		// A positive dy scrolls down one item, a negative one scrolls up 20 pixels; the result is
		// clamped to 0..maxScrollY.
		if (dy > 0) {
			scrollY += itemSize;
		} else if (dy < 0) {
			scrollY -= 20;
		}
		if (scrollY < 0) {
			scrollY = 0;
		}
		if (scrollY > maxScrollY) {
			scrollY = maxScrollY;
		}
	}

	public final void setCursor(int x, int y, int width, int height) {
		cursorX = x;
		cursorY = y;
		cursorWidth = width;
		cursorHeight = height;
		// cursorSpan is the travel left for the cursor's thumb once one cell is taken out of the
		// width.
		cursorSpan = width - GameMain.cellSize;
	}

	public final void drawCursor(ScaledGraphics c) {
		c.setColor(cursorHeight);
		c.fillRect(cursorX - 2, cursorY - 1, 3, 1);
		c.fillRect(cursorX - 3, cursorY, 1, cursorWidth - 1);
		c.fillRect(cursorX + 1, cursorY, 1, cursorWidth - 1);
		c.fillRect(cursorX - 2, cursorY + cursorWidth - 1, 3, 1);
		// The thumb is one cell long and sits cursorOffset below the top of the frame.
		c.fillRect(cursorX - 2, cursorY + cursorOffset, 3, GameMain.cellSize);
	}

	public final void updateCursorOffset(int value, int maxValue) {
		// Maps value in 0..maxValue onto 0..cursorSpan; value 5 of 10 with a span of 40 gives 20.
		// maxValue must be non-zero.
		cursorOffset = value * cursorSpan / maxValue;
	}
}
