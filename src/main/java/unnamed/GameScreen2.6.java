/*
 * A game screen that asks the server for data when opened, turns a tap on the current target into
 * a network action or a menu, and draws a minimap with a countdown. `open` sends packet 31 and
 * clears the effect countdown that `drawMap` later reads. `handleTargetAction` chooses its path
 * from the target's kind, cost and side, and keeps `attackIndex` between calls to rotate through
 * auto-attack slots. `drawMap` and `drawMarker` share the static offsets
 * `energyPoints`/`maxHealth` as the minimap scroll origin and `viewWidth`/`viewHeight` as its box
 * size.
 */
package unnamed;

import code.main.Game;
import javax.microedition.lcdui.Image;

public final class GameScreen2 extends Screen implements Listener {
	public static String title;

	public int cameraX;
	public int cameraY;
	public int cursorX;
	public static String statusText;
	public static int levelScore;
	public ObjectList entities = new ObjectList();
	public ObjectList effectList = new ObjectList();
	public boolean needsRedraw;
	public static ObjectList menuItems;
	public static String[] labels;
	public static byte mode;

	public NetSender game = NetSender.getInstance();

	/**
	 * -1 marks that nothing is selected.
	 */
	public short selectedIndex = -1;

	public static Image[] buttonImages;
	public static Image arrowImage;
	public static Image backItemImage;

	public static Image markerImage;
	public static Image backgroundImage2;
	private static Image cursorImage3;
	private static Image cursorImage4;
	private int effectId;
	private int dragTarget;
	/**
	 * Holds whole seconds since the epoch, because `drawMap` compares it with `currentTimeMillis()
	 * / 1000`; zero means no countdown is running.
	 */
	private static long effectEndTime;
	private static int effectDuration;
	public Entity target;
	public static int ammo;
	public static boolean paused;
	/**
	 * Side values found in this array make `handleTargetAction` show a menu instead of using the
	 * item at once.
	 */
	public short[] blockedIds;
	private static int downButtonY;
	private Point cameraPoint;
	private static int viewWidth;
	private static int viewHeight;
	private ObjectList attackList = new ObjectList();
	/**
	 * Persists between calls so that each auto-attack tap selects the next ready slot.
	 */
	private int attackIndex;
	private int[] colorTable;
	/**
	 * Colors of the three nested minimap frame rings, from the outermost ring to the innermost.
	 */
	private static int[] borderColors = new int[] { 6898216, 11897430, 14469298 };

	private static int maxHealth;
	private static int energyPoints;
	private Point actionMenu;
	private Cursor cursor;
	public static byte drawOffsetX;
	public static byte drawOffsetY;
	public static Animation2[] units;
	public static Player2 player;
	private int extraState;

	/**
	 * Resetting `effectId` to -1 makes `drawMap` skip the effect and countdown until a new one is
	 * set. The packet is finished only after it has been sent.
	 */
	public final void open() {
		Game.refresh();
		effectId = -1;
		effectEndTime = 0L;
		NetSender g = NetSender.getInstance();
		Packet session = NetSender.newPacket((byte) 31);
		g.connection.send(session);
		session.finish();
	}

