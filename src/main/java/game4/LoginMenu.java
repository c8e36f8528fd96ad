/*
 * Runs the login menu screen, a singleton that draws three menu rows (first play or continue, then
 * account, then language) over an animated, scrolling world backdrop and turns key and touch input
 * into button events that onEvent handles. resetState or refreshMenu sets the row labels from the
 * saved name, the typed account or a stored setting, resets the four config slots and clears the
 * shared lists. initLayout then measures the frame image and creates the buttons, which report
 * back to this class as event ids 0 and 1. Each update first fires an automatic re-login once the
 * countdown has run out, then reads input, updates the world entities and moves the scroll one
 * step. onEvent branches on the event id, and for id 0 on the selected row, into login, a
 * stored-record confirmation or the language menu.
 */
package game4;

import game4.code.main.GameMain;
import game4.code.main.GameMidlet;

public final class LoginMenu extends Screen implements EventHandler {
   /**
    * Incremented by every animate call and wrapped back to 0 once it passes 360; nothing else in
    * this class reads it.
    */
   private int tickCount;
   /**
    * Scroll built up by animate and copied into Screen.scrollX and Screen.scrollY each tick;
    * resetState sets both back to zero.
    */
   private int offsetX;
   private int offsetY;
   /**
    * Labels for the three rows. resetState rewrites entries 0 and 1, and initLayout rewrites entry
    * 2, but paint draws row 2 from Strings.languageNames instead of this entry.
    */
   private String[] menuItems = new String[]{"Chơi mới", "Có tài khoản", "Kinh môn"};
   /**
    * Size of one row frame; the frame image holds two stacked halves (plain on top, highlighted
    * below), so the height is half the image height.
    */
   private int frameWidth;
   private int frameHeight;
   private int menuX;
   private int menuY;
   /**
    * Set while the pointer is held over a row. A release activates the selection only if this is
    * set, and while it is set paint draws the selected row highlighted.
    */
   private boolean touching;
   private static LoginMenu instance;
   /**
    * Selected row, kept in 0..lastIndex by wrapping in handleInput.
    */
   private byte selected;
   private byte lastIndex;
   /**
    * Index into Strings.languageNames for the label of row 2. The static initializer sets it to 1,
    * onEvent case 5 sets it from the menu, and clears() sets it to 0.
    */
   public static int langIndex;
   public static boolean ready;
   /**
    * Per-tick scroll direction. It starts as (1,0) and animate turns it at each corner.
    */
   private short stepX = 1;
   private short stepY;

   static {
      // Runs once when the class loads: registers the class, then sets the static defaults.
      Static.regClass(61);
      cinitclone();
   }

   public static void cinitclone() {
      langIndex = 1;
   }

   /**
    * Creates the single instance on first use. clears() drops it, so the next call builds a new
    * one.
    */
   public static LoginMenu getInstance() {
      if (instance == null) {
         instance = new LoginMenu();
         return instance;
      } else {
         return instance;
      }
   }

   /**
    * Only the back button exists until initLayout also creates the select button; both route their
    * events to onEvent.
    */
   public LoginMenu() {
      this.backButton = new Button("Thoát", this, 1);
   }

