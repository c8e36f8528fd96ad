/*
 * Runs the game's main menu as a lazily created single screen: it builds three menu labels, draws
 * them over a scrolling background and turns key and touch input into button actions. The first
 * label comes from the saved name, then the session's user field, then a stored user setting.
 * enter and show rebuild those labels and clear player targets, slot data and pending item lists,
 * and show also zeroes the scroll offsets. Each frame, update may log in automatically when a
 * countdown ends, then runs handleInput and animate. Button presses reach notify, where the action
 * code and, for action 0, the selected row choose login, account recovery, mode choice, exit or
 * restart.
 */
package game9;

import game9.code.main.GameMain;
import game9.code.main.GameMidlet;

public final class MainMenuScreen extends Screen implements Callback {
   private static MainMenuScreen instance;
   /**
    * dirX starts at 1 and dirY at 0, so the background first moves along one axis. animate always
    * sets one of the pair to 0 and the other to 1 or -1.
    */
   private short dirX = 1;
   private short dirY;
   /**
    * Entries 0 and 1 are rewritten by enter and show, and entry 2 by buildButtons when a server
    * name is set. paint still draws a mode label for row 2.
    */
   private String[] menuItems = new String[]{"Chơi mới", "Có tài khoản", "Kinh môn"};
   private int itemWidth;
   private int itemHeight;
   private int menuX;
   private int menuY;
   private boolean touchActive = false;
   /**
    * Kept in the range 0 to lastIndex, and key presses wrap it at both ends.
    */
   private byte selectedIndex;
   /**
    * Stays 0 until buildButtons sets it to 2, which gives three selectable rows.
    */
   private byte lastIndex;
   /**
    * Cycles through 0 to 360 in animate.
    */
   private int tick;
   /**
    * Accumulates one direction step per frame and is copied into bgOffsetX and bgOffsetY.
    */
   private int offsetX;
   private int offsetY;
   /**
    * Index into Strings.modeLabels. notify action 5 sets it from the menu selection.
    */
   public static int selectedMode;
   public static boolean needsReload;

   /**
    * Builds the screen on the first call and reuses it afterwards. After clears() nulls it, the
    * next call builds a fresh screen.
    */
   public static MainMenuScreen getInstance() {
      return instance == null ? (instance = new MainMenuScreen()) : instance;
   }

   public MainMenuScreen() {
      // Only the right button exists at construction; buildButtons adds the left one.
      this.rightButton = new Button("Thoát", this, 1);
   }

   public final void enter() {
      super.show();
      // The switch to state 7 and the effect clearing happen only when the state differs, so
      // re-entering the menu does not clear effects again.
      if (Settings.state != 7) {
         EffectManager.clear();
         Settings.switchTo(7, (Object)null);
      }

      String savedName;
      // A saved name wins over the typed user field. Names longer than 8 characters are cut, so
      // "abcdefghijk" shows as "abcdefgh...".
      if (!(savedName = Config2.getSavedName()).equals("")) {
         String shortName = savedName;
         if (savedName.length() > 8) {
            shortName = String.valueOf(shortName.substring(0, 8)) + "...";
         }

         this.menuItems[0] = "Chơi Tiếp: " + shortName;
         this.menuItems[1] = "Tài khoản khác";
      } else if (!GameMain.session.userField.getText().trim().equals("")) {
         String userName;
         if ((userName = GameMain.session.userField.getText()).length() > 8) {
            userName = String.valueOf(userName.substring(0, 8)) + "...";
         }

         this.menuItems[0] = "Chơi Tiếp: " + userName;
         this.menuItems[1] = "Tài khoản khác";
      } else {
         String storedUser;
         // With no name or typed user, the stored user setting only decides between the two start
         // labels. A null setting counts as absent.
         if ((storedUser = Config2.readSetting(Config2.userKey)) != null && !storedUser.equals("")) {
            this.menuItems[0] = "Chơi tiếp";
         } else {
            this.menuItems[0] = "Chơi mới";
         }

         this.menuItems[1] = "Có tài khoản";
      }

      // Runs after the labels are set because it may overwrite entry 2 and recreates both buttons.
      this.buildButtons();
      if (GameScreen.player != null) {
         // Both fields are set to -1 so the player keeps no combat target into the next session.
         GameScreen.player.attackTarget = -1;
         GameScreen.player.target = -1;
      }

      needsReload = false;
      // Rebuilds four slots of four ints each: the first two values are -1 and the last two are 0.
      GameMain.slots.slotData = new int[4][];

      for(int slot = 0; slot < GameMain.slots.slotData.length; ++slot) {
         GameMain.slots.slotData[slot] = new int[4];
         GameMain.slots.slotData[slot][0] = -1;
         GameMain.slots.slotData[slot][1] = -1;
         GameMain.slots.slotData[slot][2] = 0;
         GameMain.slots.slotData[slot][3] = 0;
      }

      GameScreen.cacheList.clear();
      ItemFactory.pendingItems.clear();
      ItemFactory.pendingDrops.clear();
   }

