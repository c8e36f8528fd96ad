/*
 * Holds two ObjectList references and two byte flags; merge builds a new list from both.
 */
package game5;

/**
 * Pair of object lists
 */
public final class ListPair {
  public ObjectList first  = new ObjectList();
  public ObjectList second = new ObjectList();
  public byte firstFlag   = 0;
  public byte secondFlag  = 0;

  public ListPair(ObjectList a, ObjectList b) {
    first  = a;
    second = b;
  }

  /** Concatenate two lists into a new one */
  public final ObjectList merge() {
    ObjectList combined = new ObjectList();
    int i;
    // Second's elements are copied before first's, so the result lists second, then first.
    for (i = 0; i < second.size(); ++i) {
      combined.add(second.get(i));
    }
    for (i = 0; i < first.size(); ++i) {
      combined.add(first.get(i));
    }
    return combined;
  }
}
