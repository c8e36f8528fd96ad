/*
 * Shows a centred chat window: a horizontal strip of contact conversations, the selected contact's
 * name, and that conversation's message lines scrolled below. Contacts are a static ItemList of
 * MessageBox2 shared by every instance; selected indexes into it and current holds the MessageBox2
 * being shown. addMessage appends to or creates conversations, and loadSelected resyncs current,
 * scrolling, soft buttons and the visible window whenever selected changes. paint and update both
 * rely on that window and on listEnd, which paint computes. onEvent receives action ids 0 to 4 for
 * send, back, remove, cancel and opening text input.
 */
package game6;

import game6.code.main.GameCanvas;

public final class ChatPanel extends Screen implements Renderable {

    /**
     * Only paint's name truncation reads this; the constructor lowers it to 4 for tiles under 20
     * pixels.
     */
    private byte shortLen = 5; // label length
    /**
     * Index into contacts of the shown conversation; being static it outlives panel instances and
     * is reset only by initStatics, clearStatics, clamping or removal.
     */
    private static int selected = 0;
    public static ItemList contacts;
    /**
     * Labels parallel to contacts, so rebuildNames must run after every add or removal for paint's
     * index lookups to line up.
     */
    private static String[] shortNames;
    /**
     * Vertical bar at the panel's right edge; paint draws its thumb only when listScroll has a
     * positive maxOffset.
     */
    private DragScroller scrollBar = new DragScroller();
    public static MessageBox2 current;
    public static Button2 chatButton;
    private static Button2 sendButton;
    private static Button2 backButton;
    private static Button2 actionButton;
    private InputScroller inputScroll;
    /**
     * Scroll state read by paint; without pointer input keys drive it, with pointer input update
     * copies inputScroll.viewHeight into its offset each frame.
     */
    private ListScroller listScroll = new ListScroller();
    /**
     * Half-open window [firstVisible, lastVisible) of contacts drawn in the strip, at most columns
     * wide.
     */
    private int firstVisible;
    private int lastVisible;
    private int columns;
    private int lineHeight = GameCanvas.tileSize;
    public int rowInset = GameCanvas.tileStep;
    private int leftPad, nameWidth;
    /**
     * listEnd is the x where the name strip begins; paint sets it and update's pointer hit test
     * reads it, so hit tests use the previous frame's layout.
     */
    private int firstRow, lastRow, listEnd, visibleRows;
    /**
     * Set by update when a deferred contact lies hidden before or after the window; paint blinks
     * the matching arrow.
     */
    private boolean unreadAbove, unreadBelow;
    public boolean active;
    /**
     * Set by action 4 and cleared after a send; with pointer input the message input bar is
     * updated only while it is set.
     */
    private boolean pendingSend;
    public int width = GameCanvas.screenWidth / 4 * 3;
    public int height;
    public int originX, originY;
    private int titleWidth;

    public final void setParentPanel(Screen parent) {
        this.parent = parent;
        super.setParentPanel(parent);
    }

    public static void initStatics() {
        selected = 0;
        contacts = new ItemList(); // clearStatics sets to null
    }

