/*
 * Plain mutable record of a long id, an int count and an active flag that starts false.
 */
package unnamed;

public class EntryRecord {

    public long id;
    public int count;
    public boolean active = false;
}
