/*
 * Chat overlay screen that keeps a static list of conversations and shows them as a horizontal tab
 * strip above a scrolling message pane with a text input. The constructor sizes and centers the
 * panel from the screen size and places the buttons. addMessage creates a conversation or appends
 * to one, and selectChat makes the selected one current, marks it read, moves its scroll to the
 * end of its content and recenters the visible tab range. Each update handles buttons, arrow keys,
 * taps on the tab strip and scrolling, and render draws the parent underneath, then the tabs, the
 * visible lines and the input. Button ids return through onEvent: 0 sends the typed text as a
 * packet and echoes it into the pane, 1 and 3 close the window, 2 removes the selected chat, and 4
 * clears the input. The static state outlives instances until clears drops it, after which
 * cinitclone must run before the list is used again.
 */
package unnamed;

import code.main.Game;

public final class ChatWindow extends Screen implements Listener {

    /**
     * Scrollbar at the pane's right edge; it gets a position and range only while there is
     * something to scroll.
     */
    private ScrollController scroller = new ScrollController();
    /**
     * Sets how many characters of an over-wide label are kept; the constructor lowers it to 4 when
     * rows are shorter than 20 pixels.
     */
    private byte truncLen = 5;
    private TextArea textArea;
    /**
     * Tab captions of at most four characters, one per entry of chats and indexed in parallel with
     * it by render; rebuilt whenever the list or selection changes.
     */
    private static String[] shortNames;
    /**
     * Scroll position and range of the message pane outside touch mode; render shifts the pane by
     * its position, and in touch mode update copies the text area's content height into that
     * position.
     */
    private ScrollState scrollState = new ScrollState();
    private int rowHeight = Game.rowHeight;
    public int rowGap = Game.rowGap;
    /**
     * Range of message lines drawn, recomputed from the scroll position on each render.
     */
    private int firstLine;
    private int lastLine;
    /**
     * How many lines past firstLine render tries to draw: the lines that fit the pane height plus
     * five.
     */
    private int lineCount;
    public boolean open;
    public int originX;
    public int originY;
    public int width;
    public int height;
    public static Button chatButton;
    private static Button closeButton;
    private static Button sendButton;
    private static Button backButton;
    /**
     * Set by update when a chat hidden past the left or right end of the tab strip has new lines;
     * render then blinks the arrow on that side.
     */
    private boolean leftHint;
    private boolean rightHint;

    /**
     * Tabs with index from firstVisible up to but not including lastVisible are drawn, and
     * visibleCount is how many fit beside the label.
     */
    private int visibleCount;
    private int firstVisible;
    private int lastVisible;
    /**
     * Left offset that centers the tab strip inside the panel; it may be negative.
     */
    private int centerPad;
    private int labelWidth;
    /**
     * X where the current chat's label starts. render writes it and update's pointer hit test
     * reads it, so the hit test uses the last drawn frame.
     */
    private int listEndX;
    private int titleWidth;
    /**
     * Set by button 4 and cleared after a send; in touch mode the input is updated only while it
     * is set.
     */
    private boolean sendPending;
    /**
     * Index of the current chat in chats; it is static, so every instance shares it.
     */
    private static int selected;
    public static ObjectList chats;
    public static ChatMessage current;

    static {
        Static.regClass(56);
        // Creates the empty chat list once, when the class loads.
        cinitclone();
    }

    public static void cinitclone() {
        selected = 0;
        chats = new ObjectList();
    }

    /**
     * Keeps the underlying screen as parent; render and update both run the parent first, so the
     * chat is drawn on top of it.
     */
    public final void attach(Screen screen) {
        parent = screen;
        super.attach(screen);
    }

