package game7;

/**
 * A non-player character the server places on the map (PacketHandler.addNpcs): drawn like a
 * player from its head and body images, on layer 2, with a title and a line of talk. An NPC is
 * talked to, not attacked, so isBlocked answers true. No folder holds it (game6/game4/game5 Npc,
 * game2 NpcEntity, unnamed Npc are all missing); written from its callers.
 */
public class Animation2 extends World {
    public String title = "";
    public String subtitle = "";
    /** What the server sends with the NPC (its shop or talk data). */
    public byte[] data;

    public Animation2() {
        this.layer = 2;
    }

    public Animation2(int id, int x, int y, String name, int headId, byte[] data, short bodyId) {
        this();
        this.onNetworkMessage(id, x, y, name, headId, data, bodyId);
    }

    /**
     * Places the NPC again with what the server sent: id, position, name, head and body images.
     */
    public void onNetworkMessage(int id, int x, int y, String name, int headId, byte[] data, short bodyId) {
        // Id and position are narrowed to short, so an id above 32767 wraps to a negative number,
        // and getIndex returns that negative value.
        this.groupId = (short) id;
        this.x = (short) x;
        this.y = (short) y;
        this.label = name;
        this.data = data;
        // Head image first, then body: the order setFrames receives them in.
        this.setFrames(new short[]{(short) headId, bodyId});
    }

    public boolean isBlocked() {
        return true;
    }

    /** The NPC's id, as the server placed it: the id a talk or quest request names. */
    public int getIndex() {
        return this.groupId;
    }
}
