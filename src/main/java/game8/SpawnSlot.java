/*
 * Plain data holder with a short delay, a kind byte and two byte offsets.
 */
package game8;

public final class SpawnSlot {
    public short delay;
    public byte kind;
    public byte dx;
    public byte dy;
}
