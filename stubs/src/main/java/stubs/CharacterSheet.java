package stubs;

import java.io.IOException;
import java.util.Vector;

import unnamed.MessageCodes;

/**
 * The character sheet on the game server: repute (CHARACTER_INFO), honour titles
 * (CHARACTER_INFO_2, a title's text through TEAM_CAPTAIN with a title id, wearing one: TITLE_WEAR; the menu's
 * "Честь", the dialog HONOUR of QUERY_WINDOW, tells the worn one and what each asks), achievements (LIST_PAGE
 * series, LIST_SUBPAGE a series' achievements, QUERY_PROFILE one achievement) and another
 * player's sheet with what he wears (QUERY_OTHER_PLAYER). The sheet's attributes come with the character's
 * record (Role.sheet); what the worn equipment adds to them is counted here, and their changes pushed.
 */
final class CharacterSheet implements Handler {
    /** Repute: faction, the rank names by 500 points, points of a new character. */
    private static final String[] FACTIONS = {"Город", "Гильдия торговцев", "Орден стражи"};
    private static final String[] RANKS = {"Нейтралитет", "Дружелюбие", "Уважение", "Почёт"};
    /** Honour titles: id, name, group, colour, text. */
    private static final int[] TITLE_IDS = {1, 2, 3};
    /** The Unit property that holds the worn title. */
    private static final byte TITLE_KEY = 28;
    /** The dialog id of the menus' "Честь". */
    static final long HONOUR = -111;
    private static final String[] TITLES = {"Новичок", "Путник", "Торговец"};
    private static final String[] TITLE_GROUPS = {"Начало", "Начало", "Ремесло"};
    private static final int[] TITLE_COLOURS = {0xFFFFFF, 0x80FF80, 0xFFD040};
    private static final String[] TITLE_TEXTS = {"Дано каждому, кто пришёл в мир", "Пройти по миру 1000 шагов",
        "Продать в лавке 10 вещей"};
    /** Achievement series and their achievements (id = series * 100 + n), with the reward item and points. */
    private static final String[] SERIES = {"Путешествия", "Богатство"};
    private static final String[][] ACHIEVEMENTS = {{"Первые шаги", "Дальний путь"}, {"Первое золото", "Копилка"}};
    private static final String[][] ACHIEVEMENT_TEXTS = {{"Войти в мир", "Побывать на карте мира"},
        {"Иметь 100 золота", "Иметь 10000 золота"}};
    /** What a piece of equipment adds (Items template code, at +0, per upgrade level): the weapon to attack, the rest to armour. */
    private static final int[][] GEAR = {{Items.SWORD, 10, 3}, {Items.BLADE, 16, 4}, {Items.HELMET, 4, 2}, {Items.JACKET, 6, 2}};

    private final State state;
    private final Items items;

    CharacterSheet(State state, Items items) {
        this.state = state;
        this.items = items;
    }

    void register(Dispatcher dispatcher) {
        int[] codes = {
            MessageCodes.CHARACTER_INFO, MessageCodes.CHARACTER_INFO_2, MessageCodes.TEAM_CAPTAIN, MessageCodes.LIST_PAGE,
            MessageCodes.LIST_SUBPAGE, MessageCodes.QUERY_PROFILE, MessageCodes.QUERY_OTHER_PLAYER, MessageCodes.TITLE_WEAR,
            MessageCodes.QUERY_WINDOW,
        };
        dispatcher.add(codes, this);
    }

