/*
 * Holds the mutable state of one ability: name, level, kind, mode, power, count, range, cooldown,
 * slot and a ValueReader target. Every private field is read and written through a plain getter
 * and setter with no checks, while slot is public and used directly. Only getPageCount derives a
 * value.
 */
package unnamed;

/**
 * A skill entry in a character's ability list: its name, level, kind, mode
 * and related values.
 *
 * <p>{@link #kindNames} holds the display names of the ability kinds.</p>
 */
public final class Ability {
    /**
     * Static and not final, so all instances share this one three-entry array, and any code may
     * replace it or change its entries.
     */
    public static String[] kindNames = new String[]{
            "Активная", "Пассивная", "Гало"
    };
    private String name;
    private int level;
    private byte kind;
    private int power;
    public int slot;
    private int count;
    private int range;
    /**
     * setTarget stores whatever reference it is given, null included.
     */
    private ValueReader target;
    private int cooldown;
    private byte mode;

    public final byte getKind() {
        return kind;
    }

    public final void setKind(byte kind) {
        this.kind = kind;
    }

    public final int getLevel() {
        return level;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public final int getPower() {
        return power;
    }

    public final void setPower(int power) {
        this.power = power;
    }

    public final int getCooldown() {
        return cooldown;
    }

    public final void setCooldown(int cooldown) {
        this.cooldown = cooldown;
    }

    public final int getCount() {
        return count;
    }

    /** Number of groups of five needed to hold {@code count} entries. */
    public final int getPageCount() {
        // Rounds up to groups of five, and counts of zero or below give zero: count 5 gives 4 / 5
        // + 1 = 1, and count 6 gives 5 / 5 + 1 = 2.
        return this.count > 0 ? (this.count - 1) / 5 + 1 : 0;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final int getRange() {
        return range;
    }

    public final void setRange(int range) {
        this.range = range;
    }

    public final ValueReader getTarget() {
        return target;
    }

    public final void setTarget(ValueReader target) {
        this.target = target;
    }

    public final byte getMode() {
        return mode;
    }

    public final void setMode(byte mode) {
        this.mode = mode;
    }
}
