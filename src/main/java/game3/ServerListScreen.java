/*
 * Server selection screen: a singleton that lists server names from a bundled file, lets the
 * player move the highlight with keys or touch, and scrolls the list while a camera slowly circles
 * the game map behind it. The server tables are static: they hold defaults from the moment the
 * class loads, the constructor replaces them when the file loads, and clears resets them. onShow
 * resets the camera and scroll state, handleInput changes selectedIndex and the scroll targets,
 * updateScroll eases the drawn offset and advances the background camera, and draw paints the map,
 * logo, panel and rows.
 */
package game3;

import game.code.main.MainCanvas;

import java.io.IOException;

public final class ServerListScreen extends Screen implements Listener {

    /**
     * Created on the first getInstance call and dropped by clears.
     */
    private static ServerListScreen serverListScreen;
    private int tick;
    private int offsetX;
    private int offsetY;
    private int panelWidth;
    private int panelHeight;

    /**
     * Target scroll in pixels, set by key navigation; scrollOffset follows it in updateScroll and
     * is the value draw translates by.
     */
    private static int scrollPos;
    private static int scrollOffset;
    /**
     * Carry in sixteenths of a pixel kept between frames, so a small remaining gap still moves.
     */
    private static int scrollVelocity;
    private static int scrollDelta;
    private static int scrollMax;
    public static int selectedIndex;
    public static String selectedName;
    private static String[] names;
    /**
     * Parallel to names and ports, with the same index for each server.
     */
    public static String[] hosts;
    public static short[] ports;
    /**
     * Public for use outside this class; the code here only resets them.
     */
    public static String selectedItem;
    public static short selectedPort;
    private ScrollList list;
    /**
     * Current pan direction of the background camera, one pixel per animate call.
     */
    private short dirX;
    private short dirY;

    public static ServerListScreen getInstance() {
        if( ServerListScreen.serverListScreen == null ) {
            return ServerListScreen.serverListScreen = new ServerListScreen();
        }
        return ServerListScreen.serverListScreen;
    }

    @Override
    public final void onShow( ) {
    	super.onShow();
        this.animate();
        this.resetState();
        this.list.reset();
        ServerListScreen.selectedIndex = 0;
        // selectedName is left untouched when names is empty.
        if( ( selectedIndex >= 0 ) && ( ServerListScreen.selectedIndex <= ServerListScreen.names.length - 1 ) ) {
            ServerListScreen.selectedName = ServerListScreen.names[ ServerListScreen.selectedIndex ];
        }
    }

    public ServerListScreen() {
        this.list = new ScrollList();
        this.dirX = 1;
        this.dirY = 0;
        this.panelWidth = 135;
        this.panelHeight = 91;
        byte data[];
        // The file holds a count byte, then for each server a name string, a host string and a
        // short port; when no data is returned, the static defaults stay in place.
        if( ( data = Static2.loadBytes( "ipnqsh" ) ) != null ) {
            DataReader dataInputStream;
            dataInputStream = new DataReader( data, false );
			try {
				byte count;
				ServerListScreen.names = new String[ count = dataInputStream.readByte() ];
				ServerListScreen.hosts = new String[ count ];
				ServerListScreen.ports = new short[ count ];
				for( byte index = 0; index < count; index++ ) {
				    ServerListScreen.names[ index ] = dataInputStream.readString();
				    ServerListScreen.hosts[ index ] = dataInputStream.readString();
				    ServerListScreen.ports[ index ] = dataInputStream.readShort();
				}
				dataInputStream.close();
			} catch( IOException ex ) {
				ex.printStackTrace();
			}
        }
        // The centre button has an empty label on touch screens and is built with this screen and
        // 0, matching the type 0 that onEvent handles.
        this.centerButton = new Button( MainCanvas.hasPointer ? "" : "Chọn", this, 0, ActionBar2.centerWidth, ActionBar2.centerHeight );
        ServerListScreen.selectedItem = null;
        ServerListScreen.selectedPort = -1;
    }

