/*
 * Runs the start menu: three rows (play or continue, account, server) drawn over a slowly panning
 * map, with a logo, a panel and a countdown that fires an automatic re-login. onStart resets the
 * game mode, player target, tip slots and shared lists, chooses the first two labels from a saved
 * user, the typed user name or a stored key, and then initLayout sizes the rows from the house
 * image. Each call to update runs the timed login, handleInput, unit updates, a logo tap test and
 * updateScroll. paint draws the rows at the same coordinates that handleInput hit-tests. Button
 * actions arrive in onMessage: 0 acts on selectedIndex, 1 quits, 5 stores a picked server, and 6
 * and 7 close dialogs.
 */
package game8;

import game.code.main2.GameMidlet;
import game.code.main2.MainCanvas;

public final class LoginMenu extends BaseScreen implements Listener
{
  /**
   * Incremented by updateScroll and wrapped back to 0 once it passes 360, so it stays within
   * 0..360.
   */
  private int frameCounter;
  /**
   * Camera target that updateScroll moves one unit per call; onStart resets it to 0.
   */
  private int scrollX;
  private int scrollY;
  /**
   * onStart rewrites entries 0 and 1 and initLayout may set entry 2, but paint draws the server
   * name for row 2 instead of entry 2.
   */
  private String[] menuLabels = { "Chơi mới", "Có tài khoản", "Kinh môn" };

  /**
   * Full width of imgHouse; the image holds the normal row frame at source y 0 and the highlighted
   * frame at source y buttonHeight.
   */
  private int buttonWidth;

  /**
   * Half the image height, because the image stacks two frames.
   */
  private int buttonHeight;

  /**
   * Copied from MainCanvas in initLayout and used for row positions in both paint and handleInput.
   */
  private int centerX;

  private int centerY;

  /**
   * Set when a pointer press lands on a row, and cleared on the next release whether or not that
   * row is activated.
   */
  private boolean buttonPressed;

  /**
   * Created lazily by getInstance; clears sets it back to null.
   */
  private static LoginMenu instance;

  /**
   * Row index kept within 0..maxIndex by wrap-around in handleInput.
   */
  private byte selectedIndex;

  private byte maxIndex;

  /**
   * Unit step of the panning camera, starting rightwards at (1, 0).
   */
  private short scrollDirX = 1;
  private short scrollDirY;

  /**
   * Index into ButtonIcons.serverNames; 1 after class load, 0 after clears, and set by action 5.
   */
  public static int selectedServer;
  public static boolean reconnecting = false;

  static {
    Static.regClass(61);
    // Sets the default server after the class registers with Static.
    cinitclone();
  }

  /**
   * Shared by the static initializer to set selectedServer to 1.
   */
  public static void cinitclone() {
    selectedServer = 1;
  }

  public static LoginMenu getInstance()
  {
    if (instance == null)
      return instance = new LoginMenu();
    return instance;
  }

  /**
   * Only the right button is set here; initLayout later replaces both buttons.
   */
  public LoginMenu() {
    this.rightButton = new Button("Thoát", this, 1);
  }

