/*
 * Holds the in-game screen's state: the entity, animation and pending-item lists, timers, and
 * shared static tables and images. Target selection scans the entities inside a box around the
 * player, drops those ruled out by kind, layer, status and peace mode, and picks the nearest by
 * Manhattan distance. Each scan refills candidateList, so a later updateTarget call on an existing
 * target cycles through that same set instead of scanning again. The drawing helpers draw
 * name-and-health rows for pending items, a column of timed effects and alert markers.
 */
package game6;

import javax.microedition.lcdui.Image;

import game6.code.main.GameCanvas;
import lib.Canvas;

public final class GameScreen extends Screen implements Renderable {

	public int effectTimer;

	public int poweredUpTimer;

	public int continueTimer;

	public int fadeTimer;

	/**
	 * Targeting scans this list; the chosen index points into it.
	 */
	public ObjectList entities = new ObjectList();

	public ObjectList animations = new ObjectList();

	/**
	 * Each non-null entry is drawn by drawItemBars as a labelled health bar, one row per index.
	 */
	public ObjectList pending = new ObjectList();
	/**
	 * Holds TimedBuff entries that drawOverlays stacks downward, 18 pixels apart.
	 */
	public static ObjectList activeEffects;

	public static Image[] barImages;
	public static Image[] arImages;
	public static Image[] commandImages;
	public static Image crossImage;
	
	private static Image arrowImage2;

	private int encouragementTimer;

	/**
	 * The current target. Null means no target, and then updateTarget runs a fresh scan instead of
	 * cycling.
	 */
	public Entity cursor;
	
	/**
	 * getPriority reads these three tables, keyed by the id written as a decimal string.
	 */
	public static Registry2 labelMap;
	public static Registry2 soundQueue;
	public static Registry2 nameMap;

	/**
	 * Base y for the first effect row drawn by drawOverlays.
	 */
	private static int dragOffsetY;

	// Per facing direction: min x, max x, min y, max y of the targeting area relative to the player.
	private static int[][] attackRanges = { { -90, 90, -90, 90 }, { -90, 90, -90, 90 }, { -90, 90, -90, 90 }, { -90, 90, -90, 90 } };
	/**
	 * Refilled by every targeting scan; updateTarget cycles through it in scan order.
	 */
	private ObjectList candidateList;
	private static ObjectList pendingAlerts = new ObjectList();
	public static FloatingText[] enemies;
	public static World player;
	private int exitCountdown;
	/**
	 * One of the four conditions isAutoTargetEnabled needs.
	 */
	public boolean autoAim;

	// Looks up the entry for the given id in the name, sound and label tables, in that order.
	public static int getPriority(int id) {
		// Example: name "3", sound "1", label "7" gives 1 from neither of the first two tests, so
		// the result is 0. A value that does not parse becomes -1, which counts as "not 1" in the
		// sound and label tests.
		String evNo = (String) nameMap.get(new StringBuffer(String.valueOf(id)).toString());
		String soundValue = (String) soundQueue.get(new StringBuffer(String.valueOf(id)).toString());
		String evTypeNoM2 = (String) labelMap.get(new StringBuffer(String.valueOf(id)).toString());

		if (evNo != null) {
			int value;
			try {
				value = Integer.parseInt(evNo);
			} catch (Exception e) {
				value = -1;
			}
			if (value == 1) {
				return 2;
			}
		}

		if (soundValue != null) {
			int value;
			try {
				value = Integer.parseInt(soundValue);
			} catch (Exception e) {
				value = -1;
			}
			if (value != 1) {
				return 1;
			}
		}

		if (evTypeNoM2 != null) {
			int value;
			try {
				value = Integer.parseInt(evTypeNoM2);
			} catch (Exception e) {
				value = -1;
			}
			if (value != 1) {
				return 0;
			}
		}
		
		return -1;
	}
	
	/**
	 * True only when the player is not aiming by hand, hint flag 0 is set, no NPC dialog is open
	 * and autoAim is on.
	 */
	private boolean isAutoTargetEnabled() {
		return 
				!player.manualAim &&
				GameCanvas.hintLayer.flags[0] &&
				!Npc.inDialog &&
				autoAim;
	}

