/*
 * Holds one menu entry: a label, two buttons and an enabled flag; each new entry starts visible,
 * with its weight taken from Util.valueFor(10).
 */
package game6;

public final class MenuOption {
   public String label;
   public boolean enabled;
   public boolean visible;
   public int weight;
   public Button2 first;
   public Button2 second;
   public ItemList owner;

   public MenuOption(String text, Button2 okButton, Button2 cancelButton, boolean enabled) {
      this.label = text;
      this.first = okButton;
      this.second = cancelButton;
      this.enabled = enabled;
      this.visible = true;
      this.weight = Util.valueFor(10);
   }
}
