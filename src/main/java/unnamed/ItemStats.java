/*
 * Mutable item record whose fields are public and can also be set through setters named
 * differently from them. setName writes title, setMoney writes cost, setData writes description,
 * setValue writes price and setType writes kind.
 */
package unnamed;

/**
 * An item entry: title, description, cost, price, level, kind and a list of ids.
 */
public final class ItemStats {
    public String title;
    public int cost;
    private short[] ids;
    public String description;
    public int price;
    public int level;
    public byte kind;

    public ItemStats() {
        // The ids array starts as five zeros; setIds may later swap in an array of any length, or
        // null.
        this.ids = new short[5];
    }

    public final void setName(String title) {
        this.title = title;
    }

    public final void setMoney(int cost) {
        this.cost = cost;
    }

    public final short[] getIds() {
        // Returns the stored array itself, so writes into it change this item.
        return this.ids;
    }

    public final void setIds(short[] ids) {
        this.ids = ids;
    }

    public final void setData(String description) {
        this.description = description;
    }

    public final void setValue(int price) {
        this.price = price;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public final void setType(byte kind) {
        this.kind = kind;
    }
}
