/*
 * Builds six 4 by 8 int grids through GameUtil.createGrid each time an instance is constructed.
 */
package game5;

public final class ArrayAllocator {
	// the created grids are discarded
	public ArrayAllocator() {
		GameUtil.createGrid( 4, 8 );
		GameUtil.createGrid( 4, 8 );
		GameUtil.createGrid( 4, 8 );
		GameUtil.createGrid( 4, 8 );
		GameUtil.createGrid( 4, 8 );
		GameUtil.createGrid( 4, 8 );
	}
}
