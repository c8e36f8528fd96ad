package unnamed;

/**
 * Frames of one animation set and facing.
 */
public final class FrameSet {
	
	/**
	 * Indexed by frame; Pet wraps its frame counter at this length.
	 */
	public SpawnRecord[]frames;
}
