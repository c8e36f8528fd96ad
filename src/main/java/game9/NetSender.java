/*
 * Builds and sends outgoing client packets. Each send method gets a DataBuffer tagged with an
 * opcode, writes its fields in a fixed order, hands the buffer to the shared connection and
 * usually closes it afterwards. The order and width of the writes in each method form the packet
 * layout the receiver reads, so reordering or resizing a write changes the packet. One NetSender
 * is shared through getInstance, and its connection field must be assigned before any send method
 * runs. Most methods swallow write failures without any report.
 */
package game9;

import game9.code.main.GameMain;
import game9.code.main.GameMidlet;

import java.io.IOException;

public final class NetSender extends Marker2 {
	
	/**
	 * Link that every send method transmits through. It is null until assigned. A send while it is
	 * null throws NullPointerException: methods that catch Exception swallow it, and those that
	 * catch only IOException let it through.
	 */
	public Connection2 connection;
	private static NetSender instance;

	static {
		// Registers this class under id 38, then runs cinitclone, which has no work to do in this
		// class.
		Static.regClass(38);
		cinitclone();
	}

	public NetSender() {
	}
	
	/**
	 * Creates the shared sender on the first call. After clears(), the next call builds a fresh
	 * one whose connection starts null again.
	 */
	public static NetSender getInstance() {
		
		if (instance == null) {
			instance = new NetSender();
		}
		
		return instance;
		
	}
	
	/**
	 * Only wraps the DataBuffer constructor, so the opcode given here becomes the packet's type
	 * tag. Several callers pass negative byte values such as -22 or -125.
	 */
	public static DataBuffer newPacket(byte opcode) {
        return new DataBuffer(opcode);
    }
    
    /**
     * Fields are written in a different order from the parameters: n2 as a short, n3 as a byte, n
     * as a short, n4 as a byte, then n5 as a short, 8 payload bytes in all. A failed write skips
     * both the send and the close.
     */
    public final void sendTeleport(final int n, final int n2, final int n3, final int n4, final int n5) {
        final DataBuffer struct = newPacket((byte)24);
        try {
            struct.getOutput().writeShort(n2);
            struct.getOutput().writeByte(n3);
            struct.getOutput().writeShort(n);
            struct.getOutput().writeByte(n4);
            struct.getOutput().writeShort(n5);
            this.connection.send(struct);
            struct.close();
        } catch (final IOException ex) {
        }
    }
    
    /**
     * A 0 byte always comes before the id, so the payload is 3 bytes.
     */
    public final void sendTargetId(final short n) {
        final DataBuffer struct = newPacket((byte)29);
        try {
            struct.getOutput().writeByte(0);
            struct.getOutput().writeShort(n);
            this.connection.send(struct);
            struct.close();
        } catch (final IOException ex) {
        }
    }

    /**
     * Shares opcode 50 with sendByteStringByteShort, which writes a longer layout. Here the
     * payload is only b, then n as a short.
     */
    public final void sendActionCode(final int n, final byte b) {
        final DataBuffer struct = newPacket((byte)50);
        try {
            struct.getOutput().writeByte(b);
            struct.getOutput().writeShort(n);
            this.connection.send(struct);
            struct.close();
        } catch (final Exception ex) {
        }
    }
    
    /**
     * Despite the name, b is only the first payload byte; the packet opcode is always 28.
     */
    public final void sendOpCodeValue(final byte b, final short n) {
        final DataBuffer struct = newPacket((byte)28);
        try {
            struct.getOutput().writeByte(b);
            struct.getOutput().writeShort(n);
            this.connection.send(struct);
            struct.close();
        } catch (final IOException ex) {
        }
    }
    
    public final void sendTripleValue(final int n, final int n2, final int n3) {
        final DataBuffer struct = newPacket((byte)52);
        try {
            struct.getOutput().writeByte(n);
            struct.getOutput().writeShort(n2);
            struct.getOutput().writeShort(n3);
        }
        catch (Exception ex) {}
        // send and close sit outside the try. A write failure is therefore swallowed, and the
        // packet still goes out holding only the fields written before it.
        this.connection.send(struct);
        struct.close();
    }
    
    public final void sendShortOp18(final short n) {
        try {
            final DataBuffer struct;
            (struct = newPacket((byte)18)).getOutput().writeShort(n);
            this.connection.send(struct);
            struct.close();
        } catch (final IOException ex) {
        }
    }
    
