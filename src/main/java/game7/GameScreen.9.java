package game7;

import java.io.IOException;

import javax.microedition.lcdui.Image;

import game7.code.main.GameCanvas;

public final class GameScreen extends BaseScreen implements Listener {
    public int coins;
    public int maxHp;
    public int endCol;
    public ObjectList items = new ObjectList();
    public static ObjectList effects4;
    public ObjectList actorsTemp = new ObjectList();
    public int counter = 0;

    private boolean active = true;
    private int actionTimer;
    public ObjectList buffs = new ObjectList();
    public boolean chatPending = false;
    public boolean chatInputOpen;

    public ScrollBar chatInput = new ScrollBar();
    public ScrollBar chatInput2 = new ScrollBar();

    // Static image references
    public static Image[] frameImages;
    public static Image[] arrowBigImgs;
    private static Image[] toggleImages;
    public static Image[] barImages;
    private static Image cursorImage5;
    private static Image autoImg;
    private int scrollOffset;
    private boolean flipFlag;
    private static int cooldown2;
    public Entity target;
    private static boolean searchingEntity;
    private static boolean searchingUnit;
    public static boolean paused2;
    public ObjectList buildingList;
    private int idleTicks;
    private Button hoverPanel;
    public Button endEvent;
    private static int button1X;
    private static int button1Y;
    private static int button2X;
    private static int button2Y;
    private static int button3X;
    private static int button3Y;
    private static int button4X;
    private static int button4Y;
    private static int button5X;
    private static int button5Y;
    private static int centerX;
    private static int bottomY;
    private int flashTimer;
    private static int[] buttonXs;
    private static int[] colorsA;
    private static int[] colorsB;
    public static boolean timerActive;
    public static boolean timerPaused;
    public static long timerDeadline;
    private static int mode2;
    private Effect cursorPos;
    private RadarMarker moveState;
    public static Marker2[] monsters;
    public static World player;
    private int attackCooldown;
    public static ObjectList pendingList;

    public final void processInput() {
        // The two branches differ only in that the pointer branch clears chatPending before the
        // empty-text check; without a pointer the flag stays set, so an empty line is checked
        // again on every call until text is entered.
        if (chatPending) {
            if (GameCanvas.pointerSupported) {
                String text = this.chatInput.getText();
                this.chatPending = false;
                if (text.equals("")) {
                    return;
                }

                this.chatInput.setText("");
                sendChat(text);
                this.chatInput.focused = true;
            } else {
                String text;
                if ((text = this.chatInput.getText()).equals("")) {
                    return;
                }

                this.chatInput.setText("");
                sendChat(text);
                this.chatInput.focused = true;
            }
        }

        // The second chat field is always closed once read, even when empty, and it goes straight
        // to the server without a local bubble or chat line.
        if (this.chatInputOpen) {
            String text = this.chatInput2.getText();
            this.chatInputOpen = false;
            if (text.equals("")) {
                return;
            }
            this.chatInput2.setText("");
            this.chatInput2.focused = false;
            ServerSender.getInstance().sendChat(text);
        }

    }

    /**
     * Shows the line locally first (bubble and chat log), then sends it as a type 27 packet. A
     * send failure is swallowed, so the local echo stays even when the server never got the text.
     */
    private static void sendChat(String text) {
        player.bubble = null;
        showBubble(player, text, 50);
        ChatLine.getInstance().addMessage(player.playerName + ": " + text, null);
        ServerSender sender = ServerSender.getInstance();
        // Chat line packet (type 27) sent to the server
        Message packet = ServerSender.createMessage((byte) 27);
        try {
            packet.writer().writeUTF(text);
            sender.session.send(packet);
            packet.cleanup();
        } catch (IOException e) {
        }

        // The "pchar" text toggles Character.pcharEnabled only while Util.visible is set; the line
        // is still sent as ordinary chat first.
        if (text != null && Util.visible && text.equals("pchar")) {
            Character.pcharEnabled = !Character.pcharEnabled;
        }
    }

