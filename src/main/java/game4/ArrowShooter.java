/*
 * Fires one shot for an actor. Each update asks GameScreen for a timed effect of kind 3 from the
 * owner toward the target, placed at an offset from the owner and angled by tables indexed by the
 * owner's facing, then marks itself finished.
 */
package game4;

public final class ArrowShooter extends Entity2 {

    private Actor owner;
    /**
     * These offsets are indexed by owner.facing, so facing must be 0 to 3; facing 2 starts the
     * shot 8 pixels left of and 10 above the owner.
     */
    private byte[] xOffsets = new byte[]{-2, 2, -8, 8};
    private byte[] yOffsets = new byte[]{-10, -30, -10, -10};
    private byte shotIndex = 0;
    private byte shotsPerVolley = 1;

    public ArrowShooter(Actor origin, GameObject target) {
        this.owner = origin;
        this.target = target;
    }

    public final void update() {
        short[][] angles = new short[4][];
        angles[0] = new short[]{90, 315, 225, 270, 315, 225, 90, 315, 225, 315, 225};
        angles[1] = new short[]{270, 135, 45, 90, 135, 45, 270, 135, 45, 135, 45};
        angles[2] = new short[]{180, 45, 315, 180, 45, 315, 180, 45, 315, 45, 315};
        angles[3] = new short[]{0, 135, 225, 0, 135, 225, 0, 135, 225, 135, 225};
        short[] row = angles[this.owner.facing];
        GameScreen.addTimedEffect(
            3, this.owner, this.target,
            this.owner.posX + this.xOffsets[this.owner.facing],
            this.owner.posY + this.yOffsets[this.owner.facing], 0 / this.shotsPerVolley, (byte)0, row[this.shotIndex]
        );
        ++this.shotIndex;
        if (this.shotIndex < this.shotsPerVolley) {
            this.owner.actionFrame = 0;
        }

        this.finished = true;
    }
}
