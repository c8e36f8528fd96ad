/*
 * Plain holder pairing an image id with a row, column and layer.
 */
package game2;

public final class CellData {
    public short imageId;
    public byte row;
    public byte col;
    public byte layer;
}