   /**
    * Does the same steps as resetState but leaves the scroll offsets and Screen positions as they
    * are.
    */
   public final void refreshMenu() {
      super.resetState();
      // The image cache is emptied only when the state actually changes, so repeated refreshes
      // keep the images already loaded for state 7.
      if (Collision.state != 7) {
         ImageCache.clear();
         Collision.setState(7, (Object)null);
      }

      String name;
      // Label priority is the saved name, then the typed account text, then whether a stored name
      // setting exists. A 10-character saved name "abcdefghij" is cut to "abcdefgh..." before it
      // goes into the label.
      if (!(name = Props.getSavedName()).equals("")) {
         if (name.length() > 8) {
            name = new StringBuffer(String.valueOf(name.substring(0, 8))).append("...").toString();
         }

         this.menuItems[0] = new StringBuffer("Chơi Tiếp: ").append(name).toString();
         this.menuItems[1] = "Tài khoản khác";
      } else if (!GameMain.session.account.getText().trim().equals("")) {
         name = GameMain.session.account.getText();
         if (name.length() > 8) {
            name = new StringBuffer(String.valueOf(name.substring(0, 8))).append("...").toString();
         }

         this.menuItems[0] = new StringBuffer("Chơi Tiếp: ").append(name).toString();
         this.menuItems[1] = "Tài khoản khác";
      } else {
         // A stored name setting without a saved name gives a continue label that shows no name.
         if ((name = Props.getSetting(Props.nameKey)) != null && !name.equals("")) {
            this.menuItems[0] = "Chơi tiếp";
         } else {
            this.menuItems[0] = "Chơi mới";
         }

         this.menuItems[1] = "Có tài khoản";
      }

      this.initLayout();
      if (GameScreen.player != null) {
         GameScreen.player.phase = -1;
         GameScreen.player.bounceLimit = -1;
      }

      ready = false;
      // Rebuilds four slots, each set to {-1, -1, 0, 0}.
      GameMain.config.slots = new int[4][];

      for(int i = 0; i < GameMain.config.slots.length; ++i) {
         GameMain.config.slots[i] = new int[4];
         GameMain.config.slots[i][0] = -1;
         GameMain.config.slots[i][1] = -1;
         GameMain.config.slots[i][2] = 0;
         GameMain.config.slots[i][3] = 0;
      }

      // Empties the floor list and the session message queues so nothing from an earlier session
      // is carried over.
      GameScreen.floorList.clear();
      Session.inbox.clear();
      Session.outbox.clear();
   }

   public final void resetState() {
      super.resetState();
      if (Collision.state != 7) {
         ImageCache.clear();
         Collision.setState(7, (Object)null);
      }

      String name;
      if (!(name = Props.getSavedName()).equals("")) {
         if (name.length() > 8) {
            name = new StringBuffer(String.valueOf(name.substring(0, 8))).append("...").toString();
         }

         this.menuItems[0] = new StringBuffer("Chơi Tiếp: ").append(name).toString();
         this.menuItems[1] = "Tài khoản khác";
      } else if (!GameMain.session.account.getText().trim().equals("")) {
         name = GameMain.session.account.getText();
         if (name.length() > 8) {
            name = new StringBuffer(String.valueOf(name.substring(0, 8))).append("...").toString();
         }

         this.menuItems[0] = new StringBuffer("Chơi Tiếp: ").append(name).toString();
         this.menuItems[1] = "Tài khoản khác";
      } else {
         if ((name = Props.getSetting(Props.nameKey)) != null && !name.equals("")) {
            this.menuItems[0] = "Chơi tiếp";
         } else {
            this.menuItems[0] = "Chơi mới";
         }

         this.menuItems[1] = "Có tài khoản";
      }

      this.initLayout();
      if (GameScreen.player != null) {
         GameScreen.player.phase = -1;
         GameScreen.player.bounceLimit = -1;
      }

      ready = false;
      GameMain.config.slots = new int[4][];

      for(int i = 0; i < GameMain.config.slots.length; ++i) {
         GameMain.config.slots[i] = new int[4];
         GameMain.config.slots[i][0] = -1;
         GameMain.config.slots[i][1] = -1;
         GameMain.config.slots[i][2] = 0;
         GameMain.config.slots[i][3] = 0;
      }

      GameScreen.floorList.clear();
      Session.inbox.clear();
      Session.outbox.clear();
      // Puts the scroll and Screen positions back at the origin. stepX and stepY keep their
      // current direction.
      this.offsetX = 0;
      this.offsetY = 0;
      Screen.scrollX = this.offsetX;
      Screen.scrollY = this.offsetY;
      Screen.posX = this.offsetX;
      Screen.posY = this.offsetY;
   }

   public final void initLayout() {
      // Row 2 takes the chosen server name only when one has been selected.
      if (!ServerSelect.selectedName.equals("")) {
         this.menuItems[2] = ServerSelect.selectedName;
      }

      this.frameWidth = ScaledGraphics.getUnscaledWidth(GameScreen.frameImage);
      this.frameHeight = ScaledGraphics.getUnscaledHeight(GameScreen.frameImage) / 2;
      this.menuX = GameMain.centerX;
      this.menuY = GameMain.centerY;
      this.lastIndex = 2;
      // The buttons are rebuilt on every layout: id 0 is select and id 1 is back.
      this.selectButton = new Button("Chọn", this, 0);
      this.backButton = new Button("Thoát", this, 1);
      // The world is initialised only when Clock.vibrateOn is false, the same condition under
      // which paint and update touch the world entities.
      if (!Clock.vibrateOn) {
         GameMain.world.init();
      }

   }

