/*
 * Holds two object lists plus two byte flags and joins the lists into a new list, placing every
 * element of second ahead of those of first.
 */
package game3;

public final class ListPair{
        public ObjectList first = new ObjectList();
        public ObjectList second = new ObjectList();
        public byte mode = 0;
        public byte state = 0;

        /**
         * Replaces the default empty lists with the given ones, without copying them.
         */
        public ListPair(ObjectList first, ObjectList second) {
                this.first = first;
                this.second = second;
        }

        /**
         * Builds a fresh list each time, so neither source list is changed.
         */
        public final ObjectList merge() {
                ObjectList all = new ObjectList();
                for(int i=0; i<second.size(); i++){
                	all.add(second.get(i));
                }
                for(int i=0; i<first.size(); i++){
                	all.add(first.get(i));
                }
                return all;
        }

}
