/*
 * Delayed hit effect on an Actor. update counts timer down, and once it goes negative the effect
 * becomes visible: it shows a "-damage" popup and a fire effect above the target once, then
 * advances tick every frame. draw only paints after tick 8, as mirrored line pairs whose count
 * shrinks as tick nears duration. Particles are added every third tick after 8 and dropped after
 * four frames, and the sprite is marked done once tick passes duration.
 */
package unnamed;

public final class DamageText extends Sprite {
    private int drawX1;
    private int drawY1;
    private int spreadStep;
    private int phase;
    private int startX;
    private int startY;
    private Actor target;
    private ObjectList particles;
    private int timer;
    private boolean visible;
    private boolean started;
    private byte tick;
    private byte duration;
    private int baseX;
    private int baseY;

    public DamageText(Actor target, int timer, int damage) {
        particles = new ObjectList();
        duration = 16;
        this.target = target;
        x = target.x;
        y = Screen.panY;
        startX = target.x;
        startY = target.y + 10;
        this.timer = timer;
        visible = false;
        drawX1 = startX;
        drawY1 = startY;
        baseX = target.x;
        baseY = target.y;
        // kind carries the damage number that update prints in the popup.
        kind = damage;
    }

    @Override
    public final void draw(ScaledGraphics gfx) {
        if (visible && tick > 8) {
            int count;
            // Pair count is duration minus tick, at least 1; at tick 10 of 16 that gives 6 pairs,
            // and only the last pair uses the first colour.
            if ((count = duration - tick) < 1) {
                count = 1;
            }
            for (int k = 0; k < count; ++k) {
                if (k == count - 1) {
                    gfx.setColor(-16452075);
                } else {
                    gfx.setColor(-1);
                }
                gfx.drawLine(x + k * spreadStep, y + 0, drawX1 + k * spreadStep,
                        drawY1 + 0);
                gfx.drawLine(x - k * spreadStep, y - 0, drawX1 - k * spreadStep,
                        drawY1 - 0);
            }
        }
    }

    @Override
    public final void update() {
        if (timer >= 0) {
            --timer;
        }
        if (timer < 0) {
            visible = true;
            // started makes the popup and fire effect happen on the first visible frame only,
            // while timer keeps going negative.
            if (!started) {
                code.main.Game.popup.show(new StringBuffer("-").append(kind).toString(), 2,
                        target.x, target.y - 35, -1, -2);
                started = true;
                EffectList.addFireEffect(target.x, target.y - 35, 13);
            }
        }
        if (visible) {
            updateParticles();
        }
    }

    private void updateParticles() {
        if (tick == 5) {
            SpriteSheet.spawnAt(target.x, target.y, 55);
            SpriteSheet.spawnAt(target.x, target.y, 30);
        }
        if (tick < duration) {
            if (tick == 8) {
                phase = 0;
                spreadStep = 1;
            }
            if (tick > 8 && tick % 3 == 2) {
                Particle2 particle;
                (particle = new Particle2()).x = baseX + MathUtil.randomUpTo(5);
                particle.y = baseY + MathUtil.randomUpTo(5);
                particles.add(particle);
            }
        }
        // Removing shifts later entries down one slot, so i is stepped back to visit the entry
        // that moved into this slot.
        for (int i = 0; i < particles.size(); ++i) {
            Particle2 particle = (Particle2) particles.get(i);
            Particle2 particle2 = particle;
            ++particle.frame;
            if (particle2.frame >= 4) {
                particles.remove(particle2);
                --i;
            }
        }
        ++tick;
        // tick starts at 0 and rises once per visible update, so with duration 16 done is set on
        // the 17th update.
        if (tick > duration) {
            done = true;
        }
    }
}
