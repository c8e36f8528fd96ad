/*
 * Shop screen for browsing the static entries list one item at a time, previewing each item's
 * frames on the player sprite and buying it. enter builds names from entries and shows the first
 * item. handleInput moves selectedIndex with keys or arrow taps, wrapping at both ends, and each
 * move calls setFrames and showItems for the new item. tick runs the scroller, the close corner
 * and the button taps, and recomputes header and arrow positions from the player's size. draw
 * paints the panel from those positions, the name from names and the description lines that
 * showItems put in items. Event 3 sends the selected entry's layer to ServerSender.BuyItem.
 */
package game6;

import app.code.main.GameCanvas;

public final class ShopPanel extends Screen implements Renderable {

	/**
	 * getInstance creates this lazily and clears drops it.
	 */
	private static ShopPanel instance;
	/**
	 * Despite the names, panelX and panelWidth are the vertical offset and size, and panelY and
	 * panelHeight the horizontal ones; see fillRect(panelY - 2, panelX, panelHeight, panelWidth)
	 * in draw.
	 */
	private int panelX;
	private int panelWidth;
	private int panelY;
	private int panelHeight;
	private boolean pressed;
	private Building owner;
	private Button2 leftButton;
	private Button2 rightButton;
	private Button2 selectButton;
	private DragScroller list;
	private int arrowLeftX;
	private int arrowRightX;
	private int arrowY;
	private int arrowRightY;
	private int headerX;
	private int headerY;
	/**
	 * Index into entries and names; the wrap in handleInput holds it to 0..size-1 when the list
	 * has items.
	 */
	private byte selectedIndex;
	private int lineHeight;
	/**
	 * Filled by enter to match entries by index; an entry that is null leaves a null name.
	 */
	private static String[] names = null;

	public static ItemList entries;
	/**
	 * Set to 5 when an arrow is used and lowered by one each tick; draw shifts that arrow outward
	 * by this many pixels.
	 */
	private int prevFlash;
	private int nextFlash;

	static
	{
		Static.regClass(70);
		cinitclone();
	}

	public static void cinitclone()
	{
		final int[] itemIds = { 60, 303, 305, 309 };

		// Starts empty; enter reads whatever entries holds when it runs.
		entries = new ItemList();
	}

	public final void enter(final Screen s)
	{
		super.enter(s);
		selectedIndex = 0;
		names = new String[entries.size()];
		for (int i = 0; i < names.length; i++)
		{
			final Unit itemDef = (Unit) entries.get(i);
			if (itemDef != null)
			{
				names[i] = itemDef.label;
			}
		}
		// Shows the first entry's frames and description so the screen matches selectedIndex 0.
		Unit itemDef = (Unit) entries.get(0);
		if (itemDef != null)
		{
			owner.setFrames(itemDef.frames);
			showItems(itemDef.describe(null, true), null, true, false);
		}
		// Restarts the preview animation at its first frame.
		owner.frameIndex = 0;
	}

	public static ShopPanel getInstance()
	{
		if (instance == null)
		{
			instance = new ShopPanel();
		}
		return instance;
	}

	/**
	 * Total of description lines that showItems counted, with one line for each null block.
	 */
	private byte itemCount = 0;
	private ItemList items = new ItemList();

	public ShopPanel()
	{
		this.list = new DragScroller();

		final int padding = ScaledGraphics
				.getImageWidth(GameScreen.commandImages[0]);
		int padY = ScaledGraphics
				.getImageHeight(GameScreen.commandImages[0]) / 2;
		// Height is screen height minus the command image's height, capped at 240 minus it; for
		// example, screen 320 and image 40 give 280, which is capped to 200.
		panelWidth = (GameCanvas.screenHeight - padY * 2);
		if (panelWidth > (240 - padY * 2))
		{
			panelWidth = (240 - padY * 2);
		}
		panelX = (GameCanvas.screenCenterY - (panelWidth / 2));
		// Width is screen width minus 40, capped at 280, then centered on screenCenterX.
		panelHeight = (GameCanvas.screenWidth - 40);
		if (panelHeight > 280)
		{
			panelHeight = 280;
		}
		panelY = (GameCanvas.screenCenterX - panelHeight / 2);
		// All three buttons sit on the panel's bottom edge. Their codes 2, 1 and 3 arrive in
		// onEvent as eventType.
		this.leftButton = new Button2(Strings.leftLabel, this, 2);
		this.leftButton.x = (GameCanvas.screenCenterX - panelHeight / 2);
		this.leftButton.y = (panelX + panelWidth);
		this.rightButton = new Button2(Strings.rightLabel, this, 1);
		this.rightButton.x = (GameCanvas.screenCenterX + panelHeight / 2
				- padding);
		this.rightButton.y = (panelX + panelWidth);
		this.selectButton = new Button2(Strings.buyLabel, this, 3);

		this.selectButton.x = (GameCanvas.screenCenterX - padding / 2);

		this.selectButton.y = (panelX + panelWidth + 2);
		// Preview frames go onto whatever player object exists when the panel is constructed.
		this.owner = GameScreen.player;
		this.lineHeight = 12;
	}

