/*
 * Draws one frame of the game world and its heads-up display on each render call, and sends typed
 * chat or command text through processPendingInput. Render works in layers. It applies the quake
 * and shake offsets and the camera translation, then draws the map, effects and the row-by-row mix
 * of map icons and actors. After that come the target marker, actor overlays and units, the target
 * and player panels, buttons, the quick bar and small indicators. Static fields such as
 * quakeTimer, paused, player, buffList and effectQueue are shared with other code and read here
 * each frame. Most sections run inside their own try block, so an exception in one section skips
 * the rest of that section without stopping the frame.
 */
package unnamed;

import code.main.GameApp;
import javax.microedition.lcdui.Image;

public final class GameScreen2 extends Screen implements Listener {
    public static String title;
    /**
     * viewTop and viewBottom bound the tile rows in which actors are drawn; the row scan in render
     * reaches past them by a viewport's height in rows.
     */
    public int viewLeft;
    public int viewTop;
    public int viewRight;
    public int viewBottom;
    public static String subtitle;
    public static int optionIndex;
    public static int optionScroll;
    /**
     * Actors in ascending row order (row is y >> 4). The render loop breaks at the first actor
     * whose row is past the current one, so an unsorted list would leave actors undrawn.
     */
    public ObjectList entities = new ObjectList();
    public ObjectList itemList = new ObjectList();
    /**
     * Drawn after the target marker, so these effects appear above the world, actors and marker.
     */
    public static ObjectList effectQueue;
    /**
     * Drawn after the map base layer and before the map icons and actors.
     */
    public ObjectList effectList = new ObjectList();
    /**
     * Phase 2 hides the quick bar and the notice indicators, and blocks the touch controls.
     */
    public int phase = 0;
    /**
     * When false, render returns at once and nothing is drawn for that frame.
     */
    private boolean drawEnabled = true;
    public boolean ready;
    /**
     * While above zero, the camera translation gets a random offset each frame; x moves by +shake
     * and y by -shake.
     */
    private int shakeTime;
    public static String[] messages;
    public static byte mode;
    public ObjectList queue = new ObjectList();
    public NetSender game = NetSender.getInstance();
    public static ObjectList chatList;
    /**
     * The value -1 is the no-selection sentinel used for the short index fields.
     */
    public short selectedSlot = -1;
    public static Image hudImage;
    private static Image cursorImage2;
    private static Image chatIcon;
    public static RandomGen random;
    /**
     * While true, the chat box is drawn and the quick bar is hidden; processPendingInput sends its
     * text.
     */
    public boolean chatPending = false;
    /**
     * While true, the bottom bar is drawn; processPendingInput sends its text as a command and
     * clears this flag.
     */
    public boolean commandPending;
    public ButtonPanel chatBox = new ButtonPanel();
    public ButtonPanel bottomBar = new ButtonPanel();
    public static Image[] characterFrames;
    public static Image[] textImages;
    public static Image[] iconImages;
    private static Image[] buttonImages2;
    public static Image[] barImages;
    public static Image coinImage;
    public static Image borderImage;
    public static Image panelImage;
    public static Image arrowImage;
    public static Image selectImage;
    public static Image logoImage;
    private static Image cursorImage3;
    private static Image cursorImage4;
    public static Image loadingImage;
    private static Image badgeImage;
    private int holdTime;
    private boolean dragTarget;
    /**
     * Actor the target marker and the top-right panel describe; it is ignored when more than 192
     * away from the player or dead.
     */
    public Actor target;
    /**
     * Number drawn beside chatIcon at the bottom-left of the quick bar.
     */
    public static int ammo;
    /**
     * Any value above zero shows the two-frame cursorImage2 indicator.
     */
    public static byte attackFlag;
    /**
     * Lets the coin icon show, together with a non-positive cooldown and no live target.
     */
    private static boolean coinVisible;
    public static boolean buildMode;
    public static ObjectList buffList;
    /**
     * While set, the quick bar, the target panel, the coin and the other indicators are hidden,
     * and the target marker keeps its plain position.
     */
    public static boolean paused;
    public static int zoneId;
    public ObjectList labels;
    /**
     * Picks which 10-pixel row of characterFrames[2] is used as the target marker.
     */
    private int anchorRow;
    /**
     * Compared against 20 to pick between two animation frames: the coin uses the second frame
     * above 20, and the attack cursor uses it below 20.
     */
    private int animFrame;
    /**
     * The value -1 skips the full-screen background fill.
     */
    public int backgroundId;
    private static int cooldown;
    public String infoText;
    public int infoColor;
    /**
     * While above zero, infoText is shown at (90,25) in the colour chosen by infoColor.
     */
    public int blinkLvl;
    /**
     * While above zero, the player's HP text is coloured by blinkHpColor: 1 for positive, 2 for
     * alert.
     */
    public int blinkHp;
    public int blinkHpColor;
    public static Image cursorImage;
    private Button2 buttonA;
    private Button2 buttonB;
    private Button2 buttonC;
    private Button2 buttonD;
    /**
     * Drawn centred near the bottom of the screen when non-null.
     */
    public static Dialog dialog;
    /**
     * Index into ScriptManager references for the item icon drawn at (125,2); -1 means none.
     */
    public short selectedIndex;
    private static int startX;
    private static int buttonX2;
    private static int buttonY2;
    private static int buttonY;
    private static int buttonX;
    private static int buttonY1;
    /**
     * Pixel width of a full experience bar; the drawn width scales it by percent.
     */
    private int expBarWidth;
    /**
     * Both are subtracted from right-aligned HUD positions so the panels sit left of that margin.
     */
    private static int viewWidth;
    private static int viewHeight;
    // screen quake offsets
    private static int quakeOffsetX;
    /**
     * Both offsets are reset to zero at the start of every frame, so a quake lasts only as long as
     * quakeTimer keeps refreshing them. quakeOffsetY is also added to the player's HP and MP text.
     */
    private static int quakeOffsetY;
    /**
     * Above 100 it drives a vertical-only quake that ends at 101; from 1 to 100 it shakes both
     * axes and counts down to zero.
     */
    public static int quakeTimer;
    /**
     * Only mode 1 draws the map icons interleaved with actors.
     */
    private static int objectMode;
    private ActionMenu actionMenu;
    private Cursor cursor;
    public static Unit[] units;
    public static Player2 player;
    /**
     * tileBuffer and bufferLength are not read by the methods shown.
     */
    private int[] tileBuffer;
    private int bufferLength;
    public boolean animFlip;

