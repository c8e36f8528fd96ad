/*
 * Fires one timed shot from a unit at its target and then ends. The shot starts at the unit's
 * position plus an offset for its facing (unit.state), and its angle comes from a table row for
 * that facing and a column for the frame.
 */
package game6;

public final class Shooter extends Sprite
{
   private byte[] xOffsets = {-2, 2, -8, 8};
   private byte[] yOffsets = {-10, -30, -10, -10};
   private byte frame;
   private byte frameLimit = 1;
   private Building unit;

   public Shooter(Building unit, Entity target)
   {
      this.unit = unit;
      this.target = target;
   }

   public final void update()
   {
      short[][] frameAngles = {{90, 315, 225, 270, 315, 225, 90, 315, 225, 315, 225}, {270, 135, 45, 90, 135, 45, 270, 135, 45, 135, 45}, {180, 45, 315, 180, 45, 315, 180, 45, 315, 45, 315}, {0, 135, 225, 0, 135, 225, 0, 135, 225, 135, 225}};

        // unit.state indexes four-entry offset arrays and a four-row angle table, so it must be 0
        // to 3; the expression 0 / frameLimit is always 0.
        GameScreen.addTimedShot(3, this.unit, this.target, this.unit.posX + this.xOffsets[this.unit.state], this.unit.posY + this.yOffsets[this.unit.state], (0 / this.frameLimit), (byte) 0, frameAngles[this.unit.state][this.frame]);
      ++this.frame;
      if(this.frame < this.frameLimit)
      {
         this.unit.bounceVelocity = 0;
      }

      // Finishes after a single update, so only one shot is added.
      this.finished = true;
   }
}
