package game7;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The animation of a monster or pet template, built by Cache.getFrames from the part data the
 * server sends for one action (Cache.frameData[action], one byte array a part):
 *   part 0: layer, shadowFrame, frame width, frame height (sizes as unsigned bytes);
 *   part 1: the shadow offset of every frame id, dx then dy (frame id n at 2n, 2n + 1);
 *   part 2 on: one sequence each: state, row, then the frame ids it plays in turn.
 * Frame ids count the width x height cells of the sprite sheet left to right, then top to bottom.
 */
public final class Frame {
    /** Hover height: -5 or lower marks a flying template (drawn lifted, shadow always shown). */
    public byte layer;
    /** Index into GameScreen.bImgs of the shadow drawn under the sprite; -1 for none. */
    public byte shadowFrame;
    private int width;
    private int height;
    private byte[][] offsets;
    private byte[] states;
    private byte[] rows;
    private FrameSet[] sequences;

    public Frame(byte[][] parts) {
        this.shadowFrame = -1;
        // A header shorter than four bytes leaves width and height at 0, so render draws nothing,
        // and shadowFrame stays -1.
        if (parts.length > 0 && parts[0].length >= 4) {
            this.layer = parts[0][0];
            this.shadowFrame = parts[0][1];
            // Sizes are read unsigned, so a cell up to 255 px stays positive.
            this.width = parts[0][2] & 0xFF;
            this.height = parts[0][3] & 0xFF;
        }

        // An odd trailing byte in part 1 is ignored: 7 bytes give offsets for frame ids 0..2.
        int frameIds = parts.length > 1 ? parts[1].length / 2 : 0;
        this.offsets = new byte[frameIds][];
        for (int i = 0; i < frameIds; ++i) {
            this.offsets[i] = new byte[]{parts[1][2 * i], parts[1][2 * i + 1]};
        }

        int count = parts.length > 2 ? parts.length - 2 : 0;
        this.states = new byte[count];
        this.rows = new byte[count];
        this.sequences = new FrameSet[count];
        for (int i = 0; i < count; ++i) {
            byte[] part = parts[i + 2];
            this.states[i] = part.length > 0 ? part[0] : 0;
            this.rows[i] = part.length > 1 ? part[1] : 0;
            FrameSet set = new FrameSet();
            set.frames = new FrameData[part.length > 2 ? part.length - 2 : 0];
            for (int j = 0; j < set.frames.length; ++j) {
                FrameData frame = new FrameData();
                // Frame ids are unsigned bytes, 0..255. An id past the offset table takes the {0,
                // 0} offset.
                frame.frameId = (short) (part[j + 2] & 0xFF);
                byte[] offset = this.getFrameOffset(frame.frameId);
                frame.offsetX = offset[0];
                frame.offsetY = offset[1];
                frame.layer = this.layer;
                set.frames[j] = frame;
            }
            this.sequences[i] = set;
        }
    }

    public final short getWidth() {
        return (short) this.width;
    }

    public final short getHeight() {
        return (short) this.height;
    }

    /**
     * The sequence for a state and facing row; a row the template lacks falls back to row 0 of the
     * state, a state it lacks to its first sequence. Never empty: with no data it plays frame 0.
     */
    public final FrameSet getSequence(int state, int row) {
        int found = -1;
        for (int i = 0; i < this.sequences.length; ++i) {
            // Empty sequences are never chosen, so getFrameId's modulo never divides by zero.
            if (this.states[i] == state && this.sequences[i].frames.length > 0) {
                if (this.rows[i] == row) {
                    found = i;
                    break;
                }
                // Only the first row-0 sequence of the state is kept as the fallback. A later
                // exact row match still replaces it.
                if (this.rows[i] == 0 && found == -1) {
                    found = i;
                }
            }
        }
        if (found == -1) {
            for (int i = 0; i < this.sequences.length; ++i) {
                if (this.sequences[i].frames.length > 0) {
                    found = i;
                    break;
                }
            }
        }
        if (found == -1) {
            FrameSet set = new FrameSet();
            set.frames = new FrameData[]{new FrameData()};
            return set;
        }
        return this.sequences[found];
    }

    /**
     * The frame id shown at step frame of the sequence for state and row. The step wraps, since a
     * state change can leave it past the end of the new sequence for one frame.
     */
    public final int getFrameId(int frame, int state, int row) {
        FrameData[] frames = this.getSequence(state, row).frames;
        // A negative step counts as 0. Step 7 in a 3-frame sequence shows frames[1].
        return frames[(frame < 0 ? 0 : frame) % frames.length].frameId;
    }

    /**
     * {dx, dy} of the shadow for a frame id; {0, 0} for an id the template gives no offset.
     */
    public final byte[] getFrameOffset(int frameId) {
        if (frameId >= 0 && frameId < this.offsets.length) {
            return this.offsets[frameId];
        }
        return new byte[]{0, 0};
    }

    /**
     * Draws frame frameId of the sheet with its top centre at (x, y); flip is the drawRegion
     * transform (0, or 2 for mirrored). Nothing is drawn while the sheet has not arrived.
     */
    public final void render(ScaledGraphics g, int frameId, int x, int y, int flip, Image sheet) {
        if (sheet == null || this.width <= 0 || this.height <= 0) {
            return;
        }
        // The sheet is stored at the drawing scale; sizes here are in logical pixels.
        int sheetWidth = sheet.getWidth() / ScaledGraphics.scale;
        int sheetHeight = sheet.getHeight() / ScaledGraphics.scale;
        // Example: a 192 px sheet at scale 2 is 96 logical px; with width 32 that gives 3 columns.
        int columns = sheetWidth / this.width;
        // A sheet narrower than one cell still counts as one column, so the modulo below never
        // divides by zero.
        if (columns <= 0) {
            columns = 1;
        }
        // Frame id 4 with 3 columns is column 1, row 1: srcX = width, srcY = height.
        int srcX = (frameId % columns) * this.width;
        int srcY = (frameId / columns) * this.height;
        // An id whose cell lies outside the sheet draws nothing, so drawRegion never reads past
        // the image.
        if (srcX + this.width > sheetWidth || srcY + this.height > sheetHeight) {
            return;
        }
        g.drawRegion(sheet, srcX, srcY, this.width, this.height, flip, x, y, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * Draws a frame standing on (x, y), raised by lift pixels (a pet's dive/climb height).
     */
    public final void draw(ScaledGraphics g, int frameId, int x, int y, int flip, Image sheet, int lift) {
        // y is where the feet stand, and render anchors at the top, so the height is subtracted.
        this.render(g, frameId, x, y - this.height - lift, flip, sheet);
    }

    /**
     * Draws a frame standing on (x, y); an airborne template is drawn at its hover height.
     */
    public final void draw(ScaledGraphics g, int frameId, int x, int y, int flip, Image sheet, boolean airborne) {
        // layer is negative for a hovering template, so negating it lifts the sprite: layer -8
        // lifts it 8 px.
        this.draw(g, frameId, x, y, flip, sheet, airborne ? -this.layer : 0);
    }
}
