/*
 * A singleton screen drawn over its parent that browses the entries of the static items list, each
 * cast to Player. Keys or arrow taps change the selection. Each change gives the preview character
 * the entry's frames and passes the entry's buildTooltip lines to setItems, which wraps them to
 * the panel. paint draws the parent, the gold and gem counters, a framed panel, the preview, the
 * arrows, the selected name and the text lines. The use action sends a packet carrying the
 * selected entry's tileX. items and itemNames are static: enter rebuilds itemNames, and clears
 * nulls both along with the instance.
 */
package game8;

import game.code.main2.MainCanvas;

public final class InventoryScreen extends BaseScreen implements Listener
{
	private Button upButton;
	private Button downButton;
	private Button useButton;
	
	private Character player;
	private TouchScroller scrollBar;
	/**
	 * TextBlock list from the selected entry's buildTooltip, wrapped by setItems and drawn at the
	 * end of paint.
	 */
	private ObjectList lines;
	/**
	 * Total wrapped line count summed by setItems; a null block or a block without lines counts as
	 * one.
	 */
	private byte lineCount;
	
	/**
	 * Axes are swapped: paint uses y for the panel's left edge, x for its top edge, height for its
	 * on-screen width and width for its on-screen height.
	 */
	private int x;
	private int y;
	private int width;
	private int height;
	/**
	 * Set to 5 on each step and counted down once per update; paint pushes the matching arrow
	 * outward by this many pixels.
	 */
	private int upTimer;
	private int downTimer;
	
	/**
	 * Byte index into items and itemNames, wrapped at both ends when stepping.
	 */
	private byte selected;
	
	public static ObjectList items;
	private static String[] itemNames;
	
	/**
	 * Recomputed in update 30 px outside the preview's half width. handleInput tests a 50×50 tap
	 * zone starting 20 px up and left of each point.
	 */
	private int leftArrowY;
	private int leftArrowX;
	private int rightArrowY;
	private int rightArrowX;
	private int panelX;
	private int panelY;
	private int lineHeight;
	/**
	 * True while the pointer rests on the close button; paint then draws the button's second half.
	 */
	private boolean hovered;
	
	private static InventoryScreen instance;
	
	static
	{
		Static.regClass(70);
		cinitclone();
	}
	
	public static void cinitclone() {
		final int[] array = { 60, 303, 305, 309 };
		// Created here and nulled by clears, so cinitclone must run again before the screen is
		// used after clears.
		InventoryScreen.items = new ObjectList();
	}
	
	/**
	 * Rebuilds the name cache from items on every entry; paint() draws itemNames[selected] when
	 * selected lies inside it, so an empty list shows no name.
	 */
	public final void enter(final BaseScreen baseScreen) {
		super.enter(baseScreen);
		this.selected = 0;
		InventoryScreen.itemNames = new String[InventoryScreen.items.size()];
		for (int i = 0; i < InventoryScreen.itemNames.length; ++i) {
			final Player player = (Player) InventoryScreen.items.get(i);
			if (player != null) {
				InventoryScreen.itemNames[i] = player.name;
			}
		}
		// Previews the first entry; if it is null, the previous frames and lines stay.
		final Player player2 = (Player) InventoryScreen.items.get(0);
		if (player2 != null) {
			this.player.setFrames(player2.frames);
			this.setItems(player2.buildTooltip(null, true), null, true, false);
		}
		this.player.animFrame = 0;
	}
	
	/**
	 * Creates the singleton on first call; it lives until clears drops it.
	 */
	public static InventoryScreen getInstance() {
		if (InventoryScreen.instance == null) {
			InventoryScreen.instance = new InventoryScreen();
		}
		return InventoryScreen.instance;
	}
	
