/*
 * Holds a text and a numeric state; each predicate tests the state against one fixed value (0, 1,
 * 2, 3, 5 or 7), so states 4 and 6 match none.
 */
package game7;

public final class Mode
{
	public short state;
	public short extra;
	public String text;

	/**
	 * id is not stored; only the text and status are kept.
	 */
	public Mode(int id, String text, byte status)
	{
		// Defaults are set first and then overwritten by the arguments; the byte status is widened
		// into the short state.
		this.state = 0;
		this.extra = 0;
		this.text = "";
		this.text = text;
		this.state = status;
	}

	public final boolean isIdle()
	{
		if (this.state == 0)
		{
			return true;
		}
		return false;
	}

	public final boolean isRunning()
	{
		if (this.state == 1)
		{
			return true;
		}
		return false;
	}

	public final boolean isPaused()
	{
		if (this.state == 2)
		{
			return true;
		}
		return false;
	}

	public final boolean isFinished()
	{
		if (this.state == 3)
		{
			return true;
		}
		return false;
	}

	public final boolean isSelected()
	{
		if (this.state == 5)
		{
			return true;
		}
		return false;
	}

	public final boolean isLocked()
	{
		if (this.state == 7)
		{
			return true;
		}
		return false;
	}
}