   public final void show() {
      super.show();
      if (Settings.state != 7) {
         EffectManager.clear();
         Settings.switchTo(7, (Object)null);
      }

      String savedName;
      if (!(savedName = Config2.getSavedName()).equals("")) {
         String shortName = savedName;
         if (savedName.length() > 8) {
            shortName = String.valueOf(shortName.substring(0, 8)) + "...";
         }

         this.menuItems[0] = "Chơi Tiếp: " + shortName;
         this.menuItems[1] = "Tài khoản khác";
      } else if (!GameMain.session.userField.getText().trim().equals("")) {
         String userName;
         if ((userName = GameMain.session.userField.getText()).length() > 8) {
            userName = String.valueOf(userName.substring(0, 8)) + "...";
         }

         this.menuItems[0] = "Chơi Tiếp: " + userName;
         this.menuItems[1] = "Tài khoản khác";
      } else {
         String storedUser;
         if ((storedUser = Config2.readSetting(Config2.userKey)) != null && !storedUser.equals("")) {
            this.menuItems[0] = "Chơi tiếp";
         } else {
            this.menuItems[0] = "Chơi mới";
         }

         this.menuItems[1] = "Có tài khoản";
      }

      this.buildButtons();
      if (GameScreen.player != null) {
         GameScreen.player.attackTarget = -1;
         GameScreen.player.target = -1;
      }

      needsReload = false;
      GameMain.slots.slotData = new int[4][];

      for(int slot = 0; slot < GameMain.slots.slotData.length; ++slot) {
         GameMain.slots.slotData[slot] = new int[4];
         GameMain.slots.slotData[slot][0] = -1;
         GameMain.slots.slotData[slot][1] = -1;
         GameMain.slots.slotData[slot][2] = 0;
         GameMain.slots.slotData[slot][3] = 0;
      }

      GameScreen.cacheList.clear();
      ItemFactory.pendingItems.clear();
      ItemFactory.pendingDrops.clear();
      // Resets the scroll state to the origin after repeating enter's steps. dirX and dirY keep
      // whatever values animate last left them with.
      this.offsetX = 0;
      this.offsetY = 0;
      bgOffsetX = this.offsetX;
      bgOffsetY = this.offsetY;
      scrollX = this.offsetX;
      scrollY = this.offsetY;
   }

   public final void buildButtons() {
      if (!ServerSelectScreen.selectedName.equals("")) {
         this.menuItems[2] = ServerSelectScreen.selectedName;
      }

      // The image holds the normal frame in its top half and the highlighted frame in its bottom
      // half. paint reads source y 0 or itemHeight, so the item height is half the image height.
      this.itemWidth = ScaledGraphics.getImageWidth(GameScreen.imgEffect);
      this.itemHeight = ScaledGraphics.getImageHeight(GameScreen.imgEffect) / 2;
      this.menuX = GameMain.centerX;
      this.menuY = GameMain.centerY;
      this.lastIndex = 2;
      this.leftButton = new Button("Chọn", this, 0);
      this.rightButton = new Button("Thoát", this, 1);
      // Floating text objects are reloaded only when Resources.running is false, matching the
      // guard in paint and update.
      if (!Resources.running) {
         GameMain.floatingText.reload();
      }

   }

