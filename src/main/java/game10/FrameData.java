/*
 * Frame sequences for one animation type; altFrames is used when facing is 1.
 */
package game10;

public final class FrameData {
  public byte[][] frames;
  public byte[][] altFrames;
}
