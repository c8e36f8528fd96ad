/*
 * Runs an in-game menu in two modes: a horizontal strip of eleven icon buttons that slides up from
 * the bottom edge, and, after event 6, a tabbed options panel drawn over it. show() lays out the
 * strip, handleInput() turns keys and pointer drags into selection, scrolling and queued actions,
 * update() advances the slide, fling and easing animations and applies panel touches, and paint()
 * draws both. Button presses come back through onEvent(), which sends packets, opens dialogs or
 * changes screens. Scroll state, icon offsets, icons, tabIndex, sfxFlags and tabFlags are static,
 * so show() must run before update() or paint(), and clears() resets them.
 */
package game10;

import game10.code.main.GameMain;
import javax.microedition.lcdui.Image;

/**
 * Each button built in the constructor gets this screen as its listener, and its number matches a
 * case in onEvent.
 */
public final class OptionsScreen extends Screen implements Listener {
   /**
    * Current top y of each strip icon, one per item; show() allocates it, and update() moves the
    * entries toward listY while opening and toward screenHeight while closing.
    */
   private static int[] itemOffsets;
   /**
    * Logical horizontal scroll of the strip in pixels, held within 0..maxScroll by key moves,
    * drags and flings.
    */
   private static int scrollPos = 0;
   /**
    * Drawn scroll position: paint() translates by -scrollTarget and update() eases it toward
    * scrollPos. During a drag it may pass 0 or maxScroll, and past them it moves at half speed.
    */
   private static int scrollTarget = 0;
   /**
    * How far the strip is wider than the screen: 11 icons of 34 px on a 240 px screen give 374 -
    * 240 = 134; zero when the strip fits.
    */
   private static int maxScroll = 0;
   /**
    * Set to 50 by show() and halved on each strip-mode update: 50, 25, 12, 6, 3, 1, 0.
    */
   private static int scrollSpeed = 0;
   /**
    * Strip icons from loadIcons(), indexed like items; paint() reads icons[i] for each item, so
    * they must be loaded first.
    */
   private static Image[] icons;
   /**
    * Open panel tab, kept within 0..Strings.bO.length - 1 by the keys; being static it outlives
    * the instance until clears().
    */
   private static int tabIndex = 0;
   /**
    * True while the tabbed panel is shown; event 6 sets it and event 1000 clears it. While true,
    * handleInput and update drive the panel instead of the strip.
    */
   private boolean expanded;
   /**
    * Whether key focus is inside the current tab's rows; left and right switch tabs only while
    * this is false.
    */
   private boolean inSubMenu;
   /**
    * Row or slot chosen inside the current tab, -1 for none.
    */
   private int subIndex;
   /**
    * Tab 2 only: while true, left and right step slotScroller's highlight instead of the chosen
    * slot.
    */
   private boolean sliderActive;
   private boolean opening;
   /**
    * Set when a drag starts while a fling is still running; that touch then neither selects an
    * icon nor starts a new fling.
    */
   private boolean flingBlocked;
   private boolean dragging;
   /**
    * Set when a counted-down action closes the strip first; hide() then presses the selected
    * button once the slide has ended.
    */
   private boolean pendingOpen;
   private boolean menuOpened;
   /**
    * True while strip icons slide down; isAnimating() and update() use it to pick the slide
    * direction.
    */
   private boolean closing;
   /**
    * Kept in 1..9 by every clamp; paint() shows it as level * 10 percent and each change is stored
    * through Static2.
    */
   public int soundLevel;
   public int musicLevel;
   /**
    * Checkbox states of tab 1; event 1000 sends the index of each true entry.
    */
   public static boolean[] sfxFlags;
   private ObjectList items;
   private int selectedIndex;
   private int listX;
   private int listY;
   private int itemWidth;
   private int itemHeight;
   private int regionWidth;
   /**
    * Pointer x where the drag began, or -1000 once a long hold has chosen an icon, so a release
    * after a long hold is not read as a tap.
    */
   private int dragX;
   /**
    * Updates the pointer has been held during a drag; more than 5 with no movement chooses the
    * icon under it.
    */
   private int holdTicks;
   /**
    * Gates handleInput(); show() sets it, and hide() clears it except when keeping the panel open.
    */
   public boolean visible;
   private int panelWidth;
   private int panelHeight;
   private int panelX;
   private int panelY;
   private int tabWidth;
   private int animCounter;
   private int tickCount;
   /**
    * Update countdown for the chosen strip item: 2 after the select key, 5 after a tap, 1 after a
    * long hold; the item acts when it reaches 0.
    */
   private int pendingAction;
   /**
    * Fling speed in hundredths of a pixel per update; update() adds velocity / 100 to scrollPos
    * and then keeps nine tenths of it.
    */
   private int flingVelocity;
   private int scrollDelta;
   /**
    * Easing accumulator; update() keeps its low four bits between runs as a fraction of a pixel.
    */
   private int scrollVelocity;
   /**
    * Scrolls the row list of tab 1.
    */
   private Scroller listScroller;
   /**
    * Scrolls the item strip of tab 2; highlightY is the picked item among the shown ones, -1 for
    * none.
    */
   private Scroller slotScroller;
   /**
    * Fires event 1000, which closes the panel and sends the checked sfxFlags.
    */
   private Button confirmButton;
   private Button useButton;
   private Button resetButton;
   private Button clearButton;
   private Button saveButton;
   private Button exitButton;
   private Button backButton;
   /**
    * Key 12 in strip mode fires this button's actionId directly when it is positive.
    */
   private Button selectButton = new Button("Chọn", 0);
   private Button closeButton = null;
   private Button soundTabButton;
   private Button musicTabButton;
   private Button slotTabButton;
   private Button sliderTabButton;
   private Button toggleTabButton;
   /**
    * Set when the strip is closed by key 13 or a tap outside it; show() clears it.
    */
   private boolean focusRequest;
   /**
    * One entry per item, all cleared by show(); an item whose entry is false closes the strip
    * before its button is pressed.
    */
   private boolean slotDone[];
   /**
    * Last three pointer x samples of a drag, newest at [0], used for drag deltas and fling speed.
    */
   private int[] dragHistory;
   /**
    * Tab 0 switches by row. Rows 0, 1 and 3 are stored through Static2, and toggles[1] and
    * toggles[3] gate whether keys move the sound and music levels.
    */
   public boolean toggles[] = new boolean[6];
   /**
    * Key highlight for tab 0's six rows; after a move only the current row is true.
    */
   private boolean rowSelected[] = new boolean[6];
   /**
    * Tab 3 checkboxes; the constructor turns every entry on except index 3.
    */
   public boolean sliderFlags[] = new boolean[5];
   /**
    * Key highlight for tab 3's five rows.
    */
   private boolean rowHighlighted[] = new boolean[5];
   /**
    * Key highlight for tab 1's rows. This class never allocates it or sfxFlags and only nulls both
    * in clears(), so both must hold arrays at least as long as GameScreen.labelTexts before the
    * panel handles input or paints tab 1.
    */
   public static boolean[] tabFlags;
   /**
    * Left x and top y of tab 0's six rows, 20 px apart from panelY + 30.
    */
   private int rowPositions[][] = new int[6][];
   /**
    * Only entry 0 is read, as the base of tab 1's checkbox column.
    */
   private int sliderRows[][] = new int[3][];
   /**
    * Checkbox centres of tab 3's five rows, 20 px apart from panelY + 36.
    */
   private int toggleRows[][] = new int[5][];
   /**
    * Centres of the four level arrows: [0] and [1] lower and raise soundLevel on row 2, [2] and
    * [3] lower and raise musicLevel on row 4.
    */
   private int sliderPositions[][] = new int[4][];
   /**
    * Centres of the three slots on tab 2.
    */
   private int slotPositions[][] = new int[3][];
   /**
    * Per slot: [0] template index or -1, [1] item version or -1, [2] zero, [3] a getDelay result.
    * The panel uses slots 0..2, but the duplicate check in update() scans all four.
    */
   public int[][] slotData = new int[4][];
   public long[] timestamps = new long[9];

   /**
    * The stagger in update() moves the last icon last, so its offset alone tells whether a slide
    * is done: opening until it reaches listY, closing until it reaches screenHeight.
    */
   private boolean isAnimating() {
      return !this.closing && itemOffsets[itemOffsets.length - 1] > this.listY || this.closing && itemOffsets[itemOffsets.length - 1] < GameMain.screenHeight;
   }

