/*
 * Holds the display data of one item: name, quality, class, power, rank and a list of ItemRef
 * options. It builds tooltip lines, optionally compared against a second item, and draws the
 * item's icon in several layouts. Those layouts use quality frames, a loading animation for icons
 * not yet cached, and an animated dot ring driven by GameMain.tick through the shared static
 * painter. Each update checks the expiry time set by onTimer and, once moveTo has been called,
 * slides the item toward its target. When the item expires or arrives it sets done and clears
 * GameMain.scene.selectedItem if that was this item.
 */
package game2;

import game2.code.main.GameMain;

public final class Item extends Entity {

    static {
        Static.regClass(19);
        cinitclone();
    }

    public Item() {
        new ObjectList();
    }

    /**
     * Stores an absolute expiry time. update compares it with GameUtil.now() and marks the item
     * done once it is reached.
     */
    public final void onTimer(long expireAt) {
        this.token = expireAt;
    }

    /**
     * Sets the target, resets the base step to 15 and turns movement on. update only moves the
     * item after this call.
     */
    public final void moveTo(short d, short targetY) {
        this.targetX = d;
        this.targetY = targetY;
        this.speed = 15;
        this.updateRef = true;
    }

    /**
     * quality picks the frame row in the draw methods (1 to 5) and the name font in kindOf (0 to
     * 7).
     */
    public final void setMode(byte d) {
        this.quality = d;
    }

    /**
     * Linear search that returns the first option with this id, or null. buildInfoLines uses it to
     * pair each option with the same option on the compared item.
     */
    private ItemRef findEntryById(int id) {
        for (int k = 0; k < this.options.size(); k++) {
            ItemRef ref = (ItemRef) this.options.get(k);
            if (ref.id == id) {
                return ref;
            }
        }
        return null;
    }

