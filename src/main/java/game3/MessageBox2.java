/*
 * Modal message box shown as a canvas overlay: a show method lays out a message and its buttons,
 * tick animates it and reacts to keys and touches, draw paints the current mode, and onEvent type
 * 0 closes it. Three modes share the fields: a plain box that widens from 10 px to targetWidth
 * before its wrapped lines appear, an icon box whose width is set at once and whose text is
 * revealed by a TextScroller, and an items panel (itemsOpen) that lays out Character entries and
 * spawns an effect on each as it is revealed. The show methods differ mainly in which button slots
 * they fill and whether they set up icon mode; each one recomputes width, wrapped lines and height
 * from its text.
 */
package game3;

import game.code.main.MainCanvas;

public final class MessageBox2 extends AbstractScreen {
    /**
     * Message wrapped to targetWidth - 40 px; the plain mode draws it line by line.
     */
    private String[] lines;
    private boolean layoutDone;
    public boolean typing;
    /**
     * 80 px unless the message wraps to five or more lines, in which case it is the line count
     * times the line height, plus 20.
     */
    private int boxHeight;
    private int iconId = -1;
    /**
     * Created only by the icon show methods; the other show methods leave the old panel in place,
     * but draw and tick use it only while withIcon is set.
     */
    private TextScroller textPanel;
    private boolean withIcon;
    private int boxWidth;
    /**
     * Width the box grows toward; each show method clamps it to about half or nearly all of the
     * screen width.
     */
    private int targetWidth;
    /**
     * Step for the widening animation; the show methods do not reset it, so a later box starts at
     * the speed the previous one ended with.
     */
    private int growSpeed = 1;
    /**
     * Set by tick when the box reaches targetWidth; the plain mode keeps its text hidden until
     * then.
     */
    private boolean fullyShown;
    public String title;
    public ObjectList items = new ObjectList();
    public boolean itemsOpen = false;
    public int posX;
    public int posY;
    public int width;
    public int height;
    /**
     * Number of items already revealed, each with an effect spawned in tick; draw shows every item
     * whatever this count is.
     */
    public int revealedItems;
    private int itemDelay;
    /**
     * Horizontal slot position per item; it needs at least items.size() entries, since draw and
     * tick index it by item number.
     */
    public int[] itemX;
    public Button extraButton;
    /**
     * Sprites spawned on revealed items; tick updates them and removes each one once it is
     * finished.
     */
    private ObjectList effects = new ObjectList();

    public final void drawAt( ScaledGraphics g, int x, int y, int frame, Object data ) {
    }

    public final void enter( ) {
        // Becomes the active overlay; onEvent calls MainCanvas.clearOverlay when closing.
        MainCanvas.activeOverlay = this;
    }

    public final void showWithButtons( String message, Button left, Button center, Button right ) {
        this.typing = false;
  		this.itemsOpen = false;
        this.leftButton = left;
        this.centerButton = center;
        this.rightButton = right;
        this.fullyShown = false;
  		// Width is the text width plus 20, then clamped: above screenWidth - 20 it drops to
  		// screenWidth - 30, and below centerX it rises to centerX + 20. For example, with
  		// screenWidth 240 and centerX 120, text 50 px wide gives 70, which is raised to 140.
  		this.targetWidth = Fonts.baseFont.stringWidth( message ) + 20;
  		if( this.targetWidth > MainCanvas.screenWidth - 20 ) {
            this.targetWidth = MainCanvas.screenWidth - 30;
        }
  		if( this.targetWidth < MainCanvas.centerX ) {
            this.targetWidth = MainCanvas.centerX + 20;
        }
  		// Starting at 10 px makes tick widen the box from a narrow strip; the text stays hidden
  		// until fullyShown is set.
  		this.boxWidth = 10;
  		this.lines = Fonts.baseFont.wrapText( message, this.targetWidth - 40 );
  		this.boxHeight = 80;
  		if( this.lines.length >= 5 ) {
            this.boxHeight = this.lines.length * Fonts.baseFont.lineHeight() + 20;
        }
  		// On touch screens the buttons sit in a row 40 px above the bottom: left starts 83 px left
  		// of the middle, right starts 5 px right of it, and centre starts 37 px left of it.
  		if( MainCanvas.hasPointer ) {
  			if( left != null ) {
                this.leftButton.x = MainCanvas.screenWidth / 2 - 78 - 5;
                this.leftButton.y = MainCanvas.screenHeight - 40;
            }
            if( right != null ) {
                this.rightButton.x = MainCanvas.screenWidth / 2 + 5;
                this.rightButton.y = MainCanvas.screenHeight - 40;
            }
  			if( center != null ) {
                this.centerButton.x = MainCanvas.screenWidth / 2 - 37;
                this.centerButton.y = MainCanvas.screenHeight - 40;
            }
        }
  		this.iconId = -1;
  		this.withIcon = false;
  		this.layoutDone = false;
    }

