/*
 * Pair of animation tables: rows are animations, bytes are frame indices.
 */
package game4;

public final class FrameSet {
	public FrameSet() {
	}

	public byte[][] normalFrames;
	public byte[][] alternateFrames;
}
