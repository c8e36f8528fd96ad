/*
 * Runs a turret effect: two emitters 180 degrees apart circle 40 units around a point 15 above the
 * given position. Each emitter is drawn as image 25 with image 26 half a frame below, animated
 * over three frames. Each update advances the frame and turns the emitters 30 degrees. Whenever
 * GameCanvas.frameCounter is a multiple of 15, each stored target receives four shots, two from
 * each emitter, carrying the source, that target and a damage value. The second such volley ends
 * the effect.
 */
package game7;

import game7.code.main.GameCanvas;
import javax.microedition.lcdui.Image;

public final class OrbitingTurret extends Sprite {
    private int[] angles;
    private int posX;
    private int posY;
    private int[] choices;
    private byte frame;
    private int tick;
    private int imageA;
    private int imageB;
    private ObjectList items;

    public OrbitingTurret(final short x, final short y, final ObjectList targets) {
        this.angles = new int[]{0, 180};
        this.choices = new int[]{9};
        this.items = new ObjectList();
        this.posX = x;
        // posY is 15 above y, but the spawn effect 17 is placed at the given y.
        this.posY = y - 15;
        this.loadItems(targets);
        SpriteSheet.addEffect(this.posX, y, 17);
        this.imageA = 25;
        this.imageB = 26;
    }

    public OrbitingTurret(final short x, final short y, final ObjectList targets, final int[] damages) {
        this.angles = new int[]{0, 180};
        this.choices = new int[]{9};
        this.items = new ObjectList();
        this.posX = x;
        this.posY = y - 15;
        this.loadItems(targets);
        SpriteSheet.addEffect(this.posX, y, 17);
        this.imageA = 25;
        this.imageB = 26;
        // Per-item damages. Without them every shot gets damage 0 and hit is set.
        this.damages = damages;
    }

    /**
     * Copies non-null targets in order. A null is dropped, so later targets move down one index,
     * and damages is read by these new indices.
     */
    private void loadItems(final ObjectList targets) {
        this.items.clear();
        for (int i = 0; i < targets.size(); ++i) {
            final Entity entity;
            if ((entity = (Entity) targets.get(i)) != null) {
                this.items.add(entity);
            }
        }
    }

    @Override
    public final void paint(final ScaledGraphics g) {
        for (int i = 0; i < this.angles.length; ++i) {
            Image img;
            if ((img = SpriteSheet.getImage(this.imageA)) != null) {
                // Anchor 3 is Graphics.HCENTER|VCENTER. Each emitter's offset is its cosine or
                // sine value times 40, divided by 1024.
                g.drawRegion(img, 0, this.frame * SpriteSheet.frameHeight(this.imageA),
                        SpriteSheet.frameWidth(this.imageA), SpriteSheet.frameHeight(this.imageA), 0,
                        this.posX + MathUtil.cos(this.angles[i]) * 40 / 1024,
                        this.posY + MathUtil.sin(this.angles[i]) * 40 / 1024, 3);
            }
            if ((img = SpriteSheet.getImage(this.imageB)) != null) {
                g.drawRegion(img, 0, this.frame * SpriteSheet.frameHeight(this.imageB),
                        SpriteSheet.frameWidth(this.imageB), SpriteSheet.frameHeight(this.imageB), 0,
                        this.posX + MathUtil.cos(this.angles[i]) * 40 / 1024,
                        this.posY + MathUtil.sin(this.angles[i]) * 40 / 1024 + SpriteSheet.frameHeight(this.imageA) / 2,
                        3);
            }
        }
    }

    /**
     * The Shot is built from start, destination and type with the fixed arguments 68, 0 and 20. It
     * then gets this effect's source, the damage and the target before joining the back sprite
     * list.
     */
    private void spawnShot(final short startX, final short startY, final short destX, final short destY, final byte type, final byte steps, final Entity target, final int damage) {
        final Sprite sprite;
        (sprite = new Shot(startX, startY, destX, destY, type, (byte) 68, (byte) 0, (byte) 20)).setSource(this.source);
        sprite.setDamage(damage);
        sprite.setTarget(target);
        EffectList.addBackSprite(sprite);
    }

    @Override
    public final void update() {
        // frame cycles through 0, 1 and 2 and selects the row that paint draws.
        if (++this.frame >= 3) {
            this.frame = 0;
        }
        // tick counts qualifying frames even when there are no targets, so the effect ends on the
        // second multiple of 15 it sees.
        if (GameCanvas.frameCounter % 15 == 0 && this.items != null) {
            ++this.tick;
            for (int i = 0; i < this.items.size(); ++i) {
                final Entity entity;
                if ((entity = (Entity) this.items.get(i)) != null) {
                    int damage = 0;
                    // Each item uses half of its own damage; an item past the array's end gets
                    // damage 0.
                    if (this.damages != null && i < this.damages.length) {
                        damage = this.damages[i] / 2;
                    }
                    // A damage of 0 sets hit, but the volley still fires.
                    if (damage == 0) {
                        this.hit = true;
                    }
                    this.spawnShot((short) (this.posX + MathUtil.cos(this.angles[0]) * 40 / 1024), (short) (this.posY + MathUtil.sin(this.angles[0]) * 40 / 1024), entity.x, entity.y, (byte) this.imageA, (byte) 20, entity, damage);
                    // The lower shot starts half an imageA frame below the emitter and aims a
                    // quarter imageA frame above the target.
                    this.spawnShot((short) (this.posX + MathUtil.cos(this.angles[0]) * 40 / 1024), (short) (this.posY + MathUtil.sin(this.angles[0]) * 40 / 1024 + SpriteSheet.frameHeight(this.imageA) / 2), entity.x, (short) (entity.y - SpriteSheet.frameHeight(this.imageA) / 4), (byte) this.imageB, (byte) 20, entity, damage);
                    Math.abs(GameCanvas.random.nextInt() % this.choices.length);
                    this.spawnShot((short) (this.posX + MathUtil.cos(this.angles[1]) * 40 / 1024), (short) (this.posY + MathUtil.sin(this.angles[1]) * 40 / 1024), entity.x, entity.y, (byte) this.imageA, (byte) 20, entity, damage);
                    this.spawnShot((short) (this.posX + MathUtil.cos(this.angles[1]) * 40 / 1024), (short) (this.posY + MathUtil.sin(this.angles[1]) * 40 / 1024 + SpriteSheet.frameHeight(this.imageA) / 2), entity.x, (short) (entity.y - SpriteSheet.frameHeight(this.imageA) / 4), (byte) this.imageB, (byte) 20, entity, damage);
                }
            }
        }
        if (this.tick == 2) {
            this.done = true;
        }
        // Past 360 the angle resets to 0 instead of wrapping: 360 stays, then 390 becomes 0, so
        // one turn has 13 positions.
        for (int j = 0; j < this.angles.length; ++j) {
            this.angles[j] += 30;
            if (this.angles[j] > 360) {
                this.angles[j] = 0;
            }
        }
    }
}