    public void handle(Request request) throws IOException {
        Role role = request.link.role;
        if (request.link.kind != Link.GAME || role == null) {
            return;
        }
        Wire.In in = request.in;
        Wire.Out out = new Wire.Out();
        switch (request.code) {
        case MessageCodes.CHARACTER_INFO:
            // QUERY_REPUTE_RES: OptionEntry (faction, rank, points, points of the next rank)
            out.putCount(FACTIONS.length);
            for (int i = 0; i < FACTIONS.length; i++) {
                int points = i == 0 ? 120 + role.level * 10 : 0;
                out.putUTF(FACTIONS[i]).putUTF(RANKS[Math.min(points / 500, RANKS.length - 1)]).putInt(points % 500).putInt(500);
            }
            Items.later(request, MessageCodes.QUERY_REPUTE_RES, out);
            break;
        case MessageCodes.CHARACTER_INFO_2:
            // QUERY_HONOR_RES: NameEntry (id, name, group, colour)
            out.putCount(TITLE_IDS.length);
            for (int i = 0; i < TITLE_IDS.length; i++) {
                out.putInt(TITLE_IDS[i]).putUTF(TITLES[i]).putUTF(TITLE_GROUPS[i]).putInt(TITLE_COLOURS[i]);
            }
            Items.later(request, MessageCodes.QUERY_HONOR_RES, out);
            break;
        case MessageCodes.TEAM_CAPTAIN: {
            long id = in.readLong();
            for (int i = 0; i < TITLE_IDS.length; i++) {
                if (TITLE_IDS[i] == id) {
                    request.reply(MessageCodes.QUERY_HONOR_INFO_RES, new Wire.Out().putInt(TITLE_IDS[i]).putUTF(TITLE_TEXTS[i]));
                }
            }
            break;
        }
        case MessageCodes.TITLE_WEAR: {
            // the worn title is the character's Unit property 28, shown to everyone on the map
            byte action = in.readByte();
            long id = in.readLong();
            for (int i = 0; i < TITLE_IDS.length; i++) {
                if (TITLE_IDS[i] == id && (action == 0 || TITLES[i].equals(role.shown.get(new Byte(TITLE_KEY))))) {
                    Social.around(this.state, role, new byte[] {TITLE_KEY}, new Object[] {action == 0 ? TITLES[i] : ""});
                }
            }
            break;
        }
        case MessageCodes.QUERY_WINDOW: {
            // QUERY_WINDOW_RES: SessionInfo (npc id, title, text, portrait, width, height, dialog id, quests, close on select), no options
            if (in.readLong() != HONOUR) {
                break;
            }
            Object worn = role.shown.get(new Byte(TITLE_KEY));
            StringBuffer text = new StringBuffer("Титул: ").append("".equals(worn) ? "нет" : worn);
            for (int i = 0; i < TITLES.length; i++) {
                text.append('\n').append(TITLES[i]).append(": ").append(TITLE_TEXTS[i]);
            }
            request.reply(MessageCodes.QUERY_WINDOW_RES, out.putLong(HONOUR).putUTF("Честь").putUTF(text.toString()).putBytes(new byte[0])
                    .putInt(0).putInt(0).putInt(0).putBoolean(false).putBoolean(true).putCount(0));
            break;
        }
        case MessageCodes.LIST_PAGE: {
            // QUERY_ALL_ACHIEVEMENT_SERIES_RES: series ids and names of the page, the series finished, page, pages
            int page = in.readInt();
            int rows = Math.max(1, in.readInt());
            int first = Math.max(0, page) * rows;
            int n = Math.max(0, Math.min(rows, SERIES.length - first));
            int[] ids = new int[n];
            String[] names = new String[n];
            for (int i = 0; i < n; i++) {
                ids[i] = first + i + 1;
                names[i] = SERIES[first + i];
            }
            Items.later(request, MessageCodes.QUERY_ALL_ACHIEVEMENT_SERIES_RES, out.putInts(ids).putStrings(names).putInts(new int[0])
                    .putInt(page).putInt((SERIES.length + rows - 1) / rows));
            break;
        }
        case MessageCodes.LIST_SUBPAGE: {
            // QUERY_ACHIEVEMENT_SERIES_RES: series, achievement ids, names, whether each is done, page, pages
            int series = in.readInt();
            int page = in.readInt();
            int rows = Math.max(1, in.readInt());
            if (series < 1 || series > SERIES.length) {
                break;
            }
            String[] all = ACHIEVEMENTS[series - 1];
            int first = Math.max(0, page) * rows;
            int n = Math.max(0, Math.min(rows, all.length - first));
            int[] ids = new int[n];
            String[] names = new String[n];
            int[] done = new int[n];
            for (int i = 0; i < n; i++) {
                ids[i] = series * 100 + first + i;
                names[i] = all[first + i];
                done[i] = this.done(role, ids[i]) ? 1 : 0;
            }
            request.reply(MessageCodes.QUERY_ACHIEVEMENT_SERIES_RES, out.putInt(series).putInts(ids).putStrings(names).putInts(done)
                    .putInt(page).putInt((all.length + rows - 1) / rows));
            break;
        }
        case MessageCodes.QUERY_PROFILE: {
            // QUERY_ACHIEVEMENT_RES: id, name, reward items, text, reward points
            int id = in.readInt();
            int series = id / 100;
            int n = id % 100;
            if (series < 1 || series > SERIES.length || n >= ACHIEVEMENTS[series - 1].length) {
                break;
            }
            long reward = this.items.create(Items.POTION).id;
            request.reply(MessageCodes.QUERY_ACHIEVEMENT_RES, out.putInt(id).putUTF(ACHIEVEMENTS[series - 1][n])
                    .putLongs(new long[] {reward}).putUTF(ACHIEVEMENT_TEXTS[series - 1][n] + (this.done(role, id) ? " (выполнено)" : ""))
                    .putInt(10 * (n + 1)));
            break;
        }
        case MessageCodes.QUERY_OTHER_PLAYER: {
            // QUERY_OTHER_PLAYER_RES: the id asked, the equipment worn, the player
            long id = in.readLong();
            synchronized (this.state) {
                Role other = this.state.roleById(request.link.server, id);
                if (other == null) {
                    break;
                }
                this.items.kit(other);
                out.putLong(id).putLongs(other.equipment[other.activeSet]).putStruct(other);
            }
            request.reply(MessageCodes.QUERY_OTHER_PLAYER_RES, out);
            break;
        }
        }
    }

