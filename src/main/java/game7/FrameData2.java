/*
 * Holds two tables of byte frame indexes, one row per sequence.
 */
package game7;

public final class FrameData2 {
	public byte[][] frames;
	public byte[][] altFrames;
}
