/*
 * Shows a centered confirmation box whose title, subtitle and description come from static fields
 * set before open, with OK and cancel buttons below it. open lays out the box and takes the
 * description blocks from the static screen character. draw paints the frame, the subtitle at the
 * top and the blocks in a clipped scroll area, with an icon row and a periodic sweep after the
 * first block. update routes keys, touch and the sweep counter. OK sends a packet carrying
 * targetId, and both buttons close the animator and clear the shared entries.
 */
package game3;

import game.code.main.MainCanvas;

public final class ChoiceDialog extends Screen implements ButtonListener {

   /**
    * Created lazily by getInstance and reused afterwards; clears drops it.
    */
   private static ChoiceDialog instance;
   public static Character screen;
   public static String title;
   public static String subtitle;
   private String[] lines;
   private int lineHeight;
   private int x;
   private int y;
   private int width;
   private int height;
   private int visibleCount;
   private int blinkFrame;
   private Button okButton;
   private Button cancelButton;
   private ScrollController scroller = new ScrollController();
   private boolean hasExtraSlot;
   private boolean animating;
   private static ObjectList entries;
   /**
    * Read only when OK is pressed, as the int written into packet 63.
    */
   public static int targetId;


   public ChoiceDialog() {
      this.lineHeight = 12;
   }

   public static void cinitclone() {
      title = "";
      subtitle = "";
      entries = new ObjectList();
   }

   public static ChoiceDialog getInstance() {
      return instance != null?instance:(instance = new ChoiceDialog());
   }

   /**
    * The box is 170 by 130 and centered, so on a 240-wide screen x is 35. The buttons sit 2 pixels
    * below it, OK at the left edge and cancel right-aligned using Button.width.
    */
   public final void open(Screen parent) {
      super.open(parent);
      ChoiceDialog dialog = this;
      dialog.width = 170;
      dialog.height = 130;
      dialog.x = MainCanvas.screenWidth / 2 - dialog.width / 2;
      dialog.y = MainCanvas.screenHeight / 2 - dialog.height / 2;
      // Ids 1 and 0 are the cases onAction switches on.
      dialog.okButton = new Button(Strings.okLabel, dialog, 1);
      dialog.cancelButton = new Button(Strings.cancelLabel, dialog, 0);
      dialog.okButton.setPosition(dialog.x, dialog.y + dialog.height + 2);
      dialog.cancelButton.setPosition(dialog.x + dialog.width - Button.width, dialog.y + dialog.height + 2);
      entries = screen.buildDescription(null, true);
      dialog.lines = Font.wrapper.wrap(subtitle, dialog.width - 10);
      ChoiceDialog current = dialog;

      TextBlock block;
      // Each block is rewrapped from its first line to the width minus 20. Block 0 uses the small
      // font with the primary gear, later blocks use the body font with the secondary gear, and
      // both gears are chosen by lineCount. Blocks without lines keep their built form.
      for(int index = 0; index < entries.size(); ++index) {
         if((block = (TextBlock)entries.get(index)).lines != null) {
            if(index == 0) {
               block.setText(Font.small.wrap(block.lines[0], current.width - 20), Character.getPrimaryGear((int)block.lineCount));
            } else {
               block.setText(Font.body.wrap(block.lines[0], current.width - 20), Character.getSecondaryGear((int)block.lineCount));
            }

            block.getMaxWidth();
         }
      }

      // an odd frame count adds a half slot
      dialog.visibleCount = screen.frame;
      dialog.hasExtraSlot = false;
      if(dialog.visibleCount % 2 != 0) {
         dialog.hasExtraSlot = true;
      }

      // Example: a frame of 7 gives 3 full icons plus the extra one drawn at slot 3.
      dialog.visibleCount /= 2;
   }

