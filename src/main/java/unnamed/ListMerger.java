/*
 * Builds a new ObjectList holding the elements of two stored lists, with the second list's
 * elements first; the inputs are only read.
 */
package unnamed;

public final class ListMerger  {
    
    public ObjectList first;
    public ObjectList second;
    public byte typeA;
    public byte typeB;
    
    public ListMerger(final ObjectList first, final ObjectList second) {
        typeA = typeB = 0;
        this.first = new ObjectList();
        this.second = new ObjectList();

        this.first = first;
        this.second = second;
    }

    /**
     * For first [a, b] and second [c], the result is [c, a, b].
     */
    public final ObjectList merged() {
        final ObjectList merged = new ObjectList();
        for (int i = 0; i < second.size(); ++i) {
            merged.add(second.get(i));
        }
        for (int i = 0; i < first.size(); ++i) {
            merged.add(first.get(i));
        }
        return merged;
    }

}
