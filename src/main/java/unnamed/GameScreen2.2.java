/*
 * Runs the main in-game screen. A static loader fills the shared interface images, and the
 * constructor sets the camera, the on-screen control layout and a pool of 15 floating-text slots.
 * moveCamera eases the pixel camera toward its target each frame and derives the visible tile
 * window from it, using the tile counts that updateCamera computes. The popup arrays are allocated
 * in the constructor, so addText and drawTexts only work on a constructed instance. resetGame
 * clears the shared entity and effect lists, switches screen, reconnects to the selected server
 * and sends a login, then zeroes the static counters.
 */
package unnamed;

import code.main.Game;
import javax.microedition.lcdui.Image;

public final class GameScreen2 extends Screen implements Listener
{
    // first visible tile column / row
    public int cameraX;
    public int cameraY;

    /**
     * Number of 16-pixel tiles drawn per axis, set by updateCamera with a two-tile margin;
     * moveCamera adds it to the first visible tile to get the last one.
     */
    private int tilesX;
    private int tilesY;

    // last visible tile column / row
    public int cursorX;
    public int cursorY;

    // shake direction tables
    private int[] dirX = { -1, 2, 1, -2 };
    private int[] dirY = { -3, 2, -1, 1 };

    // shake animation step (-1 = idle)
    private int shakeStep = -1;

    /**
     * Sent as the third argument of the login message in resetGame.
     */
    public static String statusText;
    // set when the map is smaller than the screen and the camera stays centred
    private static boolean fixedX;
    private static boolean fixedY;

    /**
     * Cleared through the game screen instance in resetGame.
     */
    public ObjectList entities = new ObjectList();
    public ObjectList bullets = new ObjectList();
    /**
     * Static and never created here, so it must be assigned before resetGame dereferences it.
     */
    public static ObjectList effectQueue;
    public ObjectList effectList = new ObjectList();

    public boolean dirty;

    // screen size and its half
    private static int bgX;
    private static int bgY;
    private static int halfWidth;
    private static int halfHeight;

    public ObjectList selectionList = new ObjectList();

    // floating popup strings
    private String[] popupTexts;

    // popup animation state (positions, speeds, timer; a timer of -1 marks a free slot)
    private int[] popupX;
    private int[] popupY;
    private int[] popupVx;
    private int[] popupVy;
    private int[] popupTimer;

    // popup style (2 = big font, others normal)
    private int[] popupStyle;

    public short selectedIndex = -1;

    // ── Static UI images ──
    public static Image backImage;
    public static Image bannerImage;
    public static Image hudImage;
    public static Image backdropImage;
    private static Image cursorImage2;
    public static Image backgroundImage;
    private static Image chatIcon;
    public static Image iconRight;
    public static Image zeroImage;
    public static Image eventImage;
    public static Image panelImage;
    /**
     * Random source that addText uses to pick the horizontal direction of a popup.
     */
    public static RandomSource camera;

    /**
     * Replaced by a new panel in the constructor, and that replacement is the one initLayout
     * configures.
     */
    public ButtonPanel chatBox = new ButtonPanel();

    public ButtonPanel bottomBar = new ButtonPanel();

    private boolean panelVisible;
    public static Image[] characterFrames;
    public static Image[] buttonImages;
    public static Image[] arImages;
    public static Image[] bdImages;
    public static Image[] backgroundImages;
    public static Image[] arrowBigImages;
    private static Image[] mainImages;
    private static Image[] arrowMenuImages;
    public static Image[] textImages;
    private static Image[] buttonImages2;
    public static Image[] commandImages;
    public static Image[] barImages;
    public static Image[] bImages;
    private static Image[] cImages;
    private static Image shadowImage;
    public static Image arrowImage;
    public static Image boxImage;
    public static Image colorImage;
    public static Image floorImage;
    public static Image ceilingImage;
    public static Image backItemImage;
    public static Image textFieldImage;
    public static Image background;
    public static Image coinImage;
    public static Image gemImage;
    public static Image checkImage;
    public static Image healthImage;
    public static Image barrelImage;
    public static Image bridgeImage;
    public static Image cloudImage;
    public static Image charWearingImage;
    public static Image tnIconImage;
    public static Image grassImage;
    public static Image backgroundImage2;
    public static Image bgImage;
    public static Image iceImage;
    public static Image sandImage;
    public static Image backInfoImage;
    public static Image mudImage;
    private static Image arrowImage2;
    private static Image cursorImage3;
    private static Image cursorImage4;
    public static Image petIconImage;
    public static Image frameImage;
    private static Image badgeImage;
    public ObjectList particles;
    private int effectId;
    private int dragTarget;
    private boolean animFlip;
    private boolean autoTargeting;
    public static ObjectList chatList;

    public static boolean paused;
    private static boolean pendingAction;
    private static boolean pendingReset;
    public static int pendingCount;
    public static int battleTicks;
    private static int playerDir;
    public static int pendingMode;
    public static ObjectList armorList;

    private int[] dirOrder;

