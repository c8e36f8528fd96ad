/*
 * Keeps a shared three-color table, built when the class loads and dropped by clears, plus a
 * direction and random seed for each instance.
 */
package game7;

public final class Palette
{
	public static int[]	colors;
	public byte			direction	= -1;
	public int			randomSeed	= Random2.nextInt(68);

	static
	{
		Static.regClass(12);
		cinitclone();
	}

	public static void cinitclone()
	{
		colors = new int[] { -9109773, -13442560, -72192 };
	}

	public static void clears()
	{
		colors = null;
	}
}
