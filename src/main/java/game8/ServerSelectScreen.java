/*
 * Server-picker screen drawn over a slowly panning world map. The static name, host and port
 * tables start from built-in defaults, and the constructor replaces them with a stored record when
 * one exists. getInstance keeps a single instance until clears drops it along with all static
 * state. Each frame, handleInput moves the selection by keys or touch, updateScroll eases the list
 * offset and pans the camera, and draw paints the map, logo, list and softkeys. The center button
 * sends message 0, which calls LoginMenu's onStart.
 */
package game8;

import game.code.main2.MainCanvas;
import java.io.IOException;

public final class ServerSelectScreen extends BaseScreen implements Listener {

   private static ServerSelectScreen instance;
   private int frame;
   private int panX;
   private int panY;
   private int panelWidth = 135;
   private int panelHeight = 91;
   /**
    * List offset in pixels that updateScroll eases toward, using 16 pixels per row.
    */
   private static int targetScroll;
   private static int scrollOffset;
   /**
    * Fractional carry of the easing, kept in sixteenths between frames.
    */
   private static int scrollVelocity;
   private static int scrollDelta;
   /**
    * Largest allowed targetScroll; it is 0 when every row fits.
    */
   private static int maxScroll;
   public static int selectedIndex;
   public static String selectedName;
   private static String[] serverNames;
   public static String[] serverHosts;
   public static short[] serverPorts;
   public static String selectedHost;
   public static short selectedPort;
   private TouchScroller serverList = new TouchScroller();
   /**
    * Pan direction of the background camera; panning starts to the right.
    */
   private short dirX = 1;
   private short dirY;


   static {
      Static.regClass(24);
      cinitclone();
   }

   public static void cinitclone() {
      selectedName = "";
      serverNames = new String[]{"test", "test", "test", "test"};
      serverHosts = new String[]{"192.168.1.90", "192.168.1.90", "192.168.1.90", "192.168.1.90"};
      serverPorts = new short[]{(short)19155, (short)19155, (short)19155, (short)19155};
      selectedHost = null;
      selectedPort = -1;
   }

   public static ServerSelectScreen getInstance() {
      if(instance == null) {
         instance = new ServerSelectScreen();
      }

      return instance;
   }

   public final void onEnter() {
      super.onEnter();
      this.updateCamera();
      this.resetLayout();
      this.serverList.resetScroll();
      selectedIndex = 0;
      // Index 0 passes this check whenever the table holds at least one name.
      if(selectedIndex >= 0 && selectedIndex <= serverNames.length - 1) {
         selectedName = serverNames[selectedIndex];
      }

   }