    private static int refreshTimer;
    public ObjectList extraEffects;
    public int skillIndex;
    private ActionItem currentTarget;
    /**
     * Queue of FloatingText objects added by addFloatingText and drawn after the fixed popups in
     * drawTexts.
     */
    private static ObjectList dialogScreen = new ObjectList();
    public String infoText;
    public int messageIndex;
    private Button buttonA;
    private Button buttonB;
    private Button buttonC;
    private Button buttonD;
    private Button buttonE;
    private Button attackHandler;
    private Button buttonG;

    // touch-screen control positions
    private static int dpadX;
    private static int dpadDownY;
    private static int dpadUpY;
    private static int dpadY;
    private static int actionX0;
    private static int actionY0;
    private static int actionX1;
    private static int actionY1;
    private static int actionX2;
    private static int actionY2;
    private static int actionX3;
    private static int actionY3;
    private static int actionX4;
    private static int actionY4;
    private static int centerButtonX;
    private static int centerButtonY;
    private static int sideY;
    private static int sideOffset;
    private static int sideSize;
    private static int sideY2;

    private int activeTouchIndex;

    /**
     * Values passed to each new FloatingText in turn, selected by soundIndex.
     */
    private static int[] levelIndexes = new int[] { 15, 25, 35, 40 };
    private static int soundIndex;
    private int maxEnergy;
    private int scrollSpeed;
    // minimap position, top-right corner of the screen
    private Point cameraPoint;
    /**
     * Minimap size in pixels, each capped at 100 and at the minimap image size by updateViewport.
     */
    private static int viewWidth;
    private static int viewHeight;
    /**
     * Five anchor points along the bottom edge, created once and repositioned on every initLayout
     * call.
     */
    private Point[] pointers;
    private int flashTimer;
    private static long deadline2;
    private static boolean shaking;
    private static byte shakeLevel;
    private int scrollBottom;

    private ObjectList buffList;

    private int[] dirA;

    private int[] dirB;

    private ObjectList attackList;

    private int attackIndex;

    private int[] colorTable;

    /**
     * Five x positions spaced 35 pixels around the screen centre, filled only when not in touch
     * mode.
     */
    private static int[] columnX;

    private short lastTarget;

    public ObjectList slotList;

    public ObjectList chatSlots;

    public ObjectList tradeList;

    private MapMarker cursor;

    private short offsetA;

    private short offsetB;

    private short offsetC;

    private short offsetD;

    private byte moveSteps;

    private short offsetE;

    private short offsetF;

    public static FlashEffect[] units;

    public static Slot player;

    private int[] scrollStepsX;

    private int[] scrollStepsY;

    private int[] scrollStepsX2;

    public static ObjectList battlers;

    private int stepCounter;

    /**
     * Static and cleared at the end of resetGame, so it must be assigned before that call.
     */
    public static ObjectList exitScreen;

    public static boolean isActive;

    public static boolean isPending;

    private int[] shakeOffsetsA;

    private int[] shakeOffsetsB;

    public ObjectList eventList;

    private static int bonusA;
    private static int actionCooldown2;
    private static int bonusC;
    private static int bonusD;
    private static boolean bonusFlag;

    private int fxCounter;

