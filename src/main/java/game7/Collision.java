package game7;

import javax.microedition.lcdui.Image;

import game7.code.main.GameCanvas;

/**
 * The map the player stands on: its tile grid (16-pixel tiles; 0 free ground, 1 water, 2
 * blocked), the objects placed on it and the images it is drawn with. Everything is static: there
 * is one map at a time.
 *
 * Map data, as the server sends it with the map message (PacketHandler.loadMap):
 *   columns (unsigned byte), rows (unsigned byte), then columns * rows tile bytes row by row;
 *   optionally followed by the objects: a short count, then per object tileX, tileY (unsigned
 *   bytes) and the image id (short).
 * A map loaded without data (the title map 7, the demo map 39) is the client's own: no move or
 * attack of it goes to the server (isOffline). Its data, where it has any, is the jar's /map/<id>
 * (the demo map: a plain field of free ground); without it the map has no grid and nothing blocks.
 */
public final class Collision {
    public static final byte FREE = 0;
    public static final byte WATER = 1;
    public static final byte BLOCKED = 2;
    public static final int tileSize = 16;

    public static short mapId;
    /** Size in tiles and in pixels. */
    public static int columns;
    public static int rows;
    public static int pixelWidth;
    public static int pixelHeight;
    /** Tile types, row by row (index row * columns + column). */
    public static byte[] tiles;
    /** The MapObjects of the map, sorted by tileY (GameScreen draws them row by row). */
    public static ObjectList objects;
    /** LayerSets keyed by row followed by column, drawn around the object on that tile. */
    public static ObjectMap layers;
    /** Tiles marked 1, 2 or 3, keyed by tile index (MapObject.hasMarker). */
    public static ObjectMap map1;
    public static ObjectMap map2;
    public static ObjectMap map3;
    /** One pixel a tile: the minimap. */
    public static Image mapImage;
    /** The map's own effects. */
    public static EffectList overlay;
    /** Where the title screen's view of the map starts. */
    public static int originX;
    public static int originY;
    public static boolean outdoor;
    public static byte mapMode;
    public static boolean locked;
    public static boolean menuOnly;
    public static boolean allowAll;
    /** Set while load runs (on the network thread), so the screen skips what needs the map. */
    public static boolean loading;
    private static boolean offline;
    /** The whole-map pictures the server stores (bigimgmap0/1@id): ground and the layer above. */
    private static Image below;
    private static Image above;

    static {
        Static.regClass(65);
        cinitclone();
    }

    public static void cinitclone() {
        mapId = -1;
        objects = new ObjectList();
        layers = new ObjectMap();
        map1 = new ObjectMap();
        map2 = new ObjectMap();
        map3 = new ObjectMap();
        overlay = new EffectList();
    }

    /**
     * Forgets the current map (before the next one is loaded).
     */
    public static void clear() {
        mapId = -1;
        columns = 0;
        rows = 0;
        pixelWidth = 0;
        pixelHeight = 0;
        tiles = null;
        objects = new ObjectList();
        layers = new ObjectMap();
        map1 = new ObjectMap();
        map2 = new ObjectMap();
        map3 = new ObjectMap();
        overlay = new EffectList();
        mapImage = null;
        below = null;
        above = null;
        originX = 0;
        originY = 0;
        outdoor = false;
        // mapMode, locked, menuOnly and allowAll are left as they are.
        offline = false;
    }

