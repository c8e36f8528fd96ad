/*
 * A singleton screen that shows one character's equipment grid, level, HP and MP, and a detail
 * panel for the item chosen in the grid. The constructor runs layout() once to fix every position
 * from the screen size, and rebuildLines() then turns the shared currentChar into one slot button
 * per item. Each frame, tick() handles the close button, keys and the level-icon blink timers, and
 * update() maps a pointer on a grid cell to useItem(), which loads that item's tooltip into the
 * detail panel. draw() paints the parent screen, the frames, grid and icons, and finally
 * drawDialog(). Button actions come back through onMessage: 0 closes, 1 and 2 switch between the
 * two pages of 15 items, and 45 opens a slot's item.
 */
package game8;

import game.code.main2.MainCanvas;

/**
 * Implements Listener so the tab and slot buttons call back into onMessage with their action id.
 */
public final class CharacterMenu extends BaseScreen implements Listener
{

	// CONSTRUCTOR

  public CharacterMenu()
  {
		// layout() must run first, because the tab positions below read topY and height, which
		// layout sets.
		this.layout();
    // itemTab sends action 1, which shows page 0 and makes skillTab the visible button. skillTab
    // sends action 2, which shows page 15 and makes itemTab visible, so only one tab is shown at a
    // time.
    this.itemTab = new Button(ButtonIcons.itemTabLabel, this, 1);
    this.skillTab = new Button(ButtonIcons.skillTabLabel, this, 2);
    this.itemTab.setPosition(MainCanvas.screenWidth / 2 - Button.buttonWidth / 2, this.topY + this.height + 4);
    // Both tabs share one spot just under the box, since only activeButton is painted and tested.
    this.skillTab.setPosition(MainCanvas.screenWidth / 2 - Button.buttonWidth / 2, this.topY + this.height + 4);
    // pageOffset starts at 0, so the first page is shown and the button offered is the one that
    // moves to page 15.
    this.activeButton = this.skillTab;
  }

	public static CharacterMenu getInstance()
	{
		// Built on the first call and reused after that; clears() sets it back to null so the next
		// call runs layout() again.
		return instance ==  null ? instance = new CharacterMenu() : instance;
	}

	// METHODS

	public final void layout()
	{
    // The grid is always 5 columns wide; cellSize is overwritten in both branches below.
    this.cellSize = 26;
    this.columns = 5;
    // Keypad devices centre the grid. With cellSize 24, width is 24*5+12=132, and on a 240 px
    // screen boxX is 120-66=54.
    if (!MainCanvas.hasPointerEvents)
    {
      this.cellSize = 24;
      if (MainCanvas.smallScreen) {
        this.cellSize = 22;
      }
      this.width = this.cellSize * this.columns + 12;
      this.boxX = MainCanvas.screenWidth / 2 - this.width / 2;
      if (this.boxX < 2) {
        this.boxX = 2;
      }
    } else {
      // Pointer devices end the grid at the screen centre and keep the right half for the detail
      // panel. On a 320 px screen width is 122 and boxX is 160-122=38.
      this.cellSize = 22;
      this.width = this.cellSize * this.columns + 12;
      this.boxX = MainCanvas.screenWidth / 2 - this.width;
    }
    // Keeps a 2 px left margin in both modes.
    if (this.boxX < 2) {
      this.boxX = 2;
    }
    if (MainCanvas.hasPointerEvents)
    {
      // The panel sits 2 px right of the grid with the same width. On a 240 px screen boxX clamps
      // to 2, so dialogX is 126. Since 126+122 passes 238, dialogWidth becomes 114 and width
      // becomes 124.
      this.dialogX = this.boxX + this.width + 2;
      this.dialogWidth = this.width;
      if (this.dialogX + this.dialogWidth > MainCanvas.screenWidth - 2)
      {
        this.dialogWidth = (MainCanvas.screenWidth - this.dialogX);
        this.width = (MainCanvas.screenWidth - this.dialogWidth - 2);
      }
      // Takes one more pixel off the panel on every pointer layout, including one that was not
      // shrunk.
      this.dialogWidth -= 1;
    }
    // Eight cell rows tall, for example 22*8=176 px.
    this.height = (this.cellSize * (this.columns + 3));
    // When the box does not fit above the area BattleHud.slotWidth reserves, height is set to the
    // space left, with 8 px added on pointer devices.
    if (this.height > MainCanvas.screenHeight - BattleHud.slotWidth + 2) {
      this.height = (MainCanvas.screenHeight - BattleHud.slotWidth + (MainCanvas.hasPointerEvents ? 8 : 0));
    }
    // Centred vertically, then raised 12 px.
    this.topY = (MainCanvas.screenHeight / 2 - this.height / 2 - 12);
    this.menuX = this.boxX;
    // The grid's lowest row sits two cells above the box bottom, less 3 px. Row 0 is one cell
    // above this line.
    int yOffset = this.topY + this.height - 2 * this.cellSize - 3;
	  // 15 cells, three rows of five, which matches the 15 entries of slotOrder and the page step
	  // of 15 used for pageOffset.
	  this.slotX = new int[9 + 6];
	  this.slotY = new int[9 + 6];
    // On keypad devices the grid is moved 2 px left, and the slot formula adds those 2 px back.
    int panelX = this.menuX - (MainCanvas.hasPointerEvents ? 0 : 2);
    this.headerHeight = this.cellSize;
    // Screens taller than 200 px get a fixed 35 px header instead of one cell.
    if (MainCanvas.screenHeight > 200) {
      this.headerHeight = 35;
    }
    if (MainCanvas.hasPointerEvents)
    {
      // In pointer mode the panel fills the box below the header. In keypad mode resetPanel and
      // useItem size it instead.
      this.dialogY = this.topY + this.headerHeight;
      this.dialogHeight = (this.height - this.headerHeight + 2);
    }
    this.slotX[0] = panelX;
    this.slotY[0] = (yOffset - this.cellSize);
    this.slotX[1] = (panelX + this.cellSize);
    this.slotY[1] = (yOffset - this.cellSize);

		for (int i = 0; i < this.slotX.length; i++)
		{
      // Cell i is in column i%5 and row i/5, with a 2 px gap per column. With cellSize 22, pointer
      // mode and panelX 2, cell 7 gets x = 2+44+13+0+6 = 65 and y = yOffset+1.
      this.slotX[i] = panelX + i % 5 * this.cellSize + 12 + 1 + (MainCanvas.hasPointerEvents ? 0 : 2) + 2 * (i % 5 + 1);
      this.slotY[i] = (yOffset + 1 + i / 5 * this.cellSize - this.cellSize);
		}
    // The stat list starts two cells right of the grid origin and spans the rest of the width.
    this.listX = (panelX + 2 * this.cellSize + 2);
    this.listY = (this.topY + this.headerHeight);
    this.listWidth = (this.width - 2 * this.cellSize - 4);
    this.listHeight = (this.height - this.headerHeight - 2 * this.cellSize);
    // Added after all derived sizes are computed, so the list and panel heights do not include
    // these 2 px.
    this.height += 2;
	}

