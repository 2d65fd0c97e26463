package stubs;

import java.io.IOException;
import java.util.Hashtable;
import java.util.TimerTask;
import java.util.Vector;

import unnamed.MessageCodes;

/**
 * The social side of the game server: chat and its channels (the world channel costs ingots), the
 * friend / black / enemy lists, master and apprentice, recommending the game by SMS, teams and
 * duels. It also plays the other players of the stand-in (the Roles of account "stand-in"): they
 * chat back, take or refuse invitations, invite the player and apply to the player's team. A
 * partner answers every private message; one that speaks of "пати", "дуэль" or "клан" gets the
 * partner's invitation (or, to a team captain, the partner's application).
 */
final class Social implements Handler {
    /** The account of the characters the stand-in plays. */
    static final String PLAYED = "stand-in";
    /** Chat channels: region, world, private, team, clan, camp, system. */
    static final int REGION = 0, WORLD = 1, PRIVATE = 2, TEAM = 3, CLAN = 4, CAMP = 5, CHANNELS = 7;
    /** Ingots a line on the world channel costs. */
    static final int WORLD_FEE = 5;
    /** How long a duel with a partner lasts before the partner gives up, in ms. */
    static final long DUEL_MS = 4000;
    /** Unit.setProperty keys of the team state: rank (2 captain, 1 member), status (the same), team id. */
    static final byte P_RANK = 0, P_STATUS = 5, P_TEAM = 17;

    private final State state;
    private final Items items;
    private final Clans clans;
    /** Person by role id (Long). */
    private final Hashtable people = new Hashtable();
    private int lastTeam;
    private long lastDuel;

    /** What the stand-in knows of a character beyond its Role. */
    static final class Person {
        final byte[] channels = {1, 1, 1, 1, 1, 1, 1};
        /** Role ids (Long) on the friend, black and enemy lists. */
        final Vector[] lists = {new Vector(), new Vector(), new Vector()};
        long master = -1;
        final Vector apprentices = new Vector();
        Team team;
        /** A world channel line waiting for its fee to be confirmed. */
        Line pending;
        Duel duel;
    }

    static final class Team {
        int id;
        long captain;
        /** Role ids (Long), the captain among them. */
        final Vector members = new Vector();
        byte rule;
        byte quality;
    }

    static final class Duel {
        long id;
        Role inviter;
        Role invited;
    }

    /** A chat line as CHAT and CHAT_MESSAGE_REQ carry it: Message, TimedRecord (the item), SaveSlot (the quest). */
    static final class Line implements Wire.Struct {
        int type, sender, channel, itemKind;
        String text, recipient, body, itemLabel, questName;
        long sequence, timestamp, expiry, itemId, questId;

        static Line read(Wire.In in) throws IOException {
            Line l = new Line();
            l.type = in.readInt();
            l.sender = in.readInt();
            l.text = in.readUTF();
            l.sequence = in.readLong();
            l.recipient = in.readUTF();
            l.timestamp = in.readLong();
            l.channel = in.readInt();
            l.body = in.readUTF();
            l.expiry = in.readLong();
            l.itemKind = in.readInt();
            l.itemLabel = in.readUTF();
            l.itemId = in.readLong();
            l.questName = in.readUTF();
            l.questId = in.readLong();
            return l;
        }

        /** A plain line a character says. */
        static Line said(Role from, int type, String text, String to) {
            Line l = new Line();
            l.type = type;
            l.text = text;
            l.sequence = System.currentTimeMillis();
            l.recipient = from.name;
            l.timestamp = from.id;
            l.channel = from.faction;
            l.body = to;
            l.itemLabel = "";
            l.itemId = -1;
            l.questName = "";
            l.questId = -1;
            return l;
        }

        public void write(Wire.Out out) {
            out.putInt(this.type).putInt(this.sender).putUTF(this.text).putLong(this.sequence).putUTF(this.recipient)
                    .putLong(this.timestamp).putInt(this.channel).putUTF(this.body).putLong(this.expiry);
            out.putInt(this.itemKind).putUTF(this.itemLabel).putLong(this.itemId);
            out.putUTF(this.questName).putLong(this.questId);
        }
    }

    /** The standing played characters of each camp (faction 1, 2) and their levels: a master to a
     * new player and one of its own level. */
    static final String[][] STANDING = {{"Лиса", "Сова"}, {"Ворон", "Рысь"}};
    static final byte[] STANDING_LEVELS = {15, 1};

