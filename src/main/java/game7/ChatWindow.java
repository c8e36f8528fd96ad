/*
 * Manages chat channels, shown as a strip of tabs above a scrolling text area. The channel list,
 * selected index and current channel are static, so every instance shares them. The constructor
 * sizes the window from screen metrics and calls refreshChannel. update turns key and pointer
 * input into tab changes and scrolling, and each change of selection goes through updateCurrent.
 * updateCurrent resets the scroller, recomputes the visible tab window and rebuilds the short
 * names that draw reads. addChannel finds or appends a channel by name, and onEvent handles button
 * ids 0–4: sending typed text, closing, removing a channel and submitting the input field.
 */
package game7;

import game7.code.main.GameCanvas;

public final class ChatWindow extends BaseScreen implements Listener {
   /**
    * Width in pixels of the box that shows the selected channel's name: three line heights, capped
    * at 70.
    */
   private int nameWidth;
   /**
    * How many channel tabs the strip window covers.
    */
   private int visibleCount;
   /**
    * Together with endVisible, this gives the half-open range of channel indices shown in the
    * strip.
    */
   private int firstVisible;
   private int endVisible;
   /**
    * Horizontal offset of the tab strip from x, chosen to centre the strip; it can be negative.
    */
   private int stripOffset;
   /**
    * Sets the length that long names are cut to in draw; it drops to 4 when rows are shorter than
    * 20 px.
    */
   private byte nameTrunc = 5;
   /**
    * Static, so the selection survives between windows until cinitclone or clears resets it.
    */
   private static int selectedIndex;
   /**
    * X position where the left tabs end and the name box starts. draw sets it and update's pointer
    * hit-test reads it, so taps are matched against the last drawn layout.
    */
   private int listEndX;
   public static ObjectList channels;
   /**
    * Parallel to channels and indexed by channel index in draw, so it must be rebuilt whenever
    * channels changes.
    */
   private static String[] shortNames;
   public static ChatPanel currentChannel;
   public static Button chatButton;
   private static Button actionButton;
   private static Button tabButton;
   private static Button backButton;
   /**
    * Set in update when a channel left of firstVisible has an alert; it makes the left arrow
    * blink. rightHiddenAlert does the same for channels at or beyond endVisible.
    */
   private boolean leftHiddenAlert;
   private boolean rightHiddenAlert;
   private ScrollView scrollBar = new ScrollView();
   private TouchScroller touchScroller;
   private Scroller scroller = new Scroller();
   private int lineHeight;
   /**
    * Used both as the vertical offset of the tab row and as the horizontal inset of the chat text.
    */
   public int rowOffset;
   /**
    * firstRow and lastRow are recomputed in every draw from the scroll position; visibleRows is
    * fixed at construction.
    */
   private int firstRow;
   private int lastRow;
   private int visibleRows;
   public boolean isOpen;
   /**
    * Set by event 4 and cleared by event 0. While it is set on touch devices, update keeps
    * updating the channel's input field.
    */
   private boolean pendingAction;
   public int width;
   public int height;
   public int x;
   public int y;
   private int titleWidth;

   static {
      // Registers under 56 with Static, then sets up the static state.
      Static.regClass(56);
      cinitclone();
   }

   /**
    * Starts with an empty channel list and the first index selected; clears undoes this.
    */
   public static void cinitclone() {
      selectedIndex = 0;
      channels = new ObjectList();
   }

   /**
    * The parent is stored before super.show so draw and update can render and advance it
    * underneath. Closing through event 1 or 3 shows the parent again and drops it.
    */
   public final void show(BaseScreen parent) {
      this.parent = parent;
      super.show(parent);
   }

