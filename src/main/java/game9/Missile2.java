/*
 * A homing projectile that waits a set number of updates. After that, each update re-reads its
 * target's position and moves a fixed speed along the heading from MathUtil, while cycling the
 * body and flame frames. Arrival is tracked per axis. Once both axes have arrived, the missile
 * snaps to the target and marks itself done. It then shows the hit effect and either refreshes the
 * target through Unit or knocks it back from the partner. Finally it adds an ally effect at the
 * impact point. paint draws nothing while the start delay is still non-negative, matching update.
 */
package game9;

import javax.microedition.lcdui.Image;

public final class Missile2 extends Actor3
{
    private int bodyFrame = 0;
    private short speed;
    private int heading;
    /**
     * Countdown in updates; the missile stays hidden and still while this is zero or more. With a
     * delay of 2, the first two updates only count down and the third update is the first to move.
     */
    private byte delay;
    private short stepX;
    private short stepY;
    private short dx;
    private short dy;
    private short targetX;
    private short targetY;
    private int bodyImage;
    private int flameImage;
    private int flameFrame;
    /**
     * The per-axis flags are never cleared, so an axis that has once snapped stays counted as
     * arrived even if later steps move it off.
     */
    private boolean arrivedX;
    private boolean arrivedY;
    private int distX;
    private int distY;
    
    public Missile2(final short n, final short n2, final GameObject target, final int n3) {
        super.x = n;
        super.y = n2;
        super.target = target;
        this.delay = (byte)n3;
        this.speed = 15;
        this.bodyImage = 25;
        this.flameImage = 26;
        // The launch effect is added at the start point during construction, before any delay has
        // elapsed.
        Assets.addEffect(n, n2, 67);
    }
    
    public final void paint(final ScaledGraphics scaledGraphics) {
        if (this.delay >= 0) {
            return;
        }
        Image image;
        if ((image = Assets.getImage(this.bodyImage)) != null) {
            // Frames are stacked vertically, so body frame k is the region starting k frame
            // heights down the image.
            scaledGraphics.drawRegion(image, 0, this.bodyFrame * Assets.getFrameHeight(this.bodyImage), Assets.getFrameWidth(this.bodyImage), Assets.getFrameHeight(this.bodyImage), 0, super.x, super.y, 3);
        }
        if ((image = Assets.getImage(this.flameImage)) != null) {
            // The flame is drawn at the same x, half a body frame height lower.
            scaledGraphics.drawRegion(image, 0, this.flameFrame * Assets.getFrameHeight(this.flameImage), Assets.getFrameWidth(this.flameImage), Assets.getFrameHeight(this.flameImage), 0, super.x, super.y + Assets.getFrameHeight(this.bodyImage) / 2, 3);
        }
    }
    
    public final void update() {
        if (this.delay >= 0) {
            --this.delay;
        }
        if (this.delay >= 0) {
            return;
        }
        // Frames advance only after the delay: the flame cycles 0 to 2 and the body cycles 0 to 3.
        this.flameFrame = (this.flameFrame + 1) % 3;
        this.bodyFrame = (this.bodyFrame + 1) % 4;
        if (super.target != null) {
            this.targetX = super.target.x;
            this.targetY = super.target.y;
        }
        else {
            // Losing the target ends the missile with no hit effect and no damage handling.
            super.done = true;
            return;
        }
        this.dx = (short)(this.targetX - super.x);
        this.dy = (short)(this.targetY - super.y);
        this.heading = MathUtil.angleOf(this.dx, this.dy);
        // Shifting right by 10 divides the speed-scaled trig value by 1024, rounding toward
        // negative infinity.
        this.stepX = (short)(this.speed * MathUtil.cos(this.heading) >> 10);
        this.stepY = (short)(this.speed * MathUtil.sin(this.heading) >> 10);
        final Missile2 missile2 = this;
        missile2.x += this.stepX;
        final Missile2 missile3 = this;
        missile3.y += this.stepY;
        this.distX = Math.abs((int)(super.x - this.targetX));
        this.distY = Math.abs((int)(super.y - this.targetY));
        // Each axis snaps to the target when within one step, whichever way the step goes.
        if (this.distX <= Math.abs(this.stepX)) {
            super.x = this.targetX;
            this.arrivedX = true;
        }
        if (this.distY <= Math.abs(this.stepY)) {
            super.y = this.targetY;
            this.arrivedY = true;
        }
        // For these target kind combinations, arrival is forced on this update regardless of
        // distance.
        if (super.target.kind == 1 && (super.target.getKind() == 1 || super.target.getKind() == 5)) {
            this.arrivedX = true;
            this.arrivedY = true;
        }
        if (this.arrivedX && this.arrivedY) {
            super.x = this.targetX;
            super.y = this.targetY;
            super.done = true;
            if (super.effectType == 0) {
                super.hit = true;
            }
            // The effect faces -1 when the partner stands to the right of the target, otherwise 1.
            // partner is dereferenced here and below, so it must be set by the time the missile
            // arrives.
            Actor3.showEffect(super.effectType, 0, this.targetX, this.targetY, (super.partner.x > this.targetX) ? -1 : 1);
            // A target with no cast progress is refreshed using the partner's flags; otherwise it
            // is knocked back from the partner.
            if (super.target.getCastProgress() <= 0) {
                Unit.refreshTarget(super.target, super.partner.flags);
            }
            else {
                super.target.applyKnockback(super.partner);
            }
            EffectList.addAlly(0x88, this.targetX, this.targetY);
        }
    }
}
