/*
 * Shared static lookup table and entry list, created when the class loads under id 6 and dropped
 * by clears. ItemInfo.buildList reads the entries by index as StateLabel objects.
 */
package game10;

public final class Registry
{
  public static ObjectTable lookup;
  public static ObjectList entries;
  
  static
  {
    Static.regClass(6);
    cinitclone();
  }
  
  public Registry()
  {
    new ObjectList();
  }
  
  public static void clears()
  {
    lookup = null;
    entries = null;
  }
  
  public static void cinitclone()
  {
    lookup = new ObjectTable();
    entries = new ObjectList();
  }
}