    Social(State state, Items items, Clans clans) {
        this.state = state;
        this.items = items;
        this.clans = clans;
        for (int i = 0; i < state.servers.length; i++) {
            for (int f = 0; f < STANDING.length; f++) {
                for (int k = 0; k < STANDING[f].length; k++) {
                    Role r = new Role(state.nextId(), PLAYED, state.servers[i], STANDING[f][k], (byte) 0, (byte) 1, (byte) (f + 1));
                    r.level = STANDING_LEVELS[k];
                    r.map = state.startMap;
                    r.x = 360 + 48 * f;
                    r.y = 400 + 48 * k;
                    state.servers[i].roles.addElement(r);
                }
            }
        }
    }

    Social register(Dispatcher dispatcher) {
        int[] codes = {
            MessageCodes.INIT_SAYING, MessageCodes.INIT_PARTY, MessageCodes.INIT_TEAM, MessageCodes.CHAT,
            MessageCodes.CHAT_CHANNEL_SET, MessageCodes.FEE_CHAT_ANSWER, MessageCodes.GET_TYPEPLAYER, MessageCodes.EDIT_RELATION,
            MessageCodes.APPRENTICE, MessageCodes.MASTER_INFO, MessageCodes.PRENTICE_LIST, MessageCodes.RECOMMEND,
            MessageCodes.TEAM_INVITE, MessageCodes.TEAM_APPLY, MessageCodes.TEAM_INVITE_ANSWER, MessageCodes.TEAM_APPLY_ANSWER,
            MessageCodes.TEAM_JOIN_ACK, MessageCodes.TEAM_KICK, MessageCodes.TEAM_CAPTAIN, MessageCodes.TEAM_LEAVE,
            MessageCodes.TEAM_ASSIGN_RULE, MessageCodes.TEAM_QUERY_PLAYER, MessageCodes.QIECUO_INVITE, MessageCodes.ANSWER,
            Dispatcher.LINK_CLOSED,
        };
        dispatcher.add(codes, this);
        return this;
    }

