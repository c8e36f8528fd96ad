/*
 * Abstract screen built on SkillBar: refresh delegates to SkillBar's handleInput, enter makes this
 * instance Game.currentScreen, and subclasses supply event handling and item drawing.
 */
package unnamed;

import code.main.Game;

public abstract class BaseScreen extends SkillBar implements Listener {

    @Override
    public void draw(ScaledGraphics graphics) {
        super.draw(graphics);
    }

    public void setIndex(int index) {
    }

    public void refresh() {
        super.handleInput();
    }

    public void enter() {
        Game.currentScreen = this;
    }

    public abstract void onEvent(int code, Object data);

    public abstract void onDrawItem(ScaledGraphics graphics, int index, int x, int y, Object data);
}