   public final void draw(ScaledGraphics g) {
      if(this.animator != null) {
         this.animator.draw(g);
      }

      // The title bar is a 28-pixel strip above the box, so it lies outside height.
      MathUtil.drawPanel(g, this.x, this.y, this.width, this.height, 60, 60, GameScreen.backgroundFrames[0], false);
      g.setColor(-9751532);
      g.fillRect(this.x, this.y - 28, this.width, 28);

      int i;
      // Seven 12-pixel tiles span 84 pixels, starting 42 left of the center.
      for(i = 0; i < 7; ++i) {
         g.drawRegion(GameScreen.battleDecor[5], 0, 25, 12, 25, 0, this.x + this.width / 2 - 42 + i * 12, this.y - 14, 6);
      }

      // Three nested outlines, each inset one more pixel, use successive MathUtil.shades entries.
      for(i = 0; i < 3; ++i) {
         g.setColor(MathUtil.shades[i]);
         g.drawRect(this.x + i, this.y - 28 + i, this.width - (i << 1), 28 - (i << 1));
      }

      g.drawRegion(GameScreen.battleDecor[5], 0, 0, 12, 25, 0, this.x + this.width / 2 - 44, this.y - 14, 6);
      int titleOffset = 0;
      if(!SystemUtil.running) {
         titleOffset = -1;
      }

      g.drawRegion(GameScreen.battleDecor[5], 0, 0, 12, 25, 2, this.x + this.width / 2 + 44, this.y - 14 + 1 + titleOffset, 10);
      Fonts.body.drawText(g, title, this.x + this.width / 2, this.y - 20 + 1, 2, false);
      g.drawRegion(GameScreen.battleDecor[1], 0, 0, 8, 8, 7, this.x + this.width + 1, this.y + 1, 40);
      g.drawRegion(GameScreen.battleDecor[1], 0, 0, 8, 8, 1, this.x, this.y + 1, 36);
      g.drawRegion(GameScreen.battleDecor[1], 0, 0, 8, 8, 0, this.x, this.y - 28, 20);
      g.drawRegion(GameScreen.battleDecor[1], 0, 0, 8, 8, 2, this.x + this.width + 1, this.y - 28, 24);
      ScaledGraphics graphics = g;
      ChoiceDialog dialog = this;
      int textY = 0;
      int clipHeight = this.height - 10;
      MainCanvas.resetClip(graphics);
      // The scroll area starts below the subtitle, reckoned here at 15 pixels per line, and the
      // clip keeps scrolled blocks from drawing over it.
      dialog.scroller.configure(entries.size() + 2, 16, dialog.x + 6, dialog.y + dialog.lines.length * 15 - 5, dialog.width - 12, dialog.height - 12, true, 1);
      dialog.scroller.applyClip(graphics, dialog.x + 6, dialog.y + 5 + dialog.lines.length * 15 - 5, dialog.width - 12, clipHeight - dialog.lines.length * 15);

      for(int index = 0; index < entries.size(); ++index) {
         // The icon row is inserted before block 1, after one blank line.
         if(index == 1 && dialog.visibleCount > 0) {
            textY += dialog.lineHeight;

            for(int slot = 0; slot < dialog.visibleCount; ++slot) {
               graphics.drawRegion(GameScreen.healthBarImage, 0, 0, 10, 10, 0, dialog.x + 15 + slot * 11, dialog.y + textY + 3 + dialog.lines.length * 15 - 5, 3);
            }

            if(dialog.hasExtraSlot) {
               graphics.drawRegion(GameScreen.healthBarImage, 0, 40, 10, 10, 0, dialog.x + 15 + dialog.visibleCount * 11, dialog.y + textY + 3 + dialog.lines.length * 15 - 5, 3);
            }

            // While animating, blinkFrame sweeps a three-stage highlight across the icons: region
            // 10 at the current slot, 20 one slot behind and 30 two slots behind. The tail
            // therefore leaves the row only when blinkFrame reaches visibleCount + 2.
            if(dialog.animating) {
               if(dialog.blinkFrame < dialog.visibleCount) {
                  graphics.drawRegion(GameScreen.healthBarImage, 0, 10, 10, 10, 0, dialog.x + 15 + dialog.blinkFrame * 11, dialog.y + textY + 3 + dialog.lines.length * 15 - 5, 3);
               }

               if(dialog.blinkFrame >= 1 && dialog.blinkFrame < dialog.visibleCount + 1) {
                  graphics.drawRegion(GameScreen.healthBarImage, 0, 20, 10, 10, 0, dialog.x + 15 + (dialog.blinkFrame - 1) * 11, dialog.y + textY + 3 + dialog.lines.length * 15 - 5, 3);
               }

               if(dialog.blinkFrame >= 2 && dialog.blinkFrame < dialog.visibleCount + 2) {
                  graphics.drawRegion(GameScreen.healthBarImage, 0, 30, 10, 10, 0, dialog.x + 15 + (dialog.blinkFrame - 2) * 11, dialog.y + textY + 3 + dialog.lines.length * 15 - 5, 3);
               }
            }
         }

         TextBlock block;
         if((block = (TextBlock)entries.get(index)) != null && block.lines != null) {
            Font font = block.font;
            // A block is drawn only when its last line and its font are set, and each line adds
            // lineHeight, 12 pixels.
            if(block.lines[block.lines.length - 1] != null && font != null) {
               for(int line = 0; line < block.lines.length; ++line) {
                  font.drawText(graphics, block.lines[line], dialog.x + 10, dialog.lines.length * 15 + dialog.y + 10 + textY - 5, 0, true);
                  textY += dialog.lineHeight;
               }
            }
         }
      }

      // The clip is cleared first, because the buttons and subtitle lie outside the scroll area.
      MainCanvas.resetClip(graphics);
      MainCanvas.resetClip(g);
      if(this.okButton != null) {
         this.okButton.draw(g);
      }

      if(this.cancelButton != null) {
         this.cancelButton.draw(g);
      }

      int lineY = 0;

      for(int line = 0; line < this.lines.length; ++line) {
         Font.wrapper.drawText(g, this.lines[line], this.x + 10, this.y + 7 + lineY, 0, false);
         lineY += this.lineHeight;
      }

      super.draw(g);
   }

