/*
 * Turns single-pointer drags inside a rectangle into scrolling of a list or grid, along one axis
 * chosen by setup. handleInput is called repeatedly, and each call counts as one frame: it tracks
 * a drag, picks an item on a tap or a hold, or starts a fling. animate then runs the fling and
 * eases the drawn offsets toward the clamped targets scrollPos and alive. drawClipped and
 * drawScrollbar apply the drawn offsets, which may overshoot during a drag. drawCursor separately
 * draws a small track with a thumb.
 */
package game9;

import game9.code.main.GameMain;

public final class ListScroller
{
  /**
   * Horizontal target position, the x-axis counterpart of scrollPos, kept within 0..maxOffsetX; it
   * also supplies the column offset for grid hits.
   */
  private int          alive;
  public int          scrollPos;
  /**
   * scrollOffsetX and scrollOffsetY are the offsets actually drawn. During a drag they follow the
   * finger past either limit, and animate later eases them back to the targets.
   */
  private int          scrollOffsetX;
  private int          scrollOffsetY;
  private int          velocityX;
  private int          velocityY;
  private int          fracX;
  private int          fracY;
  public int          areaLeft;
  private int          maxOffsetX;
  public int          areaTop;
  /**
   * areaRight and areaBottom hold the width and height passed to setup, and setClip and the scroll
   * limits use them as sizes.
   */
  public int          areaRight;
  public int          areaBottom;
  public int          maxScroll;
  /**
   * Counts handleInput calls during the current drag. More than 5 with the pointer unmoved since
   * the press turns the drag into a hold that picks an item.
   */
  private int          dragFrames;
  /**
   * Pointer coordinate on the scroll axis at the press. It is set to -1000 once an item is picked,
   * so neither the hold test nor the tap distance test can match it again.
   */
  private int          lastTouch;
  /**
   * Last three pointer samples on the scroll axis, newest first, shifted on each drag call; they
   * give the per-call delta and the fling speed on release.
   */
  private int[]        touchHistory = new int[3];
  private boolean    dragging;
  /**
   * True when the current press stopped a running fling. Such a drag cannot pick an item by tap or
   * hold, and its release starts no new fling.
   */
  public boolean      flinging;
  /**
   * Fling speed times 100: animate moves the target by flingVelocity/100 each call, then scales it
   * by 9/10 and zeroes it once it is below 100 in size.
   */
  private int          flingVelocity;
  public int          selectedIndex;
  private int          itemSize;
  public int          itemCount;
  private int          columns;
  private boolean    vertical = true;
  private boolean    followsFinger = true;
  private boolean    tapped;
  private int          cursorX;
  private int          cursorY;
  private int          cursorHeight;
  private int          cursorColor;
  private int          cursorTipOffset;
  private int          cursorBase;

  /**
   * Zeroes targets, drawn offsets, fractions and both limits, so nothing can scroll until setup
   * runs again; drag state, fling speed and selection are kept.
   */
  public final void reset()
  {
    this.alive = 0;
    this.scrollPos = 0;
    this.scrollOffsetX = 0;
    this.scrollOffsetY = 0;
    this.velocityX = 0;
    this.velocityY = 0;
    this.fracX = 0;
    this.fracY = 0;
    this.maxOffsetX = 0;
    this.maxScroll = 0;
  }

  /**
   * Clips to the box less one pixel of height, translates by minus getOffsetX and getOffsetY, then
   * by minus the drawn offsets, so later drawing at list coordinates appears scrolled.
   */
  public final void drawClipped(ScaledGraphics g, int x, int y, int w, int h)
  {
    g.setClip(x, y, w, h - 1);
    g.translate(-g.getOffsetX(), -g.getOffsetY());
    g.translate(-this.scrollOffsetX, -this.scrollOffsetY);
  }

