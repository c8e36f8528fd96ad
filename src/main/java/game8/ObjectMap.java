/*
 * Thin wrapper around a Hashtable that forwards every operation to the public map.
 */
package game8;

import java.util.Hashtable;

public final class ObjectMap {

    public Hashtable map = new Hashtable();

    public final Object get(Object key) {
        return this.map.get(key);
    }

    public final boolean equals(Object object) {
        return this.map.equals(object);
    }

    public final void put(Object key, Object value) {
        this.map.put(key, value);
    }

    /**
     * Stores the value under a new String copy of the key; Hashtable lookup uses equals, so an
     * equal string still finds it.
     */
    public final void putNamed(String key, Object value) {
        this.map.put(new String(key), value);
    }

    public final void remove(Object key) {
        this.map.remove(key);
    }

}
