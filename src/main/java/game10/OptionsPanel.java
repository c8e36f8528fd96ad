/*
 * A singleton modal panel whose init lays out a 170 by 130 box centred on screen, with OK and
 * Cancel below it. init also wraps the static subtitle into lines and builds a list of text blocks
 * from sharedCache. render draws the framed box and title strip, the block list under the
 * subtitle, a row of icons swept by a highlight, and the buttons. update maps keys and taps to the
 * buttons and drives the sweep. onEvent then stops the ticker and empties the list, and OK first
 * sends selectedIndex in a type 63 packet.
 */
package game10;

import game10.code.main.GameMain;

public final class OptionsPanel extends Screen implements Listener {
   private static OptionsPanel instance;
   /**
    * Must be set before init, which reads its tooltip blocks and rowTotal.
    */
   public static Unit sharedCache;
   public static String title;
   public static String subtitle;
   private String[] lines;
   private int lineHeight;
   private int panelX;
   private int panelY;
   private int panelWidth;
   private int panelHeight;
   private int scrollMax;
   private int scrollPos;
   private Button okButton;
   private Button cancelButton;
   private Scroller scrollBar;
   private boolean hasExtraRow;
   private boolean scrolling;
   /**
    * Shared by every instance; onEvent clears it when the panel closes.
    */
   private static ObjectList items;
   /**
    * Sent as an int when OK is chosen.
    */
   public static int selectedIndex;

   static {
      Static.regClass(11);
      cinitclone();
   }

   public static void cinitclone() {
      title = "";
      subtitle = "";
      items = new ObjectList();
   }

   public OptionsPanel() {
      this.lineHeight = 12;
      this.scrollBar = new Scroller();
   }

   public static OptionsPanel getInstance() {
      // Creates the panel lazily; clears drops it, so the next call builds a new one.
      return instance != null?instance:(instance = new OptionsPanel());
   }

   public final void init(Screen parent) {
      super.init(parent);
      this.panelWidth = 170;
      this.panelHeight = 130;
      this.panelX = GameMain.screenWidth / 2 - this.panelWidth / 2;
      this.panelY = GameMain.screenHeight / 2 - this.panelHeight / 2;
      // The ids 1 and 0 match the onEvent cases for OK and Cancel.
      this.okButton = new Button(AnimTable.okLabel, this, 1);
      this.cancelButton = new Button(AnimTable.cancelLabel, this, 0);
      this.okButton.moveTo(this.panelX, this.panelY + this.panelHeight + 2);
      this.cancelButton.moveTo(this.panelX + this.panelWidth - Button.buttonWidth, this.panelY + this.panelHeight + 2);
      items = sharedCache.buildTooltip(null, true);
      this.lines = Font.bodyFont.wrap(subtitle, this.panelWidth - 10);

      // Only each block's first line is rewrapped, 20 px narrower than the panel. The block's
      // align value picks the weapon-type entry for the first block and the armor-type entry for
      // the rest.
      for(int i = 0; i < items.size(); ++i) {
         TextBlock item;
         if((item = (TextBlock)items.get(i)).lines != null) {
            // the first entry uses the header font, the rest the detail font
            if(i == 0) {
               item.setText(Font.headerFont.wrap(item.lines[0], this.panelWidth - 20), Unit.getWeaponByType((int)item.align));
            } else {
               item.setText(Font.detailFont.wrap(item.lines[0], this.panelWidth - 20), Unit.getArmorByType((int)item.align));
            }

            item.getTextWidth();
         }
      }

      // Half of rowTotal becomes the icon count, and an odd total adds one extra icon; rowTotal 7
      // gives 3 icons plus the extra one from the y=40 frame.
      this.scrollMax = sharedCache.rowTotal;
      this.hasExtraRow = this.scrollMax % 2 != 0;

      this.scrollMax /= 2;
   }

