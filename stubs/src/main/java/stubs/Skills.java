package stubs;

import java.io.IOException;
import java.util.Vector;

import unnamed.MessageCodes;

/**
 * Skills, on the game server: each career's skills (the Ability records of QUERY_CAREER_INFO_RES,
 * which WorldEntry sends from Role.skills), what a skill does at each level (SKILL_ACTION, answered
 * by QUERY_SKILLINFO_RES), learning a level with a skill point (SKILL_SLOT), and the skills' use
 * definitions with the weapon basic attacks (SEND_ACTIVESKILL_REQ, after the career info).
 * A career has two active skills (tree 0) and one passive (tree 1); a character's learned levels
 * and points are Role.activeLevels / passiveLevels / skillPoints, on the player record as alt keys
 * 33 and 34 and key 18.
 */
public final class Skills implements Handler {
    /** Skill names by career (Fonts.classes order): two active skills, then the passive one. */
    public static final String[][] NAMES = {
        {"Рассекающий удар", "Сокрушение", "Закалка"},
        {"Огненный шар", "Ледяная стрела", "Концентрация"},
        {"Кара", "Святой свет", "Благочестие"},
        {"Меткий выстрел", "Двойной выстрел", "Зоркость"},
        {"Удар в спину", "Ядовитый клинок", "Ловкость"},
    };
    static final int ACTIVE = 2;
    static final int MAX_LEVEL = 5;
    /** Points a new character may spend. */
    static final short START_POINTS = 3;
    /** The basic attack's tier, for both weapon kinds (key 1: 0, or 1 as the world's characters have). */
    static final int BASIC_ATTACK = 1000;

    private final State state;

    Skills(State state) {
        this.state = state;
    }

    void register(Dispatcher dispatcher) {
        dispatcher.add(MessageCodes.INIT_BASE_DATA, this);
        dispatcher.add(MessageCodes.SKILL_ACTION, this);
        dispatcher.add(MessageCodes.SKILL_SLOT, this);
    }

    /** A skill's id: career * 10 + its place + 1 (the Ability's level field, the Equipment's tier). */
    static int id(int career, int place) {
        return career * 10 + place + 1;
    }

    /** A new character's skills: the first active one learned, START_POINTS to spend. */
    static void start(Role role) {
        for (int i = 0; i < NAMES[role.career].length; i++) {
            role.skills.addElement(new Skill(role.career, i));
        }
        role.activeSkills = ACTIVE;
        role.activeLevels = new byte[ACTIVE];
        role.passiveLevels = new byte[NAMES[role.career].length - ACTIVE];
        role.activeLevels[0] = 1;
        role.skillPoints = START_POINTS;
    }

    public void handle(Request request) throws IOException {
        Link link = request.link;
        if (link.kind != Link.GAME || link.role == null) {
            return;
        }
        Wire.In in = request.in;
        switch (request.code) {
        case MessageCodes.INIT_BASE_DATA:
            this.definitions(link);
            break;
        case MessageCodes.SKILL_ACTION: {
            short id = in.readShort();
            short level = in.readShort();
            byte flag = in.readByte();
            this.info(request, id, level, flag);
            break;
        }
        case MessageCodes.SKILL_SLOT:
            this.learn(link, in.readByte(), in.readByte());
            break;
        }
    }

    /** QUERY_SKILLINFO_RES: skill id, the flag asked with (0 the skill window's popup, 1 the
     * shortcut's description), the text of the skill at the level asked. */
    private void info(Request request, short id, short level, byte flag) throws IOException {
        int career = (id - 1) / 10;
        int place = (id - 1) % 10;
        if (career < 0 || career >= NAMES.length || place >= NAMES[career].length) {
            return;
        }
        StringBuffer text = new StringBuffer(NAMES[career][place]).append('\n');
        text.append("Уровень ").append(level).append('/').append(MAX_LEVEL).append('\n');
        if (place < ACTIVE) {
            text.append("Урон: ").append(damage(place, Math.max(level, 1))).append("\nМана: ").append(mana(place, Math.max(level, 1)));
        } else {
            text.append("Защита: +").append(3 * Math.max(level, 1)).append('%');
        }
        request.reply(MessageCodes.QUERY_SKILLINFO_RES, new Wire.Out().putShort(id).putByte(flag).putUTF(text.toString()));
    }

