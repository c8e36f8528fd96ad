/*
 * Builds outgoing client packets and hands them to one Connection2. Each send method gets a
 * DataBuffer tagged with a one-byte code from newPacket, writes its fields in a fixed order
 * through output(), and passes the buffer to connection.send. Most methods then close the buffer.
 * Callers share the single object from getInstance, and its connection must be set before any send
 * method runs. Most methods catch write errors and drop them; sendLogin prints its stack trace
 * instead.
 */
package game6;

import game6.code.main.GameCanvas;
import app.code.main.GameMidlet;

import java.io.IOException;

public final class ServerSender extends NetHandler {
	/**
	 * Created lazily by getInstance and dropped by clears. The next getInstance after clears
	 * therefore builds a fresh sender whose connection has to be set again.
	 */
	private static ServerSender instance;
	public Connection2 connection;
	static { Static.regClass(38); cinitclone(); }
	
	public static ServerSender getInstance() {
		if (instance == null)
		instance = new ServerSender();
		return instance;
		}
	/**
	 * Only wraps the DataBuffer constructor, and each method chooses the code byte. Casting a code
	 * above 127 to byte wraps it to a negative value; for example, (byte)226 is -30.
	 */
	public static DataBuffer newPacket(byte code) {
		return new DataBuffer(code);
		}
	
	/**
	 * The wire order is y, orientation, x, direction, package3, which differs from the parameter
	 * order.
	 */
	public final void sendCoordinates(int x, int y, int orientation, int direction, int package3) {
		DataBuffer buffer = newPacket((byte) 24);
		try {
		buffer.output().writeShort(y);
        buffer.output().writeByte(orientation);
        buffer.output().writeShort(x);
        buffer.output().writeByte(direction);
        buffer.output().writeShort(package3);
		connection.send(buffer);
		buffer.close();
		} catch (IOException ioexception) {}
		}
	
	/**
	 * The leading byte is always 0, followed by the id.
	 */
	public final void sendSelect(short id) {
		DataBuffer buffer = newPacket((byte)29);
		try {
			buffer.output().writeByte(0);
			buffer.output().writeShort(id);
			connection.send(buffer);
			buffer.close();
			} catch (IOException ioexception) {}
		}
	
	/**
	 * Uses code 50, the same as sendComplex; the two differ only in the fields that follow.
	 */
	public final void sendAction(int id, byte code) {
		DataBuffer buffer = newPacket((byte) 50);
		try {
		buffer.output().writeByte(code);
        buffer.output().writeShort(id);
		connection.send(buffer);
		buffer.close();
		} catch (Exception e) {}
	}
	
	public final void sendTarget(byte id, short type){
		DataBuffer buffer = newPacket((byte)28);
		try {
			buffer.output().writeByte(id);
			buffer.output().writeShort(type);
			connection.send(buffer);
			buffer.close();
			} catch (IOException ioexception) {}
		}
	
	public final void sendTriple(int flag, int x, int y){
		DataBuffer buffer = newPacket((byte)52);
		try {
		buffer.output().writeByte(flag);
		buffer.output().writeShort(x);
		buffer.output().writeShort(y);
		} catch (Exception e) {}
		connection.send(buffer);
		buffer.close();
		}
	
	public final void sendUse(short id) {
		try{
		DataBuffer buffer = newPacket((byte)18);
		buffer.output().writeShort(id);
		connection.send(buffer);
		buffer.close();
		} catch (IOException ioexception) {}
		}
	
	public final void sendId(int id) {
		DataBuffer buffer = newPacket((byte)23);
		try {
		buffer.output().writeShort(id);
		connection.send(buffer);
		buffer.close();
		} catch (IOException ioexception) {}
		}
	
	public final void sendRemove(short id) {
		DataBuffer buffer = newPacket((byte)(255 - 21));
		try {
		buffer.output().writeShort(id);
		} catch (IOException ioexception) {}
		connection.send(buffer);
		}
	
