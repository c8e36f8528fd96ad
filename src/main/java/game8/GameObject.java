/*
 * Base type for every scene object, giving each hook a do-nothing body or a fixed default so
 * subclasses override only what they use. Position lives in x and y, and the position getters
 * return them; other getters return 0, -1, an empty string or false, while canMove and isEnabled
 * return true. Loading the class runs a static setup once that registers with Static and creates a
 * time-seeded RandomSource.
 */
package game8;

public abstract class GameObject {
    public Tooltip owner = null;
    /**
     * Set by a subclass when it has finished its work; the sprites here set it at the end of
     * update.
     */
    public boolean done = false;
    public byte kind;
    /**
     * Passed to CombatUnit.equipItem by effects whose subject has no lives left.
     */
    public short tileX;
    public short x;
    public short y;

    static {
        // Runs once, when the class is first loaded, before cinitclone.
        Static.regClass(34);
        cinitclone();
    }

    /**
     * Builds a RandomSource seeded with the current time and keeps no reference to it; each call
     * builds another.
     */
    public static void cinitclone() {
        new RandomSource(ResourceUtil.currentTimeMillis());
    }

    public GameObject() {
    }

    /**
     * Empty by default; drawing sprites override it and draw into the given ScaledGraphics.
     */
    public void render(ScaledGraphics g) {
    }

    /**
     * Empty by default; effect sprites override it to advance one step and set done when finished.
     */
    public void update() {
    }

    public void setMode(byte mode) {
    }

    public void jump() {
    }

    public void setBarOffsetY(int barOffsetY) {
    }

    public int getBarOffsetY() {
        return 0;
    }

    public void computeOffset(GameObject target) {
    }

    public void setTarget(short x, short y) {
    }

    public void drawInfoBox(ScaledGraphics g) {
    }

    public void onHit() {
    }

    /**
     * Defaults are not uniform: flags such as this one return false, counts and sizes return 0,
     * and indexes and ids return -1, so a caller testing a plain object must compare against the
     * matching default.
     */
    public boolean isActive() {
        return false;
    }

    public boolean isBlocked() {
        return false;
    }

    /**
     * Returns the short field widened to int; getPixelX and getPixelY return the same values.
     */
    public int getX() {
        return this.x;
    }

    public void onSpawn(ObjectList parent, int type, int axis) {
    }

    public void onSpawnWith(ObjectList parent, int type, int axis, int[] object) {
    }

    public void onAdded(ObjectList parent, int id) {
    }

    public int getY() {
        return this.y;
    }

    public void setPosition(short x, short y) {
    }

    public boolean isSelectable() {
        return false;
    }

    public void setPath(short[] path) {
    }

    public void setCount(int count) {
    }

    public void setName(String name) {
    }

    public String getName() {
        return "";
    }

    public int getHeight() {
        return 0;
    }

    public int getWidth() {
        return 0;
    }

    public int getLayer() {
        return 0;
    }

    public int getDirection() {
        return 0;
    }

    public int getStatus() {
        return -1;
    }

    public void startDying() {
    }

    public int getScore() {
        return 0;
    }

    /**
     * The default of 0 makes a plain object count as out of lives wherever callers test getLives()
     * <= 0.
     */
    public int getLives() {
        return 0;
    }

    public int getMaxHealth() {
        return 0;
    }

    public int getIconId() {
        return -1;
    }

    public void setHealth(int health) {
    }

    public void linkTo(GameObject target) {
    }

    public void setSelected(boolean selected) {
    }

    public void addEffectById(int id, int x, int y) {
    }

    public void addEffect(SkillEffect effect, int x, int y) {
    }

    public void setLevel(int level) {
    }

    public boolean isFinished() {
        return false;
    }

    public void setItems(Player[] items) {
    }

    public void setRank(int rank) {
    }

    public long getExpireTime() {
        return 0L;
    }

    public byte getKind() {
        return 0;
    }

    public void setDirection(byte dir) {
    }

    public void onRelease() {
    }

    public String getLabel() {
        return "";
    }

    public String getTitle() {
        return "";
    }

    public void onTouched() {
    }

    public int getCount() {
        return 0;
    }

    public short getSlot() {
        return -1;
    }

    public int getDepth() {
        return -1;
    }

    public void setExpireTime(long time) {
    }

    public void setOrder(int order) {
    }

    public void setGroup(int group) {
    }

    public void addEffectAt(int x, int y, int id, long duration) {
    }

    public void setStep(int step) {
    }

    public void setIconId(int iconId) {
    }

    /**
     * Returns true unless a subclass overrides it, unlike most boolean hooks here.
     */
    public boolean canMove() {
        return true;
    }

    public void setState(byte state) {
    }

    public byte getState() {
        return 0;
    }

    public void addFlaggedEffect(int x, int y, int id, long duration, boolean firstFlag, boolean secondFlag,
            boolean thirdFlag, int value, byte mode) {
    }

    public byte getFlag() {
        return 0;
    }

    public int getIndex() {
        return -1;
    }

    public boolean isHidden() {
        return false;
    }

    public void linkChild(GameObject child) {
    }

    public boolean isFlying() {
        return false;
    }

    public void setTargetId(int id) {
    }

    public void setVisible(boolean visible) {
    }

    public boolean isEnabled() {
        return true;
    }

    public boolean isLocked() {
        return false;
    }

    public int getPixelX() {
        return this.x;
    }

    public int getPixelY() {
        return this.y;
    }

    public void setMaxHealth(int maxHealth) {
    }

    public void setCooldown(int cooldown) {
    }

    public int getSlotCount() {
        return -1;
    }

    public int getRange() {
        return 0;
    }

    public void setTileX(short tileX) {
    }

    public void onAction(byte action, ObjectList target, int[] amount, short skill) {
    }

    public void setOffset(int x, int y) {
    }

    public boolean isAnimating() {
        return false;
    }

    public int getFrameIndex() {
        return -1;
    }

    public void configure(int element, int type, int order, String name, int skill, byte[] bytes, short group) {
    }

    public int getBonus() {
        return -1;
    }

    public int getShield() {
        return 0;
    }

    /**
     * Static and empty, so calling it has no effect.
     */
    public static void clears() {
    }
}
