/*
 * Holds an item's definition and turns its entries into laid-out text rows for one column index.
 * For each entry, buildEntries looks up the UnitType in Catalog.pending and fills the label's #
 * placeholders from entry.data[row][index]. Each value is shown as plain, percent or range
 * according to the type's flags, and the resulting text blocks go through Layout.layoutRows. The
 * value, level and step lookups fall back to defaults for out-of-range indexes.
 */
package game5;

public final class ItemDef {
	public static byte typeA;
	public static byte typeB;
	public static byte typeC;
	public String name = "";
	public String description;
	public int level;
	public int count;
	public int cost;
	public byte[] icons;
	public short cellW;
	public short cellH;
	public short[] rowData;
	public short[] levelTable;
	public short[] stepTable;
	public int[] ids;
	public int[] values;
	public ItemList entries = new ItemList();

	/**
	 * index selects the column in each entry's data rows, so every row read must be longer than
	 * index; the result keeps entry order, each entry's rows appended in turn.
	 */
	public final ItemList buildEntries(int index) {
		ItemList result = new ItemList();

		for (int i = 0; i < this.entries.size(); ++i) {
			EntryData entry = (EntryData) this.entries.get(i);
			String[] texts = new String[entry.data.length];
			ItemList blocks = new ItemList();
			UnitType unitType;
			// This branch takes types with none of the neutral, friendly, hostile or destroyed
			// flags, and it reads two data rows, so such entries need at least two.
			if (!(unitType = (UnitType) Catalog.pending.get(entry.id)).isNeutral() && !unitType.isFriendly() && !unitType.isHostile() && !unitType.isDestroyed()) {
				if (unitType.isSelected()) {
					// A selected type fills both # placeholders in the label with ranges and adds
					// one block for that row.
					texts[0] = MathUtil.replace(unitType.label, "#", MathUtil.formatRange(entry.data[0][index]));
					texts[0] = MathUtil.replace(texts[0], "#", MathUtil.formatRange(entry.data[1][index]));
					blocks.add(new TextBlock(new String[] { texts[0] }, unitType.cost));
				} else {
					// A captured type shows its first value as a range and its second as a
					// percent; otherwise both are plain numbers.
					String second = unitType.isCaptured() ? MathUtil.formatPercent(entry.data[1][index]) : String.valueOf(entry.data[1][index]);
					texts[0] = MathUtil.replace(unitType.label, "#", unitType.isCaptured() ? MathUtil.formatRange(entry.data[0][index]) : String.valueOf(entry.data[0][index]));
					texts[0] = MathUtil.replace(texts[0], "#", second);
					blocks.add(new TextBlock(new String[] { texts[0] }, unitType.cost));
				}
			} else {
				// A destroyed type puts both values into one label, so only one text slot is
				// needed.
				if (unitType.isDestroyed()) {
					texts = new String[1];
				}

				String first = String.valueOf(entry.data[0][index]);
				if (unitType.isHostile()) {
					first = MathUtil.formatPercent(entry.data[0][index]);
				} else if (unitType.isFriendly() || unitType.isCaptured()) {
					first = MathUtil.formatRange(entry.data[0][index]);
				}

				texts[0] = MathUtil.replace(unitType.label, "#", first);
				// The second value is plain by default, a range for friendly types, then a percent
				// for captured types, kind 4 or hostile types, the later rule winning.
				if (entry.data.length > 1) {
					String second = String.valueOf(entry.data[1][index]);
					if (unitType.isFriendly()) {
						second = MathUtil.formatRange(entry.data[1][index]);
					}

					if (!unitType.isCaptured()) {
						if ((unitType.kind == 4) || unitType.isHostile()) {
							second = MathUtil.formatPercent(entry.data[1][index]);
						}
					} else {
						second = MathUtil.formatPercent(entry.data[1][index]);
					}

					if (unitType.isDestroyed()) {
						texts[0] = MathUtil.replace(texts[0], "#", second + "");
						blocks.add(new TextBlock(new String[] { texts[0] }, unitType.cost));
					} else {
						blocks.add(new TextBlock(new String[] { texts[0] }, unitType.cost));
						// Types that are not destroyed get a second block from the label plus
						// Strings.unitSuffix, filled with the second value.
						texts[1] = MathUtil.replace(unitType.label + " " + Strings.unitSuffix, "#", second);
						blocks.add(new TextBlock(new String[] { texts[1] }, unitType.cost));
					}
				} else {
					blocks.add(new TextBlock(new String[] { texts[0] }, unitType.cost));
				}
			}

			// Each entry's blocks are laid out into rows and copied into the result.
			ItemList rows = Layout.layoutRows(blocks);

			for (int j = 0; j < rows.size(); ++j) {
				result.add(rows.get(j));
			}
		}

		return result;
	}

	/**
	 * Any index outside values gives 500, e.g. -1 or values.length.
	 */
	public final int valueAt(int index) {
		if (index < 0) {
			return 500;
		} else if (index >= this.values.length) {
			return 500;
		} else {
			return this.values[index];
		}
	}

	/**
	 * A null table gives 1; an index past the end gives the last entry, which needs a non-empty
	 * levelTable.
	 */
	public final int levelAt(int index) {
		if (this.levelTable == null) {
			return 1;
		} else {
			return index >= this.levelTable.length ? this.levelTable[this.levelTable.length - 1] : this.levelTable[index];
		}
	}

	/**
	 * Indexes are 1-based: index 1 reads stepTable[0]; a null table or an index past the end gives
	 * 1.
	 */
	public final short stepAt(int index) {
		if (this.stepTable == null) {
			return 1;
		} else {
			return index - 1 >= this.stepTable.length ? 1 : this.stepTable[index - 1];
		}
	}

	public final boolean isReady() {
		return this.level == 1;
	}

	/**
	 * Sets typeA, typeB and typeC to 0, 1 and 2; clears sets all three back to 0, and the static
	 * block registers id 4 before calling this.
	 */
	public static void cinitclone() {
		typeA = 0;
		typeB = 1;
		typeC = 2;
	}

	public static void clears() {
		typeA = typeB = typeC = 0;
	}

	static {
		Static.regClass(4);
		cinitclone();
	}
}
