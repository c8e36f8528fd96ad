package game7;

import game7.code.main.GameCanvas;

/**
 * Clears the canvas input when a menu opens, confirms or closes (MenuScreen), so the key or tap
 * that did it is not seen again (registered as 67; game2's Static calls it InputState). No folder
 * holds its body; written from its callers.
 */
public final class InputState {

   static {
      Static.regClass(67);
      cinitclone();
   }

   public static void cinitclone() {
   }

   /** The same clearing MenuScreen.update does at the end of each frame. */
   public static void reset() {
      // The pointer, pressed keys and held keys are all cleared, as at the end of a frame.
      GameCanvas.resetPointerAndKeys();
      GameCanvas.clearKeyHeld();
   }

   public static void clears() {
   }
}
