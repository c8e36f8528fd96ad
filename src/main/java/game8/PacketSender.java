/*
 * Builds and sends client messages: a send method creates a StreamBuffer tagged with an opcode
 * byte, writes fields in a fixed order through openOutput(), hands it to connection.send and
 * usually closes it. One lazily created instance is shared through getInstance, and its connection
 * field must be assigned before any send method runs, because each of them dereferences it. Most
 * methods catch and drop exceptions, so a failed write or send passes silently. sendLogin also
 * resets player and scene state after sending, and clears drops the instance so the next
 * getInstance builds a fresh one.
 */
package game8;

import game.code.main2.GameMidlet;
import game.code.main2.MainCanvas;

import java.io.IOException;

public final class PacketSender extends NetHandler {
	
	
	/**
	 * Every send method passes its buffer to this field, so it must be set before the first send.
	 */
	public NetManager connection;
	
	private static PacketSender instance;
	

	
	public static PacketSender getInstance()
	{
			// Creates the instance on the first call and returns that same one until clears sets
			// it back to null.
			return instance == null?instance = new PacketSender():instance;
	}
	
	/**
	 * The op byte is the message type the receiver uses to tell messages apart.
	 */
	public static StreamBuffer newPacket(byte op)
	{
		return new StreamBuffer(op);
	}
				
	
	/**
	 * Fields go out in a different order from the parameters: y short, mapX byte, x short, x1
	 * byte, y1 short.
	 */
	public final void sendCoords(int x, int y, int mapX, int x1, int y1)
	{
		StreamBuffer data = newPacket((byte)24);
		try
		{
			data.openOutput().writeShort(y);
			data.openOutput().writeByte(mapX);
			data.openOutput().writeShort(x);
			data.openOutput().writeByte(x1);
			
			data.openOutput().writeShort(y1);
			connection.send(data);
			data.close();
		}
		catch(IOException ex){}
	}
/**
 * The payload is a constant 0 byte followed by the selected item as a short.
 */
public final void sendIndex(short selectedItem)
	{
		StreamBuffer data = newPacket((byte)29);
		try
		{
			data.openOutput().writeByte(0);
			data.openOutput().writeShort(selectedItem);
			connection.send(data);
			data.close();
		}
		catch(IOException ex){}
	}
/**
 * The slot byte is written before the id short, the reverse of the parameter order.
 */
public final void sendSlotUse(int id, byte slot)
{
StreamBuffer data = newPacket((byte)50);
	try
	{
		data.openOutput().writeByte(slot);
			data.openOutput().writeShort(id);
		connection.send(data);
		data.close();
	}
	catch(Exception ex){}
	}
	/**
	 * Same layout as sendIndex, but the caller supplies the leading byte.
	 */
	public final void sendTypeIndex(byte slot, short selectedItem)
	{
		StreamBuffer data = newPacket((byte)28);
		try
		{
			data.openOutput().writeByte(slot);
			data.openOutput().writeShort(selectedItem);
			connection.send(data);
			data.close();
		}
		catch(IOException ex){}
	}
/**
 * The send sits outside the try, so a message goes out even if a write fails, holding whatever
 * fields were written before the failure.
 */
public final void sendTriple(int hp, int id, int amount)
	{
		StreamBuffer data = newPacket((byte)52);
		try
		{
			data.openOutput().writeByte(hp);
			data.openOutput().writeShort(id);
			data.openOutput().writeShort(amount);
		}
		catch(Exception ex){}
		
		connection.send(data);
		data.close();
		}
	
	public final void sendShort(short itemID)
	{
		try
		{
			StreamBuffer data;
			(data = newPacket((byte)18)).openOutput().writeShort(itemID);
			connection.send(data);
			data.close();
		}
		catch(IOException ex){}
	}
	
	/**
	 * The int index is written as a short.
	 */
	public final void sendId(int index)
	{
		StreamBuffer data = newPacket((byte)23);
		try
		{
			data.openOutput().writeShort(index);
			connection.send(data);
			data.close();
		}
		catch(IOException ex){}
	}
	
