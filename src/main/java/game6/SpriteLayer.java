/*
 * Holds EmoteIcon instances in two lists, front and back, and paints each list in insertion order
 * on request.
 */
package game6;

public final class SpriteLayer {
	   private ItemList frontList = new ItemList();
	   private ItemList backList = new ItemList();
	   public short originX;
	   public short originY;

	   public final void addItem(EmoteIcon icon, int layer) {
	      // Layer 0 goes to the front list; any other value goes to the back list.
	      if(layer == 0) {
	         this.frontList.add(icon);
	      } else {
	         this.backList.add(icon);
	      }

	   }

	   public final void drawFront(ScaledGraphics g) {
	      for(int i = 0; i < this.frontList.size(); ++i) {
	         EmoteIcon icon;
	         (icon = (EmoteIcon)this.frontList.get(i)).paint(g);
	      }

	   }

	   public final void drawBack(ScaledGraphics g) {
	      for(int i = 0; i < this.backList.size(); ++i) {
	         EmoteIcon icon;
	         (icon = (EmoteIcon)this.backList.get(i)).paint(g);
	      }

	   }

}