   public ServerSelectScreen() {
      byte[] data;
      DataReader reader;
      byte count;
      // clears nulls the tables, and the static initializer runs only once, so a rebuild after
      // clears restores the defaults here.
      if (serverNames == null) {
         cinitclone();
      }
      // The stored record is a signed byte count, then a name, a host and a short port for each
      // server. An IOException partway through leaves the new arrays sized, with the unread
      // entries null or 0.
      if((data = DataStore.loadData("ipnqsh")) != null) {
         reader = new DataReader(data, false);

         try {
            serverNames = new String[count = reader.readByte()];
            serverHosts = new String[count];
            serverPorts = new short[count];

            for(int i = 0; i < count; ++i) {
               serverNames[i] = reader.readString();
               serverHosts[i] = reader.readString();
               serverPorts[i] = reader.readShort();
            }

            reader.close();
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      this.centerButton = new Button(MainCanvas.hasPointerEvents?"":"Ch\u1ecdn", this, 0, BattleHud.centerX, BattleHud.centerY);
      selectedHost = null;
      selectedPort = -1;
   }

   public final void resetLayout() {
      scrollX = cameraX;
      scrollY = cameraY;
      targetScroll = 0;
      scrollOffset = 0;
      selectedIndex = 0;
      // The row height of 16 times the count, minus the 81 pixel visible height: 4 servers give 64
      // - 81, clamped to 0, and 10 servers give 79.
      if((maxScroll = (serverNames.length << 4) - (this.panelHeight - 10)) < 0) {
         maxScroll = 0;
      }

      this.dirX = 1;
      this.dirY = 0;
   }

   public final void updateScroll() {
      // ease the list offset toward the target in 1/16 steps
      if(scrollOffset != targetScroll) {
         // The shift binds after the subtraction, so delta is four times the gap, and velocity >>
         // 4 moves a quarter of it while the low 4 bits carry. From 0 toward 64, the offset goes
         // 16, 28, 37. A gap of 3 gives 0 and then 1 as the carry builds.
         scrollDelta = targetScroll - scrollOffset << 2;
         scrollVelocity += scrollDelta;
         scrollOffset += scrollVelocity >> 4;
         scrollVelocity &= 15;
      }

      this.updateCamera();
   }

   public final void handleInput() {
      boolean moved = false;
      // Keys 2 and 8 step the selection up and down, wrapping at both ends.
      if(MainCanvas.consumeKey(2)) {
         --selectedIndex;
         if(selectedIndex < 0) {
            selectedIndex = serverNames.length - 1;
         }

         selectedName = serverNames[selectedIndex];
         moved = true;
      } else if(MainCanvas.consumeKey(8)) {
         ++selectedIndex;
         if(selectedIndex >= serverNames.length) {
            selectedIndex = 0;
         }

         selectedName = serverNames[selectedIndex];
         moved = true;
      }

      if(moved) {
         // Centers the selected row in the 81 pixel window: index 6 gives 96 - 40 = 56, then it is
         // clamped to 0..maxScroll.
         if((targetScroll = (selectedIndex << 4) - (this.panelHeight - 10) / 2) < 0) {
            targetScroll = 0;
         }

         if(targetScroll > maxScroll) {
            targetScroll = maxScroll;
         }
      }

      if(moved) {
         // The touch list uses the 30 pixel rows that draw paints. Its position is computed
         // separately with the same centering and clamped to 0..primaryMax.
         this.serverList.primaryPos = selectedIndex * 30 - (this.panelHeight - 10) / 2;
         if(this.serverList.primaryPos < 0) {
            this.serverList.primaryPos = 0;
         }

         if(this.serverList.primaryPos > this.serverList.primaryMax) {
            this.serverList.primaryPos = this.serverList.primaryMax;
         }
      }

      super.handleInput();

      ListSelection selection;
      // A touch change or confirm updates the selection only when its index lies inside the table.
      // A confirm also presses the center button.
      if(((selection = this.serverList.handleTouch()).changed || selection.confirmed) && selection.index >= 0 && selection.index < serverNames.length) {
         selectedIndex = selection.index;
         selectedName = serverNames[selectedIndex];
      }

      if(selection.confirmed && this.centerButton != null) {
         this.centerButton.press();
      }

      this.serverList.updatePhysics();
   }

   private void updateCamera() {
      ++this.frame;
      if(this.frame > 360) {
         this.frame = 0;
      }

      // pan the background map clockwise along its edges
      if(scrollX == maxScrollX && this.dirX > 0) {
         this.dirX = 0;
         this.dirY = 1;
      }

      if(scrollY == maxScrollY && this.dirY > 0) {
         this.dirX = -1;
         this.dirY = 0;
      }

      if(scrollX == 0 && this.dirX < 0) {
         this.dirX = 0;
         this.dirY = -1;
      }

      if(scrollY == 0 && this.dirY < 0) {
         this.dirX = 1;
         this.dirY = 0;
      }

      this.panX += this.dirX;
      this.panY += this.dirY;
      cameraX = this.panX + Settings.offsetX;
      cameraY = this.panY + Settings.offsetY;
      MainCanvas.gameScreen.scrollView();
   }

   public static void drawWorld(ScaledGraphics g) {
      MainCanvas.resetClip(g);
      g.translate(-scrollX, -scrollY);
      Settings.drawMap(g);
      Settings.drawOverlay(g);
   }

   public final void draw(ScaledGraphics g) {
      g.setColor(-16777216);
      g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
      drawWorld(g);
      MainCanvas.resetClip(g);
      g.drawImage(MainCanvas.getLogo(), MainCanvas.centerX, MainCanvas.centerY - 70, 3);
      Util.drawPanel(g, MainCanvas.centerX - 80, MainCanvas.centerY - 80 + 40, 160, MainCanvas.screenHeight > 200?130:100, 60, 60, GameScreen.backgroundImages[2], true);
      g.setClip(MainCanvas.centerX - 100, MainCanvas.centerY - 36, this.panelWidth, this.panelHeight - 7);
      g.translate(0, -scrollOffset);
      MainCanvas.resetClip(g);
      // The touch list is configured with one row more than there are names, each 30 pixels tall.
      this.serverList.configure(serverNames.length + 1, 30, MainCanvas.centerX - 100, MainCanvas.centerY - 30, 200, MainCanvas.screenHeight > 200?140:110, true, 1);
      this.serverList.drawClipped(g, MainCanvas.centerX - 100, MainCanvas.centerY - 33, 200, MainCanvas.screenHeight > 200?120:90);

      for(int i = 0; i < serverNames.length; ++i) {
         if(selectedIndex == i) {
            // Selection highlight: an outer 151 by 30 rectangle with a 147 by 26 inner one inset
            // by 2 pixels.
            g.setColor(3812871);
            g.fillRect(MainCanvas.centerX - 75, MainCanvas.centerY - 38 + selectedIndex * 30 + 5, 151, 30);
            g.setColor(12742927);
            g.fillRect(MainCanvas.centerX - 73, MainCanvas.centerY - 36 + selectedIndex * 30 + 5, 147, 26);
         }

         TextRenderer.fontSet[0].draw(g, serverNames[i], MainCanvas.centerX, MainCanvas.centerY - 26 + i * 30, 2, false);
      }

      // Key devices print the softkey labels at the left edge, the center and the right edge.
      // Touch devices draw the buttons through BattleHud.
      if(!MainCanvas.hasPointerEvents) {
         if(this.leftButton != null) {
            TextRenderer.labelFont.draw(g, this.leftButton.label, 5, MainCanvas.screenHeight - 13, 0, false);
         }

         if(this.centerButton != null) {
            TextRenderer.labelFont.draw(g, this.centerButton.label, MainCanvas.centerX, MainCanvas.screenHeight - 13, 2, false);
         }

         if(this.rightButton != null) {
            TextRenderer.labelFont.draw(g, this.rightButton.label, MainCanvas.screenWidth - 5, MainCanvas.screenHeight - 13, 1, false);
         }
      } else {
         BattleHud.drawItems(g, this.leftButton, this.centerButton, this.rightButton);
      }

      if(!MainCanvas.hasPointerEvents) {
         super.draw(g);
      }

      TextRenderer.versionFont.draw(g, GameScreen.message, MainCanvas.screenWidth - 4, 1, 1, false);
   }

   public final void onMessage(int id, Object data) {
      switch(id) {
      case 0:
         LoginMenu.getInstance().onStart();
      default:
      }
   }

   public final void render(ScaledGraphics g, int x, int y, int mode, Object data) {
   }

   public static void clears() {
      instance = null;
      // Selection and scroll state go to 0 and the tables to null. The next constructor refills
      // the tables from the defaults and storage.
      scrollOffset = targetScroll = scrollVelocity = scrollDelta = maxScroll = selectedIndex = 0;
      selectedName = null;
      serverNames = null;
      serverHosts = null;
      serverPorts = null;
      selectedHost = null;
      selectedPort = 0;
   }
}
