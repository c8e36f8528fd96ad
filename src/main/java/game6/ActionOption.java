package game6;

import game6.code.main.GameCanvas;

/**
 * Dialog option that sends its action to the server via {@link ServerSender}
 * when chosen and then closes the active dialog.
 */
public final class ActionOption implements Renderable {

    public int optionId;

    public int value;

    public String title;

    public String argument;

    /** Amount sent with the skill actions. */
    public int amount;

    public int level;

    public Unit owner;

    public String hint;

    public String message;

    public int extra;

    /** True once the option has been handled and the dialog closed. */
    public boolean done = false;

    public ActionOption(int id, int value, String argument, String title) {
        optionId = id;
        this.value = value;
        this.argument = argument;
        this.title = title;
    }

    /** Constructor with extra value, owner, hint and message; the id is ignored and set to 0. */
    public ActionOption(int id, int value, String argument, String title, int extra, Unit owner, String hint, String message) {
        // The id argument is discarded on this path.
        optionId = 0;
        this.value = value;
        this.argument = argument;
        this.title = title;
        this.owner = owner;
        this.hint = hint;
        this.message = message;
        this.extra = extra;
    }

    public final void render(ScaledGraphics g, int x, int y, int w, Object arg) {}

    /** Handle the chosen action by its kind, then close the dialog. */
    public final void onEvent(int kind, Object arg) {
        switch (kind) {
        case 1:
            try {
                String input = (String) arg;
                // The string value itself is parsed into the byte; any value other than "1" or
                // "2", or a parse failure, sends nothing but still closes.
                if (arg.equals("1")) {
                    ServerSender.getInstance().sendNamed(Byte.parseByte(input), argument);
                } else if (arg.equals("2")) {
                    ServerSender.getInstance().sendNamed(Byte.parseByte(input), argument);
                }
            } catch (Exception e) {}
            done = true;
            GameCanvas.clearActiveDialog();
            // Every handled kind resets the alert timer and closes the dialog; unknown kinds do
            // neither.
            GameScreen.alertTimer = 0;
            return;
        case 2:
            done = true;
            GameCanvas.clearActiveDialog();
            GameScreen.alertTimer = 0;
            return;
        case 3:
            done = true;
            GameCanvas.clearActiveDialog();
            GameScreen.alertTimer = 0;
            return;
        case 4:
            done = true;
            GameScreen.alertTimer = 0;
            // Kinds 4 and 6 send skill 1 and 2 with amount truncated to short.
            ServerSender.getInstance().sendSkill((byte) 1, (short) amount);
            GameCanvas.clearActiveDialog();
            return;
        case 5:
            // Kinds 5 and 7 send the same message and differ only in the final flag, 1 or 0.
            ServerSender.getInstance().sendNamedShort((byte) 2, argument, (short) 1);
            GameScreen.alertTimer = 0;
            done = true;
            GameCanvas.clearActiveDialog();
            return;
        case 6:
            done = true;
            GameScreen.alertTimer = 0;
            ServerSender.getInstance().sendSkill((byte) 2, (short) amount);
            GameCanvas.clearActiveDialog();
            return;
        case 7:
            ServerSender.getInstance().sendNamedShort((byte) 2, argument, (short) 0);
            GameScreen.alertTimer = 0;
            done = true;
            GameCanvas.clearActiveDialog();
            return;
        }
    }
}
