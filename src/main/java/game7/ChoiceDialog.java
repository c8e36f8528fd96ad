/*
 * Runs a modal overlay that either asks for one line of text or collects several labelled text
 * rows and sends them to the server in one packet. show() and setup() each build their layout and
 * set choiceMode. draw() paints the matching mode, and leave() handles pointer, keys and focus.
 * onEvent(int) forwards key events to the focused field. Button events reach onEvent(int, Object):
 * 0 clears the overlay, and 1 sends the rows and then clears it. Both setup paths reassign the
 * leftWidget, centerWidget and rightWidget soft-button slots inherited from GameState.
 */
package game7;

import game7.code.main.GameCanvas;

/**
 * Dialog with two modes. show() displays one line of text above a single input field (input).
 * setup() builds a titled list of input rows whose texts are sent to the server on submit.
 * choiceMode tells draw(), onEvent() and leave() which mode is active.
 */
public final class ChoiceDialog extends GameState
{
    /**This is used for dialogs set up with <code>show()</code>.    
     */    
    public ScrollBar input;
    private Button submitButton;
    private Button closeButton;
    
    /**This is used for selections set up with <code>setup()</code>
     */    
    private String[] optionTexts;
    private String title;

    /**
     * One editable row per caption, parallel to optionTexts; row j's text becomes entry j of the
     * packet sent on submit.
     */
    private ScrollBar[] options;    
    private Button okButton;
    
    /**
     * Panel geometry in screen pixels, computed by setup() and reused by draw() and leave() for
     * the panel, the scroll area and the pointer hit test.
     */
    private int menuX;
    private int menuY;
    private int menuHeight;
    private int rowHeight;
    private int titleWidth;
    private int topMargin;
    private int firstRowOffset;
    private int textWidth;
    /**
     * show() sets this and setup() clears it.
     */
    private boolean shown = false;
    
    private boolean scrollable;
    private boolean choiceMode;
    private ScrollView grid = new ScrollView();
    
    /**
     * Narrowed to short in setup() and written with writeShort on submit, sceneY first.
     */
    private short sceneX;
    private short sceneY;
    /**
     * Index of the focused row, kept within 0..options.length - 1 by the wrap-around in leave().
     */
    private byte selected;
    private String text;

    /**
     * The default input bar sits 76 pixels above the bottom edge, the same position show()
     * reapplies.
     */
    public ChoiceDialog() {
        this.input = new ScrollBar();
        this.input.height = 25;
        this.input.y = GameCanvas.screenHeight - 76;
        this.input.active = true;
    }

    public final void show(
      String text, Button okBtn, int i, boolean flag)
    {
        this.shown = true;
        this.leftWidget = null;
        // setup() sets input to null, so a dialog used for show() after setup() rebuilds its input
        // bar here.
        if (this.input == null) {
            this.input = new ScrollBar();
            this.input.height = 25;
        }

        this.input.setText("");
        this.input.setMode(1);
        this.text = text;
        this.okButton = okBtn;
        this.okButton.text = "OK";
        // Only key-only devices get a left close button; its event 0 closes the dialog through
        // onEvent(int, Object).
        if (! GameCanvas.pointerSupported)
            this.leftWidget = new Button("\u0110\u00f3ng", this, 0);
        this.rightWidget = this.okButton;
        this.centerWidget = this.input.editButton;
        
        this.choiceMode = false;
        // Panel width is the text width plus 100. When that exceeds the screen, characters are
        // appended one at a time until the prefix reaches screenWidth - 50. The prefix then gets
        // "..." and the width becomes its width plus 30.
        this.textWidth = Font.defaultFont.stringWidth(this.text) + 100;
        if (this.textWidth > GameCanvas.screenWidth)
        {
            String auxtxt = "";
            for (int j = 0; j < this.text.length() - 1; j++)
            {
                auxtxt = auxtxt + this.text.substring(j, j + 1);
                if (Font.defaultFont.stringWidth(auxtxt) >= GameCanvas.screenWidth - 50)
                {
                    this.text = auxtxt + "...";
                    this.textWidth = Font.defaultFont.stringWidth(this.text) + 30;
                    break;
                }
            }

        }
        else if (!shown)
            this.textWidth = GameCanvas.screenWidth - 30;
        
        if (this.input != null)
        {
            this.input.y = GameCanvas.screenHeight - 76;
            this.input.active = true;
            // The width is clamped to at least 110, so the bar is at least 70 wide; the bar is 40
            // narrower than the panel and centred. Example: text 150 wide gives textWidth 250 and
            // a 210-wide bar at centerX - 105.
            if (this.textWidth < 110)
                this.textWidth = 110;
            
            this.input.width = this.textWidth - 40;
            this.input.x = GameCanvas.centerX - this.input.width / 2;
        }
        this.enter();
    }

