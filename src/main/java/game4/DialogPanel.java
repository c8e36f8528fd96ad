/*
 * Shows a modal dialog panel centred on the screen. It has a caption strip, wrapped message text,
 * a scrollable list of text blocks built from the static textHelper, and a row of small icons with
 * a sweep effect that repeats. Callers set textHelper, caption and message before init. init lays
 * out the box, creates the OK button (event 1) and the Cancel button (event 0), and wraps all
 * text. update handles keys, touch scrolling and the sweep timing, and render draws everything. OK
 * sends packet 63 carrying selectedId; both buttons then reset the ticker and clear the entries.
 */
package game4;

import game4.code.main.GameMain;

public final class DialogPanel extends Screen implements EventHandler {
   /**
    * Shared instance handed out by getInstance; clears sets it back to null.
    */
   private static DialogPanel instance;
   /**
    * Must be set before init, which reads its info list and ringLevel.
    */
   public static Avatar textHelper;
   public static String caption;
   public static String message;
   private String[] lines;
   private int lineHeight = 12;
   private int x;
   private int y;
   private int width;
   private int height;
   /**
    * Number of full icons in the icon row, which is half of textHelper.ringLevel.
    */
   private int visibleCount;
   /**
    * Sweep position, counting up from 0 past visibleCount + 2 before it resets.
    */
   private int cursor;
   private Button okButton;
   private Button cancelButton;
   private ScrollController scrollList = new ScrollController();
   private boolean hasExtraRow;
   private boolean blinking;
   /**
    * Static list of TextBlock rows, replaced on every init and emptied when either button fires.
    */
   private static ObjectList entries;
   /**
    * The value written into the packet when OK is pressed.
    */
   public static int selectedId;

   public final void update() {
      // Key 12 triggers OK and key 13 triggers Cancel.
      if(GameMain.isKeyPressed(12)) {
         this.okButton.click();
      }

      if(GameMain.isKeyPressed(13)) {
         this.cancelButton.click();
      }

      if(GameMain.isTouched(this.x, this.y, this.width, this.height, 0)) {
         this.scrollList.updateScroll();
      }

      this.scrollList.animate();
      // A sweep starts every 80 frames and advances on even frames. With visibleCount 3 the cursor
      // runs from 1 to 6, and on reaching 6 it resets to 0 and stops, about 12 frames in all.
      if(GameMain.frameCount % 80 == 0) {
         this.blinking = true;
      }

      if(this.blinking && GameMain.frameCount % 2 == 0) {
         ++this.cursor;
         if(this.cursor > this.visibleCount + 2) {
            this.cursor = 0;
            this.blinking = false;
         }
      }

      if(this.ticker != null) {
         this.ticker.update();
      }

      // keyState[0] is cleared before each click, so later checks in this frame see the press as
      // already consumed.
      if(GameMain.backKey) {
         if(this.okButton != null && this.isTapped(this.okButton)) {
            GameMain.keyState[0] = false;
            if(this.okButton != null) {
               this.okButton.click();
            }
         }

         if(this.cancelButton != null && this.isTapped(this.cancelButton)) {
            GameMain.keyState[0] = false;
            if(this.cancelButton != null) {
               this.cancelButton.click();
            }
         }
      }

      super.update();
   }

   public final void onEvent(int id, Object data) {
      switch(id) {
      // Cancel only resets the ticker and empties the list.
      case 0:
         this.ticker.reset();
         entries.clear();
         return;
      // OK writes selectedId as an int into packet type 63 and sends it over NetSender's
      // connection. Send errors are ignored, and the same cleanup as Cancel always follows.
      case 1:
         NetSender sender = NetSender.getInstance();
         int chosenId = selectedId;
         Packet packet = NetSender.newPacket((byte)63);

         try {
            packet.getOutput().writeInt(chosenId);
            sender.connection.send(packet);
            packet.close();
         } catch (Exception e) {
            ;
         }

         this.ticker.reset();
         entries.clear();
      default:
      }
   }

   public final void drawEvent(ScaledGraphics g, int id, int posX, int posY, Object data) {
   }

   static {
      // Registers class id 11, then sets the static defaults; cinitclone can be called again after
      // clears to restore them.
      Static.regClass(11);
      cinitclone();
   }

