/*
 * A list screen kept as one shared instance: shown() picks which list to show, a cursor moves
 * through it by key or tap, and choose() turns the picked row into a purchase, a button press or a
 * listener event. Static fields hold list data, texts and flags that are set from outside the
 * class. cinitclone gives them their start values, and clears() drops them along with the
 * instance. handleInput and draw use the same row geometry (listTop, rowHeight, first visible
 * row), so a tap hits the row drawn at that spot. Static helpers draw the corner cursor around a
 * slot and sort or wrap tooltip lines.
 */
package game7;

import game7.code.main.GameCanvas;

/**
 * The list screen the server fills: shop, bag, trade, storage, market and upgrade lists, and the
 * game screen's command list (title, hint, items, a cursor and a listener). Also the static line
 * helpers for item tooltips and the slot cursor. game6 Layout, game5 Layout, unnamed ListUtil and
 * game7's TaskScreen are the same class; no folder holds its body, so it is written from its
 * callers.
 */
public final class Debug extends BaseScreen
{
    private static Debug instance;

    public static String title;
    public static String hint;
    public static boolean active;
    public static boolean petEnabled;

    public static String hintText;
    public static String extraText;
    public static Button searchField;
    public static String[] categoryNames;
    public static ObjectList[] categories;
    public static byte[] taxRates;
    public static short[] upgradeCosts;

    public static ObjectList itemList;
    public static ObjectList equipList;
    public static ObjectList otherList;
    public static ObjectList upgradeList;
    public static ObjectList[] taskLists;
    public static Unit selectedItem;
    public static Unit tradeItem;
    public static boolean sellMode;
    public static boolean itemsLoaded;
    public static boolean tradeLoaded;
    public static boolean storageLoaded;
    public static boolean marketLoaded;
    public static String sellerName;
    public static int price;
    public static byte currency;
    public static short selectedId;

    public ObjectList items = new ObjectList();
    private String[] tabs;
    public int tabCount;
    public int tab;
    public int pageCount;
    public Button focus;
    public short shopId = -1;
    public byte shopType;
    public boolean moved;
    public int cursorX;
    public int cursorY;
    public int frame;
    private int cursor;
    private Listener listener;
    private short[] slotValues = new short[0];
    private short[] prices = new short[0];

    static
    {
        Static.regClass(33);
        // Runs once when the class loads, so the static lists exist before any caller reads them.
        cinitclone();
    }

    /**
     * Resets only the texts, lists, search field, selections and sellMode; categoryNames,
     * categories, taxRates, upgradeCosts, the loaded flags, price, currency and selectedId keep
     * their values.
     */
    public static void cinitclone()
    {
        title = "";
        hint = "";
        active = false;
        petEnabled = false;
        hintText = "";
        extraText = "";
        searchField = new Button("", 0);
        itemList = new ObjectList();
        equipList = new ObjectList();
        otherList = new ObjectList();
        upgradeList = new ObjectList();
        // No message fills the quest lists yet; the game screen's ticker scans whatever is here.
        taskLists = new ObjectList[0];
        selectedItem = null;
        tradeItem = null;
        sellMode = false;
        sellerName = "";
    }

    public static Debug getInstance()
    {
        if (instance == null)
        {
            instance = new Debug();
        }
        return instance;
    }

    public Debug()
    {
        this.rightWidget = new Button(Strings.closeLabel, 0);
    }

    public final void setListener(Listener listener)
    {
        this.listener = listener;
    }

    public final void setItems(ObjectList items)
    {
        // Resetting the cursor keeps it inside the new list, which may be shorter than the old
        // one.
        this.items = items;
        this.cursor = 0;
        // A list handed in is no shop until PacketHandler.openShop names one.
        this.shopId = -1;
    }

    /**
     * tabCount is not set here; the tab keys in handleInput only react while tabCount, set by
     * callers, is above 1.
     */
    public final void setTabs(String[] tabs)
    {
        this.tabs = tabs;
        this.tab = 0;
    }

