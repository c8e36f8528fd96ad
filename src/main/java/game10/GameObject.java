/*
 * The base type for game entities. It holds flags, a short x and y position, a kind byte, a dead
 * marker and an optional TextBubble owner. It declares many hooks for subclasses to override.
 * Every instance method here is a default: setters and event hooks do nothing, and getters return
 * 0, -1, false, true or an empty string. The exceptions are getX, getY, getCenterX and getCenterY,
 * which return the stored x or y. Loading the class calls Static.regClass(34) and creates a
 * RandomSource seeded with Util.now().
 */
package game10;

public abstract class GameObject {
    public short flags;
    public short x;
    public short y;
    public byte kind;
    /**
     * Subclasses such as Debris, ExplosionEffect and ProjectileArc set dead when they finish.
     */
    public boolean dead = false;
    public TextBubble owner = null;

    public static void cinitclone() {
        new RandomSource(Util.now());
    }

    static {
        Static.regClass(34);
        GameObject.cinitclone();
    }

    public void render(ScaledGraphics g) {
    }

    public void spawnAt(int a, int b, int c) {
    }

    public boolean isSolid() {
        return false;
    }

    public void update() {
    }

    public void onAttacked(GameObject other) {
    }

    /**
     * PathFollower calls this with a SkillEffect placed at the object's own position.
     */
    public void onEvent(SkillEffect effect, int x, int y) {
    }

    public int getScore() {
        return 0;
    }

    public void setFlag(int value) {
    }

    public void enterWith(ObjectList list, int a, int b, int[] values) {
    }

    public void setVisible(boolean flag) {
    }

    public void setCount(int value) {
    }

    /**
     * -1 is the default for getRank, getRange, getIndex, getPriority, getTargetId, getLayer,
     * getAngle and getDuration.
     */
    public short getRank() {
        return -1;
    }

    /**
     * isReady and isEnabled default to true. The other boolean getters default to false.
     */
    public boolean isReady() {
        return true;
    }

    public void setActive(boolean flag) {
    }

    public void setStage(int value) {
    }

    public boolean isHeavy() {
        return false;
    }

    public void setItems(Unit[] units) {
    }

    public boolean isFinished() {
        return false;
    }

    /**
     * The center falls back to the stored position, so a subclass with no separate center reports
     * x and y.
     */
    public int getCenterY() {
        return this.y;
    }

    public void reset() {
    }

    public void setKind(byte value) {
    }

    public int getRange() {
        return -1;
    }

    public void setTime(long time) {
    }

    public void onStep(int value) {
    }

    public void setRank(short value) {
    }

    public int getX() {
        return this.x;
    }

    public int getHp() {
        return 0;
    }

    public void applyOffsets(short[] offsets) {
    }

    public int getMaxHp() {
        return 0;
    }

    public String getName() {
        return "";
    }

    public void attach(ObjectList list, int value) {
    }

    public int getCount() {
        return 0;
    }

    public void loadFrom(byte type, ObjectList list, int[] values, short value) {
    }

    public void moveTo(short x, short y) {
    }

    public int getWeight() {
        return 0;
    }

    public void setLevel(int value) {
    }

    public long getTime() {
        return 0;
    }

    public String getTitle() {
        return "";
    }

    public void onHit() {
    }

    public void enter(ObjectList list, int a, int b) {
    }

    public byte getFrame() {
        return 0;
    }

    public int getIndex() {
        return -1;
    }

    public int getCenterX() {
        return this.x;
    }

    public void onFullUpdate(int a, int b, int c, long time, boolean first, boolean second, boolean third, int d, byte type) {
    }

    public int getPhase() {
        return 0;
    }

    public void onContact(GameObject other) {
    }

    public int getPriority() {
        return -1;
    }

    public byte getKindValue() {
        return 0;
    }

    public void setDelay(int value) {
    }

    public boolean isBlocked() {
        return false;
    }

    public int getTargetId() {
        return -1;
    }

    public String getLabel() {
        return "";
    }

    public void renderOverlay(ScaledGraphics g) {
    }

    public void onDeath() {
    }

    public int getSpeed() {
        return 0;
    }

    public void setMode(byte value) {
    }

    /**
     * Debris and ProjectileArc call Actor.useItem on a victim only when getTimer is 0 or less. An
     * object that keeps this default therefore always qualifies.
     */
    public int getTimer() {
        return 0;
    }

    public void onSpawn() {
    }

    public void setHp(int value) {
    }

    public void onReset() {
    }

    public int getMode() {
        return 0;
    }

    public void onLink(int value) {
    }

    public byte getAnim() {
    	return 0x0;
    }

    public int getLayer() {
        return -1;
    }

    public void setKindValue(byte value) {
    }

    public int getAngle() {
        return -1;
    }

    public int getCombo() {
        return 0;
    }

    public void setAlpha(int value) {
    }

    public void onMessage(String message) {
    }

    public int getStat() {
        return 0;
    }

    public void setPosition(short x, short y) {
    }

    public void onRemoteEvent(int a, int b, int c, String text, int d, byte[] data, short value) {
    }

    public boolean isEnabled() {
        return true;
    }

    public void setScore(int value) {
    }

    public boolean isFlipped() {
        return false;
    }

    public void onCollide(GameObject other) {
    }

    public void onSpawnEvent(int a, int b, int c, long time) {
    }

    public boolean isVisible() {
        return false;
    }

    public void setOpacity(int value) {
    }

    public boolean isDone() {
        return false;
    }

    public void applyDamage(int a, int b) {
    }

    public int getDuration() {
        return -1;
    }

    public void onDamage(int value) {
    }

    public boolean isHidden() {
        return false;
    }

    public int getY() {
        return this.y;
    }

    /**
     * A static no-op.
     */
    public static void clears() {
    }
}
