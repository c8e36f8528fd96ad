/*
 * Runs a modal chat screen painted over a parent screen. The conversation list (MessageBox
 * entries), the selected index and box, and the buttons are static and shared by every instance,
 * so cinitclone must have created the list before the constructor reads its size. The constructor
 * sizes the window from GameMain metrics, builds the buttons and the touch TextArea, then calls
 * refreshSelection. Each frame, update moves the selection by keys or taps and reloads it through
 * loadSelected, which resets the input panel, the scroll range, the visible tab window and
 * shortNames. paint then draws the tabs left of the selection, the selected title bar, the tabs to
 * its right and the clipped message lines. Button presses come back through onEvent as ids 0 to 4:
 * send, menu or close, remove, close, and clear input.
 */
package game10;

import game10.code.main.GameMain;

public final class ChatWindow extends Screen implements Listener
{
      /**
       * Width of the selected conversation's title bar: rowHeight * 3, capped at 70.
       */
      private int barWidth;
      private int visibleCount;
      /**
       * firstVisible and lastVisible bound the half-open range of conversation indices shown as
       * tabs.
       */
      private int firstVisible;
      private int lastVisible;
      private int innerPadding;
      /**
       * Lowered to 4 when rowHeight is under 20; it sets how long a truncated title may be.
       */
      private byte nameChars = 5;
      private static int selectedIndex;
      /**
       * Set by paint where the left tabs end and the title bar begins; the pointer hit test in
       * update reads it, so a tap before the first paint sees 0.
       */
      private int listEndX;
      public static ObjectList conversations;
      private static String[] shortNames;
      public static MessageBox selected;
      public static Button chatButton;
      private static Button sendButton;
      private static Button backButton;
      private static Button closeButton;
      private boolean scrollUpFlash;
      private boolean scrollDownFlash;
      /**
       * Draws the scrollbar; scroll holds the offset, velocity and maxOffset used when not in
       * touch mode, while textArea drives scrolling in touch mode.
       */
      private Scroller messageScroll = new Scroller();
      private TextArea textArea;
      private ScrollState scroll = new ScrollState();
      private int rowHeight;
      public int headerHeight;
      private int firstRow;
      private int lastRow;
      private int visibleRows;
      public boolean active;
      /**
       * Set by the clear button (event 4) and cleared after a send; in touch mode the input panel
       * updates only while it is set.
       */
      private boolean waiting;
      public int width;
      public int height;
      public int x;
      public int y;
      private int labelWidth;

      public final void setScreen(Screen parent)
      {
            this.parent = parent;
            super.setScreen(this.parent);
      }

