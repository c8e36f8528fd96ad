/*
 * Item browser drawn over a parent screen. The static entries list holds Items. switchTo snapshots
 * their names and shows the first one, and left/right keys, arrow taps or buttons step a byte
 * index that wraps around the list. Each step sets the actor icon and passes the Item's info lines
 * to loadEntries, which wraps their text to the panel width so draw can list it in a scroll box.
 * onHide recomputes the layout from the player, counts down the arrow nudges and dispatches
 * touches, while handle sends the selected entry's speed in a packet for action 3; the instance is
 * a lazy singleton that clears drops together with the static lists.
 */
package game2;

import game2.code.main.GameMain;

public final class DialogScreen extends Screen implements Listener
{
	static
	{
		// Registers the class with id 70 and then builds the static entries list; cinitclone is
		// public, so it can rebuild entries after clears has set it to null.
		Static.regClass(70);
		cinitclone();
	}

	public static void cinitclone()
	{
		final int[] ids = { 60, 303, 305, 309 };
		// entries starts empty and must hold Items before switchTo runs, since switchTo reads
		// entries.size() and entries.get(0).
		entries = new ObjectList();
	}

	public final void switchTo(final Screen previous)
	{
		super.switchTo(previous);
		// Each opening starts at the first entry, and itemNames is rebuilt from entries so draw
		// can show a name by selectedIndex; a null entry leaves a null name in its slot.
		selectedIndex = 0;
		itemNames = new String[entries.size()];
		int index = 0;
		while (index < itemNames.length)
		{
			Item item = null;
			if ((item = (Item) entries.get(index)) != null)
			{ itemNames[index] = item.name; }
			++index;
		}
		Item first = null;
		// Only the first entry is shown on opening, and unlike the step paths in handleInput this
		// does not require the Item to have an icon.
		if ((first = (Item) entries.get(0)) != null)
		{
			player.setIcon(first.icon);
			loadEntries(first.buildInfoLines(null, true), null, true, false);
		}
		player.facing2 = 0;
	}

	/**
	 * Builds the single shared instance on the first call; after clears, the next call builds a
	 * new one.
	 */
	public static DialogScreen getInstance()
	{
		if (instance == null)
		{ return instance = new DialogScreen(); }
		return instance;
	}

	public DialogScreen()
	{
		this.rowCount = 0;
		this.items = new ObjectList();
		this.scrollBox = new DragScroller();
		final int buttonWidth = ScaledGraphics.imageWidth(GameScreen2.commandImages[0]);
		final int halfHeight = ScaledGraphics.imageHeight(GameScreen2.commandImages[0]) / 2;
		// Panel height leaves room for twice halfHeight below it: with a 40 px tall image and
		// screenWidth 320, panelHeight is 280, capped to 240 - 40 = 200, and panelY = centerX -
		// 100.
		this.panelHeight = GameMain.screenWidth - (halfHeight << 1);
		if (this.panelHeight > 240 - (halfHeight << 1))
		{ this.panelHeight = 240 - (halfHeight << 1); }
		this.panelY = GameMain.centerX - this.panelHeight / 2;
		// Width keeps 20 px on each side of screenHeight and is capped at 280, so screenHeight 480
		// gives 440, capped to 280, and panelX = centerY - 140.
		this.panelWidth = GameMain.screenHeight - 40;
		if (this.panelWidth > 280)
		{ this.panelWidth = 280; }
		this.panelX = GameMain.centerY - this.panelWidth / 2;
		// Left and right buttons sit just below the panel at its two edges, the right one inset by
		// its image width; the action button is centered and 2 px lower. The ids 2, 1 and 3 are
		// what handle receives.
		this.leftButton = new Button(Strings.leftLabel, this, 2);
		this.leftButton.x = GameMain.centerY - this.panelWidth / 2;
		this.leftButton.y = this.panelY + this.panelHeight;
		this.rightButton = new Button(Strings.rightLabel, this, 1);
		this.rightButton.x = GameMain.centerY + this.panelWidth / 2 - buttonWidth;
		this.rightButton.y = this.panelY + this.panelHeight;
		this.actionButton = new Button(Strings.actionLabel, this, 3);
		this.actionButton.x = GameMain.centerY - buttonWidth / 2;
		this.actionButton.y = this.panelY + this.panelHeight + 2;
		// Keeps the actor that GameScreen2.player held at construction; the icon updates and
		// drawActor use this copy, while onHide layout and the level/gold text read
		// GameScreen2.player directly.
		this.player = GameScreen2.player;
		this.lineHeight = 12;
	}