   public final void paint(ScaledGraphics g) {
      ServerSelect.getInstance();
      ServerSelect.drawWorld(g);
      if (!Clock.vibrateOn) {
         for(int i = 0; i < GameMain.world.entities.size(); ++i) {
            GameObject entity;
            if ((entity = (GameObject)GameMain.world.entities.get(i)) != null) {
               entity.draw(g);
            }
         }
      }

      GameMain.drawOverlay(g);
      // The background image is placed 82 above the centre, moved down 10 on tall screens and 2
      // otherwise; update uses the same point for its tap area.
      g.drawImage(GameMain.getBackground(), GameMain.centerX, GameMain.centerY - 82 + (GameMain.tallScreen ? 10 : 2), 3);
      int panelX = GameMain.centerX - 80;
      int panelY = GameMain.centerY;
      // Panel height is 130 - 8 + 23 = 145 when scaleWidth is over 200, and 115 otherwise.
      Rand.drawPanel(g, panelX, panelY - 70 + 30, 160, (GameMain.scaleWidth > 200 ? 130 : 100) - 8 + 23, 60, 60, GameScreen.backgroundImages[2], true);
      if (GameScreen.countdownActive && GameScreen.countdownEnd - System.currentTimeMillis() > 0L) {
         // Whole seconds left, rounded down; with 2500 ms remaining it shows 2.
         long seconds = (GameScreen.countdownEnd - System.currentTimeMillis()) / 1000L;
         int fontHeight = Font.smallFont.getHeight();
         Font font = Font.smallFont;
         String text = new StringBuffer("Đăng nhập lại sau: ").append(seconds).toString();
         font.draw(g, text, GameMain.centerX, GameMain.centerY - 70 + 30 - fontHeight + 18, 2, true);
      }

      for(int row = 0; row < 3; ++row) {
         // Each row is drawn as two frame halves, one at menuX - frameWidth/2 - frameWidth/3 - 2
         // and one at menuX - 12, at y = menuY - 15 + row * (frameHeight + 5). With frameHeight 20
         // the rows sit at menuY - 15, menuY + 10 and menuY + 35.
         g.drawRegion(GameScreen.frameImage, 0, 0, this.frameWidth, this.frameHeight, 0, this.menuX - this.frameWidth / 2 - this.frameWidth / 3 - 2, this.menuY - 10 + row * (this.frameHeight + 5) - 20 + 10 + 5, 0);
         g.drawRegion(GameScreen.frameImage, 0, 0, this.frameWidth, this.frameHeight, 0, this.menuX - 10 - 2, this.menuY - 10 + row * (this.frameHeight + 5) - 20 + 10 + 5, 0);
         if (this.selected == row && !GameMain.hideSelection) {
            // the lower half of the frame image is the highlighted variant
            g.drawRegion(GameScreen.frameImage, 0, this.frameHeight, this.frameWidth, this.frameHeight, 0, this.menuX - this.frameWidth / 2 - this.frameWidth / 3 - 2, this.menuY - 10 + row * (this.frameHeight + 5) - 20 + 10 + 5, 0);
            g.drawRegion(GameScreen.frameImage, 0, this.frameHeight, this.frameWidth, this.frameHeight, 0, this.menuX - 10 - 2, this.menuY - 10 + row * (this.frameHeight + 5) - 20 + 10 + 5, 0);
         }
      }

      // While touching, the selected row is redrawn highlighted, even when hideSelection hides the
      // normal highlight.
      if (this.touching) {
         g.drawRegion(GameScreen.frameImage, 0, this.frameHeight, this.frameWidth, this.frameHeight, 0, this.menuX - this.frameWidth / 2 - this.frameWidth / 3 - 2, this.menuY - 10 + this.selected * (this.frameHeight + 5) - 20 + 10 + 5, 0);
         g.drawRegion(GameScreen.frameImage, 0, this.frameHeight, this.frameWidth, this.frameHeight, 0, this.menuX - 10 - 2, this.menuY - 10 + this.selected * (this.frameHeight + 5) - 20 + 10 + 5, 0);
      }

      g.setColor(16777215);

      // Label y is centerY + row * (frameHeight + 5) - frameHeight/2 + 10. Row 2 shows the
      // language name, not menuItems[2].
      for(int row = 0; row < this.menuItems.length; ++row) {
         if (row == 2) {
            TextRenderer.fonts[0].draw(g, Strings.languageNames[langIndex], GameMain.centerX, GameMain.centerY + row * (this.frameHeight + 5) - this.frameHeight / 2 + 3 - 8 + 15, 2, false);
         } else {
            TextRenderer.fonts[0].draw(g, this.menuItems[row], GameMain.centerX, GameMain.centerY + row * (this.frameHeight + 5) - this.frameHeight / 2 + 3 - 8 + 15, 2, false);
         }
      }

      GameMain.drawOverlay(g);
      TextRenderer versionFont = TextRenderer.versionFont;
      String levelName = GameScreen.levelName;
      int textX = GameMain.centerX + 65;
      int textY = GameMain.centerY;
      // The level name is drawn to the right of the panel at centerX + 65, 50 above the centre.
      versionFont.draw(g, levelName, textX, textY - 70 + 30 - 10, 0, false);
   }

