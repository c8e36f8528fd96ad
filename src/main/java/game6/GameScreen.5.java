/*
 * Handles one frame of input for the in-game map screen. It keeps or picks a target for the
 * player, sends touches to an on-screen joystick, action buttons, map taps and two text boxes,
 * then turns hotkeys and direction keys into actions and single steps. handleInput reads and
 * clears the shared pointer and key arrays held in GameCanvas, and works on the static player,
 * activeUnit, activeAction and battleActive state. Its timers count calls, so their periods are
 * measured in calls to handleInput. The touch logic sits in the labelled block touchHandling, and
 * most of its branches exit with break once a tap has been used.
 */
package game6;

import javax.microedition.lcdui.Image;

import game6.code.main.GameCanvas;
import lib.Canvas;

public final class GameScreen extends Screen implements Renderable {
    public static String playerName;
    public int scrollX;
    public int scrollY;
    public int cursorIndex;
    public int bottomRow;
    public static String statusText;
    public static int frameCounter;
    public static int animPhase;
    public ItemList entities = new ItemList();
    public ItemList effects = new ItemList();
    public static ItemList effects2;
    public ItemList animations = new ItemList();
    public boolean paused;
    public static ItemList menuItems;
    private int actionDelay;
    public static String[] dialogLines;
    public static byte currentMode;
    public ItemList pending = new ItemList();
    public short selectedSlot = -1;
    public static Image backgroundImage;
    public static Random2 random;
    public boolean dragging = false;
    public boolean chatOpen;
    public Button animator = new Button();
    public Button chatBox = new Button();
    private static Image[] flagImages;
    public static Image[] commandImages;
    public static Image[] barImages2;
    public static Image imageItem;
    public static Image arrowImage;
    public static Image crossImage;
    public static Image attackIcon;
    public static Image buildIcon;
    private static Image arrowImage2;
    public static Image borderImage;
    public ItemList messageList;
    /**
     * Frames left before a map tap may select or attack; the joystick sets it to 3, and the tap
     * block counts it down to -1.
     */
    private int effectTimer;
    /**
     * True for this frame when the touch lands on the flag button; that touch then skips the whole
     * touchHandling block.
     */
    private boolean flagState;
    /**
     * Whether automatic targeting is on; retargeting runs only while it is true.
     */
    private boolean autoTarget;
    /**
     * The entity the player currently targets, or null; it is set by auto-targeting or by tapping.
     */
    public Entity cursor;
    public static boolean battleActive;
    private static boolean allowTouch;
    private int touchTimer;
    /**
     * keyDown indices chosen by joystick sector 0 to 3; the chosen entry is held down while the
     * joystick is pushed.
     */
    private int[] directionKeys;
    /**
     * Health level of the cursor entity, 0 to 3, worked out in handleInput; it is 0 during battle
     * or when there is no suitable target.
     */
    private int cursorRow;
    /**
     * Calls left before the next nearest-target scan; each scan resets it to 30.
     */
    private int retargetTimer;
    public static Entity activeUnit;
    private Button2 cancelButton2;
    public static Countdown activeAction;
    /**
     * Top-left corner of the 42 by 42 main action button, which sends action 4.
     */
    private static int panelX;
    private static int panelY2;
    /**
     * slot0 to slot3 hold the centres of four round buttons; each takes taps in a 30 by 30 square
     * around its centre and sends actions 5 to 8.
     */
    private static int slot0X;
    private static int slot0Y;
    private static int slot1X;
    private static int slot1Y;
    private static int slot2X;
    private static int slot2Y;
    private static int slot3X;
    private static int slot3Y;
    /**
     * cursorTileX and centerX give the top-left corner of the flag button, which is as large as
     * flagImages[0].
     */
    private static int cursorTileX;
    private static int centerX;
    /**
     * Screen y of the joystick area; the joystick takes touches from 10 pixels above it, across a
     * 100 by 84 box.
     */
    private static int bottomY;
    /**
     * Joystick origin; the stick's centre is 32 pixels right of and below it, and lifting the
     * active finger resets it to (20, bottomY).
     */
    private static int anchorX;
    private static int anchorY;
    private boolean joystickActive;
    /**
     * Index of the pointer that last pressed on the joystick, or -1 once that pointer is lifted.
     */
    private int activeTouchIndex;
    /**
     * Screen position of the map's tap area; together with dragOffsetX and dragOffsetY it bounds
     * where a tap can walk the player.
     */
    private Point anchorPoint;
    private static int dragOffsetX;
    private static int dragOffsetY;
    /**
     * Key codes checked each frame; the index of the first one hit is passed to doAction.
     */
    private int[] hotkeyCodes;
    public static boolean moveLocked;
    private Point mapLayer;
    private MapMarker pathfinder;
    private byte direction;
    /**
     * hitCount and missCount hold the pixel x and y of the next keyboard step, and are reset to
     * the player's position when that step is refused.
     */
    private short hitCount;
    private short missCount;
    public static FloatingText[] enemies;
    public static World player;
    private static int[] blockedTiles;
    private int exitCountdown;
    public boolean pendingAttackMove;
    public boolean autoAim;
    public boolean dragMode;

