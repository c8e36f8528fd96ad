package game7;

import game7.code.main.GameCanvas;
import game7.code.main.GameMidlet;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * One-line text input: typed on the keypad (multi-tap on the digit keys) or, from press(), in
 * the phone's own TextBox, whose TextBoxListener hands the text back through submit(). Used for
 * the chat line, the dialog rows and the name entry.
 */
public final class ScrollBar implements Listener {

    /** The MIDlet and screen to return to while a TextBox is shown; TextBoxListener clears them. */
    public static MIDlet midlet;
    public static Canvas returnScreen;

    /** Letters of the digit keys 0..9, cycled by repeated presses. */
    private static final String[] KEY_LETTERS = new String[] { " 0", ".,?!1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9" };
    /** Frames after a digit key press in which the same key cycles the last letter. */
    private static final int MULTI_TAP_FRAMES = 15;
    /**
     * Same limit as the TextBox's maximum size, so keypad text and TextBox text share one bound.
     */
    private static final int MAX_LENGTH = 100;

    public int x;
    public int y;
    public int width;
    public int height;
    /** Draws the filled background; without it only the border is drawn. */
    public boolean visible;
    /** Has the key focus: shows the caret and a highlighted border. */
    public boolean active;
    /** The TextBox is showing. */
    public boolean editing;
    /** Opened from the chat window (send()): TextBoxListener then hands the text to it. */
    public boolean chatOpen;
    /** Top of the text inside the box; 0 centres it. */
    public int offsetY;
    /** Soft-key command that opens the TextBox. */
    public Button editButton;

    private String text = "";
    /** 0 any text, 1 digits only, 2 password (drawn as '*'). */
    private int mode;
    private int rows = 1;
    private int spacing;
    private int pendingKey = -1;
    private int pendingLetter;
    private int lastKeyTick;
    private int tick;

    public ScrollBar() {
        this.height = barHeight();
        this.editButton = new Button(Strings.inputLabel, this, 0);
    }