  /**
   * Does the same reset as onStart but leaves the scroll and camera positions where they are.
   */
  public final void refreshLabels()
  {
    super.onStart();

    // BattleData is reset only when switching into mode 7, so repeated calls in mode 7 keep it.
    if (Settings.currentMode != 7) {
      BattleData.reset();
      Settings.setMode(7, null);
    }
    // Label priority is saved user, then typed user name, then the stored user key. Example: a
    // saved name "abcdefghij" (10 chars) is cut to the first 8 plus "...", giving "abcdefgh...".
    String savedUser = DataStore.getSavedUser();
    if (!savedUser.equals("")) {
      String shortName = savedUser;
      if (shortName.length() > 8) {
        shortName = new StringBuffer(String.valueOf(shortName.substring(0, 8))).append("...").toString();
      }
      this.menuLabels[0] = new StringBuffer("Chơi Tiếp: ").append(shortName).toString();
      this.menuLabels[1] = "Tài khoản khác";
    } else if (!MainCanvas.mapScreen.userField.getText().trim().equals("")) {
      String shortName = MainCanvas.mapScreen.userField.getText();
      if (shortName.length() > 8) {
        shortName = new StringBuffer(String.valueOf(shortName.substring(0, 8))).append("...").toString();
      }
      this.menuLabels[0] = new StringBuffer("Chơi Tiếp: ").append(shortName).toString();
      this.menuLabels[1] = "Tài khoản khác";
    } else {
      Object unused = null;
      String storedUser;
      // Only entry 0 depends on the stored user; entry 1 goes back to its default label.
      if (((storedUser = DataStore.readString(DataStore.userKey)) != null) && (!storedUser.equals("")))
        this.menuLabels[0] = "Chơi tiếp";
      else {
        this.menuLabels[0] = "Chơi mới";
      }
      this.menuLabels[1] = "Có tài khoản";
    }
    initLayout();

    if (GameScreen.player != null) {
      GameScreen.player.targetId = -1;
      GameScreen.player.targetIndex = -1;
    }
    reconnecting = false;

    // Rebuilds four tip slots, each starting as [-1, -1, 0, 0].
    MainCanvas.tipsPanel.slots = new int[4][];
    for (int i = 0; i < MainCanvas.tipsPanel.slots.length; i++) {
      MainCanvas.tipsPanel.slots[i] = new int[4];
      MainCanvas.tipsPanel.slots[i][0] = -1;
      MainCanvas.tipsPanel.slots[i][1] = -1;
      MainCanvas.tipsPanel.slots[i][2] = 0;
      MainCanvas.tipsPanel.slots[i][3] = 0;
    }

    GameScreen.hudItems.removeAllElements();
    RecordLookup.pending.removeAllElements();
    RecordLookup.cached.removeAllElements();
  }

  /**
   * Resets the menu like refreshLabels and also snaps the camera to the origin, where the
   * rightward leg of updateScroll begins.
   */
  public final void onStart() {
    super.onStart();

    if (Settings.currentMode != 7) {
      BattleData.reset();
      Settings.setMode(7, null);
    }
    String savedUser = DataStore.getSavedUser();
    if (!savedUser.equals("")) {
      String shortName = savedUser;
      if (shortName.length() > 8) {
        shortName = new StringBuffer(String.valueOf(shortName.substring(0, 8))).append("...").toString();
      }
      this.menuLabels[0] = new StringBuffer("Chơi Tiếp: ").append(shortName).toString();
      this.menuLabels[1] = "Tài khoản khác";
    } else if (!MainCanvas.mapScreen.userField.getText().trim().equals("")) {
      String shortName = MainCanvas.mapScreen.userField.getText();
      if (shortName.length() > 8) {
        shortName = new StringBuffer(String.valueOf(shortName.substring(0, 8))).append("...").toString();
      }
      this.menuLabels[0] = new StringBuffer("Chơi Tiếp: ").append(shortName).toString();
      this.menuLabels[1] = "Tài khoản khác";
    } else {
      Object unused = null;
      String storedUser;
      if (((storedUser = DataStore.readString(DataStore.userKey)) != null) && (!storedUser.equals("")))
        this.menuLabels[0] = "Chơi tiếp";
      else {
        this.menuLabels[0] = "Chơi mới";
      }
      this.menuLabels[1] = "Có tài khoản";
    }
    initLayout();

    if (GameScreen.player != null) {
      GameScreen.player.targetId = -1;
      GameScreen.player.targetIndex = -1;
    }
    reconnecting = false;

    MainCanvas.tipsPanel.slots = new int[4][];
    for (int i = 0; i < MainCanvas.tipsPanel.slots.length; i++) {
      MainCanvas.tipsPanel.slots[i] = new int[4];
      MainCanvas.tipsPanel.slots[i][0] = -1;
      MainCanvas.tipsPanel.slots[i][1] = -1;
      MainCanvas.tipsPanel.slots[i][2] = 0;
      MainCanvas.tipsPanel.slots[i][3] = 0;
    }

    GameScreen.hudItems.removeAllElements();
    RecordLookup.pending.removeAllElements();
    RecordLookup.cached.removeAllElements();

    this.scrollX = 0;
    this.scrollY = 0;
    // Both target and current camera are set, so view and target agree at (0, 0).
    BaseScreen.cameraTargetX = this.scrollX;
    BaseScreen.cameraTargetY = this.scrollY;
    BaseScreen.cameraX = this.scrollX;
    BaseScreen.cameraY = this.scrollY;
  }

