/*
 * Drops a falling item from the top of the screen (y = 0) down column x to its landing row. It
 * speeds up and leaves trail effects each tick. On landing it shows "-amount" as floating text,
 * adds ally entry 112 and spawns effect 30 at the landing point.
 */
package game9;

import javax.microedition.lcdui.Image;

public final class DropEffect extends Actor3 {

    public DropEffect(int x, int y, int amount) {
        this.x = x;
        this.y = 0;
        this.speed = 20;
        this.column = x;
        this.groundY = y;
        this.kind = 3;
        this.imageId = 32;
        value = amount;
    }
    private int speed;
    private int column;
    /**
     * Cycles through 0, 1 and 2 and selects the sprite row, so the item sheet needs three frames.
     */
    private byte frame;
    private int groundY;
    private int imageId;

    public final void draw(ScaledGraphics g) {
        Image img = Assets.getImage(this.imageId);
        if (img != null) {
            g.drawRegion(img, 0, frame * Assets.getFrameHeight(imageId), Assets.getFrameWidth(imageId), Assets.getFrameHeight(imageId), 0, x, y, 3);
        }

    }

    public final void advance() {
        frame++;
        if (frame > 2) {
            frame = 0;
        }
        // Speed rises by 2 each tick from 20 and stops at 30, which it reaches after five ticks:
        // 20, 22, 24, 26, 28, 30.
        if (speed < 30) {
            speed += 2;
        }
        y += speed;
        Assets.spawn(x, y - 10, 10);
        Assets.spawn(x, y - 10, 49);

        // Snaps to the landing row so the final position never overshoots it.
        if (y >= groundY) {
            y = groundY;
            done = true;
            i.code.main.GameMain.floatingText.addLine("-" + value, 2, column, groundY - 35, -1, -2);
            EffectList.addAlly(112, column, groundY);
            Assets.spawn(column, groundY, 30);
        }
    }
}
