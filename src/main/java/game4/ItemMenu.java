/*
 * ItemMenu is a singleton screen that shows the entries of the static items list one at a time.
 * enter caches each entry's label and shows the first one. Keys or touch arrows move selectedIndex
 * with wrap-around. Each move swaps the hero's frames and rebuilds the text blocks through
 * populate. The use key or button sends the selected entry's pivot in a network packet. render
 * draws the previous screen first, then currency, the panel, the hero, the arrows, the selected
 * name and the scrolled text. items must be filled before enter; clears drops the instance and all
 * static data.
 */
package game4;

import game4.code.main.GameMain;

public final class ItemMenu extends Screen implements EventHandler {

	private static ItemMenu instance;
	/**
	 * As the render code uses them, panelX is the panel's top edge and panelWidth its vertical
	 * extent. panelY is the left edge and panelHeight the horizontal extent.
	 */
	private int panelX;
	private int panelWidth;
	private int panelY;
	private int panelHeight;
	/**
	 * Set during update while the touch pointer is over the back button. It selects the lower half
	 * of tileFrames[4].
	 */
	private boolean hovered;
	private Actor hero;
	private Button prevButton;
	private Button nextButton;
	private Button useButton;
	/**
	 * The arrow anchors are recomputed in each update from the player's size. topEdge and
	 * bottomEdge are always equal.
	 */
	private int leftEdge;
	private int rightEdge;
	private int topEdge;
	private int bottomEdge;
	private int centerX;
	private int infoY;
	private int lineHeight;
	private byte selectedIndex;
	private ScrollController scroll;
	/**
	 * Labels copied when the screen is entered; a slot stays null for a null entry.
	 */
	private static String[] itemNames;

	public static ObjectList items;

	/**
	 * Each is set to 5 on a step and counted down once per update. render shifts the matching
	 * arrow outward by this many pixels, so the arrow nudges out and slides back.
	 */
	private int prevCooldown;
	private int nextCooldown;
	/**
	 * The total of wrapped lines from the last populate; a null block counts as one line.
	 */
	private byte lineCount;
	private ObjectList entries;

	public final void enter(Screen prev) {
		super.enter(prev);
		this.selectedIndex = 0;
		// The names are rebuilt on every enter, so changes to items between visits are picked up.
		itemNames = new String[items.size()];
		int i = 0;
		for (; i < itemNames.length; i++) {
			Avatar a = (Avatar) items.get(i);
			if (a == null) {
				continue;
			}
			itemNames[i] = a.label;
		}
		Avatar avatar = (Avatar) items.get(0);
		if (avatar != null) {
			this.hero.setFrames(avatar.frames);
			this.populate(avatar.buildInfoList(null, true), null, true, false);
		}
		// Resetting frameTick restarts the hero animation from its first frame.
		this.hero.frameTick = 0;
	}

	public static ItemMenu getInstance() {
		if (instance == null) {
			instance = new ItemMenu();
			return instance;
		}
		return instance;
	}

	/**
	 * The panel is sized from the first tile frame, where v is half its height. For example, with
	 * screenHeight 320 and a tile height of 20, v is 10 and panelWidth is 300, capped to 220. With
	 * screenWidth 240, panelHeight is 200, under the 280 cap.
	 */
	public ItemMenu() {
		this.lineCount = 0;
		this.entries = new ObjectList();
		this.scroll = new ScrollController();
		int h = ScaledGraphics.getUnscaledWidth(GameScreen.tileFrames[0]);
		int v = ScaledGraphics.getUnscaledHeight(GameScreen.tileFrames[0]) / 2;
		this.panelWidth = GameMain.screenHeight - (v << 1);
		if (this.panelWidth > 240 - (v << 1)) {
			this.panelWidth = 240 - (v << 1);
		}
		this.panelX = GameMain.centerY - this.panelWidth / 2;
		this.panelHeight = GameMain.screenWidth - 40;
		if (this.panelHeight > 280) {
			this.panelHeight = 280;
		}
		this.panelY = GameMain.centerX - this.panelHeight / 2;
		// The ids 2, 1 and 3 match the cases handled in onEvent.
		this.prevButton = new Button(Strings.leftLabel, this, 2);
		this.prevButton.x = GameMain.centerX - this.panelHeight / 2;
		this.prevButton.y = this.panelX + this.panelWidth;
		this.nextButton = new Button(Strings.rightLabel, this, 1);
		this.nextButton.x = GameMain.centerX + this.panelHeight / 2 - h;
		this.nextButton.y = this.panelX + this.panelWidth;
		this.useButton = new Button(Strings.useLabel, this, 3);
		this.useButton.x = GameMain.centerX - h / 2;
		this.useButton.y = this.panelX + this.panelWidth + 2;
		// hero is the same object as GameScreen.player at construction, so setFrames calls here
		// change that player's frames.
		this.hero = GameScreen.player;
		this.lineHeight = 12;
	}

