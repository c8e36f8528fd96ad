/*
 * A two-phase attack. First it animates a charge at the start point: one image plus three copies
 * at fixed offsets, through three cycles of three frame rows. Then it steps an image along a
 * precomputed straight path from a random point above and left of the target down to the target.
 * On the last step it marks itself dead and spawns five floating sprites, two puffs and a burst at
 * the target. It then shows the amount and may call Actor.useItem on the victim.
 */
package game10;

import game10.code.main.GameMain;
import javax.microedition.lcdui.Image;

public final class ProjectileArc extends Sprite {
    private int deltaY;
    private int pathIndex;
    private int targetX;
    private int targetY;
    private int[] arcHeights = new int[]{50, 80, 100, 70, 40, 60};
    private int[] pathX;
    private boolean landed;
    private int imageId;
    private int[] pathY;
    private short[] offsetX;
    private int deltaX;
    private short[] offsetY;
    private short originY;
    private short frame;
    private short originX;
    private byte frameRow;

    public ProjectileArc(short startX, short startY, short targetX, short targetY, GameObject source, GameObject victim) {
        int[] stepHeights = new int[]{0, 50, 40, 20, 10, 30, 60};
        this.offsetX = new short[]{-20, 0, 20};
        this.offsetY = new short[]{0, 20, 0};
        this.frames = 8;
        this.targetX = targetX;
        this.targetY = targetY;
        this.originX = startX;
        this.originY = (short)(startY - 25);
        this.posX = targetX - 60;
        // The path starts 60 units left of the target and 100 plus one random arc height above it.
        // For a target y of 300 and a height of 80, posY is 120.
        this.posY = targetY - 100 - this.arcHeights[Math.abs(GameMain.random.nextInt() % this.arcHeights.length)];
        this.deltaX = this.targetX - this.posX;
        this.deltaY = this.targetY - this.posY;
        Trig.angleOf(this.deltaX, this.deltaY);
        // One path point per 30 units of summed x and y distance, with at least 2. For deltaX 60
        // and deltaY 180, n is 8.
        int n = (Math.abs(this.deltaX) + Math.abs(this.deltaY)) / 30;
        if (n < 2) {
            n = 2;
        }
        this.pathX = new int[n];
        this.pathY = new int[n];
        for (int i = 0; i < n; ++i) {
            // Points are evenly spaced from the start. Point n itself is never stored, so the last
            // entry stops one step short of the target until update overwrites it.
            this.pathX[i] = this.posX + i * this.deltaX / n;
            this.pathY[i] = this.posY + i * this.deltaY / n;
        }
        Drawer.spawnPuff(targetX, targetY, 45);
        this.imageId = 35;
        this.source = source;
        this.victim = victim;
    }

    @Override
    public final void render(ScaledGraphics g) {
        Image image;
        int i;
        if (!this.landed) {
            if ((image = Drawer.getImage(45)) != null) {
                g.drawRegion(image, 0, this.frameRow * Drawer.getHeight(45), Drawer.getWidth(45), Drawer.getHeight(45), 0, this.originX, this.originY, 3);
            }
            i = 0;
            while (i < 3) {
                if ((image = Drawer.getImage(64)) != null) {
                    g.drawRegion(image, 0, this.frameRow * Drawer.getHeight(64), Drawer.getWidth(64), Drawer.getHeight(64), 0, this.originX + this.offsetX[i], this.originY + this.offsetY[i], 3);
                }
                ++i;
            }
            return;
        }
        if ((image = Drawer.getImage(this.imageId)) != null) {
            g.drawImage(image, this.pathX[this.pathIndex], this.pathY[this.pathIndex], 3);
        }
    }

    @Override
    public final void update() {
        // frameRow cycles through 0, 1 and 2, and each wrap counts one frame. The charge therefore
        // lasts 9 updates before landed is set.
        ++this.frameRow;
        if (this.frameRow >= 3) {
            this.frameRow = 0;
            ++this.frame;
        }
        if (this.frame < 3) return;
        this.landed = true;
        if (this.pathIndex < this.pathX.length) {
            ++this.pathIndex;
            // pathIndex is already 1 on the first landed step, so index 0 is never drawn and dust
            // starts at index 2.
            if (this.pathIndex < this.pathX.length && this.pathIndex > 1) {
                Drawer.spawnDust(this.pathX[this.pathIndex], this.pathY[this.pathIndex], 64);
            }
        }
        // Once the index passes the end, it is pulled back to the last slot. That slot is set to
        // the exact target so the final draw and the effects sit on it.
        if (this.pathIndex < this.pathX.length) return;
        this.pathIndex = this.pathX.length - 1;
        this.pathX[this.pathIndex] = this.targetX;
        this.pathY[this.pathIndex] = this.targetY;
        this.dead = true;
        for (int i = 0; i < 5; ++i) {
            int spawnX = this.targetX;
            int spawnY = this.targetY;
            FloatingSprite floating = new FloatingSprite(spawnX, spawnY, 23);
            EffectManager.addFloatingSprite(floating);
        }
        Drawer.spawnPuff(this.pathX[this.pathIndex] + 7, this.pathY[this.pathIndex] + 10, 4);
        Drawer.spawnPuff(this.pathX[this.pathIndex], this.pathY[this.pathIndex], 3);
        BurstEffect burst = new BurstEffect(this.pathX[this.pathIndex], this.pathY[this.pathIndex], 6, 50);
        EffectManager.addBurstEffect(burst);
        if (this.amount > 0) {
            Sprite.spawnText(this.amount, 0, this.victim.x, this.victim.y, this.source.x > this.victim.x ? -1 : 1);
        }
        // useItem runs only while the victim's timer is 0 or less.
        if (this.victim.getTimer() > 0) return;
        Actor.useItem(this.victim, this.source.flags);
    }
}
