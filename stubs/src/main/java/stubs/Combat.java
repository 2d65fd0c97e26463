package stubs;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Random;
import java.util.TimerTask;

import unnamed.MessageCodes;

/**
 * Fighting, on the game server. A character's attack or skill on a creature (CAST_AT) is computed
 * here from the skill, its level and the character's level: the others are shown the use
 * (TARGET_SKILL_BROADCAST_REQ), everyone who sees the creature its damage (NOTIFY_EVENT_REQ) and
 * its new hp (AROUND_CHANGE_REQ); a skill costs mana, cools down (SKILL_CD_MODIFY_REQ) and gives
 * its user a buff (NOTIFY_BUFF_REQ). A creature hit fights back until one of them dies. A dead
 * creature gives experience and leaves a corpse its killer may loot (NOTIFY_FLOPAVAILABLE_REQ,
 * OPEN_LOOT answered by QUERY_FLOPAVAILABLE_RES, PICK_MONEY / PICK_ITEM / PICK_ITEMS into the bag),
 * and comes back after RESPAWN. A dead character is asked how to come back (PLAYER_DEAD_REQ) and
 * revives in place or at the map's arrival point (REVIVE, PLAYER_REVIVED_RES).
 */
final class Combat implements Handler {
    static final long TICK = 200;
    static final long RESPAWN = 20000;
    /** How far a use reaches beyond the skill's range, for the walk the server doesn't see yet. */
    static final int SLACK = 48;
    static final long SKILL_COOLDOWN = 3000;
    /** The buff a skill gives its user: its type (TimedRecord2 stock) and how long it lasts. */
    static final int BUFF = 1;
    static final long BUFF_TIME = 10000;
    /** Seconds the dead wait before the revive buttons show. */
    static final int DEAD_WAIT = 2;

    private final State state;
    private final Sight sight;
    private final Items items;
    private final Random random = new Random(2);

    Combat(State state, Sight sight, Items items) {
        this.state = state;
        this.sight = sight;
        this.items = items;
    }

