/*
 * Unit data holder with per-index delays, speeds and costs that fall back to defaults, an
 * active-state test, and buildList, which turns each entry row into wrapped text rows for one
 * level. For each row, buildList reads the Status from Registry.cache and picks the number formats
 * and the number of lines from it. Three kind constants are set to 0, 1 and 2 on load and all
 * zeroed by clears.
 */
package game9;

/**
 * Unit data container.
 * Contains unit kind, level, and cost information.
 */
public final class UnitData {

    public String name;
    /** Text content */
    public String text = "";
    public short count;
    public short size;
    /** Unit state */
    public int state;
    public int width;
    public int height;
    /** Delay values */
    public int[] delays;
    public short[] speeds;
    public short[] costs;
    /** Unit kind constants */
    public static byte KIND_A;
    public static byte KIND_B;
    public static byte KIND_C;
    /** Offset values */
    public int[] offsets;
    /** Data bytes */
    public byte[] data;
    public short[] hp;
    /** Data entries */
    public ObjectList entries = new ObjectList();

    static {
        Static.regClass(4);
        cinitclone();
    }

    public static void cinitclone() {
        KIND_A = 0;
        KIND_B = 1;
        KIND_C = 2;
    }

    /**
     * level indexes the second dimension of row.values; rows are processed in entry order, and
     * each row's wrapped output is appended to the result.
     */
    public final ObjectList buildList(int level) {
        ObjectList list = new ObjectList();
        for (int j = 0; j < this.entries.size(); j++) {
            DataRow row = (DataRow) this.entries.elementAt(j);
            String[] line = new String[row.values.length];
            ObjectList parts = new ObjectList();
            Status status;
            // First branch: idle, ready, busy or failed status. A failed status uses a one-slot
            // line because both values go into a single line.
            if ((status = (Status) Registry.cache.elementAt(row.statusId)).isIdle() || status.isReady()
                    || status.isBusy() || status.isFailed()) {
                if (status.isFailed()) {
                    line = new String[1];
                }

                String firstValue = new StringBuffer(String.valueOf(row.values[0][level])).toString();
                // The first value is a plain number by default; busy uses formatAmount, and ready
                // or done uses formatDecimal.
                if (status.isBusy()) {
                    firstValue = MathUtil.formatAmount(row.values[0][level]);
                } else if (status.isReady() || status.isDone()) {
                    firstValue = MathUtil.formatDecimal(row.values[0][level]);
                }

                line[0] = MathUtil.replace(status.template, "#", firstValue);
                // The second value is read only when the row has a second column. Ready switches
                // it to decimal, and done, kind 4 or busy switches it to amount, which is applied
                // later and so wins over decimal.
                if (row.values.length > 1) {
                    String secondValue = new StringBuffer(String.valueOf(row.values[1][level])).toString();
                    if (status.isReady()) {
                        secondValue = MathUtil.formatDecimal(row.values[1][level]);
                    }

                    if (!status.isDone()) {
                        if (status.kind == 4 || status.isBusy()) {
                            secondValue = MathUtil.formatAmount(row.values[1][level]);
                        }
                    } else {
                        secondValue = MathUtil.formatAmount(row.values[1][level]);
                    }

                    // Failed puts the second value into the already filled first line; other
                    // statuses add a second line built from the template plus a space and
                    // extraLabel.
                    if (status.isFailed()) {
                        line[0] = MathUtil.replace(line[0], "#",
                                new StringBuffer(String.valueOf(secondValue)).toString());
                        parts.add(new TextLayout(new String[] { line[0] }, status.style));
                    } else {
                        parts.add(new TextLayout(new String[] { line[0] }, status.style));
                        line[1] = MathUtil.replace(new StringBuffer(String.valueOf(status.template))
                                .append(" ").append(Strings.extraLabel).toString(), "#", secondValue);
                        parts.add(new TextLayout(new String[] { line[1] }, status.style));
                    }
                } else {
                    parts.add(new TextLayout(new String[] { line[0] }, status.style));
                }
            } else if (status.isClosed()) {
                // A closed status writes both values as decimals into one line; this branch reads
                // values[1] without a length check, so the row needs two columns.
                line[0] = MathUtil.replace(status.template, "#", MathUtil.formatDecimal(row.values[0][level]));
                line[0] = MathUtil.replace(line[0], "#", MathUtil.formatDecimal(row.values[1][level]));
                parts.add(new TextLayout(new String[] { line[0] }, status.style));
            } else {
                // Any other status uses plain numbers, or decimal then amount when done, in one
                // line; it also needs two columns.
                String secondValue = new StringBuffer(String.valueOf(row.values[1][level]))
                        .toString();
                if (status.isDone()) {
                    secondValue = MathUtil.formatAmount(row.values[1][level]);
                }

                line[0] = MathUtil.replace(status.template, "#",
                        status.isDone()
                                ? MathUtil.formatDecimal(row.values[0][level])
                                : new StringBuffer(String.valueOf(row.values[0][level]))
                                        .toString());
                line[0] = MathUtil.replace(line[0], "#", secondValue);
                parts.add(new TextLayout(new String[] { line[0] }, status.style));
            }

            // Each row's parts are wrapped separately before being appended.
            ObjectList split = Dialog.wrapRows(parts);
            for (int idx = 0; idx < split.size(); idx++) {
                list.add(split.elementAt(idx));
            }
        }
        return list;
    }

    /**
     * Retrieves the delay value for a specific index.
     */
    public final int getDelay(int index) {
        // A negative index or one past the end gives a default of 500; delays must be non-null.
        if (index < 0) {
            return 500;
        } else if (index >= this.delays.length) {
            return 500;
        } else {
            return this.delays[index];
        }
    }

    /**
     * Retrieves the speed for a specific index.
     */
    public final int getSpeed(int index) {
        // Null speeds give 1, and an index past the end repeats the last entry: speeds {2, 4} at
        // index 5 give 4.
        if (this.speeds == null) {
            return 1;
        } else if (index >= this.speeds.length) {
            return this.speeds[this.speeds.length - 1];
        } else {
            return this.speeds[index];
        }
    }

    /**
     * Retrieves the cost for a specific index.
     */
    public final short getCost(int index) {
        // Costs are 1-based, so index 1 reads costs[0]; null costs or an index past the end give
        // 1. With {10, 20}, index 2 gives 20 and index 3 gives 1.
        if (this.costs == null) {
            return 1;
        } else if (index - 1 >= this.costs.length) {
            return 1;
        } else {
            return this.costs[index - 1];
        }
    }

    /**
     * Checks if the unit data is in an active state.
     */
    public final boolean isActive() {
        // Active only when state is exactly 1.
        return this.state == 1;
    }

    /**
     * Zeroes all three kind constants rather than restoring 0, 1 and 2; cinitclone sets them
     * again.
     */
    public static void clears() {
        KIND_A = 0;
        KIND_B = 0;
        KIND_C = 0;
    }
}
