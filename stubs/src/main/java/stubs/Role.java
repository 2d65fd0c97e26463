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

    public void write(Wire.Out out) {
        out.putLong(this.id).putUTF(this.name).putUTF(this.map).putUTF("").putShort(this.x).putShort(this.y)
                .putByte(this.gender).putByte(this.level).putByte(0);
        byte[] keys = {P_PAYLOAD, P_CAREER, P_CAMP, P_SKILL_POINTS};
        Object[] values = {this.look, new Byte(this.career), new Byte(this.faction), new Short(this.skillPoints)};
        out.putCount(keys.length + this.shown.size());
        for (int i = 0; i < keys.length; i++) {
            out.putByte(keys[i]).putTagged(values[i]);
        }
        for (java.util.Enumeration e = this.shown.keys(); e.hasMoreElements();) {
            Byte key = (Byte) e.nextElement();
            out.putByte(key.byteValue()).putTagged(this.shown.get(key));
        }
        out.putKeyedValues(new byte[] {A_GOLD, A_INGOTS, A_BOUND_INGOTS, A_EXP, A_MAX_EXP, A_SPEED, A_HP, A_MP, A_MAX_HP, A_MAX_MP, A_SET_ID,
                    A_SKILLS_ACTIVE, A_SKILLS_PASSIVE},
                new Object[] {new Long(this.gold), new Long(this.ingots), new Long(this.boundIngots), new Integer(this.exp), new Integer(this.maxExp()), new Short(this.speed),
                    new Short((short) this.hp), new Short((short) this.mp), new Integer(this.maxHp()), new Integer(this.maxMp()),
                    new Byte(this.activeSet), this.activeLevels, this.passiveLevels});
    }
}
