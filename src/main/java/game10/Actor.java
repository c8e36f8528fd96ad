/*
 * Holds the per-frame state of an on-screen actor and drives its small animations. Each update
 * re-anchors and ticks the attached speech bubble, advances the bounce started by reset, refreshes
 * the touch flags from Settings, then advances both skill-effect lists and drops effects that
 * report dead. Drawing is split: render draws the timed health bar, renderOverlay the bubble, and
 * drawEffects and drawEffectsAbove each draw the back list before the front list. Effects enter
 * the front list through onEvent, spawnAt, onSpawnEvent and onFullUpdate, and isIdle, isReady2 and
 * isCalm inspect only that list.
 */
package game10;

import game10.code.main.GameMain;

// Base class for game actors with position, knockback, bounce animation,
// health bar, speech bubble and attached skill effects.
public class Actor extends GameObject
{
	public short maxHealth;
	/**
	 * Compared with Util.now(); the health bar is drawn only while this lies in the future.
	 */
	public long deadlineTick;
	public short shield = 0;
	public short bounceHeight = 0;
	private short bounceVelocity;
	private short bouncePower;
	public int maxValue = 1000;
	public int velocityX;
	public int velocityY;
	public int score;
	public int lives;
	/**
	 * Set to 6 on each update while Settings.isTouching reports this position, otherwise 0.
	 */
	public int hurtTimer;
	public short targetId = -1;
	public boolean dying = false;
	public byte category;
	public short spawnId = -1;
	public String label = "";
	public short spriteIndex;
	public short iconFrame;
	public short animFrame;
	public short height;
	public short width;
	public short frameDelay;
	public short offsetX;
	public short barOffset;
	public short altitude;
	public byte stateId = -1;
	public byte kindCode;
	public short facing;
	private boolean bouncing;
	public boolean frozen;
	public int currentProgress;
	public int spareValue;
	public int maxProgress;
	public int extraValue;
	public boolean visible = true;
	public byte priority = -1;
	public byte subKind;
	public boolean touchingTarget;
	private ObjectList effectsBack = new ObjectList();
	/**
	 * Front-layer effects; unlike effectsBack, this list is also scanned by isIdle, isReady2 and
	 * isCalm.
	 */
	private ObjectList effects = new ObjectList();
	public boolean locked;
	private int gravity;
	private int bounceMax;
	public void update() {
		// The bubble is placed at the actor's head (y minus height) before ticking and dropped
		// once tick reports it expired.
		if (owner != null) {
			owner.setPosition(x, y - height);
			boolean expired = owner.tick();
			if (expired) {
				owner = null;
			}
		}
		// Height grows by velocity and velocity by gravity; passing bounceMax pins the height and
		// flips the motion downward with gravity -(bouncePower - 2). With reset's values the
		// height runs 10, then 25 pinned to 10 (velocity -5, gravity -3), then 5, then -3 clamped
		// to 0, which ends the bounce.
		if (bouncing) {
			bounceHeight += bounceVelocity;
			bounceVelocity += gravity;
			if (bounceHeight > bounceMax) {
				bounceHeight = (short)bounceMax;
				bounceVelocity = (short)(-bouncePower);
				gravity = (short)(-1 * (bouncePower - 2));
			}
			if (bounceHeight <= 0) {
				bounceHeight = 0;
				bouncing = false;
			}
		}
		if (Settings.isTouching(x, y)) {
			touchingTarget = true;
			hurtTimer = 6;
		}else{
			touchingTarget = false;
			hurtTimer = 0;
		}
		updateEffects();
	}
	/**
	 * The bubble's height field gives the box width and its width field the box height; the box is
	 * centred on the bubble x with its bottom 4 pixels above the bubble y.
	 */
	public final void renderOverlay(ScaledGraphics g) {
		if (owner != null) {
			TextBubble bubble = owner;
			ScaledGraphics g2 = g;
			TextBubble b = bubble;
			int h = b.height;
			int w = b.width;
			int bx = b.x - h / 2;
			int by = b.y - w - 4;
			int bh = w;
			int bw = h;
			int oy = by;
			int ox = bx;
			// Draw 4 rounded corners (8x8 each)
			g2.drawRegion(TextBubble.icon, 0, 0, 8, 8, 0, ox, oy, 0); // top-left
			g2.drawRegion(TextBubble.icon, 0, 8, 8, 8, 0, ox + bw - 8, oy, 0); // top-right
			g2.drawRegion(TextBubble.icon, 0, 24, 8, 8, 0, ox, oy + bh - 8, 0); // bottom-left
			g2.drawRegion(TextBubble.icon, 0, 16, 8, 8, 0, ox + bw - 8, oy + bh - 8, 0); // bottom-right
			// Fill center white
			g2.setColor(-1);
			// Three strips fill the box while leaving the four corner cells untouched.
			g2.fillRect(ox + 8, oy, bw - 16, 8); // top center
			g2.fillRect(ox + 8, oy + bh - 8, bw - 16, 7); // bottom center
			g2.fillRect(ox, oy + 8, bw, bh - 16); // middle
			// Draw black 1px border edges
			g2.setColor(-16777216);
			g2.fillRect(ox + 8, oy, bw - 16, 1); // top edge
			g2.fillRect(ox + 8, oy + bh - 1, bw - 16, 1); // bottom edge
			g2.fillRect(ox, oy + 8, 1, bh - 16); // left edge
			g2.fillRect(ox + bw - 1, oy + 8, 1, bh - 16); // right edge
			// Draw text lines, 14px apart
			int ty = b.y - b.width;
			for (int i = 0; i < b.lines.length; i++)
			{
				Fonts.bubble.drawText(g2, b.lines[i], b.x, ty + 2, 2, false);
				ty += 14;
			}
			return;
		}
	}
	public final void onReset() {
		owner = null;
	}
	public void render(ScaledGraphics g) {
		drawHealthBar(g);
	}
	/**
	 * The bar is ceil(width / 2) wide (width 31 gives 16) and shifted by a per-facing offset: 3
	 * gives -5, 1 gives 2, 0 and 2 give 3, any other value 0.
	 */
	public final void drawHealthBar(ScaledGraphics g) {
		if (deadlineTick - Util.now() > 0L) {
			int hpWidth = width - width / 2;
			g.setColor(0);
			int hpx = 0;
			if (facing == 3) {
				hpx = -5;
			}
			if (facing == 1) {
				hpx = 2;
			}
			if (facing == 2) {
				hpx = 3;
			}
			if (facing == 0) {
				hpx = 3;
			}
			int hpx2 = x - hpWidth / 2 + hpx;
			int hpy = y - getHp() + 10;
			int hpw = hpWidth;
			g.fillRect(hpx2, hpy - (int)barOffset, hpw, 3);
			int fillw;
			int fillw2;
			fillw = 0;
			// Computed in long so the product can't overflow int, then clamped to 1..hpWidth;
			// maxProgress must be nonzero. Example: hpWidth 16, currentProgress 50, maxProgress
			// 200 gives 4, drawn as a 2-pixel line inset by 1.
			fillw = (int)((long)hpWidth * (long)currentProgress / (long)maxProgress);
			if (fillw <= 0) {
				fillw = 1;
			} else if (fillw > hpWidth) {
				fillw = hpWidth;
			}
			fillw2 = fillw;
			g.setColor(GameScreen.queueRectEvent((int)GameScreen.hero.spriteIndex, (int)spriteIndex, kind));
			int fx = x - hpWidth / 2 + 1 + hpx;
			int fy = y - height + 10 + 1;
			int fw = fillw2 - 2;
			g.fillRect(fx, fy - (int)barOffset, fw, 1);
			Font.labelFont.drawText(g, label, (int)x, (int)y + 10 - (int)(height + 15) - (int)barOffset, 3, false);
		}
	}
	public final int getX() {
		return x;
	}
	public final int getSpeed() {
		return 0;
	}
	public int getCount() {
		return facing;
	}
	public final int getIndex() {
		return maxValue;
	}
	/**
	 * drawHealthBar places the bar with getHp, so an override of it moves the bar.
	 */
	public int getHp() {
		return height;
	}
	public int getMaxHp() {
		return width;
	}
	public void onDeath() {
		dying = true;
	}
	public int getMode() {
		return kindCode;
	}
	public final int getTimer() {
		return currentProgress;
	}
	public final int getPhase() {
		return maxProgress;
	}
	public final int getTargetId() {
		return spriteIndex;
	}
	public void setFlag(int flag) {
		currentProgress = flag;
	}
	public final void setLevel(int level) {
		barOffset = (short)level;
	}
	public final int getScore() {
		return barOffset;
	}
	/**
	 * Starts a bounce that update runs until the height returns to 0.
	 */
	public void reset() {
		bouncing = true;
		bounceHeight = 0;
		bounceVelocity = 10;
		gravity = 5;
		bounceMax = 10;
		bouncePower = 5;
	}
	/**
	 * Knockback away from target: the position difference times 20, halved by arithmetic shifts
	 * until both parts lie in -4..4. Example: difference (3, -1) gives (60, -20), (30, -10), (15,
	 * -5), (7, -3), then (3, -2).
	 */
	public void onCollide(GameObject target) {
		if (target == null) {
			return;
		}
		velocityX = (short)((x - target.x) * 20);
		velocityY = (short)((y - target.y) * 20);
		while (velocityX > 4 || velocityY > 4 || velocityX < -4 || velocityY < -4) {
			velocityX >>= 1;
			velocityY >>= 1;
		}
	}
	public void setActive(boolean flag) {
		frozen = true;
	}
	public final void onEvent(SkillEffect effect, int x, int y) {
		if (effect == null)
		{
			return;
		}
		effect.x = (short)x;
		effect.y = (short)y;
		effects.add(effect);
	}
	public final void spawnAt(int effectId, int x, int y) {
		SkillEffect effect = new SkillEffect(effectId);
		effects.add(effect);
	}
	public final void onSpawnEvent(int type, int x, int y, long position) {
		SkillEffect effect = new SkillEffect(type, x, y, position);
		effects.add(effect);
	}
	/**
	 * The first front-list effect whose skillId matches index only gets its lifetime replaced, the
	 * other arguments unused; a new effect with priority as loop delay is made only when none
	 * matches, so repeated calls for one skill don't stack.
	 */
	public final void onFullUpdate(int index, int x, int y, long droplength, boolean animation, boolean act, boolean js, int pos, byte priority) {
		int count = effects.size();
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				SkillEffect effect = (SkillEffect)effects.get(i);
				if (effect != null && effect.skillId == index) {
					effect.lifetime = droplength;
					return;
				}
			}
		}
		SkillEffect effect = new SkillEffect(index, droplength, animation, act, js, pos);
		effect.setLoopDelay(priority);
		effects.add(effect);
	}
	public int getHitCount() {
		return 0;
	}
	/**
	 * Back-list effects draw at their own position; front-list effects draw at this actor's x and
	 * y plus the given y and a lift. The parameter y shadows the field, hence this.y.
	 */
	public final void drawEffects(ScaledGraphics g, int y) {
		for (int i = 0; i < effectsBack.size(); i++) {
			SkillEffect effect = (SkillEffect)effectsBack.get(i);
			if (effect != null) {
				effect.drawAtPosition(g);
			}
		}
		for (int i = 0; i < effects.size(); i++) {
			SkillEffect effect = (SkillEffect)effects.get(i);
			if (effect != null) {
				int ay = 0;
				String s;
				// Lift from a guildState entry keyed by the effect id as a decimal string: 1 gives
				// 55 - hp, 2 gives 27 - hp/2, other positive n gives 27 - hp/2 - n, zero or
				// negative gives 0; hp 40 and value 5 give 2. A non-numeric value makes parseInt
				// throw NumberFormatException.
				if (isDone() && (s = (String)GameScreen.guildState.lookup(effect.effectId+"")) != null) {
				int x1 = Integer.parseInt(s);
							if (x1 == 1) {
							ay = 55 - getHp();
							}else if (x1 == 2){ay = 27 - getHp()/2;}else if (x1 > 0){ ay = 27 - getHp()/2 - x1;}
							}
				effect.drawSimple(g, (int)x, (int)this.y + y + ay);
			}
		}
	}
	/**
	 * Second pass: back-list sub-frames, then front-list bodies with the same guildState lift.
	 */
	public final void drawEffectsAbove(ScaledGraphics g, int y) {
		for (int i = 0; i < effectsBack.size(); i++) {
			SkillEffect effect = (SkillEffect)effectsBack.get(i);
			if (effect != null) {
				effect.drawSubFrames(g, y);
			}
		}
		for (int i = 0; i < effects.size(); i++) {
			SkillEffect effect = (SkillEffect)effects.get(i);
			if (effect != null) {
				int ay = 0;
				String s;
							if (isDone() && (s = (String)GameScreen.guildState.lookup(effect.effectId+"")) != null) {
							int x1 = Integer.parseInt(s);
							if (x1 == 1) {
							ay = 55 - getHp();
							}else if (x1 == 2){ ay = 27 - getHp()/2;}else if (x1 > 0){ ay = 27 - getHp()/2 - x1;}
							}
				effect.drawBody(g, (int)x, (int)this.y + y + ay);
			}
		}
	}
	public final void updateEffects() {
		for (int i = 0; i < effectsBack.size(); i++) {
			SkillEffect effect = (SkillEffect)effectsBack.get(i);
			if (effect != null) {
				effect.updateAnimation();
				if (effect.dead) {
					effectsBack.remove(effect);
				}
			}
		}
		for (int i = 0; i < effects.size(); i++) {
			SkillEffect effect = (SkillEffect)effects.get(i);
			if (effect != null) {
				effect.updateAnimation();
				if (effect.dead) {
					effects.remove(effect);
				}
			}
		}
	}
	public final void setKindValue(byte value) {
		facing = value;
	}
	/**
	 * kind 1 is hit, set to opacity 0 and cleared as the screen target if it was one; kind 0 is
	 * only hit; other kinds are untouched.
	 */
	public static void useItem(GameObject obj, int itemIndex) {
		GameObject item = GameMain.screen.findItemByKey((short)itemIndex, 0);
		if (obj.kind == 1) {
			obj.onAttacked(item);
			obj.setOpacity(0);
			if (GameMain.screen.target != null && obj.equals(GameMain.screen.target)) {
				GameMain.screen.target = null;
			}
		} else if (obj.kind == 0) {
			obj.onAttacked(item);
		}
	}
	public boolean isReady() {
		return visible;
	}
	public final void setMode(byte mode) {
		priority = mode;
	}
	public final byte getAnim() {
		return priority;
	}
	/**
	 * isIdle, isReady2 and isCalm return false on the first paused, hidden or locked front effect
	 * respectively, and true for an empty list.
	 */
	public boolean isIdle() {
		for (int i = 0; i < effects.size(); i++) {
			SkillEffect effect = (SkillEffect)effects.get(i);
			if (effect != null && effect.paused) {
				return false;
			}
		}
		return true;
	}
	public final boolean isReady2() {
		for (int i = 0; i < effects.size(); i++) {
			SkillEffect effect = (SkillEffect)effects.get(i);
			if (effect != null && effect.hidden) {
				return false;
			}
		}
		return true;
	}
	public final boolean isCalm() {
		for (int i = 0; i < effects.size(); i++) {
			SkillEffect effect = (SkillEffect)effects.get(i);
			if (effect != null && effect.locked) {
				return false;
			}
		}
		return true;
	}
	public final void clearEffects() {
		effects.clear();
		effectsBack.clear();
	}
	public int getAngle() {
		return 0;
	}
	public final boolean isFlipped() {
		return locked;
	}
	public final void setScore(int score) {
		maxProgress = score;
	}
	public final void setCount(int count) {
		extraValue = count;
	}
	public final int getWeight() {
		return altitude;
	}
	public int getStat() {
		return 0;
	}
}