      public ChatWindow()
      {
            this.rowHeight = GameMain.rowHeight;
            this.headerHeight = GameMain.headerHeight;
            // Three quarters of the screen width, clamped to 160..240; e.g. screen 176 gives 132,
            // then 160; screen 400 gives 300, then 240.
            this.width = GameMain.screenWidth / 4 * 3;
            if (this.width < 160)
                  this.width = 160;
            else if (this.width > 240)
                  this.width = 240;
            this.height = GameMain.screenHeight - (Button.buttonHeight << 1) - 16;
            if (this.height > 240) this.height = 240;
            // Rows of tileSize that fit in the text area, plus 5 so partly visible rows at both
            // edges are drawn; e.g. height 240, rowHeight 20, tileSize 16: 180 / 16 = 11, + 5 =
            // 16. It uses the height before the 16 is taken off below.
            this.visibleRows = (this.height - 3 * this.rowHeight) / GameMain.tileSize + 3 + 2;
            this.x = GameMain.screenWidth / 2 - this.width / 2;
            this.y = GameMain.screenHeight / 2 - this.height / 2;
            this.y += 8;
            this.scroll.setRange(0, 0, 0, 0);
            this.barWidth = this.rowHeight * 3;
            if (this.barWidth > 70) this.barWidth = 70;
            if (this.rowHeight < 20) nameChars = 4;
            // Number of tab slots across; e.g. width 240, barWidth 60, rowHeight 20: 160 / 19 = 8,
            // + 1 = 9.
            this.visibleCount = (this.width - this.barWidth - 20) / (this.rowHeight - 1) + 1;
            this.firstVisible = selectedIndex - this.visibleCount / 2;
            if (this.firstVisible < 0) this.firstVisible = 0;
            this.lastVisible = this.firstVisible + this.visibleCount;
            if (this.lastVisible > conversations.size())
                  this.lastVisible = conversations.size();
            // Centres the tab strip; e.g. (240 - 8 * 19 - 60) / 2 - 18 = -4.
            this.innerPadding = (this.width - (this.visibleCount - 1) * (this.rowHeight - 1) - this.barWidth) / 2 - 18;
            chatButton = new Button("chat", this, 0);
            this.textArea = new TextArea(this.x, this.y + this.rowHeight, this.width, this.height - 3 * this.rowHeight, 0, 0, 0);
            this.messageScroll.setItemRect(this.x + this.width - 6, this.y + this.rowHeight + 10, this.height - this.rowHeight - Metrics.statusHeight() - 25, Screen.colors[9]);
            // backButton and sendButton share a label and both report event 1 to onEvent.
            backButton = new Button(AnimTable.exitText, this, 1);
            sendButton = new Button(AnimTable.exitText, this, 1);
            sendButton.moveTo(this.x + this.width / 2 + 15, this.y + this.height - 8);
            this.labelWidth = Font.defaultFont.stringWidth(AnimTable.chatTitle);
            closeButton = new Button(AnimTable.clearText, this, 4);
            closeButton.moveTo(this.x + this.width / 2 - Button.buttonWidth - 15, this.y + this.height - 8);
            // Taken off after the bottom buttons are placed, so the painted area stops above the
            // button row.
            this.height -= 16;
            this.refreshSelection();
      }

      public final void refreshSelection()
      {
            if (conversations.size() != 0)
            {
                  // An out-of-range stored index falls back to 0 before the box is read.
                  if (selected == null && conversations.size() > 0)
                  {
                        if (selectedIndex < 0 || selectedIndex >= conversations.size())
                              selectedIndex = 0;
                        selected = (MessageBox)conversations.get(selectedIndex);
                        this.loadSelected();
                  }
                  if (selected != null)
                        this.loadSelected();
                  this.focusedButton = backButton;
            }
      }

