/*
 * Builds six 4x8 grids through SystemUtil.newGrid and discards them.
 */
package game3;

public final class TableWarmup {
	public TableWarmup() {
		SystemUtil.newGrid(4, 8);
		SystemUtil.newGrid(4, 8);
		SystemUtil.newGrid(4, 8);
		SystemUtil.newGrid(4, 8);
		SystemUtil.newGrid(4, 8);
		SystemUtil.newGrid(4, 8);
	}
}
