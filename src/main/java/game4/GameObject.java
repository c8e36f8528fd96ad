/*
 * Base type for objects that carry a screen position and a finished flag. Every method has a body,
 * defaulting to no action or a fixed value, so subclasses override only what they use. getPosX,
 * getPosY, getCenterX and getCenterY read posX and posY directly. Loading the class registers it
 * through Static.regClass(34) and builds a RandomSource seeded with GameUtil.currentTime().
 */
package game4;

public abstract class GameObject {
   public Popup animation = null;
   /**
    * Starts false; this class itself never sets it.
    */
   public boolean finished = false;
   public byte type;
   /**
    * PathMover and Spinner pass this as the second argument of Creature.applyItem when their
    * target's bar value is zero or below.
    */
   public short pivot;
   /**
    * BurstEffect, PathMover and Spinner read these coordinates directly, and PathWalker writes
    * them directly, rather than going through setters.
    */
   public short posX;
   public short posY;

   static {
      // Runs once, when the class is first initialised, before any subclass instance exists.
      Static.regClass(34);
      cinitclone();
   }

   public static void cinitclone() {
      // The RandomSource is built but not kept here, so any effect comes from what its constructor
      // does with the time seed.
      new RandomSource(GameUtil.currentTime());
   }

   public void draw(ScaledGraphics graphics) {
   }

   public void update() {
   }

   public void setStance(byte stance) {
   }

   public void startBounce() {
   }

   public void setYOffset(int offset) {
   }

   public int getYOffset() {
      return 0;
   }

   public void setKnockback(GameObject source) {
   }

   public void setTarget(short x, short y) {
   }

   public void drawTargetPanel(ScaledGraphics graphics) {
   }

   public void reset() {
   }

   public boolean isInvincible() {
      return false;
   }

   public boolean isBlocked() {
      return false;
   }

   public int getPosX() {
      return this.posX;
   }

   public void onEvent(ObjectList objects, int x, int y) {
   }

   public void onEvent(ObjectList objects, int x, int y, int[] values) {
   }

   public void onEvent(ObjectList objects, int value) {
   }

   public int getPosY() {
      return this.posY;
   }

   public void setTargetPosition(short x, short y) {
   }

   public boolean isDead() {
      return false;
   }

   public void setPath(short[] path) {
   }

   public void setLevel(int level) {
   }

   public void setLabel(String label) {
   }

   public String getLabel() {
      return "";
   }

   public int getHeight() {
      return 0;
   }

   public int getWidth() {
      return 0;
   }

   public int getBaseLevel() {
      return 0;
   }

   public int getFacing() {
      return 0;
   }

   /**
    * getMaxHp, getIcon, getTargetX, getTargetY, getAnim, getCount, getTimer and getTargetIndex
    * default to -1. The other numeric getters that don't read a position default to 0.
    */
   public int getMaxHp() {
      return -1;
   }

   public void markDead() {
   }

   public int getStance() {
      return 0;
   }

   /**
    * PathMover and Spinner call Creature.applyItem when this is zero or below. With this default
    * of 0, a target that doesn't override it always triggers that call.
    */
   public int getBarValue() {
      return 0;
   }

   public int getBarMax() {
      return 0;
   }

   public int getIcon() {
      return -1;
   }

   public void setBarValue(int value) {
   }

   public void attachTo(GameObject other) {
   }

   public void hide(boolean hidden) {
   }

   public void addEffect(int id, int x, int y) {
   }

   public void addBackEffect(SkillEffect effect, int x, int y) {
   }

   public void takeDamage(int amount) {
   }

   public boolean canAct() {
      return false;
   }

   public void setBonuses(Avatar[] avatars) {
   }

   public void setSpeed(int speed) {
   }

   public long getExpireTime() {
      return 0L;
   }

   public byte getPhase() {
      return 0;
   }

   public void setFacing(byte facing) {
   }

   public void tickAnim() {
   }

   public String getName() {
      return "";
   }

   public String getDescription() {
      return "";
   }

   public void clearTarget() {
   }

   public int getId() {
      return 0;
   }

   public short getTargetX() {
      return -1;
   }

   public int getTargetY() {
      return -1;
   }

   public void setExpireTime(long time) {
   }

   public void setDelay(int delay) {
   }

   public void setVelocity(int velocity) {
   }

   public void addSpecialEffect(int id, int x, int y, long duration) {
   }

   public void setCount(int count) {
   }

   public void setTimer(int timer) {
   }

   /**
    * isSolid and canMove default to true; every other boolean query defaults to false.
    */
   public boolean isSolid() {
      return true;
   }

   public void setPhase(byte phase) {
   }

   public byte getStatus() {
      return 0;
   }

   public void addOrUpdateEffect(int id, int x, int y, long duration, boolean looping, boolean visible, boolean overlay, int layer, byte kind) {
   }

   public byte getSubType() {
      return 0;
   }

   public int getTargetIndex() {
      return -1;
   }

   public boolean isLocked() {
      return false;
   }

   public void attackTarget(GameObject target) {
   }

   public boolean isFlying() {
      return false;
   }

   public void setStunTicks(int ticks) {
   }

   public void setVisible(boolean visible) {
   }

   public boolean canMove() {
      return true;
   }

   public boolean canBeHit() {
      return false;
   }

   public int getCenterX() {
      return this.posX;
   }

   public int getCenterY() {
      return this.posY;
   }

   public void setBarMax(int max) {
   }

   public void setExtra(int extra) {
   }

   public int getAnim() {
      return -1;
   }

   public int getSlot() {
      return 0;
   }

   public void setRank(short rank) {
   }

   public void onSpawn(byte kind, ObjectList objects, int[] values, short rank) {
   }

   public void setPosition(int x, int y) {
   }

   public boolean isHidden() {
      return false;
   }

   public int getCount() {
      return -1;
   }

   public void setFrame(int id, int x, int y, String text, int color, byte[] data, short flags) {
   }

   public int getTimer() {
      return -1;
   }

   public int getSpeedBonus() {
      return 0;
   }

   /**
    * Static and empty, so calling it has no effect here.
    */
   public static void clears() {
   }
}
