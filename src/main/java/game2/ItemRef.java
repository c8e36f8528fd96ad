/*
 * Pairs an itemId with two numbers, id and amount, and turns them into display text through the
 * StatusTag that Registry.items holds for itemId. Each is* check compares that tag's state to one
 * fixed code. getLabels fills '#' placeholders in the tag's label with id and amount and picks the
 * number formatting by the tag's state.
 */
package game2;

public final class ItemRef {
	public int id;
	public int amount;
	public short itemId;

	/**
	 * Reads the flags of the StatusTag registered under itemId on every call.
	 */
	public final short getValue(boolean refresh) {
		StatusTag tag;
		return (tag = (StatusTag) Registry.items.get(this.itemId)).flags;
	}

	public final String getName() {
		String name;
		return name = ((StatusTag) Registry.items.get(this.itemId)).label;
	}

	public final boolean isWeapon() {
		StatusTag tag;
		if ((tag = (StatusTag) Registry.items.get(this.itemId)).state == 1) {
			return true;
		}
		return false;
	}

	public final boolean isArmor() {
		StatusTag tag;
		if ((tag = (StatusTag) Registry.items.get(this.itemId)).state == 2) {
			return true;
		}
		return false;
	}

	public final boolean isPotion() {
		StatusTag tag;
		if ((tag = (StatusTag) Registry.items.get(this.itemId)).state == 3) {
			return true;
		}
		return false;
	}

	public final boolean isKey() {
		StatusTag tag;
		if ((tag = (StatusTag) Registry.items.get(this.itemId)).state == 5) {
			return true;
		}
		return false;
	}

	/**
	 * One entry, or two when amount is positive; every entry holds the same flags value.
	 */
	public final short[] getValues() {
		short[] values = new short[1];
		if (this.amount > 0) {
			values = new short[2];
		}

		for (int index = 0; index < values.length; ++index) {
			values[index] = this.getValue(true);
		}

		return values;
	}

	/**
	 * Starts with one label, or two when amount is positive, but the state 5, state 7 and fallback
	 * branches each replace it with a single label.
	 */
	public final String[] getLabels() {
		String[] labels = new String[1];
		if (this.amount > 0) {
			labels = new String[2];
		}

		StatusTag tag;
		if ((tag = (StatusTag) Registry.items.get(this.itemId)).isState0() || tag.isState1() || tag.isState2()
				|| tag.isState5()) {
			if (tag.isState5()) {
				labels = new String[1];
			}

			// States 1 and 3 format id with formatAmount, state 2 with formatAlternate, and any
			// other state as a plain number.
			String text = tag.isState1() || tag.isState3() ? Trig.formatAmount(this.id)
					: (tag.isState2() ? Trig.formatAlternate(this.id) : "" + this.id);
			labels[0] = Trig.replace(tag.label, "#", text);
			if (this.amount > 0) {
				text = "" + this.amount;
				if (tag.isState1()) {
					text = Trig.formatAmount(this.amount);
				}

				// For state 5 the amount goes into a second '#' of the same line instead of a
				// second label, which is why the array was cut to one entry.
				if (tag.isState5()) {
					labels[0] = Trig.replace(labels[0], "#", text + "");
				} else {
					// The second label repeats the tag text followed by Strings.extraLabel, with
					// the amount in its placeholder.
					labels[1] = Trig.replace(tag.label + " " + Strings.extraLabel, "#", text);
				}
			}
		} else if (tag.isState7()) {
			// State 7 fills two placeholders in one line, id first and then amount, both through
			// formatAmount.
			labels = new String[1];
			labels[0] = Trig.replace(tag.label, "#", Trig.formatAmount(this.id));
			labels[0] = Trig.replace(labels[0], "#", Trig.formatAmount(this.amount));
		} else {
			// Any other state gives one line, with id (formatAmount for state 3) followed by the
			// raw amount.
			labels = new String[1];
			labels[0] = Trig.replace(tag.label, "#", tag.isState3() ? Trig.formatAmount(this.id) : this.id + "");
			labels[0] = Trig.replace(labels[0], "#", this.amount + "");
		}

		return labels;
	}
}
