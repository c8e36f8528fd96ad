package game5;

public final class CountdownBar
{

    /**
     * The full duration is taken at construction; a deadline at or before now leaves totalMillis
     * zero or negative, and zero is raised to one because draw and update divide by it.
     */
    public CountdownBar(long deadline, String text)
    {
        label = "";
        label = text;
        endTime = deadline;
        barWidth = 60;
        totalMillis = (int)(endTime - GameUtil.now());
        if(totalMillis == 0)
            totalMillis = 1;
    }

    public final void draw(ScaledGraphics g, int x, int y)
    {
        int anchor = 0;
        // Fill grows from 0 to 60 as time runs out. Example: 30000 ms total, 15000 left gives 60 -
        // 15000*60/30000 = 30.
        int fill = (int)(60L - ((endTime - GameUtil.now()) * (long)barWidth) / (long)totalMillis);
        g.drawRegion(GameState.bars[2], 0, 9, 62, 9, 0, x, y, anchor);
        g.drawRegion(GameState.bars[1], 0, 7, fill, 7, 0, x, y + 1, anchor);
        Font.shadow.drawText(g, label, x + barWidth / 2 + 1, (y - 10) + 1 - 3, 2, false);
        Font.normal.drawText(g, label, x + barWidth / 2, (y - 10) - 3, 2, false);
        TextRenderer.numeric.drawText(g, new StringBuffer().append(percent).append("%").toString(), x + barWidth / 2, y, 2, false);
    }

    public final void update()
    {
        percent = (int)(100L - ((endTime - GameUtil.now()) * 100L) / (long)totalMillis);
        if(endTime - GameUtil.now() <= 0L)
            expired = true;
    }

    private long endTime;
    private String label;
    private int barWidth;
    private int totalMillis;
    private int percent;
    public boolean expired;
}
