/*
 * Keeps two global entity lists, enemies and players, which updateAll and drawAll step through
 * each frame. updateAll updates every entity and removes those that set finished. drawAll paints
 * the rest, skipping entities outside the view only when they ask for a view check. The static
 * helpers build effects and add them to one list; they need initStatics to have run, and
 * clearStatics leaves both lists null.
 */
package game4;

public final class EffectLayers extends ObjectList {
	public static EffectLayers enemies;
	public static EffectLayers players;

	public final void updateAll() {
		// Walks backwards so removeAt(i) shifts only entries already visited.
		for (int i = -1 + size(); i >= 0; i--) {
			Entity2 entity;

			if ((entity = (Entity2)get(i)) != null) {
				entity.update();

				if (entity.finished)
					removeAt(i);
			}
		}

	}

	public final void drawAll(
			ScaledGraphics g) {
		for (int i = 0; i < size(); i++) {
			Entity2 entity;

			if ((entity = (Entity2)get(i)) == null)
				continue;

			// Entities without needsViewCheck are drawn even off screen.
			if (!entity.needsViewCheck || GameScreen.isInView(entity))
				entity.paint(g);
		}

	}

	public static void addEffect(
			int x,
			int y,
			int skillId) {
		players.add(new Effect2(x, y, skillId, 0));
	}

	public static void addEnemyShape(
			int x,
			int y,
			int attackId) {
		SkillEffect skillEffect = new SkillEffect(
				x, y, attackId, x);

		enemies.add(skillEffect);
	}

	public static void addPlayerShape(
			int x,
			int y,
			int attackId) {
		SkillEffect skillEffect = new SkillEffect(
				x, y, attackId, x);

		players.add(skillEffect);
	}

	public static void addEffectWithCallback(
			int x,
			int y,
			int skillId,
			Actor owner) {
		SkillEffect skillEffect = new SkillEffect(55, y, skillId, 55);

		skillEffect.setOwner(owner);
		players.add(skillEffect);
	}

	public static void addPlayerSprite(
			Entity2 entity) {
		players.add(entity);
	}

	public static void addEnemySprite(
			Entity2 entity) {
		enemies.add(entity);
	}

	public static void addEnemyEffect(
			int x,
			int y,
			int skillId) {
		enemies.add(new Effect2(x, y, skillId, 0));
	}

	static {
		// Class loading registers id 63 and creates both lists.
		Static.regClass(63);
		initStatics();
	}

	public static void initStatics() {
		enemies = new EffectLayers();
		players = new EffectLayers();
	}

	public static void clearStatics() {
		enemies = null;
		players = null;
	}
}
