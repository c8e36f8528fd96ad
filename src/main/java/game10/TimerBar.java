/*
 * A countdown bar toward an absolute end time measured against Util.now(). update recomputes the
 * elapsed percentage and sets expired once the end is reached. draw renders the frame, the fill,
 * the label with a shadow, and the percentage from the most recent update.
 */
package game10;

public final class TimerBar
{
    private long endTime;
    private int barWidth;
    public boolean expired;
    private String label;
    private int totalTime;
    private int percent;

    public TimerBar(long endTime, String label)
    {
        this.label = "";
        this.expired = false;
        this.label = label;
        this.endTime = endTime;
        this.barWidth = 60;
        // If endTime equals now, totalTime is 0; it is raised to 1 because draw/update divide by
        // it.
        this.totalTime = (int) (this.endTime - Util.now());
        if (this.totalTime == 0)
        {
            this.totalTime = 1;
        }
    }

    public final void draw(ScaledGraphics g, int x, int y)
    {
        // The fill grows from 0 to 60 pixels as time passes; for example, totalTime 10000 with
        // 2500 left gives 60 - 2500 * 60 / 10000 = 45.
        int fill = (int) ((60L - ((this.endTime - Util.now()) * (long) this.barWidth) / (long) this.totalTime));
        g.drawRegion(GameScreen.cursorImages[2], 0, 9, 62, 9, 0, x, y, 0);
        g.drawRegion(GameScreen.cursorImages[1], 0, 7, fill, 7, 0, x, y + 1, 0);
        Font.shadow.drawString(g, this.label, x + this.barWidth / 2 + 1, y - 10 + 1 - 3, 2, false);
        Font.normal.drawString(g, this.label, x + this.barWidth / 2, y - 10 - 3, 2, false);
        Fonts.plain.drawString(g, "" + this.percent + "%", x + this.barWidth / 2, y, 2, false);
    }

    public final void update()
    {
        // For example, 2500 of 10000 left gives 100 - 25 = 75%; after the end time the value goes
        // above 100.
        this.percent = (int) (100L - ((this.endTime - Util.now()) * 100L / (long) this.totalTime));

        if (this.endTime - Util.now() <= 0L)
        {
            this.expired = true;
        }
    }
}