	/**
	 * Ids 1 and 2 do nothing here. Id 3 writes the selected entry's speed as a short into a packet
	 * with opcode -124 and sends it; nothing is sent when that entry is null, and any exception
	 * while writing or sending is caught and ignored.
	 */
	public final void handle(final int actionId, final Object source)
	{
		new StringBuffer("ID Action: ").append(actionId).toString();
		switch (actionId)
		{
			case 1:
				break;
			case 2:
				break;
			case 3:
				Entity entry = null;
				if ((entry = (Item) entries.get(selectedIndex)) != null)
				{
					final PacketSender sender = PacketSender.getInstance();
					final short speed = entry.speed;
					final PacketSender client = sender;
					final StreamBuffer packet = PacketSender.createPacket((byte) -124);
					try
					{
						packet.openOutput().writeShort(speed);
						client.connection.send(packet);
						packet.close();
					}
					catch (final Exception ignored) {}
				}
				break;
		}
	}

	public final void paint(final ScaledGraphics graphics, final int x, final int y, final int index, final Object data)
	{}

	/**
	 * Runs the scroll box input and animation, lets the parent update, then handles the close
	 * square, the arrow nudges, the layout and the buttons before the base class runs.
	 */
	public final void onHide()
	{
		this.scrollBox.processInput();
		this.scrollBox.animate();
		if (this.parentScreen != null)
		{ this.parentScreen.onHide(); }
		final DialogScreen self = this;
		// In touch mode confirmPressed tracks whether the close square at the panel's top-right
		// corner is touched, so draw shows its pressed frame; only a fresh press (held and
		// pressed) returns to the parent, and pressed[0] is cleared so the same tap is not handled
		// twice.
		if (GameMain.touchActive)
		{
			self.confirmPressed = false;
			ScaledGraphics.imageHeight(GameScreen2.commandImages[4]);
			final int size = ScaledGraphics.imageWidth(GameScreen2.commandImages[4]);
			if (GameMain.hitRect(self.panelX + self.panelWidth - 21, self.panelY - 21, size, size, 0) && GameMain.isTouched())
			{
				self.confirmPressed = true;
				if (GameMain.held[0] && GameMain.pressed[0])
				{
					final DialogScreen same = self;
					self.parentScreen.activate();
					GameMain.pressed[0] = false;
				}
			}
		}
		// Nudge timers count down by one per call from the 5 set on each step, so draw slides the
		// arrow back to rest over five calls.
		if (this.leftAnimTimer > 0)
		{ this.leftAnimTimer--; }
		if (this.rightAnimTimer > 0)
		{ this.rightAnimTimer--; }
		if (GameScreen2.player != null)
		{
			// textTop keeps the actor clear of the top: with centerX 120 and life 30 it is 90, but
			// life 60 would give 60, which is raised to 10 + 60 = 70. The arrows sit score + 30 px
			// either side of centerY.
			this.actorX = GameMain.centerY;
			this.textTop = GameMain.centerX - GameScreen2.player.getLife();
			if (this.textTop < 10 + GameScreen2.player.getLife())
			{ this.textTop = 10 + GameScreen2.player.getLife(); }
			this.arrowLeftX = GameMain.centerY - GameScreen2.player.getScore() - 30;
			this.arrowRightX = GameMain.centerY + GameScreen2.player.getScore() + 30;
			this.arrowY = this.textTop + 11;
			this.arrowRightY = this.textTop + 11;
		}
		// At most one button fires per call, the first one found pressed; held[0] is cleared first
		// so the press is consumed.
		final Button[] buttons = { this.leftButton, this.rightButton, this.actionButton };
		int index = 0;
		while (index < buttons.length)
		{
			Button button = null;
			if ((button = buttons[index]) != null && isPressed(button))
			{
				GameMain.held[0] = false;
				button.press();
				break;
			}
			++index;
		}
		super.onHide();
	}

