package game7;

import game7.code.main.GameCanvas;

/**
 * Singleton screen listing itemList entries. Note that panelX and panelWidth are derived from the
 * screen height and centerY, and panelY and panelHeight from centerX and the screen width, so they
 * are used swapped in drawing calls.
 */
public final class ItemListPanel extends BaseScreen implements Listener {
	private static ItemListPanel instance;
	private int panelX;
	private int panelWidth;
	private int panelY;
	private int panelHeight;
	private boolean flagOn;
	private World selector;
	private Button prevButton;
	private Button nextButton;
	private Button actionButton;
	private int leftBound;
	private int rightBound;
	private int upperArrowY;
	private int lowerArrowY;
	private int centerX;
	private int infoY;
	private int lineHeight;
	private byte selectedIndex;
	private ScrollView scrollList;
	private static String[] itemNames;
	public static ObjectList itemList;
	private int upCooldown;
	private int downCooldown;
	private byte rowCount;
	private ObjectList rows;

	public static void cinitclone() {
		final int[] $ai = { 60, 303, 305, 309 };
		ItemListPanel.itemList = new ObjectList();
	}

	@Override
	public final void show(final BaseScreen prev) {
		super.show(prev);
		this.selectedIndex = 0;
		// Names are rebuilt on each entry. Null list entries leave null names, which paint then
		// passes to the title font.
		ItemListPanel.itemNames = new String[ItemListPanel.itemList.size()];
		for (int i = 0; i < ItemListPanel.itemNames.length; ++i) {
			final Unit $disc = (Unit) ItemListPanel.itemList.elementAt(i);
			if ($disc != null) {
				ItemListPanel.itemNames[i] = $disc.name;
			}
		}
		// An empty list leaves the selector and rows as they were.
		final Unit $in = (Unit) ItemListPanel.itemList.elementAt(0);
		if ($in != null) {
			this.selector.setFrames($in.frames);
			this.setRows($in.buildTooltip(null, true), null, true, false);
		}
		this.selector.animationFrame = 0;
	}

	public static ItemListPanel getInstance() {
		if (ItemListPanel.instance == null) {
			return ItemListPanel.instance = new ItemListPanel();
		}
		return ItemListPanel.instance;
	}

	public ItemListPanel() {
		this.scrollList = new ScrollView();
		this.rowCount = 0;
		this.rows = new ObjectList();
		final int $i = ScaledGraphics.imageWidth(GameScreen.buttonImages[0]);
		final int $halfHeight = ScaledGraphics.imageHeight(GameScreen.buttonImages[0]) / 2;
		// Panel width is the screen height less one button height, capped at 240 less that height.
		// For example, with a button height of 40, a 320 screen gives 280 and then the cap of 200.
		this.panelWidth = GameCanvas.screenHeight - ($halfHeight << 1);
		if (this.panelWidth > 240 - ($halfHeight << 1)) {
			this.panelWidth = 240 - ($halfHeight << 1);
		}
		this.panelX = GameCanvas.centerY - this.panelWidth / 2;
		// Panel height is the screen width less 40, capped at 280.
		this.panelHeight = GameCanvas.screenWidth - 40;
		if (this.panelHeight > 280) {
			this.panelHeight = 280;
		}
		this.panelY = GameCanvas.centerX - this.panelHeight / 2;
		(this.prevButton = new Button(Strings.prevLabel, this, 2)).y = GameCanvas.centerX - this.panelHeight / 2;
		this.prevButton.x = this.panelX + this.panelWidth;
		(this.nextButton = new Button(Strings.nextLabel, this, 1)).y = GameCanvas.centerX + this.panelHeight / 2 - $i;
		this.nextButton.x = this.panelX + this.panelWidth;
		(this.actionButton = new Button(Strings.actionLabel, this, 3)).y = GameCanvas.centerX - $i / 2;
		this.actionButton.x = this.panelX + this.panelWidth + 2;
		this.selector = GameScreen.player;
		this.lineHeight = 12;
	}

