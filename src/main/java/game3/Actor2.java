/*
 * Combines an Entity with combat and display stats, a short hop, a speech bubble and two lists of
 * SkillEffect objects. Each tick() steps the bubble held in anim, advances a hop started by
 * reset(), sets inContact and hurtTimer from MapScreen.zones, then runs updateEffects(), which
 * drops finished effects. Effects enter the effects list through onEvent, spawnAt, scheduleAt and
 * spawnFull. renderBehind and renderFront draw both lists, and canAct, canDodge and canBlock read
 * flags from effects only. drawOverlay draws the bubble and drawSprite draws the bar and the name.
 */
package game3;

import game.code.main.MainCanvas;

public class Actor2 extends Entity 
{
    public short armor;
    public long timestamp;
    public boolean stunned;
    public int coins;
    public int score;
    public int bonus;
    public int threat;
    public int currentHp;
    public int maxHp;
    public int health;
    public short barOffset;
    public int hurtTimer;
    public int knockbackX;
    public int knockbackY;
    public short moveSpeed = 0;
    private short verticalSpeed;
    private short jumpPower;
    public byte facing;
    /**
     * Drawn before effects in both render passes and advanced first in updateEffects.
     */
    private ObjectList backEffects;
    private ObjectList effects;
    public short targetId;
    public boolean locked;     
    public byte tier;
    public short height;
    public short width;
    public short barHeight;
    public byte group;
    public byte kind;
    public short attackRange;
    public short attackCooldown;
    public short hitboxX;
    public short hitboxY;
    /**
     * Hop height above the ground, raised and lowered by tick() while airborne and set back to 0
     * on landing.
     */
    public short altitude;
    public boolean inContact;
    public boolean solid;
    public short state;
    /**
     * Set by reset() and cleared by tick() once altitude falls to 0; while it is false the hop
     * fields are not touched.
     */
    private boolean airborne;
    private int gravity;
    private int apexHeight;
    public short itemId;
    public boolean dead;
    public short spriteId;
    public String name;
    public byte slot;

    public Actor2() 
    {
        this.altitude = 0;
        this.health = 1000;
        this.targetId = -1;
        this.facing = -1;
        this.solid = true;
        this.backEffects = new ObjectList();
        this.effects = new ObjectList();
        this.dead = false;
        this.itemId = -1;
        this.name = "";
        this.slot = -1;
    }
    
    public void tick() {
        // anim.tick() returning true means the bubble is over; nulling anim stops both this update
        // and drawOverlay.
        if (this.anim != null) {
            // The bubble is anchored height pixels above posY, over the actor's head.
            this.anim.setPosition(this.posX, this.posY - this.height);
            if(this.anim.tick()) {
            	anim = null;
            }
        }
        // Example after reset(): tick 1 gives altitude 10 and speed 15. Tick 2 gives altitude 25,
        // which is above apexHeight 10, so it is clamped to 10, speed becomes -5 and gravity -3.
        // Tick 3 gives altitude 5 and speed -8. Tick 4 gives altitude -3, which is clamped to 0,
        // and the hop ends.
        if (this.airborne) {
            this.altitude += this.verticalSpeed;
            this.verticalSpeed += this.gravity;
            // Reaching the apex turns the motion around: speed becomes -jumpPower and gravity
            // -(jumpPower - 2), so the fall speeds up each tick.
            if (this.altitude > this.apexHeight) {
                this.altitude = (short)this.apexHeight;
                this.verticalSpeed = (short)(-this.jumpPower);
                this.gravity = (short)(-1 * (this.jumpPower - 2));
            }
            if (this.altitude <= 0) {
                this.altitude = 0;
                this.airborne = false;
            }
        }
        // hurtTimer is rewritten every tick, 6 inside a zone and 0 outside, so it does not count
        // down here.
        if (MapScreen.zones.contains(this.posX, this.posY)) {
            this.inContact = true;
            this.hurtTimer = 6;
        }
        else {
            this.inContact = false;
            this.hurtTimer = 0;
        }
        this.updateEffects();
    }
    
