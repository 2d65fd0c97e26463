package stubs;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import unnamed.MessageCodes;

/**
 * Clans on the game server: founding one (a name, then the confirmation; it costs gold), the member
 * list, the details and the notice, titles, muting, expelling, invitations (a played character
 * takes one at once and invites the player into its own clan when asked in a private line),
 * leaving (the head's leaving dismisses the clan), and the clan warehouse: three pages of items,
 * the clan funds that ingot donations fill, and its journal. The warehouse is reached through the
 * dialog of the clan steward, an NPC of the town.
 */
final class Clans implements Handler {
    /** The clan steward: its id, name and place on map "town" (pixels). */
    static final long STEWARD = 9301;
    static final String STEWARD_NAME = "Казначей клана";
    static final int STEWARD_X = 528, STEWARD_Y = 528;
    static final int FOUNDING_GOLD = 100;
    static final int NAME_LENGTH = 6;
    static final int PAGES = 3, PAGE_SLOTS = 24;
    /** Clan funds and personal contribution one donated ingot brings. */
    static final int FUNDS_PER_INGOT = 10, CONTRIBUTION_PER_INGOT = 1;
    /** Titles (ClanScreen.rankNames): head, marshal, officer, recruit. */
    static final int HEAD = 0, RECRUIT = 3;
    // Unit.setProperty keys (clan name, title) and setAltFieldValue keys (clan id, title) of a member
    static final byte P_CLAN_NAME = 30, P_TITLE = 25, A_CLAN_ID = 8, A_TITLE = 9;

    static final class Clan {
        int id;
        String name;
        String notice = "";
        long founded;
        long funds;
        /** Role ids (Long), the head first. */
        final Vector members = new Vector();
        /** Title, contribution and muted flag by role id. */
        final Hashtable titles = new Hashtable();
        final Hashtable contributions = new Hashtable();
        final Vector muted = new Vector();
        final long[][] store = new long[PAGES][PAGE_SLOTS];
        final int[][] counts = new int[PAGES][PAGE_SLOTS];
        /** Newest last. */
        final Vector journal = new Vector();

        int title(long id) {
            Integer t = (Integer) this.titles.get(new Long(id));
            return t == null ? RECRUIT : t.intValue();
        }

        long contribution(long id) {
            Long c = (Long) this.contributions.get(new Long(id));
            return c == null ? 0 : c.longValue();
        }
    }

    private final State state;
    private final Items items;
    /** Clan by role id (Long). */
    private final Hashtable byRole = new Hashtable();
    private final Vector clans = new Vector();
    private int lastId;

    Clans(State state, Items items) {
        this.state = state;
        this.items = items;
        state.map("town").creatures.addElement(Mob.npc(STEWARD, STEWARD_NAME, STEWARD_X, STEWARD_Y));
    }

    Clans register(Dispatcher dispatcher) {
        int[] codes = {
            MessageCodes.GANG_NOTICE_SET, MessageCodes.GANG_NAME, MessageCodes.GANG_LIST_MEMBER, MessageCodes.CLAN_DETAIL,
            MessageCodes.BILLBOARD_ENTRY, MessageCodes.GANG_CREATE, MessageCodes.GANG_MEMBER_ACTION, MessageCodes.GANG_LEAVE,
            MessageCodes.GANG_FORBID, MessageCodes.GANG_TITLE_SET, MessageCodes.INVITED_BY, MessageCodes.GANG_INVITE_ANSWER,
            MessageCodes.QUERY_WINDOW, MessageCodes.NPC_OPTION, MessageCodes.CLAN_WAREHOUSE, MessageCodes.WAREHOUSE_QUERY,
            MessageCodes.WAREHOUSE_PUT_CLAN, MessageCodes.WAREHOUSE_GETOUT_CLAN, MessageCodes.WAREHOUSE_TIDY_CLAN,
            MessageCodes.WAREHOUSE_MONEY, MessageCodes.WAREHOUSE_PAGE, MessageCodes.ENTER_GAME_DONE,
        };
        dispatcher.add(codes, this);
        return this;
    }

