/*
 * Pairs a HexCode with the time the pair was created, in milliseconds; the client argument is not
 * stored.
 */
package unnamed;

public final class StampedRef {
    protected final HexCode target;
    protected final long createdAt;

    public StampedRef(NetworkClient client, HexCode target) {
        this.target = target;
        this.createdAt = System.currentTimeMillis();
    }
}
