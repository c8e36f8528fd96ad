/*
 * Decodes messages from the game server and applies them to the client's shared static state. Most
 * handlers take a DataBuffer, pull their fields in a fixed wire order through repeated openInput()
 * reads, and write the results into GameCanvas, GameScreen, World, Debug, Config and the other
 * globals. Exceptions are usually swallowed, so a short or malformed message leaves the state as
 * far as it got. askConfirm and showNpcTalk build buttons that call back into onEvent on the same
 * instance, and startImageDownload must run before the bulk branch of receiveImage can report
 * progress. loadGameData and loadSkills fill tables that loadPlayerInfo later indexes, so the
 * order in which those messages arrive matters.
 */
package game7;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Image;

import game7.code.main.GameCanvas;

/**
 * Implements Listener so that the Ok and cancel buttons of askConfirm and the Next button of
 * showNpcTalk route their action numbers 0, 1 and 2 back to onEvent on this same instance.
 */
public final class PacketHandler implements Listener {
	/**
	 * Item id sent back by onEvent when the prompt opened by askConfirm is answered; each new
	 * askConfirm overwrites it, so only the latest prompt's id survives.
	 */
	private short pendingId;
	/**
	 * Mode byte paired with pendingId and passed to the same unequip request.
	 */
	private byte pendingMode;
	/**
	 * Id list received by resetMap; cinitclone and clears set it back to null, so readers must
	 * expect null before the first map reset.
	 */
	public static short[] idReplacements;
	/**
	 * Kind of the running bulk image download, as sent by startImageDownload; receiveImage writes
	 * it under the "vsImg" Config key once the download is at least 99% done. cinitclone starts it
	 * at -1 and clears at 0.
	 */
	public static byte chunkType;
	/**
	 * Images received so far in the current bulk download; receiveImage zeroes it when it reaches
	 * chunkTotal, and startImageDownload does not reset it.
	 */
	public static int chunkCounter;
	/**
	 * Expected image count of the bulk download; any value above zero switches receiveImage from
	 * the in-memory cache to Config storage.
	 */
	public static int chunkTotal;
	/**
	 * Progress screen created by startImageDownload and marked for repaint by receiveImage; it is
	 * held per instance, so both calls must go through the same handler object.
	 */
	private ProgressScreen chunkLoader = null;

	static {
		// Registers the class with Static under the number 16 and then runs the same reset that
		// cinitclone offers for later reuse.
		Static.regClass(16);
		cinitclone();
	}

	/**
	 * Resets the replacement ids and the bulk-download type and counter; chunkTotal is left as it
	 * is, whereas clears zeroes it and sets chunkType to 0 rather than -1.
	 */
	public static void cinitclone() {
		idReplacements = null;
		new ObjectList();
		chunkType = -1;
		chunkCounter = 0;
	}

	/**
	 * Stores the login from the server in three places: the separate user and password keys, a
	 * packed credentials record, and finally the session through World.saveSession.
	 */
	public final void saveLogin(DataBuffer buffer) {
		try {
			// The user comes before the password on the wire; if either read fails, the outer
			// catch ends the method before anything is stored.
			String user = buffer.openInput().readUTF();
			String pass = buffer.openInput().readUTF();
			Config.put(Config.userKey, user);
			Config.put(Config.passKey, pass);
			// The credentials record is a boolean true followed by the two UTF strings, built in
			// memory and written to Config as one byte array.
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			DataOutputStream output = new DataOutputStream(bo);

			try {
				output.writeBoolean(true);
				output.writeUTF(user);
				output.writeUTF(pass);
				Config.putData(Config.credentialsKey, bo.toByteArray());
				// Closing after the putData call does no harm, since the byte array was already
				// taken from the stream.
				output.close();
			} catch (Exception e) {
				// A failure while building the record is only printed; the separate keys are
				// already stored and World.saveSession still runs.
				e.printStackTrace();
			}

			// Runs only when both strings were read, because it sits inside the outer try.
			World.saveSession();
		} catch (Exception e) {
		}
	}

	/**
	 * Adds or refreshes a batch of NPCs. For each record it updates the actor already known in
	 * layer 2 under that id, or builds a new Animation2. It calls Collision.mark either way, then
	 * adds the new NPC to the screen unless a blocking entity already occupies its exact position.
	 */
	public static void addNpcs(DataBuffer buffer) {
		try {
			// The count is a signed byte, so values above 127 arrive negative and the loop runs
			// zero times; a failure inside one record stops the batch but keeps the NPCs added
			// before it.
			byte count = buffer.openInput().readByte();

			for (int i = 0; i < count; ++i) {
				String name = buffer.openInput().readUTF();
				String info = buffer.openInput().readUTF();
				String desc = buffer.openInput().readUTF();
				short id = buffer.openInput().readShort();
				short posX = buffer.openInput().readShort();
				short posY = buffer.openInput().readShort();
				short headId = buffer.openInput().readShort();
				short bodyId = buffer.openInput().readShort();
				byte stance = buffer.openInput().readByte();
				byte level = buffer.openInput().readByte();
				short itemLen;
				// Item bytes are prefixed by a short length; a negative length throws, and the
				// catch below ends the whole batch.
				byte[] items = new byte[itemLen = buffer.openInput().readShort()];
				for (int j = 0; j < itemLen; ++j) {
					items[j] = buffer.openInput().readByte();
				}

				short hp = buffer.openInput().readShort();
				short mp = buffer.openInput().readShort();
				// One trailing byte per record is read and dropped so that the next record starts
				// at the right field.
				buffer.openInput().readByte();

				Animation2 animation = null;
				Entity existing;
				// An existing actor is updated in place and animation stays null, so the add at
				// the end is skipped for it.
				if ((existing = GameCanvas.mainScreen.findActor(id, 2)) != null) {
					existing.onNetworkMessage(id, posX, posY, name, hp, items, mp);
				} else {
					animation = new Animation2(id, posX, posY, name, hp, items, mp);
					animation.title = info;
					animation.subtitle = desc;
				}

				// Collision.mark is called for both new and existing NPCs and before the blocking
				// test, so it runs even for an NPC that is then dropped.
				Collision.mark(headId, bodyId, stance, level);

				// an npc already standing on this spot keeps this one out
				for (int j = 0; j < GameCanvas.mainScreen.items.size(); ++j) {
					// For example, a new NPC at (32, 48) is dropped if any item reports
					// isBlocked() and stands at exactly (32, 48); an item on an adjacent position
					// does not count.
					Entity other;
					if ((other = (Entity) GameCanvas.mainScreen.items.get(j)) != null && other.isBlocked()
							&& posX == other.x && posY == other.y) {
						animation = null;
					}
				}

				if (animation != null) {
					GameCanvas.mainScreen.items.add(animation);
				}
			}
		} catch (Exception ex) {
			new StringBuffer("loi ham add npc ").append(ex.toString()).toString();
			ex.printStackTrace();
		}
	}

