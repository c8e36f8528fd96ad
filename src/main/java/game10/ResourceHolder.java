/*
 * A singleton holder: initialize always replaces the stored instance with a new one. release and
 * clears both drop it, and release also asks the runtime to collect garbage. The static
 * initializer registers the class and runs cinitclone when the class is first loaded.
 */
package game10;

public final class ResourceHolder
{

	private static ResourceHolder instance;
	private byte[] encodedData = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	public static void cinitclone()
	{
		String[] objects = { "/c/leg/", "/c/body/", "/c/head/", "/c/hat/", "/c/coat/" };
	}

	public static void release()
	{
		if (instance != null)
		{
			ResourceHolder r = instance;
		}
		instance = null;
		System.gc();
	}

	private ResourceHolder()
	{}

	public static void initialize(String data)
	{
		instance = new ResourceHolder();
	}

	public static void clears() {
		instance = null;
	}

	static {
		Static.regClass(28);
		cinitclone();
	}
}