    /**
     * Builds one input row per entry of captions. modes must have at least captions.length
     * entries. On key-only devices captions must not be empty, because row 0 is given focus.
     */
    public final void setup(
      String[] captions, String submitLabel,
      byte[] modes,
      boolean scrollable,
      int sceneX, int sceneY,
      String title, String label)
    {
        /* transfer params to member vars... */
        this.input = null;
        // Values outside -32768..32767 wrap when narrowed to short.
        this.sceneX = (short)sceneX;
        this.sceneY = (short)sceneY;
        this.title = title;
        
        /* init UI components... */
        this.options = null;
        this.shown = false;
        this.firstRowOffset = 15;

        // On pointer devices topMargin is 5 plus one button height and adds to the unscrolled
        // panel height; otherwise it keeps its previous value.
        if (GameCanvas.pointerSupported)
            this.topMargin = 5 + Button.buttonHeight;

        this.textWidth = GameCanvas.screenWidth - 30;
        if (this.textWidth > 140) this.textWidth = 140;
        
        // NOTE: these are always overridden by the value below
        this.textWidth = 170;
        this.optionTexts = captions;
        
        this.options = new ScrollBar[this.optionTexts.length];
        // More than three captions switch to the scrolling layout.
        if (this.options.length > 3)
            this.scrollable = true;
        this.choiceMode = true;
        
        if (this.scrollable)
        {
            // Scrolling panel height is four fifths of the screen height (divide by 5, shift left
            // 2), clamped to 210..280; the width ends at 170. Example: screenHeight 320 gives 64
            // << 2 = 256, which is in range; 400 gives 320, clamped to 280.
            this.textWidth = GameCanvas.screenWidth / 4 * 3;
            this.menuHeight = GameCanvas.screenHeight / 5 << 2;
            this.textWidth = GameCanvas.screenWidth - 30;
            if (this.textWidth > 140) this.textWidth = 140;
            
            if (this.menuHeight < 210)
                this.menuHeight = 210;
            else if (this.menuHeight > 280)
                this.menuHeight = 280;
            if (this.menuHeight < 210)
                this.menuHeight = 210;
            else if (this.menuHeight > 280)
                this.menuHeight = 280;
            
            this.textWidth = 170;
            this.menuX = GameCanvas.screenWidth / 2 - this.textWidth / 2;
            // Centred vertically but never closer than 20 to the top, except on small screens,
            // where it is pinned to 0.
            this.menuY = GameCanvas.screenHeight / 2 - this.menuHeight / 2;
            if (this.menuY < 20) this.menuY = 20;
            if (GameCanvas.smallScreen)
                this.menuY = 0;
        }
        else
        {
            // Without scrolling the height fits every row: itemHeight plus 18 (pointer) or 25
            // (keys) per row, plus titleHeight, plus topMargin.
            this.menuHeight = (ScrollBar.barHeight()
              + (GameCanvas.pointerSupported ? 18 : 25))
              * captions.length + GameCanvas.titleHeight;
            this.menuHeight += this.topMargin;
            this.menuX = GameCanvas.centerX - this.textWidth / 2;
            this.menuY = GameCanvas.screenHeight / 2 - this.menuHeight / 2
              - Button.buttonHeight / 2;
        }
        
        for (int j = 0; j < this.options.length; j++)
        {
            // Row j sits at menuY + 8 + (itemHeight + 18) * j + 15 + titleHeight and is inset 10 on
            // each side. Row spacing here does not depend on rowHeight.
            this.options[j] = new ScrollBar(
              this.menuX + 10,
              this.menuY + 8 + (ScrollBar.barHeight() + 18) * j
                + this.firstRowOffset + GameCanvas.titleHeight,
              this.textWidth - 20,
              BaseScreen.fontHeight + (GameCanvas.pointerSupported ? 8 : 2));
            
            this.options[j].setText("");
            this.options[j].setMode(modes[j]);
        }

        // submitButton submits (event 1) and closeButton closes (event 0). On key-only devices they
        // become the right and left soft buttons.
        this.submitButton = new Button(submitLabel, this, 1);
        if (GameCanvas.pointerSupported)
            this.submitButton.setPosition(this.menuX, this.menuY + this.menuHeight + 2);
        else
            this.rightWidget = this.submitButton;
        
        this.closeButton = new Button("", this, 0);
        if (GameCanvas.pointerSupported)
        {
            this.closeButton.text = Strings.closeLabel;
            // The close button is right-aligned with the panel and the submit button left-aligned,
            // both 2 pixels below it.
            this.closeButton.setPosition(this.menuX + this.textWidth - Button.buttonWidth,
              this.menuY + this.menuHeight + 2);
        }
        else
            this.closeButton.setPosition(0, GameCanvas.screenHeight - 20);

        this.selected = 0;
        this.titleWidth = Font.normalFont.stringWidth(this.title);
        
        // 50 on pointer devices and 40 on key devices; it feeds grid.configure() in draw() and
        // grid.centerOn() in leave().
        this.rowHeight = 50;
        if (! GameCanvas.pointerSupported)
        {
            this.rowHeight = 40;
            this.leftWidget = this.closeButton;
            this.leftWidget.text = Strings.closeLabel;
            
            // Key-only devices start with row 0 focused and its edit button as the centre soft
            // key.
            this.options[this.selected].setActive(true);
            this.centerWidget = this.options[this.selected].editButton;
        }
    }

