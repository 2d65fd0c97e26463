package stubs;

import java.util.Vector;

/**
 * A creature on a map: a monster or an NPC. On the wire it is a SoundEntry: long id, short x,
 * short y, String name, String title, byte level, byte type (0 monster, 1 NPC), byte subtype,
 * int max hp, byte avatar part, byte weapon, then keys: 1 hp (Short), 8 has a dialog (Boolean),
 * 15 stance (Byte: 0 hostile to all, 1 keeps to its team; team 0 is neutral).
 * The maps' creatures are MapInfo.creatures; an area adds its NPCs there with npc(...).
 */
public final class Mob implements Wire.Struct {
    public static final byte MONSTER = 0;
    public static final byte NPC = 1;

    public final long id;
    public final String name;
    public final byte type;
    public final byte level;
    public final int maxHp;
    public int hp;
    public int x;
    public int y;
    /** Where it stands when nothing moves it, and how far it wanders from there (0: it stays). */
    public final int homeX;
    public final int homeY;
    public int wander;
    /** Damage of one of its hits, and ms between them. */
    public int attack;
    public int attackPeriod = 1500;
    /** Experience and money it leaves when it dies; item templates (Items codes) on its corpse. */
    public int exp;
    public int gold;
    public int[] drops = new int[0];
    /** Bumped when it comes back to life, so that those who see it get it anew. */
    int generation;
    Motion motion;
    long nextMove;
    /** Who fights it, and when it hits next. */
    Link foe;
    long nextHit;
    /** While dead: when it comes back; what its corpse still holds, and who may take it. */
    long respawnAt;
    int corpseGold;
    final Vector corpseItems = new Vector();
    Link looter;

    public Mob(long id, String name, byte type, int level, int maxHp, int x, int y) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.level = (byte) level;
        this.maxHp = maxHp;
        this.hp = maxHp;
        this.x = x;
        this.y = y;
        this.homeX = x;
        this.homeY = y;
    }

    /** An NPC that talks (FIRE on it opens its dialog, QUERY_WINDOW with its id). */
    public static Mob npc(long id, String name, int x, int y) {
        return new Mob(id, name, NPC, 1, 100, x, y);
    }

    public boolean isDead() {
        return this.hp <= 0;
    }

    public void write(Wire.Out out) {
        out.putLong(this.id).putShort(this.x).putShort(this.y).putUTF(this.name).putUTF("").putByte(this.level)
                .putByte(this.type).putByte(0).putInt(this.maxHp).putByte(0).putByte(0);
        out.putKeyedValues(new byte[] {1, 8, 15}, new Object[] {new Short((short) Math.max(0, this.hp)),
            Boolean.valueOf(this.type == NPC), new Byte((byte) (this.type == NPC ? 1 : 0))});
    }
}
