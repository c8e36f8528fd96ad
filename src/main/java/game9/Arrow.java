/*
 * Arrow moves a projectile from a launch point toward a target along a precomputed list of points,
 * then resolves the hit when the list runs out. One of aimAt, launch or launchAt must run first.
 * Each of them fills pathX and pathY, stores the target, damage and impact point, and maps the
 * direction to a table segment that picks the effect kind and frame offset. Each advance call then
 * moves one point, may leave a trail, and on the last step shows damage text, spawns the impact
 * effect, hits or retargets, and sets finished.
 */
package game9;

public final class Arrow extends Projectile {
    /**
     * The value -1 means no trail; only launchAt sets another value, and any other value makes
     * advance spawn trail effects.
     */
    private short trailEffect;
    public int damage;
    /**
     * Holds the impact point, the aimed-at target position, rather than where the flight began;
     * damage text and impact effects are placed here.
     */
    private int startX;
    /**
     * Only launch and launchAt create an effect; while it stays null, draw and advance skip it.
     */
    private SkillEffect effect;
    private GameObject target;
    private int segmentType;
    /**
     * Index into pathX and pathY; advance raises it by one per call and caps it at the path
     * length, which marks arrival.
     */
    private int step;
    private int angleOffset;
    private int startY;
    private int[] pathX;
    private int[] pathY;
    private short effectId;
    /**
     * Stays -1 unless launch sets it; advance shows a SpriteSheet at impact only for 0 and uses
     * EffectList.addAlly for every other value.
     */
    private byte hitMode;
    private GameObject source;
    public static byte[][] angleTable;
    public static int[] segmentLengths;
    public static byte[] segmentKinds;
    /**
     * 18 ascending bounds that split the angle range into the bands findSegment searches.
     */
    private static int[] thresholds;

    static {
        Static.regClass(13);
        // After clears, cinitclone must run again before findSegment or any aiming method, since
        // they read these tables.
        cinitclone();
    }

    public static void cinitclone() {
        Arrow.thresholds = new int[] { 0, 15, 37, 52, 75, 105, 127, 142, 165, 195, 217, 232, 255, 285, 307, 322, 345, 370 };
        Arrow.angleTable = new byte[][] { { 16, 24, 36, 24, 24, 36, 17, 28, 28, 73, 32, 14, 21, 28, 31, 16, 32 }, { 16, 24, 36, 24, 24, 36, 17, 28, 28, 73, 32, 13, 16, 28, 22, 16, 32 } };
        Arrow.segmentLengths = new int[] { 0, 0, 0, 7, 6, 6, 6, 2, 2, 3, 3, 4, 5, 5, 5, 1 };
        // segmentKinds holds only 0, 1 or 2, which launch uses to choose among its three effect
        // types.
        Arrow.segmentKinds = new byte[] { 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0 };
    }
    
    public Arrow() {
        super();
        this.hitMode = -1;
        this.trailEffect = -1;
    }
    
    public void onCollide(final int x, final int y, final int width, final int height, final GameObject attacker, final GameObject victim, final int amount) {
    }
    
    public void onIdle(final int frame) {
    }
    
    /**
     * Draws the effect at the current path point; nothing appears for a path built by aimAt, which
     * sets no effect.
     */
    public void draw(final ScaledGraphics scaledGraphics) {
        if (this.effect != null) {
            this.effect.drawFade(scaledGraphics, this.pathX[this.step], this.pathY[this.step]);
        }
    }
    
    public void advance() {
        if (this.effect != null) {
            this.effect.nextFrame();
        }
        // The step rises before the trail check, so a trail is never spawned at index 0.
        ++this.step;
        if (this.step >= this.pathX.length) {
            this.step = this.pathX.length;
        }
        // Trails appear at step 1 and at multiples of 3 before the last index; for a 10-point path
        // that is steps 1, 3 and 6.
        if (this.trailEffect != -1 && this.step < this.pathX.length - 1 && (this.step % 3 == 0 || this.step == 1)) {
            EffectList.addHostile(20, this.pathX[this.step], this.pathY[this.step]);
        }
        // Reaching the path length means arrival; the hit is resolved here once and finished is
        // set.
        if (this.step == this.pathX.length) {
            if (this.damage > 0) {
                GameMain.FloatingText.add(new StringBuffer("- ").append(this.damage).toString(), 0, this.startX, this.startY, -1, 2);
            }
            if (this.hitMode == 0) {
                EffectList.addEffectActor(new SpriteSheet(this.startX, this.startY - 20, this.effectId));
            }
            else {
                EffectList.addAlly(this.effectId, this.startX, this.startY);
            }
            // A target already at zero hp or less is not hit again; Unit.refreshTarget gets the
            // source's flags, or -1 when there is no source.
            if (this.target.getHp() <= 0) {
                Unit.refreshTarget(this.target, this.source != null ? this.source.flags : -1);
            }
            else {
                this.target.onHit(this.source);
            }
            this.finished = true;
            return;
        }
    }
    
