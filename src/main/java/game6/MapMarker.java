/*
 * Draws a build marker on the 16-pixel grid, cutting one of four vertically stacked frames
 * (default 3) from GameScreen.buildIcon.
 */
package game6;

public final class MapMarker {

	public short column;
	public short row;
    public byte frame;
    private int cellWidth;
    private int cellHeight;
    
    public MapMarker() {

		if (GameScreen.buildIcon != null)
		{
			cellWidth=ScaledGraphics.getImageHeight(GameScreen.buildIcon) / 4;
			cellHeight=ScaledGraphics.getImageWidth(GameScreen.buildIcon);
		}
			frame=3;
    }

	public final void drawSprite(ScaledGraphics g) {
		try {
			// Nothing is drawn while column or row is -1 or the player's state isn't 1, and
			// drawing errors are swallowed.
			if (column == -1 || GameScreen.player.state != 1)
			{
				return;
			}
			 if (row != -1)
			{
				 g.drawRegion(GameScreen.buildIcon, 0, cellWidth * this.frame,
							cellHeight,
							cellWidth,
							0, (column << 4), (row << 4), 20);

			}
			} catch (Exception e) {
			}
	}
}
