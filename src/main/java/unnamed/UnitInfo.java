/*
 * Data record for one unit template. Its constructor gives every string an empty value and every
 * array an empty one, except thresholds, which starts with five zeros. Setters store the given
 * references as they are. setSlots also numbers each slot by its position. getColorForValue maps a
 * value to an RGB colour using the thresholds.
 */
package unnamed;

public final class UnitInfo
{
    /**
     * Read directly by ItemLookup to build id lists.
     */
    protected int index;
    private String name;
    private int rank;
    /**
     * Entries 1 to 4 are the ascending cut-offs used by getColorForValue; entry 0 is not read.
     */
    private short[] thresholds;
    private String description;
    /**
     * ItemLookup treats element 0 on a valid template as status 4.
     */
    private byte element;
    /**
     * ItemLookup matches this against a name when searching the player's route groups.
     */
    private String portrait;
    private String sprite;
    private int hp;
    private int attack;
    private String flavor;
    private String quote;
    private String faction;
    private String origin;
    private String rarity;
    private long serial;
    private int maxCount;
    private int minCount;
    private long[] longValues;
    private byte[] flagData;
    private String[] tags;
    private int[] counts;
    protected ItemInfo[] slots;
    private boolean unlocked;
    private int speed;
    private int range;
    private int defense;
    private int cooldown;
    private String label;
    private int count;
    private int ammo;
    
    public UnitInfo() {
        this.name = "";
        this.thresholds = new short[5];
        this.description = "";
        this.portrait = "";
        this.sprite = "";
        this.flavor = "";
        this.quote = "";
        this.faction = "";
        this.origin = "";
        this.rarity = "";
        this.longValues = new long[0];
        this.flagData = new byte[0];
        this.tags = new String[0];
        this.counts = new int[0];
        this.slots = new ItemInfo[0];
        this.label = "";
        this.count = 0;
        this.ammo = 0;
    }
    
    public final String getLabel() {
        return this.label;
    }
    
    public final void setLabel(final String label) {
        this.label = label;
    }
    
    public final int getCount() {
        return this.count;
    }
    
    public final void setCount(final int count) {
        this.count = count;
    }
    
    public final int getAmmo() {
        return this.ammo;
    }
    
    public final void setAmmo(final int ammo) {
        this.ammo = ammo;
    }
    
    public final boolean isUnlocked() {
        return this.unlocked;
    }
    
    public final void setUnlocked(final boolean unlocked) {
        this.unlocked = unlocked;
    }
    
    public final int getSpeed() {
        return this.speed;
    }
    
    public final void setSpeed(final int speed) {
        this.speed = speed;
    }
    
    public final int getRange() {
        return this.range;
    }
    
    public final void setRange(final int range) {
        this.range = range;
    }
    
    public final int getDefense() {
        return this.defense;
    }
    
    public final void setDefense(final int defense) {
        this.defense = defense;
    }
    
    public final int getCooldown() {
        return this.cooldown;
    }
    
    public final void setCooldown(final int cooldown) {
        this.cooldown = cooldown;
    }
    
    public final int getIndex() {
        return this.index;
    }
    
    public final void setIndex(final int index) {
        this.index = index;
    }
    
    public final String getName() {
        return this.name;
    }
    
    public final void setName(final String name) {
        this.name = name;
    }
    
    public final int getRank() {
        return this.rank;
    }
    
    public final void setRank(final int rank) {
        this.rank = rank;
    }
    
    /**
     * The array must have at least five entries, or getColorForValue fails on index 4.
     */
    public final void setThresholds(final short[] thresholds) {
        this.thresholds = thresholds;
    }
    
    public final String getDescription() {
        return this.description;
    }
    
    public final void setDescription(final String description) {
        this.description = description;
    }
    
    public final byte getElement() {
        return this.element;
    }
    
    public final void setElement(final byte element) {
        this.element = element;
    }
    
    public final String getPortrait() {
        return this.portrait;
    }
    
    public final void setPortrait(final String portrait) {
        this.portrait = portrait;
    }
    
    public final String getSprite() {
        return this.sprite;
    }
    
    public final void setSprite(final String sprite) {
        this.sprite = sprite;
    }
    
    public final int getHp() {
        return this.hp;
    }
    
    public final void setHp(final int hp) {
        this.hp = hp;
    }
    
    public final int getAttack() {
        return this.attack;
    }
    
    public final void setAttack(final int attack) {
        this.attack = attack;
    }
    
    public final String getQuote() {
        return this.quote;
    }
    
    public final void setQuote(final String quote) {
        this.quote = quote;
    }
    
    public final String getFlavor() {
        return this.flavor;
    }
    
    public final void setFlavor(final String flavor) {
        this.flavor = flavor;
    }
    
    public final String getFaction() {
        return this.faction;
    }
    
    public final void setFaction(final String faction) {
        this.faction = faction;
    }
    
    public final String getOrigin() {
        return this.origin;
    }
    
    public final void setOrigin(final String origin) {
        this.origin = origin;
    }
    
    public final String getRarity() {
        return this.rarity;
    }
    
    public final void setRarity(final String rarity) {
        this.rarity = rarity;
    }
    
    public final int getMaxCount() {
        return this.maxCount;
    }
    
    public final void setMaxCount(final int maxCount) {
        this.maxCount = maxCount;
    }
    
    public final int getMinCount() {
        return this.minCount;
    }
    
    public final void setMinCount(final int minCount) {
        this.minCount = minCount;
    }
    
    public final long[] getLongValues() {
        return this.longValues;
    }
    
    public final void setLongValues(final long[] longValues) {
        this.longValues = longValues;
    }
    
    public final byte[] getFlagData() {
        return this.flagData;
    }
    
    public final void setFlagData(final byte[] flagData) {
        this.flagData = flagData;
    }
    
    public final String[] getTags() {
        return this.tags;
    }
    
    public final void setTags(final String[] tags) {
        this.tags = tags;
    }
    
    public final int[] getCounts() {
        return this.counts;
    }
    
    public final void setCounts(final int[] counts) {
        this.counts = counts;
    }
    
    public final ItemInfo[] getSlots() {
        return this.slots;
    }
    
    /**
     * Each element must be non-null; its quantity is overwritten with its array index, so slot 0
     * gets 0, slot 1 gets 1, and so on.
     */
    public final void setSlots(final ItemInfo[] slots) {
        this.slots = slots;
        for (int i = 0; i < slots.length; ++i) {
            slots[i].quantity = i;
        }
    }
    
    /**
     * Returns 0xFF0000 below thresholds[1], 0xEB6100 below [2], 0xFFF111 below [3], and 0x00FF00
     * below [4]. For example, thresholds {0, 10, 20, 30, 40} and value 25 give 0xFFF111.
     */
    public final int getColorForValue(final int n) {
        if (n < this.thresholds[1]) {
            return 16711680;
        }
        if (n < this.thresholds[2]) {
            return 15425792;
        }
        if (n < this.thresholds[3]) {
            return 16773393;
        }
        if (n < this.thresholds[4]) {
            return 65280;
        }
        // Values at or above thresholds[4] get 0x959595. With the all-zero default thresholds,
        // every value of 0 or more ends here.
        return 9803157;
    }
    
    public final long getSerial() {
        return this.serial;
    }
    
    public final void setSerial(final long serial) {
        this.serial = serial;
    }
}
