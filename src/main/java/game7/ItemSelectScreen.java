/*
 * Builds a full-screen chooser with two figure tabs on the left, an info box on the right listing
 * the selected tab's options and the description of the highlighted one, and a text input with a
 * confirm button below. The constructor sets layout fields from screen size and pointer support.
 * draw() and update() each recompute the same tab and info-box coordinates, so a change to one
 * must be mirrored in the other. update() reads taps and then keys into selectedTab and
 * selectedItem, which draw() uses to index Strings.optionNames and Strings.optionDescriptions. The
 * confirm button calls back into onEvent, which sends the choice.
 */
package game7;

import game7.code.main.GameCanvas;

/**
 * The character-making screen: one of two figures (tabs), its options to read, and a name typed
 * in the box; the figure's tab and the name are sent to the server when the confirm button fires
 * event 0.
 */
public final class ItemSelectScreen extends BaseScreen implements Listener
{
	/**
	 * Single shared screen built lazily by getInstance(); clears() nulls it so the next call
	 * rebuilds it.
	 */
	private static ItemSelectScreen instance= null;
	/**
	 * Left inset of tabs, input and button: 20 with a pointer, 5 without, and 0 on narrow screens,
	 * where the last test wins.
	 */
	private int margin;
	private int panelTop;
	private int panelHeight;
	private int panelX;
	private int panelWidth;
	private int totalHeight;
	/**
	 * Layout unit; panelHeight and contentTop are derived from 26 before the non-pointer branch
	 * may shrink it to 24 or 22, so only later widths use the smaller value.
	 */
	private int cellSize;
	private int rows;
	private int headerHeight;
	private int hintWidth;
	private int hintX;
	/**
	 * Chosen figure tab, 0 or 1; it is the first index into Strings.optionNames and
	 * Strings.optionDescriptions.
	 */
	private int selectedTab;
	private int contentTop;
	private int tick;
	/**
	 * Option row within the current tab; every tab change resets it to 0 so it stays a valid index
	 * into the new tab's lists.
	 */
	private int selectedItem;
	private ScrollBar nameInput;
	private Button closeButton;
	private World leftSelector;
	private World rightSelector;
	/**
	 * From 0 down to -6 px, taken from frameCounter % 7, so the hand icon jitters left.
	 */
	private int shakeOffset;

	public static ItemSelectScreen getInstance()
	{
		if (instance == null)
		{
			instance= new ItemSelectScreen();
		}
		return instance;
	}

	public void show()
	{
		// Each time the screen opens, the typed text is cleared and the tab is picked anew through
		// Random2.nextInt(2); selectedItem keeps its last value.
		super.show();
		if (nameInput != null)
		{
			nameInput.setText("");
		}
		selectedTab= Random2.nextInt(2);
	}

