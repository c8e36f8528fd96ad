/*
 * Wraps a Hashtable with get, put and remove; putString stores a fresh copy of the key string. As
 * with any Hashtable, a null key or value throws NullPointerException.
 */
package game3;

import java.util.Hashtable;

public final class ObjectTable {
	public Hashtable entries = new Hashtable();

	public final Object get(Object key) {
		return this.entries.get(key);
	}

	public final boolean equals(Object other) {
		return this.entries.equals(other);
	}

	public final void put(Object key, Object value) {
		this.entries.put(key, value);
	}

	public final void putString(String key, Object value) {
		this.entries.put(new String(key), value);
	}

	public final void remove(Object key) {
		this.entries.remove(key);
	}
}
