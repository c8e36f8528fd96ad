package game7.code.main;

import game7.Static;
import game7.BaseScreen;
import game7.Font;
import game7.PaperFrame;
import game7.PacketHandler;
import game7.Dialog;
import game7.Notice;
import game7.Unit;
import game7.MapScreen;
import game7.Listener;
import game7.Dialog2;
import game7.NullWidget;
import game7.TipPanel;
import game7.Debug;
import game7.ObjectList;
import game7.Config;
import game7.InventoryScreen;
import game7.SubScreen;
import game7.HudPanel;
import game7.MenuScreen;
import game7.ImageSlot;
import game7.Connection2;
import game7.PacketDispatcher;
import game7.ServerSender;
import game7.ImageCache;
import game7.Button;
import game7.Banner;
import game7.Util;
import game7.Strings;
import game7.Font;
import game7.Reward;
import game7.World;
import game7.ScaledGraphics;
import game7.MenuItem;
import game7.GameState;
import game7.ChatWindow;
import game7.GameScreen;
import game7.StartMenu;
import game7.ChoiceDialog;
import game7.Random2;
import game7.GameMenu;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas chính của game - lớp cơ sở quản lý toàn bộ vòng đời và hiển thị game.
 * Xử lý input (bàn phím, cảm ứng), chuyển đổi màn hình, kết nối mạng và vẽ giao diện.
 */
public final class GameCanvas extends game7.GameCanvas implements Listener
{
    // ==================== Trạng thái toàn cục ====================
    public static GameCanvas     instance;           // Instance duy nhất của game
    public static boolean        loaded;             // Đã tải xong
    public static int            titleHeight;        // Chiều cao dải tiêu đề
    public static boolean[]      keyJustPressed;     // Phím vừa mới nhấn
    public static boolean[]      keyJustReleased;    // Phím vừa mới thả
    public static boolean[]      keyHeld;            // Phím đang giữ
    public static int[]          pointerX;           // Vị trí X con trỏ/cảm ứng
    public static int[]          pointerY;           // Vị trí Y con trỏ/cảm ứng
    public static int[]          pressStartX;        // Vị trí X khi nhấn bắt đầu
    public static int[]          pressStartY;        // Vị trí Y khi nhấn bắt đầu
    public static boolean[]      pointerPressed;     // Con trỏ vừa được nhấn
    public static boolean[]      pointerHeld;        // Con trỏ đang giữ
    public static boolean[]      pointerReleased;    // Con trỏ vừa được thả
    private static boolean[]     pointerDragged;     // Con trỏ đang kéo
    public static int            frameCounter;       // Bộ đếm khung hình
    public static int            rowHeight;          // Chiều cao mỗi dòng trong menu
    public static int            rowStep;            // Bước dịch chuyển dòng
    public static int            screenWidth;        // Chiều rộng màn hình
    public static int            screenHeight;       // Chiều cao màn hình
    public static int            centerX;            // Tâm X
    public static int            centerY;            // Tâm Y
    public static boolean        softKeyReversed;    // Phím mềm bị đảo ngược
    public static BaseScreen     currentScreen;      // Màn hình hiện tại
    public static GameMenu       gameMenu;           // Menu game
    public static GameScreen     mainScreen;         // Màn hình chính
    public static Random         random;             // Bộ tạo số ngẫu nhiên
    public static TipPanel       tipPanel;           // Bảng tooltip
    public static Dialog         itemMenu;           // Menu vật phẩm
    public static MenuScreen     menuScreen;         // Màn hình menu
    public static SubScreen      subScreen;          // Màn hình phụ
    public static GameState      overlay;            // Overlay hiện tại (hội thoại, menu...)
    public static MapScreen      mapScreen;          // Màn hình bản đồ
    private static Dialog2       dialog;             // Dialog hội thoại
    public static ChoiceDialog   choiceDialog;       // Hộp lựa chọn
    public static boolean        loading;            // Đang tải tài nguyên
    public static boolean        restarting;         // Đang khởi động lại
    public static Image          logoImage;          // Ảnh logo game
    private static Object        lock;               // Đối tượng khóa
    private static boolean       threadStarted;      // Luồng game đã khởi động
    public static boolean        pointerSupported;   // Hỗ trợ cảm ứng
    public static boolean        smallScreen;        // Màn hình nhỏ
    private int                  clearRmsState;      // Trạng thái xóa RMS
    public static int            listRowHeight;      // Chiều cao dòng list
    public static PaperFrame     paperFrame;         // Khung giấy
    public static ChatWindow     chatWindow;         // Cửa sổ chat
    public static PacketHandler  packetHandler;      // Xử lý gói tin
    public static Banner         messageBar;         // Thanh thông báo
    private static String        pendingUrl;         // Địa chỉ chờ mở
    private static String[]      recordNames;        // Tên bản ghi RMS
    private ScaledGraphics       canvasGraphics = new ScaledGraphics(); // Đồ họa đã scale
    private static int           barWidth;           // Chiều rộng thanh
    public static boolean        narrowScreen;       // Màn hình hẹp (chiều rộng < 200)

    static {
        // Registration runs before the statics are set up.
        Static.regClass(25);
        cinitclone();
    }

    /**
     * Khởi tạo các biến static.
     */
    public static void cinitclone() {
        loaded = false;
        titleHeight = 25;
        keyJustPressed = new boolean[14];
        keyJustReleased = new boolean[14];
        keyHeld = new boolean[14];
        pointerX = new int[2];
        pointerY = new int[2];
        pressStartX = new int[2];
        pressStartY = new int[2];
        pointerPressed = new boolean[2];
        pointerHeld = new boolean[2];
        pointerReleased = new boolean[2];
        pointerDragged = new boolean[2];
        rowHeight = 20;
        random = new Random(Util.now());
        dialog = new Dialog2();
        loading = false;
        restarting = false;
        lock = new Object();
        threadStarted = false;
        listRowHeight = 20;
        new Strings();
        pendingUrl = "";
        recordNames = new String[] { "t_hang", "t_thanh" };
        new Dialog2();
    }

