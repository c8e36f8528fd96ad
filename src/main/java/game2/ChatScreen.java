/*
 * Runs a chat panel drawn over the screen it was opened from, with all conversations kept in
 * static state shared by every instance: the list, the selected index, the current ChatBox and its
 * four-character tab labels. addConversation and handle change that list. selectConversation
 * brings currentConversation, the tab window and the scroll position into line with
 * selectedIndex5. draw paints the tab strip and the current conversation's message lines inside a
 * clipped, scrolled area. onHide forwards to the parent screen, then applies touch buttons, arrow
 * keys and taps on the tab strip before calling the superclass; sending, closing, deleting and the
 * menu all arrive through handle as button ids 0 to 4.
 */
package game2;

import game2.code.main.GameMain;

public final class ChatScreen extends Screen implements Painter{
   /**
    * Width in pixels of the selected conversation's tab, three row heights capped at 70; the title
    * is centred in it and the tabs to its right start after it.
    */
   private int totalWidth;
   /**
    * How many tabs fit across the panel; the window from firstVisible to lastVisible spans at most
    * this many.
    */
   private int visibleCount;
   /**
    * Index of the leftmost tab drawn; lastVisible is one past the rightmost, so the window is the
    * half-open range [firstVisible, lastVisible).
    */
   private int firstVisible;
   private int lastVisible;
   private int listOffsetX;
   /**
    * Drives title truncation: a long title keeps (truncLength - 1) * 2 characters plus "..", so 8
    * characters at 5 and 6 at 4.
    */
   private byte truncLength=     5;
   /**
    * Index into conversations of the selected tab, shared by all instances and kept in range by
    * clampIndex and by the removal code in handle.
    */
   private static int selectedIndex5;
   /**
    * Screen x where the left-hand tabs end and the selected tab begins; draw records it and onHide
    * reuses it to map a tap to a tab.
    */
   private int listEndX;
   public static ObjectList conversations;
   private static String[] shortNames;
   public static ChatBox currentConversation;
   public static Button chatButton;
   private static Button actionButton;
   private static Button closeButton;
   private static Button homeButton;
   /**
    * Set by onHide when an alerted conversation lies off the left of the tab window, or off the
    * right for the next field; draw then blinks that scroll arrow.
    */
   private boolean leftScrollPressed;
   private boolean rightScrollPressed;
   private     DragScroller scrollBar=     new DragScroller();
   private     TouchPane touchPane;
   /**
    * Smooth scroll position for the message area outside touch mode; in touch mode onHide copies
    * the TouchPane position into yPos instead.
    */
   private SmoothValue scroller= new SmoothValue();
   private int rowHeight=        GameMain.rowHeight;
   public int padding=        GameMain.rowPadding;
   /**
    * First and last message rows drawn, derived from the scroll position in draw.
    */
   private int firstRow;
   private int lastRow;
   /**
    * Message rows that fit in the area, plus five rows of margin.
    */
   private int visibleRows;
   public     boolean isOpen;
   /**
    * Set by the home button (id 4) after bubble.send(); while it is set in touch mode, onHide
    * keeps ticking the bubble, and handle id 0 clears it.
    */
   private boolean pendingSend;
   /**
    * Three quarters of the screen width, clamped to 160..240 in the constructor.
    */
   public int width= ((GameMain.screenWidth / 4) * 3);
   public int height;
   public int left;
   public int top;
   private int titleWidth;
   static {
                  // Registers the class with id 56 and creates the shared list; clears undoes
                  // this, so cinitclone must run again before conversations is read.
                  Static.regClass(56);
         cinitclone();
      }
   
  public  static void cinitclone(){
      
       selectedIndex5 = 0;
       conversations = new ObjectList();
   }  
   /**
    * Remembers the caller before the superclass switch so draw can paint it underneath and onHide
    * can forward to it.
    */
   public final void switchTo(Screen fromScreen) {
      parentScreen = fromScreen;
      super.switchTo(fromScreen);
   }

