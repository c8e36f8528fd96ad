/*
 * Plain record of one frame's id, x/y offset and drawing layer.
 */
package game7;

public final class FrameData {
    public short frameId;
    public byte offsetX;
    public byte offsetY;
    public byte layer;
}
