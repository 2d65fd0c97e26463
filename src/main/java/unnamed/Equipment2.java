/*
 * Stores item ids in two lists of nine slots each, one slot per entry in slotNames. getItem turns
 * a stored id into a RestrictedItem through Registry. clearSlot writes -1, which getItem reads as
 * an empty slot.
 */
package unnamed;

/**
 * Container class for character equipment, holding item ids per list and slot.
 */
public final class Equipment2 {
    public static final String[] slotNames = {"Оружие", "Шлем",
            "Плечи", "Одежда", "Перчатки", "Обувь", "Украшения", "Ожерелье", "Кольцо"};
    private long[][] itemIds =
            new long[2][slotNames.length];

    /**
     * Returns null for a list or slot index outside the array and for a negative (cleared) id;
     * otherwise it casts whatever Registry.instance holds for that id.
     */
    public final RestrictedItem getItem(byte type, byte slot) {
        if (type < 0 || type >= itemIds.length ||
                slot < 0 || slot >= itemIds[type].length) {
            return null;
        }
        long id = itemIds[type][slot];
        if (id < 0) {
            return null;
        }
        return (RestrictedItem) Registry.instance.get(id);
    }

    public final void setItemId(int type, int slot, long id) {
        itemIds[type][slot] = id;
    }

    public final void clearSlot(int type, int slot) {
        itemIds[type][slot] = -1;
    }

}