   /**
    * Lays out the panel from screen metrics. Example with screenWidth 240 and rowHeight 20: width
    * 180, totalWidth 60, visibleCount (180 - 60 - 20) / 19 + 1 = 6, and listOffsetX (180 - 5 * 19
    * - 60) / 2 - 18 = -6.
    */
   public ChatScreen() {
      if (width < 160) {
         width = 160;
      } else if (width > 240) {
         width = 240;
      }

      height = GameMain.screenHeight - Button.width * 2 - 16;
      if (height > 240) {
         height = 240;
      }

      visibleRows = (height - 3 * rowHeight) / GameMain.lineStep + 5;
      left = GameMain.screenWidth / 2 - width / 2;
      top = GameMain.screenHeight / 2 - height / 2;
      top += 8;
      scroller.reset(0, 0, 0, 0);
      totalWidth = rowHeight * 3;
      if (totalWidth > 70) {
         totalWidth = 70;
      }

      if (rowHeight < 20) {
         truncLength = 4;
      }

      visibleCount = (width - totalWidth - 20) / (rowHeight - 1) + 1;
      firstVisible = selectedIndex5 - visibleCount / 2;
      if (firstVisible < 0) {
         firstVisible = 0;
      }

      lastVisible = firstVisible + visibleCount;
      if (lastVisible > conversations.size()) {
         lastVisible = conversations.size();
      }
      
      listOffsetX = (width - (visibleCount - 1) * (rowHeight - 1) - totalWidth) / 2 - 18;
      chatButton = new Button("chat", this, 0);
      touchPane = new TouchPane(left, top + rowHeight, width, height - 3 * rowHeight, 0, 0, 0);
      scrollBar.setCell(left + width - 6, top + rowHeight + 10, height - rowHeight - Layout.footerHeight() - 25, Screen.palette[9]);
      closeButton = new Button(Strings.labelAction, this, 1);
      actionButton = new Button(Strings.labelAction, this, 1);
      // The buttons are placed using the full height, before the 16-pixel cut below, so they sit
      // in the strip that the cut takes away from the message area.
      actionButton.setPosition(left + width / 2 + 15, top + height - 8);
      titleWidth = TextRenderer.titleFont.measureWidth(Strings.titleChat);
      homeButton = new Button(Strings.labelClose, this, 4);
      homeButton.setPosition(left + width / 2 - Button.height - 15, top + height - 8);
      height -= 16;
      refresh();
   }

   /**
    * Reloads the selected conversation, first resetting an out-of-range index to 0, and reapplies
    * selectConversation; with an empty list it returns at once and leaves focus unchanged.
    */
   public final void refresh() {
      if (conversations.size() == 0) {
         return;
      }
      if (currentConversation == null && conversations.size() > 0) {
         if (selectedIndex5 < 0 || selectedIndex5 >= conversations.size()) {
            selectedIndex5 = 0;
         }
         currentConversation = (ChatBox)conversations.get(selectedIndex5);
         selectConversation();
      }
      if (currentConversation != null) {
         selectConversation();
      }
      focusItem = closeButton;
   }

