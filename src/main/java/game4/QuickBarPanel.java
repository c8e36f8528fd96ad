/*
 * Shows a character info panel with 15 item slots across two pages, a stats header and a pop-out
 * detail box for the selected item. The constructor calls init to lay out the panel from the
 * screen size and touch mode. Switching to the screen calls loadInfo, which builds one button per
 * non-null item in the static player's item array and hands them to setItems. Touch taps in
 * updateKey and action 45 in onEvent both reach showItemInfo, which sizes the detail box and
 * derives the upgrade-star counts that update animates and paintInfo draws. pageOffset, set to 0
 * or 15 by actions 1 and 2, shifts which items the slots show. The static player must be set
 * before the panel is shown, and close clears it again.
 */
package game4;

import game4.code.main.GameMain;

public final class QuickBarPanel extends Screen implements EventHandler
{
   /**
    * Lazily created by getInstance and cleared by clears.
    */
   private static QuickBarPanel instance;

   private int infoBoxX;

   private int infoBoxY;

   private int infoBoxWidth;

   private int infoBoxHeight;

   private int cellSize;

   private int panelX;

   private int panelY;

   private int panelWidth;

   private int panelHeight;

   private int columnCount;

   private int charX;

   private int headerHeight;

   private int subPanelX;

   private int subPanelY;

   private int subPanelWidth;

   private int subPanelHeight;

   /**
    * Per-slot coordinates for the 15 slots in a 5-column grid, filled by init; touch hit tests
    * start half a cell to the left of slotX.
    */
   private int[] slotX;

   private int[] slotY;

   private ScrollList spareScrollList = new ScrollList();

   private ScrollList scrollList = new ScrollList();

   private int closeTimer;

   private ObjectList menuEntries = new ObjectList();

   /**
    * Header texts rebuilt by loadInfo: index 0 is the player's name, which paint draws in the
    * header, and index 1 is a level string.
    */
   private String[] labels = new String[2];

   /**
    * True while an item's detail box is open; on non-touch layouts the box frame is drawn only
    * then.
    */
   private boolean subOpen;

   /**
    * Set when the detail box height was capped below its content, which makes paintInfo draw the
    * scroll arrows.
    */
   private boolean scrollable;

   private boolean pendingRefresh;

   private boolean closePressed;

   private boolean hotHover;

   private boolean slotFocused;

   // Maps each placeholder icon to the slot it is drawn in; -1 means no slot
   private int[] slotOrder;

   /**
    * Character whose info is shown; loadInfo dereferences it without a null check, so it must be
    * set before the screen is switched to.
    */
   public static Constants player;

   /**
    * Button that updateKey may fire; setItems defaults it to a button with action -100 sent to
    * GameMain.instance.
    */
   private Button2 selectedSlot;

   /**
    * Whichever of prevButton and nextButton is active; both sit at the same position below the
    * panel, so only this one is painted and handled.
    */
   private Button2 pageButton;

   private Button2 prevButton;

   private Button2 nextButton;

   /**
    * Full stars in the first star row, which is half the clamped upgrade level; upRowCount2 keeps
    * the undivided level.
    */
   private int upRowCount;

   private int blinkTimer;

   private int downRowCount;

   /**
    * Undivided count of upgrade levels above 16 for type 55 items; the second row shows full stars
    * only when it exceeds 1.
    */
   private int totalRows;

   private int downBlinkTimer;

   /**
    * Index of the item shown in slot 0: 0 on the first page, 15 on the second.
    */
   private int pageOffset;

   private boolean downOddFlag;

   private boolean downBlink;

   private boolean upOddFlag;

   /**
    * Set every 80 frames while the first row has more than one level; blinkTimer then sweeps
    * across the row and clears it.
    */
   private boolean blinkActive;

   private int blinkPhase;

   /**
    * Pixel height of one text line in the detail box and of one star row.
    */
   private int rowHeight;

   /**
    * Slot last opened by a touch, so holding or re-tapping the same slot does not rebuild its
    * detail box; resetInfo sets it back to -1.
    */
   private int lastSelected;

   private ObjectList itemList;

   private ObjectList statLines;

   private int upRowCount2;

   /**
    * Total wrapped text lines in the detail box, counting an entry with no lines as one.
    */
   private byte lineCount;

   static
   {
      Static.regClass(8);
      cinitclone();
   }

   public QuickBarPanel()
   {
      // Entry i picks the slot for icon row (i + 1) * 17 of slotIcons; every other value is a slot
      // index from 0 to 14.
      this.slotOrder = new int[]{5, 9, 3, 11, 2, 0, 7, 8, 1, 6, 10, 14, 12, 13, -1};
      this.rowHeight = 12;
      this.lastSelected = -1;
      this.itemList = new ObjectList();
      this.statLines = new ObjectList();
      this.lineCount = 0;
      // init must run before the buttons are placed, since their y comes from panelY and
      // panelHeight.
      this.init();
      this.prevButton = new Button2(Strings.previous, this, 1);
      this.nextButton = new Button2(Strings.next, this, 2);
      // Both page buttons share one position centred under the panel; pageButton selects which one
      // is live, starting on next.
      this.prevButton.setPosition(GameMain.screenWidth / 2 - Button2.buttonWidth / 2, this.panelY + this.panelHeight + 4);
      this.nextButton.setPosition(GameMain.screenWidth / 2 - Button2.buttonWidth / 2, this.panelY + this.panelHeight + 4);
      this.pageButton = this.nextButton;
   }

   /**
    * Creates the panel on the first call; later calls return the same one until clears runs.
    */
   public static QuickBarPanel getInstance()
   {
      if (instance == null)
      {
         return instance = new QuickBarPanel();
      }
      return instance;
   }