	/**
	 * Does nothing while a dialog is open. Keys 5 and 13 fire the action button and return to the
	 * parent, and keys 6 and 4 and taps on the arrows step selectedIndex with wrap-around.
	 */
	public final void handleInput()
	{
		final DialogScreen self = this;
		if (GameMain.activeDialog != null)
		{ return; }
		if (GameMain.isKeyHeld(5))
		{ self.actionButton.press(); }
		if (GameMain.isKeyHeld(13))
		{
			final DialogScreen same = self;
			self.parentScreen.activate();
		}
		if (GameMain.isKeyHeld(6))
		{
			self.rightAnimTimer = 5;
			self.selectedIndex++;
			// Wraps past the end: with 3 entries, index 2 steps to 3, which exceeds 2, so it
			// becomes 0. The icon and info change only when the new Item has an icon.
			if (self.selectedIndex > self.entries.size() - 1)
			{ self.selectedIndex = 0; }
			Item item = null;
			if ((item = (Item) self.entries.get(self.selectedIndex)) != null && item.icon != null)
			{
				self.player.setIcon(item.icon);
				self.loadEntries(item.buildInfoLines(null, true), null, true, false);
			}
		}
		if (GameMain.isKeyHeld(4))
		{
			self.leftAnimTimer = 5;
			self.selectedIndex--;
			// Stepping below 0 jumps to the last entry, cast back to the byte field.
			if (self.selectedIndex < 0)
			{ self.selectedIndex = (byte) (self.entries.size() - 1); }
			Item item = null;
			if ((item = (Item) self.entries.get(self.selectedIndex)) != null && item.icon != null)
			{
				self.player.setIcon(item.icon);
				self.loadEntries(item.buildInfoLines(null, true), null, true, false);
			}
		}
		if (GameMain.isTouched())
		{
			// Each arrow's tap zone is a 50 px square starting 20 px left of and above its anchor,
			// and the left one is checked first; clearing pressed[0] makes one tap step only once.
			if (GameMain.hitRect(self.arrowLeftX - 20, self.arrowY - 20, 50, 50, 0))
			{
				if (GameMain.held[0] && GameMain.pressed[0])
				{
					self.leftAnimTimer = 5;
					GameMain.pressed[0] = false;
					self.selectedIndex--;
					if (self.selectedIndex < 0)
					{ self.selectedIndex = (byte) (self.entries.size() - 1); }
					Item item = null;
					if ((item = (Item) self.entries.get(self.selectedIndex)) != null && item.icon != null)
					{
						self.player.setIcon(item.icon);
						self.loadEntries(item.buildInfoLines(null, true), null, true, false);
					}
				}
			}
			else if (GameMain.hitRect(self.arrowRightX - 20, self.arrowRightY - 20, 50, 50, 0) && GameMain.held[0] && GameMain.pressed[0])
			{
				self.rightAnimTimer = 5;
				GameMain.pressed[0] = false;
				self.selectedIndex++;
				if (self.selectedIndex > self.entries.size() - 1)
				{ self.selectedIndex = 0; }
				Item item = null;
				if ((item = (Item) self.entries.get(self.selectedIndex)) != null && item.icon != null)
				{
					self.player.setIcon(item.icon);
					self.loadEntries(item.buildInfoLines(null, true), null, true, false);
				}
			}
		}
	}

