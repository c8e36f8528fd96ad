/*
 * Flies a projectile along a straight, precomputed path to a fixed target point, one path point
 * per update. The constructor samples the path and picks an image half and a transform from the
 * flight angle. paint draws at the current path point and update advances it. On the last step the
 * missile lands exactly on the target, shows damage, and either hands a dead target to
 * Unit2.useItem or makes the target collide with the source.
 */
package game7;

import javax.microedition.lcdui.Image;

public final class Missile3 extends Sprite
{
    private int angle;
    private int targetX;
    private int targetY;
    private int step;
    private int spriteOffset;
    private int[] pathX;
    private int[] pathY;
    private int dx;
    private int dy;
    private byte flip;
    private byte flag;
    private byte kind;
    private int imageId;
    
    public Missile3(final short x, final short y, final short targetX, final short targetY, final int power) {
        this.spriteOffset = 0;
        this.flag = 0;
        this.x = x;
        this.y = y;
        this.targetX = targetX;
        this.targetY = targetY;
        this.kind = 4;
        this.dx = this.targetX - this.x;
        this.dy = this.targetY - this.y;
        this.angle = MathUtil.angleOf(this.dx, this.dy);
        // one path point roughly every 30 pixels, at least two
        int length;
        // For dx 90 and dy 30 the sum 120 gives 4 points, while any move shorter than 60 still
        // gets 2.
        if ((length = (Math.abs(this.dx) + Math.abs(this.dy)) / 30) < 2) {
            length = 2;
        }
        this.pathX = new int[length];
        this.pathY = new int[length];
        for (int i = 0; i < length; ++i) {
            // Multiplying before dividing keeps the spacing even: for dx 90 and 4 points the x
            // offsets are 0, 22, 45 and 67, and the target itself only enters the path when update
            // writes it.
            this.pathX[i] = this.x + i * this.dx / length;
            this.pathY[i] = this.y + i * this.dy / length;
        }
        // pick sprite transform and frame row from the flight angle
        if ((this.angle >= 0 && this.angle < 30) || (this.angle >= 330 && this.angle <= 360)) {
            this.spriteOffset = 0;
            this.flip = 0;
        }
        if (this.angle >= 30 && this.angle < 60) {
            this.spriteOffset = 0;
            this.flip = 1;
        }
        if (this.angle >= 60 && this.angle < 120) {
            this.spriteOffset = 5;
            this.flip = 0;
        }
        if (this.angle >= 120 && this.angle < 150) {
            this.spriteOffset = 5;
            this.flip = 1;
        }
        if (this.angle >= 150 && this.angle < 210) {
            this.spriteOffset = 3;
            this.flip = 0;
        }
        if (this.angle >= 210 && this.angle < 240) {
            this.spriteOffset = 3;
            this.flip = 1;
        }
        if (this.angle >= 240 && this.angle < 300) {
            this.spriteOffset = 6;
            this.flip = 0;
        }
        if (this.angle >= 300 && this.angle < 330) {
            this.spriteOffset = 6;
            this.flip = 1;
        }
        this.imageId = 65;
    }
    
    public final void paint(final ScaledGraphics g) {
        final Image image;
        if ((image = SpriteSheet.getImage(this.imageId)) == null) {
            return;
        }
        // Only half of the image height is drawn, with flip choosing which half.
        g.drawRegion(image, 0, this.flip * ScaledGraphics.imageHeight(image) / 2, ScaledGraphics.imageWidth(image), ScaledGraphics.imageHeight(image) / 2, this.spriteOffset, this.pathX[this.step], this.pathY[this.step], 3);
    }
    
    public final void update() {
        if (this.step < this.pathX.length) {
            ++this.step;
        }
        // The step is clamped back to the last index in the same call that overran it, so paint
        // never reads past the arrays; with 2 points the impact comes on the second update.
        if (this.step >= this.pathX.length) {
            this.pathX[this.step = this.pathX.length - 1] = this.targetX;
            this.pathY[this.step] = this.targetY;
            this.done = true;
            if (this.damage == 0) {
                this.hit = true;
            }
            // The damage text leans left when the source is to the right of the target.
            showDamage(this.damage, 0, this.targetX, this.targetY, (this.source.x > this.targetX) ? -1 : 1);
            if (this.target.getLives() <= 0) {
                Unit2.useItem(this.target, this.source.groupId);
            }
            else {
                this.target.collideWith(this.source);
            }
            EffectList.addForeEffect(59, this.targetX, this.targetY);
        }
    }
}