	/**
	 * Rebuilds the text and the slot buttons after the base refresh, so they follow the current
	 * character.
	 */
	public final void refresh()
	{
		super.refresh();
    rebuildLines();
	}

  /**
   * Fills titles and lines with the character's name, level, HP and MP, then adds one or two lines
   * per item option of GameScreen.player. It ends by creating one slot button per non-null entry
   * of currentChar.items.
   */
  private void rebuildLines()
  {
    this.buttons.clear();
    String text = null;
    String[] title = new String[50];
    // titles[0] is the name drawn in the header by draw().
    this.titles = new String[2];
    this.titles[0] = currentChar.name;
    this.lines.add(new TextBlock(new String[] { currentChar.name }, 0));
    text = "charFocus " + currentChar;
    this.titles[1] = ("Lv " + currentChar.level);
    this.lines.add(new TextBlock(new String[] { "Lv: " + currentChar.level }, 0));
    title[0] = ("HP: " + currentChar.hp + "/" + currentChar.maxHp);
    title[1] = ("MP: " + currentChar.mp + "/" + currentChar.maxMp);
    this.lines.add(new TextBlock(new String[] { "HP: " + currentChar.hp + "/" + currentChar.maxHp }, 0));
    this.lines.add(new TextBlock(new String[] { "MP: " + currentChar.mp + "/" + currentChar.maxMp }, 0));
    if (GameScreen.player != null) {
    for (int i = 0; i < GameScreen.player.itemOptions.size(); i++)
    {
      ItemOption invItem = (ItemOption)GameScreen.player.itemOptions.get(i);
      String[] row = new String[1];
      ObjectList block = new ObjectList();
      // A second cell is needed because a bonus line may be written into row[1] further down.
      if (invItem.extraValue > 0) {
        row = new String[2];
      }
      OptionTemplate def = null;
      // The template comes from Catalog.entries by templateId. This branch handles templates with
      // none of the split-line, extra, alt-format or combined flags.
      if (((!(def = (OptionTemplate)Catalog.entries.get(invItem.templateId)).isSplitLine()) && (!def.formatsWithExtra())) && ((!def.usesAltFormat()) && (!def.isCombined())))
      {
        if (def.formatsBothValues())
        {
          // The format goes through replace twice, first with value and then with extraValue, and
          // both numbers are formatted.
          row[0] = Geometry.replace(def.format, "#", Geometry.formatValue(invItem.value));
          row[0] = Geometry.replace(row[0], "#", Geometry.formatValue(invItem.extraValue));
          block.add(new TextBlock(new String[] { row[0] }, def.color));
        }
        else
        {
          // Only value depends on formatsValue(); extraValue is always written as a plain decimal.
          row[0] = Geometry.replace(def.format, "#", def.formatsValue() ? Geometry.formatValue(invItem.value) : new StringBuffer().append(invItem.value).toString());
          row[0] = Geometry.replace(row[0], "#", new StringBuffer().append(invItem.extraValue).toString());
          block.add(new TextBlock(new String[] { row[0] }, def.color));
        }
      }
      else
      {
        // A combined template puts both numbers on one line, so it needs only one cell.
        if (def.isCombined()) {
          row = new String[1];
        }
        // Chooses the value text in order. formatsWithExtra or formatsValue gives formatValue,
        // usesAltFormat gives formatAltValue, and anything else gives the raw decimal.
        String value = (def.formatsWithExtra()) || (def.formatsValue()) ? Geometry.formatValue(invItem.value) : def.usesAltFormat() ? Geometry.formatAltValue(invItem.value) : new StringBuffer().append(invItem.value).toString();
        row[0] = Geometry.replace(def.format, "#", value);
        if (invItem.extraValue > 0)
        {
          String bonusName = new StringBuffer().append(invItem.extraValue).toString();
          if (def.formatsWithExtra()) {
            bonusName = Geometry.formatValue(invItem.extraValue);
          }
          // Combined templates put the bonus into the same line. Otherwise only the separate bonus
          // line, the format followed by bonusLabel, is added for this option.
          if (def.isCombined())
          {
            row[0] = Geometry.replace(row[0], "#", new StringBuffer().append(bonusName).toString());
            block.add(new TextBlock(new String[] { row[0] }, def.color));
          }
          else {
            row[1] = Geometry.replace(new StringBuffer().append(def.format).append(" ").append(ButtonIcons.bonusLabel).toString(), "#", def.formatsWithExtra() ? Geometry.formatValue(invItem.value) : new StringBuffer().append(invItem.value).toString());
            block.add(new TextBlock(new String[] { row[1] }, def.color));
          }
        }
        else {
          block.add(new TextBlock(new String[] { row[0] }, def.color));
        }
      }
      ObjectList titleText = block;
      // Copies this option's lines onto the end of lines.
      for (int j = 0; j < titleText.size(); j++) {
        this.lines.add(titleText.get(j));
      }
    }
    }
    // -1 means no cell is selected; draw only frames indexes from 0 to 14.
    BattleHud.selectedIndex = -1;
    this.hoverActive = false;
this.refreshed = false;
    int offset = 0;
    if ((currentChar != null) && (currentChar.items != null)) {
      for (int c = 0; c < currentChar.items.length; c++)
      {
        // pos goes up for null entries too, so each button's index is its position in items.
        // Action 45 sends the SlotData to onMessage, which opens the item.
        int pos = offset;
        Item item = currentChar.items[c];
        if (item != null)
        {
          SlotData d = new SlotData();
          d.item = item;
          d.index = pos;
          this.buttons.add(new Button("", this, 45, d, d));
        }
        offset++;
      }
    }
    // setEntries also resets the panel and chooses focusButton.
    this.setEntries(this.buttons);
    // Sends action 2, the same as skillTab.
    this.selectButton = new Button("Chọn", this, 2);
    if (MainCanvas.hasPointerEvents)
    {
      // On pointer devices the button is hidden by giving it an empty caption and moving it to
      // x=1000.
      this.selectButton.caption = "";
      this.selectButton.x = 1000;
    }
  }

