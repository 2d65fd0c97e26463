/*
 * Plain data holder for an item's level, name, price, type and weight, with public fields and
 * setters that just assign them.
 */
package unnamed;

public final class ItemRecord {
    public int level;
    public String name;
    public int price;
    public byte type;
    public int weight;

    public final void setLevel(int level) {
        this.level = level;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setPrice(int price) {
        this.price = price;
    }

    public final void setType(byte type) {
        this.type = type;
    }

    public final void setWeight(int weight) {
        this.weight = weight;
    }
}