    public ChatWindow() {
        // Width is three quarters of the screen, kept within 160 to 240: a 320-pixel screen gives
        // exactly 240, and a 176-pixel one gives 132, which is raised to 160.
        width = Game.screenWidth / 4 * 3;
        if (width < 160) {
            width = 160;
        }
        else if (width > 240) {
            width = 240;
        }
        // Leaves two button gaps and 16 pixels, capped at 240; the constructor takes 16 more off
        // at its end, after the buttons have been placed against the uncut height.
        height = Game.screenHeight - (Button.gap << 1) - 16;
        if (height > 240) {
            height = 240;
        }
        lineCount = (height - (3 * rowHeight)) / Game.lineHeight + 5;
        originX = Game.screenWidth / 2 - width / 2;
        originY = Game.screenHeight / 2 - height / 2;
        // The panel is centered on screen, then moved down 8 pixels.
        originY += 8;
        scrollState.setBounds(0, 0, 0, 0);
        // The label is three rows wide but at most 70: rowHeight 20 gives 60, and rowHeight 24
        // gives 72, which is cut to 70.
        labelWidth = rowHeight * 3;
        if (labelWidth > 70) {
            labelWidth = 70;
        }
        if (rowHeight < 20) {
            truncLen = 4;
        }
        // Each tab takes rowHeight - 1: width 240, label 60 and rowHeight 20 give 160 / 19 = 8,
        // plus 1, so 9 tabs.
        visibleCount = (width - labelWidth - 20) / (rowHeight - 1) + 1;
        // The range is centered on the selection and clipped to the list; unlike selectChat, this
        // first range does not slide back when its end is clipped.
        firstVisible = selected - visibleCount / 2;
        if (firstVisible < 0) {
            firstVisible = 0;
        }
        lastVisible = firstVisible + visibleCount;
        if (lastVisible > chats.size()) {
            lastVisible = chats.size();
        }
        // With the numbers above, (240 - 8 * 19 - 60) / 2 - 18 = -4.
        centerPad = (width - (visibleCount - 1) * (rowHeight - 1) - labelWidth) / 2 - 18;

        // Id 0 makes this button the send action in onEvent, while sendButton and closeButton
        // share id 1, the close action.
        chatButton = new Button("chat", this, 0);

        textArea = new TextArea(originX, originY + rowHeight,
                width, height - rowHeight * 3, 0, 0, 0);
        scroller.setLayout(originX + width - 6, originY + rowHeight + 10,
                height - rowHeight - ButtonPanel.height() - 25, Screen.colors[9]);

        sendButton = new Button(Strings.close, this, 1);
        closeButton = new Button(Strings.close, this, 1);
        closeButton.setPosition(originX + width / 2 + 15, originY + height - 8);

        titleWidth = Font.main.width(Strings.chatTitle);

        backButton = new Button(Strings.input, this, 4);
        backButton.setPosition(originX + width / 2 - Button.width - 15, originY + height - 8);

        height -= 16;
        refresh();
    }

    /**
     * Makes sure a current chat exists, taking the saved index or 0 when that index is out of
     * range, and reapplies selectChat; with no chats it returns before touching the default
     * button.
     */
    public final void refresh() {
        if (chats.size() == 0) {
            return;
        }
        if (current == null && chats.size() > 0) {
            if (selected < 0 || selected >= chats.size()) {
                selected = 0;
            }
            current = (ChatMessage) chats.get(selected);
            selectChat();
        }
        if (current != null) {
            selectChat();
        }
        defaultButton = sendButton;
    }

