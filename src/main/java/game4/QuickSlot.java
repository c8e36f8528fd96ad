/*
 * Models one quick-bar slot that is empty (state -1), bound to a skill (1) or bound to an item
 * (2). setSkill and setItem fill in the icon, cooldown and item data, startCooldown and
 * startGlobalCooldown turn durations into absolute millisecond deadlines, isReady and hasStock
 * test those deadlines, and draw paints the icon, a busy overlay and the remaining seconds. The
 * item stock is refreshed only inside draw, so hasStock reflects the last drawn frame.
 */
package game4;

import javax.microedition.lcdui.Image;

import d.code.main.GameMain;

public final class QuickSlot {

	public byte state = -1;
	public byte group;
	public short itemId;
	/**Current cooldown for slot
	 */
	public int cooldown;
	public short amount;
	private static Image delaySkillIcon = null;
	public byte skillSlot = -1; //skill id
	private boolean autoUse = false;
	/**
	 * Copied from the matching avatar's count each time draw runs; stays 0 until then.
	 */
	private int stock;
	private byte slotIndex;
	/**
	 * Absolute end times in milliseconds; zero until started, so a new slot counts as ready.
	 */
	private long skillEndTime;
	private long globalCooldownEnd;

	static {
		Static.regClass(45);
		cinitclone();
	}

	public static void cinitclone() {
		delaySkillIcon = null;
	}

	/**
	 * Must run before draw shows the overlay for a skill slot; clears drops the image so the next
	 * call reloads it.
	 */
	public static void loadIcon() {
		if (delaySkillIcon == null)
			delaySkillIcon = GameMain.loadImage("/interface/delayskill.png");
	}

	public QuickSlot(int i) {
		state = -1;
		slotIndex = (byte) i;
	}

	public final void setSkill(int skill, boolean autooff) {

		// With no skill level, the message is shown and the slot keeps its previous binding.
		if (Constants.skillLevels[skill] <= 0) {
			GameMain.showMessage(Strings.noSkill);
			return;
		}

		state = 1;
		skillSlot = (byte) skill;
		autoUse = autooff;

		Recipe part = null;
		if ((part = (Recipe) GameScreen.recipes.get(skillSlot)) != null) {
			if (Constants.skillLevels != null) {
				itemId = (short) part.iconId;
				// Levels are 1-based, so level 3 reads recipe cooldown index 2; without a recipe
				// the old cooldown is kept.
				cooldown = part.getCooldown(Constants.skillLevels[skillSlot] - 1);
			}
		}

		// Example: a recipe cooldown of 600 is raised to 1000; skill 0 then gets 100 whatever the
		// recipe says.
		if (cooldown < 1000) {
			cooldown = 1000;
		}

		if (skillSlot == 0) {
			cooldown = 100;
		}
	}

	public final void setItem(short newId) {
		state = 2;
		itemId = newId; // item id
		Avatar temp;
		// Every avatar is scanned, so the last one with a matching icon wins; with no match,
		// amount and group keep their old values.
		for (int i = 0; i < Constants.avatars.size(); i++) {
			temp = (Avatar) Constants.avatars.get(i);
			if (temp != null) {
				if (temp.iconId == itemId) {
					amount = temp.amount;

					group = temp.facing;
				}
			}
		}
		cooldown = 2000;
	}

	public final void reset() {
		// Leaves skillSlot, autoUse and both deadlines untouched.
		amount = -1;
		cooldown = -1;
		group = -1;
		state = -1;
		itemId = -1;
	}