    public ChatPanel() {
        // Clamps width to 160..240; e.g. screenWidth 400 gives 300, clamped to 240.
        this.width = this.width < 160 ? 160 : this.width > 240 ? 240 : this.width;
        this.height = GameCanvas.screenHeight - (Button2.buttonHeight << 1) - 16;
        this.height = this.height > 240 ? 240 : this.height;
        // Count of message rows paint draws: body height less three tile rows, divided by the row
        // height GameCanvas.maxItems, plus 5 extra rows.
        this.visibleRows = (this.height - 3 * this.lineHeight) / GameCanvas.maxItems + 5;
        this.originX = GameCanvas.screenWidth / 2 - this.width / 2;
        this.originY = GameCanvas.screenHeight / 2 - this.height / 2;
        this.originY += 8;
        // Starts with no scroll range until loadSelected finds a conversation with overflow.
        this.listScroll.setBounds(0, 0, 0, 0);
        this.nameWidth = this.lineHeight * 3;
        // Name strip is three tiles wide capped at 70; e.g. tileSize 16 gives 48, tileSize 32
        // gives 96, capped to 70.
        this.nameWidth = this.nameWidth > 70 ? 70 : this.nameWidth;
        if (this.lineHeight < 20) {
            this.shortLen = 4;
        }
        // Icons that fit beside the name strip at one per tileSize-1 pixels; e.g. width 240,
        // nameWidth 48, tileSize 16: (240-48-20)/15+1 = 11+1 = 12.
        this.columns = (this.width - this.nameWidth - 20) / (this.lineHeight - 1) + 1;
        // Centres the window on selected, clipped to the start and to the contact count.
        this.firstVisible = selected - this.columns / 2;
        if (this.firstVisible < 0) {
            this.firstVisible = 0;
        }
        this.lastVisible = this.firstVisible + this.columns;
        if (this.lastVisible > ChatPanel.contacts.size()) {
            this.lastVisible = ChatPanel.contacts.size();
        }
        // Left offset that centres the strip; with the numbers above (240-11*15-48)/2-18 = 13-18 =
        // -5.
        this.leftPad = (this.width - (this.columns - 1) * (this.lineHeight - 1) - this.nameWidth) / 2 - 18;
        // Id 0 matches onEvent's send case.
        ChatPanel.chatButton = new Button2("chat", this, 0);
        this.inputScroll = new InputScroller(this.originX, this.originY + this.lineHeight, this.width, (this.height - 3 * this.lineHeight), 0, 0, 0);
        this.scrollBar.setBounds(this.originX + this.width - 6, this.originY + this.lineHeight + 10, this.height - this.lineHeight - Button.getRowHeight() - 25, Screen.colors[9]);
        // Back and send buttons share id 1, which onEvent handles as back.
        ChatPanel.backButton = new Button2(Strings.menuLabel, this, 1);
        ChatPanel.sendButton = new Button2(Strings.menuLabel, this, 1);
        ChatPanel.sendButton.setPosition(this.originX + this.width / 2 + 15, this.originY + this.height - 8);
        this.titleWidth = Font.defaultFont.stringWidth(Strings.titleText);
        // Id 4 matches onEvent's case that opens text input.
        ChatPanel.actionButton = new Button2(Strings.sendLabel, this, 4);
        ChatPanel.actionButton.setPosition(this.originX + this.width / 2 - Button2.buttonWidth - 15, this.originY + this.height - 8);
        // Height shrinks by 16 only after all layout above, so the frame, clip and scroll limits
        // computed later use the smaller value.
        int n = this.height - 16;
        this.height = n;
        this.refreshSelection();
    }

    /**
     * Ensures current points at a valid contact when any exist: an out-of-range selected resets to
     * 0 before loading. With no contacts nothing changes, not even the left button.
     */
    public final void refreshSelection() {
        if (ChatPanel.contacts.size() != 0) {
            if (ChatPanel.current == null && ChatPanel.contacts.size() > 0) {
                if (ChatPanel.selected < 0 || ChatPanel.selected >= ChatPanel.contacts.size()) {
                    ChatPanel.selected = 0;
                }
                ChatPanel.current = (MessageBox2) ChatPanel.contacts.get(ChatPanel.selected);
                this.loadSelected();
            }
            if (ChatPanel.current != null) {
                this.loadSelected();
            }
            this.leftButton = ChatPanel.backButton;
        }
    }

