/*
 * Counts down to an absolute end time and draws it as a labelled, filling bar with a percentage.
 * tick must run to refresh percent and expired, since draw only reads the last percent tick
 * stored.
 */
package game8;

public final class TimerBar {
   private long endTime;
   private int barWidth;
   private String label;
   private int totalDuration;
   private int percent;
   public boolean expired;

   public TimerBar(long endTime, String label) {
      this.label = "";
      this.label = label;
      this.endTime = endTime;
      this.barWidth = 60;
      // Duration is measured from construction; an end time already reached gives zero or less,
      // and zero is raised to one because draw and tick divide by it.
      this.totalDuration = (int)(this.endTime - ResourceUtil.currentTimeMillis());
      if(this.totalDuration == 0) {
         this.totalDuration = 1;
      }
   }

   public final void draw(ScaledGraphics g, int x, int y) {
      // Fill grows as time runs out: with 10000 ms total and 2500 left, 60 - 2500 * 60 / 10000 =
      // 45 pixels.
      int fillWidth = (int)(60L - (this.endTime - ResourceUtil.currentTimeMillis()) * (long)this.barWidth / (long)this.totalDuration);

      g.drawRegion(GameScreen.barFrames[2], 0, 9, 62, 9, 0, x, y, 0);
      g.drawRegion(GameScreen.barFrames[1], 0, 7, fillWidth, 7, 0, x, y + 1, 0);
      TextStyle.shadowFont.drawText(g, this.label, x + this.barWidth / 2 + 1, y - 10 + 1 - 3, 2, false);
      TextStyle.textFont.drawText(g, this.label, x + this.barWidth / 2, y - 10 - 3, 2, false);
      TextRenderer.labelFont.drawText(g, new StringBuffer().append(this.percent).append("%").toString(), x + this.barWidth / 2, y, 2, false);
   }

   public final void tick() {
      // Same ratio on a 0 to 100 scale, giving 75 for that example; the long arithmetic keeps
      // large remaining times from overflowing int.
      this.percent = (int)(100L - (this.endTime - ResourceUtil.currentTimeMillis()) * 100L / (long)this.totalDuration);
      if(this.endTime - ResourceUtil.currentTimeMillis() <= 0L) {
         this.expired = true;
      }

   }
}
