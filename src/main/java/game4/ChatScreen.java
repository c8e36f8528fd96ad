/*
 * Runs a chat dialog drawn over its parent screen: a horizontal strip of conversation tabs with
 * the selected conversation's title in a centred label, and that conversation's lines scrolling
 * below. The conversation list, selection, cached short names, current conversation and buttons
 * are static, so every instance shares them. The constructor computes the geometry and calls
 * refreshSelection. update turns keys and taps into selection and scroll changes, and it calls
 * loadCurrent whenever the selection moves; paint draws from the resulting state. Button presses
 * arrive in onEvent, which sends the typed text over the network, closes the dialog, or removes a
 * conversation after a confirmation menu.
 */
package game4;

import game4.code.main.GameMain;

public final class ChatScreen extends Screen implements EventHandler {
    /**
     * Width of the centred title label: three row heights, capped at 70 pixels.
     */
    private int labelWidth;
    /**
     * How many tabs the strip can show at once, derived from the width left beside the label.
     */
    private int visibleCount;
    /**
     * Start of the half-open window [firstVisible, lastVisible) of tabs that paint draws; tabs
     * outside it are only signalled by the arrows.
     */
    private int firstVisible;
    private int lastVisible;
    private int listOffsetX;
    /**
     * Limits title truncation in paint to (maxNameChars-1)*2 characters; the constructor lowers it
     * to 4 when the row height is under 20.
     */
    private byte maxNameChars = 5;
    /**
     * Index into conversations of the open tab; it is static, so it persists across dialog
     * instances, and addConversation and selectByName set it directly.
     */
    private static int selectedIndex;
    private int listEndX;
    public static ObjectList conversations;
    /**
     * First four characters of each title, indexed like conversations; paint reads it by
     * conversation index, so it must be rebuilt whenever the list changes.
     */
    private static String[] shortNames;
    public static MessageBox currentConv;
    public static Button chatButton;
    private static Button sendButton;
    private static Button closeButton;
    private static Button actionButton;
    /**
     * Both flags are recomputed on every update. Each is true when a tab hidden left (moreAbove)
     * or right (moreBelow) of the window is flagged dismissed, which makes the matching arrow
     * blink.
     */
    private boolean moreAbove;
    private boolean moreBelow;
    /**
     * Scroll position indicator drawn along the right edge while the content is taller than the
     * view.
     */
    private ScrollController messageList = new ScrollController();
    /**
     * In touch mode this field, not scrollState, handles dragging and supplies the scroll offset
     * on each update.
     */
    private TextField inputBar;
    /**
     * Scroll offset and limits read by paint; keys drive it outside touch mode, and in touch mode
     * its offset is copied from inputBar.
     */
    private ScrollState scrollState = new ScrollState();
    private int rowHeight = GameMain.itemHeight;
    public int rowSpacing = GameMain.itemSpacing;
    private int firstRow;
    private int lastRow;
    /**
     * Number of text rows paint walks per frame, computed once in the constructor.
     */
    private int visibleRows;
    public boolean active;
    /**
     * Set by event 4 and cleared by event 0; in touch mode the conversation's input box is updated
     * only while this is set.
     */
    private boolean sendPending;
    /**
     * Three quarters of the screen width; the constructor clamps it to 160..240.
     */
    public int width = (GameMain.screenWidth / 4) * 3;
    public int height;
    public int x;
    public int y;
    private int titleWidth;

    public final void setParent(Screen newParent) {
        this.parent = newParent;
        super.setParent(newParent);
    }

