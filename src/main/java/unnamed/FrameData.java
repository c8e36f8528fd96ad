/*
 * Two frame tables indexed by row and then by tick. ItemSlotPanel.advanceFrame uses altFrames when
 * altMode is 1.
 */
package unnamed;

public final class FrameData {
    public byte[][] frames;
    public byte[][] altFrames;
}
