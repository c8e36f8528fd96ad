/*
 * Holds two global flags; loading the class registers id 3 and sets initialized, and clears resets
 * both to false.
 */
package game6;

public final class Flags
{
   public static boolean initialized;
   public static boolean dirty;

   static
   {
      Static.regClass(3);
      cinitclone();
   }

   public static void cinitclone()
   {
      initialized = true;
   }

   public static void clears()
   {
      initialized = false;
      dirty = false;
   }

    public Flags() {

    }
}