  public final void drawScrollbar(ScaledGraphics g)
  {
    g.setClip(this.areaLeft + 1, this.areaTop + 1, this.areaRight - 2, this.areaBottom - 2);
    g.translate(-g.getOffsetX(), -g.getOffsetY());
    g.translate(-this.scrollOffsetX, -this.scrollOffsetY);
  }

  /**
   * The vertical branch works on pointerY, scrollPos and maxScroll. The horizontal branch below
   * repeats it on pointerX, alive and maxOffsetX, without grid mapping or followsFinger. Each call
   * returns a new InputResult.
   */
  public final InputResult handleInput()
  {
    if (this.vertical)
    {
      ListScroller self = this;
      int left = this.areaLeft;
      int top = self.areaTop;
      int right = self.areaRight;
      int bottom = self.areaBottom;
      if (GameMain.pointerDown[0])
      {
        // A press inside the area starts a drag and fills the history with the press point, so the
        // first delta is measured from there; after that the drag continues even outside the area.
        if (!self.dragging && GameMain.isPointerInRect(left, top, right, bottom, 0))
        {
          for (int i = 0; i < self.touchHistory.length; i++)
            self.touchHistory[i] = GameMain.pointerY[0];
          self.lastTouch = GameMain.pointerY[0];
          self.dragging = true;
          self.selectedIndex = -1;
          self.flinging = self.flingVelocity != 0;
          self.flingVelocity = 0;
        }
        else if (self.dragging)
        {
          self.dragFrames++;
          // holding still for more than five frames selects the item under the pointer
          if ((self.dragFrames > 5) && (self.lastTouch == GameMain.pointerY[0]) && !self.flinging)
          {
            self.lastTouch = -1000;
            if (self.columns > 1)
            {
              // Example with alive 0, itemSize 40 and 3 columns: scrollPos 100 and a hit 30 below
              // top and 90 right of left give row 130/40 = 3, col 90/40 = 2, index 11.
              int row = (self.scrollPos + GameMain.pointerY[0] - top) / self.itemSize;
              int col = (self.alive + GameMain.pointerX[0] - left) / self.itemSize;
              self.selectedIndex = (row * self.columns + col);
            }
            else
            {
              self.selectedIndex = ((self.scrollPos + GameMain.pointerY[0] - top) / self.itemSize);
            }
          }
          int delta;
          delta = GameMain.pointerY[0] - self.touchHistory[0];
          if ((delta != 0) && (self.selectedIndex != -1))
            self.selectedIndex = -1;
          for (int i = self.touchHistory.length - 1; i > 0; i--)
            self.touchHistory[i] = self.touchHistory[(i - 1)];
          self.touchHistory[0] = GameMain.pointerY[0];
          if (self.followsFinger)
            self.scrollPos -= delta;
          // The target is clamped but the drawn offset is not. Beyond a limit the movement is
          // halved, so an overscrolled list drags at half speed.
          if (self.scrollPos < 0)
            self.scrollPos = 0;
          if (self.scrollPos > self.maxScroll)
            self.scrollPos = self.maxScroll;
          if ((self.scrollOffsetY < 0) || (self.scrollOffsetY > self.maxScroll))
            delta /= 2;
          if (self.followsFinger)
            self.scrollOffsetY -= delta;
        }
      }
      boolean itemClicked = false;
      if (GameMain.pointerReleased[0]) {
        if (self.dragging)
        {
          int delta = GameMain.pointerY[0] - self.touchHistory[0];
          GameMain.pointerReleased[0] = false;
          // A tap: the release is under 20 px from the previous sample and from the press point,
          // and no fling was stopped; e.g. press at 200, release at 212. The target jumps to the
          // drawn offset before the index is computed, then is clamped.
          if ((Math.abs(delta) < 20) && (Math.abs(GameMain.pointerY[0] - self.lastTouch) < 20) && !self.flinging)
          {
            self.flingVelocity = 0;
            self.scrollPos = self.scrollOffsetY;
            self.lastTouch = -1000;
            if (self.columns > 1)
            {
              int row = (self.scrollPos + GameMain.pointerY[0] - top) / self.itemSize;
              int col = (self.alive + GameMain.pointerX[0] - left) / self.itemSize;
              self.selectedIndex = (row * self.columns + col);
            }
            else
            {
              self.selectedIndex = ((self.scrollPos + GameMain.pointerY[0] - top) / self.itemSize);
            }
            if (self.scrollPos < 0)
              self.scrollPos = 0;
            if (self.scrollPos > self.maxScroll)
              self.scrollPos = self.maxScroll;
            itemClicked = true;
            self.dragFrames = 0;
          }
          else if ((self.selectedIndex != -1) && (self.dragFrames > 5))
          {
            self.dragFrames = 0;
            itemClicked = true;
          }
          else if ((self.selectedIndex == -1) && !self.flinging)
          {
            // With no item picked and no fling stopped, an overscrolled list springs back to the
            // nearer limit; otherwise the last samples decide whether to fling.
            if (self.scrollOffsetY < 0)
            {
              self.scrollPos = 0;
            }
            else if (self.scrollOffsetY > self.maxScroll)
            {
              self.scrollPos = self.maxScroll;
            }
            else
            {
              delta = GameMain.pointerY[0] - self.touchHistory[0];
              // vel adds the last three movements, which equals the pointer minus touchHistory[2].
              // Only sums beyond ±10 fling, and always at ±10, so flingVelocity is 0 or ±1000.
              // E.g. a 25 px upward flick gives vel -10 and flingVelocity 1000, which raises
              // scrollPos.
              int vel = delta + (self.touchHistory[0] - self.touchHistory[1]) + (self.touchHistory[1] - self.touchHistory[2]);

              if (vel > 10)
                vel = 10;
              else if (vel < -10)
                vel = -10;
              else {
                vel = 0;
              }

              self.flingVelocity = (-vel * 100);
            }
          }
          self.dragging = false;
          self.dragFrames = 0;
          GameMain.pointerReleased[0] = false;
        }
      }
      InputResult result = new InputResult();
      result.selectedIndex = self.selectedIndex;
      result.clicked = itemClicked;
      result.dragging = self.dragging;
      return result;
    }
    ListScroller self = this;
    int left = this.areaLeft;
    int top = self.areaTop;
    int right = self.areaRight;
    int bottom = self.areaBottom;
    if (GameMain.pointerDown[0])
    {
      if (!self.dragging && GameMain.isPointerInRect(left, top, right, bottom, 0))
      {
        for (int i = 0; i < self.touchHistory.length; i++)
          self.touchHistory[i] = GameMain.pointerX[0];
        self.lastTouch = GameMain.pointerX[0];
        self.dragging = true;
        self.selectedIndex = -1;
        self.flinging = self.flingVelocity != 0;
        self.flingVelocity = 0;
      }
      else if (self.dragging)
      {
        self.dragFrames++;
        if ((self.dragFrames > 5) && (self.lastTouch == GameMain.pointerX[0]) && !self.flinging)
        {
          self.lastTouch = -1000;
          self.selectedIndex = ((self.alive + GameMain.pointerX[0] - left) / self.itemSize);
        }
        int delta;
        delta = GameMain.pointerX[0] - self.touchHistory[0];
        if ((delta != 0) && (self.selectedIndex != -1))
          self.selectedIndex = -1;
        for (int i = self.touchHistory.length - 1; i > 0; i--)
          self.touchHistory[i] = self.touchHistory[(i - 1)];
        self.touchHistory[0] = GameMain.pointerX[0];

        self.alive -= delta;
        if (self.alive < 0)
          self.alive = 0;
        if (self.alive > self.maxOffsetX)
          self.alive = self.maxOffsetX;
        if ((self.scrollOffsetX < 0) || (self.scrollOffsetX > self.maxOffsetX))
          delta /= 2;

        self.scrollOffsetX -= delta;
      }
    }
    boolean itemClicked = false;
    if (GameMain.pointerReleased[0]) {
      if (self.dragging)
      {
        int delta = GameMain.pointerX[0] - self.touchHistory[0];
        GameMain.pointerReleased[0] = false;
        if ((Math.abs(delta) < 20) && (Math.abs(GameMain.pointerX[0] - self.lastTouch) < 20) && !self.flinging)
        {
          self.flingVelocity = 0;
          self.alive = self.scrollOffsetX;
          self.lastTouch = -1000;
          self.selectedIndex = ((self.alive + GameMain.pointerX[0] - left) / self.itemSize);
          if (self.alive < 0)
            self.alive = 0;
          if (self.alive > self.maxOffsetX)
            self.alive = self.maxOffsetX;
          itemClicked = true;
          self.dragFrames = 0;
        }
        else if ((self.selectedIndex != -1) && (self.dragFrames > 5))
        {
          self.dragFrames = 0;
          itemClicked = true;
        }
        else if ((self.selectedIndex == -1) && !self.flinging)
        {
          if (self.scrollOffsetX < 0)
          {
            self.alive = 0;
          }
          else if (self.scrollOffsetX > self.maxOffsetX)
          {
            self.alive = self.maxOffsetX;
          }
          else
          {
            delta = GameMain.pointerX[0] - self.touchHistory[0];
            int vel = delta + (self.touchHistory[0] - self.touchHistory[1]) + (self.touchHistory[1] - self.touchHistory[2]);

            if (vel > 10)
              vel = 10;
            else if (vel < -10)
              vel = -10;
            else {
              vel = 0;
            }

            self.flingVelocity = (-vel * 100);
          }
        }

        self.dragging = false;
        self.dragFrames = 0;
        GameMain.pointerReleased[0] = false;
      }
    }

    InputResult result = new InputResult();
    result.selectedIndex = self.selectedIndex;
    result.clicked = itemClicked;
    result.dragging = self.dragging;
    return result;
  }