   public final void paint(ScaledGraphics g) {
      ServerSelectScreen.getInstance();
      ServerSelectScreen.drawBackground(g);
      if (!Resources.running) {
         for(int index = 0; index < GameMain.floatingText.objects.size(); ++index) {
            GameObject obj;
            if ((obj = (GameObject)GameMain.floatingText.objects.get(index)) != null) {
               obj.draw(g);
            }
         }
      }

      GameMain.drawScene(g);
      // The logo sits 80 below the top offset in compact layout and 72 above... more exactly at
      // centerY-72 in compact layout and centerY-80 otherwise. With centerY 160 that gives y 88 or
      // 80, anchor 3.
      g.drawImage(GameMain.getLogo(), GameMain.centerX, GameMain.centerY - 82 + (GameMain.compactLayout ? 10 : 2), 3);
      int frameX = GameMain.centerX - 80;
      int frameY = GameMain.centerY;
      // The frame is 160 wide starting at centerX-80 and y centerY-40. Its height is 145 when
      // screenHeight exceeds 200 and 115 otherwise.
      Rand.drawFrame(g, frameX, frameY - 70 + 30, 160, (GameMain.screenHeight > 200 ? 130 : 100) - 8 + 23, 60, 60, GameScreen.animFrames5[2], true);
      // Shows whole seconds left until startMillis while bossAlive is set. For example, 4500 ms
      // remaining prints 4, because of integer division.
      if (GameScreen.bossAlive && GameScreen.startMillis - System.currentTimeMillis() > 0L) {
         long seconds = (GameScreen.startMillis - System.currentTimeMillis()) / 1000L;
         int fontHeight = Font.smallFont.getHeight();
         Font font = Font.smallFont;
         String text = "Đăng nhập lại sau: " + seconds;
         font.drawText(g, text, GameMain.centerX, GameMain.centerY - 70 + 30 - fontHeight + 18, 2, true);
      }

      // Each row's top is menuY-15+row*(itemHeight+5). With itemHeight 20, row 2 sits at menuY+35.
      // Two copies are drawn, one at menuX-itemWidth/2-itemWidth/3-2 and one at menuX-12, and the
      // selected row gets the highlight half only while the pointer is up.
      for(int row = 0; row < 3; ++row) {
         g.drawRegion(GameScreen.imgEffect, 0, 0, this.itemWidth, this.itemHeight, 0, this.menuX - this.itemWidth / 2 - this.itemWidth / 3 - 2, this.menuY - 10 + row * (this.itemHeight + 5) - 20 + 15, 0);
         g.drawRegion(GameScreen.imgEffect, 0, 0, this.itemWidth, this.itemHeight, 0, this.menuX - 10 - 2, this.menuY - 10 + row * (this.itemHeight + 5) - 20 + 15, 0);
         if (this.selectedIndex == row && !GameMain.pointerDown) {
            g.drawRegion(GameScreen.imgEffect, 0, this.itemHeight, this.itemWidth, this.itemHeight, 0, this.menuX - this.itemWidth / 2 - this.itemWidth / 3 - 2, this.menuY - 10 + row * (this.itemHeight + 5) - 20 + 15, 0);
            g.drawRegion(GameScreen.imgEffect, 0, this.itemHeight, this.itemWidth, this.itemHeight, 0, this.menuX - 10 - 2, this.menuY - 10 + row * (this.itemHeight + 5) - 20 + 15, 0);
         }
      }

      // During a touch the highlight follows selectedIndex even while the pointer is down.
      if (this.touchActive) {
         g.drawRegion(GameScreen.imgEffect, 0, this.itemHeight, this.itemWidth, this.itemHeight, 0, this.menuX - this.itemWidth / 2 - this.itemWidth / 3 - 2, this.menuY - 10 + this.selectedIndex * (this.itemHeight + 5) - 20 + 15, 0);
         g.drawRegion(GameScreen.imgEffect, 0, this.itemHeight, this.itemWidth, this.itemHeight, 0, this.menuX - 10 - 2, this.menuY - 10 + this.selectedIndex * (this.itemHeight + 5) - 20 + 15, 0);
      }

      g.setColor(16777215);

      // Text y is centerY+row*(itemHeight+5)-itemHeight/2+10. Row 2 shows the current mode label
      // instead of menuItems[2].
      for(int row = 0; row < this.menuItems.length; ++row) {
         if (row == 2) {
            TextRenderer.fonts[0].drawText(g, Strings.modeLabels[selectedMode], GameMain.centerX, GameMain.centerY + row * (this.itemHeight + 5) - this.itemHeight / 2 + 3 - 8 + 15, 2, false);
         } else {
            TextRenderer.fonts[0].drawText(g, this.menuItems[row], GameMain.centerX, GameMain.centerY + row * (this.itemHeight + 5) - this.itemHeight / 2 + 3 - 8 + 15, 2, false);
         }
      }

      GameMain.drawScene(g);
      TextRenderer font = TextRenderer.defaultFont;
      String message = GameScreen.lastMessage;
      int messageX = GameMain.centerX + 65;
      int messageY = GameMain.centerY;
      // The last game message is drawn to the right of the menu at centerX+65, centerY-50.
      font.drawText(g, message, messageX, messageY - 70 + 30 - 10, 0, false);
   }

