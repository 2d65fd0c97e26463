package unnamed;

/**
 * Callback of an ItemGridView: marks, labels and resolves its records and receives the action
 * chosen for a slot.
 */
public interface ActionHandler {
    /** True draws the record with the marking frame. */
    public boolean accepts(EntryRecord record);

    /** The tooltip of the record, or null to show the item's own details. */
    public String getLabel(EntryRecord record);

    /** The item shown in the details popup of the record. */
    public Object getValue(EntryRecord record);

    public void onEvent(ItemSource source, int index, String action, int extra);
}