    public final void draw(ScaledGraphics g)
    {
        // Single-field mode: the panel starts at screenHeight - 110 and is 69 high, the text line
        // sits at -100 and the input bar at -76, all centred on centerX.
        if (!this.choiceMode)
        {
            GameCanvas.applyCameraOffset(g);
            Random2.drawPanel(
              g,
              GameCanvas.centerX - (this.textWidth / 2),
              GameCanvas.screenHeight - 110,
              this.textWidth,
              69,
              60, 60,
              GameScreen.backgroundImgs[2],
              true);

            Font.defaultFont.drawText(g, this.text, GameCanvas.centerX, GameCanvas.screenHeight - 100, 2, false);

            this.input.draw(g);
            super.draw(g);
            return;
        }

        Random2.drawPanel(
          g, this.menuX, this.menuY,
          this.textWidth, this.menuHeight,
          60, 60,
          GameScreen.backgroundImgs[0],
          false);

        Random2.drawTitle(g, this.menuX + this.textWidth / 2, this.menuY + 15, Font.normalFont, this.title);
        // Short lists draw their rows in place. Long ones go through the scroll view, with a
        // 30-pixel band kept clear at the top and bottom of the panel.
        if (!this.scrollable)
            for (int i = 0; i < this.options.length; i++)
                this.options[i].draw(g);
        else
        {
            GameCanvas.applyCameraOffset(g);            
            this.grid.configure(
                this.options.length, 
                this.rowHeight,
                this.menuX,
                this.menuY + 30,
                this.textWidth,
                this.menuHeight - 60,
                true, 1);
            this.grid.clipRegion(g,
                this.menuX,
                this.menuY + 30,
                this.textWidth,
                this.menuHeight - 60);
            GameCanvas.applyCameraOffset(g);
        }
        
        // Pointer devices draw the two buttons directly; key devices use the inherited drawing.
        if (GameCanvas.pointerSupported)
        {
            this.submitButton.draw(g);
            this.closeButton.draw(g);
        }
        else super.draw(g);
        
        // Each caption is drawn centred 12 pixels above its row, followed by the row's contents.
        for (int i = 0; i < this.options.length; i++)
        {
            GameScreen.drawText(g,
              this.optionTexts[i],
              this.options[i].x + this.options[i].width / 2,
              this.options[i].y - 12,
              2, Font.normalFont, true);

            this.options[i].drawItem(g, true);
        }
    }
    
    public final void onEvent(int eventId)
    {
        // A key goes to the single input bar or to the focused row. When the field consumes it,
        // keyJustPressed[5] is cleared, so later checks of that flag see it as unpressed.
        if (! this.choiceMode) {
            boolean consumed;
            consumed = this.input.handleKey(eventId);
            if (consumed) {
                GameCanvas.keyJustPressed[5] = false;
            }
            return;
        }

        boolean consumed;
        consumed = this.options[this.selected].handleKey(eventId);
        if (consumed) {
            GameCanvas.keyJustPressed[5] = false;
            return;
        }
    }

    public final void handleInput() {
    }