    public final void paint(ScaledGraphics g) {
        if (this.parent != null) {
            // Parent is painted first, so the panel overlays it.
            this.parent.paint(g); // draw underlying panel first as backdrop
        }
        GameCanvas.resetClip(g);
        // Frame extends 10 pixels past each side and logicRate+6 above the origin, room for the
        // title.
        Screen.drawFrame(g, this.originX - 10, this.originY - GameCanvas.logicRate - 6, this.width + 20, this.height + GameCanvas.logicRate + 12);
        int x = this.originX + this.leftPad;
        int y = this.originY + this.rowInset;
        if (ChatPanel.contacts.size() > 0 && ChatPanel.current != null) {
            // Up arrow appears only when contacts are hidden before the window; it blinks, by
            // switching source row 0 to 16, for three of every six ticks while a hidden earlier
            // contact is deferred.
            if (this.firstVisible > 0) {
                g.drawRegion(Screen.images[13], 0, (this.unreadAbove && GameCanvas.tickCounter % 6 < 3) ? 16 : 0, 13, 8, 6, x - 6, y + (this.rowInset << 1), 3);
            }
            g.setColor(Screen.colors[7]);
            // Contacts from firstVisible up to, not including, selected are drawn left to right,
            // lineHeight+5 pixels apart.
            for (int index = this.firstVisible; index < ChatPanel.selected; ++index) {
                boolean deferred = ((MessageBox2) ChatPanel.contacts.get(index)).deferred;
                int iconY = y;
                int iconX = x;
                ScaledGraphics iconGraphics = g;
                g.drawRegion(Screen.images[17], 0, 0, 32, 32, 2, iconX, iconY - 15, 0);
                // Deferred contacts get an overlay on one tick in ten.
                if (deferred && GameCanvas.tickCounter % 10 == 0) {
                    iconGraphics.drawRegion(Screen.images[10], 0, 0, 32, 32, 2, iconX, iconY - 15, 0);
                }
                Font.defaultFont.drawText(g, ChatPanel.shortNames[index], x + this.lineHeight / 2 + 2, y + this.lineHeight / 2 - 7, 2, true);
                x += this.lineHeight + 5;
            }
            // The name strip starts right after the last left-hand icon, so its position moves
            // with selected.
            this.listEnd = x;
            // contacts after the selected one are laid out right of the name strip
            int rightX = x + (this.nameWidth - 1);
            // Contacts after selected are drawn from the far end back, each lineHeight+4 apart;
            // index selected+1 sits at rightX.
            for (int index = this.lastVisible - 1; index >= ChatPanel.selected + 1; --index) {
                MessageBox2 contact = (MessageBox2) ChatPanel.contacts.get(index);
                int slotX = rightX + (index - ChatPanel.selected - 1) * (this.lineHeight + 4);
                boolean slotDeferred = contact.deferred;
                int slotY = y;
                int iconX = slotX;
                int iconY = slotY;
                ScaledGraphics slotGraphics = g;
                g.drawImage(Screen.images[17], iconX, iconY - 15, 0);
                if (slotDeferred && GameCanvas.tickCounter % 10 == 0) {
                    slotGraphics.drawImage(Screen.images[10], iconX, iconY - 15, 0);
                }
                Font.defaultFont.drawText(g, ChatPanel.shortNames[index], slotX + this.lineHeight / 2, y + this.lineHeight / 2 - 7, 2, true);
            }
            if (this.lastVisible < ChatPanel.contacts.size()) {
                g.drawRegion(Screen.images[13], 0, (this.unreadBelow && GameCanvas.tickCounter % 6 < 3) ? 24 : 8, 13, 8, 6, rightX + 7, y + (this.rowInset << 1), 3);
            }
            x = this.listEnd;
            // Simplifies to originY - 13, since the logicRate terms cancel.
            int labelTop = this.originY - GameCanvas.logicRate - 6 + 13 + GameCanvas.logicRate - 20;
            int stripWidth = this.nameWidth;
            int stripY = labelTop;
            int stripX = x;
            ScaledGraphics stripGraphics = g;
            // Strip built from 32-pixel tiles: a left cap at part 0, a right cap aligned to end
            // exactly at stripWidth, and fill tiles between. E.g. nameWidth 70: parts 0, 1, 2 at
            // offsets 0, 32 and 38.
            for (int part = 0; part <= stripWidth / 32; ++part) {
                if (part == 0) {
                    stripGraphics.drawImage(Screen.images[9], stripX, stripY, 0);
                } else if (part == stripWidth / 32) {
                    stripGraphics.drawRegion(Screen.images[9], 0, 0, 32, 32, 2, stripX + stripWidth - 32, stripY, 0);
                } else {
                    stripGraphics.drawImage(Screen.images[16], stripX + (part << 5), stripY, 0);
                }
            }
            String text = null;
            // Name is kept whole when at least 4 pixels narrower than the strip.
            if (Font.defaultFont.stringWidth(ChatPanel.current.text) < this.nameWidth - 4) {
                text = ChatPanel.current.text;
            } else {
                // A name too wide for the strip is cut to (shortLen-1)*2 characters plus "..".
                // That is 8 characters normally and 6 when tiles are under 20 pixels. A name
                // shorter than that but still too wide is kept whole before the dots.
                text = String.valueOf(ChatPanel.current.text.substring(0, Math.min(ChatPanel.current.text.length(), (this.shortLen - 1) << 1))) + "..";
            }
            Font.defaultFont.drawText(g, text, this.listEnd + this.nameWidth / 2, y + this.lineHeight / 2 - 7, 2, true);
            y += this.lineHeight;
            // Reserves 17 pixels for the input bar in mode 0 without pointer input; with pointer
            // input only 3.
            int inputHeight = (ChatPanel.current.mode == 0) ? 17 : 0;
            if (GameCanvas.pointerSupported) {
                inputHeight = 3;
            }
            g.setClip(this.originX, y, this.width, this.height - this.lineHeight - 7 - inputHeight);
            // Rows are placed at absolute y + row*maxItems and the translation shifts them by the
            // scroll offset.
            g.translate(0, -this.listScroll.offset);
            // Starts two rows above the first visible one; e.g. offset 100 with maxItems 12 gives
            // 8-2 = 6.
            this.firstRow = this.listScroll.offset / GameCanvas.maxItems - 2;
            if (this.firstRow < 0) {
                this.firstRow = 0;
            }
            this.lastRow = this.firstRow + this.visibleRows;
            for (int row = this.firstRow; row <= this.lastRow; ++row) {
                if (row < ChatPanel.current.lines.size()) {
                    if (row >= 0) {
                        TextLine line = (TextLine) ChatPanel.current.lines.get(row);
                        // Kind 1 lines are right-aligned at the right inset, others left-aligned
                        // at the left inset.
                        if (line.kind == 1) {
                            Font.rightFont.drawText(g, line.text, this.originX + this.width - this.rowInset, y + 2 + row * GameCanvas.maxItems, 1, true);
                        } else {
                            Font.listFont.drawText(g, line.text, this.originX + this.rowInset, y + 2 + row * GameCanvas.maxItems, 0, true);
                        }
                    }
                }
            }
            GameCanvas.resetClip(g);
            if (this.listScroll.maxOffset > 0) {
                this.scrollBar.drawThumb(g);
            }
            if (ChatPanel.current.mode == 0) {
                if (!GameCanvas.pointerSupported) {
                    ChatPanel.current.scrollBar.paint(g);
                }
            }
        }
        // Title, action button and, with pointer input, the send button are drawn even when there
        // are no contacts.
        Util.drawTitle(g, this.originX + this.width / 2, this.originY - GameCanvas.logicRate + 9, Font.defaultFont, Strings.titleText);
        if (ChatPanel.sendButton != null && GameCanvas.pointerSupported) {
            ChatPanel.sendButton.paint(g);
        }
        ChatPanel.actionButton.paint(g);
        // Without pointer input the soft buttons come from the superclass paint.
        if (!GameCanvas.pointerSupported) {
            super.paint(g);
        }
    }