    /**
     * Returns the name line, then a class line and a power line, then the sorted option lines,
     * then an optional rank line, then lines found only on other. The class line is colored 0 when
     * the class matches the player's, otherwise 6. The power line is colored 0 when the player's
     * level reaches power, otherwise 6. When other is given, an option line gets state 0 if
     * other's value is higher and 1 if it is lower. It keeps its constructed state when the values
     * are equal or other lacks the option.
     */
    public final ObjectList buildInfoLines(Item other, boolean showTimestamp) {
        ObjectList lines = new ObjectList();
        lines.add(new TextLines(new String[]{this.name}, this.quality));
        // Only class indexes 0 to 4 get a line, because Strings.classNames is read with this
        // index. Negative or larger values are skipped silently.
        if (this.classIndex < 5 && this.classIndex > -1) {
            lines.add(new TextLines(new String[]{Strings.classNames[this.classIndex]}, this.classIndex == GameState.player.classIndex ? 0 : 6));
        }
        if (this.power > 0) {
            lines.add(new TextLines(new String[]{Strings.powerLabel + ": " + this.power}, GameState.player.level >= this.power ? 0 : 6));
        }
        ObjectList optionLines = new ObjectList();
        for (int j = 0; j < this.options.size(); j++) {
            ItemRef ref = (ItemRef) this.options.get(j);
            TextLines line;
            ItemRef otherRef = null;
            if (other != null) {
                otherRef = other.findEntryById(ref.id);
            }
            String optionName = ref.getName();
            String str;
            // The registry entry's type decides the layout. Type 0 and any scaled, percent or
            // range option go to the single-value branch at the else. Everything else fills two
            // '#' placeholders.
            boolean plain = ((StatusTag) Registry.items.get(ref.id)).type == 0;
            if ((!plain) && (!ref.isScaled()) && (!ref.isPercent()) && (!ref.isRange())) {
                // In this branch the first '#' gets value and the second gets extraValue. For
                // example, with a non-mixed option, value 50 and extraValue 3, the first replace
                // inserts "50" and the second inserts "3". Mixed options format value as scaled
                // and extraValue as a percent.
                String extraText = "" + ref.extraValue;
                if (ref.isMixed()) {
                    extraText = Trig.formatPercent(ref.extraValue);
                }
                // Type 7 formats both values as scaled numbers, regardless of the mixed flag.
                if (((StatusTag) Registry.items.get(ref.id)).type == 7) {
                    str = Trig.replace(Trig.replace(ref.getName(), "#", Trig.formatScaled(ref.value)), "#", Trig.formatScaled(ref.extraValue));
                } else {
                    str = Trig.replace(optionName, "#", "" + (ref.isMixed() ? Trig.formatScaled(ref.value) : "" + ref.value));
                    str = Trig.replace(str, "#", extraText);
                }
                line = new TextLines(new String[]{str}, ref.getColor(false));
                line.id = ref.id;
                if (otherRef != null) {
                    if (otherRef.value > ref.value) {
                        line.state = 0;
                    } else if (otherRef.value < ref.value) {
                        line.state = 1;
                    }
                }
                optionLines.add(line);
            } else {
                // Value formatting: percent wins, then scaled or mixed, otherwise the plain
                // integer.
                String valueText = "" + ref.value;
                if (ref.isPercent()) {
                    valueText = Trig.formatPercent(ref.value);
                } else if ((ref.isScaled()) || (ref.isMixed())) {
                    valueText = Trig.formatScaled(ref.value);
                }
                str = Trig.replace(optionName, "#", valueText);
                String extraText;
                // Only a positive extraValue adds extra text. Zero or negative produces a single
                // line from value alone.
                if (ref.extraValue > 0) {
                    extraText = "" + ref.extraValue;
                    if (ref.isScaled()) {
                        extraText = Trig.formatScaled(ref.extraValue);
                    }
                    // This check runs after the scaled one, so a mixed, type 4 or percent option
                    // shows the extra as a percent even when it is also scaled.
                    if ((ref.isMixed()) || (((StatusTag) Registry.items.get(ref.id)).type == 4) || (ref.isPercent())) {
                        extraText = Trig.formatPercent(ref.extraValue);
                    }
                    // Range options put the extra into the second '#' of the already-filled text.
                    // They are compared on extraValue, not on value.
                    if (ref.isRange()) {
                        String rangeText = Trig.replace(str, "#", extraText);
                        line = new TextLines(new String[]{rangeText}, ref.getColor(false));
                        line.id = ref.id;
                        if (otherRef != null) {
                            if (otherRef.extraValue > ref.extraValue) {
                                line.state = 0;
                            } else if (otherRef.extraValue < ref.extraValue) {
                                line.state = 1;
                            }
                        }
                        optionLines.add(line);
                    } else {
                        // Non-range options with an extra produce two lines. The value line
                        // carries the id and the comparison state. The extra line, built from
                        // optionName plus extraLabel, has neither, so it is never compared.
                        line = new TextLines(new String[]{str}, ref.getColor(false));
                        line.id = ref.id;
                        if (otherRef != null) {
                            if (otherRef.value > ref.value) {
                                line.state = 0;
                            } else if (otherRef.value < ref.value) {
                                line.state = 1;
                            }
                        }
                        optionLines.add(line);
                        String extraLine = Trig.replace(optionName + " " + Strings.extraLabel, "#", extraText);
                        optionLines.add(new TextLines(new String[]{extraLine}, ref.getColor(false)));
                    }
                } else {
                    line = new TextLines(new String[]{str}, ref.getColor(false));
                    line.id = ref.id;
                    if (otherRef != null) {
                        if (otherRef.value > ref.value) {
                            line.state = 0;
                        } else if (otherRef.value < ref.value) {
                            line.state = 1;
                        }
                    }
                    optionLines.add(line);
                }
            }
        }
        // Only the option lines are sorted. The name, class and power lines stay at the top in
        // their fixed order.
        ObjectList sortedLines = HudPanel.sortLines(optionLines);
        for (int k = 0; k < sortedLines.size(); k++) {
            lines.add(sortedLines.get(k));
        }

        // titles must be populated and hold titleIndex before either rank line is built. clears
        // sets it to null.
        if (this.leader) {
            lines.add(new TextLines(new String[]{Strings.leaderRankLabel + MathUtil.formatNumber((long) this.rank) + " " + titles[this.titleIndex]}, 0));
        } else if (showTimestamp) {
            lines.add(new TextLines(new String[]{Strings.rankLabel + this.rank + " " + titles[this.titleIndex]}, 0));
        }
        int k;
        if (other != null) {
            // The recursive call passes null and false. The other item's list therefore has no
            // comparison states, no non-leader rank line and no further recursion.
            ObjectList otherLines = other.buildInfoLines(null, false);
            int separatorAdded = 0;
            for (k = 0; k < otherLines.size(); k++) {
                TextLines otherLine = (TextLines) otherLines.get(k);
                int found = 0;
                for (int i1 = 0; i1 < lines.size(); i1++) {
                    TextLines ownLine = (TextLines) lines.get(i1);
                    if (otherLine.id == ownLine.id) {
                        found = 1;
                        break;
                    }
                }
                // A line is added only when its id matches no line already built. The blank
                // separator line with null text is inserted once, before the first such line.
                if (found == 0) {
                    if (separatorAdded == 0) {
                        lines.add(new TextLines(null, 0));
                        separatorAdded = 1;
                    }
                    // options only the other item has
                    otherLine.state = 3;
                    lines.add(otherLine);
                }
            }
        }
        return lines;
    }

