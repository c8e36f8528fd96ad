/*
 * Falling shot that lands on a subject. The three-argument constructor starts 170 px above the
 * subject with image 120. The two-argument one starts just under BaseScreen.x with image 47 and
 * uses the subject's own x as origin. After a random hidden delay it falls faster each frame to
 * the subject's y, fires impact effects chosen by image id, shakes the camera and finishes.
 */
package game8;

import game.code.main2.MainCanvas;
import javax.microedition.lcdui.Image;

public final class ShotEffect extends Sprite {
    private int endX;
    private int speed;
    private int originX;
    private int imageId;
    private int delay;

    public ShotEffect(GameObject subject, int effectId, int originX) {
        this.x = subject.x;
        this.y = subject.y - 170;
        // endX holds the subject's y and serves as the landing row, not as an x value.
        this.endX = subject.y;
        this.effectId = effectId;
        this.speed = 5;
        this.subject = subject;
        this.originX = originX;
        this.imageId = 120;
        // Until this delay counts down to 0 the shot stays put and render draws nothing.
        this.delay = Util.randomInt(5);
    }

    public ShotEffect(GameObject subject, int effectId) {
        this.x = subject.x;
        this.y = BaseScreen.x - 5;
        this.endX = subject.y;
        this.effectId = effectId;
        this.speed = 5;
        this.subject = subject;
        this.originX = subject.x;
        this.imageId = 47;
        this.delay = Util.randomInt(5);
    }

    public final void render(ScaledGraphics g) {
        Image img = EffectLibrary.getImage(this.imageId);
        if (img != null && this.delay <= 0) {
            g.drawRegion(img, 0, 0 * EffectLibrary.getHeight(this.imageId),
                    EffectLibrary.getWidth(this.imageId), EffectLibrary.getHeight(this.imageId),
                    0, this.x, this.y, 3);
        }
    }

    public final void update() {
        if (this.delay > 0) {
            this.delay--;
            return;
        }

        // Falls by 5, 9, 13 px and so on. It snaps to endX as soon as the next step would reach
        // it, so it lands one frame early and never passes the subject.
        this.y += this.speed;
        this.speed += 4;
        if (this.y + this.speed >= this.endX) {
            this.y = this.endX;
        }

        if (this.y >= this.endX) {
            // The image 120 landing queues tile event 3 10 px below the subject and plays effectId
            // facing -1 when the subject is right of originX.
            if (this.imageId == 120) {
                GameScreen.queueTileEvent(3, this.subject.x, this.subject.y + 10);
                ActorList.addBackEffect(this.x, this.endX, 14);
                ActorList.addFrontSprite(this.x, this.endX, 54);
                ActorList.addBackEffect(this.x, this.endX - 10, 120);
                GameScreen.camZoom = Util.randomRange(1, 5);
                Sprite.playAt(this.effectId, 0, this.subject.x, this.subject.y,
                        this.subject.x > this.originX ? -1 : 1);
            }

            // The image 47 landing queues tile event 2 and shows effectId as text, e.g. "- 25",
            // instead of playing it.
            if (this.imageId == 47) {
                GameScreen.queueTileEvent(2, this.subject.x, this.subject.y + 10);
                ActorList.addBackEffect(this.x, this.endX, 55);
                ActorList.addFrontSprite(this.x, this.endX, 50);
                GameScreen.camZoom = Util.randomRange(1, 5);
                MainCanvas.gameScreen.addMessageEx(
                        new StringBuffer("- ").append(this.effectId).toString(),
                        2, this.x, this.y, 1, -2, 1);
            }

            // Finishes on landing whatever the image id.
            this.done = true;
        }
    }
}
