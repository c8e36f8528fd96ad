/*
 * A chat window drawn over its parent screen, showing a row of conversation tabs and the message
 * lines of the selected conversation. The conversation list, the selected index, the selected
 * conversation and the buttons are static, so every instance shares them. addMessage, select and
 * trimMessages change that state, and selectConversation has to run after the index changes so the
 * tab range, short names, soft commands and scroll bounds follow it. Each frame, update reads
 * pointer and key input and paint draws tabs left and right of a title box, then the clipped and
 * scrolled message lines. Pointer devices scroll through MessageBox and key devices through
 * ScrollState; onAction handles button ids 0 to 4.
 */
package game3;

import game.code.main.MainCanvas;

final public class ChatScreen extends Screen implements Callback
{
   private int titleBoxWidth;
   private int visibleTabs;
   private int firstTab;
   private int endTab;
   private int tabsOffsetX;
   /**
    * How much of a title too wide for its box is kept; the constructor lowers it for small rows.
    */
   private byte nameLength = 5;

   /**
    * Index into conversations shared by all instances; tabs before it are drawn left of the title
    * box and tabs after it to the right.
    */
   private static int selectedIndex;


   /**
    * X where the left tabs end and the title box starts. paint sets it and the pointer hit test in
    * update reads it, so tap results depend on the last paint.
    */
   private int listEndX;
   public static ObjectList conversations;
   /**
    * Parallel to conversations and indexed by conversation index in paint, so buildShortNames
    * rebuilds it whenever the list grows or the selection changes.
    */
   private static String[] shortNames;
   public static TextPanel selectedConversation;

   public static Button chatButton;
   private static Button actionButton;
   private static Button defaultButton;
   private static Button cancelButton;

   /**
    * Recomputed every update: true when an unread conversation lies before firstTab (moreAbove) or
    * at or after endTab (moreBelow), which makes the matching arrow blink.
    */
   private boolean moreAbove;
   private boolean moreBelow;
   private ScrollController messageScrollBar;
   private MessageBox messageBox;

   /**
    * Scroll position, target and limit for key devices; pointer devices copy messageBox.offset
    * into position instead.
    */
   private ScrollState scrollState;
   private int rowHeight;

   /**
    * Horizontal margin for message lines and vertical offset of the tab row; onAction also uses it
    * to find the wrap width of sent text.
    */
   public int rowOffset;

   /**
    * First and last message row painted, derived from the scroll position each paint.
    */
   private int firstRow;
   private int lastRow;
   private int rowsVisible;

   /**
    * Cleared when the window is closed by action 1 or 3.
    */
   public boolean open;
   /**
    * Set by action 4 and cleared after a send; on pointer devices the input field is updated only
    * while it is true.
    */
   private boolean waitingReply;
   public int width;
   public int height;
   public int x;
   public int y;

   private int titleWidth;

   static
   {
      Static.regClass(56);
      // Sets the initial static state when the class loads.
      cinitclone();
   }

   /**
    * clears() sets the list to null and the constructor reads its size, so this needs to run again
    * before another window is built.
    */
   public static void cinitclone()
   {
      selectedIndex = 0;
      conversations = new ObjectList();
   }

   public final void setParentScreen(Screen screen)
   {
      // Keeps the parent here as well as in the base class; paint and update forward to it first.
      parent = screen;
      super.setParentScreen(screen);
   }