   public ChatWindow() {
      this.lineHeight = GameCanvas.rowHeight;
      this.rowOffset = GameCanvas.rowStep;
      // Three quarters of the screen width, kept within 160..240. A 320 px screen gives 240; a 176
      // px screen gives 132, raised to 160.
      this.width = GameCanvas.screenWidth / 4 * 3;
      if (this.width < 160) {
         this.width = 160;
      } else if (this.width > 240) {
         this.width = 240;
      }

      this.height = GameCanvas.screenHeight - (Button.buttonHeight << 1) - 16;
      if (this.height > 240) {
         this.height = 240;
      }

      // Row budget for one draw pass. The extra 5 covers the two rows draw starts above the view.
      // Example: height 240, lineHeight 20, listRowHeight 12 gives (240-60)/12+5 = 20.
      this.visibleRows = (this.height - 3 * this.lineHeight) / GameCanvas.listRowHeight + 5;
      this.x = GameCanvas.screenWidth / 2 - this.width / 2;
      this.y = GameCanvas.screenHeight / 2 - this.height / 2;
      // The window is centred on screen, then moved down 8 px.
      this.y += 8;
      this.scroller.setRange(0, 0, 0, 0);
      this.nameWidth = this.lineHeight * 3;
      if (this.nameWidth > 70) {
         this.nameWidth = 70;
      }

      if (this.lineHeight < 20) {
         this.nameTrunc = 4;
      }

      // Number of tabs that fit beside the name box. Example: width 240, lineHeight 20 (so
      // nameWidth 60) gives 160/19+1 = 9.
      this.visibleCount = (this.width - this.nameWidth - 20) / (this.lineHeight - 1) + 1;
      // The window is centred on the selection. Unlike updateCurrent, this does not shift it back
      // when it runs past the end of the list.
      this.firstVisible = selectedIndex - this.visibleCount / 2;
      if (this.firstVisible < 0) {
         this.firstVisible = 0;
      }

      this.endVisible = this.firstVisible + this.visibleCount;
      if (this.endVisible > channels.size()) {
         this.endVisible = channels.size();
      }

      // Example with width 240, visibleCount 9, lineHeight 20, nameWidth 60: (240-152-60)/2-18 =
      // -4.
      this.stripOffset = (this.width - (this.visibleCount - 1) * (this.lineHeight - 1) - this.nameWidth) / 2 - 18;
      // Event ids as onEvent handles them: chatButton 0, tabButton and actionButton 1, backButton
      // 4.
      chatButton = new Button("chat", this, 0);
      // The touch scroller covers the text area below the tab row, three line heights shorter than
      // the window.
      this.touchScroller = new TouchScroller(this.x, this.y + this.lineHeight, this.width, this.height - 3 * this.lineHeight, 0, 0, 0);
      this.scrollBar.setPanel(this.x + this.width - 6, this.y + this.lineHeight + 10, this.height - this.lineHeight - ScrollBar.barHeight() - 25, colors[9]);
      tabButton = new Button(Strings.tabLabelSingle, this, 1);
      actionButton = new Button(Strings.tabLabelSingle, this, 1);
      actionButton.setPosition(this.x + this.width / 2 + 15, this.y + this.height - 8);
      this.titleWidth = Font.normalFont.stringWidth(Strings.titleText);
      backButton = new Button(Strings.backLabel, this, 4);
      backButton.setPosition(this.x + this.width / 2 - Button.buttonWidth - 15, this.y + this.height - 8);
      // Reduced only after the buttons are placed, so the buttons stay at the original bottom
      // while the text clip in draw uses the smaller height.
      this.height -= 16;
      this.refreshChannel();
   }

   /**
    * Does nothing while the list is empty.
    */
   public final void refreshChannel() {
      if (channels.size() != 0) {
         // With no current channel, an out-of-range selection is reset to 0 before the channel is
         // taken. The block below then runs updateCurrent a second time.
         if (currentChannel == null && channels.size() > 0) {
            if (selectedIndex < 0 || selectedIndex >= channels.size()) {
               selectedIndex = 0;
            }

            currentChannel = (ChatPanel)channels.get(selectedIndex);
            this.updateCurrent();
         }

         if (currentChannel != null) {
            this.updateCurrent();
         }

         centerWidget = tabButton;
      }
   }

