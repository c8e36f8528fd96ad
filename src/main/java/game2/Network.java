/*
 * Builds and sends client-to-server messages over one shared connection. Each send method creates
 * a Packet tagged with a one-byte type, writes its fields in a fixed order through the packet's
 * output, passes it to connection.send and usually closes it. The class is a lazily created
 * singleton. Its connection field must be assigned before any send method runs, because every one
 * of them calls it directly. Write errors are dropped silently, except in sendLogin and
 * sendShortFlag, which print the stack trace. sendLogin also resets shared game state after a
 * successful send.
 */
package game2;

import game2.code.main.GameMain;
import game2.code.main.GameMidlet;

import java.io.IOException;

public final class Network extends NetHandler {

   /**
    * The connection to the server.
    */
   public Connection2 connection;

   /**
    * Created on the first getInstance call and set back to null by clears.
    */
   private static Network instance;

   static {
      Static.regClass(38);
      cinitclone();
   }

   /**
    * Return the singleton instance.
    */
   public static Network getInstance() {
      if (instance == null) {
         instance = new Network();
      }
      return instance;
   }

   /**
    * Returns a new {@link Packet} of the given type.
    */
   public static Packet createPacket(byte type) {
      return new Packet(type);
   }

   /**
    * Only IOException is caught here, so a null connection reaches the caller as a
    * NullPointerException. The wire order differs from the parameter order: posX as a short, posY
    * as a byte, unitIndex as a short, direction as a byte, then target as a short, seven bytes in
    * all. writeByte keeps only the low 8 bits, so a posY of 300 goes out as 44.
    */
   public final void sendUnitMove(int unitIndex, int posX, int posY,
                                  int direction, int target) {
      Packet packet = createPacket((byte) 0x18);
      try {
         packet.openOutput().writeShort(posX);
         packet.openOutput().writeByte(posY);
         packet.openOutput().writeShort(unitIndex);
         packet.openOutput().writeByte(direction);
         packet.openOutput().writeShort(target);
         connection.send(packet);
         packet.close();
      }
      catch (IOException ignored) {
      }
   }

   /**
    * The payload is three bytes: a fixed zero byte, then targetId as a short.
    */
   public final void sendTargetSelect(short targetId) {
      Packet packet = createPacket((byte) 0x1D);
      try {
         packet.openOutput().writeByte(0);
         packet.openOutput().writeShort(targetId);
         connection.send(packet);
         packet.close();
      }
      catch (IOException ignored) {
      }
   }

   /**
    * targetSlot is written before count, the reverse of the parameter order. Because Exception is
    * caught, a null connection is swallowed here too.
    */
   public final void sendItemUse(int count, byte targetSlot) {
      Packet packet = createPacket((byte) 0x32);
      try {
         packet.openOutput().writeByte(targetSlot);
         packet.openOutput().writeShort(count);
         connection.send(packet);
         packet.close();
      }
      catch (Exception ignored) {
      }
   }

   /**
    * Three-byte payload: the action byte followed by value as a short.
    */
   public final void sendActionCode(byte action, short value) {
      Packet packet = createPacket((byte) 0x1C);
      try {
         packet.openOutput().writeByte(action);
         packet.openOutput().writeShort(value);
         connection.send(packet);
         packet.close();
      }
      catch (IOException ignored) {
      }
   }

   /**
    * The send and close come after the try, so the packet still goes out if a write fails. It then
    * carries only the fields written before the failure.
    */
   public final void sendTripleValue(int targetId, int unitId, int x) {
      Packet packet = createPacket((byte) 0x34);
      try {
         packet.openOutput().writeByte(targetId);
         packet.openOutput().writeShort(unitId);
         packet.openOutput().writeShort(x);
      }
      catch (Exception ignored) {
      }
      connection.send(packet);
      packet.close();
   }

   /**
    * The payload is the short value alone, two bytes.
    */
   public final void sendShortOp(short value) {
      try {
         Packet packet2;
         (packet2 = createPacket((byte) 0x12)).openOutput().writeShort(value);
         connection.send(packet2);
         packet2.close();
      }
      catch (IOException ignored) {
      }
   }

   /**
    * Only the low 16 bits of i are written, so 70000 goes out as 4464.
    */
   public final void sendIdRequest(int i) {
      Packet packet2 = createPacket((byte) 0x17);
      try {
         packet2.openOutput().writeShort(i);
         connection.send(packet2);
         packet2.close();
      }
      catch (IOException ignored) {
      }
   }

