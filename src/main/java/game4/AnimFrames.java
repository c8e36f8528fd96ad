/*
 * Holds the Frame array that an Animation returns for one animation number and facing.
 */
package game4;

public final class AnimFrames
{
  public Frame[] frames;
}
