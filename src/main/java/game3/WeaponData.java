/*
 * Weapon or item data with per-level tables. buildDisplay turns each entry into laid-out text
 * blocks. It looks up the entry's ItemDef in the registry cache and fills the "#" placeholders in
 * its label with the entry's values for the chosen level column. The def's state flags pick
 * whether each value is shown raw, through formatValue or through formatCount. intervalAt, levelAt
 * and frameAt read the per-level arrays with fallbacks for indexes past the end.
 */
package game3;

public final class WeaponData {
	public String name = "";
	public String description;
	public int type;
	public int cost;
	public int level;
	public byte[] levels;
	public short minValue;
	public short maxValue;
	public short[] costs;
	public short[] ranges;
	public short[] frames;
	public int[] damageTable;
	public int[] intervals;
	public ObjectList entries = new ObjectList();
	public static byte modeA;
	public static byte modeB;
	public static byte modeC;

	static {
		Static.regClass(4);
		cinitclone();
	}

	public WeaponData() {
	}

	public final ObjectList buildDisplay(int levelIndex) {
		ObjectList result = new ObjectList();

		for (int index = 0; index < this.entries.size(); ++index) {
			ItemEntry entry = (ItemEntry) this.entries.get(index);
			int col = levelIndex;
			ItemEntry current = entry;
			String[] lines = new String[entry.values.length];
			ObjectList blocks = new ObjectList();
			ItemDef def;
			// First branch: the def is none of idle, ready, busy or failed. Both values then go
			// into a single line built from the label.
			if (!(def = (ItemDef) Registry.cache.get(current.id)).isIdle() && !def.isReady() && !def.isBusy() && !def.isFailed()) {
				// Closed defs show both values through formatValue.
				if (def.isClosed()) {
					lines[0] = Trig.replacePlaceholder(def.label, "#", Trig.formatValue(current.values[0][col]));
					lines[0] = Trig.replacePlaceholder(lines[0], "#", Trig.formatValue(current.values[1][col]));
					blocks.add(new TextBlock(new String[]{lines[0]}, def.subtype));
				}
				else {
					String secondText = (new StringBuffer()).append(current.values[1][col]).toString();
					// Done defs show the first value through formatValue and the second through
					// formatCount. Otherwise both values are shown as plain decimals.
					if (def.isDone()) {
						secondText = Trig.formatCount(current.values[1][col]);
					}

					lines[0] = Trig.replacePlaceholder(def.label, "#", def.isDone() ? Trig.formatValue(current.values[0][col]) : (new StringBuffer()).append(current.values[0][col]).toString());
					lines[0] = Trig.replacePlaceholder(lines[0], "#", secondText);
					blocks.add(new TextBlock(new String[]{lines[0]}, def.subtype));
				}
			}
			else {
				// A failed def only ever produces one line, so the array shrinks to a single slot.
				if (def.isFailed()) {
					lines = new String[1];
				}

				String firstText = (new StringBuffer()).append(current.values[0][col]).toString();
				// First value: formatCount when busy, formatValue when ready or done, otherwise
				// the plain decimal.
				if (def.isBusy()) {
					firstText = Trig.formatCount(current.values[0][col]);
				}
				else if (def.isReady() || def.isDone()) {
					firstText = Trig.formatValue(current.values[0][col]);
				}

				lines[0] = Trig.replacePlaceholder(def.label, "#", firstText);
				if (current.values.length > 1) {
					String secondText = (new StringBuffer()).append(current.values[1][col]).toString();
					// Second value: formatValue when ready, but type 4, busy or done defs override
					// that with formatCount.
					if (def.isReady()) {
						secondText = Trig.formatValue(current.values[1][col]);
					}

					if (!def.isDone()) {
						ItemDef defCopy = def;
						if ((def.type == 4 ? 1 : 0) != 0 || def.isBusy()) {
							secondText = Trig.formatCount(current.values[1][col]);
						}
					}
					else {
						secondText = Trig.formatCount(current.values[1][col]);
					}

					// Failed defs put both values into one line. All other defs get a second line
					// built from the label plus labelSuffix.
					if (def.isFailed()) {
						lines[0] = Trig.replacePlaceholder(lines[0], "#", (new StringBuffer()).append(secondText).toString());
						blocks.add(new TextBlock(new String[]{lines[0]}, def.subtype));
					}
					else {
						blocks.add(new TextBlock(new String[]{lines[0]}, def.subtype));
						lines[1] = Trig.replacePlaceholder((new StringBuffer()).append(def.label).append(" ").append(Strings.labelSuffix).toString(), "#", secondText);
						blocks.add(new TextBlock(new String[]{lines[1]}, def.subtype));
					}
				}
				else {
					blocks.add(new TextBlock(new String[]{lines[0]}, def.subtype));
				}
			}

			ObjectList blocksRef = blocks;
			// Each entry's blocks are laid out separately and then appended, so entries stay in
			// order in the result.
			ObjectList laidOut = Display2.layout(blocks);

			for (int j = 0; j < laidOut.size(); ++j) {
				result.add(laidOut.get(j));
			}
		}

		return result;
	}

	public final int intervalAt(int index) {
		if (index < 0) {
			// Any index outside the table gives the default interval of 500.
			return 500;
		}
		else {
			return index >= this.intervals.length ? 500 : this.intervals[index];
		}
	}

	public final int levelAt(int index) {
		if (this.ranges == null) {
			return 1;
		}
		else {
			// Indexes past the end reuse the last range. Without a ranges table the level is 1.
			return index >= this.ranges.length ? this.ranges[this.ranges.length - 1] : this.ranges[index];
		}
	}

	public final short frameAt(int index) {
		if (this.frames == null) {
			return 1;
		}
		else {
			// Index is 1-based: index 1 reads frames[0], and anything past the end gives 1.
			return index - 1 >= this.frames.length ? 1 : this.frames[index - 1];
		}
	}

	public final boolean isActive() {
		return this.type == 1;
	}

	public static void cinitclone() {
		modeA = 0;
		modeB = 1;
		modeC = 2;
	}

	public static void clears() {
		modeA = 0;
		modeB = 0;
		modeC = 0;
	}
}
