/*
 * A timed effect tied to an attacker. It counts down a delay, then once shows a "-" plus team text
 * and a front effect 35 above the owner, then runs a sixteen-tick sequence. At tick 5 it spawns
 * two effects at the owner. From tick 9 it draws pairs of lines and adds short-lived particles
 * near the owner's starting position; each particle is dropped after four ticks. It finishes once
 * tick passes duration.
 */
package game3;

import game.code.main.MainCanvas;

public final class ParticleBurst extends Sprite {
    private int endX, endY, spread, phase, startX, startY;
    private Actor owner;
    private ObjectList particles = new ObjectList();
    private int timer;
    private boolean started, spawned;
    private byte tick;
    private byte duration = 16;
    private int originX, originY;

    public ParticleBurst(Actor attacker, int delay, int team) {
        owner = attacker;
        x = attacker.posX;
        y = Screen.x;
        startX = attacker.posX;
        startY = attacker.posY + 10;
        timer = delay;
        started = false;
        endX = startX;
        endY = startY;

        originX = attacker.posX;
        originY = attacker.posY;

        this.team = team;
    }

    public final void render(ScaledGraphics g) {
        int i;
        if (!started || tick <= 8) {
            return;
        }
        // The number of line pairs shrinks as tick grows: tick 9 draws 7 pairs, tick 15 draws 1,
        // and the count is clamped to at least 1. The last pair uses a different colour from the
        // rest.
        if ((i = duration - tick) < 1) {
            i = 1;
        }
        for (int j = 0; j < i; j++) {
            if (j == i - 1) {
                g.setColor(0xff04f615);
            } else {
                g.setColor(0xffffffff);
            }
            g.drawLine(x + j * spread, y + 0, endX + j * spread, endY + 0);
            g.drawLine(x - j * spread, y - 0, endX - j * spread, endY - 0);
        }
    }

    public final void update() {
        if (timer >= 0) {
            timer--;
        }
        if (timer < 0) {
            started = true;
            if (!spawned) {
                MainCanvas.mainMenu.show(new StringBuffer("-").append(team).toString(), 2, owner.posX, owner.posY - 35, -1, -2);
                spawned = true;
                EffectList.addFrontEffect(owner.posX, owner.posY - 35, 13);
            }
        }
        if (started) {
            spawnParticles();
        }
    }

    private void spawnParticles() {
        if (tick == 5) {
            Effects.spawn(owner.posX, owner.posY, 55);
            Effects.spawn(owner.posX, owner.posY, 30);
        }
        if (tick < duration) {
            if (tick == 8) {
                phase = 0;
                spread = 1;
            }
            // Only ticks 11 and 14 satisfy both tests before duration, so two particles are added.
            if (tick > 8 && tick % 3 == 2) {
                Particle particle = new Particle();
                particle.x = originX + MathUtil.randomBelow(5);
                particle.y = originY + MathUtil.randomBelow(5);
                particles.add(particle);
            }
        }
        // After removing the current particle, i is stepped back so the next particle is not
        // skipped.
        for (int i = 0; i < particles.size(); i++) {
            Particle particle = (Particle) particles.get(i);
            particle.ticks++;
            if (particle.ticks >= 4) {
                particles.remove(particle);
                i--;
            }
        }
        tick++;
        if (tick > duration) {
            finished = true;
        }
    }
}
