/*
 * Holds two object lists plus two byte levels; merged returns a new list with all of the second
 * list's items followed by all of the first's, leaving both lists as they are.
 */
package game7;

public final class ListPair {
	public ObjectList first = new ObjectList();
	public ObjectList second = new ObjectList();
	public byte levelA = 0;
	public byte levelB = 0;

	public ListPair(ObjectList first, ObjectList second) {
		this.first = first;
		this.second = second;
	}

	public final ObjectList merged() {
		ObjectList result = new ObjectList();

		int i;
		for (i = 0; i < this.second.size(); ++i) {
			result.add(this.second.get(i));
		}

		for (i = 0; i < this.first.size(); ++i) {
			result.add(this.first.get(i));
		}

		return result;
	}
}
