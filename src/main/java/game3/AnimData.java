/*
 * Per-type animation tables: frames normally, altFrames when the sprite's alt mode is 1.
 */
package game3;

public final class AnimData {
    public byte[][] frames;
    public byte[][] altFrames;
}
