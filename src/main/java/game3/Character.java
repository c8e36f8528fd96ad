/*
 * Models a displayable entity with a name, status, tier and a list of skill entries, and turns
 * them into menu description lines or draws them on screen. buildDescription reads the entries and
 * the formatting helpers to produce ordered MenuItem lines, optionally marked against a second
 * Character. The draw variants share one pattern: a status-coloured background, an image looked up
 * by attackBase plus MathUtil.bias, and a cycling loading animation while that image is absent.
 * tick handles both the time limit set by setTime and the motion started by moveTo. The static
 * fields are shared by all instances; cinitclone sets them and clears empties them.
 */
package game3;

import game.code.main.MainCanvas;

public final class Character extends Actor {
    public static byte levelCap;
    public static byte bonus;
    /**
     * Indexed by rank when buildDescription adds its rank line, so it must be filled and long
     * enough before selected or drawRank is used.
     */
    public static String[] rankNames;
    public String name = "";
    public int typeId = 1;
    /**
     * Holds SkillEntry objects; findById and buildDescription cast every element to SkillEntry.
     */
    public ObjectList items = new ObjectList();
    public byte rank;
    public boolean selected = false;
    public int defenseBase;
    public int attackBase;
    public int tier;
    public short strength;
    public byte flags;
    /**
     * Values 1 to 5 pick a background row in the draw methods, and 0 to 7 pick a font in
     * getPrimaryGear; other values fall back to no background and the default font.
     */
    public byte status;
    public short[] frameIndices;
    /**
     * moving, moveSpeed, targetX and targetY are written by moveTo and read each tick to step the
     * position.
     */
    private boolean moving;
    private int moveSpeed;
    /**
     * Absolute clock time in milliseconds; tick marks the object finished once Clock.nowMillis()
     * reaches it.
     */
    private long expiryTime;
    private short targetX;
    private short targetY;
    /**
     * One renderer shared by every instance; it draws the dot ring around the icon using the
     * instance's frame value.
     */
    public static CircleRenderer animator;
    public boolean visible;
    public boolean active;
    public byte frame;
    public byte direction;
    public byte sizeMode = 0;

    static {
        // Registers the class before the static values are set; cinitclone can be called again
        // later to restore levelCap, bonus and animator after clears.
        Static.regClass(19);
        cinitclone();
    }

    public static void cinitclone() {
        levelCap = 14;
        bonus = 15;
        animator = new CircleRenderer();
    }

    public Character() {
        new ObjectList();
    }

    public final void setTime(long t) {
        expiryTime = t;
    }

    /**
     * Only records the target and a base speed of 15; posX and posY change solely inside tick, one
     * step per call.
     */
    public final void moveTo(short toX, short toY) {
        targetX = toX;
        targetY = toY;
        moveSpeed = 15;
        moving = true;
    }

    public final void setState(byte b) {
        status = b;
    }

    /**
     * Linear scan that returns the first entry with a matching typeIndex, or null when there is
     * none or the list is empty.
     */
    private SkillEntry findById(int typeIndex) {
        for (int i = 0; i < items.size(); i++) {
            SkillEntry e;
            if ((e = (SkillEntry) items.get(i)).typeIndex == typeIndex) {
                return e;
            }
        }
        return null;
    }

