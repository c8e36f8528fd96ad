/*
 * Runs the in-game screen. Text typed into either input is either shown over the player and sent
 * as a chat packet, or passed to the server sender. The action bar is drawn for pointer or key
 * layouts. Entities in the screen's list are looked up by kind and layer, and visual effects are
 * queued into shared lists. Leaving or restarting clears caches, resets the scene and, unless
 * skipTimer is set, arms a 30-second deadline. Route planning turns pixel coordinates into
 * 16-pixel tiles before asking findPath for a path.
 */
package game6;

import java.io.IOException;

import javax.microedition.lcdui.Image;

import game6.code.main.GameCanvas;

public final class GameScreen extends Screen implements Renderable {
	public int stateFlags;
	public int stateValue;
	public int stateStep;
	public static int globalState;
	public ObjectList entities = new ObjectList();
	public static ObjectList effects2;
	public ObjectList animations = new ObjectList();
	public int screenMode = 0;
	private boolean eventsEnabled = true;
	private int actionDelay;
	public ObjectList pending = new ObjectList();
	public boolean dragging = false;
	public boolean chatOpen;
	public TextInput animator = new TextInput();
	public TextInput chatBox = new TextInput();
	public static Image[] barImages;
	public static Image[] battleImages;
	private static Image[] flagImages;
	public static Image[] arrowBigImages;
	private static Image speakImage;
	private static Image specialImage;
	private int syncInterval;
	private boolean flagState;
	private static int flashCounter;
	public Entity cursor;
	private static boolean findingItem;
	private static boolean findingActor;
	public static boolean battleActive;
	public ObjectList effectQueue;
	private int bubbleTimer;
	private Button2 hud;
	public Button2 bubble;
	private static int panelLeftX;
	private static int panelTopY;
	private static int slot0X;
	private static int slot0Y;
	private static int slot1X;
	private static int slot1Y;
	private static int slot2X;
	private static int slot2Y;
	private static int slot3X;
	private static int slot3Y;
	private static int centerX;
	private static int bottomY;
	private int autoTimer;
	private static int[] laneX;
	/**
	 * selectTint picks from these six colours. Index 0 covers a slotRef more than 5 above base or
	 * within 5 of it, and higher indices cover slotRef further below base. tintB plays the same
	 * role for record type 1.
	 */
	private static int[] tintA = { 15829117, 15756897, 15685704, 15089711, 13904665, 11409416 };
	private static int[] tintB = { 10943139, 7399019, 4509758, 2799908, 1416463, 555523 };
	public static boolean waiting;
	public static boolean skipTimer;
	public static long deadline;
	private static int layerMode;
	private Point mapLayer;
	private MapMarker pathfinder;
	public static FloatingText[] enemies;
	public static World player;
	private int exitCountdown;
	public static ObjectList sharedQueue;

	/**
	 * Handles text committed in the two inputs: dragging marks pending animator text, and chatOpen
	 * marks pending chatBox text. An empty animator entry returns early, so the chatBox is not
	 * checked in that same call.
	 */
	public final void pollInput() {
		if (dragging) {
			if (GameCanvas.pointerSupported) {
				String message = animator.getText();
				// On pointer devices the flag is cleared before the empty check, so empty input is
				// simply dropped. In the key branch dragging stays set, and the text is read again
				// on the next call.
				dragging = false;
				if (message.equals("")) {
					return;
				}
				animator.setText("");
				sendChat(message);
				animator.changed = true;
			} else {
				String message;
				if ((message = animator.getText()).equals("")) {
					return;
				}
				animator.setText("");
				sendChat(message);
				animator.changed = true;
			}
		}
		if (chatOpen) {
			String message = chatBox.getText();
			chatOpen = false;
			if (message.equals("")) {
				return;
			}
			chatBox.setText("");
			chatBox.changed = false;
			// chatBox text goes straight to the server sender, without the local bubble or console
			// line that sendChat adds.
			ServerSender.getInstance().sendText(message);
		}
	}

