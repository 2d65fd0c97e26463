package stubs;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import unnamed.MessageCodes;

/**
 * Items on the game server: the item records the client asks for (QUERY_ARTICLE, their texts with
 * ITEM_INFO), a new character's first items and money, and what the bag does (use, equip, take off,
 * drop, tidy, to the top). The other item areas (shops, trade, equipment work ...) change bags,
 * equipment and money through this class, which also sends the pushes that tell the client:
 * NOTIFY_KNAPSACKCHANGE_REQ, NOTIFY_EQUIPMENT_TABLECHANGE_REQ, NOTIFY_SELFCHANGE_REQ.
 */
final class Items implements Handler {
    /** Record layouts: a plain Item, a usable MenuEntry, equipment (RestrictedItem). */
    static final int PLAIN = 0;
    static final int USABLE = 1;
    static final int GEAR = 2;
    /** Item.tier of a gem (EquipmentWindow takes only these into sockets). */
    static final byte GEM = 1;
    /** Item.tier of a synthesis material (OPEN_ARTICLE_COMPOSE_RES names the tiers it takes). */
    static final byte MATERIAL = 2;
    /** MenuEntry.kind2 of a magic weapon. */
    static final byte MAGIC_WEAPON = 80;
    // Templates: their record id is the code; a piece of equipment or a magic weapon gets a record of its own.
    static final int POTION = 1;
    static final int RUBY = 2;
    static final int UPGRADE_STONE = 3;
    static final int DRILL = 4;
    static final int IRON = 5;
    static final int IRON_BAR = 6;
    static final int SHARD = 7;
    static final int SWORD = 11;
    static final int HELMET = 12;
    static final int JACKET = 13;
    static final int BLADE = 14;
    static final int TALISMAN = 21;

    /** An item record as the client keeps it: Item fields, then those of its layout. */
    static final class Article implements Wire.Struct {
        long id;
        int code;
        String name;
        int icon;
        byte rarity;
        byte kind;
        byte tier;
        int layout;
        /** How many fit in one bag slot (1: not stackable). */
        int stack = 1;
        /** What a shop pays for one, in gold. */
        int price;
        String text;
        // usable: cooldown group, level needed, the attribute it restores and by how much
        String group = "";
        int minLevel;
        byte kind2;
        byte effectKey = -1;
        int effect;
        // equipment: its slot, upgrade level, durability, sockets and the gems in them
        byte slot;
        byte upgrade;
        byte durability = 100;
        long[] gems = new long[0];

        /** The Item fields only (loot and other Item arrays): id, name, icon, rarity, kind, linked, quality (the
         * price a shop pays, as ShopWindow shows it), loot mode, tier, bound (stackable: a shop asks how many),
         * amount and stack (the stack size). */
        public void write(Wire.Out out) {
            out.putLong(this.id).putUTF(this.name).putInt(this.icon).putByte(this.rarity).putByte(this.kind).putBoolean(false)
                    .putInt(this.price).putByte(0).putByte(this.tier).putBoolean(this.stack > 1).putInt(this.stack)
                    .putByte(this.stack);
        }

        /** The whole record in its layout (QUERY_ARTICLE_RES, equipment change pushes). */
        void writeRecord(Wire.Out out) {
            this.write(out);
            if (this.layout == USABLE) {
                out.putByte(this.kind2).putUTF(this.group).putBoolean(false).putInt(this.minLevel);
            } else if (this.layout == GEAR) {
                // list mode 1 and required tag 3: any career may wear it; the repair price
                out.putByte(1).putByte(this.upgrade).putInt(this.minLevel).putByte(this.durability).putByte(3).putByte(0)
                        .putInt(this.repairPrice());
            }
        }

        int repairPrice() {
            return (100 - this.durability) * (this.upgrade + 1);
        }

        String info() {
            StringBuffer text = new StringBuffer(this.text);
            if (this.layout == GEAR) {
                text.append("\nУкрепление +").append(this.upgrade).append("\nПрочность ").append(this.durability).append("/100")
                        .append("\nПазы ").append(this.gems.length);
            }
            return text.append("\nЦена продажи ").append(this.price).toString();
        }
    }

