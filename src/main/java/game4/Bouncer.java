/*
 * Animates a sprite that drifts sideways under simple gravity with shrinking bounces, and sets
 * finished once it has rested long enough or, for kind 72, once its fixed frame sequence has
 * played. The constructor randomises speed, bounce strength, ground line and start delay; update
 * advances the frame, waits out the delay, then moves; draw paints the current frame.
 */
package game4;

import game4.code.main.GameMain;
import javax.microedition.lcdui.Image;

public final class  Bouncer extends Entity2
{
    public Bouncer(int x, int groundY, int imageId)
    {
        delays = new int[]{
            0, 1
        };
        step = 0;
        posX = x;
        posY = groundY;
        velX = GameMain.randomInt(-1, 3);
        bounceDamping = GameMain.randomInt(10, 20);
        // The field initializer has already filled offsetsX, so the ground line lands 10 above, 12
        // below or level with groundY.
        this.groundY = groundY + offsetsX[Math.abs(GameMain.random.nextInt() % offsetsX.length)];
        delay = delays[Math.abs(GameMain.random.nextInt() % delays.length)];
        kind = imageId;
        if(imageId == 72)
            bounceDamping = 3;
    }

    public final void draw(ScaledGraphics g)
    {
        Image im;
        if((im = Effect2.getImage(kind)) != null)
            g.drawRegion(im, 0, frame * Effect2.frameHeight(kind), Effect2.frameWidth(kind), Effect2.frameHeight(kind), 0, posX, posY, 3);
    }

    public final void update()
    {
        if(kind != 72)
        {
            frame++;
            if(frame >= Effect2.frameCount(kind) - 1)
                frame = 0;
        } else
        {
            frame = Effect2.frameSequences[72][step];
            step++;
            if(step >= Effect2.frameSequences[72].length - 1)
            {
                step = 0;
                finished = true;
            }
        }
        if(delay >= 0)
            delay--;
        if(delay < 0)
        {
            posX += velX;
            posY += velY;
            if(velY < 10)
                velY += 2;
            if(posY >= groundY)
            {
                // Each ground hit launches upward at the current damping and cuts it to a third:
                // 15 gives bounces of 15, 5 and 1, then 0, after which velY resets to 0 each tick
                // and the sprite rests.
                velY = -bounceDamping;
                bounceDamping /= 3;
            }
            if(bounceDamping == 0)
            {
                // Counts resting ticks; the 11th ends the bouncer.
                bounceCount++;
                velX = 0;
            }
            if(bounceCount > 10)
                finished = true;
        }
    }

    private int velX;
    private int velY;
    private int bounceDamping;
    private int groundY;
    private int delay;
    private int frame;
    private int kind;
    private int bounceCount;
    private int offsetsX[] = {
        -10, 12, 0
    };
    private int delays[];
    private short step;
}