    /**
     * Hàm khởi tạo GameCanvas.
     * Thiết lập các cờ trạng thái RMS, cấu hình phần cứng, khởi tạo các hệ thống phụ.
     */
    public GameCanvas() {
        // While loading is true, key events are ignored and paint draws the logo centered.
        loading = true;
        instance = this;
        // A stored value of -1 leads to 1 being written, so this branch runs only until the value
        // is stored.
        this.clearRmsState = Config.readInt("loadClearRMS");
        if (this.clearRmsState == -1) {
            Config.writeInt("loadClearRMS", 1);
        }
        this.setFullScreenMode(true);
        System.gc();
        // Canvas.FIRE is game action 8 in MIDP. When its key code is -20, the device is treated as
        // using its own soft-key codes, and both key handlers then remap codes before mapping them
        // to slots.
        softKeyReversed = this.getKeyCode(8) == -20;
        this.updateScreenSize();
        new Thread(Random2.runner).start();
        getLogo();
        if (screenWidth * screenHeight >= 70400) {
            this.hasPointerEvents();
        }
        // smallScreen is true at 200 px or less, while narrowScreen below is true only under 200
        // px. A 200 px screen is small but not narrow.
        if (screenWidth <= 200) {
            smallScreen = true;
        }
        // The assignment sets pointerSupported once. Every later layout branch in this class reads
        // this flag.
        if (pointerSupported = this.hasPointerEvents()) {
            // Touch HUD layout relative to the screen center. At 240 px wide: left 37, center 83,
            // right 125, with heights of screen height minus 40.
            HudPanel.leftButtonX = screenWidth / 2 - 78 - 5;
            HudPanel.leftButtonY = screenHeight - 40;
            HudPanel.rightButtonX = screenWidth / 2 + 5;
            HudPanel.rightButtonY = screenHeight - 40;
            HudPanel.centerButtonX = screenWidth / 2 - 37;
            HudPanel.centerButtonY = screenHeight - 40;
        }
        if (!pointerSupported) {
            // Key-only layout keeps the HUD 13 px above the bottom edge.
            HudPanel.leftButtonX = 10;
            HudPanel.leftButtonY = screenHeight - 13;
            HudPanel.centerButtonX = screenWidth / 2;
            HudPanel.centerButtonY = screenHeight - 13;
            HudPanel.rightButtonX = screenWidth - 5;
            HudPanel.rightButtonY = screenHeight - 13;
        }
        Config.readBytes(recordNames[0]);
        paperFrame = new PaperFrame();
        Random2.init();
        GameScreen.loadImages();
        MenuScreen.loadIcons();
        messageBar = new Banner();
        packetHandler = new PacketHandler();
        Connection2.getInstance().listener = new PacketDispatcher(packetHandler);
        ServerSender.getInstance().connection = Connection2.getInstance();
        chatWindow = new ChatWindow();
        tipPanel = new TipPanel();
        itemMenu = new Dialog();
        menuScreen = new MenuScreen();
        World.initWorld();
        if (screenWidth < 200) {
            narrowScreen = true;
        }
        // Row height: 26 with touch, 24 at 240 px wide or more, otherwise the default 20. Screens
        // under 240 px tall are capped at 24.
        if (pointerSupported) {
            rowHeight = 26;
        }
        else if (screenWidth >= 240) {
            rowHeight = 24;
        }
        if (screenHeight < 240 && rowHeight > 24) {
            rowHeight = 24;
        }
        // Example values: rowHeight 26 gives 5, 24 gives 4, and 20 gives 4.
        rowStep = (byte)(rowHeight / 5);
        gameMenu = new GameMenu();
        this.setFullScreenMode(true);
        GameScreen.init();
    }

    /**
     * Xây dựng đường dẫn tài nguyên theo tỉ lệ scale.
     *
     * @param fileName Tên file ảnh
     * @return Đường dẫn đầy đủ đến tài nguyên
     */
    public static String buildResourcePath(final String fileName) {
        // For example, with scale 2, "/logo.png" becomes "/x2/logo.png".
        return "/x" + ScaledGraphics.scale + fileName;
    }

    /**
     * Tải ảnh từ RMS hoặc từ resources.
     * Trước tiên tìm trong RMS (bộ nhớ lưu trữ cục bộ), nếu không có thì tải từ resources.
     *
     * @param name Tên file ảnh
     * @return Ảnh đã tải hoặc null nếu thất bại
     */
    public static Image loadImage(final String name) {
        final String resourcePath = buildResourcePath(name);
        Image image = null;
        final byte[] stored;
        // Stored bytes take priority over the packaged resource and are looked up under the full
        // scaled path. A failed resource read yields null.
        if ((stored = Config.readBytes(Util.identity(resourcePath))) != null) {
            image = Image.createImage(stored, 0, stored.length);
        }
        else {
            try {
                image = Image.createImage(resourcePath);
                return image;
            }
            catch (IOException ex) {}
        }
        return image;
    }

    /**
     * Tải ảnh với khóa RMS riêng.
     *
     * @param path Tên file ảnh trong resources
     * @param key Khóa RMS cho ảnh
     * @return Ảnh đã tải hoặc null nếu thất bại
     */
    public static Image loadImageOrRms(final String path, final String key) {
        final String fullPath = buildResourcePath(path);
        Image image = null;
        final byte[] stored;
        // The stored bytes are looked up under a caller key independent of the resource path.
        if ((stored = Config.readBytes(Util.identity(key))) != null) {
            image = Image.createImage(stored, 0, stored.length);
        }
        else {
            try {
                image = Image.createImage(fullPath);
                return image;
            }
            catch (IOException ex) {}
        }
        return image;
    }

    /**
     * Lấy hoặc tải logo game.
     * Lazy loading - chỉ tải khi cần.
     *
     * @return Ảnh logo game
     */
    public static Image getLogo() {
        if (logoImage == null) {
            logoImage = loadImage("/logo.png");
        }
        return logoImage;
    }

    /**
     * Kết nối đến server đang được chọn.
     * Các tham số không được dùng.
     */
    public static void connectServer(final String name, final String password) {
        // selectedPage indexes both the host and port arrays, so it must be valid for both.
        final String host = GameScreen.hostList[StartMenu.selectedPage];
        final String port = GameScreen.portList[StartMenu.selectedPage];
        System.out.println("ket noi sv " + host + " " + port);
        Connection2.getInstance().connect(host, port);
    }

    /**
     * Khởi tạo game khi bắt đầu: các màn hình và lớp giao diện chính.
     */
    public final void initGame() {
        mainScreen = new GameScreen();
        subScreen = new SubScreen();
        choiceDialog = new ChoiceDialog();
        BaseScreen.init();
        mapScreen = new MapScreen();
        new Button("", this, 1);
    }

    /**
     * Chuyển sang màn hình chat và thêm kênh mới.
     *
     * @param channel Tên kênh
     * @param text Nội dung kèm theo
     * @param autoConnect Không được dùng
     */
    public static void openChat(final String channel, final String text, final boolean autoConnect) {
        showChat();
        chatWindow.addChannel(channel, "", text, (byte)0, true);
    }

    /**
     * Chuyển sang màn hình chiến đấu.
     */
    public static void showChat() {
        ChatWindow.trimMessages();
        chatWindow.relayout();
        chatWindow.isOpen = true;
        ChatWindow.currentChannel = null;
        currentScreen = chatWindow;
        // The parent is set only the first time, and a later switch keeps the existing parent.
        if (chatWindow.parent == null) {
            chatWindow.parent = mainScreen;
        }
    }

    /**
     * Cập nhật kích thước màn hình.
     */
    public final void updateScreenSize() {
        screenWidth = this.getScaledWidth();
        screenHeight = this.getScaledHeight();
        // The division happens before the multiplication. For example, 178 px gives 44*3 = 132,
        // and 320 px gives 240, which is then capped to 180.
        barWidth = screenWidth / 4 * 3;
        if (barWidth > 180) {
            barWidth = 180;
        }
    }

    /**
     * Gọi khi kích thước màn hình thay đổi (xoay màn hình, fullscreen thay đổi).
     *
     * @param width Chiều rộng mới
     * @param height Chiều cao mới
     */
    public final void sizeChanged(final int width, final int height) {
        this.updateScreenSize();
        centerX = screenWidth / 2;
        centerY = screenHeight / 2;
        if (currentScreen != null) {
            // Only the sub screen, inventory and null-widget screens relayout when current. The
            // main screen always relayouts once any screen exists.
            if (currentScreen == subScreen) {
                subScreen.relayout();
            }
            mainScreen.relayout();
            if (currentScreen == InventoryScreen.instance) {
                InventoryScreen.getInstance().relayout();
            }
            if (currentScreen == NullWidget.instance) {
                (NullWidget.instance == null ? (NullWidget.instance = new NullWidget()) : NullWidget.instance).relayout();
            }
        }
    }