    /**
     * Draws the bubble as a frame of four 8x8 corner tiles from MessageBox.image plus filled edges
     * and a centre, then the text. The box is anim.height pixels wide and centred on anim.x. It is
     * anim.width pixels tall, with its top 4 pixels above anim.y - anim.width.
     */
    public final void drawOverlay(final Graphics2 graphics2) {
        if (this.anim != null) {
            int baseY = this.anim.y - this.anim.width;
            final MessageBox anim = this.anim;
            final Graphics2 graphics3 = graphics2;
            final int centerX = anim.x;
            final int height = (anim.height / 2);
            final int n = baseY - 4;
            final int height2 = anim.height;
            final int width = anim.width;
            final int n2 = -16777216;
            final int n3 = -1;
            final int n4 = width;
            final int n5 = height2;
            final int y = n;
            final int x = centerX - height;
            // Corner tiles come from source rows 0, 8, 24 and 16 of the tile column, for top-left,
            // top-right, bottom-left and bottom-right.
            graphics3.drawRegion(MessageBox.image, 0, 0, 8, 8, 0, x, y, 0);
            graphics3.drawRegion(MessageBox.image, 0, 8, 8, 8, 0, x + n5 - 8, y, 0);
            graphics3.drawRegion(MessageBox.image, 0, 24, 8, 8, 0, x, y + n4 - 8, 0);
            graphics3.drawRegion(MessageBox.image, 0, 16, 8, 8, 0, x + n5 - 8, y + n4 - 8, 0);
            // The first colour fills the top strip, the bottom strip and the full-width middle
            // band, leaving the corner tiles uncovered. The second colour draws one-pixel outlines
            // along the four straight edges.
            graphics3.setColor(n3);
            graphics3.fillRect(x + 8, y, n5 - 16, 8);
            graphics3.fillRect(x + 8, y + n4 - 8, n5 - 16, 7);
            graphics3.fillRect(x, y + 8, n5, n4 - 16);
            graphics3.setColor(n2);
            graphics3.fillRect(x + 8, y, n5 - 16, 1);
            graphics3.fillRect(x + 8, y + n4 - 1, n5 - 16, 1);
            graphics3.fillRect(x, y + 8, 1, n4 - 16);
            graphics3.fillRect(x + n5 - 1, y + 8, 1, n4 - 16);
            // Each line is drawn 14 pixels below the previous one, starting 2 pixels below anim.y
            // - anim.width.
            for (int i = 0; i < this.anim.lines.length; ++i) {
                Fonts.small.drawString(graphics2, this.anim.lines[i], this.anim.x, baseY + 2, 2, false);
                baseY += 14;
            }
        }
    }

    public final void onStart() {
        this.anim = null;
    }

    public void draw(final Graphics2 graphics) {
        this.drawSprite(graphics); 
    }
    
    public final void drawSprite(final Graphics2 graphics) {
            // The bar and name are drawn only while timestamp lies ahead of GameClock.now().
            if (this.timestamp - GameClock.now() > 0L) {
                // Bar length is the rounded-up half of width; e.g. width 31 gives 31 - 15 = 16.
                int n = this.width - this.width / 2;
                graphics.setColor(0);
                int n2 = 0;
                // Horizontal nudge by state: 3 shifts left 5, 1 shifts right 2, 0 and 2 shift
                // right 3, and any other state gives none.
                if (this.state == 3) {
                    n2 = -5;
                }
                if (this.state == 1) {
                    n2 = 2;
                }
                if (this.state == 2) {
                    n2 = 3;
                }
                if (this.state == 0) {
                    n2 = 3;
                }
                final int n3 = this.posX - n / 2 + n2;
                final int n5 = this.posY - (this.getLane()) + 10;
                graphics.fillRect(n3, n5 - this.barOffset, n, 3);
                int n6 = 0;
                // The fill scales n by currentHp/maxHp in long arithmetic so the product cannot
                // overflow int, then is kept within 1..n. E.g. n 16, currentHp 50 and maxHp 200
                // give 4. maxHp must not be 0, or the division throws ArithmeticException.
                if ((n6 = (int)(n * (long)this.currentHp / this.maxHp)) <= 0) {
                    n6 = 1;
                }
                else if (n6 > n) {
                    n6 = n;
                }
                // The fill colour depends on the player's spriteId, this actor's spriteId and its
                // layer, through GameState.getColor.
                graphics.setColor(GameState.getColor((int)GameState.player.spriteId, (int)this.spriteId, this.layer));
                // When getLane() returns height, this one-pixel line sits one pixel inside the
                // 3-pixel background bar and is n6 - 2 long.
                graphics.fillRect(this.posX - n / 2 + 1 + n2, this.posY - this.height + 10 + 1 - this.barOffset, n6 - 2, 1);
                // barOffset, set by onSelect, lifts the name together with the bar.
                Font.label.drawString(graphics, this.name, this.posX, this.posY + 10 - (this.height + 15) - this.barOffset, 3, false);
            }
    }

