/*
 * Delayed hit effect on an entity: after a countdown it shows a floating "-amount" label once,
 * then runs a 17-step sequence of spawned effects, short-lived particles and a fan of lines from
 * the top of the screen down to just below the owner. update counts lifetime down and, once
 * expired, calls advance each tick, which drives tick and ends the popup when tick passes
 * maxTicks; draw reads tick to size the fan.
 */
package game4;

import game4.code.main.GameMain;

public final class  DamagePopup extends Entity2
{

    public DamagePopup(Entity owner, int delay, int amount)
    {
        particles = new ObjectList();
        maxTicks = 16;
        this.owner = owner;
        posX = owner.posX;
        posY = Screen.topY;
        baseX = owner.posX;
        baseY = owner.posY + 10;
        lifetime = delay;
        expired = false;
        startX = baseX;
        startY = baseY;
        originX = owner.posX;
        originY = owner.posY;
        this.amount = amount;
    }

    public final void draw(ScaledGraphics g)
    {
        if(!expired || tick <= 8)
            return;
        // The fan narrows as tick rises: at tick 10 it draws 6 pairs of lines spread up to 5
        // pixels either side, never fewer than one pair, and the outermost pair gets a different
        // colour.
        int steps = maxTicks - tick;
        if(steps < 1)
            steps = 1;
        for(int i = 0; i < steps; i++)
        {
            if(i == steps - 1)
                g.setColor(-16452075);
            else
                g.setColor(-1);
            g.drawLine(posX + i * spread, posY + 0, startX + i * spread, startY + 0);
            g.drawLine(posX - i * spread, posY - 0, startX - i * spread, startY - 0);
        }
    }

    public final void update()
    {
        if(lifetime >= 0)
            lifetime--;
        if(lifetime < 0)
        {
            expired = true;
            // labelShown limits the label and its effect to one spawn even though expired stays
            // true.
            if(!labelShown)
            {
                GameMain.floatingTexts.add("-" + amount, 2, owner.posX, owner.posY - 35, -1, -2);
                labelShown = true;
                EffectLayers.addEffect(owner.posX, owner.posY - 35, 13);
            }
        }
        if(expired)
            advance();
    }

    private void advance()
    {
        if(tick == 5)
        {
            Effect2.spawn(owner.posX, owner.posY, 55);
            Effect2.spawn(owner.posX, owner.posY, 30);
        }
        if(tick < maxTicks)
        {
            if(tick == 8)
            {
                spread = 1;
                phase = 0;
            }
            // After tick 8 a jittered particle is added on ticks 11 and 14.
            if(tick > 8 && tick % 3 == 2)
            {
                Particle2 p = new Particle2();
                p.x = originX + Rand.jitter(5);
                p.y = originY + Rand.jitter(5);
                particles.add(p);
            }
        }
        for(int i = 0; i < particles.size(); i++)
        {
            Particle2 p = (Particle2)particles.get(i);
            p.age++;
            if(p.age >= 4)
            {
                particles.remove(p);
                i--;
            }
        }

        tick++;
        if(tick > maxTicks)
            finished = true;
    }

    private int startX;
    private int startY;
    private int spread;
    private int phase;
    private int baseX;
    private int baseY;
    private Entity owner;
    private ObjectList particles;
    private int lifetime;
    private boolean expired;
    private boolean labelShown;
    private byte tick;
    private byte maxTicks;
    private int originX;
    private int originY;
}
