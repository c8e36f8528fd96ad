/*
 * Runs the player-side control step of a map screen. Each call to update first keeps an automatic
 * target choice for the static player. It then handles, in order, the menu button, two text-entry
 * panels, an on-screen joystick and action buttons, taps on the map and minimap, numbered action
 * keys, and finally held direction keys that step the player with collision checks. Game supplies
 * the pointer and key arrays, which update reads and clears as it consumes input. While a text
 * panel is open, update returns early and ignores all later input; once a tap has been acted on,
 * the labeled pointer block exits by break.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import code.main.Game;
import lib.Canvas;

/**
 * Screen that owns the world lists and HUD layout; update() reads and writes them, together with
 * the static player and the Game input arrays.
 */
public final class GameScreen2 extends Screen implements Listener
{
	public static String headerText;

	public int cameraX;
	public int cameraY;
	public int cameraEndX;
	public int cameraEndY;

	public static String footerText;
	public static int stateValue;
	public static int stateIndex;

	/**
	 * Holds the actors, cast to Actor, that update scans both when choosing an automatic target
	 * and when hit-testing a tap on the map.
	 */
	public ObjectList entities = new ObjectList();
	/**
	 * Its entries are cast to Actor and then to FlickerSprite; their sprite bounds can block a
	 * minimap tap from starting a walk.
	 */
	public ObjectList bullets = new ObjectList();

	public static ObjectList effectQueue;

	public ObjectList effects = new ObjectList();

	public boolean needsRedraw;

	public static ObjectList menuItems;

	private int actionCooldown;

	public static String[] labels;

	public static byte mode;

	public ObjectList itemList = new ObjectList();

	public short selectedIndex = -1;
	public static Image backdropImage;

	public static RandomSource camera;

	public boolean chatPending = false;
	public boolean chatInputOpen;
	/**
	 * Text panel used while chatPending is set: action 1 submits its text through submitText, and
	 * a tap above its top edge closes it.
	 */
	public ButtonPanel chatBox = new ButtonPanel();
	/**
	 * Same role as chatBox, but used while chatInputOpen is set.
	 */
	public ButtonPanel bottomBar = new ButtonPanel();

	private static Image[] buttonImages2;
	public static Image[] commandImages;
	public static Image[] barImages;

	public static Image markerImage;
	public static Image background;
	public static Image coinImage;
	public static Image cloudImage;
	public static Image panelImage;
	private static Image cursorImage4;
	public static Image frameImage;

	public ObjectList particles;

	/**
	 * Countdown that map taps must wait out: the joystick sets it to 3, and each update that
	 * passes the map-input checks decrements it, down to -1. Taps pick targets only when it is
	 * below 0, so from 3 that takes four such updates (3 to 2 to 1 to 0 to -1).
	 */
	private int dragTarget;

	/** True while the pointer is on the menu button */
	private boolean animFlip;
	/**
	 * While true, update looks for the nearest valid actor every 30 calls and may make it the
	 * target. It is switched off by taps on the map and when no candidate is found.
	 */
	private boolean autoTargeting;

	/**
	 * The actor the player acts on. It is dropped when it is farther than 192, or when it is
	 * solid, blocked or locked and farther than 60.
	 */
	public Actor target;

	/**
	 * While set, the targeting logic is skipped and anchorRow stays 0. Joystick and movement input
	 * also need player.path to be null.
	 */
	public static boolean paused;
	/**
	 * Lets map taps through even while paused is set.
	 */
	private static boolean allowWhilePaused;

	private int dragStartTicks;
	/**
	 * Maps a joystick direction from 0 to 3 to the index of the key that is set in Game.keysDown.
	 */
	private int[] dirOrder;
	/**
	 * Row from 0 to 3 derived from the target's hp to mana ratio. For example, hp 30 and mana 100
	 * give 120/100 = 1, and |1-3| = 2; full hp gives 4, clamped to 3, so the row is 0.
	 */
	private int anchorRow;
	/**
	 * Counts down once per update; when it reaches 0 or below, a nearest-target scan runs and it
	 * is set back to 30.
	 */
	private int retargetTimer;

	public static Actor soundPlayer;

	private Button buttonB;

	public static TimerBar dialog;

	private static int actionButtonX, actionButtonY;
	/**
	 * These pairs, together with cursorIndex/layoutH and downButtonX/Y, are centres of 30-pixel
	 * buttons, so the hit tests subtract 15. Map taps exclude a slightly smaller 28-pixel box
	 * around each.
	 */
	private static int layoutC, layoutD;
	private static int layoutE, layoutF;
	private static int cursorIndex, layoutH;
	private static int downButtonX, downButtonY;

