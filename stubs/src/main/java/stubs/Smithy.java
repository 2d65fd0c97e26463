package stubs;

import java.io.IOException;

import unnamed.MessageCodes;

/**
 * Work on items at the smith, on the game server: upgrade (QUERY_EQUIPMENT_UPGRADE, STRENGTHEN),
 * drilling sockets (EQUIPMENT_DRILL), gems in the sockets (ITEM_SETTINGS, EQUIP, UNEQUIP), and,
 * through the smith's options, compound (EQUIPMENT_COMPOUND_PREPARE_REQ, EQUIPMENT_COMPOUND),
 * restoring an upgraded piece (EQUIPMENT_RESET_RES) and synthesis (OPEN_ARTICLE_COMPOSE_RES,
 * INSERT_ARTICLE_COMPOSE, ARTICLE_COMPOSE); the magic weapon's panel (MAGIC_WEAPON_SLOT,
 * QUERY_MAGIC_WEAPON) and talisman synthesis (MAGIC_WEAPON_TAB, MAGIC_TALISMAN_COMPOUND,
 * MAGIC_TALISMAN).
 */
final class Smithy implements Handler {
    static final int MAX_UPGRADE = 9;
    static final int MAX_SOCKETS = 3;
    static final int DRILL_GOLD = 100;
    /** Compound: Клинок from ore and an upgrade stone. */
    private static final int[] COMPOUND_CODES = {Items.IRON, Items.UPGRADE_STONE};
    private static final int[] COMPOUND_COUNTS = {3, 1};
    private static final int COMPOUND_GOLD = 50;
    /** Synthesis: a bar from three ore; talisman synthesis: a talisman from three shards. */
    static final int SYNTHESIS_COUNT = 3;
    static final int SYNTHESIS_GOLD = 10;
    static final int TALISMAN_COUNT = 3;

    private final State state;
    private final Items items;

    Smithy(State state, Items items) {
        this.state = state;
        this.items = items;
    }

    Smithy register(Dispatcher dispatcher) {
        int[] codes = {
            MessageCodes.QUERY_EQUIPMENT_UPGRADE, MessageCodes.STRENGTHEN, MessageCodes.EQUIPMENT_DRILL, MessageCodes.ITEM_SETTINGS,
            MessageCodes.EQUIP, MessageCodes.UNEQUIP, MessageCodes.EQUIPMENT_COMPOUND, MessageCodes.INSERT_ARTICLE_COMPOSE,
            MessageCodes.ARTICLE_COMPOSE, MessageCodes.MAGIC_WEAPON_SLOT, MessageCodes.QUERY_MAGIC_WEAPON,
            MessageCodes.MAGIC_WEAPON_TAB, MessageCodes.MAGIC_TALISMAN_COMPOUND, MessageCodes.MAGIC_TALISMAN,
        };
        for (int i = 0; i < codes.length; i++) {
            dispatcher.add(codes[i], this);
        }
        return this;
    }

