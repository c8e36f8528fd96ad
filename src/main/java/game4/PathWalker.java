/*
 * Moves an actor from object to object in a layer list, jumping it to 32 left of each one and
 * firing one event per visit, then puts the actor back where it started. Each update takes the
 * next non-null object from the front of the layer, waits out a delay of 5, then teleports the
 * actor and spawns the event. stepIndex counts every removed entry and picks the eventId from
 * events. When nothing is pending and the layer is empty, it waits out the delay, restores the
 * actor's home position, stance 0 and targets, and stops.
 */
package game4;

public final class PathWalker extends Entity2 {
   private ObjectList layer;
   private int targetX;
   private int targetY;
   private int stepIndex;
   private int[] homePos;
   private Mob actor;
   private int delay;

   public PathWalker(ObjectList layer, Mob actor, int[] event) {
      // -1 in both fields means no hop is pending.
      this.targetY = this.targetX = -1;
      this.layer = layer;
      this.actor = actor;
      this.events = event;
      this.homePos = new int[]{actor.posX, actor.posY};
      this.stepIndex = 0;
   }

   public final void update() {
      if(this.actor == null) {
         this.stop();
      } else {
         --this.delay;
         int count = this.layer.size();
         // (-100, -100) marks that no object was found.
         int[] point = new int[]{-100, -100};
         int[] next;
         if(this.targetX != -1 && this.targetY != -1) {
            next = new int[]{this.targetX, this.targetY};
         } else if(count > 0) {
            int index = 0;
            GameObject found = null;

            while(index < count) {
               if((found = (GameObject)this.layer.get(index)) != null) {
                  break;
               }

               // empty entries are dropped but still use up a step
               this.layer.removeAt(index);
               ++this.stepIndex;
               --count;
            }

            if(index < count) {
               point[0] = found.posX - 32;
               point[1] = found.posY;
               this.target = found;
               // Past the end of events, the previous eventId is kept.
               if(this.stepIndex <= this.events.length - 1) {
                  this.eventId = this.events[this.stepIndex];
               }

               ++this.stepIndex;
               (new StringBuffer()).append("Index Dame>> : ").append(this.stepIndex).toString();
               this.layer.removeAt(index);
               // delay is decremented at the start of each update, so the hop comes five updates
               // after the pick and the next pick one update after the hop.
               this.delay = 5;
            }

            next = point;
         } else {
            next = point;
         }

         if(next[0] == -100 && next[1] == -100) {
            if(this.delay <= 0) {
               this.actor.stance = 0;
               this.actor.posX = (short)this.homePos[0];
               this.actor.posY = (short)this.homePos[1];
               this.actor.targetX = this.actor.posX;
               this.actor.targetY = this.actor.posY;
               if(this.actor.frameListener != null) {
                  this.actor.frameListener.reset();
               }

               this.stop();
            }
         } else {
            this.targetX = next[0];
            this.targetY = next[1];
            // Only the delay is waited for, so a target sharing the actor's x or y is still jumped
            // to.
            if(this.delay <= 0) {
               this.actor.posX = (short)this.targetX;
               this.actor.posY = (short)this.targetY;
               this.targetY = this.targetX = -1;
               this.delay = 5;
               if(this.target != null) {
                  SkillEffect effect;
                  (effect = new SkillEffect(230, this.x, this.y, 0L)).x = this.target.posX;
                  effect.y = this.target.posY;
                  this.target.addBackEffect(effect, this.target.posX, this.target.posY);
                  // An eventId of 0 drops the rest of the layer, so the walker goes home and stops as
                  // at the layer's end, though the event is still spawned below.
                  if(this.eventId == 0) {
                     this.layer.clear();
                  }

                  // The actor now stands 32 left of where the target was picked, so the direction
                  // is -1 unless the target has since moved at least 32 to the left.
                  spawnEvent(this.eventId, 0, this.target.posX, this.target.posY, this.target.posX > this.actor.posX?-1:1);
               }
            }
         }
      }
   }
}
