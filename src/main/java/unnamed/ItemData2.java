package unnamed;

/**
 * An id paired with a raw byte payload.
 */
public final class ItemData2 {
    public final short id;
    public final byte[] data;

    public ItemData2(short id, byte[] data) {
        this.id = id;
        this.data = data;
    }
}