	public final void sendShortNoWait(short itemID)
	{
		StreamBuffer data = newPacket((byte)-22);
		try
		{
			data.openOutput().writeShort(itemID);
		}
		catch(IOException ex){}
		connection.send(data);
	}
	
	
	
	/**
	 * Order: name, server, pass, scale level, version, platform and device strings, a 0 byte, then
	 * the configured mode byte.
	 */
	public final void sendLogin(String name, String server, String pass)
	{
		StreamBuffer data = newPacket((byte)1);
		try
		{
			data.openOutput().writeUTF(name);
			data.openOutput().writeUTF(server);
			data.openOutput().writeUTF(pass);
			data.openOutput().writeByte(ScaledGraphics.scaleLevel);
			
			GameMidlet.versionString.trim();
			data.openOutput().writeUTF(GameMidlet.versionString);
			data.openOutput().writeUTF(GameMidlet.platformString);
			data.openOutput().writeUTF(GameMidlet.deviceString);
			
			data.openOutput().writeByte(0);
			data.openOutput().writeByte(ClientConfig.mode);
			connection.send(data);
			data.close();
			
	
			// These resets sit inside the try after the send, so they happen only if every write
			// and the send complete without an IOException.
			GameScreen.player.resetState();
			MainCanvas.scene.focusTarget = null;
			GameScreen.isRunning = GameScreen.isReady = false;
			GameScreen.frameTime = 0L;
		}
		catch(IOException ex)
		{
			ex.printStackTrace();
		}

	}
	
	/**
	 * The ping carries the scale level byte and is sent even if that write fails.
	 */
	public final void sendPing()
	{
		StreamBuffer data = newPacket((byte)-1);
		try
		{
			data.openOutput().writeByte(ScaledGraphics.scaleLevel);
		}
		catch(Exception ex){}
		
		connection.send(data);
		data.close();
	}
	
	public final void sendRequest(short itemID)
	{
		StreamBuffer data = newPacket((byte)7);
		try
		{
			data.openOutput().writeShort(itemID);
			connection.send(data);
			data.close();
		}
		catch(Exception ex){}
	}
	
