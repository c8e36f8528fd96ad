package game7;

/**
 * Fires a short burst of projectiles from one point at a target and marks itself done once the
 * burst ends.
 */
public final class ProjectileEffect extends Sprite {
    private byte ticks;
    private ObjectList projectiles = new ObjectList();
    
    public ProjectileEffect(short x, short y, Entity source, Entity target) {
        Shot projectile;
        (projectile = new Shot(x, y, this.source = source, (byte)71, (byte)-2, (byte)0, (byte)30)).setTarget(this.target = target);
        this.projectiles.add(projectile);
        // The shot is handed to EffectList right away; projectiles keeps a reference to it only
        // for setDamage.
        EffectList.addForeSprite(projectile);
        this.x = x;
        this.y = y;
    }
    
    /**
     * Variant that gives each projectile damage; a damage of zero or below sets hit as
     * well as being applied.
     */
    public ProjectileEffect(short x, short y, Entity source, Entity target, int damage) {
        Sprite projectile = new Shot(x, y, this.source = source, (byte)71, (byte)-2, (byte)0, (byte)30);
        if (damage <= 0) {
            this.hit = true;
        }

        projectile.setTarget(this.target = target);
        projectile.setDamage(damage);
        this.projectiles.add(projectile);
        EffectList.addForeSprite(projectile);
        this.x = x;
        this.y = y;
        this.damage = damage;
    }
    
    /**
     * Timeline: the constructor's shot comes at tick 0, further shots at ticks 3 and 6, and done
     * is set on tick 6, the same update that launches the third.
     */
    public final void update() {
        // ticks is a byte, but done is set at 6, long before it could wrap.
        ++this.ticks;
        // every third tick another projectile is launched
        if (this.ticks % 3 == 0) {
            Sprite projectile;
            projectile = new Shot((short)this.x, (short)this.y, this.source, (byte)71, (byte)-2, (byte)0, (byte)30);
            if (this.damage <= 0) {
                this.hit = true;
            }

            projectile.setDamage(this.damage);
            this.projectiles.add(projectile);
            EffectList.addForeSprite(projectile);
        }
        
        // With launches at ticks 3 and 6 plus the constructor's shot, a burst is three
        // projectiles.
        if (this.ticks >= 6) {
            this.done = true;
        }
    }
    
    /**
     * Ignores ratio and scales projectile n by a third of damages[n]; damages has to be at least as
     * long as projectiles, or the indexing fails.
     */
    public final void setDamage(int ratio) {
        // Only shots still held in projectiles are changed, including ones already launched.
        for(int index = 0; index < this.projectiles.size(); ++index) {
            Sprite projectile;
            // Every entry is a Shot, so the cast holds; nothing is done while damages is null.
            if ((projectile = (Shot)this.projectiles.get(index)) != null && this.damages != null) {
                // Integer division: damages {30, 9, 4} gives 10, 3 and 1.
                projectile.setDamage(this.damages[index] / 3);
            }
        }

    }
}
