/*
 * Keeps map objects in two lists chosen by layer id, layer 0 for the front and any other id for
 * the back. drawFront and drawBack each paint one list in the order the objects were added.
 */
package game7;

public final class LayerSet {
	public short offsetX;
	public short offsetY;
	private ObjectList frontItems;
	private ObjectList backItems;

	public LayerSet() {
		this.frontItems = new ObjectList();
		this.backItems = new ObjectList();
	}

	public final void addItem(MapObject obj, int layerId) {
		if (layerId == 0) {
			this.frontItems.add(obj);
		} else {
			this.backItems.add(obj);
		}
	}

	public final void drawFront(ScaledGraphics gfx) {
		for (int i = 0; i < this.frontItems.size(); ++i) {
			MapObject obj = (MapObject) this.frontItems.get(i);
			obj.paint(gfx);
		}
	}

	public final void drawBack(ScaledGraphics gfx) {
		for (int i = 0; i < this.backItems.size(); ++i) {
			MapObject obj = (MapObject) this.backItems.get(i);
			obj.paint(gfx);
		}
	}
}
