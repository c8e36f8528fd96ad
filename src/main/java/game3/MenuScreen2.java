/*
 * Runs a single shared two-tab selection screen. The constructor derives all layout values once
 * from the canvas flags for pointer, compact and small screens. paint draws the header, a
 * description panel, two tab columns with a hero each, the option list and the chosen option's
 * details. update turns taps and keys into changes of selectedTab and selectedRow. Both methods
 * index Strings.menuOptions and menuDetails with those two fields, and update recomputes paint's
 * geometry for its hit boxes, so any layout edit must be made in both places.
 */
package game3;

import game.code.main.MainCanvas;

public final class MenuScreen2 extends Screen implements Listener
{
static 
{ 
    // Runs once when the class loads, before the first getInstance call can build the screen.
    Static.regClass(58); 
    cinitclone();
}
private static MenuScreen2 instance;
public static void cinitclone() {}
public static void clears()
{
    // Dropping the instance makes the next getInstance build a new screen, so the layout is
    // recomputed from the canvas flags at that moment.
    instance = null;
} 
    private  int margin;

    /**
     * Builds the screen on first use and returns that same object on later calls until clears
     * runs.
     */
    public static MenuScreen2 getInstance()
    {
        if (instance == null)
        {
            return instance = new MenuScreen2();
        }
        return instance;
    }

    /**
     * Clears the dialog text and picks a random starting tab, 0 or 1, each time the screen is
     * shown, and starts again at the first row.
     */
    public final void onShow()
    {
        super.onShow();
        if (dialog != null)
        {
            dialog.setText("");
        }
        selectedTab = MathUtil.randomInt(2);
        selectedRow = 0;
    }
    private  int panelTop;
    private  int panelBottom;
    private  int panelX;
    private  int panelWidth;
    private  int totalHeight;
    private  int cellSize;
    private  int rowCount;
    private  int headerHeight;
    private  int listHeight;
    private  int listY;
    private  int selectedTab;
    private  int tickCount;
    private  int selectedRow;
     private  EffectPlayer dialog;
    private  Button closeButton;
    private  Hero leftItem;
    private  Hero rightItem;
      private  int contentY;
    public MenuScreen2()
    {
              final byte[] clips = new byte[]{0, 1, 3, 4};
        final byte[] moves = new byte[]{2, 1, 3, 4};
        // margin is 20 on pointer devices and 5 without a pointer. It is 0 on compact layouts
        // whatever the pointer, because the compact test comes last.
        margin = 20;
        if (!MainCanvas.hasPointer)
        {
            margin = 5;
        }
        if (MainCanvas.compactLayout)
        {
            margin = 0;
        }
        selectedTab = 0;
        cellSize = 26;
        rowCount = 5;
        headerHeight = cellSize;
        // Vertical sizes are fixed while cellSize is still 26, so its later change to 24 or 22
        // does not reach them. Example: totalHeight is 8 * 26 = 208; on a screen taller than 200,
        // headerHeight is 35, panelBottom is 208 - 35 - 52 = 121, and contentY is 121 - 26 + 30 =
        // 125, or 110 on a compact layout.
        totalHeight = (rowCount + 3) * cellSize;
        if (MainCanvas.screenHeight > 200)
        {
            headerHeight = 35;
        }
        panelTop = 0 + headerHeight;
        panelBottom = totalHeight - headerHeight - 2 * cellSize;
        contentY = panelBottom - cellSize + 30;
        if (MainCanvas.compactLayout)
        {
            contentY = contentY - 15;
        }
        if (!MainCanvas.hasPointer)
        {
            cellSize = 24;
            if (MainCanvas.smallScreen)
            {
                cellSize = 22;
            }
            // Without a pointer the panel is centered. With cellSize 24 it is 7 * 24 + 2 = 170
            // wide, so panelX is half the screen width minus 85, raised to 2 on narrow screens.
            panelWidth = (rowCount + 2) * cellSize + 2;
            panelX = MainCanvas.screenWidth / 2 - panelWidth / 2;
            if (panelX < 2)
            {
                panelX = 2;
            }
        }
        else
        {
            cellSize = 26;
            // With a pointer the full panel width is subtracted from the middle: on a 480 wide
            // screen panelX is 240 - 182 = 58.
            panelWidth = (rowCount + 2) * cellSize;
            panelX = MainCanvas.screenWidth / 2 - panelWidth;
        }
        if (MainCanvas.hasPointer)
        {
            // listHeight is clipped so the list ends 2 pixels inside the right edge. With panelX
            // 58 on a 480 wide screen, listY is 225 and a listHeight of 178 fits, ending at 403.
            listY = panelX + panelWidth - 15;
            listHeight = panelWidth - 4;
            if ((listY + listHeight) > (MainCanvas.screenWidth - 2))
            {
                listHeight = MainCanvas.screenWidth - listY - 2;
            }
        }
        // The dialog is 4 * cellSize + margin wide, so starting from x = margin it ends at 2 *
        // margin + 4 * cellSize, the right edge of the second tab column in paint. With cellSize
        // 26 and margin 20 it is 124 wide and ends at 144.
        dialog = new EffectPlayer(margin, contentY + 30, (2 * cellSize << 1) + margin, 30);
        if (MainCanvas.hasPointer)
        {
            // Inside this branch the condition is true, so the offset is topPadding + 8.
            dialog.offsetY = topPadding + (MainCanvas.hasPointer ? 8 : 2);
        }
        dialog.setAlignment(3);
        if (!MainCanvas.hasPointer)
        {
            // handleKey offers keys to a modal dialog first.
            dialog.modal = true;
        }
        closeButton = new Button(Strings.confirmLabel, this, 0);
        // Centers the button under the dialog span and places it 42 pixels below the dialog's top.
        // With margin 20 and cellSize 26, x is 20 + 62 - buttonWidth / 2.
        closeButton.setPosition(margin + ((2 * cellSize << 1) + margin) / 2 - Button.buttonWidth / 2, contentY + 35 + 37);
        if (!MainCanvas.hasPointer)
        {
            // Keypad devices start with focus on the button, which this class paints only when a
            // pointer is present.
            defaultFocus = closeButton;
        }
        if (!MainCanvas.hasPointer && dialog.modal)
        {
            focusRect = dialog.focusRect;
        }
        dialog.setPadding(16);
        leftItem = new Hero();
        // x holds the hero kind rather than a position, because paint passes the drawing position
        // to drawAt. The sprite is the first frame in that kind's list.
        leftItem.x = Character2.leftHeroKind;
        leftItem.setSprite(Character2.heroFrames[Character2.leftHeroKind][0]);
        rightItem = new Hero();
        rightItem.x = Character2.rightHero;
        rightItem.setSprite(Character2.heroFrames[Character2.rightHero][0]);
        leftItem.tier = 0;
        rightItem.tier = 0;
    }