    public final void showWithIcon( String message, String extra, Button left, Button right, boolean contextRequest, int iconId ) {
        this.typing = false;
  		this.itemsOpen = false;
        this.leftButton = left;
        this.rightButton = right;
        this.withIcon = true;
  		this.iconId = iconId;
  		this.centerButton = null;
  		this.fullyShown = false;
  		// The width, the wrapped lines and the scroller text are all taken from extra.
  		this.targetWidth = Fonts.baseFont.stringWidth( extra ) + 20;
  		if( this.targetWidth > MainCanvas.screenWidth - 20 ) {
            this.targetWidth = MainCanvas.screenWidth - 30;
        }
  		if( this.targetWidth < MainCanvas.centerX ) {
            this.targetWidth = MainCanvas.centerX + 20;
        }
  		this.lines = Fonts.baseFont.wrapText( extra, this.targetWidth - 40 );
  		this.boxWidth = 10;
  		this.boxHeight = 80;
  		if( this.lines.length >= 5 ) {
            this.boxHeight = this.lines.length * Fonts.baseFont.lineHeight() + 20;
        }
  		if( MainCanvas.hasPointer ) {
  			if( left != null ) {
                this.leftButton.x = MainCanvas.screenWidth / 2 - 78 - 5;
                this.leftButton.y = MainCanvas.screenHeight - 40;
            }
            if( right != null ) {
                this.rightButton.x = MainCanvas.screenWidth / 2 + 5;
                this.rightButton.y = MainCanvas.screenHeight - 40;
            }
        }
  		this.layoutDone = false;
		// The icon box skips the widening animation: boxWidth equals targetWidth at once, so tick
		// never sets fullyShown here.
		this.boxWidth = this.targetWidth;
  		this.textPanel = new TextScroller();
  		// The scroller starts 10 px inside the box's left edge; its y is screenHeight - boxHeight
  		// - 10, raised 6 px per wrapped line and shifted by maxItems - 3, and its wrap width
  		// matches the lines computed above.
  		this.textPanel.start( extra, 0, MainCanvas.centerX - this.boxWidth / 2 + 10, MainCanvas.screenHeight - this.boxHeight - 6 * this.lines.length - 10 + MainCanvas.maxItems - 3, this.targetWidth - 40, Font.textFont );
    }

    public final void showTwoButtons( String message, Button left, Button right ) {
    	this.typing = false;
  		this.itemsOpen = false;
        this.leftButton = left;
        this.rightButton = right;
        this.centerButton = null;
        this.fullyShown = false;
		this.targetWidth = Fonts.baseFont.stringWidth( message ) + 20;
  		if( this.targetWidth > MainCanvas.screenWidth - 20 ) {
            this.targetWidth = MainCanvas.screenWidth - 30;
        }
  		// Unlike the other show methods, the lower clamp here compares against half the screen
  		// width, but it still sets centerX + 20.
  		if( this.targetWidth < MainCanvas.screenWidth / 2 ) {
            this.targetWidth = MainCanvas.centerX + 20;
        }
  		this.lines = Fonts.baseFont.wrapText( message, this.targetWidth - 40 );
  		this.boxWidth = 10;
  		this.boxHeight = 80;
  		if( this.lines.length >= 5 ) {
            this.boxHeight = this.lines.length * Fonts.baseFont.lineHeight() + 20;
        }
  		if( MainCanvas.hasPointer ) {
            if( left != null ) {
                this.leftButton.x = MainCanvas.screenWidth / 2 - 78 - 5;
                this.leftButton.y = MainCanvas.screenHeight - 40;
            }
            if( right != null ) {
                this.rightButton.x = MainCanvas.screenWidth / 2 + 5;
                this.rightButton.y = MainCanvas.screenHeight - 40;
            }
        }
  		this.withIcon = false;
  		this.layoutDone = false;
    }

