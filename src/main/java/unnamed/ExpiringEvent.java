/*
 * A timed tile effect, either fixed at the given coordinates or kept one tile below a source
 * combatant that it follows on each handleEvent call. It starts in state 0, switches to state 1
 * once its delay has passed, and drops itself from the app's projectile list once delay plus
 * lifetime has passed.
 */
package unnamed;

public final class ExpiringEvent extends SupplyItem {

    private int delay;
    private int lifetime;
    private Combatant source;

    private long expiresAt = 0;
    private long startedAt = 0;

    public ExpiringEvent(ActionTimer2 itm, Combatant talisman, int x, int y, byte kind, int delay, int lifetime) {
        if (talisman != null) { 
            setPosition(talisman.getTileX(), talisman.getTileY() + 1);
        } else {
            setPosition(x, y);
        }
        this.value = kind;
        this.delay = delay;
        this.lifetime = lifetime;
        this.source = talisman;
        this.state = 0;

        if (delay == 0) {
            this.state = 1;
        }

        startedAt = IoUtils.getTime();
        // With start 1000, delay 200 and lifetime 500, the effect becomes active after 1200 and is
        // removed after 1700.
        expiresAt = startedAt + delay + lifetime;
    }

    public final void handleEvent(App mgb) {
        if (IoUtils.getTime() > startedAt + delay && lifetime > 0) {
            state = 1;
        }
        EntryList list;
        if (IoUtils.getTime() > expiresAt && (list = mgb.getProjectiles()) != null) {
            list.remove(this);
            return;
        }
        if (source != null) {
            setPosition(source.getTileX(), source.getTileY() + 1);
        }
    }
}