    public final void resetState() {
        // The camera jumps to its target instead of panning there.
        cameraX = targetCameraX;
        cameraY = targetCameraY;
        scrollPos = 0;
        scrollOffset = 0;
        selectedIndex = 0;
        // Rows are 30 px high, as drawn. scrollMax is the content height minus the visible 81 px,
        // clamped at 0; for example, 4 names give 120 - 81 = 39.
        scrollMax = ( ServerListScreen.names.length * 30 ) - ( panelHeight - 10 );
        if( ServerListScreen.scrollMax < 0 ) {
            ServerListScreen.scrollMax = 0;
        }
        this.dirX = 1;
        this.dirY = 0;
    }

    public final void updateScroll( ) {
        // ease the scroll offset toward the target position, keeping the fractional part
        if( ServerListScreen.scrollOffset != ServerListScreen.scrollPos ) {
            // The gap is scaled by 4 (subtraction binds before <<) into sixteenths: with scrollPos
            // 60 and scrollOffset 0 the velocity becomes 240, the offset moves 15 and a carry of 0
            // remains; the next frame moves (45 × 4) >> 4 = 11 with a carry of 4, so each frame
            // covers about a quarter of the gap.
            ServerListScreen.scrollDelta = ServerListScreen.scrollPos - ServerListScreen.scrollOffset << 2;
            ServerListScreen.scrollVelocity += ServerListScreen.scrollDelta;
            ServerListScreen.scrollOffset += ServerListScreen.scrollVelocity >> 4;
            // The mask keeps only the low four bits as carry, which is 0 to 15 even when the
            // velocity is negative.
            ServerListScreen.scrollVelocity &= 0xF;
        }
        this.animate();
    }

    public final void handleInput( ) {
        boolean selectionChanged = false;
        // Key 2 moves up and key 8 moves down, both wrapping at the ends of the list.
        if( MainCanvas.consumeKey( 2 ) ) {
            ServerListScreen.selectedIndex--;
            if( ServerListScreen.selectedIndex < 0 ) {
                ServerListScreen.selectedIndex = ServerListScreen.names.length - 1;
            }
            ServerListScreen.selectedName = ServerListScreen.names[ ServerListScreen.selectedIndex ];
            selectionChanged = true;
        } else if( MainCanvas.consumeKey( 8 ) ) {
            ServerListScreen.selectedIndex++;
            if( ServerListScreen.selectedIndex >= ServerListScreen.names.length ) {
                ServerListScreen.selectedIndex = 0;
            }
            ServerListScreen.selectedName = ServerListScreen.names[ ServerListScreen.selectedIndex ];
            selectionChanged = true;
        }
        if( selectionChanged ) {
            // The selected row is kept centred in the panel, using 30-px rows for both scrollPos
            // and the list, each clamped to its own maximum.
            ServerListScreen.scrollPos = ( ServerListScreen.selectedIndex * 30 ) - ( panelHeight - 10 ) / 2;
            if( ServerListScreen.scrollPos < 0 ) {
                ServerListScreen.scrollPos = 0;
            }
            if( ServerListScreen.scrollPos > ServerListScreen.scrollMax ) {
                ServerListScreen.scrollPos = ServerListScreen.scrollMax;
            }
        }
     	if( selectionChanged ) {
     		this.list.scrollY = ServerListScreen.selectedIndex * 30 - ( panelHeight - 10 ) / 2;
     		if( this.list.scrollY < 0 ) {
                this.list.scrollY = 0;
            }
     		if( this.list.scrollY > this.list.maxScrollY ) {
                this.list.scrollY = this.list.maxScrollY;
            }
     	}
     	super.handleInput();
     	ListSelection selection;
     	// selectedIndex is taken from the touch result only when it lies inside names.
     	if( ( ( selection = this.list.updateTouch() ).changed || selection.confirmed )
     		&& selection.index >= 0
     		&& selection.index < ServerListScreen.names.length ) {
            ServerListScreen.selectedIndex = selection.index;
            ServerListScreen.selectedName = ServerListScreen.names[ ServerListScreen.selectedIndex ];
        }
     	// A confirmed touch activates the centre button even when its index falls outside names
     	// and the selection is left unchanged.
     	if( selection.confirmed && this.centerButton != null ) {
     		this.centerButton.activate();
        }
     	this.list.updateScroll();
    }

