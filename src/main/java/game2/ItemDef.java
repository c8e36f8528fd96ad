/*
 * Holds an item definition's per-level tables and turns its phrase list into wrapped display
 * lines. buildDisplay looks up each phrase's tag in Registry.items and replaces each '#' in the
 * tag label with a per-level value, formatted according to the tag's flags. The resulting lines go
 * through HudPanel.wrapLines. The level getters fall back to defaults or clamp instead of indexing
 * past their tables. The static kind constants are set when the class loads and zeroed by clears.
 */
package game2;

public final class ItemDef {
    public String title;
    public int kind;
    public byte[] data;
    public int width;
    public int height;
    public String text = "";
    public short count;
    public short maxCount;
    public ObjectList items = new ObjectList();
    public short[] weights;
    public short[] values;
    public short[] costs;
    public int[] durations;
    public int[] delays;
    public static byte KIND_ZERO;
    public static byte KIND_ONE;
    public static byte KIND_TWO;

    static {
        Static.regClass(4);
        cinitclone();
    }

    public static void cinitclone() {
        KIND_ZERO = 0;
        KIND_ONE = 1;
        KIND_TWO = 2;
    }

    /**
     * Each item is a Phrase whose values[k][level] is its k-th number at that level, so level must
     * be a valid index into every row.
     */
    public final ObjectList buildDisplay(int level) {
        ObjectList postlines = new ObjectList();
        for (int i = 0; i < this.items.size(); i++) {
            Phrase eff = (Phrase) this.items.get(i);
            int lvl = level;
            Phrase phrase = eff;
            String[] parts = new String[phrase.values.length];
            ObjectList postline = new ObjectList();
            StatusTag tag = (StatusTag) Registry.items.get(phrase.tagIndex);
            // Tags without the numeric, scaled, timed or combined flag produce a single line that
            // fills both '#' markers from the first two values.
            if (!tag.isNumeric() && !tag.isScaled() && !tag.isTimed() && !tag.isCombined()) {
                // Range tags fill both # with scaled values and add them as one line.
                if (tag.isRange()) {
                    parts[0] = Trig.replace(tag.label, "#", Trig.formatScaled(phrase.values[0][lvl]));
                    parts[0] = Trig.replace(parts[0], "#", Trig.formatScaled(phrase.values[1][lvl]));
                    postline.add(new TextLines(new String[]{parts[0]}, tag.color));
                } else {
                    // Mixed tags show the first value scaled and the second as a time; other tags
                    // show both as plain integers.
                    String secondText = String.valueOf(phrase.values[1][lvl]);
                    if (tag.isMixed()) {
                        secondText = Trig.formatTime(phrase.values[1][lvl]);
                    }
                    parts[0] = Trig.replace(tag.label, "#", tag.isMixed() ? Trig.formatScaled(phrase.values[0][lvl]) : String.valueOf(phrase.values[0][lvl]));
                    parts[0] = Trig.replace(parts[0], "#", secondText);
                    postline.add(new TextLines(new String[]{parts[0]}, tag.color));
                }
            } else {
                if (tag.isCombined()) {
                    // Combined tags fold both values into one line, so a one-slot array suffices;
                    // for other tags, parts[1] holds a second line.
                    parts = new String[1];
                }
                String firstText = String.valueOf(phrase.values[0][lvl]);
                // The timed flag takes precedence over scaled or mixed when formatting the first
                // value.
                if (tag.isTimed()) {
                    firstText = Trig.formatTime(phrase.values[0][lvl]);
                } else if (tag.isScaled() || tag.isMixed()) {
                    firstText = Trig.formatScaled(phrase.values[0][lvl]);
                }
                parts[0] = Trig.replace(tag.label, "#", firstText);
                if (phrase.values.length > 1) {
                    String secondText = String.valueOf(phrase.values[1][lvl]);
                    if (tag.isScaled()) {
                        secondText = Trig.formatScaled(phrase.values[1][lvl]);
                    }
                    // Non-mixed tags format the second value as a time when state is 4 or the tag
                    // is timed, otherwise keeping the scaled or plain form; mixed tags always use
                    // a time.
                    if (!tag.isMixed()) {
                        StatusTag tagCopy = tag;
                        if ((tag.state == 4 ? 1 : 0) != 0 || tag.isTimed()) {
                            secondText = Trig.formatTime(phrase.values[1][lvl]);
                        }
                    } else {
                        secondText = Trig.formatTime(phrase.values[1][lvl]);
                    }
                    if (tag.isCombined()) {
                        parts[0] = Trig.replace(parts[0], "#", String.valueOf(secondText));
                        postline.add(new TextLines(new String[]{parts[0]}, tag.color));
                    } else {
                        postline.add(new TextLines(new String[]{parts[0]}, tag.color));
                        // The second line reuses the tag label with Strings.labelSuffix appended
                        // and fills its first '#'.
                        parts[1] = Trig.replace(String.valueOf(tag.label) + " " + Strings.labelSuffix, "#", secondText);
                        postline.add(new TextLines(new String[]{parts[1]}, tag.color));
                    }
                } else {
                    postline.add(new TextLines(new String[]{parts[0]}, tag.color));
                }
            }
            ObjectList lineCopy = postline;
            // Each phrase's lines are wrapped separately and appended in phrase order.
            ObjectList wrapped = HudPanel.wrapLines(postline);
            for (int i2 = 0; i2 < wrapped.size(); i2++) {
                postlines.add(wrapped.get(i2));
            }
        }
        return postlines;
    }

    /**
     * A negative level, or a level past the end of delays, yields a delay of 500.
     */
    public final int getDelay(int lvl) {
        if (lvl < 0) {
            return 500;
        }
        if (lvl >= this.delays.length) {
            return 500;
        }
        return this.delays[lvl];
    }

    public ItemDef() {
    }

    /**
     * A null table gives 1, and a level past the end uses the last entry; for example, level 7
     * with 3 values returns values[2]. The level must not be negative.
     */
    public final int getValue(int lvl) {
        if (this.values == null) {
            return 1;
        }
        if (lvl >= this.values.length) {
            return this.values[this.values.length - 1];
        }
        return this.values[lvl];
    }

    // Costs are indexed from level 1
    public final short getCost(int itemlevel) {
        // Level 3 reads costs[2]; a null table or a level past the end gives 1.
        if (this.costs == null) {
            return 1;
        }
        int index = itemlevel - 1;
        if (index >= this.costs.length) {
            return 1;
        }
        return this.costs[index];
    }

    /**
     * Only kind 1 counts as enabled.
     */
    public final boolean isEnabled() {
        if (this.kind == 1) {
            return true;
        }
        return false;
    }

    /**
     * Zeroes all three kind constants, so KIND_ONE and KIND_TWO read 0 until cinitclone runs
     * again.
     */
    public static void clears() {
        KIND_ZERO = 0;
        KIND_ONE = 0;
        KIND_TWO = 0;
    }
}
