/*
 * Drives one projectile from launch to impact. configure or ini arms a Bullet mover, and update
 * advances it each tick and spawns trail effects. Once the mover reports done, update plays the
 * impact for the current actionType and sets finished. actionType is the key shared by the trail,
 * the impact and the sprite choice: draw shows either a SkillEffect overlay or a directional
 * sprite looked up through spriteMap. The static block registers the class and fills spriteMap,
 * and clears releases it.
 */
package game9;

public final class Actor4 extends Projectile
{
    /**
     * posX and posY are copied from the mover on every update, so draw and each effect spawn use
     * the latest step.
     */
    private int damage, actionType, frame, posX, posY;
    /**
     * The first GameObject given to configure or ini: it supplies the projectile speed, its x
     * decides which way damage text drifts, and its flags go to Unit.refreshTarget.
     */
    private GameObject target;
    private Bullet mover;
    private SkillEffect overlay;
    /**
     * Sprite slot per actionType, with -1 meaning none; the array has 18 slots, so types 18 and
     * above fail the length check and the sprite path never draws them.
     */
    private static int[] spriteMap;
    /**
     * Rows are indexed by mover.direction and hold four frame indexes each, so every frame stays
     * for two ticks; row 1 gives 2, 2, 3, 3.
     */
    private byte[][] frameTable;
    /**
     * Current frame row for type 15; draw multiplies it by the sprite height to pick the source
     * strip.
     */
    private byte frameOffset;
    private boolean useOverlay;

    public static void cinitclone() {
        spriteMap = new int[]{
            -1, -1, -1, 4, 
            3, 4, 6, -1, 
            7, -1, -1, -1, 
            -1, -1, 14, 16, 
            -1, -1
        };
    }

    public Actor4()
    {
        this.mover = new Bullet();
        byte[] b1 = new byte[4];
        b1[2]=1;
        b1[3]=1;
        byte[] b2 = {2, 2, 3, 3};
        byte[] b3 = {4, 4, 5, 5};
        byte[][] b4 = new byte[3][];
        b4[0]=b1;
        b4[1]=b2;
        b4[2]=b3;
        this.frameTable = b4;
    }
    
    public final void setSpeed(int i) {
    	mover.setAngle(i);
    }

    /**
     * Arms a sprite-drawn shot: the mover gets the type, both coordinates, the first object's
     * projectile speed and the second object, and finished is cleared so update runs a new flight.
     */
    public final void configure(int i, int i2, int i3, int i4, byte b, 
			GameObject gameObject, GameObject gameObject2) {
    	mover.init(i, i2, i3, gameObject.getProjectileSpeed(), gameObject2);
        this.actionType=i; this.target=gameObject;
        this.damage=i4; this.finished=false;
        this.useOverlay=false;
    }
    
    /**
     * Same arming as configure, but it switches draw to the overlay path and builds a new
     * SkillEffect for ID on each call.
     */
    public final void ini(int i, int i2, int i3, int i4, 
    		GameObject gameObject, GameObject gameObject2, int ID)
    {
        mover.init(i, i2, i3, gameObject.getProjectileSpeed(), gameObject2);
        this.actionType=i; this.target=gameObject;
        this.damage=i4; this.finished=false;
        this.useOverlay=true;
        this.overlay=new SkillEffect(ID, '\0');
    }

