/*
 * Closes a text-entry screen opened by a Button: on OK it passes the entered string to the owner,
 * then restores the displayable saved in Button's static fields.
 */
package game6;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import app.code.main.GameCanvas;
import lib.Display;
import lib.TextBox;

public final class TextBoxListener implements CommandListener {
    private Button owner;
    private final TextBox textBox;

    TextBoxListener(final Button owner, final TextBox textBox) {
        this.owner = owner;
        this.textBox = textBox;
    }

    @Override
    public final void commandAction(final Command command, final Displayable nextDisplayable) {
        // Any other command label closes the box without applying text.
        if (command.getLabel().equals("OK")) {
            this.owner.applyText(this.textBox.getString());
        }
        // Lets the world process pending input when it was dragging or had chat open.
        if (GameCanvas.world != null && (GameCanvas.world.dragging || GameCanvas.world.chatOpen)) {
            GameCanvas.world.pollInput();
        }
        if (GameCanvas.pointerSupported) {
            this.owner.editing = false;
        }
        if (this.owner.chatVisible) {
            if (GameCanvas.pointerSupported) {
                ChatPanel.chatButton.update();
            }
        }

        // Restores the saved displayable before clearing the statics, which the next text box must
        // set again.
        Display.getDisplay(Button.midlet).setCurrent(Button.previousDisplayable);
        Button.previousDisplayable.setFullScreenMode(true);
        Button.previousDisplayable = null;
        Button.midlet = null;
    }
}