	/**
	 * Clears the player's old bubble, shows the message above the player for 50, logs "name:
	 * message" to the console, then sends it as packet type 27 holding one UTF string.
	 */
	private static void sendChat(String message) {
		player.bubbleText = null;
		showFloatingText(player, message, 50);
		Console.getInstance().log(
				new StringBuffer(String.valueOf(player.name)).append(": ")
						.append(message).toString(), null);
		ServerSender server = ServerSender.getInstance();
		String msg = message;
		ServerSender sender = server;
		DataBuffer packet = ServerSender.newPacket((byte) 27);
		try {
			packet.output().writeUTF(msg);
			sender.connection.send(packet);
			packet.close();
		} catch (IOException e) {
		}
		// Typing exactly "pchar" while ResourceUtil.vibrateOn is set flips Building.showChar,
		// after the text has already been sent as chat.
		if ((message != null) && ResourceUtil.vibrateOn
				&& message.equals("pchar")) {
			Building.showChar = !Building.showChar;
		}
	}

	// Shortens a count to one decimal with a k, m or B suffix.
	public static String formatCount(int value) {
		if (value >= 1000000000) {
			int whole = value / 1000000000;
			int fraction;
			// Digits are truncated, not rounded. 1,250,000,000 gives whole 1 and fraction 12 % 10
			// = 2, so "1.2B". 2,000,000,000 has fraction 0 and gives "2B". 1,999 gives "1.9k".
			if ((fraction = (value / 100000000) % 10) != 0) {
				return new StringBuffer(String.valueOf(whole)).append(".")
						.append(fraction).append("B").toString();
			}
			return new StringBuffer(String.valueOf(whole)).append("B").toString();
		}
		if (value >= 1000000) {
			int whole = value / 1000000;
			int fraction;
			if ((fraction = (value / 100000) % 10) != 0) {
				return new StringBuffer(String.valueOf(whole)).append(".")
						.append(fraction).append("m").toString();
			}
			return new StringBuffer(String.valueOf(whole)).append("m").toString();
		}
		if (value >= 1000) {
			int whole = value / 1000;
			int fraction;
			if ((fraction = (value / 100) % 10) != 0) {
				return new StringBuffer(String.valueOf(whole)).append(".")
						.append(fraction).append("k").toString();
			}
			return new StringBuffer(String.valueOf(whole)).append("k").toString();
		}
		// Values below 1000, negatives included, are returned as plain digits.
		return new StringBuffer(String.valueOf(value)).toString();
	}

