/*
 * Shows a dialog at the bottom of the screen: either a paper box with wrapped text and up to three
 * soft buttons held in the BaseScreen button fields, or a titled panel of Monster2 slots with
 * particle effects. One of the init methods sets up text, buttons and sizes, activate makes the
 * box GameMain.activeBox, each dispose call steps it forward and render paints its current state.
 * Plain text boxes grow from 10 pixels to their target width before the text shows. Item boxes
 * open at full width and type their text out through a TextScroller. Setting showingSlots switches
 * both dispose and render to the slot panel until notify gets action 0.
 */
package game9;

import i.code.main.GameMain;

public final class MessageBox extends BaseScreen
{
	private String[] textLines;
	private boolean closing;
	public boolean typing;
	private int textBoxHeight;
	/**
	 * -1 means no item; render draws the item box only when this is not -1.
	 */
	private int itemId;
	private TextScroller typewriter;
	private boolean hasItem;
	private int boxWidth;
	private int targetWidth;
	/**
	 * Grows by 25 per step in dispose, up to 100, and is reset to 20 when a box finishes growing,
	 * so its value carries over to the next box.
	 */
	private int growSpeed;
	/**
	 * Becomes true only when the growth in dispose reaches targetWidth; until then render draws
	 * the plain box without its text lines.
	 */
	private boolean textRevealed;
	public String title;
	public ObjectList slots;
	public boolean showingSlots;
	public int panelX;
	public int panelY;
	public int panelWidth;
	public int panelHeight;
	/**
	 * Index of the next slot dispose reveals, counted up to slots.size().
	 */
	public int slotIndex;
	private int slotDelay;
	/**
	 * X of each slot by index, read for every slot in render and dispose, so it needs at least
	 * slots.size() entries.
	 */
	public int[] slotXs;
	public Button helpButton;
	private ObjectList effects;

	public MessageBox()
	{
		this.itemId = -1;
		this.slots = new ObjectList();
		this.showingSlots = false;
		this.growSpeed = 1;
		this.effects = new ObjectList();
	}

	/**
	 * One box is active at a time through this global; activating another replaces it.
	 */
	public final void activate()
	{
		GameMain.activeBox = this;
	}

	public final void initWithThreeButtons(final String text, final Button leftButton, final Button centerButton, final Button rightButton)
	{
		this.typing = false;
		this.showingSlots = false;
		this.leftButton = leftButton;
		this.centerButton = centerButton;
		this.rightButton = rightButton;
		this.textRevealed = false;
		// Width is the text width plus 20, capped and then raised. On a 240-wide screen with
		// centerX 120, text 300 wide gives 320, capped to 210; text 50 wide gives 70, raised to
		// 140. Lines wrap 40 pixels narrower than the box.
		this.targetWidth = 20 + TextRenderer.bodyText.measure(text);
		if (this.targetWidth > GameMain.screenWidth - 20)
		{
			this.targetWidth = GameMain.screenWidth - 30;
		}
		if (this.targetWidth < GameMain.centerX)
		{
			this.targetWidth = GameMain.centerX + 20;
		}
		// Starting at 10 makes dispose grow the box open before the text is revealed.
		this.boxWidth = 10;
		this.textLines = TextRenderer.bodyText.wrap(text, this.targetWidth - 40);
		this.textBoxHeight = 80;
		// Up to four lines fit the fixed 80-pixel box; five or more size it to the lines plus 20,
		// so 6 lines of 14 pixels give 104.
		if (this.textLines.length >= 5)
		{
			this.textBoxHeight = this.textLines.length * TextRenderer.bodyText.lineHeight() + 20;
		}
		if (GameMain.touchMode)
		{
			// In touch mode the buttons sit 40 pixels above the bottom, around the middle: on a
			// 240-wide screen left is at x 37, centre at 83 and right at 125.
			if (leftButton != null)
			{
				this.leftButton.x = GameMain.screenWidth / 2 - 78 - 5;
				this.leftButton.y = GameMain.screenHeight - 40;
			}
			if (rightButton != null)
			{
				this.rightButton.x = GameMain.screenWidth / 2 + 5;
				this.rightButton.y = GameMain.screenHeight - 40;
			}
			if (centerButton != null)
			{
				this.centerButton.x = GameMain.screenWidth / 2 - 37;
				this.centerButton.y = GameMain.screenHeight - 40;
			}
		}
		// Clears any earlier item so render takes the plain text path.
		this.itemId = -1;
		this.hasItem = false;
		this.closing = false;
	}