    public void handle(Request request) throws IOException {
        Link link = request.link;
        Wire.In in = request.in;
        synchronized (this.state) {
            Role me = link.kind == Link.GAME ? link.role : null;
            if (me == null) {
                return;
            }
            Person p = this.person(me);
            switch (request.code) {
            case MessageCodes.INIT_SAYING:
                request.reply(MessageCodes.CHAT_CHANNEL_STATUS_RES, new Wire.Out().putBytes(p.channels));
                break;
            case MessageCodes.INIT_PARTY:
                request.reply(MessageCodes.GET_TYPEPLAYER_RES, this.list(me, 0));
                break;
            case MessageCodes.INIT_TEAM:
                if (p.team != null) {
                    request.reply(MessageCodes.TEAM_QUERY_RES, teamBody(p.team));
                }
                break;
            case MessageCodes.CHAT:
                this.chat(link, Line.read(in));
                break;
            case MessageCodes.CHAT_CHANNEL_SET: {
                byte channel = in.readByte();
                byte on = in.readByte();
                if (channel >= 0 && channel < CHANNELS) {
                    p.channels[channel] = on;
                }
                request.reply(MessageCodes.CHAT_CHANNEL_SET_RES, new Wire.Out().putBytes(p.channels));
                break;
            }
            case MessageCodes.FEE_CHAT_ANSWER:
                in.readByte();
                if (in.readBoolean() && p.pending != null) {
                    if (this.items.pay(link, Role.A_INGOTS, WORLD_FEE)) {
                        this.deliver(me, p.pending);
                    } else {
                        link.push(MessageCodes.CHAT_FAILED_REQ, new Wire.Out().putUTF("Недостаточно слитков: нужно " + WORLD_FEE));
                    }
                }
                p.pending = null;
                break;
            case MessageCodes.GET_TYPEPLAYER: {
                byte list = in.readByte();
                Items.later(request, MessageCodes.GET_TYPEPLAYER_RES, this.list(me, list >= 0 && list < 3 ? list : 0));
                break;
            }
            case MessageCodes.EDIT_RELATION:
                this.relation(link, in.readByte(), in.readByte(), in.readLong(), in.readUTF());
                break;
            case MessageCodes.APPRENTICE:
                this.mentor(link, in.readByte(), in.readLong());
                break;
            case MessageCodes.MASTER_INFO: {
                Role master = this.state.roleById(me.server, p.master);
                Wire.Out out = new Wire.Out();
                if (master == null) {
                    out.putLong(-1).putUTF("").putByte(0).putUTF("Наставника нет. " + p.apprentices.size() + " учеников.").putByte(1);
                } else {
                    out.putLong(master.id).putUTF(master.name).putByte(0).putUTF("Наставник: " + master.name + ", уровень "
                            + master.level + ". " + p.apprentices.size() + " учеников.").putByte(0);
                }
                Items.later(request, MessageCodes.QUERY_MASTERS_INFO_RES, out);
                break;
            }
            case MessageCodes.PRENTICE_LIST:
                Items.later(request, MessageCodes.QUERY_PRENTICES_INFO_RES, this.apprentices(me, in.readInt(), in.readInt()));
                break;
            case MessageCodes.RECOMMEND:
                Items.later(request, MessageCodes.NEW_RECOMMEND_RES, this.recommend(me, in.readUTF(), in.readUTF()));
                break;
            case MessageCodes.TEAM_INVITE:
                this.invite(link, this.state.roleById(me.server, in.readLong()));
                break;
            case MessageCodes.TEAM_APPLY:
                this.apply(me, this.state.roleById(me.server, in.readLong()));
                break;
            case MessageCodes.TEAM_INVITE_ANSWER: {
                byte answer = in.readByte();
                Team team = this.team(in.readLong());
                if (team != null && answer == 0 && p.team == null) {
                    this.join(team, me);
                } else if (team != null) {
                    this.hint(this.state.roleById(me.server, team.captain), me.name + " отказался вступить в пати");
                    if (team.members.size() < 2) {
                        this.dissolve(team);
                    }
                }
                break;
            }
            case MessageCodes.TEAM_APPLY_ANSWER: {
                byte answer = in.readByte();
                Role applicant = this.state.roleById(me.server, in.readLong());
                if (applicant != null && answer == 0 && p.team != null && p.team.captain == me.id
                        && this.person(applicant).team == null) {
                    this.join(p.team, applicant);
                } else if (applicant != null) {
                    this.hint(applicant, me.name + " отказал в приёме в пати");
                }
                break;
            }
            case MessageCodes.TEAM_JOIN_ACK:
                if (p.team != null) {
                    request.reply(MessageCodes.TEAM_QUERY_RES, teamBody(p.team));
                }
                break;
            case MessageCodes.TEAM_KICK: {
                long id = in.readLong();
                if (p.team != null && (id == me.id || p.team.captain == me.id)) {
                    this.leave(p.team, this.state.roleById(me.server, id));
                }
                break;
            }
            case MessageCodes.TEAM_CAPTAIN: {
                Role next = this.state.roleById(me.server, in.readLong());
                if (p.team != null && p.team.captain == me.id && next != null && p.team.members.contains(new Long(next.id))) {
                    this.captain(p.team, next);
                }
                break;
            }
            case MessageCodes.TEAM_LEAVE:
                if (p.team != null && p.team.captain == me.id) {
                    this.dissolve(p.team);
                }
                break;
            case MessageCodes.TEAM_ASSIGN_RULE: {
                byte rule = in.readByte();
                byte quality = in.readByte();
                if (p.team != null && p.team.captain == me.id) {
                    p.team.rule = rule;
                    p.team.quality = quality;
                    this.toTeam(p.team, MessageCodes.TEAM_SET_ASSIGN_RULE_REQ, new Wire.Out().putByte(rule).putByte(quality));
                }
                break;
            }
            case MessageCodes.TEAM_QUERY_PLAYER: {
                in.readInt();
                long[] ids = in.readLongs();
                Vector found = new Vector();
                for (int i = 0; i < ids.length; i++) {
                    Role r = this.state.roleById(me.server, ids[i]);
                    if (r != null) {
                        found.addElement(r);
                    }
                }
                request.reply(MessageCodes.TEAM_QUERY_PLAYER_RES, new Wire.Out().putStructs(found));
                break;
            }
            case MessageCodes.QIECUO_INVITE:
                this.duel(link, this.state.roleById(me.server, in.readLong()));
                break;
            case MessageCodes.ANSWER:
                this.duelAnswer(me, in.readByte(), in.readLong());
                break;
            case Dispatcher.LINK_CLOSED:
                if (p.team != null) {
                    this.leave(p.team, me);
                }
                if (p.duel != null) {
                    this.endDuel(p.duel, p.duel.inviter == me ? p.duel.invited : p.duel.inviter);
                }
                p.pending = null;
                break;
            }
        }
    }

    Person person(Role role) {
        Person p = (Person) this.people.get(new Long(role.id));
        if (p == null) {
            p = new Person();
            this.people.put(new Long(role.id), p);
        }
        return p;
    }

    // --- the played characters ---

    static boolean played(Role role) {
        return role != null && PLAYED.equals(role.account);
    }

    /** The link of a character in the world, or null (the played ones have none). */
    static Link linkOf(State state, Role role) {
        for (int i = 0; role != null && i < state.links.size(); i++) {
            Link link = (Link) state.links.elementAt(i);
            if (link.role == role && link.inWorld && !link.isClosed()) {
                return link;
            }
        }
        return null;
    }

