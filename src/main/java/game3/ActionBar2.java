/*
 * Draws and drives a three-slot command bar (left, center, right) along the bottom of the screen,
 * and turns key presses or pointer hits into button activations. In keyboard mode draw prints
 * shadowed text labels; in pointer mode drawButtons shows each button either as its own widget or
 * as a two-frame icon with a label. Slot sizes live in static fields shared by every instance, and
 * applyLayout or updateWidget copy them onto the buttons. handleInput activates at most one button
 * per call, checking center, then left, then right.
 */
package game3;

import game.code.main.MainCanvas;

public abstract class ActionBar2 {

   /**
    * Any slot may be null; every method here checks for null before use, so a null slot is never
    * drawn, resized or activated.
    */
   public Button2 leftButton;
   public Button2 centerButton;
   public Button2 rightButton;
   public static int iconWidth;
   public static int iconHeight;
   public static int barMargin;
   /**
    * Pointer-mode slot sizes shared by all bars. cinitclone does not set them, so they are 0 after
    * class load, and clears is the only method here that assigns them.
    */
   public static int leftWidth;
   public static int centerWidth;
   public static int rightWidth;
   public static int leftHeight;
   public static int centerHeight;
   public static int rightHeight;
   public static int spareValue;
   /**
    * Index of the highlighted slot, -1 for none. handleInput sets it back to -1 on every
    * activation, and drawButtons picks the pressed icon frame only when it is 0.
    */
   public static int activeButton;


   /**
    * Runs from the static initializer and again whenever called; it sets only these four fields
    * and leaves the slot sizes and spareValue untouched.
    */
   public static void cinitclone() {
      iconWidth = 35;
      iconHeight = 80;
      barMargin = 30;
      activeButton = -1;
   }

   static {
      Static.regClass(39);
      cinitclone();
   }

   public void draw(Graphics2 g) {
      MainCanvas.clipToScreen(g);
      if(!MainCanvas.hasPointer) {
         // Keyboard mode: draw text labels
         if(this.leftButton != null) {
            // Each label is drawn twice: the shadow font one pixel right and down, then the text
            // font on top. The baseline is 15 px above the bottom edge, and the left label starts
            // 5 px past leftButton.width, so a width of 0 gives x 5.
            Fonts.shadowFont.drawString(g, this.leftButton.label,
                  this.leftButton.width + 5 + 1,
                  MainCanvas.screenHeight - 15 + 1, 0, false);
            Font.textFont.drawString(g, this.leftButton.label,
                  this.leftButton.width + 5,
                  MainCanvas.screenHeight - 15, 0, false);
         }

         if(this.centerButton != null) {
            Fonts.shadowFont.drawString(g, this.centerButton.label,
                  MainCanvas.centerX + 1, MainCanvas.screenHeight - 15 + 1,
                  2, false);
            Font.textFont.drawString(g, this.centerButton.label,
                  MainCanvas.centerX, MainCanvas.screenHeight - 15,
                  2, false);
         }

         // The right label is placed 5 px in from the right edge, for example x 235 on a 240-wide
         // screen, while the center one sits at centerX.
         if(this.rightButton != null) {
            Fonts.shadowFont.drawString(g, this.rightButton.label,
                  MainCanvas.screenWidth - 5 + 1,
                  MainCanvas.screenHeight - 15 + 1,
                  1, false);
            Font.textFont.drawString(g, this.rightButton.label,
                  MainCanvas.screenWidth - 5,
                  MainCanvas.screenHeight - 15, 1, false);
         }
      } else {
         // Touch mode: draw button icons
         drawButtons(g, this.leftButton, this.centerButton, this.rightButton);
      }
   }