   public final void render(ScaledGraphics g) {
      // The ticker is drawn first so the panel sits over it.
      if(super.ticker != null) {
         super.ticker.render(g);
      }

      MathUtil.drawPanel(g, this.panelX, this.panelY, this.panelWidth, this.panelHeight, 60, 60, GameScreen.backgroundIcons[0], false);
      g.setColor(-9751532);
      g.fillRect(this.panelX, this.panelY - 28, this.panelWidth, 28);

      // Seven 12 px tiles span 84 px centred in the title strip; the end caps drawn after them sit
      // at either side.
      for(int i = 0; i < 7; ++i) {
         g.drawRegion(GameScreen.bdIcons[5], 0, 25, 12, 25, 0, this.panelX + this.panelWidth / 2 - 42 + i * 12, this.panelY - 14, 6);
      }

      // Three nested outlines, each inset one pixel further, frame the 28 px title strip.
      for(int i = 0; i < 3; ++i) {
         g.setColor(MathUtil.borderColors[i]);
         g.drawRect(this.panelX + i, this.panelY - 28 + i, this.panelWidth - (i << 1), 28 - (i << 1));
      }

      g.drawRegion(GameScreen.bdIcons[5], 0, 0, 12, 25, 0, this.panelX + this.panelWidth / 2 - 44, this.panelY - 14, 6);
      int tabOffset = 0;
      if(!Util.vibrationOn) {
         tabOffset = -1;
      }

      g.drawRegion(GameScreen.bdIcons[5], 0, 0, 12, 25, 2, this.panelX + this.panelWidth / 2 + 44, this.panelY - 14 + 1 + tabOffset, 10);
      Fonts.titleFont.drawText(g, title, this.panelX + this.panelWidth / 2, this.panelY - 20 + 1, 2, false);
      int lineCount = this.lines.length;
      // Corner pieces cut from bdIcons[1], each with its own transform and anchor, go on the four
      // corners of the box and strip.
      g.drawRegion(GameScreen.bdIcons[1], 0, 0, 8, 8, 7, this.panelX + this.panelWidth + 1, this.panelY + 1, 40);
      g.drawRegion(GameScreen.bdIcons[1], 0, 0, 8, 8, 1, this.panelX, this.panelY + 1, 36);
      g.drawRegion(GameScreen.bdIcons[1], 0, 0, 8, 8, 0, this.panelX, this.panelY - 28, 20);
      g.drawRegion(GameScreen.bdIcons[1], 0, 0, 8, 8, 2, this.panelX + this.panelWidth + 1, this.panelY - 28, 24);
      int offsetY = 0;
      int listHeight = this.panelHeight - 10;
      GameMain.flushOverlay(g);
      // The list scroller counts two rows more than there are blocks, and its clip starts below
      // the subtitle lines, at 15 px per line.
      this.scrollBar.configure(items.size() + 2, 16, this.panelX + 6, this.panelY + lineCount * 15 - 5, this.panelWidth - 12, this.panelHeight - 12, true, 1);
      this.scrollBar.clipArea(g, this.panelX + 6, this.panelY + 5 + lineCount * 15 - 5, this.panelWidth - 12, listHeight - lineCount * 15);

      for(int index = 0; index < items.size(); ++index) {
         // a row of icons is drawn after the first entry
         if(index == 1 && this.scrollMax > 0) {
            offsetY += this.lineHeight;

            // One icon per unit of scrollMax, 11 px apart.
            for(int slot = 0; slot < this.scrollMax; ++slot) {
               g.drawRegion(GameScreen.iconAttack, 0, 0, 10, 10, 0, this.panelX + 15 + slot * 11, this.panelY + offsetY + 3 + lineCount * 15 - 5, 3);
            }

            if(this.hasExtraRow) {
               g.drawRegion(GameScreen.iconAttack, 0, 40, 10, 10, 0, this.panelX + 15 + this.scrollMax * 11, this.panelY + offsetY + 3 + lineCount * 15 - 5, 3);
            }

            // The sweep draws a three-icon trail: frame y=10 at scrollPos, y=20 one behind and
            // y=30 two behind. Each is drawn only while inside the row, so the trail slides in and
            // out as scrollPos runs from 0 past scrollMax.
            if(this.scrolling) {
               if(this.scrollPos < this.scrollMax) {
                  g.drawRegion(GameScreen.iconAttack, 0, 10, 10, 10, 0, this.panelX + 15 + this.scrollPos * 11, this.panelY + offsetY + 3 + lineCount * 15 - 5, 3);
               }

               if(this.scrollPos >= 1 && this.scrollPos < this.scrollMax + 1) {
                  g.drawRegion(GameScreen.iconAttack, 0, 20, 10, 10, 0, this.panelX + 15 + (this.scrollPos - 1) * 11, this.panelY + offsetY + 3 + lineCount * 15 - 5, 3);
               }

               if(this.scrollPos >= 2 && this.scrollPos < this.scrollMax + 2) {
                  g.drawRegion(GameScreen.iconAttack, 0, 30, 10, 10, 0, this.panelX + 15 + (this.scrollPos - 2) * 11, this.panelY + offsetY + 3 + lineCount * 15 - 5, 3);
               }
            }
         }

         TextBlock item;
         if((item = (TextBlock)items.get(index)) != null && item.lines != null) {
            Font font = item.font;
            // A block is drawn only when its font and last line are set. Each line moves offsetY
            // down by lineHeight, which also pushes the icon row and later blocks down.
            if(item.lines != null && item.lines[item.lines.length - 1] != null && font != null && item.lines[item.lines.length - 1] != null) {
               for(int line = 0; line < item.lines.length; ++line) {
                  font.drawText(g, item.lines[line], this.panelX + 10, lineCount * 15 + this.panelY + 10 + offsetY - 5, 0, true);
                  offsetY += this.lineHeight;
               }
            }
         }
      }

      GameMain.flushOverlay(g);
      GameMain.flushOverlay(g);
      if(this.okButton != null) {
         this.okButton.render(g);
      }

      if(this.cancelButton != null) {
         this.cancelButton.render(g);
      }

      int textY = 0;

      // Subtitle lines are drawn last at the top of the panel, in the space the list leaves for
      // them.
      for(int i = 0; i < this.lines.length; ++i) {
         Font.bodyFont.drawText(g, this.lines[i], this.panelX + 10, this.panelY + 7 + textY, 0, false);
         textY += this.lineHeight;
      }

      super.render(g);
   }