	/**
	 * Sets up a box with an item icon. It opens at full width at once and shows its text through a
	 * typewriter instead of textLines, so textRevealed stays false.
	 */
	public final void initWithItem(final String header, final String text, final Button leftButton, final Button rightButton, final boolean flag, final int itemId)
	{
		this.typing = false;
		this.showingSlots = false;
		this.leftButton = leftButton;
		this.rightButton = rightButton;
		this.hasItem = true;
		this.itemId = itemId;
		this.centerButton = null;
		this.textRevealed = false;
		this.targetWidth = 20 + TextRenderer.bodyText.measure(text);
		if (this.targetWidth > GameMain.screenWidth - 20)
		{
			this.targetWidth = GameMain.screenWidth - 30;
		}
		if (this.targetWidth < GameMain.centerX)
		{
			this.targetWidth = GameMain.centerX + 20;
		}
		this.textLines = TextRenderer.bodyText.wrap(text, this.targetWidth - 40);
		this.boxWidth = 10;
		this.textBoxHeight = 80;
		if (this.textLines.length >= 5)
		{
			this.textBoxHeight = this.textLines.length * TextRenderer.bodyText.lineHeight() + 20;
		}
		if (GameMain.touchMode)
		{
			if (leftButton != null)
			{
				this.leftButton.x = GameMain.screenWidth / 2 - 78 - 5;
				this.leftButton.y = GameMain.screenHeight - 40;
			}
			if (rightButton != null)
			{
				this.rightButton.x = GameMain.screenWidth / 2 + 5;
				this.rightButton.y = GameMain.screenHeight - 40;
			}
		}
		this.closing = false;
		// With equal widths the growth step in dispose does nothing for this box.
		this.boxWidth = this.targetWidth;
		(this.typewriter = new TextScroller()).setup(text, 0, GameMain.centerX - this.boxWidth / 2 + 10, GameMain.screenHeight - this.textBoxHeight - 6 * this.textLines.length - 10 + GameMain.bottomOffset - 3, this.targetWidth - 40, Font.fontDefault);
	}

	public final void initWithTwoButtons(final String text, final Button leftButton, final Button rightButton)
	{
		this.typing = false;
		this.showingSlots = false;
		this.leftButton = leftButton;
		this.rightButton = rightButton;
		this.centerButton = null;
		this.textRevealed = false;
		this.targetWidth = 20 + TextRenderer.bodyText.measure(text);
		if (this.targetWidth > GameMain.screenWidth - 20)
		{
			this.targetWidth = GameMain.screenWidth - 30;
		}
		// Same sizing as the three-button form, but here the lower bound is tested against half
		// the screen width.
		if (this.targetWidth < GameMain.screenWidth / 2)
		{
			this.targetWidth = GameMain.centerX + 20;
		}
		this.textLines = TextRenderer.bodyText.wrap(text, this.targetWidth - 40);
		this.boxWidth = 10;
		this.textBoxHeight = 80;
		if (this.textLines.length >= 5)
		{
			this.textBoxHeight = this.textLines.length * TextRenderer.bodyText.lineHeight() + 20;
		}
		if (GameMain.touchMode)
		{
			if (leftButton != null)
			{
				this.leftButton.x = GameMain.screenWidth / 2 - 78 - 5;
				this.leftButton.y = GameMain.screenHeight - 40;
			}
			if (rightButton != null)
			{
				this.rightButton.x = GameMain.screenWidth / 2 + 5;
				this.rightButton.y = GameMain.screenHeight - 40;
			}
		}
		this.hasItem = false;
		this.closing = false;
	}