    /**
     * Runs the input steps in a fixed order: targeting, flag and cancel buttons, text boxes (which
     * end the call while open), touch handling, hotkeys, the hud and menu keys, then direction-key
     * stepping.
     */
    public final void handleInput() {
        // In battle no target is tracked, so only the health row is reset.
        if (battleActive) {
            this.cursorRow = 0;
        } else {
            if (this.autoTarget) {
                // A moving target that is aggressive or hostile is dropped once it is more than 60
                // units away, which lets the scan below choose a closer one.
                if (this.cursor != null && this.cursor.isMoving() && (this.cursor.isAggressive() || this.cursor.isHostile())
                        && Collision.distance(player, this.cursor) > 60) {
                    this.cursor = null;
                }
                // Any target farther than 192 units is dropped, and auto-targeting turns off until
                // the check below turns it back on.
                if (this.cursor != null && Collision.distance(player, this.cursor) > 192) {
                    this.cursor = null;
                    this.autoTarget = false;
                }
            }
            // Health level of the current target, 0 (full) to 3 (nearly dead)
            if (this.cursor != null) {
                if (this.cursor.kind != 0 && this.cursor.kind != 1) {
                    this.cursorRow = 0;
                } else if (this.cursor.getHealthCap() > 0) {
                    // Scales health to 0..4 and caps it at 3, then flips it: with a cap of 100,
                    // health 100 gives 4, capped to 3, then 0; health 30 gives 1, then 2; health 0
                    // gives 3.
                    this.cursorRow = (byte) (int) (this.cursor.getCurrentHealth() * 4L / this.cursor.getHealthCap());
                    if (this.cursorRow > 3) {
                        this.cursorRow = 3;
                    }
                    this.cursorRow = (byte) Math.abs(this.cursorRow - 3);
                }
            } else {
                this.cursorRow = 0;
            }
            // Targeting is only updated when no unit is active and no dialog is open.
            if (activeUnit == null && GameCanvas.activeDialog == null) {
                if ((this.cursor == null || this.cursor != null && Collision.distance(player, this.cursor) > 192)
                        && !this.autoTarget) {
                    this.autoTarget = true;
                }
                // Counts down by one per call, so from 30 the scan below runs again after 30
                // calls.
                if (this.retargetTimer >= 0) {
                    this.retargetTimer--;
                }
                // Pick the nearest suitable entity as the new target
                if (this.autoTarget && this.retargetTimer <= 0 && !this.autoAim) {
                    int nearestDistance = 100000000;
                    int nearestIndex = -1;
                    this.retargetTimer = 30;
                    for (int index = 0; index < this.entities.size(); index++) {
                        Entity entity;
                        int distance;
                        // An entity counts if it is not the player; if it has kind 0 it must be
                        // moving or active; if it has kind 1 its stance must not be 1, 5 or 8 and
                        // its type not 4 or 6. The nearest one by Collision.distance wins.
                        if ((entity = (Entity) this.entities.get(index)) != null && !entity.equals(player)
                                && (entity.kind != 0 || entity.isMoving() || entity.isActive())
                                && (entity.kind != 1
                                || entity.getStance() != 1 && entity.getStance() != 5 && entity.getStance() != 8
                                && entity.getType() != 4 && entity.getType() != 6)
                                && (distance = Collision.distance(player, entity)) < nearestDistance) {
                            nearestDistance = distance;
                            nearestIndex = index;
                        }
                    }
                    // No candidate leaves auto-targeting off until the cursor is lost or too far
                    // again.
                    if (nearestIndex == -1) {
                        this.autoTarget = false;
                    }
                    Entity candidate;
                    // The nearest entity replaces the cursor only if it differs from it, passes
                    // the kind-1 filter again, is either still or within 60 units, and is
                    // selectable.
                    if (nearestIndex != -1 && !(candidate = (Entity) this.entities.get(nearestIndex)).equals(this.cursor)
                            && (candidate.kind != 1
                            || candidate.getStance() != 1 && candidate.getStance() != 5 && candidate.getStance() != 8
                            && candidate.getType() != 4 && candidate.getType() != 6)
                            && (!candidate.isMoving() || Collision.distance(candidate, player) <= 60)
                            && candidate.isSelectable()) {
                        this.cursor = candidate;
                    }
                }
            }
        }
        // Cleared every frame, so the flag button counts only while it is touched in this frame.
        flagState = false;
        // A clean click-and-release on the flag button toggles the hud, but not while a menu,
        // dialog or inventory is open or the player's stance is 3.
        if (GameCanvas.activeDialog == null
                && GameCanvas.touchInside(cursorTileX, centerX, Gfx.width(flagImages[0]), Gfx.height(flagImages[0]), 0)
                && GameCanvas.touchAllowed() && !TileMap.isBusy()) {
            flagState = true;
            if (!GameCanvas.menu.open && GameCanvas.activeDialog == null && !GameCanvas.inventory.visible
                    && GameCanvas.pointerClick[0] && GameCanvas.pointerReleased[0] && player.getStance() != 3) {
                GameCanvas.hud.toggle();
            }
        }
        // A tap in the 35 by 35 top-left corner presses the cancel button whatever else is on
        // screen, apart from when the tile map is busy.
        if (GameCanvas.touchInside(0, 0, 35, 35, 0) && !TileMap.isBusy() && GameCanvas.pointerClick[0]
                && GameCanvas.pointerReleased[0]) {
            cancelButton2.press();
        }
        // While a text box is open, soft key 0 closes it, 1 sends its text and clears it, and 2
        // deletes one character; each case clears the release flag and ends the call, so the same
        // tap is not used again.
        if (dragging && GameCanvas.textInputActive && GameCanvas.pointerReleased[0]) {
            switch (GameCanvas.softKeyIndex()) {
                case 0:
                    GameCanvas.resetPointers();
                    GameCanvas.resetKeys();
                    dragging = false;
                    GameCanvas.pointerReleased[0] = false;
                    return;
                case 1:
                    {
                        String text = animator.getText();
                        animator.setText("");
                        sendMessage(text);
                        GameCanvas.pointerReleased[0] = false;
                        return;
                    }
                case 2:
                    animator.backspace();
                    GameCanvas.pointerReleased[0] = false;
                    return;
                default:
                    break;
            }
        }
        // Same soft-key handling as above, for the chat box rather than the animator box.
        if (chatOpen && GameCanvas.textInputActive && GameCanvas.pointerReleased[0]) {
            switch (GameCanvas.softKeyIndex()) {
                case 0:
                    GameCanvas.resetPointers();
                    GameCanvas.resetKeys();
                    chatOpen = false;
                    GameCanvas.pointerReleased[0] = false;
                    return;
                case 1:
                    {
                        String text = chatBox.getText();
                        chatBox.setText("");
                        sendMessage(text);
                        GameCanvas.pointerReleased[0] = false;
                        return;
                    }
                case 2:
                    chatBox.backspace();
                    GameCanvas.pointerReleased[0] = false;
                    return;
                default:
                    break;
            }
        }
        // A tap above the text box closes it
        if (dragging && GameCanvas.textInputActive) {
            // Screen y grows downward, so a release whose y is below the box's top edge value lies
            // above the box; such a tap closes the box and throws away its text.
            if (GameCanvas.pointerReleased[0] && GameCanvas.pointerY[0] < animator.top) {
                dragging = false;
                animator.setText("");
                GameCanvas.pointerReleased[0] = false;
            }
            // While a text box is open, all gameplay input below is skipped for this frame.
            return;
        }
        if (chatOpen && GameCanvas.textInputActive) {
            if (GameCanvas.pointerReleased[0] && GameCanvas.pointerY[0] < chatBox.top) {
                chatOpen = false;
                chatBox.setText("");
                GameCanvas.pointerReleased[0] = false;
            }
            return;
        }
        // Labelled block: a tap that has been used breaks out of it, and hotkeys and movement then
        // still run.
        touchHandling: {
            if (!flagState) {
                // The joystick and buttons work only when no action is running, no dialog,
                // inventory or menu is open, and, during battle, only while the player has no
                // path.
                if (activeAction == null && (!battleActive || player.path == null) && !GameCanvas.hud.busy
                        && GameCanvas.activeDialog == null
                        && (!GameCanvas.inventory.visible && !GameCanvas.menu.open && GameCanvas.activeDialog == null)) {
                    // Reset each frame; any joystick or button press below sets it, and that stops
                    // the same touch from also being read as a map tap.
                    this.joystickActive = false;
                    // Each pointer is checked on its own, so one finger can steer while another
                    // presses a button.
                    for (int pointer = 0; pointer < GameCanvas.pointerDown.length; pointer++) {
                        // In drag mode the joystick is turned off, but the buttons below still
                        // work.
                        if (!this.dragMode) {
                            if (GameCanvas.pointerDown[pointer]) {
                                this.activeTouchIndex = pointer;
                                // On-screen joystick
                                if (GameCanvas.touchInside(0, bottomY - 10, 100, 84, pointer)) {
                                    // Touches within 10 pixels of the stick centre are a dead
                                    // zone; they only clear the pointers.
                                    if (Collision.distance(anchorX + 32, anchorY + 32, GameCanvas.pointerX[pointer],
                                            GameCanvas.pointerY[pointer]) > 10) {
                                        int angle = MathUtil.angle(GameCanvas.pointerX[pointer] - (anchorX + 32),
                                                GameCanvas.pointerY[pointer] - (anchorY + 32));
                                        int sector;
                                        // The angle is split into four 90-degree sectors: 45..135
                                        // gives 3, 135..225 gives 0, 225..315 gives 2, and all
                                        // else gives 1. For example, angle 180 gives sector 0,
                                        // which sets action 2 and holds directionKeys[0].
                                        if (angle > 45 && angle <= 135) {
                                            sector = 3;
                                        } else if (angle > 135 && angle <= 225) {
                                            sector = 0;
                                        } else if (angle > 225 && angle <= 315) {
                                            sector = 2;
                                        } else {
                                            sector = 1;
                                        }
                                        // Pointers are cleared before the key is held, so the same
                                        // touch is not read again by the tap logic.
                                        GameCanvas.resetPointers();
                                        if (sector == 0) {
                                            Controls.action = 2;
                                        } else if (sector == 1) {
                                            Controls.action = 1;
                                        } else if (sector == 2) {
                                            Controls.action = 0;
                                        } else {
                                            Controls.action = 3;
                                        }
                                        this.joystickActive = true;
                                        this.effectTimer = 3;
                                        this.actionDelay = 3;
                                        // Holds the direction key for the sector, so the keyboard
                                        // movement code below moves the player.
                                        GameCanvas.keyDown[this.directionKeys[sector]] = true;
                                    } else {
                                        GameCanvas.resetPointers();
                                    }
                                }
                            } else if (this.activeTouchIndex == pointer) {
                                this.activeTouchIndex = -1;
                                anchorX = 20;
                                anchorY = bottomY;
                                this.touchTimer = 0;
                            }
                        }
                        // Holding in the top-left 34 by 34 corner sets action 9; the release check
                        // below later releases the focus button once that pointer lifts.
                        if (GameCanvas.touchHeldInside(0, 0, 34, 34, pointer)) {
                            Controls.action = 9;
                            this.joystickActive = true;
                        }
                        // Action buttons
                        if (GameCanvas.pointerReleased[pointer] && GameCanvas.touchInside(panelX, panelY2, 42, 42, pointer)
                                && GameCanvas.touchAllowed()) {
                            // Each button sets actionDelay to 3, sends its action, and marks the
                            // touch as handled by the joystick or buttons.
                            this.actionDelay = 3;
                            Controls.action = 4;
                            this.doAction(Controls.action);
                            this.joystickActive = true;
                            // A clean click also sets the matching keyHit entry (5, 1, 3, 7 or 9
                            // for the five buttons), so the press is handled the same way as a key
                            // press.
                            if (GameCanvas.pointerClick[pointer] && GameCanvas.pointerReleased[pointer]) {
                                GameCanvas.keyHit[5] = true;
                            }
                            // Clearing the release flag keeps the next checks, and the map tap
                            // logic, from reading the same release again.
                            GameCanvas.pointerReleased[pointer] = false;
                        }
                        if (GameCanvas.pointerReleased[pointer] && GameCanvas.touchInside(slot0X - 15, slot0Y - 15, 30, 30, 0)
                                && GameCanvas.touchAllowed()) {
                            this.actionDelay = 3;
                            Controls.action = 5;
                            this.doAction(Controls.action);
                            this.joystickActive = true;
                            if (GameCanvas.pointerClick[pointer] && GameCanvas.pointerReleased[pointer]) {
                                GameCanvas.keyHit[1] = true;
                            }
                            GameCanvas.pointerReleased[pointer] = false;
                        }
                        if (GameCanvas.pointerReleased[pointer] && GameCanvas.touchInside(slot1X - 15, slot1Y - 15, 30, 30, pointer)
                                && GameCanvas.touchAllowed()) {
                            this.actionDelay = 3;
                            Controls.action = 6;
                            this.doAction(Controls.action);
                            this.joystickActive = true;
                            if (GameCanvas.pointerClick[pointer] && GameCanvas.pointerReleased[pointer]) {
                                GameCanvas.keyHit[3] = true;
                            }
                            GameCanvas.pointerReleased[pointer] = false;
                        }
                        if (GameCanvas.pointerReleased[pointer]
                                && GameCanvas.touchHeldInside(slot2X - 15, slot2Y - 15, 30, 30, pointer)
                                && GameCanvas.touchAllowed()) {
                            this.actionDelay = 3;
                            Controls.action = 7;
                            this.doAction(Controls.action);
                            this.joystickActive = true;
                            if (GameCanvas.pointerClick[pointer] && GameCanvas.pointerReleased[pointer]) {
                                GameCanvas.keyHit[7] = true;
                            }
                            GameCanvas.pointerReleased[pointer] = false;
                        }
                        if (GameCanvas.pointerReleased[pointer]
                                && GameCanvas.touchHeldInside(slot3X - 15, slot3Y - 15, 30, 30, pointer)
                                && GameCanvas.touchAllowed()) {
                            this.actionDelay = 3;
                            Controls.action = 8;
                            this.doAction(Controls.action);
                            this.joystickActive = true;
                            if (GameCanvas.pointerClick[pointer] && GameCanvas.pointerReleased[pointer]) {
                                GameCanvas.keyHit[9] = true;
                            }
                            GameCanvas.pointerReleased[0] = false;
                        }
                        // Action 9 lasts only while the corner is held; once the pointer is up the
                        // focus button is released.
                        if (!GameCanvas.pointerDown[pointer] && Controls.action == 9 && this.focusButton != null) {
                            this.focusButton.release();
                        }
                        // A new click clears held direction keys 2, 4, 6 and 8, so a key held by
                        // the joystick does not keep the player moving.
                        if (GameCanvas.pointerClick[pointer]) {
                            GameCanvas.keyDown[2] = GameCanvas.keyDown[4] = GameCanvas.keyDown[6] = GameCanvas.keyDown[8] = false;
                        }
                    }
                }
                // Map taps are read only on devices with pointer events and only when no joystick
                // or button claimed the touch this frame.
                if (((Canvas) GameCanvas.display).hasPointerEvents() && !joystickActive) {
                    // Taps on any on-screen button, on the attack icon or on the 30 by 30 square
                    // at the right edge 40 pixels down are left out here, as are taps while a
                    // popup, cutscene, dialog, menu, inventory or running action is active, and
                    // during battle unless touch is allowed.
                    if (!GameCanvas.hud.busy && (!battleActive || allowTouch)
                            && (GameCanvas.popup == null || !GameCanvas.popup.shown) && !World.cutsceneActive
                            && GameCanvas.activeDialog == null && !GameCanvas.menu.open && !GameCanvas.inventory.visible
                            && !GameCanvas.touchInside(panelX, panelY2, 50, 50, 0)
                            && !GameCanvas.touchInside(slot3X - 14, slot3Y - 14, 28, 28, 0)
                            && !GameCanvas.touchInside(slot2X - 14, slot2Y - 14, 28, 28, 0)
                            && !GameCanvas.touchInside(slot1X - 14, slot1Y - 14, 28, 28, 0)
                            && !GameCanvas.touchInside(slot0X - 14, slot0Y - 14, 28, 28, 0)
                            && !GameCanvas.touchInside(GameCanvas.screenWidth - Gfx.width(attackIcon) - 5 - dragOffsetX, 5, 30, 30, 0)
                            && activeAction == null
                            && !GameCanvas.touchInside(GameCanvas.screenWidth - 30, 40, 30, 30, 0)) {
                        // Counts down once per frame while taps are being read; from 3 it reaches
                        // -1 on the fourth frame, and only then can a tap select.
                        if (this.effectTimer >= 0) {
                            this.effectTimer--;
                        }
                        // Only touches on the screen go further.
                        if (GameCanvas.touchInside(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 0)) {
                            // A short tap inside the map area walks the player to that tile
                            if (GameCanvas.touchInside(this.anchorPoint.x, this.anchorPoint.y, dragOffsetX, dragOffsetY, 0)
                                    && GameCanvas.pointerReleased[0]) {
                                int dragX = GameCanvas.downX[0] - GameCanvas.pointerX[0];
                                int dragY;
                                // A release that moved less than 10 pixels on both axes from where
                                // it went down counts as a tap; anything longer falls through to
                                // target selection.
                                if (MathUtil.abs(dragY = GameCanvas.downY[0] - GameCanvas.pointerY[0]) < 10
                                        && MathUtil.abs(dragX) < 10) {
                                    if (this.mapLayer == null) {
                                        this.mapLayer = new Point(0, 0);
                                    }
                                    // Turns the tap into a tile position measured from the tap
                                    // area's corner; the values are cast to short.
                                    this.mapLayer.x = (short) (0 + GameCanvas.pointerX[0] - this.anchorPoint.x);
                                    this.mapLayer.y = (short) (0 + GameCanvas.pointerY[0] - this.anchorPoint.y);
                                    player.path = null;
                                    // A tile's pixel point is its index times 16 plus 2, so tile
                                    // (3, 5) is checked at (50, 82); taps on blocked tiles do not
                                    // start a walk.
                                    if (!TileMap.isBlocked((this.mapLayer.x << 4) + 2, (this.mapLayer.y << 4) + 2, 2)) {
                                        int targetX = (this.mapLayer.x << 4) + 2;
                                        int targetY = (this.mapLayer.y << 4) + 2;
                                        int onStructure;
                                        // Each entry in effects is cast to Structure, so the list
                                        // must hold only structures. A target counts as on a
                                        // structure when it lies inside its width less 10 on each
                                        // side, and between height*3/4+30 and 40 pixels above its
                                        // base. For posX 100, width 60, posY 200, height 80, x
                                        // must be 80..120 and y 110..160.
                                        if (this.effects.size() != 0) {
                                            int count = this.effects.size();
                                            int index = 0;
                                            while (true) {
                                                if (index >= count) {
                                                    onStructure = 0;
                                                    break;
                                                }
                                                Entity entity;
                                                if ((entity = (Entity) this.effects.get(index)) != null) {
                                                    Structure structure = (Structure) entity;
                                                    if (targetX >= structure.posX - structure.width / 2 + 10
                                                            && targetX <= structure.posX + structure.width / 2 - 10
                                                            && targetY >= structure.posY - structure.height * 3 / 4 - 30) {
                                                        if (targetY <= structure.posY - 40) {
                                                            onStructure = 1;
                                                            break;
                                                        }
                                                    }
                                                }
                                                index++;
                                            }
                                        } else {
                                            onStructure = 0;
                                        }
                                        // Only taps on open ground start a walk; taps on a
                                        // structure fall through to target selection.
                                        if (onStructure == 0) {
                                            player.targetX = player.posX;
                                            player.targetY = player.posY;
                                            player.lastX = player.posX;
                                            player.lastY = player.posY;
                                            this.pathfinder.timer = 8;
                                            // The position is reset to itself first, so the new
                                            // path starts from where the player stands; the path
                                            // goes from the player's current tile (pixel position
                                            // divided by 16) to the tapped tile.
                                            player.path = this.findPath(player.posX / 16, player.posY / 16, this.mapLayer.x, this.mapLayer.y);
                                            player.pathIndex = 0;
                                            GameCanvas.pointerReleased[0] = false;
                                            break touchHandling;
                                        }
                                    }
                                }
                            }
                            // Once a tap reaches this point, automatic targeting stops, and the
                            // player now chooses targets by hand.
                            this.autoTarget = false;
                            // Tap coordinates are shifted by the camera to get world positions,
                            // which entity positions use.
                            if (this.effectTimer < 0 && GameCanvas.pointerReleased[0]) {
                                int worldX = Screen.cameraX + GameCanvas.pointerX[0];
                                int worldY = Screen.cameraY + GameCanvas.pointerY[0];
                                // With no target, a tap chooses one. An entity is hit when it is
                                // within 20 pixels across and 40 pixels up or down of a point 20
                                // above its base, so an entity at (100, 200) is hit at world x
                                // 80..120 and y 140..220.
                                if (this.cursor == null) {
                                    int count = this.entities.size();
                                    for (int index = 0; index < count; index++) {
                                        Entity entity;
                                        if ((entity = (Entity) this.entities.get(index)) != null && entity.isSelectable()
                                                && MathUtil.abs(entity.posX - worldX) <= 20
                                                && MathUtil.abs(entity.posY - 20 - worldY) <= 40 && !entity.equals(player)) {
                                            // A moving entity, a kind-1 entity that is not
                                            // passive, or a kind-0 entity becomes the target; any
                                            // other hit entity only turns the targeting flags off.
                                            if (entity.isMoving()) {
                                                this.cursor = entity;
                                            }
                                            if (entity.kind == 1 && !entity.isPassive()) {
                                                this.cursor = entity;
                                            }
                                            if (entity.kind == 0) {
                                                this.cursor = entity;
                                            }
                                            this.autoTarget = false;
                                            this.autoAim = false;
                                        }
                                    }
                                } else if (this.cursor.kind != 10) {
                                    int count = this.entities.size();
                                    for (int index = 0; index < count; index++) {
                                        Entity entity;
                                        if (MathUtil.abs((entity = (Entity) this.entities.get(index)).posX - worldX) <= 20
                                                && MathUtil.abs(entity.posY - 20 - worldY) <= 40) {
                                            this.autoTarget = false;
                                            this.autoAim = false;
                                            GameCanvas.pointerReleased[0] = false;
                                            // When the tapped entity is on the target's team, the
                                            // tap acts on the current target: attack it, harvest
                                            // it, or run action 4.
                                            if (this.cursor.team == entity.team) {
                                                if (player.isInRange(this.cursor)) {
                                                    this.attackTarget();
                                                }
                                                if (this.cursor.kind == 1) {
                                                    this.attackTarget();
                                                    break touchHandling;
                                                }
                                                if (this.cursor.isMoving()) {
                                                    this.attackTarget();
                                                    break touchHandling;
                                                }
                                                if (entity.kind == 0) {
                                                    // A harvestable target with an owner other than -1,
                                                    // or a tool that does not fit, falls through to
                                                    // action 4 in place of harvesting.
                                                    if (!(this.cursor instanceof Harvestable) || ((Harvestable) this.cursor).ownerId == -1) {
                                                        // The equipped tool has to fit the target
                                                        if (TileMap.allowAnyTool
                                                                || player.equippedTool == 6
                                                                || player.equippedTool == -1 && this.cursor.getToolType() != 0
                                                                && this.cursor.getToolType() != 6
                                                                || player.equippedTool != -1 && player.equippedTool != 0
                                                                && player.equippedTool != 6
                                                                && (player.equippedTool == this.cursor.getToolType()
                                                                || this.cursor.getToolType() == -1)) {
                                                            if (!player.isInRange(this.cursor)) {
                                                                this.interactTarget();
                                                            }
                                                            break touchHandling;
                                                        }
                                                    }
                                                    // Action 4 is the same action as the main on-screen
                                                    // button.
                                                    this.doAction(4);
                                                    break touchHandling;
                                                }
                                                if (this.cursor.kind == 2 && entity.kind == 2) {
                                                    this.attackTarget();
                                                    break touchHandling;
                                                }
                                                this.attackTarget();
                                                if (GameCanvas.hud.options[0] && this.cursor.kind != 2 || entity.kind != 2) {
                                                    this.pendingAttackMove = true;
                                                    break touchHandling;
                                                }
                                                this.pendingAttackMove = true;
                                                break touchHandling;
                                            }
                                            // Tapping an entity of another team makes it the
                                            // target when it can be selected; if it is more than
                                            // 30 pixels away on either axis, the player may walk
                                            // to it in drag mode.
                                            if (entity.team != player.team) {
                                                int notSelectable = 0;
                                                if (!entity.isSelectable()) {
                                                    notSelectable = 1;
                                                }
                                                if (notSelectable == 0) {
                                                    this.cursor = entity;
                                                    this.autoTarget = false;
                                                }
                                                // Being within 30 pixels on both axes counts as near
                                                // enough, so no walk or auto-aim change is needed.
                                                if (MathUtil.abs(entity.posX - player.posX) > 30
                                                        || MathUtil.abs(entity.posY - player.posY) > 30) {
                                                    if ((this.cursor.kind != 2 || entity.kind != 2) && GameCanvas.hud.options[0]) {
                                                        this.pendingAttackMove = true;
                                                    }
                                                    if (this.dragMode) {
                                                        this.walkTo((int) entity.posX, (int) entity.posY);
                                                    }
                                                    this.autoTarget = false;
                                                    if (player.path != null) {
                                                        this.autoAim = false;
                                                    }
                                                }
                                                if (entity.isSelectable()) {
                                                    this.cursor = entity;
                                                }
                                                if (GameCanvas.hud.options[0] && this.cursor.kind != 2 || entity.kind != 2) {
                                                    this.pendingAttackMove = true;
                                                }
                                            }
                                            break touchHandling;
                                        }
                                    }
                                } else if (player.posX >= 0 && player.posX <= 32 && player.posY >= 0 && player.posY <= 32) {
                                    int count = this.entities.size();
                                    for (int index = 0; index < count; index++) {
                                        Entity entity = (Entity) this.entities.get(index);
                                        // Here the hit box starts at the entity's position: x from
                                        // posX+2 to posX+30 and y from posY to posY+30.
                                        if (worldX >= entity.posX + 2 && worldX <= entity.posX + 30 && worldY >= entity.posY
                                                && worldY <= entity.posY + 30) {
                                            GameCanvas.pointerReleased[0] = false;
                                            // A team of -1 never counts as a match here.
                                            if (this.cursor.team != -1 && this.cursor.team == entity.team) {
                                                if (player.actionState == 0) {
                                                    this.attackTarget();
                                                }
                                                break touchHandling;
                                            }
                                            if (entity.team != player.team && this.dragMode) {
                                                this.walkTo(worldX, worldY);
                                                if (player.path != null) {
                                                    this.autoAim = false;
                                                }
                                            }
                                            break touchHandling;
                                        }
                                    }
                                }
                                // In drag mode a tap on empty ground walks there. If the player is
                                // already moving, the new path is dropped and the current move is
                                // cancelled.
                                if (this.dragMode) {
                                    this.walkTo(worldX, worldY);
                                    if (player.path != null) {
                                        if (player.isMoving()) {
                                            player.path = null;
                                            cancelMove();
                                        }
                                        this.autoAim = false;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Hotkeys are ignored while typing; only the first key hit in hotkeyCodes is handled each
        // frame.
        if (!GameCanvas.textInputActive) {
            for (int index = 0; index < hotkeyCodes.length; index++) {
                if (GameCanvas.checkKey(hotkeyCodes[index])) {
                    // Hotkey index 2 attacks instead of running its action when the target is
                    // moving, and every hotkey attacks when the player's action state is 3.
                    if (player.actionState != 3 && (cursor == null || !cursor.isMoving() || index != 2)) {
                        doAction(index);
                        break;
                    }
                    attackTarget();
                    break;
                }
            }
        }
        // Key 11 toggles the hud and ends the frame.
        if (GameCanvas.checkKey(11)) {
            GameCanvas.hud.toggle();
            return;
        }
        // While the menu is open, a pending key-5 hit is dropped, so it does not also run in the
        // game.
        if (GameCanvas.menu.open) {
            GameCanvas.keyHit[5] = false;
            return;
        }
        // Step the player with the direction keys
        if (!GameCanvas.checkKey(2) && !GameCanvas.checkKey(4) && !GameCanvas.checkKey(6) && !GameCanvas.checkKey(8)) {
            // Steps are only allowed in action states 0, 1 and 4, when nothing else (an action,
            // dialog, text box, inventory, cutscene or battle path) holds the player.
            if (player.actionState == 1 || player.actionState == 0 || player.actionState == 4) {
                if (activeAction == null && player.canMove() && GameCanvas.activeDialog == null && !this.dragging
                        && !GameCanvas.inventory.visible && player.actionState != 3 && (!battleActive || player.path == null)
                        && !World.cutsceneActive) {
                    GameCanvas.checkKey(2);
                    GameCanvas.checkKey(4);
                    GameCanvas.checkKey(6);
                    GameCanvas.checkKey(8);
                    int moved = 0;
                    // Each key press moves the player by stepSize pixels; a key press while
                    // already moving only cancels that move.
                    short stepSize = player.stepSize;
                    // Key 2 lowers y, key 8 raises it, key 4 lowers x and key 6 raises it; only
                    // the first held key in that order is used.
                    if (GameCanvas.keyDown[2]) {
                        if (player.isMoving()) {
                            cancelMove();
                            return;
                        }
                        this.autoAim = false;
                        moveLocked = false;
                        moved = 1;
                        player.facing = 1;
                        this.hitCount = player.posX;
                        this.missCount = (short) (player.posY - stepSize);
                        player.path = null;
                        // A step that would reach y 0 or below is refused and ends the frame.
                        if (this.missCount <= 0) {
                            this.missCount = player.posY;
                            return;
                        }
                        try {
                            // When the next spot is blocked, the player first tries an 8-pixel
                            // nudge the same way; if the nudge works the frame ends, otherwise
                            // nothing moves.
                            if (TileMap.isBlocked(this.hitCount, this.missCount, 2)) {
                                this.missCount = player.posY;
                                if (player.tryNudge(0, -8)) {
                                    player.standing = false;
                                    return;
                                }
                                moved = 0;
                            }
                        } catch (Exception e) {
                            this.missCount = player.posY;
                            e.printStackTrace();
                        }
                    } else if (GameCanvas.keyDown[8]) {
                        if (player.isMoving()) {
                            cancelMove();
                            return;
                        }
                        this.autoAim = false;
                        moveLocked = false;
                        moved = 1;
                        player.facing = 0;
                        this.hitCount = player.posX;
                        player.path = null;
                        this.missCount = (short) (player.posY + stepSize);
                        // The map height limit is rows times 16.
                        if (this.missCount > TileMap.rows << 4) {
                            this.missCount = player.posY;
                            return;
                        }
                        try {
                            if (TileMap.isBlocked(this.hitCount, this.missCount, 2)) {
                                this.missCount = player.posY;
                                if (player.tryNudge(0, 8)) {
                                    player.standing = false;
                                    return;
                                }
                                moved = 0;
                            }
                        } catch (Exception e) {
                            this.missCount = player.posY;
                            e.printStackTrace();
                        }
                    } else if (GameCanvas.keyDown[4]) {
                        if (player.isMoving()) {
                            cancelMove();
                            return;
                        }
                        this.autoAim = false;
                        moveLocked = false;
                        moved = 1;
                        player.facing = 2;
                        this.hitCount = (short) (player.posX - stepSize);
                        this.missCount = player.posY;
                        player.path = null;
                        // A step that would reach x 0 or below is refused and ends the frame.
                        if (this.hitCount <= 0) {
                            this.hitCount = player.posX;
                            return;
                        }
                        try {
                            if (TileMap.isBlocked(this.hitCount, this.missCount, 2)) {
                                this.hitCount = player.posX;
                                if (player.tryNudge(-8, 0)) {
                                    player.standing = false;
                                    return;
                                }
                                moved = 0;
                            }
                        } catch (Exception e) {
                            this.hitCount = player.posX;
                            e.printStackTrace();
                        }
                    } else if (GameCanvas.keyDown[6]) {
                        if (player.isMoving()) {
                            cancelMove();
                            return;
                        }
                        this.autoAim = false;
                        moveLocked = false;
                        moved = 1;
                        player.facing = 3;
                        this.missCount = player.posY;
                        player.path = null;
                        this.hitCount = (short) (player.posX + stepSize);
                        // The map width limit is cols times 16.
                        if (this.hitCount >= TileMap.cols << 4) {
                            this.hitCount = player.posX;
                            return;
                        }
                        try {
                            if (TileMap.isBlocked(this.hitCount, this.missCount, 2)) {
                                this.hitCount = player.posX;
                                if (player.tryNudge(8, 0)) {
                                    player.standing = false;
                                    return;
                                }
                                moved = 0;
                            }
                        } catch (Exception e) {
                            this.hitCount = player.posX;
                            e.printStackTrace();
                        }
                    }
                    // Any coordinate that is negative or past the map edge is reset to the
                    // player's own position before the move, so moveTo always gets a point inside
                    // the map.
                    if (moved != 0) {
                        player.followingPath = false;
                        if (this.hitCount < 0) {
                            this.hitCount = player.posX;
                        }
                        if (this.missCount < 0) {
                            this.missCount = player.posY;
                        }
                        if (this.hitCount > TileMap.cols << 4) {
                            this.hitCount = player.posX;
                        }
                        if (this.missCount > TileMap.rows << 4) {
                            this.missCount = player.posY;
                        }
                        // Starts the one-step move and marks the player as no longer standing.
                        player.moveTo(this.hitCount, this.missCount);
                        player.standing = false;
                        // Counts the steps taken; as a byte it wraps from 127 to -128.
                        this.direction++;
                    }
                }
            }
            // Reached when no direction key is pressed, or after a step; the frame ends here
            // either way.
            return;
        }
    }
}
