/*
 * A short-lived effect that draws a randomly picked frame row of sprite sheet 39 at its position,
 * drifts down one pixel per update and marks itself done on its sixth update.
 */
package game6;

import javax.microedition.lcdui.Image;

public final class FlickerSprite extends Effect {
    private byte frame;
    private byte age;
    private byte[] frames = new byte[]{0, 1, 2, 3};
    private int id;

    public FlickerSprite(int i, int i2, int i3) {
        this.posX = i;
        this.posY = i2;
        this.id = 39;
    }

    public final void paint(ScaledGraphics graphics) {
        Image image;
        if ((image = SpriteSheet.getImage(this.id)) != null) {
            graphics.drawRegion(image, 0, this.frame * SpriteSheet.getHeight(this.id), SpriteSheet.getWidth(this.id), SpriteSheet.getHeight(this.id), 0, this.posX, this.posY, 3);
        }
    }

    public final void update() {
        // nextInt() % 4 lies in -3..3, so its absolute value is always a valid index into frames.
        this.frame = this.frames[Math.abs(app.code.main.GameCanvas.random.nextInt() % this.frames.length)];
        this.posY++;
        this.age = (byte) (this.age + 1);
        if (this.age > (byte) 5) {
            this.done = true;
        }
    }
}
