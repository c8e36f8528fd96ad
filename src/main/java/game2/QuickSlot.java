/*
 * A quick-access slot holds either an entry chosen by setItem (mode 1) or one chosen by setSkill
 * (mode 2), draws its icon and a countdown, and tracks when it can be used again. setItem or
 * setSkill fills the slot and sets delay. setCooldown then stamps endTime from delay, and isReady
 * or isSkillReady compare endTime and lockUntil with the clock. Only draw updates count from the
 * matching entry in Actor.items, so a mode-2 slot reports not ready until it has been drawn with a
 * positive stack.
 */
package game2;

import game2.code.main.GameMain;

import javax.microedition.lcdui.Image;

public final class QuickSlot
{
	/**
	 * Slot state: -1 empty, 1 set by setItem, 2 set by setSkill.
	 */
	public byte mode = -1;
	
	public byte itemIndex;
	
	public short skillValue;
	
	public int delay;
	
	/**
	 * Clock time in milliseconds when the cooldown ends; it starts at zero, so a new slot is not
	 * cooling down.
	 */
	private long endTime;
	/**
	 * Set from the constructor argument; only compact-mode drawing reads it, and there values 0
	 * and 4 shift the countdown text.
	 */
	private byte slotType;
	private static Image delayIcon;
	private boolean flagged = false;
	public byte subType;
	static 
	{
		Static.regClass(45);
		cinitclone();
	}
	
	public static void cinitclone()
	{
		delayIcon = null;
	}
	
	public static void loadIcon()
	{
		// Loads once; cinitclone and clears set delayIcon back to null, so the next call reloads
		// it.
		if (delayIcon == null)
			delayIcon = GameMain.loadImage("/interface/delayskill.png");
	}

	public QuickSlot(int i)
	{
		itemIndex = -1;
		mode = -1;
		slotType = (byte) i;
	}

	public final void setItem(int index, boolean flag)
	{
		// A skill level of zero or less refuses the entry and shows a message, leaving the slot
		// unchanged.
		if (Actor.skillLevels[index] > 0)
		{
			mode = 1;
			itemIndex = (byte) index;
			flagged = flag;
			ItemDef itemDef;
			// With no definition for the index, delay keeps whatever value it had before.
			if ((itemDef = (ItemDef) GameScreen2.monsterTypes.get(itemIndex)) != null)
				if (Actor.skillLevels != null)
				{
					skillId = (short) itemDef.width;
					delay = itemDef.getDelay(Actor.skillLevels[itemIndex] - 1);
				}
			// Delay is floored at 1000 ms, so a definition delay of 600 becomes 1000; index 0
			// always gets 100 ms.
			if (delay < 1000)
				delay = 1000;
			if (itemIndex == 0)
				delay = 100;
		} else
		{
			GameMain.showMessage(Strings.cannotUse);
		}
	}
	public short skillId;
	private int count;

	public final void setSkill(short id)
	{
		mode = 2;
		skillId = id;
		// If several entries match, the last one's value and facing win; if none match, skillValue
		// and subType keep their old values.
		for (int i = 0; i < Actor.items.size(); i++)
		{
			CharacterSprite go;
			if ((go = (CharacterSprite) Actor.items.get(i)) != null)
				if (go.iconBase == skillId)
				{
					skillValue = go.value;
					subType = go.facing;
				}
		}
		delay = 2000;
	}

	/**
	 * endTime, lockUntil, itemIndex and flagged are left untouched, so a running cooldown still
	 * counts down if the slot is filled again.
	 */
	public final void reset()
	{
		skillValue = -1;
		delay = -1;
		subType = -1;
		mode = -1;
		skillId = -1;
	}

