/*
 * Keeps chat icons in a front list and a back list. addLayer puts layer 0 in the front list and
 * any other layer in the back list. drawFront and drawBack each paint their own list in insertion
 * order, so callers choose the stacking by calling one before the other.
 */
package game5;

public final class SpriteLayers {
    public short x;
    public short y;
    private ItemList frontLayer = new ItemList();
    private ItemList backLayer = new ItemList();

    public final void addLayer(ChatIcon icon, int layer) {
        if (layer == 0) {
            this.frontLayer.add(icon);
        } else {
            this.backLayer.add(icon);
        }
    }

    public final void drawFront(ScaledGraphics g) {
        for (int i = 0; i < this.frontLayer.size(); ++i) {
            ChatIcon icon;
            (icon = (ChatIcon) this.frontLayer.get(i)).paint(g);
        }
    }

    public final void drawBack(ScaledGraphics g) {
        for (int i = 0; i < this.backLayer.size(); ++i) {
            ChatIcon icon;
            (icon = (ChatIcon) this.backLayer.get(i)).paint(g);
        }
    }
}
