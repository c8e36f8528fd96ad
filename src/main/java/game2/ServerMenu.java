/*
 * Shows a scrollable server list over a level view that slowly pans around the map. The list
 * starts from built-in defaults and is replaced by the entries of a Props record when one is
 * found. All list and selection state is static, so it outlives any single instance. handleInput
 * moves the selection by key or drag and sets a scroll target, onHide eases the list toward that
 * target and advances the pan, and draw paints the scene, logo, list and soft keys. Confirming
 * with the centre button reaches handle(0).
 */
package game2;

import game2.code.main.GameMain;
import java.io.IOException;

public final class ServerMenu extends Screen implements Painter {
   private static ServerMenu instance;
   private int animTick;
   private int offsetX;
   private int offsetY;
   /**
    * List viewport size. menuHeight minus 10, which is 81 px, is the visible height the scroll
    * math uses.
    */
   private int menuWidth = 135;
   private int menuHeight = 91;
   /**
    * scrollTarget and scrollPos are in pixels. scrollDelta keeps the leftover sixteenths of a
    * pixel between easing steps.
    */
   private static int scrollTarget;
   private static int scrollPos;
   private static int scrollVelocity;
   private static int scrollDelta;
   private static int maxScroll;
   public static int selectedIndex3;
   public static String selectedName;
   private static String[] serverNames;
   public static String[] serverAddresses;
   public static short[] serverPorts;
   public static String pendingServer;
   public static short lastPort;
   private DragScroller scrollBar = new DragScroller();
   private short dirX = 1;
   private short dirY;

   /**
    * Creates the shared instance on first use; clears() drops it, so the next call builds a new
    * one.
    */
   public static ServerMenu getInstance() {
      if (instance == null) {
         instance = new ServerMenu();
      }

      return instance;
   }

   public final void activate() {
      super.activate();
      this.updateAnimation();
      this.onShow();
      this.scrollBar.reset();
      selectedIndex3 = 0;
      // The range check stops an empty list from being indexed out of bounds.
      if (selectedIndex3 >= 0 && selectedIndex3 <= serverNames.length - 1) {
         selectedName = serverNames[selectedIndex3];
      }

   }

