/*
 * Holds one labelled link between two Button objects, with an active flag set by the caller, ready
 * starting true and timer seeded from Random2.nextInt(10).
 */
package game7;

public final class Link {
    public String label;
    public Button from;
    public Button to;
    public boolean active;
    public boolean ready;
    public int timer;
    public ObjectList items;

    public Link(String label, Button from, Button to, boolean active) {
        this.label = label;
        this.from = from;
        this.to = to;
        this.active = active;
        this.ready = true;
        this.timer = Random2.nextInt(10);
    }
}
