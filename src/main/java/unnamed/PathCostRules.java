/*
 * Equipment rule that grades an attempted hit and, when the hit goes ahead, spawns an
 * ExpiringEvent sized by width and height. calculateHit returns a bit set built on top of
 * applyFlagModifier's result, and execute adds the event to the app's projectiles. The setters
 * configure range, mode, size and the cells table beforehand.
 */
package unnamed;

public final class PathCostRules extends Equipment
{
    /**
     * Maximum tile distance; calculateHit compares its square against the squared tile offset.
     */
    private int range;
    private byte mode = 0;
    private int width = 100;
    private int height = 100;
    /**
     * getDamageTable returns this same array, not a copy; it stays empty until setCells is called.
     */
    private short[] cells = new short[0];
    
    public PathCostRules() {
        super();
    }
    
    public final void setRange(final int range) {
        this.range = range;
    }
    
    public final void setMode(final byte mode) {
        this.mode = mode;
    }
    
    @Override
    public final boolean canUse() {
        return true;
    }
    
    /**
     * Bit 0x2 means the target is beyond range, and bit 0x10 means the interact check failed or
     * the target is dead. The incoming n is used only for the MP cost of a Pursuit source; flag 1
     * is passed on when that source has less MP than the cost.
     */
    @Override
    public final int calculateHit(final Combatant combatant1, final Combatant combatant2, int n) {
        boolean b = false;
        if (combatant1 instanceof Pursuit) {
            final Pursuit fq1 = (Pursuit)combatant1;
            final int costOfFlag = super.calculateBonus(fq1, n);
            if (fq1.getMp() < costOfFlag) {
            	b = true;
            }
        }
        n = this.applyFlagModifier(combatant1, b ? 1 : 0);
        if (combatant2 != null) {
            if (combatant1.interact((MovingSprite)combatant2) != 0) {
                n |= 0x10;
            }
            // Out of range check (squared distance in tiles)
            final int xOffset = combatant1.getTileX() - combatant2.getTileX();
            final int yOffset = combatant1.getTileY() - combatant2.getTileY();
            // Example: range 3 with offset (2, 3) gives 4 + 9 = 13 > 9, so 0x2 is set; offset (2,
            // 2) gives 8 and passes.
            if (xOffset * xOffset + yOffset * yOffset > this.range * this.range) {
            	n |= 0x2;
            }
        }
        if (combatant2 != null && combatant2.isDead()) {
            n |= 0x10;
        }
        return n;
    }

    @Override
    public final void execute(final ActionTimer2 actionTimer2, final Combatant developerInfo, final App app, final int n, final int n2, final int n3) {
        if (developerInfo != null && (actionTimer2.source.interact((MovingSprite)developerInfo) != 0 || developerInfo.isDead())) {
            return;
        }
        // The defaults give 100 + 100, which passes; only sizes that sum to 50 or less skip the
        // event.
        if (this.width + this.height > 50) {
            final ExpiringEvent expiringEvent = new ExpiringEvent(actionTimer2, developerInfo, n2, n3 + 1, this.mode, this.width, this.height);
            expiringEvent.setId(IoUtils.nextId());
            app.getProjectiles().add(expiringEvent);
            if (developerInfo == app.getPlayer()) {
                app.getPlayer().finish();
            }
        }
    }

    public final void setWidth(final int width) {
        this.width = width;
    }

    public final void setHeight(final int height) {
        this.height = height;
    }
    
    public final short[] getDamageTable() {
        return this.cells;
    }
    
    public final void setCells(final short[] cells) {
        this.cells = cells;
    }
}
