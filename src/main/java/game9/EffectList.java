/*
 * Keeps two static effect lists, hostiles and effects, filled through the static add helpers and
 * advanced and drawn through updateAll and paintAll. The static block registers class 63 and
 * builds both lists; clears() sets both to null, so cinitclone() must run again before any further
 * add.
 */
package game9;

/**
 * 效果列表管理器，管理战场中的两组效果列表。
 */
public final class EffectList extends ObjectList {
	public static EffectList hostiles;
	public static EffectList effects;

	static {
		Static.regClass(63);
		cinitclone();
	}

	public static void cinitclone() {
		hostiles = new EffectList();
		effects = new EffectList();
	}

	/**
	 * Walks backward so removing a finished entry at i never shifts an unvisited entry into i;
	 * every entry must be an Actor3.
	 */
	public final void updateAll() {
		for (int i = this.size() - 1; i >= 0; i--) {
			Actor3 act = (Actor3) this.get(i);
			if (act != null) {
				act.update();
				if (act.done) {
					this.removeAt(i);
				}
			}
		}
	}

	public final void paintAll(ScaledGraphics g) {
		for (int i = 0; i < this.size(); i++) {
			Actor3 act = (Actor3) this.get(i);
			// An entry is skipped only when it is hidden and GameScreen.isSpriteVisible also
			// reports it not visible.
			if (act != null && (!act.hidden || GameScreen.isSpriteVisible(act))) {
				act.draw(g);
			}
		}
	}

	public static void addEffect(int x, int y, int effectId) {
		effects.add(new Assets(x, y, effectId, 0));
	}

	public static void addHostile(int effectId, int x, int y) {
		Actor3 e = new SkillEffect(effectId, x, y, effectId);
		hostiles.add(e);
	}

	public static void addAlly(int effectId, int x, int y) {
		Actor3 e = new SkillEffect(effectId, x, y, effectId);
		effects.add(e);
	}

	public static void addEffectWithCallback(int effectId, int x, int y, Unit caller) {
		SkillEffect e = new SkillEffect(55, x, y, 55);
		e.setOwner(caller);
		effects.add(e);
	}

	public static void addEffectActor(Actor3 actor) {
		effects.add(actor);
	}

	public static void addHostileActor(Actor3 actor) {
		hostiles.add(actor);
	}

	public static void addHostileEffect(int baseX, int count, int frag) {
		Assets hs = new Assets(baseX, count, frag, 0);
		hostiles.add(hs);
	}

	public static void clears() {
		hostiles = null;
		effects = null;
	}
}
