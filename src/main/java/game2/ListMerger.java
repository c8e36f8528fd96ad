/*
 * Joins two ObjectLists into a new list, with the items of second ahead of those of first. Neither
 * input list is changed.
 */
package game2;

public final class ListMerger {
   public ObjectList first = new ObjectList();
   public ObjectList second = new ObjectList();
   public byte firstFlag = 0;
   public byte secondFlag = 0;

   public ListMerger(ObjectList first, ObjectList second) {
      this.first = first;
      this.second = second;
   }

   /**
    * Each call builds a fresh list, so later changes to either input do not reach an earlier
    * result.
    */
   public final ObjectList merge() {
      ObjectList result = new ObjectList();

	  for (int i = 0; i < this.second.size(); i++) {
		  Object item = this.second.get(i);
		  result.add(item);
	  }

	  for (int i = 0; this.first.size() > i; i++) {
		  Object item = this.first.get(i);
		  result.add(item);
	  }

	  return result;
   }
}
