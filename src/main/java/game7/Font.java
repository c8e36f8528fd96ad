package game7;

import javax.microedition.lcdui.Graphics;

/**
 * Text style: a colour and a MIDP font, with drawing, measuring and line splitting. The static
 * fields are the styles the screens draw with, one name each. Written from its callers; no
 * folder holds it.
 */
public final class Font {

    public int color;
    public javax.microedition.lcdui.Font face;

    // Plain text.
    public static Font normalFont = new Font(0x3a2410, 0, 0);
    /**
     * The same colour, style and size as bold.
     */
    public static Font numberFont = new Font(0xffffff, 1, 0);
    public static Font medium = new Font(0xffffff, 0, 1);
    public static Font small = new Font(0xffffff, 0, -1);
    public static Font large = new Font(0xffffff, 1, 1);
    public static Font bold = new Font(0xffffff, 1, 0);
    // Shadow drawn one pixel down and right under another style.
    public static Font shadowFont = new Font(0x000000, 0, 0);
    // Selected and highlighted text.
    public static Font selectedFont = new Font(0xffff00, 0, 0);
    public static Font title = new Font(0xffcc33, 1, 0);
    public static Font footerFont = new Font(0xffcc33, 0, 0);
    // Levels: within reach, close, out of reach.
    public static Font safe = new Font(0x33ff33, 0, 0);
    public static Font caution = new Font(0xffff00, 0, 0);
    public static Font danger = new Font(0xff3333, 0, 0);
    public static Font scrollerStyle = new Font(0x3a2410, 0, 0);

    // Item line colours by stage 0..7 (Unit.fontOf), and the same colours plain (altFontOf).
    public static Font defaultFont = new Font(0xffffff, 1, 0);
    public static Font smallFont = new Font(0x33ff33, 1, 0);
    public static Font boldFont = new Font(0x33ccff, 1, 0);
    public static Font italicFont = new Font(0xcc66ff, 1, 0);
    public static Font largeFont = new Font(0xff9900, 1, 0);
    public static Font titleFont = new Font(0xffff00, 1, 0);
    public static Font headerFont = new Font(0xff3333, 1, 0);
    public static Font wideFont = new Font(0x999999, 0, 0);
    public static Font altDefault = new Font(0xffffff, 0, 0);
    public static Font altSmall = new Font(0x33ff33, 0, 0);
    public static Font altBold = new Font(0x33ccff, 0, 0);
    public static Font altItalic = new Font(0xcc66ff, 0, 0);
    public static Font altLarge = new Font(0xff9900, 0, 0);
    public static Font altTitle = new Font(0xffff00, 0, 0);
    public static Font altHeader = new Font(0xff3333, 0, 0);

    // Floating numbers over the map, by kind.
    public static Font floatFont0 = new Font(0xffffff, 1, 0);
    public static Font floatFont1 = new Font(0xff3333, 1, 0);
    public static Font floatFont2 = new Font(0xffff00, 1, 0);
    public static Font floatFont3 = new Font(0x33ff33, 1, 0);
    public static Font floatFont4 = new Font(0x33ccff, 1, 0);
    public static Font floatFont5 = new Font(0xff9900, 1, 0);
    public static Font floatFont6 = new Font(0xcc66ff, 1, 0);
    public static Font floatFont7 = new Font(0x66ffff, 1, 0);

    // The active task's text, wrapped (GameScreen.updateTaskTicker).
    public static MenuItem textBox = new MenuItem();

    // Menu rows: [0] plain, [1] selected.
    public static Font[] styles = new Font[] { normalFont, selectedFont };
    /**
     * Hint rows: [0] small, [1] selected.
     */
    public static Font[] hints = new Font[] { small, selectedFont };

    /**
     * @param style 0 plain, 1 bold
     * @param size MIDP size: small for -1 and 0, medium for 1
     */
    public Font(int color, int style, int size) {
        // Any style but 1 is plain, and any size up to 0 is small, so -1 and 0 give the same face.
        this.color = color;
        this.face = javax.microedition.lcdui.Font.getFont(javax.microedition.lcdui.Font.FACE_SYSTEM,
                style == 1 ? javax.microedition.lcdui.Font.STYLE_BOLD : javax.microedition.lcdui.Font.STYLE_PLAIN,
                size > 0 ? javax.microedition.lcdui.Font.SIZE_MEDIUM : javax.microedition.lcdui.Font.SIZE_SMALL);
    }