    @Override
    public final void update() {
        // Parent keeps updating underneath the panel.
        if (this.parent != null) {
            this.parent.update();
        }
        if (GameCanvas.pointerSupported) {
            this.inputScroll.update();
            this.listScroll.offset = this.inputScroll.viewHeight;
        }
        if (ChatPanel.sendButton != null && GameCanvas.pointerSupported && isPressed(ChatPanel.sendButton)) {
            // Clearing the release stops the same tap from also reaching later checks.
            GameCanvas.pointerReleased[0] = false;
            ChatPanel.sendButton.press();
        }
        if (ChatPanel.actionButton != null && GameCanvas.pointerSupported && isPressed(ChatPanel.actionButton)) {
            GameCanvas.pointerReleased[0] = false;
            ChatPanel.actionButton.press();
        }
        if (!GameCanvas.pointerSupported && GameCanvas.consumeKey(13) && ChatPanel.sendButton != null) {
            ChatPanel.sendButton.press();
        }
        // Flags are recomputed from scratch each frame.
        this.unreadAbove = false;
        this.unreadBelow = false;
        if (ChatPanel.contacts.size() > 0 && ChatPanel.current != null) {
            for (int i = 0; i < ChatPanel.contacts.size(); ++i) {
                if (i < this.firstVisible || i >= this.lastVisible) {
                    MessageBox2 contact = (MessageBox2) ChatPanel.contacts.get(i);
                    if (contact.deferred) {
                        if (i < this.firstVisible) {
                            this.unreadAbove = true;
                        } else {
                            this.unreadBelow = true;
                        }
                    }
                }
            }
            if (ChatPanel.contacts.size() == 0) {
                ChatPanel.selected = 0;
            }
            if (this.listScroll.maxOffset > 0) {
                this.scrollBar.setThumbScale(this.listScroll.offset, this.listScroll.maxOffset);
            }
            if (GameCanvas.pointerSupported) {
                this.inputScroll.processInput();
            } else {
                // Without pointer input the scroller is advanced twice per frame.
                this.listScroll.update();
                this.listScroll.update();
            }
            if (ChatPanel.current.mode == 0) {
                if (!GameCanvas.pointerSupported) {
                    ChatPanel.current.scrollBar.update();
                }
                if (GameCanvas.pointerSupported && this.pendingSend) {
                    ChatPanel.current.scrollBar.update();
                }
            }
        } else if (ChatPanel.current == null && ChatPanel.contacts.size() > 0) {
            ChatPanel.selected = 0;
            ChatPanel.current = (MessageBox2) ChatPanel.contacts.get(ChatPanel.selected);
            this.loadSelected();
        }
        ChatPanel panel = this;
        if (ChatPanel.contacts.size() > 0 && ChatPanel.current != null) {
            int prev = ChatPanel.selected;
            // Key 4 decrements and stops at 0; key 6 increments and clampIndex wraps past the end,
            // e.g. with 3 contacts, selected 2 becomes 3 then 0.
            if (GameCanvas.keyDown[4]) {
                if (ChatPanel.selected != 0) {
                    --ChatPanel.selected;
                }
                GameCanvas.clearKey(4);
            } else if (GameCanvas.keyDown[6]) {
                ++ChatPanel.selected;
                GameCanvas.clearKey(6);
            }
            ChatPanel.selected = ChatPanel.clampIndex(ChatPanel.selected, ChatPanel.contacts.size() - 1, true);
            // Keys 2 and 8 move the scroll velocity by one row, kept within 0..maxOffset.
            if (GameCanvas.keyDown[2]) {
                panel.listScroll.velocity -= GameCanvas.maxItems;
                if (panel.listScroll.velocity < 0) {
                    panel.listScroll.velocity = 0;
                }
                GameCanvas.clearKey(2);
            } else if (GameCanvas.keyDown[8]) {
                panel.listScroll.velocity += GameCanvas.maxItems;
                if (panel.listScroll.velocity > panel.listScroll.maxOffset) {
                    panel.listScroll.velocity = panel.listScroll.maxOffset;
                }
                GameCanvas.clearKey(8);
            }
            // Reloads only when the index actually changed.
            if (prev != ChatPanel.selected) {
                panel.loadSelected();
            }
        }
        // Key 5 presses the chat button only while the current input bar returns non-null text.
        if (GameCanvas.consumeKey(5) && ChatPanel.current != null && ChatPanel.current.scrollBar.getText() != null) {
            ChatPanel.chatButton.press();
        }
        ChatPanel pointerPanel = this;
        if (ChatPanel.contacts.size() > 0 && ChatPanel.current != null && GameCanvas.pointerHeld[0]) {
            int x = pointerPanel.originX;
            int y = pointerPanel.originY;
            int left = x + pointerPanel.leftPad;
            // Right edge of the strip area: the icon columns plus the name strip.
            int right = left + (pointerPanel.columns - 1) * (pointerPanel.lineHeight - 1) + pointerPanel.nameWidth;
            int itemIndex = ChatPanel.selected;
            // Only taps in the top row, the strip, change selection.
            if (GameCanvas.isTapInRect(pointerPanel.originX, y, pointerPanel.width, pointerPanel.lineHeight, 0)) {
                if (GameCanvas.pointerX[0] < pointerPanel.listEnd && GameCanvas.pointerX[0] > left) {
                    // Left icons: distance from listEnd divided by icon spacing, with Java
                    // truncation toward zero; e.g. listEnd 100, lineHeight 16: x 80 gives 0-1 =
                    // selected-1, x 75 gives -1-1 = selected-2.
                    itemIndex = ChatPanel.selected + (GameCanvas.pointerX[0] - pointerPanel.listEnd) / (pointerPanel.lineHeight + 5) - 1;
                } else if (GameCanvas.pointerX[0] > pointerPanel.listEnd + pointerPanel.nameWidth && GameCanvas.pointerX[0] < right) {
                    // Right icons: e.g. 25 pixels past the strip with lineHeight 16 gives 25/20+1
                    // = selected+2.
                    itemIndex = ChatPanel.selected + (GameCanvas.pointerX[0] - pointerPanel.listEnd - pointerPanel.nameWidth) / (pointerPanel.lineHeight + 4) + 1;
                } else if (GameCanvas.pointerX[0] < left) {
                    // Taps beyond either edge jump a whole page of columns.
                    itemIndex = ChatPanel.selected - pointerPanel.columns;
                } else if (GameCanvas.pointerX[0] > right) {
                    itemIndex = ChatPanel.selected + pointerPanel.columns;
                }
            }
            // Pointer selection clamps at the ends rather than wrapping.
            itemIndex = ChatPanel.clampIndex(itemIndex, ChatPanel.contacts.size() - 1, false);
            if (itemIndex != ChatPanel.selected) {
                ChatPanel.selected = itemIndex;
                pointerPanel.loadSelected();
                // Releasing the hold makes one press change selection once.
                GameCanvas.pointerHeld[0] = false;
            }
        }
        super.update();
    }