   public ChatScreen()
   {
      messageScrollBar = new ScrollController();
      scrollState = new ScrollState();
      rowHeight = MainCanvas.cellSize;
      rowOffset = MainCanvas.iconSize;
      // Three quarters of the screen width, kept within 160..240; for example a 176 pixel screen
      // gives 132, raised to 160.
      width = MainCanvas.screenWidth / 4 * 3;
      if (this.width < 160)
      {
         this.width = 160;
      } else if (this.width > 240)
      {
         this.width = 240;
      }

      // Screen height minus two button heights and 16, capped at 240.
      height = MainCanvas.screenHeight - (Button.buttonHeight << 1) - 16;
      if (height > 240)
      {
         height = 240;
      }

      // Rows of maxItems pixels in the message area (height minus three rows), plus 5 to cover
      // partial rows and the two rows paint starts early.
      rowsVisible = (height - 3 * rowHeight) / MainCanvas.maxItems + 5;

      x = MainCanvas.screenWidth / 2 - this.width / 2;
      y = MainCanvas.screenHeight / 2 - height / 2;

      // Centred, then moved 8 pixels down.
      y += 8;
      scrollState.set(0, 0, 0, 0);

      // Three rows wide, capped at 70: rowHeight 20 gives 60, rowHeight 24 gives 72 and is cut to
      // 70.
      titleBoxWidth = rowHeight * 3;
      if (titleBoxWidth > 70)
      {
         titleBoxWidth = 70;
      }

      if (rowHeight < 20)
      {
         nameLength = 4;
      }

      // Tabs that fit beside the title box; with width 160, box 60 and rowHeight 20 this is (160 -
      // 60 - 20) / 19 + 1 = 5.
      visibleTabs = (this.width - titleBoxWidth - 20) / (rowHeight - 1) + 1;
      // Centres the visible tab range on the selection, clamped at the first tab.
      firstTab = selectedIndex - visibleTabs / 2;
      if (firstTab < 0)
      {
         firstTab = 0;
      }

      endTab = firstTab + visibleTabs;
      if (endTab > conversations.size())
      {
         endTab = conversations.size();
      }

      // Left offset of the tab row; with the numbers above it is (160 - 4 * 19 - 60) / 2 - 18 =
      // -6.
      tabsOffsetX = (this.width - (visibleTabs - 1) * (rowHeight - 1) - titleBoxWidth) / 2 - 18;

      // Action 0 sends the typed text.
      chatButton = new Button("chat", this, 0);

      messageBox = new MessageBox(x, y + rowHeight, this.width, height - 3 * rowHeight, 0, 0, 0);

      messageScrollBar.setBounds(x + width - 6, y + rowHeight + 10, height - rowHeight - Panel.footerHeight() - 25, Screen.colors[9]);

      // Both buttons trigger action 1, which closes the window or opens the close menu.
      defaultButton = new Button(Strings.closeLabel, this, 1);
      actionButton = new Button(Strings.closeLabel, this, 1);
      actionButton.setPosition(x + this.width / 2 + 15, y + height - 8);

      titleWidth = Font.standard.stringWidth(Strings.chatTitle);

      // Action 4 activates the input field of the selected conversation.
      cancelButton = new Button(Strings.writeLabel, this, 4);

      cancelButton.setPosition(x + this.width / 2 - Button.buttonWidth - 15, y + height - 8);
      // The buttons and message box above use the full height; clipping and the auto scroll
      // threshold later use this smaller value.
      height -= 16;

      refresh();
   }

   public final void refresh()
   {
      // With no conversations nothing is selected and firstCommand keeps its value.
      if (conversations.size() == 0)
      {
         return;
      }

      if (selectedConversation == null && conversations.size() > 0)
      {
         // An index left out of range by removals falls back to the first conversation.
         if (selectedIndex < 0 || selectedIndex >= conversations.size())
         {
            selectedIndex = 0;
         }

         selectedConversation = (TextPanel)conversations.get(selectedIndex);
         selectConversation();
      }

      if (selectedConversation != null)
      {
         selectConversation();
      }

      firstCommand = defaultButton;
   }

