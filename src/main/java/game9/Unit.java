/*
 * Keeps a unit's display state and two SkillEffect lists, bgEffects and popups. update advances
 * and prunes both lists, and drawEffects and drawEffectsFront paint them, bgEffects first. update
 * also keeps an attached Bubble above the unit, runs the short bounce begun by startBounce, and
 * sets overlapping and hitFlash from Settings.isCovered. drawHealthBar paints a cast-progress bar
 * and a label, and drawTooltip paints a framed box holding the Bubble's lines.
 */
package game9;

import game9.code.main.GameMain;

public class Unit extends GameObject
{
  public short         typeCode;
  public short          shakeX = 0;
  public short          bounceHeight = 0;
  private short          speedX;
  private short         maxVelocity;
  public long    startTime;
  public int                maxHealth = 1000;
  public int knockbackX;
  public int knockbackY;
  public int  damageTaken;
  public int      attackPower;
  public int               hitFlash;
  public short         linkedId = -1;
  public boolean    dead = false;
  public byte                 flags;
  public short          level = -1;
  public String     label = "";
  public short           lvl;
  public short             attack;
  public short         defense;
  public short         barOffsetY;
  public short         barWidth;
  public short             speed;
  public short       range;
  public short         shakeOffsetY;
  public short            cooldown;
  public byte                  skill = -1;
  public byte                  unitKind;
  public short                facing;
  public boolean    dirty;
  public boolean       pausedState;
  public int     castProgress;
  public int              castStep;
  public int     castTotal;
  public int           pendingCast;
  /**
   * True while the bounce from startBounce runs; update clears it once bounceHeight is back at 0.
   * isPaused reports pausedState instead.
   */
  private boolean    paused;
  public boolean  selectable = true;
  public byte        castingSkill = -1;
  public byte                     currentPath;
  public boolean         overlapping;
  /**
   * Main effect list. addOrUpdateEffect refreshes an entry with a matching effectId instead of
   * adding a second one, and the idle checks scan only this list.
   */
  private ObjectList popups = new ObjectList();
  private ObjectList  bgEffects = new ObjectList();
  private int               speedY;
  private int         maxSpeed;

  public void update()
  {
    // The bubble is kept barOffsetY above the unit and dropped once its tick() returns true.
    if (this.target != null)
    {
      this.target.setPosition(this.x, this.y - this.barOffsetY);
      if (this.target.tick())
        this.target = null;
    }
    // Bounce trace from startBounce: height 10 with speed 15; then 25 is capped to 10 and the
    // speed turns to -5 with step -3; then 5; then -3, which ends it at 0. Four updates in all.
    if (this.paused)
    {
      this.bounceHeight += this.speedX;
      this.speedX = (short)(this.speedX + this.speedY);
      if (this.bounceHeight > this.maxSpeed)
      {
        this.bounceHeight = ((short)this.maxSpeed);
        this.speedX = ((short)-this.maxVelocity);
        this.speedY = ((short)(-1 * (this.maxVelocity - 2)));
      }
      if (this.bounceHeight <= 0)
      {
        this.bounceHeight = 0;
        this.paused = false;
      }
    }

    // Recomputed on each update: hitFlash is 6 while the position is covered and 0 otherwise.
    if (Settings.isCovered(this.x, this.y)) {
      this.overlapping = true;
      this.hitFlash = 6;

    }
    else
    {
      this.overlapping = false;
      this.hitFlash = 0;
    }
    updateEffects();
  }

