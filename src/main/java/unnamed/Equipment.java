/*
 * Abstract base for usable actions, holding range, power, speed, accuracy and bonus values.
 * Subclasses implement execute and calculateHit and may supply a damage table. calculateBonus
 * scales that table by a Pursuit's level, applyFlagModifier adds a mismatch bit to a failure mask,
 * and describeFlags turns such a mask into text.
 */
package unnamed;

public abstract class Equipment {
    protected int tier;
    private int minRange;
    private int maxRange;
    private int power;
    private int speed;
    private int accuracy;
    private int[] bonuses;
    private byte kind = 0;
    private byte variant = 0;
    private byte category;
    private boolean ranged;

    /**
     * The default empty table makes calculateBonus return 0.
     */
    public short[] getDamageTable() {
        return new short[0];
    }

    public final int getTier() {
        return this.tier;
    }

    public final void setTier(int n) {
        this.tier = n;
    }

    public final byte getCategory() {
        return this.category;
    }

    public final void setCategory(byte category) {
        this.category = category;
    }

    public final boolean isRanged() {
        return this.ranged;
    }

    public final void setRanged(boolean ranged) {
        this.ranged = ranged;
    }

    public final byte getKind() {
        return this.kind;
    }

    public final void setKind(byte kind) {
        this.kind = kind;
    }

    public final byte getVariant() {
        return this.variant;
    }

    public final void setVariant(byte variant) {
        this.variant = variant;
    }

    /**
     * Subclasses may override; the base always allows use.
     */
    public boolean canUse() {
        return true;
    }

    public abstract void execute(ActionTimer2 timer, Combatant combatant, App app, int n, int n2, int n3);

    public abstract int calculateHit(Combatant attacker, Combatant target, int n);

    public void apply(ActionTimer2 timer, App app) {
    }

    /**
     * For n greater than 0 this uses entry n minus 1, and for n equal to 0 it uses entry 0.
     * Negative entries count as 0, and the result is a percentage of the level. For example, entry
     * 250 at level 40 gives 100.
     */
    protected final int calculateBonus(Pursuit pursuit, int n) {
        short[] table = this.getDamageTable();
        // A missing table, an empty table, or n greater than its length all yield no bonus.
        if (table == null || table.length == 0 || table.length < n) {
            return 0;
        }
        int n2 = n > 0 ? table[n - 1] : table[n];
        if (n2 < 0) {
            n2 = 0;
        }
        n = n2 * pursuit.getLevel() / 100;
        return n;
    }

    /**
     * Sets bit 8 when this is kind 1 and the Pursuit's mode differs from variant; describeFlags
     * reports that bit with its fourth phrase.
     */
    protected final int applyFlagModifier(Combatant combatant, int n) {
        if (this.kind == 1 && combatant instanceof Pursuit && ((Pursuit)combatant).getMode() != this.variant) {
            n |= 8;
        }
        return n;
    }

    /**
     * The argument is ignored; bonuses must already be set with at least one element.
     */
    public final int getFirstBonus(int n) {
        return this.bonuses[0];
    }

    public final int getMinRange() {
        return this.minRange;
    }

    public final int getMaxRange() {
        return this.maxRange;
    }

    public final int getSpeed() {
        return this.speed;
    }

    public final int getAccuracy() {
        return this.accuracy;
    }

    public final int getPower() {
        return this.power;
    }

    public final void setPower(int n) {
        this.power = n;
    }

    public final void setMinRange(int n) {
        this.minRange = n;
    }

    public final void setMaxRange(int n) {
        this.maxRange = n;
    }

    public final void setSpeed(int n) {
        this.speed = n;
    }

    public final void setAccuracy(int n) {
        this.accuracy = n;
    }

    public final int[] getBonuses() {
        return this.bonuses;
    }

    public final void setBonuses(int[] bonuses) {
        this.bonuses = bonuses;
    }

    /**
     * Appends one fixed phrase for each set bit from 1 through 0x20, in ascending order; higher
     * bits are ignored. For example, 6 gives the bit 2 phrase followed by the bit 4 phrase. If no
     * known bit is set, the fallback text is returned.
     */
    public static String describeFlags(int n) {
        StringBuffer stringBuffer = new StringBuffer();
        if ((n & 1) != 0) {
            stringBuffer.append("Недостаточно маны,");
        }
        if ((n & 2) != 0) {
            stringBuffer.append("Слишком далеко,");
        }
        if ((n & 4) != 0) {
            stringBuffer.append("Цели убиты,");
        }
        if ((n & 8) != 0) {
            stringBuffer.append("Оружия не совпадают,");
        }
        if ((n & 0x10) != 0) {
            stringBuffer.append("Целевая не может атаковать");
        }
        if ((n & 0x20) != 0) {
            stringBuffer.append("Целевая не видно");
        }
        if (stringBuffer.length() > 0) {
            return stringBuffer.toString();
        }
        return "Неизвестно";
    }
}
