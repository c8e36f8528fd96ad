/*
 * Keeps two sprite lists, one for enemy-side and one for player-side effects, both created by the
 * static initializer and reached through static fields. The static helpers either build a Drawer
 * or SkillEffect sprite or take a ready sprite, then append it to one of the two lists. Each frame
 * the owner calls updateAll, which steps every sprite and drops the dead ones, and then paintAll.
 * clears nulls both lists, so every helper fails until cinitclone runs again.
 */
package game10;

public final class EffectManager
extends ObjectList {
    public static EffectManager enemyEffects;
    public static EffectManager playerEffects;

    static {
        Static.regClass(63);
        cinitclone();
    }

    public static void cinitclone() {
        enemyEffects = new EffectManager();
        playerEffects = new EffectManager();
    }

    public final void updateAll() {
        // Walks backwards so that removeAt(i) only shifts entries already visited; a forward walk
        // would skip the sprite that follows each removal.
        for (int i = this.size() - 1; i >= 0; --i) {
            Sprite sprite;
            Sprite sprite2 = sprite = (Sprite)this.get(i);
            if (sprite == null) continue;
            sprite2.update();
            if (!sprite2.dead) continue;
            this.removeAt(i);
        }
    }

    public final void paintAll(ScaledGraphics scaledGraphics) {
        for (int i = 0; i < this.size(); ++i) {
            Sprite sprite;
            Sprite sprite2 = sprite = (Sprite)this.get(i);
            // Null slots are skipped, and a hidden sprite is still drawn when GameScreen reports
            // its actor as visible.
            if (sprite == null || sprite2.hidden && !GameScreen.isActorVisible(sprite2)) continue;
            sprite2.paint(scaledGraphics);
        }
    }

    public static void addHitEffect(int n, int n2, int n3) {
        playerEffects.add(new Drawer(n, n2, n3, 0));
    }

    public static void addSpark(int n, int n2, int n3) {
        SkillEffect skillEffect = new SkillEffect(n, n2, n3, n);
        enemyEffects.add(skillEffect);
    }

    public static void addBurst(int n, int n2, int n3) {
        SkillEffect skillEffect = new SkillEffect(n, n2, n3, n);
        playerEffects.add(skillEffect);
    }

    public static void addEffectWithCallback(int n, int n2, int n3, Callback callback) {
        // The first argument is ignored and the effect id is fixed at 55; the callback is attached
        // as owner before the effect enters the player list.
        SkillEffect skillEffect = new SkillEffect(55, n2, n3, 55);
        skillEffect.setOwner(callback);
        playerEffects.add(skillEffect);
    }

    public static void addPlayerEntity(Sprite sprite) {
        playerEffects.add(sprite);
    }

    public static void addEnemyEntity(Sprite sprite) {
        enemyEffects.add(sprite);
    }

    public static void addEnemyEffect(int n, int n2, int n3) {
        enemyEffects.add(new Drawer(n, n2, n3, 0));
    }

    public static void clears() {
        enemyEffects = null;
        playerEffects = null;
    }
}
