/*
 * Lists game servers by name and lets the player pick one while the map pans slowly behind the
 * list. Entries come from stored data when present, else from four built-in defaults, and live in
 * static arrays that other code can read through hosts, ports and selectedName. handleInput moves
 * the selection with keys or the touch list, stepScroll eases the list toward its target and pans
 * the camera, and draw paints the map, logo, list and soft-key labels. Choosing an entry fires
 * event 0, which opens the login menu, and clears() drops all static state.
 */
package game5;

import java.io.IOException;
import game5.code.main.MainCanvas;

public final class ServerSelect extends Screen implements EventHandler {
   private static int scrollTarget;
   private static int scrollPos;
   private static int scrollVel;
   private static int scrollDelta;
   private static int scrollMax;
   public static int selectedIndex;
   public static String selectedName;
   private static ServerSelect instance;
   private Scroller listView = new Scroller();
   private static String[] names;
   public static String[] hosts;
   public static short[] ports;
   public static String pendingName;
   public static short lastPort;
   private int tick;
   private int offsetX;
   private int offsetY;
   private short dirX = 1;
   private short dirY = 0;
   private int panelWidth = 135;
   private int panelHeight = 91;

   static {
      // Loading the class fills the defaults, so the arrays are set before any instance exists.
      Static.regClass(24);
      initDefaults();
   }

   /**
    * The single instance is created on first use; clears() sets it back to null, so the next call
    * builds a new one and reloads the list.
    */
   public static ServerSelect getInstance() {
      if (instance == null) {
         instance = new ServerSelect();
      }

      return instance;
   }

   public static void initDefaults() {
      selectedName = "";
      names = new String[]{"test", "test", "test", "test"};
      hosts = new String[]{"192.168.1.90", "192.168.1.90", "192.168.1.90", "192.168.1.90"};
      ports = new short[]{19155, 19155, 19155, 19155};
      pendingName = null;
      lastPort = -1;
   }

   public final void onShow() {
      super.onShow();
      this.updateOffsets();
      this.resetScroll();
      this.listView.resetScroll();
      selectedIndex = 0;
      // Only a non-empty list gives a name; with no entries selectedName keeps its previous value.
      if (0 >= 0 && selectedIndex <= names.length - 1) {
         selectedName = names[selectedIndex];
      }

   }