   /**
    * Derives every layout field from the screen size and touch mode. With touch, cellSize is 22,
    * so panelWidth is 22 * 5 + 12 = 122 and the panel starts a full panel width left of centre,
    * leaving room for the detail column on its right; without touch the panel is centred. Must run
    * before any paint or hit test.
    */
   public final void init()
   {
      this.cellSize = 26;
      this.columnCount = 5;
      if (!GameMain.isTouch)
      {
         this.cellSize = 24;
         if (GameMain.smallScreen)
         {
            this.cellSize = 22;
         }
         this.panelWidth = this.cellSize * this.columnCount + 12;
         this.panelX = GameMain.screenWidth / 2 - this.panelWidth / 2;
         if (this.panelX < 2)
         {
            this.panelX = 2;
         }
      }
      else
      {
         this.cellSize = 22;
         this.panelWidth = this.cellSize * this.columnCount + 12;
         this.panelX = GameMain.screenWidth / 2 - this.panelWidth;
      }
      if (this.panelX < 2)
      {
         this.panelX = 2;
      }
      if (GameMain.isTouch)
      {
         // On touch the detail box is a fixed column right of the panel; if it would pass the
         // right edge less 2 pixels, it is narrowed to reach the screen edge and the main panel
         // shrinks to keep a 2-pixel gap.
         this.subPanelX = this.panelX + this.panelWidth + 2;
         this.subPanelWidth = this.panelWidth;
         if (this.subPanelX + this.subPanelWidth > GameMain.screenWidth - 2)
         {
            this.subPanelWidth = GameMain.screenWidth - this.subPanelX;
            this.panelWidth = GameMain.screenWidth - this.subPanelWidth - 2;
         }
         this.subPanelWidth--;
      }
      // Eight cells tall, clamped to the space above the bottom bar; for example cellSize 24 gives
      // 192.
      this.panelHeight = this.cellSize * (this.columnCount + 3);
      if (this.panelHeight > GameMain.screenHeight - ScreenManager.bottomBarHeight + 2)
      {
         this.panelHeight = GameMain.screenHeight - ScreenManager.bottomBarHeight + (GameMain.isTouch ? 8 : 0);
      }
      // Centred vertically, then raised 12 pixels.
      this.panelY = GameMain.screenHeight / 2 - this.panelHeight / 2 - 12;
      this.charX = this.panelX;
      // Slot rows are placed relative to a line two cells above the panel bottom.
      int slotBaseY = this.panelY + this.panelHeight - 2 * this.cellSize - 3;
      this.slotX = new int[15];
      this.slotY = new int[15];
      int baseX = this.charX - (GameMain.isTouch ? 0 : 2);
      this.headerHeight = this.cellSize;
      // Taller screens use a fixed 35-pixel header instead of one cell.
      if (GameMain.screenHeight > 200)
      {
         this.headerHeight = 35;
      }
      if (GameMain.isTouch)
      {
         this.subPanelY = this.panelY + this.headerHeight;
         this.subPanelHeight = this.panelHeight - this.headerHeight + 2;
      }
      this.slotX[0] = baseX;
      this.slotY[0] = slotBaseY - this.cellSize;
      this.slotX[1] = baseX + this.cellSize;
      this.slotY[1] = slotBaseY - this.cellSize;
      // Each slot's x steps one cell plus 2 pixels per column and its y one cell per row; with
      // touch and cellSize 22, slot 7 (column 2, row 1) gets x = baseX + 44 + 13 + 6 = baseX + 63
      // and y = slotBaseY + 1.
      for (int i = 0; i < this.slotX.length; i++)
      {
         this.slotX[i] = baseX + i % 5 * this.cellSize + 13 + (GameMain.isTouch ? 0 : 2) + 2 * (i % 5 + 1);
         this.slotY[i] = slotBaseY + 1 + i / 5 * this.cellSize - this.cellSize;
      }
      // The info box sits right of the two-cell character area.
      this.infoBoxX = baseX + 2 * this.cellSize + 2;
      this.infoBoxY = this.panelY + this.headerHeight;
      this.infoBoxWidth = this.panelWidth - 2 * this.cellSize - 4;
      this.infoBoxHeight = this.panelHeight - this.headerHeight - 2 * this.cellSize;
      // The 2 extra pixels are added after the info box height is derived, so they affect only
      // later drawing and clipping.
      this.panelHeight += 2;
   }

   /**
    * Reloads the panel contents each time the screen is shown.
    */
   public final void switchToMe()
   {
      super.switchToMe();
      this.loadInfo();
   }

   /**
    * Rebuilds the header labels, the stat lines and the slot buttons from the static player.
    * Option lines come from GameState.player.optionList: each entry's ItemDef template has its '#'
    * markers filled in order, first with entry.first and then with entry.second, formatted scaled,
    * compact or plain as the def's flags choose.
    */
   private void loadInfo()
   {
      this.itemList.clear();
      String[] stats = new String[50];
      this.labels = new String[2];
      this.labels[0] = player.name;
      this.statLines.add(new MenuItem(new String[]{player.name}, 0));
      (new StringBuffer("charFocus ")).append(player).toString();
      this.labels[1] = (new StringBuffer("Lv ")).append(player.level).toString();
      this.statLines.add(new MenuItem((new String[]{(new StringBuffer("Lv: ")).append(player.level).toString()}), 0));
      stats[0] = (new StringBuffer("HP: ")).append(player.hp).append("/").append(player.maxHp).toString();
      stats[1] = (new StringBuffer("MP: ")).append(player.mp).append("/").append(player.maxMp).toString();
      this.statLines.add(new MenuItem((new String[]{(new StringBuffer("HP: ")).append(player.hp).append("/").append(player.maxHp).toString()}), 0));
      this.statLines.add(new MenuItem((new String[]{(new StringBuffer("MP: ")).append(player.mp).append("/").append(player.maxMp).toString()}), 0));
      // Option lines are built only when GameState.player exists.
      if (GameState.player != null)
      {
         for (int i = 0; i < GameState.player.optionList.size(); i++)
         {
            SkillEntry obj = (SkillEntry)GameState.player.optionList.get(i);
            String[] strs = new String[1];
            ObjectList itemList = new ObjectList();
            if (obj.second > 0)
            {
               strs = new String[2];
            }
            ItemDef def = (ItemDef)ItemDatabase.registry.get(obj.typeId);
            // Plain options: both markers are filled and one coloured line is added.
            if (!def.isRangeOption() && !def.isScaledOption() && !def.isCompactOption() && !def.isCombinedOption())
            {
               if (def.isScaledPair())
               {
                  strs[0] = Trig.replace(def.template, "#", Trig.formatScaled(obj.first));
                  strs[0] = Trig.replace(strs[0], "#", Trig.formatScaled(obj.second));
                  itemList.add(new MenuItem((new String[]{strs[0]}), def.color));
               }
               else
               {
                  strs[0] = Trig.replace(def.template, "#", def.isScaledFirst() ? Trig.formatScaled(obj.first) : (new StringBuffer(String.valueOf(obj.first))).toString());
                  strs[0] = Trig.replace(strs[0], "#", (new StringBuffer(String.valueOf(obj.second))).toString());
                  itemList.add(new MenuItem((new String[]{strs[0]}), def.color));
               }
            }
            else
            {
               // Range, scaled, compact and combined options share this branch; buff holds the
               // first value's text.
               if (def.isCombinedOption())
               {
                  strs = new String[1];
               }
               String buff;
               if (def.isScaledOption() || def.isScaledFirst())
               {
                  buff = Trig.formatScaled(obj.first);
               }
               else if (def.isCompactOption())
               {
                  buff = Trig.formatCompact(obj.first);
               }
               else
               {
                  buff = (new StringBuffer(String.valueOf(obj.first))).toString();
               }
               strs[0] = Trig.replace(def.template, "#", buff);
               // With no positive second value, only the template filled with the first value is
               // added.
               if (obj.second > 0)
               {
                  String buff2 = (new StringBuffer(String.valueOf(obj.second))).toString();
                  if (def.isScaledOption())
                  {
                     buff2 = Trig.formatScaled(obj.second);
                  }
                  if (def.isCombinedOption())
                  {
                     strs[0] = Trig.replace(strs[0], "#", (new StringBuffer(String.valueOf(buff2))).toString());
                     itemList.add(new MenuItem((new String[]{strs[0]}), def.color));
                  }
                  else
                  {
                     // For non-combined options with a second value, only the suffixed template
                     // line is added, and it is filled with obj.first, then obj.second.
                     strs[1] = Trig.replace(Trig.replace((new StringBuffer(String.valueOf(def.template))).append(" ").append(Strings.optionSuffix).toString(), "#", def.isScaledOption() ? Trig.formatScaled(obj.first) : (new StringBuffer(String.valueOf(obj.first))).toString()), "#", buff2);
                     itemList.add(new MenuItem((new String[]{strs[1]}), def.color));
                  }
               }
               else
               {
                  itemList.add(new MenuItem((new String[]{strs[0]}), def.color));
               }
            }
            // Each option's lines are appended to statLines once that option is formatted.
            ObjectList objectList = itemList;
            for (int j = 0; j < objectList.size(); j++)
            {
               this.statLines.add(objectList.get(j));
            }
         }
      }
      // Clears the selection before the buttons are built, so setItems finds no matching slot and
      // keeps its default selectedSlot.
      ScreenManager.selectedIndex = -1;
      this.hotHover = false;
      this.slotFocused = false;
      // k1 advances for every array index, null or not, so each button's slotIndex equals the
      // item's index in player.items.
      int k1 = 0;
      if (player != null && player.items != null)
      {
         int length = player.items.length;
         for (int k = 0; k < length; k++)
         {
            Item a = player.items[k];
            if (a != null)
            {
               ActionEntry sline = new ActionEntry();
               sline.item = a;
               sline.slotIndex = k1;
               this.itemList.add(new Button2("", this, 45, sline, sline));
            }
            k1++;
         }
      }
      this.setItems(this.itemList);
      // The centre button fires action 2, the same as the next-page button; on touch it gets no
      // label and a timeout of 1000.
      this.centerButton = new Button2("Ch\u1ecdn", this, 2);
      if (GameMain.isTouch)
      {
         this.centerButton.label = "";
         this.centerButton.timeout = 1000;
      }
   }

