/*
 * Loads an effect description from the record named "eff" plus its id. It parses the record once
 * into frame rectangles, tile lists, a data array and byte tables, then stores itself in
 * ImageCache.cache under the id's decimal string. load reads the record and hands it to parse,
 * which does all the decoding. loaded turns any later parse call into a no-op.
 */
package game4;

import game4.code.main.GameMain;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class EffectData {
   public long expiresAt;
   public long retryAt;
   public ObjectList commands = new ObjectList();
   public Rectangle[] frames;
   /**
    * parse fills indexes 0, 1 and 3; index 2 stays null.
    */
   public byte[][] tables;
   public byte[] data;
   public int baseHeight;
   public int maxWidth;
   public byte[] offsets;
   public boolean loaded;

   public EffectData() {
      new ObjectList();
      this.tables = new byte[4][];
      this.offsets = new byte[4];
      this.loaded = false;
   }

   public final void parse(byte[] bytes) {
      // loaded is set even when bytes is null or decoding throws part way. A second parse never
      // retries, and the fields may hold only what was read before the failure.
      if(!this.loaded) {
         if(bytes != null) {
            DataInputStream stream = null;

            try {
               this.commands.clear();
               this.frames = null;
               byte frameCount = (stream = new DataInputStream(new ByteArrayInputStream(bytes))).readByte();
               this.frames = new Rectangle[frameCount];

               for(int index = 0; index < frameCount; ++index) {
                  this.frames[index] = new Rectangle(stream.readUnsignedByte(), stream.readUnsignedByte(), stream.readUnsignedByte(), stream.readUnsignedByte(), stream.readUnsignedByte());
               }

               int widest = 0;
               short listCount = stream.readShort();

               for(int list = 0; list < listCount; ++list) {
                  byte tileCount = stream.readByte();
                  ObjectList ground = new ObjectList();
                  ObjectList other = new ObjectList();

                  for(int index = 0; index < tileCount; ++index) {
                     // Each tile takes seven bytes. The first two shorts and a byte go to Tile's
                     // (y, z, x) constructor, so the byte becomes tileX; then come state and kind.
                     // Kind 0 goes to the ground list and anything else to the other list.
                     Tile tile;
                     (tile = new Tile(stream.readShort(), stream.readShort(), stream.readByte())).state = stream.readByte();
                     tile.kind = stream.readByte();
                     if(tile.kind == 0) {
                        ground.add(tile);
                     } else {
                        other.add(tile);
                     }

                     // maxWidth ends as the largest GameMain.widthOf over every tileZ in every
                     // list, or 0 when there are none.
                     if(widest < GameMain.widthOf(tile.tileZ)) {
                        widest = GameMain.widthOf(tile.tileZ);
                     }
                  }

                  this.commands.add(new ListPair(ground, other));
               }

               this.baseHeight = this.frames[0].width;
               this.maxWidth = (short)widest;
               short dataLength = (short)stream.readUnsignedByte();
               this.data = new byte[dataLength];

               for(int index = 0; index < dataLength; ++index) {
                  // Each entry uses two bytes but keeps only the low one, so a stored 0x0105 gives
                  // 5.
                  this.data[index] = (byte)stream.readShort();
               }

               stream.readByte();
               byte length = stream.readByte();
               this.tables[0] = new byte[length];

               for(int index = 0; index < length; ++index) {
                  this.tables[0][index] = stream.readByte();
               }

               length = stream.readByte();
               this.tables[1] = new byte[length];

               for(int index = 0; index < length; ++index) {
                  this.tables[1][index] = stream.readByte();
               }

               length = stream.readByte();
               this.tables[3] = new byte[length];

               for(int index = 0; index < length; ++index) {
                  this.tables[3][index] = stream.readByte();
               }

               this.loaded = true;

               try {
                  // The defaults of table length minus 7 (a 10-byte table gives 3) stay only if
                  // the stream ends before the three offset bytes below. offsets[2] and offsets[3]
                  // both default from tables[3].
                  this.offsets[0] = (byte)(this.tables[0].length - 7);
                  this.offsets[1] = (byte)(this.tables[1].length - 7);
                  this.offsets[2] = (byte)(this.tables[3].length - 7);
                  this.offsets[3] = (byte)(this.tables[3].length - 7);
               } catch (Exception e) {
               }

               this.offsets[0] = stream.readByte();
               this.offsets[1] = stream.readByte();
               this.offsets[2] = stream.readByte();
               this.offsets[3] = this.offsets[2];
            } catch (Exception e) {
            } finally {
               try {
                  stream.close();
               } catch (Exception e) {
               }

            }
         }

         this.loaded = true;
      }
   }

   public final boolean load(int id) {
      try {
         byte[] bytes;
         if((bytes = Props.read((new StringBuffer()).append("eff").append(id).toString())) == null) {
            return false;
         }

         DataInputStream stream;
         // available() on a byte-array stream covers the whole record, so buffer is a full copy of
         // bytes.
         byte[] buffer = new byte[(short)(stream = new DataInputStream(new ByteArrayInputStream(bytes))).available()];
         stream.read(buffer, 0, buffer.length);
         this.parse(buffer);
         // The entry is cached even when parse swallowed an error, since parse reports nothing
         // back.
         this.expiresAt = GameUtil.currentTime() + 60000L;
         ImageCache.cache.put((new StringBuffer()).append(id).toString(), this);

         try {
            stream.close();
         } catch (Exception e) {
         }

         this.retryAt = GameUtil.currentTime() + 10000L;

         try {
            stream.close();
         } catch (Exception e) {
         }

         return true;
      } catch (Exception e) {
         // A missing record returns false, and so does an exception before the cache put, with
         // nothing stored.
         return false;
      }
   }
}
