/*
 * Server picker screen: it keeps a static list of server names, hosts and ports, lets the user
 * move a highlight through it with keys or a scroll list, and draws the list over a slowly panning
 * world view. The list starts with built-in defaults and is replaced by a saved record when one
 * loads. The selection and the lists are static, so other code can read selectedName,
 * selectedIndex, serverHosts and serverPorts. getInstance creates the screen once. enter resets
 * the selection, handleInput processes input, and updateScroll eases the list offset and moves the
 * background camera. clears discards the instance and the lists.
 */
package game4;

import game4.code.main.GameMain;
import java.io.IOException;

public final class ServerSelect extends Screen implements EventHandler {
   private static ServerSelect instance;
   private int tick;
   private int offsetX;
   private int offsetY;
   private int boxWidth = 135;
   private int boxHeight = 91;
   /**
    * scrollTarget, scrollPos and scrollVelocity drive an eased list offset. Rows count as 16
    * pixels for this offset, while listView uses 30-pixel rows.
    */
   private static int scrollTarget;
   private static int scrollPos;
   private static int scrollVelocity;
   private static int scrollDelta;
   private static int maxScroll;
   public static int selectedIndex;
   public static String selectedName;
   private static String[] serverNames;
   public static String[] serverHosts;
   public static short[] serverPorts;
   public static String pendingAddress;
   public static short pendingPort;
   private ScrollController listView = new ScrollController();
   private short dirX = 1;
   private short dirY = 0;

   /**
    * Restores the four built-in entries and clears any pending address. The static initializer
    * calls it, and the constructor calls it again when clears has nulled the lists.
    */
   public static void cinitclone() {
      selectedName = "";
      serverNames = new String[]{"test", "test", "test", "test"};
      serverHosts = new String[]{"192.168.1.90", "192.168.1.90", "192.168.1.90", "192.168.1.90"};
      serverPorts = new short[]{(short)19155, (short)19155, (short)19155, (short)19155};
      pendingAddress = null;
      pendingPort = -1;
   }

   public static ServerSelect getInstance() {
      if (instance == null) {
         return instance = new ServerSelect();
      } else {
         return instance;
      }
   }

   public final void enter() {
      super.enter();
      this.updateAnimation();
      this.resetScroll();
      this.listView.resetScroll();
      selectedIndex = 0;
      // selectedName is only updated when the list has at least one entry; with an empty list it
      // keeps its previous value.
      if (0 >= 0 && selectedIndex <= serverNames.length - 1) {
         selectedName = serverNames[selectedIndex];
      }
   }