  /**
   * Stores the button list and picks as focusButton the button whose slot index equals
   * BattleHud.selectedIndex. The default is a placeholder with id -100 that reports to
   * MainCanvas.instance. When called from rebuildLines, selectedIndex is -1 and every slot index
   * is 0 or more, so the placeholder stays.
   */
  private void setEntries(ObjectList entries)
  {
    this.buttons = entries;
    this.focusButton = new Button("", MainCanvas.instance, -100);
    resetPanel();
    for (int i = 0; i < this.buttons.size(); i++)
    {
      Button b = (Button)this.buttons.get(i);
      if ((b != null) && (b.data != null) && (((SlotData)b.data).index == BattleHud.selectedIndex)) {
        this.focusButton = b;
      }
    }
    // Arms the one-shot focus action that update() checks, along with introPlayed.
    this.idleTicks = 15;
    this.introPlayed = false;
  }

  /**
   * Rebuilds after the base class switches screens, so the content follows the new parent.
   */
  public final void setScreen(BaseScreen scene)
  {
    super.setScreen(scene);
    rebuildLines();
  }

	public final void tick()
	{
    // The screen underneath keeps running while this menu is open.
    if (parentScreen != null) {
      parentScreen.tick();
    }
    this.closeHover = false;
    int w = ScaledGraphics.getImageWidth(GameScreen.buttonImages[4]);
    // The hit box is w by w at the same point where draw() paints the close icon, so a tap lands
    // on what is shown.
    if (MainCanvas.isPointerIn(this.dialogX + this.dialogWidth - 21, (this.topY + this.headerHeight - 14) / 2 + (this.topY + this.headerHeight - 14) / 2 - 7 - 33, w, w, 0))
    {
      this.closeHover = true;
      // Acts only on a release while the pointer is active, and then clears pointerActive so the
      // same release is not handled twice.
      if ((MainCanvas.pointerReleased[0]) && (MainCanvas.pointerActive[0]))
      {
        dismiss();
        MainCanvas.pointerActive[0] = false;
      }
    }
    // A tap on the visible tab clears the release flag before perform(), so no later check in this
    // frame sees the same tap.
    if ((MainCanvas.hasPointerEvents) && (this.activeButton != null) && (isPressed(this.activeButton)))
    {
      MainCanvas.pointerReleased[0] = false;
      if (this.activeButton != null) {
        this.activeButton.perform();
      }
    }
    if (currentChar != null) {
      currentChar.update();
    }
    // While no slot buttons exist, the list is rebuilt from currentChar.items every 33 frames, in
    // case the items were not there when the menu opened.
    if ((this.buttons.size() == 0) && (MainCanvas.frameCounter3 % 33 == 0))
    {
      int offset = 0;
      if ((currentChar != null) && (currentChar.items != null)) {
        for (int c = 0; c < currentChar.items.length; c++)
        {
          int pos = offset;
          Item item = currentChar.items[c];
          if (item != null)
          {
            SlotData d = new SlotData();
            d.item = item;
            d.index = pos;
            this.buttons.add(new Button("", this, 45, d, d));
          }
          offset++;
        }
      }
      setEntries(this.buttons);
    }
    // blinkPhase toggles between 0 and 1 every 3 frames.
    if (MainCanvas.frameCounter3 % 3 == 0)
    {
      this.blinkPhase += 1;
      if (this.blinkPhase >= 2) {
        this.blinkPhase = 0;
      }
    }
    // Every 80 frames a sweep starts over the level icons, but only when the item has more than
    // one level. upIndex moves one step every 2 frames and the sweep ends once upIndex passes
    // upCount+2. The +2 lets the trail drawn by drawDialog, which reaches two icons behind
    // upIndex, leave the last icon.
    if ((MainCanvas.frameCounter3 % 80 == 0) && (this.totalSlots > 1)) {
      this.upBlink = true;
    }
    if ((this.upBlink) && (MainCanvas.frameCounter3 % 2 == 0))
    {
      this.upIndex += 1;
      if (this.upIndex > this.upCount + 2)
      {
        this.upIndex = 0;
        this.upBlink = false;
      }
    }
    // The same sweep for the second row of icons, gated on downTotal.
    if ((MainCanvas.frameCounter3 % 80 == 0) && (this.downTotal > 1)) {
      this.downBlink = true;
    }
    if ((this.downBlink) && (MainCanvas.frameCounter3 % 2 == 0))
    {
      this.downIndex += 1;
      if (this.downIndex > this.downCount + 2)
      {
        this.downIndex = 0;
        this.downBlink = false;
      }
    }
    // On keypad devices key 13 runs the base back button and returns before super.tick().
    // Otherwise key 13 or 5 runs the visible tab.
    if ((!MainCanvas.hasPointerEvents) && (MainCanvas.consumeKey(13))){
      MainCanvas.keyPressed[13] = false;
      backButton.perform();
      return;
    }else if ((MainCanvas.consumeKey(13)) || (MainCanvas.consumeKey(5))){
      this.activeButton.perform();
    }
    // The base tick runs last, after this screen's own input.
    super.tick();
	}

  /**
   * Clearing currentChar makes draw() skip all character content. This path needs parentScreen to
   * be set, since it is not checked here.
   */
  private void dismiss()
  {
    currentChar = null;
    resetPanel();
    parentScreen.refresh();
  }