   /**
    * Builds the strip buttons in display order and fixes every panel coordinate from panelX and
    * panelY, so the layout follows the screen size at construction time.
    */
   public OptionsScreen() {
      new Button("Đóng", 0, GameMain.screenWidth - 71, GameMain.screenHeight - Button.height + 1);
      this.closeButton = null;
      // soundLevel starts at 5, inside the 1..9 that the arrows clamp to.
      this.soundLevel = 5;
      this.musicLevel = 5;
      this.subIndex = -1;
      this.panelWidth = 180;
      this.panelHeight = 150;
      // Centres the 180x150 panel; on a 240x320 screen panelX = 30 and panelY = 85.
      this.panelX = GameMain.screenWidth / 2 - this.panelWidth / 2;
      this.panelY = GameMain.screenHeight / 2 - this.panelHeight / 2;
      this.listScroller = new Scroller();
      this.slotScroller = new Scroller();
      this.opening = false;
      this.dragHistory = new int[3];
      this.items = new ObjectList();
      // Item order is the strip order and the number is the event id. Index 4, the button with
      // event 6, is the one hide() keeps the strip visible for, so the panel it opens still gets
      // input.
      this.soundTabButton = new Button(Strings.ai, this, 0);
      this.items.add(this.soundTabButton);
      this.musicTabButton = new Button(Strings.ah, this, 1);
      this.items.add(this.musicTabButton);
      this.slotTabButton = new Button(Strings.ba, this, 2);
      this.items.add(this.slotTabButton);
      this.sliderTabButton = new Button(Strings.bj, this, 4);
      this.items.add(this.sliderTabButton);
      this.toggleTabButton = new Button(Strings.bb, this, 6);
      this.items.add(this.toggleTabButton);
      this.saveButton = new Button(Strings.ac, this, 9);
      this.items.add(this.saveButton);
      this.clearButton = new Button(Strings.aa, this, 10);
      this.items.add(this.clearButton);
      this.useButton = new Button(Strings.l, this, 15);
      this.items.add(this.useButton);
      this.resetButton = new Button(Strings.aZ, this, 16);
      this.items.add(this.resetButton);
      this.exitButton = new Button(Strings.am, this, 31);
      this.items.add(this.exitButton);
      this.backButton = new Button(Strings.bd, this, 8);
      this.items.add(this.backButton);

      int i;
      // Six rows from panelY + 30, 20 px apart: with panelY 85 they sit at y 115, 135, 155, 175,
      // 195 and 215.
      for(i = 0; i < this.rowPositions.length; ++i) {
         this.rowPositions[i] = new int[2];
         this.rowPositions[i][0] = this.panelX + 14;
         this.rowPositions[i][1] = this.panelY + 30 + i * 20;
      }

      for(i = 0; i < this.sliderRows.length; ++i) {
         this.sliderRows[i] = new int[2];
      }

      for(i = 0; i < this.toggleRows.length; ++i) {
         this.toggleRows[i] = new int[2];
         this.toggleRows[i][0] = this.panelX + 14;
         this.toggleRows[i][1] = this.panelY + 36 + i * 20;
      }

      // All tab 3 checkboxes start on, then index 3 is turned off.
      for(i = 0; i < this.sliderFlags.length; ++i) {
         this.sliderFlags[i] = true;
      }

      this.sliderFlags[3] = false;
      this.sliderRows[0][0] = this.panelX + 14;
      this.sliderRows[0][1] = this.panelY + 36;
      this.sliderRows[1][0] = this.panelX + 14;
      this.sliderRows[1][1] = this.panelY + 56;
      this.sliderRows[2][0] = this.panelX + 14;
      this.sliderRows[2][1] = this.panelY + 76;

      for(i = 0; i < this.sliderPositions.length; ++i) {
         this.sliderPositions[i] = new int[2];
      }

      // Arrow pairs sit 5 px below rows 2 and 4, one near each panel edge: with panelY 85 they are
      // at y 160 and 200.
      this.sliderPositions[0][0] = this.panelX + 14;
      this.sliderPositions[0][1] = this.rowPositions[2][1] + 5;
      this.sliderPositions[1][0] = this.panelX + this.panelWidth - 14;
      this.sliderPositions[1][1] = this.rowPositions[2][1] + 5;
      this.sliderPositions[2][0] = this.panelX + 14;
      this.sliderPositions[2][1] = this.rowPositions[4][1] + 5;
      this.sliderPositions[3][0] = this.panelX + this.panelWidth - 14;
      this.sliderPositions[3][1] = this.rowPositions[4][1] + 5;
      this.confirmButton = new Button("Đóng", this, 1000);
      // Only touch mode places the confirm button, centred 2 px under the panel; paint() also
      // draws it only then.
      if (GameMain.touchMode) {
         this.confirmButton.setPosition(this.panelX + this.panelWidth / 2 - Button.width / 2, this.panelY + this.panelHeight + 2);
      }

      // Every slot starts empty, with -1 in both index and version.
      for(i = 0; i < this.slotData.length; ++i) {
         this.slotData[i] = new int[4];
         this.slotData[i][0] = -1;
         this.slotData[i][1] = -1;
         this.slotData[i][2] = 0;
         this.slotData[i][3] = 0;
      }

      for(i = 0; i < this.slotPositions.length; ++i) {
         this.slotPositions[i] = new int[2];
         // (180 - 90) / 4 = 22, so the slot centres are 37, 89 and 141 px right of panelX, each 45
         // px below panelY; paintSlotTab repeats this formula.
         this.slotPositions[i][0] = this.panelX + (this.panelWidth - 90) / 4 * (i + 1) + 15 + 30 * (i % 3);
         this.slotPositions[i][1] = this.panelY + 15 + 30;
      }

   }

   /**
    * Dispatches by event id; ids without a case do nothing. After any case selectedIndex returns
    * to -1, so no strip item stays chosen.
    */
   public final void onEvent(int eventId, Object eventData) {
      switch(eventId) {
      case -1:
      case 29:
      case 32:
      case 33:
      case 34:
      case 35:
      case 36:
      case 37:
      case 38:
      case 39:
      case 40:
      case 41:
      case 42:
      case 43:
      case 44:
      case 45:
      case 46:
      case 47:
      case 48:
      case 49:
      case 50:
      case 51:
      case 52:
      case 53:
      case 54:
      default:
         break;
      case 0:
         // Platform kind 0 goes to Strings.y; otherwise the active screen, if any, is laid out
         // again and shown with gameScreen.
         if (Platform.info.getKind() == 0) {
            GameMain.goTo(Strings.y, (byte)0);
         } else if (GameMain.activeScreen != null) {
            GameMain.activeScreen.layout();
            GameMain.activeScreen.setContent(GameMain.gameScreen);
         }

         GameScreen.fadeStep = 0;
         break;
      case 1:
         // Lists one button per Strings.bT entry, each with menu as listener and id -1, under the
         // Strings.ah title.
         ObjectList getButtons = new ObjectList();

         for(int i = 0; i < Strings.bT.length; ++i) {
            getButtons.add(new Button(Strings.bT[i], GameMain.menu, -1));
         }

         GameMain.menu.showList(getButtons, 1, Strings.ah);
         break;
      case 2:
         // With no weapon slot (-1) a dialog comes first and its button fires event 30; otherwise
         // byte -1 is sent at once.
         if (GameScreen.hero.weaponSlot == -1) {
            GameMain.openDialog(Strings.ak, new Button(Strings.aj, this, 30));
         } else {
            PacketSender.getInstance().sendByte((byte)-1);
         }
         break;
      case 3:
         ListFilter.getInstance().setContent(GameMain.gameScreen);
         ListFilter.getInstance().rebuild();
         break;
      case 4:
         PacketSender.getInstance().sendByteText((byte)4, "");
         break;
      case 5: {
         GameMain.gameScreen.phase2 = 2;
         PacketSender sender = PacketSender.getInstance();
         // Send errors are swallowed, so phase2 stays 2 even when the message fails.
         try {
            Message message = PacketSender.createMessage((byte)-56);
            sender.connection.send(message);
            message.cleanup();
         } catch (Exception e) {
         }
         break;
      }
      case 6:
         // Opens the panel on tab 0; tabWidth is a quarter of the panel, 45 px for 180.
         this.expanded = true;
         tabIndex = 0;
         this.tabWidth = this.panelWidth / 4;
         break;
      case 8:
         // Closes the connection and resets session state and caches before the start menu is
         // shown again.
         GameMain.refresh();
         Connection2.getInstance().close();
         GameScreen.resetSessionState();
         GameScreen.clearCaches();
         StartMenu.getInstance().onShow();
         break;
      case 9:
         // With an armor slot the request is sent with -1 fields; with none (-1) the game goes to
         // Strings.z instead.
         if (GameScreen.hero.armorSlot != -1) {
            GameMain.gameScreen.phase2 = 2;
            PacketSender.getInstance().sendBranchedFields((byte)0, (short)-1, (short)-1, "");
         } else {
            GameMain.goTo(Strings.z, (byte)0);
         }
         break;
      case 10:
         GameMain.gameScreen.hasPendingCommand = true;
         GameMain.gameScreen.commandInput.clear();
         break;
      case 12:
         GameMain.gameScreen.autoMove = !GameMain.gameScreen.autoMove;
         break;
      case 13:
         GameMain.openDialog(Strings.r, new Button(Strings.aC, this, 14));
         break;
      case 14:
         // Swaps mode between 1 and 2; any other value becomes 1.
         if (GameCanvas.mode == 1) {
            GameCanvas.mode = 2;
         } else {
            GameCanvas.mode = 1;
         }

         GameMain.refresh();
         break;
      case 15:
         // Needs a ring slot and skill names; touch mode sends the request straight away, key mode
         // lists one button per skill with id 6 on menu.
         if (GameScreen.hero.ringSlot != -1 && Hero.skillNames != null) {
            if (GameMain.touchMode) {
               PacketSender.getInstance().sendByteInt((byte)-1, -1);
            } else {
               ObjectList packetType = new ObjectList();

               for(int i = 0; i < Hero.skillNames.length; ++i) {
                  packetType.add(new Button(Hero.skillNames[i], GameMain.menu, 6));
               }

               GameMain.menu.showList(packetType, 0, Strings.l);
            }
         } else {
            GameMain.showMessage(Strings.k);
         }
         break;
      case 16:
         PacketSender.getInstance().sendShortBytes((short)39, (byte)0, (byte)0);
         break;
      case 30:
         PacketSender.getInstance().sendByte((byte)0);
         GameMain.refresh();
         break;
      case 31:
         PacketSender.getInstance().sendShortBytes((short)55, (byte)0, (byte)4);
         break;
      case 1000: {
         // selectedIndex is cleared before hide() so hide() presses no strip button, and visible
         // becomes false.
         this.selectedIndex = -1;
         this.expanded = false;
         this.hide();
         ObjectList selected = new ObjectList();

         // Collects the index of each true sfxFlags entry; with {true, false, true} the message
         // carries bytes 0, 2, 0, 2: a zero, the count, then the indices.
         for(int i = 0; i < sfxFlags.length; ++i) {
            if (sfxFlags[i]) {
               MenuItem item;
               (item = new MenuItem()).level = i;
               selected.add(item);
            }
         }

         // Nothing is sent when no entry is checked, and write or send errors are swallowed.
         if (selected.size() > 0) {
            PacketSender sender = PacketSender.getInstance();
            Message message = PacketSender.createMessage((byte)-59);
            try {
               message.writer().writeByte(0);
               message.writer().writeByte(selected.size());

               for(int i = 0; i < selected.size(); ++i) {
                  MenuItem item;
                  if ((item = (MenuItem)selected.get(i)) != null) {
                     message.writer().writeByte(item.level);
                  }
               }

               sender.connection.send(message);
               message.cleanup();
            } catch (Exception e) {
            }
         }
         break;
      }
      }

      this.selectedIndex = -1;
   }