    // Shortens large counts to one decimal with a suffix, e.g. 1500 -> "1.5k"
    public static String formatCount(int value) {
        // Each range keeps one decimal by truncation, never rounding: 1999 gives "1.9k", 1000
        // gives "1k" because a zero tenth is dropped, and 999 stays "999". Negative values fall
        // through to the plain branch unchanged.
        if (value >= 1000000000) {
            int whole = value / 1000000000;
            int tenth;
            // The tenth digit is the next digit below the unit, so 2,350,000,000 gives whole 2 and
            // tenth 3, shown as "2.3B".
            if ((tenth = value / 100000000 % 10) != 0) {
                return whole + "." + tenth + "B";
            } else {
                return whole + "B";
            }
        } else if (value >= 1000000) {
            int whole = value / 1000000;
            int tenth;
            if ((tenth = value / 100000 % 10) != 0) {
                return whole + "." + tenth + "m";
            } else {
                return whole + "m";
            }
        } else if (value >= 1000) {
            int whole = value / 1000;
            int tenth;
            if ((tenth = value / 100 % 10) != 0) {
                return whole + "." + tenth + "k";
            } else {
                return whole + "k";
            }
        } else {
            return value + "";
        }
    }

    /**
     * Each early return hides the whole HUD while another panel, overlay, chat field or menu state
     * owns the screen. The camera offset is applied before the current-screen check, so that check
     * sees the state after applyCameraOffset.
     */
    private void drawHud(ScaledGraphics gfx) {
        if (this.counter == 2) {
            return;
        }

        if (GameCanvas.hudPanel.needsRedraw) {
            return;
        }

        if (GameCanvas.tipPanel.visible) {
            return;
        }

        if (World.hudHidden) {
            return;
        }

        if (GameCanvas.overlay != null) {
            return;
        }

        if (this.chatPending || this.chatInputOpen) {
            return;
        }

        if (GameCanvas.itemMenu.hidden) {
            return;
        }

        GameCanvas.applyCameraOffset(gfx);
        if (GameCanvas.currentScreen != this) {
            return;
        }

        // Frame images hold two states stacked vertically: the bottom half is the idle frame and
        // the top half is the highlighted frame drawn over it.
        int halfH3 = ScaledGraphics.getImageHeight(frameImages[3]) / 2;
        int w3 = ScaledGraphics.getImageWidth(frameImages[3]);
        if (GameCanvas.pointerSupported) {
            int halfH2 = ScaledGraphics.getImageHeight(frameImages[2]) / 2;
            int w2 = ScaledGraphics.getImageWidth(frameImages[2]);
            // Widget icons sit at the button positions shifted by the fixed offsets here, so the
            // five entries of xs and ys must stay in step with the five button coordinates.
            int[] xs = new int[]{button1X + 6, button2X - 14, button3X - 14, button4X - 14, button5X - 14};
            int[] ys = new int[]{button1Y + 6, button2Y - 14, button3Y - 14, button4Y - 14, button5Y - 14};
            gfx.drawRegion(frameImages[2], 0, halfH2, w2, halfH2, 0, button1X + w2 / 2, button1Y + halfH2 / 2, 3);
            // selectedIndex 4 highlights the first button and 5..8 the other four, so these values
            // must match what HudPanel assigns.
            if (HudPanel.selectedIndex == 4) {
                gfx.drawRegion(frameImages[2], 0, 0, w2, halfH2, 0, button1X + w2 / 2, button1Y + halfH2 / 2, 3);
            }

            gfx.drawRegion(frameImages[3], 0, halfH3, w3, halfH3, 0, button2X, button2Y, 3);
            gfx.drawRegion(frameImages[3], 0, halfH3, w3, halfH3, 0, button3X, button3Y, 3);
            gfx.drawRegion(frameImages[3], 0, halfH3, w3, halfH3, 0, button4X, button4Y, 3);
            gfx.drawRegion(frameImages[3], 0, halfH3, w3, halfH3, 0, button5X, button5Y, 3);
            if (HudPanel.selectedIndex == 5) {
                gfx.drawRegion(frameImages[3], 0, 0, w3, halfH3, 0, button2X, button2Y, 3);
            }

            if (HudPanel.selectedIndex == 6) {
                gfx.drawRegion(frameImages[3], 0, 0, w3, halfH3, 0, button3X, button3Y, 3);
            }

            if (HudPanel.selectedIndex == 7) {
                gfx.drawRegion(frameImages[3], 0, 0, w3, halfH3, 0, button4X, button4Y, 3);
            }

            if (HudPanel.selectedIndex == 8) {
                gfx.drawRegion(frameImages[3], 0, 0, w3, halfH3, 0, button5X, button5Y, 3);
            }

            if (this.hoverPanel != null && !paused2) {
                this.hoverPanel.draw(gfx);
            }

            for (int i = 0; i < World.widgets.length; ++i) {
                // Slot 0 shows the cursor image instead of its widget while a non-friendly target
                // is selected and the game is not paused.
                if (i == 0) {
                    if (target != null && !player.isFriendly(target) && !paused2) {
                        gfx.drawImage(cursorImage5, xs[i] + 3, ys[i] + 3, 0);
                    } else {
                        World.widgets[i].draw(gfx, xs[i] + 2, ys[i] + 2, 0);
                    }
                } else {
                    World.widgets[i].draw(gfx, xs[i] + 2, ys[i] + 2, 0);
                }
            }
        } else {
            // Without pointer input the buttons form one row 20 pixels above the bottom edge. Both
            // World.widgets and the row use buttonXs.length, so widgets needs at least that many
            // entries.
            for (int i = 0; i < buttonXs.length; ++i) {
                World.widgets[i].draw(gfx, buttonXs[i], GameCanvas.screenHeight - 20, 0);
                gfx.drawRegion(frameImages[3], 0, halfH3, w3, halfH3, 0, buttonXs[i], GameCanvas.screenHeight - 20, 3);
            }
        }

        // The highlight is cleared only once actionTimer has run down, so a press stays lit until
        // then.
        if (HudPanel.selectedIndex != -1 && this.actionTimer <= 0) {
            HudPanel.selectedIndex = -1;
        }

        if (!Collision.isEnabled() && GameCanvas.pointerSupported) {
            gfx.drawImage(toggleImages[this.flipFlag ? 1 : 0], centerX, bottomY, 0);
        }

    }