    /**
     * Keys reach the dialog only while it is modal, which the constructor sets only when there is
     * no pointer. When the dialog takes a key, the base screen never sees it.
     */
    public final boolean handleKey(int keycode)
    {
        if (dialog.modal)
        {
            if (dialog.handleKey(keycode))
            {
                return true;
            }
        }
        return super.handleKey(keycode);
    }
    private  int bounceOffset;

    public final void paint(ScaledGraphics g)
    {
        // Layers are painted back to front: fill, tiled background, header lines and corners,
        // title banner, panels, text, heroes, dialog, button, cloud, and the base screen last.
        g.setColor(-16777216);
        g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        MathUtil.drawPattern(g, 0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight - 5, 60, 60, GameState.backgroundFrames[0], false);
        g.setColor(-9751532);
        g.drawRect(0, 0, MainCanvas.screenWidth, headerHeight - 3);
        g.drawRect(0, 1, MainCanvas.screenWidth, headerHeight - 5);
        // The same 8 by 8 piece is placed at each corner of the header band and at the bottom
        // corners, with its own transform and anchor per corner.
        g.drawRegion(GameState.battleDecor[1], 0, 0, 8, 8, 7, MainCanvas.screenWidth, 0 + headerHeight - 2, 40);
        g.drawRegion(GameState.battleDecor[1], 0, 0, 8, 8, 1, 0, 0 + headerHeight - 2, 36);
        g.drawRegion(GameState.battleDecor[1], 0, 0, 8, 8, 0, 0, 0, 20);
        g.drawRegion(GameState.battleDecor[1], 0, 0, 8, 8, 2, MainCanvas.screenWidth, 0, 24);
        g.drawRegion(GameState.battleDecor[1], 0, 0, 8, 8, 7, MainCanvas.screenWidth, MainCanvas.screenHeight - 5, 40);
        g.drawRegion(GameState.battleDecor[1], 0, 0, 8, 8, 1, 0, MainCanvas.screenHeight - 5, 36);
        g.drawRegion(GameState.battleDecor[1], 0, 0, 8, 8, 0, 0, 0 + headerHeight - 3, 20);
        g.drawRegion(GameState.battleDecor[1], 0, 0, 8, 8, 2, MainCanvas.screenWidth, 0 + headerHeight - 3, 24);
        // Seven 12 pixel slices cover 84 pixels from centerX - 42 behind the title. End caps sit
        // at centerX - 44 and centerX + 44, and the right one is mirrored.
        for (int i = 0; i < 7; ++i)
        {
            g.drawRegion(GameState.battleDecor[5], 0, 25, 12, 25, 0, MainCanvas.centerX - 42 + i * 12, 0 + headerHeight / 2, 6);
        }
        g.drawRegion(GameState.battleDecor[5], 0, 0, 12, 25, 0, MainCanvas.centerX - 44, 0 + headerHeight / 2, 6);
        // The right cap sits one pixel higher while SystemUtil.running is false.
        int bounce2 = SystemUtil.running ? 0 : -1;
        g.drawRegion(GameState.battleDecor[5], 0, 0, 12, 25, 2, MainCanvas.centerX + 44, 0 + headerHeight / 2 + 1 + bounce2, 10);
        Fonts.titleFont.drawString(g, Strings.headerTitle, MainCanvas.screenWidth / 2, 0 + headerHeight / 2 - 6, 2, false);
        // Worked layout with margin 20, cellSize 26 and headerHeight 35: tabSpacing is 72, so the
        // first tab spans 20 to 72 and the second starts at 92, one margin apart. contentRight is
        // 20 + 3 + 144 = 167, contentTop is 42, contentHeight is 121 - 4 - 26 = 91, and
        // contentWidth is the screen width minus 185.
        int contentLeft = margin;
        int tabSpacing = contentLeft + 2 * cellSize;
        int contentRight = contentLeft + 3 + (tabSpacing << 1);
        int contentTop = panelTop + 2 + 5;
        int contentWidth = MainCanvas.screenWidth - contentRight - margin + 2;
        int contentHeight = panelBottom - 4 - cellSize;
        // Keypad devices lose a further 20 pixels of panel height.
        int contentH = MainCanvas.screenHeight - contentTop - 15 - (MainCanvas.hasPointer ? 0 : 20);
        int tabY = contentTop;
        // Four fills, each 1 pixel smaller on every side, build a layered border around the
        // description panel. All of them are shifted 2 pixels left of contentRight.
        g.setColor(-13232632);
        g.fillRect(contentRight - 2, contentTop, contentWidth, contentH);
        g.setColor(-1596632);
        g.fillRect(contentRight + 1 - 2, contentTop + 1, contentWidth - 2, contentH - 2);
        g.setColor(-13232632);
        g.fillRect(contentRight + 2 - 2, contentTop + 2, contentWidth - 4, contentH - 4);
        g.setColor(-11064572);
        g.fillRect(contentRight + 3 - 2, contentTop + 3, contentWidth - 6, contentH - 6);
        g.drawRegion(GameState.battleDecor[6], 0, 0, 9, 9, 7, contentRight + contentWidth - 2, contentTop + contentH, 40);
        g.drawRegion(GameState.battleDecor[6], 0, 0, 9, 9, 1, contentRight - 2, contentTop + contentH, 36);
        g.drawRegion(GameState.battleDecor[6], 0, 0, 9, 9, 0, contentRight - 2, contentTop, 20);
        g.drawRegion(GameState.battleDecor[6], 0, 0, 9, 9, 2, contentRight + contentWidth - 2, contentTop, 24);
        g.setColor(-9751532);
        // Two overlapping fills, one 3 pixels narrower and one 3 pixels shorter on each side, give
        // the tab column clipped corners, which the 16 by 16 corner pieces below then cover.
        g.fillRect(contentLeft + 3, tabY, 2 * cellSize - 6, contentHeight);
        g.fillRect(contentLeft, tabY + 3, 2 * cellSize, contentHeight - 6);
        g.setColor(-12246258);
        g.fillRect(contentLeft + 3, tabY + 3, 2 * cellSize - 6, contentHeight - 6);
        g.setColor(-110);
        g.fillRect(contentLeft + 3, tabY + 1, 2 * cellSize - 6, 1);
        g.setColor(-4034289);
        g.fillRect(contentLeft + 1, tabY + 16, 1, contentHeight - 18);
        g.fillRect(contentLeft - 2 + 2 * cellSize, tabY + 16, 1, contentHeight - 18);
        // Only the selected column gets this extra fill, which marks the active tab.
        if (selectedTab == 0)
        {
            g.setColor(-6728397);
            g.fillRect(contentLeft + 1 + 2, tabY + 3, 2 * cellSize - 2 - 4, contentHeight - 6);
        }
        g.setColor(-4760043);
        // A bar one cellSize wide is centered in the 2 * cellSize column, 2 pixels above its
        // bottom.
        g.fillRect(contentLeft + 1 + cellSize / 2, contentHeight - 6 + tabY + 4, cellSize, 1);
        g.drawRegion(GameState.battleDecor[4], 0, 0, 16, 16, 0, contentLeft, tabY, 20);
        g.drawRegion(GameState.battleDecor[4], 0, 0, 16, 16, 2, contentLeft + 2 * cellSize, tabY, 24);
        int tabBottom = tabY + contentHeight;
        g.drawRegion(GameState.battleDecor[4], 0, 16, 16, 16, 0, contentLeft, tabBottom, 36);
        g.drawRegion(GameState.battleDecor[4], 0, 16, 16, 16, 2, contentLeft + 2 * cellSize, tabBottom, 40);
        // tabY returns to contentTop, so the second column starts at the same height as the first.
        tabY = tabBottom - contentHeight;
        g.setColor(-9751532);
        g.fillRect(contentLeft + 3 + tabSpacing, tabY, 2 * cellSize - 6, contentHeight);
        g.fillRect(contentLeft + tabSpacing, tabY + 3, 2 * cellSize, contentHeight - 6);
        g.setColor(-12246258);
        g.fillRect(contentLeft + 3 + tabSpacing, tabY + 3, 2 * cellSize - 6, contentHeight - 6);
        g.setColor(-110);
        g.fillRect(contentLeft + 3 + tabSpacing, tabY + 1, 2 * cellSize - 6, 1);
        g.setColor(-4034289);
        g.fillRect(contentLeft + 1 + tabSpacing, tabY + 16, 1, contentHeight - 18);
        g.fillRect(contentLeft - 2 + 2 * cellSize + tabSpacing, tabY + 16, 1, contentHeight - 18);
        if (selectedTab == 1)
        {
            g.setColor(-6728397);
            g.fillRect(contentLeft + tabSpacing + 1 + 2, tabY + 3, 2 * cellSize - 2 - 4, contentHeight - 6);
        }
        g.setColor(-4760043);
        g.fillRect(contentLeft + tabSpacing + 1 + cellSize / 2, contentHeight - 6 + tabY + 4, cellSize, 1);
        g.drawRegion(GameState.battleDecor[4], 0, 0, 16, 16, 0, contentLeft + tabSpacing, tabY, 20);
        g.drawRegion(GameState.battleDecor[4], 0, 0, 16, 16, 2, contentLeft + 2 * cellSize + tabSpacing, tabY, 24);
        tabBottom = tabY + contentHeight;
        g.drawRegion(GameState.battleDecor[4], 0, 16, 16, 16, 0, contentLeft + tabSpacing, tabBottom, 36);
        g.drawRegion(GameState.battleDecor[4], 0, 16, 16, 16, 2, contentLeft + 2 * cellSize + tabSpacing, tabBottom, 40);
        tabY = tabBottom - contentHeight;
        // The description is wrapped to the panel width on every frame. Its line count decides
        // where the options, divider and details are placed.
        String[] lines = Fonts.smallFont.wrapText(Strings.description, contentWidth);
        for (int j = 0; j < lines.length; ++j)
        {
            Fonts.bodyFont.drawString(g, lines[j], contentRight + 5, contentTop + 10 + j * 12, 0, false);
        }
        if (selectedTab != -1)
        {
            for (int j = 0; j < Strings.menuOptions[selectedTab].length; ++j)
            {
                Font f = Font.plain;
                if (selectedRow == j)
                {
                    f = Font.highlighted;
                }
                // Options sit 15 pixels apart below the description, whose lines are counted at 12
                // here, as they are drawn.
                f.drawString(g, (new StringBuffer()).append("- ").append(Strings.menuOptions[selectedTab][j]).toString(), contentRight + 5, contentTop + 10 + lines.length * 12 + j * 15, 0, false);
            }
        }
        // 2 * cellSize / 2 is cellSize, so each hero stands at the middle of its column, 15 pixels
        // above its bottom.
        int leftX = contentLeft + 2 * cellSize / 2;
        int rightX = contentLeft + tabSpacing + 2 * cellSize / 2;
        leftItem.drawAt(g, leftX, tabY + contentHeight - 15, 0);
        rightItem.drawAt(g, rightX, tabY + contentHeight - 15, 0);
        g.setColor(-1136094);
        g.fillRect(contentRight + 5, contentTop + 17 + lines.length * 20 + 36 + 6, contentWidth - 14, 1);
        if (selectedTab != -1)
        {
            // selectedRow must stay within the chosen tab's options; update wraps it and resets it
            // to 0 on every tab change.
            String[] lines2 = Fonts.bodyFont.wrapText(Strings.menuDetails[selectedTab][selectedRow], contentWidth - 20);
            for (int j = 0; j < lines2.length; ++j)
            {
                Fonts.bodyFont.drawString(g, lines2[j], contentRight + 5, contentTop + 15 + lines.length * 20 + 48 + j * 12, 0, false);
            }
        }
        dialog.paint(g);
        // Centered over the dialog span, 15 pixels below contentY.
        Fonts.smallFont.drawString(g, Strings.backLabel, margin + ((2 * cellSize << 1) + margin) / 2, contentY + 15, 2, false);
        if (closeButton != null && MainCanvas.hasPointer)
        {
            closeButton.paint(g);
        }
        // The cloud sits near the top right, and bounceOffset moves its x. The image height is the
        // amount subtracted from the screen width, the same amount update uses for the cloud's tap
        // box.
        g.drawRegion(GameState.cloudImage, 0, 0, ScaledGraphics.imageWidth(GameState.cloudImage), ScaledGraphics.imageHeight(GameState.cloudImage), 5, MainCanvas.screenWidth - ScaledGraphics.imageHeight(GameState.cloudImage) - 22 + bounceOffset, 10, 0);
        // The base screen paints last, on top of everything above.
        super.paint(g);
    }