   public final void onPaint(ScaledGraphics g, int x, int y, int width, Object data) {
   }

   /**
    * Does nothing while already visible. It resets close state, lays the strip out at the bottom,
    * puts each icon just below the screen so update() slides it up, and leaves no item chosen.
    */
   public final void show() {
      if (!this.visible) {
         this.closing = false;
         this.pendingOpen = false;
         this.focusRequest = false;
         this.animCounter = 0;
         // A lone item labelled "Nói chuyện" is pressed at once and the strip never opens.
         if (this.items.size() == 1) {
            this.selectedIndex = 0;
            Button button;
            if ((button = (Button)this.items.get(0)) != null && button.label.equals("Nói chuyện")) {
               button.press();
               this.visible = false;
               return;
            }
         }

         Feedback.play();
         this.slotDone = new boolean[this.items.size()];

         for(int i = 0; i < this.slotDone.length; ++i) {
            this.slotDone[i] = false;
         }

         this.menuOpened = false;
         if (this.items.size() != 0) {
            this.itemWidth = 34;
            this.itemHeight = 40;

            for(int i = 0; i < this.items.size(); ++i) {
               this.items.get(i);
            }

            itemOffsets = new int[this.items.size()];
            // Centres the strip; 11 * 34 = 374 px on a 240 px screen gives -67, which is clamped
            // to 1, and the rest is reached by scrolling.
            this.listX = (GameMain.screenWidth - this.items.size() * this.itemWidth) / 2;
            if (this.listX < 1) {
               this.listX = 1;
            }

            // On a 320 px screen listY = 320 - 40 - 16 + 17 = 281, or 278 in touch mode.
            this.listY = GameMain.screenHeight - this.itemHeight - 15 - 1;
            if (GameMain.touchMode) {
               this.listY -= 3;
            }

            this.listY += 17;

            // Icons start below the screen and slide up in update()
            for(int i = 0; i < itemOffsets.length; ++i) {
               itemOffsets[i] = GameMain.screenHeight;
            }

            this.visible = true;
            this.selectedIndex = 0;
            // maxScroll is what lets the last icon reach the right edge; for a strip that fits it
            // is 0 and scrolling stays put.
            maxScroll = this.items.size() * this.itemWidth - GameMain.screenWidth;
            if (maxScroll < 0) {
               maxScroll = 0;
            }

            scrollPos = 0;
            scrollTarget = 0;
            scrollSpeed = 50;
            // Touch region of the strip: its full width less one, at most the screen width less
            // two, so 238 px on a 240 px screen.
            this.regionWidth = this.items.size() * this.itemWidth - 1;
            if (this.regionWidth > GameMain.screenWidth - 2) {
               this.regionWidth = GameMain.screenWidth - 2;
            }

            // selectedIndex was 0 only during layout; the strip opens with nothing chosen.
            this.selectedIndex = -1;
         }
      }
   }

   public final void hide() {
      // A chosen index 4 keeps the strip visible across hide(); every other choice, or closing
      // without a chosen item, closes it.
      if (!this.pendingOpen || this.selectedIndex != 4) {
         this.closing = false;
         this.visible = false;
         Feedback.play();
      }

      Button button;
      // When a counted-down action closed the strip, the chosen button is pressed now, after the
      // slide down has ended.
      if (this.pendingOpen && this.selectedIndex >= 0 && (button = (Button)this.items.get(this.selectedIndex)) != null) {
         Feedback.play();
         button.press();
      }

   }