	/**
	 * Sets up an item box with only a centre button. The touch placement below moves only left and
	 * right, both just cleared, so the centre button keeps its own coordinates.
	 */
	public final void initWithItemSlot(final String text, final Button centerButton, final int itemId)
	{
		this.typing = false;
		this.showingSlots = false;
		this.leftButton = null;
		this.rightButton = null;
		this.centerButton = centerButton;
		this.textRevealed = false;
		this.itemId = itemId;
		this.targetWidth = 20 + TextRenderer.bodyText.measure(text);
		if (this.targetWidth > GameMain.screenWidth - 20)
		{
			this.targetWidth = GameMain.screenWidth - 30;
		}
		if (this.targetWidth < GameMain.centerX)
		{
			this.targetWidth = GameMain.centerX + 20;
		}
		this.textLines = TextRenderer.bodyText.wrap(text, this.targetWidth - 40);
		this.boxWidth = 10;
		this.textBoxHeight = 80;
		if (this.textLines.length >= 5)
		{
			this.textBoxHeight = this.textLines.length * TextRenderer.bodyText.lineHeight() + 20;
		}
		if (GameMain.touchMode)
		{
			if (this.leftButton != null)
			{
				this.leftButton.x = GameMain.screenWidth / 2 - 78 - 5;
				this.leftButton.y = GameMain.screenHeight - 40;
			}
			if (this.rightButton != null)
			{
				this.rightButton.x = GameMain.screenWidth / 2 + 5;
				this.rightButton.y = GameMain.screenHeight - 40;
			}
		}
		this.hasItem = true;
		// Opens at full width like initWithItem; its typewriter sits 3 pixels lower than in that
		// method.
		this.boxWidth = this.targetWidth;
		(this.typewriter = new TextScroller()).setup(text, 0, GameMain.centerX - this.boxWidth / 2 + 10, GameMain.screenHeight - this.textBoxHeight - 6 * this.textLines.length - 10 + GameMain.bottomOffset, this.targetWidth - 40, Font.fontDefault);
		this.closing = false;
	}

