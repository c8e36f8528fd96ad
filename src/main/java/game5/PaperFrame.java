/*
 * Draws a paper-style frame around a rectangle from nine tiled images. The images are loaded from
 * /interface/paper0.png to paper8.png when the class initialises. clears drops them, so drawFrame
 * needs cinitclone to run again before it is used. drawFrame fills the inside white and tiles the
 * top and bottom edges outward from the centre. It then draws inner and outer side strips in 10 px
 * steps and finishes with corner pieces. The right side reuses the left-side images through
 * drawRegion with a transform.
 */
package game5;

import game5.code.main.MainCanvas;
import javax.microedition.lcdui.Image;

public final class PaperFrame {
    private static Image[] paperImages;

    public PaperFrame() {
        // Unused colour table
        int[] colors = {15970400, -844109861, 2250052, 16374659, 15906669, 12931125, 3108954};
    }

    static {
        Static.regClass(15);
        cinitclone();
    }

    public static void cinitclone() {
        paperImages = new Image[9];

        for (int index = 0; index < paperImages.length; ++index) {
            paperImages[index] = MainCanvas.loadImage("/interface/paper" + index + ".png");
        }
    }

    public static void drawFrame(ScaledGraphics g, int x, int y, int width, int height) {
        // An even height is raised to the next odd value, so 100 becomes 101.
        if (height % 2 == 0) {
            ++height;
        }

        g.setColor(16777215);
        // The white fill leaves 5 px at the top and bottom for the edge strips.
        g.fillRect(x, y + 5, width, height - 10);
        int lastOffset = 15;
        int pos;
        if ((pos = width / 2 - 15) < 0) {
            pos = 0;
        }

        // Top and bottom edges are tiled outwards from the centre
        int offset;
        // Edge tiles are 30 px wide. Each is centred on x + width/2 plus or minus offset, stepping
        // 30 px each way, and lastOffset ends 15 px past the last offset. For width 100, pos is
        // 35, so offsets 0 and 30 are drawn and lastOffset becomes 45.
        for (offset = 0; offset <= pos; offset += 30) {
            g.drawImage(paperImages[5], x + width / 2 + offset - 15, y + 5, 0);
            g.drawImage(paperImages[6], x + width / 2 + offset - 15, y + height - 5 - 8, 0);
            if (offset != 0) {
                g.drawImage(paperImages[5], x + width / 2 - offset - 15, y + 5, 0);
                g.drawImage(paperImages[6], x + width / 2 - offset - 15, y + height - 5 - 8, 0);
            }

            lastOffset = offset + 15;
        }

        // The leftover width is drawn as partial tiles on both ends. For width 100 the remainder
        // is (50 - 15) % 30 = 5, so 5 px pieces go at x+95 and x+0.
        if ((offset = (width / 2 - 15) % 30) != 0 && offset > 0) {
            g.drawRegion(paperImages[5], 0, 0, offset, 8, 0, x + width / 2 + lastOffset, y + 5, 0);
            g.drawRegion(paperImages[6], 0, 0, offset, 8, 0, x + width / 2 + lastOffset, y + height - 5 - 8, 0);
            g.drawRegion(paperImages[5], 0, 0, offset, 8, 0, x + width / 2 - lastOffset - offset, y + 5, 0);
            g.drawRegion(paperImages[6], 0, 0, offset, 8, 0, x + width / 2 - lastOffset - offset, y + height - 5 - 8, 0);
        }

        // The inner side strips and their end caps are drawn only when width is at least 20. The
        // right strip stops at height - 38 and the left strip at height - 37.
        if (width >= 20) {
            for (pos = 0; pos < height - 38; pos += 10) {
                g.drawRegion(paperImages[7], 0, 0, 8, 10, 2, x + width, y + 19 + pos, 24);
            }

            g.drawRegion(paperImages[3], 0, 0, 8, 16, 2, x + width, y + 5, 24);
            g.drawRegion(paperImages[4], 0, 0, 8, 17, 2, x + width, y + height - 6 - 16, 24);
        }

        if (width >= 20) {
            for (pos = 0; pos < height - 37; pos += 10) {
                g.drawImage(paperImages[7], x, y + 19 + pos, 0);
            }

            g.drawImage(paperImages[3], x, y + 5, 0);
            g.drawImage(paperImages[4], x, y + height - 6 - 16, 0);
        }

        // Outer 14 px strips sit just outside both sides, capped by 19 px pieces at the top and
        // bottom.
        for (pos = 0; pos < height - 37; pos += 10) {
            g.drawRegion(paperImages[1], 0, 0, 14, 10, 2, x + width + 14, y + 19 + pos, 24);
        }

        g.drawRegion(paperImages[0], 0, 0, 14, 19, 2, x + width + 14, y, 24);
        g.drawRegion(paperImages[2], 0, 0, 14, 19, 2, x + width + 14, y + height - 19, 24);

        for (pos = 0; pos < height - 38; pos += 10) {
            g.drawImage(paperImages[1], x - 14, y + 19 + pos, 0);
        }

        g.drawImage(paperImages[0], x - 14, y, 0);
        g.drawImage(paperImages[2], x - 14, y + height - 19, 0);
        // Four 16x16 corner pieces are placed 9 px below the top and 25 px above the bottom.
        g.drawRegion(paperImages[8], 0, 0, 16, 16, 2, x + width, y + 9, 24);
        g.drawImage(paperImages[8], x, y + 9, 0);
        g.drawRegion(paperImages[8], 0, 0, 16, 16, 7, x + width, y + height - 25, 24);
        g.drawRegion(paperImages[8], 0, 0, 16, 16, 1, x, y + height - 25, 20);
    }

    public static void clears() {
        paperImages = null;
    }
}