	public final void draw(ScaledGraphics g, int x, int y, int offsetY) {
after: try {
		if (state == -1)
			return;

		if (state == 1) { //skill

			ImageSlot icon = ImageCache
					.getImage((short) (itemId + Rand.iconOffset));

			if ((icon != null) && (icon.image != null)) {
				if (GameMain.wideLayout) {
					g.drawImage(icon.image, x, y, 0);
				} else {
					g.drawImage(icon.image, x, y, 3);
				}
			} else {
				if (GameMain.wideLayout) {
					// The fallback picks frame animTick % 12 of a vertical strip, so it cycles
					// through 12 frames.
					g.drawRegion(
							GameScreen.healImage,
							0,
							GameMain.animTick % 12 * AssetLoader.iconSize,
							AssetLoader.iconY,
							AssetLoader.iconSize,
							0, x + 3, y + 4, 0);
				} else {
					g.drawRegion(
							GameScreen.healImage,
							0,
							GameMain.animTick % 12 * AssetLoader.iconSize,
							AssetLoader.iconY,
							AssetLoader.iconSize,
							0, x, y + 1, 3);
				}
			}
		} else if (state == 2) //item
		{
			Avatar currentItem = null;
			for (int i = 0; i < Constants.avatars.size(); i++) {
				currentItem = (Avatar) Constants.avatars.get(i);
				if (currentItem != null) {
					if (currentItem.iconId == itemId) {
						ImageSlot icon = ImageCache
								.getImage((short) (currentItem.iconId + Rand.labelOffset));
						// Stock is reset and reread here, which is what hasStock later relies on.
						stock = 0;
						if (currentItem != null)
							stock = currentItem.count;

						if (GameMain.wideLayout) {
							TextRenderer.stockText.drawString(g, new StringBuffer()
									.append(stock).toString(), x + 10, y + 20
									- 1, 2, false);

							if ((icon != null) && (icon.image != null)) {
								g.drawImage(icon.image, x + 5, y + 3, 0);
							} else {
								g.drawRegion(
										GameScreen.healImage,
										0,
										GameMain.animTick % 12 * AssetLoader.iconSize,
										AssetLoader.iconY,
										AssetLoader.iconSize, 0, x, y, 0);
							}
						} else {
							if ((icon != null) && (icon.image != null)) {
								if (!icon.loaded) {
									g.drawImage(icon.image, x + 5 - 12, y + 3
											- 10, 0);
								} else {
									g.drawRegion(
											GameScreen.healImage,
											0,
											GameMain.animTick % 12 * AssetLoader.iconSize,
											AssetLoader.iconY,
											AssetLoader.iconSize, 0, x - 12,
											y - 10, 0);
								}
							}
						}
					}
				}
			}
		}

		// The overlay appears on skill slots while the player reports some activity.
		if ((!GameScreen.player.noneActive()) && (state == 1)) {
			if (GameMain.wideLayout) {
				g.drawRegion(delaySkillIcon, 0, 0, 28,
						28, 0, x, y,
						0);
			} else {
				g.drawRegion(delaySkillIcon, 0, 0, 28,
						28, 0, x, y,
						3);
			}
		}

		// Once the slot's own deadline has passed, the labeled break skips the countdown text.
		if ((skillEndTime - GameUtil.currentTime()) <= 0)
			break after;

		if (GameMain.wideLayout) {
			int offX = 0;
			int offY = 0;
			// Slots 0 and 4 get their own text nudges in the wide layout.
			if (slotIndex == 0) {
				offX = 3;
				offY = -11;
			}

			if (slotIndex == 4) {
				offX = 2;
				offY = -3;
			}

			TextRenderer.cooldownText.drawString(g, getCooldownText(),
					x - 20 + offX
					+ 7, y + offY + offsetY, 2, false);
		} else {
			TextRenderer.cooldownText.drawString(g, getCooldownText(), x, y, 2, false);
		}
} catch (Exception e)
{
     new StringBuffer().append("ERROR QUICKSLOT ").append(e.toString()).toString();
}
	}

	public final boolean isAutoUse() {
		return autoUse;
	}

	public final byte getSkillSlot() {
		return skillSlot;
	}

	public final short getAmount() {
		return amount;
	}

	public final boolean isAutoUseOn() {
		return autoUse;
	}

	public final void startGlobalCooldown(int globalCooldown) {
		globalCooldownEnd = globalCooldown + GameUtil.currentTime();
	}

	public final void startCooldown(int extraTime) {
		// Example: cooldown 1000 with extra 500 at time T gives a deadline of T + 1500.
		skillEndTime = cooldown + (extraTime + GameUtil.currentTime());
	}

	public final boolean isReady() {
		// Only skill slots qualify, and both the slot and global deadlines must have passed.
		if (((skillEndTime - GameUtil.currentTime()) <= 0)
				&& ((globalCooldownEnd - GameUtil.currentTime()) <= 0)
				&& (state == 1))
			return true;

		return false;
	}

	public final boolean hasStock() {
		// Items share skillEndTime, so an item is usable once its cooldown ends and the last draw
		// saw stock.
		if (((skillEndTime - GameUtil.currentTime()) <= 0) && (state == 2)
				&& (stock > 0))
			return true;

		return false;
	}

	private String getCooldownText() {
		// Example: 3450 ms left shows "3"; 450 ms gives 0 s, then 450 % 1000 / 100 = 4 tenths,
		// shown as "4"; 80 ms or any time past the deadline shows "".
		long cooldownsec = (skillEndTime - GameUtil.currentTime()) / 1000L;
		long delta = 0L;
		if (cooldownsec == 0L) {
			delta = (skillEndTime - GameUtil.currentTime()) % 1000L;
			delta /= 100L;
			if (delta > 0L)
				return new StringBuffer().append(delta).toString();
		} else if (cooldownsec > 0L) {
			return new StringBuffer().append(cooldownsec).toString();
		}
		return "";
	}

	public static void clears() {
		delaySkillIcon = null;
	}
}
