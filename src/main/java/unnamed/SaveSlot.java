package unnamed;

public final class SaveSlot {

    private String name;

    private long timestamp;

    /**
     * Default constructor.
     */
    public SaveSlot() {
        this.name = "";
        this.timestamp = -1;
    }

    /**
     * Returns the timestamp.
     *
     * @return the timestamp
     */
    public final long getTimestamp() {
        return this.timestamp;
    }

    /**
     * Sets the timestamp .
     *
     * @param ts the timestamp 
     */
    public final void setTimestamp(long ts) {
        this.timestamp = ts;
    }

    /**
     * Returns the name.
     *
     * @return the name
     */
    public final String getName() {
        return this.name;
    }

    /**
     * Sets the name.
     *
     * @param name the new name
     */
    public final void setName(String name) {
        this.name = name;
    }
}
