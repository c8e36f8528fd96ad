/*
 * Runs a row of icon menu items that slides up from the bottom of the screen, can be stepped with
 * keys or dragged and flung with the pointer, and slides back down when dismissed, after which the
 * chosen button may be activated. It also hosts a four-tab settings panel opened by handle id 6
 * and closed by id 1000, which sends the checked list entries to the server. open lays out the
 * row, handleInput2 reads keys and pointer each frame, updateMenu runs the slide, scroll easing,
 * fling decay and panel touch input, and draw2 renders both the row and the panel. Several scroll
 * and tab fields are static and shared by all instances; clears resets them.
 */
package game2;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import game2.code.main.GameMain;

public final class MenuScreen extends Screen implements Painter
{
	/**
	 * Runs once on class load: registers with Static under 40, then calls cinitclone, whose body
	 * is empty.
	 */
	static
	{
		Static.regClass(40);
		cinitclone();
	}

	/**
	 * Set true by open once the row is laid out and cleared by close; open returns at once while
	 * it is true.
	 */
	public boolean isActive;
	private ObjectList itemList = new ObjectList();
	/**
	 * Index into itemList of the highlighted item, or -1 for none; handle resets it to -1 after
	 * every action.
	 */
	private int selectedIndex4;
	/**
	 * Left x of the first item, centred on screen and never below 1.
	 */
	private int startX;
	/**
	 * Resting y of the row; items slide from screenHeight up to it and back down past it.
	 */
	private int bottomY;
	private int itemWidth;
	private int itemHeight;
	/**
	 * Current y of each item, moved a little each frame by updateMenu so the row slides in and
	 * out.
	 */
	private static int[] itemY;
	/**
	 * Wanted scroll offset, kept within 0..maxScrollX; scrollTarget is the offset draw2 uses,
	 * which eases towards it and may pass the ends during a drag.
	 */
	private static int scrollX;
	private static int scrollTarget;
	private static int maxScrollX;
	/**
	 * Set to 50 by open and halved each frame by updateMenu: 50, 25, 12, 6, 3, 1, 0.
	 */
	private static int bounceAmount;
	/**
	 * handleInput2 reads its id to choose between calling handle directly and scheduling the
	 * highlighted item.
	 */
	private Button selectButton = new Button("Ch\u1ecdn", 0);
	private Button extraButton;
	/**
	 * Eleven icons loaded by loadIcons; draw2 indexes them by row position, matching the eleven
	 * buttons the constructor adds.
	 */
	private static Image[]   menuIcons;
	/**
	 * Current panel tab, kept within 0..tabNames.length-1 by the key handlers.
	 */
	private static int tabIndex;
	private boolean subMenuOpen;
	/**
	 * Level from 1 to 9 stored under brightnessLevel; draw2 shows it as value*10 percent. valueTwo
	 * is the same for volumeLevel.
	 */
	public  int        valueOne;
	public  int        valueTwo;
	/**
	 * Counts updateMenu calls; the current tab is filled in the lighter colour only once this
	 * reaches 20, unless focus is inside the tab.
	 */
	private int        frameCounter;
	/**
	 * True once keyboard focus has moved from the tab strip into the tab's rows; left and right
	 * then stop switching tabs.
	 */
	private boolean        subListActive;
	/**
	 * Focused row of the current tab, or -1 while focus is on the tab strip; on tab 2 it is the
	 * slot 0..2.
	 */
	private int        subIndex;
	/**
	 * Checkbox states of tab 0; entries 0, 1 and 3 are saved as sound, music and vibrate, and
	 * entries 1 and 3 also let keys change valueOne and valueTwo.
	 */
	public  boolean[]  toggles;
	/**
	 * At most one true entry marks the keyboard-focused row of tab 0.
	 */
	private boolean[]  highlights;
	/**
	 * Checkbox states of tab 3; the constructor sets all but entry 3.
	 */
	public  boolean[]  rowEnabled;
	/**
	 * Checked entries of tab 1, sent in the packet built by handle id 1000; it is not allocated
	 * here and must be set, with one entry per dialogLines row, before tab 1 is used or the panel
	 * closes.
	 */
	public  static boolean[]  optionFlags;
	/**
	 * Keyboard highlight of tab 1 rows.
	 */
	public  static boolean[]  selectedRows;
	private boolean[]  optionSelected;
	/**
	 * Six row anchors on tab 0, 20 px apart from 30 px below the panel top; rows 2 and 4 carry the
	 * two level bars.
	 */
	private int      [][] mainPositions;
	private int      [][] subPositions;
	/**
	 * Tab 3 checkbox anchors, 20 px apart from 36 px below the panel top.
	 */
	private int      [][] toggleRowPositions;
	private int      [][] gridPositions;
	/**
	 * Left and right arrows of the two level bars, 14 px in from each panel edge.
	 */
	private int      [][] arrowPositions;
	/**
	 * Per tab-2 slot: [0] monsterTypes index or -1, [1] that entry's maxCount or -1, [2] starts at
	 * 0, [3] the delay from getDelay.
	 */
	public  int      [][] slotData;
	public  long[]        timers;
	/**
	 * The panel is 180 by 150 and centred on the screen.
	 */
	private int        panelWidth;
	private int        panelHeight;
	private int        panelX;
	private int        panelY;
	/**
	 * Drag list of the tab 2 strip; its selected field is the strip column, -1 for none.
	 */
	private DragScroller listScroll;
	/**
	 * Drag list of the tab 1 rows.
	 */
	private DragScroller subScroll;
	private boolean        needsRefresh;
	private boolean        pendingClose;
	private boolean        inDetail;
	/**
	 * Tab width, set to panelWidth / 4 = 45 by handle id 6; it stays 0 until the panel is first
	 * opened.
	 */
	private int        columnWidth;
	/**
	 * Its id 1000 makes handle close the panel and send the tab 1 choices.
	 */
	private Button       closeButton;
	private Button       firstButton;
	private Button       secondButton;
	private Button       thirdButton;
	private Button       fourthButton;
	private Button       fifthButton;
	private Button       sixthButton;
	private Button       seventhButton;
	private Button       eighthButton;
	private Button       ninthButton;
	private Button       tenthButton;
	private Button       eleventhButton;
	/**
	 * Frames since a slide began; item i moves only once animTimer exceeds i, so the items start
	 * one frame apart.
	 */
	private int animTimer;
	/**
	 * Width of the row's pointer hit area, capped at screenWidth - 2.
	 */
	private int maxX;
	/**
	 * Frames a drag has been held; more than 5 with no movement counts as a long press on the item
	 * under the pointer.
	 */
	private int dragCount;
	/**
	 * Pointer x when the drag started; set to -1000 once a tap or hold has picked an item, so the
	 * stillness test no longer matches.
	 */
	private int dragStartY;
	/**
	 * Last three pointer x positions, newest in entry 0.
	 */
	private int [] dragHistory;
	private boolean dragging;
	/**
	 * A press that stopped a running fling is not treated as a tap or hold.
	 */
	private boolean wasFlinging;
	/**
	 * Frame countdown that updateMenu decreases while the row is at rest and acts on at zero: 2
	 * after a key select, 5 after a tap, 1 after a long press.
	 */
	private int pendingAction;
	/**
	 * Scroll speed times 100 per frame; updateMenu applies and decays it.
	 */
	private int flingVelocity;
	/**
	 * Set when the countdown fires on an unchecked item; close then activates the chosen button
	 * once the row has left the screen.
	 */
	private boolean confirmPending;
	private boolean dialogShown;
	/**
	 * Fixed-point easing of scrollTarget: scrollDelta is a scaled gap and scrollMomentum keeps the
	 * low four bits left over between frames.
	 */
	private int scrollDelta;
	private int scrollMomentum;
	/**
	 * True while the row slides down off the screen; when the last item is gone updateMenu calls
	 * close.
	 */
	private boolean confirmMode;
	/**
	 * One flag per item, all false after open; a false flag makes the countdown slide the row away
	 * first, a true one activates the button at once.
	 */
	private boolean[] itemChecked;

	/**
	 * Loads the icons only while the array is null; once it exists, later calls do nothing, even
	 * for entries that stayed null because a load threw and the exception was dropped.
	 */
	public static void loadIcons()
	{
		try
		{
			if(menuIcons == null)
			{
				menuIcons = new Image[11];

				// Maps array position to file number, so position 6 loads c7 and the last position
				// loads c6.
				int[] indices =
				{ 0, 1, 2, 3, 4, 5, 7, 9, 10, 11, 6 };

				for(int i = 0; i < menuIcons.length; i ++)
				{
					if(menuIcons[i] == null)
					{
						menuIcons[i] = GameMain.loadImage ("/hd/menu/c" + indices[i] + ".png");
					}
				}
				return;
			}
		}
		catch(Exception ignored)
		{
		}
	}

