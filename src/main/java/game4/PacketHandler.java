/*
 * Decodes server messages into client game state: each public handler takes a Packet, reads its
 * fields from packet.openInput() in a fixed order, and writes the values into static state held by
 * GameMain, GameScreen, Features, Player, Actor and related classes, or opens a menu, dialog or
 * list built from them. The order and width of the reads in a handler is the layout of that
 * message, so moving, adding or dropping a read shifts every field after it. Nearly every handler
 * wraps its work in a catch-all, so a short or malformed packet ends it part way and whatever was
 * assigned before the failure stays assigned. The few pieces of instance state link pairs of
 * calls: showConfirm stores an id and flag that onEvent sends back, and beginImageTransfer sets
 * the chunk counters and progress screen that receiveImage then advances. loadMapState and
 * reloadWorld both empty the collision map, entity list, effect layers and caches before a new map
 * is applied.
 */
package game4;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;

import javax.microedition.lcdui.Image;

import d.code.main.GameMain;

/**
 * Implements EventHandler so that buttons created here (the confirm dialog's two buttons and the
 * paged NPC text's next button) report back through onEvent; drawEvent has no body. Most handlers
 * are static; the instance carries sessionId, mapFlag and bonusScreen between calls.
 */
public final class PacketHandler implements EventHandler {
	/**
	 * Reply id for the pending confirm dialog: set by showConfirm and passed back to the server by
	 * onEvent with the player's answer. It keeps the last value read until another confirm message
	 * arrives.
	 */
	private short sessionId;
	/**
	 * Companion byte to sessionId, read in the same showConfirm message and echoed unchanged in
	 * onEvent's sendAnswer call.
	 */
	private byte mapFlag;

	/**
	 * Filled by loadMapState with one short per entry, in packet order; null before the first such
	 * message and again after cinitclone or clears.
	 */
	public static short[] mapLevels;
	/**
	 * Slot number announced by beginImageTransfer; receiveImage writes it to storage under the key
	 * "vsImg" once the transfer is treated as done. It starts at -1 from cinitclone and is 0 after
	 * clears.
	 */
	public static byte imageSlot;
	/**
	 * chunkCount counts image chunks received in the current bulk transfer and chunkTotal is the
	 * number announced for it. While chunkTotal is above zero, receiveImage stores incoming images
	 * instead of caching them, and both drop back to zero once the full count is reached.
	 */
	public static int chunkCount;
	public static int chunkTotal;
	/**
	 * Progress screen for a bulk image transfer, created and opened by beginImageTransfer;
	 * receiveImage sets its ready flag. If it is still null when receiveImage reaches the
	 * completion threshold, the exception ends receiveImage before that chunk is stored.
	 */
	private BonusScreen bonusScreen = null;

	static {
		Static.regClass(16);
		// Gives mapLevels, imageSlot and chunkCount their starting values when the class loads;
		// chunkTotal keeps Java's default of zero.
		cinitclone();
	}

	/**
	 * Session reset for three of the static fields; clears does a similar reset but also zeroes
	 * chunkTotal and sets imageSlot to 0 rather than -1.
	 */
	public static void cinitclone() {
		mapLevels = null;
		new ObjectList();
		imageSlot = -1;
		chunkCount = 0;
	}