    public final int getX() {
        return this.posX;
    }
    
    public final int getGold() {
        return 0;
    }

    /**
     * Several accessors read differently named fields: getMana returns state, getTarget health,
     * getLane height, getSpeed width, getHp tier, getEnergy currentHp, getLives maxHp,
     * getGroupLevel barOffset and getRank armor.
     */
    public int getMana() {
        return this.state;
    }

    public final int getTarget() {
        return this.health;
    }

    /**
     * Overridable; its value also places the bar background and the per-skill effect offsets in
     * renderBehind and renderFront.
     */
    public int getLane() {
        return this.height;
    }

    public int getSpeed() {
        return this.width;
    }

    public void onDeath() {
        this.dead = true;
    }

    public int getHp() {
        return this.tier;
    }

    public final int getEnergy() {
        return this.currentHp;
    }

    public final int getLives() {
        return this.maxHp;
    }

    public final int getSpriteId() {
        return this.spriteId;
    }

    public final int getGroupLevel() {
        return this.barOffset;
    }

    /**
     * Writes currentHp; maxHp is set by setHpValue, and both feed the bar fill in drawSprite.
     */
    public void setHp(final int currentHp) {
        this.currentHp = currentHp;
    }

    public final void onSelect(final int barOffset) {
        this.barOffset = (short)barOffset;
    }

    /**
     * Starts a hop from the ground; see the trace in tick(). Calling it mid-hop restarts from
     * altitude 0.
     */
    public void reset() {
        this.airborne = true;
        this.altitude = 0;
        this.verticalSpeed = 10;
        this.gravity = 5;
        this.apexHeight = 10;
        this.jumpPower = 5;
    }

    public void onCollide(final Entity entity) {
        if (entity == null) {
            return;
        }
        // Knockback points away from the other entity: the position difference times 20, stored
        // through a short cast, so differences beyond 1638 either way wrap.
        this.knockbackX = (short)((this.posX - entity.posX) * 20);
        this.knockbackY = (short)((this.posY - entity.posY) * 20);
        // Both parts are halved together until each lies in -4..4, which keeps their rough ratio.
        // E.g. difference (3, -1) gives (60, -20), then (30, -10), (15, -5), (7, -3) and finally
        // (3, -2). The arithmetic shift rounds negatives down, and -1 >> 1 stays -1, so the loop
        // ends.
        while (this.knockbackX > 4 || this.knockbackY > 4 || this.knockbackX < -4 || this.knockbackY < -4) {
            this.knockbackX >>= 1;
            this.knockbackY >>= 1;
        }
    }

    public void setVisible(final boolean stunned) {
        this.stunned = true;
    }

    /**
     * The offsets are written into the effect before it joins effects; a null effect is ignored.
     */
    public final void onEvent(final SkillEffect skillEffect, final int offsetX, final int offsetY) {
        if (skillEffect == null) {
            return;
        }
        skillEffect.offsetX = (short)offsetX;
        skillEffect.offsetY = (short)offsetY;
        this.effects.add(skillEffect);
    }

    public final void spawnAt(final int n, final int n2, final int n3) {
        this.effects.add(new SkillEffect(n));
    }

