/*
 * Accumulates damage and bonus step by step from fixed tables: each advance adds the entries at
 * step and moves on, and isFinished reports when the current table is used up. The phase picks the
 * table: phases STATE_E, STATE_F and STATE_G read tableFinal, which adds damage only, and all
 * other phases read the first rows of tableDamage and tableBonus.
 */
package unnamed;

public final class MoveSequence {
    private String name;
    private int tier;
    public int damage;
    public int bonus;
    private int unused = 0;

    public static int STATE_IDLE = 0;
    public static int STATE_A = 4;
    public static int STATE_B = 5;
    public static int STATE_C = 6;
    public static int STATE_D = 7;
    public static int STATE_E = 8;
    public static int STATE_F = 9;
    public static int STATE_G = 10;
    public static int STATE_H = 11;

    public int phase = 0;
    public int step = 0;

    private static final int[][] tableDamage = {
        {-55, -1, -2, -3, -3, -3, -2, -1},
        {-55, -1, -2, -2, -2, -2, -2, -1},
        {-55, -1, -1, -2, -2, -2, -1, -1},
        {-55, -1, -1, -2, -2, -2, -1, -1},
        {-55, -1, -2, -2, -2, -2, -2, -1}
    };

    private static final int[][] tableBonus = {
        {0, 0, 0, 0, 0, 0, 0, 0},
        {2, 2, 2, 2, 2, 2, 1, 1},
        {4, 4, 4, 4, 4, 4, 2, 2},
        {-4, -4, -4, -4, -4, -4, -2, -2},
        {-2, -2, -2, -2, -2, -2, -1, -1}
    };

    private static final int[] tableFinal = {-55, -2, -4, -6, -8, -4, -2, -1, -1, -1, -1};

    public MoveSequence(String name, int tier) {
        this.name = name;
        this.tier = tier;
    }

    public final String getName() { return name; }
    public final int getTier() { return tier; }

    /**
     * A negative step adds nothing but still counts up, so it acts as a delay. At the table end
     * the method returns before incrementing, so step stays at the table length. Example: in a
     * normal phase, step 0 adds -55 damage and step 1 adds -1.
     */
    public final void advance() {
        if (step >= 0) {
            if (phase == STATE_E || phase == STATE_F || phase == STATE_G) {
                if (step >= tableFinal.length) return;
                damage += tableFinal[step];
            } else {
                if (step >= tableBonus[0].length) return;
                bonus += tableBonus[0][step];
                damage += tableDamage[0][step];
            }
        }
        step++;
    }

    public final boolean isFinished() {
        if (phase == STATE_E || phase == STATE_F || phase == STATE_G) {
            if (step >= tableFinal.length) return true;
        } else if (step >= tableDamage[0].length) {
            return true;
        }
        return false;
    }
}