    /** A played character of the player's camp (any, if none): the one the player meets first. */
    static Role partner(State state, Role me) {
        Vector played = state.roles(me.server, PLAYED);
        for (int i = 0; i < played.size(); i++) {
            if (((Role) played.elementAt(i)).faction == me.faction) {
                return (Role) played.elementAt(i);
            }
        }
        return played.isEmpty() ? null : (Role) played.elementAt(0);
    }

    /** HINT_REQ mode 1 (a system line in the chat) to a character, if it has a link. */
    void hint(Role to, String text) {
        Link link = linkOf(this.state, to);
        if (link != null) {
            link.pushQuietly(MessageCodes.HINT_REQ, new Wire.Out().putByte(1).putUTF(text));
        }
    }

    /** Changes of Unit.setProperty values of a character, kept in Role.shown (for its record) and told to everyone on its map (AROUND_CHANGE_REQ). */
    static void around(State state, Role role, byte[] keys, Object[] values) {
        Wire.Out out = new Wire.Out();
        for (int i = 0; i < 7; i++) {
            out.putCount(0);
        }
        out.putCount(keys.length);
        for (int i = 0; i < keys.length; i++) {
            role.shown.put(new Byte(keys[i]), values[i]);
            out.putByte(0).putLong(role.id).putInt(keys[i]).putTagged(values[i]);
        }
        Vector links = state.inWorld(role.server, role.map);
        for (int i = 0; i < links.size(); i++) {
            ((Link) links.elementAt(i)).pushQuietly(MessageCodes.AROUND_CHANGE_REQ, out);
        }
    }

    // --- chat ---

    private void chat(Link link, Line line) {
        Role me = link.role;
        Person p = this.person(me);
        line.recipient = me.name;
        line.timestamp = me.id;
        line.channel = me.faction;
        line.sequence = System.currentTimeMillis();
        if (line.type == WORLD) {
            p.pending = line;
            link.pushQuietly(MessageCodes.FEE_CHAT_ALLOW_REQ, new Wire.Out().putByte(WORLD).putBoolean(false).putUTF("" + WORLD_FEE));
            return;
        }
        Role to = line.type == PRIVATE ? this.state.roleByName(me.server, line.body) : null;
        if (line.type == PRIVATE && (to == null || !played(to) && linkOf(this.state, to) == null)) {
            link.pushQuietly(MessageCodes.CHAT_FAILED_REQ, new Wire.Out().putUTF("Игрок " + line.body + " не в сети"));
            return;
        }
        if (line.type == TEAM && p.team == null) {
            link.pushQuietly(MessageCodes.CHAT_FAILED_REQ, new Wire.Out().putUTF("Вы не в пати"));
            return;
        }
        if (line.type == CLAN && this.clans.muted(me)) {
            link.pushQuietly(MessageCodes.CHAT_FAILED_REQ, new Wire.Out().putUTF("Вам запрещено говорить в клане"));
            return;
        }
        this.deliver(me, line);
    }

    /** Sends a line to those who hear it on its channel, then lets the played characters answer. */
    void deliver(Role from, Line line) {
        Person p = this.person(from);
        Vector links = this.state.inWorld(from.server, line.type == REGION ? from.map : null);
        for (int i = 0; i < links.size(); i++) {
            Link to = (Link) links.elementAt(i);
            Role r = to.role;
            boolean hears;
            switch (line.type) {
            case PRIVATE:
                hears = r == from || r.name.equals(line.body);
                break;
            case TEAM:
                hears = p.team != null && p.team == this.person(r).team;
                break;
            case CLAN:
                hears = this.clans.clanOf(from) != null && this.clans.clanOf(from) == this.clans.clanOf(r);
                break;
            case CAMP:
                hears = r.faction == from.faction;
                break;
            default:
                hears = true;
            }
            if (hears && this.person(r).channels[line.type] != 0 && !this.person(r).lists[1].contains(new Long(from.id))) {
                to.pushQuietly(MessageCodes.CHAT_MESSAGE_REQ, new Wire.Out().putStruct(line));
            }
        }
        if (!played(from)) {
            this.answer(from, line);
        }
    }