    public void handle(Request request) throws IOException {
        Link link = request.link;
        if (link.kind != Link.GAME || link.role == null) {
            return;
        }
        Wire.In in = request.in;
        synchronized (this.state) {
            switch (request.code) {
            case MessageCodes.QUERY_EQUIPMENT_UPGRADE:
                this.upgradeQuote(request, in.readLong());
                break;
            case MessageCodes.STRENGTHEN:
                this.upgrade(request, in.readLong());
                break;
            case MessageCodes.EQUIPMENT_DRILL: {
                long id = in.readLong();
                byte op = in.readByte();
                int count = in.readInt();
                this.drill(request, id, op, count, in.readInt());
                break;
            }
            case MessageCodes.ITEM_SETTINGS: {
                Items.Article gear = this.gear(link.role, in.readLong());
                if (gear != null) {
                    Items.later(request, MessageCodes.QUERY_EQUIPMENT_INLAY_RES, this.socketsBody(gear));
                }
                break;
            }
            case MessageCodes.EQUIP: {
                Items.Article gear = this.gear(link.role, in.readLong());
                byte socket = in.readByte();
                short slot = in.readShort();
                Role role = link.role;
                Items.Article gem = slot < 0 || slot >= role.bag.length || role.bag[slot] < 0 ? null : this.items.article(role.bag[slot]);
                if (gear != null && gem != null && gem.tier == Items.GEM && socket >= 0 && socket < gear.gems.length) {
                    gear.gems[socket] = gem.id;
                    this.items.take(link, slot, 1);
                    this.sockets(request, gear);
                }
                break;
            }
            case MessageCodes.UNEQUIP: {
                Items.Article gear = this.gear(link.role, in.readLong());
                byte socket = in.readByte();
                if (gear != null && socket >= 0 && socket < gear.gems.length && gear.gems[socket] >= 0
                        && this.items.give(link, this.items.article(gear.gems[socket]), 1)) {
                    gear.gems[socket] = -1;
                    this.sockets(request, gear);
                }
                break;
            }
            case MessageCodes.EQUIPMENT_COMPOUND:
                in.readLong();
                this.compound(request);
                break;
            case MessageCodes.INSERT_ARTICLE_COMPOSE: {
                in.readInt();
                Items.Article material = this.items.article(in.readLong());
                if (material != null && material.code == Items.IRON) {
                    // result, materials it takes, gold, a hint per material put in
                    request.reply(MessageCodes.INSERT_ARTICLE_COMPOSE_RES, new Wire.Out().putLong(this.items.create(Items.IRON_BAR).id)
                            .putInt(SYNTHESIS_COUNT).putInt(SYNTHESIS_GOLD)
                            .putStrings(new String[] {"Ещё 2 руды", "Ещё 1 руда", "Можно плавить"}));
                }
                break;
            }
            case MessageCodes.ARTICLE_COMPOSE: {
                in.readInts();
                long[] ids = in.readLongs();
                int n = 0;
                for (int i = 0; i < ids.length; i++) {
                    Items.Article material = this.items.article(ids[i]);
                    n += material != null && material.code == Items.IRON ? 1 : 0;
                }
                this.make(link, Items.IRON_BAR, Items.IRON, n == SYNTHESIS_COUNT ? n : -1, SYNTHESIS_GOLD);
                break;
            }
            case MessageCodes.MAGIC_WEAPON_SLOT: {
                int slot = in.readInt();
                Role role = link.role;
                this.magicWeapon(request, slot < 0 || slot >= role.bag.length || role.bag[slot] < 0 ? null : this.items.article(role.bag[slot]));
                break;
            }
            case MessageCodes.QUERY_MAGIC_WEAPON:
                this.magicWeapon(request, this.items.article(in.readLong()));
                break;
            case MessageCodes.MAGIC_WEAPON_TAB:
                // what talisman synthesis takes: names and how many
                request.reply(MessageCodes.QUERY_MAGIC_TALISMAN_COMPOUND_RES, new Wire.Out()
                        .putStrings(new String[] {this.items.create(Items.SHARD).name}).putInts(new int[] {TALISMAN_COUNT}));
                break;
            case MessageCodes.MAGIC_TALISMAN_COMPOUND:
                if (this.items.create(Items.SHARD).name.equals(in.readUTF())) {
                    this.talismanQuote(link);
                }
                break;
            case MessageCodes.MAGIC_TALISMAN: {
                boolean mass = this.items.create(Items.SHARD).name.equals(in.readUTF()) && in.readBoolean();
                do {
                    this.make(link, Items.TALISMAN, Items.SHARD, TALISMAN_COUNT, 0);
                } while (mass && this.items.count(link.role, Items.SHARD) >= TALISMAN_COUNT);
                this.talismanQuote(link);
                break;
            }
            }
        }
    }