    /**
     * All geometry is computed once here from GameMain metrics, the buttons are created and a
     * conversation is selected. The buttons are positioned against the full height, before it is
     * reduced by 16 at the end.
     */
    public ChatScreen() {
        // Example: a 176-pixel screen gives 132, raised to 160; a 400-pixel screen gives 300, cut
        // to 240.
        if (this.width < 160) {
            this.width = 160;
        } else if (this.width > 240) {
            this.width = 240;
        }
        // Leaves room for two button rows plus 16 pixels; the result is capped at 240.
        this.height = GameMain.screenHeight - (Button.buttonHeight << 1) - 16;
        if (this.height > 240) {
            this.height = 240;
        }
        // The view height less three rows, counted in scroll steps, plus 5 so that the two extra
        // rows paint starts above the offset are also covered.
        this.visibleRows = ((this.height - (this.rowHeight * 3)) / GameMain.scrollStep) + 5;
        this.x = (GameMain.screenWidth / 2) - (this.width / 2);
        this.y = (GameMain.screenHeight / 2) - (this.height / 2);
        // The dialog sits 8 pixels below the true centre.
        this.y += 8;
        this.scrollState.setRange(0, 0, 0, 0);
        this.labelWidth = this.rowHeight * 3;
        if (this.labelWidth > 70) {
            this.labelWidth = 70;
        }
        if (this.rowHeight < 20) {
            this.maxNameChars = (byte) 4;
        }
        // Example: width 240, labelWidth 60 and rowHeight 20 give (240-60-20)/19 = 8 tabs, then 9
        // after the increment.
        this.visibleCount = ((this.width - this.labelWidth) - 20) / (this.rowHeight - 1);
        this.visibleCount++;
        // Centres the window on the selection, clamped to start at 0 and to end at the list size.
        this.firstVisible = this.selectedIndex - (this.visibleCount / 2);
        if (this.firstVisible < 0) {
            this.firstVisible = 0;
        }
        this.lastVisible = this.firstVisible + this.visibleCount;
        if (this.lastVisible > this.conversations.size()) {
            this.lastVisible = this.conversations.size();
        }
        // Centres the strip of visibleCount-1 tabs plus the label, then shifts it 18 pixels left.
        // With the numbers above, (240-8*19-60)/2 = 14, and subtracting 18 gives -4.
        this.listOffsetX = ((this.width - ((this.visibleCount - 1) * (this.rowHeight - 1))) - this.labelWidth) / 2;
        this.listOffsetX -= 18;
        // Event 0 sends the typed text, so this button is the send action.
        this.chatButton = new Button("chat", this, 0);
        this.inputBar = new TextField(this.x, this.y + this.rowHeight, this.width, this.height - (3 * this.rowHeight), 0, 0, 0);
        this.messageList.setCursor((this.x + this.width) - 6, (this.y + this.rowHeight) + 10, (((this.height - this.rowHeight) - Layout.getBottomHeight()) - 20) - 5, Screen.colors[9]);
        // Both this button and sendButton raise event 1, which closes the dialog or opens the
        // removal confirmation menu; sendButton is the one that the Enter key and a touch press
        // trigger.
        this.closeButton = new Button(Strings.chatLabel, this, 1);
        this.sendButton = new Button(Strings.chatLabel, this, 1);
        this.sendButton.setPosition((this.x + (this.width / 2)) + 15, (this.y + this.height) - 8);
        this.titleWidth = Font.font.getWidth(Strings.titleText);
        // Event 4 clears the current input and marks a send as pending.
        this.actionButton = new Button(Strings.actionText, this, 4);
        this.actionButton.setPosition(((this.x + (this.width / 2)) - Button.buttonWidth) - 15, (this.y + this.height) - 8);
        // The buttons were placed against the full height; the text area uses the reduced height.
        this.height -= 16;
        refreshSelection();
    }

    /**
     * Does nothing on an empty list. If no conversation is open, an out-of-range selection is
     * reset to 0 and that entry is opened. loadCurrent then runs again for the open conversation,
     * and focus moves to the close button.
     */
    public final void refreshSelection() {
        if (this.conversations.size() != 0) {
            if (this.currentConv == null && this.conversations.size() > 0) {
                if (this.selectedIndex < 0 || this.selectedIndex >= this.conversations.size()) {
                    this.selectedIndex = 0;
                }
                this.currentConv = (MessageBox) this.conversations.get(this.selectedIndex);
                loadCurrent();
            }
            if (this.currentConv != null) {
                loadCurrent();
            }
            this.focusButton = this.closeButton;
        }
    }

