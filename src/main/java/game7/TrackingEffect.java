/*
 * Draws a short-lived jagged line, redrawn briefly, that runs from a start point to the owner's
 * position and has short side branches. The constructors record the owner's position and build the
 * path in buildPath. That path is either from a spot 5 pixels above cameraY at a random x offset,
 * or from another entity. Points are stored as coordinates multiplied by 1000 and divided back
 * when painted. update ends the effect after 5 ticks, and style 0 or 1 selects the inner colour.
 */
package game7;

public final class TrackingEffect extends Sprite {
   private int ticks;
   private int startX;
   private int startY;
   private int maxTicks;
   private byte style;
   /**
    * Main path vertices, in coordinates multiplied by 1000.
    */
   private ObjectList points = new ObjectList();
   /**
    * Branch polylines; an entry with x == -1 breaks the chain.
    */
   private ObjectList segments = new ObjectList();

   public final void paint(ScaledGraphics g) {
      Sprite2 from;
      Sprite2 to;
      switch(this.style) {
      case 0:
         // Drawn only when ticks % 5 is 0, 1 or 3, which produces the flicker. Each main segment
         // gets outer-colour rows at -1, +1 and +2, then the inner colour on the centre row.
         if(this.ticks % 5 < 2 || this.ticks % 5 == 3) {
            int i;
            for(i = 1; i < this.points.size(); ++i) {
               from = (Sprite2)this.points.get(i - 1);
               to = (Sprite2)this.points.get(i);
               g.setColor(-463122);
               g.drawLine(from.x / 1000, from.y / 1000 - 1, to.x / 1000, to.y / 1000 - 1);
               g.drawLine(from.x / 1000, from.y / 1000 + 1, to.x / 1000, to.y / 1000 + 1);
               g.drawLine(from.x / 1000, from.y / 1000 + 2, to.x / 1000, to.y / 1000 + 2);
               g.setColor(-460760);
               g.drawLine(from.x / 1000, from.y / 1000, to.x / 1000, to.y / 1000);
            }

            for(i = 1; i < this.segments.size(); ++i) {
               from = (Sprite2)this.segments.get(i - 1);
               to = (Sprite2)this.segments.get(i);
               // Skips any join that touches a break entry, so separate branches are never
               // connected.
               if(to.x != -1 && from.x != -1) {
                  g.setColor(-460760);
                  g.drawLine(from.x / 1000, from.y / 1000, to.x / 1000, to.y / 1000);
                  g.drawLine(from.x / 1000, from.y / 1000 + 1, to.x / 1000, to.y / 1000 + 1);
               }
            }
         }
         break;
      case 1:
         // Same drawing as style 0 with a different inner colour; any other style draws nothing.
         if(this.ticks % 5 < 2 || this.ticks % 5 == 3) {
            int i;
            for(i = 1; i < this.points.size(); ++i) {
               from = (Sprite2)this.points.get(i - 1);
               to = (Sprite2)this.points.get(i);
               g.setColor(-463122);
               g.drawLine(from.x / 1000, from.y / 1000 - 1, to.x / 1000, to.y / 1000 - 1);
               g.drawLine(from.x / 1000, from.y / 1000 + 1, to.x / 1000, to.y / 1000 + 1);
               g.drawLine(from.x / 1000, from.y / 1000 + 2, to.x / 1000, to.y / 1000 + 2);
               g.setColor(-513832);
               g.drawLine(from.x / 1000, from.y / 1000, to.x / 1000, to.y / 1000);
            }

            for(i = 1; i < this.segments.size(); ++i) {
               from = (Sprite2)this.segments.get(i - 1);
               to = (Sprite2)this.segments.get(i);
               if(to.x != -1 && from.x != -1) {
                  g.setColor(-513832);
                  g.drawLine(from.x / 1000, from.y / 1000, to.x / 1000, to.y / 1000);
                  g.drawLine(from.x / 1000, from.y / 1000 + 1, to.x / 1000, to.y / 1000 + 1);
               }
            }
         }
      }

   }

   public final void update() {
      ++this.ticks;
      if(this.ticks >= this.maxTicks) {
         this.done = true;
      }

   }

   public TrackingEffect(Entity owner) {
      this.target = owner;
      // A null owner leaves the end point at 0,0.
      if(owner != null) {
         this.startX = owner.x;
         this.startY = owner.y;
      }

      this.maxTicks = 5;
      this.buildPath(this.startX + Geometry.randomUpTo(20), BaseScreen.cameraY - 5, this.startX, this.startY, true);
      this.style = (byte)0;
   }

