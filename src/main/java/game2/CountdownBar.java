package game2;

public final class CountdownBar {
   private long endTime;
   private int barWidth;
   public boolean expired;
   private String label = "";
   private int totalMillis;
   private int percent;

   /**
    * totalMillis is the time left when the bar is built; an end time equal to now makes it zero,
    * and draw and update then show the bar as full.
    */
   public CountdownBar(long start, String text) {
      this.label = text;
      this.endTime = start;
      this.barWidth = 60;
      this.totalMillis = (int)(this.endTime - GameUtil.now());
   }

   public final void draw(ScaledGraphics g, int x, int y) {
      int filled = 0;
      // Filled width in pixels over a 60 pixel bar. Example: 10000 ms total with 2500 left gives
      // 60 - 15 = 45.
      filled = this.totalMillis == 0 ? this.barWidth : (int)(60L - (this.endTime - GameUtil.now()) * this.barWidth / this.totalMillis);
      g.drawRegion(GameScreen2.unitImages[2], 0, 9, 62, 9, 0, x, y, 0);
      g.drawRegion(GameScreen2.unitImages[1], 0, 7, filled, 7, 0, x, y + 1, 0);
      TextRenderer.shadowFont.draw(g, this.label, x + this.barWidth / 2 + 1, y - 10 + 1 - 3, 2, false);
      TextRenderer.labelFont.draw(g, this.label, x + this.barWidth / 2, y - 10 - 3, 2, false);
      TextRenderer2.valueFont.draw(g, new StringBuffer().append(this.percent).append("%").toString(), x + this.barWidth / 2, y, 2, false);
   }

   public final void update() {
      // Elapsed share as a percent, e.g. 2500 of 10000 ms left gives 75. It goes past 100 after
      // the end time, since nothing clamps it.
      this.percent = this.totalMillis == 0 ? 100 : (int)(100L - (this.endTime - GameUtil.now()) * 100L / this.totalMillis);
      if (this.endTime - GameUtil.now() <= 0L) {
         this.expired = true;
      }

   }
}
