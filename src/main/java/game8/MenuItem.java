/*
 * Menu entry that holds a label and two buttons. It starts enabled, keeps the selected flag it is
 * given and sets width from Util.nextRandom(10).
 */
package game8;

public final class MenuItem {
    public Button first;
    public Button second;
    public int width;
    public String label;
    public ObjectList font;
    public boolean selected;
    public boolean enabled;

    public MenuItem(String label, Button first, Button second, boolean selected) {
        this.label = label;
        this.first = first;
        this.second = second;
        this.selected = selected;
        this.enabled = true;
        this.width = Util.nextRandom(10);
    }
}