	/**
	 * Draws the action bar only when no hint, overlay, dialog, info panel, frozen world, text
	 * entry or screen mode 2 is in the way, and only while this screen is current.
	 */
	private void drawHud(ScaledGraphics graphics) {
		if (screenMode == 2) {
			return;
		}
		if (GameCanvas.hintLayer.active) {
			return;
		}
		if (GameCanvas.overlay.blocking) {
			return;
		}
		if (World.frozen) {
			return;
		}
		if (GameCanvas.activeDialog != null) {
			return;
		}
		if (dragging || chatOpen) {
			return;
		}
		if (GameCanvas.infoPanel.busy) {
			return;
		}
		GameCanvas.resetClip(graphics);
		if (GameCanvas.currentScreen != this) {
			return;
		}
		// Each bar image is a two-state strip. The lower half, at source y = midHeight, is the
		// normal button, and the upper half, at source y = 0, is the highlighted one.
		int buttonMidHeight = ScaledGraphics.getImageHeight(barImages[3]) / 2;
		int buttonWidth = ScaledGraphics.getImageWidth(barImages[3]);
		if (GameCanvas.pointerSupported) {
			int arrowMidHeight = ScaledGraphics.getImageHeight(barImages[2]) / 2;
			int arrowWidth = ScaledGraphics.getImageWidth(barImages[2]);
			// Index 0 is the panel arrow position, and indices 1 to 4 sit 14 pixels up and left of
			// slot0 to slot3. World.slots[i] is drawn at entry i, so at most five slots fit.
			int[] actionBarX = { panelLeftX + 6, slot0X - 14, slot1X - 14,
					slot2X - 14, slot3X - 14 };
			int[] actionBarY = { panelTopY + 6, slot0Y - 14, slot1Y - 14,
					slot2Y - 14, slot3Y - 14 };
			graphics.drawRegion(barImages[2], 0, arrowMidHeight, arrowWidth,
					arrowMidHeight, 0, panelLeftX + arrowWidth / 2, panelTopY
							+ arrowMidHeight / 2, 3);
			// focusState 4 highlights the panel arrow, and 5 to 8 highlight slot0 to slot3 by
			// redrawing the upper half over the normal half.
			if (KeyState.focusState == 4) {
				graphics.drawRegion(barImages[2], 0, 0, arrowWidth,
						arrowMidHeight, 0, panelLeftX + arrowWidth / 2,
						panelTopY + arrowMidHeight / 2, 3);
			}
			graphics.drawRegion(barImages[3], 0, buttonMidHeight, buttonWidth,
					buttonMidHeight, 0, slot0X, slot0Y, 3);
			graphics.drawRegion(barImages[3], 0, buttonMidHeight, buttonWidth,
					buttonMidHeight, 0, slot1X, slot1Y, 3);
			graphics.drawRegion(barImages[3], 0, buttonMidHeight, buttonWidth,
					buttonMidHeight, 0, slot2X, slot2Y, 3);
			graphics.drawRegion(barImages[3], 0, buttonMidHeight, buttonWidth,
					buttonMidHeight, 0, slot3X, slot3Y, 3);
			if (KeyState.focusState == 5) {
				graphics.drawRegion(barImages[3], 0, 0, buttonWidth,
						buttonMidHeight, 0, slot0X, slot0Y, 3);
			}
			if (KeyState.focusState == 6) {
				graphics.drawRegion(barImages[3], 0, 0, buttonWidth,
						buttonMidHeight, 0, slot1X, slot1Y, 3);
			}
			if (KeyState.focusState == 7) {
				graphics.drawRegion(barImages[3], 0, 0, buttonWidth,
						buttonMidHeight, 0, slot2X, slot2Y, 3);
			}
			if (KeyState.focusState == 8) {
				graphics.drawRegion(barImages[3], 0, 0, buttonWidth,
						buttonMidHeight, 0, slot3X, slot3Y, 3);
			}
			if ((hud != null) && !battleActive) {
				hud.draw(graphics);
			}
			for (int i = 0; i < World.slots.length; i++) {
				if (i == 0) {
					// Slot 0 shows the speak icon instead of its own icon only when a cursor
					// entity exists, the player is not targeting it, and no battle is running.
					if ((!(cursor != null) || player.isTargeting(cursor))
							|| battleActive) {
						World.slots[i].draw(graphics, actionBarX[i] + 2,
								actionBarY[i] + 2, 0);
					} else {
						graphics.drawImage(speakImage, actionBarX[i] + 3,
								actionBarY[i] + 3, 0);
					}
				} else {
					World.slots[i].draw(graphics, actionBarX[i] + 2,
							actionBarY[i] + 2, 0);
				}
			}
		} else {
			// Without pointer support, one slot is drawn per laneX entry, 20 pixels above the
			// screen bottom. The button frame is drawn after the icon, so it lies on top.
			for (int i = 0; i < laneX.length; i++) {
				World.slots[i].draw(graphics, laneX[i],
						GameCanvas.screenHeight - 20, 0);
				graphics.drawRegion(barImages[3], 0, buttonMidHeight,
						buttonWidth, buttonMidHeight, 0, laneX[i],
						GameCanvas.screenHeight - 20, 3);
			}
		}
		// The focus highlight is dropped at the end of a draw once actionDelay is zero or below.
		if ((KeyState.focusState != -1) && (actionDelay <= 0)) {
			KeyState.focusState = -1;
		}
		// On pointer devices the flag image appears while Collision2 reports not loaded, and
		// flagState chooses its frame.
		if (!Collision2.isLoaded() && GameCanvas.pointerSupported) {
			graphics.drawImage(flagImages[flagState ? 1 : 0], centerX, bottomY,
					0);
		}
	}

