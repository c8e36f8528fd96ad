/*
 * Two emitters orbit 40 units around a point placed 15 above the spawn position, starting opposite
 * each other, and fire projectiles at a private copy of the target list. On every fifteenth global
 * tick, advance counts a volley and fires four projectiles at each non-null target: a
 * primary-image and a secondary-image shot from each emitter. The entity is marked finished once
 * the volley count reaches two. Each advance also turns both angles by 30 and cycles phase through
 * 0 to 2, which selects the animation row that render draws.
 */
package game4;

import game4.code.main.GameMain;
import javax.microedition.lcdui.Image;

public final class OrbitShooter extends Entity2 {
    private int[] angles = new int[]{0, 180};
    private int[] shotSpread = new int[]{9};
    private byte phase;
    private int tick;
    private int primaryImage;
    private int secondaryImage;
    private ObjectList targets = new ObjectList();

    public OrbitShooter(short x, short y, ObjectList initialTargets) {
        this.x = x;
        // The sprite sits 15 above the given y, while the spawn effect uses the original y.
        this.y = y - 15;
        this.loadTargets(initialTargets);
        Effect2.spawn(x, y, 17);
        this.primaryImage = 25;
        this.secondaryImage = 26;
    }

    public OrbitShooter(short x, short y, ObjectList initialTargets, int[] levels) {
        this.x = x;
        this.y = y - 15;
        this.loadTargets(initialTargets);
        Effect2.spawn(x, y, 17);
        this.primaryImage = 25;
        this.secondaryImage = 26;
        this.levels = levels;
    }

    /**
     * Clears the list, then copies only the non-null entries, so later changes to the caller's
     * list do not alter who is fired at.
     */
    private void loadTargets(ObjectList list) {
        ObjectList source = list;
        OrbitShooter shooter = this;
        this.targets.clear();

        for(int i = 0; i < source.size(); ++i) {
            GameObject obj;
            if ((obj = (GameObject)source.get(i)) != null) {
                shooter.targets.add(obj);
            }
        }

    }

    public final void render(ScaledGraphics g) {
        for(int i = 0; i < this.angles.length; ++i) {
            Image image;
            if ((image = Effect2.getImage(this.primaryImage)) != null) {
                // Orbit position is cos and sin scaled by 40/1024 around (x, y); anchor 3 centres
                // the frame on that point.
                g.drawRegion(image, 0, this.phase * Effect2.getHeight(this.primaryImage), Effect2.getWidth(this.primaryImage), Effect2.getHeight(this.primaryImage), 0, Trig.cos(this.angles[i]) * 40 / 1024 + this.x, Trig.sin(this.angles[i]) * 40 / 1024 + this.y, 3);
            }

            Image image1;
            if ((image1 = Effect2.getImage(this.secondaryImage)) != null) {
                // The secondary image is drawn half a primary-image height below the primary one
                // at the same orbit point.
                g.drawRegion(image1, 0, this.phase * Effect2.getHeight(this.secondaryImage), Effect2.getWidth(this.secondaryImage), Effect2.getHeight(this.secondaryImage), 0, Trig.cos(this.angles[i]) * 40 / 1024 + this.x, Trig.sin(this.angles[i]) * 40 / 1024 + this.y + Effect2.getHeight(this.primaryImage) / 2, 3);
            }
        }

    }

    private void fireShot(short startX, short startY, short endX, short endY, byte imageId, byte speed, GameObject target, int delay) {
        // The projectile gets this entity's config, the delay and the target before it is
        // registered as an enemy sprite layer entry.
        Entity2 projectile = new Projectile(startX, startY, endX, endY, imageId, (byte)68, (byte)0, (byte)20);
        projectile.setConfig(this.config);
        projectile.setDelay(delay);
        projectile.setTarget(target);
        EffectLayers.addEnemySprite(projectile);
    }

    public final void advance() {
        // phase cycles 0, 1, 2 and is the frame row used by render.
        ++this.phase;
        if (this.phase >= 3) {
            this.phase = 0;
        }

        // Volleys fire only when the global tick is a multiple of 15, so two volleys span about 15
        // to 30 advances depending on the starting tick.
        if (GameMain.tick % 15 == 0 && this.targets != null) {
            ++this.tick;

            for(int i = 0; i < this.targets.size(); ++i) {
                GameObject obj;
                if ((obj = (GameObject)this.targets.get(i)) != null) {
                    int delay = 0;
                    // Each target uses half of its own levels entry as a delay; a target beyond the
                    // array fires with zero delay.
                    if (this.levels != null && i < this.levels.length) {
                        delay = this.levels[i] / 2;
                    }

                    // Example: levels {6, 1} gives target 0 a delay of 3 and target 1 a delay of
                    // 0, and that zero delay sets spent.
                    if (delay == 0) {
                        this.spent = true;
                    }

                    this.fireShot((short)(Trig.cos(this.angles[0]) * 40 / 1024 + this.x), (short)(Trig.sin(this.angles[0]) * 40 / 1024 + this.y), obj.posX, obj.posY, (byte)this.primaryImage, (byte)20, obj, delay);
                    // The secondary shot aims a quarter of the primary image's height above the
                    // target's position.
                    this.fireShot((short)(Trig.cos(this.angles[0]) * 40 / 1024 + this.x), (short)(Trig.sin(this.angles[0]) * 40 / 1024 + this.y + Effect2.getHeight(this.primaryImage) / 2), obj.posX, (short)(obj.posY - Effect2.getHeight(this.primaryImage) / 4), (byte)this.secondaryImage, (byte)20, obj, delay);
                    Math.abs(GameMain.session.nextInt() % this.shotSpread.length);
                    // These two shots repeat the pair from the second emitter at angles[1].
                    this.fireShot((short)(Trig.cos(this.angles[1]) * 40 / 1024 + this.x), (short)(Trig.sin(this.angles[1]) * 40 / 1024 + this.y), obj.posX, obj.posY, (byte)this.primaryImage, (byte)20, obj, delay);
                    this.fireShot((short)(Trig.cos(this.angles[1]) * 40 / 1024 + this.x), (short)(Trig.sin(this.angles[1]) * 40 / 1024 + this.y + Effect2.getHeight(this.primaryImage) / 2), obj.posX, (short)(obj.posY - Effect2.getHeight(this.primaryImage) / 4), (byte)this.secondaryImage, (byte)20, obj, delay);
                }
            }
        }

        if (this.tick == 2) {
            this.finished = true;
        }

        // An angle resets to 0 only once it exceeds 360, so a run from 180 goes 210, ..., 360,
        // then 0.
        for(int i = 0; i < this.angles.length; ++i) {
            this.angles[i] += 30;
            if (this.angles[i] > 360) {
                this.angles[i] = 0;
            }
        }

    }
}
