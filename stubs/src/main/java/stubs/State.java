package stubs;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;

/**
 * What the stand-in knows, in memory only: accounts, the game servers with their characters, the
 * maps, and the open game links. Handlers hold this object's monitor while they read or change it.
 */
public final class State {
    /** The handshake bytes of the account server (the gateway lookup hands them out). */
    public static final byte CLIENT_ID = 1;
    public static final byte ACCOUNT_SERVER_ID = 0;
    /** Characters one account may have on one server (the client's list has five places). */
    public static final int ROLES_PER_ACCOUNT = 5;

    /** Account by name. */
    public final Hashtable accounts = new Hashtable();
    public final GameServer[] servers;
    /** MapInfo by file name. */
    public final Hashtable maps = new Hashtable();
    /** The page the version check names for updates and the web site button. */
    public String siteUrl = "";
    /** The map new characters start on. */
    public String startMap;
    /** Open links to the game servers (Link). */
    public final Vector links = new Vector();
    /** For periodic pushes of the areas. */
    public final Timer timer = new Timer("stand-in timer", true);
    private long lastId = 10000;

    public State() {
        this.servers = new GameServer[] {
            new GameServer("Тест 1", CLIENT_ID, (byte) 1),
            new GameServer("Тест 2", CLIENT_ID, (byte) 2),
        };
        this.addMap(MapInfo.town());
        this.addMap(MapInfo.world());
        this.startMap = "town";
    }

    public synchronized void addMap(MapInfo map) {
        this.maps.put(map.name, map);
    }

    public synchronized MapInfo map(String name) {
        return (MapInfo) this.maps.get(name);
    }

    /** A new id for a character, an item or anything else the client tells apart by id. */
    public synchronized long nextId() {
        return ++this.lastId;
    }

    public synchronized Account account(String name) {
        return (Account) this.accounts.get(name);
    }

    public synchronized GameServer server(byte clientId, byte serverId) {
        for (int i = 0; i < this.servers.length; i++) {
            if (this.servers[i].clientId == clientId && this.servers[i].serverId == serverId) {
                return this.servers[i];
            }
        }
        return null;
    }

    /** The characters of an account on a server, oldest first. */
    public synchronized Vector roles(GameServer server, String account) {
        Vector result = new Vector();
        for (int i = 0; i < server.roles.size(); i++) {
            Role role = (Role) server.roles.elementAt(i);
            if (role.account.equals(account)) {
                result.addElement(role);
            }
        }
        return result;
    }

    public synchronized Role roleByName(GameServer server, String name) {
        for (int i = 0; i < server.roles.size(); i++) {
            Role role = (Role) server.roles.elementAt(i);
            if (role.name.equals(name)) {
                return role;
            }
        }
        return null;
    }

    public synchronized Role roleById(GameServer server, long id) {
        for (int i = 0; i < server.roles.size(); i++) {
            Role role = (Role) server.roles.elementAt(i);
            if (role.id == id) {
                return role;
            }
        }
        return null;
    }

    /** Links whose character stands in the world on a server (and on a map, unless map is null). */
    public synchronized Vector inWorld(GameServer server, String map) {
        Vector result = new Vector();
        for (int i = 0; i < this.links.size(); i++) {
            Link link = (Link) this.links.elementAt(i);
            if (link.inWorld && link.server == server && link.role != null && (map == null || map.equals(link.role.map))) {
                result.addElement(link);
            }
        }
        return result;
    }

    /** The image size and colour of a map surface code: kind 7 town maps, 107 the world map. */
    public synchronized int[] surface(byte kind, int code) {
        for (Enumeration e = this.maps.elements(); e.hasMoreElements();) {
            MapInfo map = (MapInfo) e.nextElement();
            int index = map.surfaceOf(code);
            if (index >= 0 && (kind == 107) == map.name.equals(MapInfo.WORLD)) {
                return new int[] {map.tileWidth, map.tileHeight, map.colours[index]};
            }
        }
        return null;
    }
}
