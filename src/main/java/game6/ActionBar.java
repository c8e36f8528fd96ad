/*
 * Holds up to three command buttons (left, center, right) and draws them along the bottom of the
 * screen and dispatches them. Without pointer input, draw prints only their captions and
 * handleInput reacts to key flags. With pointer input, layoutButtons or updateButton move each
 * button to the shared static slot coordinates, and drawButtons draws it there. The slot positions
 * and focusState are static, so every bar shares them. cinitclone sets the starting sizes when the
 * class loads, and after clears those sizes stay zero until cinitclone runs again.
 */
package game6;

import game6.code.main.GameCanvas;

public abstract class ActionBar {
	   public Button2 leftButton;
	   public Button2 centerButton;
	   public Button2 rightButton;
	   public static int barHeight; // 35
	   public static int barWidth; // 80
	   public static int barMargin; // 30
	   /**
	    * Slot coordinates for pointer layout. In this class only clears writes them, setting them
	    * to 0.
	    */
	   public static int leftX;
	   public static int centerX;
	   public static int rightX;
	   public static int leftY;
	   public static int centerY;
	   public static int rightY;
	   public static int spareInset;
	   /**
	    * -1 means no focus. When it is 0, drawButtons uses the lower half of the command image for
	    * all three slots. Each performed command sets it back to -1.
	    */
	   public static int focusState; // -1
	   static { Static.regClass(39); cinitclone(); }
	   
	   public static void cinitclone() {  
		   barHeight = 35;  
		   barWidth = 80;
		   barMargin = 30;
		   focusState = -1;
	   }
	   
	   /**
	    * Each caption is drawn twice: first in the shadow font offset by one pixel right and down,
	    * then in the default font, so the shadow shows below and to the right. Text sits 15 px
	    * above the bottom edge. Left captions start 5 px right of the button's x, center captions
	    * use the screen centre, and right captions use a point 5 px from the right edge.
	    */
	   public void draw(Graphics2 g) {
	      GameCanvas.resetClip(g);
	      if(!GameCanvas.pointerSupported) {
	         if(this.leftButton != null) {
	            Fonts.shadowFont.drawString(g, this.leftButton.caption, this.leftButton.x + 5 + 1, GameCanvas.screenHeight - 15 + 1, 0, false);
	            TextRenderer.defaultFont.drawString(g, this.leftButton.caption, this.leftButton.x + 5, GameCanvas.screenHeight - 15, 0, false);
	         }
	         if(this.centerButton != null) {
	            Fonts.shadowFont.drawString(g, this.centerButton.caption, GameCanvas.screenCenterX + 1, GameCanvas.screenHeight - 15 + 1, 2, false);
	            TextRenderer.defaultFont.drawString(g, this.centerButton.caption, GameCanvas.screenCenterX, GameCanvas.screenHeight - 15, 2, false);
	         }
	         if(this.rightButton != null) {
	            Fonts.shadowFont.drawString(g, this.rightButton.caption, GameCanvas.screenWidth - 5 + 1, GameCanvas.screenHeight - 15 + 1, 1, false);
	            TextRenderer.defaultFont.drawString(g, this.rightButton.caption, GameCanvas.screenWidth - 5, GameCanvas.screenHeight - 15, 1, false);
	         }
	      } else {
	         drawButtons(g, this.leftButton, this.centerButton, this.rightButton);
	      }
	   }

	   /**
	    * Static, so it can draw any three buttons and not only a bar's own. A null button or an
	    * empty caption draws nothing. A button whose x and y are both above 0 draws itself.
	    * Otherwise half of the first command image is drawn at the slot's static coordinates, and
	    * the caption goes barMargin - 5 px above the bottom. Example: with a screen height of 320
	    * and barMargin 30, the caption y is 295.
	    */
	   public static void drawButtons(Graphics2 g, Button2 leftButton, Button2 centerButton, Button2 rightButton) {
	      TextRenderer font = TextRenderer.defaultFont;
	      if (leftButton != null && !leftButton.caption.equals("")) {
	         if (leftButton.x > 0 && leftButton.y > 0) {
	            leftButton.draw(g);
	         } else {
	            int iw = Graphics2.getImageWidth(GameState.commandImages[0]);
	            // The image holds two states stacked vertically, and ih is half its height.
	            // Example: a 40 px image gives ih 20, so rows 0–19 are drawn unless focusState is
	            // 0, which selects rows 20–39.
	            int ih = Graphics2.getImageHeight(GameState.commandImages[0]) / 2;
	            g.drawRegion(GameState.commandImages[0], 0, focusState == 0?ih:0, iw, ih, 0, leftX, leftY, 0);
	            font.drawString(g, leftButton.caption, 39, GameCanvas.screenHeight - barMargin + 5, 2, false);
	         }
	      }

	      if (centerButton != null && !centerButton.caption.equals("")) {
	         if (centerButton.x > 0 && centerButton.y > 0) {
	            centerButton.draw(g);
	         } else {
	            int iw = Graphics2.getImageWidth(GameState.commandImages[0]);
	            int ih = Graphics2.getImageHeight(GameState.commandImages[0]) / 2;
	            g.drawRegion(GameState.commandImages[0], 0, focusState == 0?ih:0, iw, ih, 0, centerX, centerY, 0);
	            font.drawString(g, centerButton.caption, GameCanvas.screenCenterX, GameCanvas.screenHeight - barMargin + 5, 2, false);
	         }
	      }

	      if (rightButton != null && !rightButton.caption.equals("")) {
	         if (rightButton.x > 0 && rightButton.y > 0) {
	            rightButton.draw(g);
	         } else {
	            int iw = Graphics2.getImageWidth(GameState.commandImages[0]);
	            int ih = Graphics2.getImageHeight(GameState.commandImages[0]) / 2;
	            g.drawRegion(GameState.commandImages[0], 0, focusState == 0?ih:0, iw, ih, 0, rightX, rightY, 0);
	            font.drawString(g, rightButton.caption, GameCanvas.screenWidth - 39, GameCanvas.screenHeight - barMargin + 5, 2, false);
	         }
	      }

	   }

