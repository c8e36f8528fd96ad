/*
 * Two turrets orbit 40 pixels around a point 15 above the given y; they start 180 apart and
 * advance 30 per update. The constructor copies the non-null actors of the target list into the
 * turret's own ObjectList. On every game frame divisible by 15, the turret counts a volley and,
 * for each stored target, spawns four Projectile2 shots through EffectList: a main and a secondary
 * image from each turret, each carrying half of that target's damages entry. The second volley
 * sets finished. render draws each turret's main image with the secondary image half a frame
 * height below it, cycling three animation frames.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import code.main.Game;

public final class OrbitingTurret extends Sprite {

    private int imageHandle;     // main turret image
    private int imageHandleB;    // secondary turret image, drawn below the main one
    private ObjectList objectList; // copy of the targets to fire at
    private int[] turretRanges;
    private int[] currentAngle;
    private byte frame;
    private int holdTicks;

    public OrbitingTurret(short x, short y, ObjectList targets) {
        // One angle per turret; index 1 starts at 180 so the two turrets sit on opposite sides.
        currentAngle = new int[2];
        currentAngle[1] = 180;
        this.turretRanges = new int[]{9};
        this.objectList = new ObjectList();
        this.posX = x;
        posY = y - 15;
        loadTargets(targets);
        Painter.spawn(this.posX, y, 17);
        this.imageHandle = 25;
        this.imageHandleB = 26;
    }

    /**
     * Same setup as the other constructor, but it also stores damages. damages is read by position
     * in the copied list, which skips null entries, so a null in targets shifts later targets onto
     * earlier damage entries.
     */
    public OrbitingTurret(short x, short y, ObjectList targets, int[] damages) {
        currentAngle = new int[2];
        currentAngle[1] = 180;
        turretRanges = new int[]{9};
        objectList = new ObjectList();
        this.posX = x;
        posY = y - 15;
        loadTargets(targets);
        Painter.spawn(posX, y, 17);
        imageHandle = 25;
        imageHandleB = 26;
        this.damages = damages;
    }

    private void loadTargets(ObjectList targets) {
        ObjectList source = targets;
        OrbitingTurret turret = this;
        // Clearing first leaves exactly the non-null entries of targets. The caller's list is not
        // kept, so later changes to it do not change who is fired at.
        objectList.clear();

        for (int index = 0; index < source.size(); ++index) {
            Actor actor;
            if ((actor = (Actor) source.get(index)) != null) {
                turret.objectList.add(actor);
            }
        }
    }

    public final void render(ScaledGraphics graphics) {
        for (int index = 0; index < currentAngle.length; ++index) {
            Image image;
            if ((image = Painter.getImage(imageHandle)) != null) {
                // The source row is frame times the frame height, so frames 0 to 2 pick one of
                // three stacked frames. An angle whose cosine is 1024 places the turret at posX +
                // 40.
                graphics.drawRegion(image, 0, frame * Painter.frameHeight(imageHandle),
                        Painter.frameWidth(imageHandle), Painter.frameHeight(imageHandle), 0,
                        posX + Trig.cos(currentAngle[index]) * 40 / 1024, posY + Trig.sin
                                (currentAngle[index]) * 40 / 1024, 3);
            }

            if ((image = Painter.getImage(imageHandleB)) != null) {
                graphics.drawRegion(image, 0, frame * Painter.frameHeight(imageHandleB),
                        Painter.frameWidth(imageHandleB), Painter.frameHeight(imageHandleB),
                        0, posX + Trig.cos(currentAngle[index]) * 40 / 1024,
                        posY + Trig.sin(currentAngle[index]) * 40 / 1024 + Painter.frameHeight(imageHandle) / 2, 3);
            }
        }

    }

    private void spawnShot(short fromX, short fromY, short toX, short toY, byte imageId, byte step, Actor victim, int damage) {

        Sprite shot;
        (shot = new Projectile2(fromX, fromY, toX, toY, imageId, (byte) 68, (byte) 0, (byte) 20)).setOwner(owner);
        shot.setDamage(damage);
        shot.setTarget(victim);
        EffectList.addForeground(shot);
    }

    public final void update() {
        ++frame;
        if (frame >= 3) {
            frame = 0;
        }

        // holdTicks reaches 2 on the second volley, so each target receives two volleys of four
        // shots before finished is set.
        if (Game.frameCount % 15 == 0 && objectList != null) {
            ++holdTicks;
            Actor victim;
            for (int index = 0; index < objectList.size(); ++index) {
                if ((victim = (Actor) objectList.get(index)) != null) {
                    int shotDamage = 0;
                    // Each target uses half of its own entry of damages; a target beyond the array
                    // gets 0 damage and is marked missed.
                    if (damages != null && index < damages.length) {
                        // Integer halving: an entry of 25 gives 12, and an entry of 1 gives 0,
                        // which also marks missed.
                        shotDamage = damages[index] / 2;
                    }
                    if (shotDamage == 0) {
                        missed = true;
                    }

                    spawnShot((short) (posX + Trig.cos(this.currentAngle[0]) * 40 / 1024),
                            (short) (posY + Trig.sin(this.currentAngle[0]) * 40 / 1024), victim.x, victim.y, (byte) imageHandle, (byte) 20, victim, shotDamage);
                    // Secondary shots start half a frame height below the turret and aim a quarter
                    // frame height above the victim.
                    spawnShot((short) (posX + Trig.cos(this.currentAngle[0]) * 40 / 1024),
                            (short) (posY + Trig.sin(this.currentAngle[0]) * 40 / 1024 + Painter.frameHeight(imageHandle) / 2), victim.x, (short) (victim.y - Painter.frameHeight(imageHandle) / 4), (byte) imageHandleB, (byte) 20, victim, shotDamage);
                    Math.abs(Game.random.nextInt() % this.turretRanges.length);

                    spawnShot((short) (posX + Trig.cos(this.currentAngle[1]) * 40 / 1024),
                            (short) (posY + Trig.sin(this.currentAngle[1]) * 40 / 1024), victim.x, victim.y, (byte) imageHandle, (byte) 20, victim, shotDamage);
                    spawnShot((short) (posX + Trig.cos(this.currentAngle[1]) * 40 / 1024),
                            (short) (posY + Trig.sin(this.currentAngle[1]) * 40 / 1024 + Painter.frameHeight(imageHandle) / 2), victim.x, (short) (victim.y - Painter.frameHeight(imageHandle) / 4), (byte) imageHandleB, (byte) 20, victim, shotDamage);
                }
            }
        }

        if (this.holdTicks == 2) {
            this.finished = true;
        }

        // A 360 value is kept and the next step, 390, resets to 0; for example, turret 1 runs 180,
        // 210, up to 360, then 0.
        for (int index = 0; index < this.currentAngle.length; ++index) {
            currentAngle[index] += 30;
            if (currentAngle[index] > 360) {
                currentAngle[index] = 0;
            }
        }
    }
}
