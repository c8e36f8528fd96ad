package game7;

import game7.code.main.GameCanvas;

/**
 * Base of the effect sprites held in the EffectList lists: position, the entities the effect
 * comes from and goes to, and the damage it carries. EffectList calls update() and paint(g) once
 * a frame and drops the sprite once done is set; a hidden sprite is painted only while on screen.
 */
public abstract class Sprite extends Entity {
    public int x;
    public int y;
    public byte size;
    public boolean hidden;
    public boolean active;
    public boolean hit;
    public int tick;
    public int duration;
    public int damage;
    public byte state;
    public int[] damages;
    public Entity source;
    public Entity target;

    /**
     * Empty: Sprite keeps no statics, so index 32 initialises nothing.
     */
    public static void cinitclone() {
    }

    public Sprite() {
    }

    public int getX() {
        return this.x;
    }

    public int getY() {
        return this.y;
    }

    public void setSource(Entity source) {
        this.source = source;
    }

    public void setTarget(Entity target) {
        this.target = target;
    }

    public void setDamage(int damage) {
        this.damage = damage;
    }

    public int getDamage() {
        return this.damage;
    }

    /** Ends the sprite: the effect list drops it on its next update. */
    public void finish() {
        this.done = true;
    }

    /**
     * Empty defaults; the class is abstract but declares no abstract method, so a subclass may
     * leave these alone.
     */
    public void update() {
    }

    public void paint(ScaledGraphics g) {
    }

    /**
     * Shows "- amount" rising from (x, y), as BattleUnit's own copy does; kind is not used and zero
     * or negative amounts show nothing.
     */
    public static void showDamage(int amount, int kind, int x, int y, int direction) {
        if (amount <= 0) {
            return;
        }
        GameCanvas.mainScreen.addScrollingMessage("- " + amount, 0, x, y, 1, -2, direction);
    }

    /**
     * Direction 0 when the caller gives none.
     */
    public static void showDamage(int amount, int kind, int x, int y) {
        showDamage(amount, kind, x, y, 0);
    }

    /**
     * Nothing to reset for index 32.
     */
    public static void clears() {
    }

    static {
        // Runs once when the class is loaded: the class is registered under 32, then cinitclone
        // runs.
        Static.regClass(32);
        cinitclone();
    }
}