    public final void showWithIconId( String message, Button center, int iconId ) {
  		this.typing = false;
  		this.itemsOpen = false;
        // Only the centre slot is filled; its x is left as given, and on touch screens its y is
        // set later by draw and tick.
        this.leftButton = null;
        this.rightButton = null;
        this.centerButton = center;
        this.fullyShown = false;
  		this.iconId = iconId;
  		this.targetWidth = Fonts.baseFont.stringWidth( message ) + 20;
  		if( this.targetWidth > MainCanvas.screenWidth - 20 ) {
            this.targetWidth = MainCanvas.screenWidth - 30;
        }
  		if( this.targetWidth < MainCanvas.centerX ) {
            this.targetWidth = MainCanvas.centerX + 20;
        }
  		this.lines = Fonts.baseFont.wrapText( message, this.targetWidth - 40 );
  		this.boxWidth = 10;
  		this.boxHeight = 80;
  		if( this.lines.length >= 5 ) {
            this.boxHeight = this.lines.length * Fonts.baseFont.lineHeight() + 20;
        }
  		if( MainCanvas.hasPointer ) {
            if( this.leftButton != null ) {
                this.leftButton.x = MainCanvas.screenWidth / 2 - 78 - 5;
                this.leftButton.y = MainCanvas.screenHeight - 40;
            }
            if( this.rightButton != null ) {
                this.rightButton.x = MainCanvas.screenWidth / 2 + 5;
                this.rightButton.y = MainCanvas.screenHeight - 40;
            }
        }
  		this.withIcon = true;
  		this.boxWidth = this.targetWidth;
  		this.textPanel = new TextScroller();
  		// Same placement as in showWithIcon, without the - 3 shift.
  		this.textPanel.start( message, 0, MainCanvas.centerX - this.boxWidth / 2 + 10, MainCanvas.screenHeight - this.boxHeight - 6 * this.lines.length - 10 + MainCanvas.maxItems, this.targetWidth - 40, Font.textFont );
  		this.layoutDone = false;
    }

