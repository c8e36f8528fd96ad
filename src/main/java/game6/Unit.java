/*
 * Represents a displayable entity with a label, an icon, a stack count, a tier (ring) and a list
 * of SkillEntry stats. describe turns those stats into MenuItem lines, optionally compared against
 * a second Unit whose unmatched lines are appended. The draw methods render the icon at several
 * sizes, with a tier background, an animated fallback frame and a marker. update expires the unit
 * and glides it toward a target set by setTarget. clears resets the statics, and cinitclone
 * rebuilds all of them except names.
 */
package game6;

import game6.code.main.GameCanvas;

public final class Unit extends Entity {

    public Unit() {
        new ObjectList();
    }

    public final void setExpireTime(long l) {
        expireTime = l;
    }

    /**
     * Starts a glide that update advances each tick at base speed 15 plus a distance bonus.
     */
    public final void setTarget(short s1, short s5) {
        targetX = s1;
        targetY = s5;
        speed = 15;
        moving = true;
    }

    public final void setRing(byte byte0) {
        ring = byte0;
    }

    /**
     * Linear scan returning the first SkillEntry whose typeId matches, or null; describe uses it
     * to find the same stat on the comparison unit.
     */
    private SkillEntry findBuff(int j) {
        for (int k = 0; k < buffs.size(); k++) {
            SkillEntry e;
            if ((e = (SkillEntry) buffs.get(k)).typeId == j)
                return e;
        }

        return null;
    }

