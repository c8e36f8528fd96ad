/*
 * Plays a three-frame charge animation at the start point for three cycles, then moves one image
 * along a straight line of precomputed points down onto the target. The line begins 60 pixels left
 * of the target and 100 pixels plus one of six random offsets above it. When it reaches the end it
 * snaps to the target, adds five SpriteEffects, two Painter spawns and an OrbitEffect, applies a
 * hit when value is positive, and hands the target to Actor2.applyItem if its hp is 0 or less.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Trail extends Sprite {
    private int targetX;
    private int targetY;
    private int dx;
    private int dy;
    private int step;
    private int[] pathX;
    private int[] pathY;
    private int imageId;
    private int[] offsets = new int[]{50, 80, 100, 70, 40, 60};
    private short cycles;
    private short startX;
    private short startY;
    private byte phase;
    private short[] dxs = new short[]{-20, 0, 20};
    private short[] dys = new short[]{0, 20, 0};
    private boolean drawingPath;

    public Trail(short start_x, short start_y, short end_x, short end_y, Actor source, Actor target) {
        super();
        this.lifetime = 8;
        this.targetX = end_x;
        this.targetY = end_y;
        this.startX = start_x;
        // The charge animation is drawn 25 pixels above the given start.
        this.startY = (short)(start_y - 25);
        this.x = end_x - 60;
        this.y = end_y - 100 - this.offsets[Math.abs(code.main.Game.random.nextInt() % this.offsets.length)];
        this.dx = this.targetX - this.x;
        this.dy = this.targetY - this.y;
        Trig.angle(this.dx, this.dy);
        // one path point per 30 pixels of distance, at least two
        int pointCount = (Math.abs(this.dx) + Math.abs(this.dy)) / 30;
        if (pointCount < 2) {
            pointCount = 2;
        }
        // For example, dx 60 and dy 150 give 210 / 30 = 7 points, with point i lying i/7 of the
        // way along; the last point stops short and is set to the target on arrival.
        this.pathX = new int[pointCount];
        this.pathY = new int[pointCount];
        int i = 0;
        while (i < pointCount) {
            this.pathX[i] = this.x + i * this.dx / pointCount;
            this.pathY[i] = this.y + i * this.dy / pointCount;
            ++i;
        }
        Painter.spawn(end_x, end_y, 45);
        this.imageId = 35;
        this.source = source;
        this.target = target;
    }

    public final void render(ScaledGraphics g) {
        if (!this.drawingPath) {
            Image img = Painter.getImage(45);
            if (img != null) {
                // A source y of phase times the image height picks frame 0, 1 or 2 from a vertical
                // strip.
                g.drawRegion(img, 0, this.phase * Painter.getHeight(45),
                        Painter.getWidth(45), Painter.getHeight(45),
                        0, this.startX, this.startY, 3);
            }
            // Three copies of image 64 sit 20 pixels left of, 20 below and 20 right of the start.
            for (int i = 0; i < 3; ++i) {
                Image img2 = Painter.getImage(64);
                if (img2 != null) {
                    g.drawRegion(img2, 0, this.phase * Painter.getHeight(64),
                            Painter.getWidth(64), Painter.getHeight(64),
                            0,
                            this.startX + this.dxs[i],
                            this.startY + this.dys[i],
                            3);
                }
            }
        } else {
            Image img = Painter.getImage(this.imageId);
            if (img != null) {
                g.drawImage(img, this.pathX[this.step],
                        this.pathY[this.step], 3);
            }
        }
    }

    public final void update() {
        ++this.phase;
        // phase wraps after 2 and counts a cycle each time, so the path stage starts on the ninth
        // update.
        if (this.phase >= 3) {
            this.phase = 0;
            ++this.cycles;
        }
        if (this.cycles >= 3) {
            this.drawingPath = true;
            // step moves one point per update; a particle is emitted only from the third point
            // onward.
            if (this.step < this.pathX.length) {
                ++this.step;
                if (this.step < this.pathX.length && this.step > 1) {
                    Painter.emit(this.pathX[this.step],
                            this.pathY[this.step], 64);
                }
            }
            if (this.step >= this.pathX.length) {
                // With 7 points, step reaches 7 on the seventh path update, is pulled back to 6,
                // and that point is replaced by the exact target.
                this.step = this.pathX.length - 1;
                this.pathX[this.step] = this.targetX;
                this.pathY[this.step] = this.targetY;
                this.done = true;
                for (int i = 0; i < 5; ++i) {
                    SpriteEffect sfx = new SpriteEffect(this.targetX, this.targetY, 23);
                    EffectList.addBackground(sfx);
                }
                Painter.spawn(this.pathX[this.step] + 7, this.pathY[this.step] + 10, 4);
                Painter.spawn(this.pathX[this.step], this.pathY[this.step], 3);
                OrbitEffect orbit = new OrbitEffect(this.pathX[this.step], this.pathY[this.step], 6, 50);
                EffectList.addForeground(orbit);
                if (this.value > 0) {
                    applyHit(this.value, 0, this.target.x, this.target.y, this.source.x > this.target.x ? -1 : 1);
                }
                if (this.target.getHp() <= 0) {
                    Actor2.applyItem(this.target, this.source.layer);
                    return;
                }
            }
        }
    }
}
