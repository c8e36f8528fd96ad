/*
 * Represents a timed object on screen that can glide to a point and carries a list of ItemRef
 * entries. update marks it dead once expireTime passes or, after setPosition starts a move, once
 * it reaches the target; either way it clears GameMain.game.target when that points at this
 * object. buildTooltip turns the name, tier, cost, items and level into TextBlock lines and can
 * merge in a second Unit for comparison. The draw methods share one pattern: a colour cell chosen
 * by facing, the icon from ImageCache with an animated placeholder while it is missing, and the
 * imgHud marker when highlighted is 1.
 */
package game10;

import j.code.main.GameMain;

public final class Unit extends GameObject
{
    public boolean active;
    public boolean hidden;
    /**
     * Set by setTime. update compares it with Util.now() and marks the object dead once the
     * difference is zero or less.
     */
    private long expireTime;
    /**
     * Destination for the move that setPosition starts; update snaps to each coordinate once it is
     * closer than one step.
     */
    private short targetX;
    private short targetY;

    /**
     * Base pixels per update, fixed at 15 by setPosition; update adds 0 to 4 on top of it
     * depending on distance.
     */
    private int speed;

    /**
     * Set only by setPosition. update moves the object only while this is true, and nothing here
     * clears it.
     */
    private boolean moving;

    /**
     * Serves as a colour tier: 1 to 5 select rows 0 to 4 of the colour strips and 0 draws none. It
     * also picks the name font in render and the name colour in buildTooltip.
     */
    public byte facing;
    public byte direction;
    public byte effectType;

    public byte state;

    public int level;
    /**
     * Only 0 to 4 index Strings.tierNames; any other value leaves the tier line out of the
     * tooltip.
     */
    public int statusType;
    public int iconIndex;
    /**
     * Drawn as a number over the icon only when it is above 1.
     */
    public int stackCount = 1;
    public String name = "";
    /**
     * Index into names for the level or rank line of the tooltip.
     */
    public byte rank;
    public ObjectList items = new ObjectList();
    /**
     * A value of 1 draws GameScreen.imgHud beside the icon; other values draw nothing.
     */
    public byte highlighted = 0;
    /**
     * Shown in the tooltip only when positive, and also the value that getTargetId returns.
     */
    public short cost;

    /**
     * Indexed by rank. It must be filled before buildTooltip is asked for a level or rank line.
     */
    public static String[] names;

    public static PulseRingRenderer auraRenderer;

    public boolean isElite = false;
    public short waypoints[];

    public static byte classIdA;

    public static byte classIdB;

    static
    {
        Static.regClass(19);

        cinitclone();
    }

    /**
     * Run by the static initializer and undone by clears. auraRenderer must be set here before
     * draw or drawAura can pulse.
     */
    public static void cinitclone()
    {
        classIdA = 14;
        classIdB = 15;
        auraRenderer = new PulseRingRenderer();
    }

    public Unit()
    {
        new ObjectList();
    }

    public final void setTime(long expireTime)
    {
        this.expireTime = expireTime;
    }

    /**
     * Starts a move: update then steps toward the point on each call until both axes arrive and
     * the object is marked dead.
     */
    public final void setPosition(short targetX, short targetY)
    {
        this.targetX = targetX;
        this.targetY = targetY;

        speed = 15;
        moving = true;
    }

    public final void setKind(byte kind)
    {
        facing = kind;
    }


    /**
     * Linear search that returns the first ItemRef with the code, or null if there is none.
     */
    private ItemRef findItemById(int itemCode)
    {
        for(int i = 0; i < this.items.size(); ++i)
        {
            ItemRef item = (ItemRef)this.items.get(i);
            if(item.itemCode == itemCode)
                return item;
        }

        return null;
    }