   /**
    * Static, so any three buttons can be drawn without an ActionBar2 instance. A null button, or
    * one whose label is the empty string, is skipped entirely.
    */
   public static void drawButtons(Graphics2 g, Button2 leftBtn,
         Button2 centerBtn, Button2 rightBtn) {
      Font font = Font.textFont;
      int frameW;

      // Left button
      if(leftBtn != null && !leftBtn.label.equals("")) {
         // A button that already has a positive size, as set by applyLayout or updateWidget in
         // pointer mode, draws itself; otherwise the shared icon and the label are drawn at fixed
         // positions.
         if(leftBtn.width > 0 && leftBtn.height > 0) {
            leftBtn.draw(g);
         } else {
            frameW = Graphics2.imageWidth(GameState.commandIcons[0]);
            // commandIcons[0] holds two frames stacked vertically, each half the image height. The
            // source y is that half when activeButton is 0 and 0 otherwise, so an image 60 high
            // gives frames at y 0 and y 30.
            int frameH2 = Graphics2.imageHeight(GameState.commandIcons[0]) / 2;
            g.drawRegion(GameState.commandIcons[0], 0,
                  frameH2 * (activeButton == 0 ? 1 : 0),
                  frameW, frameH2, 0, leftWidth, leftHeight,
                  0);
            // The label sits 39 px from the left edge and barMargin minus 5 px above the bottom,
            // which is 25 px with the default margin of 30.
            font.drawString(g, leftBtn.label, 39,
                  MainCanvas.screenHeight - barMargin + 5,
                  2, false);
         }
      }

      // Center button
      if(centerBtn != null && !centerBtn.label.equals("")) {
         if(centerBtn.width > 0 && centerBtn.height > 0) {
            centerBtn.draw(g);
         } else {
            frameW = Graphics2.imageWidth(GameState.commandIcons[0]);
            int frameH2 = Graphics2.imageHeight(GameState.commandIcons[0]) / 2;
            // Uses the same icon and the same activeButton 0 test as the left slot.
            g.drawRegion(GameState.commandIcons[0], 0,
                  frameH2 * (activeButton == 0 ? 1 : 0),
                  frameW, frameH2, 0, centerWidth, centerHeight,
                  0);
            font.drawString(g, centerBtn.label, MainCanvas.centerX,
                  MainCanvas.screenHeight - barMargin + 5,
                  2, false);
         }
      }

      // Right button
      if(rightBtn != null && !rightBtn.label.equals("")) {
         if(rightBtn.width > 0 && rightBtn.height > 0) {
            rightBtn.draw(g);
         } else {
            frameW = Graphics2.imageWidth(GameState.commandIcons[0]);
            int frameH2 = Graphics2.imageHeight(GameState.commandIcons[0]) / 2;
            g.drawRegion(GameState.commandIcons[0], 0,
                  frameH2 * (activeButton == 0 ? 1 : 0),
                  frameW, frameH2, 0, rightWidth, rightHeight,
                  0);
            // Mirrors the left label, at 39 px in from the right edge.
            font.drawString(g, rightBtn.label,
                  MainCanvas.screenWidth - 39,
                  MainCanvas.screenHeight - barMargin + 5,
                  2, false);
         }
      }
   }

   /**
    * Returns the widget's own update result, or false for null. In pointer mode the widget is
    * first sized to whichever slot it fills, and the center slot gains 38 px when a left button
    * exists, so a centerWidth of 100 becomes 138. A widget that fills none of the three slots
    * keeps its size.
    */
   public final boolean updateWidget(Button2 widget) {
      if(widget == null) {
         return false;
      } else {
         if(MainCanvas.hasPointer) {
            if(widget == this.leftButton) {
               widget.width = leftWidth;
               widget.height = leftHeight;
            }

            if(widget == this.rightButton) {
               widget.width = rightWidth;
               widget.height = rightHeight;
            }

            if(widget == this.centerButton) {
               widget.width = centerWidth
                     + (this.leftButton != null && MainCanvas.hasPointer ? 38 : 0);
               widget.height = centerHeight;
            }
         }

         return widget.update();
      }
   }

   /**
    * Applies the same sizes as updateWidget to every present slot at once, without polling any of
    * them. In keyboard mode it does nothing, so existing sizes stay.
    */
   public final void applyLayout() {
      if(MainCanvas.hasPointer) {
         if(this.leftButton != null) {
            this.leftButton.width = leftWidth;
            this.leftButton.height = leftHeight;
         }

         if(this.rightButton != null) {
            this.rightButton.width = rightWidth;
            this.rightButton.height = rightHeight;
         }

         if(this.centerButton != null) {
            this.centerButton.width = centerWidth
                  + (this.leftButton != null && MainCanvas.hasPointer ? 38 : 0);
            this.centerButton.height = centerHeight;
         }
      }

   }

   /**
    * Key 5 or a center hit is checked first; left (key 12) is checked only if center did not
    * trigger, and right (key 13) only if neither did. Because of short-circuiting, a pressed key
    * stops that slot's widget from being polled. Before each activation the consumed key flag,
    * activeButton and pointerReleased[0] are cleared, so the same key press is not seen again on
    * the next call.
    */
   public void handleInput() {
      if(MainCanvas.keyPressed[5] || this.updateWidget(this.centerButton)) {
         // If center triggered but no center button exists, nothing happens, and left and right
         // are not checked on this call.
         if(this.centerButton != null) {
            MainCanvas.keyPressed[5] = false;
            activeButton = -1;
            MainCanvas.pointerReleased[0] = false;
            if(this.centerButton != null) {
               this.centerButton.activate();
            }
         }
      } else if(!MainCanvas.keyPressed[12] && !this.updateWidget(this.leftButton)) {
         if((MainCanvas.keyPressed[13] || this.updateWidget(this.rightButton))
               && this.rightButton != null) {
            MainCanvas.keyPressed[13] = false;
            activeButton = -1;
            MainCanvas.pointerReleased[0] = false;
            if(this.rightButton != null) {
               this.rightButton.activate();
            }
         }
      } else if(this.leftButton != null) {
         MainCanvas.keyPressed[12] = false;
         activeButton = -1;
         MainCanvas.pointerReleased[0] = false;
         if(this.leftButton != null) {
            this.leftButton.activate();
         }
      }

   }

   /**
    * Zeroes every static field. activeButton becomes 0 rather than the -1 that cinitclone sets, so
    * drawButtons shows the pressed icon frame until activeButton is changed.
    */
   public static void clears() {
      iconWidth = 0;
      iconHeight = 0;
      barMargin = 0;
      leftWidth = 0;
      centerWidth = 0;
      rightWidth = 0;
      leftHeight = 0;
      centerHeight = 0;
      rightHeight = 0;
      spareValue = 0;
      activeButton = 0;
   }

}