	private static int menuButtonX;
	private static int menuButtonY;
	/**
	 * The joystick touch zone starts 10 pixels above this and is 100 by 84 pixels.
	 */
	private static int buttonY;
	/**
	 * With buttonRow, this is offset by 32 to give the joystick centre; both are reset to 20 and
	 * buttonY when the touch is released.
	 */
	private static int buttonWidth;
	private static int buttonRow;

	/**
	 * Set when any joystick or HUD button handled a pointer in this update; it stops the same tap
	 * from also acting on the map.
	 */
	private boolean joystickActive;

	/**
	 * Index of the pointer last seen down; when that pointer lifts, the joystick centre is reset
	 * and this becomes -1.
	 */
	private int activeTouchIndex;
	/**
	 * Top-left of the minimap area sized viewWidth by viewHeight. A tap's offset from here is used
	 * directly as tile coordinates, so each pixel there stands for one 16-pixel tile.
	 */
	private Drawable cameraPoint;
	private static int viewWidth;
	private static int viewHeight;
	/**
	 * Key codes scanned by update; the position in this array, not the code, is passed to
	 * triggerAction, so code 5 means action 2.
	 */
	private int[] actionKeys = new int[] { 1, 3, 5, 7, 9 };

	public static boolean isDirty;
	/**
	 * Reused holder, created on first use, for the tile coordinates of the last minimap tap.
	 */
	private Drawable actionMenu;

	/**
	 * Its frame is set to 8 when a minimap walk starts.
	 */
	private MapMarker cursor;
	/**
	 * Counts directional steps; as a byte it wraps after 127.
	 */
	private byte moveSteps;
	/**
	 * offsetE and offsetF hold the pixel destination of the current directional step before it is
	 * passed to moveTo.
	 */
	private short offsetE;
	private short offsetF;

	public static Entry[] entries;

	public static Slot player;

	private static int[] offsets;
	private int counter;

	/**
	 * Set after a map tap on an actor, so a later action on the target is still to come.
	 */
	public boolean pendingAction;
	/**
	 * While set, the automatic nearest-target scan does not run; movement and taps on actors clear
	 * it.
	 */
	public boolean attackLock;
	/**
	 * When set, taps that do not resolve to an action call setTargetTile, and the joystick zone
	 * ignores held pointers.
	 */
	public boolean gameOver;

