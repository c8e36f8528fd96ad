/*
 * Animates a sprite from the sprite sheet while it drifts sideways, falls under gravity and
 * bounces with less force each time. The constructor picks a random drift, bounce force, ground
 * line and start delay. Each update advances the animation frame, then, once the delay has run
 * out, moves the sprite and applies gravity and bounces. Draw shows the current frame centred on
 * the position. The sprite finishes some ticks after the bounce force reaches zero, or, for effect
 * 72, after one pass through its frame table.
 */
package game5;

import javax.microedition.lcdui.Image;

import game5.code.main.MainCanvas;

public final class BouncingSprite extends Actor3 {
    private int driftX;
    private int velY;
    private int bounceDamping;
    private int groundY;
    private int delay;
    private int frame;
    private int effectId;
    private int bounceCount;
    private int[] jitterX = {-10, 12, 0};
    private int[] jitterY = {0, 1};
    private short tableIndex = 0;

    public BouncingSprite(int x, int y, int effect) {
        posX = x;
        posY = y;
        driftX = MainCanvas.randomRange(-1, 3);
        bounceDamping = MainCanvas.randomRange(10, 20);
        // Adds one of -10, 12 or 0 to y to get the ground line; Math.abs keeps the index in range
        // when nextInt is negative.
        groundY = y + jitterX[Math.abs(MainCanvas.random.nextInt() % jitterX.length)];
        delay = jitterY[Math.abs(MainCanvas.random.nextInt() % jitterY.length)];
        effectId = effect;
        if (effect == 72)
            bounceDamping = 3;
    }

    public final void draw(Graphics2 g) {
        Image image;
        if ((image = SpriteSheet.getImage(effectId)) != null)
            g.drawRegion(image, 0, frame * SpriteSheet.frameHeight(effectId), SpriteSheet.frameWidth(effectId), SpriteSheet.frameHeight(effectId), 0, posX, posY, 3);
    }

    public final void update() {
        if (effectId != 72) {
            frame++;
            // Wraps before the last frame: with a frame count of 5, only frames 0 to 3 are shown.
            if (frame >= SpriteSheet.frameCount(effectId) - 1) {
                frame = 0;
            }
        } else {
            // effect 72 plays its frames from a fixed table and ends after one pass
            frame = SpriteSheet.frames[72][tableIndex];
            tableIndex++;
            if (tableIndex >= SpriteSheet.frames[72].length - 1) {
                tableIndex = 0;
                finished = true;
            }
        }
        if (delay >= 0)
            delay--;
        if (delay < 0) {
            posX += driftX;
            posY += velY;
            if (velY < 10)
                velY += 2;
            if (posY >= groundY) {
                // Integer division shrinks the bounce: a force of 15 gives bounces of 15, 5 and 1,
                // then 0.
                velY = -bounceDamping;
                bounceDamping /= 3;
            }
            // Once the force is zero this runs on every later tick, so the sprite finishes about
            // 11 ticks after that, not after 11 bounces.
            if (bounceDamping == 0) {
                bounceCount++;
                driftX = 0;
            }
            if (bounceCount > 10) {
                finished = true;
            }
        }
    }
}
