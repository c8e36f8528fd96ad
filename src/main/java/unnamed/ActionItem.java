/*
 * Handles the choice made in a popup. onEvent takes a numeric code and, for some codes, first
 * sends a message through the NetSender singleton. For every code from 1 to 7 it then marks the
 * item done, closes the popup through Game and resets GameScreen2.attackFlag to 0. Codes 4 and 6
 * send targetId, codes 5 and 7 send the name with a short flag, and code 1 sends the chosen text
 * with the name. onDrawItem draws nothing.
 */
package unnamed;

import code.main.Game;

public final class ActionItem implements Listener {

    public int type;
    public int slot;
    public String name;
    public String message;
    public int option;
    public PlayerInfo player;
    public String label;
    public String detail;
    public int targetId;
    public int amount;
    /**
     * Becomes true for each handled code from 1 to 7; any other code leaves it unchanged.
     */
    public boolean done = false;

    public ActionItem(int type, int slot, String name, String message) {

        this.type = type;
        this.slot = slot;
        this.name = name;
        this.message = message;
    }

    /**
     * Also fills option, player, label and detail; targetId and amount stay 0 until assigned
     * directly.
     */
    public ActionItem(int type, int slot, String name, String message, int option, PlayerInfo player, String label, String detail) {

        this.type = 0;
        this.slot = slot;
        this.name = name;
        this.message = message;
        this.player = player;
        this.label = label;
        this.detail = detail;
        this.option = option;
    }

    @Override
    public final void onEvent(int code, Object data) {
        switch (code) {
            case 1:
                // For code 1, data is expected to be the String "1" or "2", parsed into the byte
                // passed to sendNamedText. Any exception, such as a non-String data, is swallowed
                // so the close steps below still run.
                try {
                    String text = (String) data;
                    if (data.equals("1")) {
                        NetSender.getInstance().sendNamedText(
                                Byte.parseByte(text), this.name);
                    } else if (data.equals("2")) {
                        NetSender.getInstance().sendNamedText(
                                Byte.parseByte(text), this.name);
                    }
                } catch (Exception e) {
                }

                this.done = true;
                Game.closePopup();
                GameScreen2.attackFlag = 0;
                break;
            case 2:
                this.done = true;
                Game.closePopup();
                GameScreen2.attackFlag = 0;
                break;
            case 3:
                this.done = true;
                Game.closePopup();
                GameScreen2.attackFlag = 0;
                break;
            case 4:
                this.done = true;
                GameScreen2.attackFlag = 0;
                // targetId is narrowed to short and must be set before this code arrives,
                // otherwise 0 is sent.
                NetSender.getInstance().sendBytePair((byte) 1, (short) this.targetId);
                Game.closePopup();
                break;
            case 5:
                // Codes 5 and 7 send the same message with the name and differ only in the
                // trailing short: 1 for code 5 and 0 for code 7.
                NetSender.getInstance().sendNamedShort((byte) 2, this.name,
                        (short) 1);
                GameScreen2.attackFlag = 0;
                this.done = true;
                Game.closePopup();
                break;
            case 6:
                this.done = true;
                GameScreen2.attackFlag = 0;
                NetSender.getInstance().sendBytePair((byte) 2, (short) this.targetId);
                Game.closePopup();
                break;
            case 7:
                NetSender.getInstance().sendNamedShort((byte) 2, this.name,
                        (short) 0);
                GameScreen2.attackFlag = 0;
                this.done = true;
                Game.closePopup();
                break;
            default:
                break;
        }
    }

    public final void onDrawItem(ScaledGraphics graphics, int index, int x, int y, Object data) {
    }
}
