package game6;

import javax.microedition.lcdui.Image;

/**
 * Six sprites rotating around the target entity at 60° intervals. The drawn
 * band grows to its full sprite height, holds, then shrinks. The damage is
 * shown and applied once.
 */
public final class PulseRing extends Sprite {

    /** 6 rotation angles at 60° intervals. */
    private short[] angles = { 0, 60, 120, 180, 240, 300 };

    /** Distance of the emitters from the centre. */
    private int scale;

    /** Delay before growth starts (counts down to 0). */
    private int delay;

    /** How many ticks the ring has been at full size. */
    private int holdTicks;

    /** Current rendered height of the band (grows then clamped at image height). */
    private int length;

    private int spriteId;

    /** Growth per update (increases by 5 up to 15). */
    private int growStep;

    private boolean started;
    private boolean notified;

    public PulseRing(Entity source) {
        this.target = source;
        this.x = source.posX;
        this.y = source.posY;
        scale = 13;
        holdTicks = 0;
        length = 0;
        spriteId = 44;
        delay = 5;

        // Spawn effect and alert are fired at construction, before the first update.
        SpriteSheet.spawnEffect(source.posX + 5, source.posY, 14);
        GameScreen.queueAlert(1, source.posX, source.posY + 10);
        growStep = 5;
        started = false;
        notified = false;
    }

    public void render(ScaledGraphics g) {
        for (int i = 0; i < angles.length; i++) {
            Image img = SpriteSheet.getImage(spriteId);
            if (img != null) {
                // Only the top length rows of the sprite are drawn, which is how the band grows
                // and shrinks.
                g.drawRegion(img,
                        0, 0,
                        SpriteSheet.getFrameWidth(spriteId), length, 0,
                        MathUtil.cos(angles[i]) * scale / 1024 + x,
                        MathUtil.sin(angles[i]) * scale / 1024 + y, 36);
            }
        }
    }

    public void update() {
        // ── Show the damage once (only on first update tick) ─────────────
        if (!started) {
            if (damage == 0) missed = true;
            // The damage text is placed 10 above the ring centre and drifts away from the caster.
            Sprite.showDamage(damage, 0, x, y - 10,
                    caster != null && caster.posX > target.posX ? -1 : 1);
            started = true;
        }
        // Damage is applied on the first update that has a caster.
        if (!notified && caster != null) {
            notified = true;
            if (target.getCurrentHealth() <= 0) {
                Combatant.useItem(target, caster.unitId);
            } else {
                target.applyKnockback(caster);
            }
        }

        // ── Growth delay ─────────────────────────────────────────────────
        if (delay >= 0) delay--;
        // delay starts at 5, so growth begins on the fifth update.
        if (delay <= 0) {
            // Growing phase
            if (length < SpriteSheet.getFrameHeight(spriteId) && holdTicks == 0) {
                length += growStep;
            }
            // Full-size hold
            if (length == SpriteSheet.getFrameHeight(spriteId)) holdTicks++;

            // Growth acceleration (capped at 15px/tick)
            if (growStep < 15) growStep += 5;

            // Clamp
            if (length >= SpriteSheet.getFrameHeight(spriteId)) {
                length = SpriteSheet.getFrameHeight(spriteId);
            }
            // Shrink after hold
            if (holdTicks > 20) length -= 2;
            if (length <= 0) finished = true;

            // Rotate all 6 emitters (step 36°)
            for (int i = 0; i < angles.length; i++) {
                // Angles wrap by subtracting 360 only when above 360, keeping them in 0..360.
                angles[i] += 36;
                if (angles[i] > 360) angles[i] -= 360;
            }
            return;
        }
    }
}
