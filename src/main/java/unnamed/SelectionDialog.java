/*
 * Modal dialog with two layouts chosen by listMode: open shows a single text field under a title
 * near the bottom of the screen, and openList builds a framed column of labelled input fields that
 * scroll through a ScrollController when there are more than three. draw and refresh branch on the
 * same flag, so each must follow the matching open call. In list mode, confirming sends the text
 * of every field in one packet and closes the dialog. Cancel or, in single-field mode, a tap
 * outside the frame just closes it.
 */
package unnamed;

import code.main.Game;

public final class SelectionDialog extends BaseScreen
{

    private String title;
    public ButtonPanel panel;
    /**
     * In single-field mode this button becomes the right command and is relabelled OK.
     */
    private Button dialogOwner;
    private int width;
    private int height;
    private int left;
    private int top;
    private int extraHeight;
    private int itemHeight;
    private int focusIndex;
    /**
     * Vertical distance per item used to scroll the selected field into view: 50 on touch screens,
     * 40 otherwise.
     */
    private int itemStep;
    private boolean opened;
    private boolean scrollable;
    private boolean listMode;
    private short iconId;
    private short settingsCode;
    private ScrollController scroller;
    private String heading;
    private ButtonPanel items[];
    private String labels[];
    private Button okButton;
    private Button cancelButton;
    /**
     * Index of the list field that receives keys and focus.
     */
    private byte selected;

    public SelectionDialog()
    {
        opened = false;
        scroller = new ScrollController();
        panel = new ButtonPanel();
        panel.height = 25;
        panel.y = Game.screenHeight - 76;
        panel.focused = true;
    }

    public final void open(String title, Button owner,
                           int settingsCode, boolean listMode)
    {
        opened = true;
        // Cleared first so that a touch screen, which gets no left command below, does not keep
        // one from an earlier use.
        leftCommand = null;
        // openList sets panel to null, so the field is rebuilt here when the dialog is reused.
        if (panel == null) {
            panel = new ButtonPanel();
            panel.height = 25;
        }
        panel.setText("");
        panel.setInputMode(1);

        this.title = title;
        dialogOwner = owner;
        dialogOwner.label = "OK";
        
        if(!Game.touchScreen)
        {
            leftCommand = new Button("\u0110\u00f3ng", this, 0);
        }

        rightCommand = dialogOwner;
        centerCommand = panel.command;
        this.listMode = false;

        width = Fonts.dialogFont.stringWidth(title) + 100;

        if(width > Game.screenWidth)
        {
            // Shorten the title with an ellipsis so that it fits on screen
            String s = "";
            // Grows a prefix one character at a time until it is at least screenWidth - 50 wide,
            // then uses it with an ellipsis; on a 240-pixel screen the cut comes at the first
            // prefix at least 190 pixels wide. If no prefix gets that wide, the title and width
            // stay as they were.
            for(int i = 0; i < title.length() - 1; i++)
            {
                s += title.substring(i, i + 1);
                if(Fonts.dialogFont.stringWidth(s) >= Game.screenWidth - 50)
                {
                    this.title = s + "...";
                    width = Fonts.dialogFont.stringWidth(this.title) + 30;
                    break;
                }
            }
        }
        else
        {
            if (!opened)
            {
                width = Game.screenWidth - 30;
            }  
        }

        if(this.panel != null)
        {
            panel.y = Game.screenHeight - 76;
            panel.focused = true;
            // The frame is never narrower than 110, so the text field is at least 70 wide, centred
            // on Game.centerX.
            if(width < 110)
            {
                width = 110;
            }
            panel.width = width - 40;
            panel.x = Game.centerX - panel.width / 2;
        }
    
        show();
    }

