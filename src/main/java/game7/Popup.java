package game7;

/**
 * Short-lived mark added to the effect lists: on a unit hit by a pet's attack (unit, kind) and for
 * the game screen's transfer effect (from x/y, to x/y, source, target). unnamed's Bubble and
 * game5/game8/game10 Bubble are the same class; no folder holds its body, so it keeps what it is
 * given and ends on its first update.
 */
public final class Popup extends Sprite
{
    public int kind;
    public int startX;
    public int startY;
    public int endX;
    public int endY;

    public Popup(Entity target, int kind)
    {
        this.target = target;
        this.kind = kind;
    }

    /**
     * Only stores the endpoints; nothing in this class moves anything between them.
     */
    public Popup(int startX, int startY, int endX, int endY, Entity source, Entity target)
    {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        this.source = source;
        this.target = target;
    }

    public final void update()
    {
        // Done on the first update, so the effect list can drop it after a single tick.
        this.done = true;
    }
}
