/*
 * Fires a straight projectile that moves along evenly spaced points from the start to the target,
 * one point per update. The constructor builds the path and uses the flight angle to choose which
 * half of image 65 to draw and a transform value. Draw shows the current point. On the last update
 * the projectile snaps to the target and finishes, then shows the damage. It then calls
 * Unit.useItem or the target's onCollide depending on the target's energy, and adds top effect 59.
 * The source and target must be set before the path ends, because both are read there.
 */
package game5;

import javax.microedition.lcdui.Image;

public final class Missile4 extends Actor3 {
    private int angle;

    private int targetX;

    private int targetY;

    private int stepIndex;

    private int offset = 0;

    private int[] pathX;

    private int[] pathY;
    private int stepX;
    private int stepY;

    private byte side;

    private byte flip = 0;

    public Missile4(short x, short y, short targetX, short targetY, int mode) {
        posX = x;
        posY = y;
        this.targetX = targetX;
        this.targetY = targetY;
        kind = 4;
        Missile4 shot = this;
        shot.stepX = shot.targetX - shot.posX;
        shot.stepY = shot.targetY - shot.posY;
        shot.angle = Trig.angle(shot.stepX, shot.stepY);
        int steps;
        // The number of steps is the sum of the absolute distances divided by 30, with a minimum
        // of 2. For dx 90 and dy -30 this gives 120/30 = 4, so the x points are start+0, +22, +45
        // and +67 (integer division). The path stops short of the target until the last point is
        // overwritten.
        if ((steps = (Math.abs(shot.stepX) + Math.abs(shot.stepY)) / 30) < 2)
            steps = 2;
        shot.pathX = new int[steps];
        shot.pathY = new int[steps];
        for (int i = 0; i < steps; i++) {
            shot.pathX[i] = shot.posX + i * shot.stepX / steps;
            shot.pathY[i] = shot.posY + i * shot.stepY / steps;
        }
        // choose sprite transform and row from the flight angle
        Missile4 heading = this;
        // Splits the angle into sectors. Sectors 60 degrees wide, centred on the axes, use side 0
        // (top half of the image); 30-degree diagonal sectors use side 1 (bottom half). offset is
        // passed as drawRegion's transform argument.
        if (angle >= 0 && heading.angle < 30 || heading.angle >= 330 && heading.angle <= 360) {
            heading.offset = 0;
            heading.side = 0;
        }
        if (heading.angle >= 30 && heading.angle < 60) {
            heading.offset = 0;
            heading.side = 1;
        }
        if (heading.angle >= 60 && heading.angle < 120) {
            heading.offset = 5;
            heading.side = 0;
        }
        if (heading.angle >= 120 && heading.angle < 150) {
            heading.offset = 5;
            heading.side = 1;
        }
        if (heading.angle >= 150 && heading.angle < 210) {
            heading.offset = 3;
            heading.side = 0;
        }
        if (heading.angle >= 210 && heading.angle < 240) {
            heading.offset = 3;
            heading.side = 1;
        }
        if (heading.angle >= 240 && heading.angle < 300) {
            heading.offset = 6;
            heading.side = 0;
        }
        if (heading.angle >= 300 && heading.angle < 330) {
            heading.offset = 6;
            heading.side = 1;
        }
        imageId = 65;
    }

    public final void draw(Graphics2 g) {
        Image image;
        if ((image = SpriteSheet.getImage(imageId)) != null) {
            g.drawRegion(image, 0, side * Graphics2.imageHeight(image) / 2, Graphics2.imageWidth(image), Graphics2.imageHeight(image) / 2, offset, pathX[stepIndex], pathY[stepIndex], 3);
        }
    }

    public final void update() {
        // With 4 steps the updates show indices 1, 2 and 3, and the fourth update takes the index
        // to 4, which is then clamped back to 3 and finishes.
        if (stepIndex < pathX.length) {
            stepIndex++;
        }
        if (stepIndex >= pathX.length) {
            stepIndex = pathX.length - 1;
            pathX[stepIndex] = targetX;
            pathY[stepIndex] = targetY;
            finished = true;
            // When there is no damage to deal, the owner is flagged to be notified instead.
            if (damage == 0) {
                notifyOwner = true;
            }
            showDamage(damage, 0, targetX, targetY, source.posX > targetX ? -1 : 1);
            // A target with energy left gets onCollide from the source; otherwise Unit.useItem is
            // called.
            if (target.getEnergy() <= 0) {
                Unit.useItem(target, source.layer);
            } else {
                target.onCollide(source);
            }
            Effects.addTopEffect(59, targetX, targetY);
        }
    }
}