  /**
   * Rows take their size from imgHouse and their centre from MainCanvas; the two buttons are
   * recreated with actions 0 and 1.
   */
  public final void initLayout()
  {
    // Entry 2 is overwritten only when a server name has been selected.
    if (!ServerSelectScreen.selectedName.equals("")) {
      this.menuLabels[2] = ServerSelectScreen.selectedName;
    }
    this.buttonWidth = ScaledGraphics.getImageWidth(GameScreen.imgHouse);
    this.buttonHeight = (ScaledGraphics.getImageHeight(GameScreen.imgHouse) / 2);
    this.centerX = (MainCanvas.centerX);
    this.centerY = (MainCanvas.centerY);
    // Three rows, indices 0..2.
    this.maxIndex = 2;
    this.leftButton = new Button("Chọn", this, 0);
    this.rightButton = new Button("Thoát", this, 1);
    // Heroes are spawned only when ResourceUtil.sound is false, the same flag that gates unit
    // update and paint.
    if (!ResourceUtil.sound)
      MainCanvas.gameScreen.spawnHeroes();
  }

  /**
   * Draw order is world, units, logo, panel, countdown, row frames, labels, then message, so later
   * items cover earlier ones.
   */
  public final void paint(ScaledGraphics g)
  {
    ServerSelectScreen.getInstance();
    ServerSelectScreen.drawWorld(g);

    if (!ResourceUtil.sound) {
      for ( int i = 0; i < MainCanvas.gameScreen.units.size(); i++) {
        GameObject obj;
        if ((obj = (GameObject)MainCanvas.gameScreen.units.elementAt(i)) != null) {
          obj.render(g);
        }
      }
    }
    
    MainCanvas.resetClip(g);

    // Anchor 3 centres the logo on its point: centerY - 82 + 10 on large screens, else + 2. update
    // tests a 150x70 box centred on the same point.
    g.drawImage(MainCanvas.getLogo(), MainCanvas.centerX, -82 + MainCanvas.centerY + (MainCanvas.largeScreen ? 10 : 2), 3);

    // Panel height is 130 - 8 + 23 = 145 when screenHeight > 200, otherwise 115.
    Util.drawPanel(g, MainCanvas.centerX - 80, -70 + MainCanvas.centerY + 30,  160, (MainCanvas.screenHeight > 200 ? 130 : 100) - 8 + 23, 60, 60, GameScreen.backgroundImages[2], true);

    // countdown until the automatic re-login
    if ((GameScreen.isRunning) && (GameScreen.frameTime - System.currentTimeMillis() > 0L)) {
      // Integer division drops the fraction, so 2500 ms left shows 2.
      long seconds = (GameScreen.frameTime - System.currentTimeMillis()) / 1000L;
      int textHeight = TextStyle.normal.getHeight();
      TextStyle.normal.drawString(g, "Đăng nhập lại sau: " + seconds, MainCanvas.centerX, -70 + MainCanvas.centerY + 30 - textHeight + 18, 2, true);
    }
    // Row i has top y = centerY - 15 + i * (buttonHeight + 5). Two frames sit side by side: for
    // width 90 the left one is at centerX - 77 and the right one at centerX - 12.
    for (int i = 0; i < 3; i++) {
      g.drawRegion(GameScreen.imgHouse, 0, 0, this.buttonWidth, this.buttonHeight, 0, this.centerX - this.buttonWidth / 2 - this.buttonWidth / 3 - 2, this.centerY - 10 + i * (this.buttonHeight + 5) - 20 + 15, 0);

      g.drawRegion(GameScreen.imgHouse, 0, 0, this.buttonWidth, this.buttonHeight, 0, this.centerX - 10 - 2, this.centerY - 10 + i * (this.buttonHeight + 5) - 20 + 15, 0);
      // The highlight follows the key selection only on devices without pointer events.
      if ((this.selectedIndex == i) && (!MainCanvas.hasPointerEvents)) {
        g.drawRegion(GameScreen.imgHouse, 0, this.buttonHeight, this.buttonWidth, this.buttonHeight, 0, this.centerX - this.buttonWidth / 2 - this.buttonWidth / 3 - 2, this.centerY - 10 + i * (this.buttonHeight + 5) - 20 + 15, 0);
        g.drawRegion(GameScreen.imgHouse, 0, this.buttonHeight, this.buttonWidth, this.buttonHeight, 0, this.centerX - 10 - 2, this.centerY - 10 + i * (this.buttonHeight + 5) - 20 + 15, 0);
      }

    }

    // On touch devices a row is highlighted only while a press on it is held.
    if (this.buttonPressed) {
      g.drawRegion(GameScreen.imgHouse, 0, this.buttonHeight, this.buttonWidth, this.buttonHeight, 0, this.centerX - this.buttonWidth / 2 - this.buttonWidth / 3 - 2, this.centerY - 10 + this.selectedIndex * (this.buttonHeight + 5) - 20 + 15, 0);

      g.drawRegion(GameScreen.imgHouse, 0, this.buttonHeight, this.buttonWidth, this.buttonHeight, 0, this.centerX - 10 - 2, this.centerY - 10 + this.selectedIndex * (this.buttonHeight + 5) - 20 + 15, 0);
    }

    g.setColor(16777215);
    // The label baseline is centerY + i * (buttonHeight + 5) - buttonHeight / 2 + 10, centred by
    // anchor 2.
    for (int i = 0; i < this.menuLabels.length; i++) {
      if (i == 2) {
        TextRenderer.fonts[0].drawString(g, ButtonIcons.serverNames[selectedServer], MainCanvas.centerX, MainCanvas.centerY + i * (this.buttonHeight + 5) - this.buttonHeight / 2 + 3 - 8 + 15, 2, false);
      }
      else {
        TextRenderer.fonts[0].drawString(g, this.menuLabels[i], MainCanvas.centerX, MainCanvas.centerY + i * (this.buttonHeight + 5) - this.buttonHeight / 2 + 3 - 8 + 15, 2, false);
      }
    }

    MainCanvas.resetClip(g);

    TextRenderer.small.drawString(g, GameScreen.message, MainCanvas.centerX + 65, -70 + MainCanvas.centerY + 30 - 10, 0, false);
  }