	public ItemSelectScreen()
	{
		margin= 20;
		byte defaultOrder[]= { 
			0, 1, 3, 4 		}
		, swappedOrder[]= { 
			2, 1, 3, 4		}
		;
		if(!GameCanvas.pointerSupported)
		{
			margin= 5;
		}

		if (GameCanvas.narrowScreen) {
			margin = 0;
		}
		selectedTab= 0;
		cellSize= 26;
		rows= 5;
		headerHeight= cellSize;
		totalHeight= cellSize * (rows + 3);

		if (GameCanvas.screenHeight > 200) {
			headerHeight = 35;
		}

		// Worked layout with a pointer and screenHeight 240: headerHeight 35, totalHeight 26 * 8 =
		// 208, panelHeight 208 - 35 - 52 = 121, contentTop 121 - 26 + 30 = 125.
		panelTop= headerHeight;
		panelHeight= totalHeight - headerHeight - 2* cellSize;
		contentTop= panelHeight - cellSize + 30;
		
		if (GameCanvas.narrowScreen)
		{
			contentTop-= 15;
		}

		if(!GameCanvas.pointerSupported)
		{
			cellSize= 24;
			if (GameCanvas.smallScreen)
			{
				cellSize= 22;
			}

			panelWidth= 2 + cellSize * (2 + rows);
			panelX= GameCanvas.screenWidth / 2 - panelWidth / 2;
			if (panelX < 2)
			{
				panelX= 2;
			}

		}
		else
		{
			cellSize= 26;
			panelWidth= cellSize * (2 + rows);
			panelX= GameCanvas.screenWidth / 2 - panelWidth;
		}

		if (GameCanvas.pointerSupported)
		{
			hintX= panelX + panelWidth - 15;
			hintWidth= panelWidth - 4;
			if (hintX + hintWidth > GameCanvas.screenWidth - 2)
			{
				hintWidth= GameCanvas.screenWidth - hintX - 2;
			}
		}

		// The input starts at margin and is four cells plus margin wide, e.g. 104 + 20 = 124 with
		// a pointer and margin 20.
		nameInput= new ScrollBar(margin, contentTop + 30, (cellSize << 1 << 1) + margin, 30);
		if (GameCanvas.pointerSupported)
			nameInput.height= 2 + BaseScreen.fontHeight + (GameCanvas.pointerSupported ? 6 : 0);
		nameInput.setRows(3);
		if(!GameCanvas.pointerSupported)
		{
			nameInput.active= true;
		}
		closeButton= new Button(Strings.confirmLabel, this, 0);
		// x centres the button under the input's span (margin plus half its width, minus half the
		// button width); y is 72 px below contentTop.
		closeButton.setPosition(margin + ((cellSize << 1 << 1) + margin) / 2 - Button.buttonWidth / 2, contentTop + 35 + 37);
		if(!GameCanvas.pointerSupported)
		{
			centerWidget= closeButton;
		}
		// Without a pointer the input was just made active, so the edit button replaces the close
		// button as the centre widget.
		if(!GameCanvas.pointerSupported && nameInput.active)
		{
			centerWidget= nameInput.editButton;
		}
		nameInput.setSpacing(16);
		leftSelector= new World();
		leftSelector.kind= (byte) World.leftSprite;
		leftSelector.setFrames(World.defaultFrames[World.leftSprite][0]);
		rightSelector= new World();
		rightSelector.kind= (byte) World.rightSprite;
		rightSelector.setFrames(World.defaultFrames[World.rightSprite][0]);
		leftSelector.stance= 0;
		rightSelector.stance= 0;
	}

	public boolean handleKey(int key)
	{
		// An active input sees each key first; only keys it does not consume reach BaseScreen.
		if (nameInput.active && nameInput.handleKey(key))
			return true;
		return super.handleKey(key);
	}

