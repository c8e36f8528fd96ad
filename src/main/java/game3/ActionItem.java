/*
 * Holds the data for one action prompt and answers its events. Every handled event code from 1 to
 * 7 marks the item done, resets GameState.actionMode to 0 and clears the MainCanvas overlay. Codes
 * 1, 4, 5, 6 and 7 also send a packet through PacketSender, and codes 2 and 3 only close the
 * prompt. drawAt draws nothing.
 */
package game3;

import game.code.main.MainCanvas;

public final class ActionItem implements Callback {

    /**
     * Set to true by every handled event code in onEvent; codes outside 1 to 7 leave it unchanged.
     */
    public boolean done = false;
    public int id;
    public int level;
    public String label;
    public String detail;
    public int price;
    /**
     * Sent as the short by sendByteShortCode54, with byte 1 for event 4 and byte 2 for event 6;
     * neither constructor sets it, so it stays 0 unless assigned afterwards.
     */
    public int reward;
    public Character target;
    public String title;
    public String subtitle;
    public int amount;

    public ActionItem(int id, int level, String label, String detail) {
        this.id = id;
        this.level = level;
        this.label = label;
        this.detail = detail;
    }

    public ActionItem(int id, int level, String label, String detail, int price, Character target, String title, String subtitle) {
        this.id = 0;
        this.level = level;
        this.label = label;
        this.detail = detail;
        this.target = target;
        this.title = title;
        this.subtitle = subtitle;
        this.price = price;
    }

    @Override
    public final void drawAt(ScaledGraphics g, int x, int y, int index, Object data) {
    }

    @Override
    public final void onEvent(int event, Object data) {
        String s;
        switch (event) {
            // data must be the String "1" or "2", and that text is parsed as the byte sent with
            // label, so "1" sends byte 1. Any other string sends nothing. A non-string or null
            // data throws inside the try, the exception is caught, and the prompt still closes.
            case 1:
                try {
                    s = (String) data;
                    if (data.equals("1")) {
                        PacketSender.getInstance().sendByteString(Byte.parseByte(s), this.label);
                    } else if (data.equals("2")) {
                        PacketSender.getInstance().sendByteString(Byte.parseByte(s), this.label);
                    }
                } catch (Exception exception) {
                    // invalid input is ignored
                }
                this.done = true;
                MainCanvas.clearOverlay();
                GameState.actionMode = 0;
                break;
            case 7:
                // Events 7 and 5 send the same string packet with label and differ only in the
                // trailing short: 0 here and 1 for event 5.
                PacketSender.getInstance().sendStringShort((byte) 2, this.label, (short) 0);
                GameState.actionMode = 0;
                this.done = true;
                MainCanvas.clearOverlay();
                break;
            case 2:
                this.done = true;
                MainCanvas.clearOverlay();
                GameState.actionMode = 0;
                break;
            case 3:
                this.done = true;
                MainCanvas.clearOverlay();
                GameState.actionMode = 0;
                break;
            case 4:
                this.done = true;
                GameState.actionMode = 0;
                PacketSender.getInstance().sendByteShortCode54((byte) 1, (short) this.reward);
                MainCanvas.clearOverlay();
                return;
            case 5:
                PacketSender.getInstance().sendStringShort((byte) 2, this.label, (short) 1);
                GameState.actionMode = 0;
                this.done = true;
                MainCanvas.clearOverlay();
                return;
            case 6:
                this.done = true;
                GameState.actionMode = 0;
                PacketSender.getInstance().sendByteShortCode54((byte) 2, (short) this.reward);
                MainCanvas.clearOverlay();
                return;
            default:
                break;
        }
    }
}