  /**
   * Order matters: the timed login runs first, then input, then units, the logo tap and the camera
   * pan.
   */
  public final void update()
  {
    // Fires once the countdown has passed, and only with both fields filled. Clearing isRunning
    // stops repeats; with an empty field the check runs again on each call.
    if ((GameScreen.isRunning) && (GameScreen.frameTime - System.currentTimeMillis() <= 0L)) {
      String user = MainCanvas.mapScreen.userField.getText();
      String password = MainCanvas.mapScreen.passwordField.getText();
      String host = ServerSelectScreen.serverHosts[ServerSelectScreen.selectedIndex];
      String port = ServerSelectScreen.serverPorts[ServerSelectScreen.selectedIndex] + "";
      if ((!user.equals("")) && (!password.equals(""))) {
        GameScreen.isRunning = false;
        GameScreen.isReady = false;
        MainCanvas.mapScreen.login(user, password, host, port);
      }
    }

    super.update();

    handleInput();

    if (!ResourceUtil.sound) {
      for (int i = 0; i < MainCanvas.gameScreen.units.size(); i++) {
        GameObject obj;
        if ((obj = (GameObject)MainCanvas.gameScreen.units.elementAt(i)) != null) {
          obj.update();
        }
      }
    }
    // A tap on the logo box opens GameMidlet.homePage, and the pointer flag is consumed so the tap
    // acts once.
    if ((MainCanvas.pointerActive[0]) && 
      (MainCanvas.isPointerIn(MainCanvas.screenWidth / 2 - 75, MainCanvas.centerY - 82 + (MainCanvas.largeScreen ? 10 : 2) - 35, 150, 70, 0))) {
      ResourceUtil.startMidlet(GameMidlet.homePage);
      MainCanvas.pointerActive[0] = false;
    }

    updateScroll();
  }

