/*
 * Holds two frame-index tables per animation; AnimatedEntity reads altFrames when its direction is
 * 1 and frames otherwise.
 */
package game8;

public final class AnimationData {
   public byte[][] frames;
   public byte[][] altFrames;
}