	/**
	 * Bounds are exclusive, so an entity exactly on an edge is skipped. Example: a player at
	 * (100,50) gets x in (10,190) and y in (-40,140).
	 */
	private Entity findNearestTarget() {
		final int screenXMin = player.posX + attackRanges[player.direction][0];
		final int screenXMax = player.posX + attackRanges[player.direction][1];
		final int screenYMin = player.posY + attackRanges[player.direction][2];
		final int screenYMax = player.posY + attackRanges[player.direction][3];
		int bestIndex = -1;
		// Only entities closer than this starting value can ever be chosen.
		int bestDistance = 10000;
		candidateList.clear();
		final int entityCount = entities.size();
		for (int i = 0; i < entityCount; i++) {
			final Entity entity = (Entity) entities.get(i);
			// Skips kind 0 on the player's layer, statuses 1, 5 and 8, and non-targetable
			// entities. Under auto targeting it also skips status 3, and in peace mode any kind
			// above 2.
			if (entity.posX <= screenXMin
			|| entity.posX >= screenXMax
			|| entity.posY <= screenYMin
			|| entity.posY >= screenYMax
			|| (entity.nodeKind == 0 && entity.layer == player.layer)
			|| (entity.hasStatus() && (entity.getStatus() == 1 || entity.getStatus() == 5 || entity.getStatus() == 8))
			|| entity.isTargetable() == false
			|| entity.getStatus() == 8
			|| (isAutoTargetEnabled() && ((entity.getStatus() == 3) || (entity.nodeKind == 3 && World.isPeaceMode())))
			|| (player.manualAim == false && GameCanvas.hintLayer.flags[0] && Npc.inDialog == false && autoAim && entity.nodeKind > 2 && World.isPeaceMode())) {
				continue;
			}
			candidateList.add(entity);
			// Example: an entity at (130,70) of kind 3 gives 30+20=50, which is doubled to 100.
			int distance = MathUtil.abs(player.posX - entity.posX) + MathUtil.abs(player.posY - entity.posY);
			// Entities of kind 3 and 4 count as twice as far away.
			if (entity.nodeKind == 3 || entity.nodeKind == 4) {
				distance <<= 1;
			}
			if (distance < bestDistance) {
				bestDistance = distance;
				bestIndex = i;
			}
		}
		if (bestIndex == -1) {
			return null;
		}
		// With no current cursor, the nearest candidate wins.
		if (cursor == null && bestIndex < entities.size()) {
			return (Entity) entities.get(bestIndex);
		}
		// Without pointer input, the current cursor is kept while it is still a candidate;
		// otherwise the nearest candidate is used.
		if (((Canvas) GameCanvas.instance).hasPointerEvents() == false && bestIndex < entities.size()) {
			if (candidateList.contains(cursor)) {
				return cursor;
			}
			return (Entity) entities.get(bestIndex);
		}
		// With pointer input, the cursor is kept unless it is more than half a screen width away.
		// In that case it is cleared and null is returned.
		if (MathUtil.distance(player.posX, player.posY, cursor.posX, cursor.posY) > GameCanvas.screenWidth / 2) {
			cursor = null;
		}
		return cursor;
	}
	
