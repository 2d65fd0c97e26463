package stubs;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimerTask;
import java.util.Vector;

import unnamed.MessageCodes;

/**
 * Moving and seeing others, on the game server. The characters' walks (MOVE_PATH, MOVE_TO,
 * MOVE_STOP) are kept as their positions and shown to those who see them; every TICK the
 * creatures (MapInfo.creatures) and the stand-in's own characters (Roles of account ACCOUNT; one of
 * them walks up and down the town's road) move, and each character in the world is told who came into
 * its sight and who left it (AROUND_CHANGE_REQ). Map exits (USE_EXIT) and travel send a character
 * to another map (CHANGE_GAME_REQ); the maps' links go out as QUERY_TOPO_DIAGRAM_RES.
 */
public final class Sight implements Handler {
    /** The account of the characters the stand-in plays itself. */
    public static final String ACCOUNT = "stand-in";
    static final long TICK = 200;
    /** Beyond the view's half size, how far others are still seen, in pixels. A link that sent no
     * view size (VIEW_SETTINGS, not sent again after a reconnect) gets the client's default, 1.5
     * screens of 240x320. */
    static final int MARGIN = 48;
    /** The second map, east of the town. */
    public static final String FIELD = "field";
    /** The NPC of this area (its dialog is Talk's), the monster near the start, a strong one south of
     * it and one on the field. */
    public static final long GUIDE = 9201;
    public static final long WOLF_ID = 9202;
    public static final String WOLF = "Волк";
    public static final long GUARD = 9203;
    public static final long BOAR = 9204;
    private static final Object SEEN = new Object();

    private final State state;
    /** The walk of each character that walks (Motion by role id, Long). */
    private final Hashtable motions = new Hashtable();
    /** The stand-in's own walking characters (Role), one a server, and the two ends of their walk. */
    private final Vector walkers = new Vector();
    private static final int[] PATROL = {420, 440, 900, 440};
    private final java.util.Random random = new java.util.Random(1);

    Sight(State state) {
        this.state = state;
        MapInfo town = state.map("town");
        MapInfo field = new MapInfo(FIELD, 24, 24, 30, 30, new short[] {3, 4}, new int[] {0x7A9A3C, 0x8A7050});
        for (int i = 0; i < 30; i++) {
            field.tiles[i][14] = 1;
        }
        field.spawnX = 3 * 24;
        field.spawnY = 14 * 24 + 12;
        field.worldX = 10 * 16;
        field.worldY = 10 * 16;
        state.addMap(field);
        state.map(MapInfo.WORLD).addArea(9 * 16, 9 * 16, 2 * 16, 2 * 16, FIELD);
        town.addExit(1, 39 * 24 - 12, 20 * 24, 12, 36, FIELD);
        field.addExit(2, 12, 14 * 24 + 12, 12, 36, "town");
        town.creatures.addElement(Mob.npc(GUIDE, "Проводник", 408, 528));
        Mob wolf = new Mob(WOLF_ID, WOLF, Mob.MONSTER, 1, 60, 560, 540);
        wolf.wander = 24;
        wolf.attack = 6;
        wolf.exp = 20;
        wolf.gold = 15;
        wolf.drops = new int[] {Items.IRON, Items.RUBY};
        town.creatures.addElement(wolf);
        Mob guard = new Mob(GUARD, "Тёмный страж", Mob.MONSTER, 9, 900, 480, 840);
        guard.attack = 70;
        guard.attackPeriod = 1000;
        guard.exp = 200;
        town.creatures.addElement(guard);
        Mob boar = new Mob(BOAR, "Кабан", Mob.MONSTER, 2, 90, 360, 300);
        boar.wander = 48;
        boar.attack = 8;
        boar.exp = 30;
        boar.gold = 25;
        boar.drops = new int[] {Items.IRON};
        field.creatures.addElement(boar);
        for (int i = 0; i < state.servers.length; i++) {
            Role walker = new Role(state.nextId(), ACCOUNT, state.servers[i], "Странник", (byte) 0, (byte) 0, (byte) 0);
            walker.map = "town";
            walker.x = PATROL[0];
            walker.y = PATROL[1];
            state.servers[i].roles.addElement(walker);
            this.walkers.addElement(walker);
        }
    }

    Sight register(Dispatcher dispatcher) {
        int[] codes = {
            MessageCodes.MOVE_PATH, MessageCodes.MOVE_TO, MessageCodes.MOVE_STOP, MessageCodes.USE_EXIT,
            MessageCodes.ENTER_GAME_DONE,
        };
        dispatcher.add(codes, this);
        this.state.timer.schedule(new TimerTask() {
            public void run() {
                Sight.this.tick();
            }
        }, TICK, TICK);
        return this;
    }

