/*
 * Mutable holder for an id, a name, an active flag and a timestamp.
 */
package unnamed;

public final class SaveRecord {
    public long id;
    public String name;
    public boolean active;
    public long timestamp;
}