    /** The played characters answer private lines, greetings and emotes aimed at them. */
    private void answer(Role from, Line line) {
        String text = line.text.toLowerCase();
        if (line.type == PRIVATE) {
            Role partner = this.state.roleByName(from.server, line.body);
            if (!played(partner)) {
                return;
            }
            String reply;
            if (text.indexOf("пати") >= 0) {
                reply = this.partnerTeam(partner, from);
            } else if (text.indexOf("дуэль") >= 0) {
                reply = this.partnerDuel(partner, from);
            } else if (text.indexOf("клан") >= 0) {
                reply = this.clans.partnerInvite(partner, from);
            } else {
                reply = "Привет, " + from.name + "! Ты пишешь: «" + line.text + "». Позови меня в пати, на дуэль или в клан.";
            }
            this.deliver(partner, Line.said(partner, PRIVATE, reply, from.name));
            return;
        }
        if (line.type != REGION && line.type != CAMP && line.type != TEAM) {
            return;
        }
        Vector played = this.state.roles(from.server, PLAYED);
        for (int i = 0; i < played.size(); i++) {
            Role partner = (Role) played.elementAt(i);
            int at = line.text.indexOf("[" + partner.name + "]");
            if (at >= 0) {
                String mirrored = line.text.substring(0, at) + "[" + from.name + "]" + line.text.substring(at + partner.name.length() + 2);
                this.deliver(partner, Line.said(partner, line.type, mirrored, ""));
                return;
            }
        }
        Role partner = line.type == TEAM ? this.playedMember(this.person(from).team) : partner(this.state, from);
        if (partner != null && text.indexOf("привет") >= 0 && (line.type == TEAM || partner.map.equals(from.map))) {
            this.deliver(partner, Line.said(partner, line.type, "Привет, " + from.name + "!", ""));
        }
    }

    private Role playedMember(Team t) {
        for (int i = 0; t != null && i < t.members.size(); i++) {
            Role r = this.state.roleById(this.serverOf(t), ((Long) t.members.elementAt(i)).longValue());
            if (played(r)) {
                return r;
            }
        }
        return null;
    }

    // --- friends, black list, enemies ---

    /** GET_TYPEPLAYER_RES: list, ids, names, online, levels, careers, last seen. */
    private Wire.Out list(Role me, int list) {
        Vector ids = this.person(me).lists[list];
        Vector roles = new Vector();
        for (int i = 0; i < ids.size(); i++) {
            Role r = this.state.roleById(me.server, ((Long) ids.elementAt(i)).longValue());
            if (r != null) {
                roles.addElement(r);
            }
        }
        long[] idArray = new long[roles.size()];
        String[] names = new String[roles.size()];
        boolean[] online = new boolean[roles.size()];
        int[] levels = new int[roles.size()];
        byte[] careers = new byte[roles.size()];
        long[] seen = new long[roles.size()];
        for (int i = 0; i < idArray.length; i++) {
            Role r = (Role) roles.elementAt(i);
            idArray[i] = r.id;
            names[i] = r.name;
            online[i] = played(r) || linkOf(this.state, r) != null;
            levels[i] = r.level;
            careers[i] = r.career;
            seen[i] = System.currentTimeMillis();
        }
        return new Wire.Out().putByte(list).putLongs(idArray).putStrings(names).putBooleans(online).putInts(levels)
                .putBytes(careers).putLongs(seen);
    }

    /** EDIT_RELATION: op 0 adds, 1 takes off, on list 0 friends, 1 black list, 2 enemies. */
    private void relation(Link link, byte op, byte list, long id, String name) {
        Role me = link.role;
        Role other = this.state.roleById(me.server, id);
        if (other == null) {
            other = this.state.roleByName(me.server, name);
        }
        if (other == null || other == me || list < 0 || list > 2) {
            link.pushQuietly(MessageCodes.HINT_REQ, new Wire.Out().putByte(0).putUTF("Игрока " + name + " нет"));
            return;
        }
        Vector ids = this.person(me).lists[list];
        Long key = new Long(other.id);
        String[] names = {"друзья", "чёрный список", "враги"};
        if (op == 0 && !ids.contains(key)) {
            ids.addElement(key);
            this.hint(me, other.name + " добавлен в список: " + names[list]);
        } else if (op == 1 && ids.removeElement(key)) {
            this.hint(me, other.name + " удалён из списка: " + names[list]);
        }
        link.pushQuietly(MessageCodes.GET_TYPEPLAYER_RES, this.list(me, list));
    }

    // --- master and apprentices ---

    /** APPRENTICE op 0: the one of the higher level becomes the master of the other (a played
     * character agrees at once); 1 and 2 end the player's tie to its master. */
    private void mentor(Link link, byte op, long id) {
        Role me = link.role;
        Role other = this.state.roleById(me.server, id);
        if (op != 0) { // 1: the master dismisses the apprentice id; 2: the apprentice leaves its master
            Role apprentice = op == 1 ? other : me;
            Role master = apprentice == null ? null : this.state.roleById(me.server, this.person(apprentice).master);
            if (master != null && (op == 2 || master == me)) {
                this.person(master).apprentices.removeElement(new Long(apprentice.id));
                this.person(apprentice).master = -1;
                this.tieChanged(master, 1);
                this.tieChanged(apprentice, 1);
            }
            return;
        }
        if (other == null || other == me) {
            return;
        }
        Role master = other.level > me.level ? other : me;
        Role apprentice = master == me ? other : me;
        Person a = this.person(apprentice);
        if (a.master >= 0) {
            link.pushQuietly(MessageCodes.HINT_REQ, new Wire.Out().putByte(0).putUTF(apprentice.name + " уже учится у наставника"));
            return;
        }
        a.master = master.id;
        this.person(master).apprentices.addElement(new Long(apprentice.id));
        this.hint(me, master.name + " теперь наставник, " + apprentice.name + " — ученик");
        this.tieChanged(master, 0);
        this.tieChanged(apprentice, 0);
    }

