package game6;

public final class Countdown
{
    private String label;
    private int barWidth;
    private int totalMs;
    private long endTime;
    private int percent;
    public boolean expired;

    public Countdown(long endTime, String label)
    {
        this.label = "";
        this.label = label;
        this.endTime = endTime;
        barWidth = 60;
        // The total duration is fixed at construction. If endTime is not in the future, totalMs is
        // zero or negative; zero is raised to one because draw and update divide by it.
        totalMs = (int)(this.endTime - ResourceUtil.now());
        if (totalMs == 0)
            totalMs = 1;
    }

    public final void draw(ScaledGraphics g, int x, int y)
    {
        int unused = 0;
        // The fill grows as time runs out; e.g. with 60 pixels, 10 s total and 4 s left, 60 - 24 =
        // 36 pixels.
        int fill = (int)((long) barWidth - (endTime - ResourceUtil.now()) * barWidth / (long)totalMs);
        g.drawRegion(GameScreen.barImages2[2], 0, 9, barWidth + 2, 9, unused, x, y, unused);
        g.drawRegion(GameScreen.barImages2[1], 0, 7, fill, 7, unused, x, y + 1, unused);
        Font.shadowFont.drawString(g, label, x + barWidth / 2 + 1, y - 10 + 1 - 3, 2, false);
        Font.textFont.drawString(g, label, x + barWidth / 2, y - 10 - 3, 2, false);
        TextRenderer.barFont.drawString(g, percent + "%", x + barWidth / 2, y, 2, false);
    }

    public final void update()
    {
        // The percentage is updated only here, so draw shows the value from the last update.
        percent = (int)(100L - (endTime - ResourceUtil.now()) * 100L / (long)totalMs);

        if (endTime - ResourceUtil.now() <= 0L)
            expired = true;
    }
}
