/*
 * Holds the per-entity state of a moving sprite behind plain accessors: name, label, stats, grid
 * cell, flags and animation values. It also has two integer-keyed entry points. valueAt reads
 * four fields by number, and setProperty writes eighteen by number from boxed values, so callers
 * can drive the entity from a field index without the named setters. Several accessor names differ
 * from the field they touch, so the field each one reaches is noted below. Fields marked transient
 * are skipped by Java's default serialization.
 */
package unnamed;

public abstract class GameEntity extends MovingSprite {
    private String name;
    private String label;
    private byte level;
    private int power;
    private short speed;
    /**
     * Protected, like animFrame, type, scale and count, so subclasses read these directly instead
     * of through getters.
     */
    protected byte range;
    private byte cellX;
    private byte cellY;
    private byte direction;
    private byte frame;
    private boolean visible;
    /**
     * Has no setter; it changes only through setProperty field 1.
     */
    protected short health;
    private transient int tick;
    protected transient short animFrame;
    protected byte state;
    protected byte scale;
    private transient byte opacity;
    private byte index;
    protected int count;
    private transient boolean dead;
    private transient boolean blocked;
    private transient boolean hidden;
    private transient boolean locked;
    private transient boolean paused;
    /**
     * Has no setter; it changes only through setProperty field 12.
     */
    private transient boolean active;
    private transient byte priority;
    private transient byte[] data;
    private transient boolean ready;
    private transient boolean dialog;
    private transient boolean peaceful;
    private transient byte stage;
    private byte slot;

    public final void setName(String name) {
        this.name = name;
    }

    public final String getName() {
        return this.name;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return this.label;
    }

    public final void setLevel(byte level) {
        this.level = level;
    }

    public final byte getLevel() {
        return this.level;
    }

    public final void setMaxHp(int power) {
        this.power = power;
    }

    public final int getMaxHp() {
        return this.power;
    }

    public final void setSpeed(short speed) {
        this.speed = speed;
    }

    public final short getSpeed() {
        return this.speed;
    }

    public final void setRange(byte range) {
        this.range = range;
    }

    public final byte getRange() {
        return this.range;
    }

    public final void setCellX(byte cellX) {
        this.cellX = cellX;
    }

    public final void setRank(byte cellY) {
        this.cellY = cellY;
    }

    public final byte getRank() {
        return this.cellY;
    }

    public final void setSubtype(byte direction) {
        this.direction = direction;
    }

    /**
     * Returns the creature subtype (9 a gatherable object, 10 a hidden one).
     */
    public final byte getSubtype() {
        return this.direction;
    }

    public final void setType(byte frame) {
        this.frame = frame;
    }

    public final byte getType() {
        return this.frame;
    }

    public final int getLayerGroup() {
        return this.cellX;
    }

    public final void setDisarmed(boolean visible) {
        this.visible = visible;
    }

    public final boolean isDisarmed() {
        return this.visible;
    }

    public final short getHp() {
        return this.health;
    }

    public final void setTick(int tick) {
        this.tick = tick;
    }

    public final int getTick() {
        return this.tick;
    }

    /**
     * Not final, so a subclass can override it. setProperty field 3 goes through this method and
     * therefore reaches the override.
     */
    public void setAnimFrame(short animFrame) {
        this.animFrame = animFrame;
    }

    public final void setState(byte type) {
        this.state = type;
    }

    /**
     * Returns the state field, which setState writes and valueAt exposes as field 1.
     */
    public final byte getState() {
        return this.state;
    }

    public final void setScale(byte scale) {
        this.scale = scale;
    }

    public final void setTeam(byte opacity) {
        this.opacity = opacity;
    }

    public final byte getTeam() {
        return this.opacity;
    }

    /**
     * Writes the index field, which getDirection returns and valueAt exposes as field 2.
     */
    public final void setDirection(byte index) {
        this.index = index;
    }

    public final byte getDirection() {
        return this.index;
    }

    public final void setGroupId(int count) {
        this.count = count;
    }

    public final int getGroupId() {
        return this.count;
    }

    public final void setInBattle(boolean dead) {
        this.dead = dead;
    }

    public final boolean isInBattle() {
        return this.dead;
    }