   /**
    * Draws the parent screen first so the panel overlays it. The tab strip and message area appear
    * only while a conversation is selected; the title, the home button and, in touch mode, the
    * action button are drawn even with no conversations.
    */
   public final void draw(ScaledGraphics g) {
      if (parentScreen != null) {
         parentScreen.draw(g);
      }

      GameMain.drawChrome(g);
      Screen.drawPanel(g, left - 10, top - GameMain.borderSize - 6, width + 20, height + GameMain.borderSize + 12);
      int x = left + listOffsetX;
      int y = top + padding;
      if (conversations.size() > 0 && currentConversation != null) {
         if (firstVisible > 0) {
            // The left arrow appears only when tabs are hidden on the left; while
            // leftScrollPressed is set, it switches source rows every three frames to blink.
            g.drawRegion(Screen.tabImages[13], 0, (leftScrollPressed && GameMain.frame % 6 < 3?16:0), 13, 8, 6, x - 6, y + padding * 2, 3);
         }

         g.setColor(Screen.palette[7]);

         // tabs left of the selected conversation
         int idx;
         // Each left tab advances rowHeight + 5 pixels; onHide's tap mapping divides by the same
         // step, so the two must change together.
         for(idx = firstVisible; idx < selectedIndex5; ++idx) {
            ChatBox conv = (ChatBox)conversations.get(idx);
            boolean alerted = conv.alerted;
            g.drawRegion(Screen.tabImages[17], 0, 0, 32, 32, 2, x, y - 15, 0);
            // An alerted tab flashes its highlight on one frame in ten.
            if (alerted && GameMain.frame % 10 == 0) {
               g.drawRegion(Screen.tabImages[10], 0, 0, 32, 32, 2, x, y - 15, 0);
            }

            TextRenderer.titleFont.drawText(g, shortNames[idx], x + rowHeight / 2 + 2, y + rowHeight / 2 - 7, 2, true);
            x += rowHeight + 5;
         }

         listEndX = x;
         // Right tabs start just past the selected tab and are drawn from the far end inward with
         // a step of rowHeight + 4, which the tap mapping in onHide also uses.
         int rightX = x + (totalWidth - 1);

         // tabs right of the selected conversation
         for(idx = lastVisible - 1; idx >= selectedIndex5 + 1; --idx) {
            ChatBox conv = (ChatBox)conversations.get(idx);
            int iconX = rightX + (idx - selectedIndex5 - 1) * (rowHeight + 4);
            boolean alerted = conv.alerted;
            g.drawImage(Screen.tabImages[17], iconX, y - 15, 0);
            if (alerted && GameMain.frame % 10 == 0) {
               g.drawImage(Screen.tabImages[10], iconX, y - 15, 0);
            }

            TextRenderer.titleFont.drawText(g, shortNames[idx], iconX + rowHeight / 2, y + rowHeight / 2 - 7, 2, true);
         }

         if (lastVisible < conversations.size()) {
            g.drawRegion(Screen.tabImages[13], 0, (rightScrollPressed && GameMain.frame % 6 < 3?24:8), 13, 8, 6, rightX + 7, y + padding * 2, 3);
         }

         x = listEndX;
         int y2 = top - GameMain.borderSize - 6 + 13 + GameMain.borderSize - 20;
         int tabWidth = totalWidth;
         // Builds the selected tab from 32-pixel pieces: the first piece, a mirrored copy of it at
         // the right edge, and middle pieces every 32 pixels. With totalWidth 60 the loop runs
         // parts 0 and 1 and draws the two end caps at offsets 0 and 28.
         for(int part = 0; part <= tabWidth / 32; ++part) {
            if (part == 0) {
               g.drawImage(Screen.tabImages[9],x, y2, 0);
            } else if (part == tabWidth / 32) {
               g.drawRegion(Screen.tabImages[9], 0, 0, 32, 32, 2, x + tabWidth - 32, y2, 0);
            } else {
               g.drawImage( Screen.tabImages[16],x + (part << 5),y2, 0);
            }
         }

         String title;
         // Titles too wide for the tab keep only (truncLength - 1) * 2 characters; with
         // truncLength 5, a long title shows its first 8 characters and "..".
         if (TextRenderer.titleFont.measureWidth(currentConversation.title) < totalWidth - 4) {
            title= currentConversation.title;
         } else {
            title= new StringBuffer(String.valueOf(currentConversation.title.substring(0, Math.min(currentConversation.title.length(), (truncLength - 1) << 1)))).append("..").toString();
         }

         TextRenderer.titleFont.drawText(g, title, listEndX + totalWidth / 2, y + rowHeight / 2 - 7, 2, true);
         y += rowHeight;
         // Mode 0 conversations keep 17 pixels under the messages for the input bubble; touch mode
         // uses 3, since the bubble is not drawn there.
         int bottomSpace = currentConversation.mode == 0?17:0;
         if (GameMain.touchMode) {
            bottomSpace = 3;
         }

         g.setClip(left, y, width, height - rowHeight - 7 - bottomSpace);
         // Translating by the scroll position lets each row be drawn at its unscrolled y, while
         // the clip hides everything outside the area.
         g.translate(0, -scroller.yPos);
         // Starts two rows above the first visible one; for example, yPos 95 with lineStep 10
         // gives firstRow 7.
         firstRow = scroller.yPos / GameMain.lineStep - 2;
         if (firstRow < 0) {
            firstRow = 0;
         }

         lastRow = firstRow + visibleRows;

         for(int row = firstRow; row <= lastRow; ++row) {
            // Rows past the end of the message list are skipped, so lastRow may overshoot the
            // list.
            if (row < currentConversation.messages.size() && row >= 0) {
               TextLine msg;
               // Lines with align 1 are drawn right-aligned in the own-message font; all others
               // are drawn left-aligned.
               if ((msg = (TextLine)currentConversation.messages.get(row)).align == 1) {
                  TextRenderer.ownMessageFont.drawText(g, msg.text, left + width - this.padding, y + 2 + row * GameMain.lineStep, 1, true);
               } else {
                  TextRenderer.messageFont.drawText(g, msg.text, left + this.padding, y + 2 + row * GameMain.lineStep, 0, true);
               }
            }
         }

         GameMain.drawChrome(g);
         if (scroller.yMax > 0) {
            scrollBar.drawCell(g);
         }

         if (currentConversation.mode == 0 && !GameMain.touchMode) {
            currentConversation.bubble.draw(g);
         }
      }

      MathUtil.drawTitle(g, left + width / 2, top - GameMain.borderSize + 9, TextRenderer.titleFont, Strings.titleChat);
      if (actionButton != null && GameMain.touchMode) {
         actionButton.draw(g);
      }

      homeButton.draw(g);
      if (!GameMain.touchMode) {
         super.draw(g);
      }
   }