    Clan clanOf(Role role) {
        return role == null ? null : (Clan) this.byRole.get(new Long(role.id));
    }

    boolean muted(Role role) {
        Clan c = this.clanOf(role);
        return c != null && c.muted.contains(new Long(role.id));
    }

    /** Role ids (Long) of the clan of a character (empty without one). */
    Vector members(Role role) {
        Clan c = this.clanOf(role);
        return c == null ? new Vector() : c.members;
    }

    Vector all() {
        return this.clans;
    }

    public void handle(Request request) throws IOException {
        Link link = request.link;
        Wire.In in = request.in;
        synchronized (this.state) {
            Role me = link.kind == Link.GAME ? link.role : null;
            if (me == null) {
                return;
            }
            Clan c = this.clanOf(me);
            switch (request.code) {
            case MessageCodes.GANG_NOTICE_SET: {
                // the founding dialog's name (writeNameOnly): ask for the confirmation
                String name = in.readUTF().trim();
                String refusal = this.refusal(me, name);
                if (refusal != null) {
                    request.reply(MessageCodes.GANG_CREATE_RES, new Wire.Out().putByte(1).putUTF(refusal));
                } else {
                    request.reply(MessageCodes.GANG_CONFIRM_CREATE_REQ, new Wire.Out()
                            .putUTF("Основать клан «" + name + "» за " + FOUNDING_GOLD + " золота?").putUTF(name));
                }
                break;
            }
            case MessageCodes.GANG_NAME: {
                in.readUTF();
                String name = in.readUTF().trim();
                String refusal = this.refusal(me, name);
                if (refusal == null && !this.items.pay(link, Role.A_GOLD, FOUNDING_GOLD)) {
                    refusal = "Не хватает золота: нужно " + FOUNDING_GOLD;
                }
                if (refusal == null) {
                    this.found(me, name);
                }
                request.reply(MessageCodes.GANG_CREATE_RES, new Wire.Out().putByte(refusal == null ? 0 : 1)
                        .putUTF(refusal == null ? "" : refusal));
                break;
            }
            case MessageCodes.GANG_LIST_MEMBER: {
                Clan asked = this.byId(in.readLong());
                Items.later(request, MessageCodes.GANG_LIST_MEMBER_RES, this.memberPage(asked, in.readInt(), in.readInt()));
                break;
            }
            case MessageCodes.CLAN_DETAIL:
                this.details(request, this.byId(in.readLong()));
                break;
            case MessageCodes.BILLBOARD_ENTRY:
                this.details(request, this.byName(in.readUTF()));
                break;
            case MessageCodes.GANG_CREATE: {
                // the notice editor's text (packLabel)
                String text = in.readUTF();
                boolean head = c != null && c.title(me.id) == HEAD;
                if (head) {
                    c.notice = text;
                }
                request.reply(MessageCodes.GANG_NOTICE_SET_RES, result(head, "Обновить объявление может только глава"));
                break;
            }
            case MessageCodes.GANG_MEMBER_ACTION: {
                Role other = this.state.roleByName(me.server, in.readUTF());
                boolean ok = other != null && other != me && c != null && c == this.clanOf(other) && c.title(me.id) < 2
                        && c.title(other.id) > c.title(me.id);
                if (ok) {
                    this.remove(c, other);
                    this.hint(other, "Вас исключили из клана " + c.name);
                }
                // kick, leave, forbid, title: ClanScreen says "request sent" after sending; the answer follows it
                Items.later(request, MessageCodes.GANG_KICKOUT_RES, result(ok, "Исключить этого игрока нельзя"));
                break;
            }
            case MessageCodes.GANG_LEAVE:
                if (c != null && c.title(me.id) == HEAD) {
                    this.dismiss(c);
                } else if (c != null) {
                    this.remove(c, me);
                }
                Items.later(request, MessageCodes.GANG_LEAVE_RES, result(c != null, "Вы не в клане"));
                break;
            case MessageCodes.GANG_FORBID: {
                Role other = this.state.roleByName(me.server, in.readUTF());
                boolean on = in.readBoolean();
                boolean ok = other != null && c != null && c == this.clanOf(other) && c.title(me.id) < 2
                        && c.title(other.id) > c.title(me.id);
                if (ok) {
                    c.muted.removeElement(new Long(other.id));
                    if (on) {
                        c.muted.addElement(new Long(other.id));
                    }
                    this.hint(other, on ? "Вам запрещено говорить в клане" : "Вам снова можно говорить в клане");
                }
                Items.later(request, MessageCodes.GANG_FORBID_RES, result(ok, "Нет права"));
                break;
            }
            case MessageCodes.GANG_TITLE_SET: {
                Role other = this.state.roleByName(me.server, in.readUTF());
                int title = in.readInt();
                boolean ok = other != null && other != me && c != null && c == this.clanOf(other) && c.title(me.id) < 2
                        && c.title(other.id) > c.title(me.id) && title >= c.title(me.id) && title <= RECRUIT;
                if (ok) {
                    if (title == HEAD) {
                        this.entitle(c, me, 1);
                        c.members.removeElement(new Long(other.id));
                        c.members.insertElementAt(new Long(other.id), 0);
                    }
                    this.entitle(c, other, title);
                }
                Items.later(request, MessageCodes.GANG_TITLE_SET_RES, result(ok, "Нет права"));
                break;
            }
            case MessageCodes.INVITED_BY: {
                Role other = this.state.roleByName(me.server, in.readUTF());
                in.readUTF();
                if (c == null || other == null || this.clanOf(other) != null) {
                    this.hint(me, "Пригласить в клан нельзя");
                } else if (Social.played(other)) {
                    this.join(c, other);
                    link.push(MessageCodes.GANG_INVITE_AGREE_REQ, new Wire.Out().putBoolean(true).putUTF(other.name));
                } else if (Social.linkOf(this.state, other) != null) {
                    Social.linkOf(this.state, other).push(MessageCodes.GANG_INVITE_REQ, new Wire.Out().putUTF(me.name).putUTF(c.name));
                }
                break;
            }
            case MessageCodes.GANG_INVITE_ANSWER: {
                boolean accept = in.readBoolean();
                Role inviter = this.state.roleByName(me.server, in.readUTF());
                Clan theirs = this.clanOf(inviter);
                if (accept && theirs != null && c == null) {
                    this.join(theirs, me);
                }
                Link to = Social.linkOf(this.state, inviter);
                if (to != null) {
                    to.push(MessageCodes.GANG_INVITE_AGREE_REQ, new Wire.Out().putBoolean(accept && theirs != null).putUTF(me.name));
                }
                break;
            }
            case MessageCodes.QUERY_WINDOW:
                if (in.readLong() == STEWARD) {
                    request.reply(MessageCodes.QUERY_WINDOW_RES, new Wire.Out().putLong(STEWARD).putUTF(STEWARD_NAME)
                            .putUTF(c == null ? "Вы не в клане." : "Клан «" + c.name + "».").putBytes(new byte[0])
                            .putInt(0).putInt(0).putInt(0).putBoolean(false).putBoolean(true)
                            .putCount(1).putInt(-1).putUTF("Клан склад").putInt(0).putByte(1).putInt(0));
                }
                break;
            case MessageCodes.NPC_OPTION:
                if (in.readLong() != STEWARD) {
                    break;
                }
                // fall through: the dialog's only option opens the warehouse
            case MessageCodes.CLAN_WAREHOUSE:
            case MessageCodes.WAREHOUSE_QUERY:
                if (c == null) {
                    link.push(MessageCodes.HINT_REQ, new Wire.Out().putByte(0).putUTF("Вы не в клане"));
                } else {
                    request.reply(MessageCodes.GANGWAREHOUSE_GET_RES, warehouse(c));
                }
                break;
            case MessageCodes.WAREHOUSE_PUT_CLAN: {
                // a store slot's items into the bag (the window's "Удалить" on the store)
                int page = in.readByte();
                int slot = in.readInt();
                if (c != null && page >= 0 && page < PAGES && slot >= 0 && slot < PAGE_SLOTS && c.store[page][slot] >= 0) {
                    Items.Article article = this.items.article(c.store[page][slot]);
                    if (Items.giveToBag(link, c.store[page][slot], c.counts[page][slot])) {
                        this.log(c, me.name + " взял " + article.name + " x" + c.counts[page][slot]);
                        c.store[page][slot] = -1;
                        c.counts[page][slot] = 0;
                    }
                    request.reply(MessageCodes.GANGWAREHOUSE_GET_RES, warehouse(c));
                }
                break;
            }
            case MessageCodes.WAREHOUSE_GETOUT_CLAN: {
                // a bag slot's items into the store page (the window's "В" on the bag)
                int page = in.readByte();
                int slot = in.readInt();
                int free = c == null || page < 0 || page >= PAGES ? -1 : indexOf(c.store[page], -1);
                if (free >= 0 && slot >= 0 && slot < me.bag.length && me.bag[slot] >= 0) {
                    Items.Article article = this.items.article(me.bag[slot]);
                    c.store[page][free] = me.bag[slot];
                    c.counts[page][free] = me.bagCounts[slot];
                    this.log(c, me.name + " положил " + (article == null ? "?" : article.name) + " x" + me.bagCounts[slot]);
                    Items.takeFromBag(link, slot, me.bagCounts[slot]);
                    request.reply(MessageCodes.GANGWAREHOUSE_GET_RES, warehouse(c));
                }
                break;
            }
            case MessageCodes.WAREHOUSE_TIDY_CLAN: {
                int page = in.readByte();
                if (c != null && page >= 0 && page < PAGES) {
                    int to = 0;
                    for (int i = 0; i < PAGE_SLOTS; i++) {
                        if (c.store[page][i] >= 0) {
                            c.store[page][to] = c.store[page][i];
                            c.counts[page][to++] = c.counts[page][i];
                        }
                    }
                    for (; to < PAGE_SLOTS; to++) {
                        c.store[page][to] = -1;
                        c.counts[page][to] = 0;
                    }
                    request.reply(MessageCodes.GANGWAREHOUSE_GET_RES, warehouse(c));
                }
                break;
            }
            case MessageCodes.WAREHOUSE_MONEY: {
                in.readByte();
                long ingots = in.readLong();
                if (c != null && ingots > 0 && this.items.pay(link, Role.A_INGOTS, ingots)) {
                    c.funds += ingots * FUNDS_PER_INGOT;
                    c.contributions.put(new Long(me.id), new Long(c.contribution(me.id) + ingots * CONTRIBUTION_PER_INGOT));
                    this.log(c, me.name + " пожертвовал " + ingots + " слитков");
                    request.reply(MessageCodes.GANGWAREHOUSE_GET_RES, warehouse(c));
                } else {
                    link.push(MessageCodes.HINT_REQ, new Wire.Out().putByte(0).putUTF("Пожертвование не принято"));
                }
                break;
            }
            case MessageCodes.WAREHOUSE_PAGE: {
                in.readByte();
                int first = Math.max(0, in.readInt());
                int count = Math.max(0, in.readInt());
                Vector journal = c == null ? new Vector() : c.journal;
                String[] lines = new String[Math.max(0, Math.min(count, journal.size() - first))];
                for (int i = 0; i < lines.length; i++) {
                    lines[i] = (String) journal.elementAt(journal.size() - 1 - first - i);
                }
                request.reply(MessageCodes.GANG_WARE_HOUSE_JOURNAL_RES, new Wire.Out().putInt(journal.size()).putStrings(lines));
                break;
            }
            case MessageCodes.ENTER_GAME_DONE:
                if (c != null) {
                    this.entitle(c, me, c.title(me.id));
                }
                break;
            }
        }
    }

