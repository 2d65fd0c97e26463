/*
 * Reads a list of mixed values in order: add fills it, nextType steps through it and caches the
 * current item, and getInt or getString then read that cached item, so each getter is only
 * meaningful after nextType.
 */
package unnamed;

import java.util.Vector;

public final class ValueReader {

    /**
     * Marks a null entry; it is matched by identity and reports type 6.
     */
    public static final Object NULL_MARKER = new Object();

    private int index;

    private Object current;

    private Vector items;

    public ValueReader() {
        this.items = new Vector(Defaults.spacing);
    }

    public final void add(Object item) {
        this.items.addElement(item);
    }

    public final boolean isEmpty() {
        return this.items.isEmpty();
    }

    /**
     * Only the position resets; the cached item stays until the next nextType call.
     */
    public final void rewind() {
        this.index = 0;
    }

    /**
     * Advances to the next item and returns its type code; 7 once all items are read.
     */
    public final byte nextType() {
        // 7 is returned both at the end and for an item of any unrecognised class, which still
        // consumes its slot.
        byte result = 7;
        if (this.index < this.items.size()) {
            current = this.items.elementAt(this.index);
            this.index++;
            if (current == NULL_MARKER) {
                result = 6;
            } else if (current instanceof String) {
                result = 1;
            } else if (current instanceof Integer) {
                result = 5;
            } else if (current instanceof TypedTag) {
                result = ((TypedTag) current).kind;
            } else if (current instanceof EmptyHolder) {
                result = 0;
            }
        }
        return result;
    }

    public final int getInt() {
        // Unboxes the cached item, so it throws unless the last nextType returned 5.
        return (Integer) current;
    }

    public final String getString() {
        if (current instanceof String) return (String) current;
        else if (current instanceof TypedTag) return ((TypedTag) current).key;
        else return "";
    }
}