  /**
   * Notes a first press inside the area in tapped; the fling and easing below run only while no
   * drag is active.
   */
  public final void animate()
  {
    if (GameMain.isPointerInRect(this.areaLeft, this.areaTop, this.areaRight, this.areaBottom, 0) && 
      (GameMain.wasPointerPressed()) && 
      (!this.tapped))
      this.tapped = true;

    if ((this.flingVelocity != 0) && (!this.dragging))
    {
      if (this.vertical)
      {
        // At a limit the target is clamped and the drawn offset is left to the easing below. A
        // fling of 1000 moves 10, 9, 8 ... 1 px per call and stops after 22 calls, 81 px in all.
        this.scrollPos += this.flingVelocity / 100;
        if (this.scrollPos < 0)
          this.scrollPos = 0;
        else if (this.scrollPos > this.maxScroll)
          this.scrollPos = this.maxScroll;
        else
          this.scrollOffsetY = this.scrollPos;
      }
      else
      {
        this.alive += this.flingVelocity / 100;
        if (this.alive < 0)
          this.alive = 0;
        else if (this.alive > this.maxOffsetX)
          this.alive = this.maxOffsetX;
        else {
          this.scrollOffsetX = this.alive;
        }
      }
      this.flingVelocity = (this.flingVelocity * 9 / 10);
      if ((this.flingVelocity < 100) && (this.flingVelocity > -100))
        this.flingVelocity = 0;
    }
    // ease the drawn offset toward the target, keeping the remainder in 1/16 steps
    if ((this.scrollOffsetX != this.alive) && (!this.dragging))
    {
      // Each call moves about a quarter of the gap. A gap of 40 adds 160 sixteenths and moves 10.
      // A gap of 3 adds 12, moves 0 and keeps 12, then reaches 24, moves 1 and keeps 8. The
      // arithmetic shift rounds negative steps down, so moving toward a smaller target takes at
      // least 1 px per call.
      this.velocityX = (this.alive - this.scrollOffsetX << 2);
      this.fracX += this.velocityX;
      this.scrollOffsetX += this.fracX >> 4;
      this.fracX &= 15;
    }
    if ((this.scrollOffsetY != this.scrollPos) && (!this.dragging))
    {
      this.velocityY = (this.scrollPos - this.scrollOffsetY << 2);
      this.fracY += this.velocityY;
      this.scrollOffsetY += this.fracY >> 4;
      this.fracY &= 15;
    }
  }

