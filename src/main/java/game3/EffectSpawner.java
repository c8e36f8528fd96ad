/*
 * Spawns a short burst of particles at a point and animates it for a fixed number of ticks. The
 * constructor picks a frame image and a particle count by kind. It scatters the particles near the
 * origin with upward and alternating sideways speeds. update ages the effect, moves every particle
 * and pulls it down, and marks it finished at the lifetime. paint draws each particle from the one
 * shared image.
 */
package game3;

public final class EffectSpawner extends Sprite
{
    public EffectSpawner(int k, int i, int j)
    {
        sprite = null;
        age = 0;
        particles = new ObjectList();
        kind = k;
        posX = i;
        posY = j;
        int l = 0;
        // Kinds 0, 2 and 3 share one setup that differs only in the image id. Kind 1 uses its own
        // image, fewer particles and faster velocity ranges. Any other kind gets no image and no
        // particles.
        switch(k)
        {
        default:
            break;

        case 0: // '\0'
        case 2: // '\002'
        case 3: // '\003'
            if(k == 0)
                l = 39;
            else
            if(k == 2)
                l = 114;
            else
            if(k == 3)
                l = 112;
            sprite = new FrameImage(l);
            int i2 = MathUtil.randomInRange(7, 12);
            lifetime = 12;
            for(int j2 = 0; j2 < i2; j2++)
            {
                Particle particle;
                (particle = new Particle()).x = i + MathUtil.nextInt(4);
                particle.y = j + MathUtil.nextInt(5);
                // Each particle starts on a random frame of the shared image, so particles show
                // different frames.
                particle.phase = MathUtil.randomFrame(sprite.frameCount);
                particle.velocityY = -MathUtil.randomInRange(5, 9);
                particle.velocityX = MathUtil.randomInRange(0, 3);
                // Even-indexed particles get the negated sideways speed, which sends the burst to
                // both sides. A zero speed stays zero.
                if(j2 % 2 == 0)
                    particle.velocityX = -particle.velocityX;
                particles.add(particle);
            }

            break;

        case 1: // '\001'
            sprite = new FrameImage(113);
            int k2 = MathUtil.randomInRange(4, 6);
            lifetime = 12;
            for(int l2 = 0; l2 < k2; l2++)
            {
                Particle particle;
                (particle = new Particle()).x = i + MathUtil.nextInt(4);
                particle.y = j + MathUtil.nextInt(5);
                particle.phase = MathUtil.randomFrame(sprite.frameCount);
                particle.velocityY = -MathUtil.randomInRange(6, 9);
                particle.velocityX = MathUtil.randomInRange(1, 4);
                if(l2 % 2 == 0)
                    particle.velocityX = -particle.velocityX;
                particles.add(particle);
            }

            break;
        }
    }

    public final void paint(ScaledGraphics gfx)
    {
        switch(kind)
        {
        default:
            break;

        case 0: // '\0'
        case 1: // '\001'
        case 2: // '\002'
        case 3: // '\003'
            for(int i = 0; i < particles.size(); i++)
            {
                Particle particle = (Particle)particles.get(i);
                // Division binds before the shift, so with lifetime 12 the threshold is (12 / 3)
                // << 1 = 8. Ages 0 to 7 use each particle's own frame; later ages show frame 3 in
                // place of frame 0.
                if(age < lifetime / 3 << 1)
                {
                    if(sprite != null)
                        sprite.drawFrame(particle.phase, particle.x, particle.y, 0, 3, gfx);
                } else
                if(sprite != null)
                    sprite.drawFrame(particle.phase == 0 ? 3 : particle.phase, particle.x, particle.y, 0, 3, gfx);
            }

            break;
        }
    }

    public final void update()
    {
        age++;
        switch(kind)
        {
        default:
            break;

        case 0: // '\0'
        case 1: // '\001'
        case 2: // '\002'
        case 3: // '\003'
            for(int i = 0; i < particles.size(); i++)
            {
            	Particle particle;
                particle = (Particle)particles.get(i);
                // Vertical velocity grows by one each tick after the particle's own update. The
                // negative starting speed shrinks and then turns positive.
                particle.update();
                particle.velocityY++;
            }

            // Only kinds 0 to 3 reach this check, so other kinds never set finished here.
            if(age >= lifetime)
                finished = true;
            break;
        }
    }

    private int kind;
    private FrameImage sprite;
    private int age;
    private ObjectList particles;
    private int lifetime;
}
