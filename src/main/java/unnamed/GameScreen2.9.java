/*
 * Runs a game screen that also listens for menu and button events. onEvent turns numeric event
 * codes into menus, quest dialogs, screen changes and NetSender messages, using the shared target
 * actor. Quest talk is a chain of events: case 11 lists matching quests as buttons for event 12,
 * case 12 loads the dialog pages into hintTexts, and each Next button raises event 13, which steps
 * mode2 until the last page sends the result. createEntity builds Actor subclasses from a type
 * code. resetGame and loadPlayers fill a local world, and updateAI moves the party in battlers
 * toward living enemies.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

import code.main.Game;

public final class GameScreen2 extends Screen implements Listener {
    public static String title;
    public int cameraX;
    public int cameraY;
    public int cursorX;
    public int cursorY;
    public static int frameCounter;
    public static int levelScore;
    public ObjectList entities = new ObjectList();
    public ObjectList effectList = new ObjectList();
    public int phase = 0;
    public boolean needsRedraw;
    public static ObjectList menuItems;
    public ObjectList itemList = new ObjectList();

    /**
     * NetSender singleton; case 19 sends its short request through this field, while most other
     * cases call NetSender.getInstance() directly.
     */
    public NetSender game = NetSender.getInstance();
    public short selectedIndex = -1;

    public static Image backImage;
    public static Image panelImage;
    /**
     * Seeded with Util.nowMillis(); updateAI and pickRandomIndex draw all their random choices
     * from this source.
     */
    public static RandomSource camera = new RandomSource(Util.nowMillis());

    /**
     * Set by event 3, which also resets chatBox, and cleared by event 20.
     */
    public boolean chatPending = false;
    public ButtonPanel chatBox = new ButtonPanel();

    /**
     * Cleared by event 73 when the screen returns to the welcome menu.
     */
    private boolean initialized;

    public static Image[] bdImages;
    public static Image[] arrowBigImages;
    public static Image[] textImages;

    public static Image arrowImage;
    public static Image boxImage;
    public static Image colorImage;
    public static Image ceilingImage;
    public static Image gemImage;

    public static Image checkImage;
    public static Image healthImage;
    public static Image barrelImage;
    private static Image cursorImage3;

    public static Image frameImage;

    private int dragTarget;

    private boolean autoTargeting;

    private static int effectDuration;

    /**
     * Actor that the menu events act on; event 7 sets it, resetGame clears it, and events 5, 10 to
     * 16, 19 and 22 to 24 read it.
     */
    public Actor target;

    /**
     * Dialog pages for the selected quest, filled by event 12; mode2 is the index of the page on
     * screen.
     */
    private static String[] hintTexts;
    private static byte mode2;
    /**
     * Cleared by event 17 together with notificationTicks.
     */
    public static byte attackFlag;

    /**
     * Set by resetGame; events 0, 106 and 107 clear it along with Slot.frozen.
     */
    public static boolean paused;

    private static boolean flagB;

    public static int pendingCount;
    public static int battleTicks;

    /**
     * Incremented by updateAI on each call that finds no enemy left.
     */
    private static int playerDir;
    /**
     * Quest lists of PlayerRequest entries. Kind 0 uses aboutScreen and matches the target by
     * lastX; kind 2 uses armorList and kind 1 uses highScoreScreen, and both match by lastY.
     */
    public static ObjectList aboutScreen;
    public static ObjectList armorList;
    public static ObjectList highScoreScreen;

    public static Registry inputHandlerB;

    /**
     * Seconds added to the creation time of each Character made by createEntity.
     */
    private static int refreshTimer;

    private static int hintTimer;

    private ActionItem currentTarget;
    public static Actor soundPlayer;

    private Button buttonA;
    private Button buttonB;
    private Button buttonC;

    public Button currentTransition;

    private static int downButtonY;

    private static int comboCount;
    private static int animFrame2;
    /**
     * When non-null, updateAI makes every party member attack this monster alone; event 0 clears
     * it.
     */
    public static Monster animator;

    /**
     * Set when a kind 1 quest dialog reaches its last page.
     */
    public static boolean saveValid;
    /**
     * createEntity looks up the decimal string of a type 1 id here to decide whether the id gets a
     * special class.
     */
    public static Registry musicPlayerA;
    public static FlashEffect[] units;

    public static Slot player;

    /**
     * Facing for each of the five party members in loadPlayers, indexed by member number.
     */
    private static byte[] packedData = new byte[]{1, 0, 3, 2, 4};
    private static String[] fileNames = new String[]{"hoalongbang", "truclamtu", "vocucdao", "thuylienvien", "machucoc"};

    private static int[] pathLengths;
    /**
     * With laneOffsets, places the five monsters in resetGame: x is laneOffsets[i] - 100 and y is
     * pathBuffer[i] - 35, so lane 0 gives (904, 224).
     */
    private int[] pathBuffer = new int[]{259, 275, 319, 339, 319};
    private int[] laneOffsets = new int[]{1004, 774, 854, 914, 774};

    /**
     * x (edgeIndexes) and y (doorPoints) start positions for the party members in loadPlayers;
     * member 0 starts at (688, 704).
     */
    private static int[] edgeIndexes = new int[]{688, 224, 192, 592, 496};
    private static int[] doorPoints = new int[]{704, 672, 176, 416, 80};

    /**
     * Party members created by loadPlayers; updateAI copies them into exitScreen on its first
     * pass.
     */
    public static ObjectList battlers = new ObjectList();

    private int delayTicks;
    /**
     * Countdown in updateAI: while it is 0 or more, a call only decrements it; movement runs only
     * once it has gone below 0.
     */
    private int flashTimer2;

    /**
     * Party members that updateAI has already given a first target. The list is filled only while
     * it is empty, so the first assignment happens once.
     */
    public static ObjectList exitScreen = new ObjectList();

    public static boolean isReady;

    /**
     * Offsets that updateAI adds to the animator's position when it scatters party members around
     * that monster.
     */
    private int[] shakeOffsetsA;
    private int[] shakeOffsetsB;
    public ObjectList eventList;
    /**
     * Rows are indexed by an actor's flags value, and pickRandomIndex returns one entry of that
     * row. Every row starts with 0, so any row can return 0.
     */
    private static int[][] gridCells = new int[][]{{0, 1, 2}, {0, 9, 10}, {0, 5, 6}, {0, 7, 8}, {0, 3, 4}};

    /**
     * Handed to ListUtil when event 1 opens the list menu, then reset so the next opening starts
     * false.
     */
    public boolean pendingAction;
    /**
     * Must be true for event 7 to pick a target automatically.
     */
    public boolean attackLock;

    public final void onEvent(int event, Object data) {
        new StringBuffer("index perfom gamescr ").append(event).toString();

        switch (event) {
            // Enters the loadout screen first, then drops all battle state: the animator, pause
            // and freeze flags, both effect lists, both effect caches, the party list and the
            // entities.
            case 0:
                LoadoutScreen.getInstance().onEnter();
                animator = null;
                paused = false;
                Slot.frozen = false;
                EffectList.foreground.clear();
                EffectList.background.clear();
                battlers.clear();
                EffectCache.cacheB.entries.clear();
                EffectCache.cacheA.entries.clear();
                entities.clear();
                break;

            // When Collision reports clear, shows a short menu with buttonA, plus buttonC outside
            // battle. Otherwise it opens the ListUtil menu with this screen attached as listener.
            case 1:
                if (Collision.isClear()) {
                    ObjectList menu = new ObjectList();
                    menu.add(buttonA);
                    if (!Game.inBattle) {
                        menu.add(buttonC);
                    }
                    Game.menuStack.show(menu);
                    break;
                }
                // The two input strings are cleared only when the player is not solid; otherwise
                // the earlier text stays.
                if (!player.isSolid()) {
                    ListUtil.firstInput = "";
                    ListUtil.secondInput = "";
                }
                ListUtil.visible = true;
                ListUtil.getInstance().attach(this);
                ListUtil.getInstance().pending = pendingAction;
                pendingAction = false;
                ListUtil.getInstance().setMenu(menuItems);
                // frameCounter and levelScore become the menu's scroll position.
                ListUtil.getInstance().scrollX = frameCounter;
                ListUtil.getInstance().scrollY = levelScore;
                showMenu(false);
                break;

            case 2:
                handleTargetAction();
                break;

            case 3:
                chatPending = true;
                chatBox.reset();
                break;

            case 4:
                Game.closeMenu();
                break;

            // Targets whose cost is 0, 1 or 2 get a talk/quest menu. Any other target makes the
            // screen send its side as a command right away.
            case 5:
                if (target != null) {
                    if ((target.getCost() == 1) || (target.getCost() == 2) || (target.getCost() == 0)) {
                        ObjectList menue = new ObjectList();
                        ItemEntry entry = new ItemEntry();
                        entry.side = target.getSide();
                        entry.index = target.getIndex();
                        entry.kind = target.getCost();
                        Button b1 = new Button(Strings.talkOption, this, 10);
                        // The quest button carries the ItemEntry, so event 11 receives it as data
                        // and knows the kind and index.
                        Button b2 = new Button(Strings.questOption, this, 11, entry);
                        menue.add(b1);
                        menue.add(b2);
                        Game.menuStack.show(menue);
                    } else {
                        NetSender.getInstance().sendIntCommand(target.getSide());
                    }
                }
                Game.closeMenu();
                break;

            case 6:
                break;

            // Automatic targeting. It does nothing while soundPlayer is set. When the player is
            // alive, input 0 is pressed, Collision is unlocked and attackLock is set, it adopts
            // the nearest target and returns without opening the menu.
            case 7: {
                autoTargeting = false;
                if (soundPlayer != null) {
                    return;
                }
                Slot player = this.player;
                if ((!player.dead) && (Game.input.pressed[0]) && (!Collision.locked) && attackLock) {
                    Actor actor = findNearestTarget();
                    // The nearest actor is adopted only if it can be used, nothing is being
                    // dragged and it is visible; the return below runs even when none is adopted.
                    if ((actor != null)
                            && actor.canUse()
                            && Game.dragging == null
                            && actor.isVisible()) {
                        this.target = actor;
                    }
                    return;
                }

                showMenu(false);
                break;
            }

            case 9:
                break;

            // Talk option from event 5: sends the target's side as the command.
            case 10:
                NetSender.getInstance().sendIntCommand(target.getSide());
                Game.closeMenu();
                break;

            // Builds one event 12 button for each quest that belongs to the target's side, in the
            // list that matches entry.kind. With exactly one match, that button is activated at
            // once; with any other count, the list goes on the menu stack.
            case 11: {
                ItemEntry entry = (ItemEntry) data;
                if (entry != null) {
                    if ((entry.kind == 0) && (aboutScreen.size() > 0)) {
                        ObjectList menue = new ObjectList();
                        for (int i = 0; i < aboutScreen.size(); i++) {
                            PlayerRequest dataItem = (PlayerRequest) aboutScreen
                                    .get(i);
                            if ((dataItem != null)
                                    && (dataItem.lastX == target.getSide())) {
                                ItemEntry e = new ItemEntry();
                                e.kind = entry.kind;
                                e.index = entry.index;
                                e.side = target.getSide();
                                // Here slot is the position in the quest list; event 12 uses it to
                                // find the entry and then replaces it with the player id.
                                e.slot = i;
                                Button button = new Button(Strings.questOption
                                        + " " + dataItem.messageText,
                                        this, 12, e);
                                menue.add(button);
                            }
                        }
                        // With one quest for this target, the menu is skipped and event 12 runs
                        // directly, so the dialog opens at once.
                        if (menue.size() == 1) {
                            Button button = (Button) menue.get(0);
                            if (button != null) {
                                button.activate();
                            }
                        } else {
                            Game.menuStack.show(menue, -1, -1,
                                    entry.label, entry.index);
                        }
                    }
                    // Kind 2 uses armorList and matches on lastY.
                    if ((entry.kind == 2) && (armorList.size() > 0)) {
                        ObjectList menue = new ObjectList();
                        for (int i = 0; i < armorList.size(); i++) {
                            PlayerRequest dataItem = (PlayerRequest) armorList
                                    .get(i);
                            if ((dataItem != null)
                                    && (dataItem.lastY == target.getSide())) {
                                ItemEntry e = new ItemEntry();
                                e.kind = entry.kind;
                                e.index = entry.index;
                                e.slot = i;
                                e.side = target.getSide();
                                Button button = new Button(Strings.questOption
                                        + " " + dataItem.messageText,
                                        this, 12, e);
                                menue.add(button);
                            }
                        }
                        if (menue.size() == 1) {
                            Button button = (Button) menue.get(0);
                            if (button != null) {
                                button.activate();
                            }
                        } else {
                            Game.menuStack.show(menue, -1, -1,
                                    entry.label, entry.index);
                        }
                    }

                    // Kind 1 uses highScoreScreen and matches on lastY, like kind 2.
                    if ((entry.kind == 1) && (highScoreScreen.size() > 0)) {
                        ObjectList menue = new ObjectList();
                        for (int i = 0; i < highScoreScreen.size(); i++) {
                            PlayerRequest dataItem = (PlayerRequest) highScoreScreen
                                    .get(i);
                            if ((dataItem != null)
                                    && (dataItem.lastY == target.getSide())) {
                                ItemEntry e = new ItemEntry();
                                e.kind = entry.kind;
                                e.index = entry.index;
                                e.slot = i;
                                e.side = target.getSide();
                                Button button = new Button(Strings.questOption
                                        + " " + dataItem.messageText,
                                        this, 12, e);
                                menue.add(button);
                            }
                        }
                        if (menue.size() == 1) {
                            Button button = (Button) menue.get(0);
                            if (button != null) {
                                button.activate();
                            }
                        } else {
                            Game.menuStack.show(menue, -1, -1,
                                    entry.label, entry.index);
                        }
                    }
                }
                break;
            }

            case 12: {
                ItemEntry entry0 = (ItemEntry) data;

                // Dialog state is reset first, so the dialog starts at page 0 and a kind with no
                // pages leaves hintTexts null.
                hintTexts = null;
                mode2 = 0;
                if (entry0.kind == 0) {
                    PlayerRequest dataItem = (PlayerRequest) aboutScreen.get(entry0.slot);
                    if ((dataItem != null)
                            && (dataItem.lastX == target.getSide())) {
                        // Kind 0 pages come from inviteList; null strings in it stay null in
                        // hintTexts.
                        hintTexts = new String[dataItem.inviteList.size()];
                        // The entry now carries the request's player id in slot, plus its mode and
                        // state; event 13 sends these values.
                        entry0.slot = dataItem.playerId;
                        entry0.label = dataItem.messageText;
                        entry0.mode = dataItem.mode;
                        entry0.state = dataItem.state;
                        for (int k = 0; k < hintTexts.length; k++) {
                            String s = (String) dataItem.inviteList.get(k);
                            if (s != null) {
                                hintTexts[k] = s;
                            }
                        }
                    }
                } else if (entry0.kind == 2) {
                    PlayerRequest dataItem = (PlayerRequest) armorList.get(entry0.slot);
                    if ((dataItem != null)
                            && (dataItem.lastY == target.getSide())) {
                        entry0.slot = dataItem.playerId;
                        entry0.label = dataItem.messageText;
                        entry0.title = dataItem.titleText;
                        entry0.mode = dataItem.mode;
                        entry0.state = dataItem.state;

                        // Kind 2 shows its title as floating text over the target for 100 and
                        // opens no dialog, because hintTexts stays null.
                        addFloatingText(
                                target, dataItem.titleText, 100);
                    }
                } else if (entry0.kind == 1) {
                    PlayerRequest dataItem = (PlayerRequest) highScoreScreen.get(entry0.slot);
                    if ((dataItem != null)
                            && (dataItem.lastY == target.getSide())) {
                        // Kind 1 pages come from blockList.
                        hintTexts = new String[dataItem.blockList.size()];
                        entry0.slot = dataItem.playerId;
                        entry0.label = dataItem.messageText;
                        entry0.title = dataItem.titleText;
                        entry0.mode = dataItem.mode;
                        entry0.state = dataItem.state;
                        for (int k = 0; k < hintTexts.length; k++) {
                            String s = (String) dataItem.blockList.get(k);
                            if (s != null) {
                                hintTexts[k] = s;
                            }
                        }

                    }
                }

                // Opens page mode2, which is 0 here, with a Next button that raises event 13 and
                // passes the same entry along.
                if (hintTexts != null && hintTexts.length > 0) {
                    Game.showDialog(hintTexts[mode2], new Button(
                            Strings.nextOption, this, 13,
                            entry0), target.getIndex());
                }
                break;
            }

            // Next button handler. For kinds 0 and 1 it moves to the next page; past the last page
            // it sends the result. With 3 pages, mode2 goes 1 and then 2, and the third Next makes
            // it 3, which is greater than 2, so the command is sent.
            case 13: {
                ItemEntry entry1 = (ItemEntry) data;

                if (entry1.kind == 0) {
                    mode2++;

                    if (mode2 > hintTexts.length - 1) {
                        // A kind 0 request in state 3 sends 1 as the first value; any other state
                        // sends 0.
                        if (entry1.state == 3) {
                            NetSender.getInstance().sendTripleCommand(1,
                                    entry1.slot, entry1.mode);
                            Game.closeMenu();
                        } else {
                            NetSender.getInstance().sendTripleCommand(0,
                                    entry1.slot, entry1.mode);
                            Game.closeMenu();
                        }

                    } else {
                        Game.showDialog(hintTexts[mode2], new Button(
                                Strings.nextOption, this, 13, entry1), target.getIndex());
                    }
                }
                if (entry1.kind == 1) {
                    mode2++;
                    if (mode2 > hintTexts.length - 1) {
                        // Finishing a kind 1 dialog sets saveValid and always sends 1 as the first
                        // value.
                        saveValid = true;
                        Game.closeMenu();
                        NetSender.getInstance().sendTripleCommand(1,
                                entry1.slot, entry1.mode);
                    } else {
                        Game.showDialog(hintTexts[mode2], new Button(
                                Strings.nextOption, this, 13, entry1), target.getIndex());
                    }
                }
                // Kind 2 has no pages and shows the entry's title as a message.
                if (entry1.kind == 2) {
                    Game.showMessage(entry1.title);
                }
                break;
            }

            // Sends 0 with the entry's slot and mode without stepping through any dialog pages,
            // then closes the menu.
            case 14: {
                ItemEntry entry2 = (ItemEntry) data;
                NetSender.getInstance().sendTripleCommand(0,
                        entry2.slot, entry2.mode);
                Game.closeMenu();
                break;
            }

            // Opens a text input prefilled with the target's tag; nothing happens when there is no
            // target.
            case 15:
                if (target != null) {
                    Game.showTextInput(target.getTag(), "", true);
                    return;
                }
                break;

            case 16:
                NetSender.getInstance().sendNamedText((byte) 0, target.getTag());
                break;

            // Looks up the item named by the current notification's sender id and kind, updates
            // its item bar slot, then clears the notification state.
            case 17: {
                ActionItem adapter = ItemLookup.find(currentNotification.senderId, (byte) currentNotification.kind);
                if (adapter != null) {
                    Game.itemBar.updateSlot(false, adapter);
                }

                // This clamp has no effect, because notificationTicks is set to 0 right after it.
                if (notificationTicks > 40) {
                    notificationTicks = 40;
                }
                attackFlag = 0;
                notificationTicks = 0;
                break;
            }

            // Solid targets go through the same local handling as event 2; other targets are
            // requested from the server by their layer.
            case 19:
                if (target != null) {
                    if (target.isSolid()) {
                        handleTargetAction();
                    } else {
                        game.sendShortRequest(target.layer);
                    }
                }
                break;

            // Closes chat and leaves buttonB as the only soft command.
            case 20:
                chatPending = false;
                mainCommand = buttonB;
                rightCommand = null;
                leftCommand = null;
                break;

            case 21:
                processPendingInput();
                break;

            case 22:
                NetSender.getInstance().sendChoice((byte) 1, target.layer, (short) -1, "");
                break;

            case 23:
                NetSender.getInstance().sendBytePair((byte) 0, target.layer);
                break;

            // Writes the byte 1 and the target's layer as a short into a type 66 message and sends
            // it over the sender's connection.
            case 24: {
                NetSender sender = NetSender.getInstance();
                short layer = target.layer;
                Message message = NetSender.createMessage((byte) 66);
                try {
                    message.writer().writeByte(1);
                    message.writer().writeShort(layer);
                    sender.connection.send(message);
                    message.dispose();
                    break;
                } catch (Exception e) {
                    return;
                }
            }

            case 25:
                break;
            case 26:
                break;

            // Leaves for the welcome menu only if it is not already the current screen. The
            // connection is closed and battle and pending state are flushed before that screen is
            // entered.
            case 72:
                Game.closeMenu();
                if (Game.currentScreen != WelcomeMenu.getInstance()) {
                    Connection2.getInstance().close();
                    resetBattle();
                    flushPending();
                    WelcomeMenu.getInstance().onEnter();
                }
                break;

            // Same steps as event 72 but without the screen check; it also drops the current
            // transition and clears initialized.
            case 73:
                currentTransition = null;
                Game.closeMenu();
                Connection2.getInstance().close();
                resetBattle();
                flushPending();
                WelcomeMenu.getInstance().onEnter();
                initialized = false;
                break;

            case 97:
                break;
            case 98:
                break;
            case 99:
                break;
            case 100:
                break;

            // Returns to the welcome menu and keeps the connection open; event 107 closes it as
            // well.
            case 106:
                Game.closeMenu();
                paused = false;
                Slot.frozen = false;
                WelcomeMenu.getInstance().onEnter();
                break;

            case 107:
                Game.closeMenu();
                paused = false;
                Slot.frozen = false;
                Connection2.getInstance().close();
                WelcomeMenu.getInstance().onEnter();
                break;

            // Sends a type 24 message holding the fields short 0, byte 127, short 0, byte 0 and
            // short 1. A write failure is ignored, and the menu closes either way.
            case 108: {
                NetSender sender = NetSender.getInstance();
                Message message = NetSender.createMessage((byte) 24);
                try {
                    message.writer().writeShort(0);
                    message.writer().writeByte(127);
                    message.writer().writeShort(0);
                    message.writer().writeByte(0);
                    message.writer().writeShort(1);
                    sender.connection.send(message);
                    message.dispose();
                } catch (IOException e) {
                }
                Game.closeMenu();
                break;
            }

            default:
                break;
        }
    }

    /**
     * Only list id 90 is drawn. The item must be a numeric string, because Short.parseShort turns
     * it into the effect id and throws NumberFormatException on other text.
     */
    public final void onDrawItem(Graphics2 g, int l, int y, int offsetX, Object item) {
        Object l1 = null;

        switch (l) {
            case 90:
                EffectCache.drawEffect(g, Short.parseShort((String) item), y, offsetX);
                break;
        }
    }

    /**
     * Builds an actor from type code t. Type 0 gives an ActorType, type 1 a monster class chosen
     * by id, and types above 2 give a Character; type 2 and negative types match no branch and
     * return null. The parameters are shifted on assignment: x becomes layer, y becomes x and w
     * becomes y, so createEntity(1, 54, 7, 100, 200, m) gives layer 7 at (100, 200).
     */
    public static Actor createEntity(byte t, short id, short x, short y, short w, byte m) {
        Actor entity = null;
        if (t == 0) {
            entity = new ActorType();
            entity.setMode(m);
            NetSender sender = NetSender.getInstance();
            // Announces the new ActorType by sending its layer value in a type 5 message; a send
            // failure is ignored and the actor is still returned.
            Message message = NetSender.createMessage((byte) 5);
            try {
                message.writer().writeShort(x);
                sender.connection.send(message);
                message.dispose();
            } catch (Exception e) {
            }
            // An id of -1 gets a random direction from Rng.nextIndex(3).
            if (id == -1) {
                entity.setDirection((byte) Rng.nextIndex(3));
            }
        } else if (t == 1) {
            String key = new StringBuffer(String.valueOf(id)).toString();
            Object obj = musicPlayerA.lookup(key);

            // Ids found in musicPlayerA get a special class: 91, 101, 74 and 139 their own, the
            // others GameScreen.
            if (obj != null) {

                if (id == 91) {
                    entity = new SpecialEntity(id);
                } else if (id == 101) {
                    entity = new TimedMonster(id);
                } else if (id == 74) {
                    entity = new LevelScreen(id);
                } else if (id == 139) {
                    entity = new ItemSlotPanel(id);
                } else {
                    entity = new GameScreen(id);
                }
            } else {
                entity = new Monster(id);
            }
            NetSender.getInstance().sendSelect(x);
            entity.setMode(m);
        } else if (t > 2) {
            entity = new Character();
            // The time is set ahead by refreshTimer seconds; with refreshTimer at 5 it is 5000 ms
            // after creation.
            entity.setTime(Util.nowMillis() + refreshTimer * 1000);
            ((Character) entity).spriteId = id;
            entity.kind = t;
            NetSender.getInstance();
        }
        if (entity != null) {
            entity.kind = t;
            entity.layer = x;
            entity.x = y;
            entity.y = w;
        }
        return entity;
    }

    /**
     * Builds a local demo world: it pauses and freezes play, resets the player's stats and
     * position, registers the monster templates, and puts five monsters in the world view. The
     * state parameter is not read.
     */
    public final void resetGame(int state) {
        paused = true;
        pendingCount = 0;
        isReady = false;
        battleTicks = 0;
        Game.canvas.refresh();
        // Errors while resetting the player are ignored, so the world setup below still runs.
        try {
            player.layer = 0;
            player.name = "anhhung";
            player.healthCurrent = 100;
            player.healthMax = 100;
            player.energy = 100;
            player.manaMax = 100;
            Slot.resetStats();
        } catch (Exception e) {
        }

        try {
            // Because the player's layer was just set to 0, the player replaces the findActor
            // result whenever the stat reset succeeded.
            Actor e = findActor((short) 0, 0);
            if (0 == player.layer) {
                e = player;
            }

            if (e != null) {
                e.applyOffsets(new short[]{0, 0, 0, -1, -1, -1});
            }

        } catch (Exception ex) {
        }
        entities.clear();
        battlers.clear();

        title = "";
        target = null;
        player.x = 0;
        // The previous coordinates are set equal to the new position, so the stored previous
        // position matches (0, 217).
        player.y = 217;
        player.prevX = player.x;
        player.prevY = player.y;
        Slot.frozen = true;
        flagB = false;
        units = null;
        title = "Demo";

        player.facing = 3;
        // The sprite group comes from spriteTable at row facing, which is 3, and column 0.
        player.setGroup(ActorType.spriteTable[player.facing][0]);
        EffectCache.reset();
        Collision.onEvent(39, null);

        // Added after the clear, so the player is the first entity.
        entities.add(player);

        // Register monster templates by id
        String name;
        // Registers 78 templates with ids 0 to 77, each keyed by the decimal string of its id; an
        // exception stops the loop at the failing index.
        int index = 0;
        try {
            for (; index < 78; index++) {
                name = "Quai 1";
                short id = (short) index;
                Level sp = new Level(id, name, 0, index);
                Level.dataRegistry.put(new StringBuffer().append(id).toString(), sp);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // One monster of id 54 per lane. Its position, attackRange, collisionRadius and home all
        // get the same lane coordinates, and it has 2500 health and a hit box size from
        // Rng.nextRange(3, 5).
        for (int i = 0; i < 5; i++) {
            Monster smart = new Monster(54);
            smart.kind = 1;
            smart.layer = (short) i;
            smart.x = (short) (laneOffsets[i] - 100);
            smart.y = (short) (pathBuffer[i] - 35);
            smart.attackRange = (short) (laneOffsets[i] - 100);
            smart.collisionRadius = (short) (pathBuffer[i] - 35);
            smart.homeX = (short) (laneOffsets[i] - 100);
            smart.homeY = (short) (pathBuffer[i] - 35);
            smart.healthCurrent = 2500;
            smart.iconId = 10;
            smart.team = 0;
            smart.healthMax = 2500;
            smart.moveDelay = 5000;
            smart.moveStep = 30;
            smart.name = new StringBuffer("Mons ").append(i).toString();
            smart.hitBoxSize = ((short) Rng.nextRange(3, 5));

            smart.disableRespawn(false);
            // These monsters go into Game.worldView's entities, not this screen's list.
            Game.worldView.entities.add(smart);
        }

        // The canvas is refreshed before the world view reloads and is entered.
        Game.canvas.refresh();
        Game.worldView.reload();
        Game.worldView.onEnter();
    }

    /**
     * Replaces the party with five Slot members at full stats. Each one is added to both entities
     * and battlers; member 2, for example, starts at (192, 176) facing 3. eventList must already
     * be non-null, because it is cleared here.
     */
    public final void loadPlayers() {
        entities.clear();
        battlers.clear();
        eventList.clear();

        Object spriteImage = null;
        Slot pf;
        for (short index = 0; index < 5; ++index) {
            pf = new Slot();
            pf.layer = index;
            pf.name = fileNames[index];
            pf.healthCurrent = 100;
            pf.healthMax = 100;
            pf.energy = 100;
            pf.manaMax = 100;
            pf.x = (short) edgeIndexes[index];
            pf.y = (short) doorPoints[index];
            pf.facing = packedData[index];
            pf.hitBoxSize = 7;
            pf.setGroup(ActorType.spriteTable[pf.facing][0]);
            this.entities.add(pf);
            battlers.add(pf);
        }
    }

    /**
     * One AI step for the party. It records whether any enemy is left, gives each member a first
     * target on the first pass, then waits for the flashTimer2 countdown before moving members
     * that are ready. A move that has to cover more than 90 ends the step.
     */
    private void updateAI() {
        boolean hasEnemy = false;
        Slot.frozen = false;
        for (int i = 0; i < this.entities.size(); ++i) {
            Actor entity = (Actor) this.entities.get(i);
            // An enemy is an entity of kind 1 whose power is neither 5 nor 8.
            if ((entity != null) && (entity.kind == 1) && (entity.getPower() != 5)
                    && (entity.getPower() != 8)) {
                hasEnemy = true;
                break;
            }
        }

        // No enemy left: these flags change, but the rest of the step still runs.
        if (!hasEnemy) {
            this.delayTicks = 15;
            ++playerDir;
            isReady = false;
        }

        if (exitScreen.size() <= 0) {
            for (int i = 0; i < battlers.size(); ++i) {
                Actor member = (Actor) battlers.get(i);
                exitScreen.add(member);
                // This draw only decides whether the scan stops at the first enemy; placeIn below
                // gets a second, separate draw.
                int pick = pickRandomIndex(member.getFlags());
                // Collect living enemies; a zero pick keeps only the first one
                ObjectList candidates = new ObjectList();

                for (int j = 0; j < this.entities.size(); ++j) {
                    Actor other;
                    if (((other = (Actor) this.entities.get(j)) != null)
                            && (other.getHp() > 0) && (other.kind == 1)
                            && (other.getPower() != 5) && (other.getPower() != 8)
                            && (other.getPower() != 1)) {
                        candidates.add(other);
                        if (pick == 0) {
                            break;
                        }
                    }
                }

                member.placeIn(candidates, pickRandomIndex(member.getFlags()));
            }
        }

        if (this.flashTimer2 >= 0) {
            --this.flashTimer2;
        } else {
            if (exitScreen.size() > 0) {
                for (int i = 0; i < exitScreen.size(); ++i) {
                    Actor pf = (Actor) exitScreen.get(i);
                    // Only members with power 0 and a time of 0 or less act on this pass.
                    if ((pf.getPower() == 0) && (pf != null) && (pf.getTime() <= 0L)
                            && (pf.getPower() != 3)) {
                        int pick = pickRandomIndex(pf.getFlags());
                        ObjectList candidates = new ObjectList();
                        // Without an animator, a pick of 0 chooses one enemy in range and any
                        // other pick takes every living enemy. With an animator, it is the only
                        // candidate.
                        if (animator == null) {
                            if (pick == 0) {
                                Actor nearest = null;

                                for (int j = 0; j < this.entities.size(); ++j) {
                                    Actor other;
                                    // The kept enemy is the last one in list order that passes
                                    // Rng.withinRange, not necessarily the closest.
                                    if (((other = (Actor) this.entities.get(j)) != null)
                                            && (other.getHp() > 0) && (other.kind == 1)
                                            && (other.getPower() != 5)
                                            && (other.getPower() != 8)
                                            && (other.getPower() != 1)
                                            && (Rng.withinRange(pf, other, 1000000))) {
                                        Rng.linkEntities(pf, other);
                                        nearest = other;
                                    }
                                }

                                if (nearest != null) {
                                    candidates.add(nearest);
                                }
                            } else {
                                for (int j = 0; j < this.entities.size(); ++j) {
                                    Actor other;
                                    if (((other = (Actor) this.entities.get(j)) != null)
                                            && (other.getHp() > 0) && (other.kind == 1)
                                            && (other.getPower() != 5)
                                            && (other.getPower() != 8)
                                            && (other.getPower() != 1)) {
                                        candidates.add(other);
                                    }
                                }
                            }
                        } else {
                            candidates.add(animator);
                        }

                        Actor chosen = null;
                        // With several candidates, the last one in range becomes the chosen
                        // target; a single candidate is taken as is.
                        if (candidates.size() > 1) {
                            for (int j = 0; j < candidates.size(); ++j) {
                                Actor other;
                                if (((other = (Actor) candidates.get(j)) != null)
                                        && (Rng.withinRange(pf, other, 1000000))) {
                                    Rng.linkEntities(pf, other);
                                    chosen = other;
                                }
                            }
                        } else {
                            chosen = (Actor) candidates.get(0);
                        }

                        if (chosen != null) {
                            // Too far away: walk towards the target first
                            if (Trig.distance(pf.x, pf.y, chosen.x, chosen.y) > 90) {
                                if (animator == null) {
                                    // After the return below, the countdown blocks the next 11
                                    // calls; it reaches -1 on the 11th, so the 12th call moves
                                    // members again.
                                    this.flashTimer2 = 10;
                                }

                                // The member is sent to the target's position, and the return
                                // leaves the other members for a later call.
                                pf.setPosition(chosen.x, chosen.y);
                                return;
                            }
                            // In range without an animator: the member faces the target, attacks
                            // the candidates with a random step and puts each candidate into group
                            // 5.
                            if (animator == null) {
                                pf.setDirection((byte) Trig.angleBetween(pf, chosen));
                                pf.placeIn(candidates, pickRandomIndex(pf.getFlags()));
                                pf.setStep(camera.nextInt(0, 6));

                                for (int j = 0; j < candidates.size(); ++j) {
                                    Actor hit;
                                    if ((hit = (Actor) candidates.get(j)) != null) {
                                        hit.setGroup(5);
                                    }
                                }
                            } else if (camera.nextInt(0, 10) < 5) {
                                pf.setDirection((byte) Trig.angleBetween(pf, chosen));
                                pf.placeIn(candidates, pickRandomIndex(pf.getFlags()));
                                pf.setStep(2);

                                for (int j = 0; j < candidates.size(); ++j) {
                                    Actor hit;
                                    if ((hit = (Actor) candidates.get(j)) != null) {
                                        hit.setGroup(100);
                                    }
                                }
                            } else {
                                // Otherwise the member moves to a spot offset from the target and
                                // uses step 1.
                                if (animator == null) {
                                    pf.setPosition((short) (chosen.x
                                            + camera.nextInt(20, 25)
                                            * (camera.nextInt(0, 2) == 0 ? 1
                                            : -1)),
                                            (short) (chosen.y + camera.nextInt(
                                            10, 30)
                                            * (camera.nextInt(0, 2) == 0 ? 1
                                            : -1)));
                                } else {
                                    pf.setPosition((short) (chosen.x + this.shakeOffsetsA[Rng.nextIndex(this.shakeOffsetsA.length - 1)]),
                                            (short) (chosen.y + this.shakeOffsetsB[Rng.nextIndex(this.shakeOffsetsB.length - 1)]));
                                }

                                pf.setStep(1);
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * quadrant must be 0 to 4, or the array index fails. The result is one entry of that gridCells
     * row; quadrant 1, for example, returns 0, 9 or 10.
     */
    private static int pickRandomIndex(int quadrant) {
        quadrant = gridCells[quadrant][camera.nextInt(gridCells[quadrant].length)];
        return quadrant;
    }
}