   public final void paint(ScaledGraphics graphics)
   {
      // The parent is painted first so this window overlays it.
      if (parent != null)
      {
         parent.paint(graphics);
      }

      MainCanvas.resetClip(graphics);
      Screen.drawFrame(graphics, x - 10, this.y - MainCanvas.classId - 6, this.width + 20, height + MainCanvas.classId + 12);
 int tabX = x + tabsOffsetX;
 int tabY = this.y + this.rowOffset;

      if (conversations.size() > 0 && ChatScreen.selectedConversation != null)
      {
         if (this.firstTab > 0)
         {
            // Shown only when tabs are hidden on the left; with moreAbove set it switches image
            // rows for 3 of every 6 frames.
            graphics.drawRegion(Screen.images[13], 0, moreAbove && MainCanvas.frameCounter % 6 < 3 ? 16 : 0, 13, 8, 6, tabX - 6, tabY + (this.rowOffset << 1), 3);
         }

         graphics.setColor(Screen.colors[7]);

         // Tabs before the selection, left to right, each rowHeight + 5 pixels apart.
         for (int tab = this.firstTab; tab < selectedIndex; tab++)
         {
   boolean unread = ((TextPanel)conversations.get(tab)).dirty;

            graphics.drawRegion(Screen.images[17], 0, 0, 32, 32, 2, tabX, tabY - 15, 0);
            // An unread tab gets the highlight image on 1 frame in 10.
            if (unread && MainCanvas.frameCounter % 10 == 0)
            {
               graphics.drawRegion(Screen.images[10], 0, 0, 32, 32, 2, tabX, tabY - 15, 0);
            }
            Font.standard.drawString(graphics, shortNames[tab], tabX + rowHeight / 2 + 2, tabY + rowHeight / 2 - 7, 2, true);
            tabX += rowHeight + 5;
         }

         listEndX = tabX;

 int rightTabsX = tabX + (this.titleBoxWidth - 1);

         // Tabs after the selection, placed from rightTabsX at rowHeight + 4 steps: with selection
         // 2, tab 4 sits one step right of tab 3.
         for (int index = endTab - 1; index >= selectedIndex + 1; index--)
         {
 TextPanel conversation = (TextPanel)conversations.get(index);

 int tabPosX = rightTabsX + (index - selectedIndex - 1) * (rowHeight + 4);
   boolean unread = conversation.dirty;

            graphics.drawImage(Screen.images[17], tabPosX, tabY - 15, 0);
            if (unread && MainCanvas.frameCounter % 10 == 0)
            {
               graphics.drawImage(Screen.images[10], tabPosX, tabY - 15, 0);
            }
            Font.standard.drawString(graphics, shortNames[index], tabPosX + rowHeight / 2, tabY + rowHeight / 2 - 7, 2, true);
         }

         // Shown only when tabs are hidden on the right, blinking like the left arrow when
         // moreBelow is set.
         if (endTab < conversations.size())
         {
            graphics.drawRegion(Screen.images[13], 0, moreBelow && MainCanvas.frameCounter % 6 < 3 ? 24 : 8, 13, 8, 6, rightTabsX + 7, tabY + (this.rowOffset << 1), 3);
         }

         // Border above the selected conversation's name, built from 32 pixel wide pieces
 int borderY = this.y - MainCanvas.classId - 6 + 13 + MainCanvas.classId - 20;
         // Piece 0 is the left cap, the last piece is the same image drawn with transform 2 at the
         // box's right edge, and pieces between are fill; a 60 pixel box has pieces 0 and 1 only,
         // a 70 pixel box adds fill at +32.
         for (int part = 0; part <= this.titleBoxWidth / 32; part++)
         {
            if (part == 0)
            {
               graphics.drawImage(Screen.images[9], listEndX, borderY, 0);
            }
            else if (part == this.titleBoxWidth / 32)
            {
               graphics.drawRegion(Screen.images[9], 0, 0, 32, 32, 2, listEndX + this.titleBoxWidth - 32, borderY, 0);
            }
            else
            {
               graphics.drawImage(Screen.images[16], listEndX + (part << 5), borderY, 0);
            }
         }

         Font font = Font.standard;
         String title;
         // The full name is used only if it is narrower than the box minus 4 pixels.
         if (Font.standard.stringWidth(ChatScreen.selectedConversation.text) < this.titleBoxWidth - 4)
         {
            title = ChatScreen.selectedConversation.text;
         }
         else
         {
            // Names too wide for the box are cut to (nameLength - 1) * 2 characters plus "..".
            // This is 8 characters normally and 6 when rowHeight is below 20. Shorter names are
            // kept whole before the "..".
            title = ChatScreen.selectedConversation.text.substring(0, Math.min(nameLength - 1 << 1, ChatScreen.selectedConversation.text.length())) + "..";
         }

         font.drawString(graphics, title, listEndX + this.titleBoxWidth / 2, tabY + rowHeight / 2 - 7, 2, true);
 int textTop = tabY + rowHeight;
         // Leaves room for the input field in mode 0; pointer devices keep only 3 pixels.
         int bottomMargin = ChatScreen.selectedConversation.mode == 0 ? 17 : 0;
         if (MainCanvas.hasPointer)
         {
            bottomMargin = 3;
         }

 // Clips to the message area, then shifts by the scroll position so rows are drawn at their
 // content y.
 graphics.setClip(x, textTop, this.width, height - rowHeight - 7 - bottomMargin);
       	graphics.translate( 0 , -scrollState.position);
    // Starts two rows above the first visible row; position 100 with maxItems 12 gives 8 - 2 = 6,
    // clamped at 0.
    firstRow = scrollState.position / MainCanvas.maxItems -  2;

         if (this.firstRow < 0)
         {
            this.firstRow = 0;
         }

       lastRow = this.firstRow + rowsVisible;

         for (int row = this.firstRow; row <= this.lastRow; row++)
         {
            // rowsVisible can run past the end of the conversation, so rows are bounds checked.
            if (row < ChatScreen.selectedConversation.items.size() && row >= 0)
            {
               TextLine line = (TextLine)ChatScreen.selectedConversation.items.get(row);
               if (line.side == 1)
               {
                  // Own lines (side 1) are right-anchored at the frame's right margin; all other
                  // lines are left-anchored.
                  Font.chatOwn.drawString(graphics, line.text, x + this.width - this.rowOffset, textTop + 2 + row * MainCanvas.maxItems, 1, true);
               }
               else
               {
                  Font.chat.drawString(graphics, line.text, x + this.rowOffset, textTop + 2 + row * MainCanvas.maxItems, 0, true);
               }
            }
         }

         MainCanvas.resetClip(graphics);

         // The bar appears only when the content is taller than the view.
         if (scrollState.limit > 0)
         {
            messageScrollBar.paint(graphics);
         }

         if (ChatScreen.selectedConversation.mode == 0 && !MainCanvas.hasPointer)
         {
            ChatScreen.selectedConversation.scrollBar.paint(graphics);
         }
      }

      // The title is drawn last so it sits over the frame and tabs.
      Scene.drawTitle(graphics, x + this.width / 2, this.y - MainCanvas.classId + 9, Font.standard, Strings.chatTitle);

      if (actionButton != null && MainCanvas.hasPointer)
      {
         actionButton.paint(graphics);
      }

      cancelButton.paint(graphics);

      // Key devices show the soft commands drawn by the base class instead of on-screen buttons.
      if (!MainCanvas.hasPointer)
      {
         super.paint(graphics);
      }

   }

