/*
 * Wraps a Vector with index checks: for any index outside 0 to size minus one, get returns null
 * and set and removeAt do nothing, rather than throwing. The Vector-named methods at the end
 * forward to the short-named ones, so both spellings share one backing list.
 */
package game7;

import java.util.Vector;

public class ObjectList {
    private Vector items = new Vector();

    public ObjectList() {}

    /**
     * The name argument is ignored; this builds the same empty list as the no-argument
     * constructor.
     */
    public ObjectList(String name) {}

    public final void add(Object obj) {
        this.items.addElement(obj);
    }

    public final boolean contains(Object obj) {
        if (this.items.contains(obj)) {
            return true;
        }
        return false;
    }

    public final int size() {
        if (this.items == null) {
            return 0;
        }
        return this.items.size();
    }

    public final Object get(int index) {
        if (index <= -1 || index >= this.items.size()) {
            return null;
        }
        return this.items.elementAt(index);
    }

    public final void set(Object obj, int index) {
        if (index > -1 && index < this.items.size()) {
            this.items.setElementAt(obj, index);
        }
    }

    public final int indexOf(Object obj) {
        return this.items.indexOf(obj);
    }

    public final void removeAt(int index) {
        if (index > -1 && index < this.items.size()) {
            this.items.removeElementAt(index);
        }
    }

    public final void remove(Object obj) {
        // Removes only the first element equal to obj by equals; if obj is not present the list is
        // unchanged.
        this.items.removeElement(obj);
    }

    public final void clear() {
        this.items.removeAllElements();
    }

    /*
     * The same calls under their Vector names, as Pet and ItemListPanel call them.
     */
    public final void addElement(Object obj) {
        add(obj);
    }

    public final Object elementAt(int index) {
        return get(index);
    }

    public final void removeElementAt(int index) {
        removeAt(index);
    }

    public final void removeAllElements() {
        clear();
    }
}
