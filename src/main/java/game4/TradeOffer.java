/*
 * Event handler for one trade entry identified by id and slot. Event 0 sends a message of type -64
 * carrying a 0 byte, the id and the slot over NetSender's connection, then falls through to event
 * 1, which only calls GameMain.reload. Other events do nothing.
 */
package game4;

import game4.code.main.GameMain;

public final class TradeOffer
implements EventHandler {
    public byte kind = 0;
    public short id;
    public short minValue = 32000;
    public short maxValue = 32000;
    public byte slot = 0;
    public ObjectList offers = new ObjectList();
    public ObjectList requests = new ObjectList();
    public String name = "";
    public String message = "";

    /**
     * Narrows id to a short; the other fields keep their defaults until the caller sets them.
     */
    public TradeOffer(int id) {
        this.id = (short)id;
    }

    public final void onEvent(int eventType, Object data) {
        switch (eventType) {
            case 0: {
                NetSender sender = NetSender.getInstance();
                Message msg = new Message((byte)-64);
                try {
                    msg.writer().writeByte(0);
                    msg.writer().writeShort(this.id);
                    msg.writer().writeByte(this.slot);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sender.connection.send(msg);
            }
            // falls through
            case 1: {
                GameMain.reload();
                return;
            }
        }
    }

    @Override
    public final void drawEvent(ScaledGraphics g, int itemIndex, int textX, int textY, Object extra) {
    }
}
