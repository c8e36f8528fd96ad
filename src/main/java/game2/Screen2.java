/*
 * Base for screens with up to three buttons (left, right and center) drawn along the bottom of the
 * canvas. draw paints the game first. It then adds either shadowed text labels or, when
 * GameMain.slotLayout is set, image slots placed at the static coordinates. updateSlot and
 * layoutSlots copy those coordinates into the buttons. handleInput checks right, then left, then
 * center, through key flags or each button's isClicked, and fires at most one per call.
 */
package game2;

import game2.code.main.GameMain;

public abstract class Screen2 {

   /**
    * In slot layout, the width and height of these buttons hold the x and y screen position rather
    * than a size.
    */
   public Button2 leftItem;
   public Button2 rightItem;
   public Button2 centerItem;

   public static int slotSize;

   public static int barHeight;

   public static int bottomOffset;

   /**
    * Slot positions: updateSlot and layoutSlots copy them into the buttons, and drawSlots uses
    * them to place the fallback images.
    */
   public static int leftX;
   public static int rightX;
   public static int centerX;

   public static int leftY;
   public static int rightY;
   public static int centerY;

   public static int spareSlot;

   /**
    * -1 means no slot is highlighted. When it is 0, drawSlots shows the second frame of each slot
    * image.
    */
   public static int activeSlot;

   static {
      Static.regClass(39);
      cinitclone();
   }

   /**
    * Default layout values. activeSlot starts at -1 so that no slot frame is highlighted.
    */
   public static void cinitclone() {
      slotSize = 35;
      barHeight = 80;
      bottomOffset = 30;
      activeSlot = -1;
   }

   public void draw(Graphics2 graphics) {
      GameMain.draw(graphics);

      // Each label is drawn twice: first in the outlined font one pixel right and down, then in
      // the plain font on top, which gives a shadow.
      if (!GameMain.slotLayout) {
         if (leftItem != null) {
            Fonts.outlined.drawText(graphics, leftItem.label,
               5 + leftItem.width + 1, GameMain.bottomY - 15 + 1,
               0, false);
            Font.plain.drawText(graphics, leftItem.label,
               5 + leftItem.width, GameMain.bottomY - 15,
               0, false);
         }

         if (rightItem != null) {
            Fonts.outlined.drawText(graphics, rightItem.label,
               GameMain.midX + 1, GameMain.bottomY - 15 + 1,
               2, false);
            Font.plain.drawText(graphics, rightItem.label,
               GameMain.midX, GameMain.bottomY - 15, 2, false);
         }

         if (centerItem != null) {
            Fonts.outlined.drawText(graphics, centerItem.label,
               GameMain.canvasWidth - 5 + 1,
               GameMain.bottomY - 15 + 1,
               1, false);
            Font.plain.drawText(graphics, centerItem.label,
               GameMain.canvasWidth - 5,
               GameMain.bottomY - 15, 1, false);
         }

      } else {
         drawSlots(graphics, leftItem, rightItem, centerItem);
      }
   }