    /**
     * Loads the shared interface images into static fields. Images before the commandImages check
     * are reloaded on every call, but the larger set inside that check loads only while
     * commandImages is still null. Any exception stops loading at that point, leaving later fields
     * null, and only prints a message.
     */
    public static void loadImages()
    {
        try
        {
            try
            {
                // If the version string cannot be parsed, the exception is swallowed and
                // imageVersion keeps its previous value.
                ClientConfig.imageVersion = Byte.parseByte(Resources.loadString("vsImg"));
            }
            catch (Exception ex)
            {
            }
            characterFrames = new Image[4];
            for (int i = 0; i < characterFrames.length; i++)
            {
                characterFrames[i] = Game.loadImage("/interface/f" + i + ".png");
            }
            Game.loadImage("/interface/backNum.png");
            backImage = Game.loadImage("/interface/back.png");
            iconRight = Game.loadImage("/hd/imgTextfileld.png");
            MessageBox.icon = Game.loadImage("/interface/popup.png");
            chatIcon = Game.loadImage("/interface/khu.png");
            panelImage = Game.loadImage("/interface/sao.png");
            shadowImage = Game.loadImage("/interface/bt_Speak.png");
            backgroundImage = Game.loadImage("/interface/pk.png");
            backdropImage = Game.loadImage("/interface/rect.png");
            cursorImage2 = Game.loadImage("/interface/msg.png");
            arrowImage = Game.loadImage("/interface/water.png");
            boxImage = Game.loadImage("/interface/lock.png");
            colorImage = Game.loadImage("/interface/color.png");
            barrelImage = Game.loadImage("/interface/color1.png");
            ceilingImage = Game.loadImage("/interface/start.png");
            floorImage = Game.loadImage("/interface/quest.png");
            // commandImages is assigned inside this block, so a second call skips the whole block
            // once it has completed.
            if (commandImages == null)
            {
                bImages = new Image[6];
                for (int i = 0; i < bImages.length; i++)
                {
                    bImages[i] = Game.loadImage("/interface/b" + i + ".png");
                }
                cImages = new Image[2];
                for (int i = 0; i < cImages.length; i++)
                {
                    cImages[i] = Game.loadImage("/interface/c" + i + ".png");
                }
                backInfoImage = Game.loadImage("/interface/backinfo.png");
                barImages = new Image[4];
                for (int i = 0; i < barImages.length; i++)
                {
                    barImages[i] = Game.loadImage("/interface/m" + i + ".png");
                }
                sandImage = Game.loadImage("/interface/selected_hand.png");
                Game.loadImage("/hd/bg1.png");
                commandImages = new Image[7];
                for (int i = 0; i < commandImages.length; i++)
                {
                    commandImages[i] = Game.loadImage("/hd/imgCommand" + i + ".png");
                }
                backItemImage = Game.loadImage("/hd/imgBackItem.png");
                cloudImage = Game.loadImage("/interface/move.png");
                mudImage = Game.loadImage("/hd/statusInfo.png");

                buttonImages = new Image[4];
                for (int i = 0; i < 4; i++)
                {
                    buttonImages[i] = Game.loadImage("/hd/k" + i + ".png");
                }
                grassImage = Game.loadImage("/hd/mainmenu.png");
                backgroundImage2 = Game.loadImage("/hd/mainmenu1.png");
                bgImage = Game.loadImage("/hd/bg.png");
                arImages = new Image[4];
                arImages[0] = Game.loadImage("/hd/ar0.png");
                arImages[1] = Game.loadImage("/hd/ar1.png");
                arImages[2] = Game.loadImage("/hd/ar2.png");
                arImages[3] = Game.loadImage("/hd/ar3.png");
                bdImages = new Image[10];
                for (int i = 0; i < bdImages.length; i++)
                {

                    bdImages[i] = Game.loadImage("/hd/bd/imgBD" + i + ".png");
                }
                backgroundImages = new Image[3];
                for (int i = 0; i < backgroundImages.length; i++)
                {
                    backgroundImages[i] = Game.loadImage("/hd/imgBackground" + i + ".png");
                }
                arrowBigImages = new Image[2];
                for (int i = 0; i < arrowBigImages.length; i++)
                {
                    arrowBigImages[i] = Game.loadImage("/hd/imgArrowBig" + i + ".png");
                }
                bridgeImage = Game.loadImage("/hd/money.png");
                mainImages = new Image[2];
                for (int i = 0; i < mainImages.length; i++)
                {
                    // Index 0 loads main/3.png and index 1 loads main/5.png.
                    mainImages[i] = Game.loadImage("/hd/main/" + (i == 0 ? 3 : 5) + ".png");
                }
                arrowMenuImages = new Image[2];
                for (int i = 0; i < arrowMenuImages.length; i++)
                {
                    arrowMenuImages[i] = Game.loadImage("/hd/imgArrowMenu" + i + ".png");
                }
                textFieldImage = Game.loadImage("/hd/imgTextfileld.png");
                charWearingImage = Game.loadImage("/hd/iconCharWearing.png");
                tnIconImage = Game.loadImage("/hd/iconTN.png");
                buttonImages2 = new Image[2];
                for (int i = 0; i < 2; i++)
                {

                    buttonImages2[i] = Game.loadImage("/hd/menu/bt_menu" + i + ".png");
                }
                gemImage = Game.loadImage("/hd/imggold.png");
                iceImage = Game.loadImage("/interface/waiting.png");
                checkImage = Game.loadImage("/hd/check.png");
                healthImage = Game.loadImage("/hd/increase.png");
                background = Game.loadImage("/w.png");
                coinImage = Game.loadImage("/q.png");
                arrowImage2 = Game.loadImage("/check.png");
                cursorImage3 = Game.loadImage("/plus.png");
                cursorImage4 = Game.loadImage("/interface/auto.png");
                zeroImage = Game.loadImage("/0.png");
                Game.loadImage("/1.png");
                hudImage = Game.loadImage("/lv.png");
                bannerImage = Game.loadImage("/interface/hpmp.png");
                eventImage = Game.loadImage("/event.png");
                // When pets are disabled petIconImage is not touched, so it stays null unless an
                // earlier call set it.
                if (ListUtil.petEnabled)
                {
                    petIconImage = Game.loadImage("/peticon.png");
                }
                frameImage = Game.loadImage("/petinfo.png");
                badgeImage = Game.loadImage("/h.png");
                textImages = new Image[4];
                for (int i = 0; i < textImages.length; i++)
                {

                    textImages[i] = Game.loadImage("/text/" + i + ".png");
                }
                Labels.load();
            }
        }
        catch (Exception ex)
        {
            // Catches failures from the whole block, including Labels.load, so a missing image
            // also skips label loading.
            System.out.println(" loi load hinh GameScr");
        }
    }