   /**
    * Handles input while the panel is up. It forwards to the parent, applies touch and keyboard
    * actions, updates the scroll state and the alert arrows, and handles tab changes by key or tap
    * before the superclass runs.
    */
   public final void onHide() {
      if (parentScreen != null) {
         parentScreen.onHide();
      }

      if (GameMain.touchMode) {
         touchPane.update();
         // In touch mode the TouchPane owns the scroll position, and the smooth scroller only
         // mirrors it for drawing.
         scroller.yPos = touchPane.scrollPos;
      }

      if (actionButton != null && GameMain.touchMode && handleInput(actionButton)) {
         GameMain.keyLatched[0] = false;
         actionButton.activate();
      }

      if (homeButton != null && GameMain.touchMode && handleInput(homeButton)) {
         GameMain.keyLatched[0] = false;
         homeButton.activate();
      }

      if (!GameMain.touchMode && GameMain.isPressed(13) && actionButton != null) {
         actionButton.activate();
      }

      // Both arrow flags are rebuilt from scratch on each call; only conversations outside the tab
      // window that are still alerted set them.
      leftScrollPressed = false;
      rightScrollPressed = false;

      int idx;
      if (conversations.size() > 0 && currentConversation != null) {
         // flag alerted conversations scrolled out of view on either side
         for (int i = 0; i < conversations.size(); ++i) {
            if ((i < firstVisible || i >= lastVisible) && ((ChatBox)conversations.get(i)).alerted) {
               if (i < firstVisible) {
                  leftScrollPressed = true;
               } else {
                  rightScrollPressed = true;
               }
            }
         }

         if (conversations.size() == 0) {
            selectedIndex5 = 0;
         }

         if (scroller.yMax > 0) {
            scrollBar.scaleCell(scroller.yPos, scroller.yMax);
         }

         if (GameMain.touchMode) {
            touchPane.handleDrag();
         } else {
            scroller.step();
            scroller.step();
         }

         if (currentConversation.mode == 0) {
            if (!GameMain.touchMode) {
               currentConversation.bubble.tick();
            }

            if (GameMain.touchMode && pendingSend) {
               currentConversation.bubble.tick();
            }
         }
      } else if (currentConversation == null && conversations.size() > 0) {
         selectedIndex5 = 0;
         currentConversation = (ChatBox)conversations.get(selectedIndex5);
         selectConversation();
      }

      ChatScreen self1 = this;
      if (conversations.size() > 0 && currentConversation != null) {
         idx = selectedIndex5;
         // Key 4 moves one tab left and stops at 0; key 6 moves right, and clampIndex with wrap
         // sends an index past the last tab back to 0.
         if (GameMain.keysDown[4]) {
            if (selectedIndex5 != 0) {
               --selectedIndex5;
            }

            GameMain.consume(4);
         } else if (GameMain.keysDown[6]) {
            ++selectedIndex5;
            GameMain.consume(6);
         }

         selectedIndex5 = clampIndex(selectedIndex5, conversations.size() - 1, true);
         // Keys 2 and 8 move the scroll target one line up or down, held within 0..yMax.
         if (GameMain.keysDown[2]) {
            self1.scroller.yTarget -= GameMain.lineStep;
            if (self1.scroller.yTarget < 0) {
               self1.scroller.yTarget = 0;
            }

            GameMain.consume(2);
         } else if (GameMain.keysDown[8]) {
            self1.scroller.yTarget += GameMain.lineStep;
            if (self1.scroller.yTarget > self1.scroller.yMax) {
               self1.scroller.yTarget = self1.scroller.yMax;
            }

            GameMain.consume(8);
         }

         // selectConversation runs only when the index actually changed, because it also clears
         // the input text and jumps to the end of the conversation.
         if (idx != selectedIndex5) {
            self1.selectConversation();
         }
      }

      // Key 5 activates the chat button, which was created with id 0.
      if (GameMain.isPressed(5) && currentConversation != null && currentConversation.bubble.getText() != null) {
         chatButton.activate();
      }

      ChatScreen self2 = this;
      // A tap in the tab-strip row picks a tab by its offset from the selected one. With rowHeight
      // 20, a tap 10 pixels left of listEndX gives -10 / 25 = 0 under Java's truncating division,
      // so selected - 1; a tap 30 pixels left gives -1, so selected - 2. Taps beyond either end of
      // the strip jump a whole window.
      if (conversations.size() > 0 && currentConversation != null && GameMain.touchActive[0]) {
         int matchIdx = selectedIndex5;
         int left0 = self2.left;
         int top0 = self2.top;
         int startX = left0 + self2.listOffsetX;
         // Right edge of the strip as laid out in the constructor; taps beyond it page right.
         int endX = startX + (self2.visibleCount - 1) * (self2.rowHeight - 1) + self2.totalWidth;
         if (GameMain.inRegion(self2.left, top0, self2.width, self2.rowHeight, 0)) {
            if (GameMain.touchX[0] < self2.listEndX && GameMain.touchX[0] > startX) {
               matchIdx = selectedIndex5 + (GameMain.touchX[0] - self2.listEndX) / (self2.rowHeight + 5) - 1;
            } else if (GameMain.touchX[0] > self2.listEndX + self2.totalWidth && GameMain.touchX[0] < endX) {
               matchIdx = selectedIndex5 + (GameMain.touchX[0] - self2.listEndX - self2.totalWidth) / (self2.rowHeight + 4) + 1;
            } else if (GameMain.touchX[0] < startX) {
               matchIdx = selectedIndex5 - self2.visibleCount;
            } else if (GameMain.touchX[0] > endX) {
               matchIdx = selectedIndex5 + self2.visibleCount;
            }
         }

         // Taps are clamped without wrap; on a change the touch flag is cleared so the same tap is
         // not handled again.
         if ((idx = clampIndex(matchIdx, conversations.size() - 1, false)) != selectedIndex5) {
            selectedIndex5 = idx;
            self2.selectConversation();
            GameMain.touchActive[0] = false;
         }
      }

      super.onHide();
   }

