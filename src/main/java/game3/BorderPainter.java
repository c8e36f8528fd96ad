/*
 * Draws a paper-style panel from nine images loaded by the static initializer. It fills the panel
 * white, tiles the top and bottom strips outwards from the center, and adds side strips, corners
 * and ornaments on both sides. Right-side pieces reuse the left images through drawRegion with
 * transform 2 and anchor 24, which are the MIDP mirror and right-top values. After clears,
 * cinitclone must reload the images before drawBorder is used again.
 */
package game3;

import game.code.main.MainCanvas;
import javax.microedition.lcdui.Image;

public final class BorderPainter {
    private static Image[] borderImages;

    static {
        Static.regClass(15);
        cinitclone();
    }

    public static void cinitclone() {
        // Index roles as used below: 0 and 2 are the outer top and bottom pieces with 1 tiled
        // between them at x − 14, 3 and 4 are the inner ones at x with 7 tiled between, 5 and 6
        // are the top and bottom strips, and 8 is the ornament.
        borderImages = new Image[9];
        for (int i = 0; i < borderImages.length; i++) {
            borderImages[i] = MainCanvas.loadImage(new StringBuffer("/interface/paper").append(i).append(".png").toString());
        }
    }

    public BorderPainter() {
        int[] unused = {15970400, -844109861, 2250052, 16374659, 15906669, 12931125, 3108954};
    }

    public static void drawBorder(Graphics2 graphics, int x, int y, int width, int height) {
        // An even height is bumped by one, for example 100 becomes 101, so every bottom piece
        // placed from y + height moves down a pixel.
        if (height % 2 == 0) {
            height++;
        }

        graphics.setColor(0xFFFFFF);
        // The fill leaves 5 pixels at the top and bottom for the edge strips.
        graphics.fillRect(x, y + 5, width, height - 10);

        int centerOffset = 15;
        // For width 200, centerMax is 85, so tiles are drawn at offsets 0, 30 and 60 on each side
        // of the center, and centerOffset ends at 75.
        int centerMax = (width / 2) - 15;
        if (centerMax < 0) {
            centerMax = 0;
        }

        // top and bottom edges are tiled outwards from the center in 30px steps
        for (int offset = 0; offset <= centerMax; offset += 30) {
            graphics.drawImage(borderImages[5], (x + (width / 2)) + offset - 15, y + 5, 0);
            graphics.drawImage(borderImages[6], (x + (width / 2)) + offset - 15, (y + height) - 5 - 8, 0);
            if (offset != 0) {
                graphics.drawImage(borderImages[5], (x + (width / 2)) - offset - 15, y + 5, 0);
                graphics.drawImage(borderImages[6], (x + (width / 2)) - offset - 15, (y + height) - 5 - 8, 0);
            }
            centerOffset = offset + 15;
        }

        // Continuing width 200: the remainder is 85 % 30 = 25, so 25-pixel slices fill center + 75
        // to center + 100 and the mirror span on the left. That reaches exactly half the width.
        int remainder = centerMax % 30;
        if (remainder != 0 && remainder > 0) {
            graphics.drawRegion(borderImages[5], 0, 0, remainder, 8, 0, (x + (width / 2)) + centerOffset, y + 5, 0);
            graphics.drawRegion(borderImages[6], 0, 0, remainder, 8, 0, (x + (width / 2)) + centerOffset, (y + height) - 5 - 8, 0);
            graphics.drawRegion(borderImages[5], 0, 0, remainder, 8, 0, ((x + (width / 2)) - centerOffset) - remainder, y + 5, 0);
            graphics.drawRegion(borderImages[6], 0, 0, remainder, 8, 0, ((x + (width / 2)) - centerOffset) - remainder, (y + height) - 5 - 8, 0);
        }

        // Inner side pieces appear only for widths of at least 20. Image 7 is tiled every 10
        // pixels from y + 19.
        if (width >= 20) {
            for (int row = 0; row < height - 38; row += 10) {
                graphics.drawRegion(borderImages[7], 0, 0, 8, 10, 2, x + width, y + 19 + row, 24);
            }

            graphics.drawRegion(borderImages[3], 0, 0, 8, 16, 2, x + width, y + 5, 24);
            graphics.drawRegion(borderImages[4], 0, 0, 8, 17, 2, x + width, ((y + height) - 6) - 16, 24);
        }

        if (width >= 20) {
            for (int row = 0; row < height - 37; row += 10) {
                graphics.drawImage(borderImages[7], x, y + 19 + row, 0);
            }

            graphics.drawImage(borderImages[3], x, y + 5, 0);
            graphics.drawImage(borderImages[4], x, ((y + height) - 6) - 16, 0);
        }

        // The outer side pieces are drawn for every width, 14 pixels beyond each edge.
        for (int row = 0; row < height - 37; row += 10) {
            graphics.drawRegion(borderImages[1], 0, 0, 14, 10, 2, (x + width) + 14, y + 19 + row, 24);
        }

        graphics.drawRegion(borderImages[0], 0, 0, 14, 19, 2, (x + width) + 14, y, 24);
        graphics.drawRegion(borderImages[2], 0, 0, 14, 19, 2, (x + width) + 14, (y + height) - 19, 24);

        for (int row = 0; row < height - 38; row += 10) {
            graphics.drawImage(borderImages[1], x - 14, y + 19 + row, 0);
        }

        graphics.drawImage(borderImages[0], x - 14, y, 0);
        graphics.drawImage(borderImages[2], x - 14, (y + height) - 19, 0);
        // The four ornaments sit at y + 9 and y + height − 25 on both sides, each with its own
        // transform (2, none, 7, 1).
        graphics.drawRegion(borderImages[8], 0, 0, 16, 16, 2, x + width, y + 9, 24);
        graphics.drawImage(borderImages[8], x, y + 9, 0);
        graphics.drawRegion(borderImages[8], 0, 0, 16, 16, 7, x + width, (y + height) - 25, 24);
        graphics.drawRegion(borderImages[8], 0, 0, 16, 16, 1, x, (y + height) - 25, 20);
    }

    /**
     * Drops all nine images. cinitclone must run again before the next drawBorder.
     */
    public static void clears() {
        borderImages = null;
    }
}