    /**
     * Builds lines in a fixed order: the name coloured by facing, the tier, the cost, the item
     * lines reordered by ListFilter.filter, the elite level or rank line, and finally the lines
     * that only other has. Each item line gets itemCode as its offset so that the two tooltips can
     * be matched.
     */
    public final ObjectList buildTooltip(Unit other, boolean showRank)
    {
        ObjectList tooltipLines = new ObjectList();

        TextBlock nameLine = new TextBlock(new String[] {this.name}, this.facing);
        tooltipLines.add(nameLine);
        if(this.statusType < 5 && this.statusType > -1)
        {
            String tierName = Strings.tierNames[this.statusType];
            String[] tierText = new String[] {tierName};
            int color = -1;
            // Colour 0 marks a tier equal to the hero's and colour 6 any other. The cost line
            // below uses the same pair for affordable and not affordable.
            if(this.statusType == GameScreen.hero.tier)
            {
                color = 0;
            }
            else
            {
                color = 6;
            }

            TextBlock tierLine = new TextBlock(tierText, color);
            tooltipLines.add(tierLine);
        }

        if(this.cost > 0)
        {
            String costText = new StringBuffer(String.valueOf(Strings.costLabel)).append(": ").append(this.cost).toString();
            String[] costLines = new String[] {costText};
            int color = -1;
            if(GameScreen.hero.gold >= this.cost)
            {
                color = 0;
            }
            else
            {
                color = 6;
            }

            TextBlock costLine = new TextBlock(costLines, color);
            tooltipLines.add(costLine);
        }

        ObjectList filtered = new ObjectList();

        for(int i = 0; i < this.items.size(); ++i)
        {
            ItemRef item = (ItemRef)this.items.get(i);
            ItemRef otherItem = null;
            if(other != null)
            {
                otherItem = other.findItemById(item.itemCode);
            }

            String itemName = item.getName();
            // Assumes every itemCode has a StateLabel in ItemDatabase.registry; a missing one
            // fails when state is read.
            StateLabel label = (StateLabel)ItemDatabase.registry.get(item.itemCode);
            // Items whose label state is nonzero and which are none of types one, two or five show
            // name, templateId and count on one '#'-joined line. All other items go to the else
            // branch.
            if(label.state != 0 && !item.isTypeOne() && !item.isTypeTwo() && !item.isTypeFive())
            {
                String countText = new StringBuffer(String.valueOf(item.count)).toString();
                if(item.isTypeThree())
                {
                    countText = Trig.formatPercent(item.count);
                }

                String line;
                StateLabel rangeLabel = (StateLabel)ItemDatabase.registry.get(item.itemCode);
                if(rangeLabel.state == 7)
                {
                    // State 7 formats both numbers with formatValue, whatever the item type.
                    line = Trig.join(Trig.join(item.getName(), "#", Trig.formatValue(item.templateId)), "#", Trig.formatValue(item.count));
                }
                else
                {
                    line = Trig.join(Trig.join(itemName, "#", item.isTypeThree() ? Trig.formatValue(item.templateId) : new StringBuffer(String.valueOf(item.templateId)).toString()), "#", countText);
                }

                TextBlock block = new TextBlock(new String[] {line}, item.getPower(false));
                block.offset = item.itemCode;
                // 0: the compared item is higher, 1: it is lower
                if(otherItem != null)
                {
                    if(otherItem.templateId > item.templateId)
                    {
                        block.highlight = 0;
                    }
                    else if(otherItem.templateId < item.templateId)
                    {
                        block.highlight = 1;
                    }
                }

                filtered.add(block);
            }
            else
            {
                // templateId is shown as a percent for type two, through formatValue for types one
                // and three, and as a plain number otherwise.
                String valueText = new StringBuffer(String.valueOf(item.templateId)).toString();
                if(item.isTypeTwo())
                {
                    valueText = Trig.formatPercent(item.templateId);
                }
                else if(item.isTypeOne() || item.isTypeThree())
                {
                    valueText = Trig.formatValue(item.templateId);
                }

                String line = Trig.join(itemName, "#", valueText);
                // A positive count adds information. Type five items append it to the same line
                // and compare on count; other types keep the value line and add a separate "name
                // countLabel" line.
                if(item.count > 0)
                {
                    String countText = new StringBuffer(String.valueOf(item.count)).toString();
                    if(item.isTypeOne())
                    {
                        countText = Trig.formatValue(item.count);
                    }

                    // This test runs after the type-one test, so when both hold, the percent form
                    // wins.
                    if(item.isTypeThree() || ((StateLabel)ItemDatabase.registry.get(item.itemCode)).state == 4 || item.isTypeTwo())
                    {
                        countText = Trig.formatPercent(item.count);
                    }

                    if(item.isTypeFive())
                    {
                        String fullLine = Trig.join(line, "#", countText);
                        TextBlock block = new TextBlock(new String[] {fullLine}, item.getPower(false));
                        block.offset = item.itemCode;
                        if(otherItem != null)
                        {
                            if(otherItem.count > item.count)
                            {
                                block.highlight = 0;
                            }
                            else if(otherItem.count < item.count)
                            {
                                block.highlight = 1;
                            }
                        }

                        filtered.add(block);
                    }
                    else
                    {
                        TextBlock block = new TextBlock(new String[] {line}, item.getPower(false));
                        block.offset = item.itemCode;
                        if(otherItem != null)
                        {
                            if(otherItem.templateId > item.templateId)
                            {
                                block.highlight = 0;
                            }
                            else if(otherItem.templateId < item.templateId)
                            {
                                block.highlight = 1;
                            }
                        }

                        filtered.add(block);
                        String countLine = Trig.join(new StringBuffer(String.valueOf(itemName)).append(" ").append(Strings.countLabel).toString(), "#", countText);
                        TextBlock countBlock = new TextBlock(new String[] {countLine}, item.getPower(false));
                        filtered.add(countBlock);
                    }
                }
                else
                {
                    TextBlock block = new TextBlock(new String[] {line}, item.getPower(false));
                    block.offset = item.itemCode;
                    if(otherItem != null)
                    {
                        if(otherItem.templateId > item.templateId)
                        {
                            block.highlight = 0;
                        }
                        else if(otherItem.templateId < item.templateId)
                        {
                            block.highlight = 1;
                        }
                    }

                    filtered.add(block);
                }
            }
        }

        // Only the item lines pass through ListFilter.filter; the header lines keep their places
        // at the top.
        ObjectList sortedLines = ListFilter.filter(filtered);

        for(int i = 0; i < sortedLines.size(); ++i)
        {
            tooltipLines.add(sortedLines.get(i));
        }

        if(this.isElite)
        {
            // Elite objects show the level through MathUtil.signedString. Otherwise the plain
            // number is shown, and only when showRank is set.
            String levelText = MathUtil.signedString((long)this.level);
            String levelLine = new StringBuffer(String.valueOf(Strings.levelLabel)).append(levelText).append(" ").append(names[this.rank]).toString();
            TextBlock levelBlock = new TextBlock(new String[] {levelLine}, 0);
            tooltipLines.add(levelBlock);
        }
        else if(showRank)
        {
            String rankLabel = Strings.rankLabel;
            String rankLine = new StringBuffer(String.valueOf(rankLabel)).append(this.level).append(" ").append(names[this.rank]).toString();
            TextBlock rankBlock = new TextBlock(new String[] {rankLine}, 0);
            tooltipLines.add(rankBlock);
        }

        if(other != null)
        {
            // other's lines are built with no comparison and showRank false. The recursion
            // therefore stops after one level, and other's rank line (though not an elite level
            // line) is left out.
            ObjectList otherLines = other.buildTooltip((Unit)null, false);
            boolean separatorAdded = false;

            // lines only the compared unit has are appended after a blank line
            for(int i = 0; i < otherLines.size(); ++i)
            {
                TextBlock otherLine = (TextBlock)otherLines.get(i);
                boolean found = false;

                for(int k = 0; k < tooltipLines.size(); ++k)
                {
                    TextBlock ownLine = (TextBlock)tooltipLines.get(k);
                    // A line counts as shared when some own line has the same offset, which for
                    // item lines means the same itemCode.
                    if(otherLine.offset == ownLine.offset)
                    {
                        found = true;
                        break;
                    }
                }

                if(!found)
                {
                    if(!separatorAdded)
                    {
                        TextBlock separator = new TextBlock(null, 0);
                        tooltipLines.add(separator);
                        separatorAdded = true;
                    }

                    // Highlight 3 marks lines present only on other, beside the 0 and 1 used for
                    // the per-item comparison.
                    otherLine.highlight = 3;
                    tooltipLines.add(otherLine);
                }
            }

            return tooltipLines;
        }

        return tooltipLines;
    }

