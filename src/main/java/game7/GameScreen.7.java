package game7;

import game7.code.main.GameCanvas;
import javax.microedition.lcdui.Image;

// Target handling, the object menu, and drawing of the minimap, markers and text.
public final class GameScreen extends BaseScreen implements Listener {

  
    public static String[] menuItems;
    public static byte menuIndex;

    
    public static Image frameImages[];
    public static Image cursorImage4;
    public static Image backItemImg;
    public static Image attackImage;
    public static Image mainMenu1Img;
    private static long timerEndTime;
    private static int timerCount;
    
    public static World player;

    public Entity target;
    public short[] blockedIds;
    public short selectedId = -1;
    private static int mapState;
    private int frameCounter;

  
    public final void open() {

                GameCanvas.clearOverlay();
                this.focusIndex = -1;

                // Resetting the end time hides the countdown drawn in drawWorld until a new end
                // time is set.
                timerEndTime = 0;

                ServerSender mm = ServerSender.getInstance();
                // Opening the screen sends packet type 31. The buffer is closed once it has been
                // handed to the connection.
                DataBuffer m2 = ServerSender.newPacket((byte) 31);
                mm.connection.send(m2);
                m2.close();

    }

    private void handleTarget(){

                // While the player is in action mode 3, target handling is skipped unless paused2
                // is set.
                if (player.actionMode == 3 && !paused2)
                        return;

                // Any walking path is dropped first, so every branch below starts from a standing
                // player.
                player.path = null;
                // Targets on layers above 2 become a server request by target id, except while the
                // world is locked. Either way, nothing further happens locally.
                if (target != null && target.layer > 2) {

                        if(!World.isLocked())
                                ServerSender.getInstance().sendRequest(target.targetId);

                        return;
                } else if (target != null && target.layer == 1) {
                        // pendingMoves is rebuilt on every call. It holds one entry per skill slot
                        // whose status is 1.
                        pendingMoves.removeAllElements();
                        if (GameCanvas.pointerSupported) {
                                for (int i = 0; i < World.skillSlots.length; i++) {
                                        if (World.skillSlots[i] != null && World.skillSlots[i].status == 1) {
                                                ItemData data = new ItemData();
                                                // The action code is the slot index plus 4, so slot
                                                // 0 gives action 4 and slot 2 gives action 6.
                                                data.level = i + 4;
                                                pendingMoves.addElement(data);
                                        }
                                }
                                // With no ready skill slot, a layer 1 target does nothing more.
                                if (pendingMoves.size() == 0) {
                                        return;
                                }

                                if (pendingMoves.size() == 1) {
                                        ItemData data = (ItemData) pendingMoves.elementAt(0);
                                        if (data != null) {
                                                handleAction(data.level);
                                                return;
                                        }
                                } else {
                                        // With several ready skills, repeated calls step through
                                        // them in turn. cycleIndex goes back to 0 after the last
                                        // entry, so with three entries it runs 0, 1, 2, 0.
                                        ItemData data = (ItemData) pendingMoves.elementAt(cycleIndex);
                                        if (data != null) {
                                                handleAction(data.level);
                                                cycleIndex++;
                                                if (cycleIndex > pendingMoves.size() - 1) {
                                                        cycleIndex = 0;
                                                }
                                                return;
                                        }
                                }
                        }
                }

                if (target != null && target.isSolid()) {
                        // If the label or the title is still empty, the entity is not yet
                        // described, so only its index is sent to the server and no action is
                        // built.
                        if (target.getLabel().equals("") || target.getTitle().equals("")) {

                                ServerSender.getInstance().sendId(target.getIndex());

                                return;
                        }
                        if (target != null && !target.getLabel().equals("")) {
                                player.path = null;
                                // Only heights 0, 1 and 2 get the local action button. Any other
                                // height sends the index to the server, as the undescribed case
                                // does.
                                if (target.getHeight() == 1 || target.getHeight() == 2 || target.getHeight() == 0) {
                                        ObjectList command = new ObjectList();
                                        ItemData itemData = new ItemData();

                                        // ItemData fields carry the target's values: speed holds
                                        // the index, health the level, mana the height and name
                                        // the label. Action 11 reads them from there.
                                        itemData.speed = target.getIndex();

                                        itemData.health = target.getLevel();
                                        itemData.mana = target.getHeight();
                                        itemData.name = target.getLabel();
                                        Button button = null;
                                        boolean match = false;
                                        button = new Button(Strings.targetActionLabel, this, 11, itemData);
                                        short index = (short) target.getIndex();
                                        // A null blockedIds means no id is matched.
                                        if (blockedIds != null) {
                                                for (int i = 0; i < blockedIds.length; i++) {
                                                        if (index == blockedIds[i]) {
                                                                match = true;
                                                                break;
                                                        }
                                                }
                                        }

                                        // A matched id opens a two-button panel, with list action
                                        // 10 and target action 11, under the target's label and
                                        // level. An unmatched id runs action 11 at once.
                                        if (match) {
                                                command.addElement(new Button(Strings.listActionLabel, this, 10));
                                                command.addElement(button);
                                                GameCanvas.tipPanel.showWithTitle(command, -1, -1, target.getLabel(), target.getLevel());
                                                GameCanvas.clearOverlay();
                                                return;
                                        }
                                        if (target.getHeight() != 0) {
                                                target.getHeight();
                                        }
                                        button.perform();
                                } else {
                                        ServerSender.getInstance().sendId(target.getIndex());

                                }
                        }
                        return;
                }
    }