   public final void update() {
      // Once the countdown reaches zero with bossAlive still set, the screen logs in from the
      // typed fields. The flags are cleared only when both fields are non-empty; otherwise the
      // check repeats every frame.
      if (GameScreen.bossAlive && GameScreen.startMillis - System.currentTimeMillis() <= 0L) {
         String user = GameMain.session.userField.getText();
         String pass = GameMain.session.passField.getText();
         String host = ServerSelectScreen.serverHosts[ServerSelectScreen.selectedIndex];
         String port = new StringBuffer(String.valueOf(ServerSelectScreen.serverPorts[ServerSelectScreen.selectedIndex])).toString();
         if (!user.equals("") && !pass.equals("")) {
            GameScreen.bossAlive = false;
            GameScreen.bossDefeated = false;
            GameMain.session.login(user, pass, host, port);
         }
      }

      // Order per frame: base update, input, floating text updates, the logo tap, then background
      // animation.
      super.update();
      this.handleInput();
      if (!Resources.running) {
         for(int index = 0; index < GameMain.floatingText.objects.size(); ++index) {
            GameObject obj;
            if ((obj = (GameObject)GameMain.floatingText.objects.get(index)) != null) {
               obj.update();
            }
         }
      }

      // The logo hit box is 150 by 70 around the logo's position. clicked[0] is reset so one tap
      // launches the midlet once.
      if (GameMain.clicked[0] && GameMain.hitTest(GameMain.screenWidth / 2 - 75, GameMain.centerY - 82 + (GameMain.compactLayout ? 10 : 2) - 35, 150, 70, 0)) {
         Resources.launchMidlet(GameMidlet.launchUrl);
         GameMain.clicked[0] = false;
      }

      this.animate();
   }

   public final void animate() {
      ++this.tick;
      // Incrementing before the test keeps tick within 0 to 360.
      if (this.tick > 360) {
         this.tick = 0;
      }

      // move the background around its scroll bounds edge by edge
      if (scrollX == maxScrollX && this.dirX > 0) {
         this.dirX = 0;
         this.dirY = 1;
      }

      if (scrollY == maxScrollY && this.dirY > 0) {
         this.dirX = -1;
         this.dirY = 0;
      }

      if (scrollX == 0 && this.dirX < 0) {
         this.dirX = 0;
         this.dirY = -1;
      }

      if (scrollY == 0 && this.dirY < 0) {
         this.dirX = 1;
         this.dirY = 0;
      }

      // The corner checks read scrollX and scrollY against maxScrollX and maxScrollY. This method
      // only advances offsetX and offsetY and publishes them as bgOffsetX and bgOffsetY. The
      // direction turns right, down, left, then up.
      this.offsetX += this.dirX;
      this.offsetY += this.dirY;
      bgOffsetX = this.offsetX;
      bgOffsetY = this.offsetY;
      GameMain.floatingText.update();
   }