    public final void selectTab(int tab)
    {
        // Each tab lists other rows, so the cursor restarts at the top.
        this.tab = tab;
        this.cursor = 0;
    }

    /** The list shown: the items handed in, else the server's list, else the bag. */
    private ObjectList shown()
    {
        // For example, with an empty items list and an otherList of 3 rows, the 3 server rows are
        // shown.
        if (this.items != null && this.items.size() > 0)
        {
            return this.items;
        }
        if (otherList.size() > 0)
        {
            return otherList;
        }
        return itemList;
    }

    public final void refreshBag()
    {
        this.refreshSelection();
    }

    /** Keeps the cursor inside the list after the list changed. */
    public final void refreshSelection()
    {
        // The upper clamp runs first, so an empty list gives -1 and the lower clamp then sets it
        // to 0.
        int count = this.shown().size();
        if (this.cursor >= count)
        {
            this.cursor = count - 1;
        }
        if (this.cursor < 0)
        {
            this.cursor = 0;
        }
    }

    public final void updateSlot(int slot, short value)
    {
        // Grows the array to slot + 1 and copies the old values, leaving any skipped slots at 0;
        // for example, length 2 and slot 5 give length 6 with slots 2..4 zero.
        if (slot >= this.slotValues.length)
        {
            short[] grown = new short[slot + 1];
            System.arraycopy(this.slotValues, 0, grown, 0, this.slotValues.length);
            this.slotValues = grown;
        }
        this.slotValues[slot] = value;
    }

    public final void updatePrice(int slot, short value)
    {
        if (slot >= this.prices.length)
        {
            short[] grown = new short[slot + 1];
            System.arraycopy(this.prices, 0, grown, 0, this.prices.length);
            this.prices = grown;
        }
        this.prices[slot] = value;
        // Also kept in the static price, so readers of the last price see this value without
        // needing the slot.
        price = value;
    }

    public final void deactivate()
    {
        // Only clears the flag; unlike close(), it keeps the loaded flags and does not switch
        // screens.
        active = false;
    }

    /** Closes the list and returns to the screen it was opened over. */
    public final void close()
    {
        active = false;
        itemsLoaded = false;
        tradeLoaded = false;
        storageLoaded = false;
        marketLoaded = false;
        sellMode = false;
        // With no parent screen, control returns to the main game screen.
        if (this.parent != null)
        {
            this.parent.show();
        }
        else
        {
            GameCanvas.mainScreen.show();
        }
    }

    public final void update()
    {
        // Cycles 0, 1, 2; drawCursor adds this to the cursor radius to make it pulse.
        if (++this.frame > 2)
        {
            this.frame = 0;
        }
    }

    /**
     * Keys 2/8 move the cursor, 4/6 change the tab, 5 reports the item under the cursor to the
     * listener, 12 or 13 close the list. A tap on a row moves the cursor there and reports it.
     */
    public final void handleInput()
    {
        ObjectList list = this.shown();
        int count = list.size();
        if (GameCanvas.consumeKey(2) && count > 0)
        {
            // Adding count - 1 instead of subtracting 1 keeps the modulo non-negative: cursor 0 of
            // 5 rows wraps to 4.
            this.cursor = (this.cursor + count - 1) % count;
        }
        if (GameCanvas.consumeKey(8) && count > 0)
        {
            this.cursor = (this.cursor + 1) % count;
        }
        if (this.tabCount > 1)
        {
            if (GameCanvas.consumeKey(4))
            {
                this.selectTab((this.tab + this.tabCount - 1) % this.tabCount);
            }
            if (GameCanvas.consumeKey(6))
            {
                this.selectTab((this.tab + 1) % this.tabCount);
            }
        }
        if (GameCanvas.consumeKey(5) && count > 0)
        {
            // Returning skips the close keys and the tap check for this frame, so one input acts
            // once.
            this.choose(list, this.cursor);
            return;
        }
        if (GameCanvas.consumeKey(12) || GameCanvas.consumeKey(13))
        {
            this.close();
            return;
        }
        if (GameCanvas.pointerSupported && GameCanvas.pointerReleased[0])
        {
            int top = this.listTop();
            // Same row count as draw; with screenHeight 320, bottomBarHeight 40, top 70 and
            // rowHeight 20 it is (320-40-70-10)/20 = 10.
            int rows = (GameCanvas.screenHeight - bottomBarHeight - top - 10) / GameCanvas.rowHeight;
            // Scrolls so the cursor is the last visible row: cursor 12 with 10 rows shows rows
            // 3..12.
            int first = this.cursor >= rows ? this.cursor - rows + 1 : 0;
            for (int i = first; i < count && i < first + rows; i++)
            {
                if (GameCanvas.isHeldIn(10, top + (i - first) * GameCanvas.rowHeight, GameCanvas.screenWidth - 20, GameCanvas.rowHeight, 0))
                {
                    this.choose(list, i);
                    // Clears the release so super.handleInput does not also act on the same tap.
                    GameCanvas.pointerReleased[0] = false;
                    return;
                }
            }
        }
        // Reached only when no key or tap above was handled.
        super.handleInput();
    }

