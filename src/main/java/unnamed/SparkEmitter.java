/*
 * Charge-then-fire effect aimed at an actor. While idle, frameA advances on even frames, and each
 * wrap past 4 counts one step. At step 2 the emitter switches to the active sheet and, on every
 * odd frameB, launches a Projectile2 from its top centre toward the actor, one per step. At step
 * 15 it goes idle again, and it is marked done at step 19.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class SparkEmitter extends Sprite {
    private byte frameA;
    private byte frameB;
    private short iconA;
    private short iconB;
    private int step;
    private boolean active;

    public SparkEmitter(short x, short y, Actor target) {
        this.x = x;
        this.y = y;
        actor = target;
        iconA = 31;
        iconB = 33;
    }

    @Override
    public final void draw(ScaledGraphics gfx) {
        if (active) {
            Image image;
            if ((image = SpriteSheet.getImage(iconB)) != null) {
                gfx.drawRegion(image, 0, frameB * SpriteSheet.height(iconB),
                        SpriteSheet.width(iconB), SpriteSheet.height(iconB), 0, x,
                        y, 3);
            }
        } else {
            Image image;
            if ((image = SpriteSheet.getImage(iconA)) != null) {
                gfx.drawRegion(image, 0, frameA * SpriteSheet.height(iconA),
                        SpriteSheet.width(iconA), SpriteSheet.height(iconA), 0, x,
                        y, 3);
            }
        }
    }

    private void spawnSpark(short sx, short sy, Actor target, byte spread,
            byte speed) {
        // Each spark is added as a background effect and carries the emitter's kind; kind 0 also
        // sets the emitter's own flag.
        Sprite projectile = new Projectile2(sx, sy, target,
                (byte) 32, speed, (byte) 0, (byte) 20);
        if (kind == 0) {
            flag = true;
        }
        projectile.setKind(kind);
        EffectList.addBackground(projectile);
    }

    @Override
    public final void update() {
        // frameA advances only while idle, so one wrap takes five increments on even frames, about
        // ten frames.
        if (!active && code.main.Game.frameCounter % 2 == 0) {
            ++frameA;
        }
        if (frameA > 4) {
            frameA = 0;
            ++step;
        }
        // Only step 2 turns firing on; after step 15 turns it off, later steps never turn it back
        // on.
        if (step == 2) {
            active = true;
        }
        if (active) {
            ++frameB;
            // Steps 2 to 14 each launch one spark, thirteen in all; the spark at step 14 passes 21
            // where the others pass 50.
            if (frameB % 2 != 0 && step < 15) {
                if (step == 14) {
                    spawnSpark((short) (x + SpriteSheet.width(iconB) / 2),
                            (short) (y + 5), actor, (byte) 32, (byte) 21);
                } else {
                    spawnSpark((short) (x + SpriteSheet.width(iconB) / 2),
                            (short) (y + 5), actor, (byte) 32, (byte) 50);
                }
                ++step;
            }
            if (frameB > 3) {
                frameB = 0;
            }
        }
        if (step == 15) {
            active = false;
        }
        // After going idle at step 15, four more wraps of frameA bring step to 19.
        if (step == 19) {
            done = true;
        }
    }
}
