/*
 * Runs a modal chat dialog over the previous screen: a row of conversation tabs, the selected
 * conversation's message lines, and its text input. Conversations, the selected index and the
 * short tab names are static, so addConversation, selectByName and trimHistory act on them without
 * a window instance. selectCurrent is the one place that loads the selected conversation,
 * recomputes the visible tab range and rebuilds shortNames, and paint relies on that. The
 * constructor reads conversations.size(), so cinitclone (run by the static block) must follow any
 * clears() before a window is built. onEvent receives button ids 0–4: send, options or close,
 * close conversation, close chat and open editor.
 */
package game5;

import game5.code.main.MainCanvas;

public final class ChatWindow extends Screen implements EventHandler {
  public int listWidth, listHeight; // Width/height of the window.
  public int originX, originY; // Top-left origin.
  private int labelWidth; // Width (in px) available for the conversation name.
  private byte nameCharLimit = 5; // Controls the length of a truncated conversation name.

  /**
   * Holds ChatPanel entries in tab order; names are matched exactly by addConversation and
   * selectByName.
   */
  public static ObjectList conversations;
  /**
   * Can point past the list between calls; readers clamp or reset it before use.
   */
  private static int selectedIndex;

  private int visibleCount; // Number of tabs shown at once.
  private int firstVisible, endVisible; // Index range of visible conversations in list.

  public static ChatPanel selectedConversation; // Currently selected conversation.
  private static String[] shortNames; // Truncated names for each conversation tab.
  private int rowHeight = MainCanvas.tileSize; // Height of each tab row.
  private int visibleRows; // Rows visible in message list.
  private int tabStartOffset; // X offset of the first tab inside the window.
  private int selectedTabX; // X of the selected conversation's tab.
  private int firstRow, lastRow; // Range of message rows that are drawn.
  private Scroller messageScroll = new Scroller(); // Scrollbar for message area.
  private DragScroller dragScroll; // Drag-to-scroll handler.
  /**
   * Used for key scrolling; in touch mode its position is copied from dragScroll every update.
   */
  private ScrollState listScroll = new ScrollState();
  private boolean leftBlink, rightBlink; // Whether to flash left/right arrows for unread messages.
  public int topMargin = MainCanvas.tileUnit; // Padding of the tab row and the message text.
  private int titleWidth; // Width of the title text.
  public static Button chatButton;
  private static Button actionButton, emptyButton, closeButton;
  private boolean sendPending; // True after the text input was opened until a message is sent.

  /**
   * Cleared when the chat is closed through onEvent case 1 or 3.
   */
  public boolean active;

  public final void setPrevious(Screen previous) {
      this.previous = previous;
      super.setPrevious(previous);
   }

  public ChatWindow() {
    // Three quarters of the screen width, held to 160–240: a 176 px screen gives 132, raised to
    // 160, and a 360 px screen gives 270, cut to 240.
    listWidth = (MainCanvas.screenWidth / 4 * 3);
    if(listWidth < 160) {
       listWidth = 160;
    } else if(listWidth > 240) {
       listWidth = 240;
    }

    listHeight = MainCanvas.screenHeight - (Button.defaultHeight << 1) - 16;
    if(listHeight > 240) {
       listHeight = 240;
    }

    // Rows are maxItems px high, and the 5 extra rows let paint draw a margin past the clip.
    visibleRows = (listHeight - rowHeight - rowHeight - rowHeight) / MainCanvas.maxItems + 5;
    originX = MainCanvas.screenWidth / 2 - listWidth / 2;
    originY = MainCanvas.screenHeight / 2 - listHeight / 2;
    originY += 8;
    listScroll.setup(0, 0, 0, 0);
    labelWidth = rowHeight * 3;
    if(labelWidth > 70) {
       labelWidth = 70;
    }

    if(rowHeight < 20) {
       nameCharLimit = 4;
    }

    // For example, with listWidth 240 and rowHeight 20, labelWidth is 60, so (240 − 60 − 20) / 19
    // + 1 = 9 tabs.
    visibleCount = (listWidth - labelWidth - 20) / (rowHeight - 1) + 1;
    // Centres the selection without shifting back at the list end; selectCurrent later shifts the
    // range back.
    firstVisible = selectedIndex - visibleCount / 2;
    if(firstVisible < 0) {
       firstVisible = 0;
    }

    endVisible = firstVisible + visibleCount;
    if(endVisible > conversations.size()) {
       endVisible = conversations.size();
    }

    // With the numbers above, this gives (240 − 8·19 − 60) / 2 − 18 = −4.
    tabStartOffset = (listWidth - ((visibleCount - 1) * (rowHeight - 1))-labelWidth) / 2-18;
    chatButton = new Button("chat", this, 0);
    dragScroll = new DragScroller(originX, originY + rowHeight, listWidth, listHeight - (rowHeight * 3), 0, 0, 0);
    messageScroll.place(originX + listWidth - 6, originY + rowHeight + 10, listHeight - rowHeight - Panel.barHeight() - 25, Screen.colors[9]);
    emptyButton = new Button(Strings.close, this, 1);
    actionButton = new Button(Strings.close, this, 1);
    actionButton.setPosition(originX + listWidth / 2 + 15, originY + listHeight - 8);
    titleWidth = Font.main.stringWidth(Strings.chatTitle);
    closeButton = new Button(Strings.write, this, 4);
    closeButton.setPosition(originX + listWidth / 2 - Button.defaultWidth - 15, originY + listHeight - 8);
    // Done after the buttons are placed, so they sit on the unreduced height while the message
    // clip and scroll math use the smaller one.
    listHeight -= 16;
    updateSelection();
  }

