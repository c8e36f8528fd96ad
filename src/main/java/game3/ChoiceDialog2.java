/*
 * Runs a modal input dialog in two modes. open shows one message with a single text field and an
 * OK button near the bottom of the screen. openList builds a titled form of labelled text fields,
 * which switches to a scrolling layout once it holds more than three entries. The _list_option
 * flag set by whichever opener ran last steers draw, setState and leave down the matching path, so
 * one opener must run before the dialog is drawn or updated. In the list form the submit button
 * raises event 1, which packs each field's text and the two stored ids into a -31 packet and
 * closes the overlay; event 0 only closes it.
 */
package game3;

import game.code.main.MainCanvas;

public final class ChoiceDialog2 extends AbstractScreen {
   /**
    * Message shown in single-field mode; open may replace it with a shortened copy ending in
    * "...".
    */
   private String a_detail;
   public EffectPlayer menu = new EffectPlayer();
   private Button b_ok;
   private int text_width;
   private int dialog_height;
   private int dialog_x;
   private int dialog_y;
   private int header_height;
   private int ch_off;
   private int title_width;
   private int item_height;
   /**
    * Set true by open and false by openList; read only by open's width branch.
    */
   private boolean isLongList = false;
   /**
    * Set when openList receives more than three entries; it selects the clamped fixed-height
    * layout and drawing through the scroll controller.
    */
   private boolean openedWithScrollBar;
   /**
    * True after openList and false after open; draw, setState, leave and the final part of leave
    * branch on it.
    */
   private boolean _list_option;
   /**
    * Written as a short into the submit packet, after list_mapID.
    */
   private short list_datID;
   private short list_mapID;
   /**
    * Configured on every draw in scroll mode and polled on every leave for touch selection and
    * scrolling.
    */
   private ScrollController scrollbar = new ScrollController();
   private String list_title;
   private EffectPlayer[] list_options;
   private String[] _list_text;
   private Button option_select_btn;
   private Button _btnCancel_list;
   /**
    * Index of the row that receives keys and, on keypad devices or in scroll mode, the only
    * focused row.
    */
   private byte curent_hover;

   public ChoiceDialog2() {
      this.menu.height = 25;
      this.menu.y = MainCanvas.screenHeight - 76;
      this.menu.focused = true;
   }

   /**
    * Shows the single-field dialog. The confirm button is relabelled OK and focused, and on
    * keypad-only devices a close button raising event 0 is added.
    */
   public final void open(String detail, Button confirm, int item_count, boolean display) {
      this.isLongList = true;
      closeButton = null;
      // openList sets menu to null, so the field must be rebuilt when open follows a list.
      if (this.menu == null) {
         this.menu = new EffectPlayer();
         this.menu.height = 25;
      }
      this.menu.setText("");
      this.menu.setMode((byte)1);
      this.a_detail = detail;
      this.b_ok = confirm;
      this.b_ok.label = "OK";
      if(!MainCanvas.hasPointer) {
         closeButton = new Button("Đóng", this, 0);
      }

      focusButton = this.b_ok;
      loc_y = this.menu.softKey;
      this._list_option = false;
      // Panel width is the message width plus a 100 px margin; for example, a 180 px message gives
      // 280, which is wider than a 240 px screen and triggers shortening.
      this.text_width = Fonts.normal.stringWidth(this.a_detail) + 100;
      String text;
      if(this.text_width > MainCanvas.screenWidth) {
         text = "";

         // Shorten the message with "..." until it fits the screen width
         for(int active = 0; active < this.a_detail.length() - 1; ++active) {
            // Characters are appended one at a time until the prefix reaches the screen width
            // minus 50. On a 240 px screen the cut happens at a 190 px prefix, and the panel then
            // fits that prefix plus "..." with a 30 px margin. If no prefix gets that wide, the
            // message stays whole.
            text = new StringBuffer(String.valueOf(text)).append(this.a_detail.substring(active, active + 1)).toString();
            if(Fonts.normal.stringWidth(text) >= MainCanvas.screenWidth - 50) {
               this.a_detail = new StringBuffer(String.valueOf(text)).append("...").toString();
               this.text_width = Fonts.normal.stringWidth(this.a_detail) + 30;
               break;
            }
         }
      } else if(!this.isLongList) {
         this.text_width = MainCanvas.screenWidth - 30;
      }

      if(this.menu != null) {
         this.menu.y = MainCanvas.screenHeight - 76;
         this.menu.focused = true;
         // The floor of 110 keeps the field, which is 40 px narrower than the panel, at least 70
         // px wide and centred.
         if(this.text_width < 110) {
            this.text_width = 110;
         }

         this.menu.width = this.text_width - 40;
         this.menu.x = MainCanvas.centerX - this.menu.width / 2;
      }

      this.refresh();
   }

