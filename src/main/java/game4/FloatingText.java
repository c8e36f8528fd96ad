/*
 * Draws a small sprite and a shadowed text label that shift together by up to five steps as the
 * global tick cycles through 0 to 5. frameTable maps the frame field to a drawRegion transform.
 */
package game4;

import game4.code.main.GameMain;

public final class FloatingText {
   public int textWidth;
   public String text = "";
   public int textY;
   public int frame;
   public int textX;
   public int baseY = 0;
   public int stepY;
   public int baseX = 0;
   public int stepX;
   private static int[] frameTable;

   public final void draw(ScaledGraphics var1) {
      // tick % 6 runs 0 to 5, so with stepX 2 the sprite moves 0 to 10 pixels and then jumps back.
      int var2 = this.baseX + GameMain.tick % 6 * this.stepX;
      int var3 = this.baseY + GameMain.tick % 6 * this.stepY;
      // The whole tileFrames image is drawn centred, and frame must be 0 to 3 to index frameTable.
      var1.drawRegion(GameScreen.tileFrames, 0, 0, ScaledGraphics.getUnscaledWidth(GameScreen.tileFrames), ScaledGraphics.getUnscaledHeight(GameScreen.tileFrames), frameTable[this.frame], var2, var3, 3);
      int var4 = this.textX + GameMain.tick % 6 * this.stepX;
      GameScreen.drawShadowText(var1, this.text, var4, this.textY + GameMain.tick % 6 * this.stepY, this.textWidth, Font.style0);
   }

   public static void cinitclone() {
      frameTable = new int[]{5, 6, 1, 0};
   }

   public static void clears() {
      frameTable = (int[])null;
   }

   static {
      Static.regClass(20);
      cinitclone();
   }
}
