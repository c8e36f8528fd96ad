/*
 * Handles a command from Bubble's text box. OK submits the typed text, pending game-screen traffic
 * is flushed, and Bubble's canvas is shown again in full screen.
 */
package game2;

import game2.code.main.GameMain;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Display;
import lib.TextBox;

/**
 * Text box listener.
 */
public final class TextBoxListener implements CommandListener
{
	private final TextBox input;
	private Bubble owner;
	/**
	 * Constructor.
	 * @param o Owner
	 * @param tb TextBox
	 */
	TextBoxListener(Bubble o, TextBox tb)
	{
		owner = o;
		input = tb;
	}

	public final void commandAction(Command c, Displayable d)
	{
		// The label must equal "OK" exactly; any other command closes the box without submitting.
		if (c.getLabel().equals("OK"))
		{
			owner.submit(input.getString());
		}
		if (GameMain.gameScreen != null)
		{
			if (GameMain.gameScreen.pendingSend || GameMain.gameScreen.pendingRecv)
			{
				GameMain.gameScreen.flush();
			}
		}
		if (GameMain.compact)
			owner.open = false;
		if (owner.expanded && GameMain.compact)
			ChatScreen.chatButton.activate();
		Display.getDisplay(Bubble.midlet).setCurrent(Bubble.canvas);
		Bubble.canvas.setFullScreenMode(true);
		// Cleared after use, so Bubble.canvas and Bubble.midlet must be set again before the next
		// text box opens.
		Bubble.canvas = null;
		Bubble.midlet = null;
	}
}