   /**
    * Builds the list form with one empty text field per entry of buttons, each taking its mode
    * from the same index of defaults. defaults therefore needs at least buttons.length entries,
    * and on keypad devices buttons needs at least one, because the first row gets selected.
    * save_key becomes the panel title and title labels the submit button.
    */
   public final void openList(String[] buttons, String title, byte[] defaults, boolean isIndexed, int locationID, int markID, String save_key, String show_key) {
      this.menu = null;
      this.list_options = null;
      this.list_title = save_key;
      this.list_datID = (short)locationID;
      this.list_mapID = (short)markID;
      this.isLongList = false;
      this.ch_off = 15;
      // Header room is added only on pointer devices; otherwise header_height keeps its earlier
      // value, which is 0 on a fresh instance.
      if(MainCanvas.hasPointer) {
         this.header_height = Button.height + 5;
      }

      this.text_width = MainCanvas.screenWidth - 30;
      if(this.text_width > 140) {
         this.text_width = 140;
      }

      this.text_width = 170;
      this._list_text = buttons;
      this.list_options = new EffectPlayer[buttons.length];
      if(this.list_options.length > 3) {
         this.openedWithScrollBar = true;
      }

      this._list_option = true;
      if(this.openedWithScrollBar) {
         this.text_width = MainCanvas.screenWidth / 4 * 3;
         // Dialog height is four fifths of the screen height, clamped to 210..280. A 320 px screen
         // gives 64 << 2 = 256; a 240 px screen gives 192, which is raised to 210.
         this.dialog_height = MainCanvas.screenHeight / 5 << 2;
         this.text_width = MainCanvas.screenWidth - 30;
         if(this.text_width > 140) {
            this.text_width = 140;
         }

         if(this.dialog_height < 210) {
            this.dialog_height = 210;
         } else if(this.dialog_height > 280) {
            this.dialog_height = 280;
         }

         if(this.dialog_height < 210) {
            this.dialog_height = 210;
         } else if(this.dialog_height > 280) {
            this.dialog_height = 280;
         }

         this.text_width = 170;
         this.dialog_x = MainCanvas.screenWidth / 2 - this.text_width / 2;
         this.dialog_y = MainCanvas.screenHeight / 2 - this.dialog_height / 2;
         // The top stays at least 20 px down, unless alignTop pins it to 0.
         if(this.dialog_y < 20) {
            this.dialog_y = 20;
         }

         if(MainCanvas.alignTop) {
            this.dialog_y = 0;
         }
      } else {
         // The height fits every row. Each row is a line plus 18 px on pointer devices or 25 px on
         // keypads, with padding and header added; three 12 px lines on a pointer device give 90
         // before padding and header.
         this.dialog_height = (EffectPlayer.lineHeight() + (MainCanvas.hasPointer ? 18 : 25)) * buttons.length + MainCanvas.dialogPadding;
         this.dialog_height += this.header_height;
         this.dialog_x = MainCanvas.centerX - this.text_width / 2;
         this.dialog_y = MainCanvas.screenHeight / 2 - this.dialog_height / 2 - Button.height / 2;
      }

      for(int offset = 0; offset < this.list_options.length; ++offset) {
         // Rows start at dialog_y + 8 + ch_off + padding and step down by line height + 18, inset
         // 10 px on each side of the panel.
         this.list_options[offset] = new EffectPlayer(this.dialog_x + 10, this.dialog_y + 8 + (EffectPlayer.lineHeight() + 18) * offset + this.ch_off + MainCanvas.dialogPadding, this.text_width - 20, Screen.fontHeight + (MainCanvas.hasPointer ? 8 : 2));
         this.list_options[offset].setText("");
         this.list_options[offset].setMode(defaults[offset]);
      }

      // Submit raises event 1. On pointer devices it sits 2 px below the panel's left edge; on
      // keypads it becomes the focused button.
      this.option_select_btn = new Button(title, this, 1);
      if(MainCanvas.hasPointer) {
         this.option_select_btn.setPosition(this.dialog_x, this.dialog_y + this.dialog_height + 2);
      } else {
         focusButton = this.option_select_btn;
      }

      // Cancel raises event 0. On pointer devices it sits under the panel's right edge; on keypads
      // it is a soft key at x 0, 20 px above the bottom.
      this._btnCancel_list = new Button("", this, 0);
      if(MainCanvas.hasPointer) {
         this._btnCancel_list.label = Strings.cancelLabel;
         this._btnCancel_list.setPosition(this.dialog_x + this.text_width - Button.width, this.dialog_y + this.dialog_height + 2);
      } else {
         this._btnCancel_list.setSoftKeyPosition(0, MainCanvas.screenHeight - 20);
      }

      this.curent_hover = 0;
      this.title_width = Font.title.stringWidth(this.list_title);
      // Row pitch used by the scroller and by keypad centring: 50 px with a pointer, 40 px
      // without.
      this.item_height = 50;
      if(!MainCanvas.hasPointer) {
         this.item_height = 40;
         // On keypads the cancel button doubles as the close button, and the first row starts
         // selected.
         closeButton = this._btnCancel_list;
         closeButton.label = Strings.cancelLabel;
         this.list_options[this.curent_hover].setSelected(true);
         loc_y = this.list_options[this.curent_hover].softKey;
      }

   }