    private void choose(ObjectList list, int index)
    {
        this.cursor = index;
        Object item = list.get(index);
        if (item instanceof Unit)
        {
            // selectedItem is set for every Unit, even outside a shop, where the choice then goes
            // on to the listener.
            selectedItem = (Unit) item;
            if (this.shopId != -1)
            {
                // A shop's goods: the choice is a purchase (tab, row, the goods' id).
                ServerSender.getInstance().sendBuy(this.tab, index, selectedItem.groupId);
                return;
            }
        }
        if (item instanceof Button)
        {
            ((Button) item).press();
            return;
        }
        if (this.listener != null)
        {
            this.listener.onEvent(index, item);
        }
    }

    private int listTop()
    {
        // 10 px margin, one row for the title and one for the hint, plus a row for tabs; with
        // rowHeight 20 and tabs this is 70.
        return 10 + GameCanvas.rowHeight * 2 + (this.tabs != null ? GameCanvas.rowHeight : 0);
    }

    public final void draw(ScaledGraphics g)
    {
        GameCanvas.applyCameraOffset(g);
        int width = GameCanvas.screenWidth;
        int height = GameCanvas.screenHeight - bottomBarHeight;
        BaseScreen.drawFrame(g, 0, 0, width, height);
        GameCanvas.applyCameraOffset(g);
        // An empty or null title falls back to hintText.
        String head = title != null && !title.equals("") ? title : hintText;
        if (head != null)
        {
            Font.title.drawText(g, head, width / 2, 8, 2, false);
        }
        String line = hint != null && !hint.equals("") ? hint : extraText;
        if (line != null)
        {
            Font.small.drawText(g, line, width / 2, 8 + GameCanvas.rowHeight, 2, false);
        }
        if (this.tabs != null)
        {
            // Math.max keeps an empty tabs array from dividing by zero; width 240 with 3 tabs
            // gives 73 px each, centred at 10 + 73i + 36.
            int tabWidth = (width - 20) / Math.max(1, this.tabs.length);
            for (int i = 0; i < this.tabs.length; i++)
            {
                (i == this.tab ? Font.selectedFont : Font.normalFont).drawText(g, this.tabs[i], 10 + i * tabWidth + tabWidth / 2, 8 + GameCanvas.rowHeight * 2, 2, false);
            }
        }
        ObjectList list = this.shown();
        int top = this.listTop();
        // height already excludes bottomBarHeight, so this matches the row count in handleInput.
        int rows = (height - top - 10) / GameCanvas.rowHeight;
        int first = this.cursor >= rows ? this.cursor - rows + 1 : 0;
        for (int i = first; i < list.size() && i < first + rows; i++)
        {
            int y = top + (i - first) * GameCanvas.rowHeight;
            if (i == this.cursor)
            {
                g.setColor(-4543854);
                g.fillRect(10, y, width - 20, GameCanvas.rowHeight - 2);
            }
            Object item = list.get(i);
            // The row label depends on the element type; anything else shows as String.valueOf.
            String text = item instanceof Unit ? ((Unit) item).name
                    : item instanceof Button ? ((Button) item).text
                    : item instanceof ItemData ? ((ItemData) item).name : String.valueOf(item);
            (i == this.cursor ? Font.selectedFont : Font.normalFont).drawText(g, text, 15, y + (GameCanvas.rowHeight - Font.normalFont.getHeight()) / 2, 0, false);
        }
        super.draw(g);
    }

