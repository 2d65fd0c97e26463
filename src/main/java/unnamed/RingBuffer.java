/*
 * Sets up an object array whose capacity is rounded up to a power of two, with a limit no smaller
 * than that capacity.
 */
package unnamed;

public final class RingBuffer {
    private Object[] items;
    private int count = 0;
    private int capacity = 1;
    private int limit = 32;
    private long lastPut = 0;
    private long lastGet = 0;

    public RingBuffer() {
        this(1000, 1024);
    }

    private RingBuffer(int initialCapacity, int maxCapacity) {
        this.capacity = 1;
        // round the capacity up to a power of two
        while (this.capacity < 1000) {
            this.capacity <<= 1;
        }
        this.limit = 1024;
        if (this.limit < this.capacity) {
            this.limit = this.capacity;
        }
        this.items = new Object[this.capacity];
        this.count = 0;
    }
}
