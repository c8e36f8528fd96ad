/*
 * Moves twelve points outward from a fixed centre, one every 30 degrees, each with its own
 * starting radius from speeds. Each update adds half of decay to the radii and then halves decay,
 * so the ring grows ever more slowly and ends when decay reaches 0. The value of type picks which
 * points are used and what is spawned at them; only type 11 is drawn by paint, the others spawn
 * particles through SpriteSheet.
 */
package game5;

import javax.microedition.lcdui.Image;

public final class BurstEffect2 extends Sprite {

    private int type;
    private int frame;
    /**
     * Starting radii for the twelve points; the pattern 9, 4, 3, 1, 3, 4 repeats, so the ring
     * starts oval rather than round.
     */
    private int speeds[] = {9, 4, 3, 1, 3, 4, 9, 4, 3, 1, 3, 4};
    /**
     * Angles in degrees, one per entry of speeds at the same index.
     */
    private int angles[] = {0, 30, 60, 90, 120, 150, 180, 210, 240, 270, 300, 330};
    /**
     * Growth budget: each update adds decay / 2 to the radii and then halves it, e.g. 16 adds 8,
     * 4, 2, 1, 0 and finishes on the fifth update.
     */
    private int decay;

    public BurstEffect2(int x, int y, int type, int decay) {
        posX = x;
        posY = y;
        this.type = type;
        this.decay = decay;
    }

    // Draws the sprite at each point of the ring
    public final void paint(ScaledGraphics gr) {
        // Point offsets are cos or sin times radius over 1024, the scale MathUtil uses, e.g.
        // radius 9 at 0 degrees lands 9 units right of the centre.
        if (type == 11) {
            for (int i = 0; i < angles.length; i++) {
                Image img = SpriteSheet.getImage(type);
                if (img != null) {
                    gr.drawRegion(img, 0, frame * SpriteSheet.frameHeight(type), SpriteSheet.frameWidth(type), SpriteSheet.frameHeight(type), 0, MathUtil.cos(angles[i]) * speeds[i] / 1024 + posX, MathUtil.sin(angles[i]) * speeds[i] / 1024 + posY, 3);
                }
            }
        }
    }

    public final void update() {
        frame++;
        // The frame goes back to 0 at frameCount - 1, so the sprite's last frame index is never
        // used.
        if (frame >= SpriteSheet.frameCount(type) - 1) {
            frame = 0;
        }
        switch (type) {
            case 6: {
                for (int i = 0; i < speeds.length; i++) {
                    // Type 6 spawns particle 64 at every point.
                    speeds[i] += decay / 2;
                    SpriteSheet.spawnParticle(MathUtil.cos(angles[i]) * speeds[i] / 1024 + posX, MathUtil.sin(angles[i]) * speeds[i] / 1024 + posY, 64);
                }
                decay /= 2;
                if (decay == 0) {
                    finished = true;
                }
                break;
            }
            case 11: {
                for (int i = 0; i < speeds.length; i++) {
                    speeds[i] += decay / 2;
                }
                decay /= 2;
                if (decay == 0) {
                    finished = true;
                }
                break;
            }
            case 24: {
                for (int i = 0; i < speeds.length; i++) {
                    // Type 24 skips every third point (0, 90, 180 and 270 degrees), leaving eight
                    // points that both grow and spawn.
                    if (i % 3 == 0)
                        continue;
                    speeds[i] += decay / 2;
                    SpriteSheet.spawnParticle(MathUtil.cos(angles[i]) * speeds[i] / 1024 + posX, MathUtil.sin(angles[i]) * speeds[i] / 1024 + posY, type);
                }
                decay = (decay / 2);
                if (decay == 0) {
                    finished = true;
                }
                break;
            }
            case 28: {
                for (int i = 0; i < speeds.length; i++) {
                    speeds[i] += decay / 2;
                    SpriteSheet.spawnParticle(MathUtil.cos(angles[i]) * speeds[i] / 1024 + posX, MathUtil.sin(angles[i]) * speeds[i] / 1024 + posY, 28);
                }
                decay /= 2;
                if (decay == 0) {
                    finished = true;
                }
                break;
            }
            case 50: {
                for (int i = 0; i < speeds.length; i++) {
                    if (i % 3 == 0)
                        continue;
                    speeds[i] += decay / 2;
                    SpriteSheet.spawnParticle(MathUtil.cos(angles[i]) * speeds[i] / 1024 + posX, MathUtil.sin(angles[i]) * speeds[i] / 1024 + posY, type);
                }
                decay /= 2;
                if (decay == 0) {
                    finished = true;
                }
                break;
            }
            case 53: {
                // Type 53 never changes decay, so it finishes only if it was built with decay 0.
                if (decay == 0) {
                    finished = true;
                }
                break;
            }
            case 54: {
                for (int i = 0; i < speeds.length; i++) {
                    // Type 54 uses only the four points at 0, 90, 180 and 270 degrees.
                    if (i % 3 != 0)
                        continue;
                    speeds[i] += decay / 2;
                    SpriteSheet.spawnParticle(MathUtil.cos(angles[i]) * speeds[i] / 1024 + posX, MathUtil.sin(angles[i]) * speeds[i] / 1024 + posY, type);
                }
                decay /= 2;
                if (decay == 0) {
                    finished = true;
                }

                break;
            }
            case 58: {
                for (int i = 0; i < speeds.length; i++) {
                    speeds[i] += decay / 2;
                    // Type 58 spawns particle 57 rather than its own type.
                    SpriteSheet.spawnParticle(MathUtil.cos(angles[i]) * speeds[i] / 1024 + posX, MathUtil.sin(angles[i]) * speeds[i] / 1024 + posY, 57);
                }
                decay /= 2;
                if (decay == 0) {
                    finished = true;
                }
                break;
            }
            case 61: {
                for (int i = 0; i < speeds.length; i++) {
                    speeds[i] += decay / 2;
                    // Type 61 grows all twelve radii but spawns only at even indices, i.e. every
                    // 60 degrees.
                    if (i % 2 != 0)
                        continue;
                    SpriteSheet.spawnParticle(MathUtil.cos(angles[i]) * speeds[i] / 1024 + posX, MathUtil.sin(angles[i]) * speeds[i] / 1024 + posY, type);
                }
                decay /= 2;
                if (decay == 0) {
                    finished = true;
                }
                break;
            }
        }
    }
}
