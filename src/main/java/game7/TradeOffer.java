/*
 * Handles two button actions on an overlay: action 0 sends a -64 packet with a zero byte, id and
 * quantity, then closes the overlay; action 1 only closes it.
 */
package game7;

import game7.code.main.GameCanvas;

public final class TradeOffer implements Listener {
	public byte kind = 0;
	public short id;
	public short lowest = 32000;
	public short highest = 32000;
	public byte quantity = 0;
	public ObjectList entries = new ObjectList();
	public ObjectList otherEntries = new ObjectList();
	public String label = "";
	public String subtitle = "";

	/**
	 * The argument is stored in id; kind stays 0.
	 */
	public TradeOffer(int id) {
		this.id = (short) id;
	}

	public final void onEvent(int action, Object data) {
		switch(action) {
			case 0: {
				ServerSender sender = ServerSender.getInstance();
				DataBuffer packet = new DataBuffer((byte) -64);
				try {
					packet.getOutput().writeByte(0);
					packet.getOutput().writeShort(this.id);
					packet.getOutput().writeByte(this.quantity);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				sender.connection.sendPacket(packet);
			}
			// falls through: the overlay is closed after sending
			case 1:
				GameCanvas.clearOverlay();
				break;
			default:
				break;
		}
	}

	public final void onDraw(ScaledGraphics gfx, int x, int y, int item, Object data) {
	}
}
