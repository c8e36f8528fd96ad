/*
 * Builds and sends outgoing network messages through one lazily created shared instance. Each send
 * method makes a Packet tagged with a fixed opcode byte, writes its fields to the packet's output
 * in a fixed order, passes it to connection.send and in most cases closes it afterwards. The
 * connection field must be assigned before any send method is called, and nothing in this class
 * assigns it. Most methods catch write or send exceptions and discard them, so the caller gets no
 * signal that a message failed.
 */
package game3;

import game.code.main.GameMidlet;
import game.code.main.MainCanvas;

import java.io.IOException;

public final class PacketSender extends NetHandler {

   public Connection2 connection;
   /**
    * Created on the first getInstance call and dropped by clears. The next getInstance then builds
    * a new sender whose connection is unset.
    */
   private static PacketSender instance;


   public static void cinitclone() {
   }

   static {
      Static.regClass(38);
      cinitclone();
   }

   public static PacketSender getInstance() {
      return instance != null?instance:(instance = new PacketSender());
   }

   /**
    * Used by every sender here except sendShortIfConnected, which constructs its Packet directly.
    */
   public static Packet newPacket(byte opcode) {
      return new Packet(opcode);
   }

   /**
    * Payload order differs from the parameter order: y short, direction byte, x short, targetId
    * byte, then skill short, 8 bytes in all. Only IOException is caught, so other exceptions, such
    * as one from a null connection, reach the caller.
    */
   public final void sendUnitMove(int x, int y, int direction, int targetId, int skill) {
      Packet packet = newPacket((byte) 24);
      try {
         packet.getOutput().writeShort(y);
         packet.getOutput().writeByte(direction);
         packet.getOutput().writeShort(x);
         packet.getOutput().writeByte(targetId);
         packet.getOutput().writeShort(skill);
         this.connection.send(packet);
         packet.close();
      } catch (IOException e) {
         ;
      }
   }

   /**
    * Opcode 29 carries a leading 0 byte before the value.
    */
   public final void sendServerShort(short value) {
      Packet packet = newPacket((byte) 29);
      try {
         packet.getOutput().writeByte(0);
         packet.getOutput().writeShort(value);
         this.connection.send(packet);
         packet.close();
      } catch (IOException e) {
         ;
      }
   }

   /**
    * Writes par2 as a byte first and then par1 as a short, the reverse of the parameter order.
    * Opcode 50 is shared with sendByteStringBytesShort, which uses a longer layout.
    */
   public final void sendByteShortValue(int par1, byte par2) {
      Packet packet = newPacket((byte) 50);

      try {
         packet.getOutput().writeByte(par2);
         packet.getOutput().writeShort(par1);
         this.connection.send(packet);
         packet.close();
      } catch (Exception e) {
         ;
      }

   }

   /**
    * The parameter named opcode is only the first payload byte; the packet's own opcode is always
    * 28.
    */
   public final void sendByteShort(byte opcode, short target) {
      Packet packet = newPacket((byte) 28);
      try {
         packet.getOutput().writeByte(opcode);
         packet.getOutput().writeShort(target);
         this.connection.send(packet);
         packet.close();
      } catch (IOException e) {
         ;
      }
   }

   /**
    * The send and close sit outside the try, so the packet goes out with whatever fields were
    * written before any write threw.
    */
   public final void sendTripleShort(int opcode, int ability, int target) {
      Packet packet = newPacket((byte) 52);

      try {
         packet.getOutput().writeByte(opcode);
         packet.getOutput().writeShort(ability);
         packet.getOutput().writeShort(target);
      } catch (Exception e) {
         ;
      }

      this.connection.send(packet);
      packet.close();
   }

   /**
    * The packet is created inside the try, so a failure anywhere drops the whole message.
    */
   public final void sendSingleShort(short value) {
      try {
         Packet packet = newPacket((byte) 18);
         packet.getOutput().writeShort(value);
         this.connection.send(packet);
         packet.close();
      } catch (IOException e) {
         ;
      }
   }

