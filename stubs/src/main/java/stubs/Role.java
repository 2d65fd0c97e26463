package stubs;

import java.util.Vector;

/**
 * A character on a game server. On the wire it is a Pursuit: long id, String name, String map name,
 * short x, short y, byte gender, byte level, byte type, then (key, tagged value) pairs for
 * Unit.setProperty and for Unit.setAltFieldValue.
 */
public final class Role implements Wire.Struct {
    /** Careers 0..4 (Fonts.classes), factions 1..2 (Fonts.factions; 0 = none). */
    public static final int CAREERS = 5;
    public static final int FACTIONS = 2;
    /** Bag slots of a new character, and the equipment slots of each set (Equipment2.slotNames). */
    public static final int BAG_SIZE = 30;
    public static final int EQUIPMENT_SLOTS = 9;

    /** The look (Unit.setPayload) of a new character by career and gender, as the create screen shows it. */
    private static final byte[][][] LOOKS = {
        {{3, 10, 3, 1, 1, 6, 0, 0}, null},
        {{4, 5, 2, 0, 0, 7, 0, 0}, {5, 4, 2, 2, 0, 0, 1, 0}},
        {null, {5, 6, 5, 0, 0, 0, 0, 0}},
        {{6, 10, 4, 1, 1, 4, 0, 0}, {6, 8, 3, 1, 2, 4, 0, 0}},
        {{5, 4, 5, 1, 1, 7, 0, 0}, {4, 5, 6, 1, 1, 7, 0, 0}},
    };

    // Unit.setProperty keys
    public static final byte P_PAYLOAD = 2;
    public static final byte P_CAREER = 3;
    public static final byte P_CAMP = 15;
    // Unit.setAltFieldValue keys
    public static final byte A_GOLD = 0;
    public static final byte A_INGOTS = 1;
    public static final byte A_BOUND_INGOTS = 2;
    public static final byte A_EXP = 3;
    public static final byte A_MAX_EXP = 4;
    public static final byte A_SPEED = 10;
    public static final byte A_HP = 13;
    public static final byte A_MP = 14;
    public static final byte A_MAX_HP = 25;
    public static final byte A_MAX_MP = 26;
    public static final byte A_SET_ID = 36;
    public static final byte P_SKILL_POINTS = 18;
    public static final byte A_SKILLS_ACTIVE = 33;
    public static final byte A_SKILLS_PASSIVE = 34;
    // the character sheet: Unit.setProperty keys (spouse, dodge, movement) and setAltFieldValue keys (resilience,
    // damage min and max, outer attack, outer defence, resistance, toughness, hit, agility, stamina, intellect,
    // strength, then the rates in %: crit, hit, dodge, damage reduction, defence)
    public static final byte P_SPOUSE = 22;
    public static final byte P_DODGE = 29;
    public static final byte P_MOVEMENT = 32;
    public static final byte[] A_SHEET = {5, 11, 12, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 30, 31, 32, 35};
    /** Strength, agility, stamina and intellect of each career at level 1; each grows by a fifth a level. */
    private static final int[][] BASE = {{12, 6, 10, 4}, {4, 6, 6, 12}, {5, 6, 8, 11}, {7, 12, 7, 6}, {9, 11, 7, 5}};

    public final long id;
    public final String account;
    public final GameServer server;
    public final String name;
    public final byte gender;
    public final byte career;
    public final byte faction;
    public byte level = 1;
    public byte[] look;
    /** Where the character stands: the map's file name and the position in pixels. */
    public String map;
    public int x;
    public int y;
    public int exp;
    public int hp;
    public int mp;
    public long gold;
    /** Ingots and bound ingots (the money of the mall and the ingot exchange). */
    public long ingots;
    public long boundIngots;
    /** Pixels per second. */
    public short speed = 96;
    /** The shortcut bar as SlotBank saves it (SHORTCUT_SAVE); empty = nothing set. */
    public byte[] shortcuts = new byte[0];
    /** Bag: item id per slot (-1 empty) and the count in it. */
    public long[] bag = new long[BAG_SIZE];
    public short[] bagCounts = new short[BAG_SIZE];
    /** The Item records (Wire.Struct in the Item layout) of what the bag holds, sent with the bag. */
    public final Vector bagItems = new Vector();
    /** Skills (Wire.Struct in the Ability layout), the active ones first, and how many are active. */
    public final Vector skills = new Vector();
    public byte activeSkills;
    /** Learned level of each skill of the active tree and of the passive tree, and the points left to
     * spend on them (stubs.Skills fills and changes them). */
    public byte[] activeLevels = new byte[0];
    public byte[] passiveLevels = new byte[0];
    public short skillPoints;
    /** More Unit.setProperty values (by Byte key) others see, as the areas set them (team rank, clan name, ...). */
    public final java.util.Hashtable shown = new java.util.Hashtable();
    /** Equipment: item id per slot (-1 empty) of set 0 and set 1, and the set worn. */
    public long[][] equipment = new long[2][EQUIPMENT_SLOTS];
    public byte activeSet;
    /** What the worn equipment adds to the sheet: attack (the weapon) and armour (the rest); CharacterSheet.worn counts it. */
    public int gearAttack;
    public int gearArmour;
    /** The clan title (ClanScreen.rankNames index, -1 none), setAltFieldValue key 9 (Clans.A_TITLE), seen by everyone. */
    public short clanTitle = -1;
    /** Bumped when others' copy of the record is out of date (the clan title goes only with it), so that those who see it get it anew. */
    public int generation;

