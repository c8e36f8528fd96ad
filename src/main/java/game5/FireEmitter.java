/*
 * Plays an idle fire animation, then a flashing phase that fires a series of Bullets at a target,
 * then idles again before it finishes. The stage counter drives the sequence. Two idle cycles
 * bring it to stage 2 and start the flashing. While flashing, every other tick fires one Bullet
 * and moves the stage on by one, so stages 2 to 14 fire 13 Bullets. At stage 15 the flashing
 * stops, and after four more idle cycles stage 19 ends the actor.
 */
package game5;

import javax.microedition.lcdui.Image;

import game5.code.main.MainCanvas;

public final class FireEmitter extends Actor3 {
    private byte frameTick;
    private byte flashTick;
    private short idleImage;
    private short flashImage;
    private int stage;
    private boolean flashing;

    public FireEmitter(short x, short y, Entity victim) {
        posX = x;
        posY = y;
        target = victim;
        idleImage = 31;
        flashImage = 33;
    }

    public final void draw(Graphics2 g) {
        Image image;
        if (flashing) {
            if ((image = SpriteSheet.getImage(flashImage)) != null) {
                g.drawRegion(image, 0, flashTick * SpriteSheet.frameHeight(flashImage), SpriteSheet.frameWidth(flashImage), SpriteSheet.frameHeight(flashImage), 0, posX, posY, 3);
            }
        } else {
            if ((image = SpriteSheet.getImage(idleImage)) != null) {
                g.drawRegion(image, 0, frameTick * SpriteSheet.frameHeight(idleImage), SpriteSheet.frameWidth(idleImage), SpriteSheet.frameHeight(idleImage), 0, posX, posY, 3);
            }
        }
    }

    private void spawnEffect(short x, short y, Entity victim, byte kind, byte speed) {
        Actor3 bullet = new Bullet(x, y, victim, (byte) 32, speed, (byte) 0, (byte) 20);
        // When there is no damage to deal, the owner is flagged to be notified instead.
        if (damage == 0) {
            notifyOwner = true;
        }
        bullet.setDamage(damage);
        Effects.addDrawable(bullet);
    }

    public final void update() {
        // Idle frames advance only on even ticks and stop while flashing, so each idle cycle of
        // frames 0 to 4 takes about ten ticks.
        if (!flashing && MainCanvas.tickCount % 2 == 0) {
            frameTick++;
        }
        if (frameTick > 4) {
            frameTick = 0;
            stage++;
        }
        if (stage == 2) {
            flashing = true;
        }
        if (flashing) {
            flashTick++;
            // flashTick runs 1, 2, 3, 4 and then resets, so shots go out on ticks 1 and 3 of each
            // four.
            if (flashTick % 2 != 0 && stage < 15) {
                // The last shot, at stage 14, uses speed 21 instead of 50.
                if (stage == 14) {
                    spawnEffect((short) (posX + SpriteSheet.frameWidth(flashImage) / 2), (short) (posY + 5), target, (byte) 32, (byte) 21);
                } else {
                    spawnEffect((short) (posX + SpriteSheet.frameWidth(flashImage) / 2), (short) (posY + 5), target, (byte) 32, (byte) 50);
                }
                stage++;
            }
            if (flashTick > 3) {
                flashTick = 0;
            }
        }
        if (stage == 15) {
            flashing = false;
        }
        if (stage == 19) {
            finished = true;
        }
    }
}