    /**
     * Lines come out in a fixed order: name, class, strength requirement, filtered skill lines,
     * rank, then any entries only compare has. The second MenuItem argument is a style value:
     * status for the name, and 0 or 6 for the requirement lines depending on whether the current
     * player meets them.
     */
    public final ObjectList buildDescription(Character compare, boolean drawRank) {
        ObjectList menuList = new ObjectList();
        menuList.add(new MenuItem(new String[]{name}, status));
        // Only tiers 0 to 4 index Strings.classNames; any other tier adds no class line.
        if (tier < 5 && tier > -1) {
            menuList.add(new MenuItem(new String[]{Strings.classNames[tier]}, tier == GameScreen.player.kind ? 0 : 6));
        }
        // A strength of zero or below adds no requirement line; style 0 means the player's stat is
        // at least strength, otherwise 6.
        if (strength > 0) {
            menuList.add(new MenuItem(new String[]{new StringBuffer(String.valueOf(Strings.bannerText)).append(": ").append(strength).toString()}, GameScreen.player.stat >= strength ? 0 : 6));
        }
        ObjectList skillMenuList = new ObjectList();
        for (int i = 0; i < items.size(); i++) {
            MenuItem mi = null;
            SkillEntry skill = (SkillEntry) this.items.get(i);
            SkillEntry compareSkill = null;
            if (compare != null) {
                // Matching is by typeIndex, so the compared entry may sit at any position in
                // compare's list.
                compareSkill = compare.findById(skill.typeIndex);
            }
            String skillName = skill.getName();
            // Cell types other than 0, for skills that are not of type one, two or five, produce
            // one line holding both level and bonus; every other skill goes to the else branch.
            if (((CellState) Registry.cache.get(skill.typeIndex)).type != 0 && !skill.isTypeOne() && !skill.isTypeTwo() && !skill.isTypeFive()) {
                String value = new StringBuffer(String.valueOf(skill.bonus)).toString();
                if (skill.isTypeThree()) {
                    value = Trig.formatPercent(skill.bonus);
                }
                String itemText;
                // Type 7 cells format both level and bonus as amounts; the value computed above is
                // not used on this path.
                if (((CellState) Registry.cache.get(skill.typeIndex)).type == 7) {
                    itemText = Trig.joinParts(Trig.joinParts(skill.getName(), "#", Trig.formatAmount(skill.level)), "#", Trig.formatAmount(skill.bonus));
                } else {
                    // Type-three skills show their level as an amount and their bonus as a
                    // percent; other skills show both as plain integers.
                    itemText = Trig.joinParts(Trig.joinParts(skillName, "#", skill.isTypeThree() ? Trig.formatAmount(skill.level) : new StringBuffer(String.valueOf(skill.level)).toString()), "#", value);
                }
                MenuItem item = new MenuItem(new String[]{itemText}, skill.getPower(false));
                item.skillId = skill.typeIndex;
                // 0 marks a weaker value on the compared item, 1 a stronger one
                if (compareSkill != null) {
                    // Equal levels leave compareMark at the value MenuItem gives it.
                    if (compareSkill.level > skill.level) {
                        item.compareMark = 0;
                    } else if (compareSkill.level < skill.level) {
                        item.compareMark = 1;
                    }
                }
                skillMenuList.add(item);
            } else {
                // Level format: percent for type two, amount for type one or three, otherwise a
                // plain integer, e.g. level 25 gives "25".
                String levelText = new StringBuffer(String.valueOf(skill.level)).toString();
                if (skill.isTypeTwo()) {
                    levelText = Trig.formatPercent(skill.level);
                } else if (skill.isTypeOne() || skill.isTypeThree()) {
                    levelText = Trig.formatAmount(skill.level);
                }
                String itemText = Trig.joinParts(skillName, "#", levelText);
                // A bonus of zero or below yields a single line with no hit value.
                if (skill.bonus > 0) {
                    String hitValue = new StringBuffer(String.valueOf(skill.bonus)).toString();
                    if (skill.isTypeOne()) {
                        hitValue = Trig.formatAmount(skill.bonus);
                    }
                    // Checked after the type-one case, so the percent format wins when both
                    // conditions hold.
                    if (skill.isTypeThree() || ((CellState) Registry.cache.get(skill.typeIndex)).type == 4 || skill.isTypeTwo()) {
                        hitValue = Trig.formatPercent(skill.bonus);
                    }
                    // Type-five skills show the hit value on the same line, and comparison uses
                    // bonus rather than level.
                    if (skill.isTypeFive()) {
                        itemText = Trig.joinParts(itemText, "#", hitValue);
                        mi = new MenuItem(new String[]{itemText}, skill.getPower(false));
                        mi.skillId = skill.typeIndex;
                        if (compareSkill != null) {
                            if (compareSkill.bonus > skill.bonus) {
                                mi.compareMark = 0;
                            } else if (compareSkill.bonus < skill.bonus) {
                                mi.compareMark = 1;
                            }
                        }
                        skillMenuList.add(mi);
                    } else {
                        mi = new MenuItem(new String[]{itemText}, skill.getPower(false));
                        mi.skillId = skill.typeIndex;
                        if (compareSkill != null) {
                            if (compareSkill.level > skill.level) {
                                mi.compareMark = 0;
                            } else if (compareSkill.level < skill.level) {
                                mi.compareMark = 1;
                            }
                        }
                        skillMenuList.add(mi);
                        // This second line, labelled with Strings.extraLabel, gets no skillId or
                        // compareMark of its own.
                        mi = new MenuItem(new String[]{Trig.joinParts(new StringBuffer(String.valueOf(skillName)).append(" ").append(Strings.extraLabel).toString(), "#", hitValue)}, skill.getPower(false));
                        skillMenuList.add(mi);
                    }
                } else {
                    mi = new MenuItem(new String[]{itemText}, skill.getPower(false));
                    mi.skillId = skill.typeIndex;
                    if (compareSkill != null) {
                        if (compareSkill.level > skill.level) {
                            mi.compareMark = 0;
                        } else if (compareSkill.level < skill.level) {
                            mi.compareMark = 1;
                        }
                    }
                    skillMenuList.add(mi);
                }
            }
        }
        // Only what ListFilter.filter returns is shown, after the header lines and in the order
        // the filter gives.
        ObjectList filteredSkills = ListFilter.filter(skillMenuList);
        for (int j = 0; j < filteredSkills.size(); j++) {
            menuList.add(filteredSkills.get(j));
        }
        if (selected) {
            // When selected, defenseBase is shown through MathUtil.formatSeconds; with only
            // drawRank it is shown as a raw number.
            menuList.add(new MenuItem(new String[]{new StringBuffer(String.valueOf(Strings.rankLabel)).append(MathUtil.formatSeconds((long) defenseBase)).append(" ").append(rankNames[rank]).toString()}, 0));
        } else if (drawRank) {
            menuList.add(new MenuItem(new String[]{new StringBuffer(String.valueOf(Strings.rankLabelAlt)).append(defenseBase).append(" ").append(rankNames[rank]).toString()}, 0));
        }
        if (compare != null) {
            // append the entries only the compared item has, marked with 3
            ObjectList remaining = compare.buildDescription(null, false);
            boolean addedSeparator = false;
            for (int m = 0; m < remaining.size(); m++) {
                MenuItem skillItem = (MenuItem) remaining.get(m);
                boolean exists = false;
                for (int n = 0; n < menuList.size(); n++) {
                    // Each compared line is checked by skillId against every line built so far,
                    // header lines included.
                    if (skillItem.skillId == ((MenuItem) menuList.get(n)).skillId) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    if (!addedSeparator) {
                        // A MenuItem with null text acts as a separator and is added once, before
                        // the first extra entry.
                        menuList.add(new MenuItem((String[]) null, 0));
                        addedSeparator = true;
                    }
                    skillItem.compareMark = 3;
                    menuList.add(skillItem);
                }
            }
        }
        return menuList;
    }