    public final void draw( ScaledGraphics g ) {
  		MainCanvas.clipToScreen( g );
  		// Items mode paints its own panel and returns early, so it skips the trailing super.draw;
  		// it calls super.draw itself only when there is no pointer.
  		if( this.itemsOpen ) {
  			MathUtil.drawPanel( g, this.posX, this.posY, this.width, this.height, 60, 60, GameScreen.backgroundFrames[ 0 ], false );
  			// The title bar is 28 px tall above the panel and is outlined by three nested
  			// rectangles in MathUtil.shades, each inset 1 px more than the one before.
  			g.setColor( -9751532 );
  			g.fillRect( this.posX, this.posY - 28, this.width, 28 );
  			for( int j = 0; j < 3; j++ ) {
  				g.setColor( MathUtil.shades[ j ] );
  				g.drawRect( this.posX + j, this.posY - 28 + j, this.width - ( j << 1 ), 28 - ( j << 1 ) );
  			}
            g.drawRegion( GameScreen.battleDecor[ 1 ], 0, 0, 8, 8, 7, this.posX + this.width + 1, this.posY + 1, 40 );
            g.drawRegion( GameScreen.battleDecor[ 1 ], 0, 0, 8, 8, 1, this.posX, this.posY + 1, 36 );
            g.drawRegion( GameScreen.battleDecor[ 1 ], 0, 0, 8, 8, 0, this.posX, this.posY - 28, 20 );
            g.drawRegion( GameScreen.battleDecor[ 1 ], 0, 0, 8, 8, 2, this.posX + this.width + 1, this.posY - 28, 24 );
  			// Seven 12-px tiles form the strip behind the title, with an end cap drawn at each
  			// side.
  			for( int j = 0; j < 7; j++ ) {
  				g.drawRegion( GameScreen.battleDecor[ 5 ], 0, 25, 12, 25, 0, this.posX + this.width / 2 - 42 + j * 12, this.posY - 14, 6 );
  			}
  			g.drawRegion( GameScreen.battleDecor[ 5 ], 0, 0, 12, 25, 0, this.posX + this.width / 2 - 44, this.posY - 14, 6 );
  			// The right cap is drawn 1 px higher while SystemUtil.running is false.
  			int animate = 0;
  			if( !SystemUtil.running ) {
                animate = -1;
            }
  			g.drawRegion( GameScreen.battleDecor[ 5 ], 0, 0, 12, 25, 2, this.posX + this.width / 2 + 44, this.posY - 14 + 1 + animate, 10 );
  			Fonts.labelFont.drawText( g, this.title, this.posX + this.width / 2, this.posY - 19, 2, false );
  			// More than four items use two rows: the first row moves up 12 px and items 4 onward
  			// sit 26 px lower, so six items give four on top and two below.
  			int twoRows = 0;
  			if( this.items.size() > 4 ) {
                twoRows = 1;
            }
  			int topY = this.posY + this.height / 2 - 12;
  			if( twoRows == 1 ) {
                topY = this.posY + this.height / 2 - 12 - 12;
            }
  			for( int j = 0; j < this.items.size(); j++ ) {
  				Character character;
  				if( ( character = (Character)this.items.get( j ) ) != null ) {
                    if( j < 4 ) {
                        character.drawSmall( g, this.itemX[ j ], topY );
                    } else {
                        character.drawSmall( g, this.itemX[ j ], topY + 26 );
                    }
                }
  				// The slot frame is drawn for every index, even for a null entry; second-row
  				// frames sit 3 px below their character, because twoRows is always 1 there.
  				if( j < 4 ) {
                    g.drawImage( GameScreen.iconsA[ 3 ], this.itemX[ j ], topY, 0 );
                } else {
                    g.drawImage( GameScreen.iconsA[ 3 ], this.itemX[ j ], topY + twoRows * 26 + 3, 0 );
                }
  			}
  			if( !MainCanvas.hasPointer ) {
                super.draw( g );
            }
  			if( this.extraButton != null && MainCanvas.hasPointer ) {
                this.extraButton.draw( g );
            }
  			for( int i = 0; i < this.effects.size(); i++ ) {
  				Sprite eff;
  				if( ( eff = (Sprite)this.effects.get( i ) ) != null ) {
                    eff.draw( g );
                }
  			}
  			return;
  		} else if( this.withIcon ) {
            // Icon mode draws nothing of its own when iconId is -1, leaving only what the trailing
            // super.draw paints.
            if( this.iconId != -1 ) {
                // On touch screens draw sets the buttons 33 px above the bottom on every frame.
                if( MainCanvas.hasPointer ) {
                    if( this.leftButton != null ) {
                        this.leftButton.y = MainCanvas.screenHeight - 33;
                    }
                    if( this.rightButton != null ) {
                        this.rightButton.y = MainCanvas.screenHeight - 33;
                    }
                    if( this.centerButton != null ) {
                        this.centerButton.y = MainCanvas.screenHeight - 33;
                    }
                }
                CachedImage cached;
                // The icon is looked up in DataCache under iconId cast to short and is drawn at
                // the right edge of the box; it is skipped while the cache has no image for it.
                if( ( cached = DataCache.getCached( (short)this.iconId ) ) != null && cached.image != null ) {
                    g.drawImage( cached.image, MainCanvas.centerX + this.boxWidth / 2, MainCanvas.screenHeight - this.boxHeight - ( this.withIcon ? 24 : 34 ),40 );
                }
                g.setClip( 0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight );
				// withIcon is always true in this branch, so the box top is screenHeight -
				// boxHeight - 30.
				int topY = MainCanvas.screenHeight - this.boxHeight - ( this.withIcon ? 30 : 38 );
                BorderPainter.drawBorder( g, MainCanvas.centerX - this.boxWidth / 2, topY, this.boxWidth, this.boxHeight );
                if( this.textPanel != null ) {
                    this.textPanel.paint( g, 0 );
                }
            }
        } else {
            g.setClip( 0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight );
            int topY = MainCanvas.screenHeight - this.boxHeight - ( this.withIcon ? 30 : 38 );
            BorderPainter.drawBorder( g, MainCanvas.centerX - this.boxWidth / 2, topY, this.boxWidth, this.boxHeight );
			// The lines are centred vertically: with boxHeight 80, three lines and a line height
			// of 14, the first line starts 40 - 21 = 19 px below the box top.
			int height = Fonts.baseFont.lineHeight();
			int totalHeight = this.lines.length;
            topY += this.boxHeight / 2 - totalHeight * height / 2;
			if( this.fullyShown ) {
				for( int i = 0; i < this.lines.length; i++ ) {
	            	Fonts.baseFont.drawText( g, this.lines[ i ], MainCanvas.centerX, topY, 2, false );
	            	topY += height;
				}
			}
        }
		MainCanvas.clipToScreen( g );
		super.draw( g );
    }

