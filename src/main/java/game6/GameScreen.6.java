/*
 * Drives the in-game screen: on entry it clears any open dialog and sends a request packet to the
 * server, acts on the entity under the cursor by its kind, and draws a scrolling minimap with
 * enemies, entities, the player and the current walking path. The static player and enemies, and
 * the map offsets, are read by both the targeting code and the renderer. render needs anchorPoint,
 * colorTable, pathfinder and the minimap size fields set before it is called.
 */
package game6;

import game6.code.main.GameCanvas;
import javax.microedition.lcdui.Image;

public final class GameScreen
        extends Screen implements Renderable {
    public static String name;
    public int value;
    public int index;
    public int count;
    public static int sharedValue;
    public ItemList entities = new ItemList();
    public ItemList animations = new ItemList();
    public boolean paused;
    public static ItemList menuItems;
    public static String[] dialogLines;
    public static byte currentMode;
    public ServerSender gameManager = ServerSender.getInstance();
    public short selectedSlot = -1;
    public static Image[] barImages;
    public static Image cursorImage2;
    public static Image backItemImage;
    public static Image arrowImage;
    public static Image bannerImage2;
    private static Image hudImage;
    private static Image arrowImage2;
    /**
     * Frame index for the countdown sprite; -1 turns the countdown off even when countdownTime
     * lies in the future.
     */
    private int countdownFrame;
    private int animationTick;
    /**
     * Deadline in whole seconds, compared against System.currentTimeMillis() / 1000, so the number
     * shown counts down once per second.
     */
    private static long countdownTime;
    private static int actionCount;
    public Entity cursor;
    public static int coins;
    public static boolean canTarget;
    /**
     * Character ids checked against the cursor id after it is cast to short; null means no id
     * counts as blocked.
     */
    public short[] blockedSlots;
    private static int pendingCount;
    private Point anchorPoint;
    /**
     * Used as the minimap width in pixels for the frame, the clip and marker clamping.
     */
    private static int dragOffsetX;
    private static int dragOffsetY;
    /**
     * Rebuilt on each cancelTarget call from the skill slots whose state is 1, each stored as slot
     * index plus 4.
     */
    private ItemList pendingActions;
    /**
     * Round-robin position into pendingActions, kept between calls.
     */
    private int actionCursor;
    private int[] colorTable;
    private static int[] borderColors = {6898216, 11897430, 14469298};
    /**
     * With offsetX2, the minimap scroll; render translates by their negatives before drawing map
     * content.
     */
    private static int offsetY2;
    private static int offsetX2;
    private Point mapLayer;
    private MapMarker pathfinder;
    public static byte mapOffsetX;
    public static byte mapOffsetY;
    public static FloatingText[] enemies;
    public static World player;
    private int stateTimer;

    /**
     * Sends packet type 31 on every entry and closes it after sending; countdownFrame is set to -1
     * so no stale countdown is drawn.
     */
    public final void enter() {
        GameCanvas.clearActiveDialog();
        this.countdownFrame = -1;
        countdownTime = 0L;
        ServerSender sender = ServerSender.getInstance();
        DataBuffer packet = ServerSender.newPacket((byte) 31);
        sender.connection.send(packet);
        packet.close();
    }

    /**
     * Dispatches on the cursor entity: kind above 2 sends a check for its layer unless the world
     * is busy; kind 1 on pointer devices uses a ready skill slot; characters are viewed or looked
     * up by id. Nothing happens while the player is in action state 3 and canTarget is false.
     */
    private void cancelTarget() {
        if (player.actionState == 3 && !canTarget) {
            return;
        }
        player.path = null;
        if (cursor != null && cursor.kind > 2) {
            if (!World.isBusy()) {
                ServerSender.getInstance().sendCheck(cursor.layer);
            }
            return;
        }

        if (cursor != null && cursor.kind == 1) {
            this.pendingActions.clear();
            if (GameCanvas.pointerSupported) {
                // Example: slots 0 and 2 ready give counts 4 and 6; with one ready slot it is used
                // directly, with none the method returns.
                for (int i = 0; i < World.skillSlots.length; i++) {
                    if (World.skillSlots[i] != null && World.skillSlots[i].state == 1) {
                        ItemInfo weapon = new ItemInfo();
                        weapon.count = i + 4;
                        this.pendingActions.add(weapon);
                    }
                }
                if (this.pendingActions.size() == 0) {
                    return;
                }
                if (this.pendingActions.size() == 1) {
                    ItemInfo r = (ItemInfo) this.pendingActions.get(0);

                    if (r != null) {
                        useSlot(r.count);
                        return;
                    }
                } else {
                    // Cycle through the available slots on each call
                    if (this.actionCursor > this.pendingActions.size() - 1) {
                        this.actionCursor = 0;
                    }
                    ItemInfo r = (ItemInfo) this.pendingActions.get(this.actionCursor);

                    if (r != null) {
                        useSlot(r.count);
                        this.actionCursor++;

                        if (this.actionCursor > this.pendingActions.size() - 1) {
                            this.actionCursor = 0;
                        }
                        return;
                    }
                }
            }
        }
        if (cursor != null && cursor.isCharacter()) {
            // A character with an empty name or title has not been filled in yet, so its data is
            // requested by id instead.
            if (cursor.getName().equals("") || cursor.getTitle().equals("")) {
                ServerSender.getInstance().sendId(cursor.getId());
                return;
            }
            if (cursor != null && !cursor.getName().equals("")) {
                player.path = null;
                // Only types 0, 1 and 2 get the view button with command 11 carrying id, level,
                // type and name; other types just send the id.
                if (cursor.getType() == 1 || cursor.getType() == 2 || cursor.getType() == 0) {
                    ItemList confirmButtons = new ItemList();
                    ItemInfo itemInfo = new ItemInfo();
                    itemInfo.speed = cursor.getId();
                    itemInfo.health = cursor.getLevel();
                    itemInfo.armor = cursor.getType();
                    itemInfo.title = cursor.getName();
                    Button2 button = new Button2(Strings.viewLabel, this, 11, itemInfo);
                    short id = (short) cursor.getId();
                    boolean found = false;
                    if (this.blockedSlots != null) {
                        for (int i = 0; i < this.blockedSlots.length; i++) {
                            if (id == this.blockedSlots[i]) {
                                found = true;
                                break;
                            }
                        }
                    }

                    // A blocked character gets a menu with unblock (command 10) and view, titled
                    // with its name and level; otherwise the view button runs at once.
                    if (found) {
                        confirmButtons.add(new Button2(Strings.unblockLabel, this, 10));
                        confirmButtons.add(button);
                        GameCanvas.overlay.showMenu(confirmButtons, -1, -1, cursor.getName(), cursor.getLevel());
                        GameCanvas.clearActiveDialog();
                        return;
                    }

                    if (cursor.getType() != 0) {
                        cursor.getType();
                    }
                    button.execute();
                } else {
                    ServerSender.getInstance().sendId(cursor.getId());
                }
            }
            return;
        }
    }

    /**
     * With a kind 0 cursor, shows five fixed entity actions plus a party invite when the player
     * leads a party and the target's party id is -1. Other kinds clear key 5's hit flag; with no
     * cursor and a mount, a yes/no dialog carries command 21.
     */
    private void resetMove() {
        if (this.cursor != null) {
            if (this.cursor.kind == 0) {
                ItemList buttons = new ItemList();
                buttons.add(new Button2(Strings.entityMenuLabels[0], 19));
                buttons.add(new Button2(Strings.entityMenuLabels[1], 16));
                buttons.add(new Button2(Strings.entityMenuLabels[2], 15));
                buttons.add(new Button2(Strings.entityMenuLabels[3], 22));
                buttons.add(new Button2(Strings.entityMenuLabels[4], 23));
                if (player.isPartyLeader() && this.cursor.getPartyId() == -1) {
                    buttons.add(new Button2(Strings.partyInviteLabel, 24));
                }
                GameCanvas.overlay.showMenu(buttons);
            } else {
                GameCanvas.keyHit[5] = false;
            }
        } else if (player.mountId != -1) {
            GameCanvas.showYesNoDialog("Ng\u1ef1a s\u1ebd b\u1ecb m\u1ea5t n\u1ebfu r\u01b0\u01a1ng \u0111\u1ed3 kh\u00f4ng c\u00f2n ch\u1ed7. B\u1ea1n c\u00f3 mu\u1ed1n xu\u1ed1ng ng\u1ef1a kh\u00f4ng ?", new Button2("C\u00f3", 21));
        }
    }

    /**
     * Clears any active dialog first so only this yes/no is open; confirming issues command 108.
     */
    private static void confirmCancelTrade() {
        GameCanvas.clearActiveDialog();
        GameCanvas.showYesNoDialog("B\u1ea1n c\u00f3 mu\u1ed1n h\u1ee7y gian h\u00e0ng kh\u00f4ng?", new Button2("C\u00f3", 108));
    }

    /**
     * Converts a pixel position to minimap pixels by dividing by 16 and clamps it inside the view.
     * Example: offsetX2 10, width 80: x 12 becomes 14, x 88 becomes 84. Draws nothing for a null
     * point.
     */
    private void drawMarker(ScaledGraphics g, Point point, int colorIndex) {
        if (point != null) {
            int x = point.x / 16;
            int y = point.y / 16;
            // Keep the marker inside the visible minimap area
            if (x - 4 <= this.offsetX2) {
                x = this.offsetX2 + 4;
            } else if (x + 6 > this.offsetX2 + this.dragOffsetX) {
                x = this.offsetX2 + this.dragOffsetX - 6;
            }

            if (y - 4 <= this.offsetY2) {
                y = this.offsetY2 + 4;
            } else if (y + 6 > this.offsetY2 + this.dragOffsetY) {
                y = this.offsetY2 + this.dragOffsetY - 6;
            }

            g.setColor(this.colorTable[colorIndex]);
            g.fillRect(x, y, 3, 3);
            g.setColor(-1);
            g.drawRect(x - 1, y - 1, 4, 4);
        }

    }

    /**
     * Skips drawing when the map is narrower and shorter than the screen in tiles. itemList must
     * hold only Entity objects, each drawn as a 3x3 dot in its own color.
     */
    private void render(ScaledGraphics g, ItemList itemList) {
        if (TileMap.width < GameCanvas.screenWidth / 16 && TileMap.height < GameCanvas.screenHeight / 16) {
            return;
        }

        GameCanvas.resetClip(g);
        if (this.countdownFrame != -1 && countdownTime - System.currentTimeMillis() / 1000L > 0L) {
            ((SpriteFrames) null).drawFrame(this.countdownFrame, GameCanvas.screenWidth, GameCanvas.screenHeight - this.dragOffsetY - Screen.hudMargin, 0, 40, g);
            TextRenderer.fonts[0].drawString(g, (new StringBuffer()).append(countdownTime - System.currentTimeMillis() / 1000L).toString(), GameCanvas.screenWidth - 10, GameCanvas.screenHeight - this.dragOffsetY - Screen.hudMargin - 28, 2, false);
        }

        // Later coordinates are relative to the minimap corner; the clip at 3,3 keeps content
        // inside the three-pixel frame drawn next.
        g.translate(this.anchorPoint.x, this.anchorPoint.y);
        int px = GameScreen.player.posX / 16;
        int py = GameScreen.player.posY / 16;

        // Minimap frame
        for (int i = 0; i < 3; ++i) {
            g.setColor(borderColors[i]);
            g.drawRect(i, i, this.dragOffsetX - (i << 1), this.dragOffsetY - (i << 1));
        }

        g.setClip(3, 3, this.dragOffsetX - 5, this.dragOffsetY - 5);
        g.translate(-this.offsetX2, -this.offsetY2);

        if (TileMap.image != null) {
            g.drawImage(TileMap.image, 0, 0, 0);
            g.setColor(4004892);

            for (int i = 0; i < enemies.length; i++) {
                g.fillRect(enemies[i].x / 16 - (enemies[i].offsetX << 1), enemies[i].y / 16 - (enemies[i].offsetY << 1), 3, 3);
            }

            for (int i = 0; i < 3; ++i) {
                g.setColor(borderColors[i]);
                g.drawRect(i, i, this.dragOffsetX - (i << 1), this.dragOffsetY - (i << 1));
            }

            // Subtracting 1 centers each 3x3 dot on the entity's minimap pixel.
            for (int i = 0; i < itemList.size(); ++i) {
                Entity entity = (Entity) itemList.get(i);
                g.setColor(entity.getColor());
                g.fillRect(entity.posX / 16 - 1, entity.posY / 16 - 1, 3, 3);
            }
        }

        // Player position
        g.setColor(16777215);
        // A 5x5 square with a 3x3 square inset one pixel marks the player.
        g.fillRect(px, py - 2, 5, 5);
        g.setColor(255);
        g.fillRect(px + 1, py - 1, 3, 3);
        this.drawPendingAlerts(g);
        this.drawMarker(g, (Point) null, 1);
        g.setColor(16516117);

        if (player.path != null) {
            if (this.mapLayer != null) {
                g.setColor(15198737);
                g.fillRect(this.mapLayer.x, this.mapLayer.y, 3, 3);
                // The destination tile is copied into pathfinder as shorts.
                this.pathfinder.x = (short) this.mapLayer.x;
                this.pathfinder.y = (short) this.mapLayer.y;
            }

            int length = player.path.length;

            // Path steps are packed as (x << 8) | y
            for (int i = 0; i < length; ++i) {
                g.setColor(15198737);
                byte tileX = (byte) (this.mapOffsetX + (player.path[i] >> 8));
                byte tileY = (byte) (this.mapOffsetY + (player.path[i] & 255));
                if (tileX != -1) {
                    g.fillRect(tileX + 1, tileY + 1, 1, 1);
                }
            }
        }

        g.setColor(16317005);
        TileMap.effects.update();
        // The clip is reset so the map name can be drawn outside the minimap, two shadow font
        // lines above the bottom edge.
        GameCanvas.resetClip(g);
        TextRenderer.defaultFont.drawString(g, GameScreen.name, 1, GameCanvas.screenHeight - (Font.shadowFont.getHeight() << 1), 0, false);
    }

    /**
     * Draws the shadow font one pixel down and right first, so the main text lands on top; both
     * passes are centered.
     */
    public static void drawShadowedText(ScaledGraphics g, String text, int x, int y, int color, Font font) {
        Font.shadowFont.drawString(g, text, x + 1, y + 1, color, true);
        font.drawString(g, text, x, y, color, true);
    }

    /**
     * Same as the other drawShadowedText, but the caller chooses whether both passes are centered.
     */
    public static void drawShadowedText(ScaledGraphics g, String text, int x, int y, int color, Font font, boolean centered) {
        Font.shadowFont.drawString(g, text, x + 1, y + 1, color, centered);
        font.drawString(g, text, x, y, color, centered);
    }
}
