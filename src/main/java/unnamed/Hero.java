package unnamed;

/**
 * A player's magic weapon: it fights beside its owner (card) with its own SkillCaster, and the
 * magic weapon window shows its level, experience and values. Its position is the owner's.
 */
public final class Hero implements Combatant, Values {
    public long id;
    /** The owner, once the weapon is attached to a player. */
    public Pursuit card;
    public SkillCaster skillCaster = new SkillCaster(this);
    /** The weapon's level. */
    public int tier;
    private long ownerId;
    private long itemId;
    private String name;
    private long exp;
    private long maxExp;
    private byte element;
    private int rank;
    private int defense;
    private int speed;
    private int agility;
    private int power;
    private Ability[] slots;
    private short[] skillValues;
    private ItemList messages = new ItemList();

    public Hero() {
    }

    public Hero(long id, long ownerId, long itemId, String name, int level, long exp, long maxExp, byte element, int rank, int defense, int speed, int agility, int power) {
        this.id = id;
        this.ownerId = ownerId;
        this.itemId = itemId;
        this.name = name;
        this.tier = level;
        this.exp = exp;
        this.maxExp = maxExp;
        this.element = element;
        this.rank = rank;
        this.defense = defense;
        this.speed = speed;
        this.agility = agility;
        this.power = power;
    }

    public final long getId() {
        return this.id;
    }

    public final void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    /** The owner's id. */
    public final long getCardId() {
        return this.ownerId;
    }

    /** The item id of the weapon. */
    public final long getMask() {
        return this.itemId;
    }

    public final String getName() {
        return this.name;
    }

    public final byte getLevel() {
        return (byte) this.tier;
    }

    public final long getExp() {
        return this.exp;
    }

    public final long getMaxExp() {
        return this.maxExp;
    }

    public final byte getElement() {
        return this.element;
    }

    public final int getRank() {
        return this.rank;
    }

    public final void setRank(int rank) {
        this.rank = rank;
    }

    public final int getDefense() {
        return this.defense;
    }

    public final int getSpeed() {
        return this.speed;
    }

    public final int getAgility() {
        return this.agility;
    }

    public final int getPower() {
        return this.power;
    }

    public final Ability[] getSlots() {
        return this.slots;
    }

    public final void setSlots(Ability[] slots) {
        this.slots = slots;
    }

    /** The values of the weapon's skills, as MAGIC_WEAPON_SKILL_CAST_REQ sends them. */
    public final void setSkillValues(short[] values) {
        this.skillValues = values;
    }

    public final short[] getSkillValues() {
        return this.skillValues;
    }

    /** Animation dimensions: 0 level, 1 element, 2 the owner's facing. */
    public final int valueAt(int key) {
        switch (key) {
        case 0:
            return this.tier;
        case 1:
            return this.element;
        case 2:
            return this.card != null ? this.card.getDirection() : 0;
        default:
            throw new IllegalArgumentException("Illegal mapping field:" + key);
        }
    }

    public final int getTileX() {
        return this.card != null ? this.card.getTileX() : 0;
    }

    public final int getTileY() {
        return this.card != null ? this.card.getTileY() : 0;
    }

    public final int getY() {
        return getTileX();
    }

    public final int getRight() {
        return getTileY();
    }

    /** The weapon is out of the fight when its owner is. */
    public final boolean isDead() {
        return this.card != null && this.card.isDead();
    }

    /** The durability stands for the weapon's health. */
    public final short getHp() {
        return (short) this.defense;
    }

    public final int getMaxHp() {
        return this.defense;
    }

    public final int interact(MovingSprite other) {
        return this.card != null ? this.card.interact(other) : 1;
    }

    /** The owner's facing. */
    public final byte getDirection() {
        return this.card != null ? this.card.getDirection() : 0;
    }

    /** A weapon takes no pose of its own; the skills that set one check for a sprite first. */
    public final void setState(byte state) {
    }

    /** Texts about the weapon float over its owner. */
    public final ItemList getMessages() {
        return this.card != null ? this.card.getMessages() : this.messages;
    }
}
