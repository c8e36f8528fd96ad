/*
 * Models a battlefield unit on top of GameObject. Each update() call moves any attached owner
 * popup to sit above the unit, steps a small jump arc, refreshes the collision and hurt-timer
 * flags, and then advances both effect lists, dropping finished effects. Every add method shown
 * here appends to frontEffects. The two render passes draw backEffects first and frontEffects
 * second, and they shift front effects by a position code from GameScreen.bagD when the unit is
 * blocked. render() draws only the health bar and the name label, and only while lastUpdateTime is
 * still ahead of the clock.
 */
package game8;

import game.code.main2.MainCanvas;

// ============================================================
// CombatUnit - a combat unit
// Extends GameObject with HP, jumping, visual effects and drawing info
// ============================================================
		public class CombatUnit extends GameObject {
		
		public short spriteFrame;
		/**
		 * The health bar is drawn only while this time is later than
		 * ResourceUtil.currentTimeMillis().
		 */
		public long lastUpdateTime;
		
		public short energy=0;
		/**
		 * Height reached in the current jump, stepped by update(); it is reset to 0 on landing.
		 */
		public short airOffset=0;
		/**
		 * Per-step change of airOffset: jump() sets it to 10, and each step adds gravity to it.
		 */
		private short verticalSpeed;
		private short bounceStrength;
		
		/**
		 * getStatus() returns this value; the health bar reads health and maxHealth instead.
		 */
		public int maxHp = 1000;
		/**
		 * Written by computeOffset() as a direction from another object toward this unit, with
		 * each component ending in -4..4.
		 */
		public int offsetX;
		public int offsetY;
		
		public int armor;   // armor/defense value
		public int attackPower;    // attack power value
		
		public int hurtTimer;    // hurt/pain timer

		public short targetIndex = -1;
		
		public boolean dying = false;  // true when unit is dying
		
		public byte kind9;
   		public short targetId=-1;
   		public String label="";//名字
   		public short iconId;
   		
   		public short damageType;//伤害类型
   		public short speedStat;//移速
   		public short height;//体积
   		public short width;//宽度
   		public short shadowSize;//影子大小
   		public short shieldValue;//护盾数值
   		/**
   		 * Raises the health bar and the label by this many pixels; setBarOffsetY stores it as a
   		 * short.
   		 */
   		public short barOffsetY;
   		public short range;//攻击距离
   		public byte ownerId=-1;
   		public byte teamId;//队伍ID
   		/**
   		 * Facing code; drawHealthBar maps the values 0..3 to a small horizontal shift of the bar.
   		 */
   		public short direction;
   		
		private boolean jumping;//在跳跃状态
   		public boolean selected;
   		public int health;
   		public int maxMana;
   		public int maxHealth;
   		public int cooldown;
		   
		public boolean selectable = true;  // true when selectable by player	
		public byte state = -1;
		public byte priority;
		public boolean colliding;//碰撞
		
		/**
		 * Drawn before frontEffects in both render passes, so its entries are painted underneath.
		 */
		private ObjectList backEffects = new ObjectList();    // list of background visual effects (behind unit)
		private ObjectList frontEffects = new ObjectList();   // list of foreground visual effects (in front of unit)
		
		public boolean hidden;	

		/**
		 * Added to verticalSpeed on each jump step: jump() sets 5, and the bounce replaces it with
		 * -(bounceStrength-2).
		 */
		private int gravity;
		/**
		 * Ceiling for airOffset; going above it triggers the bounce branch in update().
		 */
		private int maxBounce;	
		
		/**
		 * Per-frame step. The owner is repositioned before its expiry is checked. Effects are
		 * advanced last, so an effect is removed in the same call in which it finishes.
		 */
		public void update() {

			// Update attached owner position to follow this unit
			if (this.owner != null) {
				// Puts the owner at the unit's top (y minus height), so the popup follows the
				// unit.
				this.owner.setPosition(this.x, this.y-this.height);
				// Clear owner reference if it has expired
				if (this.owner.isExpired()) {
					this.owner = null;
				}
			}
			
			// Trace with the jump() values: airOffset goes 0→10 (speed 15), then 25 goes past 10
			// and is clamped to 10 with speed -5 and gravity -3. Next it goes to 5 (speed -8),
			// then to -3, which counts as landing and ends the jump after four steps.
			if(jumping)
			{
				airOffset+=verticalSpeed;
				verticalSpeed+=gravity;//重力影响
				if(airOffset>maxBounce)
				{
					airOffset=(short)maxBounce;//碰到最高点反弹
					verticalSpeed=(short)-(bounceStrength);
					gravity=(short)(-1*(bounceStrength-2));//反弹系数
				
				}
				// Landing clears airOffset and the flag; speed and gravity keep their last values
				// until the next jump() sets them again.
				if(airOffset<=0)
				{
				airOffset=0;
				jumping=false;
				
				}
			}
			
			// Check collision at the current position and set hurt timer
			if (Settings.isColliding(this.x, this.y)) {
				// hurtTimer is not counted down here; every update overwrites it with 6 while the
				// position collides and with 0 otherwise.
				this.colliding = true;
				this.hurtTimer = 6;
			} else {
				this.colliding = false;
				this.hurtTimer = 0;
			}
			
			// Update visual effects animations
			this.updateEffects();
		}
		
		
		/**
		 * Draws a tooltip for the attached owner: four 8x8 corner pieces cut from Tooltip.image at
		 * source rows 0, 8, 16 and 24, a white body, a 1-pixel black outline, then the owner's
		 * text lines. Nothing is drawn when no owner is attached.
		 */
		public final void drawInfoBox(ScaledGraphics g) {
			if ( this.owner != null ) { // 弹出详情框
			    // The box is centred on owner.x. Its width comes from owner.height and its height
			    // from owner.width, and its top sits width+4 pixels above owner.y.
			    int startX = this.owner.x
			                         - this.owner.height / 2;
			    int startY = this.owner.y
			                         - this.owner.width - 1
			                         - 3;
			    int height = this.owner.width;
			    int width  = this.owner.height;
			    
			    int dotSize = 8;   // corner dot size
			    int borderW = 1;   // border line width
			    int gap     = 0;   // gap between edges

			    
			    int leftEdge   = startX;
			    int topEdge    = startY;
			    // Right and bottom corners are placed so their far edge meets the box edge; e.g.
			    // width 100 puts rightEdge at startX+92.
			    int rightEdge  = startX + width  - dotSize - gap;
			    int botEdge    = startY + height - dotSize - gap;
			    
			    int black = 0xFF000000;
			    int white = 0xFFFFFFFF;

			    
			    g.drawRegion(Tooltip.image, 0, 0, dotSize, dotSize, 0, leftEdge, topEdge, 0); //左上点
			    
			    g.drawRegion(Tooltip.image, 0, dotSize, dotSize, dotSize, 0, rightEdge, topEdge, 0);   //右上点
			    
			    g.drawRegion(Tooltip.image, 0, dotSize * 3, dotSize, dotSize, 0, leftEdge, botEdge, 0); //左下点

			    g.drawRegion(Tooltip.image, 0, dotSize * 2, dotSize, dotSize, 0, rightEdge, botEdge, 0); //右下点
			    // White is painted before black so the outline stays on top of the fill.
			    g.setColor(white);
			    g.fillRect(leftEdge + dotSize, topEdge, width - dotSize * 2, dotSize); // top
			    g.fillRect(leftEdge + dotSize, botEdge, width - dotSize * 2, dotSize - 1); // bot
			    g.fillRect(leftEdge, topEdge + dotSize, width, height - dotSize * 2); // mid

			    
			    g.setColor(black);
			    g.fillRect(leftEdge + dotSize, topEdge, width - dotSize * 2, borderW);    // top line
			    g.fillRect(leftEdge + dotSize, botEdge + dotSize - borderW, width - dotSize * 2, borderW); // bot line
			    g.fillRect(leftEdge, topEdge + dotSize, borderW, height - dotSize * 2);   // left line
			    g.fillRect(leftEdge + width - borderW, topEdge + dotSize, borderW, height - dotSize * 2); // right line
			    
			    // Text starts 6 pixels below the box top (startY is 4 above textY, plus the +2 in
			    // the draw call) and moves down 14 pixels per line.
			    int textY = this.owner.y - this.owner.width;
			    for(int idx = 0; idx < this.owner.lines.length; ++idx) {
			         TextRenderer.defaultRenderer.drawText(g, this.owner.lines[idx], this.owner.x, textY+2, 2, false);
			          textY += 14;
			      }

			  } 
		  }
			
		/**
		 * Detaches the popup, so drawInfoBox stops drawing it and update stops moving it.
		 */
		public final void onTouched() {
				this.owner = null;
		}
		
		public void render(ScaledGraphics g) {
			
		this.drawHealthBar(g);//血条为公共方法

	}
		
		
		/**
		 * Draws a black 3-pixel-high bar half the unit's width, a 1-pixel inner fill proportional
		 * to health in the colour from GameScreen.pickRankColor, and the unit label above the bar.
		 */
		public final void drawHealthBar(ScaledGraphics g) {

			long currentTime = ResourceUtil.currentTimeMillis();

	        // This branch runs only while lastUpdateTime lies ahead of the clock reading.
	        if ((this.lastUpdateTime - currentTime) > 0) {
	            // width - width/2 rounds up, so width 15 gives a bar of 8.
	            int barWidth = (this.width - (this.width / 2));

	            g.setColor(0);

	            int xOffset = 0;
	           
	            	// Direction 3 shifts the bar 5 left, 1 shifts it 2 right, and 0 and 2 shift it
	            	// 3 right; any other value leaves it centred.
	            	if (this.direction==3) { xOffset = -5;}
	            	if (this.direction==1) { xOffset = 2;}
	            	if (this.direction==2) { xOffset = 3;}
	            	if (this.direction==0) { xOffset = 3;}
	           	
	           	 int backX = this.x - (barWidth / 2) + xOffset;
	           	 // backY goes through getHeight(), which is not final, while fillY below reads the
	           	 // height field directly.
	           	 int backY = this.y - this.getHeight() + 10;
	           	 
	            g.fillRect(backX, backY-this.barOffsetY, barWidth, 3); //小血条
	            int borderWidth = 1;
	            // Compute fill amount proportional to health
	            int fillWidth = (int)((long)barWidth * (long)this.health / (long)this.maxHealth);
	            // Clamped to 1..barWidth, so a negative health or health above maxHealth stays
	            // inside the bar.
	            if (fillWidth <= 0) {
	                fillWidth = 1;
	            } else if (fillWidth > barWidth) {
	                fillWidth = barWidth;
	            }

	            // Inner fill in the rank color
	            g.setColor(
	                GameScreen.pickRankColor(GameScreen.player.iconId, this.iconId, this.kind)
	            );

	            // The fill starts one pixel right of the bar's left end and one row below its top.
	            int fillX = (this.x - (barWidth / 2) + xOffset) + borderWidth;
	            int fillY = (this.y - this.height + 10) + borderWidth;
	            g.fillRect(fillX, fillY-this.barOffsetY, fillWidth-2, 1);
	            // Name label above the bar
	            TextStyle.small.draw(g, this.label, this.x, (this.y+10) -
	            		(this.height + 5 + 10) - this.barOffsetY, 3, false); 
	        }
	    }

		public final int getX() {
			
			return this.x;
		}
		public final int getLayer() {
			return 0;
		}
		
		public int getDirection() {
			return direction;
		}
		public final int getStatus()
		{
			return maxHp;
		}

		public int getHeight() {
			
			return this.height;
		}
		
		
		public int getWidth()
	    {
	    	return this.width;
	    }

		
		// ---------------------------------------------------------------
		// startDying - marks this unit as dying
		// 标记本体为死亡
		// ---------------------------------------------------------------
		public void startDying() {
			this.dying = true;
		}
		
		
		public int getScore()
		{
			return teamId;
		}
		
		
		public final int getLives()  { return this.health; }
		public final int getMaxHealth(){ return maxHealth; }
		public final int getIconId()   { return iconId;   }
		
		
		/**
		 * No clamping here; drawHealthBar clamps only the drawn fill.
		 */
		public void setHealth( int hp) {
			this.health = hp;
		}
		
		
		public final  void setBarOffsetY(int offset) {
			this.barOffsetY = (short)offset;
		}
		
		
		public final int getBarOffsetY() {
			return this.barOffsetY;
		}
		
		/**
		 * Restarts the arc from the ground even in mid-jump; these values give the four-step hop
		 * traced in update().
		 */
		public void jump()
		{
            jumping=true;
            airOffset=0;
            verticalSpeed=10;//上升速度
            gravity=5;//重力
            maxBounce=10;//最大跳跃高度
            bounceStrength=5;//反弹最大值
            
		}
		
		/**
		 * Scales the position difference by 20, then halves both components together until each
		 * lies in -4..4; e.g. dx 3, dy -1 gives 60,-20 → 30,-10 → 15,-5 → 7,-3 → 3,-2. The short
		 * casts wrap differences above 1638. A null argument leaves the old offsets in place.
		 */
		public void computeOffset(GameObject other ) {

	        if(other == null)
	            return;

	        this.offsetX = (short)(20 * (this.x - other.x));
	        this.offsetY = (short)(20 * (this.y - other.y));

	        while(this.offsetX > 4 || this.offsetY > 4 || this.offsetX < -4 || this.offsetY < -4)
	        {
	            this.offsetX >>= 1;
	            this.offsetY >>= 1;
	        }
	    }

		// ---------------------------------------------------------------
		// setSelected - marks this unit as selected; the flag is ignored
		// 设置本体为已选中
		// ---------------------------------------------------------------
		public void setSelected(boolean flag) {
			this.selected = true;
		}
		
		
		/**
		 * Stores the position as shorts on the effect and appends it; a null effect is ignored.
		 */
		public final void addEffect(SkillEffect effect, int x, int y) {

	        if(effect == null)
	            return;

	        effect.posX = (short)x;
	        effect.posY = (short)y;
	        this.frontEffects.add(effect);
	    }
		
		public final void addEffectById(int i, int j, int k) {

	        SkillEffect effect = new SkillEffect(i);

	        this.frontEffects.add(effect);
	    }
		
		public final void addEffectAt(int i, int k, int l, long duration) {

	        SkillEffect effect = new SkillEffect(i, k, l, duration);

	        this.frontEffects.add(effect);
	    }

		/**
		 * If a front effect with the same effectId is found, only the first match has its
		 * expireTime replaced by duration, and the method returns without applying the other
		 * arguments. Otherwise a new effect is built from the flags and interval, given the loop
		 * limit, and appended.
		 */
		public final void addOrUpdateEffect(int effectId, int posX, int posY,
                long duration, boolean flip, boolean oneShot,
                boolean stopOnEnd, int repeatInterval, byte loopLimit) {

// Check if effect already exists

int count = this.frontEffects.size();

if(count > 0)
{

// If same effect exists, just reset its duration

for(int i = 0; i < count; i++)
{

SkillEffect existing = (SkillEffect)this.frontEffects.get(i);

if(existing != null && existing.effectId == effectId)
{

existing.expireTime = duration;

return;

}

}

}

// Create new effect

SkillEffect effect = new SkillEffect(effectId, duration, flip, oneShot, stopOnEnd, repeatInterval);

effect.setLoopLimit(loopLimit);

this.frontEffects.add(effect);

}
		
		public int getLevel() {
			return 0;
		}
		
		/**
		 * Back effects draw at their own stored position. Front effects are then anchored at the
		 * unit's x and at y+f1, so they appear over the back ones. f1 is a vertical shift supplied
		 * by the caller.
		 */
		public final void renderFrontEffects(ScaledGraphics g,int f1) {

		      for(int i = 0; i < this.backEffects.size(); ++i) {
		    	  
		          SkillEffect effect = (SkillEffect)this.backEffects.get(i);
		          if(effect != null) {
		          effect.drawAtPosition(g);
		          }
		      }

			// Render foreground effects
		       for(int i = 0; i < this.frontEffects.size(); ++i) {
		    	   
		           SkillEffect effect = (SkillEffect)this.frontEffects.get(i);

		           if(effect != null)
		           {	
		        	   
		        	   
		        	   int offset = 0;
		        	   
		        	   // For a blocked unit, the effect's dataId is looked up in GameScreen.bagD.
		        	   // Code 1 gives 55-height, code 2 gives 27-height/2, and any other positive
		        	   // k gives 27-height/2-k; e.g. height 40 and k 5 give 2. A missing key or a
		        	   // code ≤0 leaves the offset at 0.
		        	   if ( this.isBlocked() ) { // 本体被锁定
		        		   
		        		   String pos = (String)GameScreen.bagD.get(effect.dataId +"");
		        		   
		        		   if ( pos != null ) {
		        			   
		        			   // Integer.parseInt throws NumberFormatException if the stored value
		        			   // is not a decimal integer.
		        			   int k = Integer.parseInt(pos);
		        			   
		        			   if ( k == 1 ) offset = 55 - this.getHeight(); // 头上
		        			   else if ( k == 2 ) offset = 27-this.getHeight()/2; // 头和脚之间
		        			   else if ( k > 0 ) offset = 27-this.getHeight()/2-k; // 脚之上
		        			   
		        		   }
		        		   
		        	   }
		        	   
		          effect.drawFrameAtFixed(g,  this.x, this.y +f1+ offset);
		           }

		       }
}



		
		 /**
		  * Second drawing pass with the same anchoring as renderFrontEffects, but it calls
		  * drawSecondary on back effects (passing f1) and drawLoggedFrame on front effects.
		  */
		 public final void renderOverlays(ScaledGraphics g,int f1) {

		      for(int i = 0; i < this.backEffects.size(); ++i) {
		    	  
		          SkillEffect effect = (SkillEffect)this.backEffects.get(i);
		          if(effect != null) {
		          effect.drawSecondary(g,f1);
		          }
		      }

			// Render foreground effects
		       for(int i = 0; i < this.frontEffects.size(); ++i) {
		    	   
		           SkillEffect effect = (SkillEffect)this.frontEffects.get(i);

		           if(effect != null)
		           {	
		        	   
		        	   
		        	   int offset = 0;
		        	   
		        	   // Same bagD position codes as in renderFrontEffects; change both places
		        	   // together.
		        	   if ( this.isBlocked() ) { // 本体被锁定
		        		   
		        		   String pos = (String)GameScreen.bagD.get(effect.dataId +"");
		        		   
		        		   if ( pos != null ) {
		        			   
		        			   int k = Integer.parseInt(pos);
		        			   
		        			   if ( k == 1 ) offset = 55 - this.getHeight(); // 头上
		        			   else if ( k == 2 ) offset = 27-this.getHeight()/2; // 头和脚之间
		        			   else if ( k > 0 ) offset = 27-this.getHeight()/2-k; // 脚之上
		        			   
		        		   }
		        		   
		        	   }
		        	   
		          effect.drawLoggedFrame(g,  this.x, this.y + f1 + offset);
		           }

		       }
}
		
		
		/**
		 * Back effects are advanced before front effects. An effect is removed in the same call in
		 * which animate() sets its done flag.
		 */
		public final void updateEffects() {

		        for(int i = 0; i < this.backEffects.size(); ++i) {

		            SkillEffect effect = (SkillEffect)this.backEffects.get(i);

		            if(effect != null) {

		               effect.animate();

		               if(effect.done)
		                    this.backEffects.remove(effect);
		            }
		        }

		        for(int i = 0; i < this.frontEffects.size(); ++i) {

		            SkillEffect effect = (SkillEffect)this.frontEffects.get(i);

		            if(effect != null) {

		              effect.animate();

		              if(effect.done)
		                    this.frontEffects.remove(effect);
		            }
		        }
		    }
		
		public final void setDirection(byte dir) {
			this.direction = dir;
		}
		
		
		
		/**
		 * Finds the target by id through the game screen and attaches the item to it. Kind 1 items
		 * also get slot state 0, and the screen's selection is cleared if it was this item. Kind 0
		 * items are only attached, and other kinds are left alone. A null item throws
		 * NullPointerException on the kind check.
		 */
		public static void equipItem(GameObject item, int targetId) {
	        GameObject target = MainCanvas.gameScreen.findUnit((short) targetId, 0);
	        if (item.kind == 1) {
	            item.attach(target);
	            item.setSlotState(0);
	          if (MainCanvas.gameScreen.selectedUnit != null
	                    && item.equals(MainCanvas.gameScreen.selectedUnit)) {
	                MainCanvas.gameScreen.selectedUnit = null;                 	
	            }
	        } else if (item.kind == 0) {
	            item.attach(target);
	        }
	    }

			
		

			/**
			 * Movement is allowed exactly when the unit is selectable.
			 */
			public boolean canMove() {
				return this.selectable;
			}


              
			 public final void setState(byte b)
		        {
		            this.state = b;
		        }

			 public final byte getState()
		        {
		            return this.state;
		        }

			// ---------------------------------------------------------------
			// isIdle - returns true if this unit has no fixed-position effects
			// 判断该对象是否无“placed”的效果
			// ---------------------------------------------------------------
			public boolean isIdle() {
				// Check all front effects - if any has fixed position it's still under effect
				for (int i = 0; i < this.frontEffects.size(); i++) {
					SkillEffect effect = (SkillEffect) this.frontEffects.get(i);
					if (effect != null && effect.fixedPosition) {
						return false;  // fixed-position effect active
					}
				}
				return true;  // all effects are non-fixed or no effects active
			}
			
			
			/**
			 * Returns false as soon as any front effect is repeatable; back effects are not
			 * checked.
			 */
			public final boolean isNotSlowed()
		    {
		        for(int i = 0; i < frontEffects.size(); i++)
		        {
		            SkillEffect e = (SkillEffect)frontEffects.get(i);

		            if(e != null && e.repeatable)
		                return false;
		        }

		        return true;
		    }
			 
			  /**
			   * Returns false when any front effect has stopOnEnd set; back effects are not
			   * checked.
			   */
			  public final boolean isNotSilenced()
			    {
			        for(int i = 0; i < frontEffects.size(); i++)
			        {
			            SkillEffect e = (SkillEffect)frontEffects.get(i);

			            if(e != null && e.stopOnEnd)
			                return false;
			        }

			        return true;
			    }
			
			// ---------------------------------------------------------------
			// clearEffects - removes all front and back visual effects
			// 清除所有前端和后端视觉效果
			// ---------------------------------------------------------------
			public final void clearEffects() {
				this.frontEffects.clear();
				this.backEffects.clear();
			}

			public int getIndex() {
				return 0;
			}

			public final boolean isHidden() {
				
				return this.hidden;
			}

			public final void setMaxHealth(int maxHealth)
	        {
	            this.maxHealth = maxHealth;
	        }
			
			
			public final void setCooldown(int cooldown) {
				this.cooldown = cooldown;
			}
			public final int getRange() { return this.range; }
			
			public int getOrder() { return 0; }
}
