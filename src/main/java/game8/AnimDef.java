/*
 * Holds animation arrays and per-item data, and turns the item list into display rows for one
 * value column. buildItems looks up each ItemEntry's definition in Catalog.entries by id. It
 * writes the entry's values for the given slot into the definition's label at its # markers,
 * formatted by the definition's state flags. Each string becomes a MenuItem, and each item's rows
 * pass through ListFilter.filter before being appended. getDelay, getDuration and getOffset fall
 * back on defaults for missing or out-of-range entries. The static kind bytes are set by
 * cinitclone and zeroed by clears.
 */
package game8;

public final class AnimDef {

    public String name = "";
    public String caption;
    public byte[] frameIndices;
    public int[] widths;
    public int[] delays;
    public int width;
    public int height;
    public int activeFlag;
    public ObjectList items = new ObjectList();
    public short[] xs;
    public short[] durations;
    public short[] offsets;
    public short frameWidth;
    public short frameHeight;

    // buildItems (int) method.
    public final ObjectList buildItems(int slot) {
        // Values are indexed as values[row][slot], so slot picks one column; row 0 feeds the first
        // # replacement and row 1 the second.
        ObjectList result = new ObjectList();
        
        for (int idx = 0; idx < items.size(); idx++) {
            ItemEntry entry = (ItemEntry) items.get(idx);
            int index = slot;
            ItemEntry current = entry;
            // One text per value row; the two-row path below writes texts[1], which is guarded by
            // the values.length check.
            String[] texts = new String[entry.values.length];
            ObjectList row = new ObjectList();
            ItemDef def;
            // Definitions that are none of idle, active, waiting or failed take this branch and
            // always produce exactly one row.
            if (!(def = (ItemDef) Catalog.entries.get(current.id)).isIdle()
                    && !def.isActive()
                    && !def.isWaiting()
                    && !def.isFailed()) {
                // Hidden definitions run replaceToken on "#" twice, first with values[0] and then
                // on that result with values[1], both through formatAmount.
                if (def.isHidden()) {
                    texts[0] = Geometry.replaceToken(def.label,
                            "#",
                            Geometry.formatAmount(current.values[0][index]));
                    texts[0] = Geometry.replaceToken(texts[0],
                            "#",
                            Geometry.formatAmount(current.values[1][index]));
                    row.add(new MenuItem(new String[] { texts[0] }, def.subtype));
                } else {
                    // Otherwise the second value is a plain integer, or a percent when done; the
                    // first is a plain integer, or an amount when done.
                    String text = new StringBuffer()
                        .append(current.values[1][index]).toString();
                    if (def.isDone()) {
                        text = Geometry.formatPercent(current.values[1][index]);
                    }
                    texts[0] = Geometry.replaceToken(
                        def.label,
                        "#",
                        def.isDone()
                            ? Geometry.formatAmount(current.values[0][index])
                            : new StringBuffer()
                                .append(current.values[0][index])
                                .toString());
                    texts[0] = Geometry.replaceToken(texts[0], "#", text);
                    // Items in this branch add one row with the formatted label.
                    row.add(new MenuItem(new String[] { texts[0] }, def.subtype));
                }
            } else {
                // Failed definitions only ever use texts[0], so the array shrinks to one slot.
                if (def.isFailed()) {
                    texts = new String[1];
                }
                // First value: waiting gives a percent, active or done gives an amount, anything
                // else the plain integer.
                String text = new StringBuffer()
                    .append(current.values[0][index]).toString();
                if (def.isWaiting()) {
                    text = Geometry.formatPercent(current.values[0][index]);
                } else if (def.isActive() || def.isDone()) {
                    text = Geometry.formatAmount(current.values[0][index]);
                }
                texts[0] = Geometry.replaceToken(def.label, "#", text);
                if (current.values.length > 1) {
                    String text1 = new StringBuffer()
                        .append(current.values[1][index]).toString();
                    // The active amount is overridden below: for example, an active type-4
                    // definition that is not done ends up with a percent.
                    if (def.isActive()) {
                        text1 = Geometry.formatAmount(current.values[1][index]);
                    }
                    if (!def.isDone()
                        && ((def.type == 4) || def.isWaiting())) {
                        text1 = Geometry.formatPercent(current.values[1][index]);
                    } else if (def.isDone()) {
                        text1 = Geometry.formatPercent(current.values[1][index]);
                    }
                    // Failed definitions fold the second value into the same label and add one
                    // row. Others add two rows, the second built from label, a space and
                    // ButtonIcons.menuHints with # set to the second value.
                    if (def.isFailed()) {
                        texts[0] = Geometry.replaceToken(
                                texts[0], "#", new StringBuffer()
                                .append(text1).toString());
                        row.add(new MenuItem(new String[] { texts[0] },
                                def.subtype));
                    } else {
                        row.add(new MenuItem(new String[] { texts[0] },
                                def.subtype));
                        texts[1] = Geometry.replaceToken(
                            new StringBuffer()
                                .append(def.label)
                                .append(" ")
                                .append(ButtonIcons.menuHints).toString(),
                            "#",
                            text1);
                        row.add(new MenuItem(new String[] { texts[1] },
                                def.subtype));
                    }
                } else {
                    row.add(new MenuItem(new String[] { texts[0] },
                            def.subtype));
                }
            }
            ObjectList rowCopy = row;
            // Rows are filtered per item before joining the shared result, so the filter sees only
            // one entry's rows at a time.
            ObjectList filtered = ListFilter.filter(row);
            for (int k = 0; k < filtered.size(); k++) {
                result.add(filtered.get(k));
            }
        }
        return result;
    }

    // getDelay (int) method.
    public final int getDelay(int idx) {
        // Any index outside delays yields 500; with three delays, both -1 and 3 give 500.
        if (idx < 0)
            return 500;
        if (idx >= delays.length)
            return 500;
        return delays[idx];
    }
    
    // getDuration (int) method.
    public final int getDuration(int timer) {
        // No table gives 1; indices past the end repeat the last entry, so durations {4, 6} with
        // timer 5 gives 6.
        if (durations == null)
            return 1;
        if (timer >= durations.length)
            return durations[durations.length - 1];
        return durations[timer];
    }

    // getOffset (int) method.
    public final short getOffset(int idx) {
        // The index is one-based: idx 1 reads offsets[0]. A null table or an index past the end
        // gives 1.
        if (offsets == null)
            return 1;
        if (idx - 1 >= offsets.length)
            return 1;
        return offsets[idx - 1];
    }
    
    // isActive () method.
    public final boolean isActive() {
        // Only the value 1 counts; 0 or 2 both give false.
        if (activeFlag == 1) {
            return true;
        }
        return false;
    }


    /**
     * After cinitclone these hold 0, 1 and 2; clears sets all three to 0.
     */
    public static byte kindNone;
    public static byte kindOne;
    public static byte kindTwo;
    public static void cinitclone() {
        kindNone = 0;
        kindOne = 1;
        kindTwo = 2;

    }
    public static void clears() {
        kindNone = 0;
        kindOne = 0;
        kindTwo = 0;
    }
    
    static {
        // Registers under id 4 before the kind values are set.
        Static.regClass(4);
        cinitclone();
    }
}
