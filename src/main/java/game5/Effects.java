/*
 * Keeps two global sprite lists: one whose members are updated and dropped once finished, and one
 * used for drawing. The static add helpers choose which list a new effect joins. Both lists are
 * built by cinitclone, which the static initializer calls, and are set to null by clears, so
 * adding needs cinitclone to have run since the last clears.
 */
package game5;

public final class Effects extends ItemList {
	public static Effects updates;
	public static Effects draws;

	public static void clears() {
		Effects.updates = null;
		Effects.draws = null;
	}

	public static void cinitclone() {
		Effects.updates = new Effects();
		Effects.draws = new Effects();
	}

	/**
	 * Walks from the last index down so that removeAt(i) only shifts entries already visited; a
	 * forward loop would skip the element after each removed one.
	 */
	public final void updateAll() {
		for (int i = this.size() - 1; i >= 0; --i) {
			Sprite sprite;
			if ((sprite = (Sprite) this.get(i)) != null) {
				sprite.update();
				if (sprite.finished) {
					this.removeAt(i);
				}
			}
		}
	}

	public final void drawAll(final ScaledGraphics scaledGraphics) {
		for (int i = 0; i < this.size(); ++i) {
			Sprite sprite;
			// Null slots are skipped, and a hidden sprite is still painted when
			// GameState.isOnScreen accepts it.
			if ((sprite = (Sprite) this.get(i)) != null && (!sprite.hidden || GameState.isOnScreen(sprite))) {
				sprite.paint(scaledGraphics);
			}
		}
	}

	public static void addEffect(final int id, final int nx, final int ny) {
		Effects.draws.add(new Assets(id, nx, ny, 0));
	}

	public static void addSpriteEffect(final int imageId, final int value, final int n2) {
		final SkillEffect skillEffect = new SkillEffect(imageId, value, n2, imageId);
		Effects.updates.add(skillEffect);
	}

	public static void addTopEffect(final int imageId, final int value, final int n2) {
		final SkillEffect skillEffect = new SkillEffect(imageId, value, n2, imageId);
		Effects.draws.add(skillEffect);
	}

	public static void addEffectWithListener(final int n, final int n2, final int n3, final Hero hero) {
		final SkillEffect listener;
		(listener = new SkillEffect(55, n2, n3, 55)).setOwner(hero);
		Effects.draws.add(listener);
	}

	public static void addDrawable(final Sprite sprite) {
		Effects.draws.add(sprite);
	}

	public static void addUpdatable(final Sprite item) {
		Effects.updates.add(item);
	}

	public static void addFrontEffect(final int n, final int nx, final int ny) {
		Effects.updates.add(new Assets(n, nx, ny, 0));
	}

	static {
		Static.regClass(63);
		cinitclone();
	}
}
