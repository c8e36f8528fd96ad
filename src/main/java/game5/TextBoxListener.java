/*
 * Handles commands from a text box. An "OK" command passes the typed string to its TextBox2 owner.
 * Every command then closes the text box, updates game and chat state, and restores TextBox2's
 * saved screen in full-screen mode. That step clears TextBox2's static previousScreen and midlet,
 * so both must be set again before the next text box is shown.
 */
package game5;

import game5.code.main.MainCanvas;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Display;
import lib.TextBox;

public final class TextBoxListener implements CommandListener {
	private TextBox2 owner;
	private final TextBox textBox;

	TextBoxListener(TextBox2 owner, TextBox textBox) {
		this.owner = owner;
		this.textBox = textBox;
	}

	public final void commandAction(Command command, Displayable displayable) {
		// The label must be exactly "OK"; other commands skip submitting but still close the box.
		if (command.getLabel().equals("OK")) {
			this.owner.submit(this.textBox.getString());
		}

		if (MainCanvas.gameScreen != null && (MainCanvas.gameScreen.dialog || MainCanvas.gameScreen.lock)) {
			MainCanvas.gameScreen.onTextInputClosed();
		}
		if( MainCanvas.touchEnabled ) {
			this.owner.editing = false;
		}
		
		if( this.owner.chatMode&& MainCanvas.touchEnabled ) {
			ChatWindow.chatButton.reset();
		}
		// return to the screen shown before the text box
		Display.getDisplay(TextBox2.midlet).setCurrent(TextBox2.previousScreen);
		// setCurrent and setFullScreenMode need previousScreen and midlet, so the statics are
		// nulled only after both calls.
		TextBox2.previousScreen.setFullScreenMode(true);
		TextBox2.previousScreen = null;
		TextBox2.midlet = null;
	}
}
