/*
 * Keeps ItemSlot entries in two lists, z of 0 going to the front and any other z to the back, and
 * draws each list's icons in insertion order on request.
 */
package game4;

public final class SpriteLayer {

	public SpriteLayer() {
		frontItems = new ObjectList();
		backItems = new ObjectList();
		
	}

	public final void addItem(ItemSlot item, int z) {
		if (z == 0) {
			frontItems.add(item);
		}
		else {
			backItems.add(item);
		}
		
	}

	public final void drawFront(ScaledGraphics g) {
		int i = 0;
		while (i < frontItems.size()) {
			ItemSlot fe = (ItemSlot)frontItems.get(i);
			fe.drawIcon(g);
			i++;
		}
	}

	public final void drawBack(ScaledGraphics g) {
		int i = 0;
		while (i < backItems.size()) {
			ItemSlot fe = (ItemSlot)backItems.get(i);
			fe.drawIcon(g);
			i++;
		}
	}

	private ObjectList frontItems;
	private ObjectList backItems;
	public short rangeStart;
	public short rangeEnd;
}