    /**
     * Queues a FloatingText in dialogScreen at the given point, passing the style and the next
     * value chosen by soundIndex.
     */
    public static void addFloatingText(String text, int style, int x, int y, boolean big)
    {
        FloatingText pt = new FloatingText(text, style, x, y, true, levelIndexes[soundIndex]);
        // The modulus is length minus one, so soundIndex cycles 0, 1, 2, 0 and picks 15, 25, 35 in
        // turn.
        soundIndex = (soundIndex + 1) % (levelIndexes.length - 1);
        dialogScreen.add(pt);
    }

    /**
     * Puts a text into the first free popup slot. The third argument becomes the x position and
     * the fourth the y position. The horizontal speed is the fifth argument times plus or minus
     * two, and the last argument is the vertical speed.
     */
    public final void addText(String text, int style, int offsetY, int lifespan, int speed, int dir)
    {
        int freeIdx = -1;
        // Zero-damage strings in either spacing are dropped without using a slot.
        if (text.equals("-0") || text.equals("- 0"))
        {
            return;
        }
        // A timer of -1 marks a free slot; the first one found is taken.
        for (int i = 0; i < 15; i++)
        {
            if (popupTimer[i] == -1)
            {
                freeIdx = i;
                break;
            }
        }
        // When all 15 slots are busy the text is discarded, with no queue or overwrite.
        if (freeIdx == -1)
        {
            return;
        }
        popupTexts[freeIdx] = text;
        popupX[freeIdx] = offsetY;
        popupY[freeIdx] = lifespan;
        // The sign comes from a random 0 or 1, so a speed of 3 gives either -6 or 6.
        popupVx[freeIdx] = speed * (camera.nextInt(2) == 1 ? -2 : 2);
        popupVy[freeIdx] = dir;
        popupTimer[freeIdx] = 0;
        popupStyle[freeIdx] = style;
    }

    /**
     * Same slot search and filtering as addText, but the horizontal speed is taken straight from
     * the last argument and the vertical speed is fixed at -2, so the text always starts moving
     * upward.
     */
    public final void addTextWithDelay(String text, int style, int offsetY, int lifespan,
                                          int delay, int speed, int dir)
    {
        int freeIdx = -1;
        if (text.equals("-0") || text.equals("- 0"))
        {
            return;
        }
        for (int i = 0; i < 15; i++)
        {
            if (popupTimer[i] == -1)
            {
                freeIdx = i;
                break;
            }
        }
        if (freeIdx == -1)
        {
            return;
        }
        popupTexts[freeIdx] = text;
        popupX[freeIdx] = offsetY;
        popupY[freeIdx] = lifespan;
        popupVx[freeIdx] = dir * 1;
        popupVy[freeIdx] = -2;
        popupTimer[freeIdx] = 0;
        popupStyle[freeIdx] = style;
    }

    /**
     * Draws every occupied popup slot at its stored position, then the queued FloatingText
     * objects. Timers and positions are not advanced here.
     */
    private void drawTexts(ScaledGraphics g)
    {
        for (int i = 0; i < 15; i++)
        {
            if (popupTimer[i] != -1)
            {
                // Style 2 uses the big font; style 0 and every other value use the normal font.
                if (popupStyle[i] != 0)
                {
                    if (popupStyle[i] == 2)
                    {
                        Font.drawBig(g, popupTexts[i], popupX[i], popupY[i]);
                    }
                    else
                    {
                        Font.drawNormal(g, popupTexts[i], popupX[i], popupY[i]);
                    }
                }
                else
                {
                    Font.drawNormal(g, popupTexts[i], popupX[i], popupY[i]);
                }
            }
        }
        // Null entries in the queue are skipped rather than removed.
        for (int j = 0; j < dialogScreen.size(); j++)
        {
            FloatingText pt;
            if ((pt = (FloatingText) dialogScreen.get(j)) != null)
            {
                pt.draw(g);
            }
        }
    }