   public final void update()
   {
      if (parent != null)
      {
         parent.update();
      }

      if (MainCanvas.hasPointer)
      {
         // On pointer devices the message box handles dragging and its offset becomes the scroll
         // position.
         messageBox.handleInput();
         scrollState.position = messageBox.offset;
      }

      if (actionButton != null && MainCanvas.hasPointer && isPressed(actionButton))
      {
         // The click is consumed so later checks in this frame do not react to it again.
         MainCanvas.pointerClicked[0] = false;
         actionButton.press();
      }

      if (cancelButton != null && MainCanvas.hasPointer && isPressed(cancelButton))
      {
         MainCanvas.pointerClicked[0] = false;
         cancelButton.press();
      }

      // Key 13 triggers the same close action as the on-screen button.
      if (!MainCanvas.hasPointer && MainCanvas.isKeyPressed(13) && actionButton != null)
      {
         actionButton.press();
      }

      moreAbove = false;
      moreBelow = false;

      // With conversations but none selected, the first one is selected.
      if (conversations.size() <= 0 || selectedConversation == null)
      {
         if (selectedConversation == null && conversations.size() > 0)
         {
            selectedIndex = 0;
            selectedConversation = (TextPanel)conversations.get(selectedIndex);
            selectConversation();
         }
      }
      else
      {
         // Checks every conversation outside firstTab..endTab for unread text to drive the arrow
         // blink.
         for (int i = 0; i < conversations.size(); i++)
         {
 TextPanel conversation;
            if ((i < firstTab || i >= endTab) && (conversation = (TextPanel)conversations.get(i)).dirty)
            {
               if (i < firstTab)
               {
                  moreAbove = true;
               }
               else
               {
                  moreBelow = true;
               }
            }
         }

         if (conversations.size() == 0)
         {
            selectedIndex = 0;
         }

         if (scrollState.limit > 0)
         {
            messageScrollBar.update(scrollState.position, scrollState.limit);
         }

         if (MainCanvas.hasPointer)
         {
            messageBox.update();
         }
         else
         {
            scrollState.step();
            scrollState.step();
         }

         if (selectedConversation.mode == 0)
         {
            if (!MainCanvas.hasPointer)
            {
               selectedConversation.scrollBar.update();
            }

            // On pointer devices the input field updates only after action 4 set waitingReply.
            if (MainCanvas.hasPointer && waitingReply)
            {
               selectedConversation.scrollBar.update();
            }
         }
      }

      // Selection of recipient

      if (conversations.size() > 0 && selectedConversation != null)
      {
   // Kept to detect whether a key changed the selection.
   int previousIndex = selectedIndex;
         // Left (key 4) stops at 0, while right (key 6) wraps past the end: with 3 conversations,
         // index 2 plus one becomes 3 and wrapIndex turns it into 0.
         if (MainCanvas.keyDown[4])
         {
            if (selectedIndex != 0)
            {
               --selectedIndex;
            }

            // Releasing the key makes one press move one tab.
            MainCanvas.releaseKey(4);
         }
         else if (MainCanvas.keyDown[6])
         {
            ++selectedIndex;
            MainCanvas.releaseKey(6);
         }

         selectedIndex = wrapIndex(selectedIndex, conversations.size() - 1, true);

         // Up and down move the scroll target by one row, kept within 0..limit.
         if (MainCanvas.keyDown[2])
         {
            scrollState.target -= MainCanvas.maxItems;
            if (scrollState.target < 0)
            {
               scrollState.target = 0;
            }

            MainCanvas.releaseKey(2);
         }
         else if (MainCanvas.keyDown[8])
         {
            scrollState.target += MainCanvas.maxItems;
            if (scrollState.target > scrollState.limit)
            {
               scrollState.target = scrollState.limit;
            }

            MainCanvas.releaseKey(8);
         }

         if (previousIndex != selectedIndex)
         {
            selectConversation();
         }
      }
	// Key 5 sends only when the input field returns text.
	if (MainCanvas.isKeyPressed(5))
         {
            if (selectedConversation != null && selectedConversation.scrollBar.getText() != null)
            {
               chatButton.press();
            }
         }

      if (conversations.size() > 0 && selectedConversation != null && MainCanvas.pointerTapped[0])
      {
 int left = this.x;
 int top = this.y;
 int tabsStart = left + this.tabsOffsetX;
 // Right edge of the tab row, from the same spacing used to compute tabsOffsetX.
 int tabsEnd = tabsStart + (this.visibleTabs - 1) * (this.rowHeight - 1) + this.titleBoxWidth;

   int target = selectedIndex;

         if (MainCanvas.isPointerIn(this.x, top, this.width, this.rowHeight, 0))
         {
            if ( MainCanvas.pointerX[0] < this.listEndX && MainCanvas.pointerX[0] > tabsStart)
            {
                // Left of the title box, the pixel distance is negative and division truncates
                // toward zero; with rowHeight 20, a tap 10 pixels left gives 0 - 1, the previous
                // tab, and 30 pixels left gives -1 - 1.
                target = selectedIndex  + (  MainCanvas.pointerX[0] - this.listEndX ) / (this.rowHeight + 5) - 1;
            }
            else if (MainCanvas.pointerX[0] > this.listEndX + this.titleBoxWidth && MainCanvas.pointerX[0] < tabsEnd)
            {
                // Right of the box, 10 pixels in gives 0 + 1, the next tab.
                target = selectedIndex + (MainCanvas.pointerX[0] - this.listEndX - this.titleBoxWidth) / (this.rowHeight + 4) + 1;
            }
            else if (MainCanvas.pointerX[0] < tabsStart)
            {
                // Taps outside the tab row jump a whole page of tabs.
                target = selectedIndex - this.visibleTabs;
            }
            else if (MainCanvas.pointerX[0] > tabsEnd)
            {
                target = selectedIndex + this.visibleTabs;
            }
         }

 int wrapped;
         // Taps clamp rather than wrap, and the tap is consumed only when the selection changes.
         if ((wrapped = wrapIndex(target, conversations.size() - 1, false)) != selectedIndex)
         {
             selectedIndex = wrapped;
            selectConversation();
            MainCanvas.pointerTapped[0] = false;
         }
      }

      super.update();
   }

