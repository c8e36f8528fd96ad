/*
 * Shows a singleton modal dialog over its parent screen, with a title bar, wrapped message text, a
 * scrolling list of the unit's tooltip entries with a star rating, and OK and Cancel buttons.
 * Callers set the static unit, title, message and selectedId before show, which lays out the box
 * and builds the entries. OK sends selectedId to the server as a prompt answer, and either button
 * returns to the parent and clears the entries.
 */
package game7;

import game7.code.main.GameCanvas;

public final class PromptDialog extends BaseScreen implements Listener
{
	private static PromptDialog	instance;

	public static Unit			unit;
	public static String		title;
	public static String		message;
	private String[]			lines;
	private int					lineHeight		= 12;

	private int					posX, posY;
	private int					width, height;

	private int					starCount;
	private int					shineIndex;
	private Button				okButton;
	private Button				cancelButton;

	private ScrollView			listView		= new ScrollView();

	private boolean				hasHalfStar;
	private boolean				animating;

	private static ObjectList	entries;
	public static int			selectedId;

	static
	{
		Static.regClass(11);
		cinitclone();
	}

	public static void cinitclone()
	{
		title = "";
		message = "";
		entries = new ObjectList();
	}

	public static PromptDialog getInstance()
	{
		if (instance == null)
		{
			instance = new PromptDialog();
		}
		return instance;
	}

	public final void show(BaseScreen screen)
	{
		super.show(screen);
		width = 170;
		height = 130;
		// Centres the 170 by 130 box, and both buttons sit 2 pixels below it at its left and right
		// edges.
		posX = GameCanvas.screenWidth / 2 - width / 2;
		posY = GameCanvas.screenHeight / 2 - height / 2;
		okButton = new Button(Strings.okLabel, this, 1);
		cancelButton = new Button(Strings.cancelLabel, this, 0);

		okButton.setPosition(posX, posY + height + 2);
		cancelButton.setPosition(posX + width - Button.buttonWidth, posY + height + 2);

		entries = unit.buildTooltip(null, true);
		lines = Font.normalFont.wrap(message, width - 10);

		for (int i = 0; i < entries.size(); i++)
		{
			MenuItem entry = (MenuItem) entries.get(i);
			if (entry.labels != null)
			{
				// The first entry wraps in the header font and the rest in the normal font, both
				// 20 pixels narrower than the box.
				if (i == 0)
				{
					entry.setLabels(Font.headerFont.wrap(entry.labels[0], width - 20), Unit.fontOf(entry.align));
				}
				else
				{
					entry.setLabels(Font.normalFont.wrap(entry.labels[0], width - 20), Unit.altFontOf(entry.align));
				}
				entry.getMaxWidth();
			}
		}

		// Each level is a half star, so upgradeLevel 5 gives two full stars and one half star.
		starCount = unit.upgradeLevel;
		hasHalfStar = starCount % 2 != 0;
		starCount /= 2;
	}