	public final void draw(final ScaledGraphics graphics)
	{
		// The parent is painted first so this panel overlays it, then a tiled fill covers the
		// whole screen.
		if (this.parentScreen != null)
		{ this.parentScreen.draw(graphics); }
		GameMain.applyTransform(graphics);
		graphics.fillTiled(0, 0, GameMain.screenHeight, GameMain.screenWidth);
		final ScaledGraphics screenGraphics = graphics;
		final DialogScreen self = this;
		if (GameMain.touchActive)
		{
			int spareX = 0;
			int spareY = 0;
			int spareW = 0;
			// Places the text beside the close button: (panelY - 14) / 2 is truncated before
			// doubling, so panelY 61 and panelY 60 both give 23 + 23 - 4 = 42.
			final int textY = (self.panelY - 14) / 2 + (self.panelY - 14) / 2 - 4;
			final int textX = self.panelX + self.panelWidth - 42;
			final String levelText = MathUtil.formatNumber(GameScreen2.player.level);
			final String goldText = MathUtil.formatNumber((long) GameScreen2.player.gold);
			int spare = 0;
			// Each number is paired with a 9x7 icon cut from frameImage: the row at y 7 goes with
			// the level and the row at y 0 with the gold.
			screenGraphics.drawRegion(GameScreen2.frameImage, 0, 7, 9, 7, 0, textX + 5, textY, 0);
			TextRenderer2.infoFont.drawText(screenGraphics, levelText, textX, textY - 1, 1, false);
			screenGraphics.drawRegion(GameScreen2.frameImage, 0, 0, 9, 7, 0, textX + 5, textY + 11, 0);
			TextRenderer2.infoFont.drawText(screenGraphics, goldText, textX, textY + 10, 1, false);
		}
		else
		{
			int spareX = 0;
			int spareY = 0;
			int spareW = 0;
			int spareH = 0;
			final String levelText = MathUtil.formatNumber(GameScreen2.player.level);
			final String goldText = MathUtil.formatNumber((long) GameScreen2.player.gold);
			final int levelWidth = TextRenderer2.infoFont.measureWidth(levelText);
			final int goldWidth = TextRenderer2.infoFont.measureWidth(goldText);
			final int maxWidth = (levelWidth > goldWidth) ? levelWidth : goldWidth;
			// touchActive is false in this branch, so textX ends up 10 and both lines start at the
			// top-left, with gold 9 px below level.
			int textX = GameMain.screenHeight - 50 - maxWidth;
			if (!GameMain.touchActive)
			{ textX = 10; }
			String goldLine = goldText;
			String levelLine = levelText;
			int goldY = 5;
			int goldX = textX;
			int levelY = 5;
			int levelX = textX;
			final ScaledGraphics canvas = screenGraphics;
			screenGraphics.drawRegion(GameScreen2.frameImage, 0, 7, 9, 7, 0, levelX, levelY, 0);
			TextRenderer2.infoFont.drawText(canvas, levelLine, levelX + 10, levelY - 2, 0, false);
			canvas.drawRegion(GameScreen2.frameImage, 0, 0, 9, 7, 0, goldX, goldY + 9, 0);
			TextRenderer2.infoFont.drawText(canvas, goldLine, goldX + 10, goldY + 9, 0, false);
		}
		if (GameScreen2.player != null)
		{
			// Four fills, each 1 px smaller on every side, draw the framed panel, all shifted 2 px
			// left of panelX; the bdImages[6] corner piece is then placed at each corner with its
			// own transform and anchor.
			graphics.setColor(-13232632);
			graphics.fillRect(this.panelX - 2, this.panelY, this.panelWidth, this.panelHeight);
			graphics.setColor(-1596632);
			graphics.fillRect(this.panelX + 1 - 2, this.panelY + 1, this.panelWidth - 2, this.panelHeight - 2);
			graphics.setColor(-13232632);
			graphics.fillRect(this.panelX + 2 - 2, this.panelY + 2, this.panelWidth - 4, this.panelHeight - 4);
			graphics.setColor(-16180203);
			graphics.fillRect(this.panelX + 3 - 2, this.panelY + 3, this.panelWidth - 6, this.panelHeight - 6);
			graphics.drawRegion(GameScreen2.bdImages[6], 0, 0, 9, 9, 7, this.panelX + this.panelWidth - 2, this.panelY + this.panelHeight, 40);
			graphics.drawRegion(GameScreen2.bdImages[6], 0, 0, 9, 9, 1, this.panelX - 2, this.panelY + this.panelHeight, 36);
			graphics.drawRegion(GameScreen2.bdImages[6], 0, 0, 9, 9, 0, this.panelX - 2, this.panelY, 20);
			graphics.drawRegion(GameScreen2.bdImages[6], 0, 0, 9, 9, 2, this.panelX + this.panelWidth - 2, this.panelY, 24);
			if (GameMain.touchActive)
			{
				GameMain.applyTransform(graphics);
				final int frameHeight = ScaledGraphics.imageHeight(GameScreen2.commandImages[4]) / 2;
				final int frameWidth = ScaledGraphics.imageWidth(GameScreen2.commandImages[4]);
				// commandImages[4] holds two stacked frames, and confirmPressed picks the lower,
				// pressed one.
				graphics.drawRegion(GameScreen2.commandImages[4], 0, ((this.confirmPressed) ? 1 : 0) * frameHeight, frameWidth, frameHeight, 0, this.panelX + this.panelWidth - 21, this.panelY - 21, 0);
			}
			this.player.drawActor(graphics, this.actorX, this.textTop);
			// The right arrow is the same image mirrored, and each arrow is pushed outward by its
			// nudge timer.
			graphics.drawImage(GameScreen2.arrowBigImages[0], this.arrowLeftX - this.leftAnimTimer, this.arrowY, 6);
			final int arrowWidth = ScaledGraphics.imageWidth(GameScreen2.arrowBigImages[0]);
			final int arrowHeight = ScaledGraphics.imageHeight(GameScreen2.arrowBigImages[0]);
			graphics.drawRegion(GameScreen2.arrowBigImages[0], 0, 0, arrowWidth, arrowHeight, 2, this.arrowRightX + this.rightAnimTimer, this.arrowRightY, 10);
			graphics.setColor(-4760043);
			graphics.fillRect(this.panelX, this.textTop + 25, this.panelWidth - 4, 1);
			// itemNames is indexed by selectedIndex only inside its bounds; with an empty list no
			// name is drawn.
			if (this.selectedIndex >= 0 && this.selectedIndex < this.itemNames.length)
			{ TextRenderer.nameFont.drawText(graphics, this.itemNames[this.selectedIndex], GameMain.centerY, this.textTop + 10 - TextRenderer.nameFont.getHeight() / 2, 2, false); }
		}
		graphics.fillRect(0, 0, 0, 0);
		GameMain.applyTransform(graphics);
		final ScaledGraphics listGraphics = graphics;
		final DialogScreen view = this;
		int offsetY = 0;
		// The list area starts 30 px below textTop and 6 px inside the panel.
		view.scrollBox.configure(view.items.size() + 2, 16, view.panelX + 6, view.textTop + 30, view.panelWidth - 12, view.panelHeight - 60, true, 1);
		view.scrollBox.drawFrame(listGraphics, view.panelX + 6, view.textTop + 30, view.panelWidth, view.panelHeight - 65);
		int index = 0;
		// offsetY carries on across items, so each wrapped line lies lineHeight (12) below the one
		// before it, whichever entry it belongs to.
		while (index < view.items.size())
		{
			TextLines lines = null;
			if ((lines = (TextLines) view.items.get(index)) != null && lines.labels != null)
			{
				final TextRenderer baseFont = lines.font;
				// An entry is drawn only when its last label and its font are non-null.
				if (lines.labels != null && lines.labels[lines.labels.length - 1] != null && baseFont != null && lines.labels[lines.labels.length - 1] != null)
				{
					TextRenderer font = baseFont;
					if (lines.lineIndex > -1 && lines.lineIndex == 3)
					{ font = TextRenderer.highlightFont; }
					final int lastWidth = font.measureWidth(lines.labels[lines.labels.length - 1]);
					int line = 0;
					while (line < lines.labels.length)
					{
						font.drawText(listGraphics, lines.labels[line], view.panelX + 10, view.textTop + 30 + 10 + offsetY, 0, true);
						offsetY += view.lineHeight;
						++line;
					}
					// A non-negative lineIndex other than 3 draws arrowImages[lineIndex] 1 px
					// after the last line: two lines from offsetY 0 land at +10 and +22, and the
					// arrow lands at +12 + 24 - 12 = +24, 2 px below the last line.
					if (lines.lineIndex > -1 && lines.lineIndex != 3)
					{ listGraphics.drawImage(GameScreen2.arrowImages[lines.lineIndex], view.panelX + 10 + lastWidth + 1, view.textTop + 30 + 12 + offsetY - view.lineHeight, 0); }
				}
			}
			++index;
		}
		GameMain.applyTransform(graphics);
		if (this.actionButton != null)
		{ this.actionButton.draw(graphics); }
		super.draw(graphics);
	}