    public final void drawFull(ScaledGraphics canvas, int x, int y, boolean showTime) {
        int i = -1;
        // quality 1 to 5 maps to frame row quality - 1, each row 25 pixels high. For example,
        // quality 3 reads source y 50. Quality 0 or any other value draws no frame.
        if (this.quality == 0) {
            i = -1;
        } else if (this.quality == 1) {
            i = 0;
        } else if (this.quality == 2) {
            i = 1;
        } else if (this.quality == 3) {
            i = 2;
        } else if (this.quality == 4) {
            i = 3;
        } else if (this.quality == 5) {
            i = 4;
        }
        if (i >= 0) {
            canvas.drawRegion(GameState.qualityFrameLarge, 0, i * 25, 25, 25, 0, x - 1, y, 3);
        }

        // The icon key is iconBase plus MathUtil.iconOffset, truncated to short. A missing icon or
        // image shows the 12-frame loading animation instead.
        IconInfo icon = Cache.getIcon((short) (this.iconBase + MathUtil.iconOffset));
        byte level = this.colorIndex;
        // Quality 0 delegates the ring to painter at size 24. Other qualities draw a 22-pixel ring
        // inline, from the painter's palettes and dot settings.
        if (this.quality == 0) {
            Item.painter.draw(x, y + 1, level, 24, canvas, 1);
        } else {
            // ring of radius 22 drawn in place
            RingPainter ring = Item.painter;
            int tier = level;
            int centerY = y + 1;
            // A tier of 0 or below draws no ring. Above 15, the upper palette is used and 15 is
            // subtracted. The row is (tier - 1) % 5, so, for example, tier 18 becomes 3 on the
            // upper palette, row 2. Palette rows need at least seven colors and at least as many
            // as dotSizes, because index 6 is used for the outline.
            if (tier > 0) {
                ring.palette = ring.basePalette;
                if (tier > 15) {
                    tier -= 15;
                    ring.palette = ring.upperPalette;
                }
                int row = (tier - 1) % 5;
                canvas.setColor(ring.palette[row][6]);
                canvas.drawRect(x - 11 - 1, centerY - 11 - 1, 22, 23);
                // Each dot lags k * dotGap ticks behind the head of the trail along the orbit.
                // Dots at the orbit's bottom edge, where orbitY returns 22, are pushed down one
                // pixel.
                for (int k = 0; k < ring.dotSizes.length; k++) {
                    int dotX = x - 11 + RingPainter.orbitX(GameMain.tick - k * ring.dotGap, 22);
                    int dotY = centerY - 11 + RingPainter.orbitY(GameMain.tick - k * ring.dotGap, 22);
                    int shift = 0;
                    if (RingPainter.orbitY(GameMain.tick - k * ring.dotGap, 22) == 22) {
                        shift = 1;
                    }
                    canvas.setColor(ring.palette[row][k]);
                    canvas.fillRect(dotX - ring.dotSizes[k] / 2 - 1, dotY - ring.dotSizes[k] / 2 - 1 + shift, ring.dotSizes[k], ring.dotSizes[k]);
                }
                // Tiers 6 to 10 add a second trail 44 ticks behind the first. The block below
                // gives tiers of 11 and above two extra trails, at 28 and 57 ticks, so there are
                // three in all.
                if (tier >= 6 && tier < 11) {
                    for (int k = 0; k < ring.dotSizes.length; k++) {
                        int dotX = x - 11 + RingPainter.orbitX(GameMain.tick - 44 - k * ring.dotGap, 22);
                        int dotY = centerY - 11 + RingPainter.orbitY(GameMain.tick - 44 - k * ring.dotGap, 22);
                        int shift = 0;
                        if (RingPainter.orbitY(GameMain.tick - 44 - k * ring.dotGap, 22) == 22) {
                            shift = 1;
                        }
                        canvas.setColor(ring.palette[row][k]);
                        canvas.fillRect(dotX - ring.dotSizes[k] / 2 - 1, dotY - ring.dotSizes[k] / 2 - 1 + shift, ring.dotSizes[k], ring.dotSizes[k]);
                    }
                }
                if (tier >= 11) {
                    for (int k = 0; k < ring.dotSizes.length; k++) {
                        int dotX = x - 11 + RingPainter.orbitX(GameMain.tick - 28 - k * ring.dotGap, 22);
                        int dotY = centerY - 11 + RingPainter.orbitY(GameMain.tick - 28 - k * ring.dotGap, 22);
                        int shift = 0;
                        if (RingPainter.orbitY(GameMain.tick - 28 - k * ring.dotGap, 22) == 22) {
                            shift = 1;
                        }
                        canvas.setColor(ring.palette[row][k]);
                        canvas.fillRect(dotX - ring.dotSizes[k] / 2 - 1, dotY - ring.dotSizes[k] / 2 - 1 + shift, ring.dotSizes[k], ring.dotSizes[k]);
                    }
                    for (int k = 0; k < ring.dotSizes.length; k++) {
                        int dotX = x - 11 + RingPainter.orbitX(GameMain.tick - 57 - k * ring.dotGap, 22);
                        int dotY = centerY - 11 + RingPainter.orbitY(GameMain.tick - 57 - k * ring.dotGap, 22);
                        int shift = 0;
                        if (RingPainter.orbitY(GameMain.tick - 57 - k * ring.dotGap, 22) == 22) {
                            shift = 1;
                        }
                        canvas.setColor(ring.palette[row][k]);
                        canvas.fillRect(dotX - ring.dotSizes[k] / 2 - 1, dotY - ring.dotSizes[k] / 2 - 1 + shift, ring.dotSizes[k], ring.dotSizes[k]);
                    }
                }
            }
        }

        if ((icon != null) && (icon.image != null)) {
            canvas.drawImage(icon.image, x, y, 3);
            // The count appears only for stacks above one and is formatted by Trig.formatAmount.
            if (this.stackCount > 1) {
                TextRenderer2.numberFont.drawString(canvas, "" + Trig.formatAmount((long) this.stackCount), x + 13 - 3, y + 13 - TextRenderer2.numberFont.getHeight(), 1, true);
            }
        } else {
            canvas.drawRegion(GameState.loadingImage, 0, GameMain.tick % 12 * Assets.loadingFrameHeight, Assets.loadingFrameWidth, Assets.loadingFrameHeight, 0, x, y, 3);
        }
        // Only the value 1 draws the badge. Any other value hides it.
        if (this.hasBadge == 1) {
            canvas.drawImage(GameState.badgeImage, x - 13, y + 6, 0);
        }
    }

