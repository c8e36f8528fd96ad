/*
 * Handles every command on the text entry screen. Only a command labelled "OK" forwards the typed
 * text. Any command refreshes an open or opening popup, ends editing and reopens chat in the large
 * layout, and restores the game screen.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import code.main.Game;
import lib.Display;
import lib.TextBox;

/**
 * On "OK" passes the TextBox value to the ButtonPanel, then returns to the previous screen.
 */
public final class TextBoxCommandListener implements CommandListener {
    private ButtonPanel owner;
    private final TextBox textBox;

    TextBoxCommandListener(ButtonPanel panel, TextBox box) {
        owner = panel;
        textBox = box;
    }

    public final void commandAction(Command command, Displayable disp) {
        if (command.getLabel().equals("OK")) {
            owner.onTextEntered(textBox.getString());
        }

        if (Game.popup != null && (Game.popup.showing || Game.popup.opening)) {
            Game.popup.refresh();
        }

        if (Game.largeLayout) {
            owner.editing = false;
        }

        if (owner.chatMode && Game.largeLayout) {
            ChatWindow.instance.open();
        }

        // ButtonPanel must set previousScreen and midlet before the box is shown, because both are
        // read here and then set to null.
        Display.getDisplay(ButtonPanel.midlet).setCurrent(ButtonPanel.previousScreen);
        ButtonPanel.previousScreen.setFullScreenMode(true);
        ButtonPanel.previousScreen = null;
        ButtonPanel.midlet = null;
    }
}