    public final void draw(ScaledGraphics g, int x, int y, boolean isHovered) {
        // Status 1 to 5 maps to background rows 0 to 4 of colorImage, each 25 pixels tall; e.g.
        // status 3 gives row 2, source y 50. Status 0 or any other value draws no background.
        int statusBg = -1;
        if (status == 0) {
            statusBg = -1;
        } else if (status == 1) {
            statusBg = 0;
        } else if (status == 2) {
            statusBg = 1;
        } else if (status == 3) {
            statusBg = 2;
        } else if (status == 4) {
            statusBg = 3;
        } else if (status == 5) {
            statusBg = 4;
        }
        if (statusBg >= 0) {
            g.drawRegion(GameScreen.colorImage, 0, statusBg * 25, 25, 25, 0, x - 1, y, 3);
        }
        CachedImage img = DataCache.find((short) (attackBase + MathUtil.bias));
        byte frameIdx = frame;
        if (status == 0) {
            // The fourth argument is 24 for status 0 and 22 otherwise.
            animator.drawDots(x, y + 1, frameIdx, 24, g, 1);
        } else {
            animator.drawDots(x, y + 1, frameIdx, 22, g, 1);
        }
        // The loading strip cycles through 12 cells driven by MainCanvas.frameCounter until the
        // cached image exists.
        if (img != null && img.image != null) {
            g.drawImage(img.image, x, y, 3);
            // A count is drawn only when typeId exceeds 1, near the icon's lower right.
            if (typeId > 1) {
                Fonts.small.drawText(g, new StringBuffer(String.valueOf(Trig.formatLong((long) typeId))).toString(), (x + 13) - 3, (y + 13) - Fonts.small.lineHeight(), 1, true);
            }
        } else {
            g.drawRegion(GameScreen.loadingImage, 0, MainCanvas.frameCounter % 12 * Labels.cellWidth, Labels.cellY, Labels.cellWidth, 0, x, y, 3);
        }
        if (sizeMode == 1) {
            g.drawImage(GameScreen.markImage, x - 13, y + 6, 0);
        }
    }

    /**
     * Compact variant with no status background or dots, anchored at the top left and inset by 5
     * pixels.
     */
    public final void drawSmall(ScaledGraphics g, int x, int y) {
        CachedImage img = DataCache.find((short) (attackBase + MathUtil.bias));
        if (img != null && img.image != null) {
            g.drawImage(img.image, x + 5, y + 5 - 2, 0);
            if (typeId > 1) {
                Fonts.small.drawText(g, new StringBuffer(String.valueOf(Trig.formatLong((long) typeId))).toString(), (x + 20) + 3, (y + 20) - Font.numberFont.lineHeight(), 1, false);
            }
        } else {
            g.drawRegion(GameScreen.loadingImage, 0, MainCanvas.frameCounter % 12 * Labels.cellWidth, Labels.cellY, Labels.cellWidth, 0, x + 5, y + 5, 0);
        }
        if (sizeMode == 1) {
            g.drawImage(GameScreen.markImage, x - 13, y + 6, 0);
        }
    }