    void register(Dispatcher dispatcher) {
        int[] codes = {
            MessageCodes.CAST_AT, MessageCodes.OPEN_LOOT, MessageCodes.PICK_MONEY, MessageCodes.PICK_ITEM,
            MessageCodes.PICK_ITEMS, MessageCodes.REVIVE,
        };
        dispatcher.add(codes, this);
        this.state.timer.schedule(new TimerTask() {
            public void run() {
                Combat.this.tick();
            }
        }, TICK, TICK);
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
            case MessageCodes.CAST_AT: {
                int skill = in.readInt();
                byte targetType = in.readByte();
                Mob mob = targetType == 1 ? this.sight.creature(role.map, in.readLong()) : null;
                if (mob != null && mob.type == Mob.MONSTER) {
                    this.cast(link, skill, mob);
                }
                break;
            }
            case MessageCodes.OPEN_LOOT: {
                Mob mob = this.corpse(link, in.readLong());
                if (mob != null) {
                    Wire.Out out = new Wire.Out().putLong(mob.id).putInt(mob.corpseGold).putCount(mob.corpseItems.size());
                    for (int i = 0; i < mob.corpseItems.size(); i++) {
                        ((Wire.Struct) mob.corpseItems.elementAt(i)).write(out);
                    }
                    request.reply(MessageCodes.QUERY_FLOPAVAILABLE_RES, out);
                }
                break;
            }
            case MessageCodes.PICK_MONEY: {
                Mob mob = this.corpse(link, in.readLong());
                if (mob != null && mob.corpseGold > 0) {
                    this.items.pay(link, Role.A_GOLD, -mob.corpseGold);
                    mob.corpseGold = 0;
                    this.emptied(link, mob);
                }
                break;
            }
            case MessageCodes.PICK_ITEM:
            case MessageCodes.PICK_ITEMS: {
                Mob mob = this.corpse(link, in.readLong());
                long[] ids = request.code == MessageCodes.PICK_ITEM ? new long[] {in.readLong()} : in.readLongs();
                for (int i = 0; mob != null && i < ids.length; i++) {
                    this.take(link, mob, ids[i]);
                }
                break;
            }
            case MessageCodes.REVIVE:
                this.revive(link, in.readByte() == 1);
                break;
            }
        }
    }

    /** A use of a skill (the weapon's basic attack or one of the career's) on a monster. */
    private void cast(Link link, int skill, Mob mob) {
        Role role = link.role;
        int[] at = this.sight.position(role);
        int place = skill - Skills.id(role.career, 0);
        boolean basic = skill == Skills.BASIC_ATTACK;
        if (role.hp <= 0 || mob.isDead() || !basic && (place < 0 || place >= role.activeLevels.length || role.activeLevels[place] <= 0)) {
            return;
        }
        int range = basic ? 48 : role.career == 1 || role.career == 3 ? 160 : 64;
        if (Math.abs(at[0] - mob.x) > range + SLACK || Math.abs(at[1] - mob.y) > range + SLACK) {
            event(link, 0, role.id, 22, 0);
            return;
        }
        int damage = basic ? 8 + 2 * role.level : Skills.damage(place, role.activeLevels[place]) + 2 * role.level;
        if (!basic) {
            int mana = Skills.mana(place, role.activeLevels[place]);
            if (role.mp < mana) {
                event(link, 0, role.id, 23, 0);
                return;
            }
            role.mp -= mana;
            Items.selfChange(link, Role.A_MP, new Short((short) role.mp));
            link.pushQuietly(MessageCodes.SKILL_CD_MODIFY_REQ, new Wire.Out().putLong(role.id).putShort(skill).putByte(0)
                    .putLong(SKILL_COOLDOWN));
            long now = System.currentTimeMillis();
            Wire.Out buff = new Wire.Out().putByte(0).putLong(role.id).putBoolean(true).putBoolean(false).putUTF("Боевой дух")
                    .putUTF("Урон +10% на 10 секунд").putInt(BUFF).putInt(1).putInt(place).putLong(now).putLong(now + BUFF_TIME);
            link.pushQuietly(MessageCodes.NOTIFY_BUFF_REQ, buff);
            this.sight.broadcast(role.id, MessageCodes.NOTIFY_BUFF_REQ, buff);
        }
        this.sight.broadcast(role.id, MessageCodes.TARGET_SKILL_BROADCAST_REQ, new Wire.Out().putByte(0).putLong(role.id)
                .putByte(1).putLong(mob.id).putInt(skill).putByte(1));
        damage += this.random.nextInt(damage / 4 + 1);
        boolean heavy = this.random.nextInt(8) == 0;
        if (heavy) {
            damage = damage * 3 / 2;
        }
        mob.hp = Math.max(0, mob.hp - damage);
        this.sight.broadcast(mob.id, MessageCodes.NOTIFY_EVENT_REQ, event(new Wire.Out(), 1, mob.id, heavy ? 8 : 7, damage));
        this.sight.broadcast(mob.id, MessageCodes.AROUND_CHANGE_REQ, hpChange(mob));
        if (mob.foe == null) {
            mob.foe = link;
            mob.nextHit = System.currentTimeMillis() + 600;
        }
        if (mob.isDead()) {
            this.died(link, mob);
        }
    }

    /** A monster died by this character's hand: experience, a corpse to loot, back to life later. */
    private void died(Link link, Mob mob) {
        Role role = link.role;
        mob.foe = null;
        mob.motion = null;
        mob.respawnAt = System.currentTimeMillis() + RESPAWN;
        mob.corpseGold = mob.gold;
        mob.corpseItems.removeAllElements();
        for (int i = 0; i < mob.drops.length; i++) {
            mob.corpseItems.addElement(this.items.create(mob.drops[i]));
        }
        mob.looter = link;
        role.exp += mob.exp;
        event(link, 0, role.id, 20, mob.exp);
        Items.selfChange(link, Role.A_EXP, new Integer(role.exp));
        link.pushQuietly(MessageCodes.NOTIFY_FLOPAVAILABLE_REQ, new Wire.Out().putLongs(new long[] {mob.id})
                .putBooleans(new boolean[] {mob.corpseGold > 0 || !mob.corpseItems.isEmpty()}));
        Quests.killed(link, mob.name);
    }

    /** The dead monster of this id that this character may loot, within reach; else null. */
    private Mob corpse(Link link, long id) {
        Mob mob = this.sight.creature(link.role.map, id);
        int[] at = this.sight.position(link.role);
        if (mob == null || !mob.isDead() || mob.looter != link || Math.abs(at[0] - mob.x) > 80 + SLACK
                || Math.abs(at[1] - mob.y) > 80 + SLACK) {
            return null;
        }
        return mob;
    }

    /** One item of a corpse into the bag (a full bag keeps it on the corpse). */
    private void take(Link link, Mob mob, long id) {
        for (int i = 0; i < mob.corpseItems.size(); i++) {
            Items.Article article = (Items.Article) mob.corpseItems.elementAt(i);
            if (article.id == id) {
                if (this.items.give(link, article, 1)) {
                    mob.corpseItems.removeElementAt(i);
                    this.emptied(link, mob);
                } else {
                    link.pushQuietly(MessageCodes.HINT_REQ, new Wire.Out().putByte(1).putUTF("Рюкзак полон"));
                }
                return;
            }
        }
    }

    /** A looted-out corpse can't be opened any more. */
    private void emptied(Link link, Mob mob) {
        if (mob.corpseGold == 0 && mob.corpseItems.isEmpty()) {
            mob.looter = null;
            link.pushQuietly(MessageCodes.NOTIFY_FLOPAVAILABLE_REQ, new Wire.Out().putLongs(new long[] {mob.id})
                    .putBooleans(new boolean[] {false}));
        }
    }

    /** REVIVE: a dead character comes back with full hp, in place or at the map's arrival point. */
    private void revive(Link link, boolean inPlace) {
        Role role = link.role;
        if (role.hp > 0) {
            return;
        }
        MapInfo map = this.state.map(role.map);
        if (!inPlace && map != null) {
            role.x = map.spawnX;
            role.y = map.spawnY;
        }
        role.hp = role.maxHp();
        Items.selfChange(link, Role.A_HP, new Short((short) role.hp));
        link.pushQuietly(MessageCodes.PLAYER_REVIVED_RES, new Wire.Out().putByte(0).putUTF("").putInt(role.x).putInt(role.y));
        this.sight.stop(role, role.x, role.y);
    }

    /** Every TICK: monsters that fight hit back (walking up to their foe first), the dead come back. */
    void tick() {
        synchronized (this.state) {
            long now = System.currentTimeMillis();
            for (Enumeration e = this.state.maps.elements(); e.hasMoreElements();) {
                MapInfo map = (MapInfo) e.nextElement();
                for (int i = 0; i < map.creatures.size(); i++) {
                    Mob mob = (Mob) map.creatures.elementAt(i);
                    if (mob.isDead() && mob.respawnAt > 0 && now >= mob.respawnAt) {
                        mob.hp = mob.maxHp;
                        mob.x = mob.homeX;
                        mob.y = mob.homeY;
                        mob.respawnAt = 0;
                        mob.looter = null;
                        mob.generation++;
                    } else if (mob.foe != null) {
                        this.fight(map, mob, now);
                    }
                }
            }
        }
    }

    private void fight(MapInfo map, Mob mob, long now) {
        Link link = mob.foe;
        Role role = link.role;
        if (link.isClosed() || !link.inWorld || role == null || role.hp <= 0 || !map.name.equals(role.map)) {
            mob.foe = null;
            return;
        }
        int[] at = this.sight.position(role);
        int dx = at[0] - mob.x;
        int dy = at[1] - mob.y;
        if (Math.abs(dx) > 400 || Math.abs(dy) > 400) {
            mob.foe = null;
        } else if (Math.abs(dx) > 40 || Math.abs(dy) > 40) {
            if (mob.motion == null) {
                this.sight.chase(mob, at[0] - (dx > 0 ? 24 : dx < 0 ? -24 : 0), at[1] - (dy > 0 ? 24 : dy < 0 ? -24 : 0));
            }
        } else if (now >= mob.nextHit) {
            mob.nextHit = now + mob.attackPeriod;
            int damage = mob.attack + this.random.nextInt(mob.attack / 4 + 1);
            role.hp = Math.max(0, role.hp - damage);
            this.sight.broadcast(mob.id, MessageCodes.TARGET_SKILL_BROADCAST_REQ, new Wire.Out().putByte(1).putLong(mob.id)
                    .putByte(0).putLong(role.id).putInt(Skills.BASIC_ATTACK).putByte(1));
            Wire.Out hit = event(new Wire.Out(), 0, role.id, 7, damage);
            link.pushQuietly(MessageCodes.NOTIFY_EVENT_REQ, hit);
            this.sight.broadcast(role.id, MessageCodes.NOTIFY_EVENT_REQ, hit);
            Items.selfChange(link, Role.A_HP, new Short((short) role.hp));
            if (role.hp <= 0) {
                mob.foe = null;
                Wire.Out death = event(new Wire.Out(), 0, role.id, 0, 0);
                link.pushQuietly(MessageCodes.NOTIFY_EVENT_REQ, death);
                this.sight.broadcast(role.id, MessageCodes.NOTIFY_EVENT_REQ, death);
                link.pushQuietly(MessageCodes.PLAYER_DEAD_REQ, new Wire.Out().putInt(DEAD_WAIT));
            }
        }
    }

    /** NOTIFY_EVENT_REQ: target type (0 player, 1 creature), id, event code, value. */
    private static Wire.Out event(Wire.Out out, int type, long id, int code, int value) {
        return out.putByte(type).putLong(id).putByte(code).putInt(value);
    }

    private static void event(Link link, int type, long id, int code, int value) {
        link.pushQuietly(MessageCodes.NOTIFY_EVENT_REQ, event(new Wire.Out(), type, id, code, value));
    }

    /** AROUND_CHANGE_REQ with one StateChange: a creature's hp (key 1). */
    private static Wire.Out hpChange(Mob mob) {
        Wire.Out out = new Wire.Out();
        for (int i = 0; i < 7; i++) {
            out.putCount(0);
        }
        return out.putCount(1).putByte(1).putLong(mob.id).putInt(1).putTagged(new Short((short) mob.hp));
    }
}