    /**
     * Builds lines in this order: the label coloured by ring, the rarity name, power, stat lines
     * passed through ListFilter.filter, a score or exp line, then any lines of the comparison unit
     * not matched here. Stat lines carry the stat's typeId as itemId. They get colorIndex 0 when
     * the comparison unit's value is higher and 1 when it is lower, and keep their default when
     * the values are equal or there is no match.
     */
    public final ObjectList describe(Unit effect, boolean flag) {
        ObjectList menuitems;
        (menuitems = new ObjectList()).add(new MenuItem(new String[]{
            label
        }, ring));
        Object obj = null;
        // Only rarities 0 to 4 get a line; it uses colour 0 when the rarity equals the player's
        // classId and 6 otherwise.
        if (rarity < 5 && rarity > -1)
            menuitems.add(new MenuItem(new String[]{
                Strings.rarityNames[rarity]
            }, rarity != GameScreen.player.classId ? 6 : 0));
        // Power is shown only above zero, coloured 0 when the player's gold covers it and 6 when
        // it does not.
        if (power > 0)
            menuitems.add(new MenuItem(new String[]{ Strings.powerLabel + ": " + power }, GameScreen.player.gold >= power ? 0 : 6));
        ObjectList menuitems1 = new ObjectList();
    label0:
        {
            int idx = 0;
            do {

                if (idx >= buffs.size())
                    break label0;
                Object obj1 = null;
                SkillEntry e1 = (SkillEntry) buffs.get(idx);
                SkillEntry e2 = null;
                if (effect != null)
                    e2 = effect.findBuff(e1.typeId);
                String s1 = e1.getName();
                ItemDef d;
                // Two-value branch: ItemDef state is not 0 and the stat is neither ground, air nor
                // boss. The line is name#primary#secondary. With state 7 both values use
                // formatLevel; otherwise naval stats format primary with formatLevel and secondary
                // with formatValue, and all other stats use plain numbers.
                if (!((d = (ItemDef) ItemDatabase.registry.get(e1.typeId)).state == 0) && !e1.isGround() && !e1.isAir() && !e1.isBoss()) {
                    String s6;
                    s6 = e1.secondary + "";
                    if (e1.isNaval())
                        s6 = MathUtil.formatValue(e1.secondary);
                    ItemDef d1;
                    String s7;
                    if ((d1 = (ItemDef) ItemDatabase.registry.get(e1.typeId)).state == 7) {

                        String s2;
                        s7 = MathUtil.joinWith(s2 = MathUtil.joinWith(e1.getName(), "#", MathUtil.formatLevel(e1.primary)), "#", MathUtil.formatLevel(e1.secondary));
                    } else {

                        String s3;
                        s7 = MathUtil.joinWith(s3 = MathUtil.joinWith(s1, "#", e1.isNaval() ? MathUtil.formatLevel(e1.primary) : e1.primary + ""), "#", s6);
                    }

                    MenuItem menuitem2;
                    (menuitem2 = new MenuItem(new String[]{
                        s7
                    }, e1.getDamage(false))).itemId = e1.typeId;
                    if (e2 != null) {
                        if (e2.primary > e1.primary) {
                            menuitem2.colorIndex = 0;
                        } else if (e2.primary < e1.primary) {
                            menuitem2.colorIndex = 1;
                        }
                    }

                    menuitems1.add(menuitem2);
                } else {
                    MenuItem menuitem2;

                    // Single-value branch: primary uses formatValue for air, formatLevel for
                    // ground or naval, and the plain number otherwise.
                    String s8;
                    s8 = e1.primary + "";
                    if (e1.isAir()) {
                        s8 = MathUtil.formatValue(e1.primary);
                    } else if (e1.isGround() || e1.isNaval()) {
                        s8 = MathUtil.formatLevel(e1.primary);
                    }

                    String s9 = MathUtil.joinWith(s1, "#", s8);
                    // A positive secondary adds detail: boss stats append it to the same line and
                    // compare on secondary. Other stats keep the primary line and add a separate
                    // name-plus-level line that has no itemId set.
                    if (e1.secondary > 0) {
                        String s4 = e1.secondary + "";
                        if (e1.isGround())
                            s4 = MathUtil.formatLevel(e1.secondary);
                        ItemDef d2;
                        // formatValue replaces the ground formatLevel when the stat is naval or
                        // air, or its ItemDef state is 4; a naval stat short-circuits before the
                        // registry lookup.
                        if (e1.isNaval() || (d2 = (ItemDef) ItemDatabase.registry.get(e1.typeId)).state == 4 || e1.isAir()) {
                                s4 = MathUtil.formatValue(e1.secondary);
                        }
                        if (e1.isBoss()) {

                            String s10 = MathUtil.joinWith(s9, "#", s4);
                            (menuitem2 = new MenuItem(new String[]{
                                s10
                            }, e1.getDamage(false))).itemId = e1.typeId;
                            if (e2 != null) {
                                if (e2.secondary > e1.secondary) {
                                    menuitem2.colorIndex = 0;
                                } else if (e2.secondary < e1.secondary) {
                                    menuitem2.colorIndex = 1;
                                }
                            }
                            menuitems1.add(menuitem2);
                        } else {

                            (menuitem2 = new MenuItem(new String[]{
                                s9
                            }, e1.getDamage(false))).itemId = e1.typeId;
                            if (e2 != null) {
                                if (e2.primary > e1.primary) {
                                    menuitem2.colorIndex = 0;
                                } else if (e2.primary < e1.primary) {
                                    menuitem2.colorIndex = 1;
                                }
                            }
                            menuitems1.add(menuitem2);
                            String s10 = MathUtil.joinWith(s1 + " " + Strings.levelLabel, "#", s4);
                            menuitems1.add(new MenuItem(new String[]{
                                s10
                            }, e1.getDamage(false)));
                        }
                    } else {
                        (menuitem2 = new MenuItem(new String[]{
                            s9
                        }, e1.getDamage(false))).itemId = e1.typeId;
                        if (e2 != null) {
                            if (e2.primary > e1.primary) {
                                menuitem2.colorIndex = 0;
                            } else if (e2.primary < e1.primary) {
                                menuitem2.colorIndex = 1;
                            }
                        }

                        menuitems1.add(menuitem2);
                    }
                }
                idx++;
            } while (true);
        }
        // Only the stat lines are filtered; the label, rarity and power lines bypass ListFilter.
        ObjectList menuitems2 = ListFilter.filter(menuitems1);

        for (int nn = 0; nn < menuitems2.size(); ++nn)
            menuitems.add(menuitems2.get(nn));

        // elite takes precedence and shows score through Util.formatLong; otherwise the raw score
        // appears only when flag is true. Both append names[nameIndex], so names must be non-null
        // here.
        if (elite) {
            menuitems.add(new MenuItem(new String[]{
                Strings.expLabel + Util.formatLong(score) + " " + names[nameIndex]
            }, 0));
        } else if (flag) {

            menuitems.add(new MenuItem(new String[]{
                Strings.scoreLabel + score + " " + names[nameIndex]
            }, 0));
        }
        if (effect != null) {
            ObjectList menuitems3;
            // Passing null and false stops the recursion at one level, and keeps the other unit's
            // score line out unless it is elite.
            menuitems3 = effect.describe(null, false);
            boolean flag2 = false;
            // Each line of the other unit whose itemId matches no line already here is appended
            // with colorIndex 3; a single blank MenuItem(null, 0) goes in before the first such
            // line.
            for (int j1 = 0; j1 < menuitems3.size(); j1++) {
                MenuItem menuitem1 = (MenuItem) menuitems3.get(j1);
                boolean flag3 = false;
                for (int l1 = 0; l1 < menuitems.size(); l1++) {
                    MenuItem menuitem3 = (MenuItem) menuitems.get(l1);
                    if (menuitem1.itemId == menuitem3.itemId) {
                        flag3 = true;
                        break;
                    }
                }

                if (!flag3) {
                    if (!flag2) {
                        menuitems.add(new MenuItem(null, 0));
                        flag2 = true;
                    }
                    menuitem1.colorIndex = 3;
                    menuitems.add(menuitem1);
                }
            }

            return menuitems;
        }
        return menuitems;
    }