   public ServerSelect() {
      byte[] data;
      if (serverNames == null) {
         cinitclone();
      }
      // Record layout is one signed byte count, then for each server a name string, a host string
      // and a short port, read in that order. The arrays are replaced before reading, so an
      // IOException part-way leaves later names and hosts null and their ports 0.
      if ((data = Props.loadRecord("ipnqsh")) != null) {
         DataReader reader = new DataReader(data, false);

         try {
            byte count;
            serverNames = new String[count = reader.readByte()];
            serverHosts = new String[count];
            serverPorts = new short[count];

            for(int index = 0; index < count; ++index) {
               serverNames[index] = reader.readString();
               serverHosts[index] = reader.readString();
               serverPorts[index] = reader.readShort();
            }

            reader.close();
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      // The centre button has an empty label on touch screens and reports to this screen with
      // event code 0.
      this.centerButton = new Button(GameMain.touchScreen ? "" : "Chọn", this, 0, ButtonPanel.rightX, ButtonPanel.rightY);
      pendingAddress = null;
      pendingPort = -1;
   }

   public final void resetScroll() {
      Screen.cameraX = Screen.cameraTargetX;
      Screen.cameraY = Screen.cameraTargetY;
      scrollTarget = 0;
      scrollPos = 0;
      selectedIndex = 0;
      // With 16 pixels per row and 81 visible pixels (boxHeight-10), 4 servers give 64-81, which
      // is clamped to 0, and 10 servers give 160-81=79.
      if ((maxScroll = (serverNames.length << 4) - (this.boxHeight - 10)) < 0) {
         maxScroll = 0;
      }

      this.dirX = 1;
      this.dirY = 0;
   }

   public final void updateScroll() {
      // ease the list position towards the target, keeping the fractional remainder
      if (scrollPos != scrollTarget) {
         // Fixed point with 4 fractional bits. Each call adds four times the gap to the velocity,
         // moves by velocity/16 and keeps only the fraction, so the list closes about a quarter of
         // the gap per call with no carried momentum. For example, with target 79 and pos 0:
         // velocity 316, pos becomes 19, and the remainder is 12.
         scrollDelta = scrollTarget - scrollPos << 2;
         scrollVelocity += scrollDelta;
         scrollPos += scrollVelocity >> 4;
         scrollVelocity &= 15;
      }

      this.updateAnimation();
   }

   public final void handleInput() {
      int moved = 0;
      // Key 2 steps the selection back and key 8 steps it forward, both wrapping around the ends
      // of the list.
      if (GameMain.isKeyPressed(2)) {
         if (--selectedIndex < 0) {
            selectedIndex = serverNames.length - 1;
         }

         selectedName = serverNames[selectedIndex];
         moved = 1;
      } else if (GameMain.isKeyPressed(8)) {
         if (++selectedIndex >= serverNames.length) {
            selectedIndex = 0;
         }

         selectedName = serverNames[selectedIndex];
         moved = 1;
      }

      if (moved != 0) {
         // Centres the selected row in the 81-pixel window, then clamps to 0..maxScroll; for
         // example index 5 gives 80-40=40.
         if ((scrollTarget = (selectedIndex << 4) - (this.boxHeight - 10) / 2) < 0) {
            scrollTarget = 0;
         }

         if (scrollTarget > maxScroll) {
            scrollTarget = maxScroll;
         }
      }

      if (moved != 0) {
         // Same centring for the scroll list, but with its 30-pixel rows, and clamped to its own
         // maxScrollY.
         this.listView.scrollY = selectedIndex * 30 - (this.boxHeight - 10) / 2;
         if (this.listView.scrollY < 0) {
            this.listView.scrollY = 0;
         }

         if (this.listView.scrollY > this.listView.maxScrollY) {
            this.listView.scrollY = this.listView.maxScrollY;
         }
      }

      super.handleInput();
      ScrollResult result;
      // A pick from the scroll list overrides the key selection when its index is in range;
      // activating an entry also clicks the centre button.
      if ((result = this.listView.updateScroll()).selected || result.activated) {
         if (result.index >= 0 && result.index < serverNames.length) {
            selectedIndex = result.index;
            selectedName = serverNames[selectedIndex];
         }
      }

      if (result.activated && this.centerButton != null) {
         this.centerButton.click();
      }

      this.listView.animate();
   }

   /**
    * Advances tick, which wraps from 361 back to 0, and steps the background camera one pixel per
    * call.
    */
   private void updateAnimation() {
      ++this.tick;
      if (this.tick > 360) {
         this.tick = 0;
      }

      // pan the background camera around the edges of the map
      if (Screen.cameraX == Screen.cameraMaxX && this.dirX > 0) {
         this.dirX = 0;
         this.dirY = 1;
      }

      if (Screen.cameraY == Screen.cameraMaxY && this.dirY > 0) {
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
      // The target is offset from the collision map origin; world.updateCamera then moves the real
      // camera towards it.
      Screen.cameraTargetX = this.offsetX + Collision.originX;
      Screen.cameraTargetY = this.offsetY + Collision.originY;
      GameMain.world.updateCamera();
   }

   public static void drawWorld(ScaledGraphics graphics) {
      GameMain.resetGraphics(graphics);
      // Shifts drawing by the camera position so the collision layers scroll with the pan.
      graphics.translate(-Screen.cameraX, -Screen.cameraY);
      Collision.drawBackground(graphics);
      Collision.drawForeground(graphics);
   }

   public final void draw(ScaledGraphics graphics) {
      graphics.setColor(-16777216);
      graphics.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
      drawWorld(graphics);
      GameMain.resetGraphics(graphics);
      graphics.drawImage(GameMain.getLogo(), GameMain.centerX, GameMain.centerY - 70, 3);

      Rand.drawPanel(graphics, GameMain.centerX - 80, GameMain.centerY - 80 + 40, 160,
            GameMain.screenHeight > 200 ? 130 : 100, 60, 60, GameScreen.backgroundImages[2], true);
      graphics.setClip(GameMain.centerX - 100, GameMain.centerY - 36, this.boxWidth, this.boxHeight - 7);
      graphics.translate(0, -scrollPos);
      GameMain.resetGraphics(graphics);
      // The list is given one more row than there are servers, 30 pixels high, which matches the
      // spacing of the highlight and text below.
      this.listView.configure(serverNames.length + 1, 30, GameMain.centerX - 100, GameMain.centerY - 30, 200,
            GameMain.screenHeight > 200 ? 140 : 110, true, 1);
      this.listView.drawOutline(graphics, GameMain.centerX - 100, GameMain.centerY - 33, 200,
            GameMain.screenHeight > 200 ? 120 : 90);

      for(int index = 0; index < serverNames.length; ++index) {
         // The highlight is an outer 151x30 rectangle with a 147x26 rectangle inset 2 pixels
         // inside it, placed at selectedIndex*30.
         if (selectedIndex == index) {
            graphics.setColor(3812871);
            graphics.fillRect(GameMain.centerX - 75, GameMain.centerY - 38 + selectedIndex * 30 + 5, 151, 30);
            graphics.setColor(12742927);
            graphics.fillRect(GameMain.centerX - 73, GameMain.centerY - 36 + selectedIndex * 30 + 5, 147, 26);
         }

         TextRenderer.listFonts[0].drawString(graphics, serverNames[index], GameMain.centerX,
               GameMain.centerY - 26 + index * 30, 2, false);
      }

      // Without a touch screen, button labels are drawn as text at the bottom left, centre and
      // right; with one, ButtonPanel draws the button slots.
      if (!GameMain.touchScreen) {
         if (this.leftButton != null) {
            TextRenderer.titleFont.drawString(graphics, this.leftButton.label, 5, GameMain.screenHeight - 13, 0, false);
         }

         if (this.centerButton != null) {
            TextRenderer.titleFont.drawString(graphics, this.centerButton.label, GameMain.centerX,
                  GameMain.screenHeight - 13, 2, false);
         }

         if (this.rightButton != null) {
            TextRenderer.titleFont.drawString(graphics, this.rightButton.label, GameMain.screenWidth - 5,
                  GameMain.screenHeight - 13, 1, false);
         }
      } else {
         ButtonPanel.drawSlots(graphics, this.leftButton, this.centerButton, this.rightButton);
      }

      if (!GameMain.touchScreen) {
         super.draw(graphics);
      }

      TextRenderer.smallFont.drawString(graphics, GameScreen.levelName, GameMain.screenWidth - 4, 1, 1, false);
   }

   public final void onEvent(int code, Object data) {
      switch(code) {
      // Event 0 resets the login menu's state; all other codes are ignored.
      case 0:
         LoginMenu.getInstance().resetState();
      default:
      }
   }

   public final void drawEvent(ScaledGraphics graphics, int x, int y, int w, Object data) {
   }

   /**
    * After this, the lists are null until a new instance is built, because the constructor
    * restores the defaults.
    */
   public static void clears() {
      instance = null;
      scrollTarget = 0;
      scrollPos = 0;
      scrollVelocity = 0;
      scrollDelta = 0;
      maxScroll = 0;
      selectedIndex = 0;
      selectedName = null;
      serverNames = null;
      serverHosts = null;
      serverPorts = null;
      pendingAddress = null;
      pendingPort = 0;
   }

   static {
      Static.regClass(24);
      cinitclone();
   }

}