    public final void paint(ScaledGraphics g) {
        int i;
        int centerX;
        int centerY;
        boolean dismissed;
        // The parent is painted first so that the dialog overlays it.
        if (this.parent != null) {
            this.parent.paint(g);
        }
        GameMain.resetClip(g);
        Screen.drawFrame(g, this.x - 10, (this.y - GameMain.margin) - 6, this.width + 20, this.height + GameMain.margin + 12);
        int listX = this.x + this.listOffsetX;
        int midY = this.y + this.rowSpacing;
        if (this.conversations.size() > 0 && this.currentConv != null) {
            // The left arrow appears when tabs are hidden to the left. While one of those tabs is
            // flagged, the source row switches between 16 and 0, so the arrow blinks every 3
            // ticks.
            if (this.firstVisible > 0) {
                g.drawRegion(Screen.images[13], 0, (this.moreAbove && GameMain.tick % 6 < 3) ? 16 : 0, 13, 8, 6, listX - 6, midY + (this.rowSpacing << 1), 3);
            }
            g.setColor(Screen.colors[7]);
            // Tabs before the selection are drawn left to right, each rowHeight+5 pixels after the
            // previous one. A flagged tab gets an overlay on one tick in ten.
            i = this.firstVisible;
            while (i < this.selectedIndex) {
                dismissed = ((MessageBox) this.conversations.get(i)).dismissed;
                g.drawRegion(Screen.images[17], 0, 0, 32, 32, 2, listX, midY - 15, 0);
                if (dismissed && GameMain.tick % 10 == 0) {
                    g.drawRegion(Screen.images[10], 0, 0, 32, 32, 2, listX, midY - 15, 0);
                }
                Font.font.drawText(g, this.shortNames[i], listX + (this.rowHeight / 2) + 2, (midY + (this.rowHeight / 2)) - 7, 2, true);
                listX += this.rowHeight + 5;
                i++;
            }
            // Left edge of the title label; the tap handling in update measures tab positions from
            // it.
            this.listEndX = listX;
            int rightX = listX + (this.labelWidth - 1);
            // Tabs after the selection are placed rightwards from the label's end, rowHeight+4
            // pixels apart, so the first of them sits right after the label.
            i = this.lastVisible - 1;
            while (i >= this.selectedIndex + 1) {
                MessageBox conv = (MessageBox) this.conversations.get(i);
                int rowY = rightX + ((i - this.selectedIndex) - 1) * (this.rowHeight + 4);
                dismissed = conv.dismissed;
                g.drawImage(Screen.images[17], rowY, midY - 15, 0);
                if (dismissed && GameMain.tick % 10 == 0) {
                    g.drawImage(Screen.images[10], rowY, midY - 15, 0);
                }
                Font.font.drawText(g, this.shortNames[i], rowY + (this.rowHeight / 2), (midY + (this.rowHeight / 2)) - 7, 2, true);
                i--;
            }
            // The right arrow mirrors the left one and blinks between source rows 24 and 8.
            if (this.lastVisible < this.conversations.size()) {
                g.drawRegion(Screen.images[13], 0, (this.moreBelow && GameMain.tick % 6 < 3) ? 24 : 8, 13, 8, 6, rightX + 7, midY + (this.rowSpacing << 1), 3);
            }
            // The margin terms cancel, leaving y-13.
            centerY = this.y - GameMain.margin - 6 + 13 + GameMain.margin - 20;
            centerX = this.labelWidth;
            // The label background is tiled in 32-pixel pieces: image 9 at the start, image 9
            // mirrored at the end and image 16 between them. A labelWidth of 60 gives two pieces,
            // with the mirrored one at listEndX+28.
            for (i = 0; i <= centerX / 32; i++) {
                if (i == 0) {
                    g.drawImage(Screen.images[9], this.listEndX, centerY, 0);
                } else if (i == centerX / 32) {
                    g.drawRegion(Screen.images[9], 0, 0, 32, 32, 2, (this.listEndX + centerX) - 32, centerY, 0);
                } else {
                    g.drawImage(Screen.images[16], this.listEndX + (i << 5), centerY, 0);
                }
            }
            String str;
            // Titles too wide for the label are cut to (maxNameChars-1)*2 characters plus "..",
            // e.g. 8 for maxNameChars 5; a title shorter than that but still too wide keeps all its
            // characters.
            if (Font.font.getWidth(this.currentConv.title) < this.labelWidth - 4) {
                str = this.currentConv.title;
            } else {
                str = new StringBuffer(String.valueOf(this.currentConv.title.substring(0, Math.min(this.currentConv.title.length(), (this.maxNameChars - 1) << 1)))).append("..").toString();
            }
            Font.font.drawText(g, str, this.listEndX + (this.labelWidth / 2), (midY + (this.rowHeight / 2)) - 7, 2, true);
            int textTop = midY + this.rowHeight;
            // Space reserved below the text: 17 pixels for the input box of mode 0, none for other
            // modes, and 3 in touch mode.
            centerX = this.currentConv.mode == 0 ? 17 : 0;
            if (GameMain.touchMode) {
                centerX = 3;
            }
            g.setClip(this.x, textTop, this.width, ((this.height - this.rowHeight) - 7) - centerX);
            // After this translation, each line is drawn at its full content position, i *
            // scrollStep below textTop.
            g.translate(0, -this.scrollState.offset);
            // Starts two rows above the first visible row; for example, an offset of 50 with a
            // scroll step of 10 gives row 3.
            this.firstRow = (this.scrollState.offset / GameMain.scrollStep) - 2;
            if (this.firstRow < 0) {
                this.firstRow = 0;
            }
            this.lastRow = this.firstRow + this.visibleRows;
            for (i = this.firstRow; i <= this.lastRow; i++) {
                if (i < this.currentConv.lines.size() && i >= 0) {
                    ChatEntry l = (ChatEntry) this.currentConv.lines.get(i);
                    // Kind 1 lines, which onEvent creates for sent text, are right-aligned against
                    // the right edge; all other lines are drawn from the left.
                    if (l.kind == 1) {
                        Font.rightFont.drawText(g, l.text, (this.x + this.width) - this.rowSpacing, (textTop + 2) + (i * GameMain.scrollStep), 1, true);
                    } else {
                        Font.wrapFont.drawText(g, l.text, this.x + this.rowSpacing, (textTop + 2) + (i * GameMain.scrollStep), 0, true);
                    }
                }
            }
            GameMain.resetClip(g);
            if (this.scrollState.maxOffset > 0) {
                this.messageList.drawCursor(g);
            }
            // The conversation's input box is drawn only for mode 0 and only outside touch mode.
            if (this.currentConv.mode == 0 && !GameMain.touchMode) {
                this.currentConv.scrollBar.draw(g);
            }
        }
        Rand.drawTitle(g, this.x + (this.width / 2), (this.y - GameMain.margin) + 9, Font.font, Strings.titleText);
        // sendButton is drawn only in touch mode and actionButton is drawn in every mode; the base
        // class's own painting runs only outside touch mode.
        if (this.sendButton != null && GameMain.touchMode) {
            this.sendButton.draw(g);
        }
        this.actionButton.draw(g);
        if (!GameMain.touchMode) {
            super.paint(g);
        }
    }