	public void draw(ScaledGraphics g)
	{
		// Paints back to front: black fill, tiled background, header frame and corners, title bar,
		// info box, both tabs, texts, figures, input, button and hand icon, with super.draw last
		// on top.
		g.setColor(0xff000000);
		g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		Random2.drawPanel(g, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight - 5, 60, 60, GameScreen.backgroundImgs[0], false);
		g.setColor(0xff6b3414);
		g.drawRect(0, 0, GameCanvas.screenWidth, headerHeight - 3);
		g.drawRect(0, 1, GameCanvas.screenWidth, headerHeight - 3 - 2);
		g.drawRegion(GameScreen.bdImgs[1], 0, 0, 8, 8, 7, GameCanvas.screenWidth, headerHeight - 2, 0x28);
		g.drawRegion(GameScreen.bdImgs[1], 0, 0, 8, 8, 1, 0, headerHeight - 2, 0x24);
		g.drawRegion(GameScreen.bdImgs[1], 0, 0, 8, 8, 0, 0, 0, 0x14);
		g.drawRegion(GameScreen.bdImgs[1], 0, 0, 8, 8, 2, GameCanvas.screenWidth, 0, 24);
		g.drawRegion(GameScreen.bdImgs[1], 0, 0, 8, 8, 7, GameCanvas.screenWidth, GameCanvas.screenHeight - 5, 0x28);
		g.drawRegion(GameScreen.bdImgs[1], 0, 0, 8, 8, 1, 0, GameCanvas.screenHeight - 5, 0x24);
		g.drawRegion(GameScreen.bdImgs[1], 0, 0, 8, 8, 0, 0, headerHeight - 3, 0x14);
		g.drawRegion(GameScreen.bdImgs[1], 0, 0, 8, 8, 2, GameCanvas.screenWidth, headerHeight - 3, 24);
		int i;
		// Seven 12 px middle segments span centerX - 42 to centerX + 42, and the caps are then
		// drawn over each end.
		for(i= 0; i < 7; i++)
		{
			g.drawRegion(GameScreen.bdImgs[5], 0, 25, 12, 25, 0, GameCanvas.centerX - 42 + i * 12, headerHeight / 2, 6);
		}

		g.drawRegion(GameScreen.bdImgs[5], 0, 0, 12, 25, 0, GameCanvas.centerX - 44, headerHeight / 2, 6);
		int capOffset= 0;
		// When Util.visible is false the right cap is raised 1 px.
		if(!Util.visible)
		{
			capOffset= -1;
		}
		g.drawRegion(GameScreen.bdImgs[5], 0, 0, 12, 25, 2, GameCanvas.centerX + 44, headerHeight / 2 + 1 + capOffset, 10);
		Font.title.drawText(g, Strings.itemSelectTitle, GameCanvas.screenWidth / 2, headerHeight / 2 - 6, 2, false);
		
		{
			
			// The tabs start at margin and margin + secondTabOffset; infoX and infoWidth are the info
			// box x and width, to the right of both tabs.
			int secondTabOffset= margin + (cellSize << 1);
			int infoY= panelTop + 2 + 5;
			int infoX= margin + 3 + (secondTabOffset << 1);
			// With margin 20 and cellSize 26: secondTabOffset is 72 and infoX is 20 + 3 + 144 =
			// 167, so on a 320 px screen infoWidth is 320 - 167 - 20 + 2 = 135.
			int infoWidth= (GameCanvas.screenWidth - infoX) - margin + 2;
			int tabHeight= panelHeight - 4 - cellSize;
			// Without a pointer the box ends 20 px higher, leaving room at the bottom.
			int infoHeight= GameCanvas.screenHeight - infoY - 15 - (GameCanvas.pointerSupported ? 0 : 20);
			g.setColor(0xff361608);
			// Four nested fills, each inset 1 px, make a framed box shifted 2 px left of infoX;
			// the corner images are laid over it afterwards.
			g.fillRect(infoX - 2, infoY, infoWidth, infoHeight);
			g.setColor(0xffe7a328);
			g.fillRect(infoX + 1 - 2, infoY + 1, infoWidth - 2, infoHeight - 2);
			g.setColor(0xff361608);
			g.fillRect(infoX + 2 - 2, infoY + 2, infoWidth - 4, infoHeight - 4);
			g.setColor(0xff572b04);
			g.fillRect(infoX + 3 - 2, infoY + 3, infoWidth - 6, infoHeight - 6);
			g.drawRegion(GameScreen.bdImgs[6], 0, 0, 9, 9, 7, infoX + infoWidth - 2, infoY + infoHeight, 0x28);
			g.drawRegion(GameScreen.bdImgs[6], 0, 0, 9, 9, 1, infoX - 2, infoY + infoHeight, 0x24);
			g.drawRegion(GameScreen.bdImgs[6], 0, 0, 9, 9, 0, infoX - 2, infoY, 0x14);
			g.drawRegion(GameScreen.bdImgs[6], 0, 0, 9, 9, 2, (infoX + infoWidth) - 2, infoY, 24);
			
			{
				g.setColor(0xff6b3414);
				// First tab body at x = margin, two cells wide; the second tab repeats the same
				// shapes shifted right by secondTabOffset.
				g.fillRect(margin + 3, panelTop + 2 + 5, (cellSize << 1) - 6, tabHeight);
				g.fillRect(margin, (panelTop + 2 + 5) + 3, cellSize << 1, tabHeight - 6);
				g.setColor(0xff45230e);
				g.fillRect(margin + 3, (panelTop + 2 + 5) + 3, (cellSize << 1) - 6, tabHeight - 6);
				g.setColor(0xffffff92);
				g.fillRect(margin + 3, (panelTop + 2 + 5) + 1, (cellSize << 1) - 6, 1);
				g.setColor(0xffc2710f);
				g.fillRect(margin + 1, ((panelTop + 2 + 5) + 16) + 0, 1, tabHeight - 18);
				g.fillRect((margin - 2) + (cellSize << 1), ((panelTop + 2 + 5) + 16) - 0, 1, tabHeight - 18);
				
				// The empty statement means the branch below runs only when tab 0 is selected,
				// filling it with the lighter highlight.
				if(selectedTab != 0);
				else
				{
					g.setColor(0xff995533);
					g.fillRect(margin + 1 + 2, panelTop + 2 + 5 + 3, (cellSize << 1) - 2 - 4, tabHeight - 6);
				}
				g.setColor(0xffb75e15);
				g.fillRect(((margin + 1) - 0) + cellSize / 2, ((panelTop + 2 + 5) + tabHeight) - 6 + 4, cellSize, 1);
				g.drawRegion(GameScreen.bdImgs[4], 0, 0, 16, 16, 0, margin, panelTop + 2 + 5, 20);
				g.drawRegion(GameScreen.bdImgs[4], 0, 0, 16, 16, 2, margin + (cellSize << 1), panelTop + 2 + 5, 24);
				g.drawRegion(GameScreen.bdImgs[4], 0, 16, 16, 16, 0, margin, (panelTop + 2 + 5) + tabHeight, 36);
				g.drawRegion(GameScreen.bdImgs[4], 0, 16, 16, 16, 2, margin + (cellSize << 1), (panelTop + 2 + 5) + tabHeight, 40);
				g.setColor(0xff6b3414);
				g.fillRect((margin + 3) - 0 + secondTabOffset, panelTop + 2 + 5, (cellSize << 1) - 6, tabHeight);
				g.fillRect((margin - 0) + secondTabOffset, (panelTop + 2 + 5) + 3, cellSize << 1, tabHeight - 6);
				g.setColor(0xff45230e);
				g.fillRect((margin + 3) - 0 + secondTabOffset, (panelTop + 2 + 5) + 3, (cellSize << 1) - 6, tabHeight - 6);
				g.setColor(0xffffff92);
				g.fillRect((margin + 3) - 0 + secondTabOffset, (panelTop + 2 + 5) + 1, (cellSize << 1) - 6, 1);
				g.setColor(0xffc2710f);
				g.fillRect(((margin + 1) - 0) + secondTabOffset, ((panelTop + 2 + 5) + 16) - 0, 1, tabHeight - 18);
				g.fillRect(((margin - 2) + (cellSize << 1)) - 0 + secondTabOffset, ((panelTop + 2 + 5) + 16) - 0, 1, tabHeight - 18);
				
				// Same idiom: only a selected tab 1 gets the highlight.
				if(selectedTab != 1);
				else
				{
					g.setColor(0xff995533);
					g.fillRect(((margin + secondTabOffset) - 0 + 1 + 2) - 0, panelTop + 2 + 5 + 3, (cellSize << 1) - 2 - 4, tabHeight - 6);
				}
				g.setColor(0xffb75e15);
				g.fillRect((((margin + 1) - 0 + secondTabOffset) - 0) + cellSize / 2, ((panelTop + 2 + 5) + tabHeight) - 6 + 4, cellSize, 1);
				g.drawRegion(GameScreen.bdImgs[4], 0, 0, 16, 16, 0, margin + secondTabOffset, panelTop + 2 + 5, 20);
				g.drawRegion(GameScreen.bdImgs[4], 0, 0, 16, 16, 2, margin + (cellSize << 1) + secondTabOffset, panelTop + 2 + 5, 24);
				g.drawRegion(GameScreen.bdImgs[4], 0, 16, 16, 16, 0, margin + secondTabOffset, (panelTop + 2 + 5) + tabHeight, 36);
				g.drawRegion(GameScreen.bdImgs[4], 0, 16, 16, 16, 2, margin + (cellSize << 1) + secondTabOffset, (panelTop + 2 + 5) + tabHeight, 40);
			}
			
			// Option rows start below the wrapped hint lines at 15 px per line, as update() tests
			// taps.
			String hintLines[]= Font.normalFont.wrap(Strings.hintText, infoWidth);
			// Hint lines are wrapped using normalFont widths but drawn in the small font 12 px
			// apart.
			for(int line= 0; line < hintLines.length; line++) {
				Font.small.drawText(g, hintLines[line], infoX + 5, infoY + 10 + line * 12, 0, false);
			}
			
			if (selectedTab != -1)
			{
				for (int option= 0; option < Strings.optionNames[selectedTab].length; option++)
				{
					Font font= Font.normalFont;
					// The highlighted row uses selectedFont; rows are 15 px apart.
					if (selectedItem == option)
					{
						font= Font.selectedFont;
					}
					font.drawText(g, "- " + Strings.optionNames[selectedTab][option], infoX + 5, infoY + 10 + 15 * hintLines.length + option * 15, 0, false);
				}

			}

			// Each figure stands at its tab's centre, one cellSize right of the tab's left edge.
			int leftFigureX= margin + (cellSize << 1) / 2;
			int rightFigureX= margin + secondTabOffset + (cellSize << 1) / 2;
			leftSelector.draw(g, leftFigureX, (infoY + tabHeight) - 15, 0);
			rightSelector.draw(g, rightFigureX, (infoY + tabHeight) - 15, 0);

			g.setColor(0xffeeaa22);
			g.fillRect(infoX + 5, infoY + 17 + 20 * hintLines.length + 36 + 6, infoWidth - 14, 1);
			if (selectedTab != -1) {
				// The description is indexed by selectedItem within the current tab, so
				// selectedItem must already be in range for that tab when draw runs.
				String[] descriptionLines = Font.small.wrap(Strings.optionDescriptions[selectedTab][selectedItem], infoWidth - 20);
				for (int line = 0; line < descriptionLines.length; line++) {
					Font.small.drawText(g, descriptionLines[line], infoX + 5, infoY + 15 + 20 * hintLines.length + 48 + line * 12, 0, false);
				}

			}
		}

		nameInput.draw(g);
		// Header text is centred over the input's span.
		Font.normalFont.drawText(g, Strings.headerText, margin + ((cellSize << 1 << 1) + margin) / 2, contentTop + 15, 2, false);
		// Without a pointer the button is not drawn, since the edit button serves as the centre
		// widget.
		if (closeButton != null && GameCanvas.pointerSupported)
			closeButton.draw(g);

		// x subtracts the image height, matching the tap box in update(), and shakeOffset moves
		// the icon left by up to 6 px.
		g.drawRegion(GameScreen.selectedHandImg, 0, 0, ScaledGraphics.imageWidth(GameScreen.selectedHandImg), ScaledGraphics.imageHeight(GameScreen.selectedHandImg), 5, GameCanvas.screenWidth-ScaledGraphics.imageHeight(GameScreen.selectedHandImg)-22 + shakeOffset, 10, 0 );
		super.draw(g);
	}