	public final void onEvent(int triggerType, Object context) {
		new StringBuffer().append("ID Action: ").append(triggerType).toString();
		switch (triggerType) {
			case 1 :
				break;
			case 2 :
				break;
			// Builds a packet with opcode -124 carrying the selected entry's pivot as a short. Any
			// exception while writing or sending is caught and ignored.
			case 3 :
				Avatar escene = (Avatar) items.get(this.selectedIndex);
				if (escene == null) {
					break;
				}
				NetSender sender = NetSender.getInstance();
				short net = escene.pivot;
				NetSender self = sender;
				StreamBuffer land = NetSender.newPacket((byte) -124);
				try {
					land.getOutput().writeShort(net);
					self.connection.send(land);
					land.close();
				} catch (Exception ignored) {
				}
				break;
		}
	}

	public final void drawEvent(
			ScaledGraphics g,
			int x,
			int y,
			int triggerType,
			Object context) {
	}

	/**
	 * Scroll and the underlying screen are updated first. Then come the touch back button, the
	 * cooldowns and the layout, then button presses, and finally the base update.
	 */
	public final void update() {
		this.scroll.updateDrag();
		this.scroll.updateScroll();
		if (this.previous != null) {
			this.previous.update();
		}
		if (GameMain.touchMode) {
			this.hovered = false;
			ScaledGraphics.getUnscaledHeight(GameScreen.tileFrames[4]);
			int length = ScaledGraphics.getUnscaledWidth(GameScreen.tileFrames[4]);
			// back button at the panel's top-right corner
			if (GameMain.isPointerInRect(
					this.panelY
							+ this.panelHeight
							- 21,
					this.panelX
							- 21,
					length,
					length,
					0) && GameMain.isPointerActive()) {
				this.hovered = true;
				if (GameMain.pointerDown[0]
						&& GameMain.pointerFresh[0]) {
					this.previous.activate();
					GameMain.pointerFresh[0] = false;
				}
			}
		}
		if (this.prevCooldown > 0) {
			this.prevCooldown--;
		}
		if (this.nextCooldown > 0) {
			this.nextCooldown--;
		}
		if (GameScreen.player != null) {
			this.centerX = GameMain.centerX;
			// For example, with centerY 160 and a player height of 40, infoY is 120. With centerY
			// 45, the result of 5 is raised to 50.
			this.infoY = GameMain.centerY
					- GameScreen.player.getHeight();
			if (this.infoY < 10 + GameScreen.player.getHeight()) {
				this.infoY = 10 + GameScreen.player.getHeight();
			}
			this.leftEdge = GameMain.centerX
					- GameScreen.player.getWidth() - 30;
			this.rightEdge = GameMain.centerX
					+ GameScreen.player.getWidth() + 30;
			this.topEdge = this.infoY + 11;
			this.bottomEdge = this.infoY + 11;
		}
		// Only the first pressed button acts in each update. Clearing pointerDown keeps the rest
		// from seeing the same press.
		Button[] buttons = new Button[] { this.prevButton, this.nextButton, this.useButton };
		for (int i = 0; i < buttons.length; i++) {
			Button button = buttons[i];
			if (button != null && this.isButtonPressed(button)) {
				GameMain.pointerDown[0] = false;
				button.press();
				break;
			}
		}
		super.update();
	}