   /**
    * The type is -22 as a signed byte. The send sits outside the try, so a failed write still
    * sends the packet.
    */
   public final void sendShortNotify(short value) {
      Packet packet = createPacket((byte) -22);
      try {
         packet.openOutput().writeShort(value);
      }
      catch (IOException ignored) {
      }
      connection.send(packet);
   }

   /**
    * Fields go out in this order: user, password, server, the scale byte, client version,
    * platform, ref, a zero byte and the zone index. Each string is written with writeUTF's
    * two-byte length prefix. After the send, the player is cleared, any pending menu is dropped,
    * and the loading, waiting and deadline state is reset. A write that throws skips all of those
    * resets.
    */
   public final void sendLogin(String user, String password, String server) {
      Packet packet2 = createPacket((byte) 0x01);
      try {
         packet2.openOutput().writeUTF(user);
         packet2.openOutput().writeUTF(password);
         packet2.openOutput().writeUTF(server);
         packet2.openOutput().writeByte(Graphics2.scale);
         GameMidlet.clientVersion.trim();
         packet2.openOutput().writeUTF(GameMidlet.clientVersion);
         packet2.openOutput().writeUTF(GameMidlet.clientPlatform);
         packet2.openOutput().writeUTF(GameMidlet.clientRef);
         packet2.openOutput().writeByte(0);
         packet2.openOutput().writeByte(ClientConfig.zoneIndex);
         connection.send(packet2);
         packet2.close();
         GameState.player.clear();
         GameMain.GameScreen.pendingMenu = null;
         GameState.isLoading = false;
         GameState.isWaiting = false;
         GameState.deadline = 0L;
      }
      catch (IOException ioException) {
         ioException.printStackTrace();
      }
   }

   /**
    * The payload is the current scale byte. The send and close run after the try, so a heartbeat
    * goes out even if that write fails.
    */
   public final void sendHeartbeat() {
      Packet packet = createPacket((byte) -1);
      try {
         packet.openOutput().writeByte(Graphics2.scale);
      }
      catch (Exception ignored) {
      }
      connection.send(packet);
      packet.close();
   }

   public final void sendShortRequest(short slotNumber) {
      Packet packet = createPacket((byte) 7);
      try {
         packet.openOutput().writeShort(slotNumber);
         connection.send(packet);
         packet.close();
      }
      catch (Exception ignored) {
      }
   }

   /**
    * The packet is sent only while Connection2.getInstance() reports open, but the send itself
    * goes through the connection field. The cast turns 204 into -52.
    */
   public final void sendShortFlag(int value) {
      if (Connection2.getInstance().isOpen()) {
         Packet packet = new Packet((byte) 204);
         try {
            packet.openOutput().writeShort(value);
            connection.send(packet);
         }
         catch (Exception e) {
            e.printStackTrace();
         }
      }
   }

   /**
    * Four-byte payload: id as a short, then first and second as single bytes. sendTwoBytesAlt uses
    * the same layout under another type byte.
    */
   public final void sendTwoBytes(short id, byte first, byte second) {
      Packet packet = createPacket((byte) -30);
      try {
         packet.openOutput().writeShort(id);
         packet.openOutput().writeByte(first);
         packet.openOutput().writeByte(second);
         connection.send(packet);
         packet.close();
      }
      catch (Exception ignored) {
      }
   }

   /**
    * Same layout as sendTwoBytes: id, first and second. Only the packet type differs.
    */
   public final void sendTwoBytesAlt(short id, byte first, byte second) {
      Packet packet = createPacket((byte) -32);
      try {
         packet.openOutput().writeShort(id);
         packet.openOutput().writeByte(first);
         packet.openOutput().writeByte(second);
         connection.send(packet);
         packet.close();
      }
      catch (Exception ignored) {
      }
   }

   /**
    * writeUTF puts a two-byte length before the text, so a message encoding to more than 65535
    * bytes throws. In that case nothing is sent.
    */
   public final void sendChat(String msg) {
      Packet packet = createPacket((byte) 71);
      try {
         packet.openOutput().writeUTF(msg);
         connection.send(packet);
         packet.close();
      }
      catch (Exception ignored) {
      }
   }

