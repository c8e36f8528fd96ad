package game2;

/**
 * Steps an actor through a list of targets, one per goal, and puts it back at its start position
 * once the list runs out.
 */
public final class Walker extends Sprite {
   private ObjectList targets;
   private int targetX = -1;
   private int targetY = -1;
   private int hitIndex;
   private int[] home;
   private TimedActor actor;
   private int goalDelay;

   public Walker(ObjectList targets, TimedActor actor, int[] eventIds) {
      this.targets = targets;
      this.actor = actor;
      this.eventIds = eventIds;
      // The start position is captured here, so a later change to the actor's position does not
      // move the return point.
      this.home = new int[]{actor.posX, actor.posY};
      this.hitIndex = 0;
   }

   public final void update() {
      if(this.actor == null) {
         this.finish();
      } else {
         // goalDelay counts down every frame. A new goal, a landed hit or the return home only
         // happens once it reaches zero or below.
         --this.goalDelay;
         Walker self;
         int count = (self = this).targets.size();
         // The pair -100, -100 marks "no goal", which is tested for further down.
         int[] position = new int[]{-100, -100};
         int[] goal;
         // A pending goal is kept until it is reached, so the list is not read again while the
         // actor is still travelling.
         if(self.targetX != -1 && self.targetY != -1) {
            goal = new int[]{self.targetX, self.targetY};
         } else if(count > 0) {
            // Null entries are dropped; the first live target becomes the next goal
            for(int index = 0; index < count; ++index) {
               Entity entity;
               if((entity = (Entity)self.targets.get(index)) != null) {
                  position[0] = entity.posX - 32;
                  position[1] = entity.posY;
                  self.victim = entity;
                  // When there are more hits than event ids, the previous eventId is kept.
                  if(self.hitIndex <= self.eventIds.length - 1) {
                     self.eventId = self.eventIds[self.hitIndex];
                  }

                  ++self.hitIndex;
                  (new StringBuffer("Index Dame>> : ")).append(self.hitIndex).toString();
                  // The target is removed at the same index that was read. The loop breaks
                  // straight after, so the shifted indices are never read.
                  self.targets.remove(index);
                  self.goalDelay = 5;
                  goal = position;
                  break;
               }

               // Removing at index shifts the list down, so index and count step back to read the
               // entry that moved into this slot.
               self.targets.remove(index--);
               --count;
               ++self.hitIndex;
            }

            goal = position;
         } else {
            goal = position;
         }

         position = goal;
         // goal and position are the same array here, so both tests read one pair.
         if(goal[0] == -100 && position[1] == -100) {
            // No target left: put the actor back where it started
            if(this.goalDelay <= 0) {
               this.actor.actionState = 0;
               this.actor.posX = (short)this.home[0];
               this.actor.posY = (short)this.home[1];
               this.actor.destX = this.actor.posX;
               this.actor.destY = this.actor.posY;
               if(this.actor.attachedEffect != null) {
                  this.actor.attachedEffect.finish();
               }

               this.finish();
            }

         } else {
            this.targetX = position[0];
            this.targetY = position[1];
            // Only the delay is waited for, so a target sharing the actor's row or column is still
            // jumped to.
            if(this.goalDelay <= 0) {
               Walker walker;
               (walker = this).actor.posX = (short)walker.targetX;
               walker.actor.posY = (short)walker.targetY;
               walker.targetX = -1;
               walker.targetY = -1;
               walker.goalDelay = 5;
               if(walker.victim != null) {
                  SkillEffect effect;
                  (effect = new SkillEffect(230, walker.screenX, walker.screenY, 0L)).screenX = walker.victim.posX;
                  effect.screenY = walker.victim.posY;
                  walker.victim.onProjectile(effect, walker.victim.posX, walker.victim.posY);
                  // An eventId of 0 means the hit carries no damage, so the rest of the list is
                  // dropped and the walker goes home and ends after it.
                  if(walker.eventId == 0) {
                     walker.targets.clear();
                  }

                  byte direction = (byte)(walker.victim.posX > walker.actor.posX?-1:1);
                  showDamage(walker.eventId, 0, walker.victim.posX, walker.victim.posY, direction);
               }

            }
         }
      }
   }
}