  public final void update()
  {
    // No grid input while a global dialog is open.
    if (MainCanvas.dialog != null) {
      return;
    }
    if ((MainCanvas.hasPointerEvents) && (MainCanvas.dialog == null)) {
      // Finds the first cell under a pointer that is not moving. The hit box is 21 px square,
      // starting half a cell left of the cell's x.
      for (int i = 0; i < this.slotX.length; i++) {
        if ((MainCanvas.isPointerIn(this.slotX[i] - this.cellSize / 2, this.slotY[i], 21, 21, 0)) && 
          (MainCanvas.isPointerStationary()))
        {
          BattleHud.selectedIndex = i;
          this.hoverActive = false;
          // lastSlot stops a second release on the same cell from loading the same item again.
          if ((MainCanvas.pointerReleased[0]) && (MainCanvas.pointerActive[0]) && (this.lastSlot != BattleHud.selectedIndex))
          {
            // px and py give the anchor for the keypad panel. With boxX 2, cellSize 22 and cell 7,
            // px is 2+11+44+16=73 and py is topY+87.
            int px = this.boxX + this.cellSize / 2 + BattleHud.selectedIndex % this.columns * this.cellSize + 16;
            int py = 11 + this.topY + BattleHud.selectedIndex / this.columns * this.cellSize + this.cellSize * 3 / 2 + this.cellSize - 1;
            Item item = null;
            // With pageOffset 15 this indexes items 15 to 29. Indices past the end of items are
            // skipped.
            if ((BattleHud.selectedIndex + this.pageOffset < currentChar.items.length) && ((item = currentChar.items[BattleHud.selectedIndex + this.pageOffset]) != null))
            {
              useItem(item, px, py);
            }
            this.lastSlot = BattleHud.selectedIndex;
          }
          break;
        }
      }
    }
    // The panel scroller takes both pointer and key input every frame.
    if (this.scroller != null)
    {
      this.scroller.update();
      this.scroller.updateKeys();
    }
    this.idleTicks = 0;
    this.idleTicks -= 1;
    Button b = this.focusButton;
    if (this.idleTicks <= 0) {
      this.idleTicks = 0;
    }
    if ((this.idleTicks == 1) && (!this.introPlayed) && (b != null))
    {
      b.perform();
      this.introPlayed = true;
    }
    super.update();
  }

  /**
   * Empty; all painting goes through draw().
   */
  public final void render(ScaledGraphics g, int i, int j, int k, Object obj)
  {}

