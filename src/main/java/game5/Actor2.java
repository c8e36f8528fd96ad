/*
 * Represents a named map object that carries a list of ItemStack entries. It can turn them into a
 * menu of TextBlock lines, draw itself at several sizes, and slide toward a target point. The
 * static initializer registers the class and fills the shared defaults and the OrbRenderer through
 * cinitclone. clears nulls them, so cinitclone must run again before any draw that uses
 * tileRenderer. moveBy arms movement, which update then advances one step per call; setTimer sets
 * the time after which update marks the object finished.
 */
package game5;

import game5.code.main.MainCanvas;

public final class Actor2 extends Entity {
    static {
        Static.regClass(19);
        cinitclone();
    }
    public static void cinitclone() {
        defaultLevel = 14;
        defaultMapLevel = 15;
        tileRenderer = new OrbRenderer();
    }
    public Actor2() {
        this.entries = new ItemList();
    }
    /**
     * Count drawn over the sprite by render and drawSmall; the overlay appears only above 1, so
     * the default of 1 shows nothing.
     */
    public int stackCount = 1;
    public static byte defaultLevel;
    public static byte defaultMapLevel;
    public boolean flagA;
    public boolean flagB;
    public byte animFrame;
    private boolean moving;
    public byte nameIndex;
    public int spriteId;
    public short attackPower;
    private int speed;
    public byte tier;
    public String name = "";
    private short targetY;
    public int level;
    private short targetX;
    /**
     * Absolute deadline that update compares with Clock.now(); once it is reached the object is
     * marked finished.
     */
    private long expireAt;
    public byte facing;
    public boolean elite = false;
    public short[] frameIds;
    public int quality;
    public ItemList entries;
    /**
     * Only the value 1 draws GameState.markSprite; every draw method except draw checks it.
     */
    public byte marked = 0;
    public static String[] classNames;
    /**
     * Stores the destination and a base step of 15 units, then sets moving so that update starts
     * stepping posX/posY toward the target, faster when far away.
     */
    public void moveBy(short s, short s1) {
        targetX = s;
        targetY = s1;
        speed = 15;
        moving = true;
    }
    public void setType(byte byte0) {
        stance = byte0;
    }
    /**
     * Linear scan returning the first entry whose typeId equals i, or null. buildDescription calls
     * it on the owner to pair items of the same type.
     */
    private ItemStack findEntry(int i) {
        for(int j = 0; j < entries.size(); j++) {
            ItemStack itementry;
            if((itementry = (ItemStack)entries.get(j)).typeId == i) return itementry;
        }

        return null;
    }
    /**
     * Selects the frame row in the draw methods, the name font in draw, and the style argument of
     * the first line in buildDescription.
     */
    public byte stance;
    /**
     * Builds lines in this order: name, quality, attack, the laid-out entry lines, an elite or
     * level line, then the owner comparison. With an owner, each entry line gets selected 0 if the
     * owner's matching entry is larger, 1 if smaller, and keeps its default if equal or unmatched.
     * The recursive call passes a null owner, so recursion never goes deeper than one level.
     */
    public ItemList buildDescription(Actor2 owner, boolean showLevel) {
        ItemList menu = new ItemList();
        menu.add(new TextBlock(new String[] {
            name
        }, stance));
        // The bounds keep the qualityNames index within 0..4; the style is 0 when quality equals
        // the player's element and 6 otherwise.
        if(quality < 5 && quality > -1) {
            menu.add(new TextBlock(new String[] {
                Strings.qualityNames[quality]
            }, quality == GameState.player.element ? 0 : 6));
        }
        // Style 6 marks that the player's strength is below attackPower; equal strength counts as
        // enough.
        if(attackPower > 0) menu.add(new TextBlock(new String[] {
            (new StringBuffer()).append(Strings.attackLabel).append(": ").append(attackPower).toString()
        }, GameState.player.strength < attackPower ? 6 : 0));
        ItemList temp = new ItemList();
        for(int i = 0; i < entries.size(); i++) {
            ItemStack itementry = (ItemStack)entries.get(i);
            ItemStack itementry2 = null;
            // Without an owner, itementry2 stays null and no entry line gets a selected value.
            if(owner != null) itementry2 = owner.findEntry(itementry.typeId);
            // This local name shadows the field for the rest of the loop body.
            String name = itementry.getName();
            // Kind 0 items, weapons, armour and food take the else branch; every other item shows
            // name, quantity and bonus on one line.
            boolean flag = ((UnitType)ItemDatabase.registry.get(itementry.typeId)).kind == 0;
            if(!flag && !itementry.isWeapon() && !itementry.isArmor() && !itementry.isFood()) {
                String right = (new StringBuffer()).append(itementry.bonusCount).toString();
                if(itementry.isPotion()) right = MathUtil.formatCompact(itementry.bonusCount);
                flag = ((UnitType)ItemDatabase.registry.get(itementry.typeId)).kind == 7;
                // Kind 7 formats both quantity and bonus with formatPlain, giving
                // name#quantity#bonus.
                if(flag) name = MathUtil.join(MathUtil.join(itementry.getName(), "#", MathUtil.formatPlain(itementry.quantity)), "#", MathUtil.formatPlain(itementry.bonusCount));
                else name = MathUtil.join(MathUtil.join(name, "#", itementry.isPotion() ? MathUtil.formatPlain(itementry.quantity) : (new StringBuffer()).append(itementry.quantity).toString()), "#", right);
                // scroll holds the typeId, which the owner pass below uses to tell which of the
                // owner's lines already appear in the menu.
                TextBlock textblock1;
                (textblock1 = new TextBlock(new String[] {
                    name
                }, itementry.getTypeId(false))).scroll = itementry.typeId;
                if(itementry2 != null) {
                    if(itementry2.quantity > itementry.quantity) textblock1.selected = 0;
                    else
                    if(itementry2.quantity < itementry.quantity) textblock1.selected = 1;
                }
                temp.add(textblock1);
            } else {
                // Quantity format depends on the item: compact for armour, plain for weapons and
                // potions, raw decimal otherwise. For example, a quantity of 12 on any other item
                // gives name#12.
                String right = (new StringBuffer()).append(itementry.quantity).toString();
                if(itementry.isArmor()) right = MathUtil.formatCompact(itementry.quantity);
                else
                if(itementry.isWeapon() || itementry.isPotion()) right = MathUtil.formatPlain(itementry.quantity);
                String joined = MathUtil.join(name, "#", right);
                if(itementry.bonusCount > 0) {
                    right = (new StringBuffer()).append(itementry.bonusCount).toString();
                    if(itementry.isWeapon()) right = MathUtil.formatPlain(itementry.bonusCount);
                    // Bonus is formatted plain for weapons and compact for potions, kind 4 and
                    // armour; when several apply, the later assignment wins.
                    if(itementry.isPotion() || ((UnitType)ItemDatabase.registry.get(itementry.typeId)).kind == 4 || itementry.isArmor()) right = MathUtil.formatCompact(itementry.bonusCount);
                    // Food puts quantity and bonus on one line and is compared by bonusCount.
                    // Other items get a quantity line compared by quantity, plus a separate
                    // countSuffix bonus line that is never compared and whose scroll is left
                    // unset.
                    if(itementry.isFood()) {
                        TextBlock textblock2;
                        (textblock2 = new TextBlock(new String[] {
                            MathUtil.join(joined, "#", right)
                        }, itementry.getTypeId(false))).scroll = itementry.typeId;
                        if(itementry2 != null) {
                            if(itementry2.bonusCount > itementry.bonusCount) textblock2.selected = 0;
                            else
                            if(itementry2.bonusCount < itementry.bonusCount) textblock2.selected = 1;
                        }
                        temp.add(textblock2);
                    } else {
                        TextBlock textblock3;
                        (textblock3 = new TextBlock(new String[] {
                            joined
                        }, itementry.getTypeId(false))).scroll = itementry.typeId;
                        if(itementry2 != null) {
                            if(itementry2.quantity > itementry.quantity) textblock3.selected = 0;
                            else
                            if(itementry2.quantity < itementry.quantity) textblock3.selected = 1;
                        }
                        temp.add(textblock3);
                        temp.add(new TextBlock(new String[] {
                            MathUtil.join((new StringBuffer()).append(name).append(" ").append(Strings.countSuffix).toString(), "#", right)
                        }, itementry.getTypeId(false)));
                    }
                } else {
                    TextBlock textblock4;
                    (textblock4 = new TextBlock(new String[] {
                        joined
                    }, itementry.getTypeId(false))).scroll = itementry.typeId;
                    if(itementry2 != null) {
                        if(itementry2.quantity > itementry.quantity) textblock4.selected = 0;
                        else
                        if(itementry2.quantity < itementry.quantity) textblock4.selected = 1;
                    }
                    temp.add(textblock4);
                }
            }
        }

        // The entry lines go through Layout.arrange and are appended after the header lines.
        ItemList temp2 = Layout.arrange(temp);
        for(int x = 0; x < temp2.size(); x++) menu.add(temp2.get(x));

        // elite takes priority over showLevel. Both index classNames by nameIndex, so classNames
        // must already be set.
        if(elite) {
            menu.add(new TextBlock(new String[] {
                (new StringBuffer()).append(Strings.eliteLabel).append(Random2.format((long)level)).append(" ").append(classNames[nameIndex]).toString()
            }, (byte)0));
        } else
        if(showLevel) {
            menu.add(new TextBlock(new String[] {
                (new StringBuffer()).append(Strings.levelLabel).append(level).append(" ").append(classNames[nameIndex]).toString()
            }, (byte)0));
        }
        // Appends the owner's lines whose scroll matches no line already in menu, each with
        // selected 3. A single empty TextBlock is inserted before the first of them.
        if(owner != null) {
            boolean flag = false;
            temp = owner.buildDescription(null, false);
            for(int i2 = 0; i2 < temp.size(); i2++) {
                TextBlock textblock5 = (TextBlock)temp.get(i2);
                boolean flag4 = false;
                for(int i1 = 0; i1 < menu.size(); i1++) {
                    TextBlock textblock2 = (TextBlock)menu.get(i1);
                    if(textblock5.scroll == textblock2.scroll) {
                        flag4 = true;
                        break;
                    }
                }

                if(!flag4) {
                    if(!flag) {
                        menu.add(new TextBlock(null, (byte)0));
                        flag = true;
                    }
                    textblock5.selected = 3;
                    menu.add(textblock5);
                }
            }

        }
        return menu;
    }
    public void setFacing(byte byte0) {
        facing = byte0;
    }
    /**
     * Maps stance 1..5 to rows 0..4 of largeFrameSheet, 25 pixels per row; stance 0 or any other
     * value draws no frame. For example, stance 3 reads the 25x25 region at y 50.
     */
    public void render(ScaledGraphics g, int j, int k, boolean flag) {
        byte byte0 = -1;
        if(stance == 0) byte0 = -1;
        else
        if(stance == 1) byte0 = 0;
        else
        if(stance == 2) byte0 = 1;
        else
        if(stance == 3) byte0 = 2;
        else
        if(stance == 4) byte0 = 3;
        else
        if(stance == 5) byte0 = 4;
        if(byte0 >= 0) g.drawRegion(GameState.largeFrameSheet, 0, byte0 * 25, 25, 25, 0, j - 1, k, 3);
        // The cache key is spriteId shifted by the global Random2.spriteOffset, then truncated to
        // short.
        CachedImage cachedimage = ImageCache.getImage((short)(spriteId + Random2.spriteOffset));
        byte byte1 = animFrame;
        if(stance == 0) {
            // Stance 0 passes 24 to drawOrbs; every other stance passes 22.
            tileRenderer.drawOrbs(j, k + 1, byte1, 24, g, 1);
        } else {
            tileRenderer.drawOrbs(j, k + 1, byte1, 22, g, 1);
        }
        if(cachedimage != null && cachedimage.image != null) {
            g.drawImage(cachedimage.image, j, k, 3);
            if(stackCount > 1) TextRenderer.instance.drawString(g, MathUtil.format(stackCount), j + 13 - 3, (k + 13) - TextRenderer.instance.getHeight(), 1, true);
        } else {
            // With no cached image, a strip of tileSheet is cycled by MainCanvas.tickCount, moving
            // one TileSize.width cell per tick over 12 cells. For example, tickCount 29 shows cell
            // 5.
            g.drawRegion(GameState.tileSheet, 0, (MainCanvas.tickCount % 12) * TileSize.width, TileSize.height, TileSize.width, 0, j, k, 3);
        }
        if(marked == 1) g.drawImage(GameState.markSprite, j - 13, k + 6, 0);
    }
    public static OrbRenderer tileRenderer;
    /**
     * Draws no stance frame. The sprite is offset by (5,3) and the placeholder by (5,5), both at
     * anchor 0.
     */
    public void drawSmall(ScaledGraphics g, int i, int j) {
        CachedImage cachedimage;
        if((cachedimage = ImageCache.getImage((short)(spriteId + Random2.spriteOffset))) != null && cachedimage.image != null) {
            g.drawImage(cachedimage.image, i + 5, j + 3, 0);
            if(stackCount > 1) TextRenderer.instance.drawString(g, MathUtil.format(stackCount), i + 18 + 5, (j + 18 + 2) - Font.small.getHeight(), 1, false);
        } else {
            g.drawRegion(GameState.tileSheet, 0, (MainCanvas.tickCount % 12) * TileSize.width, TileSize.height, TileSize.width, 0, i + 5, j + 5, 0);
        }
        if(marked == 1) g.drawImage(GameState.markSprite, i - 13, j + 6, 0);
    }
    /**
     * Uses the same stance-to-row mapping as render, but on frameSheet with 19-pixel rows drawn
     * from (i+3, j+3). The mark sits at the lower right rather than to the left.
     */
    public void drawIcon(ScaledGraphics g, int i, int j) {
        byte byte0 = -1;
        if(stance == 0) byte0 = -1;
        else
        if(stance == 1) byte0 = 0;
        else
        if(stance == 2) byte0 = 1;
        else
        if(stance == 3) byte0 = 2;
        else
        if(stance == 4) byte0 = 3;
        else
        if(stance == 5) byte0 = 4;
        if(byte0 >= 0) g.drawRegion(GameState.frameSheet, 0, byte0 * 19, 20, 19, 0, i + 3, j + 3, 0);
        CachedImage cachedimage;
        if((cachedimage = ImageCache.getImage((short)(spriteId + Random2.spriteOffset))) != null && cachedimage.image != null) g.drawImage(cachedimage.image, i + 5, j + 4, 0);
        else g.drawRegion(GameState.tileSheet, 0, (MainCanvas.tickCount % 12) * TileSize.width, TileSize.height, TileSize.width, 0, i + 5, j + 5, 0);
        if(marked == 1) g.drawImage(GameState.markSprite, i + 15, j + 15, 0);
    }
    /**
     * Same as drawIcon except the sprite is drawn one pixel higher and the mark goes to the left
     * of the slot.
     */
    public void drawMini(ScaledGraphics g, int i, int j) {
        byte byte0 = -1;
        if(stance == 0) byte0 = -1;
        else
        if(stance == 1) byte0 = 0;
        else
        if(stance == 2) byte0 = 1;
        else
        if(stance == 3) byte0 = 2;
        else
        if(stance == 4) byte0 = 3;
        else
        if(stance == 5) byte0 = 4;
        if(byte0 >= 0) g.drawRegion(GameState.frameSheet, 0, byte0 * 19, 20, 19, 0, i + 3, j + 3, 0);
        CachedImage cachedimage;
        if((cachedimage = ImageCache.getImage((short)(spriteId + Random2.spriteOffset))) != null && cachedimage.image != null) g.drawImage(cachedimage.image, i + 5, j + 3, 0);
        else g.drawRegion(GameState.tileSheet, 0, (MainCanvas.tickCount % 12) * TileSize.width, TileSize.height, TileSize.width, 0, i + 5, j + 5, 0);
        if(marked == 1) g.drawImage(GameState.markSprite, i - 13, j + 6, 0);
    }
    /**
     * Centred variant: frame, sprite and placeholder all use anchor 3 at (i, j). The orbs are
     * drawn last with 21, so they land over the sprite.
     */
    public void drawWithMark(ScaledGraphics g, int i, int j) {
        byte byte0 = -1;
        if(stance == 0) byte0 = -1;
        else
        if(stance == 1) byte0 = 0;
        else
        if(stance == 2) byte0 = 1;
        else
        if(stance == 3) byte0 = 2;
        else
        if(stance == 4) byte0 = 3;
        else
        if(stance == 5) byte0 = 4;
        if(byte0 >= 0) g.drawRegion(GameState.frameSheet, 0, byte0 * 19, 20, 19, 0, i, j, 3);
        CachedImage cachedimage;
        if((cachedimage = ImageCache.getImage((short)(spriteId + Random2.spriteOffset))) != null && cachedimage.image != null) g.drawImage(cachedimage.image, i, j, 3);
        else g.drawRegion(GameState.tileSheet, 0, (MainCanvas.tickCount % 12) * TileSize.width, TileSize.height, TileSize.width, 0, i, j, 3);
        if(marked == 1) g.drawImage(GameState.markSprite, i - 13 + 3, j + 6 - 3, 0);
        byte byte1 = animFrame;
        tileRenderer.drawOrbs(i, j, byte1, 21, g, 1);
    }
    /**
     * Draws the name 30 pixels above posY with a shadow copy offset by one pixel, then the sprite
     * centred on posX/posY; no frame, orbs or mark.
     */
    public void draw(ScaledGraphics graphics) {
        // draw name
        Font.shadow.drawString(graphics, name, posX + 1, (posY - 30) + 1, 2, false);
        Font font = fontFor(stance);
        font.drawString(graphics, name, posX, posY - 30, 2, false);
        // draw sprite
        CachedImage cachedimage;
        if((cachedimage = ImageCache.getImage((short)(spriteId + Random2.spriteOffset))) != null && cachedimage.image != null) {
            graphics.drawImage(cachedimage.image, posX, posY, 3);
        } else {
            graphics.drawRegion(GameState.tileSheet, 0, (MainCanvas.tickCount % 12) * TileSize.width, TileSize.height, TileSize.width, 0, posX, posY, 3);
        }
    }
    /**
     * Runs the expiry check first, then one movement step if moveBy has armed movement. Expiry and
     * arrival both set finished and release MainCanvas.gameScreen.focusedActor when it refers to
     * this object.
     */
    public void update() {
        if((expireAt - Clock.now()) <= 0L) {
            if(MainCanvas.gameScreen.focusedActor != null && MainCanvas.gameScreen.focusedActor.equals(this)) MainCanvas.gameScreen.focusedActor = null;
            finished = true;
        }
        if(!moving) return;
        boolean flag = false;
        boolean flag1 = false;
        // Step size grows with distance on either axis: a gap over 100 gives speed+4, over 70
        // speed+3, over 50 speed+2, over 30 speed+1. For example, with speed 15 and gaps 60 and
        // 20, 60 exceeds 50 but not 70, so k is 17.
        int i = MainCanvas.abs(posX - targetX);
        int j = MainCanvas.abs(posY - targetY);
        int k = speed;
        if(i <= 100 && j <= 100) {
            if(i <= 70 && j <= 70) {
                if(i <= 50 && j <= 50) {
                    if(i <= 30 && j <= 30) k = speed;
                    else k = speed + 1;
                } else {
                    k = speed + 2;
                }
            } else {
                k = speed + 3;
            }
        } else {
            k = speed + 4;
        }
        // A gap smaller than the step snaps that axis to the target, so the object never
        // overshoots. With k 17, a gap of 16 snaps, while a gap of 17 moves 17 and lands exactly.
        if(i < k) {
            posX = targetX;
            flag = true;
        }
        if(j < k) {
            posY = targetY;
            flag1 = true;
        }
        // finished is set only when both axes snap in the same call.
        if(flag && flag1) {
            if(MainCanvas.gameScreen.focusedActor != null && MainCanvas.gameScreen.focusedActor.equals(this)) MainCanvas.gameScreen.focusedActor = null;
            finished = true;
        }
        // Snapped axes already equal their target, so only axes that did not snap move here.
        if(posX < targetX) posX += k;
        else
        if(posX > targetX) posX -= k;
        if(posY > targetY) posY -= k;
        else
        if(posY < targetY) posY += k;
    }
    public boolean isFinished() { return type == 4; }
    public void onMessage(String s) { name = s; }
    public int getOwnerId() {
        return attackPower;
    }
    /**
     * Maps ids 0..7 to fonts; any other id gets Font.plain.
     */
    public static Font fontFor(int id) {
        Font f = Font.plain;
        if(id == 0) return Font.plain;
        if(id == 1) return Font.bold;
        if(id == 2) return Font.italic;
        if(id == 3) return Font.large;
        if(id == 4) return Font.huge;
        if(id == 5) return Font.wide;
        if(id == 6) return Font.tall;
        if(id == 7) return Font.compact;
        return f;
    }
    /**
     * Outline counterpart of fontFor; ids outside 0..7 get Font.outlinePlain.
     */
    public static Font outlineFontFor(int id) {
        Font outline = Font.outlinePlain;
        if(id == 0) return Font.outlinePlain;
        if(id == 1) return Font.outlineBold;
        if(id == 2) return Font.outlineItalic;
        if(id == 3) return Font.outlineLarge;
        if(id == 4) return Font.outlineHuge;
        if(id == 5) return Font.outlineWide;
        if(id == 6) return Font.outlineTall;
        if(id == 7) return Font.compact;
        return outline;
    }
    public int getFacing() { return facing; }
    /**
     * Takes an absolute time on the Clock.now() scale, not a duration.
     */
    public void setTimer(long time) { expireAt = time; }
    public int getTargetId() { return -1; }
    public String getLabel() { return name; }
    /**
     * Drops the static state. After this, render and drawWithMark dereference a null tileRenderer,
     * and descriptions need classNames set again, so cinitclone must rerun before use.
     */
    public static void clears() {
        defaultLevel = 0;
        defaultMapLevel = 0;
        classNames = null;
        tileRenderer = null;
    }
}
