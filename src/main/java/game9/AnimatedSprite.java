/*
 * Short-lived sprite that moves down one pixel per update and shows a random frame from a vertical
 * strip of image 39. It marks itself done on its sixth update, when ctr passes 5.
 */
package game9;

import game9.code.main.GameMain;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AnimatedSprite extends Actor3 {

    private byte frame;
    private byte ctr;
    private byte[] order;
    private int imageID;

    public AnimatedSprite(int xPos, int yPos, int index) {
        this.order = new byte[]{0, 1, 2, 3};
        this.posX = xPos;
        this.posY = yPos;
        this.imageID = 39;
    }

    public void render(ScaledGraphics g) {
        Image i;
        if((i = Assets.getImage(this.imageID)) != null) {
            // Frame n is cut from the source at y = n times the frame height, one full image width
            // wide, and centred on the position.
            g.drawRegion(
                    i,
                    0,
                    this.frame * Assets.getHeight(this.imageID),
                    Assets.getWidth(this.imageID),
                    Assets.getHeight(this.imageID),
                    0,
                    this.posX,
                    this.posY,
                    Graphics.HCENTER | Graphics.VCENTER
            );
        }
    }

    public void update() {
        // nextInt() % 4 can be anything from -3 to 3, so Math.abs keeps the index in 0..3.
        this.frame = this.order[Math.abs(GameMain.random.nextInt() % this.order.length)];
        this.posY++;
        this.ctr++;
        if(this.ctr > 5) {
            this.done = true;
        }
    }
}
