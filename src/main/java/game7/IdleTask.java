/*
 * A Runnable whose run does nothing; id starts at -1.
 */
package game7;

public final class IdleTask implements Runnable {
	int id;

	public IdleTask(){
		id = -1;
	}

	public final void run() {
	}
}
