package game7;

/**
 * The sprite GameScreen builds for registered type id 91, beside Summoner (101) and
 * SpriteEffect (74). No folder holds its body (game6 EffectActor, unnamed SpecialEntity are missing
 * too); it only passes its id to BaseSprite.
 */
public final class TypedEntity extends BaseSprite {

	public TypedEntity(final int id) {
		super(id);
	}
}