    @Override
    public final boolean handleKey(int key) {
        super.handleKey(key);
        boolean found = false;
        if (ChatPanel.contacts.size() > 0 && ChatPanel.current != null) {
            if (ChatPanel.current.mode == 0) {
                found = ChatPanel.current.scrollBar.handleKey(key);
                if (found) {
                    return true;
                }
            }
        }
        return super.handleKey(key);
    }

    /**
     * Each label is the first 4 characters of the contact name, or the whole name if shorter; e.g.
     * "abcdefg" gives "abcd".
     */
    private static void rebuildNames() {
        ChatPanel.shortNames = new String[ChatPanel.contacts.size()];
        for (int i = 0; i < ChatPanel.shortNames.length; ++i) {
            MessageBox2 contact = (MessageBox2) ChatPanel.contacts.get(i);
            if (contact.text.length() <= 4) {
                ChatPanel.shortNames[i] = contact.text;
            } else {
                ChatPanel.shortNames[i] = contact.text.substring(0, 4);
            }
        }
    }

    /**
     * Scrolls by lines rows only when the view is within a quarter of the panel height of the
     * content end; the pointer branch also needs positive content height. Reading further up is
     * therefore not disturbed.
     */
    public final void scrollBy(int lines) {
        if (GameCanvas.pointerSupported) {
            this.inputScroll.contentHeight = ChatPanel.current.overflow;
            if (this.inputScroll.viewHeight + this.height / 4 > this.inputScroll.contentHeight && this.inputScroll.contentHeight > 0) {
                this.inputScroll.scrollY += GameCanvas.maxItems * lines;
            }
        } else {
            this.listScroll.maxOffset = ChatPanel.current.overflow;
            if (this.listScroll.offset + this.height / 4 > this.listScroll.maxOffset) {
                this.listScroll.velocity += GameCanvas.maxItems * lines;
            }
        }
    }

