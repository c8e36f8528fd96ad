/*
 * Shows a modal dialog in one of two modes: a prompt with one message and one input box near the
 * bottom of the screen, set up by open, or a form of labelled input fields with OK and cancel
 * commands, set up by openOptions. draw, onKey, onExit and onEvent each branch on isOptionMode, so
 * one of the two setup methods must run before the dialog is drawn or updated. onExit serves as
 * the per-frame update: it routes taps and keys to the fields, moves the selection and, for forms
 * with more than three fields, drives a DragScroller. Event 1, the id given to the OK command,
 * gathers every field's text into a packet queued through ServerSender, then clears the active
 * dialog.
 */
package game6;

import game6.code.main.GameCanvas;

public final class ChoiceDialog extends BaseScreen {

   /**
    * Input box of the prompt mode; openOptions sets it to null, and open builds a new one when it
    * finds it null.
    */
   public Button titleBox;
   /**
    * Prompt message; open may shorten it and append a trailing ellipsis.
    */
   private String text;
   /**
    * Command passed to open; it becomes the center command and its label is overwritten with OK.
    */
   private Button2 owner;
   private int width;
   private int height;
   /**
    * Top-left corner of the form panel; fields, title, commands and the scroller viewport are all
    * placed relative to it.
    */
   private int originX;
   private int originY;
   /**
    * Height added to the panel in column layout; openOptions sets it only on pointer devices.
    */
   private int extraHeight;
   private int topPadding;
   private int titleWidth;
   /**
    * Row spacing used by the scroller and when centering on the selection: 50 px with a pointer,
    * 40 px without.
    */
   private int rowHeight;
   private boolean hasTitle = false;
   /**
    * Set when a form has more than three fields; the fields then scroll inside a fixed-size panel
    * instead of stacking in a column.
    */
   private boolean useGrid;
   private boolean isOptionMode;
   /**
    * Both codes are written into the reply packet as shorts, secondCode before firstCode.
    */
   private short firstCode;
   private short secondCode;
   private DragScroller scroller = new DragScroller();
   private String action;
   private Button[] optionButtons;
   private Button2 okButton;
   private Button2 cancelButton;
   /**
    * Index of the selected form field; key navigation wraps it at both ends.
    */
   private byte selectedIndex;
   private String[] optionTexts;


   /**
    * Builds the prompt's input box 25 px tall, 76 px above the bottom edge and focused, so it
    * takes keys at once.
    */
   public ChoiceDialog() {
      this.titleBox = new Button();
      this.titleBox.height = 25;
      this.titleBox.y = GameCanvas.screenHeight - 76;
      this.titleBox.focused = true;
   }

   /**
    * Sets up prompt mode: the message is drawn above an emptied input box, confirmCommand becomes
    * the center command and the right command is the input box's own soft command. The panel is
    * the text width plus 100 px, at least 110 px, and the box is 40 px narrower, centered on the
    * screen.
    */
   public final void open(String message, Button2 confirmCommand, int mode, boolean flag) {
      this.hasTitle = true;
      this.leftCommand = null;
      if (this.titleBox == null) {
         this.titleBox = new Button();
         this.titleBox.height = 25;
      }
      this.titleBox.setText("");
      this.titleBox.setInputMode(1);
      this.text = message;
      this.owner = confirmCommand;
      this.owner.label = "OK";
      // Without a pointer the prompt also gets a left command with id 0, which onEvent handles by
      // closing the dialog.
      if(!GameCanvas.pointerSupported) {
         this.leftCommand = new Button2("\u0110\u00f3ng", this, 0);
      }
      this.centerCommand = this.owner;
      this.rightCommand = this.titleBox.softCommand;
      this.isOptionMode = false;
      this.width = TextRenderer.defaultFont.stringWidth(this.text) + 100;
      if(this.width > GameCanvas.screenWidth) {
         // Cut the text to fit the screen and append an ellipsis
         String prefix = "";

         for(int index = 0; index < this.text.length() - 1; ++index) {
            prefix = new StringBuffer(String.valueOf(prefix)).append(this.text.substring(index, index + 1)).toString();
            // The prefix grows one character at a time; at the first length whose width reaches
            // screenWidth - 50 (190 px on a 240 px screen) the ellipsis is added and the panel
            // becomes 30 px wider than the new text.
            if(TextRenderer.defaultFont.stringWidth(prefix) >= GameCanvas.screenWidth - 50) {
               this.text = new StringBuffer(String.valueOf(prefix)).append("...").toString();
               this.width = TextRenderer.defaultFont.stringWidth(this.text) + 30;
               break;
            }
         }
      } else if(!this.hasTitle) {
         this.width = GameCanvas.screenWidth - 30;
      }

      if(this.titleBox != null) {
         this.titleBox.y = GameCanvas.screenHeight - 76;
         this.titleBox.focused = true;
         // The minimum is applied after truncation too, so the input box below is never narrower
         // than 70 px.
         if(this.width < 110) {
            this.width = 110;
         }

         this.titleBox.width = this.width - 40;
         this.titleBox.x = GameCanvas.screenCenterX - this.titleBox.width / 2;
      }

      this.show();
   }