	private void updateTarget(boolean isFirstFrame) {
		if (cursor == null) {
			final int screenXMin = player.posX + attackRanges[player.direction][0];
			final int screenXMax = player.posX + attackRanges[player.direction][1];
			final int screenYMin = player.posY + attackRanges[player.direction][2];
			final int screenYMax = player.posY + attackRanges[player.direction][3];
			int bestIndex = -1;
			int bestDistance = 10000;
			candidateList.clear();
			final int entityCount = entities.size();
			for (int i = 0; i < entityCount; i++) {
				final Entity entity = (Entity) entities.get(i);
				// Same filter as findNearestTarget, plus one more: companions and summoned
				// entities closer than 32 to the player are left out.
				if (entity.posX <= screenXMin
				|| entity.posX >= screenXMax
				|| entity.posY <= screenYMin
				|| entity.posY >= screenYMax
				|| (entity.nodeKind == 0 && entity.layer == player.layer)
				|| (entity.hasStatus() && (entity.getStatus() == 1 || entity.getStatus() == 5 || entity.getStatus() == 8))
				|| entity.isTargetable() == false
				|| ((entity.isCompanion() || entity.isSummoned()) && Geometry.distance(entity, player) < 32)
				|| entity.getStatus() == 8
				|| (isAutoTargetEnabled() && ((entity.getStatus() == 3) || (entity.nodeKind == 3 && World.isPeaceMode())))
				|| (player.manualAim == false && GameCanvas.hintLayer.flags[0] && Npc.inDialog == false && autoAim && entity.nodeKind > 2 && World.isPeaceMode())) {
					continue;
				}
				candidateList.add(entity);
				int distance = MathUtil.abs(player.posX - entity.posX) + MathUtil.abs(player.posY - entity.posY);
				if (entity.nodeKind == 3 || entity.nodeKind == 4) {
					distance <<= 1;
				}
				if (distance < bestDistance) {
					bestDistance = distance;
					bestIndex = i;
				}
			}
			final Entity highestPriorityEntity;
			if (bestIndex == -1) {
				highestPriorityEntity = null;
			} else if (cursor == null && bestIndex < entities.size()) {
				highestPriorityEntity = (Entity) entities.get(bestIndex);
			} else if (((Canvas) GameCanvas.instance).hasPointerEvents() == false && bestIndex < entities.size()) {
				if (!candidateList.contains(cursor)) {
					highestPriorityEntity = (Entity) entities.get(bestIndex);
				} else {
					highestPriorityEntity = cursor;
				}
			} else {
				if (MathUtil.distance(player.posX, player.posY, cursor.posX, cursor.posY) > GameCanvas.screenWidth / 2) {
					cursor = null;
				}
				highestPriorityEntity = cursor;
			}
			// The result replaces the cursor directly, so a null result clears the target.
			cursor = highestPriorityEntity;
			// An entity of kind 100 is never kept as the target.
			if (cursor != null && cursor.nodeKind == 100) {
				cursor = null;
			}
		} else {
			// Cycle to the next candidate after the current one.
			int cursorIndex = candidateList.indexOf(cursor);
			// indexOf gives -1 when the cursor is not in the list, so cycling restarts at 0.
			// Example: with 3 candidates and the cursor at index 2, the index becomes 3 and wraps
			// to 0.
			cursorIndex++;
			if (cursorIndex >= candidateList.size() || cursorIndex < 0) {
				cursorIndex = 0;
			}
			// An empty list leaves the cursor unchanged, apart from the kind 100 check below.
			if(candidateList.size() > 0) {
				cursor = (Entity) candidateList.get(cursorIndex);
			}
			
			if (cursor != null && cursor.nodeKind == 100) {
				cursor = null;
			}
		}
	}

	public static void showFloatingText(Entity entity, String content, int type) {
		// An empty string does nothing. Otherwise it replaces any message box already attached to
		// the entity.
		if (content.equals("")) {
			return;
		}
		entity.owner = new MessageBox(type, content, 1);
		// Anchored at the entity's x, one entity height above its y.
		entity.owner.setPosition(entity.posX, entity.posY - entity.getHeight());
	}
	
	private void drawItemBars(final ScaledGraphics graphics) {
		int pendingCount;
		if ((pendingCount = pending.size()) > 0) {
			for (int i = 0; i < pendingCount; i++) {
				Entity item;
				if ((item = (Entity) pending.get(i)) != null) {
					// The shadow copy is drawn one pixel right and down before the regular text,
					// so the text sits on top. Rows are 20 pixels apart, starting at y 47.
					Font.shadow.drawString(graphics, item.describe(), 3, 50 + i * 20 + 1 - 3, 0, false);
					Font.regular.drawString(graphics, item.describe(), 2, 50 + i * 20 - 3, 0, false);
					graphics.setColor(0);
					graphics.fillRect(2, 62 + i * 20 - 3, 30, 3);
					// Computed in long before dividing. Example: health 50 of a cap of 200 gives
					// 7, and the fill is drawn 2 pixels narrower, at 5.
					int width = (int) (30L * item.getCurrentHealth() / item.getHealthCap());
					if (width <= 3) {
						width = 3;
					} else if (width > 30) {
						width = 30;
					}
					graphics.setColor(-8780515);
					// A 28-pixel background line inside the black 30-pixel frame; the
					// health-colored line is drawn over it.
					graphics.fillRect(3, 62 + i * 20 + 1 - 3, 28, 1);
					graphics.setColor(-645304);
					graphics.fillRect(3, 62 + i * 20 + 1 - 3, width - 2, 1);
				}
			}
		}
	}
	
	private static void drawOverlays(final ScaledGraphics graphics) {
		for (int i = 0; i < activeEffects.size(); i++) {
			TimedBuff effect;
			if ((effect = (TimedBuff) activeEffects.get(i)) != null) {
				// Each effect gets the full screen width and a y offset by half the height of the
				// fifth command image.
				effect.draw(graphics, GameCanvas.screenWidth, dragOffsetY + i * 18 + commandImages[5].getHeight() / 2);
			}
		}
		
	}
	
	private void drawPendingAlerts(final ScaledGraphics graphics) {
        for (int i = 0; i < pendingAlerts.size(); i++) {
            // Every queued point is drawn with marker mode 0.
            drawMarker(graphics, (Point) pendingAlerts.get(i), 0);
        }
    }
}