   public final void update() {
      // The automatic re-login fires only if both the account and password fields are non-empty.
      // Otherwise the countdown stays active and is checked again on the next tick.
      if (GameScreen.countdownActive && GameScreen.countdownEnd - System.currentTimeMillis() <= 0L) {
         String account = GameMain.session.account.getText();
         String password = GameMain.session.password.getText();
         String host = ServerSelect.serverHosts[ServerSelect.selectedIndex];
         String port = String.valueOf(ServerSelect.serverPorts[ServerSelect.selectedIndex]);
         if (!account.equals("") && !password.equals("")) {
            GameScreen.countdownActive = false;
            GameScreen.countdownPending = false;
            GameMain.session.login(account, password, host, port);
         }
      }

      super.update();
      this.handleInput();
      if (!Clock.vibrateOn) {
         for(int i = 0; i < GameMain.world.entities.size(); ++i) {
            GameObject entity;
            if ((entity = (GameObject)GameMain.world.entities.get(i)) != null) {
               entity.update();
            }
         }
      }

      // A 150x70 tap box centred on the background image opens the midlet URL, and the press is
      // consumed so no other handler sees it.
      if (GameMain.pressed[0] && GameMain.isTapped(GameMain.screenWidth / 2 - 75, GameMain.centerY + -82 + (GameMain.tallScreen ? 10 : 2) - 35, 150, 70, 0)) {
         Clock.launchMidlet(GameMidlet.midletUrl);
         GameMain.pressed[0] = false;
      }

      this.animate();
   }

   public final void animate() {
      ++this.tickCount;
      if (this.tickCount > 360) {
         this.tickCount = 0;
      }

      // move the background along its edges, turning at each corner
      if (Screen.posX == Screen.limitX && this.stepX > 0) {
         this.stepX = 0;
         this.stepY = 1;
      }

      // The scroll goes clockwise: right until posX equals limitX, down until posY equals limitY,
      // left to 0, then up to 0. These checks read Screen.posX and posY, which this method does
      // not write, and turn only on an exact match.
      if (Screen.posY == Screen.limitY && this.stepY > 0) {
         this.stepX = -1;
         this.stepY = 0;
      }

      if (Screen.posX == 0 && this.stepX < 0) {
         this.stepX = 0;
         this.stepY = -1;
      }

      if (Screen.posY == 0 && this.stepY < 0) {
         this.stepX = 1;
         this.stepY = 0;
      }

      // The offsets move one unit per tick in the current direction and are handed to Screen
      // before the world updates.
      this.offsetX += this.stepX;
      this.offsetY += this.stepY;
      Screen.scrollX = this.offsetX;
      Screen.scrollY = this.offsetY;
      GameMain.world.update();
   }

