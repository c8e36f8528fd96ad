package game7;

/**
 * One row of a list the server sends (type 1): its index, a status that picks the row of the
 * status icon strip, and its text.
 */
public final class Reward {
	public byte index;
	public byte status;
	public String text;

	public Reward(byte index, byte status, String text) {
		this.index = index;
		this.status = status;
		this.text = text;
	}

	/**
	 * The status is returned as it is; nothing checks it against the number of rows in the icon
	 * strip.
	 */
	public final int getIconRow() {
		return this.status;
	}

	public final String getText() {
		return this.text;
	}
}