    /**
     * Tabs and messages are drawn only while a chat is current, but the title and back button are
     * drawn every time; the close button appears only in touch mode, and the base screen's drawing
     * only outside it.
     */
    public final void render(ScaledGraphics g) {
        int i;
        if (parent != null) {
            parent.render(g);
        }
        Game.drawFrame(g);
        Screen.drawPanel(g, originX - 10, originY - Game.margin - 6,
                width + 20, height + Game.margin + 12);
        int x = originX + centerPad;
        int y = originY + rowGap;

        if (chats.size() > 0 && current != null) {
            // The left arrow appears only when tabs are hidden before firstVisible, and while
            // leftHint is set its frame alternates every three game frames.
            if (firstVisible > 0) {
                g.drawRegion(Screen.tiles[13], 0, (leftHint && (Game.frame % 6) < 3) ? 16 : 0, 13, 8, 6, x - 6, y + (rowGap << 1), 3);
            }
            g.setColor(Screen.colors[7]);
            // Tabs before the selection go left of the label, each advancing rowHeight + 5; a tab
            // whose chat has new lines flashes an overlay on every tenth frame.
            for (i = firstVisible; i < selected; i++) {
                ChatMessage c;
                if ((c = (ChatMessage) chats.get(i)).hasNewLines) {
                    g.drawRegion(Screen.tiles[17], 0, 0, 32, 32, 2, x, y - 15, 0);
                    if ((Game.frame % 10) == 0) {
                        g.drawRegion(Screen.tiles[10], 0, 0, 32, 32, 2, x, y - 15, 0);
                    }
                }
                else {
                    g.drawRegion(Screen.tiles[17], 0, 0, 32, 32, 2, x, y - 15, 0);
                }
                Font.main.drawText(g, shortNames[i], x + rowHeight / 2 + 2, y + rowHeight / 2 - 7, 2, true);
                x += rowHeight + 5;
            }
            // The left tabs end where the label begins.
            listEndX = x;
            x += labelWidth - 1;
            // Tabs after the selection are placed from the label's right edge at rowHeight + 4
            // spacing; each position comes from its index, so the reverse drawing order does not
            // move them.
            for (i = lastVisible - 1; i >= selected + 1; i--) {
                int iconX = x + (i - selected - 1) * (rowHeight + 4);
                ChatMessage c;
                if ((c = (ChatMessage) chats.get(i)).hasNewLines) {
                    g.drawImage(Screen.tiles[17], iconX, y - 15, 0);
                    if ((Game.frame % 10) == 0) {
                        g.drawImage(Screen.tiles[10], iconX, y - 15, 0);
                    }
                }
                else {
                    g.drawImage(Screen.tiles[17], iconX, y - 15, 0);
                }
                Font.main.drawText(g, shortNames[i], iconX + rowHeight / 2, y + rowHeight / 2 - 7, 2, true);
            }

            // The right arrow appears only when tabs are hidden from lastVisible onward, and
            // blinks while rightHint is set.
            if (lastVisible < chats.size()) {
                g.drawRegion(Screen.tiles[13], 0, (rightHint && (Game.frame % 6) < 3) ? 24 : 8, 13, 8, 6, x + 7, y + (rowGap << 1), 3);
            }
            int ly;

            // The margin terms cancel, so the label background sits 13 pixels above originY.
            ly = originY - Game.margin - 6 + 13 + Game.margin - 20;
            int w = labelWidth;

            // The background is built from 32-pixel pieces: a left cap at c 0, a right cap placed
            // so it ends at listEndX + w, and middle pieces between them. For w 60, w / 32 = 1, so
            // there are only the two caps, at offsets 0 and 28.
            for (int c = 0; c <= w / 32; c++) {
                if (c == 0) {
                    g.drawImage(Screen.tiles[9], listEndX, ly, 0);
                }
                else if (c == w / 32) {
                    g.drawRegion(Screen.tiles[9], 0, 0, 32, 32, 2, listEndX + w - 32, ly, 0);
                }
                else {
                    g.drawImage(Screen.tiles[16], listEndX + (c << 5), ly, 0);
                }

            }

            String label = null;
            if (Font.main.width(current.text) < labelWidth - 4) {
                label = current.text;
            }
            else {
                // Too wide to fit, so the text is cut to at most (truncLen - 1) * 2 characters plus "..".
                // Shift binds looser than minus, so with truncLen 5 this keeps up to 8 characters.
                label = new StringBuffer(String.valueOf(current.text.substring(0, Math.min(current.text.length(), truncLen - 1 << 1)))).append("..").toString();
            }
            Font.main.drawText(g, label, listEndX + labelWidth / 2, y + rowHeight / 2 - 7, 2, true);


            y += rowHeight;
            // In text-entry mode (mode 0) the pane loses 17 pixels at the bottom for the input
            // line; touch mode always uses 3.
            int offsetY = (current.mode == 0) ? 17 : 0;
            if (Game.touchMode) {
                offsetY = 3;
            }
            g.fillRect(originX, y, width, height - rowHeight - 7 - offsetY);
            // Lines are drawn at fixed content positions, and the whole pane is shifted up by the
            // scroll position instead.
            g.translate(0, -scrollState.position);
            // Drawing starts two lines above the first visible one: position 100 with lineHeight
            // 12 gives 8 - 2 = 6.
            firstLine = scrollState.position / Game.lineHeight - 2;
            if (firstLine < 0) {
                firstLine = 0;
            }

            lastLine = firstLine + lineCount;


            for (i = firstLine; i <= lastLine; i++) {
                // The range may run past either end of the list; such indexes are skipped rather
                // than clamped.
                if (i >= current.lines.size() || i < 0) {
                    continue;
                }

                ChatLine cl = (ChatLine) current.lines.get(i);

                // Side 1 lines, which onEvent creates for sent text, are bold and anchored at the
                // right edge; all other lines are small and anchored at the left.
                if (cl.side == 1) {
                    Font.boldFont.drawText(g, cl.text, originX - rowGap + width, y + 2 + i * Game.lineHeight, 1, true);
                }
                else Font.smallFont.drawText(g, cl.text, originX + rowGap, y + 2 + i * Game.lineHeight, 0, true);
            }

            Game.drawFrame(g);
            if (scrollState.maxPos > 0) {
                scroller.drawSelection(g);
            }

            // The input field is drawn only for text-entry chats outside touch mode.
            if (current.mode == 0 && !Game.touchMode) {
                current.textWidth.draw(g);
            }
        }
        MathUtil.drawTitle(g, originX + width / 2, originY - Game.margin + 9, Font.main, Strings.chatTitle);

        if (closeButton != null && Game.touchMode) {
            closeButton.draw(g);
        }
        backButton.draw(g);
        if (!Game.touchMode) {
            super.render(g);
        }
    }

