package game7;

import game7.code.main.GameCanvas;

/**
 * Loading screen showing the logo, version, cycling image sets and load percentage.
 */
public final class ProgressScreen extends BaseScreen
{
	private int titleIndex;
	private int hintIndex;
	private int tipIndex;
	private int mapIndex;
	private int iconIndex;
	private int titleStep;
	private int hintStep;
	private int tipStep;
	private int mapStep;
	private int iconStep;
	public boolean repaintPending;

	public ProgressScreen()
	{
		super();
		this.repaintPending = false;
	}
	
	public final void draw(ScaledGraphics g)
	{
		g.setColor(0); // Black Fill 0x000 
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
              
		g.drawImage(GameCanvas.getLogo(), GameCanvas.centerX, GameCanvas.centerY - 25, 3);
              
		Font.large.drawText(g, GameScreen.statusText, GameCanvas.centerX + ScaledGraphics.imageWidth(GameCanvas.getLogo()) / 2, GameCanvas.centerY, 0, false);
              
		// All five images share one centre point below the logo, so later ones draw over earlier
		// ones.
		g.drawImage(Loader.titles[this.titleIndex], GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 + ScaledGraphics.imageHeight(GameCanvas.getLogo()) / 2 + 10, 3);
		g.drawImage(Loader.hints[this.hintIndex], GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 + ScaledGraphics.imageHeight(GameCanvas.getLogo()) / 2 + 10, 3);
	    g.drawImage(Loader.tips[this.tipIndex], GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 + ScaledGraphics.imageHeight(GameCanvas.getLogo()) / 2 + 10, 3);
	    g.drawImage(Loader.maps[this.mapIndex], GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 + ScaledGraphics.imageHeight(GameCanvas.getLogo()) / 2 + 10, 3);
        g.drawImage(Loader.icons[this.iconIndex], GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 + ScaledGraphics.imageHeight(GameCanvas.getLogo()) / 2 + 10, 3);
        
        // Skips the percentage until a total is known, avoiding division by zero.
        if (PacketHandler.chunkTotal > 0)
        {
        	Font.small.drawText(g, new StringBuffer(String.valueOf(Strings.progress)).append(": ").append(PacketHandler.chunkCounter * 100 / PacketHandler.chunkTotal).append("%").toString(), GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 + ScaledGraphics.imageHeight(GameCanvas.getLogo()) / 2 + 40, 2, false);
        }
	}
	
	/**
	 * Each index walks its own step table and wraps, so the image sequences can differ in length
	 * and cycle independently.
	 */
	public final void advance()
	{
		// Each Loader step table must be non-empty or the modulo throws.
		this.titleStep = (this.titleStep + 1) % Loader.titleSteps.length;
		this.hintStep = (this.hintStep + 1) % Loader.hintSteps.length;
		this.tipStep = (this.tipStep + 1) % Loader.tipSteps.length;
		this.mapStep = (this.mapStep + 1) % Loader.mapSteps.length;
		this.iconStep = (this.iconStep + 1) % Loader.iconSteps.length;
		
		this.titleIndex = Loader.titleSteps[this.titleStep];
		this.hintIndex = Loader.hintSteps[this.hintStep];
		this.tipIndex = Loader.tipSteps[this.tipStep];
		this.mapIndex = Loader.mapSteps[this.mapStep];
		this.iconIndex = Loader.iconSteps[this.iconStep];
		
		// Ticks only when a repaint was requested.
		if (this.repaintPending)
		{
			Ticker.tick();
		}
	}
}
