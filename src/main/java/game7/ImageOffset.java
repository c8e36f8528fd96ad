package game7;

/**
 * Drawing offset of a map object's image, looked up in MapObject.cache by the object's id. No
 * folder holds it (game9 ImageOffset, game8/game2 TileOffset, game3 SpriteOffset are missing too);
 * it holds only the members MapObject reads. Nothing fills the cache yet.
 */
public final class ImageOffset {
    /**
     * Both start at 0 until set.
     */
    public int offsetX;
    public int offsetY;
}
