/*
 * Monster variant that posts Event effects at set animation points for actions 8, 9 and 10, and
 * steps its own frame tables. animate must run after the inherited animation so the frame and step
 * counters are current. delayTimer holds action 9's wait, and being hit clears it.
 */
package game4;

public final class Mob extends Monster {
   /**
    * Countdown in animate calls for action 9's delayed event; onHit resets it to 0.
    */
   private int delayTimer;
   public final void update() {
      super.update();
   }

   public final void animate() {
      super.animate();
      short var1 = this.getAction();
      if(var1 == 8) {
         this.delayTimer = 0;
         // Action 8 posts its event once, at frame 1 step 1, guarded by blocked; it marks hasHit
         // at frame 2 step 9.
         if(!this.blocked && this.animFrame == 1 && this.animStep2 == 1) {
            Event var2;
            EffectLayers.add(var2 = new Event(this.getAction(), this, this.skillTarget, this.skillData));
            this.blocked = true;
         }

         if(!this.hasHit && this.animFrame == 2 && this.animStep2 == 9) {
            this.hasHit = true;
            return;
         }
      } else {
         Event var3;
         if(var1 == 10) {
            this.delayTimer = 0;
            // Action 10 has no guard, so the event is posted every time frame 1 step 7 is reached.
            if(this.animFrame == 1 && this.animStep2 == 7) {
               EffectLayers.add(var3 = new Event(this.getAction(), this, this.skillTarget, this.skillData));
               return;
            }
         } else if(var1 == 9) {
            // The first pass attaches effect 231 with a far-off end time and starts a 20-count
            // delay.
            if(!this.blocked) {
               this.blocked = true;
               this.frameListener = new SkillEffect(231, this.posX, this.posY, -1L);
               this.frameListener.endTime = System.currentTimeMillis() + 1000000L;
               this.attachEffect(this.frameListener, this.posX, this.posY);
               this.delayTimer = 20;
               StringBuilder var5 = (new StringBuilder()).append("Tao eff con doi ");
               var5.append(this.hasHit).toString();
            }

            if(!this.hasHit) {
               // The check comes before the decrement, so the event fires on the 21st animate call
               // counting the setup call, and only once because of hasHit.
               if(this.delayTimer <= 0) {
                  this.hasHit = true;
                  EffectLayers.add(var3 = new Event(this.getAction(), this, this.skillTarget, this.skillData));
                  StringBuilder var4 = (new StringBuilder()).append("Time delay :");
                  var4.append(this.delayTimer).toString();
               }

               --this.delayTimer;
            }
         }
      }

   }

   public final void advanceFrame2() {
      short var1 = this.getAction();
      File var2;
      // Frame sets are keyed by the action number as a decimal string. With no set, the action
      // state goes back to 0.
      if((var2 = (File)GameScreen.frameSets.get((new StringBuilder()).append(var1).toString())) != null) {
         byte[][] var3 = var2.normalFrames;
         if(this.frameVariant == 1) {
            var3 = var2.alternateFrames;
         }

         // Each byte is one displayed frame value. After a row's last byte the next row starts at
         // step 0.
         byte[] var4 = var3[this.animFrame];
         this.frameValue = var4[this.animStep2];
         ++this.animStep2;
         if(this.animStep2 > var4.length - 1) {
            ++this.animFrame;
            this.animStep2 = 0;
            if(this.animFrame > var3.length - 1) {
               // action 9 holds its last frame instead of looping
               if(var1 == 9) {
                  this.animFrame = var3.length - 1;
                  this.frameValue = var4[this.animStep2];
               } else {
                  // Other actions loop back to frame 0, clear the action state and stop any
                  // attached frame effect.
                  this.animFrame = 0;
                  this.frameValue = 0;
                  this.actionState = 0;
                  if(this.frameListener != null) {
                     this.frameListener.stop();
                  }
               }
            }
         }

      } else {
         this.actionState = 0;
      }
   }

   public final void onHit(int var1) {
      super.onHit(var1);
      // Clearing the delay lets a pending action-9 event fire on the next animate call.
      this.delayTimer = 0;
   }

   public Mob() {
   }

   public Mob(int var1) {
      super(var1);
   }
}