   public ServerSelect() {
      byte[] data;
      if (names == null) {
         initDefaults();
      }

      // Stored layout: one signed byte count, then for each entry a name string, a host string and
      // a short port. The arrays are replaced before reading, so a read error leaves the remaining
      // entries null.
      if ((data = Static2.loadData("ipnqsh")) != null) {
         DataReader reader = new DataReader(data, false);

         try {
            byte count;
            names = new String[count = reader.readByte()];
            hosts = new String[count];
            ports = new short[count];

            for(int i = 0; i < count; ++i) {
               names[i] = reader.readString();
               hosts[i] = reader.readString();
               ports[i] = reader.readShort();
            }

            reader.close();
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      // Without touch the button carries a soft-key label, and with touch its label is empty; its
      // event id 0 reaches onEvent.
      this.rightSlot = new Button(MainCanvas.touchEnabled ? "" : "Chọn", this, 0, SlotPanel.rightX, SlotPanel.rightY);
      pendingName = null;
      lastPort = -1;
   }

   public final void resetScroll() {
      Screen.cameraX = Screen.targetX;
      Screen.cameraY = Screen.targetY;
      scrollTarget = 0;
      scrollPos = 0;
      selectedIndex = 0;
      // Each row takes 30 pixels, as drawn, and the visible height is panelHeight minus 10. With
      // four names and a height of 91, the value is 120 minus 81, which is 39.
      scrollMax = (names.length * 30) - (this.panelHeight - 10);
      if (scrollMax < 0) {
         scrollMax = 0;
      }

      this.dirX = 1;
      this.dirY = 0;
   }

   public final void stepScroll() {
      if (scrollPos != scrollTarget) {
         // Moves scrollPos a quarter of the remaining gap per call and keeps the low 4 bits of the
         // velocity as a fraction for the next call. From 0 toward 39: velocity 156 moves 9 and
         // keeps 12; then the gap of 30 gives 120 plus 12, which moves 8 more to 17.
         scrollDelta = scrollTarget - scrollPos << 2;
         scrollVel += scrollDelta;
         scrollPos += scrollVel >> 4;
         scrollVel &= 15;
      }

      this.updateOffsets();
   }

   public final void handleInput() {
      boolean moved = false;
      if (MainCanvas.consumeKey(2)) {
         // Key code 2 steps back and key code 8 steps forward, both wrapping at the ends of the
         // list.
         --selectedIndex;
         if (selectedIndex < 0) {
            selectedIndex = names.length - 1;
         }

         selectedName = names[selectedIndex];
         moved = true;
      } else if (MainCanvas.consumeKey(8)) {
         ++selectedIndex;
         if (selectedIndex >= names.length) {
            selectedIndex = 0;
         }

         selectedName = names[selectedIndex];
         moved = true;
      }

      if (moved) {
         // Centers the selected row in the 81-pixel view: row 2 gives 60 minus 40, which is 20;
         // row 3 gives 50, which is cut to the scrollMax of 39 that four entries give.
         scrollTarget = (selectedIndex * 30) - (this.panelHeight - 10) / 2;
         if (scrollTarget < 0) {
            scrollTarget = 0;
         }

         if (scrollTarget > scrollMax) {
            scrollTarget = scrollMax;
         }
      }

      if (moved) {
         // The list view uses the same 30-pixel rows as scrollTarget, and is clamped to the
         // view's own maximum.
         this.listView.scrollOffsetY = selectedIndex * 30 - (this.panelHeight - 10) / 2;
         if (this.listView.scrollOffsetY < 0) {
            this.listView.scrollOffsetY = 0;
         }

         if (this.listView.scrollOffsetY > this.listView.maxOffsetY) {
            this.listView.scrollOffsetY = this.listView.maxOffsetY;
         }
      }

      super.handleInput();
      ScrollResult result;
      // A selection or activation in the list view takes over the selection if its index is in
      // range; activation also presses the right button, which opens the login menu.
      if (((result = this.listView.update()).selected || result.activated) && result.index >= 0 && result.index < names.length) {
         selectedIndex = result.index;
         selectedName = names[selectedIndex];
      }

      if (result.activated && this.rightSlot != null) {
         this.rightSlot.activate();
      }

      this.listView.animate();
   }

   private void updateOffsets() {
      ++this.tick;
      // tick wraps back to 0 after 360.
      if (this.tick > 360) {
         this.tick = 0;
      }

      // Pans the camera around the map edge: right until cameraX equals maxX, then down to maxY,
      // left to 0 and up to 0. It turns only when a camera value equals a bound exactly.
      if (Screen.cameraX == Screen.maxX && this.dirX > 0) {
         this.dirX = 0;
         this.dirY = 1;
      }

      if (Screen.cameraY == Screen.maxY && this.dirY > 0) {
         this.dirX = -1;
         this.dirY = 0;
      }

      if (Screen.cameraX == 0 && this.dirX < 0) {
         this.dirX = 0;
         this.dirY = -1;
      }

      if (Screen.cameraY == 0 && this.dirY < 0) {
         this.dirX = 1;
         this.dirY = 0;
      }

      this.offsetX += this.dirX;
      this.offsetY += this.dirY;
      // The pan offset is added to the map origin, and the game screen's camera is updated to
      // follow it.
      Screen.targetX = this.offsetX + CollisionMap.originX;
      Screen.targetY = this.offsetY + CollisionMap.originY;
      MainCanvas.gameScreen.updateCamera();
   }

   public static void drawBackground(ScaledGraphics g) {
      MainCanvas.centerView(g);
      g.translate(-Screen.cameraX, -Screen.cameraY);
      CollisionMap.draw(g);
      CollisionMap.drawOverlay(g);
   }

   public final void draw(ScaledGraphics g) {
      g.setColor(-16777216);
      g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
      drawBackground(g);
      MainCanvas.centerView(g);
      g.drawImage(MainCanvas.getLogo(), MainCanvas.centerX, MainCanvas.centerY - 70, 3);
      // Screens taller than 200 pixels get a taller panel and list area.
      int panelH = MainCanvas.screenHeight > 200 ? 130 : 100;
      Random2.drawPanel(g, MainCanvas.centerX - 80, MainCanvas.centerY - 40, 160, panelH, 60, 60, GameState.frames[2], true);
      // While the list is shifted by scrollPos, names outside the clipped panel area are cut off.
      g.setClip(MainCanvas.centerX - 100, MainCanvas.centerY - 36, this.panelWidth, this.panelHeight - 7);
      g.translate(0, -scrollPos);
      MainCanvas.centerView(g);
      // The list view is sized for one more row than there are names, each 30 pixels high.
      this.listView.configure(names.length + 1, 30, MainCanvas.centerX - 100, MainCanvas.centerY - 30, 200, MainCanvas.screenHeight > 200 ? 140 : 110, true, 1);
      this.listView.drawBorder(g, MainCanvas.centerX - 100, MainCanvas.centerY - 33, 200, MainCanvas.screenHeight > 200 ? 120 : 90);

      for(int i = 0; i < names.length; ++i) {
         // The selected row gets a 151 by 30 box with a 147 by 26 fill inset 2 pixels on each
         // side.
         if (selectedIndex == i) {
            g.setColor(3812871);
            g.fillRect(MainCanvas.centerX - 75, MainCanvas.centerY - 38 + selectedIndex * 30 + 5, 151, 30);
            g.setColor(12742927);
            g.fillRect(MainCanvas.centerX - 73, MainCanvas.centerY - 36 + selectedIndex * 30 + 5, 147, 26);
         }

         TextRenderer.menuFont[0].drawText(g, names[i], MainCanvas.centerX, MainCanvas.centerY - 26 + i * 30, 2, false);
      }

      // Without touch the labels go along the bottom: the left slot's at the left edge, the right
      // slot's in the middle and the center slot's at the right edge.
      if (!MainCanvas.touchEnabled) {
         if (this.leftSlot != null) {
            TextRenderer.labelFont.drawText(g, this.leftSlot.label, 5, MainCanvas.screenHeight - 13, 0, false);
         }

         if (this.rightSlot != null) {
            TextRenderer.labelFont.drawText(g, this.rightSlot.label, MainCanvas.centerX, MainCanvas.screenHeight - 13, 2, false);
         }

         if (this.centerSlot != null) {
            TextRenderer.labelFont.drawText(g, this.centerSlot.label, MainCanvas.screenWidth - 5, MainCanvas.screenHeight - 13, 1, false);
         }
      } else {
         SlotPanel.renderSlots(g, this.leftSlot, this.rightSlot, this.centerSlot);
      }

      if (!MainCanvas.touchEnabled) {
         super.draw(g);
      }

      TextRenderer.versionFont.drawText(g, GameState.version, MainCanvas.screenWidth - 4, 1, 1, false);
   }

   public final void onEvent(int id, Object data) {
      switch(id) {
      case 0:
         LoginMenu.getInstance().enter();
      default:
      }
   }

   public final void drawEvent(ScaledGraphics g, int x, int y, int index, Object data) {
   }

   /**
    * Resets all static state and drops the instance; because names becomes null, the next
    * constructor refills the defaults before reading stored data. lastPort is set to 0 here, while
    * initDefaults and the constructor use -1.
    */
   public static void clears() {
      instance = null;
      scrollTarget = 0;
      scrollPos = 0;
      scrollVel = 0;
      scrollDelta = 0;
      scrollMax = 0;
      selectedIndex = 0;
      selectedName = null;
      names = null;
      hosts = null;
      ports = null;
      pendingName = null;
      lastPort = 0;
   }
}
