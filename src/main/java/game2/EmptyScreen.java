/*
 * A screen and painter whose paint and handle do nothing. Loading the class registers it under id
 * 27, and clears drops the shared instance.
 */
package game2;

public final class EmptyScreen extends Screen implements Painter
{

	public static EmptyScreen instance;

	public final void paint(ScaledGraphics graphics, int x, int y, int flags, Object data )
	{
	}

	public final void handle(int event, Object data)
	{
		// Empty
	}

	public static void cinitclone()
	{
	}

	static
	{
		Static.regClass(27);
		cinitclone();
	}


	public static void clears()
	{
		instance = null;
	}
}