   /**
    * In a mode 0 conversation the input bubble sees each key first; only keys it does not handle
    * reach the superclass.
    */
   public final boolean handleKey(int key) {
      boolean handled;
      if (conversations.size() > 0 && currentConversation != null && currentConversation.mode == 0 && (handled = currentConversation.bubble.handleKey(key))) {
         return true;
      } else {
         return super.handleKey(key);
      }
   }

   /**
    * Rebuilds the tab labels from the first four characters of each title, so it must run after
    * any change to the list or its order.
    */
   private static void rebuildNames() {
      shortNames = new String[conversations.size()];

      for(int i = 0; i < shortNames.length; ++i) {
         ChatBox conv;
         if ((conv = (ChatBox)conversations.get(i)).title.length() <= 4) {
            shortNames[i] = conv.title;
         } else {
            shortNames[i] = conv.title.substring(0, 4);
         }
      }

   }

   /**
    * Follows new lines only while the view is near the end. With height 200 the margin is 50: at
    * max 300, position 260 moves on by lineStep * amount, but position 200 stays put because 250
    * <= 300. In touch mode it also stays put while nothing is scrollable.
    */
   public final void scrollBy(int amount) {
      if (GameMain.touchMode) {
         touchPane.scrollMax = currentConversation.contentHeight;
         if (touchPane.scrollPos + height / 4 <= touchPane.scrollMax || touchPane.scrollMax <= 0) {
            return;
         }

         touchPane.scrollOffset += GameMain.lineStep * amount;
      } else {
         scroller.yMax = currentConversation.contentHeight;
         if (scroller.yPos + height / 4 <= scroller.yMax) {
            return;
         }

         scroller.yTarget += GameMain.lineStep * amount;
      }

   }

