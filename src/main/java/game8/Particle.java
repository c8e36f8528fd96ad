/*
 * Effect that moves outward on a spiral around a base point, taken either from an owner's position
 * or from fixed coordinates. update computes the screen point from angle and radius using trig
 * scaled by 1024, grows the radius by velocity, and counts life down from 10. Mode 0 keeps turning
 * the angle and queues a front sprite each tick. Other modes only alternate a two-value frame
 * counter every fourth canvas frame. When the point is more than half a screen outside the view,
 * or life reaches 0, the particle takes itself out of effects3 and sharedList. render, onHit,
 * onMiss and setSpeed have empty bodies.
 */
package game8;

import game.code.main2.MainCanvas;

/**
 * Particle that orbits a base point while its radius grows, removing itself
 * once it leaves the screen area or its life runs out.
 */
public final class Particle extends Building {

    private int mode;
    private int screenX;
    private int screenY;
    private int angle;
    private int radius;
    private int baseX;
    private int baseY;
    private int velocity;
    private int targetAngle;
    private int life;
    private int frame;


    // Particle (int, int, GameObject, int, int, int, int, int) method.
    public Particle(int startAngle, int orbitRadius, GameObject owner,
                     int launchMode, int px, int py, int fixedX, int fixedY) {
        int[] directives = { 0, 2, 1, 3, 7, 4 };
        this.angle = startAngle;
        this.radius = orbitRadius;
        // With an owner, the base is the owner's position minus px and py; without one, fixedX and
        // fixedY are used as given.
        if (owner != null) {
            this.baseX = owner.x - px;
            this.baseY = owner.y - py;
        } else {
            this.baseX = fixedX;
            this.baseY = fixedY;
        }
        this.mode = launchMode;
        this.targetAngle = startAngle;
        // A life of 10 caps the effect at ten updates.
        this.life = 10;
    }

    // render (ScaledGraphics) method.
    public final void render(ScaledGraphics g) {
    }

    public final void onHit(int hit, int x, int y, int type, byte kind,
                                 GameObject a, GameObject b) {
    }

    public final void onMiss(int param1, int param2, int param3,
                              int param4, GameObject Ignore1,
                              GameObject Ignore2, int param7) {
    }

    // setSpeed (int) method.
    public final void setSpeed(int i) {
    }
    
    public final void update() {
        screenX = baseX + Geometry.cos(angle) * radius / 1024;
        screenY = baseY + Geometry.sin(angle) * radius / 1024;
        if (this.mode == 0) {
            // targetAngle moves 30 per tick while angle moves 10, so after one tick from 0 they
            // are 30 and 10, and angle keeps trailing.
            targetAngle += 30;
            if (targetAngle > 360)
                targetAngle -= 360;
            if (angle != targetAngle) {
                angle += 10;
                if (angle > 360)
                    angle -= 360;
            }
            // Velocity climbs 2, 4, … up to 16 in mode 0, and 8, 16, 24 in other modes.
            if (velocity < 15)
                velocity += 2;

            ActorList.addFrontSprite(this.screenX, this.screenY, 21);
        } else {
            if (this.velocity < 24)
                this.velocity += 8;
            if (MainCanvas.frameCounter3 % 4 == 0) {
                if (this.frame < 1)
                    this.frame++;
                else
                    this.frame = 0;
            }
        }
        this.life--;
        this.radius += this.velocity;
        // The bounds extend half a screen past each edge: with width 240 and originX 0, x must
        // stay between -120 and 360.
        if (this.screenX < BaseScreen.originX - MainCanvas.screenWidth / 2
                || this.screenX > BaseScreen.originX + MainCanvas.screenWidth + MainCanvas.screenWidth / 2
                || this.screenY < BaseScreen.originY - MainCanvas.screenHeight / 2
                || this.screenY > BaseScreen.originY + MainCanvas.screenHeight + MainCanvas.screenHeight / 2
                || this.life <= 0) {
            if (MainCanvas.gameScreen.effects3.contains(this)) {
                MainCanvas.gameScreen.effects3.remove(this);
            }

            if (GameScreen.sharedList.contains(this)) {
                GameScreen.sharedList.remove(this);
            }
        }
    }
}