   public final void handleInput() {
      // Input is ignored completely while a dialog is open.
      if (GameMain.dialog == null) {
         if (GameMain.wasKeyPressed(2)) {
            // Key 2 moves the selection back, wrapping from row 0 to lastIndex. Key 8 moves it
            // forward, wrapping past lastIndex to 0.
            --this.selected;
            if (this.selected < 0) {
               this.selected = this.lastIndex;
            }
         }

         if (GameMain.wasKeyPressed(8)) {
            ++this.selected;
            if (this.selected > this.lastIndex) {
               this.selected = 0;
            }
         }

         for(int row = 0; row < 3; ++row) {
            // The hit box is frameWidth + frameWidth/2 + 15 wide, so it spans both frame halves.
            // Holding the pointer over a row selects it, except while the popup menu is busy.
            if (!GameMain.menu.busy && GameMain.isHovered(this.menuX - this.frameWidth / 2 - this.frameWidth / 3 - 2, this.menuY - 10 + row * (this.frameHeight + 5) - 20 + 10 + 5, this.frameWidth + this.frameWidth / 2 + 15, this.frameHeight, 0) && GameMain.held[0]) {
               this.touching = true;
               this.selected = (byte)row;
            }
         }

         if (GameMain.wasKeyPressed(5)) {
            this.selectButton.activate();
         }

         // On release, a tap inside the selected row activates select only if touching was set. A
         // tap there without touching returns early and leaves touching unchanged. Any other
         // release clears touching.
         if (GameMain.released[0]) {
            if (GameMain.isTapped(this.menuX - this.frameWidth / 2 - this.frameWidth / 3 - 2, this.menuY - 10 + this.selected * (this.frameHeight + 5) - 20 + 10 + 5, this.frameWidth + this.frameWidth / 2 + 15, this.frameHeight, 0)) {
               if (!this.touching) {
                  return;
               }

               this.selectButton.activate();
               GameMain.released[0] = false;
            }

            this.touching = false;
         }
      }
   }

   public final void drawEvent(ScaledGraphics g, int x, int y, int index, Object data) {
   }

