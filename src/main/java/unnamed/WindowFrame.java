/*
 * Draws a resizable window frame from nine images loaded when the class is initialised. drawFrame
 * fills the body white and tiles 30-wide top and bottom strips outward from the horizontal center,
 * padding the leftover width with partial strips. It then adds side strips, corner pieces and
 * outer columns. Right-hand pieces reuse the left images with transform 2 and anchor 24 at the
 * right x. clears drops the images, so cinitclone must run again before drawFrame is used after
 * clears.
 */
package unnamed;

import code.main.Game;
import javax.microedition.lcdui.Image;

public final class WindowFrame {
    /**
     * Nine pieces, loaded from paper0 to paper8. Images 0 to 2 form the outer columns, 3, 4 and 7
     * the inner sides, 5 and 6 the top and bottom strips, and 8 the four pieces at y + 9 and y + h
     * - 25.
     */
    private static Image[] frameImages;

    static {
        Static.regClass(15);
        cinitclone();
    }

    public static void cinitclone() {
        frameImages = new Image[9];
        for (int i = 0; i < frameImages.length; i++) {
            frameImages[i] = Game.loadImage(new StringBuffer("/interface/paper").append(i).append(".png").toString());
        }
    }

    public WindowFrame() {
        int[] palette = {15970400, -844109861, 2250052, 16374659, 15906669, 12931125, 3108954};
    }

    public static void drawFrame(ScaledGraphics graphics, int x, int y, int w, int h) {
        // Height is forced to be odd, so 40 becomes 41.
        if (h % 2 == 0) {
            h += 1;
        }
        graphics.setColor(16777215);
        graphics.fillRect(x, y + 5, w, h - 10);
        int edgeX = 15;
        int maxOff;
        // Strips are placed at offset off on both sides of the center, with off stepping by 30 up
        // to half the width minus 15. For w 100, maxOff is 35, so strips go at off 0 and 30, and
        // edgeX ends at 45.
        if ((maxOff = w / 2 - 15) < 0) {
            maxOff = 0;
        }
        for (int off = 0; off <= maxOff; off += 30) {
            graphics.drawImage(frameImages[5], x + w / 2 + off - 15, y + 5, 0);            // top center
            graphics.drawImage(frameImages[6], x + w / 2 + off - 15, y + h - 5 - 8, 0);    // bottom center
            if (off != 0) {
                graphics.drawImage(frameImages[5], x + w / 2 - off - 15, y + 5, 0);
                graphics.drawImage(frameImages[6], x + w / 2 - off - 15, y + h - 5 - 8, 0);
            }
            edgeX = off + 15;
        }
        int rem;
        // The remainder fills the gap out to the box edges. For w 100, rem is 35 % 30 = 5, drawn
        // at center + 45 and center - 50, so the rows span exactly x to x + w.
        if ((rem = (w / 2 - 15) % 30) != 0 && rem > 0) {
            graphics.drawRegion(frameImages[5], 0, 0, rem, 8, 0, x + w / 2 + edgeX, y + 5, 0);
            graphics.drawRegion(frameImages[6], 0, 0, rem, 8, 0, x + w / 2 + edgeX, y + h - 5 - 8, 0);
            graphics.drawRegion(frameImages[5], 0, 0, rem, 8, 0, x + w / 2 - edgeX - rem, y + 5, 0);
            graphics.drawRegion(frameImages[6], 0, 0, rem, 8, 0, x + w / 2 - edgeX - rem, y + h - 5 - 8, 0);
        }
        // Side strips are 10 pixels tall, start at y + 19 and are capped by corner pieces. Boxes
        // narrower than 20 get no inner sides.
        if (w >= 20) {
            for (int py = 0; py < h - 38; py += 10) {
                graphics.drawRegion(frameImages[7], 0, 0, 8, 10, 2, x + w, y + 19 + py, 24);
            }
            graphics.drawRegion(frameImages[3], 0, 0, 8, 16, 2, x + w, y + 5, 24);                // top right
            graphics.drawRegion(frameImages[4], 0, 0, 8, 17, 2, x + w, y + h - 6 - 16, 24);        // bottom right
        }
        if (w >= 20) {
            for (int py = 0; py < h - 37; py += 10) {
                graphics.drawImage(frameImages[7], x, y + 19 + py, 0);
            }
            graphics.drawImage(frameImages[3], x, y + 5, 0);            // top left
            graphics.drawImage(frameImages[4], x, y + h - 6 - 16, 0);    // bottom left
        }
        // The outer columns and their 19-pixel end caps are placed at x - 14 and x + w + 14,
        // outside the box itself.
        for (int py = 0; py < h - 37; py += 10) {
            graphics.drawRegion(frameImages[1], 0, 0, 14, 10, 2, x + w + 14, y + 19 + py, 24);
        }
        graphics.drawRegion(frameImages[0], 0, 0, 14, 19, 2, x + w + 14, y, 24);                // far right top
        graphics.drawRegion(frameImages[2], 0, 0, 14, 19, 2, x + w + 14, y + h - 19, 24);        // far right bottom
        for (int py = 0; py < h - 38; py += 10) {
            graphics.drawImage(frameImages[1], x - 14, y + 19 + py, 0);
        }
        graphics.drawImage(frameImages[0], x - 14, y, 0);            // far left top
        graphics.drawImage(frameImages[2], x - 14, y + h - 19, 0);    // far left bottom
        // The four image-8 pieces use transforms 0, 2, 7 and 1, so one image serves all four
        // positions.
        graphics.drawRegion(frameImages[8], 0, 0, 16, 16, 2, x + w, y + 9, 24);            // right
        graphics.drawImage(frameImages[8], x, y + 9, 0);                                    // left
        graphics.drawRegion(frameImages[8], 0, 0, 16, 16, 7, x + w, y + h - 25, 24);        // bottom right
        graphics.drawRegion(frameImages[8], 0, 0, 16, 16, 1, x, y + h - 25, 20);            // bottom left
    }

    /**
     * After this call drawFrame cannot draw until cinitclone has reloaded the images.
     */
    public static void clears() {
        frameImages = null;
    }
}
