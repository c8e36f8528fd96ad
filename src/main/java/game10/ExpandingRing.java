/*
 * Draws six copies of one image on a circle of radius 13 around the target, spinning 36 degrees
 * per update once the delay runs out while their visible height grows, holds and shrinks; the
 * sprite is dead once height falls to 0. The first update posts a message, and the first update
 * that finds other set applies an item use or a collision to the target, only once.
 */
package game10;

import javax.microedition.lcdui.Image;

public final class ExpandingRing extends Sprite {

    private int size;
    private int height;
    private int growCounter;
    private int step;
    private int imageIndex;
    private short[] angles;
    private boolean started;
    private boolean finished;
    private int delay;

    public ExpandingRing(GameObject startPos) {
        angles = new short[]{
                0, 60, 120, 180, 240, 300
        };
        height = 0;
        delay = 5;
        target = startPos;
        x = startPos.x;
        y = startPos.y;
        size = 13;
        growCounter = 0;
        imageIndex = 44;
        Drawer.spawn(startPos.x + 5, startPos.y, 14);
        step = 5;
        GameScreen.queueRectEvent(1, startPos.x, startPos.y + 10);
        started = false;
        finished = false;
    }

    public final void draw(final ScaledGraphics g) {
        int i = 0;
        while (i < angles.length) {
            final Image anImage = Drawer.getImage(imageIndex);
            if (anImage != null) {
                // Only the top height rows of the frame are drawn, anchored bottom-left (0x24), so
                // each strip appears to grow upward from its point on the circle.
                g.drawRegion(anImage, 0, 0, Drawer.frameWidth(imageIndex), height, 0, Trig.cos(angles[i]) * size / 1024 + x, Trig.sin(angles[i]) * size / 1024 + y, 0x24);
            }
            i++;
        }
    }

    public final void update() {
        if (!started) {
            if (slot == 0) {
                ended = true;
            }
            int messageSlot = slot;
            int messageId = 0;
            int param2 = x;
            int param3 = y - 10;
            int direction;
            if (other != null && other.x > target.x) {
                direction = -1;
            } else {
                direction = 1;
            }
            Sprite.postMessage(messageSlot, messageId, param2, param3, direction);
            started = true;
        }
        if (!finished && other != null) {
            finished = true;
            if (target.getTimer() <= 0) {
                Actor.useItem(target, other.flags);
            } else {
                target.onCollide(other);
            }
        }
        // delay starts at 5, so growth begins on the fifth update (5 down to 0) and delay then
        // rests at -1.
        if (delay >= 0) {
            delay--;
        }
        if (delay <= 0) {
            // step rises 5, 10, 15, so height goes 5, 15, 30, then grows 15 per update until it is
            // clamped to the frame height; growCounter counts held updates only while height
            // equals it exactly.
            if (height < Drawer.frameHeight(imageIndex) && growCounter == 0) {
                height += step;
            }
            if (height == Drawer.frameHeight(imageIndex)) {
                growCounter++;
            }
            if (step < 15) {
                step += 5;
            }
            if (height >= Drawer.frameHeight(imageIndex)) {
                height = Drawer.frameHeight(imageIndex);
            }
            // Shrinking starts once 21 held updates are counted and removes 2 rows per update.
            if (growCounter > 20) {
                height -= 2;
            }
            if (height <= 0) {
                dead = true;
            }
            int i = 0;
            while (i < angles.length) {
                angles[i] += 36;
                if (angles[i] > 360) {
                    angles[i] -= 360;
                }
                i++;
            }
        }
    }
}
