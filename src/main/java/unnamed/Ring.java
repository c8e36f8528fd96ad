/*
 * Raises image 34 from its start point. Once y drops below Screen.x minus four image heights, it
 * spawns five Projectile2 shots aimed back down and marks itself done. baseX keeps the starting y
 * and serves as the aim point for the shots. Each shot gets this ring's source type and value and
 * goes to the background effect list.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Ring extends Sprite {
    private short baseX;
    private short speed;
    private short imageId;
    private byte t;
    private short[] angles;
    private boolean fired;
    private Projectile2 shot;

    public Ring(short x, short y, ActorType type) {
        super();
        this.angles = new short[]{0, 90, 180, 270};
        this.shot = null;
        this.x = x;
        this.y = y;
        this.baseX = y;
        this.speed = 30;
        this.imageId = 34;
        this.source = type;
    }

    public final void render(ScaledGraphics g) {
        if (this.fired) {
            Image img = Painter.getImage(this.imageId);
            if (img != null) {
                for (int i = 0; i < this.angles.length; ++i) {
                    // While fired, draws four copies 30 pixels out around (x, y) and one at the
                    // centre, each rotated 180 degrees and centred.
                    g.drawRegion(img, 0, 0,
                            Painter.getWidth(this.imageId),
                            Painter.getHeight(this.imageId),
                            3,
                            this.x + 30 * Trig.cos(this.angles[i]) / 1024,
                            this.y + 30 * Trig.sin(this.angles[i]) / 1024,
                            3);
                }
                g.drawRegion(img, 0, 0,
                        Painter.getWidth(this.imageId),
                        Painter.getHeight(this.imageId),
                        3, this.x, this.y, 3);
            }
        }
    }

    public final void update() {
        ++this.t;
        // fired turns on at the first frame where Game.frameCount is a multiple of 10; before that
        // the ring neither moves nor draws.
        if (code.main.Game.frameCount % 10 == 0) {
            this.fired = true;
            this.t = 0;
            Painter.spawn(this.x, this.baseX, 0);
        }
        if (this.fired) {
            this.y -= this.speed;
        }
        // speed grows by 1 every frame whether fired or not, so the longer the ring waits, the
        // faster its rise starts from 30.
        this.speed += 1;
        if (this.y < Screen.x - (Painter.getHeight(this.imageId) << 2)) {
            this.fired = false;
            this.speed = 0;
            this.shot = new Projectile2((short) this.x, (short) this.y, (short) this.x, this.baseX,
                    (byte)this.imageId, (byte)115, (byte)0, (byte)30);
            this.shot.setType(this.source);
            this.shot.setValue(this.value);
            EffectList.addBackground(this.shot);
            for (int i = 0; i < this.angles.length; ++i) {
                // Each side shot starts 20 pixels out around the ring and i times 60 pixels higher
                // (for example, 120 higher for i = 2), and aims at the matching point around
                // baseX.
                this.shot = new Projectile2(
                        (short) (this.x + 20 * Trig.cos(this.angles[i]) / 1024),
                        (short) (this.y + 20 * Trig.sin(this.angles[i]) / 1024 - i * 60),
                        (short) (this.x + 20 * Trig.cos(this.angles[i]) / 1024),
                        (short) (this.baseX + 20 * Trig.sin(this.angles[i]) / 1024),
                        (byte)this.imageId, (byte)27, (byte)0, (byte)35);
                this.shot.setType(this.source);
                this.shot.setValue(this.value);
                EffectList.addBackground(this.shot);
                this.shot = null;
            }
            this.done = true;
        }
    }
}
