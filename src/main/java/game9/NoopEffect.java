/*
 * A screen and callback whose paint and notify do nothing. Loading the class registers id 27, and
 * clearStatics drops the shared instance.
 */
package game9;

public final class NoopEffect extends Screen implements Callback {
   public static NoopEffect instance;

   public final void paint(ScaledGraphics graphics, int x, int y, int index, Object data) {
   }

   public final void notify(int event, Object data) {
   }

   static {
      Static.regClass(27);
      initStatics();
   }

   public static void initStatics() {
   }

   public static void clearStatics() {
      instance = null;
   }
}