   public final void draw(ScaledGraphics g) {
      if(!this._list_option) {
         MainCanvas.clipToScreen(g);
         // The panel is 69 px tall and starts 110 px above the bottom; the message sits 10 px
         // inside it, and the field was placed at 76 px above the bottom by open.
         MathUtil.drawPanel(g, MainCanvas.centerX - this.text_width / 2, MainCanvas.screenHeight - 110, this.text_width, 69, 60, 60, GameScreen.backgroundFrames[2], true);
         Fonts.normal.drawString(g, this.a_detail, MainCanvas.centerX, MainCanvas.screenHeight - 100, 2, false);
         this.menu.paint(g);
         super.draw(g);
      } else {
         MathUtil.drawPanel(g, this.dialog_x, this.dialog_y, this.text_width, this.dialog_height, 60, 60, GameScreen.backgroundFrames[0], false);
         MathUtil.drawTitle(g, this.dialog_x + this.text_width / 2, this.dialog_y + 15, Font.title, this.list_title);
         int selectedRow;
         if(!this.openedWithScrollBar) {
            for(selectedRow = 0; selectedRow < this.list_options.length; ++selectedRow) {
               this.list_options[selectedRow].paint(g);
            }
         } else {
            MainCanvas.clipToScreen(g);
            // In scroll mode the list area is inset 30 px at the top and bottom. It is
            // reconfigured and clipped every frame instead of painting each row here.
            this.scrollbar.configure(this.list_options.length, this.item_height, this.dialog_x, this.dialog_y + 30, this.text_width, this.dialog_height - 60, true, 1);
            this.scrollbar.applyClip(g, this.dialog_x, this.dialog_y + 30, this.text_width, this.dialog_height - 60);
            MainCanvas.clipToScreen(g);
         }

         if(MainCanvas.hasPointer) {
            this.option_select_btn.paint(g);
            this._btnCancel_list.paint(g);
         } else {
            super.draw(g);
         }

         // Labels are drawn 12 px above every row, then each row's text, after the buttons, so
         // they stay on top.
         for(selectedRow = 0; selectedRow < this.list_options.length; ++selectedRow) {
            GameScreen.drawShadowedText(g, this._list_text[selectedRow], this.list_options[selectedRow].x + this.list_options[selectedRow].width / 2, this.list_options[selectedRow].y - 12, 2, Font.title, true);
            this.list_options[selectedRow].paintText(g, true);
         }
      }

   }

   /**
    * Keys go only to the single field or to the hovered row; when that field consumes a key,
    * keyPressed[5] is cleared.
    */
   public final void setState(int state) {
      boolean handled;
      if(!this._list_option) {
         handled = this.menu.handleKey(state);
         if(handled) {
            MainCanvas.keyPressed[5] = false;
         }
      } else {
         handled = this.list_options[this.curent_hover].handleKey(state);
         if(handled) {
            MainCanvas.keyPressed[5] = false;
         }
      }

   }