    /**
     * One tick in a fixed order: overlay frame, pre-move trails for types 17 and 20, mover step,
     * position copy, impact once the mover is done, then the per-type trail.
     */
    public final void update()
    {
        Actor4 self;
        int targetX;
        if(overlay!=null) overlay.nextFrame();
        if(useOverlay&&actionType==17) EffectList.addAlly(157, this.posX, this.posY);
        if(actionType==20) Assets.spawnEffect(this.posX, this.posY, 90);
        mover.update();
        // Copying after mover.update means the impact and the trail below use this tick's
        // position.
        this.posX=this.mover.x; this.posY=this.mover.y;
        if(this.mover.done) {
            self=this;
            // Types 2, 4, 5, 7 and 8, and the notice in 19, are placed at the mover's target; the
            // rest use posX and posY, where the shot ended.
            targetX=this.mover.target.x;
            int targetY=this.mover.target.y;
            switch (self.actionType) {
            case 1:
                Assets.spawnEffect(self.posX, self.posY, 4);
                // The popup drifts away from the stored object: with target.x 100 and posX 80 the
                // direction is -1.
                if(self.damage>0) showDamageText(self.damage, 0, self.posX, self.posY, self.target.x>self.posX?-1:1);
                self.mover.target.onHit();
                break;
            case 2:
                EffectList.addEffect(targetX, targetY-10, 5);
                break;
            case 3:
               EffectList.addHostileActor(new RadialBurst(self.posX, self.posY, 53, 30));
               Assets.spawnEffect(self.posX, self.posY, 54);
                break;
            case 4:
                EffectList.addHostileEffect(targetX, targetY-25, 15);
                EffectList.addEffect(targetX, targetY-15, 15);
                EffectList.addEffect(targetX-10, targetY-20, 15);
                EffectList.addEffect(targetX+10, targetY-20, 15);
                break;
            case 5:
            case 7:
               EffectList.addEffect(targetX, targetY-10, 30);
                break;
            case 8:
                EffectList.addEffect(targetX, targetY-10, 3);
                EffectList.addHostileEffect(targetX, targetY-25, 11);
                EffectList.addEffect(targetX, targetY-15, 9);
                EffectList.addEffect(targetX-10, targetY-20, 11);
                EffectList.addEffect(targetX+10, targetY-20, 9);
                break;
            case 14:
                for(int burst=0; burst<5; burst++)
                	EffectList.addEffectActor
                    (new BouncingSprite(self.posX, self.posY, 40));
                Assets.spawnGroundEffect(self.posX, self.posY, 13);
                Assets.spawnGroundEffect(self.posX, self.posY, 56);
                break;
            case 15:
                EffectList.addAlly(60, self.posX, self.posY);
                break;
            case 17:
               Assets.spawnEffect(self.posX, self.posY, 30);
                break;
            case 18:
                if(self.damage>0) showDamageText(self.damage, 0, self.posX, self.posY, self.target.x>self.posX?-1:1);
                self.mover.target.onHit();
                EffectList.addAlly(329, self.posX, self.posY);
                    // The HP is read after onHit, so this tick's hit counts; at zero or below, the
                    // target and the stored object's flags go to Unit.refreshTarget.
                    if(self.mover.target.getHp()<=0){
                    Unit.refreshTarget
                        (self.mover.target, self.target.flags);
                }
                break;
            case 19:
                if(self.damage>0) showDamageText(self.damage, 0, self.posX, self.posY, self.target.x>self.posX?-1:1);
                self.mover.target.onHit();
                GameScreen.queueNotice
                    (3, self.mover.target.x, self.mover.target.y+10);
                if(self.mover.target.getHp()<=0)
                    Unit.refreshTarget
                        (self.mover.target, self.target.flags);
                break;
            case 20:
               Assets.spawnEffect(self.posX, self.posY, 54);
                // No damage check is needed here, because showDamageText returns for amounts of
                // zero or less.
                showDamageText(self.damage, 0, self.posX, self.posY, self.target.x>self.posX?-1:1);
                break;
            }
            // Types 1, 18, 19 and 20 already showed directed damage text above, so only the other
            // types get the generic "-damage" popup here, 15 pixels above the impact.
            if(self.actionType!=1&&self.actionType!=18&&self.actionType!=19&&self.actionType!=20)
                i.code.main.GameMain.FloatingText.show
                        (new StringBuffer
                         ().append("-").append(self.damage).toString(),
                         2, self.posX, self.posY-15, -1, -2);
            // Set on the impact tick; the trail switch below still runs once in this same call.
            self.finished=true;
        }
        switch (actionType) {
        case 0:
            EffectList.addEffect(this.posX, this.posY, 1);
            break;
        case 1:
           Assets.spawnEffect(this.posX, this.posY, 60);
            break;
        case 2:
           EffectList.addEffect(this.posX, this.posY, 4);
            break;
        case 3:
           Assets.spawnEffect(this.posX, this.posY, 63);
            break;
        case 4:
           EffectList.addEffect(this.posX, this.posY, 8);
            break;
        case 5:
        case 7:
           EffectList.addEffect(this.posX, this.posY, 29);
            break;
        case 9:
            break;
        case 14:
            EffectList.addEffectActor
               (new AnimatedSprite(this.posX, this.posY, 39));
            break;
        case 15:
            // cycle through the frames of the current direction row
            this.frame++;
            // Wraps to 0 after the row's last entry; for type 15, mover.direction must be 0 to 2
            // to index a row.
            if(this.frame>this.frameTable[this.mover.direction].length-1)this.frame=0;
 
            this.frameOffset=this.frameTable[this.mover.direction][this.frame];
        default:
            break;
        }
    }

    public final void draw(ScaledGraphics graphics) {
        int spriteIndex;
        // If useOverlay is set but overlay is null, nothing is drawn, since the sprite path sits
        // in the else branch.
        if(useOverlay) {
            if(overlay!=null) {
                overlay.drawOverlay(graphics, posX, posY);
                return;
            }
        } else if(actionType<spriteMap.length&&spriteMap[actionType]!=-1) {
            // The source region starts at x 0 and y equal to the row times the frame height, with
            // width and height from Arrow.angleTable for the slot. Type 15 uses slot 16 and image
            // 79, with frameOffset as the row; the other types use the mover's direction.
            spriteIndex=spriteMap[actionType];
            if(actionType==15) {
                if(Assets.getImage(79)!=null) {
                    graphics.drawRegion
                       (Assets.getImage(79),0,frameOffset*Arrow.angleTable[1][spriteIndex],Arrow.angleTable[0][spriteIndex], Arrow.angleTable[1][spriteIndex],mover.transform, this.posX, this.posY, 3);
                }
            }
            else if(Rand.getSprite(spriteIndex)!=null)
                graphics.drawRegion
                   (Rand.sprites[spriteIndex], 0, this.mover.direction
                        * Arrow.angleTable[1][spriteIndex], Arrow.angleTable[0][spriteIndex],
                    Arrow.angleTable[1][spriteIndex],this.mover.transform, this.posX, this.posY, 3);
        }
    }

    /**
     * Shows "- amount" as a directed floating text; amounts of zero or less show nothing.
     */
    private static void showDamageText(int amount, int kind, int x, int y,
                                       int direction)
    {
        if(amount<=0)
            return;
        i.code.main.GameMain.FloatingText.showDirected
            (new StringBuffer().append("- ").append(amount).toString(), 0, x,
             y, 1, -2, direction);
    }

    /**
     * After this, cinitclone must run again before draw takes the sprite path.
     */
    public static void clears() {
        spriteMap = null;
    }

    static {
        Static.regClass(69);
        cinitclone();
    }
}
