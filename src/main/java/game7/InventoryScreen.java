package game7;

import game7.code.main.GameCanvas;

/**
 * The message log screen: the lines the player sent (and others' lines passed to it), newest
 * last, kept to the last 30. game6 Console (its log(text, null) at the game screen's chat send)
 * and game7's ChatLine are the same class; no folder holds its body, so it is written from its
 * callers (getInstance, instance, relayout, addMessage).
 */
public final class InventoryScreen extends BaseScreen
{
    public static InventoryScreen instance;
    private ObjectList lines = new ObjectList();
    private int top;

    public static InventoryScreen getInstance()
    {
        if (instance == null)
        {
            instance = new InventoryScreen();
        }
        return instance;
    }

    /** Adds one line; the second argument names its sender's colour (null = own line). */
    public final void addMessage(String text, String sender)
    {
        this.lines.add(text);
        // The oldest line is dropped once past 30, so the log never holds more than 30.
        if (this.lines.size() > 30)
        {
            this.lines.removeAt(0);
        }
        // Relaying out after each add keeps the newest line on the last visible row.
        this.relayout();
    }

    /** Scrolls so the newest lines fill the screen. */
    public final void relayout()
    {
        // With height 320, bar 40 and rowHeight 15 there are 17 rows; 30 lines then give top = 13.
        int rows = (GameCanvas.screenHeight - bottomBarHeight - 20) / GameCanvas.rowHeight;
        this.top = this.lines.size() > rows ? this.lines.size() - rows : 0;
    }

    public final void handleInput()
    {
        if (GameCanvas.consumeKey(12) || GameCanvas.consumeKey(13))
        {
            if (this.parent != null)
            {
                this.parent.show();
            }
            else
            {
                GameCanvas.mainScreen.show();
            }
            return;
        }
        super.handleInput();
    }

    public final void draw(ScaledGraphics g)
    {
        GameCanvas.applyCameraOffset(g);
        BaseScreen.drawFrame(g, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight - bottomBarHeight);
        GameCanvas.applyCameraOffset(g);
        // Drawing runs to the end of the list; relayout has already sized top so the lines fit.
        for (int i = this.top; i < this.lines.size(); i++)
        {
            Font.normalFont.drawText(g, (String) this.lines.get(i), 10, 10 + (i - this.top) * GameCanvas.rowHeight, 0, false);
        }
        super.draw(g);
    }
}