	public final void onEvent(final int eventType, final Object eventData)
	{
		final StringBuffer logMsg = new StringBuffer()
				.append("ID Action: ");
		logMsg.append(eventType);
		Unit item;
		switch (eventType)
		{
			case 1:
				return;
			case 2:
				return;
			case 3:
				// Only event 3 acts, sending the selected entry's layer as the item ID.
				if ((item = (Unit) entries.get(selectedIndex)) != null)
				{
					final ServerSender sender = ServerSender.getInstance();
					final short itemID = item.layer;
					sender.BuyItem(itemID);
				}
				break;
		}
	}

	public final void render(ScaledGraphics g, final int firstLine,
			final int lastLine, final int mode, final Object xo)
	{
	}

	public final void tick()
	{
		list.processInput();
		list.tick();
		// The parent screen keeps ticking underneath this panel.
		if (parent != null)
		{
			parent.tick();
		}

		if (GameCanvas.pointerSupported)
		{
			pressed = false;
			ScaledGraphics.getImageHeight(GameScreen.commandImages[4]);
			final int buttonWidth = ScaledGraphics
					.getImageWidth(GameScreen.commandImages[4]);
			// The close corner is a square as wide as commandImages[4], placed 21 px left and up
			// from the panel's top-right corner. pressed only drives its highlight; closing also
			// needs release while held, and clearing pointerHeld stops the same tap from firing
			// again.
			if (GameCanvas.isTapInRect(panelY + panelHeight - 21,
					panelX - 21, buttonWidth, buttonWidth, 0)
					&& GameCanvas.isNearTouchTarget())
			{
				pressed = true;
				if (GameCanvas.pointerReleased[0]
						&& GameCanvas.pointerHeld[0])
				{
					parent.activate();
					GameCanvas.pointerHeld[0] = false;
				}
			}
		}
		if (prevFlash > 0)
		{
			prevFlash--;
		}
		if (nextFlash > 0)
		{
			nextFlash--;
		}
		if (GameScreen.player != null)
		{
			this.headerX = GameCanvas.screenCenterX;
			this.headerY = GameCanvas.screenCenterY
					- GameScreen.player.getViewHeight();
			// Clamps the header so it sits at least 10 px plus the view height below the top.
			if (headerY < 10 + GameScreen.player.getViewHeight())
			{
				headerY = 10 + GameScreen.player.getViewHeight();
			}
			// The arrows sit 30 px beyond the sprite width on each side of center and 11 px below
			// the header.
			this.arrowLeftX = (GameCanvas.screenCenterX
					- GameScreen.player.getSpriteWidth()
					- 30);
			this.arrowRightX = (GameCanvas.screenCenterX
					+ GameScreen.player.getSpriteWidth()
					+ 30);
			this.arrowY = (headerY + 11);
			this.arrowRightY = (headerY + 11);
		}
		final Button2[] arrayOfCommand;
		Button2 cmd;
		if ((arrayOfCommand = (Button2[]) new Button2[] { this.leftButton,
				this.rightButton, this.selectButton }) != null)
		{

			for (int i = 0; i < arrayOfCommand.length; i++)
			{
				// The first tapped button wins, and clearing pointerReleased keeps later handlers
				// from seeing the same tap.
				if ((cmd = arrayOfCommand[i]) != null
						&& isButtonTapped(cmd))
				{
					GameCanvas.pointerReleased[0] = false;
					cmd.press();
					break;
				}
			}
		}
		super.tick();
	}