   /**
    * Installs table as the button list, closes any detail box and picks selectedSlot as the button
    * whose slotIndex equals ScreenManager.selectedIndex, keeping the default when none match. It
    * also arms closeTimer at 15 and clears pendingRefresh.
    */
   private void setItems(ObjectList table)
   {
      this.itemList = table;
      this.selectedSlot = new Button2("", GameMain.instance, -100);
      this.resetInfo();
      for (int i = 0; i < this.itemList.size(); i++)
      {
         Button2 a = (Button2)this.itemList.get(i);
         if (a != null && a.param != null && ((ActionEntry)a.param).slotIndex == ScreenManager.selectedIndex)
         {
            this.selectedSlot = a;
         }
      }
      this.closeTimer = 15;
      this.pendingRefresh = false;
   }

   /**
    * Same reload as the no-argument form, for the overload that takes a screen.
    */
   public final void switchToMe(Screen screen)
   {
      super.switchToMe(screen);
      this.loadInfo();
   }

   /**
    * Per-frame logic: updates the screen below, handles the touch close icon and the page button,
    * rebuilds the item buttons while the list is empty, and advances the star animations before
    * the base update runs.
    */
   public final void update()
   {
      if (this.subScreen != null)
      {
         this.subScreen.update();
      }
      this.closePressed = false;
      // The close icon is square, using the icon image width for both sides; its y matches the one
      // in paint, so panelY + headerHeight = 55 gives (41 / 2) * 2 - 40 = 0.
      int i = Graphics2.getImageWidth(GameState.iconImages[4]);
      if (GameMain.isPointerIn(this.subPanelX + this.subPanelWidth - 21, (this.panelY + this.headerHeight - 14) / 2 + (this.panelY + this.headerHeight - 14) / 2 - 7 - 33, i, i, 0))
      {
         this.closePressed = true;
         // Closing needs both the pressed and the clicked flag; the click flag is then cleared so
         // nothing else handles the same tap.
         if (GameMain.pointerPressed[0] && GameMain.pointerClicked[0])
         {
            this.close();
            GameMain.pointerClicked[0] = false;
         }
      }
      if ((GameMain.isTouch) && (this.pageButton != null) && (this.isButtonTouched(this.pageButton)))
      {
         // Consumes the press before the page action so it does not also reach a slot.
         GameMain.pointerPressed[0] = false;
         if (this.pageButton != null)
         {
            this.pageButton.performAction();
         }
      }
      if (player != null)
      {
         player.update();
      }
      // Retried every 33 frames while no buttons exist, so items present later still get buttons.
      if ((this.itemList.size() == 0) && (GameMain.frameCount % 33 == 0))
      {
         int k1 = 0;
         if (player != null && player.items != null)
         {
            int length = player.items.length;
            for (int k = 0; k < length; k++)
            {
               Item a = player.items[k];
               if (a != null)
               {
                  ActionEntry sline = new ActionEntry();
                  sline.item = a;
                  sline.slotIndex = k1;
                  this.itemList.add(new Button2("", this, 45, sline, sline));
               }
               k1++;
            }
         }
         this.setItems(this.itemList);
      }
      // blinkPhase toggles between 0 and 1 every 3 frames.
      if ((GameMain.frameCount % 3 == 0) && (++this.blinkPhase >= 2))
      {
         this.blinkPhase = 0;
      }
      // Every 80 frames a star sweep starts if the first row shows more than one level; the timer
      // then steps every 2 frames and stops after upRowCount + 2 steps, so the trailing frames
      // leave the row.
      if (GameMain.frameCount % 80 == 0)
      {
         if (this.upRowCount2 > 1)
         {
            this.blinkActive = true;
         }
      }
      if ((this.blinkActive) && (GameMain.frameCount % 2 == 0) && (++this.blinkTimer > this.upRowCount + 2))
      {
         this.blinkTimer = 0;
         this.blinkActive = false;
      }
      // Same sweep for the second star row, gated on totalRows.
      if (GameMain.frameCount % 80 == 0)
      {
         if (this.totalRows > 1)
         {
            this.downBlink = true;
         }
      }
      if ((this.downBlink) && (GameMain.frameCount % 2 == 0) && (++this.downBlinkTimer > this.downRowCount + 2))
      {
         this.downBlinkTimer = 0;
         this.downBlink = false;
      }
      // Without touch, key 13 acts as back and returns before the page check, so only key 5 turns
      // pages there; on touch both keys do.
      if (!GameMain.isTouch && GameMain.isKeyPressed(13))
      {
         GameMain.keysPressed[13] = false;
         this.backButton.performAction();
         return;
      }
      if ((GameMain.isKeyPressed(13)) || (GameMain.isKeyPressed(5)))
      {
         this.pageButton.performAction();
      }
      super.update();
   }