  /**
   * Picks a conversation only when the list is non-empty; an out-of-range index falls back to 0.
   */
  public final void updateSelection() {
    if(conversations.size() != 0) {
       if(selectedConversation == null && conversations.size() > 0) {
          if(selectedIndex < 0 || selectedIndex >= conversations.size()) {
             selectedIndex = 0;
          }

          selectedConversation = (ChatPanel)conversations.get(selectedIndex);
          selectCurrent();
       }

       // Also runs straight after the first-time pick above, so selectCurrent is called twice in
       // that case.
       if(selectedConversation != null) {
          selectCurrent();
       }


       leftButton = emptyButton;
    }
 }

  @Override
  public final void paint(ScaledGraphics app) {

    // The previous screen is drawn first so this dialog appears on top of it.
    if(previous != null) {
       previous.paint(app);
    }

    MainCanvas.resetClip(app);

    // The frame reaches fps px above originY to leave room for the title.
    Screen.drawFrame(app, originX - 10, originY - MainCanvas.fps - 6, listWidth + 20, listHeight + MainCanvas.fps + 12);
    int tabX = originX + tabStartOffset;
    int tabY = originY + topMargin;

    if(conversations.size() > 0 && selectedConversation != null) {
       // Draw arrow if more conversations to the left (Unread messages).
       if(firstVisible > 0) {
          // The source row alternates between 16 and 0 every 3 ticks while a hidden conversation
          // on that side is unread, so the arrow blinks.
          app.drawRegion(Screen.images[13], 0, leftBlink && MainCanvas.tickCount % 6 < 3 ? 16 : 0, 13, 8, 6, tabX - 6, tabY + (topMargin << 1), 3);
       }

       app.setColor(Screen.colors[7]);

       // Previous conversations.
       for(int index = firstVisible; index < selectedIndex; ++index) {
          // Tabs left of the selection are drawn left to right at rowHeight + 5 px steps.
          boolean hasNew = ((ChatPanel)conversations.get(index)).hasNew;

          app.drawRegion(Screen.images[17], 0, 0, 32, 32, 2, tabX, tabY - 15, 0);
          // Unread tabs get the highlight overlay only on every tenth tick.
          if(hasNew && MainCanvas.tickCount % 10 == 0) {
             app.drawRegion(Screen.images[10], 0, 0, 32, 32, 2, tabX, tabY - 15, 0);
          }

          Font.main.drawString(app, shortNames[index], tabX + rowHeight / 2 + 2, tabY + rowHeight / 2 - 7, 2, true);

          tabX += rowHeight + 5;
       }

       // Kept for the tap test in update, which measures from this x.
       selectedTabX = tabX;
       int nextTabsX = tabX + (labelWidth - 1);

       // Following conversations.
       for(int index = endVisible - 1; index >= selectedIndex + 1; --index) {
          // Tabs right of the selection start after the wide label, at rowHeight + 4 px steps, and
          // are laid out from their index rather than a running x.
          ChatPanel chatPanel = (ChatPanel)conversations.get(index);
          int x = nextTabsX + (index - selectedIndex - 1) * (rowHeight + 4);
          boolean hasNew = chatPanel.hasNew;

          app.drawImage(Screen.images[17], x, tabY - 15, 0);
          if(hasNew && MainCanvas.tickCount % 10 == 0) {
              app.drawImage(Screen.images[10], x, tabY - 15, 0);
           }
          Font.main.drawString(app, shortNames[index], x + rowHeight / 2, tabY + rowHeight / 2 - 7, 2, true);
       }

       if(endVisible < conversations.size()) {
          app.drawRegion(Screen.images[13], 0, rightBlink && MainCanvas.tickCount % 6 < 3 ? 24 : 8, 13, 8, 6, nextTabsX + 7, tabY + (topMargin << 1), 3);
       }

       // Background of the selected conversation's label, built from 32px pieces.
       int labelY = originY - MainCanvas.fps - 6 + 13 + MainCanvas.fps - 20;
       // Pieces run from 0 to labelWidth / 32: with labelWidth 70 that is a left cap, a middle
       // piece at +32 and a mirrored right cap at +38. Below 32 px only the left cap is drawn.
       for(int part = 0; part <= labelWidth / 32; ++part) {
          if(part == 0) {
             app.drawImage(Screen.images[9], selectedTabX, labelY, 0);
          } else if(part == labelWidth / 32) {
             app.drawRegion(Screen.images[9], 0, 0, 32, 32, 2, selectedTabX + labelWidth - 32, labelY, 0);
          } else {
             app.drawImage(Screen.images[16], selectedTabX + (part << 5), labelY, 0);
          }
       }

       String label = null;
       // Names that don't fit are cut to (nameCharLimit - 1) * 2 characters plus "..": 8
       // characters normally, 6 when tiles are under 20 px. A name shorter than that cut but
       // still too wide is kept whole before the "..".
       if(Font.main.stringWidth(selectedConversation.name) < labelWidth - 4) {
          label = selectedConversation.name;
       } else {
          label = new StringBuffer(String.valueOf(selectedConversation.name.substring(0, Math.min(selectedConversation.name.length(), (nameCharLimit - 1) << 1)))).append("..").toString();
       }
       Font font = Font.main;
       font.drawString(app, label, selectedTabX + labelWidth / 2, tabY + rowHeight / 2 - 7, 2, true);
       int messagesY = tabY + rowHeight;
       // Leaves 17 px below the messages for the input box of type-0 conversations; touch mode
       // always leaves 3 px.
       int inputHeight = selectedConversation.type == 0 ? 17 : 0;

       if(MainCanvas.touchEnabled) {
          inputHeight = 3;
       }

       app.setClip(originX, messagesY, listWidth, listHeight - rowHeight - 7 - inputHeight);
       // Rows are placed at content y and shifted up by the scroll position, so the clip shows
       // only the scrolled window.
       app.translate(0, -listScroll.position);
       // Two rows before the first visible one are included. For example, with maxItems 12,
       // position 120 gives firstRow 8.
       firstRow = listScroll.position / MainCanvas.maxItems - 2;
       if(firstRow < 0) {
          firstRow = 0;
       }

       lastRow = firstRow + visibleRows;

       for(int row = firstRow; row <= lastRow; ++row) {
          if(row < selectedConversation.lines.size() && row >= 0) {
             TextLine line = (TextLine)selectedConversation.lines.get(row);

             // Line type 1 marks the user's own messages, which are anchored at the right margin;
             // others start at the left margin.
             if(line.type == 1) {
                Font.ownMessage.drawString(app, line.text, originX + listWidth - topMargin, messagesY + 2 + row * MainCanvas.maxItems, 1, true);
             } else {
                Font.message.drawString(app, line.text, originX + topMargin, messagesY + 2 + row * MainCanvas.maxItems, 0, true);
             }
          }
       }

       MainCanvas.resetClip(app);
       // The scrollbar appears only when the content is taller than the view.
       if(listScroll.max > 0) {
          messageScroll.paint(app);
       }

       if(selectedConversation.type == 0 && !MainCanvas.touchEnabled) {
          selectedConversation.scrollBox.paint(app);
       }
    }

    Random2.drawTitle(app, originX + listWidth / 2, originY - MainCanvas.fps + 9, Font.main, Strings.chatTitle);
    if(actionButton != null && MainCanvas.touchEnabled) {
       actionButton.paint(app);
    }

    closeButton.paint(app);
    // In touch mode the base class soft buttons are not drawn.
    if(!MainCanvas.touchEnabled) {
       super.paint(app);
    }

  }

