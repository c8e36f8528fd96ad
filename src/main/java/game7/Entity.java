/*
 * Loading the class runs Static.regClass(34) and then cinitclone, which builds a RandomSource
 * seeded with Util.now() and keeps no reference to it. Other code reads the public fields
 * directly: Drop2, FloatingLabel and Missile4 take x, y and groupId from source and target
 * entities and call getLives on the target.
 */
package game7;

/**
 * Base type for everything in the world, with position, layer and group id. The default getters return
 * 0, -1, "" or a fixed flag, and the setters and hooks do nothing, so a subclass overrides only
 * what it uses.
 */
public abstract class Entity {
   public boolean done;
   /**
    * Stored as short, so an int assigned through a cast wraps outside -32768 to 32767.
    */
   public short x;
   public short y;
   public byte layer;
   /**
    * Drop2 and Missile4 pass the source's groupId to Unit2.useItem when their target reports 0
    * lives or less.
    */
   public short groupId;
   public MessageBox speechBox = null;

   public static void cinitclone() {
      new RandomSource(Util.now());
   }

   public Entity() {
      this.done = false;
   }

   /**
    * getDrawX and getDrawY return the same stored coordinates unless a subclass overrides them
    * separately from getX and getY.
    */
   public int getX() {
      return this.x;
   }

   public int getY() {
      return this.y;
   }

   public int getDrawX() {
      return this.x;
   }

   public int getDrawY() {
      return this.y;
   }

   public int getIndex() {
      // -1 means no index. getDirection2, getTarget, getSlot, getRange, getTargetId,
      // getOwnerId and getSourceId use the same default.
      return -1;
   }

   public int getFrame() {
      return 0;
   }

   public int getDepth() {
      return 0;
   }

   public int getDirection2() {
      return -1;
   }

   public int getMoveSpeed() {
      return 0;
   }

   public int getSpeed() {
      return 0;
   }

   public int getMaxHp() {
      return 0;
   }

   public int getCharges() {
      return 0;
   }

   public int getTarget() {
      return -1;
   }

   public int getSlot() {
      return -1;
   }

   public int getRange() {
      return -1;
   }

   /**
    * Drop2 and Missile4 treat 0 or less as out of health, so with this default a target that
    * doesn't override it triggers Unit2.useItem on every landed hit.
    */
   public int getLives() {
      return 0;
   }

   public int getAmmo() {
      return 0;
   }

   public int getAttack() {
      return 0;
   }

   public int getMode2() {
      return 0;
   }

   /**
    * canReceiveInput and canUse default to true, while every is-check below defaults to false.
    */
   public boolean canReceiveInput() {
      return true;
   }

   public boolean isFrozen() {
      return false;
   }

   public short getTargetId() {
      return -1;
   }

   public int getOwnerId() {
      return -1;
   }

   public int getSourceId() {
      return -1;
   }

   public long getTime() {
      return 0L;
   }

   public byte getDirection() {
      return 0;
   }

   public byte getLevel() {
      return 0;
   }

   public byte getType() {
      return 0;
   }

   public short getKind() {
      return 0;
   }

   public byte getFaction() {
      return 0;
   }

   /**
    * getTitle, getLabel and getName return an empty string rather than null, so callers can append
    * or measure them without a null check.
    */
   public String getTitle() {
      return "";
   }

   public String getLabel() {
      return "";
   }

   public boolean canUse() {
      return true;
   }

   public boolean isNotBurning() {
      return false;
   }

   public boolean isBlocked() {
      return false;
   }

   public boolean isDead() {
      return false;
   }

   public boolean isHidden() {
      return false;
   }

   public boolean isDefeated() {
      return false;
   }

   public boolean isFinished() {
      return false;
   }

   public boolean isAttacking() {
      return false;
   }

   public boolean isAlive() {
      return false;
   }

   public boolean isVisible() {
      // True for entities that have a state worth checking (Monster), so callers skip
      // them while that state is 1, 5 or 8.
      return false;
   }

   public boolean isProtected() {
      return false;
   }

   public boolean isShielded() {
      return false;
   }

   public boolean isIgnored() {
      return false;
   }

   public String getName() {
      return "";
   }

   public void render(ScaledGraphics g) {
   }

   public void renderOverlay(ScaledGraphics g) {
   }

   /**
    * setPosition, moveTo and moveBy leave x and y unchanged here; on an Entity that doesn't
    * override them, the fields must be written directly.
    */
   public void setPosition(int x, int y) {
   }

   public void moveTo(short x, short y) {
   }

   public void moveBy(short targetX, short targetY) {
   }

   public void init() {
   }

   public void setFrames(short[] parts) {
   }

   public void setDirection(byte direction) {
   }

   public void setSpriteId(short id) {
   }

   /**
    * setLayer has a byte and an int overload, and a byte argument selects this one; a subclass
    * that overrides only one leaves calls to the other as no-ops. Neither touches the layer field
    * here.
    */
   public void setLayer(byte layer) {
   }

   public void setOwnerId(int ownerId) {
   }

   public void setMaxMp(int value) {
   }

   public void setIconId(int iconId) {
   }

   public void setTeamId(int teamId) {
   }

   public void setTime(long time) {
   }

   public void setFrame(int frame) {
   }

   public void setTimer(int timer) {
   }

   public void setLayer(int layer) {
   }

   public void setHeight(int height) {
   }

   public void setFlag(byte team) {
   }

   public void setText(String label) {
   }

   public void setHp(int hp) {
   }

   public void setMaxHp(int cap) {
   }

   public void setMp(int mp) {
   }

   public void setLevel(byte level) {
   }

   public void setStatPoints(short points) {
   }

   public void setBuffValue(byte buffId, int value) {
   }

   public void onEnd() {
   }

   public void stunFor(int ticks) {
   }

   public void setCount(int count) {
   }

   public void setSelected(boolean selected) {
   }

   public void setEnabled(boolean enabled) {
   }

   public void resetState() {
   }

   public void update() {
   }

   public void setEquipment(Unit[] units) {
   }

   public void onRecord(byte type, ObjectList targets, int[] values, short range) {
   }

   public void takeHit(Entity source) {
   }

   public void shake(int effectId, int duration, int arg) {
   }

   public void collideWith(Entity source) {
   }

   public void onTimedEvent(int effectId, int posX, int posY, long time) {
   }

   public void spawn(int skillId, int posX, int posY, long time, boolean looping, boolean fadeOut, boolean stayOnScreen, int extra, byte loopDelay) {
   }

   public void onEvent(SkillEffect effect, int offsetX, int offsetY) {
   }

   public void onActionWith(ObjectList targets, int range, int maxTargets, int[] damages) {
   }

   public void placeAt(ObjectList targets, int range, int maxTargets) {
   }

   public void setTarget(Entity attacker) {
   }

   public void onExpire() {
   }

   public void damage(int amount) {
   }

   public void kill() {
   }

   public void setPriorityLevel(int level) {
   }

   public void reset() {
   }

   public void onNetworkMessage(int id, int x, int y, String name, int headId, byte[] data, short bodyId) {
   }

   public void applyDamage(int value) {
   }

   public int getPriority() {
      return 0;
   }

   public void placeIn(ObjectList targets, int type) {
   }

   /**
    * Static, so a subclass can only hide it, and a call resolves by the type named at compile time
    * rather than by the object.
    */
   public static void clears() {
   }

   static {
      // Runs once when the class is initialized, registering 34 before cinitclone runs.
      Static.regClass(34);
      cinitclone();
   }
}