	public final void handleInput()
	{
		// Keys and taps are ignored while any dialog is open.
		if (GameCanvas.activeDialog != null)
		{
			return;
		}
		// Key 5 buys, 13 closes, 6 moves to the next item and 4 to the previous one.
		if (GameCanvas.consumeKey(5))
		{
			selectButton.press();
		}
		if (GameCanvas.consumeKey(13))
		{
			parent.activate();
		}
		if (GameCanvas.consumeKey(6))
		{
			nextFlash = 5;
			selectedIndex++;
			// With 4 entries, 3 + 1 wraps to 0 and 0 - 1 wraps to 3. An empty list leaves -1 after
			// a previous step, which draw's bounds check skips.
			if (selectedIndex > entries.size() - 1)
			{
				selectedIndex = 0;
			}
			final Unit item;
			if ((item = (Unit) entries.get(selectedIndex)) != null
					&& item.frames != null)
			{
				owner.setFrames(item.frames);
				showItems(item.describe(null, true), null, true, false);
			}
		}
		if (GameCanvas.consumeKey(4))
		{
			prevFlash = 5;
			selectedIndex--;
			if (selectedIndex < 0)
			{
				selectedIndex = (byte) (entries.size() - 1);
			}
			final Unit item;
			if ((item = (Unit) entries.get(selectedIndex)) != null
					&& item.frames != null)
			{
				owner.setFrames(item.frames);
				showItems(item.describe(null, true), null, true, false);
			}
		}
		if (GameCanvas.isNearTouchTarget())
		{
			// Each arrow's hit area is 50 by 50, starting 20 px left of and above the arrow's
			// point. A left tap returns at once, and the right area is tested only when the left
			// one is missed.
			if (GameCanvas.isTapInRect(arrowLeftX - 20, arrowY - 20,
					50, 50, 0))
			{
				if (GameCanvas.pointerReleased[0]
						&& GameCanvas.pointerHeld[0])
				{
					prevFlash = 5;
					GameCanvas.pointerHeld[0] = false;
					selectedIndex--;
					if (selectedIndex < 0)
					{
						selectedIndex = (byte) (entries.size() - 1);
					}
					final Unit item;
					if ((item = (Unit) entries.get(selectedIndex)) != null
							&& item.frames != null)
					{
						owner.setFrames(item.frames);
						showItems(item.describe(null, true), null, true,
								false);
					}
					return;
				}
			}
			else if (GameCanvas.isTapInRect(arrowRightX - 20, arrowRightY
					- 20, 50, 50, 0)
					&& GameCanvas.pointerReleased[0]
					&& GameCanvas.pointerHeld[0])
			{
				nextFlash = 5;
				GameCanvas.pointerHeld[0] = false;
				selectedIndex++;
				if (selectedIndex > entries.size() - 1)
				{
					selectedIndex = 0;
				}
				final Unit item;
				if ((item = (Unit) entries.get(selectedIndex)) != null
						&& item.frames != null)
				{
					owner.setFrames(item.frames);
					showItems(item.describe(null, true), null, true, false);
				}
			}
		}
	}

