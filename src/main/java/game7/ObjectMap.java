/*
 * Wraps a public Hashtable and forwards every method to it; putString stores a new String copy of
 * the key, which still matches equal strings on lookup.
 */
package game7;

import java.util.Hashtable;

public final class ObjectMap {

   public Hashtable map = new Hashtable();


   public final Object get(Object key) {
      return this.map.get(key);
   }

   public final boolean equals(Object other) {
      return this.map.equals(other);
   }

   public final void put(Object key, Object value) {
      this.map.put(key, value);
   }

   public final void putString(String key, Object value) {
      this.map.put(new String(key), value);
   }

   public final void remove(Object key) {
      this.map.remove(key);
   }
}
