/*
 * Builds and sends the client's outgoing packets through one shared instance. Each send method
 * opens a StreamBuffer tagged with a command byte and writes its fields through the buffer's
 * DataOutputStream, with shorts big-endian and strings as length-prefixed modified UTF-8. It then
 * hands the buffer to the connection field and usually closes it. The connection must be assigned
 * before any send, since nothing here sets it. Write failures are caught and mostly ignored, so
 * callers get no result; sendLogin additionally resets local game state after a successful send.
 */
package game4;

import game4.code.main.GameMain;
import game4.code.main.GameMidlet;

import java.io.DataOutputStream;
import java.io.IOException;

public final class NetSender extends Tag {

    /**
     * Created on the first getInstance call and dropped by clears. The next call after clears
     * builds a new sender whose connection field starts null.
     */
    private static NetSender instance;
    /**
     * A null connection throws NullPointerException at send. Methods that catch Exception swallow
     * it. Methods that catch only IOException let it propagate, as do sendTripleAction,
     * sendHeartbeat and sendDrop, which send outside their try.
     */
    public Connection2 connection;

    public static NetSender getInstance() {
        if (instance == null) {
            instance = new NetSender();
        }
        return instance;
    }

    /**
     * Every packet starts from a command byte, and its body is then written through getOutput.
     */
    public static StreamBuffer newPacket(byte command) {
        return new StreamBuffer(command);
    }

    /**
     * The wire order differs from the parameter order: actionId, actionType, objectId, option,
     * value, written as short, byte, short, byte, short, eight bytes in all. Ints are cut to their
     * low 16 or 8 bits, so a value of 70000 arrives as 4464.
     */
    public final void sendAction5(int objectId, int actionId, int actionType, int option, int value) {
        StreamBuffer packet = newPacket((byte) 24);
        try {
            DataOutputStream out;
            (out = packet.getOutput()).writeShort(actionId) ;
            out.writeByte(actionType);
            out.writeShort(objectId);
            out.writeByte(option);
            out.writeShort(value);
            connection.send(packet);
            packet.close();
        } catch (IOException e) {
        }
    }

    public final void sendSelect(short id) {
        StreamBuffer packet = newPacket((byte) 29);

        try {
            DataOutputStream out;
            (out = packet.getOutput()).writeByte(0);
            out.writeShort(id);
            connection.send(packet);
            packet.close();
        } catch (IOException e) {
        }
    }

    /**
     * Shares command 50 with sendPlayerAction, which writes a different body of byte, string, byte
     * and short. This method writes only a type byte followed by a short id.
     */
    public final void sendPickup(int id, byte type) {
        StreamBuffer packet = newPacket((byte) 50);

        try {
            DataOutputStream out;
            (out = packet.getOutput()).writeByte(type);
            out.writeShort(id);
            connection.send(packet);
            packet.close();
        } catch (Exception e) {
        }
    }

    public final void sendSlotChoice(byte slot, short id) {
        StreamBuffer packet = newPacket((byte) 28);

        try {
            DataOutputStream out;
            (out = packet.getOutput()).writeByte(slot);
            out.writeShort(id);
            connection.send(packet);
            packet.close();
        } catch (IOException e) {
        }
    }

    /**
     * The send sits outside the try, so a failed write still sends whatever was written before the
     * failure.
     */
    public final void sendTripleAction(int type, int first, int second) {
        StreamBuffer packet = newPacket((byte) 52);

        try {
            DataOutputStream out;
            (out = packet.getOutput()).writeByte(type);
            out.writeShort(first);
            out.writeShort(second);
        } catch (Exception e) {
        }

        connection.send(packet);
        packet.close();
    }

    public final void sendTarget(short id) {
        try {
            StreamBuffer packet;
            (packet = newPacket((byte) 18)).getOutput().writeShort(id);
            connection.send(packet);
            packet.close();
        } catch (IOException e) {
        }
    }

    public final void sendUseItem(int itemId) {
        StreamBuffer packet = newPacket((byte) 23);

        try {
            packet.getOutput().writeShort(itemId);
            connection.send(packet);
            packet.close();
        } catch (IOException e) {
        }
    }