    public final void tick( ) {
    	// Key 5 activates the centre button in every mode, before any handling that depends on the
    	// mode.
    	if( this.centerButton != null && MainCanvas.consumeKey( 5 ) ) {
    		this.centerButton.activate();
    	}
  		if( this.itemsOpen ) {
  			if( MainCanvas.consumeKey( 5 ) ) {
                this.extraButton.activate();
            }
  			// reveal one item every few ticks, spawning an effect on it
  			if( this.revealedItems < this.items.size() ) {
  				// The delay counts down only while it is not negative and is reset to 2 after each
  				// reveal; starting from 0, items appear on ticks 1, 3, 5 and so on.
  				if( this.itemDelay >= 0 ) {
                    this.itemDelay--;
                }
  				if( this.itemDelay <= 0 ) {
  					// The effect is placed at the slot's x + 5 and 12 px above the middle of the
  					// panel.
  					EffectSpawner spawner = new EffectSpawner( 0, this.itemX[ this.revealedItems ] + 5, this.posY + this.height / 2 - 17 + 5 );
  					this.effects.add( spawner );
  					this.revealedItems++;
  					this.itemDelay = 2;
                }
  			}
  			if( this.extraButton != null && MainCanvas.hasPointer ) {
	            if( hitTest( this.extraButton ) ) {
	            	// The release flag is cleared before the button fires, so later reads of
	            	// pointerReleased[0] do not see this release.
	            	MainCanvas.pointerReleased[ 0 ] = false;
	            	this.extraButton.activate();
	            }
  			}
  			for( int i = 0; i < this.effects.size(); i++ ) {
  				Sprite eff;
  				if( ( eff = (Sprite)this.effects.get( i ) ) != null ) {
  					eff.update();
  					if( eff.finished ) {
                        this.effects.remove( eff );
                    }
  				}
  			}
  			if( !MainCanvas.hasPointer ) {
                super.tick();
            }
  		} else {
  			if( this.leftButton != null && MainCanvas.consumeKey( 5 ) ) {
                this.leftButton.activate();
            }
			// Speed rises by 25 per tick up to 100; from growSpeed 1 and a target of 140, the
			// width goes 11, 37, 88 and then clamps to 140, where fullyShown is set and the speed
			// drops to 20 before this step adds 25.
			if( this.boxWidth < this.targetWidth ) {
				this.boxWidth += this.growSpeed;
				if( this.boxWidth >= this.targetWidth ) {
					this.boxWidth = this.targetWidth;
					this.fullyShown = true;
					this.growSpeed = 20;
				}
				if( this.growSpeed <= 100 ) {
					this.growSpeed += 25;
					if( this.growSpeed > 100 ) {
                        this.growSpeed = 100;
                    }
				}
			}

			// super.tick runs on every tick in plain and icon modes; in items mode it runs only
			// when there is no pointer.
			super.tick();

			if( this.withIcon ) {
				if( this.textPanel != null ) {
	    			TextScroller panel;
	    			if( ( panel = this.textPanel ).active ) {
	    				// Two characters of the current line are revealed per tick; once the count
	    				// reaches the line length it restarts at 0 on the next line, so a
	    				// 5-character line takes three ticks.
	    				if( panel.linesShown < panel.lines.length ) {
	    					panel.revealed += 2;
	    					if( panel.revealed >= panel.lines[ panel.linesShown ].length() ) {
	    						panel.revealed = 0;
	    						panel.linesShown++;
	    					}
	    				}
	    			}
				}
				if( MainCanvas.hasPointer ) {
					if( this.leftButton != null ) {
                        this.leftButton.y = MainCanvas.screenHeight - 35;
                    }
					if( this.rightButton != null ) {
                        this.rightButton.y = MainCanvas.screenHeight - 35;
                    }
					if( this.centerButton != null ) {
                        this.centerButton.y = MainCanvas.screenHeight - 35;
                    }
				}
			}
  		}
    }

