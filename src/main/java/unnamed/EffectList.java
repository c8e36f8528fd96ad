/*
 * Keeps two shared sprite lists, a foreground and a background layer, which are stepped with
 * updateAll and drawn with paintAll. The static add helpers wrap coordinates in Painter or
 * SkillEffect sprites, or take a ready sprite, and push it onto one layer. Both lists are created
 * when the class is first loaded, can be dropped with clears and are rebuilt by cinitclone.
 */
package unnamed;

public final class EffectList extends ObjectList
{

    public static EffectList foreground;
    public static EffectList background;

    public EffectList()
    {
    }

    public final void updateAll()
    {
        // Walks from the end so that removeAt(i) only shifts entries already visited; a sprite
        // that sets done during its own update is dropped in the same pass.
        for(int i = size() - 1; i >= 0; i--)
        {
            Sprite sprite;
            if((sprite = (Sprite)get(i)) != null)
            {
                sprite.update();
				if(sprite.done)
                {
                    removeAt(i);
                }
            }
        }

    }

    public final void paintAll(ScaledGraphics g)
    {
        for(int i = 0; i < size(); i++)
        {
            Sprite sprite;
            // Null slots are skipped, and a sprite with clipToScreen set is drawn only when
            // GameScreen2.isVisible accepts it.
            if((sprite = (Sprite)get(i)) != null && (!sprite.clipToScreen || GameScreen2.isVisible(sprite)))
            {
                sprite.paint(g);
            }
        }
    }

    public static void addFireEffect(int x, int y, int type)
    {
        EffectList.background.add(new Painter(x, y, type, 0));
    }

    public static void addSpark(int x, int y, int type)
    {
        SkillEffect effect = new SkillEffect(x, y, type, x);
        foreground.add(effect);
    }

    public static void addBackgroundSpark(int x, int y, int type)
    {
        SkillEffect effect = new SkillEffect(x, y, type, x);
        background.add(effect);
    }

    public static void addEffectWithTarget(int x, int y, int type,
            ActorType target)
    {
        SkillEffect effect;
        (effect = new SkillEffect(55, y, type, 55)).setOwner(target);
        EffectList.background.add(effect);
    }

    public static void addBackground(Sprite sprite)
    {
        EffectList.background.add(sprite);
    }

    public static void addForeground(Sprite sprite)
    {
        foreground.add(sprite);
    }

    public static void addSmoke(int x, int y, int type)
    {
        foreground.add(new Painter(x, y, type, 0));
    }

    static
    {
        Static.regClass(63);
        cinitclone();
    }

    public static void cinitclone()
    {
        foreground = new EffectList();
        background = new EffectList();
    }

	public static void clears()
	{
		// After this every add helper fails on a null list until cinitclone runs again.
		foreground = null;
		background = null;
	}
}