	public final void draw(ScaledGraphics g, int x, int y, int i)
	{
		try
		{
			if (mode == -1)
				return;
			if (mode == 1)
			{
				ImageHolder image;
				// When the cached icon is missing, a placeholder cell is cut from a strip, cycling
				// through 12 cells as GameMain.frame advances.
				if ((image = (ImageHolder) ImageCache.get((short) (skillId + MathUtil.itemIconOffset))) != null && image.image != null)
				{
					if (GameMain.compact)
						g.drawImage(image.image, x, y, 0);
					else
						g.drawImage(image.image, x, y, 3);
				} else if (GameMain.compact)
					g.drawRegion(GameScreen2.imgTileU, 0, GameMain.frame % 12 * Assets.cellWidth, Assets.cellY, Assets.cellWidth, 0, x + 3, y + 4, 0);
				else
					g.drawRegion(GameScreen2.imgTileU, 0, GameMain.frame % 12 * Assets.cellWidth, Assets.cellY, Assets.cellWidth, 0, x, y + 1, 3);
			} else if (mode == 2)
			{
				for (int k = 0; k < Actor.items.size(); k++)
				{
					CharacterSprite go;
					if ((go = (CharacterSprite) Actor.items.get(k)) != null)
						if (go.iconBase == skillId)
						{
							ImageHolder image = (ImageHolder) ImageCache.get((short) (go.iconBase + MathUtil.skillIconOffset));
							// count is taken from the matching entry's stackCount, and
							// isSkillReady reads this value later.
							count = 0;
							if (go != null)
								count = go.stackCount;
							if (GameMain.compact)
							{
								TextRenderer2.numberFont.draw(g, new StringBuffer(String.valueOf(count)).toString(), x + 10, y + 20 - 1, 2, false);
								if (image != null && image.image != null)
									g.drawImage(image.image, x + 5, y + 3, 0);
								else
									g.drawRegion(GameScreen2.imgTileU, 0, GameMain.frame % 12 * Assets.cellWidth, Assets.cellY, Assets.cellWidth, 0, x, y, 0);
							} else if (image != null && image.image != null)
								if (!image.ready)
									g.drawImage(image.image, x + 5 - 12, y + 3 - 10, 0);
								else
									g.drawRegion(GameScreen2.imgTileU, 0, GameMain.frame % 12 * Assets.cellWidth, Assets.cellY, Assets.cellWidth, 0, x - 12, y - 10, 0);
						}
				}
			}
			// Overlay drawn on mode-1 slots while the player is silenced.
			if (!GameScreen2.player.isNotSilenced() && mode == 1)
				if (GameMain.compact)
					g.drawRegion(delayIcon, 0, 0, 28, 28, 0, x, y, 0);
				else
					g.drawRegion(delayIcon, 0, 0, 28, 28, 0, x, y, 3);

			if (endTime - GameUtil.now() <= 0L)
				return;
			if (GameMain.compact)
			{
				int j = 0;
				int l = 0;
				// For slot type 0 the text lands at x - 10, y - 11 + i; for type 4 at x - 11, y -
				// 3 + i; otherwise at x - 13, y + i.
				if (slotType == 0)
				{
					j = 3;
					l = -11;
				}
				if (slotType == 4)
				{
					l = -3;
					j = 2;
				}
				TextRenderer2.timeFont.draw(g, getTimeText(), (x - 20) + j + 7, y + l + i, 2, false);
			} else TextRenderer2.timeFont.draw(g, getTimeText(), x, y, 2, false);
		} catch (Exception exception)
		{
			// Any exception while drawing is caught here, so drawing stops only for this slot.
			new StringBuffer("ERROR QUICKSLOT ").append(exception.toString()).toString();
		}
	}

	public final boolean isFlagged()
	{
		return flagged;
	}
	public final byte getItemIndex()
	{
		return itemIndex;
	}
	public final short getValue()
	{
		return skillValue;
	}
	public final boolean isMarked()
	{
		return flagged;
	}
	private long lockUntil;

	/**
	 * Blocks isReady for duration ms from now, separately from the cooldown; isSkillReady ignores
	 * this lock.
	 */
	public final void lockFor(int duration)
	{
		lockUntil = GameUtil.now() + duration;
	}

	public final void setCooldown(int extra)
	{
		// For example, delay 1000 and extra 500 keep the slot busy for 1.5 seconds.
		endTime = GameUtil.now() + delay + extra;
	}
	/**
	 * Is this slot ready to use?
	 * @return True if ready.
	 */
	public final boolean isReady()
	{
		if (endTime - GameUtil.now() <= 0L && lockUntil - GameUtil.now() <= 0L && mode == 1)
			return true;
		return false;
	}
	/**
	 * Is a skill ready?
	 * @return True if ready.
	 */
	public final boolean isSkillReady()
	{
		if (endTime - GameUtil.now() <= 0L && mode == 2 && count > 0)
			return true;
		return false;
	}
	/**
	 * Remaining cooldown as whole seconds, or tenths in the last second.
	 */
	private String getTimeText()
	{
		long s = 0;
		// With 2500 ms left this gives "2". With 450 ms left s is 0 and l is 4, giving "4". With
		// 50 ms left, or with a negative remainder, l is not positive and the result is empty.
		s = (endTime - GameUtil.now()) / 1000L;
		if (s == 0L)
		{
			long l = 0;
			l = ((endTime - GameUtil.now()) % 1000L) / 100L;
			if (l > 0L)
				return new StringBuffer(String.valueOf(l)).toString();
		} else if (s > 0L)
			return new StringBuffer().append(s).toString();
		return "";
	}

	public static void clears()
	{
		delayIcon = null;
	}
}