    /**
     * Bắt đầu luồng game nếu chưa chạy.
     */
    public final void startThread() {
        // The flag stops a second game thread from being created on repeated calls.
        if (!threadStarted) {
            new Thread(this).start();
        }
        threadStarted = true;
    }

    /**
     * Xử lý khi phím được nhấn.
     * Ánh xạ phím vật lý thành phím game, set trạng thái phím, và gửi sự kiện đến màn hình hiện tại.
     *
     * @param keyCode Mã phím được nhấn
     */
    public final void keyPressed(int keyCode) {
        if (loading) {
            return;
        }
        if (softKeyReversed) {
            // Thiết bị dùng mã phím riêng: đổi về mã chuẩn
            switch (keyCode) {
                case -23: {
                    keyCode = -8;
                    break;
                }
                case -22:
                case 22: {
                    keyCode = -7;
                    break;
                }
                case -21:
                case 21: {
                    keyCode = -6;
                    break;
                }
                case -20: {
                    keyCode = -5;
                    break;
                }
                case -6: {
                    keyCode = -2;
                    break;
                }
                case -5: {
                    keyCode = -4;
                    break;
                }
                case -2: {
                    keyCode = -3;
                    break;
                }
                default: {}
            }
        }
        // Code 10 is handled as fire, same as -5.
        if (keyCode == 10) {
            keyCode = -5;
        }
        // When the current screen consumes the key, or there is no screen, no key slot is set. The
        // overlay still receives the event.
        if (currentScreen == null || currentScreen.handleKey(keyCode)) {
            if (overlay != null) {
                overlay.onEvent(keyCode);
            }
            return;
        }
        // Slot layout for keyJustPressed and keyHeld: 0 to 9 are the digits, 10 is '*', 11 is '#',
        // 12 and 13 are the soft keys, and 2, 4, 6, 8 and 5 are up, left, right, down and fire.
        // All arrays hold 14 entries to cover index 13.
        switch (keyCode) {
            case -22:
            case -7: {
                GameCanvas.keyJustPressed[13] = true;
                GameCanvas.keyHeld[13] = true;
                break;
            }
            case -21:
            case -6: {
                GameCanvas.keyJustPressed[12] = true;
                GameCanvas.keyHeld[12] = true;
                break;
            }
            case -5: {
                GameCanvas.keyJustPressed[5] = true;
                GameCanvas.keyHeld[5] = true;
                break;
            }
            case 35: {
                GameCanvas.keyJustPressed[11] = true;
                GameCanvas.keyHeld[11] = true;
                break;
            }
            case 42: {
                GameCanvas.keyJustPressed[10] = true;
                GameCanvas.keyHeld[10] = true;
                break;
            }
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57: {
                // Digits are recorded only on the main screen with no overlay open. Slot index =
                // keyCode - 48, so key '7' (55) sets slot 7.
                if (overlay == null && currentScreen == mainScreen) {
                    GameCanvas.keyHeld[keyCode - 48] = true;
                    GameCanvas.keyJustPressed[keyCode - 48] = true;
                }
                break;
            }
            default: {
                // Phím chữ cái không được ánh xạ thành hành động game
                if (keyCode >= 65 && keyCode <= 122) {
                    break;
                }
                // These are the MIDP game action constants: UP=1, LEFT=2, RIGHT=5, DOWN=6, FIRE=8.
                switch (this.getGameAction(keyCode)) {
                    case 1: {
                        GameCanvas.keyJustPressed[2] = true;
                        GameCanvas.keyHeld[2] = true;
                        break;
                    }
                    case 2: {
                        GameCanvas.keyJustPressed[4] = true;
                        GameCanvas.keyHeld[4] = true;
                        break;
                    }
                    case 5: {
                        GameCanvas.keyJustPressed[6] = true;
                        GameCanvas.keyHeld[6] = true;
                        break;
                    }
                    case 6: {
                        GameCanvas.keyJustPressed[8] = true;
                        GameCanvas.keyHeld[8] = true;
                        break;
                    }
                    case 8: {
                        GameCanvas.keyJustPressed[5] = true;
                        GameCanvas.keyHeld[5] = true;
                        break;
                    }
                    default: {}
                }
                break;
            }
        }
        if (overlay != null) {
            overlay.onEvent(keyCode);
        }
    }

    /**
     * Xử lý khi phím được thả.
     * Bỏ trạng thái phím được giữ và đánh dấu là phím vừa thả.
     *
     * @param keyCode Mã phím vừa thả
     */
    public final void keyReleased(int keyCode) {
        if (loading) {
            return;
        }
        if (softKeyReversed) {
            // Thiết bị dùng mã phím riêng: đổi về mã chuẩn
            switch (keyCode) {
                case -23: {
                    keyCode = -8;
                    break;
                }
                case -22:
                case 22: {
                    keyCode = -7;
                    break;
                }
                case -21:
                case 21: {
                    keyCode = -6;
                    break;
                }
                case -20: {
                    keyCode = -5;
                    break;
                }
                case -6: {
                    keyCode = -2;
                    break;
                }
                case -5: {
                    keyCode = -4;
                    break;
                }
                case -2: {
                    keyCode = -3;
                    break;
                }
                default: {}
            }
        }
        // Release is not gated by the current screen, an overlay or the digit condition. A key
        // released always clears its held slot, even if its press was consumed.
        switch (keyCode) {
            case -22:
            case -7: {
                GameCanvas.keyHeld[13] = false;
                GameCanvas.keyJustReleased[13] = true;
                return;
            }
            case -21:
            case -6: {
                GameCanvas.keyHeld[12] = false;
                GameCanvas.keyJustReleased[12] = true;
                return;
            }
            // Code 10 is matched directly here, because on release it is not first converted to
            // -5.
            case -5:
            case 10: {
                GameCanvas.keyHeld[5] = false;
                GameCanvas.keyJustReleased[5] = true;
                return;
            }
            case 35: {
                GameCanvas.keyHeld[11] = false;
                GameCanvas.keyJustReleased[11] = true;
                return;
            }
            case 42: {
                GameCanvas.keyHeld[10] = false;
                GameCanvas.keyJustReleased[10] = true;
                return;
            }
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57: {
                GameCanvas.keyHeld[keyCode - 48] = false;
                GameCanvas.keyJustReleased[keyCode - 48] = true;
                return;
            }
            default: {
                switch (this.getGameAction(keyCode)) {
                    case 1: {
                        GameCanvas.keyHeld[2] = false;
                        GameCanvas.keyJustReleased[2] = true;
                        return;
                    }
                    case 2: {
                        GameCanvas.keyHeld[4] = false;
                        GameCanvas.keyJustReleased[4] = true;
                        return;
                    }
                    case 5: {
                        GameCanvas.keyHeld[6] = false;
                        GameCanvas.keyJustReleased[6] = true;
                        return;
                    }
                    case 6: {
                        GameCanvas.keyHeld[8] = false;
                        GameCanvas.keyJustReleased[8] = true;
                        return;
                    }
                    case 8: {
                        GameCanvas.keyHeld[5] = false;
                        GameCanvas.keyJustReleased[5] = true;
                        break;
                    }
                    default: {}
                }
                return;
            }
        }
    }

