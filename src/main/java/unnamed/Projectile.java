/*
 * Moves an effect through a precomputed list of points that lead from a given position toward its
 * source actor, drawing an animated SkillEffect at the current point. launch, launchStraight and
 * aimAt each fill xs and ys, then map the flight angle to a sector whose kinds and weights entries
 * pick the animation variant and its speed. advance moves one point per call. At the end it shows
 * the damage text, spawns an impact effect at the start point and passes the result to the source
 * actor. The static tables come from cinitclone and are dropped by clears.
 */
package unnamed;

public final class Projectile extends Effect {
    private byte kind;
    private Actor source;
    private Actor target;
    private short effectId;
    private int[] xs;
    private int[] ys;
    private int startX;
    private int startY;
    private int step;
    public int damage;
    private int pathKind;
    private int speed;
    private SkillEffect sprite;
    private short trailId;
    /**
     * Ascending sector boundaries in degrees, read in pairs by indexForAngle.
     */
    private static int[] thresholds;
    
    public static byte[][] frameTable;

    public static int[] weights;

    public static byte[] kinds;

    static {
        Static.regClass(13);
        cinitclone();
    }

    public static void cinitclone() {
        thresholds = new int[]{ 0, 15, 37, 52, 75, 105, 127, 142, 165, 195, 217, 232, 255, 285, 307, 322, 345, 370 };
        frameTable = new byte[][]{{16, 24, 36, 24, 24, 36, 17, 28, 28, 73, 32, 14, 21, 28, 31, 16, 32}, {16, 24, 36, 24, 24, 36, 17, 28, 28, 73, 32, 13, 16, 28, 22, 16, 32}};
        weights = new int[]{ 0, 0, 0, 7, 6, 6, 6, 2, 2, 3, 3, 4, 5, 5, 5, 1 };
        kinds = new byte[]{ 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0 };
    }

    public Projectile() {
        trailId = -1;
        kind = -1;
    }

    public final void launch(int x, int y, Actor target, Actor source, int damage, int straightAnim, int slantAnim, int diagonalAnim, int effectId, byte kind, byte stepSize) {
        this.source = source;
        this.damage = damage;
        this.target = target;
        this.effectId = (short) effectId;
        startX = source.x;
        startY = source.y - source.getHeight() / 2;
        int dx = source.x - x;
        short dy = (short) (startY - y);
        int stepCount;
        // Example: dx 50, dy -30 and stepSize 10 give 80 / 10 = 8 points. Any count below 2 is
        // raised to 2.
        if ((stepCount = (Math.abs(dx) + Math.abs(dy)) / stepSize) < 2) {
            stepCount = 2;
        }
        xs = new int[stepCount];
        ys = new int[stepCount];
        for (int i = 1; i < stepCount; i++) {
            // Point i lies i/stepCount of the way from (x, y) toward the start. With x 0, dx 80
            // and 8 steps, point 3 is at 30.
            xs[i] = x + i * dx / stepCount;
            ys[i] = y + i * dy / stepCount;
        }
        this.kind = kind;
        // dy is negated for Trig.angle because screen y grows downward.
        int sector = indexForAngle(Trig.angle(dx, -dy));
        pathKind = kinds[sector];
        speed = weights[sector];
        // The animation depends on the direction class of the flight path
        if (pathKind == 0) {
            sprite = new SkillEffect(straightAnim, (byte)speed);
            return;
        }
        if (pathKind == 1) {
            sprite = new SkillEffect(slantAnim, (byte)speed);
            return;
        }
        if (pathKind == 2) {
            sprite = new SkillEffect(diagonalAnim, (byte)speed);
        }
    }

    public final void launchStraight(int x, int y, Actor source, int damage, int animId, int effectId, int trailId) {
        this.source = source;
        this.damage = damage;
        this.effectId = (short) effectId;
        int dx = source.x - x;
        int dy = source.y + source.getSpeed() - y;
        startX = x + dx;
        startY = y + dy;
        int stepCount;
        // This path uses a fixed step size of 20 instead of a caller-given one.
        if ((stepCount = (Math.abs(dx) + Math.abs(dy)) / 20) < 2) {
            stepCount = 2;
        }
        xs = new int[stepCount];
        ys = new int[stepCount];
        for (int i = 1; i < stepCount; i++) {
            xs[i] = x + i * dx / stepCount;
            ys[i] = y + i * dy / stepCount;
        }
        int sector = indexForAngle(Trig.angle(dx, -dy));
        pathKind = kinds[sector];
        speed = weights[sector];
        sprite = new SkillEffect(animId, (byte)speed);
        // Any value other than -1 makes advance drop sparks along the path.
        this.trailId = (short) trailId;
    }

