package unnamed;

import java.util.Hashtable;

/**
 * The item cooldowns the server reports (PROPS_CD_MODIFY_REQ), by cooldown group (the label of
 * the item's MenuEntry). An entry runs from when it came until its expiry; an ended one is
 * dropped when it is looked up.
 */
public final class CooldownRegistry {
    private Hashtable entries = new Hashtable(Defaults.spacing);

    /** A cooldown of coolDown ms starts now for the group; 0 ends it. */
    public final void add(String name, long coolDown, byte poolState) {
        if (coolDown <= 0L) {
            this.entries.remove(name);
            return;
        }
        ItemStats2 entry = new ItemStats2();
        entry.setName(name);
        entry.setType(poolState);
        entry.setStamp(coolDown);
        entry.fetchedAt = System.currentTimeMillis();
        entry.setExpiry(entry.fetchedAt + coolDown);
        this.entries.put(name, entry);
    }

    /** The running cooldown of the group, or null. */
    public final ItemStats2 findEntry(String name) {
        ItemStats2 entry;
        if (name == null || (entry = (ItemStats2) this.entries.get(name)) == null) {
            return null;
        }
        if (entry.getExpiry() <= System.currentTimeMillis()) {
            this.entries.remove(name);
            return null;
        }
        return entry;
    }

    public final boolean isActive(String name) {
        return findEntry(name) != null;
    }

    /** {start, end} of the group's cooldown, or null. */
    public final long[] getValidRange(String name) {
        ItemStats2 entry;
        if ((entry = findEntry(name)) == null) {
            return null;
        }
        return new long[] { entry.fetchedAt, entry.getExpiry() };
    }

    /** Why the player cannot use the item now (its level), or null when he can. */
    public final String useItem(Pursuit player, MenuEntry entry) {
        if (player.getLevel() < entry.getValue()) {
            return new StringBuffer().append(entry.getValue()).append("Уровень").toString();
        }
        return null;
    }
}
