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
     * @param x:  The x location of the effect.
     * @param y:  The y location of the effect.
     * @param id: The id of the animation to use.     
     */    
    public static void addSpark(int x, int y, int id)
    {
        foregroundEffects.add(
            new SpriteSheet
            (
              x, y, id, 0
            )
          );        
    }
    
    public static void addBackEffect(int id, int posX, int posY)
    {
        backgroundEffects.add(new SkillEffect(id, posX, posY, id));
    }
    
    public static void addForeEffect(int id, int posX, int posY)
    {
        foregroundEffects.add(new SkillEffect(id, posX, posY, id));
    }
    public static void addTargetEffect(int id, int posX, int posY, World owner)
    {
        // Always uses animation 55; id is not used. The owner is attached to the effect.
        SkillEffect effect = new SkillEffect(55, posX, posY, 55);
        effect.setOwner(owner);
        
        foregroundEffects.add(effect);        
    }

    public static void addForeSprite(Sprite sprite)
    {
        foregroundEffects.add(sprite);
    }

    public static void addBackSprite(Sprite sprite)
    {
        backgroundEffects.add(sprite);
    }
    
    public static void addBackSpark(int x, int y, int id)
    {
        backgroundEffects.add(
            new SpriteSheet
            (
              x, y, id, 0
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