   public final boolean keyPressed(int key)
   {
 boolean handled;

      // In mode 0 the input field gets each key first; the base class sees only keys it leaves.
      if (conversations.size() > 0 && selectedConversation != null && selectedConversation.mode == 0)
      {
         if (handled = selectedConversation.scrollBar.keyPressed(key))
         {
            return true;
         }
      }

      return super.keyPressed(key);
   }

   /**
    * Generates the short names for conversations.
    */
   private static void buildShortNames()
   {
      shortNames = new String[conversations.size()];

 TextPanel conversation;

      for (int i = 0; i < shortNames.length; ++i)
      {
         conversation = (TextPanel)conversations.get(i);

         // Example: a seven character name keeps its first four characters.
         if (conversation.text.length() <= 4)
         {
            shortNames[i] = conversation.text;
         }
         else
         {
            shortNames[i] = conversation.text.substring(0, 4);
         }
      }
   }

   /**
    * Scrolls the message view down by the given number of lines when it is near the bottom.
    */
   public final void autoScroll(int time)
   {
      if (MainCanvas.hasPointer)
      {
         messageBox.contentHeight = selectedConversation.scrollRange;

         if (messageBox.offset + this.height / 4 > messageBox.contentHeight && messageBox.contentHeight > 0)
         {
            messageBox.targetOffset += MainCanvas.maxItems * time;
            return;
         }
      }
      else
      {
         scrollState.limit = selectedConversation.scrollRange;

         if (scrollState.position + this.height / 4 > scrollState.limit)
         {
            scrollState.target += MainCanvas.maxItems * time;
         }
      }
   }

