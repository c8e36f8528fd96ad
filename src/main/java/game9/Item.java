/*
 * Item pairs a type id with two values, x and y, and reads everything else from the Status that
 * Registry.cache holds for that id. The kind checks compare Status.kind with fixed codes.
 * getLabels fills the "#" placeholders in the status label with x and y, and chooses the number
 * format and entry count from the status state.
 */
package game9;

public final class Item
{
    public int x;
    public int y;
    public short typeId;

    /**
     * The flag is ignored; the result is always the status count.
     */
    public final short getShortStat(final boolean flag) {
        return ((Status)Registry.cache.get(this.typeId)).count;
    }

    public final String getTitle() {
        return ((Status)Registry.cache.get(this.typeId)).label;
    }

    public final boolean isWeapon() {
        return ((Status)Registry.cache.get(this.typeId)).kind == 1;
    }

    public final boolean isArmor() {
        return ((Status)Registry.cache.get(this.typeId)).kind == 2;
    }

    public final boolean isConsumable() {
        return ((Status)Registry.cache.get(this.typeId)).kind == 3;
    }

    public final boolean isMagic() {
        return ((Status)Registry.cache.get(this.typeId)).kind == 5;
    }

    /**
     * Gives one entry, or two when y is positive, and every entry holds the same status count.
     */
    public final short[] getValues() {
        short[] array = new short[1];
        if (this.y > 0) {
            array = new short[2];
        }
        for (int i = 0; i < array.length; ++i) {
            array[i] = this.getShortStat(true);
        }
        return array;
    }

    public final String[] getLabels() {
        String[] array = new String[1];
        if (this.y > 0) {
            array = new String[2];
        }
        final Status status = (Status)Registry.cache.get(this.typeId);
        String format;
        // A failed status always yields one line, so a positive y goes into that same line as a
        // second substitution. Other statuses in this group add a second line, built from the
        // label plus Strings.bonusSuffix, when y is positive.
        if (status.isIdle() || status.isReady() || status.isBusy() || status.isFailed()) {
            if (status.isFailed()) {
                array = new String[1];
            }
            String firstValue;
            // Ready and done use formatScaled, busy uses formatShort, and the rest print x as a
            // plain integer.
            if (status.isReady() || status.isDone()) {
                firstValue = MathUtil.formatScaled(this.x);
            }
            else if (status.isBusy()) {
                firstValue = MathUtil.formatShort(this.x);
            }
            else {
                firstValue = new StringBuffer(String.valueOf(this.x)).toString();
            }
            array[0] = MathUtil.replace(status.label, "#", firstValue);
            if (this.y > 0) {
                String secondValue = new StringBuffer(String.valueOf(this.y)).toString();
                // Only a ready status scales y; the others print it plainly.
                if (status.isReady()) {
                    secondValue = MathUtil.formatScaled(this.y);
                }
                if (status.isFailed()) {
                    array[0] = MathUtil.replace(array[0], "#", new StringBuffer(String.valueOf(secondValue)).toString());
                }
                else {
                    array[1] = MathUtil.replace(new StringBuffer(String.valueOf(status.label)).append(" ").append(Strings.bonusSuffix).toString(), "#", secondValue);
                }
            }
        }
        else if (status.isClosed()) {
            array = new String[1];
            array[0] = MathUtil.replace(status.label, "#", MathUtil.formatScaled(this.x));
            array[0] = MathUtil.replace(array[0], "#", MathUtil.formatScaled(this.y));
        }
        else {
            array = new String[1];
            if (status.isDone()) {
                format = MathUtil.formatScaled(this.x);
            }
            else {
                format = new StringBuffer(String.valueOf(this.x)).toString();
            }
            array[0] = MathUtil.replace(status.label, "#", format);
            array[0] = MathUtil.replace(array[0], "#", new StringBuffer(String.valueOf(this.y)).toString());
        }
        return array;
    }
}