    /**
     * ring 1 to 5 select rows 0 to 4 of 25-pixel cells in colorImage, so ring 3 reads the cell at
     * y 50; ring 0 or any other value draws no background.
     */
    public final void draw(ScaledGraphics bff, int i, int j, boolean flag) {
        byte byte0 = -1;
        if (ring == 0)
            byte0 = -1;
        else if (ring == 1)
            byte0 = 0;
        else if (ring == 2)
            byte0 = 1;
        else if (ring == 3)
            byte0 = 2;
        else if (ring == 4)
            byte0 = 3;
        else if (ring == 5)
            byte0 = 4;
        if (byte0 >= 0)
            bff.drawRegion(GameScreen.colorImage, 0, byte0 * 25, 25, 25, 0, i - 1, j, 3);
        TimedImage tanim;
        // The icon lookup key is iconIndex offset by Util.iconBase, as in every draw method here.
        tanim = EffectCache.getIcon((short) (iconIndex + Util.iconBase));
        byte byte1 = ringStyle;
        // ring 0 delegates to drawLevelBadge at size 24; any other ring draws orbiting dots inline
        // from ringStyle.
        if (ring == 0)
            ringRenderer.drawLevelBadge(i, j + 1, byte1, 24, bff, 1);
        else {
            // animated dots orbiting around the icon
            BubbleRenderer renderer = ringRenderer;
            int level = byte1;
            int cx = i;
            int cy = j + 1;
            // Levels above 15 subtract 15 and switch to highColors, and tone = (level - 1) % 5
            // picks the palette row. Level 18, for example, becomes 3 with high colours and tone
            // 2. A level of 0 or below draws nothing.
            if (level > 0) {
                renderer.colors = renderer.normalColors;
                if (level > 15) {
                    level -= 15;
                    renderer.colors = renderer.highColors;
                }
                int tone = (level - 1) % 5;
                bff.setColor(renderer.colors[tone][6]);
                // Palette entry 6 fills a 22 by 23 box behind the icon.
                bff.fillRect(cx - 11 - 1, cy - 11 - 1, 22, 23);
                // Each dot k samples the orbit k * dotSpacing ticks in the past, so the dots form
                // a trailing tail along the orbit of size 22. A dot drops one pixel when orbitY
                // returns 22.
                for (int k = 0; k < renderer.dotSizes.length; k++) {
                    int px = cx - 11 + BubbleRenderer.orbitX(GameCanvas.tickCounter - k * renderer.dotSpacing, 22);
                    int py = cy - 11 + BubbleRenderer.orbitY(GameCanvas.tickCounter - k * renderer.dotSpacing, 22);
                    int lift = 0;
                    if (BubbleRenderer.orbitY(GameCanvas.tickCounter - k * renderer.dotSpacing, 22) == 22)
                        lift = 1;
                    bff.setColor(renderer.colors[tone][k]);
                    bff.fillOval(px - renderer.dotSizes[k] / 2 - 1, py - renderer.dotSizes[k] / 2 - 1 + lift, renderer.dotSizes[k], renderer.dotSizes[k]);
                }
                // Levels 6 to 10 add a second tail 44 ticks behind, and levels 11 and up add two
                // tails, 28 and 57 ticks behind, so the tiers show one, two or three tails.
                if (level >= 6 && level < 11) {
                    for (int k = 0; k < renderer.dotSizes.length; k++) {
                        int px = cx - 11 + BubbleRenderer.orbitX(GameCanvas.tickCounter - 44 - k * renderer.dotSpacing, 22);
                        int py = cy - 11 + BubbleRenderer.orbitY(GameCanvas.tickCounter - 44 - k * renderer.dotSpacing, 22);
                        int lift = 0;
                        if (BubbleRenderer.orbitY(GameCanvas.tickCounter - 44 - k * renderer.dotSpacing, 22) == 22)
                            lift = 1;
                        bff.setColor(renderer.colors[tone][k]);
                        bff.fillOval(px - renderer.dotSizes[k] / 2 - 1, py - renderer.dotSizes[k] / 2 - 1 + lift, renderer.dotSizes[k], renderer.dotSizes[k]);
                    }
                }
                if (level >= 11) {
                    for (int k = 0; k < renderer.dotSizes.length; k++) {
                        int px = cx - 11 + BubbleRenderer.orbitX(GameCanvas.tickCounter - 28 - k * renderer.dotSpacing, 22);
                        int py = cy - 11 + BubbleRenderer.orbitY(GameCanvas.tickCounter - 28 - k * renderer.dotSpacing, 22);
                        int lift = 0;
                        if (BubbleRenderer.orbitY(GameCanvas.tickCounter - 28 - k * renderer.dotSpacing, 22) == 22)
                            lift = 1;
                        bff.setColor(renderer.colors[tone][k]);
                        bff.fillOval(px - renderer.dotSizes[k] / 2 - 1, py - renderer.dotSizes[k] / 2 - 1 + lift, renderer.dotSizes[k], renderer.dotSizes[k]);
                    }
                    for (int k = 0; k < renderer.dotSizes.length; k++) {
                        int px = cx - 11 + BubbleRenderer.orbitX(GameCanvas.tickCounter - 57 - k * renderer.dotSpacing, 22);
                        int py = cy - 11 + BubbleRenderer.orbitY(GameCanvas.tickCounter - 57 - k * renderer.dotSpacing, 22);
                        int lift = 0;
                        if (BubbleRenderer.orbitY(GameCanvas.tickCounter - 57 - k * renderer.dotSpacing, 22) == 22)
                            lift = 1;
                        bff.setColor(renderer.colors[tone][k]);
                        bff.fillOval(px - renderer.dotSizes[k] / 2 - 1, py - renderer.dotSizes[k] / 2 - 1 + lift, renderer.dotSizes[k], renderer.dotSizes[k]);
                    }
                }
            }
        }
        // Without a loaded icon, a frame of potionImage chosen by tickCounter % 12 is drawn
        // instead, cycling through 12 frames.
        if (tanim != null && tanim.image != null) {
            bff.drawImage(tanim.image, i, j, 3);
            // The stack count is drawn only when it is above 1.
            if (count > 1)
                TextRenderer.defaultRenderer.drawText(bff, MathUtil.formatLong(count) + "", (i + 13) - 3, (j + 13) - TextRenderer.defaultRenderer.getLineHeight(), 1, true);
        } else {
            bff.drawRegion(GameScreen.potionImage, 0, (GameCanvas.tickCounter % 12) * Labels.cellWidth, Labels.cellHeight, Labels.cellWidth, 0, i, j, 3);
        }
        // marked == 1 adds the heart marker; any other value draws none.
        if (marked == 1)
            bff.drawImage(GameScreen.heartImage, i - 13, j + 6, 0);
    }

