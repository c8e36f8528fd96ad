package game7;

/**
 * Base of NullWeapon (regClass 7). No folder holds it (game3/game8/game10 name it Base as well,
 * game2 Trigger, game5 Node, game6 Widget, game9 Decor, unnamed Shape); nothing calls a member of
 * it.
 */
public class Base {
}
