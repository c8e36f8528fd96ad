/*
 * Turns single-pointer touch input into a scroll offset for a list or grid and eases the drawn
 * offset toward it. Each frame updateScroll follows drags, detects taps and long presses and
 * starts flings, animate advances the fling and eases the view, and clipArea or clipToBounds
 * prepare the graphics before content is drawn. Only one axis is live: in horizontal mode the
 * primary offset follows pointer X, otherwise the secondary offset follows pointer Y. configure
 * must run first, since item indices divide by itemSize.
 */
package game10;

import game10.code.main.GameMain;

// Vertical/horizontal scrolling list with touch drag, fling, smooth easing,
// and optional grid layout (columns).
public final class Scroller
{
	/**
	 * Targets are where content comes to rest and stay within 0..max; views are what is drawn and
	 * may overshoot during a drag.
	 */
	private int targetSecondary;
	public int targetPrimary;
	private int viewSecondary;
	private int viewPrimary;
	private int accelSecondary;
	private int accelPrimary;
	private int velSecondary;
	private int velPrimary;
	public int areaLeft;
	public int areaTop;
	public int areaRight;
	public int areaBottom;
	private int maxSecondary;
	public int maxPrimary;
	private int dragFrames;
	/**
	 * Pointer position at press; -1000 marks it used by a long press or tap.
	 */
	private int anchorValue;
	/**
	 * Last three pointer samples on the live axis, newest first.
	 */
	private int[] touchHistory = new int[3];
	private boolean dragging;
	public boolean wasFlinging;
	private int flingVelocity;
	public int selectedIndex;
	private int itemSize;
	public int rowCount;
	private int columnCount;
	private boolean horizontal = true;
	private boolean trackDrag = true;
	private boolean tapped;
	private int itemX;
	private int itemY;
	private int itemWidth;
	private int itemColor;
	private int highlightY;
	private int baseWidth;