   public ServerMenu() {
      byte[] data;
      // Defaults are restored if clears() emptied the list, so the arrays exist even when no
      // record is stored.
      if (serverNames == null) {
         cinitclone();
      }
      if ((data = Props.getData("ipnqsh")) != null) {
         // Record layout is one signed count byte, then for each entry a UTF name, a UTF address
         // and a short port.
         DataReader reader = new DataReader(data, false);

         try {
            byte count = reader.readByte();
            // All three arrays are replaced before reading. If a read fails partway, the entries
            // not yet read stay null or 0.
            serverNames = new String[count];
            serverAddresses = new String[count];
            serverPorts = new short[count];

            for(int idx = 0; idx < count; ++idx) {
               serverNames[idx] = reader.readUTF();
               serverAddresses[idx] = reader.readUTF();
               serverPorts[idx] = reader.readShort();
            }

            reader.close();
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      // The centre button shows a label only without touch, and it sends action 0 to handle().
      this.centerButton = new Button(!GameMain.touchMode ? "Chọn" : "", this, 0, HudBar.rightX, HudBar.rightY);
      pendingServer = null;
      lastPort = -1;
   }

   public final void onShow() {
      // Copies the pan position from barX and barY into the fields that drawScene translates by.
      Screen.activeScreen = Screen.barX;
      Screen.cursorX = Screen.barY;
      scrollTarget = 0;
      scrollPos = 0;
      selectedIndex3 = 0;
      // Scroll range is 30 px per entry minus the visible 81 px, floored at 0.
      if ((maxScroll = serverNames.length * 30 - (this.menuHeight - 10)) < 0) {
         // With four servers the range is 120 minus 81, which is 39 px.
         maxScroll = 0;
      }

      this.dirX = 1;
      this.dirY = 0;
   }

   public final void onHide() {
      // Cuộn mượt dần tới vị trí đích
      if (scrollPos != scrollTarget) {
         // Each call closes about a quarter of the gap. The difference times 4 is added to a
         // sixteenths accumulator, and only whole pixels are moved. From 0 toward 39, a delta of
         // 156 moves 9 px and keeps 12; the next delta of 132 moves 8 px to 17 and keeps 4.
         scrollVelocity = scrollTarget - scrollPos << 2;
         scrollDelta += scrollVelocity;
         scrollPos += scrollDelta >> 4;
         scrollDelta &= 15;
      }

      this.updateAnimation();
   }

   public final void handleInput() {
      boolean z = false;
      // Key 2 moves up and key 8 moves down, and both wrap at the ends of the list.
      if (GameMain.isPressed(2)) {
         if (--selectedIndex3 < 0) {
            selectedIndex3 = serverNames.length - 1;
         }

         selectedName = serverNames[selectedIndex3];
         z = true;
      } else if (GameMain.isPressed(8)) {
         if (++selectedIndex3 >= serverNames.length) {
            selectedIndex3 = 0;
         }

         selectedName = serverNames[selectedIndex3];
         z = true;
      }

      if (z) {
         // The selected row is kept near the middle. This uses 30 px rows, as the drag scroller
         // does.
         if ((scrollTarget = selectedIndex3 * 30 - (this.menuHeight - 10) / 2) < 0) {
            // For index 3 this gives 90 minus 40, which is 50; with four servers the clamp below
            // lowers it to 39.
            scrollTarget = 0;
         }

         if (scrollTarget > maxScroll) {
            scrollTarget = maxScroll;
         }
      }

      if (z) {
         // The drag scroller gets the same centring, but it is clamped by its own maxH.
         scrollBar.scrollH = selectedIndex3 * 30 - (this.menuHeight - 10) / 2;
         if (scrollBar.scrollH < 0) {
            scrollBar.scrollH = 0;
         }

         if (scrollBar.scrollH > scrollBar.maxH) {
            scrollBar.scrollH = scrollBar.maxH;
         }
      }

      super.handleInput();
      InputResult result;
      // A selection from the scroller replaces the key choice when its index names a real entry.
      // Activation also confirms through the centre button.
      if (((result = this.scrollBar.processInput()).selected || result.activated) && result.index >= 0 && result.index < serverNames.length) {
         selectedIndex3 = result.index;
         selectedName = serverNames[selectedIndex3];
      }

      if (result.activated && this.centerButton != null) {
         this.centerButton.press();
      }

      this.scrollBar.animate();
   }

   private void updateAnimation() {
      ++this.animTick;
      // animTick cycles from 0 to 360.
      if (this.animTick > 360) {
         this.animTick = 0;
      }

      // Camera chạy vòng quanh mép bản đồ
      if (Screen.activeScreen == Screen.cursorY && this.dirX > 0) {
         this.dirX = 0;
         this.dirY = 1;
      }

      if (Screen.cursorX == Screen.frame && this.dirY > 0) {
         this.dirX = -1;
         this.dirY = 0;
      }

      if (Screen.activeScreen == 0 && this.dirX < 0) {
         this.dirX = 0;
         this.dirY = -1;
      }

      if (Screen.cursorX == 0 && this.dirY < 0) {
         this.dirX = 1;
         this.dirY = 0;
      }

      this.offsetX += this.dirX;
      this.offsetY += this.dirY;
      // The new offsets are written to barX and barY relative to the level origin. The turn checks
      // above read activeScreen and cursorX, which onShow copies from barX and barY.
      Screen.barX = this.offsetX + Level.originX;
      Screen.barY = this.offsetY + Level.originY;
      GameMain.GameScreen.update();
   }

   public static void drawScene(ScaledGraphics g) {
      GameMain.drawBackground(g);
      // Shifts the origin so the level is drawn from the pan position.
      g.translate(-Screen.activeScreen, -Screen.cursorX);
      Level.drawBack(g);
      Level.drawFront(g);
   }

   public final void draw(ScaledGraphics g) {
      g.setColor(-16777216);
      g.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
      drawScene(g);
      GameMain.drawBackground(g);
      g.drawImage(GameMain.getLogo(), GameMain.centerX, GameMain.centerY - 70, 3);

      // The panel and viewport heights shrink on screens 200 px tall or less.
      PanelSkin.drawPanelFrame(g, GameMain.centerX - 80, GameMain.centerY - 80 + 40, 160, GameMain.screenHeight > 200 ? 130 : 100, 60, 60, GameScreen2.backgroundImages[2], true);
      g.setClip(GameMain.centerX - 100, GameMain.centerY - 36, this.menuWidth, this.menuHeight - 7);
      // Translating by scrollPos scrolls the rows inside the clip.
      g.translate(0, -scrollPos);
      GameMain.drawBackground(g);
      // The scroller is reconfigured on every draw with 30 px rows, one more than there are
      // servers.
      this.scrollBar.configure(serverNames.length + 1, 30, GameMain.centerX - 100, GameMain.centerY - 30, 200, GameMain.screenHeight > 200 ? 140 : 110, true, 1);
      this.scrollBar.drawFrame(g, GameMain.centerX - 100, GameMain.centerY - 33, 200, GameMain.screenHeight > 200 ? 120 : 90);
      for(int i = 0; i < serverNames.length; ++i) {
         if (selectedIndex3 == i) {
            g.setColor(3812871);
            // The highlight is an outer 151x30 box with a 147x26 box inset 2 px on each side.
            g.fillRect(GameMain.centerX - 75, GameMain.centerY - 38 + selectedIndex3 * 30 + 5, 151, 30);
            g.setColor(12742927);
            g.fillRect(GameMain.centerX - 73, GameMain.centerY - 36 + selectedIndex3 * 30 + 5, 147, 26);
         }

         TextRenderer2.menuFonts[0].drawString(g, serverNames[i], GameMain.centerX, GameMain.centerY - 26 + i *30 , 2, false);
      }


      // Without touch, soft key labels are printed at the left, centre and right of the bottom
      // edge; touch mode uses HudBar slots instead.
      if (!GameMain.touchMode) {
         if (this.leftButton != null) {
            TextRenderer2.labelFont.drawString(g, this.leftButton.icon, 5, GameMain.screenHeight - 13, 0, false);
         }

         if (this.centerButton != null) {
            TextRenderer2.labelFont.drawString(g, this.centerButton.icon, GameMain.centerX, GameMain.screenHeight - 13, 2, false);
         }

         if (this.rightButton != null) {
            TextRenderer2.labelFont.drawString(g, this.rightButton.icon, GameMain.screenWidth - 5, GameMain.screenHeight - 13, 1, false);
         }
      } else {
         HudBar.drawSlots(g, this.leftButton, this.centerButton, this.rightButton);
      }

      if (!GameMain.touchMode) {
         super.draw(g);
      }

      TextRenderer2.infoFont.drawString(g, GameScreen2.title, GameMain.screenWidth - 4, 1, 1, false);
   }

   public final void paint(ScaledGraphics g, int x, int y, int w, Object data) {
   }

   public final void handle(int action, Object payload) {
      switch(action) {
      case 0:
         // Action 0, sent by the centre button, returns to the main menu; other actions do
         // nothing.
         MainMenu.getInstance().activate();
      default:
      }
   }

   public static void clears() {
      // Dropping the instance and nulling the list makes the next constructor reload the defaults
      // and any stored record. lastPort becomes 0 here, not the -1 set elsewhere.
      instance = null;
      scrollTarget = 0;
      scrollPos = 0;
      scrollVelocity = 0;
      scrollDelta = 0;
      maxScroll = 0;
      selectedIndex3 = 0;
      selectedName = null;
      serverNames = null;
      serverAddresses = null;
      serverPorts = null;
      pendingServer = null;
      lastPort = 0;
   }

   public static void cinitclone() {
      // Four identical default entries, all on port 19155.
      selectedName = "";
      serverNames = new String[]{"test", "test", "test", "test"};
      serverAddresses = new String[]{"192.168.1.90", "192.168.1.90", "192.168.1.90", "192.168.1.90"};
      serverPorts = new short[]{19155, 19155, 19155, 19155};
      pendingServer = null;
      lastPort = -1;
   }

static {
      // Runs once when the class loads, so the list arrays exist before any instance is made.
      Static.regClass(24);
      cinitclone();
   }
}