	/**
	 * Input is ignored while a popup is open. Key 5 uses the item, 13 activates the previous
	 * screen, 6 steps forward and 4 steps back.
	 */
	public final void handleInput() {
		if (GameMain.popup != null) {
			return;
		}
		if (GameMain.isKeyPressed(5)) {
			this.useButton.press();
		}
		if (GameMain.isKeyPressed(13)) {
			this.previous.activate();
		}
		if (GameMain.isKeyPressed(6)) {
			this.nextCooldown = 5;
			this.selectedIndex++;
			// Forward wrap: with three items, index 2 becomes 3, which is past 2, so it becomes 0.
			if (this.selectedIndex > items.size() - 1) {
				this.selectedIndex = 0;
			}
			Avatar var = (Avatar) items.get(this.selectedIndex);
			// An entry without frames still moves the selection, but the hero and the text stay as
			// they were.
			if (var != null && var.frames != null) {
				this.hero.setFrames(var.frames);
				this.populate(var.buildInfoList(null, true), null, true, false);
			}
		}
		if (GameMain.isKeyPressed(4)) {
			this.prevCooldown = 5;
			this.selectedIndex--;
			if (this.selectedIndex < 0) {
				// Backward wrap: index 0 becomes -1, which is replaced by size - 1.
				this.selectedIndex = (byte) (items.size() - 1);
			}
			Avatar previousItem = (Avatar) items.get(this.selectedIndex);
			if (previousItem != null && previousItem.frames != null) {
				this.hero.setFrames(previousItem.frames);
				this.populate(previousItem.buildInfoList(null, true), null, true, false);
			}
		}
		if (GameMain.isPointerActive()) {
			// Each arrow's touch area is 50 by 50, starting 20 units left of and above its anchor.
			// The left area is tested first, and the right one needs a fresh press too.
			if (GameMain.isPointerInRect(
					this.leftEdge - 20,
					this.topEdge - 20,
					50,
					50,
					0)) {
				if (GameMain.pointerDown[0]
						&& GameMain.pointerFresh[0]) {
					this.prevCooldown = 5;
					GameMain.pointerFresh[0] = false;
					this.selectedIndex--;
					if (this.selectedIndex < 0) {
						this.selectedIndex = (byte) (items.size() - 1);
					}
					Avatar selected = (Avatar) items.get(this.selectedIndex);
					if (selected != null && selected.frames != null) {
						this.hero.setFrames(selected.frames);
						this.populate(selected.buildInfoList(null, true), null, true, false);
					}
				}
			} else if (GameMain.isPointerInRect(
					this.rightEdge - 20,
					this.bottomEdge
							- 20,
					50,
					50,
					0)
					&& GameMain.pointerDown[0]
					&& GameMain.pointerFresh[0]) {
				this.nextCooldown = 5;
				GameMain.pointerFresh[0] = false;
				this.selectedIndex++;
				if (this.selectedIndex > items.size() - 1) {
					this.selectedIndex = 0;
				}
				Avatar var = (Avatar) items.get(this.selectedIndex);
				if (var != null && var.frames != null) {
					this.hero.setFrames(var.frames);
					this.populate(var.buildInfoList(null, true), null, true, false);
				}
			}
		}
	}

