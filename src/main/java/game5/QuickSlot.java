/*
 * A slot holds either a learned skill (state 1) or an item matched by sprite id (state 2).
 * assignSkill and assignSkillId set the cooldown length, and startCooldown and startHold turn it
 * into absolute end times. isSkillReady and isItemReady compare those times with GameUtil.now().
 * draw renders the icon, or an animated loading frame while the icon is not cached, then a delay
 * overlay and the remaining time. draw also refreshes count, which isItemReady reads.
 */
package game5;

import game5.code.main.MainCanvas;

import javax.microedition.lcdui.Image;

// Quick-slot HUD element: skill or item icon with its cooldown timer.
public final class QuickSlot {

	// values of state
	public final static byte ITEM_KIND_NONE = -1;
	public final static byte ITEM_KIND_SKILL = 1;
	public final static byte ITEM_KIND_DELAY_SKILL = 2;
	
	public byte state;
	/**
	 * Shared by every slot; set once by loadIcon and nulled by both cinitclone and clears.
	 */
	private static Image icon;

	private int count;
	public int cooldown;
	private boolean active;
	
	/**
	 * holdEnd and cooldownEnd are absolute millisecond times and start at 0, so a new slot counts
	 * as elapsed.
	 */
	private long holdEnd;
	private byte position;
	public short skillId;
	public short itemId;
	private long cooldownEnd;
	public byte slot;
	public byte kind;

	static {
		Static.regClass( 45 );
		cinitclone();
	}

	public static void cinitclone() {
		icon = null;
	}
	
	public static void loadIcon() {
		if ( icon == null ) {
			icon = MainCanvas.loadImage( "/interface/delayskill.png" );
		}
	}
	
	/**
	 * state starts as ITEM_KIND_NONE, so draw returns at once until a skill or item is assigned;
	 * position only shifts the touch-mode timer.
	 */
	public QuickSlot( int pos ) {
		active = false;
		slot = -1;
		state = ITEM_KIND_NONE;
		position = ( byte ) pos;
	}
	
	public final void assignSkill(int index, boolean load ) {
		// Only skills with level above 0 are assigned; otherwise a message is shown and the slot
		// keeps its previous contents.
		if( Hero.skillLevels[ index ] > 0 ) {
			state = ITEM_KIND_SKILL; 
			slot = ( byte ) index;
			active = load;
			ItemDef skillDef;
			// The cooldown is read at level minus one, so a level 3 skill uses entry 2. If no
			// definition is found, the previous cooldown stays.
			if ( ( skillDef = ( ItemDef ) GameState.recipes.get( slot ) ) != null && Hero.skillLevels != null ) {
				skillId = ( short ) skillDef.count;
				cooldown = skillDef.valueAt( Hero.skillLevels[ slot ] - 1 );
			}
			// Raised to at least 1000 ms, so 400 becomes 1000; slot 0 is then overridden to 100.
			if(cooldown<1000) cooldown = 1000;
			if ( slot == 0 ) {
				cooldown = 100;
			}
			
		} else {
			MainCanvas.showOk(Strings.skillNotLearned);
		}
	}
	
	public final void assignSkillId( short skill ) {
		state = ITEM_KIND_DELAY_SKILL; 
		skillId = skill;
		// Every item is scanned and the last match wins. With no match, itemId and kind keep their
		// old values.
		for ( int i = 0; i < Hero.items.size(); i++ ) {
			
			Actor2 item;
			if( (item = ( Actor2 ) Hero.items.get( i )) !=null && item.spriteId == skillId ) {
				itemId = item.itemId; 
				kind = item.facing;
			}
			
		}
		// Item slots always get a fixed 2000 ms cooldown.
		cooldown = 2000;
	}
	
	/**
	 * state -1 equals ITEM_KIND_NONE, so draw stops drawing this slot; slot and active are left
	 * untouched.
	 */
	public final void clear() {
		itemId = -1;
		cooldown = -1;
		kind = -1;
		state = -1;
		skillId = -1;
	}