    /**
     * Uses a fixed step of 20 and sets no effect; variant 7 aims 10 units right of the target, and
     * variant 8 aims 10 left with y reduced by 10.
     */
    public void aimAt(final int variant, final int fromX, final int fromY, final int damage, final byte stepSize, final GameObject source, final GameObject target) {
        this.target = target;
        this.damage = damage;
        int offsetX = 0;
        int offsetY = 0;
        int dx = this.target.x - fromX;
        int dy = this.target.y + this.target.getAimOffset() - fromY;
        if (variant == 7) {
            dx = this.target.x + 10 - fromX;
            dy = this.target.y + this.target.getAimOffset() - fromY;
        }
        else if (variant == 8) {
            dx = this.target.x - 10 - fromX;
            dy = this.target.y - 10 + this.target.getAimOffset() - fromY;
        }
        this.startX = fromX + dx;
        this.startY = fromY + dy;
        int length;
        // One point per 20 units of summed absolute distance, at least 2; dx 100 and dy -30 give
        // 130 / 20 = 6 points.
        if ((length = (Math.abs(dx) + Math.abs(dy)) / 20) < 2) {
            length = 2;
        }
        this.pathX = new int[length];
        this.pathY = new int[length];
        // Points sit at fractions i/length of the way, so the last one stops a step short of the
        // impact point; with dx 100 and length 5 the x values are fromX+20, 40, 60 and 80.
        for (int i = 1; i < length; ++i) {
            this.pathX[i] = fromX + i * dx / length;
            this.pathY[i] = fromY + i * dy / length;
        }
        // dy is negated before MathUtil.angle, and the segment index then reads the kind and frame
        // offset from two parallel tables.
        final int segment = findSegment(MathUtil.angle(dx, -dy));
        this.segmentType = Arrow.segmentKinds[segment];
        this.angleOffset = Arrow.segmentLengths[segment];
        this.source = source;
    }
    
    /**
     * Aims at the target's x and its vertical middle (y minus half its height) and divides the
     * distance by stepSize, which must not be 0. It then builds a SkillEffect from whichever of
     * the three effect types matches the segment kind.
     */
    public void launch(final int fromX, final int fromY, final GameObject source, final GameObject target, final int damage, final int effectType0, final int effectType1, final int effectType2, final int effectId, final byte hitMode, final byte stepSize) {
        this.target = target;
        this.damage = damage;
        this.source = source;
        this.effectId = (short) effectId;
        int offsetX = 0;
        int offsetY = 0;
        this.startX = this.target.x;
        this.startY = this.target.y - this.target.getHeight() / 2;
        int dx = this.target.x - fromX;
        short dy = (short) (this.startY - fromY);
        int length;
        if ((length = (Math.abs(dx) + Math.abs(dy)) / stepSize) < 2) {
            length = 2;
        }
        this.pathX = new int[length];
        this.pathY = new int[length];
        for (int i = 1; i < length; ++i) {
            this.pathX[i] = fromX + i * dx / length;
            this.pathY[i] = fromY + i * dy / length;
        }
        this.hitMode = hitMode;
        final int segment = findSegment(MathUtil.angle(dx, -dy));
        this.segmentType = Arrow.segmentKinds[segment];
        this.angleOffset = Arrow.segmentLengths[segment];
        if (this.segmentType == 0) {
            this.effect = new SkillEffect(effectType0, (byte)this.angleOffset);
        }
        else if (this.segmentType == 1) {
            this.effect = new SkillEffect(effectType1, (byte)this.angleOffset);
        }
        else if (this.segmentType == 2) {
            this.effect = new SkillEffect(effectType2, (byte)this.angleOffset);
        }
    }
    
    /**
     * Builds the same path as aimAt's default aim, but creates one SkillEffect whatever the
     * segment kind and stores trailEffect so that advance spawns trails. It does not set source,
     * so advance passes whatever source an earlier call left.
     */
    public void launchAt(final int fromX, final int fromY, final GameObject target, final int damage, final int effectType, final int effectId, final int trailEffect) {
        this.target = target;
        this.damage = damage;
        this.effectId = (short) effectId;
        int offsetX = 0;
        int offsetY = 0;
        int dx = this.target.x - fromX;
        int dy = this.target.y + this.target.getAimOffset() - fromY;
        this.startX = fromX + dx;
        this.startY = fromY + dy;
        int length;
        if ((length = (Math.abs(dx) + Math.abs(dy)) / 20) < 2) {
            length = 2;
        }
        this.pathX = new int[length];
        this.pathY = new int[length];
        for (int i = 1; i < length; ++i) {
            this.pathX[i] = fromX + i * dx / length;
            this.pathY[i] = fromY + i * dy / length;
        }
        final int segment = findSegment(MathUtil.angle(dx, -dy));
        this.segmentType = Arrow.segmentKinds[segment];
        this.angleOffset = Arrow.segmentLengths[segment];
        this.effect = new SkillEffect(effectType, (byte)this.angleOffset);
        this.trailEffect = (short) trailEffect;
    }
    
    /**
     * Returns the band whose inclusive bounds hold the angle, and a value on a shared bound goes
     * to the lower band. Angle 100 lies in 75..105 and gives 4, whose kind is 0 and offset 6. The
     * top band 345..370 and any angle outside 0..370 both give 0.
     */
    public static int findSegment(final int angle) {
        for (int i = 0; i < Arrow.thresholds.length - 1; ++i) {
            if (angle >= Arrow.thresholds[i] && angle <= Arrow.thresholds[i + 1]) {
                return (i < 16) ? i : 0;
            }
        }
        return 0;
    }
    
    /**
     * After this, findSegment and the aiming methods throw NullPointerException until cinitclone
     * runs again.
     */
    public static void clears() {
        Arrow.thresholds = null;
        Arrow.angleTable = null;
        Arrow.segmentLengths = null;
        Arrow.segmentKinds = null;
    }
}
