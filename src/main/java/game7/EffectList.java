package game7;

/**A list of effect sprites that can update and paint them, with static
 * helpers that add effects to the background or foreground list.
 */
public final class EffectList extends ObjectList 
{

    public final void updateAll()
    {
        // Iterates backwards so removeAt() does not skip the next sprite.
        for (int i = this.size() - 1; i >= 0; i--)
        {
            Sprite sprite = (Sprite)this.get(i);
            if (sprite != null)
            {
                sprite.update();
                if (sprite.done)
                {
                    removeAt(i);
                }
            }
        }
    }    

    public final void paintAll(ScaledGraphics g)
    {
        for (int j = 0; j < this.size(); j++)
        {
            Sprite sprite = (Sprite)this.get(j);
            // Visible sprites always paint; a hidden sprite paints only while on screen.
            if (sprite != null
                  && (sprite.hidden != true
                        || GameScreen.isVisible(sprite)))
            {
                sprite.paint(g);
            }
        }
    }

    public static EffectList backgroundEffects;
    
    public static EffectList foregroundEffects;
    
    /**This will add a one-off effect from the animation list to the
     * foreground effects list.
     * @param num:  The id of the animation to use.
     * @param posX: The x location of the effect.
     * @param posY: The y location of the effect.     
     */    
    public static void addSpark(int num, int posX, int posY)
    {
        foregroundEffects.add(
            new SpriteSheet
            (
              num, posX, posY, 0
            )
          );        
    }
    
    public static void addBackEffect(int num, int posX, int posY)
    {
        backgroundEffects.add(new SkillEffect(num, posX, posY, num));
    }
    
    public static void addForeEffect(int num, int posX, int posY)
    {
        foregroundEffects.add(new SkillEffect(num, posX, posY, num));
    }
    public static void addTargetEffect(int num, int posX, int posY, World user)
    {
        // Always uses animation 55; num is not used. The owner is attached to the effect.
        SkillEffect obj = new SkillEffect(55, posX, posY, 55);
        obj.setOwner(user);
        
        foregroundEffects.add(obj);        
    }

    public static void addForeSprite(Sprite skillEffect)
    {
        foregroundEffects.add(skillEffect);
    }

    public static void addBackSprite(Sprite spark)
    {
        backgroundEffects.add(spark);
    }
    
    public static void addBackSpark(int time, int posX, int posY)
    {
        backgroundEffects.add(
            new SpriteSheet
            (
              time, posX, posY, 0
            )
          );
    }

    /**
     * Drops both lists. cinitclone(), also run from the static initializer, recreates them empty.
     */
    public static void clears() 
    {
        backgroundEffects = null;
        foregroundEffects = null;
    }

    static { Static.regClass(63); cinitclone(); }

    public static void cinitclone() 
    {
        backgroundEffects = new EffectList();
        foregroundEffects = new EffectList();
    }
}
