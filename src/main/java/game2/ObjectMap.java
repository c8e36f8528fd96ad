package game2;

import java.util.Hashtable;

/**
 * Thin wrapper over a Hashtable. Keys and values follow Hashtable rules, so null keys or values
 * throw.
 */
public final class ObjectMap
{
	public Hashtable map = new Hashtable();
	/**
	 * Gets a value.
	 * @param key Key
	 * @return Value
	 */
	public final Object get(Object key)
	{
		return map.get(key);
	}
	/**
	 * Compares the backing table with another object.
	 * @param key Object to compare with
	 * @return True if the backing table equals it.
	 */
	public final boolean equals(Object key)
	{
		return map.equals(key);
	}
	/**
	 * Puts a value into the map.
	 * @param key Key
	 * @param data Value
	 */
	public final void put(Object key, Object data)
	{
		map.put(key, data);
	}
	/**
	 * Puts a value under a fresh copy of the string key.
	 * @param key Key
	 * @param data Value
	 */
	public final void putString(String key, Object data)
	{
		map.put(new String(key), data);
	}
	/**
	 * Removes a value.
	 * @param key Key
	 */
	public final void remove(Object key)
	{
		map.remove(key);
	}

}
