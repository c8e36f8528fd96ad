/*
 * Moving shot effect. A launch method precomputes a straight path from a given point toward the
 * source unit, and advance walks it one point per call. The travel angle is mapped by findSegment
 * to a range number. That number indexes the static kinds and weights tables, which choose the
 * SkillEffect that draw paints. At the end of the path, advance shows text and an impact effect,
 * applies the hit between the two units and sets done.
 */
package game5;

import game5.code.main.MainCanvas;

public final class ArrowShot extends Effect {
    public static byte[][] tables;
    public static int[] weights;
    public static byte[] kinds;
    /**
     * Ascending edges of 17 angle ranges; range i spans boundaries[i] to boundaries[i+1], both
     * inclusive.
     */
    private static int[] boundaries;
    private Entity sourceUnit;
    public int attackerId;
    private Entity targetUnit;
    private int startX;
    private int startY;
    private short damage;
    private int[] pathX;
    private int[] pathY;
    /**
     * 0 makes advance add an Assets drawable on arrival; any other value adds a top effect
     * instead.
     */
    private byte shape = -1;
    private int step;
    /**
     * -1 turns off the trail sprites in advance; only launchAt sets another value.
     */
    private short targetId = -1;
    private int soundType;
    private int hitRadius;
    private SkillEffect effect;

    public static void cinitclone() {
        weights = new int[] {0,0,0,7,6,6,6,2,2,3,3,4,5,5,5,1};
        tables = new byte[][] {
                { 16, 24, 36, 24, 24, 36, 17, 28, 28, 73, 32, 14, 21, 28, 31, 16, 32 },
                { 16, 24, 36, 24, 24, 36, 17, 28, 28, 73, 32, 13, 16, 28, 22, 16, 32 }
            };
        boundaries = new int[]
                { 0, 15, 37, 52, 75, 105, 127, 142, 165, 195, 217, 232, 255, 285,
                307, 322, 345, 370 };
        kinds = new byte[] { 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0,
                        1, 2, 1, 0, 1, 2, 1, 0 };
    }

    public final void launch(int fromX, int fromY, Entity target, Entity source, int attacker,
                             int type1Id, int type2Id, int missileId, int maxLevel, byte power,
                             byte subtype) {
        sourceUnit = source;
        attackerId = attacker;
        targetUnit = target;
        damage = (short)maxLevel;
        int dx = 0;
        int dy = 0;
        startX = source.posX;
        // Path end and impact point: the source's x, raised by half of its getHealth().
        startY = source.posY - source.getHealth() / 2;

        int blockY = (short) (startY - fromY);

        dx = source.posX - fromX;

        int distance;
        // Point count is the Manhattan distance divided by subtype, at least 2; subtype 0 throws
        // ArithmeticException. Example: dx 90, dy 30, subtype 20 gives 6 points.
        if ((distance = (Math.abs(dx) + Math.abs(blockY)) / subtype) < 2) {
            distance = 2;
        }

        pathX = new int[distance];
        pathY = new int[distance];

        // Index 0 stays 0; point i lies i/distance of the way toward the end, so the end itself is
        // never stored. With dx 90 and 6 points the x offsets are 15, 30, 45, 60, 75.
        for (int i = 1; i < distance; i++) {
            pathX[i] = fromX + i * dx / distance;
            pathY[i] = fromY + i * blockY / distance;
        }

        shape = power;
        // y is passed negated, so an end point above the start gives a positive y argument.
        int direction = findSegment(MathUtil.angle(dx, -blockY));

        soundType = kinds[direction];
        hitRadius = weights[direction];

        // Example: angle 40 falls in range 2 (37..52), kinds[2] is 2, so missileId builds the
        // effect with weight 0.
        if (soundType == 0) {
            effect = new SkillEffect(type1Id, (byte) hitRadius);
        } else if (soundType == 1) {
            effect = new SkillEffect(type2Id, (byte) hitRadius);
        } else if (soundType == 2) {
            effect = new SkillEffect(missileId, (byte) hitRadius);
        }
    }

