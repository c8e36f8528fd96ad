/*
 * Registers itself with Static under id 7 when the class loads and builds one instance during that
 * setup; clears does nothing.
 */
package game6;

public final class EmptyState extends Widget
{
   static {
      Static.regClass(7);
      cinitclone();
   }

public static void cinitclone() {
      byte[] xOffsets = {-2, 2, -14, 14};
      byte[] yOffsets = {-2, -28, -10, -10};
      new EmptyState();
   }

public static void clears() {

   }

    public EmptyState() {

        new ItemList();
    }
}