   /**
    * Clears the static player and the detail box, then shows the screen below; subScreen must be
    * non-null here.
    */
   private void close()
   {
      QuickBarPanel.player = null;
      this.resetInfo();
      this.subScreen.switchToMe();
   }

   /**
    * Does nothing while a dialog is open.
    */
   public final void updateKey()
   {
      if (GameMain.currentDialog != null)
      {
         return;
      }
      if (GameMain.isTouch)
      {
         if (GameMain.currentDialog == null)
         {
            for (int i = 0; i < this.slotX.length; i++)
            {
               // Each slot's tap box is 21 by 21 pixels starting half a cell left of slotX; the
               // first slot hit becomes the selection and the loop stops.
               if (GameMain.isPointerIn(this.slotX[i] - this.cellSize / 2, this.slotY[i], 21, 21, 0) && GameMain.isPointerClicked())
               {
                  ScreenManager.selectedIndex = i;
                  this.hotHover = false;
                  // The detail box opens only on a fresh click of a slot other than lastSelected,
                  // showing the item at the slot index plus pageOffset; an empty slot is still
                  // recorded in lastSelected but opens no box.
                  if (((GameMain.pointerPressed[0]) && (GameMain.pointerClicked[0]) && (this.lastSelected != ScreenManager.selectedIndex)))
                  {
                     // Anchor for the detail box: cellSize 22, panelX 10, panelY 20 and slot 7
                     // give a = 10 + 11 + 44 + 16 = 81 and b = 11 + 20 + 22 + 33 + 22 - 1 = 107.
                     int a = this.panelX + this.cellSize / 2 + ScreenManager.selectedIndex % this.columnCount * this.cellSize + 16;
                     int b = 11 + this.panelY + ScreenManager.selectedIndex / this.columnCount * this.cellSize + this.cellSize * 3 / 2 + this.cellSize - 1;
                     Item item = ScreenManager.selectedIndex + this.pageOffset < player.items.length ? player.items[ScreenManager.selectedIndex + this.pageOffset] : null;
                     if (item != null)
                     {
                        this.showItemInfo(item, a, b);
                     }
                     this.lastSelected = ScreenManager.selectedIndex;
                  }
                  break;
               }
            }
         }
      }
      // The scroll list is updated every frame after the slot hit test.
      if (this.scrollList != null)
      {
         this.scrollList.update();
         this.scrollList.updateKey();
      }
      this.closeTimer = 0;
      this.closeTimer -= 1;
      if (this.closeTimer <= 0)
      {
         this.closeTimer = 0;
      }
      Button2 j2 = this.selectedSlot;
      if (this.closeTimer == 1 && !this.pendingRefresh && j2 != null)
      {
         j2.performAction();
         this.pendingRefresh = true;
      }
      super.updateKey();
   }