    public final void openList(String list[], String confirmText, byte settingsValue[], 
    boolean scrollable, int iconId, 
    int settingsCode, String heading, 
    String classText)
    {
        panel = null;
        items = null;
        this.heading = heading;
        this.iconId = (short)iconId;
        this.settingsCode = (short)settingsCode;
        opened = false;
        itemHeight = 15;
        if(Game.touchScreen)
        {
            extraHeight = Button.height + 5;
        }
        width = Game.screenWidth - 30;
        if(width > 140)
        {
            width = 140;
        }
        width = 170;
        labels = list;
        items = new ButtonPanel[list.length];
        // More than three fields switch to the scrolled layout.
        if(items.length > 3)
        {
            this.scrollable = true;
        }
        listMode = true;
        if(this.scrollable)
        {
            width = Game.screenWidth / 4 * 3;
            height = (Game.screenHeight / 5) << 2;
            width = Game.screenWidth - 30;
            if(width > 140)
            {
                width = 140;
            }
            // The scrolled frame is four fifths of the screen height clamped to 210..280: a
            // 320-pixel screen gives 256, and a 240-pixel screen gives 192, which is raised to
            // 210.
            if(height < 210)
            {
                height = 210;
            } else
            if(height > 280)
            {
                height = 280;
            }
            if(height < 210)
            {
                height = 210;
            } else
            if(height > 280)
            {
                height = 280;
            }
            width = 170;
            left = (Game.screenWidth / 2) - (width / 2);
            top = (Game.screenHeight / 2) - (height / 2);
            // The frame top stays at least 20 pixels down, or is pinned to 0 when Game.alignTop is
            // set.
            if(top < 20)
            {
                top = 20;
            }
            if(Game.alignTop)
            {
                top = 0;
            }
        } else
        {
            // Without scrolling, the frame is sized to fit every field: one field height plus 18
            // (touch) or 25 (keys) per entry, plus the top margin.
            height = ((ButtonPanel.fieldHeight() + (Game.touchScreen ? 18 : 25)) * list.length) + Game.topMargin;
            height += extraHeight;
            
            left = Game.centerX - width / 2;
            top = Game.screenHeight / 2 - height / 2 - Button.height / 2;
        }
        for(int i1 = 0; i1 < items.length; i1++)
        {
            // Item i starts at top + 8 + topMargin + 15 + i * (fieldHeight + 18), so rows are
            // fieldHeight + 18 apart whatever the input method.
            items[i1] = new ButtonPanel(left + 10, top + 8 + Game.topMargin +((ButtonPanel.fieldHeight() + 18) * i1) + itemHeight, width - 20, Screen.textHeight + (Game.touchScreen ? 8 : 2));
            items[i1].setText("");
            // settingsValue must hold an input mode for every list entry.
            items[i1].setInputMode(settingsValue[i1]);
        }
        this.okButton = new Button(confirmText, this, 1);
        if(Game.touchScreen)
        {
            // On touch screens OK and cancel are drawn 2 pixels below the frame at its left and
            // right edges; otherwise they become soft-key commands.
            okButton.setPosition(left, top + height + 2);
        } else
        {
            rightCommand = okButton;
        }
        cancelButton = new Button("", this, 0);
        if(Game.touchScreen)
        {
            cancelButton.label = Strings.cancel;
            cancelButton.setPosition(left + width - Button.width, top + height + 2);
        } else
        {
            cancelButton.setAnchor(0, Game.screenHeight - 20);
        }
        selected = 0;
        focusIndex = Font.labelFont.stringWidth(this.heading);
        itemStep = 50;
        if(!Game.touchScreen)
        {
            itemStep = 40;
            leftCommand = cancelButton;
            leftCommand.label = Strings.cancel;
            // Key-driven devices start with the first field focused, so the list must not be empty
            // there.
            items[selected].setFocused(true);
            centerCommand = items[selected].command;
        }
    }

    @Override
    public final void draw(ScaledGraphics g)
    {
        if(!listMode)
        {
            Game.resetClip(g);
            // The single-field frame is 69 pixels tall and starts 110 pixels above the bottom
            // edge, matching the area refresh checks for outside taps.
            Rng.drawFrame(g, Game.centerX - width / 2, Game.screenHeight - 110, width, 69, 60, 60, GameScreen2.backgroundImages[2], true);
            Fonts.dialogFont.drawString(g, title, Game.centerX, Game.screenHeight - 100, 2, false);
            panel.paint(g);
            super.draw(g);
            return;
        }
        
        Rng.drawFrame(g, left, top, width, height, 60, 60, GameScreen2.backgroundImages[0], false);
        Rng.drawTitle(g, left + width / 2, top + 15, Font.labelFont, heading);

        if(!scrollable)
        {
            for(int i1 = 0; i1 < items.length; i1++)
            {
                items[i1].paint(g);
            }

        } else
        {
            Game.resetClip(g);
            // The scroller is reconfigured every frame with the current item count and a viewport
            // that starts 30 pixels below the top and is 60 pixels shorter than the frame.
            scroller.configure(items.length, itemStep, left, top + 30, width, height - 60, true, 1);
            scroller.drawClipped(g, left, top + 30, width, height - 60);
            Game.resetClip(g);
        }

        if(Game.touchScreen)
        {
            okButton.paint(g);
            cancelButton.paint(g);
        }
        else
        {
            super.draw(g);
        }

        // Labels go 12 pixels above each field, and every field is painted again with the extra
        // flag after the frame and buttons.
        for(int j = 0; j < items.length; j++)
        {
            GameScreen2.drawShadowedText(g, labels[j], items[j].x + items[j].width / 2, items[j].y - 12, 2, Font.labelFont, true);
            items[j].paint(g, true);
        }

    }

    @Override
    public final void draw(ScaledGraphics g, int height, int offsetX, int width, Object buttonObject)
    {
    }