  /**
   * The previous screen keeps updating underneath this dialog.
   */
  public final void update() {
    if(previous != null) {
       previous.update();
    }

    if(MainCanvas.touchEnabled) {
       dragScroll.handleInput();

       listScroll.position = dragScroll.position;
    }

    if(actionButton != null && MainCanvas.touchEnabled && isTouched(actionButton)) {
       // Clearing the release flag before pressing consumes the tap, so it is not seen again this
       // frame.
       MainCanvas.pointerUp[0] = false;
       actionButton.press();
    }

    if(closeButton != null && MainCanvas.touchEnabled && isTouched(closeButton)) {
       MainCanvas.pointerUp[0] = false;
       closeButton.press();
    }

    if(!MainCanvas.touchEnabled && MainCanvas.consumeKey(13) && actionButton != null) {
       actionButton.press();
    }

    // Recomputed each update from conversations outside the visible range that are unread.
    leftBlink = false;
    rightBlink = false;
    if(conversations.size() > 0 && selectedConversation != null) {
       for(int i = 0; i < conversations.size(); ++i) {

          // Arrows for more conversations that aren't in this first bar, if they have new messages.
          if((i < firstVisible || i >= endVisible) && ((ChatPanel)conversations.get(i)).hasNew) {
             if(i < firstVisible) {
                leftBlink = true;
             } else {
                rightBlink = true;
             }
          }
       }


       // This branch already requires a non-empty list, so this reset never runs here.
       if(conversations.size() == 0) {
          selectedIndex = 0;
       }

       if(listScroll.max > 0) {
          messageScroll.sync(listScroll.position, listScroll.max);
       }

       if(MainCanvas.touchEnabled) {
          dragScroll.scroll();
       } else {
          // The key-driven scroller is stepped twice per update.
          listScroll.step();
          listScroll.step();
       }

       if(selectedConversation.type == 0) {
          if(!MainCanvas.touchEnabled) {
             selectedConversation.scrollBox.update();
          }

          // In touch mode the input box only updates between opening the editor (case 4) and
          // sending (case 0).
          if(MainCanvas.touchEnabled && sendPending) {
             selectedConversation.scrollBox.update();
          }
       }
    } else if(selectedConversation == null && conversations.size() > 0) {
       // Recovers when conversations arrive while none is selected.
       selectedIndex = 0;
       selectedConversation = (ChatPanel)conversations.get(selectedIndex);
       selectCurrent();
    }

    if(conversations.size() > 0 && selectedConversation != null) {
       int previousIndex = selectedIndex;
       // Left stops at 0, but right past the last tab wraps to 0 through clampIndex: with 3
       // conversations, index 2 plus right gives 3, then 0.
       if(MainCanvas.keyHeld[4]) {
          if(selectedIndex != 0) {
             --selectedIndex;
          }

          MainCanvas.clearKey(4);
       } else if(MainCanvas.keyHeld[6]) {
          ++selectedIndex;
          MainCanvas.clearKey(6);
       }

       selectedIndex = clampIndex(selectedIndex, conversations.size() - 1, true);
       // Up and down move the scroll target one row, held to 0..max.
       if(MainCanvas.keyHeld[2]) {
          listScroll.target -= MainCanvas.maxItems;
          if(listScroll.target < 0) {
             listScroll.target = 0;
          }

          MainCanvas.clearKey(2);
       } else if(MainCanvas.keyHeld[8]) {
          listScroll.target += MainCanvas.maxItems;
          if(listScroll.target > listScroll.max) {
             listScroll.target = listScroll.max;
          }

          MainCanvas.clearKey(8);
       }

       // Only key moves made in this block reload the conversation; an index set elsewhere waits
       // until the next selectCurrent.
       if(previousIndex != selectedIndex) {
          selectCurrent();
       }
    }

    // Key 5 sends through the chat button, which calls onEvent(0).
    if(MainCanvas.consumeKey(5) && selectedConversation != null && selectedConversation.scrollBox.getText() != null) {
       chatButton.press();
    }

    // Tapping the tab row selects a conversation.
    if(conversations.size() > 0 && selectedConversation != null && MainCanvas.pointerDragging[0]) {
       int firstTabX = originX + tabStartOffset;
       // The right edge assumes all tabs are at rowHeight − 1 spacing plus the label.
       int lastTabX = firstTabX + (visibleCount - 1) * (rowHeight - 1) + labelWidth;
       int clampedIdx = selectedIndex;

          if(MainCanvas.isPointerIn(originX, originY, listWidth, rowHeight, 0)) {
             if(MainCanvas.pointerX[0] < selectedTabX && MainCanvas.pointerX[0] > firstTabX) {
                // Integer division truncates toward zero. With rowHeight 20, a tap 10 px left of
                // the label gives 0 − 1, one tab back, and 30 px left gives −1 − 1, two tabs back.
                clampedIdx = (clampedIdx + (MainCanvas.pointerX[0] - selectedTabX) / (rowHeight + 5)) - 1;
             } else if(MainCanvas.pointerX[0] > selectedTabX + labelWidth && MainCanvas.pointerX[0] < lastTabX) {
                // Measured from the label's right edge at rowHeight + 4 spacing: a tap 30 px past
                // it gives 1 + 1, two tabs forward.
                clampedIdx = (clampedIdx + (MainCanvas.pointerX[0] - selectedTabX - labelWidth) / (rowHeight + 4)) + 1;
             } else if(MainCanvas.pointerX[0] < firstTabX) {
                // Taps outside the tab span page by a full visible range.
                clampedIdx -= visibleCount;
             } else if(MainCanvas.pointerX[0] > lastTabX) {
                clampedIdx += visibleCount;
             }
          }
 
       // Taps clamp at the ends instead of wrapping.
       clampedIdx = clampIndex(clampedIdx, conversations.size() - 1, false);
        if(clampedIdx != selectedIndex) {
            selectedIndex = clampedIdx;
            selectCurrent();
            // Ends the drag so one tap changes the selection only once.
            MainCanvas.pointerDragging[0] = false;
         }
    }

         
    super.update();
 }

