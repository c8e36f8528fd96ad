/*
 * Animates a radial burst of twelve rays set 30 degrees apart around (x, y). Each update pushes
 * every ray's distance outward by half the remaining decay, then halves the decay, so the spread
 * slows down and the effect marks itself finished once decay reaches zero. Kind 11 is drawn as
 * sprite frames at the ray tips in render. The other handled kinds draw nothing themselves;
 * instead, update spawns particles at the tips, sometimes from only some of the rays.
 */
package game2;

import javax.microedition.lcdui.Image;

public final class SprayEffect
extends Sprite {
    /**
     * Distance of each ray tip from the centre, paired by index with angles. The field initializer
     * builds a new array for each instance, and update grows the entries in place by decay / 2.
     */
    private int[] offsets = new int[]{9, 4, 3, 1, 3, 4, 9, 4, 3, 1, 3, 4};
    private int kind;
    private int frame;
    private int decay;
    /**
     * Filled by the constructor with 0, 30, … 330; index 0 keeps Java's default of 0.
     */
    private int[] angles;

    /**
     * decay sets the total travel. It is halved on every update, so decay 64 adds 32, 16, 8, 4, 2,
     * 1 and then 0 to each offset (63 in all) and finishes on the seventh update. Decay 0 or 1
     * finishes on the first update.
     */
    public SprayEffect(int x, int y, int kind, int decay) {
        int[] table = new int[12];
        table[1] = 30;
        table[2] = 60;
        table[3] = 90;
        table[4] = 120;
        table[5] = 150;
        table[6] = 180;
        table[7] = 210;
        table[8] = 240;
        table[9] = 270;
        table[10] = 300;
        table[11] = 330;
        this.angles = table;
        this.x = x;
        this.y = y;
        this.kind = kind;
        this.decay = decay;
    }

    public final void render(ScaledGraphics scaledGraphics) {
        Image image;
        // Only kind 11 is drawn. Each tip lands at x + cos(angle) * offset / 1024, so the division
        // by 1024 treats the Trig values as scaled by 1024.
        if (this.kind != 11) return;
        for (int i = 0; i < this.angles.length; ++i) {
            if ((image = Sprites.getImage(this.kind)) == null) continue;
            scaledGraphics.drawRegion(image, 0, this.frame * Sprites.getFrameHeight(this.kind), Sprites.getFrameWidth(this.kind), Sprites.getFrameHeight(this.kind), 0, this.x + Trig.cos(this.angles[i]) * this.offsets[i] / 1024, this.y + Trig.sin(this.angles[i]) * this.offsets[i] / 1024, 3);
        }
    }

    public final void update() {
        ++this.frame;
        // The frame wraps to 0 once it reaches frameCount - 1, so a 4-frame sprite cycles through
        // 0, 1 and 2.
        if (this.frame >= Sprites.getFrameCount(this.kind) - 1) {
            this.frame = 0;
        }
        switch (this.kind) {
            case 11: {
                for (int i = 0; i < this.offsets.length; ++i) {
                    this.offsets[i] += this.decay / 2;
                }
                this.decay /= 2;
                if (this.decay != 0) return;
                this.finished = true;
                return;
            }
            case 6: {
                for (int i = 0; i < this.offsets.length; ++i) {
                    this.offsets[i] += this.decay / 2;
                    // The spawned particle kind is 64 here rather than this.kind; case 58 likewise
                    // spawns kind 57.
                    Sprites.spawnParticle(this.x + Trig.cos(this.angles[i]) * this.offsets[i] / 1024, this.y + Trig.sin(this.angles[i]) * this.offsets[i] / 1024, 64);
                }
                this.decay /= 2;
                if (this.decay != 0) return;
                this.finished = true;
                return;
            }
            case 24: {
                for (int i = 0; i < this.offsets.length; ++i) {
                    // Skipping every third index leaves out 0, 90, 180 and 270 degrees, so
                    // particles come from 8 of the 12 rays. The skipped offsets do not grow.
                    if (i % 3 == 0) continue;
                    this.offsets[i] += this.decay / 2;
                    Sprites.spawnParticle(this.x + Trig.cos(this.angles[i]) * this.offsets[i] / 1024, this.y + Trig.sin(this.angles[i]) * this.offsets[i] / 1024, this.kind);
                }
                this.decay /= 2;
                if (this.decay != 0) return;
                this.finished = true;
                return;
            }
            case 28: {
                for (int i = 0; i < this.offsets.length; ++i) {
                    this.offsets[i] += this.decay / 2;
                    Sprites.spawnParticle(this.x + Trig.cos(this.angles[i]) * this.offsets[i] / 1024, this.y + Trig.sin(this.angles[i]) * this.offsets[i] / 1024, 28);
                }
                this.decay /= 2;
                if (this.decay != 0) return;
                this.finished = true;
                return;
            }
            case 50: {
                for (int i = 0; i < this.offsets.length; ++i) {
                    if (i % 3 == 0) continue;
                    this.offsets[i] += this.decay / 2;
                    Sprites.spawnParticle(this.x + Trig.cos(this.angles[i]) * this.offsets[i] / 1024, this.y + Trig.sin(this.angles[i]) * this.offsets[i] / 1024, this.kind);
                }
                this.decay /= 2;
                if (this.decay != 0) return;
                this.finished = true;
                return;
            }
            case 53: {
                // This kind neither moves the rays nor halves decay, so it finishes on its first
                // update only if decay was constructed as 0.
                if (this.decay != 0) return;
                this.finished = true;
                return;
            }
            case 54: {
                for (int i = 0; i < this.offsets.length; ++i) {
                    // The inverse mask: only the 0, 90, 180 and 270 degree rays move and emit,
                    // giving four particles per update.
                    if (i % 3 != 0) continue;
                    this.offsets[i] += this.decay / 2;
                    Sprites.spawnParticle(this.x + Trig.cos(this.angles[i]) * this.offsets[i] / 1024, this.y + Trig.sin(this.angles[i]) * this.offsets[i] / 1024, this.kind);
                }
                this.decay /= 2;
                if (this.decay != 0) return;
                this.finished = true;
                return;
            }
            case 58: {
                for (int i = 0; i < this.offsets.length; ++i) {
                    this.offsets[i] += this.decay / 2;
                    Sprites.spawnParticle(this.x + Trig.cos(this.angles[i]) * this.offsets[i] / 1024, this.y + Trig.sin(this.angles[i]) * this.offsets[i] / 1024, 57);
                }
                this.decay /= 2;
                if (this.decay != 0) return;
                this.finished = true;
                return;
            }
            case 61: {
                for (int i = 0; i < this.offsets.length; ++i) {
                    this.offsets[i] += this.decay / 2;
                    // Every offset grows, but only even indices (every 60 degrees) spawn a
                    // particle, so six spawn per update.
                    if (i % 2 != 0) continue;
                    Sprites.spawnParticle(this.x + Trig.cos(this.angles[i]) * this.offsets[i] / 1024, this.y + Trig.sin(this.angles[i]) * this.offsets[i] / 1024, this.kind);
                }
                this.decay /= 2;
                if (this.decay != 0) return;
                this.finished = true;
                return;
            }
        }
    }
}
