/*
 * Handles a command from a text box opened by ActionQueue. On "OK" it submits the typed text to
 * the queue. It then refreshes game input if a menu or dialog is open and returns the display to
 * the stored canvas in full-screen mode.
 */
package game8;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import game.code.main2.MainCanvas;
import lib.Display;
import lib.TextBox;

public final class TextBoxListener implements CommandListener {

    private ActionQueue queue;
    private final TextBox textBox;

    TextBoxListener(ActionQueue queue, TextBox textBox) {
        this.queue = queue;
        this.textBox = textBox;
    }

    public final void commandAction(Command cmd, Displayable displayable) {
        // Any other command closes the box without submitting the text.
        if (cmd.getLabel().equals("OK")) {
            this.queue.submit(this.textBox.getString());
        }
        if (MainCanvas.gameScreen != null && (MainCanvas.gameScreen.menuOpen || MainCanvas.gameScreen.dialogOpen)) {
            MainCanvas.gameScreen.updateInput();
        }
        if (MainCanvas.hasPointerEvents) {
            this.queue.open = false;
        }
        if (this.queue.chatMode && MainCanvas.hasPointerEvents) {
            ChatPanel.chatButton.update();
        }
        // The display must be restored before the static canvas and midlet references are cleared
        // below.
        Display.getDisplay(ActionQueue.midlet).setCurrent(ActionQueue.canvas);
        ActionQueue.canvas.setFullScreenMode(true);
        ActionQueue.canvas = null;
        ActionQueue.midlet = null;
    }

}