   @Override
   public final void draw(ScaledGraphics g) {
      // The parent is drawn first so this window overlays it.
      if (this.parent != null) {
         this.parent.draw(g);
      }

      GameCanvas.applyCameraOffset(g);
      // The frame grows upward by titleHeight so the title band fits above the text area.
      drawFrame(g, this.x - 10, this.y - GameCanvas.titleHeight - 6, this.width + 20, this.height + GameCanvas.titleHeight + 12);
      int stripX = this.x + this.stripOffset;
      int tabY = this.y + this.rowOffset;
      if (channels.size() > 0 && currentChannel != null) {
         // The left arrow appears only when tabs are hidden to the left. When an alert is hidden
         // there, it switches source row for 3 of every 6 frames.
         if (this.firstVisible > 0) {
            g.drawRegion(images[13], 0, this.leftHiddenAlert && GameCanvas.frameCounter % 6 < 3 ? 16 : 0, 13, 8, 6, stripX - 6, tabY + (this.rowOffset << 1), 3);
         }

         g.setColor(colors[7]);
         int tabX = stripX;

         // Tabs before the selection are drawn left to right, each lineHeight+5 px apart. An alert
         // overlay appears on one frame in ten.
         for(int i = this.firstVisible; i < selectedIndex; ++i) {
            boolean alert = ((ChatPanel)channels.get(i)).alert;
            g.drawRegion(images[17], 0, 0, 32, 32, 2, tabX, tabY - 15, 0);
            if (alert && GameCanvas.frameCounter % 10 == 0) {
               g.drawRegion(images[10], 0, 0, 32, 32, 2, tabX, tabY - 15, 0);
            }

            Font.normalFont.drawText(g, shortNames[i], tabX + this.lineHeight / 2 + 2, tabY + this.lineHeight / 2 - 7, 2, true);
            tabX += this.lineHeight + 5;
         }

         // Recorded here for update's pointer hit-testing.
         this.listEndX = tabX;
         int rightX = tabX + (this.nameWidth - 1);

         // Tabs after the selection are placed at rightX + (i - selectedIndex - 1) *
         // (lineHeight+4). This step is 4, not the 5 used on the left; update's hit-test uses the
         // same two steps.
         for(int i = this.endVisible - 1; i >= selectedIndex + 1; --i) {
            ChatPanel channel = (ChatPanel)channels.get(i);
            int rightTabX = rightX + (i - selectedIndex - 1) * (this.lineHeight + 4);
            boolean alert = channel.alert;
            g.drawImage(images[17], rightTabX, tabY - 15, 0);
            if (alert && GameCanvas.frameCounter % 10 == 0) {
               g.drawImage(images[10], rightTabX, tabY - 15, 0);
            }

            Font.normalFont.drawText(g, shortNames[i], rightTabX + this.lineHeight / 2, tabY + this.lineHeight / 2 - 7, 2, true);
         }

         // The right arrow appears only when channels lie at or beyond endVisible.
         if (this.endVisible < channels.size()) {
            g.drawRegion(images[13], 0, this.rightHiddenAlert && GameCanvas.frameCounter % 6 < 3 ? 24 : 8, 13, 8, 6, rightX + 7, tabY + (this.rowOffset << 1), 3);
         }

         // Simplifies to y - 13, since the titleHeight terms cancel.
         int selectedY = this.y - GameCanvas.titleHeight - 6 + 13 + GameCanvas.titleHeight - 20;

         // Builds the name box from 32 px pieces: a cap image first, middle pieces, and the cap
         // again through drawRegion with transform 2 at the right end. With nameWidth 60 the loop
         // runs i = 0..1. Below 32 only the first cap is drawn.
         for(int i = 0; i <= this.nameWidth / 32; ++i) {
            if (i == 0) {
               g.drawImage(images[9], this.listEndX, selectedY, 0);
            } else if (i == this.nameWidth / 32) {
               g.drawRegion(images[9], 0, 0, 32, 32, 2, this.listEndX + this.nameWidth - 32, selectedY, 0);
            } else {
               g.drawImage(images[16], this.listEndX + (i << 5), selectedY, 0);
            }
         }

         String label;
         // A name fits when it is narrower than the box less 4 px of padding.
         if (Font.normalFont.stringWidth(currentChannel.name) < this.nameWidth - 4) {
            label = currentChannel.name;
         } else {
            // Long names are cut to (nameTrunc - 1) * 2 characters plus ".."; with nameTrunc 5
            // that keeps 8 characters. A shorter name that is still too wide is kept whole.
            label = currentChannel.name.substring(0, Math.min(this.nameTrunc - 1 << 1, currentChannel.name.length())) + "..";
         }

         Font.normalFont.drawText(g, label, listEndX + this.nameWidth / 2, tabY + lineHeight / 2 - 7, 2, true);
         int textY = tabY + lineHeight;
         // On key devices, kind-0 channels keep 17 px at the bottom for their own scrollBar, which
         // is drawn later; touch devices always keep 3 px.
         int bottomMargin = currentChannel.kind == 0 ? 17 : 0;
         if (GameCanvas.pointerSupported) {
            bottomMargin = 3;
         }

         // The text is clipped to the area below the tab row, then shifted up by the scroll
         // position so rows can be drawn at their absolute offsets.
         g.setClip(x, textY, width, height - lineHeight - 7 - bottomMargin);
         g.translate(0, -scroller.position);
         // Starts two rows above the first visible row, but not below 0. Example: position 60 with
         // 12 px rows gives 5-2 = 3. Rows beyond the channel's items are skipped in the loop.
         firstRow = scroller.position / GameCanvas.listRowHeight - 2;
         if (firstRow < 0) {
            firstRow = 0;
         }

         lastRow = firstRow + visibleRows;

         for(int row = firstRow; row <= lastRow; ++row) {
            if (row < currentChannel.items.size() && row >= 0) {
               TextLine line;
               if ((line = (TextLine)currentChannel.items.get(row)).mode == 1) {
                  // Mode 1 lines are the user's own and are drawn in bold, anchored to the right
                  // margin; other lines are drawn left-aligned in the small font.
                  Font.boldFont.drawText(g, line.text, x + width - rowOffset, textY + 2 + row * GameCanvas.listRowHeight, 1, true);
               } else {
                  Font.smallFont.drawText(g, line.text, x + rowOffset, textY + 2 + row * GameCanvas.listRowHeight, 0, true);
               }
            }
         }

         // Reapplied so the title and buttons are not shifted by the scroll translate.
         GameCanvas.applyCameraOffset(g);
         // The scroll bar appears only when the content overflows.
         if (scroller.maxScroll > 0) {
            scrollBar.drawView(g);
         }

         if (currentChannel.kind == 0 && !GameCanvas.pointerSupported) {
            currentChannel.scrollBar.draw(g);
         }
      }

      // Draws the title centred on the window.
      Random2.drawTitle(g, this.x + this.width / 2, this.y - GameCanvas.titleHeight + 9, Font.normalFont, Strings.titleText);
      if (actionButton != null && GameCanvas.pointerSupported) {
         actionButton.draw(g);
      }

      backButton.draw(g);
      // The base screen is drawn only on devices without pointer input.
      if (!GameCanvas.pointerSupported) {
         super.draw(g);
      }

   }

