/*
 * Shows two sprite pairs orbiting 40 pixels around a point 15 pixels above the given position.
 * Every 15 global ticks it fires four Projectile2 sprites at each stored entity. The constructor
 * copies the non-null entries of the given list into its own list. tick then advances the frame,
 * fires volleys and turns both orbit angles by 30 degrees. After the second volley tickCount
 * reaches 2 and the sprite is marked done; the optional values array sets the value carried by
 * each entity's projectiles.
 */
package game2;

import javax.microedition.lcdui.Image;

public final class OrbitEffect2 extends Sprite {// 环行弹幕裝置

    /**
     * Angles are in degrees, and the two orbiters stay half a turn apart because both advance by
     * the same amount each tick.
     */
    private int[] angles = new int[]{0, 180};

    private int[] offsets = new int[]{9};

    private byte frame;

    private int tickCount;

    private int spriteId;
    private int spriteId2;

    private ObjectList objects = new ObjectList();

    public OrbitEffect2(short x, short y, ObjectList objects) {
        super();
        posX = x;
        posY = (y - 15);
        loadObjects(objects);
        Sprites.playEffect(x, y, 17);
        spriteId = 25;
        spriteId2 = 26;

    }

    public OrbitEffect2(short x, short y, ObjectList objects, int[] value) {
        super();
        posX = x;
        posY = (y - 15);
        loadObjects(objects);
        Sprites.playEffect(x, y, 17);
        spriteId = 25;
        spriteId2 = 26;
        super.values = value;
    }

    /**
     * Because of the copy, later changes to the caller's list do not change which entities are
     * targeted. Null entries are dropped, so indexes shift: for [A, null, B], B becomes index 1
     * and takes values[1].
     */
    private void loadObjects(ObjectList objectList) {
        objects.clear();
        for (int i = 0; i < objectList.size(); i++) {
            Entity object;
            if ((object = (Entity) objectList.get(i)) != null)
                objects.add(object);
        }
    }

    public final void draw(ScaledGraphics r) {
        for (int i = 0; i < angles.length; i++) {
            Image sprite;
            if ((sprite = Sprites.getImage(spriteId)) != null) {
                // Cosine and sine are scaled by 1024, so multiplying by 40 and then dividing puts
                // each orbiter on a 40-pixel circle; a cosine of 1024 places it 40 pixels right of
                // posX.
                r.drawRegion(
                        sprite,
                        0,
                        frame * Sprites.getFrameHeight(spriteId),
                        Sprites.getFrameWidth(spriteId),
                        Sprites.getFrameHeight(spriteId),
                        0,
                        Trig.cos(angles[i]) * 40 / 1024 + posX,
                        Trig.sin(angles[i]) * 40 / 1024 + posY,
                        3);
            }
            // The second sprite is drawn half a frame height of the first sprite lower, giving
            // each orbiter an upper and a lower part.
            if ((sprite = Sprites.getImage(spriteId2)) != null) {
                r.drawRegion(
                        sprite,
                        0,
                        frame * Sprites.getFrameHeight(spriteId2),
                        Sprites.getFrameWidth(spriteId2),
                        Sprites.getFrameHeight(spriteId2),
                        0,
                        Trig.cos(angles[i]) * 40 / 1024 + posX,
                        Trig.sin(angles[i]) * 40 / 1024 + posY + Sprites.getFrameHeight(spriteId) / 2,
                        3);
            }
        }
    }

    private void spawnSpark(short x, short y, short targetX, short targetY, byte id, byte range, Entity target, int value) {
        Sprite sprite;
        (sprite = new Projectile2(x, y, targetX, targetY, id, (byte) 68, (byte) 0, (byte) 20)).setOwner(other);
        sprite.setValue(value);
        sprite.setTarget(target);
        SpriteManager.addSprite(sprite);
    }


    public final void tick() {
        frame++;
        if (frame >= 3) {
            frame = 0;
        } // 保持幀不越界
        // The period uses the game-wide tick counter, so the first volley can come on the first
        // tick or up to 14 ticks later, depending on when the effect is created.
        if (game2.code.main.GameMain.tickCount % 15 == 0) {
            if (objects != null) {
                // 每隔 15 幀增加計數
                tickCount++;
                // 遍歷 ObjectList
                for (int i = 0; i < objects.size(); i++) {
                    Entity object;
                    if ((object = (Entity) objects.get(i)) != null) {
                        int value = 0;
                        if (values != null) {
                            // Each value is halved: values {10, 4} give 5 to entity 0, 2 to
                            // entity 1 and 0 to every other entity.
                            if (i < values.length)
                                value = values[i] / 2;
                        }
                        // A zero value for any entity marks the sprite removed. This happens
                        // whenever values is null or shorter than the object list.
                        if (value == 0)
                            removed = true;
                        // Each orbiter fires two projectiles: one from its own position at the
                        // entity, and one from half a frame height lower at a point a quarter
                        // frame height above the entity.
                        spawnSpark((short) (Trig.cos(angles[0]) * 40 / 1024 + posX),
                                (short) (Trig.sin(angles[0]) * 40 / 1024 + posY),
                                object.posX, object.posY, (byte) spriteId, (byte) 20, object, value);
                        spawnSpark((short) (Trig.cos(angles[0]) * 40 / 1024 + posX),
                                (short) (Trig.sin(angles[0]) * 40 / 1024 + posY + Sprites.getFrameHeight(spriteId) / 2),
                                object.posX, (short) (object.posY - Sprites.getFrameHeight(spriteId) / 4), (byte) spriteId2, (byte) 20, object, value);
                        int index = Math.abs(game2.code.main.GameMain.random.nextInt() % offsets.length);
                        spawnSpark((short) (Trig.cos(angles[1]) * 40 / 1024 + posX),
                                (short) (Trig.sin(angles[1]) * 40 / 1024 + posY),
                                object.posX, object.posY, (byte) spriteId, (byte) 20, object, value);
                        spawnSpark((short) (Trig.cos(angles[1]) * 40 / 1024 + posX),
                                (short) (Trig.sin(angles[1]) * 40 / 1024 + posY + Sprites.getFrameHeight(spriteId) / 2),
                                object.posX, (short) (object.posY - Sprites.getFrameHeight(spriteId) / 4), (byte) spriteId2, (byte) 20, object, value);
                    }
                }
            }

        }
        if (tickCount == 2) {
            done = true;
        }

        // An angle that reaches exactly 360 is kept for one tick. The next step, to 390, resets it
        // to 0 rather than 30.
        for (int i = 0; i < angles.length; i++) {
            angles[i] += 30;
            if (angles[i] > 360) {
                angles[i] = 0;
            }
        }
    }

}
