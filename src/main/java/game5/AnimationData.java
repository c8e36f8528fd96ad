/*
 * Holds the normal and alternate frame tables for one animation.
 */
package game5;

public final class AnimationData {
    public byte[][] frameData;
    public byte[][] altFrameData;
}