   /**
    * Sets up form mode with one input field per label, each field's input mode read from
    * inputModes at the same index, so inputModes needs at least labels.length entries. title is
    * drawn at the top, and firstValue and secondValue are kept for the packet sent on confirm. Up
    * to three fields stack in a column whose height follows their count; more switch to a grid
    * layout with a scrolling viewport.
    */
   public final void openOptions(String[] labels, String confirmLabel, byte[] inputModes, boolean flag, int firstValue, int secondValue, String title, String extra) {
      // Dropping titleBox means a later open call builds a fresh input box.
      this.titleBox = null;
      this.optionButtons = null;
      this.action = title;
      this.firstCode = (short)firstValue;
      this.secondCode = (short)secondValue;
      this.hasTitle = false;
      this.topPadding = 15;
      if(GameCanvas.pointerSupported) {
         // On pointer devices the column gets one command button height plus 5 px of extra height.
         this.extraHeight = Button2.buttonHeight + 5;
      }

      this.width = GameCanvas.screenWidth - 30;
      if(this.width > 140) {
         this.width = 140;
      }

      this.width = 170;
      this.optionTexts = labels;
      this.optionButtons = new Button[labels.length];
      if(this.optionButtons.length > 3) {
         this.useGrid = true;
      }

      this.isOptionMode = true;
      if(this.useGrid) {
         this.width = GameCanvas.screenWidth / 4 * 3;
         // Grid panel height is four fifths of the screen, kept within 210 to 280 px; for example
         // a 320 px screen gives 320 / 5 = 64, shifted left by 2 to 256, which stays.
         this.height = GameCanvas.screenHeight / 5 << 2;
         this.width = GameCanvas.screenWidth - 30;
         if(this.width > 140) {
            this.width = 140;
         }

         if(this.height < 210) {
            this.height = 210;
         } else if(this.height > 280) {
            this.height = 280;
         }

         if(this.height < 210) {
            this.height = 210;
         } else if(this.height > 280) {
            this.height = 280;
         }

         this.width = 170;
         // The grid panel is centered, but its top stays at least 20 px down, or at 0 on small
         // screens.
         this.originX = GameCanvas.screenWidth / 2 - this.width / 2;
         this.originY = GameCanvas.screenHeight / 2 - this.height / 2;
         if(this.originY < 20) {
            this.originY = 20;
         }

         if(GameCanvas.smallScreen) {
            this.originY = 0;
         }
      } else {
         // Column height is one row per label plus logicRate and the extra height; for example,
         // with a default field height of 20 on a pointer device, 3 labels give (20 + 18) * 3 =
         // 114 plus logicRate.
         this.height = (Button.defaultHeight() + (GameCanvas.pointerSupported?18:25)) * labels.length + GameCanvas.logicRate;
         this.height += this.extraHeight;
         this.originX = GameCanvas.screenCenterX - this.width / 2;
         // Centered vertically, then lifted by half a command button height.
         this.originY = GameCanvas.screenHeight / 2 - this.height / 2 - Button2.buttonHeight / 2;
      }

      for(int index = 0; index < this.optionButtons.length; ++index) {
         // Field i sits (defaultHeight + 18) * i below the first, which starts 8 + topPadding +
         // logicRate below the panel top; each field is 20 px narrower than the panel and one font
         // height tall plus 8 px with a pointer or 2 px without.
         this.optionButtons[index] = new Button(this.originX + 10, this.originY + 8 + (Button.defaultHeight() + 18) * index + this.topPadding + GameCanvas.logicRate, this.width - 20, Screen.fontHeight + (GameCanvas.pointerSupported?8:2));
         this.optionButtons[index].setText("");
         this.optionButtons[index].setInputMode(inputModes[index]);
      }

      // The ids 1 and 0 given to the OK and cancel commands are the two cases onEvent handles.
      this.okButton = new Button2(confirmLabel, this, 1);
      // With a pointer both commands are drawn 2 px under the panel, OK at its left edge and
      // cancel aligned to its right edge; without one they act as soft-key commands.
      if(GameCanvas.pointerSupported) {
         this.okButton.setPosition(this.originX, this.originY + this.height + 2);
      } else {
         this.centerCommand = this.okButton;
      }

      this.cancelButton = new Button2("", this, 0);
      if(GameCanvas.pointerSupported) {
         this.cancelButton.label = Strings.cancel;
         this.cancelButton.setPosition(this.originX + this.width - Button2.buttonWidth, this.originY + this.height + 2);
      } else {
         this.cancelButton.setSoftKeyPosition(0, GameCanvas.screenHeight - 20);
      }

      this.selectedIndex = 0;
      this.titleWidth = Fonts.labelFont.stringWidth(this.action);
      this.rowHeight = 50;
      // Keypad devices start with the first field focused, cancel on the left soft key and that
      // field's soft command on the right; index 0 is read here, so labels must not be empty on
      // such devices.
      if(!GameCanvas.pointerSupported) {
         this.rowHeight = 40;
         this.leftCommand = this.cancelButton;
         this.leftCommand.label = Strings.cancel;
         this.optionButtons[this.selectedIndex].setFocused(true);
         this.rightCommand = this.optionButtons[this.selectedIndex].softCommand;
      }

   }