   @Override
   public final void update() {
      if (this.parent != null) {
         this.parent.update();
      }

      // On touch devices the touch scroller drives scroller.position, so draw reads a single
      // position for both kinds of input.
      if (GameCanvas.pointerSupported) {
         this.touchScroller.update();
         this.scroller.position = this.touchScroller.position;
      }

      if (actionButton != null && GameCanvas.pointerSupported && this.updateWidget(actionButton)) {
         // The release is cleared once a button takes it, so the same release is not handled
         // again.
         GameCanvas.pointerReleased[0] = false;
         actionButton.press();
      }

      if (backButton != null && GameCanvas.pointerSupported && this.updateWidget(backButton)) {
         GameCanvas.pointerReleased[0] = false;
         backButton.press();
      }

      // Key 13 presses actionButton on key devices.
      if (!GameCanvas.pointerSupported && GameCanvas.consumeKey(13) && actionButton != null) {
         actionButton.press();
      }

      // Both flags are recomputed every frame from the channels outside [firstVisible,
      // endVisible).
      this.leftHiddenAlert = false;
      this.rightHiddenAlert = false;
      if (channels.size() > 0 && currentChannel != null) {
         for(int i = 0; i < channels.size(); ++i) {
            if ((i < this.firstVisible || i >= this.endVisible) && ((ChatPanel)channels.get(i)).alert) {
               if (i < this.firstVisible) {
                  this.leftHiddenAlert = true;
               } else {
                  this.rightHiddenAlert = true;
               }
            }
         }

         if (channels.size() == 0) {
            selectedIndex = 0;
         }

         if (this.scroller.maxScroll > 0) {
            this.scrollBar.setBarOffset(this.scroller.position, this.scroller.maxScroll);
         }

         if (GameCanvas.pointerSupported) {
            this.touchScroller.handleInput();
         } else {
            // On key devices the scroller is advanced twice each update.
            this.scroller.update();
            this.scroller.update();
         }

         // A kind-0 channel's field is updated every frame on key devices. On touch devices this
         // happens only while pendingAction is set by event 4.
         if (currentChannel.kind == 0) {
            if (!GameCanvas.pointerSupported) {
               currentChannel.scrollBar.update();
            }

            if (GameCanvas.pointerSupported && this.pendingAction) {
               currentChannel.scrollBar.update();
            }
         }
      } else if (currentChannel == null && channels.size() > 0) {
         selectedIndex = 0;
         currentChannel = (ChatPanel)channels.get(selectedIndex);
         this.updateCurrent();
      }

      if (channels.size() > 0 && currentChannel != null) {
         int previousIndex = selectedIndex;
         // Keys 4 and 6 step the selection. Key 4 stops at 0, but key 6 can step past the end,
         // where clamp with wrap returns 0. Example: 3 channels, selected 2, key 6 gives 3, which
         // wraps to 0.
         if (GameCanvas.keyHeld[4]) {
            if (selectedIndex != 0) {
               --selectedIndex;
            }

            GameCanvas.resetKey(4);
         } else if (GameCanvas.keyHeld[6]) {
            ++selectedIndex;
            GameCanvas.resetKey(6);
         }

         selectedIndex = clamp(selectedIndex, channels.size() - 1, true);
         // Keys 2 and 8 move the scroll target by one row, kept within 0..maxScroll.
         if (GameCanvas.keyHeld[2]) {
            this.scroller.yTarget -= GameCanvas.listRowHeight;
            if (this.scroller.yTarget < 0) {
               this.scroller.yTarget = 0;
            }

            GameCanvas.resetKey(2);
         } else if (GameCanvas.keyHeld[8]) {
            this.scroller.yTarget += GameCanvas.listRowHeight;
            if (this.scroller.yTarget > this.scroller.maxScroll) {
               this.scroller.yTarget = this.scroller.maxScroll;
            }

            GameCanvas.resetKey(8);
         }

         // updateCurrent runs only on a real change, because it jumps the scroller to the
         // channel's end.
         if (previousIndex != selectedIndex) {
            this.updateCurrent();
         }
      }

      // Key 5 presses chatButton, which onEvent handles as event 0 (send), but only when the
      // current field's text is non-null.
      if (GameCanvas.consumeKey(5) && currentChannel != null && currentChannel.scrollBar.getText() != null) {
         chatButton.press();
      }

      // A tap in the top lineHeight band picks a tab by x. Left of listEndX it steps back in units
      // of lineHeight+5; right of the name box it steps forward in units of lineHeight+4. Beyond
      // either strip end it jumps by visibleCount.
      if (channels.size() > 0 && currentChannel != null && GameCanvas.pointerHeld[0]) {
         int stripX = this.x + this.stripOffset;
         int stripEndX = stripX + (this.visibleCount - 1) * (this.lineHeight - 1) + this.nameWidth;
         int index = selectedIndex;
         if (GameCanvas.isPressedIn(this.x, this.y, this.width, this.lineHeight, 0)) {
            if (GameCanvas.pointerX[0] < this.listEndX && GameCanvas.pointerX[0] > stripX) {
               // Division truncates toward zero. Example: lineHeight 20, listEndX 100. A tap at x
               // 80 gives -20/25-1 = -1; a tap at x 70 gives -1-1 = -2.
               index = selectedIndex + (GameCanvas.pointerX[0] - this.listEndX) / (this.lineHeight + 5) - 1;
            } else if (GameCanvas.pointerX[0] > this.listEndX + this.nameWidth && GameCanvas.pointerX[0] < stripEndX) {
               // Example: a tap 10 px past the name box gives 10/24+1 = +1.
               index = selectedIndex + (GameCanvas.pointerX[0] - this.listEndX - this.nameWidth) / (this.lineHeight + 4) + 1;
            } else if (GameCanvas.pointerX[0] < stripX) {
               index = selectedIndex - this.visibleCount;
            } else if (GameCanvas.pointerX[0] > stripEndX) {
               index = selectedIndex + this.visibleCount;
            }
         }

         int newIndex;
         // Clamped without wrap, so jumps stop at the list ends. The held pointer is cleared after
         // a change, so one press makes only one change.
         if ((newIndex = clamp(index, channels.size() - 1, false)) != selectedIndex) {
            selectedIndex = newIndex;
            this.updateCurrent();
            GameCanvas.pointerHeld[0] = false;
         }
      }

      super.update();
   }

