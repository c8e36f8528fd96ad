/*
 * Builds client packets and sends them over a single shared connection. Each send method creates a
 * DataBuffer tagged with a MessageTypes code, writes its fields in a fixed order, passes it to
 * connection.sendPacket and in most cases closes it. Most methods catch and ignore exceptions, so
 * a failure inside the try ends the method quietly. sendLogin also resets local player and timer
 * state once its packet has gone out. getInstance hands out one lazily created sender, whose
 * connection field must be assigned before any send.
 */
package game7;

import game7.code.main.GameCanvas;
import game7.code.main.GameMidlet;

import java.io.IOException;

public final class ServerSender
extends Marker {
    /**
     * The link that every send writes to. getInstance does not set it.
     */
    public Connection2 connection;
    private static ServerSender instance;

    /**
     * Creates the sender on the first call and returns that same object afterwards. clears drops
     * it, so the next call builds a fresh instance with no connection.
     */
    public static ServerSender getInstance() {
        if (instance == null) {
            instance = new ServerSender();
        }
        return instance;
    }

    /**
     * Only wraps the DataBuffer constructor with the given type code. sendRequest calls the
     * constructor directly, with the same effect.
     */
    public static DataBuffer newPacket(byte type) {
        return new DataBuffer(type);
    }

    /**
     * Fields go out as x, y, id, action, value, which is not the parameter order. y and action are
     * written as single bytes and the other three as shorts, 8 bytes in all.
     */
    public final void sendMove(int id, int x, int y, int action, int value) {
        DataBuffer out = newPacket(MessageTypes.C_MOVE);
        try {
            out.getOutput().writeShort(x);
            out.getOutput().writeByte(y);
            out.getOutput().writeShort(id);
            out.getOutput().writeByte(action);
            out.getOutput().writeShort(value);
            this.connection.sendPacket(out);
            out.close();
        }
        catch (IOException iOException) {
            // empty catch block
        }
    }

    /**
     * The body is a zero byte followed by the id as a short.
     */
    public final void sendSelect(short id) {
        DataBuffer out = newPacket(MessageTypes.C_SELECT);
        try {
            out.getOutput().writeByte(0);
            out.getOutput().writeShort(id);
            this.connection.sendPacket(out);
            out.close();
        }
        catch (IOException iOException) {
            // empty catch block
        }
    }

    /**
     * The action byte comes first, then the id as a short. sendCommand reuses this packet type
     * with a longer body.
     */
    public final void sendAction(int id, byte action) {
        DataBuffer out = newPacket(MessageTypes.C_ACTION);
        try {
            out.getOutput().writeByte(action);
            out.getOutput().writeShort(id);
            this.connection.sendPacket(out);
            out.close();
        }
        catch (Exception exception) {
            // empty catch block
        }
    }

    /**
     * The slot index byte, then the item id as a short.
     */
    public final void sendSlotChange(byte index, short itemId) {
        DataBuffer out = newPacket(MessageTypes.C_SLOT_CHANGE);
        try {
            out.getOutput().writeByte(index);
            out.getOutput().writeShort(itemId);
            this.connection.sendPacket(out);
            out.close();
        }
        catch (IOException iOException) {
            // empty catch block
        }
    }

    /**
     * Tab byte, item short, quantity short. The send and close sit after the try, so they run even
     * when a write throws.
     */
    public final void sendTrade(int tabId, int itemId, int qty) {
        DataBuffer out = newPacket(MessageTypes.C_TRADE);
        try {
            out.getOutput().writeByte(tabId);
            out.getOutput().writeShort(itemId);
            out.getOutput().writeShort(qty);
        }
        catch (Exception exception) {
            // empty catch block
        }
        this.connection.sendPacket(out);
        out.close();
    }

    /**
     * A two-byte body holding the target id.
     */
    public final void sendTarget(short targetId) {
        try {
            DataBuffer out = newPacket(MessageTypes.C_TARGET);
            out.getOutput().writeShort(targetId);
            this.connection.sendPacket(out);
            out.close();
        }
        catch (IOException iOException) {
            // empty catch block
        }
    }

    public final void sendId(int id) {
        DataBuffer out = newPacket(MessageTypes.C_ID);
        try {
            out.getOutput().writeShort(id);
            this.connection.sendPacket(out);
            out.close();
        }
        catch (IOException iOException) {
            // empty catch block
        }
    }

    /**
     * The body is the unit id as a short.
     */
    public final void sendDrop(short unitId) {
        DataBuffer out = newPacket(MessageTypes.C_DROP);
        try {
            out.getOutput().writeShort(unitId);
        }
        catch (IOException iOException) {
            // empty catch block
        }
        this.connection.sendPacket(out);
    }

    /**
     * Sends the three given strings, the display scale, then the stored name, password and token
     * from GameMidlet, a zero byte and the chunk type. writeUTF puts each string as a two-byte
     * length followed by its encoded bytes.
     */
    public final void sendLogin(String user, String password, String version) {
        DataBuffer out = newPacket(MessageTypes.C_LOGIN);
        try {
            out.getOutput().writeUTF(user);
            out.getOutput().writeUTF(password);
            out.getOutput().writeUTF(version);
            out.getOutput().writeByte(ScaledGraphics.scale);
            GameMidlet.userName.trim();
            out.getOutput().writeUTF(GameMidlet.userName);
            out.getOutput().writeUTF(GameMidlet.password);
            out.getOutput().writeUTF(GameMidlet.token);
            out.getOutput().writeByte(0);
            out.getOutput().writeByte(PacketHandler.chunkType);
            this.connection.sendPacket(out);
            out.close();
            // Local state is reset only after sendPacket returns. If a write or the send throws,
            // the stack trace is printed and the player, end event and timers keep their values.
            GameScreen.player.clearState();
            GameCanvas.mainScreen.endEvent = null;
            GameScreen.timerActive = false;
            GameScreen.timerPaused = false;
            GameScreen.timerDeadline = 0L;
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The body is one byte, the display scale.
     */
    public final void sendPing() {
        DataBuffer out = newPacket(MessageTypes.C_PING);
        try {
            out.getOutput().writeByte(ScaledGraphics.scale);
        }
        catch (Exception exception) {
            // empty catch block
        }
        this.connection.sendPacket(out);
        out.close();
    }

    public final void sendUse(short id) {
        DataBuffer out = newPacket(MessageTypes.C_USE);
        try {
            out.getOutput().writeShort(id);
            this.connection.sendPacket(out);
            out.close();
        }
        catch (Exception exception) {
            // empty catch block
        }
    }

    /**
     * Skips the send entirely when the shared Connection2 reports that it is not connected.
     * Otherwise it writes the id as a short.
     */
    public final void sendRequest(int id) {
        if (!Connection2.getInstance().isConnected()) {
            return;
        }
        DataBuffer out = new DataBuffer(MessageTypes.C_REQUEST);
        try {
            out.getOutput().writeShort(id);
            this.connection.sendPacket(out);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Target id short, slot byte, flag byte. sendUnequip uses the same layout under a different
     * type.
     */
    public final void sendEquip(short targetId, byte slot, byte flag) {
        DataBuffer out = newPacket(MessageTypes.C_EQUIP);
        try {
            out.getOutput().writeShort(targetId);
            out.getOutput().writeByte(slot);
            out.getOutput().writeByte(flag);
            this.connection.sendPacket(out);
            out.close();
        }
        catch (Exception exception) {
            // empty catch block
        }
    }

    public final void sendUnequip(short targetId, byte slot, byte flag) {
        DataBuffer out = newPacket(MessageTypes.C_UNEQUIP);
        try {
            out.getOutput().writeShort(targetId);
            out.getOutput().writeByte(slot);
            out.getOutput().writeByte(flag);
            this.connection.sendPacket(out);
            out.close();
        }
        catch (Exception exception) {
            // empty catch block
        }
    }

    /**
     * The body is a single writeUTF field, whose two-byte length allows at most 65535 encoded
     * bytes. A longer text throws, the exception is swallowed, and nothing is sent.
     */
    public final void sendChat(String text) {
        DataBuffer out = newPacket(MessageTypes.C_CHAT);
        try {
            out.getOutput().writeUTF(text);
            this.connection.sendPacket(out);
            out.close();
        }
        catch (Exception exception) {
            // empty catch block
        }
    }

    /**
     * writeByte keeps only the low 8 bits of value, so 300 goes out as 44.
     */
    public final void sendSelectIndex(int value) {
        DataBuffer out = newPacket(MessageTypes.C_SELECT_INDEX);
        try {
            out.getOutput().writeByte(value);
            this.connection.sendPacket(out);
            out.close();
        }
        catch (Exception exception) {
            // empty catch block
        }
    }

    /**
     * Tab and slot bytes, then the item id as a short.
     */
    public final void sendBuy(int tab, int slot, int itemId) {
        DataBuffer out = newPacket(MessageTypes.C_BUY);
        try {
            out.getOutput().writeByte(tab);
            out.getOutput().writeByte(slot);
            out.getOutput().writeShort(itemId);
            this.connection.sendPacket(out);
            out.close();
        }
        catch (Exception exception) {
            // empty catch block
        }
    }

    /**
     * The slot byte, then the name as a UTF string.
     */
    public final void sendName(byte slot, String name) {
        DataBuffer out = newPacket(MessageTypes.C_NAME);
        try {
            out.getOutput().writeByte(slot);
            out.getOutput().writeUTF(name);
            this.connection.sendPacket(out);
            out.close();
        }
        catch (Exception exception) {
            // empty catch block
        }
    }

    public final void sendMode(byte mode) {
        DataBuffer out = newPacket(MessageTypes.C_MODE);
        try {
            out.getOutput().writeByte(mode);
            this.connection.sendPacket(out);
            out.close();
        }
        catch (Exception exception) {
            // empty catch block
        }
    }

    /**
     * Shares the C_ACTION type with sendAction, but the body is a command byte, a UTF name, a type
     * byte and a short argument.
     */
    public final void sendCommand(byte cmd, String name, byte type, short arg) {
        DataBuffer out = newPacket(MessageTypes.C_ACTION);
        try {
            out.getOutput().writeByte(cmd);
            out.getOutput().writeUTF(name);
            out.getOutput().writeByte(type);
            out.getOutput().writeShort(arg);
            this.connection.sendPacket(out);
            out.close();
        }
        catch (Exception exception) {
            // empty catch block
        }
    }

    /**
     * The body depends on kind. Kind 0 sends only the kind byte, 1 and 3 add id, and 2 adds
     * targetId then text. Any other kind also sends only the kind byte, and unused arguments are
     * ignored.
     */
    public final void sendOption(byte kind, short id, short targetId, String text) {
        try {
            DataBuffer out = newPacket(MessageTypes.C_OPTION);
            out.getOutput().writeByte(kind);
            if (kind == 0) {
                // empty if block
            } else if (kind == 1) {
                out.getOutput().writeShort(id);
            } else if (kind == 2) {
                out.getOutput().writeShort(targetId);
                out.getOutput().writeUTF(text);
            } else if (kind == 3) {
                out.getOutput().writeShort(id);
            }
            this.connection.sendPacket(out);
            out.close();
        }
        catch (Exception exception) {
            // empty catch block
        }
    }

    public final void sendOptionShort(byte kind, short id) {
        try {
            DataBuffer out = newPacket(MessageTypes.C_OPTION_SHORT);
            // write(kind) emits one byte, as writeByte does, followed by the id as a short.
            out.getOutput().write(kind);
            out.getOutput().writeShort(id);
            this.connection.sendPacket(out);
            out.close();
        }
        catch (Exception exception) {
            // empty catch block
        }
    }

    /**
     * Skill byte, target short, display scale byte and a trailing zero byte.
     */
    public final void sendCast(int skillId, int targetId) {
        DataBuffer out = newPacket(MessageTypes.C_CAST);
        try {
            out.getOutput().writeByte(skillId);
            out.getOutput().writeShort(targetId);
            out.getOutput().writeByte(ScaledGraphics.scale);
            out.getOutput().writeByte(0);
            this.connection.sendPacket(out);
            out.close();
        }
        catch (Exception exception) {
            // empty catch block
        }
    }

    public final void sendMessage(byte kind, String text, short id) {
        DataBuffer out = newPacket(MessageTypes.C_MESSAGE);
        try {
            // The kind byte is sent, followed by the id and text.
            out.getOutput().writeByte(kind);
            out.getOutput().writeShort(id);
            out.getOutput().writeUTF(text);
            this.connection.sendPacket(out);
            out.close();
        }
        catch (Exception ex) {
            // empty catch block
        }
    }

    /**
     * Uses the same packet type as sendMessage, but the body is only two bytes: the id first, then
     * direction, each cut to its low 8 bits.
     */
    public final void sendMessageInt(byte direction, int id) {
        DataBuffer out = newPacket(MessageTypes.C_MESSAGE);
        try {
            out.getOutput().writeByte(id);
            out.getOutput().writeByte(direction);
            this.connection.sendPacket(out);
            out.close();
        }
        catch (Exception exception) {
            // empty catch block
        }
    }

    /**
     * A length-prefixed list with one byte per quick slot, where a null slot is sent as -1. Slots
     * [index 4, null, index 7] send 3, 4, -1, 7. Unlike sendCounts, the count is the full array
     * length.
     */
    public final void sendQuickSlots() {
        DataBuffer out = newPacket(MessageTypes.C_QUICK_SLOTS);
        try {
            int i;
            int count = World.quickSlots.length;
            out.getOutput().writeByte(count);
            for (i = 0; i < count; ++i) {
                QuickSlot slot = World.quickSlots[i];
                if (slot == null) {
                    out.getOutput().writeByte(-1);
                    continue;
                }
                out.getOutput().writeByte(slot.index);
            }
            this.connection.sendPacket(out);
            out.close();
        }
        catch (Exception exception) {
            // empty catch block
        }
    }

    /**
     * A packet with no body beyond its type.
     */
    public final void sendHeartbeat() {
        DataBuffer out = newPacket(MessageTypes.C_HEARTBEAT);
        try {
            this.connection.sendPacket(out);
            out.close();
        }
        catch (Exception exception) {
            // empty catch block
        }
    }

    /**
     * Writes a count byte, then, for each non-null unit, its groupId short and the matching counts
     * byte. Units [a, null, c] with counts [5, 9, 2] send 2, a.groupId, 5, c.groupId, 2, and
     * counts[1] is never read.
     */
    public final void sendCounts(ObjectList units, int[] counts) {
        DataBuffer out = newPacket(MessageTypes.C_COUNTS);
        try {
            Entity entity;
            int i;
            int count = units.size();
            // The count leaves out null entries, which are skipped, so it matches the pairs
            // written. counts must be at least as long as units.
            int present = 0;
            for (i = 0; i < count; ++i) {
                if (units.get(i) != null) {
                    ++present;
                }
            }
            out.getOutput().writeByte(present);
            for (i = 0; i < count; ++i) {
                // A list item that is not a Unit makes the cast throw, the catch swallows it, and
                // nothing is sent.
                entity = (Unit)units.get(i);
                if (entity == null) continue;
                out.getOutput().writeShort(entity.groupId);
                out.getOutput().writeByte(counts[i]);
            }
            this.connection.sendPacket(out);
            out.close();
        }
        catch (Exception exception) {
            // empty catch block
        }
    }

    /**
     * The mode byte comes first. Mode 1 adds unit.groupId, and mode 2 adds unit.groupId, the count
     * of non-null list items and each item's groupId. Any other mode sends only the mode byte. A
     * null unit in mode 1 or 2, or a null list in mode 2, throws before the send and is swallowed.
     */
    public final void sendContainer(int mode, Unit unit, ObjectList list) {
        DataBuffer out = newPacket(MessageTypes.C_GROUP);
        try {
            Entity entity;
            int i;
            int count;
            out.getOutput().writeByte(mode);
            switch (mode) {
                case 0: {
                    break;
                }
                case 1: {
                    out.getOutput().writeShort(unit.groupId);
                    break;
                }
                case 2: {
                    out.getOutput().writeShort(unit.groupId);
                    count = list.size();
                    int present = 0;
                    for (i = 0; i < count; ++i) {
                        if (list.get(i) != null) {
                            ++present;
                        }
                    }
                    out.getOutput().writeByte(present);
                    for (i = 0; i < count; ++i) {
                        entity = (Unit)list.get(i);
                        if (entity == null) continue;
                        out.getOutput().writeShort(entity.groupId);
                    }
                }
            }
            this.connection.sendPacket(out);
            out.close();
        }
        catch (Exception e) {
            // empty catch block
        }
    }

    /**
     * Writes the same layout as sendContainer mode 2 but takes the members from an array. Members
     * [m, null] send 2, unit.groupId, 1, m.groupId.
     */
    public final void sendGroup(int mode, Unit unit, Unit[] members) {
        DataBuffer out = newPacket(MessageTypes.C_GROUP);
        try {
            int i;
            // Always writes mode 2, whatever mode is passed in. The member count covers only
            // non-null slots, since nulls write no id.
            out.getOutput().writeByte(2);
            out.getOutput().writeShort(unit.groupId);
            int size = 0;
            for (i = 0; i < members.length; ++i) {
                if (members[i] != null) ++size;
            }
            out.getOutput().writeByte(size);
            for (i = 0; i < members.length; ++i) {
                if (members[i] == null) continue;
                out.getOutput().writeShort(members[i].groupId);
            }
            this.connection.sendPacket(out);
            out.close();
        }
        catch (Exception e) {
            // empty catch block
        }
    }

    /**
     * Drops the shared sender so that getInstance builds a new one.
     */
    public static void clears() {
        instance = null;
    }

    public static void cinitclone() {
    }

    static {
        // Registers the class when it loads, then runs the empty cinitclone.
        Static.regClass(38);
        ServerSender.cinitclone();
    }
}
