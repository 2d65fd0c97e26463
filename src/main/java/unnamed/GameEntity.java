/*
 * Holds the per-entity state of a moving sprite behind plain accessors: name, label, stats, grid
 * cell, flags and animation values. It also has two integer-keyed entry points. getLayer reads
 * four fields by number, and setProperty writes sixteen by number from boxed values, so callers
 * can drive the entity from a field index without the named setters. Several accessor names differ
 * from the field they touch, so the field each one reaches is noted below. Fields marked transient
 * are skipped by Java's default serialization.
 */
package unnamed;

public abstract class GameEntity extends MovingSprite {
    private String name;
    private String label;
    private byte level;
    private short power;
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
    private short health;
    private transient int tick;
    protected transient short animFrame;
    protected byte type;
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
    private transient byte stage;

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

    public final void setPower(short power) {
        this.power = power;
    }

    public final short getPower() {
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

    public final void setCellY(byte cellY) {
        this.cellY = cellY;
    }

    public final byte getCellY() {
        return this.cellY;
    }

    public final void setDirection2(byte direction) {
        this.direction = direction;
    }

    /**
     * Returns the direction field written by setDirection2 and changes nothing.
     */
    public final byte updateBounds() {
        return this.direction;
    }

    public final void setFrame(byte frame) {
        this.frame = frame;
    }

    public final byte getFrame() {
        return this.frame;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final boolean isVisible() {
        return this.visible;
    }

    public final short getHealth() {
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
        this.type = type;
    }

    /**
     * Returns the type field, which setState writes and getLayer exposes as field 1.
     */
    public final byte getDirection() {
        return this.type;
    }

    public final void setScale(byte scale) {
        this.scale = scale;
    }

    public final void setOpacity(byte opacity) {
        this.opacity = opacity;
    }

    public final byte getOpacity() {
        return this.opacity;
    }

    /**
     * Writes the index field, which getState returns and getLayer exposes as field 2.
     */
    public final void setDirection(byte index) {
        this.index = index;
    }

    public final byte getState() {
        return this.index;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final int getCount() {
        return this.count;
    }

    public final void setDead(boolean dead) {
        this.dead = dead;
    }

    public final boolean isDead() {
        return this.dead;
    }

    public final void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public final boolean isBlocked() {
        return this.blocked;
    }

    public final void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public final boolean isHidden() {
        return this.hidden;
    }

    public final void setLocked(boolean locked) {
        this.locked = locked;
    }

    public final boolean isLocked() {
        return this.locked;
    }

    public final void setPaused(boolean paused) {
        this.paused = paused;
    }

    public final boolean isPaused() {
        return this.paused;
    }

    public final boolean isActive() {
        return this.active;
    }

    public final void setPriority(byte priority) {
        this.priority = priority;
    }

    public final byte getPriority() {
        return this.priority;
    }

    public final void setData(byte[] data) {
        this.data = data;
    }

    public final byte[] getData() {
        return this.data;
    }

    public final void setReady(boolean ready) {
        this.ready = ready;
    }

    public final boolean isReady() {
        return this.ready;
    }

    public final void setStage(byte stage) {
        this.stage = stage;
    }

    public final byte getStage() {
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
    public final int getLayer(int field) {
        switch (field) {
            case 0:
                return this.cellX;
            case 1:
                return this.type;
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
     * Numbers outside 0 to 15 match no case and are ignored without error. For example
     * setProperty(4, Byte.valueOf((byte)3)) ends in setOpacity(3).
     */
    public final void setProperty(int field, Object value) {
        switch (field) {
            case 0:
                this.setCellY(((Byte) value).byteValue());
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
                this.setOpacity(((Byte) value).byteValue());
                break;
            case 5:
                this.setCount(((Integer) value).intValue());
                break;
            case 6:
                this.setDead(((Boolean) value).booleanValue());
                break;
            case 7:
                this.setBlocked(((Boolean) value).booleanValue());
                break;
            case 8:
                ((Boolean) value).booleanValue();
                break;
            case 9:
                this.setHidden(((Boolean) value).booleanValue());
                break;
            case 10:
                this.setLocked(((Boolean) value).booleanValue());
                break;
            case 11:
                this.setPaused(((Boolean) value).booleanValue());
                break;
            case 12:
                this.active = ((Boolean) value).booleanValue();
                break;
            case 13:
                this.setPriority(((Byte) value).byteValue());
                break;
            case 14:
                this.setReady(((Boolean) value).booleanValue());
                break;
            case 15:
                this.setStage(((Byte) value).byteValue());
        }

    }
}
