/*
 * Decodes a binary effect description into tile groups, segments of vertices, an extra byte array,
 * three byte tables and four parameters, all kept in public fields. load reads the bytes stored
 * under "eff" followed by the id through Prefs.readData, copies them into parse, sets the two
 * timestamps and registers this instance in EffectCache.store under the id as a string. parse does
 * its work at most once per instance, because loaded is set at its end even when the data is null
 * or a read fails.
 */
package game6;

import app.code.main.GameCanvas;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class EffectLoader {
   public TileRect[] groups;
   /**
    * parse fills slots 0, 1 and 3, each from a signed length byte followed by that many bytes.
    */
   public byte[][] tables;
   /**
    * Ends up holding three bytes read near the end of the data, with the fourth a copy of the
    * third.
    */
   public byte[] params;
   public byte[] extra;
   public int mainId;
   /**
    * Largest absolute z among all parsed vertices, or 0 when there are none.
    */
   public int maxDepth;
   public ItemList cells;
   public long endTime;
   public long startTime;
   public boolean loaded;

   public EffectLoader() {
      this.cells = new ItemList();
      this.tables = new byte[4][];
      this.params = new byte[4];
      this.loaded = false;
      new ItemList();
   }

   public final void parse(byte[] data) {
      if (!this.loaded) {
         if (data != null) {
            DataInputStream dis = null;
            try {
               this.cells.clear();
               this.groups = null;
               // The count is a signed byte, so a value of 128 or more reads as negative, the
               // allocation throws and the catch below leaves groups null.
               byte count = (dis = new DataInputStream(new ByteArrayInputStream(data))).readByte();
               this.groups = new TileRect[count];

               for(int i = 0; i < count; ++i) {
                  this.groups[i] = new TileRect(dis.readUnsignedByte(), dis.readUnsignedByte(), dis.readUnsignedByte(), dis.readUnsignedByte(), dis.readUnsignedByte());
               }

               int depth = 0;
               // Each segment is a cell-count byte followed by cells of short, short, byte, flagA
               // and flagB; cells whose flagB is 0 go in the first list and the rest in the
               // second.
               short segmentCount = dis.readShort();

               for(int i = 0; i < segmentCount; ++i) {
                  byte cellCount = dis.readByte();
                  ItemList list1 = new ItemList();
                  ItemList list2 = new ItemList();

                  for(int k = 0; k < cellCount; ++k) {
                     Vertex cell = new Vertex(dis.readShort(), dis.readShort(), dis.readByte());
                     cell.flagA = dis.readByte();
                     if ((cell.flagB = dis.readByte()) == 0) {
                        list1.add(cell);
                     } else {
                        list2.add(cell);
                     }

                     if (depth < GameCanvas.abs(cell.z)) {
                        depth = GameCanvas.abs(cell.z);
                     }
                  }

                  this.cells.add(new Segment(list1, list2));
               }

               // With zero groups this lookup throws and the catch skips every later step, so
               // extra, tables and params keep their previous contents.
               this.mainId = this.groups[0].startY;
               this.maxDepth = (short)depth;
               short len = (short)dis.readUnsignedByte();
               this.extra = new byte[len];

               for(int i = 0; i < len; ++i) {
                  // Each entry is read as a short but only its low byte is kept.
                  this.extra[i] = (byte)dis.readShort();
               }

               dis.readByte();
               byte len2 = dis.readByte();
               this.tables[0] = new byte[len2];

               for(int i = 0; i < len2; ++i) {
                  this.tables[0][i] = dis.readByte();
               }

               len2 = dis.readByte();
               this.tables[1] = new byte[len2];

               for(int i = 0; i < len2; ++i) {
                  this.tables[1][i] = dis.readByte();
               }

               len2 = dis.readByte();
               this.tables[3] = new byte[len2];

               for(int i = 0; i < len2; ++i) {
                  this.tables[3][i] = dis.readByte();
               }

               this.loaded = true;

               try {
                  // These length-based values, such as 3 for a table of 10 bytes, remain only
                  // where the stream runs out before the reads below replace them.
                  this.params[0] = (byte)(this.tables[0].length - 7);
                  this.params[1] = (byte)(this.tables[1].length - 7);
                  this.params[2] = (byte)(this.tables[3].length - 7);
                  this.params[3] = (byte)(this.tables[3].length - 7);
               } catch (Exception e) {
               }

               this.params[0] = dis.readByte();
               this.params[1] = dis.readByte();
               this.params[2] = dis.readByte();
               this.params[3] = this.params[2];
            } catch (Exception e) {
            } finally {
               try {
                  dis.close();
               } catch (Exception e) {
               }
            }
         }

         // Set here as well so that null data or a failed read still makes any later parse call on
         // this instance do nothing.
         this.loaded = true;
      }
   }

   public final boolean load(int id) {
      try {
         DataInputStream stream = null;
         byte[] data;
         byte[] dataNew;
         if ((data = Prefs.readData((new StringBuffer("eff")).append(id).toString())) == null) {
            return false;
         } else {
            // The available count is cast to short, so data of 32768 bytes or more gets a wrapped
            // length that either fails the allocation, making load return false, or copies fewer
            // bytes.
            dataNew = new byte[(short)(stream = new DataInputStream(new ByteArrayInputStream(data))).available()];
            stream.read(dataNew, 0, dataNew.length);
            this.parse(dataNew);
            this.startTime = ResourceUtil.now() + 60000L;
            // Because parse returns early once loaded is set, calling load again on the same
            // instance refreshes the times and the cache entry but keeps the first parsed data.
            EffectCache.store.put((new StringBuffer()).append(id).toString(), this);

            try {
               stream.close();
            } catch (Exception e) {
            }

            this.endTime = ResourceUtil.now() + 10000L;

            try {
               stream.close();
            } catch (Exception e) {
            }

            return true;
         }
      } catch (Exception e) {
         return false;
      }
   }
}
