/*
 * Runs the in-game screen: entity and effect lists, HUD drawing, lookups, screen changes and
 * tap-to-walk pathfinding. The static queue helpers add effects to the shared effectQueue or to
 * EffectList. The entity lookups scan entities from the end and match on kind and layer. findItem,
 * findStructure, updateItem, removeItem and dispatchEvent all rely on this matching. A tap goes to
 * setTargetTile, which turns map pixels into tiles and calls findPath. findPath fills the static
 * pathGrid and stores a packed list of tiles in player.path. renderOverlay draws the skill bar
 * each frame, and leaveScreen and enterScreen share the continue-window rule and the list clearing
 * in flushPending.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

import code.main.Game;

public final class GameScreen2 extends Screen implements Listener {
    public int cameraX;
    public int cameraY;
    public int cameraZ;
    public static int frameCounter;
    public ObjectList entities = new ObjectList();
    /**
     * Static queue shared by every queue* helper, so it must already be assigned before any of
     * them runs.
     */
    public static ObjectList effectQueue;
    public ObjectList effectList = new ObjectList();
    
    public int phase = 0;
    private boolean active = true;
    private int actionCooldown;
    /**
     * removeItem takes items of kind 0 out of this list by layer, apart from the entity list.
     */
    public ObjectList pendingItems = new ObjectList();
    public static ObjectList battleList;
    public boolean chatPending = false;
    public boolean chatInputOpen;
    public static Image[] barImages;
    public static Image[] arrowBigImages;
    private static Image[] toggleImages;
    public static Image[] buttonImages;
    private static Image outOfRangeIcon;
    private static Image panelImage;
    
    private int cx;
    private boolean toggleOn;
    private static int tickCount;
    public static int lives;
    public Actor target;
    /**
     * Set to true only while findItem or findStructure runs its scan, and cleared on every return
     * path.
     */
    private static boolean searchingItem;
    private static boolean searchingStructure;
    public static boolean paused;
    public ObjectList extraEffects;
    private int bossTimer;
    private Button2 buttonE;
    public Button2 currentTransition;
    private static int actionButtonX, actionButtonY;
    private static int layoutC, layoutD, layoutE, layoutF, cursorIndex, layoutH, downButtonX, downButtonY;
    private static int comboCount, buttonY;
    private int flashTimer;
    private static int[] columnX;
    private static int[] colorsPositive, colorsNegative;
    public static boolean canContinue, canRetry;
    public static long deadline;
    private static int displayMode;
    private static int totalHP;
    private static int energyPoints;
    private Point actionMenu;
    private Cursor cursor;
    /**
     * Indexed [column][row] in tiles relative to drawOffsetX/drawOffsetY. -1 marks a blocked tile,
     * 0 a tile not yet reached, 1 the start tile, and values of 2 or more the step at which
     * findPath reached that tile.
     */
    public static byte[][] pathGrid;
    /**
     * Tile origin that findPath subtracts from both ends of a route before indexing pathGrid;
     * findPath sets it from energyPoints and totalHP.
     */
    public static byte drawOffsetX, drawOffsetY;
    public static FlashEffect[] units;
    public static Slot player;
    private int stateTimer;
    public static ObjectList exitScreen;

    /**
     * Echoes the message locally first, as a 50-tick bubble over the player and a "name: text"
     * chat log line. It then sends the text as message type 27. Send errors are dropped, so the
     * local echo stays even if the network write fails.
     */
    private static void sendChatMessage(String msg) {
        Slot player_= player;
        player_.targetId = null;
        showBubble(player_, msg, 50);
        chatLog.getInstance().addLine(new StringBuffer(String.valueOf(player.name)).append(": ").append(msg).toString(), null);
        NetSender sender = NetSender.getInstance();
        Message message = NetSender.createMessage((byte) 27);
        try {
            message.writer().writeUTF(msg);
            sender.session.sendMessage(message);
            message.cleanup();
        } catch (IOException e) {}
        // The text "pchar" also flips the character info display, but only while Util.running is
        // set.
        if (msg != null && Util.running && msg.equals("pchar")) {
            Constants.showCharInfo = !Constants.showCharInfo;
        }
    }

    /**
     * Compacts a count to at most one truncated decimal. For example, 1,234,567 gives whole 1 and
     * frac 12 % 10 = 2, so "1.2m". 1,999 gives "1.9k", because nothing is rounded. 5,000 has frac
     * 0 and gives "5k". Values under 1000, negatives included, come back as plain digits.
     */
    public static String formatNumber(int value) {
        if (value >= 1000000000) {
            int whole = value / 1000000000;
            int frac;
            if ((frac = value / 100000000 % 10) != 0) {
                return new StringBuffer(String.valueOf(whole)).append(".").append(frac).append("B").toString();
            }
            return new StringBuffer(String.valueOf(whole)).append("B").toString();
        }
        if (value >= 1000000) {
            int whole = value / 1000000;
            int frac;
            if ((frac = value / 100000 % 10) != 0) {
                return new StringBuffer(String.valueOf(whole)).append(".").append(frac).append("m").toString();
            }
            return new StringBuffer(String.valueOf(whole)).append("m").toString();
        }
        if (value >= 1000) {
            int whole = value / 1000;
            int frac;
            if ((frac = value / 100 % 10) != 0) {
                return new StringBuffer(String.valueOf(whole)).append(".").append(frac).append("k").toString();
            }
            return new StringBuffer(String.valueOf(whole)).append("k").toString();
        }
        return new StringBuffer(String.valueOf(value)).toString();
    }

    /**
     * Draws nothing while any modal state is up: phase 2, a dialog, a menu, a slot menu, a popup,
     * chat, or the keyboard. paintHud runs before the currentScreen check, so the HUD still
     * appears when another screen is current; only the skill bar needs this screen to be current.
     */
    private void renderOverlay(ScaledGraphics g) {
        if (this.phase == 2) return;
        if (Game.dialog.visible) return;
        if (Game.menu.open) return;
        if (Slot.menuOpen) return;
        if (Game.popup != null) return;
        if (this.chatPending || this.chatInputOpen) return;
        if (Game.keyboard.active) return;
        Game.paintHud(g);
        if (Game.currentScreen != this) return;

        // The bar images hold two stacked frames. Source y = h2 is the idle frame and source y = 0
        // is the pressed frame, which is drawn over the idle one.
        int h2 = ScaledGraphics.imageHeight(barImages[3]) / 2;
        int w2 = ScaledGraphics.imageWidth(barImages[3]);
        if (Game.touchScreen) {
            int h3 = ScaledGraphics.imageHeight(barImages[2]) / 2;
            int w3 = ScaledGraphics.imageWidth(barImages[2]);
            // Entry i gives the icon position for Slot.skillSlots[i]. Entry 0 sits next to the
            // action button and entries 1 to 4 sit 14 px up and left of each bar button centre.
            // The loop below therefore expects at most five skill slots.
            int[] posX = {actionButtonX + 6, layoutC - 14, layoutE - 14, cursorIndex - 14, downButtonX - 14};
            int[] posY = {actionButtonY + 6, layoutD - 14, layoutF - 14, layoutH - 14, downButtonY - 14};
            g.drawRegion(barImages[2], 0, h3, w3, h3, 0, actionButtonX + w3 / 2, actionButtonY + h3 / 2, 3);
            // pressedButton 4 is the action button, and 5 to 8 match the four bar buttons in the
            // order they are drawn.
            if (SkillBar.pressedButton == 4) {
                g.drawRegion(barImages[2], 0, 0, w3, h3, 0, actionButtonX + w3 / 2, actionButtonY + h3 / 2, 3);
            }
            g.drawRegion(barImages[3], 0, h2, w2, h2, 0, layoutC, layoutD, 3);
            g.drawRegion(barImages[3], 0, h2, w2, h2, 0, layoutE, layoutF, 3);
            g.drawRegion(barImages[3], 0, h2, w2, h2, 0, cursorIndex, layoutH, 3);
            g.drawRegion(barImages[3], 0, h2, w2, h2, 0, downButtonX, downButtonY, 3);
            if (SkillBar.pressedButton == 5) {
                g.drawRegion(barImages[3], 0, 0, w2, h2, 0, layoutC, layoutD, 3);
            }
            if (SkillBar.pressedButton == 6) {
                g.drawRegion(barImages[3], 0, 0, w2, h2, 0, layoutE, layoutF, 3);
            }
            if (SkillBar.pressedButton == 7) {
                g.drawRegion(barImages[3], 0, 0, w2, h2, 0, cursorIndex, layoutH, 3);
            }
            if (SkillBar.pressedButton == 8) {
                g.drawRegion(barImages[3], 0, 0, w2, h2, 0, downButtonX, downButtonY, 3);
            }
            if (this.buttonE != null && !paused) {
                this.buttonE.render(g);
            }

            int idx = 0;
            while (idx < Slot.skillSlots.length) {
                if (idx == 0) {
                    // Slot 0 shows the out-of-range icon in place of its skill when a target is
                    // set, the player cannot see it, and the game is not paused.
                    if (target != null && !player.isVisible(target) && !paused) {
                        g.drawImage(outOfRangeIcon, posX[idx] + 3, posY[idx] + 3, 0);
                    } else {
                        Slot.skillSlots[idx].render(g, posX[idx] + 2, posY[idx] + 2, 0);
                    }
                } else {
                    Slot.skillSlots[idx].render(g, posX[idx] + 2, posY[idx] + 2, 0);
                }
                idx++;
            }
        } else {
            // Without touch input, each columnX entry draws one slot and its frame in a row 20 px
            // above the bottom of the screen. skillSlots must be at least as long as columnX.
            int i = 0;
            while (i < columnX.length) {
                Slot.skillSlots[i].render(g, columnX[i], Game.screenHeight - 20, 0);
                g.drawRegion(barImages[3], 0, h2, w2, h2, 0, columnX[i], Game.screenHeight - 20, 3);
                i++;
            }
        }
        // The pressed highlight is reset only once actionCooldown has run out, so a press stays
        // lit for as long as the cooldown lasts.
        if (SkillBar.pressedButton != -1 && this.actionCooldown <= 0) {
            SkillBar.pressedButton = -1;
        }
        if (!Collision.isBlocked() && Game.touchScreen) {
            // Frame 1 of toggleImages is the on state and frame 0 the off state.
            g.drawImage(toggleImages[this.toggleOn ? 1 : 0], comboCount, buttonY, 0);
        }
    }

    /**
     * Picks one of six colours from the positive table (colorType 0) or the negative table
     * (colorType 1); any other type returns 0. A distance below the threshold by more than 5 moves
     * toward index 5, and one above it moves toward index 0. A gap of 5 or less ends at index 0.
     * For example, distance 2 with threshold 20 has a gap of 18 and gives index 5. Distance 20
     * with threshold 8 has a gap of 12 and gives index 1.
     */
    public static int levelForDistance(int distance, int threshold, byte colorType) {
        if (colorType == 0) {
            if (distance < threshold) {
                distance = Distance.abs(distance - threshold);
                if (distance >= 15) {
                    return colorsPositive[5];
                }
                if (distance > 10) {
                    return colorsPositive[4];
                }
                if (distance > 5) {
                    return colorsPositive[3];
                }
            } else if (distance > threshold) {
                distance = Distance.abs(distance - threshold);
                if (distance >= 15) {
                    return colorsPositive[0];
                }
                if (distance > 10) {
                    return colorsPositive[1];
                }
                if (distance > 5) {
                    return colorsPositive[2];
                }
            }
            return colorsPositive[0];
        }
        if (colorType == 1) {
            if (distance < threshold) {
                distance = Distance.abs(distance - threshold);
                if (distance >= 15) {
                    return colorsNegative[5];
                }
                if (distance > 10) {
                    return colorsNegative[4];
                }
                if (distance > 5) {
                    return colorsNegative[3];
                }
            } else if (distance > threshold) {
                distance = Distance.abs(distance - threshold);
                if (distance >= 15) {
                    return colorsNegative[0];
                }
                if (distance > 10) {
                    return colorsNegative[1];
                }
                if (distance > 5) {
                    return colorsNegative[2];
                }
            }
            return colorsNegative[0];
        }
        return 0;
    }

    public static void queueTimedAnimation(int direction, Actor source, Actor target, int spriteSet, int spriteX, int spriteY, byte effectType, int delay) {
        // Builds a TimedEffect with type byte 0 and the given delay, then appends it to the shared
        // static queue.
        Effect timedEffect = new TimedEffect();
        timedEffect.init(direction, spriteSet, spriteX, spriteY, (byte) 0, source, target);
        timedEffect.setDelay(delay);
        effectQueue.add(timedEffect);
    }

    public static void queueAnimation(int direction, Actor source, Actor target, int spriteSet, int spriteX, int spriteY, int effectId) {
        // Same as queueTimedAnimation, but it passes an effect id to init and always uses delay 0.
        Effect timedEffect = new TimedEffect();
        timedEffect.init(direction, spriteSet, spriteX, spriteY, source, target, effectId);
        timedEffect.setDelay(0);
        effectQueue.add(timedEffect);
    }

    public static void queueBlast(int p1, int p2, Actor source, Actor target, int p3, int p4, int p5, int p6, int p7, int p8, int p9) {
        // Passes p1, p2, source and target with fixed sprite and timing values, so every blast
        // looks the same.
        Projectile blastEffect = new Projectile();
        blastEffect.init(p1, p2, source, target, 0, 80, 81, 82, 53, (byte) 0, (byte) 20);
        effectQueue.add(blastEffect);
    }

    public final void queueEffect(int p1, int p2, Actor target, int p3, int p4, int p5, int p6) {
        // Goes into this screen's own effectList, not the static effectQueue, so it needs an
        // instance.
        Projectile effect = new Projectile();
        effect.init(p1, p2, target, 0, 20, 0, 73);
        this.effectList.add(effect);
    }

    public static void queueSpriteEffect(int direction, Actor source, Actor target, int spriteSet, int spriteX, int spriteY, byte effectType, int delay) {
        // The delay goes to the BlastEffect constructor, not to a setDelay call as with
        // TimedEffect.
        BlastEffect spriteEffect = new BlastEffect(delay);
        spriteEffect.init(direction, spriteSet, spriteX, spriteY, (byte) 0, source, target);
        effectQueue.add(spriteEffect);
    }

    public static void queueEffect(int x, int y, int z) {
        // Particles go to EffectList through its static add, a separate list from effectQueue.
        ParticleEffect particleEffect = new ParticleEffect(x, y, z);
        EffectList.add(particleEffect);
    }

    public static void enqueueSelect(Actor actor) {
        // ActorEffect built with the actor only.
        EffectList.add(new ActorEffect(actor));
    }

    public static void enqueueLink(Actor target, Actor actor, int param) {
        // ActorEffect that joins two actors, always with mode 0.
        EffectList.add(new ActorEffect(target, actor, 0));
    }

    public static void enqueueRemove(Actor actor, int param) {
        // ActorEffect built with the actor and mode 1.
        EffectList.add(new ActorEffect(actor, 1));
    }

    public static void enqueueMove(int p1, int p2, int p3, int p4, Actor actor, Actor target) {
        // A Bubble carries both actors and the four ints given.
        Bubble bubble = new Bubble(p1, p2, p3, p4, actor, target);
        EffectList.add(bubble);
    }

    /**
     * Looks for an item, which is kind 0 with layer as its id. The scan runs from the end, so the
     * last matching entity added wins. Returns null if nothing matches.
     */
    public final Actor findItem(short id) {
        searchingItem = true;
        int it = this.entities.size() - 1;
        while (it >= 0) {
            Actor actor;
            if ((actor = (Actor)this.entities.get(it)).kind == 0 && actor.layer == id) {
                searchingItem = false;
                return actor;
            }
            it--;
        }
        searchingItem = false;
        return null;
    }

    /**
     * Looks for an entity of kind 1 by layer id, scanning from the end. Every kind-1 entity is
     * cast to Button, so each one must be a Button or the cast throws.
     */
    public final Button findStructure(short id) {
        searchingStructure = true;
        Actor result = null;
        int i = this.entities.size() - 1;
        while (i >= 0) {
            Actor actor;
            if ((actor = (Actor)this.entities.get(i)).kind == 1 && actor.layer == id) {
                searchingStructure = false;
                return (Button)actor;
            }
            i--;
        }
        searchingStructure = false;
        return null;
    }

    /**
     * General form of the lookups above, matching any kind; the last matching entity added is
     * returned.
     */
    public final Actor findByIdAndType(short id, byte type) {
        Actor result = null;
        int i = this.entities.size() - 1;
        while (i >= 0) {
            Actor entity;
            if ((entity = (Actor)this.entities.get(i)).layer == id && entity.kind == type) {
                return entity;
            }
            i--;
        }
        return null;
    }

    /**
     * Does nothing while active is false. The event's boundsLeft value is used as the structure
     * id, and if no structure has that id the event is dropped.
     */
    public final void dispatchEvent(SpawnInfo spawnInfo) {
        if (!active) return;
        Button structure;
        if ((structure = findStructure(spawnInfo.boundsLeft)) != null) {
            structure.onEvent(spawnInfo);
        }
    }

    public final void removeItem(short id) {
        Actor result = null;
        int i = 0;
        // First pass: takes matching items out of the pending list so they are never added later.
        while (i < this.pendingItems.size()) {
            Actor item;
            if ((item = (Actor)this.pendingItems.get(i)) != null && item.kind == 0 && item.layer == id) {
                this.pendingItems.remove(item);
            }
            i++;
        }

        i = 0;
        // Second pass: only the first live entity that matches is handled, then the method
        // returns.
        while (i < this.entities.size()) {
            Actor entity;
            if ((entity = (Actor)this.entities.get(i)).kind == 0 && entity.layer == id) {
                entity.done = true;
                short ib;
                int j = 0;
                // Entities of kind 12 that share the item's layer are retired with it. This loop
                // reads Game.gameScreen's list, not this.entities.
                while (j < Game.gameScreen.entities.size()) {
                    Actor entityInner;
                    if ((entityInner = (Actor)Game.gameScreen.entities.get(j)) != null && entityInner.kind == 12 && entityInner.layer == (ib = entity.layer)) {
                        entityInner.done = true;
                    }
                    j++;
                }
                // Effect 156 is spawned where the removed item stood.
                EffectList.spawn(156, entity.x, entity.y);
                return;
            }
            i++;
        }
    }

    public static void requestSync() {
        // Sends the current Rng.syncId with -1 only while Util.running is false.
        if (!Util.running) {
            NetSender.getInstance().sendIntCommand((int) Rng.syncId, -1);
        }
    }

    public final void leaveScreen() {
        // Inside a game, leaving asks first through an exit popup whose Button2 carries action 72.
        // No second popup is opened if one is already showing. From the welcome menu, the battle
        // is reset and the menu is entered again at once.
        if (Game.currentScreen != WelcomeMenu.getInstance()) {
            Labels.getInstance().hide();
            if (Game.popup == null) {
                Game.showPopup(Strings.exitPrompt, new Button2("", this, 72));
            }
        } else {
            resetBattle();
            flushPending();
            WelcomeMenu.getInstance().onEnter();
        }
        this.currentTransition = null;
        // When retry is not allowed, a continue window opens and ends 30 seconds from now;
        // otherwise continue is turned off.
        if (!canRetry) {
            canContinue = true;
            deadline = System.currentTimeMillis() + 30000L;
        } else {
            canContinue = false;
        }
        if (!canRetry) {
            canContinue = true;
            deadline = System.currentTimeMillis() + 30000L;
        } else {
            canContinue = false;
        }
    }

    public final void enterScreen() {
        // Action 73 marks the transition this screen is going through; leaveScreen clears it.
        this.currentTransition = new Button2("", this, 73);
        this.bossTimer = 0;
        // Player state and the boss timer are reset before the lists are cleared, so nothing from
        // the last battle carries over.
        player.resetState();
        if (!canRetry) {
            canContinue = true;
            deadline = System.currentTimeMillis() + 30000L;
        } else {
            canContinue = false;
        }
        resetBattle();
        flushPending();
        WelcomeMenu.getInstance().onEnter();
        Game.clearKeys();
    }

    /**
     * Finds the last entity with kind p3 and layer p2. It is dropped as the current target, then
     * moved 30 units above item p1, or retired if that item no longer exists. If nothing matches,
     * the call does nothing.
     */
    public final void updateItem(short p1, short p2, short p3) {
        // Find the entity whose kind == p3 && layer == p2
        Actor item = null;
        int count = this.entities.size();
        for (int idx = count - 1; idx >= 0; idx--) {
            Actor e = (Actor) this.entities.get(idx);
            if (e.kind == p3 && e.layer == p2) {
                item = e;
                break;
            }
        }

        if (item != null) {
            if (this.target != null && this.target.equals(item)) {
                this.target = null;
            }

            Actor newItem = this.findItem(p1);
            if (newItem != null) {
                item.moveTo(newItem.x, (short) (newItem.y - 30));
            } else {
                item.done = true;
            }
        }
    }

    /**
     * Modes 1 and 2 turn character info on and mode 4 turns it off. Modes 0 and 3 only reset
     * displayMode, and any other value changes nothing.
     */
    public static void setMode(int mode) {
        switch(mode) {
            case 0:
                displayMode = 0;
                return;
            case 1:
            case 2:
                displayMode = 1;
                Constants.showCharInfo = true;
                return;
            case 3:
                displayMode = 0;
                return;
            case 4:
                displayMode = 0;
                Constants.showCharInfo = false;
                return;
            default:
                return;
        }
    }

    /**
     * Pixel to tile uses 16-pixel tiles; for example, mapX 100 is tile 6. Nothing happens unless
     * player.canUse() allows it.
     */
    private void setTargetTile(int mapX, int mapY) {
        if (!player.canUse())
            return;
        
        int tileX = mapX / 16;
        int tileY = mapY / 16;
        
        // The route is planned only when the tile under the pointer is not type 2, or when the
        // game is paused.
        if (!Collision.isTileType(Screen.viewX + Game.pointerX[0], Screen.viewY + Game.pointerY[0], 2) || paused) {
            if (this.actionMenu == null) {
                this.actionMenu = new Point(0, 0);
            }
            
            this.actionMenu.x = (short) tileX;
            this.actionMenu.y = (short) tileY;
            // The press is used up here, and the player's start and move points are set to where
            // it stands, so walking begins from the current spot.
            Game.pointerPressed[0] = false;
            player.startX = player.x;
            player.startY = player.y;
            player.moveX = player.x;
            player.moveY = player.y;
            this.cursor.frame = 0;
            
            boolean useRunAnimation = Config.enabled;
            player.path = findPath(
                player.x / 16, 
                player.y / 16, 
                tileX, 
                tileY
            );
            // The path is followed from index 0, which findPath fills with the goal tile.
            player.pathIndex = 0;
        }
    }

    /**
     * Manhattan distance; for example, (2,3) to (5,1) gives 3 + 2 = 5.
     */
    private static int tileDistance(int x1, int y1, int x2, int y2) {
        return Trig.abs(x1 - x2) + Trig.abs(y1 - y2);
    }

    /**
     * Greedy best-first route on pathGrid. It returns null when the goal has a zero coordinate,
     * when the goal is within 16 px (one tile after the <<4 scaling), when canFindPath fails, when
     * the step limit is passed, when no open tile remains, or when anything throws. Otherwise each
     * entry packs tile x << 8 plus tile y, relative to the grid origin, in order from the goal
     * back toward the start. The start tile is left out.
     */
    private short[] findPath(int startX, int startY, int endX, int endY) {
        if (endX == 0 || endY == 0)
            return null;

        try {
            int dx = Trig.distance(startX << 4, startY << 4, endX << 4, endY << 4);
            if (dx <= 16)
                return null;

            if (player.canFindPath()) {
                drawOffsetX = (byte) energyPoints;
                drawOffsetY = (byte) totalHP;
                startX -= drawOffsetX;
                startY -= drawOffsetY;
                endX -= drawOffsetX;
                endY -= drawOffsetY;

                int gridWidth = pathGrid.length;

                // Initialize grid
                for (int col = 0; col < gridWidth; col++) {
                    for (int row = 0; row < pathGrid[col].length; row++) {
                        // Collision.tiles is row-major with Collision.width tiles per row; tile
                        // type 2 is blocked.
                        int tileIndex = (row + drawOffsetY) * Collision.width + (col + drawOffsetX);
                        if (tileIndex < Collision.tiles.length - 1) {
                            if (Collision.tiles[tileIndex] == 2) {
                                pathGrid[col][row] = -1;
                            } else {
                                pathGrid[col][row] = 0;
                            }
                        }
                    }
                }

                int currentX = startX;
                int currentY = startY;
                short startTileX = (short) currentX;
                short startTileY = (short) currentY;

                // The search runs only when the start column lies inside the grid.
                if (currentX >= 0 && currentX < pathGrid.length) {
                    if (currentX < pathGrid.length && currentY < pathGrid[currentX].length) {
                        pathGrid[currentX][currentY] = 1;
                    }

                    // g is the step number written into newly reached tiles. It starts at 2
                    // because 1 marks the start.
                    short g = 2;
                    int gridHeight = pathGrid[0].length;
                    int countstep = 0;

                    while (true) {
                        countstep++;
                        // After 100 steps the search gives up and sets lives to 1.
                        if (countstep > 100) {
                            if (lives == 2) {
                                countstep = 0;
                            }
                            lives = 1;
                            new StringBuffer("Cout DAY ROI COUNT------: ").append(countstep).toString();
                            return null;
                        }

                        int nextX = -1;
                        int nextY = -1;

                        // Try right
                        if (currentX + 1 < gridWidth && pathGrid[currentX + 1][currentY] == 0) {
                            pathGrid[currentX + 1][currentY] = (byte) g;
                            nextX = currentX + 1;
                            nextY = currentY;
                        }

                        // Try left
                        if (currentX - 1 >= 0 && pathGrid[currentX - 1][currentY] == 0) {
                            pathGrid[currentX - 1][currentY] = (byte) g;
                            int candidateX = currentX - 1;
                            int candidateY = currentY;
                            if (nextX == -1 || tileDistance(nextX, nextY, endX, endY) > tileDistance(candidateX, candidateY, endX, endY)) {
                                nextX = currentX - 1;
                                nextY = currentY;
                            }
                        }

                        // Try down
                        if (currentY + 1 < gridHeight && pathGrid[currentX][currentY + 1] == 0) {
                            pathGrid[currentX][currentY + 1] = (byte) g;
                            if (nextX == -1 || tileDistance(nextX, nextY, endX, endY) > tileDistance(currentX, currentY + 1, endX, endY)) {
                                nextX = currentX;
                                nextY = currentY + 1;
                            }
                        }

                        // Try up
                        if (currentY - 1 >= 0 && pathGrid[currentX][currentY - 1] == 0) {
                            pathGrid[currentX][currentY - 1] = (byte) g;
                            if (nextX == -1 || tileDistance(nextX, nextY, endX, endY) > tileDistance(currentX, currentY - 1, endX, endY)) {
                                nextX = currentX;
                                nextY = currentY - 1;
                            }
                        }

                        // Find the best candidate among tiles with g > 1
                        int bestX = -1;
                        int bestY = -1;
                        boolean stuck = false;

                        if (nextX != -1) {
                            bestX = nextX;
                            bestY = nextY;
                            stuck = false;
                        } else {
                            // The 1000 sentinel makes any frontier tile cheaper. If no frontier
                            // tile is found, stuck stays set and the search fails.
                            bestX = 1000;
                            bestY = 1000;
                            stuck = true;
                        }

                        // Any reached tile with an open neighbour can take over from the greedy
                        // choice when its step value plus its distance to the goal is lower.
                        // Switching also resets g to that tile's step value.
                        for (short x = 0; x < gridWidth; x++) {
                            for (short y = 0; y < gridHeight; y++) {
                                if (pathGrid[x][y] > 1) {
                                    byte[][] grid = pathGrid;
                                    short col = y;
                                    short row = x;

                                    boolean isCandidate = (row + 1 < grid.length && grid[row + 1][col] == 0)
                                                       || (row - 1 >= 0 && grid[row - 1][col] == 0)
                                                       || (col + 1 < grid[row].length && grid[row][col + 1] == 0)
                                                       || (col - 1 >= 0 && grid[row][col - 1] == 0);

                                    if (isCandidate) {
                                        int currentCost = pathGrid[x][y] + tileDistance(x, y, endX, endY);
                                        // The cost to beat uses the current g. For example, g = 5
                                        // with the chosen tile 4 from the goal costs 9, so a
                                        // frontier tile with step 3 and distance 5 (cost 8) takes
                                        // over.
                                        int bestCost = g + tileDistance(bestX, bestY, endX, endY);
                                        if (currentCost < bestCost) {
                                            bestX = x;
                                            bestY = y;
                                            g = pathGrid[x][y];
                                            stuck = false;
                                        }
                                    }
                                }
                            }
                        }

                        currentX = bestX;
                        currentY = bestY;

                        if (currentX == endX && currentY == endY) {
                            break;
                        }

                        if (stuck) {
                            new StringBuffer("TOI DAY ROI------: ").append(nextX).toString();
                            return null;
                        }

                        g++;
                    }

                    // Step values are stored as bytes, so only routes under 127 steps are rebuilt;
                    // longer ones return null.
                    if (g < 127) {
                        short[] path = new short[g];
                        int idx = 0;

                        // Walk back from the goal along decreasing step values
                        while (true) {
                            // Tile (3,7) packs to 3 * 256 + 7 = 775.
                            path[idx] = (short) ((currentX << 8) + currentY);

                            // Walks back through the neighbour whose step value is exactly one
                            // lower, checking right, then left, then down, then up, until it
                            // reaches the start tile.
                            if (currentX + 1 < gridWidth && pathGrid[currentX + 1][currentY] == pathGrid[currentX][currentY] - 1) {
                                currentX = currentX + 1;
                            } else if (currentX - 1 >= 0 && pathGrid[currentX - 1][currentY] == pathGrid[currentX][currentY] - 1) {
                                currentX = currentX - 1;
                            } else if (currentY + 1 < gridHeight && pathGrid[currentX][currentY + 1] == pathGrid[currentX][currentY] - 1) {
                                currentY = currentY + 1;
                            } else if (currentY - 1 >= 0 && pathGrid[currentX][currentY - 1] == pathGrid[currentX][currentY] - 1) {
                                currentY = currentY - 1;
                            }

                            if (currentX == startTileX && currentY == startTileY) {
                                return path;
                            }
                            idx++;
                        }
                    }

                    return null;
                }
            } else {
                new StringBuffer("khong the tim duong ne ").append(player.canFindPath()).toString();
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * Empties the battle list and the chat messages; leaveScreen and enterScreen both call it when
     * returning to the welcome menu.
     */
    public static void flushPending() {
        battleList.clear();
        ChatWindow.messages.clear();
    }

}