    /**
     * The slot cursor: four corner marks around the slot centred on (x, y), 15 px out per size
     * step; when animated they breathe with the screen's frame (0..2).
     */
    public static void drawCursor(ScaledGraphics g, int x, int y, int size, boolean animated)
    {
        // Half-size of the box: size 1 with the animation at frame 2 gives 17; each corner is two
        // 5 px strokes pointing inward.
        int r = 15 * size + (animated ? getInstance().frame : 0);
        g.setColor(-477112);
        g.drawLine(x - r, y - r, x - r + 5, y - r);
        g.drawLine(x - r, y - r, x - r, y - r + 5);
        g.drawLine(x + r, y - r, x + r - 5, y - r);
        g.drawLine(x + r, y - r, x + r, y - r + 5);
        g.drawLine(x - r, y + r, x - r + 5, y + r);
        g.drawLine(x - r, y + r, x - r, y + r - 5);
        g.drawLine(x + r, y + r, x + r - 5, y + r);
        g.drawLine(x + r, y + r, x + r, y + r - 5);
    }

    /** Orders tooltip lines by their offset (the stat id), keeping equal ids in their order. */
    public static ObjectList sort(ObjectList lines)
    {
        // An insertion sort into a new list; the strict > in the scan keeps equal offsets in their
        // input order.
        ObjectList sorted = new ObjectList();
        for (int i = 0; i < lines.size(); i++)
        {
            MenuItem line = (MenuItem) lines.get(i);
            int at = sorted.size();
            while (at > 0 && ((MenuItem) sorted.get(at - 1)).offset > line.offset)
            {
                --at;
            }
            // Appends a placeholder slot at the end; the loop below shifts rows at..end one place
            // right, and set then writes the line at its index. Offsets 3, 1, 3 end as 1, 3, 3
            // with the two 3s in input order.
            sorted.add(line);
            for (int j = sorted.size() - 1; j > at; j--)
            {
                sorted.set(sorted.get(j - 1), j);
            }
            sorted.set(line, at);
        }
        return sorted;
    }

    /** Splits each line wider than the screen into several lines of the same colour. */
    public static ObjectList wrapLines(ObjectList lines)
    {
        ObjectList wrapped = new ObjectList();
        // With a 240 px screen, lines up to 200 px wide are kept whole.
        int maxWidth = GameCanvas.screenWidth - 40;
        for (int i = 0; i < lines.size(); i++)
        {
            MenuItem line = (MenuItem) lines.get(i);
            if (line.labels == null || line.labels.length == 0 || Font.normalFont.stringWidth(line.labels[0]) <= maxWidth)
            {
                wrapped.add(line);
                continue;
            }
            // Only labels[0] is measured and split; each piece becomes a new MenuItem with the
            // line's align, and the line's other labels are not copied.
            String[] parts = Font.normalFont.wrap(line.labels[0], maxWidth);
            for (int j = 0; j < parts.length; j++)
            {
                wrapped.add(new MenuItem(new String[] { parts[j] }, line.align));
            }
        }
        return wrapped;
    }

    public static void clears()
    {
        // Drops the instance and nulls the static texts and lists; flags and numbers keep their
        // values, and getInstance builds a new screen on its next call.
        instance = null;
        title = null;
        hint = null;
        hintText = null;
        extraText = null;
        searchField = null;
        categoryNames = null;
        categories = null;
        taxRates = null;
        upgradeCosts = null;
        itemList = null;
        equipList = null;
        otherList = null;
        upgradeList = null;
        taskLists = null;
        selectedItem = null;
        tradeItem = null;
        sellerName = null;
    }
}