	public final void draw(ScaledGraphics g)
	{
		if (parent != null)
		{
			parent.draw(g);
		}
		GameCanvas.resetClip(g);

		// Covers the whole screen after the parent has drawn.
		g.fillTiled(0, 0, GameCanvas.screenWidth,
				GameCanvas.screenHeight);
		renderStatsBox(g);
		if (GameScreen.player != null)
		{
			// Four rectangles, each inset by 1 px, build the panel's layered border.
			g.setColor(-13232632);
			g.fillRect(panelY - 2, panelX, panelHeight, panelWidth);
			g.setColor(-1596632);
			g.fillRect(panelY + 1 - 2, panelX + 1, panelHeight - 2,
					panelWidth - 2);
			g.setColor(-13232632);
			g.fillRect(panelY + 2 - 2, panelX + 2, panelHeight - 4,
					panelWidth - 4);
			g.setColor(-16180203);
			g.fillRect(panelY + 3 - 2, panelX + 3, panelHeight - 6,
					panelWidth - 6);
			// Corner pieces from uiImages[6], drawn with transforms 7, 1, 0 and 2, one for each
			// corner.
			g.drawRegion(GameScreen.uiImages[6], 0, 0, 9, 9, 7,
					(panelY + panelHeight) - 2, panelX + panelWidth, 40);
			g.drawRegion(GameScreen.uiImages[6], 0, 0, 9, 9, 1,
					panelY - 2, panelX + panelWidth, 36);
			g.drawRegion(GameScreen.uiImages[6], 0, 0, 9, 9, 0,
					panelY - 2, panelX, 20);
			g.drawRegion(GameScreen.uiImages[6], 0, 0, 9, 9, 2,
					(panelY + panelHeight) - 2, panelX, 24);

			if (GameCanvas.pointerSupported)
			{
				GameCanvas.resetClip(g);
				final int buttonHeight = ScaledGraphics
						.getImageHeight(GameScreen.commandImages[4]) / 2;
				final int buttonWidth = ScaledGraphics
						.getImageWidth(GameScreen.commandImages[4]);
				// The image holds two frames stacked at half height each, and pressed selects the
				// lower one.
				g.drawRegion(GameScreen.commandImages[4], 0,
						(pressed ? 1 : 0) * buttonHeight, buttonWidth,
						buttonHeight, 0, (panelY + panelHeight) - 21,
						panelX - 21, 0);
			}

			owner.drawAt(g, headerX, headerY);
			// The left arrow is shifted left by prevFlash, and the right arrow is drawn mirrored
			// (transform 2) and shifted right by nextFlash.
			g.drawImage(GameScreen.arrowImages[0], arrowLeftX
					- prevFlash, arrowY, 6);
			final int arrowWidth = ScaledGraphics
					.getImageWidth(GameScreen.arrowImages[0]);
			final int arrowHeight = ScaledGraphics
					.getImageHeight(GameScreen.arrowImages[0]);
			g
					.drawRegion(
							GameScreen.arrowImages[0], 0, 0, arrowWidth,
							arrowHeight, 2,
							arrowRightX + nextFlash, arrowRightY,
							10);
			g.setColor(-4760043);
			g.fillRect(this.panelY, this.headerY + 25, this.panelHeight - 4,
					1);
			// names[selectedIndex] requires that enter has run since entries last changed. An
			// empty list draws no name.
			if (selectedIndex >= 0 && selectedIndex < names.length)
			{
				Font.titleFont.drawString(g, names[selectedIndex],
						GameCanvas.screenCenterX, this.headerY + 10
								- Font.titleFont.getHeight() / 2, 2,
						false);
			}

		}
		g.fillRect(0, 0, 0, 0);
		GameCanvas.resetClip(g);

		final ScaledGraphics localGraphics1;
		localGraphics1 = g;
		int offset = 0;
		// Two more rows than there are blocks, each 16 px, in a region starting 30 px below the
		// header.
		this.list.configure(this.items.size() + 2, 16, this.panelY + 6,
				this.headerY + 30, this.panelHeight - 12, this.panelWidth - 60,
				true, 1);
		this.list.applyClip(localGraphics1, this.panelY + 6, this.headerY + 30,
				this.panelHeight, this.panelWidth - 65);
		// offset grows by lineHeight for every line drawn, so blocks stack one under another.
		for (int k1 = 0; k1 < this.items.size(); k1++)
		{
			final TextBlock2 text;
			if ((text = (TextBlock2) this.items.get(k1)) != null
					&& text.lines != null)
			{
				Font smallFont = text.font;
				if (text.lines != null
						&& text.lines[text.lines.length - 1] != null
						&& smallFont != null
						&& text.lines[text.lines.length - 1] != null)
				{
					// Icon 3 only switches to the highlight font. Any other non-negative icon is
					// drawn one pixel after the last line's width, on that line's row.
					if ((text.icon > -1) && (text.icon == 3))
					{
						smallFont = Font.highlightFont;
					}

					final int width = smallFont
							.stringWidth(text.lines[text.lines.length - 1]);
					int clipW = 0;
					clipW = this.panelY + 10;
					for (int i = 0; i < text.lines.length; i++)
					{
						smallFont.drawString(localGraphics1, text.lines[i], clipW,
								this.headerY + 30 + 10 + offset, 0, true);
						offset += this.lineHeight;
					}
					if ((text.icon > -1) && (text.icon != 3))
					{
						localGraphics1.drawImage(
								GameScreen.iconImages[text.icon],
										this.panelY + 10 + width + 1,
										this.headerY + 30 + 12 + offset
										- this.lineHeight, 0);
					}
				}
			}
		}
		GameCanvas.resetClip(g);
		if (selectButton != null)
		{
			this.selectButton.draw(g);
		}
		// The base screen draws last, on top of the panel content.
		super.draw(g);
	}

