/*
 * Pairs a text label with a numeric type whose codes 0, 1, 2, 3, 5 and 7 the predicates report as
 * idle through hidden.
 */
package game8;

public final class StatusLabel {

	/**
	 * Codes 4 and 6 match none of the predicates.
	 */
	public short type = 0;
	public short subtype = 0;
	public String label = "";

	public StatusLabel(int index, String label, byte type) {
		this.label = label;
		this.type = type;
	}

	public final boolean isIdle() {
		return this.type == 0;
	}

	public final boolean isActive() {
		return this.type == 1;
	}

	public final boolean isWaiting() {
		return this.type == 2;
	}

	public final boolean isDone() {
		return this.type == 3;
	}

	public final boolean isFailed() {
		return this.type == 5;
	}

	public final boolean isHidden() {
		return this.type == 7;
	}
}