   public final void update() {
      // Keys 12 and 13 press OK and cancel directly.
      if(MainCanvas.isKeyPressed(12)) {
         this.okButton.press();
      }

      if(MainCanvas.isKeyPressed(13)) {
         this.cancelButton.press();
      }

      if(MainCanvas.isPointerInRect(this.x, this.y, this.width, this.height, 0)) {
         this.scroller.updateTouch();
      }

      this.scroller.updateScroll();
      // A sweep starts every 80 frames and advances on even frames; with visibleCount 3 it resets
      // once blinkFrame passes 5, about 12 frames later.
      if(MainCanvas.frameCount % 80 == 0) {
         this.animating = true;
      }

      if(this.animating && MainCanvas.frameCount % 2 == 0) {
         ++this.blinkFrame;
         if(this.blinkFrame > this.visibleCount + 2) {
            this.blinkFrame = 0;
            this.animating = false;
         }
      }

      if(this.animator != null) {
         this.animator.update();
      }

      if(MainCanvas.hasPointer) {
         if(this.okButton != null && this.isTouching(this.okButton)) {
            // Clearing the release flag consumes this release, so it is not handled a second time.
            MainCanvas.pointerReleased[0] = false;
            if(this.okButton != null) {
               this.okButton.press();
            }
         }

         if(this.cancelButton != null && this.isTouching(this.cancelButton)) {
            MainCanvas.pointerReleased[0] = false;
            if(this.cancelButton != null) {
               this.cancelButton.press();
            }
         }
      }

      super.update();
   }

   public final void onAction(int id, Object data) {
      switch(id) {
      // Cancel closes without sending anything.
      case 0:
         this.animator.close();
         entries.clear();
         return;
      case 1:
         // OK sends packet type 63 with targetId; any send error is ignored, and the dialog still
         // closes.
         PacketSender sender = PacketSender.getInstance();
         Packet packet = PacketSender.newPacket((byte)63);

         try {
            packet.getOutput().writeInt(targetId);
            sender.connection.send(packet);
            packet.close();
         } catch (Exception e) {
            ;
         }

         this.animator.close();
         entries.clear();
         return;
      default:
      }
   }

   public final void drawAt(ScaledGraphics g, int x, int y, int index, Object data) {}

   /**
    * cinitclone refills title, subtitle and entries before the dialog is used again.
    */
   public static void clears() {
      instance = null;
      screen = null;
      title = null;
      subtitle = null;
      entries = null;
      targetId = 0;
   }

   static {
      Static.regClass(11);
      cinitclone();
   }
}
