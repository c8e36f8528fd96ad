/*
 * Layer-2 animation that paints nothing; in state 1 it flips frame between 0 and 1 every fourth
 * global frame, and otherwise defers to Animation2.update.
 */
package game7;

import game7.code.main.GameCanvas;

public final class FlickerEffect extends Animation2
{

	private byte frame;

	public FlickerEffect()
	{
		layer= 2;
	}

	public void paint(ScaledGraphics g)
	{
	}

	public boolean isAnimated()
	{
		return true;
	}

	public void update()
	{
		if(state != 1)
		{
			super.update();
			return;
		}
		if(GameCanvas.frameCounter % 4 == 0)
		{
			frame++;
		}
		if(frame >= 2)
		{
			frame= 0;
		}
	}
}
