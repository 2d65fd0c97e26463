package stubs;

import java.io.IOException;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import unnamed.MessageCodes;

/**
 * Rankings, the week's events and the battlefields, on the game server. The rankings order the
 * server's characters (by level or by gold) and its clans (by members); the events are a weekly
 * timetable, lit while they run; a battlefield is entered at once or through its queue, which the
 * played characters join so that a queued battle begins at the next look at the list; its
 * scoreboard splits those inside by camp.
 */
final class Boards implements Handler {
    static final String[] LISTS = {"Уровень", "Богатство", "Кланы"};
    /** BillboardWindow modes: 1 characters (the player menu), 2 clans (details). */
    static final byte[] MODES = {1, 1, 2};
    /** Events: name, days (Calendar.DAY_OF_WEEK bits, 1 = Sunday), start and end hour, map, x, y, text. */
    static final Object[][] EVENTS = {
        {"Поле боя", new Integer(0x7F), new Integer(20), new Integer(22), "town", new Integer(480), new Integer(480),
            "Битва лагерей у городских стен. Запись через «Поле боя»."},
        {"Охота", new Integer(0x2A), new Integer(10), new Integer(18), "town", new Integer(360), new Integer(480),
            "Стражник раздаёт задания на монстров у города."},
        {"Сбор клана", new Integer(0x41), new Integer(0), new Integer(24), "town", new Integer(432), new Integer(456),
            "Кланы собираются у торговца: пожертвования в склад клана."},
    };
    /** Battlefields: key, shown name, description. */
    static final String[][] FIELDS = {
        {"wall", "Городская стена", "Два лагеря бьются за стену. Победа: больше убийств за 15 минут."},
        {"ford", "Речной брод", "Бой у брода, 5 на 5. Вход с 1 уровня."},
    };
    // Battlefield states of a character (BookInfo.count): none, queued, inside
    static final int FREE = 0, QUEUED = 1, INSIDE = 2;
    static final byte P_ON_FIELD = 9;

    private final State state;
    private final Clans clans;
    /** Battlefield key (String) and state (Integer) by role id. */
    private final Hashtable fields = new Hashtable();
    private final Hashtable states = new Hashtable();

    Boards(State state, Clans clans) {
        this.state = state;
        this.clans = clans;
    }

    Boards register(Dispatcher dispatcher) {
        int[] codes = {
            MessageCodes.BILLBOARD_MENU, MessageCodes.BILLBOARD, MessageCodes.QUERY_ACTIVITIES, MessageCodes.QUERY_ACTIVITY_DETAIL,
            MessageCodes.BATTLEFIELD_LIST, MessageCodes.BATTLEFIELD_ACTION, MessageCodes.BATTLEFIELD_INFO,
            MessageCodes.BATTLEFIELD_STATUS,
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
            switch (request.code) {
            case MessageCodes.BILLBOARD_MENU:
                request.reply(MessageCodes.GET_BILLBOARD_MENU_RES, new Wire.Out().putStrings(LISTS).putStrings(LISTS).putBytes(MODES));
                break;
            case MessageCodes.BILLBOARD:
                in.readUTF();
                request.reply(MessageCodes.GET_BILLBOARD_RES, this.ranking(me, in.readUTF()));
                break;
            case MessageCodes.QUERY_ACTIVITIES:
                Items.later(request, MessageCodes.QUERY_ACTIVITIES_INFO_RES, this.week());
                break;
            case MessageCodes.QUERY_ACTIVITY_DETAIL: {
                long id = in.readLong();
                if (id >= 0 && id < 7 * EVENTS.length) {
                    Object[] e = EVENTS[(int) (id % EVENTS.length)];
                    request.reply(MessageCodes.QUERY_ACTIVITIES_DETAIL_RES, new Wire.Out().putLong(id)
                            .putUTF(e[0] + ", " + e[2] + ":00-" + e[3] + ":00\n" + e[7]));
                }
                break;
            }
            case MessageCodes.BATTLEFIELD_LIST:
                this.partnersQueue(me);
                Items.later(request, MessageCodes.QUERY_BATTLEFIELDLIST_RES, this.list(me));
                break;
            case MessageCodes.BATTLEFIELD_ACTION:
                this.act(me, in.readUTF(), in.readInt());
                request.reply(MessageCodes.QUERY_BATTLEFIELDLIST_RES, this.list(me));
                break;
            case MessageCodes.BATTLEFIELD_INFO:
            case MessageCodes.BATTLEFIELD_STATUS:
                Items.later(request, MessageCodes.QUERY_BATTLEFIELD_INFO_RES, this.scores(me, request.code == MessageCodes.BATTLEFIELD_STATUS));
                break;
            }
        }
    }

