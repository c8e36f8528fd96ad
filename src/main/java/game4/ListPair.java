/*
 * Holds two object lists and two byte fields; combine copies them into a new list, with every
 * element of back placed before every element of front.
 */
package game4;

public final class ListPair {

	public ObjectList front = new ObjectList();
	public ObjectList back = new ObjectList();

	public byte extraA = 0;
	public byte extraB = 0;

	public ListPair(ObjectList first, ObjectList second) {
		front = first;
		back = second;
	}

	public ObjectList combine() {
		ObjectList result = new ObjectList();
		for (int i = 0; i < back.size(); i++) {
			result.add(back.get(i));
		}
		for (int i = 0; i < front.size(); i++) {
			result.add(front.get(i));
		}
		return result;
	}
}
