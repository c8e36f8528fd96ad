/*
 * Answers the two buttons of a group prompt. Event 0 writes a packet of type -64 holding a zero
 * byte, targetId and flag, sends it, then falls through to close the overlay. Event 1 only closes
 * the overlay.
 */
package game5;

import game5.code.main.MainCanvas;

public final class GroupEntry implements EventHandler {
    public byte state = 0;
    public short targetId;
    public short minValue = 32000;
    public short maxValue = 32000;
    public byte flag = 0;
    public ItemList members = new ItemList();
    public ItemList pending = new ItemList();
    public String name = "";
    public String label = "";

    public GroupEntry(int targetId) {
        this.targetId = (short) targetId;
    }

    public final void onEvent(int id, Object source) {
        switch (id) {
            case 0:
                PacketSender sender = PacketSender.getInstance();
                PacketStream packet = new PacketStream((byte) -64);

                try {
                    packet.getOutput().writeByte(0);
                    packet.getOutput().writeShort(this.targetId);
                    packet.getOutput().writeByte(this.flag);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                sender.connection.send(packet);
                // falls through: the overlay is closed after sending
            case 1:
                MainCanvas.closeOverlay();
                break;
            default:
                break;
        }
    }

    public final void drawEvent(ScaledGraphics g, int x, int y, int value, Object data) {
    }
}
