package unnamed;

/**
 * One attribute change sent by the server: the kind of sprite (0 player, 1 monster, 2 NPC
 * object), its id, the property key and the new boxed value, applied with
 * MovingSprite.setProperty (or, for the own player, Unit.setAltFieldValue).
 */
public final class StateChange {
    private byte type;
    private long value;
    private int flags;
    private Object object;

    public StateChange(byte type, long value, int flags, Object object) {
        this.type = type;
        this.value = value;
        this.flags = flags;
        this.object = object;
    }

    public final byte getType() {
        return this.type;
    }

    public final long getValue() {
        return this.value;
    }

    public final int getFlags() {
        return this.flags;
    }

    public final Object getObject() {
        return this.object;
    }
}
