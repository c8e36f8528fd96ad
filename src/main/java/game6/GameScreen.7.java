/*
 * Draws one full frame of the in-game view, first the world and then the screen-space interface on
 * top of it. The world is drawn under a per-frame shake offset and the camera translation: the
 * map, particle layers, effect lists and animations come first. A row-by-row pass then merges the
 * emote icon list and the entity list so that things lower on the screen are drawn later, and the
 * target marker and overlays follow. After that come the target panel, the player status panel,
 * buttons, counters and the touch direction pad, gated by shared static flags such as
 * battleActive, inMenu and the canvas's current screen. Failures inside a layer are caught so the
 * rest of the frame still draws, and any other exception ends the frame quietly.
 */
package game6;

import game6.code.main.GameCanvas;
import javax.microedition.lcdui.Image;

/**
 * A screen that is also a Listener, holding the world lists, target cursor, shake counters, HUD
 * images and layout anchors read by paint; many of these are static and so shared by every
 * instance.
 */
public final class GameScreen extends Screen implements Listener {
    public static String playerName;
    public int scrollX;
    public int scrollY;
    public int cursorIndex;
    /**
     * Last map row of the visible band; the row pass runs to this plus a margin, and entities are
     * drawn only up to two rows past it.
     */
    public int bottomRow;
    public static String statusText;
    public static int frameCounter;
    public static int lastTick;
    /**
     * Walked in list order during the row pass, which stops at the first entity whose posY>>4 row
     * lies past the current row, so the pass relies on this list being ordered by row.
     */
    public ObjectList entities = new ObjectList();
    public ObjectList effects = new ObjectList();
    /**
     * Static list of actions drawn just above the target marker and below entity bodies.
     */
    public static ObjectList effects2;
    /**
     * Drawn in list order above the effect list and below the row pass; null slots are skipped.
     */
    public ObjectList animations = new ObjectList();
    /**
     * When equal to 2 the coin counter, item bars, coordinates and direction pad are hidden.
     */
    public int mode = 0;
    /**
     * When false paint returns at once and nothing is drawn, not even the base Screen content.
     */
    private boolean enabled = true;
    public boolean paused;
    /**
     * While positive, the camera translation gains a small jitter that moves x and y in opposite
     * directions.
     */
    private int shakeTimer;
    public static String[] dialogLines;
    public static byte currentMode;
    public ObjectList pending = new ObjectList();
    public Network gameManager = Network.getInstance();
    public static ObjectList menuCache;
    /**
     * Not read by paint; -1 is its starting value.
     */
    public short selectedSlot = -1;
    public static Image cursorImage;
    private static Image barImage;
    private static Image iconFlag;
    public static RandomSource random;
    public boolean dragging = false;
    public boolean chatOpen;
    public Button animator = new Button();
    public Button chatBox = new Button();
    public static Image[] interfaceImages;
    public static Image[] barImages;
    public static Image[] bubbleImages;
    private static Image[] flagImages;
    public static Image[] barImages2;
    public static Image attackIcon;
    public static Image goldImage;
    public static Image bellImage;
    public static Image chestImage;
    public static Image color1Image;
    public static Image backInfoImage;
    private static Image hudImage;
    private static Image arrowImage2;
    public static Image borderImage;
    private static Image barImage2;
    /**
     * Not read by paint.
     */
    private int effectTimer;
    private boolean flagState;
    /**
     * The entity currently targeted; null means no target, and then the player's own name is shown
     * at the top right and the attack icon may appear.
     */
    public Entity cursor;
    public static int coins;
    /**
     * While positive, the blinking alert icon is shown outside battle.
     */
    public static byte alertTimer;
    private static boolean canAct;
    /**
     * When set, the banner image is drawn near the top right.
     */
    public static boolean inMenu;
    public static ObjectList events = new ObjectList();
    public static boolean battleActive;
    public static int turnCount;
    public ObjectList aimTargets;
    /**
     * Selects which 10-pixel-high row of interfaceImages[2] is used for the target marker.
     */
    private int cursorRow;
    /**
     * Picks animation frames by comparing against 20: the attack icon uses its second cell above
     * 20, and the alert icon uses its second cell below 20.
     */
    private int animFrame;
    /**
     * Any value other than -1 makes paint fill the whole screen with a solid colour before the
     * world is drawn.
     */
    public int selectionMode;
    /**
     * The attack icon is hidden while this is above zero.
     */
    private static int cooldown;
    public String statusMessage;
    public int statusCode;
    public int comboTimer;
    public int hurtTimer;
    public int infoMode;
    public static Image banner;
    private Button2 cancelButton;
    private Button2 cancelButton2;
    private Button2 secondaryButton;
    private Button2 bagButton;
    public static Dialog activeAction;
    /**
     * Index of the item icon shown at the top; -1 means none.
     */
    public short hoverIndex;
    private static int panelX2;
    private static int centerX;
    private static int bottomY;
    private static int buttonY;
    private static int anchorX;
    private static int anchorY;
    /**
     * Multiplier for the width of the energy line under the gold counter.
     */
    private int scrollMax;
    /**
     * Shifts every right-aligned element of the target panel and top-right icons to the left by
     * this many pixels.
     */
    private static int dragOffsetX;
    /**
     * Vertical centre used for the alert icon.
     */
    private static int dragOffsetY;
    private static int shakeX;
    private static int shakeY;
    /**
     * Above 100 gives a vertical-only shake that ends once it reaches 101; from 1 to 100 it shakes
     * on both axes for that many frames.
     */
    public static int shakeFrames;
    /**
     * Emote icons are drawn in the row pass only when this is 1.
     */
    private static int layerMode;
    private Point cursorPoint;
    private MapMarker pathfinder;
    /**
     * Drawn in index order after entity bodies; null slots are skipped.
     */
    public static FloatingText[] enemies;
    public static Player2 player;
    private int[] levelHeights;
    private int exitCountdown;
    /**
     * When set, the touch direction pad is not drawn.
     */
    public boolean dragMode;