  /**
   * Takes the area as x, y, width, height and computes only the chosen axis's limit: count*itemH
   * minus the visible size, floored at 0. E.g. 12 items of 40 in 300 px give maxScroll 180. The
   * other limit and the current positions are not touched.
   */
  public final void setup(int count, int itemH, int x, int y, int w, int h, boolean vert, int cols)
  {
    this.areaLeft = x;
    this.areaTop = y;
    this.itemSize = itemH;
    this.itemCount = count;
    this.areaRight = w;
    this.areaBottom = h;
    this.vertical = vert;
    this.columns = cols;
    if (vert)
      this.maxScroll = (count * itemH - h);
    else
      this.maxOffsetX = (count * itemH - w);
    if (this.maxScroll < 0)
      this.maxScroll = 0;
    if (this.maxOffsetX < 0)
      this.maxOffsetX = 0;
  }

  /**
   * The target becomes index minus (height - 2*itemSize)/2 vertically, or minus (width -
   * itemSize)/2 horizontally, then is clamped; e.g. height 300, itemSize 40 and index 500 give 390
   * before clamping.
   */
  public final void centerOn(int index)
  {
    if (this.vertical)
    {
      this.scrollPos = (index - (this.areaBottom - (this.itemSize << 1)) / 2);
      if (this.scrollPos < 0)
        this.scrollPos = 0;
      if (this.scrollPos > this.maxScroll)
        this.scrollPos = this.maxScroll;
    }
    else {
      this.alive = (index - (this.areaRight - this.itemSize) / 2);
      if (this.alive < 0)
        this.alive = 0;
      if (this.alive > this.maxOffsetX)
        this.alive = this.maxOffsetX;
    }
  }

