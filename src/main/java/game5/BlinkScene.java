/*
 * Looping scene of type 2 that draws nothing; while state is 1 its frame alternates 0 and 1 every
 * fourth tick, and in other states Scene.update runs.
 */
package game5;

import game5.code.main.MainCanvas;

public final class BlinkScene extends Scene {
   private byte frame;

   public BlinkScene() {
      this.type = 2;
   }

   public final void draw(ScaledGraphics graphics) {
   }

   public final void update() {
      if (this.state != 1) {
         super.update();
      } else {
         if (MainCanvas.tickCount % 4 == 0) {
            ++this.frame;
         }

         if (this.frame >= 2) {
            this.frame = 0;
         }

      }
   }

   public final boolean isLooping() {
      return true;
   }
}