	public final void reset() {
		targetSecondary = 0;
		targetPrimary = 0;
		viewSecondary = 0;
		viewPrimary = 0;
		accelSecondary = 0;
		accelPrimary = 0;
		velSecondary = 0;
		velPrimary = 0;
		maxSecondary = 0;
		maxPrimary = 0;
		areaRight = 0;
		areaBottom = 0;
	}
	/**
	 * Clips one pixel short at the bottom, returns the origin to zero, then shifts it by minus the
	 * view offsets so content drawn in list coordinates appears scrolled.
	 */
	public final void clipArea(ScaledGraphics g, int x, int y, int w, int h) {
		g.setClip(x, y, w, h-1);
		g.translate(-g.getOriginX(), -g.getOriginY());
		g.translate(-viewSecondary, -viewPrimary);
	}
	public final void clipToBounds(ScaledGraphics g) {
		g.setClip(areaLeft+1, areaTop+1, areaRight-2, areaBottom-2);
		g.translate(-g.getOriginX(), -g.getOriginY());
		g.translate(-viewSecondary, -viewPrimary);
	}
	/**
	 * Horizontal and vertical branches mirror each other. A press inside the area starts a drag
	 * and records whether a fling was running, so a touch that stops a fling doesn't select.
	 */
	public final ScrollResult updateScroll() {
		if (horizontal) {
			int left = areaLeft;
			int top = areaTop;
			int right = areaRight;
			int bottom = areaBottom;
			boolean clicked = false;
			if (GameMain.pointerPressed[0]) {
				if (!dragging && GameMain.hitTest(left, top, right, bottom, 0))	{
					for (int i = 0; i < touchHistory.length; i++) {
						touchHistory[i] = GameMain.pointerX[0];
					}
					anchorValue = GameMain.pointerX[0];
					dragging = true;
					selectedIndex = -1;
					wasFlinging = flingVelocity != 0;
					flingVelocity = 0;
				} else if (dragging) {
					dragFrames++;
					// Long press: over 5 held frames still at the anchor selects the item under
					// the pointer, once. Index = (offset + pointer - edge) / itemSize, e.g. (60 +
					// 130 - 10) / 40 = 4; grids use row * columnCount + col.
					if (dragFrames > 5 && anchorValue == GameMain.pointerX[0] && !wasFlinging) {
						anchorValue = -1000;
						if (columnCount > 1) {
							int row = (targetPrimary + GameMain.pointerX[0] - top) / itemSize;
							int col = (targetSecondary + GameMain.pointerY[0] - left) / itemSize;
							selectedIndex = row * columnCount + col;
						} else {
							selectedIndex = (targetPrimary + GameMain.pointerX[0] - top) / itemSize;
						}
					}
					int dx;
					if (((dx = GameMain.pointerX[0] - touchHistory[0]) != 0) && (selectedIndex != -1)) {
						selectedIndex = -1;
					}
					for (int i = touchHistory.length - 1; i > 0; i--) {
						touchHistory[i] = touchHistory[i - 1];
					}
					touchHistory[0] = GameMain.pointerX[0];
					// The target follows the finger and is clamped; the view follows unclamped at
					// half speed once outside the bounds, an overshoot that animate pulls back.
					if (trackDrag) {
						targetPrimary -= dx;
					}
					if (targetPrimary < 0) {
						targetPrimary = 0;
					}
					if (targetPrimary > maxPrimary) {
						targetPrimary = maxPrimary;
					}
					if (viewPrimary < 0 || viewPrimary > maxPrimary) {
						dx /= 2;
					}
					if (trackDrag) {
						viewPrimary -= dx;
					}
				}
			}
			// Small movement (under 20 from the last sample and the anchor) without a stopped
			// fling is a tap; a long-press selection is reported as a click; otherwise the list
			// snaps back or flings. Clearing the release flag keeps other code from reacting to
			// it.
			if (GameMain.pointerReleased[0] && dragging) {
				int dx = GameMain.pointerX[0] - touchHistory[0];
				GameMain.pointerReleased[0] = false;
				if (Math.abs(dx) < 20 && Math.abs(GameMain.pointerX[0] - anchorValue) < 20 && !wasFlinging) {
					flingVelocity = 0;
					targetPrimary = viewPrimary;
					anchorValue = -1000;
					if (columnCount > 1)
					{
						int row = (targetPrimary + GameMain.pointerX[0] - top) / itemSize;
						int col = (targetSecondary + GameMain.pointerY[0] - left) / itemSize;
						selectedIndex = row * columnCount + col;
					}
					else
					{
						selectedIndex = (targetPrimary + GameMain.pointerX[0] - top) / itemSize;
					}
					dragFrames = 0;
					clicked = true;
				} else if (selectedIndex != -1 && dragFrames > 5) {
					dragFrames = 0;
					clicked = true;
				} else if (selectedIndex == -1 && !wasFlinging) {
					if (viewPrimary < 0) {
						targetPrimary = 0;
					} else if (viewPrimary > maxPrimary) {
						targetPrimary = maxPrimary;
					} else {
						// Sum of three deltas equals pointer minus touchHistory[2]; beyond 10
						// either way it becomes a fling of 1000 in the opposite sign, so content
						// keeps moving as the finger went.
						int vel = (GameMain.pointerX[0] - touchHistory[0]) + (touchHistory[0] - touchHistory[1]) + (touchHistory[1] - touchHistory[2]);
						int dir;
						if (vel > 10) {
							dir = 10;
						} else {
							dir = vel < -10 ? -10 : 0;
						}
						flingVelocity = dir * -100;
					}
				}
				dragging = false;
				dragFrames = 0;
				GameMain.pointerReleased[0] = false;
			}
			ScrollResult result = new ScrollResult();
			result.selectedIndex = selectedIndex;
			result.tapped = clicked;
			result.dragging = dragging;
			return result;
		}
		int left = areaLeft;
		int top = areaTop;
		int right = areaRight;
		int bottom = areaBottom;
		boolean clicked = false;
		if (GameMain.pointerPressed[0]) {
			if (!dragging && GameMain.hitTest(left, top, right, bottom, 0))	{
				for (int i = 0; i < touchHistory.length; i++) {
					touchHistory[i] = GameMain.pointerY[0];
				}
				anchorValue = GameMain.pointerY[0];
				dragging = true;
				selectedIndex = -1;
				wasFlinging = flingVelocity != 0;
				flingVelocity = 0;
			} else if (dragging) {
				dragFrames++;
				if (dragFrames > 5 && anchorValue == GameMain.pointerY[0] && !wasFlinging) {
					anchorValue = -1000;
					selectedIndex = (targetSecondary + GameMain.pointerY[0] - left) / itemSize;
				}
				int dy;
				if (((dy = GameMain.pointerY[0] - touchHistory[0]) != 0) && (selectedIndex != -1)) {
					selectedIndex = -1;
				}
				for (int i = touchHistory.length - 1; i > 0; i--) {
					touchHistory[i] = touchHistory[i - 1];
				}
				touchHistory[0] = GameMain.pointerY[0];
				targetSecondary -= dy;
				if (targetSecondary < 0) {
					targetSecondary = 0;
				}
				if (targetSecondary > maxSecondary) {
					targetSecondary = maxSecondary;
				}
				if (viewSecondary < 0 || viewSecondary > maxSecondary) {
					dy /= 2;
				}
				viewSecondary -= dy;
			}
		}
		if (GameMain.pointerReleased[0] && dragging) {
			int dy = GameMain.pointerY[0] - touchHistory[0];
			GameMain.pointerReleased[0] = false;
			if (Math.abs(dy) < 20 && Math.abs(GameMain.pointerY[0] - anchorValue) < 20 && !wasFlinging) {
				flingVelocity = 0;
				targetSecondary = viewSecondary;
				anchorValue = -1000;
				selectedIndex = (targetSecondary + GameMain.pointerY[0] - left) / itemSize;
				dragFrames = 0;
				clicked = true;
			} else if (selectedIndex != -1 && dragFrames > 5) {
				dragFrames = 0;
				clicked = true;
			} else if (selectedIndex == -1 && !wasFlinging) {
				if (viewSecondary < 0) {
					targetSecondary = 0;
				} else if (viewSecondary > maxSecondary) {
					targetSecondary = maxSecondary;
				} else {
					int vel = (GameMain.pointerY[0] - touchHistory[0]) + (touchHistory[0] - touchHistory[1]) + (touchHistory[1] - touchHistory[2]);
					int dir;
					if (vel > 10) {
						dir = 10;
					} else {
						dir = vel < -10 ? -10 : 0;
					}
					flingVelocity = dir * -100;
				}
			}
			dragging = false;
			dragFrames = 0;
			GameMain.pointerReleased[0] = false;
		}
		ScrollResult result = new ScrollResult();
		result.selectedIndex = selectedIndex;
		result.tapped = clicked;
		result.dragging = dragging;
		return result;
	}
	/**
	 * A fling moves the target by flingVelocity / 100 and, while in range, the view too; it loses
	 * a tenth per frame and stops below 100, so 1000 moves 10, 9, 8, 7, 6, 5, 5, 4 pixels and on.
	 */
	public final void animate() {
		if (GameMain.hitTest(areaLeft, areaTop, areaRight, areaBottom, 0) && GameMain.isPointerHeld() && !tapped) {
			tapped =true;
		}
		if (flingVelocity != 0 && !dragging) {
			if (horizontal) {
				targetPrimary += flingVelocity / 100;
				if (targetPrimary < 0) {
					targetPrimary = 0;
				} else if (targetPrimary > maxPrimary) {
					targetPrimary = maxPrimary;
				} else {
					viewPrimary = targetPrimary;
				}
			} else {
				targetSecondary += flingVelocity / 100;
				if (targetSecondary < 0) {
					targetSecondary = 0;
				} else if (targetSecondary > maxSecondary) {
					targetSecondary = maxSecondary;
				} else {
					viewSecondary = targetSecondary;
				}
			}
			flingVelocity = flingVelocity * 9 / 10;
			if (flingVelocity < 100 && flingVelocity > -100) {
				flingVelocity = 0;
			}
		}
		// The gap times four is added to a velocity in sixteenths; the whole part moves the view
		// and the low 4 bits carry, covering about a quarter of the gap per frame. Target 100,
		// view 0: move 25, carry 0; then gap 75: move 18, carry 12.
		if (viewSecondary != targetSecondary && !dragging) {
			accelSecondary = targetSecondary - viewSecondary << 2;
			velSecondary += accelSecondary;
			viewSecondary += velSecondary >> 4;
			velSecondary &= 15;
		}
		if (viewPrimary != targetPrimary && !dragging) {
			accelPrimary = targetPrimary - viewPrimary << 2;
			velPrimary += accelPrimary;
			viewPrimary += velPrimary >> 4;
			velPrimary &= 15;
		}
	}
	/**
	 * Only the live axis limit is recomputed, as content length minus areaBottom or areaRight,
	 * floored at 0: 10 rows of 30 with bottom 200 give 100.
	 */
	public final void configure(int rows, int size, int left, int top, int right, int bottom, boolean horizontal, int columns) {
		this.areaLeft = left;
		this.areaTop = top;
		this.itemSize = size;
		this.rowCount = rows;
		this.areaRight = right;
		this.areaBottom = bottom;
		this.horizontal = horizontal;
		this.columnCount = columns;
		if (horizontal) {
			maxPrimary = rows * size - bottom;
		} else {
			maxSecondary = rows * size - right;
		}
		if (maxPrimary < 0) {
			maxPrimary = 0;
		}
		if (maxSecondary < 0) {
			maxSecondary = 0;
		}
	}
	/**
	 * index is a pixel offset placed near the area's middle: index 300, areaBottom 200, itemSize
	 * 30 give 230 before clamping.
	 */
	public final void centerOn(int index) {
		if (horizontal) {
			targetPrimary = index - (areaBottom - (itemSize << 1)) / 2;
			if (targetPrimary < 0) {
				targetPrimary = 0;
			}
			if (targetPrimary > maxPrimary) {
				targetPrimary = maxPrimary;
			}
		} else {
			targetSecondary = index - (areaRight - itemSize) / 2;
			if (targetSecondary < 0) {
				targetSecondary = 0;
			}
			if (targetSecondary > maxSecondary) {
				targetSecondary = maxSecondary;
			}
		}
	}
	/**
	 * Forward steps one item, back steps 20 pixels.
	 */
	public final void scrollBy(int direction) {
		if (direction > 0) {
			targetPrimary += itemSize;
		} else if (direction < 0) {
			targetPrimary -= 20;
		}
		if (targetPrimary < 0) {
			targetPrimary = 0;
		}
		if (targetPrimary > maxPrimary) {
			targetPrimary = maxPrimary;
		}
	}
	/**
	 * baseWidth is the track length minus the thumb length cellSize, keeping the thumb inside the
	 * track.
	 */
	public final void setItemRect(int x, int y, int w, int color) {
		itemX = x;
		itemY = y;
		itemWidth = w;
		itemColor = color;
		baseWidth = w - GameMain.cellSize;
	}
	public final void drawItem(ScaledGraphics g) {
		g.setColor(itemColor);
		g.fillRect(itemX - 2, itemY - 1, 3, 1);
		g.fillRect(itemX - 3, itemY, 1, itemWidth - 1);
		g.fillRect(itemX + 1, itemY, 1, itemWidth - 1);
		g.fillRect(itemX - 2, itemY + itemWidth - 1, 3, 1);
		g.fillRect(itemX - 2, itemY + highlightY, 3, GameMain.cellSize);
	}
	/**
	 * Current 5 of total 10 on a 100-pixel track with cellSize 10 gives 45; total must be nonzero.
	 */
	public final void computeHighlight(int current, int total) {
		highlightY = current * baseWidth / total;
	}
}
