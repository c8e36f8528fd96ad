/*
 * Wraps a Hashtable and forwards lookups, insertions, removals and equality to it.
 */
package game9;

import java.util.Hashtable;

public final class ObjectTable {
	public Hashtable map;

	public ObjectTable() {
		this.map = new Hashtable();
	}

	public final Object get(Object key) {
		return this.map.get(key);
	}

	public final boolean equals(Object o) {
		// Compares the wrapped Hashtable with o, so the result is true for a Map holding the same
		// entries.
		return this.map.equals(o);
	}

	public final void put(Object key, Object value) {
		// Hashtable throws NullPointerException for a null key or value.
		this.map.put(key, value);
	}

	public final void putString(String key, Object value) {
		// Stores under a new String copy of key; lookups still match by String equality.
		this.map.put(new String(key), value);
	}

	public final void remove(Object key) {
		this.map.remove(key);
	}
}
