/*
 * Registers the class under id 7 when it loads; clears has nothing to reset.
 */
package game10;

public final class Offsets
  extends Base
{
  static
  {
    Static.regClass(7);
    cinitclone();
  }
  
  public static void clears() {}
  
  public static void cinitclone()
  {
    byte[] offsetsX = { -2, 2, -14, 14 };
    byte[] offsetsY = { -2, -28, -10, -10 };
    new Offsets();
  }
  
  public Offsets()
  {
    new ObjectList();
  }
}