	public final void onEvent(final int $i, final Object $obj) {
		new StringBuffer("ID Action: ").append($i).toString();
		switch ($i) {
			case 1: {
				return;
			}
			case 2: {
				return;
			}
			case 3: {
				final Unit $disc = (Unit) ItemListPanel.itemList.elementAt(this.selectedIndex);
				if ($disc != null) {
					final ServerSender $sender = ServerSender.getInstance();
					final short $sid = $disc.groupId;
					final ServerSender $e = $sender;
					// Packet id is -124. Only the group id of the selected item is sent, and send
					// or write failures are ignored.
					final DataBuffer pk = ServerSender.newPacket((byte) (-123 - 1));
					try {
						pk.getOutput().writeShort($sid);
						$e.connection.sendPacket(pk);
						pk.close();
					} catch (final Exception ex) {
					}
					break;
				}
				break;
			}
		}
	}

	@Override
	public final void onDraw(final ScaledGraphics $g, final int $i, final int $i1, final int $i2, final Object $obj) {
	}

	@Override
	public final void update() {
		this.scrollList.handleInput();
		this.scrollList.animate();
		if (this.parent != null) {
			this.parent.update();
		}
		if (GameCanvas.pointerSupported) {
			this.flagOn = false;
			ScaledGraphics.imageHeight(GameScreen.buttonImages[4]);
			final int $imgWidth = ScaledGraphics.imageWidth(GameScreen.buttonImages[4]);
			// The close button is pressed only on release of a tap that began near the start
			// point. Clearing pointerHeld consumes it so it fires once.
			if (GameCanvas.isPressedIn(this.panelY + this.panelHeight - 21, this.panelX - 21, $imgWidth, $imgWidth, 0)) {
				if (GameCanvas.isTapNearStart()) {
					this.flagOn = true;
					if (GameCanvas.pointerReleased[0]) {
						if (GameCanvas.pointerHeld[0]) {
							this.parent.show();
							GameCanvas.pointerHeld[0] = false;
						}
					}
				}
			}
		}
		if (this.upCooldown > 0) {
			--this.upCooldown;
		}
		if (this.downCooldown > 0) {
			--this.downCooldown;
		}
		if (GameScreen.player != null) {
			this.centerX = GameCanvas.centerX;
			this.infoY = GameCanvas.centerY - GameScreen.player.getDepth();
			if (this.infoY < 10 + GameScreen.player.getDepth()) {
				this.infoY = 10 + GameScreen.player.getDepth();
			}
			this.leftBound = GameCanvas.centerX - GameScreen.player.getFrame() - 30;
			this.rightBound = GameCanvas.centerX + GameScreen.player.getFrame() + 30;
			this.upperArrowY = this.infoY + 11;
			this.lowerArrowY = this.infoY + 11;
		}
		final Button[] $bts = { this.prevButton, this.nextButton, this.actionButton };
		for (int i = 0; i < $bts.length; ++i) {
			final Button $es = $bts[i];
			if ($es != null) {
				// At most one button is pressed per update, and the release flag is cleared so the
				// base update does not see it too.
				if (this.updateWidget($es)) {
					GameCanvas.pointerReleased[0] = false;
					$es.press();
					break;
				}
			}
		}
		super.update();
	}