    public final void launchAt(int fromX, int fromY, Entity source, int attacker, int id, int damageIn, int stepsIn) {
        sourceUnit = source;
        attackerId = attacker;
        damage = (short)damageIn;

        int dx = 0;
        int dy = 0;

        dx = source.posX - fromX;
        // launchAt ends below the source by getLevel(), divides by a fixed 20 for the point count
        // and leaves targetUnit as it was, so no hit is applied unless it was already set.
        dy = source.posY + source.getLevel() - fromY;
        startX = fromX + dx;
        startY = fromY + dy;

        int steps;
        if ((steps = (Math.abs(dx) + Math.abs(dy)) / 20) < 2) {
            steps = 2;
        }

        pathX = new int[steps];
        pathY = new int[steps];

        for (int i = 1; i < steps; i++) {
            pathX[i] = fromX + i * dx / steps;
            pathY[i] = fromY + i * dy / steps;
        }

        int direction = findSegment(MathUtil.angle(dx, -dy));

        soundType = kinds[direction];
        hitRadius = weights[direction];
        effect = new SkillEffect(id, (byte)hitRadius);

        targetId = (short)stepsIn;
    }

    public final void aim(int direction, int fromX, int fromY, int attacker, byte power, Entity target, Entity source) {
        sourceUnit = source;
        attackerId = attacker;

        int dx = 0;
        int dy = 0;

        dx = source.posX - fromX;
        dy = source.posY + source.getLevel() - fromY;

        // Direction 7 moves the end point 10 px right; 8 moves it 10 px left and 10 px up. No
        // SkillEffect is created here.
        if (direction == 7) {
            dx = source.posX + 10 - fromX;
            dy = source.posY + source.getLevel() - fromY;
        } else if (direction == 8) {
            dx = source.posX - 10 - fromX;
            dy = source.posY - 10 + source.getLevel() - fromY;
        }
        startX = fromX + dx;
        startY = fromY + dy;

        int steps;
        if ((steps = (Math.abs(dx) + Math.abs(dy)) / 20) < 2) {
            steps = 2;
        }

        pathX = new int[steps];
        pathY = new int[steps];

        for (int i = 1; i < steps; i++) {
            pathX[i] = fromX + i * dx / steps;
            pathY[i] = fromY + i * dy / steps;
        }

        int angle = findSegment(MathUtil.angle(dx, -dy));

        soundType = kinds[angle];
        hitRadius = weights[angle];
        targetUnit = target;
    }

    public final void configure(int x, int y, int f1, int f2, Entity target, Entity source, int id) {
    }

    public final void setParam(int value) {
    }

    /**
     * Returns the first range whose edges hold value, so an edge such as 37 goes to range 1; range
     * 16 (345..370) and values outside 0..370 give 0.
     */
    public static int findSegment(int value) {
        for (int i = 0; i < boundaries.length - 1; i++) {
            if (value >= boundaries[i] && value <= boundaries[i + 1]) {
                if (i >= 16) {
                    return 0;
                }
                return i;
            }
        }
        return 0;
    }

    public final void advance() {
        if (effect != null) {
            effect.advanceFrame();
        }

        step++;

        if (step >= pathX.length) {
            step = pathX.length;
        }

        // Trail sprites appear at step 1 and every third step before the last point; with 10
        // points that is steps 1, 3 and 6.
        if (targetId != -1 && step < pathX.length - 1 && (step % 3 == 0 || step == 1)) {
            EffectList.addSpriteEffect(20, pathX[step], pathY[step]);
        }

        if (step == pathX.length) {
            if (attackerId > 0) {
                MainCanvas.gameScreen.showText("- " + attackerId, 0, startX, startY, -1, 2);
            }

            if (shape == 0) {
                EffectList.addDrawable(new Assets(startX, startY - 20, damage));
            } else {
                EffectList.addTopEffect(damage, startX, startY);
            }

            if (targetUnit != null) {
                // With no energy left the source uses an item keyed by the target's layer;
                // otherwise it collides with the target.
                if (sourceUnit.getEnergy() <= 0) {
                    Unit.useItem(sourceUnit, targetUnit.layer);
                } else {
                    sourceUnit.onCollide(targetUnit);
                }
            }

            done = true;
        }
    }

    public final void draw(ScaledGraphics g) {
        if (effect != null) {
            effect.paintFrameWithFlag(g, pathX[step], pathY[step]);
        }
    }

    public static void clears() {
        // After this, findSegment and all three launch methods throw until cinitclone runs again.
        boundaries = null;
        tables = null;
        weights = null;
        kinds = null;
    }

    static {
        Static.regClass(13);
        cinitclone();
    }
}