    public final void drawHighlighted(ScaledGraphics g, int x, int y) {
        // Uses the 20 by 19 rows of colorImage2; e.g. status 2 reads source y 19.
        int statusBg = -1;
        if (status == 0) {
            statusBg = -1;
        } else if (status == 1) {
            statusBg = 0;
        } else if (status == 2) {
            statusBg = 1;
        } else if (status == 3) {
            statusBg = 2;
        } else if (status == 4) {
            statusBg = 3;
        } else if (status == 5) {
            statusBg = 4;
        }
        if (statusBg >= 0) {
            g.drawRegion(GameScreen.colorImage2, 0, statusBg * 19, 20, 19, 0, x + 3, y + 3, 0);
        }
        CachedImage img = DataCache.find((short) (attackBase + MathUtil.bias));
        if (img != null && img.image != null) {
            g.drawImage(img.image, x + 5, y + 5 - 1, 0);
        } else {
            g.drawRegion(GameScreen.loadingImage, 0, MainCanvas.frameCounter % 12 * Labels.cellWidth, Labels.cellY, Labels.cellWidth, 0, x + 5, y + 5, 0);
        }
        if (sizeMode == 1) {
            g.drawImage(GameScreen.markImage, x + 15, y + 15, 0);
        }
    }

    /**
     * Identical to drawHighlighted except that the image sits one pixel higher and the mark is
     * placed left of the icon.
     */
    public final void drawMarked(ScaledGraphics g, int x, int y) {
        int statusBg = -1;
        if (status == 0) {
            statusBg = -1;
        } else if (status == 1) {
            statusBg = 0;
        } else if (status == 2) {
            statusBg = 1;
        } else if (status == 3) {
            statusBg = 2;
        } else if (status == 4) {
            statusBg = 3;
        } else if (status == 5) {
            statusBg = 4;
        }
        if (statusBg >= 0) {
            g.drawRegion(GameScreen.colorImage2, 0, statusBg * 19, 20, 19, 0, x + 3, y + 3, 0);
        }
        CachedImage img = DataCache.find((short) (attackBase + MathUtil.bias));
        if (img != null && img.image != null) {
            g.drawImage(img.image, x + 5, y + 5 - 2, 0);
        } else {
            g.drawRegion(GameScreen.loadingImage, 0, MainCanvas.frameCounter % 12 * Labels.cellWidth, Labels.cellY, Labels.cellWidth, 0, x + 5, y + 5, 0);
        }
        if (sizeMode == 1) {
            g.drawImage(GameScreen.markImage, x - 13, y + 6, 0);
        }
    }

    /**
     * Centred variant; the dots are drawn last, so they sit over the icon and the mark.
     */
    public final void drawTargeted(ScaledGraphics g, int x, int y) {
        int statusColor = -1;
        if (status == 0) {
            statusColor = -1;
        } else if (status == 1) {
            statusColor = 0;
        } else if (status == 2) {
            statusColor = 1;
        } else if (status == 3) {
            statusColor = 2;
        } else if (status == 4) {
            statusColor = 3;
        } else if (status == 5) {
            statusColor = 4;
        }
        if (statusColor >= 0) {
            g.drawRegion(GameScreen.colorImage2, 0, statusColor * 19, 20, 19, 0, x, y, 3);
        }
        CachedImage img = DataCache.find((short) (attackBase + MathUtil.bias));
        if (img == null || img.image == null) {
            g.drawRegion(GameScreen.loadingImage, 0, MainCanvas.frameCounter % 12 * Labels.cellWidth, Labels.cellY, Labels.cellWidth, 0, x, y, 3);
        } else {
            g.drawImage(img.image, x, y, 3);
        }
        if (sizeMode == 1) {
            g.drawImage(GameScreen.markImage, (x - 13) + 3, (y + 6) - 3, 0);
        }
        byte frameIdx = frame;
        animator.drawDots(x, y, frameIdx, 21, g, 1);
    }

