/*
 * Creates a sprite that drops from the top edge to a ground line and shows a damage amount when it
 * lands. Each update cycles three strip frames, speeds up the fall, and leaves two trail effects
 * just above it. On reaching groundY it clamps there, marks itself done, posts a "-amount" message
 * 35 above the ground and spawns impact effects at its column.
 */
package game8;

import game.code.main2.MainCanvas;
import javax.microedition.lcdui.Image;

public final class FloatingDamage extends Sprite {

    private int imageId;
    private byte frame;
    private int column;
    private int fallSpeed;
    private int groundY;

    public FloatingDamage(final int column, final int groundY, final int amount) {
        this.posX = column;
        this.posY = 0;
        this.fallSpeed = 20;
        this.column = column;
        this.groundY = groundY;
        this.layer = 3;
        this.imageId = 32;
        this.amount = amount;
    }

    public final void draw(final ScaledGraphics graphics) {
        Image image;
        if ((image = EffectLibrary.getImage(this.imageId)) != null) {
            graphics.drawRegion(image, 0, this.frame * EffectLibrary.frameHeight(this.imageId), EffectLibrary
                    .frameWidth(this.imageId), EffectLibrary.frameHeight(this.imageId), 0, this.posX, this.posY,
                    3);
        }
    }

    public final void update() {
        this.frame++;
        if (this.frame > 2) {
            this.frame = 0;
        }
        // The speed goes 22, 24, 26, 28, 30 and then holds, because it is raised before the move;
        // the first tick therefore moves the sprite to y 22.
        if (this.fallSpeed < 30) {
            this.fallSpeed += 2;
        }
        this.posY += this.fallSpeed;
        EffectLibrary.spawnEffect(this.posX, this.posY - 10, 10);
        EffectLibrary.spawnEffect(this.posX, this.posY - 10, 49);
        if (this.posY >= this.groundY) {
            this.posY = this.groundY;
            this.done = true;
            MainCanvas.gameScreen.addMessage(new StringBuffer("-").append(this.amount).toString(), 2, this.column,
                    this.groundY - 35, -1, -2);
            ActorList.addFrontEffect(112, this.column, this.groundY);
            EffectLibrary.spawnEffect(this.column, this.groundY, 30);
        }
    }

}
