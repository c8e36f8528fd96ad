/*
 * Animates a particle that drops to a randomly chosen ground line, rebounds lower each time,
 * settles and expires. Type 72 instead plays a frame sequence once and expires at its end, with a
 * small bounce height.
 */
package game6;

import app.code.main.GameCanvas;
import javax.microedition.lcdui.Image;

public final class Particle2 extends Sprite
{
    private int handle;
    private short sequenceIndex = 0;
    private int[] spinTicks = {-10, 12, 0};
    private int bounceHeight;
    private int dy;
    private int dx;
    private int[] groundYOffset = {0, 1};
    private int groundY;
    private int particleType;
    private int delay;
    private int frame;

    public Particle2(int x, int y, int particleType)
    {
        posX = x;
        posY = y;

        dx = GameCanvas.randomRange(-1, 3);
        bounceHeight = GameCanvas.randomRange(10, 20);
        // Ground is 10 units above, 12 units below or level with the start, since the absolute
        // remainder is always 0 to 2. When ground is 10 units above, the first move already counts
        // as landing.
        groundY = y + spinTicks[Math.abs(GameCanvas.random.nextInt() % spinTicks.length)] ;
        delay = groundYOffset[Math.abs(GameCanvas.random.nextInt() % groundYOffset.length)] ;

        this.particleType = particleType;
        if (particleType == 72)
        {
            bounceHeight = 3;
        }
    }

    public final void draw(ScaledGraphics g)
    {
        Image img;
        if ((img = SpriteSheet.getImage(particleType)) != null)
        {
            g.drawRegion(img, 0, frame * SpriteSheet.getFrameHeight(particleType),
                    SpriteSheet.getFrameWidth(particleType), SpriteSheet.getFrameHeight(particleType), 0, posX, posY, 3);
        }
    }

    public final void update()
    {
        if (particleType != 72)
        {
            frame++;
            // Frames wrap one before the end, so the last frame of the strip is never shown.
            if (frame >= SpriteSheet.getFrameCount(particleType) - 1)
            {
                frame = 0;
            }
        }
        else
        {
            frame = SpriteSheet.frameSequences[ particleType ][ sequenceIndex];
            sequenceIndex++;
            // Expiry comes when the index reaches the last entry, which is never shown.
            if (sequenceIndex >= SpriteSheet.frameSequences[ particleType ].length - 1)
            {
                sequenceIndex = 0;
                expired = true;
            }
        }

        if (delay >= 0)
        {
            delay--;
        }
        if (delay < 0)
        {
            posX += dx;
            posY += dy;
            if (dy < 10)
            {
                // Gravity adds 2 per update until the fall speed reaches 10.
                dy += 2;
            }
            if (posY >= groundY)
            {
                dy = -bounceHeight;
                // Each bounce is a third of the last, using integer division: 18 gives rebounds of
                // 18, 6 and 2 and then 0. After that the particle stops sliding and expires when
                // handle passes 10, eleven updates later.
                bounceHeight /= 3;
            }

            if (bounceHeight == 0)
            {
                handle++;
                dx = 0;
            }

            if (handle > 10)
            {
                expired = true;
            }
        }
    }
}