  // pans the background camera around the edges of the map
  public final void updateScroll() {
    this.frameCounter += 1;
    if (this.frameCounter > 360) {
      this.frameCounter = 0;
    }
    // The camera moves clockwise around the map: right along the top, down, left along the bottom,
    // then up. The turns depend on the camera exactly equalling cameraMaxX, cameraMaxY or 0.
    if ((BaseScreen.cameraX == BaseScreen.cameraMaxX) && (this.scrollDirX > 0)) {
      this.scrollDirX = 0;
      this.scrollDirY = 1;
    }
    if ((BaseScreen.cameraY == BaseScreen.cameraMaxY) && (this.scrollDirY > 0)) {
      this.scrollDirX = -1;
      this.scrollDirY = 0;
    }
    if ((BaseScreen.cameraX == 0) && (this.scrollDirX < 0)) {
      this.scrollDirX = 0;
      this.scrollDirY = -1;
    }
    if ((BaseScreen.cameraY == 0) && (this.scrollDirY < 0)) {
      this.scrollDirX = 1;
      this.scrollDirY = 0;
    }
    this.scrollX += this.scrollDirX;
    this.scrollY += this.scrollDirY;
    BaseScreen.cameraTargetX = this.scrollX;
    BaseScreen.cameraTargetY = this.scrollY;
    // scrollView applies the new target to the shared camera.
    MainCanvas.gameScreen.scrollView();
  }

  /**
   * All menu input is ignored while a dialog is open.
   */
  public final void handleInput() {
    if (MainCanvas.dialog != null) {
      return;
    }
    // Key code 2 moves the selection back and 8 moves it forward, both wrapping; from row 0, code
    // 2 selects row 2.
    if (MainCanvas.consumeKey(2)) {
      this.selectedIndex = ((byte)(this.selectedIndex - 1));
      if (this.selectedIndex < 0) {
        this.selectedIndex = this.maxIndex;
      }
    }
    if (MainCanvas.consumeKey(8)) {
      this.selectedIndex = ((byte)(this.selectedIndex + 1));
      if (this.selectedIndex > this.maxIndex) {
        this.selectedIndex = 0;
      }
    }
    // The hit box starts at the left frame and spans buttonWidth + buttonWidth / 2 + 15 across. A
    // press counts only while the tutorial list is hidden.
    for (int i = 0; i < 3; i++) {
      if ((!MainCanvas.tutorial.visible) && (MainCanvas.isPointerReleasedIn(this.centerX - this.buttonWidth / 2 - this.buttonWidth / 3 - 2, this.centerY - 10 + i * (this.buttonHeight + 5) - 20 + 15, this.buttonWidth + this.buttonWidth / 2 + 15, this.buttonHeight, 0)) && (MainCanvas.pointerPressed[0]))
      {
        this.buttonPressed = true;
        this.selectedIndex = ((byte)i);
      }

    }

    // Key code 5 activates the current row through leftButton, which sends action 0.
    if (MainCanvas.consumeKey(5)) {
      this.leftButton.perform();
    }

    // A release over the selected row performs it only if the press began on a row; a release
    // elsewhere just clears buttonPressed.
    if (MainCanvas.pointerReleased[0]) {
      if (MainCanvas.isPointerIn(this.centerX - this.buttonWidth / 2 - this.buttonWidth / 3 - 2, this.centerY - 10 + this.selectedIndex * (this.buttonHeight + 5) - 20 + 15, this.buttonWidth + this.buttonWidth / 2 + 15, this.buttonHeight, 0)) {
        if (!this.buttonPressed)
          return;
        this.leftButton.perform();
        MainCanvas.pointerReleased[0] = false;
      }
      this.buttonPressed = false;
    }
  }

