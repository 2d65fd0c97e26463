/*
 * Holds one value in a doubly linked chain; the calling code wires up the prev and next links.
 */
package unnamed;

public final class ListNode {
    protected ListNode prev;
    protected ListNode next;
    protected Object value;

    protected ListNode(final Object value, final ListNode next, final ListNode prev) {
        this.value = value;
        this.next = next;
        this.prev = prev;
    }

    public final String toString() {
        // Throws NullPointerException when value is null.
        return this.value.toString();
    }

    public final Object getValue() {
        return this.value;
    }
}
