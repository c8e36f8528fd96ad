/*
 * A homing missile whose velocity is speed times cos/sin shifted down 10 bits. launch sets the
 * start point, heading and speed. Each update turns the heading toward the target's centre,
 * accelerates, moves, and picks sprite frame coordinates from Projectile's tables for the new
 * direction. done is set when there is no target or when the missile is within 16 units of it on
 * both axes.
 */
package unnamed;

public final class Missile {
	 private int angle;
	 private int dx;
	 private int dy;
	 private short speed;
	 public int x;
	 public int y;
	 private int dirIndex = 0;
	 public Actor target;
	 private int age;
	 private boolean reached = false;
	 public int frameX;
	 public int frameY;
	 private static short[] speedTable;
	 public boolean done = false;

	 public final void setAngle(int angle) {
	   this.angle = angle;
	   this.dx = this.speed * Trig.cos(angle) >> 10;
	   this.dy = this.speed * Trig.sin(angle) >> 10;
	 }

	 public final void launch(int kind, int startX, int startY, int direction, Actor target) {
	   this.x = startX;
	   this.y = startY;
	   this.target = target;
	   this.done = false;
	   // Directions 0 to 3 map to 90, 270, 180 and 0 degrees; any other value keeps the previous
	   // angle.
	   switch(direction) {
		  case 0:
			 this.angle = 90;
			 break;
		  case 1:
			 this.angle = 270;
			 break;
		  case 2:
			 this.angle = 180;
			 break;
		  case 3:
			 this.angle = 0;
		  default:
	   }

	   // speedTable has 20 entries (indices 0 to 19), so kind 20 is folded onto 2; kind 1 gives
	   // speed 60 * 256 = 15360.
	   if (kind == 20) {
		  kind = 2;
	   }

	   this.speed = (short)(256 * speedTable[kind]);
	   this.age = 0;
	   this.dx = this.speed * Trig.cos(this.angle) >> 10;
	   this.dy = this.speed * Trig.sin(this.angle) >> 10;
	 }

	 public final void update() {
	   if (this.target == null) {
		  this.done = true;
	   } else {
		  int offX = this.target.x - this.x;
		  // Aims at the target's vertical middle, half of getCount above its y.
		  int offY = this.target.y - (this.target.getCount() >> 1) - this.y;
		  ++this.age;
		  if (Trig.abs(offX) < 16 && Trig.abs(offY) < 16) {
			 this.done = true;
		  } else {
			 int heading;
			 // Turn towards the target by at most 15 degrees per step.
			 if (Math.abs((heading = Trig.angleOf(offX, offY)) - this.angle) < 90 || offX * offX + offY * offY > 4096) {
				if (Math.abs(heading - this.angle) < 15) {
				   this.angle = heading;
				} else if (heading - this.angle >= 0 && heading - this.angle < 180 || heading - this.angle < -180) {
				   this.angle = Trig.normalizeAngle(this.angle + 15);
				} else {
				   this.angle = Trig.normalizeAngle(this.angle - 15);
				}
			 }

			 // Speed grows by 1024 per update until it reaches 8192; kind 0 starts at 256 and
			 // stops at 8448 after 8 steps.
			 if (this.speed < 8192) {
				this.speed += 1024;
			 }

			 this.dx = this.speed * Trig.cos(this.angle) >> 10;
			 this.dy = this.speed * Trig.sin(this.angle) >> 10;
			 this.x += (offX + this.dx) >> 10;
			 this.y += (offY + this.dy) >> 10;
			 this.dirIndex = Projectile.indexForAngle(Trig.angleOf((offX + this.dx) >> 10, -((offY + this.dy) >> 10)));
			 this.frameX = Projectile.kinds[this.dirIndex];
			 this.frameY = Projectile.weights[this.dirIndex];
		  }
	   }
	 }

	 public static void clears() {
	   speedTable = null;
	 }

	 static {
	   Static.regClass(5);
	   cinitclone();
	 }

	 public static void cinitclone() {
	   speedTable = new short[]{1, 60, 60, 10, 1, 16, 60, 18, 60, 3, 3, 3, 3, 3, 60, 60, 60, 70, 70, 70};
	 }
}