	public void update()
	{
		// Order matters: hand-icon tap, figure animation, input, option taps, confirm button, tab
		// taps, keys, then super.update; most tap handlers clear pointerHeld[0] so a later handler
		// in the same frame does not reuse the tap.
		shakeOffset = -(GameCanvas.frameCounter % 7);
		// This local panel box is only the tap area for the hand icon; the tabs below read the
		// fields of the same names.
		int panelX = GameCanvas.screenWidth - ScaledGraphics.imageHeight(GameScreen.selectedHandImg) - 30;
		int panelY = 3;
		int panelWidth = 30;
		int panelHeight = 30;

		// A tap in this 30 x 30 box opens the start menu; the rest of this update still runs.
		if (GameCanvas.pointerHeld[0] && GameCanvas.isPressedIn(panelX, panelY, panelWidth, panelHeight, 0)) {
			GameCanvas.pointerHeld[0] = false;
			StartMenu.getInstance().show();
		}
		// Only the selected tab's figure animates.
		if (selectedTab == 0)
			leftSelector.update();
		else if (selectedTab == 1)
			rightSelector.update();
		nameInput.update();
		tick++;
		
		if (GameCanvas.pointerSupported)
		{
			int secondTabOffset= margin + (cellSize << 1);
			int infoX= margin + 3 + (secondTabOffset << 1);
			int infoY= panelTop + 2 + 5;
			int infoWidth= GameCanvas.screenWidth - infoX - margin;
			infoWidth+= 2;
			String hintLines[]= Font.normalFont.wrap(Strings.hintText, infoWidth);
			if (selectedTab != -1)
				for (int option= 0; option < Strings.optionNames[selectedTab].length; option++)
					if (GameCanvas.pointerHeld[0] && GameCanvas.isPressedIn(infoX + 5, infoY + 10 + 15 * hintLines.length + option * 15, infoWidth, 20, 0))
					{
						if (selectedItem != option)
						{
							selectedItem= option;
						}
						GameCanvas.pointerHeld[0]= false;
					}
		}

		// When updateWidget reports the button, the release is consumed and press() fires the
		// listener, which is onEvent with event 0.
		if (closeButton != null && GameCanvas.pointerSupported && updateWidget(closeButton))
		{
			GameCanvas.pointerReleased[0]= false;
			closeButton.press();
		}
		

		if (GameCanvas.pointerSupported && GameCanvas.pointerHeld[0])
		{
			// The tap areas start at the tabs' x: margin, and margin + (margin + 2 * cellSize).
			if (GameCanvas.isPressedIn(margin, panelTop + 2 + 5, (cellSize << 1) - 6, this.panelHeight - 4 - cellSize, 0))
			{
				selectedTab= 0;
				selectedItem= 0;
			}
			if (GameCanvas.isPressedIn(margin + (margin + (cellSize << 1)), panelTop + 2 + 5, (cellSize << 1) - 6, this.panelHeight - 4 - cellSize, 0))
			{
				selectedTab= 1;
				selectedItem= 0;
			}
			// A held pointer is cleared here even when neither tab was hit.
			GameCanvas.pointerHeld[0]= false;
		}

		// Keys 4 and 6 both toggle between the two tabs and reset the option row.
		if (GameCanvas.consumeKey(4))
		{
			if (selectedTab == 0)
			{
				selectedTab= 1;
			} else
			{
				selectedTab= 0;
			}
			selectedItem= 0;
		}
		if (GameCanvas.consumeKey(6))
		{
			if (selectedTab == 0)
			{
				selectedTab= 1;
			} else
			{
				selectedTab= 0;
			}
			selectedItem= 0;
		}

		// Keys 8 and 2 step the option row with wraparound; with three options, 8 from row 2 gives
		// 3, which exceeds 2 and becomes 0, and 2 from row 0 gives -1, which becomes 2.
		if (GameCanvas.consumeKey(8))
		{
			selectedItem++;
			if (selectedItem > Strings.optionNames[selectedTab].length - 1)
			{
				selectedItem= 0;
			}
		}
		if (GameCanvas.consumeKey(2))
		{
			selectedItem--;
			if (selectedItem < 0)
			{
				selectedItem= Strings.optionNames[selectedTab].length - 1;
			}
		}
		
		super.update();
		
	}