    /**
     * Picks a color from a six-entry table by how far a lies from b. When a is below b, the
     * distance maps to indices 3..5 (more than 5, more than 10, 15 or more); when a is above b it
     * maps to 2..0. A gap of 5 or less, or equal values, falls back to index 0. Any mode other
     * than 0 or 1 returns 0.
     */
    public static int distanceColor(int a, int b, byte mode) {
        if (mode == 0) {
            if (a < b) {
                int dist;
                // The nearest band uses >= 15 while the lower bands use strict >, so a gap of
                // exactly 10 lands in the "> 5" band and exactly 5 gets the fallback.
                if ((dist = Geometry.abs(a - b)) >= 15) {
                    return colorsA[5];
                }

                if (dist > 10) {
                    return colorsA[4];
                }

                if (dist > 5) {
                    return colorsA[3];
                }
            } else if (a > b) {
                int dist;
                if ((dist = Geometry.abs(a - b)) >= 15) {
                    return colorsA[0];
                }

                if (dist > 10) {
                    return colorsA[1];
                }

                if (dist > 5) {
                    return colorsA[2];
                }
            }

            return colorsA[0];
        } else if (mode == 1) {
            if (a < b) {
                int dist;
                if ((dist = Geometry.abs(a - b)) >= 15) {
                    return colorsB[5];
                }

                if (dist > 10) {
                    return colorsB[4];
                }

                if (dist > 5) {
                    return colorsB[3];
                }
            } else if (a > b) {
                int dist;
                if ((dist = Geometry.abs(a - b)) >= 15) {
                    return colorsB[0];
                }

                if (dist > 10) {
                    return colorsB[1];
                }

                if (dist > 5) {
                    return colorsB[2];
                }
            }

            return colorsB[0];
        } else {
            return 0;
        }
    }

    public static void addProjectile(int kind, Entity source, Entity target, int x, int y, int speed, byte unused, int advance) {
        Mover unit;
        (unit = new BattleUnit()).setupUnit(kind, x, y, speed, (byte) 0, source, target);
        unit.advance(advance);
        effects4.add(unit);
    }

    public static void addShot(int kind, Entity source, Entity target, int x, int y, int speed, int advance) {
        Mover unit;
        (unit = new BattleUnit()).setupWithEffect(kind, x, y, speed, source, target, advance);
        unit.advance(0);
        effects4.add(unit);
    }

    public static void addOverlay(int kind, int x, Entity source, Entity target, int a1, int a2, int a3, int a4, int a5, int a6, int a7) {
        Projectile shot;
        (shot = new Projectile()).initArc(kind, x, source, target, 0, 80, 81, 82, 53, (byte) 0, (byte) 20);
        effects4.add(shot);
    }

    public final void addOverlayAt(int kind, int x, Entity source, int a2, int a3, int a4, int a5) {
        Projectile shot;
        (shot = new Projectile()).initTrail(kind, x, source, 0, 20, 0, 73);
        this.actorsTemp.add(shot);
    }

