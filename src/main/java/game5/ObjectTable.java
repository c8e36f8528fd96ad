/*
 * Wraps a public Hashtable with get, put and remove; putString stores the value under a new copy
 * of the key string.
 */
package game5;

import java.util.Hashtable;

public final class ObjectTable {
	// map-backed lookup table
	public Hashtable map;

	public ObjectTable() {
		map = new Hashtable();
	}

	public final Object get( Object key ) {
		return map.get( key );
	}

	public final boolean equals( Object value ) {
		// Compares the underlying map with the argument, so the result is true only for a Map with
		// the same entries.
		return map.equals( value );
	}

	public final void put( Object key, Object value ) {
		// Hashtable rejects null keys and null values with a NullPointerException.
		map.put( key, value );
	}

	public final void putString( String key, Object value ) {
		// The copied key is equal to the original and hashes the same, so lookups with an equal
		// string still find it.
		map.put( new String( key ), value );
	}

	public final void remove( Object key ) {
		map.remove( key );
	}
}