  public final boolean handleCommand(int key) {
    // The base handler runs at the end, only when the input box doesn't take the key.
    boolean handled;
    if(conversations.size() > 0 && selectedConversation != null && selectedConversation.type == 0) {
       handled = selectedConversation.scrollBox.keyPressed(key);
       if(handled) {
          return true;
       }
    }

    return super.handleCommand(key);
  }

  /**
   * Tabs show at most the first 4 characters; the array is indexed the same way as conversations.
   */
  private static void rebuildShortNames() {
      shortNames = new String[conversations.size()];
      for(int i = 0; i < shortNames.length; ++i) {
         ChatPanel chatPanel = (ChatPanel)conversations.get(i);
         if(chatPanel.name.length() <= 4) {
            shortNames[i] = chatPanel.name;
         } else {
            shortNames[i] = chatPanel.name.substring(0, 4);
         }
      }
  }

  public final void scrollBy(int lines) {
      if(MainCanvas.touchEnabled) {
         dragScroll.limit = selectedConversation.contentHeight;
         // Auto-scrolls only when the view is within a quarter height of the end, so reading older
         // lines isn't interrupted. For example, with listHeight 200, position 460 and limit 500:
         // 460 + 50 > 500, so the view follows.
         if(dragScroll.position + listHeight / 4 > dragScroll.limit && dragScroll.limit > 0) {
            dragScroll.target += MainCanvas.maxItems * lines;
         }
      } else {
         listScroll.max = selectedConversation.contentHeight;
         if(listScroll.position + listHeight / 4 > listScroll.max) {
            listScroll.target += MainCanvas.maxItems * lines;
         }
      }

  }