	/**
	 * Maps how far slotRef lies from base onto one of six colours, using tintA for record type 0
	 * and tintB for type 1. Any other type gives 0. If MathUtil.distance yields 12, then "> 10"
	 * picks index 1 above base or index 4 below it. A value of 5 or less falls through to index 0.
	 */
	public static int selectTint(int slotRef, int base, byte recordType) {
		if (recordType == 0) {
			if (slotRef < base) {
				int value;
				if ((value = MathUtil.distance(slotRef - base)) >= 15) {
					return tintA[5];
				}
				if (value > 10) {
					return tintA[4];
				}
				if (value > 5) {
					return tintA[3];
				}
			} else if (slotRef > base) {
				int value;
				if ((value = MathUtil.distance(slotRef - base)) >= 15) {
					return tintA[0];
				}
				if (value > 10) {
					return tintA[1];
				}
				if (value > 5) {
					return tintA[2];
				}
			}
			return tintA[0];
		}
		if (recordType == 1) {
			if (slotRef < base) {
				int value;
				if ((value = MathUtil.distance(slotRef - base)) >= 15) {
					return tintB[5];
				}
				if (value > 10) {
					return tintB[4];
				}
				if (value > 5) {
					return tintB[3];
				}
			} else if (slotRef > base) {
				int value;
				if ((value = MathUtil.distance(slotRef - base)) >= 15) {
					return tintB[0];
				}
				if (value > 10) {
					return tintB[1];
				}
				if (value > 5) {
					return tintB[2];
				}
			}
			return tintB[0];
		}
		return 0;
	}

	/**
	 * These helpers build an effect and append it to the static effects2 list. effects2 has no
	 * initializer here, so it must be assigned before any of them run.
	 */
	public static void addTimedShot(int speedMode, Entity anchor, Entity target,
			int skillIndex, int range, int duration, byte totalFrames,
			int power) {
		Action action;
		(action = new Actor2()).start(speedMode, skillIndex, range, duration,
				(byte) 0, anchor, target);
		// The timed shot is advanced by power straight away, while addShot passes power into
		// startOverlay and advances by 0.
		action.advance(power);
		effects2.add(action);
	}

	public static void addShot(int speedMode, Entity anchor, Entity target,
			int skillIndex, int range, int duration, int power) {
		Action action;
		(action = new Actor2()).startOverlay(speedMode, skillIndex, range,
				duration, anchor, target, power);
		action.advance(0);
		effects2.add(action);
	}

	public static void addBurst(int speedMode, int id, Entity anchor,
			Entity target, int codaIndex, int codaRange, int codaDuration,
			int animIndex, int animRange, int animDuration, int power) {
		Projectile projectile;
		(projectile = new Projectile()).launch(speedMode, id, anchor, target,
				0, 80, 81, 82, 53, (byte) 0, (byte) 20);
		effects2.add(projectile);
	}

	public final void addEffect(int idleIndex, int idleRange, Entity target,
			int idleDuration, int gfxIdx, int gfxRange, int gfxDuration) {
		Projectile projectile;
		(projectile = new Projectile()).launchAt(idleIndex, idleRange, target,
				0, 20, 0, 73);
		// This effect goes into the instance's animations list rather than the shared effects2.
		animations.add(projectile);
	}

	public static void addBeam(int speedMode, Entity anchor, Entity target,
			int skillIndex, int range, int duration, byte totalFrames,
			int power) {
		BeamAction beam;
		(beam = new BeamAction(power)).start(speedMode, skillIndex, range,
				duration, (byte) 0, anchor, target);
		effects2.add(beam);
	}

	public static void queueAlert(int type, int destX, int destY) {
		Debris debris;
		EffectList.add(debris = new Debris(type, destX, destY));
	}

	public static void queueItem(Entity entity) {
		ItemAction itemAction;
		EffectList.add(itemAction = new ItemAction(entity));
	}

	public static void queueItemPair(Entity srcA, Entity srcB, int initialFrame) {
		ItemAction itemAction;
		EffectList.add(itemAction = new ItemAction(srcA, srcB, 0));
	}