	public final void render(final ScaledGraphics scaledGraphics)
	{
		GameMain.prepareCanvas(scaledGraphics);
		// The slot panel replaces the normal box entirely and returns early, so the final canvas
		// reset and super.render below are skipped. Soft key labels come from super.render only
		// outside touch mode.
		if (this.showingSlots)
		{
			Rand.drawFrame(scaledGraphics, this.panelX, this.panelY, this.panelWidth, this.panelHeight, 60, 60, GameScreen.animFrames5[0], false);
			scaledGraphics.setColor(-9751532);
			// A 28-pixel title bar sits above panelY, outlined three times, each outline one pixel
			// further in and two pixels smaller.
			scaledGraphics.fillRect(this.panelX, this.panelY - 28, this.panelWidth, 28);
			for (int i = 0; i < 3; ++i)
			{
				scaledGraphics.setColor(Rand.shades[i]);
				scaledGraphics.drawRect(this.panelX + i, this.panelY - 28 + i, this.panelWidth - (i << 1), 28 - (i << 1));
			}
			scaledGraphics.drawRegion(GameScreen.animFrames4[1], 0, 0, 8, 8, 7, this.panelX + this.panelWidth + 1, this.panelY + 1, 40);
			scaledGraphics.drawRegion(GameScreen.animFrames4[1], 0, 0, 8, 8, 1, this.panelX, this.panelY + 1, 36);
			scaledGraphics.drawRegion(GameScreen.animFrames4[1], 0, 0, 8, 8, 0, this.panelX, this.panelY - 28, 20);
			scaledGraphics.drawRegion(GameScreen.animFrames4[1], 0, 0, 8, 8, 2, this.panelX + this.panelWidth + 1, this.panelY - 28, 24);
			for (int j = 0; j < 7; ++j)
			{
				scaledGraphics.drawRegion(GameScreen.animFrames4[5], 0, 25, 12, 25, 0, this.panelX + this.panelWidth / 2 - 42 + j * 12, this.panelY - 14, 6);
			}
			scaledGraphics.drawRegion(GameScreen.animFrames4[5], 0, 0, 12, 25, 0, this.panelX + this.panelWidth / 2 - 44, this.panelY - 14, 6);
			int arrowOffset = 0;
			// The right cap is drawn one pixel higher when Resources.running is false.
			if (!Resources.running)
			{
				arrowOffset = -1;
			}
			scaledGraphics.drawRegion(GameScreen.animFrames4[5], 0, 0, 12, 25, 2, this.panelX + this.panelWidth / 2 + 44, this.panelY - 14 + 1 + arrowOffset, 10);
			TextRenderer.smallText.drawText(scaledGraphics, this.title, this.panelX + this.panelWidth / 2, this.panelY - 19, 2, false);
			// More than four slots are laid out in a second row
			int extraRow = 0;
			if (this.slots.size() > 4)
			{
				extraRow = 1;
			}
			// Rows are centred in the panel. With panelY 100 and panelHeight 60 a single row sits
			// at y 118; with a second row, the first moves up to 106 and the second is at 132.
			int slotY = this.panelY + this.panelHeight / 2 - 12;
			if (extraRow == 1)
			{
				slotY = this.panelY + this.panelHeight / 2 - 12 - 12;
			}
			for (int k = 0; k < this.slots.size(); ++k)
			{
				final Monster2 monster2;
				if ((monster2 = (Monster2)this.slots.get(k)) != null)
				{
					if (k < 4)
					{
						monster2.drawSmall(scaledGraphics, this.slotXs[k], slotY);
					}
					else
					{
						monster2.drawSmall(scaledGraphics, this.slotXs[k], slotY + 26);
					}
				}
				// The slot frame is drawn after the monster, so it covers it; second-row frames
				// sit 3 pixels lower than their monsters.
				if (k < 4)
				{
					scaledGraphics.drawImage(GameScreen.animFrames1[3], this.slotXs[k], slotY, 0);
				}
				else
				{
					scaledGraphics.drawImage(GameScreen.animFrames1[3], this.slotXs[k], slotY + extraRow * 26 + 3, 0);
				}
			}
			if (!GameMain.touchMode)
			{
				super.render(scaledGraphics);
			}
			if (this.helpButton != null && GameMain.touchMode)
			{
				this.helpButton.draw(scaledGraphics);
			}
			for (int l = 0; l < this.effects.size(); ++l)
			{
				final Actor3 actor3;
				if ((actor3 = (Actor3)this.effects.get(l)) != null)
				{
					actor3.draw(scaledGraphics);
				}
			}
			return;
		}
		if (this.hasItem)
		{
			// An item box with itemId -1 draws nothing of its own; only the buttons from
			// super.render appear.
			if (this.itemId != -1)
			{
				if (GameMain.touchMode)
				{
					if (this.leftButton != null)
					{
						this.leftButton.y = GameMain.screenHeight - 33;
					}
					if (this.rightButton != null)
					{
						this.rightButton.y = GameMain.screenHeight - 33;
					}
					if (this.centerButton != null)
					{
						this.centerButton.y = GameMain.screenHeight - 33;
					}
				}
				final CachedImage lookupImage;
				if ((lookupImage = EffectManager.lookupImage((short)this.itemId)) != null && lookupImage.image != null)
				{
					// hasItem is true in this branch, so the icon sits at y screenHeight -
					// textBoxHeight - 24, at the x of the box's right edge. The paper border is
					// drawn after it.
					scaledGraphics.drawImage(lookupImage.image, GameMain.centerX + this.boxWidth / 2, GameMain.screenHeight - this.textBoxHeight - (this.hasItem ? 24 : 34), 40);
				}
				scaledGraphics.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
				BorderPainter.drawPaperBorder(scaledGraphics, GameMain.centerX - this.boxWidth / 2, GameMain.screenHeight - this.textBoxHeight - (this.hasItem ? 30 : 38), this.boxWidth, this.textBoxHeight);
				if (this.typewriter != null)
				{
					this.typewriter.draw(scaledGraphics, 0);
				}
			}
		}
		else
		{
			scaledGraphics.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
			final int top = GameMain.screenHeight - this.textBoxHeight - (this.hasItem ? 30 : 38);
			BorderPainter.drawPaperBorder(scaledGraphics, GameMain.centerX - this.boxWidth / 2, top, this.boxWidth, this.textBoxHeight);
			final int lineHeight = TextRenderer.bodyText.lineHeight();
			final int lineCount;
			// Text is centred vertically: with height 80 and 3 lines of 14 pixels, the first line
			// starts 40 - 21 = 19 pixels below the top.
			int lineY = top + this.textBoxHeight / 2 - (lineCount = this.textLines.length) * lineHeight / 2;
			if (this.textRevealed)
			{
				for (int line = 0; line < this.textLines.length; ++line)
				{
					TextRenderer.bodyText.drawText(scaledGraphics, this.textLines[line], GameMain.centerX, lineY, 2, false);
					lineY += lineHeight;
				}
			}
		}
		GameMain.prepareCanvas(scaledGraphics);
		super.render(scaledGraphics);
	}