    /**
     * Xử lý khi kéo cảm ứng.
     *
     * @param x Vị trí X
     * @param y Vị trí Y
     * @param id ID cảm ứng
     */
    protected final void onDrag(final int x, final int y, final int id) {
        // Drag updates only the position. The press origin is kept.
        GameCanvas.pointerX[0] = x;
        GameCanvas.pointerY[0] = y;
    }

    /**
     * Xử lý khi nhấn cảm ứng.
     * Lưu vị trí bắt đầu; đánh dấu đang giữ nếu màn hình hiện tại nhận con trỏ.
     *
     * @param x Vị trí X
     * @param y Vị trí Y
     * @param id ID cảm ứng
     */
    protected final void onPress(final int x, final int y, final int id) {
        // A press sets the drag flag and the press origin used by isTapNearStart.
        GameCanvas.pointerDragged[0] = true;
        GameCanvas.pointerPressed[0] = true;
        // The held flag is set on press only for screens that accept the pointer.
        if (currentScreen != null && currentScreen.acceptsPointer()) {
            GameCanvas.pointerHeld[0] = true;
        }
        GameCanvas.pointerX[0] = x;
        GameCanvas.pointerY[0] = y;
        GameCanvas.pressStartX[0] = x;
        GameCanvas.pressStartY[0] = y;
    }

    /**
     * Xử lý khi thả cảm ứng.
     *
     * @param x Vị trí X
     * @param y Vị trí Y
     * @param id ID cảm ứng
     */
    protected final void onRelease(final int x, final int y, final int id) {
        GameCanvas.pointerPressed[0] = false;
        GameCanvas.pointerReleased[0] = true;
        GameCanvas.pointerHeld[0] = true;
        GameCanvas.pointerX[0] = x;
        GameCanvas.pointerY[0] = y;
    }

    /**
     * Xóa tất cả trạng thái phím được giữ.
     */
    public static void clearKeyHeld() {
        for (int i = 0; i < 14; ++i) {
            GameCanvas.keyHeld[i] = false;
        }
    }

    /**
     * Reset trạng thái một phím.
     *
     * @param key Phím cần reset
     */
    public static void resetKey(final int key) {
        // Besides the given key, this clears the pressed and released flags of every pointer.
        for (int i = 0; i < GameCanvas.pointerPressed.length; ++i) {
            GameCanvas.pointerPressed[i] = false;
            GameCanvas.pointerReleased[i] = false;
        }
        GameCanvas.keyHeld[key] = false;
    }

    /**
     * Reset tất cả trạng thái con trỏ và phím vừa nhấn.
     * Gọi mỗi frame để làm sạch input.
     */
    public static void resetPointerAndKeys() {
        // Runs at the end of every tick.
        for (int i = 0; i < GameCanvas.pointerHeld.length; ++i) {
            GameCanvas.pointerHeld[i] = false;
            GameCanvas.pointerReleased[i] = false;
        }
        for (int i = 0; i < 14; ++i) {
            GameCanvas.keyJustPressed[i] = false;
            GameCanvas.keyJustReleased[i] = false;
        }
    }