	public final void render(ScaledGraphics g) {
		// The previous screen is drawn first, so this menu overlays it.
		if (this.previous != null) {
			this.previous.render(g);
		}
		GameMain.resetGraphics(g);
		g.fillTiled(0, 0, GameMain.screenWidth, GameMain.screenHeight);
		if (GameMain.touchMode) {
			// Integer division is applied to each half. For example, panelX 60 or 61 both give 23
			// + 23 - 4 = 42.
			int textY = (this.panelX - 14) / 2 + (this.panelX - 14) / 2 - 4;
			int textX = this.panelY + this.panelHeight - 42;
			String goldText = Rand.formatNumber(GameScreen.player.gold);
			String gemsText = Rand.formatNumber((long) GameScreen.player.gems);
			g.drawRegion(GameScreen.iconImage2, 0, 7, 9, 7, 0, textX + 5, textY, 0);
			TextRenderer.defaultFont.drawString(g, goldText, textX, textY - 1, 1, false);
			g.drawRegion(GameScreen.iconImage2, 0, 0, 9, 7, 0, textX + 5, textY + 11, 0);
			TextRenderer.defaultFont.drawString(g, gemsText, textX, textY + 10, 1, false);
		} else {
			// In the non-touch layout, the currency is drawn at the top-left, with text 10 units
			// right of each icon.
			String goldText = Rand.formatNumber(GameScreen.player.gold);
			String gemsText = Rand.formatNumber((long) GameScreen.player.gems);
			int goldWidth = TextRenderer.defaultFont.stringWidth(goldText);
			int gemsWidth = TextRenderer.defaultFont.stringWidth(gemsText);
			int maxWidth = goldWidth > gemsWidth ? goldWidth : gemsWidth;
			int textX = GameMain.screenWidth - 50 - maxWidth;
			if (!GameMain.touchMode) {
				textX = 10;
			}
			g.drawRegion(GameScreen.iconImage2, 0, 7, 9, 7, 0, textX, 5, 0);
			TextRenderer.defaultFont.drawString(g, goldText, textX + 10, 3, 0, false);
			g.drawRegion(GameScreen.iconImage2, 0, 0, 9, 7, 0, textX, 14, 0);
			TextRenderer.defaultFont.drawString(g, gemsText, textX + 10, 14, 0, false);
		}
		if (GameScreen.player != null) {
			// panel frame: outer border, highlight, inner border, background
			g.setColor(-13232632);
			g.fillRect(this.panelY - 2, this.panelX, this.panelHeight, this.panelWidth);
			g.setColor(-1596632);
			g.fillRect(this.panelY + 1 - 2, this.panelX + 1, this.panelHeight - 2, this.panelWidth - 2);
			g.setColor(-13232632);
			g.fillRect(this.panelY + 2 - 2, this.panelX + 2, this.panelHeight - 4, this.panelWidth - 4);
			g.setColor(-16180203);
			g.fillRect(this.panelY + 3 - 2, this.panelX + 3, this.panelHeight - 6, this.panelWidth - 6);
			// Corner ornaments are placed at the four panel corners, each with its own transform
			// and anchor.
			g.drawRegion(GameScreen.arrowImages[6], 0, 0, 9, 9, 7, this.panelY + this.panelHeight - 2, this.panelX + this.panelWidth, 40);
			g.drawRegion(GameScreen.arrowImages[6], 0, 0, 9, 9, 1, this.panelY - 2, this.panelX + this.panelWidth, 36);
			g.drawRegion(GameScreen.arrowImages[6], 0, 0, 9, 9, 0, this.panelY - 2, this.panelX, 20);
			g.drawRegion(GameScreen.arrowImages[6], 0, 0, 9, 9, 2, this.panelY + this.panelHeight - 2, this.panelX, 24);
			if (GameMain.touchMode) {
				GameMain.resetGraphics(g);
				int frameHeight = ScaledGraphics.getUnscaledHeight(GameScreen.tileFrames[4]) / 2;
				int frameWidth = ScaledGraphics.getUnscaledWidth(GameScreen.tileFrames[4]);
				g.drawRegion(
						GameScreen.tileFrames[4],
						0,
						(this.hovered ? 1 : 0) * frameHeight,
						frameWidth,
						frameHeight,
						0,
						this.panelY + this.panelHeight - 21,
						this.panelX - 21,
						0);
			}
			this.hero.drawAt(g, this.centerX, this.infoY);
			// After a step, the arrows are pushed outward by the remaining cooldown.
			g.drawImage(GameScreen.arrowBigImages[0], this.leftEdge - this.prevCooldown, this.topEdge, 6);
			int arrowWidth = ScaledGraphics.getUnscaledWidth(GameScreen.arrowBigImages[0]);
			int arrowHeight = ScaledGraphics.getUnscaledHeight(GameScreen.arrowBigImages[0]);
			g.drawRegion(
					GameScreen.arrowBigImages[0],
					0,
					0,
					arrowWidth,
					arrowHeight,
					2,
					this.rightEdge + this.nextCooldown,
					this.bottomEdge,
					10);
			g.setColor(-4760043);
			g.fillRect(this.panelY, this.infoY + 25, this.panelHeight - 4, 1);
			// This guard keeps an index outside itemNames, such as with an empty list, from
			// drawing a name.
			if (this.selectedIndex >= 0 && this.selectedIndex < itemNames.length) {
				Font.title.drawString(
						g,
						itemNames[this.selectedIndex],
						GameMain.centerX,
						this.infoY + 10 - Font.title.getHeight() / 2,
						2,
						false);
			}
		}
		g.fillRect(0, 0, 0, 0);
		GameMain.resetGraphics(g);
		int textOffset = 0;
		// The scroll is reconfigured every frame for the current entries plus two extra rows of
		// 16.
		this.scroll.configure(
				this.entries.size() + 2,
				16,
				this.panelY + 6,
				this.infoY + 30,
				this.panelHeight - 12,
				this.panelWidth - 60,
				true,
				1);

		this.scroll.drawOutline(
				g,
				this.panelY + 6,
				this.infoY + 30,
				this.panelHeight,
				this.panelWidth - 65);

		// Each line advances the offset by 12. A block whose selected is 3 uses the accent font.
		// Any other non-negative selected draws armImages[selected] after its last line. For
		// example, for a two-line block starting at offset 0, the lines sit at infoY+40 and
		// infoY+52 and the icon at infoY+54.
		for (int i = 0; i < this.entries.size(); i++) {
			TextBlock block = (TextBlock) this.entries.get(i);
			if (block != null && block.lines != null) {
				Font font = block.font;
				if (block.lines != null && block.lines[block.lines.length - 1] != null && font != null && block.lines[block.lines.length - 1] != null) {
					if (block.selected > -1 && block.selected == 3) {
						font = Font.accent;
					}
					int lastLineWidth = font.stringWidth(block.lines[block.lines.length - 1]);
					for (int j = 0; j < block.lines.length; j++) {
						font.drawString(
								g,
								block.lines[j],
								this.panelY + 10,
								this.infoY + 30
										+ 10
										+ textOffset,
								0,
								true);

						textOffset += this.lineHeight;
					}
					if (block.selected > -1
							&& block.selected != 3) {
						g.drawImage(GameScreen.armImages[block.selected], this.panelY + 10 + lastLineWidth + 1, this.infoY + 30 + 12 + textOffset - this.lineHeight, 0);
					}
				}
			}
		}
		GameMain.resetGraphics(g);
		if (this.useButton != null) {
			this.useButton.draw(g);
		}
		super.render(g);
	}

