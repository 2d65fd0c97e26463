/*
 * Lets callers fetch an array of EntryRecord items from an implementer.
 */
package unnamed;

public interface ItemSource
{
    EntryRecord[] getItems();
}
