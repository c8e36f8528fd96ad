package game7;

/**
 * Holder of the alchemy recipe list the game menu checks before it opens the alchemy page
 * (AlchemyMenu.items.size() == 0). No folder holds it and no game7 file fills it yet.
 */
public final class AlchemyMenu
{
    /**
     * Static and made once, so entries stay across screens until something removes them.
     */
    public static ObjectList items = new ObjectList();
}
