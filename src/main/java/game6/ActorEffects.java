/*
 * Actor subclass that, at the first frame of its first animation row, turns its targets and
 * damages into hit effects chosen by its type id (17, 18 or 19). It steps its animation through
 * frame tables looked up in GameScreen.frameTables, keyed by the type id as a decimal string.
 * advanceFrame moves animFrame along the current row and then on to the next row. When the rows
 * run out, type 9 keeps replaying its last row, while every other type resets, clears state and
 * notifies its callback.
 */
package game6;

import app.code.main.GameCanvas;

public final class ActorEffects extends Actor {
	public ActorEffects() {
	}

	public ActorEffects(int typeId) {
	    super(typeId);
	}
   public final void update() {
      super.update();
   }

   public final void applyEffects() {
      super.applyEffects();
      Entity target;
      int i;
      
      // Targets and damages are paired by index, so damages needs an entry for each target slot;
      // null targets are skipped.
      if(getTypeId() == 17) {
         if(this.animRow == 0 && this.animFrame == 0) {
            for(i = 0; i < this.targets.size(); ++i) {
               if((target = (Entity)this.targets.get(i)) != null) {
                  EffectList.addEffect(target.posX, target.posY - 35, 54);
                  GameCanvas.world.addFloatingText(new StringBuffer("-").append(this.damages[i]).toString(), 2, target.posX, target.posY - 35, -1, -2);
               }
            }
         }
      } else if(getTypeId() == 18) {
         if(this.animRow == 0 && this.animFrame == 0) {
            for(i = 0; i < this.targets.size(); ++i) {
               if((target = (Entity)this.targets.get(i)) != null) {
                  PopupSprite popup;
                  EffectList.addSprite(popup = new PopupSprite(target, this.damages[i], this.posX));
               }
            }
         }
      } else if(getTypeId() == 19 && this.animRow == 0 && this.animFrame == 0) {
         for(i = 0; i < this.targets.size(); ++i) {
            if((target = (Entity)this.targets.get(i)) != null) {
               GameScreen.addShot(19, this, target, this.posX, this.posY, this.damages[i], 120);
            }
         }
      }

   }

   public final void advanceFrame() {
      short typeId = this.getTypeId();
      Object entry;
      if((entry = GameScreen.frameTables.get(new StringBuffer(String.valueOf(typeId)).toString())) != null) {
         FrameTable table;
         byte[][] frames = (table = (FrameTable)entry).normalFrames;
         if(this.direction == 1) {
            frames = table.alternateFrames;
         }

         // Example: with rows of lengths 3 and 2, successive calls show row0[0..2], then
         // row1[0..1], then reach the end handling; the frame is read before the counters move.
         byte[] row = frames[this.animRow];
         this.frame = row[this.animFrame];
         ++this.animFrame;
         if(this.animFrame <= row.length - 1) {
            return;
         }

         ++this.animRow;
         this.animFrame = 0;
         if(this.animRow <= frames.length - 1) {
            return;
         }

         if(typeId == 9) {
            this.animRow = frames.length - 1;
            this.frame = row[this.animFrame];
         } else {
            this.animRow = 0;
            this.frame = 0;
            this.state = 0;
            if(this.callback != null) {
               this.callback.onComplete();
            }
         }
      } else {
         // With no table for this type, the animation simply stops.
         this.state = 0;
      }

   }

   public final void init(int value) {
      super.init(value);
   }

}
