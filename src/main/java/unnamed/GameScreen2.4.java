/*
 * Draws the play screen's overlays and picks which actor the player targets. drawPlacedItems draws
 * one labelled bar per entry of itemList, drawEffects stacks the static effects list, and
 * drawSprites hands each resultScreen entry to drawMarker. findNearestTarget and updateSelection
 * share one scan: actors in entities that lie inside a box around the player and pass the kind,
 * layer and state filters are collected into buffList, and the nearest by Manhattan distance wins.
 * updateSelection cycles through the buffList left by an earlier scan, so a scan must run before
 * cycling means anything. resolveState reads three registries in a fixed priority order.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import lib.Canvas;

public final class GameScreen2 extends Screen implements Listener {

	public int cameraX;
	public int cameraY;
	
	public int cursorX;
	public int cursorY;

	public static String statusText;
	public ObjectList entities = new ObjectList();
	public ObjectList effectList = new ObjectList();
	public ObjectList itemList = new ObjectList();
	public static ObjectList effects;
	public static Image[] buttonImages;
	public static Image[] arImages;
	
	public static Image[] commandImages;
	public static Image background;
	private static Image cursorImage4;
	private int dragTarget;
	/**
	 * Currently selected actor; null means no selection, which makes updateSelection run a fresh
	 * scan instead of cycling.
	 */
	public Actor target;
	public static Registry inputHandlerA;
	public static Registry inputHandlerB;
	public static Registry inputHandlerC;
	private static int viewHeight;
	/**
	 * Per-direction search box offsets from the player as {left, right, top, bottom}, indexed by
	 * player.direction; all four directions share the same 180-pixel square.
	 */
	private static int[][] hitBoxes = new int[][]{{-90, 90, -90, 90}, {-90, 90, -90, 90}, {-90, 90, -90, 90}, {-90, 90, -90, 90}};
	/**
	 * Candidates that passed the filters in the last scan, kept so updateSelection can step to the
	 * next one.
	 */
	private ObjectList buffList;
	private static ObjectList resultScreen;
	public static FlashEffect[] units;
	public static Slot player;
	private int flashTimer2;
	/**
	 * One of the four conditions that switch on the extra auto-target filters in the scans.
	 */
	public boolean attackLock;
	
	private void drawPlacedItems(ScaledGraphics g) {
		int v;
		// Each item gets a 20-pixel row starting at y 47: a shadowed name, then a bar 9 pixels
		// below the name.
		if((v = this.itemList.size()) > 0) {
			for(int i = 0; i < v; i++) {
				Actor inc;
				if((inc = (Actor)this.itemList.get(i)) != null) {
					// name with a one-pixel shadow
					Font.shadow.drawString(g, inc.getName(), 3, 50 + i * 20 + 1 - 3, 0, false);
					Font.regular.drawString(g, inc.getName(), 2, 50 + i * 20 - 3, 0, false);
					// bar background
					g.setColor(0);
					g.fillRect(2, 50 + i * 20 + 12 - 3, 30, 3);
					// bar width scaled to 30 pixels, clamped to 3..30
					long product = (long)30 * inc.getHp();
					int barWidth = (int)(product / inc.getMana());
					// The lower clamp of 3 keeps the inner fill, drawn as barWidth minus 2, at
					// least one pixel wide. The upper clamp of 30 keeps the fill inside the
					// 28-pixel track.
					if(barWidth <= 3) {
						barWidth = 3;
					} else if(barWidth > 30) {
						barWidth = 30;
					}
	                g.setColor(-8780515);
	                g.fillRect(3, 50 + i * 20 + 12 + 1 - 3, 28, 1);
	                g.setColor(-645304);
	                g.fillRect(3, 50 + i * 20 + 12 + 1 - 3, barWidth - 2, 1);
				}
			}
		}
	}

	private static void drawEffects(ScaledGraphics g) {
		// Effects are stacked 18 pixels apart, starting half a command image below viewHeight, and
		// each is anchored at the screen width.
		for(int i = 0; i < effects.size(); i++) {
			TimedStatus block;
			if((block = (TimedStatus)effects.get(i)) != null) {
				block.paint(g, code.main.Main.screenWidth, 
						viewHeight + i * 18 + commandImages[5].getHeight() / 2);
			}
		}
	}
	
	/**
	 * Checks registry C first, then B, then A. C wins only when its value parses to 1. B and A win
	 * when present with any other value, and unparsable text counts as -1. Example: C "0", B "1",
	 * A "x" skips C and B, then A fails to parse, so the method returns 0. It returns -1 when
	 * nothing matches.
	 */
	public static int resolveState(final int id) {
		String valueC = (String)inputHandlerC.get(new StringBuffer().append(id).toString());
		String valueB = (String)inputHandlerB.get(new StringBuffer().append(id).toString());
		String valueA = (String)inputHandlerA.get(new StringBuffer().append(id).toString());
		if(valueC != null) {
			int parsed = 0;
			try {
				parsed = Integer.parseInt(valueC);
			}catch (Exception e) {
				parsed = -1;
			}
			if(parsed == 1) {
				return 2;
			}
		}
		if(valueB != null) {
			int parsed = 0;
			try {
				parsed  = Integer.parseInt(valueB);
			}catch (Exception e) {
				parsed  = -1;
			}
			if(parsed  != 1) {
				return 1;
			}
		}
		if(valueA != null) {
			int parsed  = 0;
			try {
				parsed  = Integer.parseInt(valueA);
			}catch (Exception e) {
				parsed  = -1;
			}
			if(parsed  != 1) {
				return 0;
			}
		}
		return -1;
	}
	
	private boolean canAutoTarget() {
		Slot current = player;
		return !current.dead && code.main.Main.config.flags[0] 
				&& !GameState.paused && this.attackLock;
	}
	
	private Actor findNearestTarget() {
		int minDist = 10000;
		int targetIndex = -1;       // index of the nearest candidate in entities
		Actor targetActor = null;
		int left = player.x + hitBoxes[player.direction][0];
		int right = player.x + hitBoxes[player.direction][1];
		int top = player.y + hitBoxes[player.direction][2];
		int bottom = player.y + hitBoxes[player.direction][3];
		buffList.clear();
		int targetCount = this.entities.size();
		for (int i = 0; i < targetCount; ++i) {
			Actor target = (Actor) entities.get(i);
			// The bounds are strict, so an actor exactly 90 pixels away on either axis is
			// excluded.
			if (target.x <= left || target.x >= right || target.y <= top || target.y >= bottom) {
				continue;
			}
			// skip kind 0 on the player's own layer
			if ((target.kind == 0) && (target.layer == player.layer)) {
				continue;
			}
			if (target.hasState() && ((target.getState() == 1) || (target.getState() == 5) || (target.getState() == 8))) {
				continue;
			}
			if (!target.isTargetable()) {
				continue;
			}
			if (target.getState() == 8) {
				continue;
			}
			// When auto-targeting is on, actors in state 3 are dropped, and so are kinds above 2
			// while Slot reports idle.
			if (canAutoTarget()) {
				if ((target.getState() == 3) || ((target.kind == 3) && Slot.isIdle())) {
					continue;
				}
			}
			if (!player.dead && code.main.Main.config.flags[0] && !GameState.paused && this.attackLock) {
				if ((target.kind > 2) && Slot.isIdle()) {
					continue;
				}
			}
			buffList.add(target);
			int dist = Trig.abs(player.x - target.x) + Trig.abs(player.y - target.y);
			// Kinds 3 and 4 count at double distance, so they lose to a plain actor at less than
			// twice their range.
			if ((target.kind == 3) || (target.kind == 4)) {
				dist = dist << 1;
			}
			if (dist < minDist) {
				minDist = dist;
				targetIndex = i;
			}
		}
		// select target
		if (targetIndex == -1) {
			return null;
		}
		// With no selection, the nearest candidate is used. Without pointer input, the current
		// selection is kept while it is still a candidate. With pointer input, it is kept only
		// within half the screen width, and the field itself is cleared otherwise.
		if ((target == null) && (targetIndex < this.entities.size())) {
			targetActor = ((Actor) this.entities.get(targetIndex));
		} else if (!((Canvas) code.main.Main.canvas).hasPointerEvents() && (targetIndex < this.entities.size())) {
			if (buffList.contains(target)) {
				targetActor = target;
			} else {
				targetActor = (Actor) this.entities.get(targetIndex);
			}
		} else {
			// check range
			if (Trig.distance(player.x, player.y, target.x, target.y) > code.main.Main.screenWidth / 2) {
				target = null;
			}
			targetActor = target;
		}
		return targetActor;
	}
	
	private void updateSelection(boolean gesture) {
		int minDist = 10000;
		int targetIndex = -1;       // index of the nearest candidate in entities
		if (target == null) {
			Actor targetActor;
			int left = player.x + hitBoxes[player.direction][0];
			int right = player.x + hitBoxes[player.direction][1];
			int top = player.y + hitBoxes[player.direction][2];
			int bottom = player.y + hitBoxes[player.direction][3];
			buffList.clear();
			int targetCount = this.entities.size();
			for (int i = 0; i < targetCount; ++i) {
				Actor target = (Actor) entities.get(i);
				if (target.x <= left || target.x >= right || target.y <= top || target.y >= bottom) {
					continue;
				}
				// skip kind 0 on the player's own layer
				if ((target.kind == 0) && (target.layer == player.layer)) {
					continue;
				}
				if (target.hasState() && ((target.getState() == 1) || (target.getState() == 5) || (target.getState() == 8))) {
					continue;
				}
				if (!target.isTargetable()) {
					continue;
				}
				// Protected or shielded actors closer than 32 units are left out of selection,
				// although findNearestTarget still accepts them.
				if ((target.isProtected() || target.isShielded()) && (Pathfinder.distance(target, player) < 32)) {
					continue;
				}
				if (target.getState() == 8) {
					continue;
				}
				if (canAutoTarget()) {
					if ((target.getState() == 3) || ((target.kind == 3) && Slot.isIdle())) {
						continue;
					}
				}
				if (!player.dead && code.main.Main.config.flags[0] && !GameState.paused && this.attackLock) {
					if ((target.kind > 2) && Slot.isIdle()) {
						continue;
					}
				}
				buffList.add(target);
				int dist = Trig.abs(player.x - target.x) + Trig.abs(player.y - target.y);
				if ((target.kind == 3) || (target.kind == 4)) {
					dist = dist << 1;
				}
				if (dist < minDist) {
					minDist = dist;
					targetIndex = i;
				}
			}
			// select target
			if (targetIndex == -1) {
				targetActor = null;
			} else if ((target == null) && (targetIndex < this.entities.size())) {
				targetActor = ((Actor) this.entities.get(targetIndex));
			} else if (!((Canvas) code.main.Main.canvas).hasPointerEvents() && (targetIndex < this.entities.size())) {
				if (buffList.contains(target)) {
					targetActor = target;
				} else {
					targetActor = (Actor) this.entities.get(targetIndex);
				}
			} else {
				// check range
				if (Trig.distance(player.x, player.y, target.x, target.y) > code.main.Main.screenWidth / 2) {
					target = null;
				}
				targetActor = target;
			}
			target = targetActor;
			// Actors of kind 100 can be scanned but never stay selected.
			if ((target != null) && (target.kind == 100)) {
				target = null;
			}
			return;
		}
		int indexOf = buffList.indexOf(target);
		// The selection steps to the next candidate and wraps to the start. With three candidates
		// and the selection at index 2, index 3 wraps to 0, and a selection no longer in the list
		// (indexOf -1) also lands on 0.
		int index = indexOf + 1;
		if ((index >= buffList.size()) || (index < 0)) {
			index = 0;
		}
		if (buffList.size() > 0) {
			target = (Actor) buffList.get(index);
		}
		if ((target != null) && (target.kind == 100)) {
			target = null;
		}
	}

	/**
	 * Empty text leaves any existing sprite in place. Otherwise a new MessageBox replaces it,
	 * raised above the actor by getCount.
	 */
	public static void showBubble(Actor actor, String text, int time) {
		// if empty exit
		if (text.equals ("")) 
			return;
		actor.sprite = new MessageBox(time, text, 1);
		actor.sprite.setPosition(actor.x, actor.y - actor.getCount());
	}
	
	private void drawSprites(ScaledGraphics g) {
		// Each entry of the static resultScreen list is drawn through drawMarker with mode 0.
		for (int i = 0; i < GameScreen2.resultScreen.size(); ++i) {
			final Drawable marker = (Drawable)GameScreen2.resultScreen.get(i);
			this.drawMarker(g, marker, 0);
		}
	}
}