  /**
   * Must run after any change to selectedIndex or to the list, because paint reads shortNames and
   * the visible range it sets.
   */
  private void selectCurrent() {
      selectedConversation = (ChatPanel)conversations.get(selectedIndex);
      if(leftButton == null) {
         leftButton = emptyButton;
      }

      // Type-0 conversations have an editable input box, whose text is cleared on every switch;
      // other types get no middle or right soft button.
      if(selectedConversation.type == 0) {
         selectedConversation.scrollBox.setText("");
         if(!MainCanvas.touchEnabled) {
            selectedConversation.scrollBox.setFocused(true);
            middleButton = chatButton;
            rightButton = selectedConversation.scrollBox.getSoftButton();
         }
      } else {
         middleButton = null;
         rightButton = null;
      }

      int maxScroll;
      // Opening a conversation marks it read.
      if(selectedConversation.alertId > 0) {
         selectedConversation.alertId = -1;
         selectedConversation.hasNew = false;
      }

      if(selectedConversation.contentHeight > 0) {
         // The scroll maximum stops a quarter height short of the content end, and the target is
         // set to the end so the newest lines show.
         maxScroll = selectedConversation.contentHeight - listHeight / 4;
         if(maxScroll < 0) {
            maxScroll = 0;
         }

         if(MainCanvas.touchEnabled) {
            dragScroll.limit = selectedConversation.contentHeight;
            dragScroll.target = selectedConversation.contentHeight;
         } else {
            listScroll.setup(0, selectedConversation.contentHeight, 0, maxScroll);
            listScroll.target = selectedConversation.contentHeight;
         }
      } else if(!MainCanvas.touchEnabled) {
         listScroll.setup(0, 0, 0, 0);
      } else {
         dragScroll.limit = 0;
         dragScroll.target = 0;
      }

      // Centres the visible tabs on the selection, then shifts back at the end. For example, with
      // 9 visible tabs, 12 conversations and index 11: first 7, end 16 becomes 12, so first
      // becomes 3.
      firstVisible = selectedIndex - visibleCount / 2;
      if(firstVisible < 0) {
         firstVisible = 0;
      }

      endVisible = firstVisible + visibleCount;
      if(endVisible > conversations.size()) {
         endVisible = conversations.size();
         firstVisible = endVisible - visibleCount;
         if(firstVisible < 0) {
            firstVisible = 0;
         }
      }

      rebuildShortNames();
  }