    /**
     * Needs a valid selected and at least one contact; it makes that contact current and resets
     * input, soft buttons, read state, scroll and the visible window to match.
     */
    private void loadSelected() {
        ChatPanel.current = (MessageBox2) ChatPanel.contacts.get(ChatPanel.selected);
        if (this.leftButton == null) {
            this.leftButton = ChatPanel.backButton;
        }
        if (ChatPanel.current.mode == 0) {
            // Input text is cleared whenever a conversation is loaded.
            ChatPanel.current.scrollBar.setText("");
            if (!GameCanvas.pointerSupported) {
                ChatPanel.current.scrollBar.setFocused(true);
                this.topButton = ChatPanel.chatButton;
                this.rightButton = ChatPanel.current.scrollBar.getInputButton();
            }
        } else {
            byte mode = ChatPanel.current.mode;
            this.topButton = null;
            this.rightButton = null;
        }
        // A positive randomTag is set to -1 and deferred cleared, which stops the blinking icon
        // and unread arrows for this contact.
        if (ChatPanel.current.randomTag > 0) {
            ChatPanel.current.randomTag = -1;
            ChatPanel.current.deferred = false;
        }
        if (ChatPanel.current.overflow > 0) {
            // Scroll floor lets the last quarter height of content show; e.g. overflow 300, height
            // 200 gives 250.
            int off = ChatPanel.current.overflow - this.height / 4;
            if (off < 0) {
                off = 0;
            }
            if (GameCanvas.pointerSupported) {
                this.inputScroll.contentHeight = ChatPanel.current.overflow;
                // With pointer input the view jumps straight to the end of the content.
                this.inputScroll.scrollY = ChatPanel.current.overflow;
            } else {
                this.listScroll.setBounds(0, ChatPanel.current.overflow, 0, off);
                this.listScroll.velocity = ChatPanel.current.overflow;
            }
        } else if (!GameCanvas.pointerSupported) {
            this.listScroll.setBounds(0, 0, 0, 0);
        } else {
            this.inputScroll.contentHeight = 0;
            this.inputScroll.scrollY = 0;
        }
        // Unlike the constructor, the window shifts back near the end so it stays full; e.g. 10
        // contacts, columns 6, selected 9: 6..12 becomes 4..10.
        this.firstVisible = ChatPanel.selected - this.columns / 2;
        if (this.firstVisible < 0) {
            this.firstVisible = 0;
        }
        this.lastVisible = this.firstVisible + this.columns;
        if (this.lastVisible > ChatPanel.contacts.size()) {
            this.lastVisible = ChatPanel.contacts.size();
            this.firstVisible = this.lastVisible - this.columns;
            if (this.firstVisible < 0) {
                this.firstVisible = 0;
            }
        }
        rebuildNames();
    }

