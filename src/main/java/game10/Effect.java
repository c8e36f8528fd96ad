/*
 * Spawns a short particle burst at a point and animates it until it expires. The constructor picks
 * a sprite sheet by kind and scatters randomly placed Mover particles with upward and sideways
 * velocities. update steps every particle and adds one to its vertical speed each tick as gravity,
 * and render draws each particle's frame. After lifetime ticks, update sets dead; only kinds 0 to
 * 3 get a sheet, particles and a lifetime.
 */
package game10;

public final class Effect extends Sprite
{
    private SpriteFrames frames;
    /**
     * Selects the sheet and particle setup: kinds 0, 2 and 3 share one setup and differ only in
     * sheet, while kind 1 has its own.
     */
    private int kind;
    /**
     * Counts update calls; it is compared with lifetime both to end the effect and to pick frames
     * in render.
     */
    private int ticks;
    private int lifetime;
    /**
     * Mover instances, each with its own position, velocity and sheet frame, all created in the
     * constructor.
     */
    private ObjectList particles;
    
    public Effect(final int kind, final int x, final int y) {
        this.particles = new ObjectList();
        this.kind = kind;
        this.x = x;
        this.y = y;
        int animId = 0;
        switch (kind) {
            case 0:
            case 2:
            case 3: {
                if (kind == 0) {
                    animId = 39;
                }
                else if (kind == 2) {
                    animId = 114;
                }
                else if (kind == 3) {
                    animId = 112;
                }
                this.frames = new SpriteFrames(animId);
                // Each particle starts near the spawn point with a random start frame, so the
                // burst does not animate in step; a negative velY launches it upward before
                // gravity in update pulls it back.
                for (int count = MathUtil.randomBetween(7, 12), j = 0; j < count; ++j) {
                    final Mover mover;
                    (mover = new Mover()).x = x + MathUtil.randomSpread(4);
                    mover.y = y + MathUtil.randomSpread(5);
                    mover.frame = MathUtil.randomInt(this.frames.frameCount);
                    mover.velY = -MathUtil.randomBetween(5, 9);
                    mover.velX = MathUtil.randomBetween(0, 3);
                    // Even-indexed particles are sent left and odd ones right, so the burst splits
                    // roughly in half; a velX of 0 rises straight up.
                    if (j % 2 == 0) {
                        mover.velX = -mover.velX;
                    }
                    this.particles.add(mover);
                }
                this.lifetime = 12;
                break;
            }
            case 1: {
                this.frames = new SpriteFrames(113);
                // Fewer particles than the other kinds, with a stronger upward launch and a
                // sideways range that starts at 1 rather than 0.
                for (int count = MathUtil.randomBetween(4, 6), k = 0; k < count; ++k) {
                    final Mover mover;
                    (mover = new Mover()).x = x + MathUtil.randomSpread(4);
                    mover.y = y + MathUtil.randomSpread(5);
                    mover.frame = MathUtil.randomInt(this.frames.frameCount);
                    mover.velY = -MathUtil.randomBetween(6, 9);
                    mover.velX = MathUtil.randomBetween(1, 4);
                    if (k % 2 == 0) {
                        mover.velX = -mover.velX;
                    }
                    this.particles.add(mover);
                }
                this.lifetime = 12;
                break;
            }
        }
    }
    
    public final void render(final ScaledGraphics scaledGraphics) {
        switch (this.kind) {
            case 0:
            case 1:
            case 2:
            case 3: {
                for (int i = 0; i < this.particles.size(); ++i) {
                    final Mover mover = (Mover)this.particles.get(i);
                    // in the last third, frame 0 particles switch to frame 3
                    if (this.ticks < this.lifetime / 3 << 1) {
                        if (this.frames == null) {
                            continue;
                        }
                        this.frames.drawFrame(mover.frame, mover.x, mover.y, 0, 3, scaledGraphics);
                    }
                    else {
                        if (this.frames == null) {
                            continue;
                        }
                        this.frames.drawFrame((mover.frame != 0) ? mover.frame : 3, mover.x, mover.y, 0, 3, scaledGraphics);
                    }
                }
                break;
            }
        }
    }
    
    public final void update() {
        ++this.ticks;
        switch (this.kind) {
            case 0:
            case 1:
            case 2:
            case 3: {
                for (int i = 0; i < this.particles.size(); ++i) {
                    final Mover mover;
                    (mover = (Mover)this.particles.get(i)).step();
                    // Gravity: velY grows by one per tick, after this tick's step(), so a launch
                    // speed of -7 becomes -6, -5 and so on, reaching 0 after seven ticks.
                    ++mover.velY;
                }
                // With lifetime 12 the twelfth update marks the effect dead; the particles still
                // move on that tick.
                if (this.ticks >= this.lifetime) {
                    this.dead = true;
                    break;
                }
                break;
            }
        }
    }
}
