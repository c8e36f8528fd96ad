/*
 * Effect that circles a center point on a growing radius and removes itself once it leaves the
 * view margin or its 10-tick life runs out. The center is the owner's position minus an offset, or
 * the given coordinates when there is no owner. tick computes the draw point from angle and radius
 * and then advances according to mode. Mode 0 rotates the angle and adds a self effect each tick.
 * Any other mode only grows the spin and toggles a pulse. Rendering and hit handling do nothing.
 */
package game2;

import game2.code.main.GameMain;

public final class OrbitEffect extends Effect {
    private int mode;
    private int drawX;
    private int drawY;
    private int angle;
    private int radius;
    private int centerX;
    private int centerY;
    private int spin;
    private int targetAngle;
    private int life;
    private int pulse;

    public OrbitEffect(int startingAngle, int r, Entity owner, int weaponEquipped, int cx, int cy, int X, int Y) {
        int[] sequence = new int[6];
        sequence[1] = 2;
        sequence[2] = 1;
        sequence[3] = 3;
        sequence[4] = 7;
        sequence[5] = 4;
        this.angle = startingAngle;
        this.radius = r;
        if (owner != null) {
            this.centerX = owner.posX - cx;
            this.centerY = owner.posY - cy;
        } else {
            this.centerX = X;
            this.centerY = Y;
        }
        this.mode = weaponEquipped;
        this.targetAngle = startingAngle;
        this.life = 10;
    }

    public final void render(ScaledGraphics g) {
    }

    public final void hit(int hbx, int hby, int hbw, int hbh, byte dmg, Entity other, Entity killedBy) {
    }

    public final void onStep(int value) {
    }

    public final void tick() {
        // Trig values are scaled by 1024, so radius 40 at angle 0 puts the point 40 units right of
        // the center.
        this.drawX = this.centerX + (Trig.cos(this.angle) * this.radius) / 1024;
        this.drawY = this.centerY + (Trig.sin(this.angle) * this.radius) / 1024;
        if (this.mode == 0) {
            // targetAngle advances 30 per tick while angle chases it by 10, and both wrap once
            // they exceed 360.
            this.targetAngle += 30;
            if (this.targetAngle > 360) {
                this.targetAngle -= 360;
            }
            if (this.angle != this.targetAngle) {
                this.angle += 10;
                if (this.angle > 360) {
                    this.angle -= 360;
                }
            }
            // Spin climbs by 2 to 16 in mode 0 and by 8 to 24 otherwise; the radius grows by spin
            // each tick, so the orbit spirals outward.
            if (this.spin < 15) {
                this.spin += 2;
            }
            SpriteManager.addSelfEffect(this.drawX, this.drawY, 21);
        } else {
            if (this.spin < 24) {
                this.spin += 8;
            }
            // pulse alternates between 0 and 1 every fourth global frame.
            if (GameMain.frameCounter % 4 == 0) {
                if (this.pulse < 1) {
                    this.pulse++;
                } else {
                    this.pulse = 0;
                }
            }
        }
        this.life--;
        this.radius += this.spin;
        // Remove once off screen (with half a screen of margin) or expired
        if (this.drawX < Screen.activeScreen - (GameMain.screenWidth / 2) || this.drawX > Screen.activeScreen + (GameMain.screenWidth / 2) + GameMain.screenWidth || this.drawY < Screen.viewY - (GameMain.screenHeight / 2) || this.drawY > Screen.viewY + (GameMain.screenHeight / 2) + GameMain.screenHeight || this.life <= 0) {
            // The effect may be held in either effects list, so both lists are checked.
            if (GameMain.world.effects.contains(this)) {
                GameMain.world.effects.remove(this);
            }
            if (GameScreen2.effects2.contains(this)) {
                GameScreen2.effects2.remove(this);
            }
        }
    }

    public final void hitArea(int bx, int by, int bw, int bh, Entity owner, Entity other, int weaponEquipped) {
    }
}