	// Draws the player's two currency values next to their icons
	private void renderStatsBox(final ScaledGraphics g)
	{
		if (GameCanvas.pointerSupported)
		{
			// Each half is divided on its own, so odd values round down; for example, panelX 41
			// gives 27/2 = 13, then 26 - 4 = 22.
			final int textY = (panelX - 14) / 2 + (panelX - 14) / 2 - 4;
			final int textX = panelY + panelHeight - 42;
			final String money = Util.formatNumber(GameScreen.player.money);
			final String credits = Util
					.formatNumber((long) GameScreen.player.credits);
			// statIcons holds two 9x7 icons stacked; y 7 is next to money and y 0 next to credits.
			g.drawRegion(GameScreen.statIcons, 0, 7, 9, 7, 0, textX + 5,
					textY, 0);
			TextRenderer.font.drawString(g, money, textX, textY - 1, 1, false);
			g.drawRegion(GameScreen.statIcons, 0, 0, 9, 7, 0, textX + 5,
					textY + 11, 0);
			TextRenderer.font.drawString(g, credits, textX, textY + 10, 1,
					false);
		}
		else
		{
			final String money = Util.formatNumber(GameScreen.player.money);
			final String credits = Util
					.formatNumber((long) GameScreen.player.credits);
			final int moneyWidth = TextRenderer.font.stringWidth(money);
			final int creditsWidth = TextRenderer.font.stringWidth(credits);
			final int maxWidth = moneyWidth > creditsWidth ? moneyWidth
					: creditsWidth;
			int left = GameCanvas.screenWidth - 50 - maxWidth;
			if (!GameCanvas.pointerSupported)
			{
				left = 10;
			}
			g.drawRegion(GameScreen.statIcons, 0, 7, 9, 7, 0, left, 5, 0);
			TextRenderer.font.drawString(g, money, left + 10, 3, 0, false);
			g.drawRegion(GameScreen.statIcons, 0, 0, 9, 7, 0, left, 14, 0);
			TextRenderer.font.drawString(g, credits, left + 10, 14, 0, false);
		}
	}

	/**
	 * Replaces items with items1 and wraps each block's first line to panelHeight - 20. Block 0
	 * uses headingFont with Unit.toStat and later blocks use bodyFont with toStatB. A null list
	 * keeps the previous content. An exception stops the loop, leaving items already set to items1
	 * while later blocks stay unwrapped.
	 */
	private void showItems(final ItemList items1, final String[] text,
			final boolean a, final boolean a1)
	{
		if (items1 == null)
		{
			return;
		}
		TextBlock2 entry = null;
		this.itemCount = 0;
		final TextBlock2 t = null;
		items = items1;
		try
		{
			int i;
			for (i = 0; i < this.items.size(); i++)
			{
				if (((entry = (TextBlock2) items1.get(i)) != null)
						&& (entry.lines != null))
				{
					if (entry.lines[0] != null)
					{
						if (i == 0)
						{
							entry.setContent(Font.headingFont.wrap(
									entry.lines[0], this.panelHeight - 20),
									Unit.toStat((int) entry.statId));
						}
						else
						{
							entry.setContent(Font.bodyFont
									.wrap(entry.lines[0], this.panelHeight
											- 20), Unit.toStatB((int) entry.statId));
						}
					}
					this.itemCount += entry.lines.length;
					entry.getMaxWidth();
				}
				else
				{
					this.itemCount += 1;
				}
			}
		}
		catch (Exception localException)
		{
			localException.printStackTrace();
		}
	}

	public static void clears()
	{
		// entries becomes null as well, so cinitclone must run again before enter.
		instance = null;
		names = null;
		entries = null;
	}
}