   /**
    * A button whose width and height are both positive draws itself. Otherwise the first command
    * image is treated as two stacked frames and the second frame is shown when activeSlot is 0.
    * For example, an image 60 pixels tall gives 30-pixel frames, and activeSlot 0 takes the frame
    * starting at y 30.
    */
   public static void drawSlots(Graphics2 graphics, Button2 left,
                                Button2 right, Button2 center) {
      int slotWidth;
      int slotHeight;
      Font font = Font.plain;

      // An empty label hides the button entirely. A null label throws here.
      if (left != null && !left.label.equals("")) {
         if (left.width > 0 && left.height > 0) {
            left.draw(graphics);

         } else {
            slotWidth = Graphics2.imageWidth(GameState.commandImages[0]);
            slotHeight = Graphics2.imageHeight(GameState.commandImages[0]) / 2;
            graphics.drawRegion(GameState.commandImages[0], 0,
               slotHeight * (activeSlot == 0 ? 1 : 0),
               slotWidth, slotHeight, 0, leftX, leftY, 0);
            font.drawText(graphics, left.label, 39,
               GameMain.bottomY - bottomOffset + 5, 2, false);
         }
      }

      if (right != null && !right.label.equals("")) {
         if (right.width > 0 && right.height > 0) {
            right.draw(graphics);

         } else {
            slotWidth = Graphics2.imageWidth(GameState.commandImages[0]);
            slotHeight = Graphics2.imageHeight(GameState.commandImages[0]) / 2;
            graphics.drawRegion(GameState.commandImages[0], 0,
               slotHeight * (activeSlot == 0 ? 1 : 0),
               slotWidth, slotHeight, 0, rightX, rightY, 0);
            font.drawText(graphics, right.label, GameMain.midX,
               GameMain.bottomY - bottomOffset + 5, 2, false);
         }
      }

      if (center != null && !center.label.equals("")) {
         if (center.width > 0 && center.height > 0) {
            center.draw(graphics);

         } else {
            slotWidth = Graphics2.imageWidth(GameState.commandImages[0]);
            slotHeight = Graphics2.imageHeight(GameState.commandImages[0]) / 2;
            graphics.drawRegion(GameState.commandImages[0], 0,
               slotHeight * (activeSlot == 0 ? 1 : 0),
               slotWidth, slotHeight, 0, centerX, centerY, 0);
            font.drawText(graphics, center.label,
               GameMain.canvasWidth - 39,
               GameMain.bottomY - bottomOffset + 5, 2, false);
         }
      }
   }

   /**
    * Layouts a slot and checks for input on it.
    */
   public final boolean updateSlot(Button2 slot) {
      // A button is repositioned only if it is one of this screen's three items. The right button
      // sits 38 pixels further right when a left button exists, so rightX 100 becomes 138.
      if (slot == null) {
         return false;
      }

      if (GameMain.slotLayout) {
         if (slot == leftItem) {
            slot.width = leftX;
            slot.height = leftY;
         }
         if (slot == centerItem) {
            slot.width = centerX;
            slot.height = centerY;
         }
         if (slot == rightItem) {
            slot.width = rightX + (leftItem != null && GameMain.slotLayout ?
               38 : 0);
            slot.height = rightY;
         }
      }

      // isClicked runs whether or not slot layout is active.
      return slot.isClicked();
   }

   /**
    * Layout the slots.
    */
   public final void layoutSlots() {
      if (GameMain.slotLayout) {
         if (leftItem != null) {
            leftItem.width = leftX;
            leftItem.height = leftY;
         }
         if (centerItem != null) {
            centerItem.width = centerX;
            centerItem.height = centerY;
         }
         if (rightItem != null) {
            rightItem.width =
               rightX + (leftItem != null && GameMain.slotLayout ?
                  38 : 0);
            rightItem.height = rightY;
         }
      }
   }

   /**
    * Check if a button is pressed.
    */
   public void handleInput() {
      // Key 5 or a click fires the right button, key 12 the left and key 13 the center. The key
      // flag is cleared and activeSlot reset before activate runs, so the same press is not
      // handled again. The else-if chain and short-circuiting mean later buttons are not polled
      // once an earlier branch is taken.
      if (GameMain.keyDown[5] || updateSlot(rightItem)) {
         if (rightItem != null) {
            GameMain.keyDown[5] = false;
            activeSlot = -1;
            GameMain.keyHeld[0] = false;

            if (rightItem != null) {
               rightItem.activate();
            }
         }

      } else if (GameMain.keyDown[12] || updateSlot(leftItem)) {
         if (leftItem != null) {
            GameMain.keyDown[12] = false;
            activeSlot = -1;
            GameMain.keyHeld[0] = false;

            if (leftItem != null) {
               leftItem.activate();
            }
         }

      } else if (GameMain.keyDown[13] || updateSlot(centerItem)) {
         if (centerItem != null) {
            GameMain.keyDown[13] = false;
            activeSlot = -1;
            GameMain.keyHeld[0] = false;

            if (centerItem != null) {
               centerItem.activate();
            }
         }
      }
   }

   /**
    * Zeroes every static, so activeSlot becomes 0 rather than cinitclone's -1. drawSlots then
    * shows the second image frame until the value is reset.
    */
   public static void clears() {
      spareSlot = leftY = rightY = centerY =
         leftX = rightX = centerX = bottomOffset =
            slotSize = barHeight = activeSlot = 0;
   }
}
