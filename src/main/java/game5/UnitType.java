/*
 * Labelled unit with one kind code; each predicate tests kind against a single fixed code (0, 1,
 * 2, 3, 5 or 7). cost stays 0.
 */
package game5;

public final class UnitType {

	public short kind = 0;
	public short cost = 0;
	public String label = "";

	/**
	 * id is not stored; kind takes value.
	 */
	public UnitType(int id, String text, byte value) {
		label = text;
		kind = value;
	}

	public final boolean isNeutral() {
		if(kind == 0)
			return true;
		return false;
	}

	public final boolean isFriendly() {
		if(kind == 1)
			return true;
		return false;
	}

	public final boolean isHostile() {
		if(kind == 2)
			return true;
		return false;
	}

	public final boolean isCaptured() {
		if(kind == 3)
			return true;
		return false;
	}

	public final boolean isDestroyed() {
		if(kind == 5)
			return true;
		return false;
	}

	public final boolean isSelected() {
		if(kind == 7)
			return true;
		return false;
	}
}