	   /**
	    * A null button returns false and leaves key and pointer state untouched. With pointer
	    * support, the button is moved to its slot before isPressed runs, so the press test uses
	    * the current layout. The center slot shifts 38 px right when a left button exists.
	    * Example: centerX 100 with a left button gives x 138.
	    */
	   public final boolean updateButton(Button2 button) {
	      if(button == null) {
	         return false;
	      } else {
	         if(GameCanvas.pointerSupported) {
	            if(button == this.leftButton) {
	               button.x = leftX;
	               button.y = leftY;
	            }

	            if(button == this.rightButton) {
	               button.x = rightX;
	               button.y = rightY;
	            }

	            if(button == this.centerButton) {
	               button.x = centerX + (leftButton != null && GameCanvas.pointerSupported?38:0);
	               button.y = centerY;
	            }
	         }
	         return button.isPressed();
	      }
	   }
	   
	   /**
	    * Applies the same placement as updateButton to all three buttons at once, without testing
	    * presses. It does nothing without pointer support.
	    */
	   public final void layoutButtons() {
	      if(GameCanvas.pointerSupported) {
	         if(this.leftButton != null) {
	            this.leftButton.x = leftX;
	            this.leftButton.y = leftY;
	         }

	         if(this.rightButton != null) {
	            this.rightButton.x = rightX;
	            this.rightButton.y = rightY;
	         }

	         if(this.centerButton != null) {
	            this.centerButton.x = centerX + (leftButton != null && GameCanvas.pointerSupported?38:0);
	            this.centerButton.y = centerY;
	         }

	      }
	   }

	   /**
	    * Tests center, then left, then right. The first button whose key flag (index 5, 12 or 13)
	    * is set, or that updateButton reports pressed, performs, and the later buttons are not
	    * tested in that call. Before perform runs, the key flag, the first pointer-release flag
	    * and focusState are reset, so the same hit is not handled again on the next call. If a key
	    * flag is set but its button is null, nothing runs and that flag stays set.
	    */
	   public void handleInput() {
	      if(!GameCanvas.keyHit[5] && !this.updateButton(centerButton)) {
	         if(!GameCanvas.keyHit[12] && !this.updateButton(leftButton)) {
	            if((GameCanvas.keyHit[13] || this.updateButton(rightButton)) && rightButton != null) {
	               GameCanvas.keyHit[13] = false;
	               focusState = -1;
	               GameCanvas.pointerReleased[0] = false;
	               if(this.rightButton != null) {
	                  this.rightButton.perform();
	               }
	            }
	         } else if(leftButton != null) {
	            GameCanvas.keyHit[12] = false;
	            focusState = -1;
	            GameCanvas.pointerReleased[0] = false;
	            if(this.leftButton != null) {
	               this.leftButton.perform();
	            }
	         }
	      } else if(centerButton != null) {
	         GameCanvas.keyHit[5] = false;
	         focusState = -1;
	         GameCanvas.pointerReleased[0] = false;
	         if(this.centerButton != null) {
	            this.centerButton.perform();
	         }
	      }

	   }
	   /**
	    * Sets every static to 0, focusState included. So until a command runs and resets it to -1,
	    * drawButtons shows the lower image half.
	    */
	   public static void clears() {
		   barHeight = 0;  
		   barWidth = 0;
		   barMargin = 0;
		   leftX = 0;
		   centerX = 0;
		   rightX = 0;
		   leftY = 0;
		   centerY = 0;
		   rightY = 0;
		   spareInset = 0;
		   focusState = 0;
	   }
}