   /**
    * Draws either the prompt panel, message and input box, or the form panel with its title,
    * fields, commands and field labels.
    */
   public final void draw(ScaledGraphics graphics) {
      if(!this.isOptionMode) {
         GameCanvas.resetClip(graphics);
         // The prompt panel is 69 px tall and starts 110 px above the bottom; onExit tests taps
         // against the same rectangle.
         Util.drawPanel(graphics, GameCanvas.screenCenterX - this.width / 2, GameCanvas.screenHeight - 110, this.width, 69, 60, 60, GameScreen.backgroundImages[2], true);
         TextRenderer.defaultFont.drawString(graphics, this.text, GameCanvas.screenCenterX, GameCanvas.screenHeight - 100, 2, false);
         this.titleBox.paint(graphics);
         super.draw(graphics);
      } else {
         Util.drawPanel(graphics, this.originX, this.originY, this.width, this.height, 60, 60, GameScreen.backgroundImages[0], false);
         Util.drawTitle(graphics, this.originX + this.width / 2, this.originY + 15, Fonts.labelFont, this.action);
         if(!this.useGrid) {
            for(int index = 0; index < this.optionButtons.length; ++index) {
               this.optionButtons[index].paint(graphics);
            }
         } else {
            GameCanvas.resetClip(graphics);
            // In grid layout the scroller is reconfigured every frame for a viewport 30 px below
            // the panel top and 60 px shorter than the panel, with one row of rowHeight per field.
            this.scroller.configure(this.optionButtons.length, this.rowHeight, this.originX, this.originY + 30, this.width, this.height - 60, true, 1);
            this.scroller.applyClip(graphics, this.originX, this.originY + 30, this.width, this.height - 60);
            GameCanvas.resetClip(graphics);
         }

         if(GameCanvas.pointerSupported) {
            this.okButton.paint(graphics);
            this.cancelButton.paint(graphics);
         } else {
            super.draw(graphics);
         }

         // Each label is centered 12 px above its field and is drawn after the fields and
         // commands, so it appears over them.
         for(int index = 0; index < this.optionButtons.length; ++index) {
            Button button = this.optionButtons[index];
            GameScreen.drawShadowedText(graphics, this.optionTexts[index], button.x + button.width / 2, button.y - 12, 2, Fonts.labelFont, true);
            button.paintOverlay(graphics, true);
         }

      }
   }

   /**
    * Passes a key to the prompt's input box or to the selected form field; when that box takes the
    * key, keyHit[5] is cleared.
    */
   public final void onKey(int keyCode) {
      if(!this.isOptionMode) {
         if(this.titleBox.keyPressed(keyCode)) {
            GameCanvas.keyHit[5] = false;
         }
      } else {
         if(this.optionButtons[this.selectedIndex].keyPressed(keyCode)) {
            GameCanvas.keyHit[5] = false;
            return;
         }
      }

   }