	/**
	 * Sends only while the NetManager singleton reports a connection, and does nothing otherwise;
	 * the buffer is built directly rather than through newPacket.
	 */
	public final void sendConnectedShort(int itemID)
	{
		if(NetManager.getInstance().isConnected())
		{
			StreamBuffer data = new StreamBuffer((byte)-52);

			try
			{
				data.openOutput().writeShort(itemID);
				connection.send(data);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Same field layout as sendShortBytesAlt; only the opcode differs.
	 */
	public final void sendShortBytes(short itemID, byte itemCount, byte type) {
    	StreamBuffer data = newPacket((byte)-30);
	    try {
	        data.openOutput().writeShort(itemID);
	        data.openOutput().writeByte(itemCount);
	        data.openOutput().writeByte(type);
	        connection.send(data);
	        data.close();
	    } catch (Exception ex) {}
		}
	
	public final void sendShortBytesAlt(short itemID, byte itemCount, byte type) {
	    StreamBuffer data = newPacket((byte)-32);
	    try {
	        data.openOutput().writeShort(itemID);
	        data.openOutput().writeByte(itemCount);
	        data.openOutput().writeByte(type);
	        connection.send(data);
	        data.close();
	    } catch (Exception ex) {}
	}
	
	
	public final void sendName(String name)
	{
		StreamBuffer data = newPacket((byte)71);
		try
		{
			data.openOutput().writeUTF(name);
			connection.send(data);
			data.close();
		}
		catch(Exception ex){}
	}
	
	
	public final void sendByte(int index)
	{
		StreamBuffer data = newPacket((byte)89);
		try
		{
			data.openOutput().writeByte(index);
			connection.send(data);
			data.close();
		}
		catch(Exception ex){}
	}

/**
 * Layout: a byte, a byte, then c as a short.
 */
public final void sendByteByteShort(int a, int b, int c) {
    StreamBuffer buffer = newPacket((byte)-72);
    try {
        buffer.openOutput().writeByte(a);
        buffer.openOutput().writeByte(b);
        buffer.openOutput().writeShort(c);
        connection.send(buffer);
        buffer.close();
    } catch (Exception e) {}
}
	
	
public final void sendByteString(byte b, String s)
	{
		StreamBuffer data = newPacket((byte)101);
		
		try
		{
			data.openOutput().writeByte(b);
			data.openOutput().writeUTF(s);
		connection.send(data);
		data.close();
		}
		catch(Exception ex){}
	}
	
	
public final void sendModeByte(byte mode) {
    StreamBuffer out = newPacket((byte)49);
    try {
        out.openOutput().writeByte(mode);
        connection.send(out);
        out.close();
    } catch (Exception e) {}
}
	
	
/**
 * Layout: mode byte, UTF string, flag byte, index short.
 */
public final void sendMixed(byte mode, String data, byte flag, short index) {
    StreamBuffer out = newPacket((byte)50);
    try {
        out.openOutput().writeByte(mode);
        out.openOutput().writeUTF(data);
        out.openOutput().writeByte(flag);
        out.openOutput().writeShort(index);
        connection.send(out);
        out.close();
    } catch (Exception e) {}
}

	
	/**
	 * Type 0 sends only the type byte; 1 and 3 add data1; 2 adds data2 then extra; any other type
	 * sends the type byte alone. For type 2, data2 7 and extra "ab" the message is byte 2, short
	 * 7, then UTF "ab".
	 */
	public final void sendConditional(byte type, short data1, short data2, String extra) {
	    try {
	        StreamBuffer output;
	        (output = newPacket((byte)48)).openOutput().writeByte(type);
	        if (type != 0) {
	            if (type == 1) output.openOutput().writeShort(data1);
	            else if (type == 2) {
	                output.openOutput().writeShort(data2);
	                output.openOutput().writeUTF(extra);
	            } else if (type == 3) output.openOutput().writeShort(data1);
	        }
	        connection.send(output);
	        output.close();
	    } catch (Exception e) {}
	}
	
	
	public final void sendByteShortPair(byte mode, short index)
	{
		try
		{
			StreamBuffer data;
			(data = newPacket((byte)54)).openOutput().write(mode);
			data.openOutput().writeShort(index);
			connection.send(data);
			data.close();
		}
		catch(Exception ex){}
	
	}
	
	/**
	 * Layout: r1 byte, r2 short, scale level byte, then a 0 byte.
	 */
	public final void sendRequestPair(int r1, int r2)
	{
		StreamBuffer data = newPacket((byte)-125);
		
		try
		{
			data.openOutput().writeByte(r1);
			data.openOutput().writeShort(r2);
			data.openOutput().writeByte(ScaledGraphics.scaleLevel);
			data.openOutput().writeByte(0);
			connection.send(data);
			data.close();
		}
		catch(Exception ex){}
	}
	
	
	/**
	 * The first parameter is not written; a constant 2 leads, then index, then msg.
	 */
	public final void sendStringShort(byte unused, String msg, short index)
	{
		StreamBuffer data = newPacket((byte)66);
		try
		{
			data.openOutput().writeByte(2);
			data.openOutput().writeShort(index);
			data.openOutput().writeUTF(msg);
			connection.send(data);
			data.close();
		}
		catch(Exception ex){}
	}
	
	
	/**
	 * count is written before item1, the reverse of the parameter order.
	 */
	public final void sendTypeCount(byte item1, int count)
	{
		StreamBuffer data = newPacket((byte)66);
		
		try
		{
			data.openOutput().writeByte(count);
			data.openOutput().writeByte(item1);
			
			connection.send(data);
			data.close();
		}
		catch(Exception ex){}
	}
	
	
	/**
	 * One byte per quick slot, with -1 for an empty slot: three slots with the middle one empty
	 * give count 3, then slot0, -1, slot2.
	 */
	public final void sendItemTable()
	{
		StreamBuffer data = newPacket((byte)3);
		
		try
		{
			int count;
			data.openOutput().writeByte((count = GameCanvas.quickSlots.length));
			for(int i = 0; i < count; i++)
			{
				QuickSlot slot;
				if((slot = GameCanvas.quickSlots[i]) == null)
				data.openOutput().writeByte(-1);
				else
					data.openOutput().writeByte(slot.slot);
			}
			connection.send(data);
			data.close();
		}
		catch(Exception ex){}
	}
	
	
	/**
	 * Opcode only, with no payload.
	 */
	public final void sendKeepAlive()
	{
		StreamBuffer data = newPacket((byte)15);
		try
		{
			connection.send(data);
			data.close();
		}
		catch(Exception ex){}
	}

	
	public final void sendInventory(ObjectList inventory, int[] amounts)
	{
		StreamBuffer data = newPacket((byte)68);
		
		try
		{
			// amounts is read at the same index as each non-null entry, so it must be at least
			// that long. Inventory [A, null, B] with amounts [5, 9, 2] sends count 2, A.tileX, 5,
			// B.tileX, 2.
			int itemCount = inventory.size();
			int present = 0;
			for(int i = 0; i < itemCount; i++)
			{
				if(inventory.elementAt(i) != null)
					present++;
			}
			data.openOutput().writeByte(present);
				for(int i = 0; i < itemCount; i++)
				{
				
					Player g;
				// Null entries are skipped, and the count byte above leaves them out, so the
				// server reads as many entries as the count says.
				if((g = (Player) inventory.elementAt(i)) != null)
				{
					data.openOutput().writeShort(g.tileX);
					data.openOutput().writeByte(amounts[i]);
				}
			}
			connection.send(data);
			data.close();
		}
		catch(Exception ex){}
	}
	
	public final void sendItemAction(int target, Player sourceItem, ObjectList amounts)
	{
		StreamBuffer data = newPacket((byte)70);
		try
		{
			data.openOutput().writeByte(target);
		
			// Target 1 sends only the source tileX. Target 2 adds a count byte and one short per
			// non-null entry. Any other target sends the target byte alone.
			switch(target)
			{
			case 1:
				data.openOutput().writeShort(sourceItem.tileX);
				
				break;
			case 2:
				data.openOutput().writeShort(sourceItem.tileX);
			
				// The list is walked twice, once to count and once to write, so the count byte
				// equals the number of shorts that follow.
				int itemCount = amounts.size();
				int present = 0;
				for(int i = 0; i < itemCount; i++)
				{
					if(amounts.elementAt(i) != null)
						present++;
				}
				data.openOutput().writeByte(present);
				for(int i = 0; i < itemCount; i++)
				{
					Player g;
				if((g = (Player)amounts.elementAt(i)) != null)
					data.openOutput().writeShort(g.tileX);
				}
				break;
			}
			connection.send(data);
			data.close();
		}
		catch(Exception ex) {}
	}
	
	
	public final void sendItemArray(int type, Player item, Player[] additional) { 
	    StreamBuffer out = newPacket((byte)70); 
	    try { 
	        // This uses the same layout as sendItemAction with target 2, and the type parameter is
	        // not written. Null entries are skipped and not counted.
	        out.openOutput().writeByte(2);  
	        out.openOutput().writeShort(item.tileX);  
	        int count = 0; 
	        for (int i = 0; i < additional.length; i++) { 
	            if (additional[i] != null) count++; 
	        } 
	        out.openOutput().writeByte(count);  
	        for (int i = 0; i < additional.length; i++) { 
	            Player extIt; 
	            if ((extIt = additional[i]) != null) { 
	                out.openOutput().writeShort(extIt.tileX); 
	            } 
	        } 
	        connection.send(out); 
	        out.close(); 
	    } catch (Exception e) {} 
	}

	
	public static void initStatics()
	{
		
	}
	
	/**
	 * Drops the shared instance; the next getInstance returns a new one whose connection field is
	 * not yet set.
	 */
	public static void clears()
	{

		instance = null;
	}
	
	
	static
	{
		Static.regClass(38);
		PacketSender.initStatics();
	}

}
