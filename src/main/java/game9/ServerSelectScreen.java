/*
 * Runs the server picker. One shared instance lists names from static arrays of names, hosts and
 * ports, drawn over a background whose camera pans around the map edges. Built-in entries come
 * from cinitclone, and the constructor replaces them with a list stored under a Config2 key when
 * one exists. update moves the selection with keys 2 and 8, wrapping at the ends, or by touch in
 * the ListScroller; draw paints the rows with the selected one highlighted. The centre button, or
 * an activated row, sends action 0 to notify, which shows the main menu, and clears drops the
 * instance and empties the statics.
 */
package game9;

import i.code.main.GameMain;
import java.io.IOException;

public final class ServerSelectScreen extends Screen implements Callback
{
	private static ServerSelectScreen instance;
	private int tickCounter;
	private int scrollX;
	private int scrollY;
	private int panelWidth;
	private int panelHeight;
	private static int targetScroll;
	private static int scrollPos;
	private static int scrollVelocity;
	private static int scrollDelta;
	private static int maxScroll;
	public static int selectedIndex;
	public static String selectedName;
	private static String[] serverNames;
	public static String[] serverHosts;
	public static short[] serverPorts;
	public static String lastHost;
	public static short lastPort;
	private ListScroller listView;
	private short scrollDirX;
	private short scrollDirY;

	static {
		Static.regClass(24);
		cinitclone();
		
	};
	/**
	 * Four identical built-in entries; names, hosts and ports share one index.
	 */
	public static void cinitclone() {
		
		selectedName = "";
		serverNames = new String[] { "test", "test" , "test" , "test" };
		serverHosts = new String[] { "192.168.1.90", "192.168.1.90" , "192.168.1.90" , "192.168.1.90" };
		serverPorts = new short[] { 19155, 19155 , 19155 , 19155 };
		lastHost = null;
		lastPort = -1;
		
	}
	/**
	 * Built lazily once and reused until clears sets it back to null.
	 */
	public static ServerSelectScreen getInstance()
	{
		if (instance == null)
		{
			instance = new ServerSelectScreen();
		}
		return instance;
	}

	public final void onEnter()
	{
		super.onEnter();
		// Advancing first and then resetting places the camera right on the target just set, so it
		// starts there.
		this.advanceScroll();
		this.resetScroll();
		this.listView.reset();
		ServerSelectScreen.selectedIndex = 0;
		// The bound check leaves the name unchanged when the list is empty, since length - 1 is
		// then -1.
		if (0 >= 0 && ServerSelectScreen.selectedIndex <= ServerSelectScreen.serverNames.length - 1)
		{
			ServerSelectScreen.selectedName = ServerSelectScreen.serverNames[ServerSelectScreen.selectedIndex];
		}
	}

	public ServerSelectScreen()
	{
		this.panelWidth = 135;
		this.panelHeight = 91;
		this.listView = new ListScroller();
		this.scrollDirX = 1;
		this.scrollDirY = 0;
		// clears nulls the arrays, so the built-in entries are restored before a stored list may
		// replace them.
		if (ServerSelectScreen.serverNames == null)
		{
			cinitclone();
		}
		// A stored server list replaces the built-in one
		byte[] loadData;
		if ((loadData = Config2.loadData("ipnqsh")) != null)
		{
			// The stored record is a count byte, then for each entry a name string, a host string
			// and a short port. If reading fails partway, the exception is only printed and the
			// arrays keep the entries read so far, with the rest null.
			final DataReader dataReader = new DataReader(loadData, false);
			try
			{
				final byte count;
				ServerSelectScreen.serverNames = new String[count = dataReader.readByte()];
				ServerSelectScreen.serverHosts = new String[count];
				ServerSelectScreen.serverPorts = new short[count];
				for (int i = 0; i < count; ++i)
				{
					ServerSelectScreen.serverNames[i] = dataReader.readString();
					ServerSelectScreen.serverHosts[i] = dataReader.readString();
					ServerSelectScreen.serverPorts[i] = dataReader.readShort();
				}
				dataReader.close();
			}
			catch (IOException ex)
			{
				ex.printStackTrace();
			}
		}
		// The button's action id 0 reaches notify, which opens the main menu; in touch mode the
		// button has an empty label.
		this.centerButton = new Button(GameMain.touchMode ? "" : "Ch\u1ecdn", this, 0, SlotBar.centerSlotWidth, SlotBar.centerSlotHeight);
		ServerSelectScreen.lastHost = null;
		ServerSelectScreen.lastPort = -1;
	}

	public final void resetScroll()
	{
		Screen.cameraX = Screen.targetX;
		Screen.cameraY = Screen.targetY;
		ServerSelectScreen.targetScroll = 0;
		ServerSelectScreen.scrollPos = 0;
		ServerSelectScreen.selectedIndex = 0;
		// maxScroll is the list height at 16 pixels a row minus the 81-pixel visible area: 4
		// servers give 64 - 81, held at 0, and 10 servers give 79.
		if ((ServerSelectScreen.maxScroll = (ServerSelectScreen.serverNames.length << 4) - (this.panelHeight - 10)) < 0)
		{
			ServerSelectScreen.maxScroll = 0;
		}
		this.scrollDirX = 1;
		this.scrollDirY = 0;
	}

