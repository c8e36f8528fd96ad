/*
 * Decodes server packets for the game client. Each handler reads fields from packet.stream() in a
 * fixed wire order and writes the results into shared static game state such as Game.screen,
 * GameScreen2, ShopScreen, Player2 and the caches. Every method that takes a Packet catches its
 * own exceptions, either silently or by printing a stack trace. A short or malformed packet
 * therefore stops at the failing read and keeps whatever was already applied. The instance methods
 * keep state between calls: showConfirm stores a session that onAction sends back, initMap sets up
 * the image download that handleImageData counts, and showDialogText starts the paging that
 * onAction case 2 continues. Reads must match the sender's order exactly, because one missing or
 * extra read shifts every later field.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Image;

import code.main.Game;

public final class PacketHandler implements Listener {
	/**
	 * Session id and type stored by showConfirm and sent back unchanged by onAction when the Ok or
	 * cancel button of that dialog fires.
	 */
	private short sessionId;
	private byte sessionType;
	/**
	 * Short ids read by resetGame. The array is replaced on each reset and set to null by
	 * cinitclone and clears.
	 */
	public static short[] shortIds;
	/**
	 * Group number set by initMap. handleImageData saves it under "vsImg" once the download is
	 * finished or nearly finished.
	 */
	public static byte imageGroup;
	/**
	 * Download progress counters. While totalCount is above zero, handleImageData stores incoming
	 * images instead of decoding them into the cache, and each image adds one to loadedCount.
	 */
	public static int loadedCount, totalCount;
	/**
	 * Loader created by initMap on this instance. handleImageData sets its finished flag, so
	 * initMap must run on the same PacketHandler before images arrive in counting mode.
	 */
	private ImageLoader loader = null;

	static {
		Static.regClass(16);
		// Runs when the class is loaded, so the static fields hold their reset values before any
		// packet is handled.
		cinitclone();
	}

	/**
	 * Resets the static state, but with different values from clears: imageGroup becomes -1
	 * instead of 0, and totalCount is left as it is. The ObjectList it creates is not stored
	 * anywhere.
	 */
	public static void cinitclone() {
		shortIds = null;
		new ObjectList();
		imageGroup = -1;
		loadedCount = 0;
	}

	/**
	 * Reads a username and a password. It stores them as two separate values and also as one
	 * combined login record, then saves the player settings. If building the record fails, the
	 * stack trace is printed and the settings are still saved. A failure while reading the packet
	 * skips everything.
	 */
	public final void saveAccount(Packet packet) {
		try {
			String username = packet.stream().readUTF();
			String password = packet.stream().readUTF();
			Static2.save(Static2.userKey, username);
			Static2.save(Static2.passKey, password);
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			DataOutputStream dataStream = new DataOutputStream(stream);
			try {
				// Record layout: a leading true flag, then both strings in the DataOutput
				// modified-UTF format. Any code that reads the loginKey record back must use this
				// same order.
				dataStream.writeBoolean(true);
				dataStream.writeUTF(username);
				dataStream.writeUTF(password);
				Static2.saveBytes(Static2.loginKey, stream.toByteArray());
				dataStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			Player2.saveSettings();
		} catch (Exception e) {
		}
	}

	/**
	 * Reads a count byte followed by that many fixed-layout NPC records. An NPC whose id already
	 * exists as a kind-2 actor is updated in place. Otherwise a new Npc is built and added, unless
	 * another NPC already stands on the exact same pixel. A negative count reads no records. A
	 * read failure partway through keeps the NPCs already handled and drops the rest.
	 */
	public static void addNpc(Packet packet) {
		try {
			byte count = packet.stream().readByte();
			for (int i = 0; i < count; i++) {
				String name = packet.stream().readUTF();
				String title = packet.stream().readUTF();
				String speech = packet.stream().readUTF();
				short npcId = packet.stream().readShort();
				short x = packet.stream().readShort();
				short y = packet.stream().readShort();
				short tileX = packet.stream().readShort();
				short tileY = packet.stream().readShort();
				byte tileWidth = packet.stream().readByte();
				byte tileHeight = packet.stream().readByte();
				// The length is a signed short. A negative value makes the array allocation throw,
				// which ends the whole list at this record.
				short dataLength = packet.stream().readShort();
				byte[] data = new byte[dataLength];
				for (int j = 0; j < dataLength; j++) {
					data[j] = packet.stream().readByte();
				}
				short layer = packet.stream().readShort();
				short flag = packet.stream().readShort();
				// A trailing byte that is read and discarded so the next record starts at the
				// right place.
				packet.stream().readByte();
				Npc npc = null;
				Actor existing;
				// Updating an existing actor leaves npc null, so the position check and the add
				// below do nothing for it. Its title and speech text are read but not applied.
				if ((existing = Game.screen.findActor(npcId, 2)) != null) {
					existing.setData(npcId, x, y, name, layer, data, flag);
				} else {
					npc = new Npc(npcId, x, y, name, layer, data, flag);
					npc.title = title;
					npc.text = speech;
				}
				// The tile block is marked for every record, updated or new, and also when the new
				// NPC is later dropped because of a position clash.
				Collision.markBlock(tileX, tileY, tileWidth, tileHeight);
				// The check compares exact pixel coordinates. For example, a second NPC sent at
				// (100, 200) while an NPC is already there is not added, but its collision block
				// from the line above stays marked.
				for (int j = 0; j < Game.screen.entities.size(); j++) {
					Actor other;
					if ((other = (Actor) Game.screen.entities.get(j)) != null && other.isNpc() && x == other.x
							&& y == other.y) {
						// an NPC already stands at this position
						npc = null;
					}
				}
				if (npc != null) {
					Game.screen.entities.add(npc);
				}
			}
		} catch (Exception e) {
			new StringBuffer("loi ham add npc ").append(e.toString()).toString();
			e.printStackTrace();
		}
	}

	/**
	 * Builds one Button per option. Each button's deadline is the current clock plus its delay in
	 * seconds, so a delay of 5 gives nowMillis + 5000. Mode 0 hands the list to popupA.openMenu.
	 * Mode 1 lays out popupB by hand as a row of buttons near the bottom of the screen. Any other
	 * mode still reads the whole packet, but the list holds only nulls and no menu opens.
	 */
	public static void showNpcMenu(Packet readable) {
		try {
			byte mode = readable.stream().readByte();
			short popupId = readable.stream().readShort();
			byte state = readable.stream().readByte();
			byte optionCount = readable.stream().readByte();
			ObjectList entries = new ObjectList();
			for (int i = 0; i < optionCount; ++i) {
				String title = readable.stream().readUTF();
				short delay = readable.stream().readShort();
				Button button = null;
				// Only modes 0 and 1 create a button. For any other mode a null entry is added,
				// which keeps the indexes lined up with the options.
				if (mode == 0) {
					button = new Button(title, Game.popupA,
							mode == 0 ? -1 : 3, Clock.nowMillis() + delay * 1000);
				}
				if (mode == 1) {
					button = new Button(title, Game.popupB,
							mode == 0 ? -1 : 3, Clock.nowMillis() + delay * 1000);
				}
				entries.add(button);
			}
			String popupTitle = readable.stream().readUTF();
			short cursor = readable.stream().readShort();
			if (mode == 0) {
				Game.popupA.openMenu(entries, state, popupId,
						popupTitle, cursor);
			}
			if (mode == 1) {
				PopupMenu menu = Game.popupB;
				menu.cursorHolder.setIndex(0);
				menu.menuType = 40;
				menu.subType = 5;
				menu.items = entries;
				menu.width = 140;
				menu.height = 130;
				menu.mode = state;
				menu.popupId = popupId;
				// The width and height set above are replaced here. The width grows by 65 per
				// option: three options give 3*65+10 = 205. The menu is centred horizontally and
				// its bottom edge sits 5 pixels above the bottom of the screen.
				menu.width = entries.size() * 65 + 10;
				menu.height = 79;
				menu.originX = Game.screenWidth / 2 - menu.width / 2;
				menu.originY = Game.screenHeight - menu.height - 5;
				for (int i = 0; i < entries.size(); ++i) {
					Button button;
					if ((button = (Button) entries.get(i)) != null) {
						button.setStyle(2);
						// Buttons are placed 65 pixels apart, starting 7 pixels in from the left
						// edge and 11 pixels below the top. With originX 10, three buttons sit at
						// x = 17, 82 and 147.
						button.setLocation(menu.originX + 7 + i * 65,
								menu.originY + 11);
					}
				}

				menu.closeButton = new Button("Đóng", menu, 200);
				// Centres the close button horizontally and places it 2 pixels below the menu's
				// bottom edge, using the shared Button.width.
				int closeX = menu.originX + menu.width / 2
						- Button.width / 2;
				menu.selectedIndex = -1;
				menu.closeButton
						.setPosition(closeX, menu.originY + menu.height + 2);
				menu.title = popupTitle;
				menu.showing = true;
				menu.closeButton = null;
			}
		} catch (Exception e2) {
		}
	}

	/**
	 * Closes any open menus, remembers the session the server asked about, and shows a text dialog
	 * with two buttons. Both buttons use this handler as their listener, with actions 0 and 1, so
	 * the player's choice arrives in onAction.
	 */
	public final void showConfirm(Packet packet) {
		try {
			Game.closeMenus();
			this.sessionId = packet.stream().readShort();
			sessionType = packet.stream().readByte();
			Game.showDialog(packet.stream().readUTF(), new Button("Ok", this, 0), new Button("Hủy", this, 1));
		} catch (Exception e) {
		}
	}

	/**
	 * Shows a message with a display mode. Mode 1 also adds a chat line and shows it in the dialog
	 * box. The mode byte is read before the empty-text check, so an empty message still uses up
	 * both fields and then shows nothing.
	 */
	public static void showMessage(Packet packet) {
		try {
			String text = packet.stream().readUTF();
			byte mode = packet.stream().readByte();
			if (text.equals("")) {
				return;
			}
			Game.showMessage(text, mode);
			if (mode != 1) {
				return;
			}
			Game.chatBox.addLine(Strings.chatTab, (byte) 0, new StringBuffer(String.valueOf(Strings.chatTab)).append(": ").append(Strings.chatTab).toString(), 0);
			Game.dialogBox.show(Strings.noticeTab, new StringBuffer(String.valueOf(Strings.chatTab)).append(": ").toString(), text, (byte) 1, false);
		} catch (Exception e) {
		}
	}

	/**
	 * Reads a title and parallel arrays of option labels and per-option flags, where index i of
	 * each array describes the same option. It then reads a caption and a body text, opens the
	 * verification panel, resets it and scrolls the screen back to page offset 0.
	 */
	public static void showVerify(Packet packet) {
		try {
			Game.closeMenus();
			short menuId = packet.stream().readShort();
			byte mode = packet.stream().readByte();
			String title = packet.stream().readUTF();
			byte optionCount;
			String[] options = new String[optionCount = packet.stream().readByte()];
			byte[] flags = new byte[optionCount];
			for (int i = 0; i < optionCount; ++i) {
				options[i] = packet.stream().readUTF();
				flags[i] = packet.stream().readByte();
			}
			String caption = packet.stream().readUTF();
			String text = packet.stream().readUTF();
			Game.verifyPanel.show(options, title, flags, false, mode, menuId, caption, text);
			Game.verifyPanel.reset();
			Game.screen.pageOffset = 0;
			System.out.println("HIEN LEN NOI DUNG XAC THUC");
		} catch (Exception e) {
		}
	}

	/**
	 * Always reads the body type, four part ids and a mode. Mode 0 applies the body and parts to
	 * the local player. Mode 1 closes the wait screen. Other modes use up the fields and change
	 * nothing.
	 */
	public static void updatePosition(Packet packet) {
		try {
			byte bodyType = packet.stream().readByte();
			short part0 = packet.stream().readShort();
			short part1 = packet.stream().readShort();
			short part2 = packet.stream().readShort();
			short part3 = packet.stream().readShort();
			byte mode = packet.stream().readByte();
			if (mode == 0) {
				GameScreen2.player.bodyType = bodyType;
				short[] parts = {part0, part1, part2, part3};
				GameScreen2.player.setParts(parts);
			}
			if (mode != 1) {
				return;
			}
			WaitScreen.instance().close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the new short id list, then clears the map, the entity and effect lists, the caches
	 * and the shop items, and attaches a fresh Labels screen with refreshing off. The clearing
	 * sits outside the try, so it still runs when the id list is short. In that case the array
	 * keeps zeros in its unread slots.
	 */
	public static void resetGame(Packet packet) {
		try {
			byte count = packet.stream().readByte();
			shortIds = new short[count];
			for (int i = 0; i < count; i++) {
				shortIds[i] = packet.stream().readShort();
			}
		} catch (Exception e) {
		}
		Labels labels = new Labels();
		// loadGameState attaches its own Labels and turns refreshing on once the map is ready.
		// This instance stays idle until then.
		labels.attach(Game.screen);
		labels.refreshing = false;
		Collision.reset();
		GameScreen2.mapTile = null;
		GameScreen2.paused = false;
		Player2.isLoaded = false;
		if (GameScreen2.battlers != null) {
			GameScreen2.battlers.clear();
		}
		Game.closeAll();
		Level.itemRegistry.items.clear();
		Game.pendingTarget = null;
		if (Game.screen.entities != null) {
			Game.screen.entities.clear();
		}
		if (Effects.foreground != null) {
			Effects.foreground.clear();
		}
		if (Effects.background != null) {
			Effects.background.clear();
		}
		GameScreen2.title = "";
		Game.screen.targetHolder = null;
		EffectCache.clear();
		EffectCache.effectLoaders.items.clear();
		EffectCache.images.items.clear();
		GameScreen2.bannerFrames = null;
		Level.itemRegistry.items.clear();
		GameScreen2.shopItems.clear();
	}

	/**
	 * Enters a map. It first clears the same state resetGame clears, plus the scene registry,
	 * event state, markers, chat, party and dialog. It then reads the player's tile position, map
	 * id, title, collision data, exit units, sprite blobs and an optional event. Finally it puts
	 * the player back into the emptied entity list, turns the player to face the nearest exit when
	 * arriving from another map, and records the map id.
	 */
	public static void loadGameState(Packet packet) {
		try {
			SceneCache.registry.items.clear();
			Game.screen.eventId = -1;
			Game.screen.eventActive = false;
			Game.screen.markers.clear();
			GameScreen2.chatList.clear();
			Game.screen.partyMembers.clear();
			GameScreen2.dialog = null;
			Game.resetAll();
			Labels labels = new Labels();
			labels.attach(Game.screen);
			Collision.reset();
			GameScreen2.mapTile = null;
			GameScreen2.paused = false;
			Player2.isLoaded = false;
			if (GameScreen2.battlers != null) {
				GameScreen2.battlers.clear();
			}
			Game.closeAll();
			Level.itemRegistry.items.clear();
			Game.pendingTarget = null;
			if (Game.screen.entities != null) {
				Game.screen.entities.clear();
			}
			if (Effects.foreground != null) {
				Effects.foreground.clear();
			}
			if (Effects.background != null) {
				Effects.background.clear();
			}
			GameScreen2.title = "";
			Game.screen.targetHolder = null;
			// A short that is read and discarded.
			packet.stream().readShort();
			// The position arrives in tiles and becomes pixels by shifting left 4, which
			// multiplies by 16. Tile 12 becomes pixel 192. Because the tile is an unsigned byte,
			// the largest position is 255*16 = 4080.
			GameScreen2.player.x = (short) (packet.stream().readUnsignedByte() << 4);
			GameScreen2.player.y = (short) (packet.stream().readUnsignedByte() << 4);
			// The previous position is set equal to the new one, so at arrival both positions
			// agree and there is no step from the old map.
			GameScreen2.player.prevX = GameScreen2.player.x;
			GameScreen2.player.prevY = GameScreen2.player.y;
			Game.screen.autoMove = false;
			GameScreen2.player.setVisible(true);
			short mapId = packet.stream().readShort();
			GameScreen2.title = packet.stream().readUTF();
			short mapDataLength = packet.stream().readShort();
			byte[] mapData = null;
			// A zero or negative length leaves mapData null, and Collision.load then receives null
			// for this map.
			if (mapDataLength > 0) {
				mapData = new byte[mapDataLength];
				packet.stream().read(mapData);
			}
			if (Clock.flag) {
				MapData.entries.items.clear();
			}
			Collision.load(mapId, mapData);
			GameScreen2.units = null;
			byte unitCount;
			GameScreen2.units = new FlashEffect[unitCount = packet.stream().readByte()];
			for (int i = 0; i < unitCount; ++i) {
				FlashEffect unit = new FlashEffect();
				unit.offsetX = packet.stream().readShort();
				unit.offsetY = packet.stream().readShort();
				// Each unit is sorted by where it sits on the map, measured in pixels (tiles <<
				// 4). Units more than 100 pixels from the top and bottom edges are classed by
				// their horizontal half: the left half gets frame 0 and stepX -1, the right half
				// gets frame 1 and stepX 1. Units near the top or bottom edge get frame 2 in the
				// upper half and frame 3 otherwise.
				if (unit.offsetX <= (Collision.width << 4) / 2
						&& unit.offsetY > 100
						&& unit.offsetY < (Collision.height << 4) - 100) {
					// Example on a 640x480 pixel map: a unit at (20, 240) is in the left half and
					// in the middle band, so it gets frame 0 and base (12, 222).
					unit.frame = 0;
					unit.baseX = unit.offsetX - 8;
					unit.baseY = unit.offsetY - 18;
					unit.size = 0;
					unit.stepX = -1;
				} else if (unit.offsetX > (Collision.width << 4) / 2
						&& unit.offsetY > 100
						&& unit.offsetY < (Collision.height << 4) - 100) {
					unit.frame = 1;
					unit.size = 1;
					unit.baseX = unit.offsetX + 8;
					unit.baseY = unit.offsetY - 18;
					unit.stepX = 1;
				} else if (unit.offsetY < (Collision.height << 4) / 2) {
					// For frame 2 the offset moves up 10 and the base is then set 10 below it,
					// which returns the base to the received y. A unit at (320, 30) ends with
					// offsetY 20 and baseY 30.
					unit.offsetY -= 10;
					unit.frame = 2;
					unit.size = 2;
					unit.baseX = unit.offsetX;
					unit.baseY = unit.offsetY + 10;
					unit.stepY = -1;
				} else {
					unit.frame = 3;
					unit.size = 2;
					unit.baseX = unit.offsetX;
					unit.baseY = unit.offsetY - 20;
					unit.stepY = 1;
				}
				unit.label = packet.stream().readUTF();
				GameScreen2.units[i] = unit;
			}
			Collision.flag = packet.stream().readBoolean();
			GameScreen2.combo = packet.stream().readUnsignedByte();
			EffectCache.clear();
			byte spriteCount = packet.stream().readByte();
			for (int i = 0; i < spriteCount; ++i) {
				short spriteId = packet.stream().readShort();
				short spriteLength;
				// Every sprite id is read, but only a positive length puts data into the cache. A
				// sprite with zero length adds no cache entry.
				if ((spriteLength = packet.stream().readShort()) > 0) {
					byte[] spriteData = new byte[spriteLength];
					packet.stream().read(spriteData);
					EffectCache.put(spriteId, spriteData);
				}
			}
			// the value is read but the current one is kept
			byte savedFlag = Collision.flag2;
			// Reading the byte keeps the stream aligned for the event fields that follow.
			Collision.flag2 = packet.stream().readByte();
			Collision.flag2 = savedFlag;
			Game.screen.autoAttack = false;
			GameScreen2.player.stop();
			GameScreen2.player.state = 0;
			GameScreen2.player.target = null;
			// The entity list was cleared above, so the player has to be added again after every
			// map load.
			Game.screen.entities.add(GameScreen2.player);
			int nearestIndex = 0;
			// Turning to face an exit happens only on a real map change. It needs units, no pause,
			// a recorded previous map, and a previous map id that differs from the new one.
			// lastMapId is updated only after this check.
			if (GameScreen2.units != null && GameScreen2.units.length > 0 && !GameScreen2.paused
					&& GameScreen2.lastMapId != -1 && GameScreen2.lastMapId != Collision.id) {
				// The search keeps the first unit with the smallest distance. If every distance is
				// 10,000,000 or more, index 0 is used.
				int minDist = 10000000;
				for (int i = 0; i < GameScreen2.units.length; ++i) {
					if (Distance.between(GameScreen2.player.x,
							GameScreen2.player.y,
							GameScreen2.units[i].offsetX,
							GameScreen2.units[i].offsetY) < minDist) {
						minDist = Distance.between(GameScreen2.player.x,
								GameScreen2.player.y,
								GameScreen2.units[i].offsetX,
								GameScreen2.units[i].offsetY);
						nearestIndex = i;
					}
				}
				int frame;
				// Maps the nearest exit's frame to the player's direction: frame 0 gives direction
				// 3, frame 1 gives 2, frame 2 gives 0, and frame 3 gives 1.
				if ((frame = GameScreen2.units[nearestIndex].frame) == 0) {
					GameScreen2.player.direction = 3;
				} else if (frame == 1) {
					GameScreen2.player.direction = 2;
				} else if (frame == 2) {
					GameScreen2.player.direction = 0;
				} else {
					GameScreen2.player.direction = 1;
				}
			}

			GameScreen2.lastMapId = Collision.id;
			labels.refreshing = true;
			GameScreen2.player.mapReady = true;
			// Older packets can end before the event fields. If these reads fail, there is no
			// event, and the map load above still counts as complete.
			try {
				Game.screen.eventId = packet.stream().readInt();
				Game.screen.eventActive = packet.stream().readBoolean();
			} catch (Exception e) {
				Game.screen.eventId = -1;
				Game.screen.eventActive = false;
			}
			if (Game.screen.eventActive) {
				Game.screen.openEvent();
			}
		} catch (Exception e3) {
			e3.printStackTrace();
		}
	}

	/**
	 * Reads an item or object with its kind, template, id, position, state and flag. If an actor
	 * with that id and kind already exists, it is moved and given the new mode. Otherwise
	 * GameScreen2.findItem builds one, and it is added to the entities.
	 */
	public static void handleItemUpdate(Packet packet) {
		try {
			byte kind = packet.stream().readByte();
			short templateId = packet.stream().readShort();
			short itemId = packet.stream().readShort();
			short x = packet.stream().readShort();
			short y = packet.stream().readShort();
			byte state = packet.stream().readByte();
			byte flag = packet.stream().readByte();
			Actor existing;
			if ((existing = Game.screen.findActor(itemId, (int) kind)) != null) {
				// When the updated actor is the player, the player's current target is cleared
				// before the move.
				if (existing.equals(GameScreen2.player)) {
					GameScreen2.player.target = null;
				}
				existing.setPosition(x, y);
				existing.setMode(state);
				return;
			}
			Actor actor;
			// The flag is applied and the name string is read only when the built actor has a kind
			// above 2. The sender must include the name only in that case, or the reads fall out
			// of step.
			if ((actor = GameScreen2.findItem(kind, templateId, itemId, x, y,
					state)) != null && actor.kind > 2) {
				actor.setFlag(flag);
				((Item) actor).name = packet.stream().readUTF();
			}
			if (actor != null) {
				Game.screen.entities.add(actor);
			}
			// Template 88 with kind 1 becomes both the cursor item and the screen's target.
			// handleDeath clears both when a monster with template 88 dies.
			if (templateId == 88 && actor != null && kind == 1) {
				GameScreen2.cursorItem = actor;
				Game.screen.targetHolder = actor;
			}
		} catch (Exception e3) {
			e3.printStackTrace();
		}
	}

	/**
	 * Reads an attack by a kind-0 actor on monsters. Hit targets that are found get their new hp.
	 * For another attacker, the skill's data is looked up in actorTypes[kind][skillIndex] and the
	 * hits are played through spawnInto. For the local player, it uses up the quick skill, hands
	 * the damages to the current skill, shows damage texts and updates mp.
	 */
	public static void handleAttackResult(Packet packet) {
		try {
			short attackerId = packet.stream().readShort();
			Actor attacker = Game.screen.findActor(attackerId, 0);
			byte skillIndex = packet.stream().readByte();
			byte hitCount = packet.stream().readByte();
			ObjectList targets = new ObjectList();
			int[] damages = new int[hitCount];
			for (int i = 0; i < hitCount; ++i) {
				short targetId = packet.stream().readShort();
				int damage = packet.stream().readInt();
				int hp = packet.stream().readInt();
				Actor target;
				if ((target = Game.screen.findMonster(targetId)) != null) {
					target.setHp(hp);
					targets.add(target);
				}
				// The damage is stored for every hit, including hits whose target is not found.
				// The targets list holds only the targets that were found.
				damages[i] = damage;
			}
			int mp = packet.stream().readInt();
			byte skillSlot = packet.stream().readByte();
			if (attacker != null) {
				if (attacker.id != GameScreen2.player.id) {
					LevelInfo info = (LevelInfo) ((ObjectList) Game.screen.actorTypes
							.get(attacker.getKind())).get(skillIndex);
					attacker.spawnInto(targets, info.width, info.height, damages);
					return;
				}
				if (attacker.id == GameScreen2.player.id) {
					boolean skipDamageText = false;
					ItemSlot slot;
					// Each attack by the player uses one charge of the active quick-skill slot.
					// When the count reaches zero, the quick icon, the skill and the index are all
					// cleared.
					if (Player2.quickSkill != null
							&& Player2.quickSkillIndex != -1
							&& (slot = (ItemSlot) GameScreen2.player.inventory
									.get(Player2.quickSkillIndex)) != null) {
						--slot.primary;
						if (slot.primary <= 0) {
							slot.primary = 0;
							Game.screen.quickIconId = -1;
							Player2.quickSkill = null;
							Player2.quickSkillIndex = -1;
						}
					}
					// When the server reports the slot of the skill currently in use, that skill
					// receives the damages and shows them itself, so the damage texts here are
					// hidden. If the skill is finished after onHit, the texts are shown again.
					if (GameScreen2.player.currentSkill != null
							&& skillSlot == GameScreen2.player.currentSkill.skillIndex) {
						GameScreen2.player.currentSkill.damages = damages;
						skipDamageText = true;
						GameScreen2.player.currentSkill.onHit();
						if (GameScreen2.player.currentSkill.isFinished()) {
							skipDamageText = false;
						}
					}
					// Body type 0 using skill index 6 always shows the damage texts, whatever the
					// current skill reports.
					if (GameScreen2.player.bodyType == 0 && skillIndex == 6) {
						skipDamageText = false;
					}
					if (!skipDamageText) {
						for (int i = 0; i < targets.size(); ++i) {
							Actor target;
							if ((target = (Actor) targets.get(i)) != null) {
								Game.screen.addText("- " + damages[i], 0,
										target.x, target.y - 40, 1, -2);
							}
						}
					}
					// The new mp is applied only when at least one target was found on screen.
					if (targets.size() > 0) {
						GameScreen2.player.mp = mp;
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Like handleAttackResult, but the targets are kind-0 actors. Each one found gets its new hp
	 * and is stunned. The packet also carries new hp and mp values for the attacker, and there is
	 * no quick-skill use.
	 */
	public static void handleAttackRecv(Packet packet) {
		try {
			short attackerId = packet.stream().readShort();
			Actor attacker = Game.screen.findActor(attackerId, 0);
			byte skillIndex = packet.stream().readByte();
			byte hitCount = packet.stream().readByte();
			ObjectList targets = new ObjectList();
			System.out.println(new StringBuffer("ng tan cong: ").append(attackerId)
					.toString());
			int[] damages = new int[hitCount];
			for (int i = 0; i < hitCount; ++i) {
				short targetId = packet.stream().readShort();
				int damage = packet.stream().readInt();
				int hp = packet.stream().readInt();
				Actor target;
				if ((target = Game.screen.findActor(targetId, 0)) != null) {
					target.setHp(hp);
					target.setStunned(true);
					targets.add(target);
				}
				damages[i] = damage;
			}
			int newHp = packet.stream().readInt();
			int newMp = packet.stream().readInt();
			byte skillSlot = packet.stream().readByte();
			if (attacker != null) {
				if (attacker.id != GameScreen2.player.id) {
					LevelInfo info = (LevelInfo) ((ObjectList) Game.screen.actorTypes
							.get(attacker.getKind())).get(skillIndex);
					attacker.spawnInto(targets, info.width, info.height, damages);
					return;
				}
				// The player's hp and mp are updated only when at least one target was found. With
				// no visible targets, the values read are dropped.
				if (attacker.id == GameScreen2.player.id && targets.size() > 0) {
					GameScreen2.player.hp = newHp;
					GameScreen2.player.mp = newMp;
					boolean skipDamageText = false;
					if (GameScreen2.player.currentSkill != null
							&& skillSlot == GameScreen2.player.currentSkill.skillIndex) {
						GameScreen2.player.currentSkill.damages = damages;
						skipDamageText = true;
						GameScreen2.player.currentSkill.onHit();
						if (GameScreen2.player.currentSkill.isFinished()) {
							skipDamageText = false;
						}
					}
					if (!skipDamageText) {
						for (int i = 0; i < targets.size(); ++i) {
							Actor target;
							if ((target = (Actor) targets.get(i)) != null) {
								Game.screen.addText("- " + damages[i],
										0, target.x, target.y - 40, 1, -2);
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * State 1 reads a monster attack: each listed target of the given kind gets its new hp and is
	 * added to the list. The monster then receives the targets, the hit index and the damages.
	 * State 0 resets the monster. Other states read only the monster id.
	 */
	public static void handleSkill(Packet readable) {
		try {
			byte state = readable.stream().readByte();
			short monsterId = readable.stream().readShort();
			if (state == 1) {
				readable.stream().readInt();
				byte targetKind = readable.stream().readByte();
				byte targetCount = readable.stream().readByte();
				ObjectList targets = new ObjectList();
				int[] damages = new int[targetCount];
				for (int i = 0; i < targetCount; ++i) {
					short targetId = readable.stream().readShort();
					int damage = readable.stream().readInt();
					int hp = readable.stream().readInt();
					Actor target;
					if ((target = Game.screen.findActor(targetId, (int) targetKind)) != null) {
						target.setHp(hp);
						// Positive damage to the local player starts a screen shake of 2 pixels on
						// each axis.
						if (target.equals(GameScreen2.player) && damage > 0) {
							Game.screen.shakeX = 2;
							Game.screen.shakeY = 2;
						}
						// Only positive damage is stored. Zero, negative and not-found targets
						// leave 0 in their slot of damages.
						if (damage > 0) {
							damages[i] = damage;
						}
						targets.add(target);
					}
				}
				byte hitIndex = readable.stream().readByte();
				Monster monster;
				if ((monster = Game.screen.findMonster(monsterId)) != null) {
					monster.setList(targets);
					monster.startHit((int) hitIndex);
					monster.setLevelValues(damages);
				}
			}
			Monster monster;
			// Only state 0 reaches the reset. State 1 returns here after applying its hits.
			if (state != 0 || (monster = Game.screen.findMonster(monsterId)) == null) {
				return;
			}
			monster.reset();
		} catch (Exception e) {
		}
	}

	/**
	 * Item record layout shared by several handlers: id, kind, sprite, level, name, rank, tier,
	 * power, marked, ready, visible, count, stackCount. Then comes a count of stat slots, each a
	 * template short, a discarded byte and two ints, and finally a facing byte. Mode 0 replaces
	 * the whole list and updates money. Modes 1 and 2 send one item to setItem or setItemAlt. Mode
	 * 3 sets a pair and refreshes the shop. Mode 4 updates money only.
	 */
	public static void handleItemList(Packet packet) {
		try {
			byte mode = packet.stream().readByte();
			if (mode == 0) {
				short count = packet.stream().readShort();
				ObjectList items = new ObjectList();
				for (int i = 0; i < count; ++i) {
					Item item = new Item();
					item.id = packet.stream().readShort();
					item.kind = packet.stream().readByte();
					item.spriteId = packet.stream().readShort();
					item.level = packet.stream().readByte();
					item.name = packet.stream().readUTF();
					item.rank = packet.stream().readByte();
					item.tier = packet.stream().readByte();
					item.power = packet.stream().readShort();
					item.marked = packet.stream().readByte();
					item.ready = packet.stream().readBoolean();
					item.visible = packet.stream().readBoolean();
					item.count = packet.stream().readInt();
					item.stackCount = packet.stream().readInt();
					byte slotCount = packet.stream().readByte();
					for (int j = 0; j < slotCount; ++j) {
						ItemSlot slot = new ItemSlot();
						slot.templateId = packet.stream().readShort();
						packet.stream().readByte();
						slot.primary = packet.stream().readInt();
						slot.secondary = packet.stream().readInt();
						item.entries.add(slot);
					}
					item.facing = packet.stream().readByte();
					items.add(item);
				}
				// Money is a long and coins an int. One further int after them is read and
				// discarded.
				GameScreen2.player.money = packet.stream().readLong();
				GameScreen2.player.coins = packet.stream().readInt();
				packet.stream().readInt();
				ActorType.setItems(items);
				return;
			}
			if (mode == 1) {
				Item item = new Item();
				item.id = packet.stream().readShort();
				item.kind = packet.stream().readByte();
				item.spriteId = packet.stream().readShort();
				item.level = packet.stream().readByte();
				item.name = packet.stream().readUTF();
				item.rank = packet.stream().readByte();
				item.tier = packet.stream().readByte();
				item.power = packet.stream().readShort();
				item.marked = packet.stream().readByte();
				item.ready = packet.stream().readBoolean();
				item.visible = packet.stream().readBoolean();
				item.count = packet.stream().readInt();
				item.stackCount = packet.stream().readInt();
				byte slotCount = packet.stream().readByte();
				for (int j = 0; j < slotCount; ++j) {
					ItemSlot slot = new ItemSlot();
					slot.templateId = packet.stream().readShort();
					packet.stream().readByte();
					slot.primary = packet.stream().readInt();
					slot.secondary = packet.stream().readInt();
					item.entries.add(slot);
				}
				item.facing = packet.stream().readByte();
				ActorType.setItem(item);
				return;
			}
			if (mode == 2) {
				Item item = new Item();
				item.id = packet.stream().readShort();
				item.kind = packet.stream().readByte();
				item.spriteId = packet.stream().readShort();
				item.level = packet.stream().readByte();
				item.name = packet.stream().readUTF();
				item.rank = packet.stream().readByte();
				item.tier = packet.stream().readByte();
				item.power = packet.stream().readShort();
				item.marked = packet.stream().readByte();
				item.ready = packet.stream().readBoolean();
				item.visible = packet.stream().readBoolean();
				item.count = packet.stream().readInt();
				item.stackCount = packet.stream().readInt();
				byte slotCount = packet.stream().readByte();
				for (int j = 0; j < slotCount; ++j) {
					ItemSlot slot = new ItemSlot();
					slot.templateId = packet.stream().readShort();
					packet.stream().readByte();
					slot.primary = packet.stream().readInt();
					slot.secondary = packet.stream().readInt();
					item.entries.add(slot);
				}
				item.facing = packet.stream().readByte();
				ActorType.setItemAlt(item);
				return;
			}
			if (mode == 3) {
				ActorType.setPair(packet.stream().readByte(), packet.stream()
						.readByte());
				GameScreen2.player.money = packet.stream().readLong();
				GameScreen2.player.coins = packet.stream().readInt();
				packet.stream().readInt();
				ShopScreen.instance().refresh();
				return;
			}
			if (mode != 4) {
				return;
			}
			GameScreen2.player.money = packet.stream().readLong();
			GameScreen2.player.coins = packet.stream().readInt();
			packet.stream().readInt();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Finds the first entity with the given id and kind and acts on it by kind. Kind 1 is unlinked
	 * from its child. Kind 0 starts leaving, and auto-attack is switched off. Any other kind is
	 * flagged as removed. Only the first match is handled, and an unmatched id does nothing.
	 */
	public static void updateObjectFlag(Packet packet) {
		try {
			short id = packet.stream().readShort();
			byte kind = packet.stream().readByte();
			int size = Game.screen.entities.size();
			for (int i = 0; i < size; i++) {
				Actor actor;
				if ((actor = (Actor) Game.screen.entities.get(i)).id == id && actor.kind == kind) {
					if (kind == 1) {
						actor.unlinkChild((Actor) null);
						return;
					}
					if (kind == 0) {
						Game.screen.autoAttack = false;
						actor.startLeaving();
						return;
					}
					actor.removed = true;
					return;
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Fills a SpawnInfo from a fixed layout with one discarded int after the state. The radius and
	 * text fields at the end are optional. If they are missing, those fields keep the defaults set
	 * by SpawnInfo, and the spawn is still added.
	 */
	public static void handleSpawn(Packet readable) {
		try {
			SpawnInfo info = new SpawnInfo();
			info.boundsLeft = readable.stream().readShort();
			info.boundsTop = readable.stream().readShort();
			info.boundsRight = readable.stream().readShort();
			info.posX = readable.stream().readShort();
			info.posY = readable.stream().readShort();
			info.score = readable.stream().readInt();
			info.direction = readable.stream().readByte();
			info.state = readable.stream().readByte();
			readable.stream().readInt();
			info.count = readable.stream().readInt();
			info.visible = readable.stream().readBoolean();
			info.layer = readable.stream().readByte();
			info.enabled = readable.stream().readBoolean();
			try {
				info.radiusBits = readable.stream().readByte();
				info.radius = readable.stream().readShort();
				info.text = readable.stream().readUTF();
			} catch (Exception e) {
			}
			Game.screen.addSpawn(info);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the local player's full profile in one pass: identity, hp and mp, inventory and quick
	 * skill, skill levels, level, attribute names, stats, cursor image, unlocked options, clan,
	 * titles and quick slots. It sends a sync request partway through, then reads rank, the
	 * optional status, pet and mode fields, effects, state, and the stat and bonus pairs. The sync
	 * goes out before the fields after it are applied.
	 */
	public static void loadPlayerData(Packet readable) {
		try {
			Game.screen.quickIconId = -1;
			Player2.quickSkill = null;
			Player2.quickSkillIndex = -1;
			GameScreen2.player.id = readable.stream().readShort();
			GameScreen2.player.playerName = readable.stream().readUTF();
			Static2.clearCache();
			GameScreen2.player.hp = readable.stream().readInt();
			GameScreen2.player.maxHp = readable.stream().readInt();
			GameScreen2.player.mp = readable.stream().readInt();
			GameScreen2.player.maxMp = readable.stream().readInt();
			GameScreen2.player.bodyType = readable.stream().readByte();
			GameScreen2.player.inventory.clear();
			byte slotCount = readable.stream().readByte();
			for (int i = 0; i < slotCount; ++i) {
				ItemSlot slot = new ItemSlot();
				slot.templateId = readable.stream().readShort();
				readable.stream().readByte();
				slot.primary = readable.stream().readInt();
				slot.secondary = readable.stream().readInt();
				GameScreen2.player.inventory.add(slot);
				// The first slot with a count above zero and a template of 86, 87 or 88 becomes
				// the quick skill, with icon 318, 319 or 320 plus MathUtil.iconOffset. For
				// example, with slots [87 with count 0, 86 with count 3], the first is skipped and
				// slot 1 gets icon 318+offset.
				if (Game.screen.quickIconId == -1 && slot.primary > 0) {
					if (slot.templateId == 86) {
						Game.screen.quickIconId = (short) (318 + MathUtil.iconOffset);
						Player2.quickSkill = slot;
						Player2.quickSkillIndex = (short) i;
					} else if (slot.templateId == 87) {
						Game.screen.quickIconId = (short) (319 + MathUtil.iconOffset);
						Player2.quickSkill = slot;
						Player2.quickSkillIndex = (short) i;
					} else if (slot.templateId == 88) {
						Game.screen.quickIconId = (short) (320 + MathUtil.iconOffset);
						Player2.quickSkill = slot;
						Player2.quickSkillIndex = (short) i;
					}
				}
			}
			byte skillCount;
			ActorType.skillLevels = new byte[skillCount = readable.stream().readByte()];
			ActorType.learnedCount = 0;
			for (int i = 0; i < skillCount; ++i) {
				ActorType.skillLevels[i] = readable.stream().readByte();
				// learnedCount counts only the skills with a level above zero. A level of 0 or
				// less still takes a place in the array.
				if (ActorType.skillLevels[i] > 0) {
					++ActorType.learnedCount;
				}
			}
			GameScreen2.player.level = readable.stream().readShort();
			GameScreen2.player.levelProgress = readable.stream().readShort();
			byte typeCount;
			Item.typeNames = new String[typeCount = readable.stream().readByte()];
			for (int i = 0; i < typeCount; ++i) {
				Item.typeNames[i] = readable.stream().readUTF();
			}
			Player2.level = readable.stream().readByte();
			ActorType.strength = readable.stream().readShort();
			ActorType.agility = readable.stream().readShort();
			ActorType.vitality = readable.stream().readShort();
			ActorType.intelligence = readable.stream().readShort();
			ActorType.spirit = readable.stream().readShort();
			ActorType.luck = readable.stream().readShort();
			GameScreen2.player.freePoints = readable.stream().readShort();
			short imageLength;
			if ((imageLength = readable.stream().readShort()) > 0) {
				byte[] imageData = new byte[imageLength];
				for (int i = 0; i < imageLength; ++i) {
					imageData[i] = readable.stream().readByte();
				}
				GameScreen2.cursorImage = Image.createImage(imageData, 0,
						imageData.length);
			}
			// A cursor image counts as loaded only when image bytes came with the packet. Without
			// them the cursor item is cleared, even if an image was set earlier.
			GameScreen2.isLoaded = false;
			if (imageLength > 0) {
				GameScreen2.isLoaded = true;
			}
			if (!GameScreen2.isLoaded) {
				GameScreen2.cursorItem = null;
			}
			GameScreen2.attackFlag = 0;
			byte groupId = readable.stream().readByte();
			GameScreen2.player.groupId = groupId;
			byte unlockCount = readable.stream().readByte();
			for (int i = 0; i < unlockCount; ++i) {
				byte index = readable.stream().readByte();
				// The indexes are positions in the Settings arrays, which loadNames sizes. An
				// index outside them throws, and the rest of this packet is skipped without a
				// message.
				Settings.unlocked[index] = true;
				Settings.shown[index] = true;
			}
			Game.toolbar.setEnabled(false);
			GameScreen2.player.clanId = readable.stream().readShort();
			GameScreen2.player.clanIcon = readable.stream().readShort();
			GameScreen2.player.clanRank = readable.stream().readByte();
			GameScreen2.player.clanName = readable.stream().readUTF();
			byte titleCount;
			Player2.titles = new String[titleCount = readable.stream().readByte()];
			for (int i = 0; i < titleCount; ++i) {
				Player2.titles[i] = readable.stream().readUTF();
			}
			// Menu.loaded makes Player2.initTitles run only for the first profile loaded, even
			// though the titles array is replaced every time.
			if (!Menu.loaded) {
				Player2.initTitles();
				Menu.loaded = true;
			}
			byte quickSlotCount = readable.stream().readByte();
			for (int i = 0; i < quickSlotCount; ++i) {
				byte skillIndex;
				// A skill index of -1 or less leaves that quick slot as it is. Otherwise the slot
				// is created if needed and filled. It is marked active when the skill's entry in
				// skillList, built by loadSkillTree, has the active type.
				if ((skillIndex = readable.stream().readByte()) > -1) {
					if (Player2.quickSlots[i] == null) {
						Player2.quickSlots[i] = new QuickSlot(i);
					}
					Player2.setLevelFor(skillIndex);
					LevelInfo info = (LevelInfo) GameScreen2.skillList.get(skillIndex);
					boolean active = false;
					if (info != null && info.type == LevelInfo.activeType) {
						active = true;
					}
					Player2.quickSlots[i].setFromItem(skillIndex, active);
				}
			}
			NetSender.getInstance().sendSync();
			short rankPoints = readable.stream().readShort();
			GameScreen2.player.rankPoints = rankPoints;
			boolean statusFlag;
			// The status flag, pet template and mode value are optional. If one is missing it
			// falls back to false or -1, but the reads after it are required and will then fail.
			try {
				statusFlag = readable.stream().readBoolean();
			} catch (Exception e) {
				statusFlag = false;
			}
			GameScreen2.player.setStatusFlag(statusFlag);
			short petTemplate;
			try {
				petTemplate = readable.stream().readShort();
			} catch (Exception e) {
				petTemplate = -1;
			}
			// The pet is looked up with the player's id. A template of -1 removes an existing pet.
			// Any other template updates the pet or creates a new one and adds it to the entities.
			Actor pet = GameScreen2.findActor(GameScreen2.player.id);
			if (petTemplate != -1) {
				if (pet == null) {
					Pet newPet = new Pet(GameScreen2.player, petTemplate);
					Game.screen.entities.add(newPet);
				} else {
					pet.setFlag(petTemplate);
				}
			} else if (pet != null) {
				Game.screen.entities.remove(pet);
			}
			short modeValue;
			try {
				modeValue = readable.stream().readShort();
			} catch (Exception e) {
				modeValue = -1;
			}
			GameScreen2.player.setMode(modeValue);
			GameScreen2.player.effects = new byte[readable.stream().readByte()];
			readable.stream().read(GameScreen2.player.effects);
			byte stateValue = readable.stream().readByte();
			Game.screen.refreshState(stateValue);
			short effectId = readable.stream().readShort();
			GameScreen2.player.setEffectId(effectId);
			byte[] bytes;
			// Stat changes arrive as index and value byte pairs. The bytes [3, 10, 5, 2] set
			// statValues[3] = 10 and statValues[5] = 2. An odd length makes the last index read
			// throw.
			if ((bytes = new byte[readable.stream().readByte()]).length > 0) {
				readable.stream().read(bytes);
				for (int i = 0; i < bytes.length; i += 2) {
					GameScreen2.player.statValues[bytes[i]] = bytes[i + 1];
				}
			}
			byte[] bonusBytes;
			if ((bonusBytes = new byte[readable.stream().readByte()]).length > 0) {
				readable.stream().read(bonusBytes);
				for (int i = 0; i < bonusBytes.length; i += 2) {
					GameScreen2.player.bonusValues[bonusBytes[i]] = bonusBytes[i + 1];
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Updates another character, found by id as a kind-0 actor, in the same order as
	 * loadPlayerData but with fewer fields. If no such actor exists, only the id is read.
	 */
	public static void updateCharacter(Packet packet) {
		try {
			short id = packet.stream().readShort();
			ActorType character;
			if ((character = (ActorType) Game.screen.findActor(id, 0)) != null) {
				character.playerName = packet.stream().readUTF();
				character.hp = packet.stream().readInt();
				character.maxHp = packet.stream().readInt();
				character.bodyType = packet.stream().readByte();
				short[] parts = new short[packet.stream().readByte()];
				for (int j = 0; j < parts.length; ++j) {
					parts[j] = packet.stream().readShort();
				}
				character.rankPoints = packet.stream().readShort();
				character.mp = packet.stream().readInt();
				character.maxMp = packet.stream().readInt();
				character.setParts(parts);
				boolean flagged = packet.stream().readBoolean();
				character.flagged = flagged;
				byte markType = packet.stream().readByte();
				short partyId = packet.stream().readShort();
				short level = packet.stream().readShort();
				boolean locked = packet.stream().readBoolean();
				character.locked = locked;
				character.level = level;
				character.setPartyId(partyId);
				// A party id other than -1 adds the character to partyMembers unless it is already
				// there, so it is never listed twice. A party id of -1 removes any entry with the
				// same actor id.
				if (partyId != -1) {
					boolean missing = true;
					for (int i = 0; i < Game.screen.partyMembers.size(); i++) {
						Actor member;
						if ((member = (Actor) Game.screen.partyMembers.get(i)) != null
								&& member.equals(character)) {
							missing = false;
							break;
						}
					}
					if (missing) {
						Game.screen.partyMembers.add(character);
					}
				}
				if (partyId == -1 && Game.screen.partyMembers.size() > 0) {
					for (int i = 0; i < Game.screen.partyMembers.size(); i++) {
						Actor member;
						if ((member = (Actor) Game.screen.partyMembers.get(i)) != null
								&& member != null && member.id == character.id) {
							Game.screen.partyMembers.remove(member);
						}
					}
				}
				character.markType = markType;
				character.flagged = flagged;
				character.groupId = packet.stream().readByte();
				character.setVisible(true);
				character.clanId = packet.stream().readShort();
				character.clanIcon = packet.stream().readShort();
				character.clanRank = packet.stream().readByte();
				character.clanName = packet.stream().readUTF();
				boolean statusFlag;
				try {
					statusFlag = packet.stream().readBoolean();
				} catch (Exception e) {
					statusFlag = false;
				}
				character.setStatusFlag(statusFlag);
				short petTemplate;
				try {
					petTemplate = packet.stream().readShort();
				} catch (Exception e) {
					petTemplate = -1;
				}
				Actor pet = GameScreen2.findActor(character.id);
				if (petTemplate != -1) {
					if (pet == null) {
						Pet newPet = new Pet(character, petTemplate);
						Game.screen.entities.add(newPet);
					} else {
						pet.setFlag(petTemplate);
					}
				} else if (pet != null) {
					Game.screen.entities.remove(pet);
				}
				short modeValue;
				try {
					modeValue = packet.stream().readShort();
				} catch (Exception e) {
					modeValue = -1;
				}
				character.setMode(modeValue);
				character.effects = new byte[packet.stream().readByte()];
				packet.stream().read(character.effects);
				character.setEffectId(packet.stream().readShort());
				byte[] temp;
				if ((temp = new byte[packet.stream().readByte()]).length > 0) {
					packet.stream().read(temp);
					for (int k = 0; k < temp.length; k += 2) {
						character.statValues[temp[k]] = temp[k + 1];
					}
				}
				byte[] bonusTemp;
				if ((bonusTemp = new byte[packet.stream().readByte()]).length > 0) {
					packet.stream().read(bonusTemp);
					for (int k = 0; k < bonusTemp.length; k += 2) {
						character.bonusValues[bonusTemp[k]] = bonusTemp[k + 1];
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Shop id -126 fills GameScreen2.specialShopItems and records the id and page there. Any other
	 * id builds the tab names and opens ShopScreen with each tab's item list. In both cases a
	 * header and a footer follow. An empty header leaves the default header's text unchanged.
	 */
	public static void handleMapInfo(Packet readable) {
		try {
			short shopId = readable.stream().readShort();
			byte shopPage = readable.stream().readByte();
			if (shopId != -126) {
				String title = readable.stream().readUTF();
				String[] tabs;
				// A flag byte of 1 adds a second tab named Strings.extraTab after the shop title.
				if (readable.stream().readByte() == 1) {
					tabs = new String[]{title, Strings.extraTab};
				} else {
					tabs = new String[]{title};
				}
				byte tabCount = readable.stream().readByte();
				for (int i = 0; i < tabCount; i++) {
					short tabItemCount = readable.stream().readShort();
					ObjectList items = new ObjectList();
					for (int j = 0; j < tabItemCount; ++j) {
						Item item = new Item();
						item.inShop = true;
						item.id = readable.stream().readShort();
						item.kind = readable.stream().readByte();
						item.spriteId = readable.stream().readShort();
						// Shop items use a different record order from handleItemList: the name
						// comes before the level, and there is a currency byte before the stat
						// slots.
						item.name = readable.stream().readUTF();
						item.level = readable.stream().readByte();
						item.rank = readable.stream().readByte();
						item.tier = readable.stream().readByte();
						item.power = readable.stream().readShort();
						item.marked = readable.stream().readByte();
						item.ready = readable.stream().readBoolean();
						item.visible = readable.stream().readBoolean();
						item.count = readable.stream().readInt();
						item.stackCount = readable.stream().readInt();
						item.currency = readable.stream().readByte();
						byte statCount = readable.stream().readByte();
						for (int s = 0; s < statCount; ++s) {
							ItemSlot stat = new ItemSlot();
							stat.templateId = readable.stream().readShort();
							readable.stream().readByte();
							stat.primary = readable.stream().readInt();
							stat.secondary = readable.stream().readInt();
							item.entries.add(stat);
						}
						item.facing = readable.stream().readByte();
						items.add(item);
					}

					// setItems and the screen setup below run once for each tab read, so what the
					// screen shows at the end depends on how ShopScreen.setItems treats repeated
					// calls.
					ShopScreen.instance().setItems(items);
					ShopScreen.instance().attach(Game.screen);
					ShopScreen.instance().setTabs(tabs);
					ShopScreen.instance().tabCount = tabs.length;
					if (!Game.isTouch) {
						ShopScreen.instance().header = ShopScreen.defaultHeader;
					}
					ShopScreen.instance().shopId = shopId;
					ShopScreen.instance().shopType = shopPage;
				}
			}
			if (shopId == -126) {
				GameScreen2.specialShopItems.clear();
				byte pageCount = readable.stream().readByte();
				GameScreen2.shopType = shopId;
				GameScreen2.shopIndex = shopPage;
				for (int i = 0; i < pageCount; i++) {
					short pageItemCount = readable.stream().readShort();
					for (int j = 0; j < pageItemCount; j++) {
						Item item = new Item();
						item.inShop = true;
						item.id = readable.stream().readShort();
						item.kind = readable.stream().readByte();
						item.spriteId = readable.stream().readShort();
						item.name = readable.stream().readUTF();
						item.level = readable.stream().readByte();
						item.rank = readable.stream().readByte();
						item.tier = readable.stream().readByte();
						item.power = readable.stream().readShort();
						item.marked = readable.stream().readByte();
						item.ready = readable.stream().readBoolean();
						item.visible = readable.stream().readBoolean();
						item.count = readable.stream().readInt();
						item.stackCount = readable.stream().readInt();
						item.currency = readable.stream().readByte();
						byte statCount = readable.stream().readByte();
						for (int s = 0; s < statCount; ++s) {
							ItemSlot stat = new ItemSlot();
							stat.templateId = readable.stream().readShort();
							readable.stream().readByte();
							stat.primary = readable.stream().readInt();
							stat.secondary = readable.stream().readInt();
							item.entries.add(stat);
						}
						item.facing = readable.stream().readByte();
						GameScreen2.specialShopItems.add(item);
					}
				}
			}
			ShopScreen.headerText = readable.stream().readUTF();
			ShopScreen.footerText = readable.stream().readUTF();
			if (ShopScreen.headerText.equals("")) {
				return;
			}
			ShopScreen.defaultHeader.text = ShopScreen.headerText;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The type chooses which request list is cleared and rebuilt: 0 for open, 1 for sent, 2 for
	 * active. Each list also has a key registry that maps a position byte, as a string, to the
	 * type's digit. After the requests come the shop groups, which are always read. Then the
	 * request view is refreshed.
	 */
	public static void loadItemTemplates(Packet readable) {
		try {
			byte type = readable.stream().readByte();
			byte count = readable.stream().readByte();
			if (type == 2) {
				GameScreen2.activeRequests.clear();
				GameScreen2.activeRequestKeys.items.clear();
			}
			if (type == 1) {
				GameScreen2.sentRequests.clear();
				GameScreen2.sentRequestKeys.items.clear();
			}
			if (type == 0) {
				GameScreen2.openRequests.clear();
				GameScreen2.openRequestKeys.items.clear();
			}
			for (int i = 0; i < count; ++i) {
				short requestId = readable.stream().readShort();
				PlayerRequest request = new PlayerRequest(requestId);
				request.mode = readable.stream().readByte();
				request.messageText = readable.stream().readUTF();
				switch (type) {
				case 0: {
					request.lastX = readable.stream().readByte();
					GameScreen2.openRequestKeys.put(String.valueOf(request.lastX), "0");
					// Names arrive as one string separated by ">" and are split into the request's
					// invite list (type 0) or block list (type 1).
					String[] parts = Trig.split(readable.stream().readUTF(), ">");
					for (int j = 0; j < parts.length; j++) {
						request.inviteList.add(parts[j]);
					}
					request.state = readable.stream().readByte();
					readable.stream().readByte();
					GameScreen2.openRequests.add(request);
					break;
				}
				case 1: {
					request.lastY = readable.stream().readByte();
					GameScreen2.sentRequestKeys.put(String.valueOf(request.lastY), "1");
					String[] parts = Trig.split(readable.stream().readUTF(), ">");
					for (int j = 0; j < parts.length; j++) {
						request.blockList.add(parts[j]);
					}
					request.titleText = readable.stream().readUTF();
					readable.stream().readUTF();
					GameScreen2.sentRequests.add(request);
					break;
				}
				case 2: {
					request.state = readable.stream().readByte();
					request.titleText = readable.stream().readUTF();
					request.lastY = readable.stream().readByte();
					GameScreen2.activeRequestKeys.put(String.valueOf(request.lastY), "2");
					readable.stream().readByte();
					readable.stream().readUTF();
					// The data following an active request depends on its state. States 2 and 0
					// send a count of three-short entries, state 4 sends two shorts, and other
					// states send nothing. All of it is read only to keep the stream aligned.
					if (request.state == 2) {
						byte len = readable.stream().readByte();
						for (int j = 0; j < len; ++j) {
							readable.stream().readShort();
							readable.stream().readShort();
							readable.stream().readShort();
						}
					} else if (request.state == 0) {
						byte len = readable.stream().readByte();
						for (int j = 0; j < len; ++j) {
							readable.stream().readShort();
							readable.stream().readShort();
							readable.stream().readShort();
						}
					} else if (request.state == 4) {
						readable.stream().readShort();
						readable.stream().readShort();
					}
					GameScreen2.activeRequests.add(request);
					break;
				}
				// Any type other than 0, 1 and 2 reads only the request id, mode and message for
				// each entry, so the sender must not add other fields for such types.
				default:
					break;
				}
			}
			// The quest refresh runs only after a type-1 list while refreshPending is set. A
			// failure there is ignored, and the pending flag is still cleared.
			if (type == 1 && GameScreen2.refreshPending) {
				try {
					Game.screen.refreshQuests();
				} catch (Exception e) {
				}
				GameScreen2.refreshPending = false;
			}
			byte groupCount;
			ShopScreen.groupNames = new String[groupCount = readable.stream().readByte()];
			ShopScreen.groups = new ObjectList[groupCount];
			for (int i = 0; i < groupCount; ++i) {
				ShopScreen.groups[i] = new ObjectList();
				ShopScreen.groupNames[i] = readable.stream().readUTF();
				byte entryCount = readable.stream().readByte();
				for (int j = 0; j < entryCount; ++j) {
					ServerEntry entry = new ServerEntry();
					entry.label = readable.stream().readUTF();
					entry.detail = readable.stream().readUTF();
					entry.itemId = readable.stream().readShort();
					entry.kind = readable.stream().readByte();
					entry.state = readable.stream().readByte();
					entry.value = readable.stream().readShort();
					ShopScreen.groups[i].add(entry);
				}
			}
			GameScreen2.refreshRequests();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The image bytes are everything left in the packet after the id. While a download is counted
	 * (totalCount > 0), the bytes are stored raw under the id and not decoded. Otherwise the image
	 * is decoded into EffectCache.images, replacing any existing entry. Images whose ids fall in
	 * the icon range also update the largest icon width and height.
	 */
	public final void handleImageData(Packet readable) {
		try {
			short imageId = readable.stream().readShort();
			byte[] data = new byte[readable.stream().available()];
			readable.stream().read(data);
			if (totalCount > 0) {
				// The download counts as finished at the last image, or once the whole-number
				// progress reaches 99. With 200 images this happens at image 198 (198*100/200 =
				// 99). The counters reset to zero only when the full count arrives, so images
				// after that point are still stored.
				if (++loadedCount >= totalCount
						|| loadedCount * 100 / totalCount >= 99) {
					if (loadedCount >= totalCount) {
						totalCount = 0;
						loadedCount = 0;
					}
					Static2.save("vsImg", String.valueOf(imageGroup));
					loader.finished = true;
				}
				Static2.saveBytes(String.valueOf(imageId), data);
				return;
			}
			CachedImage cachedImg;
			if ((cachedImg = (CachedImage) EffectCache.images
					.get(new StringBuffer().append(imageId).toString())) != null) {
				// An existing entry gets its new image, but its timestamp is not changed. Only new
				// entries receive the timestamp 60 seconds ahead below.
				cachedImg.ready = false;
				cachedImg.image = Image.createImage(data, 0, data.length);
				if (cachedImg.image != null && imageId >= MathUtil.iconStart
						&& imageId < MathUtil.iconEnd) {
					MathUtil.maxIconHeight = cachedImg.image.getHeight() > MathUtil.maxIconHeight ? cachedImg.image
							.getHeight() : MathUtil.maxIconHeight;
					MathUtil.maxIconWidth = cachedImg.image.getWidth() > MathUtil.maxIconWidth ? cachedImg.image
							.getWidth() : MathUtil.maxIconWidth;
				}
				return;
			}
			CachedImage newImg = new CachedImage();
			EffectCache.images.put(String.valueOf(imageId), newImg);
			newImg.ready = false;
			newImg.image = Image.createImage(data, 0, data.length);
			if (newImg.image != null && imageId >= MathUtil.iconStart
					&& imageId < MathUtil.iconEnd) {
				MathUtil.maxIconHeight = newImg.image.getHeight() > MathUtil.maxIconHeight ? newImg.image
						.getHeight() : MathUtil.maxIconHeight;
				MathUtil.maxIconWidth = newImg.image.getWidth() > MathUtil.maxIconWidth ? newImg.image
						.getWidth() : MathUtil.maxIconWidth;
			}
			newImg.timestamp = Clock.nowMillis() + 60000L;
		} catch (Exception e) {
		}
	}

	/**
	 * Starts a counted image download by setting the group and the expected total and attaching a
	 * new ImageLoader to the screen. The loader belongs to this instance, so the images must go to
	 * the same handler.
	 */
	public final void initMap(Packet readable) {
		try {
			imageGroup = readable.stream().readByte();
			totalCount = readable.stream().readShort();
			loader = new ImageLoader();
			loader.attach(Game.screen);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks up a kind-2 actor by a byte id and splits the text on "\b" into pages. It shows the
	 * first page with a Next button whose action 2 comes back to onAction. If the actor is
	 * missing, the text is not read.
	 */
	public final void showDialogText(Packet readable) {
		try {
			byte npcId = readable.stream().readByte();
			Actor actor;
			if ((actor = Game.screen.findActor(npcId, 2)) == null) {
				return;
			}
			String text = readable.stream().readUTF();
			GameScreen2.menuLabels = Font.split(text, "\b");
			GameScreen2.mode = 0;
			MenuEntry entry = new MenuEntry();
			entry.target = actor.getTitle();
			Button button = new Button(Strings.nextLabel, this, 2, entry);
			Game.showMenu(GameScreen2.menuLabels[GameScreen2.mode], button,
					entry.target, false);
		} catch (Exception e) {
		}
	}

	public static void handleEffectPos(Packet packet) {
		try {
			short first = packet.stream().readShort();
			short second = packet.stream().readShort();
			short third = packet.stream().readShort();
			// The second and third shorts are passed to showEffectAt in swapped order.
			Game.screen.showEffectAt(first, third, second);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows a message above the actor as floating text with a value of 100. It also shows the
	 * message in the NPC tab or the chat tab, depending on whether the actor is an NPC, and adds a
	 * chat line.
	 */
	public static void handleChatMessage(Packet readable) {
		try {
			short id = readable.stream().readShort();
			String msg = readable.stream().readUTF();
			byte type = readable.stream().readByte();
			Actor actor;
			if ((actor = Game.screen.findActor(id, (int) type)) == null) {
				return;
			}
			GameScreen2.addFloatingText(actor, msg, 100);
			if (actor.isNpc()) {
				Game.dialogBox.show(Strings.npcTab, actor.getName() + ": ", msg,
						(byte) 1, false);
			} else {
				Game.dialogBox.show(Strings.chatTab, actor.getName() + ": ", msg,
						(byte) 1, false);
			}
			Game.chatBox.addLine(Strings.chatTab, (byte) 0,
					new StringBuffer(String.valueOf(Strings.chatTab)).append(": ")
							.append(Strings.chatTab).toString(), 0);
		} catch (Exception e) {
		}
	}

	public static void removeEntity(Packet readable) {
		try {
			short id = readable.stream().readShort();
			Game.screen.removeById(id);
		} catch (Exception e) {
		}
	}

	/**
	 * Plays a skill animation for another kind-0 actor, using the height value of its LevelInfo
	 * for this skill index. The local player, unknown actors and missing skill entries are
	 * skipped.
	 */
	public static void updateAttributes(Packet packet) {
		try {
			short id = packet.stream().readShort();
			byte skillIndex = packet.stream().readByte();
			Actor actor;
			ObjectList list;
			LevelInfo info;
			if ((actor = Game.screen.findActor(id, 0)) == null
					|| actor == GameScreen2.player
					|| (info = (LevelInfo) (list = (ObjectList) Game.screen.actorTypes
							.get(actor.getKind())).get(skillIndex)) == null) {
				return;
			}
			actor.playSkill(info.height);
		} catch (Exception e) {
		}
	}

	/**
	 * Only the local player's packet carries a level text string. That string is read only in that
	 * branch, which also starts the level-up display (state 2, 15 frames). Other actors show a
	 * floating "+exp" text and read no string.
	 */
	public static void handleExpGain(Packet readable) {
		try {
			short actorId = readable.stream().readShort();
			Actor actor;
			if ((actor = Game.screen.findActor(actorId, 0)) == null) {
				return;
			}
			short level = readable.stream().readShort();
			int exp = readable.stream().readInt();
			if (actor.equals(GameScreen2.player)) {
				Game.screen.levelUpState = 2;
				Game.screen.levelUpFrames = 15;
				String levelText = readable.stream().readUTF();
				actor.setLevel(level);
				Game.screen.levelUpText = levelText;
			}
			if (actor.equals(GameScreen2.player)) {
				return;
			}
			GameScreen2.addText("+" + exp + "exp", actor.getRight(),
					actor.getBottom() - 40, 3, true);
		} catch (Exception e) {
		}
	}

	public static void handleDamageEffect(Packet packet) {
		try {
			short actorId = packet.stream().readShort();
			Actor actor;
			if ((actor = Game.screen.findActor(actorId, 0)) == null) {
				return;
			}
			actor.setCount(packet.stream().readByte());
			actor.playEffect(47, actor.x, actor.y, 0L);
		} catch (Exception e) {
		}
	}

	/**
	 * The class table is cleared before the try, so a failed read leaves only the classes decoded
	 * so far. The first part sends basic data for every class. The second part sends full details
	 * only for the player's own class index. When the game is paused, every skill level is set to
	 * 1.
	 */
	public static void loadSkillTree(Packet readable) {
		Game.screen.actorTypes.clear();
		try {
			byte classCount = readable.stream().readByte();
			for (int i = 0; i < classCount; ++i) {
				ObjectList skills = new ObjectList();
				Game.screen.actorTypes.add(skills);
				byte skillCount = readable.stream().readByte();
				for (int j = 0; j < skillCount; ++j) {
					LevelInfo info = new LevelInfo();
					info.width = readable.stream().readShort();
					// Three shorts between width and height are read and discarded.
					readable.stream().readShort();
					readable.stream().readShort();
					readable.stream().readShort();
					info.height = readable.stream().readShort();
					// The required skill ids arrive as one comma-separated string. Each piece is
					// parsed as a short, and a piece that is not a number makes the whole load
					// stop.
					String[] ids = Trig.split(readable.stream().readUTF(), ",");
					info.requiredIds = new short[ids.length];
					for (int k = 0; k < ids.length; ++k) {
						info.requiredIds[k] = Short.parseShort(ids[k]);
					}
					skills.add(info);
				}
			}
			byte classIndex = readable.stream().readByte();
			Game.screen.classIndex = classIndex;
			ObjectList skills = (ObjectList) Game.screen.actorTypes.get(classIndex);
			for (int i = 0; i < skills.size(); ++i) {
				LevelInfo info = (LevelInfo) skills.get(i);
				info.name = readable.stream().readUTF();
				info.type = readable.stream().readByte();
				info.iconId = readable.stream().readShort();
				info.range = readable.stream().readShort();
				info.description = readable.stream().readUTF();
				byte levelCount = readable.stream().readByte();
				info.levels = new byte[levelCount];
				readable.stream().read(info.levels);
				// Passive skills have no per-level cost arrays. Other skills read mana cost and
				// cooldown for each level, and active skills also read an int duration. With 3
				// levels an active skill reads 3 x (short, short, int).
				if (info.type != LevelInfo.passiveType) {
					info.manaCosts = new short[levelCount];
					info.cooldowns = new short[levelCount];
					if (info.type == LevelInfo.activeType) {
						info.durations = new int[levelCount];
					}
					for (int j = 0; j < levelCount; ++j) {
						info.manaCosts[j] = readable.stream().readShort();
						info.cooldowns[j] = readable.stream().readShort();
						if (info.type == LevelInfo.activeType) {
							info.durations[j] = readable.stream().readInt();
						}
					}
				}
				byte animCount = readable.stream().readByte();
				for (int j = 0; j < animCount; ++j) {
					AnimData anim = new AnimData();
					anim.id = readable.stream().readShort();
					byte rowCount = readable.stream().readByte();
					// Each animation holds rowCount rows with one int per level. With 2 rows and 3
					// levels that is 6 ints, read row by row.
					anim.values = new int[rowCount][];
					for (int k = 0; k < rowCount; ++k) {
						anim.values[k] = new int[levelCount];
						for (int l = 0; l < levelCount; ++l) {
							anim.values[k][l] = readable.stream().readInt();
						}
					}
					info.effects.add(anim);
				}
				info.values = new int[levelCount];
				for (int j = 0; j < levelCount; ++j) {
					info.values[j] = readable.stream().readInt();
				}
				GameScreen2.skillList = (ObjectList) Game.screen.actorTypes.get(Game.screen.classIndex);
			}
			if (GameScreen2.paused) {
				ActorType.skillLevels = new byte[GameScreen2.skillList.size()];
				for (int i = 0; i < ActorType.skillLevels.length; ++i) {
					ActorType.skillLevels[i] = 1;
				}
				Player2.refreshSkillLevels();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Refreshes the state for the dead id and then handles the monster. A monster with template 88
	 * is removed at once, and the cursor item and target are cleared. Any other monster drops the
	 * target if it is the current one, is set to state 5 and starts dying with the value 10.
	 */
	public static void handleDeath(Packet packet) {
		try {
			short deadId = packet.stream().readShort();
			short monsterId = packet.stream().readShort();
			Game.screen.refreshState(deadId);
			Monster monster;
			if ((monster = Game.screen.findMonster(monsterId)) == null) {
				return;
			}
			if (monster.templateId == 88) {
				GameScreen2.cursorItem = null;
				GameScreen2.isLoaded = false;
				Game.screen.entities.remove(monster);
				Game.screen.targetHolder = null;
				return;
			}
			if (Game.screen.targetHolder != null && monster.equals(Game.screen.targetHolder)) {
				Game.screen.targetHolder = null;
			}
			monster.state = 5;
			monster.startDying(10);
		} catch (Exception e) {
		}
	}

	/**
	 * Adds monster templates to Level.templates, keyed by their id as a string. The two frame
	 * registries are replaced on each call, while the template map only gains or overwrites
	 * entries.
	 */
	public static void loadMonsterTemplate(Packet packet) {
		try {
			short mobCount = packet.stream().readShort();
			for (int i = 0; i < mobCount; ++i) {
				String mobName = packet.stream().readUTF();
				short mobId = packet.stream().readShort();
				short mobWidth = packet.stream().readShort();
				byte mobHeight = packet.stream().readByte();
				short mobFrames = packet.stream().readShort();
				byte mobSpeed = packet.stream().readByte();
				Level level = new Level(mobId, mobName, mobHeight, mobWidth,
						mobFrames, mobSpeed);
				byte layerCount = packet.stream().readByte();
				level.frames = new byte[layerCount][][];
				for (int j = 0; j < layerCount; ++j) {
					byte rowCount = packet.stream().readByte();
					level.frames[j] = new byte[rowCount][];
					for (int k = 0; k < rowCount; ++k) {
						level.frames[j][k] = new byte[packet.stream().readByte()];
						packet.stream().read(level.frames[j][k]);
					}
				}
				Level.templates.put(String.valueOf(mobId), level);
			}
			byte loaderCount = packet.stream().readByte();
			GameScreen2.monsterIds = new Registry();
			GameScreen2.frameTable = new Registry();
			for (int i = 0; i < loaderCount; ++i) {
				short loaderId = packet.stream().readShort();
				GameScreen2.monsterIds.put(String.valueOf(loaderId), new Short(loaderId));
				byte frameSetCount = packet.stream().readByte();
				for (int j = 0; j < frameSetCount; ++j) {
					short frameSetId = packet.stream().readShort();
					byte groupCount;
					byte[][] newFrames = new byte[groupCount = packet.stream().readByte()][];
					byte[][] newPairs = new byte[groupCount][];
					// Each group sends all of its frame bytes first and then the same number of
					// paired bytes. The two arrays always have equal lengths.
					for (int k = 0; k < groupCount; ++k) {
						byte polyCount = packet.stream().readByte();
						newFrames[k] = new byte[polyCount];
						newPairs[k] = new byte[polyCount];
						for (int l = 0; l < polyCount; ++l) {
							newFrames[k][l] = packet.stream().readByte();
						}
						for (int l = 0; l < polyCount; ++l) {
							newPairs[k][l] = packet.stream().readByte();
						}
					}
					FrameData container = new FrameData();
					container.frames = newFrames;
					container.altFrames = newPairs;
					GameScreen2.frameTable.put(String.valueOf(frameSetId), container);
				}
			}
			System.out.println("onMonsterTemplate-- DONE");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Finds or creates the actor whose equipment is sent. When the id is the local player's, the
	 * player object is always used. A new actor for another unit gets the received id. After the
	 * parts, slots, optional stats and equipment, a unit that is not the player becomes the
	 * pathfinder's target and is shown, and the menus close. The rank short comes last.
	 */
	public static void handleUnitUpdate(Packet packet) {
		try {
			short unitId = packet.stream().readShort();
			Actor actor;
			if ((actor = Game.screen.findActor(unitId, 0)) == null) {
				actor = new ActorType();
				if (GameScreen2.player != null
						&& unitId != GameScreen2.player.id) {
					actor.id = unitId;
				}
			}
			if (GameScreen2.player != null && unitId == GameScreen2.player.id) {
				actor = GameScreen2.player;
			}
			if (actor != null) {
				short[] parts = new short[packet.stream().readByte()];
				for (int i = 0; i < parts.length; ++i) {
					parts[i] = packet.stream().readShort();
				}
				actor.setParts(parts);
				byte slotCount;
				Item[] slots = new Item[slotCount = packet.stream().readByte()];
				for (int i = 0; i < slotCount; ++i) {
					slots[i] = null;
					byte slotId;
					// A slot id of -1 or less leaves that equipment slot null and reads nothing
					// more for it.
					if ((slotId = packet.stream().readByte()) > -1) {
						slots[i] = new Item();
						slots[i].id = slotId;
						slots[i].level = packet.stream().readByte();
						slots[i].spriteId = packet.stream().readShort();
						slots[i].name = packet.stream().readUTF();
						slots[i].tier = packet.stream().readByte();
						slots[i].power = packet.stream().readShort();
						slots[i].marked = packet.stream().readByte();
						slots[i].setEnhancement(packet.stream().readByte());
						byte statCount = packet.stream().readByte();
						slots[i].entries = new ObjectList();
						for (int j = 0; j < statCount; ++j) {
							ItemSlot stat = new ItemSlot();
							stat.templateId = packet.stream().readShort();
							packet.stream().readByte();
							stat.primary = packet.stream().readInt();
							stat.secondary = packet.stream().readInt();
							slots[i].entries.add(stat);
						}
						slots[i].facing = packet.stream().readByte();
					}
				}
				// The name and the hp and mp values are optional. If they are missing, the actor
				// keeps its old values and the equipment is still set.
				try {
					String name = packet.stream().readUTF();
					int hp = packet.stream().readInt();
					int maxHp = packet.stream().readInt();
					int mp = packet.stream().readInt();
					int maxMp = packet.stream().readInt();
					actor.setName(name);
					actor.setHp(hp);
					actor.setMp(mp);
					actor.setMaxHp(maxHp);
					actor.setMaxMp(maxMp);
				} catch (Exception e) {
				}
				actor.setEquipment(slots);
				if (unitId != GameScreen2.player.id) {
					Pathfinder.target = (ActorType) actor;
					Pathfinder.instance().attach(Game.screen);
					Game.closeMenus();
				}
				actor.setRank(packet.stream().readShort());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The entry records are read, but only their ids are kept, each registered with a new empty
	 * NameTable. Catalog names are rebuilt from scratch. This also sizes Settings.unlocked and
	 * Settings.shown, which loadPlayerData indexes, so this packet has to come before the player
	 * profile.
	 */
	public static void loadNames(Packet readable) {
		try {
			short entryCount = readable.stream().readShort();
			for (int i = 0; i < entryCount; i++) {
				short entryId = readable.stream().readShort();
				readable.stream().readUTF();
				readable.stream().readUTF();
				readable.stream().readByte();
				readable.stream().readUTF();
				readable.stream().readByte();
				readable.stream().readByte();
				NameTable entry = new NameTable();
				NameTable.entries.put(String.valueOf(entryId), entry);
			}
			short nameCount = readable.stream().readShort();
			System.out.println(new StringBuffer("so luong ten: ").append(
					nameCount).toString());
			NameTable.names.clear();
			for (int i = 0; i < nameCount; i++) {
				// Java evaluates arguments from left to right, so the string is read before the
				// byte, matching the wire order.
				Catalog catalog = new Catalog(i,
						readable.stream().readUTF(),
						readable.stream().readByte());
				catalog.style = readable.stream().readByte();
				NameTable.names.add(catalog);
			}
			byte optionCount;
			GameScreen2.optionNames = new String[optionCount = readable.stream().readByte()];
			Settings.unlocked = new boolean[optionCount];
			Settings.shown = new boolean[optionCount];
			for (int i = 0; i < optionCount; i++) {
				GameScreen2.optionNames[i] = readable.stream().readUTF();
			}
			// Exactly five config shorts are read, with no count sent ahead of them.
			GameScreen2.configValues = new short[5];
			for (int i = 0; i < GameScreen2.configValues.length; i++) {
				GameScreen2.configValues[i] = readable.stream().readShort();
			}
			short screenCount = readable.stream().readShort();
			for (int i = 0; i < screenCount; i++) {
				short screenId = readable.stream().readShort();
				byte screenType = readable.stream().readByte();
				GameScreen2.inputHandlerD.put(String.valueOf(screenId),
						String.valueOf(screenType));
			}
			byte flagCount;
			// An unlock flag count that is missing or negative leaves the previous
			// ShopScreen.unlockFlags unchanged.
			try {
				flagCount = readable.stream().readByte();
			} catch (Exception e) {
				flagCount = -1;
			}
			if (flagCount > -1) {
				ShopScreen.unlockFlags = new byte[flagCount];
				for (int i = 0; i < flagCount; i++) {
					ShopScreen.unlockFlags[i] = readable.stream().readByte();
				}
			}
			byte optionState;
			try {
				optionState = readable.stream().readByte();
			} catch (Exception e) {
				optionState = 0;
			}
			// Only the values 0 and 1 change optionEnabled. A missing byte counts as 0, which
			// disables the option.
			if (optionState == 0) {
				Game.screen.optionEnabled = false;
			}
			if (optionState == 1) {
				Game.screen.optionEnabled = true;
			}
			short idCount = readable.stream().readShort();
			for (int i = 0; i < idCount; i++) {
				Static2.add(String.valueOf(readable.stream().readInt()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads an unsigned id and takes all remaining bytes as data. An id below 1000 is a monster
	 * image: it is loaded into the existing Level template and cached as "monst" plus the id. If
	 * the template was never loaded, the lookup gives null, the call throws and nothing is saved.
	 * A higher id outside the icon range with a registered loader is handed to that loader and
	 * cached as "eff" plus the id.
	 */
	public static void handleMonsterData(Packet packet) {
		try {
			int mobId = packet.stream().readUnsignedShort();
			byte[] data = new byte[packet.stream().available()];
			packet.stream().read(data);
			if (mobId < 1000) {
				Level level = (Level) Level.templates.get(String.valueOf(mobId));
				level.loadImage(data);
				Static2.saveBytes("monst" + mobId, data);
				return;
			}
			EffectLoader effectLoader;
			if ((mobId >= MathUtil.iconStart && mobId < MathUtil.iconEnd)
					|| (effectLoader = (EffectLoader) EffectCache.effectLoaders
							.get(new StringBuffer().append(mobId).toString())) == null) {
				return;
			}
			effectLoader.load(data);
			Static2.saveBytes("eff" + mobId, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows a one-part notice when the second string is empty, and a two-part notice otherwise.
	 */
	public static void handleServerMessage(Packet packet) {
		try {
			String mainText = packet.stream().readUTF();
			String subText = packet.stream().readUTF();
			if (subText.equals("")) {
				Game.showNotice(mainText);
				return;
			}
			Game.showNotice(mainText, subText);
		} catch (Exception e) {
		}
	}

	/**
	 * Copies the current connection's host and port into ServerList and saves both values. The
	 * port is narrowed to a short before it is stored.
	 */
	public static void savePort() {
		try {
			ServerList.address = Connection2.host;
			ServerList.port = (short) Connection2.portNumber;
			Static2.save("portSave", String.valueOf(ServerList.port));
			Static2.save("addressSave", ServerList.address);
		} catch (Exception e) {
		}
	}

	/**
	 * Shows a skill effect and optional damage text. Mode 0 and mode 2 create a free-standing
	 * SkillEffect, which goes into the entity list for layer 0 and into Effects otherwise. Mode 1
	 * attaches the effect to the target actor. The damage text uses type 1 over kind-0 targets and
	 * type 2 over others.
	 */
	public static void handleSystemNotice(Packet packet) {
		try {
			byte mode = packet.stream().readByte();
			short effectId = packet.stream().readShort();
			short targetId = packet.stream().readShort();
			int duration;
			// A positive duration becomes an end time: 3000 gives the current time plus 3000 ms. A
			// zero or negative duration is kept as the raw value.
			long endTime = (duration = packet.stream().readInt()) + (duration > 0 ? System.currentTimeMillis() : 0L);
			short x = packet.stream().readShort();
			short y = packet.stream().readShort();
			byte targetKind = packet.stream().readByte();
			byte layer = packet.stream().readByte();
			byte followFlag = packet.stream().readByte();
			packet.stream().readByte();
			int damage = packet.stream().readInt();
			byte loops = packet.stream().readByte();
			byte flipXFlag = packet.stream().readByte();
			byte flipYFlag = packet.stream().readByte();
			byte effectLayer;
			try {
				effectLayer = packet.stream().readByte();
			} catch (Exception e) {
				effectLayer = 0;
			}
			Actor target = Game.screen.findActor(targetId, (int) targetKind);
			boolean followTarget = false;
			int textType = 2;
			if (targetKind == 0) {
				textType = 1;
			}
			if (damage > 0 && target != null) {
				Game.screen.addText("-" + damage, textType, target.x, target.y
						- target.getHeight(), 1, -2);
			}
			if (followFlag == 1) {
				followTarget = true;
			}
			boolean flipX = false;
			// The flip flags are inverted: a byte of 0 turns flipping on, and any other value
			// leaves it off.
			if (flipXFlag == 0) {
				flipX = true;
			}
			boolean flipY = false;
			if (flipYFlag == 0) {
				flipY = true;
			}
			if (mode == 0) {
				SkillEffect effect = new SkillEffect(
						(int) effectId, (int) x, (int) y,
						(long) loops);
				effect.active = true;
				effect.setLayer(effectLayer);
				if (layer == 0) {
					Game.screen.entities.add(effect);
				} else {
					Effects.add(effect);
				}
			} else if (mode == 2) {
				SkillEffect effect = new SkillEffect(
						effectId, x, y, endTime, loops);
				effect.active = true;
				effect.setLayer(effectLayer);
				if (layer == 0) {
					Game.screen.entities.add(effect);
				} else {
					Effects.add(effect);
				}
			}
			if (mode != 1 || target == null) {
				return;
			}
			target.spawnEffect(effectId, x, y, endTime, followTarget, flipX, flipY, loops, effectLayer);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Always applies the hp and mp to the actor found. The change texts appear only over the local
	 * player, or over any unit when option 2 is on. The colours are: hp gain 7, hp loss 1, mp gain
	 * 6, mp loss 5. A loss already carries its minus sign, so -25 is shown as "-25". The optional
	 * effect byte adds an icon text of type 8 to 11 for effects 0 to 3.
	 */
	public static void handleHpChange(Packet packet) {
		try {
			short actorId = packet.stream().readShort();
			int hp = packet.stream().readInt();
			int mp = packet.stream().readInt();
			int hpChange = packet.stream().readInt();
			int mpChange = packet.stream().readInt();
			byte kind = packet.stream().readByte();
			byte textColor = packet.stream().readByte();
			String message = packet.stream().readUTF();
			Actor unit = Game.screen.findActor(actorId, (int) kind);
			byte effect;
			try {
				effect = packet.stream().readByte();
			} catch (Exception e) {
				effect = -1;
			}
			if (effect != -1 && unit != null && (unit.equals(GameScreen2.player) || Game.settings.options[2])) {
				if (effect == 0) {
					GameScreen2.addText("", unit.x, unit.y - 35, 8, true);
				} else if (effect == 1) {
					GameScreen2.addText("", unit.x, unit.y - 35, 9, true);
				} else if (effect == 2) {
					GameScreen2.addText("", unit.x, unit.y - 35, 10, true);
				} else if (effect == 3) {
					GameScreen2.addText("", unit.x, unit.y - 35, 11, true);
				}
			}
			if (unit == null) {
				return;
			}
			unit.setHp(hp);
			unit.setMp(mp);
			if (!unit.equals(GameScreen2.player) && !Game.settings.options[2]) {
				return;
			}
			if (hpChange > 0) {
				GameScreen2.addText("+" + hpChange, unit.x,
						unit.y - 35, 7, true);
			} else if (hpChange < 0) {
				GameScreen2.addText(String.valueOf(hpChange), unit.x,
						unit.y - 35, 1, true);
			}
			if (mpChange > 0) {
				GameScreen2.addText("+" + mpChange, unit.x,
						unit.y - 35, 6, true);
			} else if (mpChange < 0) {
				GameScreen2.addText(String.valueOf(mpChange),
						unit.x, unit.y - 35, 5, true);
			}
			if (message.equals("")) {
				return;
			}
			GameScreen2.addText(message, unit.x, unit.y - 35, textColor, true);
		} catch (Exception e) {
		}
	}

	/**
	 * A non-empty channel argument sends the message to that named channel. Otherwise the sender's
	 * name is used as the tab. The chat line is added only while the dialog box is hidden. The
	 * counter goes up by one only when the dialog is hidden and the counter is 0 or less.
	 */
	public static void handleChatLog(Packet packet) {
		try {
			String chatMessage = packet.stream().readUTF();
			String characterName = packet.stream().readUTF();
			byte messageType = packet.stream().readByte();
			String arg = packet.stream().readUTF();
			if (!arg.equals("")) {
				if (!Game.dialogBox.visible) {
					Game.chatBox.addLine(arg, (byte) 0,
							new StringBuffer(String.valueOf(chatMessage))
									.append(": ").append(Strings.chatTab)
									.toString(), 0);
				}
				Game.dialogBox.show(arg,
						new StringBuffer(String.valueOf(chatMessage)).append(
								": ").toString(), characterName, (byte) 0,
						false);
				if (Game.dialogBox != null && !Game.dialogBox.visible
						&& GameScreen2.attackFlag <= 0) {
					GameScreen2.attackFlag++;
				}
				return;
			}

			if (!Game.dialogBox.visible) {
				Game.chatBox.addLine(chatMessage, (byte) 0, Strings.chatTab, 0);
			}
			Game.dialogBox.show(chatMessage,
					new StringBuffer(String.valueOf(chatMessage)).append(": ").toString(),
					characterName, (byte) 0, false);
			if (Game.dialogBox != null && !Game.dialogBox.visible
					&& GameScreen2.attackFlag <= 0) {
				GameScreen2.attackFlag++;
			}
			// Only message type 1 goes on to close the dialog. Type 0 and every other value
			// return.
			if (messageType == 0 || messageType != 1) {
				return;
			}
			Game.closeDialog();
		} catch (Exception e) {
		}
	}

	/**
	 * Sets the mode of the actor with the given id and kind. Unknown actors are ignored.
	 */
	public static void setObjectState(Packet packet) {
		try {
			short actorId = packet.stream().readShort();
			byte kind = packet.stream().readByte();
			byte mode = packet.stream().readByte();
			Actor actor;
			if ((actor = Game.screen.findActor(actorId, (int) kind)) == null) {
				return;
			}
			actor.setMode(mode);
		} catch (Exception e) {
		}
	}

	/**
	 * Only flag 0 carries a warning text. For other flags the text is not read, and nothing is
	 * shown.
	 */
	public static void handleWarning(Packet packet) {
		try {
			byte flag = packet.stream().readByte();
			if (flag != 0) {
				return;
			}
			String text = packet.stream().readUTF();
			Game.chatBox.addLine(text, (byte) 1, Strings.warningTab, 0);
			GameScreen2.attackFlag++;
		} catch (Exception e) {
		}
	}

	/**
	 * Adds a request line that carries both the value and the sender's id, and raises the unread
	 * counter.
	 */
	public static void handleSystemNotice2(Packet packet) {
		try {
			short charId = packet.stream().readShort();
			String charName = packet.stream().readUTF();
			int value = packet.stream().readInt();
			Game.chatBox.addLine(charName, (byte) 4, Strings.requestTab, value, charId);
			GameScreen2.attackFlag++;
		} catch (Exception e) {
		}
	}

	/**
	 * Opens a list popup in popupB. Mode 0 and mode 2 read member records: id, name, unsigned
	 * level, coins, a skipped long, a status, then a skipped field (a UTF string in mode 0, an int
	 * in mode 2), then the part ids. Mode 1 reads text lines with flags, indexed by their
	 * position. All three modes end with the button labels. Any other mode reads only the title
	 * and count.
	 */
	public static void loadShopList(Packet packet) {
		try {
			byte mode = packet.stream().readByte();
			String title = packet.stream().readUTF();
			short count = packet.stream().readShort();
			if (mode == 0) {
				ObjectList list = new ObjectList();
				for (int i = 0; i < count; i++) {
					ActorType member = new ActorType();
					member.memberId = packet.stream().readShort();
					member.playerName = packet.stream().readUTF();
					member.level = (short) packet.stream().readUnsignedByte();
					member.coins = packet.stream().readInt();
					packet.stream().readLong();
					member.status = packet.stream().readByte();
					packet.stream().readUTF();
					if (mode == 1) {
						packet.stream().readByte();
					}
					short[] parts = new short[packet.stream().readByte()];
					for (int j = 0; j < parts.length; j++) {
						parts[j] = packet.stream().readShort();
					}
					member.setParts(parts);
					list.add(member);
				}
				String[] labels = new String[packet.stream().readByte()];
				for (int i = 0; i < labels.length; ++i) {
					labels[i] = packet.stream().readUTF();
				}
				Game.popupB.openList(list, mode, title, labels);
				return;
			}
			if (mode == 1) {
				ObjectList list = new ObjectList();
				for (int i = 0; i < count; i++) {
					String text = packet.stream().readUTF();
					byte flag = packet.stream().readByte();
					list.add(new ListEntry((byte) i, flag, text));
				}
				String[] labels = new String[packet.stream().readByte()];
				for (int i = 0; i < labels.length; ++i) {
					labels[i] = packet.stream().readUTF();
				}
				Game.popupB.openList(list, mode, title, labels);
				return;
			}
			if (mode == 2) {
				ObjectList list = new ObjectList();
				for (int i = 0; i < count; i++) {
					ActorType member = new ActorType();
					member.memberId = packet.stream().readShort();
					member.playerName = packet.stream().readUTF();
					member.level = (short) packet.stream().readUnsignedByte();
					member.coins = packet.stream().readInt();
					packet.stream().readLong();
					member.status = packet.stream().readByte();
					packet.stream().readInt();
					short[] parts = new short[packet.stream().readByte()];
					for (int j = 0; j < parts.length; j++) {
						parts[j] = packet.stream().readShort();
					}
					member.setParts(parts);
					list.add(member);
				}
				String[] labels = new String[packet.stream().readByte()];
				for (int i = 0; i < labels.length; ++i) {
					labels[i] = packet.stream().readUTF();
				}
				Game.popupB.openList(list, mode, title, labels);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Subtype 0 opens the party popup. The member whose name matches the leader name is marked as
	 * leader, and only the leader gets the extra buttons with actions 1 and 3. Every member gets
	 * actions 2 and 4. Subtype 1 adds a line to party chat.
	 */
	public static void handleParty(Packet packet) {
		try {
			switch (packet.stream().readByte()) {
			case 0: {
				ObjectList members = new ObjectList();
				String leaderName = packet.stream().readUTF();
				byte memberCount = packet.stream().readByte();
				for (int i = 0; i < memberCount; i++) {
					PartyMember member = new PartyMember();
					member.name = packet.stream().readUTF();
					if (member.name.equals(leaderName)) {
						member.leader = true;
					}
					// The level, text and byte of each member are read and discarded.
					packet.stream().readShort();
					packet.stream().readUTF();
					packet.stream().readByte();
					members.add(member);
				}
				PopupMenu menu = Game.popupB;
				menu.cursorHolder.setIndex(0);
				menu.menuType = 40;
				menu.subType = 3;
				menu.items = members;
				menu.width = 140;
				menu.height = 130;
				menu.originX = Game.screenWidth / 2 - menu.width / 2;
				menu.originY = Game.screenHeight / 2 - menu.height / 2;
				menu.closeButton = new Button("Đóng", menu, 200);
				menu.closeButton.setPosition(menu.originX + menu.width / 2 - Button.width / 2,
						menu.originY + menu.height + 2);
				menu.buttons.clear();
				menu.buttons.add(new Button("R\u1eddi \u0111\u1ed9i", menu, 2));
				if (GameScreen2.player.getName().equals(leaderName)) {
					menu.buttons.add(new Button("Tr\u1ee5c xu\u1ea5t", menu, 1));
					menu.buttons.add(new Button("Gi\u1ea3i t\u00e1n", menu, 3));
				}
				menu.buttons.add(new Button("Ch\u00e1t nh\u00f3m", menu, 4));
				menu.title = Strings.partyTitle;
				menu.selectedIndex = -1;
				menu.showing = true;
				Game.screen.pageOffset = 0;
				return;
			}
			case 1: {
				String text = packet.stream().readUTF();
				Game.chatBox.addLine(text, (byte) 2, Strings.partyTab, 0);
				GameScreen2.attackFlag++;
				return;
			}
			default:
				break;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Draws nothing. The method exists because Listener declares it.
	 */
	public final void paint(DrawContext g, int x, int y, int index, Object data) {
	}

	/**
	 * A type other than -1 controls the single banner: a positive duration sets a countdown, zero
	 * removes it, and a negative value leaves it unchanged. Type -1 with a duration of zero or
	 * more updates the listed timer with that id, creating it if needed. Its text, icon and end
	 * time are overwritten each time.
	 */
	public final void handleTimer(Packet packet) {
		try {
			byte type = packet.stream().readByte();
			short timerId = packet.stream().readShort();
			String text = packet.stream().readUTF();
			int seconds = packet.stream().readInt();
			short iconId;
			byte timerFlag;
			// Older packets leave out the icon and flag. Both then default to -1, so the timer is
			// not marked persistent.
			try {
				iconId = packet.stream().readShort();
				timerFlag = packet.stream().readByte();
			} catch (Exception e) {
				iconId = -1;
				timerFlag = -1;
			}
			long endTime = Clock.nowMillis() + seconds * 1000;
			if (type != -1) {
				if (seconds > 0) {
					GameScreen2.dialog = new CountdownBanner(endTime, text);
				}
				if (seconds == 0) {
					GameScreen2.dialog = null;
				}
			}
			if (type == -1 && seconds >= 0) {
				CountdownTimer timer = null;
				for (int i = 0; i < GameScreen2.timers.size(); i++) {
					CountdownTimer candidate;
					if ((candidate = (CountdownTimer) GameScreen2.timers.get(i)) != null && candidate.id == timerId) {
						timer = candidate;
						break;
					}
				}
				if (timer == null) {
					timer = new CountdownTimer(timerId, iconId, seconds, text, timerFlag);
					GameScreen2.timers.add(timer);
				}
				if (timer != null) {
					timer.text = text;
					timer.iconId = iconId;
					timer.endTime = System.currentTimeMillis() + (long) seconds * 1000L;
					// A flag of -2 marks the timer as persistent. Nothing in this method clears
					// that mark again.
					if (timerFlag == -2) {
						timer.persistent = true;
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Builds a simple list in which each item has only its power, marked byte and stack count, and
	 * opens it with the title.
	 */
	public static void handleInventory(Packet packet) {
		try {
			byte itemCount = packet.stream().readByte();
			String titleText = packet.stream().readUTF();
			ObjectList items = new ObjectList();
			for (int i = 0; i < itemCount; i++) {
				Item item = new Item();
				item.power = packet.stream().readShort();
				item.marked = packet.stream().readByte();
				item.stackCount = packet.stream().readInt();
				new StringBuffer("so luong item ").append(item.stackCount).toString();
				items.add(item);
			}
			Game.openItemList(titleText, items);
		} catch (Exception e) {
		}
	}

	/**
	 * Stores one part of a large map image under a key built from the part number and the current
	 * map id. A size of zero or less, or one larger than the bytes left, is skipped.
	 */
	public static void handleBigImage(Packet packet) {
		try {
			byte part = packet.stream().readByte();
			int imageSize;
			if ((imageSize = packet.stream().readInt()) > 0
					&& imageSize <= packet.stream().available()) {
				byte[] imageData = new byte[imageSize];
				for (int j = 0; j < imageSize; ++j) {
					imageData[j] = packet.stream().readByte();
				}
				Static2.saveBytes(Game.key("bigimgmap" + part + "@"
						+ Collision.id), imageData);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Replaces the screen's slot ids with the received list. If a read fails, the array keeps
	 * zeros in the unread positions.
	 */
	public static void setItemSlots(Packet packet) {
		try {
			Game.screen.slotIds = null;
			byte slotCount = packet.stream().readByte();
			Game.screen.slotIds = new short[slotCount];
			for (int i = 0; i < slotCount; ++i) {
				Game.screen.slotIds[i] = packet.stream().readShort();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Opens a text popup made of titled sections. lineCount starts as the number of sections plus
	 * the number of lines, then grows by the extra rows each wrapped line needs. For example, one
	 * section with two lines, one of which wraps into three rows, gives 1 + 2 + 2 = 5.
	 */
	public static void handleTradeList(Packet packet) {
		try {
			// Set to -1 first, so a packet that fails before the trailing id leaves no stale id
			// behind.
			Game.popupB.extraId = -1;
			ObjectList lines = new ObjectList();
			String title = packet.stream().readUTF();
			byte sectionCount = packet.stream().readByte();
			int totalLines = sectionCount + 0;
			for (int i = 0; i < sectionCount; i++) {
				Line line = new Line();
				line.title = packet.stream().readUTF();
				byte lineCount = packet.stream().readByte();
				totalLines += lineCount;
				line.lines = new String[lineCount];
				for (int j = 0; j < lineCount; ++j) {
					line.lines[j] = packet.stream().readUTF();
				}
				lines.add(line);
			}
			Game.popupB.extraId = packet.stream().readShort();
			PopupMenu menu = Game.popupB;
			menu.cursorHolder.setIndex(0);
			menu.menuType = 40;
			menu.lineCount = totalLines;
			menu.subType = 4;
			menu.items = lines;
			menu.width = 140;
			menu.height = 130;
			menu.width = 200;
			if (menu.width > Game.screenWidth) {
				menu.width = Game.screenWidth;
			}
			menu.originX = Game.screenWidth / 2 - menu.width / 2;
			menu.originY = Game.screenHeight / 2 - menu.height / 2;
			menu.closeButton = new Button(Strings.closeLabel, menu, 200);
			int closeX = menu.originX + menu.width / 2
					- Button.width / 2;
			menu.selectedIndex = -1;
			menu.closeButton
					.setPosition(closeX, menu.originY + menu.height + 2);
			menu.title = title;
			menu.showing = true;
			for (int i = 0; i < lines.size(); ++i) {
				Line line;
				if ((line = (Line) lines.get(i)) != null) {
					for (int j = 0; j < line.lines.length; j++) {
						int padding = 0;
						// Without touch input the wrap width equals the menu width, since the 20
						// added is taken away again. With touch input the wrap width is 20 pixels
						// narrower.
						if (!Game.isTouch) {
							padding = 20;
						}
						String[] wrapped;
						if ((wrapped = Font.defaultFont.wrap(line.lines[j], menu.width
								+ padding - 20)).length > 1) {
							menu.lineCount += wrapped.length - 1;
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * A delay of -1 closes the menu and shows the text as a notice. Any other delay closes the
	 * connection and sets the reconnect time that many seconds from now. In that case the text is
	 * not shown.
	 */
	public static void handleServerStatus(Packet packet) {
		try {
			String text = packet.stream().readUTF();
			byte delay;
			if ((delay = packet.stream().readByte()) == -1) {
				Menu.instance().close();
				Game.showNotice(text);
				return;
			}
			Labels.reconnectTime = Clock.nowMillis() + delay * 1000;
			Connection2.instance().close();
		} catch (Exception e) {
		}
	}

	/**
	 * Reads the quantity, recipient, sender, message and a full item record (the handleItemList
	 * layout), then adds a chat line of type 8 that carries the item.
	 */
	public static void handleChatItem(Packet packet) {
		try {
			int quantity = packet.stream().readInt();
			String recipient = packet.stream().readUTF();
			String sender = packet.stream().readUTF();
			String message = packet.stream().readUTF();
			Item item = new Item();
			item.id = packet.stream().readShort();
			item.kind = packet.stream().readByte();
			item.spriteId = packet.stream().readShort();
			item.level = packet.stream().readByte();
			item.name = packet.stream().readUTF();
			item.rank = packet.stream().readByte();
			item.tier = packet.stream().readByte();
			item.power = packet.stream().readShort();
			item.marked = packet.stream().readByte();
			item.ready = packet.stream().readBoolean();
			item.visible = packet.stream().readBoolean();
			item.count = packet.stream().readInt();
			item.stackCount = packet.stream().readInt();
			byte slotCount = packet.stream().readByte();
			for (int i = 0; i < slotCount; ++i) {
				ItemSlot slot = new ItemSlot();
				slot.templateId = packet.stream().readShort();
				packet.stream().readByte();
				slot.primary = packet.stream().readInt();
				slot.secondary = packet.stream().readInt();
				item.entries.add(slot);
			}
			item.facing = packet.stream().readByte();
			Game.chatBox.addLine(message, (byte) 8, Strings.itemTab,
					quantity, item, recipient, sender);
			GameScreen2.attackFlag++;
		} catch (Exception e) {
		}
	}

	/**
	 * Makes two passes over the same number of images. The first pass stores each image's data
	 * through MathUtil.store. The second pass reads a frame index for each image and sets it on
	 * the existing MapData entry for that id. A missing entry throws and ends the load.
	 */
	public static void loadImages(Packet packet) {
		try {
			MathUtil.imageVersion = packet.stream().readByte();
			int imageCount = packet.stream().readInt();
			byte[] lastData = null;
			for (int i = 0; i < imageCount; i++) {
				short imageId = packet.stream().readShort();
				byte[] data = new byte[packet.stream().readShort()];
				packet.stream().read(data);
				MathUtil.store(data, imageId);
				// When Clock.flag is set, each stored id is removed from MathUtil.pending, and the
				// bytes of the last image are kept for the cache write below.
				if (Clock.flag) {
					lastData = data;
					MathUtil.pending.remove(String.valueOf(imageId));
				}
			}

			ActorType.refreshImages();
			for (int i = 0; i < imageCount; i++) {
				short imageId = packet.stream().readShort();
				short frameIndex = packet.stream().readShort();
				MapData mapData = (MapData) MapData.entries.get(String
						.valueOf(imageId));
				if (frameIndex > -1) {
					mapData.frameIndex = frameIndex;
					// The cache write happens only for a single-image packet. It stores the frame
					// index as a short followed by the image bytes, under "ck" plus the id.
					if (Clock.flag && imageCount == 1) {
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						DataOutputStream dataStream = new DataOutputStream(stream);
						dataStream.writeShort(frameIndex);
						dataStream.write(lastData);
						Static2.saveBytes("ck" + imageId, stream.toByteArray());
						stream.close();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the Sprite item list. Each record has a shorter layout: id, name, sprite, level,
	 * power, marked, count and currency, then stat slots, facing, material ids and labels. The
	 * labels are read but not kept. The Sprite screen is attached after each item, so an empty
	 * list never opens it.
	 */
	public static void loadTemplates(Packet packet) {
		try {
			Sprite.items.clear();
			byte itemCount = packet.stream().readByte();
			for (int i = 0; i < itemCount; ++i) {
				Item item = new Item();
				item.id = packet.stream().readShort();
				item.inShop = true;
				item.name = packet.stream().readUTF();
				item.spriteId = packet.stream().readShort();
				item.level = packet.stream().readByte();
				item.power = packet.stream().readShort();
				item.marked = packet.stream().readByte();
				item.count = packet.stream().readInt();
				item.currency = packet.stream().readByte();
				byte statCount = packet.stream().readByte();
				for (int j = 0; j < statCount; ++j) {
					ItemSlot stat = new ItemSlot();
					stat.templateId = packet.stream().readShort();
					packet.stream().readByte();
					stat.primary = packet.stream().readInt();
					stat.secondary = packet.stream().readInt();
					item.entries.add(stat);
				}
				item.facing = packet.stream().readByte();
				byte materialCount;
				short[] materials = new short[materialCount = packet.stream().readByte()];
				for (int j = 0; j < materialCount; ++j) {
					materials[j] = packet.stream().readShort();
				}
				item.materials = materials;
				byte labelCount;
				String[] labels = new String[labelCount = packet.stream().readByte()];
				for (int j = 0; j < labelCount; ++j) {
					labels[j] = packet.stream().readUTF();
				}
				Sprite.items.add(item);
				Sprite.instance().attach(Game.screen);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Handles player shop subtypes. Subtypes 0 and 3 rebuild myItems from full records followed by
	 * a slot byte; subtype 3 has no leading short and marks the list as another player's. Subtypes
	 * 1 and 4 set the owner, price and currency, and 4 also sets the booth id. Subtype 2 selects a
	 * tab. Subtype 5 rebuilds marketItems, whose records have no facing or slot byte. Subtype 6
	 * clears the selection.
	 */
	public static void handleMapUpdate(Packet readable) {
		try {
			switch (readable.stream().readByte()) {
			case 0: {
				ShopScreen.myItems.clear();
				readable.stream().readShort();
				int itemCount = readable.stream().readUnsignedByte();
				for (int i = 0; i < itemCount; ++i) {
					Item item = new Item();
					item.id = readable.stream().readShort();
					item.kind = readable.stream().readByte();
					item.spriteId = readable.stream().readShort();
					item.level = readable.stream().readByte();
					item.name = readable.stream().readUTF();
					item.rank = readable.stream().readByte();
					item.tier = readable.stream().readByte();
					item.power = readable.stream().readShort();
					item.marked = readable.stream().readByte();
					item.ready = readable.stream().readBoolean();
					item.visible = readable.stream().readBoolean();
					item.count = readable.stream().readInt();
					item.stackCount = readable.stream().readInt();
					byte statCount = readable.stream().readByte();
					for (int j = 0; j < statCount; ++j) {
						ItemSlot stat = new ItemSlot();
						stat.templateId = readable.stream().readShort();
						readable.stream().readByte();
						stat.primary = readable.stream().readInt();
						stat.secondary = readable.stream().readInt();
						item.entries.add(stat);
					}
					item.facing = readable.stream().readByte();
					item.slot = readable.stream().readByte();
					// A slot other than -1 also adds the item to consignedItems. The item always
					// goes into myItems.
					if (item.slot != -1) {
						ShopScreen.consignedItems.add(item);
					}
					// The selection is matched by item name and moved to the new object, but only
					// while viewing one's own shop.
					if (!ShopScreen.viewingOther && ShopScreen.selectedItem != null
							&& ShopScreen.selectedItem.name.equals(item.name)) {
						ShopScreen.selectedItem = item;
						ShopScreen.instance().refreshSelection();
					}
					ShopScreen.myItems.add(item);
				}
				ShopScreen.itemsLoaded = true;
				ShopScreen.instance().attach(Game.screen);
				return;
			}
			case 1:
				ShopScreen.ownerName = readable.stream().readUTF();
				ShopScreen.price = readable.stream().readInt();
				ShopScreen.currency = readable.stream().readByte();
				return;
			case 2: {
				byte tab = readable.stream().readByte();
				ShopScreen.instance().selectTab(tab);
				return;
			}
			case 3: {
				ShopScreen.myItems.clear();
				int itemCount = readable.stream().readUnsignedByte();
				for (int i = 0; i < itemCount; ++i) {
					Item item = new Item();
					item.id = readable.stream().readShort();
					item.kind = readable.stream().readByte();
					item.spriteId = readable.stream().readShort();
					item.level = readable.stream().readByte();
					item.name = readable.stream().readUTF();
					item.rank = readable.stream().readByte();
					item.tier = readable.stream().readByte();
					item.power = readable.stream().readShort();
					item.marked = readable.stream().readByte();
					item.ready = readable.stream().readBoolean();
					item.visible = readable.stream().readBoolean();
					item.count = readable.stream().readInt();
					item.stackCount = readable.stream().readInt();
					byte statCount = readable.stream().readByte();
					for (int j = 0; j < statCount; ++j) {
						ItemSlot stat = new ItemSlot();
						stat.templateId = readable.stream().readShort();
						readable.stream().readByte();
						stat.primary = readable.stream().readInt();
						stat.secondary = readable.stream().readInt();
						item.entries.add(stat);
					}
					item.facing = readable.stream().readByte();
					item.slot = readable.stream().readByte();
					if (item.slot != -1) {
						ShopScreen.consignedItems.add(item);
					}
					if (!ShopScreen.viewingOther && ShopScreen.selectedItem != null
							&& ShopScreen.selectedItem.name.equals(item.name)) {
						ShopScreen.selectedItem = item;
						ShopScreen.instance().refreshSelection();
					}
					ShopScreen.myItems.add(item);
				}
				ShopScreen.itemsLoaded = true;
				ShopScreen.viewingOther = true;
				ShopScreen.instance().attach(Game.screen);
				return;
			}
			case 4:
				ShopScreen.ownerName = readable.stream().readUTF();
				ShopScreen.price = readable.stream().readInt();
				ShopScreen.currency = readable.stream().readByte();
				ShopScreen.boothId = readable.stream().readShort();
				return;
			case 5: {
				byte itemCount = readable.stream().readByte();
				ShopScreen.marketItems.clear();
				for (int i = 0; i < itemCount; ++i) {
					Item item = new Item();
					item.id = readable.stream().readShort();
					item.kind = readable.stream().readByte();
					item.spriteId = readable.stream().readShort();
					item.level = readable.stream().readByte();
					item.name = readable.stream().readUTF();
					item.rank = readable.stream().readByte();
					item.tier = readable.stream().readByte();
					item.power = readable.stream().readShort();
					item.marked = readable.stream().readByte();
					item.ready = readable.stream().readBoolean();
					item.visible = readable.stream().readBoolean();
					item.count = readable.stream().readInt();
					item.stackCount = readable.stream().readInt();
					byte statCount = readable.stream().readByte();
					for (int j = 0; j < statCount; ++j) {
						ItemSlot stat = new ItemSlot();
						stat.templateId = readable.stream().readShort();
						readable.stream().readByte();
						stat.primary = readable.stream().readInt();
						stat.secondary = readable.stream().readInt();
						item.entries.add(stat);
					}
					ShopScreen.marketItems.add(item);
					if (ShopScreen.marketLoaded && ShopScreen.selectedMarketItem != null
							&& ShopScreen.selectedMarketItem.name.equals(item.name)) {
						ShopScreen.selectedMarketItem = item;
					}
				}
				ShopScreen.marketLoaded = true;
				ShopScreen.instance().attach(Game.screen);
				return;
			}
			case 6:
				ShopScreen.instance().clearSelection();
				return;
			default:
				break;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Subtype -1 rebuilds the whole guild view: text sections with a line total, member records,
	 * rank names and notices. Subtype 1 adds a line to guild chat. Subtypes 0 and 11 do nothing.
	 */
	public static void handleGuildInfo(Packet packet) {
		try {
			switch (packet.stream().readByte()) {
			case -1: {
				GuildScreen.members.clear();
				GuildScreen.lines.clear();
				GuildScreen.ranks = null;
				GuildScreen.notices = null;
				ObjectList lines = new ObjectList();
				byte sectionCount = packet.stream().readByte();
				int totalLines = sectionCount + 0;
				for (int i = 0; i < sectionCount; ++i) {
					Line line = new Line();
					line.title = packet.stream().readUTF();
					byte lineCount = packet.stream().readByte();
					totalLines += lineCount;
					line.lines = new String[lineCount];
					for (int j = 0; j < lineCount; ++j) {
						line.lines[j] = packet.stream().readUTF();
					}
					lines.add(line);
				}
				GuildScreen.lineCount = totalLines;
				GuildScreen.lines = lines;
				ObjectList members = new ObjectList();
				int memberCount = packet.stream().readUnsignedByte();
				for (int i = 0; i < memberCount; ++i) {
					ActorType member = new ActorType();
					member.playerName = packet.stream().readUTF();
					member.guildLevel = (short) packet.stream().readUnsignedByte();
					member.guildRole = packet.stream().readUTF();
					member.contribution = packet.stream().readInt();
					member.status = packet.stream().readByte();
					member.memberScore = packet.stream().readShort();
					members.add(member);
				}
				GuildScreen.members = members;
				byte rankCount;
				GuildScreen.ranks = new String[rankCount = packet.stream().readByte()];
				for (int i = 0; i < rankCount; ++i) {
					GuildScreen.ranks[i] = packet.stream().readUTF();
				}
				byte noticeCount;
				GuildScreen.notices = new String[noticeCount = packet.stream().readByte()];
				for (int i = 0; i < noticeCount; ++i) {
					GuildScreen.notices[i] = packet.stream().readUTF();
				}
				GuildScreen.instance().attach(Game.screen);
				return;
			}
			case 0:
				return;
			case 1: {
				String text = packet.stream().readUTF();
				Game.chatBox.addLine(text, (byte) 5, Strings.guildTab, 0);
				GameScreen2.attackFlag++;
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
	 * The page count is reset and the market list cleared before the subtype is read, so every
	 * subtype starts from an empty list, including 1 and 3. Subtype 0 reads a page count and
	 * items. Subtype 2 reads items, and subtype 4 reads search results. Subtype 1 updates one
	 * slot, and subtype 3 clears the selection.
	 */
	public static void handleTeamUpdate(Packet packet) {
		try {
			ShopScreen.instance().pageCount = 0;
			ShopScreen.marketItems.clear();
			switch (packet.stream().readByte()) {
			case 0: {
				int pageCount = packet.stream().readUnsignedByte();
				ShopScreen.instance().pageCount = pageCount;
				byte itemCount = packet.stream().readByte();
				for (int i = 0; i < itemCount; ++i) {
					Item item = new Item();
					item.id = packet.stream().readShort();
					item.kind = packet.stream().readByte();
					item.spriteId = packet.stream().readShort();
					item.level = packet.stream().readByte();
					item.name = packet.stream().readUTF();
					item.rank = packet.stream().readByte();
					item.tier = packet.stream().readByte();
					item.power = packet.stream().readShort();
					item.marked = packet.stream().readByte();
					item.ready = packet.stream().readBoolean();
					item.visible = packet.stream().readBoolean();
					item.count = packet.stream().readInt();
					item.stackCount = packet.stream().readInt();
					byte statCount = packet.stream().readByte();
					for (int j = 0; j < statCount; ++j) {
						ItemSlot stat = new ItemSlot();
						stat.templateId = packet.stream().readShort();
						packet.stream().readByte();
						stat.primary = packet.stream().readInt();
						stat.secondary = packet.stream().readInt();
						item.entries.add(stat);
					}
					item.slot = packet.stream().readByte();
					ShopScreen.marketItems.add(item);
				}
				ShopScreen.pageLoaded = true;
				ShopScreen.instance().attach(Game.screen);
				return;
			}
			case 1: {
				byte slotIndex = packet.stream().readByte();
				short value = packet.stream().readShort();
				ShopScreen.instance().updateSlot(slotIndex, value);
				return;
			}
			case 2: {
				byte itemCount = packet.stream().readByte();
				for (int i = 0; i < itemCount; ++i) {
					Item item = new Item();
					item.id = packet.stream().readShort();
					item.kind = packet.stream().readByte();
					item.spriteId = packet.stream().readShort();
					item.level = packet.stream().readByte();
					item.name = packet.stream().readUTF();
					item.rank = packet.stream().readByte();
					item.tier = packet.stream().readByte();
					item.power = packet.stream().readShort();
					item.marked = packet.stream().readByte();
					item.ready = packet.stream().readBoolean();
					item.visible = packet.stream().readBoolean();
					item.count = packet.stream().readInt();
					item.stackCount = packet.stream().readInt();
					byte statCount = packet.stream().readByte();
					for (int j = 0; j < statCount; ++j) {
						ItemSlot stat = new ItemSlot();
						// In subtypes 2 and 4 the stat template id is sent as one unsigned byte,
						// not as the short that subtype 0 uses.
						stat.templateId = (short) packet.stream().readUnsignedByte();
						packet.stream().readByte();
						stat.primary = packet.stream().readInt();
						stat.secondary = packet.stream().readInt();
						item.entries.add(stat);
					}
					item.slot = packet.stream().readByte();
					ShopScreen.marketItems.add(item);
				}
				ShopScreen.pageLoaded = true;
				ShopScreen.instance().attach(Game.screen);
				return;
			}
			case 3:
				ShopScreen.instance().clearSelection();
				return;
			case 4: {
				byte itemCount = packet.stream().readByte();
				for (int i = 0; i < itemCount; ++i) {
					Item item = new Item();
					item.id = packet.stream().readShort();
					item.kind = packet.stream().readByte();
					item.spriteId = packet.stream().readShort();
					item.level = packet.stream().readByte();
					item.name = packet.stream().readUTF();
					item.rank = packet.stream().readByte();
					item.tier = packet.stream().readByte();
					item.power = packet.stream().readShort();
					item.marked = packet.stream().readByte();
					item.ready = packet.stream().readBoolean();
					item.visible = packet.stream().readBoolean();
					item.count = packet.stream().readInt();
					item.stackCount = packet.stream().readInt();
					byte statCount = packet.stream().readByte();
					for (int j = 0; j < statCount; ++j) {
						ItemSlot stat = new ItemSlot();
						stat.templateId = (short) packet.stream().readUnsignedByte();
						packet.stream().readByte();
						stat.primary = packet.stream().readInt();
						stat.secondary = packet.stream().readInt();
						item.entries.add(stat);
					}
					item.slot = packet.stream().readByte();
					ShopScreen.marketItems.add(item);
				}
				ShopScreen.searchLoaded = true;
				ShopScreen.instance().attach(Game.screen);
				return;
			}
			default:
				break;
			}
		} catch (Exception e) {
		}
	}

	public static void handleAlert(Packet packet) {
		try {
			// Java evaluates arguments from left to right, so the byte, the short and the int are
			// read in that order.
			GameScreen2.showAlert(packet.stream().readByte(), packet.stream().readShort(), packet.stream().readInt());
		} catch (Exception e) {
		}
	}

	/**
	 * Reads a list of targets of mixed kinds with their damage and new hp, and applies the hp to
	 * each one found. It then plays the attack from the actor found by GameScreen2.findActor. The
	 * trailing offset is optional and defaults to 30.
	 */
	public static void handleMonsterSpawn(Packet packet) {
		try {
			short entityId = packet.stream().readShort();
			byte activeFlag = packet.stream().readByte();
			byte entityCount = packet.stream().readByte();
			ObjectList targets = new ObjectList();
			int[] damages = new int[entityCount];
			for (int i = 0; i < entityCount; ++i) {
				short targetId = packet.stream().readShort();
				byte targetKind = packet.stream().readByte();
				damages[i] = packet.stream().readInt();
				int hp = packet.stream().readInt();
				Actor target;
				if ((target = Game.screen.findActor(targetId, (int) targetKind)) != null) {
					target.setHp(hp);
					targets.add(target);
				}
			}
			short offset;
			try {
				offset = packet.stream().readShort();
			} catch (Exception e) {
				offset = 30;
			}
			Actor source;
			if ((source = GameScreen2.findActor(entityId)) != null) {
				source.spawnInto(activeFlag, targets, damages, offset);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Subtype 0 loads a market search page. The price is reset to 0 first and read again after the
	 * items, so a failure in between leaves it at 0. Subtype 1 sets the item count at position 0,
	 * and subtype 2 sets the page count.
	 */
	public static void handleSkillUpdate(Packet packet) {
		try {
			switch (packet.stream().readByte()) {
			case 0: {
				ShopScreen.price = 0;
				byte category = packet.stream().readByte();
				ShopScreen.instance().category = category;
				ShopScreen.marketItems.clear();
				int pageCount = packet.stream().readUnsignedByte();
				ShopScreen.instance().pageCount = pageCount;
				byte itemCount = packet.stream().readByte();
				for (int i = 0; i < itemCount; i++) {
					Item item = new Item();
					item.id = packet.stream().readShort();
					item.kind = packet.stream().readByte();
					item.spriteId = packet.stream().readShort();
					item.level = packet.stream().readByte();
					item.name = packet.stream().readUTF();
					item.rank = packet.stream().readByte();
					item.tier = packet.stream().readByte();
					item.power = packet.stream().readShort();
					item.marked = packet.stream().readByte();
					item.ready = packet.stream().readBoolean();
					item.visible = packet.stream().readBoolean();
					item.count = packet.stream().readInt();
					item.stackCount = packet.stream().readInt();
					byte statCount = packet.stream().readByte();
					for (int j = 0; j < statCount; ++j) {
						ItemSlot stat = new ItemSlot();
						stat.templateId = packet.stream().readShort();
						packet.stream().readByte();
						stat.primary = packet.stream().readInt();
						stat.secondary = packet.stream().readInt();
						item.entries.add(stat);
					}
					item.slot = packet.stream().readByte();
					ShopScreen.marketItems.add(item);
				}
				ShopScreen.price = packet.stream().readInt();
				ShopScreen.searchLoaded = true;
				ShopScreen.instance().attach(Game.screen);
				return;
			}
			case 1: {
				short value = packet.stream().readShort();
				ShopScreen.instance().setItemCount(0, value);
				return;
			}
			case 2: {
				short value = packet.stream().readShort();
				ShopScreen.instance().pageCount = value;
				return;
			}
			default:
				break;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Only subtype 0 is handled. It adds a status with a value to the actor with that id and kind.
	 * Every other subtype returns after the first byte.
	 */
	public static void handleStatus(Packet packet) {
		try {
			switch (packet.stream().readByte()) {
			case 0: {
				short actorId = packet.stream().readShort();
				byte statusId = packet.stream().readByte();
				int value = packet.stream().readInt();
				byte kind = packet.stream().readByte();
				Actor actor;
				if ((actor = Game.screen.findActor(actorId, kind)) != null) {
					actor.addStatus(statusId, value);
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
	 * Subtype 0 reads the category ids and then the reward items. If the item count is missing,
	 * the shared item list is used. A count of 0 or less (other than a missing count) leaves an
	 * empty list. A positive count reads items without a facing byte.
	 */
	public static void setReadyFlag(Packet packet) {
		try {
			switch (packet.stream().readByte()) {
			case 0: {
				byte categoryCount;
				ShopScreen.categoryIds = new short[categoryCount = packet.stream().readByte()];
				for (int i = 0; i < categoryCount; ++i) {
					ShopScreen.categoryIds[i] = packet.stream().readShort();
				}
				ShopScreen.rewardItems = new ObjectList();
				byte itemCount;
				try {
					itemCount = packet.stream().readByte();
				} catch (Exception e) {
					itemCount = -1;
				}
				if (itemCount == -1) {
					ShopScreen.rewardItems = ActorType.sharedItems;
				}
				if (itemCount > 0) {
					for (int i = 0; i < itemCount; ++i) {
						Item item = new Item();
						item.id = packet.stream().readShort();
						item.kind = packet.stream().readByte();
						item.spriteId = packet.stream().readShort();
						item.level = packet.stream().readByte();
						item.name = packet.stream().readUTF();
						item.rank = packet.stream().readByte();
						item.tier = packet.stream().readByte();
						item.power = packet.stream().readShort();
						item.marked = packet.stream().readByte();
						item.ready = packet.stream().readBoolean();
						item.visible = packet.stream().readBoolean();
						item.count = packet.stream().readInt();
						item.stackCount = packet.stream().readInt();
						byte statCount = packet.stream().readByte();
						for (int j = 0; j < statCount; ++j) {
							ItemSlot stat = new ItemSlot();
							stat.templateId = packet.stream().readShort();
							packet.stream().readByte();
							stat.primary = packet.stream().readInt();
							stat.secondary = packet.stream().readInt();
							item.entries.add(stat);
						}
						ShopScreen.rewardItems.add(item);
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
	 * Handles the buttons created by this class. Actions 0 and 1 come from the showConfirm dialog
	 * and send the stored session with 1 for Ok and 0 for cancel. Action 2 advances the dialog
	 * pages from showDialogText.
	 */
	public final void onAction(int action, Object data) {
		switch (action) {
		case 0:
			Game.closeMenus();
			NetSender.getInstance().sendAction32(
					sessionId, sessionType, (byte) 1);
			return;
		case 1:
			Game.closeMenus();
			NetSender.getInstance().sendAction32(
					sessionId, sessionType, (byte) 0);
			return;
		case 2: {
			MenuEntry current = (MenuEntry) data;
			MenuEntry next = new MenuEntry();
			// The page index moves forward, and the last page is shown without a button and with
			// the final flag set. With 3 pages, the first click shows page 1 with Next and the
			// second shows page 2 as the last. With one page, the click clamps the index back to 0
			// and shows that page again as the last.
			if (++GameScreen2.mode >= GameScreen2.menuLabels.length - 1) {
				GameScreen2.mode = (byte) (GameScreen2.menuLabels.length - 1);
				Game.showMenu(GameScreen2.menuLabels[GameScreen2.mode], null,
						current.target, true);
				return;
			}
			next.target = current.target;
			Button button = new Button(Strings.nextLabel, this, 2, next);
			Game.showMenu(GameScreen2.menuLabels[GameScreen2.mode], button,
					next.target, false);
			break;
		}
		default:
			break;
		}
	}

	public static void setTurnFlag(Packet packet) {
		try {
			GameScreen2.turnFlag = packet.stream().readBoolean();
		} catch (Exception e) {
		}
	}

	/**
	 * Resets the static state with different values from cinitclone: imageGroup becomes 0, and
	 * totalCount becomes 0, which makes handleImageData decode images into the cache again.
	 */
	public static void clears() {
		shortIds = null;
		imageGroup = 0;
		loadedCount = 0;
		totalCount = 0;
	}
}
