/*
 * Represents a unit shown as an icon or tooltip. It owns a list of ItemStack entries, a name
 * styled by kind, an icon looked up in ImageCache, and optional movement and expiry timing.
 * buildTooltip turns the stacks into MenuItem lines and, when given another unit, marks which
 * values are higher or lower and appends lines only the other unit has. The draw methods share the
 * same steps: a background strip row chosen by kind, the icon or a loading animation, and a lock
 * mark when flag is 1; drawFull and drawRight add a level ring from the shared drawer. update
 * moves the unit toward a target set by moveBy and marks it done on arrival or expiry.
 */
package game7;

import game7.code.main.GameCanvas;

public final class Unit extends Entity {
    /**
     * Stack count; a badge is drawn only when it is above 1.
     */
    public int count = 1;
    public int level;
    public boolean dead;
    public short power;
    /**
     * Index into directionNames for the level or boss line of the tooltip.
     */
    public byte faceIndex;
    /**
     * Tier of the level ring drawn around the icon. The inline ring in drawFull draws nothing for
     * 0 or less.
     */
    public byte upgradeLevel;
    public byte state;
    public int iconId;
    public int iconIndex;
    public short[] frames;
    public String name = "";
    public ObjectList items = new ObjectList();
    public boolean boss = false;
    public boolean hidden;
    /**
     * A value of 1 draws the lock image over the icon.
     */
    public byte flag = 0;
    public byte direction;
    /**
     * Chooses the background strip row for kinds 1 to 5 and the name font via fontOf. Kind 0 means
     * no strip.
     */
    public byte kind;
    public static byte rankIndex;
    public static byte defaultRank;
    /**
     * Base pixels per update for movement, set to 15 by moveBy.
     */
    private int speed;
    private short targetX;
    private short targetY;
    private boolean moving;
    /**
     * Absolute time compared with Util.now() in update; it is set only through setTime.
     */
    private long expireTime;
    /**
     * Not filled by cinitclone. It must be set before a tooltip with a level or boss line is
     * built.
     */
    public static String[] directionNames;

    /**
     * Shared ring renderer. drawFull reads its palettes, sizes and level directly.
     */
    public static LevelIndicator drawer;

    static {
        Static.regClass(19);
        cinitclone();
    }

    public static void cinitclone() {
        rankIndex = 14;
        defaultRank = 15;
        drawer = new LevelIndicator();
    }

    public Unit() {
        new ObjectList();
    }

    public final void setTime(long value) {
        this.expireTime = value;
    }

    public final void moveBy(short targetX, short targetY) {
        this.targetX = targetX;
        this.targetY = targetY;
        // Every move restarts at the base speed of 15; update adds up to 4 more for far targets.
        this.speed = 15;
        this.moving = true;
    }

    public final void setLayer(byte layer) {
        this.kind = layer;
    }

