package game7;

import game7.code.main.GameCanvas;
import javax.microedition.lcdui.Image;

/**
 * Soft-key and menu command: a caption, the listener it calls back with its action number and
 * data, a position and size, and the face it draws.
 */
public class Button {

    /** Size of a face button drawn from GameScreen.buttonImages. */
    public static int buttonWidth = 70;
    public static int buttonHeight = 24;

    public String text;
    /** The caption split at '\n' by refresh(); null for a one-line caption. */
    public String[] lines;
    public Listener listener;
    public int actionId;
    public Object data;
    /** Handed to the listener's onDraw when the button draws, if set. */
    public Object drawData;
    public int x;
    public int y;
    public int width;
    public int height;
    /** Index into GameScreen.buttonImages for the face. */
    public int style;
    public boolean hovered;

    public Button(String text, Listener listener, int actionId) {
        this.text = text;
        this.listener = listener;
        this.actionId = actionId;
        // The size is copied from the statics when the button is built; later changes to
        // buttonWidth do not resize existing buttons.
        this.width = buttonWidth;
        this.height = buttonHeight;
        this.refresh();
    }

    public Button(String text, Listener listener, int actionId, Object data) {
        this(text, listener, actionId);
        this.data = data;
    }

    public Button(String text, Listener listener, int actionId, Object data, Object drawData) {
        this(text, listener, actionId, data);
        this.drawData = drawData;
    }

    public Button(String text, Listener listener, int actionId, int x, int y) {
        this(text, listener, actionId);
        this.setPosition(x, y);
    }

    /**
     * A command with no listener of its own reports to the main game screen.
     */
    public Button(String text, int actionId) {
        // mainScreen is read when the button is built; a button made before mainScreen is set
        // keeps a null listener, and press then does nothing.
        this(text, GameCanvas.mainScreen, actionId);
    }

    public Button(String text, int actionId, int x, int y) {
        this(text, actionId);
        this.setPosition(x, y);
    }

    /**
     * Re-reads the caption: a caption holding '\n' is split into lines.
     */
    public final void refresh() {
        this.lines = null;
        if (this.text != null && this.text.indexOf('\n') >= 0) {
            // Must be called again whenever text changes, or lines keeps the old caption.
            this.lines = Font.split(this.text, "\n");
        }
    }

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final void setCenterPosition(int x, int y) {
        // Uses the current width and height, so set the size first. For a 70-pixel width and
        // centre x 100, x becomes 65.
        this.x = x - this.width / 2;
        this.y = y - this.height / 2;
    }

    public final void setStyle(int style) {
        this.style = style;
    }

    /**
     * Calls the listener back with the action number and the data.
     */
    public final void press() {
        if (this.listener != null) {
            this.listener.onEvent(this.actionId, this.data);
        }
    }

    /**
     * Releases the button: it is drawn unpressed again.
     */
    public final void close() {
        this.hovered = false;
    }

    /**
     * True when the pointer was released over the button.
     */
    public final boolean isClicked() {
        // Only pointer 0 is checked.
        return GameCanvas.pointerReleased[0] && GameCanvas.isHeldIn(this.x, this.y, this.width, this.height, 0);
    }

    /**
     * Draws the face (the button sheet's upper frame, the lower one while hovered) and the
     * caption centred on it.
     */
    public final void draw(ScaledGraphics g) {
        if (GameScreen.buttonImages != null && GameScreen.buttonImages[this.style] != null) {
            Image sheet = GameScreen.buttonImages[this.style];
            int w = ScaledGraphics.imageWidth(sheet);
            // The sheet holds two faces stacked vertically, so each one is half its height.
            int h = ScaledGraphics.imageHeight(sheet) / 2;
            // The face is centred on the button; a 60-pixel face on a 70-pixel button starts 5
            // pixels in.
            g.drawRegion(sheet, 0, this.hovered ? h : 0, w, h, 0, this.x + (this.width - w) / 2, this.y + (this.height - h) / 2, 0);
        } else {
            g.setColor(this.hovered ? 0x8c5a2b : 0x5a3a1b);
            g.fillRect(this.x, this.y, this.width, this.height);
            g.setColor(0xe0c080);
            g.drawRect(this.x, this.y, this.width - 1, this.height - 1);
        }
        // Runs after the face and before the caption, so the caption is drawn on top.
        if (this.drawData != null && this.listener != null) {
            this.listener.onDraw(g, this.x, this.y, this.actionId, this.drawData);
        }
        if (this.text != null && !this.text.equals("")) {
            Font font = this.hovered ? Font.selectedFont : Font.normalFont;
            font.drawText(g, this.text, this.x + this.width / 2, this.y + this.height / 2 - font.getHeight() / 2, 2, true);
        }
    }

    /**
     * Draws the button as a row of a list: its caption, highlighted while hovered.
     */
    public final void drawInList(ScaledGraphics g) {
        if (this.hovered) {
            g.setColor(0x8c5a2b);
            g.fillRect(this.x, this.y, this.width, this.height);
        }
        (this.hovered ? Font.selectedFont : Font.normalFont).drawText(g, this.text, this.x + this.width / 2, this.y + this.height / 2 - Font.normalFont.getHeight() / 2, 2, false);
    }
}