    static Wire.Out result(boolean ok, String refusal) {
        return new Wire.Out().putByte(ok ? 0 : 1).putUTF(ok ? "" : refusal);
    }

    private static int indexOf(long[] values, long value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return i;
            }
        }
        return -1;
    }

    private String refusal(Role me, String name) {
        if (this.clanOf(me) != null) {
            return "Вы уже в клане";
        }
        if (name.length() == 0 || name.length() > NAME_LENGTH) {
            return "Название клана: от 1 до " + NAME_LENGTH + " знаков";
        }
        return this.byName(name) != null ? "Клан «" + name + "» уже есть" : null;
    }

    private Clan byId(long id) {
        for (int i = 0; i < this.clans.size(); i++) {
            if (((Clan) this.clans.elementAt(i)).id == id) {
                return (Clan) this.clans.elementAt(i);
            }
        }
        return null;
    }

    private Clan byName(String name) {
        for (int i = 0; i < this.clans.size(); i++) {
            if (((Clan) this.clans.elementAt(i)).name.equals(name)) {
                return (Clan) this.clans.elementAt(i);
            }
        }
        return null;
    }

    private Clan found(Role head, String name) {
        Clan c = new Clan();
        c.id = ++this.lastId;
        c.name = name;
        c.founded = System.currentTimeMillis();
        for (int p = 0; p < PAGES; p++) {
            for (int i = 0; i < PAGE_SLOTS; i++) {
                c.store[p][i] = -1;
            }
        }
        this.clans.addElement(c);
        this.log(c, head.name + " основал клан");
        this.join(c, head);
        this.entitle(c, head, HEAD);
        return c;
    }

    private void join(Clan c, Role role) {
        c.members.addElement(new Long(role.id));
        this.byRole.put(new Long(role.id), c);
        this.log(c, role.name + " вступил в клан");
        this.entitle(c, role, c.members.size() == 1 ? HEAD : RECRUIT);
    }

    private void remove(Clan c, Role role) {
        c.members.removeElement(new Long(role.id));
        c.titles.remove(new Long(role.id));
        c.muted.removeElement(new Long(role.id));
        this.byRole.remove(new Long(role.id));
        this.log(c, role.name + " покинул клан");
        this.mark(role, null, RECRUIT);
    }

    private void dismiss(Clan c) {
        while (!c.members.isEmpty()) {
            Role r = this.roleOf(c, 0);
            Link link = Social.linkOf(this.state, r);
            if (link != null) {
                link.pushQuietly(MessageCodes.GANG_DISMISS_REQ, new Wire.Out());
            }
            this.remove(c, r);
            this.hint(r, "Клан " + c.name + " распущен");
        }
        this.clans.removeElement(c);
    }

    private Role roleOf(Clan c, int index) {
        long id = ((Long) c.members.elementAt(index)).longValue();
        for (int i = 0; i < this.state.servers.length; i++) {
            Role r = this.state.roleById(this.state.servers[i], id);
            if (r != null) {
                return r;
            }
        }
        return null;
    }

    private void entitle(Clan c, Role role, int title) {
        c.titles.put(new Long(role.id), new Integer(title));
        this.mark(role, c, title);
    }

    /** The clan name and title everyone sees (the title index goes with the record, which they get anew), and the own clan id and title. */
    private void mark(Role role, Clan c, int title) {
        Social.around(this.state, role, new byte[] {P_CLAN_NAME, P_TITLE},
                new Object[] {c == null ? "" : c.name, new Byte((byte) (c == null ? RECRUIT : title))});
        role.clanTitle = (short) (c == null ? -1 : title);
        role.generation++;
        Link link = Social.linkOf(this.state, role);
        if (link != null) {
            Items.selfChange(link, A_CLAN_ID, new Integer(c == null ? 0 : c.id));
            Items.selfChange(link, A_TITLE, new Short(role.clanTitle));
        }
    }

    private void log(Clan c, String text) {
        c.journal.addElement(new SimpleDateFormat("dd.MM HH:mm").format(new Date()) + " " + text);
    }

    private void hint(Role to, String text) {
        Link link = Social.linkOf(this.state, to);
        if (link != null) {
            link.pushQuietly(MessageCodes.HINT_REQ, new Wire.Out().putByte(1).putUTF(text));
        }
    }

    /** GANG_LIST_MEMBER_RES: names, ids, levels, titles, online, genders and careers (the card's face), contributions, page count. */
    private Wire.Out memberPage(Clan c, int rows, int page) {
        int size = c == null ? 0 : c.members.size();
        rows = Math.max(1, rows);
        int first = Math.max(0, page) * rows;
        int n = Math.max(0, Math.min(rows, size - first));
        String[] names = new String[n];
        long[] ids = new long[n];
        int[] levels = new int[n];
        int[] titles = new int[n];
        boolean[] online = new boolean[n];
        int[] genders = new int[n];
        int[] careers = new int[n];
        long[] contributions = new long[n];
        for (int i = 0; i < n; i++) {
            Role r = this.roleOf(c, first + i);
            names[i] = r.name;
            ids[i] = r.id;
            levels[i] = r.level;
            titles[i] = c.title(r.id);
            online[i] = Social.played(r) || Social.linkOf(this.state, r) != null;
            genders[i] = r.gender;
            careers[i] = r.career;
            contributions[i] = c.contribution(r.id);
        }
        return new Wire.Out().putStrings(names).putLongs(ids).putInts(levels).putInts(titles).putBooleans(online)
                .putInts(genders).putInts(careers).putLongs(contributions).putInt((size + rows - 1) / rows);
    }

    /** GANG_DETAIL_RES: name, head, rating, members, place among the clans, notice, activity and its most. */
    private void details(Request request, Clan c) throws IOException {
        if (c == null) {
            request.link.push(MessageCodes.HINT_REQ, new Wire.Out().putByte(0).putUTF("Такого клана нет"));
            return;
        }
        int place = 1;
        int online = 0;
        for (int i = 0; i < this.clans.size(); i++) {
            Clan other = (Clan) this.clans.elementAt(i);
            if (other.members.size() > c.members.size() || other.members.size() == c.members.size() && other.funds > c.funds) {
                place++;
            }
        }
        for (int i = 0; i < c.members.size(); i++) {
            Role r = this.roleOf(c, i);
            if (Social.played(r) || Social.linkOf(this.state, r) != null) {
                online++;
            }
        }
        request.reply(MessageCodes.GANG_DETAIL_RES, new Wire.Out().putUTF(c.name).putUTF(this.roleOf(c, 0).name)
                .putInt((int) c.funds).putInt(c.members.size()).putUTF(place + " из " + this.clans.size()).putUTF(c.notice)
                .putInt(online).putInt(c.members.size()));
    }

    /** GANGWAREHOUSE_GET_RES: the three pages' ids, their counts, the funds, contribution and funds per ingot. */
    private static Wire.Out warehouse(Clan c) {
        Wire.Out out = new Wire.Out();
        for (int p = 0; p < PAGES; p++) {
            out.putLongs(c.store[p]);
        }
        for (int p = 0; p < PAGES; p++) {
            out.putInts(c.counts[p]);
        }
        return out.putLong(c.funds).putInt(CONTRIBUTION_PER_INGOT).putInt(FUNDS_PER_INGOT);
    }

    /** "клан" in a private line: the partner invites the player into its clan (founding one if it has none). */
    String partnerInvite(Role partner, Role player) {
        if (this.clanOf(player) != null) {
            return "Ты уже в клане.";
        }
        Clan c = this.clanOf(partner);
        if (c == null) {
            String name = partner.name.length() > NAME_LENGTH - 1 ? partner.name.substring(0, NAME_LENGTH - 1) : partner.name;
            c = this.found(partner, name + "+");
        }
        Link link = Social.linkOf(this.state, player);
        if (link != null) {
            link.pushQuietly(MessageCodes.GANG_INVITE_REQ, new Wire.Out().putUTF(partner.name).putUTF(c.name));
        }
        return "Вступай в мой клан «" + c.name + "»!";
    }
}
