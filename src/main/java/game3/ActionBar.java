/*
 * Keeps two ordered lists of map sprites, one per side, and draws either list in the order items
 * were added; originX and originY are stored for callers and not read here.
 */
package game3;

public final class ActionBar {
    public short originX;
    public short originY;
    private ObjectList leftItems = new ObjectList();
    private ObjectList rightItems = new ObjectList();

    /**
     * Side 0 goes to the left list, and any other value, negative ones included, goes to the right
     * list.
     */
    public final void addItem(MapSprite item, int side) {
        if (side == 0) {
            leftItems.add(item);
        } else {
            rightItems.add(item);
        }
    }

    public final void drawLeft(Graphics2 graphics) {
        for (int i = 0; i < leftItems.size(); i++) {
            MapSprite item = (MapSprite) leftItems.get(i);
            item.draw(graphics);
        }
    }

    public final void drawRight(Graphics2 graphics) {
        for (int i = 0; i < rightItems.size(); i++) {
            MapSprite item = (MapSprite) rightItems.get(i);
            item.draw(graphics);
        }
    }
}
