/*
 * Listener for a screen about one player id. Event 0 sends a packet with that id and the current
 * mode and then falls through to close the screen. Event 1 only closes the screen, and other
 * events are ignored. lastX and lastY start at 32000, and the title and message texts start empty.
 */
package unnamed;

import code.main.Game;

public final class PlayerRequest implements Listener {
    public byte state = 0;
    public short playerId;
    public short lastX = 32000;
    public short lastY = 32000;
    public byte mode = 0;
    public ObjectList inviteList = new ObjectList();
    public ObjectList blockList = new ObjectList();
    public String titleText = "";
    public String messageText = "";

    public PlayerRequest(int playerId) {
        this.playerId = (short) playerId;
    }

    public final void onEvent(int eventId, Object data) {
        switch (eventId) {
            case 0:
                NetSender sender = NetSender.getInstance();
                short playerId = this.playerId;
                byte mode = this.mode;
                short targetId = playerId;
                int flags = 0;
                NetSender sender2 = sender;
                // The packet body is written in this order: a zero byte, the player id as a short,
                // then the mode byte. If a write fails, the error is printed and the packet is
                // still sent.
                Packet packet = new Packet((byte) -64);
                try {
                    packet.getStream().writeByte(0);
                    packet.getStream().writeShort(targetId);
                    packet.getStream().writeByte(mode);
                } catch (Exception e1) {
                    Exception e2 = e1;
                    e1.printStackTrace();
                }
                sender2.connection.send(packet);
                // falls through: the screen is closed after the request is sent
            case 1:
                Game.exitScreen();
                return;
            default:
                return;
        }
    }

    public final void onDrawItem(ScaledGraphics scaledGraphics, int x, int y, int itemId, Object data) {
    }
}