	/**
	 * Steps the box once per call. Key 5 presses the centre button if there is one, otherwise the
	 * left button. In slot mode the call then handles slot reveal and effects; otherwise it
	 * handles box growth, the typewriter and touch button heights.
	 */
	public final void dispose()
	{
		if (this.centerButton != null && GameMain.isKeyPressed(5))
		{
			this.centerButton.press();
		}
		if (this.showingSlots)
		{
			if (GameMain.isKeyPressed(5))
			{
				// In slot mode key 5 also presses helpButton, which must then be set.
				this.helpButton.press();
			}
			// Reveal the slots one by one with a short delay between them
			if (this.slotIndex < this.slots.size())
			{
				// With slotDelay 0, the first call drops it to -1 and reveals slot 0 with a
				// particle at once. It then waits at 2, 1 and 0, so each later slot appears every
				// second call.
				if (this.slotDelay >= 0)
				{
					--this.slotDelay;
				}
				if (this.slotDelay <= 0)
				{
					this.effects.add(new ParticleSystem(0, this.slotXs[this.slotIndex] + 5, this.panelY + this.panelHeight / 2 - 17 + 5));
					++this.slotIndex;
					this.slotDelay = 2;
				}
			}
			if (this.helpButton != null && GameMain.touchMode && this.isPressed(this.helpButton))
			{
				GameMain.keyHeld[0] = false;
				this.helpButton.press();
			}
			for (int i = 0; i < this.effects.size(); ++i)
			{
				final Actor3 actor3;
				if ((actor3 = (Actor3)this.effects.get(i)) != null)
				{
					actor3.update();
					if (actor3.finished)
					{
						this.effects.remove(actor3);
					}
				}
			}
			// Soft keys are handled by super.dispose only outside touch mode; touch input goes
			// through isPressed above.
			if (!GameMain.touchMode)
			{
				super.dispose();
			}
			return;
		}
		if (this.centerButton == null && this.leftButton != null && GameMain.isKeyPressed(5))
		{
			this.leftButton.press();
		}
		// Widen the box step by step until it reaches its target width
		if (this.boxWidth < this.targetWidth)
		{
			this.boxWidth += this.growSpeed;
			if (this.boxWidth >= this.targetWidth)
			{
				this.boxWidth = this.targetWidth;
				this.textRevealed = true;
				this.growSpeed = 20;
			}
			if (this.growSpeed <= 100)
			{
				this.growSpeed += 25;
				if (this.growSpeed > 100)
				{
					this.growSpeed = 100;
				}
			}
		}
		super.dispose();
		if (this.hasItem)
		{
			if (this.typewriter != null)
			{
				final TextScroller typewriter = this.typewriter;
				// The typewriter shows two more characters per call and moves to the next line
				// once the index passes the line length: a 5-character line takes indices 2 and 4,
				// then 6 starts the next line.
				if (typewriter.ready && typewriter.lineCount < typewriter.lines.length)
				{
					typewriter.charIndex += 2;
					if (typewriter.charIndex >= typewriter.lines[typewriter.lineCount].length())
					{
						typewriter.charIndex = 0;
						++typewriter.lineCount;
					}
				}
			}
			// In touch mode, item box buttons sit 35 pixels above the bottom.
			if (GameMain.touchMode)
			{
				if (this.leftButton != null)
				{
					this.leftButton.y = GameMain.screenHeight - 35;
				}
				if (this.rightButton != null)
				{
					this.rightButton.y = GameMain.screenHeight - 35;
				}
				if (this.centerButton != null)
				{
					this.centerButton.y = GameMain.screenHeight - 35;
				}
			}
		}
	}

