package unnamed;

import code.main.Game;

public final class Shot extends Effect {
    static { Static.regClass(0x45); 
    cinitclone();
    }

    public Shot() {
        this.missile = new Missile();
        this.frameCycles = new byte[][]{{0, 0, 1, 1}, {2, 2, 3, 3}, {4, 4, 5, 5}};
    }
    public final void setAngle(int angle) {
        this.missile.setAngle(angle);
    }
    public final void launch(int kind, int startX, int startY, int damage, byte mode, Actor source, Actor victim) {
        this.missile.launch(kind, startX, startY, source.getRange(), victim);
        this.kind = kind;
        this.target = source;
        this.damage = damage;
        this.done = false;
        this.hasSkill = false;
    }
    public final void launchSkill(int kind, int startX, int startY, int damage, Actor source, Actor victim, int skillId) {
        this.missile.launch(kind, startX, startY, source.getRange(), victim);
        this.kind = kind;
        this.target = source;
        this.damage = damage;
        this.done = false;
        this.hasSkill = true;
        this.skill = new SkillEffect(skillId, '\u0000');
    }
    public final void update() {      
        if (this.skill != null) this.skill.nextFrame();
        if (this.hasSkill && this.kind == 17) {
            EffectList.addBackgroundSpark(157, this.x, this.y);
        }
        if (this.kind == 20) {
            Painter.drawAt(this.x, this.y, 90);
        }
        this.missile.update();
        this.x = this.missile.x;
        this.y = this.missile.y;
        if (this.missile.done) {
            Shot shot = this;
            int targetX = this.missile.target.x;
            int targetY = this.missile.target.y;
            switch (shot.kind) {
    			case 1: {
    				Painter.drawAt(shot.x, shot.y, 4);
    				if (shot.damage > 0) Shot.showNumber(shot.damage, 0, shot.x, shot.y, shot.target.x > shot.x ? -1 : 1);
    				shot.missile.target.reset();
                    break;
    			}              
    			case 2:           
                	EffectList.addFireEffect(targetX, targetY - 10, 5);
                break;
    			case 3: {
    				OrbitEffect orbit;
    				EffectList.addForeground((orbit = new OrbitEffect(shot.x, shot.y, 53, 30)));
    				Painter.drawAt(shot.x, shot.y, 54);
                    break;
    			}
    			case 4: {
    				int smokeX = targetX;
    				int smokeY = targetY - 25;
    				EffectList.addSmoke(smokeX, smokeY, 15);
    				EffectList.addFireEffect(targetX, targetY - 15, 15);         
    				EffectList.addFireEffect(targetX - 10, targetY - 20, 15);
    				EffectList.addFireEffect(targetX + 10, targetY - 20, 15);
                break;
                }
    			case 5:                  
    			case 7:           
    				EffectList.addFireEffect(targetX, targetY - 10, 30);
                break;                   
    			case 8: {
    				EffectList.addFireEffect(targetX, targetY - 10, 3);
    				EffectList.addSmoke(targetX, targetY - 25, 11);
    				EffectList.addFireEffect(targetX, targetY - 15, 9);
    				EffectList.addFireEffect(targetX - 10, targetY - 20, 11);
    				EffectList.addFireEffect(targetX + 10, targetY - 20, 9);
                break;
                }
               
    			case 14: {
    				int i = 0;
    				do {
    					if (i >= 5) break;
                        EffectList.addBackground(new SpriteEffect(shot.x, shot.y, 40));
    					++i;
    				} while (true);
    				Painter.paintAt(shot.x, shot.y, 13);
    				Painter.paintAt(shot.x, shot.y, 56);
                	break;
                }
    			case 15: {
            		EffectList.addBackgroundSpark(60, shot.x, shot.y);
                    break;
                }
    			case 17: {
    				Painter.drawAt(shot.x, shot.y, 30);
                    break;
    			}
    			case 18: {
    				if (shot.damage > 0) {
    					Shot.showNumber(shot.damage, 0, shot.x, shot.y, shot.target.x > shot.x ? -1 : 1);
    				}
    				shot.missile.target.reset();
                	EffectList.addBackgroundSpark(329, shot.x, shot.y);
    				if (shot.missile.target.getHp() <= 0) {     
    					Actor2.applyItem(shot.missile.target, shot.target.layer);
    				}        
    				break;
    			}
                case 19: {
                	if (shot.damage > 0) Shot.showNumber(shot.damage, 0, shot.x, shot.y, shot.target.x > shot.x ? -1 : 1);
    				shot.missile.target.reset();
                	GameScreen2.enqueueSequence(3, shot.missile.target.x, shot.missile.target.y + 10);
    				if (shot.missile.target.getHp() <= 0) Actor2.applyItem(shot.missile.target, shot.target.layer);
    				break;
    			}
                case 20:
                    Painter.drawAt(shot.x, shot.y, 54);
                    Shot.showNumber(shot.damage, 0, shot.x, shot.y, shot.target.x > shot.x ? -1 : 1);
                break;
    			default: {
    				break;
    			}
            }
            if (shot.kind != 1 && shot.kind != 18 && shot.kind != 19)
            Game.floatingTexts.show(new StringBuffer().append((char)45).append(shot.damage).toString(), 2, shot.x, shot.y - 15, -1, -2);
            shot.done = true;
        }
        
        switch (this.kind) {
    	case 0:
            EffectList.addFireEffect(this.x, this.y, 1);
        return;
    	case 2:
            EffectList.addFireEffect(this.x, this.y, 4);
        return;
    	case 4: {
    		EffectList.addFireEffect(this.x, this.y, 8);
        return;
        }
        case 5:
    	case 7:
            EffectList.addFireEffect(this.x, this.y, 29);
    	return;
        case 9:
        	return;
    	case 14: {
            EffectList.addBackground(new ParticleSprite(this.x, this.y, 39));
        return;
        }
    	case 15: {
    		byte[] cycle = this.frameCycles[this.missile.frameX];
    		this.frameCounter = this.frameCounter + 1;
			if (this.frameCounter > (cycle.length - 1)) {
				this.frameCounter = 0;
			}
    		this.frame = this.frameCycles[this.missile.frameX][this.frameCounter];
            return;
        }
        case 1:
        	Painter.drawAt(this.x, this.y, 60);
            return;
        case 3:
        	Painter.drawAt(this.x, this.y, 63);
        	return;
        case 8:
        return;
        }
    }
    public final void render(ScaledGraphics graphics) {
        if (this.hasSkill) {
            if (this.skill != null) this.skill.drawFrameAlt(graphics, this.x, this.y);
        } else if (this.kind < Shot.kindFrames.length && Shot.kindFrames[this.kind] != -1) {
            int frameIndex = Shot.kindFrames[this.kind];
            if (this.kind == 15) {
               if (Painter.getImage(79) != null) graphics.drawRegion(Painter.getImage(79), 0, this.frame * Projectile.frameTable[1][frameIndex], Projectile.frameTable[0][frameIndex], Projectile.frameTable[1][frameIndex], this.missile.frameY, this.x, this.y, 3);
            } else if (Rng.getImage(frameIndex) != null) {
               graphics.drawRegion(Rng.images[frameIndex], 0, this.missile.frameX * Projectile.frameTable[1][frameIndex], Projectile.frameTable[0][frameIndex], Projectile.frameTable[1][frameIndex], this.missile.frameY, this.x, this.y, 3);
            }
        }
    }
    private static void showNumber(int amount, int style, int x, int y, int direction) {
        if ((amount) <= 0) return;
        Game.floatingTexts.show(new StringBuffer().append((char)45).append((char)32).append(amount).toString(), 0, x, y, 1, -2, direction);
    }
    private int kind;
    private int x;
    private int y;
    private int damage;
    private byte frame;
    private int frameCounter;
    private Actor target;
    private Missile missile;
    private static int[] kindFrames;
    private SkillEffect skill;
    private boolean hasSkill;
    private byte[][] frameCycles;
    public static void clears() {
        Shot.kindFrames = null;
    }
    public static void cinitclone() {
        Shot.kindFrames = new int[]{-1, -1, -1, 4, 3, 4, 6, -1, 7, -1, -1, -1, -1, -1, 14, 16, -1, -1};
    }
}
