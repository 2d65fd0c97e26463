package unnamed;

/**
 * An effect animation attached to a sprite (MovingSprite.addEffect): the kind and id it is found
 * by (with x and y as further keys), its animation and frame, its draw offset from the sprite, and
 * how long it stays. minRange is the mode: 0 loops, 1 plays once, 2 stays for maxRange
 * milliseconds.
 */
public final class SkillInfo {
    public int kind;
    public int id;
    public int x;
    public int y;
    public Animation data;
    public int index;
    public int minRange;
    public int maxRange;
    private int offsetX;
    private int offsetY;

    public SkillInfo(int kind, int id, Animation data, int mode, int durationMs, int offsetX, int offsetY) {
        this(kind, id, 0, 0, data, mode, durationMs, offsetX, offsetY);
    }

    public SkillInfo(int kind, int id, int x, int y, Animation data, int mode, int durationMs, int offsetX, int offsetY) {
        this.kind = kind;
        this.id = id;
        this.x = x;
        this.y = y;
        this.data = data;
        this.minRange = mode;
        this.maxRange = durationMs;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public final Animation getData() {
        return this.data;
    }

    /** Horizontal draw offset from the sprite. */
    public final int getCost() {
        return this.offsetX;
    }

    /** Vertical draw offset from the sprite. */
    public final int getRange() {
        return this.offsetY;
    }

    /** The current frame. */
    public final int getValue() {
        return this.index;
    }
}