    /**
     * Runs the parent's update first, then buttons, hints, scrolling, key and pointer tab changes,
     * and finally the base screen.
     */
    public final void update() {
        if (parent != null) {
            parent.update();
        }
        if (Game.touchMode) {
            textArea.updateLayout();
            // In touch mode the text area owns scrolling, and its content height is mirrored into
            // the position that render uses.
            scrollState.position = textArea.contentHeight;
        }
        if (closeButton != null && Game.touchMode) {
            if (isInteractive(closeButton)) {
                Game.consumed[0] = false;
                closeButton.click();
            }
        }

        if (backButton != null && Game.touchMode) {
            if (isInteractive(backButton)) {
                Game.consumed[0] = false;
                backButton.click();
            }
        }

        // Outside touch mode, key 13 acts as the close button.
        if (!Game.touchMode && (Game.isKeyDown(13))) {
            if (closeButton != null) {
                closeButton.click();
            }
        }
        ChatMessage c;
        int i;
        // Hints are rebuilt each frame: any chat outside the visible range that has new lines sets
        // the flag for its side.
        leftHint = false;
        rightHint = false;
        if (chats.size() > 0 && current != null) {
            for (i = 0; i < chats.size(); i++) {
                if ((i < firstVisible || i >= lastVisible) && (c = (ChatMessage) chats.get(i)).hasNewLines) {
                    if (i < firstVisible) {
                        leftHint = true;
                    }
                    else {
                        rightHint = true;
                    }
                }
            }
            if (chats.size() == 0) {
                selected = 0;
            }

            if (scrollState.maxPos > 0) {
                scroller.setScale(scrollState.position, scrollState.maxPos);
            }
            if (Game.touchMode) {
                textArea.scroll();
            }
            else {
                scrollState.step();
                scrollState.step();
            }

            // The text input updates every frame outside touch mode, but in touch mode only after
            // button 4 has set sendPending.
            if (current.mode == 0) {
                if (!Game.touchMode) {
                    current.textWidth.update();
                }
                if (Game.touchMode && sendPending) {
                    current.textWidth.update();
                }
            }

        }
        else if (current == null && chats.size() > 0) {
            // When chats exist but none is current, the first one is picked and opened.
            selected = 0;
            current = (ChatMessage) chats.get(selected);
            selectChat();
        }
        if (chats.size() > 0 && current != null) {
            i = selected;
            // Key 4 moves left and stops at 0. Key 6 moves right, and clampIndex with wrap turns a
            // step past the last chat into 0.
            if (Game.keyHeld[4]) {
                if (selected != 0) {
                    selected--;
                }
                Game.consumeKey(4);
            }
            else if (Game.keyHeld[6]) {
                selected++;
                Game.consumeKey(6);
            }
            selected = clampIndex(selected, chats.size() - 1, true);

            // Keys 2 and 8 move the scroll target one line up or down, kept within 0 and maxPos.
            if (Game.keyHeld[2]) {
                scrollState.offset -= Game.lineHeight;
                if (scrollState.offset < 0) {
                    scrollState.offset = 0;
                }
                Game.consumeKey(2);
            }
            else if (Game.keyHeld[8]) {
                scrollState.offset += Game.lineHeight;
                if (scrollState.offset > scrollState.maxPos) {
                    scrollState.offset = scrollState.maxPos;
                }
                Game.consumeKey(8);
            }
            // selectChat runs only on an actual change, because it also clears the input text.
            if (i != selected) {
                selectChat();
            }
        }
        // Key 5 sends through chatButton (event 0) when the input text is not null.
        if (Game.isKeyDown(5) && current != null && current.textWidth.getText() != null) {
            chatButton.click();
        }
        if (chats.size() > 0 && current != null && Game.pointerDown[0]) {
            i = originX;
            int y = originY;
            int offX = i + centerPad;
            // maxX is the strip's right end as laid out for visibleCount tabs, even when fewer
            // tabs are shown.
            int maxX = offX + (visibleCount - 1) * (rowHeight - 1) + labelWidth;
            int sel = selected;
            if (Game.isPointerIn(originX, y, width, rowHeight, 0)) {
                if (Game.pointerX[0] < listEndX && Game.pointerX[0] > offX) {
                    // The distance here is negative and truncates toward zero, so with rowHeight
                    // 20 a tap 10 pixels left of the label gives -10 / 25 = 0 and selects selected
                    // - 1, while 30 pixels left gives -1 and selects selected - 2.
                    sel = selected + (Game.pointerX[0] - listEndX) / (rowHeight + 5) - 1;
                }
                else if (Game.pointerX[0] > listEndX + labelWidth && Game.pointerX[0] < maxX) {
                    // Right tabs use rowHeight + 4 to match render: a tap 10 pixels past the label
                    // gives 0, so selected + 1.
                    sel = selected + (Game.pointerX[0] - listEndX - labelWidth) / (rowHeight + 4) + 1;
                }
                else if (Game.pointerX[0] < offX) {
                    // Taps beyond either end of the strip jump a whole visibleCount, which the
                    // clamp below limits to the list ends without wrapping.
                    sel = selected - visibleCount;
                }
                else if (Game.pointerX[0] > maxX) {
                    sel = selected + visibleCount;
                }
            }
            sel = clampIndex(sel, chats.size() - 1, false);
            if (sel != selected) {
                selected = sel;
                selectChat();
                // The press is cleared after a change, so one tap switches chats once.
                Game.pointerDown[0] = false;
            }
        }

        super.update();
    }

