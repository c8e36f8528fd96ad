/*
 * A falling strike that starts above its target and waits a random delay from
 * MathUtil.randomBelow(5). It then accelerates down to the target's y, where it fires ground
 * effects, a screen shake and a damage display, and marks itself dead. The effect id chosen by the
 * constructor decides both the image and the landing branch. The three-argument form uses 120 and
 * shows the amount through Sprite.spawnText. The two-argument form starts just above cameraY, uses
 * 47 and shows "- amount" through GameMain.popupText.
 */
package game10;

import game10.code.main.GameMain;
import javax.microedition.lcdui.Image;

public final class ExplosionEffect extends Sprite {
    private int startY;
    private int speed;
    private int range;
    private int effectId;
    private int delayTimer;

    public ExplosionEffect(GameObject target, int amount, int range) {
        this.posX = target.x;
        this.posY = target.y - 170;
        this.startY = target.y;
        this.amount = amount;
        this.speed = 5;
        this.victim = target;
        // range serves only as the x reference that decides which way the damage text moves.
        this.range = range;
        this.effectId = 120;
        this.delayTimer = MathUtil.randomBelow(5);
    }

    public ExplosionEffect(GameObject target, int amount) {
        this.posX = target.x;
        this.posY = Screen.cameraY - 5;
        this.startY = target.y;
        this.amount = amount;
        this.speed = 5;
        this.victim = target;
        // The target's own x becomes the side reference.
        this.range = target.x;
        this.effectId = 47;
        this.delayTimer = MathUtil.randomBelow(5);
    }

    @Override
    public final void render(ScaledGraphics g) {
        Image image;
        if ((image = Drawer.getImage(this.effectId)) == null) return;
        // Nothing is drawn while the start delay is still counting.
        if (this.delayTimer > 0) return;
        g.drawRegion(image, 0, 0 * Drawer.getHeight(this.effectId), Drawer.getWidth(this.effectId), Drawer.getHeight(this.effectId), 0, this.posX, this.posY, 3);
    }

    @Override
    public final void update() {
        if (this.delayTimer > 0) {
            --this.delayTimer;
            return;
        }
        // Speed grows by 4 each tick (5, 9, 13, and so on), so the fall accelerates. A step that
        // would reach startY snaps posY onto it.
        this.posY += this.speed;
        this.speed += 4;
        if (this.posY + this.speed >= this.startY) {
            this.posY = this.startY;
        }
        // Runs once, because dead is set in the same step.
        if (this.posY >= this.startY) {
            if (this.effectId == 120) {
                GameScreen.queueRectEvent(3, this.victim.x, this.victim.y + 10);
                EffectManager.addEnemyEffect(this.posX, this.startY, 14);
                EffectManager.addHitEffect(this.posX, this.startY, 54);
                EffectManager.addEnemyEffect(this.posX, this.startY - 10, this.effectId);
                GameScreen.shakeFrames = MathUtil.randomBetween(1, 5);
                Sprite.spawnText(this.amount, 0, this.victim.x, this.victim.y, this.victim.x > this.range ? -1 : 1);
            }
            if (this.effectId == 47) {
                GameScreen.queueRectEvent(2, this.victim.x, this.victim.y + 10);
                EffectManager.addEnemyEffect(this.posX, this.startY, 55);
                EffectManager.addHitEffect(this.posX, this.startY, 50);
                GameScreen.shakeFrames = MathUtil.randomBetween(1, 5);
                GameMain.popupText.show(new StringBuffer().append("- ").append(this.amount).toString(), 2, this.posX, this.posY, 1, -2, 1);
            }
            this.dead = true;
        }
    }
}
