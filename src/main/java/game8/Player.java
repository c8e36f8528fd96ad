/*
 * Models an on-screen unit with a name, a list of items and an icon. It can draw itself in several
 * widget states and describe itself as a list of MenuItem tooltip lines. update() runs once per
 * frame and sets done when expireTime has passed or when a move started by setTarget reaches the
 * target on both axes; in either case it clears the game screen's selected unit if that unit is
 * this one. The drawing methods share one pattern: an optional frame row chosen by facing, the
 * icon looked up by spriteId plus Util.idOffset (or an animated placeholder while the icon is
 * missing), and a glow when marked is 1. The static renderer and defaults are set by cinitclone()
 * and nulled by clears().
 */
package game8;

import game.code.main2.MainCanvas;

public final class Player extends GameObject {
    /**
     * Stack size; every icon-drawing method overlays the number only when it is above 1.
     */
    public int count;
    public byte direction;
    public byte tier;
    public ObjectList items;
    public int spriteId;
    public int level;
    /**
     * Values 1..5 select rows 0..4 of the frame sheets in the draw methods, and 0 or any other
     * value draws no frame. render also passes it to getStatusFont, and buildTooltip uses it as
     * the name line's colour code.
     */
    public byte facing;
    /**
     * Only the value 1 draws the glow image.
     */
    public byte marked;
    private short targetX;
    private short targetY;
    public short damage;
    private boolean moving;
    /**
     * Index into the static names array for the level line of buildTooltip.
     */
    public byte classIndex;
    /**
     * Base step in pixels for movement. setTarget resets it to 15, and update adds up to 4
     * depending on the distance.
     */
    private int speed;
    public String name;
    public static byte defaultSpeed;
    public static byte defaultRange;
    public static String[] names;
    public static BallRenderer renderer;
    public boolean announce;
    private long expireTime;
    public short[] frames;
    public boolean dead;
    public boolean visible;
    /**
     * Ball level passed to the renderer: 0 or below draws no ball, and values above 15 switch to
     * the bonus palette.
     */
    public byte frameIndex;
    /**
     * Only 0..4 produce a rank line in buildTooltip, as an index into ButtonIcons.menuLabels.
     */
    public int rank;

    public Player() {
        this.marked = 0;
        this.count = 1;
        this.items = new ObjectList();
        this.name = "";
        this.announce = false;
        new ObjectList();
    }