    /**
     * Centre-anchored layout. The colour cell is a 25×25 slice of colorImage at y = colorRow × 25,
     * so facing 3 reads row 2 at y 50. Facing 0 draws no cell and passes 24 to drawPulse; other
     * values pass 22.
     */
    public final void draw(ScaledGraphics g, int x, int y, boolean flag)
    {
        int colorRow = -1;
        if(this.facing == 0)
        {
            colorRow = -1;
        }
        else if(this.facing == 1)
        {
            colorRow = 0;
        }
        else if(this.facing == 2)
        {
            colorRow = 1;
        }
        else if(this.facing == 3)
        {
            colorRow = 2;
        }
        else if(this.facing == 4)
        {
            colorRow = 3;
        }
        else if(this.facing == 5)
        {
            colorRow = 4;
        }

        if(colorRow >= 0)
        {
            g.drawRegion(GameScreen.colorImage, 0, colorRow * 25, 25, 25, 0, x - 1, y, 3);
        }

        ImageHolder icon = ImageCache.getImage((short)(this.iconIndex + MathUtil.iconOffset));
        byte effect = this.effectType;
        if(this.facing == 0)
        {
            Unit.auraRenderer.drawPulse(x, y + 1, effect, 24, g, 1);
        }
        else
        {
            Unit.auraRenderer.drawPulse(x, y + 1, effect, 22, g, 1);
        }

        if(icon != null && icon.image != null)
        {
            g.drawImage(icon.image, x, y, 3);
            if(this.stackCount > 1)
            {
                String countText = new StringBuffer(String.valueOf(Trig.formatLong((long)this.stackCount))).toString();
                // Anchored 10 px right of centre and raised by the count font's height from y +
                // 13.
                TextStyles.countFont.drawText(g, countText, x + 13 - 3, y + 13 - TextStyles.countFont.getHeight(), 1, true);
            }
        }
        else
        {
            // Placeholder while the icon is not loaded: animTick % 12 picks one of 12 frames
            // stacked vertically Labels.iconWidth apart. For example, tick 26 shows frame 2 at y =
            // 2 × iconWidth.
            g.drawRegion(GameScreen.waitingImage, 0, (GameMain.animTick % 12) * Labels.iconWidth, Labels.iconHeight, Labels.iconWidth, 0, x, y, 3);
        }

        if(this.highlighted == 1)
        {
            g.drawImage(GameScreen.imgHud, x - 13, y + 6, 0);
        }
    }