    /**
     * Top-left anchored icon with no tier background or badge, drawn 5 and 3 pixels in from (i,
     * j).
     */
    public final void drawIcon(ScaledGraphics bff, int i, int j) {
        TimedImage bfi;
        if ((bfi = EffectCache.getIcon((short) (iconIndex + Util.iconBase))) != null && bfi.image != null) {
            bff.drawImage(bfi.image, i + 5, j + 3, 0);
            if (count > 1)
                TextRenderer.defaultRenderer.drawText(bff, MathUtil.formatLong(count) + "", i + 23, j + 20 - Font.lineFont.getLineHeight(), 1, false);
        } else {
            bff.drawRegion(GameScreen.potionImage, 0, (GameCanvas.tickCounter % 12) * Labels.cellWidth, Labels.cellHeight, Labels.cellWidth, 0, i + 5, j + 5, 0);
        }
        if (marked == 1)
            bff.drawImage(GameScreen.heartImage, i - 13, j + 6, 0);
    }

    /**
     * The tier background uses 19-pixel cells of color1Image, with ring 1 to 5 mapping to rows 0
     * to 4; the icon sits at (i + 5, j + 4) and the heart at (i + 15, j + 15).
     */
    public final void drawSmall(ScaledGraphics bff, int i, int j) {
        byte byte0 = -1;
        if (ring == 0)
            byte0 = -1;
        else if (ring == 1)
            byte0 = 0;
        else if (ring == 2)
            byte0 = 1;
        else if (ring == 3)
            byte0 = 2;
        else if (ring == 4)
            byte0 = 3;
        else if (ring == 5)
            byte0 = 4;
        if (byte0 >= 0)
            bff.drawRegion(GameScreen.color1Image, 0, byte0 * 19, 20, 19, 0, i + 3, j + 3, 0);
        TimedImage bfi;
        if ((bfi = EffectCache.getIcon((short) (iconIndex + Util.iconBase))) != null && bfi.image != null) {
            bff.drawImage(bfi.image, i + 5, j + 4, 0);
        } else {
            bff.drawRegion(GameScreen.potionImage, 0, (GameCanvas.tickCounter % 12) * Labels.cellWidth, Labels.cellHeight, Labels.cellWidth, 0, i + 5, j + 5, 0);
        }
        if (marked == 1)
            bff.drawImage(GameScreen.heartImage, i + 15, j + 15, 0);
    }

