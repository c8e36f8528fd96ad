package game6;

import game6.code.main.GameCanvas;

import javax.microedition.lcdui.Image;

/**
 * Two sprites orbit at radius 40 around a point and, every 15 ticks, fire
 * {@link Projectile2} shots at each target. Finishes after 2 volleys.
 */
public final class OrbitingTurret extends Sprite {

    /** Target list this turret fires at. */
    private ItemList targets = new ItemList();

    /** Current orbit angle for each orbiter (degrees, step 30 per update). */
    private int[] angles = { 0, 180 };

    /** Only its length is used, for a random draw whose result is dropped. */
    private int[] offsets = { 9 };

    /** Animation frame (0..2). */
    private byte frame;

    /** Number of volleys fired (finish after 2). */
    private int tick;

    private int spriteId;
    private int glowSpriteId;

    public OrbitingTurret(short startX, short startY, ItemList targets) {
        this.x = startX;
        // The orbit centre sits 15 above the spawn point.
        this.y = startY - 15;
        setTargets(targets);
        SpriteSheet.spawnEffect(startX, startY, 17);
        spriteId = 25;
        glowSpriteId = 26;
    }

    public OrbitingTurret(short startX, short startY, ItemList targets, int[] extra) {
        this.x = startX;
        this.y = startY - 15;
        setTargets(targets);
        SpriteSheet.spawnEffect(startX, startY, 17);
        spriteId = 25;
        glowSpriteId = 26;
        // Per-target damage values, read in update.
        this.damages = extra;
    }

    /**
     * Copies only non-null entries, so the caller's list can change later without affecting the
     * turret.
     */
    private void setTargets(ItemList source) {
        targets.clear();
        for (int i = 0; i < source.size(); i++) {
            Entity e = (Entity) source.get(i);
            if (e != null) targets.add(e);
        }
    }

    public void render(ScaledGraphics g) {
        for (int i = 0; i < angles.length; i++) {
            Image img = SpriteSheet.getImage(spriteId);
            if (img != null) {
                // Orbit position is centre plus radius 40 times cos/sin scaled by 1024; angle 0
                // gives x + 40, y + 0.
                g.drawRegion(img,
                        0, frame * SpriteSheet.getFrameHeight(spriteId),
                        SpriteSheet.getFrameWidth(spriteId), SpriteSheet.getFrameHeight(spriteId), 0,
                        MathUtil.cos(angles[i]) * 40 / 1024 + x,
                        MathUtil.sin(angles[i]) * 40 / 1024 + y, 3);
            }
            Image glow = SpriteSheet.getImage(glowSpriteId);
            if (glow != null) {
                // The glow is drawn half a frame height below its body sprite.
                g.drawRegion(glow,
                        0, frame * SpriteSheet.getFrameHeight(glowSpriteId),
                        SpriteSheet.getFrameWidth(glowSpriteId), SpriteSheet.getFrameHeight(glowSpriteId), 0,
                        MathUtil.cos(angles[i]) * 40 / 1024 + x,
                        MathUtil.sin(angles[i]) * 40 / 1024 + y + SpriteSheet.getFrameHeight(spriteId) / 2, 3);
            }
        }
    }

    /** Spawn a Projectile2 aimed at target. */
    private void spawnShot(short fromX, short fromY, short toX, short toY,
                           byte type, byte speed, Entity target, int direction) {
        // The type and speed parameters are not passed on; fixed values 68, 0 and 20 are used
        // instead.
        Sprite shot = new Projectile2(fromX, fromY, toX, toY, type, (byte) 68, (byte) 0, (byte) 20);
        shot.setCaster(caster);
        // The value named direction is passed as the shot's damage.
        shot.setDamage(direction);
        shot.setTarget(target);
        EffectList.add(shot);
    }

    public void update() {
        // Advance animation
        frame++;
        if (frame >= 3) frame = 0;

        // Fire on every 15th tick
        if (GameCanvas.tickCounter % 15 == 0 && targets != null) {
            // A volley fires at most once per tick that is a multiple of 15, so two volleys take
            // at least 15 ticks between them.
            tick++;
            for (int i = 0; i < targets.size(); i++) {
                Entity target = (Entity) targets.get(i);
                if (target == null) continue;

                int direction = 0;
                // Each target uses half of its own damages entry; unmatched targets get 0 damage
                // and mark the turret missed.
                if (damages != null && i < damages.length) {
                    direction = damages[i] / 2;
                }
                if (direction == 0) missed = true;

                // Two shots from the first orbiter (body and glow sprites)
                spawnShot((short)(MathUtil.cos(angles[0]) * 40 / 1024 + x),
                        (short)(MathUtil.sin(angles[0]) * 40 / 1024 + y),
                        target.posX, target.posY,
                        (byte) spriteId, (byte) 20, target, direction);
                spawnShot((short)(MathUtil.cos(angles[0]) * 40 / 1024 + x),
                        (short)(MathUtil.sin(angles[0]) * 40 / 1024 + y + SpriteSheet.getFrameHeight(spriteId) / 2),
                        target.posX, (short)(target.posY - SpriteSheet.getFrameHeight(spriteId) / 4),
                        (byte) glowSpriteId, (byte) 20, target, direction);

                // Two shots from the second orbiter
                Math.abs(GameCanvas.random.nextInt() % offsets.length); // consumed but unused
                spawnShot((short)(MathUtil.cos(angles[1]) * 40 / 1024 + x),
                        (short)(MathUtil.sin(angles[1]) * 40 / 1024 + y),
                        target.posX, target.posY,
                        (byte) spriteId, (byte) 20, target, direction);
                spawnShot((short)(MathUtil.cos(angles[1]) * 40 / 1024 + x),
                        (short)(MathUtil.sin(angles[1]) * 40 / 1024 + y + SpriteSheet.getFrameHeight(spriteId) / 2),
                        target.posX, (short)(target.posY - SpriteSheet.getFrameHeight(spriteId) / 4),
                        (byte) glowSpriteId, (byte) 20, target, direction);
            }
        }

        // Finishing is checked after firing, so the second volley is always spawned before the
        // turret ends.
        if (tick == 2) finished = true;

        // Advance orbit angles (step 30), wrap at 360
        for (int i = 0; i < angles.length; i++) {
            // Angles step 30 and reset to 0 only after passing 360, so 360 itself is drawn once
            // per cycle.
            angles[i] += 30;
            if (angles[i] > 360) angles[i] = 0;
        }
    }
}