	public final void draw( ScaledGraphics ctx, int x, int y, int h ) {
		try {
			if ( state == ITEM_KIND_NONE ) {
				return;
			}
			
			if (state ==  ITEM_KIND_SKILL) {
				// When the icon is not cached, the loading strip is drawn instead, with the frame
				// chosen by tickCount % 12; tick 27 selects frame 3 at y = 3 * TileSize.height.
				CachedImage actorIcon = ImageCache.get( (short) (skillId+Random2.skillIconBase) );
				
				if(actorIcon!=null && actorIcon.image != null) {
					if ( MainCanvas.touchEnabled ) {
 						ctx.drawImage(actorIcon.image, x, y, 0);
					} else {
 						ctx.drawImage(actorIcon.image, x, y, 3);
					}
				} else {

					if ( MainCanvas.touchEnabled ) {
						ctx.drawRegion(GameState.loadingIcon,
								0,
								TileSize.height
										* ( MainCanvas.tickCount % 12 ),
								TileSize.width,
								TileSize.height, 0, x + 3,
								y + 4, 0);
					} else {
						ctx.drawRegion(GameState.loadingIcon,
								0,
								TileSize.height
										* ( MainCanvas.tickCount % 12 ),
								TileSize.width,
								TileSize.height, 0, x,
								y + 1, 3);
					}
					
				}
				
			} else if ( state == ITEM_KIND_DELAY_SKILL ) {
				for ( int i = 0; i < Hero.items.size(); i++ ) {
					Actor2 item;
					if( (item = ( Actor2 ) Hero.items.get( i )) !=null && item.spriteId == skillId ) {
						CachedImage actorIcon = ImageCache.get( (short) (item.spriteId+Random2.itemIconBase) );
						// count is refreshed here from the matching item's stack size, and
						// isItemReady depends on that value. If no item matches, count keeps its
						// last value.
						count = 0;
						if(item!=null) {
							count = item.stackCount;
						}
						if ( MainCanvas.touchEnabled ) {
							TextRenderer.countFont.drawString(ctx, count+"", (x + 10) , (y + 20) - 1, 2, false);
							if(actorIcon!=null && actorIcon.image != null) {
								ctx.drawImage(actorIcon.image, (x + 5), y+3, 0);
							} else {
								ctx.drawRegion(GameState.loadingIcon,
										0,
										TileSize.height
												* ( MainCanvas.tickCount % 12 ),
										TileSize.width,
										TileSize.height, 0, x,
										y, 0);
							}
						} else {
							if(actorIcon!=null && actorIcon.image != null) {
								if( !actorIcon.loaded ) {
									ctx.drawImage(actorIcon.image, (x + 5) - 12, (y+3)-10,0);
								} else {
									ctx.drawRegion(GameState.loadingIcon,
											0,
											TileSize.height
													* ( MainCanvas.tickCount % 12 ),
											TileSize.width,
											TileSize.height, 0, x - 12,
											y - 10, 0);
								}
							} 
						}
					}
				}
			}

			// A 28 by 28 overlay is drawn while the player's skill delay is still running, and
			// only on skill slots.
			if( !GameState.player.skillDelayOver() && state == 1 ) {
				if ( MainCanvas.touchEnabled ) {
					ctx.drawRegion(icon, 0, 0, 28, 28, 0, x, y, 0);
				} else {
					ctx.drawRegion(icon, 0, 0, 28, 28, 0, x, y, 3);
				}
			}

			// The timer text is drawn only while the cooldown has not yet ended.
			if ( ( cooldownEnd - GameUtil.now() ) <= 0 ) {
				return;
			}
			if ( MainCanvas.touchEnabled ) {
				int time_y = 0;
				int time_x = 0;
				if(position == 0) {
					time_x=3;
					time_y=-11;
				}
				if(position == 4) {
					time_x=2;
					time_y=-3;
				}
				// The timer x is x - 13 + time_x, so position 0 draws at x - 10.
				TextRenderer.timerFont.drawString(ctx, getCounter(), (x - 20) + time_x+7, (y + time_y) + h, 2, false);
			} else {
				TextRenderer.timerFont.drawString(ctx, getCounter(), x, y, 2, false);
			}
		} catch ( Exception up ) {
			// the error text is built but not shown
			new StringBuffer( "ERROR QUICKSLOT " ).append( up.toString() ).toString();
		}
	}

	/**
	 * isActive and isPending both return the load flag given to assignSkill.
	 */
	public final boolean isActive() {
		return active;
	}
	
	public final byte getSlot() {
		return slot;
	}
	
	public final short getItemId() {
		return itemId;
	}
	
	public final boolean isPending() {
		return active;
	}
	
	public final void startHold( int timeExtra ) {
		holdEnd = GameUtil.now() + timeExtra;
	}
	
	public final void startCooldown( int i ) {
		// For example, a cooldown of 2000 with i = 500 ends 2.5 seconds from now.
		cooldownEnd = GameUtil.now() + cooldown + i;
	}
	
	public final boolean isSkillReady() {
		// Both the cooldown and the hold must have ended, and the slot must hold a skill.
		if ( ( cooldownEnd - GameUtil.now() ) <= 0 && ( holdEnd - GameUtil.now() ) <= 0 && state == 1 ) {
			return true;
		}
		return false;
	}
	
	public final boolean isItemReady() {
		// Also requires a stack count above 0, as recorded by the last draw.
		if (  ( cooldownEnd - GameUtil.now() ) <= 0 && state ==  ITEM_KIND_DELAY_SKILL && count > 0) {
			return true;
		}
		return false;
	}
	
	// remaining cooldown in seconds, or in tenths below one second
	private String getCounter() {
		// With 2350 ms left this gives "2". With 350 ms the whole-second part is 0, so tenths are
		// used and it gives "3". With 50 ms, or after the cooldown has ended, it gives "".
		long time = ((cooldownEnd - GameUtil.now() ) / 1000);
		if ( time == 0 ) {
			time = (((cooldownEnd - GameUtil.now() ) % 1000)/100);
			if( time>0 )
				return (time+"");
		} else {
			if( time>0 )
				return (time+"");
		}
		return "";
	}
	
	public static void clears() {
		icon = null;
	}
	
}