   /**
    * Loads the conversation at selectedIndex5, so callers must keep that index in range first. It
    * clears the input, gives the bubble focus in keyboard mode, clears the alert and jumps to the
    * end of the messages.
    */
   private void selectConversation() {
      currentConversation = (ChatBox)conversations.get(selectedIndex5);
      if (focusItem == null) {
         focusItem = closeButton;
      }

      if (currentConversation.mode == 0) {
         currentConversation.bubble.setText("");
         if (!GameMain.touchMode) {
            currentConversation.bubble.setVisible(true);
            pressItem = chatButton;
            hoverItem = currentConversation.bubble.getButton();
         }
      } else {
         pressItem = null;
         hoverItem = null;
      }

      // A positive shakeFlag marks an unseen alert; opening the conversation sets it to -1 and
      // stops the tab flashing.
      if (currentConversation.shakeFlag > 0) {
         currentConversation.shakeFlag = -1;
         currentConversation.alerted = false;
      }

      if (currentConversation.contentHeight > 0) {
         int y;
         // y is contentHeight less a quarter of the panel height, floored at 0, and goes to reset
         // together with contentHeight; the target is then set to the very end.
         if ((y = currentConversation.contentHeight - height / 4) < 0) {
            y = 0;
         }

         if (!GameMain.touchMode) {
            scroller.reset(0, currentConversation.contentHeight, 0, y);
            scroller.yTarget = currentConversation.contentHeight;
         } else {
            touchPane.scrollMax = currentConversation.contentHeight;
            touchPane.scrollOffset = currentConversation.contentHeight;
         }
      } else if (!GameMain.touchMode) {
         scroller.reset(0, 0, 0, 0);
      } else {
         touchPane.scrollMax = 0;
         touchPane.scrollOffset = 0;
      }

      // Centres the window on the selection, then slides it left if it runs past the end. Example
      // with 10 conversations, 6 visible and index 8 selected: first 5 and last 11 become last 10
      // and first 4.
      firstVisible = selectedIndex5 - visibleCount / 2;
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

      rebuildNames();
   }

