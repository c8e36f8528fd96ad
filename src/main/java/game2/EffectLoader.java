/*
 * Loads an effect description from a packed byte stream. The stream holds clip frames, then groups
 * of vertices split into front and back lists, then key frames, three palettes and four offsets.
 * loadEffect fetches the bytes through Props under "eff" plus the id, runs parse, stamps expire
 * and retry times and registers the loader in ImageCache.entries. parse runs only once per
 * instance, guarded by loaded.
 */
package game2;

import game2.code.main.GameMain;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class EffectLoader {
   public ObjectList effects = new ObjectList();
   public ClipRect[] frames;
   /**
    * Slot 2 is never filled by parse; slot 3 holds the third palette that is read.
    */
   public byte[][] palettes;
   public byte[] keyFrames;
   public long expireTime;
   public byte[] offsets;
   public int maxRadius;
   public int maxRange;
   public long retryTime;
   public boolean loaded;

   public EffectLoader() {
      this.palettes = new byte[4][];
      this.offsets = new byte[4];
      this.loaded = false;
   }

   /**
    * loaded is set on every path, including null data or a read that stops early. Any later call
    * on the same instance therefore returns at once, and whatever was parsed so far stays in
    * place.
    */
   public final void parse(byte[] data) {
      if(!this.loaded) {
         if(data != null) {
            DataInputStream stream = null;

            try {
               this.effects.clear();
               this.frames = null;
               stream = new DataInputStream(new ByteArrayInputStream(data));
               // Layout: a signed byte count, then 5 unsigned bytes for each ClipRect.
               byte frameCount = stream.readByte();
               this.frames = new ClipRect[frameCount];

               for(int index = 0; index < frameCount; ++index) {
                  this.frames[index] = new ClipRect(stream.readUnsignedByte(), stream.readUnsignedByte(), stream.readUnsignedByte(), stream.readUnsignedByte(), stream.readUnsignedByte());
               }

               short groupCount = stream.readShort();
               int maxY = 0;

               // Each group is a byte count of vertices: short x, short y, byte z, byte type and
               // byte flag. Flag 0 goes to the front list, any other value to the back list, and
               // the two lists are wrapped together in a ListMerger.
               for(int group = 0; group < groupCount; ++group) {
                  byte vertexCount = stream.readByte();
                  ObjectList front = new ObjectList();
                  ObjectList back = new ObjectList();

                  for(int index = 0; index < vertexCount; ++index) {
                     Vertex vertex;
                     (vertex = new Vertex(stream.readShort(), stream.readShort(), stream.readByte())).type = stream.readByte();
                     vertex.flag = stream.readByte();
                     if(vertex.flag == 0) {
                        front.add(vertex);
                     } else {
                        back.add(vertex);
                     }

                     if(maxY < GameMain.scale(vertex.y)) {
                        maxY = GameMain.scale(vertex.y);
                     }
                  }

                  this.effects.add(new ListMerger(front, back));
               }

               // This needs at least one frame. With zero frames the access throws, and the outer
               // catch ends the parse.
               this.maxRadius = this.frames[0].clipW;
               this.maxRange = (short)maxY;
               short keyCount = (short)stream.readUnsignedByte();
               this.keyFrames = new byte[keyCount];

               for(int index = 0; index < keyCount; ++index) {
                  // Each key frame is stored as a short but kept only in its low byte.
                  this.keyFrames[index] = (byte)stream.readShort();
               }

               // One byte here is read and skipped.
               stream.readByte();
               byte length = stream.readByte();
               this.palettes[0] = new byte[length];

               for(int index = 0; index < length; ++index) {
                  this.palettes[0][index] = stream.readByte();
               }

               length = stream.readByte();
               this.palettes[1] = new byte[length];

               for(int index = 0; index < length; ++index) {
                  this.palettes[1][index] = stream.readByte();
               }

               length = stream.readByte();
               this.palettes[3] = new byte[length];

               for(int index = 0; index < length; ++index) {
                  this.palettes[3][index] = stream.readByte();
               }

               this.loaded = true;

               try {
                  // Defaults of each palette length minus 7, kept if the stream ends before the
                  // explicit offsets below. The fourth slot copies the third, just as the read
                  // does.
                  this.offsets[0] = (byte)(this.palettes[0].length - 7);
                  this.offsets[1] = (byte)(this.palettes[1].length - 7);
                  this.offsets[2] = (byte)(this.palettes[3].length - 7);
                  this.offsets[3] = (byte)(this.palettes[3].length - 7);
               } catch (Exception e) {
                  ;
               }

               this.offsets[0] = stream.readByte();
               this.offsets[1] = stream.readByte();
               this.offsets[2] = stream.readByte();
               this.offsets[3] = this.offsets[2];
            } catch (Exception e) {
               ;
            } finally {
               try {
                  if(stream != null) {
                     stream.close();
                  }
               } catch (Exception e) {
                  ;
               }

            }
         }

         this.loaded = true;
      }
   }

   public final boolean loadEffect(int id) {
      try {
         byte[] raw;
         if((raw = Props.load(new StringBuffer("eff").append(id).toString())) == null) {
            return false;
         }

         DataInputStream stream;
         // Copies the loaded bytes, sized by what the stream reports as available.
         byte[] data = new byte[(short)(stream = new DataInputStream(new ByteArrayInputStream(raw))).available()];
         stream.read(data, 0, data.length);
         this.parse(data);
         // The expire time is one minute ahead and the retry time ten seconds ahead, both from
         // TimeUtil.now().
         this.expireTime = TimeUtil.now() + 60000L;
         ImageCache.entries.put((new StringBuffer()).append(id).toString(), (Object)this);

         try {
            stream.close();
         } catch (Exception e) {
            ;
         }

         this.retryTime = TimeUtil.now() + 10000L;

         try {
            stream.close();
         } catch (Exception e) {
            ;
         }

         return true;
      } catch (Exception e) {
         return false;
      }
   }
}