	/**
	 * Builds the eleven row buttons in a fixed order and works out every panel anchor from panelX
	 * and panelY, so the panel layout is fixed at construction.
	 */
	public MenuScreen()
	{
		new Button("\u0110\u00f3ng", 0, GameMain.screenWidth - 71, GameMain.screenHeight - Button.BUTTON_HEIGHT + 1);
		extraButton = null;
		valueOne = 5;
		valueTwo = 5;
		subIndex = -1;
		toggles = new boolean[6];
		highlights = new boolean[6];
		rowEnabled = new boolean[5];
		optionSelected = new boolean[5];
		mainPositions = new int[6][];
		subPositions = new int[3][];
		toggleRowPositions = new int[5][];
		gridPositions = new int[3][];
		arrowPositions = new int[4][];
		slotData = new int[4][];
		timers = new long[9];
		panelWidth = 180;
		panelHeight = 150;
		panelX = GameMain.screenWidth / 2 - panelWidth / 2;
		panelY = GameMain.screenHeight / 2 - panelHeight / 2;
		listScroll = new DragScroller();
		subScroll = new DragScroller();
		pendingClose = false;
		dragHistory = new int[3];
		// Each button calls back handle with the given id; the order of the add calls is the row
		// order and the icon order.
		secondButton = new Button(Strings.labelEquip, this, 0);
		itemList.add(secondButton);
		thirdButton = new Button(Strings.labelBag, this, 1);
		itemList.add(thirdButton);
		fifthButton = new Button(Strings.labelMap, this, 2);
		itemList.add(fifthButton);
		sixthButton = new Button(Strings.labelClose, this, 4);
		itemList.add(sixthButton);
		eighthButton = new Button(Strings.labelLogout, this, 6);
		itemList.add(eighthButton);
		firstButton = new Button(Strings.labelQuit, this, 9);
		itemList.add(firstButton);
		ninthButton = new Button(Strings.labelSave, this, 10);
		itemList.add(ninthButton);
		tenthButton = new Button(Strings.labelStart, this, 15);
		itemList.add(tenthButton);
		seventhButton = new Button(Strings.labelOptions, this, 16);
		itemList.add(seventhButton);
		eleventhButton = new Button(Strings.labelTrade, this, 31);
		itemList.add(eleventhButton);
		fourthButton = new Button(Strings.labelSettings, this, 8);
		itemList.add(fourthButton);

		// Example with a 240-wide screen: panelX = 120 - 90 = 30, so rows sit at x 44 and y
		// panelY+30, +50, +70 and so on.
		for(int i = 0; i < mainPositions.length; i++)
		{
			mainPositions[i] = new int[2];
			mainPositions[i][0] = panelX + 14;
			mainPositions[i][1] = panelY + 30 + i * 20;
		}

		for(int i = 0; i < subPositions.length; i++)
			subPositions[i] = new int[2];

		for(int i = 0; i < toggleRowPositions.length; i++)
		{
			toggleRowPositions[i] = new int[2];
			toggleRowPositions[i][0] = panelX + 14;
			toggleRowPositions[i][1] = panelY + 36 + i * 20;
		}

		for(int i = 0; i < rowEnabled.length; i++)
			rowEnabled[i] = true;

		// Row 3 of tab 3 starts unchecked.
		rowEnabled[3] = false;
		subPositions[0][0] = panelX + 14;
		subPositions[0][1] = panelY + 36;
		subPositions[1][0] = panelX + 14;
		subPositions[1][1] = panelY + 56;
		subPositions[2][0] = panelX + 14;
		subPositions[2][1] = panelY + 76;

		for(int i = 0; i < arrowPositions.length; i++)
			arrowPositions[i] = new int[2];

		// The arrows sit 5 px below rows 2 and 4, the middle of the 10-px bars draw2 fills there.
		arrowPositions[0][0] = panelX + 14;
		arrowPositions[0][1] = mainPositions[2][1] + 5;
		arrowPositions[1][0] = panelX + panelWidth - 14;
		arrowPositions[1][1] = mainPositions[2][1] + 5;
		arrowPositions[2][0] = panelX + 14;
		arrowPositions[2][1] = mainPositions[4][1] + 5;
		arrowPositions[3][0] = panelX + panelWidth - 14;
		arrowPositions[3][1] = mainPositions[4][1] + 5;
		closeButton = new Button("\u0110\u00f3ng", this, 1000);

		// Only touch mode places the close button, centred just below the panel.
		if(GameMain.touchMode)
		{
			closeButton.setPosition(panelX + panelWidth / 2 - Button.BUTTON_WIDTH / 2, panelY + panelHeight + 2);
		}

		// Every slot starts empty: index and maxCount -1, the rest 0.
		for(int i = 0; i < slotData.length; i++)
		{
			slotData[i] = new int[4];
			slotData[i][0] = -1;
			slotData[i][1] = -1;
			slotData[i][2] = 0;
			slotData[i][3] = 0;
		}

		// spacing = (180 - 90) / 4 = 22, so slot centres fall at panelX + 37, 89 and 141, all at
		// panelY + 45; i % 3 equals i here.
		int spacing = (panelWidth - 90) / 4;

		for(int i = 0; i < gridPositions.length; i++)
		{
			gridPositions[i] = new int[2];
			gridPositions[i][0] = panelX + spacing * (i + 1) + 15 + 30 * (i % 3);
			gridPositions[i][1] = panelY + 15 + 30;
		}
	}

	/**
	 * Lays out the row for the slide-in and resets the dismiss state; an empty list leaves the
	 * menu inactive.
	 */
	public final void open()
	{
		if(isActive)
		{
			return;
		}

		confirmMode = false;
		confirmPending = false;
		dialogShown = false;
		animTimer = 0;

		// A single item with this fixed label is activated at once and the row is never shown.
		if(itemList.size() == 1)
		{
			selectedIndex4 = 0;
			Button button;

			if((button = (Button) itemList.get(0)) != null && button.label.equals("N\u00f3i chuy\u1ec7n"))
			{
				button.activate();
				isActive = false;
				return;
			}
		}

		InputState.reset();
		itemChecked = new boolean[itemList.size()];

		for(int i = 0; i < itemChecked.length; i++)
		{
			itemChecked[i] = false;
		}

		needsRefresh = false;

		if(itemList.size() == 0)
		{
			return;
		}

		// Each item cell is 34 wide and 40 tall.
		itemWidth = 34;
		itemHeight = 40;

		for(int i = 0; i < itemList.size(); i++)
		{
			itemList.get(i);
		}

		itemY = new int[itemList.size()];
		// With eleven items the row is 374 px, wider than a 240 screen, so the negative result is
		// clamped to 1.
		startX = (GameMain.screenWidth - itemList.size() * itemWidth) / 2;

		if(startX < 1)
		{
			startX = 1;
		}

		// The net result is screenHeight - 39, or screenHeight - 42 in touch mode.
		bottomY = GameMain.screenHeight - itemHeight - 15 - 1;

		if(GameMain.touchMode)
		{
			bottomY -= 3;
		}

		bottomY += 17;

		for(int i = 0; i < itemY.length; i++)
		{
			// Every item starts just below the screen so the slide-in moves it up.
			itemY[i] = GameMain.screenHeight;
		}

		isActive = true;
		selectedIndex4 = 0;
		// Example: 374 - 240 = 134 px of scroll; a row narrower than the screen gets 0.
		maxScrollX = itemList.size() * itemWidth - GameMain.screenWidth;

		if(maxScrollX < 0)
		{
			maxScrollX = 0;
		}

		scrollX = 0;
		scrollTarget = 0;
		bounceAmount = 50;
		// Example: 373 is capped to 238 on a 240-wide screen.
		maxX = itemList.size() * itemWidth - 1;

		if(maxX > GameMain.screenWidth - 2)
		{
			maxX = GameMain.screenWidth - 2;
		}

		// No item is highlighted until a key, tap or hold picks one.
		selectedIndex4 = -1;
	}

	// True while the item row is still sliding in or out.
	private boolean isAtLimit()
	{
		// The last item starts moving last because of the stagger, so its position tells whether
		// the whole row has arrived or left.
		if(!confirmMode && itemY[itemY.length - 1] > bottomY)
		{
			return true;
		}

		if(confirmMode && itemY[itemY.length - 1] < GameMain.screenHeight)
		{
			return true;
		}
		return false;
	}