    /**
     * Top-left anchored version with the icon offset by (5, 3) and no colour cell. The count's
     * vertical offset uses Fonts.status height while the text is drawn with TextStyles.countFont.
     */
    public final void drawIcon(ScaledGraphics g, int x, int y)
    {
        ImageHolder icon;
        if((icon = ImageCache.getImage((short)(this.iconIndex + MathUtil.iconOffset))) != null && icon.image != null)
        {
            g.drawImage(icon.image, x + 5, y + 3, 0);
            int count;
            if((count = this.stackCount) > 1)
            {
                String formatted = Trig.formatLong((long)count);
                String countText = new StringBuffer(String.valueOf(formatted)).toString();
                TextStyles.countFont.drawText(g, countText, x + 23, y + 20 - Fonts.status.getHeight(), 1, false);
            }
        }
        else
        {
            g.drawRegion(GameScreen.waitingImage, 0, (GameMain.animTick % 12) * Labels.iconWidth, Labels.iconHeight, Labels.iconWidth, 0, x + 5, y + 5, 0);
        }

        if(this.highlighted == 1)
        {
            g.drawImage(GameScreen.imgHud, x - 13, y + 6, 0);
        }
    }


    /**
     * Top-left layout using 20×19 cells of color1Image, so facing 5 reads row 4 at y 76. The
     * marker goes to (x + 15, y + 15).
     */
    public final void drawSmall(ScaledGraphics g, int x, int y)
    {
        int colorRow = -1;
        if(this.facing == 0)
        {
            colorRow = -1;
        }
        else if(this.facing == 1)
        {
            colorRow = 0;
        }
        else if(this.facing == 2)
        {
            colorRow = 1;
        }
        else if(this.facing == 3)
        {
            colorRow = 2;
        }
        else if(this.facing == 4)
        {
            colorRow = 3;
        }
        else if(this.facing == 5)
        {
            colorRow = 4;
        }

        if(colorRow >= 0)
        {
            g.drawRegion(GameScreen.color1Image, 0, colorRow * 19, 20, 19, 0, x + 3, y + 3, 0);
        }

        ImageHolder icon;
        if((icon = ImageCache.getImage((short)(this.iconIndex + MathUtil.iconOffset))) != null && icon.image != null)
        {
            g.drawImage(icon.image, x + 5, y + 4, 0);
        }
        else
        {
            g.drawRegion(GameScreen.waitingImage, 0, (GameMain.animTick % 12) * Labels.iconWidth, Labels.iconHeight, Labels.iconWidth, 0, x + 5, y + 5, 0);
        }

        if(this.highlighted == 1)
        {
            g.drawImage(GameScreen.imgHud, x + 15, y + 15, 0);
        }
    }