  /**
   * Does nothing without a bubble. The box is centred on the bubble's x and ends 4 px above its y;
   * its width and height come from the bubble's height and width fields. Four 8x8 corner tiles
   * from Bubble.icon, fill strips and one-pixel edges build it, and text lines start 6 px below
   * its top at 14 px spacing.
   */
  public final void drawTooltip(ScaledGraphics g)
  {
    if (this.target != null)
    {
      Bubble ci = this.target;
      int rectX = ci.x - ci.height / 2;
      int rectY = ci.y - ci.width - 4;
      int rectWidth = ci.height;
      int rectHeight = ci.width;
      int fillColor = -1;
      int borderColor = -16777216;
      g.drawRegion(Bubble.icon, 0, 0, 8, 8, 0, rectX, rectY, 0);
      g.drawRegion(Bubble.icon, 0, 8, 8, 8, 0, rectX + rectWidth - 8, rectY, 0);
      g.drawRegion(Bubble.icon, 0, 24, 8, 8, 0, rectX, rectY + rectHeight - 8, 0);
      g.drawRegion(Bubble.icon, 0, 16, 8, 8, 0, rectX + rectWidth - 8, rectY + rectHeight - 8, 0);
      g.setColor(fillColor);
      g.fillRect(rectX + 8, rectY, rectWidth - 16, 8);
      g.fillRect(rectX + 8, rectY + rectHeight - 8, rectWidth - 16, 7);
      g.fillRect(rectX, rectY + 8, rectWidth, rectHeight - 16);
      g.setColor(borderColor);
      g.fillRect(rectX + 8, rectY, rectWidth - 16, 1);
      g.fillRect(rectX + 8, rectY + rectHeight - 1, rectWidth - 16, 1);
      g.fillRect(rectX, rectY + 8, 1, rectHeight - 16);
      g.fillRect(rectX + rectWidth - 1, rectY + 8, 1, rectHeight - 16);
      int textY = ci.y - ci.width;
      for (int i = 0; i < ci.lines.length; i++)
      {
        TextRenderer.instance.drawString(g, ci.lines[i], ci.x, textY + 2, 2, false);
        textY += 14;
      }
    }
  }

  public final void clearTooltip()
  {
    this.target = null;
  }

  public void draw(ScaledGraphics g)
  {
    drawHealthBar(g);
  }

  /**
   * castTotal must be non-zero, since the fill width divides by it.
   */
  public final void drawHealthBar(ScaledGraphics g)
  {
    // Returns early unless startTime lies ahead of Resources.now().
    long t = this.startTime - Resources.now();
    if (t <= 0L)
      return;
    // The bar is half of barWidth rounded up; e.g. 31 gives 16.
    int bar = this.barWidth - this.barWidth / 2;
    g.setColor(0);

    // Horizontal nudge by facing: 3 moves it 5 left, 1 moves it 2 right, 0 and 2 move it 3 right,
    // and other values leave it.
    int x = 0;
    if (this.facing == 3)
      x = -5;
    if (this.facing == 1)
      x = 2;
    if (this.facing == 2)
      x = 3;
    if (this.facing == 0)
      x = 3;
    g.fillRect(this.x - bar / 2 + x, this.y - getBarY() + 10 - this.shakeOffsetY, bar, 3);
    // Computed in long so the product cannot overflow, then kept within 1..bar. The fill is drawn
    // 2 px narrower, starting 1 px in from the frame's left; e.g. bar 16 at 3 of 4 gives 12, drawn
    // 10 wide.
    int fillWidth = (int)((long)bar * this.castProgress / this.castTotal);
    if (fillWidth <= 0)
      fillWidth = 1;
    else if (fillWidth > bar)
      fillWidth = bar;
    int barColor = GameScreen.pickTint((int)GameScreen.player.lvl, (int)this.lvl, this.kind);
    g.setColor(barColor);
    g.fillRect(this.x - bar / 2 + 1 + x, this.y - this.barOffsetY + 10 + 1 - this.shakeOffsetY, fillWidth - 2, 1);
    Font.instance.drawString(g, this.label, this.x, this.y + 10 - (this.barOffsetY + 15) - this.shakeOffsetY, 3, false);
  }

  public final int getX()
  {
    return this.x;
  }

  public final int getZ()
  {
    return 0;
  }

  public int getFacing()
  {
    return this.facing;
  }

  public final int getState()
  {
    return this.maxHealth;
  }

  public int getBarY()
  {
    return this.barOffsetY;
  }

  public int getBarWidth() { return this.barWidth; }

  public void markDead()
  {
    this.dead = true;
  }

  public int getKind()
  {
    return this.unitKind;
  }

  public final int getCastProgress()
  {
    return this.castProgress;
  }

  public final int getCastTotal()
  {
    return this.castTotal;
  }

  public final int getLevel()
  {
    return this.lvl;
  }

  public void setCastProgress(int progress)
  {
    this.castProgress = progress;
  }

  public final void setShakeOffsetY(int offsetY)
  {
    this.shakeOffsetY = ((short)offsetY);
  }

  public final int getShakeOffsetY()
  {
    return this.shakeOffsetY;
  }