	/**
	 * Reads one frame of input; the panel branch and the row branch each end by flushing input and
	 * ending the frame.
	 */
	public final void handleInput2()
	{
		if(!isActive)
		{
			return;
		}

		if(subMenuOpen)
		{
			MenuScreen self = this;

			// keys[13] activates the close button whether or not focus is inside a tab.
			if(GameMain.keys[13])
			{
				self.closeButton.activate();
			}
			int changed = 0;

			// Tabs switch only while focus is on the tab strip, clamped at both ends without
			// wrapping.
			if(!self.subListActive)
			{
				if(GameMain.keys[4])
				{
					tabIndex = tabIndex - 1 >= 0 ? tabIndex - 1 : 0;
					changed = 1;
				}

				if(GameMain.keys[6])
				{
					tabIndex = tabIndex + 1 <= Strings.tabNames.length - 1 ? tabIndex + 1 : Strings.tabNames.length - 1;
					changed = 1;
				}
			}

			// keys[2] moves focus up a row; reaching -1 hands focus back to the tab strip and
			// clears the first highlight. Tab 2 handles keys[2] in its own case.
			if(GameMain.keys[2] && tabIndex != 2)
			{
				if(self.subIndex > -1)
				{
					self.subIndex--;
				}

				if(self.subIndex == -1)
				{
					self.subListActive = false;
					self.highlights[0] = false;
					selectedRows[0] = false;
				}

				if(tabIndex == 1 && self.subIndex != -1)
				{
					self.subScroll.centerOn(self.subIndex * 20);
				}
				changed = 1;
			}

			// keys[8] moves focus down; on tab 2 it only enters slot 0 from the tab strip.
			if(GameMain.keys[8] && (tabIndex != 2 || tabIndex == 2 && self.subIndex == -1))
			{
				self.subIndex++;

				if(tabIndex == 1)
				{
					// Tab 1 wraps to row 0 past the last entry and scrolls the list so the 20-px
					// row is centred.
					if(self.subIndex > optionFlags.length - 1)
					{
						self.subIndex = 0;
					}
					self.subScroll.centerOn(self.subIndex * 20);
				}

				if(self.subIndex >= 0)
				{
					self.subListActive = true;
				}
				changed = 1;
			}

			if(self.subListActive)
			{
				int i;
				boolean[] flags;

				switch(tabIndex)
				{
					case 0:
						// Clamp to the last of the six rows; the highlight is cleared only when
						// focus moved, then the current row is set.
						if(self.subIndex > self.highlights.length - 1)
						{
							self.subIndex = self.highlights.length - 1;
						}

						if(changed != 0)
						{
							for(int idx = 0; idx < self.highlights.length; idx++)
							{
								self.highlights[idx] = false;
							}
						}
						self.highlights[self.subIndex] = true;

						// Example: valueOne 5 with keys[4] becomes 4; from 1 it stays 1, because 0
						// is not above 1.
						if(self.highlights[2] && self.toggles[1])
						{
							if(GameMain.keys[4])
							{
								// Both levels stay within 1..9, which is drawn as 10%..90%.
								self.valueOne = self.valueOne - 1 > 1 ? self.valueOne - 1 : 1;
								Props.setOption(Props.brightnessLevel, self.valueOne);
							}

							if(GameMain.keys[6])
							{
								self.valueOne = self.valueOne + 1 < 9 ? self.valueOne + 1 : 9;
								Props.setOption(Props.brightnessLevel, self.valueOne);
							}
						}

						if(self.highlights[4] && self.toggles[3])
						{
							if(GameMain.keys[4])
							{
								self.valueTwo = self.valueTwo - 1 > 1 ? self.valueTwo - 1 : 1;
								Props.setOption(Props.volumeLevel, self.valueTwo);
							}

							if(GameMain.keys[6])
							{
								self.valueTwo = self.valueTwo + 1 < 9 ? self.valueTwo + 1 : 9;
								Props.setOption(Props.volumeLevel, self.valueTwo);
							}
						}

						// keys[5] flips the focused checkbox; rows 0, 1 and 3 are saved, row 5
						// only changes in memory, and the bar rows 2 and 4 have none.
						if(GameMain.keys[5])
						{
							if(self.highlights[0])
							{
								self.toggles[0] = !self.toggles[0];
								Props.setOption(Props.soundFlag, self.toggles[0] ? 1 : 0);
							}

							if(self.highlights[1])
							{
								self.toggles[1] = !self.toggles[1];
								Props.setOption(Props.musicFlag, self.toggles[1] ? 1 : 0);
							}

							if(self.highlights[3])
							{
								self.toggles[3] = !self.toggles[3];
								Props.setOption(Props.vibrateFlag, self.toggles[3] ? 1 : 0);
							}

							if(self.highlights[5])
							{
								self.toggles[5] = !self.toggles[5];
							}
						}
						break;
					case 1:
						if(self.subIndex > selectedRows.length - 1)
						{
							self.subIndex = selectedRows.length - 1;
						}

						if(changed != 0)
						{
							for(int idx3 = 0; idx3 < selectedRows.length; idx3++)
							{
								selectedRows[idx3] = false;
							}
							selectedRows[self.subIndex] = true;
						}

						// Flips the entry; the break after clearing it keeps the following line
						// from setting it true again.
						if(GameMain.keys[5] && self.subIndex >= 0)
						{
							if(optionFlags[self.subIndex])
							{
								flags = optionFlags;
								i = self.subIndex;
								flags[i] = false;
								break;
							}
							flags = optionFlags;
							i = self.subIndex;
							flags[i] = true;
						}
						break;
					// Left and right pick slot 0..2 unless the strip is open, where they move the
					// strip selection instead; keys[5] opens or closes the strip and keys[2] hands
					// focus back to the tabs.
					case 2:
						if(GameMain.keys[6] && !self.inDetail)
						{
							self.subIndex = self.subIndex + 1 > 2 ? 2 : self.subIndex + 1;
						}

						if(GameMain.keys[4] && !self.inDetail)
						{
							self.subIndex = self.subIndex - 1 >= 0 ? self.subIndex - 1 : 0;
						}

						if(GameMain.keys[5])
						{
							self.inDetail = !self.inDetail;

							if(self.inDetail)
							{
								self.listScroll.selected = 0;
							}
							else
							{
								self.listScroll.selected = -1;
							}
						}

						if(self.inDetail)
						{
							if(GameMain.keys[6])
							{
								self.listScroll.selected++;
							}

							if(GameMain.keys[4])
							{
								self.listScroll.selected--;
							}
						}

						if(GameMain.keys[2])
						{
							self.subIndex = -1;
							self.subListActive = false;
						}
						break;
					case 3:
						if(self.subIndex > self.optionSelected.length - 1)
						{
							self.subIndex = self.optionSelected.length - 1;
						}

						if(changed != 0)
						{
							for(int idx = 0; idx < self.optionSelected.length; idx++)
								self.optionSelected[idx] = false;

							self.optionSelected[self.subIndex] = true;
						}

						// keys[5] flips the focused tab 3 checkbox, which is kept only in memory.
						if(GameMain.keys[5])
						{
							flags = self.rowEnabled;
							i = self.subIndex;
							flags[i] = self.rowEnabled[self.subIndex] ? false : true;
						}
						break;
				}
			}
			GameMain.flushInput();
			GameMain.endFrame();
		}
		else
		{
			// Row input is ignored while the row is still sliding.
			if(isAtLimit())
			{
				return;
			}

			// Set when the highlighted item changed, so the scroll is re-centred below.
			int removed = 0;

			// keys[2] or keys[4] step back and keys[8] or keys[6] step forward, each wrapping
			// around the ends.
			if(!GameMain.keys[2] && !GameMain.keys[4])
			{
				if(GameMain.keys[8] || GameMain.keys[6])
				{
					removed = 1;
					selectedIndex4++;

					if(selectedIndex4 > itemList.size() - 1)
					{
						selectedIndex4 = 0;
					}
				}
				else
				{
					// keys[5] schedules the highlighted item two frames ahead instead of acting at
					// once.
					if(GameMain.keys[5])
					{
						pendingAction = 2;
					}
					else
					{
						if(GameMain.keys[12])
						{
							if(isAtLimit())
							{
								return;
							}

							if(selectButton.id > 0)
							{
								handle(selectButton.id, selectButton.tag);
							}
							else
							{
								pendingAction = 2;
							}
							InputState.reset();
						}
						else
						{
							// keys[13] starts the slide-out without choosing an item.
							if(GameMain.keys[13])
							{
								if(isAtLimit())
								{
									return;
								}

								if(!dialogShown)
								{
									dialogShown = true;
								}
								confirmMode = true;
								InputState.reset();
							}
						}
					}
				}
			}
			else
			{
				removed = 1;
				selectedIndex4--;

				if(selectedIndex4 < 0)
				{
					selectedIndex4 = itemList.size() - 1;
				}
			}

			// Centres the selection. Example: index 5, screen 240: 170 + 34 - 120 = 84, within
			// 0..134.
			if(removed != 0)
			{
				scrollX = selectedIndex4 * itemWidth + itemWidth - GameMain.screenWidth / 2;

				if(scrollX > maxScrollX)
				{
					scrollX = maxScrollX;
				}

				if(scrollX < 0)
				{
					scrollX = 0;
				}

				// At the first or last item the drawn offset jumps too, so a wrap-around does not
				// ease across the whole row.
				if(selectedIndex4 == itemList.size() - 1 || selectedIndex4 == 0)
				{
					scrollTarget = scrollX;
				}
			}

			// A press outside the row rectangle dismisses the menu by starting the slide-out.
			if(GameMain.pointerPressed[0] && !GameMain.hitTest(startX, bottomY, maxX, itemHeight, 0) && !dragging)
			{
				if(isAtLimit())
				{
					return;
				}
				dragStartY = 0;
				dragCount = 0;
				dragging = false;
				GameMain.consumePointer();
				confirmMode = true;
				dialogShown = true;
				InputState.reset();
				return;
			}

			if(GameMain.pointerHeld[0])
			{
				// A hold inside the row starts a drag, filling the history with the current x so
				// the first delta is 0.
				if(!dragging && GameMain.hitTest(startX, bottomY, maxX, itemHeight, 0))
				{
					for(int j = 0; j < dragHistory.length; j ++)
					{
						dragHistory[j] = GameMain.pointerX[0];
					}
					dragStartY = GameMain.pointerX[0];
					dragging = true;
					wasFlinging = flingVelocity != 0;
					flingVelocity = 0;
				}
				else
				{
					if(dragging)
					{
						dragCount++;

						// Held for more than 5 frames at the starting x picks the item under the
						// pointer. Example: scrollX 84, x 100, startX 1: 183 / 34 = 5.
						if(dragCount > 5 && dragStartY == GameMain.pointerX[0] && !wasFlinging)
						{
							dragStartY = -1000;
							selectedIndex4 = (scrollX + GameMain.pointerX[0] - startX) / itemWidth;
						}
						int delta = GameMain.pointerX[0] - dragHistory[0];

						// Any movement drops the picked item, so a hold only counts while the
						// pointer stays still.
						if(delta != 0 && selectedIndex4 != -1)
						{
							selectedIndex4 = -1;
						}

						for(int idx = dragHistory.length - 1; idx > 0; idx--)
						{
							dragHistory[idx] = dragHistory[idx - 1];
						}
						dragHistory[0] = GameMain.pointerX[0];
						// scrollX stays clamped while scrollTarget follows the pointer, so the
						// drawn row can be pulled past either end; updateMenu eases it back.
						scrollX -= delta;

						if(scrollX < 0)
						{
							scrollX = 0;
						}

						if(scrollX > maxScrollX)
						{
							scrollX = maxScrollX;
						}

						// Dragging past either end moves at half speed.
						if(scrollTarget >= 0 && scrollTarget <= maxScrollX)
						{
						}
						else
						{
							delta /= 2;
						}
						scrollTarget -= delta;
					}
				}
			}

			// Ends the drag: a move under 20 px is a tap, a still hold with a picked item fires
			// next frame, and otherwise the row snaps back from overscroll or flings.
			if(GameMain.pointerPressed[0] && dragging)
			{
				int delta = GameMain.pointerX[0] - dragHistory[0];
				GameMain.pointerPressed[0] = false;

				if(Trig.abs(delta) < 20 && Trig.abs(GameMain.pointerX[0] - dragStartY) < 20 && !wasFlinging)
				{
					flingVelocity = 0;
					scrollX = scrollTarget;
					dragStartY = -1000;
					selectedIndex4 = (scrollX + GameMain.pointerX[0] - startX) / itemWidth;
					dragCount = 0;
					pendingAction = 5;
				}
				else
				{
					if(selectedIndex4 != -1 && dragCount > 5)
					{
						dragCount = 0;
						pendingAction = 1;
					}
					else
					{
						if(selectedIndex4 != -1 || wasFlinging)
						{
						}
						else
						{
							if(scrollTarget < 0)
							{
								scrollX = 0;
							}
							else
							{
								if(scrollTarget > maxScrollX)
								{
									scrollX = maxScrollX;
								}
								else
								{
									// Release speed over the last frames decides the fling direction.
									int sum = delta + dragHistory[0] - dragHistory[1] + (dragHistory[1] - dragHistory[2]);
									int dir = 0;

									if(sum > 10)
									{
										dir = 10;
									}
									else if(sum < -10)
									{
										dir = -10;
									}
									flingVelocity = -dir * 100;
								}
							}
						}
					}
				}
				// Drag state is reset whichever case was taken.
				dragging = false;
				dragCount = 0;
				GameMain.pointerPressed[0] = false;
			}
			GameMain.flushInput();
			GameMain.endFrame();
		}
	}

