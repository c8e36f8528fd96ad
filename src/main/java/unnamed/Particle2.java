/*
 * Plain mutable particle record whose public fields are read and set by other code; step moves it
 * by its velocity and counts up a list of Counter children. The four-argument constructor also
 * records the spawn column and picks a variant from GameScreen2.camera.next(2).
 */
package unnamed;

public final class Particle2
{

    public int x;
    public int y;
    public int startX;
    public int startY;
    public int endX;
    public int age;
    public int maxAge;
    public int frame;
    public int velocityX;
    public int velocityY;
    public int lifeTicks;
    public int spawnX;
    public byte kind;
    public int value;
    public ObjectList children;
    public int stage;
    public byte direction;
    public byte variant;

    static
    {
        Static.regClass(62);
        cinitclone();
    }

    public static void cinitclone()
    {
    }

    public Particle2(int x, int y, int value,
                     int direction)
    {
        age = 0;
        children = new ObjectList();
        this.x = x;
        this.y = y;
        this.value = value;
        this.direction = (byte)direction;
        // spawnX keeps the starting column after step has moved x.
        spawnX = x;
        variant = (byte)GameScreen2.camera.next(2);
    }

    public Particle2(int x, int y)
    {
        age = 0;
        children = new ObjectList();
        this.x = x;
        this.y = y;
    }

    public final void step() 
    {
        frame++;

        x += velocityX;
        y += velocityY;

        for(int i = 0; i < children.size(); i++)
        {
            Counter child = (Counter)children.get(i);
            Counter counter2 = child;
            Counter counter3 = child;
            counter3.value++;
            // A child is dropped once its incremented value reaches zero, so one that starts at -3
            // is removed on the third step.
            if(counter3.value == 0)
            {
                children.remove(counter3);
            }
        }
    }

    public Particle2()
    {
        age = 0;
        children = new ObjectList();
    }

    public static void clears()
    {
    }
}