    public void handle(Request request) throws IOException {
        Link link = request.link;
        Wire.In in = request.in;
        synchronized (this.state) {
            Role role = link.role;
            if (link.kind != Link.GAME || role == null || !link.inWorld) {
                return;
            }
            switch (request.code) {
            case MessageCodes.MOVE_PATH: {
                in.readLong();
                short speed = in.readShort();
                in.readShorts();
                short[] xs = in.readShorts();
                short[] ys = in.readShorts();
                if (xs.length > 1 && xs.length == ys.length) {
                    this.walk(role, new Motion(xs, ys, speed, System.currentTimeMillis()));
                }
                break;
            }
            case MessageCodes.MOVE_TO: {
                in.readLong();
                short speed = in.readShort();
                short x = in.readShort();
                short y = in.readShort();
                int[] at = this.position(role);
                this.walk(role, Motion.line(at[0], at[1], x, y, speed));
                break;
            }
            case MessageCodes.MOVE_STOP:
                this.stop(role, in.readShort(), in.readShort());
                break;
            case MessageCodes.USE_EXIT:
                this.useExit(link, in.readInt());
                break;
            case MessageCodes.ENTER_GAME_DONE: {
                link.data.put(SEEN, new Hashtable());
                this.topology(link);
                // the character keeps the target it picks (Unit key 37), also while it walks up to it
                Wire.Out lock = new Wire.Out();
                for (int i = 0; i < 7; i++) {
                    lock.putCount(0);
                }
                link.pushQuietly(MessageCodes.AROUND_CHANGE_REQ, lock.putCount(1).putByte(0).putLong(role.id).putInt(37).putTagged(Boolean.TRUE));
                link.pushQuietly(MessageCodes.HINT_REQ, new Wire.Out().putByte(1).putUTF("Карта: " + role.map));
                this.look(link);
                break;
            }
            }
        }
    }

    /** A character starts a walk: those who see it are shown the path. */
    void walk(Role role, Motion motion) {
        this.motions.put(new Long(role.id), motion);
        Wire.Out out = new Wire.Out();
        for (int i = 0; i < 6; i++) {
            out.putCount(0);
        }
        out.putCount(1);
        motion.write(out, 0, role.id);
        this.broadcast(role.id, MessageCodes.AROUND_CHANGE_REQ, out.putCount(0));
    }

    /** A character stops where it says: kept, and shown to those who see it (SET_POSITION_REQ). */
    void stop(Role role, int x, int y) {
        this.motions.remove(new Long(role.id));
        role.x = x;
        role.y = y;
        this.broadcast(role.id, MessageCodes.SET_POSITION_REQ, new Wire.Out().putByte(0).putLong(role.id).putShort(x).putShort(y));
    }

    /** Sends a message to every character that sees the one of this id (a character, a creature). */
    void broadcast(long id, int code, Wire.Out body) {
        Vector links = this.viewers(id);
        for (int i = 0; i < links.size(); i++) {
            ((Link) links.elementAt(i)).pushQuietly(code, body);
        }
    }

    /** The links whose character sees the character or creature of this id. */
    Vector viewers(long id) {
        Vector result = new Vector();
        for (int i = 0; i < this.state.links.size(); i++) {
            Link link = (Link) this.state.links.elementAt(i);
            Hashtable seen = (Hashtable) link.data.get(SEEN);
            if (link.inWorld && seen != null && seen.containsKey(new Long(id))) {
                result.addElement(link);
            }
        }
        return result;
    }

    /** The creature of this id on a map, or null. */
    Mob creature(String map, long id) {
        MapInfo info = this.state.map(map);
        for (int i = 0; info != null && i < info.creatures.size(); i++) {
            Mob mob = (Mob) info.creatures.elementAt(i);
            if (mob.id == id) {
                return mob;
            }
        }
        return null;
    }

    /** Where a character is now (its walk goes on). */
    int[] position(Role role) {
        Motion motion = (Motion) this.motions.get(new Long(role.id));
        return motion == null ? new int[] {role.x, role.y} : motion.at(System.currentTimeMillis());
    }

    /** Sends a character to a place on a map: CHANGE_GAME_REQ (map name, scene, tile changes); the client
     * loads the map and enters it again (ENTER_GAME). */
    void travel(Link link, String map, int x, int y) {
        Role role = link.role;
        this.motions.remove(new Long(role.id));
        role.map = map;
        role.x = x;
        role.y = y;
        link.inWorld = false;
        link.data.remove(SEEN);
        link.pushQuietly(MessageCodes.CHANGE_GAME_REQ, new Wire.Out().putUTF(map).putInt(0).putShorts(new short[0]));
    }