    private final State state;
    /** Article by id (Long). */
    private final Hashtable articles = new Hashtable();
    /** Roles (by id) that got their first items. */
    private final Hashtable kitted = new Hashtable();

    /** Milliseconds a reply waits in later(). */
    static final long LATENCY = 100;
    /** The item area of the running stand-in, for other areas' static calls. */
    private static Items current;

    Items(State state) {
        this.state = state;
        current = this;
    }

    /** Takes items out of a bag slot (the change pushed to the link): the record id taken, or -1. Under the State monitor. */
    static long takeFromBag(Link link, int slot, int count) {
        Role role = link.role;
        if (slot < 0 || slot >= role.bag.length || role.bag[slot] < 0 || count < 1 || role.bagCounts[slot] < count) {
            return -1;
        }
        long id = role.bag[slot];
        current.take(link, slot, count);
        return id;
    }

    /** Puts items of a record into the bag (the change pushed): false if there is no room. Under the State monitor. */
    static boolean giveToBag(Link link, long id, int count) {
        Article article = current.article(id);
        return article != null && current.give(link, article, count);
    }

    Items register(Dispatcher dispatcher) {
        int[] codes = {
            MessageCodes.CREATE_PLAYER, MessageCodes.QUERY_ARTICLE, MessageCodes.ITEM_INFO, MessageCodes.BAG_ITEM_ACTION,
            MessageCodes.BAG_PAGE, MessageCodes.TIDY, MessageCodes.ITEM_TO_TOP,
        };
        dispatcher.add(codes, this);
        return this;
    }

    public void handle(Request request) throws IOException {
        Link link = request.link;
        Wire.In in = request.in;
        Role role;
        synchronized (this.state) {
            if (request.code == MessageCodes.CREATE_PLAYER && link.server != null && link.account != null) {
                Vector roles = this.state.roles(link.server, link.account.name);
                for (int i = 0; i < roles.size(); i++) {
                    this.kit((Role) roles.elementAt(i));
                }
            }
            role = link.kind == Link.GAME ? link.role : null;
            if (role == null) {
                return;
            }
            this.kit(role);
        }
        switch (request.code) {
        case MessageCodes.QUERY_ARTICLE:
            request.reply(MessageCodes.QUERY_ARTICLE_RES, this.records(in.readLongs()));
            break;
        case MessageCodes.ITEM_INFO: {
            long id = in.readLong();
            Article article = this.article(id);
            if (article != null) {
                request.reply(MessageCodes.QUERY_ARTICLE_INFO_RES, new Wire.Out().putLong(id).putUTF(article.info()));
            }
            break;
        }
        case MessageCodes.BAG_ITEM_ACTION: {
            byte op = in.readByte();
            short index = in.readShort();
            synchronized (this.state) {
                if (index < 0 || index >= role.bag.length) {
                    break;
                } else if (op == 0) {
                    this.use(link, index);
                } else if (op == 1) {
                    this.equip(link, index);
                } else if (op == 2) {
                    this.take(link, index, role.bagCounts[index]);
                }
            }
            break;
        }
        case MessageCodes.BAG_PAGE:
            in.readByte();
            synchronized (this.state) {
                this.unequip(link, in.readByte());
            }
            break;
        case MessageCodes.TIDY:
            synchronized (this.state) {
                this.tidy(link);
            }
            break;
        case MessageCodes.ITEM_TO_TOP: {
            long id = in.readLong();
            synchronized (this.state) {
                int from = this.find(role, id);
                if (from > 0) {
                    long other = role.bag[0];
                    short count = role.bagCounts[0];
                    this.setSlot(link, 0, role.bag[from], role.bagCounts[from]);
                    this.setSlot(link, from, other, count);
                }
            }
            break;
        }
        }
    }

    /** A new character's first items, worn jacket and money. */
    void kit(Role role) {
        if (this.kitted.put(new Long(role.id), Boolean.TRUE) != null) {
            return;
        }
        int[] codes = {POTION, SWORD, HELMET, RUBY, UPGRADE_STONE, DRILL, IRON, TALISMAN, SHARD};
        int[] counts = {5, 1, 1, 3, 5, 2, 4, 1, 3};
        for (int i = 0; i < codes.length; i++) {
            Article article = this.create(codes[i]);
            role.bag[i] = article.id;
            role.bagCounts[i] = (short) counts[i];
        }
        this.article(role.bag[1]).durability = 80;
        Article jacket = this.create(JACKET);
        jacket.durability = 70;
        role.equipment[0][jacket.slot] = jacket.id;
        CharacterSheet.worn(this, role, null);
        role.gold = 1000;
        role.ingots = 100;
        // no honour title worn (Unit.setProperty 28; the character sheet compares the titles with it)
        role.shown.put(new Byte((byte) 28), "");
    }