    /**
     * In text-entry mode the input gets each key first, and only keys it does not handle reach the
     * base screen.
     */
    public final boolean onKey(int key) {
        if (chats.size() > 0 && current != null && current.mode == 0) {

            if (current.textWidth.handleKey(key)) {
                return true;
            }
        }

        return super.onKey(key);
    }

    /**
     * Each caption is the chat's text, cut to its first four characters when longer: "abcdef"
     * gives "abcd".
     */
    private static void rebuildNames() {
        shortNames = new String[chats.size()];
        for (int i = 0; i < shortNames.length; i++) {
            ChatMessage c;
            if (((c = (ChatMessage) chats.get(i)).text.length()) <= 4) {
                shortNames[i] = c.text;
            }
            else {
                shortNames[i] = c.text.substring(0, 4);
            }
        }
    }

    /**
     * Auto-scrolls by direction lines after new content, but only when the view is within a
     * quarter of the window height of the end; otherwise the scroll position is left alone. Both
     * branches first refresh the content length from current.height.
     */
    public final void scrollBy(int direction) {
        if (Game.touchMode) {
            textArea.scrollPos = current.height;
            if (textArea.contentHeight + height / 4 > textArea.scrollPos && textArea.scrollPos > 0) {
                textArea.scrollY += Game.lineHeight * direction;
            }
        }
        else {
            scrollState.maxPos = current.height;
            if (scrollState.position + height / 4 > scrollState.maxPos) {
                scrollState.offset += Game.lineHeight * direction;
            }
        }
    }

