/*
 * Flies a projectile at a fixed speed toward a target entity and re-aims each update at the
 * target's current position. The constructor spawns launch effect 66 and aims 5 pixels below the
 * target, but the first update replaces that with the target's own coordinates. Each step uses
 * Geometry's cosine and sine, scaled by 1024, and each axis snaps to the target once it is within
 * one step. On arrival it spawns impact effects, shows a hit when type is positive and calls
 * CombatUnit.equipItem if the target has no lives left. Between arrivals it leaves a trail effect
 * on every other frameCounter3 tick.
 */
package game8;

import game.code.main2.MainCanvas;
import javax.microedition.lcdui.Image;

public final class HomingMissile extends Sprite {
    private int dx;
    private int dy;
    private int angle;
    private int frame;
    private int targetX;
    private int targetY;
    private int missileImage;
    private short flySpeed;
    private short stepX;
    private short stepY;
    private boolean reachedX;
    private boolean reachedY;
    private int distX;
    private int distY;

    public HomingMissile(short x, short y, Entity source, Entity target) {
        // Starting at 3 makes the first update wrap the frame to 0, so the frame cycles 0 to 2.
        this.frame = 3;
        this.x = x;
        this.y = y;
        this.target = target;
        this.targetX = target.x;
        this.targetY = target.y;
        this.missileImage = 70;
        this.flySpeed = 10;
        int n = this.targetY + 5;
        this.targetY = n;
        EffectLibrary.spawnEffect(x, y, 66);
        this.source = source;
    }

    public final void draw(ScaledGraphics canvas) {
        Image image = EffectLibrary.getImage(this.missileImage);
        if (image != null) {
            canvas.drawRegion(image, 0, this.frame * EffectLibrary.getFrameHeight(this.missileImage), EffectLibrary.getFrameWidth(this.missileImage), EffectLibrary.getFrameHeight(this.missileImage), 0, this.x, this.y, 3);
        }
    }

    public final void update() {
        ++this.frame;
        if (this.frame >= 3) {
            this.frame = 0;
        }
        // follow the target's current position
        if (this.target != null) {
            this.targetX = this.target.x;
            this.targetY = this.target.y;
        }
        this.dx = (short)(this.targetX - this.x);
        this.dy = (short)(this.targetY - this.y);
        this.angle = Geometry.angleTo(this.dx, this.dy);
        // The result is speed times cosine shifted right by 10. For example, cosine 1024 gives 10
        // pixels and about 724 at 45 degrees gives 7 pixels.
        this.stepX = (short)(this.flySpeed * Geometry.cos(this.angle) >> 10);
        this.stepY = (short)(this.flySpeed * Geometry.sin(this.angle) >> 10);
        this.x += this.stepX;
        this.y += this.stepY;
        this.distX = Math.abs(this.x - this.targetX);
        this.distY = Math.abs(this.y - this.targetY);
        // Snapping stops the missile from overshooting. The reached flags are never reset, so an
        // axis that has snapped stays counted as reached.
        if (this.distX <= Math.abs(this.stepX)) {
            this.x = (short)this.targetX;
            this.reachedX = true;
        }
        if (this.distY <= Math.abs(this.stepY)) {
            this.y = (short)this.targetY;
            this.reachedY = true;
        }
        if (this.reachedX && this.reachedY) {
            ActorList.addFrontEffect(75, this.x, this.y);
            ActorList.addFrontEffect(238, this.x, this.y);
            if (this.type > 0) {
                // The hit direction is -1 when the source is to the right of the target, and 1
                // otherwise.
                Sprite.showHit(this.type, 0, this.x, this.y, this.source.x > this.targetX ? -1 : 1);
            }
            // This relies on source being non-null whenever target is set.
            if (this.target != null && this.target.getLives() <= 0) {
                CombatUnit.equipItem(this.target, this.source.tileX);
            }
            this.done = true;
        }
        // The trail spawns 5 pixels above the missile only while both axes still differ from the
        // target.
        if (this.x != this.targetX && this.y != this.targetY && MainCanvas.frameCounter3 % 2 == 0) {
            EffectLibrary.spawnEffect(this.x, this.y - 5, 73);
        }
    }
}
