/*
 * Drops an image onto a monster after a random stagger from MathUtil.randomBelow(5), picking one
 * of two variants by constructor. Kind 120 starts 170 above the monster and kind 47 starts just
 * above Screen.cameraY. update speeds the fall by 4 each frame and snaps to the monster's Y. On
 * landing it adds kind-specific effects and a delayed event, shows the damage and sets finished.
 * draw shows nothing until the stagger ends.
 */
package game3;

import game.code.main.MainCanvas;
import javax.microedition.lcdui.Image;

public final class BurstEffect extends Sprite {

    private int speed;
    private int topY;          // landing Y
    private int kind;          // image id: 120 or 47
    /**
     * The first constructor stores its priority argument here. The second uses the monster's own
     * X, so posX > targetX is false and the number's direction is always 1.
     */
    private int targetX;
    private int delay;         // frames of staggered delay before starting

    public BurstEffect(Actor mon, int dmg, int priority) {
        this.x = mon.posX;
        this.y = mon.posY - 170;
        this.topY = mon.posY;
        this.amount = dmg;
        this.speed = 5;
        this.actor = mon;
        this.targetX = priority;
        this.kind = 120;
        this.delay = MathUtil.randomBelow(5);
    }

    public BurstEffect(Actor mon, int dmg) {
        this.x = mon.posX;
        this.y = Screen.cameraY - 5;
        this.topY = mon.posY;
        this.amount = dmg;
        this.speed = 5;
        this.actor = mon;
        this.targetX = mon.posX;
        this.kind = 47;
        this.delay = MathUtil.randomBelow(5);
    }

    public final void draw(ScaledGraphics g) {
        Image img = Effects.getImage(this.kind);
        if (img == null || this.delay > 0) {
            return;
        }
        // The source Y is 0, so only the first frame row of the image is drawn.
        g.drawRegion(img, 0, 0 * Effects.getHeight(this.kind), Effects.getWidth(this.kind), Effects.getHeight(this.kind), 0, this.x, this.y, 3);
    }

    public final void update() {
        if (this.delay > 0) {
            this.delay--;
            return;
        }
        this.y += this.speed;
        this.speed += 4;
        // Clamping one step early lands the effect exactly on topY. For kind 120 (start 170
        // above), the Y offsets go -165, -156, -143, -126, -105, -80, -51, -18, and -18 + 37 >= 0
        // snaps to the ground on the 8th moving update.
        if (this.y + this.speed >= this.topY) {
            this.y = this.topY;
        }
        if (this.y >= this.topY) {
            if (this.kind == 120) {
                GameScreen.addDelayedEvent(3, this.actor.posX, this.actor.posY + 10);
                EffectList.addBackEffect(this.x, this.topY, 14);
                EffectList.addFrontEffect(this.x, this.topY, 54);
                EffectList.addBackEffect(this.x, this.topY - 10, 120);
                GameScreen.indexBR = MathUtil.randomInRange(1, 5);
                Sprite.showNumber(this.amount, 0, this.actor.posX, this.actor.posY, this.actor.posX > this.targetX ? -1 : 1);
            }
            if (this.kind == 47) {
                GameScreen.addDelayedEvent(2, this.actor.posX, this.actor.posY + 10);
                EffectList.addBackEffect(this.x, this.topY, 55);
                EffectList.addFrontEffect(this.x, this.topY, 50);
                GameScreen.indexBR = MathUtil.randomInRange(1, 5);
                // Kind 47 shows the damage as a "- amount" text through mainMenu instead of
                // Sprite.showNumber.
                MainCanvas.mainMenu.show(new StringBuffer("- ").append(this.amount).toString(), 2, this.x, this.y, 1, -2, 1);
            }
            this.finished = true;
        }
    }
}
