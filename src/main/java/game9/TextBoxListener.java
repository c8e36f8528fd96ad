/*
 * Handles the commands of a text-entry screen. An OK command hands the entered string to the
 * owning Animation2 panel. Every command then flushes pending chat input, clears compact-mode
 * editing state and returns the display to the game canvas.
 */
package game9;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import game9.code.main.GameMain;
import lib.Display;
import lib.TextBox;

public final class TextBoxListener implements CommandListener {

	private Animation2 panel;
	private final TextBox textBox;

	TextBoxListener(Animation2 panel, TextBox textBox) {
		this.panel = panel;
		this.textBox = textBox;
	}

	public final void commandAction(Command c, Displayable d) {
		// Any other label skips onText but still runs the rest and returns to the canvas.
		if (c.getLabel().equals("OK")) {
			this.panel.onText(this.textBox.getString());
		}

		if (GameMain.floatingText != null && (GameMain.floatingText.chatOpenA || GameMain.floatingText.chatOpenB)) {
			GameMain.floatingText.sendPendingInput();
		}

		if (GameMain.compact) {

			this.panel.editing = false;

		}

		if (this.panel.pending && GameMain.compact) {

			ChatPanel.chatButton.reset();

		}

		// return to the game canvas
		Display.getDisplay(Animation2.midlet).setCurrent(Animation2.canvas);
		// This line uses Animation2.canvas before the next lines set it to null, so these steps
		// must keep their order.
		Animation2.canvas.setFullScreenMode(true);
		Animation2.canvas = null;
		Animation2.midlet = null;
	}

}