    /** A smith's server option (NPC_OPTION) of ItemNpcs. */
    void option(Request request, String name) throws IOException {
        Link link = request.link;
        synchronized (this.state) {
            if (name.equals("Соединение")) {
                // EQUIPMENT_COMPOUND_PREPARE_REQ: result, text, materials, needed, owned, fee, enough
                long[] ids = new long[COMPOUND_CODES.length];
                int[] owned = new int[COMPOUND_CODES.length];
                boolean enough = link.role.gold >= COMPOUND_GOLD;
                for (int i = 0; i < ids.length; i++) {
                    ids[i] = this.items.create(COMPOUND_CODES[i]).id;
                    owned[i] = this.items.count(link.role, COMPOUND_CODES[i]);
                    enough &= owned[i] >= COMPOUND_COUNTS[i];
                }
                link.push(MessageCodes.EQUIPMENT_COMPOUND_PREPARE_REQ, new Wire.Out().putLong(this.items.create(Items.BLADE).id)
                        .putUTF("Клинок из трёх руд и камня укрепления").putLongs(ids).putInts(COMPOUND_COUNTS).putInts(owned)
                        .putInt(COMPOUND_GOLD).putBoolean(enough));
            } else if (name.equals("Восстановление")) {
                this.reset(link);
            } else if (name.equals("Синтез")) {
                link.push(MessageCodes.OPEN_ARTICLE_COMPOSE_RES, new Wire.Out().putBytes(new byte[] {Items.MATERIAL}));
            }
        }
    }

    /** Equipment the role wears or carries, by record id. */
    private Items.Article gear(Role role, long id) {
        boolean has = this.items.find(role, id) >= 0;
        for (int i = 0; i < Role.EQUIPMENT_SLOTS; i++) {
            has |= role.equipment[role.activeSet][i] == id;
        }
        Items.Article article = has ? this.items.article(id) : null;
        return article != null && article.layout == Items.GEAR ? article : null;
    }

    /** QUERY_EQUIPMENT_UPGRADE_RES: result, text, id, level, gold, stone name, stones needed and owned, luck items. */
    private void upgradeQuote(Request request, long id) throws IOException {
        Items.Article gear = this.gear(request.link.role, id);
        Wire.Out out = new Wire.Out();
        if (gear == null || gear.upgrade >= MAX_UPGRADE) {
            out.putByte(1).putUTF(gear == null ? "Это не оборудование" : "Больше не укрепить").putLong(id).putInt(0).putInt(0).putUTF("")
                    .putInt(0).putInt(0).putStrings(new String[0]);
        } else {
            out.putByte(0).putUTF("").putLong(id).putInt(gear.upgrade).putInt(this.upgradeGold(gear))
                    .putUTF(this.items.create(Items.UPGRADE_STONE).name).putInt(gear.upgrade + 1)
                    .putInt(this.items.count(request.link.role, Items.UPGRADE_STONE)).putStrings(new String[0]);
        }
        request.reply(MessageCodes.QUERY_EQUIPMENT_UPGRADE_RES, out);
    }

    private int upgradeGold(Items.Article gear) {
        return 50 * (gear.upgrade + 1);
    }

    /** EQUIPMENT_UPGRADE_RES: result (0 done), text, id, the new level. */
    private void upgrade(Request request, long id) throws IOException {
        Link link = request.link;
        Items.Article gear = this.gear(link.role, id);
        String refusal = gear == null || gear.upgrade >= MAX_UPGRADE ? "Больше не укрепить"
                : this.items.count(link.role, Items.UPGRADE_STONE) < gear.upgrade + 1 ? "Не хватает камней"
                : link.role.gold < this.upgradeGold(gear) ? "Не хватает золота" : null;
        if (refusal != null) {
            request.reply(MessageCodes.EQUIPMENT_UPGRADE_RES, new Wire.Out().putByte(2).putUTF(refusal).putLong(id).putInt(0));
            return;
        }
        this.items.pay(link, Role.A_GOLD, this.upgradeGold(gear));
        this.items.takeCode(link, Items.UPGRADE_STONE, gear.upgrade + 1);
        gear.upgrade++;
        request.reply(MessageCodes.EQUIPMENT_UPGRADE_RES, new Wire.Out().putByte(0).putUTF(gear.name + " +" + gear.upgrade)
                .putLong(id).putInt(gear.upgrade));
    }

