/*
 * Pairs an item type id with two numbers and reads everything else from the StateFlag that
 * ItemDatabase.registry holds for that id. The predicates test the flag's state code, and
 * getTargets repeats its priority. getLabels fills the "#" markers of its label with primary and
 * secondary, formatting each value by the flag's state.
 */
package game6;

public final class ItemRef {
	public short typeId;
	public int primary, secondary;

	public final short getDamage(boolean down) {
		StateFlag entry = (StateFlag) ItemDatabase.registry.get(typeId);
		return entry.priority;
	}

	public final String getName() {
		return ((StateFlag) ItemDatabase.registry.get(typeId)).label;
	}

	public final boolean isGround() {
		return ((StateFlag) ItemDatabase.registry.get(typeId)).state == 1;
	}

	public final boolean isAir() {
		return ((StateFlag) ItemDatabase.registry.get(typeId)).state == 2;
	}

	public final boolean isNaval() {
		return ((StateFlag) ItemDatabase.registry.get(typeId)).state == 3;
	}

	public final boolean isBoss() {
		return ((StateFlag) ItemDatabase.registry.get(typeId)).state == 5;
	}

	/**
	 * Returns one slot, or two when secondary is positive; every slot holds the same getDamage
	 * value.
	 */
	public final short[] getTargets() {
		short[] sArray = new short[1];
		if (secondary > 0) sArray = new short[2];
		for (int v = 0; v < sArray.length;v++)
			sArray[v] = getDamage(true);
		return sArray;
	}

	public final String[] getLabels() {
		String[] labels = new String[1];
		if (secondary > 0) labels = new String[2];
		StateFlag entry = (StateFlag) ItemDatabase.registry.get(typeId);
		if (entry.isIdle() || entry.isActive() || entry.isWaiting()
				|| entry.isFailed()) {
			if (entry.isFailed()) labels = new String[1];
			// Active or done entries use formatValue. Otherwise waiting entries use formatRate and
			// the rest use plain decimals, so primary 5 on an idle entry gives "5".
			String currentVal = (!entry.isActive() && !entry.isDone()
					? entry.isWaiting() ? MathUtil.formatRate(primary)
							: new StringBuffer(String.valueOf(primary)).toString()
							: MathUtil.formatValue(primary));
			labels[0] = MathUtil.replaceMarker(entry.label, "#", currentVal);
			if (secondary > 0) {
				String nextVal = new StringBuffer(String.valueOf(secondary))
						.toString();
				if (entry.isActive()) nextVal = MathUtil.formatValue(secondary);
				// A failed entry keeps a single label, so the secondary value goes into the same
				// string as the primary.
				if (entry.isFailed()) {
					labels[0] = MathUtil
							.replaceMarker(
									labels[0],
									"#",
									new StringBuffer(String.valueOf(nextVal))
											.toString());
				} else {
					// The second label repeats the label with a suffix, filled with secondary.
					labels[1] = MathUtil.replaceMarker(
							new StringBuffer(String.valueOf(entry.label))
									.append(" ").append(Strings.secondValueLabel).toString(),
							"#", nextVal);
				}
			}
		} else if (entry.isClosed()) {
			// Closed entries always get one label, with both values formatted and substituted in
			// turn.
			labels = new String[1];
			labels[0] = MathUtil.replaceMarker(entry.label, "#",
					MathUtil.formatValue(primary));
			labels[0] = MathUtil.replaceMarker(labels[0], "#",
					MathUtil.formatValue(secondary));
		} else {
			// Any other state also yields one label; only primary can be formatted, and only when
			// the entry is done.
			labels = new String[1];
			labels[0] = MathUtil.replaceMarker(entry.label, "#",
					entry.isDone() ? MathUtil.formatValue(primary)
							: new StringBuffer(String.valueOf(primary))
									.toString());
			labels[0] = MathUtil.replaceMarker(labels[0], "#",
					new StringBuffer(String.valueOf(secondary)).toString());
		}
		return labels;
	}
}
