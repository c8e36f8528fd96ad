/*
 * Falling ball effect. It starts 100 px above the ground row, waits a random short delay, then
 * falls faster each frame while four images circle it. On landing it adds impact effects, plays
 * effectId toward the source and passes the subject to CombatUnit.equipItem when its lives are
 * used up.
 */
package game8;

import game.code.main2.MainCanvas;
import javax.microedition.lcdui.Image;

public final class FallingBall extends Sprite {
    private short bounceSpeed;
    private int[] delays = new int[]{15, 6, 9};
    private int groundY;
    private int delay;
    private int imageId;
    private short[] angles;

    public FallingBall(short x, short groundY, int effectId, GameObject source, GameObject subject) {
        this.angles = new short[]{0, 90, 180, 270};
        this.x = x;
        this.y = groundY - 100;
        this.groundY = groundY;
        this.bounceSpeed = 20;
        this.frames = 11;
        // Picks one of 15, 6 or 9 frames; abs of nextInt mod 3 gives an index from 0 to 2.
        this.delay = this.delays[Math.abs(MainCanvas.random.nextInt() % this.delays.length)];
        EffectLibrary.playEffect(x, groundY, 26);
        this.imageId = 34;
        this.effectId = effectId;
        this.source = source;
        this.subject = subject;
    }

    public final void render(ScaledGraphics g) {
        for (int i = 0; i < this.angles.length; i++) {
            Image img = EffectLibrary.getImage(this.imageId);
            if (img != null) {
                int sx = this.x + Geometry.cos(this.angles[i]) * 15 / 1024;
                int sy = this.y + Geometry.sin(this.angles[i]) * 15 / 1024;
                g.drawImage(img, sx, sy, 3);
            }
        }
    }

    public final void update() {
        if (this.delay >= 0) {
            this.delay--;
        }

        // Every angle steps 36 degrees per frame; 360 itself is kept, and the next step to 396
        // resets it to 0.
        for (int i = 0; i < this.angles.length; i++) {
            this.angles[i] = (short) (this.angles[i] + 36);
            if (this.angles[i] > 360) {
                this.angles[i] = 0;
            }
        }

        // After the delay the fall uses the old speed, then adds 5: steps of 20, 25, 30 px.
        if (this.delay < 0) {
            this.y += this.bounceSpeed;
            this.bounceSpeed += 5;
        }

        // Looks one step ahead so the ball snaps onto groundY instead of passing it.
        if (this.y + this.bounceSpeed > this.groundY) {
            this.y = this.groundY;
            this.done = true;
            ActorList.addFrontEffect(330, this.x, this.y);
            ActorList.addFrontSprite(this.x, this.y, 115);
            if (this.effectId > 0) {
                // Direction is -1 when the source is to the right of the ball, otherwise 1.
                Sprite.playAt(this.effectId, 0, this.x, this.y,
                        this.source.x > this.x ? -1 : 1);
            }
            // Relies on getLives; subjects that keep GameObject's default of 0 always take this
            // branch.
            if (this.subject.getLives() <= 0) {
                CombatUnit.equipItem(this.subject, this.source.tileX);
            }
        }
    }
}
