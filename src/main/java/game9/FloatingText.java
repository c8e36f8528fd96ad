/*
 * Holds one short-lived text or icon that rises from its start point, settles at a height above it
 * and then expires. The owner calls update to move it and draw to paint it, and drops it once the
 * public finished flag turns true. In draw, style 0 to 5 picks one of two fonts by the bold flag,
 * 6 and 7 use TextRenderer fonts, 8 to 11 draw one of four GameScreen.animFrames7 images, and any
 * other style draws nothing.
 */
package game9;

public final class FloatingText
{
	private int x;
	private int y;
	private int style;
	public boolean finished;
	private String text;
	private int speed;
	private int life;
	private int limitY;
	private boolean bold;

	public FloatingText(final String text, final int x, final int y, final int style, final boolean bold, final int offset) {
		this.finished = false;
		this.x = x;
		this.text = text;
		this.style = style;
		this.y = y;
		this.bold = bold;
		// The resting height sits offset plus 30 pixels above the start: y 100 with offset 10
		// settles at 60.
		this.limitY = y - offset - 30;
		this.life = 8;
		this.speed = 2;
	}

	public final void draw(final ScaledGraphics scaledGraphics)
	{
		switch (this.style)
		{
			case 0:
			{
				if (this.bold)
				{
					GameScreen.drawLabel(scaledGraphics, this.text, this.x, this.y, 2, Font.fontGold);
					return;
				}
				Font.fontDark.drawText(scaledGraphics, this.text, this.x, this.y, 2, false);
				return;
			}
			case 1:
			{
				if (this.bold)
				{
					GameScreen.drawLabel(scaledGraphics, this.text, this.x, this.y, 2, Font.fontSilver);
					return;
				}
				Font.fontNormal.drawText(scaledGraphics, this.text, this.x, this.y, 2, false);
				return;
			}
			case 2:
			{
				if (this.bold)
				{
					GameScreen.drawLabel(scaledGraphics, this.text, this.x, this.y, 2, Font.fontGreen);
					return;
				}
				Font.fontLight.drawText(scaledGraphics, this.text, this.x, this.y, 2, false);
				return;
			}
			case 3:
			{
				if (this.bold)
				{
					GameScreen.drawLabel(scaledGraphics, this.text, this.x, this.y, 2, Font.fontBlue);
					return;
				}
				Font.fontWhite.drawText(scaledGraphics, this.text, this.x, this.y, 2, false);
				return;
			}
			case 4:
			{
				if (this.bold)
				{
					GameScreen.drawLabel(scaledGraphics, this.text, this.x, this.y, 2, Font.fontBlack);
					return;
				}
				Font.fontPurple.drawText(scaledGraphics, this.text, this.x, this.y, 2, false);
				return;
			}
			case 5:
			{
				if (this.bold)
				{
					GameScreen.drawLabel(scaledGraphics, this.text, this.x, this.y, 2, Font.fontRed);
					return;
				}
				Font.fontOrange.drawText(scaledGraphics, this.text, this.x, this.y, 2, false);
				return;
			}
			case 6:
			{
				TextRenderer.hintText.drawText(scaledGraphics, this.text, this.x, this.y, 2, false);
				return;
			}
			case 7:
			{
				TextRenderer.dimText.drawText(scaledGraphics, this.text, this.x, this.y, 2, false);
				return;
			}
			case 8:
			{
				scaledGraphics.drawImage(GameScreen.animFrames7[0], this.x, this.y, 3);
				return;
			}
			case 9:
			{
				scaledGraphics.drawImage(GameScreen.animFrames7[1], this.x, this.y, 3);
				return;
			}
			case 10:
			{
				scaledGraphics.drawImage(GameScreen.animFrames7[2], this.x, this.y, 3);
				return;
			}
			case 11:
			{
				scaledGraphics.drawImage(GameScreen.animFrames7[3], this.x, this.y, 3);
			}
			default:
			{
			}
		}
	}

	// Rises with increasing speed, then rests at the limit until its life runs out
	public final void update()
	{
		this.speed += 2;
		this.y -= this.speed;
		// The test looks one step ahead with the already increased speed, so the text snaps to the
		// limit a little early. Trace with y 100 and limit 70: speed 4 gives y 96, 6 gives 90, 8
		// gives 82, then 10 gives 72, and 72 - 10 is at most 70, so y snaps to 70 and life starts
		// falling. Life 8 ends after eight such calls.
		if (this.y - this.speed <= this.limitY)
		{
			this.y = this.limitY;
			--this.life;
		}
		if (this.life <= 0)
		{
			this.finished = true;
		}
	}
}
