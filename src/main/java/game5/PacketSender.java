/*
 * Builds and sends client-to-server messages. Each send method gets a PacketStream tagged with a
 * one-byte id from newPacket, writes its fields to that stream's output in a fixed order, passes
 * it to the connection field's send and then, in most methods, closes it. One shared instance is
 * kept in a static field and created lazily by getInstance. Its connection field has to be
 * assigned before any send method runs, because every sender calls connection.send directly. Most
 * methods catch write or send exceptions and do nothing with them, so a failure is not reported to
 * the caller; sendLogin and sendSwitchView print the stack trace instead.
 */
package game5;

import game5.code.main.GameMidlet;
import game5.code.main.MainCanvas;

import java.io.IOException;

final public class PacketSender extends Marker {
    /**
     * Shared instance; null until getInstance first runs, and null again after clears.
     */
    private static PacketSender instance;
    /**
     * Transport that every send method writes through. Nothing in this class assigns it, so the
     * code that uses the sender must set it.
     */
    public Connection2 connection;

    public PacketSender() {
    }

    /**
     * Creates the instance on the first call and returns that same object on later calls, until
     * clears resets it.
     */
    public static PacketSender getInstance() {
        if (instance == null) {
            instance = new PacketSender();
        }
        return instance;
    }

    /**
     * Each call returns a new stream tagged with the id; the caller sends it and closes it.
     */
    public static PacketStream newPacket(byte packetId) {
        return new PacketStream(packetId);
    }

    /**
     * Wire order differs from parameter order: x as a short, y as a byte, then slot as a short,
     * facing as a byte and category as a short, eight bytes after the id. Any reader of this
     * message must expect that sequence.
     */
    public final void sendPlacement(int slot, int x, int y, int facing, int category) {
        PacketStream pkt = newPacket((byte) 0x18);
        try {
            pkt.getOutput().writeShort(x);
            pkt.getOutput().writeByte(y);
            pkt.getOutput().writeShort(slot);
            pkt.getOutput().writeByte(facing);
            pkt.getOutput().writeShort(category);
            // Send and close only run once every write has succeeded; if a write throws, nothing
            // is sent.
            connection.send(pkt);
            pkt.close();
        } catch (IOException e) {
        }
    }

    public final void sendSelectSlot(short slot) {
        PacketStream pkt = newPacket((byte) 0x1d);
        try {
            // A fixed zero byte comes before the slot in every message with this id.
            pkt.getOutput().writeByte(0);
            pkt.getOutput().writeShort(slot);
            connection.send(pkt);
            pkt.close();
        } catch (IOException e) {
        }
    }

    /**
     * The action byte goes first and the target short second, the reverse of the parameter order.
     */
    public final void sendTargetAction(int target, byte action) {
        PacketStream pkt = newPacket((byte) 0x32);
        try {
            pkt.getOutput().writeByte(action);
            pkt.getOutput().writeShort(target);
            connection.send(pkt);
            pkt.close();
        } catch (Exception e) {
        }
    }

    public final void sendCommandValue(byte command, short value) {
        PacketStream pkt = newPacket((byte) 0x1c);
        try {
            pkt.getOutput().writeByte(command);
            pkt.getOutput().writeShort(value);
            connection.send(pkt);
            pkt.close();
        } catch (IOException e) {
        }
    }

    /**
     * Send and close sit outside the try block, so they run even if one of the writes throws.
     */
    public final void sendTriple(int b1, int a, int b2) {
        PacketStream pkt = newPacket((byte) 0x34);
        try {
            pkt.getOutput().writeByte(b1);
            pkt.getOutput().writeShort(a);
            pkt.getOutput().writeShort(b2);
        } catch (Exception e) {
        }
        connection.send(pkt);
        pkt.close();
    }

    public final void sendAck(short value) {
        try {
            PacketStream pkt = newPacket((byte) 0x12);
            pkt.getOutput().writeShort(value);
            connection.send(pkt);
            pkt.close();
        } catch (IOException e) {
        }
    }

    public final void sendIndex(int index) {
        PacketStream pkt = newPacket((byte) 0x17);
        try {
            pkt.getOutput().writeShort(index);
            connection.send(pkt);
            pkt.close();
        } catch (IOException e) {
        }
    }