      public final void paint(ScaledGraphics g)
      {
            // The parent is painted first so the chat window lies over it.
            if (this.parent != null)this.parent.paint(g);
            GameMain.drawOverlay(g);
	    Screen.drawPanel(g, this.x - 10, this.y - GameMain.topMargin - 6, this.width + 20, this.height + GameMain.topMargin + 12);
            int cellX = this.x + this.innerPadding;
            int cellY = this.y + this.headerHeight;
            if (conversations.size() > 0 && selected != null)
            {
                  // The up arrow shows only when tabs are hidden on the left; while flashing it
                  // switches to the source row at y 16 for 3 of every 6 frames.
                  if (this.firstVisible > 0)
                        g.drawRegion(Screen.images[13], 0, this.scrollUpFlash && GameMain.frameCounter % 6 < 3 ? 16 : 0, 13, 8, 6, cellX - 6, cellY + (this.headerHeight << 1), 3);
                  g.setColor(Screen.colors[7]);
                  int col;
                  int row;
                  boolean hidden;
                  MessageBox box;
                  // Tabs left of the selection advance by rowHeight + 5 each; a notified tab gets
                  // the overlay image every tenth frame.
                  for (col = this.firstVisible; col < selectedIndex; ++col)
                  {
                        box = (MessageBox)conversations.get(col);
                        hidden = box.notified;
                        row = cellY;
                        int alpha0 = cellX;
                        ScaledGraphics strike = g;
                        g.drawRegion(Screen.images[17], 0, 0, 32, 32, 2, alpha0, row - 15, 0);
                        if (hidden && GameMain.frameCounter % 10 == 0)
                              strike.drawRegion(Screen.images[10], 0, 0, 32, 32, 2, alpha0, row - 15, 0);
                        Font.defaultFont.drawText(g, shortNames[col], cellX + this.rowHeight / 2 + 2, this.y + this.headerHeight + this.rowHeight / 2 - 7, 2, true);
                        cellX += this.rowHeight + 5;
                  }
                  this.listEndX = cellX;
                  cellX += this.barWidth - 1;
                  // Each right-hand tab's x comes from its distance to the selection, in steps of
                  // rowHeight + 4, so drawing from the last index back does not change the layout.
                  for (col = this.lastVisible - 1; col >= selectedIndex + 1; --col)
                  {
                        box = (MessageBox)conversations.get(col);
                        row = cellX + (col - selectedIndex - 1) * (this.rowHeight + 4);
                        hidden = box.notified;
                        int alpha1 = cellY;
                        ScaledGraphics panel = g;
                        g.drawRegion(Screen.images[17], row, alpha1 - 15, 0);
                        if (hidden && GameMain.frameCounter % 10 == 0)
                              panel.drawRegion(Screen.images[10], row, alpha1 - 15, 0);
                        Font.defaultFont.drawText(g, shortNames[col], row + this.rowHeight / 2, this.y + this.headerHeight + this.rowHeight / 2 - 7, 2, true);
                  }
                  if (this.lastVisible < conversations.size())
                        g.drawRegion(Screen.images[13], 0, this.scrollDownFlash && GameMain.frameCounter % 6 < 3 ? 24 : 8, 13, 8, 6, cellX + 7, cellY + (this.headerHeight << 1), 3);
                  int leftX = this.listEndX;
                  // topMargin cancels out, leaving y - 13.
                  int topY = this.y - GameMain.topMargin - 6 + 13 + GameMain.topMargin - 20;
                  int width = this.barWidth;
                  ScaledGraphics graphics = g;
                  // The bar is built from 32-pixel pieces: a left cap at col 0, a mirrored right
                  // cap ending at leftX + width, and middle pieces between; e.g. width 70 gives
                  // the cap at 0, a middle piece at 32 and the right cap at 38.
                  for (col = 0; col <= width / 32; ++col)
                  {
                        if (col == 0) graphics.drawImage(Screen.images[9], leftX, topY, 0);
                        else if (col == width / 32) graphics.drawRegion(Screen.images[9], 0, 0, 32, 32, 2, leftX + width - 32, topY, 0);
                        else graphics.drawImage(Screen.images[16], leftX + (col << 5), topY, 0);
                  }
                  String name = null;
                  // Titles too wide for the bar are cut to at most (nameChars - 1) * 2 characters
                  // plus "..", e.g. 8 characters when nameChars is 5; subtraction binds before the
                  // shift.
                  if (Font.defaultFont.stringWidth(selected.text) < this.barWidth - 4)
                        name = selected.text;
                  else
                        name = String.valueOf(selected.text.substring(0, Math.min(selected.text.length(), this.nameChars - 1 << 1))) + "..";
                  Font.defaultFont.drawText(g, name, this.listEndX + this.barWidth / 2, this.y + this.headerHeight + this.rowHeight / 2 - 7, 2, true);
                  int contentY = this.y + this.headerHeight + this.rowHeight;
                  // The clip is shortened by 17 when the conversation has an input panel (mode 0),
                  // and by 3 in touch mode.
                  int scissorH = selected.mode == 0 ? 17 : 0;
	          if (GameMain.touchMode) scissorH = 3;
                  g.setClip(this.x, contentY, this.width, this.height - this.rowHeight - 7 - scissorH);
                  g.translate(0, -this.scroll.offset);
                  // Starts two rows above the first row under the offset; e.g. offset 100 with
                  // tileSize 16 gives 6 - 2 = 4.
                  this.firstRow = this.scroll.offset / GameMain.tileSize - 2;
                  if (this.firstRow < 0)
                        this.firstRow = 0;
                  this.lastRow = this.firstRow + this.visibleRows;
                  for (int sub = this.firstRow; sub <= this.lastRow; ++sub)
                        if (sub < selected.lines.size() && sub >= 0)
                        {
                              ChatLine line = (ChatLine)selected.lines.get(sub);
                              // Style 1, the style onEvent gives to sent text, is drawn
                              // right-aligned in the small font; every other style is drawn
                              // left-aligned in bold.
                              if (line.style == 1)
                                    Font.smallFont.drawText(g, line.text, this.x + this.width - this.headerHeight, contentY + 2 + sub * GameMain.tileSize, 1, true);
                              else
                                    Font.boldFont.drawText(g, line.text, this.x + this.headerHeight, contentY + 2 + sub * GameMain.tileSize, 0, true);
                        }
                  GameMain.drawOverlay(g);
                  if (this.scroll.maxOffset > 0) this.messageScroll.drawItem(g);
                  if (selected.mode == 0 && !GameMain.touchMode) selected.panel.draw(g);
            }
            MathUtil.drawTitle(g, this.x + this.width / 2, this.y - GameMain.topMargin + 9, Font.defaultFont, AnimTable.chatTitle);
            if (sendButton != null && GameMain.touchMode)this.sendButton.draw(g);
            this.closeButton.draw(g);
            // The superclass paints only outside touch mode.
            if (!GameMain.touchMode) super.paint(g);
      }