  // Keeps index within 0..max; with wrap it jumps to the other end instead.
  private static int clampIndex(int index, int max, boolean wrap) {
      if(index < 0) {
         if(wrap) {
            index = max;
         } else {
            index = 0;
         }
      } else if(index > max) {
         if(wrap) {
            index = 0;
         } else {
            index = max;
         }
      }

      return index;
  }

  /**
   * An existing conversation with the same name only gets the message and, if asked, the
   * selection; no new tab is built.
   */
  public final void addConversation(String name, String prefix, String message, byte type, boolean select) {
      int index;
      ChatPanel chatPanel;
      for(index = 0; index < conversations.size(); ++index) {
         chatPanel = (ChatPanel)conversations.get(index);
         if(chatPanel.name.compareTo(name) == 0) {
            if(select) {
               selectedIndex = index;
            }

            if(message.length() > 0) {
               chatPanel.addMessage(new StringBuffer(String.valueOf(prefix)).append(message).toString(), name);
            }

            return;
         }
      }

      // New type-0 conversations start with a "chat with" line naming the partner.
      chatPanel = new ChatPanel(name, type);
      if(type == 0) {
         chatPanel.addMessage(new StringBuffer(String.valueOf(Strings.chatWith)).append(name).toString(), name);
      }

      if(message.length() > 0) {
         chatPanel.addMessage(new StringBuffer(String.valueOf(prefix)).append(message).toString(), name);
      }

      conversations.add(chatPanel);
      rebuildShortNames();
      // The range is computed from the old selectedIndex, before select moves it to the new tab
      // below; the window follows at the next selectCurrent.
      firstVisible = selectedIndex - visibleCount / 2;
      if(firstVisible < 0) {
         firstVisible = 0;
      }

      endVisible = firstVisible + visibleCount;
      if(endVisible > conversations.size()) {
         endVisible = conversations.size();
         firstVisible = endVisible - visibleCount;
         if(firstVisible < 0) {
            firstVisible = 0;
         }
      }

      // With more than one conversation the left button opens the options menu of case 1.
      if(conversations.size() > 1) {
         if(leftButton == null) {
            leftButton = emptyButton;
         }
         leftButton.label = Strings.options;
      }

      if(select) {
         selectedIndex = conversations.size() - 1;
      }

  }

  /**
   * Only the index changes; selectedConversation is unchanged until selectCurrent runs.
   */
  public static void selectByName(String name) {
      for(int i = 0; i < conversations.size(); ++i) {
         ChatPanel chatPanel = (ChatPanel)conversations.get(i);
         if(chatPanel.name.compareTo(name) == 0) {
            selectedIndex = i;
            return;
         }
      }

  }

