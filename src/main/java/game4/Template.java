/*
 * Caches templates by decimal-string id in a static registry and loads a missing one through
 * Rand.loadTemplate on first request. The getWithFallback variants each return a fixed pair of ids
 * when loading throws, and findOrNull returns null. Layouts are held in a separate static array
 * that the instances index.
 */
package game4;

public final class Template {
   public short typeId;
   /**
    * 52 slots, so getSlot only accepts indexes 0 to 51.
    */
   public short[] slotIds = new short[52];
   public byte layoutIndex;
   public Part[] parts;
   public Rectangle[] extras = null;
   public static ObjectMap registry;
   public static Layout[] layouts;

   public final Frame[] getLayouts() {
      // layouts must already be filled, and layoutIndex must be within it.
      return layouts[this.layoutIndex].frames;
   }

   public final int getSlot(int var1) {
      return this.slotIds[var1];
   }

   public final int getTypeId() {
      return this.typeId;
   }

   /**
    * If loading throws, a second argument of 0 returns template 4 and any other value returns
    * template 0, each loaded on demand. If the load finishes without registering the id, the
    * lookup result is returned as it is.
    */
   public static Template getWithFallback(int var0, int var1) {
      try {
         if(Template.registry.get((new StringBuilder()).append(var0).toString()) == null) {
            Rand.loadTemplate(var0);
         }

         return (Template)Template.registry.get((new StringBuilder()).append(var0).toString());
      } catch (Exception var4) {
         if(var1 == 0) {
            if(Template.registry.get("4") == null) {
               Rand.loadTemplate(4);
            }

            return (Template)Template.registry.get("4");
         } else {
            if(Template.registry.get("0") == null) {
               Rand.loadTemplate(0);
            }

            return (Template)Template.registry.get("0");
         }
      }
   }

   /**
    * Same pattern with fallbacks 9 for a second argument of 0 and 8 otherwise.
    */
   public static Template getWithFallbackHigh(int var0, int var1) {
      try {
         if(Template.registry.get((new StringBuilder()).append(var0).toString()) == null) {
            Rand.loadTemplate(var0);
         }

         return (Template)Template.registry.get((new StringBuilder()).append(var0).toString());
      } catch (Exception var4) {
         if(var1 == 0) {
            if(Template.registry.get("9") == null) {
               Rand.loadTemplate(9);
            }

            return (Template)Template.registry.get("9");
         } else {
            if(Template.registry.get("8") == null) {
               Rand.loadTemplate(8);
            }

            return (Template)Template.registry.get("8");
         }
      }
   }

   /**
    * Same pattern with fallbacks 11 for a second argument of 0 and 10 otherwise.
    */
   public static Template getWithFallbackSecond(int var0, int var1) {
      try {
         if(Template.registry.get((new StringBuilder()).append(var0).toString()) == null) {
            Rand.loadTemplate(var0);
         }

         return (Template)Template.registry.get((new StringBuilder()).append(var0).toString());
      } catch (Exception var4) {
         if(var1 == 0) {
            if(Template.registry.get("11") == null) {
               Rand.loadTemplate(11);
            }

            return (Template)Template.registry.get("11");
         } else {
            if(Template.registry.get("10") == null) {
               Rand.loadTemplate(10);
            }

            return (Template)Template.registry.get("10");
         }
      }
   }

   /**
    * A failing load returns null instead of a fallback template.
    */
   public static Template findOrNull(int var0) {
      try {
         if(Template.registry.get((new StringBuilder()).append(var0).toString()) == null) {
            Rand.loadTemplate(var0);
         }

         return (Template)Template.registry.get((new StringBuilder()).append(var0).toString());
      } catch (Exception var2) {
         return null;
      }
   }

   public static void cinitclone() {
      // Only the registry is created here; layouts stay unset until assigned elsewhere.
      Template.registry = new ObjectMap();
   }

   public static void clears() {
      Template.registry = null;
      Template.layouts = (Layout[])null;
   }

   static {
      // Registers the class under id 21, then creates the empty registry.
      Static.regClass(21);
      cinitclone();
   }
}
