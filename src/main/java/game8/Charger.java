/*
 * Acts as a turret that charges up and then fires a volley of Bullets at a target entity. While
 * idle it steps the idle strip on every other frameCounter3 tick, and each wrap past frame 4
 * advances stage. At stage 2 it switches to the fire strip and launches one shot on each odd fire
 * frame, raising stage once per shot, until stage 15. After that it goes back to idle animation,
 * and stage 19 marks it done. In total it fires 13 shots, from stage 2 through stage 14.
 */
package game8;

import game.code.main2.MainCanvas;
import javax.microedition.lcdui.Image;

public final class Charger
extends Sprite {
    private byte frame;
    private byte altFrame;
    private short idleImage;
    private short fireImage;
    private int stage;
    private boolean firing;

    public Charger(short x, short y, Entity target) {
        this.x = x;
        this.y = y;
        this.target = target;
        this.idleImage = 31;
        this.fireImage = 33;
    }

    public final void draw(ScaledGraphics canvas) {
        Image i;
        if (this.firing) {
            i = EffectLibrary.getImage(this.fireImage);
            if (i != null) {
                canvas.drawRegion(i, 0, this.altFrame * EffectLibrary.getFrameHeight(this.fireImage), EffectLibrary.getFrameWidth(this.fireImage), EffectLibrary.getFrameHeight(this.fireImage), 0, this.x, this.y, 3);
            }
        } else {
            i = EffectLibrary.getImage(this.idleImage);
            if (i != null) {
                canvas.drawRegion(i, 0, this.frame * EffectLibrary.getFrameHeight(this.idleImage), EffectLibrary.getFrameWidth(this.idleImage), EffectLibrary.getFrameHeight(this.idleImage), 0, this.x, this.y, 3);
            }
        }
    }

    /**
     * Every bullet uses image 32 and speed argument 20, takes this charger's type and is put at
     * the front of ActorList. A charger of type 0 marks itself triggered on its first shot.
     */
    private void spawnShot(short sx, short sy, Entity dest, byte shotImage, byte shotKind) {
        Sprite bullet = new Bullet(sx, sy, dest, (byte) 32, shotKind, (byte) 0, (byte) 20);
        if (this.type == 0) {
            this.triggered = true;
        }
        bullet.setType(this.type);
        ActorList.addFront(bullet);
    }

    public final void update() {
        if (!this.firing && MainCanvas.frameCounter3 % 2 == 0) {
            ++this.frame;
        }
        // The frame runs 0 to 4. With increments on alternate ticks, one stage takes about 10
        // ticks while idle.
        if (this.frame > 4) {
            this.frame = 0;
            ++this.stage;
        }
        if (this.stage == 2) {
            this.firing = true;
        }
        if (this.firing) {
            ++this.altFrame;
            // The fire frame cycles 1, 2, 3, 0, so shots go out on values 1 and 3, which is every
            // other update.
            if (this.altFrame % 2 != 0 && this.stage < 15) {
                // Stages 2 to 13 fire shot kind 50, which makes 12 shots, and the final shot at
                // stage 14 uses kind 21.
                if (this.stage == 14) {
                    // Shots start half a fire-frame width to the right of x and 5 pixels below y.
                    this.spawnShot((short)(this.x + EffectLibrary.getFrameWidth(this.fireImage) / 2), (short)(this.y + 5), this.target, (byte) 32, (byte) 21);
                } else {
                    this.spawnShot((short)(this.x + EffectLibrary.getFrameWidth(this.fireImage) / 2), (short)(this.y + 5), this.target, (byte) 32, (byte) 50);
                }
                ++this.stage;
            }
            if (this.altFrame > 3) {
                this.altFrame = 0;
            }
        }
        if (this.stage == 15) {
            this.firing = false;
        }
        if (this.stage == 19) {
            this.done = true;
        }
    }

}
