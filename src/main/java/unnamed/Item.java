/*
 * Holds the mutable fields of one item, with identity defined by id alone, since equals and
 * hashCode ignore every other field. getDisplayName builds the shown name from name, from the mode
 * value when the item is a RestrictedItem, and from a marker appended when linked is set.
 */
package unnamed;

public class Item {

    /**
     * Unique item identifier.
     */
    protected long id;

    private String name;
    private int level;
    private byte rarity;
    private byte kind;
    private boolean linked;
    private int quality;
    private byte slot = 0;
    private byte tier = 0;
    private boolean bound;
    private int amount;
    private byte stack;

    public final boolean isBound() {
        return bound;
    }

    public final void setBound(boolean b) {
        bound = b;
    }

    public final int getAmount() {
        return amount;
    }

    public final void setAmount(int i) {
        amount = i;
    }

    public final byte getTier() {
        return tier;
    }

    public final void setTier(byte i) {
        tier = i;
    }

    public final byte getRarity() {
        return rarity;
    }

    public final void setRarity(byte i) {
        rarity = i;
    }

    public final boolean isLinked() {
        return linked;
    }

    public final void setLinked(boolean b) {
        linked = b;
    }

    public final long getId() {
        return id;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final int getLevel() {
        return level;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public final byte getSlot() {
        return slot;
    }

    public final void setSlot(byte slot) {
        this.slot = slot;
    }

    public final int getQuality() {
        return quality;
    }

    public final void setQuality(int quality) {
        this.quality = quality;
    }

    public final byte getStack() {
        return stack;
    }

    public final void setStack(byte stack) {
        this.stack = stack;
    }

    public final byte getKind() {
        return kind;
    }

    public final void setKind(byte kind) {
        this.kind = kind;
    }

    /**
     * For a RestrictedItem whose mode value is above zero, the result is name, then "+", the mode
     * value and the linked marker; for example, name "Axe", mode 2 and linked false give "Axe+2".
     * Otherwise the mode value is left out, including when it is zero or negative.
     */
    public final String getDisplayName() {
        Item item = Item.this;
        String refine = linked ? "(Связь)" : "";

        if (this instanceof RestrictedItem && ((RestrictedItem) item).getModeValue() > 0) {
            return new StringBuffer().append(name).append("+").append(((RestrictedItem) item).getModeValue()).append(refine).toString();
        }

        return new StringBuffer().append(name).append(refine).toString();
    }

    /**
     * Any Item, a subclass instance included, equals another Item with the same id regardless of
     * name, level or other fields.
     */
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        } else if (!(object instanceof Item)) {
            return false;
        } else {
            Item item = (Item) object;

            if (item.id == id) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Only the low 32 bits of id are kept, so ids 1 and 4294967297 both hash to 1 while staying
     * unequal; equal ids always hash alike, which matches equals.
     */
    public int hashCode() {
        return (int) id;
    }

    static {
        String[] categories = new String[8];
        categories[0] = "Обычные предметы";
        categories[1] = "Драгоценный камень";
        categories[2] = "Сюань Цзинь";
        categories[3] = "Алмаз";
        categories[4] = "Оборудование";
        categories[5] = "Простые реквизиты";
        categories[6] = "buff道具";
        categories[7] = "Целевой реквизит";
    }
}