   /**
    * Per-frame update for both modes; in form mode it handles command taps, scroller input, key
    * navigation and field focus before the base class runs soft commands on keypad devices.
    */
   public final void onExit() {
      if(!this.isOptionMode) {
         this.titleBox.update();
      } else {
         if(GameCanvas.pointerSupported) {
            // A tap on cancel or OK clears pointerReleased[0] and then runs that command's
            // perform.
            if(this.isTapped(this.cancelButton)) {
               GameCanvas.pointerReleased[0] = false;
               if(this.cancelButton != null) {
                  this.cancelButton.perform();
               }
            }

            if(this.isTapped(this.okButton)) {
               GameCanvas.pointerReleased[0] = false;
               if(this.okButton != null) {
                  this.okButton.perform();
               }
            }
         }

         this.scroller.processInput();
         // In grid layout the scroller's selected row becomes the selection, and a held pointer
         // inside the viewport activates that field and clears pointerHeld[0].
         if(this.scroller.selectedIndex != -1 && this.useGrid) {
            this.selectedIndex = (byte)this.scroller.selectedIndex;
            if(GameCanvas.pointerHeld[0] && GameCanvas.isTapInRect(this.originX, this.originY + 30, this.width, this.height - 60, 0)) {
               this.optionButtons[this.scroller.selectedIndex].activate();
               GameCanvas.pointerHeld[0] = false;
            }
         }

         // Key 2 moves the selection up and key 8 moves it down, wrapping at both ends; with 4
         // fields, up from 0 selects 3 and the scroller centers on 3 * rowHeight, 120 px on keypad
         // devices. The right soft command follows the selected field.
         if(GameCanvas.consumeKey(2)) {
            --this.selectedIndex;
            if(this.selectedIndex < 0) {
               this.selectedIndex = (byte)(this.optionButtons.length - 1);
            }

            this.scroller.centerOn(this.selectedIndex * this.rowHeight);
            this.rightCommand = this.optionButtons[this.selectedIndex].softCommand;
         }

         if(GameCanvas.consumeKey(8)) {
            ++this.selectedIndex;
            if(this.selectedIndex > this.optionButtons.length - 1) {
               this.selectedIndex = 0;
            }

            this.scroller.centerOn(this.selectedIndex * this.rowHeight);
            this.rightCommand = this.optionButtons[this.selectedIndex].softCommand;
         }

         int index;
         // Grid and keypad modes focus and update only the selected field; all other fields lose
         // focus.
         if(this.useGrid || !GameCanvas.pointerSupported) {
            for(index = 0; index < this.optionButtons.length; ++index) {
               if(index == this.selectedIndex) {
                  this.optionButtons[index].focused = true;
                  this.optionButtons[index].update();
               } else {
                  this.optionButtons[index].focused = false;
               }
            }
         }

         // Pointer column mode updates every field and selects whichever one ends up focused, the
         // last one if several are.
         if(!this.useGrid && GameCanvas.pointerSupported) {
            for(index = 0; index < this.optionButtons.length; ++index) {
               this.optionButtons[index].update();
               if(this.optionButtons[index].focused) {
                  this.selectedIndex = (byte)index;
               }
            }
         }

         this.scroller.tick();
         if(!GameCanvas.pointerSupported) {
            super.onExit();
         }
      }

      // In prompt mode a held pointer outside the panel closes the dialog.
      if(!this.isOptionMode) {
         super.onExit();
         if(GameCanvas.pointerSupported && GameCanvas.pointerHeld[0] && !GameCanvas.isTapInRect(GameCanvas.screenCenterX - this.width / 2, GameCanvas.screenHeight - 110, this.width, 69, 0)) {
            GameCanvas.clearActiveDialog();
            GameCanvas.pointerHeld[0] = false;
         }
      }

   }

   public final void handleInput() {}

   /**
    * Event 0 closes the dialog. Event 1 builds the reply: one string per field, empty when the
    * field holds no text, written after secondCode and firstCode with a one-byte count, so the
    * number of fields must fit in a byte. Any exception while writing or queueing is ignored, and
    * the dialog closes either way.
    */
   public final void onEvent(int eventId, Object source) {
      switch(eventId) {
      case 0:
         GameCanvas.clearActiveDialog();
         return;
      case 1:
         String[] values = new String[this.optionButtons.length];

         for(int index = 0; index < values.length; ++index) {
            values[index] = "";
            if(this.optionButtons[index].getText().length() > 0) {
               values[index] = this.optionButtons[index].getText();
            }
         }

         ServerSender sender = ServerSender.getInstance();
         DataBuffer packet = ServerSender.newPacket((byte)-31);

         try {
            packet.output().writeShort(this.secondCode);
            packet.output().writeShort(this.firstCode);
            byte count = (byte)values.length;
            packet.output().writeByte(count);

            for(int index = 0; index < count; ++index) {
               packet.output().writeUTF(values[index]);
            }

            sender.connection.enqueue(packet);
            packet.close();
         } catch (Exception ignored) {
            ;
         }

         GameCanvas.clearActiveDialog();
      default:
      }
   }

   public final void render(ScaledGraphics graphics, int x, int y, int index, Object item) {}
}