   /**
    * Only acts while visible. In panel mode keys move tabs, rows and values; in strip mode, and
    * only once the slide has finished, keys and pointer drags select, scroll, fling and queue
    * actions for update().
    */
   public final void handleInput() {
      if (this.visible) {
         if (this.expanded) {
            OptionsScreen screen = this;
            // Key 13 fires event 1000 and so closes the panel from any tab.
            if (GameMain.keys[13]) {
               screen.confirmButton.press();
            }

            boolean moved = false;
            // Left and right change tab only while focus is on the tab row, clamped at both ends
            // without wrapping.
            if (!screen.inSubMenu) {
               if (GameMain.keys[4]) {
                  tabIndex = tabIndex - 1 < 0 ? 0 : tabIndex - 1;
                  moved = true;
               }

               if (GameMain.keys[6]) {
                  tabIndex = tabIndex + 1 > Strings.bO.length - 1 ? Strings.bO.length - 1 : tabIndex + 1;
                  moved = true;
               }
            }

            // Key 2 moves up a row in each tab except 2; reaching -1 leaves the rows and clears
            // the first highlight. In tab 1 the list is asked to scroll by subIndex * 20, the
            // row's offset.
            if (GameMain.keys[2] && tabIndex != 2) {
               if (screen.subIndex > -1) {
                  --screen.subIndex;
               }

               if (screen.subIndex == -1) {
                  screen.inSubMenu = false;
                  screen.rowSelected[0] = false;
                  tabFlags[0] = false;
               }

               if (tabIndex == 1 && screen.subIndex != -1) {
                  screen.listScroller.scrollBy(screen.subIndex * 20);
               }

               moved = true;
            }

            // Key 8 moves down a row; in tab 2 it only enters from -1, since that tab moves
            // between slots with left and right. In tab 1 the index wraps to 0 past the last
            // sfxFlags entry.
            if (GameMain.keys[8] && (tabIndex != 2 || tabIndex == 2 && screen.subIndex == -1)) {
               ++screen.subIndex;
               if (tabIndex == 1) {
                  if (screen.subIndex > sfxFlags.length - 1) {
                     screen.subIndex = 0;
                  }

                  screen.listScroller.scrollBy(screen.subIndex * 20);
               }

               if (screen.subIndex >= 0) {
                  screen.inSubMenu = true;
               }

               moved = true;
            }

            if (screen.inSubMenu) {
               switch(tabIndex) {
               case 0:
                  // Clamps to the last of the six rows; a move clears the old highlight before the
                  // current row is marked.
                  if (screen.subIndex > screen.rowSelected.length - 1) {
                     screen.subIndex = screen.rowSelected.length - 1;
                  }

                  if (moved) {
                     for(int i = 0; i < screen.rowSelected.length; ++i) {
                        screen.rowSelected[i] = false;
                     }
                  }

                  screen.rowSelected[screen.subIndex] = true;
                  // Row 2 is the sound bar and row 4 the music bar; their levels move only while
                  // toggles[1] or toggles[3] is on, clamped to 1..9 and stored on each step. From
                  // 2, left gives 1 and another left stays at 1.
                  if (screen.rowSelected[2] && screen.toggles[1]) {
                     if (GameMain.keys[4]) {
                        screen.soundLevel = screen.soundLevel - 1 <= 1 ? 1 : screen.soundLevel - 1;
                        Static2.set(Static2.soundLevelKey, screen.soundLevel);
                     }

                     if (GameMain.keys[6]) {
                        screen.soundLevel = screen.soundLevel + 1 >= 9 ? 9 : screen.soundLevel + 1;
                        Static2.set(Static2.soundLevelKey, screen.soundLevel);
                     }
                  }

                  if (screen.rowSelected[4] && screen.toggles[3]) {
                     if (GameMain.keys[4]) {
                        screen.musicLevel = screen.musicLevel - 1 <= 1 ? 1 : screen.musicLevel - 1;
                        Static2.set(Static2.musicLevelKey, screen.musicLevel);
                     }

                     if (GameMain.keys[6]) {
                        screen.musicLevel = screen.musicLevel + 1 >= 9 ? 9 : screen.musicLevel + 1;
                        Static2.set(Static2.musicLevelKey, screen.musicLevel);
                     }
                  }

                  // Key 5 flips the switch of the highlighted row; rows 0, 1 and 3 are stored, row
                  // 5 stays in memory, and rows 2 and 4 are bars that key 5 leaves alone.
                  if (GameMain.keys[5]) {
                     if (screen.rowSelected[0]) {
                        screen.toggles[0] = !screen.toggles[0];
                        Static2.set(Static2.toggle0Key, screen.toggles[0] ? 1 : 0);
                     }

                     if (screen.rowSelected[1]) {
                        screen.toggles[1] = !screen.toggles[1];
                        Static2.set(Static2.toggle1Key, screen.toggles[1] ? 1 : 0);
                     }

                     if (screen.rowSelected[3]) {
                        screen.toggles[3] = !screen.toggles[3];
                        Static2.set(Static2.toggle3Key, screen.toggles[3] ? 1 : 0);
                     }

                     if (screen.rowSelected[5]) {
                        screen.toggles[5] = !screen.toggles[5];
                     }
                  }
                  break;
               case 1:
                  // Clamped against tabFlags while key 8 wraps against sfxFlags, so both arrays
                  // must be at least subIndex + 1 long.
                  if (screen.subIndex > tabFlags.length - 1) {
                     screen.subIndex = tabFlags.length - 1;
                  }

                  if (moved) {
                     for(int i = 0; i < tabFlags.length; ++i) {
                        tabFlags[i] = false;
                     }

                     tabFlags[screen.subIndex] = true;
                  }

                  // Key 5 flips the checkbox of the current row.
                  if (GameMain.keys[5] && screen.subIndex >= 0) {
                     if (sfxFlags[screen.subIndex]) {
                        sfxFlags[screen.subIndex] = false;
                     } else {
                        sfxFlags[screen.subIndex] = true;
                     }
                  }
                  break;
               case 2:
                  // Without picking, left and right move between the three slots, clamped to 0..2.
                  if (GameMain.keys[6] && !screen.sliderActive) {
                     screen.subIndex = screen.subIndex + 1 > 2 ? 2 : screen.subIndex + 1;
                  }

                  if (GameMain.keys[4] && !screen.sliderActive) {
                     screen.subIndex = screen.subIndex - 1 < 0 ? 0 : screen.subIndex - 1;
                  }

                  // Key 5 toggles picking: on, the strip highlight starts at the first shown item;
                  // off, it is cleared. update() applies any highlight other than -1 to the chosen
                  // slot.
                  if (GameMain.keys[5]) {
                     screen.sliderActive = !screen.sliderActive;
                     if (screen.sliderActive) {
                        screen.slotScroller.highlightY = 0;
                     } else {
                        screen.slotScroller.highlightY = -1;
                     }
                  }

                  // While picking, left and right step the highlight with no clamp here.
                  if (screen.sliderActive) {
                     if (GameMain.keys[6]) {
                        screen.slotScroller.highlightY = screen.slotScroller.highlightY + 1;
                     }

                     if (GameMain.keys[4]) {
                        screen.slotScroller.highlightY = screen.slotScroller.highlightY - 1;
                     }
                  }

                  // Key 2 leaves the slots altogether.
                  if (GameMain.keys[2]) {
                     screen.subIndex = -1;
                     screen.inSubMenu = false;
                  }
                  break;
               case 3:
                  // Clamped to 5 rows, one for each sliderFlags entry.
                  // The touch handler in update() can reach index 4.
                  if (screen.subIndex > screen.rowHighlighted.length - 1) {
                     screen.subIndex = screen.rowHighlighted.length - 1;
                  }

                  if (moved) {
                     for(int i = 0; i < screen.rowHighlighted.length; ++i) {
                        screen.rowHighlighted[i] = false;
                     }

                     screen.rowHighlighted[screen.subIndex] = true;
                  }

                  // Key 5 flips the checkbox of the current row.
                  if (GameMain.keys[5]) {
                     if (screen.sliderFlags[screen.subIndex]) {
                        screen.sliderFlags[screen.subIndex] = false;
                     } else {
                        screen.sliderFlags[screen.subIndex] = true;
                     }
                  }
               }
            }

            // Pressed and key state are cleared at the end of each panel pass.
            GameMain.clearPressed();
            GameMain.consumeKeys();
         } else if (!this.isAnimating()) {
            boolean moved = false;
            if (!GameMain.keys[2] && !GameMain.keys[4]) {
               if (!GameMain.keys[8] && !GameMain.keys[6]) {
                  // Key 5 queues the chosen item; update() counts pendingAction down and acts on
                  // its second run.
                  if (GameMain.keys[5]) {
                     this.pendingAction = 2;
                  } else if (GameMain.keys[12]) {
                     if (this.isAnimating()) {
                        return;
                     }

                     if (this.selectButton.actionId > 0) {
                        this.onEvent(this.selectButton.actionId, this.selectButton.actionArg);
                     } else {
                        this.pendingAction = 2;
                     }

                     Feedback.play();
                  } else if (GameMain.keys[13]) {
                     if (this.isAnimating()) {
                        return;
                     }

                     if (!this.focusRequest) {
                        this.focusRequest = true;
                     }

                     this.closing = true;
                     Feedback.play();
                  }
               } else {
                  // Right or down moves to the next item, wrapping from the last to 0.
                  moved = true;
                  ++this.selectedIndex;
                  if (this.selectedIndex > this.items.size() - 1) {
                     this.selectedIndex = 0;
                  }
               }
            } else {
               moved = true;
               // Left or up moves to the previous item, wrapping from 0 to the last.
               --this.selectedIndex;
               if (this.selectedIndex < 0) {
                  this.selectedIndex = this.items.size() - 1;
               }
            }

            if (moved) {
               // Centres the chosen icon: index 5 on a 240 px screen gives 170 + 34 - 120 = 84,
               // then clamped to 0..maxScroll.
               scrollPos = this.selectedIndex * this.itemWidth + this.itemWidth - GameMain.screenWidth / 2;
               if (scrollPos > maxScroll) {
                  scrollPos = maxScroll;
               }

               if (scrollPos < 0) {
                  scrollPos = 0;
               }

               // At either end the drawn position jumps to the new one at once, so wrapping from
               // last to first does not ease across the whole strip.
               if (this.selectedIndex == this.items.size() - 1 || this.selectedIndex == 0) {
                  scrollTarget = scrollPos;
               }
            }

            // A tap outside the icon strip closes the menu
            if (GameMain.pressed[0] && !GameMain.inRect(this.listX, this.listY, this.regionWidth, this.itemHeight, 0) && !this.dragging) {
               if (this.isAnimating()) {
                  return;
               }

               // Drops the drag state and releases the pointer before the slide down starts.
               this.dragX = 0;
               this.holdTicks = 0;
               this.dragging = false;
               GameMain.releasePointer();
               this.closing = true;
               this.focusRequest = true;
               Feedback.play();
               return;
            }

            if (GameMain.held[0]) {
               // A hold that starts inside the strip begins a drag: the history is filled with the
               // start x so the first delta is zero, and a running fling is stopped and blocks
               // this touch.
               if (!this.dragging && GameMain.inRect(this.listX, this.listY, this.regionWidth, this.itemHeight, 0)) {
                  for(int h = 0; h < this.dragHistory.length; ++h) {
                     this.dragHistory[h] = GameMain.pointerX[0];
                  }

                  this.dragX = GameMain.pointerX[0];
                  this.dragging = true;
                  this.flingBlocked = this.flingVelocity != 0;
                  this.flingVelocity = 0;
               } else if (this.dragging) {
                  ++this.holdTicks;
                  // After more than 5 updates on the start x, the icon under the pointer is
                  // chosen: scrollPos 0, listX 1 and pointer x 120 give 119 / 34 = 3. dragX then
                  // becomes -1000, so this runs once.
                  if (this.holdTicks > 5 && this.dragX == GameMain.pointerX[0] && !this.flingBlocked) {
                     this.dragX = -1000;
                     this.selectedIndex = (scrollPos + GameMain.pointerX[0] - this.listX) / this.itemWidth;
                  }

                  int delta;
                  // Any movement since the last sample drops the choice.
                  if ((delta = GameMain.pointerX[0] - this.dragHistory[0]) != 0 && this.selectedIndex != -1) {
                     this.selectedIndex = -1;
                  }

                  for(int h = this.dragHistory.length - 1; h > 0; --h) {
                     this.dragHistory[h] = this.dragHistory[h - 1];
                  }

                  this.dragHistory[0] = GameMain.pointerX[0];
                  // scrollPos follows the finger within 0..maxScroll, while scrollTarget moves
                  // freely and at half speed past either end; the easing in update() later pulls
                  // it back.
                  scrollPos -= delta;
                  if (scrollPos < 0) {
                     scrollPos = 0;
                  }

                  if (scrollPos > maxScroll) {
                     scrollPos = maxScroll;
                  }

                  if (scrollTarget < 0 || scrollTarget > maxScroll) {
                     delta /= 2;
                  }

                  scrollTarget -= delta;
               }
            }

            if (GameMain.pressed[0] && this.dragging) {
               int delta = GameMain.pointerX[0] - this.dragHistory[0];
               GameMain.pressed[0] = false;
               // A release within 20 px of both the last sample and the start point is a tap: the
               // strip stops, the tapped icon is chosen and acts after five updates. A long hold
               // set dragX to -1000, so it fails the second test.
               if (Trig.abs(delta) < 20 && Trig.abs(GameMain.pointerX[0] - this.dragX) < 20 && !this.flingBlocked) {
                  this.flingVelocity = 0;
                  scrollPos = scrollTarget;
                  this.dragX = -1000;
                  this.selectedIndex = (scrollPos + GameMain.pointerX[0] - this.listX) / this.itemWidth;
                  this.holdTicks = 0;
                  this.pendingAction = 5;
               } else if (this.selectedIndex != -1 && this.holdTicks > 5) {
                  this.holdTicks = 0;
                  this.pendingAction = 1;
               } else if (this.selectedIndex == -1 && !this.flingBlocked) {
                  // A release past either end puts scrollPos back at the bound, and update() eases
                  // scrollTarget to it.
                  if (scrollTarget < 0) {
                     scrollPos = 0;
                  } else if (scrollTarget > maxScroll) {
                     scrollPos = maxScroll;
                  } else {
                     // Fling speed from the last three pointer movements
                     int velocity;
                     int step;
                     // The three differences add up to pointer x minus the oldest sample; more
                     // than 10 px either way gives a fixed speed, anything less gives none.
                     if ((velocity = GameMain.pointerX[0] - this.dragHistory[0] + (this.dragHistory[0] - this.dragHistory[1]) + (this.dragHistory[1] - this.dragHistory[2])) > 10) {
                        step = 10;
                     } else if (velocity < -10) {
                        step = -10;
                     } else {
                        step = 0;
                     }

                     // A rightward flick gives -1000, which update() turns into steps of 10, 9, 8,
                     // 7, 6, 5, 5, 4, 4, 3 and smaller, about 81 px in all before clamping.
                     this.flingVelocity = -step * 100;
                  }
               }

               this.dragging = false;
               this.holdTicks = 0;
               GameMain.pressed[0] = false;
            }

            GameMain.clearPressed();
            GameMain.consumeKeys();
         }
      }

   }