  public final void draw(ScaledGraphics g)
  {
    // The parent screen is painted first, so the menu appears on top of it.
    if (parentScreen != null) {
      parentScreen.draw(g);
    }
    MainCanvas.resetClip(g);

    // Tiles bgImage in 32 px steps (i<<5) over the grid and panel, clipped to the box. A 237 px
    // span needs 237/32+1 = 8 columns.
    g.setClip(this.boxX, this.topY + 3, this.width + this.dialogWidth + 3, this.height - 3);
    for (int i = 0; i < (this.width + this.dialogWidth) / 32 + 1; i++) {
      for (int j = 0; j < this.height / 32 + 1; j++) {
        g.drawImage(GameScreen.bgImage, this.boxX + (i << 5), this.topY + (j << 5) - 5, 0);
      }
    }
    // In pointer mode the frame spans both the grid and the panel.
    int trimWidth = (MainCanvas.hasPointerEvents ? this.dialogX + this.dialogWidth - this.boxX : this.width) - 2;
    // The outer frame and its corners are drawn only on screens wider than 200 px.
    if (MainCanvas.screenWidth > 200)
    {
      int rh = this.height - this.headerHeight - 1;
      int rw = trimWidth + 2;
      ScaledGraphics graphics = g;
      int w = rw;
      int h = rh;
      int x = this.boxX;
      int y = this.topY + this.headerHeight;

      graphics.setColor(-11262464);
      graphics.setColor(-9751532);
      graphics.drawRect(x, y, w, h);
      
      graphics.drawRect(x + 2, y + 2, w - 4, h - 4);

      graphics.setColor(-4034289);

      graphics.drawRect(x + 1, y + 1, w - 2, h - 2);

      // One 8x8 corner piece from enemyIcons[1] is drawn at each corner of the frame, with a
      // different transform and anchor each time.
      g.drawRegion(GameScreen.enemyIcons[1], 0, 0, 8, 8, 7, this.boxX + trimWidth + 1 + 2, this.topY + this.height, 40);
      g.drawRegion(GameScreen.enemyIcons[1], 0, 0, 8, 8, 1, this.boxX, this.topY + this.height, 36);
      g.drawRegion(GameScreen.enemyIcons[1], 0, 0, 8, 8, 0, this.boxX, this.topY + this.headerHeight, 20);
      g.drawRegion(GameScreen.enemyIcons[1], 0, 0, 8, 8, 2, this.boxX + trimWidth + 1 + 2, this.topY + this.headerHeight, 24);
    }
    MainCanvas.resetClip(g);
    // The header bar also spans the panel in pointer mode; in keypad mode it is just the grid
    // width.
    int rw = (MainCanvas.hasPointerEvents ? this.dialogX + this.dialogWidth - 1 : this.width + this.boxX) - this.boxX + 2;
    if (!MainCanvas.hasPointerEvents) {
      rw = this.width;
    }
    g.setColor(-9751532);
    g.drawRect(this.boxX, this.topY + 2, rw - 1, this.headerHeight - 5);
    g.setColor(-4034800);
    g.drawRect(this.boxX + 1, this.topY + 2 + 1, rw - 2 - 1, this.headerHeight - 7);
    g.drawRegion(GameScreen.enemyIcons[1], 0, 0, 8, 8, 7, this.boxX + rw, this.topY + this.headerHeight - 2, 40);
    g.drawRegion(GameScreen.enemyIcons[1], 0, 0, 8, 8, 1, this.boxX, this.topY + this.headerHeight - 2, 36);
    g.drawRegion(GameScreen.enemyIcons[1], 0, 0, 8, 8, 0, this.boxX, this.topY + 2, 20);
    g.drawRegion(GameScreen.enemyIcons[1], 0, 0, 8, 8, 2, this.boxX + rw, this.topY + 2, 24);

    // Header banner: seven 12 px middle pieces from y=25 of the strip cover 84 px centred on
    // centerX. The left and right caps go 44 px either side, with the right cap drawn with
    // transform 2.
    for (int c = 0; c < 7; c++) {
      g.drawRegion(GameScreen.enemyIcons[5], 0, 25, 12, 25, 0, MainCanvas.centerX - 42 + c * 12, this.topY + this.headerHeight / 2, 6);
    }
    g.drawRegion(GameScreen.enemyIcons[5], 0, 0, 12, 25, 0, MainCanvas.centerX - 44, this.topY + this.headerHeight / 2, 6);
    
    int offsetY = 0;
    // The right cap is drawn one pixel higher when ResourceUtil.sound is false.
    if (!ResourceUtil.sound) {
      offsetY = -1;
    }
    g.drawRegion(GameScreen.enemyIcons[5], 0, 0, 12, 25, 2, MainCanvas.centerX + 44, this.topY + this.headerHeight / 2 + 1 + offsetY, 10);
        
    // The character name from titles[0], centred in the header.
    TextRenderer.titleFont.drawString(g, this.titles[0], MainCanvas.screenWidth / 2, this.topY + this.headerHeight / 2 - 6, 2, false);
    	// The stat list background is four nested fills, each inset by one pixel, with 9x9 corner
    	// pieces on top.
    	int lx = this.listX + 12;
        int lw = this.listWidth + 2 - 12;
        int ly = this.listY + 2;
        int lh = this.listHeight - 4 - this.cellSize;
        g.setColor(-13232632);
        g.fillRect(lx, ly, lw, lh);
        g.setColor(-1596632);
        g.fillRect(lx + 1, ly + 1, lw - 2, lh - 2);
        g.setColor(-13232632);
        g.fillRect(lx + 2, ly + 2, lw - 4, lh - 4);
        g.setColor(-14864849);
        g.fillRect(lx + 3, ly + 3, lw - 6, lh - 6);
        g.drawRegion(GameScreen.enemyIcons[6], 0, 0, 9, 9, 7, lx + lw, ly + lh, 40);
        g.drawRegion(GameScreen.enemyIcons[6], 0, 0, 9, 9, 1, lx, ly + lh, 36);
        g.drawRegion(GameScreen.enemyIcons[6], 0, 0, 9, 9, 0, lx, ly, 20);
        g.drawRegion(GameScreen.enemyIcons[6], 0, 0, 9, 9, 2, lx + lw, ly, 24);
        // On screens wider than 200 px a column is painted behind the avatar and stats, with 16x16
        // corners from enemyIcons[4].
        if (MainCanvas.screenWidth > 200)
        {
          g.setColor(-9751532);
          g.fillRect(this.menuX + 3 + 2, ly + 3, 2 * this.cellSize + 9, lh - 6);
          g.fillRect(this.menuX + 3, ly, 2 * this.cellSize - 3, lh);
          g.setColor(-4891370);
          g.drawLine(this.menuX + 6 + 2, ly + 3 + lh - 6 + 1, this.menuX + 2 * this.cellSize - 3, ly + 3 + lh - 6 + 1);
          g.setColor(-12246258);
          g.fillRect(this.menuX + 3 + 2, ly + 3, 2 * this.cellSize + 6, lh - 6);
          g.setColor(-110);
          g.fillRect(this.menuX + 3 + 2, ly + 1, 2 * this.cellSize + 6, 1);
          g.setColor(-4034289);
          g.fillRect(this.menuX + 1 + 2, ly + 16, 1, lh - 18);
          g.fillRect(this.menuX - 2 + 2 * this.cellSize + 12 + 2, ly + 16, 1, lh - 18);
          g.drawRegion(GameScreen.enemyIcons[4], 0, 0, 16, 16, 0, this.menuX + 2, ly, 20);
          g.drawRegion(GameScreen.enemyIcons[4], 0, 0, 16, 16, 2, this.menuX + 2 + 2 * this.cellSize + 12, ly, 24);

          g.drawRegion(GameScreen.enemyIcons[4], 0, 16, 16, 16, 0, this.menuX + 2, ly + lh, 36);
          g.drawRegion(GameScreen.enemyIcons[4], 0, 16, 16, 16, 2, this.menuX + 2 + 2 * this.cellSize + 12, ly + lh, 40);
        }
        // All stat rows share this base y. With cellSize 22 on a screen that is not short, it is
        // topY+height-44-11-38-30 = topY+height-123.
        g.drawImage(GameScreen.cursorImage, this.menuX + 6 * this.cellSize / 2 - 4, this.topY + this.height - 2 * this.cellSize - this.cellSize / 2 - (MainCanvas.shortScreen ? 24 : 38) - 30, 0);
        if (currentChar != null){
//hp mp
     g.drawRegion(GameScreen.hpmpImage, 0,0, ScaledGraphics.getImageWidth(GameScreen.hpmpImage), ScaledGraphics.getImageHeight(GameScreen.hpmpImage)/3, 0, this.menuX + 6 * this.cellSize / 2-4, this.topY + this.height - 2 * this.cellSize - this.cellSize / 2 - (MainCanvas.shortScreen ? 24 : 38) - 30-3 + 12, 0);
        // hpmpImage is cut into three equal horizontal strips. The first marks the HP row above
        // this level number, and the second is used for the MP row.
        TextRenderer.numberFont.drawString(g,""  + currentChar.level, this.menuX + 6 * this.cellSize / 2 + 6, this.topY + this.height - 2 * this.cellSize - this.cellSize / 2 - (MainCanvas.shortScreen ? 24 : 38) - 30 - 1, 0, false);
        TextRenderer.numberFont.drawString(g, GameScreen.formatNumber(currentChar.maxHp), this.menuX + 6 * this.cellSize / 2 + 6, this.topY + this.height - 2 * this.cellSize - this.cellSize / 2 - (MainCanvas.shortScreen ? 24 : 38) - 30 - 1+12, 0, false);


        g.drawRegion(GameScreen.hpmpImage, 0, ScaledGraphics.getImageHeight(GameScreen.hpmpImage)/3, ScaledGraphics.getImageWidth(GameScreen.hpmpImage), ScaledGraphics.getImageHeight(GameScreen.hpmpImage)/3, 0, this.menuX + 6 * this.cellSize / 2-4, this.topY + this.height - 2 * this.cellSize - this.cellSize / 2 - (MainCanvas.shortScreen ? 24 : 38) - 30-4 + 24, 0);
        TextRenderer.numberFont.drawString(g, GameScreen.formatNumber(currentChar.maxMp), this.menuX + 6 * this.cellSize / 2 + 6, this.topY + this.height - 2 * this.cellSize - this.cellSize / 2 - (MainCanvas.shortScreen ? 24 : 38) - 30 - 1+24, 0, false);

        //avatar
          currentChar.paint(g, this.menuX + 2 * this.cellSize / 2 - 1 + 6, this.topY + this.height - 2 * this.cellSize - (MainCanvas.shortScreen ? 24 : 38));
        }
        else if (currentChar != null) {
          currentChar.paint(g, this.menuX + 2 * this.cellSize / 2 - 1 + 6, this.topY + this.height - 3 * this.cellSize - (MainCanvas.shortScreen ? 24 : 38) + this.cellSize);
        }
        // Every cell gets the empty slot background before any icon is drawn over it.
        for (int s = 0; s < this.slotX.length; s++) {
          g.drawImage(GameScreen.backItemImage, this.slotX[s], this.slotY[s] + this.cellSize / 2, 3);
        }
        if (currentChar != null)
        {
          // Placeholders for empty wear slots appear only on the first page. slotOrder must have
          // at least wearSlots.length entries.
          if (this.pageOffset <= 0) {
            for (int c = 0; c < currentChar.wearSlots.length; c++)
            {
              // slotOrder maps wear slot c to a grid cell. Its last entry is -1, which has no cell
              // and is skipped.
              if ((this.slotOrder[c] != -1) && (((currentChar == null) || (currentChar.items == null) || (this.slotOrder[c] >= currentChar.items.length)) || (currentChar.items[this.slotOrder[c]] == null))) {
                // Wear slots below 12 use their own 17 px row ((c+1)*17) of charWearingImage; the
                // rest use row 0.
                if ((GameScreen.charWearingImage != null) && (c < 12)) {
                  g.drawRegion(GameScreen.charWearingImage, 0, (c + 1) * 17, 17, 17, 0, this.slotX[this.slotOrder[c]], this.slotY[this.slotOrder[c]] + this.cellSize / 2, 3);
                } else if ((this.slotOrder[c] != -1) && (GameScreen.charWearingImage != null)) {
                  g.drawRegion(GameScreen.charWearingImage, 0, 0, 17, 17, 0, this.slotX[this.slotOrder[c]], this.slotY[this.slotOrder[c]] + this.cellSize / 2, 3);
                }
              }
              // Wear slot 2's placeholder is also drawn in cell 4, whether or not that cell holds
              // an item.
              if ((c == 2) && (GameScreen.charWearingImage != null) && (c < 12)) {
                g.drawRegion(GameScreen.charWearingImage, 0, (c + 1) * 17, 17, 17, 0, this.slotX[4], this.slotY[4] + this.cellSize / 2, 3);
              }
            }
          }
          // Cell c shows items[c+pageOffset]; cells past the end of items stay empty.
          for (int c = 0; c < this.slotX.length; c++) {
            if ((currentChar != null) && (currentChar.items != null) && (c + this.pageOffset < currentChar.items.length) && (currentChar.items[(c + this.pageOffset)] != null)) {
              currentChar.items[(c + this.pageOffset)].paintIcon(g, this.slotX[c], this.slotY[c] + this.cellSize / 2);
            }
          }
        }
        if ((BattleHud.selectedIndex > -1) && (BattleHud.selectedIndex < this.slotX.length))
        {
          // sx works out to slotX itself, because the two half-cell terms cancel.
          int sx = this.slotX[BattleHud.selectedIndex] - this.cellSize / 2 + this.cellSize / 2;
          int sy = this.slotY[BattleHud.selectedIndex] + this.cellSize / 2;

          g.drawImage(GameScreen.frameImages[0], sx, sy, 3);
        }
        // The panel is drawn after the grid so the tooltip covers the icons. The tab button is
        // drawn next.
        drawDialog(g);
        if (this.activeButton != null){ this.activeButton.paint(g);}
        g.fillRect(0, 0, 0, 0);
        // buttonImages[4] holds two states stacked vertically: the top half is normal and the
        // bottom half is shown while closeHover is set.
        int halfHeight = ScaledGraphics.getImageHeight(GameScreen.buttonImages[4]) / 2;
        int closeWidth = ScaledGraphics.getImageWidth(GameScreen.buttonImages[4]);
        if (MainCanvas.hasPointerEvents) {
          g.drawRegion(GameScreen.buttonImages[4], 0, (this.closeHover ? 1 : 0) * halfHeight, closeWidth, halfHeight, 0, this.dialogX + this.dialogWidth - 21, (this.topY + this.headerHeight - 14) / 2 + (this.topY + this.headerHeight - 14) / 2 - 7 - 33, 0);
        }
        // The base draw runs last, on top of everything.
        super.draw(g);
  }

