package game7;

import game7.code.main.GameCanvas;

/**
 * The notice inbox (GameCanvas.gameMenu): the server's notices (chat, alerts, party, gift, trade,
 * guild) kept in two lists, the queue the game screen's banner shows one by one, and the screen
 * that lists them and opens one. game6 Config2 / game5 StateManager (and game7's Notices) are the
 * same class; no folder holds its body, so it is written from its callers.
 */
public final class GameMenu extends BaseScreen
{
    /** Every notice, newest last; the inbox lists these. */
    public static ObjectList primaryList = new ObjectList();
    /** The notices that wait for an answer (gift and trade offers). */
    public static ObjectList secondaryList = new ObjectList();
    /** Notices not yet shown by the banner. */
    public static ObjectList queue = new ObjectList();

    public int selectedIndex;

    private void add(MenuAction notice, boolean answer)
    {
        // Every notice goes to the list and to the banner queue. Only those waiting for an answer
        // also go to secondaryList.
        primaryList.add(notice);
        if (answer)
        {
            secondaryList.add(notice);
        }
        queue.add(notice);
    }

    /** A notice is keyed by its text and its kind (kept in index). */
    public final void addNotice(String text, byte kind, String title, int value)
    {
        MenuAction notice = new MenuAction(kind, kind, text, title);
        notice.value = value;
        this.add(notice, false);
    }

    public final void addGiftNotice(String text, byte kind, String title, int value, short id)
    {
        MenuAction notice = new MenuAction(kind, kind, text, title);
        notice.value = value;
        notice.itemId = id;
        this.add(notice, true);
    }

    /** The trade offer keeps the offered unit and the two answer labels. */
    public final void addTradeNotice(String text, byte kind, String title, int price, Unit item, String ok, String cancel)
    {
        MenuAction notice = new MenuAction(kind, kind, text, title, price, item, ok, cancel);
        this.add(notice, true);
    }

    public static MenuAction find(String text, byte kind)
    {
        int index;
        if ((index = indexOf(text, kind)) >= 0)
        {
            return (MenuAction) primaryList.get(index);
        }
        return null;
    }

    public static int indexOf(String text, byte kind)
    {
        // The search runs from the newest, so of two notices with equal text and kind the latest
        // is found.
        for (int i = primaryList.size() - 1; i >= 0; i--)
        {
            MenuAction notice = (MenuAction) primaryList.get(i);
            if (notice != null && notice.index == kind && notice.text != null && notice.text.equals(text))
            {
                return i;
            }
        }
        return -1;
    }

    /** Keeps the cursor inside the list and drops the notices already answered. */
    public final void reload()
    {
        // The walk is backward so that removeAt does not shift entries not yet visited.
        for (int i = primaryList.size() - 1; i >= 0; i--)
        {
            MenuAction notice = (MenuAction) primaryList.get(i);
            if (notice == null || notice.done)
            {
                primaryList.removeAt(i);
                // The answered notice leaves secondaryList too; the banner queue is not touched
                // here.
                secondaryList.remove(notice);
            }
        }
        // The order matters: an empty list first sets -1, then the next check brings it to 0.
        if (this.selectedIndex >= primaryList.size())
        {
            this.selectedIndex = primaryList.size() - 1;
        }
        if (this.selectedIndex < 0)
        {
            this.selectedIndex = 0;
        }
    }

    /**
     * Opens one notice: gift, trade and party offers ask yes/no with buttons that report to the
     * notice itself (MenuAction events 4/6, 5/7 and 1), the others only show their text. Both
     * callers pass false for the flag; the list opens notices with true.
     */
    public final void apply(boolean fromList, MenuAction notice)
    {
        // A non-empty detail is shown as a first line above the text.
        String message = notice.detail != null && !notice.detail.equals("") ? notice.detail + "\n" + notice.text : notice.text;
        switch (notice.index)
        {
            case 2:
                GameCanvas.showYesNo(message, new Button(Strings.okLabel, notice, 1, "1"), new Button(Strings.cancelLabel, notice, 1, "2"));
                return;
            case 4:
                GameCanvas.showYesNo(message, new Button(Strings.okLabel, notice, 4), new Button(Strings.cancelLabel, notice, 6));
                return;
            case 8:
                GameCanvas.showYesNo(message, new Button(notice.data, notice, 5), new Button(notice.extra, notice, 7));
                return;
            default:
                // Plain notices count as answered once opened, so the next reload drops them.
                notice.done = true;
                GameCanvas.showOkButton(message, new Button(Strings.closeLabel, notice, 2));
                return;
        }
    }

