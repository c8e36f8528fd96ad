/*
 * Runs the in-game screen: one event handler turns numbered events from buttons and menus into
 * screen changes, dialogs and requests sent through the shared ServerSender, and a grid search
 * plans movement over the collision map. Acting on the selected entity takes several events in
 * turn. Event 5 offers choices, event 11 filters that entity's records into buttons, event 12
 * loads one record's option texts, and event 13 pages through them and sends a record action after
 * the last page. The paging state (itemNames, itemIndex) and the search state (costGrid with the
 * map offsets) are static and shared between calls. Events 72, 73, 106 and 107 leave play and
 * reset the main menu screen.
 */
package game6;

import game6.code.main.GameCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class GameScreen extends Screen implements Renderable {
    public int robotCount;
    public int npcCount;
    /**
     * Copied into the Layout's scrollOffset on event 1, so the menu reopens at the saved position.
     */
    public static int frameCounter;
    /**
     * Copied into the Layout's scrollRange on event 1.
     */
    public static int lastTick;
    public ItemList entities = new ItemList();
    /**
     * The list event 1 hands to the Layout; the local list built when movement is blocked shadows
     * this field and is separate from it.
     */
    public static ItemList menuItems;
    public ServerSender gameManager = ServerSender.Instance();
    /**
     * Emptied by clearCaches when play is left through event 72 or 73.
     */
    public static ItemList menuCache;
    public boolean dragging = false;
    public Button animator = new Button();
    private boolean exitRequested;
    public static Image sharedImage;
    private static Image cachedImage;
    private int internalState;
    private boolean autoTarget;
    private static int statusCode;
    public static int pathState;
    /**
     * Entity that events 5 to 24 act on. Events 10, 16 and 22 to 24, and the record events 11 to
     * 13, dereference it with no null check, so it must be set before they fire.
     */
    public Entity cursor;
    /**
     * Option texts of the record being paged by events 12 and 13; reset to null at the start of
     * every event 12.
     */
    private static String[] itemNames;
    /**
     * Position in itemNames of the page now shown; reset to 0 by event 12 and advanced by event
     * 13.
     */
    private static byte itemIndex;
    /**
     * Zeroed by event 17.
     */
    public static byte alertTimer;
    public static boolean battleActive;
    /**
     * Records matched by cityOwner against the cursor's id when the event's armor value is 0.
     */
    public static ItemList cityRecords;
    /**
     * Records matched by owner when armor is 2; they show a summary instead of paged options.
     */
    public static ItemList dialogList;
    /**
     * Records matched by owner when armor is 1; finishing their options sets arrived.
     */
    public static ItemList ruinRecords;
    public static Registry2 soundQueue;
    private static int hintDuration;
    /**
     * Supplies the argument and value that event 17 uses to look up a menu option.
     */
    private ActionOption currentTarget;
    public static Entity activeUnit;
    private Button2 cancelButton;
    private Button2 cancelButton2;
    private Button2 secondaryButton;
    public Button2 bubble;
    private static int pendingTicks;
    private static int elapsedTicks;
    public static Monster bossActor;
    private static int offsetY2;
    private static int offsetX2;
    /**
     * Search grid indexed [x][y] relative to the map offsets: -1 is a blocked tile, 0 is
     * unvisited, 1 is the start, and a value above 1 is the step cost at which the cell was
     * reached.
     */
    public static byte[][] costGrid;
    /**
     * Grid origin on the collision map for the current search, taken from offsetX2 and offsetY2 by
     * a byte cast, so values outside -128..127 wrap.
     */
    public static byte mapOffsetX;
    public static byte mapOffsetY;
    /**
     * Set when event 13 finishes the last option of a record with armor 1.
     */
    public static boolean arrived;
    public static FloatingText[] enemies;
    public static World player;
    private static int[] lookupTable;
    public static ItemList actors;
    private int exitCountdown;
    /**
     * Read once by event 1 as the Layout's keepOpen flag and cleared there, so it affects only the
     * next menu opening.
     */
    public boolean pendingAttackMove;
    /**
     * Event 7 picks the nearest target only while this is true; otherwise it falls back to
     * updateTarget.
     */
    public boolean autoAim;

    /**
     * Empties the menu cache and the chat contact list. Events 72 and 73 call it after closing the
     * connection and resetting state.
     */
    public static void clearCaches() {
        menuCache.clear();
        ChatPanel.contacts.clear();
    }

    /**
     * Single handler for every numbered event from this screen's buttons, menus and dialogs. The
     * payload is an ItemInfo for events 11 to 14 and is ignored elsewhere. Events with no case,
     * and several cases listed explicitly, return without doing anything.
     */
    public final void onEvent(int eventType, Object payload) {
        ItemInfo itemInfo;
        ItemList dialogContainer;
        Button2 actionButton;

        new StringBuffer("index perfom gamescr ").append(eventType).toString();
        switch (eventType) {
            // Clears battle state, effects, actors, both effect registries and this screen's
            // entities, leaving an empty scene.
            case 0: {
                SettingsScreen.Instance().onShow();
                bossActor = null;
                battleActive = false;
                World.inBattle = false;
                EffectList.instance.clear();
                EffectList.overlayInstance.clear();
                GameScreen.actors.clear();
                Registry2 robotRegistry = EffectCache.primaryRegistry;
                robotRegistry.table.clear();
                Registry2 npcRegistry = EffectCache.secondaryRegistry;
                npcRegistry.table.clear();
                entities.clear();
                return;
            }

            // While movement is blocked, only a cancel menu is offered. The second button is added
            // only on devices without pointer input, since those have no other way to dismiss.
            case 1:
                if (Collision2.isBlocked()) {
                    ItemList menuItems = new ItemList();
                    menuItems.add(cancelButton);
                    if (!GameCanvas.pointerSupported) {
                        menuItems.add(secondaryButton);
                    }
                    GameCanvas.overlay.show(menuItems);
                    return;
                }

                // Without a session the headline and subtitle are blanked so text from an earlier
                // session is not shown.
                if (!player.hasSession()) {
                    Layout.headline = "";
                    Layout.subtitle = "";
                }

                Layout.active = true;
                Layout.getInstance().bind(this);
                // keepOpen must be read before pendingAttackMove is cleared on the next line;
                // reversing the two would always pass false.
                Layout.getInstance().keepOpen = pendingAttackMove;
                pendingAttackMove = false;

                Layout.getInstance().setItems(menuItems);
                Layout.getInstance().scrollOffset = frameCounter;
                Layout.getInstance().scrollRange = lastTick;
                updateTarget(false);
                return;

            case 2:
                cancelTarget();
                return;

            case 3:
                dragging = true;
                animator.reset();
                return;

            case 4:
                GameCanvas.clearActiveDialog();
                return;

            // Types 0, 1 and 2 get a two-button menu: select sends event 10, and the action button
            // sends event 11. That ItemInfo carries the id in speed, health in health and type in
            // armor. Other types are selected on the server at once.
            case 5:
                if (cursor != null) {
                    if (cursor.getType() == 1 || cursor.getType() == 2 || cursor.getType() == 0) {
                        ItemList buttons = new ItemList();
                        ItemInfo entityInfo = new ItemInfo();
                        entityInfo.speed = cursor.getId();
                        entityInfo.health = cursor.getHealth();
                        entityInfo.armor = cursor.getType();
                        Button2 selectButton = new Button2(Strings.selectLabel, this, 10);
                        Button2 talkButton = new Button2(Strings.actionLabel, this, 11, entityInfo);
                        buttons.add(selectButton);
                        buttons.add(talkButton);
                        GameCanvas.overlay.show(buttons);
                    } else {
                        ServerSender.Instance().sendSelect(cursor.getId());
                    }
                }
                // Runs in both branches, and also when no cursor is set.
                GameCanvas.clearActiveDialog();
                return;

            case 6:
                return;

            // Cleared on every call, and auto-aim picks a target only when the player is idle,
            // hint flag 0 is set, collision is unlocked and autoAim is on. While a unit is active,
            // nothing else happens.
            case 7:
                autoTarget = false;
                if (activeUnit != null) {
                    return;
                }
                if (!player.busy && GameCanvas.hintLayer.flags[0] && !Collision2.locked && autoAim) {
                    Entity targetCandidate = findNearestTarget();
                    // The nearest candidate replaces the cursor only if it is active and
                    // selectable and no dialog is open; otherwise the cursor stays as it was.
                    if (targetCandidate != null && targetCandidate.isActive() && GameCanvas.activeDialog == null && targetCandidate.isSelectable()) {
                        cursor = targetCandidate;
                    }
                    return;
                } else {
                    updateTarget(false);
                    return;
                }

            case 9:
                return;

            case 10:
                ServerSender.Instance().sendSelect(cursor.getId());
                GameCanvas.clearActiveDialog();
                return;

            // Armor picks one of three record lists. Each record owned by the cursor entity
            // becomes a button for event 12, with its list index in power. One match activates its
            // button at once, skipping the menu. Two or more matches open a menu, and so do zero
            // matches, which show an empty overlay. An empty list shows nothing.
            case 11:
                itemInfo = (ItemInfo) payload;
                if (itemInfo != null) {
                    if (itemInfo.armor == 0) {
                        if (cityRecords.size() > 0) {
                            dialogContainer = new ItemList();
                            for (int i = 0; i < cityRecords.size(); i++) {
                                RecordEntry record = (RecordEntry) cityRecords.get(i);
                                if (record != null && record.cityOwner == cursor.getId()) {
                                    ItemInfo tempInfo = new ItemInfo();
                                    tempInfo.armor = itemInfo.armor;
                                    tempInfo.health = itemInfo.health;
                                    tempInfo.speed = cursor.getId();
                                    tempInfo.power = i;
                                    Button2 tempButton = new Button2(new StringBuffer(String.valueOf(Strings.actionLabel)).append(" ").append(record.name).toString(), this, 12, tempInfo);
                                    dialogContainer.add(tempButton);
                                }
                            }
                            if (dialogContainer.size() == 1) {
                                actionButton = (Button2) dialogContainer.get(0);
                                if (actionButton != null) {
                                    actionButton.activate();
                                }
                            } else {
                                GameCanvas.overlay.show(dialogContainer, -1, -1, itemInfo.title, itemInfo.health);
                            }
                        }
                    }
                    if (itemInfo.armor == 2) {
                        if (dialogList.size() > 0) {
                            dialogContainer = new ItemList();
                            for (int k = 0; k < dialogList.size(); k++) {
                                RecordEntry dialogEntry = (RecordEntry) dialogList.get(k);
                                if (dialogEntry != null && dialogEntry.owner == cursor.getId()) {
                                    ItemInfo tempInfo2 = new ItemInfo();
                                    tempInfo2.armor = itemInfo.armor;
                                    tempInfo2.health = itemInfo.health;
                                    tempInfo2.power = k;
                                    tempInfo2.speed = cursor.getId();
                                    Button2 tempButton2 = new Button2(new StringBuffer(String.valueOf(Strings.actionLabel)).append(" ").append(dialogEntry.name).toString(), this, 12, tempInfo2);
                                    dialogContainer.add(tempButton2);
                                }
                            }
                            if (dialogContainer.size() == 1) {
                                actionButton = (Button2) dialogContainer.get(0);
                                if (actionButton != null) {
                                    actionButton.activate();
                                }
                            } else {
                                GameCanvas.overlay.show(dialogContainer, -1, -1, itemInfo.title, itemInfo.health);
                            }
                        }
                    }
                    if (itemInfo.armor == 1) {
                        if (ruinRecords.size() > 0) {
                            dialogContainer = new ItemList();
                            for (int index = 0; index < ruinRecords.size(); index++) {
                                RecordEntry ruinRecord = (RecordEntry) ruinRecords.get(index);
                                if (ruinRecord != null && ruinRecord.owner == cursor.getId()) {
                                    ItemInfo tempInfo3 = new ItemInfo();
                                    tempInfo3.armor = itemInfo.armor;
                                    tempInfo3.health = itemInfo.health;
                                    tempInfo3.power = index;
                                    tempInfo3.speed = cursor.getId();
                                    Button2 tempButton3 = new Button2(new StringBuffer(String.valueOf(Strings.actionLabel)).append(" ").append(ruinRecord.name).toString(), this, 12, tempInfo3);
                                    dialogContainer.add(tempButton3);
                                }
                            }
                            if (dialogContainer.size() == 1) {
                                actionButton = (Button2) dialogContainer.get(0);
                                if (actionButton != null) {
                                    actionButton.activate();
                                }
                            } else {
                                GameCanvas.overlay.show(dialogContainer, -1, -1, itemInfo.title, itemInfo.health);
                            }
                        }
                    }
                }
                return;

            // Here power arrives as a list index and is overwritten with the record's id, so the
            // same ItemInfo carries the id on to events 13 and 14. Null option entries leave their
            // slots null.
            case 12:
                itemInfo = (ItemInfo) payload;
                itemNames = null;
                itemIndex = 0;
                if (itemInfo.armor == 0) {
                    RecordEntry cityRecord = (RecordEntry) cityRecords.get(itemInfo.power);
                    if (cityRecord != null && cityRecord.cityOwner == cursor.getId()) {
                        // A record whose option list is empty gives a zero-length array, and no
                        // dialog opens for it.
                        itemNames = new String[cityRecord.cityOptions.size()];
                        itemInfo.power = cityRecord.id;
                        itemInfo.title = cityRecord.name;
                        itemInfo.tier = cityRecord.tier;
                        itemInfo.kind = cityRecord.level;
                        for (int n = 0; n < itemNames.length; n++) {
                            String optionText = (String) cityRecord.cityOptions.get(n);
                            if (optionText != null) {
                                itemNames[n] = optionText;
                            }
                        }
                    }
                } else if (itemInfo.armor == 2) {
                    RecordEntry dialogRecord = (RecordEntry) dialogList.get(itemInfo.power);
                    if (dialogRecord != null && dialogRecord.owner == cursor.getId()) {
                        itemInfo.power = dialogRecord.id;
                        itemInfo.title = dialogRecord.name;
                        itemInfo.summary = dialogRecord.summary;
                        itemInfo.tier = dialogRecord.tier;
                        itemInfo.kind = dialogRecord.level;
                        showFloatingText(cursor, dialogRecord.summary, 100);
                    }
                } else {
                    RecordEntry ruinRecord2;
                    if (itemInfo.armor == 1 && (ruinRecord2 = (RecordEntry) ruinRecords.get(itemInfo.power)) != null && ruinRecord2.owner == cursor.getId()) {
                        itemNames = new String[ruinRecord2.ruinOptions.size()];
                        itemInfo.power = ruinRecord2.id;
                        itemInfo.title = ruinRecord2.name;
                        itemInfo.summary = ruinRecord2.summary;
                        itemInfo.tier = ruinRecord2.tier;
                        itemInfo.kind = ruinRecord2.level;
                        for (int idx = 0; idx < itemNames.length; idx++) {
                            String ruinOption = (String) ruinRecord2.ruinOptions.get(idx);
                            if (ruinOption != null) {
                                itemNames[idx] = ruinOption;
                            }
                        }
                    }
                }
                // Shows the first option with a Next button that raises event 13 with the same
                // ItemInfo.
                if (itemNames != null && itemNames.length > 0) {
                    GameCanvas.showOptionDialog(itemNames[itemIndex], new Button2(Strings.nextLabel, this, 13, itemInfo), cursor.getHealth());
                }
                return;

            // Each Next advances itemIndex. With three options, indexes 0, 1 and 2 are shown; the
            // third Next makes it 3, which is past length-1, so the record action is sent instead.
            // City records send action 1 when kind is 3 and action 0 otherwise. Ruin records
            // always send 1 and set arrived.
            case 13:
                itemInfo = (ItemInfo) payload;
                if (itemInfo.armor == 0) {
                    itemIndex = (byte) (itemIndex + 1);
                    if (itemIndex > itemNames.length - 1) {
                        if (itemInfo.kind == 3) {
                            ServerSender.Instance().sendRecordAction(1, itemInfo.power, itemInfo.tier);
                            GameCanvas.clearActiveDialog();
                        } else {
                            ServerSender.Instance().sendRecordAction(0, itemInfo.power, itemInfo.tier);
                            GameCanvas.clearActiveDialog();
                        }
                    } else {
                        GameCanvas.showOptionDialog(itemNames[itemIndex], new Button2(Strings.nextLabel, this, 13, itemInfo), cursor.getHealth());
                    }
                }
                if (itemInfo.armor == 1) {
                    itemIndex = (byte) (itemIndex + 1);
                    if (itemIndex > itemNames.length - 1) {
                        arrived = true;
                        GameCanvas.clearActiveDialog();
                        ServerSender.Instance().sendRecordAction(1, itemInfo.power, itemInfo.tier);
                    } else {
                        GameCanvas.showOptionDialog(itemNames[itemIndex], new Button2(Strings.nextLabel, this, 13, itemInfo), cursor.getHealth());
                    }
                }
                // Records with armor 2 only show their summary in an OK message; itemIndex is not
                // touched.
                if (itemInfo.armor == 2) {
                    GameCanvas.showOkMessage(itemInfo.summary);
                }
                return;

            // Sends record action 0 right away, without paging through options.
            case 14:
                itemInfo = (ItemInfo) payload;
                ServerSender.Instance().sendRecordAction(0, itemInfo.power, itemInfo.tier);
                GameCanvas.clearActiveDialog();
                return;

            case 15:
                if (cursor != null) {
                    GameCanvas.showPlayScreen(cursor.describe(), "", true);
                }
                return;

            case 16:
                ServerSender.Instance().sendNamedAction((byte) 0, cursor.describe());
                return;

            // Selects the looked-up option in the main menu when it exists. Whatever the lookup
            // gives, alertTimer and hintDuration end at 0.
            case 17: {
                ActionOption option = Config2.lookup(currentTarget.argument, (byte) currentTarget.value);
                if (option != null) {
                    GameCanvas.mainMenu.select(false, option);
                }
                if (hintDuration > 40) {
                    hintDuration = 40;
                }
                alertTimer = 0;
                hintDuration = 0;
                return;
            }

            // A locked cursor is only untargeted; any other cursor is asked to be removed by its
            // entity id.
            case 19:
                if (cursor != null) {
                    if (cursor.isLocked()) {
                        cancelTarget();
                    } else {
                        gameManager.sendRemove(cursor.entityId);
                    }
                }
                return;

            // Ends dragging and moves focus to the second cancel button with no dialog or item
            // focused.
            case 20:
                dragging = false;
                focusButton = cancelButton2;
                focusDialog = null;
                focusItem = null;
                return;

            case 21:
                pollInput();
                return;

            case 22:
                ServerSender.Instance().sendEntityCommand((byte) 1, cursor.entityId, (short) -1, "");
                return;

            case 23:
                ServerSender.Instance().sendEntityToggle((byte) 0, cursor.entityId);
                return;

            // Hand-built packet 66: one byte set to 1 followed by the cursor's entity id as a
            // short. A failure while writing or sending is dropped without notice.
            case 24: {
                ServerSender client = ServerSender.Instance();
                short entityId = cursor.entityId;
                int cmdValue = 1;
                DataBuffer packet66 = ServerSender.newPacket((byte) 66);
                try {
                    packet66.output().writeByte((byte) cmdValue);
                    packet66.output().writeShort(entityId);
                    client.connection.send(packet66);
                    packet66.close();
                } catch (Exception e) {
                    return;
                }
                return;
            }

            case 25:
                return;

            case 26:
                return;

            // Logs out only when the main menu is not already the current screen. It closes the
            // connection, resets state and caches, then resets the main menu.
            case 72:
                GameCanvas.clearActiveDialog();
                if (GameCanvas.currentScreen != MainMenuScreen.Instance()) {
                    Connection2.Instance().close();
                    resetState2();
                    clearCaches();
                    MainMenuScreen.Instance().onReset();
                    return;
                }
                return;

            // Same teardown as event 72 but unconditional, and it also drops the bubble and clears
            // exitRequested.
            case 73:
                bubble = null;
                GameCanvas.clearActiveDialog();
                Connection2.Instance().close();
                resetState2();
                clearCaches();
                MainMenuScreen.Instance().onReset();
                exitRequested = false;
                return;

            case 97:
                return;

            case 98:
                return;

            case 99:
                return;

            case 100:
                return;

            // Leaves battle and resets the main menu but keeps the connection open; event 107
            // below also closes it.
            case 106:
                GameCanvas.clearActiveDialog();
                battleActive = false;
                World.inBattle = false;
                MainMenuScreen.Instance().onReset();
                return;

            case 107:
                GameCanvas.clearActiveDialog();
                battleActive = false;
                World.inBattle = false;
                Connection2.Instance().close();
                MainMenuScreen.Instance().onReset();
                return;

            // Hand-built packet 24 with the fields short 0, byte 127, short 0, byte 0 and short 1
            // in that order. A write or send failure is ignored, and the dialog is cleared either
            // way.
            case 108: {
                ServerSender client2 = ServerSender.Instance();
                DataBuffer buffer = ServerSender.newPacket((byte) 24);
                try {
                    buffer.output().writeShort(0);
                    buffer.output().writeByte(127);
                    buffer.output().writeShort(0);
                    buffer.output().writeByte(0);
                    buffer.output().writeShort(1);
                    client2.connection.send(buffer);
                    buffer.close();
                } catch (IOException e) {
                    // ignore
                }
                GameCanvas.clearActiveDialog();
                return;
            }

            default:
                return;
        }
    }

    // Greedy grid search from the start tile towards the target tile; returns the packed path
    // ((x << 8) + y per step, from the target back to the start) or null when no path is found.
    private short[] findPath(int startX, int startY, int targetX, int targetY) {
        // A target with either coordinate 0 is treated as no target.
        if (targetX == 0 || targetY == 0) {
            return null;
        }

        try {
            // Coordinates are scaled by 16 before the distance check, so a distance of 16 or less
            // is treated as already there and needs no path.
            int dx = startX << 4;
            int dy = startY << 4;
            int tx = targetX << 4;
            int ty = targetY << 4;

            if (MathUtil.distance(dx, dy, tx, ty) <= 16) {
                return null;
            }

            if (!player.canMove()) {
                new StringBuffer("khong the tim duong ne ")
                        .append(player.canMove()).toString();
                return null;
            }

            mapOffsetX = (byte) offsetX2;
            mapOffsetY = (byte) offsetY2;

            // All later work uses grid-local coordinates, so the target test and the packed path
            // are relative to mapOffsetX and mapOffsetY.
            startX -= mapOffsetX;
            startY -= mapOffsetY;
            targetX -= mapOffsetX;
            targetY -= mapOffsetY;

            int gridWidth = costGrid.length;

            // Blocked tiles become walls (-1), everything else unvisited (0)
            for (int x = 0; x < gridWidth; x++) {
                for (int y = 0; y < costGrid[x].length; y++) {
                    int idx = (mapOffsetY + y) * Collision2.width
                            + (mapOffsetX + x);
                    // Indexes at or past the last collision tile are skipped, and those cells keep
                    // whatever value the previous search left in costGrid.
                    if (idx < Collision2.tiles.length - 1) {
                        if (Collision2.tiles[idx] == 2) {
                            costGrid[x][y] = -1;
                        } else {
                            costGrid[x][y] = 0;
                        }
                    }
                }
            }

            int currentX = startX;
            int currentY = startY;
            startX = (short) currentX;
            startY = (short) currentY;

            // Only the start's x is range-checked here. An out-of-range y shows up as an index
            // exception, which the catch below turns into null.
            if (currentX < 0 || currentX >= gridWidth) {
                return null;
            }

            // Cost 1 marks the start so neighbour expansion never re-enters it and the walk back
            // has a cell to stop at.
            if (currentX < gridWidth && currentY < costGrid[currentX].length) {
                costGrid[currentX][currentY] = 1;
            }

            // Cost given to cells discovered in the current round; it grows by one per round and
            // so equals path length in steps.
            short currentCost = 2;
            int width = costGrid.length;
            int height = costGrid[0].length;
            int iterations = 0;

            // At most 100 rounds. Each round marks the unvisited neighbours of the current cell
            // with currentCost and moves to the one closest to the target. On a tie the earlier
            // check wins, in the order +x, -x, +y, -y.
            while (++iterations <= 100) {
                int targetBestX = -1;
                int targetBestY = -1;

                if (currentX + 1 < width && costGrid[currentX + 1][currentY] == 0) {
                    costGrid[currentX + 1][currentY] = (byte) currentCost;
                    targetBestX = currentX + 1;
                    targetBestY = currentY;
                }

                if (currentX - 1 >= 0 && costGrid[currentX - 1][currentY] == 0) {
                    costGrid[currentX - 1][currentY] = (byte) currentCost;
                    if (targetBestX == -1 || heuristicDistance(targetBestX, targetBestY, targetX, targetY) > heuristicDistance(currentX - 1, currentY, targetX, targetY)) {
                        targetBestX = currentX - 1;
                        targetBestY = currentY;
                    }
                }

                if (currentY + 1 < height && costGrid[currentX][currentY + 1] == 0) {
                    costGrid[currentX][currentY + 1] = (byte) currentCost;
                    if (targetBestX == -1 || heuristicDistance(targetBestX, targetBestY, targetX, targetY) > heuristicDistance(currentX, currentY + 1, targetX, targetY)) {
                        targetBestX = currentX;
                        targetBestY = currentY + 1;
                    }
                }

                if (currentY - 1 >= 0 && costGrid[currentX][currentY - 1] == 0) {
                    costGrid[currentX][currentY - 1] = (byte) currentCost;
                    if (targetBestX == -1 || heuristicDistance(targetBestX, targetBestY, targetX, targetY) > heuristicDistance(currentX, currentY - 1, targetX, targetY)) {
                        targetBestX = currentX;
                        targetBestY = currentY - 1;
                    }
                }

                // fallbackX works as a found-a-move flag: -1 means no move yet. With no free
                // neighbour, current is set to 1000,1000, so any frontier cell in the scan below
                // beats it.
                int fallbackX = -1;
                if (targetBestX != -1) {
                    fallbackX = 0;
                    currentX = targetBestX;
                    currentY = targetBestY;
                } else {
                    currentY = 1000;
                    currentX = 1000;
                }

                // Prefer any visited frontier cell whose cost plus distance beats the current one
                for (short x = 0; x < width; x++) {
                    for (short y = 0; y < height; y++) {
                        if (costGrid[x][y] > 1) {
                            boolean hasNeighbor = false;
                            if (x + 1 < costGrid.length
                                    && costGrid[x + 1][y] == 0) {
                                hasNeighbor = true;
                            } else if (x - 1 >= 0 && costGrid[x - 1][y] == 0) {
                                hasNeighbor = true;
                            } else if (y + 1 < costGrid[x].length
                                    && costGrid[x][y + 1] == 0) {
                                hasNeighbor = true;
                            } else if (y - 1 >= 0 && costGrid[x][y - 1] == 0) {
                                hasNeighbor = true;
                            }
                            if (hasNeighbor
                                    && costGrid[x][y] + heuristicDistance(x, y, targetX, targetY) < currentCost
                                            + heuristicDistance(currentX, currentY, targetX, targetY)) {
                                currentX = x;
                                currentY = y;
                                currentCost = (short) costGrid[x][y];
                                fallbackX = 0;
                            }
                        }
                    }
                }

                if (currentX == targetX && currentY == targetY) {
                    // Costs live in bytes, so a path reaching 127 steps is refused rather than
                    // read from wrapped values.
                    if (currentCost >= 127) {
                        return null;
                    }
                    // The walk back starts at the target and steps each time to a neighbour whose
                    // cost is exactly one less, in the order +x, -x, +y, -y. Each step is packed
                    // as (x << 8) + y, so tile (2, 5) becomes 517. The path is returned once the
                    // start is reached, and the start itself is not stored.
                    short[] path = new short[currentCost];
                    int pathIndex = 0;
                    // Walk back along decreasing costs to the start
                    while (true) {
                        path[pathIndex] = (short) ((currentX << 8) + currentY);
                        if (currentX + 1 < width
                                && costGrid[currentX + 1][currentY] == costGrid[currentX][currentY] - 1) {
                            currentX = (short) (currentX + 1);
                        } else if (currentX - 1 >= 0
                                && costGrid[currentX - 1][currentY] == costGrid[currentX][currentY] - 1) {
                            currentX = (short) (currentX - 1);
                        } else if (currentY + 1 < height
                                && costGrid[currentX][currentY + 1] == costGrid[currentX][currentY] - 1) {
                            currentY = (short) (currentY + 1);
                        } else if (currentY - 1 >= 0
                                && costGrid[currentX][currentY - 1] == costGrid[currentX][currentY] - 1) {
                            currentY = (short) (currentY - 1);
                        }
                        if (currentX == startX && currentY == startY) {
                            return path;
                        }
                        pathIndex++;
                    }
                }

                // Neither a free neighbour nor a usable frontier cell was found, so the search is
                // boxed in and gives up.
                if (fallbackX != 0) {
                    new StringBuffer("TOI DAY ROI------: ").append(targetBestX)
                            .toString();
                    return null;
                }

                currentCost++;
            }

            // Reached only when all 100 rounds pass without hitting the target; pathState is then
            // set to 1.
            if (pathState == 2) {
                iterations = 0;
            }
            pathState = 1;
            new StringBuffer("Cout DAY ROI COUNT------: ").append(iterations)
                    .toString();
            return null;
        } catch (Exception e) {
            return null;
        }
    }
}
