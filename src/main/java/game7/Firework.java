package game7;

import game7.code.main.GameCanvas;
import javax.microedition.lcdui.Image;

/**
 * Particle that drifts sideways, falls with a capped speed and bounces on a ground line chosen at
 * random near its start, finishing once the bounces die out.
 */
public final class Firework extends Sprite {

    private int dx;
    private int dy;
    private int bounceSpeed;
    private int groundY;
    private int delay;
    private int frame;
    private int kind;
    private int bounces;
    private int[] bounceOffsets;
    private int[] delays;

    private short sequenceIndex;

    
    public Firework(int px, int py, int kind) {
        this.bounceOffsets = new int[] { -10, 12, 0 };
        this.delays = new int[] { 0, 1 };
        this.sequenceIndex = 0;
        this.x = px;
        this.y = py;
        dx = GameCanvas.randomRange(-1, 3);
        bounceSpeed = GameCanvas.randomRange(10, 20);
        // Ground line is the start height shifted by -10, 12 or 0, so particles land at slightly
        // different heights.
        groundY = py + this.bounceOffsets[Math.abs(GameCanvas.random.nextInt() % this.bounceOffsets.length)];
        this.delay = this.delays[Math.abs(GameCanvas.random.nextInt() % this.delays.length)];
        this.kind = kind;
        if (kind == 72) {
            this.bounceSpeed = 3;
        }
    }

    public final void paint(ScaledGraphics g) {
        Image img = SpriteSheet.getImage(this.kind);
        if (img == null) {
            return;
        }
        g.drawRegion(img, 0, this.frame * SpriteSheet.frameHeight(this.kind), SpriteSheet.frameWidth(this.kind), SpriteSheet.frameHeight(this.kind), 0, this.x, this.y, 3);
    }

    public final void update() {
        if (this.kind != 72) {
            this.frame++;
            // The last frame of the sheet is never shown; the loop wraps one frame early.
            if (this.frame >= SpriteSheet.frameCount(this.kind) - 1) {
                this.frame = 0;
            }
        } else {
            // kind 72 plays its frame sequence once and then finishes
            this.frame = SpriteSheet.frameSequences[72][sequenceIndex];
            sequenceIndex++;
            if (sequenceIndex >= SpriteSheet.frameSequences[72].length - 1) {
                sequenceIndex = 0;
                this.done = true;
            }
        }
        // Delay of 0 or 1 frame before moving, so a burst does not move in lockstep.
        if (this.delay >= 0) {
            delay--;
        }
        if (delay < 0) {
            this.x += this.dx;
            this.y += this.dy;
            // Fall speed grows by 2 per frame and stops growing once it reaches 10 or more.
            if (this.dy < 10) {
                this.dy += 2;
            }
            // bounce off the ground, losing two thirds of the speed each time
            if (y >= groundY) {
                this.dy = -bounceSpeed;
                // Integer division: a start of 20 gives bounce speeds 20, 6, 2, then 0.
                this.bounceSpeed /= 3;
            }
            // Once the bounce speed reaches 0 every frame counts as a bounce and sideways motion
            // stops, so the particle ends about eleven frames later.
            if (this.bounceSpeed == 0) {
                bounces++;
                this.dx = 0;
            }
            if (bounces > 10) {
                this.done = true;
            }
        }
    }
}
