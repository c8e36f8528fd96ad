/*
 * Base for event-handling HUD panels: enter sets GameCanvas.overlay to this, leave calls the
 * panel's handleInput, and onEvent(int) ignores its id.
 */
package game7;

import game7.code.main.GameCanvas;

public abstract class GameState extends HudPanel implements Listener
{	
	public void draw(ScaledGraphics g)
	{
		super.draw(g);
	}

	public void onEvent(int id)
	{}

	@Override
	public abstract void onEvent(int eventId, Object data);
	
	
	@Override
	public abstract void onDraw(ScaledGraphics g, int x, int y, int width, Object data);
	
	public void leave()
	{
		super.handleInput();
	}

	public void enter()
	{	
		GameCanvas.overlay = this;
	}
}
