/*
 * Turns server packets into client state. Each packet handler opens the packet's input stream and
 * reads fields in a fixed order that must match what the server wrote. It then pushes the results
 * into shared static state such as GameState, MainCanvas.gameScreen, Layout, Inventory and the
 * image caches. Most handlers catch every exception and drop the rest of the packet, so a short
 * packet keeps whatever was already applied. A few handlers are instance methods because they hold
 * state between packets: the confirm request that perform answers later, and the loading screen
 * shared by the image batch handlers.
 */
package game5;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Image;

import game5.code.main.MainCanvas;

/**
 * Implements Listener so the confirm, cancel and next-page buttons built here call back into
 * perform with action 0, 1 or 2.
 */
public final class PacketHandler implements Listener {
	/**
	 * Id of the latest request read by onConfirmRequest; perform sends it back with the answer, so
	 * a newer request replaces an unanswered one.
	 */
	private short requestId;

	/**
	 * Kind byte stored with requestId and sent back with it in the reply.
	 */
	private byte requestKind;

	/**
	 * Filled by onLeaveMap with the ids its packet carries; cinitclone and clears set it back to
	 * null.
	 */
	public static short[] idTable;
	/**
	 * Kind byte of the current image batch, set by onImageBatchStart and saved under the "vsImg"
	 * key once the batch is near its end; -1 after cinitclone, 0 after clears.
	 */
	public static byte imageKind;
	/**
	 * Chunks stored so far in the current image batch; onImageData counts it up and resets it to 0
	 * together with totalChunks when the batch is complete.
	 */
	public static int receivedChunks;
	/**
	 * Chunk count announced by onImageBatchStart; while it is above zero, onImageData writes
	 * incoming image bytes to storage instead of decoding them.
	 */
	public static int totalChunks;

	/**
	 * Loading screen opened by onImageBatchStart; onImageData sets its animating flag near the end
	 * of a batch, so the start packet has to come before the chunks.
	 */
	private LoadingScreen imageLoader = null;

	static {
		// Runs once when the class loads: registers it with Static under 16, then sets the static
		// fields to their start values.
		Static.regClass(16);
		cinitclone();
	}

	/**
	 * Resets idTable and receivedChunks and sets imageKind to -1; unlike clears, it leaves
	 * totalChunks as it is.
	 */
	public static void cinitclone() {
		idTable = null;
		new ItemList();
		imageKind = -1;
		receivedChunks = 0;
	}

