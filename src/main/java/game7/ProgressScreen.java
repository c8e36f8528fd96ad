/*
 * Paints a loading screen: a black fill, the logo with the status text to its right, a character
 * stacked from five image layers, and a download percentage taken from the packet chunk counters.
 * advance steps each layer through its own index sequence in Loader. Each layer wraps on its own,
 * so sequences of different lengths drift out of phase. draw only reads the indices that advance
 * last chose. When repaintPending is set, advance also calls Ticker.tick.
 */
package game7;

import game7.code.main.GameCanvas;

public final class ProgressScreen extends BaseScreen
{
	private int legIndex;
	private int bodyIndex;
	private int headIndex;
	private int hatIndex;
	private int coatIndex;
	/**
	 * Positions within the Loader step sequences; each matching *Index field holds the image
	 * number read at that position.
	 */
	private int legStep;
	private int bodyStep;
	private int headStep;
	private int hatStep;
	private int coatStep;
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
              
		// All five layers share one anchor point, so each is painted over the one before: legs
		// first, coat last.
		g.drawImage(Loader.legs[this.legIndex], GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 + ScaledGraphics.imageHeight(GameCanvas.getLogo()) / 2 + 10, 3);
		g.drawImage(Loader.bodies[this.bodyIndex], GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 + ScaledGraphics.imageHeight(GameCanvas.getLogo()) / 2 + 10, 3);
	    g.drawImage(Loader.heads[this.headIndex], GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 + ScaledGraphics.imageHeight(GameCanvas.getLogo()) / 2 + 10, 3);
	    g.drawImage(Loader.hats[this.hatIndex], GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 + ScaledGraphics.imageHeight(GameCanvas.getLogo()) / 2 + 10, 3);
        g.drawImage(Loader.coats[this.coatIndex], GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 + ScaledGraphics.imageHeight(GameCanvas.getLogo()) / 2 + 10, 3);
        
        // Skips the percentage until a total is known, which also avoids dividing by zero; e.g. 30
        // of 120 chunks shows 25%.
        if (PacketHandler.chunkTotal > 0)
        {
        	// Multiplying before dividing keeps integer precision: 30 * 100 / 120 = 25, whereas 30
        	// / 120 * 100 would give 0.
        	Font.small.drawText(g, Strings.progress + ": " + (PacketHandler.chunkCounter * 100 / PacketHandler.chunkTotal) + "%", GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 + ScaledGraphics.imageHeight(GameCanvas.getLogo()) / 2 + 40, 2, false);
        }
	}
	
	public final void advance()
	{
		// The modulo wraps each step back to 0, so with a 4-entry sequence the positions run 1, 2,
		// 3, 0, 1. Before the first advance, every index is 0.
		this.legStep = (this.legStep + 1) % Loader.legSteps.length;
		this.bodyStep = (this.bodyStep + 1) % Loader.bodySteps.length;
		this.headStep = (this.headStep + 1) % Loader.headSteps.length;
		this.hatStep = (this.hatStep + 1) % Loader.hatSteps.length;
		this.coatStep = (this.coatStep + 1) % Loader.coatSteps.length;
		
		this.legIndex = Loader.legSteps[this.legStep];
		this.bodyIndex = Loader.bodySteps[this.bodyStep];
		this.headIndex = Loader.headSteps[this.headStep];
		this.hatIndex = Loader.hatSteps[this.hatStep];
		this.coatIndex = Loader.coatSteps[this.coatStep];
		
		if (this.repaintPending)
		{
			Ticker.tick();
		}
	}
}
