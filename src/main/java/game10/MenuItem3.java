/*
 * Holds one entry's data and, as a Listener, reacts to dialog result ids 1 to 7. Every handled id
 * marks the entry done, closes the dialog through GameMain and sets GameScreen.fadeStep to 0; ids
 * 1 and 4 to 7 also send a packet built from name or value through the PacketSender instance.
 * Other ids are ignored, and onPaint draws nothing.
 */
package game10;

import game10.code.main.GameMain;

public final class MenuItem3 implements Listener {
    public String name;
    public boolean done;
    public String text;
    public int value;
    public String caption;
    public int id;
    public int index;
    public int score;
    public Unit sprite;
    public int quantity;
    public String description;

    public MenuItem3(final int id, final int index, final String name, final String text) {
        done = false;
        this.id = id;
        this.index = index;
        this.name = name;
        this.text = text;
    }

    public MenuItem3(final int type, final int index, final String name, final String text, final int score, final Unit sprite, final String caption, final String description) {
        done = false;
        // id is always 0 for entries built with this constructor.
        id = 0;
        this.index = index;
        this.name = name;
        this.text = text;
        this.sprite = sprite;
        this.caption = caption;
        this.description = description;
        this.score = score;
    }

    public final void onPaint(ScaledGraphics g, int screenW, int screenH, int panelY, Object ctx) {
    }

    public final void onEvent(final int id, final Object attachment) {
        String s = null;
        switch (id) {
            case 1: {
                try {
                    // Only the strings "1" and "2" send anything, parsed as bytes 1 and 2 and
                    // paired with name; a null or non-String attachment throws, the empty catch
                    // swallows it, and the dialog still closes.
                    s = (String) attachment;
                    if (attachment.equals("1")) {
                        PacketSender.getInstance().sendByteText(Byte.parseByte(s), name);
                    } else if (attachment.equals("2")) {
                        PacketSender.getInstance().sendByteText(Byte.parseByte(s), name);
                    }
                } catch (Exception ex) {
                }
                done = true;
                GameMain.closeDialog();
                GameScreen.fadeStep = 0;
                break;
            }
            case 2: {
                done = true;
                GameMain.closeDialog();
                GameScreen.fadeStep = 0;
                break;
            }
            case 3: {
                done = true;
                GameMain.closeDialog();
                GameScreen.fadeStep = 0;
                break;
            }
            case 4: {
                done = true;
                GameScreen.fadeStep = 0;
                // value is cast to short, so 70000 would go out as 4464.
                PacketSender.getInstance().sendByteShortWrite((byte) 1, (short) value);
                GameMain.closeDialog();
                break;
            }
            case 5: {
                // Cases 5 and 7 both send name under code 2 and differ only in the short: 1 here,
                // 0 in case 7.
                PacketSender.getInstance().sendTextWithShort((byte) 2, name, (short) 1);
                GameScreen.fadeStep = 0;
                done = true;
                GameMain.closeDialog();
                break;
            }
            case 6: {
                done = true;
                GameScreen.fadeStep = 0;
                // Same packet as case 4, with code 2 instead of 1.
                PacketSender.getInstance().sendByteShortWrite((byte) 2, (short) value);
                GameMain.closeDialog();
                break;
            }
            case 7: {
                PacketSender.getInstance().sendTextWithShort((byte) 2, name, (short) 0);
                GameScreen.fadeStep = 0;
                done = true;
                GameMain.closeDialog();
                break;
            }
            default:
                break;
        }
    }
}
