/*
 * Keeps two static sprite lists, instance and overlayInstance, that callers update and render once
 * per frame, and the add helpers wrap effect ids or sprites and append them to one of the two.
 * update walks backwards, so removing a finished sprite does not skip the next one, and render
 * skips sprites marked cullOffscreen that GameScreen.isVisible rejects. clears nulls both lists,
 * so cinitclone must run again before the add helpers are used.
 */
package game6;

public final class EffectList extends ItemList {

   public static EffectList instance;
   public static EffectList overlayInstance;

   static {
      Static.regClass(63);
      cinitclone();
   }

   public static void cinitclone() {
      instance = new EffectList();
      overlayInstance = new EffectList();
   }

   public final void update() {
      for(int index = this.size() - 1; index >= 0; --index) {
         Sprite sprite;
         if((sprite = (Sprite)this.get(index)) != null) {
            sprite.update();
            if(sprite.finished) {
               this.removeAt(index);
            }
         }
      }

   }

   public final void render(ScaledGraphics graphics) {
      for(int index = 0; index < this.size(); ++index) {
         Sprite sprite;
         if((sprite = (Sprite)this.get(index)) != null && (!sprite.cullOffscreen || GameScreen.isVisible(sprite))) {
            sprite.render(graphics);
         }
      }

   }

   public static void addOverlayAnimation(int effectId, int x, int y) {
      SpriteSheet animation = new SpriteSheet(effectId, x, y, 0);
      overlayInstance.add((Object)animation);
   }

   public static void addEffect(int effectId, int x, int y) {
      Effect effect = new Effect(effectId, x, y, effectId);
      instance.add((Object)effect);
   }

   public static void addOverlayEffect(int effectId, int x, int y) {
      Effect effect = new Effect(effectId, x, y, effectId);
      overlayInstance.add((Object)effect);
   }

   /**
    * The effect id is fixed at 55 here, and the effect is tied to the given building through
    * setOwner.
    */
   public static void addBuildingEffect(int effectId, int x, int y, Building building) {
      Effect effect;
      (effect = new Effect(55, x, y, 55)).setOwner(building);
      overlayInstance.add((Object)effect);
   }

   public static void addOverlay(Sprite sprite) {
      overlayInstance.add((Object)sprite);
   }

   public static void addSprite(Sprite sprite) {
      instance.add((Object)sprite);
   }

   public static void addAnimation(int effectId, int x, int y) {
      instance.add((Object)(new SpriteSheet(effectId, x, y, 0)));
   }

   public static void clears() {
      instance = null;
      overlayInstance = null;
   }
}