    /**
     * Same cell and placeholder as drawSmall, but the icon sits one pixel higher and the marker is
     * at (x − 13, y + 6).
     */
    public final void drawMini(ScaledGraphics g, int x, int y)
    {
        int colorRow = -1;
        if(this.facing == 0)
        {
            colorRow = -1;
        }
        else if(this.facing == 1)
        {
            colorRow = 0;
        }
        else if(this.facing == 2)
        {
            colorRow = 1;
        }
        else if(this.facing == 3)
        {
            colorRow = 2;
        }
        else if(this.facing == 4)
        {
            colorRow = 3;
        }
        else if(this.facing == 5)
        {
            colorRow = 4;
        }

        if(colorRow >= 0)
        {
            g.drawRegion(GameScreen.color1Image, 0, colorRow * 19, 20, 19, 0, x + 3, y + 3, 0);
        }

        ImageHolder icon;
        if((icon = ImageCache.getImage((short)(this.iconIndex + MathUtil.iconOffset))) != null && icon.image != null)
        {
            g.drawImage(icon.image, x + 5, y + 3, 0);
        }
        else
        {
            g.drawRegion(GameScreen.waitingImage, 0, (GameMain.animTick % 12) * Labels.iconWidth, Labels.iconHeight, Labels.iconWidth, 0, x + 5, y + 5, 0);
        }

        if(this.highlighted == 1)
        {
            g.drawImage(GameScreen.imgHud, x - 13, y + 6, 0);
        }
    }

    /**
     * Centre-anchored version of drawSmall's cell. The pulse, with 21 passed to drawPulse, is
     * drawn last so it lies over the icon and the marker.
     */
    public final void drawAura(ScaledGraphics g, int x, int y)
    {
        int colorRow = -1;
        if(this.facing == 0)
        {
            colorRow = -1;
        }
        else if(this.facing == 1)
        {
            colorRow = 0;
        }
        else if(this.facing == 2)
        {
            colorRow = 1;
        }
        else if(this.facing == 3)
        {
            colorRow = 2;
        }
        else if(this.facing == 4)
        {
            colorRow = 3;
        }
        else if(this.facing == 5)
        {
            colorRow = 4;
        }

        if(colorRow >= 0)
        {
            g.drawRegion(GameScreen.color1Image, 0, colorRow * 19, 20, 19, 0, x, y, 3);
        }

        ImageHolder icon;
        if((icon = ImageCache.getImage((short)(this.iconIndex + MathUtil.iconOffset))) != null && icon.image != null)
        {
            g.drawImage(icon.image, x, y, 3);
        }
        else
        {
            g.drawRegion(GameScreen.waitingImage, 0, (GameMain.animTick % 12) * Labels.iconWidth, Labels.iconHeight, Labels.iconWidth, 0, x, y, 3);
        }

        if(this.highlighted == 1)
        {
            g.drawImage(GameScreen.imgHud, x - 13 + 3, y + 6 - 3, 0);
        }

        byte effect = this.effectType;
        Unit.auraRenderer.drawPulse(x, y, effect, 21, g, 1);
    }

    /**
     * Draws the name 30 px above the object in two passes: first a copy offset by one pixel in
     * Fonts.tiny, then the font chosen by facing on top. The icon follows at the object's own
     * position.
     */
    public final void render(ScaledGraphics g)
    {
        Fonts.tiny.drawText(g, this.name, this.x + 1, this.y - 30 + 1, 2, false);
        Fonts nameFont = Unit.getWeaponByType(this.facing);
        nameFont.drawText(g, this.name, this.x, this.y - 30, 2, false);
        ImageHolder icon;
        if((icon = ImageCache.getImage((short)(this.iconIndex + MathUtil.iconOffset))) != null && icon.image != null)
        {
            g.drawImage(icon.image, this.x, this.y, 3);
            return;
        }

        g.drawRegion(GameScreen.waitingImage, 0, (GameMain.animTick % 12) * Labels.iconWidth, Labels.iconHeight, Labels.iconWidth, 0, this.x, this.y, 3);
    }

