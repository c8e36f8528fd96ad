/*
 * Two global sprite lists, selfSprites and enemySprites, are created in the static initializer and
 * set to null by clears. The static add helpers build a sprite or effect and append it to one of
 * the lists. updateAll steps a list and removes finished sprites, and drawAll renders it.
 */
package game2;

public final class SpriteManager extends ObjectList {


	public static SpriteManager selfSprites ;
	public static SpriteManager enemySprites ;
	
	static {
		Static.regClass(63) ;
		cinitclone() ;
	}

	public static void cinitclone() {
		selfSprites = new SpriteManager() ;
		enemySprites = new SpriteManager() ;
	}
	
	public final void updateAll() {
		// The loop walks backwards so that removing a finished sprite does not shift entries still
		// to be visited.
		for (int index = size() - 1; index >= 0; index--) {
			Sprite s = (Sprite) get(index) ;
			if (s != null) {
				s.update() ;
				if (s.finished) {
					removeAt(index) ;
				}
			}
		}
	}
	
	public final void drawAll(ScaledGraphics out) {
		Sprite s ;
		for (int index = 0; index < size(); index ++) {
			s = (Sprite) get(index) ;
			if (s != null) {
				// Culled sprites are drawn only when GameScreen2 reports them visible; all others
				// are always drawn.
				if (!s.culled || GameScreen2.isVisible(s)) {
					s.draw(out) ;
				}
			}
		}
	}
	
	/**
	 * This helper adds to enemySprites, while addEnemyEffect below adds to selfSprites.
	 */
	public static void addSelfEffect(int realAttack, int kind, int index)
	{
		Sprites sprite = new Sprites(realAttack, kind, index, 0) ;
		enemySprites.add(sprite) ;
	}
	
	public static void addEnemyEffect(int label, int index, int damage) {
		SkillEffect effect = new SkillEffect(label, index, damage, label) ;
		selfSprites.add(effect) ;
	}
	
	public static void addEnemySkillEffect(int effectId, int index, int quantity) {
		SkillEffect effect = new SkillEffect (effectId, index, quantity, effectId) ;
		enemySprites.add(effect) ;
	}
	
	public static void addActorEffect(int minTarget, int spriteId, int value, Actor actor) {
		SkillEffect sk = new SkillEffect(55, spriteId, value, 55) ;
		sk.attach(actor) ;
		enemySprites.add(sk) ;
	}
	
	public static void addEnemySprite(Sprite iSprites) {
		enemySprites.add(iSprites) ;
	}
	
	public static void addSelfSprite(Sprite iSprites) {
		selfSprites.add(iSprites) ;
	}
	
	public static void addSelfSpriteEffect(int skillIndex, int targetA, int targetB)
	{
		Sprites sprite = new Sprites(skillIndex, targetA, targetB, 0) ;
		selfSprites.add(sprite) ;
	}
	
	/**
	 * After clears both lists are null, so any add, update or draw fails until cinitclone creates
	 * them again.
	 */
	public static void clears()
	{
		selfSprites = null;
		enemySprites = null;
	}
}
