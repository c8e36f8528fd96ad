/*
 * Builds a new list holding every element of the second list, then every element of the first,
 * leaving both inputs unchanged.
 */
package game8;

public final class ListMerger {

   
   public ObjectList first = new ObjectList();
   
   public ObjectList second = new ObjectList();
   
   public byte flagA = 0;
   
   public byte flagB = 0;

   
   public ListMerger(ObjectList a, ObjectList b) {
      this.first = a;
      this.second = b;
   }

   
   /**
    * Copies element by element, so the result is a separate list; for example, first [a, b] and
    * second [c] give [c, a, b].
    */
   public final ObjectList merged() {
      ObjectList result = new ObjectList();
      for(int i = 0; i < this.second.size(); ++i) {
         result.add(this.second.get(i));
      }
      for(int i = 0; i < this.first.size(); ++i) {
         result.add(this.first.get(i));
      }
      return result;
   }

} // end of class: ListMerger
