package game7;

import game7.code.main.GameCanvas;

/**
 * Pop-up command list drawn over the current screen (GameCanvas.tipPanel): a column of buttons,
 * optionally under a title line with a level, chosen by keys or touch.
 */
public final class TipPanel implements Listener
{
    public boolean visible;
    public int selected;
    /**
     * Starts empty so that update and draw work before the first show.
     */
    private ObjectList items = new ObjectList();
    private String title;
    private int level;
    private int targetId;
    private int mapId;
    private int x;
    private int y;
    private int width;
    private int height;
    private int frame;

    public TipPanel()
    {
        this.visible = false;
        this.selected = 0;
    }

    public final void show(ObjectList items)
    {
        this.show(items, -1, -1, null, 0);
    }

    /**
     * The two ids are kept with the list (-1 when the list is local); a title line with the level
     * is drawn above the buttons when a title is given.
     */
    public final void show(ObjectList items, int targetId, int mapId, String title, int level)
    {
        this.items = items;
        this.targetId = targetId;
        this.mapId = mapId;
        this.title = title;
        this.level = level;
        // Every show starts again on the first row.
        this.selected = 0;
        this.width = 0;
        // Null entries are skipped when measuring the width, but they still take a row in the
        // height.
        for (int i = 0; i < items.size(); i++)
        {
            Button button;
            if ((button = (Button) items.get(i)) != null && Font.normalFont.stringWidth(button.text) > this.width)
            {
                this.width = Font.normalFont.stringWidth(button.text);
            }
        }
        if (title != null && Font.bold.stringWidth(title) > this.width)
        {
            this.width = Font.bold.stringWidth(title);
        }
        // Adds 30 pixels of padding, then caps the width to leave 5 pixels on each side. A widest
        // label of 100 gives 130, which becomes 110 on a 120-wide screen.
        this.width += 30;
        if (this.width > GameCanvas.screenWidth - 10)
        {
            this.width = GameCanvas.screenWidth - 10;
        }
        // One row per item, one more for a title, and 10 pixels of frame. Three items with a title
        // and rowHeight 20 give 90.
        this.height = items.size() * GameCanvas.rowHeight + (title != null ? GameCanvas.rowHeight : 0) + 10;
        this.x = GameCanvas.screenWidth / 2 - this.width / 2;
        this.y = GameCanvas.screenHeight / 2 - this.height / 2;
        this.visible = true;
    }

    public final void hide()
    {
        this.visible = false;
    }

    public final void tick()
    {
        ++this.frame;
    }

    /**
     * Keys 2/8 move the choice, key 5 presses it and closes the list, key 12 or 13 closes it.
     * A tap on a row presses that row; a tap outside the list closes it.
     */
    public final void update()
    {
        if (!this.visible)
        {
            return;
        }
        int count = this.items.size();
        // The count > 0 check keeps the modulo from dividing by zero on an empty list.
        if (GameCanvas.consumeKey(2) && count > 0)
        {
            // Adding count before subtracting keeps the index non-negative, so key 2 on the first
            // row wraps to the last row.
            this.selected = (this.selected + count - 1) % count;
        }
        if (GameCanvas.consumeKey(8) && count > 0)
        {
            this.selected = (this.selected + 1) % count;
        }
        if (GameCanvas.consumeKey(5))
        {
            // On an empty list this only closes the panel, because choose ignores an index that is
            // out of range.
            this.choose(this.selected);
            return;
        }
        if (GameCanvas.consumeKey(12) || GameCanvas.consumeKey(13))
        {
            this.visible = false;
            return;
        }
        if (GameCanvas.pointerSupported && GameCanvas.pointerReleased[0])
        {
            // Row hit areas start 5 pixels below the top, one row lower when there is a title, the
            // same layout draw uses.
            int top = this.y + 5 + (this.title != null ? GameCanvas.rowHeight : 0);
            for (int i = 0; i < count; i++)
            {
                if (GameCanvas.isHeldIn(this.x, top + i * GameCanvas.rowHeight, this.width, GameCanvas.rowHeight, 0))
                {
                    this.choose(i);
                    // The release is cleared so that nothing else handling input in this frame
                    // acts on the same tap.
                    GameCanvas.pointerReleased[0] = false;
                    return;
                }
            }
            // A tap inside the frame that hits no row, such as on the title or the padding, leaves
            // the list open.
            if (!GameCanvas.isHeldIn(this.x, this.y, this.width, this.height, 0))
            {
                this.visible = false;
            }
            GameCanvas.pointerReleased[0] = false;
        }
    }

    private void choose(int index)
    {
        this.selected = index;
        // The panel is hidden before the press, so a button that calls show again leaves a visible
        // list.
        this.visible = false;
        Button button;
        if (index >= 0 && index < this.items.size() && (button = (Button) this.items.get(index)) != null)
        {
            button.press();
        }
    }

    public final void draw(ScaledGraphics g)
    {
        GameCanvas.applyCameraOffset(g);
        BaseScreen.drawFrame(g, this.x, this.y, this.width, this.height);
        int top = this.y + 5;
        if (this.title != null)
        {
            Font.bold.drawText(g, this.title + (this.level > 0 ? " (" + this.level + ")" : ""), this.x + this.width / 2, top + 2, 2, false);
            top += GameCanvas.rowHeight;
        }
        for (int i = 0; i < this.items.size(); i++)
        {
            Button button;
            if ((button = (Button) this.items.get(i)) == null)
            {
                continue;
            }
            if (i == this.selected)
            {
                g.setColor(-4543854);
                g.fillRect(this.x + 4, top + i * GameCanvas.rowHeight, this.width - 8, GameCanvas.rowHeight - 2);
            }
            (i == this.selected ? Font.selectedFont : Font.normalFont).drawText(g, button.text, this.x + this.width / 2, top + i * GameCanvas.rowHeight + (GameCanvas.rowHeight - Font.normalFont.getHeight()) / 2, 2, false);
        }
    }

    /**
     * Buttons that report to the list itself (the server's option list, event -1) close it and
     * send the chosen row to the server as Dialog's option list does: the first row as -1.
     */
    public final void onEvent(int event, Object data)
    {
        this.visible = false;
        // Any event closes the list; only event -1 sends anything.
        if (event == -1)
        {
            // Row 0 is sent as -1 and any other row as its index, so the third row goes as 2.
            ServerSender.getInstance().sendMode((byte) (this.selected == 0 ? -1 : this.selected));
        }
    }

    public final void onDraw(ScaledGraphics g, int x, int y, int state, Object data)
    {
    }
}