      public final void update()
      {
            // The parent is updated before this window handles input.
            if (this.parent != null)this.parent.update();
            if (GameMain.touchMode)
            {
                  this.textArea.update();
                  // In touch mode the text area owns the scroll position, and paint reads it
                  // through scroll.offset.
                  this.scroll.offset = this.textArea.scrollOffset;
            }
            // A touch that focuses the send or close button presses it and clears
            // pointerConsumed[0].
            if (sendButton != null && GameMain.touchMode && this.isFocused(sendButton))
            {
                  GameMain.pointerConsumed[0] = false;
                  sendButton.press();
            }
            if (closeButton != null && GameMain.touchMode && this.isFocused(closeButton))
            {
                  GameMain.pointerConsumed[0] = false;
                  closeButton.press();
            }
            if (!GameMain.touchMode && GameMain.isKeyPressed(13) && sendButton != null)
                  sendButton.press();
            // Recomputed every frame from the notified state of the hidden tabs.
            this.scrollUpFlash = false;
            this.scrollDownFlash = false;
            if (conversations.size() > 0 && selected != null)
            {
                  // Any notified conversation before firstVisible lights the up arrow; any at or
                  // after lastVisible lights the down arrow.
                  for (int idx = 0; idx < conversations.size(); ++idx)
                        if ((idx < this.firstVisible || idx >= this.lastVisible) && ((MessageBox)conversations.get(idx)).notified)
                        {
                              if (idx < this.firstVisible)
                                    this.scrollUpFlash = true;
                              else this.scrollDownFlash = true;
                        }
                  if (conversations.size() == 0)
                        selectedIndex = 0;
                  if (this.scroll.maxOffset > 0)
                        this.messageScroll.computeHighlight(this.scroll.offset, this.scroll.maxOffset);
                  if (GameMain.touchMode) this.textArea.scrollTick();
                  else
                  {
                        // Outside touch mode the scroll state advances two steps per frame.
                        this.scroll.step();
                        this.scroll.step();
                  }
                  if (selected.mode == 0)
                  {
                        if (!GameMain.touchMode)
                              selected.panel.update();
                        if (GameMain.touchMode && this.waiting)
                              selected.panel.update();
                  }
            }
            else if (selected == null && conversations.size() > 0)
            {
                  selectedIndex = 0;
                  selected = (MessageBox)conversations.get(selectedIndex);
                  this.loadSelected();
            }
            ChatWindow chatWindow = this;
            if (conversations.size() > 0 && selected != null)
            {
                  int oldIndex = selectedIndex;
                  // Keys 4 and 6 move the selection and the wrap clamp follows: right from the
                  // last index wraps to 0, but left from 0 stays at 0 because the decrement is
                  // skipped.
                  if (GameMain.keysDown[4])
                  {
                        if (selectedIndex != 0) --selectedIndex;
                        GameMain.consumeKey(4);
                  }
                  else if (GameMain.keysDown[6])
                  {
                        ++selectedIndex;
                        GameMain.consumeKey(6);
                  }
                  selectedIndex = clamp(selectedIndex, conversations.size() - 1, true);
                  if (GameMain.keysDown[2])
                  {
                        // Keys 2 and 8 move the velocity by one tileSize, kept between 0 and
                        // maxOffset.
                        chatWindow.scroll.velocity -= GameMain.tileSize;
                        if (chatWindow.scroll.velocity < 0) chatWindow.scroll.velocity = 0;
                        GameMain.consumeKey(2);
                  }
                  else if (GameMain.keysDown[8])
                  {
                        chatWindow.scroll.velocity += GameMain.tileSize;
                        if (chatWindow.scroll.velocity > chatWindow.scroll.maxOffset) chatWindow.scroll.velocity = chatWindow.scroll.maxOffset;
                        GameMain.consumeKey(8);
                  }
                  // Reloads only when the index changed.
                  if (oldIndex != selectedIndex) chatWindow.loadSelected();
            }
            // Key 5 presses chatButton, which sends the panel's text as event 0.
            if (GameMain.isKeyPressed(5) && selected != null && selected.panel.getText() != null)
                  chatButton.press();
            chatWindow = this;
            if (conversations.size() > 0 && selected != null && GameMain.pointerPressed[0])
            {
                  int drawX = chatWindow.x + chatWindow.innerPadding;
                  int drawY = chatWindow.y;
                  int listEnd = drawX + (chatWindow.visibleCount - 1) * (chatWindow.rowHeight - 1) + chatWindow.barWidth;
                  // For a tap left of the title bar, the negative distance is truncated toward
                  // zero; e.g. with a step of 25, a tap 10 px left of listEndX gives 0 - 1, so the
                  // previous tab, and 30 px left gives -2.
                  int newIndex = selectedIndex;
                  // Tapping the tab bar jumps to the tapped tab or pages left/right
                  if (GameMain.pointerInside(chatWindow.x, drawY, chatWindow.width, chatWindow.rowHeight, 0))
                        if (GameMain.pointerX[0] < chatWindow.listEndX && GameMain.pointerX[0] > drawX)
                              newIndex = selectedIndex + (GameMain.pointerX[0] - chatWindow.listEndX) / (chatWindow.rowHeight + 5) - 1;
                        else if (GameMain.pointerX[0] > chatWindow.listEndX + chatWindow.barWidth && GameMain.pointerX[0] < listEnd)
                              newIndex = selectedIndex + (GameMain.pointerX[0] - chatWindow.listEndX - chatWindow.barWidth) / (chatWindow.rowHeight + 4) + 1;
                        else if (GameMain.pointerX[0] < drawX)
                              newIndex = selectedIndex - chatWindow.visibleCount;
                        else if (GameMain.pointerX[0] > listEnd)
                              newIndex = selectedIndex + chatWindow.visibleCount;
                  // Paging past either end lands on 0 or the last index, since the clamp does not
                  // wrap here.
                  int clamped = clamp(newIndex, conversations.size() - 1, false);
                  if (clamped != selectedIndex)
                  {
                        selectedIndex = clamped;
                        chatWindow.loadSelected();
                        // The press is consumed only when the selection actually changed.
                        GameMain.pointerPressed[0] = false;
                  }
            }
            super.update();
      }

