/*
 * Abstract dialog base built on BattleHud: activate installs the instance as MainCanvas.dialog,
 * subclasses supply onMessage and render, and reset runs the inherited handleInput.
 */
package game8;

import game.code.main2.MainCanvas;

public abstract class BaseScreen2 extends BattleHud implements Listener {

   public void activate() {
      MainCanvas.dialog = this;
   }

   public abstract void onMessage(int message, Object data);

   public abstract void render(ScaledGraphics g, int x, int y, int width, Object data);

   public void draw(ScaledGraphics g) {
      super.draw(g);
   }

   /**
    * Does nothing here; subclasses may override it.
    */
   public void setState(int state) {}

   public void reset() {
      super.handleInput();
   }

}