    /**
     * Out-of-range values wrap to the other end or clamp; e.g. -1 with max 4 gives 4 when
     * wrapping, 0 otherwise.
     */
    private static int clampIndex(int val, int max, boolean wrap) {
        if (val < 0) {
            if (wrap) {
                val = max;
            } else {
                val = 0;
            }
        } else if (val > max) {
            if (wrap) {
                val = 0;
            } else {
                val = max;
            }
        }
        return val;
    }

    /**
     * Matches an existing conversation by exact name; an empty body then only updates selection.
     * Otherwise a new conversation is appended at the end. selected may change but current is not
     * reloaded here.
     */
    public final void addMessage(String name, String label, String body, byte flags, boolean select) {
        for (int i = 0; i < ChatPanel.contacts.size(); ++i) {
            MessageBox2 contact = (MessageBox2) ChatPanel.contacts.get(i);
            if (contact.text.compareTo(name) == 0) {
                if (select) {
                    ChatPanel.selected = i;
                }
                if (body.length() <= 0) {
                    return;
                }
                contact.append(String.valueOf(label) + body, name);
                return;
            }
        }
        MessageBox2 contact = new MessageBox2(name, flags);
        // Flags 0 starts the history with a name-tag line.
        if (flags == 0) {
            contact.append(String.valueOf(Strings.nameTag) + name, name);
        }
        if (body.length() > 0) {
            contact.append(String.valueOf(label) + body, name);
        }
        ChatPanel.contacts.add(contact);
        rebuildNames();
        // Window is recomputed with the old selected, before select moves it to the new last
        // index.
        this.firstVisible = ChatPanel.selected - this.columns / 2;
        if (this.firstVisible < 0) {
            this.firstVisible = 0;
        }
        this.lastVisible = this.firstVisible + this.columns;
        if (this.lastVisible > ChatPanel.contacts.size()) {
            this.lastVisible = ChatPanel.contacts.size();
            this.firstVisible = this.lastVisible - this.columns;
            if (this.firstVisible < 0) {
                this.firstVisible = 0;
            }
        }
        if (ChatPanel.contacts.size() > 1) {
            // With more than one contact the back button label changes; removal resets it to
            // menuLabel.
            ChatPanel.backButton.text = Strings.hintLabel;
        }
        if (select) {
            ChatPanel.selected = ChatPanel.contacts.size() - 1;
        }
    }

    /**
     * Selects the first exact name match; no match leaves selected unchanged, and current is not
     * reloaded.
     */
    public static void selectByName(String name) {
        for (int i = 0; i < ChatPanel.contacts.size(); ++i) {
            MessageBox2 contact = (MessageBox2) ChatPanel.contacts.get(i);
            if (contact.text.compareTo(name) == 0) {
                ChatPanel.selected = i;
                break;
            }
        }
    }

    /**
     * Caps every conversation at 80 lines and recomputes overflow; e.g. 95 lines removes 15.
     */
    public static void trimHistory() {
        for (int i = 0; i < ChatPanel.contacts.size(); ++i) {
            MessageBox2 contact = (MessageBox2) ChatPanel.contacts.get(i);
            int lineCount;
            if ((lineCount = contact.lines.size()) <= 80) {
                continue;
            }
            // drop the oldest lines, keeping the last 80
            for (int j = 0; j < lineCount - 80; ++j) {
                contact.lines.removeAt(0);
            }
            contact.updateOverflow();
        }
    }

