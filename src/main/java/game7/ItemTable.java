/*
 * Holds an item's text, price tiers, frame timings and a list of SkillOption entries.
 * collectEntries turns those entries into wrapped menu lines for one level. It fills each entry's
 * mode text, looked up in Catalog.pending, with values formatted according to the mode's state.
 * The accessors fall back to fixed defaults for out-of-range indexes. The three static mode bytes
 * are set to 0, 1 and 2 at class load and are all zeroed by clears.
 */
package game7;

public final class ItemTable {

    public static byte modeNormal;
    public static byte modeAlt;
    public static byte modeSpecial;

    public String text = "";
    public String name;
    public int status;
    public int level;
    public int price;
    public byte[] data;
    public short width;
    public short height;
    public short[] frames;
    public short[] delays;
    public short[] frameLengths;
    public int[] xs;
    public int[] costs;
    public ObjectList entries = new ObjectList();

    static {
        Static.regClass(4);
        cinitclone();
    }

    public static void cinitclone() {
        modeNormal = 0;
        modeAlt = 1;
        modeSpecial = 2;
    }

    /* Builds the display lines of every entry for the given level. */
    public final ObjectList collectEntries(int level) {
        ObjectList out = new ObjectList();
        for (int i = 0; i < entries.size(); i++) {
            SkillOption option = (SkillOption) entries.get(i);
            String[] lines = new String[option.values.length];
            ObjectList group = new ObjectList();
            // Catalog.pending must hold a Mode at every option.id, and each values row needs an
            // entry at index level.
            Mode mode = (Mode) Catalog.pending.get(option.id);
            // Idle, running, paused and selected modes: value 0 is shown as a percent when paused,
            // as a formatted number when running, and as plain text otherwise.
            if (mode.isIdle() || mode.isRunning() || mode.isPaused() || mode.isSelected()) {
                if (mode.isSelected()) {
                    // A selected mode puts both values into one line, so a single slot is enough.
                    lines = new String[1];
                }
                String valStr = String.valueOf(option.values[0][level]);
                if (mode.isPaused()) {
                    valStr = MathUtil.formatPercent(option.values[0][level]);
                } else if (mode.isRunning() || mode.isFinished()) {
                    valStr = MathUtil.formatNumber(option.values[0][level]);
                }
                lines[0] = MathUtil.replace(mode.text, "#", valStr);
                // With a second value row, selected modes put it into the same line; other modes
                // add it as a second line made of the mode text followed by the unit label.
                if (option.values.length > 1) {
                    String valStr2 = String.valueOf(option.values[1][level]);
                    if (mode.isRunning()) {
                        valStr2 = MathUtil.formatNumber(option.values[1][level]);
                    }
                    // State 4 shows the second value as a percent, as finished and paused do.
                    if (mode.isFinished()
                            || mode.state == 4
                            || mode.isPaused()) {
                        valStr2 = MathUtil.formatPercent(option.values[1][level]);
                    }
                    if (mode.isSelected()) {
                        lines[0] = MathUtil.replace(lines[0], "#",
                                valStr2);
                        group.add(new MenuItem(new String[]{lines[0]}, mode.extra));
                    } else {
                        group.add(new MenuItem(new String[]{lines[0]}, mode.extra));
                        lines[1] = MathUtil.replace(mode.text + " " + Strings.unitLabel,
                                "#", valStr2);
                        group.add(new MenuItem(new String[]{lines[1]}, mode.extra));
                    }
                } else {
                    group.add(new MenuItem(new String[]{lines[0]}, mode.extra));
                }
            } else if (mode.isLocked()) {
                /* both values go into one line */
                lines[0] = MathUtil.replace(mode.text, "#", MathUtil.formatNumber(option.values[0][level]));
                // Locked modes put both values as formatted numbers into one line, so values must
                // have at least two rows.
                lines[0] = MathUtil.replace(lines[0], "#", MathUtil.formatNumber(option.values[1][level]));
                group.add(new MenuItem(new String[]{lines[0]}, mode.extra));
            } else {
                /* two values in a single line. */
                if (mode.isFinished()) {
                    // The remaining states also need two value rows; finished formats the first as
                    // a number and the second as a percent, while the others use plain text.
                    lines[0] = MathUtil.replace(mode.text, "#", MathUtil.formatNumber(option.values[0][level]));
                } else {
                    lines[0] = MathUtil.replace(mode.text, "#",
                            String.valueOf(option.values[0][level]));
                }
                String valStr2 = String.valueOf(option.values[1][level]);
                if (mode.isFinished()) {
                    valStr2 = MathUtil.formatPercent(option.values[1][level]);
                }
                lines[0] = MathUtil.replace(lines[0], "#", valStr2);
                group.add(new MenuItem(new String[]{lines[0]}, mode.extra));
            }
            // Each entry's group is wrapped before its lines are appended, so the output keeps the
            // entry order.
            group = Debug.wrapLines(group);
            for (int j = 0; j < group.size(); j++) {
                out.add(group.get(j));
            }
        }
        return out;
    }

    /* Returns the price for the given tier; tiers out of range cost 500. */
    public final int costAt(int tier) {
        if (tier < 0) {
            return 500;
        }
        if (tier >= costs.length) {
            return 500;
        }
        return costs[tier];
    }

    /**
     * Null delays give 1, and a slot past the end reuses the last delay: with delays {3, 5}, slot
     * 4 returns 5. slot must not be negative.
     */
    public final int delayAt(int slot) {
        if (delays == null) {
            return 1;
        }
        if (slot >= delays.length) {
            return delays[delays.length - 1];
        }
        return delays[slot];
    }

    /**
     * index is 1-based, so index 1 reads frameLengths[0]. With three lengths, index 4 gives 1, as
     * does a null array.
     */
    public final short frameLengthAt(int index) {
        if (frameLengths == null) {
            return 1;
        }
        if (index - 1 >= frameLengths.length) {
            return 1;
        }
        return frameLengths[index - 1];
    }

    /**
     * Ready only when status is exactly 1.
     */
    public final boolean isReady() {
        if (status == 1) {
            return true;
        }
        return false;
    }

    /**
     * Zeroes all three modes, whereas cinitclone sets them to 0, 1 and 2, so cinitclone must run
     * again to restore them.
     */
    public static void clears() {
        modeNormal = 0;
        modeAlt = 0;
        modeSpecial = 0;
    }
}
