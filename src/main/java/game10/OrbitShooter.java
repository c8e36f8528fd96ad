/*
 * Circles two orbit points at radius 40 around a centre 15 units above the spawn point, each
 * showing image A with image B half a frame lower. Every update advances the animation frame and
 * the orbit angles; on each update where the global frame count is a multiple of 15 it fires four
 * projectiles at every stored target, two from each orbit point. The second such volley marks it
 * dead, and the damage per target comes from the optional effects array.
 */
package game10;

import game10.code.main.GameMain;

import javax.microedition.lcdui.Image;

public final class OrbitShooter extends Sprite {

    private int[] angles;
    private byte frame;
    private ObjectList targets;
    private int imageA;
    private int imageB;
    private int tick;

    private int[] choices;

    public OrbitShooter(short x, short y, ObjectList vector) {
        angles = new int[]{
                0, 180
        };
        choices = new int[]{
                9
        };
        targets = new ObjectList();

        this.x = x;
        this.y = y - 15;
        // Only non-null entries are copied into this shooter's own list, so later additions to the
        // caller's list do not change the targets.
        loadTargets(vector);
        // The spawn effect uses the unshifted y.
        Drawer.spawn(x, y, 17);

        imageA = 25;
        imageB = 26;
    }

    public OrbitShooter(short x, short y, ObjectList vector, int[] ems) {
        angles = new int[]{
                0, 180
        };
        choices = new int[]{
                9
        };
        targets = new ObjectList();

        this.x = x;
        this.y = y - 15;
        loadTargets(vector);
        Drawer.spawn(x, y, 17);

        imageA = 25;
        imageB = 26;
        // effects is indexed like targets; without this array every bullet's damage is 0, which
        // also sets ended in update.
        effects = ems;
    }

    private void loadTargets(ObjectList vector) {
        targets.removeAllElements();
        int i = 0;
        while (i < vector.size()) {
            final GameObject gameObject = (GameObject) vector.elementAt(i);
            if (gameObject != null) {
                targets.addElement(gameObject);
            }
            i++;
        }
    }

    public final void draw(ScaledGraphics g) {
        int i = 0;
        while (i < angles.length) {
            final Image anImage = Drawer.getImage(imageA);
            if (anImage != null) {
                g.drawRegion(anImage, 0, frame * Drawer.frameHeight(imageA), Drawer.frameWidth(imageA), Drawer.frameHeight(imageA), 0, Trig.cos(angles[i]) * 40 / 1024 + x, Trig.sin(angles[i]) * 40 / 1024 + y, 3);
            }
            Image anImage2;
            if ((anImage2 = Drawer.getImage(imageB)) != null) {
                g.drawRegion(anImage2, 0, frame * Drawer.frameHeight(imageB), Drawer.frameWidth(imageB), Drawer.frameHeight(imageB), 0, Trig.cos(angles[i]) * 40 / 1024 + x, Trig.sin(angles[i]) * 40 / 1024 + y + Drawer.frameHeight(imageA) / 2, 3);
            }
            i++;
        }
    }

    private void spawnBullet(short x, short y, short targetX, short targetY, byte imgID, byte speed, GameObject target, int damage) {
        // imgID picks the bullet image while the other Projectile arguments are fixed; the bullet
        // takes this shooter's other plus the given damage and target before joining
        // EffectManager's enemy list.
        Sprite bullet = new Projectile(x, y, targetX, targetY, imgID, (byte) 68, (byte) 0, (byte) 20);
        bullet.setOther(other);
        bullet.setDamage(damage);
        bullet.setTarget(target);
        EffectManager.addEnemyEntity(bullet);
    }

    public final void update() {
        frame++;
        // frame cycles 0, 1, 2 and picks the sheet row used in draw.
        if (frame >= 3) {
            frame = 0;
        }
        if (GameMain.frameCount % 15 == 0 && targets != null) {
            tick++;
            int i = 0;
            while (i < targets.size()) {
                final GameObject enemy = (GameObject) targets.elementAt(i);
                if (enemy != null) {
                    int dmg = 0;
                    // Each target uses half of its own entry of effects as damage; a target past
                    // the array's end, or a zero entry, gets damage 0, and that also sets ended.
                    if (effects != null && i < effects.length) {
                        dmg = effects[i] / 2;
                    }
                    if (dmg == 0) ended = true;
                    // The B bullet starts half an A frame lower and aims a quarter A frame above
                    // the enemy, matching how draw stacks the two images.
                    spawnBullet((short) (x + Trig.cos(angles[0]) * 40 / 1024), (short) (y + Trig.sin(angles[0]) * 40 / 1024), enemy.x, enemy.y, (byte) imageA, (byte) 20, enemy, dmg);
                    spawnBullet((short) (x + Trig.cos(angles[0]) * 40 / 1024), (short) (y + Trig.sin(angles[0]) * 40 / 1024 + Drawer.frameHeight(imageA) / 2), enemy.x, (short) (enemy.y - Drawer.frameHeight(imageA) / 4), (byte) imageB, (byte) 20, enemy, dmg);
                    Math.abs(GameMain.random.nextInt() % choices.length);
                    spawnBullet((short) (x + Trig.cos(angles[1]) * 40 / 1024), (short) (y + Trig.sin(angles[1]) * 40 / 1024), enemy.x, enemy.y, (byte) imageA, (byte) 20, enemy, dmg);
                    spawnBullet((short) (x + Trig.cos(angles[1]) * 40 / 1024), (short) (y + Trig.sin(angles[1]) * 40 / 1024 + Drawer.frameHeight(imageA) / 2), enemy.x, (short) (enemy.y - Drawer.frameHeight(imageA) / 4), (byte) imageB, (byte) 20, enemy, dmg);
                }
                i++;
            }
        }
        // tick rises once per volley, so the shooter dies right after its second.
        if (tick == 2) {
            dead = true;
        }
        int i = 0;
        while (i < angles.length) {
            angles[i] += 30;
            // Angles wrap to 0 once they pass 360: 0 goes 30, 60 and so on up to 360, then 0.
            if (angles[i] > 360) {
                angles[i] = 0;
            }
            i++;
        }
    }
}