	/**
	 * Builds a row of timed option buttons from the server and shows them either in the tip panel
	 * (kind 0) or as a bar docked at the bottom of the shared item menu (kind 1).
	 */
	public static void showOptionMenu(DataBuffer buffer) {
		try {
			byte kind = buffer.openInput().readByte();
			short mapId = buffer.openInput().readShort();
			byte targetId = buffer.openInput().readByte();
			// The option count is a signed byte; for kinds other than 0 and 1 each option still
			// consumes its label and key, but a null button is added.
			byte count = buffer.openInput().readByte();
			ObjectList options = new ObjectList();

			for (int i = 0; i < count; ++i) {
				String label = buffer.openInput().readUTF();
				short key = buffer.openInput().readShort();
				Button btn = null;
				if (kind == 0) {
					// The key short is a number of seconds added to the current time, so key 5
					// gives a deadline of Util.now() + 5000; the style argument is -1 in this
					// branch and 3 in the kind 1 branch.
					btn = new Button(label, GameCanvas.tipPanel, kind == 0 ? -1 : 3, Util.now() + key * 1000);
				}

				if (kind == 1) {
					btn = new Button(label, GameCanvas.itemMenu, kind == 0 ? -1 : 3, Util.now() + key * 1000);
				}

				options.add(btn);
			}

			// The title and base time come after all the options, so they are read before either
			// display branch runs.
			String title = buffer.openInput().readUTF();
			short baseTime = buffer.openInput().readShort();
			if (kind == 0) {
				GameCanvas.tipPanel.show(options, targetId, mapId, title, baseTime);
			}

			if (kind == 1) {
				// Kind 1 reuses the item menu as a horizontal bar: 65 pixels per option plus 10,
				// centred, and 5 pixels above the bottom edge of the screen.
				GameCanvas.itemMenu.cursor.centerOn(0);
				GameCanvas.itemMenu.rowHeight = 40;
				GameCanvas.itemMenu.kind = 5;
				GameCanvas.itemMenu.items = options;
				GameCanvas.itemMenu.width = 140;
				GameCanvas.itemMenu.height = 130;
				GameCanvas.itemMenu.scrollY = targetId;
				GameCanvas.itemMenu.scrollX = mapId;
				// Final size: three options give 3 * 65 + 10 = 205 wide and 79 high, replacing the
				// 140 by 130 set just above.
				GameCanvas.itemMenu.width = options.size() * 65 + 10;
				GameCanvas.itemMenu.height = 79;
				// Centred horizontally: on a 240-pixel screen the 205-wide bar starts at 120 - 102
				// = 18.
				GameCanvas.itemMenu.x = GameCanvas.screenWidth / 2 - GameCanvas.itemMenu.width / 2;
				GameCanvas.itemMenu.y = GameCanvas.screenHeight - GameCanvas.itemMenu.height - 5;

				for (int x = 0; x < options.size(); ++x) {
					Button btn;
					if ((btn = (Button) options.get(x)) != null) {
						btn.setStyle(2);
						// Buttons step 65 pixels to the right from x + 7 and sit 11 pixels below
						// the top of the bar, so on that 240 screen the third button lands at 18 +
						// 7 + 130 = 155.
						btn.setPosition(GameCanvas.itemMenu.x + 7 + x * 65, GameCanvas.itemMenu.y + 11);
					}
				}

				GameCanvas.itemMenu.closeButton = new Button("\u0110\u00f3ng", GameCanvas.itemMenu, 200);
				int closeX = GameCanvas.itemMenu.x + GameCanvas.itemMenu.width / 2 - Button.buttonWidth / 2;
				GameCanvas.itemMenu.selected = -1;
				GameCanvas.itemMenu.closeButton.setPosition(closeX, GameCanvas.itemMenu.y + GameCanvas.itemMenu.height + 2);
				GameCanvas.itemMenu.title = title;
				GameCanvas.itemMenu.active = true;
				GameCanvas.itemMenu.closeButton = null;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Opens a yes/no prompt whose buttons carry actions 0 and 1 back to onEvent, which then sends
	 * the unequip request with the stored id and mode.
	 */
	public final void askConfirm(DataBuffer buffer) {
		try {
			GameCanvas.clearOverlay();
			// The id and mode are stored before the dialog appears, so either answer uses this
			// message's values; if a read fails, the overlay is already cleared and no dialog
			// opens.
			this.pendingId = buffer.openInput().readShort();
			pendingMode = buffer.openInput().readByte();
			GameCanvas.showYesNo(buffer.openInput().readUTF(), new Button("Ok", this, 0),
					new Button("H\u1ee7y", this, 1));
		} catch (Exception e) {
		}
	}

	/**
	 * Shows a server notice; type 1 also posts a menu notice and copies the text into the system
	 * chat tab.
	 */
	public static void showServerNotice(DataBuffer buffer) {
		try {
			String msg = buffer.openInput().readUTF();
			byte typ = buffer.openInput().readByte();
			// An empty message is ignored, but only after its type byte has been read, so the
			// whole message is always consumed.
			if (msg.equals("")) {
				return;
			}

			GameCanvas.showNotice(msg, typ);
			if (typ != 1) {
				return;
			}

			GameCanvas.gameMenu.addNotice(Strings.chatLabel, (byte) 0,
					Strings.chatLabel + ": " + Strings.chatLabel, 0);
			GameCanvas.chatWindow.addChannel(Strings.systemTab,
					Strings.chatLabel + ": ", msg, (byte) 1,
					false);
		} catch (Exception e) {
		}
	}

	/**
	 * Opens the choice dialog with a list of coloured values read in pairs, then resets the main
	 * screen's counter.
	 */
	public static void showVerification(DataBuffer buffer) {
		try {
			GameCanvas.clearOverlay();
			short duration = buffer.openInput().readShort();
			byte typ = buffer.openInput().readByte();
			String title = buffer.openInput().readUTF();
			byte count;
			// The count sizes both arrays; a negative count throws after the overlay has been
			// cleared, so nothing is shown.
			String[] values = new String[count = buffer.openInput().readByte()];
			byte[] colors = new byte[count];

			for (int i = 0; i < count; ++i) {
				values[i] = buffer.openInput().readUTF();
				colors[i] = buffer.openInput().readByte();
			}

			String text = buffer.openInput().readUTF();
			String desc = buffer.openInput().readUTF();
			GameCanvas.choiceDialog.setup(values, title, colors, false, typ, duration, text, desc);
			GameCanvas.choiceDialog.enter();
			GameCanvas.mainScreen.counter = 0;
			System.out.println("HIEN LEN NOI DUNG XAC THUC");
		} catch (Exception e) {
		}
	}

	/**
	 * Reads a stance and four part ids, then a code. Code 0 applies them to the player, code 1
	 * opens the item selection screen, and any other value reads the fields and does nothing.
	 */
	public static void updateAppearance(DataBuffer buffer) {
		try {
			byte stance = buffer.openInput().readByte();
			short headId = buffer.openInput().readShort();
			short bodyId = buffer.openInput().readShort();
			short weaponId = buffer.openInput().readShort();
			short armorId = buffer.openInput().readShort();
			byte code;
			if ((code = buffer.openInput().readByte()) == 0) {
				GameScreen.player.kind = stance;
				short[] frames = new short[] { headId, bodyId, weaponId, armorId };
				GameScreen.player.setFrames(frames);
			}

			// Code 0 reaches this test and returns, so one message never both updates the player
			// and opens the screen.
			if (code != 1) {
				return;
			}

			ItemSelectScreen.getInstance().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the list of replacement ids, then tears down the current map: a Loader is shown, and
	 * collisions, tasks, dialogs, entities, effects, image caches and buildings are cleared.
	 */
	public static void resetMap(DataBuffer buffer) {
		try {
			byte count;
			// If the list is cut short, the unread slots keep their zeros and the catch lets the
			// reset below run anyway.
			idReplacements = new short[count = buffer.openInput().readByte()];
			for (int i = 0; i < count; ++i) {
				idReplacements[i] = buffer.openInput().readShort();
			}
		} catch (Exception e) {
		}

		// The teardown sits outside the try, so it happens even when the id list is malformed.
		Loader loader;
		(loader = new Loader()).show(GameCanvas.mainScreen);
		// The loader is left with restarting false here; loadMap sets it to true once a map has
		// been loaded.
		loader.restarting = false;
		Collision.clear();
		GameScreen.activeTask = null;
		GameScreen.demoRunning = false;
		World.busy = false;
		if (GameScreen.dialogList != null) {
			GameScreen.dialogList.clear();
		}

		GameCanvas.clearKeyHeld();
		Cache.entityCache.map.clear();
		GameCanvas.overlay = null;
		if (GameCanvas.mainScreen.items != null) {
			GameCanvas.mainScreen.items.clear();
		}

		if (EffectList.backgroundEffects != null) {
			EffectList.backgroundEffects.clear();
		}

		if (EffectList.foregroundEffects != null) {
			EffectList.foregroundEffects.clear();
		}

		GameScreen.mapName = "";
		GameCanvas.mainScreen.target = null;
		// The image cache and timed maps and the avatar frames are cleared here; loadMap only
		// calls ImageCache.reset.
		ImageCache.reset();
		ImageCache.cache.map.clear();
		ImageCache.timed.map.clear();
		GameScreen.avatarFrames = null;
		Cache.entityCache.map.clear();
		GameCanvas.mainScreen.buildingList.clear();
	}

	/**
	 * Replaces the current map with one sent by the server. It clears per-map state, places the
	 * player, loads the map data into Collision, builds exit markers and stores map images. Last,
	 * it turns the player toward the nearest exit when arriving from another map.
	 */
	public static void loadMap(DataBuffer buffer) {
		try {
			// Besides what resetMap clears, a map load also empties the map object cache, dropped
			// items, messages, party members and the active panel.
			MapObject.cache.map.clear();
			GameCanvas.mainScreen.selectedTile = -1;
			GameCanvas.mainScreen.isActive = false;
			GameCanvas.mainScreen.droppedItems.clear();
			GameScreen.messageList.clear();
			GameCanvas.mainScreen.partyMembers.clear();
			GameScreen.activePanel = null;
			GameCanvas.clearKeyHeld();
			// A fresh Loader is shown for the load; its restarting flag is set to true only after
			// everything below has been read.
			Loader loader;
			(loader = new Loader()).show(GameCanvas.mainScreen);
			Collision.clear();
			GameScreen.activeTask = null;
			GameScreen.demoRunning = false;
			World.busy = false;
			if (GameScreen.dialogList != null) {
				GameScreen.dialogList.clear();
			}

			GameCanvas.clearKeyHeld();
			Cache.entityCache.map.clear();
			GameCanvas.overlay = null;
			if (GameCanvas.mainScreen.items != null) {
				GameCanvas.mainScreen.items.clear();
			}

			if (EffectList.backgroundEffects != null) {
				EffectList.backgroundEffects.clear();
			}

			if (EffectList.foregroundEffects != null) {
				EffectList.foregroundEffects.clear();
			}

			GameScreen.mapName = "";
			GameCanvas.mainScreen.target = null;
			// A short is skipped before the spawn tile.
			buffer.openInput().readShort();
			// Spawn tile coordinates are unsigned bytes shifted left by 4, i.e. 16 pixels per
			// tile: tile 10 becomes pixel 160, and the largest value, 255, becomes 4080.
			GameScreen.player.x = (short) (buffer.openInput().readUnsignedByte() << 4);
			GameScreen.player.y = (short) (buffer.openInput().readUnsignedByte() << 4);
			// The destination is set to the position and the path is cleared, so the player does
			// not keep walking from the old map.
			GameScreen.player.destX = GameScreen.player.x;
			GameScreen.player.destY = GameScreen.player.y;
			GameScreen.player.path = null;
			GameCanvas.mainScreen.autoAim = false;
			GameScreen.player.setActive(true);
			short mapId = buffer.openInput().readShort();
			GameScreen.mapName = buffer.openInput().readUTF();
			// A length of zero or below sends no bytes and passes a null map to Collision.load.
			short mapLen = buffer.openInput().readShort();
			byte[] map = null;
			if (mapLen > 0) {
				map = new byte[mapLen];
				buffer.openInput().read(map);
			}

			// The animation cache is emptied only while Util.visible is set.
			if (Util.visible) {
				Animation.cache.map.clear();
			}

			Collision.load(mapId, map);
			// The camera's bounds and the centring of a small map follow the new map's size, as
			// the offline start does after it builds its map.
			GameCanvas.mainScreen.updateViewport();
			GameScreen.exits = null;
			byte count;
			// The exit count is a signed byte. Each exit carries two shorts and a label, and its
			// sprite and label offset depend on where it lies in the map, measured in pixels as
			// columns << 4 by rows << 4.
			GameScreen.exits = new Marker2[count = buffer.openInput().readByte()];

			for (int i = 0; i < count; ++i) {
				Marker2 marker;
				(marker = new Marker2()).offsetX = buffer.openInput().readShort();
				marker.offsetY = buffer.openInput().readShort();
				// Left half and at least 100 pixels from both top and bottom gives frame 0, with
				// the label 8 left and 18 up. With 40 columns and 30 rows the map is 640 by 480,
				// so an exit at (20, 200) passes, since 20 <= 320 and 100 < 200 < 380. An exit
				// exactly on the half line counts as left.
				if (marker.offsetX <= (Collision.columns << 4) / 2 && marker.offsetY > 100
						&& marker.offsetY < (Collision.rows << 4) - 100) {
					marker.frame = 0;
					marker.textX = marker.offsetX - 8;
					marker.textY = marker.offsetY - 18;
					marker.slot = 0;
					marker.cellH = -1;
				} else if (marker.offsetX > (Collision.columns << 4) / 2 && marker.offsetY > 100
						&& marker.offsetY < (Collision.rows << 4) - 100) {
					// Same vertical band but right of centre: frame 1, with the label 8 pixels to
					// the right.
					marker.frame = 1;
					marker.slot = 1;
					marker.textX = marker.offsetX + 8;
					marker.textY = marker.offsetY - 18;
					marker.cellH = 1;
				} else if (marker.offsetY < (Collision.rows << 4) / 2) {
					// Outside the band and in the upper half, the marker moves up 10 pixels and
					// the label sits 10 below it, so an exit at (300, 50) ends at y 40 with its
					// label at 50.
					marker.offsetY -= 10;
					marker.frame = 2;
					marker.slot = 2;
					marker.textX = marker.offsetX;
					marker.textY = marker.offsetY + 10;
					marker.cellW = -1;
				} else {
					// Everything else, i.e. the lower half outside the band, gets frame 3 with the
					// label 20 pixels above.
					marker.frame = 3;
					marker.slot = 2;
					marker.textX = marker.offsetX;
					marker.textY = marker.offsetY - 20;
					marker.cellW = 1;
				}

				marker.label = buffer.openInput().readUTF();
				GameScreen.exits[i] = marker;
			}

			// The coin value is an unsigned byte, 0 to 255.
			Collision.outdoor = buffer.openInput().readBoolean();
			GameScreen.coins = buffer.openInput().readUnsignedByte();
			// Old map images are reset before the new ones are stored; an entry with a length of
			// zero or below carries no image bytes and is skipped.
			ImageCache.reset();
			byte imgCount = buffer.openInput().readByte();

			for (int i = 0; i < imgCount; ++i) {
				short imgId = buffer.openInput().readShort();
				short imgLen;
				if ((imgLen = buffer.openInput().readShort()) > 0) {
					byte[] imgData = new byte[imgLen];
					buffer.openInput().read(imgData);
					ImageCache.store(imgId, imgData);
				}
			}

			// the map mode byte is consumed but the previous mode is kept
			byte savedMode = Collision.mapMode;
			Collision.mapMode = buffer.openInput().readByte();
			Collision.mapMode = savedMode;
			// The player was removed when items was cleared above, so it is reset and added back
			// as an entry of the new map.
			GameCanvas.mainScreen.cameraMoved = false;
			GameScreen.player.reset();
			GameScreen.player.stance = 0;
			GameScreen.player.attackTarget = null;
			GameCanvas.mainScreen.items.add(GameScreen.player);
			// nearest defaults to exit 0 and is only used inside the block below.
			int nearest = 0;
			// The facing is chosen only when there are exits and the previous map is known and
			// differs from Collision.mapId, which separates a change of map from a reload.
			if (GameScreen.exits != null && GameScreen.exits.length > 0 && !GameScreen.demoRunning
					&& GameScreen.lastMapIndex != -1 && GameScreen.lastMapIndex != Collision.mapId) {
				// Distances are compared with strict less-than, so equally distant exits resolve
				// to the lower index.
				int minDist = 10000000;

				for (int i = 0; i < GameScreen.exits.length; ++i) {
					if (Geometry.distance(GameScreen.player.x, GameScreen.player.y, GameScreen.exits[i].offsetX,
							GameScreen.exits[i].offsetY) < minDist) {
						minDist = Geometry.distance(GameScreen.player.x, GameScreen.player.y,
								GameScreen.exits[i].offsetX, GameScreen.exits[i].offsetY);
						nearest = i;
					}
				}

				int frame;
				// Frames 0, 1 and 2 map to facings 3, 2 and 0; frame 3 gives facing 1.
				if ((frame = GameScreen.exits[nearest].frame) == 0) {
					GameScreen.player.facing = 3;
				} else if (frame == 1) {
					GameScreen.player.facing = 2;
				} else if (frame == 2) {
					GameScreen.player.facing = 0;
				} else {
					GameScreen.player.facing = 1;
				}
			}

			// Recorded so that the next loadMap can tell a change of map from a reload.
			GameScreen.lastMapIndex = Collision.mapId;
			loader.restarting = true;
			GameScreen.player.ready = true;

			// The tile selection and active flag are optional trailing fields; when they are
			// missing they fall back to -1 and false, and no particles are spawned.
			try {
				GameCanvas.mainScreen.selectedTile = buffer.openInput().readInt();
				GameCanvas.mainScreen.isActive = buffer.openInput().readBoolean();
			} catch (Exception e) {
				GameCanvas.mainScreen.selectedTile = -1;
				GameCanvas.mainScreen.isActive = false;
			}

			if (GameCanvas.mainScreen.isActive) {
				GameCanvas.mainScreen.spawnParticles();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Places an actor from the server. An actor already known in the given layer is moved and
	 * turned; otherwise GameScreen.createActor builds one and it is added to the screen.
	 */
	public static void addActor(DataBuffer buffer) {
		try {
			byte layer = buffer.openInput().readByte();
			short templateId = buffer.openInput().readShort();
			short id = buffer.openInput().readShort();
			short posX = buffer.openInput().readShort();
			short posY = buffer.openInput().readShort();
			byte direction = buffer.openInput().readByte();
			byte itemLayer = buffer.openInput().readByte();
			Entity actor;
			// For the player, any attack target is dropped before the move; nothing further is
			// read for an existing actor.
			if ((actor = GameCanvas.mainScreen.findActor(id, layer)) != null) {
				if (actor.equals(GameScreen.player)) {
					GameScreen.player.attackTarget = null;
				}

				actor.moveTo(posX, posY);
				actor.setDirection(direction);
				return;
			}

			Entity created;
			// Created actors with a layer above 2 take their layer from the message and read one
			// extra name string; for other actors no name is read.
			if ((created = GameScreen.createActor(layer, templateId, id, posX, posY, direction)) != null
					&& created.layer > 2) {
				created.setLayer(itemLayer);
				((Unit) created).name = buffer.openInput().readUTF();
			}

			if (created != null) {
				GameCanvas.mainScreen.items.add(created);
			}

			// Template 88 in layer 1 becomes the dialog owner and the screen's target;
			// explodeMissile undoes both when that unit is removed.
			if (templateId == 88 && created != null && layer == 1) {
				GameScreen.dialogOwner = created;
				GameCanvas.mainScreen.target = created;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Applies an attack by a layer 0 actor on units. Target hp is updated first. An attacker from
	 * another group then plays its skill animation, while an attacker in the player's own group
	 * spends a selected consumable, shows damage numbers and updates mp.
	 */
	public static void attackMonsters(DataBuffer buffer) {
		try {
			short attackerId = buffer.openInput().readShort();
			Entity attacker = GameCanvas.mainScreen.findActor(attackerId, 0);
			byte skillIndex = buffer.openInput().readByte();
			byte count = buffer.openInput().readByte();
			ObjectList targets = new ObjectList();
			int[] damages = new int[count];
			// damages keeps one slot per wire entry, while targets holds only the units that
			// findUnit returns, so damages[i] belongs to targets.get(i) only when every id is
			// found.
			for (int i = 0; i < count; ++i) {
				short targetId = buffer.openInput().readShort();
				int damage = buffer.openInput().readInt();
				int hp = buffer.openInput().readInt();
				Entity target;
				if ((target = GameCanvas.mainScreen.findUnit(targetId)) != null) {
					target.setHp(hp);
					targets.add(target);
				}
				damages[i] = damage;
			}

			// mp and the skill slot follow the target list and are read even when the attacker is
			// unknown.
			int mp = buffer.openInput().readInt();
			byte skillSlot = buffer.openInput().readByte();
			if (attacker != null) {
				if (attacker.groupId != GameScreen.player.groupId) {
					// The skill is looked up by the attacker's kind and the skill index in the
					// tables loaded by loadSkills; its width and height are passed to the
					// animation.
					ObjectList skills = (ObjectList) GameCanvas.mainScreen.skillGroups.get(attacker.getKind());
					ItemTable skill = (ItemTable) skills.get(skillIndex);
					attacker.onActionWith(targets, skill.width, skill.height, damages);
					return;
				}

				if (attacker.groupId == GameScreen.player.groupId) {
					int skip = 0;
					ItemStack item;
					// Each confirmed attack costs one of the selected consumable; a count of 1
					// drops to 0, is clamped there, and the selection and active button are
					// cleared.
					if (World.selectedItem != null && World.selectedSlot != -1
							&& (item = (ItemStack) GameScreen.player.effects.get(World.selectedSlot)) != null) {
						item.count--;
						if (item.count <= 0) {
							item.count = 0;
							GameCanvas.mainScreen.activeButton = -1;
							World.selectedItem = null;
							World.selectedSlot = -1;
						}
					}

					// When the player's skill effect matches this slot, it receives the damages
					// and shows them itself, so the floating numbers are suppressed unless the
					// effect is silent.
					if (GameScreen.player.skillEffect != null && skillSlot == GameScreen.player.attackCounter) {
						GameScreen.player.skillEffect.amounts = damages;
						skip = 1;
						GameScreen.player.skillEffect.updateChildren();
						if (GameScreen.player.skillEffect.silent) {
							skip = 0;
						}
					}

					// Kind 0 with skill index 6 always shows the numbers, even when a skill effect
					// took them.
					if (GameScreen.player.kind == 0 && skillIndex == 6) {
						skip = 0;
					}

					if (skip == 0) {
						for (int i = 0; i < targets.size(); ++i) {
							Entity target;
							if ((target = (Entity) targets.get(i)) != null) {
								// Each number rises from 40 pixels above its target.
								GameCanvas.mainScreen.addTimedMessage(
										"- " + damages[i], 0, target.x,
										target.y - 40, 1, -2);
							}
						}
					}

					// mp changes only when at least one target was found on screen.
					if (targets.size() > 0) {
						GameScreen.player.mp = mp;
					}
				}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Same flow as attackMonsters for attacks on players: targets come from layer 0 and are
	 * re-enabled after their hp is set, and the message also carries the attacker's own hp and mp.
	 */
	public static void attackPlayers(DataBuffer buffer) {
		try {
			short attackerId = buffer.openInput().readShort();
			Entity attacker = GameCanvas.mainScreen.findActor(attackerId, 0);
			byte skillIndex = buffer.openInput().readByte();
			byte count = buffer.openInput().readByte();
			ObjectList targets = new ObjectList();
			System.out.println("ng tan cong: " + attackerId);
			int[] damages = new int[count];
			for (int i = 0; i < count; ++i) {
				short targetId = buffer.openInput().readShort();
				int damage = buffer.openInput().readInt();
				int hp = buffer.openInput().readInt();
				Entity target;
				if ((target = GameCanvas.mainScreen.findActor(targetId, 0)) != null) {
					target.setHp(hp);
					target.setEnabled(true);
					targets.add(target);
				}
				damages[i] = damage;
			}

			// These hp and mp values are applied to the player only when the attacker is in the
			// player's group and at least one target was found.
			int hp = buffer.openInput().readInt();
			int mp = buffer.openInput().readInt();
			byte skillSlot = buffer.openInput().readByte();
			if (attacker != null) {
				if (attacker.groupId != GameScreen.player.groupId) {
					ObjectList skills = (ObjectList) GameCanvas.mainScreen.skillGroups.get(attacker.getKind());
					ItemTable skill = (ItemTable) skills.get(skillIndex);
					attacker.onActionWith(targets, skill.width, skill.height, damages);
					return;
				}

				if (attacker.groupId == GameScreen.player.groupId && targets.size() > 0) {
					GameScreen.player.hp = hp;
					GameScreen.player.mp = mp;
					int skip = 0;
					// Unlike attackMonsters, there is no consumable spending and no kind 0 skill 6
					// override here.
					if (GameScreen.player.skillEffect != null && skillSlot == GameScreen.player.attackCounter) {
						GameScreen.player.skillEffect.amounts = damages;
						skip = 1;
						GameScreen.player.skillEffect.updateChildren();
						if (GameScreen.player.skillEffect.silent) {
							skip = 0;
						}
					}

					if (skip == 0) {
						for (int i = 0; i < targets.size(); ++i) {
							Entity target;
							if ((target = (Entity) targets.get(i)) != null) {
								GameCanvas.mainScreen.addTimedMessage(
										"- " + damages[i], 0, target.x,
										target.y - 40, 1, -2);
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Drives a missile unit. State 1 delivers a hit list and makes the unit use a skill on it,
	 * state 0 sends the unit home, and any other state reads only the header.
	 */
	public static void updateMissile(DataBuffer buffer) {
		try {
			byte state = buffer.openInput().readByte();
			short missileId = buffer.openInput().readShort();
			if (state == 1) {
				// An int is skipped before the target layer.
				buffer.openInput().readInt();
				byte layer = buffer.openInput().readByte();
				byte count = buffer.openInput().readByte();
				ObjectList targets = new ObjectList();
				int[] damages = new int[count];

				for (int i = 0; i < count; ++i) {
					short targetId = buffer.openInput().readShort();
					int damage = buffer.openInput().readInt();
					int hp = buffer.openInput().readInt();
					Entity target;
					if ((target = GameCanvas.mainScreen.findActor(targetId, layer)) != null) {
						target.setHp(hp);
						// A positive hit on the player sets the screen's shake and flash times to
						// 2.
						if (target.equals(GameScreen.player) && damage > 0) {
							GameCanvas.mainScreen.shakeTime = 2;
							GameCanvas.mainScreen.flashTime = 2;
						}

						// Non-positive damage leaves its slot at 0; unlike the attack handlers, a
						// target that is not found also leaves 0 in its slot.
						if (damage > 0) {
							damages[i] = damage;
						}

						targets.add(target);
					}
				}

				byte effectLevel = buffer.openInput().readByte();
				Monster missile;
				// The missile is updated only if findUnit knows it; its targets are set before
				// useSkill and its damages after.
				if ((missile = GameCanvas.mainScreen.findUnit(missileId)) != null) {
					missile.setTargets(targets);
					missile.useSkill(effectLevel);
					missile.setDamages(damages);
				}
			}

			Monster missile;
			// For state 1 this test returns at once, so returnHome runs only for state 0.
			if (state != 0 || (missile = GameCanvas.mainScreen.findUnit(missileId)) == null) {
				return;
			}

			missile.returnHome();
		} catch (Exception e) {
		}
	}

	/**
	 * Updates the bag. Mode 0 replaces the whole list, 1 adds an item, 2 updates one, 3 moves one
	 * and refreshes the bag, and 4 only refreshes experience and gold; any other mode reads
	 * nothing more.
	 */
	public static void updateInventory(DataBuffer buffer) {
		try {
			byte mode;
			if ((mode = buffer.openInput().readByte()) == 0) {
				short count = buffer.openInput().readShort();
				ObjectList list = new ObjectList();

				for (int i = 0; i < count; ++i) {
					// Item record shared by modes 0 to 2: group id, layer, power, icon index,
					// name, flag, upgrade level, icon id, kind, two booleans, level and count
					// ints, then a counted list of stats, each a short id, a skipped byte and two
					// ints, and last a direction byte.
					Unit item;
					(item = new Unit()).groupId = buffer.openInput().readShort();
					item.layer = buffer.openInput().readByte();
					item.power = buffer.openInput().readShort();
					item.iconIndex = buffer.openInput().readByte();
					item.name = buffer.openInput().readUTF();
					item.flag = buffer.openInput().readByte();
					item.upgradeLevel = buffer.openInput().readByte();
					item.iconId = buffer.openInput().readShort();
					item.kind = buffer.openInput().readByte();
					item.dead = buffer.openInput().readBoolean();
					item.hidden = buffer.openInput().readBoolean();
					item.level = buffer.openInput().readInt();
					item.count = buffer.openInput().readInt();
					byte statCount = buffer.openInput().readByte();

					for (int j = 0; j < statCount; ++j) {
						ItemStack stack;
						(stack = new ItemStack()).itemId = buffer.openInput().readShort();
						buffer.openInput().readByte();
						stack.count = buffer.openInput().readInt();
						stack.extra = buffer.openInput().readInt();
						item.items.add(stack);
					}

					item.direction = buffer.openInput().readByte();
					list.add(item);
				}

				// A full list ends with experience as a long, gold as an int and an ignored int;
				// modes 3 and 4 end with the same three fields.
				GameScreen.player.expValue = buffer.openInput().readLong();
				GameScreen.player.gold = buffer.openInput().readInt();
				buffer.openInput().readInt();
				World.setItems(list);
				return;
			}

			if (mode == 1) {
				Unit item;
				(item = new Unit()).groupId = buffer.openInput().readShort();
				item.layer = buffer.openInput().readByte();
				item.power = buffer.openInput().readShort();
				item.iconIndex = buffer.openInput().readByte();
				item.name = buffer.openInput().readUTF();
				item.flag = buffer.openInput().readByte();
				item.upgradeLevel = buffer.openInput().readByte();
				item.iconId = buffer.openInput().readShort();
				item.kind = buffer.openInput().readByte();
				item.dead = buffer.openInput().readBoolean();
				item.hidden = buffer.openInput().readBoolean();
				item.level = buffer.openInput().readInt();
				item.count = buffer.openInput().readInt();
				byte statCount = buffer.openInput().readByte();

				for (int j = 0; j < statCount; ++j) {
					ItemStack stack;
					(stack = new ItemStack()).itemId = buffer.openInput().readShort();
					buffer.openInput().readByte();
					stack.count = buffer.openInput().readInt();
					stack.extra = buffer.openInput().readInt();
					item.items.add(stack);
				}

				item.direction = buffer.openInput().readByte();
				World.addItem(item);
				return;
			}

			if (mode == 2) {
				Unit item;
				(item = new Unit()).groupId = buffer.openInput().readShort();
				item.layer = buffer.openInput().readByte();
				item.power = buffer.openInput().readShort();
				item.iconIndex = buffer.openInput().readByte();
				item.name = buffer.openInput().readUTF();
				item.flag = buffer.openInput().readByte();
				item.upgradeLevel = buffer.openInput().readByte();
				item.iconId = buffer.openInput().readShort();
				item.kind = buffer.openInput().readByte();
				item.dead = buffer.openInput().readBoolean();
				item.hidden = buffer.openInput().readBoolean();
				item.level = buffer.openInput().readInt();
				item.count = buffer.openInput().readInt();
				byte statCount = buffer.openInput().readByte();

				for (int j = 0; j < statCount; ++j) {
					ItemStack stack;
					(stack = new ItemStack()).itemId = buffer.openInput().readShort();
					buffer.openInput().readByte();
					stack.count = buffer.openInput().readInt();
					stack.extra = buffer.openInput().readInt();
					item.items.add(stack);
				}

				item.direction = buffer.openInput().readByte();
				World.updateItem(item);
				return;
			}

			if (mode == 3) {
				// The two bytes are passed in wire order, since Java evaluates arguments left to
				// right.
				World.moveItem(buffer.openInput().readByte(), buffer.openInput().readByte());
				GameScreen.player.expValue = buffer.openInput().readLong();
				GameScreen.player.gold = buffer.openInput().readInt();
				buffer.openInput().readInt();
				Debug.getInstance().refreshBag();
				return;
			}

			if (mode != 4) {
				return;
			}

			GameScreen.player.expValue = buffer.openInput().readLong();
			GameScreen.player.gold = buffer.openInput().readInt();
			buffer.openInput().readInt();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Removes the first screen item that matches both group id and layer. Layer 1 only has its
	 * target cleared, layer 0 is killed after the camera flag is reset, and any other layer is
	 * flagged done.
	 */
	public static void removeActor(DataBuffer buffer) {
		try {
			short groupId = buffer.openInput().readShort();
			byte layer = buffer.openInput().readByte();
			// The size is taken once; the loop returns on the first match, and no match leaves
			// everything unchanged.
			int total = GameCanvas.mainScreen.items.size();
			for (int i = 0; i < total; ++i) {
				Entity actor;
				if ((actor = (Entity) GameCanvas.mainScreen.items.get(i)).groupId == groupId && actor.layer == layer) {
					if (layer == 1) {
						actor.setTarget(null);
						return;
					}

					if (layer == 0) {
						GameCanvas.mainScreen.cameraMoved = false;
						actor.kill();
						return;
					}

					actor.done = true;
					return;
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Fills a SpriteData from the message and hands it to the screen's applySpawn.
	 */
	public static void receiveSprite(DataBuffer buffer) {
		try {
			SpriteData sprite;
			(sprite = new SpriteData()).x = buffer.openInput().readShort();
			sprite.y = buffer.openInput().readShort();
			sprite.width = buffer.openInput().readShort();
			sprite.left = buffer.openInput().readShort();
			sprite.top = buffer.openInput().readShort();
			sprite.startTime = buffer.openInput().readInt();
			sprite.layer = buffer.openInput().readByte();
			sprite.dirY = buffer.openInput().readByte();
			// An int between the direction and the end time is skipped.
			buffer.openInput().readInt();
			sprite.endTime = buffer.openInput().readInt();
			sprite.visible = buffer.openInput().readBoolean();
			sprite.dirX = buffer.openInput().readByte();
			sprite.active = buffer.openInput().readBoolean();

			// The last three fields are optional; if the buffer ends part way, the ones already
			// read keep their values and the rest keep the SpriteData defaults.
			try {
				sprite.height = buffer.openInput().readByte();
				sprite.right = buffer.openInput().readShort();
				sprite.label = buffer.openInput().readUTF();
			} catch (Exception e) {
			}

			GameCanvas.mainScreen.applySpawn(sprite);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the full state of the local player: stats, consumables, skills, names, attributes,
	 * clan, quick slots, pet and buffs. It sends the resulting quick slots back to the server
	 * before reading the pet and buff fields.
	 */
	public static void loadPlayerInfo(DataBuffer buffer) {
		try {
			// The consumable selection is cleared first so that the loop below can pick a new one.
			GameCanvas.mainScreen.activeButton = -1;
			World.selectedItem = null;
			World.selectedSlot = -1;
			GameScreen.player.groupId = buffer.openInput().readShort();
			GameScreen.player.label = buffer.openInput().readUTF();
			Config.reset();
			GameScreen.player.hp = buffer.openInput().readInt();
			GameScreen.player.maxHp = buffer.openInput().readInt();
			GameScreen.player.mp = buffer.openInput().readInt();
			GameScreen.player.maxMp = buffer.openInput().readInt();
			GameScreen.player.kind = buffer.openInput().readByte();
			GameScreen.player.effects.clear();
			byte itemCount = buffer.openInput().readByte();

			// The first item with a positive count whose id is 86, 87 or 88 becomes the selected
			// consumable, with button 318, 319 or 320 plus Random2.iconBase. For items [86 with
			// count 0, 87 with count 3], the 86 is passed over and 87 in slot 1 is chosen;
			// attackMonsters spends from this slot.
			for (int i = 0; i < itemCount; ++i) {
				ItemStack item;
				(item = new ItemStack()).itemId = buffer.openInput().readShort();
				buffer.openInput().readByte();
				item.count = buffer.openInput().readInt();
				item.extra = buffer.openInput().readInt();
				GameScreen.player.effects.add(item);
				if (GameCanvas.mainScreen.activeButton == -1 && item.count > 0) {
					if (item.itemId == 86) {
						GameCanvas.mainScreen.activeButton = (short) (318 + Random2.iconBase);
						World.selectedItem = item;
						World.selectedSlot = (short) i;
					} else if (item.itemId == 87) {
						GameCanvas.mainScreen.activeButton = (short) (319 + Random2.iconBase);
						World.selectedItem = item;
						World.selectedSlot = (short) i;
					} else if (item.itemId == 88) {
						GameCanvas.mainScreen.activeButton = (short) (320 + Random2.iconBase);
						World.selectedItem = item;
						World.selectedSlot = (short) i;
					}
				}
			}

			byte flagCount;
			// skillCount counts the levels above zero: levels {0, 2, 1} give 2.
			World.skillLevels = new byte[flagCount = buffer.openInput().readByte()];
			World.skillCount = 0;

			for (int i = 0; i < flagCount; ++i) {
				World.skillLevels[i] = buffer.openInput().readByte();
				if (World.skillLevels[i] > 0) {
					World.skillCount++;
				}
			}

			GameScreen.player.level = buffer.openInput().readShort();
			GameScreen.player.skillPoints = buffer.openInput().readShort();
			byte nameCount;
			Unit.directionNames = new String[nameCount = buffer.openInput().readByte()];

			for (int i = 0; i < nameCount; ++i) {
				Unit.directionNames[i] = buffer.openInput().readUTF();
			}

			World.activeSlot = buffer.openInput().readByte();
			World.strength = buffer.openInput().readShort();
			World.agility = buffer.openInput().readShort();
			World.vitality = buffer.openInput().readShort();
			World.energy = buffer.openInput().readShort();
			World.luck = buffer.openInput().readShort();
			World.freePoints = buffer.openInput().readShort();
			GameScreen.player.honor = buffer.openInput().readShort();
			// Optional image: a positive length is followed by that many bytes, read one at a time
			// and decoded into the minimap image; a length of zero or below leaves the previous
			// image.
			short imgLen;
			if ((imgLen = buffer.openInput().readShort()) > 0) {
				byte[] imgData = new byte[imgLen];

				for (int i = 0; i < imgLen; ++i) {
					imgData[i] = buffer.openInput().readByte();
				}

				GameScreen.minimapImage = Image.createImage(imgData, 0, imgData.length);
			}

			// paused ends up true only when an image length above zero came with the message;
			// otherwise the dialog owner is also cleared.
			GameScreen.paused = false;
			if (imgLen > 0) {
				GameScreen.paused = true;
			}

			if (!GameScreen.paused) {
				GameScreen.dialogOwner = null;
			}

			// pendingAction restarts at 0; chat, notices, gifts and trade offers raise it again.
			GameScreen.pendingAction = 0;
			byte titleId = buffer.openInput().readByte();
			GameScreen.player.titleId = titleId;
			byte selectedCount = buffer.openInput().readByte();

			// Each index marks a spawn entry as checked and highlighted. Those arrays are sized by
			// loadGameData, so it must have run first, or the access throws and the rest of this
			// message is lost.
			for (int i = 0; i < selectedCount; ++i) {
				byte index = buffer.openInput().readByte();
				MenuScreen.spawnChecked[index] = true;
				MenuScreen.spawnHighlighted[index] = true;
			}

			// The current screen is refreshed before the clan fields are read.
			GameCanvas.currentScreen.refresh(false);
			GameScreen.player.clanId = buffer.openInput().readShort();
			GameScreen.player.clanIcon = buffer.openInput().readShort();
			GameScreen.player.clanRole = buffer.openInput().readByte();
			GameScreen.player.clanName = buffer.openInput().readUTF();
			byte slotNameCount;
			PetInfo.skillNames = new String[slotNameCount = buffer.openInput().readByte()];

			for (int i = 0; i < slotNameCount; ++i) {
				PetInfo.skillNames[i] = buffer.openInput().readUTF();
			}

			// World.loadSlots runs only for the first player info after StartMenu.resetFlag was
			// cleared.
			if (!StartMenu.resetFlag) {
				World.loadSlots();
				StartMenu.resetFlag = true;
			}

			byte slotCount = buffer.openInput().readByte();

			// A skill id of -1 or below leaves the slot as it is. Otherwise the slot is created on
			// demand and activated, as a buff when the template from loadSkills has status
			// ItemTable.modeAlt. The slot index must fit World.quickSlots.
			for (int i = 0; i < slotCount; ++i) {
				byte skillId;
				if ((skillId = buffer.openInput().readByte()) > -1) {
					if (World.quickSlots[i] == null) {
						World.quickSlots[i] = new QuickSlot(i);
					}

					World.refreshSlot(skillId);
					ItemTable skill = (ItemTable) GameScreen.skillTemplates.get(skillId);
					boolean isBuff = false;
					if (skill != null && skill.status == ItemTable.modeAlt) {
						isBuff = true;
					}

					World.quickSlots[i].activate(skillId, isBuff);
				}
			}

			// The quick slots are sent back only after all of them have been applied.
			ServerSender.getInstance().sendQuickSlots();
			short mountId = buffer.openInput().readShort();
			GameScreen.player.mountId = mountId;
			boolean state;
			// From here the fields are optional: a missing state gives false, a missing pet id -1
			// and a missing extra id -1. The reads after the extra id are not guarded, so a
			// message that ends before the pet id also removes the follower, then stops at the
			// buff list.
			try {
				state = buffer.openInput().readBoolean();
			} catch (Exception e) {
				state = false;
			}

			GameScreen.player.setState(state);
			short petId;
			try {
				petId = buffer.openInput().readShort();
			} catch (Exception e) {
				petId = -1;
			}

			GameScreen.player.petId = petId;
			// The follower is found by the player's group id. A pet id of -1 removes it; otherwise
			// it is reused with the new sprite, or a new Pet is added.
			Entity follower = GameScreen.findEntityById(GameScreen.player.groupId);
			if (petId != -1) {
				if (follower == null) {
					Pet pet = new Pet(GameScreen.player, petId);
					GameCanvas.mainScreen.items.add(pet);
				} else {
					follower.setSpriteId(petId);
				}
			} else if (follower != null) {
				// 找到了服务器上的已经不存在的pet，删除它
				GameCanvas.mainScreen.items.remove(follower);
			}

			short extraId;
			try {
				extraId = buffer.openInput().readShort();
			} catch (Exception e) {
				extraId = -1;
			}

			GameScreen.player.setExtraId(extraId);
			// The buff list is a byte count followed by that many bytes.
			GameScreen.player.buffIds = new byte[buffer.openInput().readByte()];
			buffer.openInput().read(GameScreen.player.buffIds);
			byte mode = buffer.openInput().readByte();
			GameCanvas.mainScreen.setMode(mode);
			short bonus = buffer.openInput().readShort();
			GameScreen.player.setBonus(bonus);
			byte[] stats;
			// Stats and bonuses arrive as pairs of index and value bytes: {2, 5, 4, 1} sets
			// statLevels[2] = 5 and statLevels[4] = 1. An odd length throws on the last pair, and
			// the catch ends the method.
			if ((stats = new byte[buffer.openInput().readByte()]).length > 0) {
				buffer.openInput().read(stats);

				for (int i = 0; i < stats.length; i += 2) {
					GameScreen.player.statLevels[stats[i]] = stats[i + 1];
				}
			}

			byte[] bonuses;
			if ((bonuses = new byte[buffer.openInput().readByte()]).length > 0) {
				buffer.openInput().read(bonuses);

				for (int i = 0; i < bonuses.length; i += 2) {
					GameScreen.player.bonusStats[bonuses[i]] = bonuses[i + 1];
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Refreshes another player in layer 0, using the same clan, pet, extra id, buff and stat
	 * layout as loadPlayerInfo; when the id is not on screen, the rest of the message is ignored.
	 */
	public static void updateCharacter(DataBuffer buffer) {
		try {
			short id = buffer.openInput().readShort();
			World other;
			// The actor is cast to World, so a layer 0 actor of another class throws
			// ClassCastException and the catch drops the message.
			if ((other = (World) GameCanvas.mainScreen.findActor(id, 0)) != null) {
				other.label = buffer.openInput().readUTF();
				other.hp = buffer.openInput().readInt();
				other.maxHp = buffer.openInput().readInt();
				other.kind = buffer.openInput().readByte();
				// The frames are read here but applied only after the mount and mp fields.
				short[] frames = new short[buffer.openInput().readByte()];
				for (int i = 0; i < frames.length; ++i) {
					frames[i] = buffer.openInput().readShort();
				}

				other.mountId = buffer.openInput().readShort();
				other.mp = buffer.openInput().readInt();
				other.maxMp = buffer.openInput().readInt();
				other.setFrames(frames);
				boolean online = buffer.openInput().readBoolean();
				other.isOnline = online;
				byte status = buffer.openInput().readByte();
				short partyId = buffer.openInput().readShort();
				short level = buffer.openInput().readShort();
				boolean friend = buffer.openInput().readBoolean();
				other.isFriend = friend;
				other.level = level;
				other.setPartyId(partyId);
				// A party id other than -1 adds the player to the party list unless an equal entry
				// is already there; -1 removes the entries with the same group id.
				if (partyId != -1) {
					int missing = 1;
					for (int i = 0; i < GameCanvas.mainScreen.partyMembers.size(); ++i) {
						Entity member;
						if ((member = (Entity) GameCanvas.mainScreen.partyMembers.get(i)) != null
								&& member.equals(other)) {
							missing = 0;
							break;
						}
					}

					if (missing != 0) {
						GameCanvas.mainScreen.partyMembers.add(other);
					}
				}

				if (partyId == -1 && GameCanvas.mainScreen.partyMembers.size() > 0) {
					for (int i = 0; i < GameCanvas.mainScreen.partyMembers.size(); ++i) {
						Entity member;
						if ((member = (Entity) GameCanvas.mainScreen.partyMembers.get(i)) != null
								&& member.groupId == other.groupId) {
							GameCanvas.mainScreen.partyMembers.remove(member);
						}
					}
				}

				other.status = status;
				other.isOnline = online;
				// Status and online flag are applied after the party update, and the title, clan
				// and remaining fields follow.
				other.titleId = buffer.openInput().readByte();
				other.setActive(true);
				other.clanId = buffer.openInput().readShort();
				other.clanIcon = buffer.openInput().readShort();
				other.clanRole = buffer.openInput().readByte();
				other.clanName = buffer.openInput().readUTF();
				boolean state;
				try {
					state = buffer.openInput().readBoolean();
				} catch (Exception e) {
					state = false;
				}

				other.setState(state);
				short petId;
				try {
					petId = buffer.openInput().readShort();
				} catch (Exception e) {
					petId = -1;
				}

				// Pet handling matches loadPlayerInfo, keyed by this player's group id.
				Entity follower = GameScreen.findEntityById(other.groupId);
				if (petId != -1) {
					if (follower == null) {
						Pet pet = new Pet(other, petId);
						GameCanvas.mainScreen.items.add(pet);
					} else {
						follower.setSpriteId(petId);
					}
				} else if (follower != null) {
					// 找到了服务器上的已经不存在的pet，删除它
					GameCanvas.mainScreen.items.remove(follower);
				}

				short extraId;
				try {
					extraId = buffer.openInput().readShort();
				} catch (Exception e) {
					extraId = -1;
				}

				other.setExtraId(extraId);
				other.buffIds = new byte[buffer.openInput().readByte()];
				buffer.openInput().read(other.buffIds);
				other.setBonus(buffer.openInput().readShort());
				byte[] stats;
				if ((stats = new byte[buffer.openInput().readByte()]).length > 0) {
					buffer.openInput().read(stats);

					for (int i = 0; i < stats.length; i += 2) {
						other.statLevels[stats[i]] = stats[i + 1];
					}
				}

				byte[] bonuses;
				if ((bonuses = new byte[buffer.openInput().readByte()]).length > 0) {
					buffer.openInput().read(bonuses);

					for (int i = 0; i < bonuses.length; i += 2) {
						other.bonusStats[bonuses[i]] = bonuses[i + 1];
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Opens a shop. The id -126 collects the items into GameScreen.pendingRequests instead of
	 * opening the Debug shop screen; every other id shows the lists with their tabs. Both paths
	 * then read a hint and an extra text.
	 */
	public static void openShop(DataBuffer buffer) {
		try {
			short id = buffer.openInput().readShort();
			byte type = buffer.openInput().readByte();
			if (id != -126) {
				String title = buffer.openInput().readUTF();
				String[] tabs;
				// A flag of 1 adds a second tab, labelled Strings.extraOption, after the title.
				if (buffer.openInput().readByte() == 1) {
					tabs = new String[] { title, Strings.extraOption };
				} else {
					tabs = new String[] { title };
				}

				byte count = buffer.openInput().readByte();

				for (int i = 0; i < count; ++i) {
					short listSize = buffer.openInput().readShort();
					ObjectList list = new ObjectList();

					for (int j = 0; j < listSize; ++j) {
						// Shop item records differ from bag records: the name comes before the
						// icon index, and a face index byte follows the count. boss is set on each
						// item.
						Unit item;
						(item = new Unit()).boss = true;
						item.groupId = buffer.openInput().readShort();
						item.layer = buffer.openInput().readByte();
						item.power = buffer.openInput().readShort();
						item.name = buffer.openInput().readUTF();
						item.iconIndex = buffer.openInput().readByte();
						item.flag = buffer.openInput().readByte();
						item.upgradeLevel = buffer.openInput().readByte();
						item.iconId = buffer.openInput().readShort();
						item.kind = buffer.openInput().readByte();
						item.dead = buffer.openInput().readBoolean();
						item.hidden = buffer.openInput().readBoolean();
						item.level = buffer.openInput().readInt();
						item.count = buffer.openInput().readInt();
						item.faceIndex = buffer.openInput().readByte();
						byte itemCount = buffer.openInput().readByte();

						for (int k = 0; k < itemCount; ++k) {
							ItemStack stack;
							(stack = new ItemStack()).itemId = buffer.openInput().readShort();
							buffer.openInput().readByte();
							stack.count = buffer.openInput().readInt();
							stack.extra = buffer.openInput().readInt();
							item.items.add(stack);
						}

						item.direction = buffer.openInput().readByte();
						list.add(item);
					}

					// The screen is filled and shown once per list, and the shop id and type are
					// written after each.
					Debug.getInstance().setItems(list);
					Debug.getInstance().show(GameCanvas.mainScreen);
					Debug.getInstance().setTabs(tabs);
					Debug.getInstance().tabCount = tabs.length;
					// Without pointer support, the search field takes focus.
					if (!GameCanvas.pointerSupported) {
						Debug.getInstance().focus = Debug.searchField;
					}

					Debug.getInstance().shopId = id;
					Debug.getInstance().shopType = type;
				}
			}

			if (id == -126) {
				// The pending list is cleared and the id and type stored before the lists are
				// read.
				GameScreen.pendingRequests.clear();
				byte listCount = buffer.openInput().readByte();
				GameScreen.selectedIndex = id;
				GameScreen.shopType = type;

				for (int i = 0; i < listCount; ++i) {
					short itemCount = buffer.openInput().readShort();

					for (int j = 0; j < itemCount; ++j) {
						Unit item;
						(item = new Unit()).boss = true;
						item.groupId = buffer.openInput().readShort();
						item.layer = buffer.openInput().readByte();
						item.power = buffer.openInput().readShort();
						item.name = buffer.openInput().readUTF();
						item.iconIndex = buffer.openInput().readByte();
						item.flag = buffer.openInput().readByte();
						item.upgradeLevel = buffer.openInput().readByte();
						item.iconId = buffer.openInput().readShort();
						item.kind = buffer.openInput().readByte();
						item.dead = buffer.openInput().readBoolean();
						item.hidden = buffer.openInput().readBoolean();
						item.level = buffer.openInput().readInt();
						item.count = buffer.openInput().readInt();
						item.faceIndex = buffer.openInput().readByte();
						byte statCount = buffer.openInput().readByte();

						for (int k = 0; k < statCount; ++k) {
							ItemStack stack;
							(stack = new ItemStack()).itemId = buffer.openInput().readShort();
							buffer.openInput().readByte();
							stack.count = buffer.openInput().readInt();
							stack.extra = buffer.openInput().readInt();
							item.items.add(stack);
						}

						item.direction = buffer.openInput().readByte();
						GameScreen.pendingRequests.add(item);
					}
				}
			}

			Debug.hintText = buffer.openInput().readUTF();
			Debug.extraText = buffer.openInput().readUTF();
			// A non-empty hint is also copied into the search field.
			if (Debug.hintText.equals("")) {
				return;
			}

			Debug.searchField.text = Debug.hintText;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads one of three quest lists, chosen by the type byte (0, 1 or 2), into its own list and
	 * marker map. It then loads the task categories and updates the task ticker.
	 */
	public static void loadQuests(DataBuffer buffer) {
		try {
			byte listType = buffer.openInput().readByte();
			byte count = buffer.openInput().readByte();

			// Only the list being sent is cleared; the other two keep their entries.
			if (listType == 2) {
				GameScreen.receivedItems.clear();
				GameScreen.itemCache.map.clear();
			}

			if (listType == 1) {
				GameScreen.bonusList.clear();
				GameScreen.tertiaryStrings.map.clear();
			}

			if (listType == 0) {
				GameScreen.givenItems.clear();
				GameScreen.primaryStrings.map.clear();
			}

			for (int i = 0; i < count; ++i) {
				short id = buffer.openInput().readShort();
				// Each quest starts with id, quantity and subtitle; a type other than 0, 1 or 2
				// reads only these and stores nothing.
				TradeOffer quest;
				(quest = new TradeOffer(id)).quantity = buffer.openInput().readByte();
				quest.subtitle = buffer.openInput().readUTF();
				switch (listType) {
				case 0: {
					quest.lowest = buffer.openInput().readByte();
					// The marker maps are keyed by the quest's lowest or highest value as a
					// string, with "0", "1" or "2" naming the list; the step or reward text is
					// passed to MathUtil.split with ">", and each piece is added as an entry.
					GameScreen.primaryStrings.put(String.valueOf(quest.lowest), "0");
					String[] steps = MathUtil.split(buffer.openInput().readUTF(), ">");
					for (int j = 0; j < steps.length; ++j) {
						quest.entries.add(steps[j]);
					}

					quest.kind = buffer.openInput().readByte();
					buffer.openInput().readByte();
					GameScreen.givenItems.add(quest);
					break;
				}
				case 1: {
					quest.highest = buffer.openInput().readByte();
					GameScreen.tertiaryStrings.put(String.valueOf(quest.highest), "1");
					String[] rewards = MathUtil.split(buffer.openInput().readUTF(), ">");
					for (int j = 0; j < rewards.length; ++j) {
						quest.otherEntries.add(rewards[j]);
					}

					quest.label = buffer.openInput().readUTF();
					buffer.openInput().readUTF();
					GameScreen.bonusList.add(quest);
					break;
				}
				case 2: {
					quest.kind = buffer.openInput().readByte();
					quest.label = buffer.openInput().readUTF();
					quest.highest = buffer.openInput().readByte();
					GameScreen.itemCache.put(String.valueOf(quest.highest), "2");
					buffer.openInput().readByte();
					buffer.openInput().readUTF();
					// For type 2 the tail depends on the quest kind: kinds 0 and 2 carry a counted
					// list of three shorts each and kind 4 carries two shorts, which are read only
					// to move past them.
					if (quest.kind == 2) {
						byte targetCount = buffer.openInput().readByte();
						for (int j = 0; j < targetCount; ++j) {
							buffer.openInput().readShort();
							buffer.openInput().readShort();
							buffer.openInput().readShort();
						}
					} else if (quest.kind == 0) {
						byte targetCount = buffer.openInput().readByte();
						for (int j = 0; j < targetCount; ++j) {
							buffer.openInput().readShort();
							buffer.openInput().readShort();
							buffer.openInput().readShort();
						}
					} else if (quest.kind == 4) {
						buffer.openInput().readShort();
						buffer.openInput().readShort();
					}

					GameScreen.receivedItems.add(quest);
					break;
				}
				default:
					break;
				}
			}

			// After a type 1 list, a pending finished flag runs showTargetActions once, ignoring
			// its errors, and is then cleared.
			if (listType == 1 && GameScreen.finished) {
				try {
					GameCanvas.mainScreen.showTargetActions();
				} catch (Exception e) {
				}

				GameScreen.finished = false;
			}

			byte categoryCount;
			// Category names and task lists are replaced together, one ObjectList per name.
			Debug.categoryNames = new String[categoryCount = buffer.openInput().readByte()];
			Debug.taskLists = new ObjectList[categoryCount];

			for (int i = 0; i < categoryCount; ++i) {
				Debug.taskLists[i] = new ObjectList();
				Debug.categoryNames[i] = buffer.openInput().readUTF();
				byte itemCount = buffer.openInput().readByte();

				for (int j = 0; j < itemCount; ++j) {
					Task itemData;
					(itemData = new Task()).name = buffer.openInput().readUTF();
					itemData.description = buffer.openInput().readUTF();
					itemData.id = buffer.openInput().readShort();
					itemData.type = buffer.openInput().readByte();
					itemData.status = buffer.openInput().readByte();
					itemData.price = buffer.openInput().readShort();
					Debug.taskLists[i].add(itemData);
				}
			}

			GameScreen.updateTaskTicker();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores an image from the server. During a bulk download it is saved to Config under its id
	 * and counted; otherwise it fills the timed cache slot for that id, creating one if needed.
	 */
	public final void receiveImage(DataBuffer buffer) {
		try {
			short id = buffer.openInput().readShort();
			// The image is whatever remains in the input after the id, as reported by available().
			byte[] bytes = new byte[buffer.openInput().available()];
			buffer.openInput().read(bytes);
			// while a bulk download is running, images go straight to storage
			if (chunkTotal > 0) {
				// From 99% on, each image writes chunkType under "vsImg" and asks the progress
				// screen to repaint. With 200 expected, image 198 gives 198 * 100 / 200 = 99 and
				// triggers, and image 200 also resets the counters; with 50 expected, image 49
				// gives 98 and does not.
				if (++chunkCounter >= chunkTotal || chunkCounter * 100 / chunkTotal >= 99) {
					if (chunkCounter >= chunkTotal) {
						chunkTotal = 0;
						chunkCounter = 0;
					}

					Config.put("vsImg", String.valueOf(chunkType));
					// chunkLoader must have been set by startImageDownload on this same instance.
					chunkLoader.repaintPending = true;
				}

				Config.putData(String.valueOf(id), bytes);
				return;
			}

			ImageSlot slot;
			// An existing slot is filled and marked not pending, keeping its lastUsed time.
			if ((slot = (ImageSlot) ImageCache.timed.get(String.valueOf(id))) != null) {
				slot.pending = false;
				slot.image = Image.createImage(bytes, 0, bytes.length);
				// Images whose ids fall in [Random2.rangeStart, Random2.rangeEnd) grow the shared
				// maximum size: with a 32 by 32 maximum, an image 40 wide and 24 high makes it 40
				// by 32.
				if (slot.image != null && id >= Random2.rangeStart && id < Random2.rangeEnd) {
					Random2.maxHeight = slot.image.getHeight() > Random2.maxHeight ? slot.image.getHeight()
							: Random2.maxHeight;
					Random2.maxWidth = slot.image.getWidth() > Random2.maxWidth ? slot.image.getWidth()
							: Random2.maxWidth;
				}
				return;
			}

			ImageSlot created = new ImageSlot();
			// its time is set before it is put: GameScreen drops a held slot whose time has run out
			created.lastUsed = Util.now() + 60000L;
			ImageCache.timed.put(String.valueOf(id), created);
			created.pending = false;
			created.image = Image.createImage(bytes, 0, bytes.length);
			if (created.image != null && id >= Random2.rangeStart && id < Random2.rangeEnd) {
				Random2.maxHeight = created.image.getHeight() > Random2.maxHeight ? created.image.getHeight()
						: Random2.maxHeight;
				Random2.maxWidth = created.image.getWidth() > Random2.maxWidth ? created.image.getWidth()
						: Random2.maxWidth;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Starts a bulk image download: it stores the type and expected count and shows the progress
	 * screen that receiveImage updates. chunkCounter is not touched, so it starts from whatever
	 * the previous download or reset left.
	 */
	public final void startImageDownload(DataBuffer buffer) {
		try {
			chunkType = buffer.openInput().readByte();
			// A total of zero or below leaves receiveImage in normal caching mode.
			chunkTotal = buffer.openInput().readShort();
			chunkLoader = new ProgressScreen();
			chunkLoader.show(GameCanvas.mainScreen);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the talk text of an NPC in layer 2 page by page; the Next button carries the NPC's
	 * level and sends action 2 to onEvent, which advances GameScreen.menuIndex.
	 */
	public final void showNpcTalk(DataBuffer buffer) {
		try {
			byte npcId = buffer.openInput().readByte();
			Entity npc;
			if ((npc = GameCanvas.mainScreen.findActor(npcId, 2)) == null) {
				return;
			}

			// Pages are separated by backspace characters in the text.
			GameScreen.menuItems = Font.split(buffer.openInput().readUTF(), "\b");
			GameScreen.menuIndex = 0;
			ItemData entry;
			(entry = new ItemData()).level = npc.getLevel();
			Button next = new Button(Strings.nextLabel, this, 2, entry);
			GameCanvas.showDialog(GameScreen.menuItems[GameScreen.menuIndex], next, entry.level, false);
		} catch (Exception e) {
		}
	}

	/**
	 * The role and skill ids arrive in that order but are passed to replaceEntity as skill, then
	 * role.
	 */
	public static void moveActor(DataBuffer buffer) {
		try {
			short id = buffer.openInput().readShort();
			short roleId = buffer.openInput().readShort();
			short skillId = buffer.openInput().readShort();
			GameCanvas.mainScreen.replaceEntity(id, skillId, roleId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows a speech bubble over the actor and logs the line in the NPC tab for blocking actors,
	 * or in the general chat tab for the others.
	 */
	public static void showChatBubble(DataBuffer buffer) {
		try {
			short targetId = buffer.openInput().readShort();
			String text = buffer.openInput().readUTF();
			byte layer = buffer.openInput().readByte();
			Entity ent;
			if ((ent = GameCanvas.mainScreen.findActor(targetId, layer)) == null) {
				return;
			}

			GameScreen.showBubble(ent, text, 100);
			if (ent.isBlocked()) {
				GameCanvas.chatWindow.addChannel(Strings.npcTab,
						ent.getName() + ": ", text, (byte) 1,
						false);
			} else {
				GameCanvas.chatWindow.addChannel(Strings.chatLabel,
						ent.getName() + ": ", text, (byte) 1,
						false);
			}

			// A menu notice is posted for every bubble.
			GameCanvas.gameMenu.addNotice(Strings.chatLabel, (byte) 0,
					Strings.chatLabel + ": " + Strings.chatLabel, 0);
		} catch (Exception e) {
		}
	}

	/**
	 * Removes the screen entity with that id through the main screen.
	 */
	public static void removeEntity(DataBuffer buffer) {
		try {
			short id = buffer.openInput().readShort();
			GameCanvas.mainScreen.removeEntity(id);
		} catch (Exception e) {
		}
	}

	/**
	 * Plays a self-cast skill for another player; the local player, unknown ids and unknown skills
	 * are ignored.
	 */
	public static void showSkillRange(DataBuffer buffer) {
		try {
			short targetId = buffer.openInput().readShort();
			byte skillIndex = buffer.openInput().readByte();
			Entity target;
			ItemTable item;
			if ((target = GameCanvas.mainScreen.findActor(targetId, 0)) == null || target == GameScreen.player
					|| (item = (ItemTable) ((ObjectList) GameCanvas.mainScreen.skillGroups
							.get(target.getKind())).get(skillIndex)) == null) {
				return;
			}

			((World) target).useSelfSkill(item.height);
		} catch (Exception e) {
		}
	}

	/**
	 * Shows experience for an actor in layer 0. The player gets a mode banner with a text and
	 * applyDamage(amount); anyone else gets a floating label such as "+250exp", 40 pixels above
	 * its draw position.
	 */
	public static void addExp(DataBuffer buffer) {
		try {
			short targetId = buffer.openInput().readShort();
			Entity target;
			if ((target = GameCanvas.mainScreen.findActor(targetId, 0)) == null) {
				return;
			}

			short amount = buffer.openInput().readShort();
			int exp = buffer.openInput().readInt();
			if (target.equals(GameScreen.player)) {
				GameCanvas.mainScreen.modeIndex = 2;
				GameCanvas.mainScreen.modeTimer = 15;
				// The text field is read only for the player.
				String text = buffer.openInput().readUTF();
				target.applyDamage(amount);
				GameCanvas.mainScreen.modeText = text;
			}

			if (target.equals(GameScreen.player)) {
				return;
			}

			GameScreen.addEffect("+" + exp + "exp", target.getDrawX(),
					target.getDrawY() - 40, 3, true);
		} catch (Exception e) {
		}
	}

	/**
	 * Sets an actor's level and fires timed event 47 at its position.
	 */
	public static void playLevelEffect(DataBuffer buffer) {
		try {
			short targetId = buffer.openInput().readShort();
			Entity target;
			if ((target = GameCanvas.mainScreen.findActor(targetId, 0)) == null) {
				return;
			}

			target.setLevel(buffer.openInput().readByte());
			target.onTimedEvent(47, target.x, target.y, 0L);
		} catch (Exception e) {
		}
	}

	/**
	 * Loads the skill tables of every class, then the detailed data for the player's class only.
	 * skillGroups is cleared before the try, so a failed load leaves it empty or partly filled.
	 */
	public static void loadSkills(DataBuffer buffer) {
		GameCanvas.mainScreen.skillGroups.clear();

		try {
			byte classCount = buffer.openInput().readByte();
			for (int i = 0; i < classCount; ++i) {
				ObjectList list = new ObjectList();
				GameCanvas.mainScreen.skillGroups.add(list);
				byte skillCount = buffer.openInput().readByte();

				for (int j = 0; j < skillCount; ++j) {
					// Per skill: width, three skipped shorts, height, and a comma list of frame
					// numbers; a non-numeric entry makes Short.parseShort throw and ends the load.
					ItemTable item;
					(item = new ItemTable()).width = buffer.openInput().readShort();
					buffer.openInput().readShort();
					buffer.openInput().readShort();
					buffer.openInput().readShort();
					item.height = buffer.openInput().readShort();
					String[] parts = MathUtil.split(buffer.openInput().readUTF(), ",");
					item.frames = new short[parts.length];
					for (int k = 0; k < parts.length; ++k) {
						item.frames[k] = Short.parseShort(parts[k]);
					}

					list.add(item);
				}
			}

			// The class index picks the player's group; detail records follow for as many skills
			// as that group holds, not for a count from the wire.
			byte classIndex = buffer.openInput().readByte();
			GameCanvas.mainScreen.classIndex = classIndex;
			ObjectList mine = (ObjectList) GameCanvas.mainScreen.skillGroups.get(classIndex);

			for (int j = 0; j < mine.size(); ++j) {
				ItemTable skill;
				(skill = (ItemTable) mine.get(j)).name = buffer.openInput().readUTF();
				skill.status = buffer.openInput().readByte();
				skill.level = buffer.openInput().readShort();
				skill.price = buffer.openInput().readShort();
				skill.text = buffer.openInput().readUTF();
				byte levelCount = buffer.openInput().readByte();
				// The level count sizes every per-level array below: data bytes, delays, frame
				// lengths, xs for ItemTable.modeAlt, option rows and costs.
				skill.data = new byte[levelCount];
				buffer.openInput().read(skill.data);
				// Skills with ItemTable.modeSpecial have no delay and frame length pairs.
				if (skill.status != ItemTable.modeSpecial) {
					skill.delays = new short[levelCount];
					skill.frameLengths = new short[levelCount];
					if (skill.status == ItemTable.modeAlt) {
						skill.xs = new int[levelCount];
					}

					for (int k = 0; k < levelCount; ++k) {
						skill.delays[k] = buffer.openInput().readShort();
						skill.frameLengths[k] = buffer.openInput().readShort();
						if (skill.status == ItemTable.modeAlt) {
							skill.xs[k] = buffer.openInput().readInt();
						}
					}
				}

				// Each option has an id and a number of rows holding one int per level: 2 rows at
				// 3 levels read 6 ints.
				byte optionCount = buffer.openInput().readByte();

				for (int k = 0; k < optionCount; ++k) {
					SkillOption option;
					(option = new SkillOption()).id = buffer.openInput().readShort();
					byte rows = buffer.openInput().readByte();
					option.values = new int[rows][];

					for (int row = 0; row < rows; ++row) {
						option.values[row] = new int[levelCount];

						for (int col = 0; col < levelCount; ++col) {
							option.values[row][col] = buffer.openInput().readInt();
						}
					}

					skill.entries.add(option);
				}

				skill.costs = new int[levelCount];

				for (int k = 0; k < levelCount; ++k) {
					skill.costs[k] = buffer.openInput().readInt();
				}

				// Set inside the loop, so a class with no skills leaves skillTemplates as it was.
				GameScreen.skillTemplates = (ObjectList) GameCanvas.mainScreen.skillGroups
						.get(GameCanvas.mainScreen.classIndex);
			}

			// In demo mode every skill gets level 1 and World.loadAll runs.
			if (GameScreen.demoRunning) {
				World.skillLevels = new byte[GameScreen.skillTemplates.size()];

				for (int i = 0; i < World.skillLevels.length; ++i) {
					World.skillLevels[i] = 1;
				}

				World.loadAll();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes the entity with the first id, then handles the unit with the second. Template 88
	 * clears the dialog state set up by addActor and is taken off the screen; any other unit
	 * releases the screen target if it held it and is stunned.
	 */
	public static void explodeMissile(DataBuffer buffer) {
		try {
			short id = buffer.openInput().readShort();
			short entityId = buffer.openInput().readShort();
			GameCanvas.mainScreen.removeEntity(id);
			Monster target;
			if ((target = GameCanvas.mainScreen.findUnit(entityId)) == null) {
				return;
			}

			if (target.templateId == 88) {
				GameScreen.dialogOwner = null;
				GameScreen.paused = false;
				GameCanvas.mainScreen.items.remove(target);
				GameCanvas.mainScreen.target = null;
				return;
			}

			if (GameCanvas.mainScreen.target != null && target.equals(GameCanvas.mainScreen.target)) {
				GameCanvas.mainScreen.target = null;
			}

			target.stance = 5;
			target.stunFor(10);
		} catch (Exception e) {
		}
	}

	/**
	 * Loads monster templates into Cache.dataRegistry keyed by id string, then replaces the class
	 * and part registries with fresh maps.
	 */
	public static void loadMonsterTemplates(DataBuffer buffer) {
		try {
			short count = buffer.openInput().readShort();
			for (int i = 0; i < count; ++i) {
				String name = buffer.openInput().readUTF();
				short id = buffer.openInput().readShort();
				short width = buffer.openInput().readShort();
				byte type = buffer.openInput().readByte();
				short height = buffer.openInput().readShort();
				byte speed = buffer.openInput().readByte();
				// The fields are read as name, id, width, type, height, speed but passed to Cache
				// in the order id, name, type, width, height, speed.
				Cache template = new Cache(id, name, type, width, height, speed);
				byte frameCount = buffer.openInput().readByte();
				// frameData is indexed frame, then part, then byte, with each part prefixed by its
				// byte length.
				template.frameData = new byte[frameCount][][];

				for (int j = 0; j < frameCount; ++j) {
					byte partCount = buffer.openInput().readByte();
					template.frameData[j] = new byte[partCount][];

					for (int k = 0; k < partCount; ++k) {
						template.frameData[j][k] = new byte[buffer.openInput().readByte()];
						buffer.openInput().read(template.frameData[j][k]);
					}
				}

				Cache.dataRegistry.put(String.valueOf(id), template);
			}

			byte classCount = buffer.openInput().readByte();
			// Unlike dataRegistry, which keeps templates from earlier calls, these two maps are
			// rebuilt on every call.
			GameScreen.classRegistry = new ObjectMap();
			GameScreen.partTemplates = new ObjectMap();

			for (int i = 0; i < classCount; ++i) {
				short classId = buffer.openInput().readShort();
				GameScreen.classRegistry.put(String.valueOf(classId),
						new Short(classId));
				byte partCount = buffer.openInput().readByte();

				for (int j = 0; j < partCount; ++j) {
					short partId = buffer.openInput().readShort();
					byte rows;
					// For each row, len frame bytes come first and then len offset bytes, not
					// interleaved.
					byte[][] frames = new byte[rows = buffer.openInput().readByte()][];
					byte[][] offsets = new byte[rows][];

					for (int k = 0; k < rows; ++k) {
						byte len = buffer.openInput().readByte();
						frames[k] = new byte[len];
						offsets[k] = new byte[len];

						for (int n = 0; n < len; ++n) {
							frames[k][n] = buffer.openInput().readByte();
						}

						for (int n = 0; n < len; ++n) {
							offsets[k][n] = buffer.openInput().readByte();
						}
					}

					FrameData2 template;
					(template = new FrameData2()).frames = frames;
					template.altFrames = offsets;
					GameScreen.partTemplates.put(String.valueOf(partId), template);
				}
			}

			System.out.println("onMonsterTemplate-- DONE");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows equipment and stats for a character in layer 0, and for anyone but the player opens
	 * the character menu on it; an unknown id gets a new World holding that id.
	 */
	public static void loadEquipment(DataBuffer buffer) {
		try {
			short groupId = buffer.openInput().readShort();
			Entity character;
			if ((character = GameCanvas.mainScreen.findActor(groupId, 0)) == null) {
				character = new World();
				if (GameScreen.player != null && groupId != GameScreen.player.groupId) {
					character.groupId = groupId;
				}
			}

			if (GameScreen.player != null && groupId == GameScreen.player.groupId) {
				character = GameScreen.player;
			}

			if (character != null) {
				// Frames come first, then a counted equipment list in which a slot byte of -1 or
				// below means an empty slot.
				short[] frames = new short[buffer.openInput().readByte()];
				for (int i = 0; i < frames.length; ++i) {
					frames[i] = buffer.openInput().readShort();
				}

				character.setFrames(frames);
				byte itemCount;
				Unit[] items = new Unit[itemCount = buffer.openInput().readByte()];

				for (int m = 0; m < itemCount; ++m) {
					items[m] = null;
					byte slotId;
					if ((slotId = buffer.openInput().readByte()) > -1) {
						items[m] = new Unit();
						items[m].groupId = slotId;
						items[m].iconIndex = buffer.openInput().readByte();
						items[m].power = buffer.openInput().readShort();
						items[m].name = buffer.openInput().readUTF();
						items[m].upgradeLevel = buffer.openInput().readByte();
						items[m].iconId = buffer.openInput().readShort();
						items[m].kind = buffer.openInput().readByte();
						// Two direction bytes are read per item: the first goes through
						// setDirection and the second is stored directly afterwards.
						items[m].setDirection(buffer.openInput().readByte());
						byte statCount = buffer.openInput().readByte();
						items[m].items = new ObjectList();

						for (int n = 0; n < statCount; ++n) {
							ItemStack stack;
							(stack = new ItemStack()).itemId = buffer.openInput().readShort();
							buffer.openInput().readByte();
							stack.count = buffer.openInput().readInt();
							stack.extra = buffer.openInput().readInt();
							items[m].items.add(stack);
						}

						items[m].direction = buffer.openInput().readByte();
					}
				}

				// Text, hp and mp are optional; if they are missing, the equipment is still
				// applied.
				try {
					String text = buffer.openInput().readUTF();
					int hp = buffer.openInput().readInt();
					int maxHp = buffer.openInput().readInt();
					int mp = buffer.openInput().readInt();
					int maxMp = buffer.openInput().readInt();
					character.setText(text);
					character.setHp(hp);
					character.setMp(mp);
					character.setMaxHp(maxHp);
					character.setMaxMp(maxMp);
				} catch (Exception e) {
				}

				character.setEquipment(items);
				// The menu is opened only for other players; the stat points read after it apply
				// in both cases.
				if (groupId != GameScreen.player.groupId) {
					CharacterMenu.currentCharacter = (World) character;
					CharacterMenu.getInstance().show(GameCanvas.mainScreen);
					GameCanvas.clearOverlay();
				}

				character.setStatPoints(buffer.openInput().readShort());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads static game tables: catalog ids, named modes, spawn names, five delays, settings,
	 * optional tax rates and event flag, and a list of Config records to delete.
	 */
	public static void loadGameData(DataBuffer buffer) {
		try {
			short count = buffer.openInput().readShort();

			// Only the id is kept from each catalog record; its other six fields are read past and
			// an empty Catalog is registered.
			for (int i = 0; i < count; ++i) {
				short id = buffer.openInput().readShort();
				buffer.openInput().readUTF();
				buffer.openInput().readUTF();
				buffer.openInput().readByte();
				buffer.openInput().readUTF();
				buffer.openInput().readByte();
				buffer.openInput().readByte();
				Catalog entry = new Catalog();
				Catalog.registry.put(String.valueOf(id), entry);
			}

			short nameCount = buffer.openInput().readShort();
			System.out.println("so luong ten: " + nameCount);
			Catalog.pending.clear();

			for (int i = 0; i < nameCount; ++i) {
				// Java evaluates the constructor arguments left to right, so the name is read
				// before its byte, and the extra byte after both.
				Mode item;
				(item = new Mode(i, buffer.openInput().readUTF(), buffer.openInput().readByte())).extra = buffer
						.openInput().readByte();
				Catalog.pending.add(item);
			}

			byte labelCount;
			// These arrays fix the valid spawn indexes that loadPlayerInfo marks later.
			GameScreen.spawnNames = new String[labelCount = buffer.openInput().readByte()];
			MenuScreen.spawnChecked = new boolean[labelCount];
			MenuScreen.spawnHighlighted = new boolean[labelCount];

			for (int i = 0; i < labelCount; ++i) {
				GameScreen.spawnNames[i] = buffer.openInput().readUTF();
			}

			GameScreen.delays = new short[5];

			for (int i = 0; i < GameScreen.delays.length; ++i) {
				GameScreen.delays[i] = buffer.openInput().readShort();
			}

			short settingCount = buffer.openInput().readShort();

			for (int i = 0; i < settingCount; ++i) {
				short key = buffer.openInput().readShort();
				byte value = buffer.openInput().readByte();
				GameScreen.secondaryStrings.put(String.valueOf(key),
						String.valueOf(value));
			}

			byte rateCount;
			// A missing rate count gives -1 and keeps the previous taxRates.
			try {
				rateCount = buffer.openInput().readByte();
			} catch (Exception e) {
				rateCount = -1;
			}

			if (rateCount > -1) {
				Debug.taxRates = new byte[rateCount];

				for (int i = 0; i < rateCount; ++i) {
					Debug.taxRates[i] = buffer.openInput().readByte();
				}
			}

			byte eventFlag;
			// A missing flag counts as 0 and disables the event; values other than 0 and 1 leave
			// it as it was.
			try {
				eventFlag = buffer.openInput().readByte();
			} catch (Exception e) {
				eventFlag = 0;
			}

			if (eventFlag == 0) {
				GameCanvas.mainScreen.eventEnabled = false;
			}

			if (eventFlag == 1) {
				GameCanvas.mainScreen.eventEnabled = true;
			}

			short keyCount = buffer.openInput().readShort();

			// Each int is turned into its decimal string, and the Config record under that key is
			// deleted.
			for (int i = 0; i < keyCount; ++i) {
				Config.deleteRecord(String.valueOf(buffer.openInput().readInt()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores animation data. Ids below 1000 go to the monster template and are saved as "monst" +
	 * id; higher ids go to the cached EffectData and are saved as "eff" + id.
	 */
	public static void receiveAnimation(DataBuffer buffer) {
		try {
			int id = buffer.openInput().readUnsignedShort();
			byte[] data = new byte[buffer.openInput().available()];
			buffer.openInput().read(data);
			// The template must already be registered under this id by loadMonsterTemplates.
			if (id < 1000) {
				Cache template;
				(template = (Cache) Cache.dataRegistry.get(String.valueOf(id)))
						.loadImage(data);
				Config.putData("monst" + id, data);
				return;
			}

			EffectData effect;
			// Ids in the Random2 range, and effects not present in ImageCache.cache, are ignored.
			if (id >= Random2.rangeStart && id < Random2.rangeEnd
					|| (effect = (EffectData) ImageCache.cache.get(String.valueOf(id))) == null) {
				return;
			}

			effect.load(data);
			Config.putData("eff" + id, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows an OK box, with a second text only when that text is not empty.
	 */
	public static void showMessage(DataBuffer buffer) {
		try {
			String msg = buffer.openInput().readUTF();
			String text;
			if ((text = buffer.openInput().readUTF()).equals("")) {
				GameCanvas.showOk(msg);
				return;
			}

			GameCanvas.showOkWithText(msg, text);
		} catch (Exception e) {
		}
	}

	/**
	 * Remembers the last connected server in ServerSelectMenu and in Config.
	 */
	public static void saveServer() {
		try {
			ServerSelectMenu.lastHost = Connection2.lastHost;
			// The port is narrowed to a short, so 40000 is saved as -25536.
			ServerSelectMenu.lastPort = (short) Connection2.lastPort;
			Config.put("portSave", String.valueOf(ServerSelectMenu.lastPort));
			Config.put("addressSave", ServerSelectMenu.lastHost);
		} catch (Exception e) {
		}
	}

	/**
	 * Spawns a skill effect. Modes 0 and 2 place a looping SkillEffect on the world or the
	 * foreground layer, and mode 1 spawns it on the target actor; damage text is shown for any
	 * mode when the target is found.
	 */
	public static void addSkillEffect(DataBuffer buffer) {
		try {
			byte mode = buffer.openInput().readByte();
			short effectId = buffer.openInput().readShort();
			short targetId = buffer.openInput().readShort();
			int duration;
			// A positive duration becomes an absolute time by adding now, while zero or a negative
			// value is kept as it is: 3000 gives now + 3000, and -1 stays -1.
			long endTime = (duration = buffer.openInput().readInt())
					+ (duration > 0 ? System.currentTimeMillis() : 0L);
			short posX = buffer.openInput().readShort();
			short posY = buffer.openInput().readShort();
			byte targetLayer = buffer.openInput().readByte();
			byte layerFlag = buffer.openInput().readByte();
			byte critFlag = buffer.openInput().readByte();
			// One byte is skipped between the crit flag and the damage.
			buffer.openInput().readByte();
			int damage = buffer.openInput().readInt();
			byte level = buffer.openInput().readByte();
			byte visibleFlag = buffer.openInput().readByte();
			byte loopFlag = buffer.openInput().readByte();
			// The variant is optional and defaults to 0.
			byte variant;
			try {
				variant = buffer.openInput().readByte();
			} catch (Exception e) {
				variant = 0;
			}

			Entity target = GameCanvas.mainScreen.findActor(targetId, targetLayer);
			boolean crit = false;
			int color = 2;
			// Damage on layer 0 uses colour 1, other layers colour 2, and the text rises from the
			// target's depth above its position.
			if (targetLayer == 0) {
				color = 1;
			}

			if (damage > 0 && target != null) {
				GameCanvas.mainScreen.addTimedMessage("-" + damage, color,
						target.x, target.y - target.getDepth(), 1, -2);
			}

			if (critFlag == 1) {
				crit = true;
			}

			// visible and looping are true when their flags are 0, the opposite of how the crit
			// flag is read.
			boolean visible = false;
			if (visibleFlag == 0) {
				visible = true;
			}

			boolean looping = false;
			if (loopFlag == 0) {
				looping = true;
			}

			if (mode == 0) {
				// Mode 0 passes the level, widened to long, as the fourth argument, where mode 2
				// passes the end time followed by the level.
				SkillEffect effect;
				(effect = new SkillEffect(effectId, posX, posY, (long) level)).looping = true;
				effect.setLoopDelay(variant);
				// Layer flag 0 puts the effect among the screen items; any other value adds it as
				// a foreground sprite.
				if (layerFlag == 0) {
					GameCanvas.mainScreen.items.add(effect);
				} else {
					EffectList.addForeSprite(effect);
				}
			} else if (mode == 2) {
				SkillEffect effect;
				(effect = new SkillEffect(effectId, posX, posY, endTime, level)).looping = true;
				effect.setLoopDelay(variant);
				if (layerFlag == 0) {
					GameCanvas.mainScreen.items.add(effect);
				} else {
					EffectList.addForeSprite(effect);
				}
			}

			if (mode != 1 || target == null) {
				return;
			}

			target.spawn(effectId, posX, posY, endTime, crit, visible, looping, level, variant);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets an actor's hp and mp; for the player, or when menu option 2 is on, it also shows a
	 * status icon, floating changes and an extra text.
	 */
	public static void updateHpMp(DataBuffer buffer) {
		try {
			short entityId = buffer.openInput().readShort();
			int hp = buffer.openInput().readInt();
			int mp = buffer.openInput().readInt();
			int hpChange = buffer.openInput().readInt();
			int mpChange = buffer.openInput().readInt();
			byte type = buffer.openInput().readByte();
			byte textColor = buffer.openInput().readByte();
			String text = buffer.openInput().readUTF();
			// The type byte picks the layer for the lookup.
			Entity ent = GameCanvas.mainScreen.findActor(entityId, type);
			byte status;

			// An optional status from 0 to 3 adds effect kinds 8 to 11; a missing status becomes
			// -1 and shows nothing.
			try {
				status = buffer.openInput().readByte();
			} catch (Exception e) {
				status = -1;
			}

			if (status != -1 && ent != null && (ent.equals(GameScreen.player) || GameCanvas.menuScreen.options[2])) {
				if (status == 0) {
					GameScreen.addEffect("", ent.x, ent.y - 35, 8, true);
				} else if (status == 1) {
					GameScreen.addEffect("", ent.x, ent.y - 35, 9, true);
				} else if (status == 2) {
					GameScreen.addEffect("", ent.x, ent.y - 35, 10, true);
				} else if (status == 3) {
					GameScreen.addEffect("", ent.x, ent.y - 35, 11, true);
				}
			}

			if (ent == null) {
				return;
			}

			ent.setHp(hp);
			ent.setMp(mp);
			if (!ent.equals(GameScreen.player) && !GameCanvas.menuScreen.options[2]) {
				return;
			}

			// Gains and losses use kinds 7 and 1 for hp and 6 and 5 for mp; a loss of 30 shows
			// "-30" because String.valueOf keeps the sign.
			if (hpChange > 0) {
				GameScreen.addEffect("+" + hpChange, ent.x, ent.y - 35, 7, true);
			} else if (hpChange < 0) {
				GameScreen.addEffect(String.valueOf(hpChange), ent.x, ent.y - 35, 1, true);
			}

			if (mpChange > 0) {
				GameScreen.addEffect("+" + mpChange, ent.x, ent.y - 35, 6, true);
			} else if (mpChange < 0) {
				GameScreen.addEffect(String.valueOf(mpChange), ent.x, ent.y - 35, 5, true);
			}

			// A non-empty text is shown with the colour sent in the message.
			if (text.equals("")) {
				return;
			}

			GameScreen.addEffect(text, ent.x, ent.y - 35, textColor, true);
		} catch (Exception e) {
		}
	}

	/**
	 * Adds a chat line. A non-empty tip string names a separate channel, otherwise the channel is
	 * the title; while the chat window is closed, a menu notice is posted and the unread counter
	 * raised.
	 */
	public static void receiveChat(DataBuffer buffer) {
		try {
			String title = buffer.openInput().readUTF();
			String msg = buffer.openInput().readUTF();
			byte mode = buffer.openInput().readByte();
			String tip;
			if (!(tip = buffer.openInput().readUTF()).equals("")) {
				if (!GameCanvas.chatWindow.isOpen) {
					GameCanvas.gameMenu.addNotice(tip, (byte) 0,
							title + ": " + Strings.chatLabel,
							0);
				}

				GameCanvas.chatWindow.addChannel(tip, title + ": ",
						msg, (byte) 0, false);
				// pendingAction goes up only from zero or below, so this path leaves it at most 1.
				if (GameCanvas.chatWindow != null && !GameCanvas.chatWindow.isOpen && GameScreen.pendingAction <= 0) {
					++GameScreen.pendingAction;
				}
				return;
			}

			if (!GameCanvas.chatWindow.isOpen) {
				GameCanvas.gameMenu.addNotice(title, (byte) 0, Strings.chatLabel, 0);
			}

			GameCanvas.chatWindow.addChannel(title, title + ": ",
					msg, (byte) 0, false);
			if (GameCanvas.chatWindow != null && !GameCanvas.chatWindow.isOpen && GameScreen.pendingAction <= 0) {
				++GameScreen.pendingAction;
			}

			// Only mode 1 on the plain path opens the chat window; the tip path never does.
			if (mode == 0 || mode != 1) {
				return;
			}

			GameCanvas.showChat();
		} catch (Exception e) {
		}
	}

	/**
	 * Turns an actor found in the given layer.
	 */
	public static void changeDirection(DataBuffer buffer) {
		try {
			short targetId = buffer.openInput().readShort();
			byte mode = buffer.openInput().readByte();
			byte dir = buffer.openInput().readByte();
			Entity target;
			if ((target = GameCanvas.mainScreen.findActor(targetId, mode)) == null) {
				return;
			}

			target.setDirection(dir);
		} catch (Exception e) {
		}
	}

	/**
	 * Only notices of kind 0 are posted, and each raises the pending counter.
	 */
	public static void receiveNotice(DataBuffer buffer) {
		try {
			if (buffer.openInput().readByte() != 0) {
				return;
			}

			String text = buffer.openInput().readUTF();
			GameCanvas.gameMenu.addNotice(text, (byte) 1, Strings.noticeTitle, 0);
			++GameScreen.pendingAction;
		} catch (Exception e) {
		}
	}

	/**
	 * Posts a gift notice with its value and id, and raises the pending counter.
	 */
	public static void receiveGift(DataBuffer buffer) {
		try {
			short id = buffer.openInput().readShort();
			String text = buffer.openInput().readUTF();
			int value = buffer.openInput().readInt();
			GameCanvas.gameMenu.addGiftNotice(text, (byte) 4, Strings.giftTitle, value, id);
			++GameScreen.pendingAction;
		} catch (Exception e) {
		}
	}

	/**
	 * Opens a list in the item menu: types 0 and 2 are player rows with appearance frames, and
	 * type 1 is reward rows. Each list ends with its option labels.
	 */
	public static void showPlayerList(DataBuffer buffer) {
		try {
			byte type = buffer.openInput().readByte();
			String title = buffer.openInput().readUTF();
			short listSize = buffer.openInput().readShort();
			if (type == 0) {
				ObjectList players = new ObjectList();

				for (int i = 0; i < listSize; ++i) {
					World player;
					(player = new World()).rowId = buffer.openInput().readShort();
					player.label = buffer.openInput().readUTF();
					player.level = (short) buffer.openInput().readUnsignedByte();
					player.gold = buffer.openInput().readInt();
					// A long, a job byte and a UTF string follow the gold; type 2 has an int in
					// place of the string.
					buffer.openInput().readLong();
					player.job = buffer.openInput().readByte();
					buffer.openInput().readUTF();
					if (type == 1) {
						buffer.openInput().readByte();
					}

					short[] frames = new short[buffer.openInput().readByte()];
					for (int j = 0; j < frames.length; ++j) {
						frames[j] = buffer.openInput().readShort();
					}

					player.setFrames(frames);
					players.add(player);
				}

				byte optionCount;
				String[] labels = new String[optionCount = buffer.openInput().readByte()];
				for (int i = 0; i < optionCount; ++i) {
					labels[i] = buffer.openInput().readUTF();
				}

				GameCanvas.itemMenu.open(players, type, title, labels);
				return;
			}

			if (type == 1) {
				ObjectList entries = new ObjectList();
				for (int i = 0; i < listSize; ++i) {
					String msg = buffer.openInput().readUTF();
					byte status = buffer.openInput().readByte();
					// Reward rows are numbered by their position, cast to a byte.
					entries.add(new Reward((byte) i, status, msg));
				}

				byte optionCount;
				String[] labels = new String[optionCount = buffer.openInput().readByte()];
				for (int i = 0; i < optionCount; ++i) {
					labels[i] = buffer.openInput().readUTF();
				}

				GameCanvas.itemMenu.open(entries, type, title, labels);
				return;
			}

			if (type == 2) {
				ObjectList players = new ObjectList();
				for (int i = 0; i < listSize; ++i) {
					World player;
					(player = new World()).rowId = buffer.openInput().readShort();
					player.label = buffer.openInput().readUTF();
					player.level = (short) buffer.openInput().readUnsignedByte();
					player.gold = buffer.openInput().readInt();
					buffer.openInput().readLong();
					player.job = buffer.openInput().readByte();
					buffer.openInput().readInt();
					short[] frames = new short[buffer.openInput().readByte()];
					for (int j = 0; j < frames.length; ++j) {
						frames[j] = buffer.openInput().readShort();
					}

					player.setFrames(frames);
					players.add(player);
				}

				byte optionCount;
				String[] labels = new String[optionCount = buffer.openInput().readByte()];
				for (int i = 0; i < optionCount; ++i) {
					labels[i] = buffer.openInput().readUTF();
				}

				GameCanvas.itemMenu.open(players, type, title, labels);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Type 0 shows the party in the item menu with leader-only options; type 1 posts a party
	 * notice.
	 */
	public static void showParty(DataBuffer buffer) {
		try {
			switch (buffer.openInput().readByte()) {
			case 0: {
				ObjectList members = new ObjectList();
				String leader = buffer.openInput().readUTF();
				byte count = buffer.openInput().readByte();
				for (int i = 0; i < count; ++i) {
					MenuItem member;
					(member = new MenuItem()).label = buffer.openInput().readUTF();
					// The member whose name equals the leader string is marked selected; three
					// more fields per member are read past.
					if (member.label.equals(leader)) {
						member.selected = true;
					}

					buffer.openInput().readShort();
					buffer.openInput().readUTF();
					buffer.openInput().readByte();
					members.add(member);
				}

				GameCanvas.itemMenu.cursor.centerOn(0);
				GameCanvas.itemMenu.rowHeight = 40;
				GameCanvas.itemMenu.kind = 3;
				GameCanvas.itemMenu.items = members;
				GameCanvas.itemMenu.width = 140;
				GameCanvas.itemMenu.height = 130;
				// A centred 140 by 130 box, with the close button centred 2 pixels below it.
				GameCanvas.itemMenu.x = GameCanvas.screenWidth / 2 - GameCanvas.itemMenu.width / 2;
				GameCanvas.itemMenu.y = GameCanvas.screenHeight / 2 - GameCanvas.itemMenu.height / 2;
				GameCanvas.itemMenu.closeButton = new Button("\u0110\u00f3ng", GameCanvas.itemMenu, 200);
				GameCanvas.itemMenu.closeButton.setPosition(GameCanvas.itemMenu.x + GameCanvas.itemMenu.width / 2 - Button.buttonWidth / 2,
						GameCanvas.itemMenu.y + GameCanvas.itemMenu.height + 2);
				// The leave button (action 2) always comes first and party chat (4) always last;
				// only when the player's name equals the leader do actions 1 and 3 sit between
				// them.
				GameCanvas.itemMenu.options.clear();
				GameCanvas.itemMenu.options.add(new Button("R\u1eddi \u0111\u1ed9i", GameCanvas.itemMenu, 2));
				if (GameScreen.player.getName().equals(leader)) {
					GameCanvas.itemMenu.options.add(new Button("Tr\u1ee5c xu\u1ea5t", GameCanvas.itemMenu, 1));
					GameCanvas.itemMenu.options.add(new Button("Gi\u1ea3i t\u00e1n", GameCanvas.itemMenu, 3));
				}

				GameCanvas.itemMenu.options.add(new Button("Ch\u00e1t nh\u00f3m", GameCanvas.itemMenu, 4));
				GameCanvas.itemMenu.title = Strings.partyDialogTitle;
				GameCanvas.itemMenu.selected = -1;
				GameCanvas.itemMenu.active = true;
				GameCanvas.mainScreen.counter = 0;
				return;
			}
			case 1: {
				String text = buffer.openInput().readUTF();
				GameCanvas.gameMenu.addNotice(text, (byte) 2, Strings.partyTitle, 0);
				++GameScreen.pendingAction;
				return;
			}
			default:
				break;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Listener callback; this handler draws nothing.
	 */
	public final void onDraw(ScaledGraphics graphics, int x, int y, int index, Object data) {
	}

	/**
	 * Updates timers. A mode other than -1 sets or clears the single active panel, and mode -1
	 * creates or refreshes a countdown label found by its slot id.
	 */
	public final void updateTimer(DataBuffer buffer) {
		try {
			byte mode = buffer.openInput().readByte();
			short id = buffer.openInput().readShort();
			String text = buffer.openInput().readUTF();
			int duration = buffer.openInput().readInt();
			short iconId;
			byte pinSize;

			// Icon and pin size are optional and fall back to -1 together.
			try {
				iconId = buffer.openInput().readShort();
				pinSize = buffer.openInput().readByte();
			} catch (Exception e) {
				iconId = -1;
				pinSize = -1;
			}

			// duration * 1000 is int arithmetic, valid up to 2147483 seconds; 30 gives now +
			// 30000.
			long endTime = Util.now() + duration * 1000;
			// A negative duration leaves the panel as it is.
			if (mode != -1) {
				if (duration > 0) {
					GameScreen.activePanel = new TimedLabel(endTime, text);
				}

				if (duration == 0) {
					GameScreen.activePanel = null;
				}
			}

			// With mode -1, a negative duration changes nothing.
			if (mode == -1 && duration >= 0) {
				CountdownLabel timer = null;

				for (int i = 0; i < GameScreen.labels.size(); ++i) {
					CountdownLabel label;
					if ((label = (CountdownLabel) GameScreen.labels.get(i)) != null && label.slot == id) {
						timer = label;
						break;
					}
				}

				if (timer == null) {
					timer = new CountdownLabel(id, iconId, duration, text, pinSize);
					GameScreen.labels.add(timer);
				}

				if (timer != null) {
					timer.label = text;
					timer.iconIndex = iconId;
					// The expiry uses long arithmetic and System.currentTimeMillis, unlike the
					// panel, which uses Util.now.
					timer.expiresAt = System.currentTimeMillis() + (long) duration * 1000L;
					// Pin size -2 marks the label as expired at once.
					if (pinSize == -2) {
						timer.expired = true;
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Shows a list of reward icons with their kinds and counts under a text.
	 */
	public static void showRewardItems(DataBuffer buffer) {
		try {
			byte count = buffer.openInput().readByte();
			String text = buffer.openInput().readUTF();
			ObjectList items = new ObjectList();

			for (int i = 0; i < count; ++i) {
				Unit item;
				(item = new Unit()).iconId = buffer.openInput().readShort();
				item.kind = buffer.openInput().readByte();
				item.count = buffer.openInput().readInt();
				new StringBuffer("so luong item ").append(item.count).toString();
				items.add(item);
			}

			GameCanvas.showListMenu(text, items);
		} catch (Exception e) {
		}
	}

	/**
	 * Saves a large map image under a resource path built from the mode and the current
	 * Collision.mapId, so it must arrive after the map it belongs to; a length of zero or below
	 * saves nothing.
	 */
	public static void saveMapImage(DataBuffer buffer) {
		try {
			byte mode = buffer.openInput().readByte();
			int length;
			if ((length = buffer.openInput().readInt()) > 0) {
				byte[] data = new byte[length];
				for (int i = 0; i < length; ++i) {
					data[i] = buffer.openInput().readByte();
				}

				Config.putData(GameCanvas.buildResourcePath("bigimgmap" + mode + "@"
						+ Collision.mapId), data);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Replaces the blocked id list; it is nulled first, so a failed read leaves no list rather
	 * than the old one.
	 */
	public static void setBlockedIds(DataBuffer buffer) {
		try {
			GameCanvas.mainScreen.blockedIds = null;
			byte count = buffer.openInput().readByte();
			GameCanvas.mainScreen.blockedIds = new short[count];

			for (int idx = 0; idx < count; ++idx) {
				GameCanvas.mainScreen.blockedIds[idx] = buffer.openInput().readShort();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Shows titled notices in the item menu and counts its rows: one per title and one per line,
	 * plus extra rows for lines that wrap.
	 */
	public static void showInfoDialog(DataBuffer buffer) {
		try {
			// linkId is reset first, so a failed read leaves -1.
			GameCanvas.itemMenu.linkId = -1;
			ObjectList notices = new ObjectList();
			String title = buffer.openInput().readUTF();
			byte count = buffer.openInput().readByte();
			// Two notices with 3 and 1 lines give 2 + 4 = 6 rows before wrapping.
			int lineTotal = count;

			for (int i = 0; i < count; ++i) {
				Notice notice;
				(notice = new Notice()).title = buffer.openInput().readUTF();
				byte lineCount = buffer.openInput().readByte();
				lineTotal += lineCount;
				notice.lines = new String[lineCount];

				for (int j = 0; j < lineCount; ++j) {
					notice.lines[j] = buffer.openInput().readUTF();
				}

				notices.add(notice);
			}

			GameCanvas.itemMenu.linkId = buffer.openInput().readShort();
			GameCanvas.itemMenu.cursor.centerOn(0);
			GameCanvas.itemMenu.rowHeight = 40;
			GameCanvas.itemMenu.count = lineTotal;
			GameCanvas.itemMenu.kind = 4;
			GameCanvas.itemMenu.items = notices;
			GameCanvas.itemMenu.width = 140;
			GameCanvas.itemMenu.height = 130;
			// The width ends at 200, or at the screen width when that is smaller.
			GameCanvas.itemMenu.width = 200;
			if (GameCanvas.itemMenu.width > GameCanvas.screenWidth) {
				GameCanvas.itemMenu.width = GameCanvas.screenWidth;
			}

			GameCanvas.itemMenu.x = GameCanvas.screenWidth / 2 - GameCanvas.itemMenu.width / 2;
			GameCanvas.itemMenu.y = GameCanvas.screenHeight / 2 - GameCanvas.itemMenu.height / 2;
			GameCanvas.itemMenu.closeButton = new Button(Strings.closeLabel, GameCanvas.itemMenu, 200);
			int closeX = GameCanvas.itemMenu.x + GameCanvas.itemMenu.width / 2 - Button.buttonWidth / 2;
			GameCanvas.itemMenu.selected = -1;
			GameCanvas.itemMenu.closeButton.setPosition(closeX, GameCanvas.itemMenu.y + GameCanvas.itemMenu.height + 2);
			GameCanvas.itemMenu.title = title;
			GameCanvas.itemMenu.active = true;

			// wrapped lines add to the row count
			for (int i = 0; i < notices.size(); ++i) {
				Notice notice;
				if ((notice = (Notice) notices.get(i)) != null) {
					for (int j = 0; j < notice.lines.length; ++j) {
						int extra = 0;
						// Wrapping uses the menu width minus 20, or the full width without pointer
						// support; a line that wraps into 3 pieces adds 2 rows, taking the 6 above
						// to 8.
						if (!GameCanvas.pointerSupported) {
							extra = 20;
						}

						String[] wrapped;
						if ((wrapped = Font.normalFont.wrap(notice.lines[j], GameCanvas.itemMenu.width + extra - 20)).length > 1) {
							GameCanvas.itemMenu.count += wrapped.length - 1;
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * A timing of -1 returns to the start menu with the message; any other value schedules a
	 * reconnect that many seconds ahead, e.g. 5 gives now + 5000.
	 */
	public static void handleDisconnect(DataBuffer buffer) {
		try {
			String msg = buffer.openInput().readUTF();
			byte timing;
			if ((timing = buffer.openInput().readByte()) == -1) {
				StartMenu.getInstance().show();
				GameCanvas.showOk(msg);
				return;
			}

			Loader.reconnectAt = Util.now() + timing * 1000;
			GameScreen.reconnect();
		} catch (Exception e) {
		}
	}

	/**
	 * Posts a trade offer notice with the price, both button labels and the offered item in the
	 * bag record layout, and raises the pending counter.
	 */
	public static void receiveTradeOffer(DataBuffer buffer) {
		try {
			int price = buffer.openInput().readInt();
			String ok = buffer.openInput().readUTF();
			String cancel = buffer.openInput().readUTF();
			String info = buffer.openInput().readUTF();
			Unit item;
			(item = new Unit()).groupId = buffer.openInput().readShort();
			item.layer = buffer.openInput().readByte();
			item.power = buffer.openInput().readShort();
			item.iconIndex = buffer.openInput().readByte();
			item.name = buffer.openInput().readUTF();
			item.flag = buffer.openInput().readByte();
			item.upgradeLevel = buffer.openInput().readByte();
			item.iconId = buffer.openInput().readShort();
			item.kind = buffer.openInput().readByte();
			item.dead = buffer.openInput().readBoolean();
			item.hidden = buffer.openInput().readBoolean();
			item.level = buffer.openInput().readInt();
			item.count = buffer.openInput().readInt();
			byte itemCount = buffer.openInput().readByte();

			for (int i = 0; i < itemCount; ++i) {
				ItemStack stack;
				(stack = new ItemStack()).itemId = buffer.openInput().readShort();
				buffer.openInput().readByte();
				stack.count = buffer.openInput().readInt();
				stack.extra = buffer.openInput().readInt();
				item.items.add(stack);
			}

			item.direction = buffer.openInput().readByte();
			GameCanvas.gameMenu.addTradeNotice(info, (byte) 8, Strings.tradeTitle, price, item, ok, cancel);
			++GameScreen.pendingAction;
		} catch (Exception e) {
		}
	}

	/**
	 * Loads a batch of images into Random2, then records version numbers for the matching
	 * animations. When visible and the batch holds exactly one image, that image is also saved as
	 * "ck" + id with its version in front.
	 */
	public static void loadAnimations(DataBuffer buffer) {
		try {
			Random2.version = buffer.openInput().readByte();
			// The same count drives both passes, so the id and version pairs follow all of the
			// images.
			int count = buffer.openInput().readInt();
			byte[] lastData = null;

			for (int i = 0; i < count; ++i) {
				short id = buffer.openInput().readShort();
				byte[] bytes = new byte[buffer.openInput().readShort()];
				buffer.openInput().read(bytes);
				Random2.load(bytes, id);
				if (Util.visible) {
					// lastData holds only the last image's bytes, which is why saving is limited
					// to batches of one.
					lastData = bytes;
					Random2.pending.remove(String.valueOf(id));
				}
			}

			World.refreshImages();

			for (int i = 0; i < count; ++i) {
				short id = buffer.openInput().readShort();
				short version = buffer.openInput().readShort();
				Animation animation = (Animation) Animation.cache.get(String.valueOf(id));
				// A version of -1 or below leaves the animation untouched; otherwise the animation
				// must already be in Animation.cache.
				if (version > -1) {
					animation.version = version;
					if (Util.visible && count == 1) {
						ByteArrayOutputStream bo = new ByteArrayOutputStream();
						DataOutputStream output = new DataOutputStream(bo);
						output.writeShort(version);
						output.write(lastData);
						Config.putData("ck" + id, bo.toByteArray());
						bo.close();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills the item list panel with items in a shorter layout: no layer, flag, upgrade level,
	 * booleans or count, but with a face index and a counted list of material ids stored in
	 * frames.
	 */
	public static void loadItemList(DataBuffer buffer) {
		try {
			ItemListPanel.itemList.clear();
			byte count = buffer.openInput().readByte();
			for (int i = 0; i < count; ++i) {
				Unit item;
				(item = new Unit()).groupId = buffer.openInput().readShort();
				item.boss = true;
				item.name = buffer.openInput().readUTF();
				item.power = buffer.openInput().readShort();
				item.iconIndex = buffer.openInput().readByte();
				item.iconId = buffer.openInput().readShort();
				item.kind = buffer.openInput().readByte();
				item.level = buffer.openInput().readInt();
				item.faceIndex = buffer.openInput().readByte();
				byte statCount = buffer.openInput().readByte();

				for (int j = 0; j < statCount; ++j) {
					ItemStack stack;
					(stack = new ItemStack()).itemId = buffer.openInput().readShort();
					buffer.openInput().readByte();
					stack.count = buffer.openInput().readInt();
					stack.extra = buffer.openInput().readInt();
					item.items.add(stack);
				}

				item.direction = buffer.openInput().readByte();
				byte materialCount;
				short[] materials = new short[materialCount = buffer.openInput().readByte()];

				for (int j = 0; j < materialCount; ++j) {
					materials[j] = buffer.openInput().readShort();
				}

				item.frames = materials;
				byte noteCount;
				String[] notes = new String[noteCount = buffer.openInput().readByte()];

				for (int j = 0; j < noteCount; ++j) {
					notes[j] = buffer.openInput().readUTF();
				}

				ItemListPanel.itemList.add(item);
				ItemListPanel.getInstance().show(GameCanvas.mainScreen);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Handles shop messages by case: 0 and 3 reload the item list (3 also switches to sell mode),
	 * 1 and 4 set the seller and price (4 also the selected id), 2 selects a tab, 5 loads the
	 * trade list and 6 closes the screen.
	 */
	public static void handleShop(DataBuffer buffer) {
		try {
			switch (buffer.openInput().readByte()) {
			case 0: {
				Debug.itemList.clear();
				// Case 0 has a short before its unsigned count that case 3 lacks.
				buffer.openInput().readShort();
				int count = buffer.openInput().readUnsignedByte();

				for (int i = 0; i < count; ++i) {
					Unit item;
					(item = new Unit()).groupId = buffer.openInput().readShort();
					item.layer = buffer.openInput().readByte();
					item.power = buffer.openInput().readShort();
					item.iconIndex = buffer.openInput().readByte();
					item.name = buffer.openInput().readUTF();
					item.flag = buffer.openInput().readByte();
					item.upgradeLevel = buffer.openInput().readByte();
					item.iconId = buffer.openInput().readShort();
					item.kind = buffer.openInput().readByte();
					item.dead = buffer.openInput().readBoolean();
					item.hidden = buffer.openInput().readBoolean();
					item.level = buffer.openInput().readInt();
					item.count = buffer.openInput().readInt();
					byte statCount = buffer.openInput().readByte();

					for (int j = 0; j < statCount; ++j) {
						ItemStack stack;
						(stack = new ItemStack()).itemId = buffer.openInput().readShort();
						buffer.openInput().readByte();
						stack.count = buffer.openInput().readInt();
						stack.extra = buffer.openInput().readInt();
						item.items.add(stack);
					}

					item.direction = buffer.openInput().readByte();
					// Items with a state other than -1 also go into equipList.
					item.state = buffer.openInput().readByte();
					if (item.state != -1) {
						Debug.equipList.add(item);
					}

					// Outside sell mode, a selected item is re-pointed to the fresh item with the
					// same name, so the selection survives the reload.
					if (!Debug.sellMode && Debug.selectedItem != null && Debug.selectedItem.name.equals(item.name)) {
						Debug.selectedItem = item;
						Debug.getInstance().refreshSelection();
					}

					Debug.itemList.add(item);
				}

				Debug.itemsLoaded = true;
				Debug.getInstance().show(GameCanvas.mainScreen);
				return;
			}
			case 1:
				Debug.sellerName = buffer.openInput().readUTF();
				Debug.price = buffer.openInput().readInt();
				Debug.currency = buffer.openInput().readByte();
				return;
			case 2: {
				byte tab = buffer.openInput().readByte();
				Debug.getInstance().selectTab(tab);
				return;
			}
			case 3: {
				Debug.itemList.clear();
				int count = buffer.openInput().readUnsignedByte();

				for (int i = 0; i < count; ++i) {
					Unit item;
					(item = new Unit()).groupId = buffer.openInput().readShort();
					item.layer = buffer.openInput().readByte();
					item.power = buffer.openInput().readShort();
					item.iconIndex = buffer.openInput().readByte();
					item.name = buffer.openInput().readUTF();
					item.flag = buffer.openInput().readByte();
					item.upgradeLevel = buffer.openInput().readByte();
					item.iconId = buffer.openInput().readShort();
					item.kind = buffer.openInput().readByte();
					item.dead = buffer.openInput().readBoolean();
					item.hidden = buffer.openInput().readBoolean();
					item.level = buffer.openInput().readInt();
					item.count = buffer.openInput().readInt();
					byte statCount = buffer.openInput().readByte();

					for (int j = 0; j < statCount; ++j) {
						ItemStack stack;
						(stack = new ItemStack()).itemId = buffer.openInput().readShort();
						buffer.openInput().readByte();
						stack.count = buffer.openInput().readInt();
						stack.extra = buffer.openInput().readInt();
						item.items.add(stack);
					}

					item.direction = buffer.openInput().readByte();
					item.state = buffer.openInput().readByte();
					if (item.state != -1) {
						Debug.equipList.add(item);
					}

					if (!Debug.sellMode && Debug.selectedItem != null && Debug.selectedItem.name.equals(item.name)) {
						Debug.selectedItem = item;
						Debug.getInstance().refreshSelection();
					}

					Debug.itemList.add(item);
				}

				Debug.itemsLoaded = true;
				Debug.sellMode = true;
				Debug.getInstance().show(GameCanvas.mainScreen);
				return;
			}
			case 4:
				Debug.sellerName = buffer.openInput().readUTF();
				Debug.price = buffer.openInput().readInt();
				Debug.currency = buffer.openInput().readByte();
				Debug.selectedId = buffer.openInput().readShort();
				return;
			case 5: {
				byte count = buffer.openInput().readByte();
				Debug.otherList.clear();

				// Trade items have no direction or state bytes; an open trade keeps its selected
				// item by name.
				for (int i = 0; i < count; ++i) {
					Unit item;
					(item = new Unit()).groupId = buffer.openInput().readShort();
					item.layer = buffer.openInput().readByte();
					item.power = buffer.openInput().readShort();
					item.iconIndex = buffer.openInput().readByte();
					item.name = buffer.openInput().readUTF();
					item.flag = buffer.openInput().readByte();
					item.upgradeLevel = buffer.openInput().readByte();
					item.iconId = buffer.openInput().readShort();
					item.kind = buffer.openInput().readByte();
					item.dead = buffer.openInput().readBoolean();
					item.hidden = buffer.openInput().readBoolean();
					item.level = buffer.openInput().readInt();
					item.count = buffer.openInput().readInt();
					byte statCount = buffer.openInput().readByte();

					for (int j = 0; j < statCount; ++j) {
						ItemStack stack;
						(stack = new ItemStack()).itemId = buffer.openInput().readShort();
						buffer.openInput().readByte();
						stack.count = buffer.openInput().readInt();
						stack.extra = buffer.openInput().readInt();
						item.items.add(stack);
					}

					Debug.otherList.add(item);
					if (Debug.tradeLoaded && Debug.tradeItem != null && Debug.tradeItem.name.equals(item.name)) {
						Debug.tradeItem = item;
					}
				}

				Debug.tradeLoaded = true;
				Debug.getInstance().show(GameCanvas.mainScreen);
				return;
			}
			case 6:
				Debug.getInstance().close();
				return;
			default:
				break;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Guild messages: -1 loads notices, members, ranks and roles and opens the guild screen, 1
	 * posts a guild notice, and 0 and 11 do nothing.
	 */
	public static void handleGuild(DataBuffer buffer) {
		try {
			switch (buffer.openInput().readByte()) {
			case -1: {
				StoreData.members.clear();
				StoreData.notices.clear();
				StoreData.ranks = null;
				StoreData.roles = null;
				ObjectList items = new ObjectList();
				byte count = buffer.openInput().readByte();
				// lineCount counts titles plus lines, as in showInfoDialog.
				int lineCount = count;

				for (int i = 0; i < count; ++i) {
					Notice notice;
					(notice = new Notice()).title = buffer.openInput().readUTF();
					byte lines = buffer.openInput().readByte();
					lineCount += lines;
					notice.lines = new String[lines];

					for (int j = 0; j < lines; ++j) {
						notice.lines[j] = buffer.openInput().readUTF();
					}

					items.add(notice);
				}

				StoreData.lineCount = lineCount;
				StoreData.notices = items;
				ObjectList members = new ObjectList();
				int memberCount = buffer.openInput().readUnsignedByte();

				for (int i = 0; i < memberCount; ++i) {
					World member;
					(member = new World()).label = buffer.openInput().readUTF();
					// The rank is an unsigned byte, 0 to 255.
					member.rankLevel = (short) buffer.openInput().readUnsignedByte();
					member.roleName = buffer.openInput().readUTF();
					member.contribution = buffer.openInput().readInt();
					member.job = buffer.openInput().readByte();
					member.points = buffer.openInput().readShort();
					members.add(member);
				}

				StoreData.members = members;
				byte rankCount;
				StoreData.ranks = new String[rankCount = buffer.openInput().readByte()];

				for (int i = 0; i < rankCount; ++i) {
					StoreData.ranks[i] = buffer.openInput().readUTF();
				}

				byte roleCount;
				StoreData.roles = new String[roleCount = buffer.openInput().readByte()];

				for (int i = 0; i < roleCount; ++i) {
					StoreData.roles[i] = buffer.openInput().readUTF();
				}

				StoreData.getInstance().show(GameCanvas.mainScreen);
				return;
			}
			case 0:
				return;
			case 1: {
				String msg = buffer.openInput().readUTF();
				GameCanvas.gameMenu.addNotice(msg, (byte) 5, Strings.guildTitle, 0);
				++GameScreen.pendingAction;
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
	 * Storage messages: 0 and 2 load storage pages, 4 loads a market list, 1 updates a slot and 3
	 * closes. pageCount and otherList are reset before the case is known, so every message,
	 * including 1 and 3, empties the list.
	 */
	public static void handleStorage(DataBuffer buffer) {
		try {
			Debug.getInstance().pageCount = 0;
			Debug.otherList.clear();
			switch (buffer.openInput().readByte()) {
			case 0: {
				int pages = buffer.openInput().readUnsignedByte();
				Debug.getInstance().pageCount = pages;
				byte size = buffer.openInput().readByte();

				for (int i = 0; i < size; ++i) {
					Unit item;
					(item = new Unit()).groupId = buffer.openInput().readShort();
					item.layer = buffer.openInput().readByte();
					item.power = buffer.openInput().readShort();
					item.iconIndex = buffer.openInput().readByte();
					item.name = buffer.openInput().readUTF();
					item.flag = buffer.openInput().readByte();
					item.upgradeLevel = buffer.openInput().readByte();
					item.iconId = buffer.openInput().readShort();
					item.kind = buffer.openInput().readByte();
					item.dead = buffer.openInput().readBoolean();
					item.hidden = buffer.openInput().readBoolean();
					item.level = buffer.openInput().readInt();
					item.count = buffer.openInput().readInt();
					byte statCount = buffer.openInput().readByte();

					for (int j = 0; j < statCount; ++j) {
						ItemStack stack;
						(stack = new ItemStack()).itemId = buffer.openInput().readShort();
						buffer.openInput().readByte();
						stack.count = buffer.openInput().readInt();
						stack.extra = buffer.openInput().readInt();
						item.items.add(stack);
					}

					item.state = buffer.openInput().readByte();
					Debug.otherList.add(item);
				}

				Debug.storageLoaded = true;
				Debug.getInstance().show(GameCanvas.mainScreen);
				return;
			}
			case 1: {
				byte slot = buffer.openInput().readByte();
				short value = buffer.openInput().readShort();
				Debug.getInstance().updateSlot(slot, value);
				return;
			}
			case 2: {
				byte size = buffer.openInput().readByte();

				for (int i = 0; i < size; ++i) {
					Unit item;
					(item = new Unit()).groupId = buffer.openInput().readShort();
					item.layer = buffer.openInput().readByte();
					item.power = buffer.openInput().readShort();
					item.iconIndex = buffer.openInput().readByte();
					item.name = buffer.openInput().readUTF();
					item.flag = buffer.openInput().readByte();
					item.upgradeLevel = buffer.openInput().readByte();
					item.iconId = buffer.openInput().readShort();
					item.kind = buffer.openInput().readByte();
					item.dead = buffer.openInput().readBoolean();
					item.hidden = buffer.openInput().readBoolean();
					item.level = buffer.openInput().readInt();
					item.count = buffer.openInput().readInt();
					byte statCount = buffer.openInput().readByte();

					for (int j = 0; j < statCount; ++j) {
						// Cases 2 and 4 send stat ids as an unsigned byte, where case 0 sends a
						// short.
						ItemStack stack;
						(stack = new ItemStack()).itemId = (short) buffer.openInput().readUnsignedByte();
						buffer.openInput().readByte();
						stack.count = buffer.openInput().readInt();
						stack.extra = buffer.openInput().readInt();
						item.items.add(stack);
					}

					item.state = buffer.openInput().readByte();
					Debug.otherList.add(item);
				}

				Debug.storageLoaded = true;
				Debug.getInstance().show(GameCanvas.mainScreen);
				return;
			}
			case 3:
				Debug.getInstance().close();
				return;
			case 4: {
				byte size = buffer.openInput().readByte();

				for (int i = 0; i < size; ++i) {
					Unit item;
					(item = new Unit()).groupId = buffer.openInput().readShort();
					item.layer = buffer.openInput().readByte();
					item.power = buffer.openInput().readShort();
					item.iconIndex = buffer.openInput().readByte();
					item.name = buffer.openInput().readUTF();
					item.flag = buffer.openInput().readByte();
					item.upgradeLevel = buffer.openInput().readByte();
					item.iconId = buffer.openInput().readShort();
					item.kind = buffer.openInput().readByte();
					item.dead = buffer.openInput().readBoolean();
					item.hidden = buffer.openInput().readBoolean();
					item.level = buffer.openInput().readInt();
					item.count = buffer.openInput().readInt();
					byte statCount = buffer.openInput().readByte();

					for (int j = 0; j < statCount; ++j) {
						ItemStack stack;
						(stack = new ItemStack()).itemId = (short) buffer.openInput().readUnsignedByte();
						buffer.openInput().readByte();
						stack.count = buffer.openInput().readInt();
						stack.extra = buffer.openInput().readInt();
						item.items.add(stack);
					}

					item.state = buffer.openInput().readByte();
					Debug.otherList.add(item);
				}

				Debug.marketLoaded = true;
				Debug.getInstance().show(GameCanvas.mainScreen);
				return;
			}
			default:
				break;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Passes a byte, a short and an int to GameScreen.addScreenEffect, read in that order because
	 * Java evaluates arguments left to right.
	 */
	public static void updateCurrency(DataBuffer buffer) {
		try {
			GameScreen.addScreenEffect(buffer.openInput().readByte(), buffer.openInput().readShort(),
					buffer.openInput().readInt());
		} catch (Exception e) {
		}
	}

	/**
	 * Hands a caster's attack to it: targets are looked up by their own layer byte and their hp is
	 * applied, and the caster, found by findEntityById, plays the attack with an optional delay.
	 */
	public static void castSkill(DataBuffer buffer) {
		try {
			short casterId = buffer.openInput().readShort();
			byte attackType = buffer.openInput().readByte();
			byte count = buffer.openInput().readByte();
			ObjectList targets = new ObjectList();
			int[] amounts = new int[count];

			for (int i = 0; i < count; ++i) {
				short entityId = buffer.openInput().readShort();
				byte type = buffer.openInput().readByte();
				amounts[i] = buffer.openInput().readInt();
				int hp = buffer.openInput().readInt();
				Entity target;
				if ((target = GameCanvas.mainScreen.findActor(entityId, type)) != null) {
					target.setHp(hp);
					targets.add(target);
				}
			}

			// The delay defaults to 30 when the message ends early.
			short delay;
			try {
				delay = buffer.openInput().readShort();
			} catch (Exception e) {
				delay = 30;
			}

			Entity caster;
			if ((caster = GameScreen.findEntityById(casterId)) != null) {
				caster.onRecord(attackType, targets, amounts, delay);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Market messages: 0 loads a page of items with a tab and page count, 1 updates price slot 0,
	 * and 2 sets the page count from a short.
	 */
	public static void handleMarket(DataBuffer buffer) {
		try {
			switch (buffer.openInput().readByte()) {
			case 0: {
				// The price is zeroed first and set from the int after the list, so a failed read
				// leaves 0.
				Debug.price = 0;
				byte tab = buffer.openInput().readByte();
				Debug.getInstance().tab = tab;
				Debug.otherList.clear();
				int pages = buffer.openInput().readUnsignedByte();
				Debug.getInstance().pageCount = pages;
				byte count = buffer.openInput().readByte();

				for (int i = 0; i < count; ++i) {
					Unit item;
					(item = new Unit()).groupId = buffer.openInput().readShort();
					item.layer = buffer.openInput().readByte();
					item.power = buffer.openInput().readShort();
					item.iconIndex = buffer.openInput().readByte();
					item.name = buffer.openInput().readUTF();
					item.flag = buffer.openInput().readByte();
					item.upgradeLevel = buffer.openInput().readByte();
					item.iconId = buffer.openInput().readShort();
					item.kind = buffer.openInput().readByte();
					item.dead = buffer.openInput().readBoolean();
					item.hidden = buffer.openInput().readBoolean();
					item.level = buffer.openInput().readInt();
					item.count = buffer.openInput().readInt();
					byte statCount = buffer.openInput().readByte();

					for (int j = 0; j < statCount; ++j) {
						ItemStack stack;
						(stack = new ItemStack()).itemId = buffer.openInput().readShort();
						buffer.openInput().readByte();
						stack.count = buffer.openInput().readInt();
						stack.extra = buffer.openInput().readInt();
						item.items.add(stack);
					}

					item.state = buffer.openInput().readByte();
					Debug.otherList.add(item);
				}

				Debug.price = buffer.openInput().readInt();
				Debug.marketLoaded = true;
				Debug.getInstance().show(GameCanvas.mainScreen);
				return;
			}
			case 1: {
				short value = buffer.openInput().readShort();
				Debug.getInstance().updatePrice(0, value);
				return;
			}
			case 2: {
				short pages = buffer.openInput().readShort();
				Debug.getInstance().pageCount = pages;
				return;
			}
			default:
				break;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Only case 0 is handled: it sets one buff value on an actor found in the given layer.
	 */
	public static void updateBuff(DataBuffer buffer) {
		try {
			switch (buffer.openInput().readByte()) {
			case 0: {
				short targetId = buffer.openInput().readShort();
				byte buffId = buffer.openInput().readByte();
				int value = buffer.openInput().readInt();
				byte type = buffer.openInput().readByte();
				Entity target;
				if ((target = GameCanvas.mainScreen.findActor(targetId, type)) != null) {
					target.setBuffValue(buffId, value);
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
	 * Case 0 loads upgrade costs and the list to pick from. An amount of -1, sent or missing, uses
	 * World.bagItems itself, a positive amount reads that many items, and 0 leaves an empty list.
	 */
	public static void handleUpgrade(DataBuffer buffer) {
		try {
			switch (buffer.openInput().readByte()) {
			case 0: {
				byte costCount;
				Debug.upgradeCosts = new short[costCount = buffer.openInput().readByte()];

				for (int i = 0; i < costCount; ++i) {
					Debug.upgradeCosts[i] = buffer.openInput().readShort();
				}

				Debug.upgradeList = new ObjectList();
				byte amount;

				try {
					amount = buffer.openInput().readByte();
				} catch (Exception e) {
					amount = -1;
				}

				if (amount == -1) {
					// This assigns the same list object, so later changes to upgradeList also
					// change the bag list.
					Debug.upgradeList = World.bagItems;
				}

				if (amount > 0) {
					for (int i = 0; i < amount; ++i) {
						Unit item;
						(item = new Unit()).groupId = buffer.openInput().readShort();
						item.layer = buffer.openInput().readByte();
						item.power = buffer.openInput().readShort();
						item.iconIndex = buffer.openInput().readByte();
						item.name = buffer.openInput().readUTF();
						item.flag = buffer.openInput().readByte();
						item.upgradeLevel = buffer.openInput().readByte();
						item.iconId = buffer.openInput().readShort();
						item.kind = buffer.openInput().readByte();
						item.dead = buffer.openInput().readBoolean();
						item.hidden = buffer.openInput().readBoolean();
						item.level = buffer.openInput().readInt();
						item.count = buffer.openInput().readInt();
						byte statCount = buffer.openInput().readByte();

						for (int j = 0; j < statCount; ++j) {
							ItemStack stack;
							(stack = new ItemStack()).itemId = buffer.openInput().readShort();
							buffer.openInput().readByte();
							stack.count = buffer.openInput().readInt();
							stack.extra = buffer.openInput().readInt();
							item.items.add(stack);
						}

						Debug.upgradeList.add(item);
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
	 * Button actions: 0 and 1 answer askConfirm with flag 1 or 0, and 2 advances the NPC talk
	 * started by showNpcTalk.
	 */
	public final void onEvent(int action, Object data) {
		switch (action) {
		case 0:
			GameCanvas.clearOverlay();
			ServerSender.getInstance().sendUnequip(pendingId, pendingMode, (byte) 1);
			return;

		case 1:
			GameCanvas.clearOverlay();
			ServerSender.getInstance().sendUnequip(pendingId, pendingMode, (byte) 0);
			return;

		case 2: {
			ItemData current = (ItemData) data;
			ItemData nextEntry = new ItemData();
			// With 3 pages, the first Next moves to page 1 and the second to page 2, the last,
			// which is shown without a button and with the closing flag. With a single page the
			// index goes to 1, is clamped back to 0, and page 0 is shown again as the last.
			if (++GameScreen.menuIndex >= GameScreen.menuItems.length - 1) {
				GameScreen.menuIndex = (byte) (GameScreen.menuItems.length - 1);
				GameCanvas.showDialog(GameScreen.menuItems[GameScreen.menuIndex], null, current.level, true);
				return;
			}

			// The level is carried to the next button, so every page keeps the NPC's level.
			nextEntry.level = current.level;
			Button next = new Button(Strings.nextLabel, this, 2, nextEntry);
			GameCanvas.showDialog(GameScreen.menuItems[GameScreen.menuIndex], next, nextEntry.level, false);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Sets the timer pause flag from a boolean.
	 */
	public static void setTimerPaused(DataBuffer buffer) {
		try {
			GameScreen.timerPaused = buffer.openInput().readBoolean();
		} catch (Exception e) {
		}
	}

	/**
	 * Full reset of the shared fields, including chunkTotal, which cinitclone leaves alone.
	 */
	public static void clears() {
		idReplacements = null;
		chunkType = 0;
		chunkCounter = 0;
		chunkTotal = 0;
	}
}
