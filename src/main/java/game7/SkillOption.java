package game7;

/**
 * One option of a skill template: the text id (an index into Catalog.pending) and its value
 * rows, each row holding one value per skill level.
 */
public final class SkillOption {
	public short id;
	/**
	 * Indexed as values[row][level].
	 */
	public int[][] values;
}