   /**
    * Selects the conversation at the current index and resets its scroll bounds and the visible tab range.
    */
   private void selectConversation()
   {
      selectedConversation = (TextPanel)conversations.get(selectedIndex);

      if (firstCommand == null)
      {
         firstCommand = defaultButton;
      }

      if (selectedConversation.mode == 0)
      {
         // Switching conversation clears any half typed text.
         selectedConversation.scrollBar.setText("");

         if (!MainCanvas.hasPointer)
         {
            // Key devices focus the input field and bind the send and field actions to the soft
            // commands; pointer devices leave them as they were.
            selectedConversation.scrollBar.setFocused(true);
            secondCommand = chatButton;
            thirdCommand = selectedConversation.scrollBar.getActionButton();
         }
      }
      else
      {
         secondCommand = null;
         thirdCommand = null;
      }

      // Viewing a conversation that is shaking marks it read.
      if (selectedConversation.shakeTime > 0)
      {
         selectedConversation.shakeTime = -1;
         selectedConversation.dirty = false;
      }

      // Opens at the end: with scrollRange 300 and height 200 scrolling starts at 250 and moves to
      // 300, so only the last quarter animates.
      if (selectedConversation.scrollRange > 0)
      {
 int start;

         if ((start = selectedConversation.scrollRange - this.height / 4) < 0)
         {
            start = 0;
         }

         if (MainCanvas.hasPointer)
         {
            messageBox.contentHeight = selectedConversation.scrollRange;
            messageBox.targetOffset = selectedConversation.scrollRange;
         }
         else
         {
            scrollState.set(0, selectedConversation.scrollRange, 0, start);
            scrollState.target = selectedConversation.scrollRange;
         }
      }
      else if (!MainCanvas.hasPointer)
      {
         scrollState.set(0, 0, 0, 0);
      }
      else
      {
         messageBox.contentHeight = 0;
         messageBox.targetOffset = 0;
      }

      // The tab range is centred and shifted left when it passes the end: with 10 conversations, 5
      // visible tabs and index 9, firstTab 7 and endTab 12 become endTab 10 and firstTab 5.
      firstTab = selectedIndex - visibleTabs / 2;
      if (firstTab < 0)
      {
         firstTab = 0;
      }

      endTab = firstTab + visibleTabs;

      if (endTab > conversations.size())
      {
         endTab = conversations.size();
         firstTab = endTab - visibleTabs;

         if (firstTab < 0)
         {
            firstTab = 0;
         }
      }

      buildShortNames();
   }

