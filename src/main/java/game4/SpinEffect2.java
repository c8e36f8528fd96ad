/*
 * Animates a ring of twelve points around a centre that spread outward and slow down, either drawn
 * directly or shed as Effect2 particles. The constructor lays out twelve spokes 30 degrees apart
 * with a repeating pattern of starting radii. Each update grows the radii by half of speed, halves
 * speed, and finishes when speed reaches 0. Which spokes move and which particle id is emitted
 * depend on effectId, and render draws sprites at the spoke points only for effectId 11.
 */
package game4;

import javax.microedition.lcdui.Image;

public final class SpinEffect2 extends Entity2 {
    private int effectId;
    private int frame;
    /**
     * Growth per update is speed / 2, and speed halves after each update. A start of 16 adds 8, 4,
     * 2, 1 and 0 pixels and finishes on the fifth update, 15 pixels further out.
     */
    private int speed;
    private int[] radii;
    private int[] angles;

    public SpinEffect2(int x, int y, int effectId, int speed) {
        // Starting radii repeat 9, 4, 3, 1, 3, 4 twice, giving an uneven star; angles[0] stays at
        // its default of 0.
        this.radii = new int[]{9, 4, 3, 1, 3, 4, 9, 4, 3, 1, 3, 4};
        // Twelve spokes, 30 degrees apart.
        this.angles = new int[12];
        this.angles[1] = 30;
        this.angles[2] = 60;
        this.angles[3] = 90;
        this.angles[4] = 120;
        this.angles[5] = 150;
        this.angles[6] = 180;
        this.angles[7] = 210;
        this.angles[8] = 240;
        this.angles[9] = 270;
        this.angles[10] = 300;
        this.angles[11] = 330;
        this.posX = x;
        this.posY = y;
        this.effectId = effectId;
        this.speed = speed;
    }

    public final void render(ScaledGraphics g) {
        if(this.effectId == 11) {
            for(int i = 0; i < this.angles.length; ++i) {
                Image image;
                if((image = Effect2.getImage(this.effectId)) != null) {
                    // Each spoke point is the centre plus cos or sin of its angle times its
                    // radius, divided by 1024 to undo the Trig scale.
                    g.drawRegion(image, 0, this.frame * Effect2.getFrameHeight(this.effectId), Effect2.getFrameWidth(this.effectId), Effect2.getFrameHeight(this.effectId), 0, Trig.cos(this.angles[i]) * this.radii[i] / 1024 + this.posX, Trig.sin(this.angles[i]) * this.radii[i] / 1024 + this.posY, 3);
                }
            }
        }

    }

    public final void update() {
        ++this.frame;
        // frame resets when it reaches getFrameCount - 1, so it cycles through frames 0 to count -
        // 2.
        if(this.frame >= Effect2.getFrameCount(this.effectId) - 1) {
            this.frame = 0;
        }

        switch(this.effectId) {
            // Ids 6, 28 and 58 move every spoke and emit a particle at each new point, with
            // particle ids 64, 28 and 57.
            case 6:
                for(int i = 0; i < this.radii.length; ++i) {
                    this.radii[i] += this.speed / 2;
                    Effect2.addParticle(Trig.cos(this.angles[i]) * this.radii[i] / 1024 + this.posX, Trig.sin(this.angles[i]) * this.radii[i] / 1024 + this.posY, 64);
                }

                // Halving truncates toward zero, so a negative speed also reaches 0, for example
                // -3, -1, 0.
                this.speed /= 2;
                if(this.speed == 0) {
                    this.finished = true;
                    return;
                }
                break;
            case 11:
                for(int i = 0; i < this.radii.length; ++i) {
                    // Id 11 only grows the radii; render draws its sprites at the new points.
                    this.radii[i] += this.speed / 2;
                }

                this.speed /= 2;
                if(this.speed == 0) {
                    this.finished = true;
                    return;
                }
                break;
            case 24:
                for(int i = 0; i < this.radii.length; ++i) {
                    // Ids 24 and 50 skip every third spoke (i = 0, 3, 6, 9), so 8 of the 12 spokes
                    // move, and each emits with the effect's own id.
                    if(i % 3 != 0) {
                        this.radii[i] += this.speed / 2;
                        Effect2.addParticle(Trig.cos(this.angles[i]) * this.radii[i] / 1024 + this.posX, Trig.sin(this.angles[i]) * this.radii[i] / 1024 + this.posY, this.effectId);
                    }
                }

                this.speed /= 2;
                if(this.speed == 0) {
                    this.finished = true;
                    return;
                }
                break;
            case 28:
                for(int i = 0; i < this.radii.length; ++i) {
                    this.radii[i] += this.speed / 2;
                    Effect2.addParticle(Trig.cos(this.angles[i]) * this.radii[i] / 1024 + this.posX, Trig.sin(this.angles[i]) * this.radii[i] / 1024 + this.posY, 28);
                }

                this.speed /= 2;
                if(this.speed == 0) {
                    this.finished = true;
                    return;
                }
                break;
            case 50:
                for(int i = 0; i < this.radii.length; ++i) {
                    if(i % 3 != 0) {
                        this.radii[i] += this.speed / 2;
                        Effect2.addParticle(Trig.cos(this.angles[i]) * this.radii[i] / 1024 + this.posX, Trig.sin(this.angles[i]) * this.radii[i] / 1024 + this.posY, this.effectId);
                    }
                }

                this.speed /= 2;
                if(this.speed == 0) {
                    this.finished = true;
                    return;
                }
                break;
            case 53:
                // Id 53 never changes speed, so it finishes on the first update only when created
                // with speed 0 and otherwise keeps running.
                if(this.speed == 0) {
                    this.finished = true;
                    return;
                }
                break;
            case 54:
                for(int i = 0; i < this.radii.length; ++i) {
                    // Id 54 moves only spokes 0, 3, 6 and 9, at 0, 90, 180 and 270 degrees.
                    if(i % 3 == 0) {
                        this.radii[i] += this.speed / 2;
                        Effect2.addParticle(Trig.cos(this.angles[i]) * this.radii[i] / 1024 + this.posX, Trig.sin(this.angles[i]) * this.radii[i] / 1024 + this.posY, this.effectId);
                    }
                }

                this.speed /= 2;
                if(this.speed == 0) {
                    this.finished = true;
                    return;
                }
                break;
            case 58:
                for(int i = 0; i < this.radii.length; ++i) {
                    this.radii[i] += this.speed / 2;
                    Effect2.addParticle(Trig.cos(this.angles[i]) * this.radii[i] / 1024 + this.posX, Trig.sin(this.angles[i]) * this.radii[i] / 1024 + this.posY, 57);
                }

                this.speed /= 2;
                if(this.speed == 0) {
                    this.finished = true;
                    return;
                }
                break;
            case 61:
                for(int i = 0; i < this.radii.length; ++i) {
                    this.radii[i] += this.speed / 2;
                    // Id 61 moves all spokes but emits only at even ones, six per update.
                    if(i % 2 == 0) {
                        Effect2.addParticle(Trig.cos(this.angles[i]) * this.radii[i] / 1024 + this.posX, Trig.sin(this.angles[i]) * this.radii[i] / 1024 + this.posY, this.effectId);
                    }
                }

                this.speed /= 2;
                if(this.speed == 0) {
                    this.finished = true;
                }
            // Other ids only advance the frame and never set finished here.
            default:
        }
    }
}