    /**
     * Renderable callback; this panel draws through paint, so it does nothing.
     */
    @Override
    public final void render(ScaledGraphics g, int x, int y, int zOrder, Object data) {
    }

    @Override
    public final void onEvent(int type, Object param) {
        int i = 0;
        switch (type) {
            case 0: {// send typed message
                MessageBox2 current = ChatPanel.current;
                String content = "";
                // With no input bar the content stays empty and nothing is sent.
                if (current.scrollBar != null) content = current.scrollBar.getText();
                if (content.length() > 0) {
                    String[] splits;
                    TextLine[] lines;
                    // Wrap width comes from GameCanvas.playScreen's width and rowInset; lines are
                    // created with kind 1.
                    if ((lines = MessageBox2.createLines(splits = Font.listFont.wrap(content, GameCanvas.playScreen.width - (GameCanvas.playScreen.rowInset << 1) - 8), (byte) 1)) != null) {
                        for (i = 0; i < lines.length; ++i) {
                            current.lines.add(lines[i]);
                        }
                    }
                    current.updateOverflow();
                    // Scrolls only when the conversation that was written to is still shown.
                    if (ChatPanel.current != null && ChatPanel.current == current) {
                        GameCanvas.playScreen.scrollBy(splits.length);
                    }
                    ServerSender serverSender = ServerSender.getInstance();
                    // Packet carries the contact name then the message, both as UTF strings. Send
                    // failures are logged, the text stays in the local history, and the packet is
                    // closed either way.
                    DataBuffer out = ServerSender.newPacket((byte) -73);
                    try {
                        out.output().writeUTF(current.text);
                        out.output().writeUTF(content);
                        serverSender.connection.send(out);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        out.close();
                    }
                }
                // Input is cleared and pendingSend reset even when nothing was sent.
                if (current.scrollBar != null) current.scrollBar.setText("");
                this.pendingSend = false;
                break;
            }
            case 1: // back
                // With several contacts back offers remove (id 2) and cancel (id 3) instead of
                // closing.
                if (ChatPanel.contacts.size() > 1) {
                    ItemList commands = new ItemList();
                    Button2 opt = new Button2(Strings.removeLabel, this, 2);
                    Button2 optcommands = new Button2(Strings.cancelLabel, this, 3);
                    commands.add(opt);
                    commands.add(optcommands);
                    GameCanvas.overlay.showList(commands);
                    break;
                }
                this.active = false;
                this.parent.close();
                this.parent = null;
                break;
            case 2: // remove contact
                // An out-of-range selection does nothing.
                if (ChatPanel.selected < 0 || ChatPanel.selected >= ChatPanel.contacts.size()) {
                    return;
                }
                MessageBox2 contact;
                if ((contact = (MessageBox2) ChatPanel.contacts.get(ChatPanel.selected)) != null) {
                    ChatPanel.contacts.removeAt(ChatPanel.selected);
                    // Selection moves to the previous neighbour; removing index 0 keeps 0, now the
                    // former index 1.
                    if (ChatPanel.selected > 0) {
                        --ChatPanel.selected;
                    }
                    // Last contact removed: current and soft buttons are cleared and sendButton
                    // becomes the right button.
                    if (ChatPanel.contacts.size() == 0) {
                        ChatPanel.current = null;
                        this.leftButton = null;
                        this.topButton = null;
                        this.rightButton = ChatPanel.sendButton;
                    } else {
                        this.loadSelected();
                    }
                }
                if (ChatPanel.contacts.size() == 1) {
                    // Back to one contact, so the label reverts from hintLabel.
                    this.leftButton.text = Strings.menuLabel;
                    break;
                }
                break;
            case 3: // cancel
                // Cancel closes the panel just as back does with a single contact.
                this.active = false;
                this.parent.close();
                this.parent = null;
                break;
            case 4: // open text input
                if (ChatPanel.current == null) {
                    break;
                }
                // Opening input needs a loaded conversation.
                ChatPanel.current.scrollBar.activate();
                this.pendingSend = true;
                break;
        }
    }

    /**
     * After this, initStatics must run again before any constructor or method that reads contacts.
     */
    public static void clearStatics() {
        selected = 0;
        contacts = null;
        shortNames = null;
        current = null;
        chatButton = null;
        sendButton = null;
        backButton = null;
        actionButton = null;
    }

    static {
        // Registers the class and seeds statics when the class loads.
        Static.regClass(56);
        ChatPanel.initStatics();
    }
}