	public final void updateScroll()
	{
		if (ServerSelectScreen.scrollPos != ServerSelectScreen.targetScroll)
		{
			// Shift binds looser than minus, so this is four times the remaining distance.
			// Velocity keeps its low four bits as a carry, and the position moves by velocity /
			// 16, about a quarter of the distance: going from 0 to target 40, the first call moves
			// 10 and the next moves 7 with 8 carried.
			ServerSelectScreen.scrollDelta = ServerSelectScreen.targetScroll - ServerSelectScreen.scrollPos << 2;
			ServerSelectScreen.scrollVelocity += ServerSelectScreen.scrollDelta;
			ServerSelectScreen.scrollPos += ServerSelectScreen.scrollVelocity >> 4;
			ServerSelectScreen.scrollVelocity &= 0xF;
		}
		this.advanceScroll();
	}

	public final void update()
	{
		boolean changed = false;
		if (GameMain.isKeyPressed(2))
		{
			// Key 2 steps back, wrapping from 0 to the last index; key 8 steps on, wrapping back
			// to 0.
			if (--ServerSelectScreen.selectedIndex < 0)
			{
				ServerSelectScreen.selectedIndex = ServerSelectScreen.serverNames.length - 1;
			}
			ServerSelectScreen.selectedName = ServerSelectScreen.serverNames[ServerSelectScreen.selectedIndex];
			changed = true;
		}
		else if (GameMain.isKeyPressed(8))
		{
			if (++ServerSelectScreen.selectedIndex >= ServerSelectScreen.serverNames.length)
			{
				ServerSelectScreen.selectedIndex = 0;
			}
			ServerSelectScreen.selectedName = ServerSelectScreen.serverNames[ServerSelectScreen.selectedIndex];
			changed = true;
		}
		if (changed)
		{
			// The selected row is centred in the 81-pixel view: index 5 gives 80 - 40 = 40, which
			// is then clamped to the range 0 to maxScroll.
			if ((ServerSelectScreen.targetScroll = (ServerSelectScreen.selectedIndex << 4) - (this.panelHeight - 10) / 2) < 0)
			{
				ServerSelectScreen.targetScroll = 0;
			}
			if (ServerSelectScreen.targetScroll > ServerSelectScreen.maxScroll)
			{
				ServerSelectScreen.targetScroll = ServerSelectScreen.maxScroll;
			}
		}
		if (changed)
		{
			// The ListScroller uses 30-pixel rows: index 5 puts it at 150 - 40 = 110, clamped to
			// its own range.
			this.listView.scrollPos = ServerSelectScreen.selectedIndex * 30 - (this.panelHeight - 10) / 2;
			if (this.listView.scrollPos < 0)
			{
				this.listView.scrollPos = 0;
			}
			if (this.listView.scrollPos > this.listView.maxScroll)
			{
				this.listView.scrollPos = this.listView.maxScroll;
			}
		}
		super.update();
		final InputResult handleInput;
		if ((handleInput = this.listView.handleInput()).selected || handleInput.activated)
		{
			// Only a tapped row inside the list sets selectedIndex and the name.
			if (handleInput.index >= 0 && handleInput.index < ServerSelectScreen.serverNames.length)
			{
				ServerSelectScreen.selectedIndex = handleInput.index;
				ServerSelectScreen.selectedName = ServerSelectScreen.serverNames[ServerSelectScreen.selectedIndex];
			}
		}
		// An activated row also presses the centre button, which leads to notify action 0.
		if (handleInput.activated && this.centerButton != null)
		{
			this.centerButton.press();
		}
		this.listView.animate();
	}

	// Pans the background camera clockwise along the edges of the map
	private void advanceScroll()
	{
		// tickCounter cycles from 0 to 360.
		++this.tickCounter;
		if (this.tickCounter > 360)
		{
			this.tickCounter = 0;
		}
		// Turns happen only when the camera equals an edge value exactly: down at maxX, left at
		// maxY, up at x 0, and right again at y 0.
		if (Screen.cameraX == Screen.maxX && this.scrollDirX > 0)
		{
			this.scrollDirX = 0;
			this.scrollDirY = 1;
		}
		if (Screen.cameraY == Screen.maxY && this.scrollDirY > 0)
		{
			this.scrollDirX = -1;
			this.scrollDirY = 0;
		}
		if (Screen.cameraX == 0 && this.scrollDirX < 0)
		{
			this.scrollDirX = 0;
			this.scrollDirY = -1;
		}
		if (Screen.cameraY == 0 && this.scrollDirY < 0)
		{
			this.scrollDirX = 1;
			this.scrollDirY = 0;
		}
		this.scrollX += this.scrollDirX;
		this.scrollY += this.scrollDirY;
		Screen.targetX = this.scrollX + Settings.offsetX;
		Screen.targetY = this.scrollY + Settings.offsetY;
		GameMain.floatingText.tick();
	}

