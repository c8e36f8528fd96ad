/*
 * Holds the data of one menu choice in public fields and, as a listener, reacts to event ids 1 to
 * 7. Each of those ids marks the action done, clears the canvas overlay and resets
 * GameScreen.pendingAction to 0. Ids 1, 4, 5, 6 and 7 also send a request through ServerSender,
 * and any other id does nothing. Drawing is a no-op.
 */
package game7;

import game7.code.main.GameCanvas;

public final class MenuAction implements Listener
{
    public int type;
    public int index;
    public int value;
    public int itemId;
    public int price;
    public String text;
    public String detail;
    public Unit target;
    public String data;
    public String extra;
    public boolean done;

    /**
     * The short form leaves price, target, data, extra and itemId at their defaults.
     */
    public MenuAction(final int type, final int index, final String text, final String detail) {
        this.done = false;
        this.type = type;
        this.index = index;
        this.text = text;
        this.detail = detail;
    }

    public MenuAction(final int type, final int index, final String text, final String detail, final int price, final Unit target, final String data, final String extra) {
        this.done = false;
        // This constructor always sets type 0 and ignores the type given.
        this.type = 0;
        this.index = index;
        this.text = text;
        this.detail = detail;
        this.target = target;
        this.data = data;
        this.extra = extra;
        this.price = price;
    }

    @Override
    public final void onDraw(final ScaledGraphics g, final int x, final int y, final int state, final Object object) {
    }

    @Override
    public final void onEvent(final int eventId, final Object data) {
        switch (eventId) {
            case 1: {
                // Only the data strings "1" and "2" send, with that digit as the byte and text as
                // the name; any other string skips the send. A null or non-String data value
                // throws inside the try and is swallowed, and the action still closes below.
                try {
                    final String s = (String) data;
                    if (data.equals("1")) {
                        ServerSender.getInstance().sendName(Byte.parseByte(s), this.text);
                    } else if (data.equals("2")) {
                        ServerSender.getInstance().sendName(Byte.parseByte(s), this.text);
                    }
                } catch (Exception ex) {
                }
                this.done = true;
                GameCanvas.clearOverlay();
                GameScreen.pendingAction = 0;
                break;
            }
            case 2: {
                this.done = true;
                GameCanvas.clearOverlay();
                GameScreen.pendingAction = 0;
                break;
            }
            case 3: {
                this.done = true;
                GameCanvas.clearOverlay();
                GameScreen.pendingAction = 0;
                break;
            }
            case 4: {
                this.done = true;
                GameScreen.pendingAction = 0;
                // Ids 4 and 6 send itemId under options 1 and 2; ids 5 and 7 send text with a last
                // argument of 1 and 0.
                ServerSender.getInstance().sendOptionShort((byte) 1, (short) this.itemId);
                GameCanvas.clearOverlay();
                break;
            }
            case 5: {
                ServerSender.getInstance().sendMessage((byte) 2, this.text, (short) 1);
                GameScreen.pendingAction = 0;
                this.done = true;
                GameCanvas.clearOverlay();
                break;
            }
            case 6: {
                this.done = true;
                GameScreen.pendingAction = 0;
                ServerSender.getInstance().sendOptionShort((byte) 2, (short) this.itemId);
                GameCanvas.clearOverlay();
                break;
            }
            case 7: {
                ServerSender.getInstance().sendMessage((byte) 2, this.text, (short) 0);
                GameScreen.pendingAction = 0;
                this.done = true;
                GameCanvas.clearOverlay();
                break;
            }
        }
    }
}
