/*
 * Keeps two global sprite lists, drawn behind and in front, plus helpers that build an Effects or
 * SkillEffect at a point and add it to one of them. updateAll advances each sprite and drops those
 * marked finished; renderAll draws the rest. clears nulls both lists, so cinitclone must run again
 * before any add or update.
 */
package game3;

public final class EffectList extends ObjectList {
   public static EffectList backEffects;
   public static EffectList frontEffects;

   static {
      Static.regClass(63);
      cinitclone();
   }

   public static void cinitclone() {
      backEffects = new EffectList();
      frontEffects = new EffectList();
   }

   public EffectList() {
   }

   public final void updateAll() {
      // Walking backwards means removeAt never shifts an unvisited sprite into the current index.
      for(int i = this.size() - 1; i >= 0; --i) {
         Sprite sprite;
         if((sprite = (Sprite)this.get(i)) != null) {
            sprite.advance();
            if(sprite.finished) {
               this.removeAt(i);
            }
         }
      }

   }

   public final void renderAll(ScaledGraphics g) {
      for(int i = 0; i < this.size(); ++i) {
         Sprite sprite;
         // Sprites flagged offscreen are drawn only when GameScreen.isVisible accepts them.
         if((sprite = (Sprite)this.get(i)) != null && (!sprite.offscreen || GameScreen.isVisible(sprite))) {
            sprite.render(g);
         }
      }

   }

   public static void addFrontEffect(int effectId, int x, int y) {
      frontEffects.add(new Effects(effectId, x, y, 0));
   }

   public static void addBackSprite(int effectId, int x, int y) {
      SkillEffect effect = new SkillEffect(effectId, x, y, effectId);
      backEffects.add(effect);
   }

   public static void addFrontSprite(int effectId, int x, int y) {
      SkillEffect effect = new SkillEffect(effectId, x, y, effectId);
      frontEffects.add(effect);
   }

   public static void addFrontSpriteTargeted(int effectId, int x, int y, Character2 owner) {
      // Uses effect 55 for both ids and binds the effect to the given owner.
      SkillEffect effect = new SkillEffect(55, x, y, 55);
      effect.setOwner(owner);
      frontEffects.add(effect);
   }

   public static void addFrontSpriteObject(Sprite sprite) {
      frontEffects.add(sprite);
   }

   public static void addBackSpriteObject(Sprite sprite) {
      backEffects.add(sprite);
   }

   public static void addBackEffect(int effectId, int x, int y) {
      backEffects.add(new Effects(effectId, x, y, 0));
   }

   public static void clears() {
      backEffects = null;
      frontEffects = null;
   }
}