	/**
	 * A null list leaves the current entries in place. Otherwise, the first line of each block is
	 * wrapped to panelHeight - 20, in the header font for index 0 and the body font for the rest.
	 * An exception is printed, and the blocks after it are left as they were.
	 */
	private void populate(
			ObjectList list,
			String[] lines,
			boolean left,
			boolean center) {
		if (list == null) {
			return;
		}
		this.lineCount = 0;

		TextBlock block = null;
		this.entries = list;
		try {
			for (int i = 0; i < this.entries.size(); i++) {
				block = (TextBlock) list.get(i);

				if (block == null || block.lines == null) {
					this.lineCount++;
					continue;
				}

				if (block.lines[0] != null) {
					if (i == 0) {
						block
								.setText(
										Font.header
												.wrap(
														block.lines[0],
														this.panelHeight
																- 20),
										Avatar
												.headerStyle(
														block.lineSpacing));
					} else {
						block.setText(
								Font.body
										.wrap(
												block.lines[0],
												this.panelHeight
														- 20),
								Avatar
										.bodyStyle(
												block.lineSpacing));
					}
				}
				this.lineCount += block.lines.length;
				block.layout();
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * After this, getInstance builds a fresh screen on its next call.
	 */
	public static void clears() {
		instance = null;
		itemNames = null;
		items = null;
	}

	static {
		// Registers the class, then creates the empty items list.
		Static.regClass(70);
		cinitclone();
	}

	public static void cinitclone() {
		int[] ids = { 60, 303, 305, 309 };
		items = new ObjectList();
	}

}
