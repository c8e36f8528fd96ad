package game2;

/**
 * Fires a short burst of projectiles from one point at a target and marks itself done once the
 * burst ends.
 */
public final class Spawner extends Sprite {
    private byte ticks;
    private ObjectList projectiles = new ObjectList();
    
    public Spawner(short x, short y, Entity source, Entity target) {
        Projectile2 projectile;
        (projectile = new Projectile2(x, y, this.source = source, (byte)71, (byte)-2, (byte)0, (byte)30)).setTarget(this.target = target);
        this.projectiles.add(projectile);
        SpriteManager.add(projectile);
        this.x = x;
        this.y = y;
    }
    
    /**
     * Variant that scales each projectile by count; a count of zero or below sets zeroCount as
     * well as being applied.
     */
    public Spawner(short x, short y, Entity source, Entity target, int count) {
        Sprite projectile = new Projectile2(x, y, this.source = source, (byte)71, (byte)-2, (byte)0, (byte)30);
        if (count <= 0) {
            this.zeroCount = true;
        }

        projectile.setTarget(this.target = target);
        projectile.applyRatio(count);
        this.projectiles.add(projectile);
        SpriteManager.add(projectile);
        this.x = x;
        this.y = y;
        this.count = count;
    }
    
    public final void update() {
        // ticks is a byte, but done is set at 6, long before it could wrap.
        ++this.ticks;
        // every third tick another projectile is launched
        if (this.ticks % 3 == 0) {
            Sprite projectile;
            projectile = new Projectile2((short)this.x, (short)this.y, this.source, (byte)71, (byte)-2, (byte)0, (byte)30);
            if (this.count <= 0) {
                this.zeroCount = true;
            }

            projectile.applyRatio(this.count);
            this.projectiles.add(projectile);
            SpriteManager.add(projectile);
        }
        
        // With launches at ticks 3 and 6 plus the constructor's shot, a burst is three
        // projectiles.
        if (this.ticks >= 6) {
            this.done = true;
        }
    }
    
    /**
     * Ignores ratio and scales projectile n by a third of values[n]; values has to be at least as
     * long as projectiles, or the indexing fails.
     */
    public final void applyRatio(int ratio) {
        for(int index = 0; index < this.projectiles.size(); ++index) {
            Sprite projectile;
            if ((projectile = (Projectile2)this.projectiles.get(index)) != null && this.values != null) {
                projectile.applyRatio(this.values[index] / 3);
            }
        }

    }
}
