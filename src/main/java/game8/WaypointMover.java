/*
 * Moves a projectile from its start to a target along evenly spaced waypoints, one per update. It
 * draws half of a sprite sheet under a transform chosen from the travel direction. After the last
 * waypoint it snaps to the target, shows a hit and either equips an item or calls takeHit on the
 * target. It then spawns impact effect 59 and marks itself done.
 */
package game8;

import javax.microedition.lcdui.Image;

public final class WaypointMover extends Sprite {
    private int frameRow = 0;
    private int waypointIndex;
    private int angle;
    private int[] xs;
    private int[] ys;
    private int dx;
    private int dy;
    private int targetX;
    private int targetY;
    private byte frameCol;
    private byte flag = 0;

    public WaypointMover(short x, short y, short targetX, short targetY, int unused) {
        this.x = x;
        this.y = y;
        this.targetX = targetX;
        this.targetY = targetY;
        this.speed = 4;
        WaypointMover self = this;
        self.dx = self.targetX - self.x;
        self.dy = self.targetY - self.y;
        self.angle = Geometry.angleTo(self.dx, self.dy);
        int segments;
        // The waypoint count is the Manhattan distance divided by 30, with a minimum of 2. For
        // example, dx 90 and dy -30 give 4 points at 0, 1/4, 1/2 and 3/4 of the path.
        if ((segments = (Math.abs(self.dx) + Math.abs(self.dy)) / 30) < 2) {
            segments = 2;
        }
        self.xs = new int[segments];
        self.ys = new int[segments];
        for (int k = 0; k < segments; ++k) {
            // Multiplying before dividing keeps integer precision for each fraction of the
            // distance.
            self.xs[k] = self.x + k * self.dx / segments;
            self.ys[k] = self.y + k * self.dy / segments;
        }
        // pick the sprite transform and half-frame for the travel direction
        if (this.angle >= 0 && this.angle < 30 || this.angle >= 330 && this.angle <= 360) {
            this.frameRow = 0;
            this.frameCol = 0;
        }
        if (this.angle >= 30 && this.angle < 60) {
            this.frameRow = 0;
            this.frameCol = 1;
        }
        // The angle is in degrees. Sectors around an axis use frameCol 0 and the 30-degree
        // diagonals use frameCol 1. frameRow is the transform argument, and in MIDP numbering 5, 3
        // and 6 are rotations of 90, 180 and 270 degrees.
        if (this.angle >= 60 && this.angle < 120) {
            this.frameRow = 5;
            this.frameCol = 0;
        }
        if (this.angle >= 120 && this.angle < 150) {
            this.frameRow = 5;
            this.frameCol = 1;
        }
        if (this.angle >= 150 && this.angle < 210) {
            this.frameRow = 3;
            this.frameCol = 0;
        }
        if (this.angle >= 210 && this.angle < 240) {
            this.frameRow = 3;
            this.frameCol = 1;
        }
        if (this.angle >= 240 && this.angle < 300) {
            this.frameRow = 6;
            this.frameCol = 0;
        }
        if (this.angle >= 300 && this.angle < 330) {
            this.frameRow = 6;
            this.frameCol = 1;
        }
        this.imageId = 65;
    }

    public final void draw(ScaledGraphics canvas) {
        Image image = EffectLibrary.getImage(this.imageId);
        if (image != null) {
            // frameCol chooses between the top and bottom half of the image.
            canvas.drawRegion(image, 0, this.frameCol * ScaledGraphics.getImageHeight(image) / 2, ScaledGraphics.getImageWidth(image), ScaledGraphics.getImageHeight(image) / 2, this.frameRow, this.xs[this.waypointIndex], this.ys[this.waypointIndex], 3);
        }
    }

    public final void update() {
        if (this.waypointIndex < this.xs.length) {
            ++this.waypointIndex;
        }
        // The index is clamped in the same update that overruns it, so draw always reads a valid
        // waypoint. The last waypoint is then moved onto the target.
        if (this.waypointIndex >= this.xs.length) {
            this.waypointIndex = this.xs.length - 1;
            int n = this.waypointIndex;
            this.xs[n] = this.targetX;
            this.ys[n] = this.targetY;
            this.done = true;
            if (this.type == 0) {
                this.triggered = true;
            }
            // This requires both source and target to be set, because their fields are read here
            // without a null check.
            Sprite.showHit(this.type, 0, this.targetX, this.targetY, this.source.x > this.targetX ? -1 : 1);
            // A target with no lives left gets CombatUnit.equipItem, and any other target gets
            // takeHit from the source.
            if (this.target.getLives() <= 0) {
                CombatUnit.equipItem(this.target, this.source.tileX);
            } else {
                this.target.takeHit(this.source);
            }
            ActorList.addFrontEffect(59, this.targetX, this.targetY);
        }
    }

}
