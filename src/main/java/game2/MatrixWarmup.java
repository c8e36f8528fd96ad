/*
 * Constructing an instance calls GameUtil.newGrid six times and keeps none of the results.
 */
package game2;

public final class MatrixWarmup
{
	public MatrixWarmup()
	{
		GameUtil.newGrid(4, 8);
		GameUtil.newGrid(4, 8);
		GameUtil.newGrid(4, 8);
		GameUtil.newGrid(4, 8);
		GameUtil.newGrid(4, 8);
		GameUtil.newGrid(4, 8);

		
	}
}
