package game7;

import javax.microedition.lcdui.Image;

import game7.code.main.GameCanvas;
import javax.microedition.lcdui.Canvas;

public final class GameScreen extends Screen implements Listener {
    public static String mapName;
    public int coins;
    public int maxHp;
    public int endCol;
    public int bottomRow;
    public static String statusText;
    public static int indentSpaces;
    public ObjectList items = new ObjectList();
    public ObjectList buildings = new ObjectList();
    public static ObjectList effects;
    public ObjectList actorsTemp = new ObjectList();
    public boolean dirty;
    public static ObjectList effects4;
    private int actionTimer;
    public static String[] menuItems;
    public static byte menuIndex;
    public ObjectList droppedItems = new ObjectList();
    public short selectedId = -1;
    public static Image attackImage;
    public static Random2 hud;
    public boolean chatPending = false;
    public boolean chatInputOpen;
    public Panel chatInput = new Panel();
    public Panel chatInput2 = new Panel();
    private static Image[] toggleImages;
    public static Image[] buttonImages;
    public static Image[] barImages;
    public static Image cursorImage3;
    public static Image moveImg;
    public static Image homeImage;
    public static Image arrowImage;
    public static Image helpImage;
    private static Image autoImg;
    public static Image cursorImage2;
    public ObjectList buffs;
    private int scrollOffset;
    private boolean flipFlag;
    private boolean autoTarget;
    public Entity target;
    public static boolean paused;
    private static boolean allowSelect;
    private int holdCount;
    private int[] buttonSlots;
    private int bubbleCol;
    private int retargetCooldown;
    public static Entity dialogOwner;
    private Button2 backEvent;
    public static Dialog activePanel;
    private static int button1X;
    private static int button1Y;
    private static int button2X;
    private static int button2Y;
    private static int button3X;
    private static int button3Y;
    private static int button4X;
    private static int button4Y;
    private static int button5X;
    private static int button5Y;
    private static int centerX;
    private static int bottomY;
    private static int baseY;
    private static int buttonHeight;
    private static int panelY;
    private boolean touchHandled;
    private int lastKey;
    private Point cameraPos;
    private static int minimapWidth;
    private static int bottomY2;
    private int[] evenDirections;
    public static boolean pathLocked;
    private Point tapTile;
    private Cursor moveState;
    private byte stepCount;
    private short minDamage;
    private short maxDamage;
    public static Element[] elements;
    public static Player2 player;
    private static int[] menuIds;
    private int counter;
    public boolean cameraMoved;
    public boolean autoAim;
    public boolean autoMove;