    private void tieChanged(Role role, int how) {
        Link link = linkOf(this.state, role);
        if (link != null) {
            link.pushQuietly(MessageCodes.MASTER_AND_PRENTICE_RELATIONSHIP_CHANGED_REQ, new Wire.Out().putByte(how));
        }
    }

    /** QUERY_PRENTICES_INFO_RES: names, ids, online (1), notes, online, page count, page. */
    private Wire.Out apprentices(Role me, int rows, int page) {
        Vector ids = this.person(me).apprentices;
        rows = Math.max(1, rows);
        int pages = (ids.size() + rows - 1) / rows;
        int first = Math.max(0, page) * rows;
        int n = Math.max(0, Math.min(rows, ids.size() - first));
        String[] names = new String[n];
        long[] idArray = new long[n];
        byte[] states = new byte[n];
        String[] notes = new String[n];
        boolean[] online = new boolean[n];
        for (int i = 0; i < n; i++) {
            Role r = this.state.roleById(me.server, ((Long) ids.elementAt(first + i)).longValue());
            names[i] = r.name;
            idArray[i] = r.id;
            online[i] = played(r) || linkOf(this.state, r) != null;
            states[i] = (byte) (online[i] ? 1 : 0);
            notes[i] = "Уровень " + r.level;
        }
        return new Wire.Out().putStrings(names).putLongs(idArray).putBytes(states).putStrings(notes).putBooleans(online)
                .putInt(pages).putInt(Math.max(0, page));
    }

    // --- recommending the game ---

    /** NEW_RECOMMEND_RES: the number to text and the text's parts (the game's page), or, for a number
     * an account is bound to, no text but that account, its server and character. */
    private Wire.Out recommend(Role me, String number, String name) {
        Wire.Out out = new Wire.Out().putUTF(number).putUTF(name);
        for (java.util.Enumeration e = this.state.accounts.elements(); e.hasMoreElements();) {
            Account a = (Account) e.nextElement();
            if (number.equals(a.phone)) {
                Vector roles = this.state.roles(me.server, a.name);
                Role r = roles.isEmpty() ? null : (Role) roles.elementAt(0);
                return out.putUTF("").putUTF(me.server.name).putUTF(a.name).putUTF(r == null ? "" : r.name)
                        .putByte(r == null ? 0 : r.faction);
            }
        }
        return out.putUTF(" " + this.state.siteUrl + " (" + me.name + ")").putUTF("").putUTF("").putUTF("").putByte(0);
    }

    // --- teams ---

    Team team(long id) {
        for (java.util.Enumeration e = this.people.elements(); e.hasMoreElements();) {
            Team t = ((Person) e.nextElement()).team;
            if (t != null && t.id == id) {
                return t;
            }
        }
        return null;
    }

    /** TEAM_QUERY_RES: team id, captain, members, loot rule, quality. */
    static Wire.Out teamBody(Team t) {
        long[] ids = new long[t.members.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = ((Long) t.members.elementAt(i)).longValue();
        }
        return new Wire.Out().putInt(t.id).putLong(t.captain).putLongs(ids).putByte(t.rule).putByte(t.quality);
    }

    private void toTeam(Team t, int code, Wire.Out body) {
        for (int i = 0; i < t.members.size(); i++) {
            Link link = linkOf(this.state, this.state.roleById(this.serverOf(t), ((Long) t.members.elementAt(i)).longValue()));
            if (link != null) {
                link.pushQuietly(code, body);
            }
        }
    }

    private GameServer serverOf(Team t) {
        for (int i = 0; i < this.state.servers.length; i++) {
            if (this.state.roleById(this.state.servers[i], t.captain) != null) {
                return this.state.servers[i];
            }
        }
        return this.state.servers[0];
    }

    private void mark(Role role, Team t) {
        int rank = t == null ? 0 : t.captain == role.id ? 2 : 1;
        around(this.state, role, new byte[] {P_RANK, P_STATUS, P_TEAM},
                new Object[] {new Short((short) rank), new Byte((byte) rank), new Integer(t == null ? 0 : t.id)});
    }

    private Team form(Role captain) {
        Team t = new Team();
        t.id = ++this.lastTeam;
        t.captain = captain.id;
        t.members.addElement(new Long(captain.id));
        this.person(captain).team = t;
        this.mark(captain, t);
        this.toTeam(t, MessageCodes.TEAM_MEMBER_JOIN_REQ, new Wire.Out().putInt(0).putLong(captain.id).putUTF(captain.name));
        return t;
    }