    @Override
    public final void paint(ScaledGraphics g) {
        try {
            // A disabled screen skips the whole frame, including super.paint and every overlay.
            if (!this.enabled) {
                return;
            }
            GameCanvas.resetClip(g);
            int shakeX2 = 0;
            // The static offsets are cleared each frame so the text drawn with shakeY later stays
            // steady once shaking stops.
            shakeX = 0;
            shakeY = 0;
            // Example: shakeFrames 103 gives vertical shake while it is 103, 102 and 101; at 101
            // it is set to 0 and then decremented to -1, so the next frame does not shake.
            if (shakeFrames > 0) {
                if (shakeFrames > 100) {
                    shakeY = Util.randomInt(3);
                    if (shakeFrames == 101) {
                        shakeFrames = 0;
                    }
                } else {
                    shakeY = Util.randomInt(3);
                    shakeX = Util.randomRange(0, 2);
                }
                shakeFrames--;
            }
            // The shake offset is applied before the camera translation, so it moves the world and
            // every later element drawn through this graphics object.
            g.translate(shakeX, shakeY);
            if (this.selectionMode != -1) {
                g.setColor(-16333831);
                g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            }
            if (this.shakeTimer > 0) {
                // The same jitter value is added to x and subtracted from y in the camera
                // translation, so the view jumps diagonally.
                shakeX2 = random.nextInt(2);
            }
            // Moves drawing into world coordinates, so the layers below use map positions rather
            // than screen positions.
            g.translate((-Screen.cameraX) + shakeX2, (-Screen.cameraY) - shakeX2);
            try {
                // Particle layer 0 and the map share one try block: a failure in either skips the
                // rest of the pair while the frame continues.
                drawParticles(g, 0);
                Collision2.draw(g);
            } catch (Exception e) {
            }
            // The path marker is drawn only when the player is on a map and a cursor point is set.
            if (player.activeMap != null && this.cursorPoint != null) {
                this.pathfinder.draw(g);
            }
            // This effect list sits under the entities; the overlay list is rendered much later,
            // above them.
            EffectList.instance.render(g);
            for (int idx = 0; idx < this.animations.size(); idx++) {
                Action action = (Action) this.animations.get(idx);
                if (action != null) {
                    action.draw(g);
                }
            }
            // Both indices live outside the row loop, so each emote and each entity is visited at
            // most once across all rows, like a merge of two lists sorted by row.
            int emoteIndex = 0;
            int entityIndex = 0;
            try {
                if (Collision2.emoteList != null) {
                    // The band extends beyond the visible rows by frameTime/(cellSize*scale)+1 on
                    // each side; for example frameTime 64, cellSize 16 and scale 2 give a margin
                    // of 3 rows.
                    for (int row = this.scrollY - ((Util.frameTime / (Collision2.cellSize * ScaledGraphics.scale)) + 1); row < this.bottomRow + (Util.frameTime / (Collision2.cellSize * ScaledGraphics.scale)) + 1; row++) {
                        if (layerMode == 1) {
                            int emoteCount = Collision2.emoteList.size();
                            // Emotes on earlier rows are skipped by advancing the index; one on a
                            // later row stops the walk until the loop reaches that row; a null
                            // entry also stops it for this row.
                            while (emoteIndex < emoteCount) {
                                EmoteIcon er = (EmoteIcon) Collision2.emoteList.get(emoteIndex);
                                if (er == null) {
                                    break;
                                }
                                if (er.tileY != row) {
                                    if (er.tileY > row) {
                                        break;
                                    }
                                } else if (er.fitsWithin(Screen.cameraX) && !er.isUnlocked(1)) {
                                    SpriteLayer lo = null;
                                    // The label key is the row followed directly by tileX, so row
                                    // 12 and tileX 5 give "125"; the sprite layer's back is drawn
                                    // before the emote and its front after, wrapping it.
                                    if (!ResourceUtil.vibrateOn && (lo = (SpriteLayer) Collision2.labelMap.get(new StringBuffer(String.valueOf(row)).append(er.tileX).toString())) != null) {
                                        lo.drawBack(g);
                                    }
                                    er.paint(g);
                                    if (!ResourceUtil.vibrateOn && lo != null) {
                                        lo.drawFront(g);
                                    }
                                }
                                emoteIndex++;
                            }
                        }
                        int entCount = this.entities.size();
                        int rn = row;
                        // Entities are consumed only on rows from scrollY to bottomRow+2, so
                        // margin rows above scrollY draw none; entities on rows before scrollY are
                        // drawn on the first eligible row.
                        if (rn >= this.scrollY && rn <= this.bottomRow + 2) {
                            while (entityIndex < entCount) {
                                Entity ei = (Entity) this.entities.get(entityIndex);
                                // An entity on a later row ends the walk for this row and waits; a
                                // null entry does not stop the walk and is skipped.
                                if (ei != null && ei.posY >> 4 > rn) {
                                    break;
                                }
                                // Hidden by isVisible or marked finished, an entity still uses up
                                // its slot in the walk.
                                if (ei != null && isVisible(ei) && !ei.finished) {
                                    ei.draw(g);
                                }
                                entityIndex++;
                            }
                        }
                    }
                    // Drawn only when an emote list exists, after all rows.
                    Collision2.drawOverlay(g);
                }
            } catch (Exception e2) {
            }
            // Particle layer 1 lies above the entities and emotes.
            drawParticles(g, 1);
            // The marker appears only while the target is within 192 of the player by
            // Collision.isNear.
            if (this.cursor != null && (this.cursor == null || Collision.isNear(player, this.cursor) <= 192)) {
                if (battleActive) {
                    if (this.cursor != null) {
                        // In battle the marker sits at the top of the target's sprite and bobs
                        // through 0 to 6 pixels with tickCounter % 7.
                        g.drawRegion(interfaceImages[2], 0, this.cursorRow * 10, 15, 10, 0, this.cursor.posX, (this.cursor.posY - this.cursor.getSpriteHeight()) + (GameCanvas.tickCounter % 7), 3);
                    }
                } else if (this.cursor != null && (this.cursor.kind != 1 || this.cursor.getKind() != 8)) {
                    if (this.cursor.isFriendly()) {
                        if (this.cursor.owner == null) {
                            // Friendly targets without an owner get the marker 20 pixels above the
                            // sprite top.
                            g.drawRegion(interfaceImages[2], 0, this.cursorRow * 10, 15, 10, 0, this.cursor.posX, ((this.cursor.posY - this.cursor.getSpriteHeight()) - 20) + (GameCanvas.tickCounter % 7), 3);
                        }
                    } else if (this.cursor.kind == 2 || this.cursor.kind > 2 || this.cursor.isFriendly()) {
                        // Targets of kind above 2 measure from posY alone, ignoring sprite height;
                        // kind 2 goes 30 pixels above the sprite top.
                        if (this.cursor.kind > 2) {
                            if (this.cursor.owner == null) {
                                g.drawRegion(interfaceImages[2], 0, this.cursorRow * 10, 15, 10, 0, this.cursor.posX, (this.cursor.posY - 20) + (GameCanvas.tickCounter % 7), 3);
                            }
                        } else if (this.cursor.owner == null) {
                            g.drawRegion(interfaceImages[2], 0, this.cursorRow * 10, 15, 10, 0, this.cursor.posX, ((this.cursor.posY - this.cursor.getSpriteHeight()) - 30) + (GameCanvas.tickCounter % 7), 3);
                        }
                    } else if (this.cursor.getHealth() >= 0 && this.cursor.getMaxHealth() > 0 && this.cursor.owner == null) {
                        int a = 0;
                        if (this.cursor.kind == 1 && this.cursor.getSide() > 0) {
                            a = -10;
                        }
                        g.drawRegion(interfaceImages[2], 0, this.cursorRow * 10, 15, 10, 0, this.cursor.posX, ((this.cursor.posY - this.cursor.getSpriteHeight()) + (GameCanvas.tickCounter % 7)) + a, 3);
                    }
                }
            }
            for (int row2 = 0; row2 < effects2.size(); row2++) {
                Action action2 = (Action) effects2.get(row2);
                if (action2 != null) {
                    action2.draw(g);
                }
            }
            // A second full pass draws every entity's body, whether or not it was visible in the
            // row pass, and collects hidden ones for render.
            Object obj = null;
            ObjectList list = new ObjectList();
            int entCount2 = this.entities.size();
            for (int row3 = 0; row3 < entCount2; row3++) {
                Entity ei2 = (Entity) this.entities.get(row3);
                if (ei2 != null) {
                    ei2.drawBody(g);
                }
                // The hidden entities collected here are handed to render below.
                if (ei2 != null && ei2.isHidden()) {
                    list.add(ei2);
                }
            }
            if (enemies != null) {
                for (int row4 = 0; row4 < enemies.length; row4++) {
                    int x2 = 0;
                    if (enemies[row4] != null) {
                        enemies[row4].draw(g);
                    }
                }
            }
            EffectList.overlayInstance.render(g);
            try {
                drawMenuItems(g);
            } catch (Exception e3) {
            }
            if (events.size() > 0 && events.size() > 0) {
                Object obj2 = null;
                for (int row5 = 0; row5 < events.size(); row5++) {
                    Swarm t = (Swarm) events.get(row5);
                    if (t != null) {
                        t.paint(g);
                    }
                }
            }
            try {
                // render and drawHud run only while this screen is the canvas's current screen.
                if (this == GameCanvas.currentScreen) {
                    render(g, list);
                    drawHud(g);
                }
            } catch (Exception e4) {
            }
            try {
                ScaledGraphics g2 = g;
                // Target panel at the top right: with no target it shows playerName; otherwise it
                // follows the same kind and side branches as the marker.
                if (!battleActive && (this.cursor == null || Collision.isNear(player, this.cursor) <= 192)) {
                    if (this.cursor == null || !this.cursor.isHidden()) {
                        if (this.cursor == null) {
                            GameCanvas.resetClip(g2);
                            drawShadowedText(g2, playerName, GameCanvas.screenWidth - 2, 2, 1, Font.plain, false);
                        }
                        if (this.cursor == null || this.cursor.kind != 1 || this.cursor.getHealth() >= 0) {
                            if (this.cursor != null && (this.cursor.kind != 1 || this.cursor.getKind() != 8)) {
                                if (this.cursor.isFriendly()) {
                                    GameCanvas.resetClip(g2);
                                    drawShadowedText(g2, this.cursor.getName(), (GameCanvas.screenWidth - 2) - dragOffsetX, 2, 1, Font.plain, false);
                                } else if (this.cursor.kind == 2 || this.cursor.kind > 2 || this.cursor.isFriendly()) {
                                    // Kind 2 shows only the name; kinds above 2 show nothing here.
                                    if (this.cursor.kind <= 2) {
                                        GameCanvas.resetClip(g2);
                                        drawShadowedText(g2, this.cursor.getName(), (GameCanvas.screenWidth - 2) - dragOffsetX, 2, 1, Font.plain, false);
                                    }
                                } else if (this.cursor.getHealth() >= 0 && this.cursor.getMaxHealth() > 0) {
                                    GameCanvas.resetClip(g2);
                                    // Tier 5 targets show only a name coloured by side (1 gold, 2
                                    // red, 3 green) and no health bar.
                                    if (this.cursor.getTier() == 5) {
                                        Font font = Font.plain;
                                        if (this.cursor.getSide() == 1) {
                                            font = Font.gold;
                                        }
                                        if (this.cursor.getSide() == 2) {
                                            font = Font.red;
                                        }
                                        if (this.cursor.getSide() == 3) {
                                            font = Font.green;
                                        }
                                        drawShadowedText(g2, this.cursor.getName(), (GameCanvas.screenWidth - 5) - dragOffsetX, 2, 1, font, false);
                                    } else {
                                        g2.drawRegion(barImages2[2], 0, 0, 62, 9, 0, (GameCanvas.screenWidth - 65) - dragOffsetX, 14, 0);
                                        int fullWidth = ScaledGraphics.getImageWidth(barImages2[1]);
                                        int indent = 0;
                                        // The product is formed as a long so large health values
                                        // cannot overflow an int; with fullWidth 60, health 250
                                        // and max 1000 the bar is 15 pixels.
                                        long scaledWidth = (long) fullWidth * this.cursor.getHealth();
                                        int barLength = (int) (scaledWidth / this.cursor.getMaxHealth());
                                        // The width is kept between 3 and the full image width, so
                                        // a nearly dead target still shows a sliver and overhealed
                                        // values do not spill past the frame.
                                        if (barLength <= 3) {
                                            barLength = 3;
                                        } else if (barLength > fullWidth) {
                                            barLength = fullWidth;
                                        }
                                        Font plain = Font.plain;
                                        if (this.cursor.getSide() == 1) {
                                            plain = Font.gold;
                                        }
                                        if (this.cursor.getSide() == 2) {
                                            plain = Font.red;
                                        }
                                        if (this.cursor.getSide() == 3) {
                                            plain = Font.green;
                                        }
                                        g2.drawRegion(barImages2[1], 0, 0, barLength, 7, 0, (GameCanvas.screenWidth - 64) - dragOffsetX, 15, 0);
                                        TextRenderer.normal.drawText(g2, new StringBuffer(String.valueOf(formatCount(this.cursor.getHealth()))).append("/").append(formatCount(this.cursor.getMaxHealth())).toString(), ((GameCanvas.screenWidth - 64) + 30) - dragOffsetX, 14, 2, false);
                                        int offset = 0;
                                        // A kind 1 target with a slot index shifts its name 10
                                        // pixels left to leave room for the slot icon drawn
                                        // further down.
                                        if (this.cursor.kind == 1 && this.cursor.getSlotIndex() > -1) {
                                            offset = 10;
                                        }
                                        // A non-zero side draws the name twice, one pixel apart,
                                        // for a shadowed highlight; the label width plus 2 sets
                                        // how far left the cursor image goes.
                                        if (this.cursor.getSide() != 0) {
                                            Font.shadow.drawText(g2, this.cursor.getName(), (((GameCanvas.screenWidth - 2) + 1) - 3) - dragOffsetX, 2, 1, false);
                                            Font.highlight.drawText(g2, this.cursor.getName(), ((GameCanvas.screenWidth - 2) - 3) - dragOffsetX, 1, 1, false);
                                            indent = TextRenderer.normal.width(new StringBuffer().append(this.cursor.getLabel()).toString()) + 2;
                                            TextRenderer.normal.drawText(g2, new StringBuffer().append(this.cursor.getLabel()).toString(), (GameCanvas.screenWidth - 6) - dragOffsetX, 24, 1, false);
                                        } else {
                                            drawShadowedText(g2, this.cursor.getName(), (((GameCanvas.screenWidth - 2) - 3) - offset) - dragOffsetX, 1, 1, plain, false);
                                            if (this.cursor.getSide() == 1) {
                                                TextRenderer.yellow.drawText(g2, new StringBuffer().append(this.cursor.getLabel()).toString(), (GameCanvas.screenWidth - 6) - dragOffsetX, 24, 1, false);
                                            } else if (this.cursor.getSide() == 3) {
                                                TextRenderer.blue.drawText(g2, new StringBuffer().append(this.cursor.getLabel()).toString(), (GameCanvas.screenWidth - 6) - dragOffsetX, 24, 1, false);
                                            } else if (this.cursor.getSide() == 0) {
                                                TextRenderer.normal.drawText(g2, new StringBuffer().append(this.cursor.getLabel()).toString(), (GameCanvas.screenWidth - 6) - dragOffsetX, 24, 1, false);
                                            } else {
                                                drawShadowedText(g2, new StringBuffer().append(this.cursor.getLabel()).toString(), (GameCanvas.screenWidth - 5) - dragOffsetX, 21, 1, plain, false);
                                            }
                                            indent = plain.width(new StringBuffer().append(this.cursor.getLabel()).toString()) + 2;
                                        }
                                        if (this.cursor != null && this.cursor.kind == 1 && this.cursor.getSlotIndex() > -1) {
                                            // The slot icon is a 10 by 10 cell of barImage2, one
                                            // row per slot index.
                                            g2.drawRegion(barImage2, 0, 10 * this.cursor.getSlotIndex(), 10, 10, 0, (GameCanvas.screenWidth - 12) - dragOffsetX, 2, 1);
                                        }
                                        // Placed left of the label by the indent measured above.
                                        g2.drawImage(cursorImage, ((GameCanvas.screenWidth - 15) - indent) - dragOffsetX, 25, 0);
                                    }
                                }
                            }
                        }
                    }
                }
                GameCanvas.resetClip(g);
            } catch (Exception e5) {
            }
            // The status panel is skipped only when pointer input is supported, scale is above 1
            // and the current screen equals Layout.current().
            if (!GameCanvas.pointerSupported || ScaledGraphics.scale <= 1 || !GameCanvas.currentScreen.equals(Layout.current())) {
                ScaledGraphics g5 = g;
                GameScreen self = this;
                // Hidden while Collision2 reports busy.
                if (!Collision2.isBusy()) {
                    GameCanvas.resetClip(g5);
                    g5.drawImage(barImages2[0], 0, 0, 20);
                    // The trough image is split into its top and bottom halves, drawn at y 4 and y
                    // 15 to form the health and experience tracks.
                    g5.drawRegion(barImages2[2], 0, 0, ScaledGraphics.getImageWidth(barImages2[2]), ScaledGraphics.getImageHeight(barImages2[2]) / 2, 0, 47, 4, 0);
                    g5.drawRegion(barImages2[2], 0, ScaledGraphics.getImageHeight(barImages2[2]) / 2, ScaledGraphics.getImageWidth(barImages2[2]), ScaledGraphics.getImageHeight(barImages2[2]) / 2, 0, 47, 15, 0);
                    int i6 = 0;
                    int i7 = 0;
                    int i8 = 0;
                    if (player.currentHealth > 0 && player.healthCap > 0) {
                        // Health fills the top half of barImages2[1], 60 pixels wide at full,
                        // clamped to 1..60; for example 37 of 120 gives 2220/120 = 18 pixels.
                        int barW = (player.currentHealth * 60) / player.healthCap;
                        if (barW <= 0) {
                            barW = 1;
                        } else if (barW > 60) {
                            barW = 60;
                        }
                        g5.drawRegion(barImages2[1], 0, 0, barW, ScaledGraphics.getImageHeight(barImages2[1]) / 2, 0, 48, 5, 0);
                    }
                    if (player.expGained > 0 && player.expCap > 0) {
                        // Experience uses the same 60-pixel scaling on the bottom half of the
                        // image.
                        int expW = (player.expGained * 60) / player.expCap;
                        if (expW <= 0) {
                            expW = 1;
                        } else if (expW > 60) {
                            expW = 60;
                        }
                        g5.drawRegion(barImages2[1], 0, ScaledGraphics.getImageHeight(barImages2[1]) / 2, expW, ScaledGraphics.getImageHeight(barImages2[1]) / 2, 0, 48, 16, 0);
                    }
                    // Two stats are shown as "a : b" only while the player has a selected index of
                    // 0 or more.
                    if (player.selectedIndex >= 0) {
                        int[] swd = player.getStats();
                        TextRenderer.titles[0].drawText(g5, new StringBuffer(String.valueOf(swd[0])).append(" : ").append(swd[1]).toString(), 5, 44, 0, false);
                    }
                    // getName must not return null: equals would throw and the outer catch would
                    // end the frame here.
                    String chNameStr = player.getName();
                    if (!chNameStr.equals("")) {
                        TextRenderer.titles[0].drawText(g5, chNameStr, 5, 54, 0, false);
                        TextRenderer.labels[0].drawText(g5, Constants.HINT_TEXT, 5, 68, 0, false);
                    }
                    GameCanvas.resetClip(g5);
                    g5.fillTiled(5, 1, 30, 34);
                    player.drawInfo(g5, 17, 60);
                    GameCanvas.resetClip(g5);
                    TextRenderer font2 = TextRenderer.normal;
                    // The health text turns yellow for infoMode 1 or orange for infoMode 2 only
                    // while hurtTimer is positive.
                    if (self.hurtTimer > 0) {
                        if (self.infoMode == 1) {
                            font2 = TextRenderer.yellow;
                        } else if (self.infoMode == 2) {
                            font2 = TextRenderer.orange;
                        }
                    }
                    // shakeY is added again here on top of the earlier translation, so these two
                    // numbers move twice as far during a vertical shake.
                    font2.drawText(g5, new StringBuffer(String.valueOf(formatCount(player.currentHealth))).append("/").append(formatCount(player.healthCap)).toString(), 77, (5 + shakeY) - 1, 2, false);
                    TextRenderer.normal.drawText(g5, new StringBuffer(String.valueOf(formatCount(player.expGained))).append("/").append(formatCount(player.expCap)).toString(), 77, (16 + shakeY) - 1, 2, false);
                    TextRenderer.normal.drawText(g5, new StringBuffer(String.valueOf(player.gold)).append("+").append(player.getBonusGold()).toString(), 48, 25, 0, false);
                    g5.drawImage(cursorImage, 36, 26, 0);
                    if (player.energy > 0) {
                        // The division happens before the multiplication: energy 95 and scrollMax
                        // 30 give 9*30 = 270, then 270/100 = 2 pixels; energy below 10 gives zero
                        // width.
                        int energyW = (player.energy / 10) * self.scrollMax;
                        g5.setColor(-14429405);
                        g5.fillRect(35, 34, energyW / 100, 1);
                    }
                    // The combo message is coloured by statusCode: 1 orange, 2 yellow, 3 purple,
                    // otherwise normal.
                    if (self.comboTimer > 0) {
                        TextRenderer font3 = TextRenderer.normal;
                        if (self.statusCode == 1) {
                            font3 = TextRenderer.orange;
                        } else if (self.statusCode == 2) {
                            font3 = TextRenderer.yellow;
                        } else if (self.statusCode == 3) {
                            font3 = TextRenderer.purple;
                        }
                        font3.drawText(g5, self.statusMessage, 90, 25, 0, false);
                    }
                }
            }
            // Base Screen content is drawn over the world and status panel.
            super.paint(g);
            GameCanvas.resetClip(g);
            // On touch devices both buttons are drawn while Collision2 is busy, and only when
            // cancelButton exists.
            if (Collision2.isBusy() && GameCanvas.pointerSupported && this.cancelButton != null) {
                this.secondaryButton.draw(g);
                this.cancelButton.draw(g);
            }
            GameCanvas.resetClip(g);
            ScaledGraphics g6 = g;
            GameScreen self2 = this;
            // This button is shown only while the player is below level 10.
            if (player.level < 10 && self2.cancelButton2 != null) {
                self2.cancelButton2.draw(g6);
            }
            if (self2.bagButton != null && !battleActive && GameCanvas.currentScreen == self2) {
                self2.bagButton.draw(g6);
            }
            drawBottomBar(g);
            if (this.dragging) {
                this.animator.draw(g);
            }
            if (this.chatOpen) {
                this.chatBox.draw(g);
            }
            ScaledGraphics g7 = g;
            GameScreen self3 = this;
            // The coin counter and item bars appear only when nothing else owns the screen: not
            // busy or in battle, mode not 2, and no hint, overlay, input lock, dialog, drag, chat
            // or locked info panel.
            if (!Collision2.isBusy() && !battleActive && (GameCanvas.currentScreen == null || GameCanvas.currentScreen == self3) && self3.mode != 2
                    && !GameCanvas.hintLayer.active && !GameCanvas.overlay.open && !Player2.inputLocked && GameCanvas.activeDialog == null
                    && (!self3.dragging && !self3.chatOpen) && !GameCanvas.infoPanel.locked && (GameCanvas.currentScreen == null || GameCanvas.currentScreen == self3)) {
                g7.drawImage(iconFlag, 2, (GameCanvas.screenHeight - 5) - 4, 0);
                // The count is placed 2 pixels right of the icon and one pixel above it.
                TextRenderer.yellow.drawText(g7, new StringBuffer().append(coins).toString(), 2 + ScaledGraphics.getImageWidth(iconFlag) + 2, (GameCanvas.screenHeight - 5) - 5, 0, false);
                self3.drawItemBars(g7);
            }
            ScaledGraphics g8 = g;
            if (inMenu) {
                g8.drawImage(banner, GameCanvas.screenWidth - 104, 35, 0);
            }
            if (activeAction != null) {
                // Centred horizontally around a 31-pixel half-width, 30 pixels above the bottom
                // edge.
                activeAction.draw(g, (GameCanvas.screenWidth / 2) - 31, GameCanvas.screenHeight - 30);
            }
            drawNotices(g);
            int rn2 = 0;
            // The attack icon needs no cooldown, canAct set, no battle, a player state other than
            // 3, this screen current, and either no target or a hidden one.
            if (!Collision2.isLocked() && cooldown <= 0 && canAct && !battleActive && player.getState() != 3 && GameCanvas.currentScreen == this && (this.cursor == null || (this.cursor != null && this.cursor.isHidden()))) {
                if (this.animFrame > 20) {
                    rn2 = 1;
                }
                // Frames are 18 by 19 cells stacked vertically; animFrame 25 selects the second
                // cell at source y 19.
                g.drawRegion(attackIcon, 0, rn2 * 19, 18, 19, 0, ((GameCanvas.screenWidth - ScaledGraphics.getImageWidth(attackIcon)) - 5) - dragOffsetX, 5, 0);
            }
            if (alertTimer > 0 && !battleActive && player.getState() != 3 && GameCanvas.currentScreen != null && GameCanvas.currentScreen.equals(this)) {
                int rn3 = 0;
                if (this.animFrame < 20) {
                    rn3 = 1;
                }
                // Blinks in the opposite phase to the attack icon, using 18 by 13 cells centred
                // vertically on dragOffsetY; at animFrame exactly 20 both show their first cell.
                g.drawRegion(barImage, 0, rn3 * 13, 18, 13, 0, ((GameCanvas.screenWidth - 5) - dragOffsetX) - barImage.getWidth(), dragOffsetY - (barImage.getHeight() / 2), 0);
            }
            ScaledGraphics g10 = g;
            GameScreen self5 = this;
            // Same gating as the coin counter except that a busy Collision2 does not hide these.
            if (!battleActive && (GameCanvas.currentScreen == null || GameCanvas.currentScreen == self5) && self5.mode != 2 && !GameCanvas.hintLayer.active
                    && !GameCanvas.overlay.open && !Player2.inputLocked && GameCanvas.activeDialog == null && (!self5.dragging && !self5.chatOpen)
                    && !GameCanvas.infoPanel.locked) {
                if (Constants.bonusA > 0 || (Constants.bonusB > 0 && Constants.bonusLevel > 1)) {
                    g10.drawImage(hudImage, 67, (GameCanvas.screenHeight - 5) - 4, 0);
                }
                if (GameCanvas.hintLayer.flags[0]) {
                    g10.drawImage(arrowImage2, 77, (GameCanvas.screenHeight - 5) - 4, 0);
                }
                // Shows the player's tile coordinates; posX 200 gives 12, since integer division
                // drops the remainder.
                TextRenderer.normal.drawText(g10, new StringBuffer(String.valueOf(player.posX / 16)).append("/").append(player.posY / 16).toString(), 34, (GameCanvas.screenHeight - 5) - 5, 0, false);
            }
            if (GameCanvas.pointerSupported && GameCanvas.currentScreen == this) {
                ScaledGraphics g11 = g;
                GameScreen self6 = this;
                // The touch direction pad is drawn with its base image, then a highlight for the
                // pressed direction placed around the anchor point.
                if (!this.dragMode && !GameCanvas.hintLayer.active && !GameCanvas.infoPanel.locked && !GameCanvas.overlay.open && !Player2.inputLocked && self6.mode != 2
                        && GameCanvas.activeDialog == null && (!self6.dragging && !self6.chatOpen)) {
                    g11.drawImage(barImages[0], 20, buttonY, 0);
                    if (DirectionPad.direction == 0) {
                        g11.drawImage(barImages[1], anchorX + 16, anchorY, 0);
                    }
                    if (DirectionPad.direction == 1) {
                        // Directions 1, 2 and 3 reuse the same highlight image with transform
                        // codes 7, 4 and 3 and their own offsets from the anchor.
                        g11.drawRegion(barImages[1], 0, 0, ScaledGraphics.getImageWidth(barImages[1]), ScaledGraphics.getImageHeight(barImages[1]), 7, anchorX + 50, anchorY + 15, 0);
                    }
                    if (DirectionPad.direction == 2) {
                        g11.drawRegion(barImages[1], 0, 0, ScaledGraphics.getImageWidth(barImages[1]), ScaledGraphics.getImageHeight(barImages[1]), 4, anchorX + 1, anchorY + 15, 0);
                    }
                    if (DirectionPad.direction == 3) {
                        g11.drawRegion(barImages[1], 0, 0, ScaledGraphics.getImageWidth(barImages[1]), ScaledGraphics.getImageHeight(barImages[1]), 3, anchorX + 16, anchorY + 49, 0);
                    }
                    if (!Collision2.isBusy() && !GameCanvas.pointerSupported) {
                        g11.drawImage(flagImages[self6.flagState ? 1 : 0], centerX, bottomY, 0);
                    }
                }
            }
            ScaledGraphics g12 = g;
            ItemIcon icon;
            // The hovered item icon needs a loaded image and no battle; a pending reward count is
            // drawn beside it.
            if (this.hoverIndex != -1 && !battleActive && (icon = ItemIcons.get(this.hoverIndex)) != null && icon.image != null) {
                g12.drawImage(icon.image, 125, 2, 0);
                if (Player2.pendingReward != null && Player2.pendingReward.count > 0) {
                    TextRenderer.normal.drawText(g12, new StringBuffer(String.valueOf(Player2.pendingReward.count)).toString(), 143, 6, 0, false);
                    return;
                }
            }
            return;
        } catch (Exception e) {
            return;
        }
    }
}