    /**
     * Keys 2/8 move through the notices, key 5 opens the one under the cursor, keys 12/13 go back.
     */
    public final void handleInput()
    {
        int count = primaryList.size();
        if (GameCanvas.consumeKey(2) && count > 0)
        {
            // Adding count before subtracting keeps the value non-negative: from 0 the cursor
            // wraps to count - 1.
            this.selectedIndex = (this.selectedIndex + count - 1) % count;
        }
        if (GameCanvas.consumeKey(8) && count > 0)
        {
            this.selectedIndex = (this.selectedIndex + 1) % count;
        }
        // The check against count keeps key 5 from opening anything on an empty list, where
        // selectedIndex is 0.
        if (GameCanvas.consumeKey(5) && this.selectedIndex < count)
        {
            this.apply(true, (MenuAction) primaryList.get(this.selectedIndex));
            return;
        }
        if (GameCanvas.consumeKey(12) || GameCanvas.consumeKey(13))
        {
            this.back();
            return;
        }
        if (GameCanvas.pointerSupported && GameCanvas.pointerReleased[0])
        {
            // Each notice takes two text rows, under a title row and 10 px margins. With height
            // 320, bar 40 and rowHeight 15: (320 - 40 - 20 - 15) / 30 = 8 rows. This must match
            // draw.
            int rows = (GameCanvas.screenHeight - bottomBarHeight - 20 - GameCanvas.rowHeight) / (GameCanvas.rowHeight * 2);
            // The list scrolls so the selected notice sits on the last visible row.
            int first = this.selectedIndex >= rows ? this.selectedIndex - rows + 1 : 0;
            for (int i = first; i < count && i < first + rows; i++)
            {
                if (GameCanvas.isHeldIn(10, 10 + GameCanvas.rowHeight + (i - first) * GameCanvas.rowHeight * 2, GameCanvas.screenWidth - 20, GameCanvas.rowHeight * 2, 0))
                {
                    this.selectedIndex = i;
                    this.apply(true, (MenuAction) primaryList.get(i));
                    // The release is consumed so no later handler acts on the same tap.
                    GameCanvas.pointerReleased[0] = false;
                    return;
                }
            }
        }
        super.handleInput();
    }

    private void back()
    {
        if (this.parent != null)
        {
            this.parent.show();
        }
        else
        {
            GameCanvas.mainScreen.show();
        }
    }

    public final void draw(ScaledGraphics g)
    {
        GameCanvas.applyCameraOffset(g);
        int width = GameCanvas.screenWidth;
        BaseScreen.drawFrame(g, 0, 0, width, GameCanvas.screenHeight - bottomBarHeight);
        GameCanvas.applyCameraOffset(g);
        Font.title.drawText(g, Strings.noticeTitle, width / 2, 8, 2, false);
        // The same row count and scroll as handleInput; a tap finds the notice drawn under it only
        // while both agree.
        int rows = (GameCanvas.screenHeight - bottomBarHeight - 20 - GameCanvas.rowHeight) / (GameCanvas.rowHeight * 2);
        int first = this.selectedIndex >= rows ? this.selectedIndex - rows + 1 : 0;
        for (int i = first; i < primaryList.size() && i < first + rows; i++)
        {
            MenuAction notice = (MenuAction) primaryList.get(i);
            int y = 10 + GameCanvas.rowHeight + (i - first) * GameCanvas.rowHeight * 2;
            if (i == this.selectedIndex)
            {
                g.setColor(-4543854);
                // The highlight is 2 px shorter than the row, leaving a gap between entries.
                g.fillRect(10, y, width - 20, GameCanvas.rowHeight * 2 - 2);
            }
            Font.bold.drawText(g, notice.detail, 15, y + 2, 0, false);
            Font.small.drawText(g, notice.text, 15, y + 2 + GameCanvas.rowHeight, 0, false);
        }
        super.draw(g);
    }
}
