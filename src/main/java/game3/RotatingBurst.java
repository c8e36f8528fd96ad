/*
 * Burst that waits until MainCanvas.frameCounter is a multiple of 10, then becomes active and
 * moves up by fallSpeed each update. Once Y passes Screen.x minus four image heights, it launches
 * one Missile2 from its current point back to startY. It also launches four more, each from and to
 * a point on a 20-unit circle, all carrying its owner and amount, and then finishes. draw shows
 * the centre image and four copies on a 30-unit circle, but only while active.
 */
package game3;

import game.code.main.MainCanvas;
import javax.microedition.lcdui.Image;

public final class RotatingBurst extends Sprite {

    private short imageId;
    private boolean active;
    /**
     * Fixed 90-degree offsets; this class never rotates them.
     */
    private short[] angles = new short[]{0, 90, 180, 270};
    private byte frameCounter;
    private short startY;
    private Missile2 spawned;
    private short fallSpeed;

    public RotatingBurst(short x, short startY, Character2 owner) {
        byte[] data = new byte[]{0, 1, 2, 3, 4, 5};
        this.spawned = null;
        this.x = x;
        this.y = startY;
        this.startY = startY;
        this.fallSpeed = 30;
        this.imageId = 34;
        this.owner = owner;
    }

    public final void draw(ScaledGraphics g) {
        if (!this.active) {
            return;
        }
        Image img = Effects.getImage(this.imageId);
        if (img == null) {
            return;
        }
        for (int i = 0; i < this.angles.length; i++) {
            g.drawRegion(img, 0, 0, Effects.getWidth(this.imageId), Effects.getHeight(this.imageId), 3, this.x + Trig.cos(this.angles[i]) * 30 / 1024, this.y + Trig.sin(this.angles[i]) * 30 / 1024, 3);
        }
        g.drawRegion(img, 0, 0, Effects.getWidth(this.imageId), Effects.getHeight(this.imageId), 3, this.x, this.y, 3);
    }

    public final void update() {
        this.frameCounter++;
        // Activation follows the global MainCanvas counter, not the local frameCounter, so several
        // updates may pass before the burst starts.
        if (MainCanvas.frameCounter % 10 == 0) {
            this.active = true;
            this.frameCounter = 0;
            Effects.play(this.x, this.startY, 0);
        }
        if (this.active) {
            // Subtracting moves the burst toward smaller Y, upward on screen.
            this.y -= this.fallSpeed;
        }
        // fallSpeed grows on every update, including before activation, so the first upward step
        // is 30 plus the number of idle updates.
        this.fallSpeed++;
        if (this.y < Screen.x - (Effects.getHeight(this.imageId) << 2)) {
            this.active = false;
            this.fallSpeed = 0;
            this.spawned = new Missile2((short) this.x, (short) this.y, (short) this.x, this.startY, (byte) this.imageId, (byte) 115, (byte) 0, (byte) 30);
            this.spawned.setOwner(this.owner);
            this.spawned.setAmount(this.amount);
            EffectList.addFrontSpriteObject(this.spawned);
            for (int i = 0; i < this.angles.length; i++) {
                // Missile i starts i*60 higher than its circle point, so the four starts are
                // offset 0, 60, 120 and 180 upward, while each target keeps its own circle offset
                // around startY.
                this.spawned = new Missile2((short) (this.x + Trig.cos(this.angles[i]) * 20 / 1024), (short) ((this.y + Trig.sin(this.angles[i]) * 20 / 1024) - (i * 60)), (short) (this.x + Trig.cos(this.angles[i]) * 20 / 1024), (short) (this.startY + Trig.sin(this.angles[i]) * 20 / 1024), (byte) this.imageId, (byte) 27, (byte) 0, (byte) 35);
                this.spawned.setOwner(this.owner);
                this.spawned.setAmount(this.amount);
                EffectList.addFrontSpriteObject(this.spawned);
                this.spawned = null;
            }
            this.finished = true;
        }
    }
}
