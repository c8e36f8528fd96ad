/*
 * Holds two static switches: loading the class registers it under id 3 and turns enabled on, and
 * clears turns both off.
 */
package game10;

public final class GameFlags
{
  public static boolean enabled;
  public static boolean toggled;
  
  static
  {
    Static.regClass(3);
    cinitclone();
  }
  
  public static void cinitclone()
  {
    enabled = true;
  }
  
  public static void clears()
  {
    enabled = false;
    toggled = false;
  }
}
