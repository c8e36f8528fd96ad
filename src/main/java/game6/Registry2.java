/*
 * Wraps a Hashtable and forwards get, put and remove to it; putString stores the value under a new
 * String equal to the given key.
 */
package game6;

import java.util.Hashtable;

public final class Registry2 {
    public Hashtable table;

    public Registry2() {
        this.table = new Hashtable();
    }

    public final Object get(final Object key) {
        return this.table.get(key);
    }

    /**
     * Compares the inner table with o, so passing another Registry2 yields false.
     */
    public final boolean equals(final Object o) {
        return this.table.equals(o);
    }

    public final void put(final Object key, final Object value) {
        this.table.put(key, value);
    }

    public final void putString(final String key, final Object value) {
        this.table.put(new String(key), value);
    }

    public final void remove(final Object key) {
        this.table.remove(key);
    }
}