   @Override
   public final boolean handleKey(int key) {
      super.handleKey(key);
      if (channels.size() > 0 && currentChannel != null && currentChannel.kind == 0) {
         if (currentChannel.scrollBar.handleKey(key)) {
            return true;
         }
      }

      return super.handleKey(key);
   }

   /**
    * Each short name is the first four characters of the channel name, for example "General"
    * becomes "Gene". The array is sized to the list at the time of the call.
    */
   private static void buildShortNames() {
      shortNames = new String[channels.size()];

      for(int i = 0; i < shortNames.length; ++i) {
         ChatPanel channel = (ChatPanel)channels.get(i);
         if (channel.name.length() <= 4) {
            shortNames[i] = channel.name;
         } else {
            shortNames[i] = channel.name.substring(0, 4);
         }
      }

   }

   /**
    * Called after lines are appended. It sets the scroll limit to the channel's overflow and
    * advances by whole rows only when the view is within height/4 of the bottom, so a reader who
    * has scrolled up stays put. Example: height 200, max 300. Position 260 advances (310 > 300);
    * position 200 does not. On touch devices the max must also be above 0.
    */
   public final void scrollBy(int rows) {
      if (GameCanvas.pointerSupported) {
         this.touchScroller.maxScroll = currentChannel.overflow;
         if (this.touchScroller.position + this.height / 4 > this.touchScroller.maxScroll && this.touchScroller.maxScroll > 0) {
            this.touchScroller.offset += GameCanvas.listRowHeight * rows;
         }
      } else {
         this.scroller.maxScroll = currentChannel.overflow;
         if (this.scroller.position + this.height / 4 > this.scroller.maxScroll) {
            this.scroller.yTarget += GameCanvas.listRowHeight * rows;
         }
      }

   }