  /**
   * Closes the tooltip state. In keypad mode it also collapses the panel to zero size at menuX
   * until useItem opens it again. In pointer mode the panel keeps the rectangle set by layout.
   */
  private void resetPanel()
  {
    this.scroller.reset();
    this.expanded = false;
    if (!MainCanvas.hasPointerEvents)
    {
      this.dialogWidth = (this.dialogHeight = 0);
      this.dialogX = this.menuX;
    }
    this.hasMore = false;
  }

  private void drawDialog(ScaledGraphics g)
  {
    MainCanvas.resetClip(g);
    // The panel box is always shown on pointer devices, but on keypad devices only while expanded
    // is set.
    boolean showBox = MainCanvas.hasPointerEvents;
    if (this.expanded) {
      showBox = true;
    }
    if (showBox)
    {
      g.setColor(-9751532);
      g.fillRect(this.dialogX, this.dialogY, this.dialogWidth, this.dialogHeight);
      g.setColor(-4034289);
      g.fillRect(this.dialogX + 1, this.dialogY + 1, this.dialogWidth - 2, this.dialogHeight - 2);
      g.setColor(-9751532);
      g.fillRect(this.dialogX + 2, this.dialogY + 2, this.dialogWidth - 4, this.dialogHeight - 4);
      g.setColor(-16114410);
      g.fillRect(this.dialogX + 3, this.dialogY + 3, this.dialogWidth - 6, this.dialogHeight - 6);

      if (MainCanvas.hasPointerEvents)
      {
        g.drawRegion(GameScreen.enemyIcons[1], 0, 0, 8, 8, 7, this.dialogX + this.dialogWidth, this.dialogY + this.dialogHeight, 40);
        g.drawRegion(GameScreen.enemyIcons[1], 0, 0, 8, 8, 1, this.dialogX, this.dialogY + this.dialogHeight, 36);
        g.drawRegion(GameScreen.enemyIcons[1], 0, 0, 8, 8, 0, this.dialogX, this.dialogY, 20);
        g.drawRegion(GameScreen.enemyIcons[1], 0, 0, 8, 8, 2, this.dialogX + this.dialogWidth, this.dialogY, 24);
      }
    }
    int c = 0;
    // The scroller gets rowIndex+2 rows of rowHeight. For five text rows that is 7*12 = 84 px of
    // content.
    this.scroller.configure(this.rowIndex + 2, this.rowHeight, this.dialogX, this.dialogY, this.dialogWidth, this.dialogHeight - 8, true, 0);

    this.scroller.clip(g, this.scroller.viewX, this.scroller.viewY + 2, this.scroller.viewWidth, this.scroller.viewHeight + 4);
    for (int i = 0; i < this.options.size(); i++)
    {
      TextBlock block = (TextBlock)this.options.get(i);
      if (block.lines != null)
      {
        TextStyle font = block.style;
        // After the first block (the item name) come one or two rows of level icons. Each full
        // icon (region y 0) stands for two levels, and a half icon (y 40) ends the row when the
        // count was odd. Level 7 gives three full icons at dialogX+15, +26 and +37, then a half
        // icon at +48.
        if ((i == 1) && ((this.upCount > 0) || (this.downCount > 0)))
        {
          c += this.rowHeight;
          if (this.totalSlots > 1) {
            for (int g0 = 0; g0 < this.upCount; g0++) {
              g.drawRegion(GameScreen.arrowBigImages, 0, 0, 10, 10, 0, this.dialogX + 15 + g0 * 11, this.dialogY + c + 3, 3);
            }
          }
          if (this.upOdd) {
            g.drawRegion(GameScreen.arrowBigImages, 0, 40, 10, 10, 0, this.dialogX + 15 + (this.totalSlots > 1 ? this.upCount * 11 : 0), this.dialogY + c + 3, 3);
          }
          if (this.upBlink)
          {
            // The sweep trail uses three frames, at y 10, 20 and 30, on the icons at upIndex,
            // upIndex-1 and upIndex-2.
            if (this.upIndex < this.upCount) {
              g.drawRegion(GameScreen.arrowBigImages, 0, 10, 10, 10, 0, this.dialogX + 15 + this.upIndex * 11, this.dialogY + c + 3, 3);
            }
            if ((this.upIndex >= 1) && (this.upIndex < this.upCount + 1)) {
              g.drawRegion(GameScreen.arrowBigImages, 0, 20, 10, 10, 0, this.dialogX + 15 + (this.upIndex - 1) * 11, this.dialogY + c + 3, 3);
            }
            if ((this.upIndex >= 2) && (this.upIndex < this.upCount + 2)) {
              g.drawRegion(GameScreen.arrowBigImages, 0, 30, 10, 10, 0, this.dialogX + 15 + (this.upIndex - 2) * 11, this.dialogY + c + 3, 3);
            }
          }
          // The second row holds a skill's levels above 16.
          if (this.downCount > 0)
          {
            c += this.rowHeight;
            if (this.downTotal > 1) {
              for (int g0 = 0; g0 < this.downCount; g0++) {
                g.drawRegion(GameScreen.arrowBigImages, 0, 0, 10, 10, 0, this.dialogX + 15 + g0 * 11, this.dialogY + c + 3, 3);
              }
            }
            if (this.downOdd) {
              g.drawRegion(GameScreen.arrowBigImages, 0, 40, 10, 10, 0, this.dialogX + 15 + (this.downTotal > 1 ? this.downCount * 11 : 0), this.dialogY + c + 3, 3);
            }
            if (this.downBlink)
            {
              if (this.downIndex < this.downCount) {
                g.drawRegion(GameScreen.arrowBigImages, 0, 10, 10, 10, 0, this.dialogX + 15 + this.downIndex * 11, this.dialogY + c + 3, 3);
              }
              if ((this.downIndex >= 1) && (this.downIndex < this.downCount + 1)) {
                g.drawRegion(GameScreen.arrowBigImages, 0, 20, 10, 10, 0, this.dialogX + 15 + (this.downIndex - 1) * 11, this.dialogY + c + 3, 3);
              }
              if ((this.downIndex >= 2) && (this.downIndex < this.downCount + 2)) {
                g.drawRegion(GameScreen.arrowBigImages, 0, 30, 10, 10, 0, this.dialogX + 15 + (this.downIndex - 2) * 11, this.dialogY + c + 3, 3);
              }
            }
          }
        }
        if (block.lines != null) {
          // Each wrapped line moves the draw position down by one rowHeight.
          for (int g0 = 0; g0 < block.lines.length; g0++)
          {
            font.drawString(g, block.lines[g0], this.dialogX + 10, this.dialogY + 10 + c, 0, true);
            c += this.rowHeight;
          }
        }
      }
    }
    MainCanvas.resetClip(g);

    // When the keypad panel was capped in height, arrows mark the bottom and top right corners;
    // the top one is drawn with transform 3.
    if (this.hasMore)
    {
      g.drawImage(GameScreen.arrowImages[2], this.dialogX + this.dialogWidth - 3, this.dialogY + this.dialogHeight - 13, 24);
      g.drawRegion(GameScreen.arrowImages[2], 0, 0, 7, 5, 3, this.dialogX + this.dialogWidth - 3, this.dialogY + 5, 24);
    }
  }