    public final void scheduleAt(final int n, final int n2, final int n3, final long n4) {
        this.effects.add(new SkillEffect(n, n2, n3, n4));
    }

    /**
     * Refreshes rather than duplicates. If effects already holds an effect with the same effectId,
     * only the first such one gets the new duration and nothing is added. Otherwise a new effect
     * is built from the remaining flags and loopDelay and appended.
     */
    public final void spawnFull(final int n, final int n2, final int n3, final long n4, final boolean b, final boolean b2, final boolean b3, final int n5, final byte loopDelay) {
        final int size;
        if ((size = this.effects.size()) > 0) {
            for (int i = 0; i < size; ++i) {
                final SkillEffect skillEffect;
                if ((skillEffect = (SkillEffect)this.effects.get(i)) != null && skillEffect.effectId == n) {
                    skillEffect.duration = n4;
                    return;
                }
            }
        }
        final SkillEffect effect = new SkillEffect(n, n4, b, b2, b3, n5);
        effect.setLoopDelay(loopDelay);
        this.effects.add(effect);
    }

    public int getSpeedValue() {
        return 0;
    }

    /**
     * Draws backEffects at their own stored positions, then effects at the actor's position moved
     * down by n and by a per-skill offset.
     */
    public final void renderBehind(final Graphics2 graphics2, final int n) {
        for (int i = 0; i < this.backEffects.size(); ++i) {
            final SkillEffect skillEffect;
            if ((skillEffect = (SkillEffect)this.backEffects.get(i)) != null) {
                skillEffect.drawFrameAtPosition(graphics2);
            }
        }
        for (int j = 0; j < this.effects.size(); ++j) {
            final SkillEffect skillEffect2;
            if ((skillEffect2 = (SkillEffect)this.effects.get(j)) != null) {
            	int n2 = 0;
            	// For player-controlled actors, GameState.dataD maps the effect's skillIndex, as a
            	// decimal string, to a placement value. 1 gives 55 - getLane(), 2 gives 27 -
            	// getLane()/2, any other positive k gives 27 - getLane()/2 - k, and a missing or
            	// non-positive value gives 0. E.g. lane 40 and value 5 give 2. A non-numeric value
            	// makes Integer.parseInt throw NumberFormatException.
            	if(isPlayerControlled()) {
            		final String s;
                    if ((s = (String) GameState.dataD.get(new StringBuffer().append(skillEffect2.skillIndex).toString())) != null) {
                       final int int1 = Integer.parseInt(s);
                       if (int1 == 1) {
                          n2 = 55 - this.getLane();
                       } else if (int1 == 2) {
                          n2 = 27 - this.getLane() / 2;
                       } else if (int1 > 0) {
                          n2 = 27 - this.getLane() / 2 - int1;
                       }
                    }
				}
                skillEffect2.drawFrameWithHitBox(graphics2, this.posX, this.posY + n + n2);
            }
        }
    }

	public boolean isVisibleToPlayer() {
		return solid;
	}

    /**
     * Second pass over the same lists: backEffects draw a frame row for n and effects use
     * drawFrameAlt. The placement offset repeats renderBehind's rule, so both copies must change
     * together for the two passes to line up.
     */
    public final void renderFront(final Graphics2 graphics2, final int n) {
        for (int i = 0; i < this.backEffects.size(); ++i) {
            final SkillEffect skillEffect;
            if ((skillEffect = (SkillEffect)this.backEffects.get(i)) != null) {
                skillEffect.drawFrameRow(graphics2, n);
            }
        }
        for (int j = 0; j < this.effects.size(); ++j) {
            final SkillEffect skillEffect2;
            if ((skillEffect2 = (SkillEffect)this.effects.get(j)) != null) {
            	int n2 = 0;
            	if(isPlayerControlled()) {
            		final String s;
                    if ((s = (String) GameState.dataD.get(new StringBuffer().append(skillEffect2.skillIndex).toString())) != null) {
                       final int int1 = Integer.parseInt(s);
                       if (int1 == 1) {
                          n2 = 55 - this.getLane();
                       } else if (int1 == 2) {
                          n2 = 27 - this.getLane() / 2;
                       } else if (int1 > 0) {
                          n2 = 27 - this.getLane() / 2 - int1;
                       }
                    }
				}
                skillEffect2.drawFrameAlt(graphics2, this.posX, this.posY + n + n2);
            }
        }
    }

