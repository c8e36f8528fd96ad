/*
 * Turns server packets into client game state. Each public handler takes a StreamBuffer, reads a
 * fixed sequence of fields from its input, and writes the values into static state on MainCanvas,
 * GameScreen, Config, Character, Settings, DataStore and related classes. Many handlers share one
 * item record layout and fill Player objects with it. The instance keeps two pieces of state. One
 * is the confirm target that showConfirm stores and onMessage sends back when a button fires. The
 * other is the loader screen that startMapLoad creates and receiveImage finishes, tracked through
 * the static imageGroup, loadedCount and totalCount. Most handlers catch Exception, so a short
 * packet keeps whatever was written before the failing read.
 */
package game8;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;

import game.code.main2.MainCanvas;
import javax.microedition.lcdui.Image;

/**
 * Implements Listener so the buttons built here (confirm Ok and cancel, talk Next) call back into
 * onMessage with codes 0, 1 and 2. The same instance must handle showConfirm and the resulting
 * button press, because the confirm target lives in its fields.
 */
public final class PacketHandler implements Listener {
   /**
    * serverId and serverType come from the most recent showConfirm packet. onMessage sends them
    * back with the user's answer. A newer confirm overwrites them, so only the latest one can be
    * answered.
    */
   private short serverId;
   private byte serverType;
   /**
    * Ids read by resetGame. clears and the static initializer set the array to null, so readers
    * must allow for null before any reset packet arrives.
    */
   public static short[] npcIds;
   /**
    * imageGroup and totalCount are set by startMapLoad, and receiveImage counts loadedCount
    * upward. While totalCount is 0, receiveImage decodes images into the in-memory cache instead
    * of storing raw bytes.
    */
   public static byte imageGroup;
   public static int loadedCount;
   public static int totalCount;
   /**
    * Progress screen created by startMapLoad. In bulk mode receiveImage sets its done flag, so
    * startMapLoad must have run on this same instance before the first bulk image arrives.
    */
   private TipScreen imageLoader = null;

   /**
    * Reads a user name and a password and stores each under its own DataStore key. It also stores
    * them together as one credentials record, then refreshes the game view.
    */
   public final void saveCredentials(StreamBuffer buffer) {
      try {
         String user = buffer.openInput().readUTF();
         String pass = buffer.openInput().readUTF();
         DataStore.put(DataStore.keyUser, user);
         DataStore.put(DataStore.keyPass, pass);
         // The record is a boolean true followed by the two UTF strings. It is written with
         // DataOutputStream, so it can be read back with DataInputStream in the same order.
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         DataOutputStream out = new DataOutputStream(bytes);

         try {
            out.writeBoolean(true);
            out.writeUTF(user);
            out.writeUTF(pass);
            // DataOutputStream writes straight through to the ByteArrayOutputStream, so
            // toByteArray already holds the full record even though close comes afterwards.
            DataStore.put(DataStore.keyCredentials, bytes.toByteArray());
            out.close();
         } catch (Exception e) {
            e.printStackTrace();
         }

         // The refresh still runs when storing the combined record fails, because that inner catch
         // only prints. A failure reading either string skips every step, including the two
         // single-key puts.
         GameCanvas.refreshView();
      } catch (Exception e) {
      }
   }

   /**
    * Reads a byte-counted list of NPC records. Each record either updates the existing kind-2 unit
    * with the same template key or builds a new Sprite2 carrying the title and caption. The NPC
    * window is set up for every record. A newly built sprite joins the unit list only if no active
    * unit stands on exactly the same coordinates.
    */
   public static void addNpcs(StreamBuffer buffer) {
      try {
         // count is a signed byte, so a value above 127 reads as negative and the loop does not
         // run at all.
         byte count = buffer.openInput().readByte();

         for (int i = 0; i < count; ++i) {
            String name = buffer.openInput().readUTF();
            String title = buffer.openInput().readUTF();
            String caption = buffer.openInput().readUTF();
            short templateKey = buffer.openInput().readShort();
            short nx = buffer.openInput().readShort();
            short ny = buffer.openInput().readShort();
            short keyCode = buffer.openInput().readShort();
            short touchVK = buffer.openInput().readShort();
            byte action = buffer.openInput().readByte();
            byte value = buffer.openInput().readByte();
            short dataLength;
            // The data blob is short-length-prefixed. A negative length makes the array allocation
            // throw, and the outer catch then abandons this record and every record after it.
            byte[] data = new byte[dataLength = buffer.openInput().readShort()];

            for (int j = 0; j < dataLength; ++j) {
               data[j] = buffer.openInput().readByte();
            }

            short spriteId = buffer.openInput().readShort();
            short barHeight = buffer.openInput().readShort();
            // One trailing byte is read and discarded so the next record starts at the right
            // field.
            buffer.openInput().readByte();
            Sprite2 npc = null;
            GameObject existing;
            // An existing unit gets the new key, position, name, sprite, data and bar height in
            // place. Its title and caption are not touched, because only newly built sprites
            // receive them.
            if ((existing = MainCanvas.gameScreen.findUnit(templateKey, 2)) != null) {
               existing.setData(templateKey, nx, ny, name, spriteId, data, barHeight);
            } else {
               npc = new Sprite2(templateKey, nx, ny, name, spriteId, data, barHeight);
               npc.title = title;
               npc.caption = caption;
            }

            // The NPC window is set up before the occupancy check, so it is applied even when that
            // check keeps the NPC out.
            Settings.setupNpcWindow(keyCode, touchVK, action, value);

            // an active unit already standing on this spot keeps this one out
            for (int j = 0; j < MainCanvas.gameScreen.units.size(); ++j) {
               // The scan does not stop at the first match, and any active unit with exactly equal
               // x and y clears npc. For example, nx=120, ny=80 against a unit standing at
               // (120,80) keeps the new sprite out, while (121,80) does not.
               GameObject unit;
               if ((unit = (GameObject) MainCanvas.gameScreen.units.get(j)) != null && unit.isActive() && nx == unit.x
                     && ny == unit.y) {
                  npc = null;
               }
            }

            // When the NPC already existed, npc is still null here and nothing is added.
            if (npc != null) {
               MainCanvas.gameScreen.units.add(npc);
            }
         }
      } catch (Exception e) {
         new StringBuffer("loi ham add npc ").append(e.toString()).toString();
         // Records handled earlier in the same packet stay applied. The trace is printed and the
         // remaining records are skipped.
         e.printStackTrace();
      }
   }

   /**
    * Builds a list of timed buttons. Kind 0 shows them in the tutorial list. Kind 1 lays them out
    * as one row in the popup menu near the bottom of the screen.
    */
   public static void openMenu(StreamBuffer buffer) {
      try {
         byte kind = buffer.openInput().readByte();
         short targetId = buffer.openInput().readShort();
         byte slot = buffer.openInput().readByte();
         byte count = buffer.openInput().readByte();
         ObjectList items = new ObjectList();

         for (int i = 0; i < count; ++i) {
            String label = buffer.openInput().readUTF();
            short duration = buffer.openInput().readShort();
            Button button = null;
            if (kind == 0) {
               // Both kinds give the button an expiry of now plus duration seconds. For example,
               // duration 5 gives now + 5000 ms. The inner kind == 0 test picks action code -1 for
               // the tutorial and 3 for the popup.
               button = new Button(label, MainCanvas.tutorial, kind == 0 ? -1 : 3,
                     ResourceUtil.currentTimeMillis() + duration * 1000);
            }

            if (kind == 1) {
               button = new Button(label, MainCanvas.popupMenu, kind == 0 ? -1 : 3,
                     ResourceUtil.currentTimeMillis() + duration * 1000);
            }

            // For any kind other than 0 or 1 the button stays null, and that null is still added,
            // so the list length always equals count.
            items.add(button);
         }

         // Title and extra follow the button records, so they must be read after the loop.
         String title = buffer.openInput().readUTF();
         short extra = buffer.openInput().readShort();
         if (kind == 0) {
            MainCanvas.tutorial.showList(items, slot, targetId, title, extra);
         }

         if (kind == 1) {
            PopupMenu menu = MainCanvas.popupMenu;
            // The popup is reset field by field. The width and height set first are replaced
            // further down by the row-based size.
            menu.scroll.setOffset(0);
            menu.rowHeight = 40;
            menu.mode = 5;
            menu.entries = items;
            menu.width = 140;
            menu.height = 130;
            menu.slot = slot;
            menu.targetId = targetId;
            // Final size: one 65-pixel column per button plus 10 pixels, and a fixed height of 79.
            // For example, 3 buttons give a width of 3*65+10 = 205.
            menu.width = items.size() * 65 + 10;
            menu.height = 79;
            // The menu is centred horizontally and placed 5 pixels above the bottom edge. On a
            // 240x320 screen with width 205 this gives x = 120-102 = 18 and y = 320-79-5 = 236.
            menu.x = MainCanvas.screenWidth / 2 - menu.width / 2;
            menu.y = MainCanvas.screenHeight - menu.height - 5;

            for (int i = 0; i < items.size(); ++i) {
               Button button;
               if ((button = (Button) items.get(i)) != null) {
                  button.setStyle(2);
                  // Buttons start 7 pixels in from the menu's left edge and 11 below its top, each
                  // 65 pixels right of the previous one. Button 2 in the example above sits at x =
                  // 18+7+130 = 155.
                  button.moveTo(menu.x + 7 + i * 65, menu.y + 11);
               }
            }

            menu.closeButton = new Button("\u0110\u00f3ng", menu, 200);
            // The close button is centred under the menu, 2 pixels below its bottom edge, using
            // Button.defaultWidth for the centring.
            int closeX = menu.x + menu.width / 2 - Button.defaultWidth / 2;
            menu.selected = -1;
            menu.closeButton.setPosition(closeX, menu.y + menu.height + 2);
            menu.title = title;
            menu.visible = true;
            menu.closeButton = null;
         }
      } catch (Exception e) {
      }
   }

   /**
    * Closes any open dialog, keeps the sent id and type for the answer, and shows a choice whose
    * two buttons report codes 0 and 1 back to onMessage on this instance.
    */
   public final void showConfirm(StreamBuffer buffer) {
      try {
         MainCanvas.closeDialog();
         // These are stored on the instance before the prompt text is read, so a failed text read
         // still overwrites the previous confirm's target.
         this.serverId = buffer.openInput().readShort();
         this.serverType = buffer.openInput().readByte();
         MainCanvas.showChoice(buffer.openInput().readUTF(), new Button("Ok", this, 0), new Button("H\u1ee7y", this, 1));
      } catch (Exception e) {
      }
   }

   /**
    * Shows a server message with the given type. Type 1 also posts a system entry to the main menu
    * and a chat line to the world screen.
    */
   public static void showChat(StreamBuffer buffer) {
      try {
         String text = buffer.openInput().readUTF();
         byte type = buffer.openInput().readByte();
         // The type byte is read before this check, so an empty text is dropped after the whole
         // packet has been consumed.
         if (text.equals("")) {
            return;
         }

         // Every non-empty text is shown. Only type 1 continues past the next check.
         MainCanvas.showMessage(text, type);
         if (type != 1) {
            return;
         }

         MainCanvas.mainMenu.addMessage(ButtonIcons.systemName, (byte) 0,
               ButtonIcons.systemName + ": " + ButtonIcons.systemName, 0);
         MainCanvas.worldScreen.addChatLine(ButtonIcons.privateName, ButtonIcons.systemName + ": ", text, (byte) 1,
               false);
      } catch (Exception e) {
      }
   }

   /**
    * Reads an id, a mode, a title, a byte-counted list of label/value pairs and two strings. These
    * go to the loading screen's character verify view. The loading screen is then hidden and the
    * game screen's phase is set to 0.
    */
   public static void showVerify(StreamBuffer buffer) {
      try {
         MainCanvas.closeDialog();
         short id = buffer.openInput().readShort();
         byte mode = buffer.openInput().readByte();
         String title = buffer.openInput().readUTF();
         byte count;
         // labels and values are parallel arrays of the same length and are filled pair by pair in
         // packet order.
         String[] labels = new String[count = buffer.openInput().readByte()];
         byte[] values = new byte[count];

         for (int i = 0; i < count; ++i) {
            labels[i] = buffer.openInput().readUTF();
            values[i] = buffer.openInput().readByte();
         }

         String first = buffer.openInput().readUTF();
         String second = buffer.openInput().readUTF();
         // The view gets false as its fourth argument and receives the pairs as two arrays rather
         // than as objects.
         MainCanvas.loadingScreen.showCharacterVerify(labels, title, values, false, mode, id, first, second);
         MainCanvas.loadingScreen.hide();
         MainCanvas.gameScreen.phase = 0;
         System.out.println("HIEN LEN NOI DUNG XAC THUC");
      } catch (Exception e) {
      }
   }

