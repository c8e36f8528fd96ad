/*
 * Holds an item's template id with two numeric values. Every query looks the template up again in
 * ItemDatabase.registry as a TypedLabel, so the id must be registered. Type codes 1, 2, 3 and 5
 * mark a weapon, armor, potion or special item. getLabels builds display strings by filling the
 * "#" placeholders of the template label with primary and secondary, formatted according to the
 * template type.
 */
package unnamed;

public final class ItemSlot {
    public short templateId;
    public int primary;
    public int secondary;

    /**
     * Returns the template's flags field; the argument does not affect the result.
     */
    public final short getPower(boolean positive) {
        TypedLabel config = (TypedLabel)ItemDatabase.registry.get(templateId);
        short value;
        return value = config.flags;
    }

    public final String getName() {
        String name;
        TypedLabel config = (TypedLabel)ItemDatabase.registry.get(templateId);
        return name = config.label;
    }

    public final boolean isWeapon() {
        TypedLabel config = (TypedLabel)ItemDatabase.registry.get(templateId);
        if (config.type == 1) {
            return true;
        } else {
            return false;
        }
    }

    public final boolean isArmor() {
        TypedLabel config = (TypedLabel)ItemDatabase.registry.get(templateId);
        if (config.type == 2) {
            return true;
        } else {
            return false;
        }
    }

    public final boolean isPotion() {
        TypedLabel config = (TypedLabel)ItemDatabase.registry.get(templateId);
        if (config.type == 3) {
            return true;
        } else {
            return false;
        }
    }

    public final boolean isSpecial() {
        TypedLabel config = (TypedLabel)ItemDatabase.registry.get(templateId);
        if (config.type == 5) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns one entry, or two when secondary is positive, each holding the getPower value.
     */
    public final short[] getValues() {
        short[] values = new short[1];
        if (secondary > 0) {
            values = new short[2];
        }
        for (int i = 0; i < values.length; i++) {
            short value = getPower(true);
            values[i] = value;
        }
        return values;
    }

    // Fills the "#" placeholders of the label with the formatted values
    public final String[] getLabels() {
        // Sized for one label, or two when a secondary value exists; some branches below replace
        // this array.
        String[] options = new String[1];
        if (secondary > 0) {
            options = new String[2];
        }
        TypedLabel config = (TypedLabel)ItemDatabase.registry.get(templateId);
        // Type 5 always yields a single label, since its secondary value goes into the same
        // string.
        if (config.isType0() || config.isType1() || config.isType2() || config.isType5()) {
            if (config.isType5()) {
                options = new String[1];
            }
            String text;
            // For types 1 and 3 primary goes through formatValue, type 2 uses formatPercent, and
            // any other type prints the plain number.
            if (config.isType1() || config.isType3()) {
                text = Trig.formatValue(primary);
            } else if (config.isType2()) {
                text = Trig.formatPercent(primary);
            } else {
                text = new StringBuffer(String.valueOf(primary)).toString();
            }
            options[0] = Trig.replaceToken(config.label, "#", text);
            if (secondary > 0) {
                text = new StringBuffer(String.valueOf(secondary)).toString();
                if (config.isType1()) {
                    text = Trig.formatValue(secondary);
                }
                if (config.isType5()) {
                    // A type-5 label is filled twice, so its second "#" receives the secondary
                    // value.
                    options[0] = Trig.replaceToken(options[0], "#", new StringBuffer(String.valueOf(text)).toString());
                } else {
                    // The second label adds optionText to the template, filled with the secondary
                    // value.
                    String template = String.valueOf(config.label) + " " + Strings.optionText;
                    options[1] = Trig.replaceToken(template, "#", text);
                }
            }
        } else if (config.isType7()) {
            // Type 7 fills two placeholders in one label, both formatted with formatValue.
            options = new String[1];
            options[0] = Trig.replaceToken(config.label, "#", Trig.formatValue(primary));
            options[0] = Trig.replaceToken(options[0], "#", Trig.formatValue(secondary));
        } else {
            // For the remaining types only a type-3 primary is formatted; the secondary value is
            // always printed as a plain number.
            options = new String[1];
            options[0] = Trig.replaceToken(config.label, "#", config.isType3() ? Trig.formatValue(primary) : new StringBuffer(String.valueOf(primary)).toString());
            options[0] = Trig.replaceToken(options[0], "#", new StringBuffer(String.valueOf(secondary)).toString());
        }
        return options;
    }
}
