/*
 * Base class for game objects with a short position (x, y), a kind byte, a layer, a MessageBox
 * sprite and a done flag. Almost every method is a hook that does nothing or returns a fixed
 * default (0, -1, false, true or the empty string), so a subclass overrides only what it needs;
 * getX and getLeft return x, and getY and getTop return y. Loading the class registers id 34 with
 * Static and then runs cinitclone.
 */
package unnamed;

public abstract class Actor {
    public MessageBox sprite;
    public byte kind;
    public short x;
    public short y;
    public short layer;
    /**
     * Subclasses set this to true when they have finished; nothing in this class clears it after
     * the constructor.
     */
    public boolean done;

    static {
        Static.regClass(34);
        cinitclone();
    }

    public static void cinitclone() {
        // Builds a RandomSource seeded with Util.nowMillis() and keeps no reference to it, so any
        // lasting effect comes from the RandomSource constructor itself.
        new RandomSource(Util.nowMillis());
    }

    public static void clears() {
    }

    /**
     * Starts with no sprite and not done; x, y, kind and layer keep Java's zero defaults until a
     * subclass sets them.
     */
    public Actor() {
        this.sprite = null;
        this.done = false;
    }

    /**
     * render and update are empty here; the effect subclasses override them to draw and to advance
     * one frame per call.
     */
    public void render(ScaledGraphics g) {
    }

    public void update() {
    }

    public void setFlag(byte flag) {
    }

    public void onStart() {
    }

    public void setLevel(int lv) {
    }

    public int getWidth() {
        return 0;
    }

    public void onHitBy(Actor src) {
    }

    public void setPosition(short pos, short vel) {
    }

    public void renderOverlay(ScaledGraphics g) {
    }

    public void onEnd() {
    }

    public boolean isBlocked() {
        return false;
    }

    public boolean isFlying() {
        return false;
    }

    /**
     * Widens the short x to int; getX gives the same value.
     */
    public int getLeft() {
        return this.x;
    }

    public void enqueue(ObjectList list, int x, int y) {
    }

    public void spawnInto(ObjectList list, int x, int y, int[] values) {
    }

    public void placeIn(ObjectList list, int id) {
    }

    public int getTop() {
        return this.y;
    }

    public void moveTo(short x, short y) {
    }

    public boolean isStuck() {
        return false;
    }

    public void applyOffsets(short[] offs) {
    }

    public void setGroup(int group) {
    }

    public void setName(String name) {
    }

    public String getTag() {
        return "";
    }

    public int getCount() {
        return 0;
    }

    public int getPower() {
        return 0;
    }

    public int getMana() {
        return 0;
    }

    public int getScore() {
        return 0;
    }

    /**
     * getRank, getCursor, getIndex, getOwner, getSeed, getTarget, getSide and getSlot default to
     * -1 rather than 0.
     */
    public int getRank() {
        return -1;
    }

    public void onTouch() {
    }

    public int getBonus() {
        return 0;
    }

    /**
     * Defaults to 0, so a caller that treats hp of 0 or less as defeated sees an actor without an
     * override as already defeated.
     */
    public int getHp() {
        return 0;
    }

    public int getCharge() {
        return 0;
    }

    public int getCursor() {
        return -1;
    }

    public void setIndex(int index) {
    }

    public void onCollide(Actor other) {
    }

    public void setVisible(boolean visible) {
    }

    public void hit(int dmg, int x, int y) {
    }

    public void drawTo(SkillEffect target, int offsetX, int offsetY) {
    }

    public void setScale(int scale) {
    }

    public boolean canMove() {
        return false;
    }

    public void setItems(GameCharacter[] items) {
    }

    public void setAngle(int angle) {
    }

    public long getTime() {
        return 0L;
    }

    public byte getFlags() {
        return 0;
    }

    public void setFlags(byte flags) {
    }

    public void reset() {
    }

    public String getTitle() {
        return "";
    }

    public String getDesc() {
        return "";
    }

    public void onRefresh() {
    }

    public int getSpeed() {
        return 0;
    }

    public short getIndex() {
        return -1;
    }

    public int getOwner() {
        return -1;
    }

    public void setTime(long timeMs) {
    }

    public void setSlot(int slot) {
    }

    public void setTimer(int timer) {
    }

    public void playSound(int frame, int repeat, int volume, long durationMs) {
    }

    public void setCount(int count) {
    }

    public void setAlpha(int alpha) {
    }

    /**
     * Apart from isVisible, this is the only boolean query that defaults to true, so an object
     * that does not override it counts as usable.
     */
    public boolean canUse() {
        return true;
    }

    public void setMode(byte mode) {
    }

    public byte getMode() {
        return 0;
    }

    public void spawnFull(int index, int cursor, int seed, long durationMs, boolean active, boolean firstLevel, boolean persistent, int wave, byte mode) {
    }

    public byte getAlign() {
        return 0;
    }

    public int getSeed() {
        return -1;
    }

    public boolean isLocked() {
        return false;
    }

    public void onAttach(Actor other) {
    }

    public boolean isSolid() {
        return false;
    }

    public void setStep(int step) {
    }

    public void setEnabled(boolean enabled) {
    }

    public boolean isVisible() {
        return true;
    }

    public boolean isLoaded() {
        return false;
    }

    public int getX() {
        return this.x;
    }

    public int getY() {
        return this.y;
    }

    public void setPriority(int priority) {
    }

    public void onSlot(int slot) {
    }

    public int getTarget() {
        return -1;
    }

    public int getCost() {
        return 0;
    }

    public void setWidth(short w) {
    }

    public void loadFrom(byte kind, ObjectList list, int[] src, short inc) {
    }

    public void setBounds(int min, int max) {
    }

    public boolean isReady() {
        return false;
    }

    public int getSide() {
        return -1;
    }

    public void setData(int cellIndex, int offset, int subIndex, String text, int sampleCount, byte[] samples, short bufferLen) {
    }

    public int getSlot() {
        return -1;
    }

    public int getRange() {
        return 0;
    }
}
