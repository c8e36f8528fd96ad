package game7;

import game7.code.main.GameCanvas;

/**
 * The login form (GameCanvas.subScreen): a user field and a password field, the login request
 * sent over a fresh connection, and the typed account kept for the next start. game6 MapScreen,
 * game5 MapView and game7's LoginScreen are the same class; no folder holds its body, so it is
 * written from its callers.
 */
public final class SubScreen extends BaseScreen
{
    public ScrollBar userField;
    public ScrollBar passField;
    /** 0 while the user field has the focus, 1 once the password field has it. */
    public int state;

    public SubScreen()
    {
        this.userField = new ScrollBar();
        this.passField = new ScrollBar();
        this.passField.setMode(2);
        this.relayout();
    }

    public final void relayout()
    {
        // 40 narrower than the screen and capped at 200, e.g. a 176 wide screen gives 136; touch
        // screens get 8 extra height, others 2.
        int width = GameCanvas.screenWidth - 40;
        if (width > 200)
        {
            width = 200;
        }
        int height = BaseScreen.fontHeight + (GameCanvas.pointerSupported ? 8 : 2);
        this.userField.x = GameCanvas.centerX - width / 2;
        // The user field ends 10 above the middle and the password field starts 10 below it,
        // leaving room for the labels drawn above each.
        this.userField.y = GameCanvas.screenHeight / 2 - height - 10;
        this.userField.width = width;
        this.userField.height = height;
        this.passField.x = this.userField.x;
        this.passField.y = GameCanvas.screenHeight / 2 + 10;
        this.passField.width = width;
        this.passField.height = height;
    }

    public final void show()
    {
        super.show();
        this.state = 0;
        this.userField.visible = true;
        this.passField.visible = true;
        // Focus starts on the user field, matching state 0.
        this.centerWidget = this.userField.editButton;
        this.leftWidget = new Button("Đăng nhập", StartMenu.getInstance(), 2);
    }

    /** Keeps the typed account, so the start menu can log in with it when nothing is typed. */
    public final void prepareLogin()
    {
        // Lower-cased and trimmed as in handleInput, so the stored account equals the one sent.
        String user = this.userField.getText().toLowerCase().trim();
        // An empty user leaves the stored account unchanged; the password is stored as typed,
        // untrimmed.
        if (!user.equals(""))
        {
            Config.put(Config.userKey, user);
            Config.put(Config.passKey, this.passField.getText());
        }
    }

    /** Connects to the chosen server and sends the login with the client version. */
    public final void login(String user, String password, String host, String port)
    {
        Connection2.getInstance().connect(host, port);
        ServerSender.getInstance().sendLogin(user, password, GameScreen.statusText);
    }

    /**
     * Keys 2/8 move between the fields, key 5 on the password field logs in, keys 12/13 go back to
     * the start menu; the focused field gets every other key. By touch, the left soft key logs in
     * (the start menu's login command).
     */
    public final void handleInput()
    {
        if (GameCanvas.consumeKey(2) || GameCanvas.consumeKey(8))
        {
            // Either key toggles the focus, since there are only two fields.
            this.state = 1 - this.state;
            this.centerWidget = (this.state == 0 ? this.userField : this.passField).editButton;
            return;
        }
        if (GameCanvas.consumeKey(12) || GameCanvas.consumeKey(13))
        {
            StartMenu.getInstance().show();
            return;
        }
        if (this.state == 1 && GameCanvas.consumeKey(5))
        {
            // Uses the server picked on the server menu; selected must index both ips and ports.
            String host = ServerSelectMenu.ips[ServerSelectMenu.selected];
            String port = String.valueOf(ServerSelectMenu.ports[ServerSelectMenu.selected]);
            // The account is stored before connecting, so it is kept whatever the login does.
            this.prepareLogin();
            this.login(this.userField.getText().toLowerCase().trim(), this.passField.getText(), host, port);
            return;
        }
        super.handleInput();
    }

    public final boolean handleKey(int key)
    {
        // Keys go only to the focused field, picked by state.
        return (this.state == 0 ? this.userField : this.passField).handleKey(key);
    }

    /** Both fields see a press: the one tapped takes its focus and opens its TextBox. */
    public final void update()
    {
        this.userField.update();
        this.passField.update();
    }

    public final void draw(ScaledGraphics g)
    {
        // Camera offset first, then a black fill of the whole screen before the labels and fields.
        GameCanvas.applyCameraOffset(g);
        g.setColor(0);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        Font.normalFont.drawText(g, "Tài khoản", this.userField.x, this.userField.y - Font.normalFont.getHeight() - 2, 0, false);
        this.userField.draw(g);
        Font.normalFont.drawText(g, "Mật khẩu", this.passField.x, this.passField.y - Font.normalFont.getHeight() - 2, 0, false);
        this.passField.draw(g);
        // super.draw runs after the form, so whatever it draws lies on top.
        super.draw(g);
    }
}
