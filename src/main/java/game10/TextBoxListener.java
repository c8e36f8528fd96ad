/*
 * Handles the command from a text-entry box: OK passes the typed string to the owning Metrics, any
 * pending dialog input is finished, touch state is cleared, and the display returns to
 * Metrics.savedCanvas in full-screen mode. Afterwards savedCanvas and midlet are nulled, so both
 * must be set again before the next box is shown.
 */
package game10;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import game10.code.main.GameMain;
import lib.Display;
import lib.TextBox;

public final class TextBoxListener implements CommandListener {
	
	private final TextBox textBox;	
	private Metrics owner;
	
	TextBoxListener(Metrics owner, TextBox textBox){
		this.owner = owner;
		this.textBox = textBox;
	}
	
	public final void commandAction(Command command, Displayable displayable){
		// Only the "OK" label delivers text; any other command just closes the box.
		if(command.getLabel().equals("OK")){
			owner.onTextEntered(textBox.getString());
		}
		if(GameMain.activeDialog != null && (GameMain.activeDialog.inputPending || GameMain.activeDialog.editPending)){
			GameMain.activeDialog.finishInput();
		}
		if(GameMain.isTouch){
			owner.inputOpen = false;
		}
		if(owner.chatInput && GameMain.isTouch){
			ChatWindow.chatButton.release();
		}
		Display.getDisplay(Metrics.midlet).setCurrent(Metrics.savedCanvas);
		Metrics.savedCanvas.setFullScreenMode(true);
		Metrics.savedCanvas = null;
		Metrics.midlet = null; 
	}

}
