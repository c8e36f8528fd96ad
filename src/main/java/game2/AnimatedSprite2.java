/*
 * Short-lived sprite that draws a random frame from a vertical strip in image 39, moves down one
 * pixel per update and sets finished after its sixth update.
 */
package game2;

import game.code.main.MainCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AnimatedSprite2 extends Sprite {

    public AnimatedSprite2(int x, int y, int kind) {
        this.x = x;
        this.y = y;
        this.imageId = 39;
    }
    public void paint(ScaledGraphics g) {
        final Image image = Sprites.getImage(imageId);
        if (image != null) {
            g.drawRegion(image, 0, frameIndex * Sprites.frameHeight(imageId), Sprites.frameWidth(imageId), Sprites.frameHeight(imageId), 0, this.x, this.y, Graphics.HCENTER | Graphics.VCENTER);
        }
    }
    private int imageId;
    private byte frameIndex, ticks;
    private byte[] frames = {0, 1, 2, 3};
    public void update() {
        // Math.abs is needed because nextInt() % 4 can be negative, e.g. -7 % 4 is -3, which would
        // index outside the array.
        frameIndex = frames[Math.abs(MainCanvas.random.nextInt() % frames.length)];
        this.y++;
        ticks++;
        if(ticks > 5) {
            this.finished = true;
        }
    }

}