	/**
	 * Applies one step of targeting and input. It returns early after text-panel events, after the
	 * menu key, when the inventory is open and after directional movement, so the order of the
	 * blocks decides which input wins.
	 */
	public final void update()
	{
		// Pausing only skips target upkeep; pointer and key handling below still run.
		if(paused) {
			anchorRow = 0;
		} else {
			if(autoTargeting) {
				// Solid targets that are blocked or locked are kept only within 60 units.
				if(target != null && target.isSolid() && (target.isBlocked() || target.isLocked()) && Pathfinder.distanceBetween(player, target) > 60) {
					target = null;
				}

				// Drop a target that has gone too far away
				if(target != null && Pathfinder.distanceBetween(player, target) > 192) {
					target = null;
					autoTargeting = false;
				}
			}

			if(target != null)
			{
				// Only kinds 0 and 1 get a health row. When mana is 0 the division is skipped and
				// anchorRow keeps its previous value.
				if(target.kind != 0 && target.kind != 1) {
					anchorRow = 0;
				} else if(target.getMana() > 0) {
					anchorRow = (byte) (int) (target.getHp() * 4L / target.getMana());

					if(anchorRow > 3) {
						anchorRow = 3;
					}
					anchorRow = (byte) Math.abs(anchorRow - 3);
				}
			} else {
				anchorRow = 0;
			}

			// Automatic retargeting is suspended while a sound player or a game dialog exists.
			if(soundPlayer == null && Game.activeDialog == null) {
				// Automatic targeting turns back on when there is no target or the current one is
				// beyond 192.
				if((target == null || target != null && Pathfinder.distanceBetween(player, target) > 192) && !autoTargeting) {
					autoTargeting = true;
				}

				// Stops decrementing at -1, so the scan condition below stays true until it resets
				// the timer.
				if(retargetTimer >= 0) {
					retargetTimer--;
				}

				// Look for the nearest candidate every 30 updates
				if(autoTargeting && retargetTimer <= 0 && !attackLock) {

					// Sentinel larger than any distance expected here, so the first candidate that
					// passes the filter replaces it.
					int lowestEnemyScore = 100000000;
					int enemyToAttack = -1;

					// Reset before the scan so that it runs at most once every 30 updates, whether
					// or not it finds anyone.
					retargetTimer = 30;

					for(int index = 0; index < entities.size(); index++)
					{
						int distance;
						Actor candidate;
						// Candidates are non-null actors other than the player. Kind 0 must be
						// solid or stuck, and kind 1 is excluded for powers 1, 5 and 8 or owners 4
						// and 6. The strict less-than keeps the earliest of equally near actors.
						if((candidate = (Actor) entities.get(index)) != null
								&& !candidate.equals(player)
								&& (candidate.kind != 0 || candidate.isSolid() || candidate.isStuck())
								&& (candidate.kind != 1 || candidate.getPower() != 1 && candidate.getPower() != 5 && candidate.getPower() != 8 && candidate.getOwner() != 4 && candidate.getOwner() != 6)
								&& (distance = Pathfinder.distanceBetween(player, candidate)) < lowestEnemyScore)
						{
							lowestEnemyScore = distance;
							enemyToAttack = index;
						}
					}

					// Clears the auto-attack targeting lock if no one is in range
					if(enemyToAttack == -1)
					{
						autoTargeting = false;
					}

					Actor nearest;
					// The nearest actor replaces the target only if it is a different actor,
					// passes the kind 1 filter again, is within 60 when solid, and is visible;
					// otherwise the current target stays.
					if(enemyToAttack != -1 && !(nearest = (Actor) entities.get(enemyToAttack)).equals(target)
							&& (nearest.kind != 1 || nearest.getPower() != 1 && nearest.getPower() != 5 && nearest.getPower() != 8 && nearest.getOwner() != 4 && nearest.getOwner() != 6)
							&& (!nearest.isSolid() || Pathfinder.distanceBetween(nearest, player) <= 60)
							&& nearest.isVisible())
					{
						target = nearest;
					}
				}
			}
		}

		// Cleared each update and set again only while the pointer is on the menu button; a set
		// value skips the pointer block below.
		animFlip = false;

		// The menu button's hit box takes the size of the first image in buttonImages2.
		if(Game.activeDialog == null && Game.isPointerIn(menuButtonX, menuButtonY, ScaledGraphics.imageWidth(buttonImages2[0]), ScaledGraphics.imageHeight(buttonImages2[0]), 0) && Game.isTapAllowed() && !Collision.isLocked())
		{
			animFlip = true;

			// Opens only on a fresh press that is also a click, with no inventory, dialog or popup
			// showing, and not when the player's power is 3.
			if(!Game.inventory.open && Game.activeDialog == null && !Game.popup.shown
					&& Game.pointerPressed[0] && Game.pointerClick[0]
					&& player.getPower() != 3)
			{
				Game.controller.openMenu();
			}
		}

		// A press-and-click in the 35-pixel top-left corner activates buttonB.
		if(Game.isPointerIn(0, 0, 35, 35, 0) && !Collision.isLocked()) {
			if(Game.pointerPressed[0] && Game.pointerClick[0])
			{
				buttonB.activate();
			}
		}

		// Text input actions: 0 cancels, 1 submits and 2 deletes a character. Each one consumes
		// the click and ends the update.
		if(chatPending)
		{
			if(Game.textInputActive && Game.pointerClick[0]) {
				switch(Game.getTextInputAction())
				{
				case 0:
					Game.clearInput();
					Game.closeTextInput();
					chatPending = false;
					Game.pointerClick[0] = false;
					return;

				case 1:
					// The text is read before the panel is cleared, so submitText receives what
					// was typed.
					final String text = chatBox.getText();
					chatBox.setText("");
					submitText(text);
					Game.pointerClick[0] = false;
					return;

				case 2:
					chatBox.deleteChar();
					Game.pointerClick[0] = false;
					return;
				}
			}
		}

		// Same handling as for chatPending, but for the bottom bar panel.
		if(chatInputOpen) {

			if(Game.textInputActive && Game.pointerClick[0]) {

				switch(Game.getTextInputAction())
				{
				case 0:
					Game.clearInput();
					Game.closeTextInput();
					chatInputOpen = false;
					Game.pointerClick[0] = false;
					return;

				case 1:
					final String text = bottomBar.getText();
					bottomBar.setText("");
					submitText(text);
					Game.pointerClick[0] = false;
					return;

				case 2:
					bottomBar.deleteChar();
					Game.pointerClick[0] = false;
					return;
				}
			}
		}

		// A tap above the open text panel closes it
		if(chatPending && Game.textInputActive)
		{
			if(Game.pointerClick[0] && Game.pointerY[0] < chatBox.top)
			{
				chatPending = false;
				chatBox.setText("");
				Game.pointerClick[0] = false;
			}
			// While a panel has text input, the update ends here whether or not the tap closed it,
			// so no map, key or movement input is processed.
			return;
		}

		if(chatInputOpen && Game.textInputActive) {
			if(Game.pointerClick[0] && Game.pointerY[0] < bottomBar.top) {
				chatInputOpen = false;
				bottomBar.setText("");
				Game.pointerClick[0] = false;
			}
			return;
		}

		// break pointerInput leaves only the pointer handling; the action keys and movement below
		// still run in the same update.
		pointerInput:
		{
			if(!animFlip) {

				// The joystick and HUD buttons work only with no dialog, popup, inventory or busy
				// controller; while paused, the player must also have no path.
				if(dialog == null && (!paused || player.path == null) && !Game.controller.busy && Game.activeDialog == null
						&& (!Game.popup.shown && !Game.inventory.open && Game.activeDialog == null)) {

					joystickActive = false;

					for(int touch = 0; touch < Game.pointerDown.length; ++touch) {

						if(!gameOver) {

							if(Game.pointerDown[touch])
							{
								activeTouchIndex = touch;

								// On-screen joystick
								if(Game.isPointerIn(0, buttonY - 10, 100, 84, touch))
								{
									// Touches within 10 pixels of the joystick centre count as a
									// dead zone and only clear input.
									if(Pathfinder.pointDistance(buttonWidth + 32, buttonRow + 32, Game.pointerX[touch], Game.pointerY[touch]) > 10) {
										// The angle is split into four 90-degree sectors: (45,135]
										// gives 3, (135,225] gives 0, (225,315] gives 2, and
										// everything else gives 1. For example, 90 gives direction
										// 3 and 10 gives direction 1.
										int angle = Trig.angle(Game.pointerX[touch] - (buttonWidth + 32), Game.pointerY[touch] - (buttonRow + 32));

										int direction = 0;

										if(angle > 45 && angle <= 135) {
											direction = 3;
										} else if(angle > 135 && angle <= 225) {
											direction = 0;
										} else if(angle > 225 && angle <= 315) {
											direction = 2;
										} else {
											direction = 1;
										}

										// Input is cleared first, so only the newly chosen
										// direction key is held.
										Game.clearInput();

										// Skill bar slots for directions 0, 1, 2 and 3 are 2, 1, 0
										// and 3.
										if(direction == 0) {
											SkillBar.pressedSlot = 2;
										} else if(direction == 1) {
											SkillBar.pressedSlot = 1;
										} else if(direction == 2) {
											SkillBar.pressedSlot = 0;
										} else {
											SkillBar.pressedSlot = 3;
										}

										joystickActive = true;
										// Keeps map taps from acting for the next few accepted
										// updates after a joystick drag.
										dragTarget = 3;

										actionCooldown = 3;

										// The direction key set here is what the movement block at
										// the end reads from keysDown.
										Game.keysDown[dirOrder[direction]] = true;

									} else {
										Game.clearInput();
									}
								}
							} else if(activeTouchIndex == touch) {
								// On release, the joystick centre returns to its rest position at
								// (20, buttonY).
								activeTouchIndex = -1;

								buttonWidth = 20;
								buttonRow = buttonY;

								dragStartTicks = 0;
							}
						}

						// Holding the top-left 34-pixel square selects slot 9; it is released
						// below once that pointer is up.
						if(Game.isPointerHeldIn(0, 0, 34, 34, touch))
						{
							SkillBar.pressedSlot = 9;
							joystickActive = true;
						}

						// Action button, a 42-pixel square: slot 4, and on a fresh press key 5.
						// Each HUD button here sets a cooldown, fires triggerAction with its slot
						// and consumes the click.
						if(Game.pointerClick[touch] && Game.isPointerIn(actionButtonX, actionButtonY, 42, 42, touch) && Game.isTapAllowed())
						{
							actionCooldown = 3;
							SkillBar.pressedSlot = 4;
							this.triggerAction(SkillBar.pressedSlot);

							joystickActive = true;

							if(Game.pointerPressed[touch] && Game.pointerClick[touch])
							{
								Game.keysPressed[5] = true;
							}

							Game.pointerClick[touch] = false;
						}

						// Slot 5, with key 1 on a fresh press; unlike the other buttons, it
						// hit-tests pointer 0.
						if(Game.pointerClick[touch] && Game.isPointerIn(layoutC - 15, layoutD - 15, 30, 30, 0)
								&& Game.isTapAllowed())
						{
							actionCooldown = 3;
							SkillBar.pressedSlot = 5;
							this.triggerAction(SkillBar.pressedSlot);

							joystickActive = true;

							if(Game.pointerPressed[touch] && Game.pointerClick[touch])
							{
								Game.keysPressed[1] = true;
							}

							Game.pointerClick[touch] = false;
						}

						// Slot 6, with key 3 on a fresh press.
						if(Game.pointerClick[touch] && Game.isPointerIn(layoutE - 15, layoutF - 15, 30, 30, touch)
								&& Game.isTapAllowed())
						{
							actionCooldown = 3;
							SkillBar.pressedSlot = 6;

							this.triggerAction(SkillBar.pressedSlot);
							joystickActive = true;

							if(Game.pointerPressed[touch] && Game.pointerClick[touch])
							{
								Game.keysPressed[3] = true;
							}

							Game.pointerClick[touch] = false;
						}

						// Slot 7, with key 7 on a fresh press; it tests for a held pointer rather
						// than a tap position.
						if(Game.pointerClick[touch] && Game.isPointerHeldIn(cursorIndex - 15, layoutH - 15, 30, 30, touch)
								&& Game.isTapAllowed())
						{
							actionCooldown = 3;
							SkillBar.pressedSlot = 7;
							this.triggerAction(SkillBar.pressedSlot);

							joystickActive = true;
							if(Game.pointerPressed[touch] && Game.pointerClick[touch])
							{
								Game.keysPressed[7] = true;
							}

							Game.pointerClick[touch] = false;
						}

						// Slot 8, with key 9 on a fresh press.
						if(Game.pointerClick[touch] && Game.isPointerHeldIn(downButtonX - 15, downButtonY - 15, 30, 30, touch)
								&& Game.isTapAllowed())
						{
							actionCooldown = 3;
							SkillBar.pressedSlot = 8;
							this.triggerAction(SkillBar.pressedSlot);

							joystickActive = true;

							if(Game.pointerPressed[touch] && Game.pointerClick[touch])
							{
								Game.keysPressed[9] = true;
							}

							Game.pointerClick[0] = false;
						}

						// Lets go of the slot 9 button once no pointer holds it.
						if(!Game.pointerDown[touch] && SkillBar.pressedSlot == 9 && heldButton != null)
						{
							heldButton.release();
						}

						// A fresh press clears the held directions
						if(Game.pointerPressed[touch])
						{
							Game.keysDown[2] = Game.keysDown[4] = Game.keysDown[6] = Game.keysDown[8] = false;
						}
					}
				}

				// Map taps are considered only on devices with pointer events, and only if no HUD
				// control took this update's touch.
				if(((Canvas) Game.canvas).hasPointerEvents() && !joystickActive) {

					// Taps on the HUD buttons, on the two top-right controls or during dialogs,
					// popups, overlays or a locked input state never reach the map.
					if(!Game.controller.busy && (!paused || allowWhilePaused) && (Game.overlay == null || !Game.overlay.visible) && !Slot.inputLocked
							&& Game.activeDialog == null && !Game.inventory.open && !Game.popup.shown
							&& !Game.isPointerIn(actionButtonX, actionButtonY, 50, 50, 0)
							&& !Game.isPointerIn(downButtonX - 14, downButtonY - 14, 28, 28, 0)
							&& !Game.isPointerIn(cursorIndex - 14, layoutH - 14, 28, 28, 0)
							&& !Game.isPointerIn(layoutE - 14, layoutF - 14, 28, 28, 0)
							&& !Game.isPointerIn(layoutC - 14, layoutD - 14, 28, 28, 0)
							&& !Game.isPointerIn(Game.screenWidth - ScaledGraphics.imageWidth(cloudImage) - 5 - viewWidth, 5, 30, 30, 0) && dialog == null
							&& !Game.isPointerIn(Game.screenWidth - 30, 40, 30, 30, 0)) {

						// Counts down only while map input is accepted, and stops at -1.
						if(dragTarget >= 0) {
							dragTarget--;
						}

						if(Game.isPointerIn(0, 0, Game.screenWidth, Game.screenHeight, 0)) {

							// Minimap tap: a press and release less than 10 pixels apart on both
							// axes counts as a tap rather than a drag.
							if(Game.isPointerIn(cameraPoint.x, cameraPoint.y, viewWidth, viewHeight, 0) && Game.pointerClick[0]) {
								int dragX = Game.pressX[0] - Game.pointerX[0];
								int dragY;

								// A short tap inside the view walks to that tile
								if(Trig.abs(dragY = Game.pressY[0] - Game.pointerY[0]) < 10 && Trig.abs(dragX) < 10) {

									if(actionMenu == null) {
										actionMenu = new Drawable(0, 0);
									}

									// The tap's offset from the minimap origin is used as tile
									// coordinates.
									actionMenu.x = (short) (Game.pointerX[0] - cameraPoint.x);
									actionMenu.y = (short) (Game.pointerY[0] - cameraPoint.y);

									// The old path is dropped before a new one is looked for, so a
									// blocked tap leaves the player without a path.
									player.path = null;

									// Tile to pixel is tile*16+2; for example, tile (3,5) is
									// checked at pixel (50,82).
									if(!Collision.isBlocked((actionMenu.x << 4) + 2, (actionMenu.y << 4) + 2, 2)) {

										final int tileX = (actionMenu.x << 4) + 2;
										final int tileY = (actionMenu.y << 4) + 2;
										boolean covered = false;

										// A bullet sprite covers the tap if it lies within its
										// width minus 10 on each side, and between y-3/4*height-30
										// and y-40 vertically. For x 100 and width 60, that is x
										// 80 to 120.
										if(bullets.size() != 0) {

											for(int index = 0, count = bullets.size(); index < count; index++) {

												Actor candidate;
												FlickerSprite sprite;

												if((candidate = (Actor) bullets.get(index)) != null) {

													sprite = (FlickerSprite) candidate;

													if(tileX >= sprite.x - sprite.width / 2 + 10 && tileX <= sprite.x + sprite.width / 2 - 10
															&& tileY >= sprite.y - sprite.height * 3 / 4 - 30) {

														if(tileY <= sprite.y - 40) {
															covered = true;
															break;
														}
													}
												}
											}
										}

										if(!covered) {
											// Start and origin are both set to the current
											// position before the path is built.
											player.startX = player.x;
											player.startY = player.y;

											player.originX = player.x;
											player.originY = player.y;

											cursor.frameIndex = 8;
											// Path runs from the player's current tile to the
											// tapped tile; the break skips actor targeting for
											// this tap.
											player.path = findPath(player.x / 16, player.y / 16, actionMenu.x, actionMenu.y);
											player.pathIndex = 0;

											Game.pointerClick[0] = false;
											break pointerInput;
										}
									}
								}
							}

							// Any other accepted tap on the screen turns off automatic targeting.
							autoTargeting = false;

							if(dragTarget < 0 && Game.pointerClick[0]) {
								// Tap position in map coordinates
								int tapX = Screen.scrollX + Game.pointerX[0];
								int tapY = Screen.scrollY + Game.pointerY[0];

								// With no target, the tap hits actors within 20 horizontally and
								// 40 vertically of a point 20 above them. The loop does not stop,
								// so the last matching solid, unusable kind 1 or kind 0 actor
								// becomes the target.
								if(target == null)
								{
									for(int index = 0, count = this.entities.size(); index < count; index++)
									{
										Actor candidate;
										if((candidate = (Actor) this.entities.get(index)) != null
												&& candidate.isVisible()
												&& Trig.abs(candidate.x - tapX) <= 20 && Trig.abs(candidate.y - 20 - tapY) <= 40
												&& !candidate.equals(player))
										{
											if(candidate.isSolid()) {
												target = candidate;
											}

											if(candidate.kind == 1 && !candidate.canUse()) {
												target = candidate;
											}

											if(candidate.kind == 0) {
												target = candidate;
											}

											autoTargeting = false;
											attackLock = false;
										}
									}
								}
								else if(target.kind != 10)
								{
									final int count = entities.size();

									for(int index = 0; index < count; index++) {
										Actor candidate;

										if(Trig.abs((candidate = (Actor) entities.get(index)).x - tapX) <= 20
												&& Trig.abs(candidate.y - 20 - tapY) <= 40)
										{
											autoTargeting = false;
											attackLock = false;

											Game.pointerClick[0] = false;

											// Same layer as the target: the target's action runs,
											// and the kind and affinity checks decide what else
											// happens.
											if(target.layer == candidate.layer) {

												if(player.isNear(target))
												{
													this.handleTargetAction();
												}

												if(target.kind == 1)
												{
													this.handleTargetAction();
													break pointerInput;
												}

												if(target.isSolid())
												{
													this.handleTargetAction();
													break pointerInput;
												}

												if(candidate.kind == 0) {

													if(target instanceof Mob && ((Mob) target).linkId == -1) {
														// Affinity allows the menu path if affinity is
														// ignored, if the player's power type is 6, if it is
														// -1 and the target's affinity is neither 0 nor 6,
														// or if it is another type that equals the target's
														// affinity or the target has affinity -1.
														if(Collision.ignoreAffinity || player.powerType == 6
																|| player.powerType == -1 && target.getAffinity() != 0 && target.getAffinity() != 6
																|| player.powerType != -1 && player.powerType != 0 && player.powerType != 6
																&& (player.powerType == target.getAffinity() || target.getAffinity() == -1))
														{
															if(!player.isNear(target)) {
																showMenu();
															}

															break pointerInput;
														}
													}

													// Mobs that fail the affinity rules, and other kind
													// 0 taps, trigger action 4 directly.
													triggerAction(4);
													break pointerInput;
												}

												if(target.kind == 2 && candidate.kind == 2) {
													this.handleTargetAction();
													break pointerInput;
												}

												this.handleTargetAction();

												if(Game.controller.options[0] && target.kind != 2 || candidate.kind != 2) {
													pendingAction = true;
													break pointerInput;
												}

												pendingAction = true;
												break pointerInput;
											}

											// A tapped actor on another layer becomes the target
											// when visible. If it is more than 30 away on either
											// axis, a walk toward it can be queued while gameOver
											// is set.
											if(candidate.layer != player.layer) {
												boolean hidden = false;

												if(!candidate.isVisible()) {
													hidden = true;
												}

												if(!hidden)
												{
													this.target = candidate;
													this.autoTargeting = false;
												}

												if(Trig.abs(candidate.x - player.x) > 30 || Trig.abs(candidate.y - player.y) > 30) {

													if((target.kind != 2 || candidate.kind != 2) && Game.controller.options[0]) {
														pendingAction = true;
													}

													if(this.gameOver) {
														setTargetTile((int) candidate.x, (int) candidate.y);
													}

													autoTargeting = false;

													if(player.path != null) {
														attackLock = false;
													}
												}

												if(candidate.isVisible()) {
													this.target = candidate;
												}

												if(Game.controller.options[0] && target.kind != 2 || candidate.kind != 2) {
													this.pendingAction = true;
												}
											}

											break pointerInput;
										}
									}
								}
								else if(player.x >= 0 && player.x <= 32 && player.y >= 0 && player.y <= 32)
								{
									final int count = entities.size();

									for(int index = 0; index < count; index++)
									{
										Actor candidate = (Actor) entities.get(index);

										if(tapX >= candidate.x + 2
												&& tapX <= candidate.x + 30
												&& tapY >= candidate.y && tapY <= candidate.y + 30)
										{
											Game.pointerClick[0] = false;

											// A target layer of -1 never matches, so it skips the
											// action call.
											if(this.target.layer != -1 && this.target.layer == candidate.layer) {

												if(player.action == 0) {
													handleTargetAction();
												}

												break pointerInput;
											}

											if(candidate.layer != player.layer && this.gameOver) {

												setTargetTile(tapX, tapY);
												if(player.path != null) {
													attackLock = false;
												}
											}

											break pointerInput;
										}
									}
								}

								// Taps that no branch consumed fall back to walking to the tapped
								// point. A solid player instead drops the path and is asked to
								// confirm cancelling.
								if(this.gameOver) {
									setTargetTile(tapX, tapY);
									if(player.path != null) {

										if(player.isSolid()) {
											player.path = null;

											confirmCancel();
										}
										attackLock = false;
									}
								}
							}
						}
					}
				}
			}
		}

		// Only the first action key found consumed in this update is handled; the others stay for
		// later updates.
		if(!Game.textInputActive) {

			for(int key = 0; key < actionKeys.length; key++)
			{
				if(Game.consumeKey(actionKeys[key]))
				{
					// In action state 3, or for key code 5 on a solid target, the key runs the
					// target's action instead of a skill.
					if(player.action == 3 || (target != null && target.isSolid() && key == 2))
					{
						this.handleTargetAction();
					}
					else
					{
						this.triggerAction(key);
					}
					break;
				}
			}
		}

		// Key 11 opens the menu and ends the update before movement.
		if(Game.consumeKey(11)) {
			Game.controller.openMenu();
			return;
		}

		// With the inventory open, the key 5 press is cleared and movement is skipped.
		if(Game.inventory.open) {
			Game.keysPressed[5] = false;
			return;
		}

		// Stepping from held direction keys happens only when none of these consume calls returns
		// true; evaluation stops at the first one that does.
		if(!Game.consumeKey(2) && !Game.consumeKey(4) && !Game.consumeKey(6) && !Game.consumeKey(8))
		{
			// Movement is allowed only in player actions 0, 1 and 4.
			if(player.action == 1 || player.action == 0 || player.action == 4)
			{
				if(dialog == null && player.canMove()
						&& Game.activeDialog == null
						&& !chatPending
						&& !Game.popup.shown && player.action != 3
						&& (!paused || player.path == null)
						&& !Slot.inputLocked)
				{
					// The results are ignored; these calls are made only for their effect on the
					// key state.
					Game.consumeKey(2);
					Game.consumeKey(4);
					Game.consumeKey(6);
					Game.consumeKey(8);

					boolean moved = false;

					short stepSize = player.stepSize;

					// Up: the y destination is y minus stepSize. Reaching the top edge cancels the
					// step, and a blocked tile first tries an 8-pixel nudge through tryStep before
					// giving up.
					if(Game.keysDown[2])
					{
						if(player.isSolid()) {
							confirmCancel();
							return;
						}

						attackLock = false;

						isDirty = false;
						moved = true;
						player.facing = 1;
						offsetE = player.x;
						offsetF = (short) (player.y - stepSize);
						player.path = null;

						if(offsetF <= 0)
						{
							offsetF = player.y;
							return;
						}

						try
						{
							if(Collision.isBlocked(offsetE, offsetF, 2))
							{
								offsetF = player.y;

								if(player.tryStep(0, -8)) {
									player.waiting = false;
									return;
								}

								moved = false;
							}
						}
						catch(Exception ex)
						{
							// On an exception, the destination falls back to the current y while
							// moved stays true, so moveTo is called in place.
							offsetF = player.y;

							ex.printStackTrace();
						}
					}
					else if(Game.keysDown[8])
					{
						if(player.isSolid()) {
							confirmCancel();
							return;
						}

						attackLock = false;

						isDirty = false;
						moved = true;
						player.facing = 0;
						offsetE = player.x;

						player.path = null;
						offsetF = (short) (player.y + stepSize);

						if(offsetF > Collision.heightTiles << 4)
						{
							offsetF = player.y;
							return;
						}

						try
						{
							if(Collision.isBlocked(offsetE, offsetF, 2))
							{
								offsetF = player.y;

								if(player.tryStep(0, 8))
								{
									player.waiting = false;
									return;
								}

								moved = false;
							}
						}
						catch(Exception ex)
						{
							offsetF = player.y;

							ex.printStackTrace();
						}
					}
					else if(Game.keysDown[4])
					{
						if(player.isSolid()) {
							confirmCancel();
							return;
						}

						attackLock = false;

						isDirty = false;
						moved = true;
						player.facing = 2;
						offsetE = (short) (player.x - stepSize);
						offsetF = player.y;
						player.path = null;

						if(offsetE <= 0)
						{
							offsetE = player.x;
							return;
						}

						try
						{
							if(Collision.isBlocked(offsetE, offsetF, 2))
							{
								offsetE = player.x;

								if(player.tryStep(-8, 0)) {
									player.waiting = false;
									return;
								}

								moved = false;
							}
						}
						catch(Exception ex)
						{
							offsetE = player.x;

							ex.printStackTrace();
						}
					}
					else if(Game.keysDown[6])
					{
						if(player.isSolid()) {
							confirmCancel();
							return;
						}

						attackLock = false;

						isDirty = false;
						moved = true;
						player.facing = 3;
						offsetF = player.y;

						player.path = null;
						offsetE = (short) (player.x + stepSize);

						if(offsetE >= Collision.widthTiles << 4)
						{
							offsetE = player.x;
							return;
						}

						try
						{
							if(Collision.isBlocked(offsetE, offsetF, 2))
							{
								offsetE = player.x;

								if(player.tryStep(8, 0)) {
									player.waiting = false;
									return;
								}

								moved = false;
							}
						}
						catch(Exception ex)
						{
							offsetE = player.x;

							ex.printStackTrace();
						}
					}

					// The move is applied only if a direction was handled and was not blocked
					// without a successful nudge.
					if(moved)
					{
						player.pounced = false;

						// Keep the destination inside the map
						if(offsetE < 0)
						{
							offsetE = player.x;
						}

						if(offsetF < 0)
						{
							offsetF = player.y;
						}

						if(offsetE > Collision.widthTiles << 4)
						{
							offsetE = player.x;
						}

						if(offsetF > Collision.heightTiles << 4)
						{
							offsetE = player.y;
						}

						// Starts the move to the checked destination, clears waiting and counts
						// the step.
						player.moveTo(offsetE, offsetF);
						player.waiting = false;

						moveSteps++;
					}
				}
			}

			// Ends the update here whenever no direction key was consumed.
			return;
		}
	}
}
