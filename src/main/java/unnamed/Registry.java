/*
 * Keeps items in a LongHashMap keyed by each item's getId() and shares them through the static
 * instance. Lookups by id return the Item or null, and clear empties the whole store.
 */
package unnamed;

public final class Registry {
    public static Registry instance = new Registry();
    private LongHashMap store = new LongHashMap();

    public final Item get(long id) {
        Object n;
        // Returns null both when the id is absent and when the stored value is not an Item.
        if ((n = this.store.get(id)) != null && n instanceof Item) {
            return (Item)n;
        }
        else {
            return null;
        }
    }

    public final boolean contains(long id) {
        return this.store.containsKey(id);
    }

    public final void put(Item item) {
        this.store.put(item.getId(), item);
    }

    public final void clear() {
        this.store.clear();
    }
}