	/**
	 * Writes username, password and ipath, then the platform id, the client version, platform and
	 * model, a 0 byte and the provider id. Player, popup, waiting, skip-timer and deadline state
	 * are reset only after the send, so an I/O error leaves that state as it was.
	 */
	public final void sendLogin(String username, String password, String ipath) {
		DataBuffer buffer = newPacket((byte)1);
		try {
            buffer.output().writeUTF(username);
            buffer.output().writeUTF(password);
            buffer.output().writeUTF(ipath);
            buffer.output().writeByte(Graphics2.platformId);
            GameMidlet.clientVersion.trim();
            buffer.output().writeUTF(GameMidlet.clientVersion);
            buffer.output().writeUTF(GameMidlet.clientPlatform);
            buffer.output().writeUTF(GameMidlet.clientModel);
            buffer.output().writeByte(0);
            buffer.output().writeByte(ClientConfig.providerId);
            connection.send(buffer);
            buffer.close();
            GameState.player.reset();
            GameCanvas.currentScreen.popup = null;
            GameState.waiting = false;
            GameState.skipTimer = false;
            GameState.deadline = 0L;
            return;
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return;
		}
	
	public final void sendFlag() {
		DataBuffer buffer = newPacket((byte)(255 - 0));
		try {
		buffer.output().writeByte(Graphics2.platformId);
		} catch (Exception e) {}
		connection.send(buffer);
		buffer.close();
		}
	
	public final void sendRequest(short id) {
		DataBuffer buffer = newPacket((byte)7);
		try {
		buffer.output().writeShort(id);
		connection.send(buffer);
		buffer.close();			
		} catch (Exception e) {}	
	}
	
	/**
	 * Sends only when Connection2.getInstance() reports a connection; otherwise the call does
	 * nothing. The check uses that shared Connection2, while the packet goes out through this
	 * sender's connection field.
	 */
	public final void sendCheck(int id) {
		if (Connection2.getInstance().isConnected()) {
		DataBuffer buffer = new DataBuffer((byte)(255 - 51));
		try {
		buffer.output().writeShort(id);
		connection.send(buffer);
		} catch (Exception e) { e.printStackTrace();}
		}
       return;
	}
	
	/**
	 * Has the same layout as sendSetup, which uses code 224 instead of 226.
	 */
	public final void sendPair(short tab, byte flag, byte gameMode) {
		DataBuffer buffer = newPacket((byte)226);
		try{
		buffer.output().writeShort(tab);
		buffer.output().writeByte(flag);
		buffer.output().writeByte(gameMode);
		connection.send(buffer);
		buffer.close();
		} catch (Exception e) {}
	}

	public final void sendSetup(short tab, byte flag, byte gameMode) {
		DataBuffer buffer = newPacket((byte)224);
		try{
		buffer.output().writeShort(tab);
		buffer.output().writeByte(flag);
		buffer.output().writeByte(gameMode);
		connection.send(buffer);
		buffer.close();
		} catch (Exception e) {}
	}
	
	public final void sendText(String chat) {
		DataBuffer buffer = newPacket((byte)71);
		try{
		buffer.output().writeUTF(chat);
		connection.send(buffer);
		buffer.close();
		} catch (Exception e) {}
	}
	
	public final void sendByte(int id) {
		DataBuffer buffer = newPacket((byte)89);
		try{
		buffer.output().writeByte(id);
		connection.send(buffer);
		buffer.close();
		} catch (Exception e) {}
	}
	
	/**
	 * slotId and amount are written as single bytes and itemId as a short.
	 */
	public final void sendTrade(int slotId, int amount, int itemId) {
		DataBuffer buffer = newPacket((byte)184);
		try{
		buffer.output().writeByte(slotId);
		buffer.output().writeByte(amount);
		buffer.output().writeShort(itemId);
		connection.send(buffer);
		buffer.close();
		} catch (Exception e) {}
	}
	
	public final void sendNamed(byte id, String text) {
		DataBuffer buffer = newPacket((byte)101);
		try{
		buffer.output().writeByte(id);
		buffer.output().writeUTF(text);
		connection.send(buffer);
		buffer.close();
		} catch (Exception e) {}
	}
	
	public final void sendMode(byte mode) {
		DataBuffer buffer = newPacket((byte)49);
		try{
		buffer.output().writeByte(mode);
		connection.send(buffer);
		buffer.close();
		} catch (Exception e) {}
	}
	
	public final void sendComplex(byte type, String text, byte flag, short value) {
		DataBuffer buffer = newPacket((byte)50);
		try{
		buffer.output().writeByte(type);
		buffer.output().writeUTF(text);
		buffer.output().writeByte(flag);
		buffer.output().writeShort(value);
		connection.send(buffer);
		buffer.close();
		} catch (Exception e) {}
	}
	
	/**
	 * The first byte selects what follows: 0 adds nothing, 1 and 3 add id2, and 2 adds target and
	 * then name. Any other value sends the byte alone. Example: id 2, target 7 and name "a" write
	 * 2, then 7 as a short, then "a".
	 */
	public final void sendOption(byte id, short id2, short target, String name) {
		DataBuffer buffer;
		try {
		(buffer = newPacket((byte)48)).output().writeByte(id);
		if (id == 0) {}
		else if (id == 1)
		buffer.output().writeShort(id2);
		else if (id == 2)
		{buffer.output().writeShort(target);
		buffer.output().writeUTF(name);}
		else if (id == 3)
		buffer.output().writeShort(id2);
		connection.send(buffer);
		buffer.close();
		} catch (Exception e) {}
	}
	
	public final void sendSkill(byte skill, short id) {
		DataBuffer buffer; 
		try {
			(buffer = newPacket((byte) 54)).output().write(skill);
			buffer.output().writeShort(id);
			connection.send(buffer);
			buffer.close();
		} catch (Exception e) {}
	}
	
	/**
	 * Writes slot, value, the platform id and a trailing 0.
	 */
	public final void sendSlot(int slot, int value) {
		DataBuffer buffer = newPacket((byte)-125);
		try{
		buffer.output().writeByte(slot);
		buffer.output().writeShort(value);
		buffer.output().writeByte(Graphics2.platformId);
		buffer.output().writeByte(0);
		connection.send(buffer);
		buffer.close();
		} catch (Exception e) {}
	}
	
	/**
	 * The packet starts with a fixed 2, followed by value and then text.
	 */
	public final void sendNamedShort(byte id, String text, short value) {
		DataBuffer buffer = newPacket((byte)66);
		try{
		buffer.output().writeByte(2);
		buffer.output().writeShort(value);
		buffer.output().writeUTF(text);
		connection.send(buffer);
		buffer.close();
		} catch (Exception e) {}
	}
	
	/**
	 * Uses code 66, the same as sendNamedShort. Here value goes first and type second, each as one
	 * byte.
	 */
	public final void sendTypedInt(byte type, int value) {
		DataBuffer buffer = newPacket((byte)66);
		try{
		buffer.output().writeByte(value);
		buffer.output().writeByte(type);
		connection.send(buffer);
		buffer.close();
		} catch (Exception e) {}
	}
	
	/**
	 * Writes the slot count as one byte, then one byte for each quick slot: its slotIndex, or -1
	 * when the slot is empty. Every position is sent, gaps included. Example: slots {A with index
	 * 3, null} give 2, 3, -1.
	 */
	public final void sendInventory() {
		DataBuffer buffer = newPacket((byte)3);
		try {
		int items = World.quickSlots.length;
        buffer.output().writeByte(items);
        for (int i = 0; i < items; i++) {
        QuickSlot qs;
        if ((qs = World.quickSlots[i]) == null) {
        buffer.output().writeByte(-1);
        } else
        buffer.output().writeByte(qs.slotIndex);
        }
        connection.send(buffer);
        buffer.close();
		} catch (Exception e) {}
	}
	
	/**
	 * Only the code is sent, with no body.
	 */
	public final void sendPing() {
		DataBuffer buffer = newPacket((byte)15);
		try {
		connection.send(buffer);
		buffer.close();
		} catch (Exception e) {}
	}
	
	public final void sendArrayUpdate(ItemList list, int[] values) {
		DataBuffer buffer = newPacket((byte)68);
		try {
		int size = list.size();
		// The count leaves out null entries, which write nothing, so it matches the entries
		// sent. values must have at least size elements.
		int present = 0;
		for (int i = 0; i < size; i++) {
		if (list.get(i) != null) present++;
		}
		buffer.output().writeByte(present);
		// Each present entry sends its id as a short and the value at the same index as a byte, so
		// values stay paired by list position. Example: list [A, null, B] with values {5, 9, 6}
		// sends 2, A.id, 5, B.id, 6.
		for (int i = 0; i < size; i++) {
		Unit item;
		if ((item = (Unit)list.get(i)) != null) {
		buffer.output().writeShort(item.id);
		buffer.output().writeByte(values[i]);
		}}
		connection.send(buffer);
		buffer.close();
		} catch (Exception e) {}
	}
	
	/**
	 * Opcode 1 adds item.id. Opcode 2 adds item.id, the count of non-null group entries and their
	 * ids. Any other opcode sends only the opcode byte. group is read only for opcode 2, and item
	 * only for opcodes 1 and 2.
	 */
	public final void sendItemOp(int opcode, Unit item, ItemList group) {
		DataBuffer buffer = newPacket((byte)70);
		try {
		buffer.output().writeByte(opcode);
		switch (opcode) {
		case 2: {
		buffer.output().writeShort(item.id);
		int size = group.size();
		int present = 0;
		for (int i = 0; i < size; i++) {
		if (group.get(i) != null) present++;
		}
		buffer.output().writeByte(present);
		for (int i = 0; i < size; i++) {
		Unit itemInGroup;
		if ((itemInGroup = (Unit)group.get(i)) != null) {
		buffer.output().writeShort(itemInGroup.id);
		} }
		} break;
		case 1: buffer.output().writeShort(item.id); break;
		}
		connection.send(buffer);
		buffer.close();
		} catch (Exception e) {}
	}
	
	/**
	 * opcode is ignored; it always writes the opcode-2 layout of sendItemOp. Null entries are
	 * skipped and left out of the count.
	 */
	public final void sendItemList(int opcode, Unit item, Unit[] group) {
		// Example: group {A, null, B} sends 2, item.id, 2, A.id, B.id.
		DataBuffer buffer = newPacket((byte)70);
		try {
		buffer.output().writeByte(2);
		buffer.output().writeShort(item.id);
		int size = group.length;
		int present = 0;
		for (int i = 0; i < size; i++) {
		if (group[i] != null) present++;
		}
		buffer.output().writeByte(present);
		for (int i = 0; i < size; i++) {
		if (group[i] != null) {
		buffer.output().writeShort(group[i].id);
		} }
		connection.send(buffer);
		buffer.close();
		} catch (Exception e) {}
	}
	
	public static void cinitclone() {
	}
	public static void clears() {
		instance = null;
	}
	   


}
