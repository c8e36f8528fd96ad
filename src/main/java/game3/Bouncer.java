/*
 * Falling hit marker: four copies of image 34 circle a point 100 units above the ground while a
 * random delay runs out, then fall with growing speed. When the next step would pass groundY,
 * update snaps to the ground, sets finished, adds landing effects and shows the damage number. If
 * the hit actor has no lives left, it also calls Actor2.equipItem with the owner's depth.
 */
package game3;

import game.code.main.MainCanvas;
import javax.microedition.lcdui.Image;

public final class Bouncer extends Sprite {

    private int groundY; // target Y; collision triggered when y + speed > groundY
    private short speed;
    /**
     * Angles in degrees, kept 90 apart; each copy sits at one of them on a 15-unit circle.
     */
    private short[] angles = new short[]{0, 90, 180, 270};
    private int delay;
    private int imageId;
    private int[] delays = new int[]{15, 6, 9};

    public Bouncer(short startX, short groundY, int dmg, Actor owner, Actor actor) {
        super();
        this.x = startX;
        this.y = groundY - 100;
        this.groundY = groundY;
        this.speed = 20;
        this.priority = 11;
        // The remainder of a negative int is negative, so Math.abs keeps the index in 0..2; for
        // example, nextInt -7 gives -7 % 3 = -1, so index 1 and a delay of 6.
        this.delay = this.delays[Math.abs(MainCanvas.random.nextInt() % this.delays.length)];
        Effects.play(startX, groundY, 26);
        this.imageId = 34;
        this.amount = dmg;
        this.owner = owner;
        this.actor = actor;
    }

    @Override
    public final void draw(ScaledGraphics g) {
        for (int i = 0; i < this.angles.length; i++) {
            Image img;
            if ((img = Effects.getImage(this.imageId)) != null) {
                // The Trig value is multiplied by 15 and then divided by 1024, so a Trig value of
                // 1024 gives a 15-unit offset.
                g.drawImage(img, this.x + Trig.cos(this.angles[i]) * 15 / 1024, this.y + Trig.sin(this.angles[i]) * 15 / 1024, 3);
            }
        }
    }

    public final void update() {
        // Delay stops at -1, so a delay of d keeps the marker spinning in place until update d+1;
        // for a delay of 6, the fall starts on the 7th update.
        if (this.delay >= 0) {
            this.delay--;
        }
        for (int i = 0; i < this.angles.length; i++) {
            this.angles[i] = (short)(this.angles[i] + 36);
            // A value past 360 resets to 0 instead of wrapping; for example, 342 + 36 = 378
            // becomes 0.
            if (this.angles[i] > 360) {
                this.angles[i] = 0;
            }
        }
        if (this.delay < 0) {
            this.y += this.speed;
            // Speed grows by 5 each falling frame, so the steps are 20, 25, 30 and so on.
            this.speed += 5;
        }
        // The check looks one step ahead, so the marker lands exactly on groundY rather than
        // overshooting it.
        if (this.y + this.speed > this.groundY) {
            this.y = this.groundY;
            this.finished = true;
            EffectList.addFrontSprite(330, this.x, this.y);
            EffectList.addFrontEffect(this.x, this.y, 115);
            if (this.amount > 0) {
                // The last argument is -1 when the owner stands right of the marker, otherwise 1.
                Sprite.showNumber(this.amount, 0, this.x, this.y, this.owner.posX > this.x ? -1 : 1);
            }
            if (this.actor.getLives() <= 0) {
                Actor2.equipItem(this.actor, this.owner.depth);
            }
        }
    }
}