    public final void update() {
        if (this.parent != null) {
            this.parent.update();
        }
        // In touch mode the text field handles dragging, and its offset becomes the offset that
        // paint uses.
        if (GameMain.touchMode) {
            this.inputBar.layout();
            this.scrollState.offset = this.inputBar.offset;
        }
        if (this.sendButton != null && GameMain.touchMode && isButtonFocused(this.sendButton)) {
            // The pointer is marked unconsumed before a touch press fires the button.
            GameMain.pointerConsumed[0] = false;
            this.sendButton.press();
        }
        if (this.actionButton != null && GameMain.touchMode && isButtonFocused(this.actionButton)) {
            GameMain.pointerConsumed[0] = false;
            this.actionButton.press();
        }
        // Outside touch mode, key 13 triggers sendButton, which raises event 1.
        if (!GameMain.touchMode && GameMain.isKeyDown(13) && this.sendButton != null) {
            this.sendButton.press();
        }
        // The blink flags are rebuilt from scratch every frame by scanning each conversation
        // outside the window.
        this.moreAbove = false;
        this.moreBelow = false;
        if (this.conversations.size() > 0 && this.currentConv != null) {
            for (int i = 0; i < this.conversations.size(); i++) {
                if (i < this.firstVisible || i >= this.lastVisible) {
                    MessageBox mb = (MessageBox) this.conversations.get(i);
                    if (mb.dismissed) {
                        if (i < this.firstVisible) {
                            this.moreAbove = true;
                        } else {
                            this.moreBelow = true;
                        }
                    }
                }
            }
            if (this.conversations.size() == 0) {
                this.selectedIndex = 0;
            }
            if (this.scrollState.maxOffset > 0) {
                this.messageList.updateCursorOffset(this.scrollState.offset, this.scrollState.maxOffset);
            }
            if (GameMain.touchMode) {
                this.inputBar.animate();
            } else {
                // Outside touch mode the scroll state is advanced twice per frame.
                this.scrollState.step();
                this.scrollState.step();
            }
            // Only mode 0 has an input box to update; in touch mode it is updated only while a
            // send is pending.
            if (this.currentConv.mode == 0) {
                if (!GameMain.touchMode) {
                    this.currentConv.scrollBar.update();
                }
                if (GameMain.touchMode && this.sendPending) {
                    this.currentConv.scrollBar.update();
                }
            }
        } else if (this.currentConv == null && this.conversations.size() > 0) {
            this.selectedIndex = 0;
            this.currentConv = (MessageBox) this.conversations.get(this.selectedIndex);
            loadCurrent();
        }
        // Key 5 presses the chat button when the input text is non-null, which fires event 0 to
        // send it.
        if (GameMain.isKeyDown(5) && this.currentConv != null && this.currentConv.scrollBar.getText() != null) {
            this.chatButton.press();
        }
        int startX;
        int limit;
        int endX;
        int topY;
        if (this.conversations.size() > 0 && this.currentConv != null) {
            int oldSelection = this.selectedIndex;
            // Keys 4 and 6 step the selection, but only stepping right wraps. At index 0, key 4
            // leaves the selection at 0. On the last index, key 6 yields size, which clampIndex
            // turns into 0.
            if (GameMain.keyPressed[4]) {
                if (this.selectedIndex != 0) {
                    this.selectedIndex--;
                }
                GameMain.consumeKey(4);
            } else if (GameMain.keyPressed[6]) {
                this.selectedIndex++;
                GameMain.consumeKey(6);
            }
            this.selectedIndex = clampIndex(this.selectedIndex, this.conversations.size() - 1, true);
            // Keys 2 and 8 move scrollState.velocity down or up by one scroll step, keeping it
            // within 0..maxOffset.
            if (GameMain.keyPressed[2]) {
                this.scrollState.velocity -= GameMain.scrollStep;
                if (this.scrollState.velocity < 0) {
                    this.scrollState.velocity = 0;
                }
                GameMain.consumeKey(2);
            } else if (GameMain.keyPressed[8]) {
                this.scrollState.velocity += GameMain.scrollStep;
                if (this.scrollState.velocity > this.scrollState.maxOffset) {
                    this.scrollState.velocity = this.scrollState.maxOffset;
                }
                GameMain.consumeKey(8);
            }
            // Any change to the selection reloads the conversation and recentres the window.
            if (oldSelection != this.selectedIndex) {
                loadCurrent();
            }
        }
        // A tap in the tab row selects a tab relative to the label. For example, with rowHeight 20
        // and listEndX 100, a tap at x 90 gives (90-100)/25 = 0, which is the previous tab; a tap
        // at 70 gives -1, which is two tabs back.
        if (this.conversations.size() > 0 && this.currentConv != null && GameMain.pointerPressed[0]) {
            startX = this.x + this.listOffsetX;
            // Right end of the strip as laid out by the constructor.
            limit = (startX + ((this.visibleCount - 1) * (this.rowHeight - 1))) + this.labelWidth;
            endX = this.x;
            topY = this.y;
            int newSelection = this.selectedIndex;
            if (GameMain.isPointerInRect(endX, topY, this.width, this.rowHeight, 0)) {
                if (GameMain.pointerX[0] < this.listEndX && GameMain.pointerX[0] > startX) {
                    newSelection = (this.selectedIndex + ((GameMain.pointerX[0] - this.listEndX) / (this.rowHeight + 5))) - 1;
                } else if (GameMain.pointerX[0] > this.listEndX + this.labelWidth && GameMain.pointerX[0] < limit) {
                    // To the right of the label the step is rowHeight+4: a tap 10 pixels past the
                    // label gives 10/24 = 0, which is the next tab.
                    newSelection = (this.selectedIndex + ((GameMain.pointerX[0] - this.listEndX) - this.labelWidth) / (this.rowHeight + 4)) + 1;
                } else if (GameMain.pointerX[0] < startX) {
                    // Taps beyond either end of the strip jump a whole window's worth of tabs.
                    newSelection = this.selectedIndex - this.visibleCount;
                } else if (GameMain.pointerX[0] > limit) {
                    newSelection = this.selectedIndex + this.visibleCount;
                }
            }
            // Pointer selection is clamped without wrapping, and the tap is consumed only when the
            // selection changed.
            newSelection = clampIndex(newSelection, this.conversations.size() - 1, false);
            if (newSelection != this.selectedIndex) {
                this.selectedIndex = newSelection;
                loadCurrent();
                GameMain.pointerPressed[0] = false;
            }
        }
        super.update();
    }

