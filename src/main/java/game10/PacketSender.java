/*
 * Builds and sends client packets over a shared connection. Each send method starts a ByteStream
 * tagged with a one-byte type id through newPacket, writes its fields in a fixed order, and hands
 * the stream to connection.send, releasing it afterwards in most methods. The receiver reads the
 * fields by position, so each method's write order and field widths (byte, short or UTF) make up
 * its wire layout. One instance is kept lazily through getInstance until clears drops it. The
 * connection field must be set before any send, because the methods use it directly. Most write
 * errors are caught and dropped without telling the caller.
 */
package game10;

import j.code.main.GameMain;
import j.code.main.GameMidlet;

import java.io.IOException;

// Client-side packet builder; each sender writes one packet to the connection.
public final class PacketSender extends NetHandler {

    /**
     * Transport used by every sender. It is public and is never assigned inside this class, so the
     * owner must set it on each new instance.
     */
    public Connection2 connection;

    /**
     * Lazily created shared instance. It is set back to null by clears, so the next getInstance
     * builds a fresh one.
     */
    private static PacketSender instance;

    static {
        // Registers this class under id 38 with Static before running cinitclone, the same pattern
        // SlotPanel follows with id 39.
        Static.regClass(38);
        cinitclone();
    }

    /**
     * Returns the shared instance, creating it on the first call or on the first call after
     * clears.
     */
    public static PacketSender getInstance() {
        if (instance == null) {
            instance = new PacketSender();
        }
        return instance;
    }

    /**
     * Starts a new outbound packet with the given type id.
     */
    public static ByteStream newPacket(byte packetType) {
        return new ByteStream(packetType);
    }

    /**
     * Fields go out in wire order y, direction, x, targetId, animState, not in parameter order.
     * writeByte keeps only the low 8 bits of direction and targetId, and writeShort keeps the low
     * 16 bits of the others. For example, x = 70000 is sent as 4464.
     */
    public final void sendPositionUpdate(int x, int y, int direction, int targetId,
                                          int animState) {
        ByteStream stream = newPacket((byte) 24);
        try {
            stream.output().writeShort(y);
            stream.output().writeByte(direction);
            stream.output().writeShort(x);
            stream.output().writeByte(targetId);
            stream.output().writeShort(animState);
            connection.send(stream);
            stream.release();
        } catch (IOException e1) {
        }
    }

    /**
     * Type 29 with a fixed leading byte of 0 and then the entity id. This is the same
     * byte-then-short layout that sendTypeAndShort uses under type 28 with a byte chosen by the
     * caller.
     */
    public final void sendSelect(short entityId) {
        ByteStream stream = newPacket((byte) 29);
        try {
            stream.output().writeByte(0);
            stream.output().writeShort(entityId);
            connection.send(stream);
            stream.release();
        } catch (IOException e1) {
        }
    }

    /**
     * Type 50 with value first and typeCode second, the reverse of the parameter order.
     * sendMixedFields also uses type 50, but with a longer body.
     */
    public final void sendTypedValue(int typeCode, byte value) {
        ByteStream stream = newPacket((byte) 50);
        try {
            stream.output().writeByte(value);
            stream.output().writeShort(typeCode);
            connection.send(stream);
            stream.release();
        } catch (Exception e) {
        }
    }

    /**
     * Type 28 body: one byte for type, then arg as a short.
     */
    public final void sendTypeAndShort(byte type, short arg) {
        ByteStream stream = newPacket((byte) 28);
        try {
            stream.output().writeByte(type);
            stream.output().writeShort(arg);
            connection.send(stream);
            stream.release();
        } catch (IOException e1) {
        }
    }

    /**
     * The send and release sit outside the try, so they run even if one of the writes throws, and
     * the stream then carries only the fields written before the failure.
     */
    public final void sendTripleFields(int a, int b, int c) {
        ByteStream stream = newPacket((byte) 52);
        try {
            stream.output().writeByte(a);
            stream.output().writeShort(b);
            stream.output().writeShort(c);
        } catch (Exception e) {
        }
        connection.send(stream);
        stream.release();
    }

    /**
     * Type 18 with a single short as its whole body.
     */
    public final void sendShortCode(short code) {
        try {
            ByteStream rq;
            (rq = newPacket((byte) 18)).output().writeShort(code);
            connection.send(rq);
            rq.release();
        } catch (IOException e1) {
        }
    }

