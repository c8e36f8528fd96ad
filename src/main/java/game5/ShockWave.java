/*
 * Plays a delayed hit on one entity. After the delay it shows the damage as a popup above the
 * entity once, adds effect 13, and then ages by one each tick. At age 5 it spawns sprites 55 and
 * 30 at the entity. Above age 8 it draws pairs of lines from the top of the screen at the entity's
 * x down to a point 10 pixels below the entity, and adds short-lived particles. It finishes when
 * its age goes past 16.
 */
package game5;

import game5.code.main.MainCanvas;

public final class ShockWave extends Actor3 {
    private int currentX;
    private int currentY;
    private int spacing;
    private int phase;
    private int originX;
    private int originY;
    private Entity owner;
    private ObjectList particles = new ObjectList();
    private int delay;
    private boolean active;
    private boolean notified;
    private byte age;
    private byte maxAge = 16;
    private int baseX;
    private int baseY;

    public ShockWave(Entity victim, int startDelay, int amount) {
        owner = victim;
        posX = victim.posX;
        posY = Screen.topY;
        originX = victim.posX;
        originY = victim.posY + 10;
        delay = startDelay;
        active = false;
        currentX = originX;
        currentY = originY;
        baseX = victim.posX;
        baseY = victim.posY;
        damage = amount;
    }

    public final void draw(Graphics2 g) {
        if (active && age > 8) {
            int count;
            // There are 16 minus age lines on each side, at least one: age 9 gives 7, and ages 15
            // and 16 give 1. The last line drawn has a different colour from the others.
            if ((count = maxAge - age) < 1) {
                count = 1;
            }
            for (int i = 0; i < count; i++) {
                if (i == count - 1) {
                    g.setColor(-16452075);
                } else {
                    g.setColor(-1);
                }
                // Lines are spaced 1 pixel apart and mirrored left and right; at i = 0 both draws
                // give the same line.
                g.drawLine(posX + i * spacing, posY + 0, currentX + i * spacing, currentY + 0);
                g.drawLine(posX - i * spacing, posY - 0, currentX - i * spacing, currentY - 0);
            }
            return;
        }
    }

    public final void update() {
        // With a delay of 0, the first update takes the delay to -1 and the effect becomes active
        // on that same tick.
        if (delay >= 0) {
            delay--;
        }
        if (delay < 0) {
            active = true;
            // notified makes sure the popup and effect 13 are shown only once.
            if (!notified) {
                MainCanvas.popup.show("-" + damage, 2, owner.posX, owner.posY - 35, -1, -2);
                notified = true;
                Effects.addEffect(owner.posX, owner.posY - 35, 13);
            }
        }
        if (active) {
            updateParticles();
        }
    }

    private void updateParticles() {
        if (age == 5) {
            SpriteSheet.spawn(owner.posX, owner.posY, 55);
            SpriteSheet.spawn(owner.posX, owner.posY, 30);
        }
        if (age < maxAge) {
            if (age == 8) {
                phase = 0;
                spacing = 1;
            }
            // Only ages 11 and 14 fall in this range, so two particles are added in all.
            if (age > 8 && age % 3 == 2) {
                Particle3 particle;
                (particle = new Particle3()).x = baseX + MathUtil.randomUpTo(5);
                particle.y = baseY + MathUtil.randomUpTo(5);
                particles.add(particle);
            }
        }
        for (int i = 0; i < particles.size(); i++) {
            Particle3 particle = (Particle3) particles.get(i);
            Particle3 current = particle;
            particle.age++;
            // A particle is removed once its own age reaches 4; the i-- keeps the loop from
            // skipping the next element after the list shifts down.
            if (current.age >= 4) {
                particles.remove(current);
                i--;
            }
        }
        age++;
        // Ages 0 to 16 each take one update, so the actor finishes on the 17th update after it
        // becomes active.
        if (age > maxAge) {
            finished = true;
        }
    }
}