   public final void onEvent(int id, Object data) {
      switch(id) {
      case 0:
         // Event 0 comes from the select button, and the action depends on the selected row.
         switch(this.selected) {
         case 0:
            // Clears the world and effect lists before connecting, so the old scene is not drawn
            // on the next screen.
            GameMain.world.entities.clear();
            GameScreen.buildingList2.clear();
            GameMain.world.effects.clear();
            EffectLayers.enemies.clear();
            EffectLayers.players.clear();
            GameScreen.activeList2.clear();
            String account = GameMain.session.account.getText().toLowerCase().trim();
            String password = GameMain.session.password.getText();
            String host = ServerSelect.serverHosts[ServerSelect.selectedIndex];
            String port = String.valueOf(ServerSelect.serverPorts[ServerSelect.selectedIndex]);
            // With no typed account, the stored name and password settings are used. Missing
            // settings become empty strings.
            if (account.equals("")) {
               account = Props.getSetting(Props.nameKey);
               password = Props.getSetting(Props.passKey);
            }

            if (account == null) {
               account = "";
            }

            if (password == null) {
               password = "";
            }

            // With no account from any source, the world moves to map 39, the screen's phase and
            // timer fields are reset, and login is sent with "-1" as both account and password.
            if (account.equals("")) {
               GameMain.world.changeMap(39);
               GameScreen.cursorIndex = 0;
               GameScreen.introTimer = 0;
               GameScreen.battleTimer = 0;
               GameScreen.gameFlag = false;
               GameScreen.pathStep = 0;
               GameScreen.phaseDelay = 0;
               GameScreen.phaseId = 0;
               GameMain.world.reset();
               GameScreen.phaseIndex = 0;
               GameScreen.debugFlag = false;
               GameScreen.exitFlag = false;
               GameScreen.cacheList2.clear();
               GameMain.session.login("-1", "-1", host, port);
               GameScreen.countdownActive = false;
               GameScreen.countdownPending = false;
               break;
            }

            // Both login paths cancel the countdown, so update will not send a second automatic
            // login.
            GameMain.session.prepare();
            GameScreen.autoMode2 = false;
            GameMain.session.login(account, password, host, port);
            AssetLoader.getInstance().reset();
            GameScreen.countdownActive = false;
            GameScreen.countdownPending = false;
            break;
         case 1:
            if (GameMain.session.account != null && !GameMain.session.account.getText().equals("")) {
               GameMain.session.disconnect();
            }

            byte[] stored;
            // Without stored data, the session is simply disconnected.
            if ((stored = Props.loadData(Props.dataKey)) == null) {
               GameMain.session.disconnect();
               break;
            }

            DataReader reader = new DataReader(stored, false);

            try {
               if (reader.readBoolean()) {
                  String record = reader.readString();
                  String prefix = "";
                  // The stored record is a boolean flag followed by a string. A string of 11
                  // characters or fewer gives an empty prefix, so it leads to neither a dialog nor
                  // a disconnect.
                  if (record.length() > 11) {
                     prefix = record.substring(0, 11);
                  }

                  // only a record with the expected prefix is offered for confirmation
                  if (prefix.equals("ngulongauto")) {
                     if (!Props.getSavedName().equals("")) {
                        // The confirm button sends event 6, which disconnects and then falls
                        // through to the screen reload.
                        GameMain.showDialog(new StringBuffer(String.valueOf(Strings.loginPrefix)).append(" ").append(Props.getSavedName()).append(Strings.suffix).toString(), new Button(Strings.confirmLabel, this, 6));
                     } else {
                        GameMain.showDialog(new StringBuffer("Tài khoản").append(Strings.suffix).toString(), new Button(Strings.confirmLabel, this, 6));
                     }
                  } else {
                     GameMain.session.disconnect();
                  }
               }

               reader.close();
               break;
            } catch (Exception e) {
               e.printStackTrace();
               return;
            }
         case 2:
            // Builds one button per language name, all sending event 5. Case 5 then reads the
            // popup's selected index.
            ObjectList languages = new ObjectList();

            for(int i = 0; i < Strings.languageNames.length; ++i) {
               languages.add(new Button(Strings.languageNames[i], this, 5));
            }

            GameMain.menu.show(languages);
            break;
         default:
            return;
         }
         break;
      case 1:
         // Event 1 comes from the back button and ends the midlet.
         GameMidlet.midlet.notifyDestroyed();
         break;
      // Same login steps as row 0, but it skips the screen counter resets, the cacheList2 clear
      // and the asset loader reset.
      case 2:
         GameMain.world.entities.clear();
         GameScreen.buildingList2.clear();
         GameMain.world.effects.clear();
         EffectLayers.enemies.clear();
         GameScreen.activeList2.clear();
         EffectLayers.players.clear();
         String account = GameMain.session.account.getText().toLowerCase().trim();
         String password = GameMain.session.password.getText();
         String host = ServerSelect.serverHosts[ServerSelect.selectedIndex];
         String port = String.valueOf(ServerSelect.serverPorts[ServerSelect.selectedIndex]);
         if (account.equals("")) {
            account = Props.getSetting(Props.nameKey);
            password = Props.getSetting(Props.passKey);
         }

         if (account == null) {
            account = "";
         }

         if (password == null) {
            password = "";
         }

         if (account.equals("")) {
            GameMain.world.changeMap(39);
            GameMain.world.reset();
            GameMain.session.login("-1", "-1", host, port);
            GameScreen.countdownActive = false;
            GameScreen.countdownPending = false;
            break;
         }

         GameMain.session.prepare();
         GameScreen.autoMode2 = false;
         GameMain.session.login(account, password, host, port);
         GameScreen.countdownActive = false;
         GameScreen.countdownPending = false;
         break;
      case 3:
         // Disconnects, then falls through to case 4, which does nothing.
         GameMain.session.disconnect();
      case 4:
         break;
      case 5:
         // Stores the chosen language, closes Connection2 and flushes Props.
         langIndex = GameMain.menu.selected;
         Connection2.getInstance().close();
         Props.flush();
         break;
      case 6:
         // Falls through into case 7, so the screen reloads after the disconnect.
         GameMain.session.disconnect();
      case 7:
         GameMain.reloadScreen();
      }

   }

   /**
    * Drops the singleton and resets the static fields. langIndex becomes 0 here, while the static
    * initializer sets it to 1.
    */
   public static void clears() {
      instance = null;
      langIndex = 0;
      ready = false;
   }
}