    /**
     * Same layout as drawSmall, but the icon is one pixel higher and the heart sits at (i - 13, j
     * + 6).
     */
    public final void drawMini(ScaledGraphics bff, int i, int j) {
        byte byte0 = -1;
        if (ring == 0)
            byte0 = -1;
        else if (ring == 1)
            byte0 = 0;
        else if (ring == 2)
            byte0 = 1;
        else if (ring == 3)
            byte0 = 2;
        else if (ring == 4)
            byte0 = 3;
        else if (ring == 5)
            byte0 = 4;
        if (byte0 >= 0)
            bff.drawRegion(GameScreen.color1Image, 0, byte0 * 19, 20, 19, 0, i + 3, j + 3, 0);
        TimedImage bfi;
        if ((bfi = EffectCache.getIcon((short) (iconIndex + Util.iconBase))) != null && bfi.image != null) {
            bff.drawImage(bfi.image, i + 5, j + 3, 0);
        } else {
            bff.drawRegion(GameScreen.potionImage, 0, (GameCanvas.tickCounter % 12) * Labels.cellWidth, Labels.cellHeight, Labels.cellWidth, 0, i + 5, j + 5, 0);
        }
        if (marked == 1)
            bff.drawImage(GameScreen.heartImage, i - 13, j + 6, 0);
    }

