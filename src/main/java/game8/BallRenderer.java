/*
 * Draws an animated marker for a ball: a square outline of side size, with trails of five dots
 * running clockwise around the square's edge, driven by MainCanvas.frameCounter3. The level picks
 * the colour row and the number of trails. Levels above 15 switch to bonusPalette and are reduced
 * by 15. After that, levels 1–5 draw one trail, 6–10 two and 11 or more three. waveX and waveY
 * turn a phase count into a point on the square's perimeter, and drawBall adds that point to the
 * square's top-left corner.
 */
package game8;

import game.code.main2.MainCanvas;

public final class BallRenderer {

   /**
    * Lag in frames between neighbouring dots of a trail; with 1, dot k sits at the phase the head
    * had k frames earlier.
    */
   int scale = 1;
   /**
    * Reassigned on every drawn call to normalPalette or bonusPalette. Each row has seven colours:
    * columns 0–4 colour the trail dots and column 6 the outline.
    */
   int[][] activePalette;
   int[][] normalPalette;
   int[][] bonusPalette;
   /**
    * One side length per trail dot; its length sets how many dots a trail has and must not exceed
    * the seven palette columns.
    */
   int[] sizes;


   public BallRenderer() {
      this.activePalette = new int[][]{{-1, -1, -1052689, -1052689, -4079167, -4079167, -6250336}, {-14097665, -14097665, -14104585, -14104585, -14114080, -14114080, -14249063}, {-1280, -1280, -1251840, -1251840, -3949821, -3949821, -5594621}, {-423937, -423937, -1473281, -1473281, -3768833, -3768833, -5934642}, {-20158, -20158, -26313, -26313, -34787, -34787, -3179218}};
      this.normalPalette = new int[][]{{-1, -1, -1052689, -1052689, -4079167, -4079167, -6250336}, {-14097665, -14097665, -14104585, -14104585, -14114080, -14114080, -14249063}, {-1280, -1280, -1251840, -1251840, -3949821, -3949821, -5594621}, {-423937, -423937, -1473281, -1473281, -3768833, -3768833, -5934642}, {-20158, -20158, -26313, -26313, -34787, -34787, -3179218}};
      this.bonusPalette = new int[][]{{-13501949, -13501949, -8586657, -8586657, -7013508, -7013508, -10894272}, {-5741531, -5741531, -2848188, -2848188, -1330821, -1330821, -5220346}, {-291845, -291845, -233476, -233476, -303365, -303365, -130818}, {-8650753, -8650753, -9111561, -9111561, -9898764, -9898764, -14373459}, {-262102, -262102, -323016, -323016, -319677, -319677, -4189649}};
      this.sizes = new int[]{1, 1, 1, 1, 1};
   }

   /**
    * Levels of 0 or below draw nothing. Example: level 17 selects bonusPalette and becomes level
    * 2, giving row 1 and a single trail.
    */
   public final void drawBall(int x, int y, int level, int size, ScaledGraphics g, int mode) {
      if(level > 0) {
         this.activePalette = this.normalPalette;
         if(level > 15) {
            level -= 15;
            this.activePalette = this.bonusPalette;
         }

         int span = size;
         // Colours repeat every five levels, so level 7 uses row 1, the same as level 2.
         int row = (level - 1) % 5;
         g.setColor(this.activePalette[row][6]);
         g.drawRect(x - size / 2 - 1, y - size / 2 - 1, size, size);

         for(int k = 0; k < this.sizes.length; ++k) {
            // Dot k is evaluated k*scale frames behind the current frame, so later dots follow the
            // head along the edge.
            int dotX = x - span / 2 + waveX(MainCanvas.frameCounter3 - k * this.scale, size);
            int dotY = y - span / 2 + waveY(MainCanvas.frameCounter3 - k * this.scale, size);
            g.setColor(this.activePalette[row][k]);
            g.fillRect(dotX - this.sizes[k] / 2 - 1, dotY - this.sizes[k] / 2 - 1, this.sizes[k], this.sizes[k]);
         }

         if(level >= 6 && level < 11) {
            for(int k = 0; k < this.sizes.length; ++k) {
               // The second trail lags by 2*span, half of the 4*span perimeter, so it runs on the
               // opposite side of the square.
               int dotX = x - span / 2 + waveX(MainCanvas.frameCounter3 - (span << 1) - k * this.scale, size);
               int dotY = y - span / 2 + waveY(MainCanvas.frameCounter3 - (span << 1) - k * this.scale, size);
               g.setColor(this.activePalette[row][k]);
               g.fillRect(dotX - this.sizes[k] / 2 - 1, dotY - this.sizes[k] / 2 - 1, this.sizes[k], this.sizes[k]);
            }
         }

         if(level >= 11) {
            for(int k = 0; k < this.sizes.length; ++k) {
               // Three trails lag by 0, 13/10 and 13/5 of span, roughly a third of the perimeter
               // apart; for span 10 the lags are 13 and 26.
               int dotX = x - span / 2 + waveX(MainCanvas.frameCounter3 - span * 13 / 10 - k * this.scale, size);
               int dotY = y - span / 2 + waveY(MainCanvas.frameCounter3 - span * 13 / 10 - k * this.scale, size);
               g.setColor(this.activePalette[row][k]);
               g.fillRect(dotX - this.sizes[k] / 2 - 1, dotY - this.sizes[k] / 2 - 1, this.sizes[k], this.sizes[k]);
            }

            for(int k = 0; k < this.sizes.length; ++k) {
               int dotX = x - span / 2 + waveX(MainCanvas.frameCounter3 - span * 13 / 5 - k * this.scale, size);
               int dotY = y - span / 2 + waveY(MainCanvas.frameCounter3 - span * 13 / 5 - k * this.scale, size);
               g.setColor(this.activePalette[row][k]);
               g.fillRect(dotX - this.sizes[k] / 2 - 1, dotY - this.sizes[k] / 2 - 1, this.sizes[k], this.sizes[k]);
            }
         }
      }

   }

   // Vertical offset of a point travelling clockwise around a square of the given side.
   public static int waveY(int position, int side) {
      int edge = side;
      int phase;
      // Phase is position modulo 4*side, so side must not be 0. Quarters map to the top edge (0),
      // the right edge (rising 0..side-1), the bottom edge (side) and the left edge (falling from
      // side). Example: side 10, position 25 gives phase 25 and y 10.
      position = (phase = position % (edge * 4)) >= 0 && phase < edge?0:(edge <= phase && phase < edge * 2?phase % edge:(edge * 2 <= phase && phase < edge * 3?edge:edge - phase % edge));
      return position;
   }

   // Horizontal offset of a point travelling clockwise around a square of the given side.
   public static int waveX(int position, int side) {
      int edge = side;
      int phase;
      // Same quarters as waveY: x rises on the top edge, stays at side on the right edge, falls on
      // the bottom edge and is 0 on the left edge. Example: side 10, position 25 gives x 10-5 = 5,
      // so the point is (5,10) on the bottom edge, moving left.
      position = (phase = position % (edge * 4)) >= 0 && phase < edge?phase % edge:(edge <= phase && phase < edge * 2?edge:(edge * 2 <= phase && phase < edge * 3?edge - phase % edge:0));
      return position;
   }

}
