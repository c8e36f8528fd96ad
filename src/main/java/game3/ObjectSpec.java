/*
 * Plain data record of an id, kind, cost and flags.
 */
package game3;

public final class ObjectSpec {
	public short id;
	public byte kind;
	public byte cost;
	public byte flags;
}