   /**
    * Advances one tick: fling and easing for the strip scroll, then either panel touches and slot
    * assignment, or the strip slide and the countdown of the queued action.
    */
   public final void update() {
      ++this.tickCount;
      OptionsScreen screen = this;
      // A fling moves scrollPos only when no drag is active; scrollTarget follows it directly
      // unless clamped, and the speed loses a tenth per tick until it falls below 100 and stops.
      if (this.flingVelocity != 0 && !screen.dragging) {
         scrollPos += screen.flingVelocity / 100;
         if (scrollPos < 0) {
            scrollPos = 0;
         } else if (scrollPos > maxScroll) {
            scrollPos = maxScroll;
         } else {
            scrollTarget = scrollPos;
         }

         screen.flingVelocity = screen.flingVelocity * 9 / 10;
         if (screen.flingVelocity < 100 && screen.flingVelocity > -100) {
            screen.flingVelocity = 0;
         }
      }

      // Ease the drawn scroll position towards the logical one
      if (scrollTarget != scrollPos && !screen.dragging) {
         // Each tick scrollTarget moves about a quarter of the gap: a gap of 40 gives 160, 160 >>
         // 4 = 10. The low four bits of scrollVelocity carry over, so small gaps still close.
         screen.scrollDelta = scrollPos - scrollTarget << 2;
         screen.scrollVelocity += screen.scrollDelta;
         scrollTarget += screen.scrollVelocity >> 4;
         screen.scrollVelocity &= 15;
      }

      // Touch handling for tab 1: the confirm button first, then the list scroller, whose
      // highlighted row flips its sfxFlags entry on a pointer down unless the touch was a fling.
      // Tabs here are hit-tested 40 px wide.
      if (this.expanded && tabIndex == 1 && GameMain.touchMode) {
         if (GameMain.pointerDown[0] && this.inRectButton(this.confirmButton)) {
            GameMain.pressed[0] = false;
            this.confirmButton.press();
            return;
         }

         this.listScroller.updateScroll();
         this.listScroller.animate();
         if (GameMain.pointerDown[0] && this.listScroller.highlightY != -1 && !this.listScroller.wasFlinging) {
            if (sfxFlags[this.listScroller.highlightY]) {
               sfxFlags[this.listScroller.highlightY] = false;
            } else {
               sfxFlags[this.listScroller.highlightY] = true;
            }
         }

         for(int i = 0; i < Strings.bO.length; ++i) {
            if (GameMain.pointerDown[0] && i != tabIndex && GameMain.inRect(this.panelX + i * 40 + 1, this.panelY + 1, 40, 21, 0)) {
               tabIndex = i;
            }
         }
      }

      if (this.expanded) {
         this.slotScroller.updateScroll();
         this.slotScroller.animate();
         // A picked item is applied to the chosen slot. shown counts only items that pass the same
         // tests as paintSlotTab, so it matches the highlight index.
         if (tabIndex == 2 && this.slotScroller.highlightY != -1 && this.subIndex != -1) {
            int shown = 0;

            for(int i = 0; i < GameScreen.monsterTemplates.size(); ++i) {
               ItemInfo item;
               ImageHolder holder;
               if ((item = (ItemInfo)GameScreen.monsterTemplates.get(i)) != null && item.state == 1 && Constants.levelTable[i] >= 0
                     && (holder = ImageCache.getHolder((short)(item.frameCount + MathUtil.idBase))) != null && holder.image != null) {
                  if (shown == this.slotScroller.highlightY) {
                     // An empty slot, or one holding another version, takes the item unless one of
                     // the four slots already holds that version; picking the item a slot already
                     // holds empties it. Each change is saved through Static2.
                     if (this.slotData[this.subIndex][0] == -1 || this.slotData[this.subIndex][1] != item.version) {
                        boolean taken = false;

                        for(int slot = 0; slot < this.slotData.length; ++slot) {
                           if (this.slotData[slot][1] == item.version) {
                              taken = true;
                              break;
                           }
                        }

                        if (!taken) {
                           this.slotData[this.subIndex][0] = i;
                           this.slotData[this.subIndex][1] = item.version;
                           // [3] stores getDelay for the level one below the item's levelTable
                           // entry.
                           this.slotData[this.subIndex][3] = item.getDelay(Constants.levelTable[i] - 1);
                           Static2.save();
                        }
                     } else if (this.slotData[this.subIndex][1] == item.version) {
                        this.slotData[this.subIndex][0] = -1;
                        this.slotData[this.subIndex][1] = -1;
                        Static2.save();
                     }

                     // The highlight is consumed, so a pick is applied once.
                     this.slotScroller.highlightY = -1;
                     break;
                  }

                  ++shown;
               }
            }
         }

         // A touch on the confirm button fires event 1000 and clears the pointer press.
         if (this.inRectButton(screen.confirmButton)) {
            GameMain.pressed[0] = false;
            if (screen.confirmButton != null) {
               screen.confirmButton.press();
            }
         }

         // In key mode the tab 1 list still scrolls and animates each tick.
         if (tabIndex == 1 && !GameMain.touchMode) {
            screen.listScroller.updateScroll();
            screen.listScroller.animate();
         }

         // A pointer down on another tab's header, tabWidth wide and 21 px tall, switches to that
         // tab.
         for(int i = 0; i < Strings.bO.length; ++i) {
            if (GameMain.pointerDown[0] && i != tabIndex && GameMain.inRect(screen.panelX + i * screen.tabWidth + 1, screen.panelY + 1, screen.tabWidth, 21, 0)) {
               tabIndex = i;
            }
         }

         switch(tabIndex) {
         case 0:
            // A pointer down on any of the six rows, a 20 px band across the panel, flips that
            // row's switch; rows 0, 1 and 3 are stored.
            for(int i = 0; i < screen.rowPositions.length; ++i) {
               if (GameMain.pointerDown[0] && GameMain.inRect(screen.rowPositions[i][0] - 10, screen.rowPositions[i][1] - 10, screen.panelWidth - 20, 20, 0)) {
                  screen.toggles[i] = !screen.toggles[i];
                  if (i == 0) {
                     Static2.set(Static2.toggle0Key, screen.toggles[i] ? 1 : 0);
                  }

                  if (i == 1) {
                     Static2.set(Static2.toggle1Key, screen.toggles[i] ? 1 : 0);
                  }

                  if (i == 3) {
                     Static2.set(Static2.toggle3Key, screen.toggles[i] ? 1 : 0);
                  }
               }
            }

            // Each arrow has a 20x20 hit box around its centre; after any hit both levels are
            // stored.
            for(int i = 0; i < screen.sliderPositions.length; ++i) {
               if (GameMain.pointerDown[0] && GameMain.inRect(screen.sliderPositions[i][0] - 10, screen.sliderPositions[i][1] - 10, 20, 20, 0)) {
                  if (i == 0) {
                     screen.soundLevel = screen.soundLevel - 1 <= 1 ? 1 : screen.soundLevel - 1;
                  }

                  if (i == 1) {
                     screen.soundLevel = screen.soundLevel + 1 >= 9 ? 9 : screen.soundLevel + 1;
                  }

                  if (i == 2) {
                     screen.musicLevel = screen.musicLevel - 1 <= 1 ? 1 : screen.musicLevel - 1;
                  }

                  if (i == 3) {
                     screen.musicLevel = screen.musicLevel + 1 >= 9 ? 9 : screen.musicLevel + 1;
                  }

                  Static2.set(Static2.soundLevelKey, screen.soundLevel);
                  Static2.set(Static2.musicLevelKey, screen.musicLevel);
               }
            }
            break;
         case 1:
            break;
         case 2:
            // ListFilter.selected cycles 0, 1, 2, advancing on even frames.
            if (GameMain.frameCounter % 2 == 0) {
               ListFilter.getInstance().selected++;
               if (ListFilter.getInstance().selected > 2) {
                  ListFilter.getInstance().selected = 0;
               }
            }

            // A 30x30 box around a slot centre makes that slot the chosen one.
            for(int i = 0; i < screen.slotPositions.length; ++i) {
               if (GameMain.pointerDown[0] && GameMain.inRect(screen.slotPositions[i][0] - 15, screen.slotPositions[i][1] - 15, 30, 30, 0)) {
                  screen.subIndex = i;
               }
            }
            break;
         case 3:
            // A pointer down on a row band flips that row's checkbox.
            if (GameMain.pointerDown[0]) {
               for(int i = 0; i < screen.toggleRows.length; ++i) {
                  if (GameMain.pointerDown[0] && GameMain.inRect(screen.toggleRows[i][0] - 10, screen.toggleRows[i][1] - 10, screen.panelWidth - 20, 20, 0)) {
                     screen.sliderFlags[i] = !screen.sliderFlags[i];
                  }
               }
            }
         }
      } else {
         if (!this.closing) {
            // Slide the icons up one after another
            ++this.animCounter;

            for(int i = 0; i < itemOffsets.length; ++i) {
               if (itemOffsets[i] > this.listY) {
                  // Each step is half the remaining gap, at least 1, so an icon lands exactly on
                  // listY: from 320 to 281 it moves 19, 10, 5, 2, 1, 1, 1.
                  int step = itemOffsets[i] - this.listY >> 1;
                  if (step < 1) {
                     step = 1;
                  }

                  // Icon i moves only once animCounter is above i, so icon 0 starts on the first
                  // tick and each later icon one tick after the one before.
                  if (this.animCounter > i) {
                     itemOffsets[i] -= step;
                  }
               }
            }

            // animCounter restarts once the last icon is in place, ready for the closing slide.
            if (itemOffsets[itemOffsets.length - 1] <= this.listY) {
               this.animCounter = 0;
            }
         } else {
            // Slide the icons back down off the screen
            ++this.animCounter;

            for(int i = 0; i < itemOffsets.length; ++i) {
               if (itemOffsets[i] < GameMain.screenHeight) {
                  // Closing steps are half the gap plus 2 and may overshoot screenHeight, which
                  // the >= test below accepts.
                  int step = (GameMain.screenHeight - itemOffsets[i] >> 1) + 2;
                  if (step < 1) {
                     step = 1;
                  }

                  if (this.animCounter > i) {
                     itemOffsets[i] += step;
                  }
               }
            }

            if (itemOffsets[itemOffsets.length - 1] >= GameMain.screenHeight) {
               this.animCounter = 0;
               // Once off screen the strip hides unless the panel is open; hide() may then press
               // the pending button.
               if (!this.expanded) {
                  this.hide();
               }
            }
         }

         if (scrollSpeed != 0) {
            scrollSpeed >>= 1;
            if (scrollSpeed < 0) {
               scrollSpeed = 0;
            }
         }

         // The queued action waits until the slide has ended.
         if (this.isAnimating()) {
            return;
         }

         if (this.pendingAction > 0) {
            --this.pendingAction;
            // An action queued with 2 fires on the second update after the key, one queued with 5
            // on the fifth.
            if (this.pendingAction == 0) {
               // Nothing happens while no item is selected. An icon not yet done closes the
               // strip first, and hide() then presses its button.
               if (this.selectedIndex >= 0 && !this.slotDone[this.selectedIndex]) {
                  this.closing = true;
                  this.pendingOpen = true;
               } else {
                  Button button;
                  if (this.selectedIndex >= 0 && (button = (Button)screen.items.get(screen.selectedIndex)) != null) {
                     button.press();
                  }
               }
            }
         }

         // The base class sound step runs only in strip mode, and only once no slide is in
         // progress.
         super.playSound();
      }
   }