    public final void draw(ScaledGraphics g) {
        // The name is drawn first in Font.small, one pixel right and down, as a shadow under the
        // status-coloured copy.
        Font.small.drawText(g, name, posX + 1, (posY - 30) + 1, 2, false);
        getPrimaryGear(status).drawText(g, name, posX, posY - 30, 2, false);
        CachedImage img = DataCache.find((short) (attackBase + MathUtil.bias));
        if (img == null || img.image == null) {
            g.drawRegion(GameScreen.loadingImage, 0, MainCanvas.frameCounter % 12 * Labels.cellWidth, Labels.cellY, Labels.cellWidth, 0, posX, posY, 3);
        } else {
            g.drawImage(img.image, posX, posY, 3);
        }
    }

    public final void tick() {
        // Expiry and arrival both clear the main menu target when it points at this object, so the
        // menu never keeps a finished entity.
        if (expiryTime - Clock.nowMillis() <= 0L) {
            if (MainCanvas.mainMenu.target != null && MainCanvas.mainMenu.target.equals(this)) {
                MainCanvas.mainMenu.target = null;
            }
            finished = true;
        }
        if (moving) {
            boolean doneX = false;
            boolean doneY = false;
            // Speed grows with the larger distance: e.g. with moveSpeed 15, dx 80 and dy 10 gives
            // 15 + 3 = 18 pixels per tick.
            int dx = MainCanvas.absValue(posX - targetX);
            int dy = MainCanvas.absValue(posY - targetY);
            // move faster the further away the target is
            int speed = moveSpeed;
            if (dx > 100 || dy > 100) {
                speed = moveSpeed + 4;
            } else if (dx > 70 || dy > 70) {
                speed = moveSpeed + 3;
            } else if (dx > 50 || dy > 50) {
                speed = moveSpeed + 2;
            } else if (dx > 30 || dy > 30) {
                speed = moveSpeed + 1;
            }
            // An axis closer than one step snaps to the target, so the position never oscillates
            // around it.
            if (dx < speed) {
                posX = targetX;
                doneX = true;
            }
            if (dy < speed) {
                posY = targetY;
                doneY = true;
            }
            if (doneX && doneY) {
                if (MainCanvas.mainMenu.target != null && MainCanvas.mainMenu.target.equals(this)) {
                    MainCanvas.mainMenu.target = null;
                }
                finished = true;
            }
            // An axis already on target matches neither comparison and does not move.
            if (posX < targetX) {
                posX += speed;
            } else if (posX > targetX) {
                posX -= speed;
            }
            if (posY > targetY) {
                posY -= speed;
            } else if (posY < targetY) {
                posY += speed;
            }
        }
    }

    public final void onMessage(String msg) {
        name = msg;
    }

    public final boolean isElite() {
        // Compares the layer value inherited from Actor.
        return layer == 4;
    }

    public final int getSlot() {
        return strength;
    }

    /**
     * Maps status 0 to 7 to the tier fonts; any other value keeps Font.fontDefault.
     */
    public static Font getPrimaryGear(int status) {
        Font font = Font.fontDefault;
        if (status == 0) {
            font = Font.fontDefault;
        } else if (status == 1) {
            font = Font.fontTier1;
        } else if (status == 2) {
            font = Font.fontTier2;
        } else if (status == 3) {
            font = Font.fontTier3;
        } else if (status == 4) {
            font = Font.fontTier4;
        } else if (status == 5) {
            font = Font.fontTier5;
        } else if (status == 6) {
            font = Font.fontTier6;
        } else if (status == 7) {
            font = Font.fontTier7;
        }
        return font;
    }

    /**
     * Same mapping onto the alternate fonts, except that status 7 returns Font.fontTier7, the same
     * font getPrimaryGear gives.
     */
    public static Font getSecondaryGear(int status) {
        Font font = Font.fontAltDefault;
        if (status == 0) {
            font = Font.fontAltDefault;
        } else if (status == 1) {
            font = Font.fontAlt1;
        } else if (status == 2) {
            font = Font.fontAlt2;
        } else if (status == 3) {
            font = Font.fontAlt3;
        } else if (status == 4) {
            font = Font.fontAlt4;
        } else if (status == 5) {
            font = Font.fontAlt5;
        } else if (status == 6) {
            font = Font.fontAlt6;
        } else if (status == 7) {
            font = Font.fontTier7;
        }
        return font;
    }

    public final void setDirection(byte dir) {
        direction = dir;
    }

    public final int getDirection() {
        return direction;
    }

    public final int getTarget() {
        return -1;
    }

    public final String getName() {
        return name;
    }

    /**
     * Afterwards animator is null until cinitclone runs, and rankNames stays null until other code
     * assigns it.
     */
    public static void clears() {
        levelCap = 0;
        bonus = 0;
        rankNames = null;
        animator = null;
    }
}
