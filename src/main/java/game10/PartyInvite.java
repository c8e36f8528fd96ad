/*
 * Answers an invitation identified by partyId. Event 0 builds a packet with command byte -64 that
 * holds a zero byte, partyId as a short and mode as a byte, and sends it on the connection. It
 * then falls through to close the dialog. Event 1 only closes the dialog.
 */
package game10;

import game10.code.main.GameMain;

public final class PartyInvite implements Listener {
  public byte kind = 0;
  public short partyId;
  public short cursorX = 32000;
  public short cursorY = 32000;
  public byte mode = 0;
  public ObjectList members = new ObjectList();
  public ObjectList pending = new ObjectList();
  public String name = "";
  public String message = "";

  public PartyInvite(int partyId) {
    this.partyId = (short)partyId;
  }

  public final void onEvent(int id, Object source) {
    switch(id) {
      case 0:
        PacketSender sender = PacketSender.getInstance();
        short party = this.partyId;
        byte answer = this.mode;
        short partyValue = party;
        int header = 0;
        PacketSender target = sender;
        ByteStream packet = new ByteStream((byte)-64);

        try {
          packet.getOutput().writeByte(header);
          packet.getOutput().writeShort(partyValue);
          packet.getOutput().writeByte(answer);
        } catch (Exception e) {
          Exception error = e;
          e.printStackTrace();
        }

        target.connection.send(packet);
        // falls through: the dialog closes after answering
      case 1:
        GameMain.closeDialog();
        break;
    }

  }

  public final void onPaint(ScaledGraphics g, int x, int y, int index, Object item) {
  }
}
