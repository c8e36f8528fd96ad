package game7;

/**
 * Shot that GameScreen.addEffect puts in shots: built with its life in ticks, then set up with
 * kind, start point, speed, source and target. No folder holds its body: it keeps what it is given
 * and ends once its life has run out.
 */
public final class ArcShot extends Mover {
    private int life;
    private int kind;
    private int startX;
    private int startY;
    private int speed;
    private Entity source;
    private Entity target;

    public ArcShot(int life) {
        this.life = life;
    }

    public final void draw(ScaledGraphics g) { }

    public final void advance(int step) { }

    public final void setupWithEffect(int kind, int x, int y, int speed, Entity source, Entity target, int effectId) { }

    public final void setupUnit(int kind, int x, int y, int speed, byte unused, Entity source, Entity target) {
        this.kind = kind;
        this.startX = x;
        this.startY = y;
        this.speed = speed;
        this.source = source;
        this.target = target;
        // Setting up again revives a finished shot but does not restore life, so a spent shot ends
        // again on its next update.
        this.done = false;
    }

    public final void update() {
        // Life drops before the test, so a life of 1 ends on the first update, and a life of 0 or
        // less also ends on the first update.
        if (--this.life <= 0) {
            this.done = true;
        }
    }
}