    public static void addEffect(int kind, Entity source, Entity target, int x, int y, int speed, byte unused, int life) {
        ArcShot shot;
        (shot = new ArcShot(life)).setup(kind, x, y, speed, (byte) 0, source, target);
        effects4.add(shot);
    }

    public static void addEvent(int a, int b, int c) {
        ParticleEmitter emitter;
        EffectList.add(emitter = new ParticleEmitter(a, b, c));
    }

    public static void addSelection(Entity entity) {
        TrackingEffect effect;
        EffectList.add(effect = new TrackingEffect(entity));
    }

    public static void addLink(Entity a, Entity b, int unused) {
        TrackingEffect effect;
        EffectList.add(effect = new TrackingEffect(a, b, 0));
    }

    public static void addOrder(Entity entity, int unused) {
        TrackingEffect effect;
        EffectList.add(effect = new TrackingEffect(entity, 1));
    }

    public static void addTransfer(int a, int b, int c, int d, Entity e, Entity f) {
        Popup popup;
        EffectList.add(popup = new Popup(a, b, c, d, e, f));
    }

    /**
     * Searches newest first, so the most recently added match on layer 0 wins when ids repeat. The
     * static flag is set only while the search runs.
     */
    public final Entity findStructure(short id) {
        searchingEntity = true;

        for (int i = this.items.size() - 1; i >= 0; --i) {
            Entity entity;
            if ((entity = (Entity) this.items.get(i)).layer == 0 && entity.groupId == id) {
                searchingEntity = false;
                return entity;
            }
        }

        searchingEntity = false;
        return null;
    }

    /**
     * Same search on layer 1. The result is cast to Monster, so any layer-1 entry that is not a
     * Monster throws here.
     */
    public final Monster findUnit(short id) {
        searchingUnit = true;
        Object unused = null;

        for (int i = this.items.size() - 1; i >= 0; --i) {
            Entity entity;
            if ((entity = (Entity) this.items.get(i)).layer == 1 && entity.groupId == id) {
                searchingUnit = false;
                return (Monster) entity;
            }
        }

        searchingUnit = false;
        return null;
    }

    public final Entity findEntity(short id, byte layer) {
        Object unused = null;

        for (int i = this.items.size() - 1; i >= 0; --i) {
            Entity entity;
            if ((entity = (Entity) this.items.get(i)).groupId == id && entity.layer == layer) {
                return entity;
            }
        }

        return null;
    }

    public final void applySpawn(SpriteData data) {
        if (!active) {
            return;
        }

        Monster monster;
        if ((monster = this.findUnit(data.x)) != null) {
            monster.applySpawnData(data);
        }

    }

    public final void removeEntity(short id) {
        Object unused = null;

        // Removing while indexing forward skips the element that slides into slot i, so two
        // adjacent matches leave the second one in the list.
        for (int i = 0; i < this.buffs.size(); ++i) {
            Entity entity;
            if ((entity = (Entity) this.buffs.get(i)) != null && entity.layer == 0 && entity.groupId == id) {
                this.buffs.remove(entity);
            }
        }

        // Only the first matching entity is marked done, along with every layer-12 entry in the
        // main screen sharing its group id. The spawned effect is placed at its position before
        // returning.
        for (int i = 0; i < this.items.size(); ++i) {
            Entity entity;
            if ((entity = (Entity) this.items.get(i)).layer == 0 && entity.groupId == id) {
                entity.done = true;
                short groupId = entity.groupId;

                for (int j = 0; j < GameCanvas.mainScreen.items.size(); ++j) {
                    Entity other;
                    if ((other = (Entity) GameCanvas.mainScreen.items.get(j)) != null && other.layer == 12 && other.groupId == groupId) {
                        other.done = true;
                    }
                }

                EffectList.spawnEffect(156, entity.x, entity.y);
                return;
            }
        }

    }

    public static void requestExit() {
        if (!Util.visible) {
            ServerSender.getInstance().sendCast((int) Random2.seed, -1);
        }
    }

