package stubs;

import java.io.IOException;
import java.util.Hashtable;

import unnamed.MessageCodes;

/**
 * Work on items at the smith, on the game server: upgrade (QUERY_EQUIPMENT_UPGRADE, STRENGTHEN; from the
 * bag, its "Обновления": BAG_ITEM_ACTION op 3 with the slot),
 * drilling sockets (EQUIPMENT_DRILL), gems in the sockets (ITEM_SETTINGS, EQUIP, UNEQUIP), and,
 * through the smith's options, compound (EQUIPMENT_COMPOUND_PREPARE_REQ, EQUIPMENT_COMPOUND),
 * restoring an upgraded piece (EQUIPMENT_RESET_RES) and synthesis (OPEN_ARTICLE_COMPOSE_RES,
 * INSERT_ARTICLE_COMPOSE, ARTICLE_COMPOSE); the magic weapon's panel (MAGIC_WEAPON_SLOT,
 * QUERY_MAGIC_WEAPON) and talisman synthesis (MAGIC_WEAPON_TAB, MAGIC_TALISMAN_COMPOUND,
 * MAGIC_TALISMAN); the magic weapon window's rewrite (MAGIC_WEAPON_Y quote, MAGIC_WEAPON_Z; from the bag MAGIC_WEAPON_FORMULATE),
 * blood refining (MAGIC_WEAPON_X quote, MAGIC_WEAPON_RECAST) and fusion (CHOOSE_ITEM picks the
 * vice weapon, MAGIC_WEAPON_MIX).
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
    /** Magic weapons: rewriting costs gold; refining n+1 takes n+1 rubies and adds to every stat; binding a
     * vice skill in a fusion takes one upgrade stone; a fused vice gives its experience and more per level. */
    static final int REWRITE_GOLD = 100;
    static final int MAX_REFINES = 5;
    static final int REFINE_BONUS = 3;
    static final int FUSE_EXP = 60;
    private static final String[] SKILLS = {"Огненный шар", "Ледяная стрела", "Удар молнии"};
    private static final String[] SKILL_TEXTS = {"20 урона огнём", "15 урона холодом", "25 урона молнией"};
    private static final int[] SKILL_POWER = {20, 15, 25};

    /** A magic weapon as it grows: level, experience, refines (Hero.rank), rewrites, its four stats
     * (Hero defence, speed, agility, power), its skills (indexes of SKILLS; an Ability's level is index + 1). */
    private static final class Weapon {
        int level = 1;
        long exp;
        int refines;
        int rewrites;
        int[] stats = {10, 12, 8, 15};
        int[] skills;
    }

    private final State state;
    private final Items items;
    /** Magic weapons by record id (Long). */
    private final Hashtable weapons = new Hashtable();
    /** The talisman that talisman synthesis shows as its result. */
    private final Items.Article talisman;

    Smithy(State state, Items items) {
        this.state = state;
        this.items = items;
        this.talisman = items.create(Items.TALISMAN);
    }

    Smithy register(Dispatcher dispatcher) {
        int[] codes = {
            MessageCodes.QUERY_EQUIPMENT_UPGRADE, MessageCodes.STRENGTHEN, MessageCodes.EQUIPMENT_DRILL, MessageCodes.ITEM_SETTINGS,
            MessageCodes.EQUIP, MessageCodes.UNEQUIP, MessageCodes.EQUIPMENT_COMPOUND, MessageCodes.INSERT_ARTICLE_COMPOSE,
            MessageCodes.ARTICLE_COMPOSE, MessageCodes.MAGIC_WEAPON_SLOT, MessageCodes.QUERY_MAGIC_WEAPON,
            MessageCodes.MAGIC_WEAPON_TAB, MessageCodes.MAGIC_TALISMAN_COMPOUND, MessageCodes.MAGIC_TALISMAN,
            MessageCodes.MAGIC_WEAPON_Y, MessageCodes.MAGIC_WEAPON_Z, MessageCodes.MAGIC_WEAPON_X, MessageCodes.MAGIC_WEAPON_RECAST,
            MessageCodes.CHOOSE_ITEM, MessageCodes.MAGIC_WEAPON_MIX, MessageCodes.BAG_ITEM_ACTION, MessageCodes.MAGIC_WEAPON_FORMULATE,
        };
        dispatcher.add(codes, this);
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
            case MessageCodes.BAG_ITEM_ACTION: {
                byte op = in.readByte();
                short slot = in.readShort();
                if (op == 3 && slot >= 0 && slot < link.role.bag.length && link.role.bag[slot] >= 0) {
                    this.upgrade(request, link.role.bag[slot]);
                }
                break;
            }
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
            case MessageCodes.MAGIC_WEAPON_Y:
                this.rewriteQuote(request, this.weaponIn(link.role, in.readInt()));
                break;
            case MessageCodes.MAGIC_WEAPON_Z:
                this.rewrite(link, this.weaponIn(link.role, in.readInt()));
                break;
            case MessageCodes.MAGIC_WEAPON_FORMULATE: { // the bag's "Сформулировать": bag slot, 0, id
                in.readInt();
                in.readByte();
                Items.Article weapon = this.weaponIn(link.role, in.readLong());
                if (weapon == null) {
                    Items.hint(link, 0, "Сформулировать можно только магическое оружие");
                }
                this.rewrite(link, weapon);
                break;
            }
            case MessageCodes.MAGIC_WEAPON_X:
                this.refineQuote(request, this.weaponIn(link.role, in.readInt()));
                break;
            case MessageCodes.MAGIC_WEAPON_RECAST:
                this.refine(link, this.weaponIn(link.role, in.readInt()));
                break;
            case MessageCodes.CHOOSE_ITEM: {
                // the vice weapon of a fusion, by bag slot: its id and the item a bound skill takes, then the weapon
                int slot = in.readInt();
                Items.Article vice = slot < 0 || slot >= link.role.bag.length ? null : this.weaponIn(link.role, link.role.bag[slot]);
                if (vice != null) {
                    request.reply(MessageCodes.ANCILLARY_MAGIC_WEAPON_INSERT_RES, new Wire.Out().putLong(vice.id)
                            .putUTF(this.items.create(Items.UPGRADE_STONE).name));
                    link.push(MessageCodes.QUERY_MAGIC_WEAPON_RES, this.hero(vice));
                }
                break;
            }
            case MessageCodes.MAGIC_WEAPON_MIX: {
                long main = in.readLong();
                long vice = in.readLong();
                int op = in.readInt();
                this.fuse(request, this.weaponIn(link.role, main), this.weaponIn(link.role, vice), op, in.readInt());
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
        String refusal = gear == null ? "Это не оборудование" : gear.upgrade >= MAX_UPGRADE ? "Больше не укрепить"
                : this.items.count(link.role, Items.UPGRADE_STONE) < gear.upgrade + 1 ? "Не хватает камней"
                : link.role.gold < this.upgradeGold(gear) ? "Не хватает золота" : null;
        if (refusal != null) {
            request.reply(MessageCodes.EQUIPMENT_UPGRADE_RES, new Wire.Out().putByte(2).putUTF(refusal).putLong(id).putInt(0));
            return;
        }
        this.items.pay(link, Role.A_GOLD, this.upgradeGold(gear));
        this.items.takeCode(link, Items.UPGRADE_STONE, gear.upgrade + 1);
        gear.upgrade++;
        CharacterSheet.worn(this.items, link.role, link);
        request.reply(MessageCodes.EQUIPMENT_UPGRADE_RES, new Wire.Out().putByte(0).putUTF(gear.name + " +" + gear.upgrade)
                .putLong(id).putInt(gear.upgrade));
    }

    /** EQUIPMENT_DRILL op 0 shows the piece, 1 drills a socket with drills as material, 2 asks to restore the
     * last socket (closed again, its gem back to the bag: one more drilling) and 3 does it; EQUIPMENT_DRILL_RES:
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
        } else if (op == 2 || op == 3) {
            int last = gear.gems.length - 1;
            Items.Article gem = last < 0 || gear.gems[last] < 0 ? null : this.items.article(gear.gems[last]);
            if (last < 0) {
                result = 1;
                text = "Пазов нет";
            } else if (op == 2) {
                result = 2;
                text = "Восстановить паз " + (last + 1) + "?" + (gem == null ? "" : " " + gem.name + " вернётся в рюкзак");
            } else if (gem != null && !this.items.give(link, gem, 1)) {
                result = 1;
                text = "Рюкзак полон";
            } else {
                long[] gems = new long[last];
                System.arraycopy(gear.gems, 0, gems, 0, last);
                gear.gems = gems;
                done = 1;
                text = "Паз восстановлен, можно пробить ещё " + (MAX_SOCKETS - last);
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
            CharacterSheet.worn(this.items, role, link);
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
        link.pushQuietly(MessageCodes.MAGIC_TALISMAN_INSERT_RES, new Wire.Out().putLong(this.talisman.id)
                .putInt(TALISMAN_COUNT).putInt(this.items.count(link.role, Items.SHARD)).putUTF("Из трёх осколков выходит талисман"));
    }

    /** QUERY_MAGIC_WEAPON_RES of a magic weapon. */
    private void magicWeapon(Request request, Items.Article article) throws IOException {
        if (article != null && article.kind2 == Items.MAGIC_WEAPON) {
            request.reply(MessageCodes.QUERY_MAGIC_WEAPON_RES, this.hero(article));
        }
    }

    /** A magic weapon in the role's bag, by record id, or null. */
    private Items.Article weaponIn(Role role, long id) {
        Items.Article article = id < 0 || this.items.find(role, id) < 0 ? null : this.items.article(id);
        return article != null && article.kind2 == Items.MAGIC_WEAPON ? article : null;
    }

    /** The state of a magic weapon; a new one gets the next skill in turn. */
    private Weapon weapon(Items.Article article) {
        Weapon weapon = (Weapon) this.weapons.get(new Long(article.id));
        if (weapon == null) {
            weapon = new Weapon();
            weapon.skills = new int[] {this.weapons.size() % SKILLS.length};
            this.weapons.put(new Long(article.id), weapon);
        }
        return weapon;
    }

    private static long maxExp(int level) {
        return 100L * level;
    }

    /** QUERY_MAGIC_WEAPON_RES: Hero (id, owner, item, name, level, exp, exp of the next level, element, rank,
     * defence, speed, agility, power), its skills (Ability), their texts. */
    private Wire.Out hero(Items.Article article) {
        Weapon w = this.weapon(article);
        Wire.Out out = new Wire.Out().putLong(article.id).putLong(0).putLong(article.id).putUTF(article.name).putInt(w.level)
                .putLong(w.exp).putLong(maxExp(w.level)).putByte(1).putInt(w.refines).putInt(w.stats[0]).putInt(w.stats[1])
                .putInt(w.stats[2]).putInt(w.stats[3]);
        String[] texts = new String[w.skills.length];
        out.putCount(w.skills.length);
        for (int i = 0; i < texts.length; i++) {
            int s = w.skills[i];
            out.putUTF(SKILLS[s]).putInt(s + 1).putByte(0).putInt(SKILL_POWER[s]).putInt(0).putInt(1).putInt(120).putInt(5000).putByte(0);
            texts[i] = SKILLS[s] + ": " + SKILL_TEXTS[s];
        }
        return out.putStrings(texts);
    }

    /** The stats the next rewrite gives, drawn from the record id and the rewrites so far: 5..20 each, plus the refines' bonus. */
    private int[] rewritten(Items.Article article, Weapon w) {
        int[] stats = new int[w.stats.length];
        long seed = article.id * 7919 + w.rewrites + 1;
        for (int i = 0; i < stats.length; i++) {
            seed = (seed * 1103515245L + 12345) & 0x7fffffffL;
            stats[i] = 5 + (int) (seed % 16) + REFINE_BONUS * w.refines;
        }
        return stats;
    }

    /** QUERY_MAGIC_WEAPON_RECAST_RES: what a rewrite would give (markup), its price. */
    private void rewriteQuote(Request request, Items.Article article) throws IOException {
        if (article != null) {
            int[] stats = this.rewritten(article, this.weapon(article));
            request.reply(MessageCodes.QUERY_MAGIC_WEAPON_RECAST_RES, new Wire.Out().putUTF("После переписи: Прочность " + stats[0]
                    + ", Интелект " + stats[1] + ", Ловкость " + stats[2] + ", Выносливость " + stats[3])
                    .putUTF("Цена: " + REWRITE_GOLD + " золота"));
        }
    }

    /** Rewrites a weapon's stats as quoted, for gold; the weapon goes back to the client. */
    private void rewrite(Link link, Items.Article article) {
        if (article == null) {
            return;
        }
        if (!this.items.pay(link, Role.A_GOLD, REWRITE_GOLD)) {
            Items.hint(link, 0, "Не хватает золота");
            return;
        }
        Weapon w = this.weapon(article);
        w.stats = this.rewritten(article, w);
        w.rewrites++;
        link.pushQuietly(MessageCodes.QUERY_MAGIC_WEAPON_RES, this.hero(article));
    }

    /** QUERY_MAGIC_WEAPON_UPGRADE_RES: id, text, 1 if it can be refined, materials, needed, owned. */
    private void refineQuote(Request request, Items.Article article) throws IOException {
        if (article == null) {
            return;
        }
        Weapon w = this.weapon(article);
        Wire.Out out = new Wire.Out().putLong(article.id);
        if (w.refines >= MAX_REFINES) {
            out.putUTF("Больше не переработать").putInt(0).putStrings(new String[0]).putInts(new int[0]).putInts(new int[0]);
        } else {
            int owned = this.items.count(request.link.role, Items.RUBY);
            out.putUTF("Переработка " + (w.refines + 1) + ": характеристики +" + REFINE_BONUS).putInt(owned > w.refines ? 1 : 0)
                    .putStrings(new String[] {this.items.create(Items.RUBY).name}).putInts(new int[] {w.refines + 1})
                    .putInts(new int[] {owned});
        }
        request.reply(MessageCodes.QUERY_MAGIC_WEAPON_UPGRADE_RES, out);
    }

    /** Refines a weapon with its blood (rubies): one more refine, every stat up; the weapon goes back. */
    private void refine(Link link, Items.Article article) {
        if (article == null) {
            return;
        }
        Weapon w = this.weapon(article);
        if (w.refines >= MAX_REFINES || !this.items.takeCode(link, Items.RUBY, w.refines + 1)) {
            Items.hint(link, 0, w.refines >= MAX_REFINES ? "Больше не переработать" : "Не хватает: " + this.items.create(Items.RUBY).name);
            return;
        }
        w.refines++;
        for (int i = 0; i < w.stats.length; i++) {
            w.stats[i] += REFINE_BONUS;
        }
        link.pushQuietly(MessageCodes.QUERY_MAGIC_WEAPON_RES, this.hero(article));
    }

    /** MAGIC_WEAPON_MIX: op 0 fusion (the vice's experience goes to the main), 1 inheritance (the main keeps
     * the better level and stats); a vice skill bound by its level (-1 none) passes to the main for an upgrade
     * stone; the vice is used up. MAGIC_WEAPON_MIX_RES: 0 done, 1 refused. */
    private void fuse(Request request, Items.Article main, Items.Article vice, int op, int bound) throws IOException {
        Link link = request.link;
        Weapon m = main == null ? null : this.weapon(main);
        Weapon v = vice == null || vice == main ? null : this.weapon(vice);
        int skill = -1;
        for (int i = 0; v != null && i < v.skills.length; i++) {
            skill = v.skills[i] + 1 == bound ? v.skills[i] : skill;
        }
        if (m == null || v == null || skill >= 0 && !this.items.takeCode(link, Items.UPGRADE_STONE, 1)) {
            Items.hint(link, 0, m == null || v == null ? "Выберите вице волшебство" : "Не хватает: " + this.items.create(Items.UPGRADE_STONE).name);
            request.reply(MessageCodes.MAGIC_WEAPON_MIX_RES, new Wire.Out().putByte(1));
            return;
        }
        if (op == 0) {
            m.exp += v.exp + FUSE_EXP * v.level;
            while (m.exp >= maxExp(m.level)) {
                m.exp -= maxExp(m.level);
                m.level++;
            }
        } else {
            for (int i = 0; i < m.stats.length; i++) {
                m.stats[i] = Math.max(m.stats[i], v.stats[i]);
            }
            if (v.level > m.level) {
                m.level = v.level;
                m.exp = v.exp;
            }
        }
        boolean has = skill < 0;
        for (int i = 0; i < m.skills.length; i++) {
            has |= m.skills[i] == skill;
        }
        if (!has) {
            int[] skills = new int[m.skills.length + 1];
            System.arraycopy(m.skills, 0, skills, 0, m.skills.length);
            skills[m.skills.length] = skill;
            m.skills = skills;
        }
        this.items.take(link, this.items.find(link.role, vice.id), 1);
        this.weapons.remove(new Long(vice.id));
        link.push(MessageCodes.QUERY_MAGIC_WEAPON_RES, this.hero(main));
        request.reply(MessageCodes.MAGIC_WEAPON_MIX_RES, new Wire.Out().putByte(0));
    }
}
