/*
 * Shows a countdown as a progress bar with a caption and a percentage. tick recomputes the percent
 * from Util.now and sets expired once endTime is reached. draw computes the bar fill from the
 * current time but shows the percent from the last tick.
 */
package game7;

public final class TimedLabel
{
	private long endTime;
	private int barWidth;
	private String text;
	public boolean expired;
	private int totalTicks;
	private int percent;

	public TimedLabel(long endTime, String text)
	{
		this.text = "";
		this.expired = false;
		this.text = text;
		this.endTime = endTime;
		this.barWidth = 60;
		// Duration is measured once at construction; if endTime is not later than now this is zero
		// or negative, and a zero duration shows the bar full.
		this.totalTicks = (int)(this.endTime - Util.now());
	}

	public final void draw(ScaledGraphics gfx, int labelX, int labelY)
	{
		// The fill grows as time passes; e.g. with totalTicks 1000 and 250 left, 60 - 250 * 60 /
		// 1000 = 45 pixels.
		int fillWidth = this.totalTicks == 0 ? this.barWidth : (int)((60L - (this.endTime - Util.now()) * this.barWidth / this.totalTicks) / 1);
		gfx.drawRegion(GameScreen.barImages[2], 0, 9, 62, 9, 0, labelX, labelY, 0);
		gfx.drawRegion(GameScreen.barImages[1], 0, 7, fillWidth, 7, 0, labelX, labelY + 1, 0);
		
		// The caption is drawn twice, offset by one pixel, giving a shadowed text.
		Font.small.drawText(gfx, this.text, labelX + this.barWidth / 2 + 1, labelY - 10 + 1 - 3, 2, false);
		
		Font.small.drawText(gfx, this.text, labelX + this.barWidth / 2, labelY - 10 - 3, 2, false);
		
		Font.medium.drawText(gfx, this.percent + "%", labelX + this.barWidth / 2, labelY, 2, false);
	}

	public final void tick()
	{
		// With totalTicks 1000 and 250 left, 100 - 250 * 100 / 1000 = 75%.
		this.percent = this.totalTicks == 0 ? 100 : (int)(100L - (this.endTime - Util.now()) * 100L / this.totalTicks);
		if (this.endTime - Util.now() <= 0L)
		{
			this.expired = true;
		}
	}
}
