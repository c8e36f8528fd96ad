/*
 * Holds one animation's frames; Pet wraps its frame counter on their count.
 */
package game3;

public final class FrameSet
{
    public Frame[] frames;
}
