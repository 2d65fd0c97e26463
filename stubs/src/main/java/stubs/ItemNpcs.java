package stubs;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import unnamed.MessageCodes;

/**
 * The NPCs of the item area on the game server: a trader and a smith in the town, and the ingot
 * mall (-101, the quick menu's "Молл", lists its pages; -102..-106, from the main menu's "Слиток магазин",
 * are pages). Their dialogs (QUERY_WINDOW) list options; a server option (NPC_OPTION) opens a shop
 * (SHOP_GET_RES), the warehouse (WAREHOUSE_GET_RES) or the smith's work (Smithy), others make the client open its own window
 * (auction, ingot exchange, upgrade, drilling, magic synthesis). Here are also the shops' buying
 * and selling, the warehouse (put in, take out, tidy) and repairs (priced with NPC_REPAIR_QUERY_RES,
 * confirmed through CONFIRM_WINDOW_REQ, then NOTIFY_DURABILITY_CHANGE_REQ).
 */
public final class ItemNpcs implements Handler {
    /** The town NPCs of this area: ids, names and where they stand on map "town" (pixels). */
    public static final long[] IDS = {9001, 9002};
    public static final String[] NAMES = {"Торговец", "Кузнец"};
    public static final int[] XS = {432, 528};
    public static final int[] YS = {456, 456};
    public static final String MAP = "town";
    /** The mall's dialog (quick menu "Молл"); -102..-106 open their pages at once. */
    static final long MALL = -101;
    /** The CONFIRM_WINDOW_REQ window id of a repair. */
    static final int REPAIR_WINDOW = 1101;

    /** Option names, types (1 asks the server, 3 opens a client window) and client window numbers. */
    private static final String[][] OPTIONS = {
        {"Магазин", "Хранение", "Аукцион", "Биржа слитков"},
        {"Укрепление", "Сверление", "Вставка камней", "Ремонт", "Соединение", "Восстановление", "Синтез", "Волшебный синтез"},
    };
    private static final int[][] TYPES = {{1, 1, 3, 3}, {3, 3, 3, 1, 1, 1, 1, 3}};
    private static final int[][] FUNCTIONS = {{0, 0, 3, 9}, {2, 5, 20, 0, 0, 0, 0, 21}};
    private static final String[] TEXTS = {"Товары, склад, аукцион и биржа слитков.",
        "Укрепляю, сверлю, чиню и соединяю оборудование."};

    /** Shops by name: the trader's, then the mall pages (-101..-106). Each line: template code,
     * currency (0 gold, 1 ingots, 2 bound ingots), price, stock (-1 without end). */
    private static final String[] SHOPS = {"Лавка", "Лучшие покупки", "Основные жизни", "Модернизация", "Магазин",
        "Волшебный магазин", "Магазин зарплаты"};
    private static final int[][][] LINES = {
        {{Items.POTION, 0, 10, -1}, {Items.UPGRADE_STONE, 0, 30, -1}, {Items.DRILL, 0, 30, -1}, {Items.IRON, 0, 5, -1},
            {Items.SWORD, 0, 100, -1}},
        {{Items.BLADE, 1, 50, 3}, {Items.POTION, 1, 1, 20}},
        {{Items.POTION, 1, 1, -1}},
        {{Items.UPGRADE_STONE, 1, 2, -1}, {Items.DRILL, 1, 2, -1}},
        {{Items.IRON, 1, 1, -1}, {Items.RUBY, 1, 5, -1}},
        {{Items.TALISMAN, 1, 20, -1}},
        {{Items.POTION, 2, 1, -1}, {Items.UPGRADE_STONE, 2, 2, -1}},
    };
    /** Slots of a warehouse. */
    static final int STORE_SIZE = 24;

    private final State state;
    private final Items items;
    private final Smithy smithy;
    /** The record shown on each shop line (equipment: a sample piece; buying makes a new one). */
    private final Items.Article[][] shown = new Items.Article[SHOPS.length][];
    /** Stock left of each shop line. */
    private final int[][] stock = new int[SHOPS.length][];
    /** Warehouses by role id (Long): long[] ids then int[] counts. */
    private final Hashtable stores = new Hashtable();

    ItemNpcs(State state, Items items, Smithy smithy) {
        this.state = state;
        this.items = items;
        this.smithy = smithy;
        for (int s = 0; s < SHOPS.length; s++) {
            this.shown[s] = new Items.Article[LINES[s].length];
            this.stock[s] = new int[LINES[s].length];
            for (int i = 0; i < LINES[s].length; i++) {
                this.shown[s][i] = items.create(LINES[s][i][0]);
                this.stock[s][i] = LINES[s][i][3];
            }
        }
        MapInfo town = state.map(MAP);
        for (int i = 0; i < IDS.length; i++) {
            town.creatures.addElement(Mob.npc(IDS[i], NAMES[i], XS[i], YS[i]));
        }
    }