      public final boolean onKey(int keyCode)
      {
            // The input panel sees the key first; the superclass gets it when the panel does not
            // take the key.
            if (conversations.size() > 0 && selected != null && selected.mode == 0)
            {
                  // True means the panel used the key and the superclass never sees it.
                  boolean key2 = selected.panel.onKey(keyCode);
                  if (key2)   return true;
            }
            return super.onKey(keyCode);
      }

      private static void buildShortNames()
      {
            // Titles are cut to their first 4 characters, e.g. "Alexander" to "Alex"; entries are
            // indexed like conversations, so this must be rebuilt after the list changes.
            shortNames = new String[conversations.size()];
            for (int idx = 0; idx < shortNames.length; ++idx)
            {
                  MessageBox b = (MessageBox)conversations.get(idx);
                  if (b.text.length() <= 4)
                        shortNames[idx] = b.text;
                  else shortNames[idx] = b.text.substring(0, 4);
            }
      }

      // Wraps around at either end when wrap is set, otherwise clamps to [0, maxIndex]
      private static int clamp(int index, int maxIndex, boolean wrap)
      {
            if (index < 0)
            {
                  // e.g. clamp(-1, 4, true) is 4, clamp(5, 4, true) is 0, clamp(7, 4, false) is 4.
                  if (wrap)return maxIndex;
                  else index = 0;
            }
            else if (index > maxIndex)
            {
                  if (wrap)index = 0;
                  else index = maxIndex;
            }
            return index;
      }