	public InventoryScreen()
	{
		this.scrollBar = new TouchScroller();
		this.lines = new ObjectList();
		this.lineCount = 0;
		this.selected = 0;
		final int imageWidth = ScaledGraphics.getImageWidth(GameScreen.buttonImages[0]);
		final int halfHeight = ScaledGraphics.getImageHeight(GameScreen.buttonImages[0]) / 2;
		// The button image holds two stacked states, so halfHeight << 1 is its full height. For
		// example, screenHeight 320 and an image 40 high give 280, which is then capped at 200.
		this.width = MainCanvas.screenHeight - (halfHeight << 1);
		// The panel is capped at 240 minus one button height; height is capped at 280, and y =
		// centerX - height / 2 centers it.
		if (this.width > 240 - (halfHeight << 1)) {
			this.width = 240 - (halfHeight << 1);
		}
		this.x = MainCanvas.centerY - this.width / 2;
		// For example, a screenWidth of 480 gives 440, capped to 280, so y = centerX - 140.
		if ((this.height = MainCanvas.screenWidth - 40) > 280) {
			this.height = 280;
		}
		this.y = MainCanvas.centerX - this.height / 2;
		(this.upButton = new Button(ButtonIcons.upIcon, this, 2)).posX = MainCanvas.centerX - this.height / 2;
		this.upButton.posY = this.x + this.width;
		(this.downButton = new Button(ButtonIcons.downIcon, this, 1)).posX = MainCanvas.centerX + this.height / 2 - imageWidth;
		this.downButton.posY = this.x + this.width;
		(this.useButton = new Button(ButtonIcons.useIcon, this, 3)).posX = MainCanvas.centerX - imageWidth / 2;
		this.useButton.posY = this.x + this.width + 2;
		this.player = GameScreen.player;
		this.lineHeight = 12;
	}
	
	public final void onMessage(final int id, final Object data) {
		new StringBuffer("ID Action: ").append(id).toString();
		switch (id) {
		case 1: {
			break;
		}
		case 3: {
			// Only id 3 acts: it writes the selected entry's tileX as a short into packet -124 and
			// sends it; any exception is swallowed.
			final Player player = (Player) InventoryScreen.items.get(this.selected);
			if (player != null) {
				final PacketSender instance = PacketSender.getInstance();
				final short itemId = player.tileX;
				final StreamBuffer packet = PacketSender.newPacket((byte)-124);
				try {
					packet.openOutput().writeShort(itemId);
					instance.connection.send(packet);
					packet.close();
					break;
				}
				catch (Exception ex) {
					
				}
			}
			break;
		}
		case 2: {
			break;
		}
		}
	}
	
	public final void render(final ScaledGraphics scaledGraphics, final int posX, final int posY, final int index, final Object data) {
	}
	
	/**
	 * Scroll physics run first, then the parent updates so the screen beneath keeps animating,
	 * then the close button, the timers, the layout and the buttons are handled.
	 */
	public final void update() {
		this.scrollBar.handleTouch();
		this.scrollBar.updatePhysics();
		if (this.parent != null) {
			this.parent.update();
		}
		final InventoryScreen self = this;
		if (MainCanvas.hasPointerEvents) {
			self.hovered = false;
			final int imageHeight = ScaledGraphics.getImageHeight(GameScreen.buttonImages[4]);
			final int imageWidth = ScaledGraphics.getImageWidth(GameScreen.buttonImages[4]);
			// The close button is a square of the image width placed 21 px outside the panel's
			// top-right corner. A stationary release on pointer 0 returns to the parent, and
			// clearing pointerActive consumes the tap.
			if (MainCanvas.isPointerIn(self.y + self.height - 21, self.x - 21, imageWidth, imageWidth, 0) && MainCanvas.isPointerStationary()) {
				self.hovered = true;
				if (MainCanvas.pointerReleased[0] && MainCanvas.pointerActive[0]) {
					self.parent.activate();
					MainCanvas.pointerActive[0] = false;
				}
			}
		}
		if (this.upTimer > 0) {
			--this.upTimer;
		}
		if (this.downTimer > 0) {
			--this.downTimer;
		}
		if (GameScreen.player != null) {
			this.panelX = MainCanvas.centerX;
			// Centers the preview above the middle, but clamps panelY to at least 10 plus the
			// preview's half height so it stays on screen.
			this.panelY = MainCanvas.centerY - GameScreen.player.getHalfHeight();
			if (this.panelY < 10 + GameScreen.player.getHalfHeight()) {
				this.panelY = 10 + GameScreen.player.getHalfHeight();
			}
			this.leftArrowX = MainCanvas.centerX - GameScreen.player.getHalfWidth() - 30;
			this.rightArrowX = MainCanvas.centerX + GameScreen.player.getHalfWidth() + 30;
			this.leftArrowY = this.panelY + 11;
			this.rightArrowY = this.panelY + 11;
		}
		final Button[] array = { this.upButton, this.downButton, this.useButton };
		for (int i = 0; i < array.length; ++i) {
			// Only the first tapped button is pressed; clearing pointerReleased keeps the same tap
			// from reaching later checks.
			if (array[i] != null && this.isTapped(array[i])) {
				MainCanvas.pointerReleased[0] = false;
				array[i].press();
				break;
			}
		}
		super.update();
	}
	
