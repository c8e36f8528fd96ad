package game2;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;

import javax.microedition.lcdui.Image;

import game2.code.main.GameMain;

/**
 * Handles server packets: each method reads one packet's fields in wire order and applies them to
 * the shared game state. Any change to the read order or the field widths must match the sender
 * exactly. Most handlers swallow exceptions, so a short packet simply stops processing at the
 * first field it cannot read.
 */
public final class ClientConfig implements Listener {
    private short sessionId;
    private byte sessionType;
    public static short[] npcIds;
    public static byte zoneIndex;
    public static int loadedCount;
    public static int loadTotal;
    private TipPanel imageBatch = null;

    static {
        // Registers this class with the static registry under id 16, then resets the static fields
        // through cinitclone.
        Static.regClass(16);
        cinitclone();
    }

    /**
     * Resets the shared static state. zoneIndex becomes -1 here, while clears() sets it to 0.
     * loadTotal is left untouched here, unlike in clears().
     */
    public static void cinitclone() {
        npcIds = null;
        new ObjectList();
        zoneIndex = -1;
        loadedCount = 0;
    }

    /**
     * Stores the credentials the server returns, both as separate properties and as one session
     * blob.
     */
    public final void onLoginReply(Packet packet) {
        try {
            DataInputStream input = packet.openInput();
            String userName = input.readUTF();
            String password = input.readUTF();
            Props.put(Props.userKey, userName);
            Props.put(Props.passKey, password);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            DataOutputStream output = new DataOutputStream(stream);

            try {
                // The session blob holds a leading true flag, then the user name, then the
                // password, each string in writeUTF form. Readers of sessionKey must use the same
                // layout.
                output.writeBoolean(true);
                output.writeUTF(userName);
                output.writeUTF(password);
                // The blob is saved before the stream is closed; toByteArray already holds every
                // byte written so far.
                Props.put(Props.sessionKey, stream.toByteArray());
                output.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs only if both strings were read, because an earlier failure jumps to the outer
            // catch.
            Hero.refresh();
        } catch (Exception e) {
        }
    }

    /**
     * Each NPC record is read in full before anything is applied, so the stream stays aligned for
     * the next record.
     */
    public static void addNpcs(Packet packet) {
        try {
            DataInputStream input = packet.openInput();
            // The count is a signed byte, so a value above 127 reads as negative and the loop does
            // not run.
            byte numNpcs = input.readByte();

            for (int i = 0; i < numNpcs; i++) {
                String npcName = input.readUTF();
                String caption = input.readUTF();
                String detail = input.readUTF();
                short npcId = input.readShort();
                short posX = input.readShort();
                short posY = input.readShort();
                short tileX = input.readShort();
                short tileY = input.readShort();
                byte tileType = input.readByte();
                byte tileLayer = input.readByte();
                short dataLength;
                // The length is a signed short. A negative value makes the array allocation throw,
                // which ends the whole packet.
                byte[] npcData = new byte[dataLength = input.readShort()];

                for (int j = 0; j < dataLength; j++) {
                    npcData[j] = input.readByte();
                }

                short imageId = input.readShort();
                short actionId = input.readShort();
                // One trailing byte per NPC is read only to keep the stream aligned.
                input.readByte();
                NpcEntity npcEntity = null;
                Entity existing;

                // Kind 2 is the entity kind searched for NPCs. A known id is updated in place
                // instead of being recreated.
                if ((existing = GameMain.screen.findEntity(npcId, 2)) != null) {
                    existing.updateNpc(npcId, posX, posY, npcName, imageId, npcData, actionId);
                } else {
                    npcEntity = new NpcEntity(npcId, posX, posY, npcName, imageId, npcData, actionId);
                    npcEntity.caption = caption;
                    npcEntity.detail = detail;
                }

                // The tile change is applied before the overlap check below, so it takes effect
                // even when the update stops there.
                Level.setTile(tileX, tileY, tileType, tileLayer);

                // An NPC already standing on this spot means this record adds no new NPC
                for (int j = 0; j < GameMain.screen.entities.size(); j++) {
                    Entity mapEntity;

                    if ((mapEntity = (Entity) GameMain.screen.entities.get(j)) != null && mapEntity.isNpc()
                            && posX == mapEntity.posX && posY == mapEntity.posY) {
                        npcEntity = null;
                        break;
                    }
                }

                // npcEntity is only set on the create path; when an existing NPC was updated, or
                // the spot is taken, nothing is added.
                if (npcEntity != null) {
                    GameMain.screen.entities.add(npcEntity);
                }
            }
        } catch (Exception e) {
            new StringBuffer("loi ham add npc ").append(e.toString()).toString();
            e.printStackTrace();
        }
    }

    /**
     * menuType 0 shows the entries in the item menu; menuType 1 shows them as a horizontal row in
     * the popup. Any other type builds only null entries and shows nothing.
     */
    public static void showNpcMenu(Packet packet) {
        try {
            DataInputStream input = packet.openInput();
            byte menuType = input.readByte();
            short entityId = input.readShort();
            byte page = input.readByte();
            byte itemCount = input.readByte();
            ObjectList items = new ObjectList();

            for (int i = 0; i < itemCount; i++) {
                String itemName = input.readUTF();
                // Each entry carries a lifetime in seconds, which is turned into an absolute
                // expiry time below.
                short seconds = input.readShort();
                Button btn = null;

                if (menuType == 0) {
                    // The expiry is now plus seconds times 1000; for example, 30 seconds gives now
                    // + 30000 ms.
                    btn = new Button(itemName, GameMain.itemMenu, menuType == 0 ? -1 : 3, Clock.now() + seconds * 1000);
                }

                if (menuType == 1) {
                    btn = new Button(itemName, GameMain.popup, menuType == 0 ? -1 : 3, Clock.now() + seconds * 1000);
                }

                // A null entry is still added when menuType is neither 0 nor 1, so the list size
                // always equals itemCount.
                items.add(btn);
            }

            // The NPC name and level follow all the entries and must be read after the loop.
            String npcDisplayName = input.readUTF();
            short npcLevel = input.readShort();

            if (menuType == 0) {
                GameMain.itemMenu.showItems(items, page, entityId, npcDisplayName, npcLevel);
            }

            if (menuType == 1) {
                PopupMenu menu = GameMain.popup;
                menu.cursor.setIndex(0);
                // These first size values are overwritten a few lines below; only the later width
                // and height take effect.
                menu.rowHeight = 40;
                menu.menuType = 5;
                menu.items = items;
                menu.panelWidth = 140;
                menu.panelHeight = 130;
                menu.page = page;
                menu.npcId = entityId;
                // Each entry is 65 px wide, plus a 10 px margin. For example, 3 entries give 3 *
                // 65 + 10 = 205 px.
                menu.panelWidth = items.size() * 65 + 10;
                menu.panelHeight = 79;
                // The panel is centred horizontally and sits 5 px above the bottom edge of the
                // screen.
                menu.panelX = GameMain.screenWidth / 2 - menu.panelWidth / 2;
                menu.panelY = GameMain.screenHeight - menu.panelHeight - 5;

                for (int i = 0; i < items.size(); i++) {
                    Button item;

                    if ((item = (Button) items.get(i)) != null) {
                        item.setMode(2);
                        // Entries start 7 px inside the panel and step 65 px. The second entry of
                        // a panel at x = 50 lands at 50 + 7 + 65 = 122.
                        item.placeAt(menu.panelX + 7 + i * 65, menu.panelY + 11);
                    }
                }

                menu.closeButton = new Button("Đóng", menu, 200);
                // The close button is centred under the panel, 2 px below its bottom edge.
                int closeX = menu.panelX + menu.panelWidth / 2 - Button.width / 2;
                menu.selectedIndex = -1;
                menu.closeButton.setPosition(closeX, menu.panelY + menu.panelHeight + 2);
                menu.title = npcDisplayName;
                menu.active = true;
                // The close button is cleared again after it has been positioned, so this popup
                // opens without one.
                menu.closeButton = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Saves the session id and type so that onAction can echo them back with the user's choice.
     */
    public final void showConfirm(Packet packet) {
        try {
            GameMain.closeDialogs();
            DataInputStream input = packet.openInput();
            this.sessionId = input.readShort();
            sessionType = input.readByte();
            String text = input.readUTF();
            // Button action 0 sends the accept reply and action 1 sends the decline reply; both
            // are handled in onAction.
            GameMain.showConfirm(text,
                    new Button("Ok", this, 0),
                    new Button("Hủy", this, 1));
        } catch (Exception e) {
        }
    }

    public static void showMessage(Packet packet) {
        try {
            DataInputStream input = packet.openInput();
            String message = input.readUTF();
            byte msgType = input.readByte();

            // An empty message is ignored and the type byte read above is discarded.
            if (message.equals("")) {
                return;
            }

            GameMain.showNotice(message, msgType);

            // Type 1 messages are also added to the notification list and to the notice tab of the
            // chat panel.
            if (msgType == 1) {
                GameMain.notifications.add(Strings.systemLabel, (byte) 0,
                        new StringBuffer(String.valueOf(Strings.systemLabel))
                                .append(": ").append(Strings.systemLabel).toString(),
                        0);

                GameMain.chatPanel.addMessage(Strings.noticeTab,
                        new StringBuffer(String.valueOf(Strings.systemLabel))
                                .append(": ").toString(),
                        message, (byte) 1, false);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows the authentication dialog and resets the screen's menu index to the first entry.
     */
    public static void showAuthDialog(Packet packet) {
        try {
            GameMain.closeDialogs();
            DataInputStream input = packet.openInput();
            short authType = input.readShort();
            byte authFlag = input.readByte();
            String authPrompt = input.readUTF();
            byte optionCount;
            // The labels and values arrays share one count, so labels[i] always pairs with
            // values[i].
            String[] optionLabels = new String[optionCount = input.readByte()];
            byte[] optionValues = new byte[optionCount];

            for (int i = 0; i < optionCount; i++) {
                optionLabels[i] = input.readUTF();
                optionValues[i] = input.readByte();
            }

            String usableType = input.readUTF();
            String extra = input.readUTF();
            GameMain.authDialog.setup(optionLabels, authPrompt, optionValues,
                    false, authFlag, authType,
                    usableType, extra);
            GameMain.authDialog.show();
            GameMain.screen.menuIndex = 0;
            // Console trace only; it has no effect on the dialog.
            System.out.println("HIEN LEN NOI DUNG XAC THUC");
        } catch (Exception e) {
        }
    }

    /**
     * The flag decides the outcome: 0 applies the class and the four part ids to the player, and 1
     * opens the GameScreen. Any other value does neither.
     */
    public static void applyPlayerState(Packet packet) {
        try {
            DataInputStream input = packet.openInput();
            byte charType = input.readByte();
            short stat1 = input.readShort();
            short stat2 = input.readShort();
            short stat3 = input.readShort();
            short stat4 = input.readShort();
            byte rateFlag;

            if ((rateFlag = input.readByte()) == 0) {
                GameScreen2.player.charClass = charType;
                // The four shorts are passed as one part array, in the order they were read.
                short[] statBuffer = {stat1, stat2, stat3, stat4};
                GameScreen2.player.setParts(statBuffer);
            }

            if (rateFlag != 1) {
                return;
            }

            GameScreen.instance().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears all world state. The id list is read first; the reset below runs even if that read
     * fails, because it sits outside the try block.
     */
    public static void resetWorld(Packet packet) {
        try {
            DataInputStream input = packet.openInput();
            byte numNpcs;
            // The count is a signed byte. A negative count makes the allocation throw, which
            // leaves npcIds unchanged.
            ClientConfig.npcIds = new short[numNpcs = input.readByte()];

            for (int i = 0; i < numNpcs; i++) {
                ClientConfig.npcIds[i] = input.readShort();
            }
        } catch (Exception e) {
        }

        Assets handler;
        (handler = new Assets()).open(GameMain.screen);
        handler.done = false;
        Level.reset();
        GameScreen2.focusTarget = null;
        GameScreen2.demoMode = false;
        Hero.autoAttack = false;

        if (GameScreen2.effectList != null) {
            GameScreen2.effectList.clear();
        }

        GameMain.clearPopups();
        // levelMap is cleared here and again further down.
        DataCache.levelMap.map.clear();
        GameMain.activeDialog = null;

        if (GameMain.screen.entities != null) {
            GameMain.screen.entities.clear();
        }

        if (Effects.backLayer != null) {
            Effects.backLayer.clear();
        }

        if (Effects.frontLayer != null) {
            Effects.frontLayer.clear();
        }

        GameScreen2.mapName = "";
        GameMain.screen.focusEntity = null;
        // The image cache and both of its maps are emptied, so every image must be fetched again
        // after the reset.
        ImageCache.clear();
        ImageCache.effectMap.map.clear();
        ImageCache.imageMap.map.clear();
        GameScreen2.pickTarget = null;
        DataCache.levelMap.map.clear();
        GameScreen2.notices.clear();
    }

    /**
     * Loads a new map. All per-map state is cleared first, and only then is the packet read, so a
     * failure part-way leaves an empty world rather than a mix of two maps.
     */
    public static void enterWorld(Packet packet) {
        try {
            // Character sprites cached for the previous map are discarded.
            CharacterSprite2.cache.map.clear();
            GameMain.screen.eventId = -1;
            GameMain.screen.inEvent = false;
            GameMain.screen.floatingTexts.clear();
            GameScreen2.mapEffects.clear();
            GameMain.screen.partyMembers.clear();
            GameScreen2.countdown = null;
            GameMain.clearMenus();
            Assets handler;
            (handler = new Assets()).open(GameMain.screen);
            Level.reset();
            GameScreen2.focusTarget = null;
            GameScreen2.demoMode = false;
            Hero.autoAttack = false;

            if (GameScreen2.effectList != null) {
                GameScreen2.effectList.clear();
            }

            GameMain.clearPopups();
            DataCache.levelMap.map.clear();
            GameMain.activeDialog = null;

            if (GameMain.screen.entities != null) {
                GameMain.screen.entities.clear();
            }

            if (Effects.backLayer != null) {
                Effects.backLayer.clear();
            }

            if (Effects.frontLayer != null) {
                Effects.frontLayer.clear();
            }

            GameScreen2.mapName = "";
            GameMain.screen.focusEntity = null;

            DataInputStream input = packet.openInput();
            // The leading short is skipped.
            input.readShort();
            // The position arrives in tiles as an unsigned byte and is scaled by 16 to pixels. For
            // example, tile 12 gives 12 << 4 = 192; the range is 0 to 4080.
            GameScreen2.player.posX = (short) (input.readUnsignedByte() << 4);
            GameScreen2.player.posY = (short) (input.readUnsignedByte() << 4);
            // The destination equals the position, so the player does not walk anywhere on
            // arrival.
            GameScreen2.player.destX = GameScreen2.player.posX;
            GameScreen2.player.destY = GameScreen2.player.posY;
            GameMain.screen.changingMap = false;
            GameScreen2.player.setActive(true);
            short mapId = input.readShort();
            GameScreen2.mapName = input.readUTF();
            short mapDataLength = input.readShort();
            byte[] mapData = null;

            // A zero or negative length means no map data is sent, and loadMap receives null.
            if (mapDataLength > 0) {
                mapData = new byte[mapDataLength];
                // A single read call may return fewer bytes than the array holds.
                input.read(mapData);
            }

            // When caching is on, the sprite registry is emptied before the map is loaded.
            if (Clock.useCache) {
                SpriteData.registry.map.clear();
            }

            Level.loadMap(mapId, mapData);
            GameScreen2.gates = null;
            byte gateCount;
            // The gate count is a signed byte, so at most 127 gates are read.
            GameScreen2.gates = new Waypoint[gateCount = input.readByte()];

            for (int i = 0; i < gateCount; i++) {
                Waypoint gate = new Waypoint();
                gate.x = input.readShort();
                gate.y = input.readShort();

                // The label and arrow are placed according to the map edge the gate sits on
                if (gate.x <= (Level.mapWidth << 4) / 2
                        && gate.y > 100
                        && gate.y < (Level.mapHeight << 4) - 100) {
                    // Left gate: the label is drawn 8 px left of and 18 px above the gate, and the
                    // arrow points in the -x direction.
                    gate.side = 0;
                    gate.labelX = gate.x - 8;
                    gate.labelY = gate.y - 18;
                    gate.arrowType = 0;
                    gate.dx = -1;
                } else if (gate.x > (Level.mapWidth << 4) / 2
                        && gate.y > 100
                        && gate.y < (Level.mapHeight << 4) - 100) {
                    // Right gate: the label is drawn 8 px right of and 18 px above the gate, and
                    // the arrow points in the +x direction.
                    gate.side = 1;
                    gate.arrowType = 1;
                    gate.labelX = gate.x + 8;
                    gate.labelY = gate.y - 18;
                    gate.dx = 1;
                } else if (gate.y < (Level.mapHeight << 4) / 2) {
                    gate.y -= 10;
                    gate.side = 2;
                    gate.arrowType = 2;
                    gate.labelX = gate.x;
                    gate.labelY = gate.y + 10;
                    gate.dy = -1;
                } else {
                    // Bottom gate: the label is drawn 20 px above it and the arrow points in the
                    // +y direction.
                    gate.side = 3;
                    gate.arrowType = 2;
                    gate.labelX = gate.x;
                    gate.labelY = gate.y - 20;
                    gate.dy = 1;
                }

                // The gate name follows its coordinates in the stream.
                gate.name = input.readUTF();
                GameScreen2.gates[i] = gate;
            }

            Level.safeZone = input.readBoolean();
            // The flags are read as an unsigned byte, giving a range of 0 to 255.
            GameScreen2.mapFlags = input.readUnsignedByte();
            ImageCache.clear();
            byte imageCount = input.readByte();

            for (int i = 0; i < imageCount; i++) {
                short imageId = input.readShort();
                short imageLength;

                // Only images with a positive length are stored; an entry of length 0 consumes
                // just its id and length fields.
                if ((imageLength = input.readShort()) > 0) {
                    byte[] imageData = new byte[imageLength];
                    input.read(imageData);
                    ImageCache.put(imageId, imageData);
                }
            }

            // The style byte is read to keep the stream aligned, and the previous style is
            // restored straight away.
            byte mapStyle = Level.mapStyle;
            Level.mapStyle = input.readByte();
            Level.mapStyle = mapStyle;
            GameMain.screen.following = false;
            GameScreen2.player.resetState();
            GameScreen2.player.state = 0;
            GameScreen2.player.moveTarget = null;
            // The player is added after the entity list was cleared above, so exactly one player
            // entry exists for the new map.
            GameMain.screen.entities.add(GameScreen2.player);
            int nearestGate = 0;

            // Face away from the gate the player arrived through
            if (GameScreen2.gates != null && GameScreen2.gates.length > 0 && !GameScreen2.demoMode
                    && GameScreen2.lastMapId != -1 && GameScreen2.lastMapId != Level.mapId) {
                // The starting distance is far larger than any map distance, so the first gate
                // always becomes the candidate.
                int bestDistance = 10000000;

                for (int i = 0; i < GameScreen2.gates.length; i++) {
                    if (Geometry.distance(GameScreen2.player.posX, GameScreen2.player.posY,
                            GameScreen2.gates[i].x, GameScreen2.gates[i].y) < bestDistance) {
                        bestDistance = Geometry.distance(GameScreen2.player.posX, GameScreen2.player.posY,
                                GameScreen2.gates[i].x, GameScreen2.gates[i].y);
                        nearestGate = i;
                    }
                }

                int side;

                // A gate on the left side makes the player face 3, right faces 2, top faces 0, and
                // bottom faces 1.
                if ((side = GameScreen2.gates[nearestGate].side) == 0) {
                    GameScreen2.player.facing = 3;
                } else if (side == 1) {
                    GameScreen2.player.facing = 2;
                } else if (side == 2) {
                    GameScreen2.player.facing = 0;
                } else {
                    GameScreen2.player.facing = 1;
                }
            }

            // Recorded after the facing check, so the next call compares against this map.
            GameScreen2.lastMapId = Level.mapId;
            // Marks the loading handler as finished, which was left pending by open().
            handler.done = true;
            GameScreen2.player.justEntered = true;

            // The event fields are optional trailing data. A packet that ends early falls back to
            // no event.
            try {
                GameMain.screen.eventId = input.readInt();
                GameMain.screen.inEvent = input.readBoolean();
            } catch (Exception e) {
                GameMain.screen.eventId = -1;
                GameMain.screen.inEvent = false;
            }

            if (GameMain.screen.inEvent) {
                GameMain.screen.startEvent();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the entity is already known it is only moved and turned; otherwise it is created from the
     * packet.
     */
    public static void updateItem(Packet packet) {
        try {
            DataInputStream input = packet.openInput();
            byte entityAttr = input.readByte();
            short itemCategory = input.readShort();
            short entityId = input.readShort();
            short posX = input.readShort();
            short posY = input.readShort();
            byte animType = input.readByte();
            byte frame = input.readByte();
            Entity entity;

            if ((entity = GameMain.screen.findEntity(entityId, (int) entityAttr)) != null) {
                if (entity.equals(GameScreen2.player)) {
                    // A server move of the own player cancels any pending local walk target.
                    GameScreen2.player.moveTarget = null;
                }

                entity.moveTo(posX, posY);
                entity.setDirection(animType);
                return;
            }

            Entity item;

            if ((item = GameScreen2.createEntity(entityAttr, itemCategory, entityId, posX, posY, animType)) != null
                    && item.kind > 2) {
                item.setVariant(frame);
                ((Item) item).itemName = input.readUTF();
            }

            if (item != null) {
                GameMain.screen.entities.add(item);
            }

            // Category 88, when sent with attribute 1, also becomes the cursor item and takes the
            // screen focus.
            if (itemCategory == 88 && item != null && entityAttr == 1) {
                GameScreen2.cursorItem = item;
                GameMain.screen.focusEntity = item;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Targets are looked up as monsters. Targets that are not found still have their damage
     * stored, so damageAmounts keeps the packet order even when entityList is shorter.
     */
    public static void applyAttackResult(Packet packet) {
        try {
            DataInputStream input = packet.openInput();
            short attackerId = input.readShort();
            Entity attackerEntity = GameMain.screen.findEntity(attackerId, 0);
            byte skillIndex = input.readByte();
            byte targetCount = input.readByte();
            ObjectList entityList = new ObjectList();
            int[] damageAmounts = new int[targetCount];

            for (int i = 0; i < targetCount; i++) {
                short targetId = input.readShort();
                int damageAmount = input.readInt();
                int targetHp = input.readInt();
                Entity targetEntity;

                if ((targetEntity = GameMain.screen.findMonster(targetId)) != null) {
                    targetEntity.setHp(targetHp);
                    entityList.add(targetEntity);
                }

                damageAmounts[i] = damageAmount;
            }

            int attackerMp = input.readInt();
            byte skillId = input.readByte();

            if (attackerEntity != null) {
                if (attackerEntity.id != GameScreen2.player.id) {
                    // For other attackers the animation comes from the skill table of their class,
                    // indexed by skillIndex; they return before any of the own-player handling.
                    ObjectList skills = (ObjectList) GameMain.screen.skillsByClass.get(attackerEntity.getClassIndex());
                    ItemDef skill = (ItemDef) skills.get(skillIndex);
                    attackerEntity.playAttack(entityList, skill.animId, skill.effectId, damageAmounts);
                    return;
                }

                if (attackerEntity.id == GameScreen2.player.id) {
                    int skillHandled = 0;
                    ItemRef quickItem;

                    // Each hit uses up one of the selected quick items
                    if (Hero.quickItem != null && Hero.quickItemIndex != -1
                            && (quickItem = (ItemRef) GameScreen2.player.consumables.get(Hero.quickItemIndex)) != null) {
                        quickItem.value--;

                        if (quickItem.value <= 0) {
                            quickItem.value = 0;
                            GameMain.screen.quickItemIcon = -1;
                            Hero.quickItem = null;
                            Hero.quickItemIndex = -1;
                        }
                    }

                    // If the active skill matches, it receives the damages and draws them itself.
                    // Damage text is added here only when no skill did so.
                    if (GameScreen2.player.activeSkill != null && skillId == GameScreen2.player.activeSkill.skillId) {
                        GameScreen2.player.activeSkill.damages = damageAmounts;
                        skillHandled = 1;
                        GameScreen2.player.activeSkill.fire();

                        if (GameScreen2.player.activeSkill.isDone()) {
                            skillHandled = 0;
                        }
                    }

                    // For class 0, skill index 6 always uses the plain damage text, even when the
                    // active skill matched.
                    if (GameScreen2.player.charClass == 0 && skillIndex == 6) {
                        skillHandled = 0;
                    }

                    if (skillHandled == 0) {
                        for (int i = 0; i < entityList.size(); i++) {
                            Entity target;

                            if ((target = (Entity) entityList.get(i)) != null) {
                                // Damage text appears 40 px above the target.
                                GameMain.screen.addDamageText(new StringBuffer("- ").append(damageAmounts[i]).toString(),
                                        0, target.posX, target.posY - 40, 1, -2);
                            }
                        }
                    }

                    // MP is updated only when at least one target was found.
                    if (entityList.size() > 0) {
                        GameScreen2.player.mp = attackerMp;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same layout as applyAttackResult, with the attacker's HP added before its MP. Targets here
     * are found as entity kind 0 and marked as hit.
     */
    public static void applyAttackEvent(Packet packet) {
        try {
            DataInputStream input = packet.openInput();
            short attackerId = input.readShort();
            Entity attackerEntity = GameMain.screen.findEntity(attackerId, 0);
            byte attackType = input.readByte();
            byte hitCount = input.readByte();
            ObjectList targetList = new ObjectList();
            System.out.println(new StringBuffer("ng tan cong: ").append(attackerId).toString());
            int[] damages = new int[hitCount];

            for (int i = 0; i < hitCount; i++) {
                short hitTargetId = input.readShort();
                int damage = input.readInt();
                int targetHp = input.readInt();
                Entity targetEntity;

                if ((targetEntity = GameMain.screen.findEntity(hitTargetId, 0)) != null) {
                    targetEntity.setHp(targetHp);
                    targetEntity.setHit(true);
                    targetList.add(targetEntity);
                }

                damages[i] = damage;
            }

            int attackerHp = input.readInt();
            int attackerMp = input.readInt();
            byte skillId = input.readByte();

            if (attackerEntity != null) {
                if (attackerEntity.id != GameScreen2.player.id) {
                    ObjectList skills = (ObjectList) GameMain.screen.skillsByClass.get(attackerEntity.getClassIndex());
                    ItemDef skill = (ItemDef) skills.get(attackType);
                    attackerEntity.playAttack(targetList, skill.animId, skill.effectId, damages);
                    return;
                }

                // The own HP and MP are applied only when at least one target was found.
                if (attackerEntity.id == GameScreen2.player.id && targetList.size() > 0) {
                    GameScreen2.player.hp = attackerHp;
                    GameScreen2.player.mp = attackerMp;
                    int skillHandled = 0;

                    if (GameScreen2.player.activeSkill != null && skillId == GameScreen2.player.activeSkill.skillId) {
                        GameScreen2.player.activeSkill.damages = damages;
                        skillHandled = 1;
                        GameScreen2.player.activeSkill.fire();

                        if (GameScreen2.player.activeSkill.isDone()) {
                            skillHandled = 0;
                        }
                    }

                    if (skillHandled == 0) {
                        for (int i = 0; i < targetList.size(); i++) {
                            Entity targetEntity;

                            if ((targetEntity = (Entity) targetList.get(i)) != null) {
                                GameMain.screen.addDamageText(new StringBuffer("- ").append(damages[i]).toString(),
                                        0, targetEntity.posX, targetEntity.posY - 40, 1, -2);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Command 1 reads a hit list and attaches it to the monster; command 0 stops the monster's
     * attack. Other commands read only the header.
     */
    public static void updateSkillState(Packet packet) {
        try {
            DataInputStream input = packet.openInput();
            byte skillCmd = input.readByte();
            short targetId = input.readShort();

            if (skillCmd == 1) {
                // An int field in the hit header is skipped.
                input.readInt();
                byte entityKind = input.readByte();
                byte hitCount = input.readByte();
                ObjectList hitTargets = new ObjectList();
                int[] damageValues = new int[hitCount];

                for (int i = 0; i < hitCount; i++) {
                    short targetEntityId = input.readShort();
                    int damage = input.readInt();
                    int targetHp = input.readInt();
                    Entity entity;

                    if ((entity = GameMain.screen.findEntity(targetEntityId, (int) entityKind)) != null) {
                        entity.setHp(targetHp);

                        // Only a positive hit on the own player shakes the screen, with time 2 and
                        // power 2.
                        if (entity.equals(GameScreen2.player) && damage > 0) {
                            GameMain.screen.shakeTime = 2;
                            GameMain.screen.shakePower = 2;
                        }

                        // Zero or negative damage leaves the slot at 0. The slot index follows the
                        // packet order, not the order of hitTargets.
                        if (damage > 0) {
                            damageValues[i] = damage;
                        }

                        hitTargets.add(entity);
                    }
                }

                byte attackType = input.readByte();
                Monster monster;

                if ((monster = GameMain.screen.findMonster(targetId)) != null) {
                    monster.setTargets(hitTargets);
                    monster.setAttackType((int) attackType);
                    monster.setDamages(damageValues);
                }
            }

            Monster monster;

            // Stopping applies only to command 0 with a known monster.
            if (skillCmd != 0 || (monster = GameMain.screen.findMonster(targetId)) == null) {
                return;
            }

            monster.stopAttack();
        } catch (Exception e) {
        }
    }

    /**
     * Actions: 0 replaces the whole inventory, 1 adds an item, 2 updates an item, 3 moves an item
     * and then refreshes the money values, and 4 refreshes only the money values.
     */
    public static void updateInventory(Packet packet) {
        try {
            DataInputStream input = packet.openInput();
            byte action;

            if ((action = input.readByte()) == 0) {
                // The item count is a short, so more than 127 items fit, unlike the byte counts
                // used elsewhere.
                short itemCount = input.readShort();
                ObjectList inventoryList = new ObjectList();

                for (int i = 0; i < itemCount; i++) {
                    Item item = new Item();
                    item.id = input.readShort();
                    item.kind = input.readByte();
                    item.iconId = input.readShort();
                    item.quality = input.readByte();
                    item.itemName = input.readUTF();
                    item.category = input.readByte();
                    item.levelReq = input.readByte();
                    item.templateId = input.readShort();
                    item.color = input.readByte();
                    item.bound = input.readBoolean();
                    item.sellable = input.readBoolean();
                    item.price = input.readInt();
                    item.quantity = input.readInt();
                    byte optionCount = input.readByte();

                    for (int j = 0; j < optionCount; j++) {
                        ItemRef ref = new ItemRef();
                        ref.optionId = input.readShort();
                        // One byte inside each option is skipped.
                        input.readByte();
                        ref.value = input.readInt();
                        ref.maxValue = input.readInt();
                        item.options.add(ref);
                    }

                    item.plus = input.readByte();
                    inventoryList.add(item);
                }

                // Gold is a long. The int that follows points is read only to keep the stream
                // aligned.
                GameScreen2.player.gold = input.readLong();
                GameScreen2.player.points = input.readInt();
                input.readInt();
                Actor.setInventory(inventoryList);
                return;
            }

            if (action == 1) {
                Item item = new Item();
                item.id = input.readShort();
                item.kind = input.readByte();
                item.iconId = input.readShort();
                item.quality = input.readByte();
                item.itemName = input.readUTF();
                item.category = input.readByte();
                item.levelReq = input.readByte();
                item.templateId = input.readShort();
                item.color = input.readByte();
                item.bound = input.readBoolean();
                item.sellable = input.readBoolean();
                item.price = input.readInt();
                item.quantity = input.readInt();
                byte optionCount = input.readByte();

                for (int j = 0; j < optionCount; j++) {
                    ItemRef ref = new ItemRef();
                    ref.optionId = input.readShort();
                    input.readByte();
                    ref.value = input.readInt();
                    ref.maxValue = input.readInt();
                    item.options.add(ref);
                }

                item.plus = input.readByte();
                Actor.addItem(item);
                return;
            }

            if (action == 2) {
                Item item = new Item();
                item.id = input.readShort();
                item.kind = input.readByte();
                item.iconId = input.readShort();
                item.quality = input.readByte();
                item.itemName = input.readUTF();
                item.category = input.readByte();
                item.levelReq = input.readByte();
                item.templateId = input.readShort();
                item.color = input.readByte();
                item.bound = input.readBoolean();
                item.sellable = input.readBoolean();
                item.price = input.readInt();
                item.quantity = input.readInt();
                byte optionCount = input.readByte();

                for (int j = 0; j < optionCount; j++) {
                    ItemRef ref = new ItemRef();
                    ref.optionId = input.readShort();
                    input.readByte();
                    ref.value = input.readInt();
                    ref.maxValue = input.readInt();
                    item.options.add(ref);
                }

                item.plus = input.readByte();
                Actor.updateItem(item);
                return;
            }

            if (action == 3) {
                // Java evaluates arguments left to right, so the source byte is read before the
                // destination byte.
                Actor.moveItem(input.readByte(), input.readByte());
                GameScreen2.player.gold = input.readLong();
                GameScreen2.player.points = input.readInt();
                input.readInt();
                ListFilter.instance().refreshList();
                return;
            }

            if (action != 4) {
                return;
            }

            GameScreen2.player.gold = input.readLong();
            GameScreen2.player.points = input.readInt();
            input.readInt();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first entity matching both the id and the kind is acted on.
     */
    public static void removeEntity(Packet packet) {
        try {
            DataInputStream input = packet.openInput();
            short entityId = input.readShort();
            byte entityKind = input.readByte();
            int entityCount = GameMain.screen.entities.size();

            for (int i = 0; i < entityCount; i++) {
                Entity entity;

                if ((entity = (Entity) GameMain.screen.entities.get(i)).id == entityId && entity.kind == entityKind) {
                    // Kind 1 is killed, kind 0 leaves the map and also stops following, and any
                    // other kind is only flagged as removed.
                    if (entityKind == 1) {
                        entity.kill((Entity) null);
                        return;
                    }

                    if (entityKind == 0) {
                        GameMain.screen.following = false;
                        entity.leaveMap();
                        return;
                    }

                    entity.removed = true;
                    return;
                }
            }
        } catch (Exception e) {
        }
    }

    public static void addMapObject(Packet packet) {
        try {
            DataInputStream input = packet.openInput();
            Spawner spawner = new Spawner();
            spawner.id = input.readShort();
            spawner.posX = input.readShort();
            spawner.posY = input.readShort();
            spawner.targetX = input.readShort();
            spawner.targetY = input.readShort();
            spawner.duration = input.readInt();
            spawner.type = input.readByte();
            spawner.direction = input.readByte();
            // An int is skipped here.
            input.readInt();
            spawner.value = input.readInt();
            spawner.active = input.readBoolean();
            spawner.state = input.readByte();
            spawner.visible = input.readBoolean();

            // The extra type, id and label are optional. A shorter packet keeps the spawner's
            // default values and is still added.
            try {
                spawner.extraType = input.readByte();
                spawner.extraId = input.readShort();
                spawner.label = input.readUTF();
            } catch (Exception e) {
            }

            GameMain.screen.addSpawner(spawner);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the full own-player snapshot. The order of the reads below must match the sender
     * exactly.
     */
    public static void loadPlayerData(Packet packet) {
        try {
            // The quick item is cleared first and then picked again from the consumables read
            // below.
            GameMain.screen.quickItemIcon = -1;
            Hero.quickItem = null;
            Hero.quickItemIndex = -1;
            DataInputStream input = packet.openInput();
            GameScreen2.player.id = input.readShort();
            GameScreen2.player.name = input.readUTF();
            // Player-specific properties are loaded as soon as the name is known.
            Props.loadForPlayer();
            GameScreen2.player.hp = input.readInt();
            GameScreen2.player.maxHp = input.readInt();
            GameScreen2.player.mp = input.readInt();
            GameScreen2.player.maxMp = input.readInt();
            GameScreen2.player.charClass = input.readByte();
            GameScreen2.player.consumables.clear();
            byte itemRefCount = input.readByte();

            for (int i = 0; i < itemRefCount; i++) {
                ItemRef ref = new ItemRef();
                ref.optionId = input.readShort();
                input.readByte();
                ref.value = input.readInt();
                ref.maxValue = input.readInt();
                GameScreen2.player.consumables.add(ref);

                // The first usable item of type 86, 87 or 88 becomes the quick item
                if (GameMain.screen.quickItemIcon == -1 && ref.value > 0) {
                    if (ref.optionId == 86) {
                        // Each type maps to a fixed icon offset: 86 to 318, 87 to 319, and 88 to
                        // 320, all added to iconBase.
                        GameMain.screen.quickItemIcon = (short) (318 + GameUtil.iconBase);
                        Hero.quickItem = ref;
                        Hero.quickItemIndex = (short) i;
                    } else if (ref.optionId == 87) {
                        GameMain.screen.quickItemIcon = (short) (319 + GameUtil.iconBase);
                        Hero.quickItem = ref;
                        Hero.quickItemIndex = (short) i;
                    } else if (ref.optionId == 88) {
                        GameMain.screen.quickItemIcon = (short) (320 + GameUtil.iconBase);
                        Hero.quickItem = ref;
                        Hero.quickItemIndex = (short) i;
                    }
                }
            }

            byte skillCount;
            // learnedSkills counts only the entries with a level above 0.
            Actor.skillLevels = new byte[skillCount = input.readByte()];
            Actor.learnedSkills = 0;

            for (int i = 0; i < skillCount; i++) {
                Actor.skillLevels[i] = input.readByte();

                if (Actor.skillLevels[i] > 0) {
                    Actor.learnedSkills++;
                }
            }

            GameScreen2.player.level = input.readShort();
            GameScreen2.player.statPoints = input.readShort();
            byte labelCount;
            Item.labels = new String[labelCount = input.readByte()];

            for (int i = 0; i < labelCount; i++) {
                Item.labels[i] = input.readUTF();
            }

            Hero.autoMode = input.readByte();
            Actor.strength = input.readShort();
            Actor.agility = input.readShort();
            Actor.intellect = input.readShort();
            Actor.vitality = input.readShort();
            Actor.luck = input.readShort();
            Actor.freePoints = input.readShort();
            GameScreen2.player.skillPoints = input.readShort();
            short imageSize;

            // A positive length carries an encoded image. The flag below is set only in that case,
            // and without it the cursor item is cleared.
            if ((imageSize = input.readShort()) > 0) {
                byte[] imageBytes = new byte[imageSize];

                for (int i = 0; i < imageSize; i++) {
                    imageBytes[i] = input.readByte();
                }

                GameScreen2.specialImage = Image.createImage(imageBytes, 0, imageBytes.length);
            }

            GameScreen2.hasSpecial = false;

            if (imageSize > 0) {
                GameScreen2.hasSpecial = true;
            }

            if (!GameScreen2.hasSpecial) {
                GameScreen2.cursorItem = null;
            }

            GameScreen2.unreadCount = 0;
            // The title index is applied to the player as read.
            byte titleIndex = input.readByte();
            GameScreen2.player.titleIndex = titleIndex;
            byte ownedCount = input.readByte();

            for (int i = 0; i < ownedCount; i++) {
                byte ownedId = input.readByte();
                // Each id indexes the arrays sized by loadNameTable, so that packet must have
                // arrived first and ids must stay below its title count.
                GameMenu.owned[ownedId] = true;
                GameMenu.enabled[ownedId] = true;
            }

            GameMain.hud.setDirty(false);
            GameScreen2.player.clanId = input.readShort();
            GameScreen2.player.clanIcon = input.readShort();
            GameScreen2.player.clanRole = input.readByte();
            GameScreen2.player.clanName = input.readUTF();
            byte shortcutCount;
            Hero.shortcutNames = new String[shortcutCount = input.readByte()];

            for (int i = 0; i < shortcutCount; i++) {
                Hero.shortcutNames[i] = input.readUTF();
            }

            // The slots are created only once per session. Later loads reuse them and only add the
            // missing slots below.
            if (!MainMenu.skillsLoaded) {
                Hero.initSlots();
                MainMenu.skillsLoaded = true;
            }

            byte slotCount = input.readByte();

            for (int i = 0; i < slotCount; i++) {
                byte skillId;

                // A value of -1 marks an empty slot. Indexes beyond the slot array fall into the
                // outer catch.
                if ((skillId = input.readByte()) > -1) {
                    if (Hero.slots[i] == null) {
                        Hero.slots[i] = new ActionSlot(i);
                    }

                    Hero.prepareSkill(skillId);
                    ItemDef itemDef = (ItemDef) GameScreen2.skillList.get(skillId);
                    boolean isBuff = false;

                    // A skill counts as a buff only if its definition is found and its type is
                    // BUFF.
                    if (itemDef != null && itemDef.type == ItemDef.BUFF) {
                        isBuff = true;
                    }

                    Hero.slots[i].setSkill(skillId, isBuff);
                }
            }

            // The loaded notice is sent before the remaining fields are read, so a later read
            // failure does not hold it back.
            Network.instance().sendLoaded();
            short avatarId = input.readShort();
            GameScreen2.player.avatarId = avatarId;
            boolean status;

            // The status, pet template and extra id are optional. They default to false, -1 and -1
            // when the packet ends early.
            try {
                status = input.readBoolean();
            } catch (Exception e) {
                status = false;
            }

            GameScreen2.player.setStatus(status);
            short petTemplate;

            try {
                petTemplate = input.readShort();
            } catch (Exception e) {
                petTemplate = -1;
            }

            Entity existingPet = GameScreen2.findPet(GameScreen2.player.id);

            // Template -1 removes any existing pet. Any other template creates a pet or retargets
            // the existing one.
            if (petTemplate != -1) {
                if (existingPet == null) {
                    Pet pet = new Pet(GameScreen2.player, petTemplate);
                    GameMain.screen.entities.add(pet);
                } else {
                    existingPet.setTemplate(petTemplate);
                }
            } else if (existingPet != null) {
                GameMain.screen.entities.remove(existingPet);
            }

            short extraId;

            try {
                extraId = input.readShort();
            } catch (Exception e) {
                extraId = -1;
            }

            GameScreen2.player.setExtraId(extraId);
            // A byte count is followed by that many flag bytes.
            GameScreen2.player.statusFlags = new byte[input.readByte()];
            input.read(GameScreen2.player.statusFlags);
            byte mode = input.readByte();
            GameMain.screen.applyMode(mode);
            short bodyId = input.readShort();
            GameScreen2.player.setBodyId(bodyId);
            byte[] attributeData;

            // Pairs of (index, value)
            if ((attributeData = new byte[input.readByte()]).length > 0) {
                input.read(attributeData);

                for (int i = 0; i < attributeData.length; i += 2) {
                    GameScreen2.player.attributes[attributeData[i]] = attributeData[i + 1];
                }
            }

            byte[] resistanceData;

            // Same pair layout as the attributes, applied to the resistances.
            if ((resistanceData = new byte[input.readByte()]).length > 0) {
                input.read(resistanceData);

                for (int i = 0; i < resistanceData.length; i += 2) {
                    GameScreen2.player.resistances[resistanceData[i]] = resistanceData[i + 1];
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Updates a visible actor of kind 0. If the actor is unknown, the rest of the packet is not
     * read.
     */
    public static void updatePlayerInfo(Packet packet) {
        try {
            DataInputStream input = packet.openInput();
            short entityId = input.readShort();
            Actor actor;

            if ((actor = (Actor) GameMain.screen.findEntity(entityId, 0)) != null) {
                actor.name = input.readUTF();
                actor.hp = input.readInt();
                actor.maxHp = input.readInt();
                actor.charClass = input.readByte();
                // The part count is a byte, followed by that many shorts; they are applied after
                // the avatar and MP fields are read.
                short[] actorData = new short[input.readByte()];

                for (int i = 0; i < actorData.length; i++) {
                    actorData[i] = input.readShort();
                }

                actor.avatarId = input.readShort();
                actor.mp = input.readInt();
                actor.maxMp = input.readInt();
                actor.setParts(actorData);
                boolean pvpEnabled = input.readBoolean();
                actor.pvpEnabled = pvpEnabled;
                byte pvpMode = input.readByte();
                short partyId = input.readShort();
                short level = input.readShort();
                boolean busy = input.readBoolean();
                actor.busy = busy;
                actor.level = level;
                actor.setPartyId(partyId);

                // A party id other than -1 adds the actor to the party list once, comparing by
                // equals.
                if (partyId != -1) {
                    int notListed = 1;

                    for (int i = 0; i < GameMain.screen.partyMembers.size(); i++) {
                        Entity member;

                        if ((member = (Entity) GameMain.screen.partyMembers.get(i)) != null && member.equals(actor)) {
                            notListed = 0;
                            break;
                        }
                    }

                    if (notListed != 0) {
                        GameMain.screen.partyMembers.add(actor);
                    }
                }

                // Party id -1 removes any entries that carry the actor's id.
                if (partyId == -1 && GameMain.screen.partyMembers.size() > 0) {
                    for (int i = 0; i < GameMain.screen.partyMembers.size(); i++) {
                        Entity member;

                        if ((member = (Entity) GameMain.screen.partyMembers.get(i)) != null && member.id == actor.id) {
                            GameMain.screen.partyMembers.remove(member);
                        }
                    }
                }

                actor.pvpMode = pvpMode;
                // pvpEnabled is assigned here a second time, with the same value.
                actor.pvpEnabled = pvpEnabled;
                actor.titleIndex = input.readByte();
                actor.setActive(true);
                actor.clanId = input.readShort();
                actor.clanIcon = input.readShort();
                actor.clanRole = input.readByte();
                actor.clanName = input.readUTF();
                boolean status;

                // Same optional trailing fields and defaults as in loadPlayerData.
                try {
                    status = input.readBoolean();
                } catch (Exception e) {
                    status = false;
                }

                actor.setStatus(status);
                short petTemplate;

                try {
                    petTemplate = input.readShort();
                } catch (Exception e) {
                    petTemplate = -1;
                }

                Entity existingPet = GameScreen2.findPet(actor.id);

                if (petTemplate != -1) {
                    if (existingPet == null) {
                        Pet pet = new Pet(actor, petTemplate);
                        GameMain.screen.entities.add(pet);
                    } else {
                        existingPet.setTemplate(petTemplate);
                    }
                } else if (existingPet != null) {
                    GameMain.screen.entities.remove(existingPet);
                }

                short extraId;

                try {
                    extraId = input.readShort();
                } catch (Exception e) {
                    extraId = -1;
                }

                actor.setExtraId(extraId);
                actor.statusFlags = new byte[input.readByte()];
                input.read(actor.statusFlags);
                actor.setBodyId(input.readShort());
                byte[] attributeData;

                if ((attributeData = new byte[input.readByte()]).length > 0) {
                    input.read(attributeData);

                    for (int i = 0; i < attributeData.length; i += 2) {
                        actor.attributes[attributeData[i]] = attributeData[i + 1];
                    }
                }

                byte[] resistanceData;

                if ((resistanceData = new byte[input.readByte()]).length > 0) {
                    input.read(resistanceData);

                    for (int i = 0; i < resistanceData.length; i += 2) {
                        actor.resistances[resistanceData[i]] = resistanceData[i + 1];
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shop id -126 fills the special item list; any other id opens the list screen once per tab.
     * Both paths then read the two message strings.
     */
    public static void loadPartyData(Packet packet) {
        try {
            DataInputStream input = packet.openInput();
            short shopId = input.readShort();
            byte shopType = input.readByte();

            if (shopId != -126) {
                String title = input.readUTF();
                byte titleMode;
                String[] titles;

                // Title mode 1 adds a second tab title after the packet's own title.
                if ((titleMode = input.readByte()) == 1) {
                    titles = new String[]{title, Strings.secondTab};
                } else {
                    titles = new String[]{title};
                }

                byte tabCount = input.readByte();

                for (int i = 0; i < tabCount; i++) {
                    short itemCount = input.readShort();
                    ObjectList items = new ObjectList();

                    for (int j = 0; j < itemCount; j++) {
                        Item item = new Item();
                        item.isPreview = true;
                        item.id = input.readShort();
                        item.kind = input.readByte();
                        item.iconId = input.readShort();
                        item.itemName = input.readUTF();
                        item.quality = input.readByte();
                        item.category = input.readByte();
                        item.levelReq = input.readByte();
                        item.templateId = input.readShort();
                        item.color = input.readByte();
                        item.bound = input.readBoolean();
                        item.sellable = input.readBoolean();
                        item.price = input.readInt();
                        item.quantity = input.readInt();
                        // Unlike the inventory layout, these items carry a slot index byte before
                        // their options.
                        item.slotIndex = input.readByte();
                        byte optionCount = input.readByte();

                        for (int k = 0; k < optionCount; k++) {
                            ItemRef ref = new ItemRef();
                            ref.optionId = input.readShort();
                            input.readByte();
                            ref.value = input.readInt();
                            ref.maxValue = input.readInt();
                            item.options.add(ref);
                        }

                        item.plus = input.readByte();
                        items.add(item);
                    }

                    // The list screen is reset and reopened for every tab, so the last tab read is
                    // the one shown.
                    ListFilter.instance().setItems(items);
                    ListFilter.instance().open(GameMain.screen);
                    ListFilter.instance().setTitles(titles);
                    ListFilter.instance().titleCount = titles.length;

                    // On non-touch devices the main tab is selected.
                    if (!GameMain.isTouch) {
                        ListFilter.instance().currentTab = ListFilter.mainTab;
                    }

                    ListFilter.instance().shopId = shopId;
                    ListFilter.instance().shopType = shopType;
                }
            }

            if (shopId == -126) {
                GameScreen2.specialItems.clear();
                byte tabCount = input.readByte();
                GameScreen2.specialType = shopId;
                GameScreen2.specialSub = shopType;

                for (int i = 0; i < tabCount; i++) {
                    short itemCount = input.readShort();

                    for (int j = 0; j < itemCount; j++) {
                        Item item = new Item();
                        item.isPreview = true;
                        item.id = input.readShort();
                        item.kind = input.readByte();
                        item.iconId = input.readShort();
                        item.itemName = input.readUTF();
                        item.quality = input.readByte();
                        item.category = input.readByte();
                        item.levelReq = input.readByte();
                        item.templateId = input.readShort();
                        item.color = input.readByte();
                        item.bound = input.readBoolean();
                        item.sellable = input.readBoolean();
                        item.price = input.readInt();
                        item.quantity = input.readInt();
                        item.slotIndex = input.readByte();
                        byte optionCount = input.readByte();

                        for (int k = 0; k < optionCount; k++) {
                            ItemRef ref = new ItemRef();
                            ref.optionId = input.readShort();
                            input.readByte();
                            ref.value = input.readInt();
                            ref.maxValue = input.readInt();
                            item.options.add(ref);
                        }

                        item.plus = input.readByte();
                        GameScreen2.specialItems.add(item);
                    }
                }
            }

            ListFilter.message = input.readUTF();
            ListFilter.subMessage = input.readUTF();

            // An empty message leaves the main tab title unchanged.
            if (ListFilter.message.equals("")) {
                return;
            }

            ListFilter.mainTab.title = ListFilter.message;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * List type 0 holds new quests, 1 active quests and 2 completed quests. Only the list named by
     * the type is cleared before it is refilled.
     */
    public static void loadShopData(Packet packet) {
        try {
            DataInputStream input = packet.openInput();
            byte listType = input.readByte();
            byte questCount = input.readByte();

            if (listType == 2) {
                GameScreen2.doneQuests.clear();
                GameScreen2.doneQuestKeys.map.clear();
            }

            if (listType == 1) {
                GameScreen2.activeQuests.clear();
                GameScreen2.activeQuestKeys.map.clear();
            }

            if (listType == 0) {
                GameScreen2.newQuests.clear();
                GameScreen2.newQuestKeys.map.clear();
            }

            for (int i = 0; i < questCount; i++) {
                short questId = input.readShort();
                Quest quest = new Quest(questId);
                quest.state = input.readByte();
                quest.name = input.readUTF();

                switch (listType) {
                    case 0: {
                        quest.giverId = input.readByte();
                        // The key maps record, by NPC id, which NPCs have a quest in each list:
                        // value "0" for new, "1" for active, "2" for done.
                        GameScreen2.newQuestKeys.put(new StringBuffer(String.valueOf(quest.giverId)).toString(), "0");
                        // Description lines are separated by '>' in one string.
                        String[] lines = Text.split(input.readUTF(), ">");

                        for (int j = 0; j < lines.length; j++) {
                            quest.descLines.add(lines[j]);
                        }

                        quest.mode = input.readByte();
                        // A byte after the mode is skipped.
                        input.readByte();
                        GameScreen2.newQuests.add(quest);
                        break;
                    }

                    case 1: {
                        quest.targetNpcId = input.readByte();
                        GameScreen2.activeQuestKeys.put(new StringBuffer(String.valueOf(quest.targetNpcId)).toString(), "1");
                        String[] lines = Text.split(input.readUTF(), ">");

                        for (int j = 0; j < lines.length; j++) {
                            quest.progressLines.add(lines[j]);
                        }

                        quest.info = input.readUTF();
                        input.readUTF();
                        GameScreen2.activeQuests.add(quest);
                        break;
                    }

                    case 2: {
                        quest.mode = input.readByte();
                        quest.info = input.readUTF();
                        quest.targetNpcId = input.readByte();
                        GameScreen2.doneQuestKeys.put(new StringBuffer(String.valueOf(quest.targetNpcId)).toString(), "2");
                        input.readByte();
                        input.readUTF();

                        // Modes 2 and 0 carry a count of three-short entries, mode 4 carries two
                        // shorts, and these values are only skipped.
                        if (quest.mode == 2) {
                            byte entryCount = input.readByte();

                            for (int j = 0; j < entryCount; j++) {
                                input.readShort();
                                input.readShort();
                                input.readShort();
                            }
                        } else if (quest.mode == 0) {
                            byte entryCount = input.readByte();

                            for (int j = 0; j < entryCount; j++) {
                                input.readShort();
                                input.readShort();
                                input.readShort();
                            }
                        } else if (quest.mode == 4) {
                            input.readShort();
                            input.readShort();
                        }

                        GameScreen2.doneQuests.add(quest);
                        break;
                    }

                    default:
                        break;
                }
            }

            // Quest marks are refreshed once, after an active-list update, when a refresh is
            // pending; a failure there does not stop the guide data.
            if (listType == 1 && GameScreen2.pendingQuestRefresh) {
                try {
                    GameMain.screen.updateQuestMarks();
                } catch (Exception e) {
                }

                GameScreen2.pendingQuestRefresh = false;
            }

            byte categoryCount;
            // The guide titles and entries arrays share one count, so both are indexed by
            // category.
            ListFilter.guideTitles = new String[categoryCount = input.readByte()];
            ListFilter.guideEntries = new ObjectList[categoryCount];

            for (int i = 0; i < categoryCount; i++) {
                ListFilter.guideEntries[i] = new ObjectList();
                ListFilter.guideTitles[i] = input.readUTF();
                byte itemCount = input.readByte();

                for (int j = 0; j < itemCount; j++) {
                    GuideEntry guideEntry = new GuideEntry();
                    guideEntry.title = input.readUTF();
                    guideEntry.text = input.readUTF();
                    guideEntry.mapId = input.readShort();
                    guideEntry.category = input.readByte();
                    guideEntry.priority = input.readByte();
                    guideEntry.targetId = input.readShort();
                    ListFilter.guideEntries[i].add(guideEntry);
                }
            }

            GameScreen2.refreshQuests();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * While a batch download is in progress, each image is saved under its id as a property.
     * Otherwise it is decoded into the image cache.
     */
    public final void onImage(Packet packet) {
        try {
            DataInputStream input = packet.openInput();
            short resourceId = input.readShort();
            // The image takes all bytes left in the packet after the id.
            byte[] imageBytes = new byte[input.available()];
            input.read(imageBytes);

            // While a batch download is running, images are only stored
            if (loadTotal > 0) {
                if (++loadedCount >= loadTotal || loadedCount * 100 / loadTotal >= 99) {
                    if (loadedCount >= loadTotal) {
                        loadTotal = 0;
                        loadedCount = 0;
                    }

                    // The zone index is saved with every report from 99 % on.
                    Props.put("vsImg", new StringBuffer(String.valueOf(zoneIndex)).toString());
                    imageBatch.finished = true;
                }

                Props.put(new StringBuffer(String.valueOf(resourceId)).toString(), imageBytes);
                return;
            }

            ImageHolder holder;

            if ((holder = (ImageHolder) ImageCache.imageMap.get(new StringBuffer().append(resourceId).toString())) != null) {
                holder.loading = false;
                holder.image = Image.createImage(imageBytes, 0, imageBytes.length);

                // Icon sizes are tracked only for ids within [minId, maxId); the maximum only ever
                // grows.
                if (holder.image != null && resourceId >= GameUtil.minId && resourceId < GameUtil.maxId) {
                    GameUtil.maxIconHeight = holder.image.getHeight() > GameUtil.maxIconHeight
                            ? holder.image.getHeight() : GameUtil.maxIconHeight;
                    GameUtil.maxIconWidth = holder.image.getWidth() > GameUtil.maxIconWidth
                            ? holder.image.getWidth() : GameUtil.maxIconWidth;
                }

                return;
            }

            ImageHolder newHolder = new ImageHolder();
            // The holder is placed in the cache before decoding, so a decode failure leaves an
            // empty holder under this id.
            ImageCache.imageMap.put(new StringBuffer(String.valueOf(resourceId)).toString(), newHolder);
            newHolder.loading = false;
            newHolder.image = Image.createImage(imageBytes, 0, imageBytes.length);

            if (newHolder.image != null && resourceId >= GameUtil.minId && resourceId < GameUtil.maxId) {
                GameUtil.maxIconHeight = newHolder.image.getHeight() > GameUtil.maxIconHeight
                        ? newHolder.image.getHeight() : GameUtil.maxIconHeight;
                GameUtil.maxIconWidth = newHolder.image.getWidth() > GameUtil.maxIconWidth
                        ? newHolder.image.getWidth() : GameUtil.maxIconWidth;
            }

            // A newly loaded image expires 60000 ms, one minute, after it was stored.
            newHolder.expireTime = Clock.now() + 60000L;
        } catch (Exception e) {
        }
    }

    /**
     * Starts a batch image download. onImage counts the arrivals up to loadTotal and marks this
     * panel as finished.
     */
    public final void startImageLoad(Packet packet) {
        try {
            DataInputStream input = packet.openInput();
            zoneIndex = input.readByte();
            loadTotal = input.readShort();
            imageBatch = new TipPanel();
            imageBatch.open(GameMain.screen);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the NPC is not found, nothing is read past its id.
     */
    public final void showTextPrompt(Packet packet) {
        try {
            DataInputStream input = packet.openInput();
            byte npcId = input.readByte();
            Entity entity;

            if ((entity = GameMain.screen.findEntity(npcId, 2)) == null) {
                return;
            }

            String promptText = input.readUTF();
            // Pages are separated by '\b'. Page 0 is shown first, with a next button that moves on
            // through onAction.
            GameScreen2.dialogPages = Font.split(promptText, "\b");
            GameScreen2.dialogPage = 0;
            ItemEntry entry = new ItemEntry();
            entry.face = entity.getFace();
            Button nextButton = new Button(Strings.next, this, 2, entry);
            GameMain.showDialog(GameScreen2.dialogPages[GameScreen2.dialogPage], nextButton, entry.face, false);
        } catch (Exception e) {
        }
    }

    public static void updateHp(Packet packet) {
        try {
            DataInputStream input = packet.openInput();
            // The arguments are passed as percent, current, max, which differs from the read order
            // of percent, max, current.
            short hpPercent = input.readShort();
            short hpMax = input.readShort();
            short hpCurrent = input.readShort();
            GameMain.screen.setBossHp(hpPercent, hpCurrent, hpMax);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showChatMessage(Packet packet) {
        try {
            DataInputStream input = packet.openInput();
            short senderId = input.readShort();
            String chatMessage = input.readUTF();
            byte msgType = input.readByte();
            Entity sender;

            // The message type doubles as the entity kind used for the lookup.
            if ((sender = GameMain.screen.findEntity(senderId, (int) msgType)) == null) {
                return;
            }

            GameScreen2.showBubble(sender, chatMessage, 100);

            // NPC lines go to the NPC tab and other senders to the system tab.
            if (sender.isNpc()) {
                GameMain.chatPanel.addMessage(Strings.npcChat,
                        new StringBuffer(String.valueOf(sender.getName()))
                                .append(": ").toString(),
                        chatMessage, (byte) 1, false);
            } else {
                GameMain.chatPanel.addMessage(Strings.systemLabel,
                        new StringBuffer(String.valueOf(sender.getName()))
                                .append(": ").toString(),
                        chatMessage, (byte) 1, false);
            }

            GameMain.notifications.add(Strings.systemLabel, (byte) 0,
                    new StringBuffer(String.valueOf(Strings.systemLabel))
                            .append(": ").append(Strings.systemLabel).toString(),
                    0);
        } catch (Exception e) {
        }
    }

    public static void dropEntity(Packet packet) {
        try {
            DataInputStream input = packet.openInput();
            short entityId = input.readShort();
            GameMain.screen.removeDrop(entityId);
        } catch (Exception e) {
        }
    }

    /**
     * Plays the effect of a skill for another entity; the own player is skipped.
     */
    public static void applyEffect(Packet packet) {
        try {
            DataInputStream input = packet.openInput();
            short entityId = input.readShort();
            byte skillIndex = input.readByte();
            Entity entity;
            ObjectList skills;
            ItemDef def;

            if ((entity = GameMain.screen.findEntity(entityId, 0)) == null || entity == GameScreen2.player
                    || (def = (ItemDef) (skills = (ObjectList) GameMain.screen.skillsByClass.get(entity.getClassIndex()))
                            .get(skillIndex)) == null) {
                return;
            }

            entity.playSkill(def.effectId);
        } catch (Exception e) {
        }
    }

    /**
     * For the own player the level text is read and the bar flashes. Other entities get a floating
     * +exp text, and for them no level text is read.
     */
    public static void showExpGain(Packet packet) {
        try {
            DataInputStream input = packet.openInput();
            short entityId = input.readShort();
            Entity entity;

            if ((entity = GameMain.screen.findEntity(entityId, 0)) == null) {
                return;
            }

            short expPercent = input.readShort();
            int expAmount = input.readInt();

            if (entity.equals(GameScreen2.player)) {
                GameMain.screen.expFlash = 2;
                GameMain.screen.expFlashTime = 15;
                String levelText = input.readUTF();
                entity.setExpPercent(expPercent);
                GameMain.screen.levelText = levelText;
            }

            if (entity.equals(GameScreen2.player)) {
                return;
            }

            // The text shows 40 px above the entity; for example, "+250exp".
            GameScreen2.addFloatingText(new StringBuffer("+").append(expAmount).append("exp").toString(),
                    entity.getDrawX(), entity.getDrawY() - 40, 3, true);
        } catch (Exception e) {
        }
    }

    public static void applyHitFlash(Packet packet) {
        try {
            DataInputStream input = packet.openInput();
            short entityId = input.readShort();
            Entity entity;

            if ((entity = GameMain.screen.findEntity(entityId, 0)) == null) {
                return;
            }

            entity.setLevel(input.readByte());
            // Effect 47 is played at the entity's position.
            entity.addEffect(47, entity.posX, entity.posY, 0L);
        } catch (Exception e) {
        }
    }

    /**
     * The skill table is cleared before the read, so a failed packet leaves it empty or partly
     * filled.
     */
    public static void loadTemplates(Packet packet) {
        GameMain.screen.skillsByClass.clear();

        try {
            DataInputStream input = packet.openInput();
            byte groupCount = input.readByte();

            for (int i = 0; i < groupCount; i++) {
                ObjectList list = new ObjectList();
                GameMain.screen.skillsByClass.add(list);
                byte templateCount = input.readByte();

                for (int j = 0; j < templateCount; j++) {
                    ItemDef def = new ItemDef();
                    def.animId = input.readShort();
                    // Three shorts in each template are skipped.
                    input.readShort();
                    input.readShort();
                    input.readShort();
                    def.effectId = input.readShort();
                    // Frames arrive as comma-separated numbers. "1,2,3" gives {1, 2, 3}, and a
                    // non-number throws.
                    String[] dataArray = Text.split(input.readUTF(), ",");
                    def.frames = new short[dataArray.length];

                    for (int k = 0; k < dataArray.length; k++) {
                        def.frames[k] = Short.parseShort(dataArray[k]);
                    }

                    list.add(def);
                }
            }

            byte classIndex = input.readByte();
            GameMain.screen.classIndex = classIndex;
            // Details follow only for the selected class, one block per template in that class's
            // list, in the same order.
            ObjectList currentList = (ObjectList) GameMain.screen.skillsByClass.get(classIndex);

            for (int j = 0; j < currentList.size(); j++) {
                ItemDef currentDef = (ItemDef) currentList.get(j);
                currentDef.name = input.readUTF();
                currentDef.type = input.readByte();
                currentDef.range = input.readShort();
                currentDef.cooldown = input.readShort();
                currentDef.description = input.readUTF();
                byte levelCount = input.readByte();
                currentDef.levels = new byte[levelCount];
                input.read(currentDef.levels);

                // Passive skills carry no min or max values. Buff skills also carry an int per
                // level.
                if (currentDef.type != ItemDef.PASSIVE) {
                    currentDef.minValues = new short[levelCount];
                    currentDef.maxValues = new short[levelCount];

                    if (currentDef.type == ItemDef.BUFF) {
                        currentDef.extraValues = new int[levelCount];
                    }

                    for (int k = 0; k < levelCount; k++) {
                        currentDef.minValues[k] = input.readShort();
                        currentDef.maxValues[k] = input.readShort();

                        if (currentDef.type == ItemDef.BUFF) {
                            currentDef.extraValues[k] = input.readInt();
                        }
                    }
                }

                byte kindCount = input.readByte();

                for (int k = 0; k < kindCount; k++) {
                    KindRow kindRow = new KindRow();
                    kindRow.kind = input.readShort();
                    byte subCount = input.readByte();
                    // Each bonus row has subCount lists, each holding one value per level.
                    kindRow.values = new int[subCount][];

                    for (int m = 0; m < subCount; m++) {
                        kindRow.values[m] = new int[levelCount];

                        for (int n = 0; n < levelCount; n++) {
                            kindRow.values[m][n] = input.readInt();
                        }
                    }

                    currentDef.bonuses.add(kindRow);
                }

                currentDef.requirements = new int[levelCount];

                for (int k = 0; k < levelCount; k++) {
                    currentDef.requirements[k] = input.readInt();
                }

                // The selected class's list becomes the global skill list.
                GameScreen2.skillList = (ObjectList) GameMain.screen.skillsByClass.get(GameMain.screen.classIndex);
            }

            // Demo mode gives every skill level 1 and resets the slots.
            if (GameScreen2.demoMode) {
                Actor.skillLevels = new byte[GameScreen2.skillList.size()];

                for (int k = 0; k < Actor.skillLevels.length; k++) {
                    Actor.skillLevels[k] = 1;
                }

                Hero.resetSlots();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onSkillUse(Packet packet) {
        try {
            DataInputStream input = packet.openInput();
            short attackerId = input.readShort();
            short targetId = input.readShort();
            GameMain.screen.clearTarget(attackerId);
            Monster monster;

            if ((monster = GameMain.screen.findMonster(targetId)) == null) {
                return;
            }

            // Template 88 is removed at once and clears the cursor item. Other monsters enter
            // state 5 and fade out over 10.
            if (monster.templateId == 88) {
                GameScreen2.cursorItem = null;
                GameScreen2.hasSpecial = false;
                GameMain.screen.entities.remove(monster);
                GameMain.screen.focusEntity = null;
                return;
            }

            if (GameMain.screen.focusEntity != null && monster.equals(GameMain.screen.focusEntity)) {
                GameMain.screen.focusEntity = null;
            }

            monster.state = 5;
            monster.fade(10);
        } catch (Exception e) {
        }
    }

    /**
     * Reads the monster definitions, then the frame offset tables.
     */
    public static void loadMonsterTemplates(Packet packet) {
        try {
            DataInputStream input = packet.openInput();
            short templateCount = input.readShort();

            for (int i = 0; i < templateCount; i++) {
                String monsterName = input.readUTF();
                short monsterId = input.readShort();
                short attrCount = input.readShort();
                byte rarity = input.readByte();
                short attrCount2 = input.readShort();
                byte flags = input.readByte();
                DataCache cache = new DataCache(monsterId, monsterName, rarity, attrCount, attrCount2, flags);
                byte levelCount = input.readByte();
                cache.frames = new byte[levelCount][][];

                for (int k = 0; k < levelCount; k++) {
                    byte partCount = input.readByte();
                    cache.frames[k] = new byte[partCount][];

                    for (int m = 0; m < partCount; m++) {
                        // Each part is a byte length followed by that many bytes.
                        cache.frames[k][m] = new byte[input.readByte()];
                        input.read(cache.frames[k][m]);
                    }
                }

                DataCache.dataRegistry.put(new StringBuffer().append(monsterId).toString(), cache);
            }

            byte groupCount = input.readByte();
            GameScreen2.monsterGroups = new ObjectMap();
            GameScreen2.monsterFrames = new ObjectMap();

            for (int idx = 0; idx < groupCount; idx++) {
                short groupId = input.readShort();
                GameScreen2.monsterGroups.put(new StringBuffer(String.valueOf(groupId)).toString(), new Short(groupId));
                byte frameCount = input.readByte();

                for (int frameIdx = 0; frameIdx < frameCount; frameIdx++) {
                    short frameId = input.readShort();
                    byte rowCount;
                    // The x and y offset rows have equal lengths; all x bytes of a row come before
                    // its y bytes.
                    byte[][] xOffsets = new byte[rowCount = input.readByte()][];
                    byte[][] yOffsets = new byte[rowCount][];

                    for (int i = 0; i < rowCount; i++) {
                        byte rowLength = input.readByte();
                        xOffsets[i] = new byte[rowLength];
                        yOffsets[i] = new byte[rowLength];

                        for (int j = 0; j < rowLength; j++) {
                            xOffsets[i][j] = input.readByte();
                        }

                        for (int j = 0; j < rowLength; j++) {
                            yOffsets[i][j] = input.readByte();
                        }
                    }

                    MonsterTemplate template = new MonsterTemplate();
                    template.xOffsets = xOffsets;
                    template.yOffsets = yOffsets;
                    GameScreen2.monsterFrames.put(new StringBuffer(String.valueOf(frameId)).toString(), template);
                }
            }

            System.out.println("onMonsterTemplate-- DONE");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A known id updates that entity. An unknown id builds a temporary actor, and the own id
     * always uses the player object.
     */
    public static void updateCharacter(Packet packet) {
        try {
            DataInputStream input = packet.openInput();
            short charId = input.readShort();
            Entity entity;

            if ((entity = GameMain.screen.findEntity(charId, 0)) == null) {
                entity = new Actor();

                // The id of a new actor is set only when it is not the own player.
                if (GameScreen2.player != null && charId != GameScreen2.player.id) {
                    entity.id = charId;
                }
            }

            if (GameScreen2.player != null && charId == GameScreen2.player.id) {
                entity = GameScreen2.player;
            }

            if (entity != null) {
                short[] charAttrs = new short[input.readByte()];

                for (int i = 0; i < charAttrs.length; i++) {
                    charAttrs[i] = input.readShort();
                }

                entity.setParts(charAttrs);
                byte equipCount;
                Item[] equipment = new Item[equipCount = input.readByte()];

                for (int i = 0; i < equipCount; i++) {
                    equipment[i] = null;
                    byte itemId;

                    // An id of -1 marks an empty equipment slot, which stays null.
                    if ((itemId = input.readByte()) > -1) {
                        equipment[i] = new Item();
                        equipment[i].id = itemId;
                        equipment[i].quality = input.readByte();
                        equipment[i].iconId = input.readShort();
                        equipment[i].itemName = input.readUTF();
                        equipment[i].levelReq = input.readByte();
                        equipment[i].templateId = input.readShort();
                        equipment[i].color = input.readByte();
                        equipment[i].setSlot(input.readByte());
                        byte optionCount = input.readByte();
                        equipment[i].options = new ObjectList();

                        for (int j = 0; j < optionCount; j++) {
                            ItemRef ref = new ItemRef();
                            ref.optionId = input.readShort();
                            input.readByte();
                            ref.value = input.readInt();
                            ref.maxValue = input.readInt();
                            equipment[i].options.add(ref);
                        }

                        equipment[i].plus = input.readByte();
                    }
                }

                // The title and the stat fields are optional; when they are missing the values are
                // left unchanged.
                try {
                    String title = input.readUTF();
                    int hp = input.readInt();
                    int maxHp = input.readInt();
                    int mp = input.readInt();
                    int maxMp = input.readInt();
                    entity.setTitle(title);
                    entity.setHp(hp);
                    entity.setMp(mp);
                    entity.setMaxHp(maxHp);
                    entity.setMaxMp(maxMp);
                } catch (Exception e) {
                }

                entity.setEquipment(equipment);

                // The profile screen opens only for other players.
                if (charId != GameScreen2.player.id) {
                    ProfileScreen.actor = (Actor) entity;
                    ProfileScreen.instance().open(GameMain.screen);
                    GameMain.closeDialogs();
                }

                // The head id is read last, after the profile may already be open.
                entity.setHeadId(input.readShort());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the name and config tables. The attribute entries are registered by id only, and their
     * text fields are skipped.
     */
    public static void loadNameTable(Packet packet) {
        try {
            DataInputStream input = packet.openInput();
            short attributeCount = input.readShort();

            for (int i = 0; i < attributeCount; i++) {
                short attributeId = input.readShort();
                input.readUTF();
                input.readUTF();
                input.readByte();
                input.readUTF();
                input.readByte();
                input.readByte();
                Attribute attribute = new Attribute();
                Attribute.registry.put(new StringBuffer(String.valueOf(attributeId)).toString(), attribute);
            }

            short nameCount = input.readShort();
            System.out.println(new StringBuffer("so luong ten: ").append(nameCount).toString());
            Attribute.names.clear();

            for (int i = 0; i < nameCount; i++) {
                // Java evaluates arguments left to right, so the string is read before the byte.
                Label label = new Label(i, input.readUTF(), input.readByte());
                label.color = input.readByte();
                Attribute.names.add(label);
            }

            byte titleCount;
            GameScreen2.titleNames = new String[titleCount = input.readByte()];
            // The owned and enabled arrays are resized to the title count, which clears all
            // earlier flags.
            GameMenu.owned = new boolean[titleCount];
            GameMenu.enabled = new boolean[titleCount];

            for (int i = 0; i < titleCount; i++) {
                GameScreen2.titleNames[i] = input.readUTF();
            }

            // Exactly five config shorts follow.
            GameScreen2.configValues = new short[5];

            for (int i = 0; i < GameScreen2.configValues.length; i++) {
                GameScreen2.configValues[i] = input.readShort();
            }

            short typeCount = input.readShort();

            for (int i = 0; i < typeCount; i++) {
                short itemId = input.readShort();
                byte itemType = input.readByte();
                GameScreen2.itemTypeMap.put(new StringBuffer(String.valueOf(itemId)).toString(),
                        new StringBuffer(String.valueOf(itemType)).toString());
            }

            byte rateCount;

            // The rate count is optional; -1 means the field is absent and keeps the earlier
            // rates.
            try {
                rateCount = input.readByte();
            } catch (Exception e) {
                rateCount = -1;
            }

            if (rateCount > -1) {
                ListFilter.upgradeRates = new byte[rateCount];

                for (int i = 0; i < rateCount; i++) {
                    ListFilter.upgradeRates[i] = input.readByte();
                }
            }

            byte showNames;

            try {
                showNames = input.readByte();
            } catch (Exception e) {
                showNames = 0;
            }

            // Values other than 0 and 1 leave the name display unchanged.
            if (showNames == 0) {
                GameMain.screen.showNames = false;
            }

            if (showNames == 1) {
                GameMain.screen.showNames = true;
            }

            short removeCount = input.readShort();

            for (int i = 0; i < removeCount; i++) {
                // Each int names a cached property key to delete.
                Props.remove(new StringBuffer(String.valueOf(input.readInt())).toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadMonsterImage(Packet packet) {
        try {
            DataInputStream input = packet.openInput();
            // The id is unsigned, from 0 to 65535. Ids below 1000 are monster sheets, cached as
            // "monst" + id.
            int monsterId = input.readUnsignedShort();
            byte[] monsterImage = new byte[input.available()];
            input.read(monsterImage);

            // Ids below 1000 are monsters, the rest are effects
            if (monsterId < 1000) {
                DataCache cache = (DataCache) DataCache.dataRegistry.get(new StringBuffer(String.valueOf(monsterId)).toString());
                cache.setImage(monsterImage);
                Props.put(new StringBuffer("monst").append(monsterId).toString(), monsterImage);
                return;
            }

            Effect effect;

            // Ids in the icon range, or ids with no registered effect, are ignored. The rest are
            // cached as "eff" + id.
            if (monsterId >= GameUtil.minId && monsterId < GameUtil.maxId
                    || (effect = (Effect) ImageCache.effectMap.get(new StringBuffer().append(monsterId).toString())) == null) {
                return;
            }

            effect.setData(monsterImage);
            Props.put(new StringBuffer("eff").append(monsterId).toString(), monsterImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showSystemMessage(Packet packet) {
        try {
            DataInputStream input = packet.openInput();
            String systemMessage = input.readUTF();
            String systemAction;

            // An empty action shows a plain alert; otherwise the alert carries a link action.
            if ((systemAction = input.readUTF()).equals("")) {
                GameMain.showAlert(systemMessage);
                return;
            }

            GameMain.showAlertLink(systemMessage, systemAction);
        } catch (Exception e) {
        }
    }

    public static void savePortAddress() {
        try {
            // The active host and port are copied into Connection and saved as properties.
            Connection.address = Connection2.host;
            Connection.port = (short) Connection2.port;
            Props.put("portSave", new StringBuffer(String.valueOf(Connection.port)).toString());
            Props.put("addressSave", Connection.address);
        } catch (Exception e) {
        }
    }

    public static void applyDamage(Packet packet) {
        try {
            DataInputStream input = packet.openInput();
            byte effectKind = input.readByte();
            short effectId = input.readShort();
            short entityId = input.readShort();
            int duration;
            // A positive duration becomes an absolute end time; 0 or a negative value is kept as
            // is. For example, 5000 gives now + 5000.
            long endTime = (duration = input.readInt()) + (duration > 0 ? System.currentTimeMillis() : 0L);
            short posX = input.readShort();
            short posY = input.readShort();
            byte targetKind = input.readByte();
            byte layerFlag = input.readByte();
            byte criticalFlag = input.readByte();
            // A byte is skipped here.
            input.readByte();
            int damageAmount = input.readInt();
            byte repeatCount = input.readByte();
            byte loopFlag = input.readByte();
            byte followFlag = input.readByte();
            byte effectLayer;

            // The effect layer is optional and defaults to 0.
            try {
                effectLayer = input.readByte();
            } catch (Exception e) {
                effectLayer = 0;
            }

            Entity entity = GameMain.screen.findEntity(entityId, (int) targetKind);
            boolean isCritical = false;
            int textColor = 2;

            // Targets of kind 0 use color 1 and all others color 2. The text is drawn above the
            // entity's height.
            if (targetKind == 0) {
                textColor = 1;
            }

            if (damageAmount > 0 && entity != null) {
                GameMain.screen.addDamageText(new StringBuffer("-").append(damageAmount).toString(), textColor,
                        entity.posX, entity.posY - entity.getHeight(), 1, -2);
            }

            if (criticalFlag == 1) {
                isCritical = true;
            }

            boolean loops = false;

            // Flag value 0 turns the option on, for both looping and following.
            if (loopFlag == 0) {
                loops = true;
            }

            boolean follows = false;

            if (followFlag == 0) {
                follows = true;
            }

            // Kind 0 is a fixed effect, kind 2 one with an end time, and kind 1 a buff on the
            // entity. Layer flag 0 puts the effect into the entity list; other values put it into
            // Effects.
            if (effectKind == 0) {
                SkillEffect effect = new SkillEffect((int) effectId, (int) posX, (int) posY, (long) repeatCount);
                effect.attached = true;
                effect.setLayer(effectLayer);

                if (layerFlag == 0) {
                    GameMain.screen.entities.add(effect);
                } else {
                    Effects.add(effect);
                }
            } else if (effectKind == 2) {
                SkillEffect effect = new SkillEffect(effectId, posX, posY, endTime, repeatCount);
                effect.attached = true;
                effect.setLayer(effectLayer);

                if (layerFlag == 0) {
                    GameMain.screen.entities.add(effect);
                } else {
                    Effects.add(effect);
                }
            }

            if (effectKind != 1 || entity == null) {
                return;
            }

            entity.addBuffEffect(effectId, posX, posY, endTime, isCritical, loops, follows, repeatCount, effectLayer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showDamageNumbers(Packet packet) {
        try {
            DataInputStream input = packet.openInput();
            short entityId = input.readShort();
            int hpCurrent = input.readInt();
            int mpCurrent = input.readInt();
            int hpChange = input.readInt();
            int mpChange = input.readInt();
            byte categoryType = input.readByte();
            byte textColor = input.readByte();
            String criticalText = input.readUTF();
            // The category byte doubles as the entity kind for the lookup.
            Entity entity = GameMain.screen.findEntity(entityId, (int) categoryType);
            byte hitFlag;

            // The hit flag is optional; -1 marks its absence.
            try {
                hitFlag = input.readByte();
            } catch (Exception e) {
                hitFlag = -1;
            }

            // For anyone but the own player, the numbers are shown only when setting flag 2 is on. HP
            // and MP are updated regardless.
            if (hitFlag != -1 && entity != null && (entity.equals(GameScreen2.player) || GameMain.settings.flags[2])) {
                // Hit flags 0 to 3 map to floating text styles 8 to 11.
                if (hitFlag == 0) {
                    GameScreen2.addFloatingText("", entity.posX, entity.posY - 35, 8, true);
                } else if (hitFlag == 1) {
                    GameScreen2.addFloatingText("", entity.posX, entity.posY - 35, 9, true);
                } else if (hitFlag == 2) {
                    GameScreen2.addFloatingText("", entity.posX, entity.posY - 35, 10, true);
                } else if (hitFlag == 3) {
                    GameScreen2.addFloatingText("", entity.posX, entity.posY - 35, 11, true);
                }
            }

            if (entity == null) {
                return;
            }

            entity.setHp(hpCurrent);
            entity.setMp(mpCurrent);

            if (!entity.equals(GameScreen2.player) && !GameMain.settings.flags[2]) {
                return;
            }

            // A gain is drawn as "+n" and a loss keeps its own minus sign. For example, -30 is
            // drawn as "-30".
            if (hpChange > 0) {
                GameScreen2.addFloatingText(new StringBuffer("+").append(hpChange).toString(), entity.posX, entity.posY - 35, 7, true);
            } else if (hpChange < 0) {
                GameScreen2.addFloatingText(new StringBuffer().append(hpChange).toString(), entity.posX, entity.posY - 35, 1, true);
            }

            if (mpChange > 0) {
                GameScreen2.addFloatingText(new StringBuffer("+").append(mpChange).toString(), entity.posX, entity.posY - 35, 6, true);
            } else if (mpChange < 0) {
                GameScreen2.addFloatingText(new StringBuffer().append(mpChange).toString(), entity.posX, entity.posY - 35, 5, true);
            }

            if (criticalText.equals("")) {
                return;
            }

            GameScreen2.addFloatingText(criticalText, entity.posX, entity.posY - 35, textColor, true);
        } catch (Exception e) {
        }
    }

    public static void showChatLine(Packet packet) {
        try {
            DataInputStream input = packet.openInput();
            String senderName = input.readUTF();
            String chatMessage = input.readUTF();
            byte channelType = input.readByte();
            String chatTitle;

            // A non-empty title puts the line in a named tab; otherwise the tab is named after the
            // sender.
            if (!(chatTitle = input.readUTF()).equals("")) {
                if (!GameMain.chatPanel.visible) {
                    GameMain.notifications.add(chatTitle, (byte) 0,
                            new StringBuffer(String.valueOf(senderName)).append(": ").append(Strings.systemLabel).toString(), 0);
                }

                GameMain.chatPanel.addMessage(chatTitle,
                        new StringBuffer(String.valueOf(senderName)).append(": ").toString(),
                        chatMessage, (byte) 0, false);

                // The unread count only goes from 0 to 1 here, however many lines arrive.
                if (GameMain.chatPanel != null && !GameMain.chatPanel.visible && GameScreen2.unreadCount <= 0) {
                    GameScreen2.unreadCount++;
                }

                return;
            }

            if (!GameMain.chatPanel.visible) {
                GameMain.notifications.add(senderName, (byte) 0, Strings.systemLabel, 0);
            }

            GameMain.chatPanel.addMessage(senderName,
                    new StringBuffer(String.valueOf(senderName)).append(": ").toString(),
                    chatMessage, (byte) 0, false);

            if (GameMain.chatPanel != null && !GameMain.chatPanel.visible && GameScreen2.unreadCount <= 0) {
                GameScreen2.unreadCount++;
            }

            // Only channel type 1 plays the alert sound.
            if (channelType == 0 || channelType != 1) {
                return;
            }

            GameMain.playAlert();
        } catch (Exception e) {
        }
    }

    public static void setEntityDirection(Packet packet) {
        try {
            DataInputStream input = packet.openInput();
            short entityId = input.readShort();
            byte entityKind = input.readByte();
            byte direction = input.readByte();
            Entity entity;

            if ((entity = GameMain.screen.findEntity(entityId, (int) entityKind)) == null) {
                return;
            }

            entity.setDirection(direction);
        } catch (Exception e) {
        }
    }

    public static void showWarning(Packet packet) {
        try {
            DataInputStream input = packet.openInput();
            byte warningType = input.readByte();

            if (warningType != 0) {
                return;
            }

            String warningText = input.readUTF();
            // Only warning type 0 is shown; other types end after the type byte.
            GameMain.notifications.add(warningText, (byte) 1, Strings.warningTitle, 0);
            GameScreen2.unreadCount++;
        } catch (Exception e) {
        }
    }

    public static void showMoneyNotice(Packet packet) {
        try {
            DataInputStream input = packet.openInput();
            short itemId = input.readShort();
            String itemName = input.readUTF();
            int amount = input.readInt();
            GameMain.notifications.addWithId(itemName, (byte) 4, Strings.itemNoticeTitle, amount, itemId);
            GameScreen2.unreadCount++;
        } catch (Exception e) {
        }
    }

    public static void loadPlayerList(Packet packet) {
        try {
            DataInputStream input = packet.openInput();
            byte listType = input.readByte();
            String listTitle = input.readUTF();
            short listSize = input.readShort();

            // Types 0 and 2 list players, and type 1 lists named entries. Each type has its own
            // field layout.
            if (listType == 0) {
                ObjectList players = new ObjectList();

                for (int i = 0; i < listSize; i++) {
                    Actor playerInfo = new Actor();
                    playerInfo.listId = input.readShort();
                    playerInfo.name = input.readUTF();
                    // The level is an unsigned byte, from 0 to 255.
                    playerInfo.level = (short) input.readUnsignedByte();
                    playerInfo.points = input.readInt();
                    input.readLong();
                    playerInfo.onlineState = input.readByte();
                    input.readUTF();

                    if (listType == 1) {
                        input.readByte();
                    }

                    short[] equipEntries = new short[input.readByte()];

                    for (int j = 0; j < equipEntries.length; j++) {
                        equipEntries[j] = input.readShort();
                    }

                    playerInfo.setParts(equipEntries);
                    players.add(playerInfo);
                }

                byte optionCount;
                String[] options = new String[optionCount = input.readByte()];

                for (int i = 0; i < optionCount; i++) {
                    options[i] = input.readUTF();
                }

                GameMain.popup.showList(players, listType, listTitle, options);
                return;
            }

            if (listType == 1) {
                ObjectList entries = new ObjectList();

                for (int i = 0; i < listSize; i++) {
                    String entryName = input.readUTF();
                    byte entryValue = input.readByte();
                    entries.add(new ListEntry((byte) i, entryValue, entryName));
                }

                byte optionCount;
                String[] options = new String[optionCount = input.readByte()];

                for (int i = 0; i < optionCount; i++) {
                    options[i] = input.readUTF();
                }

                GameMain.popup.showList(entries, listType, listTitle, options);
                return;
            }

            if (listType == 2) {
                ObjectList players = new ObjectList();

                for (int i = 0; i < listSize; i++) {
                    Actor playerInfo = new Actor();
                    playerInfo.listId = input.readShort();
                    playerInfo.name = input.readUTF();
                    playerInfo.level = (short) input.readUnsignedByte();
                    playerInfo.points = input.readInt();
                    input.readLong();
                    playerInfo.onlineState = input.readByte();
                    input.readInt();
                    short[] equipEntries = new short[input.readByte()];

                    for (int j = 0; j < equipEntries.length; j++) {
                        equipEntries[j] = input.readShort();
                    }

                    playerInfo.setParts(equipEntries);
                    players.add(playerInfo);
                }

                byte optionCount;
                String[] options = new String[optionCount = input.readByte()];

                for (int i = 0; i < optionCount; i++) {
                    options[i] = input.readUTF();
                }

                GameMain.popup.showList(players, listType, listTitle, options);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showItemList(Packet packet) {
        try {
            DataInputStream input = packet.openInput();
            byte listType;

            switch (listType = input.readByte()) {
                case 0: {
                    ObjectList members = new ObjectList();
                    String leaderName = input.readUTF();
                    byte memberCount = input.readByte();

                    for (int i = 0; i < memberCount; i++) {
                        MenuEntry entry = new MenuEntry();
                        entry.name = input.readUTF();

                        // The leader is matched by name; the kick and disband buttons appear only
                        // if the own player's name matches.
                        if (entry.name.equals(leaderName)) {
                            entry.isLeader = true;
                        }

                        input.readShort();
                        input.readUTF();
                        input.readByte();
                        members.add(entry);
                    }

                    PopupMenu menu = GameMain.popup;
                    String menuTitle = Strings.partyTitle;
                    menu.cursor.setIndex(0);
                    menu.rowHeight = 40;
                    menu.menuType = 3;
                    menu.items = members;
                    menu.panelWidth = 140;
                    menu.panelHeight = 130;
                    menu.panelX = GameMain.screenWidth / 2 - menu.panelWidth / 2;
                    menu.panelY = GameMain.screenHeight / 2 - menu.panelHeight / 2;
                    menu.closeButton = new Button("Đóng", menu, 200);
                    menu.closeButton.setPosition(menu.panelX + menu.panelWidth / 2 - Button.width / 2,
                            menu.panelY + menu.panelHeight + 2);
                    menu.subItems.clear();
                    menu.subItems.add(new Button("Rời đội", menu, 2));

                    // Only the party leader may kick members or disband
                    if (GameScreen2.player.getName().equals(leaderName)) {
                        menu.subItems.add(new Button("Trục xuất", menu, 1));
                        menu.subItems.add(new Button("Giải tán", menu, 3));
                    }

                    menu.subItems.add(new Button("Chát nhóm", menu, 4));
                    menu.title = menuTitle;
                    menu.selectedIndex = -1;
                    menu.active = true;
                    GameMain.screen.menuIndex = 0;
                    return;
                }

                case 1: {
                    String inviterName = input.readUTF();
                    GameMain.notifications.add(inviterName, (byte) 2, Strings.partyInviteTitle, 0);
                    GameScreen2.unreadCount++;
                    return;
                }

                default:
                    break;
            }
        } catch (Exception e) {
        }
    }

    public final void paint(Graphics2 graphics, int x, int y, int type, Object data) {
    }

    /**
     * Type -1 updates a buff entry; any other type sets or clears the countdown bar. Time is in
     * seconds.
     */
    public final void showOptionMenu(Packet packet) {
        try {
            DataInputStream input = packet.openInput();
            byte menuType = input.readByte();
            short slotId = input.readShort();
            String label = input.readUTF();
            int time = input.readInt();
            short equipType;
            byte blessType;

            // The equip and bless fields are optional and default to -1.
            try {
                equipType = input.readShort();
                blessType = input.readByte();
            } catch (Exception e) {
                equipType = -1;
                blessType = -1;
            }

            long endTime = Clock.now() + time * 1000;

            if (menuType != -1) {
                if (time > 0) {
                    GameScreen2.countdown = new CountdownBar(endTime, label);
                }

                // A time of 0 removes the countdown bar, and a negative time leaves it unchanged.
                if (time == 0) {
                    GameScreen2.countdown = null;
                }
            }

            if (menuType == -1 && time >= 0) {
                int j = 0;
                StatusEntry found;

                while (true) {
                    if (j >= GameScreen2.buffs.size()) {
                        found = null;
                        break;
                    }

                    StatusEntry entry;

                    // An existing entry is found by id and updated; otherwise a new one is added.
                    if ((entry = (StatusEntry) GameScreen2.buffs.get(j)) != null && entry.id == slotId) {
                        found = entry;
                        break;
                    }

                    j++;
                }

                StatusEntry status = found;

                if (status == null) {
                    status = new StatusEntry(slotId, equipType, time, label, blessType);
                    GameScreen2.buffs.add(status);
                }

                if (status != null) {
                    status.label = label;
                    status.iconId = equipType;
                    long seconds = time;
                    status.endTime = System.currentTimeMillis() + seconds * 1000L;

                    // Bless type -2 marks the entry as permanent.
                    if (blessType == -2) {
                        status.permanent = true;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public static void showChannelMessage(Packet packet) {
        try {
            DataInputStream input = packet.openInput();
            byte itemCount = input.readByte();
            String title = input.readUTF();
            ObjectList items = new ObjectList();

            for (int i = 0; i < itemCount; i++) {
                Item item = new Item();
                item.templateId = input.readShort();
                item.color = input.readByte();
                item.quantity = input.readInt();
                new StringBuffer("so luong item ").append(item.quantity).toString();
                items.add(item);
            }

            GameMain.showItemList(title, items);
        } catch (Exception e) {
        }
    }

    public static void loadCachedImages(Packet packet) {
        try {
            DataInputStream input = packet.openInput();
            byte part = input.readByte();
            int dataSize;

            if ((dataSize = input.readInt()) > 0) {
                byte[] imgData = new byte[dataSize];

                for (int i = 0; i < dataSize; i++) {
                    imgData[i] = input.readByte();
                }

                // One key per part and map. For example, part 2 on map 15 gives "bigimgmap2@15",
                // passed through fileKey.
                String key = GameMain.fileKey(new StringBuffer("bigimgmap")
                        .append(part).append("@").append(Level.mapId).toString());
                Props.put(key, imgData);
            }
        } catch (Exception e) {
        }
    }

    public static void loadBigImage(Packet packet) {
        try {
            GameMain.screen.mapIcons = null;
            DataInputStream input = packet.openInput();
            byte iconCount = input.readByte();
            GameMain.screen.mapIcons = new short[iconCount];

            for (int i = 0; i < iconCount; i++) {
                GameMain.screen.mapIcons[i] = input.readShort();
            }
        } catch (Exception e) {
        }
    }

    public static void setItemIndexes(Packet packet) {
        try {
            GameMain.popup.selectedRow = -1;
            ObjectList blocks = new ObjectList();
            DataInputStream input = packet.openInput();
            String menuTitle = input.readUTF();
            byte blockCount = input.readByte();
            // Each block title takes one line, so the count starts at the block count and then
            // adds each block's lines.
            int lineCount = blockCount + 0;

            for (int i = 0; i < blockCount; i++) {
                Block block = new Block();
                block.title = input.readUTF();
                byte blockLines = input.readByte();
                lineCount += blockLines;
                block.lines = new String[blockLines];

                for (int j = 0; j < blockLines; j++) {
                    block.lines[j] = input.readUTF();
                }

                blocks.add(block);
            }

            GameMain.popup.selectedRow = input.readShort();
            PopupMenu menu = GameMain.popup;
            menu.cursor.setIndex(0);
            menu.rowHeight = 40;
            menu.lineCount = lineCount;
            menu.menuType = 4;
            menu.items = blocks;
            menu.panelWidth = 140;
            menu.panelHeight = 130;
            // The width is fixed at 200 px and capped at the screen width.
            menu.panelWidth = 200;

            if (menu.panelWidth > GameMain.screenWidth) {
                menu.panelWidth = GameMain.screenWidth;
            }

            menu.panelX = GameMain.screenWidth / 2 - menu.panelWidth / 2;
            menu.panelY = GameMain.screenHeight / 2 - menu.panelHeight / 2;
            menu.closeButton = new Button(Strings.closeLabel, menu, 200);
            int closeX = menu.panelX + menu.panelWidth / 2 - Button.width / 2;
            menu.selectedIndex = -1;
            menu.closeButton.setPosition(closeX, menu.panelY + menu.panelHeight + 2);
            menu.title = menuTitle;
            menu.active = true;

            // Count the extra rows that wrapped lines will take
            for (int k = 0; k < blocks.size(); k++) {
                Block block;

                if ((block = (Block) blocks.get(k)) != null) {
                    for (int m = 0; m < block.lines.length; m++) {
                        int extraWidth = 0;

                        if (!GameMain.isTouch) {
                            extraWidth = 20;
                        }

                        String[] wrapped;

                        if ((wrapped = Font.normal.wrap(block.lines[m], menu.panelWidth + extraWidth - 20)).length > 1) {
                            menu.lineCount += wrapped.length - 1;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public static void handleLogout(Packet packet) {
        try {
            DataInputStream input = packet.openInput();
            String message = input.readUTF();
            byte waitSeconds;

            // -1 returns to the main menu with the message. Otherwise a retry is scheduled that
            // many seconds ahead and the connection stops.
            if ((waitSeconds = input.readByte()) == -1) {
                MainMenu.instance().show();
                GameMain.showAlert(message);
                return;
            }

            Assets.retryTime = Clock.now() + waitSeconds * 1000;
            Connection2.instance().stop();
        } catch (Exception e) {
        }
    }

    public static void showItemOffer(Packet packet) {
        try {
            DataInputStream input = packet.openInput();
            int offerId = input.readInt();
            String offerTitle = input.readUTF();
            String offerDetail = input.readUTF();
            String senderName = input.readUTF();
            Item item = new Item();
            item.id = input.readShort();
            item.kind = input.readByte();
            item.iconId = input.readShort();
            item.quality = input.readByte();
            item.itemName = input.readUTF();
            item.category = input.readByte();
            item.levelReq = input.readByte();
            item.templateId = input.readShort();
            item.color = input.readByte();
            item.bound = input.readBoolean();
            item.sellable = input.readBoolean();
            item.price = input.readInt();
            item.quantity = input.readInt();
            byte optionCount = input.readByte();

            for (int i = 0; i < optionCount; i++) {
                ItemRef ref = new ItemRef();
                ref.optionId = input.readShort();
                input.readByte();
                ref.value = input.readInt();
                ref.maxValue = input.readInt();
                item.options.add(ref);
            }

            item.plus = input.readByte();
            GameMain.notifications.addItemOffer(senderName, (byte) 8, Strings.itemOfferTitle, offerId, item,
                    offerTitle, offerDetail);
            GameScreen2.unreadCount++;
        } catch (Exception e) {
        }
    }

    /**
     * Loads the parts, then reads a second list of ids and versions with the same count.
     */
    public static void loadParts(Packet packet) {
        try {
            DataInputStream input = packet.openInput();
            GameUtil.partVersion = input.readByte();
            int partCount = input.readInt();
            byte[] lastPartData = null;

            for (int i = 0; i < partCount; i++) {
                short partId = input.readShort();
                byte[] partData = new byte[input.readShort()];
                input.read(partData);
                GameUtil.loadPart(partData, partId);

                // With caching on, only the last part's bytes are kept for saving below.
                if (Clock.useCache) {
                    lastPartData = partData;
                    GameUtil.partCache.remove(new StringBuffer(String.valueOf(partId)).toString());
                }
            }

            Actor.reloadParts();

            for (int i = 0; i < partCount; i++) {
                short partId = input.readShort();
                short version = input.readShort();
                SpriteData sprite = (SpriteData) SpriteData.registry.get(new StringBuffer(String.valueOf(partId)).toString());

                // Version -1 leaves the sprite's version unchanged.
                if (version > -1) {
                    sprite.version = version;

                    // A single updated part is also saved with its version in front
                    if (Clock.useCache && partCount == 1) {
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        DataOutputStream output = new DataOutputStream(stream);
                        OutputStream rawOutput = output;
                        output.writeShort(version);
                        rawOutput.write(lastPartData);
                        Props.put(new StringBuffer("ck").append(partId).toString(), stream.toByteArray());
                        stream.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadShopItems(Packet packet) {
        try {
            ShopScreen.items.clear();
            DataInputStream input = packet.openInput();
            byte itemCount = input.readByte();

            for (int i = 0; i < itemCount; i++) {
                Item item = new Item();
                item.id = input.readShort();
                item.isPreview = true;
                item.itemName = input.readUTF();
                item.iconId = input.readShort();
                item.quality = input.readByte();
                item.templateId = input.readShort();
                item.color = input.readByte();
                item.price = input.readInt();
                item.slotIndex = input.readByte();
                byte optionCount = input.readByte();

                for (int j = 0; j < optionCount; j++) {
                    ItemRef ref = new ItemRef();
                    ref.optionId = input.readShort();
                    input.readByte();
                    ref.value = input.readInt();
                    ref.maxValue = input.readInt();
                    item.options.add(ref);
                }

                item.plus = input.readByte();
                byte partCount;
                // The part ids and the names are read to keep alignment; the names are not used
                // afterwards.
                short[] parts = new short[partCount = input.readByte()];

                for (int j = 0; j < partCount; j++) {
                    parts[j] = input.readShort();
                }

                item.parts = parts;
                byte nameCount;
                String[] names = new String[nameCount = input.readByte()];

                for (int j = 0; j < nameCount; j++) {
                    names[j] = input.readUTF();
                }

                ShopScreen.items.add(item);
                // The shop screen is opened again after each item is added.
                ShopScreen.instance().open(GameMain.screen);
            }
        } catch (Exception e) {
        }
    }

    public static void handleTrade(Packet packet) {
        try {
            DataInputStream input = packet.openInput();
            byte action;

            // Actions 0 and 3 load the own item list, with 3 also locking it. Actions 1 and 4 set
            // the partner info, 5 loads the partner items, and 6 closes the screen.
            switch (action = input.readByte()) {
                case 0: {
                    ListFilter.myItems.clear();
                    input.readShort();
                    // The item count is unsigned, from 0 to 255.
                    int itemCount = input.readUnsignedByte();

                    for (int i = 0; i < itemCount; i++) {
                        Item item = new Item();
                        item.id = input.readShort();
                        item.kind = input.readByte();
                        item.iconId = input.readShort();
                        item.quality = input.readByte();
                        item.itemName = input.readUTF();
                        item.category = input.readByte();
                        item.levelReq = input.readByte();
                        item.templateId = input.readShort();
                        item.color = input.readByte();
                        item.bound = input.readBoolean();
                        item.sellable = input.readBoolean();
                        item.price = input.readInt();
                        item.quantity = input.readInt();
                        byte optionCount = input.readByte();

                        for (int j = 0; j < optionCount; j++) {
                            ItemRef ref = new ItemRef();
                            ref.optionId = input.readShort();
                            input.readByte();
                            ref.value = input.readInt();
                            ref.maxValue = input.readInt();
                            item.options.add(ref);
                        }

                        item.plus = input.readByte();
                        item.marker = input.readByte();

                        // Marker -1 means the item is not selected.
                        if (item.marker != -1) {
                            ListFilter.selectedItems.add(item);
                        }

                        // An unlocked selection is moved to the new instance with the same name.
                        if (!ListFilter.locked && ListFilter.selectedItem != null
                                && ListFilter.selectedItem.itemName.equals(item.itemName)) {
                            ListFilter.selectedItem = item;
                            ListFilter.instance().onItemChanged();
                        }

                        ListFilter.myItems.add(item);
                    }

                    ListFilter.myReady = true;
                    ListFilter.instance().open(GameMain.screen);
                    return;
                }

                case 1:
                    ListFilter.partnerName = input.readUTF();
                    ListFilter.money = input.readInt();
                    ListFilter.partnerState = input.readByte();
                    return;

                case 2: {
                    byte slotCount = input.readByte();
                    ListFilter.instance().setSlotCount(slotCount);
                    return;
                }

                case 3: {
                    ListFilter.myItems.clear();
                    int itemCount = input.readUnsignedByte();

                    for (int i = 0; i < itemCount; i++) {
                        Item item = new Item();
                        item.id = input.readShort();
                        item.kind = input.readByte();
                        item.iconId = input.readShort();
                        item.quality = input.readByte();
                        item.itemName = input.readUTF();
                        item.category = input.readByte();
                        item.levelReq = input.readByte();
                        item.templateId = input.readShort();
                        item.color = input.readByte();
                        item.bound = input.readBoolean();
                        item.sellable = input.readBoolean();
                        item.price = input.readInt();
                        item.quantity = input.readInt();
                        byte optionCount = input.readByte();

                        for (int j = 0; j < optionCount; j++) {
                            ItemRef ref = new ItemRef();
                            ref.optionId = input.readShort();
                            input.readByte();
                            ref.value = input.readInt();
                            ref.maxValue = input.readInt();
                            item.options.add(ref);
                        }

                        item.plus = input.readByte();
                        item.marker = input.readByte();

                        if (item.marker != -1) {
                            ListFilter.selectedItems.add(item);
                        }

                        if (!ListFilter.locked && ListFilter.selectedItem != null
                                && ListFilter.selectedItem.itemName.equals(item.itemName)) {
                            ListFilter.selectedItem = item;
                            ListFilter.instance().onItemChanged();
                        }

                        ListFilter.myItems.add(item);
                    }

                    ListFilter.myReady = true;
                    ListFilter.locked = true;
                    ListFilter.instance().open(GameMain.screen);
                    return;
                }

                case 4:
                    ListFilter.partnerName = input.readUTF();
                    ListFilter.money = input.readInt();
                    ListFilter.partnerState = input.readByte();
                    ListFilter.partnerId = input.readShort();
                    return;

                case 5: {
                    byte itemCount = input.readByte();
                    ListFilter.otherItems.clear();

                    for (int i = 0; i < itemCount; i++) {
                        Item item = new Item();
                        item.id = input.readShort();
                        item.kind = input.readByte();
                        item.iconId = input.readShort();
                        item.quality = input.readByte();
                        item.itemName = input.readUTF();
                        item.category = input.readByte();
                        item.levelReq = input.readByte();
                        item.templateId = input.readShort();
                        item.color = input.readByte();
                        item.bound = input.readBoolean();
                        item.sellable = input.readBoolean();
                        item.price = input.readInt();
                        item.quantity = input.readInt();
                        byte optionCount = input.readByte();

                        for (int j = 0; j < optionCount; j++) {
                            ItemRef ref = new ItemRef();
                            ref.optionId = input.readShort();
                            input.readByte();
                            ref.value = input.readInt();
                            ref.maxValue = input.readInt();
                            item.options.add(ref);
                        }

                        ListFilter.otherItems.add(item);

                        // The picked item is moved to the new instance with the same name only
                        // once the partner list has been loaded.
                        if (ListFilter.otherReady && ListFilter.pickedItem != null
                                && ListFilter.pickedItem.itemName.equals(item.itemName)) {
                            ListFilter.pickedItem = item;
                        }
                    }

                    ListFilter.otherReady = true;
                    ListFilter.instance().open(GameMain.screen);
                    return;
                }

                case 6:
                    ListFilter.instance().close();
                    return;

                default:
                    break;
            }
        } catch (Exception e) {
        }
    }

    public static void handleClan(Packet packet) {
        try {
            DataInputStream input = packet.openInput();
            byte action;

            switch (action = input.readByte()) {
                // Action -1 replaces all clan data: notices, members, ranks, actions.
                case -1: {
                    ClanScreen.members.clear();
                    ClanScreen.notices.clear();
                    ClanScreen.ranks = null;
                    ClanScreen.actions = null;
                    ObjectList notices = new ObjectList();
                    byte blockCount = input.readByte();
                    int lineCount = blockCount + 0;

                    for (int i = 0; i < blockCount; i++) {
                        Block block = new Block();
                        block.title = input.readUTF();
                        byte blockLines = input.readByte();
                        lineCount += blockLines;
                        block.lines = new String[blockLines];

                        for (int j = 0; j < blockLines; j++) {
                            block.lines[j] = input.readUTF();
                        }

                        notices.add(block);
                    }

                    ClanScreen.lineCount = lineCount;
                    ClanScreen.notices = notices;
                    ObjectList members = new ObjectList();
                    int memberCount = input.readUnsignedByte();

                    for (int i = 0; i < memberCount; i++) {
                        Actor member = new Actor();
                        member.name = input.readUTF();
                        member.guildLevel = (short) input.readUnsignedByte();
                        member.guildRole = input.readUTF();
                        member.contribution = input.readInt();
                        member.onlineState = input.readByte();
                        member.guildIcon = input.readShort();
                        members.add(member);
                    }

                    ClanScreen.members = members;
                    byte rankCount;
                    ClanScreen.ranks = new String[rankCount = input.readByte()];

                    for (int i = 0; i < rankCount; i++) {
                        ClanScreen.ranks[i] = input.readUTF();
                    }

                    byte actionCount;
                    ClanScreen.actions = new String[actionCount = input.readByte()];

                    for (int i = 0; i < actionCount; i++) {
                        ClanScreen.actions[i] = input.readUTF();
                    }

                    ClanScreen.instance().open(GameMain.screen);
                    return;
                }

                case 0:
                    return;

                case 1: {
                    String inviterName = input.readUTF();
                    GameMain.notifications.add(inviterName, (byte) 5, Strings.guildInviteTitle, 0);
                    GameScreen2.unreadCount++;
                    return;
                }

                case 11:
                    return;

                default:
                    break;
            }
        } catch (Exception e) {
        }
    }

    public static void handleCrafting(Packet packet) {
        try {
            // The count and the other list are reset for every action, including close.
            ListFilter.instance().totalCount = 0;
            ListFilter.otherItems.clear();
            DataInputStream input = packet.openInput();
            byte action;

            switch (action = input.readByte()) {
                case 0: {
                    int totalCount = input.readUnsignedByte();
                    ListFilter.instance().totalCount = totalCount;
                    byte itemCount = input.readByte();

                    for (int i = 0; i < itemCount; i++) {
                        Item item = new Item();
                        item.id = input.readShort();
                        item.kind = input.readByte();
                        item.iconId = input.readShort();
                        item.quality = input.readByte();
                        item.itemName = input.readUTF();
                        item.category = input.readByte();
                        item.levelReq = input.readByte();
                        item.templateId = input.readShort();
                        item.color = input.readByte();
                        item.bound = input.readBoolean();
                        item.sellable = input.readBoolean();
                        item.price = input.readInt();
                        item.quantity = input.readInt();
                        byte optionCount = input.readByte();

                        for (int j = 0; j < optionCount; j++) {
                            ItemRef ref = new ItemRef();
                            ref.optionId = input.readShort();
                            input.readByte();
                            ref.value = input.readInt();
                            ref.maxValue = input.readInt();
                            item.options.add(ref);
                        }

                        item.marker = input.readByte();
                        ListFilter.otherItems.add(item);
                    }

                    ListFilter.listLoaded = true;
                    ListFilter.instance().open(GameMain.screen);
                    return;
                }

                case 1: {
                    byte slot = input.readByte();
                    short value = input.readShort();
                    ListFilter.instance().updateSlot(slot, value);
                    return;
                }

                case 2: {
                    byte itemCount = input.readByte();

                    for (int i = 0; i < itemCount; i++) {
                        Item item = new Item();
                        item.id = input.readShort();
                        item.kind = input.readByte();
                        item.iconId = input.readShort();
                        item.quality = input.readByte();
                        item.itemName = input.readUTF();
                        item.category = input.readByte();
                        item.levelReq = input.readByte();
                        item.templateId = input.readShort();
                        item.color = input.readByte();
                        item.bound = input.readBoolean();
                        item.sellable = input.readBoolean();
                        item.price = input.readInt();
                        item.quantity = input.readInt();
                        byte optionCount = input.readByte();

                        for (int j = 0; j < optionCount; j++) {
                            ItemRef ref = new ItemRef();
                            // In actions 2 and 4 the option id is a single unsigned byte, unlike
                            // the short used elsewhere.
                            ref.optionId = (short) input.readUnsignedByte();
                            input.readByte();
                            ref.value = input.readInt();
                            ref.maxValue = input.readInt();
                            item.options.add(ref);
                        }

                        item.marker = input.readByte();
                        ListFilter.otherItems.add(item);
                    }

                    ListFilter.listLoaded = true;
                    ListFilter.instance().open(GameMain.screen);
                    return;
                }

                case 3:
                    ListFilter.instance().close();
                    return;

                case 4: {
                    byte itemCount = input.readByte();

                    for (int i = 0; i < itemCount; i++) {
                        Item item = new Item();
                        item.id = input.readShort();
                        item.kind = input.readByte();
                        item.iconId = input.readShort();
                        item.quality = input.readByte();
                        item.itemName = input.readUTF();
                        item.category = input.readByte();
                        item.levelReq = input.readByte();
                        item.templateId = input.readShort();
                        item.color = input.readByte();
                        item.bound = input.readBoolean();
                        item.sellable = input.readBoolean();
                        item.price = input.readInt();
                        item.quantity = input.readInt();
                        byte optionCount = input.readByte();

                        for (int j = 0; j < optionCount; j++) {
                            ItemRef ref = new ItemRef();
                            ref.optionId = (short) input.readUnsignedByte();
                            input.readByte();
                            ref.value = input.readInt();
                            ref.maxValue = input.readInt();
                            item.options.add(ref);
                        }

                        item.marker = input.readByte();
                        ListFilter.otherItems.add(item);
                    }

                    ListFilter.pageLoaded = true;
                    ListFilter.instance().open(GameMain.screen);
                    return;
                }

                default:
                    break;
            }
        } catch (Exception e) {
        }
    }

    public static void updateValue(Packet packet) {
        try {
            DataInputStream input = packet.openInput();
            // Java evaluates arguments left to right, so the wire order is byte, short, int.
            GameScreen2.updateValue(input.readByte(), input.readShort(), input.readInt());
        } catch (Exception e) {
        }
    }

    public static void applySkillHit(Packet packet) {
        try {
            DataInputStream input = packet.openInput();
            short casterId = input.readShort();
            byte skillIndex = input.readByte();
            byte targetCount = input.readByte();
            ObjectList targets = new ObjectList();
            int[] damages = new int[targetCount];

            for (int i = 0; i < targetCount; i++) {
                short targetId = input.readShort();
                byte targetKind = input.readByte();
                damages[i] = input.readInt();
                int targetHp = input.readInt();
                Entity target;

                if ((target = GameMain.screen.findEntity(targetId, (int) targetKind)) != null) {
                    target.setHp(targetHp);
                    targets.add(target);
                }
            }

            short duration;

            // The duration is optional and defaults to 30.
            try {
                duration = input.readShort();
            } catch (Exception e) {
                duration = 30;
            }

            Entity caster;

            // Only pets are looked up as casters.
            if ((caster = GameScreen2.findPet(casterId)) != null) {
                caster.playSkillHit(skillIndex, targets, damages, duration);
            }
        } catch (Exception e) {
        }
    }

    public static void updateSlot(Packet packet) {
        try {
            DataInputStream input = packet.openInput();
            byte action;

            switch (action = input.readByte()) {
                case 0: {
                    // Money is reset before the page is read and set again from the packet's end.
                    ListFilter.money = 0;
                    byte page = input.readByte();
                    ListFilter.instance().page = page;
                    ListFilter.otherItems.clear();
                    int totalCount = input.readUnsignedByte();
                    ListFilter.instance().totalCount = totalCount;
                    byte itemCount = input.readByte();

                    for (int i = 0; i < itemCount; i++) {
                        Item item = new Item();
                        item.id = input.readShort();
                        item.kind = input.readByte();
                        item.iconId = input.readShort();
                        item.quality = input.readByte();
                        item.itemName = input.readUTF();
                        item.category = input.readByte();
                        item.levelReq = input.readByte();
                        item.templateId = input.readShort();
                        item.color = input.readByte();
                        item.bound = input.readBoolean();
                        item.sellable = input.readBoolean();
                        item.price = input.readInt();
                        item.quantity = input.readInt();
                        byte optionCount = input.readByte();

                        for (int j = 0; j < optionCount; j++) {
                            ItemRef ref = new ItemRef();
                            ref.optionId = input.readShort();
                            input.readByte();
                            ref.value = input.readInt();
                            ref.maxValue = input.readInt();
                            item.options.add(ref);
                        }

                        item.marker = input.readByte();
                        ListFilter.otherItems.add(item);
                    }

                    ListFilter.money = input.readInt();
                    ListFilter.pageLoaded = true;
                    ListFilter.instance().open(GameMain.screen);
                    return;
                }

                case 1: {
                    short price = input.readShort();
                    ListFilter.instance().updatePrice(0, price);
                    return;
                }

                case 2: {
                    short totalCount = input.readShort();
                    ListFilter.instance().totalCount = totalCount;
                    return;
                }

                default:
                    break;
            }
        } catch (Exception e) {
        }
    }

    public static void loadNpcData(Packet packet) {
        try {
            DataInputStream input = packet.openInput();
            byte action;

            switch (action = input.readByte()) {
                case 0: {
                    short entityId = input.readShort();
                    byte statId = input.readByte();
                    int statValue = input.readInt();
                    byte entityKind = input.readByte();
                    Entity entity;

                    if ((entity = GameMain.screen.findEntity(entityId, entityKind)) != null) {
                        entity.setStat(statId, statValue);
                        return;
                    }

                    break;
                }

                default:
                    return;
            }
        } catch (Exception e) {
        }
    }

    public static void loadMonsterData(Packet packet) {
        try {
            DataInputStream input = packet.openInput();
            byte action;

            switch (action = input.readByte()) {
                case 0: {
                    byte materialCount;
                    ListFilter.materialIds = new short[materialCount = input.readByte()];

                    for (int i = 0; i < materialCount; i++) {
                        ListFilter.materialIds[i] = input.readShort();
                    }

                    ListFilter.materials = new ObjectList();
                    byte itemCount;

                    // An item count of -1 means no list was sent, and the materials list becomes
                    // the inventory list object itself.
                    try {
                        itemCount = input.readByte();
                    } catch (Exception e) {
                        itemCount = -1;
                    }

                    // Without a list from the server the own inventory is used
                    if (itemCount == -1) {
                        ListFilter.materials = Actor.inventory;
                    }

                    // A count of 0 leaves the materials list empty.
                    if (itemCount > 0) {
                        for (int i = 0; i < itemCount; i++) {
                            Item item = new Item();
                            item.id = input.readShort();
                            item.kind = input.readByte();
                            item.iconId = input.readShort();
                            item.quality = input.readByte();
                            item.itemName = input.readUTF();
                            item.category = input.readByte();
                            item.levelReq = input.readByte();
                            item.templateId = input.readShort();
                            item.color = input.readByte();
                            item.bound = input.readBoolean();
                            item.sellable = input.readBoolean();
                            item.price = input.readInt();
                            item.quantity = input.readInt();
                            byte optionCount = input.readByte();

                            for (int j = 0; j < optionCount; j++) {
                                ItemRef ref = new ItemRef();
                                ref.optionId = input.readShort();
                                input.readByte();
                                ref.value = input.readInt();
                                ref.maxValue = input.readInt();
                                item.options.add(ref);
                            }

                            ListFilter.materials.add(item);
                        }

                        return;
                    }

                    break;
                }

                default:
                    return;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Actions 0 and 1 send the confirm reply with 1 or 0. Action 2 moves to the next dialog page.
     */
    public final void onAction(int action, Object data) {
        switch (action) {
            case 0:
                GameMain.closeDialogs();
                Network.instance().sendConfirm(sessionId, sessionType, (byte) 1);
                return;

            case 1:
                GameMain.closeDialogs();
                Network.instance().sendConfirm(sessionId, sessionType, (byte) 0);
                return;

            case 2: {
                ItemEntry current = (ItemEntry) data;
                ItemEntry nextEntry = new ItemEntry();

                // The last page is shown without a "next" button
                if (++GameScreen2.dialogPage >= GameScreen2.dialogPages.length - 1) {
                    GameScreen2.dialogPage = GameScreen2.dialogPages.length - 1;
                    GameMain.showDialog(GameScreen2.dialogPages[GameScreen2.dialogPage], null, current.face, true);
                    return;
                }

                nextEntry.face = current.face;
                Button nextButton = new Button(Strings.next, this, 2, nextEntry);
                GameMain.showDialog(GameScreen2.dialogPages[GameScreen2.dialogPage], nextButton, nextEntry.face, false);
                break;
            }

            default:
                break;
        }
    }

    public static void setFlag(Packet packet) {
        try {
            GameScreen2.featureFlag = packet.openInput().readBoolean();
        } catch (Exception e) {
        }
    }

    /**
     * Unlike cinitclone, this sets zoneIndex to 0 and also resets loadTotal.
     */
    public static void clears() {
        npcIds = null;
        zoneIndex = 0;
        loadedCount = 0;
        loadTotal = 0;
    }
}
