/*
 * Draws a sprite that swings around the midpoint of the straight line from the start point to the
 * target, then resolves the hit. The constructor derives a segment count, swing radius and spin
 * step from the Manhattan distance. It samples the line into pathX and pathY to find the midpoint,
 * and flips the spin direction for some headings. update cycles the animation frame and counts
 * down delay, then turns the angle by spin each tick. Once the swept angle passes 180 (slow spin)
 * or 130 (fast spin), it marks done, spawns impact effects at the start point, shows the hit and
 * kills a target with no lives left. render draws only after delay has gone negative.
 */
package game8;

import javax.microedition.lcdui.Image;

public final class ArcShot
        extends Sprite {
    
    private int targetX;
    private int targetY;
    private int arcHeight;
    private int dx;
    private int dy;
    private int angle;
    private int segments;
    private int midX = 0;
    private int midY = 0;
    private int sweep;
    private int spin;
    private int delay;
    private int frame;
    private int spriteId;
    private int effectId;
    private int[] pathX;
    private int[] pathY;
    
    public ArcShot(int tx, int ty, int sx, int sy, int delay, int unused, GameObject target, GameObject source) {
        this.startX = sx;
        this.startY = sy;
        this.targetX = tx;
        this.delay = delay;
        this.targetY = ty; 
        this.spin = 15;
        this.dx = this.targetX - this.startX;
        this.dy = this.targetY - this.startY;
        this.angle = Geometry.angleTo(this.dx, this.dy);
        // Segments are a twentieth of the Manhattan distance, raised to an even number and at
        // least 2: dx 70, dy 0 gives 3, then 4.
        this.segments = (Math.abs(this.dx) + Math.abs(this.dy)) / 20;
        if (this.segments % 2 != 0) this.segments++;
        if (this.segments < 2) this.segments = 2;
        
        // The radius starts at half the Manhattan distance, less 20 above 90 and less 13 between
        // 41 and 89: 200 gives 100 then 80, and 120 gives 60 then 47.
        this.arcHeight = (Math.abs(this.dx) + Math.abs(this.dy)) / 2;
        if (this.arcHeight > 90) this.arcHeight -= 20;
        if (this.arcHeight < 90 && this.arcHeight > 40) this.arcHeight -= 13; 
        this.pathX = new int[this.segments];
        this.pathY = new int[this.segments];
        // Point i lies i/segments of the way along the line, with integer division.
        for (int i = 0; i < this.segments; i++) {
            this.pathX[i] = this.startX + i * (this.targetX - this.startX) / this.segments;
            this.pathY[i] = this.startY + i * (this.targetY - this.startY) / this.segments;
        }
        // Segments are even and at least 2 here, so the else branch is the two-segment case: a
        // fixed radius of 23 and a faster spin of 30.
        if (this.segments >= 3) {
            this.midX = this.pathX[this.segments / 2];
            this.midY = this.pathY[this.segments / 2];
        } else {
            this.arcHeight = 20;
            this.midX = this.pathX[this.segments / 2];
            this.midY = this.pathY[this.segments / 2];
            this.arcHeight += 3;
            this.spin = 30;
        }
        // Headings from 0 to 70 or between 270 and 360 turn the other way.
        if (this.angle <= 70 && this.angle >= 0 || this.angle > 270 && this.angle < 360) {
            this.spin = -this.spin;
        }
        this.spriteId = 18;
        this.effectId = 13;
        this.target = target;
        this.source = source;
    }
    
    public final void onEvent(int i) { super.onEvent(i); }
    
    public final void render(ScaledGraphics g) {
        Image img;
        if (this.delay < 0) {
            if ((img = EffectLibrary.getImage(this.spriteId)) != null) {
                // Frames are stacked vertically in the image. The sprite sits at the midpoint plus
                // the radius along angle, with cos and sin scaled by 1024.
                g.drawRegion(img, 
                        0,
                        frame * EffectLibrary.getFrameHeight(
                                this.spriteId),
                        EffectLibrary.getFrameWidth(this.spriteId),
                        EffectLibrary.getFrameHeight(this.spriteId),
                        0,
                        this.midX + this.arcHeight * Geometry.cos(this.angle) / 1024,
                        this.midY + this.arcHeight * Geometry.sin(this.angle) / 1024,
                        3);
            }
        }
    }
    
    public final void update() {
        frame++;
        if (frame >= EffectLibrary.getFrameCount(this.spriteId)) {
            frame = 0;
        }
        // delay stops at -1, so the swing starts on the update after it passes zero.
        if (delay >= 0) delay--;
        if (delay < 0) {
            // With spin 15, sweep reaches 180 after 12 turns and 195 after the 13th; only then
            // does the finish check below pass.
            if (sweep <= 180) {
                sweep += Math.abs(spin);
                angle += spin;
                // Keeps angle in 1..360; for example, -15 becomes 345.
                if (angle <= 0) angle = 360 - -angle;
                if (angle > 360) angle -= 360;
            }
            // Slow spins finish after a full half-turn.
            if (sweep > 180 && Math.abs(spin) <= 20) {
                done = true;
                EffectLibrary.spawnEffect(startX, startY, 1);
                EffectLibrary.spawnEffect(startX, startY, 57);
                if (effectId != 0) AnimatedEffect.spawn(startX, startY, effectId);
                if (kind > 0) {
                    Sprite.showHit(kind, 0, startX, startY, source.x > target.x ? -1 : 1);
                }
                if (target.getLives() <= 0) {
                    CombatUnit.kill(target, source.tileX);
                }
            }
        }
        // Fast spins (30) finish once sweep passes 130, which takes 5 turns (150). This check sits
        // outside the delay branch, but sweep only grows once delay is negative.
        if (sweep > 130 && Math.abs(spin) > 20) {
            if (kind > 0) {
                Sprite.showHit(kind, 0, startX, startY, source.x > target.x ? -1 : 1);
            }
            if (target.getLives() <= 0) {
                CombatUnit.kill(target, source.tileX);
            }
            done = true;
            EffectLibrary.spawnEffect(startX, startY, 1);
            EffectLibrary.spawnEffect(startX, startY, 57);
            if (effectId != 0) AnimatedEffect.spawn(startX, startY, effectId);
        }
    }
}
