package game7;

/**
 * One entry of Animation.parts. No folder holds it (game3/game4/game9 declare Part[] parts on the
 * same template class too); nothing in game7 reads or fills the array yet.
 */
public final class Part {
}