   public final void handleInput() {
      // All menu input is ignored while a dialog is open.
      if (GameMain.dialog == null) {
         // Key code 2 steps back and key code 8 steps forward, each wrapping between 0 and
         // lastIndex.
         if (GameMain.keyPressed(2)) {
            --this.selectedIndex;
            if (this.selectedIndex < 0) {
               this.selectedIndex = this.lastIndex;
            }
         }

         if (GameMain.keyPressed(8)) {
            ++this.selectedIndex;
            if (this.selectedIndex > this.lastIndex) {
               this.selectedIndex = 0;
            }
         }

         for(int row = 0; row < 3; ++row) {
            // A held pointer over a row selects it and marks a touch as active. The hit width is
            // itemWidth+itemWidth/2+15, which is 105 for an item width of 60. Rows are skipped
            // while the menu itself is being touched.
            if (!GameMain.menu.touching && GameMain.isOver(this.menuX - this.itemWidth / 2 - this.itemWidth / 3 - 2, this.menuY - 10 + row * (this.itemHeight + 5) - 20 + 15, this.itemWidth + this.itemWidth / 2 + 15, this.itemHeight, 0) && GameMain.held[0]) {
               this.touchActive = true;
               this.selectedIndex = (byte)row;
            }
         }

         // Key code 5 activates the left button directly, as a completed touch does.
         if (GameMain.keyPressed(5)) {
            this.leftButton.activate();
         }

         if (GameMain.released[0]) {
            // A release over the selected row fires the left button only if the touch began on a
            // row. Any other release just ends the touch.
            if (GameMain.hitTest(this.menuX - this.itemWidth / 2 - this.itemWidth / 3 - 2, this.menuY - 10 + this.selectedIndex * (this.itemHeight + 5) - 20 + 15, this.itemWidth + this.itemWidth / 2 + 15, this.itemHeight, 0)) {
               if (!this.touchActive) {
                  return;
               }

               this.leftButton.activate();
               GameMain.released[0] = false;
            }

            this.touchActive = false;
         }

      }
   }

   /**
    * Empty drawing overload; this screen draws everything in paint(ScaledGraphics).
    */
   public final void paint(ScaledGraphics g, int x, int y, int anchor, Object data) {
   }

