package lib;

import java.util.Vector;

/**
 * Base of the class registry Static: it holds the ids that classes register from their static
 * blocks and hands each one, in registration order, to the subclass's cinitclones or clears.
 */
public abstract class Stack {
	private final Vector ids;

	/**
	 * The vector is kept as given, so ids added to it later are also visited.
	 */
	protected Stack(Vector ids) {
		this.ids = ids;
	}

	public abstract void cinitclones(int id);

	public abstract void clears(int id);

	/** Runs every registered class's static initialiser body again. */
	public final void cinitclone() {
		// Ids are visited in registration order, so classes are reset in the order their static
		// blocks ran.
		for (int i = 0; i < ids.size(); i++) {
			cinitclones(((Integer) ids.elementAt(i)).intValue());
		}
	}

	/** Releases every registered class's static fields. */
	public final void clears() {
		for (int i = 0; i < ids.size(); i++) {
			clears(((Integer) ids.elementAt(i)).intValue());
		}
	}
}
