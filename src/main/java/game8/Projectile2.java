/*
 * Two-stage strike effect. First it plays an animation with three shadow copies at the launch
 * point; after nine updates it moves along a straight precomputed path from a random point above
 * and left of the target, one point per update. At the end it snaps to the target, spawns bouncing
 * sprites, impact effects and a burst, plays effectId at the subject and passes a subject with no
 * lives to CombatUnit.equipItem.
 */
package game8;

import game.code.main2.MainCanvas;
import javax.microedition.lcdui.Image;

public final class Projectile2 extends Sprite {
    private int dx;
    private int dy;
    private int step;
    private int targetX;
    private int targetY;
    private int imageId;
    private int[] offsets = new int[]{50, 80, 100, 70, 40, 60};
    private short frame;
    private byte animFrame;
    private int[] pathX;
    private int[] pathY;
    private short[] shadowX;
    private short[] shadowY;
    private boolean arrived;
    private short baseX;
    private short baseY;

    public Projectile2(short x0, short y0, short targetX, short targetY, GameObject source, GameObject subject) {
        int[] spreads = new int[]{0, 50, 40, 20, 10, 30, 60};
        this.shadowX = new short[]{-20, 0, 20};
        this.shadowY = new short[]{0, 20, 0};
        this.frames = 8;
        this.targetX = targetX;
        this.targetY = targetY;
        this.baseX = x0;
        // The launch animation is drawn 25 px above the given start point.
        this.baseY = (short) (y0 - 25);
        this.x = targetX - 60;
        // The path starts 60 px left of the target and 100 px plus a random 40 to 100 px above it;
        // a pick of 80 puts it at targetY - 180.
        this.y = targetY - 100 - this.offsets[Math.abs(MainCanvas.random.nextInt() % this.offsets.length)];
        this.dx = this.targetX - this.x;
        this.dy = this.targetY - this.y;

        Geometry.angle(this.dx, this.dy);
        // For dx 60 and dy 180 this gives 240 / 30 = 8 points, with a minimum of 2. Points are
        // start + i * d / steps for i below steps, so the last one stops short of the target: x
        // offsets 0, 7, 15, 22, 30, 37, 45, 52 for dx 60.
        int steps = (Math.abs(this.dx) + Math.abs(this.dy)) / 30;
        if (steps < 2) {
            steps = 2;
        }

        this.pathX = new int[steps];
        this.pathY = new int[steps];

        for (int i = 0; i < steps; i++) {
            this.pathX[i] = this.x + i * this.dx / steps;
            this.pathY[i] = this.y + i * this.dy / steps;
        }

        EffectLibrary.playEffect(targetX, targetY, 45);
        this.imageId = 35;
        this.source = source;
        this.subject = subject;
    }

    public final void render(ScaledGraphics g) {
        if (!this.arrived) {
            Image img = EffectLibrary.getImage(45);
            if (img != null) {
                // animFrame (0 to 2) selects a frame row of image 45, one image height per row.
                g.drawRegion(img, 0, this.animFrame * EffectLibrary.getHeight(45),
                        EffectLibrary.getWidth(45), EffectLibrary.getHeight(45),
                        0, this.baseX, this.baseY, 3);
            }

            for (int i = 0; i < 3; i++) {
                Image shadow = EffectLibrary.getImage(64);
                if (shadow != null) {
                    g.drawRegion(shadow, 0, this.animFrame * EffectLibrary.getHeight(64),
                            EffectLibrary.getWidth(64), EffectLibrary.getHeight(64),
                            0, this.baseX + this.shadowX[i], this.baseY + this.shadowY[i], 3);
                }
            }
        } else {
            Image arrow = EffectLibrary.getImage(this.imageId);
            if (arrow != null) {
                // update has already clamped step into range before this branch can run.
                g.drawImage(arrow, this.pathX[this.step], this.pathY[this.step], 3);
            }
        }
    }

    public final void update() {
        // animFrame cycles 0, 1, 2 and frame counts the finished cycles, so arrived turns true on
        // the ninth update, which also advances step to 1.
        this.animFrame++;
        if (this.animFrame >= 3) {
            this.animFrame = 0;
            this.frame++;
        }

        if (this.frame >= 3) {
            this.arrived = true;

            if (this.step < this.pathX.length) {
                this.step++;

                // Trail shadows appear only at path points 2 through length - 1.
                if (this.step < this.pathX.length && this.step > 1) {
                    EffectLibrary.spawnShadow(this.pathX[this.step], this.pathY[this.step], 64);
                }
            }

            // Once step runs past the last point it is clamped to the last index, and that point
            // is overwritten with the exact target so integer division cannot leave the hit short.
            if (this.step >= this.pathX.length) {
                this.step = this.pathX.length - 1;
                this.pathX[this.step] = this.targetX;
                this.pathY[this.step] = this.targetY;
                this.done = true;

                for (int i = 0; i < 5; i++) {
                    BouncingSprite sprite = new BouncingSprite(this.targetX, this.targetY, 23);
                    ActorList.addFront(sprite);
                }

                // Effect 4 plays 7 px right of and 10 px below the hit point, and effect 3 plays
                // on it.
                EffectLibrary.playEffect(this.pathX[this.step] + 7, this.pathY[this.step] + 10, 4);
                EffectLibrary.playEffect(this.pathX[this.step], this.pathY[this.step], 3);
                BurstEffect burst = new BurstEffect(this.pathX[this.step], this.pathY[this.step], 6, 50);
                ActorList.addBack(burst);

                // Direction is -1 when the source is to the right of the subject.
                if (this.effectId > 0) {
                    Sprite.playAt(this.effectId, 0, this.subject.x, this.subject.y,
                            this.source.x > this.subject.x ? -1 : 1);
                }
                if (this.subject.getLives() <= 0) {
                    CombatUnit.equipItem(this.subject, this.source.tileX);
                }
            }
        }
    }
}
