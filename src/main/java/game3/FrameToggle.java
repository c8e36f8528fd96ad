/*
 * Toggles a frame value between 0 and 1 on updates where the canvas frame counter is a multiple of
 * 4 while state is 1; otherwise it defers to BaseTimer.update, and it paints nothing.
 */
package game3;

import game.code.main.MainCanvas;

public final class FrameToggle extends BaseTimer
{
    private byte frame;

    public FrameToggle()
    {
        frameCount = 2;
    }

    public final void paint(ScaledGraphics g) {}

    public final void update()
    {
        if (state != 1)
        {
            super.update();
            return;
        }
        if (MainCanvas.frameCounter % 4 == 0)
        {
            ++frame;
        }
        if (frame >= 2)
        {
            frame = 0;
        }
    }

    public final boolean isLooping()
    {
        return true;
    }
}