	public void onEvent(int event, Object object)
	{
		switch(event)
		{
		default:
			break;

		// Sends message 13 with the tab byte and the list text. Any send failure is swallowed, and
		// the world is reset only after a send.
		case 0:
		{
			ServerSender service= ServerSender.getInstance();
			String text= nameInput.getText();
			try
			{
				DataBuffer message= ServerSender.newPacket(MessageTypes.C_ITEM_SELECT);
				// The receiver must read the tab as one byte and then the UTF string, in this
				// order.
				message.getOutput().writeByte(this.selectedTab);
				message.getOutput().writeUTF(text);
				service.connection.sendPacket(message);
				message.close();
				World.resetWorld();
			}
			catch (Exception e)
			{
			}
			break;
		}
		}
	}

	public void onDraw(ScaledGraphics g, int x, int y, int state, Object object)
	{
	}

	/**
	 * Empty, and run once from the static initializer.
	 */
	public static void cinitclone()
	{
	}

	public static void clears()
	{
		// Dropping the instance makes the next getInstance() rerun the constructor, so the layout
		// is recomputed from the current screen flags.
		instance= null;
	}
	
	
	/**
	 * On class load the class is registered with Static under 58, and then cinitclone runs.
	 */
	static
	{
		Static.regClass(58);
		cinitclone();
	}
}
