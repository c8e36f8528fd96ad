package unnamed;

import code.main.GameMidlet;

import java.io.IOException;

/**
 * Singleton that builds each outgoing request as a Packet, writes its fields in the fixed wire
 * order and hands it to the connection; field order and widths must match what the receiver reads.
 */
public final class NetSender extends NetSenderBase {
    public Connection2    connection;
    private static NetSender __instance;

    static {
        Static.regClass(38);
        cinitclone();
    }

    public static NetSender getInstance() {
        return __instance == null ? (__instance = new NetSender()) : __instance;
    }

    public static Packet newPacket(byte type) {
        return new Packet(type);
    }

    /**
     * Sends opcode 0x18: short, byte, short, byte, short.
     */
    public final void sendPlacement(int slot, int posX, int posY, int rotation, int skinId) {
        // Field order on the wire is X, Y, slot, rotation, skin, not the parameter order; posY and
        // rotation are cut to one byte, so only their low 8 bits are sent.
        Packet packet = this.newPacket((byte) 24);
        try {
            packet.getStream().writeShort(posX);   // X
            packet.getStream().writeByte(posY);    // Y
            packet.getStream().writeShort(slot);   // slot number
            packet.getStream().writeByte(rotation);// rotation
            packet.getStream().writeShort(skinId); // skin
            this.connection.send(packet);
            packet.recycle();
        } catch (IOException e) {
        }
    }

    /**
     * Sends opcode 0x1D: a zero byte followed by the slot.
     *
     * @param slot the slot index
     */
    public final void sendQuickSlot(short slot) {
        Packet packet = this.newPacket((byte) 29);
        try {
            packet.getStream().writeByte(0);   // fixed byte
            packet.getStream().writeShort(slot);
            this.connection.send(packet);
            packet.recycle();
        } catch (IOException ignored) {
        }
    }

    /**
     * Sends opcode 0x32: the flag byte followed by the index.
     *
     * @param flag  single flag byte
     * @param index item index / id
     */
    public final void sendItemUse(int index, byte flag) {
        Packet packet = this.newPacket((byte) 50);
        try {
            packet.getStream().writeByte(flag);
            packet.getStream().writeShort(index);
            this.connection.send(packet);
            packet.recycle();
        } catch (Exception ignored) {
        }
    }

    /**
     * Sends an opcode-0x1C packet containing a byte followed by a short.
     *
     * @param byteValue  byte value
     * @param shortValue short value
     */
    public final void sendByteShort(byte byteValue, short shortValue) {
        Packet packet = this.newPacket((byte) 28);
        try {
            packet.getStream().writeByte(byteValue);
            packet.getStream().writeShort(shortValue);
            this.connection.send(packet);
            packet.recycle();
        } catch (IOException ignored) {
        }
    }

    /**
     * Sends a triple-field packet (opcode 0x34).
     * The packet is sent even if writing the fields failed.
     *
     * @param byteParam  byte value
     * @param shortOne   first short value
     * @param shortTwo   second short value
     */
    public final void sendTripleCommand(int byteParam, int shortOne, int shortTwo) {
        // Fields are written inside the try but the send sits outside it, so a failed write still
        // sends a packet holding only the fields written so far.
        Packet packet = this.newPacket((byte) 52);
        try {
            packet.getStream().writeByte(byteParam);
            packet.getStream().writeShort(shortOne);
            packet.getStream().writeShort(shortTwo);
        } catch (Exception ignored) {
        }
        this.connection.send(packet);
        packet.recycle();
    }

    /**
     * Sends a single-short packet with opcode 0x12.
     *
     * @param value the 16-bit value to send
     */
    public final void sendShortAck(short value) {
        try {
            Packet packet = this.newPacket((byte) 18);
            packet.getStream().writeShort(value);
            this.connection.send(packet);
            packet.recycle();
        } catch (IOException ignored) {
        }
    }

    /**
     * Sends a single-short command with opcode 0x17.
     *
     * @param value value to transmit as a short
     */
    public final void sendIntCommand(int value) {
        Packet packet = this.newPacket((byte) 23);
        try {
            packet.getStream().writeShort(value);
            this.connection.send(packet);
            packet.recycle();
        } catch (IOException ignored) {
        }
    }

    /**
     * Sends a packet containing a single short with opcode 0xEA.
     * The packet is sent even if writing failed and is not recycled.
     *
     * @param value the 16-bit value to send
     */
    public final void sendShortRequest(short value) {
        // Unlike most senders here, this packet is sent even if the write failed and is never
        // recycled.
        Packet packet = this.newPacket((byte) 234);
        try {
            packet.getStream().writeShort(value);
        } catch (IOException ignored) {
        }
        this.connection.send(packet);
    }