   /**
    * Draws the strip shifted by scrollTarget, then the panel without that shift when expanded,
    * then the base class.
    */
   public final void paint(ScaledGraphics g) {
      g.translate(-g.getOriginX(), -g.getOriginY());
      g.translate(-scrollTarget, 0);

      for(int i = 0; i < this.items.size(); ++i) {
         if (i == this.selectedIndex) {
            // Only the lower 34x34 half of each icon image is drawn; the chosen one is raised 10
            // px.
            g.drawRegion(icons[i], 0, 34, 34, 34, 0, this.listX + i * this.itemWidth + 1, itemOffsets[i] + 1 - 10, 0);
         } else {
            g.drawRegion(icons[i], 0, 34, 34, 34, 0, this.listX + i * this.itemWidth + 1, itemOffsets[i] + 1, 0);
         }

         String[] lines;
         if ((lines = ((Button)this.items.get(i)).lines) == null) {
            lines = new String[]{((Button)this.items.get(i)).label};
         }

         int drawOffset;
         // drawOffset is 12 for three-line labels and 10 otherwise.
         if (lines.length == 3) {
            drawOffset = 3 << 2;
         } else {
            drawOffset = 10;
         }

         int textY = itemOffsets[i] + (this.itemHeight - lines.length * 14) / 2 + 1 + drawOffset;

         for(int j = 0; j < lines.length; ++j) {
            if (i == this.selectedIndex && !this.closing) {
               // Labels appear only for the chosen item while not closing. For a one-line label
               // textY is the icon top + 24 and the text sits at icon top - 22, centred at listX +
               // i * 34 + 19.
               GameScreen.drawText(g, lines[j], 4 + this.listX + i * this.itemWidth + this.itemWidth / 2 - 2, textY + j * 14 - 14 - (lines.length << 1) - this.itemHeight / 2 - 10, 2, Fonts.labelFont);
            }
         }
      }

      // The origin is reset so the panel ignores the strip scroll.
      g.translate(-g.getOriginX(), -g.getOriginY());
      if (this.expanded) {
         // The panel body fills panelX..panelX + 180 from panelY, and a 28 px header band is drawn
         // above it.
         MathUtil.drawPanel(g, this.panelX, this.panelY, this.panelWidth, this.panelHeight, 60, 60, GameScreen.backgroundIcons[0], false);
         g.setColor(-9751532);
         g.fillRect(this.panelX, this.panelY - 28, this.panelWidth, 28);

         // Three nested outlines, each 1 px inside the last, frame the header band.
         for(int j = 0; j < 3; ++j) {
            g.setColor(MathUtil.colors[j]);
            g.drawRect(this.panelX + j, this.panelY - 28 + j, this.panelWidth - (j << 1), 28 - (j << 1));
         }

         g.drawRegion(GameScreen.bdIcons[1], 0, 0, 8, 8, 7, this.panelX + this.panelWidth + 1, this.panelY + 1, 40);
         g.drawRegion(GameScreen.bdIcons[1], 0, 0, 8, 8, 1, this.panelX, this.panelY + 1, 36);
         g.drawRegion(GameScreen.bdIcons[1], 0, 0, 8, 8, 0, this.panelX, this.panelY - 28, 20);
         g.drawRegion(GameScreen.bdIcons[1], 0, 0, 8, 8, 2, this.panelX + this.panelWidth + 1, this.panelY - 28, 24);

         // Seven 12 px ribbon pieces span 84 px centred on the panel, with an end piece on each
         // side.
         for(int i = 0; i < 7; ++i) {
            g.drawRegion(GameScreen.bdIcons[5], 0, 25, 12, 25, 0, this.panelX + this.panelWidth / 2 - 42 + i * 12, this.panelY - 14, 6);
         }

         g.drawRegion(GameScreen.bdIcons[5], 0, 0, 12, 25, 0, this.panelX + this.panelWidth / 2 - 44, this.panelY - 14, 6);
         int arrowOffset = 0;
         // Without touch the right end piece sits 1 px higher.
         if (!DeviceInfo.hasTouch) {
            arrowOffset = -1;
         }

         g.drawRegion(GameScreen.bdIcons[5], 0, 0, 12, 25, 2, this.panelX + this.panelWidth / 2 + 44 + 1, this.panelY - 14 + 1 + arrowOffset, 10);
         FontBank.titleFont.drawText(g, Strings.bb, this.panelX + this.panelWidth / 2, this.panelY - 19, 2, false);
         g.setColor(MathUtil.colors[1]);
         g.drawLine(this.panelX + 1, this.panelY + 22, this.panelX + this.panelWidth - 2, this.panelY + 22);

         for(int i = 0; i < Strings.bO.length; ++i) {
            // The current tab gets the lighter fill once focus is in its rows or after the first
            // 20 updates.
            if (i == tabIndex && (this.inSubMenu || this.tickCount >= 20)) {
               g.setColor(-6725831);
            } else {
               g.setColor(-9751532);
            }

            g.fillRect(this.panelX + i * this.tabWidth, this.panelY + 1, this.tabWidth - 1, 21);
         }

         g.setColor(MathUtil.colors[1]);

         for(int i = 0; i < Strings.bO.length; ++i) {
            g.drawRect(this.panelX + i * this.tabWidth, this.panelY + 1, this.tabWidth - 1, 21);
         }

         switch(tabIndex) {
         case 0:
            OptionsScreen screen = this;
            // The test reduces to "selected and frameCounter % 4 != 0", so a selected row is drawn
            // highlighted three frames out of four and blinks.
            if (this.rowSelected[0] && (!screen.rowSelected[0] || GameMain.frameCounter % 4 != 0)) {
               Fonts.highlightFont.drawText(g, Strings.bK[0][0], screen.rowPositions[0][0] + 10, screen.rowPositions[0][1], 0, false);
            } else {
               Fonts.plainFont.drawText(g, Strings.bK[0][0], screen.rowPositions[0][0] + 10, screen.rowPositions[0][1], 0, false);
            }

            if (screen.rowSelected[1] && (!screen.rowSelected[1] || GameMain.frameCounter % 4 != 0)) {
               Fonts.highlightFont.drawText(g, Strings.bK[0][1], screen.rowPositions[1][0] + 10, screen.rowPositions[1][1], 0, false);
            } else {
               Fonts.plainFont.drawText(g, Strings.bK[0][1], screen.rowPositions[1][0] + 10, screen.rowPositions[1][1], 0, false);
            }

            if (screen.rowSelected[3] && (!screen.rowSelected[3] || GameMain.frameCounter % 4 != 0)) {
               Fonts.highlightFont.drawText(g, Strings.bK[0][2], screen.rowPositions[3][0] + 10, screen.rowPositions[3][1], 0, false);
            } else {
               Fonts.plainFont.drawText(g, Strings.bK[0][2], screen.rowPositions[3][0] + 10, screen.rowPositions[3][1], 0, false);
            }

            // checkImage holds two states stacked; the lower half is drawn when the switch is on.
            g.drawRegion(GameScreen.checkImage, 0, screen.toggles[0] ? GameScreen.checkImage.getHeight() / 2 : 0, GameScreen.checkImage.getWidth(), GameScreen.checkImage.getHeight() / 2, 0, screen.rowPositions[0][0], screen.rowPositions[0][1] + 5, 3);
            g.drawRegion(GameScreen.checkImage, 0, screen.toggles[1] ? GameScreen.checkImage.getHeight() / 2 : 0, GameScreen.checkImage.getWidth(), GameScreen.checkImage.getHeight() / 2, 0, screen.rowPositions[1][0], screen.rowPositions[1][1] + 5, 3);
            g.drawRegion(GameScreen.checkImage, 0, screen.toggles[3] ? GameScreen.checkImage.getHeight() / 2 : 0, GameScreen.checkImage.getWidth(), GameScreen.checkImage.getHeight() / 2, 0, screen.rowPositions[3][0], screen.rowPositions[3][1] + 5, 3);
            // Bars for rows 2 and 4 blink dark the same way while selected.
            if (screen.rowSelected[2] && (!screen.rowSelected[2] || GameMain.frameCounter % 4 != 0)) {
               g.setColor(-16777216);
            } else {
               g.setColor(-9751532);
            }

            g.fillRect(screen.panelX + 9, screen.sliderPositions[0][1] - 5, screen.panelWidth - 18, 10);
            if (screen.rowSelected[4] && (!screen.rowSelected[4] || GameMain.frameCounter % 4 != 0)) {
               g.setColor(-16777216);
            } else {
               g.setColor(-9751532);
            }

            g.fillRect(screen.panelX + 9, screen.sliderPositions[2][1] - 5, screen.panelWidth - 18, 10);
            g.setColor(-12772608);
            g.drawRect(screen.panelX + 10, screen.sliderPositions[0][1] - 5, screen.panelWidth - 20, 10);
            g.drawRect(screen.panelX + 10, screen.sliderPositions[2][1] - 5, screen.panelWidth - 20, 10);
            // increaseImage's upper half is drawn at the lowering arrows [0] and [2], its lower
            // half at the raising arrows [1] and [3].
            g.drawRegion(GameScreen.increaseImage, 0, 0, GameScreen.increaseImage.getWidth(), GameScreen.increaseImage.getHeight() / 2, 0, screen.sliderPositions[0][0], screen.sliderPositions[0][1], 3);
            g.drawRegion(GameScreen.increaseImage, 0, GameScreen.increaseImage.getHeight() / 2, GameScreen.increaseImage.getWidth(), GameScreen.increaseImage.getHeight() / 2, 0, screen.sliderPositions[1][0], screen.sliderPositions[1][1], 3);
            g.drawRegion(GameScreen.increaseImage, 0, 0, GameScreen.increaseImage.getWidth(), GameScreen.increaseImage.getHeight() / 2, 0, screen.sliderPositions[2][0], screen.sliderPositions[2][1], 3);
            g.drawRegion(GameScreen.increaseImage, 0, GameScreen.increaseImage.getHeight() / 2, GameScreen.increaseImage.getWidth(), GameScreen.increaseImage.getHeight() / 2, 0, screen.sliderPositions[3][0], screen.sliderPositions[3][1], 3);
            g.setColor(-4347277);
            // Knob x is panelX + 20 + level * 14 - 5, since (180 - 40) / 10 = 14: level 5 puts it
            // at panelX + 85, level 9 at panelX + 141.
            g.fillRect(screen.panelX + 20 + screen.soundLevel * ((screen.panelWidth - 40) / 10) - 5, screen.sliderPositions[0][1] - 4, 10, 9);
            g.fillRect(screen.panelX + 20 + screen.musicLevel * ((screen.panelWidth - 40) / 10) - 5, screen.sliderPositions[2][1] - 4, 10, 9);
            // Percent text is level * 10, so 1..9 shows 10% to 90%.
            Fonts.plainFont.drawText(g, new StringBuffer(String.valueOf(screen.soundLevel * 10)).append("%").toString(), screen.panelX + screen.panelWidth / 2, screen.sliderPositions[0][1] - 5, 2, false);
            Fonts.plainFont.drawText(g, new StringBuffer(String.valueOf(screen.musicLevel * 10)).append("%").toString(), screen.panelX + screen.panelWidth / 2, screen.sliderPositions[2][1] - 5, 2, false);
            break;
         case 1:
            this.paintSoundTab(g);
            break;
         case 2:
            this.paintSlotTab(g);
            break;
         case 3:
            this.paintToggleTab(g);
         }

         if (GameMain.touchMode) {
            this.confirmButton.draw(g);
         }

         // Tab outlines and names are drawn last, above the tab content; the current tab's name
         // uses highlightFont.
         for(int i = 0; i < Strings.bO.length; ++i) {
            g.setColor(MathUtil.colors[1]);
            g.drawRect(this.panelX + i * this.tabWidth, this.panelY + 1, this.tabWidth - 1, 21);
            if (i != tabIndex) {
               Fonts.plainFont.drawText(g, Strings.bO[i], this.panelX + i * this.tabWidth + 21 + 1, this.panelY + 7, 2, false);
            } else {
               Fonts.highlightFont.drawText(g, Strings.bO[i], this.panelX + i * this.tabWidth + 21 + 1, this.panelY + 7, 2, false);
            }
         }
      }

      super.render(g);
   }

