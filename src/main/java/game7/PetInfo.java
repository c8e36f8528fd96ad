package game7;

/**
 * Holder of the pet's skill names the game menu lists for a player with a pet
 * (PetInfo.skillNames, null until known). No folder holds it and no game7 file fills it yet.
 */
public final class PetInfo
{
    public static String[] skillNames;
}