    // ================ Manage chats
    private void selectChat() {
        // Reads the chat at selected, so callers must set selected to a valid index first.
        current = (ChatMessage) chats.get(selected);
        if (defaultButton == null) {
            defaultButton = sendButton;
        }
        // A text-entry chat starts with an empty input; outside touch mode the input gets focus,
        // and the soft keys map to send and to the input's selection. Other modes have no soft
        // keys.
        if (current.mode == 0) {
            current.textWidth.setText("");
            if (!Game.touchMode) {
                current.textWidth.setFocus(true);
                leftButton = chatButton;
                rightButton = current.textWidth.getSelection();
            }
        }
        else if (current.mode == 1) {
            leftButton = null;
            rightButton = null;
        }
        else {
            leftButton = null;
            rightButton = null;
        }
        // Opening a chat marks it read: unreadCount becomes -1, and the new-lines flag used for
        // tab flashing and hints is cleared.
        if (current.unreadCount > 0) {
            current.unreadCount = -1;
            current.hasNewLines = false;
        }
        // A non-empty chat opens at the end of its content. The fourth bound is the content height
        // less a quarter of the window, floored at 0: height 500 in a 200-pixel window gives 450.
        if (current.height > 0) {
            int i;
            if ((i = current.height - height / 4) < 0) {
                i = 0;
            }
            if (Game.touchMode) {
                textArea.scrollPos = current.height;
                textArea.scrollY = current.height;
            }
            else {
                scrollState.setBounds(0, current.height, 0, i);
                scrollState.offset = current.height - 0;
            }
        }
        else {
            // An empty chat gets a zero scroll range.
            if (!Game.touchMode) {
                scrollState.setBounds(0, 0, 0, 0);
            }
            else {
                textArea.scrollPos = 0;
                textArea.scrollY = 0;
            }
        }
        // The range is centered on the selection and slides back to stay full when clipped at the
        // end: with visibleCount 9, selected 10 and 12 chats, 10 - 4 = 6, 6 + 9 = 15 is cut to 12,
        // and firstVisible becomes 3.
        firstVisible = selected - visibleCount / 2;
        if (firstVisible < 0) {
            firstVisible = 0;
        }
        lastVisible = firstVisible + visibleCount;
        if (lastVisible > chats.size()) {
            lastVisible = chats.size();
            firstVisible = lastVisible - visibleCount;
            if (firstVisible < 0) {
                firstVisible = 0;
            }
        }
        rebuildNames();
    }

    // wraps to the other end when wrap is set, otherwise clamps to 0..maxIndex
    private static int clampIndex(int selected, int maxIndex, boolean wrap) {
        // Keyboard steps pass wrap true, and pointer taps pass false.
        int result = selected;
        if (result < 0) {
            if (!wrap) {
                result = 0;
            }
            else {
                result = maxIndex;
            }
        }
        else if (result > maxIndex) {
            if (!wrap) {
                result = maxIndex;
            }
            else {
                result = 0;
            }
        }
        return result;
    }

    /**
     * Conversations are matched by their text against name. An existing one gets type + text
     * appended and, if select is set, becomes the selected index, without rebuilding captions or
     * the visible range.
     */
    public final void addMessage(String name, String type, String text, byte mode, boolean select) {
        ChatMessage chat;
        for (int i = 0; i < chats.size(); i++) {
            if (((ChatMessage) chats.get(i)).text.compareTo(name) == 0) {
                if (select) {
                    selected = i;
                }
                if (text.length() > 0) {
                    ((ChatMessage) chats.get(i)).setText(new StringBuffer(String.valueOf(type)).append(text).toString(), name);
                }
                return;
            }
        }
        // In mode 0 a new chat first gets a line made of chatPrefix and the name, then the message
        // if it is non-empty.
        chat = new ChatMessage(name, mode);
        if (mode == 0) {
            chat.setText(new StringBuffer(String.valueOf(Strings.chatPrefix)).append(name).toString(), name);
        }
        if (text.length() > 0) {
            chat.setText(new StringBuffer(String.valueOf(type)).append(text).toString(), name);
        }
        // The chat is appended at the end, so captions and the visible range are rebuilt for the
        // longer list.
        chats.add(chat);
        rebuildNames();
        firstVisible = selected - visibleCount / 2;
        if (firstVisible < 0) {
            firstVisible = 0;
        }
        lastVisible = firstVisible + visibleCount;
        if (lastVisible > chats.size()) {
            lastVisible = chats.size();
            firstVisible = lastVisible - visibleCount;
            if (firstVisible < 0) {
                firstVisible = 0;
            }
        }
        // With two or more chats the default button offers close options; event 2 switches it back
        // once only one remains.
        if (chats.size() > 1) {
            if (defaultButton == null) {
                defaultButton = sendButton;
            }
            defaultButton.lines = Strings.closeOptions;
        }
        // The selection moves to the new chat only after the range above was computed from the old
        // selection, and selectChat is not called here.
        if (select) {
            selected = chats.size() - 1;
        }
    }

    /**
     * Sets only the index; current changes the next time selectChat runs. An unknown name leaves
     * the selection unchanged.
     */
    public static void selectByName(String name) {
        for (int i = 0; i < chats.size(); i++) {
            if (((ChatMessage) chats.get(i)).text.compareTo(name) == 0) {
                selected = i;
                return;
            }
        }
    }

