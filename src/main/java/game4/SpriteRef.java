/*
 * Describes an item by typeId plus two numbers, first and second, reading label, count and state
 * from the StateInfo that ItemDatabase.registry holds for typeId, so each method needs that entry
 * to exist. buildNames fills the label's # placeholders with those numbers, picking formatting and
 * the number of strings by state.
 */
package game4;

public final class SpriteRef {

	/**
	 * flag is ignored; the count is cast to short, so values outside that range wrap.
	 */
	public final short readValue(boolean flag) {
		StateInfo si = (StateInfo)ItemDatabase.registry.get(typeId);
		int x = si.count;
		return (short)x;
	}

	public final String getName() {
		StateInfo si = (StateInfo)ItemDatabase.registry.get(typeId);
		String s = si.label;
		return s;
	}

	public final boolean isTypeOne() {
		StateInfo si;
		if ((si = (StateInfo)ItemDatabase.registry.get(typeId)).state == 1) return true;
		return false;
	}
	
	public final boolean isTypeTwo() {
		StateInfo si;
		if ((si = (StateInfo)ItemDatabase.registry.get(typeId)).state == 2) return true;
		return false;
	}
	
	public final boolean isTypeThree() {
		StateInfo si;
		if ((si = (StateInfo)ItemDatabase.registry.get(typeId)).state == 3) return true;
		return false;
	}
	
	public final boolean isTypeFive() {
		StateInfo si;
		if ((si = (StateInfo)ItemDatabase.registry.get(typeId)).state == 5) return true;
		return false;
	}

	/**
	 * Returns one entry, or two when second is positive, each holding the same count.
	 */
	public final short[] readShorts() {
		short[] s = new short[1];
		if (second > 0) s = new short[2];
		for (int i = 0; i < s.length; i++) {
			s[i] = readValue(true);
		}
		return s;
	}

	public final String[] buildNames() {
		String[] names = new String[1];
		if (second > 0) names = new String[2];
		StateInfo si = (StateInfo)ItemDatabase.registry.get(typeId);
		// Here first fills names[0], and a positive second goes into names[0] too for state 5,
		// leaving one string, or into names[1]. State 0, first = 5, second = 0 gives one string
		// from replace(label, "#", "5").
		if (si.isState0() || si.isState1() || si.isState2() || si.isState5()) {
			if (si.isState5()) names = new String[1];
			String s = new StringBuffer().append(first).toString();
			if (si.isState1() || si.isState3()) s = Trig.formatValue(first);
			else if (si.isState2()) s = Trig.formatAltValue(first);
			names[0] = Trig.replace(si.label, "#", s);
			if (second > 0) {
				s = new StringBuffer().append(second).toString();
				if (si.isState1()) s = Trig.formatValue(second);
				if (si.isState5()) names[0] = Trig.replace(names[0], "#", new StringBuffer().append(s).toString());
				else {
					// The second name is filled with second and gets Strings.labelSuffix added to
					// the label.
					names[1] = Trig.replace(new StringBuffer().append(si.label).append(" ").append(Strings.labelSuffix).toString(), "#", s);
				}
			}
		}
		else if (si.isState7()) {
			// State 7 and the remaining states always yield one string with both numbers put into
			// the label.
			names = new String[1];
			names[0] = Trig.replace(si.label, "#", Trig.formatValue(first));
			names[0] = Trig.replace(names[0], "#", Trig.formatValue(second));
		}
		else {
			names = new String[1];
			String s = new StringBuffer().append(first).toString();
			if (si.isState3()) s = Trig.formatValue(first);
			names[0] = Trig.replace(si.label, "#", s);
			names[0] = Trig.replace(names[0], "#", new StringBuffer().append(second).toString());
		}
		return names;
	}

	public short typeId;
	public int first;
	public int second;
}