    /**
     * Layer order is background, map, effects, icons interleaved with actors, the map's upper
     * layer, marker, overlays, HUD, and then widgets. Each later layer covers the earlier ones, so
     * moving a block changes what hides what. The world is drawn in camera space, and the HUD is
     * drawn after GameApp.resetGraphics calls.
     */
    public final void render(ScaledGraphics graphics) {
        try {
            if (!this.drawEnabled) {
                return;
            }

            GameApp.resetGraphics(graphics);
            quakeOffsetX = 0;
            quakeOffsetY = 0;

            // Example: a start value of 103 gives vertical shake at 103, 102 and 101. At 101 it is
            // set to 0 and then decremented to -1, which ends the quake. A start value of 3 shakes
            // both axes for three frames and stops at 0.
            if (quakeTimer > 0) {
                if (quakeTimer > 100) {
                    quakeOffsetY = MathUtil.random(3);
                    if (quakeTimer == 101) {
                        quakeTimer = 0;
                    }
                } else {
                    quakeOffsetY = MathUtil.random(3);
                    quakeOffsetX = MathUtil.randomRange(0, 2);
                }

                quakeTimer -= 1;
            }
            // The quake offset applies to everything drawn until the graphics state is next reset.
            graphics.translate(quakeOffsetX, quakeOffsetY);
            if (backgroundId != -1) {
                graphics.setColor(0xFF06C3F9);
                graphics.fillRect(0, 0, GameApp.screenWidth, GameApp.screenHeight);
            }

            int shake = 0;
            if (shakeTime > 0) {
                shake = random.next(2);
            }
            // Subtracting the camera position turns world coordinates into screen coordinates for
            // the world layers that follow.
            graphics.translate(-Screen.cameraX + shake, -Screen.cameraY - shake);

            try {
                paintEffects(graphics, 0);
                CollisionMap.draw(graphics);
            } catch (Exception e) {

            }
            // The move cursor is drawn only while the player has a move target and an action menu
            // exists.
            if (player.moveTarget != null) {
                if (actionMenu != null) {
                    cursor.render(graphics);
                }
            }

            // Effects.foreground and effectList are drawn above the map base layer but below the
            // icons and actors.
            Effects.foreground.render(graphics);
            for(int i = 0; i < effectList.size(); i++) {
                Effect effect = (Effect)effectList.get(i);
                if(effect != null)
                    effect.render(graphics);
            }
            // i and j are cursors into the icon and actor lists that carry over from row to row.
            // Each list is walked only once across the whole scan instead of once per row.
            int i = 0;
            int j = 0;
            try {
                if (CollisionMap.objects != null) {
                    // The scan runs from viewTop minus (viewport height in tiles + 1) to
                    // viewBottom plus the same amount. Example: viewportHeight 160, tileSize 16
                    // and scale 1 give 11 extra rows on each side.
                    for (int y = viewTop - (MathUtil.viewportHeight / (CollisionMap.tileSize * ScaledGraphics.scale) + 1);
                         y < this.viewBottom + (MathUtil.viewportHeight / (CollisionMap.tileSize * ScaledGraphics.scale) + 1);
                         ++y) {
                        Object object;
                        int k;

                        if (objectMode == 1) {
                            k = CollisionMap.objects.size();

                            // Icons are expected in row order. Icons on earlier rows are skipped,
                            // icons on row y are drawn, and the first icon past y stops the walk
                            // with i left on it for the next row. A null entry stops the walk
                            // without moving i.
                            while (i < k) {
                                object = (MapIcon) CollisionMap.objects.get(i);

                                if (object == null) {
                                    break;
                                }

                                if (((MapIcon) object).row == y) {
                                    // Only icons inside the horizontal view that lack flag 1 are
                                    // drawn.
                                    if (((MapIcon) object).isInView(Screen.cameraX) && !((MapIcon) object).hasFlag(1)) {
                                        Label overlay = null;

                                        // Overlays are keyed by the row followed by the column as
                                        // text, e.g. row 4 and column 7 give "47". The back part
                                        // is drawn before the icon and the front part after it, so
                                        // the icon sits between them; low detail skips both.
                                        if (!Util.lowDetail && (overlay = (Label) CollisionMap.overlays.get(String.valueOf(y) + ((MapIcon) object).col)) != null) {
                                            overlay.drawBack(graphics);
                                        }

                                        ((MapIcon) object).render(graphics);
                                        if (!Util.lowDetail && overlay != null) {
                                            overlay.drawFront(graphics);
                                        }
                                    }
                                } else if (((MapIcon) object).row > y) {
                                    break;
                                }

                                ++i;
                            }
                        }

                        k = this.entities.size();
                        // Rows outside viewTop to viewBottom + 2 still advance the icon cursor but
                        // draw no actors. Actors above viewTop are therefore drawn in the pass for
                        // row viewTop, because j has not moved past them.
                        if (y < viewTop || y > this.viewBottom + 2) {
                            continue;
                        }

                        // An actor's row is its y shifted right by 4, e.g. y 100 gives row 6, so
                        // it is drawn in that row's pass after the icons of the same row.
                        while (j < k) {
                            object = (Actor) this.entities.get(j);

                            // actors are sorted by row; null slots are skipped
                            if ((object != null) && ((((Actor) object).y >> 4) > y)) {
                                break;
                            }

                            // Null entries are stepped over, and actors that fail isVisible or are
                            // hidden are skipped without stopping the walk.
                            if ((object != null) && isVisible((Actor) object) && !((Actor) object).hidden) {
                                ((Actor) object).render(graphics);
                            }

                            ++j;
                        }
                    }


                    // Drawn after every row, so this map layer covers all icons and actors.
                    CollisionMap.drawAbove(graphics);
                }
            } catch (Exception e) {

            }
            paintEffects(graphics, 1);
            // The marker is a 15 by 10 region of characterFrames[2] that bobs 0 to 6 pixels with
            // GameApp.tick % 7. It is placed by target kind. When paused, it sits at the target's
            // top. For an NPC it is 20 higher. For actorType 0 or 1 with valid HP it sits at the
            // top, 10 higher for a ranked type 1. For actorType above 2 it is 20 above y.
            // Otherwise, for type 2, it is 30 above the top. Every non-paused case needs a null
            // parent.
            if ((this.target != null) && ((this.target == null) || (Distance.between(player, this.target) <= 192))) {
                if (paused) {
                    if (this.target != null) {
                        graphics.drawRegion(characterFrames[2], 0, this.anchorRow * 10, 15, 10, 0,
                                this.target.x, (this.target.y - this.target.getHeight()) + (GameApp.tick % 7), 3);
                    }
                } else if ((this.target != null) && ((this.target.actorType != 1) || (this.target.getState() != 8))) {
                    if (this.target.isNpc()) {
                        if (this.target.parent == null) {
                            graphics.drawRegion(characterFrames[2], 0, this.anchorRow * 10, 15, 10, 0,
                                    this.target.x, (this.target.y - this.target.getHeight() - 20) + (GameApp.tick % 7), 3);
                        }
                    } else if ((this.target.actorType != 2) && (this.target.actorType <= 2) && !this.target.isNpc()) {
                        if ((this.target.getHp() >= 0) && (this.target.getMaxHp() > 0) && (this.target.parent == null)) {
                            int extra = 0;

                            if ((this.target.actorType == 1) && (this.target.getRank() > 0)) {
                                extra = -10;
                            }

                            graphics.drawRegion(characterFrames[2], 0, this.anchorRow * 10, 15, 10, 0,
                                    this.target.x, (this.target.y - this.target.getHeight()) + (GameApp.tick % 7) + extra, 3);
                        }
                    } else if (this.target.actorType > 2) {
                        if (this.target.parent == null) {
                            graphics.drawRegion(characterFrames[2], 0, this.anchorRow * 10, 15, 10, 0,
                                    this.target.x, (this.target.y - 20) + (GameApp.tick % 7), 3);
                        }
                    } else if (this.target.parent == null) {
                        graphics.drawRegion(characterFrames[2], 0, this.anchorRow * 10, 15, 10, 0,
                                this.target.x, (this.target.y - this.target.getHeight() - 30) + (GameApp.tick % 7), 3);
                    }
                }
            }
            for(int q = 0; q < effectQueue.size(); q++) {
                Effect effect = (Effect) effectQueue.get(q);
                if(effect != null)
                    effect.render(graphics);
            }
            Actor currentTarget = null;
            // Collects every actor whose isDead() is true and hands the list to drawMap.
            ObjectList visibleList = new ObjectList();
            int interval = this.entities.size();
            // Overlays are drawn in a second pass after all actors, so an overlay is never covered
            // by a later actor's body.
            for (int k = 0; k < interval; ++k) {
                Actor object;

                if ((object = (Actor) this.entities.get(k)) != null) {
                    object.renderOverlay(graphics);
                }

                if ((object != null) && (object.isDead())) {
                    visibleList.add(object);
                }
            }
            // units may be null, and its null slots are skipped.
            if (units!=null) {
                for(int ii=0; ii<units.length; ii++) {
                    if (units[ii]!=null)
                        units[ii].render(graphics);
                }
            }

            Effects.background.render(graphics);

            try {
                drawTexts(graphics);
            } catch (Exception localException4) {
            }
            if ((buffList.size() > 0) &&
                    (buffList.size() > 0)) {
                // Buff icons paint in list order, so later buffs cover earlier ones where they
                // overlap.
                for (int k = 0; k < buffList.size(); ++k) {
                    Buff toolbarIcon;

                    if ((toolbarIcon = (Buff) buffList.get(k)) != null) {
                        toolbarIcon.paint(graphics);
                    }
                }
            }
            try {
                // The map view and this screen's overlay are drawn only while this screen is the
                // current one.
                if (this == GameApp.currentScreen) {
                    drawMap(graphics, visibleList);
                    renderOverlay(graphics);
                }
            } catch (Exception localException5) {
            }
            try {
                // The top-right panel is shown only when not paused and the target is absent or
                // alive within 192. With no target, the title is drawn right-aligned instead.
                if (!paused && ((this.target == null) || (Distance.between(player, this.target) <= 192))
                        && ((this.target == null) || !this.target.isDead())) {
                    if (this.target == null) {
                        GameApp.resetGraphics(graphics);
                        drawShadowedText(graphics, title, GameApp.screenWidth - 2, 2, 1, Fonts.normal, false);
                    }

                    // This branch needs a target whose type is not 1 or whose HP is at least 0,
                    // and it excludes type 1 in state 8. NPCs get their name only. Types 0 and 1
                    // with positive max HP get the full panel. Type 2 gets its name only. Types
                    // above 2 get nothing.
                    if (((this.target == null) || (this.target.actorType != 1) || (this.target.getHp() >= 0)) &&
                            (this.target != null) && ((this.target.actorType != 1) || (this.target.getState() != 8))) {
                        if (this.target.isNpc()) {
                            GameApp.resetGraphics(graphics);
                            drawShadowedText(graphics, this.target.getName(), GameApp.screenWidth - 2 - viewWidth, 2, 1, Fonts.normal, false);

                        } else if ((this.target.actorType != 2) && (this.target.actorType <= 2) && !this.target.isNpc()) {
                            if ((this.target.getHp() >= 0) && (this.target.getMaxHp() > 0)) {
                                GameApp.resetGraphics(graphics);
                                Fonts font;
                                int npcX;
                                int npcY;
                                // Kind 5 shows only its name, in the font for its rank (1, 2 or
                                // 3), with no bar.
                                if (this.target.getKind() == 5) {
                                    font = Fonts.normal;
                                    if (this.target.getRank() == 1) {
                                        font = Fonts.rank1;
                                    }
                                    if (this.target.getRank() == 2) {
                                        font = Fonts.rank2;
                                    }
                                    if (this.target.getRank() == 3) {
                                        font = Fonts.rank3;
                                    }

                                    drawShadowedText(graphics, this.target.getName(), GameApp.screenWidth - 5 - viewWidth, 2, 1, font,
                                            false);
                                } else {
                                    int health;
                                    graphics.drawRegion(barImages[2], 0, 0, 62, 9, 0, GameApp.screenWidth - 65 - viewWidth, 14, 0);
                                    int healthWidth = ScaledGraphics.imageWidth(barImages[1]);
                                    int healthScale = 0;

                                    // The fill width is bar width × hp / maxHp, computed in long
                                    // so the product cannot overflow int. It is clamped to between
                                    // 3 and the bar width. Example: width 60, hp 250 and max 1000
                                    // give 15; hp 10 gives 0, which becomes 3.
                                    if ((health = (int) (((long) healthWidth * this.target.getHp()) / this.target.getMaxHp())) <= 3) {
                                        health = 3;
                                    } else if (health > healthWidth) {
                                        health = healthWidth;
                                    }

                                    font = Fonts.normal;
                                    if (this.target.getRank() == 1) {
                                        font = Fonts.rank1;
                                    }
                                    if (this.target.getRank() == 2) {
                                        font = Fonts.rank2;
                                    }
                                    if (this.target.getRank() == 3) {
                                        font = Fonts.rank3;
                                    }

                                    graphics.drawRegion(barImages[1], 0, 0, health, 7, 0, GameApp.screenWidth - 64 - viewWidth, 15, 0);
                                    Font.standard.draw(graphics, formatNumber(this.target.getHp()) + "/" + formatNumber(this.target.getMaxHp()), GameApp.screenWidth - 64 + 30 - viewWidth, 14, 2, false);
                                    npcX = 0;

                                    npcY = 0;

                                    // npcY moves the unranked name left by 10 to leave room for
                                    // the badge drawn below when a type-1 target has one.
                                    if ((this.target.actorType == 1) && (this.target.getBadge() > -1)) {
                                        npcY = 10;
                                    }
                                    // Ranked targets get an outlined bold name, with the outline
                                    // offset one pixel right and down, and a standard-font level.
                                    // Unranked ones get a shadowed name. Their level colour
                                    // follows rank: 1 positive, 3 accent, 0 standard, anything
                                    // else shadowed at y 21.
                                    if (this.target.getRank() != 0) {
                                        Fonts.outline.draw(graphics, this.target.getName(), GameApp.screenWidth - 2 + 1 - 3 - viewWidth, 2, 1, false);
                                        Fonts.bold.draw(graphics, this.target.getName(), GameApp.screenWidth - 2 - 3 - viewWidth, 1, 1, false);

                                        // npcX is the level text's width plus 2; it places
                                        // hudImage just left of the level number.
                                        npcX = Font.standard.width(this.target.getLevel() + "") + 2;

                                        Font.standard.draw(graphics, this.target.getLevel() + "", GameApp.screenWidth - 6 - viewWidth, 24, 1, false);

                                    } else {
                                        drawShadowedText(graphics, this.target.getName(), GameApp.screenWidth - 2 - 3 - npcY - viewWidth, 1, 1, font, false);
                                        if (this.target.getRank() == 1) {
                                            Font.positive.draw(graphics, this.target.getLevel() + "", GameApp.screenWidth - 6 - viewWidth, 24, 1, false);
                                        } else if (this.target.getRank() == 3) {
                                            Font.accent.draw(graphics, this.target.getLevel() + "", GameApp.screenWidth - 6 - viewWidth, 24, 1, false);
                                        } else if (this.target.getRank() == 0) {
                                            Font.standard.draw(graphics, this.target.getLevel() + "", GameApp.screenWidth - 6 - viewWidth, 24, 1, false);
                                        } else {
                                            drawShadowedText(graphics, this.target.getLevel() + "", GameApp.screenWidth - 5 - viewWidth, 21, 1, font, false);
                                        }

                                        npcX = font.width(this.target.getLevel() + "") + 2;
                                    }

                                    if ((this.target != null) &&
                                            (this.target.actorType == 1) && (this.target.getBadge() > -1)) {
                                        // The badge index selects a 10-pixel row of badgeImage.
                                        graphics.drawRegion(badgeImage, 0, 10 * this.target.getBadge(), 10, 10, 0,
                                                GameApp.screenWidth - 12 - viewWidth, 2, 1);
                                    }

                                    graphics.drawImage(hudImage, GameApp.screenWidth - 15 - npcX - viewWidth, 25, 0);
                                }
                            }
                        } else if (this.target.actorType <= 2) {
                            GameApp.resetGraphics(graphics);
                            drawShadowedText(graphics, this.target.getName(), GameApp.screenWidth - 2 - viewWidth, 2, 1, Fonts.normal, false);
                        }
                    }
                }
                GameApp.resetGraphics(graphics);
            } catch (Exception localException6) {

            }
            // The player panel is skipped in map mode, and also in touch mode at a scale above 1
            // while the home screen is current.
            if (!GameApp.touchMode || (ScaledGraphics.scale <= 1) || !GameApp.currentScreen.equals(ListFilter.getHomeScreen())) {
                if (!CollisionMap.isMapMode()) {

                    GameApp.resetGraphics(graphics);

                    graphics.drawImage(barImages[0], 0, 0, 20);
                    // The top half of barImages[2] is drawn at y 4 and the bottom half at y 15,
                    // behind the HP and MP fills drawn at y 5 and y 16.
                    graphics.drawRegion(barImages[2], 0, 0, ScaledGraphics.imageWidth(barImages[2]), ScaledGraphics.imageHeight(barImages[2]) / 2,
                            0, 47, 4, 0);
                    graphics.drawRegion(barImages[2], 0, ScaledGraphics.imageHeight(barImages[2]) / 2, ScaledGraphics.imageWidth(barImages[2]), ScaledGraphics.imageHeight(barImages[2]) / 2,
                            0, 47, 15, 0);
                    int health = 0;

                    int energyWidth = 0;

                    if ((player.hp > 0) && (player.maxHp > 0)) {
                        // The HP fill is hp × 60 / maxHp in integer math, clamped to 1..60.
                        // Example: hp 45 and max 300 give 9; hp 2 gives 0, which becomes 1. HP at
                        // or below zero draws no fill.
                        if ((health = player.hp * 60 / player.maxHp) <= 0) {
                            health = 1;
                        } else if (health > 60) {
                            health = 60;
                        }

                        graphics.drawRegion(barImages[1], 0, 0, health, ScaledGraphics.imageHeight(barImages[1]) / 2, 0, 48, 5, 0);
                    }

                    if ((player.mp > 0) && (player.maxMp > 0)) {
                        // Same scaling as HP: the MP fill uses the lower half of barImages[1] and
                        // is drawn only when mp and maxMp are positive.
                        if ((energyWidth = player.mp * 60 / player.maxMp) <= 0) {
                            energyWidth = 1;
                        } else if (energyWidth > 60) {
                            energyWidth = 60;
                        }

                        graphics.drawRegion(barImages[1], 0, ScaledGraphics.imageHeight(barImages[1]) / 2, energyWidth, ScaledGraphics.imageHeight(barImages[1]) / 2,
                                0, 48, 16, 0);
                    }

                    // Any countdown of zero or more shows the two parts from getCountdown joined
                    // by " : ".
                    if (player.countdown >= 0) {
                        int[] times = player.getCountdown();

                        Font.titleFonts[0].draw(graphics, times[0] + " : " + times[1], 5, 44, 0, false);
                    }

                    String timeoutText;

                    // An empty status text hides both the status line and the hint line under it.
                    if (!(timeoutText = player.getStatusText()).equals("")) {
                        Font.titleFonts[0].draw(graphics, timeoutText, 5, 54, 0, false);
                        Font.noteFonts[0].draw(graphics, Constants.statusHint, 5, 68, 0, false);
                    }

                    GameApp.resetGraphics(graphics);

                    // The portrait is drawn inside a 30 by 34 clip at (5,1), so it cannot spill
                    // over the bars.
                    graphics.setClip(5, 1, 30, 34);
                    player.drawPortrait(graphics, 17, 60);

                    GameApp.resetGraphics(graphics);

                    Font healthFont = Font.standard;

                    if (this.blinkHp > 0) {
                        if (this.blinkHpColor == 1) {
                            healthFont = Font.positive;
                        } else if (this.blinkHpColor == 2) {
                            healthFont = Font.alert;
                        }
                    }

                    healthFont.draw(graphics, formatNumber(player.hp) + "/" + formatNumber(player.maxHp), 77, 5 + quakeOffsetY - 1, 2, false);

                    Font manaFont = Font.standard;

                    manaFont.draw(graphics, formatNumber(player.mp) + "/" + formatNumber(player.maxMp), 77, 16 + quakeOffsetY - 1, 2, false);

                    Font levelFont = Font.standard;

                    // The level is shown as the base level, "+", then the bonus level.
                    levelFont.draw(graphics, player.level + "+" + player.getBonusLevel(), 48, 25, 0, false);

                    graphics.drawImage(hudImage, 36, 26, 0);

                    if (player.expPermille > 0) {
                        // expPermille / 10 gives a whole percent, which is then scaled to the bar
                        // width. Example: 456 permille and width 80 give 45 × 80 / 100 = 36
                        // pixels; the remainder below 10 permille is dropped.
                        int width = (player.expPermille / 10) * this.expBarWidth / 100;

                        graphics.setColor(0xFF23D323);

                        graphics.fillRect(35, 34, width, 1);
                    }

                    if (this.blinkLvl > 0) {

                        Font font = Font.standard;

                        // infoColor 1 selects alert, 2 positive and 3 highlight; any other value
                        // keeps the standard font.
                        if (this.infoColor == 1) {
                            font = Font.alert;
                        } else if (this.infoColor == 2) {
                            font = Font.positive;
                        } else if (this.infoColor == 3) {
                            font = Font.highlight;
                        }

                        font.draw(graphics, this.infoText, 90, 25, 0, false);
                    }
                }
            }

            // Drawn after the HUD, so the base screen's own content lies on top of it.
            super.render(graphics);

            GameApp.resetGraphics(graphics);

            // In touch map mode, buttons C and A are drawn once button A exists.
            if (CollisionMap.isMapMode() && GameApp.touchMode && buttonA != null) {
                buttonC.render(graphics);
                buttonA.render(graphics);
            }
            GameApp.resetGraphics(graphics);
            // buttonB is shown only while the player's guide step is below 10.
            if (player.guideStep < 10) {
                if (this.buttonB != null) {
                    this.buttonB.render(graphics);
                }
            }
            // buttonD appears only when not paused and this screen is current.
            if (this.buttonD != null) {
                if (!paused) {
                    if (GameApp.currentScreen == this) {
                        this.buttonD.render(graphics);
                    }
                }
            }
            this.drawPlacedItems(graphics);
            if (chatPending) {
                this.chatBox.render(graphics);
            }

            if (commandPending) {
                this.bottomBar.render(graphics);
            }

            // The quick bar is shown only when nothing else holds the screen: not map mode, not
            // paused, phase not 2, and no open menu, chat panel, player menu, popup or pending
            // text box. The info panel must be closed too. The ammo count is drawn beside
            // chatIcon.
            if (
                    (!CollisionMap.isMapMode()) &&
                            (!paused)
                            &&
                            (
                                    (GameApp.currentScreen == null) || (GameApp.currentScreen == this)
                            )
                            &&
                            (this.phase != 2) &&
                            (GameApp.mainMenu.open == false) && (GameApp.chatPanel.open == false) && (Player2.menuOpen == false) &&
                            (GameApp.popup == null) && (this.chatPending == false) && (this.commandPending == false)) {
                if (
                        (!GameApp.infoPanel.open) &&
                                ((GameApp.currentScreen == null) || (GameApp.currentScreen == this))
                ) {


                    graphics.drawImage(chatIcon, 2, GameApp.screenHeight - 5 - 4, 0);
                    Font.positive.draw(graphics, ammo + "", 2 + ScaledGraphics.imageWidth(chatIcon) + 2, GameApp.screenHeight - 5 - 5, 0, false);

                    this.drawQuickBar(graphics);

                }
            }

            // Build mode shows cursorImage at a fixed spot near the top right.
            if (buildMode) {
                graphics.drawImage(cursorImage, GameApp.screenWidth - 104, 35, 0);
            }


            if (dialog != null) {
                dialog.render(graphics, GameApp.screenWidth / 2 - 31, GameApp.screenHeight - 30);
            }
            drawNotices(graphics);
            // The coin shares the target panel's corner, so it is drawn only when there is no
            // target or the target is dead. Other conditions also apply: not loading, cooldown
            // spent, coinVisible set, not paused, player state not 3, and this screen current.
            // Example: animFrame 25 selects the frame starting at y 19.
            if (!CollisionMap.isLoading()) {
                if (
                        cooldown <= 0 &&
                                (coinVisible) &&
                                (!paused) && (player.getState() != 3) &&
                                (GameApp.currentScreen == this)) {
                    if ((this.target == null) ||
                            (
                                    (this.target != null) && this.target.isDead())
                    ) {
                        int __y = animFrame > 20 ? 1 : 0;
                        graphics.drawRegion(coinImage, 0, __y * 19, 18, 19, 0, GameApp.screenWidth - ScaledGraphics.imageWidth(coinImage) - 5 - viewWidth, 5, 0);
                    }
                }
            }
            if (attackFlag > 0) {
                if (!paused && (player.getState() != 3) && GameApp.currentScreen != null && GameApp.currentScreen.equals(this)) {
                    // This indicator uses the opposite frame test to the coin, so the two blink
                    // out of step.
                    int ____y = animFrame < 20 ? 1 : 0;
                    graphics.drawRegion(cursorImage2, 0, 13 * ____y, 18, 13, 0,
                            GameApp.screenWidth - 5 - viewWidth - cursorImage2.getWidth(),
                            viewHeight - cursorImage2.getHeight() / 2, 0);
                }
            }

            // Notice and alert icons and the player's tile position are shown under the same
            // conditions as the quick bar. The position is pixels / 16, e.g. x 200 gives 12.
            if ((!paused) &&
                    ((GameApp.currentScreen == null) || (GameApp.currentScreen == this)) && (this.phase != 2) &&
                    (GameApp.mainMenu.open == false) && (GameApp.chatPanel.open == false) && (Player2.menuOpen == false) && (GameApp.popup == null) && (this.chatPending == false) && (this.commandPending == false)) {
                if ((GameApp.infoPanel.open == false)) {
                    // The notice icon needs pending notices, or pending requests past stage 1.
                    if (Constants.noticeCount > 0 || (Constants.requestCount > 0 && Constants.requestStage > 1))
                        graphics.drawImage(cursorImage3, 67, GameApp.screenHeight - 5 - 4, 0);
                    if (GameApp.mainMenu.alerts[0])
                        graphics.drawImage(cursorImage4, 67 + 10, GameApp.screenHeight - 5 - 4, 0);
                    Font.standard.draw(graphics, (player.x / 16) + "/" + (player.y / 16), 67 - 33, GameApp.screenHeight - 5 - 5, 0, false);
                }
            }
            // On-screen touch controls are drawn only in touch mode on this screen, and only while
            // animFlip is false and no panel, popup or text box is open.
            if (GameApp.touchMode && GameApp.currentScreen == this) {
                if (
                        (this.animFlip == false) &&
                                (GameApp.mainMenu.open == false) &&
                                (GameApp.infoPanel.open == false) &&
                                (GameApp.chatPanel.open == false) &&
                                (Player2.menuOpen == false) &&
                                (this.phase != 2) &&
                                (GameApp.popup == null) &&
                                (this.chatPending == false) &&
                                (this.commandPending == false)) {


                    graphics.drawImage(textImages[0], 20, buttonY, 0);

                    // Screen2.direction 0 to 3 draws the same arrow image with a different
                    // transform value and offset, so one image serves all four directions.
                    if (Screen2.direction == 0) {
                        graphics.drawImage(textImages[1], buttonX + 16, buttonY1, 0);
                    }
                    if (Screen2.direction == 1) {
                        graphics.drawRegion(textImages[1], 0, 0, ScaledGraphics.imageWidth(textImages[1]), ScaledGraphics.imageHeight(textImages[1]),
                                7, buttonX + 50, buttonY1 + 15, 0);
                    }
                    if (Screen2.direction == 2) {
                        graphics.drawRegion(textImages[1], 0, 0, ScaledGraphics.imageWidth(textImages[1]), ScaledGraphics.imageHeight(textImages[1]),
                                4, buttonX + 1, buttonY1 + 15, 0);
                    }
                    if (Screen2.direction == 3) {
                        graphics.drawRegion(textImages[1], 0, 0, ScaledGraphics.imageWidth(textImages[1]), ScaledGraphics.imageHeight(textImages[1]),
                                3, buttonX + 16, buttonY1 + 49, 0);
                    }


                    if ((!CollisionMap.isMapMode()) && (!GameApp.touchMode)) {
                        graphics.drawImage(buttonImages2[this.dragTarget ? 1 : 0], buttonX2, buttonY2, 0);
                    }
                }
            }
            CachedImage cached;
            // The selected item's icon needs a loaded cached image. Its count is drawn only while
            // the active item's count is above zero.
            if (selectedIndex != -1 && !paused && (cached = ScriptManager.getRef(selectedIndex)) != null && cached.image != null) {
                graphics.drawImage(cached.image, 125, 2, 0);
                if (Player2.activeItem != null && Player2.activeItem.count > 0) {
                    Font.standard.draw(graphics, String.valueOf(Player2.activeItem.count), 125 + 18, 2 + 4, 0, false);
                    return;
                }
            }

        } catch (Exception e) {

        }
    }

    /**
     * Sends the chat text first, then the command text; an empty chat text returns before the
     * command box is looked at. In touch mode the chat flag is cleared once the text is read, but
     * in key mode it stays set so the box remains open. A sent chat marks chatBox pending, while a
     * sent command clears bottomBar's pending flag.
     */
    public final void processPendingInput() {
        if (chatPending) {
            if (GameApp.touchMode) {
                String text = chatBox.getText();
                chatPending = false;

                // Empty text sends nothing; in touch mode the box is still closed because the flag
                // was cleared first.
                if (text.equals("")) return;
                chatBox.setText("");
                sendChatMessage(text);
                chatBox.pending = true;

            } else {
                String text = chatBox.getText();
                if (text.equals("")) return;
                chatBox.setText("");
                sendChatMessage(text);
                chatBox.pending = true;
            }
        }

        if (commandPending) {
            String text = bottomBar.getText();
            // The command flag is cleared before the empty check, so even an empty command closes
            // the bar.
            commandPending = false;

            if (text.equals("")) return;
            bottomBar.setText("");
            bottomBar.pending = false;
            // Commands go straight to the network sender's sendText rather than through
            // sendChatMessage.
            NetSender.getInstance().sendText(text);
        }
    }

}