   /**
    * Reads a class byte, four ids and a mode byte. Mode 0 writes the class and ids to the player.
    * Mode 1 refreshes MenuScreen2 without touching the player. Any other mode only consumes the
    * fields.
    */
   public static void applyPosition(StreamBuffer buffer) {
      try {
         byte charClass = buffer.openInput().readByte();
         short first = buffer.openInput().readShort();
         short second = buffer.openInput().readShort();
         short third = buffer.openInput().readShort();
         short fourth = buffer.openInput().readShort();
         byte mode;
         // The mode is read after all four ids, so the ids are always consumed even when they are
         // not applied.
         if ((mode = buffer.openInput().readByte()) == 0) {
            GameScreen.player.charClass = charClass;
            short[] ids = new short[]{first, second, third, fourth};
            GameScreen.player.setIds(ids);
         }

         // Mode 0 returns here after updating the player, so it never refreshes the menu.
         if (mode != 1) {
            return;
         }

         MenuScreen2.getInstance().refresh();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Reads the npc id list, then clears world state: settings, boss and battle flags, monsters,
    * held keys, caches, units, both effect layers, the status text, selection and shared lists.
    * The clearing sits after the try, so it runs even when reading the list fails.
    */
   public static void resetGame(StreamBuffer buffer) {
      try {
         byte count;
         // If the count is read but a later id read fails, the ids not yet read stay 0. If the
         // count read itself fails, npcIds keeps its previous value.
         npcIds = new short[count = buffer.openInput().readByte()];

         for (int i = 0; i < count; ++i) {
            npcIds[i] = buffer.openInput().readShort();
         }
      } catch (Exception e) {
      }

      // A fresh loading screen is attached to the game screen and then hidden.
      LoadingScreen2 loading;
      (loading = new LoadingScreen2()).attach(MainCanvas.gameScreen);
      loading.visible = false;
      Settings.reset();
      GameScreen.bossUnit = null;
      GameScreen.inBattle = false;
      GameCanvas.worldLoaded = false;
      // allMonsters, the unit list and both effect layers are null-checked before use. The other
      // caches are cleared without a check.
      if (GameScreen.allMonsters != null) {
         GameScreen.allMonsters.reset();
      }

      MainCanvas.resetKeysHeld();
      Level.levelCache.map.clear();
      MainCanvas.dialog = null;
      if (MainCanvas.gameScreen.units != null) {
         MainCanvas.gameScreen.units.clear();
      }

      if (Effects.background != null) {
         Effects.background.clear();
      }

      if (Effects.foreground != null) {
         Effects.foreground.clear();
      }

      GameScreen.statusText = "";
      MainCanvas.gameScreen.selectedUnit = null;
      // After these clears, lookups in effectCache and imageCache miss until entries are stored
      // again, which receiveImage and loadWorld do as new data arrives.
      BattleData.clearCaches();
      BattleData.effectCache.map.clear();
      BattleData.imageCache.map.clear();
      GameScreen.cursorFrames = null;
      Level.levelCache.map.clear();
      GameScreen.sharedList.clear();
   }

   /**
    * Tears down the current world, then reads the new one: the player's spawn tile, map id, status
    * text and map data, the gate list, the staff flag, a code byte, effect blobs and a player
    * mode. It then faces the player toward the nearest gate when arriving from a different world,
    * re-adds the player to the emptied unit list, and reads an optional rally point.
    */
   public static void loadWorld(StreamBuffer buffer) {
      try {
         // The reset steps repeat most of resetGame's clearing, plus the map store, messages, data
         // list, commands and cutscene. A change to one reset sequence may need the same change in
         // the other.
         MapCache.mapStore.map.clear();
         MainCanvas.gameScreen.rallyX = -1;
         MainCanvas.gameScreen.active = false;
         MainCanvas.gameScreen.messages.clear();
         GameScreen.dataList.clear();
         MainCanvas.gameScreen.commands.clear();
         GameScreen.cutscene = null;
         MainCanvas.resetUi();
         LoadingScreen2 loading;
         (loading = new LoadingScreen2()).attach(MainCanvas.gameScreen);
         Settings.reset();
         GameScreen.bossUnit = null;
         GameScreen.inBattle = false;
         GameCanvas.worldLoaded = false;
         if (GameScreen.allMonsters != null) {
            GameScreen.allMonsters.reset();
         }

         MainCanvas.resetKeysHeld();
         Level.levelCache.map.clear();
         MainCanvas.dialog = null;
         if (MainCanvas.gameScreen.units != null) {
            MainCanvas.gameScreen.units.clear();
         }

         if (Effects.background != null) {
            Effects.background.clear();
         }

         if (Effects.foreground != null) {
            Effects.foreground.clear();
         }

         GameScreen.statusText = "";
         MainCanvas.gameScreen.selectedUnit = null;
         // A leading short is read and discarded.
         buffer.openInput().readShort();
         // The spawn arrives as unsigned tile indexes 0 to 255. Shifting left by 4 multiplies by
         // 16 to give pixels, so tile 7 becomes x = 112 and tile 255 becomes 4080.
         GameScreen.player.x = (short) (buffer.openInput().readUnsignedByte() << 4);
         GameScreen.player.y = (short) (buffer.openInput().readUnsignedByte() << 4);
         // lastX and lastY are set to the new spot so the previous map's coordinates do not remain
         // in them.
         GameScreen.player.lastX = GameScreen.player.x;
         GameScreen.player.lastY = GameScreen.player.y;
         MainCanvas.gameScreen.autoMode2 = false;
         GameScreen.player.setVisible(true);
         short mapId = buffer.openInput().readShort();
         GameScreen.statusText = buffer.openInput().readUTF();
         // Map data is short-length-prefixed. A length of zero or less leaves mapData null, and
         // that null is passed to loadMapData as it is.
         short mapDataLength = buffer.openInput().readShort();
         byte[] mapData = null;
         if (mapDataLength > 0) {
            mapData = new byte[mapDataLength];
            buffer.openInput().read(mapData);
         }

         // DataCache is cleared only when ResourceUtil.sound is set.
         if (ResourceUtil.sound) {
            DataCache.cache.map.clear();
         }

         // The gate loop below reads Settings.mapWidth and mapHeight, so their values after this
         // call decide which side each gate is classed on.
         Settings.loadMapData(mapId, mapData);
         GameScreen.animations = null;
         byte gateCount;
         // The old animations array is replaced by one sized from the gate count byte.
         GameScreen.animations = new SpriteEffect[gateCount = buffer.openInput().readByte()];

         for (int i = 0; i < gateCount; ++i) {
            SpriteEffect gate;
            (gate = new SpriteEffect()).offsetX = buffer.openInput().readShort();
            gate.offsetY = buffer.openInput().readShort();
            // Gates are classed by pixel position, using map size shifted left by 4. On a 40x30
            // tile map (640x480 px): a gate at (50,240) is in the left half and more than 100 px
            // from the top and bottom edges, so frame 0. A gate at (600,240) is frame 1. Otherwise
            // the upper half gives frame 2, so (320,40) is frame 2 with offsetY moved to 30.
            // Anything else is frame 3, so (320,460) is frame 3. x exactly at half width counts as
            // left.
            if (gate.offsetX <= (Settings.mapWidth << 4) / 2 && gate.offsetY > 100
                  && gate.offsetY < (Settings.mapHeight << 4) - 100) {
               gate.frame = 0;
               // Side gates put their origin 8 px outside horizontally and 18 px above. They set
               // cellWidth to -1 or 1 and leave cellHeight at its default. Top and bottom gates
               // set cellHeight instead.
               gate.originX = gate.offsetX - 8;
               gate.originY = gate.offsetY - 18;
               gate.layer = 0;
               gate.cellWidth = -1;
            } else if (gate.offsetX > (Settings.mapWidth << 4) / 2 && gate.offsetY > 100
                  && gate.offsetY < (Settings.mapHeight << 4) - 100) {
               gate.frame = 1;
               gate.layer = 1;
               gate.originX = gate.offsetX + 8;
               gate.originY = gate.offsetY - 18;
               gate.cellWidth = 1;
            } else if (gate.offsetY < (Settings.mapHeight << 4) / 2) {
               // offsetY moves up by 10 first, so originY = offsetY + 10 equals the y that was
               // sent.
               gate.offsetY -= 10;
               gate.frame = 2;
               gate.layer = 2;
               gate.originX = gate.offsetX;
               gate.originY = gate.offsetY + 10;
               gate.cellHeight = -1;
            } else {
               // Lower gates keep the sent y and put the origin 20 px above it.
               gate.frame = 3;
               gate.layer = 2;
               gate.originX = gate.offsetX;
               gate.originY = gate.offsetY - 20;
               gate.cellHeight = 1;
            }

            gate.text = buffer.openInput().readUTF();
            GameScreen.animations[i] = gate;
         }

         // The staff flag and an unsigned code byte come right after the gate text strings.
         Settings.isStaff = buffer.openInput().readBoolean();
         GameScreen.copyrightCode = buffer.openInput().readUnsignedByte();
         // Battle caches are cleared before the new effect blobs are stored. An effect whose
         // length is zero or less is skipped, and no data is read for it.
         BattleData.clearCaches();
         byte effectCount = buffer.openInput().readByte();

         for (int i = 0; i < effectCount; ++i) {
            short effectId = buffer.openInput().readShort();
            short length;
            if ((length = buffer.openInput().readShort()) > 0) {
               byte[] data = new byte[length];
               buffer.openInput().read(data);
               BattleData.storeEffect(effectId, data);
            }
         }

         // the sent mode is read but the current one is kept
         byte savedMode = Settings.playerMode;
         Settings.playerMode = buffer.openInput().readByte();
         Settings.playerMode = savedMode;
         MainCanvas.gameScreen.pathing = false;
         GameScreen.player.resetStats();
         CombatUnit player = GameScreen.player;
         GameCanvas playerCanvas = (GameCanvas) player;
         player.pose = 0;
         GameScreen.player.target = null;
         // The unit list was emptied above, so the player must be added back here to stay in the
         // world's units.
         MainCanvas.gameScreen.units.add(GameScreen.player);
         int nearest = 0;
         // The facing step runs only when there are gates, no battle is on, and comboCount holds a
         // world id other than the current one. A value of -1 skips it.
         if (GameScreen.animations != null && GameScreen.animations.length > 0 && !GameScreen.inBattle
               && GameScreen.comboCount != -1 && GameScreen.comboCount != Settings.worldId) {
            // Linear search for the closest gate by Distance.distance. The strict < keeps the
            // first of several gates at the same distance, and gate 0 is the default.
            int best = 10000000;

            for (int i = 0; i < GameScreen.animations.length; ++i) {
               if (Distance.distance(GameScreen.player.x, GameScreen.player.y, GameScreen.animations[i].offsetX,
                     GameScreen.animations[i].offsetY) < best) {
                  best = Distance.distance(GameScreen.player.x, GameScreen.player.y,
                        GameScreen.animations[i].offsetX, GameScreen.animations[i].offsetY);
                  nearest = i;
               }
            }

            int frame;
            // Gate frame maps to player direction as 0→3, 1→2, 2→0 and 3→1. A player arriving
            // beside a left-side gate (frame 0) gets direction 3.
            if ((frame = GameScreen.animations[nearest].frame) == 0) {
               GameScreen.player.direction = 3;
            } else if (frame == 1) {
               GameScreen.player.direction = 2;
            } else if (frame == 2) {
               GameScreen.player.direction = 0;
            } else {
               GameScreen.player.direction = 1;
            }
         }

         // Storing the current world id here means a later load of the same world skips the facing
         // step.
         GameScreen.comboCount = Settings.worldId;
         loading.visible = true;
         GameScreen.player.ready = true;

         // The rally x and active flag are optional trailing fields. When they are absent the read
         // throws, and both fall back to -1 and false.
         try {
            MainCanvas.gameScreen.rallyX = buffer.openInput().readInt();
            MainCanvas.gameScreen.active = buffer.openInput().readBoolean();
         } catch (Exception e) {
            MainCanvas.gameScreen.rallyX = -1;
            MainCanvas.gameScreen.active = false;
         }

         // Sparks are spawned only when the trailing active flag came in true.
         if (MainCanvas.gameScreen.active) {
            MainCanvas.gameScreen.spawnSparks();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Looks up a unit by id and kind. If found, it gets a move target and state. Otherwise
    * GameScreen.addUnitFromPacket creates one, which joins the unit list. Facing and name apply
    * only to created units whose kind is above 2.
    */
   public static void updateActor(StreamBuffer buffer) {
      try {
         byte kind = buffer.openInput().readByte();
         short templateId = buffer.openInput().readShort();
         short id = buffer.openInput().readShort();
         short targetX = buffer.openInput().readShort();
         short targetY = buffer.openInput().readShort();
         byte state = buffer.openInput().readByte();
         byte facing = buffer.openInput().readByte();
         GameObject unit;
         // The facing byte has already been read at this point, so existing units consume it
         // without using it.
         if ((unit = MainCanvas.gameScreen.findUnit(id, (int) kind)) != null) {
            // When the player is told to move, its current target is cleared first.
            if (unit.equals(GameScreen.player)) {
               GameScreen.player.target = null;
            }

            unit.setMoveTarget(targetX, targetY);
            unit.setState(state);
            return;
         }

         GameObject created;
         // Created units with kind above 2 are treated as Player objects. Only these read a
         // trailing name string, so whether the packet carries that name depends on the kind.
         if ((created = GameScreen.addUnitFromPacket(kind, templateId, id, targetX, targetY, state)) != null
               && created.kind > 2) {
            created.setFacing(facing);
            ((Player) created).name = buffer.openInput().readUTF();
         }

         if (created != null) {
            MainCanvas.gameScreen.units.add(created);
         }

         // A created kind-1 unit with template 88 becomes both the active target and the selected
         // unit. removeFromBag clears both when a monster with templateKey 88 dies.
         if (templateId == 88 && created != null && kind == 1) {
            GameScreen.activeTarget = created;
            MainCanvas.gameScreen.selectedUnit = created;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Handles an attack by a kind-0 unit. Each target monster found gets its new hp. If the
    * attacker's tileX differs from the player's, its skill animation plays. If it equals the
    * player's, the player's own attack spends one level of the selected item, may pass damages to
    * the front effect, and shows floating damage numbers.
    */
   public static void onDamage(StreamBuffer buffer) {
      try {
         short attackerId = buffer.openInput().readShort();
         // The attacker may be null. Targets are still updated and the trailing mana and effect
         // index are still read.
         GameObject attacker = MainCanvas.gameScreen.findUnit(attackerId, 0);
         byte skillIndex = buffer.openInput().readByte();
         byte targetCount = buffer.openInput().readByte();
         ObjectList targets = new ObjectList();
         int[] damages = new int[targetCount];

         for (int i = 0; i < targetCount; ++i) {
            short targetId = buffer.openInput().readShort();
            int damage = buffer.openInput().readInt();
            int hp = buffer.openInput().readInt();
            GameObject target;
            if ((target = MainCanvas.gameScreen.findMonster(targetId)) != null) {
               target.setHealth(hp);
               targets.add(target);
            }

            damages[i] = damage;
         }

         int mana = buffer.openInput().readInt();
         byte effectIndex = buffer.openInput().readByte();
         if (attacker != null) {
            if (attacker.tileX != GameScreen.player.tileX) {
               ObjectList skills;
               // actionList holds one skill list per type, filled by loadSkills. It is indexed by
               // the attacker's getType(), and the skill byte indexes into that list.
               AnimDef skill = (AnimDef) (skills = (ObjectList) MainCanvas.gameScreen.actionList
                     .get(attacker.getType())).get(skillIndex);
               attacker.applyAttack(targets, skill.animId, skill.effectId, damages);
               return;
            }

            if (attacker.tileX == GameScreen.player.tileX) {
               int suppressed = 0;
               ItemRef item;
               // Each player attack takes one level from the selected item. At 0 the selection and
               // cursor slot are cleared. For example, an item at level 1 drops to 0 and is
               // deselected, while level 3 just becomes 2.
               if (GameCanvas.selectedItem != null && GameCanvas.selectedIndex != -1
                     && (item = (ItemRef) GameScreen.player.items.get(GameCanvas.selectedIndex)) != null) {
                  item.level--;
                  if (item.level <= 0) {
                     item.level = 0;
                     MainCanvas.gameScreen.cursorSlot = -1;
                     GameCanvas.selectedItem = null;
                     GameCanvas.selectedIndex = -1;
                  }
               }

               // When the effect index matches the front effect's extra value, the damages go to
               // that effect and the numbers are suppressed. They are shown again if the effect
               // still has active children after refreshState.
               if (GameScreen.player.frontEffects != null && effectIndex == GameScreen.player.frontEffects.extra) {
                  GameScreen.player.frontEffects.params = damages;
                  suppressed = 1;
                  GameScreen.player.frontEffects.refreshState();
                  if (GameScreen.player.frontEffects.hasActiveChildren()) {
                     suppressed = 0;
                  }
               }

               // For class 0 with skill index 6, the numbers are shown regardless of the front
               // effect.
               if (GameScreen.player.charClass == 0 && skillIndex == 6) {
                  suppressed = 0;
               }

               if (suppressed == 0) {
                  for (int i = 0; i < targets.size(); ++i) {
                     GameObject target;
                     if ((target = (GameObject) targets.get(i)) != null) {
                        // Each found target shows "- " plus its damage 40 px above it, for example
                        // "- 250".
                        MainCanvas.gameScreen.addMessage(new StringBuffer("- ").append(damages[i]).toString(), 0,
                              target.x, target.y - 40, 1, -2);
                     }
                  }
               }

               // Mana from the packet is applied only when at least one target monster was found.
               if (targets.size() > 0) {
                  GameScreen.player.mana = mana;
               }
            }
         }
      } catch (Exception e) {
      }
   }

   /**
    * Follows the same flow as onDamage with a few differences. Targets are found as kind-0 units
    * and marked selected. The packet also carries the attacker's health. No item level is spent.
    */
   public static void onSkillAttack(StreamBuffer buffer) {
      try {
         short attackerId = buffer.openInput().readShort();
         GameObject attacker = MainCanvas.gameScreen.findUnit(attackerId, 0);
         byte skillIndex = buffer.openInput().readByte();
         byte targetCount = buffer.openInput().readByte();
         ObjectList targets = new ObjectList();
         System.out.println(new StringBuffer("ng tan cong: ").append(attackerId).toString());
         int[] damages = new int[targetCount];

         for (int i = 0; i < targetCount; ++i) {
            short targetId = buffer.openInput().readShort();
            int damage = buffer.openInput().readInt();
            int hp = buffer.openInput().readInt();
            GameObject target;
            // Unlike onDamage, targets are looked up as kind-0 units rather than monsters.
            if ((target = MainCanvas.gameScreen.findUnit(targetId, 0)) != null) {
               target.setHealth(hp);
               target.setSelected(true);
               targets.add(target);
            }

            damages[i] = damage;
         }

         // Health and mana are read for every packet but applied only on the player's own attack
         // with at least one target found.
         int health = buffer.openInput().readInt();
         int mana = buffer.openInput().readInt();
         byte effectIndex = buffer.openInput().readByte();
         if (attacker != null) {
            if (attacker.tileX != GameScreen.player.tileX) {
               ObjectList skills;
               AnimDef skill = (AnimDef) (skills = (ObjectList) MainCanvas.gameScreen.actionList
                     .get(attacker.getType())).get(skillIndex);
               attacker.applyAttack(targets, skill.animId, skill.effectId, damages);
               return;
            }

            // Both conditions must hold, so a player attack that hit no found targets leaves
            // health, mana and numbers untouched.
            if (attacker.tileX == GameScreen.player.tileX && targets.size() > 0) {
               GameScreen.player.health = health;
               GameScreen.player.mana = mana;
               int suppressed = 0;
               if (GameScreen.player.frontEffects != null && effectIndex == GameScreen.player.frontEffects.extra) {
                  GameScreen.player.frontEffects.params = damages;
                  suppressed = 1;
                  GameScreen.player.frontEffects.refreshState();
                  if (GameScreen.player.frontEffects.hasActiveChildren()) {
                     suppressed = 0;
                  }
               }

               if (suppressed == 0) {
                  for (int i = 0; i < targets.size(); ++i) {
                     GameObject target;
                     if ((target = (GameObject) targets.get(i)) != null) {
                        MainCanvas.gameScreen.addMessage(new StringBuffer("- ").append(damages[i]).toString(), 0,
                              target.x, target.y - 40, 1, -2);
                     }
                  }
               }
            }
         }
      } catch (Exception e) {
      }
   }

   /**
    * Mode 1 applies a monster's attack. It sets target hp, flashes when the player takes damage,
    * and gives the monster its found targets, stance and damages. Mode 0 makes the monster wander.
    * Other modes read only the id.
    */
   public static void updateMove(StreamBuffer buffer) {
      try {
         byte mode = buffer.openInput().readByte();
         short monsterId = buffer.openInput().readShort();
         // Mode 1 and mode 0 share the leading mode and monster id fields. Only mode 1 has the
         // target block.
         if (mode == 1) {
            // One int is read and discarded.
            buffer.openInput().readInt();
            byte targetKind = buffer.openInput().readByte();
            byte count = buffer.openInput().readByte();
            ObjectList targets = new ObjectList();
            int[] damages = new int[count];

            for (int i = 0; i < count; ++i) {
               short targetId = buffer.openInput().readShort();
               int damage = buffer.openInput().readInt();
               int hp = buffer.openInput().readInt();
               GameObject target;
               if ((target = MainCanvas.gameScreen.findUnit(targetId, (int) targetKind)) != null) {
                  target.setHealth(hp);
                  // A positive hit on the player sets both damageFlash and maxHp on the game
                  // screen to 2.
                  if (target.equals(GameScreen.player) && damage > 0) {
                     MainCanvas.gameScreen.damageFlash = 2;
                     MainCanvas.gameScreen.maxHp = 2;
                  }

                  // A damage of zero or less leaves that slot at 0, and so does a target that is
                  // not found.
                  if (damage > 0) {
                     damages[i] = damage;
                  }

                  targets.add(target);
               }
            }

            // The stance byte follows the target list and is read even when the monster is not
            // found.
            byte stance = buffer.openInput().readByte();
            Monster monster;
            if ((monster = MainCanvas.gameScreen.findMonster(monsterId)) != null) {
               monster.setEngaged(targets);
               monster.setStance((int) stance);
               monster.setDamages(damages);
            }
         }

         Monster monster;
         // Mode 1 packets return here too, because the mode != 0 test ends the call.
         if (mode != 0 || (monster = MainCanvas.gameScreen.findMonster(monsterId)) == null) {
            return;
         }

         monster.wander();
      } catch (Exception e) {
      }
   }

   /**
    * Reads inventory data by mode. Mode 0 is a full item list plus last-seen time and coins. Modes
    * 1 and 2 each carry one item for Character.setOne or setTwo. Mode 3 carries a byte pair plus
    * last-seen time and coins, then reloads Config. Mode 4 carries last-seen time and coins only.
    */
   public static void loadItems(StreamBuffer buffer) {
      try {
         byte mode;
         if ((mode = buffer.openInput().readByte()) == 0) {
            short count = buffer.openInput().readShort();
            ObjectList items = new ObjectList();

            for (int i = 0; i < count; ++i) {
               // Shared item record layout: tileX short, kind byte, damage short, rank byte, name
               // UTF, marked byte, frameIndex byte, spriteId short, facing byte, visible and dead
               // booleans, level int, count int, a byte-counted option list, and a final direction
               // byte.
               Player item;
               (item = new Player()).tileX = buffer.openInput().readShort();
               item.kind = buffer.openInput().readByte();
               item.damage = buffer.openInput().readShort();
               item.rank = buffer.openInput().readByte();
               item.name = buffer.openInput().readUTF();
               item.marked = buffer.openInput().readByte();
               item.frameIndex = buffer.openInput().readByte();
               item.spriteId = buffer.openInput().readShort();
               item.facing = buffer.openInput().readByte();
               item.visible = buffer.openInput().readBoolean();
               item.dead = buffer.openInput().readBoolean();
               item.level = buffer.openInput().readInt();
               item.count = buffer.openInput().readInt();
               // Each option is an itemId short, one discarded byte, then level and bonus ints.
               // Every other item reader in this class uses the same option layout.
               byte optionCount = buffer.openInput().readByte();

               for (int j = 0; j < optionCount; ++j) {
                  ItemRef option;
                  (option = new ItemRef()).itemId = buffer.openInput().readShort();
                  buffer.openInput().readByte();
                  option.level = buffer.openInput().readInt();
                  option.bonus = buffer.openInput().readInt();
                  item.items.add(option);
               }

               item.direction = buffer.openInput().readByte();
               items.add(item);
            }

            // last-seen time (long) and coins (int) follow the list, and one more int is read and
            // discarded.
            GameScreen.player.lastSeen = buffer.openInput().readLong();
            GameScreen.player.coins = buffer.openInput().readInt();
            buffer.openInput().readInt();
            Character.setList(items);
            return;
         }

         // Modes 1 and 2 use the same record layout as a mode 0 entry and differ only in the
         // Character setter they call.
         if (mode == 1) {
            Player item;
            (item = new Player()).tileX = buffer.openInput().readShort();
            item.kind = buffer.openInput().readByte();
            item.damage = buffer.openInput().readShort();
            item.rank = buffer.openInput().readByte();
            item.name = buffer.openInput().readUTF();
            item.marked = buffer.openInput().readByte();
            item.frameIndex = buffer.openInput().readByte();
            item.spriteId = buffer.openInput().readShort();
            item.facing = buffer.openInput().readByte();
            item.visible = buffer.openInput().readBoolean();
            item.dead = buffer.openInput().readBoolean();
            item.level = buffer.openInput().readInt();
            item.count = buffer.openInput().readInt();
            byte optionCount = buffer.openInput().readByte();

            for (int i = 0; i < optionCount; ++i) {
               ItemRef option;
               (option = new ItemRef()).itemId = buffer.openInput().readShort();
               buffer.openInput().readByte();
               option.level = buffer.openInput().readInt();
               option.bonus = buffer.openInput().readInt();
               item.items.add(option);
            }

            item.direction = buffer.openInput().readByte();
            Character.setOne(item);
            return;
         }

         if (mode == 2) {
            Player item;
            (item = new Player()).tileX = buffer.openInput().readShort();
            item.kind = buffer.openInput().readByte();
            item.damage = buffer.openInput().readShort();
            item.rank = buffer.openInput().readByte();
            item.name = buffer.openInput().readUTF();
            item.marked = buffer.openInput().readByte();
            item.frameIndex = buffer.openInput().readByte();
            item.spriteId = buffer.openInput().readShort();
            item.facing = buffer.openInput().readByte();
            item.visible = buffer.openInput().readBoolean();
            item.dead = buffer.openInput().readBoolean();
            item.level = buffer.openInput().readInt();
            item.count = buffer.openInput().readInt();
            byte optionCount = buffer.openInput().readByte();

            for (int i = 0; i < optionCount; ++i) {
               ItemRef option;
               (option = new ItemRef()).itemId = buffer.openInput().readShort();
               buffer.openInput().readByte();
               option.level = buffer.openInput().readInt();
               option.bonus = buffer.openInput().readInt();
               item.items.add(option);
            }

            item.direction = buffer.openInput().readByte();
            Character.setTwo(item);
            return;
         }

         if (mode == 3) {
            // Java evaluates arguments left to right, so the first byte read becomes setPair's
            // first argument.
            Character.setPair(buffer.openInput().readByte(), buffer.openInput().readByte());
            GameScreen.player.lastSeen = buffer.openInput().readLong();
            GameScreen.player.coins = buffer.openInput().readInt();
            buffer.openInput().readInt();
            // Config reloads after the coins are set, so it sees the new values.
            Config.getInstance().reload();
            return;
         }

         // Mode 4 falls through to the last three reads. Any mode above 4 or below 0 reads nothing
         // more.
         if (mode != 4) {
            return;
         }

         GameScreen.player.lastSeen = buffer.openInput().readLong();
         GameScreen.player.coins = buffer.openInput().readInt();
         buffer.openInput().readInt();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Finds the first unit whose tileX and kind match and acts by kind. Kind 1 loses its target.
    * Kind 0 turns off game screen pathing and gets onHit. Any other kind is flagged done.
    */
   public static void removeActor(StreamBuffer buffer) {
      try {
         short id = buffer.openInput().readShort();
         byte kind = buffer.openInput().readByte();
         // The size is taken once before the loop. Each branch returns, so the list is not changed
         // during the scan.
         int count = MainCanvas.gameScreen.units.size();

         for (int i = 0; i < count; ++i) {
            GameObject unit;
            if ((unit = (GameObject) MainCanvas.gameScreen.units.get(i)).tileX == id && unit.kind == kind) {
               // The packet's kind decides the action, not a check on the unit's class.
               if (kind == 1) {
                  unit.setTarget((GameObject) null);
                  return;
               }

               if (kind == 0) {
                  MainCanvas.gameScreen.pathing = false;
                  unit.onHit();
                  return;
               }

               // Units of kind 2 and above are only flagged here. Nothing is removed from the list
               // in this method.
               unit.done = true;
               return;
            }
         }
      } catch (Exception e) {
      }
   }

   /**
    * Fills a SpawnInfo from the packet and passes it to the game screen's handleMessage, which
    * does the actual spawning.
    */
   public static void addNpc(StreamBuffer buffer) {
      try {
         // Field order: id, position, destination, hp, level, type, one skipped int, max hp, boss
         // flag, direction and hidden flag.
         SpawnInfo spawn;
         (spawn = new SpawnInfo()).id = buffer.openInput().readShort();
         spawn.posX = buffer.openInput().readShort();
         spawn.posY = buffer.openInput().readShort();
         spawn.destX = buffer.openInput().readShort();
         spawn.destY = buffer.openInput().readShort();
         spawn.hp = buffer.openInput().readInt();
         spawn.level = buffer.openInput().readByte();
         spawn.type = buffer.openInput().readByte();
         // The int between type and maxHp is read and discarded.
         buffer.openInput().readInt();
         spawn.maxHp = buffer.openInput().readInt();
         spawn.boss = buffer.openInput().readBoolean();
         spawn.direction = buffer.openInput().readByte();
         spawn.hidden = buffer.openInput().readBoolean();

         // State, extraId and label are optional trailing fields. A failed read leaves the rest at
         // their defaults, and the spawn is still handled.
         try {
            spawn.state = buffer.openInput().readByte();
            spawn.extraId = buffer.openInput().readShort();
            spawn.label = buffer.openInput().readUTF();
         } catch (Exception e) {
         }

         MainCanvas.gameScreen.handleMessage(spawn);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Rebuilds the local player from a full status packet. It reads identity, hp and mana, class,
    * items, slot flags, level and speed, names, bonus stats, an optional banner image, unlocked
    * flags, extra info, labels and quick-slot skills. It then sends the item table and reads a
    * badge, optional auto-attack, pet and ally fields, skill bytes, category, front index, and the
    * skill level and flag pair tables.
    */
   public static void loadPlayer(StreamBuffer buffer) {
      try {
         // Selection is cleared first so the item loop below can pick the first qualifying item.
         MainCanvas.gameScreen.cursorSlot = -1;
         GameCanvas.selectedItem = null;
         GameCanvas.selectedIndex = -1;
         GameScreen.player.tileX = buffer.openInput().readShort();
         GameScreen.player.label = buffer.openInput().readUTF();
         DataStore.reset();
         GameScreen.player.health = buffer.openInput().readInt();
         GameScreen.player.maxHealth = buffer.openInput().readInt();
         GameScreen.player.mana = buffer.openInput().readInt();
         GameScreen.player.maxMana = buffer.openInput().readInt();
         GameScreen.player.charClass = buffer.openInput().readByte();
         // The item list is cleared and refilled from the packet. Each entry uses the shared
         // option layout.
         GameScreen.player.items.clear();
         byte itemCount = buffer.openInput().readByte();

         for (int i = 0; i < itemCount; ++i) {
            ItemRef item;
            (item = new ItemRef()).itemId = buffer.openInput().readShort();
            buffer.openInput().readByte();
            item.level = buffer.openInput().readInt();
            item.bonus = buffer.openInput().readInt();
            GameScreen.player.items.add(item);
            // Once cursorSlot is set, later items are skipped. The first item with level above 0
            // whose id is 86, 87 or 88 becomes the selected item, with cursorSlot 318, 319 or 320
            // plus Util.baseOffset. For example, item 87 at index 2 gives cursorSlot
            // 319+baseOffset and selectedIndex 2.
            if (MainCanvas.gameScreen.cursorSlot == -1 && item.level > 0) {
               if (item.itemId == 86) {
                  MainCanvas.gameScreen.cursorSlot = (short) (318 + Util.baseOffset);
                  GameCanvas.selectedItem = item;
                  GameCanvas.selectedIndex = (short) i;
               } else if (item.itemId == 87) {
                  MainCanvas.gameScreen.cursorSlot = (short) (319 + Util.baseOffset);
                  GameCanvas.selectedItem = item;
                  GameCanvas.selectedIndex = (short) i;
               } else if (item.itemId == 88) {
                  MainCanvas.gameScreen.cursorSlot = (short) (320 + Util.baseOffset);
                  GameCanvas.selectedItem = item;
                  GameCanvas.selectedIndex = (short) i;
               }
            }
         }

         byte flagCount;
         // flagCount counts the entries above zero. For example, flags 1, 0, 2 give a count of 2.
         Character.slotFlags = new byte[flagCount = buffer.openInput().readByte()];
         Character.flagCount = 0;

         for (int i = 0; i < flagCount; ++i) {
            Character.slotFlags[i] = buffer.openInput().readByte();
            if (Character.slotFlags[i] > 0) {
               ++Character.flagCount;
            }
         }

         // Level and move speed come right after the slot flags.
         GameScreen.player.level = buffer.openInput().readShort();
         GameScreen.player.moveSpeed = buffer.openInput().readShort();
         byte nameCount;
         Player.names = new String[nameCount = buffer.openInput().readByte()];

         for (int i = 0; i < nameCount; ++i) {
            Player.names[i] = buffer.openInput().readUTF();
         }

         GameCanvas.layoutMode = buffer.openInput().readByte();
         Character.bonusAtk = buffer.openInput().readShort();
         Character.bonusDef = buffer.openInput().readShort();
         Character.bonusHp = buffer.openInput().readShort();
         Character.bonusSpd = buffer.openInput().readShort();
         Character.bonusMp = buffer.openInput().readShort();
         Character.bonusLuck = buffer.openInput().readShort();
         GameScreen.player.spriteId = buffer.openInput().readShort();
         short bannerLength;
         // A positive banner length means image bytes follow and auto mode turns on. With no
         // banner, auto mode is off, the active target is cleared, and any earlier
         // bannerBackground is left as it was.
         if ((bannerLength = buffer.openInput().readShort()) > 0) {
            byte[] banner = new byte[bannerLength];

            for (int i = 0; i < bannerLength; ++i) {
               banner[i] = buffer.openInput().readByte();
            }

            // Image.createImage decodes the bytes. An undecodable banner throws here, and the rest
            // of the packet is abandoned.
            GameScreen.bannerBackground = Image.createImage(banner, 0, banner.length);
         }

         // autoMode depends only on whether banner bytes were sent, not on whether they decoded.
         GameScreen.autoMode = false;
         if (bannerLength > 0) {
            GameScreen.autoMode = true;
         }

         if (!GameScreen.autoMode) {
            GameScreen.activeTarget = null;
         }

         GameScreen.messageCount = 0;
         byte armor = buffer.openInput().readByte();
         GameScreen.player.armor = armor;
         // Each unlocked index sets the same entry in both MenuScreen arrays. Those arrays are
         // sized by loadNameList's hotkey count, so that packet must arrive first.
         byte unlockedCount = buffer.openInput().readByte();

         for (int i = 0; i < unlockedCount; ++i) {
            byte index = buffer.openInput().readByte();
            MenuScreen.selectedFlags[index] = true;
            MenuScreen.flags[index] = true;
         }

         MainCanvas.sceneManager.setActive(false);
         GameScreen.player.extraId = buffer.openInput().readShort();
         GameScreen.player.extraValue = buffer.openInput().readShort();
         GameScreen.player.extraType = buffer.openInput().readByte();
         GameScreen.player.extraText = buffer.openInput().readUTF();
         byte labelCount;
         GameCanvas.labelList = new String[labelCount = buffer.openInput().readByte()];

         for (int i = 0; i < labelCount; ++i) {
            GameCanvas.labelList[i] = buffer.openInput().readUTF();
         }

         // Panels are set up once. reconnecting stays true after this, so later status packets
         // skip the setup.
         if (!LoginMenu.reconnecting) {
            GameCanvas.initPanels();
            LoginMenu.reconnecting = true;
         }

         byte slotCount = buffer.openInput().readByte();

         for (int i = 0; i < slotCount; ++i) {
            byte skillIndex;
            // A negative skill index leaves that quick slot as it was. Otherwise the slot is
            // created if needed and loaded with the skill, flagged as a buff when its type is
            // AnimDef.buffType.
            if ((skillIndex = buffer.openInput().readByte()) > -1) {
               if (GameCanvas.quickSlots[i] == null) {
                  GameCanvas.quickSlots[i] = new QuickSlot(i);
               }

               GameCanvas.prepareSlot(skillIndex);
               // menuList is set by loadSkills, so the skills packet must come before this one.
               AnimDef skill = (AnimDef) GameScreen.menuList.get(skillIndex);
               boolean buff = false;
               if (skill != null && skill.type == AnimDef.buffType) {
                  buff = true;
               }

               GameCanvas.quickSlots[i].use(skillIndex, buff);
            }
         }

         // The item table is sent before the rest of this packet is read.
         PacketSender.getInstance().sendItemTable();
         short badgeId = buffer.openInput().readShort();
         GameScreen.player.badgeId = badgeId;

         // Auto-attack, pet id and ally id are optional trailing fields, defaulting to false, -1
         // and -1 when their reads fail.
         boolean autoAttack;
         try {
            autoAttack = buffer.openInput().readBoolean();
         } catch (Exception e) {
            autoAttack = false;
         }

         GameScreen.player.setAutoAttack(autoAttack);

         short petId;
         try {
            petId = buffer.openInput().readShort();
         } catch (Exception e) {
            petId = -1;
         }

         // The pet is found through the player's tileX. A pet id creates a new Pet or re-points
         // the existing one. -1 removes any existing pet from the units.
         GameObject pet = GameScreen.findItemById(GameScreen.player.tileX);
         if (petId != -1) {
            if (pet == null) {
               Pet newPet = new Pet(GameScreen.player, petId);
               MainCanvas.gameScreen.units.add(newPet);
            } else {
               pet.setOwnerId(petId);
            }
         } else if (pet != null) {
            MainCanvas.gameScreen.units.remove(pet);
         }

         short allyId;
         try {
            allyId = buffer.openInput().readShort();
         } catch (Exception e) {
            allyId = -1;
         }

         GameScreen.player.setAllyId(allyId);
         // skillBytes is a byte-counted array read in one call.
         GameScreen.player.skillBytes = new byte[buffer.openInput().readByte()];
         buffer.openInput().read(GameScreen.player.skillBytes);
         byte category = buffer.openInput().readByte();
         MainCanvas.gameScreen.setCategory(category);
         short frontIndex = buffer.openInput().readShort();
         GameScreen.player.setFrontIndex(frontIndex);
         byte[] levels;
         // levels holds (index, value) pairs, so its length is expected to be even. For example,
         // bytes 3, 5, 7, 1 set skillLevels[3]=5 and skillLevels[7]=1.
         if ((levels = new byte[buffer.openInput().readByte()]).length > 0) {
            buffer.openInput().read(levels);

            // pairs of (skill index, value)
            for (int i = 0; i < levels.length; i += 2) {
               GameScreen.player.skillLevels[levels[i]] = levels[i + 1];
            }
         }

         byte[] flags;
         // Flags use the same pair layout as levels. For example, bytes 2, 1 set skillFlags[2]=1.
         if ((flags = new byte[buffer.openInput().readByte()]).length > 0) {
            buffer.openInput().read(flags);

            for (int i = 0; i < flags.length; i += 2) {
               GameScreen.player.skillFlags[flags[i]] = flags[i + 1];
            }
         }
      } catch (Exception e) {
      }
   }

   /**
    * Refreshes another character found as a kind-0 unit. It updates label, hp, class, ids, badge,
    * mana, selectable, state, target link, level, hidden flag, armor and extra info, then the same
    * optional pet and ally fields and skill tables as loadPlayer. An unknown id stops after the
    * id, leaving the rest of the packet unread.
    */
   public static void updatePlayer(StreamBuffer buffer) {
      try {
         short id = buffer.openInput().readShort();
         Character character;
         // The found unit is cast to Character. A unit of another class throws, and the catch
         // drops the packet.
         if ((character = (Character) MainCanvas.gameScreen.findUnit(id, 0)) != null) {
            character.label = buffer.openInput().readUTF();
            character.health = buffer.openInput().readInt();
            character.maxHealth = buffer.openInput().readInt();
            character.charClass = buffer.openInput().readByte();
            // A byte-counted list of ids, applied with setIds once the mana fields have been read.
            short[] ids = new short[buffer.openInput().readByte()];

            for (int i = 0; i < ids.length; ++i) {
               ids[i] = buffer.openInput().readShort();
            }

            character.badgeId = buffer.openInput().readShort();
            character.mana = buffer.openInput().readInt();
            character.maxMana = buffer.openInput().readInt();
            character.setIds(ids);
            boolean selectable = buffer.openInput().readBoolean();
            character.selectable = selectable;
            byte state = buffer.openInput().readByte();
            short targetId = buffer.openInput().readShort();
            short level = buffer.openInput().readShort();
            boolean hidden = buffer.openInput().readBoolean();
            character.hidden = hidden;
            character.level = level;
            character.setTargetId(targetId);
            // A targetId other than -1 adds the character to commands unless an equal entry is
            // already there, which prevents duplicates.
            if (targetId != -1) {
               int missing = 1;

               for (int i = 0; i < MainCanvas.gameScreen.commands.size(); ++i) {
                  GameObject member;
                  if ((member = (GameObject) MainCanvas.gameScreen.commands.get(i)) != null
                        && member.equals(character)) {
                     missing = 0;
                     break;
                  }
               }

               if (missing != 0) {
                  MainCanvas.gameScreen.commands.add(character);
               }
            }

            // A targetId of -1 takes entries with the same tileX out of commands.
            if (targetId == -1 && MainCanvas.gameScreen.commands.size() > 0) {
               for (int i = 0; i < MainCanvas.gameScreen.commands.size(); ++i) {
                  GameObject member;
                  if ((member = (GameObject) MainCanvas.gameScreen.commands.get(i)) != null && member != null
                        && member.tileX == character.tileX) {
                     MainCanvas.gameScreen.commands.remove(member);
                  }
               }
            }

            character.state = state;
            character.selectable = selectable;
            // Armor and the extra fields follow, and the character is made visible.
            character.armor = buffer.openInput().readByte();
            character.setVisible(true);
            character.extraId = buffer.openInput().readShort();
            character.extraValue = buffer.openInput().readShort();
            character.extraType = buffer.openInput().readByte();
            character.extraText = buffer.openInput().readUTF();

            // Optional trailing fields with the same defaults as in loadPlayer: false, -1 and -1.
            boolean autoAttack;
            try {
               autoAttack = buffer.openInput().readBoolean();
            } catch (Exception e) {
               autoAttack = false;
            }

            character.setAutoAttack(autoAttack);

            short petId;
            try {
               petId = buffer.openInput().readShort();
            } catch (Exception e) {
               petId = -1;
            }

            // Pet handling matches loadPlayer but uses this character's tileX and makes the
            // character the new pet's owner.
            GameObject pet = GameScreen.findItemById(character.tileX);
            if (petId != -1) {
               if (pet == null) {
                  Pet newPet = new Pet(character, petId);
                  MainCanvas.gameScreen.units.add(newPet);
               } else {
                  pet.setOwnerId(petId);
               }
            } else if (pet != null) {
               MainCanvas.gameScreen.units.remove(pet);
            }

            short allyId;
            try {
               allyId = buffer.openInput().readShort();
            } catch (Exception e) {
               allyId = -1;
            }

            character.setAllyId(allyId);
            // Skill bytes, front index and the two pair tables follow the layout described in
            // loadPlayer.
            character.skillBytes = new byte[buffer.openInput().readByte()];
            buffer.openInput().read(character.skillBytes);
            character.setFrontIndex(buffer.openInput().readShort());
            byte[] levels;
            if ((levels = new byte[buffer.openInput().readByte()]).length > 0) {
               buffer.openInput().read(levels);

               for (int i = 0; i < levels.length; i += 2) {
                  character.skillLevels[levels[i]] = levels[i + 1];
               }
            }

            byte[] flags;
            if ((flags = new byte[buffer.openInput().readByte()]).length > 0) {
               buffer.openInput().read(flags);

               for (int i = 0; i < flags.length; i += 2) {
                  character.skillFlags[flags[i]] = flags[i + 1];
               }
            }
         }
      } catch (Exception e) {
      }
   }

   /**
    * Catalog id -126 fills GameScreen.effects with the item records. Any other id loads each item
    * group into Config with one or two option labels. Both paths then read header and footer text,
    * and a non-empty header becomes the title tab's text.
    */
   public static void loadCatalog(StreamBuffer buffer) {
      try {
         short catalogId = buffer.openInput().readShort();
         byte page = buffer.openInput().readByte();
         // The page byte is read for both paths. For -126 it goes to GameScreen.frame, and
         // otherwise to Config.catalogPage.
         if (catalogId != -126) {
            String title = buffer.openInput().readUTF();
            String[] options;
            // A flag byte of 1 adds ButtonIcons.extraLabel as a second option after the title.
            if (buffer.openInput().readByte() == 1) {
               options = new String[]{title, ButtonIcons.extraLabel};
            } else {
               options = new String[]{title};
            }

            // Groups are byte-counted and their items short-counted.
            byte groupCount = buffer.openInput().readByte();

            for (int i = 0; i < groupCount; ++i) {
               short itemCount = buffer.openInput().readShort();
               ObjectList items = new ObjectList();

               for (int j = 0; j < itemCount; ++j) {
                  // Catalog records differ from the inventory layout: name comes right after
                  // damage and before rank, and a classIndex byte comes before the options.
                  // fromShop marks them.
                  Player item;
                  (item = new Player()).fromShop = true;
                  item.tileX = buffer.openInput().readShort();
                  item.kind = buffer.openInput().readByte();
                  item.damage = buffer.openInput().readShort();
                  item.name = buffer.openInput().readUTF();
                  item.rank = buffer.openInput().readByte();
                  item.marked = buffer.openInput().readByte();
                  item.frameIndex = buffer.openInput().readByte();
                  item.spriteId = buffer.openInput().readShort();
                  item.facing = buffer.openInput().readByte();
                  item.visible = buffer.openInput().readBoolean();
                  item.dead = buffer.openInput().readBoolean();
                  item.level = buffer.openInput().readInt();
                  item.count = buffer.openInput().readInt();
                  item.classIndex = buffer.openInput().readByte();
                  byte optionCount = buffer.openInput().readByte();

                  for (int k = 0; k < optionCount; ++k) {
                     ItemRef option;
                     (option = new ItemRef()).itemId = buffer.openInput().readShort();
                     buffer.openInput().readByte();
                     option.level = buffer.openInput().readInt();
                     option.bonus = buffer.openInput().readInt();
                     item.items.add(option);
                  }

                  item.direction = buffer.openInput().readByte();
                  items.add(item);
               }

               // These Config calls repeat for every group, so each group in the packet is passed
               // through setItems in turn.
               Config.getInstance().setItems(items);
               Config.getInstance().attach(MainCanvas.gameScreen);
               Config.getInstance().setOptions(options);
               Config.getInstance().optionCount = options.length;
               // Without pointer events the title tab is made the active tab.
               if (!MainCanvas.hasPointerEvents) {
                  Config.getInstance().activeTab = Config.titleTab;
               }

               Config.getInstance().catalogId = catalogId;
               Config.getInstance().catalogPage = page;
            }
         }

         // The -126 path empties GameScreen.effects first and adds every record from every group
         // to it.
         if (catalogId == -126) {
            GameScreen.effects.clear();
            byte groupCount = buffer.openInput().readByte();
            GameScreen.catalogId = catalogId;
            GameScreen.frame = page;

            for (int i = 0; i < groupCount; ++i) {
               short itemCount = buffer.openInput().readShort();

               for (int j = 0; j < itemCount; ++j) {
                  Player item;
                  (item = new Player()).fromShop = true;
                  item.tileX = buffer.openInput().readShort();
                  item.kind = buffer.openInput().readByte();
                  item.damage = buffer.openInput().readShort();
                  item.name = buffer.openInput().readUTF();
                  item.rank = buffer.openInput().readByte();
                  item.marked = buffer.openInput().readByte();
                  item.frameIndex = buffer.openInput().readByte();
                  item.spriteId = buffer.openInput().readShort();
                  item.facing = buffer.openInput().readByte();
                  item.visible = buffer.openInput().readBoolean();
                  item.dead = buffer.openInput().readBoolean();
                  item.level = buffer.openInput().readInt();
                  item.count = buffer.openInput().readInt();
                  item.classIndex = buffer.openInput().readByte();
                  byte optionCount = buffer.openInput().readByte();

                  for (int k = 0; k < optionCount; ++k) {
                     ItemRef option;
                     (option = new ItemRef()).itemId = buffer.openInput().readShort();
                     buffer.openInput().readByte();
                     option.level = buffer.openInput().readInt();
                     option.bonus = buffer.openInput().readInt();
                     item.items.add(option);
                  }

                  item.direction = buffer.openInput().readByte();
                  GameScreen.effects.add(item);
               }
            }
         }

         // Header and footer are read on both paths, after the groups.
         Config.headerText = buffer.openInput().readUTF();
         Config.footerText = buffer.openInput().readUTF();
         // An empty header leaves the title tab's text unchanged.
         if (Config.headerText.equals("")) {
            return;
         }

         Config.titleTab.text = Config.headerText;
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Refills one of three quest lists and its key map: 0 main, 1 side, 2 event. It then reads
    * count quests in a layout specific to that list, replaces Config's option groups, and shows
    * any pending message.
    */
   public static void loadTasks(StreamBuffer buffer) {
      try {
         byte listType = buffer.openInput().readByte();
         byte count = buffer.openInput().readByte();
         // Only the list named by listType is cleared. For any other type nothing is cleared, and
         // the default case consumes only each quest's id, category and text.
         if (listType == 2) {
            GameScreen.questsEvent.clear();
            GameScreen.questEventKeys.map.clear();
         }

         if (listType == 1) {
            GameScreen.questsSide.clear();
            GameScreen.questSideKeys.map.clear();
         }

         if (listType == 0) {
            GameScreen.questsMain.clear();
            GameScreen.questMainKeys.map.clear();
         }

         // Every quest starts with id, category byte and text, whatever the list.
         for (int i = 0; i < count; ++i) {
            short questId = buffer.openInput().readShort();
            RankingEntry quest;
            (quest = new RankingEntry(questId)).category = buffer.openInput().readByte();
            quest.text = buffer.openInput().readUTF();
            switch (listType) {
               case 0: {
                  quest.rank = buffer.openInput().readByte();
                  // The key map records the rank (main) or slot (side, event) as a decimal string,
                  // with the list number as the value. For example, rank 4 in the main list stores
                  // "4" → "0".
                  GameScreen.questMainKeys.putNamed(new StringBuffer(String.valueOf(quest.rank)).toString(), "0");
                  // The names arrive as one string split on '>'. For example, "a>b>c" adds three
                  // names.
                  String[] names = Geometry.splitString(buffer.openInput().readUTF(), ">");

                  for (int j = 0; j < names.length; ++j) {
                     quest.names.add(names[j]);
                  }

                  quest.state = buffer.openInput().readByte();
                  buffer.openInput().readByte();
                  GameScreen.questsMain.add(quest);
                  break;
               }
               case 1: {
                  // Side quests store their slot and '>'-separated parts, then a label. One more
                  // UTF string is read and discarded.
                  quest.slot = buffer.openInput().readByte();
                  GameScreen.questSideKeys.putNamed(new StringBuffer(String.valueOf(quest.slot)).toString(), "1");
                  String[] parts = Geometry.splitString(buffer.openInput().readUTF(), ">");

                  for (int j = 0; j < parts.length; ++j) {
                     quest.parts.add(parts[j]);
                  }

                  quest.label = buffer.openInput().readUTF();
                  buffer.openInput().readUTF();
                  GameScreen.questsSide.add(quest);
                  break;
               }
               // Event quests read state, label and slot, then skip one byte and one string.
               case 2: {
                  quest.state = buffer.openInput().readByte();
                  quest.label = buffer.openInput().readUTF();
                  quest.slot = buffer.openInput().readByte();
                  GameScreen.questEventKeys.putNamed(new StringBuffer(String.valueOf(quest.slot)).toString(), "2");
                  buffer.openInput().readByte();
                  buffer.openInput().readUTF();
                  // Trailing event data is sized by state. States 2 and 0 carry a byte count of
                  // three-short entries, state 4 carries two shorts, and other states carry
                  // nothing. All of it is read and discarded.
                  if (quest.state == 2) {
                     byte entryCount = buffer.openInput().readByte();

                     for (int j = 0; j < entryCount; ++j) {
                        buffer.openInput().readShort();
                        buffer.openInput().readShort();
                        buffer.openInput().readShort();
                     }
                  } else if (quest.state == 0) {
                     byte entryCount = buffer.openInput().readByte();

                     for (int j = 0; j < entryCount; ++j) {
                        buffer.openInput().readShort();
                        buffer.openInput().readShort();
                        buffer.openInput().readShort();
                     }
                  } else if (quest.state == 4) {
                     buffer.openInput().readShort();
                     buffer.openInput().readShort();
                  }

                  GameScreen.questsEvent.add(quest);
                  break;
               }
               default:
                  break;
            }
         }

         // A side-list update ends tiling mode. A failure in resetClip is ignored so the groups
         // below are still read.
         if (listType == 1 && GameScreen.isTiling) {
            try {
               MainCanvas.gameScreen.resetClip();
            } catch (Exception e) {
            }

            GameScreen.isTiling = false;
         }

         byte groupCount;
         // groupNames and groups are parallel arrays of the same length and are replaced on each
         // packet.
         Config.groupNames = new String[groupCount = buffer.openInput().readByte()];
         Config.groups = new ObjectList[groupCount];

         for (int i = 0; i < groupCount; ++i) {
            Config.groups[i] = new ObjectList();
            Config.groupNames[i] = buffer.openInput().readUTF();
            byte optionCount = buffer.openInput().readByte();

            for (int j = 0; j < optionCount; ++j) {
               // Option layout: label, detail, rank short, level byte, mode byte, flag short.
               Option option;
               (option = new Option()).label = buffer.openInput().readUTF();
               option.detail = buffer.openInput().readUTF();
               option.rank = buffer.openInput().readShort();
               option.level = buffer.openInput().readByte();
               option.mode = buffer.openInput().readByte();
               option.flag = buffer.openInput().readShort();
               Config.groups[i].add(option);
            }
         }

         GameScreen.showPendingMessage();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Reads an image id and treats the rest of the packet as image bytes. During a bulk download
    * (totalCount > 0) the raw bytes go to DataStore under the id, and progress is counted.
    * Otherwise they are decoded into BattleData.imageCache, updating an existing entry or adding a
    * new one. Images in the sprite id range widen the tracked maximum sprite size.
    */
   public final void receiveImage(StreamBuffer buffer) {
      try {
         short imageId = buffer.openInput().readShort();
         // available() sizes the array to everything left after the id, so the image must be the
         // last field.
         byte[] data = new byte[buffer.openInput().available()];
         buffer.openInput().read(data);
         // Bulk mode runs only while totalCount is positive.
         if (totalCount > 0) {
            // bulk download: store the raw data and finish near the end
            if (++loadedCount >= totalCount || loadedCount * 100 / totalCount >= 99) {
               if (loadedCount >= totalCount) {
                  totalCount = 0;
                  loadedCount = 0;
               }

               // The group number is saved under vsImg each time the finish step runs.
               DataStore.put("vsImg", new StringBuffer(String.valueOf(imageGroup)).toString());
               this.imageLoader.done = true;
            }

            // Storage happens after the finish check, so the last image is still stored after the
            // counters reset.
            DataStore.put(new StringBuffer(String.valueOf(imageId)).toString(), data);
            return;
         }

         // The cache key is the decimal id string, the same key form used when storing below.
         CachedImage cached;
         if ((cached = (CachedImage) BattleData.imageCache.get(new StringBuffer().append(imageId).toString())) != null) {
            cached.loaded = false;
            cached.image = Image.createImage(data, 0, data.length);
            // Sprite ids in [firstSpriteId, lastSpriteId) raise maxSpriteHeight and maxSpriteWidth
            // to the largest seen. For example, a 48x64 image raises a 40x40 maximum to width 48
            // and height 64.
            if (cached.image != null && imageId >= Util.firstSpriteId && imageId < Util.lastSpriteId) {
               Util.maxSpriteHeight = cached.image.getHeight() > Util.maxSpriteHeight ? cached.image.getHeight()
                     : Util.maxSpriteHeight;
               Util.maxSpriteWidth = cached.image.getWidth() > Util.maxSpriteWidth ? cached.image.getWidth()
                     : Util.maxSpriteWidth;
            }

            return;
         }

         // The new entry is put in the cache before decoding, so a failed decode leaves an entry
         // with no image.
         CachedImage created = new CachedImage();
         BattleData.imageCache.putNamed(new StringBuffer(String.valueOf(imageId)).toString(), created);
         created.loaded = false;
         created.image = Image.createImage(data, 0, data.length);
         if (created.image != null && imageId >= Util.firstSpriteId && imageId < Util.lastSpriteId) {
            Util.maxSpriteHeight = created.image.getHeight() > Util.maxSpriteHeight ? created.image.getHeight()
                  : Util.maxSpriteHeight;
            Util.maxSpriteWidth = created.image.getWidth() > Util.maxSpriteWidth ? created.image.getWidth()
                  : Util.maxSpriteWidth;
         }

         // New entries get lastUsedAt one minute ahead. Existing entries updated above keep their
         // value.
         created.lastUsedAt = ResourceUtil.currentTimeMillis() + 60000L;
      } catch (Exception e) {
      }
   }

   /**
    * Starts a bulk image download. It records the group and the expected count, then attaches a
    * TipScreen that receiveImage marks done near the end.
    */
   public final void startMapLoad(StreamBuffer buffer) {
      try {
         imageGroup = buffer.openInput().readByte();
         // loadedCount is not reset here. It returns to 0 in receiveImage when the count is
         // reached, or in clears.
         totalCount = buffer.openInput().readShort();
         this.imageLoader = new TipScreen();
         this.imageLoader.attach(MainCanvas.gameScreen);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Opens dialogue with a kind-2 unit. The text is split on backspace characters into pages
    * stored in GameScreen.labels, and page 0 is shown with a Next button that reports code 2 to
    * onMessage.
    */
   public final void openTalk(StreamBuffer buffer) {
      try {
         byte npcId = buffer.openInput().readByte();
         GameObject npc;
         // If no kind-2 unit has this id, the text is left unread.
         if ((npc = MainCanvas.gameScreen.findUnit(npcId, 2)) == null) {
            return;
         }

         // GameScreen.labels and mode are shared with onMessage, which moves through the same
         // pages.
         GameScreen.labels = TextStyle.splitString(buffer.openInput().readUTF(), "\b");
         GameScreen.mode = 0;
         Action action;
         (action = new Action()).slot = npc.getSlot();
         // The Action carries the NPC's slot, so later pages are shown for the same slot.
         Button next = new Button(ButtonIcons.nextLabel, this, 2, action);
         MainCanvas.showDialog(GameScreen.labels[GameScreen.mode], next, action.slot, false);
      } catch (Exception e) {
      }
   }

   /**
    * Reads three shorts and passes them to replaceUnitEntry in the order first, third, second.
    */
   public static void moveEffect(StreamBuffer buffer) {
      try {
         short first = buffer.openInput().readShort();
         short second = buffer.openInput().readShort();
         short third = buffer.openInput().readShort();
         // The argument order differs from the read order.
         MainCanvas.gameScreen.replaceUnitEntry(first, third, second);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Shows a text popup over a unit with value 100 and logs it to world chat. The line goes under
    * friendName when the unit is active and under systemName otherwise. A main menu system entry
    * is also added.
    */
   public static void showDamage(StreamBuffer buffer) {
      try {
         short id = buffer.openInput().readShort();
         String text = buffer.openInput().readUTF();
         byte kind = buffer.openInput().readByte();
         GameObject unit;
         if ((unit = MainCanvas.gameScreen.findUnit(id, (int) kind)) == null) {
            return;
         }

         // The popup is shown before the chat lines, for any unit that was found.
         GameScreen.showPopup(unit, text, 100);
         if (unit.isActive()) {
            MainCanvas.worldScreen.addChatLine(ButtonIcons.friendName, unit.getName() + ": ", text, (byte) 1, false);
         } else {
            MainCanvas.worldScreen.addChatLine(ButtonIcons.systemName, unit.getName() + ": ", text, (byte) 1, false);
         }

         MainCanvas.mainMenu.addMessage(ButtonIcons.systemName, (byte) 0,
               ButtonIcons.systemName + ": " + ButtonIcons.systemName, 0);
      } catch (Exception e) {
      }
   }

   /**
    * Removes the unit with this id through the game screen. Any failure is ignored.
    */
   public static void removeEntity(StreamBuffer buffer) {
      try {
         short id = buffer.openInput().readShort();
         MainCanvas.gameScreen.removeUnitById(id);
      } catch (Exception e) {
      }
   }

   /**
    * Looks up a kind-0 unit other than the player and passes the effect id of its skill at
    * skillIndex to setDamage.
    */
   public static void setTargetState(StreamBuffer buffer) {
      try {
         short id = buffer.openInput().readShort();
         byte skillIndex = buffer.openInput().readByte();
         GameObject unit;
         ObjectList skills;
         AnimDef skill;
         // The method returns early if the unit is missing, is the player, or has a null skill
         // entry. An index outside the list throws and is caught.
         if ((unit = MainCanvas.gameScreen.findUnit(id, 0)) == null || unit == GameScreen.player
               || (skill = (AnimDef) (skills = (ObjectList) MainCanvas.gameScreen.actionList.get(unit.getType()))
                     .get(skillIndex)) == null) {
            return;
         }

         unit.setDamage(skill.effectId);
      } catch (Exception e) {
      }
   }

   /**
    * For the player, it sets the exp and hitFlash counters, reads a trailing name and stores the
    * level exp. For any other unit it shows "+" gained "exp" 40 px above it. For example, 35 shows
    * "+35exp".
    */
   public static void showExp(StreamBuffer buffer) {
      try {
         short id = buffer.openInput().readShort();
         GameObject unit;
         if ((unit = MainCanvas.gameScreen.findUnit(id, 0)) == null) {
            return;
         }

         // These two fields are read only when the unit is found. An unknown id consumes just the
         // id.
         short levelExp = buffer.openInput().readShort();
         int gained = buffer.openInput().readInt();
         // The name string is read only for the player, so packets about other units do not carry
         // it.
         if (unit.equals(GameScreen.player)) {
            MainCanvas.gameScreen.exp = 2;
            MainCanvas.gameScreen.hitFlash = 15;
            String name = buffer.openInput().readUTF();
            unit.setExp(levelExp);
            MainCanvas.gameScreen.playerName = name;
         }

         // The player's own gain is not shown as a floating message.
         if (unit.equals(GameScreen.player)) {
            return;
         }

         GameScreen.showMessage(new StringBuffer("+").append(gained).append("exp").toString(), unit.getX(),
               unit.getY() - 40, 3, true);
      } catch (Exception e) {
      }
   }

   /**
    * Sets a kind-0 unit's rank from the packet and plays effect 47 at its position, with time
    * argument 0.
    */
   public static void setActorState(StreamBuffer buffer) {
      try {
         short id = buffer.openInput().readShort();
         GameObject unit;
         if ((unit = MainCanvas.gameScreen.findUnit(id, 0)) == null) {
            return;
         }

         // The rank is applied before the effect is added.
         unit.setRank(buffer.openInput().readByte());
         unit.addEffectAt(47, unit.x, unit.y, 0L);
      } catch (Exception e) {
      }
   }

   /**
    * Rebuilds actionList as one skill list per class. Full details are read only for the class at
    * the sent index, whose list becomes GameScreen.menuList. In battle, every slot flag is then
    * set to 1 and the actions reload.
    */
   public static void loadSkills(StreamBuffer buffer) {
      // The list is cleared before the try, so a failed read leaves it partly filled.
      MainCanvas.gameScreen.actionList.clear();

      try {
         // For every class, each skill starts with animId, three skipped shorts, effectId and a
         // level list.
         byte classCount = buffer.openInput().readByte();

         for (int i = 0; i < classCount; ++i) {
            ObjectList skills = new ObjectList();
            MainCanvas.gameScreen.actionList.add(skills);
            byte skillCount = buffer.openInput().readByte();

            for (int j = 0; j < skillCount; ++j) {
               AnimDef skill;
               (skill = new AnimDef()).animId = buffer.openInput().readShort();
               // The three shorts between animId and effectId are read and discarded.
               buffer.openInput().readShort();
               buffer.openInput().readShort();
               buffer.openInput().readShort();
               skill.effectId = buffer.openInput().readShort();
               // Levels arrive as comma-separated numbers, for example "1,5,10" gives {1, 5, 10}.
               // A part that is not a number throws and ends loading.
               String[] parts = Geometry.splitString(buffer.openInput().readUTF(), ",");
               skill.levels = new short[parts.length];

               for (int k = 0; k < parts.length; ++k) {
                  skill.levels[k] = Short.parseShort(parts[k]);
               }

               skills.add(skill);
            }
         }

         // The class index must fall within the classes just read. It picks the list whose skills
         // receive the details below.
         byte classIndex = buffer.openInput().readByte();
         MainCanvas.gameScreen.focusIndex = classIndex;
         ObjectList own = (ObjectList) MainCanvas.gameScreen.actionList.get(classIndex);

         for (int i = 0; i < own.size(); ++i) {
            AnimDef skill;
            (skill = (AnimDef) own.get(i)).name = buffer.openInput().readUTF();
            skill.type = buffer.openInput().readByte();
            skill.manaCost = buffer.openInput().readShort();
            skill.cooldown = buffer.openInput().readShort();
            skill.description = buffer.openInput().readUTF();
            byte levelCount = buffer.openInput().readByte();
            skill.levelReqs = new byte[levelCount];
            buffer.openInput().read(skill.levelReqs);
            // Passive skills carry no min or max values. Buff skills add an int per level after
            // each min/max pair.
            if (skill.type != AnimDef.passiveType) {
               skill.minValues = new short[levelCount];
               skill.maxValues = new short[levelCount];
               if (skill.type == AnimDef.buffType) {
                  skill.extraValues = new int[levelCount];
               }

               for (int j = 0; j < levelCount; ++j) {
                  skill.minValues[j] = buffer.openInput().readShort();
                  skill.maxValues[j] = buffer.openInput().readShort();
                  if (skill.type == AnimDef.buffType) {
                     skill.extraValues[j] = buffer.openInput().readInt();
                  }
               }
            }

            // Each skill carries a byte-counted option list.
            byte optionCount = buffer.openInput().readByte();

            for (int j = 0; j < optionCount; ++j) {
               ItemEntry option;
               (option = new ItemEntry()).id = buffer.openInput().readShort();
               byte rowCount = buffer.openInput().readByte();
               // Each option is a table of rowCount rows, each holding one int per level.
               option.frames = new int[rowCount][];

               for (int k = 0; k < rowCount; ++k) {
                  option.frames[k] = new int[levelCount];

                  for (int l = 0; l < levelCount; ++l) {
                     option.frames[k][l] = buffer.openInput().readInt();
                  }
               }

               skill.options.add(option);
            }

            // One range int per level closes each skill's detail record.
            skill.ranges = new int[levelCount];

            for (int j = 0; j < levelCount; ++j) {
               skill.ranges[j] = buffer.openInput().readInt();
            }

            // menuList is the focused class's skill list, which loadPlayer and onDamage later
            // index by skill number.
            GameScreen.menuList = (ObjectList) MainCanvas.gameScreen.actionList.get(MainCanvas.gameScreen.focusIndex);
         }

         // In battle, slotFlags is resized to one entry per focused skill, all set to 1, before
         // the actions reload.
         if (GameScreen.inBattle) {
            Character.slotFlags = new byte[GameScreen.menuList.size()];

            for (int i = 0; i < Character.slotFlags.length; ++i) {
               Character.slotFlags[i] = 1;
            }

            GameCanvas.reloadActions();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Reports the kill to onKill, then handles the monster. TemplateKey 88 is removed outright and
    * clears the active target, auto mode and selection. Other monsters lose selection if selected
    * and switch to pose 5 with 10 stun ticks.
    */
   public static void removeFromBag(StreamBuffer buffer) {
      try {
         short killerId = buffer.openInput().readShort();
         short monsterId = buffer.openInput().readShort();
         // onKill runs with the killer id even when the monster is not found.
         MainCanvas.gameScreen.onKill(killerId);
         Monster monster;
         if ((monster = MainCanvas.gameScreen.findMonster(monsterId)) == null) {
            return;
         }

         // Template 88 matches the unit that updateActor made the active target.
         if (monster.templateKey == 88) {
            GameScreen.activeTarget = null;
            GameScreen.autoMode = false;
            MainCanvas.gameScreen.units.remove(monster);
            MainCanvas.gameScreen.selectedUnit = null;
            return;
         }

         // For other monsters, selection is cleared only when this monster is the selected unit.
         if (MainCanvas.gameScreen.selectedUnit != null && monster.equals(MainCanvas.gameScreen.selectedUnit)) {
            MainCanvas.gameScreen.selectedUnit = null;
         }

         monster.pose = 5;
         monster.setStunTicks(10);
      } catch (Exception e) {
      }
   }

   /**
    * Reads Level definitions into Level.dataRegistry keyed by decimal id, each with a byte-counted
    * set of byte row tables. It then replaces the monster id and animation frame maps with new
    * ones built from the packet.
    */
   public static void loadMonsterTemplates(StreamBuffer buffer) {
      try {
         short count = buffer.openInput().readShort();

         for (int i = 0; i < count; ++i) {
            String name = buffer.openInput().readUTF();
            short levelId = buffer.openInput().readShort();
            short width = buffer.openInput().readShort();
            byte type = buffer.openInput().readByte();
            short height = buffer.openInput().readShort();
            byte mode = buffer.openInput().readByte();
            // Constructor order is id, name, type, width, height, mode, while the packet order is
            // name, id, width, type, height, mode.
            Level level = new Level(levelId, name, type, width, height, mode);
            byte layerCount = buffer.openInput().readByte();
            // layers[j][k] is a byte row. Each layer is byte-counted in rows, and each row is
            // byte-length-prefixed.
            level.layers = new byte[layerCount][][];

            for (int j = 0; j < layerCount; ++j) {
               byte rowCount = buffer.openInput().readByte();
               level.layers[j] = new byte[rowCount][];

               for (int k = 0; k < rowCount; ++k) {
                  level.layers[j][k] = new byte[buffer.openInput().readByte()];
                  buffer.openInput().read(level.layers[j][k]);
               }
            }

            // Levels are added to or overwrite dataRegistry entries by id. The registry is not
            // cleared first.
            Level.dataRegistry.putNamed(new StringBuffer().append(levelId).toString(), level);
         }

         byte monsterCount = buffer.openInput().readByte();
         // Unlike dataRegistry, both monster maps are replaced with new empty maps on each packet.
         GameScreen.monsterIds = new ObjectMap();
         GameScreen.monsterFrames = new ObjectMap();

         for (int i = 0; i < monsterCount; ++i) {
            short monsterId = buffer.openInput().readShort();
            GameScreen.monsterIds.putNamed(new StringBuffer(String.valueOf(monsterId)).toString(), new Short(monsterId));
            byte frameCount = buffer.openInput().readByte();

            for (int j = 0; j < frameCount; ++j) {
               short frameId = buffer.openInput().readShort();
               byte partCount;
               // Each frame has partCount parts. Each part holds size primary bytes followed by
               // size alternate bytes, and both arrays have the same length.
               byte[][] primary = new byte[partCount = buffer.openInput().readByte()][];
               byte[][] alternate = new byte[partCount][];

               for (int k = 0; k < partCount; ++k) {
                  byte size = buffer.openInput().readByte();
                  primary[k] = new byte[size];
                  alternate[k] = new byte[size];

                  for (int l = 0; l < size; ++l) {
                     primary[k][l] = buffer.openInput().readByte();
                  }

                  for (int l = 0; l < size; ++l) {
                     alternate[k][l] = buffer.openInput().readByte();
                  }
               }

               // Frames are keyed by frame id, independent of the monster they were listed under.
               AnimationData animation;
               (animation = new AnimationData()).primaryFrames = primary;
               animation.alternateFrames = alternate;
               GameScreen.monsterFrames.putNamed(new StringBuffer(String.valueOf(frameId)).toString(), animation);
            }
         }

         System.out.println("onMonsterTemplate-- DONE");
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Sets a character's ids and equipment. The target is the player when the id matches the
    * player's tileX, otherwise an existing kind-0 unit or a new Character. For anyone but the
    * player it then opens CharacterMenu on that character and closes the dialog.
    */
   public static void loadCharacter(StreamBuffer buffer) {
      try {
         short id = buffer.openInput().readShort();
         GameObject character;
         // A new Character gets the id as tileX unless it is the player's id. In that case the
         // check below replaces it with the player.
         if ((character = MainCanvas.gameScreen.findUnit(id, 0)) == null) {
            character = new Character();
            if (GameScreen.player != null && id != GameScreen.player.tileX) {
               character.tileX = id;
            }
         }

         // The player check comes after the lookup, so the player object is used even if another
         // unit shared its id.
         if (GameScreen.player != null && id == GameScreen.player.tileX) {
            character = GameScreen.player;
         }

         if (character != null) {
            // A byte-counted list of ids comes first.
            short[] ids = new short[buffer.openInput().readByte()];

            for (int i = 0; i < ids.length; ++i) {
               ids[i] = buffer.openInput().readShort();
            }

            character.setIds(ids);
            byte slotCount;
            // The equipment array has one slot per sent position.
            Player[] equipment = new Player[slotCount = buffer.openInput().readByte()];

            for (int i = 0; i < slotCount; ++i) {
               equipment[i] = null;
               byte itemId;
               // An item byte of -1 or less leaves that slot null and reads nothing more for it.
               // Equipment records use a byte id, rank before damage, and a direction byte read
               // twice: once through setDirection and once as the final field.
               if ((itemId = buffer.openInput().readByte()) > -1) {
                  equipment[i] = new Player();
                  equipment[i].tileX = itemId;
                  equipment[i].rank = buffer.openInput().readByte();
                  equipment[i].damage = buffer.openInput().readShort();
                  equipment[i].name = buffer.openInput().readUTF();
                  equipment[i].frameIndex = buffer.openInput().readByte();
                  equipment[i].spriteId = buffer.openInput().readShort();
                  equipment[i].facing = buffer.openInput().readByte();
                  equipment[i].setDirection(buffer.openInput().readByte());
                  byte optionCount = buffer.openInput().readByte();
                  equipment[i].items = new ObjectList();

                  for (int j = 0; j < optionCount; ++j) {
                     ItemRef option;
                     (option = new ItemRef()).itemId = buffer.openInput().readShort();
                     buffer.openInput().readByte();
                     option.level = buffer.openInput().readInt();
                     option.bonus = buffer.openInput().readInt();
                     equipment[i].items.add(option);
                  }

                  equipment[i].direction = buffer.openInput().readByte();
               }
            }

            // Name and stats are optional. All five are read before any setter runs, so a failed
            // read applies none of them.
            try {
               String name = buffer.openInput().readUTF();
               int health = buffer.openInput().readInt();
               int maxHealth = buffer.openInput().readInt();
               int mana = buffer.openInput().readInt();
               int maxMana = buffer.openInput().readInt();
               character.setName(name);
               character.setHealth(health);
               character.setMana(mana);
               character.setMaxHealth(maxHealth);
               character.setMaxMana(maxMana);
            } catch (Exception e) {
            }

            character.setEquipment(equipment);
            // The menu opens before the trailing flag is read, and the dialog is closed.
            if (id != GameScreen.player.tileX) {
               CharacterMenu.target = (Character) character;
               CharacterMenu.getInstance().attach(MainCanvas.gameScreen);
               MainCanvas.closeDialog();
            }

            // The flag short is the last field and is read for the player too.
            character.setFlag(buffer.openInput().readShort());
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Reads name tables: catalog ids (other fields skipped), item definitions, hotkey names that
    * size the MenuScreen flag arrays, five move delays and item types. It then reads optional
    * Config flags and an optional battle mode, followed by DataStore keys.
    */
   public static void loadNameList(StreamBuffer buffer) {
      try {
         short count = buffer.openInput().readShort();

         for (int i = 0; i < count; ++i) {
            short id = buffer.openInput().readShort();
            buffer.openInput().readUTF();
            buffer.openInput().readUTF();
            buffer.openInput().readByte();
            buffer.openInput().readUTF();
            buffer.openInput().readByte();
            buffer.openInput().readByte();
            // Catalog entries are created empty and keyed by the decimal id. The six fields after
            // the id are read and dropped.
            Catalog entry = new Catalog();
            Catalog.catalog.putNamed(new StringBuffer(String.valueOf(id)).toString(), entry);
         }

         // Catalog.entries is cleared before the definitions are added, while Catalog.catalog is
         // only added to.
         short nameCount = buffer.openInput().readShort();
         System.out.println(new StringBuffer("so luong ten: ").append(nameCount).toString());
         Catalog.entries.clear();

         for (int i = 0; i < nameCount; ++i) {
            // Each definition takes its position i as id, then name and a byte as constructor
            // arguments read left to right, then rarity.
            ItemDef def;
            (def = new ItemDef(i, buffer.openInput().readUTF(), buffer.openInput().readByte())).rarity = buffer
                  .openInput().readByte();
            Catalog.entries.add(def);
         }

         byte hotkeyCount;
         GameScreen.hotkeys = new String[hotkeyCount = buffer.openInput().readByte()];
         // Both flag arrays are replaced with all-false arrays of the hotkey count. Earlier flags
         // set by loadPlayer are lost.
         MenuScreen.selectedFlags = new boolean[hotkeyCount];
         MenuScreen.flags = new boolean[hotkeyCount];

         for (int i = 0; i < hotkeyCount; ++i) {
            GameScreen.hotkeys[i] = buffer.openInput().readUTF();
         }

         // Exactly five delays are read, with no count prefix.
         GameScreen.moveDelays = new short[5];

         for (int i = 0; i < GameScreen.moveDelays.length; ++i) {
            GameScreen.moveDelays[i] = buffer.openInput().readShort();
         }

         // Item types are stored as decimal strings, for example item 12 of type 3 maps "12" →
         // "3".
         short typeCount = buffer.openInput().readShort();

         for (int i = 0; i < typeCount; ++i) {
            short itemId = buffer.openInput().readShort();
            byte type = buffer.openInput().readByte();
            GameScreen.itemTypes.putNamed(new StringBuffer(String.valueOf(itemId)).toString(),
                  new StringBuffer(String.valueOf(type)).toString());
         }

         // The flag count is optional. A failed read gives -1 and leaves Config.flags as it was.
         byte flagCount;
         try {
            flagCount = buffer.openInput().readByte();
         } catch (Exception e) {
            flagCount = -1;
         }

         if (flagCount > -1) {
            Config.flags = new byte[flagCount];

            for (int i = 0; i < flagCount; ++i) {
               Config.flags[i] = buffer.openInput().readByte();
            }
         }

         // Battle mode: 0 or a failed read turns it off, 1 turns it on, and any other value leaves
         // it unchanged.
         byte battle;
         try {
            battle = buffer.openInput().readByte();
         } catch (Exception e) {
            battle = 0;
         }

         if (battle == 0) {
            MainCanvas.gameScreen.battleMode = false;
         }

         if (battle == 1) {
            MainCanvas.gameScreen.battleMode = true;
         }

         // Keys are ints added to DataStore as decimal strings.
         short keyCount = buffer.openInput().readShort();

         for (int i = 0; i < keyCount; ++i) {
            DataStore.addKey(new StringBuffer(String.valueOf(buffer.openInput().readInt())).toString());
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Ids below 1000 are Level data: loaded into the registered Level and stored under "monst" plus
    * the id. Ids outside the sprite range that have a cached EffectData are parsed and stored
    * under "eff" plus the id. Sprite-range ids, and ids with no cache entry, are ignored.
    */
   public static void loadMonsterImage(StreamBuffer buffer) {
      try {
         // Read as unsigned, so ids run from 0 to 65535.
         int id = buffer.openInput().readUnsignedShort();
         byte[] data = new byte[buffer.openInput().available()];
         buffer.openInput().read(data);
         // A Level missing from the registry gives null, and the resulting exception is printed.
         if (id < 1000) {
            Level level;
            (level = (Level) Level.dataRegistry.get(new StringBuffer(String.valueOf(id)).toString())).load(data);
            DataStore.put(new StringBuffer("monst").append(id).toString(), data);
            return;
         }

         // The sprite-range test comes first, so sprite ids never reach the cache lookup.
         EffectData effect;
         if (id >= Util.firstSpriteId && id < Util.lastSpriteId
               || (effect = (EffectData) BattleData.effectCache.get(new StringBuffer().append(id).toString())) == null) {
            return;
         }

         effect.parse(data);
         DataStore.put(new StringBuffer("eff").append(id).toString(), data);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Reads two strings. An empty second one shows the first alone, otherwise both are shown
    * together.
    */
   public static void showNotice(StreamBuffer buffer) {
      try {
         String text = buffer.openInput().readUTF();
         String extra;
         if ((extra = buffer.openInput().readUTF()).equals("")) {
            MainCanvas.showInfo(text);
            return;
         }

         MainCanvas.showInfoWithText(text, extra);
      } catch (Exception e) {
      }
   }

   /**
    * Copies NetManager's host and port into ServerSelectScreen and saves both under fixed keys.
    */
   public static void saveServerAddress() {
      try {
         ServerSelectScreen.selectedHost = NetManager.host;
         // The cast to short wraps ports above 32767, for example 40000 becomes -25536. That saved
         // string is what the port key holds.
         ServerSelectScreen.selectedPort = (short) NetManager.port;
         DataStore.put("portSave", new StringBuffer(String.valueOf(ServerSelectScreen.selectedPort)).toString());
         DataStore.put("addressSave", ServerSelectScreen.selectedHost);
      } catch (Exception e) {
      }
   }

   /**
    * Mode 0 and mode 2 create a SkillEffect at a position. It goes into the unit list when the
    * layer is 0, or into the effect layers otherwise, and mode 2 also carries an end time. Mode 1
    * adds or updates the effect on the target unit. A positive damage on a found target shows a
    * number above it.
    */
   public static void applyEffect(StreamBuffer buffer) {
      try {
         byte mode = buffer.openInput().readByte();
         short effectId = buffer.openInput().readShort();
         short targetId = buffer.openInput().readShort();
         int duration;
         // endTime is now plus the duration in ms when the duration is positive, otherwise the raw
         // duration. For example, 3000 gives now+3000, and 0 or -1 stay as they are.
         long endTime = (duration = buffer.openInput().readInt()) + (duration > 0 ? System.currentTimeMillis() : 0L);
         short posX = buffer.openInput().readShort();
         short posY = buffer.openInput().readShort();
         byte targetKind = buffer.openInput().readByte();
         byte layer = buffer.openInput().readByte();
         byte loop = buffer.openInput().readByte();
         buffer.openInput().readByte();
         int damage = buffer.openInput().readInt();
         byte speed = buffer.openInput().readByte();
         byte frontFlag = buffer.openInput().readByte();
         byte visibleFlag = buffer.openInput().readByte();

         // loopLimit is an optional trailing byte defaulting to 0.
         byte loopLimit;
         try {
            loopLimit = buffer.openInput().readByte();
         } catch (Exception e) {
            loopLimit = 0;
         }

         GameObject target = MainCanvas.gameScreen.findUnit(targetId, (int) targetKind);
         boolean repeat = false;
         // The number's colour is 1 for a kind-0 target and 2 otherwise. It is drawn the target's
         // height above its y.
         int color = 2;
         if (targetKind == 0) {
            color = 1;
         }

         if (damage > 0 && target != null) {
            MainCanvas.gameScreen.addMessage(new StringBuffer("-").append(damage).toString(), color, target.x,
                  target.y - target.getHeight(), 1, -2);
         }

         if (loop == 1) {
            repeat = true;
         }

         boolean front = false;
         // frontFlag and visibleFlag are inverted: a byte of 0 means true.
         if (frontFlag == 0) {
            front = true;
         }

         boolean visible = false;
         if (visibleFlag == 0) {
            visible = true;
         }

         // Mode 0 uses the four-argument constructor with speed as the time value, and gets no end
         // time.
         if (mode == 0) {
            SkillEffect effect;
            (effect = new SkillEffect((int) effectId, (int) posX, (int) posY, (long) speed)).triggered = true;
            effect.setLoopLimit(loopLimit);
            if (layer == 0) {
               MainCanvas.gameScreen.units.add(effect);
            } else {
               Effects.addEffect(effect);
            }
         } else if (mode == 2) {
            // Mode 2 passes both endTime and speed.
            SkillEffect effect;
            (effect = new SkillEffect(effectId, posX, posY, endTime, speed)).triggered = true;
            effect.setLoopLimit(loopLimit);
            if (layer == 0) {
               MainCanvas.gameScreen.units.add(effect);
            } else {
               Effects.addEffect(effect);
            }
         }

         // Only mode 1 with a found target reaches the per-unit effect.
         if (mode != 1 || target == null) {
            return;
         }

         target.addOrUpdateEffect(effectId, posX, posY, endTime, repeat, front, visible, speed, loopLimit);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Applies absolute health and mana to a unit. For the player, or for anyone when tipsPanel
    * flags[2] is set, it shows the optional icon, the health and mana changes and the text as
    * floating messages 35 px above the unit.
    */
   public static void showHpChange(StreamBuffer buffer) {
      try {
         short id = buffer.openInput().readShort();
         int health = buffer.openInput().readInt();
         int mana = buffer.openInput().readInt();
         int healthDelta = buffer.openInput().readInt();
         int manaDelta = buffer.openInput().readInt();
         byte kind = buffer.openInput().readByte();
         byte color = buffer.openInput().readByte();
         String text = buffer.openInput().readUTF();
         GameObject unit = MainCanvas.gameScreen.findUnit(id, (int) kind);

         // The icon is an optional trailing byte that defaults to -1. It comes after the text even
         // though it is read after the unit lookup.
         byte icon;
         try {
            icon = buffer.openInput().readByte();
         } catch (Exception e) {
            icon = -1;
         }

         // Icons 0 to 3 choose message styles 8 to 11 with empty text. Other values show nothing.
         if (icon != -1 && unit != null && (unit.equals(GameScreen.player) || MainCanvas.tipsPanel.flags[2])) {
            if (icon == 0) {
               GameScreen.showMessage("", unit.x, unit.y - 35, 8, true);
            } else if (icon == 1) {
               GameScreen.showMessage("", unit.x, unit.y - 35, 9, true);
            } else if (icon == 2) {
               GameScreen.showMessage("", unit.x, unit.y - 35, 10, true);
            } else if (icon == 3) {
               GameScreen.showMessage("", unit.x, unit.y - 35, 11, true);
            }
         }

         // Health and mana are applied for any found unit, before the visibility check.
         if (unit == null) {
            return;
         }

         unit.setHealth(health);
         unit.setMana(mana);
         // Other units' messages appear only when tipsPanel flags[2] is on.
         if (!unit.equals(GameScreen.player) && !MainCanvas.tipsPanel.flags[2]) {
            return;
         }

         // Positive changes get a "+" sign. Negative ones already carry "-" from the int, for
         // example -40 shows "-40". Zero shows nothing.
         if (healthDelta > 0) {
            GameScreen.showMessage(new StringBuffer("+").append(healthDelta).toString(), unit.x, unit.y - 35, 7, true);
         } else if (healthDelta < 0) {
            GameScreen.showMessage(new StringBuffer().append(healthDelta).toString(), unit.x, unit.y - 35, 1, true);
         }

         if (manaDelta > 0) {
            GameScreen.showMessage(new StringBuffer("+").append(manaDelta).toString(), unit.x, unit.y - 35, 6, true);
         } else if (manaDelta < 0) {
            GameScreen.showMessage(new StringBuffer().append(manaDelta).toString(), unit.x, unit.y - 35, 5, true);
         }

         if (text.equals("")) {
            return;
         }

         GameScreen.showMessage(text, unit.x, unit.y - 35, color, true);
      } catch (Exception e) {
      }
   }

   /**
    * Adds a chat line from the sender. A non-empty channel files it under that channel's name,
    * otherwise under the sender's. While the world screen is closed, a main menu entry is added
    * and messageCount is raised by one when it is 0 or less. Only type 1 without a channel opens
    * the chat window.
    */
   public static void showChatMessage(StreamBuffer buffer) {
      try {
         String sender = buffer.openInput().readUTF();
         String text = buffer.openInput().readUTF();
         byte type = buffer.openInput().readByte();
         String channel;
         // The channel branch returns after filing, so the type byte has no effect for channel
         // messages.
         if (!(channel = buffer.openInput().readUTF()).equals("")) {
            if (!MainCanvas.worldScreen.isOpen) {
               MainCanvas.mainMenu.addMessage(channel, (byte) 0, sender + ": " + ButtonIcons.systemName, 0);
            }

            MainCanvas.worldScreen.addChatLine(channel, sender + ": ", text, (byte) 0, false);
            // The counter only moves from 0 or below, so repeated messages leave a count of 1.
            if (MainCanvas.worldScreen != null && !MainCanvas.worldScreen.isOpen && GameScreen.messageCount <= 0) {
               ++GameScreen.messageCount;
            }

            return;
         }

         if (!MainCanvas.worldScreen.isOpen) {
            MainCanvas.mainMenu.addMessage(sender, (byte) 0, ButtonIcons.systemName, 0);
         }

         MainCanvas.worldScreen.addChatLine(sender, sender + ": ", text, (byte) 0, false);
         if (MainCanvas.worldScreen != null && !MainCanvas.worldScreen.isOpen && GameScreen.messageCount <= 0) {
            ++GameScreen.messageCount;
         }

         // The check passes only for type 1.
         if (type == 0 || type != 1) {
            return;
         }

         MainCanvas.openChatWindow();
      } catch (Exception e) {
      }
   }

   /**
    * Finds a unit by id and kind and sets its state from the packet. Unknown units are ignored.
    */
   public static void setActorFlag(StreamBuffer buffer) {
      try {
         short id = buffer.openInput().readShort();
         byte kind = buffer.openInput().readByte();
         byte state = buffer.openInput().readByte();
         GameObject unit;
         if ((unit = MainCanvas.gameScreen.findUnit(id, (int) kind)) == null) {
            return;
         }

         unit.setState(state);
      } catch (Exception e) {
      }
   }

   /**
    * Only subtype 0 is read further. Its text becomes a main menu notice and raises messageCount.
    */
   public static void showServerNotice(StreamBuffer buffer) {
      try {
         // A non-zero subtype returns before the text is read.
         if (buffer.openInput().readByte() != 0) {
            return;
         }

         String text = buffer.openInput().readUTF();
         MainCanvas.mainMenu.addMessage(text, (byte) 1, ButtonIcons.noticeName, 0);
         ++GameScreen.messageCount;
      } catch (Exception e) {
      }
   }

   /**
    * Adds a main menu entry of type 4 carrying the text, value and id, and raises messageCount.
    */
   public static void showServerMessage(StreamBuffer buffer) {
      try {
         short id = buffer.openInput().readShort();
         String text = buffer.openInput().readUTF();
         int value = buffer.openInput().readInt();
         MainCanvas.mainMenu.addMessage(text, (byte) 4, ButtonIcons.expTitle, value, id);
         ++GameScreen.messageCount;
      } catch (Exception e) {
      }
   }

   /**
    * Shows a list in the popup menu by mode. Modes 0 and 2 list characters with id, label, level,
    * coins, status and ids. Mode 1 lists name/value entries. Each mode ends with a byte-counted
    * list of option strings.
    */
   public static void loadActorList(StreamBuffer buffer) {
      try {
         byte mode = buffer.openInput().readByte();
         String title = buffer.openInput().readUTF();
         short count = buffer.openInput().readShort();
         // The title and count are read for every mode before branching.
         if (mode == 0) {
            ObjectList members = new ObjectList();

            for (int i = 0; i < count; ++i) {
               // Mode 0 member layout: listId, label, unsigned level byte, coins, one skipped
               // long, status, one skipped string, then a byte-counted id list.
               Character member;
               (member = new Character()).listId = buffer.openInput().readShort();
               member.label = buffer.openInput().readUTF();
               // The level is read unsigned, so it runs from 0 to 255.
               member.level = (short) buffer.openInput().readUnsignedByte();
               member.coins = buffer.openInput().readInt();
               buffer.openInput().readLong();
               member.status = buffer.openInput().readByte();
               buffer.openInput().readUTF();
               if (mode == 1) {
                  buffer.openInput().readByte();
               }

               short[] ids = new short[buffer.openInput().readByte()];

               for (int j = 0; j < ids.length; ++j) {
                  ids[j] = buffer.openInput().readShort();
               }

               member.setIds(ids);
               members.add(member);
            }

            byte optionCount;
            String[] options = new String[optionCount = buffer.openInput().readByte()];

            for (int i = 0; i < optionCount; ++i) {
               options[i] = buffer.openInput().readUTF();
            }

            MainCanvas.popupMenu.showEntries(members, mode, title, options);
            return;
         }

         // Mode 1 entries take their position as the id byte, for example the third entry gets id
         // 2.
         if (mode == 1) {
            ObjectList entries = new ObjectList();

            for (int i = 0; i < count; ++i) {
               String name = buffer.openInput().readUTF();
               byte value = buffer.openInput().readByte();
               entries.add(new NamedEntry((byte) i, value, name));
            }

            byte optionCount;
            String[] options = new String[optionCount = buffer.openInput().readByte()];

            for (int i = 0; i < optionCount; ++i) {
               options[i] = buffer.openInput().readUTF();
            }

            MainCanvas.popupMenu.showEntries(entries, mode, title, options);
            return;
         }

         // Mode 2 matches mode 0 except that an int, not a string, is skipped after status.
         if (mode == 2) {
            ObjectList members = new ObjectList();

            for (int i = 0; i < count; ++i) {
               Character member;
               (member = new Character()).listId = buffer.openInput().readShort();
               member.label = buffer.openInput().readUTF();
               member.level = (short) buffer.openInput().readUnsignedByte();
               member.coins = buffer.openInput().readInt();
               buffer.openInput().readLong();
               member.status = buffer.openInput().readByte();
               buffer.openInput().readInt();
               short[] ids = new short[buffer.openInput().readByte()];

               for (int j = 0; j < ids.length; ++j) {
                  ids[j] = buffer.openInput().readShort();
               }

               member.setIds(ids);
               members.add(member);
            }

            byte optionCount;
            String[] options = new String[optionCount = buffer.openInput().readByte()];

            for (int i = 0; i < optionCount; ++i) {
               options[i] = buffer.openInput().readUTF();
            }

            MainCanvas.popupMenu.showEntries(members, mode, title, options);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Subtype 0 shows the party popup with the members, marking the one whose name equals the
    * leader's. Two buttons (codes 2 and 4) are added for everyone, and two more (codes 1 and 3)
    * only when the player's own name equals the leader's name. Subtype 1 posts a text to the main
    * menu.
    */
   public static void handlePartyMenu(StreamBuffer buffer) {
      try {
         // Other subtypes read nothing further.
         switch (buffer.openInput().readByte()) {
            case 0: {
               ObjectList members = new ObjectList();
               String leader = buffer.openInput().readUTF();
               byte count = buffer.openInput().readByte();

               for (int i = 0; i < count; ++i) {
                  PartyMember member;
                  (member = new PartyMember()).name = buffer.openInput().readUTF();
                  // The leader is found by comparing names, so two members sharing the leader's
                  // name would both be marked.
                  if (member.name.equals(leader)) {
                     member.leader = true;
                  }

                  // Three fields per member are read and dropped.
                  buffer.openInput().readShort();
                  buffer.openInput().readUTF();
                  buffer.openInput().readByte();
                  members.add(member);
               }

               PopupMenu menu = MainCanvas.popupMenu;
               String title = ButtonIcons.partyName;
               menu.scroll.setOffset(0);
               menu.rowHeight = 40;
               menu.mode = 3;
               menu.entries = members;
               menu.width = 140;
               menu.height = 130;
               // The popup is centred on screen. On 240x320 with the 140x130 size this gives x =
               // 50 and y = 95.
               menu.x = MainCanvas.screenWidth / 2 - menu.width / 2;
               menu.y = MainCanvas.screenHeight / 2 - menu.height / 2;
               menu.closeButton = new Button("\u0110\u00f3ng", menu, 200);
               menu.closeButton.setPosition(menu.x + menu.width / 2 - Button.defaultWidth / 2,
                     menu.y + menu.height + 2);
               // Buttons are rebuilt on each packet, so earlier party buttons do not carry over.
               menu.buttons.clear();
               menu.buttons.add(new Button("R\u1eddi \u0111\u1ed9i", menu, 2));
               // The player's name is compared with the leader string to decide whether the two
               // extra buttons appear.
               if (GameScreen.player.getName().equals(leader)) {
                  menu.buttons.add(new Button("Tr\u1ee5c xu\u1ea5t", menu, 1));
                  menu.buttons.add(new Button("Gi\u1ea3i t\u00e1n", menu, 3));
               }

               menu.buttons.add(new Button("Ch\u00e1t nh\u00f3m", menu, 4));
               menu.title = title;
               menu.selected = -1;
               menu.visible = true;
               MainCanvas.gameScreen.phase = 0;
               return;
            }
            case 1: {
               String text = buffer.openInput().readUTF();
               MainCanvas.mainMenu.addMessage(text, (byte) 2, ButtonIcons.guildName, 0);
               ++GameScreen.messageCount;
               return;
            }
            default:
               break;
         }
      } catch (Exception e) {
      }
   }

   /**
    * Draws nothing; the body is empty.
    */
   public final void render(ScaledGraphics graphics, int x, int y, int anchor, Object data) {
   }

   /**
    * A type other than -1 sets or clears the cutscene notice: positive seconds create a
    * TimedNotice, zero clears it. Type -1 with seconds of 0 or more creates or updates the timer
    * with this id in GameScreen.timers.
    */
   public final void updateTimer(StreamBuffer buffer) {
      try {
         byte type = buffer.openInput().readByte();
         short timerId = buffer.openInput().readShort();
         String text = buffer.openInput().readUTF();
         int seconds = buffer.openInput().readInt();
         short icon;
         byte flag;
         // icon and flag are optional trailing fields. Both default to -1 if either read fails.
         try {
            icon = buffer.openInput().readShort();
            flag = buffer.openInput().readByte();
         } catch (Exception e) {
            icon = -1;
            flag = -1;
         }

         // The cutscene end uses ResourceUtil time plus seconds*1000, for example 60 gives 60000
         // ms ahead.
         long endTime = ResourceUtil.currentTimeMillis() + seconds * 1000;
         // Negative seconds with a type other than -1 leave the cutscene as it is.
         if (type != -1) {
            if (seconds > 0) {
               GameScreen.cutscene = new TimedNotice(endTime, text);
            }

            if (seconds == 0) {
               GameScreen.cutscene = null;
            }
         }

         // Negative seconds with type -1 change no timer.
         if (type == -1 && seconds >= 0) {
            TimerEntry found;
            int i = 0;

            // Linear search for the timer whose id matches. found stays null if none does.
            while (true) {
               if (i >= GameScreen.timers.size()) {
                  found = null;
                  break;
               }

               TimerEntry entry;
               if ((entry = (TimerEntry) GameScreen.timers.get(i)) != null && entry.id == timerId) {
                  found = entry;
                  break;
               }

               ++i;
            }

            TimerEntry timer = found;
            // A new timer is added to the list and then has the same fields set as an existing
            // one.
            if (timer == null) {
               timer = new TimerEntry(timerId, icon, seconds, text, flag);
               GameScreen.timers.add(timer);
            }

            if (timer != null) {
               timer.text = text;
               timer.icon = icon;
               long duration = seconds;
               // The timer end uses System.currentTimeMillis with a long product, for example 90
               // seconds gives now + 90000.
               timer.endTime = System.currentTimeMillis() + duration * 1000L;
               // A flag of -2 marks the timer flagged. Other values leave that field as it was.
               if (flag == -2) {
                  timer.flagged = true;
               }
            }
         }
      } catch (Exception e) {
      }
   }

   /**
    * Reads count items of sprite, facing and count and shows them under the title in a list popup.
    */
   public static void updateStatus(StreamBuffer buffer) {
      try {
         byte count = buffer.openInput().readByte();
         String title = buffer.openInput().readUTF();
         ObjectList items = new ObjectList();

         for (int i = 0; i < count; ++i) {
            Player item;
            (item = new Player()).spriteId = buffer.openInput().readShort();
            item.facing = buffer.openInput().readByte();
            item.count = buffer.openInput().readInt();
            new StringBuffer("so luong item ").append(item.count).toString();
            items.add(item);
         }

         MainCanvas.showListPopup(title, items);
      } catch (Exception e) {
      }
   }

   /**
    * Stores a length-prefixed blob in DataStore under the path resolved from "bigimgmap" plus part
    * plus "@" plus the world id. For example, part 2 in world 5 gives bigimgmap2@5.
    */
   public static void loadItemList(StreamBuffer buffer) {
      try {
         byte part = buffer.openInput().readByte();
         int length;
         // A length of zero or less stores nothing.
         if ((length = buffer.openInput().readInt()) > 0) {
            byte[] data = new byte[length];

            for (int i = 0; i < length; ++i) {
               data[i] = buffer.openInput().readByte();
            }

            // The key depends on Settings.worldId at the time of the call.
            DataStore.put(MainCanvas.resolvePath(new StringBuffer("bigimgmap").append(part).append("@")
                  .append(Settings.worldId).toString()), data);
         }
      } catch (Exception e) {
      }
   }

   /**
    * Replaces the game screen's hudItems with a byte-counted list of shorts.
    */
   public static void loadBigImage(StreamBuffer buffer) {
      try {
         // It is set to null first, so a failed count read leaves it null rather than holding the
         // old list.
         MainCanvas.gameScreen.hudItems = null;
         byte count = buffer.openInput().readByte();
         MainCanvas.gameScreen.hudItems = new short[count];

         for (int i = 0; i < count; ++i) {
            MainCanvas.gameScreen.hudItems[i] = buffer.openInput().readShort();
         }
      } catch (Exception e) {
      }
   }

   /**
    * Shows titled sections of text lines in the popup menu at a width of 200 capped to the screen.
    * The packet's trailing id is stored as the selected id. The line count starts at one per
    * section plus every line, and wrapped lines then add to it.
    */
   public static void loadIds(StreamBuffer buffer) {
      try {
         MainCanvas.popupMenu.selectedId = -1;
         ObjectList sections = new ObjectList();
         String title = buffer.openInput().readUTF();
         byte sectionCount = buffer.openInput().readByte();
         // For example, 2 sections with 3 and 1 lines give 2 + 3 + 1 = 6 before wrapping.
         int totalLines = sectionCount + 0;

         for (int i = 0; i < sectionCount; ++i) {
            InfoSection section;
            (section = new InfoSection()).title = buffer.openInput().readUTF();
            byte lineCount = buffer.openInput().readByte();
            totalLines += lineCount;
            section.lines = new String[lineCount];

            for (int j = 0; j < lineCount; ++j) {
               section.lines[j] = buffer.openInput().readUTF();
            }

            sections.add(section);
         }

         // The selected id is reset to -1 first, so a failed read leaves -1.
         MainCanvas.popupMenu.selectedId = buffer.openInput().readShort();
         PopupMenu menu = MainCanvas.popupMenu;
         menu.scroll.setOffset(0);
         menu.rowHeight = 40;
         menu.lineCount = totalLines;
         menu.mode = 4;
         menu.entries = sections;
         menu.width = 140;
         menu.height = 130;
         // Width is 200, reduced to the screen width on narrower screens. Height stays 130.
         menu.width = 200;
         if (menu.width > MainCanvas.screenWidth) {
            menu.width = MainCanvas.screenWidth;
         }

         menu.x = MainCanvas.screenWidth / 2 - menu.width / 2;
         menu.y = MainCanvas.screenHeight / 2 - menu.height / 2;
         menu.closeButton = new Button(ButtonIcons.closeLabel, menu, 200);
         int closeX = menu.x + menu.width / 2 - Button.defaultWidth / 2;
         menu.selected = -1;
         menu.closeButton.setPosition(closeX, menu.y + menu.height + 2);
         menu.title = title;
         menu.visible = true;

         // lines that wrap add to the menu's line count
         for (int i = 0; i < sections.size(); ++i) {
            InfoSection section;
            if ((section = (InfoSection) sections.get(i)) != null) {
               for (int j = 0; j < section.lines.length; ++j) {
                  // The wrap width is the menu width minus 20, or the full width without pointer
                  // events. For example, 200 gives 180 or 200, and a line splitting into 3 parts
                  // adds 2 to lineCount.
                  int padding = 0;
                  if (!MainCanvas.hasPointerEvents) {
                     padding = 20;
                  }

                  String[] wrapped;
                  if ((wrapped = TextStyle.font.splitToWidth(section.lines[j], menu.width + padding - 20)).length > 1) {
                     menu.lineCount += wrapped.length - 1;
                  }
               }
            }
         }
      } catch (Exception e) {
      }
   }

   /**
    * A wait of -1 returns to the login menu and shows the text. Any other value sets
    * LoadingScreen2.deadline that many seconds ahead and starts a new connection.
    */
   public static void openRequestDialog(StreamBuffer buffer) {
      try {
         String text = buffer.openInput().readUTF();
         byte wait;
         // The text is read for both cases but shown only for -1.
         if ((wait = buffer.openInput().readByte()) == -1) {
            LoginMenu.getInstance().onStart();
            MainCanvas.showInfo(text);
            return;
         }

         // For example, 10 gives a deadline of now + 10000 ms.
         LoadingScreen2.deadline = ResourceUtil.currentTimeMillis() + wait * 1000;
         NetManager.getInstance().connect();
      } catch (Exception e) {
      }
   }

   /**
    * Reads a value, two strings, a text and one full item record, then posts them to the main menu
    * as a type 8 entry and raises messageCount.
    */
   public static void showItemChat(StreamBuffer buffer) {
      try {
         int value = buffer.openInput().readInt();
         String first = buffer.openInput().readUTF();
         String second = buffer.openInput().readUTF();
         String text = buffer.openInput().readUTF();
         Player item;
         (item = new Player()).tileX = buffer.openInput().readShort();
         item.kind = buffer.openInput().readByte();
         item.damage = buffer.openInput().readShort();
         item.rank = buffer.openInput().readByte();
         item.name = buffer.openInput().readUTF();
         item.marked = buffer.openInput().readByte();
         item.frameIndex = buffer.openInput().readByte();
         item.spriteId = buffer.openInput().readShort();
         item.facing = buffer.openInput().readByte();
         item.visible = buffer.openInput().readBoolean();
         item.dead = buffer.openInput().readBoolean();
         item.level = buffer.openInput().readInt();
         item.count = buffer.openInput().readInt();
         byte optionCount = buffer.openInput().readByte();

         for (int i = 0; i < optionCount; ++i) {
            ItemRef option;
            (option = new ItemRef()).itemId = buffer.openInput().readShort();
            buffer.openInput().readByte();
            option.level = buffer.openInput().readInt();
            option.bonus = buffer.openInput().readInt();
            item.items.add(option);
         }

         item.direction = buffer.openInput().readByte();
         MainCanvas.mainMenu.addMessage(text, (byte) 8, ButtonIcons.itemTitle, value, item, first, second);
         ++GameScreen.messageCount;
      } catch (Exception e) {
      }
   }

   /**
    * Stores count sprite blobs through Util.storeSprite, clears the Character lists, then reads
    * count (cache id, type id) pairs into DataCache entries. With sound set, each sprite is also
    * removed from spriteCache. When exactly one sprite arrived, its bytes are saved under "ck"
    * plus the cache id, prefixed by the type id.
    */
   public static void loadImages(StreamBuffer buffer) {
      try {
         // The version byte is stored before any sprite is read.
         Util.spriteVersion = buffer.openInput().readByte();
         int count = buffer.openInput().readInt();
         // lastData holds the last sprite's bytes and is set only when sound is on.
         byte[] lastData = null;

         for (int i = 0; i < count; ++i) {
            short spriteId = buffer.openInput().readShort();
            short length;
            byte[] data = new byte[length = buffer.openInput().readShort()];
            buffer.openInput().read(data);
            Util.storeSprite(data, spriteId);
            // The cache removal runs after storeSprite for each sprite.
            if (ResourceUtil.sound) {
               lastData = data;
               Util.spriteCache.remove(new StringBuffer(String.valueOf(spriteId)).toString());
            }
         }

         // Character lists are cleared between the sprite blobs and the type pairs.
         Character.clearLists();

         // The second loop reads as many pairs as there were sprites.
         for (int i = 0; i < count; ++i) {
            short cacheId = buffer.openInput().readShort();
            short typeId = buffer.openInput().readShort();
            DataCache entry = (DataCache) DataCache.cache.get(new StringBuffer(String.valueOf(cacheId)).toString());
            // A type id of -1 or less leaves the entry unchanged.
            if (typeId > -1) {
               entry.typeId = typeId;
               // count == 1 makes lastData that single sprite's bytes. The saved record is a short
               // type id followed by those bytes.
               if (ResourceUtil.sound && count == 1) {
                  ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                  DataOutputStream out = new DataOutputStream(bytes);
                  OutputStream raw = out;
                  out.writeShort(typeId);
                  raw.write(lastData);
                  DataStore.put(new StringBuffer("ck").append(cacheId).toString(), bytes.toByteArray());
                  bytes.close();
               }
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Refills ShopScreen.items with shop records and attaches the shop screen after each item
    * added.
    */
   public static void loadShopItems(StreamBuffer buffer) {
      try {
         // The shop list is cleared even when the packet holds no items, and then the screen is
         // not attached.
         ShopScreen.items.clear();
         byte count = buffer.openInput().readByte();

         for (int i = 0; i < count; ++i) {
            // Shop records use their own layout: id, name, damage, rank, sprite, facing, level,
            // classIndex, options, direction, a byte-counted frame list and a byte-counted label
            // list.
            Player item;
            (item = new Player()).tileX = buffer.openInput().readShort();
            item.fromShop = true;
            item.name = buffer.openInput().readUTF();
            item.damage = buffer.openInput().readShort();
            item.rank = buffer.openInput().readByte();
            item.spriteId = buffer.openInput().readShort();
            item.facing = buffer.openInput().readByte();
            item.level = buffer.openInput().readInt();
            item.classIndex = buffer.openInput().readByte();
            byte optionCount = buffer.openInput().readByte();

            for (int j = 0; j < optionCount; ++j) {
               ItemRef option;
               (option = new ItemRef()).itemId = buffer.openInput().readShort();
               buffer.openInput().readByte();
               option.level = buffer.openInput().readInt();
               option.bonus = buffer.openInput().readInt();
               item.items.add(option);
            }

            item.direction = buffer.openInput().readByte();
            byte frameCount;
            short[] frames = new short[frameCount = buffer.openInput().readByte()];

            for (int j = 0; j < frameCount; ++j) {
               frames[j] = buffer.openInput().readShort();
            }

            item.frames = frames;
            // The labels are read to keep the reads aligned and are not stored.
            byte labelCount;
            String[] labels = new String[labelCount = buffer.openInput().readByte()];

            for (int j = 0; j < labelCount; ++j) {
               labels[j] = buffer.openInput().readUTF();
            }

            ShopScreen.items.add(item);
            ShopScreen.getInstance().attach(MainCanvas.gameScreen);
         }
      } catch (Exception e) {
      }
   }

   /**
    * Handles Config list data by subtype. Subtypes 0 and 3 load shop items, and 3 also marks the
    * full list loaded. Subtypes 1 and 4 set seller and price, with 4 also setting the stock count.
    * Subtype 2 sets the page mode, 5 loads the stock list, and 6 resets the list.
    */
   public static void loadData(StreamBuffer buffer) {
      try {
         switch (buffer.openInput().readByte()) {
            case 0: {
               // Subtype 0 clears shopItems and skips one short before the count. shopList is only
               // appended to.
               Config.shopItems.clear();
               buffer.openInput().readShort();
               int count = buffer.openInput().readUnsignedByte();

               for (int i = 0; i < count; ++i) {
                  Player item;
                  (item = new Player()).tileX = buffer.openInput().readShort();
                  item.kind = buffer.openInput().readByte();
                  item.damage = buffer.openInput().readShort();
                  item.rank = buffer.openInput().readByte();
                  item.name = buffer.openInput().readUTF();
                  item.marked = buffer.openInput().readByte();
                  item.frameIndex = buffer.openInput().readByte();
                  item.spriteId = buffer.openInput().readShort();
                  item.facing = buffer.openInput().readByte();
                  item.visible = buffer.openInput().readBoolean();
                  item.dead = buffer.openInput().readBoolean();
                  item.level = buffer.openInput().readInt();
                  item.count = buffer.openInput().readInt();
                  byte optionCount = buffer.openInput().readByte();

                  for (int j = 0; j < optionCount; ++j) {
                     ItemRef option;
                     (option = new ItemRef()).itemId = buffer.openInput().readShort();
                     buffer.openInput().readByte();
                     option.level = buffer.openInput().readInt();
                     option.bonus = buffer.openInput().readInt();
                     item.items.add(option);
                  }

                  item.direction = buffer.openInput().readByte();
                  item.shopSlot = buffer.openInput().readByte();
                  // A shopSlot of -1 keeps the item out of shopList, but it still goes into
                  // shopItems.
                  if (item.shopSlot != -1) {
                     Config.shopList.add(item);
                  }

                  // Before the full list has loaded, a selected item is re-pointed to the new
                  // record with the same name and refreshed.
                  if (!Config.fullListLoaded && Config.selectedItem != null && Config.selectedItem.name.equals(item.name)) {
                     Config.selectedItem = item;
                     Config.getInstance().refreshSelected();
                  }

                  Config.shopItems.add(item);
               }

               Config.shopLoaded = true;
               Config.getInstance().attach(MainCanvas.gameScreen);
               return;
            }
            // Subtypes 1 and 4 share seller, price and price type. Subtype 4 adds the stock count.
            case 1:
               Config.sellerName = buffer.openInput().readUTF();
               Config.price = buffer.openInput().readInt();
               Config.priceType = buffer.openInput().readByte();
               return;
            // The page mode is passed straight to Config.
            case 2: {
               byte pageMode = buffer.openInput().readByte();
               Config.getInstance().setPageMode(pageMode);
               return;
            }
            // Subtype 3 has no leading short and sets fullListLoaded. After that, the name
            // matching in both shop subtypes stops.
            case 3: {
               Config.shopItems.clear();
               int count = buffer.openInput().readUnsignedByte();

               for (int i = 0; i < count; ++i) {
                  Player item;
                  (item = new Player()).tileX = buffer.openInput().readShort();
                  item.kind = buffer.openInput().readByte();
                  item.damage = buffer.openInput().readShort();
                  item.rank = buffer.openInput().readByte();
                  item.name = buffer.openInput().readUTF();
                  item.marked = buffer.openInput().readByte();
                  item.frameIndex = buffer.openInput().readByte();
                  item.spriteId = buffer.openInput().readShort();
                  item.facing = buffer.openInput().readByte();
                  item.visible = buffer.openInput().readBoolean();
                  item.dead = buffer.openInput().readBoolean();
                  item.level = buffer.openInput().readInt();
                  item.count = buffer.openInput().readInt();
                  byte optionCount = buffer.openInput().readByte();

                  for (int j = 0; j < optionCount; ++j) {
                     ItemRef option;
                     (option = new ItemRef()).itemId = buffer.openInput().readShort();
                     buffer.openInput().readByte();
                     option.level = buffer.openInput().readInt();
                     option.bonus = buffer.openInput().readInt();
                     item.items.add(option);
                  }

                  item.direction = buffer.openInput().readByte();
                  item.shopSlot = buffer.openInput().readByte();
                  if (item.shopSlot != -1) {
                     Config.shopList.add(item);
                  }

                  if (!Config.fullListLoaded && Config.selectedItem != null && Config.selectedItem.name.equals(item.name)) {
                     Config.selectedItem = item;
                     Config.getInstance().refreshSelected();
                  }

                  Config.shopItems.add(item);
               }

               Config.shopLoaded = true;
               Config.fullListLoaded = true;
               Config.getInstance().attach(MainCanvas.gameScreen);
               return;
            }
            case 4:
               Config.sellerName = buffer.openInput().readUTF();
               Config.price = buffer.openInput().readInt();
               Config.priceType = buffer.openInput().readByte();
               Config.stockCount = buffer.openInput().readShort();
               return;
            case 5: {
               byte count = buffer.openInput().readByte();
               Config.stockList.clear();

               // Stock records end after the options, with no direction or shopSlot byte.
               for (int i = 0; i < count; ++i) {
                  Player item;
                  (item = new Player()).tileX = buffer.openInput().readShort();
                  item.kind = buffer.openInput().readByte();
                  item.damage = buffer.openInput().readShort();
                  item.rank = buffer.openInput().readByte();
                  item.name = buffer.openInput().readUTF();
                  item.marked = buffer.openInput().readByte();
                  item.frameIndex = buffer.openInput().readByte();
                  item.spriteId = buffer.openInput().readShort();
                  item.facing = buffer.openInput().readByte();
                  item.visible = buffer.openInput().readBoolean();
                  item.dead = buffer.openInput().readBoolean();
                  item.level = buffer.openInput().readInt();
                  item.count = buffer.openInput().readInt();
                  byte optionCount = buffer.openInput().readByte();

                  for (int j = 0; j < optionCount; ++j) {
                     ItemRef option;
                     (option = new ItemRef()).itemId = buffer.openInput().readShort();
                     buffer.openInput().readByte();
                     option.level = buffer.openInput().readInt();
                     option.bonus = buffer.openInput().readInt();
                     item.items.add(option);
                  }

                  Config.stockList.add(item);
                  // In the stock list, a selection is re-pointed only once stockLoaded is already
                  // true from an earlier packet.
                  if (Config.stockLoaded && Config.selectedItem2 != null && Config.selectedItem2.name.equals(item.name)) {
                     Config.selectedItem2 = item;
                  }
               }

               Config.stockLoaded = true;
               Config.getInstance().attach(MainCanvas.gameScreen);
               return;
            }
            // Subtype 6 only resets the Config list.
            case 6:
               Config.getInstance().resetList();
               return;
            default:
               break;
         }
      } catch (Exception e) {
      }
   }

   /**
    * Subtype -1 loads clan data: text sections, members, rank names and notes, then attaches the
    * clan screen. Subtype 1 posts a text to the main menu. Subtypes 0 and 11 read nothing further.
    */
   public static void loadBigData(StreamBuffer buffer) {
      try {
         switch (buffer.openInput().readByte()) {
            // Clan collections are cleared first, so a failed read leaves them empty or partly
            // filled.
            case -1: {
               ClanScreen.members.clear();
               ClanScreen.sections.clear();
               ClanScreen.ranks = null;
               ClanScreen.notes = null;
               ObjectList sections = new ObjectList();
               byte sectionCount = buffer.openInput().readByte();
               // The line count is one per section plus each section's lines, as in loadIds.
               int totalLines = sectionCount + 0;

               for (int i = 0; i < sectionCount; ++i) {
                  InfoSection section;
                  (section = new InfoSection()).title = buffer.openInput().readUTF();
                  byte lineCount = buffer.openInput().readByte();
                  totalLines += lineCount;
                  section.lines = new String[lineCount];

                  for (int j = 0; j < lineCount; ++j) {
                     section.lines[j] = buffer.openInput().readUTF();
                  }

                  sections.add(section);
               }

               ClanScreen.lineCount = totalLines;
               ClanScreen.sections = sections;
               ObjectList members = new ObjectList();
               // The member count is unsigned, so up to 255 members.
               int memberCount = buffer.openInput().readUnsignedByte();

               for (int i = 0; i < memberCount; ++i) {
                  Character member;
                  (member = new Character()).label = buffer.openInput().readUTF();
                  // Member layout: label, unsigned rank index, note, score int, status byte,
                  // points short.
                  member.rankIndex = (short) buffer.openInput().readUnsignedByte();
                  member.note = buffer.openInput().readUTF();
                  member.score = buffer.openInput().readInt();
                  member.status = buffer.openInput().readByte();
                  member.points = buffer.openInput().readShort();
                  members.add(member);
               }

               ClanScreen.members = members;
               byte rankCount;
               ClanScreen.ranks = new String[rankCount = buffer.openInput().readByte()];

               for (int i = 0; i < rankCount; ++i) {
                  ClanScreen.ranks[i] = buffer.openInput().readUTF();
               }

               byte noteCount;
               ClanScreen.notes = new String[noteCount = buffer.openInput().readByte()];

               for (int i = 0; i < noteCount; ++i) {
                  ClanScreen.notes[i] = buffer.openInput().readUTF();
               }

               ClanScreen.getInstance().attach(MainCanvas.gameScreen);
               return;
            }
            // Subtypes 0 and 11 return without reading.
            case 0:
               return;
            case 1: {
               String text = buffer.openInput().readUTF();
               MainCanvas.mainMenu.addMessage(text, (byte) 5, ButtonIcons.serverTitle, 0);
               ++GameScreen.messageCount;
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

   /**
    * Loads store category data by subtype. Subtypes 0, 2 and 4 fill stockList with records that
    * end in a shopSlot byte. Subtype 1 sets the page size and subtype 3 resets the list. The page
    * index is reset and stockList cleared before any subtype runs.
    */
   public static void loadCategories(StreamBuffer buffer) {
      try {
         // The reset and clear happen for every subtype, including 1 and 3, which load no items.
         Config.getInstance().pageIndex = 0;
         Config.stockList.clear();
         switch (buffer.openInput().readByte()) {
            case 0: {
               // Subtype 0 stores the unsigned page count as the page index.
               int pageCount = buffer.openInput().readUnsignedByte();
               Config.getInstance().pageIndex = pageCount;
               byte count = buffer.openInput().readByte();

               for (int i = 0; i < count; ++i) {
                  Player item;
                  (item = new Player()).tileX = buffer.openInput().readShort();
                  item.kind = buffer.openInput().readByte();
                  item.damage = buffer.openInput().readShort();
                  item.rank = buffer.openInput().readByte();
                  item.name = buffer.openInput().readUTF();
                  item.marked = buffer.openInput().readByte();
                  item.frameIndex = buffer.openInput().readByte();
                  item.spriteId = buffer.openInput().readShort();
                  item.facing = buffer.openInput().readByte();
                  item.visible = buffer.openInput().readBoolean();
                  item.dead = buffer.openInput().readBoolean();
                  item.level = buffer.openInput().readInt();
                  item.count = buffer.openInput().readInt();
                  byte optionCount = buffer.openInput().readByte();

                  for (int j = 0; j < optionCount; ++j) {
                     ItemRef option;
                     (option = new ItemRef()).itemId = buffer.openInput().readShort();
                     buffer.openInput().readByte();
                     option.level = buffer.openInput().readInt();
                     option.bonus = buffer.openInput().readInt();
                     item.items.add(option);
                  }

                  item.shopSlot = buffer.openInput().readByte();
                  Config.stockList.add(item);
               }

               Config.listLoaded = true;
               Config.getInstance().attach(MainCanvas.gameScreen);
               return;
            }
            // Subtype 1 passes a page byte and a total short to setPageSize.
            case 1: {
               byte page = buffer.openInput().readByte();
               short total = buffer.openInput().readShort();
               Config.getInstance().setPageSize(page, total);
               return;
            }
            // Subtype 2 sets listLoaded. Subtype 4 sets listLoaded2 but otherwise reads the same
            // layout.
            case 2: {
               byte count = buffer.openInput().readByte();

               for (int i = 0; i < count; ++i) {
                  Player item;
                  (item = new Player()).tileX = buffer.openInput().readShort();
                  item.kind = buffer.openInput().readByte();
                  item.damage = buffer.openInput().readShort();
                  item.rank = buffer.openInput().readByte();
                  item.name = buffer.openInput().readUTF();
                  item.marked = buffer.openInput().readByte();
                  item.frameIndex = buffer.openInput().readByte();
                  item.spriteId = buffer.openInput().readShort();
                  item.facing = buffer.openInput().readByte();
                  item.visible = buffer.openInput().readBoolean();
                  item.dead = buffer.openInput().readBoolean();
                  item.level = buffer.openInput().readInt();
                  item.count = buffer.openInput().readInt();
                  byte optionCount = buffer.openInput().readByte();

                  for (int j = 0; j < optionCount; ++j) {
                     // In subtypes 2 and 4 the option id is an unsigned byte rather than a short,
                     // so 0 to 255.
                     ItemRef option;
                     (option = new ItemRef()).itemId = (short) buffer.openInput().readUnsignedByte();
                     buffer.openInput().readByte();
                     option.level = buffer.openInput().readInt();
                     option.bonus = buffer.openInput().readInt();
                     item.items.add(option);
                  }

                  item.shopSlot = buffer.openInput().readByte();
                  Config.stockList.add(item);
               }

               Config.listLoaded = true;
               Config.getInstance().attach(MainCanvas.gameScreen);
               return;
            }
            // Subtype 3 only resets the list, after the clear above.
            case 3:
               Config.getInstance().resetList();
               return;
            // Same records as subtype 2, marked through listLoaded2.
            case 4: {
               byte count = buffer.openInput().readByte();

               for (int i = 0; i < count; ++i) {
                  Player item;
                  (item = new Player()).tileX = buffer.openInput().readShort();
                  item.kind = buffer.openInput().readByte();
                  item.damage = buffer.openInput().readShort();
                  item.rank = buffer.openInput().readByte();
                  item.name = buffer.openInput().readUTF();
                  item.marked = buffer.openInput().readByte();
                  item.frameIndex = buffer.openInput().readByte();
                  item.spriteId = buffer.openInput().readShort();
                  item.facing = buffer.openInput().readByte();
                  item.visible = buffer.openInput().readBoolean();
                  item.dead = buffer.openInput().readBoolean();
                  item.level = buffer.openInput().readInt();
                  item.count = buffer.openInput().readInt();
                  byte optionCount = buffer.openInput().readByte();

                  for (int j = 0; j < optionCount; ++j) {
                     ItemRef option;
                     (option = new ItemRef()).itemId = (short) buffer.openInput().readUnsignedByte();
                     buffer.openInput().readByte();
                     option.level = buffer.openInput().readInt();
                     option.bonus = buffer.openInput().readInt();
                     item.items.add(option);
                  }

                  item.shopSlot = buffer.openInput().readByte();
                  Config.stockList.add(item);
               }

               Config.listLoaded2 = true;
               Config.getInstance().attach(MainCanvas.gameScreen);
               return;
            }
            default:
               break;
         }
      } catch (Exception e) {
      }
   }

   /**
    * Passes a byte, a short and an int to addWeather. Arguments are read left to right in that
    * order.
    */
   public static void setWeather(StreamBuffer buffer) {
      try {
         GameScreen.addWeather(buffer.openInput().readByte(), buffer.openInput().readShort(),
               buffer.openInput().readInt());
      } catch (Exception e) {
      }
   }

   /**
    * Applies an attack by a pet found through the owner id. Each target is looked up by its own
    * kind and gets its new hp. The pet receives the skill index, the found targets, the damages
    * and a delay.
    */
   public static void applyAttack(StreamBuffer buffer) {
      try {
         short ownerId = buffer.openInput().readShort();
         byte skillIndex = buffer.openInput().readByte();
         byte count = buffer.openInput().readByte();
         ObjectList targets = new ObjectList();
         int[] damages = new int[count];

         for (int i = 0; i < count; ++i) {
            short targetId = buffer.openInput().readShort();
            // Each target carries its own kind byte, unlike the attack handlers above.
            byte targetKind = buffer.openInput().readByte();
            damages[i] = buffer.openInput().readInt();
            int hp = buffer.openInput().readInt();
            GameObject target;
            if ((target = MainCanvas.gameScreen.findUnit(targetId, (int) targetKind)) != null) {
               target.setHealth(hp);
               targets.add(target);
            }
         }

         // The delay is an optional trailing short that defaults to 30.
         short delay;
         try {
            delay = buffer.openInput().readShort();
         } catch (Exception e) {
            delay = 30;
         }

         GameObject pet;
         // If no pet has this owner id, the targets keep their updated hp but nothing is played.
         if ((pet = GameScreen.findItemById(ownerId)) != null) {
            pet.setTargets(skillIndex, targets, damages, delay);
         }
      } catch (Exception e) {
      }
   }

   /**
    * Subtype 0 loads a priced stock page: page mode, page count, records ending in a shopSlot
    * byte, then a price. Subtype 1 sets page item 0 and subtype 2 sets the page index.
    */
   public static void loadStore(StreamBuffer buffer) {
      try {
         switch (buffer.openInput().readByte()) {
            // The price is zeroed first and set again from the trailing int after the records.
            case 0: {
               Config.price = 0;
               byte pageMode = buffer.openInput().readByte();
               Config.getInstance().pageMode = pageMode;
               Config.stockList.clear();
               int pageCount = buffer.openInput().readUnsignedByte();
               Config.getInstance().pageIndex = pageCount;
               byte count = buffer.openInput().readByte();

               for (int i = 0; i < count; ++i) {
                  Player item;
                  (item = new Player()).tileX = buffer.openInput().readShort();
                  item.kind = buffer.openInput().readByte();
                  item.damage = buffer.openInput().readShort();
                  item.rank = buffer.openInput().readByte();
                  item.name = buffer.openInput().readUTF();
                  item.marked = buffer.openInput().readByte();
                  item.frameIndex = buffer.openInput().readByte();
                  item.spriteId = buffer.openInput().readShort();
                  item.facing = buffer.openInput().readByte();
                  item.visible = buffer.openInput().readBoolean();
                  item.dead = buffer.openInput().readBoolean();
                  item.level = buffer.openInput().readInt();
                  item.count = buffer.openInput().readInt();
                  byte optionCount = buffer.openInput().readByte();

                  for (int j = 0; j < optionCount; ++j) {
                     ItemRef option;
                     (option = new ItemRef()).itemId = buffer.openInput().readShort();
                     buffer.openInput().readByte();
                     option.level = buffer.openInput().readInt();
                     option.bonus = buffer.openInput().readInt();
                     item.items.add(option);
                  }

                  item.shopSlot = buffer.openInput().readByte();
                  Config.stockList.add(item);
               }

               // The price follows the item records.
               Config.price = buffer.openInput().readInt();
               Config.listLoaded2 = true;
               Config.getInstance().attach(MainCanvas.gameScreen);
               return;
            }
            // The value goes into page item 0.
            case 1: {
               short value = buffer.openInput().readShort();
               Config.getInstance().setPageItem(0, value);
               return;
            }
            // The short overwrites the page index directly.
            case 2: {
               short value = buffer.openInput().readShort();
               Config.getInstance().pageIndex = value;
               return;
            }
            default:
               break;
         }
      } catch (Exception e) {
      }
   }

   /**
    * Only subtype 0 is handled. It finds a unit by id and kind and applies the value to the given
    * stat.
    */
   public static void applyStatUpdate(StreamBuffer buffer) {
      try {
         switch (buffer.openInput().readByte()) {
            case 0: {
               short id = buffer.openInput().readShort();
               byte stat = buffer.openInput().readByte();
               int value = buffer.openInput().readInt();
               byte kind = buffer.openInput().readByte();
               GameObject unit;
               // Missing units are ignored.
               if ((unit = MainCanvas.gameScreen.findUnit(id, kind)) != null) {
                  unit.applyValue(stat, value);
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
    * Subtype 0 reads a short filter list and an optional item count. A missing count uses
    * Character.defaultItems. A count of 0 leaves an empty new list. A positive count fills the
    * list with records that have no direction byte.
    */
   public static void loadNpcList(StreamBuffer buffer) {
      try {
         switch (buffer.openInput().readByte()) {
            case 0: {
               byte filterCount;
               // The filters are replaced by a byte-counted list of shorts.
               Config.filters = new short[filterCount = buffer.openInput().readByte()];

               for (int i = 0; i < filterCount; ++i) {
                  Config.filters[i] = buffer.openInput().readShort();
               }

               Config.npcItems = new ObjectList();
               byte count;
               // The count is optional. A failed read gives -1.
               try {
                  count = buffer.openInput().readByte();
               } catch (Exception e) {
                  count = -1;
               }

               // With -1, npcItems is Character.defaultItems itself, the same list object.
               if (count == -1) {
                  Config.npcItems = Character.defaultItems;
               }

               // Records follow only for a positive count.
               if (count > 0) {
                  for (int i = 0; i < count; ++i) {
                     Player item;
                     (item = new Player()).tileX = buffer.openInput().readShort();
                     item.kind = buffer.openInput().readByte();
                     item.damage = buffer.openInput().readShort();
                     item.rank = buffer.openInput().readByte();
                     item.name = buffer.openInput().readUTF();
                     item.marked = buffer.openInput().readByte();
                     item.frameIndex = buffer.openInput().readByte();
                     item.spriteId = buffer.openInput().readShort();
                     item.facing = buffer.openInput().readByte();
                     item.visible = buffer.openInput().readBoolean();
                     item.dead = buffer.openInput().readBoolean();
                     item.level = buffer.openInput().readInt();
                     item.count = buffer.openInput().readInt();
                     byte optionCount = buffer.openInput().readByte();

                     for (int j = 0; j < optionCount; ++j) {
                        ItemRef option;
                        (option = new ItemRef()).itemId = buffer.openInput().readShort();
                        buffer.openInput().readByte();
                        option.level = buffer.openInput().readInt();
                        option.bonus = buffer.openInput().readInt();
                        item.items.add(option);
                     }

                     Config.npcItems.add(item);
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
    * Listener callback for the buttons this class builds. Code 0 (Ok) and code 1 (cancel) close
    * the dialog and send back the stored confirm target, with 1 for Ok and 0 for cancel. Code 2
    * advances the talk pages.
    */
   public final void onMessage(int type, Object data) {
      switch (type) {
         // Ok answers with byte 1.
         case 0:
            MainCanvas.closeDialog();
            PacketSender.getInstance().sendShortBytesAlt(this.serverId, this.serverType, (byte) 1);
            return;
         // Cancel answers with byte 0.
         case 1:
            MainCanvas.closeDialog();
            PacketSender.getInstance().sendShortBytesAlt(this.serverId, this.serverType, (byte) 0);
            return;
         // data is the Action attached to the Next button, and it carries the NPC slot.
         case 2: {
            Action previous = (Action) data;
            Action next = new Action();
            // Reaching the last page shows it with no button and the final flag true. With 3
            // pages, Next from page 0 shows page 1 with a button, then page 2 last. With a single
            // page, Next shows page 0 again without a button.
            if (++GameScreen.mode >= GameScreen.labels.length - 1) {
               GameScreen.mode = (byte) (GameScreen.labels.length - 1);
               MainCanvas.showDialog(GameScreen.labels[GameScreen.mode], null, previous.slot, true);
               return;
            }

            next.slot = previous.slot;
            Button button = new Button(ButtonIcons.nextLabel, this, 2, next);
            MainCanvas.showDialog(GameScreen.labels[GameScreen.mode], button, next.slot, false);
            break;
         }
         default:
            break;
      }
   }

   /**
    * Sets GameScreen.flagEnabled from a boolean. A failed read leaves it unchanged.
    */
   public static void setFlag(StreamBuffer buffer) {
      try {
         GameScreen.flagEnabled = buffer.openInput().readBoolean();
      } catch (Exception e) {
      }
   }

   /**
    * Resets the download state: npcIds becomes null, the group 0, and both counters 0.
    */
   public static void clears() {
      npcIds = null;
      imageGroup = 0;
      loadedCount = 0;
      totalCount = 0;
   }

   static {
      // Runs when the class loads: the class is registered, then the static fields are set.
      Static.regClass(16);
      cinitclone();
   }

   /**
    * Sets initial static values: npcIds null, imageGroup -1, loadedCount 0. totalCount keeps its
    * default of 0, so images start in non-bulk mode.
    */
   public static void cinitclone() {
      npcIds = null;
      new ObjectList();
      imageGroup = -1;
      loadedCount = 0;
   }
}
