/*
 * Shows a ring of twelve copies of sprite 73, placed every 30 degrees around a point 20 pixels
 * above the position. The ring cycles through three frames and grows by 10 pixels after each
 * cycle. After three cycles the ring is hidden and a countdown starts. Once the countdown goes
 * below zero, sprite 32 rises with increasing speed. When it passes -15, the actor finishes and
 * hands its owner type, id and damage to a new Explosion.
 */
package game5;

import javax.microedition.lcdui.Image;

public final class BurstRing extends Actor3 {
    private int fadeTimer;
    private int fallSpeed;
    private int ownerType;
    private int ownerId;
    private int spriteId;
    private byte rotation;
    private short orbitRadius;
    private short spinCount;
    private boolean settled;

    public BurstRing(int x, int y, int type, int id, int timer, int amount) {
        posX = x;
        posY = y;
        fadeTimer = timer;
        fallSpeed = 40;
        ownerType = type;
        ownerId = id;
        spriteId = 32;
        orbitRadius = 20;
        damage = amount;
    }

    public final void draw(Graphics2 g) {
        Image image;
        if (!settled) {
            for (int angle = 0; angle < 360; angle += 30) {
                if ((image = SpriteSheet.getImage(73)) != null) {
                    // Trig values are used as fixed point with 1024 meaning one, so cos times
                    // radius over 1024 gives the offset in pixels.
                    g.drawRegion(image, 0, rotation * SpriteSheet.frameHeight(73), SpriteSheet.frameWidth(73), SpriteSheet.frameHeight(73), 0, Trig.cos(angle) * orbitRadius / 1024 + posX, Trig.sin(angle) * orbitRadius / 1024 + posY - 20, 3);
                }
            }
        }
        if (fadeTimer < 0 && (image = SpriteSheet.getImage(spriteId)) != null) {
            g.drawRegion(image, 0, 0, SpriteSheet.frameWidth(spriteId), SpriteSheet.frameHeight(spriteId), 0, posX, posY, 3);
        }
    }

    public final void update() {
        rotation++;
        if (rotation >= 3) {
            rotation = 0;
            orbitRadius += 10;
            spinCount++;
        }
        if (spinCount >= 3) {
            settled = true;
            orbitRadius -= 20;
            // The timer stops at -17, but the actor finishes when it reaches -16, which takes
            // timer+16 settled ticks.
            if (fadeTimer >= -16) {
                fadeTimer--;
            }
            if (fadeTimer < 0) {
                // Moving posY down the screen makes the sprite rise, at speeds of 40, 41, 42 and
                // so on.
                posY -= fallSpeed;
                fallSpeed++;
            }
            if (fadeTimer < -15) {
                finished = true;
                Explosion explosion;
                Effects.addDrawable(explosion = new Explosion(ownerType, ownerId, damage));
            }
        }
    }
}
