/*
 * Holder for one public array of tile records, with no behavior.
 */
package game10;

public final class SpriteSet {
    public TileRecord[] sprites;
}