    void register(Dispatcher dispatcher) {
        int[] codes = {
            MessageCodes.QUERY_WINDOW, MessageCodes.NPC_OPTION, MessageCodes.CONFIRM_WINDOW_ANSWER, MessageCodes.SHOP_BUY,
            MessageCodes.SHOP_SELL, MessageCodes.WAREHOUSE_PUT, MessageCodes.WAREHOUSE_GETOUT, MessageCodes.WAREHOUSE_TIDY,
        };
        dispatcher.add(codes, this);
    }

    public void handle(Request request) throws IOException {
        Link link = request.link;
        if (link.kind != Link.GAME || link.role == null) {
            return;
        }
        Wire.In in = request.in;
        switch (request.code) {
        case MessageCodes.QUERY_WINDOW: {
            long id = in.readLong();
            int npc = npc(id);
            if (npc >= 0 || id == MALL) {
                this.dialog(request, npc);
            } else if (id < MALL && id >= -100 - (SHOPS.length - 1)) {
                this.shop(request, (int) (-100 - id));
            }
            break;
        }
        case MessageCodes.NPC_OPTION: {
            long id = in.readLong();
            int npc = npc(id);
            in.readInt();
            int option = in.readInt();
            if (id == MALL && option >= 0 && option < SHOPS.length - 1) {
                this.shop(request, option + 1);
            }
            if (npc < 0 || option < 0 || option >= OPTIONS[npc].length || TYPES[npc][option] != 1) {
                break;
            }
            String name = OPTIONS[npc][option];
            if (name.equals("Магазин")) {
                this.shop(request, 0);
            } else if (name.equals("Хранение")) {
                synchronized (this.state) {
                    request.reply(MessageCodes.WAREHOUSE_GET_RES, this.storeBody(link.role));
                }
            } else if (name.equals("Ремонт")) {
                synchronized (this.state) {
                    this.repairQuote(link);
                }
            } else {
                this.smithy.option(request, name);
            }
            break;
        }
        case MessageCodes.CONFIRM_WINDOW_ANSWER: {
            in.readLong();
            if (in.readInt() == REPAIR_WINDOW && in.readInt() == 0) {
                synchronized (this.state) {
                    this.repair(link);
                }
            }
            break;
        }
        case MessageCodes.SHOP_BUY: {
            String shop = in.readUTF();
            int line = in.readInt();
            int count = in.readInt();
            synchronized (this.state) {
                this.buy(request, shop, line, count);
            }
            break;
        }
        case MessageCodes.SHOP_SELL: {
            in.readUTF();
            int slot = in.readInt();
            synchronized (this.state) {
                Role role = link.role;
                Items.Article article = slot < 0 || slot >= role.bag.length || role.bag[slot] < 0 ? null : this.items.article(role.bag[slot]);
                if (article != null) {
                    int count = role.bagCounts[slot];
                    this.items.take(link, slot, count);
                    this.items.pay(link, Role.A_GOLD, -article.price * count);
                    Items.hint(link, 1, "Продано: " + article.name + " x" + count + " за " + article.price * count + " золота");
                }
            }
            break;
        }
        case MessageCodes.WAREHOUSE_PUT:
            // "Удалить" in the warehouse grid: take the slot out of the warehouse
            synchronized (this.state) {
                this.takeOut(request, in.readInt());
            }
            break;
        case MessageCodes.WAREHOUSE_GETOUT:
            // "В" in the bag grid: put the bag slot into the warehouse
            synchronized (this.state) {
                this.putIn(request, in.readInt());
            }
            break;
        case MessageCodes.WAREHOUSE_TIDY:
            synchronized (this.state) {
                this.tidyStore(link);
            }
            break;
        }
    }

    private static int npc(long id) {
        for (int i = 0; i < IDS.length; i++) {
            if (IDS[i] == id) {
                return i;
            }
        }
        return -1;
    }

