/*
 * An emitter that advances its idle frame on every second update and counts one cycle each time
 * that frame passes 4. After two cycles it turns active. While active it launches a Missile2 at
 * its target on every odd active frame until the count reaches 15, then goes idle again. Four more
 * idle cycles bring the count to 19, when it finishes. The idle and active states use separate
 * images and frame counters.
 */
package game3;

import game.code.main.MainCanvas;
import javax.microedition.lcdui.Image;

public final class Spawner extends Sprite {
    private byte idleFrame, activeFrame;
    private short idleImage, activeImage;
    private int spawnCount;
    private boolean active;

    public Spawner(short sx, short sy, Actor target) {
        x = sx;
        y = sy;
        this.target = target;
        idleImage = 31;
        activeImage = 33;
    }

    public final void render(ScaledGraphics g) {
        Image image;
        if (active) {
            if ((image = Effects.getImage(activeImage)) != null) {
                g.drawRegion(image, 0, activeFrame * Effects.getFrameHeight(activeImage), Effects.getFrameWidth(activeImage), Effects.getFrameHeight(activeImage), 0, x, y, 3);
            }
        } else if ((image = Effects.getImage(idleImage)) != null) {
            g.drawRegion(image, 0, idleFrame * Effects.getFrameHeight(idleImage), Effects.getFrameWidth(idleImage), Effects.getFrameHeight(idleImage), 0, x, y, 3);
        }
    }

    /**
     * Each missile takes this emitter's team, and team 0 also sets marked on the emitter.
     */
    private void spawnEffect(short srcX, short srcY, Actor target, byte effectId, byte speed) {
        Sprite missile = new Missile2(srcX, srcY, target, (byte) 32, speed, (byte) 0, (byte) 20);
        if (team == 0) {
            marked = true;
        }
        missile.setTeam(team);
        EffectList.addFrontSpriteObject(missile);
    }

    public final void update() {
        if (!active && MainCanvas.frameCounter % 2 == 0) {
            idleFrame++;
        }
        if (idleFrame > 4) {
            idleFrame = 0;
            spawnCount++;
        }
        if (spawnCount == 2) {
            active = true;
        }
        if (active) {
            activeFrame++;
            // The active frame runs 1 to 4 and then wraps, so launches happen on frames 1 and 3.
            // Counts 2 to 14 give 13 missiles; the one launched at count 14 passes 21 instead of
            // 50 as its speed.
            if (activeFrame % 2 != 0 && spawnCount < 15) {
                if (spawnCount == 14) {
                    spawnEffect((short)(x + Effects.getFrameWidth(activeImage) / 2), (short)(y + 5), target,
                            (byte) 32, (byte) 21);
                } else {
                    spawnEffect((short)(x + Effects.getFrameWidth(activeImage) / 2), (short)(y + 5), target,
                            (byte) 32, (byte) 50);
                }
                spawnCount++;
            }
            if (activeFrame > 3) {
                activeFrame = 0;
            }
        }
        if (spawnCount == 15) {
            active = false;
        }
        if (spawnCount == 19) {
            finished = true;
        }
    }
}