	/**
	 * Key 5 uses the entry, 13 returns to the parent, 6 steps forward and 4 steps back; input is
	 * ignored while a dialog is open.
	 */
	public final void handleInput() {
		if (MainCanvas.dialog != null) {
			return;
		}
		if (MainCanvas.consumeKey(5)) {
			this.useButton.press();
		}
		if (MainCanvas.consumeKey(13)) {
			this.parent.activate();
		}
		if (MainCanvas.consumeKey(6)) {
			this.downTimer = 5;
			// Wraps forward: with 3 entries, 2 becomes 3 and then 0. An entry with null frames
			// changes the shown name but keeps the previous preview and lines.
			++this.selected;
			if (this.selected > InventoryScreen.items.size() - 1) {
				this.selected = 0;
			}
			final Player player = (Player) InventoryScreen.items.get(this.selected);
			if (player != null && player.frames != null) {
				this.player.setFrames(player.frames);
				this.setItems(player.buildTooltip(null, true), null, true, false);
			}
		}
		if (MainCanvas.consumeKey(4)) {
			this.upTimer = 5;
			--this.selected;
			if (this.selected < 0) {
				// Wraps to the last entry; with an empty list this gives -1, for which get(-1) is
				// null and paint draws no name.
				this.selected = (byte)(InventoryScreen.items.size() - 1);
			}
			final Player player2 = (Player) InventoryScreen.items.get(this.selected);
			if (player2 != null && player2.frames != null) {
				this.player.setFrames(player2.frames);
				this.setItems(player2.buildTooltip(null, true), null, true, false);
			}
		}
		// Arrow taps repeat the key steps; the left zone is tested first, so where the zones
		// overlap the tap steps back.
		if (MainCanvas.isPointerStationary()) {
			if (MainCanvas.isPointerIn(this.leftArrowX - 20, this.leftArrowY - 20, 50, 50, 0)) {
				if (MainCanvas.pointerReleased[0] && MainCanvas.pointerActive[0]) {
					this.upTimer = 5;
					MainCanvas.pointerActive[0] = false;
					--this.selected;
					if (this.selected < 0) {
						this.selected = (byte)(InventoryScreen.items.size() - 1);
					}
					final Player player3 = (Player) InventoryScreen.items.get(this.selected);
					if (player3 != null && player3.frames != null) {
						this.player.setFrames(player3.frames);
						this.setItems(player3.buildTooltip(null, true), null, true, false);
					}
				}
			}
			else if (MainCanvas.isPointerIn(this.rightArrowX - 20, this.rightArrowY - 20, 50, 50, 0) && MainCanvas.pointerReleased[0] && MainCanvas.pointerActive[0]) {
				this.downTimer = 5;
				MainCanvas.pointerActive[0] = false;
				++this.selected;
				if (this.selected > InventoryScreen.items.size() - 1) {
					this.selected = 0;
				}
				final Player player4 = (Player) InventoryScreen.items.get(this.selected);
				if (player4 != null && player4.frames != null) {
					this.player.setFrames(player4.frames);
					this.setItems(player4.buildTooltip(null, true), null, true, false);
				}
			}
		}
	}
	