	/**
	 * Adopts list as the displayed items and recounts rowCount; a null list leaves everything as
	 * it was. Only labels[0] of each entry is wrapped, to panelWidth - 20: the first entry with
	 * titleFont and Item.kindOf, later ones with labelFont and Item.alternateKindOf. rowCount adds
	 * the labels length as it stands after setLabels, or 1 for an entry without labels. An
	 * exception is printed and ends the loop.
	 */
	private void loadEntries(final ObjectList list, final String[] labels, final boolean refresh, final boolean keepScroll)
	{
		if (list == null)
		{ return; }
		this.rowCount = 0;
		Object spare = null;
		this.items = list;
		try
		{
			int index = 0;
			while (index < this.items.size())
			{
				TextLines entry = null;
				if ((entry = (TextLines) list.get(index)) != null && entry.labels != null)
				{
					if (entry.labels[0] != null)
					{
						if (index == 0)
						{ entry.setLabels(TextRenderer.titleFont.wrapText(entry.labels[0], this.panelWidth - 20), Item.kindOf((int) entry.align)); }
						else
						{ entry.setLabels(TextRenderer.labelFont.wrapText(entry.labels[0], this.panelWidth - 20), Item.alternateKindOf((int) entry.align)); }
					}
					this.rowCount += entry.labels.length;
					entry.getMaxWidth();
				}
				else
				{ ++this.rowCount; }
				++index;
			}
		}
		catch (final Exception e)
		{ e.printStackTrace(); }
	}

