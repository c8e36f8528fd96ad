/*
 * Spawns one type-3 effect at the owner's position shifted by a per-facing offset, launched at an
 * angle picked by facing and frame, and then marks itself done after its first update.
 */
package game2;

public final class FlyingEffect extends Sprite {
    private Actor owner;
    private byte[] offsetX = new byte[]{-2, 2, -8, 8};
    private byte[] offsetY = new byte[]{-10, -30, -10, -10};
    private byte frame;
    private byte frameCount = 1;
   
    public FlyingEffect(Actor owner, Entity source) {
        this.owner = owner;
        this.source = source;
    }
   
    public final void update() {
        // launch angles per facing direction
        short[][] angles = new short[][]{{90, 315, 225, 270, 315, 225, 90, 315, 225, 315, 225}, {270, 135, 45, 90, 135, 45, 270, 135, 45, 135, 45}, {180, 45, 315, 180, 45, 315, 180, 45, 315, 45, 315}, {0, 135, 225, 0, 135, 225, 0, 135, 225, 135, 225}};

        // facing2 indexes both offset tables and the angle rows, so it must be 0 to 3; e.g. facing
        // 1 on frame 0 spawns at (posX + 2, posY - 30) with angle 270.
        GameScreen2.spawnEffect(3, this.owner, this.source, this.owner.posX + this.offsetX[this.owner.facing2], this.owner.posY + this.offsetY[this.owner.facing2], 0 / this.frameCount, (byte)0, angles[this.owner.facing2][this.frame]);
        ++this.frame;
        // With frameCount 1, frame becomes 1 on the first update, so this test fails and phase is
        // left unchanged.
        if (this.frame < this.frameCount) {
            this.owner.phase = 0;
        }

        this.done = true;
    }
}
