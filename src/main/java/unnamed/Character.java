/*
 * Models a timed item actor that can fly toward a target point, be drawn in several icon layouts,
 * and describe itself as a list of tooltip text blocks. buildTooltip collects header lines, one or
 * two lines per ItemSlot in entries (sorted), and a level line. Given another Character to
 * compare, it marks each stat as higher or lower and appends the other's unmatched lines. Every
 * draw method takes the icon from EffectCache at spriteId plus MathUtil.iconBase, shows an
 * animated placeholder until it loads, and overlays a box when marked is 1. update needs setTime
 * (expiry) and moveTo (target), and the ring drawer must be created by cinitclone before drawing.
 */
package unnamed;

import code.main.Game;

public final class Character extends Actor {

    /**
     * Destination x set by moveTo; update steps x toward it and snaps once within one step.
     */
    private short targetX;

    private short targetY;

    /**
     * Base step in pixels per update; moveTo sets 15 and update adds up to 4 more when the target
     * is far away.
     */
    private int speed;

    /**
     * Set by moveTo; update moves the actor only while this is true.
     */
    private boolean moving;

    public boolean visible;

    public int spriteId;

    /**
     * Absolute expiry time in milliseconds, compared with Util.nowMillis in update; once reached,
     * the actor is flagged done.
     */
    private long timer;

    public int level;

    /**
     * Required power shown in the tooltip when above zero, and also returned by getSlot.
     */
    public short power;

    /**
     * Quality rank: values 1 to 5 pick a background frame row in the draw methods, 0 draws none,
     * and it also picks the name font and tooltip name colour.
     */
    public byte rank;

    public String name;

    public byte facing;

    public short[] path;

    public boolean ready;

    public byte kind15;

    /**
     * Ring style passed to the SpinnerRing; in the inline path 0 draws no ring and values above 15
     * switch to the bold palette.
     */
    public byte shape;

    /**
     * When 1, every draw method adds the box overlay image.
     */
    public byte marked;

    /**
     * Label table indexed by nameIndex when the tooltip level line is built.
     */
    public static String[] names;

    /**
     * Stack size; a count is drawn over the icon only when it is above 1.
     */
    public int stackCount = 1;

    public byte nameIndex;

    /**
     * When set, the tooltip level line uses flaggedPrefix and a formatted number instead of
     * levelPrefix, even if showLevel is false.
     */
    public boolean flagged;

    /**
     * Index into Strings.classNames; only 0 to 4 produce a class line in the tooltip.
     */
    public int tier;

    public static SpinnerRing drawer;

    public static byte spinStep;

    public static byte spinStepAlt;

    /**
     * ItemSlot list; each slot becomes one or two stat lines in the tooltip.
     */
    public ObjectList entries;

    static {
        // Registers class id 19 and then sets up the static fields; clears() undoes the setup, and
        // cinitclone can be called again to restore it.
        Static.regClass(19);
        cinitclone();
    }

    /**
     * Recreates the shared ring drawer and resets the spin steps to 14 and 15; it must run after
     * clears() before any draw call that uses drawer.
     */
    public static void cinitclone() {
        spinStep = 14;
        spinStepAlt = 15;
        drawer = new SpinnerRing();
    }

    public final void setTime(long time) {
        this.timer = time;
    }

    public final void moveTo(short targetX, short targetY) {
        this.targetX = targetX;
        this.targetY = targetY;
        this.speed = 15;
        this.moving = true;
    }

    public final void setFlag(byte rank) {
        this.rank = rank;
    }