    private void animate( ) {
    	// tick wraps from 361 back to 0, so it takes values 0 to 360.
    	this.tick++;
		if( this.tick > 360 ) {
            this.tick = 0;
        }
        // These checks turn the pan clockwise around the camera bounds: right until maxCameraX,
        // down until maxCameraY, left until 0 and up until 0. They compare the actual camera
        // position, not offsetX and offsetY.
        if( ( Screen.cameraX == Screen.maxCameraX ) && ( dirX > 0 ) ) {
            this.dirX = 0;
            this.dirY = 1;
        }
        if( ( Screen.cameraY == Screen.maxCameraY ) && ( dirY > 0 ) ) {
            this.dirX = -1;
            this.dirY = 0;
        }
        if( ( Screen.cameraX == 0 ) && ( dirX < 0 ) ) {
            this.dirX = 0;
            this.dirY = -1;
        }
        if( ( Screen.cameraY == 0 ) && ( dirY < 0 ) ) {
            this.dirX = 1;
            this.dirY = 0;
        }
        this.offsetX += this.dirX;
        this.offsetY += this.dirY;
        // The offsets grow by one pixel per call and are added to the map origin to give the
        // camera target; mainMenu.refresh runs on every step.
        Screen.targetCameraX = this.offsetX + GameMap.originX;
        Screen.targetCameraY = this.offsetY + GameMap.originY;
        MainCanvas.mainMenu.refresh();
    }

    public static void drawWorld( ScaledGraphics g ) {
  		MainCanvas.clipToScreen( g );
  		// The graphics are shifted by the camera position, so the base and overlay layers of the
  		// map are drawn in world coordinates.
  		g.translate( -Screen.cameraX, -Screen.cameraY );
  		GameMap.drawBase( g );
  		GameMap.drawOverlay( g );
    }

