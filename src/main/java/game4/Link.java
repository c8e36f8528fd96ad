/*
 * Ties a labelled pair of Buttons. Each link starts active, with a timer from Rand.roll(10) and
 * items left null.
 */
package game4;

public final class Link {
   public Button from;
   public Button to;
   public int timer;
   public String label;
   public ObjectList items;
   public boolean flagged;
   public boolean active;

   public Link(String label, Button from, Button to, boolean flagged) {
      this.label = label;
      this.from = from;
      this.to = to;
      this.flagged = flagged;
      this.active = true;
      this.timer = Rand.roll(10);
   }
}
