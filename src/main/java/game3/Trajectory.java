/*
 * Two-phase strike. First, a caster effect (image 45 flanked by three image-64 wings) plays at the
 * start point for 9 updates. Then image 35 steps along a precomputed straight path, from a point
 * above and left of the target down to the target. The constructor builds that path. update cycles
 * the animation tick and then advances pathIndex once per update. On the last point it snaps to
 * the target, adds impact effects, shows damage, may call Actor2.equipItem, and sets finished.
 */
package game3;

import game.code.main.MainCanvas;
import javax.microedition.lcdui.Image;

public final class Trajectory extends Sprite {

    private short startX;
    private short startY;
    private short[] wingX = new short[]{-20, 0, 20};
    private int[] pathX;
    private short frame;
    private int dx;
    private byte tick;
    private short[] wingY = new short[]{0, 20, 0};
    private int[] pathY;

    private boolean arrived;
    private int pathIndex;
    private int targetY;
    private int targetX;
    private int dy;
    private int imageId;
    /**
     * Extra height above the target, chosen at random, for where the projectile starts.
     */
    private int[] offsets = new int[]{50, 80, 100, 70, 40, 60};

    public Trajectory(short startX, short startY, short targetX, short targetY, Actor owner, Actor actor) {
        super();
        int[] values = new int[]{0, 50, 40, 20, 10, 30, 60};
        this.priority = 8;
        this.targetX = targetX;
        this.targetY = targetY;
        this.startX = startX;
        // The caster effect is drawn 25 units above the given start Y.
        this.startY = (short)(startY - 25);
        this.x = targetX - 60;
        this.y = targetY - 100 - this.offsets[Math.abs(MainCanvas.random.nextInt() % this.offsets.length)];
        this.dx = this.targetX - this.x;
        this.dy = this.targetY - this.y;
        Trig.angle(this.dx, this.dy);
        // One path point per 30 units of Manhattan distance, at least 2. For an offset of 50, dx =
        // 60 and dy = 150, so j = 210 / 30 = 7. The last point, at i = 6, sits 51 right of the
        // start rather than 60, until the arrival step overwrites it with the target.
        int j = (Math.abs(this.dx) + Math.abs(this.dy)) / 30;
        if (j < 2) {
            j = 2;
        }
        this.pathX = new int[j];
        this.pathY = new int[j];
        for (int i = 0; i < j; i++) {
            this.pathX[i] = this.x + this.dx * i / j;
            this.pathY[i] = this.y + this.dy * i / j;
        }
        Effects.play(targetX, targetY, 45);
        this.imageId = 35;
        this.owner = owner;
        this.actor = actor;
    }

    @Override
    public final void draw(ScaledGraphics g) {
        if (!this.arrived) {
            Image img;
            if ((img = Effects.getImage(45)) != null) {
                // tick selects the frame row, so rows 0 to 2 cycle every three updates.
                g.drawRegion(img, 0, this.tick * Effects.getHeight(45), Effects.getWidth(45), Effects.getHeight(45), 0, this.startX, this.startY, 3);
            }
            for (int i = 0; i < this.wingX.length; i++) {
                if ((img = Effects.getImage(64)) != null) {
                    g.drawRegion(img, 0, this.tick * Effects.getHeight(64), Effects.getWidth(64), Effects.getHeight(64), 0, this.startX + this.wingX[i], this.startY + this.wingY[i], 3);
                }
            }
        } else {
            Image img;
            if ((img = Effects.getImage(this.imageId)) != null) {
                g.drawImage(img, this.pathX[this.pathIndex], this.pathY[this.pathIndex], 3);
            }
        }
    }

    public final void update() {
        this.tick++;
        // frame rises once per three ticks, so it reaches 3 on update 9, and the projectile starts
        // moving that same update.
        if (this.tick >= 3) {
            this.tick = 0;
            this.frame++;
        }
        if (this.frame >= 3) {
            this.arrived = true;
            if (this.pathIndex < this.pathX.length) {
                this.pathIndex++;
                // The trail effect plays only from path index 2 onward and only within the path.
                if (this.pathIndex < this.pathX.length && this.pathIndex > 1) {
                    Effects.playBehind(this.pathX[this.pathIndex], this.pathY[this.pathIndex], 64);
                }
            }
            if (this.pathIndex >= this.pathX.length) {
                // Clamping to the last index keeps draw inside the arrays once the path is used
                // up.
                this.pathIndex = this.pathX.length - 1;
                this.pathX[this.pathIndex] = this.targetX;
                this.pathY[this.pathIndex] = this.targetY;
                this.finished = true;
                for (int i = 0; i < 5; i++) {
                    EffectList.addFrontSpriteObject(new BounceEffect(this.targetX, this.targetY, 23));
                }
                Effects.play(this.pathX[this.pathIndex] + 7, this.pathY[this.pathIndex] + 10, 4);
                Effects.play(this.pathX[this.pathIndex], this.pathY[this.pathIndex], 3);
                EffectList.addBackSpriteObject(new BurstEffect2(this.pathX[this.pathIndex], this.pathY[this.pathIndex], 6, 50));
                if (this.amount > 0) {
                    // The direction is -1 when the owner stands right of the hit actor, otherwise
                    // 1.
                    Sprite.showNumber(this.amount, 0, this.actor.posX, this.actor.posY, this.owner.posX > this.actor.posX ? -1 : 1);
                }
                if (this.actor.getLives() <= 0) {
                    Actor2.equipItem(this.actor, this.owner.depth);
                }
            }
        }
    }
}