    /**
     * Linear search of entries by templateId that returns the first match, or null when none
     * matches or entries is empty.
     */
    private ItemSlot findEntry(int id) {
        for (int i = 0; i < entries.size(); i++) {
            ItemSlot entry = (ItemSlot) entries.get(i);
            if (entry.templateId == id) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Builds lines in a fixed order: name, class, power, sorted stat lines, then the level line.
     * With a compare object, each stat line's selected is set to 0 when the other value is higher
     * and 1 when lower, and is left unchanged when equal. Lines that only the compare object has
     * come after a separator and get selected 3. Example: own primary 10 against compare primary
     * 12 gives selected 0.
     */
    public final ObjectList buildTooltip(Character compare, boolean showLevel) {
        ObjectList lines = new ObjectList();
        TextBlock block = new TextBlock(new String[]{ name }, rank);
        lines.add(block);
        block = null;
        // The range check keeps the classNames lookup in bounds; colour 0 means the player's class
        // matches, 6 means it does not.
        if (tier < 5 && tier > -1) {
            lines.add(new TextBlock(new String[]{ Strings.classNames[tier] }, tier == GameScreen2.player.classIndex ? 0 : 6));
        }
        if (power > 0) {
            // Colour 6 when the player's power is below the required power, e.g. required 20 and
            // player 15 gives 6; otherwise 0.
            lines.add(new TextBlock(new String[]{ (new StringBuffer()).append(Strings.powerLabel).append(": ").append(power).toString() }, GameScreen2.player.power < power ? 6 : 0));
        }
        ObjectList entryLines = new ObjectList();

        for (int i = 0; i < entries.size(); i++) {
            block = null;
            ItemSlot entry = (ItemSlot) entries.get(i);
            ItemSlot compareEntry = null;
            if (compare != null) {
                // Matching is by templateId, so the comparison only works when both objects carry
                // the same stat template.
                compareEntry = compare.findEntry(entry.templateId);
            }
            String name = entry.getName();
            TypedLabel template = (TypedLabel) ItemDatabase.registry.get(entry.templateId);
            // Slots with a non-zero template type that are not weapon, armor or special take the
            // two-value path: the name gets two replace calls on "#", first with the primary value
            // and then with the secondary.
            boolean basicType = template.type == 0;
            if (!basicType && !entry.isWeapon() && !entry.isArmor() && !entry.isSpecial()) {
                String secondary = (new StringBuilder()).append(entry.secondary).toString();
                if (entry.isPotion()) {
                    // Potions show the secondary as a rate; every other slot on this path shows it
                    // as a plain number.
                    secondary = Trig.formatRate(entry.secondary);
                }
                template = (TypedLabel) ItemDatabase.registry.get(entry.templateId);
                // Type 7 formats both values with formatValue and rebuilds the text from a fresh
                // getName call.
                boolean isSkill = template.type == 7;
                String text;
                if (isSkill) {
                    text = Trig.replace(Trig.replace(entry.getName(), "#", Trig.formatValue(entry.primary)), "#", Trig.formatValue(entry.secondary));
                } else if (entry.isPotion()) {
                    text = Trig.replace(Trig.replace(name, "#", Trig.formatValue(entry.primary)), "#", secondary);
                } else {
                    text = Trig.replace(Trig.replace(name, "#", (new StringBuilder()).append(entry.primary).toString()), "#", secondary);
                }
                block = new TextBlock(new String[]{ text }, entry.getPower(false));
                // The scroll field carries the templateId so the compare pass below can tell which
                // lines already exist.
                block.scroll = entry.templateId;
                if (compareEntry != null) {
                    if (compareEntry.primary > entry.primary) {
                        block.selected = 0;
                    } else if (compareEntry.primary < entry.primary) {
                        block.selected = 1;
                    }
                }
                entryLines.add(block);
            } else {
                // Basic, weapon, armor and special slots format the primary value: armor as a
                // rate, weapon or potion with formatValue, anything else as a plain number.
                String text = (new StringBuilder()).append(entry.primary).toString();
                if (entry.isArmor()) {
                    text = Trig.formatRate(entry.primary);
                } else if (entry.isWeapon() || entry.isPotion()) {
                    text = Trig.formatValue(entry.primary);
                }
                String line = Trig.replace(name, "#", text);
                // Only a positive secondary value adds a second value. Each later check overrides
                // the earlier format, so armor, type 4 and potion all end as a rate, and a weapon
                // ends with formatValue unless one of those also applies.
                if (entry.secondary > 0) {
                    String extra = (new StringBuilder()).append(entry.secondary).toString();
                    if (entry.isWeapon()) {
                        extra = Trig.formatValue(entry.secondary);
                    }
                    if (entry.isPotion()) {
                        extra = Trig.formatRate(entry.secondary);
                    }
                    template = (TypedLabel) ItemDatabase.registry.get(entry.templateId);
                    boolean rateType = template.type == 4;
                    if (rateType) {
                        extra = Trig.formatRate(entry.secondary);
                    }
                    if (entry.isArmor()) {
                        extra = Trig.formatRate(entry.secondary);
                    }
                    if (entry.isSpecial()) {
                        // Special slots put the secondary into the same line and compare on
                        // secondary rather than primary.
                        block = new TextBlock(new String[]{ Trig.replace(line, "#", extra) }, entry.getPower(false));
                        block.scroll = entry.templateId;
                        if (compareEntry != null) {
                            if (compareEntry.secondary > entry.secondary) {
                                block.selected = 0;
                            } else if (compareEntry.secondary < entry.secondary) {
                                block.selected = 1;
                            }
                        }
                        entryLines.add(block);
                    } else {
                        block = new TextBlock(new String[]{ line }, entry.getPower(false));
                        block.scroll = entry.templateId;
                        if (compareEntry != null) {
                            if (compareEntry.primary > entry.primary) {
                                block.selected = 0;
                            } else if (compareEntry.primary < entry.primary) {
                                block.selected = 1;
                            }
                        }
                        entryLines.add(block);
                        // Non-special slots get an extra bonus line built from the name and
                        // bonusLabel; it gets no scroll id and no comparison mark.
                        StringBuffer buffer = new StringBuffer();
                        buffer.append(name).append(" ").append(Strings.bonusLabel);
                        block = new TextBlock(new String[]{ Trig.replace(buffer.toString(), "#", extra) }, entry.getPower(false));
                        entryLines.add(block);
                    }
                } else {
                    block = new TextBlock(new String[]{ line }, entry.getPower(false));
                    block.scroll = entry.templateId;
                    if (compareEntry != null) {
                        if (compareEntry.primary > entry.primary) {
                            block.selected = 0;
                        } else if (compareEntry.primary < entry.primary) {
                            block.selected = 1;
                        }
                    }
                    entryLines.add(block);
                }
            }
        }
        // Only the stat lines are sorted, so the name, class and power lines stay at the top.
        entryLines = ListUtil.sort(entryLines);
        for (int i = 0; i < entryLines.size(); i++) {
            lines.add(entryLines.get(i));
        }
        if (flagged) {
            lines.add(new TextBlock(new String[]{ (new StringBuffer()).append(Strings.flaggedPrefix).append(MathUtil.formatNumber((long) level)).append(" ").append(names[nameIndex]).toString() }, 0));
        } else if (showLevel) {
            lines.add(new TextBlock(new String[]{ (new StringBuffer()).append(Strings.levelPrefix).append(level).append(" ").append(names[nameIndex]).toString() }, 0));
        }
        if (compare != null) {
            // The compare tooltip is built with no compare object and without the level line, so
            // the recursion is only one level deep.
            ObjectList compareLines = compare.buildTooltip(null, false);
            boolean addedSeparator = false;
            for (int i = 0; i < compareLines.size(); i++) {
                TextBlock compareBlock = (TextBlock) compareLines.get(i);
                boolean has = false;
                for (int j = 0; j < lines.size(); j++) {
                    block = (TextBlock) lines.get(j);
                    // A compare line is added only when no line already in the list has the same
                    // scroll id.
                    if (compareBlock.scroll == block.scroll) {
                        has = true;
                        break;
                    }
                }
                if (!has) {
                    if (!addedSeparator) {
                        // The separator block has no text and is added once, before the first
                        // compare-only line.
                        lines.add(new TextBlock(null, 0));
                        addedSeparator = true;
                    }
                    compareBlock.selected = 3;
                    lines.add(compareBlock);
                }
            }
        }
        return lines;
    }

    public final void drawAt(ScaledGraphics g, int x, int y, boolean flag) {
        // Ranks 1 to 5 map to frame rows 0 to 4; rank 0 or any other value draws no frame.
        int idx = -1;
        if (rank == 0) {
            idx = -1;
        } else if (rank == 1) {
            idx = 0;
        } else if (rank == 2) {
            idx = 1;
        } else if (rank == 3) {
            idx = 2;
        } else if (rank == 4) {
            idx = 3;
        } else if (rank == 5) {
            idx = 4;
        }
        if (idx >= 0) {
            // Each frame is 25 by 25 pixels stacked vertically, so rank 3 (idx 2) reads the region
            // starting at y 50.
            g.drawRegion(GameScreen2.colorImage, 0, idx * 25, 25, 25, 0, x - 1, y, 3);
        }
        CachedImage icon = EffectCache.getIcon((short) (spriteId + MathUtil.iconBase));
        byte shapeIdx = shape;
        if (rank == 0) {
            // Rank 0 uses the shared drawer at size 24; other ranks draw the same kind of ring
            // inline at size 22.
            Character.drawer.draw(x, y + 1, shapeIdx, 24, g, 1);
        } else {
            // ring drawn inline at size 22
            SpinnerRing ring = Character.drawer;
            int sym = 22;
            int shapeIdx2 = shapeIdx;
            int cx = x;
            int cy = y + 1;
            if (shapeIdx2 > 0) {
                ring.activePalette = ring.normalPalette;
                // Shapes 16 to 30 reuse the styles of shapes 1 to 15 with the bold palette, e.g.
                // shape 18 becomes 3 in bold.
                if (shapeIdx2 > 15) {
                    shapeIdx2 -= 15;
                    ring.activePalette = ring.boldPalette;
                }
                // The colour row cycles every five shapes, so shape 3 and shape 8 share row 2;
                // entry 6 of the row colours the border.
                int shapeRow = (shapeIdx2 - 1) % 5;
                g.setColor(ring.activePalette[shapeRow][6]);
                g.drawRect(cx - sym / 2 - 1, cy - sym / 2 - 1, sym, sym + 1);
                for (int dot = 0; dot < ring.dotSizes.length; dot++) {
                    // Each dot runs along the square border pingPong path, dot spacing frames
                    // behind the one before, which makes a fading trail.
                    int x0 = cx - sym / 2 + SpinnerRing.pingPongX(Game.frameCount - dot * ring.spacing, sym);
                    int y0 = cy - sym / 2 + SpinnerRing.pingPongY(Game.frameCount - dot * ring.spacing, sym);
                    int shift = 0;
                    // A dot on the bottom edge (y equal to sym) is pushed down one pixel so it
                    // sits on the border drawn one pixel lower.
                    if (SpinnerRing.pingPongY(Game.frameCount - dot * ring.spacing, sym) == sym) {
                        shift = 1;
                    }
                    g.setColor(ring.activePalette[shapeRow][dot]);
                    g.fillRect(x0 - ring.dotSizes[dot] / 2 - 1, y0 - ring.dotSizes[dot] / 2 - 1 + shift, ring.dotSizes[dot], ring.dotSizes[dot]);
                }
                // Shapes 6 to 10 add a second trail 44 frames behind the first.
                if (shapeIdx2 >= 6 && shapeIdx2 < 11) {
                    for (int dot = 0; dot < ring.dotSizes.length; dot++) {
                        int x1 = cx - sym / 2 + SpinnerRing.pingPongX(Game.frameCount - 44 - dot * ring.spacing, sym);
                        int y1 = cy - sym / 2 + SpinnerRing.pingPongY(Game.frameCount - 44 - dot * ring.spacing, sym);
                        int shift = 0;
                        if (SpinnerRing.pingPongY(Game.frameCount - 44 - dot * ring.spacing, sym) == sym) {
                            shift = 1;
                        }
                        g.setColor(ring.activePalette[shapeRow][dot]);
                        g.fillRect(x1 - ring.dotSizes[dot] / 2 - 1, y1 - ring.dotSizes[dot] / 2 - 1 + shift, ring.dotSizes[dot], ring.dotSizes[dot]);
                    }
                }
                // Shapes 11 and up add two more trails, 28 and 57 frames behind the first.
                if (shapeIdx2 >= 11) {
                    for (int dot = 0; dot < ring.dotSizes.length; dot++) {
                        int x2 = cx - sym / 2 + SpinnerRing.pingPongX(Game.frameCount - 28 - dot * ring.spacing, sym);
                        int y2 = cy - sym / 2 + SpinnerRing.pingPongY(Game.frameCount - 28 - dot * ring.spacing, sym);
                        int shift = 0;
                        if (SpinnerRing.pingPongY(Game.frameCount - 28 - dot * ring.spacing, sym) == sym) {
                            shift = 1;
                        }
                        g.setColor(ring.activePalette[shapeRow][dot]);
                        g.fillRect(x2 - ring.dotSizes[dot] / 2 - 1, y2 - ring.dotSizes[dot] / 2 - 1 + shift, ring.dotSizes[dot], ring.dotSizes[dot]);
                    }
                    for (int dot = 0; dot < ring.dotSizes.length; dot++) {
                        int x3 = cx - sym / 2 + SpinnerRing.pingPongX(Game.frameCount - 57 - dot * ring.spacing, sym);
                        int y3 = cy - sym / 2 + SpinnerRing.pingPongY(Game.frameCount - 57 - dot * ring.spacing, sym);
                        int shift = 0;
                        if (SpinnerRing.pingPongY(Game.frameCount - 57 - dot * ring.spacing, sym) == sym) {
                            shift = 1;
                        }
                        g.setColor(ring.activePalette[shapeRow][dot]);
                        g.fillRect(x3 - ring.dotSizes[dot] / 2 - 1, y3 - ring.dotSizes[dot] / 2 - 1 + shift, ring.dotSizes[dot], ring.dotSizes[dot]);
                    }
                }
            }
        }
        if (icon != null && icon.image != null) {
            g.drawImage(icon.image, x, y, 3);
            if (stackCount > 1) {
                // The count is drawn near the bottom-right of the centred icon, shortened by
                // Trig.formatCount.
                UiFonts.numberFont.drawText(g, String.valueOf(Trig.formatCount((long) stackCount)), x + 13 - 3, y + 13 - UiFonts.numberFont.height(), 1, true);
            }
        } else {
            // Until the icon has loaded, one of 12 placeholder frames is cut from iceImage,
            // advancing with the global frame counter.
            g.drawRegion(GameScreen2.iceImage, 0, Game.frameCount % 12 * LoadingIcon.height, LoadingIcon.width, LoadingIcon.height, 0, x, y, 3);
        }
        if (marked == 1) {
            g.drawImage(GameScreen2.boxImage, x - 13, y + 6, 0);
        }
    }

    /**
     * Compact layout with the top-left corner at x, y; it draws no rank frame and no ring but does
     * show the stack count.
     */
    public final void drawSmall(ScaledGraphics g, int x, int y) {
        CachedImage icon = EffectCache.getIcon((short) (spriteId + MathUtil.iconBase));
        if (icon != null && icon.image != null) {
            g.drawImage(icon.image, x + 5, y + 3, 0);
            if (stackCount > 1) {
                UiFonts.numberFont.drawText(g, String.valueOf(Trig.formatCount((long) stackCount)), x + 23, y + 20 - Font.small.height(), 1, false);
            }
        } else {
            g.drawRegion(GameScreen2.iceImage, 0, Game.frameCount % 12 * LoadingIcon.height, LoadingIcon.width, LoadingIcon.height, 0, x + 5, y + 5, 0);
        }
        if (marked == 1) {
            g.drawImage(GameScreen2.boxImage, x - 13, y + 6, 0);
        }
    }

    /**
     * Slot-grid layout: rank 1 to 5 picks a 20 by 19 frame from barrelImage, and the box overlay
     * sits at the bottom right rather than to the left.
     */
    public final void drawIcon(ScaledGraphics g, int x, int y) {
        CachedImage icon = null;
        int idx = -1;
        if (rank == 0) {
            idx = -1;
        } else if (rank == 1) {
            idx = 0;
        } else if (rank == 2) {
            idx = 1;
        } else if (rank == 3) {
            idx = 2;
        } else if (rank == 4) {
            idx = 3;
        } else if (rank == 5) {
            idx = 4;
        }
        if (idx >= 0) {
            g.drawRegion(GameScreen2.barrelImage, 0, idx * 19, 20, 19, 0, x + 3, y + 3, 0);
        }
        icon = EffectCache.getIcon((short) (spriteId + MathUtil.iconBase));
        if (icon != null && icon.image != null) {
            g.drawImage(icon.image, x + 5, y + 4, 0);
        } else {
            g.drawRegion(GameScreen2.iceImage, 0, Game.frameCount % 12 * LoadingIcon.height, LoadingIcon.width, LoadingIcon.height, 0, x + 5, y + 5, 0);
        }
        if (marked == 1) {
            g.drawImage(GameScreen2.boxImage, x + 15, y + 15, 0);
        }
    }

    /**
     * Same as drawIcon except that the icon sits one pixel higher and the box overlay is placed to
     * the left.
     */
    public final void drawHalf(ScaledGraphics g, int x, int y) {
        CachedImage icon = null;
        int idx = -1;
        if (rank == 0) {
            idx = -1;
        } else if (rank == 1) {
            idx = 0;
        } else if (rank == 2) {
            idx = 1;
        } else if (rank == 3) {
            idx = 2;
        } else if (rank == 4) {
            idx = 3;
        } else if (rank == 5) {
            idx = 4;
        }
        if (idx >= 0) {
            g.drawRegion(GameScreen2.barrelImage, 0, idx * 19, 20, 19, 0, x + 3, y + 3, 0);
        }
        icon = EffectCache.getIcon((short) (spriteId + MathUtil.iconBase));
        if (icon != null && icon.image != null) {
            g.drawImage(icon.image, x + 5, y + 3, 0);
        } else {
            g.drawRegion(GameScreen2.iceImage, 0, Game.frameCount % 12 * LoadingIcon.height, LoadingIcon.width, LoadingIcon.height, 0, x + 5, y + 5, 0);
        }
        if (marked == 1) {
            g.drawImage(GameScreen2.boxImage, x - 13, y + 6, 0);
        }
    }

    /**
     * Centred layout (anchor 3) at x, y; the ring is drawn last at size 21, so it covers the icon.
     */
    public final void drawBadge(ScaledGraphics g, int x, int y) {
        CachedImage icon = null;
        int idx = -1;
        if (rank == 0) {
            idx = -1;
        } else if (rank == 1) {
            idx = 0;
        } else if (rank == 2) {
            idx = 1;
        } else if (rank == 3) {
            idx = 2;
        } else if (rank == 4) {
            idx = 3;
        } else if (rank == 5) {
            idx = 4;
        }
        if (idx >= 0) {
            g.drawRegion(GameScreen2.barrelImage, 0, idx * 19, 20, 19, 0, x, y, 3);
        }
        icon = EffectCache.getIcon((short) (spriteId + MathUtil.iconBase));
        if (icon != null && icon.image != null) {
            g.drawImage(icon.image, x, y, 3);
        } else {
            g.drawRegion(GameScreen2.iceImage, 0, Game.frameCount % 12 * LoadingIcon.height, LoadingIcon.width, LoadingIcon.height, 0, x, y, 3);
        }
        if (marked == 1) {
            g.drawImage(GameScreen2.boxImage, (x - 13) + 3, y + 6 - 3, 0);
        }
        SpinnerRing ring = drawer;
        byte shapeIdx = shape;
        ring.draw(x, y, shapeIdx, 21, g, 1);
    }

    public final void render(ScaledGraphics g) {
        // The shadow copy goes one pixel right and down, and then the rank font draws the name 30
        // pixels above the actor.
        Font.shadow.drawText(g, name, x + 1, y - 30 + 1, 2, false);
        Font font = getBaseFrame(rank);
        font.drawText(g, name, x, y - 30, 2, false);
        CachedImage icon = EffectCache.getIcon((short) (spriteId + MathUtil.iconBase));
        if (icon != null && icon.image != null) {
            g.drawImage(icon.image, x, y, 3);
        } else {
            g.drawRegion(GameScreen2.iceImage, 0, Game.frameCount % 12 * LoadingIcon.height, LoadingIcon.width, LoadingIcon.height, 0, x, y, 3);
        }
    }

    /**
     * Runs expiry first, then movement. Either arrival or expiry flags the actor done and releases
     * the world selection if it points at this actor.
     */
    public final void update() {
        if (timer - Util.nowMillis() <= 0L) {
            if (Game.world.selectedItem != null && Game.world.selectedItem.equals(this)) {
                Game.world.selectedItem = null;
            }
            done = true;
        }
        if (moving) {
            boolean cx = false;
            boolean cy = false;
            int dx = Game.abs(x - targetX);
            int dy = Game.abs(y - targetY);
            int step = speed;
            // The step grows with the larger axis distance: more than 100 adds 4, more than 70
            // adds 3, more than 50 adds 2, more than 30 adds 1. Example: dx 80, dy 10 with speed
            // 15 gives a step of 18.
            if (dx <= 100 && dy <= 100) {
                if (dx <= 70 && dy <= 70) {
                    if (dx <= 50 && dy <= 50) {
                        if (dx <= 30 && dy <= 30) {
                            step = speed;
                        } else {
                            step = speed + 1;
                        }
                    } else {
                        step = speed + 2;
                    }
                } else {
                    step = speed + 3;
                }
            } else {
                step = speed + 4;
            }
            // An axis closer than one step snaps onto the target, so x then equals targetX and the
            // move below leaves it alone.
            if (dx < step) {
                x = targetX;
                cx = true;
            }
            if (dy < step) {
                y = targetY;
                cy = true;
            }
            // Arrival needs both axes to have snapped in the same update.
            if (cx && cy) {
                if (Game.world.selectedItem != null && Game.world.selectedItem.equals(this)) {
                    Game.world.selectedItem = null;
                }
                done = true;
            }
            if (x < targetX) {
                x += step;
            } else if (x > targetX) {
                x -= step;
            }
            if (y > targetY) {
                y -= step;
            } else if (y < targetY) {
                y += step;
            }
        }
    }

    /**
     * Starts with an empty name, no mark, no flag and an empty slot list, which the tooltip code
     * iterates without a null check.
     */
    public Character() {
        name = "";
        marked = 0;
        flagged = false;
        entries = new ObjectList();
        new ObjectList();
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final boolean isSpecial() {
        return kind == 4;
    }

    /**
     * Returns the power field, not a slot index.
     */
    public final int getSlot() {
        return power;
    }

    /**
     * Maps ranks 0 to 7 to their fonts; any other value falls back to the rank 0 font.
     */
    public static Font getBaseFrame(int index) {
        Font font = Font.rank0;
        if (index == 0) {
            return font;
        }
        if (index == 1) {
            return Font.rank1;
        }
        if (index == 2) {
            return Font.rank2;
        }
        if (index == 3) {
            return Font.rank3;
        }
        if (index == 4) {
            return Font.rank4;
        }
        if (index == 5) {
            return Font.rank5;
        }
        if (index == 6) {
            return Font.rank6;
        }
        if (index == 7) {
            return Font.rank7;
        }
        return font;
    }

    /**
     * Alternate font set for ranks 0 to 6; 7 returns Font.rank7 and any other value falls back to
     * altRank0.
     */
    public static Font getAltFrame(int index) {
        Font font = Font.altRank0;
        if (index == 0) {
            return font;
        }
        if (index == 1) {
            return Font.altRank1;
        }
        if (index == 2) {
            return Font.altRank2;
        }
        if (index == 3) {
            return Font.altRank3;
        }
        if (index == 4) {
            return Font.altRank4;
        }
        if (index == 5) {
            return Font.altRank5;
        }
        if (index == 6) {
            return Font.altRank6;
        }
        if (index == 7) {
            return Font.rank7;
        }
        return font;
    }

    public final void setFacing(byte facing) {
        this.facing = facing;
    }

    public final int getFacing() {
        return facing;
    }

    /**
     * This actor type reports no target.
     */
    public final int getTarget() {
        return -1;
    }

    public final String getTag() {
        return name;
    }

    /**
     * Releases the shared statics; draw calls that use drawer fail until cinitclone runs again.
     */
    static public void clears() {
        Character.spinStep = 0;
        Character.spinStepAlt = 0;
        Character.names = null;
        Character.drawer = null;
    }
}
