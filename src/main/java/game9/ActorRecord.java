/*
 * Plain mutable holder of an actor's short id, byte flags and byte dx, dy.
 */
package game9;

public final class ActorRecord {
    public short id;
    public byte flags;
    public byte dx;
    public byte dy;
}