	/**
	 * Draws the row, then the panel if open, then the base screen.
	 */
	public final void draw2(ScaledGraphics g)
	{
		// Resets any translation to the origin, then shifts by the drawn scroll offset so the row
		// items can use unscrolled x positions.
		g.translate(-g.getOffsetX(), -g.getOffsetY());
		g.translate(-scrollTarget, 0);

		for(int i = 0; i < itemList.size(); i++)
		{
			// The highlighted icon is drawn 10 px higher; both cases use the second 34-by-34 frame
			// of the icon image.
			if(i == selectedIndex4)
			{
				g.drawRegion(menuIcons[i], 0, 34, 34, 34, 0, startX + i * itemWidth + 1, itemY[i] + 1 - 10, 0);
			}
			else
			{
				g.drawRegion(menuIcons[i], 0, 34, 34, 34, 0, startX + i * itemWidth + 1, itemY[i] + 1, 0);
			}
			String[] lines;

			if((lines = ((Button) itemList.get(i)).lines) == null)
			{
				lines = new String[]
				{ ((Button) itemList.get(i)).label };
			}
			// Example with one line: textY = itemY + 13 + 1 + 10 = itemY + 24, and the label lands
			// at textY - 46 = itemY - 22, above the raised icon.
			int textY = itemY[i] + (itemHeight - lines.length * 14) / 2 + 1 + (lines.length == 3 ? lines.length << 2 : 10);

			for(int idx2 = 0; idx2 < lines.length; idx2++)
			{
				// Only the highlighted item shows its label, and not while the row slides out.
				if(i == selectedIndex4 && !confirmMode)
				{
					GameScreen2.drawText(g, lines[idx2], 4 + startX + i * itemWidth + itemWidth / 2 - 2, textY + idx2 * 14 - 14 - (lines.length << 1) - itemHeight / 2 - 10, 2, TextRenderer.smallFont);
				}
			}
		}
		// Undoes the scroll shift so the panel is drawn in screen coordinates.
		g.translate(-g.getOffsetX(), -g.getOffsetY());

		if(subMenuOpen)
		{
			// Header strip 28 px above the panel with three nested frame lines, corner pieces and
			// a title bar of seven tiles between two end caps.
			MainDrawHelper.drawPanel(g, panelX, panelY, panelWidth, panelHeight, 60, 60, GameScreen2.backgroundImages[0], false);
			g.setColor(0xff6b3414);
			g.fillRect(panelX, panelY - 28, panelWidth, 28);
			for(int i = 0; i < 3; ++i)
			{
				g.setColor(MainDrawHelper.palette[i]);
				g.drawBox(panelX + i, panelY - 28 + i, panelWidth - (i << 1), 28 - (i << 1));
			}

			g.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 7, panelX + panelWidth + 1, panelY + 1, Graphics.BOTTOM | Graphics.RIGHT);
			g.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 1, panelX, panelY + 1, Graphics.BOTTOM | Graphics.LEFT);
			g.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 0, panelX, panelY - 28, Graphics.TOP | Graphics.LEFT);
			g.drawRegion(GameScreen2.bdImages[1], 0, 0, 8, 8, 2, panelX + panelWidth + 1, panelY - 28, Graphics.TOP | Graphics.RIGHT);
			for(int i = 0; i < 7; ++i)
			{
				g.drawRegion(GameScreen2.bdImages[5], 0, 25, 12, 25, 0, panelX + panelWidth / 2 - 42 + i * 12, panelY - 14, Graphics.VCENTER | Graphics.LEFT);
			}

			g.drawRegion(GameScreen2.bdImages[5], 0, 0, 12, 25, 0, panelX + panelWidth / 2 - 44, panelY - 14, Graphics.VCENTER | Graphics.LEFT);
			int offsetY = 0;

			// The right end cap is drawn one pixel higher while sound is off.
			if(!GameUtil.soundOn)
			{
				offsetY = -1;
			}

			g.drawRegion(GameScreen2.bdImages[5], 0, 0, 12, 25, Sprite.TRANS_MIRROR, panelX + panelWidth / 2 + 44 + 1, panelY - 14 + 1 + offsetY, Graphics.VCENTER | Graphics.RIGHT);
			FontHolder.titleFont.drawText(g, Strings.labelLogout, panelX + panelWidth / 2, panelY - 19, 2, false);
			g.setColor(MainDrawHelper.palette[1]);
			g.drawLine(panelX + 1, panelY + 22, panelX + panelWidth - 2, panelY + 22);

			for(int i = 0; i < Strings.tabNames.length; i++)
			{
				// The current tab is filled lighter only after 20 frames or while focus is inside
				// it.
				if(i == tabIndex && (subListActive || frameCounter >= 20))
				{
					g.setColor(0xff995f39);
				}
				else
				{
					g.setColor(0xff6b3414);
				}
				g.fillRect(panelX + i * columnWidth, panelY + 1, columnWidth - 1, 21);
			}
			g.setColor(MainDrawHelper.palette[1]);

			for(int i = 0; i < Strings.tabNames.length; i++)
			{
				g.drawBox(panelX + i * columnWidth, panelY + 1, columnWidth - 1, 21);
			}
			switch(tabIndex)
			{
				case 0:
				{
					ScaledGraphics gfx = g;
					MenuScreen self = this;

					// The condition reduces to highlights[k] && frameTick % 4 != 0, so the focused
					// row blinks to the normal font one frame in four.
					if(highlights[0] && (!self.highlights[0] || GameMain.frameTick % 4 != 0))
					{
						TextRenderer.highlightFont.drawText(gfx, Strings.itemLabels2D[0][0], self.mainPositions[0][0] + 10, self.mainPositions[0][1], 0, false);
					}
					else
					{
						TextRenderer.normalFont.drawText(gfx, Strings.itemLabels2D[0][0], self.mainPositions[0][0] + 10, self.mainPositions[0][1], 0, false);
					}

					if(self.highlights[1] && (!self.highlights[1] || GameMain.frameTick % 4 != 0))
					{
						TextRenderer.highlightFont.drawText(gfx, Strings.itemLabels2D[0][1], self.mainPositions[1][0] + 10, self.mainPositions[1][1], 0, false);
					}
					else
					{
						TextRenderer.normalFont.drawText(gfx, Strings.itemLabels2D[0][1], self.mainPositions[1][0] + 10, self.mainPositions[1][1], 0, false);
					}

					if(self.highlights[3] && (!self.highlights[3] || GameMain.frameTick % 4 != 0))
					{
						TextRenderer.highlightFont.drawText(gfx, Strings.itemLabels2D[0][2], self.mainPositions[3][0] + 10, self.mainPositions[3][1], 0, false);
					}
					else
					{
						TextRenderer.normalFont.drawText(gfx, Strings.itemLabels2D[0][2], self.mainPositions[3][0] + 10, self.mainPositions[3][1], 0, false);
					}
					// checkIcon holds two halves; the lower half shows a set checkbox.
					gfx.drawRegion(GameScreen2.checkIcon, 0, self.toggles[0] ? GameScreen2.checkIcon.getHeight() / 2 : 0, GameScreen2.checkIcon.getWidth(), GameScreen2.checkIcon.getHeight() / 2, 0, self.mainPositions[0][0], self.mainPositions[0][1] + 5, Graphics.HCENTER | Graphics.VCENTER);
					gfx.drawRegion(GameScreen2.checkIcon, 0, self.toggles[1] ? GameScreen2.checkIcon.getHeight() / 2 : 0, GameScreen2.checkIcon.getWidth(), GameScreen2.checkIcon.getHeight() / 2, 0, self.mainPositions[1][0], self.mainPositions[1][1] + 5, Graphics.HCENTER | Graphics.VCENTER);
					gfx.drawRegion(GameScreen2.checkIcon, 0, self.toggles[3] ? GameScreen2.checkIcon.getHeight() / 2 : 0, GameScreen2.checkIcon.getWidth(), GameScreen2.checkIcon.getHeight() / 2, 0, self.mainPositions[3][0], self.mainPositions[3][1] + 5, Graphics.HCENTER | Graphics.VCENTER);

					// The focused bar row is filled black on the same one-in-four blink.
					if(self.highlights[2] && (!self.highlights[2] || GameMain.frameTick % 4 != 0))
					{
						gfx.setColor(0xff000000);
					}
					else
					{
						gfx.setColor(0xff6b3414);
					}
					gfx.fillRect(self.panelX + 9, self.arrowPositions[0][1] - 5, self.panelWidth - 18, 10);

					if(self.highlights[4] && (!self.highlights[4] || GameMain.frameTick % 4 != 0))
					{
						gfx.setColor(0xff000000);
					}
					else
					{
						gfx.setColor(0xff6b3414);
					}
					gfx.fillRect(self.panelX + 9, self.arrowPositions[2][1] - 5, self.panelWidth - 18, 10);
					gfx.setColor(0xff3d1b00);
					gfx.drawBox(self.panelX + 10, self.arrowPositions[0][1] - 5, self.panelWidth - 20, 10);
					gfx.drawBox(self.panelX + 10, self.arrowPositions[2][1] - 5, self.panelWidth - 20, 10);
					gfx.drawRegion(GameScreen2.borderImage, 0, 0, GameScreen2.borderImage.getWidth(), GameScreen2.borderImage.getHeight() / 2, 0, self.arrowPositions[0][0], self.arrowPositions[0][1], Graphics.HCENTER | Graphics.VCENTER);
					gfx.drawRegion(GameScreen2.borderImage, 0, GameScreen2.borderImage.getHeight() / 2, GameScreen2.borderImage.getWidth(), GameScreen2.borderImage.getHeight() / 2, 0, self.arrowPositions[1][0], self.arrowPositions[1][1], Graphics.HCENTER | Graphics.VCENTER);
					gfx.drawRegion(GameScreen2.borderImage, 0, 0, GameScreen2.borderImage.getWidth(), GameScreen2.borderImage.getHeight() / 2, 0, self.arrowPositions[2][0], self.arrowPositions[2][1], Graphics.HCENTER | Graphics.VCENTER);
					gfx.drawRegion(GameScreen2.borderImage, 0, GameScreen2.borderImage.getHeight() / 2, GameScreen2.borderImage.getWidth(), GameScreen2.borderImage.getHeight() / 2, 0, self.arrowPositions[3][0], self.arrowPositions[3][1], Graphics.HCENTER | Graphics.VCENTER);
					gfx.setColor(0xffbdaa73);
					// Knob x = panelX + 20 + value * 14 - 5, since (180 - 40) / 10 = 14. Example:
					// value 5 puts it at panelX + 85.
					gfx.fillRect(self.panelX + 20 + self.valueOne * ((self.panelWidth - 40) / 10) - 5, self.arrowPositions[0][1] - 4, 10, 9);
					gfx.fillRect(self.panelX + 20 + self.valueTwo * ((self.panelWidth - 40) / 10) - 5, self.arrowPositions[2][1] - 4, 10, 9);
					TextRenderer.normalFont.drawText(gfx, new StringBuffer(String.valueOf(self.valueOne * 10)).append("%").toString(), self.panelX + self.panelWidth / 2, self.arrowPositions[0][1] - 5, 2, false);
					TextRenderer.normalFont.drawText(gfx, new StringBuffer(String.valueOf(self.valueTwo * 10)).append("%").toString(), self.panelX + self.panelWidth / 2, self.arrowPositions[2][1] - 5, 2, false);
				}
					break;
				case 1:
					drawItemsTab(g);
					break;
				case 2:
					drawGridTab(g);
					break;
				case 3:
					drawTogglesTab(g);
					break;
			}

			if(GameMain.touchMode)
			{
				closeButton.draw(g);
			}

			// Tab labels are drawn after the tab content so they stay on top; the current one uses
			// the highlight font.
			for(int i = 0; i < Strings.tabNames.length; i++)
			{
				g.setColor(MainDrawHelper.palette[1]);
				g.drawBox(panelX + i * columnWidth, panelY + 1, columnWidth - 1, 21);

				if(i != tabIndex)
				{
					TextRenderer.normalFont.drawText(g, Strings.tabNames[i], panelX + i * columnWidth + 21 + 1, panelY + 7, 2, false);
				}
				else
				{
					TextRenderer.highlightFont.drawText(g, Strings.tabNames[i], panelX + i * columnWidth + 21 + 1, panelY + 7, 2, false);
				}
			}
		}
		super.draw(g);
	}

	public final void close()
	{
		// A chosen index 4 keeps the menu active here; closing without a chosen item does not.
		// Only with confirmPending is the chosen button activated after the slide-out.
		if(!confirmPending || selectedIndex4 != 4)
		{
			confirmMode = false;
			isActive = false;
			InputState.reset();
		}
		Button button;

		// The button is activated after the menu state is reset, so an action that reopens the
		// menu starts from a cleared state.
		if(confirmPending && selectedIndex4 >= 0 && (button = (Button) itemList.get(selectedIndex4)) != null)
		{
			InputState.reset();
			button.activate();
		}
	}

	/**
	 * Runs once per frame: fling and easing first, then panel touch input when the panel is open,
	 * otherwise the row slide and the countdown.
	 */
	public final void updateMenu()
	{
		frameCounter++;
		MenuScreen self = this;

		// Fling moves scrollX by velocity / 100 and decays it by a tenth each frame (1000, 900,
		// 810, 729...) until it drops below 100; at an end scrollTarget is left for the easing to
		// pull back.
		if(flingVelocity != 0 && !self.dragging)
		{
			scrollX += flingVelocity / 100;

			if(scrollX < 0)
			{
				scrollX = 0;
			}
			else
			{
				if(scrollX > maxScrollX)
				{
					scrollX = maxScrollX;
				}
				else
				{
					scrollTarget = scrollX;
				}
			}
			flingVelocity = flingVelocity * 9 / 10;

			if(flingVelocity < 100 && flingVelocity > -100)
			{
				flingVelocity = 0;
			}
		}

		// Eases the drawn offset towards scrollX in 1/16 steps.
		if(scrollTarget != scrollX && !dragging)
		{
			// Example: a 16-px gap adds 64 to the momentum and moves scrollTarget 4 px, a quarter
			// of the gap, keeping the low four bits for the next frame.
			scrollDelta = scrollX - scrollTarget << 2;
			scrollMomentum += scrollDelta;
			scrollTarget += scrollMomentum >> 4;
			scrollMomentum &= 0xf;
		}

		// In touch mode tab 1 handles its own close tap, list drag and checkbox taps; a tap during
		// a fling does not flip an entry. Its tab hit boxes use a fixed 40-px width.
		if(subMenuOpen && tabIndex == 1 && GameMain.touchMode)
		{
			if(GameMain.pointerClicked[0] && isTouched(closeButton))
			{
				GameMain.pointerPressed[0] = false;
				closeButton.activate();
				return;
			}
			subScroll.processInput();
			subScroll.animate();

			if(GameMain.pointerClicked[0] && subScroll.selected != -1 && !subScroll.flinging)
			{
				if(optionFlags[subScroll.selected])
				{
					optionFlags[subScroll.selected] = false;
				}
				else
				{
					optionFlags[subScroll.selected] = true;
				}
			}

			for(int i = 0; i < Strings.tabNames.length; i++)
			{
				if(GameMain.pointerClicked[0] && i != tabIndex && GameMain.hitTest(panelX + i * 40 + 1, panelY + 1, 40, 21, 0))
				{
					tabIndex = i;
				}
			}
		}

		if(subMenuOpen)
		{
			listScroll.processInput();
			listScroll.animate();

			// A strip column picked while a slot is focused is assigned to that slot.
			if(tabIndex == 2 && this.listScroll.selected != -1 && subIndex != -1)
			{
				int index = 0;

				for(int i = 0; i < GameScreen2.monsterTypes.size(); i++)
				{
					ItemDef item;
					ImageHolder icon;

					// Only kind 1 entries with a loaded icon and a non-negative level cap are
					// counted, so index matches the column order drawn by drawGridTab.
					if((item = (ItemDef) GameScreen2.monsterTypes.get(i)) != null && item.kind == 1 && Actor.levelCaps[i] >= 0 && (icon = ImageCache.load((short) (item.width + MainDrawHelper.idOffset))) != null && icon.image != null)
					{
						if(index == this.listScroll.selected)
						{
							// An empty slot or one holding another kind is filled only if no slot
							// holds this maxCount, so a kind cannot sit in two slots; picking the
							// kind a slot already holds empties it.
							if(slotData[subIndex][0] == -1 || slotData[subIndex][1] != item.maxCount)
							{
								boolean found = false;

								for(int j = 0; j < slotData.length; ++j)
								{
									if(slotData[j][1] == item.maxCount)
									{
										found = true;
										break;
									}
								}

								if(!found)
								{
									slotData[subIndex][0] = i;
									slotData[subIndex][1] = item.maxCount;
									slotData[subIndex][3] = item.getDelay(Actor.levelCaps[i] - 1);
									Props.save();
								}
							}
							else if(slotData[subIndex][1] == item.maxCount)
							{
								slotData[subIndex][0] = -1;
								slotData[subIndex][1] = -1;
								Props.save();
							}
							// The pick is consumed whether or not the slot changed.
							this.listScroll.selected = -1;
							break;
						}
						++index;
					}
				}
			}

			{
				MenuScreen self2 = this;

				// A touch on the close button runs its id 1000 action.
				if(isTouched(self2.closeButton))
				{
					GameMain.pointerPressed[0] = false;

					if(self2.closeButton != null)
					{
						self2.closeButton.activate();
					}
				}

				if(tabIndex == 1 && !GameMain.touchMode)
				{
					self2.subScroll.processInput();
					self2.subScroll.animate();
				}

				for(int i = 0; i < Strings.tabNames.length; i++)
				{
					if(GameMain.pointerClicked[0] && i != tabIndex && GameMain.hitTest(self2.panelX + i * self2.columnWidth + 1, self2.panelY + 1, self2.columnWidth, 21, 0))
					{
						tabIndex = i;
					}
				}
				switch(tabIndex)
				{
					case 0:
						// Touching a tab 0 row flips it, 20 px tall around its anchor; only rows
						// 0, 1 and 3 are saved.
						for(int j = 0; j < self2.mainPositions.length; j++)
						{
							if(GameMain.pointerClicked[0] && GameMain.hitTest(self2.mainPositions[j][0] - 10, self2.mainPositions[j][1] - 10, self2.panelWidth - 20, 20, 0))
							{
								self2.toggles[j] = !self2.toggles[j];

								if(j == 0)
								{
									Props.setOption(Props.soundFlag, self2.toggles[j] ? 1 : 0);
								}

								if(j == 1)
								{
									Props.setOption(Props.musicFlag, self2.toggles[j] ? 1 : 0);
								}

								if(j == 3)
								{
									Props.setOption(Props.vibrateFlag, self2.toggles[j] ? 1 : 0);
								}
							}
						}

						// Any arrow hit saves both levels, not only the changed one.
						for(int j = 0; j < self2.arrowPositions.length; j++)
						{
							if(GameMain.pointerClicked[0] && GameMain.hitTest(self2.arrowPositions[j][0] - 10, self2.arrowPositions[j][1] - 10, 20, 20, 0))
							{
								if(j == 0)
								{
									self2.valueOne = self2.valueOne - 1 > 1 ? self2.valueOne - 1 : 1;
								}

								if(j == 1)
								{
									self2.valueOne = self2.valueOne + 1 < 9 ? self2.valueOne + 1 : 9;
								}

								if(j == 2)
								{
									self2.valueTwo = self2.valueTwo - 1 > 1 ? self2.valueTwo - 1 : 1;
								}

								if(j == 3)
								{
									self2.valueTwo = self2.valueTwo + 1 < 9 ? self2.valueTwo + 1 : 9;
								}
								Props.setOption(Props.brightnessLevel, self2.valueOne);
								Props.setOption(Props.volumeLevel, self2.valueTwo);
							}
						}
						break;
					case 1:
						break;
					case 2:
						// Every second frame steps the HudPanel column through 0, 1, 2.
						if(GameMain.frameTick % 2 == 0)
						{
							HudPanel.getInstance().selectedCol++;

							if(HudPanel.getInstance().selectedCol > 2)
							{
								HudPanel.getInstance().selectedCol = 0;
							}
						}

						// Tapping a slot focuses it for the next strip pick.
						for(int j = 0; j < self2.gridPositions.length; j++)
						{
							if(GameMain.pointerClicked[0] && GameMain.hitTest(self2.gridPositions[j][0] - 15, self2.gridPositions[j][1] - 15, 30, 30, 0))
							{
								self2.subIndex = j;
							}
						}
						break;
					case 3:
						if(GameMain.pointerClicked[0])
						{
							for(int j = 0; j < self2.toggleRowPositions.length; j++)
							{
								if(GameMain.pointerClicked[0] && GameMain.hitTest(self2.toggleRowPositions[j][0] - 10, self2.toggleRowPositions[j][1] - 10, self2.panelWidth - 20, 20, 0))
								{
									self2.rowEnabled[j] = !self2.rowEnabled[j];
								}
							}
						}
						break;
				}
			}
		}
		else
		{
			// Slide-in: each started item moves half its remaining gap, at least 1 px. Example:
			// gap 40 moves 20, 10, 5, 2, 1, 1, 1.
			if(!confirmMode)
			{
				animTimer++;

				for(int i = 0; i < itemY.length; i++)
				{
					if(itemY[i] > bottomY)
					{
						int step;

						if((step = itemY[i] - bottomY >> 1) < 1)
						{
							step = 1;
						}

						if(animTimer > i)
						{
							itemY[i] -= step;
						}
					}
				}

				// The stagger timer resets once the last item lands.
				if(itemY[itemY.length - 1] <= bottomY)
				{
					animTimer = 0;
				}
			}
			else
			{
				animTimer++;

				for(int i = 0; i < itemY.length; i++)
				{
					if(itemY[i] < GameMain.screenHeight)
					{
						int step;

						// Slide-out: half the gap to the screen bottom plus 2. Example: 39 px
						// below the bottom moves 21 px first.
						if((step = (GameMain.screenHeight - itemY[i] >> 1) + 2) < 1)
						{
							step = 1;
						}

						if(animTimer > i)
						{
							itemY[i] += step;
						}
					}
				}

				if(itemY[itemY.length - 1] >= GameMain.screenHeight)
				{
					animTimer = 0;

					// When the last item has left, close runs unless the panel is open.
					if(!subMenuOpen)
					{
						close();
					}
				}
			}

			if(bounceAmount != 0 && (bounceAmount >>= 1) < 0)
			{
				bounceAmount = 0;
			}

			if(isAtLimit())
			{
			}
			else
			{
				// The countdown advances only while the row is at rest; at zero an unchecked item
				// starts the slide-out with confirmPending, a checked one is activated now.
				if(pendingAction > 0)
				{
					pendingAction--;

					if(pendingAction == 0 && selectedIndex4 >= 0)
					{
						if(!itemChecked[selectedIndex4])
						{
							confirmMode = true;
							confirmPending = true;
						}
						else
						{
							MenuScreen self3 = this;
							Button button;

							if(selectedIndex4 >= 0 && (button = (Button) self3.itemList.get(self3.selectedIndex4)) != null)
							{
								button.activate();
							}
						}
					}
				}
				// Called on every frame in which the row is at rest.
				super.onHide();
			}
		}
	}

	/**
	 * Dispatches a button id to its action; every path ends by clearing the highlighted item.
	 */
	public final void handle(int id, Object data)
	{
		switch(id)
		{
			// With an empty inventory a notice opens; otherwise the current screen gives way to
			// the game screen.
			case 0:
				if(Inventory.items.size() == 0)
				{
					GameMain.openDialog(Strings.msgNotice, (byte) 0);
				}
				else
				{
					if(GameMain.currentScreen != null)
					{
						GameMain.currentScreen.onShow();
						GameMain.currentScreen.switchTo(GameMain.gameScreen);
					}
				}
				GameScreen2.pendingAction = 0;
				break;
			// Offers a list of shop names whose buttons report back to the shared listener.
			case 1:
			{
				ObjectList list = new ObjectList();
				for(int idx = 0; idx < Strings.shopNames.length; idx++)
				{
					list.add(new Button(Strings.shopNames[idx], GameMain.listener, -1));
				}
				GameMain.listener.openList(list, 1, Strings.labelBag);
			}
			break;
			// With no weapon a confirm dialog opens whose button leads back here with id 30.
			case 2:
				if(GameScreen2.player.weaponId == -1)
				{
					GameMain.openConfirm(Strings.msgPrompt, new Button(Strings.msgCancel, this, 30));
				}
				else
				{
					PacketSender.getInstance().sendByteOp((byte) -1);
				}
				break;
			case 3:
				HudPanel.getInstance().setScreen(GameMain.gameScreen);
				HudPanel.getInstance().refresh();
				break;
			case 4:
				PacketSender.getInstance().sendByteString((byte) 4, ""); break;
			// Sends packet -56 with no body; send errors are dropped.
			case 5:
			{
				GameMain.gameScreen.screenMode = 2;
				PacketSender net = PacketSender.getInstance();

				try
				{
					StreamBuffer pkt = PacketSender.createPacket((byte) -56);
					net.connection.send(pkt);
					pkt.close();
				}
				catch(Exception ignored)
				{
				}
			}
			break;
			// Opens the settings panel on its first tab.
			case 6:
				subMenuOpen = true;
				tabIndex = 0;
				columnWidth = panelWidth / 4;
				break;
			// Leaves the game: back to the menu, then effects, state and caches are reset before
			// the main menu is shown.
			case 8:
				GameMain.returnToMenu();
				EffectManager.getInstance().reset();
				GameScreen2.resetState2();
				GameScreen2.clearCaches();
				MainMenu.getInstance().activate();
				break;
			case 9:
				if(GameScreen2.player.targetId != -1)
				{
					GameMain.gameScreen.screenMode = 2;
					PacketSender.getInstance().sendSwitchAction((byte) 0, (short) -1, (short) -1, "");
				}
				else
				{
					GameMain.openDialog(Strings.msgNoItem, (byte) 0);
				}
				break;
			case 10:
				GameMain.gameScreen.shopOpen = true;
				GameMain.gameScreen.shop.refresh();
				break;
			case 12:
				GameMain.gameScreen.debugOn = !GameMain.gameScreen.debugOn;
				break;
			case 13:
				GameMain.openConfirm(Strings.msgSwitchConfirm, new Button(Strings.labelConfirm, this, 14));
				break;
			// Swaps the counter between 1 and 2; any other value becomes 1.
			case 14:
			{
				if(GameCanvas.counter == 1)
				{
					GameCanvas.counter = 2;
				}
				else
				{
					GameCanvas.counter = 1;
				}
				GameMain.returnToMenu();
			}
			break;
			// Needs both a skill id and a skill list; touch mode sends a request, other modes open
			// a list of skills.
			case 15:
				if(GameScreen2.player.skillId == -1 || Hero.skills == null)
				{
					GameMain.showInfo(Strings.msgNoSkill);
				}
				else
				{
					if(GameMain.touchMode)
					{
						PacketSender.getInstance().sendByteInt((byte) -1, -1);
					}
					else
					{
						ObjectList list = new ObjectList();
						for(int i = 0; i < Hero.skills.length; i++)
						{
							list.add(new Button(Hero.skills[i], GameMain.listener, 6));
						}
						GameMain.listener.openList(list, 0, Strings.labelStart);
					}
				}
				break;
			case 16:
				PacketSender.getInstance().sendTwoBytes((short) 39, (byte) 0, (byte) 0);
				break;
			case 30:
				PacketSender.getInstance().sendByteOp((byte) 0);
				GameMain.returnToMenu();
				break;
			case 31:
				PacketSender.getInstance().sendTwoBytes((short) 55, (byte) 0, (byte) 4);
				break;
			// Clearing the highlighted item first keeps close from activating a row button.
			case 1000:
			{
				selectedIndex4 = -1;
				subMenuOpen = false;
				close();
				ObjectList list = new ObjectList();
				for(int i = 0; i < optionFlags.length; i++)
				{
					if(optionFlags[i])
					{
						CharacterState entry;
						(entry = new CharacterState()).maxHp = i;
						list.add(entry);
					}
				}
				// Packet -59 holds kind 0, the count, then one byte per checked index; nothing is
				// sent when no entry is checked.
				if(list.size() > 0)
				{
					PacketSender net = PacketSender.getInstance();
					byte kind = 0;
					PacketSender self = net;
					StreamBuffer pkt = PacketSender.createPacket((byte) -59);
					try
					{
						pkt.openOutput().writeByte(kind);
						pkt.openOutput().writeByte(list.size());
						for(int i = 0; i < list.size(); i++)
						{
							CharacterState entry;
							if((entry = (CharacterState) list.get(i)) != null)
							{
								pkt.openOutput().writeByte(entry.maxHp);
							}
						}
						self.connection.send(pkt);
						pkt.close();
					}
					catch(Exception ignored)
					{
					}
				}
			}
			break;
			default:
				break;
		}
		selectedIndex4 = -1;
	}

	public final void paint(ScaledGraphics g, int i, int i1, int i2, Object obj)
	{
	}

	/**
	 * Rows are 20 px apart from 30 px below the panel top, and the list is configured again every
	 * frame with the current row count; touch mode shows no keyboard highlight.
	 */
	private void drawItemsTab(ScaledGraphics g)
	{
		GameMain.drawBackground(g);
		subScroll.configure(GameScreen2.dialogLines.length, 20, panelX, panelY + 30, panelWidth, panelHeight - 30, true, 1);
		subScroll.drawFrame(g, panelX, panelY + 30, panelWidth, panelHeight - 30);
		for(int i = 0; i < GameScreen2.dialogLines.length; i++)
		{
			if(GameMain.touchMode)
			{
				TextRenderer.normalFont.drawText(g, GameScreen2.dialogLines[i], panelX + 25, panelY + 30 + i * 20, 0, true);
			}
			else
			{
				if(selectedRows[i] && (!selectedRows[i] || GameMain.frameTick % 4 != 0))
				{
					TextRenderer.highlightFont.drawText(g, GameScreen2.dialogLines[i], panelX + 25, panelY + 30 + i * 20, 0, true);
				}
				else
				{
					TextRenderer.normalFont.drawText(g, GameScreen2.dialogLines[i], panelX + 25, panelY + 30 + i * 20, 0, true);
				}
			}
			// Needs optionFlags to have an entry for every dialogLines row.
			g.drawRegion(GameScreen2.checkIcon, 0, optionFlags[i] ? GameScreen2.checkIcon.getHeight() / 2 : 0, GameScreen2.checkIcon.getWidth(), GameScreen2.checkIcon.getHeight() / 2, 0, subPositions[0][0], subPositions[0][1] + i * 20, Graphics.HCENTER | Graphics.VCENTER);
		}
		GameMain.drawBackground(g);
	}

	/**
	 * One row per listLabels entry; the state arrays hold 5, so listLabels must not be longer.
	 */
	private void drawTogglesTab(ScaledGraphics g)
	{
		for(int i = 0; i < Strings.listLabels.length; i++)
		{
			if(optionSelected[i] && (!optionSelected[i] || GameMain.frameTick % 4 != 0))
			{
				TextRenderer.highlightFont.drawText(g, Strings.listLabels[i], panelX + 25, panelY + 30 + i * 20, 0, false);
			}
			else
			{
				TextRenderer.normalFont.drawText(g, Strings.listLabels[i], panelX + 25, panelY + 30 + i * 20, 0, false);
			}
			g.drawRegion(GameScreen2.checkIcon, 0, rowEnabled[i] ? GameScreen2.checkIcon.getHeight() / 2 : 0, GameScreen2.checkIcon.getWidth(), GameScreen2.checkIcon.getHeight() / 2, 0, toggleRowPositions[i][0], toggleRowPositions[i][1], Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	/**
	 * Draws the three slots with their assigned icons, then counts the eligible kinds to size the
	 * strip, then draws the strip in 35-px columns.
	 */
	private void drawGridTab(ScaledGraphics g)
	{
		int btnH = ScaledGraphics.getHeight(GameScreen2.buttonImages[3]) / 2;
		int btnW = ScaledGraphics.getWidth(GameScreen2.buttonImages[3]);
		g.setColor(0xff542600);
		g.drawBox(panelX + 19, panelY + panelHeight - 30 - 11, panelWidth - 39, 38);
		g.setColor(0xff0e232a);
		g.fillRect(panelX + 20, panelY + panelHeight - 30 - 10, panelWidth - 40, 38);

		for(int i = 0; i < 3; i++)
		{
			if(i == subIndex)
			{
				HudPanel.getInstance();
				HudPanel.drawCursor (g, gridPositions[i][0], gridPositions[i][1], 1, true);
			}
			g.drawRegion(GameScreen2.buttonImages[3], 0, btnH, btnW, btnH, 0, panelX + (panelWidth - 90) / 4 * (i + 1) + 15 + 30 * (i % 3), panelY + 15 + 30, Graphics.VCENTER | Graphics.HCENTER);
			for(int j = 0; j < GameScreen2.monsterTypes.size(); j++)
			{
				ItemDef item;
				ImageHolder icon;
				// j is compared with the slot index before levelCaps is read, so an empty slot
				// (-1) never indexes that array.
				if((item = (ItemDef) GameScreen2.monsterTypes.get(j)) != null && j == slotData[i][0] && Actor.levelCaps[slotData[i][0]] >= 0 && (icon = ImageCache.load((short) (item.width + MainDrawHelper.idOffset))) != null && icon.image != null)
				{
					g.drawImage(icon.image, panelX + (panelWidth - 90) / 4 * (i + 1) + 15 + 30 * (i % 3), panelY + 15 + 30, Graphics.VCENTER | Graphics.HCENTER);
				}
			}
		}
		int colIndex = 0;
		for(int i = 0; i < GameScreen2.monsterTypes.size(); i++)
		{
			ImageHolder icon;
			ItemDef item;
			// Same eligibility set as updateMenu uses, so column numbers match its picks.
			if((icon = ImageCache.load((short) ((item = (ItemDef) GameScreen2.monsterTypes.get(i)).width + MainDrawHelper.idOffset))) != null && icon.image != null && item.kind == 1 && Actor.levelCaps[i] >= 0)
			{
				colIndex++;
			}
		}
		listScroll.configure(colIndex, 35, panelX + 20, panelY + panelHeight - 30 - 10, panelWidth - 40, 40, false, 1);
		colIndex = 0;
		listScroll.drawFrame(g, panelX + 20, panelY + panelHeight - 30 - 10, panelWidth - 40, 40);
		for(int i = 0; i < GameScreen2.monsterTypes.size(); i++)
		{
			ImageHolder icon;
			ItemDef item;
			if((icon = ImageCache.load((short) ((item = (ItemDef) GameScreen2.monsterTypes.get(i)).width + MainDrawHelper.idOffset))) != null && icon.image != null && item.kind == 1 && Actor.levelCaps[i] >= 0)
			{
				int shift = 0;
				// The picked column shakes through -2, -1, 0, 1, 2, 1, 0, -1 over eight frames.
				int[] shake = new int[8];
				shake[0] = -2;
				shake[1] = -1;
				shake[3] = 1;
				shake[4] = 2;
				shake[5] = 1;
				shake[7] = -1;
				int[] shake2 = shake;

				if(colIndex == listScroll.selected)
				{
					shift = shake2[GameMain.frameTick % 8];
				}
				// Column centre x = panelX + 40 + 35 * column.
				g.drawRegion(GameScreen2.buttonImages[3], 0, btnH, btnW, btnH, 0, panelX + 20 + 35 * (colIndex + 1) - 15 + shift, panelY + panelHeight - 15 - 5, Graphics.VCENTER | Graphics.HCENTER);
				g.drawImage(icon.image, panelX + 20 + 35 * (colIndex + 1) - 15 + shift, panelY + panelHeight - 15 - 5, Graphics.VCENTER | Graphics.HCENTER);
				colIndex++;
			}
		}
		GameMain.drawBackground(g);
	}

	public static void cinitclone()
	{
	}

	/**
	 * Resets the static state shared by every instance; loadIcons reloads after this, and
	 * optionFlags and selectedRows must be set again before tab 1 is used.
	 */
	public static void clears()
	{
		itemY = null;
		scrollX = 0;
		scrollTarget = 0;
		maxScrollX = 0;
		bounceAmount = 0;
		menuIcons = null;
		tabIndex = 0;
		optionFlags = null;
		selectedRows = null;
	}

}
