/*
 * Answers a text-input command: OK copies the entered text into the owning Layout, then any
 * command closes a paused or bottom-selected screen, clears the input flag and refreshes the chat
 * button in the wide layout, and restores the saved displayable in full-screen mode. The static
 * midlet and displayable are cleared last, so a second command would find them null.
 */
package game4;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import d.code.main.GameMain;
import lib.Display;
import lib.TextBox;

public final class TextBoxListener implements CommandListener
{
    private final lib.TextBox textBox;
    private Layout owner;

    TextBoxListener(Layout owner, lib.TextBox textBox)
    {
        this.owner = owner;
        this.textBox = textBox;
    }

    public final void commandAction(Command command, Displayable displayable)
    {
        if (command.getLabel().equals("OK"))
        {
            owner.setInputText(textBox.getString());
        }

        if ((GameMain.screen != null)
                && ((GameMain.screen.paused) || (GameMain.screen.bottomSelected)))
        {
            GameMain.screen.closeScreen();
        }

        if (GameMain.wideLayout)
        {
            owner.inputOpen = false;
        }

        if ((owner.showChat) && (GameMain.wideLayout))
            ChatScreen.chatButton.refresh();

        // Layout.midlet and Layout.displayable must still be set here; they are nulled only after
        // this use.
        Display.getDisplay(Layout.midlet).setCurrent(Layout.displayable);

        Layout.displayable.setFullScreenMode(true);
        Layout.displayable = null;
        Layout.midlet = null;
    }
}
