/*
 * Shows a background, a main image with the level name and five stacked character-part images,
 * plus a percentage read from ClientConfig's chunk counters. advance moves each part's cursor
 * through its order array in AssetLoader and stores the image index it finds there. draw then uses
 * those five indices. When refreshOnCycle is set, each advance also calls Ticker.tick.
 */
package game4;

import d.code.main.GameMain;

public final class BonusScreen extends Screen {
	private int headIndex;
	private int bodyIndex;
	private int legIndex;
	private int eyeIndex;
	private int mouthIndex;
	private int headCursor;
	private int bodyCursor;
	private int legCursor;
	private int eyeCursor;
	private int mouthCursor;
	public boolean refreshOnCycle = false;
	public final void draw(ScaledGraphics g) {
		g.setColor(0);
		g.fillRect(0,0,GameMain.screenWidth,GameMain.screenHeight);
		g.drawImage(GameMain.getImage(), GameMain.originX, GameMain.originY-25, 3);
		TextRenderer.shadowRenderer.drawString(g, GameScreen.levelName, GameMain.originX+ScaledGraphics.getUnscaledWidth(GameMain.getImage())/2, GameMain.originY, 0, false);

		// All five part images share one anchor point, so the drawing order decides the overlap
		// and the mouth image, drawn last, ends up on top.
		g.drawImage(AssetLoader.headImages[headIndex], GameMain.screenWidth/2, GameMain.screenHeight/2 + ScaledGraphics.getUnscaledHeight(GameMain.getImage())/2+10, 3);
		g.drawImage(AssetLoader.bodyImages[bodyIndex], GameMain.screenWidth/2, GameMain.screenHeight/2 + ScaledGraphics.getUnscaledHeight(GameMain.getImage())/2+10, 3);
		g.drawImage(AssetLoader.legImages[legIndex], GameMain.screenWidth/2, GameMain.screenHeight/2 + ScaledGraphics.getUnscaledHeight(GameMain.getImage())/2+10, 3);
		g.drawImage(AssetLoader.eyeImages[eyeIndex], GameMain.screenWidth/2, GameMain.screenHeight/2 + ScaledGraphics.getUnscaledHeight(GameMain.getImage())/2+10, 3);
		g.drawImage(AssetLoader.mouthImages[mouthIndex], GameMain.screenWidth/2, GameMain.screenHeight/2 + ScaledGraphics.getUnscaledHeight(GameMain.getImage())/2+10, 3);

		// The chunkTotal check avoids a division by zero. Multiplying before dividing keeps the
		// integer result usable: 3 of 8 chunks gives 300/8 = 37%.
		if (ClientConfig.chunkTotal>0) Font.textFont.drawString(g, Strings.progressLabel+": "+(ClientConfig.chunkCount*100/ClientConfig.chunkTotal)+"%", GameMain.screenWidth/2,GameMain.screenHeight/2 + ScaledGraphics.getUnscaledHeight(GameMain.getImage())/2+40,2, false);
	}
	public final void advance() {
		// Cursors start at 0 and are incremented before the lookup, so the first call shows entry
		// 1 of each order array. With a length of 3 the cursor runs 1, 2, 0, 1.
		headCursor = (headCursor + 1) % AssetLoader.headOrder.length;
		bodyCursor = (bodyCursor + 1) % AssetLoader.bodyOrder.length;
		legCursor = (legCursor + 1) % AssetLoader.legOrder.length;
		eyeCursor = (eyeCursor + 1) % AssetLoader.eyeOrder.length;
		mouthCursor = (mouthCursor + 1) % AssetLoader.mouthOrder.length;
		headIndex = AssetLoader.headOrder[headCursor];
		bodyIndex = AssetLoader.bodyOrder[bodyCursor];
		legIndex = AssetLoader.legOrder[legCursor];
		eyeIndex = AssetLoader.eyeOrder[eyeCursor];
		mouthIndex = AssetLoader.mouthOrder[mouthCursor];
		if (refreshOnCycle) Ticker.tick();
	}

}
