/*
 * Holds one named record with a type byte, a stamp, an expiry and two further long time fields,
 * through plain accessors.
 */
package unnamed;

public final class ItemStats2 {
    protected byte type;
    protected long stamp;
    long fetchedAt = 0L;
    long updatedAt = 0L;
    protected String name;
    protected long expiry = 0L;

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final long getExpiry() {
        return this.expiry;
    }

    public final void setExpiry(long expiry) {
        this.expiry = expiry;
    }

    public final byte getType() {
        return this.type;
    }

    public final void setType(byte type) {
        this.type = type;
    }

    public final long getStamp() {
        return this.stamp;
    }

    public final void setStamp(long stamp) {
        this.stamp = stamp;
    }

    /**
     * Equality rests on name alone; type, stamp, expiry and times are ignored. The other
     * instance's name must be non-null, or the call throws.
     */
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (other instanceof ItemStats2) {
            return ((ItemStats2)other).name.equals(this.name);
        } else {
            return false;
        }
    }

    public final int hashCode() {
        return this.name == null ? 0 : this.name.hashCode();
    }
}