    /**
     * Linear search that returns the first stack with this item id, or null. It is used to compare
     * stacks with another unit.
     */
    private ItemStack findEntry(int itemId) {
        for (int i = 0; i < this.items.size(); i++) {
            ItemStack entry;
            if ((entry = (ItemStack) this.items.get(i)).itemId == itemId) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Builds lines in this order: name, type, power requirement, the sorted item lines, then a
     * boss or level line, then a separator and the lines found only in other. The second MenuItem
     * argument is 0 when a requirement is met and 6 when it is not. For example, a power of 120
     * with World.strength 100 gives 6.
     */
    public final ObjectList buildTooltip(Unit other, boolean includeLevel) {
        ObjectList tooltip = new ObjectList();
        tooltip.add(new MenuItem(new String[]{this.name}, this.kind));
        // Only iconIndex 0 to 4 have a type name; other values add no type line.
        if (this.iconIndex < 5 && this.iconIndex > -1) {
            tooltip.add(new MenuItem(new String[]{Strings.typeNames[this.iconIndex]}, this.iconIndex == GameScreen.player.kind ? 0 : 6));
        }
        if (this.power > 0) {
            tooltip.add(new MenuItem(new String[]{String.valueOf(Strings.powerLabel) + ": " + this.power}, World.strength >= this.power ? 0 : 6));
        }

        ObjectList lines = new ObjectList();
        for (int i = 0; i < this.items.size(); i++) {
            Mode mode;
            String stackStr;
            MenuItem textBlock;
            ItemStack stack = (ItemStack) this.items.get(i);
            ItemStack otherEntry = null;
            if (other != null) {
                otherEntry = other.findEntry(stack.itemId);
            }
            String name = stack.getName();
            // Items whose catalog mode has a nonzero state and that are not consumable, equipment
            // or quest items take this branch, which puts count and extra into one line.
            if ((mode = (Mode) Catalog.pending.get(stack.itemId)).state != 0
                    && !stack.isConsumable() && !stack.isEquipment() && !stack.isQuestItem()) {
                String extraStr = String.valueOf(stack.extra);
                if (stack.isMaterial()) {
                    extraStr = MathUtil.formatPercent(stack.extra);
                }
                // State 7 fills the name template's # markers with the formatted count and then
                // the formatted extra. Other states use a percent extra for materials.
                if ((mode = (Mode) Catalog.pending.get(stack.itemId)).state == 7) {
                    String countStr = MathUtil.replace(stack.getName(), "#", MathUtil.formatNumber(stack.count));
                    stackStr = MathUtil.replace(countStr, "#", MathUtil.formatNumber(stack.extra));
                } else {
                    String countStr = MathUtil.replace(name, "#", stack.isMaterial()
                        ? MathUtil.formatNumber(stack.count) : String.valueOf(stack.count));
                    stackStr = MathUtil.replace(countStr, "#", extraStr);
                }
                textBlock = new MenuItem(new String[]{stackStr}, stack.getValue(false));
                // offset keeps the item id so lines from the other unit can be matched against
                // this one later.
                textBlock.offset = stack.itemId;
                // selectedIndex 0 means the other unit has more and 1 means less; equal or missing
                // entries leave it unchanged. For example, a count of 5 here against 8 in other
                // gives 0.
                if (otherEntry != null) {
                    if (otherEntry.count > stack.count) {
                        textBlock.selectedIndex = 0;
                    } else if (otherEntry.count < stack.count) {
                        textBlock.selectedIndex = 1;
                    }
                }
                lines.add(textBlock);
            } else {
                // Count format: equipment as a percent, consumables and materials as formatted
                // numbers, anything else as a plain integer.
                String countStr = String.valueOf(stack.count);
                if (stack.isEquipment()) {
                    countStr = MathUtil.formatPercent(stack.count);
                } else if (stack.isConsumable() || stack.isMaterial()) {
                    countStr = MathUtil.formatNumber(stack.count);
                }
                stackStr = MathUtil.replace(name, "#", countStr);
                if (stack.extra > 0) {
                    String extraStr = String.valueOf(stack.extra);
                    if (stack.isConsumable()) {
                        extraStr = MathUtil.formatNumber(stack.extra);
                    }
                    // Materials, equipment and items whose catalog state is 4 show extra as a
                    // percent, overriding the consumable format.
                    if (stack.isMaterial() || ((Mode) Catalog.pending.get(stack.itemId)).state == 4 || stack.isEquipment()) {
                        extraStr = MathUtil.formatPercent(stack.extra);
                    }
                    // Quest items put extra into the same line and compare by extra. Other items
                    // compare by count and get a second line built from the name and extraLabel.
                    if (stack.isQuestItem()) {
                        textBlock = new MenuItem(new String[]{MathUtil.replace(stackStr, "#", extraStr)}, stack.getValue(false));
                        textBlock.offset = stack.itemId;
                        if (otherEntry != null) {
                            if (otherEntry.extra > stack.extra) {
                                textBlock.selectedIndex = 0;
                            } else if (otherEntry.extra < stack.extra) {
                                textBlock.selectedIndex = 1;
                            }
                        }
                        lines.add(textBlock);
                    } else {
                        textBlock = new MenuItem(new String[]{stackStr}, stack.getValue(false));
                        textBlock.offset = stack.itemId;
                        if (otherEntry != null) {
                            if (otherEntry.count > stack.count) {
                                textBlock.selectedIndex = 0;
                            } else if (otherEntry.count < stack.count) {
                                textBlock.selectedIndex = 1;
                            }
                        }
                        lines.add(textBlock);
                        lines.add(new MenuItem(new String[]{MathUtil.replace(String.valueOf(name) + " " + Strings.extraLabel, "#", extraStr)}, stack.getValue(false)));
                    }
                } else {
                    textBlock = new MenuItem(new String[]{stackStr}, stack.getValue(false));
                    textBlock.offset = stack.itemId;
                    if (otherEntry != null) {
                        if (otherEntry.count > stack.count) {
                            textBlock.selectedIndex = 0;
                        } else if (otherEntry.count < stack.count) {
                            textBlock.selectedIndex = 1;
                        }
                    }
                    lines.add(textBlock);
                }
            }
        }
        // Only the item lines are sorted; the header lines keep their fixed order above them.
        ObjectList sorted = Debug.sort(lines);
        for (int i = 0; i < sorted.size(); i++) {
            tooltip.add(sorted.get(i));
        }

        if (this.boss) {
            // A boss line takes precedence over the level line and is shown even when includeLevel
            // is false.
            tooltip.add(new MenuItem(new String[]{String.valueOf(Strings.bossLabel) + Random2.formatNumber((long) this.level) + " " + directionNames[this.faceIndex]}, 0));
        } else if (includeLevel) {
            tooltip.add(new MenuItem(new String[]{String.valueOf(Strings.levelLabel) + this.level + " " + directionNames[this.faceIndex]}, 0));
        }

        // append the other unit's lines that this tooltip does not have
        if (other != null) {
            // Built with no other unit and no level line, so this call cannot recurse further.
            ObjectList otherTooltip = other.buildTooltip(null, false);
            boolean addedSeparator = false;
            for (int j = 0; j < otherTooltip.size(); j++) {
                boolean found = false;
                MenuItem otherLine = (MenuItem) otherTooltip.get(j);
                for (int k = 0; k < tooltip.size(); k++) {
                    MenuItem line = (MenuItem) tooltip.get(k);
                    // Lines match by offset only. For example, if this unit holds items 3 and 5
                    // and other holds 5 and 8, only the line for item 8 is appended.
                    if (otherLine.offset == line.offset) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    if (!addedSeparator) {
                        // A single empty separator line goes before the first appended line;
                        // selectedIndex 3 marks the appended lines.
                        tooltip.add(new MenuItem(null, 0));
                        addedSeparator = true;
                    }
                    otherLine.selectedIndex = 3;
                    tooltip.add(otherLine);
                }
            }
        }

        return tooltip;
    }

    public final void drawFull(ScaledGraphics g, int x, int y, boolean selected) {
        // Kinds 1 to 5 pick rows 0 to 4 of the 25 px strips in colorImg, so kind 3 draws the strip
        // at y 50. Kind 0 or any other value draws no strip.
        int row = -1;
        if (this.kind == 0) {
            row = -1;
        } else if (this.kind == 1) {
            row = 0;
        } else if (this.kind == 2) {
            row = 1;
        } else if (this.kind == 3) {
            row = 2;
        } else if (this.kind == 4) {
            row = 3;
        } else if (this.kind == 5) {
            row = 4;
        }
        if (row >= 0) {
            g.drawRegion(GameScreen.colorImg, 0, row * 25, 25, 25, 0, x - 1, y, 3);
        }
        // Icons are cached under iconId plus Random2.iconOffset, cast to short.
        ImageSlot imageSlot = ImageCache.get((short) (this.iconId + Random2.iconOffset));
        byte ring = this.upgradeLevel;
        // Kind 0 hands the ring to drawer with a 24 px size; other kinds draw it inline.
        if (this.kind == 0) {
            drawer.drawLevel(x, y + 1, ring, 24, g, 1);
        } else {
            // level ring drawn inline with a 22 px box
            int tier = ring;
            int centerY = y + 1;
            if (tier > 0) {
                drawer.activePalette = drawer.normalPalette;
                // Tiers above 15 switch to the big palette and restart at 1, and shade then cycles
                // every 5 tiers. For example, tier 18 becomes 3 with shade 2, while tier 7 stays 7
                // with shade 1.
                if (tier > 15) {
                    tier -= 15;
                    drawer.activePalette = drawer.bigPalette;
                }
                int shade = (tier - 1) % 5;
                // Column 6 of the palette row colors the frame box; the lower columns give each
                // dot its color by dot index.
                g.setColor(drawer.activePalette[shade][6]);
                g.drawRect(x - 11 - 1, centerY - 11 - 1, 22, 23);
                for (int dot = 0; dot < drawer.sizes.length; dot++) {
                    // Each dot trails the previous one by drawer.level frames along the 22 px
                    // path, which forms a moving tail.
                    int dotX = x - 11 + LevelIndicator.waveX(GameCanvas.frameCounter - dot * drawer.level, 22);
                    int dotY = centerY - 11 + LevelIndicator.waveY(GameCanvas.frameCounter - dot * drawer.level, 22);
                    int drop = 0;
                    // Dots on the bottom edge of the path are nudged down 1 px.
                    if (LevelIndicator.waveY(GameCanvas.frameCounter - dot * drawer.level, 22) == 22) {
                        drop = 1;
                    }
                    g.setColor(drawer.activePalette[shade][dot]);
                    g.fillRect(dotX - drawer.sizes[dot] / 2 - 1, dotY - drawer.sizes[dot] / 2 - 1 + drop, drawer.sizes[dot], drawer.sizes[dot]);
                }
                // Tiers 6 to 10 add a second tail 44 frames behind the first.
                if (tier >= 6 && tier < 11) {
                    for (int dot = 0; dot < drawer.sizes.length; dot++) {
                        int dotX = x - 11 + LevelIndicator.waveX(GameCanvas.frameCounter - 44 - dot * drawer.level, 22);
                        int dotY = centerY - 11 + LevelIndicator.waveY(GameCanvas.frameCounter - 44 - dot * drawer.level, 22);
                        int drop = 0;
                        if (LevelIndicator.waveY(GameCanvas.frameCounter - 44 - dot * drawer.level, 22) == 22) {
                            drop = 1;
                        }
                        g.setColor(drawer.activePalette[shade][dot]);
                        g.fillRect(dotX - drawer.sizes[dot] / 2 - 1, dotY - drawer.sizes[dot] / 2 - 1 + drop, drawer.sizes[dot], drawer.sizes[dot]);
                    }
                }
                // Tiers 11 and up add two more tails, 28 and 57 frames behind, for three in all.
                if (tier >= 11) {
                    for (int dot = 0; dot < drawer.sizes.length; dot++) {
                        int dotX = x - 11 + LevelIndicator.waveX(GameCanvas.frameCounter - 28 - dot * drawer.level, 22);
                        int dotY = centerY - 11 + LevelIndicator.waveY(GameCanvas.frameCounter - 28 - dot * drawer.level, 22);
                        int drop = 0;
                        if (LevelIndicator.waveY(GameCanvas.frameCounter - 28 - dot * drawer.level, 22) == 22) {
                            drop = 1;
                        }
                        g.setColor(drawer.activePalette[shade][dot]);
                        g.fillRect(dotX - drawer.sizes[dot] / 2 - 1, dotY - drawer.sizes[dot] / 2 - 1 + drop, drawer.sizes[dot], drawer.sizes[dot]);
                    }
                    for (int dot = 0; dot < drawer.sizes.length; dot++) {
                        int dotX = x - 11 + LevelIndicator.waveX(GameCanvas.frameCounter - 57 - dot * drawer.level, 22);
                        int dotY = centerY - 11 + LevelIndicator.waveY(GameCanvas.frameCounter - 57 - dot * drawer.level, 22);
                        int drop = 0;
                        if (LevelIndicator.waveY(GameCanvas.frameCounter - 57 - dot * drawer.level, 22) == 22) {
                            drop = 1;
                        }
                        g.setColor(drawer.activePalette[shade][dot]);
                        g.fillRect(dotX - drawer.sizes[dot] / 2 - 1, dotY - drawer.sizes[dot] / 2 - 1 + drop, drawer.sizes[dot], drawer.sizes[dot]);
                    }
                }
            }
        }
        // Missing or still-loading icons show a 12-frame waiting animation instead, with no count
        // badge.
        if (imageSlot != null && imageSlot.image != null) {
            g.drawImage(imageSlot.image, x, y, 3);
            if (this.count > 1) {
                // The count badge sits at the icon's lower right, shortened by
                // MathUtil.formatCount.
                Font.numberFont.drawText(g, String.valueOf(MathUtil.formatCount((long) this.count)), x + 13 - 3,
                    y + 13 - Font.numberFont.getHeight(), 1, true);
            }
        } else {
            g.drawRegion(GameScreen.waitingImg, 0, GameCanvas.frameCounter % 12 * Loader.frameHeight, Loader.frameWidth, Loader.frameHeight, 0, x, y, 3);
        }
        if (this.flag == 1) {
            g.drawImage(GameScreen.lockImg, x - 13, y + 6, 0);
        }
    }

    /**
     * Icon-only layout with top-left anchoring and no kind strip or level ring.
     */
    public final void drawSmall(ScaledGraphics g, int x, int y) {
        ImageSlot imageSlot;
        if ((imageSlot = ImageCache.get((short) (this.iconId + Random2.iconOffset))) != null && imageSlot.image != null) {
            g.drawImage(imageSlot.image, x + 5, y + 3, 0);
            if (this.count > 1) {
                Font.numberFont.drawText(g, String.valueOf(MathUtil.formatCount((long) this.count)), x + 23,
                    y + 20 - Font.small.getHeight(), 1, false);
            }
        } else {
            g.drawRegion(GameScreen.waitingImg, 0, GameCanvas.frameCounter % 12 * Loader.frameHeight, Loader.frameWidth, Loader.frameHeight, 0, x + 5, y + 5, 0);
        }
        if (this.flag == 1) {
            g.drawImage(GameScreen.lockImg, x - 13, y + 6, 0);
        }
    }

    public final void drawIcon(ScaledGraphics g, int x, int y) {
        int row = -1;
        if (this.kind == 0) {
            row = -1;
        } else if (this.kind == 1) {
            row = 0;
        } else if (this.kind == 2) {
            row = 1;
        } else if (this.kind == 3) {
            row = 2;
        } else if (this.kind == 4) {
            row = 3;
        } else if (this.kind == 5) {
            row = 4;
        }
        if (row >= 0) {
            // Uses the 19 px rows of color1Img, smaller than the 25 px rows in drawFull.
            g.drawRegion(GameScreen.color1Img, 0, row * 19, 20, 19, 0, x + 3, y + 3, 0);
        }
        ImageSlot imageSlot;
        if ((imageSlot = ImageCache.get((short) (this.iconId + Random2.iconOffset))) != null && imageSlot.image != null) {
            g.drawImage(imageSlot.image, x + 5, y + 4, 0);
        } else {
            g.drawRegion(GameScreen.waitingImg, 0, GameCanvas.frameCounter % 12 * Loader.frameHeight, Loader.frameWidth, Loader.frameHeight, 0, x + 5, y + 5, 0);
        }
        if (this.flag == 1) {
            g.drawImage(GameScreen.lockImg, x + 15, y + 15, 0);
        }
    }

    /**
     * Same as drawIcon apart from an icon 1 px higher and a lock drawn to the left.
     */
    public final void drawLeft(ScaledGraphics g, int x, int y) {
        int row = -1;
        if (this.kind == 0) {
            row = -1;
        } else if (this.kind == 1) {
            row = 0;
        } else if (this.kind == 2) {
            row = 1;
        } else if (this.kind == 3) {
            row = 2;
        } else if (this.kind == 4) {
            row = 3;
        } else if (this.kind == 5) {
            row = 4;
        }
        if (row >= 0) {
            g.drawRegion(GameScreen.color1Img, 0, row * 19, 20, 19, 0, x + 3, y + 3, 0);
        }
        ImageSlot imageSlot;
        if ((imageSlot = ImageCache.get((short) (this.iconId + Random2.iconOffset))) != null && imageSlot.image != null) {
            g.drawImage(imageSlot.image, x + 5, y + 3, 0);
        } else {
            g.drawRegion(GameScreen.waitingImg, 0, GameCanvas.frameCounter % 12 * Loader.frameHeight, Loader.frameWidth, Loader.frameHeight, 0, x + 5, y + 5, 0);
        }
        if (this.flag == 1) {
            g.drawImage(GameScreen.lockImg, x - 13, y + 6, 0);
        }
    }

    /**
     * Centered layout (anchor 3) that also draws the level ring from drawer at size 21.
     */
    public final void drawRight(ScaledGraphics g, int x, int y) {
        int row = -1;
        if (this.kind == 0) {
            row = -1;
        } else if (this.kind == 1) {
            row = 0;
        } else if (this.kind == 2) {
            row = 1;
        } else if (this.kind == 3) {
            row = 2;
        } else if (this.kind == 4) {
            row = 3;
        } else if (this.kind == 5) {
            row = 4;
        }
        if (row >= 0) {
            g.drawRegion(GameScreen.color1Img, 0, row * 19, 20, 19, 0, x, y, 3);
        }
        ImageSlot imageSlot;
        if ((imageSlot = ImageCache.get((short) (this.iconId + Random2.iconOffset))) != null && imageSlot.image != null) {
            g.drawImage(imageSlot.image, x, y, 3);
        } else {
            g.drawRegion(GameScreen.waitingImg, 0, GameCanvas.frameCounter % 12 * Loader.frameHeight, Loader.frameWidth, Loader.frameHeight, 0, x, y, 3);
        }
        if (this.flag == 1) {
            g.drawImage(GameScreen.lockImg, x - 13 + 3, y + 6 - 3, 0);
        }
        drawer.drawLevel(x, y, this.upgradeLevel, 21, g, 1);
    }

    public final void render(ScaledGraphics g) {
        // The name is drawn twice, 30 px above the unit's position: first a shadow pass 1 px
        // down-right, then the kind's font.
        Font.shadowFont.drawText(g, this.name, this.x + 1, this.y - 30 + 1, 2, false);
        fontOf(this.kind).drawText(g, this.name, this.x, this.y - 30, 2, false);
        ImageSlot imageSlot;
        if ((imageSlot = ImageCache.get((short) (this.iconId + Random2.iconOffset))) != null && imageSlot.image != null) {
            g.drawImage(imageSlot.image, this.x, this.y, 3);
        } else {
            g.drawRegion(GameScreen.waitingImg, 0, GameCanvas.frameCounter % 12 * Loader.frameHeight, Loader.frameWidth, Loader.frameHeight, 0, this.x, this.y, 3);
        }
    }

    public final void update() {
        // Expiry ends the unit and drops it as the main screen's target. With expireTime left at
        // 0, any Util.now() of 0 or more counts as expired.
        if (this.expireTime - Util.now() <= 0L) {
            if (GameCanvas.mainScreen.target != null && GameCanvas.mainScreen.target.equals(this)) {
                GameCanvas.mainScreen.target = null;
            }
            this.done = true;
        }
        if (this.moving) {
            boolean arrivedX = false;
            boolean arrivedY = false;
            int dx = GameCanvas.absValue(this.x - this.targetX);
            int dy = GameCanvas.absValue(this.y - this.targetY);
            // move faster the farther the target is
            int step = this.speed;
            // Bands use the larger axis distance. For example, dx 80 and dy 10 give a step of 15 +
            // 3 = 18.
            if (dx > 100 || dy > 100) {
                step = this.speed + 4;
            } else if (dx > 70 || dy > 70) {
                step = this.speed + 3;
            } else if (dx > 50 || dy > 50) {
                step = this.speed + 2;
            } else if (dx > 30 || dy > 30) {
                step = this.speed + 1;
            }
            // An axis closer than one step snaps to the target so it cannot overshoot.
            if (dx < step) {
                this.x = this.targetX;
                arrivedX = true;
            }
            if (dy < step) {
                this.y = this.targetY;
                arrivedY = true;
            }
            // The move is done only when both axes have snapped; until then each axis moves
            // independently by the full step.
            if (arrivedX && arrivedY) {
                if (GameCanvas.mainScreen.target != null && GameCanvas.mainScreen.target.equals(this)) {
                    GameCanvas.mainScreen.target = null;
                }
                this.done = true;
            }
            if (this.x < this.targetX) {
                this.x += step;
            } else if (this.x > this.targetX) {
                this.x -= step;
            }
            if (this.y > this.targetY) {
                this.y -= step;
            } else if (this.y < this.targetY) {
                this.y += step;
            }
        }
    }

    public final void setText(String name) {
        this.name = name;
    }

    public final boolean isFrozen() {
        if (this.layer == 4) {
            return true;
        }
        return false;
    }

    public final int getRange() {
        // The range is the power requirement.
        return this.power;
    }

    /**
     * Maps kinds 0 to 7 to fonts; any other index falls back to defaultFont, the same as 0.
     */
    public static Font fontOf(int index) {
        Font font = Font.defaultFont;
        if (index == 0) {
            return font;
        }
        if (index == 1) {
            return Font.smallFont;
        }
        if (index == 2) {
            return Font.boldFont;
        }
        if (index == 3) {
            return Font.italicFont;
        }
        if (index == 4) {
            return Font.largeFont;
        }
        if (index == 5) {
            return Font.titleFont;
        }
        if (index == 6) {
            return Font.headerFont;
        }
        if (index == 7) {
            return Font.wideFont;
        }
        return font;
    }

    /**
     * Index 7 shares wideFont with fontOf; the others use the alt font set.
     */
    public static Font altFontOf(int index) {
        Font font = Font.altDefault;
        if (index == 0) {
            return font;
        }
        if (index == 1) {
            return Font.altSmall;
        }
        if (index == 2) {
            return Font.altBold;
        }
        if (index == 3) {
            return Font.altItalic;
        }
        if (index == 4) {
            return Font.altLarge;
        }
        if (index == 5) {
            return Font.altTitle;
        }
        if (index == 6) {
            return Font.altHeader;
        }
        if (index == 7) {
            return Font.wideFont;
        }
        return font;
    }

    public final void setDirection(byte direction) {
        this.direction = direction;
    }

    public final int getDirection2() {
        return this.direction;
    }

    public final int getTarget() {
        // Units never report a target; the value is fixed at -1.
        return -1;
    }

    public final String getName() {
        return this.name;
    }

    public static void clears() {
        // cinitclone must run again before drawer is used, and directionNames must be set anew
        // before tooltips need it.
        rankIndex = 0;
        defaultRank = 0;
        directionNames = null;
        drawer = null;
    }

}