    public final void draw( ScaledGraphics g ) {
		g.setColor( 0xFF000000 );
		g.fillRect( 0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight );
  		drawWorld( g );
  		MainCanvas.clipToScreen( g );
		g.drawImage( MainCanvas.getLogo(), MainCanvas.centerX, MainCanvas.centerY - 70, 3 );
  		// The panel is 130 px tall when the screen is taller than 200 px, otherwise 100; the list
  		// sizes below switch on the same test.
  		MathUtil.drawPanel( g, MainCanvas.centerX - 80, MainCanvas.centerY - 80 + 40, 160, MainCanvas.screenHeight > 200 ? 130 : 100, 60, 60, GameScreen.backgroundFrames[ 2 ], true );
  		g.setClip( MainCanvas.centerX - 100, MainCanvas.centerY - 36, this.panelWidth, this.panelHeight - 7 );
  		g.translate( 0, -ServerListScreen.scrollOffset );
  		MainCanvas.clipToScreen( g );
  		// The list is reconfigured on every frame with one row more than there are names, each row
  		// 30 px tall.
  		this.list.configure( ServerListScreen.names.length + 1, 30, MainCanvas.centerX - 100, MainCanvas.centerY - 30, 200, MainCanvas.screenHeight > 200 ? 140 : 110, true, 1 );
  		this.list.applyClip( g, MainCanvas.centerX - 100, MainCanvas.centerY - 33, 200, MainCanvas.screenHeight > 200 ? 120 : 90 );
  		for( int j = 0; j < ServerListScreen.names.length; j++ ) {
  			if( ServerListScreen.selectedIndex == j ) {
  				g.setColor( 3812871 );
  				// The selected row gets a 151 × 30 outer block and a 147 × 26 inner block inset by
  				// 2 px, moving 30 px per index.
  				g.fillRect( MainCanvas.centerX - 75, MainCanvas.centerY - 38 + ServerListScreen.selectedIndex * 30 + 5, 151, 30 );
  				g.setColor( 12742927 );
  				g.fillRect( MainCanvas.centerX - 73, MainCanvas.centerY - 36 + ServerListScreen.selectedIndex * 30 + 5, 147, 26 );
  			}
  			Fonts.menuFonts[ 0 ].drawText( g, ServerListScreen.names[ j ], MainCanvas.centerX, MainCanvas.centerY - 26 + j * 30, 2, false );
  		}
  		// Without a pointer the soft-key labels are written at the left, centre and right of the
  		// bottom edge; with a pointer ActionBar2 draws the buttons.
  		if( !MainCanvas.hasPointer ) {
  			if( this.leftButton != null ) {
                Fonts.labelFont.drawText( g, this.leftButton.label, 5, MainCanvas.screenHeight - 13, 0, false );
            }
  			if( this.centerButton != null ) {
                Fonts.labelFont.drawText( g, this.centerButton.label, MainCanvas.centerX, MainCanvas.screenHeight - 13, 2, false );
            }
  			if( this.rightButton != null ) {
                Fonts.labelFont.drawText( g, this.rightButton.label, MainCanvas.screenWidth - 5, MainCanvas.screenHeight - 13, 1, false );
            }
  		} else {
            ActionBar2.drawButtons( g, this.leftButton, this.centerButton, this.rightButton );
        }
		if( !MainCanvas.hasPointer ) {
            super.draw( g );
        }
		Fonts.headerFont.drawText( g, GameScreen.headerText, MainCanvas.screenWidth - 4, 1, 1, false );
    }

    public final void onEvent( int type, Object data ) {
    	switch( type ) {
	        case 0: {
			    Confirm.getInstance().resetMenu();
			    break;
		    }
    	}
    }

    /**
     * This drops the singleton and resets all static state, restoring the default server list
     * until the constructor reloads the file.
     */
    public static void clears( ) {
    	serverListScreen = null;
    	ServerListScreen.scrollPos = 0;
    	ServerListScreen.scrollOffset = 0;
    	ServerListScreen.scrollVelocity = 0;
    	ServerListScreen.scrollDelta = 0;
    	ServerListScreen.scrollMax = 0;
    	ServerListScreen.selectedIndex = 0;
    	ServerListScreen.selectedName = null;
    	ServerListScreen.names = null;
    	ServerListScreen.hosts = null;
    	ServerListScreen.ports = null;
    	ServerListScreen.selectedItem = null;
    	ServerListScreen.selectedPort = 0;
    	// cinitclone then sets selectedName to an empty string and selectedPort to -1, so those
    	// two do not stay null and 0.
    	cinitclone();
	}

	public final void drawAt( ScaledGraphics g, int x, int y, int frame, Object data ) {
	}

    static {
        // Class loading installs the defaults, so names is set before any instance exists.
        Static.regClass( 24 );
        cinitclone();
    }

    public static void cinitclone( ) {
        ServerListScreen.selectedName = "";
        // Four default entries that share one host and one port; the constructor replaces all
        // three arrays when the server file loads.
        ServerListScreen.names = new String[] { "test", "test", "test", "test" };
        ServerListScreen.hosts = new String[] { "192.168.1.90", "192.168.1.90", "192.168.1.90", "192.168.1.90" };
        ServerListScreen.ports = new short[] { 19155, 19155, 19155, 19155 };
        ServerListScreen.selectedItem = null;
        ServerListScreen.selectedPort = -1;
    }
}
