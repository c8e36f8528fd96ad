/*
 * Animates an idle turret, then fires a burst of Shot sprites at its target and finishes after a
 * final stretch of idle animation. count tracks progress: two idle loops start the firing, each
 * shot adds one, firing stops at 15, and the sprite ends when more idle loops bring it to 19.
 * paint shows the firing sheet while firing and the idle sheet otherwise.
 */
package game7;

import game7.code.main.GameCanvas;
import javax.microedition.lcdui.Image;

public final class Turret extends Sprite
{
    private byte frame;
    private byte firingFrame;
    private short imageId;
    private short firingImageId;
    private int count;
    private boolean firing;
    
    public Turret(final short x, final short y, final Entity target) {
        this.x = x;
        this.y = y;
        this.target = target;
        this.imageId = 31;
        this.firingImageId = 33;
    }
    
    public final void paint(final ScaledGraphics g) {
        Image image;
        if (this.firing) {
            if ((image = SpriteSheet.getImage(this.firingImageId)) == null) {
                return;
            }
            g.drawRegion(image, 0, this.firingFrame * SpriteSheet.frameHeight(this.firingImageId), SpriteSheet.frameWidth(this.firingImageId), SpriteSheet.frameHeight(this.firingImageId), 0, this.x, this.y, 3);
        }
        else {
            if ((image = SpriteSheet.getImage(this.imageId)) == null) {
                return;
            }
            g.drawRegion(image, 0, this.frame * SpriteSheet.frameHeight(this.imageId), SpriteSheet.frameWidth(this.imageId), SpriteSheet.frameHeight(this.imageId), 0, this.x, this.y, 3);
        }
    }
    
    private void spawnBullet(final short x, final short y, final Entity target, final byte type, final byte action) {
        final Sprite shot = new Shot(x, y, target, (byte)32, action, (byte)0, (byte)20);
        // Zero damage marks the turret as hit, and each shot carries the turret's damage.
        if (this.damage == 0) {
            this.hit = true;
        }
        shot.setDamage(this.damage);
        EffectList.addForeSprite(shot);
    }
    
    public final void update() {
        // The idle frame moves only on even frame counts and freezes while firing, so one
        // five-frame idle loop takes about ten updates.
        if (!this.firing && GameCanvas.frameCounter % 2 == 0) {
            ++this.frame;
        }
        if (this.frame > 4) {
            this.frame = 0;
            ++this.count;
        }
        if (this.count == 2) {
            this.firing = true;
        }
        if (this.firing) {
            ++this.firingFrame;
            // fires on every other frame until 15 shots have been counted
            if (this.firingFrame % 2 != 0 && this.count < 15) {
                // The last shot of the burst gets action 21 instead of 50.
                if (this.count == 14) {
                    this.spawnBullet((short)(this.x + SpriteSheet.frameWidth(this.firingImageId) / 2), (short)(this.y + 5), this.target, (byte)32, (byte)21);
                }
                else {
                    this.spawnBullet((short)(this.x + SpriteSheet.frameWidth(this.firingImageId) / 2), (short)(this.y + 5), this.target, (byte)32, (byte)50);
                }
                ++this.count;
            }
            if (this.firingFrame > 3) {
                this.firingFrame = 0;
            }
        }
        if (this.count == 15) {
            this.firing = false;
        }
        // After firing stops, four more idle loops raise count from 15 to 19.
        if (this.count == 19) {
            this.done = true;
        }
    }
}