    /** SKILL_SLOT: one more level of the skill at this place of the tree (0 active, 1 passive), for a
     * point, when the tree has as many points as the skill asks; the new levels and points go back
     * as the player's attributes. */
    private void learn(Link link, byte tree, byte index) {
        Wire.Out levels;
        Wire.Out points;
        synchronized (this.state) {
            Role role = link.role;
            byte[] tier = tree == 0 ? role.activeLevels : role.passiveLevels;
            int place = tree == 0 ? index : ACTIVE + index;
            if (index < 0 || index >= tier.length || role.skillPoints <= 0 || tier[index] >= MAX_LEVEL
                    || sum(tier) < needed(place)) {
                return;
            }
            tier[index]++;
            role.skillPoints--;
            levels = change(new Wire.Out(), role.id, tree == 0 ? Role.A_SKILLS_ACTIVE : Role.A_SKILLS_PASSIVE, tier.clone());
            points = new Wire.Out();
            for (int i = 0; i < 7; i++) {
                points.putCount(0);
            }
            change(points, role.id, Role.P_SKILL_POINTS, new Short(role.skillPoints));
        }
        link.pushQuietly(MessageCodes.NOTIFY_SELFCHANGE_REQ, levels);
        link.pushQuietly(MessageCodes.AROUND_CHANGE_REQ, points);
    }

    /** One StateChange of the own player (type 0): its id, the key, the tagged value. */
    private static Wire.Out change(Wire.Out out, long id, byte key, Object value) {
        return out.putCount(1).putByte(0).putLong(id).putInt(key).putTagged(value);
    }

    /** SEND_ACTIVESKILL_REQ: the weapon kinds' basic attacks (performId by weapon kind) and the
     * career's active skills, all as BasicAttack (the first array); the other arrays are empty. */
    private void definitions(Link link) {
        Wire.Out out = new Wire.Out().putInts(new int[] {BASIC_ATTACK, BASIC_ATTACK});
        int career;
        synchronized (this.state) {
            career = link.role.career;
        }
        out.putCount(1 + ACTIVE);
        attack(out, BASIC_ATTACK, 0, 48, 8);
        for (int i = 0; i < ACTIVE; i++) {
            attack(out, id(career, i), mana(i, 1), career == 1 || career == 3 ? 160 : 64, damage(i, 1));
        }
        for (int i = 0; i < 7; i++) {
            out.putCount(0);
        }
        link.pushQuietly(MessageCodes.SEND_ACTIVESKILL_REQ, out);
    }

    /** A BasicAttack: tier, mana, attack, power, ms to the hit, ms after it, bonuses, kind, variant,
     * category (0: one use per key), ranged; range in pixels, damage type, damage, duration. */
    private static void attack(Wire.Out out, int tier, int mana, int range, int damage) {
        out.putInt(tier).putInt(mana).putInt(damage).putInt(0).putInt(400).putInt(400).putInts(new int[] {0})
                .putByte(0).putByte(0).putByte(tier == BASIC_ATTACK ? 1 : 0).putBoolean(range > 64);
        out.putInt(range).putByte(0).putInt(damage).putInt(100);
    }

    static int damage(int place, int level) {
        return 10 + 8 * place + 5 * level;
    }

    static int mana(int place, int level) {
        return 4 + 3 * place + 2 * level;
    }

    /** Points a skill asks of its tree: the second active skill needs two. */
    static int needed(int place) {
        return place == 1 ? 2 : 0;
    }

    private static int sum(byte[] levels) {
        int total = 0;
        for (int i = 0; i < levels.length; i++) {
            total += levels[i];
        }
        return total;
    }

    /** An Ability record: name, id, kind, max level, tree, points the tree needs, icon, place in the
     * tree's levels, column. */
    static final class Skill implements Wire.Struct {
        final int career;
        final int place;

        Skill(int career, int place) {
            this.career = career;
            this.place = place;
        }

        public void write(Wire.Out out) {
            boolean active = this.place < ACTIVE;
            out.putUTF(NAMES[this.career][this.place]).putInt(id(this.career, this.place)).putByte(active ? 0 : 1)
                    .putInt(MAX_LEVEL).putInt(active ? 0 : 1).putInt(needed(this.place)).putInt(this.career * 3 + this.place)
                    .putInt(active ? this.place : this.place - ACTIVE).putByte(2);
        }
    }
}
