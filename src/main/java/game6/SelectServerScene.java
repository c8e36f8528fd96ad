/*
 * A server picker screen that shows a scrollable list of server names over a slowly panning tile
 * map, backed by parallel static arrays names, hosts and ports. The arrays start from built-in
 * defaults and are replaced by a stored record when one exists. A single instance is reached
 * through getInstance, and clears drops it along with all static state. Up and down keys or the
 * DragScroller set selectedIndex and selectedName, updateScroll eases a separate scroll offset
 * toward its target, and draw paints the background, logo, panel, list and soft keys.
 */
package game6;

import app.code.main.GameCanvas;
import java.io.IOException;

public final class SelectServerScene extends Screen implements Renderable {
   private int angle;
   private int scrollX;
   private int scrollY;
   private int panelWidth = 135;
   private int panelHeight = 91;
   /**
    * Scroll offsets in pixels at 16 per row; currentScroll eases toward targetScroll in
    * updateScroll.
    */
   private static int targetScroll;
   private static int currentScroll;
   /**
    * Fractional carry in sixteenths, kept in the low four bits between calls.
    */
   private static int scrollSpeed;
   private static int scrollDelta;
   /**
    * Largest targetScroll: 16 per name minus the 81 px view, never below 0. Four names give 64 -
    * 81, which is clamped to 0.
    */
   private static int maxScroll;
   private static String[] names;
   public static String[] hosts;
   public static short[] ports;
   /**
    * Touch and drag list with 30 px rows; key selection moves its scrollX as well.
    */
   private DragScroller serverList = new DragScroller();
   public static String pendingServer;
   public static short selectedPort;
   private short dirX = 1;
   private short dirY = 0;
   private static SelectServerScene instance;
   public static int selectedIndex;
   public static String selectedName;

   static {
      // Registers under id 24 and fills the default arrays when the class loads.
      Static.regClass(24);
      cinitclone();
   }

   public static void cinitclone() {
      selectedName = "";
      names = new String[]{"test", "test", "test", "test"};
      hosts = new String[]{"192.168.1.90", "192.168.1.90", "192.168.1.90", "192.168.1.90"};
      ports = new short[]{19155, 19155, 19155, 19155};
      pendingServer = null;
      selectedPort = -1;
   }

   public static SelectServerScene getInstance() {
      return instance == null?(instance = new SelectServerScene()):instance;
   }

   public final void onOpen() {
      super.onOpen();
      this.moveCamera();
      this.resetCamera();
      this.serverList.reset();
      byte index = 0;
      selectedIndex = index;
      // index is 0, so the first name is selected whenever the list is not empty.
      if(index >= 0 && selectedIndex <= names.length - 1) {
         selectedName = names[selectedIndex];
      }

   }

   public SelectServerScene() {
      byte[] data;
      // Arrays nulled by clears are refilled with defaults before a stored record can replace
      // them.
      if (names == null) {
         cinitclone();
      }
      // Record layout: one signed byte count, then for each entry a name string, a host string and
      // a short port.
      if((data = Prefs.readRecord("ipnqsh")) != null) {
         DataReader reader = new DataReader(data, false);

         try {
            byte count = reader.readByte();
            names = new String[count];
            hosts = new String[count];
            ports = new short[count];

            for(int i = 0; i < count; ++i) {
               names[i] = reader.readString();
               hosts[i] = reader.readString();
               ports[i] = reader.readShort();
            }

            reader.close();
         } catch (IOException ioex) {
            ioex.printStackTrace();
         }
      }

      // The centre button gets a text label only without pointer input; with a pointer, the label
      // is empty.
      this.centerButton = new Button2(GameCanvas.pointerSupported?"":"Chọn", this, 0, ActionBar.centerX, ActionBar.centerY);
      pendingServer = null;
      selectedPort = -1;
   }

