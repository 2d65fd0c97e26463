package stubs;

import java.io.IOException;
import java.util.TimerTask;
import java.util.Vector;

import unnamed.MessageCodes;

/**
 * The way into the world and out of it, on the game server: the map files (GET_GAMEDATA, sent in
 * GAME_DATA_REQ chunks) and their surface images, ENTER_GAME, the first queries of PlayingModule
 * (career and skills, equipment, shortcuts, bag), the function NPCs of the map once the character
 * stands in it, the heartbeat, the time sync and the active test, and leaving (LOGOUT back to the
 * character list or the login, QUIT, a closed link).
 */
final class WorldEntry implements Handler {
    /** Bytes of map file per GAME_DATA_REQ. */
    static final int CHUNK = 8192;
    /** How often the time is synchronised with the characters in the world, and idle links are tested. */
    static final long SYNC_PERIOD = 30000;

    private final State state;
    private int lastTestId;

    WorldEntry(State state) {
        this.state = state;
    }

    void register(Dispatcher dispatcher) {
        int[] codes = {
            MessageCodes.VIEW_SETTINGS, MessageCodes.GET_GAMEDATA, MessageCodes.IMAGE_QUERY, MessageCodes.ENTER_GAME,
            MessageCodes.REENTER_GAME, MessageCodes.ENTER_GAME_DONE, MessageCodes.INIT_BASE_DATA, MessageCodes.INIT_AREA,
            MessageCodes.INIT_ATTACK, MessageCodes.INIT_ITEMS, MessageCodes.SHORTCUT_SAVE, MessageCodes.HEARTBEAT,
            MessageCodes.ACTIVE_TEST_ANSWER, MessageCodes.TIME_SYNC_ANSWER, MessageCodes.LOGOUT, MessageCodes.QUIT,
            Dispatcher.LINK_CLOSED,
        };
        dispatcher.add(codes, this);
        this.state.timer.schedule(new TimerTask() {
            public void run() {
                WorldEntry.this.keepAlive();
            }
        }, SYNC_PERIOD, SYNC_PERIOD);
    }

    public void handle(Request request) throws IOException {
        Link link = request.link;
        if (link.kind != Link.GAME) {
            return;
        }
        Wire.In in = request.in;
        switch (request.code) {
        case MessageCodes.VIEW_SETTINGS:
            link.trafficMode = in.readInt();
            link.viewWidth = in.readInt();
            link.viewHeight = in.readInt();
            break;
        case MessageCodes.GET_GAMEDATA:
            this.mapFile(request, in.readUTF());
            break;
        case MessageCodes.IMAGE_QUERY:
            this.images(request, in.readByte(), in.readShorts());
            break;
        case MessageCodes.ENTER_GAME:
            in.readUTF();
            this.enterMap(request, in.readUTF());
            break;
        case MessageCodes.REENTER_GAME:
            in.readLong();
            this.enterMap(request, in.readUTF());
            break;
        case MessageCodes.ENTER_GAME_DONE:
            this.standing(request);
            break;
        case MessageCodes.INIT_BASE_DATA:
            this.careerInfo(request);
            break;
        case MessageCodes.INIT_AREA:
            this.equipment(request);
            break;
        case MessageCodes.INIT_ATTACK:
            this.shortcuts(request);
            break;
        case MessageCodes.INIT_ITEMS:
            this.bag(request);
            break;
        case MessageCodes.SHORTCUT_SAVE: {
            byte[] blob = in.readBytes();
            synchronized (this.state) {
                if (link.role != null) {
                    link.role.shortcuts = blob;
                }
            }
            break;
        }
        case MessageCodes.HEARTBEAT:
            this.heartbeat(request, in.readLong());
            break;
        case MessageCodes.ACTIVE_TEST_ANSWER:
            break;
        case MessageCodes.TIME_SYNC_ANSWER:
            in.readInt();
            this.timeSetting(link, in.readLong());
            break;
        case MessageCodes.LOGOUT:
        case MessageCodes.QUIT:
        case Dispatcher.LINK_CLOSED:
            synchronized (this.state) {
                link.inWorld = false;
            }
            break;
        }
    }

