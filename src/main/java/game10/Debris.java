/*
 * A falling sprite that starts 100 units above its ground line and waits a random delay. It then
 * accelerates downward while four copies of one image spin around its center. On reaching the
 * ground it spawns burst and hit effects, shows the amount as text and may call Actor.useItem on
 * the victim.
 */
package game10;

import game10.code.main.GameMain;
import javax.microedition.lcdui.Image;

public final class Debris extends Sprite {
    private int groundY;
    private int delay;
    private short fallSpeed;
    private int[] delays = new int[]{15, 6, 9};
    private int imageId;
    private short[] angles;

    public Debris(short x, short y, int amount, GameObject actor, GameObject target) {
        this.angles = new short[]{0, 90, 180, 270};
        this.posX = x;
        this.posY = y - 100;
        this.groundY = y;
        this.fallSpeed = 20;
        this.frames = 11;
        // Picks one of the three delays. Math.abs keeps the index non-negative because nextInt can
        // be negative: for example -7 % 3 = -1, which gives index 1.
        this.delay = this.delays[Math.abs(GameMain.random.nextInt() % this.delays.length)];
        Drawer.spawnPuff(x, y, 26);
        this.imageId = 34;
        this.amount = amount;
        this.source = actor;
        this.victim = target;
    }

    @Override
    public final void render(ScaledGraphics g) {
        Image image;
        int i = 0;
        while (i < this.angles.length) {
            if ((image = Drawer.getImage(this.imageId)) != null) {
                g.drawImage(image, this.posX + Trig.cos(this.angles[i]) * 15 / 1024, this.posY + Trig.sin(this.angles[i]) * 15 / 1024, 3);
            }
            ++i;
        }
    }

    @Override
    public final void update() {
        if (this.delay >= 0) {
            --this.delay;
        }
        for (int i = 0; i < this.angles.length; ++i) {
            // Each tick turns every copy by 36 degrees. An angle past 360 is reset to 0.
            this.angles[i] += 36;
            if (this.angles[i] <= 360) continue;
            this.angles[i] = 0;
        }
        if (this.delay < 0) {
            this.posY += this.fallSpeed;
            this.fallSpeed += 5;
        }
        // The sprite lands when its next step would pass groundY. posY is snapped to groundY so it
        // never ends below the ground.
        if (this.posY + this.fallSpeed <= this.groundY) return;
        this.posY = this.groundY;
        this.dead = true;
        EffectManager.addBurst(330, this.posX, this.posY);
        EffectManager.addHitEffect(this.posX, this.posY, 115);
        if (this.amount > 0) {
            Sprite.spawnText(this.amount, 0, this.posX, this.posY, this.source.x > this.posX ? -1 : 1);
        }
        // useItem runs only while the victim's timer is 0 or less.
        if (this.victim.getTimer() > 0) return;
        Actor.useItem(this.victim, this.source.flags);
    }
}
