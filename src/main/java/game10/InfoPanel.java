/*
 * Draws up to three text strips: a banner along the bottom, a message bar along the top and a
 * subtitle box, each drawn only when its string is non-null and backed by tiles of
 * GameScreen.backInfoImage laid in 140-pixel steps. The constructor works out panelWidth and
 * centerOffset once from GameMain.screenWidth and the touch flag. Callers set the public strings
 * and the bannerWidth and messageWidth offsets before calling draw. The clip is reset before and
 * after the strips so that later drawing is not clipped.
 */
package game10;

import game10.code.main.GameMain;

public final class InfoPanel {

	public String subtitle, message, banner;
	public int offsetX, offsetY, scrollX, scrollY, extraSpace;
	public int textTop = 4;
	public int bannerWidth, messageWidth, lineHeight;
	private int panelWidth, panelHeight = 22, centerOffset;

	public InfoPanel(){
		panelWidth = (GameMain.screenWidth <<1)/3;
		scrollX = 0;			 
		// centerOffset is worked out from the two-thirds width before the touch override, so touch
		// screens keep that value; for screenWidth 240, panelWidth is 160 and the offset is 240 -
		// (120 - 80) - 160 = 40.
		centerOffset = GameMain.screenWidth - ((GameMain.screenWidth / 2) - panelWidth / 2 ) - panelWidth;
		if(GameMain.isTouch){
			panelWidth = GameMain.screenWidth - 122 - 60;
		}
	}

	public final void draw(ScaledGraphics g){	
		GameMain.resetClip(g); 
		if(banner != null){
			int y = GameMain.screenHeight - 20;
			// Drawing width / 140 + 1 tiles makes a partial last tile cover the right edge; at
			// width 240 that is 2 tiles.
			for(int i = 0; i < (GameMain.screenWidth / 140) + 1; i++){  
				g.drawImage(GameScreen.backInfoImage, i*140, y + 1, 0);
			}
			Font.bannerFont.drawString(g, banner, GameMain.originX + panelWidth / 2  - bannerWidth + centerOffset, y + 4, 0, true);
		}

		if(message != null){
			// On touch screens the message bar starts 117 pixels in, and its clip keeps the text
			// inside that 20-pixel-high strip.
			int numTiles = 117;			 
			if(!(GameMain.isTouch)){
				numTiles = 0;
			}
			for(int i = 0; i < (GameMain.screenWidth - numTiles) / 140 + 1; i++){  
				g.drawImage(GameScreen.backInfoImage, numTiles + i*140, 0, 0);
			}
			g.setClip(numTiles, 0, GameMain.screenWidth - numTiles, 20);
			Font.messageFont.drawString(g, message, GameMain.originX + panelWidth / 2  - messageWidth + centerOffset, 4, 0, true);
			GameMain.resetClip(g);
		}
		
		if(subtitle != null){
			if(!(GameMain.isTouch)){
				GameMain.resetClip(g);
				g.drawImage(GameScreen.backInfoImage, GameMain.screenWidth - 140, 0 + offsetY, 0);
				Font.titleFont.drawString(g, subtitle, GameMain.screenWidth - 70,  4+offsetY, 2, true);
			}else{
				int offsetX = GameMain.screenWidth / 2;
				GameMain.resetClip(g);
				// The touch box is 170 pixels wide and centered 40 pixels down; one tile is only
				// 140 wide, so a second tile fills the rest and the clip trims it.
				g.setClip(offsetX - 85, 0 + offsetY + 40, 170, 20);
				g.drawImage(GameScreen.backInfoImage, offsetX - 85, 0 + offsetY + 40, 0);
				g.drawImage(GameScreen.backInfoImage, offsetX - 85 + 140, 0 + offsetY + 40, 0);
				Font.titleFont.drawString(g, subtitle, offsetX,  4+offsetY + 40, 2, true);
			}
		}
		GameMain.resetClip(g);
	}

}