    /**
     * The send sits outside the try, as in sendTripleAction, so the packet goes out even if the
     * write fails.
     */
    public final void sendDrop(short id) {
        StreamBuffer packet = newPacket((byte) -22);

        try {
            packet.getOutput().writeShort(id);
        } catch (IOException e) {
        }

        connection.send(packet);
    }

    /**
     * The body is login, password and version as UTF strings, then the scale byte, then the stored
     * user name, password and server host as UTF strings, then a zero byte and finally
     * PacketHandler.imageSlot.
     */
    public final void sendLogin(String login, String password, String version) {
        StreamBuffer packet = newPacket((byte) 1);
        try {
            DataOutputStream out;
            (out = packet.getOutput()).writeUTF(login);
            out.writeUTF(password);
            out.writeUTF(version);

            out.writeByte(ScaledGraphics.scale);
            // The trimmed name is stored back into GameMidlet.userName as well as sent.
            GameMidlet.userName = GameMidlet.userName.trim();
            out.writeUTF(GameMidlet.userName);
            out.writeUTF(GameMidlet.password);
            out.writeUTF(GameMidlet.serverHost);
            out.writeByte(0);
            out.writeByte(PacketHandler.imageSlot);
            connection.send(packet);
            packet.close();

            // The player, dialog and countdown state are reset only after every write and the send
            // succeed. On IOException the stack trace is printed and that state is left as it was.
            GameScreen.player.resetState();
            GameMain.gameState.dialog = null;

            GameScreen.countdownActive = false;
            GameScreen.countdownPaused = false;
            GameScreen.countdownEnd = 0L;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Carries only the scale byte and is sent even when that write throws.
     */
    public final void sendHeartbeat() {
        StreamBuffer packet = newPacket((byte) -1);

        try {
            packet.getOutput().writeByte(ScaledGraphics.scale);
        } catch (Exception e) {
        }

        connection.send(packet);
        packet.close();
    }

    public final void sendRequestId(short id) {
        StreamBuffer packet = newPacket((byte) 7);

        try {
            DataOutputStream out;
            (out = packet.getOutput()).writeShort(id);
            connection.send(packet);
            packet.close();
        } catch (Exception e) {
        }
    }

    /**
     * Checks the shared Connection2 instance rather than this.connection, and sends nothing when
     * that instance reports no connection. The buffer is built with the constructor directly,
     * which is all newPacket does.
     */
    public final void sendEnterWorld(int id) {
        if (Connection2.getInstance().isConnected()) {
            StreamBuffer packet = new StreamBuffer((byte) -52);
            try {
                DataOutputStream out;
                (out = packet.getOutput()).writeShort(id);
                connection.send(packet);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public final void sendBuyItem(short itemId, byte count, byte type) {
        StreamBuffer packet = newPacket((byte) -30);

        try {
            DataOutputStream out;
            (out = packet.getOutput()).writeShort(itemId);
            out.writeByte(count);
            out.writeByte(type);
            connection.send(packet);
            packet.close();
        } catch (Exception e) {
        }
    }

    /**
     * Uses the same short, byte, byte layout as sendBuyItem, but under command -32 instead of -30.
     */
    public final void sendSellItem(short itemId, byte count, byte type) {
        StreamBuffer packet = newPacket((byte) -32);

        try {
            DataOutputStream out;
            (out = packet.getOutput()).writeShort(itemId);
            out.writeByte(count);
            out.writeByte(type);
            connection.send(packet);
            packet.close();
        } catch (Exception e) {
        }
    }

    /**
     * writeUTF throws when the encoded text exceeds 65535 bytes. That exception is caught, and
     * nothing is sent.
     */
    public final void sendChat(String text) {
        StreamBuffer packet = newPacket((byte) 71);

        try {
            DataOutputStream out;
            (out = packet.getOutput()).writeUTF(text);
            connection.send(packet);
            packet.close();
        } catch (Exception e) {
        }
    }

    public final void sendRequestList(int type) {
        StreamBuffer packet = newPacket((byte) 89);

        try {
            DataOutputStream out;
            (out = packet.getOutput()).writeByte(type);
            connection.send(packet);
            packet.close();
        } catch (Exception e) {
        }
    }

    /**
     * skillId and level go out as single bytes, so 300 arrives as 44. targetId is written as a
     * short.
     */
    public final void sendUseSkill(int skillId, int level, int targetId) {
        StreamBuffer packet = newPacket((byte) -72);

        try {
            DataOutputStream out;
            (out = packet.getOutput()).writeByte(skillId);
            out.writeByte(level);
            out.writeShort(targetId);
            connection.send(packet);
            packet.close();
        } catch (Exception e) {
        }
    }

    public final void sendNamedCommand(byte command, String name) {
        StreamBuffer packet = newPacket((byte) 101);
        try {
            DataOutputStream out;
            (out = packet.getOutput()).writeByte(command);
            out.writeUTF(name);
            connection.send(packet);
            packet.close();
        } catch (Exception e) {
        }
    }

    public final void sendFlag(byte flag) {
        StreamBuffer packet = newPacket((byte) 49);

        try {
            DataOutputStream out;
            (out = packet.getOutput()).writeByte(flag);
            connection.send(packet);
            packet.close();
        } catch (Exception e) {
        }
    }

    public final void sendPlayerAction(byte action, String name, byte option, short id) {
        StreamBuffer packet = newPacket((byte) 50);

        try {
            DataOutputStream out;
            (out = packet.getOutput()).writeByte(action);
            out.writeUTF(name);
            out.writeByte(option);
            out.writeShort(id);
            connection.send(packet);
            packet.close();
        } catch (Exception e) {
        }
    }

    /**
     * The option byte selects the body: options 1 and 3 add id, option 2 adds otherId and text,
     * and 0 or any other value sends the option byte alone. For option 2 with the text "ab", the
     * body is 1 + 2 + 4 = 7 bytes.
     */
    public final void sendOption(byte option, short id, short otherId, String text) {
        try {
            StreamBuffer packet;
            DataOutputStream out;
            (out = (packet = newPacket((byte) 48)).getOutput()).writeByte(option);
            if (option != 0) {
                if (option == 1) {
                    out.writeShort(id);
                } else if (option == 2) {
                    out.writeShort(otherId);
                    out.writeUTF(text);
                } else if (option == 3) {
                    out.writeShort(id);
                }
            }

            connection.send(packet);
            packet.close();
        } catch (Exception e) {
        }
    }

    /**
     * write(mode) emits a single byte, the same as writeByte, and a short id follows it.
     */
    public final void sendMode(byte mode, short id) {
        try {
            StreamBuffer packet;
            (packet = newPacket((byte) 54)).getOutput().write(mode);
            packet.getOutput().writeShort(id);
            connection.send(packet);
            packet.close();
        } catch (Exception e) {
        }
    }

    /**
     * The body is the slot byte, the item short, the scale byte and a fixed zero byte.
     */
    public final void sendUseItemAt(int slot, int itemId) {
        StreamBuffer packet = newPacket((byte) -125);

        try {
            DataOutputStream out;
            (out = packet.getOutput()).writeByte(slot);
            out.writeShort(itemId);
            out.writeByte(ScaledGraphics.scale);
            out.writeByte(0);
            connection.send(packet);
            packet.close();
        } catch (Exception e) {
        }
    }

    /**
     * The first body byte is the constant 2, followed by npcId and then the text. sendTalkChoice
     * shares command 66 and writes its own leading byte.
     */
    public final void sendTalk(byte type, String text, short npcId) {
        StreamBuffer packet = newPacket((byte) 66);

        try {
            DataOutputStream out;
            (out = packet.getOutput()).writeByte(2);
            out.writeShort(npcId);
            out.writeUTF(text);
            connection.send(packet);
            packet.close();
        } catch (Exception e) {
        }
    }

    /**
     * Writes type before choice, the reverse of the parameter order.
     */
    public final void sendTalkChoice(byte choice, int type) {
        StreamBuffer packet = newPacket((byte) 66);

        try {
            DataOutputStream out;
            (out = packet.getOutput()).writeByte(type);
            out.writeByte(choice);
            connection.send(packet);
            packet.close();
        } catch (Exception e) {
        }
    }

    /**
     * The count byte is the full array length, empty slots included, so one id byte follows per
     * slot. Three slots holding 4, nothing and 9 go out as 3, 4, -1, 9.
     */
    public final void sendInventory() {
        StreamBuffer packet = newPacket((byte) 3);

        try {
            int length = Player.actionSlots.length;
            DataOutputStream out;
            (out = packet.getOutput()).writeByte(length);

            for (int i = 0; i < length; i++) {
                QuickSlot slot;
                if ((slot = Player.actionSlots[i]) == null) {
                    // empty slots are sent as -1
                    out.writeByte(-1);
                } else {
                    out.writeByte(slot.id);
                }
            }

            connection.send(packet);
            packet.close();
        } catch (Exception ignored) {
        }
    }

    /**
     * Command 15 with an empty body.
     */
    public final void sendClose() {
        StreamBuffer packet = newPacket((byte) 15);

        try {
            connection.send(packet);
            packet.close();
        } catch (Exception e) {
        }
    }

    /**
     * The count byte leaves out null entries, which are skipped, so it matches the pairs that
     * follow. counts must be at least objects.size() long, or the caught exception means nothing
     * is sent.
     */
    public final void sendSlotCounts(ObjectList objects, int[] counts) {
        StreamBuffer packet = newPacket((byte) 68);

        try {
            int size = objects.size();
            int present = 0;
            for (int i = 0; i < size; i++) {
                if (objects.get(i) != null) {
                    present++;
                }
            }
            DataOutputStream out;
            (out = packet.getOutput()).writeByte(present);

            for (int i = 0; i < size; i++) {
                GameObject object;
                // The cast throws ClassCastException for a non-null object that is not an Avatar,
                // and the catch then drops the packet. For objects A, null, B with counts 5, 7, 2,
                // the body is 2, A.pivot, 5, B.pivot, 2, and counts[1] is never read.
                if ((object = (Avatar) objects.get(i)) != null) {
                    out.writeShort(object.pivot);
                    out.writeByte(counts[i]);
                }
            }

            connection.send(packet);
            packet.close();
        } catch (Exception e) {
        }
    }

    /**
     * Mode 1 sends the avatar pivot. Mode 2 sends the pivot, a count byte of the non-null objects
     * and then their pivots. Any other mode sends only the mode byte.
     */
    public final void sendBuildMenu(int mode, Avatar avatar, ObjectList objects) {
        StreamBuffer packet = newPacket((byte) 70);

        try {
            DataOutputStream out;
            (out = packet.getOutput()).writeByte(mode);
            // A null avatar in mode 1 or 2, or a null list in mode 2, throws before the send, so
            // nothing goes out.
            switch (mode) {
                case 1:
                    out.writeShort(avatar.pivot);
                    break;
                case 2:
                    out.writeShort(avatar.pivot);
                    int size = objects.size();
                    int present = 0;
                    for (int i = 0; i < size; i++) {
                        if (objects.get(i) != null) {
                            present++;
                        }
                    }
                    out.writeByte(present);

                    for (int i = 0; i < size; i++) {
                        GameObject object;
                        // As in sendSlotCounts, a non-Avatar entry makes the cast throw, and the
                        // whole packet is dropped.
                        if ((object = (Avatar) objects.get(i)) != null) {
                            out.writeShort(object.pivot);
                        }
                    }
            }

            connection.send(packet);
            packet.close();
        } catch (Exception e) {
        }
    }

    /**
     * Writes the same body as mode 2 of sendBuildMenu, but from an array, and its mode byte is the
     * constant 2. Null members are left out of both the count and the pivot list, so for members
     * A, null, B the count is 2.
     */
    public final void sendGroupLink(int mode, Avatar leader, Avatar[] members) {
        StreamBuffer packet = newPacket((byte) 70);

        try {
            DataOutputStream out;
            (out = packet.getOutput()).writeByte(2);
            out.writeShort(leader.pivot);
            int length = 0;
            for (int i = 0; i < members.length; i++) {
                if (members[i] != null) {
                    length++;
                }
            }
            out.writeByte(length);

            for (int i = 0; i < members.length; i++) {
                if (members[i] != null) {
                    out.writeShort(members[i].pivot);
                }
            }

            connection.send(packet);
            packet.close();
        } catch (Exception ignored) {
        }
    }

    static {
        Static.regClass(38);
        cinitclone();
    }

    /**
     * Empty; instance is the only static state, and clears resets it.
     */
    public static void cinitclone() {

    }

    public static void clears() {
        instance = null;
    }
}