   // keeps value within [0, max]; with wrap set, running past one end jumps to the other
   private static int clampIndex(int value, int max, boolean wrap) {
      // Example: clampIndex(-1, 4, true) gives 4 and clampIndex(5, 4, true) gives 0; without wrap
      // the same calls give 0 and 4.
      if (value < 0) {
         if (!wrap) {
            value = 0;
            return value;
         }
      } else {
         if (value <= max) {
            return value;
         }

         if (wrap) {
            value = 0;
            return value;
         }
      }

      value = max;
      return value;
   }

   /**
    * Looks for a conversation whose title matches exactly and appends prefix + text when text is
    * non-empty, or creates one when none matches. A new mode 0 conversation starts with a whisper
    * line naming the other side. The tab window is recomputed from the current selection before
    * select moves selectedIndex5 to the new last entry.
    */
   public final void addConversation(String name, String prefix, String text, byte mode, boolean select) {
      int index= 0;

      while(true) {
         if (index < conversations.size()) {
            ChatBox conv;
            if ((conv = (ChatBox)conversations.get(index)).title.compareTo(name) != 0) {
               ++index;
               continue;
            }

            if (select) {
               selectedIndex5 = index;
            }

            if (text.length() > 0) {
               conv.addMessage(new StringBuffer(String.valueOf(prefix)).append(text).toString(), name);
            }
            break;
         }

         ChatBox created = new ChatBox(name, mode);
         if (mode == 0) {
            created.addMessage(new StringBuffer(String.valueOf(Strings.prefixWhisper)).append(name).toString(), name);
         }

         if (text.length() > 0) {
            created.addMessage(new StringBuffer(String.valueOf(prefix)).append(text).toString(), name);
         }

         conversations.add(created);
         ChatScreen self1 = this;
         rebuildNames();
         self1.firstVisible = selectedIndex5 - self1.visibleCount / 2;
         if (self1.firstVisible < 0) {
            self1.firstVisible = 0;
         }

         self1.lastVisible = self1.firstVisible + self1.visibleCount;
         if (self1.lastVisible > conversations.size()) {
            self1.lastVisible = conversations.size();
            self1.firstVisible = self1.lastVisible - self1.visibleCount;
            if (self1.firstVisible < 0) {
               self1.firstVisible = 0;
            }
         }

         // With more than one conversation, id 1 opens a menu, so the focus button's label
         // switches to labelMenu; handle restores labelAction when only one conversation remains.
         if (conversations.size() > 1) {
            if (focusItem == null) {
               focusItem = closeButton;
            }
            focusItem.label = Strings.labelMenu;
         }

         if (select) {
            selectedIndex5 = conversations.size() - 1;
         }
         break;
      }

   }

   /**
    * Moves only the index; currentConversation changes the next time selectConversation runs, for
    * example through refresh.
    */
   public static void selectByName(String name) {
      for(int i = 0; i < conversations.size(); ++i) {
         ChatBox conv;
         if ((conv = (ChatBox)conversations.get(i)).title.compareTo(name) == 0) {
            selectedIndex5 = i;
            break;
         }
      }

   }

   /**
    * Keeps each conversation to its newest 80 lines by removing from the front, then recomputes
    * its height; a conversation with 95 lines loses its oldest 15.
    */
   public static void trimMessages() {
      for(int i = 0; i < conversations.size(); ++i) {
         ChatBox conv;
         int len;
         if ((len = (conv = (ChatBox)conversations.get(i)).messages.size()) > 80) {
            for(int idx = 0; idx < len - 80; ++idx) {
               conv.messages.remove(0);
            }

            conv.updateHeight();
         }
      }

   }