    /** EQUIPMENT_DRILL op 0 shows the piece, 1 drills a socket with drills as material; EQUIPMENT_DRILL_RES:
     * result, done, text, id, sockets (gem ids, -1 empty), drills left, 0, material name, materials it takes,
     * requirements, gold, the client's slot. */
    private void drill(Request request, long id, byte op, int count, int mode) throws IOException {
        Link link = request.link;
        Items.Article gear = this.gear(link.role, id);
        String material = this.items.create(Items.DRILL).name;
        int result = 0;
        int done = 0;
        String text = "";
        if (gear == null) {
            result = 1;
            text = "Это не оборудование";
        } else if (op == 1) {
            if (gear.gems.length >= MAX_SOCKETS) {
                result = 1;
                text = "Пазов больше не пробить";
            } else if (count < 1 || !this.items.takeCode(link, Items.DRILL, 1)) {
                result = 1;
                text = "Нет материала";
            } else if (!this.items.pay(link, Role.A_GOLD, DRILL_GOLD)) {
                this.items.give(link, this.items.create(Items.DRILL), 1);
                result = 1;
                text = "Не хватает золота";
            } else {
                long[] gems = new long[gear.gems.length + 1];
                System.arraycopy(gear.gems, 0, gems, 0, gear.gems.length);
                gems[gear.gems.length] = -1;
                gear.gems = gems;
                done = 1;
                text = "Паз пробит: " + gems.length;
            }
        }
        long[] gems = gear == null ? new long[0] : gear.gems;
        request.reply(MessageCodes.EQUIPMENT_DRILL_RES, new Wire.Out().putByte(result).putByte(done).putUTF(text).putLong(id)
                .putLongs(gems).putInt(MAX_SOCKETS - gems.length).putInt(0).putUTF(material).putInt(1)
                .putStrings(new String[] {material + " x1"}).putInt(DRILL_GOLD).putInt(mode));
    }

    /** QUERY_EQUIPMENT_INLAY_RES: id, sockets, the gem in each (-1 empty), their names. */
    private void sockets(Request request, Items.Article gear) throws IOException {
        request.reply(MessageCodes.QUERY_EQUIPMENT_INLAY_RES, this.socketsBody(gear));
    }

    private Wire.Out socketsBody(Items.Article gear) {
        String[] names = new String[gear.gems.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = gear.gems[i] < 0 ? "" : this.items.article(gear.gems[i]).name;
        }
        return new Wire.Out().putLong(gear.id).putByte(gear.gems.length).putLongs(gear.gems).putStrings(names);
    }

    /** EQUIPMENT_COMPOUND_RES: result (0 done), text. */
    private void compound(Request request) throws IOException {
        Link link = request.link;
        boolean enough = link.role.gold >= COMPOUND_GOLD && this.items.find(link.role, -1) >= 0;
        for (int i = 0; i < COMPOUND_CODES.length; i++) {
            enough &= this.items.count(link.role, COMPOUND_CODES[i]) >= COMPOUND_COUNTS[i];
        }
        if (!enough) {
            request.reply(MessageCodes.EQUIPMENT_COMPOUND_RES, new Wire.Out().putByte(1).putUTF("Недостаточно"));
            return;
        }
        for (int i = 0; i < COMPOUND_CODES.length; i++) {
            this.items.takeCode(link, COMPOUND_CODES[i], COMPOUND_COUNTS[i]);
        }
        this.items.pay(link, Role.A_GOLD, COMPOUND_GOLD);
        this.items.give(link, this.items.create(Items.BLADE), 1);
        request.reply(MessageCodes.EQUIPMENT_COMPOUND_RES, new Wire.Out().putByte(0).putUTF(""));
    }

