/*
 * Callback for one button. On event 0 it sends a message with its id and mode through the shared
 * packet sender and then clears the overlay; event 1 only clears the overlay.
 */
package game3;

import game.code.main.MainCanvas;

public final class ActionButton implements Callback {
    public byte kind = 0;
    public short id;
    public short minDist = 32000;
    public short bestDist = 32000;
    public byte mode = 0;
    public ObjectList entries = new ObjectList();
    public ObjectList pending = new ObjectList();
    public String label = "";
    public String hint = "";

    public ActionButton(int id) {
        this.id = (short) id;
    }

    public final void onEvent(int event, Object data) {
        switch (event) {
            case 0:
                {
                    PacketSender sender = PacketSender.getInstance();
                    // The payload is a zero byte, then id as a short, then mode as a byte. If a
                    // write fails, the exception is printed and the message is still sent.
                    Message message = new Message((byte) -64);
                    try {
                        message.writer().writeByte(0);
                        message.writer().writeShort(id);
                        message.writer().writeByte(mode);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    sender.connection.sendMessage(message);
                }
                // falls through: the overlay is closed after sending
            case 1:
                MainCanvas.clearOverlay();
                break;
            default:
                break;
        }
    }

    public final void drawAt(Graphics2 graphics, int x, int y, int anchor, Object extra) {
    }
}
