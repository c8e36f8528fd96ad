/*
 * Plain data holder: a short x plus byte y, z and type.
 */
package unnamed;

public final class SpawnRecord {
	public short x;
	public byte y;
	public byte z;
	public byte type;
}
