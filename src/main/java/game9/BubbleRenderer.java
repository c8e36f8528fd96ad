/*
 * Draws an animated square marker: an outline plus chains of single-unit dots that run clockwise
 * around its edge, their positions driven by GameMain.frameTick. drawBubble picks a palette and
 * colour row from the level. It then turns each dot's phase into x and y offsets through offsetY
 * and offsetX, which map a distance along the perimeter to a point on the square. The level also
 * sets how many chains circle at once: one, two or three.
 */
package game9;

public final class BubbleRenderer {
   /**
    * Phase gap, in frameTick units, between consecutive dots of one chain; with 1 the five dots
    * sit on five adjacent perimeter positions.
    */
   int spacing = 1;
   /**
    * Repointed by drawBubble to normalPalette or brightPalette on each call with a positive level,
    * before any read.
    */
   int[][] activePalette = new int[][]{
      {-1, -1, -1052689, -1052689, -4079167, -4079167, -6250336},
      {-14097665, -14097665, -14104585, -14104585, -14114080, -14114080, -14249063},
      {-1280, -1280, -1251840, -1251840, -3949821, -3949821, -5594621},
      {-423937, -423937, -1473281, -1473281, -3768833, -3768833, -5934642},
      {-20158, -20158, -26313, -26313, -34787, -34787, -3179218}
   };
   /**
    * Rows are the five colours picked by (level - 1) % 5; columns 0 to 4 colour the dots of a
    * chain from leader to tail and column 6 colours the outline.
    */
   int[][] normalPalette = new int[][]{
      {-1, -1, -1052689, -1052689, -4079167, -4079167, -6250336},
      {-14097665, -14097665, -14104585, -14104585, -14114080, -14114080, -14249063},
      {-1280, -1280, -1251840, -1251840, -3949821, -3949821, -5594621},
      {-423937, -423937, -1473281, -1473281, -3768833, -3768833, -5934642},
      {-20158, -20158, -26313, -26313, -34787, -34787, -3179218}
   };
   /**
    * Same layout as normalPalette, used for levels above 15 after 15 is subtracted.
    */
   int[][] brightPalette = new int[][]{
      {-13501949, -13501949, -8586657, -8586657, -7013508, -7013508, -10894272},
      {-5741531, -5741531, -2848188, -2848188, -1330821, -1330821, -5220346},
      {-291845, -291845, -233476, -233476, -303365, -303365, -130818},
      {-8650753, -8650753, -9111561, -9111561, -9898764, -9898764, -14373459},
      {-262102, -262102, -323016, -323016, -319677, -319677, -4189649}
   };
   /**
    * One entry per dot in a chain: its length sets the chain length and each value is that dot's
    * side, so every dot is a single unit.
    */
   int[] dotSizes = new int[]{1, 1, 1, 1, 1};

   /**
    * Level 0 or below draws nothing. Example: level 22 becomes 7 on the bright palette, colour row
    * (7 - 1) % 5 = 1, and 7 falls in 6 to 10, so two chains are drawn.
    */
   public final void drawBubble(int centerX, int centerY, int level, int size, game9.ScaledGraphics g, int mode) {
      if (level > 0) {
         this.activePalette = this.normalPalette;
         if (level > 15) {
            level -= 15;
            this.activePalette = this.brightPalette;
         }

         int color = (level - 1) % 5;
         g.setColor(this.activePalette[color][6]);
         // The outline shares the dots' top-left corner of centre minus half the size minus one,
         // so dots at offsets 0 and size land on its edges.
         g.drawRect(centerX - size / 2 - 1, centerY - size / 2 - 1, size, size);

         for (int n = 0; n < this.dotSizes.length; n++) {
            // Dot n lags the leader by n * spacing phase units; the lead dot's phase is frameTick
            // itself.
            int dotX = centerX - size / 2 + offsetY(game9.code.main.GameMain.frameTick - n * this.spacing, size);
            int dotY = centerY - size / 2 + offsetX(game9.code.main.GameMain.frameTick - n * this.spacing, size);
            g.setColor(this.activePalette[color][n]);
            g.fillRect(dotX - this.dotSizes[n] / 2 - 1, dotY - this.dotSizes[n] / 2 - 1, this.dotSizes[n], this.dotSizes[n]);
         }

         // higher levels add trailing dot chains further back along the outline
         if (level >= 6 && level < 11) {
            for (int n = 0; n < this.dotSizes.length; n++) {
               // size << 1 is half the perimeter 4 * size, so this chain runs on the opposite side
               // of the square from the first.
               int dotX = centerX - size / 2 + offsetY(game9.code.main.GameMain.frameTick - (size << 1) - n * this.spacing, size);
               int dotY = centerY - size / 2 + offsetX(game9.code.main.GameMain.frameTick - (size << 1) - n * this.spacing, size);
               g.setColor(this.activePalette[color][n]);
               g.fillRect(dotX - this.dotSizes[n] / 2 - 1, dotY - this.dotSizes[n] / 2 - 1, this.dotSizes[n], this.dotSizes[n]);
            }
         }

         if (level >= 11) {
            for (int n = 0; n < this.dotSizes.length; n++) {
               // Lags of 1.3 and 2.6 sides, integer-divided, space the three chains near thirds of
               // the perimeter; for size 20 they trail by 26 and 52 of 80 units.
               int dotX = centerX - size / 2 + offsetY(game9.code.main.GameMain.frameTick - size * 13 / 10 - n * this.spacing, size);
               int dotY = centerY - size / 2 + offsetX(game9.code.main.GameMain.frameTick - size * 13 / 10 - n * this.spacing, size);
               g.setColor(this.activePalette[color][n]);
               g.fillRect(dotX - this.dotSizes[n] / 2 - 1, dotY - this.dotSizes[n] / 2 - 1, this.dotSizes[n], this.dotSizes[n]);
            }

            for (int n = 0; n < this.dotSizes.length; n++) {
               int dotX = centerX - size / 2 + offsetY(game9.code.main.GameMain.frameTick - size * 13 / 5 - n * this.spacing, size);
               int dotY = centerY - size / 2 + offsetX(game9.code.main.GameMain.frameTick - size * 13 / 5 - n * this.spacing, size);
               g.setColor(this.activePalette[color][n]);
               g.fillRect(dotX - this.dotSizes[n] / 2 - 1, dotY - this.dotSizes[n] / 2 - 1, this.dotSizes[n], this.dotSizes[n]);
            }
         }
      }
   }

   // vertical offset of a point travelling around a square of the given side
   public static int offsetX(int phase, int side) {
      // The phase is first reduced modulo the perimeter; a negative phase stays negative after %=
      // and falls through to the final return. Example side 10, phase 25: third edge, result 10,
      // the bottom.
      if ((phase %= side * 4) >= 0 && phase < side) {
         return 0;
      } else if (side <= phase && phase < side << 1) {
         return phase % side;
      } else {
         return side << 1 <= phase && phase < side * 3 ? side : side - phase % side;
      }
   }

   // horizontal offset of a point travelling around a square of the given side
   public static int offsetY(int phase, int side) {
      // Edges in order: top from left to right, right side at x = side, bottom from right to left,
      // left side at x = 0; with offsetX this runs clockwise on screen. Side 10, phase 25 gives 10
      // - 5 = 5.
      if ((phase %= side * 4) >= 0 && phase < side) {
         return phase % side;
      } else if (side <= phase && phase < side << 1) {
         return side;
      } else {
         return side << 1 <= phase && phase < side * 3 ? side - phase % side : 0;
      }
   }
}