    /**
     * index is written as a short, so only its low 16 bits are sent. For example, 65536 arrives as
     * 0 and 65537 as 1.
     */
    public final void sendIndex(int index) {
        ByteStream stream = newPacket((byte) 23);
        try {
            stream.output().writeShort(index);
            connection.send(stream);
            stream.release();
        } catch (IOException e1) {
        }
    }

    public final void sendShortFlag(short flag) {
        // (byte) 234 is -22 as a Java byte, which is the same bit pattern as 234 unsigned. The
        // same holds for 255, 226, 224, 184 and 131 below.
        ByteStream stream = newPacket((byte) 234);
        try {
            stream.output().writeShort(flag);
        } catch (IOException e) {
        }
        connection.send(stream);
    }

    /**
     * The login body is three UTF strings, the scale byte, the client version, model and platform
     * strings, a fixed 0 byte and the client type byte. The order must match what the server
     * reads.
     */
    public final void sendLogin(String login, String password, String token) {
        ByteStream stream = newPacket((byte) 1);
        try {
            stream.output().writeUTF(login);
            stream.output().writeUTF(password);
            stream.output().writeUTF(token);
            stream.output().writeByte(ScaledGraphics.scale);
            GameMidlet.clientVersion.trim();
            stream.output().writeUTF(GameMidlet.clientVersion);
            stream.output().writeUTF(GameMidlet.clientModel);
            stream.output().writeUTF(GameMidlet.clientPlatform);
            stream.output().writeByte(0);
            stream.output().writeByte(memos.clientType);
            connection.send(stream);
            stream.release();
            // These local resets run only after the send succeeds. If any write throws, the stack
            // trace is printed and the player's move, the boss and the wait flags keep their old
            // values.
            GameScreen.player.resetMove();
            GameMain.current.boss = null;
            GameScreen.waitingTimeout = false;
            GameScreen.skipWait = false;
            GameScreen.startTime = 0L;
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Type 255 carries only the scale byte. As in sendTripleFields, the send runs even if the
     * write fails.
     */
    public final void sendAck() {
        ByteStream stream = newPacket((byte) 255);
        try {
            stream.output().writeByte(ScaledGraphics.scale);
        } catch (Exception e) {
        }
        connection.send(stream);
        stream.release();
    }

    public final void sendRequestShort(short payload) {
        ByteStream stream = newPacket((byte) 7);
        try {
            stream.output().writeShort(payload);
            connection.send(stream);
            stream.release();
        } catch (Exception e) {
        }
    }

    /**
     * Checks the connected state of the Connection2 singleton but sends through the connection
     * field. When it is not connected, no packet is built. new ByteStream here does the same as
     * newPacket.
     */
    public final void sendIntCommand(int command) {
        if (Connection2.getInstance().isConnected()) {
            ByteStream stream = new ByteStream((byte) 204);
            try {
                stream.output().writeShort(command);
                connection.send(stream);
                return;
            } catch (Exception e1) {
                e1.printStackTrace();
                return;
            }
        }
    }

    /**
     * Same short, byte, byte layout as sendShortByteByte. The two methods differ only in type id,
     * 226 here and 224 there.
     */
    public final void sendShortBytes(short first, byte second, byte third) {
        ByteStream stream = newPacket((byte) 226);
        try {
            stream.output().writeShort(first);
            stream.output().writeByte(second);
            stream.output().writeByte(third);
            connection.send(stream);
            stream.release();
        } catch (Exception e) {
        }
    }

    public final void sendShortByteByte(short first, byte second, byte third) {
        ByteStream stream = newPacket((byte) 224);
        try {
            stream.output().writeShort(first);
            stream.output().writeByte(second);
            stream.output().writeByte(third);
            connection.send(stream);
            stream.release();
        } catch (Exception e) {
        }
    }

    /**
     * Type 71 carrying one UTF string.
     */
    public final void sendText(String text) {
        ByteStream stream = newPacket((byte) 71);
        try {
            stream.output().writeUTF(text);
            connection.send(stream);
            stream.release();
        } catch (Exception e) {
        }
    }

    /**
     * Only the low 8 bits of value are sent. For example, 300 arrives as 44.
     */
    public final void sendByteValue(int value) {
        ByteStream stream = newPacket((byte) 89);
        try {
            stream.output().writeByte(value);
            connection.send(stream);
            stream.release();
        } catch (Exception e) {
        }
    }

    /**
     * Writes b, then a as bytes, then c as a short, following the parameter order b, a, c.
     */
    public final void sendByteByteShort(int b, int a, int c) {
        ByteStream stream = newPacket((byte) 184);
        try {
            stream.output().writeByte(b);
            stream.output().writeByte(a);
            stream.output().writeShort(c);
            connection.send(stream);
            stream.release();
        } catch (Exception e) {
        }
    }

    /**
     * Type 101: one type byte followed by a UTF string.
     */
    public final void sendByteText(byte type, String text) {
        ByteStream stream = newPacket((byte) 101);
        try {
            stream.output().writeByte(type);
            stream.output().writeUTF(text);
            connection.send(stream);
            stream.release();
        } catch (Exception e) {
        }
    }

    /**
     * Type 49 carrying a single byte.
     */
    public final void sendByte(byte value) {
        ByteStream stream = newPacket((byte) 49);
        try {
            stream.output().writeByte(value);
            connection.send(stream);
            stream.release();
        } catch (Exception e) {
        }
    }

    /**
     * Type 50 body: type byte, text, flag byte, then code as a short.
     */
    public final void sendMixedFields(byte type, String text, byte flag, short code) {
        ByteStream stream = newPacket((byte) 50);
        try {
            stream.output().writeByte(type);
            stream.output().writeUTF(text);
            stream.output().writeByte(flag);
            stream.output().writeShort(code);
            connection.send(stream);
            stream.release();
        } catch (Exception e) {
        }
    }

    /**
     * The body depends on type. Types 1 and 3 add a, type 2 adds b and then text, and type 0 or
     * any other value sends only the type byte. For example, type 2 with b = 5 writes 2, then 5 as
     * a short, then the text.
     */
    public final void sendBranchedFields(byte type, short a, short b, String text) {
        try {
            ByteStream stream;
            (stream = newPacket((byte) 48)).output().writeByte(type);
            if (type == 0) {
            } else if (type == 1) {
                stream.output().writeShort(a);
            } else if (type == 2) {
                stream.output().writeShort(b);
                stream.output().writeUTF(text);
            } else if (type == 3) {
                stream.output().writeShort(a);
            }
            connection.send(stream);
            stream.release();
        } catch (Exception e) {
        }
    }

    public final void sendByteShortWrite(byte type, short arg) {
        try {
            ByteStream stream;
            (stream = newPacket((byte) 54)).output().write(type);
            stream.output().writeShort(arg);
            connection.send(stream);
            stream.release();
        } catch (Exception e) {
        }
    }

    /**
     * Type 131 body: slot byte, value as a short, the scale byte and a trailing 0 byte.
     */
    public final void sendSlotAndFlag(int slotIndex, int value) {
        ByteStream stream = newPacket((byte) 131);
        try {
            stream.output().writeByte(slotIndex);
            stream.output().writeShort(value);
            stream.output().writeByte(ScaledGraphics.scale);
            stream.output().writeByte(0);
            connection.send(stream);
            stream.release();
        } catch (Exception e) {
        }
    }

    /**
     * Writes a fixed leading byte of 2, then key, then text. key goes before text on the wire even
     * though it is the last parameter.
     */
    public final void sendTextWithShort(byte type, String text, short key) {
        ByteStream stream = newPacket((byte) 66);
        try {
            stream.output().writeByte(2);
            stream.output().writeShort(key);
            stream.output().writeUTF(text);
            connection.send(stream);
            stream.release();
        } catch (Exception e) {
        }
    }

    /**
     * Shares type 66 with sendTextWithShort. It writes b first and a second, each as one byte, so
     * b is truncated to its low 8 bits.
     */
    public final void sendByteInt(byte a, int b) {
        ByteStream stream = newPacket((byte) 66);
        try {
            stream.output().writeByte(b);
            stream.output().writeByte(a);
            connection.send(stream);
            stream.release();
        } catch (Exception e) {
        }
    }

    /**
     * Writes a count byte and then one byte per equipped slot, with 255 marking an empty slot. For
     * example, slots {skillIndex 3, null, skillIndex 7} are sent as 3, 3, 255, 7.
     */
    public final void sendEquipList() {
        ByteStream stream = newPacket((byte) 3);
        try {
            int len = Hero.equipped.length;
            stream.output().writeByte(len);
            for (int i = 0; i < len; i++) {
                QuickSlot si;
                if ((si = Hero.equipped[i]) == null) {
                    stream.output().writeByte(255);
                } else {
                    stream.output().writeByte(si.skillIndex);
                }
            }
            connection.send(stream);
            stream.release();
        } catch (Exception e) {
        }
    }

    /**
     * Type 15 with an empty body: only the type id is sent.
     */
    public final void sendPing() {
        ByteStream stream = newPacket((byte) 15);
        try {
            connection.send(stream);
            stream.release();
        } catch (Exception e) {
        }
    }

    public final void sendContainerCounts(ObjectList list, int[] counts) {
        ByteStream stream = newPacket((byte) 68);
        try {
            int size = list.size();
            // The count written leaves out null entries, which are skipped, so it matches the pairs
            // sent. counts is indexed by list position and must be at least as long as the list.
            int present = 0;
            for (int i = 0; i < size; i++) {
                if (list.get(i) != null) {
                    present++;
                }
            }
            stream.output().writeByte(present);
            // For example, list [A, null, B] with counts [4, 9, 7] is sent as 2, A.flags, 4,
            // B.flags, 7. counts[1] is never read.
            for (int i = 0; i < size; i++) {
                GameObject u;
                // Each non-null entry is cast to Unit. An entry of another type throws
                // ClassCastException, the catch drops it, and nothing is sent.
                if ((u = (Unit) list.get(i)) != null) {
                    stream.output().writeShort(u.flags);
                    stream.output().writeByte(counts[i]);
                }
            }
            connection.send(stream);
            stream.release();
        } catch (Exception e) {
        }
    }

    public final void sendItemAction(int type, Unit item, ObjectList feed) {
        ByteStream stream = newPacket((byte) 70);
        try {
            stream.output().writeByte(type);
            // Type 1 sends the item flags. Type 2 sends the item flags plus the feed list, where
            // the count again leaves out skipped null entries. Other types send only the type byte.
            switch (type) {
                // item is read only for types 1 and 2, and feed only for type 2, so other types
                // never touch either argument.
                case 1:
                    stream.output().writeShort(item.flags);
                    break;
                case 2:
                    stream.output().writeShort(item.flags);
                    int size = feed.size();
                    int present = 0;
                    for (int i = 0; i < size; i++) {
                        if (feed.get(i) != null) {
                            present++;
                        }
                    }
                    stream.output().writeByte(present);
                    for (int i = 0; i < size; i++) {
                        GameObject u;
                        if ((u = (Unit) feed.get(i)) != null) {
                            stream.output().writeShort(u.flags);
                        }
                    }
                    break;
                default:
                    break;
            }
            connection.send(stream);
            stream.release();
        } catch (Exception e) {
        }
    }

    /**
     * Sends the type-2 layout of sendItemAction from an array: a leading 2, the item flags, the
     * count of non-null entries, then the flags of each non-null entry in array order. For
     * example, feed [null, X, Y] is sent with count 2, then X.flags and Y.flags.
     */
    public final void sendItemArray(int type, Unit item, Unit[] feed) {
        ByteStream stream = newPacket((byte) 70);
        try {
            stream.output().writeByte(2);
            stream.output().writeShort(item.flags);
            int size = 0;
            for (int i = 0; i < feed.length; i++) {
                if (feed[i] != null) {
                    size++;
                }
            }
            stream.output().writeByte(size);
            for (int i = 0; i < feed.length; i++) {
                if (feed[i] != null) {
                    stream.output().writeShort(feed[i].flags);
                }
            }
            connection.send(stream);
            stream.release();
        } catch (Exception e) {
        }
    }

    // No static state to set up.
    public static void cinitclone() {
    }

    /**
     * Drops the shared instance. The next getInstance returns a new object whose connection is
     * unset, so it must be assigned again before anything is sent.
     */
    public static void clears() {
        instance = null;
    }
}