    /** QUERY_WINDOW_RES: SessionInfo (npc id, title, text, portrait, width, height, dialog id, quests, close on
     * select), then the options (ItemRecord: icon, name, price, type, client window). */
    private void dialog(Request request, int npc) throws IOException {
        if (npc < 0) {
            // the mall (quick menu "Молл"): its pages
            Wire.Out out = new Wire.Out().putLong(MALL).putUTF("Молл").putUTF("Товары за слитки.").putBytes(new byte[0]).putInt(0)
                    .putInt(0).putInt(0).putBoolean(false).putBoolean(true).putCount(SHOPS.length - 1);
            for (int i = 1; i < SHOPS.length; i++) {
                out.putInt(-1).putUTF(SHOPS[i]).putInt(0).putByte(1).putInt(0);
            }
            request.reply(MessageCodes.QUERY_WINDOW_RES, out);
            return;
        }
        Wire.Out out = new Wire.Out().putLong(IDS[npc]).putUTF(NAMES[npc]).putUTF(TEXTS[npc]).putBytes(new byte[0]).putInt(0)
                .putInt(0).putInt(npc).putBoolean(false).putBoolean(true);
        out.putCount(OPTIONS[npc].length);
        for (int i = 0; i < OPTIONS[npc].length; i++) {
            out.putInt(-1).putUTF(OPTIONS[npc][i]).putInt(0).putByte(TYPES[npc][i]).putInt(FUNCTIONS[npc][i]);
        }
        request.reply(MessageCodes.QUERY_WINDOW_RES, out);
    }

    /** SHOP_GET_RES: shop name, lines (ListTile: record id, currency, gold, ingot and bound ingot price, other
     * price, prestige needed, prestige name and value, text, purchasable). */
    private void shop(Request request, int shop) throws IOException {
        Wire.Out out = new Wire.Out().putUTF(SHOPS[shop]).putCount(LINES[shop].length);
        synchronized (this.state) {
            for (int i = 0; i < LINES[shop].length; i++) {
                int[] line = LINES[shop][i];
                out.putLong(this.shown[shop][i].id).putByte(line[1]).putInt(line[1] == 0 ? line[2] : 0)
                        .putInt(line[1] == 1 ? line[2] : 0).putInt(line[1] == 2 ? line[2] : 0).putUTF("").putBoolean(false)
                        .putUTF("").putUTF("").putUTF(stockText(this.stock[shop][i])).putBoolean(this.stock[shop][i] != 0);
            }
        }
        request.reply(MessageCodes.SHOP_GET_RES, out);
    }

    private static String stockText(int stock) {
        return stock < 0 ? "" : "Осталось: " + stock;
    }

    private void buy(Request request, String shopName, int line, int count) throws IOException {
        Link link = request.link;
        int shop = -1;
        for (int i = 0; i < SHOPS.length; i++) {
            if (SHOPS[i].equals(shopName)) {
                shop = i;
            }
        }
        if (shop < 0 || line < 0 || line >= LINES[shop].length || count < 1 || count > 99) {
            return;
        }
        int[] def = LINES[shop][line];
        Items.Article sample = this.shown[shop][line];
        byte key = def[1] == 0 ? Role.A_GOLD : def[1] == 1 ? Role.A_INGOTS : Role.A_BOUND_INGOTS;
        if (sample.stack == 1) {
            count = 1;
        }
        if (this.stock[shop][line] >= 0 && this.stock[shop][line] < count) {
            Items.hint(link, 0, "Товар закончился");
        } else if (this.items.room(link.role, sample) < count) {
            Items.hint(link, 0, "Рюкзак полон");
        } else if (!this.items.pay(link, key, (long) def[2] * count)) {
            Items.hint(link, 0, "Не хватает денег");
        } else {
            this.items.give(link, sample.stack == 1 ? this.items.create(def[0]) : sample, count);
            if (this.stock[shop][line] >= 0) {
                this.stock[shop][line] -= count;
                request.reply(MessageCodes.SHOP_BUY_RES, new Wire.Out().putUTF(shopName).putInt(line)
                        .putUTF(stockText(this.stock[shop][line])));
            }
        }
    }

