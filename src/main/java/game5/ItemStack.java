/*
 * Stack of one catalog item type, with a quantity and a bonus count. Each accessor looks up its
 * UnitType in Catalog.pending by typeId on every call. getNames turns the type's label into one or
 * two display lines by filling '#' markers with the counts.
 */
package game5;

public final class ItemStack {

    public short typeId;
    public int quantity;
    public int bonusCount;

    /**
     * Returns the catalog type's cost field, not typeId itself.
     */
    public final short getTypeId(boolean flag) {
        return ((UnitType) Catalog.pending.get(this.typeId)).cost;
    }

    public final String getName() {
        return ((UnitType) Catalog.pending.get(this.typeId)).label;
    }

    /**
     * The kind tests compare the catalog kind with one code each: 1 here, then 2, 3 and 5 below.
     */
    public final boolean isWeapon() {
        if (((UnitType) Catalog.pending.get(this.typeId)).kind == 1)
            return true;
        else
            return false;
    }

    public final boolean isArmor() {
        if (((UnitType) Catalog.pending.get(this.typeId)).kind == 2)
            return true;
        else
            return false;
    }

    public final boolean isPotion() {
        if (((UnitType) Catalog.pending.get(this.typeId)).kind == 3)
            return true;
        else
            return false;
    }

    public final boolean isFood() {
        if (((UnitType) Catalog.pending.get(this.typeId)).kind == 5)
            return true;
        else
            return false;
    }

    public final short[] getTypeIds() {
        short typeIds[] = new short[1];
        // Two slots when there is a bonus, both holding the same cost value.
        if (this.bonusCount > 0)
            typeIds = new short[2];
        for (int i = 0; i < typeIds.length; i++)
            typeIds[i] = (short) getTypeId(true);

        return typeIds;
    }

    public final String[] getNames() {
        String names[] = new String[1];
        if (this.bonusCount > 0)
            names = new String[2];
        UnitType itemtype = (UnitType) Catalog.pending.get(this.typeId);
        // Counted types: quantity goes through intText for friendly or captured types and
        // signedText for hostile ones, otherwise plain digits.
        if (itemtype.isNeutral() || itemtype.isFriendly() || itemtype.isHostile() || itemtype.isDestroyed()) {
            // Destroyed types keep one line, so their bonus fills a second '#' in that line
            // instead of a second line.
            if (itemtype.isDestroyed()) {
                names = new String[1];
            }
            String s = "" + this.quantity;
            if (itemtype.isFriendly() || itemtype.isCaptured())
                s = MathUtil.intText(this.quantity);
            else if (itemtype.isHostile())
                s = MathUtil.signedText(this.quantity);
            names[0] = MathUtil.fill(itemtype.label, "#", s);
            if (this.bonusCount > 0) {
                String s1 = "" + this.bonusCount;
                if (itemtype.isFriendly())
                    s1 = MathUtil.intText(this.bonusCount);
                if (itemtype.isDestroyed())
                    names[0] = MathUtil.fill(names[0], "#", "" + s1);
                else
                    names[1] = MathUtil.fill(itemtype.label + " " + Strings.unitWord, "#", s1);
            }
        } else if (itemtype.isSelected()) {
            // Selected types fill the label twice, quantity then bonusCount, both through intText.
            names = new String[1];
            names[0] = MathUtil.fill(itemtype.label, "#", MathUtil.intText(this.quantity));
            names[0] = MathUtil.fill(names[0], "#", MathUtil.intText(this.bonusCount));
        } else {
            // Other types also fill quantity then bonusCount into one line, using intText only for
            // captured types.
            names = new String[1];
            names[0] = MathUtil.fill(itemtype.label, "#", itemtype.isCaptured() ? MathUtil.intText(this.quantity) : this.quantity + "");
            names[0] = MathUtil.fill(names[0], "#", this.bonusCount + "");
        }
        return names;
    }
}