  public void startBounce()
  {
    this.paused = true;
    this.bounceHeight = 0;
    this.speedX = 10;
    this.speedY = 5;
    this.maxSpeed = 10;
    this.maxVelocity = 5;
  }

  /**
   * Points the knockback away from the given object: the offset times 20 is halved on both axes
   * until each lies within ±4, which roughly keeps the direction. E.g. (10, -3) becomes (200,
   * -60), then (3, -1) after six halvings. A zero offset stays (0, 0).
   */
  public void applyKnockback(GameObject player)
  {
    if (player == null) return;
    this.knockbackX = ((short)((this.x - player.x) * 20));
    this.knockbackY = ((short)((this.y - player.y) * 20));
    while ((this.knockbackX > 4) || (this.knockbackY > 4) || (this.knockbackX < -4) || (this.knockbackY < -4))
    {
      this.knockbackX = (this.knockbackX >> 1);
      this.knockbackY = (this.knockbackY >> 1);
    }
  }

  public void setDirty(boolean dirty)
  {
    this.dirty = true;
  }

  /**
   * Null is ignored; the two coordinates are stored on the effect's posX and posY as shorts.
   */
  public final void attachEffect(SkillEffect e, int playerY, int width)
  {
    if (e == null) return;

    e.posX = ((short)playerY);
    e.posY = ((short)width);
    this.popups.add(e);
  }

  public final void addEffectById(int spriteId, int playerY, int width) {
    SkillEffect e = new SkillEffect(spriteId);
    this.popups.add(e);
  }

  public final void addTimedEffect(int spriteId, int playerY, int width, long delayMs)
  {
    SkillEffect e = new SkillEffect(spriteId, playerY, width, delayMs);

    this.popups.add(e);
  }

  /**
   * An existing effect with a matching effectId only has its remainingTime refreshed, and the
   * other arguments are ignored; otherwise a new effect is built from the remaining settings and
   * its mode is set from duration.
   */
  public final void addOrUpdateEffect(int kind, int width, int height, long remainingMs, boolean loop, boolean reverse, boolean showHp, int yOffset, byte duration)
  {
    int count = this.popups.size();
    if (count > 0)
    {
      for (int i = 0; i < count; i++)
      {
        SkillEffect e = (SkillEffect)this.popups.get(i);
        if ((e != null) && (e.effectId == kind))
        {
          e.remainingTime = remainingMs;
          return;
        }
      }
    }

    SkillEffect e = new SkillEffect(kind, remainingMs, loop, reverse, showHp, yOffset);
    e.setMode(duration);
    this.popups.add(e);
  }

  public int getSlot()
  {
    return 0;
  }

  /**
   * bgEffects are drawn first, so popups land on top. When usesEffectOffsets() is true, each
   * popup's effectKey is looked up as a string in GameScreen.teamD, and the stored value must
   * parse as an int. Slot 1 shifts it by 55 - barY, slot 2 by 27 - barY/2, and higher slots a
   * further slot pixels up; missing, 0 or negative slots add nothing. E.g. getBarY() 40 and slot 3
   * give 27 - 20 - 3 = 4.
   */
  public final void drawEffects(ScaledGraphics g, int offsetY)
  {
    int count = this.bgEffects.size();
    for (int i = 0; i < count; i++)
    {
      SkillEffect e = (SkillEffect)this.bgEffects.get(i);
      if (e != null)
        e.draw(g);
    }
    count = this.popups.size();
    for (int i = 0; i < count; i++)
    {
      SkillEffect e = (SkillEffect)this.popups.get(i);
      if (e != null)
      {
        int level = 0;
        if (usesEffectOffsets())
        {
          String levelStr = (String)GameScreen.teamD.get(new StringBuffer(String.valueOf(e.effectKey)).toString());
          if (levelStr != null)
          {
            int slot = Integer.parseInt(levelStr);
            if (slot == 1)
              level = 55 - getBarY();
            else if (slot == 2)
              level = 27 - getBarY() / 2;
            else if (slot > 0)
              level = 27 - getBarY() / 2 - slot;
          }
        }
        e.drawAt(g, this.x, this.y + offsetY + level);
      }
    }
  }

