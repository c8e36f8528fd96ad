/*
 * Attack with two launchers on opposite sides of a circle of radius 40 around a point 15 above the
 * given position, both turning 30 per update. Every 15th canvas tick, each stored target receives
 * four Missile3 shots, two from each launcher, carrying other and a per-target damage. After the
 * second volley, finished is set. draw shows the primary image at each launcher with the secondary
 * image half a frame below, cycling through three frames.
 */
package game5;

import game5.code.main.MainCanvas;

import javax.microedition.lcdui.Image;

public final class OrbitAttack extends Sprite {
	
	//TWO LAUNCHERS CIRCLING A POINT THAT FIRE MISSILES AT THE TARGETS
	
	public OrbitAttack(short x, short y, ItemList _targets) {
        // The launchers start 180 apart and keep that gap because both advance and wrap together.
        this.angles = new int[]{0, 180};
        this.counts = new int[]{9};
        this.targets = new ItemList();
        this.posX = x;
		this.posY = (short)(y - 15);
        this.addTargets(_targets);
		Assets.spawnEffect(x, y, 17);
		this.primaryImage = 25;
		this.secondaryImage = 26;
    }

    public OrbitAttack(short x, short y, ItemList _targets, int[] dmg) {
        this.angles = new int[]{0, 180};
        this.counts = new int[]{9};
        this.targets = new ItemList();
        this.posX = x;
		this.posY = (short)(y - 15);
        this.addTargets(_targets);
		Assets.spawnEffect(x, y, 17);
		this.primaryImage = 25;
        this.secondaryImage = 26;
        this.damages = dmg;
    }

    private void addTargets(ItemList _targets) {
        // Copies non-null entries into this object's own list, so later additions or removals in
        // the caller's list do not change the targets.
        this.targets.clear();

        for(int i = 0; i < _targets.size(); ++i) {
            Entity entity;
            if ((entity = (Entity)_targets.get(i)) != null) {
                this.targets.add(entity);
            }
        }

    }

    public final void draw(ScaledGraphics g) {
        for(int i = 0; i < this.angles.length; ++i) {
            Image primary;
            if ((primary = Assets.getImage(this.primaryImage)) != null) {
                // frame selects a row of a vertical strip, and anchor 3 centers each image on its
                // launcher.
                g.drawRegion(primary, 0, this.frame * Assets.getFrameHeight(this.primaryImage), Assets.getFrameWidth(this.primaryImage), Assets.getFrameHeight(this.primaryImage), 0, this.posX + Angle.cos(this.angles[i]) * 40 / 1024, this.posY + Angle.sin(this.angles[i]) * 40 / 1024, 3);
            }

            Image secondary;
            if ((secondary = Assets.getImage(this.secondaryImage)) != null) {
                g.drawRegion(secondary, 0, this.frame * Assets.getFrameHeight(this.secondaryImage), Assets.getFrameWidth(this.secondaryImage), Assets.getFrameHeight(this.secondaryImage), 0, this.posX + Angle.cos(this.angles[i]) * 40 / 1024, this.posY + Angle.sin(this.angles[i]) * 40 / 1024 + Assets.getFrameHeight(this.primaryImage) / 2, 3);
            }
        }

    }

    
    private void spawnMissile(short x, short y, short toX, short toY,byte image, byte speed, Entity target, int dmg) {
        // Each missile flies from (x, y) to (toX, toY) with the given image. It is given other,
        // damage and target before EffectList starts updating it.
        Missile3 m = new Missile3(x, y, toX, toY, image, (byte) 68, (byte)0,(byte)20);
        m.setOther(this.other);
        m.setDamage(dmg);
        m.setTarget(target);
        EffectList.addUpdatable(m);
    }
    
    public final void update() {
       
		this.frame++;
		// frame cycles 0, 1, 2.
		if(this.frame>=3){
			this.frame=0;
		}
			
        if (MainCanvas.tickCount % 15 == 0 && this.targets != null) {

			this.tick++;

			for(int i = 0; i < this.targets.size(); ++i) {
				Entity entity;

				if ((entity = (Entity)this.targets.get(i)) != null) {
					
					int dmg = 0;
					// A damage applies only when its index is below the array's length, and each
					// damage is halved.
					if(damages!=null && i<damages.length)
						dmg= damages[i]/2;
					
					// A damage of 7 becomes 3; a damage of 1, a missing entry or a null array
					// gives 0 and sets done.
					if(dmg ==0)
						this.done = true;
					
					this.spawnMissile((short)(this.posX + Angle.cos(this.angles[0]) * 40 / 1024), (short)(this.posY + Angle.sin(this.angles[0]) * 40 / 1024), entity.posX, entity.posY, (byte)this.primaryImage, (byte)20, entity, dmg);
					// The secondary missile starts half a frame below the launcher and aims a
					// quarter frame above the target.
					this.spawnMissile((short)(this.posX + Angle.cos(this.angles[0]) * 40 / 1024), (short)(this.posY + Angle.sin(this.angles[0]) * 40 / 1024 + Assets.getFrameHeight(this.primaryImage) / 2), entity.posX, (short)(entity.posY - Assets.getFrameHeight(this.primaryImage) / 4), (byte)this.secondaryImage, (byte)20, entity, dmg);
                   
					// result unused, only advances the random generator
					Math.abs(MainCanvas.random.nextInt() % this.counts.length);
					this.spawnMissile((short)(this.posX + Angle.cos(this.angles[1]) * 40 / 1024), (short)(this.posY + Angle.sin(this.angles[1]) * 40 / 1024), entity.posX, entity.posY, (byte)this.primaryImage, (byte)20, entity, dmg);
					this.spawnMissile((short)(this.posX + Angle.cos(this.angles[1]) * 40 / 1024), (short)(this.posY + Angle.sin(this.angles[1]) * 40 / 1024 + Assets.getFrameHeight(this.primaryImage) / 2), entity.posX, (short)(entity.posY - Assets.getFrameHeight(this.primaryImage) / 4), (byte)this.secondaryImage, (byte)20, entity, dmg);
                   
				}
			}

		}

		// tick rises only on volley updates, so finished is set on the update of the second
		// volley.
		if(this.tick == 2)
			this.finished = true;
		
        for(int i = 0; i < this.angles.length; ++i) {
            this.angles[i] += 30;
            if (this.angles[i] > 360) {
                // An angle is reset to 0 when it passes 360: 330, 360, then 390 becomes 0.
                this.angles[i] = 0;
            }
        }
    }


	private int tick;
    private int[] angles;
    private int[] counts;
    private byte frame;
    private ItemList targets;
    private int primaryImage;
    private int secondaryImage;
}