    /**
     * Centered variant: the background, icon and heart are anchored at (i, j), and the level badge
     * at size 21 is drawn last, so it lies over them.
     */
    public final void drawRingAt(ScaledGraphics bff, int i, int j) {
        byte byte0 = -1;
        if (ring == 0)
            byte0 = -1;
        else if (ring == 1)
            byte0 = 0;
        else if (ring == 2)
            byte0 = 1;
        else if (ring == 3)
            byte0 = 2;
        else if (ring == 4)
            byte0 = 3;
        else if (ring == 5)
            byte0 = 4;
        if (byte0 >= 0)
            bff.drawRegion(GameScreen.color1Image, 0, byte0 * 19, 20, 19, 0, i, j, 3);
        TimedImage bfi;
        if ((bfi = EffectCache.getIcon((short) (iconIndex + Util.iconBase))) != null && bfi.image != null) {
            bff.drawImage(bfi.image, i, j, 3);
        } else {
            bff.drawRegion(GameScreen.potionImage, 0, (GameCanvas.tickCounter % 12) * Labels.cellWidth, Labels.cellHeight, Labels.cellWidth, 0, i, j, 3);
        }
        if (marked == 1)
            bff.drawImage(GameScreen.heartImage, (i - 13) + 3, (j + 6) - 3, 0);
        byte byte1 = ringStyle;
        ringRenderer.drawLevelBadge(i, j, byte1, 21, bff, 1);
    }

    /**
     * World-space drawing at posX, posY: the label sits 30 pixels above, drawn first in shadowFont
     * offset by one pixel, then in the ring's quality font on top.
     */
    public final void draw(ScaledGraphics bff) {

        Font.shadowFont.drawText(bff, label, posX + 1, (posY - 30) + 1, 2, false);

        qualityFont(ring).drawText(bff, label, posX, posY - 30, 2, false);
        TimedImage bfi;
        if ((bfi = EffectCache.getIcon((short) (iconIndex + Util.iconBase))) != null && bfi.image != null) {
            bff.drawImage(bfi.image, posX, posY, 3);
        } else {
            bff.drawRegion(GameScreen.potionImage, 0, (GameCanvas.tickCounter % 12) * Labels.cellWidth, Labels.cellHeight, Labels.cellWidth, 0, posX, posY, 3);
        }
    }

    /**
     * Expiry clears world.cursor only when it points at this unit, and sets finished without
     * returning, so a moving unit still steps this tick.
     */
    public final void update() {
        if (expireTime - ResourceUtil.now() <= 0) {
            if (GameCanvas.world.cursor != null && GameCanvas.world.cursor.equals(this))
                GameCanvas.world.cursor = null;
            finished = true;
        }
        if (moving) {
            int snapX = 0;
            int snapY = 0;
            int dx = GameCanvas.abs(posX - targetX);
            int dy = GameCanvas.abs(posY - targetY);
            int j = speed;
            // Step size grows with the larger axis distance: over 100 adds 4, over 70 adds 3, over
            // 50 adds 2, over 30 adds 1. With speed 15 and dx 80, j is 18.
            if (dx > 100 || dy > 100) {
                j = speed + 4;
            } else if (dx > 70 || dy > 70) {
                j = speed + 3;
            } else if (dx > 50 || dy > 50) {
                j = speed + 2;
            } else if (dx > 30 || dy > 30) {
                j = speed + 1;
            }
            // Each axis snaps to the target once it is closer than one step; when both axes have
            // snapped, the glide ends and finished is set.
            if (dx < j) {
                snapX = 1;
                posX = targetX;
            }
            if (dy < j) {
                snapY = 1;
                posY = targetY;
            }
            if (snapX != 0 && snapY != 0) {
                if (GameCanvas.world.cursor != null && GameCanvas.world.cursor.equals(this))
                    GameCanvas.world.cursor = null;
                finished = true;
            }
            // An axis moves only while its distance is at least j, so a step lands on or short of
            // the target.
            if (posX < targetX) {
                posX += j;
            } else if (posX > targetX) {
                posX -= j;
            }
            if (posY > targetY)
                posY -= j;
            else if (posY < targetY)
                posY += j;
        }
    }