    /**
     * Smallest layout: no quality frame and no ring, only the icon, the stack count and the badge,
     * all anchored at top-left (0).
     */
    public final void drawCompact(ScaledGraphics canvas, int x, int y) {
        IconInfo icon = Cache.getIcon((short) (this.iconBase + MathUtil.iconOffset));
        if ((icon != null) && (icon.image != null)) {
            canvas.drawImage(icon.image, x + 5, y + 3, 0);
            if (this.stackCount > 1) {
                TextRenderer2.numberFont.drawString(canvas, "" + Trig.formatAmount((long) this.stackCount), x + 23, y + 20 - TextRenderer.smallFont.getHeight(), 1, false);
            }
        } else {
            canvas.drawRegion(GameState.loadingImage, 0, GameMain.tick % 12 * Assets.loadingFrameHeight, Assets.loadingFrameWidth, Assets.loadingFrameHeight, 0, x + 5, y + 5, 0);
        }
        if (this.hasBadge == 1) {
            canvas.drawImage(GameState.badgeImage, x - 13, y + 6, 0);
        }
    }

    /**
     * Uses the 19-pixel small frame rows with the same quality mapping as drawFull. The badge sits
     * at the lower right, at x + 15, y + 15, unlike the other layouts.
     */
    public final void drawPortrait(ScaledGraphics canvas, int x, int y) {
        int i = -1;
        if (this.quality == 0) {
            i = -1;
        } else if (this.quality == 1) {
            i = 0;
        } else if (this.quality == 2) {
            i = 1;
        } else if (this.quality == 3) {
            i = 2;
        } else if (this.quality == 4) {
            i = 3;
        } else if (this.quality == 5) {
            i = 4;
        }
        if (i >= 0) {
            canvas.drawRegion(GameState.qualityFrameSmall, 0, i * 19, 20, 19, 0, x + 3, y + 3, 0);
        }
        IconInfo icon = Cache.getIcon((short) (this.iconBase + MathUtil.iconOffset));
        if ((icon != null) && (icon.image != null)) {
            canvas.drawImage(icon.image, x + 5, y + 4, 0);
        } else {
            canvas.drawRegion(GameState.loadingImage, 0, GameMain.tick % 12 * Assets.loadingFrameHeight, Assets.loadingFrameWidth, Assets.loadingFrameHeight, 0, x + 5, y + 5, 0);
        }

        if (this.hasBadge == 1) {
            canvas.drawImage(GameState.badgeImage, x + 15, y + 15, 0);
        }
    }

