/*
 * Spins four copies of image 34 around a point 100 pixels above a floor. It waits out a timer of
 * 15, 6 or 9, picked at random, then drops with a speed that starts at 20 and grows by 5 per
 * frame. On landing it adds a spark and fire, applies a hit of the given power with knockback away
 * from the source, and hands the target to Actor2.applyItem if its hp is 0 or less.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class FallingRing extends Sprite {
    private int floorY;
    private int imageId;
    private int timer;
    private int[] pattern = new int[]{15, 6, 9};
    private short[] angles = new short[]{0, 90, 180, 270};
    private short speed;

    public FallingRing(short x, short y, int power, Actor source, Actor target) {
        super();
        this.x = x;
        this.y = y - 100;
        this.floorY = y;
        this.speed = 20;
        this.lifetime = 11;
        this.timer = this.pattern[Math.abs(code.main.Game.random.nextInt() % this.pattern.length)];
        Painter.spawn(x, y, 26);
        this.imageId = 34;
        this.value = power;
        this.source = source;
        this.target = target;
    }

    public final void render(ScaledGraphics g) {
        for (int i = 0; i < this.angles.length; ++i) {
            Image img = Painter.getImage(this.imageId);
            if (img != null) {
                g.drawImage(img,
                        this.x + 15 * Trig.cos(this.angles[i]) / 1024,
                        this.y + 15 * Trig.sin(this.angles[i]) / 1024,
                        3);
            }
        }
    }

    public final void update() {
        if (this.timer >= 0) {
            --this.timer;
        }
        for (int i = 0; i < this.angles.length; ++i) {
            // Every copy turns by 36 per frame, and any angle above 360 resets to 0; for example,
            // 342 becomes 378 and then 0 rather than 18.
            this.angles[i] = (short)(this.angles[i] + 36);
            if (this.angles[i] > 360) {
                this.angles[i] = 0;
            }
        }
        if (this.timer < 0) {
            this.y += this.speed;
            this.speed += 5;
        }
        // This checks the next step, so the ring lands one frame before it would pass floorY.
        if (this.y + this.speed > this.floorY) {
            this.y = this.floorY;
            this.done = true;
            EffectList.addBackgroundSpark(330, this.x, this.y);
            EffectList.addFireEffect(this.x, this.y, 115);
            if (this.value > 0) {
                applyHit(this.value, 0, this.x,
                        this.y, this.source.x > this.x ? -1 : 1);
            }
            if (this.target.getHp() <= 0) {
                Actor2.applyItem(this.target, this.source.layer);
            }
        }
    }
}