   /**
    * Keeps the index within 0..max, wrapping around or clamping.
    */
   private static int wrapIndex(int value, int max, boolean wrap)
   {
      // With max 4, -1 becomes 4 when wrapping and 0 when clamping; 5 becomes 0 or 4.
      if (value < 0)
      {
         value = wrap ? max : 0;
      }
      else if (value > max)
      {
         value = wrap ? 0 : max;
      }

      return value;
   }

   /**
    * Adds a message to the conversation with the given name, creating the conversation if it does not exist yet.
    */
   public final void addMessage(String name, String prefix, String text, byte mode, boolean flag)
   {
      int i;

      for (i = 0; i < conversations.size(); i++)
      {
 TextPanel conversation;

         // Names match only exactly. An existing conversation only gets the text, and flag moves
         // the index to it without calling selectConversation.
         if ((conversation = (TextPanel)conversations.get(i)).text.compareTo(name) == 0)
         {
            if (flag)
            {
               selectedIndex = i;
            }

            if (text.length() > 0)
            {
               conversation.addText(prefix + text, name);
            }

            return;
         }
      }

      TextPanel conversation = new TextPanel(name, mode);

      // A new mode 0 conversation opens with a start line before any text.
      if (mode == 0)
      {
         conversation.addText(Strings.conversationStarted + name, name);
      }

      if (text.length() > 0)
      {
         conversation.addText(prefix + text, name);
      }

      conversations.add(conversation);
      buildShortNames();
      // The tab range is recomputed the same way as in selectConversation, since the list grew.
      firstTab = selectedIndex - visibleTabs / 2;

      if (firstTab < 0)
      {
         firstTab = 0;
      }

      endTab = firstTab + visibleTabs;

      if (endTab > conversations.size())
      {
         endTab = conversations.size();
         firstTab = endTab - visibleTabs;

         if (firstTab < 0)
         {
            firstTab = 0;
         }
      }

      // Once there are two or more conversations, the close button becomes the menu entry.
      if (conversations.size() > 1)
      {
         if (firstCommand == null)
         {
            firstCommand = defaultButton;
         }
         firstCommand.label = Strings.closeMenuLabel;
      }

      if (flag)
      {
         selectedIndex = conversations.size() - 1;
      }

   }

   /**
    * Selects the conversation with the given name.
    */
   public static void select(String name)
   {
      for (int i = 0; i < conversations.size(); i++)
      {
 TextPanel conversation;

         if ((conversation = (TextPanel)conversations.get(i)).text.compareTo(name) == 0)
         {
            // Only the index changes; an unknown name leaves it as it was.
            selectedIndex = i;
            return;
         }
      }
   }

   /**
    * Clears up old messages if there are more than 80.
    */
   public static void trimMessages()
   {
      for (int i = 0; i < conversations.size(); i++)
      {
         TextPanel conversation = (TextPanel)conversations.get(i);
         int lineCount;

         // Keeps the newest 80 lines by removing from the front: 95 lines lose 15. recalculate
         // then updates the conversation's scroll range.
         if ((lineCount = conversation.items.size()) > 80)
         {
            for (int removed = 0; removed < lineCount - 80; ++removed)
            {
               conversation.items.removeAt(0);
            }

            conversation.recalculate();
         }
      }
   }

