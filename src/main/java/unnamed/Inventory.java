/*
 * Holds a fixed-size array of slot records (an id, a count and an active flag) and resolves slot
 * ids to Item objects through Registry.instance. A negative id makes getItem treat the slot as
 * empty, and the name and id lookups build on getItem, so they skip such slots.
 */
package unnamed;

public final class Inventory implements ItemSource {

    EntryRecord[] slots = null;

    public Inventory() {
        // Starts with 8 slots, each marked empty by id -1.
        slots = new EntryRecord[8];
        for (int i = 0; i < slots.length; i++) {
            slots[i] = new EntryRecord();
            slots[i].id = -1;
        }
    }

    public final void resize(int newSize) {
        // Replaces the whole array, so all earlier contents are dropped.
        slots = new EntryRecord[newSize];
        for (int i = 0; i < newSize; i++) {
            slots[i] = new EntryRecord();
        }
    }

    public final int getSize() {
        return slots.length;
    }

    public final void setSlot(int index, long id, short count) {
        slots[index].id = id;
        slots[index].count = count;
    }

    public final void markUsed(int index, boolean used) {
        slots[index].active = used;
    }

    public final void clearUsed() {
        for (int i = 0; i < slots.length; i++) {
            slots[i].active = false;
        }
    }

    public final void setCount(int index, short count) {
        slots[index].count = count;
    }

    public final void clearSlot(int index) {
        slots[index].id = -1;
        slots[index].count = 0;
    }

    public final void clearAll() {
        for (int i = 0; i < slots.length; i++) {
            clearSlot(i);
        }
        clearUsed();
    }

    public final Item getItem(int index) {
        // A negative index returns null, but an index at or past the slot count throws
        // ArrayIndexOutOfBoundsException.
        if (index < 0 || slots[index].id < 0) {
            return null;
        }
        return Registry.instance.get(slots[index].id);
    }

    public final int getCount(int index) {
        return slots[index].count;
    }

    /**
     * Adds the counts of every slot whose item has this name. For example, counts of 3 and 5 give
     * 8.
     */
    public final int countByName(String name) {
        int total = 0;
        for (int i = 0; i < slots.length; i++) {
            Item item = getItem(i);
            if (item != null && item.getName().equals(name)) {
                total += slots[i].count;
            }
        }
        return total;
    }

    public final short indexOfName(String name) {
        for (int i = 0; i < slots.length; i++) {
            Item item = getItem(i);
            if (item != null && item.getName().equals(name)) {
                return (short) i;
            }
        }
        // Returns -1 when no slot holds an item with this name.
        return (short) -1;
    }

    public final Item findByName(String name) {
        for (int i = 0; i < slots.length; i++) {
            Item item = getItem(i);
            if (item != null && item.getName().equals(name)) {
                return item;
            }
        }
        return null;
    }

    public final EntryRecord[] getItems() {
        return slots;
    }

    public final int indexOfItem(long id, String name) {
        // A slot matches on either the id or the name. A linked match returns at once; otherwise
        // the last match is returned. For example, if slots 2 and 5 match and neither is linked,
        // the result is 5; if slot 2 is linked, the result is 2.
        int bestIdx = -1;
        for (int i = 0; i < slots.length; i++) {
            Item item = getItem(i);
            if (item != null && (item.getId() == id || item.getName().equals(name))) {
                bestIdx = i;
                if (item.isLinked()) {
                    return i;
                }
            }
        }
        return bestIdx;
    }

    public final int getUsedCount() {
        int used = 0;
        for (int i = 0; i < slots.length; i++) {
            // Counts every slot whose id is anything other than -1.
            if (slots[i].id != -1) {
                used++;
            }
        }
        return used;
    }
}
