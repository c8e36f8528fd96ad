/*
 * Holds two item lists and builds a new list from them; the constructor replaces both default
 * lists with the ones passed in.
 */
package game6;

public final class ListPair {

    public ItemList first = new ItemList();
    public ItemList second = new ItemList();
    public byte flagA = (byte) 0;
    public byte flagB = (byte) 0;

    public ListPair(ItemList a, ItemList b) {
        first = a;
        second = b;
    }

    /**
     * Builds a new list with every item of second followed by every item of first, so second's
     * order comes first; neither source list is changed.
     */
    public final ItemList merge() {
        ItemList result = new ItemList();
        for (int idx = 0; idx < second.size(); idx++) {
            result.add(second.get(idx));
        }
        for (int idx = 0; idx < first.size(); idx++) {
            result.add(first.get(idx));
        }
        return result;
    }
}
