/*
 * One line of an NPC shop: the item (id) with its price. currency says which price applies
 * (0 gold, 1 ingots, 2 bound ingots, 3 the text otherPrice); a line that needs prestige names the
 * prestige and the value asked; a line the player may not buy is not purchasable.
 */
package unnamed;

public final class ListTile extends EntryRecord {
    private byte currency;
    private int goldPrice;
    private int ingotPrice;
    private int boundIngotPrice;
    private String otherPrice;
    private boolean needsPrestige;
    private String prestigeName;
    private String prestigeValue;
    private String description;
    private boolean purchasable;

    public ListTile(long id, byte currency, int goldPrice, int ingotPrice, int boundIngotPrice, String otherPrice,
            boolean needsPrestige, String prestigeName, String prestigeValue, String description, boolean purchasable) {
        this.id = id;
        this.currency = currency;
        this.goldPrice = goldPrice;
        this.ingotPrice = ingotPrice;
        this.boundIngotPrice = boundIngotPrice;
        this.otherPrice = otherPrice;
        this.needsPrestige = needsPrestige;
        this.prestigeName = prestigeName;
        this.prestigeValue = prestigeValue;
        this.description = description;
        this.purchasable = purchasable;
    }

    public final int getX() {
        return this.currency;
    }

    public final int getY() {
        return this.goldPrice;
    }

    public final int getWidth() {
        return this.ingotPrice;
    }

    public final int getHeight() {
        return this.boundIngotPrice;
    }

    public final String getIconName() {
        return this.otherPrice;
    }

    public final boolean isHighlighted() {
        return this.needsPrestige;
    }

    public final String getTitle() {
        return this.prestigeName;
    }

    public final String getSubtitle() {
        return this.prestigeValue;
    }

    public final String getDescription() {
        return this.description;
    }

    /** The server's answer to a purchase replaces the line's note. */
    public final void setValue(String description) {
        this.description = description;
    }

    public final boolean isVisible() {
        return this.purchasable;
    }
}