    /** Counts what the worn equipment adds to the sheet and pushes the attributes that changed (NOTIFY_SELFCHANGE_REQ;
     * link null: told to no one). Under the State monitor. */
    static void worn(Items items, Role role, Link link) {
        Object[] was = role.sheet();
        role.gearAttack = 0;
        role.gearArmour = 0;
        for (int i = 0; i < Role.EQUIPMENT_SLOTS; i++) {
            long id = role.equipment[role.activeSet][i];
            Items.Article article = id < 0 ? null : items.article(id);
            for (int g = 0; article != null && g < GEAR.length; g++) {
                int bonus = GEAR[g][0] == article.code ? GEAR[g][1] + GEAR[g][2] * article.upgrade : 0;
                if (article.slot == 0) {
                    role.gearAttack += bonus;
                } else {
                    role.gearArmour += bonus;
                }
            }
        }
        Object[] is = role.sheet();
        Vector changed = new Vector();
        for (int i = 0; i < is.length; i++) {
            if (!is[i].equals(was[i])) {
                changed.addElement(new Integer(i));
            }
        }
        if (link == null || changed.isEmpty()) {
            return;
        }
        Wire.Out out = new Wire.Out().putCount(changed.size());
        for (int i = 0; i < changed.size(); i++) {
            int k = ((Integer) changed.elementAt(i)).intValue();
            out.putByte(0).putLong(role.id).putInt(Role.A_SHEET[k]).putTagged(is[k]);
        }
        link.pushQuietly(MessageCodes.NOTIFY_SELFCHANGE_REQ, out);
    }

    private boolean done(Role role, int achievement) {
        switch (achievement) {
        case 100:
            return true;
        case 101:
            return MapInfo.WORLD.equals(role.map);
        case 200:
            return role.gold >= 100;
        default:
            return role.gold >= 10000;
        }
    }
}