   public final void leave() {
      if(!this._list_option) {
         this.menu.update();
      } else {
         // A pointer release on a button is consumed before the button fires its event.
         if(MainCanvas.hasPointer) {
            if(isPressed(this._btnCancel_list)) {
               MainCanvas.pointerReleased[0] = false;
               if(this._btnCancel_list != null) {
                  this._btnCancel_list.perform();
               }
            }

            if(isPressed(this.option_select_btn)) {
               MainCanvas.pointerReleased[0] = false;
               if(this.option_select_btn != null) {
                  this.option_select_btn.perform();
               }
            }
         }

         this.scrollbar.updateTouch();
         // In scroll mode a touch selection moves the hover to that row, and a drag inside the
         // list area opens that row's editor.
         if(this.scrollbar.selectedIndex != -1 && this.openedWithScrollBar) {
            this.curent_hover = (byte)this.scrollbar.selectedIndex;
            if(MainCanvas.pointerDragged[0] && MainCanvas.isPointerHeld(this.dialog_x, this.dialog_y + 30, this.text_width, this.dialog_height - 60, 0)) {
               this.list_options[this.scrollbar.selectedIndex].openEditor();
               MainCanvas.pointerDragged[0] = false;
            }
         }

         // Key 2 moves the hover up and key 8 moves it down, wrapping: with four rows, up from 0
         // gives 3 and down from 3 gives 0. The scroller is centred on hover * item_height, so row
         // 3 with 40 px rows gives 120.
         if(MainCanvas.consumeKey(2)) {
            --this.curent_hover;
            if(this.curent_hover < 0) {
               this.curent_hover = (byte)(this.list_options.length - 1);
            }

            this.scrollbar.centerOn(this.curent_hover * this.item_height);
            loc_y = this.list_options[this.curent_hover].softKey;
         }

         if(MainCanvas.consumeKey(8)) {
            ++this.curent_hover;
            if(this.curent_hover > this.list_options.length - 1) {
               this.curent_hover = 0;
            }

            this.scrollbar.centerOn(this.curent_hover * this.item_height);
            loc_y = this.list_options[this.curent_hover].softKey;
         }

         int i;
         // With the scroller, or without a pointer, only the hovered row is focused and updated,
         // so only one field reacts.
         if(this.openedWithScrollBar || !MainCanvas.hasPointer) {
            for(i = 0; i < this.list_options.length; ++i) {
               if(i == this.curent_hover) {
                  this.list_options[i].focused = true;
                  this.list_options[i].update();
               } else {
                  this.list_options[i].focused = false;
               }
            }
         }

         // Without the scroller on pointer devices, every row updates itself and the hover follows
         // the focused row; if several are focused, the last one wins.
         if(!this.openedWithScrollBar && MainCanvas.hasPointer) {
            for(i = 0; i < this.list_options.length; ++i) {
               this.list_options[i].update();
               if(this.list_options[i].focused) {
                  this.curent_hover = (byte)i;
               }
            }
         }

         this.scrollbar.updateScroll();
         if(!MainCanvas.hasPointer) {
            super.leave();
         }
      }

      if(!this._list_option) {
         super.leave();
         // In single-field mode, a pointer drag outside the 69 px panel closes the overlay and
         // dismisses the dialog.
         if(MainCanvas.hasPointer && MainCanvas.pointerDragged[0] && !MainCanvas.isPointerHeld(MainCanvas.centerX - this.text_width / 2, MainCanvas.screenHeight - 110, this.text_width, 69, 0)) {
            MainCanvas.clearOverlay();
            MainCanvas.pointerDragged[0] = false;
         }
      }

   }

   public final void handleInput() {
   }

   public final void onEvent(int eventId, Object data) {
      switch(eventId) {
      case 0:
         MainCanvas.clearOverlay();
         break;
      case 1:
         String[] values = new String[this.list_options.length];

         for(int i = 0; i < values.length; ++i) {
            values[i] = "";
            // Rows whose text is empty contribute "".
            if(this.list_options[i].getText().length() > 0) {
               values[i] = this.list_options[i].getText();
            }
         }

         PacketSender sender = PacketSender.getInstance();
         DataPacket packet = PacketSender.createPacket((byte)-31);
         try {
            // The packet holds the map id short, then the data id short, then a byte count and one
            // UTF string per row in row order. Any exception while writing or sending is caught,
            // and the overlay still closes.
            packet.writer().writeShort(this.list_mapID);
            packet.writer().writeShort(this.list_datID);
            byte count = (byte)values.length;
            packet.writer().writeByte(count);
            for(int i = 0; i < count; ++i) {
               packet.writer().writeUTF(values[i]);
            }

            sender.session.send(packet);
            packet.cleanup();
         } catch (Exception e) {
         }

         MainCanvas.clearOverlay();
      }

   }

   public final void drawAt(ScaledGraphics g, int x, int y, int anchor, Object data) {
   }
}
