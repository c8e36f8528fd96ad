/*
 * Keeps map icons in two ordered lists and draws either list on request. Layer 0 puts an icon in
 * the front list and any other layer puts it in the back list. Each list draws its icons in the
 * order they were added.
 */
package unnamed;

public final class EntityLayers {
    public short posX;
    public short posY;
    private ObjectList frontObjects = new ObjectList();
    private ObjectList backObjects = new ObjectList();

    public final void addObject(MapIcon icon, int layer) {
        if (layer == 0) {
            frontObjects.add(icon);
            return;
        }
        backObjects.add(icon);
    }

    public final void drawFront(ScaledGraphics graphics) {
        for (int i = 0; i < frontObjects.size(); i++) {
            MapIcon icon;
            (icon = (MapIcon) frontObjects.get(i)).draw(graphics);
        }
    }

    public final void drawBack(ScaledGraphics graphics) {
        for (int i = 0; i < backObjects.size(); i++) {
            MapIcon icon;
            (icon = (MapIcon) backObjects.get(i)).draw(graphics);
        }
    }
}