    @Override
    public final void setIndex(int index)
    {
        // Keys go to the single text field or to the selected list field; either way, a key the
        // field consumes also clears Game.keyPressed[5].
        if(!listMode)
        {
            boolean consumed;
            if(consumed = panel.handleKey(index))
            {
                Game.keyPressed[5] = false;
            }
        }
        else
        {
            boolean consumed;
            if(consumed = items[selected].handleKey(index))
            {
                Game.keyPressed[5] = false;
            }
        }
    }

    @Override
    public final void refresh()
    {
        if(!listMode)
        {
            panel.update();
        } else
        {
            if(Game.touchScreen)
            {
                // pointerUp[0] is cleared before the click, so later checks of the same release
                // see it as already handled.
                if(isPressed(cancelButton))
            {
                Game.pointerUp[0] = false;
                if(cancelButton != null)
                {
                    cancelButton.click();
                }
            }
                if(isPressed(okButton))
            {
                Game.pointerUp[0] = false;
                if(okButton != null)
                {
                    okButton.click();
                }
            }
            }
            scroller.handleInput();
            
            // In the scrolled layout the scroller's pick becomes the selection, and a press inside
            // the viewport activates that field.
            if(scroller.selectedIndex != -1 && scrollable)
        {
            selected = (byte)scroller.selectedIndex;
            if(Game.pointerDown[0] && Game.isPointerIn(left, top + 30, width, height - 60, 0))
            {
                items[scroller.selectedIndex].activate();
                Game.pointerDown[0] = false;
            }
        }
            // Keys 2 and 8 move the selection up and down with wrap-around: with four fields, up
            // from 0 gives 3 and down from 3 gives 0. The scroller then centres on selected *
            // itemStep, for example 3 * 40 = 120.
            if(Game.isKeyPressed(2))
        {
            selected--;
            if(selected < 0)
            {
                selected = (byte)(items.length - 1);
            }
                scroller.centerOn(selected * itemStep);
            centerCommand = items[selected].command;
        }
            if(Game.isKeyPressed(8))
        {
            selected++;
            if(selected > items.length - 1)
            {
                selected = 0;
            }
                scroller.centerOn(selected * itemStep);
            centerCommand = items[selected].command;
        }
            // Except for a non-scrolling list on a touch screen, only the selected field is
            // focused and updated.
            if(!scrollable && Game.touchScreen)
        {
        } else
        {
            for(int i1 = 0; i1 < items.length; i1++)
            {
                if(i1 == selected)
                {
                    items[i1].focused = true;
                    items[i1].update();
                } else
                {
                    items[i1].focused = false;
                }
            }

        }
        // For a non-scrolling touch list every field is updated, and whichever one reports focus
        // becomes the selection.
        if(!scrollable && Game.touchScreen)
        {
            for(int j1 = 0; j1 < items.length; j1++)
            {
                items[j1].update();
                if(items[j1].focused)
                {
                    selected = (byte)j1;
                }
            }

        }
            scroller.update();
            if(!Game.touchScreen)
            {
                super.refresh();
            }
        }
        if(!listMode)
        {
            super.refresh();
            if(Game.touchScreen)
            {
                // In single-field mode, a press outside the 69-pixel frame closes the dialog and
                // consumes the press.
                if(Game.pointerDown[0] && !Game.isPointerIn(Game.centerX - width / 2, Game.screenHeight - 110, width, 69, 0))
            {
                Game.closeDialog();
                Game.pointerDown[0] = false;
            }
            }
        }
    }

    @Override
    public final void handleInput()
    {
    }

    @Override
    public final void onEvent(int eventId, Object data)
    {
        switch(eventId)
        {
        case 0:
            Game.closeDialog();
            break;

        case 1:
            // Fields with no text are sent as empty strings, so the packet carries one string per
            // field.
            String textValues[] = new String[items.length];
            for(int index = 0; index < textValues.length; index++)
            {
                textValues[index] = "";
                if(items[index].getText().length() > 0)
                {
                    textValues[index] = items[index].getText();
                }
            }

            NetSender sender = NetSender.getInstance();
            Packet packet = NetSender.createMessage((byte)-31);
            try
            {
                // Payload order: settings code and icon id as shorts, the field count as a byte,
                // then each text in UTF form.
                packet.getOutput().writeShort(settingsCode);
                packet.getOutput().writeShort(iconId);
                byte count = (byte)textValues.length;
                packet.getOutput().writeByte(count);
                for(int index = 0; index < count; index++)
                {
                    packet.getOutput().writeUTF(textValues[index]);
                }
                sender.connection.send(packet);
                packet.cleanup();
            }
            catch(Exception ex)
            {
            }
            // The dialog closes whether or not the packet was written and sent, because any
            // exception is swallowed.
            Game.closeDialog();
            break;
        }
    }
}
