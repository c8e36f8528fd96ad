/*
 * Abstract base for game objects that holds a layer, depth, position and finished flag, plus a
 * large set of overridable hooks. Each hook either does nothing or returns a fixed neutral value
 * (0, -1, false, true or an empty string). Subclasses override only what they need, so a caller
 * can invoke any hook on any Actor without checking its kind. When the class loads, it registers
 * through Static.regClass(34) and then runs cinitclone.
 */
package game3;

public abstract class Actor {
    public MessageBox anim = null;
    public boolean finished = false;
    public byte layer;
    /**
     * Bouncer and Trajectory pass the owner's depth to Actor2.equipItem when the hit actor has no
     * lives left.
     */
    public short depth;
    public short posX;
    public short posY;

    public static void clears() {
    }

    /**
     * By default, getters for ids, indexes, slots, owners, parents, targets, lanes and tile ids
     * return -1, while stat and count getters such as getAttack or getGold return 0.
     */
    public int getId() {
        return -1;
    }

    public byte getKind() {
        return 0;
    }

    /**
     * Runs once, from the static initializer, and builds a RandomSource seeded with the current
     * time in milliseconds.
     */
    public static void cinitclone() {
        new RandomSource(SystemUtil.nowMillis());
    }

    public void applyFrames(short[] frameData) {
    }

    public void setLayer(int layer) {
    }

    public void setFrame(int frame) {
    }

    public void setTimer(int timer) {
    }

    public void moveTo(short x, short y) {
    }

    public void spawnAt(int type, int x, int y) {
    }

    public void scheduleAt(int type, int x, int y, long time) {
    }

    public void reset() {
    }

    public void setAnimation(int animation) {
    }

    public void setTime(long time) {
    }

    public void setDelay(int delay) {
    }

    public void setSpeed(int speed) {
    }

    public void draw(ScaledGraphics g) {
    }

    public void drawOverlay(ScaledGraphics g) {
    }

    public void tick() {
    }

    public void onEvent(SkillEffect eff, int x, int y) {
    }

    public void onAttackedBy(Actor attacker) {
    }

    public void onCollide(Actor other) {
    }

    public void onTouch() {
    }

    public void setState(byte state) {
    }

    public void setEnabled(boolean enabled) {
    }

    public void onStart() {
    }

    public void onDeath() {
    }

    public void setVisible(boolean visible) {
    }

    /**
     * Unlike most boolean hooks here, this defaults to true, so an actor counts as visible unless
     * a subclass says otherwise.
     */
    public boolean isVisibleToPlayer() {
        return true;
    }

    public int getAttack() {
        return 0;
    }

    public int getDefense() {
        return 0;
    }

    public int getHp() {
        return 0;
    }

    public int getMana() {
        return 0;
    }

    public int getAmount() {
        return 0;
    }

    public void clearTarget() {
    }

    public void setHp(int hp) {
    }

    public void setMp(int mp) {
    }

    public void setBounds(int width, int height) {
    }

    public String getLabel() {
        return "";
    }

    public int getLives() {
        return 0;
    }

    public int getWeight() {
        return 0;
    }

    public int getScore() {
        return 0;
    }

    public int getIndex() {
        return -1;
    }

    public long getTime() {
        return 0;
    }

    public void onTimer(int timer) {
    }

    public void setPriority(int priority) {
    }

    public boolean isSolid() {
        return false;
    }

    public byte getAlpha() {
        return 0;
    }

    public void setAlpha(byte alpha) {
    }

    public short getTileId() {
        return -1;
    }

    public void setItems(Character[] entries) {
    }

    public String getName() {
        return "";
    }

    public boolean isActive() {
        return false;
    }

    public int getLevel() {
        return 0;
    }

    public void setPosition(short x, short y) {
    }

    public String getTitle() {
        return "";
    }

    public int getGold() {
        return 0;
    }

    public int getTarget() {
        return -1;
    }

    /**
     * Widens posX to int; getY does the same for posY.
     */
    public int getX() {
        return this.posX;
    }

    public void place(ObjectList list, int target) {
    }

    public int getY() {
        return this.posY;
    }

    public void setFlags(byte flags) {
    }

    public boolean isDead() {
        return false;
    }

    public void enter(ObjectList list, int index, int speed) {
    }

    public void enterWithPath(ObjectList list, int index, int speed, int[] path) {
    }

    public void onMessage(String msg) {
    }

    public void onSpawned(Actor spawned) {
    }

    public byte getGroup() {
        return 0;
    }

    public boolean isDone() {
        return false;
    }

    public int getSlot() {
        return -1;
    }

    /**
     * The centre defaults to the anchor position itself, so getCenterX equals getX unless
     * overridden.
     */
    public int getCenterX() {
        return this.posX;
    }

    public int getParent() {
        return -1;
    }

    public int getCenterY() {
        return this.posY;
    }

    public boolean isBlocked() {
        return false;
    }

    public int getRank() {
        return 0;
    }

    public boolean canMove() {
        return false;
    }

    /**
     * Defaults to true, while canMove, isSolid and isBlocked default to false.
     */
    public boolean canContinue() {
        return true;
    }

    public void setRange(short range) {
    }

    public int getOwner() {
        return -1;
    }

    public void onSelect(int index) {
    }

    public void onRoute(byte mode, ObjectList results, int[] route, short hp) {
    }

    public int getLane() {
        return -1;
    }

    public void applyRecord(int id, int posX, int posY, String label, int rank, byte[] data, short groupCode) {
    }

    public void setOwner(int index) {
    }

    public void spawnFull(int id, int posX, int posY, long timeout, boolean enabled, boolean moving, boolean noRespawn, int speed, byte groupCode) {
    }

    public boolean isLocked() {
        return false;
    }

    public boolean isFlipped() {
        return false;
    }

    static {
        // Registration runs before cinitclone, so the class is registered even though cinitclone
        // comes second in the initializer.
        Static.regClass(34);
        cinitclone();
    }
}