  /**
   * Only the sign of delta counts: positive moves the vertical target by itemSize, negative moves
   * it back by a fixed 20, and zero only reclamps.
   */
  public final void scrollBy(int delta)
  {
    if (delta > 0)
    {
      this.scrollPos += this.itemSize;
    }
    else if (delta < 0)
    {
      this.scrollPos -= 20;
    }

    if (this.scrollPos < 0)
      this.scrollPos = 0;
    if (this.scrollPos > this.maxScroll)
      this.scrollPos = this.maxScroll;
  }

  public final void setCursor(int x, int y, int height, int color)
  {
    this.cursorX = x;
    this.cursorY = y;
    this.cursorHeight = height;
    this.cursorColor = color;
    this.cursorBase = (height - GameMain.scrollThumbHeight);
  }

  /**
   * Outlines a track 3 px wide inside, with its four corner pixels left open, then fills the thumb
   * cursorTipOffset below the top.
   */
  public final void drawCursor(ScaledGraphics g)
  {
    g.setColor(this.cursorColor);
    g.fillRect(this.cursorX - 2, this.cursorY - 1, 3, 1);
    g.fillRect(this.cursorX - 3, this.cursorY, 1, this.cursorHeight - 1);
    g.fillRect(this.cursorX + 1, this.cursorY, 1, this.cursorHeight - 1);
    g.fillRect(this.cursorX - 2, this.cursorY + this.cursorHeight - 1, 3, 1);
    g.fillRect(this.cursorX - 2, this.cursorY + this.cursorTipOffset, 3, GameMain.scrollThumbHeight);
  }

  /**
   * Maps current out of total onto 0..cursorBase, multiplying before dividing to keep precision;
   * e.g. 5 of 10 with base 60 gives 30. total must not be 0.
   */
  public final void updateCursorOffset(int current, int total)
  {
    this.cursorTipOffset = (current * this.cursorBase / total);
  }
}
