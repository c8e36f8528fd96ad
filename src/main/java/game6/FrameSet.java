/*
 * Holds one animation's frames; the array length sets how long its loop runs.
 */
package game6;

public final class FrameSet {
    public Frame[] frames;
}
