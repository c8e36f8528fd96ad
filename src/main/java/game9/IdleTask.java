/*
 * A Runnable whose run does nothing; variant starts at -1.
 */
package game9;

public final class IdleTask implements Runnable {

	int variant;

	public IdleTask() {
		this.variant = -1;
	}

	public final void run() {
	}
}
