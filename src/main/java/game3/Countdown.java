/*
 * Shows a timed bar that fills toward a deadline. tick recomputes the elapsed percentage and sets
 * expired once the deadline has passed, while draw renders the frame, the fill, a shadowed label
 * and the percentage tick last stored, so tick should run before draw each frame.
 */
package game3;

public final class Countdown
{
  private long deadline;
  private int barWidth;
  public boolean expired;
  private String label = "";
  private int totalMs;
  private int percent;

  public Countdown(long deadline, String labelStr)
  {
    this.label = labelStr;
    this.deadline = deadline;
    this.barWidth = 60;
    // The full duration is fixed at construction; a deadline at now makes it zero, which is
    // raised to one because draw and tick divide by it.
    this.totalMs = (int)(this.deadline - SystemUtil.nowMillis());
    if (this.totalMs == 0) {
      this.totalMs = 1;
    }
  }

  public final void draw(ScaledGraphics g, int x, int y)
  {
    int filledWidth = 0;
    // Fill grows as time passes: with totalMs 10000 and 2500 ms left, 60 - 2500 * 60 / 10000 gives
    // 45 of 60 pixels.
    filledWidth = (int)(60L - (this.deadline - SystemUtil.nowMillis()) * this.barWidth /
            this.totalMs);
    g.drawRegion(GameScreen.barFrames[2], 0, 9, 62, 9, 0, x, y, 0);
    g.drawRegion(GameScreen.barFrames[1], 0, 7, filledWidth, 7, 0, x, y + 1, 0);
    // A copy offset one pixel right and down is drawn first in labelFont, so the hudFont label on
    // top reads as shadowed.
    Font.labelFont.drawShadowed(g, this.label, x + this.barWidth / 2 + 1, y - 10 + 1 - 3,  2, false);
    Font.hudFont.drawShadowed(g, this.label, x + this.barWidth / 2, y - 10 - 3,  2, false);
    Fonts.countFont.drawShadowed(g, this.percent + "%", x + this.barWidth / 2, y,  2, false);
  }

  public final void tick()
  {
    // Elapsed share of the full duration, e.g. 2500 of 10000 ms left gives 100 - 25 = 75.
    this.percent = ((int)(100L - (this.deadline - SystemUtil.nowMillis()) * 100L / this.totalMs));
    if (this.deadline - SystemUtil.nowMillis() <= 0L) {
      this.expired = true;
    }
  }
}
