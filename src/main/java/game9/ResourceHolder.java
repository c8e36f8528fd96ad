/*
 * Keeps at most one instance in a static field. createInstance replaces it, release and
 * clearStatics drop it, and release also asks the runtime to collect garbage. Loading the class
 * registers id 28.
 */
package game9;

public final class ResourceHolder {
   private static ResourceHolder instance;
   private byte[] encodedData = new byte[]{80, 76, 65, 67, 69, 72, 79, 76, 68, 69, 82};

   public static void initStatics() {
      String[] paths = new String[]{"/c/leg/", "/c/body/", "/c/head/", "/c/hat/", "/c/coat/"};
   }

   public static void release() {
      if (instance != null) {
         ResourceHolder current = instance;
      }

      instance = null;
      System.gc();
   }

   private ResourceHolder() {
   }

   public static void createInstance(String playerName) {
      instance = new ResourceHolder();
   }

   public static void clearStatics() {
      instance = null;
   }

   static {
      Static.regClass(28);
      initStatics();
   }
}
