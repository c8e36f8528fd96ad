/*
 * Creating one calls Resources.newGrid six times, each call allocating a 4-by-8 int grid.
 */
package game9;

public final class Preloader {
	public Preloader() {

		Resources.newGrid(4, 8);

		Resources.newGrid(4, 8);

		Resources.newGrid(4, 8);

		Resources.newGrid(4, 8);
		Resources.newGrid(4, 8);

		Resources.newGrid(4, 8);
	}
}
