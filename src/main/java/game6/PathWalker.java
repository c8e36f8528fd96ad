/*
 * Moves a Monster2 through a sequence of stops, one per entity in the shared world list, then
 * sends it back to where it started. Each update lowers the cooldown; when no stop is pending it
 * takes the first non-null entity, removes it from the list, records a stop 32 left of it, makes
 * it the anchor and reads the next path value. Once the cooldown reaches 0 the target jumps to the
 * stop, an effect is attached to the anchor and spawnEvent fires with that path value.
 */
package game6;

public final class PathWalker extends Sprite {
   private Monster2 target;
   /**
    * Position of the target at construction, restored when the stops run out.
    */
   private int[] route;
   private int cooldown;
   private int stepIndex;
   /**
    * A pending stop needs both lastX and lastY set; -1 in either means none, and a pending stop is
    * kept across updates until the cooldown allows the jump.
    */
   private int lastX = -1;
   private int lastY = -1;
   private ItemList world;

   public PathWalker(ItemList entities, Monster2 target, int[] path) {
      this.world = entities;
      this.target = target;
      this.path = path;
      this.route = new int[]{target.posX, target.posY};
      this.stepIndex = 0;
   }

   public final void update() {
      if (this.target == null) {
         this.end();
      } else {
         --this.cooldown;
         PathWalker self = this;
         int entityCount = self.world.size();
         // {-100, -100} means no next position was found
         int[] targetPos = new int[]{-100, -100};
         if (self.lastX != -1 && self.lastY != -1) {
            targetPos[0] = self.lastX;
            targetPos[1] = self.lastY;
         } else if (entityCount > 0) {
            int i = 0;

            Entity entity;
            while (true) {
               if (i >= entityCount) {
                  targetPos = new int[]{-100, -100};
                  break;
               }

               if ((entity = (Entity)self.world.get(i)) != null) {
                  targetPos[0] = entity.posX - 32;
                  targetPos[1] = entity.posY;
                  self.anchor = entity;
                  // Past the end of path, value keeps whatever it held last while stepIndex still
                  // grows.
                  if (self.stepIndex <= self.path.length - 1) {
                     self.value = self.path[self.stepIndex];
                  }

                  ++self.stepIndex;
                  new StringBuffer("Index Dame>> : ").append(self.stepIndex).toString();
                  self.world.remove(i);
                  // Example: set to 5 here, the next five updates lower it to 4, 3, 2, 1 and 0,
                  // and the jump happens on the fifth.
                  self.cooldown = 5;
                  break;
               }

               // Null slots are removed too; i stays and the count shrinks, so the slot that moves
               // into a removed one is checked next.
               self.world.remove(i);
               ++self.stepIndex;
               --entityCount;
            }
         }

         if (targetPos[0] == -100 && targetPos[1] == -100) {
            if (this.cooldown <= 0) {
               // no more stops: return the target to its starting position
               this.target.mode = 0;
               this.target.posX = (short)this.route[0];
               this.target.posY = (short)this.route[1];
               this.target.homeX = this.target.posX;
               this.target.homeY = this.target.posY;
               if (this.target.callback != null) {
                  this.target.callback.run();
               }

               this.end();
            }

         } else {
            this.lastX = targetPos[0];
            this.lastY = targetPos[1];
            // The jump waits only for the cooldown, so a stop that shares an x or a y with the
            // target is still taken.
            if (this.cooldown <= 0) {
               this.target.posX = (short)this.lastX;
               this.target.posY = (short)this.lastY;
               this.lastX = -1;
               this.lastY = -1;
               this.cooldown = 5;
               if (this.anchor != null) {
                  Effect eff;
                  (eff = new Effect(230, this.x, this.y, 0L)).x = this.anchor.posX;
                  eff.y = this.anchor.posY;
                  this.anchor.attachEffect(eff, this.anchor.posX, this.anchor.posY);
                  // A path value of 0 empties the world list, so the following updates find no
                  // stop and, once this fresh cooldown of 5 runs out, return the target home.
                  if (this.value == 0) {
                     this.world.clear();
                  }

                  spawnEvent(this.value, 0, this.anchor.posX, this.anchor.posY, this.anchor.posX > this.target.posX ? -1 : 1);
               }
            }

         }
      }
   }
}