	private void handleTargetAction() {
		// Clearing `pathSteps` here stops `drawMap` from drawing the old route.
		if (player.stage == 3 && !paused) {
			return;
		}
		player.pathSteps = null;
		if (target != null && target.kind > 2) {
			if (!Player2.isBusy()) {
				NetSender.getInstance().sendIntAction(target.layer);
			}
			return;
		}
		// Auto-attack entry ids are slot indices offset by 4, so slot 0 becomes id 4. If
		// auto-attack is off, or the target is not kind 1, control falls through to the
		// active-target handling.
		if (target != null && target.kind == 1) {
			attackList.clear();
			if (Game.autoAttack) {
				int k;
				for (k = 0; k < Player2.slots.length; k++) {
					if (Player2.slots[k] != null
							&& Player2.slots[k].state == 1) {
						ItemEntry entry = new ItemEntry();
						entry.entryId = k + 4;
						attackList.add(entry);
					}
				}
				if (attackList.size() == 0) {
					return;
				}
				if (attackList.size() == 1) {
					ItemEntry entry = (ItemEntry) attackList.get(0);
					if (entry != null) {
						selectEntry(entry.entryId);
						return;
					}
				} else {
					// cycle through the available entries on each call
					if (attackIndex >= attackList.size()) {
						attackIndex = 0;
					}
					ItemEntry entry = (ItemEntry) attackList.get(attackIndex);
					if (entry != null) {
						selectEntry(entry.entryId);
						attackIndex++;
						// With 3 entries and an index of 2, entry 2 is selected and the index goes
						// to 3, which is above 2, so it wraps to 0.
						if (attackIndex > attackList.size() - 1) {
							attackIndex = 0;
						}
						return;
					}
				}
			}
		}
		if (target != null && target.isActive()) {
			if (!target.getTitle().equals("") && !target.getDesc().equals("")) {
				if (target != null && !target.getTitle().equals("")) {
					player.pathSteps = null;
					// A cost of 0, 1 or 2 builds a use-item button with action 11. Any other cost
					// sends a command with the target's side instead.
					if (target.getCost() == 1 || target.getCost() == 2
							|| target.getCost() == 0) {
						ObjectList menuItems = new ObjectList();
						ItemEntry entry = new ItemEntry();
						entry.side = target.getSide();
						entry.index = target.getIndex();
						entry.cost = target.getCost();
						entry.title = target.getTitle();
						Button2 buyItem = new Button2(Strings.useItem, this, 11, entry);
						// The side is narrowed to a short before the comparison, so a value
						// outside the short range wraps before it is matched against `blockedIds`.
						short count = (short) target.getSide();
						boolean b = false;
						if (blockedIds != null) {
							for (int i = 0; i < blockedIds.length; i++) {
								if (count == blockedIds[i]) {
									b = true;
									break;
								}
							}
						}
						if (b) {
							menuItems.add(new Button2(Strings.backLabel, this, 10));
							menuItems.add(buyItem);
							Game.menu.showList(menuItems, -1, -1, target.getTitle(),
									target.getIndex());
							Game.refresh();
							return;
						}
						if (target.getCost() != 0) {
							target.getCost();
						}
						buyItem.activate();
						return;
					}
					NetSender.getInstance().sendIntCommand(target.getSide());
				}
				return;
			}
			// A target with an empty title or an empty description skips the menu and sends its
			// side straight away.
			NetSender.getInstance().sendIntCommand(target.getSide());
			return;
		}
	}

	private void showMenu() {
		if (target != null) {
			// A kind-0 target gets five fixed buttons with ids 19, 16, 15, 22 and 23. Id 24 is
			// added only when the player has a spare and the target's cursor is -1.
			if (target.kind == 0) {
				ObjectList buttons = new ObjectList();
				buttons.add(new Button2(Strings.menuLabels[0], 19));
				buttons.add(new Button2(Strings.menuLabels[1], 16));
				buttons.add(new Button2(Strings.menuLabels[2], 15));
				buttons.add(new Button2(Strings.menuLabels[3], 22));
				buttons.add(new Button2(Strings.menuLabels[4], 23));
				if (player.hasSpare() && target.getCursor() == -1) {
					buttons.add(new Button2(Strings.extraLabel, 24));
				}
				Game.menu.showList(buttons);
				return;
			}

			Game.flags[5] = false;
		} else {
			// With no target, a confirmation whose yes button carries id 21 appears only while
			// `player.targetIndex` is set.
			if (player.targetIndex != -1) {
				Game.showConfirm(
						"Ngựa sẽ bị mất nếu rương đồ không còn chỗ. Bạn có muốn xuống ngựa không ?",
						new Button2("Có", 21));
			}
			return;
		}
	}

	/**
	 * The yes button carries id 108.
	 */
	private static void confirmCancel() {
		Game.refresh();
		Game.showConfirm("Bạn có muốn hủy gian hàng không?", new Button2("Có",
				108));
	}

	private void drawMarker(Graphics2 g, Point p, int index) {
		if (p != null) {
			// Pixel positions are divided by 16 to reach minimap scale. With `energyPoints` at 10,
			// x = 12 gives 8 ≤ 10, so x becomes 14. With `viewWidth` at 100, x = 108 gives 114 >
			// 110, so x becomes 104.
			int x = p.x / 16;
			int y = p.y / 16;
			// keep the marker inside the visible part of the map
			if (x - 4 <= energyPoints) {
				x = energyPoints + 4;
			} else if (x + 6 > energyPoints + viewWidth) {
				x = energyPoints + viewWidth - 6;
			}
			if (y - 4 <= maxHealth) {
				y = maxHealth + 4;
			} else if (y + 6 > maxHealth + viewHeight) {
				y = maxHealth + viewHeight - 6;
			}
			g.setColor(colorTable[index]);
			g.fillRect(x, y, 3, 3);
			g.setColor(-1);
			g.drawRect(x - 1, y - 1, 4, 4);
		}
	}

