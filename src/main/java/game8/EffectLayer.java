/*
 * Keeps two ordered lists of Tile effects and draws each list in insertion order. The layer
 * argument picks the list, and callers call drawLower and drawUpper at the points in their paint
 * sequence where each list should appear.
 */
package game8;

public final class EffectLayer {
   private ObjectList lowerEffects = new ObjectList();
   private ObjectList upperEffects = new ObjectList();
   public short x;
   public short y;

   public final void addEffect(Tile effect, int layer) {
      // Layer 0 goes to the lower list; every other value, including negative ones, goes to the
      // upper list.
      if (layer == 0) {
         this.lowerEffects.add(effect);

      } else {
         this.upperEffects.add(effect);

      }
   }

   public final void drawLower(ScaledGraphics g) {
      int i = 0;

      Tile effect;
      while (true) {
         if (i < this.lowerEffects.size()) {
            effect = (Tile)this.lowerEffects.get(i);

            effect.draw(g);
            ++i;
            continue;
         }

         return;
      }

   }

   public final void drawUpper(ScaledGraphics g) {
      int i = 0;

      Tile effect;
      while (true) {
         if (i < this.upperEffects.size()) {
            effect = (Tile)this.upperEffects.get(i);

            effect.draw(g);
            ++i;
            continue;
         }

         return;
      }

   }
}