  private void useItem(Item item, int px, int py)
  {
    // Nothing changes when the item gives no tooltip.
    ObjectList tooltip = item.buildTooltip(null, false);
    if (tooltip != null)
    {
      resetPanel();
      this.upCount = (this.downCount = 0);
      this.expanded = true;
      this.upOdd = false;
      if (!MainCanvas.hasPointerEvents)
      {
        // In keypad mode the panel starts half a cell below and to the right of the cell anchor.
        this.dialogY = py + this.cellSize / 2;
        this.dialogX = px + this.cellSize / 2;
      }
      else
      {
        this.dialogY = (this.topY + this.headerHeight);
        this.dialogHeight = (this.height - this.headerHeight);
      }
      if (!MainCanvas.hasPointerEvents) {
        // A temporary width of six cells, for example 132 px, used for wrapping with 20 px of
        // padding. It is later replaced by the widest block.
        this.dialogWidth = (6 * this.cellSize);
      }
      this.rowIndex = 0;
      int width = 0;
      this.options = tooltip;
      for (int i = 0; i < this.options.size(); i++)
      {
        TextBlock block = (TextBlock)tooltip.get(i);
        if (block.lines != null)
        {
          // Block 0 is wrapped bold with the name style and every other block plain. rowIndex
          // counts wrapped lines, and a block with no lines counts as one spacer row.
          if (i == 0) {
            block.setLines(TextStyle.boldStyle.wrap(block.lines[0], this.dialogWidth - 20), Item.nameStyle((int)block.color));
          } else {
            block.setLines(TextStyle.plainStyle.wrap(block.lines[0], this.dialogWidth - 20), Item.textStyle((int)block.color));
          }
          this.rowIndex += block.lines.length;
          int w = block.getWidth();
          width = width > w ? width : w;
        }
        else
        {
          this.rowIndex += 1;
        }
      }
      if (!MainCanvas.hasPointerEvents) {
        this.dialogWidth = width;
      }
      boolean isSkill = false;
      if (!MainCanvas.hasPointerEvents)
      {
        // Height is rows times 12 plus 6, capped at 140. Fifteen rows would need 186 px, so the
        // panel is cut and hasMore is set.
        this.dialogHeight = (this.rowIndex * this.rowHeight + 6);
        if (this.dialogHeight > 140) {
          this.dialogHeight = 140;
        }
        // Moves the panel left past the right edge by 4 more px. At dialogX 200, width 80 and a
        // 240 px screen, the excess is 40 and dialogX becomes 156. Both axes are then held at
        // least 4 px from the edge.
        if (this.dialogX + this.dialogWidth > MainCanvas.screenWidth){
				int excess = this.dialogX + this.dialogWidth - MainCanvas.screenWidth;
				this.dialogX -= excess + 4;
			}
        if (this.dialogX < 4) {
          this.dialogX = 4;
        }
        if (this.dialogY + this.dialogHeight > MainCanvas.screenHeight - BattleHud.slotWidth){
				int excess = this.dialogY + this.dialogHeight - (MainCanvas.screenHeight - BattleHud.slotWidth);
				this.dialogY -= excess;
			}
        if (this.dialogY < 4) {
          this.dialogY = 4;
        }
        if (this.dialogHeight < this.rowIndex * this.rowHeight + 6) {
          this.hasMore = true;
        }
      }
      // The icon count comes from the level of the selected cell's item on the current page. Type
      // 55 counts as a skill.
      if ((BattleHud.selectedIndex > -1) && (BattleHud.selectedIndex + this.pageOffset < currentChar.items.length) && (currentChar.items[(BattleHud.selectedIndex + this.pageOffset)] != null)){
			this.upCount = currentChar.items[(BattleHud.selectedIndex + this.pageOffset)].level;
			if (currentChar.items[(BattleHud.selectedIndex + this.pageOffset)].getType() == 55){
				isSkill = true;
			}
      }
      // A skill shows up to 16 levels in the first row and the rest in a second row. At level 21,
      // downTotal is 5, downOdd is set and downCount becomes 2.
      if (isSkill){
			if (this.upCount > 16){
				this.downCount = (this.upCount - 16);
				this.upCount = 16;
			}
			this.downTotal = this.downCount;
			if (this.downCount % 2 != 0) {
				this.downOdd = true;
			}
			this.downCount /= 2;
			if (this.downTotal == 1) {
				this.downCount = this.downTotal;
			}
      }
      // A non-skill item at level 15 or above shows the full 16 levels.
      if ((this.upCount >= 15) && (!isSkill)) {
        this.upCount = 16;
      }
      this.totalSlots = 0;
      this.totalSlots = this.upCount;
      // one icon per two levels, an odd level adds a half icon
      if (this.upCount % 2 != 0){
			this.upOdd = true;
			}
      this.upCount /= 2;
      // A single level keeps one icon slot, so upCount does not halve down to 0.
      if (this.totalSlots == 1) {
        this.upCount = 1;
      }
    }
  }