   public static void cinitclone() {
      caption = "";
      message = "";
      entries = new ObjectList();
   }

   public final void render(ScaledGraphics g) {
      if(this.ticker != null) {
         this.ticker.render(g);
      }

      // The box body is drawn first, then a 28-pixel caption strip directly above it, starting at
      // y - 28.
      Rand.drawFrame(g, this.x, this.y, this.width, this.height, 60, 60, GameState.backgroundImages[0], false);
      g.setColor(-9751532);
      g.fillRect(this.x, this.y - 28, this.width, 28);

      int i;
      for(i = 0; i < 7; ++i) {
         g.drawRegion(GameState.arrowImages[5], 0, 25, 12, 25, 0, this.x + this.width / 2 - 42 + i * 12, this.y - 14, 6);
      }

      // Three nested outlines around the strip, each inset one pixel further and coloured from
      // Rand.colors.
      for(i = 0; i < 3; ++i) {
         g.setColor(Rand.colors[i]);
         g.drawRect(this.x + i, this.y - 28 + i, this.width - (i << 1), 28 - (i << 1));
      }

      g.drawRegion(GameState.arrowImages[5], 0, 0, 12, 25, 0, this.x + this.width / 2 - 44, this.y - 14, 6);
      // The right-hand arrow is drawn one pixel higher when vibrateOn is false.
      int arrowOffset = 0;
      if(!GameUtil.vibrateOn) {
         arrowOffset = -1;
      }

      g.drawRegion(GameState.arrowImages[5], 0, 0, 12, 25, 2, this.x + this.width / 2 + 44, this.y - 14 + 1 + arrowOffset, 10);
      TextRenderer.defaultRenderer.drawText(g, caption, this.x + this.width / 2, this.y - 20 + 1, 2, false);
      g.drawRegion(GameState.arrowImages[1], 0, 0, 8, 8, 7, this.x + this.width + 1, this.y + 1, 40);
      g.drawRegion(GameState.arrowImages[1], 0, 0, 8, 8, 1, this.x, this.y + 1, 36);
      g.drawRegion(GameState.arrowImages[1], 0, 0, 8, 8, 0, this.x, this.y - 28, 20);
      g.drawRegion(GameState.arrowImages[1], 0, 0, 8, 8, 2, this.x + this.width + 1, this.y - 28, 24);
      ScaledGraphics listGraphics = g;
      int rowY = 0;
      int listHeight = this.height - 10;
      GameMain.clip(listGraphics);
      // The list has entries.size() + 2 rows of 16 pixels and starts below the message, with each
      // message line counted as 15 pixels.
      this.scrollList.configure(entries.size() + 2, 16, this.x + 6, this.y + this.lines.length * 15 - 5, this.width - 12, this.height - 12, true, 1);
      this.scrollList.drawOutline(listGraphics, this.x + 6, this.y + 5 + this.lines.length * 15 - 5, this.width - 12, listHeight - this.lines.length * 15);

      for(int n = 0; n < entries.size(); ++n) {
         TextBlock block;
         Font font;
         // the icon row sits below the first entry
         if(n == 1 && this.visibleCount > 0) {
            // The icon row takes one lineHeight of space. Icons are 11 pixels apart from x + 15,
            // with visibleCount icons cut from the top of buttonImage.
            rowY += this.lineHeight;

            for(int k = 0; k < this.visibleCount; ++k) {
               listGraphics.drawRegion(GameState.buttonImage, 0, 0, 10, 10, 0, this.x + 15 + k * 11, this.y + rowY + 3 + this.lines.length * 15 - 5, 3);
            }

            // An odd ringLevel adds one more icon, from source y 40, after the last full one.
            if(this.hasExtraRow) {
               listGraphics.drawRegion(GameState.buttonImage, 0, 40, 10, 10, 0, this.x + 15 + this.visibleCount * 11, this.y + rowY + 3 + this.lines.length * 15 - 5, 3);
            }

            // The sweep draws three trailing frames at cursor, cursor - 1 and cursor - 2, each
            // only when inside 0..visibleCount-1. For example, with visibleCount 3 and cursor 4
            // only the third frame is drawn, at index 2.
            if(this.blinking) {
               if(this.cursor < this.visibleCount) {
                  listGraphics.drawRegion(GameState.buttonImage, 0, 10, 10, 10, 0, this.x + 15 + this.cursor * 11, this.y + rowY + 3 + this.lines.length * 15 - 5, 3);
               }

               if(this.cursor >= 1 && this.cursor < this.visibleCount + 1) {
                  listGraphics.drawRegion(GameState.buttonImage, 0, 20, 10, 10, 0, this.x + 15 + (this.cursor - 1) * 11, this.y + rowY + 3 + this.lines.length * 15 - 5, 3);
               }

               if(this.cursor >= 2 && this.cursor < this.visibleCount + 2) {
                  listGraphics.drawRegion(GameState.buttonImage, 0, 30, 10, 10, 0, this.x + 15 + (this.cursor - 2) * 11, this.y + rowY + 3 + this.lines.length * 15 - 5, 3);
               }
            }
         }

         // A block is drawn only if it, its font and its last line are non-null; each line moves
         // rowY down by lineHeight (12).
         if((block = (TextBlock)entries.get(n)) != null && block.lines != null && (font = block.font) != null && block.lines != null && block.lines[block.lines.length - 1] != null && font != null && block.lines[block.lines.length - 1] != null) {
            for(int line = 0; line < block.lines.length; ++line) {
               font.drawText(listGraphics, block.lines[line], this.x + 10, this.lines.length * 15 + this.y + 10 + rowY - 5, 0, true);
               rowY += this.lineHeight;
            }
         }
      }

      GameMain.clip(listGraphics);
      GameMain.clip(g);
      if(this.okButton != null) {
         this.okButton.draw(g);
      }

      if(this.cancelButton != null) {
         this.cancelButton.draw(g);
      }

      int textY = 0;

      // Message lines are drawn last, 12 pixels apart starting at y + 7, over the list area.
      for(int line = 0; line < this.lines.length; ++line) {
         Font.textFont.drawText(g, this.lines[line], this.x + 10, this.y + 7 + textY, 0, false);
         textY += this.lineHeight;
      }

      super.render(g);
   }

