/*
 * Draws and grows a ring of 12 points around a fixed center, with one sprite or effect id at each
 * point. radii pairs a starting radius with each of the 12 angles, which step by 30, and each
 * update adds decay / 2 to the chosen radii and then halves decay. With decay 40 the radii grow by
 * 20, 10, 5, 2, 1, 0 over six updates, and the effect finishes when decay reaches 0. Type selects
 * which points grow and which effect id is drawn at each point during update; only type 11 draws
 * its points in render instead.
 */
package game6;

import javax.microedition.lcdui.Image;

public final class OrbitEffect2 extends Actor3
{

    private int frame;
    private int type;
    private int decay;
    /**
     * Starting distance of each point from the center; the six values repeat, so points 180
     * degrees apart start at the same radius.
     */
    private int[] radii = new int[]
    {
        9, 4, 3, 1, 3, 4, 9, 4, 3, 1, 3, 4
    };
    private int[] angles =
    {
        0, 30, 60, 90, 120, 150, 180, 210, 240, 270, 300, 330
    };

    /**
     * decay is both the growth budget and the lifetime: halving with integer division reaches 0
     * after about log2(decay) + 1 updates.
     */
    public OrbitEffect2(int x, int y, int type, int decay)
    {
        this.posX = x;
        this.posY = y;
        this.type = type;
        this.decay = decay;
    }

    @Override
    public final void render(Graphics2 g)
    {
        switch (type)
        {
            case 11:
                Image image = null;
                for (int i = 0; i < angles.length; i++)
                {
                    // Type 11 uses its own type number as the sheet index and places each point at
                    // center plus cos/sin times radius, divided by 1024 to undo the fixed-point
                    // scale.
                    if ((image = SpriteSheet.getImage(type)) != null)
                    {
                        g.drawRegion(image, 0, frame * SpriteSheet.getFrameHeight(type), SpriteSheet.getFrameWidth(type), SpriteSheet.getFrameHeight(type), 0, posX + (MathUtil.cos(angles[i]) * radii[i]) / 1024, posY + (MathUtil.sin(angles[i]) * radii[i]) / 1024, 3);
                    }
                }
                break;

        }
    }

    @Override
    public final void update()
    {
        frame++;
        // Frame wraps at count - 1 and is only used in the type 11 render.
        if (frame >= SpriteSheet.getFrameCount(type) - 1)
        {
            frame = 0;
        }
        switch (type)
        {
            case 6:
                for (int i = 0; i < radii.length; i++)
                {
                    radii[i] += decay / 2;
                    // Type 6 grows all 12 points and draws effect 64 at each.
                    SpriteSheet.drawEffect(posX + (MathUtil.cos(angles[i]) * radii[i]) / 1024, posY + (MathUtil.sin(angles[i]) * radii[i]) / 1024, 64);
                }
                decay /= 2;
                if (decay == 0)
                {
                    finished = true;
                }
                break;
            case 53:
                // Type 53 never changes decay, so it finishes only when it was created with decay
                // 0.
                if (decay == 0)
                {
                    finished = true;
                }
                break;
            case 54:
                for (int i = 0; i < radii.length; i++)
                {
                    // Type 54 grows and draws only every third point: angles 0, 90, 180 and 270.
                    if (i % 3 == 0)
                    {
                        radii[i] += decay / 2;
                        SpriteSheet.drawEffect(posX + (MathUtil.cos(angles[i]) * radii[i]) / 1024, posY + (MathUtil.sin(angles[i]) * radii[i]) / 1024, type);
                    }
                }
                decay /= 2;
                if (decay == 0)
                {
                    finished = true;
                }
                break;
            case 58:
                for (int i = 0; i < radii.length; i++)
                {
                    radii[i] += decay / 2;
                    SpriteSheet.drawEffect(posX + (MathUtil.cos(angles[i]) * radii[i]) / 1024, posY + (MathUtil.sin(angles[i]) * radii[i]) / 1024, 57);
                }
                decay /= 2;
                if (decay == 0)
                {
                    finished = true;
                }
                break;
            case 61:
                for (int i = 0; i < radii.length; i++)
                {
                    radii[i] += decay / 2;
                    // Type 61 grows every radius but draws only even indexes, so six points at
                    // 60-degree spacing.
                    if (i % 2 == 0)
                    {
                        SpriteSheet.drawEffect(posX + (MathUtil.cos(angles[i]) * radii[i]) / 1024, posY + (MathUtil.sin(angles[i]) * radii[i]) / 1024, type);
                    }
                }
                decay /= 2;
                if (decay == 0)
                {
                    finished = true;
                }
                break;
            case 50:
                for (int i = 0; i < radii.length; i++)
                {
                    // Types 50 and 24 skip every third point and draw the other eight, leaving
                    // gaps at 0, 90, 180 and 270.
                    if (i % 3 != 0)
                    {
                        radii[i] += decay / 2;
                        SpriteSheet.drawEffect(posX + (MathUtil.cos(angles[i]) * radii[i]) / 1024, posY + (MathUtil.sin(angles[i]) * radii[i]) / 1024, type);
                    }
                }
                decay /= 2;
                if (decay == 0)
                {
                    finished = true;
                }
                break;
            case 11:
                for (int i = 0; i < radii.length; i++)
                {
                    // Type 11 only grows the radii here; its points are drawn by render.
                    radii[i] += decay / 2;
                }
                decay /= 2;
                if (decay == 0)
                {
                    finished = true;
                }
                break;
            case 24:
                for (int i = 0; i < radii.length; i++)
                {
                    if (i % 3 != 0)
                    {
                        radii[i] += decay / 2;
                        SpriteSheet.drawEffect(posX + (MathUtil.cos(angles[i]) * radii[i]) / 1024, posY + (MathUtil.sin(angles[i]) * radii[i]) / 1024, type);
                    }
                }
                decay /= 2;
                if (decay == 0)
                {
                    finished = true;
                }
                break;
            case 28:
                for (int i = 0; i < radii.length; i++)
                {
                    radii[i] += decay / 2;
                    SpriteSheet.drawEffect(posX + (MathUtil.cos(angles[i]) * radii[i]) / 1024, posY + (MathUtil.sin(angles[i]) * radii[i]) / 1024, 28);
                }
                decay /= 2;
                if (decay == 0)
                {
                    finished = true;
                }
                break;
            // Other types neither grow nor finish on their own.
            default:
                break;
        }
    }   
}
