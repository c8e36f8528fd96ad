/*
 * Holds an array of text lines with an alignment and a font, and measures the widest line.
 */
package game2;

/**
 * Lightweight class that holds text lines
 */
public final class TextLines {

    public String[] labels;
    public byte align = 0;
    public byte lineIndex = -1;
    public short lineWidth;
    public TextRenderer font = null;

    public TextLines(final String[] s, final int align) {
        this.labels = s;
        if (s != null) {
            // Alignment is kept only when lines are given; with null it stays 0.
            this.align = (byte) align;
        }
    }

    public final void setLabels(final String[] s, final TextRenderer font) {
        this.labels = s;
        this.font = font;
    }

    /**
     * Determines the largest label width
     */
    public final int getMaxWidth() {
        // Returns 0 for null or empty labels and skips null entries. The font must be set through
        // setLabels before any non-null label is measured.
        int w = 0;

        if (this.labels != null) {
            for (int i = 0; i < this.labels.length; i++) {
                if (this.labels[i] != null) {
                    final int sw = font.stringWidth(this.labels[i]);
                    w = (w > sw) ? w : sw;
                }
            }
        }
        return w;
    }
}