   /**
    * Makes channels[selectedIndex] current, so selectedIndex must be a valid index. It then resets
    * the widgets, the scroll range and the strip window, and rebuilds the short names.
    */
   private void updateCurrent() {
      currentChannel = (ChatPanel)channels.get(selectedIndex);
      if (centerWidget == null) {
         centerWidget = tabButton;
      }

      // For kind-0 channels the field is emptied. On key devices it is also activated, and the
      // side widgets become chatButton and the field's editButton. Other kinds clear both side
      // widgets.
      if (currentChannel.kind == 0) {
         currentChannel.scrollBar.setText("");
         if (!GameCanvas.pointerSupported) {
            currentChannel.scrollBar.setActive(true);
            leftWidget = chatButton;
            rightWidget = currentChannel.scrollBar.editButton;
         }
      } else {
         leftWidget = null;
         rightWidget = null;
      }

      // Viewing a channel whose sound is positive sets sound to -1 and clears its alert, which
      // stops its tab from flashing in draw.
      if (currentChannel.sound > 0) {
         currentChannel.sound = -1;
         currentChannel.alert = false;
      }

      // Jumps to the end of the channel's text. scrollStart is the overflow less a quarter of the
      // height, but not below 0: an overflow of 100 with height 200 gives 50.
      if (currentChannel.overflow > 0) {
         int scrollStart;
         if ((scrollStart = currentChannel.overflow - this.height / 4) < 0) {
            scrollStart = 0;
         }

         if (GameCanvas.pointerSupported) {
            this.touchScroller.maxScroll = currentChannel.overflow;
            this.touchScroller.offset = currentChannel.overflow;
         } else {
            this.scroller.setRange(0, currentChannel.overflow, 0, scrollStart);
            this.scroller.yTarget = currentChannel.overflow;
         }
      } else if (!GameCanvas.pointerSupported) {
         this.scroller.setRange(0, 0, 0, 0);
      } else {
         this.touchScroller.maxScroll = 0;
         this.touchScroller.offset = 0;
      }

      // Centres the window on the selection, then shifts it left when it runs past the end.
      // Example: 12 channels, visibleCount 9, selected 10. first 6 and end 15 become end 12 and
      // first 3.
      this.firstVisible = selectedIndex - this.visibleCount / 2;
      if (this.firstVisible < 0) {
         this.firstVisible = 0;
      }

      this.endVisible = this.firstVisible + this.visibleCount;
      if (this.endVisible > channels.size()) {
         this.endVisible = channels.size();
         this.firstVisible = this.endVisible - this.visibleCount;
         if (this.firstVisible < 0) {
            this.firstVisible = 0;
         }
      }

      buildShortNames();
   }