   public final void sendShortId(int id) {
      Packet packet = newPacket((byte) 23);
      try {
         packet.getOutput().writeShort(id);
         this.connection.send(packet);
         packet.close();
      } catch (IOException e) {
         ;
      }

   }

   /**
    * Opcode -22 is sent outside the try, so the packet goes out even if writing the value fails.
    */
   public final void sendShortNoReply(short value) {
      Packet packet = newPacket((byte) -22);
      try {
         packet.getOutput().writeShort(value);
      } catch (IOException e) {
         ;
      }
      this.connection.send(packet);

   }

   /**
    * Field order: name, password, altPassword, scale byte, loginName, loginKey, loginToken, a 0
    * byte, then client type. Session state is reset only after the packet has been sent without an
    * exception: the player session is cleared, the main menu exit action is set to null, both
    * session flags become false and the start time becomes 0. If an IOException occurs, the stack
    * trace is printed and the session state is left unchanged.
    */
   public final void sendLogin(String name, String password, String altPassword) {
      Packet packet = newPacket((byte) 1);
      try {
         packet.getOutput().writeUTF(name);
         packet.getOutput().writeUTF(password);
         packet.getOutput().writeUTF(altPassword);
         packet.getOutput().writeByte(Graphics2.scale);
         GameMidlet.loginName.trim();
         packet.getOutput().writeUTF(GameMidlet.loginName);
         packet.getOutput().writeUTF(GameMidlet.loginKey);
         packet.getOutput().writeUTF(GameMidlet.loginToken);
         packet.getOutput().writeByte(0);
         packet.getOutput().writeByte(ClientConfig.clientType);
         this.connection.send(packet);
         packet.close();
         GameState.player.clearSession();
         MainCanvas.mainMenu.exitAction = null;
         GameState.sessionStarted = false;
         GameState.sessionLoaded = false;
         GameState.sessionStartTime = 0L;
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   /**
    * Opcode -1 carries only the scale byte and is sent even if that write throws.
    */
   public final void sendFlagByte() {
      Packet packet = newPacket((byte) -1);
      try {
         packet.getOutput().writeByte(Graphics2.scale);
      } catch (Exception e) {
         ;
      }
      this.connection.send(packet);
      packet.close();
   }

   public final void sendShortCode7(short value) {
      Packet packet = newPacket((byte) 7);

      try {
         packet.getOutput().writeShort(value);
         this.connection.send(packet);
         packet.close();
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Connection state is checked on Connection2.getInstance(), but the packet goes through
    * this.connection. When the check fails, nothing is built or sent.
    */
   public final void sendShortIfConnected(int value) {
      if(Connection2.getInstance().isConnected()) {
         Packet packet = new Packet((byte) -52);

         try {
            packet.getOutput().writeShort(value);
            this.connection.send(packet);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   /**
    * Same layout as sendShortBytes32: one short and then two bytes. Only the opcode differs, -30
    * here and -32 there.
    */
   public final void sendShortBytes30(short shortVal, byte byteVal1, byte byteVal2) {
      Packet packet = newPacket((byte) -30);

      try {
         packet.getOutput().writeShort(shortVal);
         packet.getOutput().writeByte(byteVal1);
         packet.getOutput().writeByte(byteVal2);
         this.connection.send(packet);
         packet.close();
      } catch (Exception e) {
         ;
      }

   }

   public final void sendShortBytes32(short shortVal, byte byteVal1, byte byteVal2) {
      Packet packet = newPacket((byte) -32);

      try {
         packet.getOutput().writeShort(shortVal);
         packet.getOutput().writeByte(byteVal1);
         packet.getOutput().writeByte(byteVal2);
         this.connection.send(packet);
         packet.close();
      } catch (Exception e) {
         ;
      }

   }

   public final void sendString(String str) {
      Packet packet = newPacket((byte) 71);

      try {
         packet.getOutput().writeUTF(str);
         this.connection.send(packet);
         packet.close();
      } catch (Exception e) {
         ;
      }

   }

   public final void sendByteValue89(int value) {
      Packet packet = newPacket((byte) 89);

      try {
         packet.getOutput().writeByte(value);
         this.connection.send(packet);
         packet.close();
      } catch (Exception e) {
         ;
      }

   }

   public final void sendBytesShort(int byteVal1, int byteVal2, int shortVal) {
      Packet packet = newPacket((byte) -72);

      try {
         packet.getOutput().writeByte(byteVal1);
         packet.getOutput().writeByte(byteVal2);
         packet.getOutput().writeShort(shortVal);
         this.connection.send(packet);
         packet.close();
      } catch (Exception e) {
         ;
      }

   }

   public final void sendByteString(byte flag, String str) {
      Packet packet = newPacket((byte) 101);

      try {
         packet.getOutput().writeByte(flag);
         packet.getOutput().writeUTF(str);
         this.connection.send(packet);
         packet.close();
      } catch (Exception e) {
         ;
      }

   }

   public final void sendByteCode49(byte code) {
      Packet packet = newPacket((byte) 49);

      try {
         packet.getOutput().writeByte(code);
         this.connection.send(packet);
         packet.close();
      } catch (Exception e) {
         ;
      }

   }

   public final void sendByteStringBytesShort(byte flag, String name, byte slot, short itemId) {
      Packet packet = newPacket((byte) 50);

      try {
         packet.getOutput().writeByte(flag);
         packet.getOutput().writeUTF(name);
         packet.getOutput().writeByte(slot);
         packet.getOutput().writeShort(itemId);
         this.connection.send(packet);
         packet.close();
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Opcode 48 always starts with the mode byte, followed by: nothing for mode 0 or any unlisted
    * mode, shortVal for modes 1 and 3, and shortVal2 plus name for mode 2. For example, mode 1
    * gives a 3-byte payload.
    */
   public final void sendOptionalPayload(byte mode, short shortVal, short shortVal2, String name) {
      try {
         Packet packet = newPacket((byte) 48);
         packet.getOutput().writeByte(mode);
         switch(mode) {
         case 0:
         default:
            break;
         case 1:
            packet.getOutput().writeShort(shortVal);
            break;
         case 2:
            packet.getOutput().writeShort(shortVal2);
            packet.getOutput().writeUTF(name);
            break;
         case 3:
            packet.getOutput().writeShort(shortVal);
         }

         this.connection.send(packet);
         packet.close();
      } catch (Exception e) {
         ;
      }

   }

   public final void sendByteShortCode54(byte code, short value) {
      try {
         Packet packet = newPacket((byte) 54);
         // write with an int argument emits a single byte, the same as writeByte.
         packet.getOutput().write(code);
         packet.getOutput().writeShort(value);
         this.connection.send(packet);
         packet.close();
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Field order: type byte, value short, scale byte, then a fixed 0 byte.
    */
   public final void sendByteShortPair(int type, int value) {
      Packet packet = newPacket((byte) -125);

      try {
         packet.getOutput().writeByte(type);
         packet.getOutput().writeShort(value);
         packet.getOutput().writeByte(Graphics2.scale);
         packet.getOutput().writeByte(0);
         this.connection.send(packet);
         packet.close();
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Opcode 66 payload here is the fixed byte 2, then shortVal, then name. sendByteInt uses the
    * same opcode with two bytes instead.
    */
   public final void sendStringShort(byte stringVal, String name, short shortVal) {
      Packet packet = newPacket((byte) 66);

      try {
         packet.getOutput().writeByte(2);
         packet.getOutput().writeShort(shortVal);
         packet.getOutput().writeUTF(name);
         this.connection.send(packet);
         packet.close();
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Writes byteVal2 first and byteVal1 second, the reverse of the parameter order.
    */
   public final void sendByteInt(byte byteVal1, int byteVal2) {
      Packet packet = newPacket((byte) 66);

      try {
         packet.getOutput().writeByte(byteVal2);
         packet.getOutput().writeByte(byteVal1);
         this.connection.send(packet);
         packet.close();
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Writes the slot count as one byte, then one byte per action slot: -1 for an empty slot,
    * otherwise its skillIndex. For example, slots {skill 4, empty, skill 7} produce 3, 4, -1, 7.
    */
   public final void sendItemList() {
      Packet packet = newPacket((byte) 3);

      try {
         int count = Player2.actionSlots.length;
         packet.getOutput().writeByte(count);

         for(int i = 0; i < count; ++i) {
            ActionSlot item;
            if((item = Player2.actionSlots[i]) == null) {
               packet.getOutput().writeByte(-1);
            } else {
               packet.getOutput().writeByte(item.skillIndex);
            }
         }

         this.connection.send(packet);
         packet.close();
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Opcode 15 carries no payload.
    */
   public final void sendEmpty() {
      Packet packet = newPacket((byte) 15);

      try {
         this.connection.send(packet);
         packet.close();
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Makes two passes over the list: the first counts non-null entries so the count byte can come
    * before them, and the second writes each entry's depth short followed by counts[i]. Counts are
    * indexed by list position, so null entries skip their count. For example, list {A, null, B}
    * with counts {5, 9, 2} produces 2, A.depth, 5, B.depth, 2. If counts is shorter than the list,
    * the exception is caught and nothing is sent.
    */
   public final void sendItemCounts(ObjectList itemList, int[] counts) {
      Packet packet = newPacket((byte) 68);

      try {
         int count = itemList.size();
         int present = 0;
         for(int i = 0; i < count; ++i) {
            if(itemList.get(i) != null) {
               ++present;
            }
         }
         packet.getOutput().writeByte(present);

         for(int i = 0; i < count; ++i) {
            Item item;
            if((item = (Item) itemList.get(i)) != null) {
               packet.getOutput().writeShort(item.depth);
               packet.getOutput().writeByte(counts[i]);
            }
         }

         this.connection.send(packet);
         packet.close();
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Type 1 adds the primary depth. Type 2 adds the primary depth, a count of non-null extra items
    * and then their depths. Any other type sends only the type byte. For types 1 and 2, a null
    * primary throws before sending, and the exception is discarded.
    */
   public final void sendSlotChange(int slotType, Item primary, ObjectList extra) {
      Packet packet = newPacket((byte) 70);

      try {
         packet.getOutput().writeByte(slotType);
         switch(slotType) {
         case 1:
            packet.getOutput().writeShort(primary.depth);
            break;
         case 2:
            packet.getOutput().writeShort(primary.depth);
            int count = extra.size();
            int present = 0;
            for(int i = 0; i < count; ++i) {
               if(extra.get(i) != null) {
                  ++present;
               }
            }
            packet.getOutput().writeByte(present);

            for(int i = 0; i < count; ++i) {
               Item item;
               if((item = (Item) extra.get(i)) != null) {
                  packet.getOutput().writeShort(item.depth);
               }
            }
         default:
         }

         this.connection.send(packet);
         packet.close();
      } catch (Exception e) {
         ;
      }

   }

   public final void sendSlotArray(int slotType, Item primaryItem, Item[] items) {
      Packet packet = newPacket((byte) 70);

      try {
         // Always writes the type-2 layout of opcode 70: type 2, the primary item's depth, a count
         // byte of the non-null items, then one depth short per non-null item.
         packet.getOutput().writeByte(2);
         // primaryItem must be non-null; otherwise the exception is caught and no packet is sent.
         packet.getOutput().writeShort(primaryItem.depth);
         int count = 0;
         for(int i = 0; i < items.length; ++i) {
            if(items[i] != null) {
               ++count;
            }
         }
         packet.getOutput().writeByte(count);

         for(int i = 0; i < items.length; ++i) {
            if(items[i] != null) {
               packet.getOutput().writeShort(items[i].depth);
            }
         }

         this.connection.send(packet);
         packet.close();
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Drops the shared instance; the next getInstance call creates a fresh one.
    */
   public static void clears() {
      instance = null;
   }

}