   /**
    * Draws the screen below first, then the panel over it: tiled background, frames, header, info
    * box, the character with level, max HP and max MP, the slots with placeholder and item icons,
    * the selection marker, the detail box, the page button and, on touch, the close icon.
    */
   public final void paint(Graphics2 g)
   {
      if (this.subScreen != null)
      {
         this.subScreen.paint(g);
      }
      GameMain.resetTranslate(g);
      // The clip covers the panel and, on touch, the detail column.
      g.setClip(this.panelX, this.panelY + 3, this.panelWidth + this.subPanelWidth + 3, this.panelHeight - 3);
      int height = this.panelHeight / 32;
      // Background tiles are 32 pixels wide (i << 5), with one extra column and row so partial
      // tiles fill the clip.
      for (int i = 0; i < (this.panelWidth + this.subPanelWidth) / 32 + 1; i++)
      {
         for (int j = 0; j < height + 1; j++)
         {
            g.drawImage(GameState.bgTile, this.panelX + (i << 5), this.panelY + (j << 5) - 5, 0);
         }
      }
      int w = GameMain.isTouch ? this.subPanelX + this.subPanelWidth - this.panelX : this.panelWidth;
      int frameWidth = w - 2;
      if (GameMain.screenWidth > 200)
      {
         int _w = frameWidth + 2;
         int _h = this.panelHeight - this.headerHeight - 1;
         int _x = this.panelX;
         int _y = this.panelY + this.headerHeight;
         g.setColor(-11262464);
         g.setColor(-9751532);
         g.drawRect(_x, _y, _w, _h);
         g.drawRect(_x + 2, _y + 2, _w - 4, _h - 4);
         g.setColor(-4034289);
         g.drawRect(_x + 1, _y + 1, _w - 2, _h - 2);
         g.drawRegion(GameState.frameImages[1], 0, 0, 8, 8, 7, this.panelX + frameWidth + 3, this.panelY + this.panelHeight, 40);
         g.drawRegion(GameState.frameImages[1], 0, 0, 8, 8, 1, this.panelX, this.panelY + this.panelHeight, 36);
         g.drawRegion(GameState.frameImages[1], 0, 0, 8, 8, 0, this.panelX, this.panelY + this.headerHeight, 20);
         g.drawRegion(GameState.frameImages[1], 0, 0, 8, 8, 2, this.panelX + frameWidth + 3, this.panelY + this.headerHeight, 24);
      }
      GameMain.resetTranslate(g);
      int ww = (GameMain.isTouch ? this.subPanelX + this.subPanelWidth - 1 : this.panelWidth + this.panelX) - this.panelX + 2;
      if (!GameMain.isTouch)
      {
         ww = this.panelWidth;
      }
      g.setColor(-9751532);
      g.drawRect(this.panelX, this.panelY + 2, ww - 1, this.headerHeight - 5);
      g.setColor(-4034800);
      g.drawRect(this.panelX + 1, this.panelY + 2 + 1, ww - 1 - 2, this.headerHeight - 5 - 2);
      g.drawRegion(GameState.frameImages[1], 0, 0, 8, 8, 7, this.panelX + ww, this.panelY + this.headerHeight - 2, 40);
      g.drawRegion(GameState.frameImages[1], 0, 0, 8, 8, 1, this.panelX, this.panelY + this.headerHeight - 2, 36);
      g.drawRegion(GameState.frameImages[1], 0, 0, 8, 8, 0, this.panelX, this.panelY + 2, 20);
      g.drawRegion(GameState.frameImages[1], 0, 0, 8, 8, 2, this.panelX + ww, this.panelY + 2, 24);
      // Header ribbon: seven 12-pixel middle pieces from halfWidth - 42, with end pieces at -44
      // and +44.
      for (int i = 0; i < 7; i++)
      {
         g.drawRegion(GameState.frameImages[5], 0, 25, 12, 25, 0, GameMain.halfWidth - 42 + i * 12, this.panelY + this.headerHeight / 2, 6);
      }
      g.drawRegion(GameState.frameImages[5], 0, 0, 12, 25, 0, GameMain.halfWidth - 44, this.panelY + this.headerHeight / 2, 6);
      // The right end piece moves up 1 pixel while Clock.blinkState is false.
      int v = 0;
      if (!Clock.blinkState)
      {
         v = -1;
      }
      g.drawRegion(GameState.frameImages[5], 0, 0, 12, 25, 2, GameMain.halfWidth + 44, this.panelY + this.headerHeight / 2 + 1 + v, 10);
      Fonts.header.drawString(g, this.labels[0], GameMain.screenWidth / 2, this.panelY + this.headerHeight / 2 - 6, 2, false);
      // The info box is drawn as nested fills inset by 1, 2 and 3 pixels, with 9-pixel corner
      // pieces.
      int boxX = this.infoBoxX + 12;
      int boxW = this.infoBoxWidth + 2 - 12;
      int boxY = this.infoBoxY + 2;
      int boxH = this.infoBoxHeight - 4 - this.cellSize;
      g.setColor(-13232632);
      g.fillRect(boxX, boxY, boxW, boxH);
      g.setColor(-1596632);
      g.fillRect(boxX + 1, boxY + 1, boxW - 2, boxH - 2);
      g.setColor(-13232632);
      g.fillRect(boxX + 2, boxY + 2, boxW - 4, boxH - 4);
      g.setColor(-14864849);
      g.fillRect(boxX + 3, boxY + 3, boxW - 6, boxH - 6);
      g.drawRegion(GameState.frameImages[6], 0, 0, 9, 9, 7, boxX + boxW, boxY + boxH, 40);
      g.drawRegion(GameState.frameImages[6], 0, 0, 9, 9, 1, boxX, boxY + boxH, 36);
      g.drawRegion(GameState.frameImages[6], 0, 0, 9, 9, 0, boxX, boxY, 20);
      g.drawRegion(GameState.frameImages[6], 0, 0, 9, 9, 2, boxX + boxW, boxY, 24);
      if (GameMain.screenWidth > 200)
      {
         int b2 = boxH;
         g.setColor(-9751532);
         g.fillRect(this.charX + 3 + 2, boxY + 3, 2 * this.cellSize + 9, b2 - 6);
         g.fillRect(this.charX + 3, boxY, 2 * this.cellSize - 3, b2);
         g.setColor(-4891370);
         g.drawLine(this.charX + 6 + 2, boxY + 3 + b2 - 6 + 1, this.charX + 2 * this.cellSize - 3, boxY + 3 + b2 - 6 + 1);
         g.setColor(-12246258);
         g.fillRect(this.charX + 3 + 2, boxY + 3, 2 * this.cellSize + 6, b2 - 6);
         g.setColor(-110);
         g.fillRect(this.charX + 3 + 2, boxY + 1, 2 * this.cellSize + 6, 1);
         g.setColor(-4034289);
         g.fillRect(this.charX + 1 + 2, boxY + 16, 1, b2 - 18);
         g.fillRect(this.charX - 2 + 2 * this.cellSize + 12 + 2, boxY + 16, 1, b2 - 18);
         g.drawRegion(GameState.frameImages[4], 0, 0, 16, 16, 0, this.charX + 2, boxY, 20);
         g.drawRegion(GameState.frameImages[4], 0, 0, 16, 16, 2, this.charX + 2 + 2 * this.cellSize + 12, boxY, 24);
         int boxBottom = boxY + boxH;
         g.drawRegion(GameState.frameImages[4], 0, 16, 16, 16, 0, this.charX + 2, boxBottom, 36);
         g.drawRegion(GameState.frameImages[4], 0, 16, 16, 16, 2, this.charX + 2 + 2 * this.cellSize + 12, boxBottom, 40);
      }
      // The level badge, level number, max HP and max MP share one base y and step 12 pixels
      // apart; hpMpIcons is cut into three equal horizontal strips, the first drawn beside max HP
      // and the second beside max MP.
      g.drawImage(GameState.levelBadge, this.charX + 6 * this.cellSize / 2 - 4, this.panelY + this.panelHeight - 2 * this.cellSize - this.cellSize / 2 - (GameMain.compactLayout ? 24 : 38) - 30, 0);
      if (player != null)
      {
         g.drawRegion(GameState.hpMpIcons, 0, 0, Graphics2.getImageWidth(GameState.hpMpIcons), Graphics2.getImageHeight(GameState.hpMpIcons) / 3, 0, this.charX + 6 * this.cellSize / 2 - 4, this.panelY + this.panelHeight - 2 * this.cellSize - this.cellSize / 2 - (GameMain.compactLayout ? 24 : 38) - 30 - 3 + 12, 0);
         Fonts.number.drawString(g, (new StringBuffer(String.valueOf(player.level))).toString(), this.charX + 6 * this.cellSize / 2 + 6, this.panelY + this.panelHeight - 2 * this.cellSize - this.cellSize / 2 - (GameMain.compactLayout ? 24 : 38) - 30 - 1, 0, false);
         Fonts.number.drawString(g, GameState.formatNumber(player.maxHp), this.charX + 6 * this.cellSize / 2 + 6, this.panelY + this.panelHeight - 2 * this.cellSize - this.cellSize / 2 - (GameMain.compactLayout ? 24 : 38) - 30 - 1 + 12, 0, false);
         g.drawRegion(GameState.hpMpIcons, 0, Graphics2.getImageHeight(GameState.hpMpIcons) / 3, Graphics2.getImageWidth(GameState.hpMpIcons), Graphics2.getImageHeight(GameState.hpMpIcons) / 3, 0, this.charX + 6 * this.cellSize / 2 - 4, this.panelY + this.panelHeight - 2 * this.cellSize - this.cellSize / 2 - (GameMain.compactLayout ? 24 : 38) - 30 - 4 + 24, 0);
         Fonts.number.drawString(g, GameState.formatNumber(player.maxMp), this.charX + 6 * this.cellSize / 2 + 6, this.panelY + this.panelHeight - 2 * this.cellSize - this.cellSize / 2 - (GameMain.compactLayout ? 24 : 38) - 30 - 1 + 24, 0, false);
      }
      if (player != null)
      {
         player.paint(g, this.charX + 2 * this.cellSize / 2 - 1 + 6, this.panelY + this.panelHeight - 2 * this.cellSize - (GameMain.compactLayout ? 24 : 38));
      }
      else
      {
         if (player != null)
         {
            player.paint(g, this.charX + 2 * this.cellSize / 2 - 1 + 6, this.panelY + this.panelHeight - 3 * this.cellSize - (GameMain.compactLayout ? 24 : 38) + this.cellSize);
         }
      }
      // Empty slot frames come first, so icons drawn later sit on top.
      for (int i = 0; i < this.slotX.length; i++)
      {
         g.drawImage(GameState.slotImage, this.slotX[i], this.slotY[i] + this.cellSize / 2, 3);
      }
      if (player != null)
      {
         // Placeholders appear only on the first page. They are drawn before the item icons, so an
         // item in that slot covers them.
         if (this.pageOffset <= 0)
         {
            // Empty slots show their placeholder icon
            for (int i = 0; i < player.equipParts.length; i++)
            {
               if (player == null || player.items == null || this.slotOrder[i] < 0 || this.slotOrder[i] >= player.items.length || player.items[this.slotOrder[i]] == null)
               {
                  // Parts 0 to 11 use icon row (i + 1) * 17 of slotIcons; later parts that have a
                  // slot fall back to the generic row 0.
                  if (GameState.slotIcons != null && i < 12)
                  {
                     g.drawRegion(GameState.slotIcons, 0, (i + 1) * 17, 17, 17, 0, this.slotX[this.slotOrder[i]], this.slotY[this.slotOrder[i]] + this.cellSize / 2, 3);
                  }
                  else if (this.slotOrder[i] != -1 && GameState.slotIcons != null)
                  {
                     g.drawRegion(GameState.slotIcons, 0, 0, 17, 17, 0, this.slotX[this.slotOrder[i]], this.slotY[this.slotOrder[i]] + this.cellSize / 2, 3);
                  }
               }
               // Part 2's icon is also drawn at slot 4 whether or not slot 4 holds an item; an
               // item there covers it.
               if (i == 2 && GameState.slotIcons != null && i < 12)
               {
                  g.drawRegion(GameState.slotIcons, 0, (i + 1) * 17, 17, 17, 0, this.slotX[4], this.slotY[4] + this.cellSize / 2, 3);
               }
            }
         }
         // Slot i shows item i + pageOffset, so page two shows items 15 to 29 when the array is
         // that long.
         for (int i = 0; i < this.slotX.length; i++)
         {
            if (player != null && player.items != null && i + this.pageOffset < player.items.length && player.items[i + this.pageOffset] != null)
            {
               player.items[i + this.pageOffset].paintIcon(g, this.slotX[i], this.slotY[i] + this.cellSize / 2);
            }
         }
      }
      // The selection marker is drawn at the slot centre; -1 or an index past the grid draws none.
      if (ScreenManager.selectedIndex > -1 && ScreenManager.selectedIndex < this.slotX.length)
      {
         int spx = this.slotX[ScreenManager.selectedIndex] - this.cellSize / 2;
         int spy = this.slotY[ScreenManager.selectedIndex] + this.cellSize / 2;
         int m = this.cellSize / 2;
         g.drawImage(GameState.selectImages[0], spx + m, spy, 3);
      }
      this.paintInfo(g);
      if (this.pageButton != null)
      {
         this.pageButton.paint(g);
      }
      g.fillRect(0, 0, 0, 0);
      // The close icon image holds two stacked states; the lower half is drawn while the icon is
      // pressed.
      int iconH = Graphics2.getImageHeight(GameState.iconImages[4]) / 2;
      int iconW = Graphics2.getImageWidth(GameState.iconImages[4]);
      if (GameMain.isTouch)
      {
         g.drawRegion(GameState.iconImages[4], 0, (this.closePressed ? 1 : 0) * iconH, iconW, iconH, 0, this.subPanelX + this.subPanelWidth - 21, (this.panelY + this.headerHeight - 14) / 2 + (this.panelY + this.headerHeight - 14) / 2 - 7 - 33, 0);
      }
      super.paint(g);
   }