    public final int getHeight() {
        // Heights and widths come from the MIDP font in screen pixels. drawText scales x and y but
        // not the face.
        return this.face.getHeight();
    }

    public final int stringWidth(String text) {
        return this.face.stringWidth(text);
    }

    /**
     * Draws text with its top at y. align: 0 left of x, 1 right of x, 2 and 3 centred on x.
     * border draws a dark outline around the letters first.
     */
    public final void drawText(ScaledGraphics g, String text, int x, int y, int align, boolean border) {
        if (text == null) {
            return;
        }
        // Any align other than 0 or 1 centres, not just 2 and 3.
        int anchor = Graphics.TOP | (align == 0 ? Graphics.LEFT : align == 1 ? Graphics.RIGHT : Graphics.HCENTER);
        Graphics graphics = g.graphics;
        // Positions arrive unscaled: with scale 2, x 10 draws at pixel 20.
        x *= ScaledGraphics.scale;
        y *= ScaledGraphics.scale;
        graphics.setFont(this.face);
        if (border) {
            // The outline contrasts with the text: light around dark text, black around light.
            int c = this.color;
            // A channel sum under 0x180 (an average under 128) gives a white outline. normalFont
            // sums to 58+36+16 = 110 and gets white; white sums to 765 and gets black.
            graphics.setColor(((c >> 16 & 0xff) + (c >> 8 & 0xff) + (c & 0xff)) < 0x180 ? 0xffffff : 0x000000);
            // The four one-pixel offsets are in screen pixels, after scaling.
            graphics.drawString(text, x - 1, y, anchor);
            graphics.drawString(text, x + 1, y, anchor);
            graphics.drawString(text, x, y - 1, anchor);
            graphics.drawString(text, x, y + 1, anchor);
        }
        graphics.setColor(this.color);
        graphics.drawString(text, x, y, anchor);
    }

    /**
     * Splits text into lines no wider than maxWidth, breaking at spaces (a word wider than
     * maxWidth stands on its own line) and at '\n'.
     */
    public final String[] wrap(String text, int maxWidth) {
        java.util.Vector out = new java.util.Vector();
        String[] paragraphs = split(text, "\n");
        for (int p = 0; p < paragraphs.length; p++) {
            // An empty paragraph still adds one empty line, so "" wraps to one line and "a\n\nb"
            // to three.
            String line = "";
            String[] words = split(paragraphs[p], " ");
            for (int w = 0; w < words.length; w++) {
                // Repeated spaces make empty words, which are joined back with their spaces.
                String next = line.length() == 0 ? words[w] : line + " " + words[w];
                // The first word of a line is always kept, so a line never goes out empty because
                // of width.
                if (line.length() > 0 && this.stringWidth(next) > maxWidth) {
                    out.addElement(line);
                    line = words[w];
                } else {
                    line = next;
                }
            }
            out.addElement(line);
        }
        String[] lines = new String[out.size()];
        out.copyInto(lines);
        return lines;
    }

    /**
     * Splits text at every occurrence of separator; empty pieces are kept.
     */
    public static String[] split(String text, String separator) {
        java.util.Vector out = new java.util.Vector();
        int start = 0;
        int at;
        // separator must be non-empty, or start would never advance.
        while ((at = text.indexOf(separator, start)) >= 0) {
            out.addElement(text.substring(start, at));
            start = at + separator.length();
        }
        // The rest after the last match is always added: "a,,b" on "," gives a, empty, b, and "a,"
        // gives a and empty.
        out.addElement(text.substring(start));
        String[] parts = new String[out.size()];
        out.copyInto(parts);
        return parts;
    }

    /**
     * Floating message, centred on x, white with an outline.
     */
    public static void drawNormal(ScaledGraphics g, String text, int x, int y) {
        // normalFont's colour sums to 110, under 0x180, so its outline is white.
        normalFont.drawText(g, text, x, y, 2, true);
    }

    /**
     * Floating message of the special kind, centred on x, yellow with an outline.
     */
    public static void drawSpecial(ScaledGraphics g, String text, int x, int y) {
        // Yellow sums to 510, at least 0x180, so the outline is black.
        selectedFont.drawText(g, text, x, y, 2, true);
    }
}
