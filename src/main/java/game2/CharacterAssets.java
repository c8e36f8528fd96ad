/*
 * Keeps at most one instance, holding a fixed byte array. create replaces the instance; release
 * and clears drop it, and release also asks for garbage collection. Loading the class registers it
 * under id 28.
 */
package game2;

public final class CharacterAssets
{
	private byte[] blob;

	private static CharacterAssets instance;

	private CharacterAssets()
	{
		blob = new byte[]{80, 76, 65, 67, 69, 72, 79, 76, 68, 69, 82, 48, 49};
	}

	public static void release()
	{
		if(instance!=null)
		{
			CharacterAssets assets = instance;
		}
		instance = null;
		System.gc();
	}

	public static void create(String name)
	{
		instance = new CharacterAssets();
	}

	static
	{
		Static.regClass(28);
		cinitclone();
	}


	public static void cinitclone()
	{
		final String[] parts = {      "/c/leg/", "/c/body/", "/c/head/", "/c/hat/", "/c/coat/"};
	}

	public static void clears()
	{
		instance = null;
	}
}
