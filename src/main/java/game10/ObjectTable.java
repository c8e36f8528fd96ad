/*
 * Wraps a Hashtable with get, put, remove and equality; putString stores a new String copy of the
 * key, which still matches lookups by any equal string because Hashtable compares keys with
 * equals.
 */
package game10;

import java.util.Hashtable;

public final class ObjectTable {

	public Hashtable table = new Hashtable();
  
	public final Object get(Object key){
	 return table.get(key);
	}

	public final boolean equals(Object obj){
	  return table.equals(obj);
	}

	public final void put(Object key, Object value){
		table.put(key, value);
	}

	public final void putString(String key, Object value){
		table.put(new String(key), value);
	}
  
	public final void remove(Object key){
		table.remove(key);
	}
  
}