  // Keeps at most 80 lines per conversation.
  public static void trimHistory() {
      for(int index = 0; index < conversations.size(); ++index) {
         ChatPanel chatPanel = (ChatPanel)conversations.get(index);
         int lineCount = chatPanel.lines.size();
         if(lineCount > 80) {
            // Removes from the front, so the newest lines stay: 95 lines lose the 15 oldest.
            for(int i = 0; i < lineCount-80; ++i) {
               chatPanel.lines.remove(0);
            }

            // Recalculated after trimming so contentHeight matches the remaining lines.
            chatPanel.recalculate();
         }
      }

  }

  /**
   * Nothing is drawn for events.
   */
  public final void drawEvent(ScaledGraphics g, int x, int y, int index, Object data) {}

  public final void onEvent(int id, Object data) {
      switch(id) {
      // Sends the input text: wraps it to the message width, adds the lines as own messages,
      // updates the view, then sends the conversation name and text as two UTF strings.
      case 0:
         ChatPanel chatPanel = selectedConversation;
         String text = "";
         if(chatPanel.scrollBox != null) {
            text = chatPanel.scrollBox.getText();
         }

         if(text.length() > 0) {
            String[] lines = Font.message.wrapText(text, MainCanvas.chatWindow.listWidth - (MainCanvas.chatWindow.topMargin << 1) - 8);
            TextLine[] textLines;
            if((textLines = ChatPanel.toLines(lines, (byte)1)) != null) {
               for(int i = 0; i < textLines.length; ++i) {
                  chatPanel.lines.add(textLines[i]);
               }
            }

            chatPanel.recalculate();
            // Scrolls only if the conversation is still the selected one.
            if(selectedConversation != null && selectedConversation == chatPanel) {
               MainCanvas.chatWindow.scrollBy(lines.length);
            }

            PacketSender sender = PacketSender.getInstance();
            Packet packet = PacketSender.createPacket((byte) -73);
            try {
               packet.output().writeUTF(chatPanel.name);
               packet.output().writeUTF(text);
               sender.connection.send(packet);
            } catch (Exception e) {
               e.printStackTrace();
            } finally {
               // The packet is recycled whether or not the send threw.
               packet.recycle();
            }
         }

         // The input is emptied even when nothing was sent.
         if(chatPanel.scrollBox != null) {
            chatPanel.scrollBox.setText("");
         }

         sendPending = false;
         break;
      // With several conversations this offers closing one (id 2) or the whole chat (id 3); with
      // one it closes the chat and resumes the previous screen.
      case 1: 
         if(conversations.size() > 1) {
            ObjectList buttons = new ObjectList();
            Button usernameBtn = new Button(Strings.closeConversation, this, 2);
            Button userBtn = new Button(Strings.closeChat, this, 3);
            buttons.add(usernameBtn);
            buttons.add(userBtn);
            MainCanvas.menu.show(buttons);
         } else {
            active = false;
            previous.resume();
            this.previous = null;
         }
         break;
      case 2:
         // Removes the selected conversation and steps the index back, so the neighbour to its
         // left becomes selected, except at index 0.
         if(selectedIndex >= 0 && selectedIndex < conversations.size()) {
            ChatPanel removed = (ChatPanel)conversations.get(selectedIndex);
            if(removed != null) {
               conversations.remove(selectedIndex);
               if(selectedIndex > 0) {
                  --selectedIndex;
               }

               // When the last conversation goes, only actionButton remains as a soft button.
               if(conversations.size() == 0) {
                  selectedConversation = null;
                  leftButton = null;
                  middleButton = null;
                  rightButton = actionButton;
               } else {
                  selectCurrent();
               }
            }

            // Back to a single conversation, the left button closes the chat again, as case 1 does
            // then.
            if(conversations.size() == 1) {
               leftButton.label = Strings.close;
            }
         }
         break;
      case 3:
         active = false;
         previous.resume();
         this.previous = null;
         break;
      // Opens the input editor; sendPending lets the touch-mode input box update until case 0
      // runs.
      case 4:
         if(selectedConversation != null) {
            selectedConversation.scrollBox.openEditor();
            sendPending = true;
         }
         break;
         
      }

  }

  /**
   * Leaves conversations null, so cinitclone must run before the next ChatWindow is built.
   */
  public static void clears() {
      selectedIndex = 0;
      conversations = null;
      shortNames = null;
      selectedConversation = null;
      chatButton = actionButton = emptyButton = closeButton = null;
   }

  static {
      // Registers the class and creates the conversation list when it loads.
      Static.regClass(56);
      cinitclone();
  }

   public static void cinitclone() {
      selectedIndex = 0;
      conversations = new ObjectList();
   }
}
