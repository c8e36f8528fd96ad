package game7;

/**
 * Holder of the pet's skill names the game menu lists for a player with a pet
 * (PetInfo.skillNames, null until known). The own character's info message fills it.
 * No folder holds it.
 */
public final class PetInfo
{
    /**
     * Static, so there is one array for the whole client, not one per pet; callers must check it
     * for null.
     */
    public static String[] skillNames;
}
