/*
 * Holds a named array of Ability entries that can be replaced by a copied slice, searched by the
 * value each entry's getLevel returns, and asked for the page that follows the highest page count
 * among its entries.
 */
package unnamed;

public final class ItemGroup {
    private String name;
    private Ability[] items = new Ability[0];

    public final Ability[] getItems() {
        return this.items;
    }

    public final int getNextSlot() {
        int max = 0;
        for (int idx = 0; idx < this.items.length; ++idx) {
            if (this.items[idx] == null) continue;
            int page = this.items[idx].getPageCount();
            if (max >= page) continue;
            max = page;
        }
        // Null entries are skipped, so page counts 2 and 5 give 6, and an empty or all-null array
        // gives 1.
        return max + 1;
    }

    public final void setItems(Ability[] src, int offset, int count) {
        this.items = new Ability[count];
        System.arraycopy(src, offset, this.items, 0, count);
    }

    public final Ability findItemById(int id) {
        for (int idx = 0; idx < this.items.length; ++idx) {
            if (this.items[idx] == null || this.items[idx].getLevel() != id) continue;
            return this.items[idx];
        }
        return null;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }
}
