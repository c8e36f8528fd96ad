/*
 * Holds one quick-access slot that shows either a skill (state 1) or an entry matched in
 * Actor2.actors by itemId (state 2), with -1 meaning empty. useSkill or assignSkill fill the slot
 * and set its cooldown. startCooldown and lock set two timestamps, and isReady requires both to
 * have passed. draw renders the icon, a placeholder animation while the icon image is missing, the
 * matched actor's stackCount and the remaining cooldown. The delay overlay is a static image
 * loaded lazily by loadIcon and set back to null by clears and the static initializer.
 */
package game9;

import javax.microedition.lcdui.Image;

import game9.code.main.GameMain;

public final class QuickSlot {
	private boolean active = false;
	private static Image icon = null;
	public short code;
	/**
	 * Milliseconds added to the current time by startCooldown.
	 */
	public int cooldown;
	public short itemId;
	public byte rank;
	public byte skillId = -1;
	public byte state = -1;

	/**
	 * stackCount of the matched actor, refreshed only while draw runs in state 2; hasCharges reads
	 * it.
	 */
	private int extra1;

	/**
	 * Absolute times from Resources.now(). Both start at 0, which is already in the past, so a new
	 * slot is not blocked.
	 */
	private long readyAt, lockUntil;

	/**
	 * Slot index; in compact mode draw uses it to nudge the countdown for slots 0 and 4.
	 */
	private byte position;

	static {
		// Registers with Static, then sets the shared icon to null.
		Static.regClass(45);
		cinitclone();
	}

	public QuickSlot(int pos) {
		this.skillId = -1;
		this.state = -1;
		this.position = (byte) pos;
	}

	public final void assignSkill(short skillCode) {
		this.state = 2;
		this.code = skillCode;
		// Scans every actor; if several share the code, the last match wins. With no match, itemId
		// and rank keep their previous values.
		for (int i = 0; i < Actor2.actors.size(); i++) {
			Monster2 act = (Monster2) Actor2.actors.get(i);
			if (act != null && act.itemId == this.code) {
				this.itemId = act.flags;
				this.rank = act.direction;
			}
		}
		// Fixed two-second cooldown for this state.
		this.cooldown = 2000;
	}

	public final void lock(int _cooldown) {
		this.lockUntil = Resources.now() + _cooldown;
	}

	public final void useSkill(int idx, boolean _active) {
		// Only a skill whose level is above zero can be placed; otherwise a message is shown and
		// the slot is left unchanged.
		if (Actor2.levels[idx] > 0) {
			this.state = 1;
			this.skillId = (byte) idx;
			this.active = _active;
			UnitData skill;
			if (((skill = (UnitData) GameScreen.dialogueLines.get(this.skillId)) != null) && Actor2.levels != null) {
				this.code = (short) skill.width;
				// Delay for the skill's current level minus one, e.g. level 3 passes 2. If the
				// lookup returns null, the previous cooldown is kept.
				this.cooldown = skill.getDelay(Actor2.levels[this.skillId] - 1);
			}

			// Floor of one second, so 600 becomes 1000. Skill 0 then gets 100 regardless, because
			// that check comes after.
			if (this.cooldown < 1000) {
				this.cooldown = 1000;
			}

			if (this.skillId == 0) {
				this.cooldown = 100;
			}

		} else {
			GameMain.showMessage(Strings.message);
		}
	}

	public final void startCooldown(int i) {
		// i adds extra milliseconds on top of cooldown.
		this.readyAt = Resources.now() + this.cooldown + i;
	}

	/**
	 * Empties the slot; skillId, active and both timestamps keep their values.
	 */
	public final void clear() {
		this.itemId = -1;
		this.cooldown = -1;
		this.rank = -1;
		this.state = -1;
		this.code = -1;
	}

