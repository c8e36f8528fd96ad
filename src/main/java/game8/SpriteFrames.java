/*
 * Holds one animation sequence's frames; Pet wraps its index by their count.
 */
package game8;

public final class SpriteFrames {

	public Frame[] frames;

	public SpriteFrames() {
	}
}