    /**
     * Places the on-screen controls, chat box, bottom bar, anchor points and buttons from the
     * current screen size. It also calls updateViewport, so the minimap box follows any size
     * change.
     */
    public final void initLayout()
    {
        GameScreen2 tset = this;
        // Touch controls hang off dpadY. For a screen height of 320, dpadY is 220, dpadUpY 203,
        // dpadDownY 237 and sideY 238.
        if (Game.touchMode)
        {
            dpadY = Game.height - 100;
            sideOffset = 18;
            sideY = dpadY + sideOffset;
            sideSize = 20;
            sideY2 = sideY;
            dpadDownY = dpadY + 17;
            dpadX = 37;
            dpadUpY = dpadY - 17;
            // Action buttons are offsets from a base point 62 pixels in from the right edge; for a
            // width of 240 that gives baseX 178, so actionX0 is 188 and actionX4 is 218.
            int baseX = Game.width - 62;
            int baseY = dpadY + 15;
            actionX0 = baseX + 10;
            actionY0 = baseY + 15;
            actionX1 = baseX - 16;
            actionY1 = baseY + 62;
            actionX2 = baseX - 16;
            actionY2 = baseY + 25;
            actionX3 = baseX + 4;
            actionY3 = baseY - 6;
            actionX4 = baseX + 40;
            actionY4 = baseY - 15;
            centerButtonX = Game.width / 2 - 22;
            centerButtonY = Game.height - 12;
        }
        chatBox.mode = 2;
        // Touch mode keeps the bar 30 pixels above the bottom and key mode keeps it 40 pixels
        // above.
        chatBox.y = Game.height - (Game.touchMode ? 30 : 40);
        chatBox.width = Game.width - 4;
        chatBox.setText(Strings.chatHint);

        bottomBar.mode = 2;
        bottomBar.y = Game.height - (Game.touchMode ? 30 : 40);
        bottomBar.width = Game.width - 4;
        bottomBar.height = 25;
        bottomBar.setText(Strings.bottomHint);

        // The points are allocated only on the first call; later calls just move them.
        if (pointers == null)
        {
            pointers = new Point[5];
            for (int i = 0; i < 5; i++)
            {
                pointers[i] = new Point();
            }
        }
        // The five anchors sit at -47, -28, -8, +12 and +31 from centerX. The middle one is one
        // pixel higher than the others.
        pointers[0].x = Game.centerX - 47;
        pointers[0].y = Game.height - 19;
        pointers[1].x = Game.centerX - 28;
        pointers[1].y = Game.height - 19;
        pointers[2].x = Game.centerX - 8;
        pointers[2].y = Game.height - 20;
        pointers[3].x = Game.centerX + 12;
        pointers[3].y = Game.height - 19;
        pointers[4].x = Game.centerX + 31;
        pointers[4].y = Game.height - 19;
        updateViewport();
        animFlip = false;
        buttonB = new Button("", this, 1);

        buttonC = new Button("", this, 0);
        if (Game.touchMode)
        {
            buttonC.setPosition(5, 0);
            buttonC.caption = Strings.menuCaption;
            buttonC.refresh();
        }
        // Only key mode wires buttonB as the left soft command; touch mode instead places buttonC
        // at the top-left.
        if (!Game.touchMode)
        {
            leftCommand = buttonB;
            buttonC.caption = Strings.menuCaption;
        }

        buttonD = new Button("", this, 3);
        buttonD.setStyle(5);
        buttonD.setPosition(Game.width - 25 + 1, viewHeight);
        buttonE = new Button("", this, 7);
        buttonE.setStyle(6);
        buttonE.setPosition(Game.width - 8 - buttonE.width + 2, Game.height - 145);

        if (!Game.touchMode)
        {
            // For a width of 240 the columns are 50, 85, 120, 155 and 190.
            columnX = new int[5];
            int s = Game.width / 2;
            columnX[2] = s;
            columnX[1] = s - 35;
            columnX[0] = s - 35 * 2;
            columnX[3] = s + 35;
            columnX[4] = s + 35 * 2;
        }
        attackHandler = new Button(Strings.actionCaption, this, 20);
        buttonG = new Button("Chat", this, 21);
    }

