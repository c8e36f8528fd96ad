package game2;

import game2.code.main.GameMain;

import javax.microedition.lcdui.Image;

public abstract class Screen extends HudBar {
   public static short currentTab;
   public static int barY;
   public static int barX;
   public static int slotWidth;
   public static int slotHeight;
   public static int scrollOffset;
   public static int selectedIndex;
   public static int pageCount;
   public static int activeScreen;
   public static int cursorX;
   public static int cursorY;
   public static int frame;
   public Screen parentScreen;
   public static Image[] tabImages;
   private static Image popupImage;
   public static int[] palette;

   static {
      Static.regClass(0);
      cinitclone();
   }

   public static void cinitclone() {
      currentTab = 17;
      // Bar offset is the height of the first font plus 6 pixels.
      barY = TextRenderer2.fonts[0].getHeight() + 6;
      tabImages = new Image[18];
      palette = new int[]{-5727870, -4543854, -477112, -1315861, -5859456, -3689060, -4807282, -9411756, -1845826, -5267575, -460632};
      int[] accentColors = new int[]{-8902126, -460632, -11467264, -477112, -477112};
      int[] shadeColors = new int[]{-2701394, -6517641, -9411756, -7832985, -11844807};
   }

   public void onShow() {
   }

   public void activate() {
      GameMain.currentScreen = this;
   }

   public void switchTo(Screen parent) {
      GameMain.currentScreen = this;
      this.parentScreen = null;
      GameMain.currentScreen.parentScreen = parent;
   }

   public boolean handleKey(int key) {
      return false;
   }

   public void draw(ScaledGraphics g) {
      GameMain.resetGraphics(g);
      if (GameMain.currentScreen == this && GameMain.popup == null) {
         super.draw(g);
      }

   }

   public void onHide() {
   }

   public void handleInput() {
      if (GameMain.currentScreen == this) {
         super.handleInput();
      }

   }

   public boolean isModal() {
      return false;
   }

   public static void loadImages() {
      for(int i = 0; i < tabImages.length; ++i) {
         // Only tabs 9, 10, 15, 16 and 17 are loaded, and only when not yet loaded, so repeat
         // calls are cheap.
         if ((i == 9 || i == 10 || i == 15 || i == 16 || i == 17) && tabImages[i] == null) {
            tabImages[i] = GameMain.loadImage("/interface/screentab" + i + ".png");
         }
      }

      if (popupImage == null) {
         popupImage = GameMain.loadImage("/interface/popup.png");
      }

   }

   /**
    * Draws a three-ring border, then tiles 32-pixel image tabImages[15] inside; loadImages must
    * run first or the draws get null images.
    */
   public static void drawPanel(ScaledGraphics g, int x, int y, int width, int height) {
      g.setColor(-13232632);
      g.fillRect(x, y, width, height);
      g.setColor(-4760043);
      g.fillRect(x + 1, y + 1, width - 2, height - 2);
      g.setColor(-13232632);
      g.fillRect(x + 2, y + 2, width - 4, height - 4);
      // Full 32-pixel tiles that fit after the 3-pixel border on each side, e.g. width 100 gives
      // 2.
      int cols = (width - 6) / 32;
      int rows = (height - 6) / 32;
      // Rounding an odd height up shifts the bottom tile row down by one pixel.
      if (height % 2 != 0) {
         ++height;
      }

      // tile the background; the last column and row are aligned to the far edges
      for(int col = 0; col <= cols; ++col) {
         for(int row = 0; row <= rows; ++row) {
            if (col == cols) {
               if (row == rows) {
                  g.drawImage(tabImages[15], x - 3 + width - 32, y - 3 + height - 32, 0);
               } else {
                  g.drawImage(tabImages[15], x - 3 + width - 32, y + 3 + row * 32, 0);
               }
            } else if (row == rows) {
               g.drawImage(tabImages[15], x + 3 + (col << 5), y - 3 + height - 32, 0);
            } else {
               g.drawImage(tabImages[15], x + 3 + (col << 5), y + 3 + row * 32, 0);
            }
         }
      }

      GameMain.resetGraphics(g);
      // Clips to the area below the title line so the header strip is not drawn over.
      g.setClip(x + 3, y + 10 + GameMain.lineHeight + GameMain.lineHeight / 2, width - 6, height - 16 - GameMain.lineHeight - GameMain.lineHeight / 2 + 3);
      int tabCount = (width - 6) / 32;

      // Starts at 1 so the first 32 pixels get no strip image.
      for(int tab = 1; tab < tabCount + 1; ++tab) {
         g.drawImage(tabImages[16], x + 1 + (tab << 5), y + 13 + GameMain.lineHeight, 0);
      }

      GameMain.resetGraphics(g);
   }

   public void onFocus(boolean focused) {
   }

   public boolean isTransient() {
      return false;
   }

   public static void clears() {
      // Clearing sets currentTab to 0, not the 17 set by cinitclone.
      currentTab = 0;
      barY = 0;
      barX = 0;
      slotWidth = 0;
      slotHeight = 0;
      scrollOffset = 0;
      selectedIndex = 0;
      pageCount = 0;
      activeScreen = 0;
      cursorX = 0;
      cursorY = 0;
      frame = 0;
      tabImages = null;
      popupImage = null;
      palette = null;
   }
}