	public final void draw(Graphics2 g, int x, int y, int yAdjust) {
		try {

			if (this.state == -1)
				return;
			CachedImage image;
			if (this.state == 1) {

				// Skill icons are looked up at code + MathUtil.iconOffset, item icons at itemId +
				// MathUtil.iconOffsetB.
				if ((image = EffectManager.findImage((short) (this.code + MathUtil.iconOffset))) != null
						&& image.image != null) {
					if (GameMain.compact)
						g.drawImage(image.image, x, y, 0);
					else
						g.drawImage(image.image, x, y, 3);
				} else {
					// animated placeholder while the icon is not available
					if (GameMain.compact) {

						// The source offset steps by iconWidth each frame, cycling through 12
						// frames of GameScreen.iconBoots as animTick advances.
						g.drawRegion(GameScreen.iconBoots, 0, (GameMain.animTick % 12) * Assets2.iconWidth,
								Assets2.iconHeight, Assets2.iconWidth, 0, x + 3, y + 4, 0);
					} else {
						g.drawRegion(GameScreen.iconBoots, 0, (GameMain.animTick % 12) * Assets2.iconWidth,
								Assets2.iconHeight, Assets2.iconWidth, 0, x, y + 1, 3);
					}

				}
			} else if (this.state == 2) {
				Monster2 monster;
				for (int i = 0; i < Actor2.actors.size(); i++) {
					// Every actor whose itemId equals code is drawn, all at the same position.
					if ((monster = (Monster2) Actor2.actors.get(i)) != null && monster.itemId == this.code) {

						image = EffectManager.findImage((short) (monster.itemId + MathUtil.iconOffsetB));
						this.extra1 = 0;
						if (monster != null)
							this.extra1 = monster.stackCount;

						if (GameMain.compact) {

							TextRenderer.fontSmall.drawText(g, this.extra1 + "", x + 1 * 10, y + 20 - 1, 2, false);
							if (image != null && image.image != null) {
								g.drawImage(image.image, x + 5, y + 3, 0);
							} else {
								g.drawRegion(GameScreen.iconBoots, 0, (GameMain.animTick % 12) * Assets2.iconWidth,
										Assets2.iconHeight, Assets2.iconWidth, 0, x, y, 0);
							}
						} else {
							if (image != null && image.image != null) {
								// The image is drawn when loaded is false and the placeholder when
								// it is true.
								if (!image.loaded) {
									g.drawImage(image.image, x + 5 - 12, y + 3 - 10, 0);
								} else {
									g.drawRegion(GameScreen.iconBoots, 0, (GameMain.animTick % 12) * Assets2.iconWidth,
											Assets2.iconHeight, Assets2.iconWidth, 0, x - 12, y - 10, 0);
								}

							}
						}
					}
				}

			}

			// The delay overlay covers skill slots only while the player is not busy.
			if (!GameScreen.player.isBusy() && this.state == 1) {
				if (GameMain.compact)
					g.drawRegion(icon, 0, 0, 28, 28, 0, x, y, 0);
				else
					g.drawRegion(icon, 0, 0, 28, 28, 0, x, y, 3);
			}
			// Nothing more to draw once readyAt has passed.
			if ((this.readyAt - Resources.now()) <= 0) {
				return;
			} else {
				if (GameMain.compact) {

					int offsetX = 0;
					int offsetY = 0;
					// Compact-mode nudges for slots 0 and 4, e.g. slot 0 draws at x - 10, y - 11 +
					// yAdjust.
					if (this.position == 0) {
						offsetX = 3;
						offsetY = -11;
					}
					if (this.position == 4) {
						offsetY = -3; 
						offsetX = 2;
					}

					TextRenderer.fontLarge.drawText(g, cooldownText(), x - 20 + offsetX + 7, y + offsetY + yAdjust, 2,
							false);
				} else {

					TextRenderer.fontLarge.drawText(g, cooldownText(), x, y, 2, false);

				}
				return;
			} 
		} catch (Exception e) {
			new StringBuffer().append("ERROR QUICKSLOT ").append(e.toString()).toString();
		}
		return;

	}

	public final boolean isActive() {
		return this.active;
	}

	public final byte getSkillId() {
		return this.skillId;
	}

	public final short getItemId() {
		return this.itemId;
	}

	public final boolean isToggled() {
		return this.active;
	}

	public final boolean isReady() {
		// Requires both timestamps to have passed and a skill in the slot; state 2 is covered by
		// hasCharges.
		if (((this.readyAt - Resources.now()) <= 0) && ((this.lockUntil - Resources.now()) <= 0)
				&& this.state == 1) {

			return true;
		}
		return false;
	}

	// remaining whole seconds, or tenths of a second when under one second
	private String cooldownText() {

		long remaining = this.readyAt - Resources.now();
		// With 2350 ms left, seconds is 2 and the text is "2". With 650 ms left, seconds is 0 and
		// 650 % 1000 / 100 gives "6". Under 100 ms, or once the time has passed (negative values),
		// the text is empty.
		long seconds = remaining / 1000;
		long minu = 0;
		if (seconds == 0) {
			if ((minu = (((this.readyAt - Resources.now()) % 1000) / 100)) > 0)
				return new StringBuffer().append(minu).toString();
		} else if (seconds > 0) {
			return new StringBuffer().append(seconds).toString();
		}
		return "";
	}

	public final boolean hasCharges() {
		// extra1 is the count seen at the last draw, so this result depends on draw having run for
		// the slot.
		if (((this.readyAt - Resources.now()) <= 0) && (this.state == 2) && this.extra1 > 0)
			return true;
		return false;
	}

	public static void clears() {
		icon = null;
	}

	public static void cinitclone() {
		icon = null;
	}

	public static void loadIcon() {
		// Loads once; later calls keep the cached image until clears or cinitclone sets it back to
		// null.
		if (icon == null)
			icon = GameMain.loadImage("/interface/delayskill.png");
	}

}