   // Keeps an index within 0..max; with wrap set, stepping past either end jumps to the other end.
   private static int clamp(int index, int max, boolean wrap) {
      // Example with max 4: clamp(-1, 4, true) gives 4, and clamp(-1, 4, false) gives 0.
      if (index < 0) {
         if (!wrap) {
            index = 0;
         } else {
            index = max;
         }
      } else if (index > max) {
         if (wrap) {
            index = 0;
         } else {
            index = max;
         }
      }

      return index;
   }

   /**
    * Finds a channel by exact name or creates it. A new channel gets its opening lines, is
    * appended, and the short names and strip window are recomputed. When select is set, it becomes
    * the current channel. For an existing channel, select only sets selectedIndex without calling
    * updateCurrent, and non-empty text is appended.
    */
   public final void addChannel(String name, String prefix, String text, byte kind, boolean select) {
      int i = 0;
      ChatPanel channel;

      while(true) {
         if (i >= channels.size()) {
            ChatPanel newChannel = new ChatPanel(name, kind);
            if (kind == 0) {
               // Kind-0 channels open with a line made of channelPrefix and the name.
               newChannel.addText(Strings.channelPrefix + name, name);
            }

            if (text.length() > 0) {
               newChannel.addText(prefix + text, name);
            }

            channels.add(newChannel);
            buildShortNames();
            this.firstVisible = selectedIndex - this.visibleCount / 2;
            if (this.firstVisible < 0) {
               this.firstVisible = 0;
            }

            this.endVisible = this.firstVisible + this.visibleCount;
            if (this.endVisible > channels.size()) {
               this.endVisible = channels.size();
               this.firstVisible = this.endVisible - this.visibleCount;
               if (this.firstVisible < 0) {
                  this.firstVisible = 0;
               }
            }

            if (channels.size() > 1) {
               // The label becomes the plural form once there are two channels; onEvent case 2
               // restores the single form at one.
               tabButton.text = Strings.tabLabelMulti;
            }

            if (select) {
               // A new channel is always appended, so its index is the last one.
               selectedIndex = channels.size() - 1;
               this.updateCurrent();
            }

            return;
         }

         if ((channel = (ChatPanel)channels.get(i)).name.compareTo(name) == 0) {
            break;
         }

         ++i;
      }

      if (select) {
         selectedIndex = i;
      }

      if (text.length() > 0) {
         channel.addText(prefix + text, name);
      }

   }

   /**
    * Sets selectedIndex to the first exact name match and leaves it unchanged when there is none.
    * currentChannel is not updated.
    */
   public static void selectChannel(String name) {
      for(int i = 0; i < channels.size(); ++i) {
         if (((ChatPanel)channels.get(i)).name.compareTo(name) == 0) {
            selectedIndex = i;
            break;
         }
      }

   }

