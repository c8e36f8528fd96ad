/*
 * Closes a native text box for an EffectPlayer: OK copies its text to the owner, any other command
 * discards it, and pending chat input is processed either way. It then returns the display to
 * EffectPlayer.screen and clears the static screen and midlet, so both must be set again before
 * the next text box closes.
 */
package game3;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import game.code.main.MainCanvas;
import lib.Display;
import lib.TextBox;

public final class TextBoxListener implements CommandListener {
	private EffectPlayer owner;
	private final TextBox textBox;

	TextBoxListener(EffectPlayer owner, TextBox textBox) {
		this.owner = owner;
		this.textBox = textBox;
	}

	public final void commandAction(Command command, Displayable displayable) {
		if(command.getLabel().equals("OK")) {
			this.owner.setText(this.textBox.getString());
		}

		if(MainCanvas.mainMenu != null && (MainCanvas.mainMenu.chatPending || MainCanvas.mainMenu.inputPendingB)) {
			MainCanvas.mainMenu.processChatInput();
		}

		if(MainCanvas.hasPointer) {
			this.owner.inputActive = false;
		}

		if(this.owner.chatMode && MainCanvas.hasPointer) {
			ChatScreen.chatButton.close();
		}

		Display.getDisplay(EffectPlayer.midlet).setCurrent(EffectPlayer.screen);
		EffectPlayer.screen.setFullScreenMode(true);
		EffectPlayer.screen = null;
		EffectPlayer.midlet = null;
	}
}
