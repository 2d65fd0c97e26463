package unnamed;

/**
 * Hash table keyed by long values. A key may hold null, which containsKey tells apart from a
 * missing key.
 */
public final class LongHashMap {
    private Entry[] table = new Entry[16];
    private int count;

    public final Object get(long key) {
        Entry e = find(key);
        return e == null ? null : e.value;
    }

    public final boolean containsKey(long key) {
        return find(key) != null;
    }

    public final Object put(long key, Object value) {
        Entry e = find(key);
        if (e != null) {
            Object old = e.value;
            e.value = value;
            return old;
        }
        if (count >= table.length - (table.length >> 2)) {
            Entry[] old = table;
            table = new Entry[old.length << 1];
            for (int i = 0; i < old.length; i++) {
                Entry next;
                for (Entry o = old[i]; o != null; o = next) {
                    next = o.next;
                    int slot = slot(o.key, table.length);
                    o.next = table[slot];
                    table[slot] = o;
                }
            }
        }
        int slot = slot(key, table.length);
        e = new Entry();
        e.key = key;
        e.value = value;
        e.next = table[slot];
        table[slot] = e;
        count++;
        return null;
    }

    public final Object remove(long key) {
        int slot = slot(key, table.length);
        Entry prev = null;
        for (Entry e = table[slot]; e != null; prev = e, e = e.next) {
            if (e.key == key) {
                if (prev == null) {
                    table[slot] = e.next;
                } else {
                    prev.next = e.next;
                }
                count--;
                return e.value;
            }
        }
        return null;
    }

    public final void clear() {
        for (int i = 0; i < table.length; i++) {
            table[i] = null;
        }
        count = 0;
    }

    public final int size() {
        return count;
    }

    private Entry find(long key) {
        for (Entry e = table[slot(key, table.length)]; e != null; e = e.next) {
            if (e.key == key) {
                return e;
            }
        }
        return null;
    }

    private static int slot(long key, int length) {
        return ((int) (key ^ (key >>> 32)) & 0x7fffffff) % length;
    }

    private static final class Entry {
        long key;
        Object value;
        Entry next;
    }
}