    // --- rankings ---

    /** GET_BILLBOARD_RES: column titles, names, values, clan names, ids, camps, the player's place (0: not listed). */
    private Wire.Out ranking(Role me, String list) {
        Vector rows = new Vector();
        boolean clanList = LISTS[2].equals(list);
        Vector source = clanList ? this.clans.all() : me.server.roles;
        for (int i = 0; i < source.size(); i++) {
            Object o = source.elementAt(i);
            long value = clanList ? ((Clans.Clan) o).members.size() : LISTS[1].equals(list) ? ((Role) o).gold : ((Role) o).level;
            int at = 0;
            while (at < rows.size() && ((long[]) ((Object[]) rows.elementAt(at))[1])[0] >= value) {
                at++;
            }
            rows.insertElementAt(new Object[] {o, new long[] {value}}, at);
        }
        int n = Math.min(rows.size(), 20);
        String[] names = new String[n];
        long[] values = new long[n];
        String[] clanNames = new String[n];
        long[] ids = new long[n];
        int[] camps = new int[n];
        int place = 0;
        for (int i = 0; i < n; i++) {
            Object o = ((Object[]) rows.elementAt(i))[0];
            values[i] = ((long[]) ((Object[]) rows.elementAt(i))[1])[0];
            if (clanList) {
                Clans.Clan c = (Clans.Clan) o;
                names[i] = c.name;
                clanNames[i] = c.name;
                ids[i] = c.id;
                place = c == this.clans.clanOf(me) ? i + 1 : place;
            } else {
                Role r = (Role) o;
                Clans.Clan c = this.clans.clanOf(r);
                names[i] = r.name;
                clanNames[i] = c == null ? "" : c.name;
                ids[i] = r.id;
                camps[i] = r.faction;
                place = r == me ? i + 1 : place;
            }
        }
        return new Wire.Out().putStrings(new String[] {"№", "Имя", list}).putStrings(names).putLongs(values).putStrings(clanNames)
                .putLongs(ids).putInts(camps).putInt(place);
    }

    // --- the week's events ---

    /** QUERY_ACTIVITIES_INFO_RES: seven days, Monday first, of SettingsData (id = day * events + event,
     * name, hours, colour, can be walked to, x, y, map); an event running now is green. */
    private Wire.Out week() {
        Calendar now = Calendar.getInstance();
        int today = now.get(Calendar.DAY_OF_WEEK);
        int hour = now.get(Calendar.HOUR_OF_DAY);
        Wire.Out out = new Wire.Out();
        for (int d = 0; d < 7; d++) {
            int day = d == 6 ? Calendar.SUNDAY : Calendar.MONDAY + d;
            Vector todays = new Vector();
            for (int i = 0; i < EVENTS.length; i++) {
                if ((((Integer) EVENTS[i][1]).intValue() & 1 << day - 1) != 0) {
                    todays.addElement(new Integer(i));
                }
            }
            out.putCount(todays.size());
            for (int k = 0; k < todays.size(); k++) {
                int i = ((Integer) todays.elementAt(k)).intValue();
                Object[] e = EVENTS[i];
                int from = ((Integer) e[2]).intValue();
                int to = ((Integer) e[3]).intValue();
                boolean running = day == today && hour >= from && hour < to;
                out.putLong(d * EVENTS.length + i).putUTF((String) e[0]).putUTF(from + ":00-" + to + ":00").putInt(running ? 0x00FF00 : 0xFFFFFF)
                        .putBoolean(true).putInt(((Integer) e[5]).intValue()).putInt(((Integer) e[6]).intValue()).putUTF((String) e[4]);
            }
        }
        return out;
    }

    // --- battlefields ---