   /**
    * Snaps the camera to its target and returns the list scroll and selection to the top.
    */
   public final void resetCamera() {
      camX = targetX;
      camY = targetY;
      short n = 0;
      currentScroll = n;
      targetScroll = n;
      n = 0;
      selectedIndex = n;
      maxScroll = (names.length << 4) - (this.panelHeight - 10);
      if(maxScroll < 0) {
         maxScroll = 0;
      }

      this.dirX = 1;
      this.dirY = 0;
   }

   public final void updateScroll() {
      // ease the list toward its target offset in sixteenths
      if(currentScroll != targetScroll) {
         // The shift binds after the subtraction, so delta is four times the gap. Trace from 0
         // toward 20: speed 80 moves 5 with no carry, then 60 moves 3 carrying 12, so each call
         // covers about a quarter of what remains.
         scrollDelta = targetScroll - currentScroll << 2;
         scrollSpeed += scrollDelta;
         currentScroll += scrollSpeed >> 4;
         scrollSpeed &= 15;
      }

      this.moveCamera();
   }

   public final void handleInput() {
      boolean flag = false;
      // Key 2 moves up and key 8 moves down, each wrapping around at the ends of the list.
      if(GameCanvas.consumeKey(2)) {
         --selectedIndex;
         if(selectedIndex < 0) {
            selectedIndex = names.length - 1;
         }

         selectedName = names[selectedIndex];
         flag = true;
      } else if(GameCanvas.consumeKey(8)) {
         ++selectedIndex;
         if(selectedIndex >= names.length) {
            selectedIndex = 0;
         }

         selectedName = names[selectedIndex];
         flag = true;
      }

      if(flag) {
         // Centres the row in the 81 px view: index 5 gives 80 - 40 = 40, then the result is
         // clamped to 0..maxScroll.
         targetScroll = (selectedIndex << 4) - (this.panelHeight - 10) / 2;
         if(targetScroll < 0) {
            targetScroll = 0;
         }

         if(targetScroll > maxScroll) {
            targetScroll = maxScroll;
         }
      }

      if(flag) {
         // Same centring for the drag list using its 30 px rows, clamped to its own maxScrollX.
         this.serverList.scrollX = selectedIndex * 30 - (this.panelHeight - 10) / 2;
         if(this.serverList.scrollX < 0) {
            this.serverList.scrollX = 0;
         }

         if(this.serverList.scrollX > this.serverList.maxScrollX) {
            this.serverList.scrollX = this.serverList.maxScrollX;
         }
      }

      super.handleInput();
      ListSelection sel = this.serverList.processInput();
      // A tap or drag selection inside names overrides the key choice. A confirm also presses
      // the centre button.
      if((sel.selected || sel.confirmed) && sel.index >= 0 && sel.index < names.length) {
         selectedIndex = sel.index;
         selectedName = names[selectedIndex];
      }

      if(sel.confirmed && this.centerButton != null) {
         this.centerButton.press();
      }

      this.serverList.tick();
   }

   private void moveCamera() {
      ++this.angle;
      if(this.angle > 360) {
         this.angle = 0;
      }

      // pan the background clockwise along the map's edges
      if(camX == maxX && this.dirX > 0) {
         this.dirX = 0;
         this.dirY = 1;
      }

      if(camY == maxY && this.dirY > 0) {
         this.dirX = -1;
         this.dirY = 0;
      }

      if(camX == 0 && this.dirX < 0) {
         this.dirX = 0;
         this.dirY = -1;
      }

      if(camY == 0 && this.dirY < 0) {
         this.dirX = 1;
         this.dirY = 0;
      }

      this.scrollX += this.dirX;
      this.scrollY += this.dirY;
      // Only the targets move here; resetCamera copies them into camX and camY.
      targetX = this.scrollX + Collision2.baseX;
      targetY = this.scrollY + Collision2.baseY;
      GameCanvas.world.tick();
   }

   public static void drawBackground(ScaledGraphics g) {
      GameCanvas.resetClip(g);
      g.translate(-camX, -camY);
      Collision2.drawTiles(g);
      Collision2.drawObjects(g);
   }