    /** GET_GAMEDATA_RES: file name, byte result (0 = chunks follow), text, total length, chunk count;
     * then GAME_DATA_REQ: file name, offset, bytes. */
    private void mapFile(Request request, String fileName) throws IOException {
        MapInfo map = this.state.map(fileName);
        if (map == null) {
            request.reply(MessageCodes.GET_GAMEDATA_RES, new Wire.Out()
                    .putUTF(fileName).putByte(1).putUTF("Карты " + fileName + " нет").putInt(0).putInt(0));
            return;
        }
        byte[] file;
        synchronized (this.state) {
            file = map.file();
        }
        int chunks = (file.length + CHUNK - 1) / CHUNK;
        request.reply(MessageCodes.GET_GAMEDATA_RES, new Wire.Out()
                .putUTF(fileName).putByte(0).putUTF("").putInt(file.length).putInt(chunks));
        for (int offset = 0; offset < file.length; offset += CHUNK) {
            byte[] chunk = new byte[Math.min(CHUNK, file.length - offset)];
            System.arraycopy(file, offset, chunk, 0, chunk.length);
            request.link.push(MessageCodes.GAME_DATA_REQ, new Wire.Out().putUTF(fileName).putInt(offset).putBytes(chunk));
        }
    }

    /** IMAGE_SERVER_REQ for each id asked: kind, id, PNG. Surfaces (7 maps, 107 world map) get the
     * map's tile size; covers (8, 108) come from the avatar pack's parts and get a small square. */
    private void images(Request request, byte kind, short[] ids) throws IOException {
        for (int i = 0; i < ids.length; i++) {
            int[] surface = this.state.surface(kind, ids[i]);
            byte[] png = surface != null ? Png.blank(surface[0], surface[1], surface[2]) : Png.blank(16, 16, 0x808080);
            request.link.push(MessageCodes.IMAGE_SERVER_REQ, new Wire.Out().putByte(kind).putShort(ids[i]).putBytes(png));
        }
    }

    /** ENTER_GAME_RES: byte result, text, x, y (pixels), the map's place on the world map (its pixels). */
    private void enterMap(Request request, String mapName) throws IOException {
        Link link = request.link;
        Wire.Out out = new Wire.Out();
        synchronized (this.state) {
            Role role = link.role;
            MapInfo map = role == null ? null : this.state.map(role.map);
            if (role == null) {
                out.putByte(1).putUTF("Персонаж не выбран").putInt(0).putInt(0).putShort(0).putShort(0);
            } else if (map == null || !role.map.equals(mapName)) {
                out.putByte(1).putUTF("Карты " + mapName + " нет").putInt(0).putInt(0).putShort(0).putShort(0);
            } else {
                link.inWorld = true;
                out.putByte(0).putUTF("").putInt(role.x).putInt(role.y).putShort(map.worldX).putShort(map.worldY);
            }
        }
        request.reply(MessageCodes.ENTER_GAME_RES, out);
    }

    /** The character stands in the world: the map's function NPCs, then a time sync. */
    private void standing(Request request) throws IOException {
        Link link = request.link;
        Vector npcs;
        synchronized (this.state) {
            MapInfo map = link.role == null ? null : this.state.map(link.role.map);
            if (map == null || !link.inWorld) {
                return;
            }
            npcs = (Vector) map.npcs.clone();
        }
        link.push(MessageCodes.FUNCTION_NPC_RES, new Wire.Out().putStructs(npcs));
        this.timeSync(link);
    }