    /**
     * The order matters: updateCamera runs first so the tile counts exist, then the chat box is
     * replaced and sized, then initLayout configures it. The popup pool is allocated only after
     * that.
     */
    public GameScreen2()
    {
        new ObjectList();
        this.panelVisible = false;
        this.particles = new ObjectList();
        this.effectId = -1;
        this.dirOrder = new int[] { 4, 6, 2, 8 };
        this.extraEffects = new ObjectList();
        this.skillIndex = 0;
        this.currentTarget = null;
        this.infoText = "";
        this.messageIndex = 0;
        this.activeTouchIndex = -1;
        this.flashTimer = 10;
        this.scrollBottom = 0;
        this.buffList = new ObjectList();
        this.dirA = new int[]
        {
            1, 3, 5, 7, 9
        };
        this.dirB = new int[]
        {
            5, 1, 3, 7, 9
        };
        int[] dirSlots = new int[10];
        dirSlots[3] = 1;
        dirSlots[5] = 2;
        dirSlots[7] = 3;
        dirSlots[9] = 4;
        this.attackList = new ObjectList();
        this.attackIndex = 0;
        new ObjectList();
        this.colorTable = new int[]
        {
            16520709, 16499718, 396543, 1101907
        };
        this.lastTarget = (short)(-1);
        this.slotList = new ObjectList();
        this.chatSlots = new ObjectList();
        this.tradeList = new ObjectList();
        this.cursor = new MapMarker();
        this.offsetA = 0;
        this.offsetB = 0;
        this.offsetC = 0;
        this.offsetD = 0;
        int[] shiftSteps = new int[3];
        shiftSteps[0] = 4;
        shiftSteps[2] = -4;
        this.moveSteps = 0;
        this.offsetE = 0;
        this.offsetF = 0;
        new ObjectList();
        this.scrollStepsX = new int[]
        {
            814, 774, 854, 814, 774
        };
        this.scrollStepsY = new int[]
        {
            259, 275, 319, 339, 319
        };
        int[] stepsA = { 5, 10, 15, 20, 25 };
        int[] stepsB = { 5, 10, 15, 20, 25 };
        this.scrollStepsX2 = new int[]
        {
            1004, 774, 854, 914, 774
        };
        this.shakeOffsetsA = new int[]
        {
            -30, 30, -40, 40, -50, 50, -60, 60, -70, 70
        };
        this.shakeOffsetsB = new int[]
        {
            -10, 10, -15, 15, -20, 20, -25, 25, 5, -5
        };
        this.eventList = new ObjectList();
        this.updateCamera();
        // This discards the panel created by the field initializer; initLayout then sets its mode,
        // position, width and hint text.
        this.chatBox = new ButtonPanel();
        this.chatBox.height = Screen.itemHeight + (Game.touchMode ? 8 : 2);
        this.chatBox.visible = true;
        refreshTimer = 60;
        this.initLayout();
        this.autoTargeting = true;
        GameScreen2 tset = this;
        // All seven popup arrays share the fixed size 15 that the loops in addText,
        // addTextWithDelay and drawTexts assume.
        this.popupX = new int[15];
        tset.popupY = new int[15];
        tset.popupVx = new int[15];
        tset.popupVy = new int[15];
        tset.popupTimer = new int[15];
        tset.popupStyle = new int[15];
        tset.popupTexts = new String[15];
        // Every slot starts free, so addText can find a slot straight away.
        for (int i = 0; i < 15; i++)
        {
            tset.popupTimer[i] = -1;
        }
        // Called again so the minimap box is computed even if layout changed since initLayout ran.
        this.updateViewport();
        this.maxEnergy = 71;
        this.scrollSpeed = 50;
        if (this.scrollSpeed < 30)
        {
            this.scrollSpeed = 30;
        }
        this.scrollBottom = Game.width - 20;
        this.fxCounter = 0;
        // Runs last, after all of this screen's own state is ready.
        GameSetup.init();
    }

    /**
     * Stops any shake, marks the game as paused, empties both effect layers and rebuilds buttonA.
     * resetGame calls it right after switching screens.
     */
    public final void resetState()
    {
        GameScreen2.deadline2 = 0L;
        GameScreen2.shaking = false;
        GameScreen2.shakeLevel = 0;
        GameScreen2.playerDir = 0;
        GameScreen2.paused = true;
        GameScreen2.pendingAction = false;
        EffectList.foreground.clear();
        EffectList.background.clear();


        // A new button is created on each call, replacing the previous one.
        buttonA = new Button(Strings.topCaption, this, 106);
        if (Game.touchMode)
        {
            // In touch mode the button sits at the top edge, about half its width plus 17 pixels
            // from the right.
            buttonA.placeAt(Game.width - buttonA.width / 2 - 17, 0);
            buttonA.refresh();
        }
    }

    /**
     * Sizes and places the minimap box in the top-right corner. It does nothing until a minimap
     * image exists.
     */
    public final void updateViewport()
    {
        if (CollisionMap.minimapImage == null)
        {
            return;
        }

        // The height is a fifth of the screen, capped at 100; a height of 320 gives 64.
        viewHeight = Game.height / 5;
        if (viewHeight > 100)
        {
            viewHeight = 100;
        }
        // Only the x coordinate of this point feeds the width calculation below; both coordinates
        // are then overwritten.
        cameraPoint = new Point(Game.centerX + 50, Game.height - Screen.cmdBarHeight - viewHeight);

        // With a width of 240 and centerX 120, the box starts at 170 and viewWidth becomes 69.
        viewWidth = Game.width - cameraPoint.x - 1;
        if (viewWidth > 100)
        {
            viewWidth = 100;
        }

        // The box is also capped to the image size, so a small minimap is never stretched.
        if (CollisionMap.minimapImage != null)
        {
            if (viewWidth > CollisionMap.minimapImage.getWidth())
            {
                viewWidth = CollisionMap.minimapImage.getWidth();
            }
            if (viewHeight > CollisionMap.minimapImage.getHeight())
            {
                viewHeight = CollisionMap.minimapImage.getHeight();
            }
        }

        // The box is pinned to the right edge and the top of the screen.
        cameraPoint.x = Game.width - viewWidth;
        cameraPoint.y = 0;
    }