    public final boolean handleKey(int key) {
        // The conversation input gets the key first; the base handler runs when the input does
        // not take it.
        if (!(this.conversations.size() <= 0 || this.currentConv == null || this.currentConv.mode != 0 || !this.currentConv.scrollBar.onKey(key))) {
            return true;
        }
        return super.handleKey(key);
    }

    /**
     * Rebuilt from scratch because paint indexes shortNames by conversation index; titles of four
     * characters or fewer are kept whole.
     */
    private static void buildShortNames() {
        shortNames = new String[conversations.size()];
        for (int i = 0; i < shortNames.length; i++) {
            MessageBox mb = (MessageBox) conversations.get(i);
            if (mb.title.length() <= 4) {
                shortNames[i] = mb.title;
            } else {
                shortNames[i] = mb.title.substring(0, 4);
            }
        }
    }

    /**
     * onEvent passes the number of wrapped lines it just added. Scrolling happens only when the
     * offset plus a quarter of the view height exceeds the content height. In touch mode this
     * moves the text field; otherwise scrollState.velocity grows.
     */
    public final void scrollBy(int amount) {
        if (GameMain.touchMode) {
            this.inputBar.contentHeight = this.currentConv.contentHeight;
            if (this.inputBar.offset + (this.height / 4) > this.inputBar.contentHeight && this.inputBar.contentHeight > 0) {
                this.inputBar.scrollY += GameMain.scrollStep * amount;
                return;
            }
            return;
        }
        // maxOffset is refreshed from the content height before the test.
        this.scrollState.maxOffset = this.currentConv.contentHeight;
        if (this.scrollState.offset + (this.height / 4) > this.scrollState.maxOffset) {
            this.scrollState.velocity += GameMain.scrollStep * amount;
        }
    }