	public final void paint(final ScaledGraphics scaledGraphics) {
		if (this.parent != null) {
			this.parent.paint(scaledGraphics);
		}
		MainCanvas.resetClip(scaledGraphics);
		scaledGraphics.fillTiled(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
		final ScaledGraphics scaledGraphics2 = scaledGraphics;
		final InventoryScreen inventoryScreen = this;
		if (MainCanvas.hasPointerEvents) {
			// Equals 2 × ((x - 14) / 2) - 4; x = 60 gives 42. The counters sit near the close
			// button at the panel's top-right.
			final int textY = (inventoryScreen.x - 14) / 2 + (inventoryScreen.x - 14) / 2 - 4;
			final int textX = inventoryScreen.y + inventoryScreen.height - 42;
			final String goldText = Util.formatNumber(GameScreen.player.gold);
			final String gemsText = Util.formatNumber((long) GameScreen.player.gems);
			scaledGraphics2.drawRegion(GameScreen.iconImage, 0, 7, 9, 7, 0, textX + 5, textY, 0);
			TextRenderer.numberFont.drawString(scaledGraphics2, goldText, textX, textY - 1, 1, false);
			scaledGraphics2.drawRegion(GameScreen.iconImage, 0, 0, 9, 7, 0, textX + 5, textY + 11, 0);
			TextRenderer.numberFont.drawString(scaledGraphics2, gemsText, textX, textY + 10, 1, false);
		}
		else {
			final String goldText = Util.formatNumber(GameScreen.player.gold);
			final String gemsText = Util.formatNumber((long) GameScreen.player.gems);
			final int goldWidth = TextRenderer.numberFont.stringWidth(goldText);
			final int gemsWidth = TextRenderer.numberFont.stringWidth(gemsText);
			final int maxWidth = (goldWidth > gemsWidth) ? goldWidth : gemsWidth;
			int textX = MainCanvas.screenWidth - 50 - maxWidth;
			if (!MainCanvas.hasPointerEvents) {
				textX = 10;
			}
			final ScaledGraphics scaledGraphics3 = scaledGraphics2;
			scaledGraphics3.drawRegion(GameScreen.iconImage, 0, 7, 9, 7, 0, textX, 5, 0);
			TextRenderer.numberFont.drawString(scaledGraphics3, goldText, textX + 10, 3, 0, false);
			scaledGraphics3.drawRegion(GameScreen.iconImage, 0, 0, 9, 7, 0, textX, 14, 0);
			TextRenderer.numberFont.drawString(scaledGraphics3, gemsText, textX + 10, 14, 0, false);
		}
		if (GameScreen.player != null) {
			scaledGraphics.setColor(-13232632);
			// Four rectangles, each inset 1 px in two alternating colors, build the frame border
			// before the corner pieces are drawn.
			scaledGraphics.fillRect(this.y - 2, this.x, this.height, this.width);
			scaledGraphics.setColor(-1596632);
			scaledGraphics.fillRect(this.y + 1 - 2, this.x + 1, this.height - 2, this.width - 2);
			scaledGraphics.setColor(-13232632);
			scaledGraphics.fillRect(this.y + 2 - 2, this.x + 2, this.height - 4, this.width - 4);
			scaledGraphics.setColor(-16180203);
			scaledGraphics.fillRect(this.y + 3 - 2, this.x + 3, this.height - 6, this.width - 6);
			scaledGraphics.drawRegion(GameScreen.enemyIcons[6], 0, 0, 9, 9, 7, this.y + this.height - 2, this.x + this.width, 40);
			scaledGraphics.drawRegion(GameScreen.enemyIcons[6], 0, 0, 9, 9, 1, this.y - 2, this.x + this.width, 36);
			scaledGraphics.drawRegion(GameScreen.enemyIcons[6], 0, 0, 9, 9, 0, this.y - 2, this.x, 20);
			scaledGraphics.drawRegion(GameScreen.enemyIcons[6], 0, 0, 9, 9, 2, this.y + this.height - 2, this.x, 24);
			if (MainCanvas.hasPointerEvents) {
				MainCanvas.resetClip(scaledGraphics);
				final int halfHeight = ScaledGraphics.getImageHeight(GameScreen.buttonImages[4]) / 2;
				final int imageWidth = ScaledGraphics.getImageWidth(GameScreen.buttonImages[4]);
				scaledGraphics.drawRegion(GameScreen.buttonImages[4], 0, (this.hovered ? 1 : 0) * halfHeight, imageWidth, halfHeight, 0, this.y + this.height - 21, this.x - 21, 0);
			}
			this.player.drawAt(scaledGraphics, this.panelX, this.panelY);
			// The timers push the arrows outward: upTimer 5 moves the left arrow 5 px left, and it
			// eases back over five updates.
			scaledGraphics.drawImage(GameScreen.arrowBigImages[0], this.leftArrowX - this.upTimer, this.leftArrowY, 6);
			final int imageWidth = ScaledGraphics.getImageWidth(GameScreen.arrowBigImages[0]);
			final int imageHeight = ScaledGraphics.getImageHeight(GameScreen.arrowBigImages[0]);
			scaledGraphics.drawRegion(GameScreen.arrowBigImages[0], 0, 0, imageWidth, imageHeight, 2, this.rightArrowX + this.downTimer, this.rightArrowY, 10);
			scaledGraphics.setColor(-4760043);
			scaledGraphics.fillRect(this.y, this.panelY + 25, this.height - 4, 1);
			// The bounds check covers a -1 selection and a stale itemNames shorter than items.
			if (this.selected >= 0 && this.selected < InventoryScreen.itemNames.length) {
				TextStyle.title.drawString(scaledGraphics, InventoryScreen.itemNames[this.selected], MainCanvas.centerX, this.panelY + 10 - TextStyle.title.getHeight() / 2, 2, false);
			}
		}
		scaledGraphics.fillRect(0, 0, 0, 0);
		MainCanvas.resetClip(scaledGraphics);
		final ScaledGraphics scaledGraphics4 = scaledGraphics;
		final InventoryScreen inventoryScreen2 = this;
		int offsetY = 0;
		inventoryScreen2.scrollBar.configure(inventoryScreen2.lines.size() + 2, 16, inventoryScreen2.y + 6, inventoryScreen2.panelY + 30, inventoryScreen2.height - 12, inventoryScreen2.width - 60, true, 1);
		inventoryScreen2.scrollBar.drawClipped(scaledGraphics4, inventoryScreen2.y + 6, inventoryScreen2.panelY + 30, inventoryScreen2.height, inventoryScreen2.width - 65);
		// offsetY keeps growing across blocks at 12 px per line, so each block's position depends
		// on how many lines earlier blocks wrapped to. flags 3 switches to the highlight style;
		// any other non-negative flag draws arrowImages[flags] 1 px after the last line.
		for (int blockIndex = 0; blockIndex < inventoryScreen2.lines.size(); ++blockIndex) {
			final TextBlock textBlock;
			if ((textBlock = (TextBlock) inventoryScreen2.lines.get(blockIndex)) != null && textBlock.lines != null) {
				TextStyle textStyle = textBlock.font;
				if (textBlock.lines != null && textBlock.lines[textBlock.lines.length - 1] != null && textStyle != null && textBlock.lines[textBlock.lines.length - 1] != null) {
					if (textBlock.flags > -1 && textBlock.flags == 3) {
						textStyle = TextStyle.highlight;
					}
					final int lastLineWidth = textStyle.stringWidth(textBlock.lines[textBlock.lines.length - 1]);
					for (int line = 0; line < textBlock.lines.length; ++line) {
						textStyle.drawString(scaledGraphics4, textBlock.lines[line], inventoryScreen2.y + 10, inventoryScreen2.panelY + 30 + 10 + offsetY, 0, true);
						offsetY += inventoryScreen2.lineHeight;
					}
					if (textBlock.flags > -1 && textBlock.flags != 3) {
						scaledGraphics4.drawImage(GameScreen.arrowImages[textBlock.flags], inventoryScreen2.y + 10 + lastLineWidth + 1, inventoryScreen2.panelY + 30 + 12 + offsetY - inventoryScreen2.lineHeight, 0);
					}
				}
			}
		}
		MainCanvas.resetClip(scaledGraphics);
		if (this.useButton != null) {
			this.useButton.draw(scaledGraphics);
		}
		super.paint(scaledGraphics);
	}
	
	/**
	 * A null list keeps the current lines. Otherwise the given blocks are rewrapped in place to
	 * height - 20 px, with the heading style for the first block and the body style for the rest,
	 * and lineCount is summed. If an exception is thrown it is printed and the loop stops, leaving
	 * later blocks unwrapped.
	 */
	private void setItems(final ObjectList lines, final String[] array, final boolean b, final boolean b2) {
		if (lines == null) {
			return;
		}
		this.lineCount = 0;
		this.lines = lines;
		try {
			for (int index = 0; index < this.lines.size(); ++index) {
				TextBlock textBlock;
				if ((textBlock = (TextBlock) lines.get(index)) != null && textBlock.lines != null) {
					if (textBlock.lines[0] != null) {
						if (index == 0) {
							textBlock.setLines(TextStyle.heading.wrap(textBlock.lines[0], this.height - 20), Player.getStatusFont((int) textBlock.align));
						}
						else {
							textBlock.setLines(TextStyle.body.wrap(textBlock.lines[0], this.height - 20), Player.getAltStatusFont((int) textBlock.align));
						}
					}
					this.lineCount += textBlock.lines.length;
					textBlock.getMaxWidth();
				}
				else {
					++this.lineCount;
				}
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Drops the singleton and both static lists; cinitclone must recreate items before the screen
	 * is used again.
	 */
	public static void clears() {
		InventoryScreen.instance = null;
		InventoryScreen.itemNames = null;
		InventoryScreen.items = null;
	}
}