   /**
    * Keeps only the newest 80 items of each channel by removing from the front; 95 items means 15
    * removals. The count is read once before removing, and heights are recomputed afterwards.
    */
   public static void trimMessages() {
      for(int i = 0; i < channels.size(); ++i) {
         ChatPanel channel;
         int count;
         if ((count = (channel = (ChatPanel)channels.get(i)).items.size()) > 80) {
            for(int j = 0; j < count - 80; ++j) {
               channel.items.remove(0);
            }

            channel.updateHeight();
         }
      }

   }

   @Override
   public final void onDraw(ScaledGraphics g, int x, int y, int state, Object object) {
   }

   @Override
   public final void onEvent(int event, Object object) {
      String text;
      ChatPanel channel;
      switch(event) {
         case 0:
            channel = currentChannel;
            text = "";
            if (channel.scrollBar != null) {
               text = channel.scrollBar.getText();
            }

            if (text.length() > 0) {
               String[] lines;
               // Typed text is wrapped to the window width less twice rowOffset and 8 px, using
               // GameCanvas.chatWindow's measurements. It is added as mode 1 lines, which draw
               // renders bold and right-aligned.
               TextLine[] items = ChatPanel.createItems(lines = Font.smallFont.wrap(text, GameCanvas.chatWindow.width - (GameCanvas.chatWindow.rowOffset << 1) - 8), (byte)1);
               if (items != null) {
                  for(int i = 0; i < items.length; ++i) {
                     channel.items.add(items[i]);
                  }
               }

               channel.updateHeight();
               if (currentChannel != null && currentChannel == channel) {
                  // Scrolls by the number of wrapped lines, and only when the message went to the
                  // channel on display.
                  GameCanvas.chatWindow.scrollBy(lines.length);
               }

               ServerSender sender = ServerSender.getInstance();

               try {
                  DataBuffer packet;
                  (packet = ServerSender.newPacket(MessageTypes.C_PRIVATE)).getOutput().writeUTF(channel.name);
                  packet.getOutput().writeUTF(text);
                  sender.connection.sendPacket(packet);
                  packet.close();
               } catch (Exception e) {
               }
            }

            if (channel.scrollBar != null) {
               channel.scrollBar.setText("");
            }

            this.pendingAction = false;
            break;
         case 1:
            // With several channels, a tip panel offers choose (event 2) or cancel (event 3). With
            // one channel the window closes.
            if (channels.size() > 1) {
               ObjectList buttons = new ObjectList();
               Button chooseButton = new Button(Strings.chooseLabel, this, 2);
               Button cancelButton = new Button(Strings.cancelLabel, this, 3);
               buttons.add(chooseButton);
               buttons.add(cancelButton);
               GameCanvas.tipPanel.show(buttons);
            } else {
               this.isOpen = false;
               this.parent.show();
               this.parent = null;
            }
            break;
         case 2:
            if (selectedIndex < 0 || selectedIndex >= channels.size()) {
               break;
            }

            if ((ChatPanel)channels.get(selectedIndex) != null) {
               // After a removal the selection moves back one unless it is at 0. Example: 3
               // channels with 2 selected leaves 1 selected; removing index 0 leaves the next
               // channel at 0.
               channels.remove(selectedIndex);
               if (selectedIndex > 0) {
                  --selectedIndex;
               }

               // Once the list is empty, nothing is current and the right widget becomes
               // actionButton.
               if (channels.size() == 0) {
                  currentChannel = null;
                  centerWidget = null;
                  leftWidget = null;
                  rightWidget = actionButton;
               } else {
                  this.updateCurrent();
               }
            }

            if (channels.size() == 1) {
               centerWidget.text = Strings.tabLabelSingle;
            }
            break;
         case 3:
            this.isOpen = false;
            this.parent.show();
            this.parent = null;
            break;
         case 4:
            // Submits the current field and marks it pending, so update keeps updating it on touch
            // devices.
            currentChannel.scrollBar.send();
            this.pendingAction = true;
      }

   }

   /**
    * Nulls all static state. Code that reads channels needs cinitclone to run again first.
    */
   public static void clears() {
      selectedIndex = 0;
      channels = null;
      shortNames = null;
      currentChannel = null;
      chatButton = null;
      actionButton = null;
      tabButton = null;
      backButton = null;
   }
}