    /**
     * Opens conversations[selectedIndex], so selectedIndex must be a valid index. For mode 0 the
     * input is emptied; outside touch mode it is also activated, with the chat button and the
     * input's button as the soft buttons. Other modes get no soft buttons.
     */
    private void loadCurrent() {
        this.currentConv = (MessageBox) this.conversations.get(this.selectedIndex);
        if (this.focusButton == null) {
            this.focusButton = this.closeButton;
        }
        if (this.currentConv.mode == 0) {
            this.currentConv.scrollBar.setText("");
            if (!GameMain.touchMode) {
                this.currentConv.scrollBar.setActive(true);
                this.leftButton = this.chatButton;
                this.rightButton = this.currentConv.scrollBar.getButton();
            }
        } else if (this.currentConv.mode == 1) {
            this.leftButton = null;
            this.rightButton = null;
        } else {
            this.leftButton = null;
            this.rightButton = null;
        }
        // Opening a conversation whose pendingState is positive resets it to -1 and clears the
        // dismissed flag, so its tab stops flashing.
        if (this.currentConv.pendingState > 0) {
            this.currentConv.pendingState = -1;
            this.currentConv.dismissed = false;
        }
        // Scrolls to the end. The range runs up to contentHeight, with a boundary a quarter view
        // above it that is clamped at 0, and velocity is set to contentHeight; for example,
        // content 300 with height 200 gives a boundary of 250.
        if (this.currentConv.contentHeight > 0) {
            int boundary = this.currentConv.contentHeight - (this.height / 4);
            if (boundary < 0) {
                boundary = 0;
            }
            if (GameMain.touchMode) {
                this.inputBar.contentHeight = this.currentConv.contentHeight;
                this.inputBar.scrollY = this.currentConv.contentHeight;
            } else {
                this.scrollState.setRange(0, this.currentConv.contentHeight, 0, boundary);
                this.scrollState.velocity = this.currentConv.contentHeight;
            }
        } else if (!GameMain.touchMode) {
            this.scrollState.setRange(0, 0, 0, 0);
        } else {
            this.inputBar.contentHeight = 0;
            this.inputBar.scrollY = 0;
        }
        // Unlike the constructor, this shifts a window clipped at the list end back so that it
        // stays full. With 10 conversations, 9 visible and selection 8: first is 4, the end of 13
        // is clipped to 10, and first becomes 1.
        this.firstVisible = this.selectedIndex - (this.visibleCount / 2);
        if (this.firstVisible < 0) {
            this.firstVisible = 0;
        }
        this.lastVisible = this.firstVisible + this.visibleCount;
        if (this.lastVisible > this.conversations.size()) {
            this.lastVisible = this.conversations.size();
            this.firstVisible = this.lastVisible - this.visibleCount;
            if (this.firstVisible < 0) {
                this.firstVisible = 0;
            }
        }
        buildShortNames();
    }