    public final void sendShortOp23(final int n) {
        final DataBuffer struct = newPacket((byte)23);
        try {
            struct.getOutput().writeShort(n);
            this.connection.send(struct);
            struct.close();
        } catch (final IOException ex) {
        }
    }
    
    public final void sendShortOp22(final short n) {
        // The opcode is -22. As in sendTripleValue, a failed write is swallowed and whatever was
        // written is still sent.
        final DataBuffer struct = newPacket((byte)-22);
        try {
            struct.getOutput().writeShort(n);
        } catch (final IOException ex) {}
        this.connection.send(struct);
    }
    
    /**
     * The payload is the three strings s, s2 and s3, the scale byte, the host, locale and token
     * strings, a 0 byte and the server version byte, in that order.
     */
    public final void sendLogin(final String s, final String s2, final String s3) {
        final DataBuffer struct = newPacket((byte)1);
        try {
            struct.getOutput().writeUTF(s);
            struct.getOutput().writeUTF(s2);
            struct.getOutput().writeUTF(s3);
            struct.getOutput().writeByte(ScaledGraphics.scale);
            GameMidlet.host.trim();
            struct.getOutput().writeUTF(GameMidlet.host);
            struct.getOutput().writeUTF(GameMidlet.locale);
            struct.getOutput().writeUTF(GameMidlet.token);
            struct.getOutput().writeByte(0);
            struct.getOutput().writeByte(PacketHandler.serverVersion);
            this.connection.send(struct);
            struct.close();
            // Client session state is reset only after the packet has been written and sent. On an
            // IOException the stack trace is printed and this reset is skipped.
            GameScreen.player.resetState();
            GameMain.FloatingText.exitCommand = null;
            GameScreen.bossAlive = false;
            GameScreen.bossDefeated = false;
            GameScreen.startMillis = 0L;
        } catch (final IOException ex) {
            ex.printStackTrace();
        }
    }
    
    public final void sendPing() {
        // Opcode -1 carrying only the current scale byte. A write failure is swallowed and the
        // packet is still sent.
        final DataBuffer struct = newPacket((byte)-1);
        try {
            struct.getOutput().writeByte(ScaledGraphics.scale);
        } catch (final Exception ex) {}
        this.connection.send(struct);
        struct.close();
    }
    
    public final void sendShortOp7(final short n) {
        final DataBuffer struct = newPacket((byte)7);
        try {
            struct.getOutput().writeShort(n);
            this.connection.send(struct);
            struct.close();
        } catch (final Exception ex) {
        }
    }
    
