/*
 * A menu entry holding a label, two buttons and a selectable flag. It also has a visible flag that
 * starts true and a jitter from MathUtil.randomInt(10).
 */
package game10;

public final class MenuItem2 {
    public int jitter;
    public boolean visible;
    public ObjectList items;
    public Button primary;
    public boolean selectable;
    public String label;
    public Button secondary;

    public MenuItem2(String label, Button primary, Button secondary, boolean selectable) {
        this.label = label;
        this.primary = primary;
        this.secondary = secondary;
        this.selectable = selectable;
        this.visible = true;
        this.jitter = MathUtil.randomInt(10);
    }
}
