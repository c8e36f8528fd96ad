/*
 * A game object carrying a name, an icon id, a tier, a colour kind (kind13) and a list of Item
 * effects, which it can show in several layouts or as a tooltip. describe turns the effects into
 * TextLayout lines. Given a second object, it flags which values are higher or lower and appends
 * that object's unmatched lines. The draw methods share one pattern: an optional kind13 background
 * row, the icon from EffectManager or an animated placeholder, a stack count and a mark. update
 * ends the object by time and, after setTarget, moves it toward a point until it arrives and sets
 * done.
 */
package game9;

import game9.code.main.GameMain;

public final class Monster2
extends GameObject {
    /**
     * Base step per update while tracking. setTarget sets it to 15, and update adds up to 4
     * depending on distance.
     */
    private int speed;
    private short targetX;
    private short targetY;
    private boolean tracking;
    public short[] spriteIds;
    public int itemId;
    public ObjectList effects = new ObjectList();
    public String name = "";
    public boolean hidden;
    public boolean selected;
    public byte tier;
    public byte direction;
    public int level;
    public int quality;
    public int stackCount = 1;
    public boolean boss = false;
    public byte marked = 0;
    /**
     * Index into rankNames for the level line built by describe.
     */
    public byte rank;
    /**
     * cinitclone does not fill this and clears nulls it. describe indexes it whenever a boss or
     * level line is shown.
     */
    public static String[] rankNames;
    public byte kind13;
    /**
     * Compared with Resources.now() in update; once it is reached, the object is marked done.
     */
    private long expireTime;
    public short price;
    public byte slot;
    public static byte baseRadius;
    public static byte baseHeight;
    /**
     * Shared by all instances. drawWithEffects with kind13 0 and drawTier call it, and the other
     * drawWithEffects branch reads its palettes, dotSizes and spacing directly.
     */
    public static BubbleRenderer renderer;

    public final void setExpireTime(long l) {
        this.expireTime = l;
    }

    /**
     * Starts tracking toward (s, s2) at base speed 15. update then moves the object each tick
     * until both axes snap to the target.
     */
    public final void setTarget(short s, short s2) {
        this.targetX = s;
        this.targetY = s2;
        this.speed = 15;
        this.tracking = true;
    }

    public final void setKind(byte by) {
        this.kind13 = by;
    }

    /**
     * Returns the first effect whose typeId is n, or null. describe uses it to pair each effect
     * with the compared object's effect of the same type.
     */
    private Item findEffect(int n) {
        for (int i = 0; i < this.effects.size(); ++i) {
            Item item;
            if ((item = (Item)this.effects.get(i)).typeId != n) continue;
            return item;
        }
        return null;
    }

    /**
     * Builds tooltip lines in this order: name coloured by kind13, quality, price, sorted stat
     * lines, the boss or level line, then the other object's unmatched lines. Colour 0 marks a met
     * requirement and 6 an unmet one; for example, price 20 with player level 15 gives 6. When
     * other is given, each stat line's lastIndex becomes 0 if other's value is higher and 1 if it
     * is lower. It is left unchanged when the values are equal.
     */
    public final ObjectList describe(Monster2 other, boolean showLevel) {
        ObjectList lines = new ObjectList();
        lines.add(new TextLayout(new String[]{this.name}, this.kind13));
        // Only qualities 0 to 4 get a name line; any other value shows none.
        if (this.quality < 5 && this.quality > -1) {
            lines.add(new TextLayout(new String[]{Strings.qualityNames[this.quality]}, this.quality == GameScreen.player.quality ? 0 : 6));
        }
        if (this.price > 0) {
            lines.add(new TextLayout(new String[]{new StringBuffer(String.valueOf(Strings.priceLabel)).append(": ").append(this.price).toString()}, GameScreen.player.level >= this.price ? 0 : 6));
        }
        ObjectList statLines = new ObjectList();
        for (int i = 0; i < this.effects.size(); ++i) {
            Item item = (Item)this.effects.get(i);
            Item otherItem = null;
            if (other != null) {
                otherItem = other.findEffect(item.typeId);
            }
            String title = item.getTitle();
            // Effects whose Status kind is nonzero and that are not weapon, armor or magic fill
            // both # placeholders of the title in one line, x first and then y.
            if (((Status)Registry.cache.lookup(item.typeId)).kind != 0 && !item.isWeapon() && !item.isArmor() && !item.isMagic()) {
                String second = String.valueOf(item.y);
                if (item.isConsumable()) {
                    second = MathUtil.formatRate(item.y);
                }
                String text;
                // Kind 7 formats both values as numbers. Other kinds keep x plain unless the item
                // is consumable, and show y as a rate for consumables.
                if (((Status)Registry.cache.lookup(item.typeId)).kind == 7) {
                    String first = MathUtil.replace(item.getTitle(), "#", MathUtil.formatNumber(item.x));
                    text = MathUtil.replace(first, "#", MathUtil.formatNumber(item.y));
                } else {
                    String first = MathUtil.replace(title, "#", item.isConsumable() ? MathUtil.formatNumber(item.x) : String.valueOf(item.x));
                    text = MathUtil.replace(first, "#", second);
                }
                TextLayout line = new TextLayout(new String[]{text}, item.getShortStat(false));
                // pos carries the effect type id, so the comparison pass at the end can match
                // lines between the two objects.
                line.pos = item.typeId;
                if (otherItem != null) {
                    if (otherItem.x > item.x) {
                        line.lastIndex = 0;
                    } else if (otherItem.x < item.x) {
                        line.lastIndex = 1;
                    }
                }
                statLines.add(line);
            } else {
                // All other effects put x into the first #: a rate for armor, a formatted number
                // for weapon or consumable, and plain otherwise.
                String value = String.valueOf(item.x);
                if (item.isArmor()) {
                    value = MathUtil.formatRate(item.x);
                } else if (item.isWeapon() || item.isConsumable()) {
                    value = MathUtil.formatNumber(item.x);
                }
                String text = MathUtil.replace(title, "#", value);
                // A positive y adds a second value. Magic effects fill it into the same line's
                // second #, and all others get an extra line of title plus bonusSuffix. With no y,
                // a single line is produced.
                if (item.y > 0) {
                    String second = String.valueOf(item.y);
                    if (item.isWeapon()) {
                        second = MathUtil.formatNumber(item.y);
                    }
                    // When both this check and the weapon check apply, this later one decides the
                    // format.
                    if (item.isConsumable() || ((Status)Registry.cache.lookup(item.typeId)).kind == 4 || item.isArmor()) {
                        second = MathUtil.formatRate(item.y);
                    }
                    if (item.isMagic()) {
                        String combined = MathUtil.replace(text, "#", second);
                        TextLayout line = new TextLayout(new String[]{combined}, item.getShortStat(false));
                        line.pos = item.typeId;
                        if (otherItem != null) {
                            // Magic lines are compared on y, the value they show second; all
                            // others are compared on x.
                            if (otherItem.y > item.y) {
                                line.lastIndex = 0;
                            } else if (otherItem.y < item.y) {
                                line.lastIndex = 1;
                            }
                        }
                        statLines.add(line);
                    } else {
                        TextLayout line = new TextLayout(new String[]{text}, item.getShortStat(false));
                        line.pos = item.typeId;
                        if (otherItem != null) {
                            if (otherItem.x > item.x) {
                                line.lastIndex = 0;
                            } else if (otherItem.x < item.x) {
                                line.lastIndex = 1;
                            }
                        }
                        statLines.add(line);
                        // The bonus line gets no pos and no comparison mark.
                        statLines.add(new TextLayout(new String[]{MathUtil.replace(new StringBuffer(String.valueOf(title)).append(" ").append(Strings.bonusSuffix).toString(), "#", second)}, item.getShortStat(false)));
                    }
                } else {
                    TextLayout line = new TextLayout(new String[]{text}, item.getShortStat(false));
                    line.pos = item.typeId;
                    if (otherItem != null) {
                        if (otherItem.x > item.x) {
                            line.lastIndex = 0;
                        } else if (otherItem.x < item.x) {
                            line.lastIndex = 1;
                        }
                    }
                    statLines.add(line);
                }
            }
        }
        // Only the stat lines pass through ListFilter.filter; the header lines keep their place
        // above them.
        ObjectList sortedLines = ListFilter.filter(statLines);
        for (int i = 0; i < sortedLines.size(); ++i) {
            lines.add(sortedLines.get(i));
        }
        // Boss objects always get the formatted level line. Others get the plain one only when
        // showLevel is true.
        if (this.boss) {
            lines.add(new TextLayout(new String[]{new StringBuffer(String.valueOf(Strings.bossLevelPrefix)).append(Rand.format((long)this.level)).append(" ").append(Monster2.rankNames[this.rank]).toString()}, 0));
        } else if (showLevel) {
            lines.add(new TextLayout(new String[]{new StringBuffer(String.valueOf(Strings.levelPrefix)).append(this.level).append(" ").append(Monster2.rankNames[this.rank]).toString()}, 0));
        }
        if (other != null) {
            // append the compared object's lines that have no counterpart here
            ObjectList otherLines = other.describe(null, false);
            boolean separatorAdded = false;
            for (int i = 0; i < otherLines.size(); ++i) {
                TextLayout otherLine = (TextLayout)otherLines.get(i);
                boolean found = false;
                for (int j = 0; j < lines.size(); ++j) {
                    TextLayout line = (TextLayout)lines.get(j);
                    if (otherLine.pos != line.pos) continue;
                    found = true;
                    break;
                }
                if (found) continue;
                if (!separatorAdded) {
                    // A line with null text is added once, as a divider before the first unmatched
                    // line.
                    lines.add(new TextLayout(null, 0));
                    separatorAdded = true;
                }
                // lastIndex 3 marks lines that exist only on the compared object.
                otherLine.lastIndex = 3;
                lines.add(otherLine);
            }
        }
        return lines;
    }

    public final void drawWithEffects(ScaledGraphics scaledGraphics, int n, int n2, boolean bl) {
        int n3 = -1;
        // kind13 1 to 5 maps to rows 0 to 4 of 25-pixel strips in checkpointImage; 0 or any other
        // value draws no background. drawBadge, drawMarker and drawTier repeat this mapping with
        // 19-pixel rows of color1Image.
        n3 = this.kind13 == 0 ? -1 : (this.kind13 == 1 ? 0 : (this.kind13 == 2 ? 1 : (this.kind13 == 3 ? 2 : (this.kind13 == 4 ? 3 : (this.kind13 == 5 ? 4 : -1)))));
        if (n3 >= 0) {
            scaledGraphics.drawRegion(GameScreen.checkpointImage, 0, n3 * 25, 25, 25, 0, n - 1, n2, 3);
        }
        CachedImage cachedImage = EffectManager.getIcon((short)(this.itemId + Rand.iconOffset));
        byte by = this.tier;
        // kind13 0 uses the renderer's bubble at size 24. Every other kind draws the inline frame
        // of size 22 below.
        if (this.kind13 == 0) {
            renderer.drawBubble(n, 1 + n2, by, 24, scaledGraphics, 1);
        } else {
            int n4 = 1;
            ScaledGraphics scaledGraphics2 = scaledGraphics;
            int n5 = 22;
            int n6 = by;
            int n7 = 1 + n2;
            int n8 = n;
            BubbleRenderer bubbleRenderer = renderer;
            // Tier 0 or less draws no frame. Tiers above 15 switch to altPalette and subtract 15,
            // and the palette row is (tier - 1) % 5. For example, tier 18 becomes 3 on altPalette,
            // row 2.
            if (n6 > 0) {
                bubbleRenderer.activePalette = bubbleRenderer.normalPalette;
                if (n6 > 15) {
                    n6 -= 15;
                    bubbleRenderer.activePalette = bubbleRenderer.altPalette;
                }
                int n9 = (n6 - 1) % 5;
                // Entry 6 of the palette row colours the frame border. Entries from 0 upward
                // colour the dots, one per dotSizes entry.
                scaledGraphics2.setColor(bubbleRenderer.activePalette[n9][6]);
                scaledGraphics2.drawRect(n8 - 11 - 1, n7 - 11 - 1, n5, n5 + 1);
                int n10 = 0;
                // One chain of dots runs around the frame, each dot spacing frames behind the
                // previous one. The x position comes from offsetY and the y position from offsetX
                // of the delayed frame count. A dot whose offsetX equals the size is pushed down
                // one pixel.
                while (n10 < bubbleRenderer.dotSizes.length) {
                    int n11 = n8 - 11 + BubbleRenderer.offsetY(GameMain.frameCount - n10 * bubbleRenderer.spacing, n5);
                    int n12 = n7 - 11 + BubbleRenderer.offsetX(GameMain.frameCount - n10 * bubbleRenderer.spacing, n5);
                    int n13 = 0;
                    if (BubbleRenderer.offsetX(GameMain.frameCount - n10 * bubbleRenderer.spacing, n5) == n5) {
                        ++n13;
                    }
                    scaledGraphics2.setColor(bubbleRenderer.activePalette[n9][n10]);
                    scaledGraphics2.fillRect(n11 - bubbleRenderer.dotSizes[n10] / 2 - 1, n12 - bubbleRenderer.dotSizes[n10] / 2 - 1 + n13, bubbleRenderer.dotSizes[n10], bubbleRenderer.dotSizes[n10]);
                    ++n10;
                }
                // Tiers 6 to 10, counted after the altPalette shift, add a second chain 44 frames
                // behind.
                if (n6 >= 6 && n6 < 11) {
                    n10 = 0;
                    while (n10 < bubbleRenderer.dotSizes.length) {
                        int n14 = n8 - 11 + BubbleRenderer.offsetY(GameMain.frameCount - 44 - n10 * bubbleRenderer.spacing, n5);
                        int n15 = n7 - 11 + BubbleRenderer.offsetX(GameMain.frameCount - 44 - n10 * bubbleRenderer.spacing, n5);
                        int n16 = 0;
                        if (BubbleRenderer.offsetX(GameMain.frameCount - 44 - n10 * bubbleRenderer.spacing, n5) == n5) {
                            ++n16;
                        }
                        scaledGraphics2.setColor(bubbleRenderer.activePalette[n9][n10]);
                        scaledGraphics2.fillRect(n14 - bubbleRenderer.dotSizes[n10] / 2 - 1, n15 - bubbleRenderer.dotSizes[n10] / 2 - 1 + n16, bubbleRenderer.dotSizes[n10], bubbleRenderer.dotSizes[n10]);
                        ++n10;
                    }
                }
                // Tiers 11 and up instead add two more chains, 28 and 57 frames behind, giving
                // three chains in all.
                if (n6 >= 11) {
                    n10 = 0;
                    while (n10 < bubbleRenderer.dotSizes.length) {
                        int n17 = n8 - 11 + BubbleRenderer.offsetY(GameMain.frameCount - 28 - n10 * bubbleRenderer.spacing, n5);
                        int n18 = n7 - 11 + BubbleRenderer.offsetX(GameMain.frameCount - 28 - n10 * bubbleRenderer.spacing, n5);
                        int n19 = 0;
                        if (BubbleRenderer.offsetX(GameMain.frameCount - 28 - n10 * bubbleRenderer.spacing, n5) == n5) {
                            ++n19;
                        }
                        scaledGraphics2.setColor(bubbleRenderer.activePalette[n9][n10]);
                        scaledGraphics2.fillRect(n17 - bubbleRenderer.dotSizes[n10] / 2 - 1, n18 - bubbleRenderer.dotSizes[n10] / 2 - 1 + n19, bubbleRenderer.dotSizes[n10], bubbleRenderer.dotSizes[n10]);
                        ++n10;
                    }
                    n10 = 0;
                    while (n10 < bubbleRenderer.dotSizes.length) {
                        int n20 = n8 - 11 + BubbleRenderer.offsetY(GameMain.frameCount - 57 - n10 * bubbleRenderer.spacing, n5);
                        int n21 = n7 - 11 + BubbleRenderer.offsetX(GameMain.frameCount - 57 - n10 * bubbleRenderer.spacing, n5);
                        int n22 = 0;
                        if (BubbleRenderer.offsetX(GameMain.frameCount - 57 - n10 * bubbleRenderer.spacing, n5) == n5) {
                            ++n22;
                        }
                        scaledGraphics2.setColor(bubbleRenderer.activePalette[n9][n10]);
                        scaledGraphics2.fillRect(n20 - bubbleRenderer.dotSizes[n10] / 2 - 1, n21 - bubbleRenderer.dotSizes[n10] / 2 - 1 + n22, bubbleRenderer.dotSizes[n10], bubbleRenderer.dotSizes[n10]);
                        ++n10;
                    }
                }
            }
        }
        // Without a loaded icon, an animated 12-frame placeholder from iconBoots is drawn. The
        // stack count is shown only above 1.
        if (cachedImage != null && cachedImage.image != null) {
            scaledGraphics.drawImage(cachedImage.image, n, n2, 3);
            if (this.stackCount > 1) {
                TextRenderer.countFont.drawString(scaledGraphics, String.valueOf(MathUtil.formatCount((long)this.stackCount)), n + 13 - 3, n2 + 13 - TextRenderer.countFont.getHeight(), 1, true);
            }
        } else {
            scaledGraphics.drawRegion(GameScreen.iconBoots, 0, GameMain.frameCount % 12 * Assets2.frameHeight, Assets2.frameWidth, Assets2.frameHeight, 0, n, n2, 3);
        }
        // marked 1 adds the exitSign image to the left of and below the slot centre.
        if (this.marked == 1) {
            scaledGraphics.drawImage(GameScreen.exitSign, n - 13, n2 + 6, 0);
        }
    }

    /**
     * Compact layout anchored at the top left: the icon at (n + 5, n2 + 3), the count near its
     * lower right, and no background or tier frame.
     */
    public final void drawSmall(ScaledGraphics scaledGraphics, int n, int n2) {
        CachedImage cachedImage;
        if ((cachedImage = EffectManager.getIcon((short)(this.itemId + Rand.iconOffset))) != null && cachedImage.image != null) {
            scaledGraphics.drawImage(cachedImage.image, n + 5, n2 + 3, 0);
            if (this.stackCount > 1) {
                TextRenderer.countFont.drawString(scaledGraphics, String.valueOf(MathUtil.formatCount((long)this.stackCount)), n + 23, n2 + 20 - Font.smallFont.getHeight(), 1, false);
            }
        } else {
            scaledGraphics.drawRegion(GameScreen.iconBoots, 0, GameMain.frameCount % 12 * Assets2.frameHeight, Assets2.frameWidth, Assets2.frameHeight, 0, n + 5, n2 + 5, 0);
        }
        if (this.marked == 1) {
            scaledGraphics.drawImage(GameScreen.exitSign, n - 13, n2 + 6, 0);
        }
    }

    /**
     * Like drawSmall but with the kind13 background from color1Image and no stack count. The mark
     * sits at (n + 15, n2 + 15).
     */
    public final void drawBadge(ScaledGraphics scaledGraphics, int n, int n2) {
        int n3 = -1;
        n3 = this.kind13 == 0 ? -1 : (this.kind13 == 1 ? 0 : (this.kind13 == 2 ? 1 : (this.kind13 == 3 ? 2 : (this.kind13 == 4 ? 3 : (this.kind13 == 5 ? 4 : -1)))));
        if (n3 >= 0) {
            scaledGraphics.drawRegion(GameScreen.color1Image, 0, n3 * 19, 20, 19, 0, n + 3, n2 + 3, 0);
        }
        CachedImage cachedImage;
        if ((cachedImage = EffectManager.getIcon((short)(this.itemId + Rand.iconOffset))) != null && cachedImage.image != null) {
            scaledGraphics.drawImage(cachedImage.image, n + 5, n2 + 4, 0);
        } else {
            scaledGraphics.drawRegion(GameScreen.iconBoots, 0, GameMain.frameCount % 12 * Assets2.frameHeight, Assets2.frameWidth, Assets2.frameHeight, 0, n + 5, n2 + 5, 0);
        }
        if (this.marked == 1) {
            scaledGraphics.drawImage(GameScreen.exitSign, n + 15, n2 + 15, 0);
        }
    }

    /**
     * Same as drawBadge, except the icon is one pixel higher and the mark is at (n - 13, n2 + 6).
     */
    public final void drawMarker(ScaledGraphics scaledGraphics, int n, int n2) {
        int n3 = -1;
        n3 = this.kind13 == 0 ? -1 : (this.kind13 == 1 ? 0 : (this.kind13 == 2 ? 1 : (this.kind13 == 3 ? 2 : (this.kind13 == 4 ? 3 : (this.kind13 == 5 ? 4 : -1)))));
        if (n3 >= 0) {
            scaledGraphics.drawRegion(GameScreen.color1Image, 0, n3 * 19, 20, 19, 0, n + 3, n2 + 3, 0);
        }
        CachedImage cachedImage;
        if ((cachedImage = EffectManager.getIcon((short)(this.itemId + Rand.iconOffset))) != null && cachedImage.image != null) {
            scaledGraphics.drawImage(cachedImage.image, n + 5, n2 + 3, 0);
        } else {
            scaledGraphics.drawRegion(GameScreen.iconBoots, 0, GameMain.frameCount % 12 * Assets2.frameHeight, Assets2.frameWidth, Assets2.frameHeight, 0, n + 5, n2 + 5, 0);
        }
        if (this.marked == 1) {
            scaledGraphics.drawImage(GameScreen.exitSign, n - 13, n2 + 6, 0);
        }
    }

    /**
     * Centred layout: background, icon and mark around (n, n2), then the renderer's tier bubble of
     * size 21 on top.
     */
    public final void drawTier(ScaledGraphics scaledGraphics, int n, int n2) {
        CachedImage cachedImage;
        int n3 = -1;
        n3 = this.kind13 == 0 ? -1 : (this.kind13 == 1 ? 0 : (this.kind13 == 2 ? 1 : (this.kind13 == 3 ? 2 : (this.kind13 == 4 ? 3 : (this.kind13 == 5 ? 4 : -1)))));
        if (n3 >= 0) {
            scaledGraphics.drawRegion(GameScreen.color1Image, 0, n3 * 19, 20, 19, 0, n, n2, 3);
        }
        if ((cachedImage = EffectManager.getIcon((short)(this.itemId + Rand.iconOffset))) != null && cachedImage.image != null) {
            scaledGraphics.drawImage(cachedImage.image, n, n2, 3);
        } else {
            scaledGraphics.drawRegion(GameScreen.iconBoots, 0, GameMain.frameCount % 12 * Assets2.frameHeight, Assets2.frameWidth, Assets2.frameHeight, 0, n, n2, 3);
        }
        if (this.marked == 1) {
            scaledGraphics.drawImage(GameScreen.exitSign, n - 13 + 3, n2 + 6 - 3, 0);
        }
        byte by = this.tier;
        renderer.drawBubble(n, n2, by, 21, scaledGraphics, 1);
    }

    /**
     * Draws at the object's own position. The name goes 30 pixels above, first as a shadow copy
     * one pixel right and down, then in the kind13 font, and the icon is centred on the position.
     */
    public final void draw(ScaledGraphics scaledGraphics) {
        Font.shadowFont.drawString(scaledGraphics, this.name, this.x + 1, this.y - 30 + 1, 2, false);
        getBaseStyle(this.kind13).drawString(scaledGraphics, this.name, this.x, this.y - 30, 2, false);
        CachedImage cachedImage;
        if ((cachedImage = EffectManager.getIcon((short)(this.itemId + Rand.iconOffset))) != null && cachedImage.image != null) {
            scaledGraphics.drawImage(cachedImage.image, this.x, this.y, 3);
        } else {
            scaledGraphics.drawRegion(GameScreen.iconBoots, 0, GameMain.frameCount % 12 * Assets2.frameHeight, Assets2.frameWidth, Assets2.frameHeight, 0, this.x, this.y, 3);
        }
    }

    /**
     * Expiry and arrival both set done and clear the focus target when it is this object. After
     * expiry, the movement code below still runs in the same call.
     */
    public final void update() {
        if (this.expireTime - Resources.now() <= 0L) {
            if (GameMain.current.focusTarget != null && GameMain.current.focusTarget.equals(this)) {
                GameMain.current.focusTarget = null;
            }
            this.done = true;
        }
        if (this.tracking) {
            int n2 = 0;
            int n3 = 0;
            int n4 = GameMain.abs(this.x - this.targetX);
            int n5 = GameMain.abs(this.y - this.targetY);
            // the step grows with the remaining distance to the target
            int n6 = this.speed;
            // The larger axis distance picks the bonus: over 100 adds 4, 71 to 100 adds 3, 51 to
            // 70 adds 2, 31 to 50 adds 1, and 30 or less adds none. With speed 15 and distances 60
            // and 20, the step is 17.
            if (n4 <= 100 && n5 <= 100) {
                if (n4 <= 70 && n5 <= 70) {
                    if (n4 <= 50 && n5 <= 50) {
                        if (n4 > 30 || n5 > 30) {
                            n6 = this.speed + 1;
                        }
                    } else {
                        n6 = this.speed + 2;
                    }
                } else {
                    n6 = this.speed + 3;
                }
            } else {
                n6 = this.speed + 4;
            }
            // An axis closer than one step snaps to the target instead of overshooting; once both
            // axes snap, the object is done.
            if (n4 < n6) {
                this.x = this.targetX;
                n2 = 1;
            }
            if (n5 < n6) {
                this.y = this.targetY;
                n3 = 1;
            }
            if (n2 != 0 && n3 != 0) {
                if (GameMain.current.focusTarget != null && GameMain.current.focusTarget.equals(this)) {
                    GameMain.current.focusTarget = null;
                }
                this.done = true;
            }
            // Each axis moves by the full step on its own, so the path runs diagonally until one
            // axis snaps.
            if (this.x < this.targetX) {
                this.x += n6;
            } else if (this.x > this.targetX) {
                this.x -= n6;
            }
            if (this.y > this.targetY) {
                this.y -= n6;
                return;
            }
            if (this.y < this.targetY) {
                this.y += n6;
                return;
            }
        }
    }

    public final void setName(String string) {
        this.name = string;
    }

    /**
     * True only when the inherited kind is 4, whatever the done flag holds.
     */
    public final boolean isDone() {
        if (this.kind == 4) {
            return true;
        }
        return false;
    }

    public final int getPrice() {
        return this.price;
    }

    /**
     * Maps 0 to 6 to baseFont0 to baseFont6 and 7 to specialFont; any other value falls back to
     * baseFont0.
     */
    public static Font getBaseStyle(int n) {
        Font font;
        Font font2;
        Font font3 = Font.baseFont0;
        font3 = font2 = font3;
        if (n == 0) {
            font = font2;
            return font;
        }
        if (n == 1) {
            font = Font.baseFont1;
            return font;
        }
        if (n == 2) {
            font = Font.baseFont2;
            return font;
        }
        if (n == 3) {
            font = Font.baseFont3;
            return font;
        }
        if (n == 4) {
            font = Font.baseFont4;
            return font;
        }
        if (n == 5) {
            font = Font.baseFont5;
            return font;
        }
        if (n == 6) {
            font = Font.baseFont6;
            return font;
        }
        if (n == 7) {
            font = Font.specialFont;
            return font;
        }
        font = font2;
        return font;
    }

    /**
     * Same mapping over the alt fonts: 0 to 6 give altFont0 to altFont6, 7 gives specialFont, and
     * any other value gives altFont0.
     */
    public static Font getAltStyle(int n) {
        Font font;
        Font font2;
        Font font3 = Font.altFont0;
        font3 = font2 = font3;
        if (n == 0) {
            font = font2;
            return font;
        }
        if (n == 1) {
            font = Font.altFont1;
            return font;
        }
        if (n == 2) {
            font = Font.altFont2;
            return font;
        }
        if (n == 3) {
            font = Font.altFont3;
            return font;
        }
        if (n == 4) {
            font = Font.altFont4;
            return font;
        }
        if (n == 5) {
            font = Font.altFont5;
            return font;
        }
        if (n == 6) {
            font = Font.altFont6;
            return font;
        }
        if (n == 7) {
            font = Font.specialFont;
            return font;
        }
        font = font2;
        return font;
    }

    public final void setDirection(byte by) {
        this.direction = by;
    }

    public final int getDirection() {
        return this.direction;
    }

    public final int getState() {
        return -1;
    }

    public final String getName() {
        return this.name;
    }

    public Monster2() {
        new ObjectList();
    }

    /**
     * Drops the shared statics. cinitclone restores baseRadius, baseHeight and renderer, but not
     * rankNames.
     */
    public static void clears() {
        baseRadius = 0;
        baseHeight = 0;
        rankNames = null;
        renderer = null;
    }

    static {
        // Registers the class with Static under 19 before the statics are set.
        Static.regClass(19);
        Monster2.cinitclone();
    }

    public static void cinitclone() {
        baseRadius = 14;
        baseHeight = 15;
        renderer = new BubbleRenderer();
    }
}