    /** Takes an upgraded piece back to +0 and gives its stones back; EQUIPMENT_RESET_RES: result, id, heading, text. */
    private void reset(Link link) {
        Role role = link.role;
        Items.Article gear = null;
        for (int i = 0; i < Role.EQUIPMENT_SLOTS + role.bag.length && gear == null; i++) {
            long id = i < Role.EQUIPMENT_SLOTS ? role.equipment[role.activeSet][i] : role.bag[i - Role.EQUIPMENT_SLOTS];
            Items.Article article = id < 0 ? null : this.items.article(id);
            gear = article != null && article.layout == Items.GEAR && article.upgrade > 0 ? article : null;
        }
        Wire.Out out = new Wire.Out();
        if (gear == null) {
            out.putInt(1).putLong(-1).putUTF("Восстановление").putUTF("Нет укреплённого оборудования");
        } else {
            int stones = gear.upgrade;
            this.items.give(link, this.items.create(Items.UPGRADE_STONE), stones);
            gear.upgrade = 0;
            Wire.Out change = new Wire.Out().putCount(1);
            gear.writeRecord(change);
            link.pushQuietly(MessageCodes.NOTIFY_EQUIPMENT_CHANGE_REQ, change);
            out.putInt(0).putLong(gear.id).putUTF("Восстановление").putUTF(gear.name + ": +" + stones + " -> +0, камней возвращено: " + stones);
        }
        link.pushQuietly(MessageCodes.EQUIPMENT_RESET_RES, out);
    }

    /** Makes one item of a template from materials of another and gold (count -1: refused). */
    private void make(Link link, int result, int material, int count, int gold) {
        String name = this.items.create(result).name;
        if (count < 0 || this.items.count(link.role, material) < count || link.role.gold < gold || this.items.find(link.role, -1) < 0) {
            Items.hint(link, 0, name + ": не хватает материалов");
            return;
        }
        this.items.takeCode(link, material, count);
        this.items.pay(link, Role.A_GOLD, gold);
        this.items.give(link, this.items.create(result), 1);
        Items.hint(link, 1, "Получено: " + name);
    }

    /** MAGIC_TALISMAN_INSERT_RES: result, shards needed, owned, text. */
    private void talismanQuote(Link link) {
        link.pushQuietly(MessageCodes.MAGIC_TALISMAN_INSERT_RES, new Wire.Out().putLong(this.items.create(Items.TALISMAN).id)
                .putInt(TALISMAN_COUNT).putInt(this.items.count(link.role, Items.SHARD)).putUTF("Из трёх осколков выходит талисман"));
    }

    /** QUERY_MAGIC_WEAPON_RES: Hero (id, owner, item, name, level, exp, exp of the next level, element, rank,
     * defence, speed, agility, power), its skills (Ability), their texts. */
    private void magicWeapon(Request request, Items.Article article) throws IOException {
        if (article == null || article.kind2 != Items.MAGIC_WEAPON) {
            return;
        }
        Wire.Out out = new Wire.Out().putLong(article.id).putLong(0).putLong(article.id).putUTF(article.name).putInt(1).putLong(0)
                .putLong(100).putByte(1).putInt(1).putInt(10).putInt(12).putInt(8).putInt(15);
        out.putCount(1).putUTF("Огненный шар").putInt(1).putByte(0).putInt(20).putInt(0).putInt(1).putInt(120).putInt(5000).putByte(0);
        request.reply(MessageCodes.QUERY_MAGIC_WEAPON_RES, out.putStrings(new String[] {"Огненный шар: 20 урона огнём"}));
    }
}