	@Override
	public final void handleInput() {
		if (GameCanvas.overlay != null) {
			return;
		}
		if (GameCanvas.consumeKey(5)) {
			this.actionButton.press();
		}
		if (GameCanvas.consumeKey(13)) {
			this.parent.show();
		}
		// The cooldowns count down 5 to 0 in update and offset the arrow drawing, giving a short
		// nudge. selectedIndex is a byte, so lists above 127 items overflow.
		if (GameCanvas.consumeKey(6)) {
			this.downCooldown = 5;
			++this.selectedIndex;
			// Wraps to 0 past the end. With an empty list, size()-1 is -1, so the index becomes 0
			// and elementAt(0) is still called.
			if (this.selectedIndex > ItemListPanel.itemList.size() - 1) {
				this.selectedIndex = 0;
			}
			final Unit $disc = (Unit) ItemListPanel.itemList.elementAt(this.selectedIndex);
			if ($disc != null) {
				if ($disc.frames != null) {
					this.selector.setFrames($disc.frames);
					this.setRows($disc.buildTooltip(null, true), null, true, false);
				}
			}
		}
		if (GameCanvas.consumeKey(4)) {
			this.upCooldown = 5;
			--this.selectedIndex;
			// Wraps to the last item. With an empty list this gives -1, for which paint draws no
			// name.
			if (this.selectedIndex < 0) {
				this.selectedIndex = (byte) (ItemListPanel.itemList.size() - 1);
			}
			final Unit $disc = (Unit) ItemListPanel.itemList.elementAt(this.selectedIndex);
			if ($disc != null) {
				if ($disc.frames != null) {
					this.selector.setFrames($disc.frames);
					this.setRows($disc.buildTooltip(null, true), null, true, false);
				}
			}
		}
		if (GameCanvas.isTapNearStart()) {
			if (GameCanvas.isPressedIn(this.leftBound - 20, this.upperArrowY - 20, 50, 50, 0)) {
				if (GameCanvas.pointerReleased[0]) {
					if (GameCanvas.pointerHeld[0]) {
						this.upCooldown = 5;
						GameCanvas.pointerHeld[0] = false;
						--this.selectedIndex;
						if (this.selectedIndex < 0) {
							this.selectedIndex = (byte) (ItemListPanel.itemList.size() - 1);
						}
						final Unit $disc = (Unit) ItemListPanel.itemList.elementAt(this.selectedIndex);
						if ($disc != null) {
							if ($disc.frames != null) {
								this.selector.setFrames($disc.frames);
								this.setRows($disc.buildTooltip(null, true), null, true, false);
							}
						}
						// Returning ends input handling for this frame after a tap on the left
						// arrow.
						return;
					}
				}
			} else if (GameCanvas.isPressedIn(this.rightBound - 20, this.lowerArrowY - 20, 50, 50, 0)) {
				if (GameCanvas.pointerReleased[0]) {
					if (GameCanvas.pointerHeld[0]) {
						this.downCooldown = 5;
						GameCanvas.pointerHeld[0] = false;
						++this.selectedIndex;
						if (this.selectedIndex > ItemListPanel.itemList.size() - 1) {
							this.selectedIndex = 0;
						}
						final Unit $disc = (Unit) ItemListPanel.itemList.elementAt(this.selectedIndex);
						if ($disc != null) {
							if ($disc.frames != null) {
								this.selector.setFrames($disc.frames);
								this.setRows($disc.buildTooltip(null, true), null, true, false);
							}
						}
					}
				}
			}
		}
	}

