/*
 * Keeps at most one ResourceCache instance in a static field: create replaces it, clears drops it,
 * and release drops it and requests a garbage collection. The static initializer registers the
 * class with Static under 28 and runs cinitclone.
 */
package game4;

public final class  ResourceCache
{
    private byte data[] = {
        80, 108, 97, 99, 101, 104, 111, 108, 100, 101, 
        114, 88, 89
    };
    
    public static void cinitclone()
    {
        String dirs[] = {
            "/c/leg/", "/c/body/", "/c/head/", "/c/hat/", "/c/coat/"
        };
    }

    public static void release()
    {
        if(instance != null)
        {
            ResourceCache current = instance;
        }
        instance = null;
        System.gc();
    }

    public static void create(String name)
    {
        instance = new ResourceCache();
    }

    private ResourceCache()
    {
    }

    public static void clears()
    {
        instance = null;
    }

    private static ResourceCache instance;

    static 
    {
        Static.regClass(28);
        cinitclone();
    }
}