   /**
    * Closes the detail box and lets the same slot reopen. Without touch the box collapses to zero
    * size at charX; on touch the fixed column keeps its geometry.
    */
   private void resetInfo()
   {
      this.scrollList.reset();
      this.subOpen = false;
      this.lastSelected = -1;
      if (!GameMain.isTouch)
      {
         this.subPanelHeight = 0;
         this.subPanelWidth = 0;
         this.subPanelX = this.charX;
      }
      this.scrollable = false;
   }

   /**
    * Draws the detail box frame and the current menuEntries inside the scroll list's clip. Text
    * lines advance vspace by rowHeight; before entry 1, one or two star rows are inserted when the
    * item has upgrade levels.
    */
   private void paintInfo(Graphics2 g)
   {
      GameMain.resetTranslate(g);
      // Touch always shows the column frame; without touch it shows only while an item is open.
      boolean showFrame = GameMain.isTouch;
      if (this.subOpen)
      {
         showFrame = true;
      }
      if (showFrame)
      {
         g.setColor(-9751532);
         g.fillRect(this.subPanelX, this.subPanelY, this.subPanelWidth, this.subPanelHeight);
         g.setColor(-4034289);
         g.fillRect(this.subPanelX + 1, this.subPanelY + 1, this.subPanelWidth - 2, this.subPanelHeight - 2);
         g.setColor(-9751532);
         g.fillRect(this.subPanelX + 2, this.subPanelY + 2, this.subPanelWidth - 4, this.subPanelHeight - 4);
         g.setColor(-16114410);
         g.fillRect(this.subPanelX + 3, this.subPanelY + 3, this.subPanelWidth - 6, this.subPanelHeight - 6);
         if (GameMain.isTouch)
         {
            g.drawRegion(GameState.frameImages[1], 0, 0, 8, 8, 7, this.subPanelX + this.subPanelWidth, this.subPanelY + this.subPanelHeight, 40);
            g.drawRegion(GameState.frameImages[1], 0, 0, 8, 8, 1, this.subPanelX, this.subPanelY + this.subPanelHeight, 36);
            g.drawRegion(GameState.frameImages[1], 0, 0, 8, 8, 0, this.subPanelX, this.subPanelY, 20);
            g.drawRegion(GameState.frameImages[1], 0, 0, 8, 8, 2, this.subPanelX + this.subPanelWidth, this.subPanelY, 24);
         }
      }
      int vspace = 0;
      ScrollList _scrollList = this.scrollList;
      int yspace = this.lineCount + 2;
      int frame_h = this.rowHeight;

      int _x = this.subPanelX;
      int _y = this.subPanelY;
      int _w = this.subPanelWidth;
      int _h = this.subPanelHeight - 8;

      _scrollList.setStyle(yspace, frame_h, _x, _y, _w, _h, true, 0);
      this.scrollList.setClip(g, this.scrollList.xPos, this.scrollList.yPos + 2, this.scrollList.width, this.scrollList.height + 4);

      for (int i = 0; i < this.menuEntries.size(); i++)
      {
         MenuItem entry = (MenuItem)this.menuEntries.get(i);
         if (entry.lines == null)
         {
            continue;
         }
         Font font = entry.font;
         // The upgrade stars are drawn below the item's title line
         if (i == 1 && (this.upRowCount > 0 || this.downRowCount > 0))
         {
            // Each star is 10 pixels with an 11-pixel pitch from subPanelX + 15. For upgrade level
            // 7, upRowCount2 = 7 and upRowCount = 3, so full stars go at +15, +26 and +37 and the
            // odd star (row 40) at +15 + 33 = +48. Level 1 gives upRowCount 1 but skips the
            // full-star loop, leaving only the odd star at +15.
            vspace += this.rowHeight;
            if (this.upRowCount2 > 1)
            {
               for (int j = 0; j < this.upRowCount; j++)
               {
                  g.drawRegion(GameState.starImage, 0, 0, 10, 10, 0, this.subPanelX + 15 + j * 11, this.subPanelY + vspace + 3, 3);
               }
            }
            if (this.upOddFlag)
            {
               g.drawRegion(GameState.starImage, 0, 40, 10, 10, 0, this.subPanelX + 15 + (this.upRowCount2 > 1 ? this.upRowCount * 11 : 0), this.subPanelY + vspace + 3, 3);
            }
            // During a sweep, frame rows 10, 20 and 30 are drawn at blinkTimer and one and two
            // stars behind it; blinkTimer 2 with upRowCount 3 draws row 10 at star 2, row 20 at
            // star 1 and row 30 at star 0.
            if (this.blinkActive)
            {
               if (this.blinkTimer < this.upRowCount)
               {
                  g.drawRegion(GameState.starImage, 0, 10, 10, 10, 0, this.subPanelX + 15 + this.blinkTimer * 11, this.subPanelY + vspace + 3, 3);
               }
               if (this.blinkTimer >= 1 && this.blinkTimer < this.upRowCount + 1)
               {
                  g.drawRegion(GameState.starImage, 0, 20, 10, 10, 0, this.subPanelX + 15 + (this.blinkTimer - 1) * 11, this.subPanelY + vspace + 3, 3);
               }
               if (this.blinkTimer >= 2 && this.blinkTimer < this.upRowCount + 2)
               {
                  g.drawRegion(GameState.starImage, 0, 30, 10, 10, 0, this.subPanelX + 15 + (this.blinkTimer - 2) * 11, this.subPanelY + vspace + 3, 3);
               }
            }
            // The second row, used only for type 55 items above level 16, sits one row lower and
            // follows the same rules with totalRows and downBlinkTimer.
            if (this.downRowCount > 0)
            {
               vspace += this.rowHeight;
               if (this.totalRows > 1)
               {
                  for (int j = 0; j < this.downRowCount; j++)
                  {
                     g.drawRegion(GameState.starImage, 0, 0, 10, 10, 0, this.subPanelX + 15 + j * 11, this.subPanelY + vspace + 3, 3);
                  }
               }
               if (this.downOddFlag)
               {
                  g.drawRegion(GameState.starImage, 0, 40, 10, 10, 0, this.subPanelX + 15 + (this.totalRows > 1 ? this.downRowCount * 11 : 0), this.subPanelY + vspace + 3, 3);
               }
               if (this.downBlink)
               {
                  if (this.downBlinkTimer < this.downRowCount)
                  {
                     g.drawRegion(GameState.starImage, 0, 10, 10, 10, 0, this.subPanelX + 15 + this.downBlinkTimer * 11, this.subPanelY + vspace + 3, 3);
                  }
                  if (this.downBlinkTimer >= 1 && this.downBlinkTimer < this.downRowCount + 1)
                  {
                     g.drawRegion(GameState.starImage, 0, 20, 10, 10, 0, this.subPanelX + 15 + (this.downBlinkTimer - 1) * 11, this.subPanelY + vspace + 3, 3);
                  }
                  if (this.downBlinkTimer >= 2 && this.downBlinkTimer < this.downRowCount + 2)
                  {
                     g.drawRegion(GameState.starImage, 0, 30, 10, 10, 0, this.subPanelX + 15 + (this.downBlinkTimer - 2) * 11, this.subPanelY + vspace + 3, 3);
                  }
               }
            }
         }
         if (entry.lines != null)
         {
            for (int j = 0; j < entry.lines.length; j++)
            {
               // Text starts 10 pixels in from the box edge and 10 below vspace, which any star
               // rows have already pushed down.
               font.drawString(g, entry.lines[j], this.subPanelX + 10, this.subPanelY + 10 + vspace, 0, true);
               vspace += this.rowHeight;
            }
         }
      }
      GameMain.resetTranslate(g);
      // Scroll arrows sit at both ends of the right edge, the top one drawn with transform 3.
      if (this.scrollable)
      {
         g.drawImage(GameState.arrowImages[2], this.subPanelX + this.subPanelWidth - 3, this.subPanelY + this.subPanelHeight - 13, 24);
         g.drawRegion(GameState.arrowImages[2], 0, 0, 7, 5, 3, this.subPanelX + this.subPanelWidth - 3, this.subPanelY + 5, 24);
      }
   }