   public static DialogPanel getInstance() {
      if(instance == null) {
         return instance = new DialogPanel();
      } else {
         return instance;
      }
   }

   public final void init(Screen parent) {
      super.init(parent);
      // Fixed 170x130 box centred on screen; on a 240x320 screen that gives x = 35 and y = 95.
      // Both buttons sit 2 pixels below the box, OK on the left and Cancel right-aligned.
      this.width = 170;
      this.height = 130;
      this.x = GameMain.screenWidth / 2 - this.width / 2;
      this.y = GameMain.screenHeight / 2 - this.height / 2;
      this.okButton = new Button(Strings.okText, this, 1);
      this.cancelButton = new Button(Strings.cancelText, this, 0);
      this.okButton.setPosition(this.x, this.y + this.height + 2);
      this.cancelButton.setPosition(this.x + this.width - Button.buttonWidth, this.y + this.height + 2);
      // Only lines[0] of each block is re-wrapped, to 150 pixels. Block 0 uses the header font and
      // style, and the rest use the body font and defence style, with lineSpacing used as the
      // style index.
      entries = textHelper.buildInfoList(null, true);
      this.lines = Font.textFont.wrap(message, this.width - 10);

      for(int i = 0; i < entries.size(); ++i) {
         TextBlock block;
         if((block = (TextBlock)entries.get(i)).lines != null) {
            if(i == 0) {
               block.setText(Font.headerFont.wrap(block.lines[0], this.width - 20), Avatar.getStyle((int)block.lineSpacing));
            } else {
               block.setText(Font.bodyFont.wrap(block.lines[0], this.width - 20), Avatar.getDefenseStyle((int)block.lineSpacing));
            }

            block.getMaxWidth();
         }
      }

      this.visibleCount = textHelper.ringLevel;
      // For example, ringLevel 7 gives three full icons plus the extra one; ringLevel 6 gives
      // three with no extra.
      this.hasExtraRow = this.visibleCount % 2 != 0;

      this.visibleCount /= 2;
   }

   /**
    * Releases all static state and resets selectedId to 0.
    */
   public static void clears() {
      instance = null;
      textHelper = null;
      caption = null;
      message = null;
      entries = null;
      selectedId = 0;
   }
}