   public final void notify(int action, Object data) {
      switch(action) {
      case 0:
         // Action 0 is the left button, and the row selected at that moment decides what it does.
         switch(this.selectedIndex) {
         case 0:
            GameMain.floatingText.objects.clear();
            GameScreen.allActors.clear();
            GameMain.floatingText.commands.clear();
            EffectList.hostiles.clear();
            EffectList.effects.clear();
            GameScreen.effects2.clear();
            // The user name is lowercased and trimmed, but the password is used as typed. Blank
            // input falls back to the stored credentials, and a null value becomes an empty
            // string.
            String user = GameMain.session.userField.getText().toLowerCase().trim();
            String pass = GameMain.session.passField.getText();
            String host = ServerSelectScreen.serverHosts[ServerSelectScreen.selectedIndex];
            String port = new StringBuffer(String.valueOf(ServerSelectScreen.serverPorts[ServerSelectScreen.selectedIndex])).toString();
            if (user.equals("")) {
               user = Config2.readSetting(Config2.userKey);
               pass = Config2.readSetting(Config2.passKey);
            }

            if (user == null) {
               user = "";
            }

            if (pass == null) {
               pass = "";
            }

            // With no user at all, game state is reset and login goes ahead with "-1" for both
            // user and password.
            if (user.equals("")) {
               GameMain.floatingText.spawnEffect(39);
               GameScreen.rankIndex = 0;
               GameScreen.battleTick = 0;
               GameScreen.battleTimer = 0;
               GameScreen.paused = false;
               GameScreen.menuIndex = 0;
               GameScreen.delay = 0;
               GameScreen.focusCount = 0;
               GameMain.floatingText.reset();
               GameScreen.bossPhaseState = 0;
               GameScreen.formationSet = false;
               GameScreen.isDefeated = false;
               GameScreen.enemyUnits.clear();
               GameMain.session.login("-1", "-1", host, port);
               GameScreen.bossAlive = false;
               GameScreen.bossDefeated = false;
               return;
            }

            // prepare runs before login, and assets are reloaded after it.
            GameMain.session.prepare();
            GameScreen.battleActive = false;
            GameMain.session.login(user, pass, host, port);
            Assets2.getInstance().reload();
            GameScreen.bossAlive = false;
            GameScreen.bossDefeated = false;
            return;
         case 1:
            // Typed fields are cleared first. A missing record also clears them and ends here.
            if (GameMain.session.userField != null && !GameMain.session.userField.getText().equals("")) {
               GameMain.session.clearFields();
            }

            byte[] record;
            if ((record = Config2.readRecord(Config2.recordKey)) == null) {
               GameMain.session.clearFields();
               return;
            }

            DataReader reader = new DataReader(record, false);

            try {
               // The record is read as a flag followed by a string. The prefix is taken only from
               // strings longer than 11 characters, so an 11-character string yields an empty
               // prefix and ends with cleared fields.
               if (reader.readBoolean()) {
                  String stored = reader.readString();
                  String prefix = "";
                  if (stored.length() > 11) {
                     prefix = stored.substring(0, 11);
                  }

                  if (prefix.equals("ngulongauto")) {
                     if (!Config2.getSavedName().equals("")) {
                        // The OK button carries action 6, which clears the fields and restarts.
                        GameMain.showMessage(String.valueOf(Strings.welcomeWord) + " " + Config2.getSavedName() + Strings.punctuation, new Button(Strings.okText, this, 6));
                     } else {
                        GameMain.showMessage("Tài khoản" + Strings.punctuation, new Button(Strings.okText, this, 6));
                     }
                  } else {
                     GameMain.session.clearFields();
                  }
               }

               reader.close();
               return;
            } catch (Exception e) {
               e.printStackTrace();
               return;
            }
         case 2:
            // Builds one button per mode label, all with action 5, so case 5 reads the choice from
            // the menu's selected index.
            ObjectList modeList = new ObjectList();

            for(int mode = 0; mode < Strings.modeLabels.length; ++mode) {
               modeList.add(new Button(Strings.modeLabels[mode], this, 5));
            }

            GameMain.menu.setItems(modeList);
         }

         return;
      case 1:
         // Action 1, the right button, ends the midlet.
         GameMidlet.midlet.notifyDestroyed();
         return;
      // Follows row 0's login path, but the guest branch skips the GameScreen resets and neither
      // branch reloads assets.
      case 2:
         GameMain.floatingText.objects.clear();
         GameScreen.allActors.clear();
         GameMain.floatingText.commands.clear();
         EffectList.hostiles.clear();
         GameScreen.effects2.clear();
         EffectList.effects.clear();
         String user = GameMain.session.userField.getText().toLowerCase().trim();
         String pass = GameMain.session.passField.getText();
         String host = ServerSelectScreen.serverHosts[ServerSelectScreen.selectedIndex];
         String port = new StringBuffer(String.valueOf(ServerSelectScreen.serverPorts[ServerSelectScreen.selectedIndex])).toString();
         if (user.equals("")) {
            user = Config2.readSetting(Config2.userKey);
            pass = Config2.readSetting(Config2.passKey);
         }

         if (user == null) {
            user = "";
         }

         if (pass == null) {
            pass = "";
         }

         if (user.equals("")) {
            GameMain.floatingText.spawnEffect(39);
            GameMain.floatingText.reset();
            GameMain.session.login("-1", "-1", host, port);
            GameScreen.bossAlive = false;
            GameScreen.bossDefeated = false;
         } else {
            GameMain.session.prepare();
            GameScreen.battleActive = false;
            GameMain.session.login(user, pass, host, port);
            GameScreen.bossAlive = false;
            GameScreen.bossDefeated = false;
         }

         return;
      case 3:
         GameMain.session.clearFields();
         return;
      case 4:
         return;
      case 5:
         // Storing the mode is followed by a disconnect and clearing the saved session.
         selectedMode = GameMain.menu.selectedIndex;
         Connection2.getInstance().disconnect();
         Config2.clearSession();
         return;
      case 6:
         // Falls through into case 7, so action 6 clears the fields and then restarts; other codes
         // do nothing.
         GameMain.session.clearFields();
      case 7:
         GameMain.restart();
      default:
      }
   }

   /**
    * Drops the instance and resets the statics. selectedMode becomes 0 here, while the static
    * initializer sets it to 1.
    */
   public static void clears() {
      instance = null;
      selectedMode = 0;
      needsReload = false;
   }

   static {
      // Runs once when the class loads. It registers the class, then sets the default mode through
      // cinitclone.
      Static.regClass(61);
      cinitclone();
   }

   public static void cinitclone() {
      selectedMode = 1;
   }
}
