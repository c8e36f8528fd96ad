/*
 * Base for all game objects. It holds position, speed and a done flag and declares a wide set of
 * hooks whose defaults do nothing or return neutral values, so a subclass overrides only what it
 * uses. The class static block registers the class with Static.regClass and constructs a
 * RandomSource seeded from TimeUtil.now().
 */
package game2;

public abstract class Entity {
   public byte kind;
   /**
    * Read by strikes such as Comet and Drop2 to choose the damage direction: -1 when the attacker
    * is further right.
    */
   public short posX;
   public short posY;
   /**
    * Passed to Rewards.replaceActor as the attacker's value when a victim dies.
    */
   public short speed;
   public TextBubble extra = null;
   /**
    * Set by sprites when they finish their work.
    */
   public boolean done = false;

   public void draw(ScaledGraphics g) {
   }

   public void update() {
   }

   public void tick() {
   }

   public boolean isDead() {
      return false;
   }

   public boolean isBusy() {
      return false;
   }

   public void setLevel(int level) {
   }

   public int getCount() {
      return 0;
   }

   public void reset() {
   }

   public void onHit(Entity other) {
   }

   public void moveTo(short x, short y) {
   }

   public void drawOverlay(ScaledGraphics g) {
   }

   /**
    * getX and getY return the raw position. getCenterX and getCenterY default to the same values.
    */
   public int getX() {
      return this.posX;
   }

   public int getY() {
      return this.posY;
   }

   public void setPosition(short x, short y) {
   }

   public boolean canMove() {
      return false;
   }

   public void applyOffsets(short[] offsets) {
   }

   public void setSpeed(int value) {
   }

   public void setMode(byte mode) {
   }

   public void setName(String name) {
   }

   public String getName() {
      return "";
   }

   public int getLife() {
      return 0;
   }

   public int getScore() {
      return 0;
   }

   public int getStep() {
      return 0;
   }

   public int getAmmo() {
      return 0;
   }

   /**
    * Lookup-style getters such as getIndex, findSlot, getSlot, getOwner, getGroup, getRank, getSeq
    * and getTarget default to -1.
    */
   public int getIndex() {
      return -1;
   }

   public void onDestroy() {
   }

   public int getFrame() {
      return 0;
   }

   /**
    * The default is 0, so Comet and Drop2, which test for HP at zero or below, treat a victim that
    * does not override this as dead and call Rewards.replaceActor.
    */
   public int getHp() {
      return 0;
   }

   public int getMana() {
      return 0;
   }

   public int findSlot() {
      return -1;
   }

   public void setFlag(int flag) {
   }

   public void onContact(Entity other) {
   }

   public void setVisible(boolean visible) {
   }

   public void onSelect(ObjectList list, int index) {
   }

   public void onItems(Item[] items) {
   }

   public void setAmount(int amount) {
   }

   public void onEvent(int type, int x, int y) {
   }

   /**
    * Walker calls this on its victim with a SkillEffect placed at the victim's position; the base
    * version does nothing.
    */
   public void onProjectile(SkillEffect effect, int x, int y) {
   }

   public void onAttach(ObjectList list, int x, int y) {
   }

   public void onAttachPath(ObjectList list, int x, int y, int[] path) {
   }

   public void onDamage(int amount) {
   }

   public boolean isActive() {
      return false;
   }

   public long getTime() {
      return 0L;
   }

   public byte getKind() {
      return 0;
   }

   public void setState(byte state) {
   }

   public void onStart() {
   }

   public String getTag() {
      return "";
   }

   public void onEnd() {
   }

   public int getLevel() {
      return 0;
   }

   public short getTarget() {
      return -1;
   }

   public int getOwner() {
      return -1;
   }

   public void onTimer(long time) {
   }

   public void advance(int steps) {
   }

   public void onKey(int key) {
   }

   public void onSpawn(int type, int x, int y, long time) {
   }

   public void onInput(int input) {
   }

   public void selectSlot(int slot) {
   }

   /**
    * canSkip and isSolid default to true; the other boolean hooks default to false.
    */
   public boolean canSkip() {
      return true;
   }

   public void setDirection(byte direction) {
   }

   public byte getDirection() {
      return 0;
   }

   public void onRemoteEvent(int type, int x, int y, long time, boolean first, boolean second, boolean third, int value, byte mode) {
   }

   public byte getColor() {
      return 0;
   }

   public int getSlot() {
      return -1;
   }

   public boolean isHidden() {
      return false;
   }

   public String getLabel() {
      return "";
   }

   public void onLink(Entity other) {
   }

   public boolean isBlocked() {
      return false;
   }

   public void setAlpha(int alpha) {
   }

   public void setEnabled(boolean enabled) {
   }

   public boolean isSolid() {
      return true;
   }

   public boolean isLocked() {
      return false;
   }

   public int getCenterX() {
      return this.posX;
   }

   public int getCenterY() {
      return this.posY;
   }

   public void setHp(int hp) {
   }

   public void setSkin(int skin) {
   }

   public int getGroup() {
      return -1;
   }

   public int getAttack() {
      return 0;
   }

   public void setDelay(short delay) {
   }

   public void onRoute(byte type, ObjectList list, int[] path, short delay) {
   }

   public void onDrag(int x, int y) {
   }

   public boolean isReady() {
      return false;
   }

   public int getRank() {
      return -1;
   }

   public void onNetMessage(int type, int x, int y, String text, int value, byte[] payload, short code) {
   }

   public int getSeq() {
      return -1;
   }

   public int getCost() {
      return 0;
   }

   public static void clears() {
   }

   /**
    * Also run from the static block right after Static.regClass(34).
    */
   public static void cinitclone() {
      new RandomSource(TimeUtil.now());
   }

   static {
      Static.regClass(34);
      cinitclone();
   }
}