    /** QUERY_CAREER_INFO_RES: the career's allowed item kinds and tags (IntArrayPair), the two skill
     * groups (ItemGroup: active, passive), the skills (Ability[]), how many of them are active. */
    private void careerInfo(Request request) throws IOException {
        Wire.Out out = new Wire.Out();
        synchronized (this.state) {
            Role role = request.link.role;
            if (role == null) {
                return;
            }
            out.putInts(new int[] {role.career}).putInts(new int[] {0, 1, 2});
            out.putCount(2).putUTF("Активные").putUTF("Пассивные");
            out.putStructs(role.skills).putByte(role.activeSkills);
        }
        request.reply(MessageCodes.QUERY_CAREER_INFO_RES, out);
    }

    /** QUERY_EQUIPMENT_TABLE_RES: the set worn, the item ids of set 0 and of set 1 (-1 empty). */
    private void equipment(Request request) throws IOException {
        Wire.Out out = new Wire.Out();
        synchronized (this.state) {
            Role role = request.link.role;
            if (role == null) {
                return;
            }
            out.putByte(role.activeSet).putLongs(role.equipment[0]).putLongs(role.equipment[1]);
        }
        request.reply(MessageCodes.QUERY_EQUIPMENT_TABLE_RES, out);
    }

    /** QUERY_SHORTCUT_RES: the shortcut bar as the client saved it. */
    private void shortcuts(Request request) throws IOException {
        byte[] blob;
        synchronized (this.state) {
            if (request.link.role == null) {
                return;
            }
            blob = request.link.role.shortcuts;
        }
        request.reply(MessageCodes.QUERY_SHORTCUT_RES, new Wire.Out().putBytes(blob));
    }

    /** QUERY_KNAPSACK_RES: item id per bag slot (-1 empty), counts, the Item records of those items. */
    private void bag(Request request) throws IOException {
        Wire.Out out = new Wire.Out();
        synchronized (this.state) {
            Role role = request.link.role;
            if (role == null) {
                return;
            }
            out.putLongs(role.bag).putShorts(role.bagCounts).putStructs(role.bagItems);
        }
        request.reply(MessageCodes.QUERY_KNAPSACK_RES, out);
    }

    /** HEARTBEAT_CHECK_RES: the client's time back, and the character's move speed (PlayingModule gives it to
     * Pursuit.setRange, which re-times a walk in progress). */
    private void heartbeat(Request request, long time) throws IOException {
        int speed;
        synchronized (this.state) {
            speed = request.link.role == null ? 0 : request.link.role.speed;
        }
        request.reply(MessageCodes.HEARTBEAT_CHECK_RES, new Wire.Out().putLong(time).putShort(speed));
    }

    /** TIME_SYNC_REQ: id, the server's time; the client sends both back (TIME_SYNC_ANSWER). */
    private void timeSync(Link link) {
        link.pushQuietly(MessageCodes.TIME_SYNC_REQ, new Wire.Out().putInt(this.nextTestId()).putLong(System.currentTimeMillis()));
    }

    /** TIME_SETTING_REQ: the server's time and half the round trip, from the answer to a time sync. */
    private void timeSetting(Link link, long sentAt) {
        long now = System.currentTimeMillis();
        link.latency = Math.max(0, (now - sentAt) / 2);
        link.pushQuietly(MessageCodes.TIME_SETTING_REQ, new Wire.Out().putLong(now).putLong(link.latency));
    }

    /** Every SYNC_PERIOD: a time sync for the characters in the world, an ACTIVE_TEST_REQ (id) for
     * links that have been quiet that long (the client answers it). */
    private void keepAlive() {
        Link[] links;
        synchronized (this.state) {
            links = new Link[this.state.links.size()];
            this.state.links.copyInto(links);
        }
        long now = System.currentTimeMillis();
        for (int i = 0; i < links.length; i++) {
            if (links[i].inWorld) {
                this.timeSync(links[i]);
            } else if (now - links[i].lastReceived >= SYNC_PERIOD) {
                links[i].pushQuietly(MessageCodes.ACTIVE_TEST_REQ, new Wire.Out().putInt(this.nextTestId()));
            }
        }
    }

    private synchronized int nextTestId() {
        return ++this.lastTestId;
    }
}