    private void showObjectMenu() {
                if (target != null) {
                        // The object menu only opens for layer 0 targets. It has five fixed
                        // entries, with actions 19, 16, 15, 22 and 23.
                        if (target.layer == 0) {

                                ObjectList command = new ObjectList();

                                command.addElement(new Button(Strings.objectMenuLabels[0], 19));
                                command.addElement(new Button(Strings.objectMenuLabels[1], 16));
                                command.addElement(new Button(Strings.objectMenuLabels[2], 15));
                                command.addElement(new Button(Strings.objectMenuLabels[3], 22));
                                command.addElement(new Button(Strings.objectMenuLabels[4], 23));
                                // Riding is offered only if the player can ride and the target's
                                // section is -1.
                                if (player.canRide()
                                                && target.getSection() == -1) {
                                        command.addElement(new Button(Strings.rideLabel, 24));
                                }

                                GameCanvas.tipPanel.show(command);
                        } else {
                                // For other layers, key 5 is cleared so the same press is not
                                // handled again on the next frame.
                                GameCanvas.keyJustPressed[5] = false;
                        }
                        return;
                } else if (player.horseId != -1) {

                                GameCanvas.showConfirmYes(
                                                        "Ng\u1ef1a s\u1ebd b\u1ecb m\u1ea5t n\u1ebfu r\u01b0\u01a1ng \u0111\u1ed3 kh\u00f4ng c\u00f2n ch\u1ed7. B\u1ea1n c\u00f3 mu\u1ed1n xu\u1ed1ng ng\u1ef1a kh\u00f4ng ?",
                                                        new Button("C\u00f3", 21));
                }
    }

    private static void askCancelTrade() {
                // The overlay is cleared first, so the confirm dialog is not drawn under an open
                // panel.
                GameCanvas.clearOverlay();
                GameCanvas.showConfirmYes("B\u1ea1n c\u00f3 mu\u1ed1n h\u1ee7y gian h\u00e0ng kh\u00f4ng?",
                                        new Button("C\u00f3", 108));
    }

    public ServerSender manager = ServerSender.getInstance();
    public static int goldAmount;
    public static boolean paused2;

    private Effect cameraPos;

    private ObjectList pendingMoves;
    private int cycleIndex;

  
    private static int bottomY2;

    private static int minimapWidth;

    private int[] colors;
    private static int[] frameColors;
    private RadarMarker moveState;

    private static int cameraX;
    private static int cameraY;

    private Effect cursorPos;

    // Map grid origin
    public static byte gridOriginX;
    public static byte gridOriginY;

    public static Marker2[] monsters;

    public ObjectList items = new ObjectList();
    public boolean dirty;
    public ObjectList actorsTemp = new ObjectList();
    public static String mapName;
    public int coins;
    public int maxHp;
    public int endCol;
    public static String statusText;
    public static int cursorY;
    /**
     * A null effect draws nothing.
     */
    private void drawMarker(ScaledGraphics gfx, Effect markerEffect, int colorIndex) {
                if (markerEffect == null)
                        return;
                // Map pixels shrink 16 to 1 on the minimap, so pixel 800 becomes minimap point 50.
                int x = markerEffect.x / 16;
                int y = markerEffect.y / 16;

                // The marker is clamped inside the visible minimap: at least 4 points from the
                // left and top, and 6 from the right and bottom. With cameraX at 0, an x of 2 is
                // drawn at 4.
                if (x - 4 <= cameraX)
                        x = cameraX + 4;
                else if (x + 6 > cameraX + minimapWidth)
                        x = cameraX + minimapWidth - 6;
                if (y - 4 <= cameraY)
                        y = cameraY + 4;
                else if (y + 6 > cameraY + bottomY2)
                        y = cameraY + bottomY2 - 6;

                gfx.setColor(colors[colorIndex]);
                gfx.fillRect(x, y, 3, 3);
                // A color of -1 draws the white outline around the 3 by 3 fill.
                gfx.setColor(-1);
                gfx.drawRect(x - 1, y - 1, 4, 4);
    }

    public static ObjectList effects;

    private static Image backgroundImage2;
    private static Image autoImg;

    private int focusIndex;
    private int scrollOffset;