	public static void queueItemKind(Entity target, int modeArg) {
		ItemAction itemAction;
		EffectList.add(itemAction = new ItemAction(target, 1));
	}

	public static void queueEvent(int initialFrame, int a, int b, int c,
			Entity ownerA, Entity ownerB) {
		EventAction event;
		EffectList.add(event = new EventAction(initialFrame, a, b, c, ownerA,
				ownerB));
	}

	/**
	 * Scans from the end, so the most recently added entity of kind 0 on the given layer wins.
	 * findingItem is true only during the scan and is cleared on both exits.
	 */
	public final Entity findOwnItem(short slotId) {
		Entity item;
		findingItem = true;
		for (int i = entities.size() - 1; i >= 0; i--) {
			if ((((item = (Entity) entities.get(i)).kind == 0))
					&& (item.layer == slotId)) {
				findingItem = false;
				return item;
			}
		}
		findingItem = false;
		return null;
	}

	/**
	 * Same reverse scan for kind 1. The cast requires every kind-1 entity on that layer to be a
	 * Monster.
	 */
	public final Monster findActor(short slotId) {
		Entity entity;
		findingActor = true;
		Object object = null;
		for (int i = entities.size() - 1; i >= 0; i--) {
			if ((((entity = (Entity) entities.get(i)).kind == 1))
					&& (entity.layer == slotId)) {
				findingActor = false;
				return (Monster) entity;
			}
		}
		findingActor = false;
		return (Monster) object;
	}

	public final Entity findByKind(short slotId, byte kind) {
		Entity entity;
		Object object = null;
		for (int i = entities.size() - 1; i >= 0; i--) {
			if (((entity = (Entity) entities.get(i)).layer == slotId)
					&& (entity.kind == kind)) {
				return entity;
			}
		}
		return (Entity) object;
	}

	/**
	 * Ignored while eventsEnabled is false. The record's minX is used as the actor's layer id.
	 */
	public final void dispatchEvent(SpriteData data) {
		if (!eventsEnabled) {
			return;
		}
		Monster monster;
		if ((monster = findActor(data.minX)) != null) {
			monster.spawnFrom(data);
		}
	}

	/**
	 * Drops matching kind-0 entries from pending. It then marks only the first matching entity in
	 * the list as finished, leaving it in place, along with every kind-12 world item on its layer,
	 * and plays effect 156 at its position.
	 */
	public final void removeEntity(short slotId) {
		Entity entity;
		Object object = null;
		for (int i = 0; i < pending.size(); i++) {
			if (((entity = (Entity) pending.get(i)) != null) && (entity.kind == 0)
					&& (entity.layer == slotId)) {
				pending.remove(entity);
			}
		}
		for (int i = 0; i < entities.size(); i++) {
			if ((((entity = (Entity) entities.get(i)).kind == 0))
					&& (entity.layer == slotId)) {
				entity.finished = true;
				short targetLayer = entity.layer;
				for (int j = 0; j < GameCanvas.world.items.size(); j++) {
					Entity extra;
					if ((((extra = (Entity) GameCanvas.world.items.get(j)) != null))
							&& (extra.kind == 12)
							&& (extra.layer == targetLayer)) {
						extra.finished = true;
					}
				}
				EffectList.addEffectBack(156, entity.posX, entity.posY);
				return;
			}
		}
	}

	public static void openMenu() {
		if (!ResourceUtil.vibrateOn) {
			// Sends the selected slot with -1 only when ResourceUtil.vibrateOn is off.
			ServerSender.getInstance().sendSlot((int) Util.selectedSlot, -1);
		}
	}

	public final void leaveGame() {
		// Outside the main menu, sound stops and a quit prompt with action 72 opens unless a
		// dialog is already up. On the main menu the scene is torn down at once.
		if (GameCanvas.currentScreen != MainMenuScreen.getInstance()) {
			Sound.getInstance().stop();
			if (GameCanvas.activeDialog == null) {
				GameCanvas.showOkDialog(Strings.quitPrompt, new Button2("", this, 72));
			}
		} else {
			clearCaches();
			resetScene();
			MainMenuScreen.getInstance().onReset();
		}
		bubble = null;
		// Unless skipTimer is set, waiting is raised with a deadline 30,000 ms from now.
		if (!skipTimer) {
			waiting = true;
			deadline = System.currentTimeMillis() + 30000L;
		} else {
			waiting = false;
		}
		if (!skipTimer) {
			waiting = true;
			deadline = System.currentTimeMillis() + 30000L;
		} else {
			waiting = false;
		}
	}

