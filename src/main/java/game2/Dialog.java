/*
 * Titled dialog with a menu and left and right buttons. It starts visible, with a delay taken from
 * MathUtil.randomOffset(10).
 */
package game2;

public final class Dialog {
   public String title;
   public ObjectList menu;
   public Button leftItem;
   public Button rightItem;
   public boolean visible;
   public boolean closable;
   public int delay;

   public Dialog(String title, Button leftItem, Button rightItem, boolean closable) {
      this.title = title;
      this.leftItem = leftItem;
      this.rightItem = rightItem;
      this.closable = closable;
      this.visible = true;
      this.delay = MathUtil.randomOffset(10);
   }
}