  public final void render(ScaledGraphics g, int x, int y, int index, Object param)
  {
  }

  /**
   * Actions come from this screen's Buttons: 0 from leftButton, 1 from rightButton, 5 from the
   * server list and 6 from the yes/no dialog.
   */
  public final void onMessage(int action, Object param)
  {
    switch (action)
    {
    case 0:
      switch (this.selectedIndex)
      {
      case 0:
        // Scene and actor lists are emptied before any login so old objects are not drawn.
        MainCanvas.gameScreen.units.removeAllElements();
        GameScreen.allMonsters.removeAllElements();
        MainCanvas.gameScreen.chatList.removeAllElements();
        ActorList.frontList.removeAllElements();
        ActorList.backList.removeAllElements();
        GameScreen.sharedList.removeAllElements();

        // The user name is lowercased and trimmed; the password is taken as typed.
        String user = MainCanvas.mapScreen.userField.getText().toLowerCase().trim();
        String password = MainCanvas.mapScreen.passwordField.getText();
        String host = ServerSelectScreen.serverHosts[ServerSelectScreen.selectedIndex];
        String port = ServerSelectScreen.serverPorts[ServerSelectScreen.selectedIndex] + "";

        // Stored credentials are used only when no user name was typed, and they replace the typed
        // password too.
        if (user.equals("")) {
          user = DataStore.readString(DataStore.userKey);
          password = DataStore.readString(DataStore.passwordKey);
        }

        if (user == null) {
          user = "";
        }
        if (password == null) {
          password = "";
        }
        // With no account, counters reset and login gets "-1" for both user and password.
        if (user.equals("")) {
          MainCanvas.gameScreen.startGame(39);
          GameScreen.level = 0;
          GameScreen.gold2 = 0;
          GameScreen.battleTicks = 0;
          GameScreen.bossDefeated = false;
          GameScreen.killCount = 0;
          GameScreen.deathCount = 0;
          GameScreen.deaths = 0;
          MainCanvas.gameScreen.resetGame();
          GameScreen.kills = 0;
          GameScreen.chestOpen = false;
          GameScreen.dirtyFlag = false;
          GameScreen.chestList.removeAllElements();
          MainCanvas.mapScreen.login("-1", "-1", host, port);
          GameScreen.isRunning = false;
          GameScreen.isReady = false;
        }
        else {
          MainCanvas.mapScreen.prepareLogin();
          GameScreen.inBattle = false;
          MainCanvas.mapScreen.login(user, password, host, port);
          SpriteSize.getInstance().clear();
          GameScreen.isRunning = false;
          GameScreen.isReady = false;
        }
        return;
      case 1:
        // A non-empty typed name opens the login form at once, and the stored record is still read
        // afterwards.
        if ((MainCanvas.mapScreen.userField != null) && 
          (!MainCanvas.mapScreen.userField.getText().equals(""))) {
          MainCanvas.mapScreen.showLogin();
        }
        byte[] bytes;
        if ((bytes = DataStore.readBytes(DataStore.autoLoginKey)) == null) {
          MainCanvas.mapScreen.showLogin();
          return;
        }

        // The record is a boolean flag followed by a string, which is read only when the flag is
        // true.
        DataReader reader = new DataReader(bytes, false);
        try {
          if (reader.readBoolean()) {
            String saved = reader.readString();
            String prefix = "";
            // Only strings longer than 11 characters can match the prefix; a match asks yes/no
            // with action 6, otherwise the login form opens.
            if (saved.length() > 11) {
              prefix = saved.substring(0, 11);
            }
            // saved data tagged for auto login: offer to continue with that account
            if (prefix.equals("ngulongauto")) {
              if (!DataStore.getSavedUser().equals(""))
                MainCanvas.showYesNo(ButtonIcons.accountPrefix + " " + DataStore.getSavedUser() + ButtonIcons.accountSuffix, new Button(ButtonIcons.okLabel, this, 6));
              else {
                MainCanvas.showYesNo("Tài khoản" + ButtonIcons.accountSuffix, new Button(ButtonIcons.okLabel, this, 6));
              }
            } else MainCanvas.mapScreen.showLogin();

          }

          reader.close();
        } catch (Exception e) {
          e.printStackTrace();
          return;
        }
        break;
      case 2:
        
        // One button per server name, all sending action 5; case 5 reads the picked index from the
        // tutorial list.
        ObjectList serverButtons = new ObjectList();
        for (int i = 0; i < ButtonIcons.serverNames.length; i++) {
          serverButtons.addElement(new Button(ButtonIcons.serverNames[i], this, 5));
        }
        MainCanvas.tutorial.show(serverButtons);
        break;
      }
      break;
    case 1:
      GameMidlet.instance.notifyDestroyed();
      break;
    // Same as row 0, but the no-account path skips the counter resets and the SpriteSize clear.
    case 2:
      MainCanvas.gameScreen.units.removeAllElements();
      GameScreen.allMonsters.removeAllElements();
      MainCanvas.gameScreen.chatList.removeAllElements();
      ActorList.frontList.removeAllElements();
      GameScreen.sharedList.removeAllElements();
      ActorList.backList.removeAllElements();

      String user = MainCanvas.mapScreen.userField.getText().toLowerCase().trim();
      String password = MainCanvas.mapScreen.passwordField.getText();
      String host = ServerSelectScreen.serverHosts[ServerSelectScreen.selectedIndex];
      String port = ServerSelectScreen.serverPorts[ServerSelectScreen.selectedIndex] + "";
      if (user.equals("")) {
        user = DataStore.readString(DataStore.userKey);
        password = DataStore.readString(DataStore.passwordKey);
      }
      if (user == null) {
        user = "";
      }
      if (password == null) {
        password = "";
      }
      if (user.equals("")) {
        MainCanvas.gameScreen.startGame(39);
        MainCanvas.gameScreen.resetGame();
        MainCanvas.mapScreen.login("-1", "-1", host, port);
        GameScreen.isRunning = false;
        GameScreen.isReady = false;
      }
      else {
        MainCanvas.mapScreen.prepareLogin();
        GameScreen.inBattle = false;
        MainCanvas.mapScreen.login(user, password, host, port);
        GameScreen.isRunning = false;
        GameScreen.isReady = false;
      }
      break;
    case 3:
      MainCanvas.mapScreen.showLogin();
      break;
    case 4:
      break;
    case 5:
      // The server index is stored, then the connection is closed and the store saved.
      selectedServer = MainCanvas.tutorial.selectedIndex;
      NetManager.getInstance().close();
      DataStore.save();
      break;
    case 6:
      // No break, so action 6 falls through to closeDialog in case 7.
      MainCanvas.mapScreen.showLogin();
    case 7:
      MainCanvas.closeDialog();
    }
  }

  /**
   * selectedServer becomes 0 here rather than the class-load default of 1, and the next
   * getInstance builds a new screen.
   */
  public static void clears()
  {
    instance = null;
    selectedServer = 0;
    reconnecting = false;
  }
}