	public final void restartGame() {
		// A fresh bubble with action 73 replaces any old one. The player is reset before caches
		// and the scene are cleared, and overlays close last.
		bubble = new Button2("", this, 73);
		bubbleTimer = 0;
		player.reset();
		if (!skipTimer) {
			waiting = true;
			deadline = System.currentTimeMillis() + 30000L;
		} else {
			waiting = false;
		}
		clearCaches();
		resetScene();
		MainMenuScreen.getInstance().onReset();
		GameCanvas.closeOverlays();
	}

	public final void updateItem(short slotId, short layerId, short itemId) {
		Entity item;
		Object object = null;
		// Matches kind against itemId and layer against layerId, keeping the last match in the
		// list.
		for (int i = entities.size() - 1; i >= 0; i--) {
			if ((((item = (Entity) entities.get(i)).kind == itemId))
					&& (item.layer == layerId)) {
				object = item;
				break;
			}
		}
		if ((item = (Entity) object) != null) {
			// The cursor is released before the item moves or finishes, so it cannot point at a
			// finished entity.
			if ((cursor != null) && (cursor.equals(item))) {
				cursor = null;
			}
			Entity slot;
			// findOwnItem must return a Building or null, or the cast throws. The item moves to 30
			// pixels above that building; without one it is marked finished instead.
			if ((slot = (Building) findOwnItem(slotId)) != null) {
				item.moveTo(slot.posX, (short) (slot.posY - 30));
				return;
			}
			item.finished = true;
		}
	}

	/**
	 * Phases 1 and 2 set layer mode 1 and show characters. Phase 4 sets mode 0 and hides them.
	 * Phases 0 and 3 set mode 0 and leave showChar as it is. Any other value changes nothing.
	 */
	public static void setPhase(int phase) {
		switch (phase) {
		case 0:
			layerMode = 0;
			break;
		case 3:
			layerMode = 0;
			break;
		case 1:
		case 2:
			layerMode = 1;
			Building.showChar = true;
			break;
		case 4:
			layerMode = 0;
			Building.showChar = false;
		}
	}

	private void planRoute(int x, int y) {
		if (!player.canAct()) {
			return;
		}
		// Pixels become 16-pixel tiles, so x = 100 and y = 50 give tile (6, 3).
		int destX = x / 16;
		int destY = y / 16;
		// A route is planned only when the point under pointer 0 is not clear, or during a battle.
		if (!Collision2.isClear(Screen.viewX + GameCanvas.pointerX[0],
				Screen.viewY + GameCanvas.pointerY[0], 2) || battleActive) {
			if (mapLayer == null) {
				mapLayer = new Point(0, 0);
			}
			mapLayer.x = (short) destX;
			mapLayer.y = (short) destY;
			// Releasing pointer 0 and storing the start position before the search gives the walk
			// a fixed origin. pathfinder must already exist, since only its frame is reset here.
			GameCanvas.pointerHeld[0] = false;
			player.savedX = player.posX;
			player.savedY = player.posY;
			player.startX = player.posX;
			player.startY = player.posY;
			pathfinder.frame = 0;
			boolean initialized = Flags.initialized;
			// The path runs from the player's current tile, and pathIndex 0 starts the walk at its
			// first step.
			player.path = findPath(player.posX / 16, player.posY / 16, destX,
					destY);
			player.pathIndex = 0;
		}
	}

	// Sum of the horizontal and vertical distances between two points.
	private static int tileDistance(int x1, int y1, int x2, int y2) {
		return FixedMath.abs(x1 - x2) + FixedMath.abs(y1 - y2);
	}

}