	public final void draw(ScaledGraphics g)
	{
		if (parent != null)
		{
			parent.draw(g);
		}

		Random2.drawPanel(g, posX, posY, width, height, 60, 60, GameScreen.backgroundImgs[0], false);

		g.setColor(-9751532);
		g.fillRect(posX, posY - 28, width, 28);

		for (int i = 0; i < 7; i++)
		{
			g.drawRegion(GameScreen.bdImgs[5], 0, 25, 12, 25, 0, posX + width / 2 - 42 + i * 12, posY - 14, 6);
		}

		for (int i = 0; i < 3; i++)
		{
			g.setColor(Random2.frameColors[i]);
			g.drawRect(posX + i, posY - 28 + i, width - (i << 1), 28 - (i << 1));
		}

		g.drawRegion(GameScreen.bdImgs[5], 0, 0, 12, 25, 0, posX + width / 2 - 44, posY - 14, 6);

		int animOffset = 0;
		if (!Util.visible)
		{
			animOffset = -1;
		}

		g.drawRegion(GameScreen.bdImgs[5], 0, 0, 12, 25, 2, posX + width / 2 + 44, posY - 14 + 1 + animOffset, 10);

		Font.titleFont.drawText(g, title, posX + width / 2, posY - 20 + 1, 2, false);
		g.drawRegion(GameScreen.bdImgs[1], 0, 0, 8, 8, 7, posX + width + 1, posY + 1, 40);
		g.drawRegion(GameScreen.bdImgs[1], 0, 0, 8, 8, 1, posX, posY + 1, 36);
		g.drawRegion(GameScreen.bdImgs[1], 0, 0, 8, 8, 0, posX, posY - 28, 20);
		g.drawRegion(GameScreen.bdImgs[1], 0, 0, 8, 8, 2, posX + width + 1, posY - 28, 24);

		// Scrollable entries
		int entryY = 0;
		// The list starts below the message lines, 15 pixels each, so a longer message leaves less
		// of the box for entries.
		int clipTop = posY + 5 + lines.length * 15 - 5;
		int clipHeight = height - 5 - 5;

		GameCanvas.applyCameraOffset(g);

		listView.configure(entries.size() + 2, 16, posX + 6, posY + lines.length * 15 - 5, width - 12, height - 12, true, 1);
		listView.clipRegion(g, posX + 6, clipTop, width - 12, clipHeight - lines.length * 15);

		for (int i = 0; i < entries.size(); i++)
		{
			// The star row is drawn between the first and second entries and takes one line of
			// height.
			if (i == 1 && starCount > 0)
			{
				entryY += lineHeight;
				for (int j = 0; j < starCount; j++)
				{
					g.drawRegion(GameScreen.starImage, 0, 0, 10, 10, 0, posX + 15 + j * 11, posY + entryY + 3 + lines.length * 15 - 5, 3);
				}
				if (hasHalfStar)
				{
					g.drawRegion(GameScreen.starImage, 0, 40, 10, 10, 0, posX + 15 + starCount * 11, posY + entryY + 3 + lines.length * 15 - 5, 3);
				}
				// While animating, three shine frames trail across the stars one position apart;
				// with shineIndex 3, frame rows 10, 20 and 30 land on stars 3, 2 and 1, counting
				// from 0. Each frame is drawn only while it falls inside the row.
				if (animating)
				{
					if (shineIndex < starCount)
					{
						g.drawRegion(GameScreen.starImage, 0, 10, 10, 10, 0, posX + 15 + shineIndex * 11, posY + entryY + 3 + lines.length * 15 - 5, 3);
					}
					if (shineIndex >= 1 && shineIndex < starCount + 1)
					{
						g.drawRegion(GameScreen.starImage, 0, 20, 10, 10, 0, posX + 15 + (shineIndex - 1) * 11, posY + entryY + 3 + lines.length * 15 - 5, 3);
					}
					if (shineIndex >= 2 && shineIndex < starCount + 2)
					{
						g.drawRegion(GameScreen.starImage, 0, 30, 10, 10, 0, posX + 15 + (shineIndex - 2) * 11, posY + entryY + 3 + lines.length * 15 - 5, 3);
					}
				}
			}

			MenuItem entry = (MenuItem) entries.get(i);
			if (entry != null && entry.labels != null)
			{
				Font font = entry.font;
				// Entries without labels, a font or a final label are skipped and add no height.
				if (entry.labels != null && entry.labels[entry.labels.length - 1] != null && font != null)
				{
					if (entry.labels[entry.labels.length - 1] != null)
					{
						for (int l = 0; l < entry.labels.length; l++)
						{
							font.drawText(g, entry.labels[l], posX + 10, lines.length * 15 + posY + 10 + entryY - 5, 0, true);
							entryY += lineHeight;
						}
					}
				}
			}
		}

		GameCanvas.applyCameraOffset(g);

		GameCanvas.applyCameraOffset(g);
		if (okButton != null)
		{
			okButton.draw(g);
		}
		if (cancelButton != null)
		{
			cancelButton.draw(g);
		}

		int textOffset = 0;
		for (int i = 0; i < lines.length; i++)
		{
			Font.normalFont.drawText(g, lines[i], posX + 10, posY + 7 + textOffset, 0, false);
			textOffset += lineHeight;
		}

		super.draw(g);
	}

	public final void update()
	{
		if (GameCanvas.consumeKey(12))
		{
			okButton.press();
		}
		if (GameCanvas.consumeKey(13))
		{
			cancelButton.press();
		}

		// Scroll input goes to the list only for presses inside the box.
		if (GameCanvas.isPressedIn(posX, posY, width, height, 0))
		{
			listView.handleInput();
		}

		listView.animate();

		// The shine starts every 80 frames, advances every second frame and resets once it passes
		// starCount + 2.
		if (GameCanvas.frameCounter % 80 == 0)
		{
			animating = true;
		}

		if (animating && GameCanvas.frameCounter % 2 == 0)
		{
			shineIndex++;
			if (shineIndex > starCount + 2)
			{
				shineIndex = 0;
				animating = false;
			}
		}

		// The parent keeps updating beneath the dialog.
		if (parent != null)
		{
			parent.update();
		}

		if (GameCanvas.pointerSupported)
		{
			if (okButton != null && updateWidget(okButton))
			{
				GameCanvas.pointerReleased[0] = false;
				if (okButton != null)
				{
					okButton.press();
				}
			}
			if (cancelButton != null && updateWidget(cancelButton))
			{
				GameCanvas.pointerReleased[0] = false;
				if (cancelButton != null)
				{
					cancelButton.press();
				}
			}
		}

		super.update();
	}

	/**
	 * Event 0 comes from Cancel and event 1 from OK, matching the ids given to the buttons in
	 * show.
	 */
	public final void onEvent(int eventId, Object data)
	{
		switch (eventId)
		{
			default:
				break;
			case 0:
			{
				parent.show();
				entries.clear();
				break;
			}
			case 1:
			{
				// A failure while writing or sending the answer is ignored, and the dialog still
				// closes.
				ServerSender sender = ServerSender.getInstance();
				DataBuffer packet = ServerSender.newPacket(MessageTypes.C_PROMPT_ANSWER);
				try
				{
					packet.getOutput().writeInt(selectedId);
					sender.connection.sendPacket(packet);
					packet.close();
				}
				catch (Exception ex)
				{
				}
				parent.show();
				entries.clear();
				break;
			}
		}
	}

	public final void onDraw(ScaledGraphics g, int targetX, int targetY, int selectedIndex, Object data)
	{
	}

	/**
	 * Nulls the shared state and resets selectedId to 0, while cinitclone restores the defaults.
	 */
	public static void clears()
	{
		instance = null;
		unit = null;
		title = null;
		message = null;
		entries = null;
		selectedId = 0;
	}
}