    public final void showWithItems( String message, ObjectList buttons ) {
		// Button counts other than 1, 2 or 3 assign nothing and keep whatever buttons were set
		// before. For 1 or 2 buttons, slots not named for the count are cleared.
		if( buttons.size() == 1 ) {
			this.leftButton = null;
			this.rightButton = null;
			this.centerButton = (Button)buttons.get( 0 );
		} else if( buttons.size() == 2 ) {
			this.centerButton = null;
			this.leftButton = (Button)buttons.get( 0 );
			this.rightButton = (Button)buttons.get( 1 );
		} else if( buttons.size() == 3 ) {
			this.leftButton = (Button)buttons.get( 0 );
			this.centerButton = (Button)buttons.get( 1 );
			this.rightButton = (Button)buttons.get( 2 );
		}
		// Unlike the other show methods, this one leaves typing and itemsOpen as they were.
		this.fullyShown = false;
		this.targetWidth = Fonts.baseFont.stringWidth( message ) + 20;
		if( this.targetWidth > MainCanvas.screenWidth - 20 ) {
            this.targetWidth = MainCanvas.screenWidth - 30;
        }
		if( this.targetWidth < MainCanvas.centerX ) {
            this.targetWidth = MainCanvas.centerX + 20;
        }
		this.boxWidth = 10;
		this.lines = Fonts.baseFont.wrapText( message, this.targetWidth - 40 );
		this.boxHeight = 80;
		if( this.lines.length >= 5 ) {
            this.boxHeight = this.lines.length * Fonts.baseFont.lineHeight() + 20;
        }
		if( MainCanvas.hasPointer ) {
			if( this.leftButton != null ) {
                this.leftButton.x = MainCanvas.screenWidth / 2 - 78 - 5;
                this.leftButton.y = MainCanvas.screenHeight - 40;
            }
			if( this.rightButton != null ) {
                this.rightButton.x = MainCanvas.screenWidth / 2 + 5;
                this.rightButton.y = MainCanvas.screenHeight - 40;
            }
			if( this.centerButton != null ) {
                this.centerButton.x = MainCanvas.screenWidth / 2 - 37;
                this.centerButton.y = MainCanvas.screenHeight - 40;
            }
		}
		this.iconId = -1;
		this.withIcon = false;
		this.layoutDone = false;
    }

    public final void onEvent( int type, Object data ) {
    	switch( type ) {
	        case 0: {
	        	// Closing empties the items and clears the overlay, so the next show method starts
	        	// in one of the modes without items.
	        	this.itemsOpen = false;
	        	this.items.clear();
	        	this.typing = false;
	            MainCanvas.clearOverlay();
	            break;
	        }
    	}
    }
}
