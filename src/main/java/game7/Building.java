package game7;

/**
 * A structure on the map (GameScreen.buildings): an entity standing at (x, y), its base, with a
 * width and height. A tap inside its footprint does not start a walk. No folder holds its body
 * (game6 calls it Structure); GameScreen reads only these members.
 */
public class Building extends Entity {
    /**
     * Footprint size beside the base point (x, y); nothing here keeps either value positive.
     */
    public int width;
    public int height;
}