   /**
    * Draws tab 1 as a clipped list 120 px tall below the tabs, one 20 px row per
    * GameScreen.labelTexts entry; tabFlags and sfxFlags are indexed by the same row, so both must
    * be at least that long.
    */
   private void paintSoundTab(ScaledGraphics g) {
      GameMain.clipToPanel(g);
      int height = this.panelHeight - 30;
      int y = this.panelY + 30;
      this.listScroller.configure(GameScreen.labelTexts.length, 20, this.panelX, y, this.panelWidth, height, true, 1);
      this.listScroller.clipArea(g, this.panelX, y, this.panelWidth, height);

      for(int i = 0; i < GameScreen.labelTexts.length; ++i) {
         if (!GameMain.touchMode) {
            // Key mode blinks the highlighted row; touch mode draws every row plain.
            if (tabFlags[i] && (!tabFlags[i] || GameMain.frameCounter % 4 != 0)) {
               Fonts.highlightFont.drawText(g, GameScreen.labelTexts[i], this.panelX + 25, this.panelY + 30 + i * 20, 0, true);
            } else {
               Fonts.plainFont.drawText(g, GameScreen.labelTexts[i], this.panelX + 25, this.panelY + 30 + i * 20, 0, true);
            }
         } else {
            Fonts.plainFont.drawText(g, GameScreen.labelTexts[i], this.panelX + 25, this.panelY + 30 + i * 20, 0, true);
         }

         // Checkboxes sit in the sliderRows[0] column, 6 px below each label row.
         g.drawRegion(GameScreen.checkImage, 0, sfxFlags[i] ? GameScreen.checkImage.getHeight() / 2 : 0, GameScreen.checkImage.getWidth(), GameScreen.checkImage.getHeight() / 2, 0, this.sliderRows[0][0], this.sliderRows[0][1] + i * 20, 3);
      }

      GameMain.clipToPanel(g);
   }