    public final void update() {
        if (paused) {
            this.bubbleCol = 0;
        } else {
            if (this.autoTarget) {
                // A blocked target that is hidden or alive is only kept while it is within 60
                // units of the player. This is the same range the retarget pass below requires for
                // blocked entities.
                if (this.target != null && this.target.isBlocked() && (this.target.isHidden() || this.target.isAlive()) && Distance.ofEntities(player, this.target) > 60) {
                    this.target = null;
                }

                // Beyond 192 units any target is dropped and auto-targeting stops. It can be
                // switched back on below in the same frame when no dialog or overlay is open.
                if (this.target != null && Distance.ofEntities(player, this.target) > 192) {
                    this.target = null;
                    this.autoTarget = false;
                }
            }

            if (this.target != null) {
                if (this.target.layer == 0 || this.target.layer == 1) {
                    // A zero or negative ammo value would divide by zero, so bubbleCol then keeps
                    // its value from the previous frame.
                    if (this.target.getAmmo() > 0) {
                        // Health-bar colour index from lives over ammo, in quarters, clamped to 3
                        // and then inverted so a fuller bar gives a lower index. The long multiply
                        // keeps lives*4 from overflowing int. Example: lives 30, ammo 100 gives
                        // 120/100 = 1, inverted to 2. Lives 100 of 100 gives 4, clamped to 3,
                        // inverted to 0.
                        this.bubbleCol = (byte) (int) (this.target.getLives() * 4L / this.target.getAmmo());
                        if (this.bubbleCol > 3) {
                            this.bubbleCol = 3;
                        }
                        // invert (0..3)
                        this.bubbleCol = (byte) Math.abs(this.bubbleCol - 3);
                    }
                } else {
                    this.bubbleCol = 0;
                }
            } else {
                this.bubbleCol = 0;
            }

            if (dialogOwner == null && GameCanvas.overlay == null) {
                // Auto-targeting turns back on whenever there is no target or the target is out of
                // the 192 range. The scan itself still waits for the cooldown.
                if ((this.target == null || this.target != null && Distance.ofEntities(player, this.target) > 192) && !this.autoTarget) {
                    this.autoTarget = true;
                }

                // The cooldown counts down to -1 and stops there, so the scan can run on any later
                // frame once it reaches 0 or below.
                if (this.retargetCooldown >= 0) {
                    --this.retargetCooldown;
                }

                if (this.autoTarget && this.retargetCooldown <= 0 && !this.autoAim) {
                    int idx = 0;
                    Entity obj;
                    // The sentinel is larger than any distance expected on a map, so the first
                    // eligible entity always wins.
                    int bestDist = 100000000;
                    int bestIndex = -1;
                    // Resetting to 30 before scanning means a full scan of items runs at most once
                    // per 30 update calls.
                    this.retargetCooldown = 30;

                    while (idx < this.items.size()) {
                        obj = (Entity) this.items.elementAt(idx);
                        // Skips the player and null slots. Layer 0 entities count only if blocked
                        // or finished. Layer 1 entities with charges 1, 5 or 8, or slot 4 or 6,
                        // are never picked.
                        if (obj != null && !obj.equals(player) && (obj.layer != 0 || obj.isBlocked() || obj.isFinished()) && (obj.layer != 1 || obj.getCharges() != 1 && obj.getCharges() != 5 && obj.getCharges() != 8 && obj.getSlot() != 4 && obj.getSlot() != 6)) {
                            int dist = Distance.ofEntities(player, obj);
                            if (dist < bestDist) {
                                bestDist = dist;
                                bestIndex = idx;
                            }
                        }

                        ++idx;
                    }

                    // With no eligible entity, auto-targeting is switched off until the next frame
                    // turns it back on.
                    if (bestIndex == -1) {
                        this.autoTarget = false;
                    }

                    if (bestIndex != -1) {
                        obj = (Entity) this.items.elementAt(bestIndex);
                        // The layer 1 filter is repeated here, and the nearest entity replaces the
                        // target only if it differs from the current one.
                        if (!obj.equals(this.target) && (obj.layer != 1 || obj.getCharges() != 1 && obj.getCharges() != 5 && obj.getCharges() != 8 && obj.getSlot() != 4 && obj.getSlot() != 6)) {
                            // Blocked entities must also be within 60 units, and canUse must hold.
                            // Otherwise the current target is kept even though a nearer entity
                            // exists.
                            if (!obj.isBlocked() || Distance.ofEntities(obj, player) <= 60) {
                                if (obj.canUse()) {
                                    this.target = obj;
                                }
                            }
                        }
                    }
                }
            }
        }

        this.flipFlag = false;
        // flipFlag marks that this frame's tap landed on the HUD toggle button. The world touch
        // handling below is then skipped for the whole frame.
        if (GameCanvas.overlay == null && GameCanvas.isPressedIn(centerX, bottomY, Graphics2.imageWidth(toggleImages[0]), Graphics2.imageHeight(toggleImages[0]), 0) && GameCanvas.isTapNearStart() && !Collision.isLocked()) {
            this.flipFlag = true;
            // The HUD only toggles on a completed tap, meaning released and still flagged held,
            // and never while player charges equal 3.
            if (!GameCanvas.tipPanel.visible && GameCanvas.overlay == null && !GameCanvas.itemMenu.open && GameCanvas.pointerReleased[0] && GameCanvas.pointerHeld[0] && player.getCharges() != 3) {
                GameCanvas.hudPanel.toggle();
            }
        }

        // The top-left 35x35 square acts as the back button on a completed tap.
        if (GameCanvas.isPressedIn(0, 0, 35, 35, 0) && !Collision.isLocked() && GameCanvas.pointerReleased[0] && GameCanvas.pointerHeld[0]) {
            this.backEvent.trigger();
        }

        // Bottom soft buttons while the first chat box is open: 0 cancels, 1 sends and clears the
        // text, 2 deletes one character. Each case clears pointerHeld[0] and returns, so the same
        // tap cannot also act on the world.
        if (this.chatPending && GameCanvas.pointerSupported && GameCanvas.pointerHeld[0]) {
            switch (GameCanvas.getBottomButton()) {
            case 0:
                GameCanvas.clearKeyHeld();
                GameCanvas.resetPointerAndKeys();
                this.chatPending = false;
                GameCanvas.pointerHeld[0] = false;
                return;
            case 1:
                String textInput = this.chatInput.getText();
                this.chatInput.setText("");
                this.sendChat(textInput);
                GameCanvas.pointerHeld[0] = false;
                return;
            case 2:
                this.chatInput.deleteChar();
                GameCanvas.pointerHeld[0] = false;
                return;
            }
        }

        // Same button handling for the second chat box, which has its own panel and flag.
        if (this.chatInputOpen && GameCanvas.pointerSupported && GameCanvas.pointerHeld[0]) {
            switch (GameCanvas.getBottomButton()) {
            case 0:
                GameCanvas.clearKeyHeld();
                GameCanvas.resetPointerAndKeys();
                this.chatInputOpen = false;
                GameCanvas.pointerHeld[0] = false;
                return;
            case 1:
                String textInput = this.chatInput2.getText();
                this.chatInput2.setText("");
                this.sendChat(textInput);
                GameCanvas.pointerHeld[0] = false;
                return;
            case 2:
                this.chatInput2.deleteChar();
                GameCanvas.pointerHeld[0] = false;
                return;
            }
        }

        // A tap above the chat panel closes it and discards the typed text. The method returns
        // either way, so no movement or targeting happens while a chat box is open.
        if (this.chatPending && GameCanvas.pointerSupported) {
            if (GameCanvas.pointerHeld[0] && GameCanvas.pointerY[0] < this.chatInput.top) {
                this.chatPending = false;
                this.chatInput.setText("");
                GameCanvas.pointerHeld[0] = false;
            }
            return;
        }

        if (this.chatInputOpen && GameCanvas.pointerSupported) {
            if (GameCanvas.pointerHeld[0] && GameCanvas.pointerY[0] < this.chatInput2.top) {
                this.chatInputOpen = false;
                this.chatInput2.setText("");
                GameCanvas.pointerHeld[0] = false;
            }
            return;
        }

        // Breaking out of touchInput ends all pointer handling for this frame, but the key-driven
        // movement further down still runs.
        touchInput: {
            if (!this.flipFlag) {
                // The on-screen controls are ignored while a panel, menu, tip, overlay or expanded
                // HUD is up, and while paused with a path in progress.
                if (activePanel == null && (!paused || player.path == null) && !GameCanvas.hudPanel.expanded && GameCanvas.overlay == null
                        && (!GameCanvas.itemMenu.open && !GameCanvas.tipPanel.visible && GameCanvas.overlay == null)) {
                    this.touchHandled = false;
                    int slotIdx = 0;

                    while (slotIdx < GameCanvas.pointerPressed.length) {
                        // The joystick is disabled in autoMove mode, where taps on the map set the
                        // destination instead.
                        if (!this.autoMove) {
                            if (GameCanvas.pointerPressed[slotIdx]) {
                                this.lastKey = slotIdx;
                                // on-screen joystick
                                if (GameCanvas.isPressedIn(0, baseY - 10, 100, 84, slotIdx)) {
                                    // A 10 px dead zone around the stick centre at
                                    // (buttonHeight+32, panelY+32) releases all direction keys
                                    // instead of picking one.
                                    if (Distance.ofPoints(buttonHeight + 32, panelY + 32, GameCanvas.pointerX[slotIdx], GameCanvas.pointerY[slotIdx]) > 10) {
                                        int angle = Trig.angle(GameCanvas.pointerX[slotIdx] - (buttonHeight + 32), GameCanvas.pointerY[slotIdx] - (panelY + 32));
                                        int dir = 0;
                                        // The angle from the stick centre falls into four
                                        // 90-degree sectors. 45..135 maps to dir 3, 135..225 to
                                        // dir 0, 225..315 to dir 2, and the rest (including
                                        // exactly 45) to dir 1.
                                        if (angle > 45 && angle <= 135) {
                                            dir = 3;
                                        } else if (angle > 135 && angle <= 225) {
                                            dir = 0;
                                        } else if (angle > 225 && angle <= 315) {
                                            dir = 2;
                                        } else {
                                            dir = 1;
                                        }

                                        GameCanvas.clearKeyHeld();
                                        if (dir == 0) {
                                            Screen2.selectedIndex = 2;
                                        } else if (dir == 1) {
                                            Screen2.selectedIndex = 1;
                                        } else if (dir == 2) {
                                            Screen2.selectedIndex = 0;
                                        } else {
                                            Screen2.selectedIndex = 3;
                                        }

                                        this.touchHandled = true;
                                        // scrollOffset 3 suppresses world taps for the next few
                                        // frames, so lifting off the stick does not also select or
                                        // walk.
                                        this.scrollOffset = 3;
                                        this.actionTimer = 3;
                                        // The stick simulates a held key through buttonSlots, so
                                        // movement goes through the same key path as hardware
                                        // keys.
                                        GameCanvas.keyHeld[this.buttonSlots[dir]] = true;
                                    } else {
                                        GameCanvas.clearKeyHeld();
                                    }
                                }
                            } else if (this.lastKey == slotIdx) {
                                // When the finger that drove the stick lifts, the stick returns to
                                // its rest position and the hold count resets.
                                this.lastKey = -1;
                                buttonHeight = 20;
                                panelY = baseY;
                                this.holdCount = 0;
                            }
                        }

                        // Holding the top-left 34x34 square sets selection 9, which closes the
                        // tooltip once the pointer is no longer pressed.
                        if (GameCanvas.isHeldIn(0, 0, 34, 34, slotIdx)) {
                            Screen2.selectedIndex = 9;
                            this.touchHandled = true;
                        }

                        // Action button 1 is a 42x42 box anchored at its top-left. Buttons 2 to 5
                        // are 30x30 boxes centred on their coordinates.
                        if (GameCanvas.pointerHeld[slotIdx] && GameCanvas.isPressedIn(button1X, button1Y, 42, 42, slotIdx) && GameCanvas.isTapNearStart()) {
                            this.actionTimer = 3;
                            Screen2.selectedIndex = 4;
                            this.handleAction(Screen2.selectedIndex);
                            this.touchHandled = true;
                            // A completed tap also raises the matching key as just pressed, so
                            // key-based handlers see the action too.
                            if (GameCanvas.pointerReleased[slotIdx] && GameCanvas.pointerHeld[slotIdx]) {
                                GameCanvas.keyJustPressed[5] = true;
                            }

                            // Clearing pointerHeld stops a later button check in this same loop
                            // from firing on the same touch.
                            GameCanvas.pointerHeld[slotIdx] = false;
                        }

                        if (GameCanvas.pointerHeld[slotIdx] && GameCanvas.isPressedIn(button2X - 15, button2Y - 15, 30, 30, slotIdx) && GameCanvas.isTapNearStart()) {
                            this.actionTimer = 3;
                            Screen2.selectedIndex = 5;
                            this.handleAction(Screen2.selectedIndex);
                            this.touchHandled = true;
                            if (GameCanvas.pointerReleased[slotIdx] && GameCanvas.pointerHeld[slotIdx]) {
                                GameCanvas.keyJustPressed[1] = true;
                            }

                            GameCanvas.pointerHeld[slotIdx] = false;
                        }

                        if (GameCanvas.pointerHeld[slotIdx] && GameCanvas.isPressedIn(button3X - 15, button3Y - 15, 30, 30, slotIdx) && GameCanvas.isTapNearStart()) {
                            this.actionTimer = 3;
                            Screen2.selectedIndex = 6;
                            this.handleAction(Screen2.selectedIndex);
                            this.touchHandled = true;
                            if (GameCanvas.pointerReleased[slotIdx] && GameCanvas.pointerHeld[slotIdx]) {
                                GameCanvas.keyJustPressed[3] = true;
                            }

                            GameCanvas.pointerHeld[slotIdx] = false;
                        }

                        // Buttons 4 and 5 test isHeldIn rather than isPressedIn, unlike buttons 1
                        // to 3.
                        if (GameCanvas.pointerHeld[slotIdx] && GameCanvas.isHeldIn(button4X - 15, button4Y - 15, 30, 30, slotIdx) && GameCanvas.isTapNearStart()) {
                            this.actionTimer = 3;
                            Screen2.selectedIndex = 7;
                            this.handleAction(Screen2.selectedIndex);
                            this.touchHandled = true;
                            if (GameCanvas.pointerReleased[slotIdx] && GameCanvas.pointerHeld[slotIdx]) {
                                GameCanvas.keyJustPressed[7] = true;
                            }

                            GameCanvas.pointerHeld[slotIdx] = false;
                        }

                        if (GameCanvas.pointerHeld[slotIdx] && GameCanvas.isHeldIn(button5X - 15, button5Y - 15, 30, 30, slotIdx) && GameCanvas.isTapNearStart()) {
                            this.actionTimer = 3;
                            Screen2.selectedIndex = 8;
                            this.handleAction(Screen2.selectedIndex);
                            this.touchHandled = true;
                            if (GameCanvas.pointerReleased[slotIdx] && GameCanvas.pointerHeld[slotIdx]) {
                                GameCanvas.keyJustPressed[9] = true;
                            }

                            GameCanvas.pointerHeld[slotIdx] = false;
                        }

                        if (!GameCanvas.pointerPressed[slotIdx] && Screen2.selectedIndex == 9) {
                            if (this.tooltip != null) {
                                this.tooltip.close();
                            }
                        }

                        // Any pointer release clears all four direction keys, so movement driven
                        // by the stick stops when the finger lifts.
                        if (GameCanvas.pointerReleased[slotIdx]) {
                            GameCanvas.keyHeld[8] = false;
                            GameCanvas.keyHeld[6] = false;
                            GameCanvas.keyHeld[4] = false;
                            GameCanvas.keyHeld[2] = false;
                        }

                        ++slotIdx;
                    }
                }

                // World taps are only read if no on-screen control consumed the touch this frame.
                if (((Canvas) GameCanvas.instance).hasPointerEvents() && !this.touchHandled) {
                    // Taps on the action buttons (28x28 exclusion boxes, 50x50 for button 1), on
                    // the minimap toggle and on the top-right button are excluded, so they are
                    // never read as map taps.
                    if (!GameCanvas.hudPanel.expanded && (!paused || allowSelect) && (GameCanvas.battleScreen == null || !GameCanvas.battleScreen.active) && !Player2.inputLocked
                            && GameCanvas.overlay == null && !GameCanvas.tipPanel.visible && !GameCanvas.itemMenu.open
                            && !GameCanvas.isPressedIn(button1X, button1Y, 50, 50, 0)
                            && !GameCanvas.isPressedIn(button5X - 14, button5Y - 14, 28, 28, 0)
                            && !GameCanvas.isPressedIn(button4X - 14, button4Y - 14, 28, 28, 0)
                            && !GameCanvas.isPressedIn(button3X - 14, button3Y - 14, 28, 28, 0)
                            && !GameCanvas.isPressedIn(button2X - 14, button2Y - 14, 28, 28, 0)
                            && !GameCanvas.isPressedIn(GameCanvas.screenWidth - Graphics2.imageWidth(arrowImage) - 5 - minimapWidth, 5, 30, 30, 0)
                            && activePanel == null
                            && !GameCanvas.isPressedIn(GameCanvas.screenWidth - 30, 40, 30, 30, 0)) {
                        // Counts down the suppression set by the joystick. World taps are accepted
                        // once it goes below 0.
                        if (this.scrollOffset >= 0) {
                            --this.scrollOffset;
                        }

                        if (GameCanvas.isPressedIn(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 0)) {
                            // a tap on the minimap walks to the tapped tile
                            if (GameCanvas.isPressedIn(this.cameraPos.x, this.cameraPos.y, minimapWidth, bottomY2, 0) && GameCanvas.pointerHeld[0]) {
                                int dragX = GameCanvas.pointerStartX[0] - GameCanvas.pointerX[0];
                                int dragY = GameCanvas.pointerStartY[0] - GameCanvas.pointerY[0];
                                // A drag shorter than 10 px on both axes counts as a tap. Longer
                                // drags do not start pathing.
                                if (Trig.abs(dragY) < 10 && Trig.abs(dragX) < 10) {
                                    if (this.tapTile == null) {
                                        this.tapTile = new Point(0, 0);
                                    }

                                    // Tap position minus the minimap origin gives the tile. Tile
                                    // << 4 + 2 is a pixel just inside that tile. Example: tile
                                    // (5,3) gives pixel (82,50).
                                    this.tapTile.x = (short) (0 + GameCanvas.pointerX[0] - this.cameraPos.x);
                                    this.tapTile.y = (short) (0 + GameCanvas.pointerY[0] - this.cameraPos.y);
                                    // Any previous path is cancelled even if the tapped tile turns
                                    // out to be solid or under a building.
                                    player.path = null;
                                    if (!Collision.isSolid((this.tapTile.x << 4) + 2, (this.tapTile.y << 4) + 2, 2)) {
                                        int tileX = (this.tapTile.x << 4) + 2;
                                        int tileY = (this.tapTile.y << 4) + 2;
                                        boolean onBuilding = false;
                                        if (this.buildings.size() != 0) {
                                            int count = this.buildings.size();
                                            for (int b = 0; b < count; b++) {
                                                Building building = (Building) this.buildings.elementAt(b);
                                                // The building footprint is its width minus 10 px on
                                                // each side, and vertically from 3/4 of its height
                                                // plus 30 above its base down to 40 above it. Taps
                                                // there do not start a walk.
                                                if (building != null
                                                        && tileX >= building.x - building.width / 2 + 10
                                                        && tileX <= building.x + building.width / 2 - 10
                                                        && tileY >= building.y - building.height * 3 / 4 - 30
                                                        && tileY <= building.y - 40) {
                                                    onBuilding = true;
                                                    break;
                                                }
                                            }
                                        }

                                        if (!onBuilding) {
                                            // Start and last positions are reset to the current
                                            // position, so the new path begins from where the
                                            // player stands.
                                            player.startX = player.x;
                                            player.startY = player.y;
                                            player.lastX = player.x;
                                            player.lastY = player.y;
                                            this.moveState.ticks = 8;
                                            // Player pixel coordinates divided by 16 give the
                                            // start tile, matching the 16 px tile size used for
                                            // solidity checks.
                                            player.path = this.findPath(player.x / 16, player.y / 16, this.tapTile.x, this.tapTile.y);
                                            player.pathIndex = 0;
                                            GameCanvas.pointerHeld[0] = false;
                                            break touchInput;
                                        }
                                    }
                                }
                            }

                            // Any map tap turns auto-targeting off. Taps that pick a target keep
                            // their own choice.
                            this.autoTarget = false;
                            if (this.scrollOffset < 0 && GameCanvas.pointerHeld[0]) {
                                // The screen tap is converted to world pixels by adding the scroll
                                // offset.
                                int tapX = Screen.scrollX + GameCanvas.pointerX[0];
                                int tapY = Screen.scrollY + GameCanvas.pointerY[0];
                                Entity obj;
                                if (this.target == null) {
                                    int count = this.items.size();
                                    for (int idx = 0; idx < count; idx++) {
                                        obj = (Entity) this.items.elementAt(idx);
                                        // The hit box is 20 px either side of the entity and 40 px
                                        // either side of a point 20 px above its y. Every matching
                                        // entity is checked, so the last match in list order wins.
                                        if (obj != null && obj.canUse() && Trig.abs(obj.x - tapX) <= 20 && Trig.abs(obj.y - 20 - tapY) <= 40 && !obj.equals(player)) {
                                            if (obj.isBlocked()) {
                                                this.target = obj;
                                            }

                                            if (obj.layer == 1 && !obj.isReady()) {
                                                this.target = obj;
                                            }

                                            if (obj.layer == 0) {
                                                this.target = obj;
                                            }

                                            this.autoTarget = false;
                                            this.autoAim = false;
                                        }
                                    }
                                } else if (this.target.layer != 10) {
                                    int count = this.items.size();
                                    for (int idx = 0; idx < count; idx++) {
                                        obj = (Entity) this.items.elementAt(idx);
                                        if (Trig.abs(obj.x - tapX) <= 20 && Trig.abs(obj.y - 20 - tapY) <= 40) {
                                            this.autoTarget = false;
                                            this.autoAim = false;
                                            GameCanvas.pointerHeld[0] = false;
                                            // Tapping the current target's group again acts on it.
                                            // When in range, handleTarget may run twice in one
                                            // frame for layer 1 or blocked targets.
                                            if (this.target.groupId == obj.groupId) {
                                                if (player.isInRange(this.target)) {
                                                    this.handleTarget();
                                                }

                                                if (this.target.layer == 1) {
                                                    this.handleTarget();
                                                    break touchInput;
                                                }

                                                if (this.target.isBlocked()) {
                                                    this.handleTarget();
                                                    break touchInput;
                                                }

                                                if (obj.layer == 0) {
                                                    // For a layer 0 target with no owner, the direction
                                                    // rules decide between opening the object menu and
                                                    // acting. Outside those rules, action 4 runs.
                                                    if (((Creature) this.target).ownerId == -1) {
                                                        if (Collision.allowAll || player.targetDirection == 6 || player.targetDirection == -1 && this.target.getDirection() != 0 && this.target.getDirection() != 6 || player.targetDirection != -1 && player.targetDirection != 0 && player.targetDirection != 6 && (player.targetDirection == this.target.getDirection() || this.target.getDirection() == -1)) {
                                                            if (!player.isInRange(this.target)) {
                                                                this.showObjectMenu();
                                                            }
                                                            break touchInput;
                                                        }
                                                    }

                                                    this.handleAction(4);
                                                    break touchInput;
                                                }

                                                if (this.target.layer == 2 && obj.layer == 2) {
                                                    this.handleTarget();
                                                    break touchInput;
                                                }

                                                this.handleTarget();
                                                if (GameCanvas.hudPanel.settings[0] && this.target.layer != 2 || obj.layer != 2) {
                                                    this.cameraMoved = true;
                                                    break touchInput;
                                                }

                                                this.cameraMoved = true;
                                                break touchInput;
                                            }

                                            // Tapping an entity of another group retargets to it
                                            // only if canUse holds. If it is more than 30 px away
                                            // on either axis, the camera may follow and autoMove
                                            // walks there.
                                            if (obj.groupId != player.groupId) {
                                                boolean blocked = false;
                                                if (!obj.canUse()) {
                                                    blocked = true;
                                                }

                                                if (!blocked) {
                                                    this.target = obj;
                                                    this.autoTarget = false;
                                                }

                                                if (Trig.abs(obj.x - player.x) > 30 || Trig.abs(obj.y - player.y) > 30) {
                                                    if ((this.target.layer != 2 || obj.layer != 2) && GameCanvas.hudPanel.settings[0]) {
                                                        this.cameraMoved = true;
                                                    }

                                                    if (this.autoMove) {
                                                        this.setMoveTarget((int) obj.x, (int) obj.y);
                                                    }

                                                    this.autoTarget = false;
                                                    if (player.path != null) {
                                                        this.autoAim = false;
                                                    }
                                                }

                                                if (obj.canUse()) {
                                                    this.target = obj;
                                                }

                                                if (GameCanvas.hudPanel.settings[0] && this.target.layer != 2 || obj.layer != 2) {
                                                    this.cameraMoved = true;
                                                }
                                            }

                                            break touchInput;
                                        }
                                    }
                                } else if (player.x >= 0 && player.x <= 32 && player.y >= 0 && player.y <= 32) {
                                    int count = this.items.size();
                                    for (int idx = 0; idx < count; idx++) {
                                        obj = (Entity) this.items.elementAt(idx);
                                        if (tapX >= obj.x + 2 && tapX <= obj.x + 30 && tapY >= obj.y && tapY <= obj.y + 30) {
                                            GameCanvas.pointerHeld[0] = false;
                                            if (this.target.groupId != -1 && this.target.groupId == obj.groupId) {
                                                if (player.mode == 0) {
                                                    this.handleTarget();
                                                }
                                                break touchInput;
                                            }

                                            if (obj.groupId != player.groupId && this.autoMove) {
                                                this.setMoveTarget(tapX, tapY);
                                                if (player.path != null) {
                                                    this.autoAim = false;
                                                }
                                            }
                                            break touchInput;
                                        }
                                    }
                                }

                                // A tap that hit nothing walks there in autoMove mode. If the
                                // player is blocked, the path is dropped and the trade cancel
                                // prompt shows instead.
                                if (this.autoMove) {
                                    this.setMoveTarget(tapX, tapY);
                                    if (player.path != null) {
                                        if (player.isBlocked()) {
                                            player.path = null;
                                            askCancelTrade();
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

        // Devices without a pointer read the even-numbered direction keys as action shortcuts.
        // Only the first consumed key acts each frame.
        if (!GameCanvas.pointerSupported) {
            int slotIdx = 0;

            while (slotIdx < this.evenDirections.length) {
                if (GameCanvas.consumeKey(this.evenDirections[slotIdx])) {
                    // Slot 2 on a blocked target, or any key in mode 3, goes through handleTarget
                    // instead of the plain action.
                    if (player.mode != 3 && (this.target == null || !this.target.isBlocked() || slotIdx != 2)) {
                        this.handleAction(slotIdx);
                    } else {
                        this.handleTarget();
                    }
                    break;
                }

                ++slotIdx;
            }
        }

        // Key 11 toggles the HUD and ends the frame.
        if (GameCanvas.consumeKey(11)) {
            GameCanvas.hudPanel.toggle();
            return;
        }

        // While a tip is shown, key 5 is swallowed so it cannot trigger an action behind the tip.
        if (GameCanvas.tipPanel.visible) {
            GameCanvas.keyJustPressed[5] = false;
            return;
        }

        if (!GameCanvas.consumeKey(2) && !GameCanvas.consumeKey(4) && !GameCanvas.consumeKey(6) && !GameCanvas.consumeKey(8)) {
            // Key-driven walking is only allowed in modes 0, 1 and 4, and never while any panel,
            // menu, chat box, lock or paused path is active.
            if (player.mode == 1 || player.mode == 0 || player.mode == 4) {
                if (activePanel != null || !player.canMove() || GameCanvas.overlay != null || this.chatPending || GameCanvas.itemMenu.open || player.mode == 3 || paused && player.path != null || Player2.inputLocked) {
                    return;
                }

                // The consumes are repeated before reading keyHeld, so no direction key stays
                // flagged as just pressed once walking handles it.
                GameCanvas.consumeKey(2);
                GameCanvas.consumeKey(4);
                GameCanvas.consumeKey(6);
                GameCanvas.consumeKey(8);
                int moveDist2 = 0;
                // speed is the pixel step per frame. minDamage and maxDamage hold the candidate x
                // and y of the step.
                short speed = player.speed;
                if (GameCanvas.keyHeld[2]) {
                    // A blocked player cannot walk. Trying to do so asks whether to cancel the
                    // trade.
                    if (player.isBlocked()) {
                        askCancelTrade();
                        return;
                    }

                    this.autoAim = false;
                    pathLocked = false;
                    moveDist2 = 1;
                    player.direction = 1;
                    this.minDamage = player.x;
                    this.maxDamage = (short) (player.y - speed);
                    player.path = null;
                    // Steps that would reach y 0 or less are refused and the candidate is reset to
                    // the current position.
                    if (this.maxDamage <= 0) {
                        this.maxDamage = player.y;
                        return;
                    }

                    try {
                        if (Collision.isSolid(this.minDamage, this.maxDamage, 2)) {
                            this.maxDamage = player.y;
                            // On a solid candidate, an 8 px sidestep is tried. If it succeeds,
                            // that step replaces the move for this frame.
                            if (player.tryStep(0, -8)) {
                                player.stepPending = false;
                                return;
                            }

                            moveDist2 = 0;
                        }
                    } catch (Exception e) {
                        this.maxDamage = player.y;
                        e.printStackTrace();
                    }
                } else if (GameCanvas.keyHeld[8]) {
                    if (player.isBlocked()) {
                        askCancelTrade();
                        return;
                    }

                    this.autoAim = false;
                    pathLocked = false;
                    moveDist2 = 1;
                    player.direction = 0;
                    this.minDamage = player.x;
                    player.path = null;
                    this.maxDamage = (short) (player.y + speed);
                    // rows << 4 is the map height in pixels. The candidate may equal it but not
                    // exceed it.
                    if (this.maxDamage > Collision.rows << 4) {
                        this.maxDamage = player.y;
                        return;
                    }

                    try {
                        if (Collision.isSolid(this.minDamage, this.maxDamage, 2)) {
                            this.maxDamage = player.y;
                            if (player.tryStep(0, 8)) {
                                player.stepPending = false;
                                return;
                            }

                            moveDist2 = 0;
                        }
                    } catch (Exception e) {
                        this.maxDamage = player.y;
                        e.printStackTrace();
                    }
                } else if (GameCanvas.keyHeld[4]) {
                    if (player.isBlocked()) {
                        askCancelTrade();
                        return;
                    }

                    this.autoAim = false;
                    pathLocked = false;
                    moveDist2 = 1;
                    player.direction = 2;
                    this.minDamage = (short) (player.x - speed);
                    this.maxDamage = player.y;
                    player.path = null;
                    if (this.minDamage <= 0) {
                        this.minDamage = player.x;
                        return;
                    }

                    try {
                        if (Collision.isSolid(this.minDamage, this.maxDamage, 2)) {
                            this.minDamage = player.x;
                            if (player.tryStep(-8, 0)) {
                                player.stepPending = false;
                                return;
                            }

                            moveDist2 = 0;
                        }
                    } catch (Exception e) {
                        this.minDamage = player.x;
                        e.printStackTrace();
                    }
                } else if (GameCanvas.keyHeld[6]) {
                    if (player.isBlocked()) {
                        askCancelTrade();
                        return;
                    }

                    this.autoAim = false;
                    pathLocked = false;
                    moveDist2 = 1;
                    player.direction = 3;
                    this.maxDamage = player.y;
                    player.path = null;
                    this.minDamage = (short) (player.x + speed);
                    // cols << 4 is the map width in pixels. Unlike the other directions, x equal
                    // to the width is refused.
                    if (this.minDamage >= Collision.cols << 4) {
                        this.minDamage = player.x;
                        return;
                    }

                    try {
                        if (Collision.isSolid(this.minDamage, this.maxDamage, 2)) {
                            this.minDamage = player.x;
                            if (player.tryStep(8, 0)) {
                                player.stepPending = false;
                                return;
                            }

                            moveDist2 = 0;
                        }
                    } catch (Exception e) {
                        this.minDamage = player.x;
                        e.printStackTrace();
                    }
                }

                // Candidates outside the map are reset before moving, as a last guard after the
                // per-direction checks.
                if (moveDist2 != 0) {
                    player.autoWalk = false;
                    if (this.minDamage < 0) {
                        this.minDamage = player.x;
                    }

                    if (this.maxDamage < 0) {
                        this.maxDamage = player.y;
                    }

                    if (this.minDamage > Collision.cols << 4) {
                        this.minDamage = player.x;
                    }

                    if (this.maxDamage > Collision.rows << 4) {
                        this.minDamage = player.y;
                    }

                    player.moveTo(this.minDamage, this.maxDamage);
                    player.stepPending = false;
                    // stepCount is a byte, so it wraps after 127 steps.
                    ++this.stepCount;
                }
            }

            return;
        }
    }

}
