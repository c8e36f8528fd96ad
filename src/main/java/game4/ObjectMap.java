/*
 * Wraps a public Hashtable; putByKey stores under a fresh String copy, which equal strings still
 * find on get and remove, and any null key or value throws.
 */
package game4;

import java.util.Hashtable;

public final class ObjectMap {

	public Hashtable map;

	public ObjectMap() {
		map = new Hashtable();
	}

	public final Object get(Object key) {
		return map.get(key);
	}

	public final boolean equals(Object key) {
		return map.equals(key);
	}

	public final void put(Object key, Object value) {
		map.put(key, value);
	}

	public final void putByKey(String key, Object value) {
		map.put(new String(key), value);
	}

	public final void remove(Object id) {
		map.remove(id);
	}

}
