/*
 * Plain mutable record of an item's descriptive fields, with paired getters and setters plus one
 * public quantity field that has none.
 */
package unnamed;

public final class ItemInfo {

    private byte category;
    private String title;
    private short weight;
    private String description;
    private int price;
    private int count;

    /**
     * text and tags start as an empty string and a zero-length array, so they stay non-null until
     * a setter stores something else; the other fields start at Java defaults.
     */
    private String text = "";
    private String[] tags = new String[0];
    public int quantity = 0;

    public final String getText() {
        return text;
    }

    public final void setText(String value) {
        text = value;
    }

    public final byte getCategory() {
        return category;
    }

    public final void setCategory(byte category) {
        this.category = category;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final short getWeight() {
        return weight;
    }

    public final void setWeight(short weight) {
        this.weight = weight;
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final int getPrice() {
        return price;
    }

    public final void setPrice(int price) {
        this.price = price;
    }

    public final int getCount() {
        return count;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    /**
     * Returns the stored array itself rather than a copy.
     */
    public final String[] getTags() {
        return tags;
    }

    public final void setTags(String[] tags) {
        this.tags = tags;
    }
}