    /** Everyone in the team hears TEAM_MEMBER_JOIN_REQ; the newcomer answers it with TEAM_JOIN_ACK. */
    private void join(Team t, Role role) {
        t.members.addElement(new Long(role.id));
        this.person(role).team = t;
        this.mark(role, t);
        this.toTeam(t, MessageCodes.TEAM_MEMBER_JOIN_REQ, new Wire.Out().putInt(t.members.size() - 1).putLong(role.id).putUTF(role.name));
    }

    private void leave(Team t, Role role) {
        if (role == null || !t.members.contains(new Long(role.id))) {
            return;
        }
        this.toTeam(t, MessageCodes.TEAM_MEMBER_LEAVE_REQ, new Wire.Out().putLong(role.id));
        t.members.removeElement(new Long(role.id));
        this.person(role).team = null;
        this.mark(role, null);
        if (t.members.size() < 2) {
            this.dissolve(t);
        } else if (t.captain == role.id) {
            this.captain(t, this.state.roleById(this.serverOf(t), ((Long) t.members.elementAt(0)).longValue()));
        }
    }

    private void captain(Team t, Role next) {
        Role old = this.state.roleById(next.server, t.captain);
        t.captain = next.id;
        this.toTeam(t, MessageCodes.TEAM_CHANGE_CAPTAIN_REQ, new Wire.Out().putLong(next.id));
        if (old != null) {
            this.mark(old, t);
        }
        this.mark(next, t);
    }

    private void dissolve(Team t) {
        this.toTeam(t, MessageCodes.TEAM_DISSOLVE_REQ, new Wire.Out());
        GameServer server = this.serverOf(t);
        for (int i = 0; i < t.members.size(); i++) {
            Role r = this.state.roleById(server, ((Long) t.members.elementAt(i)).longValue());
            this.person(r).team = null;
            this.mark(r, null);
        }
        t.members.removeAllElements();
    }

    /** TEAM_INVITE: a played character joins at once (if free); a player gets TEAM_INVITE_NOTIFY_REQ. */
    private void invite(Link link, Role other) {
        Role me = link.role;
        Person p = this.person(me);
        if (other == null || other == me || this.person(other).team != null || p.team != null && p.team.captain != me.id) {
            link.pushQuietly(MessageCodes.HINT_REQ, new Wire.Out().putByte(1).putUTF("Пригласить в пати нельзя"));
            return;
        }
        Team t = p.team != null ? p.team : this.form(me);
        if (played(other)) {
            this.join(t, other);
        } else {
            Link to = linkOf(this.state, other);
            if (to != null) {
                to.pushQuietly(MessageCodes.TEAM_INVITE_NOTIFY_REQ, new Wire.Out().putLong(t.id).putUTF(me.name));
            }
        }
        if (t.members.size() == 2 && played(other) && t.captain == me.id) {
            this.partnersApply(me, t);
        }
    }

    /** A second played character of the player's camp asks to join the player's new team. */
    private void partnersApply(Role captain, Team t) {
        Vector played = this.state.roles(captain.server, PLAYED);
        for (int i = 0; i < played.size(); i++) {
            Role r = (Role) played.elementAt(i);
            if (r.faction == captain.faction && this.person(r).team == null) {
                this.hint(captain, r.name + " хочет в пати");
                Link link = linkOf(this.state, captain);
                if (link != null) {
                    link.pushQuietly(MessageCodes.TEAM_APPLY_NOTIFY_REQ, new Wire.Out().putLong(r.id).putUTF(r.name));
                }
                return;
            }
        }
    }

    /** TEAM_APPLY: the captain of the other's team decides (a played captain takes everyone). */
    private void apply(Role me, Role other) {
        Team t = other == null ? null : this.person(other).team;
        if (t == null || this.person(me).team != null) {
            return;
        }
        Role captain = this.state.roleById(me.server, t.captain);
        if (played(captain)) {
            this.join(t, me);
        } else {
            Link to = linkOf(this.state, captain);
            if (to != null) {
                to.pushQuietly(MessageCodes.TEAM_APPLY_NOTIFY_REQ, new Wire.Out().putLong(me.id).putUTF(me.name));
            }
        }
    }

