/*
 * Per-type animation rows; ActorEffects uses alternateFrames when direction is 1.
 */
package game6;

public final class FrameTable {
   public byte[][] normalFrames;
   public byte[][] alternateFrames;
}