	/**
	 * Stores the login name and password from the packet in two forms: each under its own Props
	 * key, and together as one packed record under keyCredentials, written as a boolean true
	 * followed by the two strings in DataOutputStream's modified UTF-8. If either string cannot be
	 * read, nothing is stored and the failure is swallowed; if only the packing fails, the two
	 * separate keys are already written and resetPlayerData still runs.
	 */
	public final void saveCredentials(Packet packet) {
		try {
			String user = packet.openInput().readUTF();
			String pass = packet.openInput().readUTF();
			Props.put(Props.keyUser, user);
			Props.put(Props.keyPass, pass);
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			DataOutputStream dataStream = new DataOutputStream(byteStream);
			try {
				dataStream.writeBoolean(true);
				dataStream.writeUTF(user);
				dataStream.writeUTF(pass);
				// DataOutputStream writes straight through to the byte stream, so toByteArray
				// already holds the whole record even though close comes after it.
				Props.put(Props.keyCredentials, byteStream.toByteArray());
				dataStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs after the credentials are stored, whether or not the packed record was written.
			Player.resetPlayerData();
		} catch (Exception e) {
		}
	}

	/**
	 * Reads a count byte and then that many NPC records. An NPC already in the world (looked up by
	 * id with kind 2) gets its fields refreshed in place and keeps its old title and text; an
	 * unknown one is built as a new Npc that takes them. Either way the record's cell rectangle is
	 * marked in CollisionMap, and a new NPC joins the entity list only when no player-side entity
	 * stands exactly on its x and y.
	 */
	public static void addNpc(Packet packet) {
		try {
			byte count = packet.openInput().readByte();
			for (int i = 0; i < count; i++) {
				String name = packet.openInput().readUTF();
				String title = packet.openInput().readUTF();
				String text = packet.openInput().readUTF();
				short npcId = packet.openInput().readShort();
				short x = packet.openInput().readShort();
				short y = packet.openInput().readShort();
				short cellX = packet.openInput().readShort();
				short cellY = packet.openInput().readShort();
				byte cellWidth = packet.openInput().readByte();
				byte cellHeight = packet.openInput().readByte();
				short dataLength;
				// The data block is length-prefixed by a short and copied one byte at a time; a
				// length of zero gives an empty array and a negative length throws, ending the
				// whole handler including any records after this one.
				byte[] data = new byte[dataLength = packet.openInput().readShort()];
				for (int j = 0; j < dataLength; j++) {
					data[j] = packet.openInput().readByte();
				}
				short iconId = packet.openInput().readShort();
				short bodyId = packet.openInput().readShort();
				// One trailing byte per record is read and not used; it still has to be consumed
				// so the next record starts at its name field.
				packet.openInput().readByte();
				Npc npc = null;
				GameObject existing;
				if ((existing = GameMain.world.findEntity(npcId, 2)) != null) {
					existing.setData(npcId, x, y, name, iconId, data, bodyId);
				} else {
					Npc created = new Npc(npcId, x, y, name, iconId, data, bodyId);
					npc = created;
					created.title = title;
					created.text = text;
				}
				// Applied for both new and refreshed NPCs, using the cell position and size sent
				// in the record.
				CollisionMap.setBlock(cellX, cellY, cellWidth, cellHeight);
				// Only cancels a newly created NPC: for example a new NPC at (120, 80) is not
				// added if any entity whose isPlayerSide() is true is at posX 120, posY 80. A
				// refreshed NPC never sits in npc, so this loop does not affect it.
				for (int j = 0; j < GameMain.world.entities.size(); j++) {
					GameObject entity;
					if ((entity = (GameObject) GameMain.world.entities.get(j)) != null && entity.isPlayerSide()
							&& x == entity.posX && y == entity.posY) {
						npc = null;
					}
				}
				if (npc != null) {
					GameMain.world.entities.add(npc);
				}
			}
		} catch (Exception e) {
			new StringBuffer("loi ham add npc ").append(e.toString()).toString();
			e.printStackTrace();
		}
	}

	/**
	 * Builds a timed button list and shows it either in the NPC menu (kind 0) or as a row of
	 * buttons in the choice menu (kind 1). Each button's expiry is the current Clock time plus its
	 * seconds times 1000, so 5 seconds gives now + 5000 ms; the third Button argument is -1 for
	 * kind 0 and 3 for kind 1. For any other kind every button is null, the list still fills with
	 * nulls, and no menu opens.
	 */
	public static void openMenu(Packet packet) {
		try {
			byte kind = packet.openInput().readByte();
			short npcId = packet.openInput().readShort();
			byte menuSlot = packet.openInput().readByte();
			byte buttonCount = packet.openInput().readByte();
			ObjectList buttons = new ObjectList();
			for (int i = 0; i < buttonCount; i++) {
				String label = packet.openInput().readUTF();
				short seconds = packet.openInput().readShort();
				Button button = null;
				if (kind == 0) {
					button = new Button(label, GameMain.npcMenu, kind == 0 ? -1 : 3,
							Clock.currentTime() + seconds * 1000);
				}
				if (kind == 1) {
					button = new Button(label, GameMain.choiceMenu, kind == 0 ? -1 : 3,
							Clock.currentTime() + seconds * 1000);
				}
				buttons.add(button);
			}
			// The menu title and a timeout follow the whole button list; the timeout is only
			// passed on for kind 0.
			String title = packet.openInput().readUTF();
			short timeout = packet.openInput().readShort();
			if (kind == 0) {
				GameMain.npcMenu.open(buttons, menuSlot, npcId, title, timeout);
			}
			if (kind == 1) {
				// Kind 1 lays the choice menu out by hand. The width and height set first are
				// replaced a few lines below, so the final size is 65 pixels per button plus 10
				// wide and 79 high.
				ChoiceMenu menu = GameMain.choiceMenu;
				menu.cursor.setIndex(0);
				menu.rowHeight = 40;
				menu.menuType = 5;
				menu.items = buttons;
				menu.menuWidth = 140;
				menu.menuHeight = 130;
				menu.targetSlot = menuSlot;
				menu.targetId = npcId;
				// Worked example: three buttons on a 320 by 240 screen give width 205, menuX 160 -
				// 102 = 58 and menuY 240 - 79 - 5 = 156, so the menu sits 5 pixels above the
				// bottom edge.
				menu.menuWidth = buttons.size() * 65 + 10;
				menu.menuHeight = 79;
				menu.menuX = GameMain.screenWidth / 2 - menu.menuWidth / 2;
				menu.menuY = GameMain.screenHeight - menu.menuHeight - 5;
				// Buttons sit 65 pixels apart, starting 7 pixels inside the left edge and 11 below
				// the top; with menuX 58 and menuY 156 that puts them at x 65, 130 and 195, all at
				// y 167.
				for (int i = 0; i < buttons.size(); i++) {
					Button button;
					if ((button = (Button) buttons.get(i)) != null) {
						button.setStyle(2);
						button.moveTo(menu.menuX + 7 + i * 65, menu.menuY + 11);
					}
				}
				menu.okButton = new Button("\u0110\u00f3ng", menu, 200);
				// Centers the close button horizontally under the menu, 2 pixels below its bottom
				// edge.
				int buttonX = menu.menuX + menu.menuWidth / 2 - Button.buttonWidth / 2;
				menu.selected = -1;
				menu.okButton.setPosition(buttonX, menu.menuY + menu.menuHeight + 2);
				menu.title = title;
				menu.active = true;
				menu.okButton = null;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Shows a two-button confirm dialog and keeps the id and flag read here in the instance fields
	 * until onEvent receives button 0 or 1 and sends them back with the choice. Overlays are
	 * cleared before reading, so they are gone even if the packet turns out short.
	 */
	public final void showConfirm(Packet packet) {
		try {
			GameMain.clearOverlays();
			this.sessionId = packet.openInput().readShort();
			mapFlag = packet.openInput().readByte();
			GameMain.showDialog(packet.openInput().readUTF(), new Button("Ok", this, 0),
					new Button("H\u1ee7y", this, 1));
		} catch (Exception e) {
		}
	}

	/**
	 * Empty text is dropped before anything is shown. Otherwise the text goes to showChat with its
	 * kind; only kind 1 also adds a message log entry and a line on the chatServer tab of the chat
	 * panel, where the panel line carries the text and the log entry is built from
	 * Strings.chatWorld alone.
	 */
	public static void showNotice(Packet packet) {
		try {
			String text = packet.openInput().readUTF();
			byte kind = packet.openInput().readByte();
			if (text.equals("")) {
				return;
			}
			GameMain.showChat(text, kind);
			if (kind != 1) {
				return;
			}
			GameMain.messageLog.add(Strings.chatWorld, (byte) 0,
					new StringBuffer(String.valueOf(Strings.chatWorld)).append(": ").append(Strings.chatWorld)
							.toString(), 0);
			GameMain.chatPanel.add(Strings.chatServer,
					new StringBuffer(String.valueOf(Strings.chatWorld)).append(": ").toString(), text, (byte) 1,
					false);
		} catch (Exception e) {
		}
	}

	/**
	 * Clears overlays, then reads a question, a byte count of answers each followed by its own id
	 * byte, and a hint and footer string, and opens the verify dialog with them. answers[i] and
	 * answerIds[i] stay paired by index. The world menu index is reset to 0 after the dialog is
	 * shown.
	 */
	public static void showVerifyDialog(Packet packet) {
		try {
			GameMain.clearOverlays();
			short dialogId = packet.openInput().readShort();
			byte kind = packet.openInput().readByte();
			String question = packet.openInput().readUTF();
			byte answerCount;
			String[] answers = new String[answerCount = packet.openInput().readByte()];
			byte[] answerIds = new byte[answerCount];
			for (int i = 0; i < answerCount; i++) {
				answers[i] = packet.openInput().readUTF();
				answerIds[i] = packet.openInput().readByte();
			}
			String hint = packet.openInput().readUTF();
			String footer = packet.openInput().readUTF();
			GameMain.verifyDialog.open(answers, question, answerIds, false, kind, dialogId, hint, footer);
			GameMain.verifyDialog.show();
			GameMain.world.menuIndex = 0;
			System.out.println("HIEN LEN NOI DUNG XAC THUC");
		} catch (Exception e) {
		}
	}

	/**
	 * All six fields are read before any is applied. Mode 0 copies the facing byte and the four
	 * shorts onto the player in read order; mode 1 only calls MenuScreen2's onEnter; any other
	 * mode reads the message and changes nothing.
	 */
	public static void setSpawnPoints(Packet packet) {
		try {
			byte facing = packet.openInput().readByte();
			short part0 = packet.openInput().readShort();
			short part1 = packet.openInput().readShort();
			short part2 = packet.openInput().readShort();
			short part3 = packet.openInput().readShort();
			byte mode;
			if ((mode = packet.openInput().readByte()) == 0) {
				GameScreen.player.facing = facing;
				short[] parts = { part0, part1, part2, part3 };
				GameScreen.player.setParts(parts);
			}
			if (mode != 1) {
				return;
			}
			MenuScreen2.getInstance().onEnter();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Prepares the client for a map change. The level list is read inside its own try, but the
	 * reset that follows sits outside it, so the world is emptied even when the list cannot be
	 * read. A fresh AssetLoader is opened with its ready flag set false, and nothing in this
	 * handler sets it back; the rest clears the collision map, entity list, both effect layers,
	 * the monster template registry, image and effect caches, the selected object and the shop
	 * item list.
	 */
	public static void loadMapState(Packet packet) {
		try {
			byte count;
			PacketHandler.mapLevels = new short[count = packet.openInput().readByte()];
			for (int i = 0; i < count; i++) {
				PacketHandler.mapLevels[i] = packet.openInput().readShort();
			}
		} catch (Exception e) {
		}
		AssetLoader loader;
		(loader = new AssetLoader()).open(GameMain.world);
		loader.ready = false;
		CollisionMap.reset();
		GameScreen.mapTile = null;
		GameScreen.busy = false;
		Player.autoAim = false;
		if (GameScreen.countdownBar != null) {
			GameScreen.countdownBar.reset();
		}
		GameMain.clearWorld();
		MonsterTemplate.templateRegistry.table.clear();
		GameMain.pendingTarget = null;
		if (GameMain.world.entities != null) {
			GameMain.world.entities.clear();
		}
		if (EffectLayers.back != null) {
			EffectLayers.back.clear();
		}
		if (EffectLayers.front != null) {
			EffectLayers.front.clear();
		}
		GameScreen.mapName = "";
		GameMain.world.mapTarget = null;
		ImageCache.clear();
		ImageCache.effects.table.clear();
		ImageCache.images.table.clear();
		GameScreen.selectedObject = null;
		MonsterTemplate.templateRegistry.table.clear();
		GameScreen.shopItems.clear();
	}

	/**
	 * Rebuilds the world for a new map in one pass. It first discards per-map state (world cache,
	 * path, quest items, party list, event countdown and most of what loadMapState empties), then
	 * reads the map body: player tile position, map id, name, map data, gates, flags, effect blobs
	 * and an optional auto-play pair. Finally it puts the player back into the emptied entity
	 * list, sets the player's direction from the nearest gate when arriving from another map, and
	 * marks the new loader ready.
	 */
	public static void reloadWorld(Packet packet) {
		try {
			WorldCache.entries.table.clear();
			GameMain.world.turnCount = -1;
			GameMain.world.autoPlay = false;
			GameMain.world.pathNodes.clear();
			GameScreen.questItems.clear();
			GameMain.world.partyMembers.clear();
			GameScreen.eventCountdown = null;
			GameMain.resetMap();
			AssetLoader loader;
			(loader = new AssetLoader()).open(GameMain.world);
			CollisionMap.reset();
			GameScreen.mapTile = null;
			GameScreen.busy = false;
			Player.autoAim = false;
			if (GameScreen.countdownBar != null) {
				GameScreen.countdownBar.reset();
			}
			GameMain.clearWorld();
			MonsterTemplate.templateRegistry.table.clear();
			GameMain.pendingTarget = null;
			if (GameMain.world.entities != null) {
				GameMain.world.entities.clear();
			}
			if (EffectLayers.back != null) {
				EffectLayers.back.clear();
			}
			if (EffectLayers.front != null) {
				EffectLayers.front.clear();
			}
			GameScreen.mapName = "";
			GameMain.world.mapTarget = null;
			// A leading short is read and not used.
			packet.openInput().readShort();
			// positions arrive in tiles of 16 pixels
			GameScreen.player.posX = (short) (packet.openInput().readUnsignedByte() << 4);
			// Worked example: bytes 5 and 12 put the player at posX 80, posY 192, and the draw
			// coordinates x and y are set to the same values.
			GameScreen.player.posY = (short) (packet.openInput().readUnsignedByte() << 4);
			GameScreen.player.x = GameScreen.player.posX;
			GameScreen.player.y = GameScreen.player.posY;
			GameMain.world.moving = false;
			GameScreen.player.setMoving(true);
			short mapId = packet.openInput().readShort();
			GameScreen.mapName = packet.openInput().readUTF();
			short dataLength = packet.openInput().readShort();
			byte[] mapData = null;
			// A length of zero or less leaves mapData null, and CollisionMap.load is still called
			// with that null.
			if (dataLength > 0) {
				mapData = new byte[dataLength];
				packet.openInput().read(mapData);
			}
			// With Clock.storeData set, the template registry is emptied on every map change.
			if (Clock.storeData) {
				Template.registry.table.clear();
			}
			CollisionMap.load(mapId, mapData);
			GameScreen.buildings = null;
			byte gateCount;
			// Gate records fill GameScreen.buildings: two shorts for the base position, the side
			// and label placement worked out below, then the label text.
			GameScreen.buildings = new FloatingText[gateCount = packet.openInput().readByte()];
			for (int i = 0; i < gateCount; i++) {
				FloatingText gate;
				(gate = new FloatingText()).baseX = packet.openInput().readShort();
				gate.baseY = packet.openInput().readShort();
				// Gates in the middle band (more than 100 pixels from the top and bottom) are side
				// gates, split at the map's horizontal midpoint; all others are top or bottom
				// gates, split at the vertical midpoint. With a 40 by 30 tile map (640 by 480
				// pixels): a gate at (100, 200) is frame 0 with its label at (92, 182); one at
				// (600, 240) is frame 1 with its label at (608, 222); one at (300, 50) is frame 2;
				// one at (300, 450) is frame 3 with its label at (300, 430).
				if (gate.baseX <= (CollisionMap.mapWidth << 4) / 2 && gate.baseY > 100
						&& gate.baseY < (CollisionMap.mapHeight << 4) - 100) {
					gate.frame = 0;
					gate.textX = gate.baseX - 8;
					gate.textY = gate.baseY - 18;
					gate.textWidth = 0;
					gate.stepX = -1;
				} else if (gate.baseX > (CollisionMap.mapWidth << 4) / 2 && gate.baseY > 100
						&& gate.baseY < (CollisionMap.mapHeight << 4) - 100) {
					gate.frame = 1;
					gate.textWidth = 1;
					gate.textX = gate.baseX + 8;
					gate.textY = gate.baseY - 18;
					gate.stepX = 1;
				} else if (gate.baseY < (CollisionMap.mapHeight << 4) / 2) {
					// The base moves up 10 before the label is placed 10 below it, so the gate at
					// (300, 50) ends with baseY 40 and its label at (300, 50).
					gate.baseY -= 10;
					gate.frame = 2;
					gate.textWidth = 2;
					gate.textX = gate.baseX;
					gate.textY = gate.baseY + 10;
					gate.stepY = -1;
				} else {
					gate.frame = 3;
					gate.textWidth = 2;
					gate.textX = gate.baseX;
					gate.textY = gate.baseY - 20;
					gate.stepY = 1;
				}
				gate.text = packet.openInput().readUTF();
				GameScreen.buildings[i] = gate;
			}
			CollisionMap.special = packet.openInput().readBoolean();
			GameScreen.score = packet.openInput().readUnsignedByte();
			// Emptied before the new map's effect blobs are registered below.
			ImageCache.clear();
			byte effectCount = packet.openInput().readByte();
			for (int i = 0; i < effectCount; i++) {
				short effectId = packet.openInput().readShort();
				short effectLength;
				// An effect with length zero or less still consumes its id and length, but nothing
				// is registered for it.
				if ((effectLength = packet.openInput().readShort()) > 0) {
					byte[] effectData = new byte[effectLength];
					packet.openInput().read(effectData);
					ImageCache.register(effectId, effectData);
				}
			}
			// The map mode byte is read so the fields after it stay aligned, and the previous
			// mapMode is then put back, leaving mapMode unchanged by this message.
			byte savedMode = CollisionMap.mapMode;
			CollisionMap.mapMode = packet.openInput().readByte();
			CollisionMap.mapMode = savedMode;
			GameMain.world.attacking = false;
			GameScreen.player.resetState();
			Creature player = GameScreen.player;
			player.state = 0;
			GameScreen.player.target = null;
			// The entity list was emptied above, so the player has to be added back here before
			// the map is marked ready.
			GameMain.world.entities.add(GameScreen.player);
			int nearest = 0;
			// The direction adjustment only runs when there are gates, the screen is not busy, and
			// lastMapId is not -1 and differs from the map just loaded; with lastMapId -1 the
			// direction is left alone.
			if (GameScreen.buildings != null && GameScreen.buildings.length > 0 && !GameScreen.busy
					&& GameScreen.lastMapId != -1 && GameScreen.lastMapId != CollisionMap.currentMapId) {
				// Linear scan for the gate with the smallest Distance.between value; the strict
				// comparison keeps the earlier gate on a tie, and with a single gate nearest stays
				// 0.
				int bestDistance = 10000000;
				for (int i = 0; i < GameScreen.buildings.length; i++) {
					if (Distance.between(GameScreen.player.posX, GameScreen.player.posY,
							GameScreen.buildings[i].baseX, GameScreen.buildings[i].baseY) < bestDistance) {
						bestDistance = Distance.between(GameScreen.player.posX, GameScreen.player.posY,
								GameScreen.buildings[i].baseX, GameScreen.buildings[i].baseY);
						nearest = i;
					}
				}
				int frame;
				// Gate frame to player direction: frame 0 gives 3, frame 1 gives 2, frame 2 gives
				// 0 and frame 3 gives 1.
				if ((frame = GameScreen.buildings[nearest].frame) == 0) {
					GameScreen.player.direction = 3;
				} else if (frame == 1) {
					GameScreen.player.direction = 2;
				} else if (frame == 2) {
					GameScreen.player.direction = 0;
				} else {
					GameScreen.player.direction = 1;
				}
			}
			// Recorded after the check so the next map change compares against this map.
			GameScreen.lastMapId = CollisionMap.currentMapId;
			// Marks this loader ready only after the map, gates and player are in place.
			loader.ready = true;
			GameScreen.player.justSpawned = true;
			// turnCount and autoPlay are optional at the end of the message; if either read fails
			// both fall back to -1 and false, and auto play is only started when the flag was read
			// as true.
			try {
				GameMain.world.turnCount = packet.openInput().readInt();
				GameMain.world.autoPlay = packet.openInput().readBoolean();
			} catch (Exception e) {
				GameMain.world.turnCount = -1;
				GameMain.world.autoPlay = false;
			}
			if (GameMain.world.autoPlay) {
				GameMain.world.startAutoPlay();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Places or refreshes one map object. If an entity with this id and kind already exists it is
	 * only moved and turned, and the trailing name is not read; when that entity is the player,
	 * its target is cleared first. Otherwise GameScreen.createEntity builds it; a created object
	 * whose type is above 2 takes the extra byte and a name string from the packet, and any
	 * created object joins the entity list.
	 */
	public static void updateItem(Packet packet) {
		try {
			byte kind = packet.openInput().readByte();
			short templateId = packet.openInput().readShort();
			short objectId = packet.openInput().readShort();
			short x = packet.openInput().readShort();
			short y = packet.openInput().readShort();
			byte direction = packet.openInput().readByte();
			byte extra = packet.openInput().readByte();
			GameObject existing;
			if ((existing = GameMain.world.findEntity(objectId, (int) kind)) != null) {
				if (existing.equals(GameScreen.player)) {
					GameScreen.player.target = null;
				}
				existing.setPosition(x, y);
				existing.setDirection(direction);
				return;
			}
			GameObject created;
			if ((created = GameScreen.createEntity(kind, templateId, objectId, x, y, direction)) != null
					&& created.type > 2) {
				created.setExtra(extra);
				((Avatar) created).name = packet.openInput().readUTF();
			}
			if (created != null) {
				GameMain.world.entities.add(created);
			}
			// Template 88 spawned with kind 1 becomes both the cursor item and the world's map
			// target; removeSkillEntry undoes this for a monster with the same template id.
			if (templateId == 88 && created != null && kind == 1) {
				GameScreen.cursorItem = created;
				GameMain.world.mapTarget = created;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Applies one attack result. Each target record carries an id, the damage dealt and the new
	 * hp; targets are looked up with findMonster and get the new hp, while damages keeps one slot
	 * per record in packet order. For another entity the skill is taken from recipeCategories by
	 * the attacker's kind code and the skill index, and the attacker plays the attack on the found
	 * targets. For the local player, buff charges, active skill handling and floating damage
	 * numbers apply instead.
	 */
	public static void applyHit(Packet packet) {
		try {
			short attackerId = packet.openInput().readShort();
			GameObject attacker = GameMain.world.findEntity(attackerId, 0);
			byte skillIndex = packet.openInput().readByte();
			byte targetCount = packet.openInput().readByte();
			ObjectList targets = new ObjectList();
			int[] damages = new int[targetCount];
			for (int i = 0; i < targetCount; i++) {
				short targetId = packet.openInput().readShort();
				int damage = packet.openInput().readInt();
				int hp = packet.openInput().readInt();
				GameObject target;
				// Unknown target ids are left out of the list, but their damage still takes slot i
				// in damages.
				if ((target = GameMain.world.findMonster(targetId)) != null) {
					target.setHp(hp);
					targets.add(target);
				}
				damages[i] = damage;
			}
			int mp = packet.openInput().readInt();
			byte skillId = packet.openInput().readByte();
			if (attacker != null) {
				// If the category or skill lookup gives null, reading skill.effectId throws and
				// the handler ends quietly.
				if (attacker.id != GameScreen.player.id) {
					ObjectList skills;
					Recipe skill = (Recipe) (skills = (ObjectList) GameMain.world.recipeCategories
							.get(attacker.getKindCode())).get(skillIndex);
					attacker.attack(targets, skill.effectId, skill.animId, damages);
					return;
				}
				if (attacker.id == GameScreen.player.id) {
					int handled = 0;
					SpriteRef buff;
					// Each hit uses one charge of the buff that initPlayer selected (ids 86 to
					// 88); when its amount reaches zero the buff icon and the selection are
					// cleared, so later hits skip this block.
					if (Player.selectedEntry != null && Player.selectedIndex != -1
							&& (buff = (SpriteRef) GameScreen.player.buffs.get(Player.selectedIndex)) != null) {
						buff.amount--;
						if (buff.amount <= 0) {
							buff.amount = 0;
							GameMain.world.buffIconId = -1;
							Player.selectedEntry = null;
							Player.selectedIndex = -1;
						}
					}
					// When the hit belongs to the player's active skill, the damages go to that
					// skill and apply() runs; handled becomes 1, which suppresses the generic
					// floating text below unless isSilent() is true.
					if (GameScreen.player.activeSkill != null && skillId == GameScreen.player.activeSkill.skillId) {
						GameScreen.player.activeSkill.damages = damages;
						handled = 1;
						GameScreen.player.activeSkill.apply();
						if (GameScreen.player.activeSkill.isSilent()) {
							handled = 0;
						}
					}
					// With facing 0 and skill index 6, the generic floating text is shown even
					// after an active skill handled the hit.
					if (GameScreen.player.facing == 0 && skillIndex == 6) {
						handled = 0;
					}
					// Each number reads "- " plus the damage, 40 pixels above the target, so a
					// damage of 120 shows as "- 120".
					if (handled == 0) {
						for (int i = 0; i < targets.size(); i++) {
							GameObject target;
							if ((target = (GameObject) targets.get(i)) != null) {
								GameMain.world.showFloatText(new StringBuffer("- ").append(damages[i]).toString(), 0,
										target.posX, target.posY - 40, 1, -2);
							}
						}
					}
					// The mana value is applied only when at least one target was found.
					if (targets.size() > 0) {
						GameScreen.player.mp = mp;
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Same layout as applyHit with one more int, the attacker's hp, before the mana value. Targets
	 * are found with findEntity using kind 0 and are marked hit as well as given their new hp. For
	 * the local player, hp and mp are both applied only when some target was found, and there is
	 * no buff charge or skill-index-6 case here.
	 */
	public static void applyAttack(Packet packet) {
		try {
			short attackerId = packet.openInput().readShort();
			GameObject attacker = GameMain.world.findEntity(attackerId, 0);
			byte skillIndex = packet.openInput().readByte();
			byte targetCount = packet.openInput().readByte();
			ObjectList targets = new ObjectList();
			System.out.println(new StringBuffer("ng tan cong: ").append(attackerId).toString());
			int[] damages = new int[targetCount];
			for (int i = 0; i < targetCount; i++) {
				short targetId = packet.openInput().readShort();
				int damage = packet.openInput().readInt();
				int hp = packet.openInput().readInt();
				GameObject target;
				if ((target = GameMain.world.findEntity(targetId, 0)) != null) {
					target.setHp(hp);
					target.setHit(true);
					targets.add(target);
				}
				damages[i] = damage;
			}
			int hp = packet.openInput().readInt();
			int mp = packet.openInput().readInt();
			byte skillId = packet.openInput().readByte();
			if (attacker != null) {
				if (attacker.id != GameScreen.player.id) {
					ObjectList skills;
					Recipe skill = (Recipe) (skills = (ObjectList) GameMain.world.recipeCategories
							.get(attacker.getKindCode())).get(skillIndex);
					attacker.attack(targets, skill.effectId, skill.animId, damages);
					return;
				}
				if (attacker.id == GameScreen.player.id && targets.size() > 0) {
					GameScreen.player.hp = hp;
					GameScreen.player.mp = mp;
					int handled = 0;
					if (GameScreen.player.activeSkill != null && skillId == GameScreen.player.activeSkill.skillId) {
						GameScreen.player.activeSkill.damages = damages;
						handled = 1;
						GameScreen.player.activeSkill.apply();
						if (GameScreen.player.activeSkill.isSilent()) {
							handled = 0;
						}
					}
					if (handled == 0) {
						for (int i = 0; i < targets.size(); i++) {
							GameObject target;
							if ((target = (GameObject) targets.get(i)) != null) {
								GameMain.world.showFloatText(new StringBuffer("- ").append(damages[i]).toString(), 0,
										target.posX, target.posY - 40, 1, -2);
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Mode 1 reports a monster's skill: an unused int, the kind used to look up targets, the
	 * target records and a skill index, which are handed to the monster as targets, skill and
	 * damages. Mode 0 clears the monster's targets. Any other mode reads only the mode and id.
	 */
	public static void updateSkill(Packet packet) {
		try {
			byte mode = packet.openInput().readByte();
			short monsterId = packet.openInput().readShort();
			if (mode == 1) {
				packet.openInput().readInt();
				byte targetKind = packet.openInput().readByte();
				byte targetCount = packet.openInput().readByte();
				ObjectList targets = new ObjectList();
				int[] damages = new int[targetCount];
				for (int i = 0; i < targetCount; i++) {
					short targetId = packet.openInput().readShort();
					int damage = packet.openInput().readInt();
					int hp = packet.openInput().readInt();
					GameObject target;
					if ((target = GameMain.world.findEntity(targetId, (int) targetKind)) != null) {
						target.setHp(hp);
						// A positive hit on the local player sets a 2 by 2 screen shake.
						if (target.equals(GameScreen.player) && damage > 0) {
							GameMain.world.shakeX = 2;
							GameMain.world.shakeY = 2;
						}
						// Only positive damage is copied, so a zero or negative value, like a
						// target that is not found, leaves 0 in its slot.
						if (damage > 0) {
							damages[i] = damage;
						}
						targets.add(target);
					}
				}
				byte skillIndex = packet.openInput().readByte();
				Monster monster;
				if ((monster = GameMain.world.findMonster(monsterId)) != null) {
					monster.setTargets(targets);
					monster.setSkill((int) skillIndex);
					monster.setDamages(damages);
				}
			}
			Monster monster;
			// Mode 1 also reaches this line, but only mode 0 goes on to clear targets.
			if (mode != 0 || (monster = GameMain.world.findMonster(monsterId)) == null) {
				return;
			}
			monster.clearTargets();
		} catch (Exception e) {
		}
	}

	/**
	 * Keeps the player's inventory and money in step with the server. Mode 0 replaces the whole
	 * inventory, mode 1 adds an item, mode 2 updates one, mode 3 moves an item between two slot
	 * bytes and refreshes the Features list, and mode 4 only updates money. Modes 0, 3 and 4 end
	 * with coins as a long, gold as an int and one unused int; any other mode reads nothing
	 * further.
	 */
	public static void updatePlayerData(Packet packet) {
		try {
			byte mode;
			if ((mode = packet.openInput().readByte()) == 0) {
				short itemCount = packet.openInput().readShort();
				ObjectList items = new ObjectList();
				for (int i = 0; i < itemCount; i++) {
					Avatar item;
					(item = new Avatar()).id = packet.openInput().readShort();
					item.type = packet.openInput().readByte();
					item.iconId = packet.openInput().readShort();
					item.category = packet.openInput().readByte();
					item.name = packet.openInput().readUTF();
					item.rarity = packet.openInput().readByte();
					item.job = packet.openInput().readByte();
					item.templateId = packet.openInput().readShort();
					item.level = packet.openInput().readByte();
					item.locked = packet.openInput().readBoolean();
					item.bound = packet.openInput().readBoolean();
					item.price = packet.openInput().readInt();
					item.quantity = packet.openInput().readInt();
					byte optionCount = packet.openInput().readByte();
					for (int j = 0; j < optionCount; j++) {
						SpriteRef option;
						(option = new SpriteRef()).id = packet.openInput().readShort();
						packet.openInput().readByte();
						option.amount = packet.openInput().readInt();
						option.max = packet.openInput().readInt();
						item.options.add(option);
					}
					item.upgrade = packet.openInput().readByte();
					items.add(item);
				}
				GameScreen.player.coins = packet.openInput().readLong();
				GameScreen.player.gold = packet.openInput().readInt();
				packet.openInput().readInt();
				Actor.setInventory(items);
				return;
			}
			// Modes 1 and 2 read the same single item record; only the Actor call differs.
			if (mode == 1) {
				Avatar item;
				(item = new Avatar()).id = packet.openInput().readShort();
				item.type = packet.openInput().readByte();
				item.iconId = packet.openInput().readShort();
				item.category = packet.openInput().readByte();
				item.name = packet.openInput().readUTF();
				item.rarity = packet.openInput().readByte();
				item.job = packet.openInput().readByte();
				item.templateId = packet.openInput().readShort();
				item.level = packet.openInput().readByte();
				item.locked = packet.openInput().readBoolean();
				item.bound = packet.openInput().readBoolean();
				item.price = packet.openInput().readInt();
				item.quantity = packet.openInput().readInt();
				byte optionCount = packet.openInput().readByte();
				for (int i = 0; i < optionCount; i++) {
					SpriteRef option;
					(option = new SpriteRef()).id = packet.openInput().readShort();
					packet.openInput().readByte();
					option.amount = packet.openInput().readInt();
					option.max = packet.openInput().readInt();
					item.options.add(option);
				}
				item.upgrade = packet.openInput().readByte();
				Actor.addInventoryItem(item);
				return;
			}
			if (mode == 2) {
				Avatar item;
				(item = new Avatar()).id = packet.openInput().readShort();
				item.type = packet.openInput().readByte();
				item.iconId = packet.openInput().readShort();
				item.category = packet.openInput().readByte();
				item.name = packet.openInput().readUTF();
				item.rarity = packet.openInput().readByte();
				item.job = packet.openInput().readByte();
				item.templateId = packet.openInput().readShort();
				item.level = packet.openInput().readByte();
				item.locked = packet.openInput().readBoolean();
				item.bound = packet.openInput().readBoolean();
				item.price = packet.openInput().readInt();
				item.quantity = packet.openInput().readInt();
				byte optionCount = packet.openInput().readByte();
				for (int i = 0; i < optionCount; i++) {
					SpriteRef option;
					(option = new SpriteRef()).id = packet.openInput().readShort();
					packet.openInput().readByte();
					option.amount = packet.openInput().readInt();
					option.max = packet.openInput().readInt();
					item.options.add(option);
				}
				item.upgrade = packet.openInput().readByte();
				Actor.updateInventoryItem(item);
				return;
			}
			// The two slot bytes are passed in read order, since Java evaluates arguments left to
			// right.
			if (mode == 3) {
				Actor.moveInventoryItem(packet.openInput().readByte(), packet.openInput().readByte());
				GameScreen.player.coins = packet.openInput().readLong();
				GameScreen.player.gold = packet.openInput().readInt();
				packet.openInput().readInt();
				Features.getInstance().refreshList();
				return;
			}
			if (mode != 4) {
				return;
			}
			GameScreen.player.coins = packet.openInput().readLong();
			GameScreen.player.gold = packet.openInput().readInt();
			packet.openInput().readInt();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Finds the first entity whose id and type both match and acts on it by kind: kind 1 only has
	 * its target cleared and stays in the list, kind 0 stops the world's attack state and calls
	 * die(), and any other kind is flagged finished. No match means no change.
	 */
	public static void removeEntity(Packet packet) {
		try {
			short objectId = packet.openInput().readShort();
			byte kind = packet.openInput().readByte();
			int count = GameMain.world.entities.size();
			for (int i = 0; i < count; i++) {
				GameObject entity;
				if ((entity = (GameObject) GameMain.world.entities.get(i)).id == objectId && entity.type == kind) {
					if (kind == 1) {
						entity.setTarget((GameObject) null);
						return;
					}
					if (kind == 0) {
						GameMain.world.attacking = false;
						entity.die();
						return;
					}
					entity.finished = true;
					return;
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Builds a Stats event from fixed fields (effect id, start and end points, duration, kind,
	 * layer, an unused int, value, loop, speed, visible) and hands it to the world. The last three
	 * fields are optional: if they cannot be read, the event is still added with those fields left
	 * unset by this handler.
	 */
	public static void addEffect(Packet packet) {
		try {
			Stats event;
			(event = new Stats()).effectId = packet.openInput().readShort();
			event.startX = packet.openInput().readShort();
			event.startY = packet.openInput().readShort();
			event.endX = packet.openInput().readShort();
			event.endY = packet.openInput().readShort();
			event.duration = packet.openInput().readInt();
			event.kind = packet.openInput().readByte();
			event.layer = packet.openInput().readByte();
			packet.openInput().readInt();
			event.value = packet.openInput().readInt();
			event.loop = packet.openInput().readBoolean();
			event.speed = packet.openInput().readByte();
			event.visible = packet.openInput().readBoolean();
			try {
				event.extraKind = packet.openInput().readByte();
				event.extraId = packet.openInput().readShort();
				event.label = packet.openInput().readUTF();
			} catch (Exception e) {
			}
			GameMain.world.addEvent(event);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the local player's character state in one long fixed sequence: identity, hp and mp,
	 * buffs, skill levels, level and potential, type names, stats, banner image, feature flags,
	 * clan, titles, quick slots, then optional hidden, pet and mount fields, visual effects, pk
	 * mode, aura and two stat pair lists. The ready message is sent in the middle, after the quick
	 * slots, so it goes out even if a later field fails. The buff selection is cleared before
	 * reading so a previously selected buff cannot carry over.
	 */
	public static void initPlayer(Packet packet) {
		try {
			GameMain.world.buffIconId = -1;
			Player.selectedEntry = null;
			Player.selectedIndex = -1;
			GameScreen.player.id = packet.openInput().readShort();
			GameScreen.player.charName = packet.openInput().readUTF();
			Props.reload();
			GameScreen.player.hp = packet.openInput().readInt();
			GameScreen.player.maxHp = packet.openInput().readInt();
			GameScreen.player.mp = packet.openInput().readInt();
			GameScreen.player.maxMp = packet.openInput().readInt();
			GameScreen.player.facing = packet.openInput().readByte();
			GameScreen.player.buffs.clear();
			byte buffCount = packet.openInput().readByte();
			for (int i = 0; i < buffCount; i++) {
				SpriteRef buff;
				(buff = new SpriteRef()).id = packet.openInput().readShort();
				packet.openInput().readByte();
				buff.amount = packet.openInput().readInt();
				buff.max = packet.openInput().readInt();
				GameScreen.player.buffs.add(buff);
				// Only the first buff with a positive amount and id 86, 87 or 88 is selected,
				// mapping to icon 318, 319 or 320 plus GameUtil.idOffset. Example: buffs [(86, 0),
				// (87, 5)] skip the first for its zero amount and select the second with icon 319
				// + idOffset and selectedIndex 1, the index applyHit decrements.
				if (GameMain.world.buffIconId == -1 && buff.amount > 0) {
					if (buff.id == 86) {
						GameMain.world.buffIconId = (short) (318 + GameUtil.idOffset);
						Player.selectedEntry = buff;
						Player.selectedIndex = (short) i;
					} else if (buff.id == 87) {
						GameMain.world.buffIconId = (short) (319 + GameUtil.idOffset);
						Player.selectedEntry = buff;
						Player.selectedIndex = (short) i;
					} else if (buff.id == 88) {
						GameMain.world.buffIconId = (short) (320 + GameUtil.idOffset);
						Player.selectedEntry = buff;
						Player.selectedIndex = (short) i;
					}
				}
			}
			byte skillCount;
			// learnedCount ends as the number of skills with a level above zero, so levels {0, 2,
			// 1, 0} give 2.
			Actor.skillLevels = new byte[skillCount = packet.openInput().readByte()];
			Actor.learnedCount = 0;
			for (int i = 0; i < skillCount; i++) {
				Actor.skillLevels[i] = packet.openInput().readByte();
				if (Actor.skillLevels[i] > 0) {
					Actor.learnedCount++;
				}
			}
			GameScreen.player.level = packet.openInput().readShort();
			GameScreen.player.potential = packet.openInput().readShort();
			byte typeCount;
			Avatar.typeNames = new String[typeCount = packet.openInput().readByte()];
			for (int i = 0; i < typeCount; i++) {
				Avatar.typeNames[i] = packet.openInput().readUTF();
			}
			Player.statusFlag = packet.openInput().readByte();
			Actor.agility = packet.openInput().readShort();
			Actor.strength = packet.openInput().readShort();
			Actor.vitality = packet.openInput().readShort();
			Actor.energy = packet.openInput().readShort();
			Actor.luck = packet.openInput().readShort();
			Actor.freePoints = packet.openInput().readShort();
			GameScreen.player.rank = packet.openInput().readShort();
			short bannerLength;
			// A positive length decodes the bytes as an image. hasBanner follows the length alone;
			// with no banner the previous bannerImage object is left as is, but hasBanner is false
			// and the cursor item is cleared.
			if ((bannerLength = packet.openInput().readShort()) > 0) {
				byte[] bannerData = new byte[bannerLength];
				for (int i = 0; i < bannerLength; i++) {
					bannerData[i] = packet.openInput().readByte();
				}
				GameScreen.bannerImage = Image.createImage(bannerData, 0, bannerData.length);
			}
			GameScreen.hasBanner = false;
			if (bannerLength > 0) {
				GameScreen.hasBanner = true;
			}
			if (!GameScreen.hasBanner) {
				GameScreen.cursorItem = null;
			}
			GameScreen.unreadCount = 0;
			byte pkPoints = packet.openInput().readByte();
			GameScreen.player.pkPoints = pkPoints;
			byte featureCount = packet.openInput().readByte();
			// Each listed feature id turns its enabled and visible flags on; flags are never
			// turned off here. The arrays are the ones loadNames sizes, and an id outside them
			// throws and ends the handler.
			for (int i = 0; i < featureCount; i++) {
				byte featureId = packet.openInput().readByte();
				FeatureFlags.enabled[featureId] = true;
				FeatureFlags.visible[featureId] = true;
			}
			GameMain.featureMenu.refresh(false);
			GameScreen.player.clanIconId = packet.openInput().readShort();
			GameScreen.player.clanId = packet.openInput().readShort();
			GameScreen.player.clanRole = packet.openInput().readByte();
			GameScreen.player.clanName = packet.openInput().readUTF();
			byte titleCount;
			Player.titles = new String[titleCount = packet.openInput().readByte()];
			for (int i = 0; i < titleCount; i++) {
				Player.titles[i] = packet.openInput().readUTF();
			}
			// The tabs are built once; LoginMenu.tabsReady keeps later calls from rebuilding them.
			if (!LoginMenu.tabsReady) {
				Player.initTabs();
				LoginMenu.tabsReady = true;
			}
			// A skill index of -1 or less leaves that quick slot untouched. Otherwise the slot is
			// created on first use and assigned the skill, flagged active only when the matching
			// entry in GameScreen.recipes (filled by loadMenus) is of kind Recipe.ACTIVE; a
			// missing recipe counts as not active.
			byte slotCount = packet.openInput().readByte();
			for (int i = 0; i < slotCount; i++) {
				byte skillIndex;
				if ((skillIndex = packet.openInput().readByte()) > -1) {
					if (Player.quickSlots[i] == null) {
						Player.quickSlots[i] = new QuickSlot(i);
					}
					Player.setActive(skillIndex);
					Recipe skill = (Recipe) GameScreen.recipes.get(skillIndex);
					boolean active = false;
					if (skill != null && skill.kind == Recipe.ACTIVE) {
						active = true;
					}
					Player.quickSlots[i].assign(skillIndex, active);
				}
			}
			NetSender.getInstance().sendReady();
			short titleId = packet.openInput().readShort();
			GameScreen.player.titleId = titleId;
			boolean hidden;
			// hidden, petForm and mount are each optional: a failed read gives false, -1 and -1
			// respectively.
			try {
				hidden = packet.openInput().readBoolean();
			} catch (Exception e) {
				hidden = false;
			}
			GameScreen.player.setHidden(hidden);
			short petForm;
			try {
				petForm = packet.openInput().readShort();
			} catch (Exception e) {
				petForm = -1;
			}
			GameObject pet = GameScreen.findPet(GameScreen.player.id);
			// petForm -1 removes the player's pet if one exists; any other value creates a
			// Monster3 for the player or changes an existing pet's form.
			if (petForm != -1) {
				if (pet == null) {
					Monster3 newPet = new Monster3(GameScreen.player, petForm);
					GameMain.world.entities.add(newPet);
				} else {
					pet.changeForm(petForm);
				}
			} else if (pet != null) {
				GameMain.world.entities.remove(pet);
			}
			short mount;
			try {
				mount = packet.openInput().readShort();
			} catch (Exception e) {
				mount = -1;
			}
			GameScreen.player.setMount(mount);
			// The effect bytes are length-prefixed by one byte and read in a single call.
			GameScreen.player.effects = new byte[packet.openInput().readByte()];
			packet.openInput().read(GameScreen.player.effects);
			byte pkMode = packet.openInput().readByte();
			GameMain.world.setPkMode(pkMode);
			short aura = packet.openInput().readShort();
			GameScreen.player.setAura(aura);
			// pairs of (stat index, value)
			byte[] bonusPairs;
			if ((bonusPairs = new byte[packet.openInput().readByte()]).length > 0) {
				packet.openInput().read(bonusPairs);
				// Example: pair bytes {2, 15, 4, 3} set statBonus[2] = 15 and statBonus[4] = 3;
				// the same layout fills statExtra below.
				for (int i = 0; i < bonusPairs.length; i += 2) {
					GameScreen.player.statBonus[bonusPairs[i]] = bonusPairs[i + 1];
				}
			}
			byte[] extraPairs;
			if ((extraPairs = new byte[packet.openInput().readByte()]).length > 0) {
				packet.openInput().read(extraPairs);
				for (int i = 0; i < extraPairs.length; i += 2) {
					GameScreen.player.statExtra[extraPairs[i]] = extraPairs[i + 1];
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Refreshes another character found by id with kind 0. If it is not present, only the id is
	 * read and nothing changes. The rest mirrors the tail of initPlayer: appearance parts, title,
	 * mp, online and pk state, party id, level, combat flag, clan fields, optional hidden, pet and
	 * mount values, effects, aura and the two stat pair lists, and it keeps world.partyMembers in
	 * step with the party id.
	 */
	public static void updateCharacter(Packet packet) {
		try {
			short characterId = packet.openInput().readShort();
			Actor character;
			if ((character = (Actor) GameMain.world.findEntity(characterId, 0)) != null) {
				character.charName = packet.openInput().readUTF();
				character.hp = packet.openInput().readInt();
				character.maxHp = packet.openInput().readInt();
				character.facing = packet.openInput().readByte();
				short[] parts = new short[packet.openInput().readByte()];
				for (int i = 0; i < parts.length; i++) {
					parts[i] = packet.openInput().readShort();
				}
				character.titleId = packet.openInput().readShort();
				character.mp = packet.openInput().readInt();
				character.maxMp = packet.openInput().readInt();
				// Parts are read before title and mana but applied after them; only the read order
				// is fixed by the message.
				character.setParts(parts);
				boolean online = packet.openInput().readBoolean();
				character.online = online;
				byte pkState = packet.openInput().readByte();
				short partyId = packet.openInput().readShort();
				short level = packet.openInput().readShort();
				boolean inCombat = packet.openInput().readBoolean();
				character.inCombat = inCombat;
				character.level = level;
				character.setPartyId(partyId);
				// A party id other than -1 adds the character to partyMembers unless an equal
				// entry is already there, so repeated updates do not duplicate it.
				if (partyId != -1) {
					int add = 1;
					for (int i = 0; i < GameMain.world.partyMembers.size(); i++) {
						GameObject member;
						if ((member = (GameObject) GameMain.world.partyMembers.get(i)) != null
								&& member.equals(character)) {
							add = 0;
							break;
						}
					}
					if (add != 0) {
						GameMain.world.partyMembers.add(character);
					}
				}
				// A party id of -1 removes entries with the same id as this character.
				if (partyId == -1 && GameMain.world.partyMembers.size() > 0) {
					for (int i = 0; i < GameMain.world.partyMembers.size(); i++) {
						GameObject member;
						if ((member = (GameObject) GameMain.world.partyMembers.get(i)) != null && member != null
								&& member.id == character.id) {
							GameMain.world.partyMembers.remove(member);
						}
					}
				}
				character.pkState = pkState;
				character.online = online;
				character.pkPoints = packet.openInput().readByte();
				character.setMoving(true);
				character.clanIconId = packet.openInput().readShort();
				character.clanId = packet.openInput().readShort();
				character.clanRole = packet.openInput().readByte();
				character.clanName = packet.openInput().readUTF();
				boolean hidden;
				// Missing trailing fields default as in initPlayer: not hidden, no pet, no mount.
				try {
					hidden = packet.openInput().readBoolean();
				} catch (Exception e) {
					hidden = false;
				}
				character.setHidden(hidden);
				short petForm;
				try {
					petForm = packet.openInput().readShort();
				} catch (Exception e) {
					petForm = -1;
				}
				GameObject pet = GameScreen.findPet(character.id);
				if (petForm != -1) {
					if (pet == null) {
						Monster3 newPet = new Monster3(character, petForm);
						GameMain.world.entities.add(newPet);
					} else {
						pet.changeForm(petForm);
					}
				} else if (pet != null) {
					GameMain.world.entities.remove(pet);
				}
				short mount;
				try {
					mount = packet.openInput().readShort();
				} catch (Exception e) {
					mount = -1;
				}
				character.setMount(mount);
				character.effects = new byte[packet.openInput().readByte()];
				packet.openInput().read(character.effects);
				character.setAura(packet.openInput().readShort());
				byte[] bonusPairs;
				if ((bonusPairs = new byte[packet.openInput().readByte()]).length > 0) {
					packet.openInput().read(bonusPairs);
					for (int i = 0; i < bonusPairs.length; i += 2) {
						character.statBonus[bonusPairs[i]] = bonusPairs[i + 1];
					}
				}
				byte[] extraPairs;
				if ((extraPairs = new byte[packet.openInput().readByte()]).length > 0) {
					packet.openInput().read(extraPairs);
					for (int i = 0; i < extraPairs.length; i += 2) {
						character.statExtra[extraPairs[i]] = extraPairs[i + 1];
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Fills an item list for the Features panel, or, for list id -126, the pending request list.
	 * For a normal id a title and a tab flag come first: flag 1 gives the tabs {title,
	 * Strings.secondTab}, anything else a single tab. Each group then carries a short item count
	 * and item records, and for each group the panel gets the items, is opened, and receives the
	 * tabs, list id and type. Both paths end with an owner name and info; a non-empty name becomes
	 * the main panel's caption.
	 */
	public static void updateParty(Packet packet) {
		try {
			short listId = packet.openInput().readShort();
			byte listType = packet.openInput().readByte();
			if (listId != -126) {
				String title = packet.openInput().readUTF();
				String[] tabs;
				if (packet.openInput().readByte() == 1) {
					tabs = new String[] { title, Strings.secondTab };
				} else {
					tabs = new String[] { title };
				}
				byte groupCount = packet.openInput().readByte();
				for (int i = 0; i < groupCount; i++) {
					short itemCount = packet.openInput().readShort();
					ObjectList items = new ObjectList();
					for (int j = 0; j < itemCount; j++) {
						Avatar item;
						(item = new Avatar()).forSale = true;
						// This item record differs from the one in updatePlayerData: the name
						// comes before the category, and a color byte follows the quantity.
						item.id = packet.openInput().readShort();
						item.type = packet.openInput().readByte();
						item.iconId = packet.openInput().readShort();
						item.name = packet.openInput().readUTF();
						item.category = packet.openInput().readByte();
						item.rarity = packet.openInput().readByte();
						item.job = packet.openInput().readByte();
						item.templateId = packet.openInput().readShort();
						item.level = packet.openInput().readByte();
						item.locked = packet.openInput().readBoolean();
						item.bound = packet.openInput().readBoolean();
						item.price = packet.openInput().readInt();
						item.quantity = packet.openInput().readInt();
						item.color = packet.openInput().readByte();
						byte optionCount = packet.openInput().readByte();
						for (int k = 0; k < optionCount; k++) {
							SpriteRef option;
							(option = new SpriteRef()).id = packet.openInput().readShort();
							packet.openInput().readByte();
							option.amount = packet.openInput().readInt();
							option.max = packet.openInput().readInt();
							item.options.add(option);
						}
						item.upgrade = packet.openInput().readByte();
						items.add(item);
					}
					Features.getInstance().setItems(items);
					Features.getInstance().open(GameMain.world);
					Features.getInstance().setTabs(tabs);
					Features.getInstance().tabCount = tabs.length;
					// When GameMain.fullScreen is false, the main panel is made the active one.
					if (!GameMain.fullScreen) {
						Features.getInstance().activePanel = Features.mainPanel;
					}
					Features.getInstance().listId = listId;
					Features.getInstance().listType = listType;
				}
			}
			// For -126 no title or tab flag is read; the group count follows the list type
			// directly, and the request list is emptied first.
			if (listId == -126) {
				GameScreen.pendingRequests.clear();
				byte groupCount = packet.openInput().readByte();
				GameScreen.requestListId = listId;
				GameScreen.requestListType = listType;
				for (int i = 0; i < groupCount; i++) {
					short itemCount = packet.openInput().readShort();
					for (int j = 0; j < itemCount; j++) {
						Avatar item;
						(item = new Avatar()).forSale = true;
						item.id = packet.openInput().readShort();
						item.type = packet.openInput().readByte();
						item.iconId = packet.openInput().readShort();
						item.name = packet.openInput().readUTF();
						item.category = packet.openInput().readByte();
						item.rarity = packet.openInput().readByte();
						item.job = packet.openInput().readByte();
						item.templateId = packet.openInput().readShort();
						item.level = packet.openInput().readByte();
						item.locked = packet.openInput().readBoolean();
						item.bound = packet.openInput().readBoolean();
						item.price = packet.openInput().readInt();
						item.quantity = packet.openInput().readInt();
						item.color = packet.openInput().readByte();
						byte optionCount = packet.openInput().readByte();
						for (int k = 0; k < optionCount; k++) {
							SpriteRef option;
							(option = new SpriteRef()).id = packet.openInput().readShort();
							packet.openInput().readByte();
							option.amount = packet.openInput().readInt();
							option.max = packet.openInput().readInt();
							item.options.add(option);
						}
						item.upgrade = packet.openInput().readByte();
						GameScreen.pendingRequests.add(item);
					}
				}
			}
			Features.ownerName = packet.openInput().readUTF();
			Features.ownerInfo = packet.openInput().readUTF();
			if (Features.ownerName.equals("")) {
				return;
			}
			Features.mainPanel.caption = Features.ownerName;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds one of three quest lists chosen by listKind: 0 available, 1 active, 2 finished,
	 * each paired with a map from npc or target id to the marker string "0", "1" or "2". Every
	 * quest starts with an id, state and title, and the rest of its record depends on the list.
	 * Contact groups for Features follow the quests, and GameScreen.refreshQuests runs last.
	 */
	public static void updateQuests(Packet packet) {
		try {
			byte listKind = packet.openInput().readByte();
			byte questCount = packet.openInput().readByte();
			// Only the list named by listKind is emptied; an unknown kind clears nothing, and its
			// quests are read up to the title and dropped.
			if (listKind == 2) {
				GameScreen.finishedQuests.clear();
				GameScreen.finishedQuestNpcs.table.clear();
			}
			if (listKind == 1) {
				GameScreen.activeQuests.clear();
				GameScreen.activeQuestNpcs.table.clear();
			}
			if (listKind == 0) {
				GameScreen.availableQuests.clear();
				GameScreen.availableQuestNpcs.table.clear();
			}
			for (int i = 0; i < questCount; i++) {
				short questId = packet.openInput().readShort();
				TradeOffer quest;
				(quest = new TradeOffer(questId)).state = packet.openInput().readByte();
				quest.title = packet.openInput().readUTF();
				switch (listKind) {
				case 0: {
					quest.npcId = packet.openInput().readByte();
					// Keys are the id as a decimal string, so npc 7 becomes "7".
					GameScreen.availableQuestNpcs.put(new StringBuffer(String.valueOf(quest.npcId)).toString(), "0");
					// The step text is split on '>' by Trig.split and each piece kept in order;
					// one byte after the kind is read and not used.
					String[] steps = Trig.split(packet.openInput().readUTF(), ">");
					for (int j = 0; j < steps.length; j++) {
						quest.steps.add(steps[j]);
					}
					quest.kind = packet.openInput().readByte();
					packet.openInput().readByte();
					GameScreen.availableQuests.add(quest);
					break;
				}
				case 1: {
					quest.targetId = packet.openInput().readByte();
					GameScreen.activeQuestNpcs.put(new StringBuffer(String.valueOf(quest.targetId)).toString(), "1");
					String[] details = Trig.split(packet.openInput().readUTF(), ">");
					for (int j = 0; j < details.length; j++) {
						quest.details.add(details[j]);
					}
					quest.reward = packet.openInput().readUTF();
					packet.openInput().readUTF();
					GameScreen.activeQuests.add(quest);
					break;
				}
				case 2: {
					quest.kind = packet.openInput().readByte();
					quest.reward = packet.openInput().readUTF();
					quest.targetId = packet.openInput().readByte();
					GameScreen.finishedQuestNpcs.put(new StringBuffer(String.valueOf(quest.targetId)).toString(),
							"2");
					packet.openInput().readByte();
					packet.openInput().readUTF();
					// Finished quests carry trailing data that is read and not kept, sized by
					// quest.kind: kinds 2 and 0 have a byte count of three-short entries, kind 4
					// has two shorts, and other kinds have none. A kind 0 quest with 3 entries
					// therefore consumes 1 + 18 bytes here.
					if (quest.kind == 2) {
						byte entryCount = packet.openInput().readByte();
						for (int j = 0; j < entryCount; j++) {
							packet.openInput().readShort();
							packet.openInput().readShort();
							packet.openInput().readShort();
						}
					} else if (quest.kind == 0) {
						byte entryCount = packet.openInput().readByte();
						for (int j = 0; j < entryCount; j++) {
							packet.openInput().readShort();
							packet.openInput().readShort();
							packet.openInput().readShort();
						}
					} else if (quest.kind == 4) {
						packet.openInput().readShort();
						packet.openInput().readShort();
					}
					GameScreen.finishedQuests.add(quest);
					break;
				}
				default:
					break;
				}
			}
			// The quest hint is shown once per pending refresh, only after an active list; a
			// failure inside showQuestHint is ignored and the pending flag is still cleared.
			if (listKind == 1 && GameScreen.questRefreshPending) {
				try {
					GameMain.world.showQuestHint();
				} catch (Exception e) {
				}
				GameScreen.questRefreshPending = false;
			}
			byte groupCount;
			// Contact groups replace both Features arrays: each group is a name and a byte count
			// of contacts (name, status, id, level, online byte, avatar id).
			Features.categoryNames = new String[groupCount = packet.openInput().readByte()];
			Features.categoryContacts = new ObjectList[groupCount];
			for (int i = 0; i < groupCount; i++) {
				Features.categoryContacts[i] = new ObjectList();
				Features.categoryNames[i] = packet.openInput().readUTF();
				byte contactCount = packet.openInput().readByte();
				for (int j = 0; j < contactCount; j++) {
					ContactEntry contact;
					(contact = new ContactEntry()).name = packet.openInput().readUTF();
					contact.status = packet.openInput().readUTF();
					contact.id = packet.openInput().readShort();
					contact.level = packet.openInput().readByte();
					contact.online = packet.openInput().readByte();
					contact.avatarId = packet.openInput().readShort();
					Features.categoryContacts[i].add(contact);
				}
			}
			GameScreen.refreshQuests();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles one image: a short id followed by the image bytes, which take the rest of the
	 * packet. While a bulk transfer is running the bytes are stored under the id; otherwise they
	 * are decoded into the image cache, and images whose id falls in the icon range widen the
	 * tracked maximum icon size.
	 */
	public final void receiveImage(Packet packet) {
		try {
			short imageId = packet.openInput().readShort();
			// The buffer is sized from available() after the id, so the image takes whatever
			// remains of the message.
			byte[] imageData = new byte[packet.openInput().available()];
			packet.openInput().read(imageData);
			// while a bulk transfer is running, chunks go to storage instead of the cache
			if (chunkTotal > 0) {
				// The transfer counts as done at the last chunk or at 99 percent by integer
				// division. With 150 chunks, chunk 148 gives 14800 / 150 = 98 and chunk 149 gives
				// 99, so ready is set one chunk early; only chunk 150 resets both counters, which
				// also ends the storing branch for later images.
				if (++chunkCount >= chunkTotal || chunkCount * 100 / chunkTotal >= 99) {
					if (chunkCount >= chunkTotal) {
						chunkTotal = 0;
						chunkCount = 0;
					}
					Props.put("vsImg", new StringBuffer(String.valueOf(imageSlot)).toString());
					bonusScreen.ready = true;
				}
				// Every chunk, including the final one, is stored under its id as a decimal
				// string.
				Props.put(new StringBuffer(String.valueOf(imageId)).toString(), imageData);
				return;
			}
			ImageSlot slot;
			// An existing slot is filled in place and its expiry time is not touched.
			if ((slot = (ImageSlot) ImageCache.images.get(new StringBuffer().append(imageId).toString())) != null) {
				slot.loading = false;
				slot.image = Image.createImage(imageData, 0, imageData.length);
				// Icon-range ids raise maxIconWidth and maxIconHeight to the image's size when it
				// is larger; these maxima only grow.
				if (slot.image != null && imageId >= GameUtil.iconStart && imageId < GameUtil.iconEnd) {
					GameUtil.maxIconHeight = slot.image.getHeight() > GameUtil.maxIconHeight ? slot.image.getHeight()
							: GameUtil.maxIconHeight;
					GameUtil.maxIconWidth = slot.image.getWidth() > GameUtil.maxIconWidth ? slot.image.getWidth()
							: GameUtil.maxIconWidth;
				}
				return;
			}
			ImageSlot created = new ImageSlot();
			ImageCache.images.put(new StringBuffer(String.valueOf(imageId)).toString(), created);
			created.loading = false;
			created.image = Image.createImage(imageData, 0, imageData.length);
			if (created.image != null && imageId >= GameUtil.iconStart && imageId < GameUtil.iconEnd) {
				GameUtil.maxIconHeight = created.image.getHeight() > GameUtil.maxIconHeight ? created.image.getHeight()
						: GameUtil.maxIconHeight;
				GameUtil.maxIconWidth = created.image.getWidth() > GameUtil.maxIconWidth ? created.image.getWidth()
						: GameUtil.maxIconWidth;
			}
			// New slots expire 60000 ms after the current Clock time.
			created.expireAt = Clock.currentTime() + 60000L;
		} catch (Exception e) {
		}
	}

	/**
	 * Starts a bulk image transfer: the slot number and chunk total are read and a new BonusScreen
	 * is opened over the world. chunkCount is not reset here; it is 0 when the previous transfer
	 * reached its total or clears ran.
	 */
	public final void beginImageTransfer(Packet packet) {
		try {
			imageSlot = packet.openInput().readByte();
			chunkTotal = packet.openInput().readShort();
			bonusScreen = new BonusScreen();
			bonusScreen.open(GameMain.world);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows NPC text page by page. The NPC id is a single byte looked up with kind 2; if no such
	 * NPC exists the handler returns before reading the text. The text is split on the backspace
	 * character into GameScreen.dialogPages, and the first page is shown with a next button (event
	 * id 2) carrying a holder with the NPC portrait, which onEvent uses to page on.
	 */
	public final void showTradeMenu(Packet packet) {
		try {
			byte npcId = packet.openInput().readByte();
			GameObject npc;
			if ((npc = GameMain.world.findEntity(npcId, 2)) == null) {
				return;
			}
			GameScreen.dialogPages = Font.split(packet.openInput().readUTF(), "\b");
			GameScreen.pageIndex = 0;
			Strings2Holder holder;
			(holder = new Strings2Holder()).portrait = npc.getPortrait();
			Button next = new Button(Strings.labelNext, this, 2, holder);
			GameMain.showPagedDialog(GameScreen.dialogPages[GameScreen.pageIndex], next, holder.portrait, false);
		} catch (Exception e) {
		}
	}

	/**
	 * Reads an effect id and a point and hands them to playEffect with the y value before the x
	 * value.
	 */
	public static void showEffect(Packet packet) {
		try {
			short effectId = packet.openInput().readShort();
			short x = packet.openInput().readShort();
			short y = packet.openInput().readShort();
			GameMain.world.playEffect(effectId, y, x);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows a speech bubble over the sender found by id and kind; if the sender is not found,
	 * nothing is shown or logged. Player-side senders are filed under the chatNpc tab and others
	 * under chatWorld, each line prefixed with the sender's name and a colon, and a message log
	 * entry is added either way.
	 */
	public static void showChatMessage(Packet packet) {
		try {
			short senderId = packet.openInput().readShort();
			String text = packet.openInput().readUTF();
			byte senderKind = packet.openInput().readByte();
			GameObject sender;
			if ((sender = GameMain.world.findEntity(senderId, (int) senderKind)) == null) {
				return;
			}
			GameScreen.showBubble(sender, text, 100);
			if (sender.isPlayerSide()) {
				GameMain.chatPanel.add(Strings.chatNpc,
						new StringBuffer(String.valueOf(sender.getName())).append(": ").toString(), text, (byte) 1,
						false);
			} else {
				GameMain.chatPanel.add(Strings.chatWorld,
						new StringBuffer(String.valueOf(sender.getName())).append(": ").toString(), text, (byte) 1,
						false);
			}
			GameMain.messageLog.add(Strings.chatWorld, (byte) 0,
					new StringBuffer(String.valueOf(Strings.chatWorld)).append(": ").append(Strings.chatWorld)
							.toString(), 0);
		} catch (Exception e) {
		}
	}

	/**
	 * The id alone identifies the object; no kind is sent.
	 */
	public static void removeObject(Packet packet) {
		try {
			short objectId = packet.openInput().readShort();
			GameMain.world.removeById(objectId);
		} catch (Exception e) {
		}
	}

	/**
	 * Plays the animation of one skill for another entity, the skill looked up in recipeCategories
	 * by the entity's kind code and the sent index. It does nothing for the local player, for an
	 * id not in the world, or when the lookup gives null.
	 */
	public static void updateStatus(Packet packet) {
		try {
			short objectId = packet.openInput().readShort();
			byte skillIndex = packet.openInput().readByte();
			GameObject entity;
			ObjectList skills;
			Recipe skill;
			if ((entity = GameMain.world.findEntity(objectId, 0)) == null || entity == GameScreen.player
					|| (skill = (Recipe) (skills = (ObjectList) GameMain.world.recipeCategories
							.get(entity.getKindCode())).get(skillIndex)) == null) {
				return;
			}
			entity.playAnimation(skill.animId);
		} catch (Exception e) {
		}
	}

	/**
	 * Shows an experience gain. A missing entity stops the handler before the level is read. For
	 * the local player the world's levelUpState becomes 2 and levelUpTimer 15, a level text string
	 * is read and the new level applied; for any other entity no text is read and a floating
	 * "+<exp>exp" appears 40 pixels above it, so 250 shows as "+250exp".
	 */
	public static void showExp(Packet packet) {
		try {
			short objectId = packet.openInput().readShort();
			GameObject entity;
			if ((entity = GameMain.world.findEntity(objectId, 0)) == null) {
				return;
			}
			short level = packet.openInput().readShort();
			int exp = packet.openInput().readInt();
			if (entity.equals(GameScreen.player)) {
				GameMain.world.levelUpState = 2;
				GameMain.world.levelUpTimer = 15;
				String levelText = packet.openInput().readUTF();
				entity.setLevel(level);
				GameMain.world.levelUpText = levelText;
			}
			if (entity.equals(GameScreen.player)) {
				return;
			}
			GameScreen.addFloatText(new StringBuffer("+").append(exp).append("exp").toString(), entity.getDrawX(),
					entity.getDrawY() - 40, 3, true);
		} catch (Exception e) {
		}
	}

	/**
	 * Applies a skin byte to the entity and plays effect 47 at its current position; nothing
	 * happens when the id is not found.
	 */
	public static void useItemEffect(Packet packet) {
		try {
			short objectId = packet.openInput().readShort();
			GameObject entity;
			if ((entity = GameMain.world.findEntity(objectId, 0)) == null) {
				return;
			}
			entity.setSkin(packet.openInput().readByte());
			entity.addEffect(47, entity.posX, entity.posY, 0L);
		} catch (Exception e) {
		}
	}

	/**
	 * Loads the skill tables. A first pass gives every category's skills effect and animation ids
	 * and a level list; a second pass, for the selected category only and in the same list order,
	 * adds names, kind, level and mana requirements, description, per-level arrays, bonuses and
	 * per-level costs. recipeCategories is emptied before the try, so a failed read leaves it
	 * partly filled. When GameScreen.busy is set, every skill in the selected category gets level
	 * 1 and the skill slots are refreshed.
	 */
	public static void loadMenus(Packet packet) {
		GameMain.world.recipeCategories.clear();
		try {
			byte categoryCount = packet.openInput().readByte();
			for (int i = 0; i < categoryCount; i++) {
				ObjectList category = new ObjectList();
				GameMain.world.recipeCategories.add(category);
				byte skillCount = packet.openInput().readByte();
				for (int j = 0; j < skillCount; j++) {
					Recipe skill;
					(skill = new Recipe()).effectId = packet.openInput().readShort();
					// Three shorts between the effect id and the animation id are read and not
					// used.
					packet.openInput().readShort();
					packet.openInput().readShort();
					packet.openInput().readShort();
					skill.animId = packet.openInput().readShort();
					// Each piece from Trig.split on ',' is parsed with Short.parseShort, so a
					// piece that is not a decimal number throws NumberFormatException and ends the
					// load.
					String[] levelParts = Trig.split(packet.openInput().readUTF(), ",");
					skill.levels = new short[levelParts.length];
					for (int k = 0; k < levelParts.length; k++) {
						skill.levels[k] = Short.parseShort(levelParts[k]);
					}
					category.add(skill);
				}
			}
			// The selected category index picks which list the second pass and GameScreen.recipes
			// use.
			byte selectedCategory = packet.openInput().readByte();
			GameMain.world.recipeCategory = selectedCategory;
			ObjectList category = (ObjectList) GameMain.world.recipeCategories.get(selectedCategory);
			for (int i = 0; i < category.size(); i++) {
				Recipe skill;
				(skill = (Recipe) category.get(i)).name = packet.openInput().readUTF();
				skill.kind = packet.openInput().readByte();
				skill.minLevel = packet.openInput().readShort();
				skill.manaCost = packet.openInput().readShort();
				skill.description = packet.openInput().readUTF();
				// levelCount sizes every per-level array for this skill. A passive skill has no
				// range and cooldown pairs; any other kind has one pair per level, and an active
				// skill adds an int value after each pair.
				byte levelCount = packet.openInput().readByte();
				skill.levelReqs = new byte[levelCount];
				packet.openInput().read(skill.levelReqs);
				if (skill.kind != Recipe.PASSIVE) {
					skill.ranges = new short[levelCount];
					skill.cooldowns = new short[levelCount];
					if (skill.kind == Recipe.ACTIVE) {
						skill.values = new int[levelCount];
					}
					for (int j = 0; j < levelCount; j++) {
						skill.ranges[j] = packet.openInput().readShort();
						skill.cooldowns[j] = packet.openInput().readShort();
						if (skill.kind == Recipe.ACTIVE) {
							skill.values[j] = packet.openInput().readInt();
						}
					}
				}
				byte bonusCount = packet.openInput().readByte();
				for (int j = 0; j < bonusCount; j++) {
					ItemEntry bonus;
					(bonus = new ItemEntry()).id = packet.openInput().readShort();
					// Each bonus holds rowCount rows of levelCount ints, read row by row; 2 rows
					// and 3 levels read 6 ints.
					byte rowCount = packet.openInput().readByte();
					bonus.values = new int[rowCount][];
					for (int k = 0; k < rowCount; k++) {
						bonus.values[k] = new int[levelCount];
						for (int n = 0; n < levelCount; n++) {
							bonus.values[k][n] = packet.openInput().readInt();
						}
					}
					skill.bonuses.add(bonus);
				}
				skill.costs = new int[levelCount];
				for (int j = 0; j < levelCount; j++) {
					skill.costs[j] = packet.openInput().readInt();
				}
				// Assigned inside the loop, so an empty selected category leaves
				// GameScreen.recipes as it was.
				GameScreen.recipes = (ObjectList) GameMain.world.recipeCategories.get(GameMain.world.recipeCategory);
			}
			if (GameScreen.busy) {
				Actor.skillLevels = new byte[GameScreen.recipes.size()];
				for (int i = 0; i < Actor.skillLevels.length; i++) {
					Actor.skillLevels[i] = 1;
				}
				Player.refreshSkillSlots();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes the object with the first id, then handles the monster with the second id. A
	 * template 88 monster clears the cursor item and banner flag and is removed from the entity
	 * list at once; any other monster stops being the map target if it was, is set to state 5 and
	 * starts dying with the value 10.
	 */
	public static void removeSkillEntry(Packet packet) {
		try {
			short objectId = packet.openInput().readShort();
			short monsterId = packet.openInput().readShort();
			GameMain.world.removeEntityById(objectId);
			Monster monster;
			if ((monster = GameMain.world.findMonster(monsterId)) == null) {
				return;
			}
			if (monster.templateId == 88) {
				GameScreen.cursorItem = null;
				GameScreen.hasBanner = false;
				GameMain.world.entities.remove(monster);
				GameMain.world.mapTarget = null;
				return;
			}
			if (GameMain.world.mapTarget != null && monster.equals(GameMain.world.mapTarget)) {
				GameMain.world.mapTarget = null;
			}
			monster.state = 5;
			monster.startDying(10);
		} catch (Exception e) {
		}
	}

	/**
	 * Registers monster templates and frame sets. Each template record is a name, id, hp, kind,
	 * speed and size, followed by a jagged byte table: a byte count of actions, each a byte count
	 * of frames, each a byte-length-prefixed byte array. Templates are put into dataRegistry keyed
	 * by the id string; that registry is not cleared here, so a repeated id is put again under the
	 * same key.
	 */
	public static void loadMonsterTemplates(Packet packet) {
		try {
			short templateCount = packet.openInput().readShort();
			for (int i = 0; i < templateCount; i++) {
				String name = packet.openInput().readUTF();
				short templateId = packet.openInput().readShort();
				short hp = packet.openInput().readShort();
				byte kind = packet.openInput().readByte();
				short speed = packet.openInput().readShort();
				byte size = packet.openInput().readByte();
				MonsterTemplate template = new MonsterTemplate(templateId, name, kind, hp, speed, size);
				byte actionCount = packet.openInput().readByte();
				template.parts = new byte[actionCount][][];
				for (int j = 0; j < actionCount; j++) {
					byte frameCount = packet.openInput().readByte();
					template.parts[j] = new byte[frameCount][];
					for (int k = 0; k < frameCount; k++) {
						template.parts[j][k] = new byte[packet.openInput().readByte()];
						packet.openInput().read(template.parts[j][k]);
					}
				}
				MonsterTemplate.dataRegistry.put(new StringBuffer().append(templateId).toString(), template);
			}
			// The monster id map and frame set map are replaced with new empty maps before the
			// groups are read, so sets from an earlier call do not survive.
			byte groupCount = packet.openInput().readByte();
			GameScreen.monsterIds = new ObjectMap();
			GameScreen.frameSets = new ObjectMap();
			for (int i = 0; i < groupCount; i++) {
				short monsterId = packet.openInput().readShort();
				GameScreen.monsterIds.put(new StringBuffer(String.valueOf(monsterId)).toString(), new Short(monsterId));
				byte setCount = packet.openInput().readByte();
				for (int j = 0; j < setCount; j++) {
					short setId = packet.openInput().readShort();
					byte frameCount;
					byte[][] frames = new byte[frameCount = packet.openInput().readByte()][];
					byte[][] offsets = new byte[frameCount][];
					// Within a frame all part bytes come first and then all offset bytes, one of
					// each per part; a frame with 3 parts reads 3 part bytes and then 3 offsets.
					for (int k = 0; k < frameCount; k++) {
						byte partCount = packet.openInput().readByte();
						frames[k] = new byte[partCount];
						offsets[k] = new byte[partCount];
						for (int n = 0; n < partCount; n++) {
							frames[k][n] = packet.openInput().readByte();
						}
						for (int n = 0; n < partCount; n++) {
							offsets[k][n] = packet.openInput().readByte();
						}
					}
					FrameSet frameSet;
					(frameSet = new FrameSet()).frames = frames;
					frameSet.offsets = offsets;
					GameScreen.frameSets.put(new StringBuffer(String.valueOf(setId)).toString(), frameSet);
				}
			}
			System.out.println("onMonsterTemplate-- DONE");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the equipment of a character. The id is looked up with kind 0; when absent a blank
	 * Actor is used, given the id unless it is the local player's, and for the local player's id
	 * the player object itself is used. Appearance parts and equipment slots follow, then an
	 * optional name, hp and mp block, and a costume short last. For anyone but the local player,
	 * AbstractScene is opened with this character as its target and overlays are cleared before
	 * the costume is read.
	 */
	public static void updateMonster(Packet packet) {
		try {
			short characterId = packet.openInput().readShort();
			GameObject character;
			if ((character = GameMain.world.findEntity(characterId, 0)) == null) {
				character = new Actor();
				if (GameScreen.player != null && characterId != GameScreen.player.id) {
					character.id = characterId;
				}
			}
			if (GameScreen.player != null && characterId == GameScreen.player.id) {
				character = GameScreen.player;
			}
			if (character != null) {
				short[] parts = new short[packet.openInput().readByte()];
				for (int i = 0; i < parts.length; i++) {
					parts[i] = packet.openInput().readShort();
				}
				character.setParts(parts);
				byte slotCount;
				Avatar[] equipment = new Avatar[slotCount = packet.openInput().readByte()];
				for (int i = 0; i < slotCount; i++) {
					equipment[i] = null;
					byte itemId;
					// A slot byte of -1 or less marks an empty slot and nothing else is read for
					// it; otherwise the byte is the item id and an item record follows, this one
					// with a refine byte and no type, rarity, lock, price or quantity fields.
					if ((itemId = packet.openInput().readByte()) > -1) {
						equipment[i] = new Avatar();
						equipment[i].id = itemId;
						equipment[i].category = packet.openInput().readByte();
						equipment[i].iconId = packet.openInput().readShort();
						equipment[i].name = packet.openInput().readUTF();
						equipment[i].job = packet.openInput().readByte();
						equipment[i].templateId = packet.openInput().readShort();
						equipment[i].level = packet.openInput().readByte();
						equipment[i].setRefine(packet.openInput().readByte());
						byte optionCount = packet.openInput().readByte();
						equipment[i].options = new ObjectList();
						for (int j = 0; j < optionCount; j++) {
							SpriteRef option;
							(option = new SpriteRef()).id = packet.openInput().readShort();
							packet.openInput().readByte();
							option.amount = packet.openInput().readInt();
							option.max = packet.openInput().readInt();
							equipment[i].options.add(option);
						}
						equipment[i].upgrade = packet.openInput().readByte();
					}
				}
				// Name, hp, max hp, mp and max mp are applied only if all five are read; a failure
				// here is ignored and the handler goes on to the equipment.
				try {
					String name = packet.openInput().readUTF();
					int hp = packet.openInput().readInt();
					int maxHp = packet.openInput().readInt();
					int mp = packet.openInput().readInt();
					int maxMp = packet.openInput().readInt();
					character.setName(name);
					character.setHp(hp);
					character.setMp(mp);
					character.setMaxHp(maxHp);
					character.setMaxMp(maxMp);
				} catch (Exception e) {
				}
				character.setEquipment(equipment);
				if (characterId != GameScreen.player.id) {
					AbstractScene.target = (Actor) character;
					AbstractScene.getInstance().open(GameMain.world);
					GameMain.clearOverlays();
				}
				// The costume short is read last, after the scene has been opened.
				character.setCostume(packet.openInput().readShort());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads shared lookup tables in one message: item entries, named definitions, feature names
	 * with fresh flag arrays, five config values, item kinds, an optional allowed type list, an
	 * optional trade flag and a list of storage keys. ItemDatabase.defs and the feature arrays are
	 * rebuilt; the item registry and itemKinds maps are only added to.
	 */
	public static void loadNames(Packet packet) {
		try {
			short entryCount = packet.openInput().readShort();
			// Each item entry's fields after the id are read and not kept; only an empty
			// ItemDatabase is registered under the id string.
			for (int i = 0; i < entryCount; i++) {
				short itemId = packet.openInput().readShort();
				packet.openInput().readUTF();
				packet.openInput().readUTF();
				packet.openInput().readByte();
				packet.openInput().readUTF();
				packet.openInput().readByte();
				packet.openInput().readByte();
				ItemDatabase entry = new ItemDatabase();
				ItemDatabase.registry.put(new StringBuffer(String.valueOf(itemId)).toString(), entry);
			}
			short nameCount = packet.openInput().readShort();
			System.out.println(new StringBuffer("so luong ten: ").append(nameCount).toString());
			ItemDatabase.defs.clear();
			for (int i = 0; i < nameCount; i++) {
				// The name is read before the byte because arguments are evaluated left to right,
				// and kind is read after the constructor because the left side of the field
				// assignment is evaluated first; each def's index is its position in the list.
				ItemDef def;
				(def = new ItemDef(i, packet.openInput().readUTF(), packet.openInput().readByte())).kind = packet
						.openInput().readByte();
				ItemDatabase.defs.add(def);
			}
			byte featureCount;
			// The new enabled and visible arrays start all false; initPlayer later turns on the
			// features it lists.
			GameScreen.featureNames = new String[featureCount = packet.openInput().readByte()];
			FeatureFlags.enabled = new boolean[featureCount];
			FeatureFlags.visible = new boolean[featureCount];
			for (int i = 0; i < featureCount; i++) {
				GameScreen.featureNames[i] = packet.openInput().readUTF();
			}
			// Exactly five config shorts are read.
			GameScreen.configValues = new short[5];
			for (int i = 0; i < GameScreen.configValues.length; i++) {
				GameScreen.configValues[i] = packet.openInput().readShort();
			}
			short kindCount = packet.openInput().readShort();
			for (int i = 0; i < kindCount; i++) {
				short itemId = packet.openInput().readShort();
				byte kind = packet.openInput().readByte();
				GameScreen.itemKinds.put(new StringBuffer(String.valueOf(itemId)).toString(),
						new StringBuffer(String.valueOf(kind)).toString());
			}
			// A missing count leaves Features.allowedTypes as it was; a count of 0 replaces it
			// with an empty array.
			byte allowedCount;
			try {
				allowedCount = packet.openInput().readByte();
			} catch (Exception e) {
				allowedCount = -1;
			}
			if (allowedCount > -1) {
				Features.allowedTypes = new byte[allowedCount];
				for (int i = 0; i < allowedCount; i++) {
					Features.allowedTypes[i] = packet.openInput().readByte();
				}
			}
			// 0 or a missing byte turns trading off, 1 turns it on, and any other value leaves
			// allowTrade unchanged.
			byte tradeFlag;
			try {
				tradeFlag = packet.openInput().readByte();
			} catch (Exception e) {
				tradeFlag = 0;
			}
			if (tradeFlag == 0) {
				GameMain.world.allowTrade = false;
			}
			if (tradeFlag == 1) {
				GameMain.world.allowTrade = true;
			}
			// Each key arrives as an int and is stored as its decimal string.
			short keyCount = packet.openInput().readShort();
			for (int i = 0; i < keyCount; i++) {
				Props.putKey(new StringBuffer(String.valueOf(packet.openInput().readInt())).toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Feeds downloaded asset bytes to their owner and saves a copy. The id is an unsigned short,
	 * so it ranges from 0 to 65535, and the data is the rest of the packet.
	 */
	public static void loadAssetData(Packet packet) {
		try {
			int assetId = packet.openInput().readUnsignedShort();
			byte[] data = new byte[packet.openInput().available()];
			packet.openInput().read(data);
			// ids below 1000 are monster sprites, the rest are effects
			if (assetId < 1000) {
				// The template must already be in dataRegistry, as loadMonsterTemplates puts it;
				// if it is not, loadData is called on null, throws, and nothing is saved. Id 250
				// is saved under "monst250".
				MonsterTemplate template;
				(template = (MonsterTemplate) MonsterTemplate.dataRegistry
						.get(new StringBuffer(String.valueOf(assetId)).toString())).loadData(data);
				Props.put(new StringBuffer("monst").append(assetId).toString(), data);
				return;
			}
			// Ids in the icon range are ignored here, as are ids with no EffectData in the effect
			// cache; a loaded effect 1200 is saved under "eff1200".
			EffectData effect;
			if (assetId >= GameUtil.iconStart && assetId < GameUtil.iconEnd
					|| (effect = (EffectData) ImageCache.effects.get(new StringBuffer().append(assetId).toString())) == null) {
				return;
			}
			effect.load(data);
			Props.put(new StringBuffer("eff").append(assetId).toString(), data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * An empty title shows a plain alert; any other title shows a titled one.
	 */
	public static void showDialogMessage(Packet packet) {
		try {
			String message = packet.openInput().readUTF();
			String title;
			if ((title = packet.openInput().readUTF()).equals("")) {
				GameMain.showAlert(message);
				return;
			}
			GameMain.showTitledAlert(message, title);
		} catch (Exception e) {
		}
	}

	/**
	 * Copies the current connection's host and port into ServerSelect and saves both as strings
	 * under "addressSave" and "portSave"; the port is narrowed to a short before it is saved.
	 */
	public static void saveServerAddress() {
		try {
			ServerSelect.address = Connection2.host;
			ServerSelect.port = (short) Connection2.port;
			Props.put("portSave", new StringBuffer(String.valueOf(ServerSelect.port)).toString());
			Props.put("addressSave", ServerSelect.address);
		} catch (Exception e) {
		}
	}

	/**
	 * Starts a skill effect. Mode 0 adds an Effect at the target point and mode 2 one built with
	 * endTime, each either to the entity list (layer 0) or to an effect layer; mode 1 has the
	 * caster cast the skill itself. Before that, a positive damage value floats above the caster,
	 * colored 1 for kind 0 casters and 2 for others. The trailing subType byte is optional and
	 * defaults to 0.
	 */
	public static void castSkill(Packet packet) {
		try {
			byte mode = packet.openInput().readByte();
			short skillId = packet.openInput().readShort();
			short casterId = packet.openInput().readShort();
			int duration;
			// A positive duration becomes an absolute time: 1500 ms read at wall-clock time T
			// gives T + 1500. Zero or a negative duration is kept as the raw value, so 0 stays 0.
			long endTime = (duration = packet.openInput().readInt())
					+ (duration > 0 ? System.currentTimeMillis() : 0L);
			short targetX = packet.openInput().readShort();
			short targetY = packet.openInput().readShort();
			byte casterKind = packet.openInput().readByte();
			byte layer = packet.openInput().readByte();
			byte followFlag = packet.openInput().readByte();
			packet.openInput().readByte();
			int damage = packet.openInput().readInt();
			byte effectKind = packet.openInput().readByte();
			byte loopFlag = packet.openInput().readByte();
			byte showFlag = packet.openInput().readByte();
			byte subType;
			try {
				subType = packet.openInput().readByte();
			} catch (Exception e) {
				subType = 0;
			}
			GameObject caster = GameMain.world.findEntity(casterId, (int) casterKind);
			boolean follows = false;
			int color = 2;
			if (casterKind == 0) {
				color = 1;
			}
			if (damage > 0 && caster != null) {
				GameMain.world.showFloatText(new StringBuffer("-").append(damage).toString(), color, caster.posX,
						caster.posY - caster.getHeight(), 1, -2);
			}
			// followFlag 1 means follow, but loopFlag and showFlag work the other way round: 0
			// turns looping and showing on and any other value turns them off.
			if (followFlag == 1) {
				follows = true;
			}
			boolean loops = false;
			if (loopFlag == 0) {
				loops = true;
			}
			boolean shown = false;
			if (showFlag == 0) {
				shown = true;
			}
			if (mode == 0) {
				Effect effect;
				(effect = new Effect((int) skillId, (int) targetX, (int) targetY, (long) effectKind)).active = true;
				effect.setSubType(subType);
				// Layer 0 puts the effect among the world entities; any other layer sends it to
				// EffectLayers.
				if (layer == 0) {
					GameMain.world.entities.add(effect);
				} else {
					EffectLayers.addEffect(effect);
				}
			} else if (mode == 2) {
				Effect effect;
				(effect = new Effect(skillId, targetX, targetY, endTime, effectKind)).active = true;
				effect.setSubType(subType);
				if (layer == 0) {
					GameMain.world.entities.add(effect);
				} else {
					EffectLayers.addEffect(effect);
				}
			}
			// Mode 1 needs a caster present in the world; the endTime, flags and subType worked
			// out above are passed to it.
			if (mode != 1 || caster == null) {
				return;
			}
			caster.castSkill(skillId, targetX, targetY, endTime, follows, loops, shown, effectKind, subType);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reports hp and mp changes on one object. A found object always gets its new hp and mp;
	 * floating numbers are shown only for the local player or when settings flag 2 is on: a gain
	 * as "+N" in color 7 for hp or 6 for mp, a loss as the negative number in color 1 for hp or 5
	 * for mp, and any extra text in the sent color. An hpChange of -35 shows "-35".
	 */
	public static void showDamage(Packet packet) {
		try {
			short objectId = packet.openInput().readShort();
			int hp = packet.openInput().readInt();
			int mp = packet.openInput().readInt();
			int hpChange = packet.openInput().readInt();
			int mpChange = packet.openInput().readInt();
			byte kind = packet.openInput().readByte();
			byte textColor = packet.openInput().readByte();
			String text = packet.openInput().readUTF();
			GameObject target = GameMain.world.findEntity(objectId, (int) kind);
			// The mark byte comes after the text and is optional; when missing it is -1 and no
			// mark is drawn.
			byte mark;
			try {
				mark = packet.openInput().readByte();
			} catch (Exception e) {
				mark = -1;
			}
			// Marks 0 to 3 draw empty-text float entries with styles 8 to 11, 35 pixels above the
			// target; other values draw nothing.
			if (mark != -1 && target != null && (target.equals(GameScreen.player) || GameMain.settings.flags[2])) {
				if (mark == 0) {
					GameScreen.addFloatText("", target.posX, target.posY - 35, 8, true);
				} else if (mark == 1) {
					GameScreen.addFloatText("", target.posX, target.posY - 35, 9, true);
				} else if (mark == 2) {
					GameScreen.addFloatText("", target.posX, target.posY - 35, 10, true);
				} else if (mark == 3) {
					GameScreen.addFloatText("", target.posX, target.posY - 35, 11, true);
				}
			}
			if (target == null) {
				return;
			}
			target.setHp(hp);
			target.setMp(mp);
			if (!target.equals(GameScreen.player) && !GameMain.settings.flags[2]) {
				return;
			}
			if (hpChange > 0) {
				GameScreen.addFloatText(new StringBuffer("+").append(hpChange).toString(), target.posX,
						target.posY - 35, 7, true);
			} else if (hpChange < 0) {
				GameScreen.addFloatText(new StringBuffer().append(hpChange).toString(), target.posX,
						target.posY - 35, 1, true);
			}
			if (mpChange > 0) {
				GameScreen.addFloatText(new StringBuffer("+").append(mpChange).toString(), target.posX,
						target.posY - 35, 6, true);
			} else if (mpChange < 0) {
				GameScreen.addFloatText(new StringBuffer().append(mpChange).toString(), target.posX,
						target.posY - 35, 5, true);
			}
			if (text.equals("")) {
				return;
			}
			GameScreen.addFloatText(text, target.posX, target.posY - 35, textColor, true);
		} catch (Exception e) {
		}
	}

	/**
	 * Adds a chat line. A non-empty channel name files the message under that channel; an empty
	 * one files it under the sender's name. While the chat panel is hidden a message log entry is
	 * also added, and the unread count is raised by one only when it is zero or below, so 0
	 * becomes 1 and 3 stays 3. Only the sender-keyed path looks at kind, and only kind 1 focuses
	 * the chat.
	 */
	public static void showChat(Packet packet) {
		try {
			String sender = packet.openInput().readUTF();
			String message = packet.openInput().readUTF();
			byte kind = packet.openInput().readByte();
			String channel;
			if (!(channel = packet.openInput().readUTF()).equals("")) {
				if (!GameMain.chatPanel.visible) {
					GameMain.messageLog.add(channel, (byte) 0,
							new StringBuffer(String.valueOf(sender)).append(": ").append(Strings.chatWorld).toString(),
							0);
				}
				GameMain.chatPanel.add(channel, new StringBuffer(String.valueOf(sender)).append(": ").toString(),
						message, (byte) 0, false);
				if (GameMain.chatPanel != null && !GameMain.chatPanel.visible && GameScreen.unreadCount <= 0) {
					GameScreen.unreadCount++;
				}
				return;
			}
			if (!GameMain.chatPanel.visible) {
				GameMain.messageLog.add(sender, (byte) 0, Strings.chatWorld, 0);
			}
			GameMain.chatPanel.add(sender, new StringBuffer(String.valueOf(sender)).append(": ").toString(), message,
					(byte) 0, false);
			if (GameMain.chatPanel != null && !GameMain.chatPanel.visible && GameScreen.unreadCount <= 0) {
				GameScreen.unreadCount++;
			}
			if (kind == 0 || kind != 1) {
				return;
			}
			GameMain.focusChat();
		} catch (Exception e) {
		}
	}

	/**
	 * Turns an existing object; ids not found are ignored.
	 */
	public static void updateDirection(Packet packet) {
		try {
			short objectId = packet.openInput().readShort();
			byte kind = packet.openInput().readByte();
			byte direction = packet.openInput().readByte();
			GameObject entity;
			if ((entity = GameMain.world.findEntity(objectId, (int) kind)) == null) {
				return;
			}
			entity.setDirection(direction);
		} catch (Exception e) {
		}
	}

	/**
	 * Only messages whose first byte is 0 are handled; the text goes to the message log as type 1
	 * with the system title, and the unread count rises by one each time, without showChat's cap.
	 */
	public static void showServerMessage(Packet packet) {
		try {
			if (packet.openInput().readByte() != 0) {
				return;
			}
			String message = packet.openInput().readUTF();
			GameMain.messageLog.add(message, (byte) 1, Strings.systemTitle, 0);
			GameScreen.unreadCount++;
		} catch (Exception e) {
		}
	}

	/**
	 * Logs a notice with its id and int value as message type 4 and raises the unread count.
	 */
	public static void showNoticeWithValue(Packet packet) {
		try {
			short noticeId = packet.openInput().readShort();
			String message = packet.openInput().readUTF();
			int value = packet.openInput().readInt();
			GameMain.messageLog.addNotice(message, (byte) 4, Strings.noticeTitle, value, noticeId);
			GameScreen.unreadCount++;
		} catch (Exception e) {
		}
	}

	/**
	 * Shows a list in the choice menu, built according to listKind. Kinds 0 and 2 are character
	 * rows (account id, name, level, gold, an unused long, job, then one unused field, a string
	 * for kind 0 and an int for kind 2, and appearance parts); kind 1 is label and value pairs
	 * numbered by position. Each kind ends with a byte count of option labels. Any other kind
	 * reads only the header and shows nothing.
	 */
	public static void loadPlayers(Packet packet) {
		try {
			byte listKind = packet.openInput().readByte();
			String title = packet.openInput().readUTF();
			short count = packet.openInput().readShort();
			if (listKind == 0) {
				ObjectList players = new ObjectList();
				for (int i = 0; i < count; i++) {
					Actor player;
					(player = new Actor()).accountId = packet.openInput().readShort();
					player.charName = packet.openInput().readUTF();
					// Level is read unsigned, so a byte of 200 gives level 200 instead of -56.
					player.level = (short) packet.openInput().readUnsignedByte();
					player.gold = packet.openInput().readInt();
					packet.openInput().readLong();
					player.job = packet.openInput().readByte();
					packet.openInput().readUTF();
					if (listKind == 1) {
						packet.openInput().readByte();
					}
					short[] parts = new short[packet.openInput().readByte()];
					for (int j = 0; j < parts.length; j++) {
						parts[j] = packet.openInput().readShort();
					}
					player.setParts(parts);
					players.add(player);
				}
				byte optionCount;
				String[] options = new String[optionCount = packet.openInput().readByte()];
				for (int i = 0; i < optionCount; i++) {
					options[i] = packet.openInput().readUTF();
				}
				GameMain.choiceMenu.showList(players, listKind, title, options);
				return;
			}
			if (listKind == 1) {
				ObjectList entries = new ObjectList();
				for (int i = 0; i < count; i++) {
					String label = packet.openInput().readUTF();
					byte value = packet.openInput().readByte();
					// Entries are numbered by position, so the third entry gets index 2.
					entries.add(new OptionData((byte) i, value, label));
				}
				byte optionCount;
				String[] options = new String[optionCount = packet.openInput().readByte()];
				for (int i = 0; i < optionCount; i++) {
					options[i] = packet.openInput().readUTF();
				}
				GameMain.choiceMenu.showList(entries, listKind, title, options);
				return;
			}
			if (listKind == 2) {
				ObjectList players = new ObjectList();
				for (int i = 0; i < count; i++) {
					Actor player;
					(player = new Actor()).accountId = packet.openInput().readShort();
					player.charName = packet.openInput().readUTF();
					player.level = (short) packet.openInput().readUnsignedByte();
					player.gold = packet.openInput().readInt();
					packet.openInput().readLong();
					player.job = packet.openInput().readByte();
					packet.openInput().readInt();
					short[] parts = new short[packet.openInput().readByte()];
					for (int j = 0; j < parts.length; j++) {
						parts[j] = packet.openInput().readShort();
					}
					player.setParts(parts);
					players.add(player);
				}
				byte optionCount;
				String[] options = new String[optionCount = packet.openInput().readByte()];
				for (int i = 0; i < optionCount; i++) {
					options[i] = packet.openInput().readUTF();
				}
				GameMain.choiceMenu.showList(players, listKind, title, options);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the party window (sub-type 0) or logs a party message (sub-type 1); other sub-types do
	 * nothing. For the window, each member is a name followed by a short, a string and a byte that
	 * are read and not kept, and the member whose name equals the leader name is flagged as
	 * leader.
	 */
	public static void updateTimer(Packet packet) {
		try {
			switch (packet.openInput().readByte()) {
			case 0: {
				ObjectList members = new ObjectList();
				String leader = packet.openInput().readUTF();
				byte memberCount = packet.openInput().readByte();
				for (int i = 0; i < memberCount; i++) {
					FixedFlag member;
					(member = new FixedFlag()).name = packet.openInput().readUTF();
					if (member.name.equals(leader)) {
						member.leader = true;
					}
					packet.openInput().readShort();
					packet.openInput().readUTF();
					packet.openInput().readByte();
					members.add(member);
				}
				ChoiceMenu menu = GameMain.choiceMenu;
				String title = Strings.partyTitle;
				menu.cursor.setIndex(0);
				menu.rowHeight = 40;
				menu.menuType = 3;
				menu.items = members;
				menu.menuWidth = 140;
				menu.menuHeight = 130;
				// Centered on screen: a 320 by 240 screen gives menuX 90 and menuY 55, with the
				// close button 2 pixels under the 130-pixel menu at y 187.
				menu.menuX = GameMain.screenWidth / 2 - menu.menuWidth / 2;
				menu.menuY = GameMain.screenHeight / 2 - menu.menuHeight / 2;
				menu.okButton = new Button("\u0110\u00f3ng", menu, 200);
				menu.okButton.setPosition(menu.menuX + menu.menuWidth / 2 - Button.buttonWidth / 2,
						menu.menuY + menu.menuHeight + 2);
				// The action buttons are rebuilt each time: ids 2 and 4 for every member, with ids
				// 1 and 3 added between them only when the local player's name matches the
				// leader's.
				menu.subItems.clear();
				menu.subItems.add(new Button("R\u1eddi \u0111\u1ed9i", menu, 2));
				if (GameScreen.player.getName().equals(leader)) {
					menu.subItems.add(new Button("Tr\u1ee5c xu\u1ea5t", menu, 1));
					menu.subItems.add(new Button("Gi\u1ea3i t\u00e1n", menu, 3));
				}
				menu.subItems.add(new Button("Ch\u00e1t nh\u00f3m", menu, 4));
				menu.title = title;
				menu.selected = -1;
				menu.active = true;
				GameMain.world.menuIndex = 0;
				return;
			}
			case 1: {
				String message = packet.openInput().readUTF();
				GameMain.messageLog.add(message, (byte) 2, Strings.partyChat, 0);
				GameScreen.unreadCount++;
				return;
			}
			default:
				break;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Has no body; nothing is drawn for this handler's events.
	 */
	public final void drawEvent(ScaledGraphics graphics, int x, int y, int anchor, Object data) {
	}

	/**
	 * Updates timers. A kind other than -1 drives the single screen countdown: positive seconds
	 * set a new Countdown ending at the computed time, 0 removes it, and negative seconds leave
	 * it. Kind -1 with seconds 0 or more updates the timer list entry with the same id, creating
	 * it first if needed. The icon id and flag are optional and both become -1 when missing.
	 */
	public final void updateEventTimer(Packet packet) {
		try {
			byte kind = packet.openInput().readByte();
			short timerId = packet.openInput().readShort();
			String text = packet.openInput().readUTF();
			int seconds = packet.openInput().readInt();
			short iconId;
			byte flag;
			try {
				iconId = packet.openInput().readShort();
				flag = packet.openInput().readByte();
			} catch (Exception e) {
				iconId = -1;
				flag = -1;
			}
			// 30 seconds gives Clock.currentTime() + 30000.
			long endTime = Clock.currentTime() + seconds * 1000;
			if (kind != -1) {
				if (seconds > 0) {
					GameScreen.eventCountdown = new Countdown(endTime, text);
				}
				if (seconds == 0) {
					GameScreen.eventCountdown = null;
				}
			}
			if (kind == -1 && seconds >= 0) {
				TimerEntry entry = null;
				for (int i = 0; i < GameScreen.timers.size(); i++) {
					TimerEntry candidate;
					if ((candidate = (TimerEntry) GameScreen.timers.get(i)) != null && candidate.id == timerId) {
						entry = candidate;
						break;
					}
				}
				if (entry == null) {
					entry = new TimerEntry(timerId, iconId, seconds, text, flag);
					GameScreen.timers.add(entry);
				}
				if (entry != null) {
					entry.text = text;
					entry.iconId = iconId;
					// List entries take their deadline from System.currentTimeMillis with long
					// arithmetic, while the screen countdown above uses Clock.currentTime.
					entry.endTime = System.currentTimeMillis() + (long) seconds * 1000L;
					// Flag -2 sets flagged; no value clears it here.
					if (flag == -2) {
						entry.flagged = true;
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Reads a byte count and a title, then per item a template id, a level byte and a quantity
	 * int, and shows them as a titled item list.
	 */
	public static void loadItems(Packet packet) {
		try {
			byte count = packet.openInput().readByte();
			String title = packet.openInput().readUTF();
			ObjectList items = new ObjectList();
			for (int i = 0; i < count; i++) {
				Avatar item;
				(item = new Avatar()).templateId = packet.openInput().readShort();
				item.level = packet.openInput().readByte();
				item.quantity = packet.openInput().readInt();
				new StringBuffer("so luong item ").append(item.quantity).toString();
				items.add(item);
			}
			GameMain.showItemList(title, items);
		} catch (Exception e) {
		}
	}

	/**
	 * Saves one part of a large map image under a key built from the part and the current map id,
	 * so part 2 on map 15 gives "bigimgmap2@15" before it goes through GameMain.getStorageKey; a
	 * length of zero or less stores nothing.
	 */
	public static void loadBigImage(Packet packet) {
		try {
			byte part = packet.openInput().readByte();
			int length;
			if ((length = packet.openInput().readInt()) > 0) {
				byte[] data = new byte[length];
				for (int i = 0; i < length; i++) {
					data[i] = packet.openInput().readByte();
				}
				Props.put(GameMain.getStorageKey(new StringBuffer("bigimgmap").append(part).append("@")
						.append(CollisionMap.currentMapId).toString()), data);
			}
		} catch (Exception e) {
		}
	}

	public static void loadSpecialIds(Packet packet) {
		try {
			// Cleared first, so if the count cannot be read or is negative, specialIds ends up
			// null rather than keeping the old array.
			GameMain.world.specialIds = null;
			byte count = packet.openInput().readByte();
			GameMain.world.specialIds = new short[count];
			for (int i = 0; i < count; i++) {
				GameMain.world.specialIds[i] = packet.openInput().readShort();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Shows a list of titled sections in the choice menu. rowCount starts as one row per section
	 * title plus one per line, then grows for every line that wraps. The menu is 200 pixels wide,
	 * narrowed to the screen width on smaller screens, and centered.
	 */
	public static void showRecipeMenu(Packet packet) {
		try {
			// tick is set to -1 before reading so a failed read leaves -1 rather than the previous
			// value.
			GameMain.choiceMenu.tick = -1;
			ObjectList sections = new ObjectList();
			String title = packet.openInput().readUTF();
			byte sectionCount = packet.openInput().readByte();
			// Example: two sections with 3 and 1 lines give 2 + 4 = 6 rows.
			int rows = sectionCount + 0;
			for (int i = 0; i < sectionCount; i++) {
				Choice section;
				(section = new Choice()).title = packet.openInput().readUTF();
				byte lineCount = packet.openInput().readByte();
				rows += lineCount;
				section.lines = new String[lineCount];
				for (int j = 0; j < lineCount; j++) {
					section.lines[j] = packet.openInput().readUTF();
				}
				sections.add(section);
			}
			GameMain.choiceMenu.tick = packet.openInput().readShort();
			ChoiceMenu menu = GameMain.choiceMenu;
			menu.cursor.setIndex(0);
			menu.rowHeight = 40;
			menu.rowCount = rows;
			menu.menuType = 4;
			menu.items = sections;
			menu.menuWidth = 140;
			menu.menuHeight = 130;
			// Of the 140 by 130 size set just above, only the height is kept; the width becomes
			// 200.
			menu.menuWidth = 200;
			if (menu.menuWidth > GameMain.screenWidth) {
				menu.menuWidth = GameMain.screenWidth;
			}
			menu.menuX = GameMain.screenWidth / 2 - menu.menuWidth / 2;
			menu.menuY = GameMain.screenHeight / 2 - menu.menuHeight / 2;
			menu.okButton = new Button(Strings.labelClose, menu, 200);
			int buttonX = menu.menuX + menu.menuWidth / 2 - Button.buttonWidth / 2;
			menu.selected = -1;
			menu.okButton.setPosition(buttonX, menu.menuY + menu.menuHeight + 2);
			menu.title = title;
			menu.active = true;
			// lines that wrap take extra rows
			for (int i = 0; i < sections.size(); i++) {
				Choice section;
				if ((section = (Choice) sections.get(i)) != null) {
					for (int j = 0; j < section.lines.length; j++) {
						int padding = 0;
						if (!GameMain.fullScreen) {
							padding = 20;
						}
						String[] wrapped;
						// The wrap width is menuWidth - 20 when fullScreen is set and menuWidth
						// when it is not; a line that wraps into 3 pieces adds 2 rows, turning 6
						// into 8.
						if ((wrapped = Font.defaultFont.wrap(section.lines[j], menu.menuWidth + padding - 20)).length > 1) {
							menu.rowCount += wrapped.length - 1;
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * A delay of -1 returns to the login menu and shows the message; any other delay sets the
	 * reconnect time that many seconds after the current Clock time (5 gives now + 5000) and
	 * starts a reconnect at once without showing the message.
	 */
	public static void handleServerShutdown(Packet packet) {
		try {
			String message = packet.openInput().readUTF();
			byte delay;
			if ((delay = packet.openInput().readByte()) == -1) {
				LoginMenu.getInstance().show();
				GameMain.showAlert(message);
				return;
			}
			AssetLoader.reconnectAt = Clock.currentTime() + delay * 1000;
			Connection2.getInstance().reconnect();
		} catch (Exception e) {
		}
	}

	/**
	 * Logs a mail as message type 8 with its id, sender, subject, body and an attached item in the
	 * same record layout as updatePlayerData, then raises the unread count.
	 */
	public static void showMailItem(Packet packet) {
		try {
			int mailId = packet.openInput().readInt();
			String sender = packet.openInput().readUTF();
			String subject = packet.openInput().readUTF();
			String message = packet.openInput().readUTF();
			Avatar item;
			(item = new Avatar()).id = packet.openInput().readShort();
			item.type = packet.openInput().readByte();
			item.iconId = packet.openInput().readShort();
			item.category = packet.openInput().readByte();
			item.name = packet.openInput().readUTF();
			item.rarity = packet.openInput().readByte();
			item.job = packet.openInput().readByte();
			item.templateId = packet.openInput().readShort();
			item.level = packet.openInput().readByte();
			item.locked = packet.openInput().readBoolean();
			item.bound = packet.openInput().readBoolean();
			item.price = packet.openInput().readInt();
			item.quantity = packet.openInput().readInt();
			byte optionCount = packet.openInput().readByte();
			for (int i = 0; i < optionCount; i++) {
				SpriteRef option;
				(option = new SpriteRef()).id = packet.openInput().readShort();
				packet.openInput().readByte();
				option.amount = packet.openInput().readInt();
				option.max = packet.openInput().readInt();
				item.options.add(option);
			}
			item.upgrade = packet.openInput().readByte();
			GameMain.messageLog.addMail(message, (byte) 8, Strings.mailTitle, mailId, item, sender, subject);
			GameScreen.unreadCount++;
		} catch (Exception e) {
		}
	}

	/**
	 * Loads sprite data. A version byte is stored, then count sprites each as an id, a short
	 * length and the bytes, each passed to GameUtil.loadSprite; after Actor.reloadSprites a second
	 * block of count id and version pairs follows. With Clock.storeData set, sprite cache entries
	 * for these ids are removed and, for a one-sprite message, a record of the version short
	 * followed by the sprite bytes is saved under "ck" plus the id.
	 */
	public static void loadSounds(Packet packet) {
		try {
			GameUtil.spriteVersion = packet.openInput().readByte();
			int count = packet.openInput().readInt();
			byte[] lastData = null;
			for (int i = 0; i < count; i++) {
				short spriteId = packet.openInput().readShort();
				byte[] data = new byte[packet.openInput().readShort()];
				packet.openInput().read(data);
				GameUtil.loadSprite(data, spriteId);
				// Only the last sprite's bytes are kept, which is why saving is limited to
				// messages with exactly one sprite.
				if (Clock.storeData) {
					lastData = data;
					GameUtil.spriteCache.remove(new StringBuffer(String.valueOf(spriteId)).toString());
				}
			}
			Actor.reloadSprites();
			for (int i = 0; i < count; i++) {
				short spriteId = packet.openInput().readShort();
				short version = packet.openInput().readShort();
				Template template = (Template) Template.registry.get(new StringBuffer(String.valueOf(spriteId)).toString());
				// A version of -1 or less leaves the template unchanged; a template missing from
				// the registry throws and ends the handler.
				if (version > -1) {
					template.version = version;
					if (Clock.storeData && count == 1) {
						ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
						DataOutputStream dataStream = new DataOutputStream(byteStream);
						OutputStream out = dataStream;
						// Record layout: two bytes of version, then the raw sprite bytes; sprite
						// 12 at version 3 is saved under "ck12".
						dataStream.writeShort(version);
						out.write(lastData);
						Props.put(new StringBuffer("ck").append(spriteId).toString(), byteStream.toByteArray());
						byteStream.close();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the shop catalog. Shop records differ from inventory records: id, name, icon,
	 * category, template, level, price, color, options, upgrade, then a byte-counted list of
	 * required item ids and a byte-counted list of label strings. With a count of 0 the catalog is
	 * emptied and not opened.
	 */
	public static void loadShopItems(Packet packet) {
		try {
			ShopCatalog.items.clear();
			byte count = packet.openInput().readByte();
			for (int i = 0; i < count; i++) {
				Avatar item;
				(item = new Avatar()).id = packet.openInput().readShort();
				item.forSale = true;
				item.name = packet.openInput().readUTF();
				item.iconId = packet.openInput().readShort();
				item.category = packet.openInput().readByte();
				item.templateId = packet.openInput().readShort();
				item.level = packet.openInput().readByte();
				item.price = packet.openInput().readInt();
				item.color = packet.openInput().readByte();
				byte optionCount = packet.openInput().readByte();
				for (int j = 0; j < optionCount; j++) {
					SpriteRef option;
					(option = new SpriteRef()).id = packet.openInput().readShort();
					packet.openInput().readByte();
					option.amount = packet.openInput().readInt();
					option.max = packet.openInput().readInt();
					item.options.add(option);
				}
				item.upgrade = packet.openInput().readByte();
				byte requiredCount;
				short[] requiredIds = new short[requiredCount = packet.openInput().readByte()];
				for (int j = 0; j < requiredCount; j++) {
					requiredIds[j] = packet.openInput().readShort();
				}
				item.requiredIds = requiredIds;
				byte labelCount;
				String[] labels = new String[labelCount = packet.openInput().readByte()];
				for (int j = 0; j < labelCount; j++) {
					labels[j] = packet.openInput().readUTF();
				}
				ShopCatalog.items.add(item);
				ShopCatalog.getInstance().open(GameMain.world);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Drives a player stall view by sub-type. 0 and 3 load the stall's items, with 3 also
	 * switching to owner view and 0 first skipping one short; 1 and 4 set the stall name, money
	 * and state, with 4 adding the tax; 2 removes a slot; 5 loads the list items; 6 closes the
	 * panel.
	 */
	public static void handleMapData(Packet packet) {
		try {
			switch (packet.openInput().readByte()) {
			case 0: {
				Features.stallItems.clear();
				packet.openInput().readShort();
				// The count is unsigned, so a byte of 200 means 200 items.
				int count = packet.openInput().readUnsignedByte();
				for (int i = 0; i < count; i++) {
					Avatar item;
					(item = new Avatar()).id = packet.openInput().readShort();
					item.type = packet.openInput().readByte();
					item.iconId = packet.openInput().readShort();
					item.category = packet.openInput().readByte();
					item.name = packet.openInput().readUTF();
					item.rarity = packet.openInput().readByte();
					item.job = packet.openInput().readByte();
					item.templateId = packet.openInput().readShort();
					item.level = packet.openInput().readByte();
					item.locked = packet.openInput().readBoolean();
					item.bound = packet.openInput().readBoolean();
					item.price = packet.openInput().readInt();
					item.quantity = packet.openInput().readInt();
					byte optionCount = packet.openInput().readByte();
					for (int j = 0; j < optionCount; j++) {
						SpriteRef option;
						(option = new SpriteRef()).id = packet.openInput().readShort();
						packet.openInput().readByte();
						option.amount = packet.openInput().readInt();
						option.max = packet.openInput().readInt();
						item.options.add(option);
					}
					item.upgrade = packet.openInput().readByte();
					item.slot = packet.openInput().readByte();
					// Items with a slot other than -1 are also appended to soldItems, which is not
					// emptied here.
					if (item.slot != -1) {
						Features.soldItems.add(item);
					}
					// Outside owner view, a selected item whose name matches is replaced by the
					// fresh copy and reselected.
					if (!Features.ownerView && Features.selectedItem != null
							&& Features.selectedItem.name.equals(item.name)) {
						Features.selectedItem = item;
						Features.getInstance().reselect();
					}
					Features.stallItems.add(item);
				}
				Features.stallLoaded = true;
				Features.getInstance().open(GameMain.world);
				return;
			}
			case 1:
				Features.stallName = packet.openInput().readUTF();
				Features.stallMoney = packet.openInput().readInt();
				Features.stallState = packet.openInput().readByte();
				return;
			case 2: {
				byte slot = packet.openInput().readByte();
				Features.getInstance().removeSlot(slot);
				return;
			}
			case 3: {
				Features.stallItems.clear();
				int count = packet.openInput().readUnsignedByte();
				for (int i = 0; i < count; i++) {
					Avatar item;
					(item = new Avatar()).id = packet.openInput().readShort();
					item.type = packet.openInput().readByte();
					item.iconId = packet.openInput().readShort();
					item.category = packet.openInput().readByte();
					item.name = packet.openInput().readUTF();
					item.rarity = packet.openInput().readByte();
					item.job = packet.openInput().readByte();
					item.templateId = packet.openInput().readShort();
					item.level = packet.openInput().readByte();
					item.locked = packet.openInput().readBoolean();
					item.bound = packet.openInput().readBoolean();
					item.price = packet.openInput().readInt();
					item.quantity = packet.openInput().readInt();
					byte optionCount = packet.openInput().readByte();
					for (int j = 0; j < optionCount; j++) {
						SpriteRef option;
						(option = new SpriteRef()).id = packet.openInput().readShort();
						packet.openInput().readByte();
						option.amount = packet.openInput().readInt();
						option.max = packet.openInput().readInt();
						item.options.add(option);
					}
					item.upgrade = packet.openInput().readByte();
					item.slot = packet.openInput().readByte();
					if (item.slot != -1) {
						Features.soldItems.add(item);
					}
					if (!Features.ownerView && Features.selectedItem != null
							&& Features.selectedItem.name.equals(item.name)) {
						Features.selectedItem = item;
						Features.getInstance().reselect();
					}
					Features.stallItems.add(item);
				}
				Features.stallLoaded = true;
				Features.ownerView = true;
				Features.getInstance().open(GameMain.world);
				return;
			}
			case 4:
				Features.stallName = packet.openInput().readUTF();
				Features.stallMoney = packet.openInput().readInt();
				Features.stallState = packet.openInput().readByte();
				Features.stallTax = packet.openInput().readShort();
				return;
			case 5: {
				byte count = packet.openInput().readByte();
				Features.listItems.clear();
				for (int i = 0; i < count; i++) {
					Avatar item;
					(item = new Avatar()).id = packet.openInput().readShort();
					item.type = packet.openInput().readByte();
					item.iconId = packet.openInput().readShort();
					item.category = packet.openInput().readByte();
					item.name = packet.openInput().readUTF();
					item.rarity = packet.openInput().readByte();
					item.job = packet.openInput().readByte();
					item.templateId = packet.openInput().readShort();
					item.level = packet.openInput().readByte();
					item.locked = packet.openInput().readBoolean();
					item.bound = packet.openInput().readBoolean();
					item.price = packet.openInput().readInt();
					item.quantity = packet.openInput().readInt();
					byte optionCount = packet.openInput().readByte();
					for (int j = 0; j < optionCount; j++) {
						SpriteRef option;
						(option = new SpriteRef()).id = packet.openInput().readShort();
						packet.openInput().readByte();
						option.amount = packet.openInput().readInt();
						option.max = packet.openInput().readInt();
						item.options.add(option);
					}
					Features.listItems.add(item);
					// A selection is only re-pointed once the list has loaded before; these
					// records have no upgrade or slot byte.
					if (Features.listLoaded && Features.selectedListItem != null
							&& Features.selectedListItem.name.equals(item.name)) {
						Features.selectedListItem = item;
					}
				}
				Features.listLoaded = true;
				Features.getInstance().open(GameMain.world);
				return;
			}
			case 6:
				Features.getInstance().close();
				return;
			default:
				break;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Sub-type -1 loads ShopData (sections with lines, member rows, rank names and notice lines,
	 * each list cleared first) and opens it; sub-type 1 logs a message under Strings.guildChat; 0
	 * and 11 return at once.
	 */
	public static void handleBulkData(Packet packet) {
		try {
			switch (packet.openInput().readByte()) {
			case -1: {
				ShopData.members.clear();
				ShopData.sections.clear();
				ShopData.rankNames = null;
				ShopData.noticeLines = null;
				ObjectList sections = new ObjectList();
				byte sectionCount = packet.openInput().readByte();
				// rowCount counts section titles plus lines, as in showRecipeMenu.
				int rows = sectionCount + 0;
				for (int i = 0; i < sectionCount; i++) {
					Choice section;
					(section = new Choice()).title = packet.openInput().readUTF();
					byte lineCount = packet.openInput().readByte();
					rows += lineCount;
					section.lines = new String[lineCount];
					for (int j = 0; j < lineCount; j++) {
						section.lines[j] = packet.openInput().readUTF();
					}
					sections.add(section);
				}
				ShopData.rowCount = rows;
				ShopData.sections = sections;
				ObjectList members = new ObjectList();
				// The member count is unsigned, as is each member's level byte.
				int memberCount = packet.openInput().readUnsignedByte();
				for (int i = 0; i < memberCount; i++) {
					Actor member;
					(member = new Actor()).charName = packet.openInput().readUTF();
					member.guildLevel = (short) packet.openInput().readUnsignedByte();
					member.guildRole = packet.openInput().readUTF();
					member.contribution = packet.openInput().readInt();
					member.job = packet.openInput().readByte();
					member.avatarId = packet.openInput().readShort();
					members.add(member);
				}
				ShopData.members = members;
				byte rankCount;
				ShopData.rankNames = new String[rankCount = packet.openInput().readByte()];
				for (int i = 0; i < rankCount; i++) {
					ShopData.rankNames[i] = packet.openInput().readUTF();
				}
				byte noticeCount;
				ShopData.noticeLines = new String[noticeCount = packet.openInput().readByte()];
				for (int i = 0; i < noticeCount; i++) {
					ShopData.noticeLines[i] = packet.openInput().readUTF();
				}
				ShopData.getInstance().open(GameMain.world);
				return;
			}
			case 0:
				return;
			case 1: {
				String message = packet.openInput().readUTF();
				GameMain.messageLog.add(message, (byte) 5, Strings.guildChat, 0);
				GameScreen.unreadCount++;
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
	 * Loads paged lists into Features. The page count and list are reset before the sub-type is
	 * read, so every sub-type, including the slot update and the close, starts from an empty list.
	 * Sub-types 0, 2 and 4 read items that end with a slot byte and have no upgrade byte; 0 also
	 * reads the page count, and 2 and 4 read option ids as unsigned bytes. 0 and 2 set listReady,
	 * 4 sets pageReady.
	 */
	public static void handleMapLoad(Packet packet) {
		try {
			Features.getInstance().pageCount = 0;
			Features.listItems.clear();
			switch (packet.openInput().readByte()) {
			case 0: {
				int pageCount = packet.openInput().readUnsignedByte();
				Features.getInstance().pageCount = pageCount;
				byte count = packet.openInput().readByte();
				for (int i = 0; i < count; i++) {
					Avatar item;
					(item = new Avatar()).id = packet.openInput().readShort();
					item.type = packet.openInput().readByte();
					item.iconId = packet.openInput().readShort();
					item.category = packet.openInput().readByte();
					item.name = packet.openInput().readUTF();
					item.rarity = packet.openInput().readByte();
					item.job = packet.openInput().readByte();
					item.templateId = packet.openInput().readShort();
					item.level = packet.openInput().readByte();
					item.locked = packet.openInput().readBoolean();
					item.bound = packet.openInput().readBoolean();
					item.price = packet.openInput().readInt();
					item.quantity = packet.openInput().readInt();
					byte optionCount = packet.openInput().readByte();
					for (int j = 0; j < optionCount; j++) {
						SpriteRef option;
						(option = new SpriteRef()).id = packet.openInput().readShort();
						packet.openInput().readByte();
						option.amount = packet.openInput().readInt();
						option.max = packet.openInput().readInt();
						item.options.add(option);
					}
					item.slot = packet.openInput().readByte();
					Features.listItems.add(item);
				}
				Features.listReady = true;
				Features.getInstance().open(GameMain.world);
				return;
			}
			case 1: {
				byte slot = packet.openInput().readByte();
				short value = packet.openInput().readShort();
				Features.getInstance().updateSlot(slot, value);
				return;
			}
			case 2: {
				byte count = packet.openInput().readByte();
				for (int i = 0; i < count; i++) {
					Avatar item;
					(item = new Avatar()).id = packet.openInput().readShort();
					item.type = packet.openInput().readByte();
					item.iconId = packet.openInput().readShort();
					item.category = packet.openInput().readByte();
					item.name = packet.openInput().readUTF();
					item.rarity = packet.openInput().readByte();
					item.job = packet.openInput().readByte();
					item.templateId = packet.openInput().readShort();
					item.level = packet.openInput().readByte();
					item.locked = packet.openInput().readBoolean();
					item.bound = packet.openInput().readBoolean();
					item.price = packet.openInput().readInt();
					item.quantity = packet.openInput().readInt();
					byte optionCount = packet.openInput().readByte();
					for (int j = 0; j < optionCount; j++) {
						// Option ids here are one unsigned byte, so 200 reads as 200, not -56.
						SpriteRef option;
						(option = new SpriteRef()).id = (short) packet.openInput().readUnsignedByte();
						packet.openInput().readByte();
						option.amount = packet.openInput().readInt();
						option.max = packet.openInput().readInt();
						item.options.add(option);
					}
					item.slot = packet.openInput().readByte();
					Features.listItems.add(item);
				}
				Features.listReady = true;
				Features.getInstance().open(GameMain.world);
				return;
			}
			case 3:
				Features.getInstance().close();
				return;
			case 4: {
				byte count = packet.openInput().readByte();
				for (int i = 0; i < count; i++) {
					Avatar item;
					(item = new Avatar()).id = packet.openInput().readShort();
					item.type = packet.openInput().readByte();
					item.iconId = packet.openInput().readShort();
					item.category = packet.openInput().readByte();
					item.name = packet.openInput().readUTF();
					item.rarity = packet.openInput().readByte();
					item.job = packet.openInput().readByte();
					item.templateId = packet.openInput().readShort();
					item.level = packet.openInput().readByte();
					item.locked = packet.openInput().readBoolean();
					item.bound = packet.openInput().readBoolean();
					item.price = packet.openInput().readInt();
					item.quantity = packet.openInput().readInt();
					byte optionCount = packet.openInput().readByte();
					for (int j = 0; j < optionCount; j++) {
						SpriteRef option;
						(option = new SpriteRef()).id = (short) packet.openInput().readUnsignedByte();
						packet.openInput().readByte();
						option.amount = packet.openInput().readInt();
						option.max = packet.openInput().readInt();
						item.options.add(option);
					}
					item.slot = packet.openInput().readByte();
					Features.listItems.add(item);
				}
				Features.pageReady = true;
				Features.getInstance().open(GameMain.world);
				return;
			}
			default:
				break;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Arguments are evaluated left to right, so the byte, short and int are read in that order.
	 */
	public static void setFlag(Packet packet) {
		try {
			GameScreen.updateCounter(packet.openInput().readByte(), packet.openInput().readShort(),
					packet.openInput().readInt());
		} catch (Exception e) {
		}
	}

	/**
	 * Reports a pet's skill. Each target record has an id, a kind, the damage and the new hp, and
	 * found targets get their hp. A trailing duration short defaults to 30 when missing. The pet
	 * is found by the caster id through GameScreen.findPet and uses the skill with the collected
	 * targets and damages.
	 */
	public static void handleInventory(Packet packet) {
		try {
			short casterId = packet.openInput().readShort();
			byte skillIndex = packet.openInput().readByte();
			byte targetCount = packet.openInput().readByte();
			ObjectList targets = new ObjectList();
			int[] damages = new int[targetCount];
			for (int i = 0; i < targetCount; i++) {
				short targetId = packet.openInput().readShort();
				byte targetKind = packet.openInput().readByte();
				damages[i] = packet.openInput().readInt();
				int hp = packet.openInput().readInt();
				GameObject target;
				if ((target = GameMain.world.findEntity(targetId, (int) targetKind)) != null) {
					target.setHp(hp);
					targets.add(target);
				}
			}
			short duration;
			try {
				duration = packet.openInput().readShort();
			} catch (Exception e) {
				duration = 30;
			}
			GameObject pet;
			if ((pet = GameScreen.findPet(casterId)) != null) {
				pet.useSkill(skillIndex, targets, damages, duration);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Sub-type 0 loads a page of items; stallMoney is zeroed first and only set from the packet
	 * after every item is read. Sub-type 1 updates the page and 2 sets the page count.
	 */
	public static void handleAssets(Packet packet) {
		try {
			switch (packet.openInput().readByte()) {
			case 0: {
				Features.stallMoney = 0;
				byte pageType = packet.openInput().readByte();
				Features.getInstance().pageType = pageType;
				Features.listItems.clear();
				int pageCount = packet.openInput().readUnsignedByte();
				Features.getInstance().pageCount = pageCount;
				byte count = packet.openInput().readByte();
				for (int i = 0; i < count; i++) {
					Avatar item;
					(item = new Avatar()).id = packet.openInput().readShort();
					item.type = packet.openInput().readByte();
					item.iconId = packet.openInput().readShort();
					item.category = packet.openInput().readByte();
					item.name = packet.openInput().readUTF();
					item.rarity = packet.openInput().readByte();
					item.job = packet.openInput().readByte();
					item.templateId = packet.openInput().readShort();
					item.level = packet.openInput().readByte();
					item.locked = packet.openInput().readBoolean();
					item.bound = packet.openInput().readBoolean();
					item.price = packet.openInput().readInt();
					item.quantity = packet.openInput().readInt();
					byte optionCount = packet.openInput().readByte();
					for (int j = 0; j < optionCount; j++) {
						SpriteRef option;
						(option = new SpriteRef()).id = packet.openInput().readShort();
						packet.openInput().readByte();
						option.amount = packet.openInput().readInt();
						option.max = packet.openInput().readInt();
						item.options.add(option);
					}
					item.slot = packet.openInput().readByte();
					Features.listItems.add(item);
				}
				Features.stallMoney = packet.openInput().readInt();
				Features.pageReady = true;
				Features.getInstance().open(GameMain.world);
				return;
			}
			case 1: {
				short page = packet.openInput().readShort();
				Features.getInstance().updatePage(0, page);
				return;
			}
			case 2: {
				short pageCount = packet.openInput().readShort();
				Features.getInstance().pageCount = pageCount;
				return;
			}
			default:
				break;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Sub-type 0 applies a buff id and value to the object with the given id and kind; everything
	 * else is ignored.
	 */
	public static void updateItemBonus(Packet packet) {
		try {
			switch (packet.openInput().readByte()) {
			case 0: {
				short objectId = packet.openInput().readShort();
				byte buffId = packet.openInput().readByte();
				int value = packet.openInput().readInt();
				byte kind = packet.openInput().readByte();
				GameObject target;
				if ((target = GameMain.world.findEntity(objectId, kind)) != null) {
					target.setBuff(buffId, value);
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
	 * Sub-type 0 sets the NPC item id list and rebuilds npcItems. A missing item count copies
	 * Actor.defaultNpcItems; a positive count reads records without an upgrade byte; 0 or any
	 * other negative count leaves the list empty.
	 */
	public static void loadNpcShop(Packet packet) {
		try {
			switch (packet.openInput().readByte()) {
			case 0: {
				byte idCount;
				Features.npcItemIds = new short[idCount = packet.openInput().readByte()];
				for (int i = 0; i < idCount; i++) {
					Features.npcItemIds[i] = packet.openInput().readShort();
				}
				Features.npcItems.clear();
				byte itemCount;
				try {
					itemCount = packet.openInput().readByte();
				} catch (Exception e) {
					itemCount = -1;
				}
				if (itemCount == -1) {
					for (int i = 0; i < Actor.defaultNpcItems.size(); i++) {
						Features.npcItems.add(Actor.defaultNpcItems.get(i));
					}
				}
				if (itemCount > 0) {
					for (int i = 0; i < itemCount; i++) {
						Avatar item;
						(item = new Avatar()).id = packet.openInput().readShort();
						item.type = packet.openInput().readByte();
						item.iconId = packet.openInput().readShort();
						item.category = packet.openInput().readByte();
						item.name = packet.openInput().readUTF();
						item.rarity = packet.openInput().readByte();
						item.job = packet.openInput().readByte();
						item.templateId = packet.openInput().readShort();
						item.level = packet.openInput().readByte();
						item.locked = packet.openInput().readBoolean();
						item.bound = packet.openInput().readBoolean();
						item.price = packet.openInput().readInt();
						item.quantity = packet.openInput().readInt();
						byte optionCount = packet.openInput().readByte();
						for (int j = 0; j < optionCount; j++) {
							SpriteRef option;
							(option = new SpriteRef()).id = packet.openInput().readShort();
							packet.openInput().readByte();
							option.amount = packet.openInput().readInt();
							option.max = packet.openInput().readInt();
							item.options.add(option);
						}
						Features.npcItems.add(item);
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
	 * Handles buttons owned by this instance: actions 0 and 1 clear overlays and send the stored
	 * sessionId and mapFlag with answer 1 or 0, and action 2 pages the NPC text started by
	 * showTradeMenu. Other actions are ignored.
	 */
	public final void onEvent(int action, Object data) {
		switch (action) {
		case 0:
			GameMain.clearOverlays();
			NetSender.getInstance().sendAnswer(sessionId, mapFlag, (byte) 1);
			return;
		case 1:
			GameMain.clearOverlays();
			NetSender.getInstance().sendAnswer(sessionId, mapFlag, (byte) 0);
			return;
		case 2: {
			Strings2Holder current = (Strings2Holder) data;
			Strings2Holder next = new Strings2Holder();
			// Paging example with 3 pages: the first press moves to page 1 and shows it with
			// another next button; the second press reaches index 2, the last page, which is shown
			// without a button and with the final flag true. With a single page the first press
			// stays on page 0 and shows it again without a button.
			if (++GameScreen.pageIndex >= GameScreen.dialogPages.length - 1) {
				GameScreen.pageIndex = GameScreen.dialogPages.length - 1;
				GameMain.showPagedDialog(GameScreen.dialogPages[GameScreen.pageIndex], null, current.portrait, true);
				return;
			}
			// Each page gets a new holder that carries the same portrait forward.
			next.portrait = current.portrait;
			Button nextButton = new Button(Strings.labelNext, this, 2, next);
			GameMain.showPagedDialog(GameScreen.dialogPages[GameScreen.pageIndex], nextButton, next.portrait, false);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Sets the trade flag from one boolean; a read failure leaves it unchanged.
	 */
	public static void showTradeFlag(Packet packet) {
		try {
			GameScreen.tradeEnabled = packet.openInput().readBoolean();
		} catch (Exception e) {
		}
	}

	/**
	 * Resets all four static transfer and map fields; unlike cinitclone it also zeroes chunkTotal,
	 * so receiveImage stops storing chunks, and it leaves imageSlot at 0.
	 */
	public static void clears() {
		mapLevels = null;
		imageSlot = 0;
		chunkCount = 0;
		chunkTotal = 0;
	}
}