    /** "пати" in a private line: the partner invites a player without a team into its own, or asks a captain to take it. */
    private String partnerTeam(Role partner, Role player) {
        Person pp = this.person(player);
        Person mine = this.person(partner);
        Link link = linkOf(this.state, player);
        if (link == null) {
            return "";
        }
        if (pp.team == null) {
            Team t = mine.team != null ? mine.team : this.form(partner);
            link.pushQuietly(MessageCodes.TEAM_INVITE_NOTIFY_REQ, new Wire.Out().putLong(t.id).putUTF(partner.name));
            return "Зову тебя в пати!";
        }
        if (pp.team.captain == player.id && mine.team == null) {
            link.pushQuietly(MessageCodes.TEAM_APPLY_NOTIFY_REQ, new Wire.Out().putLong(partner.id).putUTF(partner.name));
            return "Возьми меня в пати!";
        }
        if (pp.team == mine.team && mine.team.captain == partner.id) {
            this.captain(mine.team, player);
            return "Командуй ты!";
        }
        return "Ты уже в пати.";
    }

    // --- duels ---

    /** QIECUO_INVITE: a played character accepts at once; a player gets QIECUO_BE_INVITED_REQ. */
    private void duel(Link link, Role other) {
        Role me = link.role;
        if (other == null || other == me || linkOf(this.state, other) == null && !played(other)
                || this.person(other).duel != null || this.person(me).duel != null) {
            link.pushQuietly(MessageCodes.QIECUO_INVITE_RES, new Wire.Out().putByte(1).putUTF("Вызов на дуэль невозможен"));
            return;
        }
        Duel d = this.newDuel(me, other);
        link.pushQuietly(MessageCodes.QIECUO_INVITE_RES, new Wire.Out().putByte(0).putUTF(other.name));
        if (played(other)) {
            this.duelAnswer(other, (byte) 0, d.id);
        } else {
            linkOf(this.state, other).pushQuietly(MessageCodes.QIECUO_BE_INVITED_REQ, new Wire.Out().putLong(d.id).putUTF(me.name));
        }
    }

    private Duel newDuel(Role inviter, Role invited) {
        Duel d = new Duel();
        d.id = ++this.lastDuel;
        d.inviter = inviter;
        d.invited = invited;
        this.person(inviter).duel = d;
        this.person(invited).duel = d;
        return d;
    }

    /** "дуэль" in a private line: the partner challenges the player. */
    private String partnerDuel(Role partner, Role player) {
        Link link = linkOf(this.state, player);
        if (link == null || this.person(player).duel != null || this.person(partner).duel != null) {
            return "Не сейчас.";
        }
        Duel d = this.newDuel(partner, player);
        link.pushQuietly(MessageCodes.QIECUO_BE_INVITED_REQ, new Wire.Out().putLong(d.id).putUTF(partner.name));
        return "Вызываю тебя на дуэль!";
    }

    /** ANSWER to a duel: 0 accept (the duel starts), 1 refuse, 2 busy. */
    private void duelAnswer(Role me, byte answer, long id) {
        final Duel d = this.person(me).duel;
        if (d == null || d.id != id || d.invited != me) {
            return;
        }
        Link inviter = linkOf(this.state, d.inviter);
        if (inviter != null) {
            inviter.pushQuietly(MessageCodes.QIECUO_INVITE_RESPONSE_REQ, new Wire.Out().putByte(answer).putUTF(me.name));
        }
        if (answer != 0) {
            this.person(d.inviter).duel = null;
            this.person(d.invited).duel = null;
            return;
        }
        Role[] both = {d.inviter, d.invited};
        for (int i = 0; i < 2; i++) {
            Link link = linkOf(this.state, both[i]);
            if (link != null) {
                link.pushQuietly(MessageCodes.QIECUO_START_REQ, new Wire.Out().putLong(d.id));
            }
        }
        this.state.timer.schedule(new TimerTask() {
            public void run() {
                synchronized (Social.this.state) {
                    if (Social.this.person(d.inviter).duel == d) {
                        Social.this.endDuel(d, null);
                    }
                }
            }
        }, DUEL_MS);
    }

    /** QIECUO_END_REQ to both: the loser is the one who left, else a played character, else the one with less health. */
    private void endDuel(Duel d, Role winner) {
        if (winner == null) {
            boolean inviterWins = played(d.invited) || !played(d.inviter)
                    && d.inviter.hp * d.invited.maxHp() >= d.invited.hp * d.inviter.maxHp();
            winner = inviterWins ? d.inviter : d.invited;
        }
        Role loser = winner == d.inviter ? d.invited : d.inviter;
        this.person(d.inviter).duel = null;
        this.person(d.invited).duel = null;
        Link w = linkOf(this.state, winner);
        Link l = linkOf(this.state, loser);
        if (w != null) {
            w.pushQuietly(MessageCodes.QIECUO_END_REQ, new Wire.Out().putBoolean(true).putUTF(loser.name));
        }
        if (l != null) {
            l.pushQuietly(MessageCodes.QIECUO_END_REQ, new Wire.Out().putBoolean(false).putUTF(winner.name));
        }
    }
}