	private void drawMap(Graphics2 g, ObjectList sprites) {
		// Returns without drawing when the map is smaller than the screen in both directions.
		if (MapView.mapX < Game.screenWidth / 16 && MapView.mapY < Game.screenHeight / 16) {
			return;
		}
		Game.renderBase(g);
		// The countdown shows the whole seconds still left before `effectEndTime`.
		if (effectId != -1
				&& effectEndTime - System.currentTimeMillis() / 1000 > 0) {
			ImageFrames.draw(effectId, Game.screenWidth, Game.screenHeight
					- viewHeight - Screen.footerHeight, 0, 40, g);
			TextStyles.fonts[0].drawText(g, effectEndTime - System
					.currentTimeMillis() / 1000 + "", Game.screenWidth - 10,
					Game.screenHeight - viewHeight - Screen.footerHeight - 28,
					2, false);
		}
		g.translate(cameraPoint.x, cameraPoint.y);
		Entity entity;
		int k;
		int tileX = player.x / 16;
		int tileY = player.y / 16;
		// Each ring is inset by k pixels and its size shrinks by 2k, so the three rings nest.
		for (k = 0; k < 3; k++) {
			g.setColor(borderColors[k]);
			g.drawRect(k, k, viewWidth - (k << 1), viewHeight - (k << 1));
		}
		// The clip keeps map content inside the frame. The translation then scrolls the map so
		// that the `energyPoints`/`maxHealth` point sits at the frame's corner.
		g.setClip(3, 3, viewWidth - 5, viewHeight - 5);
		g.translate(-energyPoints, -maxHealth);
		if (MapView.mapImage != null) {
			g.drawImage(MapView.mapImage, 0, 0, 0);
			g.setColor(4004892);
			for (k = 0; k < units.length; k++) {
				// Unit dots are shifted left and up by twice the unit's width and height.
				g.fillRect(units[k].pixelX / 16 - (units[k].width << 1),
						units[k].pixelY / 16 - (units[k].height << 1), 3, 3);
			}

			for (k = 0; k < 3; k++) {
				g.setColor(borderColors[k]);
				g.drawRect(k, k, viewWidth - (k << 1), viewHeight - (k << 1));
			}

			for (k = 0; k < sprites.size(); k++) {
				entity = (Entity) sprites.get(k);
				g.setColor(entity.getBonus());
				g.fillRect(entity.x / 16 - 1, entity.y / 16 - 1, 3, 3);
			}
		}
		// The player marker is a white 5x5 square with a blue 3x3 square inside it.
		g.setColor(16777215);
		g.fillRect(tileX, tileY - 2, 5, 5);
		g.setColor(255);
		g.fillRect(tileX + 1, tileY - 1, 3, 3);
		drawSprites(g);
		drawMarker(g, null, 1);

		g.setColor(16516117);
		if (player.pathSteps != null) {
			if (actionMenu != null) {
				g.setColor(15198737);
				g.fillRect(actionMenu.x, actionMenu.y, 3, 3);
				cursor.tileX = (short) actionMenu.x;
				cursor.tileY = (short) actionMenu.y;
			}
			int length = player.pathSteps.length;
			for (k = 0; k < length; k++) {
				g.setColor(15198737);
				// each step packs the column in the high byte and the row in the low byte
				byte bx = (byte) (drawOffsetX + (player.pathSteps[k] >> 8));
				byte by = (byte) (drawOffsetY + (player.pathSteps[k] & 255));
				if (bx != -1) {
					g.fillRect(bx + 1, by + 1, 1, 1);
				}
			}

		}
		g.setColor(16317005);
		MapView.overlay.update();
		Game.renderBase(g);

		TextStyles.defaultFont.drawText(g, title, 1, Game.screenHeight
				- (Fonts.shadowFont.getHeight() << 1), 0, false);
	}

	public static void drawShadowedText(Graphics2 g, String text, int x, int y,
			int color, Fonts font) {
		// The shadow is drawn one pixel down and to the right first, so the main text is painted
		// over it.
		Fonts.shadowFont.drawText(g, text, x + 1, y + 1, color, true);
		font.drawText(g, text, x, y, color, true);
	}

	/**
	 * Same as the overload above, except that the caller chooses the bordered flag.
	 */
	public static void drawShadowedText(Graphics2 g, String text, int x, int y,
			int color, Fonts font, boolean bordered) {
		Fonts.shadowFont.drawText(g, text, x + 1, y + 1, color, bordered);
		font.drawText(g, text, x, y, color, bordered);
	}

}
