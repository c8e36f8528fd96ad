/*
 * Holder for a public array of frame data, with no behaviour.
 */
package game7;

public final class FrameSet
{
  public FrameData[] frames;
}