    /**
     * Same as drawPortrait except that the icon is one pixel higher and the badge sits to the left
     * at x - 13.
     */
    public final void drawTinted(ScaledGraphics canvas, int x, int y) {
        int i = -1;
        if (this.quality == 0) {
            i = -1;
        } else if (this.quality == 1) {
            i = 0;
        } else if (this.quality == 2) {
            i = 1;
        } else if (this.quality == 3) {
            i = 2;
        } else if (this.quality == 4) {
            i = 3;
        } else if (this.quality == 5) {
            i = 4;
        }
        if (i >= 0) {
            canvas.drawRegion(GameState.qualityFrameSmall, 0, i * 19, 20, 19, 0, x + 3, y + 3, 0);
        }
        IconInfo icon = Cache.getIcon((short) (this.iconBase + MathUtil.iconOffset));
        if ((icon != null) && (icon.image != null)) {
            canvas.drawImage(icon.image, x + 5, y + 3, 0);
        } else {
            canvas.drawRegion(GameState.loadingImage, 0, GameMain.tick % 12 * Assets.loadingFrameHeight, Assets.loadingFrameWidth, Assets.loadingFrameHeight, 0, x + 5, y + 5, 0);
        }
        if (this.hasBadge == 1) {
            canvas.drawImage(GameState.badgeImage, x - 13, y + 6, 0);
        }
    }