    /**
     * Keeps each chat to its newest 80 lines by removing from the front: 95 lines lose the 15
     * oldest, and the height is then recomputed so scrolling matches.
     */
    public static void trimMessages() {
        for (int i = 0; i < chats.size(); i++) {
            int j;
            ChatMessage chat = (ChatMessage) chats.get(i);
            if ((j = chat.lines.size()) > 80) {
                for (int k = 0; k < j - 80; k++) {
                    chat.lines.removeAt(0);
                }
                chat.computeHeight();
            }
        }
    }

    public final void onDrawItem(ScaledGraphics g, int i, int i0, int i1, Object it) {
    }

    public final void onEvent(int i, Object o) {
        switch (i) {
            case 0: { // Send!
                ChatMessage chat = ChatWindow.current;
                String text = "";
                if (chat.textWidth != null) {
                    text = chat.textWidth.getText();
                }
                if (text.length() > 0) {
                    String lines[];
                    ChatLine arr[];
                    // Text is wrapped to the chat window's width less both gaps and 8 pixels, and
                    // stored as side 1 lines so render shows them right-aligned in bold.
                    lines = Font.smallFont.wrap(text, Game.chatScroll.width - (Game.chatScroll.rowGap << 1) - 8);
                    arr = ChatMessage.wrapLines(lines, (byte) 1);

                    if (arr != null) {
                        for (int i2 = 0; i2 < arr.length; i2++) {
                            chat.lines.add(arr[i2]);
                        }
                    }
                    // The height must be current before scrollBy reads it.
                    chat.computeHeight();

                    if (ChatWindow.current != null && ChatWindow.current == chat) {
                        // Scrolls by the number of wrapped lines, subject to scrollBy's
                        // near-the-end rule.
                        Game.chatScroll.scrollBy(lines.length);
                    }

                    NetSender sender = NetSender.getInstance();
                    // The packet body is the chat's text followed by the message, both as UTF
                    // strings; a failure is printed, and the packet is released in either case.
                    Packet packet = NetSender.createPacket((byte) -73);
                    try {
                        packet.output().writeUTF(chat.text);
                        packet.output().writeUTF(text);
                        sender.connection.send(packet);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    finally {
                        packet.release();
                    }
                }
                // The input is cleared whether or not anything was sent.
                if (chat.textWidth != null) {
                    chat.textWidth.setText("");
                }
                sendPending = false;
                return;
            }
            case 1:
                // With several chats, offers closing this chat (event 2) or all chats (event 3);
                // with one chat it closes the window directly.
                if (chats.size() > 1) {
                    ObjectList options = new ObjectList();
                    Button yes = new Button(Strings.closeChat, this, 2);
                    Button no = new Button(Strings.closeAll, this, 3);
                    options.add(yes);
                    options.add(no);
                    Game.menus.show(options);
                    return;
                }
                open = false;
                parent.close();
                parent = null;
                break;
            case 2: {
                if (selected < 0 || selected >= chats.size()) {
                    break;
                }
                ChatMessage chat = (ChatMessage) chats.get(selected);
                if (chat != null) {
                    chats.removeAt(selected);
                    // The selection steps back to stay in range, or stays at 0; when the list
                    // becomes empty, current and the soft keys are reset and only close remains.
                    if (selected > 0) {
                        selected--;
                    }
                    if (chats.size() == 0) {
                        current = null;
                        defaultButton = null;
                        leftButton = null;
                        rightButton = closeButton;
                    }
                    else {
                        selectChat();
                    }
                }
                // With a single chat left, the default button's label returns to close.
                if (chats.size() == 1) {
                    defaultButton.lines = Strings.close;
                }
                return;
            }
            case 3:
                // Closing all only closes the window and detaches the parent; the chat list itself
                // is kept.
                open = false;
                parent.close();
                parent = null;
                return;
            case 4:
                if (current != null) {
                    current.textWidth.clear();
                }
                // Lets touch-mode updates feed the input until the next send.
                sendPending = true;
                break;
        }
    }

    /**
     * Drops every static reference and leaves chats null, so cinitclone must run before chats is
     * used again.
     */
    public static void clears() {
        selected = 0;
        chats = null;
        shortNames = null;
        current = null;
        chatButton = null;
        closeButton = null;
        sendButton = null;
        backButton = null;
    }
}