    // Keeps idx within [0, max]; with wrap, running off either end jumps to the other end.
    private static int clampIndex(int idx, int max, boolean wrap) {
        if (idx < 0) {
            if (wrap) {
                return max;
            }
            return 0;
        } else if (idx <= max) {
            return idx;
        } else {
            if (wrap) {
                return 0;
            }
            return max;
        }
    }

    /**
     * Titles are matched exactly. An existing conversation gets sender+text appended when text is
     * non-empty, and becomes selected when activate is set; nothing else changes. A new
     * conversation starts with a prefix line in mode 0 and is appended, after which the short
     * names and the window are refreshed.
     */
    public final void addConversation(String title, String sender, String text, byte mode, boolean activate) {
        for (int i = 0; i < conversations.size(); i++) {
            MessageBox mb = (MessageBox) conversations.get(i);
            if (mb.title.compareTo(title) == 0) {
                if (activate) {
                    selectedIndex = i;
                }
                if (text.length() > 0) {
                    mb.addMessage(new StringBuffer(String.valueOf(sender)).append(text).toString(), title);
                }
                return;
            }
        }
        MessageBox conv = new MessageBox(title, mode);
        if (mode == 0) {
            conv.addMessage(new StringBuffer(String.valueOf(Strings.conversationPrefix)).append(title).toString(), title);
        }
        if (text.length() > 0) {
            conv.addMessage(new StringBuffer(String.valueOf(sender)).append(text).toString(), title);
        }
        conversations.add(conv);
        buildShortNames();
        firstVisible = selectedIndex - (visibleCount / 2);
        if (firstVisible < 0) {
            firstVisible = 0;
        }
        lastVisible = firstVisible + visibleCount;
        if (lastVisible > conversations.size()) {
            lastVisible = conversations.size();
            firstVisible = lastVisible - visibleCount;
            if (firstVisible < 0) {
                firstVisible = 0;
            }
        }
        // Once there is more than one conversation, the focus button is relabelled; event 2
        // restores chatLabel when only one conversation remains.
        if (conversations.size() > 1) {
            if (focusButton == null) {
                focusButton = closeButton;
            }
            focusButton.label = Strings.multiLabel;
        }
        // Activation only points the selection at the new last entry; loadCurrent is not called
        // here.
        if (activate) {
            selectedIndex = conversations.size() - 1;
        }
    }

    /**
     * Only moves selectedIndex to the first exact title match; an unknown title leaves the
     * selection unchanged.
     */
    public static void selectByName(String title) {
        for (int i = 0; i < conversations.size(); i++) {
            if (((MessageBox) conversations.get(i)).title.compareTo(title) == 0) {
                selectedIndex = i;
                return;
            }
        }
    }

    /**
     * Caps every conversation at 80 lines by dropping the oldest lines from the front, then
     * recomputes its height; for example, a conversation with 95 lines loses 15.
     */
    public static void trimMessages() {
        for (int i = 0; i < conversations.size(); i++) {
            MessageBox mb = (MessageBox) conversations.get(i);
            int size = mb.lines.size();
            if (size > 80) {
                for (int j = 0; j < size - 80; j++) {
                    mb.lines.remove(0);
                }
                mb.updateHeight();
            }
        }
    }

    public final void drawEvent(ScaledGraphics g, int p1, int p2, int p3, Object param) {
    }