    public ScrollBar(int x, int y, int width, int height) {
        this();
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Height of a one-line input: a text line plus its padding.
     */
    public static int barHeight() {
        return BaseScreen.fontHeight + (GameCanvas.pointerSupported ? 8 : 2);
    }

    public final void setText(String text) {
        // Null becomes "", so text is never null.
        this.text = text == null ? "" : text;
        // Ends any multi-tap, so the next digit key appends instead of replacing the last letter.
        this.pendingKey = -1;
    }

    public final String getText() {
        return this.text;
    }

    /**
     * Hands back the text typed in the TextBox.
     */
    public final void submit(String text) {
        this.setText(text);
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final void setRows(int rows) {
        this.rows = rows;
    }

    public final void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Starts a new entry: clears the text and takes the key focus; on pointer devices the
     * TextBox opens at once.
     */
    public final void open() {
        this.setText("");
        // Focus is taken before press, so the box is already active when the TextBox returns.
        this.active = true;
        if (GameCanvas.pointerSupported) {
            this.press();
        }
    }

    /**
     * Opens the TextBox for the chat window's line.
     */
    public final void send() {
        this.chatOpen = true;
        this.press();
    }

    /**
     * Shows the phone's TextBox with the current text; the game screen returns when a command is
     * chosen.
     */
    public final void press() {
        this.editing = true;
        this.pendingKey = -1;
        int constraints = this.mode == 1 ? TextField.NUMERIC : this.mode == 2 ? TextField.PASSWORD : TextField.ANY;
        // TextBox throws IllegalArgumentException if its start text is longer than MAX_LENGTH or
        // not allowed by NUMERIC, so such text starts the box empty instead.
        String start = this.text.length() <= MAX_LENGTH && (this.mode != 1 || isNumber(this.text)) ? this.text : "";
        TextBox box = new TextBox(Strings.inputLabel, start, MAX_LENGTH, constraints);
        box.addCommand(new Command(Strings.okLabel, Command.OK, 1));
        box.addCommand(new Command(Strings.cancelLabel, Command.BACK, 1));
        box.setCommandListener(new TextBoxListener(this, box));
        // Kept in statics so TextBoxListener can put the game canvas back on the display.
        midlet = GameMidlet.instance;
        returnScreen = GameCanvas.instance;
        Display.getDisplay(midlet).setCurrent(box);
    }

    private static boolean isNumber(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) < '0' || text.charAt(i) > '9') {
                return false;
            }
        }
        return true;
    }

    public final void deleteChar() {
        // On empty text nothing is deleted, but the multi-tap still ends.
        if (this.text.length() > 0) {
            this.text = this.text.substring(0, this.text.length() - 1);
        }
        this.pendingKey = -1;
    }

    /**
     * Types a key (the screen hands keys only to the input it has focused): digit keys cycle their
     * letters (digits only in mode 1), letter keys of a keyboard type themselves, the clear key
     * deletes. Returns true when the key was taken.
     */
    public final boolean handleKey(int keyCode) {
        if (this.editing) {
            // While the TextBox is showing, keys are left to the caller.
            return false;
        }

        if (keyCode == -8 || keyCode == 8) {
            this.deleteChar();
            return true;
        }

        if (keyCode >= '0' && keyCode <= '9') {
            int key = keyCode - '0';
            if (this.mode == 1) {
                // In digit mode the key's own digit is typed, with no multi-tap.
                this.append((char) keyCode);
                return true;
            }

            String letters = KEY_LETTERS[key];
            // Example: pressing 2 repeatedly, each press within 15 frames of the last, types a, b,
            // c, 2 and then a again. The non-empty check protects the replacement, which drops the
            // last character.
            if (key == this.pendingKey && this.tick - this.lastKeyTick < MULTI_TAP_FRAMES && this.text.length() > 0) {
                this.pendingLetter = (this.pendingLetter + 1) % letters.length();
                this.text = this.text.substring(0, this.text.length() - 1) + letters.charAt(this.pendingLetter);
            } else {
                this.pendingLetter = 0;
                this.append(letters.charAt(0));
            }
            // append clears pendingKey, so it must be set after the append, here, for the next
            // press to cycle.
            this.pendingKey = key;
            this.lastKeyTick = this.tick;
            return true;
        }

        // The 'A'..'z' range also takes [ \ ] ^ _ and `.
        if (this.mode != 1 && (keyCode == ' ' || keyCode >= 'A' && keyCode <= 'z')) {
            this.append((char) keyCode);
            return true;
        }

        return false;
    }

    private void append(char c) {
        this.pendingKey = -1;
        // Characters past MAX_LENGTH are dropped silently; cycling a letter never grows the text,
        // so it needs no check.
        if (this.text.length() < MAX_LENGTH) {
            this.text = this.text + c;
        }
    }

    /**
     * Per frame: ends a multi-tap letter after a pause; on pointer devices a press on the box
     * takes the focus and opens the TextBox, a press elsewhere drops the focus.
     */
    public final void update() {
        this.tick++;
        // A pause of 15 frames fixes the last letter, so the same key then starts a new letter.
        if (this.pendingKey != -1 && this.tick - this.lastKeyTick >= MULTI_TAP_FRAMES) {
            this.pendingKey = -1;
        }

        // The !editing test keeps a press from opening a second TextBox over the first.
        if (GameCanvas.pointerSupported && !this.editing && GameCanvas.pointerPressed[0]) {
            if (GameCanvas.isPressedIn(this.x, this.y, this.width, this.height, 0)) {
                this.active = true;
                this.press();
            } else {
                this.active = false;
            }
        }
    }

    /**
     * Draws the box and its text.
     */
    public final void draw(ScaledGraphics g) {
        if (this.visible) {
            g.setColor(0x2b1a0e);
            g.fillRect(this.x, this.y, this.width, this.height);
        }
        g.setColor(this.active ? 0xffcc33 : 0xe0c080);
        // drawRect covers width + 1 pixels, so the - 1 keeps the border inside the box.
        g.drawRect(this.x, this.y, this.width - 1, this.height - 1);
        this.drawItem(g, false);
    }

    /**
     * Draws the text (its end, when it is wider than the box; up to rows wrapped lines spacing
     * apart when rows > 1) and, with the focus, the blinking caret; frame adds a highlight border
     * while the input has the focus.
     */
    public final void drawItem(ScaledGraphics g, boolean frame) {
        Font font = Font.normalFont;
        String shown = this.text;
        if (this.mode == 2) {
            StringBuffer stars = new StringBuffer();
            for (int i = 0; i < shown.length(); i++) {
                stars.append('*');
            }
            shown = stars.toString();
        }

        int top = this.offsetY != 0 ? this.y + this.offsetY : this.y + (this.height - font.getHeight()) / 2;
        int lineX = this.x + 3;
        int caretX;
        int caretY = top;
        if (this.rows > 1) {
            String[] lines = font.wrap(shown, this.width - 6);
            int first = lines.length > this.rows ? lines.length - this.rows : 0;
            int step = this.spacing > 0 ? this.spacing : font.getHeight();
            for (int i = first; i < lines.length; i++) {
                font.drawText(g, lines[i], lineX, top + (i - first) * step, 0, false);
            }
            caretY = top + (lines.length - 1 - first) * step;
            caretX = lineX + font.stringWidth(lines[lines.length - 1]);
        } else {
            // Leading characters are dropped until the rest fits, so the end of the text, where
            // the caret is, stays visible.
            while (shown.length() > 0 && font.stringWidth(shown) > this.width - 6) {
                shown = shown.substring(1);
            }
            font.drawText(g, shown, lineX, top, 0, false);
            caretX = lineX + font.stringWidth(shown);
        }

        // The caret blinks every 8 frames and is hidden while the TextBox is showing.
        if (this.active && !this.editing && this.tick / 8 % 2 == 0) {
            g.setColor(0xffffff);
            g.fillRect(caretX, caretY, 1, font.getHeight());
        }

        if (frame && this.active) {
            g.setColor(0xffff00);
            // Drawn one pixel outside the box border, from x - 1 to x + width.
            g.drawRect(this.x - 1, this.y - 1, this.width + 1, this.height + 1);
        }
    }

    /**
     * The edit button opens the TextBox.
     */
    public final void onEvent(int event, Object object) {
        // The event and its object are ignored; any event from the edit button opens the TextBox.
        this.press();
    }

    public final void onDraw(ScaledGraphics canvas, int x, int y, int state, Object object) {
    }
}