   public final void update() {
      // Keys 12 and 13 press OK and Cancel directly.
      if(GameMain.isKeyDown(12)) {
         this.okButton.press();
      }

      if(GameMain.isKeyDown(13)) {
         this.cancelButton.press();
      }

      if(GameMain.isInside(this.panelX, this.panelY, this.panelWidth, this.panelHeight, 0)) {
         this.scrollBar.updateScroll();
      }

      this.scrollBar.animate();
      // Every 80 ticks a sweep starts; it advances on even ticks and ends once scrollPos passes
      // scrollMax + 2. With scrollMax 3, scrollPos steps from 1 to 6 over ten ticks, then returns
      // to 0.
      if(GameMain.tickCount % 80 == 0) {
         this.scrolling = true;
      }

      if(this.scrolling && GameMain.tickCount % 2 == 0) {
         ++this.scrollPos;
         if(this.scrollPos > this.scrollMax + 2) {
            this.scrollPos = 0;
            this.scrolling = false;
         }
      }

      if(super.ticker != null) {
         super.ticker.update();
      }

      if(GameMain.pressed) {
         if(this.okButton != null && this.isHit(this.okButton)) {
            // Clearing keyState[0] keeps the same press from being handled again.
            GameMain.keyState[0] = false;
            if(this.okButton != null) {
               this.okButton.press();
            }
         }

         if(this.cancelButton != null && this.isHit(this.cancelButton)) {
            GameMain.keyState[0] = false;
            if(this.cancelButton != null) {
               this.cancelButton.press();
            }
         }
      }

      super.update();
   }

   public final void onEvent(int event, Object data) {
      switch(event) {
      // Cancel stops the ticker and empties the shared list.
      case 0:
         super.ticker.stop();
         items.clear();
         return;
      case 1:
         // OK sends selectedIndex as an int in a type 63 packet. A failed send is ignored, and
         // either way the panel then closes as Cancel does.
         PacketSender sender = PacketSender.getInstance();
         int index = selectedIndex;
         ByteStream packet = PacketSender.newPacket((byte)63);

         try {
            packet.output().writeInt(index);
            sender.connection.send(packet);
            packet.close();
         } catch (Exception ignored) {
         }

         super.ticker.stop();
         items.clear();
         break;
      default:
      }
   }

   public final void onPaint(ScaledGraphics g, int x, int y, int index, Object data) {
   }

   /**
    * title, subtitle and items become null here, so they need cinitclone or new values before the
    * next init.
    */
   public static void clears() {
      instance = null;
      sharedCache = null;
      title = null;
      subtitle = null;
      items = null;
      selectedIndex = 0;
   }
}