    public final void onEvent(int eventId, Object param) {
        // Event 0 sends, 1 closes or asks for confirmation, 2 removes the selected conversation, 3
        // closes, and 4 clears the input.
        switch (eventId) {
            case 0:
                MessageBox conv = this.currentConv;
                String text = "";
                if (conv.scrollBar != null) {
                    text = conv.scrollBar.getText();
                }
                // Empty text sends nothing, but the input is still cleared and sendPending is
                // still reset.
                if (text.length() > 0) {
                    // The text is wrapped to GameMain.scroller's width less twice its row spacing
                    // and 8 pixels, and stored as kind 1 lines so that paint right-aligns them.
                    String[] wrapped = Font.wrapFont.wrap(text, GameMain.scroller.width - (GameMain.scroller.rowSpacing << 1) - 8);
                    ChatEntry[] created = MessageBox.createLines(wrapped, (byte) 1);
                    if (created != null) {
                        for (ChatEntry chatEntry : created) {
                            conv.lines.add(chatEntry);
                        }
                    }
                    conv.updateHeight();
                    if (this.currentConv != null && this.currentConv == conv) {
                        GameMain.scroller.scrollBy(wrapped.length);
                    }
                    NetSender sender = NetSender.getInstance();
                    // The message carries the conversation title and then the text as UTF strings.
                    // Errors are printed, and the message is cleaned up in every case.
                    Message message = NetSender.createMessage((byte) -73);
                    try {
                        message.writer().writeUTF(conv.title);
                        message.writer().writeUTF(text);
                        sender.session.sendMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        message.cleanup();
                    }
                }
                if (conv.scrollBar != null) {
                    conv.scrollBar.setText("");
                }
                this.sendPending = false;
                return;
            case 1:
                // With several conversations, a menu offers confirm (event 2) and cancel (event
                // 3); with one or none, the dialog closes at once.
                if (this.conversations.size() > 1) {
                    ObjectList opts = new ObjectList();
                    Button ok = new Button(Strings.confirmText, this, 2);
                    Button cancel = new Button(Strings.cancelText, this, 3);
                    opts.add(ok);
                    opts.add(cancel);
                    GameMain.ticker.showMenu(opts);
                    return;
                }
                this.active = false;
                this.parent.close();
                this.parent = null;
                return;
            case 2:
                // The selection moves back one unless it is already 0. If the list becomes empty,
                // the open conversation and focus are dropped and sendButton becomes the right
                // soft button; otherwise the neighbouring conversation is loaded. When one
                // conversation remains, the focus label returns to chatLabel.
                if (this.selectedIndex >= 0 && this.selectedIndex < this.conversations.size()) {
                    MessageBox mb = (MessageBox) this.conversations.get(this.selectedIndex);
                    if (mb != null) {
                        this.conversations.remove(this.selectedIndex);
                        if (this.selectedIndex > 0) {
                            this.selectedIndex--;
                        }
                        if (this.conversations.size() == 0) {
                            this.currentConv = null;
                            this.focusButton = null;
                            this.leftButton = null;
                            this.rightButton = this.sendButton;
                        } else {
                            loadCurrent();
                        }
                    }
                    if (this.conversations.size() == 1) {
                        this.focusButton.label = Strings.chatLabel;
                        return;
                    }
                    return;
                }
                return;
            case 3:
                // Marks the dialog inactive, closes the parent and then detaches from it.
                this.active = false;
                this.parent.close();
                this.parent = null;
                return;
            case 4:
                if (this.currentConv != null) {
                    this.currentConv.scrollBar.clear();
                    this.sendPending = true;
                }
                return;
            default:
                return;
        }
    }

    static {
        // Registers the class with Static and creates the empty shared conversation list.
        Static.regClass(56);
        cinitclone();
    }

    public static void cinitclone() {
        selectedIndex = 0;
        conversations = new ObjectList();
    }

    /**
     * Drops all shared state. Because conversations is null afterwards, the methods that call
     * size() on it need cinitclone to run first.
     */
    public static void clears() {
        selectedIndex = 0;
        conversations = null;
        shortNames = null;
        currentConv = null;
        chatButton = null;
        sendButton = null;
        closeButton = null;
        actionButton = null;
    }
}