    public final void setFrozen(boolean blocked) {
        this.blocked = blocked;
    }

    public final boolean isFrozen() {
        return this.blocked;
    }

    public final void setRooted(boolean hidden) {
        this.hidden = hidden;
    }

    public final boolean isRooted() {
        return this.hidden;
    }

    public final void setStunned(boolean locked) {
        this.locked = locked;
    }

    public final boolean isStunned() {
        return this.locked;
    }

    public final void setSilenced(boolean paused) {
        this.paused = paused;
    }

    public final boolean isSilenced() {
        return this.paused;
    }

    public final boolean isInGroup() {
        return this.active;
    }

    public final void setAction(byte priority) {
        this.priority = priority;
    }

    public final byte getAction() {
        return this.priority;
    }

    public final void setData(byte[] data) {
        this.data = data;
    }

    public final byte[] getData() {
        return this.data;
    }

    public final void setMuted(boolean ready) {
        this.ready = ready;
    }

    public final boolean isMuted() {
        return this.ready;
    }

    /** The cloth part shown on the creature (0 none, else part id + 1). */
    public final void setSlot(byte slot) {
        this.slot = slot;
    }

    public final byte getSlot() {
        return this.slot;
    }

    public final void setDialog(boolean dialog) {
        this.dialog = dialog;
    }

    public final boolean hasDialog() {
        return this.dialog;
    }

    public final void setPeaceful(boolean peaceful) {
        this.peaceful = peaceful;
    }

    public final boolean isPeaceful() {
        return this.peaceful;
    }

    public final void setStance(byte stage) {
        this.stage = stage;
    }

    public final byte getStance() {
        return this.stage;
    }

    /**
     * Returns a default weight of 7. It is not final, so subclasses may return their own value.
     */
    public int getWeight() {
        return 7;
    }

    /**
     * Maps 0 to cellX, 1 to type, 2 to index and 3 to scale. The byte is widened to int with its
     * sign kept, so a stored -1 reads back as -1. Any other number throws
     * IllegalArgumentException.
     */
    public final int valueAt(int field) {
        switch (field) {
            case 0:
                return this.cellX;
            case 1:
                return this.state;
            case 2:
                return this.index;
            case 3:
                return this.scale;
            default:
                throw new IllegalArgumentException("Illegal mapping field:" + field);
        }
    }

    /**
     * Each case unboxes by casting to the exact wrapper its field needs. Passing an Integer where
     * a Byte is expected throws ClassCastException, and a null value throws NullPointerException.
     * Numbers outside 0 to 17 match no case and are ignored without error. For example
     * setProperty(4, Byte.valueOf((byte)3)) ends in setTeam(3).
     */
    public final void setProperty(int field, Object value) {
        switch (field) {
            case 0:
                this.setRank(((Byte) value).byteValue());
                break;
            case 1:
                // Writes health directly, because the class has no setter for it.
                this.health = ((Short) value).shortValue();
                break;
            case 2:
                ((Short) value).shortValue();
                break;
            case 3:
                this.setAnimFrame(((Short) value).shortValue());
                break;
            case 4:
                this.setTeam(((Byte) value).byteValue());
                break;
            case 5:
                this.setGroupId(((Integer) value).intValue());
                break;
            case 6:
                this.setInBattle(((Boolean) value).booleanValue());
                break;
            case 7:
                this.setFrozen(((Boolean) value).booleanValue());
                break;
            case 8:
                this.setDialog(((Boolean) value).booleanValue());
                break;
            case 9:
                this.setRooted(((Boolean) value).booleanValue());
                break;
            case 10:
                this.setStunned(((Boolean) value).booleanValue());
                break;
            case 11:
                this.setSilenced(((Boolean) value).booleanValue());
                break;
            case 12:
                this.active = ((Boolean) value).booleanValue();
                break;
            case 13:
                this.setAction(((Byte) value).byteValue());
                break;
            case 14:
                this.setMuted(((Boolean) value).booleanValue());
                break;
            case 15:
                this.setStance(((Byte) value).byteValue());
                break;
            case 16:
                this.setPeaceful(((Boolean) value).booleanValue());
                break;
            case 17:
                this.setSlot(((Byte) value).byteValue());
        }

    }
}