    /** A new record of a template: stackable items share the template's, equipment gets its own. */
    Article create(int code) {
        Article known = this.article(code);
        if (known != null) {
            return known;
        }
        Article a = new Article();
        a.code = code;
        a.id = code;
        a.icon = code % 8;
        switch (code) {
        case POTION:
            a.name = "Зелье жизни";
            a.layout = USABLE;
            a.kind = 5;
            a.stack = 20;
            a.price = 5;
            a.group = "Зелье";
            a.effectKey = Role.A_HP;
            a.effect = 50;
            a.text = "Восстанавливает 50 здоровья";
            break;
        case RUBY:
            a.name = "Рубин";
            a.kind = 1;
            a.tier = GEM;
            a.stack = 20;
            a.price = 20;
            a.text = "Камень для паза: +5 к атаке";
            break;
        case UPGRADE_STONE:
            a.name = "Камень укрепления";
            a.stack = 20;
            a.price = 10;
            a.text = "Нужен для укрепления оборудования";
            break;
        case DRILL:
            a.name = "Сверло";
            a.stack = 20;
            a.price = 10;
            a.text = "Нужно, чтобы пробить паз";
            break;
        case IRON:
            a.name = "Железная руда";
            a.tier = MATERIAL;
            a.stack = 20;
            a.price = 2;
            a.text = "Из трёх выходит слиток железа";
            break;
        case IRON_BAR:
            a.name = "Железный слиток";
            a.stack = 20;
            a.price = 10;
            a.text = "Выплавлен из руды";
            break;
        case SHARD:
            a.name = "Осколок талисмана";
            a.stack = 20;
            a.price = 5;
            a.text = "Из трёх выходит талисман";
            break;
        case TALISMAN:
            // a magic weapon grows on its own (Smithy), so each gets a record of its own
            a.id = this.state.nextId();
            a.name = "Талисман дракона";
            a.layout = USABLE;
            a.kind2 = MAGIC_WEAPON;
            a.price = 50;
            a.text = "Волшебное оружие";
            break;
        default:
            a.layout = GEAR;
            a.kind = 4;
            a.id = this.state.nextId();
            a.price = 30;
            a.slot = (byte) (code == SWORD || code == BLADE ? 0 : code == HELMET ? 1 : 3);
            a.name = code == SWORD ? "Меч новичка" : code == HELMET ? "Шлем новичка" : code == BLADE ? "Клинок" : "Куртка новичка";
            a.rarity = (byte) (code == BLADE ? 1 : 0);
            a.text = code == SWORD || code == BLADE ? "Оружие" : code == HELMET ? "Шлем" : "Одежда";
        }
        synchronized (this.articles) {
            this.articles.put(new Long(a.id), a);
        }
        return a;
    }

    Article article(long id) {
        synchronized (this.articles) {
            return (Article) this.articles.get(new Long(id));
        }
    }

    /** QUERY_ARTICLE_RES: the plain items, the usable ones, the equipment. */
    Wire.Out records(long[] ids) {
        Vector[] byLayout = {new Vector(), new Vector(), new Vector()};
        for (int i = 0; i < ids.length; i++) {
            Article article = this.article(ids[i]);
            if (article != null) {
                byLayout[article.layout].addElement(article);
            }
        }
        Wire.Out out = new Wire.Out();
        for (int i = 0; i < byLayout.length; i++) {
            putRecords(out, byLayout[i]);
        }
        return out;
    }

    /** An array of whole records (Article). */
    static Wire.Out putRecords(Wire.Out out, Vector articles) {
        out.putCount(articles.size());
        for (int i = 0; i < articles.size(); i++) {
            ((Article) articles.elementAt(i)).writeRecord(out);
        }
        return out;
    }

