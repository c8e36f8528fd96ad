/*
 * Rising burst effect. Once visible it climbs from its start with growing speed while render draws
 * a centre image and four copies in a cross. When it rises above a limit tied to the screen and
 * the image height, it spawns five Projectiles that fall back toward the starting row, then
 * finishes.
 */
package game8;

import game.code.main2.MainCanvas;
import javax.microedition.lcdui.Image;

public final class Explosion extends Sprite {
    private short startX;
    private short speed;
    private short imageId;
    private byte phase;
    private short[] angles;
    private boolean visible;
    private Projectile spark;

    /**
     * startX receives the starting y; update uses it as the landing row for the sound and the
     * projectiles.
     */
    public Explosion(short x, short y, Character source) {
        byte[] frameOrder = new byte[]{0, 1, 2, 3, 4, 5};
        this.angles = new short[]{0, 90, 180, 270};
        this.spark = null;
        this.x = x;
        this.y = y;
        this.startX = y;
        this.speed = 30;
        this.imageId = 34;
        this.source = source;
    }

    /**
     * Draws nothing until update has made it visible. The four copies sit 30 px out at 0, 90, 180
     * and 270 degrees, each offset being cos or sin times 30 divided by 1024.
     */
    public final void render(ScaledGraphics g) {
        Image img;
        if (!this.visible || (img = EffectLibrary.getImage(this.imageId)) == null) {
            return;
        }

        int spread = 30;
        int i = 0;
        while (true) {
            if (i >= this.angles.length) {
                break;
            }

            int sx = this.x + Geometry.cos(this.angles[i]) * spread / 1024;
            int sy = this.y + Geometry.sin(this.angles[i]) * spread / 1024;
            g.drawRegion(img, 0, 0,
                    EffectLibrary.getWidth(this.imageId), EffectLibrary.getHeight(this.imageId),
                    3, sx, sy, 3);

            i++;
        }

        g.drawRegion(img, 0, 0,
                EffectLibrary.getWidth(this.imageId), EffectLibrary.getHeight(this.imageId),
                3, this.x, this.y, 3);
    }

    public final void update() {
        this.phase++;
        // On every frame where frameCounter3 is a multiple of 10 the burst becomes visible, phase
        // resets and effect 0 plays at the starting row.
        if (MainCanvas.frameCounter3 % 10 == 0) {
            this.visible = true;
            this.phase = 0;
            EffectLibrary.playEffect(this.x, this.startX, 0);
        }

        // speed grows by one every frame, even while hidden, so the climb speed depends on how
        // long it waited; visible from the start it rises 30, 31, 32 px per frame.
        if (this.visible) {
            this.y -= this.speed;
        }

        this.speed++;

        // Keeps climbing until y drops below BaseScreen.x minus four image heights; only then does
        // it spawn the projectiles below.
        int threshold = BaseScreen.x - (EffectLibrary.getHeight(this.imageId) << 2);
        if (this.y >= threshold) {
            return;
        }

        this.visible = false;
        this.speed = 0;

        // The centre projectile drops straight down from the current point to (x, start row).
        this.spark = new Projectile((short) this.x, (short) this.y, (short) this.x,
                this.startX, (byte) this.imageId, (byte) 115, (byte) 0, (byte) 30);
        this.spark.setSource(this.source);
        this.spark.setEffect(this.effectId);
        ActorList.addFront(this.spark);

        int i = 0;
        while (i < this.angles.length) {
            // Four more start 20 px out around the centre, each raised a further 60 px (0, 60,
            // 120, 180), and land 20 px out around (x, start row).
            this.spark = new Projectile((short) (this.x + Geometry.cos(this.angles[i]) * 20 / 1024),
                    (short) (this.y + Geometry.sin(this.angles[i]) * 20 / 1024 - i * 60),
                    (short) (this.x + Geometry.cos(this.angles[i]) * 20 / 1024),
                    (short) (this.startX + Geometry.sin(this.angles[i]) * 20 / 1024),
                    (byte) this.imageId, (byte) 27, (byte) 0, (byte) 35);
            this.spark.setSource(this.source);
            this.spark.setEffect(this.effectId);
            ActorList.addFront(this.spark);
            this.spark = null;
            i++;
        }

        // Finishes after a single burst.
        this.done = true;
    }
}