    /**
     * Recomputes screen halves, tile counts and camera limits, centres the camera on the player
     * when there is one, and works out the visible tile window. Maps smaller than the screen get a
     * fixed, centred camera instead.
     */
    public final void updateCamera()
    {
        GameScreen2.bgX = Game.width;
        GameScreen2.bgY = Game.height;
        GameScreen2.halfWidth = GameScreen2.bgX >> 1;
        GameScreen2.halfHeight = GameScreen2.bgY >> 1;
        // With 16-pixel tiles and a width of 240, this gives 240>>4 + 2 = 17 columns.
        this.tilesX = (GameScreen2.bgX >> 4) + 2; // max tile dc ve theo chieu x
        this.tilesY = (GameScreen2.bgY >> 4) + 2; // max tile dc ve theo chieu y
        // Adds one more column when the width is not a multiple of 24: 240 stays at 17, while 320
        // becomes 22 + 1 = 23.
        if (GameScreen2.bgX % 24 != 0)
        {
            this.tilesX++;
        }
        // The camera can scroll until the right and bottom map edges meet the screen edges; for a
        // 40-column map on a 240-wide screen maxCamX is 400.
        Screen.maxCamX = (CollisionMap.columns << 4) - GameScreen2.bgX; // =  col*16 -GW
        Screen.maxCamY = (CollisionMap.rows << 4) - GameScreen2.bgY; // =  row*16 -GH
        // Both the camera and its target jump to the player, so moveCamera has no distance left to
        // ease across.
        if (GameScreen2.player != null)
        {
            Screen.camX = Screen.camTargetX = (GameScreen2.player.x - GameScreen2.halfWidth);
            Screen.camY = Screen.camTargetY = (GameScreen2.player.y - GameScreen2.halfHeight);
        }
        // Clamped to zero first and then to the maximum, so a negative maximum on a small map
        // still wins here. The fixed-axis code below then overrides it.
        if (Screen.camX < 0)
        {
            Screen.camX = 0;
        }
        if (Screen.camX > Screen.maxCamX)
        {
            Screen.camX = Screen.maxCamX;
        }
        if (Screen.camY < 0)
        {
            Screen.camY = 0;
        }
        if (Screen.camY > Screen.maxCamY)
        {
            Screen.camY = Screen.maxCamY;
        }
        // The first column starts one tile left of the camera as a drawing margin, floored at 0.
        this.cameraX = (Screen.camX >> 4) - 1;
        if (this.cameraX < 0)
        {
            this.cameraX = 0;
        }
        this.cameraY = Screen.camY >> 4;
        this.cursorX = this.cameraX + this.tilesX;
        this.cursorY = this.cameraY + this.tilesY;
        if (this.cameraY < 0)
        {
            this.cameraY = 0;
        }
        // Caps the last row at the final valid index.
        if (this.cursorY > CollisionMap.rows - 1)
        {
            this.cursorY = CollisionMap.rows - 1;
        }
        GameScreen2.fixedX = false;
        GameScreen2.fixedY = false;
        // The width test allows a 32-pixel margin but the height test does not, so narrow maps
        // lock horizontally a little earlier.
        if (CollisionMap.pixelWidth < GameScreen2.bgX + 32)
        {
            GameScreen2.fixedX = true;
            // A negative camera centres the map: width 240 and map width 160 give -(80)>>1 = -40.
            // The arithmetic shift rounds odd gaps down, so a gap of 81 gives -41.
            Screen.camX = -(GameScreen2.bgX - CollisionMap.pixelWidth) >> 1;
        }
        if (CollisionMap.pixelHeight < GameScreen2.bgY)
        {
            GameScreen2.fixedY = true;
            Screen.camY = -(GameScreen2.bgY - CollisionMap.pixelHeight) >> 1;
        }
    }

    /**
     * Called per frame after updateCamera has set the tile counts and limits. It eases the camera,
     * applies any shake and rebuilds the visible tile window.
     */
    public final void moveCamera()
    {
        // ease towards the target, the low 4 bits are carried over to the next frame
        if (Screen.camX != Screen.camTargetX && !GameScreen2.fixedX)
        {
            // The subtraction binds before the shift, so this is four times the distance and the
            // camera covers a quarter of the gap per frame. A gap of 40 moves 10 pixels; a gap of
            // 3 moves 0, then 1 on the next frame once the carried remainder reaches 16.
            Screen.camVx = Screen.camTargetX - Screen.camX << 2;
            Screen.camRemX += Screen.camVx;
            Screen.camX += Screen.camRemX >> 4;
            // Keeps only the fractional sixteenths so small gaps still close over several frames.
            Screen.camRemX &= 0xf;
            if (Screen.camX < 0)
            {
                Screen.camX = 0;
            }
            if (Screen.camX > Screen.maxCamX)
            {
                Screen.camX = Screen.maxCamX;
            }
        }
        if (Screen.camY != Screen.camTargetY && !GameScreen2.fixedY)
        {
            Screen.camVy = Screen.camTargetY - Screen.camY << 2;
            Screen.camRemY += Screen.camVy;
            Screen.camY += Screen.camRemY >> 4;
            Screen.camRemY &= 0xf;
            if (Screen.camY < 0)
            {
                Screen.camY = 0;
            }
            if (Screen.camY > Screen.maxCamY)
            {
                Screen.camY = Screen.maxCamY;
            }
        }
        // Setting shakeStep to 0 starts a four-frame shake that adds dirX and dirY entries 0 to 3,
        // then returns to idle.
        if (this.shakeStep >= 0)
        {
            Screen.camX += this.dirX[this.shakeStep];
            Screen.camY += this.dirY[this.shakeStep];
            this.shakeStep++;
            // The step is advanced before clamping, so the offset for the last step is still
            // applied on the same frame.
            if (this.shakeStep == 4)
            {
                this.shakeStep = -1;
            }
            if (Screen.camX < 0)
            {
                Screen.camX = 0;
            }
            if (Screen.camX > Screen.maxCamX)
            {
                Screen.camX = Screen.maxCamX;
            }
            if (Screen.camY < 0)
            {
                Screen.camY = 0;
            }
            if (Screen.camY > Screen.maxCamY)
            {
                Screen.camY = Screen.maxCamY;
            }
        }
        // Same tile window as updateCamera, rebuilt from the moved camera.
        this.cameraX = (Screen.camX >> 4) - 1;
        if (this.cameraX < 0)
        {
            this.cameraX = 0;
        }
        this.cameraY = Screen.camY >> 4;
        this.cursorX = this.cameraX + this.tilesX;
        // Here the end column may equal the column count, one past the last index.
        if (this.cursorX > CollisionMap.columns)
        {
            this.cursorX = CollisionMap.columns;
        }
        if (this.cursorY >= CollisionMap.rows)
        {
            this.cursorY = CollisionMap.rows;
        }
        this.cursorY = this.cameraY + this.tilesY;
        if (this.cameraY < 0)
        {
            this.cameraY = 0;
        }
        // In this method the end row is capped at the row count, not rows-1 as in updateCamera.
        if (this.cursorY > CollisionMap.rows - 1)
        {
            this.cursorY = CollisionMap.rows;
        }
    }

