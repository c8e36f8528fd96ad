/*
 * Holds one level's data arrays and turns its item list into laid-out text. buildItems looks up
 * each entry's TypedLabel in Catalog.itemList and fills the label's # marks with that entry's
 * values for the chosen level, formatted by label type. The resulting TextBlocks go through
 * TextFlow.layout. The small accessors read the numeric arrays with fallbacks for missing data.
 * The three type constants are set to 0, 1 and 2 at load and zeroed by clears.
 */
package unnamed;

public final class LevelInfo {
	public static byte TYPE_NORMAL;
	public static byte TYPE_FAST;
	public static byte TYPE_SLOW;
	public String title = "";
	public String description;
	public int status;
	public int level;
	public int count;
	public byte[] rawData;
	public short width;
	public short height;
	public short[] shapeX;
	public short[] spriteLengths;
	public short[] durations;
	public int[] fireDelays;
	public int[] values;
	public ObjectList itemList = new ObjectList();

	/**
	 * level indexes the second dimension of each entry's values, so it must be below every row's
	 * length. Output is the laid-out lines of all entries, in item order.
	 */
	public final ObjectList buildItems(int level) {
		ObjectList result = new ObjectList();

		for(int index = 0; index < this.itemList.size(); ++index) {
			String[] texts = new String[((AnimData)this.itemList.get(index)).values.length];
			ObjectList blocks = new ObjectList();
			TypedLabel info;
			// Labels that are not type 0, 1, 2 or 5 produce one line holding both values. The rest
			// put the first value into the label; a second value, if present, goes into the same
			// line for type 5 or onto a second line otherwise.
			if (!(info = (TypedLabel)Catalog.itemList.get(((AnimData)this.itemList.get(index)).labelIndex)).isType0() && !info.isType1() && !info.isType2() && !info.isType5()) {
				if (info.isType7()) {
					// Type 7 formats both values with formatNumber before they are substituted.
					texts[0] = Trig.replace(info.label, "#", Trig.formatNumber(((AnimData)this.itemList.get(index)).values[0][level]));
					texts[0] = Trig.replace(texts[0], "#", Trig.formatNumber(((AnimData)this.itemList.get(index)).values[1][level]));
					blocks.add(new TextBlock(new String[]{texts[0]}, info.flags));
				} else {
					// Other types here show both values as plain decimal, except type 3, where the
					// first goes through formatNumber and the second through formatAmount.
					String second = new StringBuffer(String.valueOf(((AnimData)this.itemList.get(index)).values[1][level])).toString();
					if (info.isType3()) {
						second = Trig.formatAmount(((AnimData)this.itemList.get(index)).values[1][level]);
					}

					texts[0] = Trig.replace(info.label, "#", info.isType3() ? Trig.formatNumber(((AnimData)this.itemList.get(index)).values[0][level]) : new StringBuffer(String.valueOf(((AnimData)this.itemList.get(index)).values[0][level])).toString());
					texts[0] = Trig.replace(texts[0], "#", second);
					blocks.add(new TextBlock(new String[]{texts[0]}, info.flags));
				}
			} else {
				if (info.isType5()) {
					texts = new String[1];
				}

				// First value: formatAmount for type 2, formatNumber for type 1, plain decimal
				// otherwise.
				String value = new StringBuffer(String.valueOf(((AnimData)this.itemList.get(index)).values[0][level])).toString();
				if (info.isType2()) {
					value = Trig.formatAmount(((AnimData)this.itemList.get(index)).values[0][level]);
				} else if (info.isType1() || info.isType3()) {
					value = Trig.formatNumber(((AnimData)this.itemList.get(index)).values[0][level]);
				}

				texts[0] = Trig.replace(info.label, "#", value);
				// texts was sized from values.length, so texts[1] exists in this branch. Type 5
				// shrank texts to one slot but only ever fills texts[0].
				if (((AnimData)this.itemList.get(index)).values.length > 1) {
					value = new StringBuffer(String.valueOf(((AnimData)this.itemList.get(index)).values[1][level])).toString();
					if (info.isType1()) {
						value = Trig.formatNumber(((AnimData)this.itemList.get(index)).values[1][level]);
					}

					if (!info.isType3()) {
						TypedLabel alias = info;
						if ((info.type == 4 ? 1 : 0) != 0 || info.isType2()) {
							value = Trig.formatAmount(((AnimData)this.itemList.get(index)).values[1][level]);
						}
					} else {
						value = Trig.formatAmount(((AnimData)this.itemList.get(index)).values[1][level]);
					}

					if (info.isType5()) {
						texts[0] = Trig.replace(texts[0], "#", new StringBuffer(String.valueOf(value)).toString());
						blocks.add(new TextBlock(new String[]{texts[0]}, info.flags));
					} else {
						blocks.add(new TextBlock(new String[]{texts[0]}, info.flags));
						// The second line reuses the label with Strings.secondValueSuffix appended
						// after a space, then substitutes the second value.
						texts[1] = Trig.replace(new StringBuffer(String.valueOf(info.label)).append(" ").append(Strings.secondValueSuffix).toString(), "#", value);
						blocks.add(new TextBlock(new String[]{texts[1]}, info.flags));
					}
				} else {
					blocks.add(new TextBlock(new String[]{texts[0]}, info.flags));
				}
			}

			ObjectList laidOut = TextFlow.layout(blocks);

			for(int i = 0; i < laidOut.size(); ++i) {
				result.add(laidOut.get(i));
			}
		}

		return result;
	}

	/**
	 * Indices outside values give 500; e.g. valueAt(-1) and valueAt(values.length) both return
	 * 500.
	 */
	public final int valueAt(int index) {
		if (index < 0) {
			return 500;
		} else {
			return index >= this.values.length ? 500 : this.values[index];
		}
	}

	/**
	 * With no spriteLengths every index gives 1; an index past the end reuses the last entry, e.g.
	 * index 7 on a 3-entry array returns spriteLengths[2].
	 */
	public final int frameDelay(int index) {
		if (this.spriteLengths == null) {
			return 1;
		} else {
			return index >= this.spriteLengths.length ? this.spriteLengths[this.spriteLengths.length - 1] : this.spriteLengths[index];
		}
	}

	/**
	 * index is 1-based, so frameSize(1) reads durations[0]; past the end, or with no durations,
	 * the result is 1.
	 */
	public final short frameSize(int index) {
		if (this.durations == null) {
			return 1;
		} else {
			return index - 1 >= this.durations.length ? 1 : this.durations[index - 1];
		}
	}

	public final boolean isActive() {
		return this.status == 1 ? true : false;
	}

	static {
		Static.regClass(4);
		cinitclone();
	}

	public static void cinitclone() {
		TYPE_NORMAL = 0;
		TYPE_FAST = 1;
		TYPE_SLOW = 2;
	}

	public static void clears() {
		TYPE_NORMAL = 0;
		TYPE_FAST = 0;
		TYPE_SLOW = 0;
	}
}