   /**
    * Only the low 8 bits of type are written.
    */
   public final void sendByteRequest(int type) {
      Packet packet = createPacket((byte) 0x59);
      try {
         packet.openOutput().writeByte(type);
         connection.send(packet);
         packet.close();
      }
      catch (Exception ignored) {
      }
   }

   /**
    * Four-byte payload: first and second as bytes, then value as a short.
    */
   public final void sendBytesShort(int first, int second, int value) {
      Packet packet = createPacket((byte) -72);
      try {
         packet.openOutput().writeByte(first);
         packet.openOutput().writeByte(second);
         packet.openOutput().writeShort(value);
         connection.send(packet);
         packet.close();
      }
      catch (Exception ignored) {
      }
   }

   /**
    * The mode byte is followed by value as a length-prefixed string.
    */
   public final void sendByteString(byte mode, String value) {
      Packet packet = createPacket((byte) 101);
      try {
         packet.openOutput().writeByte(mode);
         packet.openOutput().writeUTF(value);
         connection.send(packet);
         packet.close();
      }
      catch (Exception ignored) {
      }
   }

   public final void sendByteOp(byte value) {
      Packet packet2 = createPacket((byte) 49);
      try {
         packet2.openOutput().writeByte(value);
         connection.send(packet2);
         packet2.close();
      }
      catch (Exception ignored) {
      }
   }

   /**
    * Payload layout: the subAction byte, name as a length-prefixed string, the slot byte, then
    * count as a short.
    */
   public final void sendCompositeAction(byte subAction, String name, byte slot, short count) {
      Packet packet = createPacket((byte) 50);
      try {
         packet.openOutput().writeByte(subAction);
         packet.openOutput().writeUTF(name);
         packet.openOutput().writeByte(slot);
         packet.openOutput().writeShort(count);
         connection.send(packet);
         packet.close();
      }
      catch (Exception ignored) {
      }
   }

   /**
    * The payload depends on subAction. With 0, or any value other than 1 to 3, only the tag byte
    * goes out. With 1 or 3, id is added. With 2, otherId and the message are added. For example,
    * subAction 2, otherId 5 and the message "hi" give 1 + 2 + 2 + 2 = 7 bytes.
    */
   public final void sendSwitchAction(byte subAction, short id, short otherId, String message) {
      try {
         Packet packet2;
         (packet2 = createPacket((byte) 48)).openOutput().writeByte(subAction);
         if (subAction != 0) {
            if (subAction == 1) {
               packet2.openOutput().writeShort(id);
            } else if (subAction == 2) {
               packet2.openOutput().writeShort(otherId);
               packet2.openOutput().writeUTF(message);
            } else if (subAction == 3) {
               packet2.openOutput().writeShort(id);
            }
         }
         connection.send(packet2);
         packet2.close();
      }
      catch (Exception ignored) {
      }
   }

   /**
    * write(int) emits the low 8 bits of mode, the same byte writeByte would produce.
    */
   public final void sendByteShort(byte mode, short value) {
      try {
         Packet packet2;
         (packet2 = createPacket((byte) 54)).openOutput().write(mode);
         packet2.openOutput().writeShort(value);
         connection.send(packet2);
         packet2.close();
      }
      catch (Exception ignored) {
      }
   }

   /**
    * Five bytes: i as a byte, j as a short, the current scale byte and a trailing zero.
    */
   public final void sendIntPair(int i, int j) {
      Packet packet2 = createPacket((byte) -125);
      try {
         packet2.openOutput().writeByte(i);
         packet2.openOutput().writeShort(j);
         packet2.openOutput().writeByte(Graphics2.scale);
         packet2.openOutput().writeByte(0);
         connection.send(packet2);
         packet2.close();
      }
      catch (Exception ignored) {
      }
   }

   /**
    * Shares type 66 with sendByteInt. Here value is written before the string, although s comes
    * first in the parameters.
    */
   public final void sendStringShort(byte mode, String s, short value) {
      Packet packet2 = createPacket((byte) 66);
      try {
         packet2.openOutput().writeByte(mode);
         packet2.openOutput().writeShort(value);
         packet2.openOutput().writeUTF(s);
         connection.send(packet2);
         packet2.close();
      }
      catch (Exception ignored) {
      }
   }