    /**
     * Sends the login packet (opcode 0x01) and resets the related state.
     *
     * <p>The packet contains the three given strings, the scale byte,
     * three client strings, a zero byte and the image group byte.
     */
    public final void sendLogin(String playerName, String password, String password2) {
        // Body order is three credential strings, scale byte, version, platform, device, a zero
        // byte, then the image group byte; the receiver parses by position, so none may be
        // reordered.
        Packet packet = this.newPacket((byte) 1);

        try {
            // ---------- credential block ----------
            packet.getStream().writeUTF(playerName);
            packet.getStream().writeUTF(password);
            packet.getStream().writeUTF(password2);

            // ---------- numeric block ----------
            packet.getStream().writeByte(ScaledGraphics.scale);
            // trim() returns a new string that is dropped here, so the version is sent exactly as
            // stored, spaces included.
            GameMidlet.clientVersion.trim();
            packet.getStream().writeUTF(GameMidlet.clientVersion);
            packet.getStream().writeUTF(GameMidlet.clientPlatform);
            packet.getStream().writeUTF(GameMidlet.clientDevice);
            packet.getStream().writeByte(0);                           // pad
            packet.getStream().writeByte(PacketHandler.imageGroup);

            this.connection.send(packet);
            packet.recycle();

            // ---------- reset related state ----------
            GameScreen2.player.reset();
            code.main.Game.mainCanvas.pendingObject = null;
            GameScreen2.canContinue = false;
            GameScreen2.canRetry = false;
            GameScreen2.deadline = 0L;

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends opcode 0xFF carrying the scale byte.
     * The packet is sent even if writing failed.
     */
    public final void sendSync() {
        // Opcode -1 is 0xFF on the wire; like sendTripleCommand, it sends even when the scale byte
        // could not be written.
        Packet packet = this.newPacket((byte) -1);
        try {
            packet.getStream().writeByte(ScaledGraphics.scale);
        } catch (Exception ignored) {
        }
        this.connection.send(packet);
        packet.recycle();
    }

    /**
     * Sends a single short (opcode 0x07).
     *
     * @param slot value to send
     */
    public final void sendSelect(short slot) {
        Packet packet = this.newPacket((byte) 7);
        try {
            packet.getStream().writeShort(slot);
            this.connection.send(packet);
            packet.recycle();
        } catch (Exception ignored) {
        }
    }

    /**
     * Sends opcode 0xCC with a short, only while the connection is up.
     *
     * @param action action ID
     */
    public final void sendIntAction(int action) {
        // Checks the Connection2 singleton for liveness but sends through this.connection, so both
        // must refer to the same link for the check to mean anything.
        if (Connection2.getInstance().isConnected()) {
            // Built directly rather than through newPacket and never recycled after sending.
            Packet packet = new Packet((byte) -52);   // 0xCC
            try {
                packet.getStream().writeShort(action);
                this.connection.send(packet);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Sends opcode 0xE2: a short followed by two bytes.
     */
    public final void sendAction30(short stat, byte cap, byte by) {
        Packet packet = this.newPacket((byte) -30);
        try {
            packet.getStream().writeShort(stat);
            packet.getStream().writeByte(cap);
            packet.getStream().writeByte(by);
            this.connection.send(packet);
            packet.recycle();
        } catch (Exception ignored) {
        }
    }

    /**
     * Sends opcode 0xE0: a short followed by two bytes.
     */
    public final void sendAction32(short stat, byte cap, byte by) {
        Packet packet = this.newPacket((byte) -32);
        try {
            packet.getStream().writeShort(stat);
            packet.getStream().writeByte(cap);
            packet.getStream().writeByte(by);
            this.connection.send(packet);
            packet.recycle();
        } catch (Exception ignored) {
        }
    }

    /**
     * Sends a UTF-formatted string packet with opcode 0x47.
     *
     * @param text string payload
     */
    public final void sendText(String text) {
        Packet packet = this.newPacket((byte) 71);
        try {
            packet.getStream().writeUTF(text);
            this.connection.send(packet);
            packet.recycle();
        } catch (Exception ignored) {
        }
    }

    /**
     * Sends a single-byte command with opcode 0x59.
     *
     * @param value byte payload
     */
    public final void sendByteCommand(int value) {
        Packet packet = this.newPacket((byte) 89);
        try {
            packet.getStream().writeByte(value);
            this.connection.send(packet);
            packet.recycle();
        } catch (Exception ignored) {
        }
    }


    /**
     * Sends opcode 0xB8: two bytes followed by a short.
     *
     * @param type   first byte
     * @param id     second byte
     * @param amount short value
     */
    public final void sendBuy(int type, int id, int amount) {
        Packet packet = this.newPacket((byte) -72);
        try {
            packet.getStream().writeByte(type);
            packet.getStream().writeByte(id);
            packet.getStream().writeShort(amount);
            this.connection.send(packet);
            packet.recycle();
        } catch (Exception ignored) {
        }
    }

    /**
     * Sends a two-field packet with opcode 0x65.
     *
     * @param ignoredFlag byte written first
     * @param text        UTF string argument
     */
    public final void sendNamedText(byte ignoredFlag, String text) {
        Packet packet = this.newPacket((byte) 101);
        try {
            packet.getStream().writeByte(ignoredFlag);
            packet.getStream().writeUTF(text);
            this.connection.send(packet);
            packet.recycle();
        } catch (Exception ignored) {
        }
    }

    /**
     * Sends opcode-0x31 packet with a single byte.
     *
     * @param value byte payload
     */
    public final void sendFlag(byte value) {
        Packet packet = this.newPacket((byte) 49);
        try {
            packet.getStream().writeByte(value);
            this.connection.send(packet);
            packet.recycle();
        } catch (Exception ignored) {
        }
    }

    /**
     * Sends a four-field compound packet (opcode 0x32).
     *
     * @param ignoredFlag byte written first
     * @param text        UTF string payload
     * @param firstByte   byte value
     * @param shortVal    short value
     */
    public final void sendNamedItem(byte ignoredFlag, String text, byte firstByte, short shortVal) {
        // Shares opcode 50 (0x32) with sendItemUse but with a different body, so the receiver must
        // tell the two apart by content.
        Packet packet = this.newPacket((byte) 50);
        try {
            packet.getStream().writeByte(ignoredFlag);
            packet.getStream().writeUTF(text);
            packet.getStream().writeByte(firstByte);
            packet.getStream().writeShort(shortVal);
            this.connection.send(packet);
            packet.recycle();
        } catch (Exception ignored) {
        }
    }

    /**
     * Sends a choice packet with opcode 0x30.
     *
     * @param type   choice category (see switch)
     * @param val1   short param (used for types 1 or 3)
     * @param val2   short param (used for type 2)
     * @param text   UTF string (used for type 2)
     */
    public final void sendChoice(byte type, short val1, short val2, String text) {
        try {
            Packet packet = this.newPacket((byte) 48);
            // The type byte decides the body: 0 sends nothing more, 1 and 3 add val1, 2 adds val2
            // and text; any other type sends the type byte alone.
            packet.getStream().writeByte(type);

            switch (type) {
                case 0:
                    break;
                case 1:
                    packet.getStream().writeShort(val1);
                    break;
                case 2:
                    packet.getStream().writeShort(val2);
                    packet.getStream().writeUTF(text);
                    break;
                case 3:
                    packet.getStream().writeShort(val1);
            }

            this.connection.send(packet);
            packet.recycle();
        } catch (Exception ignored) {
        }
    }

    /**
     * Sends a two-field packet (opcode 0x36).
     *
     * @param val1 byte (raw write)
     * @param val2 short value
     */
    public final void sendBytePair(byte val1, short val2) {
        try {
            Packet packet = this.newPacket((byte) 54);
            // write(int) puts out the low 8 bits, the same bytes writeByte would give for this
            // value.
            packet.getStream().write(val1);
            packet.getStream().writeShort(val2);
            this.connection.send(packet);
            packet.recycle();
        } catch (Exception ignored) {
        }
    }

    /**
     * Sends opcode 0x83: a byte, a short, the scale byte and a zero byte.
     *
     * @param a byte value
     * @param b short value
     */
    public final void sendPairRequest(int a, int b) {
        Packet packet = this.newPacket((byte) -125);
        try {
            packet.getStream().writeByte(a);
            packet.getStream().writeShort(b);
            packet.getStream().writeByte(ScaledGraphics.scale);
            packet.getStream().writeByte(0);               // padding
            this.connection.send(packet);
            packet.recycle();
        } catch (Exception ignored) {
        }
    }

    /**
     * Sends a packet with opcode 0x42: the byte 2, a short and a UTF string.
     *
     * @param flag ignored flag
     * @param val  UTF string
     * @param num  short value
     */
    public final void sendNamedShort(byte flag, String val, short num) {
        // The first byte is always 2 whatever flag holds, and the short comes before the string.
        Packet packet = this.newPacket((byte) 66);
        try {
            packet.getStream().writeByte(2);
            packet.getStream().writeShort(num);
            packet.getStream().writeUTF(val);
            this.connection.send(packet);
            packet.recycle();
        } catch (Exception ignored) {
        }
    }

    /**
     * Sends a packet with opcode 0x42 comprised of two bytes.
     *
     * @param flag second byte
     * @param num  first byte
     */
    public final void sendByteInt(byte flag, int num) {
        // Same opcode 0x42 as sendNamedShort; num goes first and flag second, the reverse of the
        // parameter order.
        Packet packet = this.newPacket((byte) 66);
        try {
            packet.getStream().writeByte(num);
            packet.getStream().writeByte(flag);
            this.connection.send(packet);
            packet.recycle();
        } catch (Exception ignored) {
        }
    }

    /**
     * Sends the current quick-slot list (opcode 0x03); empty slots are sent as -1.
     */
    public final void sendUnitList() {
        Packet packet = this.newPacket((byte) 3);
        try {
            // The count byte is the full array length, empty slots included, so the receiver
            // always gets one byte per slot; ids above 127 or lengths above 255 lose their high
            // bits.
            int length = Slot.quickSlots.length;
            packet.getStream().writeByte(length);

            for (int i = 0; i < length; ++i) {
                QuickSlot slot = Slot.quickSlots[i];
                if (slot == null) {
                    // -1 goes out as 0xFF and marks an empty slot.
                    packet.getStream().writeByte(-1);
                } else {
                    packet.getStream().writeByte(slot.id);
                }
            }

            this.connection.send(packet);
            packet.recycle();
        } catch (Exception ignored) {
        }
    }

    /**
     * Sends an empty packet with opcode 0x0F.
     */
    public final void sendPing() {
        Packet packet = this.newPacket((byte) 15);
        try {
            this.connection.send(packet);
            packet.recycle();
        } catch (Exception ignored) {
        }
    }

    /**
     * Sends the list with counts (opcode 0x44); null entries are skipped.
     *
     * @param list  collection of <code>Entity</code> items
     * @param counts parallel array of counts
     */
    public final void sendInventory(ObjectList list, int[] counts) {
        Packet packet = this.newPacket((byte) 68);
        try {
            int size = list.size();
            // The count byte leaves out null entries, which add no bytes, so it matches the
            // entries written; counts must be at least as long as the list.
            int present = 0;
            for (int i = 0; i < size; i++) {
                if (list.get(i) != null) {
                    present++;
                }
            }
            packet.getStream().writeByte(present);

            for (int i = 0; i < size; i++) {
                Entity ch = (Entity) list.get(i);
                if (ch != null) {
                    packet.getStream().writeShort(ch.layer);
                    packet.getStream().writeByte(counts[i]);
                }
            }
            this.connection.send(packet);
            packet.recycle();
        } catch (Exception ignored) {
        }
    }

    /**
     * Sends a packet with opcode 0x46.
     *
     * @param mode mode byte
     * @param count entity whose id is written for modes 1 and 2
     * @param list entities whose ids mode 2 writes; null entries are skipped
     */
    public final void sendTrade(int mode, Entity count, ObjectList list) {
        Packet packet = this.newPacket((byte) 70);
        try {
            packet.getStream().writeByte(mode);

            // Mode 1 writes the entity id only; mode 2 adds the list; other modes send the mode
            // byte alone.
            switch (mode) {
                case 1:
                    packet.getStream().writeShort(count.layer);
                    break;
                case 2:
                    packet.getStream().writeShort(count.layer);
                    int length = list.size();
                    int present = 0;
                    for (int i = 0; i < length; i++) {
                        if (list.get(i) != null) {
                            present++;
                        }
                    }
                    packet.getStream().writeByte(present);

                    for (int i = 0; i < length; i++) {
                        Entity ch = (Entity) list.get(i);
                        if (ch != null) {
                            packet.getStream().writeShort(ch.layer);
                        }
                    }
            }

            this.connection.send(packet);
            packet.recycle();
        } catch (Exception ignored) {
        }
    }

    /**
     * Sends a “list of targets” packet (opcode 0x46, mode 2).
     *
     * @param writeByte1 unused
     * @param count    entity whose id is written first
     * @param targets  array of <code>Entity</code> targets; null entries are skipped
     */
    public final void sendTargets(int writeByte1, Entity count, Entity[] targets) {
        Packet packet = this.newPacket((byte) 70);
        try {
            // Writes mode 2 of opcode 0x46 itself; writeByte1 is not used.
            packet.getStream().writeByte(2);
            packet.getStream().writeShort(count.layer);
            int length = 0;
            for (int i = 0; i < targets.length; i++) {
                if (targets[i] != null) {
                    length++;
                }
            }
            // Length counts only the non-null targets, since null targets write nothing.
            packet.getStream().writeByte(length);

            for (int i = 0; i < targets.length; i++) {
                if (targets[i] != null) {
                    packet.getStream().writeShort(targets[i].layer);
                }
            }

            this.connection.send(packet);
            packet.recycle();
        } catch (Exception ignored) {
        }
    }

    public static void cinitclone() {
    }

    /**
     * Drops the singleton so the next getInstance() builds a new one with no connection set.
     */
    public static void clears() {
        __instance = null;
    }
}