	public static void drawBackground(final ScaledGraphics scaledGraphics)
	{
		GameMain.prepareCanvas(scaledGraphics);
		// The translation is not undone here; draw calls prepareCanvas right after.
		scaledGraphics.translate(-Screen.cameraX, -Screen.cameraY);
		Settings.drawBackLayer(scaledGraphics);
		Settings.drawFrontLayer(scaledGraphics);
	}

	public final void draw(final ScaledGraphics scaledGraphics)
	{
		scaledGraphics.setColor(-16777216);
		scaledGraphics.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
		drawBackground(scaledGraphics);
		GameMain.prepareCanvas(scaledGraphics);
		scaledGraphics.drawLine(GameMain.getTitleColor(), GameMain.centerX, GameMain.centerY - 70, 3);
		// Screens taller than 200 pixels get a 130-pixel frame and a taller list, others a
		// 100-pixel frame.
		Rand.drawFrame(scaledGraphics, GameMain.centerX - 80, GameMain.centerY - 80 + 40, 160, (GameMain.screenHeight > 200) ? 130 : 100, 60, 60, GameScreen.animFrames5[2], true);
		scaledGraphics.setClip(GameMain.centerX - 100, GameMain.centerY - 36, this.panelWidth, this.panelHeight - 7);
		scaledGraphics.translate(0, -ServerSelectScreen.scrollPos);
		GameMain.prepareCanvas(scaledGraphics);
		// The ListScroller gets one more row than there are servers, each 30 pixels high.
		this.listView.setup(ServerSelectScreen.serverNames.length + 1, 30, GameMain.centerX - 100, GameMain.centerY - 30, 200, (GameMain.screenHeight > 200) ? 140 : 110, true, 1);
		this.listView.drawClipped(scaledGraphics, GameMain.centerX - 100, GameMain.centerY - 33, 200, (GameMain.screenHeight > 200) ? 120 : 90);
		for (int i = 0; i < ServerSelectScreen.serverNames.length; ++i)
		{
			if (ServerSelectScreen.selectedIndex == i)
			{
				scaledGraphics.setColor(3812871);
				// The highlight is a 151 by 30 box with a 147 by 26 fill two pixels inside it, at
				// the row of the selected index.
				scaledGraphics.fillRect(GameMain.centerX - 75, GameMain.centerY - 38 + ServerSelectScreen.selectedIndex * 30 + 5, 151, 30);
				scaledGraphics.setColor(12742927);
				scaledGraphics.fillRect(GameMain.centerX - 73, GameMain.centerY - 36 + ServerSelectScreen.selectedIndex * 30 + 5, 147, 26);
			}
			TextRenderer.menuText[0].drawText(scaledGraphics, ServerSelectScreen.serverNames[i], GameMain.centerX, GameMain.centerY - 26 + i * 30, 2, false);
		}
		// Without touch, the three soft key labels are drawn at the left, centre and right of the
		// bottom edge; with touch, SlotBar draws the buttons.
		if (!GameMain.touchMode)
		{
			if (this.leftButton != null)
			{
				TextRenderer.smallText.drawText(scaledGraphics, this.leftButton.label, 5, GameMain.screenHeight - 13, 0, false);
			}
			if (this.centerButton != null)
			{
				TextRenderer.smallText.drawText(scaledGraphics, this.centerButton.label, GameMain.centerX, GameMain.screenHeight - 13, 2, false);
			}
			if (this.rightButton != null)
			{
				TextRenderer.smallText.drawText(scaledGraphics, this.rightButton.label, GameMain.screenWidth - 5, GameMain.screenHeight - 13, 1, false);
			}
		}
		else
		{
			SlotBar.drawSlots(scaledGraphics, this.leftButton, this.centerButton, this.rightButton);
		}
		if (!GameMain.touchMode)
		{
			super.draw(scaledGraphics);
		}
		TextRenderer.versionText.drawText(scaledGraphics, GameScreen.version, GameMain.screenWidth - 4, 1, 1, false);
	}

	public final void paint(final ScaledGraphics scaledGraphics, final int x, final int y, final int anchor, final Object o)
	{
	}

	public final void notify(final int action, final Object o)
	{
		switch (action)
		{
			case 0:
			{
				MainMenuScreen.getInstance().show();
			}
			default:
			{
			}
		}
	}
	
	/**
	 * Resets every static and drops the instance, so the next getInstance runs the constructor
	 * again, which refills the names through cinitclone.
	 */
	public static void clears() {
		instance = null;
		ServerSelectScreen.targetScroll = 0;
		ServerSelectScreen.scrollPos = 0;
		ServerSelectScreen.scrollVelocity = 0;
		ServerSelectScreen.scrollDelta = 0;
		ServerSelectScreen.maxScroll = 0;
		ServerSelectScreen.selectedIndex = 0;
		ServerSelectScreen.selectedName = null;
		ServerSelectScreen.serverNames = null;
		ServerSelectScreen.serverHosts = null;
		ServerSelectScreen.serverPorts = null;
		ServerSelectScreen.lastHost = null;
		ServerSelectScreen.lastPort = 0;
	}
}
