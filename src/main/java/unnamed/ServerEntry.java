/*
 * Plain record describing one server; port and status start at zero.
 */
package unnamed;

public final class ServerEntry {
    
    public int id;
    public String name;
    public String host;
    public short port = 0;
    public byte status = 0;
    public int maxPlayers;
}
