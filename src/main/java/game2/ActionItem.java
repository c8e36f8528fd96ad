/*
 * Holds one menu or dialog entry. Through handle, it turns the chosen event into a server packet
 * via PacketSender and then closes the dialog. Event ids 1 to 7 each set consumed, call
 * GameMain.closeDialog and clear GameScreen2.pendingAction. Ids 4 and 6 send value as a short. Ids
 * 5 and 7 send payload with a trailing short of 1 or 0. Id 1 sends payload under a byte parsed
 * from the event argument. Any other id changes nothing, and paint draws nothing.
 */
package game2;

import game2.code.main.GameMain;

public final class ActionItem implements Painter {
    public int category;
    public int itemId;
    public int count;
    public boolean consumed = false;
    public String payload;
    public String label;
    public CharacterSprite owner;
    public String hint;
    public String tip;
    public int level;
    public int value;

    public ActionItem(int type, int id, String value, String name) {
        this.category = type;
        itemId = id;
        this.payload = value;
        this.label = name;
    }

    public ActionItem(int type, int id, String value, String name, int level, CharacterSprite owner, String text, String extraInfo) {
        category = 0;
        itemId = id;
        this.payload = value;
        this.label = name;
        this.owner = owner;
        hint = text;
        tip = extraInfo;
        this.level = level;
    }


    public final void paint(ScaledGraphics rr2, int opStyle, int x, int y, Object payload) {
    }

    public final void handle(int eventId, Object payload) {
        String usageNotes;

        switch (eventId) {
            case 1:
                // The argument must be the String "1" or "2", and it is parsed into the packet's
                // leading byte, so "2" sends byte 2 with this item's payload string. Any other
                // string sends nothing. A non-String argument throws ClassCastException, and the
                // empty catch swallows it so the dialog still closes.
                try {
                    usageNotes = (String) payload;
                    if (payload.equals("1")) {
                        PacketSender.getInstance().sendByteString((byte) Byte.parseByte(usageNotes), this.payload);
                    } else if (payload.equals("2")) {
                        PacketSender.getInstance().sendByteString((byte) Byte.parseByte(usageNotes), this.payload);
                    }
                } catch (Exception e) {
                }
                consumed = true;
                GameMain.closeDialog();
                GameScreen2.pendingAction = 0;
                return;
            case 2:
                consumed = true;
                GameMain.closeDialog();
                GameScreen2.pendingAction = 0;
                return;
            case 3:
                consumed = true;
                GameMain.closeDialog();
                GameScreen2.pendingAction = 0;
                break;
            case 4:
                consumed = true;

                GameScreen2.pendingAction = 0;
                // Casting value to short keeps only its low 16 bits, so 70000 would be sent as
                // 4464.
                PacketSender.getInstance().sendByteShort((byte) 1, (short) value);
                GameMain.closeDialog();
                return;
            case 5:
                // The trailing short of 1 here, against 0 in case 7, is the only difference
                // between the two string requests.
                PacketSender.getInstance().sendStringShort((byte) 2, this.payload, (short) 1);
                GameScreen2.pendingAction = 0;
                consumed = true;
                GameMain.closeDialog();
                break;
            case 6:
                consumed = true;
                GameScreen2.pendingAction = 0;
                PacketSender.getInstance().sendByteShort((byte) 2, (short) value);
                GameMain.closeDialog();
                return;
            case 7:
                PacketSender.getInstance().sendStringShort((byte) 2, this.payload, (short) 0);
                GameScreen2.pendingAction = 0;
                consumed = true;
                GameMain.closeDialog();
                break;
        }
    }

}