    public final void reset(int x) {
    }

    public final void render(ScaledGraphics g) {
        SkillEffect skillEffect = sprite;
        if (skillEffect != null) {
            skillEffect.drawFrameFlipped(g, xs[step], ys[step]);
        }
    }

    public final void aimAt(int type, int x, int y, int damage, byte flags, Actor target, Actor source) {
        this.source = source;
        this.damage = damage;
        int dx = source.x - x;
        int dy = source.y + source.getSpeed() - y;
        // Types 7 and 8 shift the target point relative to the source; other types use it
        // unshifted.
        if (type == 7) {
            dx = source.x + 10 - x;
            dy = source.y + source.getSpeed() - y;
        } else if (type == 8) {
            dx = source.x - 10 - x;
            dy = source.y - 10 + source.getSpeed() - y;
        }
        startX = x + dx;
        startY = y + dy;
        int stepCount;
        if ((stepCount = (Math.abs(dx) + Math.abs(dy)) / 20) < 2) {
            stepCount = 2;
        }
        xs = new int[stepCount];
        ys = new int[stepCount];
        for (int i = 1; i < stepCount; i++) {
            xs[i] = x + i * dx / stepCount;
            ys[i] = y + i * dy / stepCount;
        }
        int sector = indexForAngle(Trig.angle(dx, -dy));
        pathKind = kinds[sector];
        speed = weights[sector];
        // No sprite is created here, so render draws nothing unless an earlier call set one.
        this.target = target;
    }

    // Maps an angle to its direction sector; sectors past the last wrap to 0
    public static int indexForAngle(int degrees) {
        // Example: 40 degrees falls between 37 and 52 and returns 2. A boundary value such as 37
        // matches the lower sector, 1, first. The last sector, from 345 to 370, and any angle
        // outside the table return 0.
        for (int i = 0; i < thresholds.length - 1; i++) {
            if (degrees >= thresholds[i] && degrees <= thresholds[i + 1]) {
                if (i >= 16) {
                    return 0;
                }
                return i;
            }
        }
        return 0;
    }

    public final void advance() {
        if (sprite != null) {
            sprite.nextFrame();
        }
        step++;
        // step is clamped to xs.length, which is one past the last point and signals arrival.
        if (step >= xs.length) {
            step = xs.length;
        }
        // Sparks appear at step 1 and at every third step, but never on the final point.
        if (trailId != -1 && step < xs.length - 1 && (step % 3 == 0 || step == 1)) {
            EffectList.addSpark(20, xs[step], ys[step]);
        }
        if (step == xs.length) {
            Projectile self = this;
            if (self.damage > 0) {
                code.main.Game.screen.addText("- " + self.damage, 0, self.startX, self.startY, -1, 2);
            }
            // Kind 0 spawns a Painter 20 pixels above the impact point; other kinds, including the
            // -1 left by launchStraight, add a background spark.
            if (self.kind == 0) {
                Painter exp = new Painter(self.startX, self.startY - 20, self.effectId);
                EffectList.addBackground(exp);
            } else {
                EffectList.addBackgroundSpark(self.effectId, self.startX, self.startY);
            }
            // A source with no hp left gets applyItem with the target's layer, or -1 without a
            // target; otherwise it collides with the target.
            if (self.source.getHp() <= 0) {
                Actor2.applyItem(self.source, self.target != null ? self.target.layer : -1);
            } else {
                self.source.onCollide(self.target);
            }
            self.done = true;
            return;
        }
    }

    public final void onImpact(int type, int x, int y, int damage, Actor source, Actor target, int effectId) {
    }

    public static void clears() {
        thresholds = null;
        frameTable = null;
        weights = null;
        kinds = null;
    }
}
