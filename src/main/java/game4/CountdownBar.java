/*
 * Times a labelled 60-pixel bar against a fixed end time. update recomputes the percent text and
 * sets finished, and draw shows the last computed percent, so update should run before draw.
 */
package game4;

public final class CountdownBar
{
	private String label;
	private long endTime;
	private int barWidth;
	private int percent;
	private int totalTicks;
	public boolean finished;

	/**
	 * totalTicks is fixed here from the current time; an endTick equal to now gives 0, which is
	 * raised to 1 because the bar maths divide by it.
	 */
	public CountdownBar(long endTick, String title)
	{
		label = "";
		label = title;
		endTime = endTick;
		barWidth = 60;
		totalTicks = (int)(endTime - GameUtil.currentTime());
		if (totalTicks == 0)
		{
			totalTicks = 1;
		}
	}


	public final void draw(ScaledGraphics g, int x, int y)
	{
		int filledWidth = 0;
		// Width is 60 minus the remaining share of the bar: with 1000 total ticks and 250 left, 60
		// - 250*60/1000 = 45.
		filledWidth = (int)(60L - ((endTime - GameUtil.currentTime()) * (long)barWidth) / (long)totalTicks);
		g.drawRegion(GameScreen.hudImages[2], 0, 9, 62, 9, 0, x, y, 0);
		g.drawRegion(GameScreen.hudImages[1], 0, 7, filledWidth, 7, 0, x, y+1, 0);
		Font.shadowFont.drawString(g, label, x+barWidth / 2+1, (y-10+1)-3, 2, false);
		Font.textFont.drawString(g, label, x+barWidth / 2, (y-10)-3, 2, false);
		TextRenderer.plainRenderer.drawString(g, (new StringBuffer()).append(percent).append("%").toString(), x+barWidth / 2, y, 2, false);
	}

	public final void update()
	{
		// Example: with 250 of 1000 ticks left, 100 - 25000/1000 = 75. Once finished is set,
		// nothing here clears it.
		percent = (int)(100L - ((endTime - GameUtil.currentTime()) * 100L) / (long)totalTicks);
		if(endTime - GameUtil.currentTime() <= 0L)
			finished = true;
	}

}
