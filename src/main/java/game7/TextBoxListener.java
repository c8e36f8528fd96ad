/*
 * Handles commands from a TextBox opened for a ScrollBar, and only an OK-labelled command submits
 * the text. After that, any command resumes pending chat input, ends pointer editing and
 * re-presses the chat button if chat is open. It then returns the display to
 * ScrollBar.returnScreen in full-screen mode.
 */
package game7;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import game7.code.main.GameCanvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;

public final class TextBoxListener implements CommandListener {

   private final TextBox input;
   private ScrollBar owner;


   TextBoxListener(ScrollBar owner, TextBox input) {
      this.owner = owner;
      this.input = input;
   }

   public final void commandAction(Command command, Displayable displayable) {
      if(command.getLabel().equals("OK")) {
         this.owner.submit(this.input.getString());
      }

      if(GameCanvas.mainScreen != null && (GameCanvas.mainScreen.chatPending || GameCanvas.mainScreen.chatInputOpen)) {
         GameCanvas.mainScreen.processInput();
      }

      if(GameCanvas.pointerSupported) {
         this.owner.editing = false;
      }

      if(this.owner.chatOpen && GameCanvas.pointerSupported) {
         ChatWindow.chatButton.press();
      }

      // midlet and returnScreen are read before being set to null, so both must be set again
      // before the next text box is shown.
      Display.getDisplay(ScrollBar.midlet).setCurrent(ScrollBar.returnScreen);
      ScrollBar.returnScreen.setFullScreenMode(true);
      ScrollBar.returnScreen = null;
      ScrollBar.midlet = null;
   }
}