    /**
     * The 30 second countdown block runs twice with the same result; the deadline is simply taken
     * again a moment later.
     */
    public final void startTurn() {
        if (GameCanvas.currentScreen != StartMenu.getInstance()) {
            Loader.getInstance().cancel();
            if (GameCanvas.overlay == null) {
                GameCanvas.showOkButton(Strings.quitText, new Button("", this, 72));
            }
        } else {
            this.resetState();
            this.resetCaches();
            StartMenu.getInstance().resetMenu();
        }

        this.endEvent = null;
        // Start a 30 second countdown unless the timer is paused
        if (!GameScreen.timerPaused) {
            GameScreen.timerActive = true;
            // The deadline is an absolute wall-clock time, so changing the system clock shifts
            // when it expires.
            GameScreen.timerDeadline = System.currentTimeMillis() + 30000L;
        } else {
            GameScreen.timerActive = false;
        }

        if (!GameScreen.timerPaused) {
            GameScreen.timerActive = true;
            GameScreen.timerDeadline = System.currentTimeMillis() + 30000L;
        } else {
            GameScreen.timerActive = false;
        }

    }

    public final void beginBattle() {
        this.endEvent = new Button("", this, 73);
        this.idleTicks = 0;
        player.clearState();
        if (!GameScreen.timerPaused) {
            GameScreen.timerActive = true;
            GameScreen.timerDeadline = System.currentTimeMillis() + 30000L;
        } else {
            GameScreen.timerActive = false;
        }

        this.resetState();
        this.resetCaches();
        StartMenu.getInstance().resetMenu();
        GameCanvas.closeOverlay();
    }

    /**
     * Clears the current target if it is the entity being moved, so nothing keeps aiming at it.
     * The entity is then moved to 30 pixels above the matching structure, or marked done when no
     * structure with that id exists.
     */
    public final void replaceEntity(short structureId, short groupId, short layer) {
        short targetLayer = layer;
        short targetGroup = groupId;
        GameScreen screen = this;
        Object unused = null;
        int index = screen.items.size() - 1;

        Entity found;
        while (true) {
            if (index < 0) {
                found = null;
                break;
            }

            Entity candidate;
            if ((candidate = (Entity) screen.items.get(index)).layer == targetLayer && candidate.groupId == targetGroup) {
                found = candidate;
                break;
            }

            --index;
        }

        Entity entity = found;
        if (found != null) {
            if (this.target != null && this.target.equals(entity)) {
                this.target = null;
            }

            Entity anchor;
            // The found structure is cast to Character, so a layer-0 entry of any other type
            // throws here.
            if ((anchor = (Character) this.findStructure(structureId)) != null) {
                entity.moveBy(anchor.x, (short) (anchor.y - 30));
            } else {
                entity.done = true;
            }
        }

    }

    /**
     * Modes 1 and 2 turn pchar on and mode 4 turns it off; modes 0 and 3 only reset mode2. Any
     * other value changes nothing.
     */
    public static void setMode(int mode) {
        switch(mode) {
            case 0:
                mode2 = 0;
                break;
            case 1:
            case 2:
                mode2 = 1;
                Character.pcharEnabled = true;
                break;
            case 3:
                mode2 = 0;
                break;
            case 4:
                mode2 = 0;
                Character.pcharEnabled = false;
        }

    }

    /**
     * Works in 16-pixel tiles. The move is accepted when the tile under the first pointer is not
     * blocked, or at any time while paused2 is set. It resets the player's target and last
     * position to where the player stands, clears the pointer hold, and builds a fresh path from
     * the player's current tile.
     */
    private void setMoveTarget(int x, int y) {
        if (!player.isClear()) {
            return;
        }

        int tileX = x / 16;
        int tileY = y / 16;
        if (!Collision.isBlocked(BaseScreen.offsetX + GameCanvas.pointerX[0], BaseScreen.offsetY + GameCanvas.pointerY[0], 2) || GameScreen.paused2) {
            if (this.cursorPos == null) {
                this.cursorPos = new Effect(0, 0);
            }

            this.cursorPos.x = (short) tileX;
            this.cursorPos.y = (short) tileY;
            GameCanvas.pointerHeld[0] = false;
            player.targetX = player.x;
            player.targetY = player.y;
            player.lastX = player.x;
            player.lastY = player.y;
            this.moveState.phase = 0;
            boolean wasSet = Options.pathFlag;
            player.path = this.findPath(player.x / 16, player.y / 16, tileX, tileY);
            player.pathIndex = 0;
        }

    }

    /**
     * Manhattan distance: (0,0) to (3,4) is 7.
     */
    private static int tileDistance(int x1, int y1, int x2, int y2) {
        return MathUtil.abs(x1 - x2) + MathUtil.abs(y1 - y2);
    }

}