   /**
    * Opens the detail box for item s, anchored near (a, b) without touch. The item's info entries
    * are wrapped to subPanelWidth - 20, the first as a title, and their lines are counted; without
    * touch the box is then sized to the widest line and kept on screen. The star rows come from
    * the upgrade level of the item in the selected slot, not from s itself. A null info list
    * leaves the current box unchanged.
    */
   private void showItemInfo(Item s, int a, int b)
   {
      ObjectList table = s.getInfoList(null, false);
      if (table == null)
      {
         return;
      }
      // State is cleared first so a previous item's stars and odd flags do not carry over.
      this.resetInfo();
      this.upRowCount = 0;
      this.downRowCount = 0;
      this.subOpen = true;
      this.upOddFlag = false;
      this.downOddFlag = false;
      if (!GameMain.isTouch)
      {
         this.subPanelX = a + this.cellSize / 2;
         this.subPanelY = b + this.cellSize / 2;
      }
      else
      {
         this.subPanelY = this.panelY + this.headerHeight;
         this.subPanelHeight = this.panelHeight - this.headerHeight;
      }
      // Without touch, lines wrap at 6 cells less 20 before the width shrinks to the widest line.
      if (!GameMain.isTouch)
      {
         this.subPanelWidth = 6 * this.cellSize;
      }
      this.lineCount = 0;
      int maxwas = 0;
      this.menuEntries = table;
      for (int k = 0; k < this.menuEntries.size(); k++)
      {
         MenuItem entry = (MenuItem)table.get(k);
         if (entry.lines != null)
         {
            if (k == 0)
            {
               entry.setContent(Font.title.splitToLines(entry.lines[0], this.subPanelWidth - 20), Item.titleColor((int)entry.color));
            }
            else
            {
               entry.setContent(Font.body.splitToLines(entry.lines[0], this.subPanelWidth - 20), Item.lineColor((int)entry.color));
            }
            this.lineCount += entry.lines.length;
            int width = entry.getMaxWidth();
            maxwas = maxwas > width ? maxwas : width;
         }
         else
         {
            this.lineCount++;
         }
      }
      if (!GameMain.isTouch)
      {
         this.subPanelWidth = maxwas;
      }
      boolean splitStars = false;
      if (!GameMain.isTouch)
      {
         // Height is rowHeight per line plus 6, capped at 140; 13 lines need 162, so the box stops
         // at 140 and becomes scrollable.
         this.subPanelHeight = this.lineCount * this.rowHeight + 6;
         if (this.subPanelHeight > 140)
         {
            this.subPanelHeight = 140;
         }
         // A box past the right edge moves left by the overflow plus a 4-pixel margin, then is
         // kept at least 4 pixels from the left.
         if (this.subPanelX + this.subPanelWidth > GameMain.screenWidth)
         {
            int overflow = this.subPanelX + this.subPanelWidth - GameMain.screenWidth;
            this.subPanelX -= overflow + 4;
         }
         if (this.subPanelX < 4)
         {
            this.subPanelX = 4;
         }
         // Likewise moved up to end at the bottom bar, but never above y 4.
         if (this.subPanelY + this.subPanelHeight > GameMain.screenHeight - ScreenManager.bottomBarHeight)
         {
            int overflow = this.subPanelY + this.subPanelHeight - (GameMain.screenHeight - ScreenManager.bottomBarHeight);
            this.subPanelY -= overflow;
         }
         if (this.subPanelY < 4)
         {
            this.subPanelY = 4;
         }
         if (this.subPanelHeight < this.lineCount * this.rowHeight + 6)
         {
            this.scrollable = true;
         }
      }
      // The star count comes from the selected slot's item; with no selection or an empty slot it
      // stays 0.
      if (ScreenManager.selectedIndex > -1 && ScreenManager.selectedIndex + this.pageOffset < player.items.length && player.items[ScreenManager.selectedIndex + this.pageOffset] != null)
      {
         this.upRowCount = player.items[ScreenManager.selectedIndex + this.pageOffset].upgradeLevel;
         if (player.items[ScreenManager.selectedIndex + this.pageOffset].getType() == 55)
         {
            splitStars = true;
         }
      }
      // Items of type 55 show stars above 16 in a second row
      if (splitStars)
      {
         // Type 55 at level 21 gives downRowCount 5 and upRowCount 16, then totalRows 5,
         // downOddFlag set and downRowCount 2: two full stars and an odd star in row two.
         if (this.upRowCount > 16)
         {
            this.downRowCount = this.upRowCount - 16;
            this.upRowCount = 16;
         }
         this.totalRows = this.downRowCount;
         if (this.downRowCount % 2 != 0)
         {
            this.downOddFlag = true;
         }
         this.downRowCount /= 2;
         if (this.totalRows == 1)
         {
            this.downRowCount = this.totalRows;
         }
      }
      // Other items at level 15 or more show as 16, which is 8 full stars with no odd star.
      if (this.upRowCount >= 15 && !splitStars)
      {
         this.upRowCount = 16;
      }
      this.upRowCount2 = 0;
      this.upRowCount2 = this.upRowCount;
      if (this.upRowCount % 2 != 0)
      {
         this.upOddFlag = true;
      }
      // Level 16 gives upRowCount 8; level 1 would give 0, so it is forced back to 1.
      this.upRowCount /= 2;
      if (this.upRowCount2 == 1)
      {
         this.upRowCount = 1;
      }
   }

