/*
 * Animates a projectile that drops from a point 40 to the right of and 100 above a target spot
 * down onto that spot. The constructor precomputes the flight points and picks a random start
 * delay. update counts the delay down while cycling frames, then advances along the points. At the
 * end it marks the sprite dead and spawns impact effects, a burst and three floating sprites on
 * the enemy list, a damage number, and possibly an Actor.useItem call. paint draws the current
 * frame at the current flight point.
 */
package game10;

import game10.code.main.GameMain;
import javax.microedition.lcdui.Image;

public final class Missile3
extends Sprite {
    private int startX;
    private int startY;
    private int frame;
    private int delay;
    private int spriteId;
    private int[] xs;
    private int[] ys;
    private int[] speeds;
    private int dx;
    private int dy;
    private int index;

    public Missile3(int x, int y, GameObject source, GameObject target, int damage) {
        this.speeds = new int[]{5, 10, 15, 8, 20, 18};
        this.x = x + 40;
        this.y = y - 100;
        this.startX = x;
        this.startY = y;
        int n = this.startX - this.x;
        Missile3 missile3 = this;
        missile3.dx = n;
        n = missile3.startY - missile3.y;
        Missile3 missile = missile3;
        missile.dy = n;
        Trig.computeAngle(missile.dx, missile.dy);
        // Precompute the flight path points from the launch point to the target
        n = (Math.abs(missile.dx) + Math.abs(missile.dy)) / 15;
        if (n < 2) {
            n = 2;
        }
        missile.xs = new int[n];
        missile.ys = new int[n];
        for (int i = 0; i < n; ++i) {
            missile.xs[i] = missile.x + i * missile.dx / n;
            missile.ys[i] = missile.y + i * missile.dy / n;
        }
        this.spriteId = 22;
        // The absolute value of the random remainder gives an index in 0..5 into speeds, so the
        // delay lasts 5 to 20 updates.
        this.delay = this.speeds[Math.abs(GameMain.random.nextInt() % this.speeds.length)];
        this.target = target;
        this.damage = damage;
        this.source = source;
    }

    public final void paint(ScaledGraphics scaledGraphics) {
        Image image;
        Image image2 = image = Drawer.getImage(this.spriteId);
        if (image2 != null) {
            scaledGraphics.drawRegion(image, 0, this.frame * Drawer.getFrameHeight(this.spriteId), Drawer.getFrameWidth(this.spriteId), Drawer.getFrameHeight(this.spriteId), 0, this.xs[this.index], this.ys[this.index], 3);
        }
    }

    public final void update() {
        if (this.delay >= 0) {
            --this.delay;
        }
        // While waiting, the frame advances only on even frame counts.
        if (GameMain.frameCounter % 2 == 0 && this.delay >= 0) {
            this.frame = (this.frame + 1) % Drawer.getFrameCount(this.spriteId);
        }
        if (this.delay < 0) {
            // In flight the frame advances on every update, and a frame of 0 is first bumped to 2.
            if (this.frame == 0) {
                this.frame = 2;
            }
            this.frame = (this.frame + 1) % Drawer.getFrameCount(this.spriteId);
            if (this.index < this.xs.length) {
                if (this.index >= this.index / 2) {
                    this.index += 2;
                } else {
                    ++this.index;
                }
            }
            if (this.index >= this.xs.length) {
                // The index is clamped so paint stays in bounds, and the final point is set to the
                // target spot before the impact effects are spawned there.
                this.index = this.xs.length - 1;
                this.xs[this.index] = this.startX;
                this.ys[this.index] = this.startY;
                this.dead = true;
                Drawer.spawnEffect(this.xs[this.index], this.ys[this.index], 5);
                Drawer.spawnEffect(this.xs[this.index], this.ys[this.index], 8);
                BurstEffect burstEffect = new BurstEffect(this.startX, this.startY + Drawer.getFrameHeight(18) / 2, 61, 20);
                EffectManager.addEnemyEntity(burstEffect);
                if (this.damage > 0) {
                    // The damage number's direction argument is -1 when the target lies right of
                    // the impact point and 1 otherwise.
                    Sprite.spawnEffectAt(this.damage, 0, this.startX, this.startY, this.target.x > this.startX ? -1 : 1);
                }
                // The source uses the item on the target's flags only once its timer has run out.
                if (this.source.getTimer() <= 0) {
                    Actor.useItem(this.source, this.target.flags);
                }
                for (int i = 0; i < 3; ++i) {
                    Missile3 missile3 = this;
                    FloatingSprite floatingSprite = new FloatingSprite(missile3.startX, missile3.startY, 39);
                    EffectManager.addEnemyEntity(floatingSprite);
                }
            }
        }
    }
}
