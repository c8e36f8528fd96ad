package game6;

import game6.code.main.GameCanvas;

/**
 * Abstract screen built on {@link ActionBar}. {@link #activate()} makes it
 * the foreground via {@code GameCanvas.activeDialog}. Concrete subclasses
 * implement {@code render} and {@code onEvent}.
 */
public abstract class BaseScreen extends ActionBar implements Renderable {
    public void draw(ScaledGraphics graphics) {
        // Drawing is left to ActionBar.
        super.draw(graphics);
    }

    public void onKey(int keyCode) {}

    /**
     * Leaving the screen is routed to ActionBar's input handling.
     */
    public void onExit() {
        super.handleInput();
    }

    /** Make this screen the foreground renderable. */
    public void activate() {
        // Only one dialog is in the foreground; activating replaces whatever was there.
        GameCanvas.activeDialog = this;
    }

    @Override
    public abstract void onEvent(int kind, Object arg);

    @Override
    public abstract void render(ScaledGraphics g, int x, int y, int w, Object arg);
}
