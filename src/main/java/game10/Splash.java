/*
 * A falling hit marker: it drops from y 0 toward groundY, speeding up each tick, and on landing
 * shows the damage popup, a burst and a spot at its start x.
 */
package game10;

import javax.microedition.lcdui.Image;

public final class Splash extends Sprite {
    private int delay;
    private byte animFrame;
    private int originX;
    private int groundY;
    private int imageId;

    public Splash(int x, int groundY, int dmg) {
        this.x = x;
        y = 0;
        delay = 20;
        originX = x;
        this.groundY = groundY;
        layer = 3;
        imageId = 32;
        damage = dmg;
    }

    public final void draw(ScaledGraphics g) {
        Image si;
        if ((si = Drawer.getImage(imageId)) != null) {
            g.drawRegion(si, 0,
                    animFrame * Drawer.frameHeight(imageId),
                    Drawer.frameWidth(imageId),
                    Drawer.frameHeight(imageId),
                    0, x, y, 3);
        }
    }

    public final void tick() {
        animFrame++;
        if (animFrame > 2) animFrame = 0;
        // Speed rises 22, 24, … up to 30 and then holds, so y runs 22, 46, 72, 100, 130, then
        // grows by 30 per tick.
        if (delay < 30) delay += 2;
        y += delay;
        Drawer.drawSpot(x, y - 10, 10);
        Drawer.drawSpot(x, y - 10, 49);
        // Position is clamped to groundY so the last frame sits on the ground; the popup appears
        // 35 pixels above it.
        if (y >= groundY) {
            y = groundY;
            dead = true;
            GameMain.popup.show("-" + damage, 2, originX, groundY - 35, -1, -2);
            EffectManager.addBurst(112, originX, groundY);
            Drawer.drawSpot(originX, groundY, 30);
        }
    }
}