   /**
    * One row per Strings.bS entry; rowHighlighted, sliderFlags and toggleRows have five entries,
    * so bS must have at most five.
    */
   private void paintToggleTab(ScaledGraphics g) {
      for(int i = 0; i < Strings.bS.length; ++i) {
         if (this.rowHighlighted[i] && (!this.rowHighlighted[i] || GameMain.frameCounter % 4 != 0)) {
            Fonts.highlightFont.drawText(g, Strings.bS[i], this.panelX + 25, this.panelY + 30 + i * 20, 0, false);
         } else {
            Fonts.plainFont.drawText(g, Strings.bS[i], this.panelX + 25, this.panelY + 30 + i * 20, 0, false);
         }

         g.drawRegion(GameScreen.checkImage, 0, this.sliderFlags[i] ? GameScreen.checkImage.getHeight() / 2 : 0, GameScreen.checkImage.getWidth(), GameScreen.checkImage.getHeight() / 2, 0, this.toggleRows[i][0], this.toggleRows[i][1], 3);
      }

   }

   /**
    * Draws the three slots near the top with their assigned images, then a clipped strip along the
    * panel bottom holding each available item, the highlighted one bobbing.
    */
   private void paintSlotTab(ScaledGraphics g) {
      int halfHeight = ScaledGraphics.imageHeight(GameScreen.iconImages[3]) / 2;
      int imageWidthVar = ScaledGraphics.imageWidth(GameScreen.iconImages[3]);
      g.setColor(-11262464);
      g.drawRect(this.panelX + 19, this.panelY + this.panelHeight - 30 - 11, this.panelWidth - 39, 38);
      g.setColor(-15850710);
      g.fillRect(this.panelX + 20, this.panelY + this.panelHeight - 30 - 10, this.panelWidth - 40, 38);
      int first;
      ImageHolder holder;
      ItemInfo item;
      for(first = 0; first < 3; ++first) {
         // The chosen slot gets a frame from ListFilter under its background.
         if (first == this.subIndex) {
            ListFilter.getInstance();
            ListFilter.drawFrame(g, this.slotPositions[first][0], this.slotPositions[first][1], 1, true);
         }

         g.drawRegion(GameScreen.iconImages[3], 0, halfHeight, imageWidthVar, halfHeight, 0, this.panelX + (this.panelWidth - 90) / 4 * (first + 1) + 15 + 30 * (first % 3), this.panelY + 15 + 30, 3);

         for(int i2 = 0; i2 < GameScreen.monsterTemplates.size(); ++i2) {
            // i2 == slotData[first][0] is tested before levelTable is read, so an empty slot (-1)
            // never indexes it.
            if ((item = (ItemInfo)GameScreen.monsterTemplates.get(i2)) != null && i2 == this.slotData[first][0] && Constants.levelTable[this.slotData[first][0]] >= 0 && (holder = ImageCache.getHolder((short)(item.frameCount + MathUtil.idBase))) != null && holder.image != null) {
               g.drawImage(holder.image, this.panelX + (this.panelWidth - 90) / 4 * (first + 1) + 15 + 30 * (first % 3), this.panelY + 15 + 30, 3);
            }
         }
      }

      // Counts the items shown in the strip below the slots
      first = 0;
      for(int i = 0; i < GameScreen.monsterTemplates.size(); ++i) {
         if ((holder = ImageCache.getHolder((short)((item = (ItemInfo)GameScreen.monsterTemplates.get(i)).frameCount + MathUtil.idBase))) != null && holder.image != null && item.state == 1 && Constants.levelTable[i] >= 0) {
            ++first;
         }
      }
      // The shown count and a 35 px column width go to slotScroller together with the strip area,
      // which is also the clip.
      this.slotScroller.configure(first, 35, this.panelX + 20, this.panelY + this.panelHeight - 30 - 10, this.panelWidth - 40, 40, false, 1);
      this.slotScroller.clipArea(g, this.panelX + 20, this.panelY + this.panelHeight - 30 - 10, this.panelWidth - 40, 40);
      first = 0;

      for(int i = 0; i < GameScreen.monsterTemplates.size(); ++i) {
         // Only cached items with state 1 and a level entry that is not negative are shown.
         // update() counts the items with the same checks, so the highlight indexes match.
         if ((holder = ImageCache.getHolder((short)((item = (ItemInfo)GameScreen.monsterTemplates.get(i)).frameCount + MathUtil.idBase))) != null && holder.image != null && item.state == 1 && Constants.levelTable[i] >= 0) {
            int bob = 0;
            // bob follows -2..2 over eight frames, and only the highlighted item uses it.
            int[] bobOffsets = new int[]{-2, -1, 0, 1, 2, 1, 0, -1};
            if (first == this.slotScroller.highlightY) {
               bob = bobOffsets[GameMain.frameCounter % 8];
            }

            // Shown item n is centred at panelX + 40 + 35 * n, on the same row as its background.
            g.drawRegion(GameScreen.iconImages[3], 0, halfHeight, imageWidthVar, halfHeight, 0, this.panelX + 20 + 35 * (first + 1) - 15 + bob, this.panelY + this.panelHeight - 15 - 5, 3);
            g.drawImage(holder.image, this.panelX + 20 + 35 * (first + 1) - 15 + bob, this.panelY + this.panelHeight - 15 - 5, 3);
            ++first;
         }
      }

      GameMain.clipToPanel(g);
   }

   /**
    * Drops the static state so the next show() and loadIcons() start afresh; sfxFlags and tabFlags
    * must be set again before tab 1 is used.
    */
   public static void clears() {
      itemOffsets = null;
      scrollPos = 0;
      scrollTarget = 0;
      maxScroll = 0;
      scrollSpeed = 0;
      icons = null;
      tabIndex = 0;
      sfxFlags = null;
      tabFlags = null;
   }

   public static void cinitclone() {
   }

   /**
    * Loads the eleven strip icons once, from paths built from iconIds; entry 0 keeps the default
    * 0. An exception ends loading early, and since icons is no longer null a later call does not
    * retry.
    */
   public static void loadIcons() {
      try {
         if (icons == null) {
            icons = new Image[11];
            // iconIds maps strip position to image number, so the strip order differs from the
            // file numbering.
            int[] iconIds = new int[11];
            iconIds[1] = 1;
            iconIds[2] = 2;
            iconIds[3] = 3;
            iconIds[4] = 4;
            iconIds[5] = 5;
            iconIds[6] = 7;
            iconIds[7] = 9;
            iconIds[8] = 10;
            iconIds[9] = 11;
            iconIds[10] = 6;

            for(int i = 0; i < icons.length; ++i) {
               if (icons[i] == null) {
                  icons[i] = GameMain.loadImage(new StringBuffer("/hd/menu/c").append(iconIds[i]).append(".png").toString());
               }
            }

         }
      } catch (Exception e) {
         return;
      }
   }

   static {
      // Registers the class with Static under 40 when the class is initialised, then runs the
      // empty cinitclone().
      Static.regClass(40);
      cinitclone();
   }
}
