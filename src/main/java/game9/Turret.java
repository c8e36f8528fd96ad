/*
 * One-shot launcher: its only update queues spell effect 3 from the owner toward the target, using
 * an offset and an angle chosen by the owner's facing, then marks itself done.
 */
package game9;

public final class Turret extends Actor3 {

    private Actor2 owner;
    /**
     * Offset pairs indexed by owner.facing, 0 to 3.
     */
    private byte[] xOffsets = { -2, 2, -8, 8 };
    private byte[] yOffsets = { -10, -30, -10, -10 };
    private byte frame;
    private byte frameCount = 1;

    public Turret(Actor2 owner, GameObject target) {
        this.owner = owner;
        this.target = target;
    }

    public final void update() {
        // Launch angle per facing direction and frame.
        short[][] frames = new short[][] {
            new short[] { 90, 315, 225, 270, 315, 225, 90, 315, 225, 315, 225 },
            new short[] { 270, 135, 45, 90, 135, 45, 270, 135, 45, 135, 45 },
            new short[] { 180, 45, 315, 180, 45, 315, 180, 45, 315, 45, 315 },
            new short[] { 0, 135, 225, 0, 135, 225, 0, 135, 225, 135, 225 }
        };

        // The row is the facing and the column is the frame, which is 0 on the single update.
        // Example: facing 1 launches from (x + 2, y - 30) at 270 degrees.
        GameScreen.queueSpellEffect(3, owner, this.target,
                owner.x + this.xOffsets[owner.facing], owner.y + this.yOffsets[owner.facing],
                0 / this.frameCount, (byte) 0, frames[owner.facing][this.frame]);

        this.frame++;
        // frameCount is 1, so after the increment frame equals it and subtype is left unchanged.
        if (this.frame < this.frameCount) {
            owner.subtype = 0;
        }

        this.done = true;
    }
}