    private int stateOf(Role r, String field) {
        Integer s = (Integer) this.states.get(new Long(r.id));
        return s != null && field.equals(this.fields.get(new Long(r.id))) ? s.intValue() : FREE;
    }

    private void set(Role r, String field, int s) {
        String was = (String) this.fields.get(new Long(r.id));
        int before = was == null ? FREE : this.stateOf(r, was);
        if (s == FREE) {
            this.fields.remove(new Long(r.id));
            this.states.remove(new Long(r.id));
        } else {
            this.fields.put(new Long(r.id), field);
            this.states.put(new Long(r.id), new Integer(s));
        }
        if ((before == INSIDE) != (s == INSIDE)) {
            Social.around(this.state, r, new byte[] {P_ON_FIELD}, new Object[] {new Boolean(s == INSIDE)});
        }
    }

    /** BATTLEFIELD_ACTION: 0 into the queue, 2 straight in, 1 out of the queue, 3 out of the battle. */
    private void act(Role me, String field, int op) {
        String mine = (String) this.fields.get(new Long(me.id));
        if (op == 0 && mine == null) {
            this.set(me, field, QUEUED);
        } else if (op == 2 && mine == null) {
            this.set(me, field, INSIDE);
        } else if ((op == 1 || op == 3) && mine != null) {
            this.set(me, mine, FREE);
        }
    }

    /** The played characters join a queue a player waits in, which begins the battle for all in it. */
    private void partnersQueue(Role me) {
        String field = (String) this.fields.get(new Long(me.id));
        if (field == null || this.stateOf(me, field) != QUEUED) {
            return;
        }
        Vector played = this.state.roles(me.server, Social.PLAYED);
        for (int i = 0; i < played.size(); i++) {
            Role r = (Role) played.elementAt(i);
            if (this.fields.get(new Long(r.id)) == null) {
                this.set(r, field, INSIDE);
            }
        }
        for (int i = 0; i < me.server.roles.size(); i++) {
            Role r = (Role) me.server.roles.elementAt(i);
            if (this.stateOf(r, field) == QUEUED) {
                this.set(r, field, INSIDE);
            }
        }
    }

    /** QUERY_BATTLEFIELDLIST_RES: BookInfo per battlefield (key, name, description, the player's state, queue note). */
    private Wire.Out list(Role me) {
        Wire.Out out = new Wire.Out().putCount(FIELDS.length);
        for (int i = 0; i < FIELDS.length; i++) {
            int queued = 0;
            for (int k = 0; k < me.server.roles.size(); k++) {
                queued += this.stateOf((Role) me.server.roles.elementAt(k), FIELDS[i][0]) == QUEUED ? 1 : 0;
            }
            out.putUTF(FIELDS[i][0]).putUTF(FIELDS[i][1]).putUTF(FIELDS[i][2]).putInt(this.stateOf(me, FIELDS[i][0]))
                    .putUTF("в очереди " + queued);
        }
        return out;
    }

    /** QUERY_BATTLEFIELD_INFO_RES: battlefield key, whether to open the window, its name, FrameEntry per fighter. */
    private Wire.Out scores(Role me, boolean open) {
        String field = (String) this.fields.get(new Long(me.id));
        Vector inside = new Vector();
        for (int i = 0; field != null && i < me.server.roles.size(); i++) {
            Role r = (Role) me.server.roles.elementAt(i);
            if (this.stateOf(r, field) == INSIDE) {
                inside.addElement(r);
            }
        }
        String name = "";
        for (int i = 0; i < FIELDS.length; i++) {
            name = FIELDS[i][0].equals(field) ? FIELDS[i][1] : name;
        }
        Wire.Out out = new Wire.Out().putUTF(field == null ? "" : field).putBoolean(open).putUTF(name).putCount(inside.size());
        for (int i = 0; i < inside.size(); i++) {
            Role r = (Role) inside.elementAt(i);
            out.putLong(r.id).putUTF(r.name).putInt(r.level).putInt(r.faction).putInt(r.faction).putInt(0).putInt(0).putInt(0)
                    .putInt(0).putInt(0).putUTF(r.name + ", уровень " + r.level);
        }
        return out;
    }
}
