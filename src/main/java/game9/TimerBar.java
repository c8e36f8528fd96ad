/*
 * Shows a countdown bar that runs from construction until endTime. update recomputes the elapsed
 * percentage and sets expired. draw paints a background strip, a filled strip, a shadowed label
 * and the percent text. percent changes only in update, so draw shows the value from the last
 * update.
 */
package game9;

public final class TimerBar {

    public final void draw(ScaledGraphics g, int i, int j) {
        int unused = 0;
        // The fill width is 60 minus remaining time scaled to barWidth. For example, total 10000
        // with 2500 left gives 60 - 15 = 45 pixels; after endTime it exceeds 60.
        int seconds = (int)(60L - ((endTime - Resources.now()) * (long)barWidth) / (long)totalTime);
  
        g.drawRegion(GameScreen.animFrames9[2], 0, 9, 62, 9, 0, i, j, 0);
        g.drawRegion(GameScreen.animFrames9[1], 0, 7, seconds, 7, 0, i, j + 1, 0);
        // The shadow copy is drawn one pixel right and down before the main text goes over it.
        Font.shadowFont.drawLabelOpt(g, label, i + barWidth / 2 + 1, j - 10 + 1 - 3, 2,false);
        Font.mainFont.drawLabelOpt(g, label, i + barWidth / 2, j - 10 - 3, 2,false);
        TextRenderer.plain.drawLabelOpt(g, (new StringBuffer()).append(percent).append("%").toString(), i + barWidth / 2, j, 2,false);
    }

    public final void update() {
        // Example: total 10000 with 2500 left gives 100 - 25 = 75%.
        percent = (int)(100L - ((endTime - Resources.now()) * 100L) / (long)totalTime);
        // expired turns true once now reaches endTime and is never cleared here.
        if(endTime - Resources.now() <= 0L)
            expired = true;
    }

    public TimerBar(long endTime, String label) {
        this.label = "";
        this.label = label;
        this.endTime = endTime;
        barWidth = 60;
        // The total is measured from construction; zero is raised to one because draw and update
        // divide by it.
        totalTime = (int)(this.endTime - Resources.now());
        if(totalTime == 0)
            totalTime = 1;
    }

    private long endTime;
    private String label;
    private int barWidth;
    private int totalTime;
    private int percent;
    public boolean expired;
}
