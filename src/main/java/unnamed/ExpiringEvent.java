package unnamed;

public final class ExpiringEvent extends SupplyItem {

    private int delay;
    private int lifetime;
    private Combatant source;

    private long expiresAt = 0;
    private long startedAt = 0;

    public ExpiringEvent(ActionTimer2 itm, Combatant talisman, int x, int y, byte kind, int delay, int lifetime) {
        if (talisman != null) { 
            this.x = talisman.getTileX();
            this.y = talisman.getTileY() + 1;
        } else {
            this.x = x;
            this.y = y;
        }
        this.kind = kind;
        this.delay = delay;
        this.lifetime = lifetime;
        this.source = talisman;
        this.state = 0;

        if (delay == 0) {
            this.state = 1;
        }

        startedAt = IoUtils.getTime();
        expiresAt = startedAt + delay + lifetime;
    }

    public final void handleEvent(App mgb) {
        if (IoUtils.getTime() > startedAt + delay && lifetime > 0) {
            state = 1;
        }
        EntryList list;
        if (IoUtils.getTime() > expiresAt && (list = mgb.getEntryList()) != null) {
            list.remove(this);
            return;
        }
        if (source != null) {
            this.x = source.getTileX();
            this.y = source.getTileY() + 1;
        }
    }
}
