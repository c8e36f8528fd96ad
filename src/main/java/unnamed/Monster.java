/*
 * Runs one monster as a state machine held in the inherited level field. Each update() call
 * advances the current state by one step: roaming in a box around spawn, walking to a server-given
 * point, chasing, returning home, recoiling from a collision, dying, or waiting to respawn. It
 * then applies any leftover push and a death check before calling Actor2.update. Entry points such
 * as startChase, startHit, setHitList, onCollide, onHitBy, setPosition and stopChase only set
 * fields and switch state, so the movement happens on later update calls. render() draws frames
 * looked up from Level.dataRegistry by monsterId, and all instances share one clock-seeded
 * RandomSource.
 */
package unnamed;

import code.main.Game;

public class Monster
  extends Actor2
{
  /**
   * Only compared in this class. While it is -1, the idle state may pick a new roam goal. Any
   * value above -1 sends states 2 and 7 straight to moveTowardsPathTarget.
   */
  private int pathTarget = -1;
  /**
   * Half the side of the roam box. Each time a roam goal is chosen it is re-rolled with
   * Rng.range(16, 32), so 40 applies only until the first roll.
   */
  private short aggroRange = 40;
  public short targetX;
  public short targetY;
  /**
   * Shared tick counter whose meaning depends on the state: attack timing in updateAnimation,
   * recoil length in state 4, and wrapping 0..6 while walking. Most state changes reset it to 0.
   */
  public short idleTicks;
  /**
   * In state 5 these are added to the position every tick and then halved by an arithmetic shift,
   * so a value of 8 moves 8, 4, 2, 1 and then stops.
   */
  public short knockX;
  public short knockY;
  private short levelIndex;
  /**
   * Roam destination chosen in state 0 and clipped against blocked tiles. moveTowardsPathTarget
   * treats a 0 in either coordinate as having no goal and drops back to state 0.
   */
  private short moveGoalX;
  /**
   * Point beside the target that state 6 walks to. Each axis is offset by ±16, or by ±40 when
   * startChase runs for kinds other than 0 and 1.
   */
  public short chaseX;
  public short chaseY;
  private short moveGoalY;
  /**
   * Copy of the spawn point from loadSpawnInfo. While GameScreen2.paused is set, straying more
   * than 160 from it drops the target and forces state 7.
   */
  public short homeX;
  public short homeY;
  /**
   * Actors struck by a ranged attack. updateAnimation gives each one its own TrailSprite, using
   * the damage in levelValues at the same index.
   */
  public ObjectList hitList = new ObjectList();
  /**
   * Selects attack behaviour. Kind 0 chases and hits up close, kind 1 teleports beside the target,
   * kinds 2 and 3 fire trail sprites. Kinds 4 and 5 get knockedBack false and radius 0 in the
   * constructor, so isIdle is false and every step is zero.
   */
  public byte monsterKind;
  /**
   * Rolled 0..2 by onHitBy. 0 makes the monster blink in place while dying; 1 or 2 first slide it
   * away from the attacker.
   */
  private byte deathPhase;
  public short attackDamage;
  /**
   * Counts state 0 ticks since the last roam. A new roam goal is chosen once it exceeds
   * nextRoamDelay.
   */
  private int thinkTimer;
  private int nextRoamDelay;
  /**
   * -100 means no earlier roam. When the random direction repeats this one it is turned to the
   * opposite direction, so roams tend to go back and forth.
   */
  private short lastDirection = -100;
  /**
   * Grows each tick while knockedBack is false and barOffset ≤ 0. At 16 it restores knockedBack,
   * except for kinds 4 and 5 and when moveDelay is -1.
   */
  private int aggroTimer;
  /**
   * Attack cycles completed in state 3. Once it exceeds 2, updateAnimation returns to state 0.
   */
  byte attackCount;
  /**
   * Position saved before a kind 1 teleport. State 12 moves the monster back here.
   */
  public short prevX;
  public short prevY;
  /**
   * Decremented each update while ≥ 0. While positive, render still draws a dead (state 8) monster
   * and onEnd pauses death progress.
   */
  public int stunTicks;
  /**
   * Cycles 0, 1, 2 on every even game frame and picks the 14-pixel row of the selection ring
   * image.
   */
  public int highlightFrame;
  /**
   * Deadline that onAttach sets 1500 ms ahead when the previous one has passed. It is only read
   * there.
   */
  private long respawnTime;
  /**
   * Set by loadSpawnInfo. Until then, update calls network.sendSelect every 15 s.
   */
  private boolean spawnedFromServer;
  short monsterId;
  /**
   * Position when a collision push began. When the push has decayed to zero, setPosition is called
   * with this point.
   */
  private short returnX;
  private short returnY;
  private static RandomSource rand;
  public boolean passive = false;
  /**
   * Damage per target, where index i pairs with hitList entry i. Index 0 is used for single-target
   * attacks.
   */
  public int[] levelValues;
  private String monsterName;
  /**
   * Sprite sheet row passed to getFrameId: 0 when facing toward larger y, 1 toward smaller y, and
   * 2 for horizontal facing when aggroType is 3.
   */
  byte facingSide = 0;
  /**
   * Passed to frame.paint as its orientation argument. faceTowards sets it to 2 only for direction
   * 3, otherwise to 0.
   */
  byte facingDir = 0;
  /**
   * Index into the current action's frames, or a direct frame id while a frame script drives the
   * attack.
   */
  byte animFrame;
  /**
   * Cleared by disableRespawn. State 8 then marks the monster done instead of calling
   * resetToSpawn.
   */
  private boolean respawnAllowed = true;
  public Actor target;
  /**
   * Value from startHit. It picks the frame script row in updateAnimation and is returned by
   * getFacing.
   */
  byte hitDirection = 0;
  /**
   * Set when the pushDx/pushDy slide meets a blocked tile. It stays set, so later ticks keep
   * moving forward by half, until pushTicks drops below 0.
   */
  private boolean pushedBack;
  /**
   * Added to the y coordinate of both the title text and the marker drawn above the monster.
   */
  private short dropItemId;
  private boolean dataLoaded;
  /**
   * Wall-clock millisecond time at which state 8 respawns the monster, computed as now +
   * moveDelay.
   */
  private long deathEndTime;
  /**
   * Time of the last network.sendSelect. It starts at construction, so the first call comes 15000
   * ms later.
   */
  private long lastAiTime;
  private byte[] frameOffsets;
  /**
   * The pushDx/pushDy slide runs while this is ≥ 0 and decrements each update. It is zeroed early
   * if the target is more than 36 away.
   */
  private short pushTicks;
  private int pushDx;
  private int pushDy;
  /**
   * Position within the frame script during state 3.
   */
  private byte walkAnimTick;
  /**
   * Defaults to 2 and is replaced from the spawn entry. Value 3 makes horizontal facing use sprite
   * row 2.
   */
  private byte aggroType;
  /**
   * An empty value skips drawing the title.
   */
  private String titleText;
  /**
   * Per-tick displacement for the sliding death. slideStep counts ticks and slideSteps, set to 5,
   * is when blinking starts.
   */
  private int slideDx;
  private int slideDy;
  private int slideStep;
  private int slideSteps;
  /**
   * Counts down from 10 while dying. Even values show the sprite and odd values hide it, and
   * reaching 0 enters state 8.
   */
  private byte blinkCount;
  /**
   * Extra downward draw offset, 3..6 during a sliding death. resetToSpawn returns it to 0.
   */
  int attackOffset;
  public boolean visible;

  static
  {
    // Runs once at class load: registers with Static.regClass(9) and then seeds the shared random
    // source.
    Static.regClass(9);
    cinitclone();
  }

  /**
   * Re-creates the shared random source from the current time. It must run again after clears(),
   * because the constructor, resetToSpawn and roaming all call rand.nextInt.
   */
  public static void cinitclone()
  {
    rand = new RandomSource(Util.nowMillis());
  }

  public Monster()
  {
    short[] angles = { 0, 45, 90, 135, 180, 225, 270 };
    this.pushedBack = false;
    this.dropItemId = 0;
    this.dataLoaded = false;
    this.lastAiTime = Util.nowMillis();
    this.frameOffsets = new byte[] { -2, -1, 0, 1, 2 };
    this.pushTicks = 0;
    short[] wanderOffsetsX = { -16, 16, 8, -8, 12, -12, 20, -20 };
    short[] wanderOffsetsY = { -16, 16, 8, -8, 12, -12, 20, -20 };
    this.walkAnimTick = 0;
    int[] nudgeOffsets = { 5, -5, 16, -16 };
    this.aggroType = 2;
    this.titleText = "";
  }

  /**
   * The id must already be in Level.dataRegistry under its decimal string, because levelData
   * fields are read without a null check. Health starts at 100 until loadSpawnInfo supplies real
   * values.
   */
  public Monster(int id)
  {
    this();
    this.kind = 1;
    this.monsterId = ((short)id);
    this.dead = false;
    // Random starting direction in 0..3, drawn from the shared source.
    this.direction = ((byte)rand.nextInt(4));
    this.nextRoamDelay = Rng.range(10, 20);
    this.level = 0;
    this.thinkTimer = 0;
    this.knockY = 0;
    this.knockX = 0;
    this.idleTicks = 0;
    Level levelData = (Level)Level.dataRegistry.get("" + id);
    this.name = levelData.name;
    this.monsterName = this.name;
    this.healthCurrent = 100;
    this.knockedBack = true;
    this.visible = true;
    this.collisionRadius = levelData.radius;
    // Outside local mode, kind and damage come straight from the Level data. In local mode they
    // come from the type table below, and any unlisted type falls to kind 2 with damage 26.
    if (!Collision.isLocalMode())
    {
      this.monsterKind = levelData.kind;
      this.attackDamage = levelData.damage;
    }
    else
    {
      switch (levelData.type)
      {
      case 0: 
        this.monsterKind = 2;
        this.attackDamage = 26;
        break;
      case 1: 
      case 11: 
      case 15: 
      case 16: 
      case 33: 
        // Kinds 0 and 1 leave attackDamage at its field default of 0.
        this.monsterKind = 0;
        break;
      case 2: 
      case 4: 
      case 5: 
      case 8: 
      case 9: 
      case 10: 
      case 12: 
      case 13: 
      case 14: 
      case 17: 
      case 19: 
      case 21: 
      case 22: 
      case 26: 
      case 31: 
      case 34: 
      case 35: 
      case 37: 
      case 39: 
      case 40: 
      case 41: 
      case 43: 
      case 44: 
        this.monsterKind = 1;
        break;
      case 3: 
        this.monsterKind = 2;
        this.attackDamage = 7;
        break;
      case 6: 
        this.monsterKind = 2;
        this.attackDamage = 27;
        break;
      case 7: 
        this.monsterKind = 2;
        this.attackDamage = 25;
        break;
      case 18: 
        this.monsterKind = 2;
        this.attackDamage = 2;
        break;
      case 20: 
        this.monsterKind = 2;
        this.attackDamage = 4;
        break;
      case 23: 
        this.monsterKind = 2;
        this.attackDamage = 25;
        break;
      case 24: 
        this.monsterKind = 2;
        this.attackDamage = 21;
        break;
      case 25: 
        this.monsterKind = 2;
        this.attackDamage = 0;
        break;
      case 27: 
        this.monsterKind = 2;
        this.attackDamage = 27;
        break;
      case 28: 
        this.monsterKind = 2;
        this.attackDamage = 5;
        break;
      case 29: 
        this.monsterKind = 2;
        this.attackDamage = 17;
        break;
      case 30: 
        this.monsterKind = 2;
        this.attackDamage = 9;
        break;
      case 32: 
        this.monsterKind = 2;
        this.attackDamage = 7;
        break;
      case 36: 
        this.monsterKind = 2;
        this.attackDamage = 24;
        break;
      case 38: 
        this.monsterKind = 2;
        this.attackDamage = 20;
        break;
      case 42: 
        this.monsterKind = 2;
        this.attackDamage = 11;
        break;
      case 45: 
        this.monsterKind = 2;
        this.attackDamage = 1;
        break;
      case 72: 
        this.monsterKind = 2;
        this.attackDamage = -1;
        break;
      case 77: 
        this.monsterKind = 2;
        this.attackDamage = 31;
        break;
      default: 
        this.monsterKind = 2;
        this.attackDamage = 26;
        break;
      }
    }
    // A zero radius makes every walking step zero, and knockedBack false keeps isIdle false, so
    // kinds 4 and 5 never walk.
    if ((this.monsterKind == 5) || (this.monsterKind == 4))
    {
      this.knockedBack = false;
      this.collisionRadius = 0;
    }
  }

  public final int getKind() {
    return this.monsterKind;
  }

  /**
   * Enters state 4, which the update switch returns to state 0 after 6 ticks unless the kind is 4
   * or 5.
   */
  public final void onAttach(Actor actor) {
    this.target = actor;
    this.level = 4;
    this.idleTicks = 0;
    this.aggroTimer = 0;
    // The comparison uses subtraction, so the deadline is only refreshed once the old one lies in
    // the past.
    if ((!this.passive) && (this.respawnTime - Util.nowMillis() < 0L)) {
      this.respawnTime = (Util.nowMillis() + 1500L);
    }
  }

  /**
   * Subtracts directly with no clamping, so a negative amount raises health. Death is only
   * detected later, in update, while paused and at health ≤ 0.
   */
  public final void setGroup(int amount) {
    this.healthCurrent -= amount;
  }

  /**
   * State 12 is left alone. Kinds other than 1 read target.x, so target must already be set.
   * Example: target at (100, 200) with kind 2 gives a chase point at x 60 or 140 and y 160 or 240.
   */
  public final void startChase() {
    if (this.level == 12) {
      return;
    }
    if (this.monsterKind == 1)
    {
      this.level = 11;
      this.prevX = this.x;
      this.prevY = this.y;
    }
    else if (this.monsterKind == 0)
    {
      this.level = 6;
      this.chaseX = ((short)(this.target.x + (Rng.nextInt(10) < 5 ? 16 : -16)));
      this.chaseY = ((short)(this.target.y + (Rng.nextInt(10) < 5 ? 16 : -16)));
    }
    else
    {
      this.level = 6;
      this.chaseX = ((short)(this.target.x + (Rng.nextInt(10) < 5 ? 40 : -40)));
      this.chaseY = ((short)(this.target.y + (Rng.nextInt(10) < 5 ? 40 : -40)));
    }
    // moveDelay -1 overrides the choice above and attacks in place at once.
    if (this.moveDelay == -1) {
      this.level = 3;
    }
    this.knockY = 0;
    this.knockX = 0;
    this.idleTicks = 0;
    this.attackCount = 0;
    this.attackCount = 0;
  }

  /**
   * Records hitValue before the state-12 check, so the frame script row changes even then. With
   * moveDelay 0, or below -2, the state is left unchanged.
   */
  public void startHit(int hitValue) {
    this.hitDirection = ((byte)hitValue);
    this.visible = true;
    if (this.level == 12) {
      return;
    }
    this.walkAnimTick = 0;
    if ((this.moveDelay > 0) || (this.moveDelay == -2))
    {
      if (this.monsterKind == 1)
      {
        this.prevX = this.x;
        this.prevY = this.y;
        this.level = 11;
      }
      else if (this.monsterKind == 0)
      {
        this.level = 6;
        this.chaseX = ((short)(this.target.x + (Rng.nextInt(10) < 5 ? 16 : -16)));
        this.chaseY = ((short)(this.target.y + (Rng.nextInt(10) < 5 ? 16 : -16)));
      }
      else
      {
        // Kinds 2 and 3 start their ranged attack at once, without approaching.
        this.level = 3;
      }
    }
    if (this.moveDelay == -1)
    {
      // In-place attackers take hitValue as their damage as well as their frame-script row.
      this.level = 3;
      this.attackDamage = ((short)hitValue);
    }
    this.knockY = 0;
    this.knockX = 0;
    this.idleTicks = 0;
    this.attackCount = 0;
  }

  public final short getFacing() {
    return this.hitDirection;
  }

  /**
   * True when the first animation frame of this monster's Level data has baseOffset ≤ -5. It
   * rereads the registry on every call. When true, render draws the shadow even while touching the
   * target, and blocked tiles no longer cause teleports while chasing or roaming.
   */
  public final boolean isBlockedByPlayer() {
    ObjectList frameList = new ObjectList();
    Level levelData;
    if ((levelData = (Level)Level.dataRegistry.get("" + this.monsterId)) != null) {
      frameList = levelData.getFrames();
    }
    AnimationFrame frame;
    if (((frame = (AnimationFrame)frameList.get(0)) != null) && (frame.baseOffset <= -5)) {
      return true;
    }
    return false;
  }

  /**
   * Returns that same baseOffset when it is ≤ -5, and 0 otherwise. render passes it to the
   * underlay and health bar drawing.
   */
  public final int getId() {
    ObjectList frameList = new ObjectList();
    Level levelData;
    if ((levelData = (Level)Level.dataRegistry.get("" + this.monsterId)) != null) {
      frameList = levelData.getFrames();
    }
    AnimationFrame frame;
    if (((frame = (AnimationFrame)frameList.get(0)) != null) && (frame.baseOffset <= -5)) {
      return frame.baseOffset;
    }
    return 0;
  }

  /**
   * A monster in state 8 is skipped unless still stunned, and one hidden by blinking is skipped
   * too. Drawing order is name and marker, selection ring, underlay, shadow, body, health bar,
   * arrow, and then super.render.
   */
  public void render(ScaledGraphics gfx)
  {
    if ((this.level == 8) && (this.stunTicks <= 0)) {
      return;
    }
    if (!this.visible) {
      return;
    }
    ObjectList frameList = new ObjectList();
    Level levelData;
    if ((levelData = (Level)Level.dataRegistry.get("" + this.monsterId)) != null) {
      frameList = levelData.getFrames();
    }
    if (frameList.size() == 0) {
      return;
    }
    try
    {
      drawNameAndMarker(gfx);
      AnimationFrame frame = (AnimationFrame)frameList.get(0);
      if (frame != null)
      {
        byte shadowIndex = frame.shadowIndex;
        if ((Game.popup.target != null) && (equals(Game.popup.target)))
        {
          // Selection ring for the UI's current target: a 36×14 strip at row highlightFrame, drawn
          // 7 pixels below the monster's position.
          gfx.drawRegion(GameScreen2.highlightImage, 0, this.highlightFrame * 14, 36, 14, 0, this.x, this.y + 7, 3);
        }
        drawUnderlay(gfx, getId());
        Level levelData2;
        if ((levelData2 = (Level)Level.dataRegistry.get("" + this.monsterId)) != null)
        {
          // Sprite size is cached from the first frame the first time it is drawn. getWidth and
          // getRank return these cached values.
          if ((this.barWidth == 0) || (this.spriteHeight == 0))
          {
            this.barWidth = frame.getWidth();
            this.spriteHeight = frame.getHeight();
          }
          byte state = this.level;
          if (shadowIndex > -1)
          {
            // While a frame script is active in state 3, animFrame already holds a frame id, so it
            // is used directly instead of being mapped through getFrameId.
            byte[] offs = frame.getShadowOffset(frame.getFrameId(this.animFrame, state, this.facingSide));
            if ((state == 3) && (levelData2.frameScripts != null) && (levelData2.frameScripts.length > 0)) {
              offs = frame.getShadowOffset(this.animFrame);
            }
            if (isBlockedByPlayer())
            {
              if (isNotHit())
              {
                int drawX = this.x + offs[0];
                // The shadow does not subtract barOffset, unlike the body, so it stays on the
                // ground while the body is raised.
                int drawY = this.y - this.bounceOffset + this.attackOffset + offs[1];
                gfx.drawImage(GameScreen2.bImages[shadowIndex], drawX, drawY, 0);
              }
            }
            else if ((!this.touchingTarget) && (isNotHit()))
            {
              int drawX = this.x + offs[0];
              int drawY = this.y - this.bounceOffset + this.attackOffset + offs[1];
              gfx.drawImage(GameScreen2.bImages[shadowIndex], drawX, drawY, 0);
            }
          }
          // The body is drawn only when the inherited isNotHit() holds.
          if (isNotHit())
          {
            if ((state == 3) && (levelData2.frameScripts != null) && (levelData2.frameScripts.length > 0)) {
              frame.paint(gfx, this.animFrame, this.x, this.y - this.bounceOffset - this.barOffset + this.attackOffset, this.facingDir, levelData2.getSprite());
            } else {
              frame.paint(gfx, frame.getFrameId(this.animFrame, state, this.facingSide), this.x, this.y - this.bounceOffset - this.barOffset + this.attackOffset, this.facingDir, levelData2.getSprite());
            }
          }
        }
      }
      drawHealthBar(gfx, getId());
      if ((this.touchingTarget) && (!isBlockedByPlayer()))
      {
        int direc = 0;
        // The arrow uses the second 40-pixel band when the monster is active and facing sideways
        // (direction 2 or 3). Adding 0 or 20 alternates the animation every two game frames.
        if ((this.level != 0) && (this.direction != 1) && (this.direction != 0)) {
          direc = 40;
        }
        gfx.drawRegion(GameScreen2.arrowImage, 0, direc + Game.frameCounter / 2 % 2 * 20, 44, 20, 0, this.x, this.y, 3);
      }
      super.render(gfx);
    }
    catch (Exception e)
    {
      new StringBuffer(" loi ne monster: ").append(this.layer).append(" > ").append(this.monsterId).append(" >> ").append(e.toString())
        .toString();
    }
  }

  /**
   * Text and marker sit above the sprite at y - spriteHeight - barOffset + dropItemId, with the
   * marker 15 pixels lower than the text.
   */
  public final void drawNameAndMarker(ScaledGraphics gfx)
  {
    if (!this.titleText.equals(""))
    {
      BitmapFont En = BitmapFont.nameFont;
      BitmapFont Vn = BitmapFont.titleFont;
      String Ten = this.titleText;
      short Wen = this.x;
      int Hen = this.y + 15 - (this.spriteHeight + 15) - this.barOffset + this.dropItemId;
      // The title is drawn twice: once with nameFont one pixel to the right, then with titleFont
      // at x, so the second pass lies over the first.
      En.drawString(gfx, Ten, 1 + Wen, Hen, 2, false);
      Vn.drawString(gfx, Ten, Wen, Hen, 2, false);
    }
    // moveState 0..6 picks a group of three 12×12 frames stepping every 3 game frames. Example:
    // moveState 2 at frameCounter 10 uses frame 6, which is y 72 in the image.
    if ((this.moveState >= 0) && (this.moveState <= 6)) {
      gfx.drawRegion(GameScreen2.backgroundImage, 0, (this.moveState * 3 + Game.frameCounter / 3 % 3) * 12, 12, 12, 0, this.x, this.y + 30 - (this.spriteHeight + 15) - this.barOffset + this.dropItemId, 3);
    }
  }

  public final void placeIn(ObjectList list, int index) {}

  /**
   * State 1 has no case in update, so the monster freezes. stopChase, setPosition, canUse and the
   * death check all treat state 1 as dead.
   */
  public final void onTouch() {
    this.healthCurrent = 0;
    clearEffects();
    this.level = 1;
  }

  /**
   * The target is dropped even when dying. Within 50 of spawn the monster walks back in state 7.
   * Farther away it teleports to spawn, with effect 81 spawned at both the old and new spots.
   */
  public final void stopChase() {
    this.target = null;
    if ((this.level == 8) || (this.level == 1) || (this.level == 5)) {
      return;
    }
    if (Pathfinder.distance(this.x, this.y, this.spawnX, this.spawnY) <= 50)
    {
      this.level = 7;
      return;
    }
    Effects.spawn(this.x, this.y, 81);
    this.x = this.spawnX;
    this.y = this.spawnY;
    this.level = 0;
    Effects.spawn(this.x, this.y, 81);
  }

  /**
   * Runs in state 3. When the Level data has frame scripts, it plays row
   * [hitDirection][facingSide] one entry per call. Example: a 4-entry script shows entries 0..3,
   * and on the fourth call the tick reaches 4, so the frame and state reset to 0.
   */
  public void updateAnimation()
  {
    Level levelData;
    if (((levelData = (Level)Level.dataRegistry.get("" + this.monsterId)) != null) && (levelData.frameScripts != null) && (levelData.frameScripts.length > 0))
    {
      byte[] script = levelData.frameScripts[this.hitDirection][this.facingSide];
      this.animFrame = script[this.walkAnimTick];
      this.walkAnimTick = ((byte)(this.walkAnimTick + 1));
      System.out.println("frame: " + this.animFrame + " " + this.walkAnimTick + " " + script.length);
      if (this.walkAnimTick > script.length - 1)
      {
        this.walkAnimTick = 0;
        this.animFrame = 0;
        this.level = 0;
      }
      return;
    }
    // Without scripts, timing comes from idleTicks. Kinds 2 and 3 fire on their first 7-tick
    // cycle, and kind 1 shows its hit at tick 6 and ends at tick 7. Kind 0 hits on its first
    // 6-tick cycle. All return to state 0 once attackCount passes 2.
    this.idleTicks += 1;
    if (this.attackCount > 2)
    {
      this.level = 0;
      return;
    }
    // Negative moveDelay other than -2 means an in-place attacker. At 6 ticks it spawns one
    // TrailSprite covering the whole hitList and goes back to state 0.
    if ((this.moveDelay < 0) && (this.moveDelay != -2))
    {
      if (this.idleTicks >= 6)
      {
        EffectList.add(new TrailSprite(this.attackDamage, this, this.hitList, this.levelValues));
        this.level = 0;
      }
      if (this.idleTicks > 6) {
        this.idleTicks = 0;
      }
    }
    else
    {
      if (this.idleTicks > 6)
      {
        if (((this.monsterKind == 2) || (this.monsterKind == 3)) && (this.attackCount == 0))
        {
          if (this.hitList.size() > 0)
          {
            for (int i = 0; i < this.hitList.size(); i++)
            {
              Actor victim;
              if ((victim = (Actor)this.hitList.get(i)) != null)
              {
                int j = 0;
                // While GameScreen2.paused is set, damage comes from Rng.range(200, 250), or 200
                // for single targets, instead of levelValues.
                if (GameScreen2.paused) {
                  j = Rng.range(200, 250);
                } else {
                  j = this.levelValues[i];
                }
                EffectList.add(new TrailSprite(this.monsterKind, this.attackDamage, this, victim, j));
                // The first struck actor becomes the new target, so later chases follow it.
                if (i == 0) {
                  this.target = victim;
                }
              }
            }
          }
          else
          {
            int j = 0;
            if (GameScreen2.paused) {
              j = 200;
            } else {
              j = this.levelValues[0];
            }
            TrailSprite trail = new TrailSprite(this.monsterKind, this.attackDamage, this, this.target, j);
            // A trail with damage 21 is added with EffectList.addBack rather than add.
            if (this.attackDamage == 21) {
              EffectList.addBack(trail);
            } else {
              EffectList.add(trail);
            }
          }
        }
        else if (this.monsterKind == 1) {
          this.level = 0;
        }
        if (this.moveDelay == -1) {
          this.level = 0;
        }
        this.idleTicks = 0;
        this.attackCount += 1;
      }
      if ((this.monsterKind == 1) && (this.idleTicks > 5) && (this.attackCount == 0))
      {
        int i = 0;
        if (GameScreen2.paused) {
          i = 200;
        } else {
          i = this.levelValues[0];
        }
        Game.popup.addFloatingText("-" + i, 2, this.target.x, this.target.y - 35, -1, -2);
        if (this.target != null) {
          this.target.reset();
        }
        Effects.spawn(this.target.x, this.target.y - 35, 30);
      }
      if ((this.monsterKind == 0) && (this.idleTicks > 5))
      {
        int i = 0;
        if (GameScreen2.paused) {
          i = 200;
        } else {
          i = this.levelValues[0];
        }
        if (this.attackCount == 0)
        {
          Game.popup.addFloatingText("-" + i, 2, this.target.x, this.target.y - 15, -1, -2);
          this.target.reset();
          Effects.spawn(this.target.x, this.target.y - 20, 30);
        }
        if ((this.level != 0) && (this.attackCount > 2)) {
          this.level = 0;
        }
        this.idleTicks = 0;
        this.attackCount += 1;
      }
    }
  }

  /**
   * Steps animFrame modulo the frame count of the action for the current state and facing side.
   * Example: 4 frames turns 3 into 0. update calls it before the state switch, so in state 3
   * updateAnimation can then overwrite the value.
   */
  public void advanceFrame()
  {
    ObjectList frameList = new ObjectList();
    Level levelData;
    if ((levelData = (Level)Level.dataRegistry.get("" + this.monsterId)) != null) {
      frameList = levelData.getFrames();
    }
    Object frameObject = null;
    if (frameList.size() > 0)
    {
      frameObject = (AnimationFrame)frameList.get(0);
      byte state = this.level;
      this.animFrame = ((byte)((this.animFrame + 1) % ((AnimationFrame)frameObject).getAction(state, this.facingSide).frames.length));
    }
  }

  /**
   * Order per call: restore visibility, decay stun and bounce, run the push slide, handle aggro
   * and the paused leash, advance the frame, send the periodic sendSelect, load level data, run
   * the moveDelay -1 walk, run the state switch, decay the collision push, check for death, then
   * call super.update.
   */
  public void update()
  {
    if ((this.level != 5) && (this.level != 8) && (this.level != 1) && (!this.visible)) {
      this.visible = true;
    }
    if (Game.frameCounter % 2 == 0) {
      this.highlightFrame = ((this.highlightFrame + 1) % 3);
    }
    try
    {
      if (this.stunTicks >= 0) {
        this.stunTicks -= 1;
      }
      // Drops by 5 per tick while ≥ 0, so it comes to rest between -5 and -1.
      if (this.bounceOffset >= 0) {
        this.bounceOffset -= 5;
      }
      if (this.pushTicks >= 0)
      {
        // Moves against the push vector, shrinking it by 1 each tick. When the next spot is
        // blocked, it moves forward by half the vector instead and marks pushedBack.
        if ((!Collision.isBlocked(this.x - this.pushDx, this.y - this.pushDy, 2)) && (!this.pushedBack))
        {
          this.x -= this.pushDx;
          this.y -= this.pushDy;
          this.pushDx -= 1;
          this.pushDy -= 1;
        }
        else
        {
          this.x += this.pushDx / 2;
          this.y += this.pushDy / 2;
          this.pushedBack = true;
        }
        if ((this.target != null) && (Pathfinder.distance(this.x, this.y, this.target.x, this.target.y) > 36))
        {
          this.pushDx = 0;
          this.pushDy = 0;
          this.pushTicks = 0;
        }
        this.pushTicks -= 1;
      }
      else
      {
        this.pushedBack = false;
      }
      if ((!this.knockedBack) && (this.barOffset <= 0)) {
        this.aggroTimer += 1;
      }
      if ((GameScreen2.paused) && (Pathfinder.distance(this.homeX, this.homeY, this.x, this.y) > 160) && (this.level != 7) && (!this.passive))
      {
        this.target = null;
        this.level = 7;
      }
      if ((this.aggroTimer > 15) && (this.monsterKind != 4) && (this.monsterKind != 5) && (this.moveDelay != -1))
      {
        this.aggroTimer = 0;
        this.knockedBack = true;
      }
      advanceFrame();
      // While no spawn entry has been loaded, or health is above its maximum, sendSelect is called
      // for this layer every 15000 ms.
      if (((!this.spawnedFromServer) || (this.healthCurrent > this.healthMax)) && 
        (Util.nowMillis() - this.lastAiTime > 15000L))
      {
        this.lastAiTime = Util.nowMillis();
        Game.popup.network.sendSelect(this.layer);
      }
      // Once the Rng.levels entry at levelIndex exists, its radius replaces collisionRadius and
      // its sprite is loaded if it is absent. dataLoaded makes this happen once per monster.
      if (Rng.levels != null) {
        if ((Rng.levels[this.levelIndex] != null) && (!this.dataLoaded))
        {
          short s = this.levelIndex;
          this.levelIndex = s;
          if ((Rng.levels != null) && (Rng.levels[s] == null))
          {
            Rng.levels[s] = new Level();
            // ask the server for the missing level data
            NetSender sender = NetSender.getInstance();
            short requestedId = this.levelIndex;
            // The request is message type 100, carrying a byte 0 followed by the short level
            // index.
            Message request = NetSender.createMessage((byte)100);
            try
            {
              request.getWriter().writeByte(0);
              request.getWriter().writeShort(requestedId);
              sender.connection.send(request);
              request.cleanup();
            }
            catch (Exception e) {}
          }
          System.currentTimeMillis();
          this.dataLoaded = true;
          this.collisionRadius = Rng.levels[this.levelIndex].radius;
          if (Rng.levels[this.levelIndex].getSprite() == null) {
            Rng.levels[this.levelIndex].loadSprite();
          }
        }
      }
      // With moveDelay -1 the monster follows targetX/targetY, stepping collisionRadius along x
      // first and then y. Example: radius 4 at x 100 toward 110 steps to 104 and 108, then snaps
      // to 110 because 2 ≤ 4. Arrival is when both axes snap or the distance is ≤ 25.
      if ((this.moveDelay == -1) && (this.level != 3)) {
        if (isIdle())
        {
          if ((this.targetX == this.x) && (this.targetY == this.y))
          {
            this.level = 0;
          }
          else
          {
            boolean bool1 = false;
            boolean bool2 = false;
            int cnt = Math.abs(this.x - this.targetX);
            int j = Math.abs(this.y - this.targetY);
            if (cnt <= this.collisionRadius)
            {
              this.x = this.targetX;
              bool1 = true;
            }
            if (j < this.collisionRadius)
            {
              this.y = this.targetY;
              bool2 = true;
            }
            // If the current tile is blocked, the monster jumps straight onto the target point and
            // stops.
            if (Collision.isBlocked(this.x, this.y, 2))
            {
              Effects.spawn(this.x, this.y, 81);
              this.x = this.targetX;
              this.y = this.targetY;
              bool1 = true;
              bool2 = true;
              this.level = 0;
            }
            int k = Pathfinder.distance(this.x, this.y, this.targetX, this.targetY);
            if (((bool1) && (bool2)) || (k <= 25))
            {
              this.knockY = 0;
              this.knockX = 0;
              this.idleTicks = 0;
              this.level = 0;
            }
            else if (this.x < this.targetX)
            {
              this.x += this.collisionRadius;
              this.direction = 3;
            }
            else if (this.x > this.targetX)
            {
              this.x -= this.collisionRadius;
              this.direction = 2;
            }
            else if (this.y > this.targetY)
            {
              this.y -= this.collisionRadius;
              this.direction = 1;
            }
            else if (this.y < this.targetY)
            {
              this.direction = 0;
              this.y += this.collisionRadius;
            }
            faceTowards(this.targetX, this.targetY);
          }
        }
      }
      switch (this.level)
      {
      // State 0 faces the current target, or the player when within 80. Monsters that are not
      // knockedBack, or have moveDelay -1, stop here and never roam.
      case 0: 
        if ((this.target != null) && (this.moveDelay != -1) && (this.knockedBack))
        {
          if (this.x > this.target.x) {
            this.direction = 2;
          } else {
            this.direction = 3;
          }
          faceTowards(this.target.x, this.target.y);
        }
        if ((this.target == null) && (this.knockedBack) && (Pathfinder.distanceBetween(this, GameScreen2.player) <= 80)) {
          faceTowards(GameScreen2.player.x, GameScreen2.player.y);
        }
        if ((!this.knockedBack) || (this.moveDelay == -1)) {
          break;
        }
        rand.nextInt(this.frameOffsets.length - 1);
        this.thinkTimer += 1;
        // Roam: build a box of aggroRange around spawn, or around the midpoint with the target.
        // Pick direction 0..3, then aim for the box edge that way: 2 left, 3 right, 1 top minus
        // 15, 0 bottom.
        if ((this.thinkTimer > this.nextRoamDelay) && (this.pathTarget == -1))
        {
          this.aggroRange = ((short)Rng.range(16, 32));

          short[] bounds = new short[4];
          bounds[0] = ((short)(this.spawnX - this.aggroRange));
          bounds[1] = ((short)(this.spawnX + this.aggroRange));
          bounds[2] = ((short)(this.spawnY - this.aggroRange));
          bounds[3] = ((short)(this.spawnY + this.aggroRange));
          if (this.target != null)
          {
            bounds[0] = ((short)((this.x + this.target.x) / 2 - this.aggroRange));
            bounds[1] = ((short)((this.x + this.target.x) / 2 + this.aggroRange));
            bounds[2] = ((short)((this.y + this.target.y) / 2 - this.aggroRange));
            bounds[3] = ((short)((this.y + this.target.y) / 2 + this.aggroRange));
          }
          byte b1 = (byte)rand.nextInt(4);
          if ((this.lastDirection != -100) && (this.lastDirection == b1))
          {
            if (b1 == 2) {
              b1 = 3;
            } else if (b1 == 3) {
              b1 = 2;
            } else if (b1 == 1) {
              b1 = 0;
            } else if (b1 == 0) {
              b1 = 1;
            }
          }
          if (b1 == 2)
          {
            this.moveGoalX = bounds[0];
            this.moveGoalY = this.y;
          }
          else if (b1 == 3)
          {
            this.moveGoalX = bounds[1];
            this.moveGoalY = this.y;
          }
          else if (b1 == 1)
          {
            this.moveGoalX = this.x;
            this.moveGoalY = ((short)(bounds[2] - 15));
          }
          else if (b1 == 0)
          {
            this.moveGoalX = this.x;
            this.moveGoalY = bounds[3];
          }
          // walk toward the goal in steps and stop before the first blocked tile
          short goalX = this.moveGoalX;
          short goalY = this.moveGoalY;
          // The step is collisionRadius, which must be positive for these scans to advance.
          // Example upward with radius 8 from y 300 to goal 265 on clear tiles: 292, 284, 276,
          // 268, 260, which is clamped to 265.
          short step = this.collisionRadius;
          int[] clipped;
          clip:
          {
            if (b1 == 1)
            {
              int cy = this.y;
              int scan = this.y;
              while (true)
              {
                if (scan <= goalY)
                {
                  if (cy < goalY) {
                    cy = goalY;
                  }
                  clipped = new int[] { this.x, cy };
                  break;
                }
                if (Collision.isBlocked(goalX, cy - step, 2))
                {
                  clipped = new int[] { goalX, cy };
                  break;
                }
                cy -= step;
                scan -= step;
              }
            }
            else if (b1 == 0)
            {
              int cy = this.y;
              for (int scan = this.y; scan < goalY; scan += step)
              {
                if (Collision.isBlocked(goalX, cy + step, 2))
                {
                  clipped = new int[] { goalX, cy };
                  break clip;
                }
                cy += step;
              }
              if (cy > goalY) {
                cy = goalY;
              }
              clipped = new int[] { this.x, cy };
            }
            else if (b1 == 2)
            {
              int cx = this.x;
              for (int scan = this.x; scan > goalX; scan -= step)
              {
                if (Collision.isBlocked(cx - step, goalY, 2))
                {
                  clipped = new int[] { cx, goalY };
                  break clip;
                }
                cx -= step;
              }
              if (cx < goalX) {
                cx = goalX;
              }
              clipped = new int[] { cx, this.y };
            }
            else if (b1 == 3)
            {
              int cx = this.x;
              for (int scan = this.x; scan < goalX; scan += step)
              {
                if (Collision.isBlocked(cx + step, goalY, 2))
                {
                  clipped = new int[] { cx, goalY };
                  break clip;
                }
                cx += step;
              }
              if (cx > goalX) {
                cx = goalX;
              }
              clipped = new int[] { cx, this.y };
            }
            else
            {
              clipped = new int[] { goalX, goalY };
            }
          }
          this.moveGoalX = ((short)clipped[0]);
          this.moveGoalY = ((short)clipped[1]);
          // The roam starts only if no kind-0 actor is near the goal and the current tile is free.
          // Otherwise the state stays 0 and the next tick retries, because thinkTimer still
          // exceeds the delay.
          if ((isPathClear(this.moveGoalX, this.moveGoalY)) && (!Collision.isBlocked(this.x, this.y, 2)))
          {
            this.direction = b1;
            this.level = 2;
            this.thinkTimer = 0;
            this.lastDirection = b1;
          }
          // A monster standing on a blocked tile heads home in state 7.
          if (Collision.isBlocked(this.x, this.y, 2)) {
            this.level = 7;
          }
        }
        break;
      case 2: 
      case 7: 
        if (this.knockedBack)
        {
          this.idleTicks += 1;
          if (this.idleTicks > 6) {
            this.idleTicks = 0;
          }
          // A path target takes priority over both walking to the roam goal and returning to
          // spawn.
          if (this.pathTarget > -1)
          {
            moveTowardsPathTarget();
            break;
          }
          // Walks home in collisionRadius steps. It also stops, giving up, when a kind-0 actor
          // occupies the spawn square, and the next roam then waits 20..30 ticks.
          if (this.level == 7)
          {
            short goalX = this.spawnX;
            short goalY = this.spawnY;
            boolean bool3 = false;
            boolean bool5 = false;
            int k = Math.abs(this.x - goalX);
            int j = Math.abs(this.y - goalY);
            if (k <= this.collisionRadius)
            {
              this.x = goalX;
              bool3 = true;
            }
            if (j < this.collisionRadius)
            {
              this.y = goalY;
              bool5 = true;
            }
            if (((bool3) && (bool5)) || (!isPathClear(goalX, goalY)))
            {
              this.knockY = 0;
              this.knockX = 0;
              this.idleTicks = 0;
              this.level = 0;
              this.nextRoamDelay = Rng.range(20, 30);
            }
            else if (this.x < goalX)
            {
              this.x += this.collisionRadius;
              this.direction = 3;
            }
            else if (this.x > goalX)
            {
              this.x -= this.collisionRadius;
              this.direction = 2;
            }
            else if (this.y > goalY)
            {
              this.y -= this.collisionRadius;
              this.direction = 1;
            }
            else if (this.y < goalY)
            {
              this.direction = 0;
              this.y += this.collisionRadius;
            }
            faceTowards(goalX, goalY);
            break;
          }
          if (this.level == 2) {
            moveTowardsPathTarget();
          }
        }
        break;
      case 3: 
        updateAnimation();
        break;
      // Recoil hold lasting 6 ticks. Kinds 4 and 5 never leave it, so their counter just wraps.
      case 4: 
        this.idleTicks += 1;
        if (this.idleTicks > 5)
        {
          this.idleTicks = 0;
          if ((this.monsterKind != 4) && (this.monsterKind != 5)) {
            this.level = 0;
          }
        }
        break;
      // Dying: drifts by knockX/knockY on a fixed frame, while onEnd drives the blinking or
      // sliding.
      case 5: 
        this.animFrame = 3;
        this.idleTicks += 1;
        this.x += this.knockX;
        this.y += this.knockY;
        this.knockX >>= 1;
        this.knockY >>= 1;
        onEnd();
        break;
      case 6: 
        if (this.target != null)
        {
          short goalX = this.chaseX;
          short goalY = this.chaseY;
          // Snapping uses twice the radius here. A blocked tile, or a kind-0 monster more than 80
          // away on either axis, teleports the monster 16 pixels diagonally off the chase point.
          if ((isIdle()) && (this.moveDelay != -1))
          {
            boolean bool3 = false;
            boolean bool5 = false;
            int k = Math.abs(this.x - goalX);
            int j = Math.abs(this.y - goalY);
            if (k <= this.collisionRadius << 1)
            {
              this.x = goalX;
              bool3 = true;
            }
            if (j < this.collisionRadius << 1)
            {
              this.y = goalY;
              bool5 = true;
            }
            if (((Collision.isBlocked(this.x, this.y, 2)) && (!isBlockedByPlayer())) || 
              (((k >= 80) || (j >= 80)) && (this.monsterKind == 0)))
            {
              Effects.spawn(this.x, this.y, 81);
              int i1 = 16;
              int i2 = -16;
              if (Game.frameCounter % 2 == 0)
              {
                i1 = -16;
                i2 = 16;
              }
              this.x = ((short)(goalX + i1));
              this.y = ((short)(goalY + i2));
              bool3 = true;
              bool5 = true;
            }
            // Ranged kinds count as arrived when either axis is within 70. Example: 60
            // horizontally and 100 vertically from the chase point attacks at once.
            if (((this.monsterKind == 2) || (this.monsterKind == 3)) && ((k <= 70) || (j <= 70)))
            {
              bool3 = true;
              bool5 = true;
            }
            if (((k <= 10) && (j <= 10)) || ((bool3) && (bool5)))
            {
              if (this.x > this.target.x) {
                this.direction = 2;
              } else {
                this.direction = 3;
              }
              this.knockY = 0;
              this.knockX = 0;
              this.idleTicks = 0;
              // On arrival it turns toward the target and starts the attack (state 3) from frame
              // 0.
              this.level = 3;
              this.animFrame = 0;
              if (this.target != null) {
                this.direction = Trig.directionTo(this, this.target);
              }
              this.lastDirection = this.direction;
            }
            else if (this.x < goalX)
            {
              this.x += this.collisionRadius;
              this.direction = 3;
            }
            else if (this.x > goalX)
            {
              this.x -= this.collisionRadius;
              this.direction = 2;
            }
            else if (this.y > goalY)
            {
              this.y -= this.collisionRadius;
              this.direction = 1;
            }
            else if (this.y < goalY)
            {
              this.direction = 0;
              this.y += this.collisionRadius;
            }
            faceTowards(goalX, goalY);
          }
        }
        break;
      case 8: 
        // Clears the UI target when it is this monster and the player is in state 0.
        if ((Game.popup.target != null) && (Game.popup.target == this) && (GameScreen2.player.level == 0)) {
          Game.popup.target = null;
        }
        // Respawn happens only for moveDelay other than -1 and -2, or in local mode. It waits
        // until deathEndTime has passed. Otherwise the monster is marked done and the rest of
        // update is skipped.
        if (((this.moveDelay != -1) && (this.moveDelay != -2)) || (Collision.isLocalMode()))
        {
          if (!this.respawnAllowed)
          {
            this.done = true;
            return;
          }
          if ((this.deathEndTime - Util.nowMillis() < 0L) && (this.respawnAllowed)) {
            resetToSpawn();
          }
          break;
        }
        this.done = true;
        return;
      // Kind 1 teleport: lands 16 pixels diagonally from the target, with the side chosen by frame
      // parity, then attacks.
      case 11: 
      {
        Effects.spawn(this.x, this.y, 81);
        int i1 = 16;
        int i2 = -16;
        if (Game.frameCounter % 2 == 0)
        {
          i1 = -16;
          i2 = 16;
        }
        this.x = ((short)(this.target.x + i1));
        this.y = ((short)(this.target.y + i2));
        this.level = 3;
        break;
      }
      case 12: 
        Effects.spawn(this.x, this.y, 81);
        this.x = this.prevX;
        this.y = this.prevY;
        this.level = 0;
        break;
      default: 
        break;
      }
      // Collision push decays by 1 per tick toward 0 and is cancelled by blocked tiles. Example:
      // pushX 6 moves 6+5+4+3+2+1 = 21 pixels. When both components reach 0, setPosition(returnX,
      // returnY) asks to walk back.
      if ((this.level != 8) && (this.level != 1) && (this.level != 5))
      {
        int nextX = this.x + this.pushX;
        int nextY = this.y + this.pushY;
        int oldPushX = this.pushX;
        int oldPushY = this.pushY;
        if (!Collision.isBlocked(nextX, nextY, 2))
        {
          this.x += this.pushX;
          this.y += this.pushY;
        }
        else
        {
          this.pushX = 0;
          this.pushY = 0;
        }
        if (this.pushX > 0) {
          this.pushX -= 1;
        }
        if (this.pushX < 0) {
          this.pushX += 1;
        }
        if (this.pushY > 0) {
          this.pushY -= 1;
        }
        if (this.pushY < 0) {
          this.pushY += 1;
        }
        if ((this.pushX == 0) && (this.pushY == 0) && ((oldPushX != 0) || (oldPushY != 0))) {
          setPosition(this.returnX, this.returnY);
        }
      }
      updateEffects2();
      // While paused, health ≤ 0 outside the dying and dead states moves straight to state 8 with
      // deathEndTime = now + moveDelay.
      if ((GameScreen2.paused) && (this.healthCurrent <= 0) && (this.level != 5) && (this.level != 1) && (this.level != 8))
      {
        this.dead = false;
        this.blinkCount = 0;
        this.idleTicks = 0;
        if (this.level != 8)
        {
          this.level = 8;
          this.deathEndTime = (System.currentTimeMillis() + this.moveDelay);
          this.dead = true;
        }
      }
    }
    catch (Exception e) {}
    super.update();
  }

  /**
   * Walks toward moveGoalX/moveGoalY with the same axis stepping as the other walks. On arrival it
   * returns to state 0, faces the target, and sets the next roam 50..70 ticks away. A blocked tile
   * (unless isBlockedByPlayer) teleports it 16 pixels diagonally off the goal.
   */
  private void moveTowardsPathTarget()
  {
    if (!isIdle()) {
      return;
    }
    if (this.moveDelay == -1) {
      return;
    }
    if (!this.knockedBack) {
      return;
    }
    short goalX = this.moveGoalX;
    short goalY = this.moveGoalY;
    if (isIdle())
    {
      if ((goalX == 0) || (goalY == 0))
      {
        this.level = 0;
        return;
      }
      if (this.moveDelay != -1)
      {
        boolean bool6 = false;
        boolean bool8 = false;
        int k = Math.abs(this.x - goalX);
        int j = Math.abs(this.y - goalY);
        if (k <= this.collisionRadius)
        {
          this.x = goalX;
          bool6 = true;
        }
        if (j < this.collisionRadius)
        {
          this.y = goalY;
          bool8 = true;
        }
        if ((Collision.isBlocked(this.x, this.y, 2)) && (!isBlockedByPlayer()))
        {
          Effects.spawn(this.x, this.y, 81);
          int i1 = 16;
          int i2 = -16;
          if (Game.frameCounter % 2 == 0)
          {
            i1 = -16;
            i2 = 16;
          }
          this.x = ((short)(goalX + i1));
          this.y = ((short)(goalY + i2));
          bool6 = true;
          bool8 = true;
        }
        if ((bool6) && (bool8))
        {
          this.knockY = 0;
          this.knockX = 0;
          this.idleTicks = 0;
          this.level = 0;
          if (this.target != null) {
            if (this.x > this.target.x) {
              this.direction = 2;
            } else {
              this.direction = 3;
            }
          }
          this.nextRoamDelay = Rng.range(50, 70);
          if (this.target != null) {
            this.direction = Trig.directionTo(this, this.target);
          }
        }
        else if (this.x < goalX)
        {
          this.x += this.collisionRadius;
          this.direction = 3;
        }
        else if (this.x > goalX)
        {
          this.x -= this.collisionRadius;
          this.direction = 2;
        }
        else if (this.y > goalY)
        {
          this.y -= this.collisionRadius;
          this.direction = 1;
        }
        else if (this.y < goalY)
        {
          this.direction = 0;
          this.y += this.collisionRadius;
        }
        faceTowards(goalX, goalY);
      }
    }
  }

  /**
   * The spawn point overrides entry.x/entry.y as the starting position, and healthMax takes the
   * entry's health. A health of 0 or less starts the monster dead in state 8. actionType 3 or 1
   * appends a title suffix to the name.
   */
  public final void loadSpawnInfo(SpriteEntry entry)
  {
    this.moveDelay = entry.moveDelay;
    this.spawnX = entry.spawnX;
    this.spawnY = entry.spawnY;
    this.homeX = entry.spawnX;
    this.homeY = entry.spawnY;
    this.x = entry.x;
    this.y = entry.y;
    rand.nextInt(10);
    this.healthMax = (this.healthCurrent = entry.health);
    this.team = entry.team;
    this.idleTicks = 0;
    this.knockX = 0;
    this.knockY = 0;
    this.iconId = ((byte)entry.iconId);
    this.spawnedFromServer = true;
    this.x = entry.spawnX;
    this.y = entry.spawnY;
    this.targetX = this.x;
    this.targetY = this.y;
    this.spawnFlag = entry.spawnFlag;
    this.actionType = entry.actionType;
    this.invulnerable = entry.invulnerable;
    if (this.actionType == 3) {
      this.name = (this.monsterName + " " + Strings.titleSuffixA);
    }
    if (this.actionType == 1) {
      this.name = (this.monsterName + " " + Strings.titleSuffixB);
    }
    if (this.healthCurrent <= 0)
    {
      this.healthCurrent = 0;
      this.level = 8;
      this.deathEndTime = (System.currentTimeMillis() + this.moveDelay);
      this.dead = true;
    }
    this.aggroType = entry.aggroType;
    this.dropItemId = entry.dropItemId;
    this.titleText = entry.title;
  }

  /**
   * Ignored in the dying, dead and attack states. Requesting the point already stored stops the
   * monster in state 0. Otherwise, only an idle monster stores the point in targetX/targetY, which
   * the moveDelay -1 walk follows, and enters state 2.
   */
  public final void setPosition(short newX, short newY)
  {
    if ((this.level == 8) || (this.level == 1) || (this.level == 5)) {
      return;
    }
    if (this.level == 3) {
      return;
    }
    if ((this.targetX == newX) && (this.targetY == newY))
    {
      this.level = 0;
      return;
    }
    if (!isIdle()) {
      return;
    }
    this.targetX = newX;
    this.targetY = newY;
    this.level = 2;
  }

  /**
   * facingSide comes first from the vertical relation. Then direction 0 or 1 forces row 0 or 1,
   * and horizontal directions with aggroType 3 force row 2. facingDir ends as 2 only for direction
   * 3.
   */
  private void faceTowards(int lookX, int lookY)
  {
    this.facingSide = ((byte)(this.y > lookY ? 1 : 0));
    this.facingDir = ((byte)(this.x - lookX > 0 ? 0 : 2));
    this.facingDir = 0;
    if (this.direction == 3)
    {
      this.facingDir = 2;
      if (this.aggroType == 3)
      {
        this.facingSide = 2;
        return;
      }
    }
    else if (this.direction == 2)
    {
      if (this.aggroType == 3)
      {
        this.facingSide = 2;
        return;
      }
    }
    else
    {
      if (this.direction == 0)
      {
        this.facingSide = 0;
        return;
      }
      if (this.direction == 1) {
        this.facingSide = 1;
      }
    }
  }

  public final boolean isFlying() {
    return true;
  }

  public final int getPower() {
    return this.level;
  }

  /**
   * The flag is not read. The call restores knockedBack and restarts aggroTimer.
   */
  public final void setVisible(boolean flag) {
    this.knockedBack = true;
    this.aggroTimer = 0;
  }

  public final String getTag() {
    return this.name;
  }

  /**
   * The flag is not read. Respawn is always turned off.
   */
  public final void disableRespawn(boolean flag) {
    this.respawnAllowed = false;
  }

  /**
   * A dead or dying monster is revived at spawn first. The first list entry, when non-null,
   * becomes the target, and target.x is read, so a target must exist. With moveDelay > 0 the
   * monster chases a point 16 pixels diagonally off the target.
   */
  public final void setHitList(ObjectList list) {
    if ((this.healthCurrent <= 0) || (this.level == 1) || (this.level == 5) || (this.level == 8)) {
      resetToSpawn();
    }
    this.hitList = list;
    Actor first;
    if ((first = (Actor)this.hitList.get(0)) != null) {
      this.target = first;
    }
    this.direction = Trig.directionTo(this, this.target);
    faceTowards(this.target.x, this.target.y);
    if (this.moveDelay > 0)
    {
      this.level = 6;
      this.chaseX = ((short)(this.target.x + (Rng.nextInt(10) < 5 ? 16 : -16)));
      this.chaseY = ((short)(this.target.y + (Rng.nextInt(10) < 5 ? 16 : -16)));
    }
  }

  /**
   * Called each tick in state 5 and paused while stunned. Phase 0 blinks from 10 down, entering
   * state 8 after 10 ticks. Other phases slide every tick, start blinking at step 5, and keep
   * sliding until the blink count runs out, at step 14.
   */
  public final void onEnd() {
    if (this.stunTicks > 0) {
      return;
    }
    clearEffects();
    if (this.deathPhase == 0)
    {
      this.blinkCount -= 1;
      if (this.blinkCount > 0)
      {
        if (this.blinkCount % 2 == 0) {
          this.visible = true;
        } else {
          this.visible = false;
        }
      }
      if ((this.blinkCount <= 0) && (this.moveDelay != -1) && (this.level != 8))
      {
        this.level = 8;
        this.deathEndTime = (System.currentTimeMillis() + this.moveDelay);
        Effects.spawn(this.x, this.y, 81);
        this.dead = true;
        return;
      }
    }
    else if (this.deathPhase > 0)
    {
      this.slideStep += 1;
      if (!this.dead)
      {
        this.x += this.slideDx;
        this.y += this.slideDy;
        if (this.slideStep >= this.slideSteps)
        {
          this.blinkCount -= 1;
          if (this.blinkCount > 0)
          {
            if (this.blinkCount % 2 == 0) {
              this.visible = true;
            } else {
              this.visible = false;
            }
          }
          if ((this.blinkCount <= 0) && (this.moveDelay != -1) && (this.level != 8))
          {
            this.level = 8;
            this.deathEndTime = (System.currentTimeMillis() + this.moveDelay);
            Effects.spawn(this.x, this.y, 81);
            this.dead = true;
          }
        }
      }
    }
  }

  /**
   * Copies element by element, so later changes to the caller's array do not affect this monster.
   */
  public final void setLevelValues(int[] values) {
    this.levelValues = new int[values.length];
    for (int i = 0; i < this.levelValues.length; i++) {
      this.levelValues[i] = values[i];
    }
  }

  /**
   * Pushes the monster away from the other actor and enters state 4. This is skipped when passive,
   * for kinds 4 and 5, when not idle, while chasing, or when more than 80 from spawn.
   */
  public final void onCollide(Actor other) {
    if (this.passive) {
      return;
    }
    if ((this.monsterKind == 5) || (this.monsterKind == 4)) {
      return;
    }
    if ((!this.knockedBack) || (!isIdle())) {
      return;
    }
    if (other == null) {
      return;
    }
    if (this.level == 6) {
      return;
    }
    if (Pathfinder.distance(this.spawnX, this.spawnY, this.x, this.y) > 80) {
      return;
    }
    this.returnX = this.x;
    this.returnY = this.y;
    this.level = 4;
    // Triple the offset, halved until both components are within ±4, then grown by 4. Example:
    // offset (10, -3) gives (30, -9), (15, -5), (7, -3), (3, -2), and finally (7, -6).
    this.pushX = ((short)((this.x - other.x) * 3));
    this.pushY = ((short)((this.y - other.y) * 3));
    while ((this.pushX > 4) || (this.pushY > 4) || (this.pushX < -4) || (this.pushY < -4))
    {
      this.pushX = ((short)(this.pushX >> 1));
      this.pushY = ((short)(this.pushY >> 1));
    }
    // While paused, only the player pushes, and always with the boost. Otherwise the player boosts
    // only when within 32 (Rng.isNear), and other actors always boost.
    if (GameScreen2.paused) {
      if (other != GameScreen2.player)
      {
        this.pushX = 0;
        this.pushY = 0;
        return;
      }
      if (this.pushX > 0) {
        this.pushX = ((short)(this.pushX + 4));
      }
      if (this.pushX < 0) {
        this.pushX = ((short)(this.pushX - 4));
      }
      if (this.pushY > 0) {
        this.pushY = ((short)(this.pushY + 4));
      }
      if (this.pushY < 0) {
        this.pushY = ((short)(this.pushY - 4));
      }
      return;
    }
    if (other == GameScreen2.player)
    {
      if (Rng.isNear(this, GameScreen2.player, 32))
      {
        if (this.pushX > 0) {
          this.pushX = ((short)(this.pushX + 4));
        }
        if (this.pushX < 0) {
          this.pushX = ((short)(this.pushX - 4));
        }
        if (this.pushY > 0) {
          this.pushY = ((short)(this.pushY + 4));
        }
        if (this.pushY < 0) {
          this.pushY = ((short)(this.pushY - 4));
        }
      }
    }
    else
    {
      if (this.pushX > 0) {
        this.pushX = ((short)(this.pushX + 4));
      }
      if (this.pushX < 0) {
        this.pushX = ((short)(this.pushX - 4));
      }
      if (this.pushY > 0) {
        this.pushY = ((short)(this.pushY + 4));
      }
      if (this.pushY < 0) {
        this.pushY = ((short)(this.pushY - 4));
      }
    }
  }

  public final byte getAlign() {
    return this.actionType;
  }

  /**
   * A monster that is not knockedBack is never idle, which blocks walking, roaming, collisions and
   * setPosition.
   */
  public final boolean isIdle() {
    if (!this.knockedBack) {
      return false;
    }
    return super.isIdle();
  }

  /**
   * Full revive at spawn: maximum health, random direction, no target, and a new roam delay of
   * 10..20 ticks.
   */
  private void resetToSpawn() {
    clearEffects();
    this.done = false;
    this.dead = false;
    this.visible = true;
    this.stunTicks = -1;
    this.direction = ((byte)rand.nextInt(4));
    this.nextRoamDelay = Rng.range(10, 20);
    this.level = 0;
    this.thinkTimer = 0;
    this.deathEndTime = 0L;
    this.knockY = 0;
    this.knockX = 0;
    this.idleTicks = 0;
    this.healthCurrent = this.healthMax;
    this.attackOffset = 0;
    this.slideDy = 0;
    this.slideDx = 0;
    this.slideStep = 0;
    this.targetX = this.x;
    this.targetY = this.y;
    this.idleTicks = 0;
    this.slideDx = 0;
    this.slideDy = 0;
    this.slideStep = 0;
    this.dead = false;
    this.blinkCount = 0;
    this.visible = true;
    this.motionX = 0;
    this.motionY = 0;
    this.x = (this.targetX = this.spawnX);
    this.y = (this.targetY = this.spawnY);
    this.target = null;
  }

  /**
   * monsterId 88 is removed from the entity list immediately, along with the sound player and
   * isLoaded flag. moveDelay -1 or -2 simply marks the monster done. A null attacker skips the
   * dying animation and goes straight to state 8.
   */
  public final void onHitBy(Actor attacker) {
    clearEffects();
    this.healthCurrent = 0;
    if (this.monsterId == 88)
    {
      GameScreen2.soundPlayer = null;
      GameScreen2.isLoaded = false;
      Game.popup.entities.remove(this);
      Game.popup.target = null;
      return;
    }
    if ((Game.popup.target != null) && (Game.popup.target.equals(this))) {
      Game.popup.target = null;
    }
    if ((this.moveDelay != -1) && (this.moveDelay != -2))
    {
      if (attacker == null)
      {
        this.dead = true;
        Effects.spawn(this.x, this.y, 81);
        this.level = 8;
        this.deathEndTime = (Util.nowMillis() + this.moveDelay);
      }
      else
      {
        this.deathPhase = ((byte)Rng.nextInt(3));
        this.level = 5;
        if (this.deathPhase == 0)
        {
          this.blinkCount = 10;
        }
        else if (this.deathPhase > 0)
        {
          this.dead = false;
          this.slideStep = 0;
          this.slideDx = (this.x - attacker.x << 1);
          this.slideDy = (this.y - attacker.y << 1);
          this.slideDx = ((this.slideDx << 1) / 3);
          this.slideDy = ((this.slideDy << 1) / 3);
          this.slideDy = 0;
          // The slide runs away from the attacker at a speed of 5..8, computed as speed times
          // Trig.cos or Trig.sin, shifted right by 10.
          int angle = Trig.angle(this.x - attacker.x, this.y - attacker.y);
          int speed = Rng.range(5, 8);
          this.slideDx = (speed * Trig.cos(angle) >> 10);
          this.slideDy = (speed * Trig.sin(angle) >> 10);
          this.attackOffset = Rng.range(3, 6);
          this.blinkCount = 10;
          this.slideSteps = 5;
        }
      }
      if ((Game.popup.target != null) && (Game.popup.target.equals(this))) {
        Game.popup.target = null;
      }
      return;
    }
    this.done = true;
  }

  public final int getRank() {
    return this.spriteHeight;
  }

  /**
   * Kills without animation. The stun time keeps the body drawn in state 8 and pauses onEnd, and
   * moveDelay -1 or -2 marks the monster done.
   */
  public final void onSlot(int stunTime) {
    this.healthCurrent = 0;
    if ((this.moveDelay == -1) || (this.moveDelay == -2)) {
      this.done = true;
    }
    this.stunTicks = stunTime;
  }

  /**
   * Fails when any actor with kind 0 (monsters set kind 1) has the point inside the 32-pixel
   * square that starts 16 pixels above and to the left of its position, as tested by Rng.inSquare.
   */
  private static boolean isPathClear(int px, int py)
  {
    for (int i = 0; i < Game.popup.entities.size(); i++)
    {
      Actor other;
      if (((other = (Actor)Game.popup.entities.get(i)) != null) && (other.kind == 0) && 
        (Rng.inSquare(other.x - 16, other.y - 16, px, py, 32))) {
        return false;
      }
    }
    return true;
  }

  /**
   * False in the frozen (1), dying (5) and dead (8) states.
   */
  public final boolean canUse() {
    if ((this.level != 1) && (this.level != 5) && (this.level != 8)) {
      return true;
    }
    return false;
  }

  public final int getWidth() {
    return this.barWidth;
  }

  /**
   * Reports the live position while a target is set, and the spawn point otherwise.
   */
  public final int getTop() {
    if (this.target != null) {
      return this.y;
    }
    return this.spawnY;
  }

  public final int getLeft() {
    if (this.target != null) {
      return this.x;
    }
    return this.spawnX;
  }

  public final int getRank2() {
    return this.team;
  }

  /**
   * After this the shared source is null, so cinitclone() must run before any constructor, respawn
   * or roam uses it.
   */
  public static void clears() {
    rand = null;
  }
}
