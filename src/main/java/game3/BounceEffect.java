/*
 * A sprite that moves sideways by a random step, falls under gravity and bounces off a randomly
 * chosen floor line. Each bounce is a third as strong as the last, and the sprite finishes after
 * it has sat still for more than ten updates. The constructor picks the sideways step, bounce
 * strength, floor offset and start delay at random. Update advances the animation frame and, once
 * the delay runs out, the motion. Type 72 instead plays a fixed frame sequence once, finishes when
 * that sequence wraps, and gets a small bounce.
 */
package game3;

import game.code.main.MainCanvas;
import javax.microedition.lcdui.Image;

public final class BounceEffect extends Sprite {
    private int dx, dy;
    private int bounceStrength;
    private int floorY;
    private int delay;
    private int frame;
    private int type;
    private int bounceCount;

    private int[] offsetsTable = new int[] { -10, 12, 0 };

    private int[] delaysTable = new int[] { 0, 1 };

    private short animIndex = 0;

    public BounceEffect(int x, int y, int type) {
        this.x = x;
        this.y = y;
        dx = MainCanvas.randomInRange(-1, 3);

        bounceStrength = MainCanvas.randomInRange(10, 20);
        // nextInt can be negative, so the remainder is made positive to index the table; e.g.
        // nextInt() of -7 gives -7 % 3 = -1, abs 1, offset 12, putting the floor 12 below the
        // start.
        int rndWidth = Math.abs(MainCanvas.random.nextInt() % offsetsTable.length);

        floorY = y + offsetsTable[rndWidth];
        int rndLen = Math.abs(MainCanvas.random.nextInt() % delaysTable.length);

        delay = delaysTable[rndLen];
        this.type = type;
        // With strength 3 the bounces go 3, then 3/3 = 1, then 0, so type 72 settles after about
        // two bounces.
        if (type == 72) {
            bounceStrength = 3;
        }
    }

    public final void render(ScaledGraphics g) {
        Image image;
        if ((image = Effects.getImage(type)) != null)
            g.drawRegion(image, 0, frame * Effects.getFrameHeight(type), Effects.getFrameWidth(type), Effects.getFrameHeight(type), 0, x, y, 3);
    }

    public final void update() {
        if (type != 72) {
            frame++;
            // The frame wraps on reaching count - 1, so frames 0 to count - 2 cycle.
            if (frame >= Effects.getFrameCount(type) - 1)
                frame = 0;
        } else {
            frame = Effects.frameTable[72][animIndex];
            animIndex++;
            // Type 72 reads its frames from frameTable and ends the effect when the index reaches
            // length - 1.
            if (animIndex >= Effects.frameTable[72].length - 1) {
                animIndex = 0;
                finished = true;
            }
        }
        // The delay counts down before any motion starts: delay 0 moves on the first update, delay
        // 1 on the second.
        if (delay >= 0) {
            delay--;
        }
        if (delay < 0) {
            x += dx;
            y += dy;
            if (dy < 10) {
                dy += 2;
            }
            // Integer division shrinks each bounce: strength 12 gives dy -12 and then 4, then dy
            // -4 and then 1, then dy -1 and then 0.
            if (y >= floorY) {
                dy = -bounceStrength;
                bounceStrength /= 3;
            }
            // Once strength is zero, sideways motion stops and every further update counts toward
            // finishing after the eleventh.
            if (bounceStrength == 0) {
                bounceCount++;
                dx = 0;
            }
            if (bounceCount > 10) {
                finished = true;
            }
        }
    }
}