    public final void sendNotify(short id) {
        // 0xea is above 127, so the cast gives the negative byte -22.
        PacketStream pkt = newPacket((byte) 0xea);
        try {
            pkt.getOutput().writeShort(id);
        } catch (IOException e) {
        }
        connection.send(pkt);
    }

    /**
     * Payload order: three UTF strings, the scale byte, the trimmed platform name, the app
     * version, the device model, a zero byte and the image kind byte. The session and loading
     * state is reset only after send and close return; an IOException skips the reset and prints
     * the trace.
     */
    public final void sendLogin(String username, String password, String deviceToken) {
        PacketStream pkt = newPacket((byte) 0x01);
        try {
            pkt.getOutput().writeUTF(username);
            pkt.getOutput().writeUTF(password);
            pkt.getOutput().writeUTF(deviceToken);
            pkt.getOutput().writeByte(ScaledGraphics.scale);
            // Trimmed so that whitespace around the platform name is not sent.
            String sysName = GameMidlet.platformName.trim();
            pkt.getOutput().writeUTF(sysName);
            pkt.getOutput().writeUTF(GameMidlet.appVersion);
            pkt.getOutput().writeUTF(GameMidlet.deviceModel);
            pkt.getOutput().writeByte(0);
            pkt.getOutput().writeByte(PacketHandler.imageKind);
            connection.send(pkt);
            pkt.close();
            // Clears the session, the current selection, the map and data flags and the activity
            // time, so no state from an earlier login carries into this one.
            GameState.session.reset();
            MainCanvas.gameScreen.selection = null;
            GameState.mapLoaded = false;
            GameState.dataLoaded = false;
            GameState.lastActivityTime = 0L;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void sendPing() {
        // 0xff casts to the byte -1. The only payload is the scale byte, and send and close run
        // outside the try block.
        PacketStream pkt = newPacket((byte) 0xff);
        try {
            pkt.getOutput().writeByte(ScaledGraphics.scale);
        } catch (Exception e) {
        }
        connection.send(pkt);
        pkt.close();
    }

    public final void sendUseItem(short itemRef) {
        PacketStream pkt = newPacket((byte) 0x07);
        try {
            pkt.getOutput().writeShort(itemRef);
            connection.send(pkt);
            pkt.close();
        } catch (Exception e) {
        }
    }

    public final void sendSwitchView(int viewId) {
        // Does nothing unless the Connection2 singleton reports it is connected. The packet itself
        // goes out through this object's connection field, and the stream is not closed here.
        if (Connection2.getInstance().isConnected()) {
            PacketStream pkt = new PacketStream((byte) -52);
            try {
                pkt.getOutput().writeShort(viewId);
                connection.send(pkt);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same layout as sendSkillAlt, with only the id differing (-30 here, -32 there): the skill
     * short, then two bytes.
     */
    public final void sendSkill(short skillId, byte p1, byte p2) {
        PacketStream pkt = newPacket((byte) -30);
        try {
            pkt.getOutput().writeShort(skillId);
            pkt.getOutput().writeByte(p1);
            pkt.getOutput().writeByte(p2);
            connection.send(pkt);
            pkt.close();
        } catch (Exception e) {
        }
    }

    public final void sendSkillAlt(short skillId, byte p1, byte p2) {
        PacketStream pkt = newPacket((byte) -32);
        try {
            pkt.getOutput().writeShort(skillId);
            pkt.getOutput().writeByte(p1);
            pkt.getOutput().writeByte(p2);
            connection.send(pkt);
            pkt.close();
        } catch (Exception e) {
        }
    }

    public final void sendChat(String message) {
        PacketStream pkt = newPacket((byte) 0x47);
        try {
            pkt.getOutput().writeUTF(message);
            connection.send(pkt);
            pkt.close();
        } catch (Exception e) {
        }
    }

    public final void sendDrop(int slot) {
        PacketStream pkt = newPacket((byte) 0x59);
        try {
            pkt.getOutput().writeByte(slot);
            connection.send(pkt);
            pkt.close();
        } catch (Exception e) {
        }
    }

    /**
     * categoryIndex and itemIndex each travel as one byte and amount as a short, so values outside
     * those widths are truncated.
     */
    public final void sendBuy(int categoryIndex, int itemIndex, int amount) {
        PacketStream pkt = newPacket((byte) -72);
        try {
            pkt.getOutput().writeByte(categoryIndex);
            pkt.getOutput().writeByte(itemIndex);
            pkt.getOutput().writeShort(amount);
            connection.send(pkt);
            pkt.close();
        } catch (Exception e) {
        }
    }

    public final void sendNameOp(byte op, String name) {
        PacketStream pkt = newPacket((byte) 0x65);
        try {
            pkt.getOutput().writeByte(op);
            pkt.getOutput().writeUTF(name);
            connection.send(pkt);
            pkt.close();
        } catch (Exception e) {
        }
    }

    public final void sendMode(byte mode) {
        PacketStream pkt = newPacket((byte) 0x31);
        try {
            pkt.getOutput().writeByte(mode);
            connection.send(pkt);
            pkt.close();
        } catch (Exception e) {
        }
    }

    /**
     * Uses id 0x32 like sendTargetAction but with a different layout: action byte, UTF name, a
     * byte, then a short.
     */
    public final void sendRecord(byte action, String name, byte f1, short f2) {
        PacketStream pkt = newPacket((byte) 0x32);
        try {
            pkt.getOutput().writeByte(action);
            pkt.getOutput().writeUTF(name);
            pkt.getOutput().writeByte(f1);
            pkt.getOutput().writeShort(f2);
            connection.send(pkt);
            pkt.close();
        } catch (Exception e) {
        }
    }

    /**
     * The payload depends on index. 0 sends only the index, 1 and 3 add a, and 2 adds b and then
     * text; any other value also sends only the index. For example sendOption(2, 5, 7, "x") writes
     * 2, 7, "x" and never writes a.
     */
    public final void sendOption(byte index, short a, short b, String text) {
        try {
            PacketStream pkt = newPacket((byte) 0x30);
            pkt.getOutput().writeByte(index);
            if (index == 0) {
            } else if (index == 1) {
                pkt.getOutput().writeShort(a);
            } else if (index == 2) {
                pkt.getOutput().writeShort(b);
                pkt.getOutput().writeUTF(text);
            } else if (index == 3) {
                pkt.getOutput().writeShort(a);
            }
            connection.send(pkt);
            pkt.close();
        } catch (Exception e) {
        }
    }

    public final void sendFlag(byte flag, short value) {
        try {
            PacketStream pkt = newPacket((byte) 0x36);
            // write(int) emits a single byte, so the flag takes one byte, as writeByte would.
            pkt.getOutput().write(flag);
            pkt.getOutput().writeShort(value);
            connection.send(pkt);
            pkt.close();
        } catch (Exception e) {
        }
    }

    /**
     * Payload: index byte, id short, scale byte and a trailing zero byte.
     */
    public final void sendPairAction(int index, int id) {
        PacketStream pkt = newPacket((byte) -125);
        try {
            pkt.getOutput().writeByte(index);
            pkt.getOutput().writeShort(id);
            pkt.getOutput().writeByte(ScaledGraphics.scale);
            pkt.getOutput().writeByte(0);
            connection.send(pkt);
            pkt.close();
        } catch (Exception e) {
        }
    }

    public final void sendNamed(byte mode, String name, short oid) {
        PacketStream pkt = newPacket((byte) 0x42);
        try {
            // The leading byte is always 2; oid is written before name.
            pkt.getOutput().writeByte(2);
            pkt.getOutput().writeShort(oid);
            pkt.getOutput().writeUTF(name);
            connection.send(pkt);
            pkt.close();
        } catch (Exception e) {
        }
    }

    public final void sendByteInt(byte type, int frame) {
        // Uses id 0x42 like sendNamed. Here frame goes first and type second, each as one byte.
        PacketStream pkt = newPacket((byte) 0x42);
        try {
            pkt.getOutput().writeByte(frame);
            pkt.getOutput().writeByte(type);
            connection.send(pkt);
            pkt.close();
        } catch (Exception e) {
        }
    }

    /**
     * After a count byte, writes one byte per quick slot: the slot's index, or -1 for an empty
     * entry. With three slots holding 4, nothing and 7, the payload is 3, 4, -1, 7.
     */
    public final void sendInventory() {
        PacketStream pkt = newPacket((byte) 0x3);
        try {
            int count = Inventory.quickSlots.length;
            pkt.getOutput().writeByte(count);
            for (int i = 0; i < count; i++) {
                QuickSlot quickSlot = Inventory.quickSlots[i];
                if (quickSlot == null) {
                    pkt.getOutput().writeByte(-1);
                } else {
                    pkt.getOutput().writeByte(quickSlot.slot);
                }
            }
            connection.send(pkt);
            pkt.close();
        } catch (Exception e) {
        }
    }

    public final void sendClose() {
        // Id 0xf with no payload.
        PacketStream pkt = newPacket((byte) 0xf);
        try {
            connection.send(pkt);
            pkt.close();
        } catch (Exception e) {
        }
    }

    /**
     * Example: for items [A, null, B] and counts [3, 9, 5] the payload is 2, A.layer, 3, B.layer,
     * 5, and counts[1] is never read.
     */
    public final void sendContainerCounts(ItemList items, int[] counts) {
        PacketStream pkt = newPacket((byte) 0x44);
        try {
            // The count byte leaves out null entries, which write nothing, so it matches the
            // entries that follow. counts must be at least as long as items.
            int count = items.size();
            int present = 0;
            for (int i = 0; i < count; i++) {
                if (items.get(i) != null) {
                    present++;
                }
            }
            pkt.getOutput().writeByte(present);
            for (int i = 0; i < count; i++) {
                // Every non-null entry must be an Actor2; any other type makes the cast throw, and
                // the message is not sent.
                Actor2 item = (Actor2) items.get(i);
                if (item == null) {
                } else {
                    pkt.getOutput().writeShort(item.layer);
                    pkt.getOutput().writeByte(counts[i]);
                }
            }
            connection.send(pkt);
            pkt.close();
        } catch (Exception e) {
        }
    }

    /**
     * Type 2 writes the actor layer, a count of the non-null items and each item's layer. Type 1
     * writes only the actor layer. Any other type sends just the type byte. actor must be non-null
     * for types 1 and 2.
     */
    public final void sendTradeOffer(int type, Actor2 actor, ItemList items) {
        PacketStream pkt = newPacket((byte) 0x46);
        try {
            pkt.getOutput().writeByte(type);
            switch (type) {
                case 2: {
                    pkt.getOutput().writeShort(actor.layer);
                    int count = items.size();
                    int present = 0;
                    for (int i = 0; i < count; i++) {
                        if (items.get(i) != null) {
                            present++;
                        }
                    }
                    pkt.getOutput().writeByte(present);
                    for (int i = 0; i < count; i++) {
                        Actor2 item = (Actor2) items.get(i);
                        if (item == null) {
                        } else {
                            pkt.getOutput().writeShort(item.layer);
                        }
                    }
                    break;
                }
                case 1: {
                    pkt.getOutput().writeShort(actor.layer);
                    break;
                }
            }
            connection.send(pkt);
            pkt.close();
        } catch (Exception e) {
        }
    }

    public final void sendGroupInvite(int type, Actor2 actor, Actor2[] members) {
        PacketStream pkt = newPacket((byte) 0x46);
        try {
            // The type parameter is unused; this always sends trade-offer layout 2 under id 0x46.
            // Only non-null members are counted and written.
            pkt.getOutput().writeByte(2);
            pkt.getOutput().writeShort(actor.layer);
            int count = 0;
            for (int i = 0; i < members.length; i++) {
                if (members[i] != null) {
                    count++;
                }
            }
            pkt.getOutput().writeByte(count);
            for (int i = 0; i < members.length; i++) {
                if (members[i] == null) {
                } else {
                    pkt.getOutput().writeShort(members[i].layer);
                }
            }
            connection.send(pkt);
            pkt.close();
        } catch (Exception e) {
        }
    }

    /**
     * After this, the next getInstance builds a new sender, whose connection field starts null.
     */
    public static void clears() {
    	instance = null;
    }

    public static void cinitclone() {
    }

	static {
		// At class load, calls Static.regClass with 38, then cinitclone, whose body is empty here.
		Static.regClass(38);
		cinitclone();
	}
}
