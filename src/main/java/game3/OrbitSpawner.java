/*
 * A sprite effect with two emitters circling its centre 40 units out. draw renders each emitter as
 * two stacked effect frames. Each update spins the emitters and cycles a three-row animation. When
 * MainCanvas.frameCounter is a multiple of 15, update also fires four Missile2 shots at each
 * stored target. Targets are copied once at construction, skipping nulls, and the sprite sets
 * finished after its second volley.
 */
package game3;

import javax.microedition.lcdui.Image;
import game.code.main.MainCanvas;

public final class OrbitSpawner extends Sprite {

    /**
     * Angles in degrees that start half a turn apart; each update adds 30 and resets an angle to 0
     * once it passes 360.
     */
    private int[] angles = new int[]{0, 180};
    private int[] offsets = new int[]{9};
    /**
     * Volleys fired so far; update sets finished when this reaches 2.
     */
    private int tick;
    private int effectA;
    private int effectB;
    /**
     * Animation row 0 to 2, used as the source row in both effect images.
     */
    private byte phase;
    private ObjectList targets = new ObjectList();

    public OrbitSpawner(short x, short y, ObjectList targetList) {
        this.x = x;
        // The centre sits 15 units above the given point, while spawn effect 17 uses the unshifted
        // point.
        this.y = y - 15;
        this.loadTargets(targetList);
        Effects.spawn(x, y, 17);
        this.effectA = 25;
        this.effectB = 26;
    }

    public OrbitSpawner(short x, short y, ObjectList targetList, int[] delays) {
        this.x = x;
        this.y = y - 15;
        this.loadTargets(targetList);
        Effects.spawn(x, y, 17);
        this.effectA = 25;
        this.effectB = 26;
        // Delays are read by position in the filtered target list, so a null skipped in targetList
        // shifts which delay later targets get.
        this.delays = delays;
    }

    private void loadTargets(ObjectList targetList) {
        // Clearing first makes a reload replace the list instead of appending to it.
        this.targets.clear();
        for (int i = 0; i < targetList.size(); ++i) {
            Actor actor;
            if ((actor = (Actor) targetList.get(i)) == null) continue;
            this.targets.add(actor);
        }
    }

    @Override
    public final void draw(ScaledGraphics g) {
        int i = 0;
        while (i < this.angles.length) {
            Image img;
            if ((img = Effects.image(this.effectA)) != null) {
                // Anchor 3 is HCENTER|VCENTER in MIDP Graphics, so the frame is centred on its
                // orbit point; Trig values are scaled by 40/1024, so a value of 1024 puts the
                // frame the full 40 units out.
                g.drawRegion(img, 0, this.phase * Effects.frameHeight(this.effectA), Effects.frameWidth(this.effectA), Effects.frameHeight(this.effectA), 0, Trig.cos(this.angles[i]) * 40 / 1024 + this.x, Trig.sin(this.angles[i]) * 40 / 1024 + this.y, 3);
            }
            Image img2;
            if ((img2 = Effects.image(this.effectB)) != null) {
                // The effectB frame sits half an effectA frame lower, stacked under the effectA
                // frame.
                g.drawRegion(img2, 0, this.phase * Effects.frameHeight(this.effectB), Effects.frameWidth(this.effectB), Effects.frameHeight(this.effectB), 0, Trig.cos(this.angles[i]) * 40 / 1024 + this.x, Trig.sin(this.angles[i]) * 40 / 1024 + this.y + Effects.frameHeight(this.effectA) / 2, 3);
            }
            ++i;
        }
    }

    private void spawnShot(short x, short y, short targetX, short targetY, byte effectId, byte speed, Actor target, int delay) {
        Sprite s;
        (s = new Missile2(x, y, targetX, targetY, effectId, (byte) 68, (byte) 0, (byte) 20)).setOwner(this.owner);
        s.setDelay(delay);
        s.setTarget(target);
        EffectList.addBackSpriteObject(s);
    }

    @Override
    public final void update() {
        // The animation row cycles 0, 1, 2, 0 on every update.
        ++this.phase;
        if (this.phase >= 3) {
            this.phase = 0;
        }
        if (MainCanvas.frameCounter % 15 == 0 && this.targets != null) {
            ++this.tick;
            for (int i = 0; i < this.targets.size(); ++i) {
                Actor t;
                if ((t = (Actor) this.targets.get(i)) == null) continue;
                int delay = 0;
                // Each target takes half of its own delay from the array, and a zero delay marks
                // this spawner removed.
                if (this.delays != null && i < this.delays.length) {
                    delay = this.delays[i] / 2;
                }
                if (delay == 0) {
                    this.removed = true;
                }
                // Each emitter fires a pair of shots: the effectA shot aims at the target's
                // position, and the effectB shot starts half a frame lower and aims a quarter
                // frame of effectA higher.
                this.spawnShot((short) (Trig.cos(this.angles[0]) * 40 / 1024 + this.x), (short) (Trig.sin(this.angles[0]) * 40 / 1024 + this.y), t.posX, t.posY, (byte) this.effectA, (byte) 20, t, delay);
                this.spawnShot((short) (Trig.cos(this.angles[0]) * 40 / 1024 + this.x), (short) (Trig.sin(this.angles[0]) * 40 / 1024 + this.y + Effects.frameHeight(this.effectA) / 2), t.posX, (short) (t.posY - Effects.frameHeight(this.effectA) / 4), (byte) this.effectB, (byte) 20, t, delay);
                // draws a random number whose value is not used
                Math.abs(MainCanvas.random.nextInt() % this.offsets.length);
                this.spawnShot((short) (Trig.cos(this.angles[1]) * 40 / 1024 + this.x), (short) (Trig.sin(this.angles[1]) * 40 / 1024 + this.y), t.posX, t.posY, (byte) this.effectA, (byte) 20, t, delay);
                this.spawnShot((short) (Trig.cos(this.angles[1]) * 40 / 1024 + this.x), (short) (Trig.sin(this.angles[1]) * 40 / 1024 + this.y + Effects.frameHeight(this.effectA) / 2), t.posX, (short) (t.posY - Effects.frameHeight(this.effectA) / 4), (byte) this.effectB, (byte) 20, t, delay);
            }
        }
        // tick only changes on volley frames, so finished is set once the second volley has fired.
        if (this.tick == 2) {
            this.finished = true;
        }
        int i = 0;
        while (i < this.angles.length) {
            // Because an angle resets to 0 only after passing 360, it also sits at 360 for one
            // update, and the two angles do not stay exactly 180 apart after their first wrap.
            this.angles[i] += 30;
            if (this.angles[i] > 360) {
                this.angles[i] = 0;
            }
            ++i;
        }
    }
}