   public final void draw(ScaledGraphics g) {
      g.setColor(-16777216);
      g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      drawBackground(g);
      GameCanvas.resetClip(g);
      g.drawImage(GameCanvas.getLogo(), GameCanvas.screenCenterX, GameCanvas.screenCenterY - 70, 3);
      // Panel and list heights are larger on screens taller than 200 px.
      short panelH = GameCanvas.screenHeight > 200?(short)130:(short)100;
      Util.drawPanel(g, GameCanvas.screenCenterX - 80, GameCanvas.screenCenterY - 80 + 40, 160, panelH, 60, 60, GameScreen.backgroundImages[2], true);
      g.setClip(GameCanvas.screenCenterX - 100, GameCanvas.screenCenterY - 36, this.panelWidth, this.panelHeight - 7);
      g.translate(0, -currentScroll);
      GameCanvas.resetClip(g);
      panelH = GameCanvas.screenHeight > 200?(short)140:(short)110;
      // The drag list is configured with one row more than there are names, each 30 px high.
      this.serverList.configure(names.length + 1, 30, GameCanvas.screenCenterX - 100, GameCanvas.screenCenterY - 30, 200, panelH, true, 1);
      panelH = GameCanvas.screenHeight > 200?(short)120:(short)90;
      this.serverList.applyClip(g, GameCanvas.screenCenterX - 100, GameCanvas.screenCenterY - 33, 200, panelH);

      for(int i = 0; i < names.length; ++i) {
         // The selected row gets a filled 151x30 rectangle, with a second fill inset 2 px inside
         // it.
         if(selectedIndex == i) {
            g.setColor(3812871);
            g.fillRect(GameCanvas.screenCenterX - 75, GameCanvas.screenCenterY + selectedIndex * 30 - 38 + 5, 151, 30);
            g.setColor(12742927);
            g.fillRect(GameCanvas.screenCenterX - 73, GameCanvas.screenCenterY + selectedIndex * 30 - 36 + 5, 147, 26);
         }

         TextRenderer.listFonts[0].drawText(g, names[i], GameCanvas.screenCenterX, GameCanvas.screenCenterY - 26 + i * 30, 2, false);
      }

      // Without pointer input, the three labels are drawn at the bottom left, centre and right;
      // otherwise ActionBar draws the buttons.
      if(!GameCanvas.pointerSupported) {
         if(this.leftButton != null) {
            TextRenderer.titleFont.drawText(g, this.leftButton.label, 5, GameCanvas.screenHeight - 13, 0, false);
         }

         if(this.centerButton != null) {
            TextRenderer.titleFont.drawText(g, this.centerButton.label, GameCanvas.screenCenterX, GameCanvas.screenHeight - 13, 2, false);
         }

         if(this.rightButton != null) {
            TextRenderer.titleFont.drawText(g, this.rightButton.label, GameCanvas.screenWidth - 5, GameCanvas.screenHeight - 13, 1, false);
         }
      } else {
         ActionBar.drawButtons(g, this.leftButton, this.centerButton, this.rightButton);
      }

      if(!GameCanvas.pointerSupported) {
         super.draw(g);
      }

      // Status text is right-aligned at the top edge.
      TextRenderer.hintFont.drawText(g, GameScreen.statusText, GameCanvas.screenWidth - 4, 1, 1, false);
   }

   public final void onEvent(int event, Object data) {
      // Event 0 resets the main menu screen; the case falls into an empty default.
      switch(event) {
      case 0:
         MainMenuScreen.getInstance().onReset();
      default:
      }
   }

   public final void render(ScaledGraphics graphics, int x, int y, int z, Object data) {}

   /**
    * Drops the singleton and every static; the next getInstance builds a fresh instance whose
    * constructor refills the default arrays.
    */
   public static void clears() {
      instance = null;
      targetScroll = 0;
      currentScroll = 0;
      scrollSpeed = 0;
      scrollDelta = 0;
      maxScroll = 0;
      selectedIndex = 0;
      selectedName = null;
      names = null;
      hosts = null;
      ports = null;
      pendingServer = null;
      selectedPort = 0;
   }
}