   /**
    * Handles button actions: 45 opens the detail box for the ActionEntry's item, 0 closes, 1 goes
    * to page one and makes next the page button, and 2 goes to page two and makes previous the
    * page button. The anchor uses the same formula as updateKey; with selectedIndex -1, Java gives
    * -1 % 5 = -1 and -1 / 5 = 0, which puts it one cell left of slot 0.
    */
   public final void onEvent(int action, Object item)
   {
      int a = this.panelX + this.cellSize / 2 + ScreenManager.selectedIndex % this.columnCount * this.cellSize + 16;
      int b = 11 + this.panelY + ScreenManager.selectedIndex / this.columnCount * this.cellSize + this.cellSize * 3 / 2 + this.cellSize - 1;
      switch (action)
      {
      case 45:
         if (item != null)
         {
            Item o2 = ((ActionEntry)item).item;
            this.showItemInfo(o2, a, b);
         }
         break;
      case 0:
         this.close();
         break;
      case 1:
         // Page changes close any open detail box first.
         this.resetInfo();
         this.pageOffset = 0;
         this.pageButton = this.nextButton;
         break;
      case 2:
         this.resetInfo();
         this.pageOffset = 15;
         this.pageButton = this.prevButton;
         break;
      default:
         break;
      }
   }

   public final void drawEvent(Graphics2 g, int indic, int ak, int num, Object obj)
   {
   }

   public static void cinitclone()
   {
   }

   /**
    * Drops the singleton and the static player so the next getInstance builds a fresh panel.
    */
   public static void clears()
   {
      instance = null;
      player = null;
   }
}