    /**
     * Centered layout (anchor 3) with the small frame. The ring is drawn last, at size 21, so it
     * overlays the icon and the badge.
     */
    public final void drawWithGlow(ScaledGraphics canvas, int x, int y) {
        int i = -1;
        if (this.quality == 0) {
            i = -1;
        } else if (this.quality == 1) {
            i = 0;
        } else if (this.quality == 2) {
            i = 1;
        } else if (this.quality == 3) {
            i = 2;
        } else if (this.quality == 4) {
            i = 3;
        } else if (this.quality == 5) {
            i = 4;
        }
        if (i >= 0) {
            canvas.drawRegion(GameState.qualityFrameSmall, 0, i * 19, 20, 19, 0, x, y, 3);
        }

        IconInfo icon = Cache.getIcon((short) (this.iconBase + MathUtil.iconOffset));
        if ((icon != null) && (icon.image != null)) {
            canvas.drawImage(icon.image, x, y, 3);
        } else {
            canvas.drawRegion(GameState.loadingImage, 0, GameMain.tick % 12 * Assets.loadingFrameHeight, Assets.loadingFrameWidth, Assets.loadingFrameHeight, 0, x, y, 3);
        }
        if (this.hasBadge == 1) {
            canvas.drawImage(GameState.badgeImage, x - 13 + 3, y + 6 - 3, 0);
        }
        byte level = this.colorIndex;
        painter.draw(x, y, level, 21, canvas, 1);
    }

    public final void draw(ScaledGraphics canvas) {
        // The name is drawn first in the shadow font one pixel down and right, then in the quality
        // font on top. Both are 30 pixels above the item's position.
        TextRenderer.shadowFont.drawString(canvas, this.name, this.posX + 1, this.posY - 30 + 1, 2, false);
        kindOf((int) this.quality).drawString(canvas, this.name, this.posX, this.posY - 30, 2, false);

        IconInfo icon = Cache.getIcon((short) (this.iconBase + MathUtil.iconOffset));
        if ((icon != null) && (icon.image != null)) {
            canvas.drawImage(icon.image, this.posX, this.posY, 3);
            return;
        }
        canvas.drawRegion(GameState.loadingImage, 0, GameMain.tick % 12 * Assets.loadingFrameHeight, Assets.loadingFrameWidth, Assets.loadingFrameHeight, 0, this.posX, this.posY, 3);
    }

    /**
     * Sets the two animation ids and creates the single RingPainter shared by every Item. clears
     * resets them and also drops titles.
     */
    public static void cinitclone() {
        bodyAnimId = 14;
        hitAnimId = 15;
        painter = new RingPainter();
    }

    public static void clears() {
        bodyAnimId = 0;
        hitAnimId = 0;
        titles = null;
        painter = null;
    }

    public final void update() {
        // Expiry is checked before movement, so an expired item still moves one more step this
        // frame.
        if (this.token - GameUtil.now() <= 0L) {
            if ((GameMain.scene.selectedItem != null) && (GameMain.scene.selectedItem.equals(this))) {
                GameMain.scene.selectedItem = null;
            }
            this.done = true;
        }
        if (this.updateRef) {
            int reachedX = 0;
            int reachedY = 0;
            int dx = GameMain.abs(this.posX - this.targetX);
            int dy = GameMain.abs(this.posY - this.targetY);
            int step = this.speed;
            // move faster the farther away the target is
            if ((dx <= 100) && (dy <= 100)) {
                if ((dx <= 70) && (dy <= 70)) {
                    if ((dx <= 50) && (dy <= 50)) {
                        if ((dx <= 30) && (dy <= 30)) {
                            step = this.speed;
                        } else {
                            step = this.speed + 1;
                        }
                    } else {
                        step = this.speed + 2;
                    }
                } else {
                    step = this.speed + 3;
                }
            } else {
                step = this.speed + 4;
            }
            // Each axis snaps to the target once its remaining distance is below the step. When
            // both axes have snapped, the item is done and releases the scene selection.
            if (dx < step) {
                this.posX = this.targetX;
                reachedX = 1;
            }
            if (dy < step) {
                this.posY = this.targetY;
                reachedY = 1;
            }
            if ((reachedX != 0) && (reachedY != 0)) {
                if ((GameMain.scene.selectedItem != null) && (GameMain.scene.selectedItem.equals(this))) {
                    GameMain.scene.selectedItem = null;
                }
                this.done = true;
            }
            // Axes move independently. The shorter axis therefore finishes first and the rest of
            // the path runs straight along the other axis.
            if (this.posX < this.targetX) {
                this.posX += step;
            } else if (this.posX > this.targetX) {
                this.posX -= step;
            }
            if (this.posY > this.targetY) {
                this.posY -= step;
            } else if (this.posY < this.targetY) {
                this.posY += step;
            }
        }
    }

