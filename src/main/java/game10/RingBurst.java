/*
 * A rising burst that starts climbing from its start point when the global tick is a multiple of
 * 10. While it climbs it draws a center image and four rotated copies around it. Once it has risen
 * far enough above the camera top, it spawns one projectile falling straight back to the start
 * point. It also spawns four more spread around the start and staggered upward, all carrying its
 * callback and amount, and then marks itself dead.
 */
package game10;

import game10.code.main.GameMain;
import javax.microedition.lcdui.Image;

public final class RingBurst extends Sprite {
    private short[] angles;
    private Projectile projectile;
    private byte tickCount;
    private boolean bursting;
    private short startY;
    private short speed;
    private short imageId;

    public RingBurst(short x, short y, Callback source) {
        byte[] frameOrder = new byte[]{0, 1, 2, 3, 4, 5};
        this.angles = new short[]{0, 90, 180, 270};
        this.projectile = null;
        this.posX = x;
        this.posY = y;
        this.startY = y;
        this.speed = 30;
        this.imageId = 34;
        this.source = source;
    }

    @Override
    public final void render(ScaledGraphics g) {
        Image image;
        if (!this.bursting) return;
        if ((image = Drawer.getImage(this.imageId)) == null) return;
        for (int i = 0; i < this.angles.length; ++i) {
            g.drawRegion(image, 0, 0, Drawer.getWidth(this.imageId), Drawer.getHeight(this.imageId), 3, this.posX + Trig.cos(this.angles[i]) * 30 / 1024, this.posY + Trig.sin(this.angles[i]) * 30 / 1024, 3);
        }
        g.drawRegion(image, 0, 0, Drawer.getWidth(this.imageId), Drawer.getHeight(this.imageId), 3, this.posX, this.posY, 3);
    }

    @Override
    public final void update() {
        ++this.tickCount;
        // Fires on every GameMain.tick divisible by 10, including while already bursting. Each
        // time it adds a puff at the start point.
        if (GameMain.tick % 10 == 0) {
            this.bursting = true;
            this.tickCount = 0;
            Drawer.spawnPuff(this.posX, this.startY, 0);
        }
        if (this.bursting) {
            this.posY -= this.speed;
        }
        // Speed grows by 1 every update, even before the burst starts. Five ticks of waiting raise
        // it from 30 to 35.
        ++this.speed;
        // The exit line is the camera top minus four image heights (the shift by 2 multiplies by
        // 4).
        if (this.posY >= Screen.cameraY - (Drawer.getHeight(this.imageId) << 2)) return;
        this.bursting = false;
        this.speed = 0;
        this.projectile = new Projectile((short)this.posX, (short)this.posY, (short)this.posX, this.startY, (byte)this.imageId, (byte)115, (byte)0, (byte)30);
        this.projectile.setCallback(this.source);
        this.projectile.setAmount(this.amount);
        EffectManager.addProjectile(this.projectile);
        for (int i = 0; i < this.angles.length; ++i) {
            // Each side projectile starts 20 units out along its angle and i*60 units higher, so
            // the fourth starts 180 units up. It lands at the same angular offset around startY.
            this.projectile = new Projectile((short)(this.posX + Trig.cos(this.angles[i]) * 20 / 1024), (short)(this.posY + Trig.sin(this.angles[i]) * 20 / 1024 - i * 60), (short)(this.posX + Trig.cos(this.angles[i]) * 20 / 1024), (short)(this.startY + Trig.sin(this.angles[i]) * 20 / 1024), (byte)this.imageId, (byte)27, (byte)0, (byte)35);
            this.projectile.setCallback(this.source);
            this.projectile.setAmount(this.amount);
            EffectManager.addProjectile(this.projectile);
            this.projectile = null;
        }
        this.dead = true;
    }
}