  /**
   * Same order and slot offsets as drawEffects, drawing through drawOffset and drawFrontAt.
   */
  public final void drawEffectsFront(ScaledGraphics g, int offsetY)
  {
    int count = this.bgEffects.size();
    for (int i = 0; i < count; i++)
    {
      SkillEffect e = (SkillEffect)this.bgEffects.get(i);
      if (e != null)
        e.drawOffset(g, offsetY);
    }
    count = this.popups.size();
    for (int i = 0; i < count; i++)
    {
      SkillEffect e = (SkillEffect)this.popups.get(i);
      if (e != null)
      {
        int level = 0;
        if (usesEffectOffsets())
        {
          String levelStr = (String)GameScreen.teamD.get(new StringBuffer(String.valueOf(e.effectKey)).toString());
          if (levelStr != null)
          {
            int slot = Integer.parseInt(levelStr);
            if (slot == 1)
              level = 55 - getBarY();
            else if (slot == 2)
              level = 27 - getBarY() / 2;
            else if (slot > 0)
              level = 27 - getBarY() / 2 - slot;
          }
        }
        e.drawFrontAt(g, this.x, this.y + offsetY + level);
      }
    }
  }

  /**
   * Advances bgEffects, then popups, removing an effect from its list as soon as it reports done
   * after advancing.
   */
  public final void updateEffects()
  {
    for (int i = 0; i < this.bgEffects.size(); i++)
    {
      SkillEffect e = (SkillEffect)this.bgEffects.get(i);
      if (e != null)
      {
        e.advance();
        if (e.done)
          this.bgEffects.remove(e);
      }
    }
    for (int i = 0; i < this.popups.size(); i++)
    {
      SkillEffect e = (SkillEffect)this.popups.get(i);
      if (e != null)
      {
        e.advance();
        if (e.done)
          this.popups.remove(e);
      }
    }
  }

  public final void setFacing(byte facing)
  {
    this.facing = facing;
  }

  /**
   * Finds the object with this id through GameMain.FloatingText.findObject and links the given
   * object to it. For kind 1 the phase also returns to 0, and FloatingText.selectedObject is
   * cleared if it equals that object. Kinds other than 0 and 1 are left alone.
   */
  public static void refreshTarget(GameObject g, int id)
  {
    GameObject o = GameMain.FloatingText.findObject((short)id, 0);

    if (g.kind == 1)
    {
      g.linkTo(o);
      g.setPhase(0);
      if ((GameMain.FloatingText.selectedObject != null) && (g.equals(GameMain.FloatingText.selectedObject)))
        GameMain.FloatingText.selectedObject = null;
    }
    else if (g.kind == 0)
    {
      g.linkTo(o);
    }
  }

  public boolean isSelectable()
  {
    return this.selectable;
  }

  public final void setState(byte state)
  {
    this.castingSkill = state;
  }

  public final byte getState2()
  {
    return this.castingSkill;
  }

  /**
   * Only popups are scanned: an effect with blocksAction set makes this false, and an empty list
   * gives true. hasNoPendingEffects and hasNoVisibleEffects below do the same with pending and
   * visible.
   */
  public boolean isEffectsIdle()
  {
    int count = this.popups.size();
    for (int i = 0; i < count; i++)
    {
      SkillEffect e = (SkillEffect)this.popups.get(i);
      if ((e != null) && (e.blocksAction))
        return false;
    }
    return true;
  }

  public final boolean hasNoPendingEffects()
  {
    int count = this.popups.size();
    for (int i = 0; i < count; i++)
    {
      SkillEffect e = (SkillEffect)this.popups.get(i);
      if ((e != null) && (e.pending))
        return false;
    }
    return true;
  }

  public final boolean hasNoVisibleEffects()
  {
    int count = this.popups.size();
    for (int i = 0; i < count; i++)
    {
      SkillEffect e = (SkillEffect)this.popups.get(i);
      if ((e != null) && (e.visible))
        return false;
    }
    return true;
  }

  public final void clearEffects()
  {
    this.popups.clear();
    this.bgEffects.clear();
  }

  public int getOwnerId()
  {
    return 0;
  }

  public final boolean isPaused()
  {
    return this.pausedState;
  }

  public final void setCastTotal(int total)
  {
    this.castTotal = total;
  }

  public final void setPendingCast(int pending)
  {
    this.pendingCast = pending;
  }

  public final int getCooldown()
  {
    return this.cooldown;
  }

  public int getRank()
  {
    return 0;
  }
}
