/*
 * Sorts ActionSlot entries into two draw lists: layer 0 goes to the first list and any other layer
 * value to the second. drawFirst and drawSecond each draw only their own list, in insertion order,
 * so each list can be painted at a different point in a frame's drawing.
 */
package game10;

public final class LayerSet {
  private ObjectList firstLayers = new ObjectList();
  private ObjectList secondLayers = new ObjectList();
  public short offsetX;
  public short offsetY;

  public LayerSet() {
  }

  public final void addLayer(ActionSlot slot, int layer) {
    if (layer == 0) {
      this.firstLayers.add(slot);
    } else {
      this.secondLayers.add(slot);
    }
  }

  public final void drawFirst(ScaledGraphics g) {
    for(int i = 0; i < this.firstLayers.size(); ++i) {
      ActionSlot slot;
      (slot = (ActionSlot)this.firstLayers.get(i)).draw(g);
    }
  }

  public final void drawSecond(ScaledGraphics g) {
    for(int i = 0; i < this.secondLayers.size(); ++i) {
      ActionSlot slot;
      (slot = (ActionSlot)this.secondLayers.get(i)).draw(g);
    }
  }
}
