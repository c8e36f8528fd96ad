/*
 * Wraps an item id with a count and an extra amount, and looks up the item's entry in
 * Catalog.pending on every call. The entry's state code gives its category. Its text is a template
 * whose # marks are filled with count and extra to build display lines.
 */
package game7;

public final class ItemStack
{
	public int	count;
	public int	extra;
	public short	itemId;

	public final short getValue(boolean useExtra)
	{
		Mode item = (Mode) Catalog.pending.get(itemId);
		return item.extra;
	}

	public final String getName()
	{
		Mode item = (Mode) Catalog.pending.get(itemId);
		return item.text;
	}

	public final boolean isConsumable()
	{
		Mode item = (Mode) Catalog.pending.get(itemId);
		if (item.state == 1)
		{
			return true;
		}
		return false;
	}

	public final boolean isEquipment()
	{
		Mode item = (Mode) Catalog.pending.get(itemId);
		if (item.state == 2)
		{
			return true;
		}
		return false;
	}

	public final boolean isMaterial()
	{
		Mode item = (Mode) Catalog.pending.get(itemId);
		if (item.state == 3)
		{
			return true;
		}
		return false;
	}

	public final boolean isQuestItem()
	{
		Mode item = (Mode) Catalog.pending.get(itemId);
		if (item.state == 5)
		{
			return true;
		}
		return false;
	}

	/**
	 * Returns one slot, or two when extra is positive, and each slot holds the same catalog value.
	 */
	public final short[] getValues()
	{
		short[] values = new short[1];
		if (extra > 0)
		{
			values = new short[2];
		}

		for (int i = 0; i < values.length; i++)
		{
			values[i] = getValue(true);
		}

		return values;
	}

	public final String[] getDisplayLines()
	{
		String[] lines = new String[1];
		if (extra > 0)
		{
			lines = new String[2];
		}

		Mode item = (Mode) Catalog.pending.get(itemId);

		// Outside the idle, running, paused and selected states, count and extra both go into a
		// single line, and locked entries format both numbers.
		if (!item.isIdle() && !item.isRunning() && !item.isPaused() && !item.isSelected())
		{
			if (item.isLocked())
			{
				lines = new String[1];
				lines[0] = MathUtil.replace(item.text, "#", MathUtil.formatNumber(count));
				lines[0] = MathUtil.replace(lines[0], "#", MathUtil.formatNumber(extra));
			}
			else
			{
				lines = new String[1];
				lines[0] = MathUtil.replace(item.text, "#", item.isFinished() ? MathUtil.formatNumber(count) : String.valueOf(count));
				lines[0] = MathUtil.replace(lines[0], "#", String.valueOf(extra));
			}
		}
		else
		{
			if (item.isSelected())
			{
				lines = new String[1];
			}

			// Running or finished entries format count as a number, paused ones as a percent, and
			// all others print it raw.
			String countStr = !item.isRunning() && !item.isFinished() ? (item.isPaused() ? MathUtil.formatPercent(count) : String.valueOf(count)) : MathUtil.formatNumber(count);

			lines[0] = MathUtil.replace(item.text, "#", countStr);

			if (extra > 0)
			{
				String extraStr = String.valueOf(extra);
				if (item.isRunning())
				{
					extraStr = MathUtil.formatNumber(extra);
				}

				// A selected entry keeps one line and puts extra into it; otherwise extra gets a
				// second line built from the text plus the count suffix.
				if (item.isSelected())
				{
					lines[0] = MathUtil.replace(lines[0], "#", extraStr);
				}
				else
				{
					lines[1] = MathUtil.replace(item.text + " " + Strings.countSuffix, "#",
							extraStr);
				}
			}
		}

		return lines;
	}
}
