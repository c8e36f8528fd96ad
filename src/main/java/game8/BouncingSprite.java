/*
 * Animates a sprite that hops with shrinking bounces and then removes itself. The constructor
 * picks a random sideways drift, a launch strength, a ground line near the start y and a start
 * delay of 0 or 1. Each update first advances the animation frame and then, once the delay has run
 * out, applies gravity and bounce physics. Draw takes the current frame row from the EffectLibrary
 * strip for the sprite's kind. Kind 72 instead plays a fixed frame sequence and ends after one
 * pass, and it starts with a weak bounce strength of 3.
 */
package game8;

import game.code.main2.MainCanvas;
import javax.microedition.lcdui.Image;

public final class BouncingSprite extends Sprite {
    private int velX;
    private int velY;
    private int bounceStrength;
    private int groundY;
    private int delay;
    private int frame;
    private int kind;
    private int bounceCount;
    private int[] startOffsets;
    private int[] delays;
    private short sequenceIndex;

    public BouncingSprite(int x, int y, int kind) {
        this.startOffsets = new int[]{-10, 12, 0};
        this.delays = new int[]{0, 1};
        this.sequenceIndex = 0;
        this.x = x;
        this.y = y;
        this.velX = MainCanvas.randomRange(-1, 3);
        this.bounceStrength = MainCanvas.randomRange(10, 20);
        // The ground line is the start y plus one of -10, 12 or 0. Math.abs keeps the remainder of
        // a negative random int usable as an index.
        this.groundY = y + this.startOffsets[Math.abs(MainCanvas.random.nextInt() % this.startOffsets.length)];
        this.delay = this.delays[Math.abs(MainCanvas.random.nextInt() % this.delays.length)];
        this.kind = kind;
        if (kind == 72) {
            this.bounceStrength = 3;
        }
    }

    public final void draw(ScaledGraphics canvas) {
        Image i = EffectLibrary.getImage(this.kind);
        if (i != null) {
            canvas.drawRegion(i, 0, this.frame * EffectLibrary.getFrameHeight(this.kind), EffectLibrary.getFrameWidth(this.kind), EffectLibrary.getFrameHeight(this.kind), 0, this.x, this.y, 3);
        }
    }

    public final void update() {
        if (this.kind != 72) {
            ++this.frame;
            // The wrap happens one short of the frame count, so with 6 frames the loop shows rows
            // 0 to 4.
            if (this.frame >= EffectLibrary.getFrameCount(this.kind) - 1) {
                this.frame = 0;
            }
        } else {
            // kind 72 plays a fixed frame sequence once and then ends
            this.frame = EffectLibrary.frameSequences[72][this.sequenceIndex];
            ++this.sequenceIndex;
            // The sequence stops one entry before its last value and sets done on that same
            // update.
            if (this.sequenceIndex >= EffectLibrary.frameSequences[72].length - 1) {
                this.sequenceIndex = 0;
                this.done = true;
            }
            }
        // A delay of 0 drops to -1 here and motion starts on the first update; a delay of 1 waits
        // one extra update.
        if (this.delay >= 0) {
            --this.delay;
        }
        if (this.delay < 0) {
            this.x += this.velX;
            this.y += this.velY;
            // Gravity adds 2 per update only while velY is below 10, so the falling speed tops out
            // at 10 or 11.
            if (this.velY < 10) {
                this.velY += 2;
            }
            // Each ground contact launches upward with the current strength and then divides it by
            // 3 using integer division, for example 18, then 6, then 2, then 0.
            if (this.y >= this.groundY) {
                this.velY = -this.bounceStrength;
                this.bounceStrength /= 3;
            }
            // Once the strength reaches 0, every later update counts here with drift stopped, and
            // the eleventh such update ends the sprite.
            if (this.bounceStrength == 0) {
                ++this.bounceCount;
                this.velX = 0;
            }
            if (this.bounceCount > 10) {
                this.done = true;
            }
        }
    }
}