    public Role(long id, String account, GameServer server, String name, byte gender, byte career, byte faction) {
        this.id = id;
        this.account = account;
        this.server = server;
        this.name = name;
        this.gender = gender;
        this.career = career;
        this.faction = faction;
        this.look = LOOKS[career][gender];
        for (int i = 0; i < BAG_SIZE; i++) {
            this.bag[i] = -1;
        }
        for (int i = 0; i < EQUIPMENT_SLOTS; i++) {
            this.equipment[0][i] = -1;
            this.equipment[1][i] = -1;
        }
        this.hp = this.maxHp();
        this.mp = this.maxMp();
        Skills.start(this);
    }

    /** Whether a career may have this gender: career 0 is male only, career 2 female only. */
    public static boolean canBe(int career, int gender) {
        return career >= 0 && career < CAREERS && gender >= 0 && gender <= 1 && LOOKS[career][gender] != null;
    }

    public int maxHp() {
        return 100 + 20 * (this.level - 1);
    }

    public int maxMp() {
        return 50 + 10 * (this.level - 1);
    }

    public int maxExp() {
        return 100 * this.level * this.level;
    }

    /** Strength, agility, stamina and intellect at the character's level. */
    public int[] attributes() {
        int[] a = new int[4];
        for (int i = 0; i < a.length; i++) {
            a[i] = BASE[this.career][i] * (this.level + 4) / 5;
        }
        return a;
    }

    /** The values of A_SHEET, from the career, the level and what is worn (a caster hits with intellect). */
    public Object[] sheet() {
        int[] a = this.attributes();
        int main = this.career == 1 || this.career == 2 ? a[3] : a[0];
        int armour = this.gearArmour;
        return new Object[] {
            s(a[2] / 2 + this.level), s(main / 2 + this.gearAttack), s(main + this.gearAttack), new Integer(2 * main + this.gearAttack),
            new Integer(a[2] + armour), new Integer(a[3] + armour / 2), s(2 * a[2]), new Integer(2 * a[1]), s(a[1]), s(a[2]), s(a[3]),
            s(a[0]), s(a[1] / 4), s(Math.min(100, 80 + a[1])), s(a[1] / 3), s(Math.min(50, armour / 2)), s(Math.min(75, armour)),
        };
    }

    private static Short s(int value) {
        return new Short((short) value);
    }

    public void write(Wire.Out out) {
        out.putLong(this.id).putUTF(this.name).putUTF(this.map).putUTF("").putShort(this.x).putShort(this.y)
                .putByte(this.gender).putByte(this.level).putByte(0);
        byte[] keys = {P_PAYLOAD, P_CAREER, P_CAMP, P_SKILL_POINTS, P_SPOUSE, P_DODGE, P_MOVEMENT};
        Object[] values = {this.look, new Byte(this.career), new Byte(this.faction), new Short(this.skillPoints), "",
            new Integer(2 * this.attributes()[1]), new Integer(this.speed)};
        out.putCount(keys.length + this.shown.size());
        for (int i = 0; i < keys.length; i++) {
            out.putByte(keys[i]).putTagged(values[i]);
        }
        for (java.util.Enumeration e = this.shown.keys(); e.hasMoreElements();) {
            Byte key = (Byte) e.nextElement();
            out.putByte(key.byteValue()).putTagged(this.shown.get(key));
        }
        byte[] altKeys = {A_GOLD, A_INGOTS, A_BOUND_INGOTS, A_EXP, A_MAX_EXP, A_SPEED, A_HP, A_MP, A_MAX_HP, A_MAX_MP, A_SET_ID,
            A_SKILLS_ACTIVE, A_SKILLS_PASSIVE, Clans.A_TITLE};
        Object[] altValues = {new Long(this.gold), new Long(this.ingots), new Long(this.boundIngots), new Integer(this.exp), new Integer(this.maxExp()), new Short(this.speed),
            new Short((short) this.hp), new Short((short) this.mp), new Integer(this.maxHp()), new Integer(this.maxMp()),
            new Byte(this.activeSet), this.activeLevels, this.passiveLevels, new Short(this.clanTitle)};
        Object[] sheet = this.sheet();
        out.putCount(altKeys.length + A_SHEET.length);
        for (int i = 0; i < altKeys.length; i++) {
            out.putByte(altKeys[i]).putTagged(altValues[i]);
        }
        for (int i = 0; i < A_SHEET.length; i++) {
            out.putByte(A_SHEET[i]).putTagged(sheet[i]);
        }
    }
}
