/*
 * Holds primary and alternate frame tables, indexed by row, then column.
 */
package game9;

public final class FrameSet {

	public byte[][] frames;
	public byte[][] altFrames;

}
