/*
 * Holds the camera and layout statics that all screens share, and makes a screen current by
 * storing it in GameCanvas.currentScreen. draw and handleInput pass through to HudPanel only while
 * this screen is the current one. The static images and colors come from cinitclone, which the
 * static block runs after registering index 0. init loads the images that drawFrame paints with,
 * and clears sets every static back to zero or null, so the other static members rely on
 * cinitclone having run.
 */
package game7;

import game7.code.main.GameCanvas;

import javax.microedition.lcdui.Image;

/**
 * Base of the full screens (server list, start menu, game screen, chat, menus): the camera shared
 * by every screen, the frame images and colours, and switching the current screen. buttonSize,
 * bottomBarHeight and commandBarHeight are written by the callers.
 */
public abstract class BaseScreen extends HudPanel {
   public static short currentTab;
   public static int fontHeight;
   public static int targetCameraX;
   public static int targetCameraY;
   public static int cameraSpeedX;
   public static int cameraSpeedY;
   public static int cameraRemainderX;
   public static int cameraRemainderY;
   public static int cameraX;
   public static int cameraY;
   public static int maxCameraX;
   public static int maxCameraY;
   public static int buttonSize;
   public static int bottomBarHeight;
   public static int commandBarHeight;
   public BaseScreen parent;
   public static Image[] images;
   private static Image popupImage;
   public static int[] colors;

   static {
      // Index 0 is what Static.cinitclones and Static.clears map back to this class.
      Static.regClass(0);
      cinitclone();
   }

   public static void cinitclone() {
      // images gets 18 slots, but init fills only 9, 10, 15, 16 and 17.
      currentTab = 17;
      // One normal-font line plus 6 pixels of spacing.
      fontHeight = Font.normalFont.getHeight() + 6;
      images = new Image[18];
      colors = new int[]{-5727870, -4543854, -477112, -1315861, -5859456, -3689060, -4807282, -9411756, -1845826, -5267575, -460632};
      int[] accentColors = new int[]{-8902126, -460632, -11467264, -477112, -477112};
      int[] shadeColors = new int[]{-2701394, -6517641, -9411756, -7832985, -11844807};
   }

   public void relayout() {
   }

   public void show() {
      GameCanvas.currentScreen = this;
   }

   /**
    * After the first line currentScreen is this, so parent ends up as the argument; passing null
    * leaves it null.
    */
   public void show(BaseScreen parent) {
      GameCanvas.currentScreen = this;
      this.parent = null;
      GameCanvas.currentScreen.parent = parent;
   }

   public boolean handleKey(int key) {
      return false;
   }

   public void draw(ScaledGraphics g) {
      GameCanvas.applyCameraOffset(g);
      // Drawing also waits while GameCanvas has an overlay open.
      if (GameCanvas.currentScreen == this && GameCanvas.overlay == null) {
         super.draw(g);
      }

   }

   public void update() {
   }

   public void handleInput() {
      if (GameCanvas.currentScreen == this) {
         super.handleInput();
      }

   }

   public boolean acceptsPointer() {
      return false;
   }

   /**
    * Loads the tab images "/interface/screentab<i>.png" for those five indexes and the popup, each
    * only while its slot is still null, so repeat calls load nothing new; images must already
    * exist from cinitclone.
    */
   public static void init() {
      for(int i = 0; i < images.length; ++i) {
         if ((i == 9 || i == 10 || i == 15 || i == 16 || i == 17) && images[i] == null) {
            images[i] = GameCanvas.loadImage("/interface/screentab" + i + ".png");
         }
      }

      if (popupImage == null) {
         popupImage = GameCanvas.loadImage("/interface/popup.png");
      }

   }

   /**
    * Draws a three-ring border, then tiles 32-pixel image images[15] inside; init must
    * run first or the draws get null images.
    */
   public static void drawFrame(ScaledGraphics g, int x, int y, int width, int height) {
      g.setColor(-13232632);
      g.fillRect(x, y, width, height);
      g.setColor(-4760043);
      g.fillRect(x + 1, y + 1, width - 2, height - 2);
      g.setColor(-13232632);
      g.fillRect(x + 2, y + 2, width - 4, height - 4);
      // Example: width 100 gives cols (100 - 6) / 32 = 2, so three columns are drawn, the last at
      // x + 65, ending at the inner border x + 97.
      int cols = (width - 6) / 32;
      int rows = (height - 6) / 32;
      // An odd height is raised by one before the last row is placed, so those tiles sit one pixel
      // lower.
      if (height % 2 != 0) {
         ++height;
      }

      // tile the background; the last column and row are aligned to the far edges
      for(int col = 0; col <= cols; ++col) {
         for(int row = 0; row <= rows; ++row) {
            if (col == cols) {
               if (row == rows) {
                  g.drawImage(images[15], x - 3 + width - 32, y - 3 + height - 32, 0);
               } else {
                  g.drawImage(images[15], x - 3 + width - 32, y + 3 + row * 32, 0);
               }
            } else if (row == rows) {
               g.drawImage(images[15], x + 3 + (col << 5), y - 3 + height - 32, 0);
            } else {
               g.drawImage(images[15], x + 3 + (col << 5), y + 3 + row * 32, 0);
            }
         }
      }

      GameCanvas.applyCameraOffset(g);
      // The clip starts below one and a half row heights plus 10 pixels, keeping the tiled strip
      // inside the inner border.
      g.setClip(x + 3, y + 10 + GameCanvas.rowHeight + GameCanvas.rowHeight / 2, width - 6, height - 16 - GameCanvas.rowHeight - GameCanvas.rowHeight / 2 + 3);
      // Example: width 100 gives 2 tiles of images[16], at x + 33 and x + 65.
      int tabCount = (width - 6) / 32;

      for(int tab = 1; tab < tabCount + 1; ++tab) {
         g.drawImage(images[16], x + 1 + (tab << 5), y + 13 + GameCanvas.rowHeight, 0);
      }

      GameCanvas.applyCameraOffset(g);
   }

   public void refresh(boolean focused) {
   }

   public boolean isTransient() {
      return false;
   }

   /**
    * After this, images is null, so cinitclone must run again before init, drawFrame or draw.
    */
   public static void clears() {
      currentTab = 0;
      fontHeight = 0;
      targetCameraX = 0;
      targetCameraY = 0;
      cameraSpeedX = 0;
      cameraSpeedY = 0;
      cameraRemainderX = 0;
      cameraRemainderY = 0;
      cameraX = 0;
      cameraY = 0;
      maxCameraX = 0;
      maxCameraY = 0;
      buttonSize = 0;
      bottomBarHeight = 0;
      commandBarHeight = 0;
      images = null;
      popupImage = null;
      colors = null;
   }
}
