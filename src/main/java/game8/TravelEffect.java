/*
 * Animates a sprite that travels from 40 px right of and 100 px above a target point down to that
 * point, along a precomputed straight path. After a random wait, it walks the path in steps. On
 * arrival it marks itself done and spawns impact effects plus three bouncing sprites through
 * ActorList.addBack. It also floats the reward amount when that amount is positive, and calls
 * CombatUnit.equipItem when the source has no lives left.
 */
package game8;

import javax.microedition.lcdui.Image;
import game.code.main2.MainCanvas;

public final class TravelEffect extends Sprite {

    private int startX;
    private int startY;
    private int wait;
    private int frame;

    private int[] pathX;
    private int[] pathY;
    private int step;
    private int imageId;
    private int[] delays;
    private int deltaX;
    private int deltaY;

    public TravelEffect(int targetX, int targetY, GameObject source, GameObject target, int reward) {
        this.delays = new int[]{5, 10, 15, 8, 20, 18};
        int x = targetX;
        this.x = x + 40;
        this.y = (targetY - 100);
        this.startX = targetX;
        this.startY = targetY;
        // The start is always offset by (40, -100), so the deltas are -40 and 100, and steps is
        // 140 / 15 = 9.
        this.deltaX = this.startX - this.x;
        this.deltaY = this.startY - this.y;
        Geometry.normalize(this.deltaX, this.deltaY);
        int steps = (Math.abs(this.deltaX) + Math.abs(this.deltaY)) / 15;
        if (steps < 2) {
            steps = 2;
        }
        this.pathX = new int[steps];
        this.pathY = new int[steps];
        for (int i = 0; i < steps; i++) {
            // The points run from the start toward the target without reaching it: point 8 is 35
            // px left of and 88 px below the start. Arrival snaps the last point onto the target.
            this.pathX[i] = (this.x + i * this.deltaX / steps);
            this.pathY[i] = (this.y + i * this.deltaY / steps);
        }
        this.imageId = 22;
        // Math.abs of the remainder keeps the index within 0..5, so the wait is one of the six
        // delays.
        this.wait = this.delays[Math.abs(MainCanvas.random.nextInt() % this.delays.length)];
        this.target = target;
        this.kind = reward;
        this.source = source;
    }

    public final void paint(ScaledGraphics g) {
        Image img = EffectLibrary.getImage(this.imageId);
        if (img != null) {
            int sy = this.frame * EffectLibrary.getFrameHeight(this.imageId);
            g.drawRegion(img, 0, sy, EffectLibrary.getFrameWidth(this.imageId), EffectLibrary.getFrameHeight(this.imageId), 0, this.pathX[this.step], this.pathY[this.step], 3);
        }
    }

    public final void update() {
        // wait counts down to -1. While waiting, the frame advances only on even frameCounter3
        // values.
        if (this.wait >= 0) {
            this.wait--;
        }
        if (MainCanvas.frameCounter3 % 2 == 0 && this.wait >= 0) {
            this.frame += 1;
            this.frame %= EffectLibrary.getFrameCount(this.imageId);
        }
        if (this.wait < 0) {
            // Once moving, frame 0 is replaced by 2 and then one is added each update, so with six
            // frames the drawn sequence is 3, 4, 5, 0, 3.
            if (this.frame == 0) {
                this.frame = 2;
            }
            this.frame += 1;
            this.frame %= EffectLibrary.getFrameCount(this.imageId);
            if (this.step < this.pathX.length) {
                // step is never negative, so it advances two points per update: 0, 2, 4, 6, 8, and
                // then 10 ends the flight.
                if (this.step >= this.step / 2) {
                    this.step += 2;
                } else {
                    this.step++;
                }
            }
            // Past the end, step is clamped to the last point, which is moved onto the target;
            // done lets ActorList.updateAll remove the sprite.
            if (this.step >= this.pathX.length) {
                this.step = (this.pathX.length - 1);
                this.pathX[this.step] = this.startX;
                this.pathY[this.step] = this.startY;
                this.done = true;
                EffectLibrary.spawnEffect(this.pathX[this.step], this.pathY[this.step], 5);
                EffectLibrary.spawnEffect(this.pathX[this.step], this.pathY[this.step], 8);
                ActorList.addBack(new BurstEffect(this.startX, this.startY + EffectLibrary.getFrameHeight(18) / 2, 61, 20));
                if (this.kind > 0) {
                    // rise is -1 when the target lies right of the start, and 1 otherwise.
                    int rise = this.target.x > this.startX ? -1 : 1;
                    spawnFloat(this.kind, 0, this.startX, this.startY, rise);
                }
                if (this.source.getLives() <= 0) {
                    CombatUnit.equipItem(this.source, this.target.tileX);
                }
                for (int i = 0; i < 3; i++) {
                    ActorList.addBack(new BouncingSprite(this.startX, this.startY, 39));
                }
            }
        }
    }
}