    public final void update()
    {
        // Steps through 0, -1 ... -6 and back to 0 as the frame counter rises; for example, a
        // counter of 20 gives -6.
        bounceOffset = -(MainCanvas.frameCounter % 7);
        if (MainCanvas.pointerDragged[0])
        {
            // A tap in the 30 by 30 box on the cloud resets the menu. It clears the drag flag
            // before the pointer checks below, so the same tap cannot also pick a row or a tab.
            if (MainCanvas.isPointerHeld(MainCanvas.screenWidth - ScaledGraphics.imageHeight(GameState.cloudImage) - 30, 3, 30, 30, 0))
            {
                MainCanvas.pointerDragged[0] = false;
                Game.getInstance().resetMenu();
            }
        }
        // Only the hero of the selected tab animates.
        if (selectedTab == 0)
        {
            leftItem.tick();
        }
        else if (selectedTab == 1)
        {
            rightItem.tick();
        }
        dialog.update();
        ++tickCount;
        if (MainCanvas.hasPointer)
        {
            // Recomputes paint's geometry. Option rows step by 15 pixels but the boxes are 20
            // high, so neighboring boxes overlap by 5. The first matching row clears the flag, so
            // the upper row wins inside an overlap.
            int contentLeft = margin;
            int tabSpacing = contentLeft + 2 * cellSize;
            int contentRight = contentLeft + 3 + (tabSpacing << 1);
            int contentTop = panelTop + 2 + 5;
            int contentWidth = MainCanvas.screenWidth - contentRight - margin + 2;
            String[] hints = Fonts.smallFont.wrapText(Strings.description, contentWidth);
            if (selectedTab != -1)
            {
                for (int j = 0; j < Strings.menuOptions[selectedTab].length; ++j)
                {
                    if (MainCanvas.pointerDragged[0] && MainCanvas.isPointerHeld(contentRight + 5, contentTop + 10 + hints.length * 12 + j * 15, contentWidth, 20, 0))
                    {
                        if (selectedRow != j)
                        {
                            selectedRow = j;
                        }
                        MainCanvas.pointerDragged[0] = false;
                    }
                }
            }
        }
        if (closeButton != null && MainCanvas.hasPointer && hitButton(closeButton))
        {
            // The release flag is cleared so later code does not see the same release again.
            MainCanvas.pointerReleased[0] = false;
            closeButton.activate();
        }
        if (MainCanvas.hasPointer && MainCanvas.pointerDragged[0])
        {
            // The tab boxes are the column width less 6 wide and contentHeight tall. The drag flag
            // is cleared afterwards even when neither tab is hit, so any drag not taken earlier
            // ends here.
            if (MainCanvas.isPointerHeld(margin, panelTop + 2 + 5, 2 * cellSize - 6, panelBottom - 4 - cellSize, 0))
            {
                selectedTab = 0;
                selectedRow = 0;
            }
            // Second tab x is margin + (margin + 2 * cellSize), matching the tab spacing in paint.
            if (MainCanvas.isPointerHeld(margin + (margin + 2 * cellSize), panelTop + 2 + 5, 2 * cellSize - 6, panelBottom - 4 - cellSize, 0))
            {
                selectedTab = 1;
                selectedRow = 0;
            }
            MainCanvas.pointerDragged[0] = false;
        }
        // Keys 4 and 6 both flip between the two tabs and start again at the first row.
        if (MainCanvas.consumeKey(4))
        {
            if (selectedTab == 0)
            {
                selectedTab = 1;
            }
            else
            {
                selectedTab = 0;
            }
            selectedRow = 0;
        } 
        if (MainCanvas.consumeKey(6))
        {
            if (selectedTab == 0)
            {
                selectedTab = 1;
            }
            else
            {
                selectedTab = 0;
            }
            selectedRow = 0;
        } 
        // Key 8 moves down and key 2 moves up, each wrapping around. With three options, row 2
        // plus one becomes 0, and row 0 minus one becomes 2.
        if (MainCanvas.consumeKey(8))
        {
            selectedRow = selectedRow + 1;
            if (selectedRow > Strings.menuOptions[selectedTab].length - 1)
            {
                selectedRow = 0;
            }
        } 
        if (MainCanvas.consumeKey(2))
        {
            selectedRow = selectedRow - 1;
            if (selectedRow < 0)
            {
                selectedRow = Strings.menuOptions[selectedTab].length - 1;
            }
        } 
        // The base screen's update runs after this screen has consumed the keys and taps it
        // handles.
        super.update();
    }

    public final void onEvent(int eventType, Object data)
    {
        switch (eventType)
        {
        // Event type 0 sends the selected tab and the dialog text, then resets Hero state; other
        // types do nothing.
        case 0:
            PacketSender.getInstance().sendSelection(selectedTab, dialog.getText());
            Hero.resetAll();
            break;
        }
    }

    public final void drawAt(ScaledGraphics g, int x, int y, int anchor, Object data) {}
}