	@Override
	public final void draw(final ScaledGraphics $g) {
		if (this.parent != null) {
			this.parent.draw($g);
		}
		GameCanvas.applyCameraOffset($g);
		$g.fillTiled(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		final ScaledGraphics $gfx = $g;
		if (GameCanvas.pointerSupported) {
			final int $rx = 0;
			final int $ry = 0;
			final int $i = 0;
			final int $x = (this.panelX - 14) / 2 + (this.panelX - 14) / 2 - 4;
			final int $y = this.panelY + this.panelHeight - 42;
			final int $anchor = $y;
			final String $gamerGold = Random2.formatNumber(GameScreen.player.hp);
			final String $gamerScore = Random2.formatNumber(GameScreen.player.gold);
			final int $offsetYTOP = 0;
			// Coordinates are passed in swapped order, matching the rotated panel fields.
			$gfx.drawRegion(GameScreen.backgroundImage, 0, 7, 9, 7, 0, $anchor + 5, $x, 0);
			Font.numberFont.drawText($gfx, $gamerGold, $anchor, $x - 1, 1, false);
			$gfx.drawRegion(GameScreen.backgroundImage, 0, 0, 9, 7, 0, $anchor + 5, $x + 11, 0);
			Font.numberFont.drawText($gfx, $gamerScore, $anchor, $x + 9 + 1, 1, false);
		} else {
			final int $rx = 0;
			final int $ry = 0;
			final int $i = 0;
			final int $y = 0;
			final String $gamerGold = Random2.formatNumber(GameScreen.player.hp);
			final String $gamerScore = Random2.formatNumber(GameScreen.player.gold);
			final int $offsetYTOP = Font.numberFont.stringWidth($gamerGold);
			final int $offsetYBOTTOM = Font.numberFont.stringWidth($gamerScore);
			int $totalWidth = ($offsetYTOP > $offsetYBOTTOM) ? $offsetYTOP : $offsetYBOTTOM;
			final int $scoreX = GameCanvas.screenWidth - 40 - 10 - $totalWidth;
			final int $size = $scoreX;
			int $xx = $size;
			int $yy = 5;
			if (!GameCanvas.pointerSupported) {
				$xx = 5 + 5;
				$yy = 3 + 2;
			}
			final String $sgamerScore = $gamerScore;
			final String $sgamerGold = $gamerGold;
			int $scoreY = 5;
			final int $scoreX2 = $xx;
			int $goldY = 5;
			final int $goldX = $xx;
			final ScaledGraphics $textGfx = $gfx;
			$textGfx.drawRegion(GameScreen.backgroundImage, 0, 7, 9, 7, 0, $goldX, $goldY, 0);
			Font.numberFont.drawText($textGfx, $sgamerGold, $goldX + 9 + 1, $goldY - 2, 0, false);
			$gfx.drawRegion(GameScreen.backgroundImage, 0, 0, 9, 7, 0, $scoreX2, $scoreY + 9, 0);
			Font.numberFont.drawText($gfx, $sgamerScore, $scoreX2 + 9 + 1, $scoreY + 9, 0, false);
		}
		if (GameScreen.player != null) {
			$g.setColor(-13232632);
			// Four nested fills, each inset by one pixel, draw the border colors and then the
			// body.
			$g.fillRect(this.panelY - 2, this.panelX, this.panelHeight, this.panelWidth);
			$g.setColor(-1596632);
			$g.fillRect(this.panelY + 1 - 2, this.panelX + 1, this.panelHeight - 2, this.panelWidth - 2);
			$g.setColor(-13232632);
			$g.fillRect(this.panelY + 2 - 2, this.panelX + 2, this.panelHeight - 4, this.panelWidth - 4);
			$g.setColor(-16180203);
			$g.fillRect(this.panelY + 3 - 2, this.panelX + 3, this.panelHeight - 6, this.panelWidth - 6);
			$g.drawRegion(GameScreen.bdImgs[6], 0, 0, 9, 9, 7, this.panelY + this.panelHeight - 2,
					this.panelX + this.panelWidth, 40);
			$g.drawRegion(GameScreen.bdImgs[6], 0, 0, 9, 9, 1, this.panelY - 2, this.panelX + this.panelWidth, 36);
			$g.drawRegion(GameScreen.bdImgs[6], 0, 0, 9, 9, 0, this.panelY - 2, this.panelX, 20);
			$g.drawRegion(GameScreen.bdImgs[6], 0, 0, 9, 9, 2, this.panelY + this.panelHeight - 2, this.panelX, 24);
			if (GameCanvas.pointerSupported) {
				GameCanvas.applyCameraOffset($g);
				final int $h2 = ScaledGraphics.imageHeight(GameScreen.buttonImages[4]) / 2;
				final int $imgWidth = ScaledGraphics.imageWidth(GameScreen.buttonImages[4]);
				$g.drawRegion(GameScreen.buttonImages[4], 0, (this.flagOn ? 1 : 0) * $h2, $imgWidth, $h2, 0,
						this.panelY + this.panelHeight - 21, this.panelX - 21, 0);
			}
			this.selector.paintAt($g, this.centerX, this.infoY);
			$g.drawImage(GameScreen.arrowBigImgs[0], this.leftBound - this.upCooldown, this.upperArrowY, 6);
			final int $imgWids = ScaledGraphics.imageWidth(GameScreen.arrowBigImgs[0]);
			final int $imgHids = ScaledGraphics.imageHeight(GameScreen.arrowBigImgs[0]);
			$g.drawRegion(GameScreen.arrowBigImgs[0], 0, 0, $imgWids, $imgHids, 2, this.rightBound + this.downCooldown,
					this.lowerArrowY, 10);
			$g.setColor(-4760043);
			$g.fillRect(this.panelY + 0, this.infoY + 25, this.panelHeight - 4, 1);
			if (this.selectedIndex >= 0 && this.selectedIndex < ItemListPanel.itemNames.length) {
				Font.titleFont.drawText($g, ItemListPanel.itemNames[this.selectedIndex], GameCanvas.centerX,
						this.infoY + 10 - Font.titleFont.getHeight() / 2, 2, false);
			}
		}
		$g.fillRect(0, 0, 0, 0);
		GameCanvas.applyCameraOffset($g);
		final ItemListPanel $this = this;
		int $anchorY = 0;
		// Row count plus 2 lets the scroll range move past the last text row.
		$this.scrollList.configure($this.rowCount + 2, 16, $this.panelY + 6,
				$this.infoY + 30, $this.panelHeight - 12, $this.panelWidth - 60, true,
				1);
		$this.scrollList.clipRegion($g, $this.panelY + 6, $this.infoY + 30, $this.panelHeight,
				$this.panelWidth - 60 - 5);
		for (int j = 0; j < $this.rows.size(); ++j) {
			final MenuItem $ls = (MenuItem) $this.rows.elementAt(j);
			if ($ls != null && $ls.labels != null) {
				Font $font = $ls.font;
				if ($ls.labels != null && $ls.labels[$ls.labels.length - 1] != null) {
					if ($font != null) {
						if ($ls.labels[$ls.labels.length - 1] != null) {
							// selectedIndex 3 switches to the highlight font; other nonnegative
							// values draw an icon from arImgs after the last label.
							if ($ls.selectedIndex > -1 && $ls.selectedIndex == 3) {
								$font = Font.selectedFont;
							}
							final int $totalWidth2 = $font.stringWidth($ls.labels[$ls.labels.length - 1]);
							for (int k = 0; k < $ls.labels.length; ++k) {
								$font.drawText($g, $ls.labels[k], $this.panelY + 5 + 5, $this.infoY + 30 + 10 + $anchorY,
										0, true);
								// Each label line advances by lineHeight, so wrapped rows stack
								// down.
								$anchorY += $this.lineHeight;
							}
							if ($ls.selectedIndex > -1 && $ls.selectedIndex != 3) {
								final byte b = $ls.selectedIndex;
								$g.drawImage(GameScreen.arImgs[b], $this.panelY + 5 + 5 + $totalWidth2 + 1,
										$this.infoY + 30 + 12 + $anchorY - $this.lineHeight, 0);
							}
						}
					}
				}
			}
		}
		GameCanvas.applyCameraOffset($g);
		if (this.actionButton != null) {
			this.actionButton.draw($g);
		}
		super.draw($g);
	}

	/**
	 * Re-wraps the first label of each block to the panel height less 20. Row 0 uses the header
	 * font and the others use the body font; rowCount sums the lines, and a null block counts as
	 * one.
	 */
	private void setRows(final ObjectList $ls, final String[] $anItem, final boolean $use,
			final boolean $monParam) {
		if ($ls == null) {
			return;
		}
		this.rowCount = 0;
		Object $fms = null;
		this.rows = $ls;
		try {
			for (int $myItemLen = 0; $myItemLen < this.rows.size(); ++$myItemLen) {
				final MenuItem $dan = (MenuItem) $ls.elementAt($myItemLen);
				if ($dan == null || $dan.labels == null) {
					++this.rowCount;
				} else {
					if ($dan.labels[0] != null) {
						if ($myItemLen == 0) {
							$dan.setLabels(Font.headerFont.wrap($dan.labels[0], this.panelHeight - 20),
									Unit.stageOf($dan.align));
						} else {
							$dan.setLabels(Font.normalFont.wrap($dan.labels[0], this.panelHeight - 20),
									Unit.altStageOf($dan.align));
						}
					}
					this.rowCount += $dan.labels.length;
					$dan.getMaxWidth();
				}
			}
		} catch (final Exception $ex) {
			$ex.printStackTrace();
		}
	}

	/**
	 * After this, cinitclone must run before the list is used again.
	 */
	public static void clears() {
		ItemListPanel.instance = null;
		ItemListPanel.itemNames = null;
		ItemListPanel.itemList = null;
	}

	static {
		Static.regClass(70);
		cinitclone();
	}
}