    /** The role's warehouse: long[] ids (-1 empty) and int[] counts. */
    private Object[] store(Role role) {
        Object[] store = (Object[]) this.stores.get(new Long(role.id));
        if (store == null) {
            long[] ids = new long[STORE_SIZE];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = -1;
            }
            store = new Object[] {ids, new int[STORE_SIZE]};
            this.stores.put(new Long(role.id), store);
        }
        return store;
    }

    /** The body of WAREHOUSE_GET_RES and WAREHOUSE_CHANGE_REQ: ids and counts. */
    private Wire.Out storeBody(Role role) {
        Object[] store = this.store(role);
        return new Wire.Out().putLongs((long[]) store[0]).putInts((int[]) store[1]);
    }

    private void putIn(Request request, int slot) throws IOException {
        Link link = request.link;
        Role role = link.role;
        Object[] store = this.store(role);
        long[] ids = (long[]) store[0];
        int[] counts = (int[]) store[1];
        if (slot < 0 || slot >= role.bag.length || role.bag[slot] < 0) {
            return;
        }
        Items.Article article = this.items.article(role.bag[slot]);
        int to = -1;
        for (int i = ids.length - 1; i >= 0; i--) {
            if (ids[i] == -1 || ids[i] == article.id && article.stack > 1 && counts[i] + role.bagCounts[slot] <= article.stack) {
                to = i;
            }
        }
        if (to < 0) {
            Items.hint(link, 0, "Склад полон");
            return;
        }
        ids[to] = article.id;
        counts[to] += role.bagCounts[slot];
        this.items.take(link, slot, role.bagCounts[slot]);
        link.push(MessageCodes.WAREHOUSE_CHANGE_REQ, this.storeBody(role));
        request.reply(MessageCodes.WAREHOUSE_PUT_ARTICLE_RES, new Wire.Out().putUTF("На склад: " + article.name));
    }

    private void takeOut(Request request, int slot) throws IOException {
        Link link = request.link;
        Object[] store = this.store(link.role);
        long[] ids = (long[]) store[0];
        int[] counts = (int[]) store[1];
        if (slot < 0 || slot >= ids.length || ids[slot] < 0) {
            return;
        }
        Items.Article article = this.items.article(ids[slot]);
        if (!this.items.give(link, article, counts[slot])) {
            Items.hint(link, 0, "Рюкзак полон");
            return;
        }
        ids[slot] = -1;
        counts[slot] = 0;
        link.push(MessageCodes.WAREHOUSE_CHANGE_REQ, this.storeBody(link.role));
        request.reply(MessageCodes.WAREHOUSE_GETOUT_ARTICLE_RES, new Wire.Out().putUTF("Со склада: " + article.name));
    }

    private void tidyStore(Link link) throws IOException {
        Object[] store = this.store(link.role);
        long[] ids = (long[]) store[0];
        int[] counts = (int[]) store[1];
        int to = 0;
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] >= 0) {
                long id = ids[i];
                int count = counts[i];
                ids[i] = -1;
                counts[i] = 0;
                ids[to] = id;
                counts[to++] = count;
            }
        }
        link.push(MessageCodes.WAREHOUSE_CHANGE_REQ, this.storeBody(link.role));
    }

    /** The worn and carried equipment that is worn down. */
    private Vector worn(Role role) {
        Vector result = new Vector();
        for (int i = 0; i < Role.EQUIPMENT_SLOTS + role.bag.length; i++) {
            long id = i < Role.EQUIPMENT_SLOTS ? role.equipment[role.activeSet][i] : role.bag[i - Role.EQUIPMENT_SLOTS];
            Items.Article article = id < 0 ? null : this.items.article(id);
            if (article != null && article.layout == Items.GEAR && article.durability < 100) {
                result.addElement(article);
            }
        }
        return result;
    }

    /** NPC_REPAIR_QUERY_RES (ids, prices), then CONFIRM_WINDOW_REQ (window, text, buttons). */
    private void repairQuote(Link link) throws IOException {
        Vector worn = this.worn(link.role);
        if (worn.isEmpty()) {
            Items.hint(link, 0, "Чинить нечего");
            return;
        }
        long[] ids = new long[worn.size()];
        int[] prices = new int[worn.size()];
        int total = 0;
        for (int i = 0; i < ids.length; i++) {
            Items.Article article = (Items.Article) worn.elementAt(i);
            ids[i] = article.id;
            prices[i] = article.repairPrice();
            total += prices[i];
        }
        link.push(MessageCodes.NPC_REPAIR_QUERY_RES, new Wire.Out().putLongs(ids).putInts(prices));
        link.push(MessageCodes.CONFIRM_WINDOW_REQ, new Wire.Out().putInt(REPAIR_WINDOW)
                .putUTF("Починить всё (" + ids.length + ") за " + total + " золота?").putStrings(new String[] {"ОК", "Отмена"}));
    }

    /** Pays and repairs: NOTIFY_DURABILITY_CHANGE_REQ (ids, durabilities). */
    private void repair(Link link) {
        Vector worn = this.worn(link.role);
        int total = 0;
        for (int i = 0; i < worn.size(); i++) {
            total += ((Items.Article) worn.elementAt(i)).repairPrice();
        }
        if (worn.isEmpty() || !this.items.pay(link, Role.A_GOLD, total)) {
            Items.hint(link, 0, "Не хватает денег");
            return;
        }
        long[] ids = new long[worn.size()];
        byte[] values = new byte[worn.size()];
        for (int i = 0; i < ids.length; i++) {
            Items.Article article = (Items.Article) worn.elementAt(i);
            article.durability = 100;
            ids[i] = article.id;
            values[i] = article.durability;
        }
        link.pushQuietly(MessageCodes.NOTIFY_DURABILITY_CHANGE_REQ, new Wire.Out().putLongs(ids).putBytes(values));
    }
}