    /** USE_EXIT: the exit of the character's map it walked into takes it to the exit's map, next to
     * the exit there that leads back (or to that map's arrival point). */
    private void useExit(Link link, int exitId) {
        Role role = link.role;
        MapInfo map = this.state.map(role.map);
        for (int i = 0; map != null && i < map.exits.size(); i++) {
            int[] exit = (int[]) map.exits.elementAt(i);
            int[] at = this.position(role);
            if (exit[0] != exitId || Math.abs(at[0] - exit[2]) > exit[4] + 48 || Math.abs(at[1] - exit[3]) > exit[5] + 48) {
                continue;
            }
            int[] place = this.arrival((String) map.exitTargets.elementAt(i), map.name);
            if (place != null) {
                this.travel(link, (String) map.exitTargets.elementAt(i), place[0], place[1]);
            }
            return;
        }
    }

    /** Where one comes to a map from another: beside the exit that leads back, else its arrival point. */
    int[] arrival(String mapName, String from) {
        MapInfo map = this.state.map(mapName);
        if (map == null) {
            return null;
        }
        for (int j = 0; j < map.exits.size(); j++) {
            int[] back = (int[]) map.exits.elementAt(j);
            if (from.equals(map.exitTargets.elementAt(j))) {
                return new int[] {back[2] + (back[2] < map.columns * map.tileWidth / 2 ? 3 : -3) * (back[4] + 24), back[3]};
            }
        }
        return new int[] {map.spawnX, map.spawnY};
    }

    /** QUERY_TOPO_DIAGRAM_RES: the maps, links[i * n + j] != 0 when map i has an exit to map j, no positions. */
    private void topology(Link link) {
        Vector names = new Vector();
        for (Enumeration e = this.state.maps.elements(); e.hasMoreElements();) {
            MapInfo map = (MapInfo) e.nextElement();
            if (!map.name.equals(MapInfo.WORLD)) {
                names.addElement(map.name);
            }
        }
        String[] maps = new String[names.size()];
        names.copyInto(maps);
        byte[] links = new byte[maps.length * maps.length];
        for (int i = 0; i < maps.length; i++) {
            MapInfo map = this.state.map(maps[i]);
            for (int j = 0; j < maps.length; j++) {
                links[i * maps.length + j] = (byte) (map.exitTargets.contains(maps[j]) ? 1 : 0);
            }
        }
        link.pushQuietly(MessageCodes.QUERY_TOPO_DIAGRAM_RES, new Wire.Out().putStrings(maps).putBytes(links).putShorts(new short[0]));
    }

    /** Every TICK: the walks go on, the stand-in's characters and creatures move, and everyone's sight is brought up to date. */
    void tick() {
        synchronized (this.state) {
            long now = System.currentTimeMillis();
            for (Enumeration e = this.motions.keys(); e.hasMoreElements();) {
                Long id = (Long) e.nextElement();
                Motion motion = (Motion) this.motions.get(id);
                Role role = this.roleOf(id.longValue());
                if (role != null) {
                    int[] at = motion.at(now);
                    role.x = at[0];
                    role.y = at[1];
                }
                if (role == null || motion.done(now)) {
                    this.motions.remove(id);
                }
            }
            for (int i = 0; i < this.walkers.size(); i++) {
                Role walker = (Role) this.walkers.elementAt(i);
                int[] ends = PATROL;
                if (walker.hp > 0 && !this.motions.containsKey(new Long(walker.id)) && now % 3000 < TICK) {
                    boolean there = walker.x == ends[2] && walker.y == ends[3];
                    this.walk(walker, Motion.line(walker.x, walker.y, ends[there ? 0 : 2], ends[there ? 1 : 3], walker.speed));
                }
            }
            for (Enumeration e = this.state.maps.elements(); e.hasMoreElements();) {
                MapInfo map = (MapInfo) e.nextElement();
                for (int i = 0; i < map.creatures.size(); i++) {
                    this.wander((Mob) map.creatures.elementAt(i), now);
                }
            }
            for (int i = 0; i < this.state.links.size(); i++) {
                this.look((Link) this.state.links.elementAt(i));
            }
        }
    }

    /** A creature that nothing fights walks to a place near home now and then. */
    private void wander(Mob mob, long now) {
        if (mob.motion != null) {
            int[] at = mob.motion.at(now);
            mob.x = at[0];
            mob.y = at[1];
            mob.motion = mob.motion.done(now) ? null : mob.motion;
        }
        if (mob.wander <= 0 || mob.isDead() || mob.foe != null || mob.motion != null || now < mob.nextMove) {
            return;
        }
        mob.nextMove = now + 3000 + this.random.nextInt(3000);
        int x = mob.homeX + this.random.nextInt(2 * mob.wander + 1) - mob.wander;
        int y = mob.homeY + this.random.nextInt(2 * mob.wander + 1) - mob.wander;
        this.chase(mob, x, y);
    }

