/*
 * Holds a field creature's per-frame state and draws its health bar, popup panel and skill
 * effects. update() drives each tick in a fixed order: it moves and expires the popup animation,
 * runs the bounce arc started by startBounce(), refreshes onGround and hitFlash from Collision,
 * then advances both effect lists. The drawing methods read the same fields: drawBar() scales
 * barValue against barMax, and the renderEffects variants draw the back list first, then the front
 * list with an optional label offset taken from GameState.skillLabels.
 */
package game4;

import game4.code.main.GameMain;

/**A creature that lives on a field map*/
public class Creature extends GameObject {
public short depth;
public long startTime;
public short frameIndex;
/**Bounce height (>0 if in the air)*/
public short height;
/**Vertical speed*/
private short verticalSpeed;
private short bounceHeight;
public int maxHp;
/**Amount of X to determine current knockback*/
public int knockX;
/**Amount of Y to determine current knockback*/
public int knockY;
public int frameCount;
public int level;
public int hitFlash;
public short targetId;
/**True if the creature is dead*/
public boolean dead;
public byte kind;
public short weaponId;
/**Text drawn above the health bar*/
public String label;
public short iconId;
public short barX, barY,
 barOffset, barWidth, labelX, labelY, yOffset;
public short slot;
public byte tier;
public byte stance;
/**Which way the object is facing*/
public short facing;
/**True while the bounce animation runs*/
private boolean bouncing;
public boolean hidden;
public int barValue;
public int counter;
public int barMax;
public int extra;
public boolean solid;
public byte phase;
public byte mode;
/**Set while the current position is blocked*/
public boolean onGround;
/**Background effects*/
private ObjectList backEffects;
/**Foreground effects*/
private ObjectList frontEffects;
public boolean locked;
private int gravity, bounceLimit;

/**
 * Defaults mark target, weapon, tier and phase as unset with -1, start maxHp at 1000 and make the
 * creature solid; both effect lists are created here so the effect methods can use them without
 * null checks.
 */
public Creature()
{
	frameIndex = 0;
	height = 0;
	maxHp = 1000;
	dead = false;
	targetId = -1;
	weaponId = -1;
	label = "";
	tier = -1;
	solid = true;
	phase = -1;
	backEffects = new ObjectList();
	frontEffects = new ObjectList();
}

/** Overridden to move the popup, bounce and update the effects */
public void update()
{
	// The popup tracks the creature, raised by barOffset, and is dropped as soon as its timer
	// reports done.
	if (animation != null) {
		animation.setPosition(posX, posY - barOffset);
		if (animation.tickTimer()) {
			animation = null;
		}
	}
	// Trace from startBounce(): height 0→10 (speed 15), then 25, clamped to the limit 10 with
	// speed -5 and gravity -3; then 5 (speed -8), then -3, which ends the bounce at height 0 after
	// four ticks.
	if (bouncing) {
		height += verticalSpeed;
		verticalSpeed += gravity;
		if (height > bounceLimit) {
			height = (short) bounceLimit;
			verticalSpeed = (short) (-bounceHeight);
			gravity = (short) (-1 * (bounceHeight - 2));
		}
		if (height <= 0) {
			height = 0;
			bouncing = false;
		}
	}
	// Recomputed every tick, so onGround and hitFlash (6 while blocked, 0 otherwise) always
	// reflect only the current position.
	if (Collision.isBlocked(posX, posY)) {
		onGround = true;
		hitFlash = 6;
	} else {
		onGround = false;
		hitFlash = 0;
	}
	updateEffects();
}

/** Draws the popup (if any)*/
public final void drawTargetPanel(final ScaledGraphics g)
{
	// The panel is built from 8x8 corner tiles of Popup.icon, white strips for edges and body, and
	// one-pixel dark borders; it spans animation.height across and animation.width down, 4 pixels
	// above the popup's own top.
	if (animation != null) {
		int sx = animation.x - animation.height / 2;
		int sy = animation.y - animation.width;
		sy -= 4;
		int dark = 0xff000000;
		int white = 0xffffffff;
		int w = animation.width,
		 h = animation.height;
		g.drawRegion(Popup.icon, 0, 0, 8, 8, 0, sx, sy, 0);
		g.drawRegion(Popup.icon, 0, 8, 8, 8, 0, sx + h - 8, sy, 0);
		g.drawRegion(Popup.icon, 0, 24, 8, 8, 0, sx, sy + w - 8, 0);
		g.drawRegion(Popup.icon, 0, 16, 8, 8, 0, sx + h - 8, sy + w - 8, 0);
		g.setColor(white);
		g.fillRect(sx + 8, sy, h - 16, 8); // t
		g.fillRect(sx + 8, sy + w - 8, h - 16, 7); // b
		g.fillRect(sx, sy + 8, h, w - 16); // inner
		g.setColor(dark);
		g.fillRect(sx + 8, sy, h - 16, 1); // dark t
		g.fillRect(sx + 8, sy + w - 1, h - 16, 1); // d b
		g.fillRect(sx, sy + 8, 1, w - 16); // d l
		g.fillRect(sx + h - 1, sy + 8, 1, w - 16); // d r
		// Text lines start 2 pixels below the popup top and step down 14 pixels each, centred on
		// animation.x.
		int y = animation.y - animation.width;
		for (int i = 0; i < animation.lines.length; i++) {
			TextRenderer.defaultRenderer.draw(g, animation.lines[i], animation.x, y + 2, 0x02, false);
			y += 14;
		}
	}
}

/**
 * Drops the popup at once instead of waiting for its timer.
 */
public final void clearTarget()
{
	animation = null;
}

/** Draws the object */
public void draw(final ScaledGraphics g)
{
	drawBar(g);
}

/** Draws the object health bar */
public final void drawBar(final ScaledGraphics g)
{
	// Positive only while startTime lies ahead of Clock.currentTime().
	long remaining = startTime - Clock.currentTime();
	// The bar is drawn only while startTime is still ahead of the clock, so setting startTime
	// later keeps it visible until then.
	if (remaining > 0) {
		// Bar length is barWidth minus half of it, so odd widths round up: a barWidth of 31 gives
		// 31 - 15 = 16.
		int myBarX = barWidth;
		myBarX -= myBarX / 2;
		g.setColor(0x00000000);
		int delta = 0;
		// Facing shifts the bar sideways: 3 moves it 5 pixels left, 1 moves it 2 right, 0 and 2
		// move it 3 right; other values leave it centred.
		if (facing == 3) {
			delta = -5;
		}
		if (facing == 1) {
			delta = 2;
		}
		if (facing == 2) {
			delta = 3;
		}
		if (facing == 0) {
			delta = 3;
		}
		int left1 = this.posX - myBarX / 2 + delta;
		// getHeight() returns barOffset, so the background strip sits barOffset above posY, plus
		// 10.
		int top1 = posY - this.getHeight() + 10;
		g.fillRect(left1, top1 - yOffset, myBarX, 3);
		int dx = 0;;
		long param = 0;
		// Done in long so myBarX * barValue cannot overflow int before dividing; barMax must be
		// non-zero. Example: length 16, barValue 500, barMax 1000 gives 8.
		param = (long) myBarX * barValue;
		param /= barMax;
		dx = (int) param;
		// Clamped to 1..myBarX so an empty value still yields a length of 1 and an overfull one
		// stops at full length.
		if (dx <= 0) {
			dx = 1;
		}
		else {
			if (dx > myBarX) {
				dx = myBarX;
			}
		}
		// Colour depends on the player's icon, this creature's icon and its type, as chosen by
		// GameState.
		int colour = GameState.selectBarColor(GameState.player.iconId, iconId, type);
		g.setColor(colour);
		int left = this.posX - myBarX / 2 + 1 + delta,
		top = posY - this.barOffset + 10, height = 1;
		top += height;
		g.fillRect(left, top - yOffset, dx - 2, 1);
		// The label is centred on posX, 15 pixels above the bar's reference line, and shares the
		// same yOffset shift.
		Font.defaultFont.drawString(g, this.label,
		 this.posX, posY + 10 - (this.barOffset + 15) - yOffset, 0x3, false);
	}
}

public final int getPosX()
{
	return this.posX;
}

public final int getBaseLevel()
{
	return 0;
}

public int getFacing()
{
	return facing;
}

public final int getMaxHp()
{
	return maxHp;
}

/**
 * Height and width report barOffset and barWidth, which drawBar and the label offsets in
 * renderEffects both depend on.
 */
public int getHeight()
{
	return barOffset;
}

public int getWidth()
{
	return barWidth;
}

public void markDead()
{
	dead = true;
}

public int getStance()
{
	return stance;
}

public final int getBarValue()
{
	return barValue;
}

public final int getBarMax()
{
	return barMax;
}

public final int getIcon()
{
	return iconId;
}

public void setBarValue(int barDrop)
{
	this.barValue = barDrop;
}

public final void setYOffset(int newOffset)
{
	yOffset = (short) newOffset;
}

public final int getYOffset()
{
	return yOffset;
}

/**
 * height is reset so a bounce started mid-air restarts from the ground; update() then runs the arc
 * until height returns to 0.
 */
public void startBounce()
{
	bouncing = true;
	height = 0;
	verticalSpeed = 10;
	gravity = 5;
	bounceLimit = 10;
	bounceHeight = 5;
}

public void setKnockback(final GameObject aggressor)
{
	if (aggressor == null) {
		return;
	}
	// The offset from the aggressor is scaled by 20, then both axes are halved together until each
	// fits in -4..4, keeping the direction. Example: offset (3, -1) gives (60, -20), then (30,
	// -10), (15, -5), (7, -3), (3, -2); shifts round negatives downward.
	knockX = (short) (20 * (this.posX - aggressor.posX));
	knockY = (short) (20 * (this.posY - aggressor.posY));
	while (knockX > 4 || knockY > 4 || knockX < -4 || knockY < -4) {
		knockX >>= 1;
		knockY >>= 1;
	}
}

public void hide(final boolean hide)
{
	hidden = true;
}

public final void addBackEffect(final SkillEffect effect, final int x, final int y)
{
	if (effect == null) {
		return;
	}
	effect.offsetX = (short) x;
	effect.offsetY = (short) y;
	frontEffects.add(effect);
}

public final void addEffect(final int index, final int startX, final int startY)
{
	SkillEffect effect = new SkillEffect(index);
	frontEffects.add(effect);
}

public final void addSpecialEffect(final int index, final int startX, final int startY, final long delay)
{
	SkillEffect effect = new SkillEffect(index, startX, startY, delay);
	frontEffects.add(effect);
}

public final void addOrUpdateEffect(final int index, final int startX, final int startY,
 final long delay, final boolean delayed, final boolean running, final boolean loop,
 final int number, final byte loopDelay)
{
	SkillEffect effect;
	// If a front effect with the same skillId exists, only its expireTime is replaced by delay and
	// nothing is added, so repeated calls refresh one effect rather than stacking copies.
	int total = frontEffects.size();
	if (total > 0) {
		for (int i = 0; i < total; i++) {
			effect = (SkillEffect) frontEffects.get(i);
			if (effect == null) {
				continue;
			}
			if (effect.skillId != index) {
				continue;
			}
			effect.expireTime = delay;
			return;
		}
	}
	effect = new SkillEffect(index, delay, delayed, running, loop, number);
	effect.setLoopDelay(loopDelay);
	frontEffects.add(effect);
}

public int getSubtype()
{
	return 0;
}

public final void renderEffects(final ScaledGraphics g, final int shadowWidth)
{
	// Back effects are drawn first so front effects appear over them.
	for (int k = 0; k < backEffects.size(); k++) {
		SkillEffect effect = (SkillEffect) backEffects.get(k);
		if (effect != null) {
			effect.drawAt(g);
		}
	}
	for (int k = 0; k < frontEffects.size(); k++) {
		SkillEffect effect = (SkillEffect) frontEffects.get(k);
		if (effect != null) {
			String labelStr = null;
			int labelOffset = 0;
			// The label entry is keyed by skillKey as a decimal string and must parse as an
			// integer. Code 1 gives 55 - barOffset, code 2 gives 27 - barOffset/2, any other
			// positive code also subtracts itself; with barOffset 40 and code 5 the offset is 27 -
			// 20 - 5 = 2. Zero or negative codes leave 0.
			if (showLabels() && (labelStr = (String) GameState.skillLabels.get(effect.skillKey + "")) != null) {
				int labelCode = Integer.parseInt(labelStr);
				if (labelCode == 1) {
					labelOffset = 55 - this.getHeight();
				} else if (labelCode == 2) {
					labelOffset = 27 - this.getHeight() / 2;
				} else if (labelCode > 0) {
					labelOffset = 27 - this.getHeight() / 2 - labelCode;
				}
			}
			effect.drawLayer(g, this.posX, this.posY + shadowWidth + labelOffset);
		}
	}
}

/**
 * Same layering and label offsets as renderEffects, but back effects are drawn through drawOffset
 * with the shadow width and front ones through drawOther.
 */
public final void renderEffectsAlt(final ScaledGraphics g, final int shadowWidth)
{
	for (int k = 0; k < backEffects.size(); k++) {
		SkillEffect effect = (SkillEffect) backEffects.get(k);
		if (effect != null) {
			effect.drawOffset(g, shadowWidth);
		}
	}
	for (int k = 0; k < frontEffects.size(); k++) {
		SkillEffect effect = (SkillEffect) frontEffects.get(k);
		if (effect != null) {
			String labelStr = null;
			int labelOffset = 0;
			if (showLabels() && (labelStr = (String) GameState.skillLabels.get(effect.skillKey + "")) != null) {
				int labelCode = Integer.parseInt(labelStr);
				if (labelCode == 1) {
					labelOffset = 55 - this.getHeight();
				} else if (labelCode == 2) {
					labelOffset = 27 - this.getHeight() / 2;
				} else if (labelCode > 0) {
					labelOffset = 27 - this.getHeight() / 2 - labelCode;
				}
			}
			effect.drawOther(g, this.posX, this.posY + shadowWidth + labelOffset);
		}
	}
}

public final void updateEffects()
{
	// Each effect is advanced one step and removed from its list as soon as it reports finished;
	// update() calls this at the end of every tick.
	for (int k = 0; k < backEffects.size(); k++) {
		SkillEffect effect = (SkillEffect) backEffects.get(k);
		if (effect != null) {
			effect.advance();
			if (effect.finished) {
				backEffects.remove(effect);
			}
		}
	}
	for (int k = 0; k < frontEffects.size(); k++) {
		SkillEffect effect = (SkillEffect) frontEffects.get(k);
		if (effect != null) {
			effect.advance();
			if (effect.finished) {
				frontEffects.remove(effect);
			}
		}
	}
}

/** Sets the facing direction */
public final void setFacing(final byte dir)
{
	this.facing = dir;
}

/**
 * The target is looked up by id and attached to the given object; type 1 also resets its state to
 * 0 and clears the game's selected item if that item is this object, type 0 only attaches, and
 * other types change nothing.
 */
public static void applyItem(GameObject player, int targetId)
{
	GameObject e = GameMain.gameState.findEntity((short) targetId, 0);
	if (player.type == 1) {
		player.attachItem(e);
		player.setState(0);
		if (GameMain.gameState.selectedItem != null && player.equals(GameMain.gameState.selectedItem)) {
			GameMain.gameState.selectedItem = null;
		}
	} else if (player.type == 0) {
		player.attachItem(e);
	}
}

public boolean isSolid()
{
	return solid;
}

public final void setPhase(final byte state)
{
	phase = state;
}

public final byte getPhase()
{
	return phase;
}

public boolean isIdle()
{
	SkillEffect effect;
	// Only the front list is scanned; the first effect with flagT set makes this false, and an
	// empty list counts as idle.
	for (int i = 0; i < frontEffects.size(); i++) {
		effect = (SkillEffect) frontEffects.get(i);
		if (effect == null) {
			continue;
		}
		if (effect.flagT == true) {
			return false;
		}
	}
	return true;
}

public final boolean noneUnderway()
{
	SkillEffect effect;
	// Same scan as isIdle, but on flagU.
	for (int i = 0; i < frontEffects.size(); i++) {
		effect = (SkillEffect) frontEffects.get(i);
		if (effect == null) {
			continue;
		}
		if (effect.flagU == true) {
			return false;
		}
	}
	return true;
}

public final boolean noneActive()
{
	SkillEffect effect;
	// Same scan as isIdle, but on flagV.
	for (int i = 0; i < frontEffects.size(); i++) {
		effect = (SkillEffect) frontEffects.get(i);
		if (effect == null) {
			continue;
		}
		if (effect.flagV == true) {
			return false;
		}
	}
	return true;
}

public final void clearEffects()
{
	frontEffects.clear();
	backEffects.clear();
}

public int getDefense()
{
	return 0;
}

public final boolean isLocked()
{
	return locked;
}

public final void setBarMax(final int max)
{
	this.barMax = max;
}

public final void setExtra(final int extra)
{
	this.extra = extra;
}

public final int getSlot()
{
	return slot;
}

public final int getSpeedBonus()
{
	return 0;
}
}
