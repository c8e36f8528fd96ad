/*
 * Moves a shot in a straight line from an origin to a fixed target point, then resolves the hit on
 * the target. The constructor precomputes the flight positions and, from the flight angle, picks
 * an image half and a drawRegion orientation. update advances pathIndex once per call, and draw
 * renders the image at that point. The final step triggers the hit, kill or knockback, and the
 * impact effect.
 */
package game6;

import javax.microedition.lcdui.Image;

public final class ArcShot extends Sprite
{

    private int targetX;
    private int targetY;
    private int pathIndex;
    private int drawOffset = 0;
    private int[] xPath;
    private int[] yPath;
    private byte state = 0;
    private int angle;
    private int deltaY;
    private byte pad;
    private int deltaX;

    public ArcShot(short originX, short originY, short x, short y, int damage)
    {
        posX = originX;
        posY = originY;
        targetX = x;
        targetY = y;
        layer = 4;
        deltaX = targetX - posX;
        deltaY = targetY - posY;
        angle = MathUtil.angle(deltaX, deltaY);
        // Gives one path point per 30 units of Manhattan distance, with at least two: dx=90 and
        // dy=-60 give 150/30 = 5 points.
        int steps = (Math.abs(deltaX) + Math.abs(deltaY)) / 30;
        if (steps < 2)
        {
            steps = 2;
        }
        xPath = new int[steps];
        yPath = new int[steps];

        for (int i = 0; i < xPath.length; i++)
        {
            // Each point is i/steps of the way, so the target itself is not stored here; with 5
            // points and dx=90 the x offsets are 0, 18, 36, 54 and 72.
            xPath[i] = posX + (deltaX * i) / xPath.length;
            yPath[i] = posY + (deltaY * i) / yPath.length;
        }

        // Sectors centred on 0, 90, 180 and 270 degrees use the top half of the image (pad 0), and
        // the 30-degree diagonal sectors beside them use the bottom half (pad 1). Each pair of
        // sectors shares one orientation value.
        if ((angle >= 0 && angle < 30) || (angle >= 330 && angle <= 360))
        {
            drawOffset = 0;
            pad = 0;
        }
        if (angle >= 30 && angle < 60)
        {
            drawOffset = 0;
            pad = 1;
        }
        if (angle >= 60 && angle < 120)
        {
            drawOffset = 5;
            pad = 0;
        }
        if (angle >= 120 && angle < 150)
        {
            drawOffset = 5;
            pad = 1;
        }
        if (angle >= 150 && angle < 210)
        {
            drawOffset = 3;
            pad = 0;
        }
        if (angle >= 210 && angle < 240)
        {
            drawOffset = 3;
            pad = 1;
        }
        if (angle >= 240 && angle < 300)
        {
            drawOffset = 6;
            pad = 0;
        }
        if (angle >= 300 && angle < 330)
        {
            drawOffset = 6;
            pad = 1;
        }

        imageId = 65;

    }

    public final void draw(ScaledGraphics g)
    {
        Image img;
        if ((img = SpriteSheet.getImage(imageId)) != null)
        {
            g.drawRegion(img, 0, pad * ScaledGraphics.getImageHeight(img) / 2, ScaledGraphics.getImageWidth(img), ScaledGraphics.getImageHeight(img) / 2, drawOffset,
                    xPath[pathIndex], yPath[pathIndex], 3);
        }

    }

    public final void update()
    {
        if (pathIndex < xPath.length)
        {
            pathIndex++;
        }
        // Reaching the end clamps the index so draw stays in bounds, and it snaps the last point
        // onto the exact target; target and owner must be set by then.
        if (pathIndex >= xPath.length)
        {

            pathIndex = xPath.length - 1;
            xPath[pathIndex] = targetX;
            yPath[pathIndex] = targetY;
            expired = true;
            if (kind == 0)
            {
                alerted = true;
            }

            Sprite.spawnHit(kind, 0, targetX, targetY, (owner.posX > targetX ? -1 : 1));
            if (target.getCurrentHealth() <= 0)
            {
                Combatant.useItem(target, owner.layer);
            }
            else
            {
                target.applyKnockback(owner);
            }

            EffectList.addEffectBack(59, targetX, targetY);
        }
    }
}