    /**
     * Áp dụng offset camera vào đồ họa.
     * Reset translate và clip về toàn bộ màn hình.
     *
     * @param g Đồ họa cần thiết lập
     */
    public static void applyCameraOffset(final ScaledGraphics g) {
        // Translating by the negated current offset returns the origin to 0,0 before clipping to
        // the whole screen.
        g.translate(-g.getOffsetX(), -g.getOffsetY());
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * Vòng lặp vẽ chính - render toàn bộ game mỗi frame.
     * Vẽ màn hình hiện tại, menu vật phẩm, dialog, HUD, logo, tin nhắn.
     *
     * @param gra Đồ họa được cấp từ hệ thống
     */
    protected final void paint(final Graphics gra) {
        this.canvasGraphics.graphics = gra;
        if (currentScreen != null) {
            currentScreen.draw(this.canvasGraphics);
        }
        if (itemMenu.active) {
            // A kind 5 menu is hidden while chat is pending or open, in the debug screen, or under
            // an overlay.
            if (itemMenu.active && (itemMenu.kind != 5 || (!mainScreen.chatPending && !mainScreen.chatInputOpen && currentScreen != Debug.getInstance() && overlay == null))) {
                Random2.drawPanel(this.canvasGraphics, itemMenu.x, itemMenu.y, itemMenu.width, itemMenu.height, 60, 60, GameScreen.backgroundImgs[0], false);
                this.canvasGraphics.setColor(-9751532);
                this.canvasGraphics.fillRect(itemMenu.x, itemMenu.y - 28, itemMenu.width, 28);
                // Three borders each inset 1 px more. The width and height shrink by 2 px per
                // step.
                for (int j = 0; j < 3; ++j) {
                    this.canvasGraphics.setColor(Random2.frameColors[j]);
                    this.canvasGraphics.drawRect(itemMenu.x + j, itemMenu.y - 28 + j, itemMenu.width - (j << 1), 28 - (j << 1));
                }
                applyCameraOffset(this.canvasGraphics);
                if (itemMenu.kind == 1 || itemMenu.kind == 5) {
                    if (itemMenu.kind == 1) {
                        itemMenu.drawButtons(this.canvasGraphics);
                    }
                    else if (itemMenu.kind == 5) {
                        itemMenu.draw(this.canvasGraphics);
                    }
                }
                else {
                    int listHeight = itemMenu.height - 10;
                    int listOffset = 0;
                    if (itemMenu.kind == 4) {
                        // For example, a height of 100 gives a list height of 93, or 73 when an
                        // image id is set. The list is then pushed 20 px down.
                        listHeight = itemMenu.height - 10 + 3 - ((itemMenu.frameTick != -1) ? 20 : 0);
                        if (itemMenu.frameTick != -1) {
                            listOffset = 20;
                        }
                        itemMenu.cursor.configure(itemMenu.count, 16, itemMenu.x + 6, itemMenu.y, itemMenu.width - 12, itemMenu.height - 12, true, 1);
                    }
                    else {
                        itemMenu.cursor.configure(itemMenu.items.size(), itemMenu.rowHeight, itemMenu.x + 6, itemMenu.y, itemMenu.width - 12, itemMenu.height - 12, true, 1);
                    }
                    itemMenu.cursor.clipRegion(this.canvasGraphics, itemMenu.x + 6, itemMenu.y + 5 + listOffset, itemMenu.width - 12, listHeight);
                    int lineY = itemMenu.y + 10;
                    // The item type depends on kind: 0 is Button, 2 is Character or Reward by
                    // subKind, 3 is MenuItem, and 4 is Notice. A mismatched item throws
                    // ClassCastException.
                    for (int k = 0; k < itemMenu.items.size(); ++k) {
                        if (k == itemMenu.selected && itemMenu.kind != 4) {
                            this.canvasGraphics.setColor(-15904409);
                            if (itemMenu.kind == 2 && (itemMenu.subKind == 1 || itemMenu.subKind == 0)) {
                                if (itemMenu.subKind == 1) {
                                    Random2.drawPointer(this.canvasGraphics, itemMenu.x + 8, itemMenu.y + 6 + k * itemMenu.rowHeight, itemMenu.width - 10);
                                }
                                if (itemMenu.subKind == 0) {
                                    Random2.drawPointer(this.canvasGraphics, itemMenu.x + 8, itemMenu.y + 8 + k * itemMenu.rowHeight, itemMenu.width - 10);
                                }
                            }
                            else if (itemMenu.kind == 0) {
                                Random2.drawPointer(this.canvasGraphics, itemMenu.x + 8, itemMenu.y + 8 + k * itemMenu.rowHeight, itemMenu.width - 10);
                            }
                            else {
                                this.canvasGraphics.fillRect(itemMenu.x + 8, itemMenu.y + 8 + k * itemMenu.rowHeight, itemMenu.width - 10, itemMenu.rowHeight - 1 - 5);
                            }
                        }
                        switch (itemMenu.kind) {
                            case 0: {
                                final Button button;
                                if ((button = (Button)itemMenu.items.get(k)) != null) {
                                    GameScreen.drawText(this.canvasGraphics, button.text, screenWidth / 2, itemMenu.y - 25 + (k + 1) * itemMenu.rowHeight + 5, 2, Font.normalFont);
                                }
                                break;
                            }
                            case 2: {
                                if (itemMenu.subKind == 0) {
                                    final World character;
                                    if ((character = (World)itemMenu.items.get(k)) != null) {
                                        character.draw(this.canvasGraphics, itemMenu.x + 30, itemMenu.y - 5 + (k + 1) * itemMenu.rowHeight + 30, 1);
                                        Font.normalFont.drawText(this.canvasGraphics, character.getName(), itemMenu.x + 50, itemMenu.y - 60 + (k + 1) * itemMenu.rowHeight + 30, 0, true);
                                        Font.normalFont.drawText(this.canvasGraphics, "Lv: " + character.level, itemMenu.x + 50, itemMenu.y - 44 + (k + 1) * itemMenu.rowHeight + 30, 0, true);
                                        this.canvasGraphics.drawRegion(GameScreen.statusInfoImg, 0, 11 * ((character.statusFlag != 0) ? 0 : 2), 11, 11, 0, itemMenu.x + itemMenu.width - 30, itemMenu.y - 45 + (k + 1) * itemMenu.rowHeight + 30, 3);
                                        final ImageSlot imageSlot;
                                        if ((imageSlot = ImageCache.get(character.imageId)) != null && imageSlot.image != null) {
                                            this.canvasGraphics.drawImage(imageSlot.image, itemMenu.x + 10, itemMenu.y - 45 + (k + 1) * itemMenu.rowHeight + 30 + 1, 3);
                                        }
                                    }
                                    break;
                                }
                                final Reward reward;
                                if (itemMenu.subKind == 1 && (reward = (Reward)itemMenu.items.get(k)) != null) {
                                    this.canvasGraphics.drawRegion(GameScreen.statusInfoImg, 0, 11 * reward.getIconRow(), 11, 11, 0, screenWidth / 2 - Font.normalFont.stringWidth(reward.getText()) / 2 - 10, itemMenu.y + (k + 1) * itemMenu.rowHeight - itemMenu.rowHeight / 2 + 4, 3);
                                    GameScreen.drawText(this.canvasGraphics, reward.getText(), screenWidth / 2, itemMenu.y + (k + 1) * itemMenu.rowHeight - itemMenu.rowHeight / 2, 2, Font.normalFont);
                                }
                                break;
                            }
                            case 3: {
                                final MenuItem menuItem;
                                if ((menuItem = (MenuItem)itemMenu.items.get(k)) != null) {
                                    if (!menuItem.selected) {
                                        GameScreen.drawText(this.canvasGraphics, menuItem.label, screenWidth / 2, itemMenu.y - 25 + (k + 1) * itemMenu.rowHeight + 5, 2, Font.normalFont);
                                        break;
                                    }
                                    Font.selectedFont.drawText(this.canvasGraphics, menuItem.label, screenWidth / 2, itemMenu.y - 25 + (k + 1) * itemMenu.rowHeight + 5, 2, true);
                                }
                                break;
                            }
                            case 4: {
                                final Notice notice;
                                if ((notice = (Notice)itemMenu.items.get(k)) != null) {
                                    Font.normalFont.drawText(this.canvasGraphics, notice.title, itemMenu.x + 10, lineY + 10, 0, true);
                                    // Kind 4 stacks variable-height notices by advancing lineY 15
                                    // px per title and per wrapped line.
                                    lineY += 15;
                                    for (int l = 0; l < notice.lines.length; ++l) {
                                        int extraWidth = 0;
                                        // Without touch, text wraps 20 px wider.
                                        if (!pointerSupported) {
                                            extraWidth = 20;
                                        }
                                        final String[] wrapped = Font.normalFont.wrap(notice.lines[l], itemMenu.width + extraWidth - 20);
                                        for (int n = 0; n < wrapped.length; ++n) {
                                            Font.normalFont.drawText(this.canvasGraphics, wrapped[n], itemMenu.x + 12, lineY + 10, 0, true);
                                            lineY += 15;
                                        }
                                    }
                                }
                                break;
                            }
                            default: {}
                        }
                        if (itemMenu.kind != 4) {
                            this.canvasGraphics.setColor(Random2.frameColors[1]);
                            // A separator is drawn under every row except the last.
                            if (k < itemMenu.items.size() - 1) {
                                this.canvasGraphics.fillRect(itemMenu.x + 8, itemMenu.y + 5 + (k + 1) * itemMenu.rowHeight, itemMenu.width - 8, 1);
                            }
                        }
                    }
                }
                applyCameraOffset(this.canvasGraphics);
                // Seven 12 px tiles from center minus 42 span 84 px, capped by end pieces at minus
                // 44 and plus 44.
                for (int l = 0; l < 7; ++l) {
                    this.canvasGraphics.drawRegion(GameScreen.bdImgs[5], 0, 25, 12, 25, 0, itemMenu.x + itemMenu.width / 2 - 42 + l * 12, itemMenu.y - 14, 6);
                }
                this.canvasGraphics.drawRegion(GameScreen.bdImgs[5], 0, 0, 12, 25, 0, itemMenu.x + itemMenu.width / 2 - 44, itemMenu.y - 14, 6);
                this.canvasGraphics.drawRegion(GameScreen.bdImgs[5], 0, 0, 12, 25, 2, itemMenu.x + itemMenu.width / 2 + 44, itemMenu.y - 14 + 1 + ((!Util.visible) ? -1 : 0), 10);
                Font.titleFont.drawText(this.canvasGraphics, itemMenu.title, itemMenu.x + itemMenu.width / 2, itemMenu.y - 20 + 1, 2, false);
                if (pointerSupported && itemMenu.closeButton != null) {
                    itemMenu.closeButton.draw(this.canvasGraphics);
                    if (itemMenu.kind == 2 && itemMenu.subKind == 1) {
                        itemMenu.extraButton.draw(this.canvasGraphics);
                    }
                }
                this.canvasGraphics.drawRegion(GameScreen.bdImgs[1], 0, 0, 8, 8, 7, itemMenu.x + itemMenu.width + 1, itemMenu.y + 1, 40);
                this.canvasGraphics.drawRegion(GameScreen.bdImgs[1], 0, 0, 8, 8, 1, itemMenu.x, itemMenu.y + 1, 36);
                this.canvasGraphics.drawRegion(GameScreen.bdImgs[1], 0, 0, 8, 8, 0, itemMenu.x, itemMenu.y - 28, 20);
                this.canvasGraphics.drawRegion(GameScreen.bdImgs[1], 0, 0, 8, 8, 2, itemMenu.x + itemMenu.width + 1, itemMenu.y - 28, 24);
                ImageSlot imageSlot;
                // kind 4 reuses frameTick as an image id, and -1 means none.
                if (itemMenu.kind == 4 && itemMenu.frameTick != -1 && (imageSlot = ImageCache.get(itemMenu.frameTick)) != null && imageSlot.image != null) {
                    Unit.drawer.drawLevel(itemMenu.x + itemMenu.width / 2 + 1, itemMenu.y - 20 + 1 + 30 + 2, 15, 16, this.canvasGraphics, 1);
                    this.canvasGraphics.drawImage(imageSlot.image, itemMenu.x + itemMenu.width / 2, itemMenu.y - 20 + 1 + 30 + 2, 3);
                }
            }
        }
        if (overlay != null) {
            overlay.draw(this.canvasGraphics);
        }
        if (tipPanel.visible) {
            tipPanel.draw(this.canvasGraphics);
        }
        if (menuScreen.active) {
            menuScreen.paint(this.canvasGraphics);
        }
        // The logo uses the unscaled canvas size for centering.
        if (loading) {
            applyCameraOffset(this.canvasGraphics);
            this.canvasGraphics.drawImage(logoImage, this.getWidth() >> 1, this.getHeight() >> 1, 3);
        }
        // This is the same gate tick uses to advance the banner.
        if (messageBar != null && currentScreen != null && GameScreen.canShowOverlay()) {
            messageBar.drawBanner(this.canvasGraphics);
        }
        GameScreen.drawPlayWarning(this.canvasGraphics);
        applyCameraOffset(this.canvasGraphics);
    }

    /**
     * Đóng tất cả overlay hiện tại.
     */
    public static void closeOverlay() {
        GameCanvas.overlay = null;
        GameCanvas.tipPanel.hide();
        GameCanvas.itemMenu.active = false;
        menuScreen.close();
    }

    /**
     * Trả về giá trị tuyệt đối.
     *
     * @param value Giá trị đầu vào
     * @return Giá trị tuyệt đối
     */
    public static int absValue(final int value) {
        // Integer.MIN_VALUE is returned unchanged, because its negation overflows.
        return (value > 0) ? value : (-value);
    }

    /**
     * Xóa overlay hiện tại.
     */
    public static void clearOverlay() {
        GameCanvas.overlay = null;
    }

    /**
     * Hiển thị thông báo (tooltip hoặc notice).
     * Tự động chọn giữa ngắn (footer) và dài (subtitle).
     *
     * @param message Nội dung thông báo
     * @param type Loại (0=thường, 1=event)
     */
    public static void showNotice(final String message, final byte type) {
        // Type 0 text wider than 140 px, or 170 px with touch, goes to the scrolling subtitle
        // queue. Shorter text replaces the footer and restarts its timer. Empty or null type 0
        // text is ignored.
        if (type == 0 && message != null && message.length() > 0) {
            int maxWidth = 140;
            if (pointerSupported) {
                maxWidth = 170;
            }
            if (Font.normalFont.stringWidth(message) > maxWidth) {
                if (message != null && message.length() > 0) {
                    GameScreen.subtitleList.add(message);
                }
            }
            else {
                GameCanvas.messageBar.footerText = message;
                GameCanvas.messageBar.width = 0;
                GameCanvas.messageBar.offsetY = 10;
            }
        }
        // Type 1 messages are queued as scrolling event titles.
        if (type == 1) {
            GameScreen.eventList.add(message);
        }
    }

    /**
     * Hiển thị dialog với nút đóng và tùy chọn.
     *
     * @param message Nội dung
     * @param button Nút thêm
     * @param playerId ID người chơi
     * @param asPrompt true để dùng dạng nhắc (prompt)
     */
    public static void showDialog(final String message, final Button button, final int playerId, final boolean asPrompt) {
        if (!asPrompt) {
            dialog.setupItemMessage("", message, button, new Button(Strings.closeLabel, GameCanvas.instance, 0), true, playerId);
        }
        else {
            dialog.setupItemPrompt(message, new Button(Strings.closeLabel, GameCanvas.instance, 0), playerId);
        }
        overlay = dialog;
    }

    /**
     * Hiển thị dialog với một nút và nút đóng.
     *
     * @param message Nội dung
     * @param button Nút thêm
     * @param playerId ID người chơi
     */
    public static void showPromptDialog(final String message, final Button button, final int playerId) {
        dialog.setupItemMessage("", message, button, new Button(Strings.closeLabel, GameCanvas.instance, 0), true, playerId);
        overlay = dialog;
    }

    /**
     * Hiển thị dialog OK với message; nút OK mở nội dung chờ.
     *
     * @param message Nội dung
     * @param url Nội dung chờ được mở khi bấm OK
     */
    public static void showOkWithText(final String message, final String url) {
        // This stores the address opened by button event 2 in onEvent.
        pendingUrl = url;
        dialog.setupThreeButtons(message, new Button("OK", GameCanvas.instance, 2), null, new Button(Strings.closeLabel, GameCanvas.instance, 0));
        overlay = dialog;
    }

    /**
     * Hiển thị dialog OK đơn giản.
     *
     * @param message Nội dung
     */
    public static void showOk(final String message) {
        dialog.setupThreeButtons(message, null, new Button("OK", GameCanvas.instance, 0), null);
        overlay = dialog;
    }

    /**
     * Hiển thị dialog Có/Không.
     *
     * @param message Nội dung
     * @param yesButton Nút Có
     * @param noButton Nút Không
     */
    public static void showYesNo(final String message, final Button yesButton, final Button noButton) {
        dialog.setupTwoButtons(message, yesButton, noButton);
        overlay = dialog;
        // The labels are set after setup, so the caller's buttons are relabelled.
        GameCanvas.dialog.centerWidget = null;
        GameCanvas.dialog.leftWidget.text = "Có";
        GameCanvas.dialog.rightWidget.text = "Không";
    }

    /**
     * Hiển thị dialog với nút Cancel.
     *
     * @param message Nội dung
     */
    public static void showCancel(final String message) {
        dialog.setupThreeButtons(message, null, new Button("Cancel", GameCanvas.instance, 0), null);
        overlay = dialog;
    }

    /**
     * Hiển thị dialog với nút tùy chỉnh.
     *
     * @param message Nội dung
     * @param button Nút được đặt nhãn OK
     */
    public static void showOkButton(final String message, final Button button) {
        // The caller's button is relabelled.
        button.text = "OK";
        dialog.setupThreeButtons(message, null, button, null);
        overlay = dialog;
    }

    /**
     * Hiển thị dialog xác nhận Có/Không.
     *
     * @param message Nội dung
     * @param button Nút được đặt nhãn Có
     */
    public static void showConfirmYes(final String message, final Button button) {
        final Button noButton = new Button("Không", GameCanvas.instance, 0);
        // The caller's button is relabelled.
        button.text = "Có";
        dialog.setupThreeButtons(message, button, null, noButton);
        overlay = dialog;
    }

    /**
     * Kiểm tra phím có vừa được nhấn không (và consume trạng thái).
     *
     * @param key Phím cần kiểm tra
     * @return true nếu vừa nhấn
     */
    public static boolean consumeKey(final int key) {
        // This reads and clears the flag, so only the first caller in a tick sees the press.
        if (GameCanvas.keyJustPressed[key]) {
            GameCanvas.keyJustPressed[key] = false;
            return true;
        }
        return false;
    }

    /**
     * Lấy nút dưới cùng đã chạm (dùng trong menu).
     *
     * @return Chỉ số nút (0=trái, 1=giữa, 2=phải, -1=không)
     */
    public static int getBottomButton() {
        // Three 50 px zones with a height of twice the button size along the bottom edge, at the
        // left, center and right.
        if (isPressedIn(0, screenHeight - (BaseScreen.buttonSize << 1), 50, BaseScreen.buttonSize << 1, 0)) {
            return 0;
        }
        if (isPressedIn(centerX - 25, screenHeight - (BaseScreen.buttonSize << 1), 50, BaseScreen.buttonSize << 1, 0)) {
            return 1;
        }
        if (isPressedIn(screenWidth - 50, screenHeight - (BaseScreen.buttonSize << 1), 50, BaseScreen.buttonSize << 1, 0)) {
            return 2;
        }
        return -1;
    }

    /**
     * Kiểm tra con trỏ có đang nhấn trong vùng nào không.
     *
     * @param x Tọa độ X
     * @param y Tọa độ Y
     * @param w Chiều rộng
     * @param h Chiều cao
     * @param index Chỉ số con trỏ
     * @return true nếu đang nhấn trong vùng
     */
    public static boolean isPressedIn(final int x, final int y, final int w, final int h, final int index) {
        // This matches a pointer that is pressed or held. Bounds are inclusive, so w covers w+1
        // pixels.
        if (!GameCanvas.pointerPressed[index] && !GameCanvas.pointerHeld[index]) {
            return false;
        }
        if (GameCanvas.pointerX[index] >= x && GameCanvas.pointerX[index] <= x + w && GameCanvas.pointerY[index] >= y && GameCanvas.pointerY[index] <= y + h) {
            return true;
        }
        return false;
    }

    /**
     * Kiểm tra con trỏ có đang giữ trong vùng nào không.
     *
     * @param x Tọa độ X
     * @param y Tọa độ Y
     * @param w Chiều rộng
     * @param h Chiều cao
     * @param index Chỉ số con trỏ
     * @return true nếu đang giữ trong vùng
     */
    public static boolean isHeldIn(final int x, final int y, final int w, final int h, final int index) {
        // This matches a pointer that is pressed or just released.
        if (!GameCanvas.pointerPressed[index] && !GameCanvas.pointerReleased[index]) {
            return false;
        }
        if (GameCanvas.pointerX[index] >= x && GameCanvas.pointerX[index] <= x + w && GameCanvas.pointerY[index] >= y && GameCanvas.pointerY[index] <= y + h) {
            return true;
        }
        return false;
    }

    /**
     * Kiểm tra cảm ứng đã chạm trong vùng nào không.
     * Kiểm tra cả nhấn và thả; luôn dùng con trỏ đầu tiên.
     *
     * @param x Tọa độ X
     * @param y Tọa độ Y
     * @param w Chiều rộng
     * @param h Chiều cao
     * @param id ID cảm ứng (không dùng)
     * @return true nếu chạm trong vùng
     */
    public static boolean isTouchIn(final int x, final int y, final int w, final int h, final int id) {
        // This always reads pointer 0, whatever id is passed.
        if (!GameCanvas.pointerPressed[0] && !GameCanvas.pointerReleased[0]) {
            return false;
        }
        if (GameCanvas.pointerX[0] >= x && GameCanvas.pointerX[0] <= x + w && GameCanvas.pointerY[0] >= y && GameCanvas.pointerY[0] <= y + h) {
            return true;
        }
        return false;
    }

    /**
     * Tạo số ngẫu nhiên trong khoảng [min, max).
     *
     * @param min Giá trị tối thiểu
     * @param max Giá trị tối đa
     * @return Số ngẫu nhiên
     */
    public static int randomRange(final int min, final int max) {
        // max must exceed min, or nextInt throws IllegalArgumentException. For example, (3, 7)
        // returns 3 to 6.
        return min + GameCanvas.random.nextInt(max - min);
    }

    /**
     * Kiểm tra cảm ứng có gần điểm bắt đầu không (khoảng 10 pixel).
     * Dùng để phát hiện tap nhanh.
     *
     * @return true nếu gần điểm bắt đầu
     */
    public static boolean isTapNearStart() {
        // This is a strict 9 px tolerance on each axis from the press origin.
        return Math.abs(GameCanvas.pointerX[0] - GameCanvas.pressStartX[0]) < 10 && Math.abs(GameCanvas.pointerY[0] - GameCanvas.pressStartY[0]) < 10;
    }

    /**
     * Vòng lặp logic chính - cập nhật game state mỗi frame.
     * Xử lý input, cập nhật màn hình, hội thoại, và thông báo.
     */
    protected final void tick() {
        // Any exception in the frame is printed and swallowed. The input flags are then not reset
        // for that tick.
        try {
            if (messageBar != null && currentScreen != null && GameScreen.canShowOverlay()) {
                                if (GameScreen.eventList.size() > 0) {
                    if (messageBar.title == null) {
                        messageBar.title = (String)GameScreen.eventList.get(0);
                        final int count;
                        // The scroll speed grows with the queue length. One queued event moves 4
                        // px per tick, 2 to 4 events move 5 px, and 5 or more move 6 px, so a long
                        // backlog drains faster.
                        if ((count = GameScreen.eventList.size()) < 2) {
                            messageBar.extraX = 4;
                        }
                        else if (count < 5) {
                            messageBar.extraX = 5;
                        }
                        else {
                            messageBar.extraX = 6;
                        }
                        messageBar.titleShift = 0;
                        // The travel distance is the text width plus the screen width, so the text
                        // fully enters and then fully leaves. For example, a 120 px title on a 240
                        // px screen ends after 360 px, or 90 ticks at 4 px.
                        messageBar.extraY = Font.normalFont.stringWidth(messageBar.title) + screenWidth;
                    }
                    else {
                        // The finished title is removed only on the tick after the shift passes
                        // the distance. The shift still grows once more before the next title
                        // resets it to 0.
                        if (messageBar.titleShift >= messageBar.extraY) {
                            ++messageBar.extraShift;
                            messageBar.extraShift = 0;
                            messageBar.title = null;
                            GameScreen.eventList.removeAt(0);
                        }
                        messageBar.titleShift += messageBar.extraX;
                    }
                }
                if (GameScreen.subtitleList.size() > 0) {
                    if (messageBar.subtitle == null) {
                        messageBar.subtitle = (String)GameScreen.subtitleList.get(0);
                        final int count;
                        if ((count = GameScreen.subtitleList.size()) < 2) {
                            messageBar.padding = 4;
                        }
                        else if (count < 5) {
                            messageBar.padding = 5;
                        }
                        else {
                            messageBar.padding = 6;
                        }
                        messageBar.subtitleWidth = 0;
                        // The subtitle travels 50 px less than text width plus screen width. For
                        // example, a 200 px line on a 240 px screen stops at 390 px.
                        messageBar.leftX = Font.normalFont.stringWidth(messageBar.subtitle) + screenWidth - 50;
                    }
                    else {
                        if (messageBar.subtitleWidth >= messageBar.leftX) {
                            messageBar.subtitle = null;
                            GameScreen.subtitleList.removeAt(0);
                        }
                        messageBar.subtitleWidth += messageBar.padding;
                    }
                }
                // A footer lasts about 121 ticks. Its offsetY starts at 10, as set by showNotice,
                // and drops 2 per tick, so it reaches 0 after 5 ticks.
                if (messageBar.footerText != null) {
                    if (messageBar.offsetY > 0) {
                        messageBar.offsetY -= 2;
                    }
                    ++messageBar.width;
                    if (messageBar.width > 120) {
                        messageBar.width = 0;
                        messageBar.footerText = null;
                    }
                }
            }
            // The frame counter wraps to 0 after 10000. Code that takes it modulo a period sees a
            // jump at the wrap.
            if (++GameCanvas.frameCounter > 10000) {
                GameCanvas.frameCounter = 0;
            }
            if (GameCanvas.tipPanel.visible) {
                GameCanvas.tipPanel.tick();
                GameCanvas.tipPanel.update();
            }
            if (GameCanvas.itemMenu.active) {
                itemMenu.update();
            }
            if (menuScreen.active) {
                menuScreen.update();
                menuScreen.handleInput();
            }
            if (GameCanvas.overlay != null) {
                overlay.leave();
            }
            if (currentScreen != null) {
                GameCanvas.currentScreen.update();
                if (!GameCanvas.tipPanel.visible && !GameCanvas.menuScreen.active && GameCanvas.overlay == null) {
                    currentScreen.handleInput();
                }
            }
            // This runs after every handler, so a just-pressed or just-released key or a pointer
            // release is visible for exactly one tick. pointerPressed is not cleared here.
            GameCanvas.resetPointerAndKeys();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Xóa tất cả trạng thái con trỏ cảm ứng.
     * Gọi để làm sạch state.
     */
    public static void clearPointerStates() {
        for (int i = 0; i < GameCanvas.pointerHeld.length; ++i) {
            GameCanvas.pointerHeld[i] = false;
            GameCanvas.pointerPressed[i] = false;
            GameCanvas.pointerDragged[i] = false;
            GameCanvas.pointerReleased[i] = false;
        }
    }

    /**
     * Xử lý sự kiện từ các button trong dialog.
     *
     * @param event ID button (0=đóng, 1=exit, 2=OK)
     * @param param Dữ liệu kèm theo
     */
    public final void onEvent(final int event, final Object param) {
        switch (event) {
            // Event 0 only closes the overlay.
            case 0: {
                overlay = null;
                return;
            }
            // Event 1 closes the connection before returning to the start menu.
            case 1: {
                overlay = null;
                Connection2.getInstance().close();
                StartMenu.getInstance().show();
                return;
            }
            case 2: {
                // An empty pending text only closes the dialog.
                if (!GameCanvas.pendingUrl.equals("")) {
                    Util.openUrl(GameCanvas.pendingUrl);
                }
                overlay = null;
                break;
            }
            default: {}
        }
    }

    /**
     * Hiển thị dialog với danh sách.
     *
     * @param title Tiêu đề
     * @param items Danh sách mục
     */
    public static void showListDialog(final String title, final ObjectList items) {
        dialog.setupWithButtons(title, items);
        overlay = dialog;
    }

    /**
     * Hiển thị dialog với danh sách thẻ.
     * Có pointer thì đặt vị trí nút; không có pointer thì nút là nút mặc định.
     *
     * @param title Tiêu đề
     * @param cards Danh sách đối tượng thẻ
     */
    public static void showListMenu(final String title, final ObjectList cards) {
        dialog.active = false;
        dialog.cardMode = true;
        dialog.title = title;
        dialog.cards = cards;
        dialog.width = 162;
        dialog.height = 81;
        // Centers the fixed 162 by 81 box on screen.
        dialog.x = screenWidth / 2 - dialog.width / 2;
        dialog.y = screenHeight / 2 - dialog.height / 2;
        dialog.cardX = new int[cards.size()];
        int columns;
        // At most 4 cards per row are centered. For example, with 4 cards the first sits at x + 81
        // - 56 - 2 = x + 23, and the rest follow at 30 px steps. i % 4 wraps card 5 back to the
        // first column.
        if ((columns = dialog.cardX.length) > 4) {
            columns = 4;
        }
        for (int i = 0; i < dialog.cardX.length; ++i) {
            dialog.cardX[i] = dialog.x + dialog.width / 2 - columns * 14 + i % 4 * 30 + 1 - 3;
        }
        dialog.cardButton = new Button(Strings.continueLabel, dialog, 0);
        // Without touch, the continue button is the default. With touch, it is placed 3 px below
        // the box.
        if (!pointerSupported) {
            dialog.centerWidget = dialog.cardButton;
        }
        if (pointerSupported) {
            dialog.cardButton.setPosition(dialog.x + dialog.width / 2 - 40, dialog.y + dialog.height + 3);
        }
        dialog.cardIndex = 0;
        overlay = dialog;
    }

    /**
     * This listener callback draws nothing.
     */
    public final void onDraw(final ScaledGraphics g, final int x, final int y, final int state, final Object data) {
    }

    /**
     * Giải phóng các biến static.
     */
    public static void clears() {
        // After this, every method using the input arrays or screens throws NullPointerException
        // until cinitclone runs again.
        instance = null;
        loaded = false;
        titleHeight = 0;
        keyJustPressed = null;
        keyJustReleased = null;
        keyHeld = null;
        pointerX = null;
        pointerY = null;
        pressStartX = null;
        pressStartY = null;
        pointerPressed = null;
        pointerHeld = null;
        pointerReleased = null;
        pointerDragged = null;
        frameCounter = 0;
        rowHeight = 0;
        rowStep = 0;
        barWidth = 0;
        screenWidth = 0;
        screenHeight = 0;
        centerX = 0;
        centerY = 0;
        softKeyReversed = false;
        currentScreen = null;
        gameMenu = null;
        mainScreen = null;
        random = null;
        tipPanel = null;
        itemMenu = null;
        menuScreen = null;
        subScreen = null;
        overlay = null;
        mapScreen = null;
        dialog = null;
        choiceDialog = null;
        loading = false;
        restarting = false;
        logoImage = null;
        lock = null;
        threadStarted = false;
        pointerSupported = false;
        smallScreen = false;
        listRowHeight = 0;
        paperFrame = null;
        chatWindow = null;
        packetHandler = null;
        messageBar = null;
        pendingUrl = null;
        recordNames = null;
        narrowScreen = false;
    }
}
