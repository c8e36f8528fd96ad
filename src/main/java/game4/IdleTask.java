/*
 * Runnable with an empty run; its lastId field starts at -1.
 */
package game4;

public final class IdleTask implements Runnable {

	public final void run() {
	}

	int lastId = -1;
}