   public TrackingEffect(Entity owner, int style) {
      this.target = owner;
      if(owner != null) {
         this.startX = owner.x;
         this.startY = owner.y;
      }

      this.maxTicks = 5;
      this.buildPath(this.startX + Geometry.randomUpTo(20), BaseScreen.cameraY - 5, this.startX, this.startY, true);
      this.style = (byte)style;
   }

   public TrackingEffect(Entity from, Entity owner, int style) {
      this.target = owner;
      if(owner != null) {
         this.startX = owner.x;
         this.startY = owner.y;
      }

      this.maxTicks = 5;
      // from is dereferenced here, so it must be non-null; owner may be null.
      this.buildPath(from.x, from.y, this.startX, this.startY, true);
      this.style = (byte)style;
   }

   private void buildPath(int fromX, int fromY, int toX, int toY, boolean option) {
      int drift = 0;
      // The point count is the distance divided by 15 plus Geometry.randomBelow(3); for example, a
      // distance of 150 gives 10 plus that random part. parity decides which side the zigzag turns
      // to first.
      int count = Geometry.distance(fromX, fromY, toX, toY) / 15 + Geometry.randomBelow(3);
      int parity = Geometry.randomBelow(2);
      int baseAngle = MathUtil.angleOf(toX - fromX, toY - fromY);

      for(int n = 0; n < count; ++n) {
         Sprite2 point = new Sprite2();
         if(n == 0) {
            point.x = fromX * 1000;
            point.y = fromY * 1000;
         } else {
            Sprite2 prev = (Sprite2)this.points.get(n - 1);
            int length = 20 + Geometry.randomUpTo(10);
            // While the previous point is 25 or more pixels from the target and this is not the
            // last iteration, the path steps 20 or more pixels off the base angle by 5 to 50.
            // Otherwise it snaps to the target.
            if(Geometry.distance(prev.x / 1000, prev.y / 1000, toX, toY) >= 25 && n != count - 1) {
               int angle;
               // drift totals all turns so far; once it is beyond 50 either way, the next turn
               // goes back toward the base angle.
               if(Geometry.abs(drift) > 50) {
                  if(drift > 0) {
                     angle = baseAngle - Geometry.randomRange(5, 50);
                  } else {
                     angle = baseAngle + Geometry.randomRange(5, 50);
                  }
               } else if(n % 2 == parity) {
                  angle = baseAngle - Geometry.randomRange(5, 50);
               } else {
                  angle = baseAngle + Geometry.randomRange(5, 50);
               }

               drift += angle - baseAngle;
               int dir = MathUtil.normalizeAngle(angle);
               // cos and sin times length are added straight onto the coordinates multiplied by
               // 1000.
               point.x = prev.x + MathUtil.cos(dir) * length;
               point.y = prev.y + MathUtil.sin(dir) * length;
               // A branch starts when Geometry.randomBelow(6) is below 5. The new point becomes
               // its root, followed by 3 to 7 short steps of 5 or more pixels that alternate sides
               // of dir by parity.
               if(Geometry.randomBelow(6) < 5) {
                  this.segments.add(point);
                  new Sprite2();
                  Sprite2 tip = point;
                  int branchCount = Geometry.randomRange(3, 7);

                  for(int b = 0; b < branchCount; ++b) {
                     int branchLength = 5 + Geometry.randomUpTo(3);
                     int branchAngle;
                     if(b % 2 == parity) {
                        branchAngle = dir - Geometry.randomRange(10, 40);
                     } else {
                        branchAngle = dir + Geometry.randomRange(10, 40);
                     }

                     int branchDir = MathUtil.normalizeAngle(branchAngle);
                     Sprite2 next;
                     (next = new Sprite2()).x = tip.x + MathUtil.cos(branchDir) * branchLength;
                     next.y = tip.y + MathUtil.sin(branchDir) * branchLength;
                     this.segments.add(next);
                     tip = next;
                  }

                  // a point with x == -1 ends a branch, so no line joins it to the next one
                  tip.x = -1;
                  this.segments.add(tip);
               }
            } else {
               // The last iteration always lands here, so with a count of at least 2 the path ends
               // exactly on the target. A count of 1 keeps only the start point.
               point.x = toX * 1000;
               point.y = toY * 1000;
               this.points.add(point);
               return;
            }
         }

         this.points.add(point);
      }

   }
}
