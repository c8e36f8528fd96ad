/*
 * Holds a point that moves by its velocity and ages one tick on each update(), with a list of
 * Counter objects stepped alongside it. update() is the only behaviour; the other fields are data
 * set by the constructors or by callers.
 */
package game7;

/**A moving point with a velocity and a list of counters that are advanced
 * on each <code>update()</code>.
 */
public final class Sprite2
{
    public byte flags;

    public int kind;    
    public int lifeSpan;
    public int frame;
    public int age;
    public int velocityX;
    public int velocityY;
    public int x;
    public int y;
    public int startX = 0;
    public int startY;
    public int originX;
    public byte sizeClass;

    public int frameIndex;
    public int hitHeight;
    public int hitWidth;
    
    /**Counters advanced on each update(); a counter is removed when it
     * reaches zero.
     */    
    public ObjectList attachedEffects = new ObjectList();

    public byte speedClass;
    
    public Sprite2(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    /**
     * Also records x as originX and picks speedClass from GameScreen.random.nextBelow(2).
     */
    public Sprite2(int x, int y, int kind, int sizeClass)
    {
        this.x = x;
        this.y = y;
        this.kind = kind;
        this.originX = x;
        this.sizeClass = (byte)sizeClass;
        this.speedClass = (byte)GameScreen.random.nextBelow(2);
    }

    public Sprite2() {
      
    }

    public final void update()
    {
        this.age++;
        this.x += this.velocityX;
        this.y += this.velocityY;

        for (int j = 0; j < this.attachedEffects.size(); j++)
        {
            Counter counter = (Counter)this.attachedEffects.get(j);
            // Counters count upward and are dropped on reaching 0, so one started at -3 is removed
            // on the third update.
            counter.value++;
            if (counter.value == 0)
            {
                attachedEffects.remove(counter);
            }
        }
    }

    public static void clears() { }

    public static void cinitclone() {}

    static { Static.regClass(62); cinitclone(); }
}