    public final void leave()
    {
        if (! this.choiceMode)
        {
            this.input.update();
        }

        else
        {
            /*updating pointer events */
            if (GameCanvas.pointerSupported)
            {
                // A released pointer on either button presses it and clears pointerReleased[0], so
                // the release is acted on once.
                if (this.updateWidget(this.closeButton))
                {
                    GameCanvas.pointerReleased[0] = false;
                    if (this.closeButton != null)
                        closeButton.press();
                }
                if (this.updateWidget(this.submitButton))
                {
                    GameCanvas.pointerReleased[0] = false;
                    if (this.submitButton != null)
                        this.submitButton.press();
                }
            }
            
            // In scrolling mode the scroll view's selected row becomes the focus. A pointer held
            // inside the scroll area presses that row and clears pointerHeld[0].
            this.grid.handleInput();
            if (this.grid.selectedIndex != -1)
            {
                if (this.scrollable)
                {
                    this.selected = (byte)this.grid.selectedIndex;
                    if (GameCanvas.pointerHeld[0])
                    {
                        if (GameCanvas.isPressedIn(
                              this.menuX, this.menuY + 30, this.textWidth, this.menuHeight - 60, 0))
                        {
                            this.options[this.grid.selectedIndex].press();
                            GameCanvas.pointerHeld[0] = false;
                        }
                    }
                }
            }
            // Key 2 moves focus up and key 8 moves it down, wrapping at both ends; the view then
            // scrolls to selected * rowHeight. Example: 4 rows, focus 0, key 2 gives -1, which
            // wraps to 3, for a scroll target of 150 with rowHeight 50.
            if (GameCanvas.consumeKey(2))
            {
                this.selected--;
                if (this.selected < 0)
                    this.selected = (byte)(this.options.length - 1);
                this.grid.centerOn(this.selected * this.rowHeight);
                this.centerWidget = this.options[this.selected].editButton;
            }
            if (GameCanvas.consumeKey(8))
            {
                this.selected++;
                if (this.selected > this.options.length - 1)
                    this.selected = 0;
                this.grid.centerOn(this.selected * this.rowHeight);
                this.centerWidget = this.options[this.selected].editButton;
            }
            // With scrolling or on key devices, only the focused row is active and updated, and
            // the others are deactivated.
            if (this.scrollable || !GameCanvas.pointerSupported)
            {
                for (int i = 0; i < this.options.length; i++)
                {
                    if (i == this.selected)
                    {
                        this.options[i].active = true;
                        this.options[i].update();
                    }
                    else
                    {
                        this.options[i].active = false;
                    }
                }
            }
            // Short lists on pointer devices update every row and let focus follow the active one;
            // if several rows are active, the last one wins.
            if (!this.scrollable && GameCanvas.pointerSupported)
            {
                for (int i = 0; i < this.options.length; i++)
                {
                    this.options[i].update();
                    if (this.options[i].active)
                    {
                        this.selected = (byte)i;
                    }
                }
            }

            this.grid.animate();
            // Key devices run the inherited handling in choice mode; pointer devices skip it.
            if (!GameCanvas.pointerSupported)
                super.leave();
        }
        
        // Single-field mode: after the inherited handling, a held pointer outside the panel
        // rectangle that draw() uses closes the overlay and clears the hold.
        if (!this.choiceMode)
        {
            super.leave();
            if (
              GameCanvas.pointerSupported
              && GameCanvas.pointerHeld[0]
              && !GameCanvas.isPressedIn(
                GameCanvas.centerX - (this.textWidth / 2),
                GameCanvas.screenHeight - 110,
                this.textWidth,
                69,
                0))
            {
                GameCanvas.clearOverlay();
                GameCanvas.pointerHeld[0] = false;
            }
        }
    }
    
    public final void onEvent(int evId, Object eventData) {
        switch (evId)
        {
            case 0: 
                GameCanvas.clearOverlay();
                break;

            case 1: 
                // Blank rows are sent as empty strings, so the packet carries one string per row.
                String[] selections = new String[this.options.length];
                for (int j = 0; j < selections.length; j++) {
                    selections[j] = "";
                    if (this.options[j].getText().length() > 0)
                        selections[j] = this.options[j].getText();
                }

                ServerSender sender = ServerSender.getInstance();
                // Packet layout: sceneY and sceneX as shorts, a byte row count, then each row as
                // UTF. The count is cast to byte, so 128 or more rows wrap to a negative count and
                // no strings are written.
                DataBuffer message = ServerSender.newPacket(MessageTypes.C_CHOICES);
                try {
                    message.getOutput().writeShort(this.sceneY);
                    message.getOutput().writeShort(this.sceneX);
                    byte count = (byte) selections.length;
                    message.getOutput().writeByte(count);
                    for (int j = 0; j < count; j++)
                        message.getOutput().writeUTF(selections[j]);
                    sender.connection.sendPacket(message);
                    message.close();
                } catch (Exception e) {
                }

                // Reached even when writing or sending threw, since the catch block is empty.
                GameCanvas.clearOverlay();
                break;
        }
    }

    public final void onDraw(ScaledGraphics gfx, int left, int top, int clipRight, Object drawCtx)
    {
        return;
    }
}
