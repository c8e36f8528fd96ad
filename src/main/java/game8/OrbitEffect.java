/*
 * Animates a ring of twelve frames at 30-degree steps around a point 20 pixels above (x, y). Every
 * three updates the ring widens by 10 and counts a spin. After three spins the ring is hidden, the
 * radius shrinks by 20 each update and the timer counts down. Once the timer is negative, the
 * burst image is drawn and the effect rises by a speed that starts at 40 and grows by 1 each
 * update. Below -15 it spawns a FloatingDamage at the target point and marks itself done.
 */
package game8;

import javax.microedition.lcdui.Image;

public final class OrbitEffect extends Sprite {
    private int timer;
    private int fallSpeed;
    private int targetX;
    private int targetY;
    private int burstImage;
    private byte frame;
    private short orbitRadius;
    private short spinCount;
    private boolean expanded;

    public OrbitEffect(int x, int y, int targetX, int targetY, int timer, int type) {
        this.x = x;
        this.y = y;
        this.timer = timer;
        this.fallSpeed = 40;
        this.targetX = targetX;
        this.targetY = targetY;
        this.burstImage = 32;
        this.orbitRadius = 20;
        this.type = type;
    }

    public final void draw(ScaledGraphics canvas) {
        if (!this.expanded) {
            for (int angle = 0; angle < 360; angle += 30) {
                Image frameImage = EffectLibrary.getImage(73);
                if (frameImage != null) {
                    // Cosine and sine are scaled by 1024, so multiplying by the radius and
                    // dividing by 1024 gives pixel offsets.
                    canvas.drawRegion(frameImage, 0, this.frame * EffectLibrary.getFrameHeight(73), EffectLibrary.getFrameWidth(73), EffectLibrary.getFrameHeight(73), 0, this.x + Geometry.cos(angle) * this.orbitRadius / 1024, this.y + Geometry.sin(angle) * this.orbitRadius / 1024 - 20, 3);
                }
            }
            }
        if (this.timer < 0) {
            Image image = EffectLibrary.getImage(this.burstImage);
            if (image != null) {
                canvas.drawRegion(image, 0, 0, EffectLibrary.getFrameWidth(this.burstImage), EffectLibrary.getFrameHeight(this.burstImage), 0, this.x, this.y, 3);
            }
        }
    }

    public final void update() {
        ++this.frame;
        if (this.frame >= 3) {
            this.frame = 0;
            this.orbitRadius += 10;
            ++this.spinCount;
        }
        // With a starting timer of 0, spins reach 3 on update 9 and the timer first goes negative
        // on that same update. It ends after 16 expanded updates, when the timer reaches -16.
        if (this.spinCount >= 3) {
            this.expanded = true;
            this.orbitRadius -= 20;
            if (this.timer >= -16) {
                --this.timer;
            }
            if (this.timer < 0) {
                // The y value shrinks, so the burst moves up the screen, by 40, then 41, and so
                // on.
                this.y -= this.fallSpeed;
                ++this.fallSpeed;
            }
            if (this.timer < -15) {
                this.done = true;
                FloatingDamage fd = new FloatingDamage(this.targetX, this.targetY, this.type);
                ActorList.addFront(fd);
            }
        }
    }
}
