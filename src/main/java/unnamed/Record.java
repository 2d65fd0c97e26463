/*
 * Mutable data record with plain getters and setters and no validation. id, timestamp and enabled
 * start at zero or false, and name, description and items start as null. priority and level start
 * at 0 and visible starts as true. data starts as an empty byte array, so getData returns a
 * non-null array until setData is given null.
 */
package unnamed;

public final class Record {
    private int id;
    private String name;
    private String description;
    private long timestamp;
    private boolean enabled;
    private ItemRecord[] items;
    private int priority = 0;
    private int level = 0;
    private boolean visible = true;
    /**
     * Arrays are stored and returned by reference. A caller that changes the array from getData,
     * or one it passed to setItems or setData, changes this record.
     */
    private byte[] data = new byte[0];

    public Record() {
    }

    public final int getId() {
        return this.id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final String getDescription() {
        return this.description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final ItemRecord[] getItems() {
        return this.items;
    }

    public final void setItems(ItemRecord[] items) {
        this.items = items;
    }

    public final int getPriority() {
        return this.priority;
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    public final int getLevel() {
        return this.level;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public final boolean isVisible() {
        return this.visible;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final byte[] getData() {
        return this.data;
    }

    public final void setData(byte[] data) {
        this.data = data;
    }
}
