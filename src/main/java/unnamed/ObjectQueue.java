package unnamed;

import java.util.Vector;

/**
 * A first-in first-out queue. New entries go to the front, so peekAt(0) is the newest and peek,
 * dequeue and pollLast reach the oldest.
 */
public final class ObjectQueue {
    private Vector items = new Vector(Defaults.spacing);

    public final synchronized void enqueue(Object item) {
        this.items.insertElementAt(item, 0);
    }

    public final void push(Object item) {
        enqueue(item);
    }

    /** The oldest entry, or null. */
    public final synchronized Object peek() {
        return this.items.isEmpty() ? null : this.items.lastElement();
    }

    /** Removes and returns the oldest entry, or null. */
    public final synchronized Object dequeue() {
        if (this.items.isEmpty()) {
            return null;
        }
        Object item = this.items.lastElement();
        this.items.removeElementAt(this.items.size() - 1);
        return item;
    }

    public final Object pollLast() {
        return dequeue();
    }

    /** The entry at index, counted from the newest, or null. */
    public final synchronized Object peekAt(int index) {
        return index >= 0 && index < this.items.size() ? this.items.elementAt(index) : null;
    }

    public final int getCount() {
        return this.items.size();
    }

    public final boolean isEmpty() {
        return this.items.isEmpty();
    }

    public final synchronized void clear() {
        this.items.removeAllElements();
    }
}
