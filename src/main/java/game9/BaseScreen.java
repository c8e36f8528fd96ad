/*
 * Abstract screen built on SlotBar: render defers to SlotBar's drawing, activate makes this object
 * GameMain's current screen, and subclasses must supply notify and paint.
 */
package game9;

public abstract class BaseScreen extends game9.SlotBar implements game9.Callback {
   public void render(game9.ScaledGraphics g) {
      super.render(g);
   }

   public void setState(int state) {
   }

   public void dispose() {
      super.handleInput();
   }

   public void activate() {
      game9.code.main.GameMain.currentScreen = this;
   }

   public abstract void notify(int action, Object data);

   public abstract void paint(game9.ScaledGraphics g, int x, int y, int width, Object data);
}