      public final void scrollBy(int n)
      {
            // Grows the scroll by n rows only when the view is within a quarter of the window
            // height of the content end; selected must be non-null.
            if (GameMain.touchMode)
            {
                  this.textArea.maxScroll = selected.contentHeight;
                  if (this.textArea.scrollOffset + this.height / 4 > this.textArea.maxScroll && this.textArea.maxScroll > 0)
                        this.textArea.scrollPosition += GameMain.tileSize * n;
            }
            else
            {
                  this.scroll.maxOffset = selected.contentHeight;
                  if (this.scroll.offset + this.height / 4 > this.scroll.maxOffset)
                        this.scroll.velocity += GameMain.tileSize * n;
            }
      }

      private void loadSelected()
      {
            // selectedIndex must be in range before this is called.
            selected = (MessageBox)conversations.get(selectedIndex);
            if (this.focusedButton == null)
                  this.focusedButton = backButton;
            // Mode 0 conversations have an input panel: it is emptied and, outside touch mode,
            // activated, with the soft buttons set to chatButton and the panel's focus button;
            // other modes get no soft buttons.
            if (selected.mode == 0)
            {
                  selected.panel.setText("");
                  if (!GameMain.touchMode)
                  {
                        selected.panel.setActive(true);
                        this.leftButton = chatButton;
                        this.rightButton = selected.panel.getFocusButton();
                  }
            }
            else
            {
                  byte chatMode = selected.mode;
                  this.leftButton = null;
                  this.rightButton = null;
            }
            // Opening a conversation resets a positive shakeType to -1 and clears notified, which
            // stops its tab flashing.
            if (selected.shakeType > 0)
            {
                  selected.shakeType = -1;
                  selected.notified = false;
            }
            if (selected.contentHeight > 0)
            {
                  // e.g. contentHeight 300 with height 208 gives 300 - 52 = 248; the velocity is
                  // set to the full content height.
                  int maxScroll = selected.contentHeight - this.height / 4;
                  if (maxScroll < 0) maxScroll = 0;
                  if (GameMain.touchMode)
                  {
                        this.textArea.maxScroll = selected.contentHeight;
                        this.textArea.scrollPosition = selected.contentHeight;
                  }
                  else
                  {
                        this.scroll.setRange(0, selected.contentHeight, 0, maxScroll);
                        this.scroll.velocity = selected.contentHeight;
                  }
            }
            else if (!GameMain.touchMode)this.scroll.setRange(0, 0, 0, 0);
            else
            {
                  this.textArea.maxScroll = 0;
                  this.textArea.scrollPosition = 0;
            }
            // The window is centred on the selection and shifted left when it would run past the
            // end; e.g. 10 conversations, 9 slots, selection 8: 4..13 becomes 1..10.
            this.firstVisible = selectedIndex - this.visibleCount / 2;
            if (this.firstVisible < 0)this.firstVisible = 0;
            this.lastVisible = this.firstVisible + this.visibleCount;
            if (this.lastVisible > conversations.size())
            {
                  this.lastVisible = conversations.size();
                  this.firstVisible = this.lastVisible - this.visibleCount;
                  if (this.firstVisible < 0) this.firstVisible = 0;
            }
            buildShortNames();
      }

