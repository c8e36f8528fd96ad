/*
 * Shows a delayed hit on an entity. After a countdown it posts a floating damage number and an
 * effect once, then runs a 16-step sequence of effects, shrinking lines and short-lived particles
 * before it expires. update drives all the state (ticks, step, particles); draw only reads it and
 * shows nothing until the countdown ends and step passes 8.
 */
package game6;

import app.code.main.GameCanvas;

public final class DamagePopup extends Sprite
{
    private int currentX;
    private int currentY;
    private int spacing;
    private int offset;
    private int originX;
    private int originY;
    private Entity hitEntity;
    private ItemList particles = new ItemList();
    private int ticks;
    private boolean finished;
    private boolean announced;
    private byte step;
    private byte totalSteps = 16;
    private int baseX;
    private int baseY;

    /**
     * Lines start at the entity's x and the camera's y, and end 10 units below the entity; kind
     * holds the damage amount shown in the text.
     */
    public DamagePopup(Entity entity, int duration, int amount)
    {
        hitEntity = entity;
        posX = hitEntity.posX;
        posY = Screen.cameraY;
        originX = hitEntity.posX;
        originY = hitEntity.posY + 10;
        ticks = duration;
        finished = false;
        currentX = originX;
        currentY = originY;
        baseX = hitEntity.posX;
        baseY = hitEntity.posY;
        kind = amount;
    }

    public final void draw(ScaledGraphics g)
    {
        if (finished)
        {
            if (step > 8)
            {
                // Each step draws fewer line pairs: step 9 draws 7 pairs, step 15 draws 1, and
                // step 16 would give 0, so it is clamped to 1. The outermost pair gets a different
                // colour.
                int v = totalSteps - step;
                if (v < 1)
                {
                    v = 1;
                }
                for (int i = 0; i < v; i++)
                {
                    if (i == v - 1)
                    {
                        g.setColor(-16452075);
                    }
                    else
                    {
                        g.setColor(-1);
                    }

                    g.drawLine(posX + i * spacing, posY + 0, currentX + i * spacing, currentY + 0);
                    g.drawLine(posX - i * spacing, posY - 0, currentX - i * spacing, currentY - 0);
                }
            }
        }
    }

    public final void update()
    {
        // The countdown stops at -1: a duration of 3 reaches -1 on the fourth update, which sets
        // finished.
        if (ticks >= 0)
        {
            ticks--;
        }
        if (ticks < 0)
        {
            finished = true;
            if (!announced)
            {
                GameCanvas.world.addFloatingText("-" + kind, 2, hitEntity.posX, hitEntity.posY - 35, -1, -2);

                announced = true;
                EffectList.addEffect(hitEntity.posX, hitEntity.posY - 35, 13);
            }
        }
        if (finished)
        {
            if (step == 5)
            {
                SpriteSheet.spawnEffect(hitEntity.posX, hitEntity.posY, 55);
                SpriteSheet.spawnEffect(hitEntity.posX, hitEntity.posY, 30);
            }
            if (step < totalSteps)
            {
                if (step == 8)
                {
                    offset = 0;
                    spacing = 1;
                }
                if (step > 8)
                {
                    // Between steps 9 and 15 this adds a particle only at steps 11 and 14, within
                    // a random spread of the entity's starting position.
                    if (step % 3 == 2)
                    {
                        MovingObject p = new MovingObject();
                        p.x = baseX + Util.randomSpread(5);
                        p.y = baseY + Util.randomSpread(5);
                        particles.add(p);
                    }
                }
            }

            for (int i = 0; i < particles.size(); i++)
            {
                MovingObject p;
                p = (MovingObject) particles.get(i);
                p.frame++;
                if (p.frame >= 4)
                {
                    particles.remove(p);
                    // Steps back after a removal so the element shifted into slot i is not
                    // skipped.
                    i--;
                }
            }

            step++;
            // step must pass totalSteps, so expiry comes on the seventeenth update after
            // finishing.
            if (step > totalSteps)
            {
                expired = true;
            }

        }

    }
}
