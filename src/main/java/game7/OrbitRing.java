/*
 * Shows a ring of sparks that widens through three spin cycles, then settles. After fadeTimer more
 * frames it lifts an image upward with growing speed and finally spawns a FloatingScore carrying
 * the damage at the effect position. update drives every stage, while paint draws the sparks only
 * before settling and the image only once fadeTimer is negative.
 */
package game7;

import javax.microedition.lcdui.Image;

public final class OrbitRing extends Sprite
{
    private int fadeTimer;
    private int riseSpeed;
    private int effectX;
    private int effectY;
    private int imageId;
    private byte spinFrame;
    private short radius;
    private short phase;
    private boolean settled;
    
    public OrbitRing(final int x, final int y, final int effectX, final int effectY, final int fadeTimer, final int damage) {
        this.x = x;
        this.y = y;
        this.fadeTimer = fadeTimer;
        this.riseSpeed = 40;
        this.effectX = effectX;
        this.effectY = effectY;
        this.imageId = 32;
        this.radius = 20;
        this.damage = damage;
    }
    
    public final void paint(final ScaledGraphics g) {
        if (!this.settled) {
            // twelve sparks on a circle, trig values are scaled by 1024
            for (int angle = 0; angle < 360; angle += 30) {
                final Image image;
                if ((image = SpriteSheet.getImage(73)) != null) {
                    g.drawRegion(image, 0, this.spinFrame * SpriteSheet.frameHeight(73), SpriteSheet.frameWidth(73), SpriteSheet.frameHeight(73), 0, this.x + MathUtil.cos(angle) * this.radius / 1024, this.y + MathUtil.sin(angle) * this.radius / 1024 - 20, 3);
                }
            }
        }
        if (this.fadeTimer < 0) {
            final Image image2;
            if ((image2 = SpriteSheet.getImage(this.imageId)) == null) {
                return;
            }
            g.drawRegion(image2, 0, 0, SpriteSheet.frameWidth(this.imageId), SpriteSheet.frameHeight(this.imageId), 0, this.x, this.y, 3);
        }
    }
    
    public final void update() {
        ++this.spinFrame;
        // Every third update widens the ring by 10, so it is drawn at radii 20, 30 and 40 before
        // phase reaches 3 on the ninth update.
        if (this.spinFrame >= 3) {
            this.spinFrame = 0;
            this.radius += 10;
            ++this.phase;
        }
        if (this.phase >= 3) {
            this.settled = true;
            this.radius -= 20;
            // fadeTimer stops at -17, which is enough to pass the end check below.
            if (this.fadeTimer >= -16) {
                --this.fadeTimer;
            }
            if (this.fadeTimer < 0) {
                // The rise speed starts at 40 and grows by 1, so the image moves 40, 41, 42 pixels
                // in successive frames.
                this.y -= this.riseSpeed;
                ++this.riseSpeed;
            }
            // The ring ends when fadeTimer reaches -16, fifteen updates after it first turns
            // negative.
            if (this.fadeTimer < -15) {
                this.done = true;
                EffectList.addForeSprite(new FloatingScore(this.effectX, this.effectY, this.damage));
            }
        }
    }
}
