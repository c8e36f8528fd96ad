/*
 * Fires a single projectile from its owner on update and then finishes. The launch point is the
 * owner's position plus offsets picked by facing, and the heading comes from a table picked by
 * facing and step.
 */
package game7;

public final class TurretGun extends Sprite {

    private World owner;
    private byte[] xOffsets = {-2, 2, -8, 8};
    private byte[] yOffsets = {-10, -30, -10, -10};
    private byte step;
    private byte stepLimit = 1;

    public TurretGun(World owner, Entity target) {
        this.owner = owner;
        this.target = target;
    }

    public final void update() {
        // Rows are indexed by owner.facing (0 to 3, as in the offset arrays) and columns by step;
        // facing 1 at step 0 fires at 270.
        short[][] angles = new short[][]{
                {90, 315, 225, 270, 315, 225, 90, 315, 225, 315, 225},
                {270, 135, 45, 90, 135, 45, 270, 135, 45, 135, 45},
                {180, 45, 315, 180, 45, 315, 180, 45, 315, 45, 315},
                {0, 135, 225, 0, 135, 225, 0, 135, 225, 135, 225}
        };

        GameScreen.addProjectile(3, this.owner, this.target, this.owner.x + this.xOffsets[this.owner.facing], this.owner.y + this.yOffsets[this.owner.facing], 0 / this.stepLimit, (byte) 0, angles[this.owner.facing][this.step]);
        ++this.step;
        if (this.step < this.stepLimit) {
            this.owner.action = 0;
        }

        this.done = true;
    }
}