  /**
   * Handles every button action. px and py are computed each time but only used by case 45.
   */
  public final void onMessage(int x, Object y)
  {
    int px = this.boxX + this.cellSize / 2 + BattleHud.selectedIndex % this.columns * this.cellSize + 16;
    int py = 11 + this.topY + BattleHud.selectedIndex / this.columns * this.cellSize + this.cellSize * 3 / 2 + this.cellSize - 1;

    switch (x)
    {
      case 0:
        dismiss();
        break;
      case 1:
        resetPanel();
        this.pageOffset = 0;
        this.activeButton = this.skillTab;
        break;
      case 2:
        resetPanel();
        this.pageOffset = 15;
        this.activeButton = this.itemTab;
        break;
      case 45:
        if (y != null)
        {
          SlotData d = (SlotData)y;
          // Opens the item carried by the button itself. useItem still reads the level icons
          // through BattleHud.selectedIndex.
          useItem(d.item, px, py);
        }
        break;
    }
  }

  public static void cinitclone()
  {}

  /**
   * Drops the singleton and the character, so the next getInstance() builds and lays out a new
   * menu.
   */
  public static void clears()
  {
    instance = null;
    currentChar = null;
  }

	// STATE

	private static CharacterMenu instance;
  /**
   * The character being shown, shared with callers and read by every draw and input path; null
   * shows no character.
   */
  public static Character currentChar;
  private Button focusButton;
  private Button activeButton;
  private Button skillTab, itemTab;
  /**
   * The detail panel rectangle. layout sets it in pointer mode, and resetPanel and useItem set it
   * in keypad mode.
   */
  private int dialogX, dialogY, dialogWidth, dialogHeight, menuX, headerHeight;
  /**
   * The tooltip blocks drawn by drawDialog, replaced on each useItem.
   */
  private ObjectList options = new ObjectList();
  private String[] titles = new String[2];

  private boolean closeHover;
  private boolean hoverActive;

  private int blinkPhase;
  /**
   * The number of tooltip rows, counted by useItem and held in a byte.
   */
  private byte rowIndex = 0;
  /**
   * upIndex is the sweep position and upCount the number of full icons in the first level row.
   */
  private int upIndex, upCount;
  private boolean upOdd,  upBlink;
    /**
     * The same values for the second row; downTotal is the level count before it is halved.
     */
    private int downIndex, downCount, downTotal;
    private boolean downBlink, downOdd;
  /**
   * Index of the first item shown in the grid, either 0 or 15.
   */
  private int pageOffset;
  /**
   * The last cell opened by pointer, used to skip repeated releases.
   */
  private int lastSlot = -1;
  /**
   * The first row's level count before halving, which gates the full icons and the sweep.
   */
  private int totalSlots;

  private int idleTicks;

  private int cellSize;
  /**
   * Pixel height of one tooltip text line.
   */
  private int rowHeight = 12;
  private int columns, topY;

  private int listX, listY, listWidth, listHeight, boxX, width, height;
  private int[] slotX, slotY;
  // cell that shows the empty placeholder of each wear slot, -1 for none
  private int[] slotOrder = { 5, 9, 3, 11, 2, 0, 7, 8, 1, 6, 10, 14, 12, 13, -1 };
  private TouchScroller spareScroller = new TouchScroller();
  private TouchScroller scroller = new TouchScroller();
  /**
   * buttons holds one slot button per item; lines holds the stat and option text built by
   * rebuildLines.
   */
  private ObjectList buttons = new ObjectList(), lines = new ObjectList();
  private boolean expanded, refreshed, hasMore, introPlayed;

  /**
   * Runs once when the class loads, calling Static.regClass with 8 and then cinitclone.
   */
  static
  {
    Static.regClass(8);
    cinitclone();
  }

}