    /** A creature walks to a place: those who see it are shown the path. */
    void chase(Mob mob, int x, int y) {
        mob.motion = Motion.line(mob.x, mob.y, x, y, 64);
        Wire.Out out = new Wire.Out();
        for (int i = 0; i < 6; i++) {
            out.putCount(0);
        }
        out.putCount(1);
        mob.motion.write(out, 1, mob.id);
        this.broadcast(mob.id, MessageCodes.AROUND_CHANGE_REQ, out.putCount(0));
    }

    private Role roleOf(long id) {
        for (int i = 0; i < this.state.servers.length; i++) {
            Role role = this.state.roleById(this.state.servers[i], id);
            if (role != null) {
                return role;
            }
        }
        return null;
    }

    /** AROUND_CHANGE_REQ for one character: who came into its sight (with their walks) and who left
     * it, since the last look. A creature that came back to life leaves and comes again. */
    private void look(Link link) {
        Hashtable seen = (Hashtable) link.data.get(SEEN);
        Role self = link.role;
        if (!link.inWorld || seen == null || self == null) {
            return;
        }
        int halfWidth = (link.viewWidth > 0 ? link.viewWidth : 360) / 2 + MARGIN;
        int halfHeight = (link.viewHeight > 0 ? link.viewHeight : 480) / 2 + MARGIN;
        Hashtable now = new Hashtable();
        Vector others = new Vector();
        Vector inWorld = this.state.inWorld(link.server, self.map);
        for (int i = 0; i < inWorld.size(); i++) {
            others.addElement(((Link) inWorld.elementAt(i)).role);
        }
        Vector played = this.state.roles(link.server, ACCOUNT);
        for (int i = 0; i < played.size(); i++) {
            if (self.map.equals(((Role) played.elementAt(i)).map)) {
                others.addElement(played.elementAt(i));
            }
        }
        for (int i = 0; i < others.size(); i++) {
            Role other = (Role) others.elementAt(i);
            if (other != self && Math.abs(other.x - self.x) <= halfWidth && Math.abs(other.y - self.y) <= halfHeight) {
                now.put(new Long(other.id), new Object[] {other, new Integer(other.generation)});
            }
        }
        MapInfo map = this.state.map(self.map);
        for (int i = 0; map != null && i < map.creatures.size(); i++) {
            Mob mob = (Mob) map.creatures.elementAt(i);
            if (Math.abs(mob.x - self.x) <= halfWidth && Math.abs(mob.y - self.y) <= halfHeight) {
                now.put(new Long(mob.id), new Object[] {mob, new Integer(mob.generation)});
            }
        }
        Vector[] lists = {new Vector(), new Vector(), new Vector(), new Vector()};
        Wire.Out paths = new Wire.Out();
        int pathCount = 0;
        for (Enumeration e = seen.keys(); e.hasMoreElements();) {
            Object key = e.nextElement();
            Object[] was = (Object[]) seen.get(key);
            Object[] is = (Object[]) now.get(key);
            if (is == null || !is[1].equals(was[1])) {
                lists[was[0] instanceof Role ? 2 : 3].addElement(was[0]);
            }
        }
        for (Enumeration e = now.keys(); e.hasMoreElements();) {
            Object key = e.nextElement();
            Object[] was = (Object[]) seen.get(key);
            Object[] is = (Object[]) now.get(key);
            if (was == null || !is[1].equals(was[1])) {
                lists[is[0] instanceof Role ? 0 : 1].addElement(is[0]);
                Motion motion = is[0] instanceof Role ? (Motion) this.motions.get(key) : ((Mob) is[0]).motion;
                if (motion != null && !motion.done(System.currentTimeMillis())) {
                    motion.write(paths, is[0] instanceof Role ? 0 : 1, ((Long) key).longValue());
                    pathCount++;
                }
            }
        }
        link.data.put(SEEN, now);
        if (lists[0].size() + lists[1].size() + lists[2].size() + lists[3].size() == 0) {
            return;
        }
        Wire.Out out = new Wire.Out().putStructs(lists[0]).putStructs(lists[1]).putCount(0).putStructs(lists[2])
                .putStructs(lists[3]).putCount(0).putCount(pathCount);
        byte[] frame = paths.frame(0, 0);
        for (int i = Wire.HEADER; i < frame.length; i++) {
            out.putByte(frame[i]);
        }
        link.pushQuietly(MessageCodes.AROUND_CHANGE_REQ, out.putCount(0));
    }
}
