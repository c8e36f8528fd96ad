package game6;

/**
 * Base type for everything in the world, with position, kind and layer. The default getters return
 * 0, -1, "" or a fixed flag, and the setters and hooks do nothing, so a subclass overrides only
 * what it uses.
 */
public abstract class Entity {
   public boolean finished;
   public short posX;
   public short posY;
   public byte kind;
   public short layer;
   public MessageBox owner = null;

   public static void cinitclone() {
      // The RandomSource is built from the current time and the reference is not kept.
      new RandomSource(ResourceUtil.now());
   }

   public Entity() {
      this.finished = false;
   }

   public int getPosX() {
      return this.posX;
   }

   public int getPosY() {
      return this.posY;
   }

   public int getCenterX() {
      return this.posX;
   }

   public int getCenterY() {
      return this.posY;
   }

   public int getIndex() {
      // -1 means no index. getGroup, getMaxHealth, getBaseDefense, getIconId, getTargetId,
      // getOwnerId and getSourceId use the same default.
      return -1;
   }

   public int getSpriteWidth() {
      return 0;
   }

   public int getSpriteHeight() {
      return 0;
   }

   public int getGroup() {
      return -1;
   }

   public int getPriority() {
      return 0;
   }

   public int getLayer() {
      return 0;
   }

   public int getState() {
      return 0;
   }

   public int getKind() {
      return 0;
   }

   public int getMaxHealth() {
      return -1;
   }

   public int getBaseDefense() {
      return -1;
   }

   public int getIconId() {
      return -1;
   }

   public int getCurrentHealth() {
      return 0;
   }

   public int getHealthCap() {
      return 0;
   }

   public int getAttack() {
      return 0;
   }

   public int getBonusSpeed() {
      return 0;
   }

   public boolean canReceiveInput() {
      // By default an entity takes input and can be selected, but cannot move and is never
      // blocked, dead, hidden, defeated, active or attacking.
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

   public long getExpireTime() {
      return 0L;
   }

   public byte getTeam() {
      return 0;
   }

   public byte getLevel() {
      return 0;
   }

   public byte getDirection() {
      return 0;
   }

   public String getTitle() {
      return "";
   }

   public String getName() {
      return "";
   }

   public boolean isSelectable() {
      return true;
   }

   public boolean canMove() {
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

   public boolean isActive() {
      return false;
   }

   public boolean isAttacking() {
      return false;
   }

   public String describe() {
      return "";
   }

   public void draw(ScaledGraphics g) {
   }

   public void drawOverlay(ScaledGraphics g) {
   }

   public void setPosition(int x, int y) {
   }

   public void moveTo(short x, short y) {
   }

   public void setTarget(short targetId, short targetIdx) {
   }

   public void clearTarget() {
   }

   public void applyPath(short[] path) {
   }

   public void setState(byte state) {
   }

   public void setStatus(short status) {
   }

   public void setMode(byte mode) {
   }

   public void setOwnerId(int ownerId) {
   }

   public void setExtraValue(int value) {
   }

   public void setIconId(int iconId) {
   }

   public void setTeamId(int teamId) {
   }

   public void setExpireTime(long time) {
   }

   public void setFrame(int frame) {
   }

   public void setLayer(int layer) {
   }

   public void setHeight(int height) {
   }

   public void setTeam(byte team) {
   }

   public void setLabel(String label) {
   }

   public void setCurrentHealth(int hp) {
   }

   public void setHealthCap(int cap) {
   }

   public void markDirty() {
   }

   public void setSlot(int slot) {
   }

   public void setCount(int count) {
   }

   public void setSelected(boolean selected) {
   }

   public void setHighlighted(boolean highlighted) {
   }

   public void init() {
   }

   public void update() {
   }

   public void updateUnits(Unit[] units) {
   }

   public void applySkill(byte level, ItemList items, int[] dest, short index) {
   }

   public void onTargeted(Entity source) {
   }

   public void addEffectById(int effectId, int duration, int arg) {
   }

   public void applyKnockback(Entity source) {
   }

   public void addTimedEffect(int effectId, int duration, int mul, long factor) {
   }

   public void addOrRefreshEffect(int effectId, int duration, int intensity, long factor, boolean condition, boolean expire, boolean onTimeout, int trigger, byte target) {
   }

   public void attachEffect(Effect effect, int offsetX, int offsetY) {
   }

   public void onActionWith(ItemList items, int targetX, int targetY, int[] data) {
   }

   public void onAction(ItemList items, int x, int y) {
   }

   public void attackedBy(Entity attacker) {
   }

   public void onExpire() {
   }

   public void bounce() {
   }

   public void applyData(int hp, int x, int y, String name, int maxHp, byte[] attrs, short damage) {
   }

   public void setBarOffsetY(int y) {
   }

   public int getBarOffsetY() {
      return 0;
   }

   public void onItem(ItemList items, int index) {
   }

   public static void clears() {
   }

   static {
      // Runs once when the class is loaded: the class is registered under 34, then cinitclone
      // runs.
      Static.regClass(34);
      cinitclone();
   }
}