   /**
    * Dispatches by button id: 0 sends the typed text, 1 closes or opens the two-item menu, 2
    * deletes the selected conversation, 3 closes, and 4 submits the bubble.
    */
   public final void handle(int id, Object selectedItem) {
      switch(id) {
         case 0: {
            ChatBox target = currentConversation;
            String cmd = "";
            if (target.bubble != null) {
               cmd = target.bubble.getText();
            }

            if (cmd.length() > 0) {
               // Wraps to the panel width less both paddings and 8 pixels, and appends the lines
               // locally before they are sent.
               String[] linesBuf = TextRenderer.messageFont.wrap(cmd, GameMain.chatScreen.width - (GameMain.chatScreen.padding << 1) - 8);
               TextLine[] textItems;
               if ((textItems = ChatBox.toItems(linesBuf, (byte)1)) != null) {
                  for (int i = 0; i < textItems.length; ++i) {
                     target.messages.add(textItems[i]);
                  }
               }

               target.updateHeight();
               // Only the displayed conversation is scrolled, by the number of wrapped lines.
               if (currentConversation != null && currentConversation == target) {
                  GameMain.chatScreen.scrollBy(linesBuf.length);
               }

               // send the typed line to the server
               Network network = Network.getInstance();
               // Sends the conversation title then the text; a failed send is printed, the local
               // echo stays and the packet is recycled either way.
               Packet pkt = Network.createPacket((byte)-73);
               try {
                  pkt.getStream().writeUTF(target.title);
                  pkt.getStream().writeUTF(cmd);
                  network.connection.send(pkt);
               } catch (Exception e) {
                  e.printStackTrace();
               } finally {
                  pkt.recycle();
               }
            }

            // The input is cleared and pendingSend reset even when nothing was typed.
            if (target.bubble != null) {
               target.bubble.setText("");
            }

            pendingSend = false;
            break;
         }
         case 1:
            // The two menu buttons come back here as ids 2, which deletes the selected
            // conversation, and 3, which closes.
            if (conversations.size() > 1) {
               ObjectList items= new ObjectList();
                          Button btn1= new Button(Strings.labelFirst, this, 2);
                          Button btn2= new Button(Strings.labelSecond, this, 3);
               items.add(btn1);
               items.add(btn2);
               GameMain.popupMenu.showMenu(items);
               break;
            }

            // Closing marks the panel shut and hands control back to the parent, so parentScreen
            // must have been set by switchTo.
            isOpen = false;
                parentScreen.activate();
            parentScreen= null;
            break;
         case 2:
            if (selectedIndex5 < 0 || selectedIndex5 >= conversations.size()) {
               return;
            }

                  ChatBox conv;
            if ((conv = (ChatBox)conversations.get(selectedIndex5)) != null) {
               conversations.remove(selectedIndex5);
               // The selection steps back one so it stays on a real entry; deleting index 0 keeps
               // 0 and shows the next conversation.
               if (selectedIndex5 > 0) {
                  --selectedIndex5;
               }

               // An emptied list leaves no conversation, so focus and press targets are cleared
               // and hover falls to the action button.
               if (conversations.size() == 0) {
                  currentConversation = null;
                  focusItem = null;
                  pressItem = null;
                  hoverItem = actionButton;
               } else {
                  selectConversation();
               }
            }

            if (conversations.size() == 1) {
               focusItem.label = Strings.labelAction;
            }
            break;
         case 3:
            isOpen = false;
            parentScreen.activate();
            parentScreen = null;
            break;
         case 4:
            if (currentConversation != null) {
               currentConversation.bubble.send();
               pendingSend = true;
            }
      }

   }
   
   
   /**
    * Painter callback that draws nothing; all drawing happens in draw.
    */
   public final void paint(ScaledGraphics g, int id, int index, int offset, Object selectedItem) {
   

   }

   /**
    * Drops all shared state; conversations is null afterwards, so cinitclone must run before the
    * screen is used again.
    */
   public static void clears(){
      selectedIndex5 = 0;
      conversations = null;
      shortNames= null;
      currentConversation=null;
      chatButton=null;
       actionButton=null;
       closeButton=null;
       homeButton=null;
   
   }
}