    /**
     * Makes id the current map from its data (see the class comment); null data gives the
     * client's own, empty map.
     */
    public static void load(int id, byte[] data) {
        // The finally block clears this even when loading throws.
        loading = true;
        try {
            clear();
            mapId = (short) id;
            // Set from the data the caller passed, before readOwnMap replaces it, so a map shipped
            // in the jar stays offline.
            offline = data == null;
            if (offline) {
                // the client's own maps (the demo map 39) ship in the jar, in the same layout
                data = readOwnMap(id);
            }
            if (data != null && data.length >= 2) {
                // Read unsigned, so a byte 200 gives 200 rather than -56; a map is at most 255 by
                // 255 tiles.
                columns = data[0] & 0xFF;
                rows = data[1] & 0xFF;
                tiles = new byte[columns * rows];
                // The path grid is indexed [column][row], the other way round from tiles.
                GameScreen.pathGrid = new byte[columns][rows];
                // Short data leaves the remaining tiles 0 (FREE). For example, a 10 by 10 map with
                // 50 tile bytes leaves rows 5 to 9 free.
                int length = data.length - 2 < tiles.length ? data.length - 2 : tiles.length;
                System.arraycopy(data, 2, tiles, 0, length);
                // The object section starts after a full grid, even when there were fewer tile
                // bytes.
                int pos = 2 + tiles.length;
                if (data.length >= pos + 2) {
                    // The count is big-endian.
                    int count = ((data[pos] & 0xFF) << 8) | (data[pos + 1] & 0xFF);
                    pos += 2;
                    // Stops at a truncated record rather than reading past the data.
                    for (int i = 0; i < count && pos + 4 <= data.length; ++i, pos += 4) {
                        // The image id is signed, so 0xFFFF reads as -1.
                        int itemId = (short) (((data[pos + 2] & 0xFF) << 8) | (data[pos + 3] & 0xFF));
                        addObject(new MapObject(data[pos] & 0xFF, data[pos + 1] & 0xFF, itemId));
                    }
                }
            }
            pixelWidth = columns << 4;
            pixelHeight = rows << 4;
            // The title screen looks at the middle of the map.
            originX = (pixelWidth - GameCanvas.screenWidth) / 2 > 0 ? (pixelWidth - GameCanvas.screenWidth) / 2 : 0;
            originY = (pixelHeight - GameCanvas.screenHeight) / 2 > 0 ? (pixelHeight - GameCanvas.screenHeight) / 2 : 0;
            mapImage = makeMinimap();
            if (!offline) {
                below = GameCanvas.loadImage("bigimgmap0@" + mapId);
                above = GameCanvas.loadImage("bigimgmap1@" + mapId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            loading = false;
        }
    }

    private static byte[] readOwnMap(int id) throws java.io.IOException {
        java.io.InputStream in = Collision.class.getResourceAsStream("/map/" + id);
        if (in == null) {
            return null;
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1;) {
            out.write(b);
        }
        in.close();
        return out.toByteArray();
    }

    /** Inserts after every object of the same or an upper row, keeping objects sorted by tileY. */
    private static void addObject(MapObject object) {
        int i = objects.size();
        // Objects with equal rows keep their arrival order. For rows 1, 3, 3, 5, a new row 3 goes
        // in at index 3.
        while (i > 0 && ((MapObject) objects.get(i - 1)).tileY > object.tileY) {
            --i;
        }
        if (i == objects.size()) {
            objects.add(object);
        } else {
            // A new list replaces objects, so a caller still holding the old list does not see the
            // insert.
            ObjectList sorted = new ObjectList();
            for (int j = 0; j < objects.size(); ++j) {
                if (j == i) {
                    sorted.add(object);
                }
                sorted.add(objects.get(j));
            }
            objects = sorted;
        }
    }

    /**
     * Marks the tiles under an NPC (tileX, tileY, width x height tiles) as blocked.
     */
    public static void mark(int tileX, int tileY, int width, int height) {
        if (tiles == null) {
            return;
        }
        for (int y = tileY; y < tileY + height; ++y) {
            for (int x = tileX; x < tileX + width; ++x) {
                // Tiles outside the grid are skipped.
                if (x >= 0 && y >= 0 && x < columns && y < rows) {
                    tiles[y * columns + x] = BLOCKED;
                }
            }
        }
    }

    /**
     * The tile type at pixel (x, y); -1 outside the grid.
     */
    public static int tileAt(int x, int y) {
        if (tiles == null || x < 0 || y < 0) {
            return -1;
        }
        // The shift divides by 16; negative pixels were already turned away.
        int column = x >> 4;
        int row = y >> 4;
        if (column >= columns || row >= rows) {
            return -1;
        }
        return tiles[row * columns + column];
    }

    /**
     * Whether the tile at pixel (x, y) is of the given type (BLOCKED = 2 for walls). Off the grid
     * counts as blocked; a map without a grid has no tile of any type.
     */
    public static boolean isSolid(int x, int y, int type) {
        if (tiles == null) {
            return false;
        }
        int tile = tileAt(x, y);
        if (tile == -1) {
            // Off the grid, only the BLOCKED question answers true; asking about WATER there gives
            // false.
            return type == BLOCKED;
        }
        return tile == type;
    }

    /** Whether pixel (x, y) is in water (the wading marker is drawn there). */
    public static boolean isWater(int x, int y) {
        return tiles != null && tileAt(x, y) == WATER;
    }

    /** The client's own map (title, demo): nothing is sent to the server for it. */
    public static boolean isOffline() {
        return offline;
    }

    /** On the demo map the HUD gives way to its play button. */
    public static boolean isModal() {
        return offline;
    }

    /** On the demo map the menu offers only its play button. */
    public static boolean isActive() {
        return offline;
    }

    /** The demo's play button answers only on the demo map. */
    public static boolean canInteract() {
        return offline;
    }

    /** The back button and the notices wait while the demo map is shown. */
    public static boolean isLocked() {
        return offline;
    }

    /** The HUD toggle is drawn only on a server map. */
    public static boolean isEnabled() {
        return offline;
    }

    /** One pixel a tile (at the drawing scale): free ground, water and walls in three colours. */
    private static Image makeMinimap() {
        if (tiles == null || columns == 0 || rows == 0) {
            return null;
        }
        int scale = ScaledGraphics.scale > 0 ? ScaledGraphics.scale : 1;
        int width = columns * scale;
        int[] rgb = new int[width * rows * scale];
        for (int row = 0; row < rows; ++row) {
            for (int column = 0; column < columns; ++column) {
                // Forced opaque so the minimap has no transparent pixels.
                int color = colorOf(tiles[row * columns + column]) | 0xFF000000;
                for (int dy = 0; dy < scale; ++dy) {
                    for (int dx = 0; dx < scale; ++dx) {
                        rgb[(row * scale + dy) * width + column * scale + dx] = color;
                    }
                }
            }
        }
        return Image.createRGBImage(rgb, width, rows * scale, false);
    }

    private static int colorOf(byte tile) {
        if (tile == BLOCKED) {
            return 0x3A3424;
        }
        if (tile == WATER) {
            return 0x2E6CB8;
        }
        return 0x5C8A3A;
    }

    /**
     * The ground, under everything else (graphics already moved to map coordinates): the server's
     * ground picture when it has been stored, else each visible tile in its type's colour.
     */
    public static void drawBelow(ScaledGraphics g) {
        if (below != null) {
            g.drawImage(below, 0, 0, 0);
            return;
        }
        if (tiles == null) {
            return;
        }
        // A negative camera clamps to column 0. For cameraX 100 on a 240-pixel screen, columns 6
        // to 21 are drawn.
        int firstColumn = BaseScreen.cameraX >> 4 > 0 ? BaseScreen.cameraX >> 4 : 0;
        int firstRow = BaseScreen.cameraY >> 4 > 0 ? BaseScreen.cameraY >> 4 : 0;
        int lastColumn = (BaseScreen.cameraX + GameCanvas.screenWidth) >> 4;
        int lastRow = (BaseScreen.cameraY + GameCanvas.screenHeight) >> 4;
        // Clamped so a camera near the far edge does not read past the grid.
        if (lastColumn > columns - 1) {
            lastColumn = columns - 1;
        }
        if (lastRow > rows - 1) {
            lastRow = rows - 1;
        }
        for (int row = firstRow; row <= lastRow; ++row) {
            for (int column = firstColumn; column <= lastColumn; ++column) {
                g.setColor(colorOf(tiles[row * columns + column]));
                g.fillRect(column << 4, row << 4, 16, 16);
            }
        }
    }

    /** The layer above the players: the server's upper picture, when stored. */
    public static void drawAbove(ScaledGraphics g) {
        if (above != null) {
            g.drawImage(above, 0, 0, 0);
        }
    }

    /** Every object of the map with its layers (the title screen, where no one walks). */
    public static void drawFront(ScaledGraphics g) {
        for (int i = 0; i < objects.size(); ++i) {
            MapObject object = (MapObject) objects.get(i);
            // The key must be built the same way wherever layers is filled: row digits followed by
            // column digits.
            LayerSet layer = (LayerSet) layers.get(String.valueOf(object.tileY) + object.tileX);
            if (layer != null) {
                layer.drawBack(g);
            }
            object.paint(g);
            if (layer != null) {
                layer.drawFront(g);
            }
        }
    }

    /**
     * mapId and the sizes are kept, but objects is null, so drawFront throws until cinitclone runs
     * again.
     */
    public static void clears() {
        tiles = null;
        objects = null;
        layers = null;
        map1 = null;
        map2 = null;
        map3 = null;
        overlay = null;
        mapImage = null;
        below = null;
        above = null;
    }
}