    public final void setLabel(String s) {
        label = s;
    }

    public final boolean isTrapped() {
        if (kind == 4)
            return true;
        return false;
    }

    public final int getPower() {
        return power;
    }

    /**
     * 0 and any value outside 1 to 7 give defaultFont; 1 to 7 map to qualityFont1 to qualityFont7.
     */
    public static Font qualityFont(int i) {
        Font font = Font.defaultFont;
        if (i == 0)
            return font;
        if (i == 1)
            return Font.qualityFont1;
        if (i == 2)
            return Font.qualityFont2;
        if (i == 3)
            return Font.qualityFont3;
        if (i == 4)
            return Font.qualityFont4;
        if (i == 5)
            return Font.qualityFont5;
        if (i == 6)
            return Font.qualityFont6;
        if (i == 7)
            return Font.qualityFont7;
        return font;
    }

    /**
     * 0 and out-of-range values give altQualityFont0; 7 returns qualityFont7 from the main set.
     */
    public static Font altQualityFont(int i) {
        Font font = Font.altQualityFont0;
        if (i == 0)
            return font;
        if (i == 1)
            return Font.altQualityFont1;
        if (i == 2)
            return Font.altQualityFont2;
        if (i == 3)
            return Font.altQualityFont3;
        if (i == 4)
            return Font.altQualityFont4;
        if (i == 5)
            return Font.altQualityFont5;
        if (i == 6)
            return Font.altQualityFont6;
        if (i == 7)
            return Font.qualityFont7;
        return font;
    }

    /**
     * clears nulls names and ringRenderer; cinitclone restores the frame constants and a new
     * renderer but leaves names null.
     */
    public static void clears() {
        idleFrame = 0;
        hitFrame = 0;
        names = null;
        ringRenderer = null;
    }

    public final void setDirection(byte byte0) {
        direction = byte0;
    }

    public final int getDirection() {
        return direction;
    }

    /**
     * Always -1 for this type.
     */
    public final int getSlot() {
        return -1;
    }

    public final String describe() {
        return label;
    }

    /**
     * Tier 0 to 5: picks the background row in the draw methods and, through qualityFont, the
     * label font.
     */
    public byte ring;
    private int speed;
    private boolean moving;
    public boolean visible;
    public byte direction;
    public int iconIndex;
    public int score;
    public boolean elite = false;
    public byte nameIndex;
    public short power;
    public static BubbleRenderer ringRenderer;
    static {
        Static.regClass(19);
        cinitclone();
    }

    public static void cinitclone() {
        idleFrame = 14;
        hitFrame = 15;
        ringRenderer = new BubbleRenderer();
    }
    public short frames[];
    /**
     * Level fed to drawLevelBadge and to the inline orbit in draw.
     */
    public byte ringStyle;
    public int count = 1;
    public byte marked = 0;
    /**
     * Deadline in the units of ResourceUtil.now(); update finishes the unit once it is reached.
     */
    private long expireTime;
    private short targetX;
    private short targetY;
    public static byte idleFrame;
    public static byte hitFrame;
    /**
     * SkillEntry stats listed by describe and searched by findBuff.
     */
    public ObjectList buffs = new ObjectList();
    public int rarity;
    public byte rank;
    /**
     * Shared name table indexed by nameIndex in describe's score line.
     */
    public static String names[];
    public  String label = "";
    public boolean alive;
}
