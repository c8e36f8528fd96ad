/*
 * Turns a menu's result codes into actions. Every handled code sets closed, clears
 * GameScreen.actionType and returns GameMain to the main screen, and some codes first send a
 * NetSender command built from param or amount. Code 1 sends a named command only for the data
 * strings "1" or "2". Codes 4 and 6 send a mode of 1 or 2, and codes 5 and 7 send talk with a flag
 * of 1 or 0. Unknown codes do nothing, and drawEvent draws nothing.
 */
package game4;

import game4.code.main.GameMain;

public final class MenuAction implements EventHandler {
    public int row;
    public int col;
    public int value;
    public int amount;
    public int level;
    public String param;
    public String label;
    public Avatar target;
    public String description;
    public String hint;
    public boolean closed = false;

    public MenuAction(int row, int col, String param, String label) {
        this.row = row;
        this.col = col;
        this.param = param;
        this.label = label;
    }

    /**
     * This form sets row to zero and keeps the level, target, description and hint.
     */
    public MenuAction(int value, int col, String param, String label, int level, Avatar target, String description, String hint) {
        this.row = 0;
        this.col = col;
        this.param = param;
        this.label = label;
        this.target = target;
        this.description = description;
        this.hint = hint;
        this.level = level;
    }

    public final void drawEvent(ScaledGraphics g, int x, int y, int index, Object data) {}

    public final void onEvent(int code, Object data) {
        switch(code) {
            case 1:
                try {
                    String text = (String)data;
                    // Only "1" and "2" are sent, each parsed to the byte command of the same
                    // number with param. A null or non-String data value throws inside the try and
                    // is swallowed, and the menu still closes below.
                    if (data.equals("1")) {
                        NetSender.getInstance().sendNamedCommand(Byte.parseByte(text), this.param);
                    } else if (data.equals("2")) {
                        NetSender.getInstance().sendNamedCommand(Byte.parseByte(text), this.param);
                    }
                } catch (Exception ex) {
                }

                this.closed = true;
                GameMain.returnToMain();
                GameScreen.actionType = 0;
                break;
            case 2:
                this.closed = true;
                GameMain.returnToMain();
                GameScreen.actionType = 0;
                break;
            case 3:
                this.closed = true;
                GameMain.returnToMain();
                GameScreen.actionType = 0;
                break;
            case 4:
                this.closed = true;
                GameScreen.actionType = 0;
                // amount is narrowed to short, so values outside the short range wrap before
                // sending.
                NetSender.getInstance().sendMode((byte)1, (short)this.amount);
                GameMain.returnToMain();
                break;
            case 5:
                NetSender.getInstance().sendTalk((byte)2, this.param, (short)1);
                GameScreen.actionType = 0;
                this.closed = true;
                GameMain.returnToMain();
                break;
            case 6:
                this.closed = true;
                GameScreen.actionType = 0;
                NetSender.getInstance().sendMode((byte)2, (short)this.amount);
                GameMain.returnToMain();
                break;
            case 7:
                NetSender.getInstance().sendTalk((byte)2, this.param, (short)0);
                GameScreen.actionType = 0;
                this.closed = true;
                GameMain.returnToMain();
        }

    }
}