    /**
     * Expiry and movement are independent, so an object marked dead here still takes its movement
     * step in the same call.
     */
    public final void update()
    {
        if((this.expireTime - Util.now()) <= 0L)
        {
            if(GameMain.game.target != null && GameMain.game.target.equals(this))
            {
                GameMain.game.target = null;
            }

            this.dead = true;
        }

        if(this.moving)
        {
            boolean reachedX = false;
            boolean reachedY = false;
            int dx = GameMain.absDelta(this.x - this.targetX);
            int dy = GameMain.absDelta(this.y - this.targetY);
            // With speed 15: dx 60 and dy 20 pass the 70 test but not the 50 one, giving step 17.
            // Both within 30 keep the step at 15, and any axis past 100 gives 19.
            int step = this.speed;
            // move faster the farther the target is
            if(dx <= 100 && dy <= 100)
            {
                if(dx <= 70 && dy <= 70)
                {
                    if(dx <= 50 && dy <= 50)
                    {
                        if(dx > 30 || dy > 30)
                        {
                            step += 1;
                        }
                    }
                    else
                    {
                        step += 2;
                    }
                }
                else
                {
                    step += 3;
                }
            }
            else
            {
                step += 4;
            }

            // An axis closer than one step snaps to the target. When both axes snap, the object
            // has arrived and is marked dead.
            if(dx < step)
            {
                this.x = this.targetX;
                reachedX = true;
            }

            if(dy < step)
            {
                this.y = this.targetY;
                reachedY = true;
            }

            if(reachedX && reachedY)
            {
                if(GameMain.game.target != null && GameMain.game.target.equals(this))
                {
                    GameMain.game.target = null;
                }

                this.dead = true;
            }

            // Only axes that did not snap move. Their distance is at least step, so they cannot
            // pass the target.
            if(this.x < this.targetX)
            {
                this.x += step;
            }
            else if(this.x > this.targetX)
            {
                this.x -= step;
            }

            if(this.y > this.targetY)
            {
                this.y -= step;
            }
            else if(this.y < this.targetY)
            {
                this.y += step;
            }
        }
    }

    public final void onMessage(String name)
    {
        this.name = name;
    }

    /**
     * True only for kind 4; it does not read the dead flag that update sets.
     */
    public final boolean isDead()
    {
        if(this.kind == 4)
        {
            return true;
        }

        return false;
    }

    public final int getTargetId()
    {
        return this.cost;
    }

    /**
     * Maps 0 to 7 onto fonts; any other value, including negatives, falls back to Fonts.plain.
     */
    public static Fonts getWeaponByType(int type)
    {
        Fonts font = Fonts.plain;
        if(type == 0)
        {
            font = Fonts.plain;
        }
        else if(type == 1)
        {
            font = Fonts.bold;
        }
        else if(type == 2)
        {
            font = Fonts.small;
        }
        else if(type == 3)
        {
            font = Fonts.medium;
        }
        else if(type == 4)
        {
            font = Fonts.large;
        }
        else if(type == 5)
        {
            font = Fonts.title;
        }
        else if(type == 6)
        {
            font = Fonts.caption;
        }
        else if(type == 7)
        {
            font = Fonts.mono;
        }

        return font;
    }

    /**
     * Same mapping over the Alt fonts. 7 shares Fonts.mono with getWeaponByType, and other values
     * fall back to Fonts.plainAlt.
     */
    public static Fonts getArmorByType(int type)
    {
        Fonts font = Fonts.plainAlt;
        if(type == 0)
        {
            font = Fonts.plainAlt;
        }
        else if(type == 1)
        {
            font = Fonts.boldAlt;
        }
        else if(type == 2)
        {
            font = Fonts.smallAlt;
        }
        else if(type == 3)
        {
            font = Fonts.mediumAlt;
        }
        else if(type == 4)
        {
            font = Fonts.largeAlt;
        }
        else if(type == 5)
        {
            font = Fonts.titleAlt;
        }
        else if(type == 6)
        {
            font = Fonts.captionAlt;
        }
        else if(type == 7)
        {
            font = Fonts.mono;
        }

        return font;
    }

    public final void setDirection(byte direction)
    {
        this.direction = direction;
    }

    public final int getDirection()
    {
        return this.direction;
    }

    /**
     * Always -1 for this type.
     */
    public final int getIndex()
    {
        return -1;
    }

    public final String getName()
    {
        return this.name;
    }

    /**
     * Resets the statics. draw and drawAura then need auraRenderer, and buildTooltip needs names,
     * set again before use.
     */
    public static void clears()
    {
        classIdA = 0;
        classIdB = 0;
        names = null;
        auraRenderer = null;
    }
}
