/*
 * Drops an image onto an actor: it waits a random delay, falls with growing speed until it reaches
 * the actor's y, then plays landing effects and marks itself done. The three-argument constructor
 * uses image 120, starts 170 pixels above the actor and applies a hit on landing. The two-argument
 * one uses image 47, starts at Screen.x - 5 and shows a "- value" popup instead.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Burst extends Sprite {
    private int bottomY;
    private int velocityY;
    private int sprite;
    private int delay;
    private int targetX;

    public Burst(Actor actor, int value, int targetX) {
        super();
        this.x = actor.x;
        this.y = actor.y - 170;
        this.bottomY = actor.y;
        this.value = value;
        this.velocityY = 5;
        this.target = actor;
        this.targetX = targetX;
        this.sprite = 120;
        // Frames to wait before the burst is drawn or moves.
        this.delay = MathUtil.randomUpTo(5);
    }

    public Burst(Actor actor, int value) {
        super();
        this.x = actor.x;
        this.y = Screen.x - 5;
        this.bottomY = actor.y;
        this.value = value;
        this.velocityY = 5;
        this.target = actor;
        this.targetX = actor.x;
        this.sprite = 47;
        this.delay = MathUtil.randomUpTo(5);
    }

    public final void render(ScaledGraphics g) {
        Image img = Painter.getImage(this.sprite);
        if (img != null && this.delay <= 0) {
            // Draws the first frame of the image centred on (x, y) with no transform.
            g.drawRegion(img, 0, 0 * Painter.getHeight(this.sprite),
                    Painter.getWidth(this.sprite), Painter.getHeight(this.sprite),
                    0, this.x, this.y, 3);
        }
    }

    public final void update() {
        if (this.delay > 0) {
            --this.delay;
            return;
        }
        this.y += this.velocityY;
        // Starting at 5, the step grows by 4 each frame. From 170 pixels up, y is 18 short of
        // bottomY after seven moving frames, and the clamp lands it on the eighth.
        this.velocityY += 4;
        if (this.y + this.velocityY >= this.bottomY) {
            this.y = this.bottomY;
        }
        if (this.y >= this.bottomY) {
            if (this.sprite == 120) {
                GameScreen2.enqueueSequence(3, this.target.x, this.target.y + 10);
                EffectList.addSmoke(this.x, this.bottomY, 14);
                EffectList.addFireEffect(this.x, this.bottomY, 54);
                EffectList.addSmoke(this.x, this.bottomY - 10, 120);
                GameScreen2.pageIndex = MathUtil.randomBetween(1, 5);
                applyHit(this.value, 0, this.target.x, this.target.y,
                        this.target.x > this.targetX ? -1 : 1);
            }
            if (this.sprite == 47) {
                GameScreen2.enqueueSequence(2, this.target.x, this.target.y + 10);
                EffectList.addSmoke(this.x, this.bottomY, 55);
                EffectList.addFireEffect(this.x, this.bottomY, 50);
                GameScreen2.pageIndex = MathUtil.randomBetween(1, 5);
                code.main.Game.popup.show(new StringBuffer("- ").append(this.value).toString(), 2, x, y, 1, -2, 1);
            }
            this.done = true;
        }
    }
}
