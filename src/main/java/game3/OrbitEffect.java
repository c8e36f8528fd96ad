/*
 * An effect that first draws a ring of sparks which widens by 10 every three updates. After three
 * widenings it hides the ring and counts radius down. Once radius is negative it draws a glow that
 * moves up the screen faster each update. When radius drops below -15 it finishes and adds a Drop
 * at the owner's position for its team.
 */
package game3;

import javax.microedition.lcdui.Image;

public final class OrbitEffect extends Sprite {
    private int radius, fallSpeed;
    private int ownerX, ownerY;
    private int glowImage;
    private byte frameIndex;
    private short orbitRadius, ticks;
    private boolean orbiting;

    public OrbitEffect(int srcX, int srcY, int ownerX, int ownerY, int delay, int team) {
        x = srcX;
        y = srcY;
        radius = delay;
        fallSpeed = 40;
        this.ownerX = ownerX;
        this.ownerY = ownerY;
        glowImage = 32;
        orbitRadius = 20;
        this.team = team;
    }

    public final void render(ScaledGraphics g) {
        if (!orbiting) {
            // Twelve sparks at 30-degree steps, each placed by cos or sin times orbitRadius
            // divided by 1024, with the ring drawn 20 above y.
            for (int i = 0; i < 360; i += 30) {
                Image image;
                if ((image = Effects.getImage(73)) != null) {
                    g.drawRegion(image, 0, frameIndex * Effects.getFrameHeight(73), Effects.getFrameWidth(73), Effects.getFrameHeight(73), 0, Trig.cos(i) * orbitRadius / 1024 + x, Trig.sin(i) * orbitRadius / 1024 + y - 20, 3);
                }
            }
        }
        Image image;
        if (radius < 0 && (image = Effects.getImage(glowImage)) != null) {
            g.drawRegion(image, 0, 0, Effects.getFrameWidth(glowImage), Effects.getFrameHeight(glowImage), 0, x, y, 3);
        }
    }

    public final void update() {
        frameIndex++;
        if (frameIndex >= 3) {
            frameIndex = 0;
            orbitRadius += 10;
            ticks++;
        }
        // Once ticks reaches 3, this branch runs on every update. E.g. delay 2 counts radius 1, 0,
        // -1: the glow appears on the third update, and the effect finishes on the eighteenth,
        // when radius goes from -15 to -16.
        if (ticks >= 3) {
            orbiting = true;
            orbitRadius -= 20;
            if (radius >= -16) {
                radius--;
            }
            if (radius < 0) {
                y -= fallSpeed;
                fallSpeed++;
            }
            if (radius < -15) {
                finished = true;
                Drop drop;
                EffectList.addFrontSpriteObject(drop = new Drop(ownerX, ownerY, team));
            }
        }
    }
}
