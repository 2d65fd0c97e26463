package stubs;

import java.util.Vector;

/** A game server of the server list: its own characters and world, reached through the game port. */
public final class GameServer {
    public final String name;
    /** The two handshake bytes the client sends on this server's link. */
    public final byte clientId;
    public final byte serverId;
    /** socket://host:port, set when the stand-in has bound its game port. */
    public String address = "";
    /** More characters in the world than this: the list shows the server as full. */
    public int capacity = 100;
    /** All characters of all accounts on this server (Role). */
    public final Vector roles = new Vector();

    public GameServer(String name, byte clientId, byte serverId) {
        this.name = name;
        this.clientId = clientId;
        this.serverId = serverId;
    }
}