      public final void addConversation(String title, String prefix, String text, byte mode, boolean switchToIt)
      {
            int found;
            // Titles must match exactly; an existing conversation only gets its index set here,
            // without loadSelected, and gets prefix + text when text is non-empty.
            for (found = 0; found < conversations.size(); ++found)
            {
                  MessageBox box = (MessageBox)conversations.get(found);
                  if (box.text.compareTo(title) == 0)
                  {
                        if (switchToIt) selectedIndex = found;
                        if (text.length() > 0) box.addMessage(String.valueOf(prefix) + text, title);
                        return;
                  }
            }
            MessageBox newBox = new MessageBox(title, mode);
            // A new mode 0 conversation opens with a chatWithText line naming the title.
            if (mode == 0)
                  newBox.addMessage(String.valueOf(AnimTable.chatWithText) + title, title);
            if (text.length() > 0) newBox.addMessage(String.valueOf(prefix) + text, title);
            conversations.add(newBox);
            buildShortNames();
            // Same tab window calculation as loadSelected, so the new tab is counted.
            this.firstVisible = selectedIndex - this.visibleCount / 2;
            if (this.firstVisible < 0)this.firstVisible = 0;
            this.lastVisible = this.firstVisible + this.visibleCount;
            if (this.lastVisible > conversations.size())
            {
                  this.lastVisible = conversations.size();
                  this.firstVisible = this.lastVisible - this.visibleCount;
                  if (this.firstVisible < 0)this.firstVisible = 0;
            }
            // With more than one conversation, the focused button is relabelled menuText; event 1
            // then opens the remove and close menu.
            if (conversations.size() > 1)
            {
                  if (this.focusedButton == null)
                        this.focusedButton = backButton;
                  this.focusedButton.label = AnimTable.menuText;
            }
            // Selection points at the new conversation and it is loaded right away.
            if (switchToIt)
            {
                  selectedIndex = conversations.size() - 1;
                  this.loadSelected();
            }
      }

      /**
       * Only the index is set; nothing is loaded, and an unknown name leaves the index unchanged.
       */
      public static void selectByName(String name)
      {
            for (int idx = 0; idx < conversations.size(); ++idx)
            {
                  MessageBox b = (MessageBox)conversations.get(idx);
                  if (b.text.compareTo(name) == 0)
                  {
                        selectedIndex = idx;
                        break;
                  }
            }
      }

      // Drops lines from conversations holding more than 80 of them
      public static void trimHistory()
      {
            for (int idx = 0; idx < conversations.size(); ++idx)
            {
                  MessageBox box = (MessageBox)conversations.get(idx);
                  int count = box.lines.size();
                  if (count > 80)
                  {
                        // Removes the oldest count - 80 lines, so the list ends with 80
                        // lines.
                        for (int removed = 0; removed < count - 80; ++removed)
                              box.lines.remove(0);
                        // Height is recomputed after the removal so scrolling matches the shorter
                        // list.
                        box.updateHeight();
                  }
            }
      }

      public final void onPaint(ScaledGraphics g, int left, int top, int index, Object data)
      {
      }