    public final void onMessage(String msg) {
        this.name = msg;
    }

    @Override
    public final int getIndex() {
        return -1;
    }

    @Override
    public final boolean isSpecial() {
        // Special only when kind is 4.
        return this.kind == 4;
    }

    @Override
    public final int findSlot() {
        // Returns power as the slot value.
        return this.power;
    }

    @Override
    public final String getName() {
        return this.name;
    }

    /**
     * Maps 0 to 7 onto the alternate fonts. Index 7 shares specialFont with kindOf, and any other
     * index falls back to commonAltFont.
     */
    public static TextRenderer alternateKindOf(int index) {
        TextRenderer font = TextRenderer.commonAltFont;

        if (index == 0) {
            font = TextRenderer.commonAltFont;
        } else if (index == 1) {
            font = TextRenderer.magicAltFont;
        } else if (index == 2) {
            font = TextRenderer.rareAltFont;
        } else if (index == 3) {
            font = TextRenderer.epicAltFont;
        } else if (index == 4) {
            font = TextRenderer.legendAltFont;
        } else if (index == 5) {
            font = TextRenderer.mythicAltFont;
        } else if (index == 6) {
            font = TextRenderer.ancientAltFont;
        } else if (index == 7) {
            font = TextRenderer.specialFont;
        }
        return font;
    }

    @Override
    public final void setFacing(byte value) {
        this.facing = value;
    }

    @Override
    public final int getFacing() {
        return this.facing;
    }

    /**
     * Maps quality values 0 to 7 to name fonts. Out-of-range values use commonFont.
     */
    public static TextRenderer kindOf(int index) {
        TextRenderer font = TextRenderer.commonFont;

        if (index == 0) {
            font = TextRenderer.commonFont;
        } else if (index == 1) {
            font = TextRenderer.magicFont;
        } else if (index == 2) {
            font = TextRenderer.rareFont;
        } else if (index == 3) {
            font = TextRenderer.epicFont;
        } else if (index == 4) {
            font = TextRenderer.legendFont;
        } else if (index == 5) {
            font = TextRenderer.mythicFont;
        } else if (index == 6) {
            font = TextRenderer.ancientFont;
        } else if (index == 7) {
            font = TextRenderer.specialFont;
        }
        return font;
    }

    /**
     * Absolute expiry time, compared with GameUtil.now() in update.
     */
    public long token;
    public int classIndex;
    public String name = "";
    public byte facing;
    public byte animFrame;
    public byte hasBadge = 0;
    public static byte bodyAnimId;
    public static byte hitAnimId;
    private short targetX;
    private short targetY;
    public byte titleIndex;
    private int speed;
    public byte quality;
    /**
     * Holds ItemRef entries, whose ids key into Registry.items.
     */
    public ObjectList options = new ObjectList();
    public int iconBase;
    public int rank;
    public static String[] titles;
    public boolean leader = false;
    /**
     * Set only by moveTo. update slides the item toward the target only while this is set.
     */
    private boolean updateRef;
    public short[] frameOffsets;
    public static RingPainter painter;
    public short power;
    /**
     * Ring tier, read as described at the ring drawing above.
     */
    public byte colorIndex;
    public int stackCount = 1;
    public boolean dirty;
    public boolean hidden;
}