	/**
	 * Buttons come from the list by its size: one is the centre button, two are left and right,
	 * three fill all, and a slot not named for one or two is cleared. Any other size leaves the
	 * previous buttons in place. typing and showingSlots
	 * are not reset here.
	 */
	public final void initWithSlots(final String text, final ObjectList list)
	{
		if (list.size() == 1)
		{
			this.leftButton = null;
			this.rightButton = null;
			this.centerButton = (Button) list.get(0);
		}
		else if (list.size() == 2)
		{
			this.centerButton = null;
			this.leftButton = (Button) list.get(0);
			this.rightButton = (Button) list.get(1);
		}
		else if (list.size() == 3)
		{
			this.leftButton = (Button) list.get(0);
			this.centerButton = (Button) list.get(1);
			this.rightButton = (Button) list.get(2);
		}
		this.textRevealed = false;
		this.targetWidth = 20 + TextRenderer.bodyText.measure(text);
		if (this.targetWidth > GameMain.screenWidth - 20)
		{
			this.targetWidth = GameMain.screenWidth - 30;
		}
		if (this.targetWidth < GameMain.centerX)
		{
			this.targetWidth = GameMain.centerX + 20;
		}
		this.boxWidth = 10;
		this.textLines = TextRenderer.bodyText.wrap(text, this.targetWidth - 40);
		this.textBoxHeight = 80;
		if (this.textLines.length >= 5)
		{
			this.textBoxHeight = this.textLines.length * TextRenderer.bodyText.lineHeight() + 20;
		}
		if (GameMain.touchMode)
		{
			if (this.leftButton != null)
			{
				this.leftButton.x = GameMain.screenWidth / 2 - 78 - 5;
				this.leftButton.y = GameMain.screenHeight - 40;
			}
			if (this.rightButton != null)
			{
				this.rightButton.x = GameMain.screenWidth / 2 + 5;
				this.rightButton.y = GameMain.screenHeight - 40;
			}
			if (this.centerButton != null)
			{
				this.centerButton.x = GameMain.screenWidth / 2 - 37;
				this.centerButton.y = GameMain.screenHeight - 40;
			}
		}
		this.itemId = -1;
		this.hasItem = false;
		this.closing = false;
	}

	public final void paint(final ScaledGraphics scaledGraphics, final int x, final int y, final int anchor, final Object o)
	{
	}

	/**
	 * Action 0 closes the slot panel, empties slots and hides the dialog through GameMain; other
	 * actions are ignored.
	 */
	public final void notify(final int action, final Object o)
	{
		switch (action)
		{
			case 0:
			{
				this.showingSlots = false;
				this.slots.clear();
				this.typing = false;
				GameMain.hideDialog();
			}
			default:
			{
			}
		}
	}
}