      /**
       * Event ids come from the buttons: chatButton 0, back and send 1, remove 2, close menu item
       * 3, closeButton 4.
       */
      public final void onEvent(int event, Object source)
      {
            switch (event)
            {
            case 0:
            {
                  MessageBox selBox = selected;
                  String text = "";
                  if (selBox.panel != null)
                        text = selBox.panel.getText();
                  if (text.length() > 0)
                  {
                        // Wrapped to GameMain.scroller's width minus twice its header height and 8
                        // pixels.
                        String[] lines = Font.boldFont.wrap(text, GameMain.scroller.width - (GameMain.scroller.headerHeight << 1) - 8);
                        ChatLine[] newLines = MessageBox.createLines(lines, (byte)1);
                        if (newLines != null)
                              for (int idx = 0; idx < newLines.length; ++idx)
                                    selBox.lines.add(newLines[idx]);
                        selBox.updateHeight();
                        // Scrolls by the wrapped line count, only while the box is still the
                        // selected one.
                        if (selected != null && selected == selBox)
                              GameMain.scroller.scrollBy(lines.length);
                        PacketSender sender1 = PacketSender.getInstance();
                        String to = selBox.text;
                        String msg = text;
                        PacketSender sender2 = sender1;
                        // Packet holds the conversation title and the message as two UTF strings;
                        // a failure while sending is printed, the lines stay shown and the packet
                        // is closed either way.
                        ByteStream bs = PacketSender.newPacket((byte) - 73);
                        try
                        {
                              bs.getOutput().writeUTF(to);
                              bs.getOutput().writeUTF(msg);
                              sender2.connection.send(bs);
                        }
                        catch (Exception e)
                        {
                              e.printStackTrace();
                        }
                        finally
                        {
                              bs.close();
                        }
                  }
                  // The input is emptied whether or not anything was sent.
                  if (selBox.panel != null)
                        selBox.panel.setText("");
                  this.waiting = false;
                  break;
            }
            case 1:
                  // With several conversations a remove and close menu is shown; with one, the
                  // parent screen is closed and detached.
                  if (conversations.size() > 1)
                  {
                        ObjectList options = new ObjectList();
                        Button removeBtn = new Button(AnimTable.removeText, this, 2);
                        Button closeBtn = new Button(AnimTable.closeText, this, 3);
                        options.add(removeBtn);
                        options.add(closeBtn);
                        GameMain.menuStack.showList(options);
                  }
                  else
                  {
                        this.active = false;
                        this.parent.close();
                        this.parent = null;
                  }
                  break;
            case 2:
                  // After a removal the index steps back one unless it is 0; an empty list clears
                  // the selection and the soft buttons, leaving sendButton on the right.
                  if (selectedIndex < 0 || selectedIndex >= conversations.size())
                        return;
                  MessageBox box = (MessageBox)conversations.get(selectedIndex);
                  if (box != null)
                  {
                        conversations.remove(selectedIndex);
                        if (selectedIndex > 0) --selectedIndex;
                        if (conversations.size() == 0)
                        {
                              selected = null;
                              this.focusedButton = null;
                              this.leftButton = null;
                              this.rightButton = sendButton;
                        }
                        else this.loadSelected();
                  }
                  // With one conversation left, the focused button goes back to the exit label.
                  if (conversations.size() == 1)
                        this.focusedButton.label = AnimTable.exitText;
                  break;
            case 3:
                  this.active = false;
                  this.parent.close();
                  this.parent = null;
                  break;
            case 4:
                  // Clears the input panel and sets waiting, which lets the panel update in touch
                  // mode.
                  if (selected != null)
                  {
                        selected.panel.clear();
                        this.waiting = true;
                  }
            }
      }

      /**
       * Resets every static; cinitclone must run again before a new window is built.
       */
      public static void clears()
      {
            selectedIndex = 0;
            conversations = null;
            shortNames = null;
            selected = null;
            chatButton = null;
            sendButton = null;
            backButton = null;
            closeButton = null;
      }

      public static void cinitclone()
      {
            selectedIndex = 0;
            conversations = new ObjectList();
      }

      static
      {
          Static.regClass(56);
          cinitclone();
      }
}