   /**
    * Also type 66. The two-byte payload puts choice first and mode second, the reverse of the
    * parameter order.
    */
   public final void sendByteInt(byte mode, int choice) {
      Packet packet2 = createPacket((byte) 66);
      try {
         packet2.openOutput().writeByte(choice);
         packet2.openOutput().writeByte(mode);
         connection.send(packet2);
         packet2.close();
      }
      catch (Exception ignored) {
      }
   }

   /**
    * Writes the item index of each action slot, or -1 for an empty slot.
    */
   public final void sendInventory() {
      Packet packet = createPacket((byte) 3);
      try {
         // The slot count is written as one byte, so more than 255 slots would wrap. Null slots
         // write -1 so that each position keeps its place in the sequence.
         int length = Player2.actionSlots.length;
         packet.openOutput().writeByte(length);
         for (int i = 0; i < length; i++) {
            ActionSlot slot;
            if ((slot = Player2.actionSlots[i]) == null) {
               packet.openOutput().writeByte(-1);
            } else {
               packet.openOutput().writeByte(slot.itemIndex);
            }
         }
         connection.send(packet);
         packet.close();
      }
      catch (Exception ignored) {
      }
   }

   /**
    * Carries no fields beyond the packet type.
    */
   public final void sendCancel() {
      Packet packet = createPacket((byte) 15);
      try {
         connection.send(packet);
         packet.close();
      }
      catch (Exception ignored) {
      }
   }

   /**
    * Non-null entries are counted first because the count byte must come before them. amounts is
    * indexed by list position, so it must be at least as long as items. For example, items [A,
    * null, B] with amounts [2, 9, 4] write count 2, then A.speed and 2, then B.speed and 4.
    */
   public final void sendSlots(ObjectList items, int[] amounts) {
      Packet packet = createPacket((byte) 68);
      try {
         Item item;
         int size = items.size();
         int present = 0;
         for (int i = 0; i < size; i++) {
            if (items.elementAt(i) != null) {
               present++;
            }
         }
         packet.openOutput().writeByte(present);

         for (int i = 0; i < size; i++) {
            if ((item = (Item) items.elementAt(i)) != null) {
               packet.openOutput().writeShort(item.speed);
               packet.openOutput().writeByte(amounts[i]);
            }
         }

         connection.send(packet);
         packet.close();
      }
      catch (Exception ignored) {
      }
   }

   /**
    * Action 1 writes one item speed. Action 2 writes the item speed, the number of non-null list
    * entries and each entry's speed. Any other action sends the action byte alone. Inside case 2,
    * item is reassigned by the loop.
    */
   public final void sendSlotAction(int action, Item item, ObjectList items) {
      Packet packet = createPacket((byte) 70);
      try {
         packet.openOutput().writeByte(action);
         switch (action) {
            case 1: {
               packet.openOutput().writeShort(item.speed);
               break;
            }
            case 2: {
               packet.openOutput().writeShort(item.speed);

               int size = items.size();
               int present = 0;
               for (int i = 0; i < size; i++) {
                  if (items.elementAt(i) != null) {
                     present++;
                  }
               }
               packet.openOutput().writeByte(present);

               for (int i = 0; i < size; i++) {
                  if ((item = (Item) items.elementAt(i)) != null) {
                     packet.openOutput().writeShort(item.speed);
                  }
               }
               break;
            }
            default: {
               break;
            }
         }
         connection.send(packet);
         packet.close();
      }
      catch (Exception ignored) {
      }
   }

   /**
    * Writes a fixed action byte 2, producing the layout of sendSlotAction case 2 from an array
    * instead of a list. The item must not be null.
    */
   public final void sendGroupAction(int action, Item item, Item[] items) {
      Packet packet = createPacket((byte) 70);
      try {
         packet.openOutput().writeByte(2);
         packet.openOutput().writeShort(item.speed);
         int length = 0;
         for (int i = 0; i < items.length; i++) {
            if (items[i] != null) {
               length++;
            }
         }
         packet.openOutput().writeByte(length);

         for (int i = 0; i < items.length; i++) {
            if (items[i] != null) {
               packet.openOutput().writeShort(items[i].speed);
            }
         }
         connection.send(packet);
         packet.close();
      }
      catch (Exception ignored) {
      }
   }

   public static void cinitclone() {
   }

   /**
    * The next getInstance call builds a new Network whose connection is null until assigned.
    */
   public static void clears() {
      instance = null;
   }
}