    /**
     * Advances every effect one frame and removes it from its list as soon as advanceFrame reports
     * it finished; backEffects go first.
     */
    public final void updateEffects() {
        for (int i = 0; i < this.backEffects.size(); ++i) {
            final SkillEffect skillEffect;
            if ((skillEffect = (SkillEffect)this.backEffects.get(i)) != null) {
                skillEffect.advanceFrame();
                if (skillEffect.finished) {
                    this.backEffects.remove(skillEffect);
                }
            }
        }
        for (int j = 0; j < this.effects.size(); ++j) {
            final SkillEffect skillEffect2;
            if ((skillEffect2 = (SkillEffect)this.effects.get(j)) != null) {
                skillEffect2.advanceFrame();
                if (skillEffect2.finished) {
                    this.effects.remove(skillEffect2);
                }
            }
        }
    }

    public final void setFlags(final byte state) {
        this.state = state;
    }

    /**
     * Looks up an entity by id n through MainCanvas.mainMenu.findEntity and passes it to
     * onSpawned. Layer 1 entities also get a zero delay and stop being mainMenu.target if they
     * were it. Layer 0 only gets onSpawned, and other layers are left unchanged.
     */
    public static void equipItem(final Entity entity, final int n) {
        final Entity findEntity = MainCanvas.mainMenu.findEntity((short)n, 0);
        if (entity.layer == 1) {
            entity.onSpawned(findEntity);
            entity.setDelay(0);
            if (MainCanvas.mainMenu.target != null && entity.equals(MainCanvas.mainMenu.target)) {
                MainCanvas.mainMenu.target = null;
            }
            return;
        }
        if (entity.layer == 0) {
            entity.onSpawned(findEntity);
        }
    }

	/**
	 * setAlpha and getAlpha store their value in facing.
	 */
	public final void setAlpha(byte alpha) {
		this.facing = alpha;
	}

	public final byte getAlpha() {
		return facing;
	}

	/**
	 * canAct, canDodge and canBlock scan effects only, not backEffects. Each returns false as soon
	 * as one effect has hasTarget, isPassive or isAura respectively, and with no effects all three
	 * return true.
	 */
	public boolean canAct() {
		for (int i = 0; i < this.effects.size(); ++i) {
            final SkillEffect skillEffect;
            if ((skillEffect = (SkillEffect)this.effects.get(i)) != null) {
               if(skillEffect.hasTarget) {
            	   return false;
               }
            }
        }
		return true;
	}

	public int getDefense() {
		return 0;
	}

	public final boolean canDodge() {
		for (int i = 0; i < this.effects.size(); ++i) {
            final SkillEffect skillEffect;
            if ((skillEffect = (SkillEffect)this.effects.get(i)) != null) {
               if(skillEffect.isPassive) {
            	   return false;
               }
            }
        }
		return true;
	}

	public final boolean canBlock() {
		for (int i = 0; i < this.effects.size(); ++i) {
            final SkillEffect skillEffect;
            if ((skillEffect = (SkillEffect)this.effects.get(i)) != null) {
               if(skillEffect.isAura) {
            	   return false;
               }
            }
        }
		return true;
	}

	/**
	 * Empties both lists at once, so running effects stop drawing and no longer block canAct,
	 * canDodge or canBlock.
	 */
	public final void clearEffects() {
		this.effects.clear();
		this.backEffects.clear();
	}

	public int getGroup() {
		return 0;
	}

	public final boolean isDone() {
		return locked;
	}

	public final void setHpValue(final int maxHp) {
		this.maxHp = maxHp;
	}

	public final void setMp(final int threat) {
		this.threat = threat;
	}

	public final int getRank() {
		return armor;
	}
}