    /**
     * Accepts an actor whose position lies within one actor width of the screen sides, one height
     * above the top and one and a half heights below the bottom; a 20-pixel-tall actor is still
     * visible 30 pixels below the screen.
     */
    public static boolean isVisible(Actor actor)
    {
        if (actor.getX() >= Screen.camX - actor.getWidth() && actor.getX() <= Screen.camX + Game.width + actor.getWidth() && actor.getY() >= Screen.camY - actor.getHeight() && actor.getY() <= Screen.camY + Game.height + (actor.getHeight() * 3) / 2)
        {
            return true;
        }
        return false;
    }

    /**
     * The third and fourth arguments only extend the left and top bounds; the right and bottom
     * bounds are the plain screen edges.
     */
    public static boolean isRectVisible(int x, int y, int bottom, int rr)
    {
        return x >= Screen.camX - bottom && x <= Screen.camX + Game.width && y >= Screen.camY - rr && y <= Screen.camY + Game.height;
    }

    /**
     * Empties the shared lists, switches to screen 39, resets the screen state, then reconnects to
     * the currently selected server and logs in before zeroing the static counters.
     */
    public static void resetGame()
    {
        // effectQueue, battlers and exitScreen are static and are dereferenced without checks.
        GameScreen2.effectQueue.clear();
        Game.gameScreen.entities.clear();
        GameScreen2.battlers.clear();
        Game.gameScreen.eventList.clear();
        EffectList.foreground.clear();
        EffectList.background.clear();
        // Host and port are read by the selected index before the screen switch, from parallel
        // arrays that must have the same length.
        final String serverValue = ServerListScreen.serverHosts[ServerListScreen.selectedIndex];
        final String portValue = new StringBuffer(String.valueOf(ServerListScreen.serverPorts[ServerListScreen.selectedIndex])).toString();

        // resetState runs after the switch, so the shake, paused flag and effect layers are reset
        // for the new screen.
        Game.gameScreen.switchTo(39);
        Game.gameScreen.resetState();

        // Both credentials are the literal "-1".
        final String username = "-1";
        final String password = "-1";

        final Session session = Game.session;
        final String port = portValue;
        final String server = serverValue;
        final String user3 = username;
        final String pw3 = password;

        final String user1 = user3;
        // With the password "-1" this test is false, so the connect-and-login branch is the one
        // that runs.
        if (pw3.equals(""))
        {
            session.focusIndex = 1;
            session.userField.focused = false;
            session.passField.focused = true;

            session.rightCommand = session.passField.command;
        }
        else
        {
            final String host = server;
            final String port1 = port;

            // Connects before the sync and login messages so both go over the new connection.
            Game.connect(host, port1);

            NetSender.getInstance().sendSync();
            NetSender.getInstance().sendLogin(user1, pw3, GameScreen2.statusText);
        }
        // The counters and flags are cleared only after the login has been sent.
        GameScreen2.pendingCount = 0;
        GameScreen2.pendingMode = 0;
        GameScreen2.battleTicks = 0;
        GameScreen2.bonusFlag = false;
        GameScreen2.bonusA = 0;
        GameScreen2.actionCooldown2 = 0;
        GameScreen2.bonusD = 0;
        GameScreen2.bonusC = 0;
        GameScreen2.pendingReset = false;
        GameScreen2.isActive = false;
        GameScreen2.isPending = false;
        GameScreen2.exitScreen.clear();
    }
}