    public final void setExpireTime(final long expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * Every call resets the step to 15 and restarts movement, so a new target given mid-move takes
     * effect on the next update.
     */
    public final void setTarget(final short targetX, final short targetY) {
        this.targetX = targetX;
        this.targetY = targetY;
        this.speed = 15;
        this.moving = true;
    }

    public final void setState(final byte facing) {
        this.facing = facing;
    }

    /**
     * Linear scan that returns the first item with a matching id, or null if there is none, so
     * duplicates beyond the first are never compared.
     */
    private ItemRef findItem(final int itemId) {
        final ItemRef itemRef = null;
        for (int i = 0; i < this.items.size(); ++i) {
            final ItemRef itemRef2;
            if ((itemRef2 = (ItemRef) this.items.get(i)).itemId == itemId) {
                return itemRef2;
            }
        }
        return itemRef;
    }

    /**
     * Builds the lines in a fixed order: name, rank, strength, the filtered item lines, the level
     * line, and then, when player is given, the other player's unmatched lines. Colour code 0
     * means the condition is met and 6 means it is not. For example, damage 50 against gold 30
     * gives colour 6.
     */
    public final ObjectList buildTooltip(final Player player, final boolean b) {
        final ObjectList list = new ObjectList();
        list.add(new MenuItem(new String[]{this.name}, this.facing));
        if (this.rank < 5 && this.rank > -1) {
            list.add(new MenuItem(new String[]{ButtonIcons.menuLabels[this.rank]}, ((this.rank == GameScreen.myChar.charClass) ? 0 : 6)));
        }
        if (this.damage > 0) {
            list.add(new MenuItem(new String[]{new StringBuffer().append(ButtonIcons.strengthLabel).append(": ").append(this.damage).toString()}, ((GameScreen.myChar.gold >= this.damage) ? 0 : 6)));
        }
        final ObjectList list2 = new ObjectList();
        for (int i = 0; i < this.items.size(); ++i) {
            final ItemRef itemRef2 = (ItemRef) this.items.get(i);
            ItemRef itemRef6 = null;
            // With another player given, each item line is compared against that player's item of
            // the same id. Trend 0 is set when theirs is higher and trend 1 when it is lower;
            // trend is left unset when the values are equal or the item is absent.
            if (player != null) {
                itemRef6 = player.findItem(itemRef2.itemId);
            }
            final String name = itemRef2.getName();
            final StatusLabel key;
            // The registry entry for the item id must exist, because its type is read here without
            // a null check. Type 0 items and weapons, armor and gems take this branch; all other
            // items are shown as a single combined line below.
            if ((key = (StatusLabel) ItemDatabase.registry.get(itemRef2.itemId)).type == 0 || itemRef2.isWeapon() || itemRef2.isArmor() || itemRef2.isGem()) {
                // Level text is percent for armor and signed for weapons or potions, and plain
                // otherwise. Because armor is tested first, an item that is both armor and a
                // weapon shows a percent.
                String s = new StringBuffer().append(itemRef2.level).toString();
                if (itemRef2.isArmor()) {
                    s = Geometry.formatPercent(itemRef2.level);
                } else if (itemRef2.isWeapon() || itemRef2.isPotion()) {
                    s = Geometry.formatSigned(itemRef2.level);
                }
                final String join = Geometry.join(name, "#", s);
                if (itemRef2.bonus > 0) {
                    // Bonus text is signed for weapons, but a potion, a type 4 item or armor
                    // overrides it with a percent. The percent wins because it is assigned after
                    // the signed form.
                    String s2 = new StringBuffer().append(itemRef2.bonus).toString();
                    if (itemRef2.isWeapon()) {
                        s2 = Geometry.formatSigned(itemRef2.bonus);
                    }
                    if (itemRef2.isPotion() || (key.type == 4) || itemRef2.isArmor()) {
                        s2 = Geometry.formatPercent(itemRef2.bonus);
                    }
                    if (itemRef2.isGem()) {
                        final MenuItem menuItem2;
                        (menuItem2 = new MenuItem(new String[]{Geometry.join(join, "#", s2)}, itemRef2.getPower(false))).id = itemRef2.itemId;
                        if (itemRef6 != null) {
                            // For gems the trend compares bonus instead of level, since the bonus
                            // is part of the single gem line.
                            if (itemRef6.bonus > itemRef2.bonus) {
                                menuItem2.trend = 0;
                            } else if (itemRef6.bonus < itemRef2.bonus) {
                                menuItem2.trend = 1;
                            }
                        }
                        list2.add(menuItem2);
                    } else {
                        final MenuItem menuItem3;
                        (menuItem3 = new MenuItem(new String[]{join}, itemRef2.getPower(false))).id = itemRef2.itemId;
                        if (itemRef6 != null) {
                            if (itemRef6.level > itemRef2.level) {
                                menuItem3.trend = 0;
                            } else if (itemRef6.level < itemRef2.level) {
                                menuItem3.trend = 1;
                            }
                        }
                        list2.add(menuItem3);
                        // Non-gem items with a bonus get a second line for the bonus. That line
                        // keeps the default id, which affects id matching in the comparison at the
                        // end.
                        list2.add(new MenuItem(new String[]{Geometry.join(new StringBuffer().append(name).append(" ").append(ButtonIcons.menuHints).toString(), "#", s2)}, itemRef2.getPower(false)));
                    }
                } else {
                    final MenuItem menuItem4;
                    (menuItem4 = new MenuItem(new String[]{join}, itemRef2.getPower(false))).id = itemRef2.itemId;
                    if (itemRef6 != null) {
                        if (itemRef6.level > itemRef2.level) {
                            menuItem4.trend = 0;
                        } else if (itemRef6.level < itemRef2.level) {
                            menuItem4.trend = 1;
                        }
                    }
                    list2.add(menuItem4);
                }
            } else {
                String s4 = new StringBuffer().append(itemRef2.bonus).toString();
                if (itemRef2.isPotion()) {
                    s4 = Geometry.formatPercent(itemRef2.bonus);
                }
                String s5;
                // Type 7 shows both level and bonus signed. Other items use signed level and
                // percent bonus only for potions, and plain numbers otherwise.
                if (key.type == 7) {
                    s5 = Geometry.join(Geometry.join(itemRef2.getName(), "#", Geometry.formatSigned(itemRef2.level)), "#", Geometry.formatSigned(itemRef2.bonus));
                } else {
                    s5 = Geometry.join(Geometry.join(name, "#", itemRef2.isPotion() ? Geometry.formatSigned(itemRef2.level) : new StringBuffer().append(itemRef2.level).toString()), "#", s4);
                }
                final MenuItem menuItem5;
                (menuItem5 = new MenuItem(new String[]{s5}, itemRef2.getPower(false))).id = itemRef2.itemId;
                if (itemRef6 != null) {
                    if (itemRef6.level > itemRef2.level) {
                        menuItem5.trend = 0;
                    } else if (itemRef6.level < itemRef2.level) {
                        menuItem5.trend = 1;
                    }
                }
                list2.add(menuItem5);
            }
        }
        // Only the item lines pass through Config.filter; the header and level lines are added
        // around them unfiltered.
        final ObjectList filtered = Config.filter(list2);
        for (int j = 0; j < filtered.size(); ++j) {
            list.add(filtered.get(j));
        }
        if (this.announce) {
            // announce takes priority over b and uses the short label with a formatted number.
            // names is not filled by cinitclone, so it must be assigned before either of these
            // lines is built.
            list.add(new MenuItem(new String[]{new StringBuffer().append(ButtonIcons.levelLabelShort).append(Util.formatNumber((long) this.level)).append(" ").append(Player.names[this.classIndex]).toString()}, 0));
        } else if (b) {
            list.add(new MenuItem(new String[]{new StringBuffer().append(ButtonIcons.levelLabel).append(this.level).append(" ").append(Player.names[this.classIndex]).toString()}, 0));
        }
        if (player != null) {
            // append the other player's lines that have no counterpart here
            final ObjectList tooltip = player.buildTooltip(null, false);
            // Ensures a single blank separator line is added, and only before the first appended
            // line, so nothing is added when every line matches.
            boolean b2 = false;
            for (int k = 0; k < tooltip.size(); ++k) {
                final MenuItem menuItem6 = (MenuItem) tooltip.get(k);
                boolean b4 = false;
                for (int l = 0; l < list.size(); ++l) {
                    final MenuItem menuItem9 = (MenuItem) list.get(l);
                    if (menuItem6.id == menuItem9.id) {
                        b4 = true;
                        break;
                    }
                }
                if (!b4) {
                    if (!b2) {
                        list.add(new MenuItem(null, 0));
                        b2 = true;
                    }
                    // Trend 3 marks lines that exist only on the other player.
                    menuItem6.trend = 3;
                    list.add(menuItem6);
                }
            }
        }
        return list;
    }

    public final void drawSprite(final ScaledGraphics scaledGraphics, final int n, final int n2, final boolean b) {
        // Maps facing 1..5 to rows 0..4 of the 25 by 25 coin sheet. For example, facing 3 gives
        // row 2, which is source y 50. Facing 0 and out-of-range values draw no frame.
        int n3 = -1;
        if (this.facing == 0) {
            n3 = -1;
        } else if (this.facing == 1) {
            n3 = 0;
        } else if (this.facing == 2) {
            n3 = 1;
        } else if (this.facing == 3) {
            n3 = 2;
        } else if (this.facing == 4) {
            n3 = 3;
        } else if (this.facing == 5) {
            n3 = 4;
        }
        if (n3 >= 0) {
            scaledGraphics.drawRegion(GameScreen.coinImage, 0, n3 * 25, 25, 25, 0, n - 1, n2, 3);
        }
        final CachedImage icon = BattleData.getIcon((short) (this.spriteId + Util.idOffset));
        final byte frameIndex = this.frameIndex;
        // Facing 0 uses the renderer's own 24 pixel ball, and every other facing uses the inline
        // 22 pixel variant.
        if (this.facing == 0) {
            Player.renderer.drawBall(n, n2 + 1, frameIndex, 24, scaledGraphics, 1);
        } else {
            // ball drawing inlined for a 22 pixel box
            final BallRenderer ballRenderer = Player.renderer;
            int ballLevel = frameIndex;
            final int ballY = n2 + 1;
            if (ballLevel > 0) {
                ballRenderer.activePalette = ballRenderer.normalPalette;
                // Levels above 15 switch to the bonus palette and subtract 15, so level 18 draws
                // as level 3 in bonus colours.
                if (ballLevel > 15) {
                    ballLevel -= 15;
                    ballRenderer.activePalette = ballRenderer.bonusPalette;
                }
                // Five palette rows repeat across levels. Level 3 and level 8 both give row 2, and
                // entry 6 of the row colours the outline.
                final int paletteRow = (ballLevel - 1) % 5;
                scaledGraphics.setColor(ballRenderer.activePalette[paletteRow][6]);
                scaledGraphics.drawRect(n - 11 - 1, ballY - 11 - 1, 22, 23);
                for (int i = 0; i < ballRenderer.sizes.length; ++i) {
                    // Dot i samples the wave i*scale frames behind the current frame, so the dots
                    // form a trail moving around the 22 pixel path.
                    final int dotX = n - 11 + BallRenderer.waveX(MainCanvas.frameCounter3 - i * ballRenderer.scale, 22);
                    final int dotY = ballY - 11 + BallRenderer.waveY(MainCanvas.frameCounter3 - i * ballRenderer.scale, 22);
                    int shift = 0;
                    // When the wave sits on the bottom edge at 22, the dot is drawn one pixel
                    // lower.
                    if (BallRenderer.waveY(MainCanvas.frameCounter3 - i * ballRenderer.scale, 22) == 22) {
                        shift = 1;
                    }
                    scaledGraphics.setColor(ballRenderer.activePalette[paletteRow][i]);
                    scaledGraphics.fillRect(dotX - ballRenderer.sizes[i] / 2 - 1, dotY - ballRenderer.sizes[i] / 2 - 1 + shift, ballRenderer.sizes[i], ballRenderer.sizes[i]);
                }
                // Levels 6..10 add a second trail 44 frames behind the first.
                if (ballLevel >= 6 && ballLevel < 11) {
                    for (int i = 0; i < ballRenderer.sizes.length; ++i) {
                        final int dotX = n - 11 + BallRenderer.waveX(MainCanvas.frameCounter3 - 44 - i * ballRenderer.scale, 22);
                        final int dotY = ballY - 11 + BallRenderer.waveY(MainCanvas.frameCounter3 - 44 - i * ballRenderer.scale, 22);
                        int shift = 0;
                        if (BallRenderer.waveY(MainCanvas.frameCounter3 - 44 - i * ballRenderer.scale, 22) == 22) {
                            shift = 1;
                        }
                        scaledGraphics.setColor(ballRenderer.activePalette[paletteRow][i]);
                        scaledGraphics.fillRect(dotX - ballRenderer.sizes[i] / 2 - 1, dotY - ballRenderer.sizes[i] / 2 - 1 + shift, ballRenderer.sizes[i], ballRenderer.sizes[i]);
                    }
                }
                // Levels 11 and above add two more trails, 28 and 57 frames behind, for three in
                // total.
                if (ballLevel >= 11) {
                    for (int i = 0; i < ballRenderer.sizes.length; ++i) {
                        final int dotX = n - 11 + BallRenderer.waveX(MainCanvas.frameCounter3 - 28 - i * ballRenderer.scale, 22);
                        final int dotY = ballY - 11 + BallRenderer.waveY(MainCanvas.frameCounter3 - 28 - i * ballRenderer.scale, 22);
                        int shift = 0;
                        if (BallRenderer.waveY(MainCanvas.frameCounter3 - 28 - i * ballRenderer.scale, 22) == 22) {
                            shift = 1;
                        }
                        scaledGraphics.setColor(ballRenderer.activePalette[paletteRow][i]);
                        scaledGraphics.fillRect(dotX - ballRenderer.sizes[i] / 2 - 1, dotY - ballRenderer.sizes[i] / 2 - 1 + shift, ballRenderer.sizes[i], ballRenderer.sizes[i]);
                    }
                    for (int i = 0; i < ballRenderer.sizes.length; ++i) {
                        final int dotX = n - 11 + BallRenderer.waveX(MainCanvas.frameCounter3 - 57 - i * ballRenderer.scale, 22);
                        final int dotY = ballY - 11 + BallRenderer.waveY(MainCanvas.frameCounter3 - 57 - i * ballRenderer.scale, 22);
                        int shift = 0;
                        if (BallRenderer.waveY(MainCanvas.frameCounter3 - 57 - i * ballRenderer.scale, 22) == 22) {
                            shift = 1;
                        }
                        scaledGraphics.setColor(ballRenderer.activePalette[paletteRow][i]);
                        scaledGraphics.fillRect(dotX - ballRenderer.sizes[i] / 2 - 1, dotY - ballRenderer.sizes[i] / 2 - 1 + shift, ballRenderer.sizes[i], ballRenderer.sizes[i]);
                    }
                }
            }
        }
        if (icon != null && icon.image != null) {
            scaledGraphics.drawImage(icon.image, n, n2, 3);
            // The count is drawn near the lower right of the centred icon, lifted by one font
            // height.
            if (this.count > 1) {
                TextRenderer.font.drawText(scaledGraphics, new StringBuffer().append(Geometry.formatNumber((long) this.count)).toString(), n + 13 - 3, n2 + 13 - TextRenderer.font.getHeight(), 1, true);
            }
        } else {
            // While the icon is not loaded, frameCounter3 modulo 12 picks one of 12 placeholder
            // frames, stepping SpriteSize.width down the shadow sheet per frame.
            scaledGraphics.drawRegion(GameScreen.iconShadowImage, 0, MainCanvas.frameCounter3 % 12 * SpriteSize.width, SpriteSize.height, SpriteSize.width, 0, n, n2, 3);
        }
        if (this.marked == 1) {
            scaledGraphics.drawImage(GameScreen.imgGlow, n - 13, n2 + 6, 0);
        }
    }

    /**
     * Draws with top-left anchoring at fixed offsets and no facing frame, for list cells.
     */
    public final void drawIcon(final ScaledGraphics scaledGraphics, final int n, final int n2) {
        final CachedImage icon;
        if ((icon = BattleData.getIcon((short) (this.spriteId + Util.idOffset))) != null && icon.image != null) {
            scaledGraphics.drawImage(icon.image, n + 5, n2 + 3, 0);
            if (this.count > 1) {
                TextRenderer.font.drawText(scaledGraphics, new StringBuffer().append(Geometry.formatNumber((long) this.count)).toString(), n + 23, n2 + 20 - TextStyle.labelStyle.getHeight(), 1, false);
            }
        } else {
            scaledGraphics.drawRegion(GameScreen.iconShadowImage, 0, MainCanvas.frameCounter3 % 12 * SpriteSize.width, SpriteSize.height, SpriteSize.width, 0, n + 5, n2 + 5, 0);
        }
        if (this.marked == 1) {
            scaledGraphics.drawImage(GameScreen.imgGlow, n - 13, n2 + 6, 0);
        }
    }

    public final void drawSelected(final ScaledGraphics scaledGraphics, final int n, final int n2) {
        // Same facing mapping as drawSprite, but it uses the 20 by 19 rows of color1Image.
        final byte facing = this.facing;
        int n3 = -1;
        if (facing == 0) {
            n3 = -1;
        } else if (this.facing == 1) {
            n3 = 0;
        } else if (this.facing == 2) {
            n3 = 1;
        } else if (this.facing == 3) {
            n3 = 2;
        } else if (this.facing == 4) {
            n3 = 3;
        } else if (this.facing == 5) {
            n3 = 4;
        }
        if (n3 >= 0) {
            scaledGraphics.drawRegion(GameScreen.color1Image, 0, n3 * 19, 20, 19, 0, n + 3, n2 + 3, 0);
        }
        final CachedImage icon;
        if ((icon = BattleData.getIcon((short) (this.spriteId + Util.idOffset))) != null && icon.image != null) {
            scaledGraphics.drawImage(icon.image, n + 5, n2 + 4, 0);
        } else {
            scaledGraphics.drawRegion(GameScreen.iconShadowImage, 0, MainCanvas.frameCounter3 % 12 * SpriteSize.width, SpriteSize.height, SpriteSize.width, 0, n + 5, n2 + 5, 0);
        }
        if (this.marked == 1) {
            // Unlike the other draw methods, the glow is placed at the lower right of the cell.
            scaledGraphics.drawImage(GameScreen.imgGlow, n + 15, n2 + 15, 0);
        }
    }

    /**
     * Matches drawSelected except that the icon sits one pixel higher and the glow is at the left.
     */
    public final void drawHover(final ScaledGraphics scaledGraphics, final int n, final int n2) {
        int n3 = -1;
        if (this.facing == 0) {
            n3 = -1;
        } else if (this.facing == 1) {
            n3 = 0;
        } else if (this.facing == 2) {
            n3 = 1;
        } else if (this.facing == 3) {
            n3 = 2;
        } else if (this.facing == 4) {
            n3 = 3;
        } else if (this.facing == 5) {
            n3 = 4;
        }
        if (n3 >= 0) {
            scaledGraphics.drawRegion(GameScreen.color1Image, 0, n3 * 19, 20, 19, 0, n + 3, n2 + 3, 0);
        }
        final CachedImage icon;
        if ((icon = BattleData.getIcon((short) (this.spriteId + Util.idOffset))) != null && icon.image != null) {
            scaledGraphics.drawImage(icon.image, n + 5, n2 + 3, 0);
        } else {
            scaledGraphics.drawRegion(GameScreen.iconShadowImage, 0, MainCanvas.frameCounter3 % 12 * SpriteSize.width, SpriteSize.height, SpriteSize.width, 0, n + 5, n2 + 5, 0);
        }
        if (this.marked == 1) {
            scaledGraphics.drawImage(GameScreen.imgGlow, n - 13, n2 + 6, 0);
        }
    }

    /**
     * Draws everything centred on n, n2, with the ball of size 21 drawn last so it sits over the
     * icon and glow.
     */
    public final void drawPressed(final ScaledGraphics scaledGraphics, final int n, final int n2) {
        int n3 = -1;
        if (this.facing == 0) {
            n3 = -1;
        } else if (this.facing == 1) {
            n3 = 0;
        } else if (this.facing == 2) {
            n3 = 1;
        } else if (this.facing == 3) {
            n3 = 2;
        } else if (this.facing == 4) {
            n3 = 3;
        } else if (this.facing == 5) {
            n3 = 4;
        }
        if (n3 >= 0) {
            scaledGraphics.drawRegion(GameScreen.color1Image, 0, n3 * 19, 20, 19, 0, n, n2, 3);
        }
        final CachedImage icon;
        if ((icon = BattleData.getIcon((short) (this.spriteId + Util.idOffset))) != null && icon.image != null) {
            scaledGraphics.drawImage(icon.image, n, n2, 3);
        } else {
            scaledGraphics.drawRegion(GameScreen.iconShadowImage, 0, MainCanvas.frameCounter3 % 12 * SpriteSize.width, SpriteSize.height, SpriteSize.width, 0, n, n2, 3);
        }
        if (this.marked == 1) {
            scaledGraphics.drawImage(GameScreen.imgGlow, n - 13 + 3, n2 + 6 - 3, 0);
        }
        Player.renderer.drawBall(n, n2, this.frameIndex, 21, scaledGraphics, 1);
    }

    public final void render(final ScaledGraphics scaledGraphics) {
        // The name is drawn twice, first one pixel down and right in the caption style as a
        // shadow, then in the facing style, 30 pixels above the unit.
        TextStyle.captionStyle.drawText(scaledGraphics, this.name, this.x + 1, this.y - 30 + 1, 2, false);
        getStatusFont(this.facing).drawText(scaledGraphics, this.name, this.x, this.y - 30, 2, false);
        final CachedImage icon;
        if ((icon = BattleData.getIcon((short) (this.spriteId + Util.idOffset))) != null && icon.image != null) {
            scaledGraphics.drawImage(icon.image, this.x, this.y, 3);
        } else {
            scaledGraphics.drawRegion(GameScreen.iconShadowImage, 0, MainCanvas.frameCounter3 % 12 * SpriteSize.width, SpriteSize.height, SpriteSize.width, 0, this.x, this.y, 3);
        }
    }

    public final void update() {
        // Expiry only sets done, so any movement below still runs for this frame.
        if (this.expireTime - ResourceUtil.currentTimeMillis() <= 0L) {
            if (MainCanvas.gameScreen.selectedUnit != null && MainCanvas.gameScreen.selectedUnit.equals(this)) {
                MainCanvas.gameScreen.selectedUnit = null;
            }
            this.done = true;
        }
        if (this.moving) {
            final int abs = MainCanvas.abs(this.x - this.targetX);
            final int abs2 = MainCanvas.abs(this.y - this.targetY);
            // the step grows with the distance to the target
            int n3 = this.speed;
            if (abs <= 100 && abs2 <= 100) {
                if (abs <= 70 && abs2 <= 70) {
                    if (abs <= 50 && abs2 <= 50) {
                        if (abs > 30 || abs2 > 30) {
                            n3 = this.speed + 1;
                        }
                    } else {
                        n3 = this.speed + 2;
                    }
                } else {
                    n3 = this.speed + 3;
                }
            } else {
                n3 = this.speed + 4;
            }
            byte b = 0;
            byte b2 = 0;
            // An axis closer than one step snaps to its target; an axis exactly one step away
            // moves the full step and lands on it. Only when both axes snap in the same update is
            // done set.
            if (abs < n3) {
                this.x = this.targetX;
                b = 1;
            }
            if (abs2 < n3) {
                this.y = this.targetY;
                b2 = 1;
            }
            if (b != 0 && b2 != 0) {
                if (MainCanvas.gameScreen.selectedUnit != null && MainCanvas.gameScreen.selectedUnit.equals(this)) {
                    MainCanvas.gameScreen.selectedUnit = null;
                }
                this.done = true;
            }
            // After a snap the coordinate equals the target, so no further step is applied on that
            // axis.
            if (this.x < this.targetX) {
                this.x += n3;
            } else if (this.x > this.targetX) {
                this.x -= n3;
            }
            if (this.y > this.targetY) {
                this.y -= n3;
            } else if (this.y < this.targetY) {
                this.y += n3;
            }
        }
    }

    public final void setName(final String name) {
        this.name = name;
    }

    public final boolean isStunned() {
        // Reads the kind field inherited from GameObject; only kind 4 counts as stunned.
        if (this.kind == 4) {
            return true;
        }
        return false;
    }

    public final int getDamage() {
        return this.damage;
    }

    /**
     * Codes 0..7 select a style, and any other code falls back to plainStyle.
     */
    public static TextStyle getStatusFont(final int n) {
        TextStyle textStyle = TextStyle.plainStyle;
        if (n == 0) {
            textStyle = TextStyle.plainStyle;
        } else if (n == 1) {
            textStyle = TextStyle.smallStyle;
        } else if (n == 2) {
            textStyle = TextStyle.mediumStyle;
        } else if (n == 3) {
            textStyle = TextStyle.largeStyle;
        } else if (n == 4) {
            textStyle = TextStyle.titleStyle;
        } else if (n == 5) {
            textStyle = TextStyle.headerStyle;
        } else if (n == 6) {
            textStyle = TextStyle.footerStyle;
        } else if (n == 7) {
            textStyle = TextStyle.highlightStyle;
        }
        return textStyle;
    }

    /**
     * Codes 0..7 select a style, and any other code falls back to darkStyle.
     */
    public static TextStyle getAltStatusFont(final int n) {
        TextStyle textStyle = TextStyle.darkStyle;
        if (n == 0) {
            textStyle = TextStyle.darkStyle;
        } else if (n == 1) {
            textStyle = TextStyle.lightStyle;
        } else if (n == 2) {
            textStyle = TextStyle.boldStyle;
        } else if (n == 3) {
            textStyle = TextStyle.italicStyle;
        } else if (n == 4) {
            textStyle = TextStyle.outlineStyle;
        } else if (n == 5) {
            textStyle = TextStyle.shadowStyle;
        } else if (n == 6) {
            textStyle = TextStyle.accentStyle;
        } else if (n == 7) {
            textStyle = TextStyle.highlightStyle;
        }
        return textStyle;
    }

    public final void setDirection(final byte direction) {
        this.direction = direction;
    }

    public final int getDirection() {
        return this.direction;
    }

    public final int getStatus() {
        return -1;
    }

    public final String getName() {
        return this.name;
    }

    static {
        Static.regClass(19);
        cinitclone();
    }

    public static void cinitclone() {
        // setTarget uses its own base step of 15 rather than these values.
        Player.defaultSpeed = 14;
        Player.defaultRange = 15;
        Player.renderer = new BallRenderer();
    }

    public static void clears() {
        Player.defaultSpeed = 0;
        Player.defaultRange = 0;
        // Also nulls names, which cinitclone does not restore.
        Player.names = null;
        Player.renderer = null;
    }
}