    private void drawWorld(ScaledGraphics gfx, ObjectList v) {
                        // Nothing to draw when the map is smaller than the screen in both directions
                        if (GameMap.tileWidth < GameCanvas.screenWidth / 16 &&
                                        GameMap.tileHeight < GameCanvas.screenHeight / 16)
                                return;

                        GameCanvas.applyCameraOffset(gfx);
                        // The countdown appears only while a focus frame is set and the end time
                        // is still ahead.
                        if (focusIndex != -1 && timerEndTime - System.currentTimeMillis() / 1000 > 0) {
                                ((FrameImage) null).drawFrame(focusIndex, GameCanvas.screenWidth, GameCanvas.screenHeight
                                                - bottomY2 - BaseScreen.commandBarHeight, 0, 40, gfx);
                                Fonts.fontSet[0].drawString(
                                                gfx,
                                                ""
                                                                + ((timerEndTime - System.currentTimeMillis())
                                                                                / 1000),
                                                GameCanvas.screenWidth - 10,
                                                GameCanvas.screenHeight - bottomY2 - BaseScreen.commandBarHeight - 28, 2,
                                                false);
                        }
                        gfx.translate(cameraPos.x, cameraPos.y);
                        int x = player.pixelX / 16;
                        int y = player.pixelY / 16;

                        // Three nested rectangles, each inset by 1, form the frame border in
                        // frameColors 0 to 2.
                        for (int i = 0; i < 3; i++) {
                                gfx.setColor(frameColors[i]);
                                gfx.drawRect(i, i, minimapWidth - (i << 1), bottomY2 - (i << 1));
                        }
                        // The clip keeps map content inside the 3-point border.
                        gfx.setClip(3, 3, minimapWidth - 5, bottomY2 - 5);
                        // From here on, drawing is in minimap coordinates, shifted by the camera.
                        gfx.translate(-cameraX, -cameraY);
                        if (GameMap.minimapImage != null) {
                                gfx.drawImage(GameMap.minimapImage, 0, 0, 0);
                                gfx.setColor(0x3D1C1C);

                                for (int i = 0; i < monsters.length; i++) {
                                        // Monster dots are pulled back by twice their cell width
                                        // and height from the scaled offset.
                                        gfx.fillRect((monsters[i].offsetX / 16)
                                                                        - (monsters[i].cellW << 1),
                                                        (monsters[i].offsetY / 16)
                                                                        - (monsters[i].cellH << 1),
                                                        3, 3);
                                }

                                // The frame is drawn again over the minimap image, so the image
                                // cannot cover the border.
                                for (int i = 0; i < 3; i++) {
                                        gfx.setColor(frameColors[i]);
                                        gfx.drawRect(i, i, minimapWidth - (i << 1), bottomY2 - (i << 1));
                                }

                                // Each entity gets a 3 by 3 dot centred on its scaled position, in
                                // the color from getMode2.
                                for (int i = 0; i < v.size(); i++) {
                                        Entity entity = (Entity) v.elementAt(i);
                                        gfx.setColor(entity.getMode2());
                                        gfx.fillRect(entity.pixelX / 16 - 1, entity.pixelY / 16 - 1, 3,
                                                        3);
                                }
                        }

                        gfx.setColor(0xffffff);
                        // The player is drawn as a 5 by 5 white square with a 3 by 3 blue centre.
                        gfx.fillRect(x, y - 2, 5, 5);
                        gfx.setColor(0x0000ff);
                        gfx.fillRect(x + 1, y - 1, 3, 3);
                        drawEffects(gfx);
                        drawMarker(gfx, null, 1);

                        gfx.setColor(0xFC0415);
                        if (player.path != null) {
                                if (cursorPos != null) {
                                        gfx.setColor(0xE7EA11);
                                        gfx.fillRect(cursorPos.x, cursorPos.y, 3, 3);
                                        // The cursor position is copied into moveState as shorts.
                                        moveState.x = (short) cursorPos.x;
                                        moveState.y = (short) cursorPos.y;
                                }
                                for (int i = 0, length = player.path.length; i < length; i++) {
                                        gfx.setColor(0xE7EA11);
                                        // Each path step packs the column in the high byte and the
                                        // row in the low byte, relative to the grid origin. For
                                        // example, 0x0305 with origin (10, 20) gives column 13 and
                                        // row 25. Casting to byte wraps sums above 127, and a
                                        // column of -1 is not drawn.
                                        byte k = (byte) (gridOriginX + (player.path[i] >> 8));
                                        byte l = (byte) (gridOriginY + (player.path[i] & 0xFF));
                                        if (k != -1) {
                                                gfx.fillRect(k + 1, l + 1, 1, 1);
                                        }
                                }
                        }
                        gfx.setColor(0xF8FA4D);
                        GameMap.overlay.flush();

                        // The camera offset is applied again, so the map name is drawn in screen
                        // space and not in minimap space.
                        GameCanvas.applyCameraOffset(gfx);

                        Fonts.defaultFont.drawString(gfx, mapName, 1,
                                        GameCanvas.screenHeight - (Font.shadow.getHeight() << 1), 0, false);
    }
    public static void drawText(ScaledGraphics g, String text, int x, int y, int anchor,
                        Font f) {
                // The shadow is drawn first, 1 point down and right, so the main text covers it.
                Font.shadow.drawString(g, text, x + 1, y + 1, anchor, true);
                f.drawString(g, text, x, y, anchor, true);
    }

    public static void drawText(ScaledGraphics g, String text, int x, int y, int anchor,
                        Font f, boolean center) {
                Font.shadow.drawString(g, text, x + 1, y + 1, anchor, center);
                f.drawString(g, text, x, y, anchor, center);
    }

    

}
