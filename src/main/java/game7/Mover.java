package game7;

/**
 * Base of the shots GameScreen keeps in shots and actorsTemp (BattleUnit, Projectile, Spark,
 * ArcShot): GameScreen sets one up from a source to a target, calls update() each tick and draw(g)
 * each frame, and drops it once done is set.
 */
public abstract class Mover {
    /**
     * Once true, GameScreen drops this shot from shots and actorsTemp; nothing in this class sets
     * it back to false.
     */
    public boolean done;

    public abstract void draw(ScaledGraphics g);

    public abstract void setupUnit(int kind, int x, int y, int damage, byte flags, Entity source, Entity target);

    public abstract void setupWithEffect(int kind, int x, int y, int damage, Entity source, Entity target, int effectId);

    public abstract void advance(int step);

    public abstract void update();
}
