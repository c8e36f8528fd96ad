/*
 * Draws up to three optional text strips on tiled bannerBackground images, each 140 pixels wide: a
 * footer at the bottom, a header at the top and a caption. Each strip is drawn only while its
 * string is non-null. MainCanvas.centerView is called between strips and again at the end.
 * Horizontal text positions come from panelWidth and baseX, which the constructor derives from the
 * screen width and touch mode.
 */
package game5;

import game5.code.main.MainCanvas;

public final class MessageBanner {
	
	public int scroll;
	public int posX;
	public int textX;
	public int textY;
	public int lineCount;
	public int scrollOffset;
	public int headerWidth;
	
	public String header;
	public String footer;
	public String caption;
	
	private int baseX;
	private int panelWidth;
	public int padding = 4;
	public int offsetY;
	private int lineHeight = 22;

	public MessageBanner() {
		// panelWidth is two thirds of the screen width, so a 240-pixel screen gives 160.
		panelWidth = ( MainCanvas.screenWidth << 1 ) / 3;

		scroll = 0;
		// baseX uses the two-thirds width before the touch override: 240 - (120 - 80) - 160 = 40.
		baseX = MainCanvas.screenWidth - ( MainCanvas.screenWidth / 2 - panelWidth / 2 ) - panelWidth;
		if ( MainCanvas.touchEnabled ) {
			// In touch mode 182 pixels are reserved, so a 240-pixel screen leaves a panelWidth of
			// 58.
			panelWidth = MainCanvas.screenWidth - 120 - 60 - 2;
		}
	}

	public final void draw( ScaledGraphics ctx ) {
		MainCanvas.centerView( ctx );
		if ( footer != null ) {
			
			int y = MainCanvas.screenHeight - 20;
			// Draws screenWidth/140 + 1 tiles, for example 2 tiles covering 280 pixels on a
			// 240-pixel screen, so the strip always reaches the right edge.
			for ( int i = 0; i < MainCanvas.screenWidth / 140 + 1; i++ ) {
				ctx.drawImage( GameState.bannerBackground, i * 140, y + 1, 0 );
			}
			
			// The footer scrolls left as scrollOffset grows.
			Font.footerFont.drawString( ctx, footer, MainCanvas.centerX + panelWidth / 2 - scrollOffset + baseX, y + 4, 0, true );
			
		} 
		if ( header != null ) {
			
			// In touch mode the header starts 117 pixels in, and the clip below keeps the header
			// text inside that 20-pixel-high strip.
			int off = 120 - 3;
			
			if( !MainCanvas.touchEnabled ) {
				off = 0;
			}
			
			for ( int i = 0; i < (MainCanvas.screenWidth -off ) / 140 + 1; i++ ) {
				ctx.drawImage( GameState.bannerBackground, off+(i * 140), 0, 0 );
			}
			ctx.setClip( off, 0, MainCanvas.screenWidth - off, 20 );
			
			Font.headerFont.drawString( ctx, header, MainCanvas.centerX + panelWidth / 2 - headerWidth + baseX, 4, 0, true );
			
			MainCanvas.centerView( ctx );
		} 
		
		if ( caption != null ) {
			if ( !MainCanvas.touchEnabled ) {
				MainCanvas.centerView( ctx );
				ctx.drawImage( GameState.bannerBackground, MainCanvas.screenWidth - 140, 0 + offsetY, 0 );
				Font.captionFont.drawString( ctx, caption, MainCanvas.screenWidth - 70, 4 + offsetY, 2,
						true );
				
			} else {
				int centerW = MainCanvas.screenWidth / 2;
				MainCanvas.centerView( ctx );
				// Touch captions sit 40 pixels lower in a 170-pixel clip centred on the screen;
				// two 140-pixel tiles are needed to fill it.
				ctx.setClip( centerW - 85, 0 + offsetY + 40, 170, 20 );
				ctx.drawImage( GameState.bannerBackground, centerW - 85 , 0 + offsetY + 40, 0 );
				ctx.drawImage( GameState.bannerBackground, centerW - 85 + 140, 0 + offsetY + 40, 0 );
				
				Font.captionFont.drawString( ctx, caption, centerW, 4 + offsetY + 40, 2,
						true );
			}
		}
		MainCanvas.centerView( ctx );
	}
}
