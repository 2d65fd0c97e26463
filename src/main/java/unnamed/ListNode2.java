/*
 * Singly linked list node holding a long key, a value, an int kind and the next node; the fields
 * and constructor are package-private, and only the key, value and link have getters.
 */
package unnamed;

public final class ListNode2 {
    long key;
    Object value;
    int kind;
    ListNode2 next;

    ListNode2(int kind, long key, Object value, ListNode2 next) {
        this.value = value;
        this.next = next;
        this.key = key;
        this.kind = kind;
    }

    public final long getKey() {
        return this.key;
    }

    public final Object getValue() {
        return this.value;
    }

    public final ListNode2 getNext() {
        return this.next;
    }

    /**
     * Produces "key=value"; key 7 with value "x" gives "7=x".
     */
    public final String toString() {
        StringBuffer buffer = new StringBuffer();
        ListNode2 self = this;
        StringBuffer prefix = buffer.append(this.key).append("=");
        ListNode2 node = this;
        return prefix.append(this.value).toString();
    }
}
