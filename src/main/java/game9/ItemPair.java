/*
 * Holds two object lists plus kind and state bytes, and merges the lists into a fresh list with
 * the secondary entries first.
 */
package game9;

public final class ItemPair {
    public ObjectList primary = new ObjectList();
    public ObjectList secondary = new ObjectList();
    public byte kind = 0;
    public byte state = 0;

    /**
     * The given lists are stored by reference and replace the field defaults, so later changes to
     * them show through this pair.
     */
    public ItemPair(ObjectList primary, ObjectList secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    /** Returns a new list with the secondary entries followed by the primary ones. */
    public final ObjectList combined() {
        ObjectList result = new ObjectList();

        int i;
        for (i = 0; i < this.secondary.size(); ++i) {
            result.add(this.secondary.get(i));
        }

        for (i = 0; i < this.primary.size(); ++i) {
            result.add(this.primary.get(i));
        }

        return result;
    }
}