    public final void sendOpCode52(final int n) {
        // Sends only when Connection2.getInstance() reports a connection; otherwise the call
        // builds nothing and sends nothing. Building the buffer with the constructor directly is
        // the same as calling newPacket.
        if (Connection2.getInstance().isConnected()) {
            final DataBuffer struct = new DataBuffer((byte)-52);
            try {
                struct.getOutput().writeShort(n);
                this.connection.send(struct);
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    
    /**
     * Same 4-byte layout as sendShortBytes32: n as a short, then b and b2. Only the opcode
     * differs, -30 here and -32 there.
     */
    public final void sendShortBytes30(final short n, final byte b, final byte b2) {
        final DataBuffer struct = newPacket((byte)-30);
        try {
            struct.getOutput().writeShort(n);
            struct.getOutput().writeByte(b);
            struct.getOutput().writeByte(b2);
            this.connection.send(struct);
            struct.close();
        } catch (final Exception ex) {
        }
    }
    
    public final void sendShortBytes32(final short n, final byte b, final byte b2) {
        final DataBuffer struct = newPacket((byte)-32);
        try {
            struct.getOutput().writeShort(n);
            struct.getOutput().writeByte(b);
            struct.getOutput().writeByte(b2);
            this.connection.send(struct);
            struct.close();
        } catch (final Exception ex) {
        }
    }
    
    public final void sendString71(final String s) {
        final DataBuffer struct = newPacket((byte)71);
        try {
            struct.getOutput().writeUTF(s);
            this.connection.send(struct);
            struct.close();
        } catch (final Exception ex) {
        }
    }
    
    public final void sendByte89(final int n) {
        final DataBuffer struct = newPacket((byte)89);
        try {
            struct.getOutput().writeByte(n);
            this.connection.send(struct);
            struct.close();
        } catch (final Exception ex) {
        }
    }
    
    /**
     * n and n2 go out as bytes, then n3 as a short, 4 payload bytes in all.
     */
    public final void sendBytesShort72(final int n, final int n2, final int n3) {
        final DataBuffer struct = newPacket((byte)-72);
        try {
            struct.getOutput().writeByte(n);
            struct.getOutput().writeByte(n2);
            struct.getOutput().writeShort(n3);
            this.connection.send(struct);
            struct.close();
        } catch (final Exception ex) {
        }
    }
    
    public final void sendByteString(final byte b, final String s) {
        final DataBuffer struct = newPacket((byte)101);
        try {
            struct.getOutput().writeByte(b);
            struct.getOutput().writeUTF(s);
            this.connection.send(struct);
            struct.close();
        } catch (final Exception ex) {
        }
    }
    
    public final void sendByte49(final byte b) {
        final DataBuffer struct = newPacket((byte)49);
        try {
            struct.getOutput().writeByte(b);
            this.connection.send(struct);
            struct.close();
        } catch (final Exception ex) {
        }
    }
    
    /**
     * The opcode 50 layout here is b, the string s, b2, then n as a short.
     */
    public final void sendByteStringByteShort(final byte b, final String s, final byte b2, final short n) {
        final DataBuffer struct = newPacket((byte)50);
        try {
            struct.getOutput().writeByte(b);
            struct.getOutput().writeUTF(s);
            struct.getOutput().writeByte(b2);
            struct.getOutput().writeShort(n);
            this.connection.send(struct);
            struct.close();
        } catch (final Exception ex) {
        }
    }
    
    /**
     * The payload depends on kind b. Kind 0 sends only the kind byte. Kinds 1 and 3 add n. Kind 2
     * adds n2 and then s. Any other value also sends only the kind byte. Example: sendChoice(2, 7,
     * 40, "x") writes 2, 40, then "x", and the 7 is not written.
     */
    public final void sendChoice(final byte b, final short n, final short n2, final String s) {
        try {
            final DataBuffer struct;
            (struct = newPacket((byte)48)).getOutput().writeByte(b);
            if (b != 0) {
                if (b == 1) {
                    struct.getOutput().writeShort(n);
                } else if (b == 2) {
                    struct.getOutput().writeShort(n2);
                    struct.getOutput().writeUTF(s);
                } else if (b == 3) {
                    struct.getOutput().writeShort(n);
                }
            }
            this.connection.send(struct);
            struct.close();
        } catch (final Exception ex) {
        }
    }
    
    /**
     * b goes out through write rather than writeByte, still as a single byte ahead of the short n.
     */
    public final void sendByteShort54(final byte b, final short n) {
        try {
            final DataBuffer struct;
            (struct = newPacket((byte)54)).getOutput().write(b);
            struct.getOutput().writeShort(n);
            this.connection.send(struct);
            struct.close();
        } catch (final Exception ex) {
        }
    }
    
    /**
     * b is written as a byte, then n as a short, then the current scale byte and a fixed 0 byte,
     * all under opcode -125.
     */
    public final void sendIntPair(final int b, final int n) {
        final DataBuffer struct = newPacket((byte)-125);
        try {
            struct.getOutput().writeByte(b);
            struct.getOutput().writeShort(n);
            struct.getOutput().writeByte(ScaledGraphics.scale);
            struct.getOutput().writeByte(0);
            this.connection.send(struct);
            struct.close();
        } catch (final Exception ex) {
        }
    }
    
    /**
     * Opcode 66 payload: a constant kind byte 2, then n as a short, then the string s.
     */
    public final void sendStringShort(final byte b, final String s, final short n) {
        final DataBuffer struct = newPacket((byte)66);
        try {
            struct.getOutput().writeByte(2);
            struct.getOutput().writeShort(n);
            struct.getOutput().writeUTF(s);
            this.connection.send(struct);
            struct.close();
        } catch (final Exception ex) {
        }
    }
    
    /**
     * Shares opcode 66 with sendStringShort. n is written first as a byte, then b.
     */
    public final void sendByteInt(final byte b, final int n) {
        final DataBuffer struct = newPacket((byte)66);
        try {
            struct.getOutput().writeByte(n);
            struct.getOutput().writeByte(b);
            this.connection.send(struct);
            struct.close();
        } catch (final Exception ex) {
        }
    }
    
    /**
     * Sends a length byte and then one byte per quick slot: the slot's skill id, or -1 for an
     * empty slot. Example: slots holding skill 5, nothing and skill 9 go out as 3, 5, -1, 9. The
     * slot count must fit in one byte.
     */
    public final void sendItemTable() {
        final DataBuffer struct = newPacket((byte)3);
        try {
            struct.getOutput().writeByte(Player.quickSlots.length);
            for (int i = 0; i < Player.quickSlots.length; ++i) {
                if (Player.quickSlots[i] == null) {
                    struct.getOutput().writeByte(-1);
                }
                else {
                    struct.getOutput().writeByte(Player.quickSlots[i].skillId);
                }
            }
            this.connection.send(struct);
            struct.close();
        } catch (final Exception ex) {
        }
    }

    /**
     * Opcode 15 with no payload; the opcode alone is the message.
     */
    public final void sendEmpty15() {
        final DataBuffer struct = newPacket((byte)15);
        try {
            this.connection.send(struct);
            struct.close();
        } catch (final Exception ex) {
        }
    }

    /**
     * The count byte leaves out null entries, which add no bytes, so it matches the pairs sent.
     * activScrollsCnt must be at least as long as the list.
     */
    public final void sendInventoryCounts(final ObjectList activScrolls, final int[] activScrollsCnt) {
        final DataBuffer struct = newPacket((byte)68);
        try {
            final int size = activScrolls.size();
            int count = 0;
            for (int i = 0; i < size; ++i) {
                if (activScrolls.get(i) != null) {
                    ++count;
                }
            }
            struct.getOutput().writeByte(count);
            for (int i = 0; i < size; ++i) {
                final GameObject gameObject;
                // Each entry is cast to Monster2, and an entry of another type throws
                // ClassCastException, which the catch swallows, so nothing is sent. Counts are
                // looked up by list position, not by pair index. Example: list [A, null, B] with
                // counts [4, 9, 2] sends 2, A.flags, 4, B.flags, 2.
                if ((gameObject = (Monster2)activScrolls.get(i)) != null) {
                    struct.getOutput().writeShort(gameObject.flags);
                    struct.getOutput().writeByte(activScrollsCnt[i]);
                }
            }
            this.connection.send(struct);
            struct.close();
        } catch (final Exception ex) {
        }
    }
    
    /**
     * Kind 1 sends monster2's flags. Kind 2 sends monster2's flags, the count of non-null list
     * entries, then the flags of each. Any other kind sends only the kind byte.
     */
    public final void sendItemAction(final int n, final Monster2 monster2, final ObjectList list) {
        final DataBuffer struct = newPacket((byte)70);
        try {
            struct.getOutput().writeByte(n);
            // A null monster2 for kind 1 or 2 throws NullPointerException. The catch swallows it,
            // so no packet is sent.
            switch (n) {
                case 1: {
                    struct.getOutput().writeShort(monster2.flags);
                    break;
                }
                case 2: {
                    struct.getOutput().writeShort(monster2.flags);
                    final int size = list.size();
                    int count = 0;
                    for (int i = 0; i < size; ++i) {
                        if (list.get(i) != null) {
                            ++count;
                        }
                    }
                    struct.getOutput().writeByte(count);
                    for (int i = 0; i < size; ++i) {
                        final GameObject gameObject;
                        // As in sendInventoryCounts, a non-Monster2 entry throws inside the cast
                        // and the whole packet is dropped.
                        if ((gameObject = (Monster2)list.get(i)) != null) {
                            struct.getOutput().writeShort(gameObject.flags);
                        }
                    }
                    break;
                }
            }
            this.connection.send(struct);
            struct.close();
        } catch (final Exception ex) {
        }
    }
    
    /**
     * Always sends kind 2. The length byte counts only the non-null array entries, which are the
     * ones written.
     */
    public final void sendItemArrayAction(final int n, final Monster2 monster2, final Monster2[] array) {
        final DataBuffer struct = newPacket((byte)70);
        try {
            struct.getOutput().writeByte(2);
            // monster2 and array must be non-null. Otherwise the exception is swallowed and no
            // packet is sent.
            struct.getOutput().writeShort(monster2.flags);
            final int length = array.length;
            int count = 0;
            for (int i = 0; i < length; ++i) {
                if (array[i] != null) {
                    ++count;
                }
            }
            struct.getOutput().writeByte(count);
            for (int i = 0; i < length; ++i) {
                if (array[i] != null) {
                    struct.getOutput().writeShort(array[i].flags);
                }
            }
            this.connection.send(struct);
            struct.close();
        } catch (final Exception ex) {
        }
    }

    /**
     * Empty hook that the static block calls once when the class loads.
     */
    public static void cinitclone() {}

    /**
     * Drops the shared sender, so the next getInstance() creates a new one with no connection.
     */
    public static void clears() {
        instance = null;
    }

}
