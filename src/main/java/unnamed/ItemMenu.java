/*
 * A single shared full-screen menu for browsing the entries of the static items list, one at a
 * time. On entry it copies each entry's name into the static names array and previews the first
 * entry. The shared player figure takes the entry's path, and its tooltip is wrapped into text
 * blocks. Left and right keys or taps on the two arrows step the selection with wraparound and
 * refresh the preview. The centre key or button sends the selected entry's layer in a packet. Each
 * frame, update recomputes layout and polls input, and render draws status counters, the framed
 * panel, the figure, the arrows, the entry name and the scrolled text.
 */
package unnamed;

import code.main.Game;

public final class ItemMenu extends Screen implements Listener {
    static { Static.regClass(0x46); 
    // Gives items a fresh empty list at class load; clears() sets it back to null, so cinitclone
    // must run again before enter or handleInput reads it.
    cinitclone();
    }

	/**
	 * Sizes the panel from the screen and the first command image. For example, with an image 40
	 * tall and a 320-high screen, height is 320-40=280, which is capped to 240-40=200, and top is
	 * centerY-100.
	 */
	public ItemMenu() {
		int buttonWidth = ScaledGraphics.imageWidth(GameScreen2.commandImages[0]);
        // halfHeight << 1 is the image height rounded down to an even number, reserved below the
        // panel for the buttons.
        int halfHeight = ScaledGraphics.imageHeight(GameScreen2.commandImages[0]) / 2;
        this.height = Game.screenHeight - (halfHeight << 1);
        if (this.height > (0xf0 - (halfHeight << 1))) this.height = 0xf0 - (halfHeight << 1);
        this.top = Game.centerY - (this.height / 2);
        // Left edge is half the width left of centre, so the panel stays centred when the width
        // shrinks on narrow screens.
        this.width = Game.screenWidth - 40;
        if (this.width > 280) this.width = 280;
        this.left = Game.centerX - (this.width / 2);
        (this.firstButton = new Button(Strings.leftButton, this, 2)).x = (Game.centerX - (this.width / 2));
        this.firstButton.y = this.top + this.height;
        (secondButton = new Button(Strings.rightButton, this, 1)).x = (Game.centerX + (this.width / 2) - buttonWidth);
        secondButton.y = this.top + this.height;
        (thirdButton = new Button(Strings.centerButton, this, 3)).x = Game.centerX - (buttonWidth / 2);
        thirdButton.y = this.top + this.height + 2;
        // The preview figure is the game's player object, so setPath calls here change that shared
        // object.
        this.player = GameScreen2.player;
        this.lineSpacing = 12;
	}
    /**
     * Runs on every entry, so the selection, the names and the preview always restart from the
     * first entry.
     */
    public final void enter(Screen previous) {
        super.enter(previous);
        this.selectedIndex = (byte)0;
        // If items is empty, get(0) below must cope with an out-of-range index, and no name is
        // drawn.
        names = new String[ItemMenu.items.size()];
        for (int i = 0; i < ItemMenu.names.length; ++i) {
            Character character = (Character)ItemMenu.items.get(i);
            // A null entry leaves a null name in that slot.
            if (character != null) ItemMenu.names[i] =  character.name;
        }
        Character first;
        if ((first = (Character)ItemMenu.items.get(0)) != null) {
            this.player.setPath(first.path);
            this.setBlocks(first.buildTooltip(null, true), null, true, false);
        }
        // Direction is reset after setPath so the preview faces the same way on every entry.
        this.player.direction = (byte)0;
    }
    /**
     * Builds the instance lazily; after clears() the next call builds a new one, with geometry
     * recomputed from the current screen size.
     */
    public static ItemMenu getInstance() {
        if (ItemMenu.instance == null) return (ItemMenu.instance =  new ItemMenu());
        return ItemMenu.instance;
    }
    /**
     * Ids 1 and 2 do nothing. Id 3 writes the selected entry's layer as a short into a new packet,
     * sends it, then flushes. Any exception is swallowed, so a failed send leaves the menu
     * unchanged, and flush is skipped if writeShort or send throws.
     */
    public final void onEvent(int id, Object data) {
        new StringBuffer().append((char)73).append((char)68).append((char)32).append((char)65).append((char)99).append((char)116).append((char)105).append((char)111).append((char)110).append((char)58).append((char)32).append(id).toString();
        switch (id) {
            case 2: {
                break;
            }
            case 1: {
                break;
            }
            case 3: {
                Actor selected;
                if ((selected = (Character)ItemMenu.items.get(this.selectedIndex)) != null) {
                	NetSender sender;
                   sender = NetSender.getInstance();
                   int layer = selected.layer;
                   Packet packet = NetSender.newPacket((byte)-124);
                    try {
                        packet.output().writeShort(layer);
                        sender.connection.send(packet);
                        packet.flush();
                    } catch (Exception e) {}
                }
                break;
            }
        }
    }
	public final void onDrawItem(ScaledGraphics graphics, int index, int x, int y, Object item) {
	}
	/**
	 * Per-frame step: advances scrolling and the ticker, tracks the status icon press, counts down
	 * the arrow flashes, recomputes the figure and arrow positions, fires at most one clicked
	 * button, then defers to the superclass.
	 */
	public final void update() {
        this.scroll.handleInput();
        this.scroll.update();
        if (this.ticker != null) this.ticker.update();
        if (Game.statusVisible) {
            this.pressed = false;
            ScaledGraphics.imageHeight(GameScreen2.commandImages[4]);
            int iconSize = ScaledGraphics.imageWidth(GameScreen2.commandImages[4]);
            // The hit box is square, with both sides taken from the icon's width, and placed 21 px
            // above and 21 px inside the panel's top-right corner. pressed chooses which half of
            // the icon render draws.
            if (Game.pointerInRect(this.left + this.width - 21, this.top - 21, iconSize, iconSize, 0) && Game.getPointerDown()) {
                this.pressed = true;
                // Clearing pressed[0] consumes the tap, so one touch triggers the ticker only
                // once.
                if (Game.down[0] && Game.pressed[0]) {
                    this.ticker.handleInput();
                    Game.pressed[0] = false;
                }
            }
        }
        // Navigation sets a flash to 5, and this counts it down once per frame. The arrow is drawn
        // that many pixels outward, so it eases back over 5 frames.
        if (this.leftFlash > 0) --this.leftFlash;
        if (this.rightFlash > 0) --this.rightFlash;
        if (GameScreen2.player != null) {
            this.playerX = Game.centerX;
            // The figure is raised by its count but kept at least 10+count from the top. For
            // example, with centerY 160 and count 30, playerY is 130; with centerY 30 it is
            // clamped to 40.
            this.playerY = Game.centerY - GameScreen2.player.getCount();
            if (this.playerY < 10 + GameScreen2.player.getCount()) this.playerY = 10 + GameScreen2.player.getCount();
            // Each arrow sits 30 px beyond the figure's width on its side and 11 px below playerY.
            this.arrowLeftX = Game.centerX - GameScreen2.player.getWidth() - 30;
            this.arrowRightX = Game.centerX + GameScreen2.player.getWidth() + 30;
            this.arrowLeftY = this.playerY + 11;
            this.arrowRightY = this.playerY + 11;
        }
        Button[] buttons = new Button[]{this.firstButton, this.secondButton, this.thirdButton};
        for (int i = 0; i < buttons.length; ++i) {
            Button button;
            // Only the first clicked button in the order first, second, third fires. Clearing
            // down[0] stops the same touch from reaching other handlers this frame.
            if ((button = buttons[i]) != null && this.isClicked(button)) {
                Game.down[0] = false;
                button.press();
                break;
            }
        }
        super.update();
    }
	/**
	 * Ignored while a dialog is open. Key 5 confirms through the centre button, key 13 goes to the
	 * ticker, and keys 6 and 4 step right and left.
	 */
	public final void handleInput() {
        if (Game.activeDialog != null) return;
        if (Game.isKeyPressed(5)) this.thirdButton.press();
        if (Game.isKeyPressed(13)) this.ticker.handleInput();
        if (Game.isKeyPressed(6)) {
        	this.rightFlash = 5;
            // Wraps at both ends. With 3 items, stepping right from 2 gives 3 and then 0, and
            // stepping left from 0 gives -1 and then 2. Because selectedIndex is a byte, this
            // assumes at most 127 entries.
            this.selectedIndex = (byte)(this.selectedIndex + 1);
            if (this.selectedIndex > ItemMenu.items.size() - 1) this.selectedIndex = (byte)0;
            Character next;
            // The index moves even when the entry or its path is null, but the preview then keeps
            // the previous entry's path and text while render shows the new name.
            if ((next = (Character)ItemMenu.items.get(this.selectedIndex)) != null && next.path != null) {
            	this.player.setPath(next.path);
            	this.setBlocks(next.buildTooltip(null, true), null, true, false);
            }
        }
        if (Game.isKeyPressed(4)) {
            this.leftFlash = 5;
            this.selectedIndex = (byte)(this.selectedIndex - 1);
            if (this.selectedIndex < 0) this.selectedIndex = (byte)(ItemMenu.items.size() - 1);
            Character previous;
            if ((previous = (Character)ItemMenu.items.get(this.selectedIndex)) != null && previous.path != null) {
            	this.player.setPath(previous.path);
            	this.setBlocks(previous.buildTooltip(null, true), null, true, false);
            }
        }
        // Each arrow has a 50x50 touch box starting 20 px left of and above its anchor. The right
        // box is tested only when the pointer is outside the left one.
        if (Game.getPointerDown()) {
            if (Game.pointerInRect(this.arrowLeftX - 20, this.arrowLeftY - 20, 50, 50, 0)) {
            	if (Game.down[0] && Game.pressed[0]) {
            		this.leftFlash = 5;
                    Game.pressed[0] = false;
                    this.selectedIndex = (byte)(this.selectedIndex - 1);
                    if (this.selectedIndex < 0) this.selectedIndex = (byte)(ItemMenu.items.size() - 1);
                    Character previous;
                    if ((previous = (Character)ItemMenu.items.get(this.selectedIndex)) != null && previous.path != null) {
                    	this.player.setPath(previous.path);
                    	this.setBlocks(previous.buildTooltip(null, true), null, true, false);
                        // Returning here matters only when it is the last step, since nothing
                        // follows in this branch.
                        return;
                    }
                }
            } else if (Game.pointerInRect(this.arrowRightX - 20, this.arrowRightY - 20, 50, 50, 0) && Game.down[0] && Game.pressed[0]) {
            	this.rightFlash = 5;
                Game.pressed[0] = false;
                this.selectedIndex = (byte)(this.selectedIndex + 1);
                if (this.selectedIndex > ItemMenu.items.size() - 1) this.selectedIndex = (byte)0;
                Character next;
                if ((next = (Character)ItemMenu.items.get(this.selectedIndex)) != null && next.path != null) {
                	this.player.setPath(next.path);
                	this.setBlocks(next.buildTooltip(null, true), null, true, false);
                }
            }
        }
    }
	/**
	 * Drawing order is the ticker, the tiled backdrop, the coin and experience counters, the
	 * panel, the figure and arrows, the name, the scrolled text blocks, then the centre button and
	 * superclass overlays on top.
	 */
	public final void render(ScaledGraphics graphics) {
        if (this.ticker != null) this.ticker.render(graphics);
        Game.paint(graphics);
        graphics.fillTiled(0, 0, Game.screenWidth, Game.screenHeight);
        if (Game.statusVisible) {
            // Halving (top-14) twice rounds it down to even before subtracting 4. For example, top
            // 41 gives 13+13-4 = 22.
            int textY = (this.top - 14) / 2 + (this.top - 14) / 2 - 4;
            int textX = this.left + this.width - 42;
            String coinsText = Rng.formatNumber(GameScreen2.player.coins);
            String experienceText = Rng.formatNumber((long)GameScreen2.player.experience);
            // Two 9x7 regions of bridgeImage, taken at source y 7 and y 0, sit beside the coins
            // line and the experience line, 11 px apart.
            graphics.drawRegion(GameScreen2.bridgeImage, 0, 7, 9, 7, 0, textX + 5, textY, 0);
            Fonts.font.drawText(graphics, coinsText, textX, textY - 1, 1, false);
            graphics.drawRegion(GameScreen2.bridgeImage, 0, 0, 9, 7, 0, textX + 5, textY + 11, 0);
            Fonts.font.drawText(graphics, experienceText, textX, textY + 10, 1, false);
        } else {
            String coinsText = Rng.formatNumber(GameScreen2.player.coins);
            String experienceText = Rng.formatNumber((long)GameScreen2.player.experience);
            int coinsWidth = Fonts.font.measureWidth(coinsText);
            int experienceWidth = Fonts.font.measureWidth(experienceText);
            // The wider of the two numbers sets the x position, so both lines share one left edge.
            int maxWidth = coinsWidth > experienceWidth ? coinsWidth : experienceWidth;
            int textX = Game.screenWidth - 50 - maxWidth;
            if (!Game.statusVisible) textX = 10;
            graphics.drawRegion(GameScreen2.bridgeImage, 0, 7, 9, 7, 0, textX, 5, 0);
            Fonts.font.drawText(graphics, coinsText, textX + 10, 3, 0, false);
            graphics.drawRegion(GameScreen2.bridgeImage, 0, 0, 9, 7, 0, textX, 14, 0);
            Fonts.font.drawText(graphics, experienceText, textX + 10, 14, 0, false);
        }
        if (GameScreen2.player != null) {
            // Four fills, each inset by 1 px, build a layered border around the panel. The panel
            // is drawn 2 px left of left.
            graphics.setColor(-13232632);
            graphics.fillRect(this.left - 2, this.top, this.width, this.height);
            graphics.setColor(-1596632);
            graphics.fillRect(1 + (this.left - 2), this.top + 1, this.width - 2, this.height - 2);
            graphics.setColor(-13232632);
            graphics.fillRect(2 + (this.left - 2), this.top + 2, this.width - 4, this.height - 4);
            graphics.setColor(-16180203);
            graphics.fillRect(3 + (this.left - 2), this.top + 3, this.width - 6, this.height - 6);
            // The same 9x9 corner piece is drawn at each of the four corners, each time with its
            // own transform and anchor.
            graphics.drawRegion(GameScreen2.bdImages[6], 0, 0, 9, 9, 7, -2 + this.left + this.width, this.top + this.height, 40);
            graphics.drawRegion(GameScreen2.bdImages[6], 0, 0, 9, 9, 1, -2 + this.left, this.top + this.height, 36);
            graphics.drawRegion(GameScreen2.bdImages[6], 0, 0, 9, 9, 0, -2 + this.left, this.top, 20);
            graphics.drawRegion(GameScreen2.bdImages[6], 0, 0, 9, 9, 2, this.left - 2 + this.width, this.top, 24);
            if (Game.statusVisible) {
            	Game.paint(graphics);
                int halfHeight = ScaledGraphics.imageHeight(GameScreen2.commandImages[4]) / 2;
                int iconWidth = ScaledGraphics.imageWidth(GameScreen2.commandImages[4]);
                // The icon image stacks two equal halves, and the lower half is shown while
                // pressed.
                graphics.drawRegion(GameScreen2.commandImages[4], 0, (this.pressed ? 1 : 0) * halfHeight, iconWidth, halfHeight, 0, this.left + this.width - 21, this.top - 21, 0);
            }
            this.player.drawAt(graphics, this.playerX, this.playerY);
            // Both arrows come from one image, and the right one is drawn with a transform. Each
            // is pushed outward by its flash count.
            graphics.drawImage(GameScreen2.arrowBigImages[0], this.arrowLeftX - this.leftFlash, this.arrowLeftY, 6);
            graphics.drawRegion(GameScreen2.arrowBigImages[0], 0, 0, ScaledGraphics.imageWidth(GameScreen2.arrowBigImages[0]), ScaledGraphics.imageHeight(GameScreen2.arrowBigImages[0]), 2, this.arrowRightX + this.rightFlash, this.arrowRightY, 10);
            graphics.setColor(-4760043);
            graphics.fillRect(this.left, this.playerY + 25, this.width - 4, 1);
            int labelY = this.playerY + 10;
            int halfFontHeight = Font.titleFont.getHeight() / 2;
            // The bounds check keeps a stale index or an empty names array from reaching the array
            // access.
            if (this.selectedIndex >= 0 && this.selectedIndex < names.length) {
                Font.titleFont.drawText(graphics, names[this.selectedIndex], Game.centerX, labelY - halfFontHeight, 2, false);
            }
        }
        graphics.fillRect(0, 0, 0, 0);
        Game.paint(graphics);
        ScaledGraphics target = graphics;
        ItemMenu menu = this;
        int offset = 0;
        // The scroller is reconfigured every frame with blocks.size()+2 rows of 16 px, so it
        // follows the current block count and panel geometry.
        menu.scroll.configure(menu.blocks.size() + 2, 16, menu.left + 6, menu.playerY + 30, menu.width - 12, menu.height - 60, true, 1);
        menu.scroll.drawClipped(target, menu.left + 6, menu.playerY + 30, menu.width, menu.height - 65);
        // offset grows by lineSpacing (12) for every line drawn across all blocks, so blocks
        // stack. A 2-line block pushes the next one down 24 px from y = playerY+40.
        for (int i = 0; i < menu.blocks.size(); i++) {
            TextBlock block;
            if ((block = (TextBlock)menu.blocks.get(i)) != null && block.labels != null) {
                Font font = block.font;
                if (block.labels != null && block.labels[block.labels.length - 1] != null && font != null && block.labels[block.labels.length - 1] != null) {
                    // A selected value of 3 switches the block to the bold font, and lastWidth is
                    // measured in the font actually used.
                    if (block.selected > -1 && block.selected == 3) font = Font.boldFont;
                    int lastWidth = font.measureWidth(block.labels[block.labels.length - 1]);
                    for (int line = 0; line < block.labels.length; line++) {
                        font.drawText(target, block.labels[line], menu.left + 10, menu.playerY + 30 + 10 + offset, 0, true);
                        offset += menu.lineSpacing;
                    }
                    // Any other non-negative selected value indexes arImages. That icon is drawn 1
                    // px after the last line's text, at that line's y plus 2.
                    if (block.selected > -1 && block.selected != 3) {
                        target.drawImage(GameScreen2.arImages[block.selected], menu.left + 10 + lastWidth + 1, menu.playerY + 30 + 12 + offset - menu.lineSpacing, 0);
                    }
                }
            }
        }
        Game.paint(graphics);
        if (this.thirdButton != null) this.thirdButton.render(graphics);
        super.render(graphics);
	}
	/**
	 * Replaces the shown blocks with list; a null list keeps the old ones. Each block's first
	 * label is rewrapped to width-20: the first block uses the small font and base frame, later
	 * blocks use the normal font and alternate frame.
	 */
	private void setBlocks(ObjectList list, String[] header, boolean wrap, boolean keep) {
        if (list == null) return;
        this.lineCount = 0;
        this.blocks = list;
        try {
            for (int i = 0; i < this.blocks.size(); i++) {
                TextBlock block;
                if ((block = (TextBlock)list.get(i)) == null || block.labels == null) {
                    // A null or label-less block still counts as one line.
                    ++this.lineCount;
                    continue;
                }
                if (block.labels[0] != null) {
                    if (i == 0) {
                        block.setItems(Font.smallFont.wrap(block.labels[0], this.width - 20), Character.getBaseFrame(block.align));
                    } else {
                        block.setItems(Font.normalFont.wrap(block.labels[0], this.width - 20), Character.getAltFrame(block.align));
                    }
                }
                // Read after setItems, so the count reflects the rewrapped labels.
                this.lineCount += block.labels.length;
                block.getMaxWidth();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	private ActorType player;
    /**
     * Static and rebuilt by enter, indexed by selectedIndex in render.
     */
    private static String[] names;
    private int playerX;
    private int playerY;
    private int arrowLeftY;
    private int arrowRightY;
    private byte selectedIndex;
    /**
     * Holds Character entries cast on read, and may contain nulls.
     */
    public static ObjectList items;
    private Button firstButton;
    private Button secondButton;
    private Button thirdButton;
    private boolean pressed;
    private int left;
    private int top;
    private int width;
    private int height;
    private ScrollController scroll = new ScrollController();
    private int lineSpacing;
    private ObjectList blocks = new ObjectList();
    private byte lineCount = 0;
    private int rightFlash;
    private int arrowLeftX;
    private int arrowRightX;
    private int leftFlash;
    private static ItemMenu instance;
  
    /**
     * Drops the instance and both static arrays. items stays null until cinitclone runs again.
     */
    public static void clears() {
        ItemMenu.instance = null;
        ItemMenu.names = null;
        ItemMenu.items = null;
    }
    public static void cinitclone() {
        ItemMenu.items = new ObjectList();
    }
}