	/**
	 * Drops the singleton and both static lists; cinitclone must run again before switchTo reads
	 * entries.
	 */
	public static void clears()
	{
		instance = null;
		itemNames = null;
		entries = null;
	}

	private static DialogScreen instance;
	private int panelY;
	private int panelHeight;
	private int panelX;
	private int panelWidth;
	private boolean confirmPressed;
	private Actor player;
	private Button leftButton;
	private Button rightButton;
	private Button actionButton;
	private int arrowLeftX;
	private int arrowRightX;
	private int arrowY;
	private int arrowRightY;
	private int actorX;
	private int textTop;
	private int lineHeight;
	/**
	 * Byte index into entries and itemNames, shared by draw, handle and every step path.
	 */
	private byte selectedIndex;
	/**
	 * Static snapshot of entry names made by switchTo, read by draw at selectedIndex.
	 */
	private static String[] itemNames;
	/**
	 * Public static list of Items, shared by every instance.
	 */
	public static ObjectList entries;
	private int leftAnimTimer;
	private int rightAnimTimer;
	/**
	 * Total wrapped rows counted by loadEntries, held in a byte.
	 */
	private byte rowCount;
	/**
	 * Info lines of the selected Item as set by loadEntries; draw lists them in order.
	 */
	private ObjectList items;
	private DragScroller scrollBox;
}