   public final void paintItem(ScaledGraphics graphics, int left, int top, int index, Object obj)
   {
   }

   public final void onAction(int action, Object obj)
   {

      switch (action)
      {
         case 0:
            String text = "";
            TextPanel chat=selectedConversation;
            if (chat.scrollBar != null)
            {
               text = chat.scrollBar.getText();
            }
            if (text.length() > 0)
            {
 // Wrapped to the window width minus both margins and 8 pixels; toItems with side 1 makes the
 // lines right aligned as own lines.
 String[] wrappedText = Font.chat.split(text, MainCanvas.chatScreen.width - (MainCanvas.chatScreen.rowOffset << 1) - 8);
 TextLine[] lines;
               if ((lines = TextPanel.toItems(wrappedText, (byte)1)) != null)
               {
                  for (int line=0; line < lines.length; line++)
                  {
                     chat.items.add(lines[line]);
                  }
               }
               chat.recalculate();
               if (selectedConversation != null && selectedConversation == chat)
               {
                  // Scrolls by the number of wrapped lines added.
                  MainCanvas.chatScreen.autoScroll(wrappedText.length);
               }
                PacketSender sender = PacketSender.getInstance();
                // Outgoing chat packet type -73 carries the recipient name, then the text, both as
                // UTF. Send errors are printed, the local copy is kept and the packet is released.
                Message message = PacketSender.createMessage((byte)-73);
                try
                {
                   message.output().writeUTF(chat.text);
                   message.output().writeUTF(text);
                   sender.connection.send(message);
                }
                catch (Exception e)
                {
                   e.printStackTrace();
                }
                finally
                {
                   message.release();
                }

            }
            // The field is cleared even when nothing was sent.
            if (chat.scrollBar != null)
            {
               chat.scrollBar.setText("");
            }
            waitingReply = false;
            break;

         case 1:
            // With several conversations a menu offers close current (action 2) and close all
            // (action 3); otherwise the window itself closes.
            if (conversations.size() > 1)
            {
               ObjectList menuItems = new ObjectList();

               Button closeCurrent = new Button(Strings.closeCurrentLabel, this, 2);
               Button closeAll = new Button(Strings.closeAllLabel, this, 3);

               menuItems.add(closeCurrent);
               menuItems.add(closeAll);

                MainCanvas.menu.show(menuItems);
            }
            else
            {
               this.open = false;
                parent.close();
               parent = null;
            }
            break;

         case 2:
            if (selectedIndex < 0 || selectedIndex >= conversations.size())
            {
               return;
            }

             TextPanel removed;

            if ((removed = (TextPanel)conversations.get(selectedIndex)) != null)
            {
               // The selection moves to the previous conversation, or stays at 0.
               conversations.removeAt(selectedIndex);

               if (selectedIndex > 0)
               {
                  selectedIndex--;
               }

               // With no conversations left, the commands are reset to leave only actionButton.
               if (conversations.size() == 0)
               {
                  selectedConversation = null;
                  firstCommand = null;
                  secondCommand = null;
                  thirdCommand = actionButton;
               }
               else
               {
                  selectConversation();
               }
            }

            // Back to a single conversation, the button returns to a plain close label.
            if (conversations.size() == 1)
            {
               firstCommand.label = Strings.closeLabel;
            }
            break;

         case 3:
            // Closes the window without removing the conversations from the list.
            this.open = false;
                parent.close();
              parent = null;
            break;

         case 4:
             // Opens the input field and marks that a reply is being written.
             if (selectedConversation != null)
             {
                selectedConversation.scrollBar.activate();
                waitingReply = true;
             }
            break;
      }
   }

   /**
    * Drops all shared state; conversations becomes null, so cinitclone needs to run before the
    * class is used again.
    */
   public  static void clears()
   {
      selectedIndex = 0;
      conversations = null;
      shortNames = null;
      selectedConversation = null;
      chatButton = null;
      actionButton = null;
      defaultButton = null;
      cancelButton = null;
   }
}