	/**
	 * Reads a name and then a password, stores each under its own key, and also stores them as one
	 * record under loginKey. A read failure skips everything, while a failure of the combined
	 * record is caught on its own so refreshAccount still runs.
	 */
	public final void onSaveAccount(PacketStream paramMessage) {
		try {
			DataInputStream i = paramMessage.openInput();
			String text2 = i.readUTF();
			String text1 = i.readUTF();
			Static2.saveString(Static2.nameKey, text2);
			Static2.saveString(Static2.passKey, text1);
			// The combined record is a true flag followed by both strings, each written with
			// writeUTF and so carrying its two-byte length prefix.
			ByteArrayOutputStream d = new ByteArrayOutputStream();
			DataOutputStream dataoutputstream = new DataOutputStream(d);
			try {
				dataoutputstream.writeBoolean(true);
				dataoutputstream.writeUTF(text2);
				dataoutputstream.writeUTF(text1);
				Static2.saveBytes(Static2.loginKey, d.toByteArray());
				dataoutputstream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs only after both single keys were saved, since a failure there jumps to the
			// outer catch.
			Inventory.refreshAccount();
		} catch (Exception e) {
		}
	}

	/**
	 * Reads a count byte, then that many npc records. Every field of a record is read even when
	 * the npc ends up skipped, which keeps the stream aligned for the next record. A negative
	 * count reads no records.
	 */
	public static void onAddNpcs(PacketStream paramMessage) {
		try {
			DataInputStream i = paramMessage.openInput();
			// Signed byte, so at most 127 npcs per packet.
			byte size = i.readByte();
			for (int l = 0; l < size; l++) {
				String s1 = i.readUTF();
				String title = i.readUTF();
				String tag = i.readUTF();
				short npcId = i.readShort();
				short x = i.readShort();
				short y = i.readShort();
				short ax = i.readShort();
				short ay = i.readShort();
				byte direction = i.readByte();
				byte blockFlag = i.readByte();
				short size2 = i.readShort();
				// The size2 raw bytes are copied one at a time; a negative size2 makes the
				// allocation throw and the catch ends the whole packet.
				byte[] def = new byte[size2];
				for (int i2 = 0; i2 < size2; i2++)
					def[i2] = i.readByte();
				short spriteId = i.readShort();
				short iconId = i.readShort();
				// A trailing byte of each record is read and ignored.
				i.readByte();
				Npc npc = null;
				// An existing npc is updated in place, so its title and tag are not refreshed, and
				// nothing is added below.
				Entity existing = MainCanvas.gameScreen.findEntity(npcId, 2);
				if (existing != null) {
					existing.setNpcData(npcId, x, y, s1, spriteId, def, iconId);
				} else {
					npc = new Npc(npcId, x, y, s1, spriteId, def, iconId);
					npc.title = title;
					npc.tag = tag;
				}
				// The collision block uses the separate ax, ay position with the direction and
				// flag bytes, not the npc's own x, y.
				CollisionMap.setBlock(ax, ay, direction, blockFlag);
				// The check runs after the entity at index j has been created or updated, so a
				// position clash drops that entity, while the collision block has already been set.
				for (int j = 0; j < MainCanvas.gameScreen.entities.size(); j++) {
					Entity e = (Entity) MainCanvas.gameScreen.entities.get(j);
					// an npc already standing on the same spot keeps the new one out
					if (e != null && e.isNpc() && x == e.posX && y == e.posY) {
						npc = null;
					}
				}
				// Still null when an entity with this id already existed or an npc stood on the
				// same spot, so only a fresh, unblocked npc is added.
				if (npc != null)
					MainCanvas.gameScreen.entities.add(npc);
			}
		} catch (Exception Exception) {
			(new StringBuffer("loi ham add npc ")).append(Exception.toString())
					.toString();
			Exception.printStackTrace();
		}
	}

	/**
	 * Builds a row of timed buttons and shows them in the HUD for type 0 or in a popup along the
	 * bottom edge for type 1. For any other type each button stays null but is still added to the
	 * list, and nothing is shown.
	 */
	public static void onTimedMenu(PacketStream paramMessage) {
		try {
			DataInputStream i = paramMessage.openInput();
			byte type = i.readByte();
			short npcid = i.readShort();
			byte countQuest = i.readByte();
			byte countKeyQuest = i.readByte();
			// The quest and key counts are read before the buttons; only countKeyQuest drives the
			// loop, countQuest is passed on.
			ItemList keyList = new ItemList();
			for (int j = 0; j < countKeyQuest; j++) {
				String soluong = i.readUTF();
				short delay = i.readShort();
				Button2 mi = null;
				if (type == 0)
					mi = new Button2(soluong, MainCanvas.hud,
							((type == 0) ? -1 : 3), GameUtil.now() + delay
									* 1000);
				if (type == 1) {
					mi = new Button2(soluong, MainCanvas.popup,
							((type == 0) ? -1 : 3), GameUtil.now() + delay
									* 1000);
				}
				keyList.add(mi);
			}
			// The title and default delay come after the button records, so the button count must
			// be right for these to line up.
			String title = i.readUTF();
			short defaultDelay = i.readShort();
			// The HUD takes the list, the quest count, the npc id, the title and the default delay
			// in a single call.
			if (type == 0)
				MainCanvas.hud.showQuests(keyList, countQuest, npcid, title,
						defaultDelay);
			if (type == 1) {
				PopupMenu popup = MainCanvas.popup;
				popup.scroll.setValue(0);
				popup.rowHeight = 40;
				popup.mode = 5;
				popup.items = keyList;
				popup.width = 140;
				popup.height = 130;
				popup.questCount = countQuest;
				popup.npcId = npcid;
				// Final width follows the buttons: 65 pixels each plus 10, e.g. three buttons give
				// 205. The height is then fixed at 79.
				popup.width = keyList.size() * 65 + 10;
				popup.height = 79;
				// Centered horizontally and placed 5 pixels above the bottom edge of the canvas.
				popup.x = MainCanvas.width / 2 - popup.width / 2;
				popup.y = MainCanvas.height - popup.height - 5;
				for (int j = 0; j < keyList.size(); j++) {
					Button2 button = (Button2) keyList.get(j);
					if (button != null) {
						button.setStyle(2);
						// Each button sits 7 pixels in from the popup's left edge at 65-pixel
						// steps and 11 pixels below its top, matching the width formula above.
						button.setPosition(popup.x + 7 + j * 65, popup.y + 11);
					}
				}
				popup.closeButton = new Button2("\u0110\u00f3ng", popup, 200);
				int closeX = popup.x + popup.width / 2 - Button2.width / 2;
				popup.selected = -1;
				popup.closeButton.place(closeX, popup.y + popup.height + 2);
				popup.title = title;
				popup.visible = true;
				popup.closeButton = null;
			}
		} catch (Exception Exception) {
		}
	}

	/**
	 * Closes any open dialog, stores the request's id and kind, and shows its text with two
	 * buttons wired to this handler. Action 0 on the first and 1 on the second become a reply of 1
	 * or 0 in perform.
	 */
	public final void onConfirmRequest(PacketStream paramMessage) {
		try {
			MainCanvas.closeDialog();
			DataInputStream i = paramMessage.openInput();
			// Stored on the instance, since perform needs them later when the player answers.
			this.requestId = i.readShort();
			this.requestKind = i.readByte();
			String content = i.readUTF();
			// Action numbers here must match the cases in perform.
			Button2 ok = new Button2("Ok", this, 0);
			Button2 ko = new Button2("H\u1ee7y", this, 1);
			MainCanvas.showConfirm(content, ok, ko);
		} catch (Exception Exception) {
		}
	}

	/**
	 * Shows a non-empty message with its reason byte. Only reason 1 also adds a notification and a
	 * line in the world chat log; an empty message is skipped entirely.
	 */
	public static void onServerMessage(PacketStream paramMessage) {
		try {
			DataInputStream i = paramMessage.openInput();
			String content = i.readUTF();
			byte reason = i.readByte();
			// The reason byte has already been read, so returning early still leaves the stream
			// consumed.
			if (content.equals(""))
				return;
			MainCanvas.showMessage(content, reason);
			// Every reason other than 1 stops after the on-screen message.
			if (reason != 1)
				return;
			MainCanvas.stateManager.push(Strings.chatTitle, (byte) 0,
					new StringBuffer(String.valueOf(Strings.chatTitle)).append(": ")
							.append(Strings.chatTitle).toString(), 0);
			MainCanvas.menu.addMessage(Strings.worldChat,
					new StringBuffer(String.valueOf(Strings.chatTitle)).append(": ").toString(),
					content, (byte) 1, false);
		} catch (Exception Exception) {
		}
	}

	/**
	 * Reads a verification form and hands it to the settings screen: an id, a type, a question,
	 * answerCount answers each with a flag byte, and two trailing strings. The dialog is closed
	 * first, so a packet that fails afterwards leaves no dialog open.
	 */
	public static void onVerify(PacketStream paramMessage) {
		try {
			MainCanvas.closeDialog();
			DataInputStream i = paramMessage.openInput();
			short verifyId = i.readShort();
			byte verifyType = i.readByte();
			String question = i.readUTF();
			byte answerCount = i.readByte();
			// Both arrays share answerCount, so answers[k] and answerFlags[k] belong to the same
			// choice; a negative count throws here.
			String answers[] = new String[answerCount];
			byte answerFlags[] = new byte[answerCount];
			for (int thutuc = 0; thutuc < answerCount; thutuc++) {
				answers[thutuc] = i.readUTF();
				answerFlags[thutuc] = i.readByte();
			}
			// The two trailing strings are passed to setup unchanged, after the flags.
			String oldpass = i.readUTF();
			String newpass = i.readUTF();
			MainCanvas.settings.setup(answers, question, answerFlags, false, verifyType, verifyId,
					oldpass, newpass);
			MainCanvas.settings.show();
			MainCanvas.gameScreen.menuIndex = 0;
			System.out.println("HIEN LEN NOI DUNG XAC THUC");
		} catch (Exception Exception) {
		}
	}

	/**
	 * Reads a job byte, four shorts and a result byte.
	 */
	public static void onEquipUpdate(PacketStream paramMessage) {
		try {
			DataInputStream i = paramMessage.openInput();
			byte job = i.readByte();
			short clip_def = i.readShort();
			short hup_def = i.readShort();
			short clip_id = i.readShort();
			short hup_id = i.readShort();
			byte result = i.readByte();
			// Result 0 applies the job and the four shorts as equipment, in the order read.
			if (result == 0) {
				GameState.player.job = job;
				short equip[] = { clip_def, hup_def, clip_id, hup_id };
				GameState.player.setEquip(equip);
			}
			// Result 1 opens the upgrade screen without changing equipment; any other result does
			// nothing after the reads.
			if (result != 1)
				return;
			UpgradeScreen.getInstance().show();
		} catch (Exception Exception) {
			Exception.printStackTrace();
		}
	}

	/**
	 * Tears down the current map. The id table is read inside its own try, so a short packet
	 * leaves idTable partly read, or unchanged if the count is negative, but the cleanup below
	 * always runs. The cleanup matches the first part of onEnterMap, except that the TileSize
	 * screen stays inactive. It also empties the image caches, the last selection and the floating
	 * texts.
	 */
	public static void onLeaveMap(PacketStream paramMessage) {
		try {
			DataInputStream i = paramMessage.openInput();
			byte size = i.readByte();
			// Signed count byte, so at most 127 ids.
			idTable = new short[size];
			for (int j = 0; j < size; j++) {
				idTable[j] = i.readShort();
			}
		} catch (Exception Exception) {
		}
		// A new TileSize screen is opened over the game screen and marked inactive straight away.
		TileSize tileSize = new TileSize();
		tileSize.open(MainCanvas.gameScreen);
		tileSize.active = false;
		CollisionMap.reset();
		GameState.mapTile = null;
		GameState.testMode = false;
		Inventory.autoMode = false;
		// The lists may not exist yet, for example before the first map, hence the null checks.
		if (GameState.pathList != null)
			GameState.pathList.clear();
		MainCanvas.resetView();
		Level.cache.entries.clear();
		MainCanvas.overlay = null;
		if (MainCanvas.gameScreen.entities != null)
			MainCanvas.gameScreen.entities.clear();
		if (EffectList.back != null)
			EffectList.back.clear();
		if (EffectList.front != null)
			EffectList.front.clear();
		GameState.prefix = "";
		MainCanvas.gameScreen.target = null;
		ImageCache.reset();
		ImageCache.effects.entries.clear();
		ImageCache.images.entries.clear();
		GameState.lastSelection = null;
		Level.cache.entries.clear();
		GameState.floatingTexts.clear();
	}

	/**
	 * Clears map-bound state, then reads the new map in a fixed order. That order is a skipped
	 * short, the player's tile position, map id, prefix, collision bytes, gates, pk flag, map
	 * type, preloaded images, a layer byte, and optional event data. Every field is positional, so
	 * the order must match the server exactly.
	 */
	public static void onEnterMap(PacketStream paramMessage) {
		try {
			DataInputStream i = paramMessage.openInput();
			// Reset first so nothing from the old map survives into the reads below, even if the
			// packet fails partway.
			Registry.items.entries.clear();
			MainCanvas.gameScreen.eventId = -1;
			MainCanvas.gameScreen.inEvent = false;
			MainCanvas.gameScreen.speechBubbles.clear();
			GameState.notices.clear();
			MainCanvas.gameScreen.partyMembers.clear();
			GameState.countdown = null;
			MainCanvas.closeAll();
			// This screen is switched active only once the whole map has been read, near the end.
			TileSize tileSize = new TileSize();
			tileSize.open(MainCanvas.gameScreen);
			CollisionMap.reset();
			GameState.mapTile = null;
			GameState.testMode = false;
			Inventory.autoMode = false;
			if (GameState.pathList != null)
				GameState.pathList.clear();
			MainCanvas.resetView();
			Level.cache.entries.clear();
			MainCanvas.overlay = null;
			if (MainCanvas.gameScreen.entities != null)
				MainCanvas.gameScreen.entities.clear();
			if (EffectList.back != null)
				EffectList.back.clear();
			if (EffectList.front != null)
				EffectList.front.clear();
			GameState.prefix = "";
			MainCanvas.gameScreen.target = null;
			// A leading short is read and ignored.
			i.readShort();
			// Positions arrive in tiles as unsigned bytes and are shifted left by 4 into pixels,
			// so tile 10 becomes 160 and the range is 0 to 4080.
			GameState.player.posX = (short) (i.readUnsignedByte() << 4);
			GameState.player.posY = (short) (i.readUnsignedByte() << 4);
			// The destination is set to the spawn point so the player does not walk toward a point
			// from the old map.
			GameState.player.destX = GameState.player.posX;
			GameState.player.destY = GameState.player.posY;
			MainCanvas.gameScreen.autoMove = false;

			GameState.player.refresh(true);
			short mapId = i.readShort();
			GameState.prefix = i.readUTF();
			short mapsize = i.readShort();
			byte mapbuffer[] = null;
			// A size of zero or less sends no collision bytes, and null is passed to
			// CollisionMap.load.
			if (mapsize > 0) {
				mapbuffer = new byte[mapsize];
				i.read(mapbuffer);
			}
			// With caching on, the resource table is emptied before the new map's data loads.
			if (GameUtil.cacheEnabled) {
				ResourceCache.table.entries.clear();
			}
			CollisionMap.load(mapId, mapbuffer);
			GameState.gates = null;
			// Gate markers are rebuilt from scratch; CollisionMap.load must already have run,
			// since its width and height place the gates below.
			byte gateCount = i.readByte();
			GameState.gates = new Indicator[gateCount];
			for (int j = 0; j < gateCount; j++) {
				Indicator h = new Indicator();
				h.offsetX = i.readShort();
				h.offsetY = i.readShort();
				// Each gate is classed by where it lies in pixels; width and height are in tiles,
				// hence the shift by 4. Left half inside a band 100 pixels from top and bottom
				// gives frame 0, right half in that band frame 1. Otherwise the upper half gives
				// frame 2 and the lower half frame 3. On a 40 by 30 map, a gate at (100, 200) is
				// left of 320 and between 100 and 380, so it gets frame 0 with the marker at (92,
				// 182).
				if ((h.offsetX <= (CollisionMap.width << 4) / 2)
						&& (h.offsetY > 100)
						&& (h.offsetY < (CollisionMap.height << 4) - 100)) {
					h.frameIndex = 0;
					h.drawX = h.offsetX - 8;
					h.drawY = h.offsetY - 18;
					h.size = 0;
					h.stepX = -1;
				} else if ((h.offsetX > (CollisionMap.width << 4) / 2)
						&& (h.offsetY > 100)
						&& (h.offsetY < (CollisionMap.height << 4) - 100)) {
					h.frameIndex = 1;
					h.size = 1;
					h.drawX = h.offsetX + 8;
					h.drawY = h.offsetY - 18;
					h.stepX = 1;
				} else if ((h.offsetY < (CollisionMap.height << 4) / 2)) {
					// Upper gates are moved 10 pixels up, and their marker is drawn 10 below that,
					// so it stays on the original spot.
					h.offsetY -= 10;
					h.frameIndex = 2;
					h.size = 2;
					h.drawX = h.offsetX;
					h.drawY = h.offsetY + 10;
					h.stepY = -1;
				} else {
					h.frameIndex = 3;
					h.size = 2;
					h.drawX = h.offsetX;
					h.drawY = h.offsetY - 20;
					h.stepY = 1;
				}
				h.label = i.readUTF();
				GameState.gates[j] = h;
			}
			// The pk flag and map type are read after all gates, so the gate count must be right.
			CollisionMap.pkAllowed = i.readBoolean();
			GameState.mapType = i.readUnsignedByte();
			// The cache is reset before the preloaded images are put in, so these survive into the
			// new map.
			ImageCache.reset();
			byte imageCount = i.readByte();
			for (int n = 0; n < imageCount; n++) {
				short imageId = i.readShort();
				short imageSize = i.readShort();
				// Entries with a size of zero or less carry no bytes and are skipped.
				if (imageSize > 0) {
					byte imageData[] = new byte[imageSize];
					i.read(imageData);
					ImageCache.preload(imageId, imageData);
				}
			}
			// the layer sent by the server is read but the current one is kept
			byte savedLayer = CollisionMap.layer;
			CollisionMap.layer = i.readByte();
			CollisionMap.layer = savedLayer;
			// The player's follow and movement state is cleared, and the player is put back into
			// the entity list that was emptied above.
			MainCanvas.gameScreen.following = false;
			GameState.player.clearFollowers();
			GameState.player.state = 0;
			GameState.player.moveTarget = null;
			MainCanvas.gameScreen.entities.add(GameState.player);
			// Gate index kept for the facing step; stays 0 when the facing step is skipped.
			int nearest = 0;
			// Skipped when there are no gates, in test mode, on the first map (lastMapId -1) or
			// when the map id is unchanged.
			if (GameState.gates != null && GameState.gates.length > 0
					&& !GameState.testMode && GameState.lastMapId != -1
					&& GameState.lastMapId != CollisionMap.mapId) {
				// face away from the gate closest to where the player arrived
				int diff = 10000000;
				// Keeps the first gate with the strictly smallest distance, so ties go to the
				// lower index.
				for (int j = 0; j < GameState.gates.length; j++) {
					if (Rng.distance(GameState.player.posX, GameState.player.posY,
							GameState.gates[j].offsetX, GameState.gates[j].offsetY) < diff) {
						diff = Rng.distance(GameState.player.posX, GameState.player.posY,
								GameState.gates[j].offsetX, GameState.gates[j].offsetY);
						nearest = j;
					}
				}
				// Frame 0 gives direction 3, frame 1 direction 2, frame 2 direction 0, and frame 3
				// direction 1.
				int frame = GameState.gates[nearest].frameIndex;
				if (frame == 0)
					GameState.player.direction = 3;
				else if (frame == 1)
					GameState.player.direction = 2;
				else if (frame == 2)
					GameState.player.direction = 0;
				else
					GameState.player.direction = 1;
			}
			// Stored after the facing step, so the next map change compares against this map.
			GameState.lastMapId = CollisionMap.mapId;
			tileSize.active = true;
			GameState.player.ready = true;

			// The event fields are optional at the end of the packet; if they are missing, the map
			// loads with no event instead of failing.
			try {
				MainCanvas.gameScreen.eventId = i.readInt();
				MainCanvas.gameScreen.inEvent = i.readBoolean();
			} catch (Exception e) {
				MainCanvas.gameScreen.eventId = -1;
				MainCanvas.gameScreen.inEvent = false;
			}

			if (MainCanvas.gameScreen.inEvent) {
				MainCanvas.gameScreen.startEvent();
			}
		} catch (Exception Exception) {
			Exception.printStackTrace();
		}
	}

	/**
	 * Moves a known entity or creates a new one from its template. For a new entity whose created
	 * type is above 2, an extra name string follows in the packet; for any other entity it is not
	 * read, so the tail of the packet depends on that type.
	 */
	public static void onEntityMove(PacketStream paramMessage) {
		try {
			DataInputStream i = paramMessage.openInput();
			byte type = i.readByte();
			short templateId = i.readShort();
			short entityId = i.readShort();
			short x = i.readShort();
			short y = i.readShort();
			byte faceDirect = i.readByte();
			byte isPlayer = i.readByte();
			// Looked up by both id and the packet's type byte, so the same id may exist under
			// different types.
			Entity existing = MainCanvas.gameScreen.findEntity(entityId, (int) type);
			if (existing != null) {
				// Moving the player clears its pending move target, so it does not keep walking
				// toward it after the server has placed it.
				if (existing.equals(GameState.player)) {
					GameState.player.moveTarget = null;
				}
				existing.setPos(x, y);
				existing.onStatus(faceDirect);
				return;
			}
			Entity created = GameState.createEntity(type, templateId, entityId, x,
					y, faceDirect);
			// The isPlayer byte is applied and the name read only here; for existing entities both
			// are left in the stream.
			if (created != null && created.type > 2) {
				created.setType(isPlayer);
				((Actor2) created).name = i.readUTF();
			}
			if (created != null) {
				MainCanvas.gameScreen.entities.add(created);
			}
			// A new type 1 entity built from template 88 becomes GameState.escortNpc and the
			// current target.
			if (templateId == 88 && created != null && type == 1) {
				GameState.escortNpc = created;
				MainCanvas.gameScreen.target = created;
			}
		} catch (Exception Exception) {
			Exception.printStackTrace();
		}
	}

	/**
	 * Applies an attack on monsters. The attacker is looked up as type 0, and each target record
	 * carries a monster id, damage and new hit points. Other attackers play their skill animation;
	 * for the local player the handler spends a quick item, passes damage to the active skill or
	 * shows damage text, and updates mp.
	 */
	public static void onAttackMonsters(PacketStream paramMessage) {
		try {
			DataInputStream i = paramMessage.openInput();
			short attackerId = i.readShort();
			// Looked up before the records are read; a missing attacker still lets every monster's
			// hp be updated.
			Entity attacker = MainCanvas.gameScreen.findEntity(attackerId, 0);
			byte skillIndex = i.readByte();
			byte targetCount = i.readByte();
			ItemList targets = new ItemList();
			int dmgvalue[] = new int[targetCount];
			// Damage is stored per record in dmgvalue, while only monsters that were found go into
			// targets.
			for (int j = 0; j < targetCount; j++) {
				short x = i.readShort();
				int dmg = i.readInt();
				int hp_def = i.readInt();
				Entity defender = MainCanvas.gameScreen.findMonster(x);
				if (defender != null) {
					defender.setHp(hp_def);
					targets.add(defender);
				}
				dmgvalue[j] = dmg;
			}
			int mp = i.readInt();
			byte skillId = i.readByte();
			// Another player's skill entry comes from the table for its class; cellW and cellH
			// from that entry and the damages go to onLoad.
			if (attacker != null) {
				if (attacker.id != GameState.player.id) {
					ItemList skills = (ItemList) MainCanvas.gameScreen.skillTables
							.get(attacker.getClassIndex());
					ItemDef obj = (ItemDef) skills.get(skillIndex);
					attacker.onLoad(targets, obj.cellW, obj.cellH, dmgvalue);
					return;
				}
				if (attacker.id == GameState.player.id) {
					boolean handled = false;
					ItemStack usedStack;
					// With a quick item set, one unit of the bag stack at attackIconId2 is spent.
					// At zero the stack count is held at 0, and the quick item and its icon are
					// cleared so the slot stops showing.
					if (Inventory.quickItem != null
							&& Inventory.attackIconId2 != -1
							&& (usedStack = (ItemStack) GameState.player.bag
									.get(Inventory.attackIconId2)) != null) {
						usedStack.count--;
						if (usedStack.count <= 0) {
							usedStack.count = 0;
							MainCanvas.gameScreen.quickIcon = -1;
							Inventory.quickItem = null;
							Inventory.attackIconId2 = -1;
						}
					}
					// When the packet's skill id matches the active skill, the damages go to that
					// skill and it is triggered. Damage text is then left to the skill, unless it
					// finished right away.
					if (GameState.player.activeSkill != null
							&& skillId == GameState.player.activeSkill.skillId) {
						GameState.player.activeSkill.damages = dmgvalue;
						handled = true;
						GameState.player.activeSkill.trigger();
						if (GameState.player.activeSkill.isFinished())
							handled = false;
					}
					// For job 0 with skill index 6, the damage text below is always shown here.
					if (GameState.player.job == 0 && skillIndex == 6) {
						handled = false;
					}

					// Each found target gets "- " and its damage floating 40 pixels above it, e.g.
					// "- 120".
					if (!handled) {
						for (int j = 0; j < targets.size(); j++) {
							Entity target = (Entity) targets.get(j);
							if (target != null) {
								MainCanvas.gameScreen.addText("- " + dmgvalue[j], 0,
										target.posX, target.posY - 40, 1, -2);
							}
						}
					}
					// The player's mp is only replaced when at least one target was found.
					if (targets.size() > 0) {
						GameState.player.mp = mp;
					}
				}
			}
		} catch (Exception Exception) {
		}
	}

	/**
	 * Like onAttackMonsters, but targets are players looked up as type 0 and are marked hurt. An
	 * hp int is read before mp. For the local player, hp and mp are applied only when some target
	 * was found, and no quick item is spent.
	 */
	public static void onAttackPlayers(PacketStream paramMessage) {
		try {
			DataInputStream i = paramMessage.openInput();
			short attackerId = i.readShort();
			Entity attacker = MainCanvas.gameScreen.findEntity(attackerId, 0);
			byte skillIndex = i.readByte();
			byte targetCount = i.readByte();
			ItemList targets = new ItemList();
			System.out.println("ng tan cong: " + attackerId);
			int dmgvalue[] = new int[targetCount];
			for (int j = 0; j < targetCount; j++) {
				short x = i.readShort();
				int dmg = i.readInt();
				int hp_def = i.readInt();
				// Each defender gets its new hp and the hurt flag before the attacker's animation
				// runs.
				Entity defender = MainCanvas.gameScreen.findEntity(x, 0);
				if (defender != null) {
					defender.setHp(hp_def);
					defender.setHurt(true);
					targets.add(defender);
				}
				dmgvalue[j] = dmg;
			}
			int hp = i.readInt();
			int mp = i.readInt();
			byte skillId = i.readByte();

			if (attacker != null) {
				if (attacker.id != GameState.player.id) {
					ItemList skills = (ItemList) MainCanvas.gameScreen.skillTables
							.get(attacker.getClassIndex());
					ItemDef obj = (ItemDef) skills.get(skillIndex);
					attacker.onLoad(targets, obj.cellW, obj.cellH, dmgvalue);
					return;
				}
				// Both stats come from the packet's trailing ints, read before this check whether
				// or not they are applied.
				if (attacker.id == GameState.player.id && targets.size() > 0) {
					GameState.player.hp = hp;
					GameState.player.mp = mp;
					boolean handled = false;
					if (GameState.player.activeSkill != null
							&& skillId == GameState.player.activeSkill.skillId) {
						GameState.player.activeSkill.damages = dmgvalue;
						handled = true;
						GameState.player.activeSkill.trigger();
						if (GameState.player.activeSkill.isFinished())
							handled = false;
					}

					if (!handled) {
						for (int j = 0; j < targets.size(); j++) {
							Entity target = (Entity) targets.get(j);
							if (target != null) {
								MainCanvas.gameScreen.addText("- " + dmgvalue[j], 0,
										target.posX, target.posY - 40, 1, -2);
							}
						}
					}
				}
			}
		} catch (Exception Exception) {
		}
	}

	/**
	 * Action 1 carries a monster attack: an ignored int, the target type, target records and a
	 * skill index, which go to the monster as its targets, skill and damages. Action 0 stops that
	 * monster's attack. Any other action reads nothing further.
	 */
	public static void onMonsterAttack(PacketStream paramMessage) {
		try {
			DataInputStream i = paramMessage.openInput();
			byte action = i.readByte();
			short entityId = i.readShort();
			// The monster is found by entityId only after all records have been read, so the hp
			// updates apply even if it is gone.
			if (action == 1) {
				i.readInt();
				byte targetType = i.readByte();
				byte targetCount = i.readByte();
				ItemList targets = new ItemList();
				int dmgvalue[] = new int[targetCount];
				for (int j = 0; j < targetCount; j++) {
					short x = i.readShort();
					int dmg = i.readInt();
					int hp_def = i.readInt();
					Entity defender = MainCanvas.gameScreen.findEntity(x, (int) targetType);
					if (defender != null) {
						defender.setHp(hp_def);
						// A hit with positive damage on the local player sets the game screen's
						// flash type and time to 2.
						if (defender.equals(GameState.player) && dmg > 0) {
							MainCanvas.gameScreen.flashType = 2;
							MainCanvas.gameScreen.flashTime = 2;
						}
						// Zero or negative damage leaves the default 0 in that slot of dmgvalue.
						if (dmg > 0)
							dmgvalue[j] = dmg;
						targets.add(defender);
					}
				}
				byte skillIndex = i.readByte();
				Monster m = MainCanvas.gameScreen.findMonster(entityId);
				if (m != null) {
					m.setTargets(targets);
					m.setSkill((int) skillIndex);
					m.setDamages(dmgvalue);
				}
			}
			// Reached for action 1 as well, but only action 0 goes on to stopAttack.
			Monster m;
			if (action != 0 || (m = MainCanvas.gameScreen.findMonster(entityId)) == null)
				return;
			m.stopAttack();
		} catch (Exception Exception) {
		}
	}

	/**
	 * The flag byte picks the change: 0 replaces the whole bag, then reads gold, gems and an
	 * ignored int; 1 adds one item and 2 updates one; 3 swaps two slots and reads the money
	 * fields; 4 reads only the money fields. Flags 0 to 2 read items in the same field order, so a
	 * layout change has to be made in each copy.
	 */
	public static void onInventoryUpdate(PacketStream paramMessage) {
		try {
			DataInputStream i = paramMessage.openInput();
			byte flag = i.readByte();
			// Each item is built as an Actor2 with its stacks, then handed to Hero.setBag as one
			// list.
			if (flag == 0) {
				short length = i.readShort();
				ItemList ds = new ItemList();
				for (int j = 0; j < length; j++) {
					Actor2 preHero_ = new Actor2();
					preHero_.id = i.readShort();
					preHero_.type = i.readByte();
					preHero_.attackPower = i.readShort();
					preHero_.quality = i.readByte();
					preHero_.name = i.readUTF();
					preHero_.marked = i.readByte();
					preHero_.animFrame = i.readByte();
					preHero_.spriteId = i.readShort();
					preHero_.stance = i.readByte();
					preHero_.flagA = i.readBoolean();
					preHero_.flagB = i.readBoolean();
					preHero_.level = i.readInt();
					preHero_.stackCount = i.readInt();
					byte size_ = i.readByte();
					for (int k = 0; k < size_; k++) {
						ItemStack stack = new ItemStack();
						stack.typeId = i.readShort();
						// Each stack has a byte between typeId and count that is read and ignored.
						i.readByte();
						stack.count = i.readInt();
						stack.value = i.readInt();
						preHero_.entries.add(stack);
					}
					preHero_.facing = i.readByte();
					ds.add(preHero_);
				}
				// Gold is a long while gems is an int; the int after them is read and dropped.
				GameState.player.gold = i.readLong();
				GameState.player.gems = i.readInt();
				i.readInt();
				Hero.setBag(ds);
				return;
			}
			if (flag == 1) {
				Actor2 preHero_ = new Actor2();
				preHero_.id = i.readShort();
				preHero_.type = i.readByte();
				preHero_.attackPower = i.readShort();
				preHero_.quality = i.readByte();
				preHero_.name = i.readUTF();
				preHero_.marked = i.readByte();
				preHero_.animFrame = i.readByte();
				preHero_.spriteId = i.readShort();
				preHero_.stance = i.readByte();
				preHero_.flagA = i.readBoolean();
				preHero_.flagB = i.readBoolean();
				preHero_.level = i.readInt();
				preHero_.stackCount = i.readInt();
				byte size_ = i.readByte();
				for (int k = 0; k < size_; k++) {
					ItemStack stack = new ItemStack();
					stack.typeId = i.readShort();
					i.readByte();
					stack.count = i.readInt();
					stack.value = i.readInt();
					preHero_.entries.add(stack);
				}
				preHero_.facing = i.readByte();
				Hero.addItem(preHero_);
				return;
			}
			if (flag == 2) {
				Actor2 preHero_ = new Actor2();
				preHero_.id = i.readShort();
				preHero_.type = i.readByte();
				preHero_.attackPower = i.readShort();
				preHero_.quality = i.readByte();
				preHero_.name = i.readUTF();
				preHero_.marked = i.readByte();
				preHero_.animFrame = i.readByte();
				preHero_.spriteId = i.readShort();
				preHero_.stance = i.readByte();
				preHero_.flagA = i.readBoolean();
				preHero_.flagB = i.readBoolean();
				preHero_.level = i.readInt();
				preHero_.stackCount = i.readInt();
				byte size_ = i.readByte();
				for (int k = 0; k < size_; k++) {
					ItemStack stack = new ItemStack();
					stack.typeId = i.readShort();
					i.readByte();
					stack.count = i.readInt();
					stack.value = i.readInt();
					preHero_.entries.add(stack);
				}
				preHero_.facing = i.readByte();
				Hero.updateItem(preHero_);
				return;
			}
			if (flag == 3) {
				// Java evaluates arguments left to right, so the first byte read is the first slot
				// passed to swapItems.
				Hero.swapItems(i.readByte(), i.readByte());
				GameState.player.gold = i.readLong();
				GameState.player.gems = i.readInt();
				i.readInt();
				Layout.getInstance().refresh();
				return;
			}
			// Any flag other than 0 to 4 returns without reading more.
			if (flag != 4)
				return;
			GameState.player.gold = i.readLong();
			GameState.player.gems = i.readInt();
			i.readInt();
		} catch (Exception Exception) {
			Exception.printStackTrace();
		}
	}

	/**
	 * Finds the first entity matching both id and type and handles it by type. Type 1 only loses
	 * its target, type 0 is killed and following stops, and any other type is marked finished.
	 * Nothing is removed from the list here.
	 */
	public static void onEntityRemove(PacketStream paramMessage) {
		try {
			DataInputStream i = paramMessage.openInput();
			short ingameId = i.readShort();
			byte type = i.readByte();
			// The size is taken once; the loop returns on the first match, so the list is not
			// changed while it is walked.
			int count = MainCanvas.gameScreen.entities.size();
			for (int j = 0; j < count; j++) {
				Entity chuvac = (Entity) MainCanvas.gameScreen.entities.get(j);
				if (chuvac.id == ingameId && chuvac.type == type) {
					if (type == 1) {
						chuvac.setTarget((Entity) null);
					} else if (type == 0) {
						MainCanvas.gameScreen.following = false;
						chuvac.kill();
					} else {
						chuvac.finished = true;
					}
					return;
				}
			}
		} catch (Exception Exception) {
		}
	}

	/**
	 * Reads an entity template and adds it to the game screen.
	 */
	public static void onEntityTemplate(PacketStream paramMessage) {
		try {
			DataInputStream i = paramMessage.openInput();
			EntityTemplate entityTemplate = new EntityTemplate();
			entityTemplate.left = i.readShort();
			entityTemplate.top = i.readShort();
			entityTemplate.right = i.readShort();
			entityTemplate.spriteWidth = i.readShort();
			entityTemplate.spriteHeight = i.readShort();
			entityTemplate.price = i.readInt();
			entityTemplate.bottom = i.readByte();
			entityTemplate.reward = i.readByte();
			// An int between reward and rank is read and ignored.
			i.readInt();
			entityTemplate.rank = i.readInt();
			entityTemplate.unlocked = i.readBoolean();
			entityTemplate.tier = i.readByte();
			entityTemplate.visible = i.readBoolean();
			// The last three fields are optional; if the packet ends before them, the template is
			// still added without them.
			try {
				entityTemplate.stance = i.readByte();
				entityTemplate.spriteFrames = i.readShort();
				entityTemplate.name = i.readUTF();
			} catch (Exception e) {
			}
			MainCanvas.gameScreen.addTemplate(entityTemplate);
		} catch (Exception Exception) {
			Exception.printStackTrace();
		}
	}

	/**
	 * Loads the local player's full state. Quick-item state is cleared first and rebuilt from the
	 * bag. Then come stats, skills, labels, attributes, the avatar, unlocked entries, clan, quick
	 * slots and pet data, in a fixed order. sendReady goes out after the quick slots, so the later
	 * fields are read after the server has been told. Any failure ends the read silently and
	 * leaves the later fields unchanged.
	 */
	public static void onPlayerInfo(PacketStream paramMessage) {
		try {
			DataInputStream i = paramMessage.openInput();
			// Cleared before the bag is read, so a quick item from an older bag cannot survive if
			// none qualifies now.
			MainCanvas.gameScreen.quickIcon = -1;
			Inventory.quickItem = null;
			Inventory.attackIconId2 = -1;
			GameState.player.id = i.readShort();
			GameState.player.nickname = i.readUTF();
			Static2.reload();
			GameState.player.hp = i.readInt();
			GameState.player.maxHp = i.readInt();
			GameState.player.mp = i.readInt();
			GameState.player.maxMp = i.readInt();
			GameState.player.job = i.readByte();
			GameState.player.bag.clear();
			byte size_ = i.readByte();
			for (int j = 0; j < size_; j++) {
				ItemStack stack = new ItemStack();
				stack.typeId = i.readShort();
				i.readByte();
				stack.count = i.readInt();
				stack.value = i.readInt();
				GameState.player.bag.add(stack);
				// The first stack with a count above 0 whose typeId is 86, 87 or 88 becomes the
				// quick item. It gets icon 318, 319 or 320 plus MathUtil.skillImageOffset, and its
				// bag index is kept for onAttackMonsters.
				if (MainCanvas.gameScreen.quickIcon == -1 && stack.count > 0) {
					if (stack.typeId == 86) {
						MainCanvas.gameScreen.quickIcon = (short) (318 + MathUtil.skillImageOffset);
						Inventory.quickItem = stack;
						Inventory.attackIconId2 = (short) j;
					} else if (stack.typeId == 87) {
						MainCanvas.gameScreen.quickIcon = (short) (319 + MathUtil.skillImageOffset);
						Inventory.quickItem = stack;
						Inventory.attackIconId2 = (short) j;
					} else if (stack.typeId == 88) {
						MainCanvas.gameScreen.quickIcon = (short) (320 + MathUtil.skillImageOffset);
						Inventory.quickItem = stack;
						Inventory.attackIconId2 = (short) j;
					}
				}
			}
			// learnedCount counts the skills above level 0, e.g. levels 0, 2, 1 give 2.
			byte skillCount = i.readByte();
			Hero.skillLevels = new byte[skillCount];
			Hero.learnedCount = 0;
			for (int j = 0; j < skillCount; j++) {
				Hero.skillLevels[j] = i.readByte();
				if (Hero.skillLevels[j] > 0)
					Hero.learnedCount++;
			}
			GameState.player.level = i.readShort();
			GameState.player.titleRank = i.readShort();
			byte labelCount = i.readByte();
			Actor2.labels = new String[labelCount];
			for (int j = 0; j < labelCount; j++) {
				Actor2.labels[j] = i.readUTF();
			}
			Inventory.slotCount = i.readByte();
			Hero.dexterity = i.readShort();
			Hero.agility = i.readShort();
			Hero.vitality = i.readShort();
			Hero.energy = i.readShort();
			Hero.luck = i.readShort();
			Hero.freePoints = i.readShort();
			GameState.player.points = i.readShort();
			// The avatar image is decoded only when imgSize is positive; the bytes are copied one
			// at a time.
			short imgSize = i.readShort();
			if (imgSize > 0) {
				byte[] imgbf = new byte[imgSize];
				for (int j = 0; j < imgSize; j++)
					imgbf[j] = i.readByte();
				GameState.avatarImage = Image.createImage(imgbf, 0, imgbf.length);
			}
			// hasAvatar follows imgSize alone; without an avatar, escortNpc is cleared as well.
			GameState.hasAvatar = false;
			if (imgSize > 0)
				GameState.hasAvatar = true;
			if (!GameState.hasAvatar)
				GameState.escortNpc = null;
			// Unread notifications are reset on each full player refresh.
			GameState.unreadCount = 0;
			byte flagMode = i.readByte();
			GameState.player.flagMode = flagMode;
			byte unlockedCount = i.readByte();
			for (int j = 0; j < unlockedCount; j++) {
				// Indices outside either array are skipped, but their byte is still read.
				byte index = i.readByte();
				if (index >= 0 && index < StaticContextValues.unlocked.length
						&& index < StaticContextValues.seen.length) {
					StaticContextValues.unlocked[index] = true;
					StaticContextValues.seen[index] = true;
				}
			}
			MainCanvas.statusPanel.update(false);
			GameState.player.clanId = i.readShort();
			GameState.player.clanLevel = i.readShort();
			GameState.player.clanRole = i.readByte();
			GameState.player.clanName = i.readUTF();
			byte nameCount = i.readByte();
			Inventory.quickNames = new String[nameCount];
			for (int j = 0; j < nameCount; j++) {
				Inventory.quickNames[j] = i.readUTF();
			}
			// Quick slots are built only the first time; the flag stops later packets from
			// rebuilding them.
			if (!LoginMenu.initialized) {
				Inventory.initQuickSlots();
				LoginMenu.initialized = true;
			}

			// A slot id of -1 or less leaves slot j as it was. Otherwise slot j is created if
			// needed and set to that skill, with the star flag on when the skill's level kind
			// equals ItemDef.starKind.
			byte slotCount = i.readByte();
			for (int j = 0; j < slotCount; j++) {
				byte quicklistsId = i.readByte();
				if (quicklistsId > -1) {
					if (Inventory.quickSlots[j] == null)
						Inventory.quickSlots[j] = new QuickSlot(j);
					Inventory.checkSlot(quicklistsId);
					ItemDef def = (ItemDef) GameState.skills.get(quicklistsId);
					boolean ngoisao = false;
					if (def != null && def.level == ItemDef.starKind) {
						ngoisao = true;
					}
					Inventory.quickSlots[j].set(quicklistsId, ngoisao);
				}
			}
			// Sent before the pet and slot fields are read, so a failure below does not stop the
			// ready message.
			PacketSender.getInstance().sendReady();
			short pettempId = i.readShort();
			GameState.player.petTemplate = pettempId;
			// The pet flag and pet template are optional and default to false and -1 when the
			// packet ends early.
			boolean petOrphan;
			try {
				petOrphan = i.readBoolean();
			} catch (Exception Exception) {
				petOrphan = false;
			}
			GameState.player.setPetFlag(petOrphan);
			short newtempPet;
			try {
				newtempPet = i.readShort();
			} catch (Exception Exception) {
				newtempPet = -1;
			}
			// Keeps the pet entity in step: -1 removes an existing pet, otherwise an existing pet
			// is relinked or a new one is added to the entity list.
			Entity pet = GameState.findPet(GameState.player.id);
			if (newtempPet != -1) {
				if (pet == null) {
					Pet newPet = new Pet(GameState.player, newtempPet);
					MainCanvas.gameScreen.entities.add(newPet);
				} else {
					pet.setLinkId(newtempPet);
				}
			} else if (pet != null) {
				MainCanvas.gameScreen.entities.remove(pet);
			}
			short sanhcon;
			try {
				sanhcon = i.readShort();
			} catch (Exception Exception) {
				sanhcon = -1;
			}
			GameState.player.setCompanion(sanhcon);
			// The length is a signed byte; a negative length throws and ends the packet here.
			GameState.player.extraData = new byte[i.readByte()];
			i.read(GameState.player.extraData);

			byte mode = i.readByte();
			MainCanvas.gameScreen.setMode(mode);
			short titleId = i.readShort();
			GameState.player.setTitleId(titleId);

			// Read as byte pairs of slot index and value, e.g. bytes 2, 5, 0, 1 set titleSlots[2]
			// to 5 and titleSlots[0] to 1. An odd trailing byte and slots out of range are
			// ignored.
			byte[] titlediedu = new byte[i.readByte()];
			if (titlediedu.length > 0) {
				i.read(titlediedu);
				for (int q = 0; q + 1 < titlediedu.length; q += 2) {
					int slot = titlediedu[q];
					if (slot >= 0 && slot < GameState.player.titleSlots.length)
						GameState.player.titleSlots[slot] = titlediedu[q + 1];
				}
			}

			// The same pair layout as the title slots, applied to clipSlots.
			byte[] cliptrongto = new byte[i.readByte()];
			if (cliptrongto.length > 0) {
				i.read(cliptrongto);
				for (int q = 0; q + 1 < cliptrongto.length; q += 2) {
					int slot = cliptrongto[q];
					if (slot >= 0 && slot < GameState.player.clipSlots.length)
						GameState.player.clipSlots[slot] = cliptrongto[q + 1];
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Updates another player who is already in the entity list; an unknown id returns at once and
	 * leaves the rest unread. The pet, companion, extra data and slot fields are read as in
	 * onPlayerInfo, but there is no bag, skill list or quick slot data.
	 */
	public static void onOtherPlayerInfo(PacketStream cauhoi) {
		try {
			DataInputStream i = cauhoi.openInput();
			short userId = i.readShort();
			// An entity of type 0 that is not a Hero fails this cast, and the catch drops the
			// packet.
			Hero ingameUser = (Hero) MainCanvas.gameScreen.findEntity(userId, 0);
			if (ingameUser == null)
				return;
			ingameUser.nickname = i.readUTF();
			ingameUser.hp = i.readInt();
			ingameUser.maxHp = i.readInt();
			ingameUser.job = i.readByte();
			// A count byte, then that many equipment shorts, applied after the pet template and
			// mana fields have been read.
			short[] things = new short[i.readByte()];
			for (int j = 0; j < things.length; j++) {
				things[j] = i.readShort();
			}
			ingameUser.petTemplate = i.readShort();
			ingameUser.mp = i.readInt();
			ingameUser.maxMp = i.readInt();
			ingameUser.setEquip(things);
			boolean taytrong = i.readBoolean();
			ingameUser.mounted = taytrong;
			byte cpc = i.readByte();
			short cpo = i.readShort();
			short cpoFix = i.readShort();
			boolean cpoPetcopy = i.readBoolean();
			ingameUser.petCopy = cpoPetcopy;
			// The level comes from the short after the party id; the party id itself goes to
			// setPartyId.
			ingameUser.level = cpoFix;
			ingameUser.setPartyId(cpo);
			// A party id other than -1 adds the player to partyMembers unless an equal entry is
			// already there.
			if (cpo != -1) {
				boolean notListed = true;
				for (int j = 0; j < MainCanvas.gameScreen.partyMembers.size(); j++) {
					Entity member = (Entity) MainCanvas.gameScreen.partyMembers.get(j);
					if (member != null && member.equals(ingameUser)) {
						notListed = false;
						break;
					}
				}
				if (notListed)
					MainCanvas.gameScreen.partyMembers.add(ingameUser);
			}
			// A party id of -1 removes listed members that have this player's id.
			if (cpo == -1 && MainCanvas.gameScreen.partyMembers.size() > 0) {
				for (int j = 0; j < MainCanvas.gameScreen.partyMembers.size(); j++) {
					Entity member = (Entity) MainCanvas.gameScreen.partyMembers.get(j);
					if (member != null && member != null && member.id == ingameUser.id) {
						MainCanvas.gameScreen.partyMembers.remove(member);
					}
				}
			}
			ingameUser.partyRole = cpc;
			ingameUser.mounted = taytrong;
			ingameUser.flagMode = i.readByte();

			ingameUser.refresh(true);
			ingameUser.clanId = i.readShort();
			ingameUser.clanLevel = i.readShort();
			ingameUser.clanRole = i.readByte();
			ingameUser.clanName = i.readUTF();

			// These two fields are optional and default to false and -1, as in onPlayerInfo.
			boolean petOrphan;
			try {
				petOrphan = i.readBoolean();
			} catch (Exception Exception) {
				petOrphan = false;
			}
			ingameUser.setPetFlag(petOrphan);
			short newtempPet;
			try {
				newtempPet = i.readShort();
			} catch (Exception Exception) {
				newtempPet = -1;
			}
			Entity pet = GameState.findPet(ingameUser.id);
			if (newtempPet != -1) {
				if (pet == null) {
					Pet newPet = new Pet(ingameUser, newtempPet);
					MainCanvas.gameScreen.entities.add(newPet);
				} else {
					pet.setLinkId(newtempPet);
				}
			} else if (pet != null) {
				MainCanvas.gameScreen.entities.remove(pet);
			}
			short sanhcon;
			try {
				sanhcon = i.readShort();
			} catch (Exception Exception) {
				sanhcon = -1;
			}
			ingameUser.setCompanion(sanhcon);

			ingameUser.extraData = new byte[i.readByte()];
			i.read(ingameUser.extraData);
			ingameUser.setTitleId(i.readShort());
			byte[] titlediedu = new byte[i.readByte()];
			if (titlediedu.length > 0) {
				i.read(titlediedu);
				for (int q = 0; q + 1 < titlediedu.length; q += 2) {
					int slot = titlediedu[q];
					if (slot >= 0 && slot < ingameUser.titleSlots.length)
						ingameUser.titleSlots[slot] = titlediedu[q + 1];
				}
			}

			byte[] cliptrongto = new byte[i.readByte()];
			if (cliptrongto.length > 0) {
				i.read(cliptrongto);
				for (int q = 0; q + 1 < cliptrongto.length; q += 2) {
					int slot = cliptrongto[q];
					if (slot >= 0 && slot < ingameUser.clipSlots.length)
						ingameUser.clipSlots[slot] = cliptrongto[q + 1];
				}
			}
		} catch (Exception e_1) {
		}
	}

	/**
	 * Two layouts share this packet, picked by listId. -126 fills GameState.logItems from groups
	 * of entries; any other id opens the item Layout with one or two tabs. Both end with a note
	 * title and text, and a non-empty title also becomes the notice tab's title.
	 */
	public static void onItemListing(PacketStream paramMessage) {
		try {
			DataInputStream i = paramMessage.openInput();
			short listId = i.readShort();
			byte flag = i.readByte();
			// The tab name and mode bytes exist only in this layout.
			if (listId != -126) {
				String tabName = i.readUTF();
				byte tabMode = i.readByte();
				String tabs[];
				// Mode 1 adds a second tab labelled Strings.moreLabel, so pageCount becomes 2; any
				// other mode gives one tab.
				if (tabMode == 1)
					tabs = new String[] { tabName, Strings.moreLabel };
				else
					tabs = new String[] { tabName };
				byte groupCount = i.readByte();
				// The Layout is refilled for each group, so with several groups the last one read
				// is what stays shown.
				for (int g = 0; g < groupCount; g++) {
					short length = i.readShort();
					ItemList group = new ItemList();
					for (int j = 0; j < length; j++) {
						Actor2 husssr = new Actor2();
						husssr.fromList = true;
						husssr.id = i.readShort();
						husssr.type = i.readByte();
						husssr.attackPower = i.readShort();
						// Here the name comes before quality, unlike the bag reader, and a
						// position byte follows stackCount.
						husssr.name = i.readUTF();
						husssr.quality = i.readByte();
						husssr.marked = i.readByte();
						husssr.animFrame = i.readByte();
						husssr.spriteId = i.readShort();
						husssr.stance = i.readByte();
						husssr.flagA = i.readBoolean();
						husssr.flagB = i.readBoolean();
						husssr.level = i.readInt();
						husssr.stackCount = i.readInt();
						husssr.position = i.readByte();
						byte size_1 = i.readByte();
						for (int ii = 0; ii < size_1; ii++) {
							ItemStack item = new ItemStack();
							item.typeId = i.readShort();
							i.readByte();
							item.count = i.readInt();
							item.value = i.readInt();
							husssr.entries.add(item);
						}
						husssr.facing = i.readByte();
						group.add(husssr);
					}
					Layout.getInstance().setItems(group);
					Layout.getInstance().open(MainCanvas.gameScreen);
					Layout.getInstance().setTabs(tabs);
					Layout.getInstance().pageCount = tabs.length;
					if (!MainCanvas.touchEnabled) {
						Layout.getInstance().focus = Layout.noticeTab;
					}
					Layout.getInstance().sourceId = listId;
					Layout.getInstance().sourceFlag = flag;
				}
			}
			// The log list is cleared first, and every group's entries go into it one after
			// another.
			if (listId == -126) {
				GameState.logItems.clear();
				byte size = i.readByte();
				GameState.logId = listId;
				GameState.logFlag = flag;
				for (int j = 0; j < size; j++) {
					short listindex = i.readShort();
					for (int k = 0; k < listindex; k++) {
						Actor2 entry = new Actor2();
						entry.fromList = true;
						entry.id = i.readShort();
						entry.type = i.readByte();
						entry.attackPower = i.readShort();
						entry.name = i.readUTF();
						entry.quality = i.readByte();
						entry.marked = i.readByte();
						entry.animFrame = i.readByte();
						entry.spriteId = i.readShort();
						entry.stance = i.readByte();
						entry.flagA = i.readBoolean();
						entry.flagB = i.readBoolean();
						entry.level = i.readInt();
						entry.stackCount = i.readInt();
						entry.position = i.readByte();
						byte size_ = i.readByte();
						for (int n = 0; n < size_; n++) {
							ItemStack stack = new ItemStack();
							stack.typeId = i.readShort();
							i.readByte();
							stack.count = i.readInt();
							stack.value = i.readInt();
							entry.entries.add(stack);
						}
						entry.facing = i.readByte();
						GameState.logItems.add(entry);
					}
				}
			}

			// The note fields come after either layout, so both layouts must be read completely to
			// reach them.
			Layout.noteTitle = i.readUTF();
			Layout.noteText = i.readUTF();
			if (Layout.noteTitle.equals(""))
				return;
			Layout.noticeTab.title = Layout.noteTitle;
		} catch (Exception Exception) {
			Exception.printStackTrace();
		}
	}

	/**
	 * The order byte picks the list: 0 available, 1 active, 2 done. Only that list and its id
	 * table are cleared, then the records are read, each with a tail that depends on the order.
	 * Group tables for Layout follow, and GameState.refreshQuests runs last.
	 */
	public static void onQuestList(PacketStream paramMessage) {
		try {
			DataInputStream i = paramMessage.openInput();
			byte order = i.readByte();
			byte length = i.readByte();
			// Any other order clears nothing and reads its records as bare id, flag and label.
			if (order == 0x2) {
				GameState.questsDone.clear();
				GameState.doneIds.entries.clear();
			}
			if (order == 0x1) {
				GameState.questsActive.clear();
				GameState.activeIds.entries.clear();
			}
			if (order == 0x0) {
				GameState.questsAvailable.clear();
				GameState.availableIds.entries.clear();
			}

			for (int j = 0; j < length; j++) {
				short questId = i.readShort();
				GroupEntry entry = new GroupEntry(questId);
				entry.flag = i.readByte();
				entry.label = i.readUTF();
				switch (order) {
				case 0:
					entry.requirement = i.readByte();
					// The requirement byte becomes a key of availableIds with value "0". The
					// reward text is split on '>' into entries, e.g. "a>b" gives two.
					GameState.availableIds.put(entry.requirement + "", "0");
					String reward = i.readUTF();
					String list[] = TextUtil.split(reward, ">");
					for (int v = 0; v < list.length; v++) {
						entry.rewards.add(list[v]);
					}
					entry.state = i.readByte();
					i.readByte();
					GameState.questsAvailable.add(entry);
					break;
				case 1:
					entry.targetId = i.readByte();
					GameState.activeIds.put(entry.targetId + "", "1");
					// Active quests split their goal text on '>' the same way; a trailing string
					// after pending is dropped.
					String list_2[] = TextUtil.split(i.readUTF(), ">");
					for (int v = 0; v < list_2.length; v++) {
						entry.goals.add(list_2[v]);
					}
					entry.pending = i.readUTF();
					i.readUTF();
					GameState.questsActive.add(entry);
					break;
				case 2:
					entry.state = i.readByte();
					entry.pending = i.readUTF();
					entry.targetId = i.readByte();
					GameState.doneIds.put(entry.targetId + "", "2");
					i.readByte();
					i.readUTF();
					// State 2 or 0 carries a count and that many triples of shorts, state 4 two
					// shorts, any other state nothing. All of them are read and dropped to keep
					// the stream aligned.
					if (entry.state == 2) {
						byte count = i.readByte();
						for (int iu = 0; iu < count; iu++) {
							i.readShort();
							i.readShort();
							i.readShort();
						}
					} else if (entry.state == 0) {
						byte count = i.readByte();
						for (int iu = 0; iu < count; iu++) {
							i.readShort();
							i.readShort();
							i.readShort();
						}
					} else if (entry.state == 4) {
						i.readShort();
						i.readShort();
					}
					GameState.questsDone.add(entry);
					break;
				default:
					break;
				}
			}
			// When a refresh was asked for and the active list arrived, the quest log opens once;
			// the flag is cleared even if opening fails.
			if (order == 0x1 && GameState.questRefresh) {
				try {
					MainCanvas.gameScreen.openQuestLog();
				} catch (Exception Exception) {
				}
				GameState.questRefresh = false;
			}
			// The group names and item lists are replaced on each packet, one list per name,
			// whatever the order.
			byte nestListKeys = i.readByte();
			Layout.groupNames = new String[nestListKeys];
			Layout.groupItems = new ItemList[nestListKeys];
			for (int cf2list = 0; cf2list < nestListKeys; cf2list++) {
				Layout.groupItems[cf2list] = new ItemList();
				Layout.groupNames[cf2list] = i.readUTF();
				byte nestSize = i.readByte();
				for (int k = 0; k < nestSize; k++) {
					ChatRecord nm = new ChatRecord();
					nm.label = i.readUTF();
					nm.tooltip = i.readUTF();
					nm.sortKey = i.readShort();
					nm.sortOrder = i.readByte();
					nm.kind = i.readByte();
					nm.flags = i.readShort();
					Layout.groupItems[cf2list].add(nm);
				}
			}

			GameState.refreshQuests();
		} catch (Exception Exception) {
			Exception.printStackTrace();
		}
	}

	/**
	 * An image chunk: an id, then every remaining byte as its data. During a batch the bytes are
	 * stored under the id's decimal string; otherwise they are decoded right away into the image
	 * cache.
	 */
	public final void onImageData(PacketStream paramMessage) {
		try {
			DataInputStream i = paramMessage.openInput();
			short imageIdToUpdate = i.readShort();
			// available() sizes the buffer to what is left in this packet's stream.
			byte data[] = new byte[i.available()];
			i.read(data);
			if (totalChunks > 0) {
				// a batch is being downloaded: store it instead of decoding
				receivedChunks++;
				// Near the end of a batch the loader starts animating and the kind is saved, but
				// the counters reset only at the last chunk. With 200 chunks that happens from
				// chunk 198 on (198*100/200 = 99), and the counters reset at 200.
				if (receivedChunks >= totalChunks
						|| receivedChunks * 100 / totalChunks >= 99) {
					if (receivedChunks >= totalChunks) {
						totalChunks = 0;
						receivedChunks = 0;
					}
					Static2.saveString("vsImg", imageKind + "");
					imageLoader.animating = true;
				}
				Static2.saveBytes(imageIdToUpdate + "", data);
				return;
			}
			// An image that is already cached is decoded again in place and keeps its cachedAt.
			CachedImage img = (CachedImage) ImageCache.images.get("" + imageIdToUpdate);
			if (img != null) {
				img.loaded = false;
				img.image = Image.createImage(data, 0, data.length);
				// Ids in the icon range also raise the largest icon size seen so far; e.g. a 24 by
				// 16 icon after a 20 by 20 one leaves 24 wide and 20 high.
				if (img.image != null && imageIdToUpdate >= MathUtil.iconStart
						&& imageIdToUpdate < MathUtil.iconEnd) {
					MathUtil.maxIconHeight = (img.image.getHeight() > MathUtil.maxIconHeight) ? img.image
							.getHeight() : MathUtil.maxIconHeight;
					MathUtil.maxIconWidth = (img.image.getWidth() > MathUtil.maxIconWidth) ? img.image
							.getWidth() : MathUtil.maxIconWidth;
				}
				return;
			}
			img = new CachedImage();
			ImageCache.images.put(imageIdToUpdate + "", img);
			img.loaded = false;
			img.image = Image.createImage(data, 0, data.length);

			if (img.image != null && imageIdToUpdate >= MathUtil.iconStart
					&& imageIdToUpdate < MathUtil.iconEnd) {
				MathUtil.maxIconHeight = (img.image.getHeight() > MathUtil.maxIconHeight) ? img.image
						.getHeight() : MathUtil.maxIconHeight;
				MathUtil.maxIconWidth = (img.image.getWidth() > MathUtil.maxIconWidth) ? img.image
						.getWidth() : MathUtil.maxIconWidth;
			}
			// New entries get cachedAt 60000 ahead of GameUtil.now().
			img.cachedAt = GameUtil.now() + 60000L;
		} catch (Exception Exception) {
		}
	}

	/**
	 * Starts an image batch: sets imageKind and totalChunks and opens a new loading screen, so
	 * onImageData stores chunks from here on. receivedChunks is not reset here; cinitclone, clears
	 * or the end of a batch do that.
	 */
	public final void onImageBatchStart(PacketStream paramMessage) {
		try {
			DataInputStream i = paramMessage.openInput();
			imageKind = i.readByte();
			totalChunks = i.readShort();
			imageLoader = new LoadingScreen();
			imageLoader.open(MainCanvas.gameScreen);
		} catch (Exception Exception) {
			Exception.printStackTrace();
		}
	}

	/**
	 * Looks up the speaker as type 2 by a byte id, splits the text into pages on backspace
	 * characters, and shows the first page. The next button carries the npc portrait in an
	 * ItemInfo's hp field; perform action 2 pages forward from there. An unknown speaker leaves
	 * the text unread.
	 */
	public final void onNpcTalk(PacketStream paramMessage) {
		try {
			DataInputStream i = paramMessage.openInput();
			byte id = i.readByte();
			Entity bindMonste = MainCanvas.gameScreen.findEntity(id, 2);
			if (bindMonste == null) {
				return;
			}
			// The page array and index live in GameState so perform can read them on later
			// presses.
			GameState.talkPages = Font.split(i.readUTF(), "\b");
			GameState.talkPage = 0;
			ItemInfo ifo = new ItemInfo();
			ifo.hp = bindMonste.getPortrait();
			// The ItemInfo is the button's data, and perform casts it back to read the portrait.
			Button2 mi = new Button2(Strings.nextLabel, this, 2, ifo);
			MainCanvas.showTalk(GameState.talkPages[GameState.talkPage], mi, ifo.hp, false);
		} catch (Exception Exception) {
		}
	}

	/**
	 * Moves an object through the game screen by id.
	 */
	public static void onMoveObject(PacketStream paramMessage) {
		try {
			DataInputStream i = paramMessage.openInput();
			short id = i.readShort();
			// y comes before x in the packet, while moveObject takes x first.
			short y = i.readShort();
			short x = i.readShort();
			MainCanvas.gameScreen.moveObject(id, x, y);
		} catch (Exception Exception) {
			Exception.printStackTrace();
		}
	}

	/**
	 * Shows a speech bubble over the speaker, logs the line under the npc or the general chat tab,
	 * and adds a chat notification. Unknown speakers are ignored before anything is shown.
	 */
	public static void onChat(PacketStream paramMessage) {
		try {
			DataInputStream i = paramMessage.openInput();
			short num = i.readShort();
			String content = i.readUTF();
			byte type = i.readByte();
			Entity speaker = MainCanvas.gameScreen.findEntity(num, (int) type);
			if (speaker == null)
				return;
			GameState.showBubble(speaker, content, 100);
			// The tab is chosen by the speaker's isNpc, and the line is prefixed with its name and
			// ": ".
			if (speaker.isNpc()) {
				MainCanvas.menu.addMessage(Strings.npcChat,
						speaker.getName() + ": ", content, (byte) 1, false);
			} else
				MainCanvas.menu.addMessage(Strings.chatTitle, speaker.getName()
						+ ": ", content, (byte) 1, false);
			MainCanvas.stateManager.push(Strings.chatTitle, (byte) 0,
					new StringBuffer(String.valueOf(Strings.chatTitle)).append(": ")
							.append(Strings.chatTitle).toString(), 0);
		} catch (Exception Exception) {
		}
	}

	/**
	 * Removes an object from the game screen by id.
	 */
	public static void onRemoveObject(PacketStream paramMessage) {
		try {
			DataInputStream i = paramMessage.openInput();
			short num = i.readShort();
			MainCanvas.gameScreen.removeObject(num);
		} catch (Exception Exception) {
		}
	}

	/**
	 * Plays a skill animation for another player found as type 0, passing the skill entry's cellH
	 * to playSkill.
	 */
	public static void onSkillUse(PacketStream paramMessage) {
		try {
			DataInputStream i = paramMessage.openInput();
			short num = i.readShort();
			byte id = i.readByte();
			Entity caster;
			ItemDef skill;
			// Stops for an unknown caster, for the local player, and for an index with no entry in
			// the caster's class table.
			if ((caster = MainCanvas.gameScreen.findEntity(num, 0)) == null
					|| caster == GameState.player
					|| (skill = (ItemDef) ((ItemList) MainCanvas.gameScreen.skillTables
							.get(caster.getClassIndex())).get(id)) == null)
				return;
			caster.playSkill(skill.cellH);
		} catch (Exception Exception) {
		}
	}

	/**
	 * Reads an entity id, a new level and an exp amount. An unknown id stops before the level is
	 * read.
	 */
	public static void onLevelUp(PacketStream paramMessage) {
		try {
			DataInputStream i = paramMessage.openInput();
			short ingameid = i.readShort();
			Entity target = MainCanvas.gameScreen.findEntity(ingameid, 0);
			if (target == null)
				return;
			short newLevel = i.readShort();
			int exp = i.readInt();
			// Only the local player reads the trailing title string, gets the new level and the
			// level-up banner (type 2, time 15).
			if (target.equals(GameState.player)) {
				MainCanvas.gameScreen.levelUpType = 2;
				MainCanvas.gameScreen.levelUpTime = 15;
				String newTitleKey = i.readUTF();
				target.setLevel(newLevel);
				MainCanvas.gameScreen.levelUpTitle = newTitleKey;
			}
			// For other entities the new level is not applied; "+" and exp followed by "exp"
			// floats 40 pixels above them, e.g. "+350exp".
			if (target.equals(GameState.player))
				return;
			GameState.addFloatingText((new StringBuffer("+"))
					.append(exp).append("exp").toString(),
					target.getScreenX(),
					target.getScreenY() - 40, 3, true);
		} catch (Exception Exception) {
		}
	}

	/**
	 * Sets the effect id of an entity found as type 0 and adds effect 47 at its current position
	 * with a zero time.
	 */
	public static void onEffect(PacketStream paramMessage) {
		try {
			DataInputStream i = paramMessage.openInput();
			short num = i.readShort();
			Entity target = MainCanvas.gameScreen.findEntity(num, 0);
			if (target == null)
				return;
			target.setEffectId(i.readByte());
			target.addEffect(47, target.posX, target.posY, 0L);
		} catch (Exception Exception) {
		}
	}

	/**
	 * Rebuilds every class skill table. Then the key byte picks the player's class, and only that
	 * table's entries get the detailed second part: description, level kind, costs, per-level
	 * tables and parameters. GameState.skills is pointed at that table.
	 */
	public static void onSkillData(PacketStream paramMessage) {
		// Cleared outside the try, so a failed packet leaves the tables empty or partly filled.
		MainCanvas.gameScreen.skillTables.clear();
		try {
			DataInputStream i = paramMessage.openInput();
			byte tableCount = i.readByte();
			for (int j = 0; j < tableCount; j++) {
				ItemList eq = new ItemList();
				MainCanvas.gameScreen.skillTables.add(eq);
				byte length = i.readByte();
				for (int k = 0; k < length; k++) {
					ItemDef def = new ItemDef();
					def.cellW = i.readShort();
					// Three shorts between cellW and cellH are read and ignored.
					i.readShort();
					i.readShort();
					i.readShort();
					def.cellH = i.readShort();
					// rowData is the comma-separated list parsed as shorts, e.g. "3,7,12" gives
					// {3, 7, 12}; a non-numeric entry throws and ends the packet.
					String[] rows = TextUtil.split(i.readUTF(), ",");
					def.rowData = new short[rows.length];
					for (int r = 0; r < rows.length; r++)
						def.rowData[r] = Short.parseShort(rows[r]);
					eq.add(def);
				}
			}
			// The key indexes skillTables, so it must be below tableCount or the get fails and the
			// details stay unread.
			byte key = i.readByte();
			MainCanvas.gameScreen.classIndex = key;
			ItemList equipments = (ItemList) MainCanvas.gameScreen.skillTables.get(key);
			for (int j = 0; j < equipments.size(); j++) {
				ItemDef def = (ItemDef) equipments.get(j);
				def.description = i.readUTF();
				def.level = i.readByte();
				def.count = i.readShort();
				def.cost = i.readShort();
				def.name = i.readUTF();
				// This length sizes icons, the per-level tables, every parameter row and
				// baseValues, so they all agree with it.
				byte byteTypesLenth = i.readByte();
				def.icons = new byte[byteTypesLenth];
				i.read(def.icons);
				// Plain kind skills carry no level or step tables; the star kind also carries an
				// int value per entry.
				if (def.level != ItemDef.plainKind) {
					def.levelTable = new short[byteTypesLenth];
					def.stepTable = new short[byteTypesLenth];
					if (def.level == ItemDef.starKind) {
						def.values = new int[byteTypesLenth];
					}
					for (int k = 0; k < byteTypesLenth; k++) {
						def.levelTable[k] = i.readShort();
						def.stepTable[k] = i.readShort();
						if (def.level == ItemDef.starKind) {
							def.values[k] = i.readInt();
						}
					}
				}

				// Each parameter is an id and rowCount rows of byteTypesLenth ints.
				byte paramCount = i.readByte();
				for (int qq = 0; qq < paramCount; qq++) {
					EntryData ew = new EntryData();
					ew.id = i.readShort();
					byte rowCount = i.readByte();
					ew.values = new int[rowCount][];
					for (int jj = 0; jj < rowCount; jj++) {
						ew.values[jj] = new int[byteTypesLenth];
						for (int lop = 0; lop < byteTypesLenth; lop++) {
							ew.values[jj][lop] = i.readInt();
						}
					}
					def.entries.add(ew);
				}
				def.baseValues = new int[byteTypesLenth];
				for (int k = 0; k < byteTypesLenth; k++) {
					def.baseValues[k] = i.readInt();
				}
				// Assigned on every entry with the same table, so with no entries it is not set
				// here.
				GameState.skills = (ItemList) MainCanvas.gameScreen.skillTables
						.get(MainCanvas.gameScreen.classIndex);
			}

			// In test mode every skill gets level 1 and Inventory.unlockAll runs.
			if (GameState.testMode) {
				Hero.skillLevels = new byte[GameState.skills.size()];
				for (int j = 0; j < Hero.skillLevels.length; j++)
					Hero.skillLevels[j] = 1;
				Inventory.unlockAll();
			}
		} catch (Exception Exception) {
			Exception.printStackTrace();
		}
	}

	/**
	 * Reads an attacker id and a target id and tells the game screen about the kill before
	 * handling the target.
	 */
	public static void onMonsterDie(PacketStream paramMessage) {
		try {
			DataInputStream i = paramMessage.openInput();
			short attacker = i.readShort();
			short target = i.readShort();
			// Runs even when the target monster is not found.
			MainCanvas.gameScreen.notifyKill(attacker);
			Monster npcMonste = MainCanvas.gameScreen.findMonster(target);
			if (npcMonste == null) {
				return;
			}
			// Template 88 is removed at once, with the escort and avatar flags and the current
			// target cleared, and does not fade.
			if (npcMonste.templateId == 88) {
				GameState.escortNpc = null;
				GameState.hasAvatar = false;
				MainCanvas.gameScreen.entities.remove(npcMonste);
				MainCanvas.gameScreen.target = null;
				return;
			}
			// Any other monster stops being the target if it was targeted, then goes to state 5
			// and fades out over 10.
			if (MainCanvas.gameScreen.target != null
					&& npcMonste.equals(MainCanvas.gameScreen.target)) {
				MainCanvas.gameScreen.target = null;
			}
			npcMonste.state = 0x5;
			npcMonste.fadeOut(10);
		} catch (Exception Exception) {
		}
	}

	/**
	 * Reads two tables. First come monster templates keyed by avatar id, each with frame data as
	 * nested byte arrays sized by count bytes. Then come classes, each with effects whose rows
	 * hold two byte arrays of the same length. monsterClasses and effectFrames are replaced by new
	 * tables, while Level.templates is only added to.
	 */
	public static void onMonsterTemplate(PacketStream paramMessage) {
		try {
			DataInputStream i = paramMessage.openInput();
			short amountMonster = i.readShort();
			for (int j = 0; j < amountMonster; j++) {
				String name = i.readUTF();
				short avatar = i.readShort();
				short actionCount = i.readShort();
				byte sizeX = i.readByte();
				short sizeY = i.readShort();
				byte type = i.readByte();
				Level templateMonster = new Level(avatar, name,
						sizeX, actionCount, sizeY, type);
				byte animLength = i.readByte();
				// animLength groups of frames, each group with its own count byte.
				templateMonster.frames = new byte[animLength][][];
				for (int l = 0; l < animLength; l++) {
					byte dataAttackLen = i.readByte();
					templateMonster.frames[l] = new byte[dataAttackLen][];
					for (int m = 0; m < dataAttackLen; m++) {
						// Each frame is a length byte followed by that many bytes.
						templateMonster.frames[l][m] = new byte[i.readByte()];
						i.read(templateMonster.frames[l][m]);
					}
				}
				Level.templates.put(avatar + "", templateMonster);
			}
			// Replaced only after all templates were read; a failure above keeps the old class
			// tables.
			byte classCount = i.readByte();
			GameState.monsterClasses = new ObjectTable();
			GameState.effectFrames = new ObjectTable();
			for (int a = 0; a < classCount; a++) {
				short cls = i.readShort();
				// Keyed by the class id's decimal string, with the id itself as the value.
				GameState.monsterClasses.put(cls + "", new Short(cls));
				byte effectCount = i.readByte();
				for (int q = 0; q < effectCount; q++) {
					short k = i.readShort();
					byte rowCount = i.readByte();
					byte ab1[][] = new byte[rowCount][];
					byte ac1[][] = new byte[rowCount][];
					for (int hp = 0; hp < rowCount; hp++) {
						byte rowLength = i.readByte();
						ab1[hp] = new byte[rowLength];
						ac1[hp] = new byte[rowLength];
						// A row sends its first array in full before the second one.
						for (int m = 0; m < rowLength; m++)
							ab1[hp][m] = i.readByte();
						for (int m = 0; m < rowLength; m++)
							ac1[hp][m] = i.readByte();
					}
					EffectData data = new EffectData();
					data.frameData = ab1;
					data.altFrameData = ac1;
					GameState.effectFrames.put(k + "", data);
				}
			}
			System.out.println("onMonsterTemplate-- DONE");
		} catch (Exception Exception) {
			Exception.printStackTrace();
		}
	}

	/**
	 * Shows a player's equipment and gear. An unknown id gets a fresh Hero, and the local player's
	 * id maps to GameState.player. The inspect screen opens only for other players.
	 */
	public static void onViewPlayer(PacketStream paramMessage) {
		try {
			DataInputStream i = paramMessage.openInput();
			short id = i.readShort();
			Entity husssr = MainCanvas.gameScreen.findEntity(id, 0);
			// The fresh Hero gets the packet id only when the local player exists and the id is
			// not theirs.
			if (husssr == null) {
				husssr = new Hero();
				if (GameState.player != null && id != GameState.player.id) {
					husssr.id = id;
				}
			}
			// Checked after the lookup, so the local player's id always resolves to
			// GameState.player.
			if (GameState.player != null && id == GameState.player.id) {
				husssr = GameState.player;
			}
			if (husssr == null)
				return;
			short fl[] = new short[i.readByte()];
			for (int ii = 0; ii < fl.length; ii++) {
				fl[ii] = i.readShort();
			}
			husssr.setEquip(fl);
			byte partCount = i.readByte();
			Actor2 parts[] = new Actor2[partCount];
			for (int ii = 0; ii < partCount; ii++) {
				parts[ii] = null;
				byte idd = i.readByte();
				// A part id of -1 or less leaves that slot null and reads nothing more for it.
				if (idd > -1) {
					parts[ii] = new Actor2();
					parts[ii].id = idd;
					parts[ii].quality = i.readByte();
					parts[ii].attackPower = i.readShort();
					parts[ii].name = i.readUTF();
					parts[ii].animFrame = i.readByte();
					parts[ii].spriteId = i.readShort();
					parts[ii].stance = i.readByte();
					parts[ii].setRank(i.readByte());
					byte size_1 = i.readByte();
					parts[ii].entries = new ItemList();
					for (int lk = 0; lk < size_1; lk++) {
						ItemStack item = new ItemStack();
						item.typeId = i.readShort();
						i.readByte();
						item.count = i.readInt();
						item.value = i.readInt();
						parts[ii].entries.add(item);
					}
					parts[ii].facing = i.readByte();
				}
			}
			// The guild and stat block is optional; if the packet ends here, the class id read
			// after the screen opens throws and is printed.
			try {
				String guild = i.readUTF();
				int hp = i.readInt();
				int maxHp = i.readInt();
				int mp = i.readInt();
				int maxMp = i.readInt();
				husssr.setGuild(guild);
				husssr.setHp(hp);
				husssr.setMp(mp);
				husssr.setMaxHp(maxHp);
				husssr.setMaxMp(maxMp);
			} catch (Exception Exception) {
			}
			husssr.setItems(parts);
			// The viewed Hero is handed to the inspect screen before the dialog closes.
			if (id != GameState.player.id) {
				Hero_ref.viewed = (Hero) husssr;
				Hero_ref.getInstance().open(MainCanvas.gameScreen);
				MainCanvas.closeDialog();
			}
			husssr.setClassId(i.readShort());
		} catch (Exception Exception) {
			Exception.printStackTrace();
		}
	}

	/**
	 * Loads the static game tables. These are item entries (only the avatar id is kept), unit
	 * types, and achievement names, which also size the unlocked and seen arrays. Then come five
	 * setting values, a colour table, optional option bytes and name flag, and record ids to
	 * delete from storage.
	 */
	public static void onGameData(PacketStream paramMessage) {
		try {
			DataInputStream i = paramMessage.openInput();
			short size_8 = i.readShort();
			for (int j = 0; j < size_8; j++) {
				short avatar = i.readShort();
				// The name strings and bytes of each entry are read and dropped.
				i.readUTF();
				i.readUTF();
				i.readByte();
				i.readUTF();
				i.readByte();
				i.readByte();
				ItemDatabase data = new ItemDatabase();
				ItemDatabase.items.put(avatar + "", data);
			}
			short typeCount = i.readShort();
			System.out.println("so luong ten: " + typeCount);
			ItemDatabase.types.clear();
			for (int j = 0; j < typeCount; j++) {
				// Each UnitType gets its list index j, a name and a byte; its group byte follows.
				UnitType data = new UnitType(j, i.readUTF(), i.readByte());
				data.group = i.readByte();
				ItemDatabase.types.add(data);
			}
			byte size = i.readByte();
			GameState.achievementNames = new String[size];
			// New arrays start all false, so onPlayerInfo must come after this packet to mark
			// entries.
			StaticContextValues.unlocked = new boolean[size];
			StaticContextValues.seen = new boolean[size];
			for (int j = 0; j < size; j++) {
				GameState.achievementNames[j] = i.readUTF();
			}
			GameState.settingsValues = new short[5];
			for (int j = 0; j < GameState.settingsValues.length; j++) {
				GameState.settingsValues[j] = i.readShort();
			}
			short colorCount = i.readShort();
			for (int j = 0; j < colorCount; j++) {
				short colorKey = i.readShort();
				byte colorValue = i.readByte();
				GameState.colorTable.put(new StringBuffer(
						String.valueOf(colorKey)).toString(),
						new StringBuffer(String.valueOf(colorValue)).toString());
			}
			// A missing option count gives -1 and keeps the previous Layout.options; zero replaces
			// them with an empty array.
			byte optionCount;
			try {
				optionCount = i.readByte();
			} catch (Exception Exception_1) {
				optionCount = -1;
			}
			if (optionCount > -1) {
				Layout.options = new byte[optionCount];
				for (int lh = 0; lh < optionCount; lh++) {
					Layout.options[lh] = i.readByte();
				}
			}

			byte showNames;
			try {
				showNames = i.readByte();
			} catch (Exception Exception_1) {
				showNames = 0;
			}
			// Values other than 0 and 1 leave showNames as it was.
			if (showNames == 0)
				MainCanvas.gameScreen.showNames = false;
			if (showNames == 1)
				MainCanvas.gameScreen.showNames = true;

			// Each int is turned into its decimal string and that record is deleted, e.g. 1205
			// deletes record "1205".
			short recordCount = i.readShort();
			for (int j = 0; j < recordCount; j++) {
				Static2.deleteRecord(new StringBuffer(String.valueOf(i.readInt())).toString());
			}
		} catch (Exception Exception) {
			Exception.printStackTrace();
		}
	}

	/**
	 * Reads an unsigned id and takes the rest of the stream as data.
	 */
	public static void onResourceData(PacketStream paramMessage) {
		try {
			DataInputStream i = paramMessage.openInput();
			int id = i.readUnsignedShort();
			byte data[] = new byte[i.available()];
			i.read(data);
			// Ids below 1000 are monster template data: they load into the matching Level and are
			// saved as "monst" plus the id, e.g. "monst42". A missing template throws and is
			// printed.
			if (id < 1000) {
				Level template = (Level) Level.templates.get(id + "");
				template.load(data);
				Static2.saveBytes("monst" + id, data);
				return;
			}
			EffectLoader loader;
			// Ids in the icon range and ids with no registered effect loader are ignored. Other
			// ids load into their loader and are saved as "eff" plus the id.
			if (id >= MathUtil.iconStart && id < MathUtil.iconEnd
					|| (loader = (EffectLoader) ImageCache.effects.get("" + id)) == null)
				return;
			loader.load(data);
			Static2.saveBytes("eff" + id, data);
		} catch (Exception Exception) {
			Exception.printStackTrace();
		}
	}

	/**
	 * An empty link string shows a plain alert; otherwise the text is shown with the link.
	 */
	public static void onAlert(PacketStream paramMessage) {
		try {
			DataInputStream i = paramMessage.openInput();
			String content = i.readUTF();
			String url = i.readUTF();
			if (url.equals("")) {
				MainCanvas.showAlert(content);
				return;
			}
			MainCanvas.showLink(content, url);
		} catch (Exception Exception) {
		}
	}

	/**
	 * Copies the connection's host and port into ServerSelect and saves both under their own keys,
	 * the port as a decimal string.
	 */
	public static void saveServerAddress() {
		try {
			ServerSelect.address = Connection2.host;
			ServerSelect.port = (short) Connection2.port;
			Static2.saveString("portSave", ServerSelect.port + "");
			Static2.saveString("addressSave", ServerSelect.address);
		} catch (Exception xxe) {
		}
	}

	/**
	 * Action 0 spawns a free effect at a point, action 2 spawns one with an end time, and action 1
	 * attaches it to the target entity. Layer 0 puts a free effect among the entities; any other
	 * layer uses EffectList. A positive damage float appears over a found target whatever the
	 * action.
	 */
	public static void onEffectSpawn(PacketStream paramMessage) {
		try {
			DataInputStream i = paramMessage.openInput();
			byte action = i.readByte();
			short effectId = i.readShort();
			short targetId = i.readShort();
			int duration = i.readInt();
			// endTime is absolute only for positive durations: 5000 gives now plus 5000
			// milliseconds, while 0 or a negative value is kept as is.
			long endTime = duration + (duration > 0 ? System.currentTimeMillis() : 0L);
			short effectX = i.readShort();
			short effectY = i.readShort();
			byte targetType = i.readByte();
			byte layer = i.readByte();
			byte loopFlag = i.readByte();
			i.readByte();
			int damage = i.readInt();
			byte frameDelay = i.readByte();
			byte flip = i.readByte();
			byte stay = i.readByte();
			byte extraDuration;
			try {
				extraDuration = i.readByte();
			} catch (Exception e) {
				extraDuration = 0;
			}

			Entity to = MainCanvas.gameScreen.findEntity(targetId, (int) targetType);
			boolean isRun = false;
			// The damage text uses anchor 1 for type 0 targets and 2 otherwise.
			int damageAnchor = 2;
			if (targetType == 0)
				damageAnchor = 1;
			if (damage > 0 && to != null) {
				MainCanvas.gameScreen.addText("-" + damage, damageAnchor, to.posX,
						to.posY - to.getHeight(), 0x1, -2);
			}
			// Note that 0 turns on haveEventFlip and changeButton, while loopFlag 1 turns on
			// isRun.
			if (loopFlag == 1)
				isRun = true;

			boolean haveEventFlip = false;
			if (flip == 0)
				haveEventFlip = true;

			boolean changeButton = false;
			if (stay == 0)
				changeButton = true;

			// Free effects remove themselves when done; only action 2 passes the end time.
			if (action == 0) {
				SkillEffect effObject = new SkillEffect((int) effectId,
						(int) effectX, (int) effectY, (long) frameDelay);
				effObject.autoRemove = true;
				effObject.setExtraDuration(extraDuration);
				if (layer == 0)
					MainCanvas.gameScreen.entities.add(effObject);
				else
					EffectList.add(effObject);
			} else if (action == 2) {
				SkillEffect effObject = new SkillEffect(effectId, effectX,
						effectY, endTime, frameDelay);
				effObject.autoRemove = true;
				effObject.setExtraDuration(extraDuration);
				if (layer == 0)
					MainCanvas.gameScreen.entities.add(effObject);
				else
					EffectList.add(effObject);
			}
			// Only action 1 with a found target calls onSpawn, with all the flags derived above.
			if (action != 1 || to == null)
				return;
			to.onSpawn(effectId, effectX, effectY, endTime, isRun,
					haveEventFlip, changeButton, frameDelay, extraDuration);
		} catch (Exception Exception) {
			Exception.printStackTrace();
		}
	}

	/**
	 * Sets hp and mp on the entity and shows floats for coin and cp changes. Positive values get a
	 * "+" prefix and negative ones show their signed value; zero shows nothing. E.g. coin 50
	 * floats "+50" in style 7 and cp -3 floats "-3" in style 5. A non-empty content string floats
	 * last, in style z.
	 */
	public static void onStatChange(PacketStream paramMessage) {
		try {
			DataInputStream i = paramMessage.openInput();
			short num = i.readShort();
			int hp = i.readInt();
			int mp = i.readInt();
			int coin = i.readInt();
			int cp = i.readInt();
			byte type = i.readByte();
			byte z = i.readByte();
			String content = i.readUTF();
			Entity target = MainCanvas.gameScreen.findEntity(num, (int) type);
			byte effectId;
			// The effect byte is optional and defaults to -1, which shows no effect float.
			try {
				effectId = i.readByte();
			} catch (Exception Exception) {
				effectId = -1;
			}
			// When effect floats are turned off, other entities show no effect float, but their
			// hit points are still updated.
			if (effectId != -1 && target != null
					&& (target.equals(GameState.player) || MainCanvas.effects.options[2])) {
				if (effectId == 0)
					GameState.addFloatingText("", target.posX, target.posY - 35, 8, true);
				else if (effectId == 1)
					GameState.addFloatingText("", target.posX, target.posY - 35, 9, true);
				else if (effectId == 2)
					GameState.addFloatingText("", target.posX, target.posY - 35, 10, true);
				else if (effectId == 3)
					GameState.addFloatingText("", target.posX, target.posY - 35, 11, true);
			}
			if (target == null)
				return;

			target.setHp(hp);
			target.setMp(mp);

			// Coin, cp and text floats follow the same rule as the effect float: always for the
			// local player, for others only when the option is on.
			if (!target.equals(GameState.player) && !MainCanvas.effects.options[2])
				return;

			// All floats stack at 35 pixels above the entity's position.
			if (coin > 0) {
				GameState.addFloatingText((new StringBuffer("+")).append(coin)
						.toString(), target.posX, target.posY - 35, 7, true);
			} else if (coin < 0) {
				GameState.addFloatingText((new StringBuffer()).append(coin).toString(),
						target.posX, target.posY - 35, 1, true);
			}
			if (cp > 0) {
				GameState.addFloatingText((new StringBuffer("+")).append(cp)
						.toString(), target.posX, target.posY - 35, 6, true);
			} else if (cp < 0) {
				GameState.addFloatingText((new StringBuffer()).append(cp).toString(),
						target.posX, target.posY - 35, 5, true);
			}
			if (content.equals(""))
				return;
			GameState.addFloatingText(content, target.posX, target.posY - 35, z,
					true);
		} catch (Exception Exception) {
		}
	}

	/**
	 * When msg is non-empty it becomes the chat tab and notification title, and the method returns
	 * without the notify step; otherwise the sender's name is the tab. unreadCount goes from zero
	 * or below to one only while the menu is closed, and is never raised past that here.
	 */
	public static void onPrivateChat(PacketStream paramMessage) {
		try {
			DataInputStream i = paramMessage.openInput();
			String username = i.readUTF();
			String str = i.readUTF();
			byte type = i.readByte();
			String msg = i.readUTF();
			// The sender's name and the text are read before msg, so all four fields are consumed
			// either way.
			if (!msg.equals("")) {
				if (!MainCanvas.menu.isOpen)
					MainCanvas.stateManager.push(msg, (byte) 0,
							new StringBuffer(String.valueOf(username))
									.append(": ").append(Strings.chatTitle)
									.toString(), 0);
				MainCanvas.menu.addMessage(msg, username + ": ",
						str, (byte) 0, false);
				// No notification is pushed when the menu is open, and the counter is not raised.
				if (MainCanvas.menu != null && !MainCanvas.menu.isOpen && GameState.unreadCount <= 0)
					GameState.unreadCount++;
				return;
			}
			if (!MainCanvas.menu.isOpen)
				MainCanvas.stateManager.push(username, (byte) 0,
						Strings.chatTitle, 0);
			MainCanvas.menu.addMessage(username,
					username + ": ", str, (byte) 0, false);
			if (MainCanvas.menu != null && !MainCanvas.menu.isOpen && GameState.unreadCount <= 0)
				GameState.unreadCount++;
			// Only type 1 calls notifyUser.
			if (type == 0 || type != 1)
				return;
			MainCanvas.notifyUser();
		} catch (Exception Exception) {
		}
	}

	/**
	 * Passes a rank byte to onStatus of the entity found by id and type; an unknown entity is
	 * ignored.
	 */
	public static void onStatusChange(PacketStream paramMessage) {
		try {
			DataInputStream i = paramMessage.openInput();
			short entityId = i.readShort();
			byte entityType = i.readByte();
			byte additionalRank = i.readByte();
			Entity target = MainCanvas.gameScreen.findEntity(entityId, (int) entityType);
			if (target == null)
				return;
			target.onStatus(additionalRank);
		} catch (Exception Exception) {
		}
	}

	/**
	 * Only type 0 carries a message; other types return without reading further.
	 */
	public static void onSystemMessage(PacketStream paramMessage) {
		try {
			DataInputStream i = paramMessage.openInput();
			byte type = i.readByte();
			// A system notification raises unreadCount by one each time, with no cap.
			if (type != 0)
				return;
			String str = i.readUTF();
			MainCanvas.stateManager.push(str, (byte) 1, Strings.systemTitle, 0);
			GameState.unreadCount++;
		} catch (Exception Exception) {
		}
	}

	/**
	 * Pushes a timed notification with its time and short title id, and raises unreadCount by one.
	 */
	public static void onTimedMessage(PacketStream paramMessage) {
		try {
			DataInputStream i = paramMessage.openInput();
			short title = i.readShort();
			String str = i.readUTF();
			int time = i.readInt();
			MainCanvas.stateManager.pushTimed(str, (byte) 4,
					Strings.timedTitle, time, title);
			GameState.unreadCount++;
		} catch (Exception Exception) {
		}
	}

	/**
	 * pos picks the list layout. 0 and 2 are player rows with rank, name, level, gems and
	 * equipment; after the class byte, 0 skips a string and 2 skips an int. 1 is a list of text
	 * choices, each with a byte id. Every layout ends with button labels for the popup.
	 */
	public static void onPlayerList(PacketStream paramMessage) {
		try {
			DataInputStream i = paramMessage.openInput();
			byte pos = i.readByte();
			String title = i.readUTF();
			short count = i.readShort();
			if (pos == 0) {
				ItemList items = new ItemList();
				for (int j = 0; j < count; j++) {
					Hero cc1 = new Hero();
					cc1.rankValue = i.readShort();
					cc1.nickname = i.readUTF();
					// The level is one unsigned byte, so 0 to 255.
					cc1.level = (short) i.readUnsignedByte();
					cc1.gems = i.readInt();
					i.readLong();
					cc1.classType = i.readByte();
					i.readUTF();
					if (pos == 1) {
						i.readByte();
					}
					short[] pet = new short[i.readByte()];
					for (int ii = 0; ii < pet.length; ii++) {
						pet[ii] = i.readShort();
					}
					cc1.setEquip(pet);
					items.add(cc1);
				}
				String choices[] = new String[i.readByte()];
				for (int j = 0; j < choices.length; j++) {
					choices[j] = i.readUTF();
				}
				MainCanvas.popup.showList(items, pos, title, choices);
				return;
			}
			// Choice rows get their position j as their first value.
			if (pos == 1) {
				ItemList choiceList = new ItemList();
				for (int j = 0; j < count; j++) {
					String str = i.readUTF();
					byte id = i.readByte();
					// EntryChoice takes the position, the id byte and the text.
					choiceList.add(new EntryChoice((byte) j, id, str));
				}
				String choices[] = new String[i.readByte()];
				for (int j = 0; j < choices.length; j++) {
					choices[j] = i.readUTF();
				}
				MainCanvas.popup.showList(choiceList, pos, title, choices);
				return;
			}
			if (pos == 2) {
				ItemList players = new ItemList();
				for (int j = 0; j < count; j++) {
					Hero cc1 = new Hero();
					cc1.rankValue = i.readShort();
					cc1.nickname = i.readUTF();
					cc1.level = (short) i.readUnsignedByte();
					cc1.gems = i.readInt();
					i.readLong();
					cc1.classType = i.readByte();
					i.readInt();
					short[] pet = new short[i.readByte()];
					for (int ii = 0; ii < pet.length; ii++) {
						pet[ii] = i.readShort();
					}
					cc1.setEquip(pet);
					players.add(cc1);
				}
				String choices[] = new String[i.readByte()];
				for (int j = 0; j < choices.length; j++) {
					choices[j] = i.readUTF();
				}
				MainCanvas.popup.showList(players, pos, title, choices);
			}
		} catch (Exception Exception) {
			Exception.printStackTrace();
		}
	}

	/**
	 * Case 0 shows the party popup, with members listed and the leader's row marked selected. A
	 * leave button is always added, two more only when the local player is the leader, and a chat
	 * button last. Case 1 queues a party notification.
	 */
	public static void onParty(PacketStream paramMessage) {
		try {
			DataInputStream i = paramMessage.openInput();
			byte mmm = i.readByte();
			switch (mmm) {
			case 0: {
				ItemList items = new ItemList();
				String leader = i.readUTF();
				byte count = i.readByte();
				for (int j = 0; j < count; j++) {
					MenuItem2 mi = new MenuItem2();
					mi.label = i.readUTF();
					// Only the member name is kept; the short, string and byte after it are read
					// and dropped.
					if (mi.label.equals(leader)) {
						mi.selected = true;
					}
					i.readShort();
					i.readUTF();
					i.readByte();
					items.add(mi);
				}
				String partyName = Strings.partyName;
				PopupMenu popup = MainCanvas.popup;
				popup.scroll.setValue(0);
				popup.rowHeight = 40;
				popup.mode = 3;
				popup.items = items;
				popup.width = 140;
				popup.height = 130;
				popup.x = MainCanvas.width / 2 - popup.width / 2;
				popup.y = MainCanvas.height / 2 - popup.height / 2;
				popup.closeButton = new Button2("\u0110\u00f3ng", popup, 200);
				popup.closeButton.place(popup.x + popup.width / 2 - Button2.width / 2,
						popup.y + popup.height + 2);
				popup.buttons.clear();
				popup.buttons.add(new Button2("R\u1eddi \u0111\u1ed9i", popup, 2));
				// Leader status is decided by comparing names, and button ids 1 and 3 are what the
				// popup receives for these two.
				if (GameState.player.getName().equals(leader)) {
					popup.buttons.add(new Button2("Tr\u1ee5c xu\u1ea5t", popup, 1));
					popup.buttons.add(new Button2("Gi\u1ea3i t\u00e1n", popup, 3));
				}
				popup.buttons.add(new Button2("Ch\u00e1t nh\u00f3m", popup, 4));
				popup.title = partyName;
				popup.selected = -1;
				popup.visible = true;
				MainCanvas.gameScreen.menuIndex = 0;
				return;
			}
			case 1: {
				String str = i.readUTF();
				MainCanvas.stateManager.push(str, (byte) 2,
						Strings.partyTitle, 0);
				GameState.unreadCount++;
				return;
			}
			default:
				break;
			}
		} catch (Exception Exception) {
		}
	}

	/**
	 * A type other than -1 drives the single countdown bar: a positive time starts one ending time
	 * seconds from now, zero removes it, and a negative time leaves it. Type -1 with a
	 * non-negative time creates or refreshes the timer with this id in GameState.timers.
	 */
	public final void onTimer(PacketStream paramMessage) {
		try {
			DataInputStream i = paramMessage.openInput();
			byte type = i.readByte();
			short id = i.readShort();
			String name = i.readUTF();
			int time = i.readInt();
			short timeb;
			byte timeimg;
			// The icon and image fields are optional and default to -1.
			try {
				timeb = i.readShort();
				timeimg = i.readByte();
			} catch (Exception Exception) {
				timeb = -1;
				timeimg = -1;
			}
			// e.g. time 90 gives GameUtil.now() plus 90000.
			long endTime = GameUtil.now() + time * 1000;
			// These branches are independent; type -1 never touches the countdown bar.
			if (type != -1) {
				if (time > 0) {
					GameState.countdown = new CountdownBar(endTime, name);
				}
				if (time == 0)
					GameState.countdown = null;
			}
			// A timer with a matching id is reused; otherwise a new one is added. Either way its
			// label, icon and end time are then set.
			if (type == -1 && time >= 0) {
				TimedEntry h = null;
				for (int i2 = 0; i2 < GameState.timers.size(); i2++) {
					TimedEntry entry = (TimedEntry) GameState.timers.get(i2);
					if (entry != null && entry.id == id) {
						h = entry;
						break;
					}
				}
				if (h == null) {
					h = new TimedEntry(id, timeb, time, name, timeimg);
					GameState.timers.add(h);
				}
				if (h != null) {
					h.label = name;
					h.iconId = timeb;
					// Timers use System.currentTimeMillis for their end, while the countdown bar
					// uses GameUtil.now().
					h.endTime = System.currentTimeMillis() + ((long) time)
							* 1000L;
					// An image byte of -2 marks the timer as expired while it keeps its new end
					// time.
					if (timeimg == -2) {
						h.expired = true;
					}
				}
			}
		} catch (Exception Exception) {
		}
	}

	/**
	 * Reads count reward items with sprite, stance and amount and shows them under the title.
	 */
	public static void onRewardList(PacketStream paramMessage) {
		try {
			DataInputStream i = paramMessage.openInput();
			byte count = i.readByte();
			String title = i.readUTF();
			ItemList items = new ItemList();
			for (int k = 0; k < count; k++) {
				Actor2 ite = new Actor2();
				ite.spriteId = i.readShort();
				ite.stance = i.readByte();
				ite.stackCount = i.readInt();
				new StringBuffer("so luong item ").append(ite.stackCount)
						.toString();
				items.add(ite);
			}
			MainCanvas.showItems(title, items);
		} catch (Exception Exception) {
		}
	}

	/**
	 * Saves map image bytes under a record name built from the background id and the current map
	 * id. E.g. background 2 on map 15 gives toRecordName of "bigimgmap2@15".
	 */
	public static void onBigMapImage(PacketStream paramMessage) {
		try {
			DataInputStream i = paramMessage.openInput();
			byte idBg = i.readByte();
			int len = i.readInt();
			// Lengths of zero or larger than what is left in the stream are ignored.
			if (len > 0 && len <= i.available()) {
				byte b[] = new byte[len];
				for (int m = 0; m < len; m++)
					b[m] = i.readByte();
				String recordName = MainCanvas.toRecordName(
						"bigimgmap" + idBg + "@" + CollisionMap.mapId);
				Static2.saveBytes(recordName, b);
			}
		} catch (Exception Exception) {
		}
	}

	/**
	 * Replaces the shop id list with len shorts; a negative length leaves it null, because it was
	 * cleared first.
	 */
	public static void onShopIds(PacketStream paramMessage) {
		try {
			DataInputStream i = paramMessage.openInput();
			MainCanvas.gameScreen.shopIds = null;
			byte len = i.readByte();
			MainCanvas.gameScreen.shopIds = new short[len];
			for (int l = 0; l < len; l++)
				MainCanvas.gameScreen.shopIds[l] = i.readShort();
		} catch (Exception Exception) {
		}
	}

	/**
	 * Builds a popup of titled branches, each with text lines. lineCount starts as branches plus
	 * lines, e.g. 2 branches with 3 and 1 lines give 6. It is then raised by the extra rows that
	 * wrapped lines need.
	 */
	public static void onTreeMenu(PacketStream paramMessage) {
		try {
			DataInputStream i = paramMessage.openInput();
			MainCanvas.popup.returnIndex = -1;
			ItemList tree = new ItemList();
			String title = i.readUTF();
			byte branchCount = i.readByte();
			// The count starts at the number of branches, so each title counts as one row.
			int count = branchCount;
			for (int xq = 0; xq < branchCount; xq++) {
				BranchEntry mui = new BranchEntry();
				mui.title = i.readUTF();
				byte lineCount = i.readByte();
				count += lineCount;
				mui.lines = new String[lineCount];
				for (int xw = 0; xw < lineCount; xw++) {
					mui.lines[xw] = i.readUTF();
				}
				tree.add(mui);
			}
			// The return index follows the branch records and is read before the popup is laid
			// out.
			MainCanvas.popup.returnIndex = i.readShort();
			PopupMenu popup = MainCanvas.popup;
			popup.scroll.setValue(0);
			popup.rowHeight = 40;
			popup.lineCount = count;
			popup.mode = 4;
			popup.items = tree;
			popup.width = 140;
			popup.height = 130;
			// The final width is 200, capped at the screen width.
			popup.width = 200;
			if (popup.width > MainCanvas.width) {
				popup.width = MainCanvas.width;
			}
			popup.x = MainCanvas.width / 2 - popup.width / 2;
			popup.y = MainCanvas.height / 2 - popup.height / 2;
			popup.closeButton = new Button2(Strings.closeLabel, popup, 200);
			int closeX = popup.x + popup.width / 2 - Button2.width / 2;
			popup.selected = -1;
			popup.closeButton.place(closeX, popup.y + popup.height + 2);
			popup.title = title;
			popup.visible = true;
			// count the extra rows taken by lines that wrap
			for (int xq = 0; xq < tree.size(); xq++) {
				BranchEntry mi = (BranchEntry) tree.get(xq);
				if (mi != null) {
					for (int ww = 0; ww < mi.lines.length; ww++) {
						// Without touch the wrap width is the popup width itself; with touch it is
						// 20 pixels less, e.g. 180 for a 200 wide popup. A line wrapped into 3
						// rows adds 2 to lineCount.
						int margin = 0;
						if (!MainCanvas.touchEnabled)
							margin = 20;
						String ss[] = Font.small.wrap(mi.lines[ww], popup.width + margin - 20);
						if (ss.length > 1) {
							popup.lineCount += (ss.length - 1);
						}
					}
				}
			}
		} catch (Exception Exception) {
		}
	}

	/**
	 * A sec value of -1 returns to the login menu and shows the title as an alert.
	 */
	public static void onReconnect(PacketStream paramMessage) {
		try {
			DataInputStream i = paramMessage.openInput();
			String title = i.readUTF();
			byte sec = i.readByte();
			if (sec == -1) {
				LoginMenu.getInstance().show();
				MainCanvas.showAlert(title);
				return;
			}
			// Otherwise the wait deadline is set sec times 1000 past GameUtil.now(), and reconnect
			// is called right after.
			TileSize.waitUntil = GameUtil.now() + sec * 1000;
			Connection2.getInstance().reconnect();
		} catch (Exception Exception) {
		}
	}

	/**
	 * Reads a time, two strings, an id string and one item in the bag layout.
	 */
	public static void onItemMessage(PacketStream paramMessage) {
		try {
			DataInputStream i = paramMessage.openInput();
			int time = i.readInt();
			String n = i.readUTF();
			String content = i.readUTF();
			String id = i.readUTF();

			Actor2 husssr = new Actor2();
			husssr.id = i.readShort();
			husssr.type = i.readByte();
			husssr.attackPower = i.readShort();
			husssr.quality = i.readByte();
			husssr.name = i.readUTF();
			husssr.marked = i.readByte();
			husssr.animFrame = i.readByte();
			husssr.spriteId = i.readShort();
			husssr.stance = i.readByte();
			husssr.flagA = i.readBoolean();
			husssr.flagB = i.readBoolean();
			husssr.level = i.readInt();
			husssr.stackCount = i.readInt();
			byte size_ = i.readByte();
			for (int k = 0; k < size_; k++) {
				ItemStack stack = new ItemStack();
				stack.typeId = i.readShort();
				i.readByte();
				stack.count = i.readInt();
				stack.value = i.readInt();
				husssr.entries.add(stack);
			}
			husssr.facing = i.readByte();

			// Pushed as kind 8, with the id string first and the two strings last.
			MainCanvas.stateManager.pushItem(id, (byte) 8, Strings.itemTitle,
					time, husssr, n, content);
			GameState.unreadCount++;
		} catch (Exception Exception) {
		}
	}

	/**
	 * Reads a zoom byte, then convertLen sprites as id, size and bytes, registering each one.
	 * After all sprites come convertLen id and version pairs for the resource cache. With caching
	 * on and exactly one sprite, that version and the sprite's bytes are saved together as "ck"
	 * plus the id.
	 */
	public static void onSpriteData(PacketStream paramMessage) {
		try {
			DataInputStream i = paramMessage.openInput();
			MathUtil.zoom = i.readByte();
			int convertLen = i.readInt();

			byte tImgData[] = null;
			for (int l = 0; l < convertLen; l++) {
				short spriteId = i.readShort();
				short spriteSize = i.readShort();
				// A negative size throws here and ends the packet.
				byte b[] = new byte[spriteSize];
				i.read(b);
				MathUtil.addSprite(b, spriteId);
				if (GameUtil.cacheEnabled) {
					tImgData = b;
					MathUtil.pending.remove(new StringBuffer(
							String.valueOf(spriteId)).toString());
				}
			}
			// Runs once after every sprite has been added.
			Hero.reloadSprites();
			for (int l = 0; l < convertLen; l++) {
				short tImgId = i.readShort();
				short version = i.readShort();
				ResourceCache ca = (ResourceCache) ResourceCache.table
						.get(new StringBuffer(String.valueOf(tImgId)).toString());
				// A version of -1 or less leaves the cache entry untouched.
				if (version > -1) {
					ca.version = version;
					// tImgData holds only the last sprite read, which is why the combined record
					// is written only when there was exactly one.
					if (GameUtil.cacheEnabled && convertLen == 1) {
						ByteArrayOutputStream d = new ByteArrayOutputStream();
						DataOutputStream tDos = new DataOutputStream(d);
						tDos.writeShort(version);
						tDos.write(tImgData);
						Static2.saveBytes("ck" + tImgId, d.toByteArray());
						d.close();
					}
				}
			}
		} catch (Exception Exception) {
			Exception.printStackTrace();
		}
	}

	/**
	 * Refills Layout_ref.items with shop entries. The option shorts are kept and the description
	 * strings are read and dropped.
	 */
	public static void onShopItems(PacketStream paramMessage) {
		try {
			DataInputStream i = paramMessage.openInput();
			Actor2 preHero_;
			Layout_ref.items.clear();
			byte size = i.readByte();
			for (int k = 0; k < size; k++) {
				preHero_ = new Actor2();
				preHero_.id = i.readShort();
				preHero_.fromList = true;
				preHero_.name = i.readUTF();
				preHero_.attackPower = i.readShort();
				preHero_.quality = i.readByte();
				preHero_.spriteId = i.readShort();
				preHero_.stance = i.readByte();
				preHero_.level = i.readInt();
				preHero_.position = i.readByte();
				byte sizexx = i.readByte();
				for (int aa = 0; aa < sizexx; aa++) {
					ItemStack ite = new ItemStack();
					ite.typeId = i.readShort();
					i.readByte();
					ite.count = i.readInt();
					ite.value = i.readInt();
					preHero_.entries.add(ite);
				}
				preHero_.facing = i.readByte();
				// A count byte, then that many option shorts.
				short szz[] = new short[i.readByte()];
				for (int j = 0; j < szz.length; j++) {
					szz[j] = i.readShort();
				}
				preHero_.options = szz;
				// The descriptions are read only to move past them in the stream.
				String descriptions[] = new String[i.readByte()];
				for (int j = 0; j < descriptions.length; j++) {
					descriptions[j] = i.readUTF();
				}
				Layout_ref.items.add(preHero_);
				// Opened inside the loop, so with zero entries the shop is not opened.
				Layout_ref.getInstance().open(MainCanvas.gameScreen);
			}
		} catch (Exception Exception) {
		}
	}

	/**
	 * Actions 0 and 3 load the trade list; 3 has no leading short and also locks the selection.
	 * Actions 1 and 4 set partner, money and status, and 4 adds an offer id. Action 2 sets the
	 * trade state, 5 loads the stall list, and 6 closes the screen.
	 */
	public static void onTrade(PacketStream paramMessage) {
		try {
			DataInputStream i = paramMessage.openInput();
			Actor2 preHero_;
			byte action = i.readByte();
			switch (action) {
			case 0: {
				Layout.tradeItems.clear();
				// A leading short exists only in action 0 and is read and dropped.
				i.readShort();
				int count_18 = i.readUnsignedByte();
				for (int k = 0; k < count_18; k++) {
					preHero_ = new Actor2();
					preHero_.id = i.readShort();
					preHero_.type = i.readByte();
					preHero_.attackPower = i.readShort();
					preHero_.quality = i.readByte();
					preHero_.name = i.readUTF();
					preHero_.marked = i.readByte();
					preHero_.animFrame = i.readByte();
					preHero_.spriteId = i.readShort();
					preHero_.stance = i.readByte();
					preHero_.flagA = i.readBoolean();
					preHero_.flagB = i.readBoolean();
					preHero_.level = i.readInt();
					preHero_.stackCount = i.readInt();
					byte sizexx = i.readByte();
					for (int aa = 0; aa < sizexx; aa++) {
						ItemStack ite = new ItemStack();
						ite.typeId = i.readShort();
						i.readByte();
						ite.count = i.readInt();
						ite.value = i.readInt();
						preHero_.entries.add(ite);
					}
					preHero_.facing = i.readByte();
					// A state other than -1 adds the item to Layout.marked.
					preHero_.state = i.readByte();
					if (preHero_.state != -1) {
						Layout.marked.add(preHero_);
					}
					// While the selection is unlocked, it is moved to the new entry with the same
					// name so it follows the refreshed list.
					if (!Layout.locked && Layout.selected != null
							&& Layout.selected.name.equals(preHero_.name)) {
						Layout.selected = preHero_;
						Layout.getInstance().updateSelection();
					}
					Layout.tradeItems.add(preHero_);
				}
				Layout.tradeReady = true;
				Layout.getInstance().open(MainCanvas.gameScreen);
				return;
			}
			case 1:
				Layout.partnerName = i.readUTF();
				Layout.money = i.readInt();
				Layout.tradeStatus = i.readByte();
				return;
			case 2: {
				byte state = i.readByte();
				Layout.getInstance().setState(state);
				return;
			}
			// Same item layout as action 0, without the leading short.
			case 3: {
				Layout.tradeItems.clear();
				int count_18 = i.readUnsignedByte();
				for (int k = 0; k < count_18; k++) {
					preHero_ = new Actor2();
					preHero_.id = i.readShort();
					preHero_.type = i.readByte();
					preHero_.attackPower = i.readShort();
					preHero_.quality = i.readByte();
					preHero_.name = i.readUTF();
					preHero_.marked = i.readByte();
					preHero_.animFrame = i.readByte();
					preHero_.spriteId = i.readShort();
					preHero_.stance = i.readByte();
					preHero_.flagA = i.readBoolean();
					preHero_.flagB = i.readBoolean();
					preHero_.level = i.readInt();
					preHero_.stackCount = i.readInt();
					byte sizexx = i.readByte();
					for (int aa = 0; aa < sizexx; aa++) {
						ItemStack ite = new ItemStack();
						ite.typeId = i.readShort();
						i.readByte();
						ite.count = i.readInt();
						ite.value = i.readInt();
						preHero_.entries.add(ite);
					}
					preHero_.facing = i.readByte();
					preHero_.state = i.readByte();
					if (preHero_.state != -1) {
						Layout.marked.add(preHero_);
					}
					if (!Layout.locked && Layout.selected != null
							&& Layout.selected.name.equals(preHero_.name)) {
						Layout.selected = preHero_;
						Layout.getInstance().updateSelection();
					}
					Layout.tradeItems.add(preHero_);
				}
				Layout.tradeReady = true;
				Layout.locked = true;
				Layout.getInstance().open(MainCanvas.gameScreen);
				return;
			}
			case 4:
				Layout.partnerName = i.readUTF();
				Layout.money = i.readInt();
				Layout.tradeStatus = i.readByte();
				Layout.offerId = i.readShort();
				return;
			// Stall entries carry no facing or state byte, unlike trade entries.
			case 5: {
				byte size = i.readByte();
				Layout.stallItems.clear();
				for (int k = 0; k < size; k++) {
					preHero_ = new Actor2();
					preHero_.id = i.readShort();
					preHero_.type = i.readByte();
					preHero_.attackPower = i.readShort();
					preHero_.quality = i.readByte();
					preHero_.name = i.readUTF();
					preHero_.marked = i.readByte();
					preHero_.animFrame = i.readByte();
					preHero_.spriteId = i.readShort();
					preHero_.stance = i.readByte();
					preHero_.flagA = i.readBoolean();
					preHero_.flagB = i.readBoolean();
					preHero_.level = i.readInt();
					preHero_.stackCount = i.readInt();
					byte sizexx = i.readByte();
					for (int aa = 0; aa < sizexx; aa++) {
						ItemStack ite = new ItemStack();
						ite.typeId = i.readShort();
						i.readByte();
						ite.count = i.readInt();
						ite.value = i.readInt();
						preHero_.entries.add(ite);
					}
					// The stall selection follows the new entry with the same name only after a
					// stall list was loaded before.
					Layout.stallItems.add(preHero_);
					if (Layout.stallReady && Layout.stallSelected != null
							&& Layout.stallSelected.name.equals(preHero_.name)) {
						Layout.stallSelected = preHero_;
					}
				}
				Layout.stallReady = true;
				Layout.getInstance().open(MainCanvas.gameScreen);
				return;
			}
			case 6:
				Layout.getInstance().close();
				return;
			default:
				break;
			}
		} catch (Exception Exception) {
		}
	}

	/**
	 * Action -1 rebuilds the clan screen from branches with lines, members, action labels and rank
	 * names. Action 1 queues a clan notification. Actions 0 and 11 read nothing more.
	 */
	public static void onClan(PacketStream paramMessage) {
		try {
			DataInputStream i = paramMessage.openInput();
			byte action = i.readByte();
			switch (action) {
			case -1: {
				Constants.members.clear();
				Constants.branches.clear();
				Constants.actions = null;
				Constants.ranks = null;
				ItemList items = new ItemList();
				byte branchCount = i.readByte();
				// lineCount is branches plus lines, counted as in onTreeMenu.
				int k = branchCount;
				for (int xq = 0; xq < branchCount; xq++) {
					BranchEntry branch = new BranchEntry();
					branch.title = i.readUTF();
					byte lineCount = i.readByte();
					k += lineCount;
					branch.lines = new String[lineCount];
					for (int xw = 0; xw < lineCount; xw++) {
						branch.lines[xw] = i.readUTF();
					}
					items.add(branch);
				}
				Constants.lineCount = k;
				Constants.branches = items;
				ItemList members = new ItemList();
				// Members come after the branches; their count is an unsigned byte, 0 to 255.
				int pc_size = i.readUnsignedByte();
				for (int l = 0; l < pc_size; l++) {
					Hero cc1 = new Hero();
					cc1.nickname = i.readUTF();
					cc1.memberLevel = (short) i.readUnsignedByte();
					cc1.roleName = i.readUTF();
					cc1.contribution = i.readInt();
					cc1.classType = i.readByte();
					cc1.memberPoints = i.readShort();
					members.add(cc1);
				}
				Constants.members = members;
				byte actionCount = i.readByte();
				Constants.actions = new String[actionCount];
				for (int w = 0; w < actionCount; w++) {
					Constants.actions[w] = i.readUTF();
				}
				byte rankCount = i.readByte();
				Constants.ranks = new String[rankCount];
				for (int w = 0; w < rankCount; w++) {
					Constants.ranks[w] = i.readUTF();
				}
				Constants.getInstance().open(MainCanvas.gameScreen);
				return;
			}
			// Returns without reading further.
			case 0:
				return;
			case 1: {
				String s_97 = i.readUTF();
				MainCanvas.stateManager.push(s_97, (byte) 5,
						Strings.clanTitle, 0);
				GameState.unreadCount++;
				return;
			}
			case 11:
				return;
			default:
				break;
			}
		} catch (Exception Exception) {
		}
	}

	/**
	 * Action 0 reads a page of stored items. Actions 2 and 4 read items whose stack type ids are
	 * single unsigned bytes, and 4 sets the market flag instead of the storage flag. Action 1 sets
	 * one slot and 3 closes the screen.
	 */
	public static void onStorage(PacketStream paramMessage) {
		try {
			DataInputStream i = paramMessage.openInput();
			Actor2 husssr;
			// Runs before the switch, so actions 1 and 3 also reset the page and empty the list.
			Layout.getInstance().pageIndex = 0;
			Layout.stallItems.clear();
			byte action = i.readByte();
			switch (action) {
			case 0: {
				int pageIndex = i.readUnsignedByte();
				Layout.getInstance().pageIndex = pageIndex;
				byte size = i.readByte();
				for (int k = 0; k < size; k++) {
					husssr = new Actor2();
					husssr.id = i.readShort();
					husssr.type = i.readByte();
					husssr.attackPower = i.readShort();
					husssr.quality = i.readByte();
					husssr.name = i.readUTF();
					husssr.marked = i.readByte();
					husssr.animFrame = i.readByte();
					husssr.spriteId = i.readShort();
					husssr.stance = i.readByte();
					husssr.flagA = i.readBoolean();
					husssr.flagB = i.readBoolean();
					husssr.level = i.readInt();
					husssr.stackCount = i.readInt();
					byte sizexx = i.readByte();
					for (int aa = 0; aa < sizexx; aa++) {
						ItemStack ite = new ItemStack();
						ite.typeId = i.readShort();
						i.readByte();
						ite.count = i.readInt();
						ite.value = i.readInt();
						husssr.entries.add(ite);
					}
					husssr.state = i.readByte();
					Layout.stallItems.add(husssr);
				}
				Layout.storageReady = true;
				Layout.getInstance().open(MainCanvas.gameScreen);
				return;
			}
			case 1: {
				byte slot = i.readByte();
				short itemId = i.readShort();
				Layout.getInstance().setSlot(slot, itemId);
				return;
			}
			case 2: {
				byte size = i.readByte();
				for (int k = 0; k < size; k++) {
					husssr = new Actor2();
					husssr.id = i.readShort();
					husssr.type = i.readByte();
					husssr.attackPower = i.readShort();
					husssr.quality = i.readByte();
					husssr.name = i.readUTF();
					husssr.marked = i.readByte();
					husssr.animFrame = i.readByte();
					husssr.spriteId = i.readShort();
					husssr.stance = i.readByte();
					husssr.flagA = i.readBoolean();
					husssr.flagB = i.readBoolean();
					husssr.level = i.readInt();
					husssr.stackCount = i.readInt();
					byte sizexx = i.readByte();
					for (int aa = 0; aa < sizexx; aa++) {
						ItemStack ite = new ItemStack();
						// Here the stack type id is one unsigned byte, 0 to 255, not a short as in
						// the other item readers.
						ite.typeId = (short) i.readUnsignedByte();
						i.readByte();
						ite.count = i.readInt();
						ite.value = i.readInt();
						husssr.entries.add(ite);
					}
					husssr.state = i.readByte();
					Layout.stallItems.add(husssr);
				}
				Layout.storageReady = true;
				Layout.getInstance().open(MainCanvas.gameScreen);
				return;
			}
			case 3:
				Layout.getInstance().close();
				return;
			case 4: {
				byte size = i.readByte();
				for (int k = 0; k < size; k++) {
					husssr = new Actor2();
					husssr.id = i.readShort();
					husssr.type = i.readByte();
					husssr.attackPower = i.readShort();
					husssr.quality = i.readByte();
					husssr.name = i.readUTF();
					husssr.marked = i.readByte();
					husssr.animFrame = i.readByte();
					husssr.spriteId = i.readShort();
					husssr.stance = i.readByte();
					husssr.flagA = i.readBoolean();
					husssr.flagB = i.readBoolean();
					husssr.level = i.readInt();
					husssr.stackCount = i.readInt();
					byte sizexx = i.readByte();
					for (int aa = 0; aa < sizexx; aa++) {
						ItemStack ite = new ItemStack();
						ite.typeId = (short) i.readUnsignedByte();
						i.readByte();
						ite.count = i.readInt();
						ite.value = i.readInt();
						husssr.entries.add(ite);
					}
					husssr.state = i.readByte();
					Layout.stallItems.add(husssr);
				}
				// Action 4 sets marketReady instead of storageReady.
				Layout.marketReady = true;
				Layout.getInstance().open(MainCanvas.gameScreen);
				return;
			}
			default:
				break;
			}
		} catch (Exception Exception) {
		}
	}

	/**
	 * Passes a byte, a short and an int to GameState.updateValue.
	 */
	public static void onGameValue(PacketStream paramMessage) {
		try {
			DataInputStream i = paramMessage.openInput();
			// Java evaluates the three reads left to right: byte, then short, then int.
			GameState.updateValue(i.readByte(), i.readShort(), i.readInt());
		} catch (Exception Exception) {
		}
	}

	/**
	 * Reads a caster id, a skill level and target records, each with id, type, damage and new hp.
	 * Found targets get their hp and are handed with the damages to the caster found through
	 * GameState.findPet.
	 */
	public static void onSkillHit(PacketStream paramMessage) {
		try {
			DataInputStream i = paramMessage.openInput();
			short casterId = i.readShort();
			byte skillLevel = i.readByte();
			byte numbers = i.readByte();
			ItemList targets = new ItemList();
			int[] dam = new int[numbers];
			for (int j = 0; j < numbers; j++) {
				short targetId = i.readShort();
				byte entityType = i.readByte();
				dam[j] = i.readInt();
				int hp_31 = i.readInt();
				Entity target = MainCanvas.gameScreen.findEntity(targetId, (int) entityType);
				if (target != null) {
					target.setHp(hp_31);
					targets.add(target);
				}
			}
			// The effect id is optional and defaults to 30.
			short idEf;
			try {
				idEf = i.readShort();
			} catch (Exception Exception_178) {
				idEf = 30;
			}
			// When no caster is found, only the hp updates apply.
			Entity caster = GameState.findPet(casterId);
			if (caster != null) {
				caster.castSkill(skillLevel, targets, dam, idEf);
			}
		} catch (Exception Exception) {
		}
	}

	/**
	 * Action 0 loads a market page with tab, page index, items and a closing money int. Action 1
	 * selects an id. Action 2 sets the page index from a short.
	 */
	public static void onMarket(PacketStream paramMessage) {
		try {
			DataInputStream i = paramMessage.openInput();
			byte action = i.readByte();
			switch (action) {
			case 0: {
				// Money stays 0 unless the trailing int is read, so a packet that fails partway
				// shows 0.
				Layout.money = 0;
				byte tab = i.readByte();
				Layout.getInstance().tab = tab;
				Layout.stallItems.clear();
				int k = i.readUnsignedByte();
				Layout.getInstance().pageIndex = k;
				byte size = i.readByte();
				for (int j = 0; j < size; j++) {
					Actor2 husssr = new Actor2();
					husssr.id = i.readShort();
					husssr.type = i.readByte();
					husssr.attackPower = i.readShort();
					husssr.quality = i.readByte();
					husssr.name = i.readUTF();
					husssr.marked = i.readByte();
					husssr.animFrame = i.readByte();
					husssr.spriteId = i.readShort();
					husssr.stance = i.readByte();
					husssr.flagA = i.readBoolean();
					husssr.flagB = i.readBoolean();
					husssr.level = i.readInt();
					husssr.stackCount = i.readInt();
					byte sizexx = i.readByte();
					for (int aa = 0; aa < sizexx; aa++) {
						ItemStack ite = new ItemStack();
						ite.typeId = i.readShort();
						i.readByte();
						ite.count = i.readInt();
						ite.value = i.readInt();
						husssr.entries.add(ite);
					}
					husssr.state = i.readByte();
					Layout.stallItems.add(husssr);
				}
				// Money comes after the items, so the item count must be right for this to line
				// up.
				Layout.money = i.readInt();
				Layout.marketReady = true;
				Layout.getInstance().open(MainCanvas.gameScreen);
				return;
			}
			case 1: {
				short id_ = i.readShort();
				Layout.getInstance().select(0, id_);
				return;
			}
			case 2: {
				short id_type = i.readShort();
				Layout.getInstance().pageIndex = id_type;
				return;
			}
			default:
				break;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Only action 0 does anything: it sets one stat on the entity found by id and type.
	 */
	public static void onEntityValue(PacketStream paramMessage) {
		try {
			DataInputStream i = paramMessage.openInput();
			byte action = i.readByte();
			switch (action) {
			case 0: {
				short entityId = i.readShort();
				byte statId = i.readByte();
				int value = i.readInt();
				byte entityType = i.readByte();
				Entity target = MainCanvas.gameScreen.findEntity(entityId, entityType);
				if (target != null) {
					target.setStat(statId, value);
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
	 * Action 0 reads the price list, then an optional item count. A missing count gives -1 and the
	 * list becomes Hero.storage itself. Zero leaves a new empty list, and a positive count fills a
	 * new list.
	 */
	public static void onMarketList(PacketStream paramMessage) {
		try {
			DataInputStream i = paramMessage.openInput();
			byte action = i.readByte();
			switch (action) {
			case 0: {
				byte priceCount = i.readByte();
				Layout.priceList = new short[priceCount];
				for (int j = 0; j < priceCount; j++) {
					Layout.priceList[j] = i.readShort();
				}
				// A new list replaces the old one before the count is read.
				Layout.marketItems = new ItemList();
				byte size_;
				try {
					size_ = i.readByte();
				} catch (Exception Exception) {
					size_ = -1;
				}
				// Here marketItems refers to the same list object as Hero.storage, so changes
				// through one show in the other.
				if (size_ == -1)
					Layout.marketItems = Hero.storage;
				// A count of -2 or lower leaves the new list empty, like zero.
				if (size_ > 0) {
					for (int k = 0; k < size_; k++) {
						Actor2 husssr = new Actor2();
						husssr.id = i.readShort();
						husssr.type = i.readByte();
						husssr.attackPower = i.readShort();
						husssr.quality = i.readByte();
						husssr.name = i.readUTF();
						husssr.marked = i.readByte();
						husssr.animFrame = i.readByte();
						husssr.spriteId = i.readShort();
						husssr.stance = i.readByte();
						husssr.flagA = i.readBoolean();
						husssr.flagB = i.readBoolean();
						husssr.level = i.readInt();
						husssr.stackCount = i.readInt();
						byte sizexx = i.readByte();
						for (int aa = 0; aa < sizexx; aa++) {
							ItemStack ite = new ItemStack();
							ite.typeId = i.readShort();
							i.readByte();
							ite.count = i.readInt();
							ite.value = i.readInt();
							husssr.entries.add(ite);
						}
						Layout.marketItems.add(husssr);
					}
					return;
				}
				break;
			}
			default:
				return;
			}
		} catch (Exception Exception) {
		}
	}

	/**
	 * Required by Listener; this class draws nothing.
	 */
	public final void onDraw(Renderer renderer, int x, int y, int index, Object data) {
	}

	/**
	 * Actions 0 and 1 come from the confirm buttons and send the stored request id and kind with
	 * reply 1 or 0. Action 2 is the next-page button built by onNpcTalk.
	 */
	public final void perform(int action, Object data) {
		switch (action) {
		case 0:
			MainCanvas.closeDialog();
			PacketSender.getInstance().sendReply(requestId, requestKind, (byte) 1);
			return;
		case 1:
			MainCanvas.closeDialog();
			PacketSender.getInstance().sendReply(requestId, requestKind, (byte) 0);
			return;
		case 2: {
			ItemInfo current = (ItemInfo) data;
			ItemInfo next = new ItemInfo();
			// the last page is shown without a "next" button
			if (++GameState.talkPage >= GameState.talkPages.length - 1) {
				// e.g. with 3 pages, pressing next on page 0 shows page 1 with a button, and
				// pressing on page 1 reaches index 2, the last. With one page, the first press
				// shows it again without the button.
				GameState.talkPage = GameState.talkPages.length - 1;
				MainCanvas.showTalk(GameState.talkPages[GameState.talkPage], null, current.hp, true);
				return;
			}
			// The portrait is carried into a new ItemInfo for the next button.
			next.hp = current.hp;
			Button2 mi = new Button2(Strings.nextLabel, this, 2, next);
			MainCanvas.showTalk(GameState.talkPages[GameState.talkPage], mi, next.hp, false);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Stores one boolean in GameState.featureEnabled.
	 */
	public static void onFeatureFlag(PacketStream paramMessage) {
		try {
			DataInputStream i = paramMessage.openInput();
			GameState.featureEnabled = i.readBoolean();
		} catch (Exception Exception) {
		}
	}

	/**
	 * Resets all batch state including totalChunks, so a batch in progress stops being stored;
	 * imageKind becomes 0 here, not -1 as in cinitclone.
	 */
	public static void clears() {
		idTable = null;
		imageKind = 0;
		receivedChunks = 0;
		totalChunks = 0;
	}
}
