/*
 * Holds an array of Cell frames as a plain public container.
 */
package game5;

public final class FrameSet
{
  public Cell[] frames;
}