    /** Replies a little later: the client opens some windows just after sending the request that fills
     * them, which a real network always gives the time to do; on loopback the answer would come first. */
    static void later(final Request request, final int code, final Wire.Out body) {
        current.state.timer.schedule(new java.util.TimerTask() {
            public void run() {
                try {
                    request.reply(code, body);
                } catch (IOException e) {
                    // the link is gone
                }
            }
        }, LATENCY);
    }

    /** The bag slot that holds a record, or -1. */
    int find(Role role, long id) {
        for (int i = 0; i < role.bag.length; i++) {
            if (role.bag[i] == id) {
                return i;
            }
        }
        return -1;
    }

    /** How many of a template the bag holds. */
    int count(Role role, int code) {
        int total = 0;
        for (int i = 0; i < role.bag.length; i++) {
            Article article = role.bag[i] < 0 ? null : this.article(role.bag[i]);
            if (article != null && article.code == code) {
                total += role.bagCounts[i];
            }
        }
        return total;
    }

    /** Puts items into the bag, stacks of the same record first, then empty slots, at most the stack size in
     * each; false (nothing given) if they do not fit. */
    boolean give(Link link, Article article, int count) {
        return this.give(link.role, link, article, count);
    }

    /** The same for a character the stand-in plays (link null: told to no one). */
    boolean give(Role role, Link link, Article article, int count) {
        if (this.room(role, article) < count) {
            return false;
        }
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < role.bag.length && count > 0; i++) {
                if (pass == 0 ? role.bag[i] == article.id && article.stack > 1 : role.bag[i] < 0) {
                    int n = Math.min(count, article.stack - role.bagCounts[i]);
                    this.setSlot(role, link, i, article.id, role.bagCounts[i] + n);
                    count -= n;
                }
            }
        }
        return true;
    }

    /** How many of a record the bag has room for. */
    int room(Role role, Article article) {
        int room = 0;
        for (int i = 0; i < role.bag.length; i++) {
            room += role.bag[i] < 0 ? article.stack : role.bag[i] == article.id && article.stack > 1 ? article.stack - role.bagCounts[i] : 0;
        }
        return room;
    }

    /** Takes items out of a bag slot. */
    void take(Link link, int slot, int count) {
        this.take(link.role, link, slot, count);
    }

    void take(Role role, Link link, int slot, int count) {
        int left = role.bagCounts[slot] - count;
        this.setSlot(role, link, slot, left > 0 ? role.bag[slot] : -1, left > 0 ? left : 0);
    }

    /** Takes a number of a template out of the bag, from any slots; false (nothing taken) if there are fewer. */
    boolean takeCode(Link link, int code, int count) {
        Role role = link.role;
        if (this.count(role, code) < count) {
            return false;
        }
        for (int i = 0; i < role.bag.length && count > 0; i++) {
            Article article = role.bag[i] < 0 ? null : this.article(role.bag[i]);
            if (article != null && article.code == code) {
                int n = Math.min(count, role.bagCounts[i]);
                this.take(link, i, n);
                count -= n;
            }
        }
        return true;
    }

    /** NOTIFY_KNAPSACKCHANGE_REQ: slot, count (0 empties it), record id. */
    void setSlot(Link link, int slot, long id, int count) {
        this.setSlot(link.role, link, slot, id, count);
    }

    private void setSlot(Role role, Link link, int slot, long id, int count) {
        role.bag[slot] = count > 0 ? id : -1;
        role.bagCounts[slot] = (short) (count > 0 ? count : 0);
        if (link != null) {
            link.pushQuietly(MessageCodes.NOTIFY_KNAPSACKCHANGE_REQ, new Wire.Out().putShort(slot).putShort(role.bagCounts[slot])
                .putLong(role.bag[slot]));
        }
    }

    /** Changes the money (gold, ingots or bound ingots: Role.A_GOLD, A_INGOTS, A_BOUND_INGOTS) by an amount;
     * false (nothing changed) if it would go below zero. */
    boolean pay(Link link, byte key, long amount) {
        return this.pay(link.role, link, key, amount);
    }

    boolean pay(Role role, Link link, byte key, long amount) {
        long money = (key == Role.A_GOLD ? role.gold : key == Role.A_INGOTS ? role.ingots : role.boundIngots) - amount;
        if (money < 0) {
            return false;
        }
        if (key == Role.A_GOLD) {
            role.gold = money;
        } else if (key == Role.A_INGOTS) {
            role.ingots = money;
        } else {
            role.boundIngots = money;
        }
        if (link != null) {
            selfChange(link, key, new Long(money));
        }
        return true;
    }

    /** HINT_REQ: 0 a message box, 1 a system line in the chat. */
    static void hint(Link link, int mode, String text) {
        link.pushQuietly(MessageCodes.HINT_REQ, new Wire.Out().putByte(mode).putUTF(text));
    }

    /** NOTIFY_SELFCHANGE_REQ with one StateChange of the own character: type 0, id, key, tagged value. */
    static void selfChange(Link link, byte key, Object value) {
        Wire.Out out = new Wire.Out().putCount(1).putByte(0).putLong(link.role.id).putInt(key).putTagged(value);
        link.pushQuietly(MessageCodes.NOTIFY_SELFCHANGE_REQ, out);
    }

    private void use(Link link, int slot) {
        Role role = link.role;
        Article article = role.bag[slot] < 0 ? null : this.article(role.bag[slot]);
        if (article == null || article.layout != USABLE || article.kind2 == MAGIC_WEAPON || role.level < article.minLevel) {
            return;
        }
        if (article.effectKey == Role.A_HP) {
            role.hp = Math.min(role.maxHp(), role.hp + article.effect);
            selfChange(link, Role.A_HP, new Short((short) role.hp));
        }
        this.take(link, slot, 1);
    }

    private void equip(Link link, int slot) {
        Role role = link.role;
        Article article = role.bag[slot] < 0 ? null : this.article(role.bag[slot]);
        if (article == null || article.layout != GEAR || article.durability == 0) {
            return;
        }
        long worn = role.equipment[role.activeSet][article.slot];
        this.wear(link, article.slot, article.id);
        this.setSlot(link, slot, worn, worn < 0 ? 0 : 1);
    }

    private void unequip(Link link, int equipSlot) {
        Role role = link.role;
        int free = this.find(role, -1);
        if (equipSlot < 0 || equipSlot >= Role.EQUIPMENT_SLOTS || free < 0 || role.equipment[role.activeSet][equipSlot] < 0) {
            return;
        }
        this.setSlot(link, free, role.equipment[role.activeSet][equipSlot], 1);
        this.wear(link, equipSlot, -1);
    }

    /** NOTIFY_EQUIPMENT_TABLECHANGE_REQ: set, slot, record id (-1 empty). */
    private void wear(Link link, int equipSlot, long id) {
        Role role = link.role;
        role.equipment[role.activeSet][equipSlot] = id;
        link.pushQuietly(MessageCodes.NOTIFY_EQUIPMENT_TABLECHANGE_REQ, new Wire.Out().putByte(role.activeSet).putShort(equipSlot)
                .putLong(id));
        CharacterSheet.worn(this, role, link);
    }

    /** Stacks what stacks and moves the items to the front, in template order. */
    private void tidy(Link link) {
        Role role = link.role;
        Vector ids = new Vector();
        Hashtable counts = new Hashtable();
        for (int code = 0; code < 100; code++) {
            for (int i = 0; i < role.bag.length; i++) {
                Article article = role.bag[i] < 0 ? null : this.article(role.bag[i]);
                if (article != null && article.code == code) {
                    Long key = new Long(article.id);
                    Integer had = (Integer) counts.get(key);
                    if (had == null) {
                        ids.addElement(key);
                    }
                    counts.put(key, new Integer((had == null ? 0 : had.intValue()) + role.bagCounts[i]));
                }
            }
        }
        int slot = 0;
        for (int i = 0; i < ids.size(); i++) {
            Article article = this.article(((Long) ids.elementAt(i)).longValue());
            for (int left = ((Integer) counts.get(ids.elementAt(i))).intValue(); left > 0; left -= article.stack) {
                this.setSlot(link, slot++, article.id, Math.min(left, article.stack));
            }
        }
        while (slot < role.bag.length) {
            this.setSlot(link, slot++, -1, 0);
        }
    }
}
