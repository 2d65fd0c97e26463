/*
 * Abstract base for moving sprites that keeps a large set of per-unit values as plain fields, each
 * with its own getter and setter. Two integer-keyed dispatchers, setProperty and setAltFieldValue,
 * write fields by numeric key from a boxed value, unboxing it to the field's exact type. getLayer
 * reads six byte fields back by key. Subclasses hook in through the non-final setters and the
 * empty onVersionChanged callback, which both dispatchers reach. No setter checks its argument;
 * each stores it unchanged.
 */
package unnamed;

public abstract class Unit extends MovingSprite {
	/**
	 * Protected, so subclasses can read or write it directly without going through setLabel.
	 */
	protected String label;

	private byte kind;
	private byte level;
	private byte slot;
	private short rank;
	/**
	 * The transient modifier only matters to Java serialization; the setters and both dispatchers
	 * write transient and non-transient fields alike.
	 */
	private transient long timestamp;
	private long startTime2;
	private long endTime;

	private int  count;
	private transient int  flags;
	private byte mode;
	
	/**
	 * The accessor names are crossed for these two fields: setState and getDirection use phase,
	 * while setDirection and getState use tier.
	 */
	protected transient byte phase;
	private transient byte tier;
	/**
	 * type and status have setters but no getters, so their values are read back only through
	 * getLayer keys 5 and 0.
	 */
	protected transient byte type;
	protected transient byte[] data;
	private transient byte group;
	protected transient byte status;
	protected transient boolean enabled;
	private transient short index;
	protected transient boolean visible;
	protected transient boolean active;
	private transient boolean locked;
	private transient boolean hidden;
	private transient boolean selected;
	private transient boolean focused;
	/**
	 * marked has no setter, so only setProperty key 14 writes it.
	 */
	private transient boolean marked;
	private byte category;
	protected transient boolean dirty;

	protected int score;
	private int limit;
	private transient int left;
	private transient int top;
	private transient int right;
	private transient short speed;
	protected transient short range;
	private transient short damage;
	private transient short armor;
	private transient short health;
	private transient short energy;
	private transient int cost;
	private transient int reward;
	private transient int bonus;
	private transient short grade;
	private transient int capacity;

	private transient short weight;
	private transient short height;
	private transient short depth;
	private transient short length;
	private transient short ratio;

	private transient int maxHp;
	private transient int minHp;
	private transient short shade;
	private short tint;
	private short glow;
	protected byte[] icon;

	protected byte[] sprite;

	private short counter;
	private byte tag;
	private transient byte pattern;
	private transient short xOffset;
	private transient short yOffset;
	private transient String caption;
	private transient byte rarity;
	/**
	 * ready has no setter, so only setAltFieldValue key 38 writes it.
	 */
	private transient boolean ready;
	private transient boolean paused;
	private transient byte quality;
	private transient byte priority;
	private String subtitle;

	private transient int amount;
	private String description;

	private int age;
	private boolean checked;
	/**
	 * Protected and written by setProperty key 34 and setAltFieldValue key 40 alike, both through
	 * the overridable setExpiry.
	 */
	protected long expiry;
	private int version;

	public final void setLabel(String label) {
		this.label = label;
	}

	public final String getLabel() {
		return label;
	}

	public final void setKind(byte kind) {
		this.kind = kind;
	}

	/**
	 * Returns kind, the same value getLayer(1) gives widened to int.
	 */
	public final byte getKind3() {
		return kind;
	}

	public final void setLevel(byte level) {
		this.level = level;
	}

	public final byte getLevel() {
		return level;
	}

	public final void setSlot(byte slot) {
		this.slot = slot;
	}

	public final byte getSlot() {
		return slot;
	}

	public final void setRank(short rank) {
		this.rank = rank;
	}

	public final short getRank() {
		return rank;
	}

	public final void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public final long getTimestamp() {
		return timestamp;
	}

	public final void setStartTime2(long startTime2) {
		this.startTime2 = startTime2;
	}

	public final long getStartTime2() {
		return startTime2;
	}

	public final void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public final long getEndTime() {
		return endTime;
	}

	public final void setCount(int count) {
		this.count = count;
	}

	public final int getCount() {
		return count;
	}


	public final void setFlags(int flags) {
		this.flags = flags;
	}

	public final int getFlags() {
		return flags;
	}

	public final void setMode(byte mode) {
		this.mode = mode;
	}

	public final byte getMode() {
		return mode;
	}

	public final void setState(byte phase) {
		this.phase = phase;
	}

	/**
	 * Returns phase, which only setState writes, the same value getLayer(2) gives.
	 */
	public final byte getDirection() {
		return phase;
	}

	public final void setDirection(byte tier) {
		this.tier = tier;
	}

	/**
	 * Returns tier, which only setDirection writes, the same value getLayer(3) gives.
	 */
	public final byte getState() {
		return tier;
	}

	public final void setType(byte type) {
		this.type = type;
	}

	/**
	 * Not final, so a subclass override also catches setProperty key 2. The array is kept by
	 * reference, so later changes to it by the caller show through getData.
	 */
	public void setData(byte[] data) {
		this.data = data;
	}

	public final byte[] getData() {
		return data;
	}

	public final void setGroup(byte group) {
		this.group = group;
	}

	public final byte getGroup() {
		return group;
	}

	public final void setStatus(byte status) {
		this.status = status;
	}

	/**
	 * Not final, so an override also catches setProperty key 6.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public final void setIndex(short index) {
		this.index = index;
	}

	public final short getIndex2() {
		return index;
	}

	public final void setVisible(boolean visible) {
		this.visible = visible;
	}

	public final boolean isVisible() {
		return visible;
	}

	public final void setActive(boolean active) {
		this.active = active;
	}

	public final boolean isActive() {
		return active;
	}

	public final void setLocked(boolean locked) {
		this.locked = locked;
	}

	public final boolean isLocked() {
		return locked;
	}

	@Override
	public final void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public final boolean isHidden() {
		return hidden;
	}

	public final void setSelected(boolean selected) {
		this.selected = selected;
	}

	public final boolean isSelected() {
		return selected;
	}

	public final void setFocused(boolean focused) {
		this.focused = focused;
	}

	public final boolean isFocused() {
		return focused;
	}

	public final boolean isMarked() {
		return marked;
	}

	public final void setCategory(byte category) {
		this.category = category;
	}

	public final byte getCategory() {
		return category;
	}

	/**
	 * Not final, so an override also catches setAltFieldValue key 7.
	 */
	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public final boolean isDirty() {
		return dirty;
	}

	public final void setScore(int score) {
		this.score = score;
	}

	public final int getScore() {
		return score;
	}

	/**
	 * limit, top and right can be set by setProperty keys 17, 18 and 19, while left is reachable
	 * only through setAltFieldValue key 8.
	 */
	@Override
	public final void setLimit(int limit) {
		this.limit = limit;
	}

	@Override
	public final int getLimit() {
		return limit;
	}

	@Override
	public final void setLeft(int left) {
		this.left = left;
	}
	
	@Override
	public final int getLeft() {
		return left;
	}
	
	@Override
	public final void setTop(int top) {
		this.top = top;
	}

	@Override
	public final int getTop() {
		return top;
	}

	@Override
	public final void setRight(int right) {
		this.right = right;
	}

	@Override
	public final int getRight() {
		return right;
	}

	public final void setSpeed(short speed) {
		this.speed = speed;
	}

	public final short getSpeed() {
		return speed;
	}

	/**
	 * Not final, so an override also catches setProperty key 20.
	 */
	public void setRange(short range) {
		this.range = range;
	}

	public final short getRange() {
		return range;
	}

	public final void setDamage(short damage) {
		this.damage = damage;
	}

	public final short getDamage() {
		return damage;
	}

	public final void setArmor(short armor) {
		this.armor = armor;
	}

	public final short getArmor() {
		return armor;
	}

	public final void setHealth(short health) {
		this.health = health;
	}

	public final short getHealth() {
		return health;
	}

	public final void setEnergy(short energy) {
		this.energy = energy;
	}

	public final short getEnergy() {
		return energy;
	}

	public final void setCost(int cost) {
		this.cost = cost;
	}

	public final int getCost() {
		return cost;
	}

	public final void setReward(int reward) {
		this.reward = reward;
	}

	public final int getReward() {
		return reward;
	}

	public final void setBonus(int bonus) {
		this.bonus = bonus;
	}

	public final int getBonus() {
		return bonus;
	}

	public final void setGrade(short grade) {
		this.grade = grade;
	}

	public final short getGrade() {
		return grade;
	}

	public final void setCapacity(int capacity) {
		this.capacity = capacity;
	}

	public final int getCapacity() {
		return capacity;
	}

	@Override
	public final void setWeight(short weight) {
		this.weight = weight;
	}

	/**
	 * Returns the weight field, unlike getWeight, which ignores it.
	 */
	@Override
	public final short getWeight2() {
		return weight;
	}

	@Override
	public final void setHeight(short height) {
		this.height = height;
	}

	@Override
	public final short getHeight() {
		return height;
	}

	@Override
	public final void setDepth(short depth) {
		this.depth = depth;
	}

	@Override
	public final short getDepth() {
		return depth;
	}

	@Override
	public final void setLength(short length) {
		this.length = length;
	}

	@Override
	public final short getLength() {
		return length;
	}

	@Override
	public final void setRatio(short ratio) {
		this.ratio = ratio;
	}

	@Override
	public final short getRatio() {
		return ratio;
	}

	public final void setMaxHp(int maxHp) {
		this.maxHp = maxHp;
	}

	public final int getMaxHp() {
		return maxHp;
	}

	public final void setMinHp(int minHp) {
		this.minHp = minHp;
	}

	public final int getMinHp() {
		return minHp;
	}

	public final void setShade(short shade) {
		this.shade = shade;
	}

	public final short getShade() {
		return shade;
	}

	public final void setTint(short tint) {
		this.tint = tint;
	}

	public final short getTint() {
		return tint;
	}

	public final void setGlow(short glow) {
		this.glow = glow;
	}

	public final short getGlow() {
		return glow;
	}

	/**
	 * Not final, so an override also catches setAltFieldValue key 33. The array is kept by
	 * reference, like data.
	 */
	public void setIcon(byte[] icon) {
		this.icon = icon;
	}

	public final byte[] getIcon() {
		return icon;
	}

	/**
	 * Not final, so an override also catches setAltFieldValue key 34.
	 */
	public void setSprite(byte[] sprite) {
		this.sprite = sprite;
	}

	public final byte[] getSprite() {
		return sprite;
	}

	public final void setCounter(short counter) {
		this.counter = counter;
	}

	public final short getCounter() {
		return counter;
	}

	public final void setTag(byte tag) {
		this.tag = tag;
	}

	public final byte getTag() {
		return tag;
	}

	@Override
	public final void setPattern(byte pattern) {
		this.pattern = pattern;
	}

	@Override
	public final byte getPattern() {
		return pattern;
	}
	
	public final void setXOffset(short xOffset) {
		this.xOffset = xOffset;
	}

	public final short getXOffset() {
		return xOffset;
	}

	public final void setYOffset(short yOffset) {
		this.yOffset = yOffset;
	}

	public final short getYOffset() {
		return yOffset;
	}

	public final void setCaption(String caption) {
		this.caption = caption;
	}

	public final String getCaption() {
		return caption;
	}

	public final void setRarity(byte rarity) {
		this.rarity = rarity;
	}

	public final byte getRarity() {
		return rarity;
	}

	public final boolean isReady() {
		return ready;
	}

	public final void setPaused(boolean paused) {
		this.paused = paused;
	}

	public final boolean isPaused() {
		return paused;
	}

	public final void setQuality(byte quality) {
		this.quality = quality;
	}

	public final byte getQuality() {
		return quality;
	}

	public final void setPriority(byte priority) {
		this.priority = priority;
	}

	public final byte getPriority() {
		return priority;
	}

	public final void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public final String getSubtitle() {
		return subtitle;
	}

	public final void setAmount(int amount) {
		this.amount = amount;
	}

	public final int getAmount() {
		return amount;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public final String getDescription() {
		return description;
	}

	public final void setAge(int age) {
		this.age = age;
	}

	public final int getAge() {
		return age;
	}

	public final void setChecked(boolean checked) {
		this.checked = checked;
	}

	public final boolean isChecked() {
		return checked;
	}

	/**
	 * Not final, so an override sees writes from both dispatchers.
	 */
	public void setExpiry(long expiry) {
		this.expiry = expiry;
	}

	public final long getExpiry() {
		return expiry;
	}

	public final void setVersion(int version) {
		this.version = version;
	}

	public final int getVersion() {
		return version;
	}

	/**
	 * Empty hook for subclasses. It does not store the value, so version changes only when
	 * setProperty key 35 or setAltFieldValue key 41 is also sent.
	 */
	public void onVersionChanged(int version) {
	}

	// Stores the value under the field mapped to the key; some keys only unbox the value and ignore it.
	public final void setProperty(int key,Object value) {
		// Each case casts to the wrapper matching the field type. A value of the wrong type throws
		// ClassCastException, and a null boxed value throws NullPointerException; null is stored
		// as it is only for the byte[] and String keys. Keys outside 0 to 36 match no case and
		// change nothing. Example: setProperty(16, Integer.valueOf(7)) calls setScore(7), while
		// passing a Short for key 16 throws.
		switch(key) {
		case 0: setRank(((Short)value).shortValue());break;
		case 1: setMode(((Byte)value).byteValue());break;
		case 2: setData((byte[])value);break;
		case 3: setGroup(((Byte)value).byteValue());break;
		// The result is dropped, but the cast still throws for a value of the wrong type.
		case 4: ((Byte)value).byteValue();break;
		case 5: setStatus(((Byte)value).byteValue());break;
		case 6: setEnabled(((Boolean)value).booleanValue());break;
		case 7: setVisible(((Boolean)value).booleanValue());break;
		case 8: setActive(((Boolean)value).booleanValue());break;
		case 9: ((Boolean)value).booleanValue();break;
		case 10: setLocked(((Boolean)value).booleanValue());break;
		case 11: setHidden(((Boolean)value).booleanValue());break;
		case 12: setSelected(((Boolean)value).booleanValue());break;
		case 13: setFocused(((Boolean)value).booleanValue());break;
		// Written directly because marked has no setter.
		case 14: this.marked = ((Boolean)value).booleanValue();break;
		case 15: setCategory(((Byte)value).byteValue());break;
		case 16: setScore(((Integer)value).intValue());break;
		case 17: setLimit(((Integer)value).intValue());break;
		case 18: setTop(((Integer)value).intValue());break;
		case 19: setRight(((Integer)value).intValue());break;
		case 20: setRange(((Short)value).shortValue());break;
		case 21: setPattern(((Byte)value).byteValue());break;
		case 22: setCaption((String)value);break;
		case 23: setRarity(((Byte)value).byteValue());break;
		case 24: setPaused(((Boolean)value).booleanValue());break;
		case 25: setQuality(((Byte)value).byteValue());break;
		case 26: setPriority(((Byte)value).byteValue());break;
		case 27: ((Integer)value).intValue();break;
		case 28: setSubtitle((String)value);break;
		case 29: setAmount(((Integer)value).intValue());break;
		case 30: setDescription((String)value);break;
		case 31: ((Long)value).longValue();break;
		case 32: setAge(((Integer)value).intValue());break;
		case 33: setChecked(((Boolean)value).booleanValue());break;
		case 34: setExpiry(((Long)value).longValue());break;
		case 35: setVersion(((Integer)value).intValue());break;
		// As the last case it needs no break; it only notifies the hook and leaves version as it
		// was.
		case 36: onVersionChanged(((Integer)value).intValue());
		}
	}

	// Second field mapping; some keys only unbox the value and ignore it.
	public final void setAltFieldValue(int key,Object value) {
		// The same cast rules apply: a wrong wrapper type throws and an unmatched key is ignored.
		// Keys 40 to 42 repeat setProperty's keys 34 to 36, so either map can update expiry and
		// version. Example: setAltFieldValue(13, Short.valueOf((short) 50)) sets health to 50.
		switch(key) {
		case 0: setTimestamp(((Long)value).longValue());break;
		case 1: setStartTime2(((Long)value).longValue());break;
		case 2: setEndTime(((Long)value).longValue());break;
		case 3: setCount(((Integer)value).intValue());break;
		case 4: setFlags(((Integer)value).intValue());break;
		case 5: setIndex(((Short)value).shortValue());break;
		case 6: ((Short)value).shortValue();break;
		case 7: setDirty(((Boolean)value).booleanValue());break;
		case 8: setLeft(((Integer)value).intValue());break;
		case 9: ((Short)value).shortValue();break;
		case 10: setSpeed(((Short)value).shortValue());break;
		case 11: setDamage(((Short)value).shortValue());break;
		case 12: setArmor(((Short)value).shortValue());break;
		case 13: setHealth(((Short)value).shortValue());break;
		case 14: setEnergy(((Short)value).shortValue());break;
		case 15: setCost(((Integer)value).intValue());break;
		case 16: setReward(((Integer)value).intValue());break;
		case 17: setBonus(((Integer)value).intValue());break;
		case 18: setGrade(((Short)value).shortValue());break;
		case 19: setCapacity(((Integer)value).intValue());break;
		case 20: setWeight(((Short)value).shortValue());break;
		case 21: setHeight(((Short)value).shortValue());break;
		case 22: setDepth(((Short)value).shortValue());break;
		case 23: setLength(((Short)value).shortValue());break;
		case 24: setRatio(((Short)value).shortValue());break;
		case 25: setMaxHp(((Integer)value).intValue());break;
		case 26: setMinHp(((Integer)value).intValue());break;
		case 27: ((Short)value).shortValue();break;
		case 28: ((Short)value).shortValue();break;
		case 29: ((Short)value).shortValue();break;
		case 30: setShade(((Short)value).shortValue());break;
		case 31: setTint(((Short)value).shortValue());break;
		case 32: setGlow(((Short)value).shortValue());break;
		case 33: setIcon((byte[])value);break;
		case 34: setSprite((byte[])value);break;
		case 35: setCounter(((Short)value).shortValue());break;
		case 36: setTag(((Byte)value).byteValue());break;
		case 37: ((Integer)value).intValue();break;
		// Written directly because ready has no setter.
		case 38: this.ready = ((Boolean)value).booleanValue();break;
		case 39: ((Long)value).longValue();break;
		case 40: setExpiry(((Long)value).longValue());break;
		case 41: setVersion(((Integer)value).intValue());break;
		case 42: onVersionChanged(((Integer)value).intValue());
		}
	}

	@Override
	public final int getWeight() {
		return 0;
	}
	
	@Override
	public final int getLayer(int key)
	{
		// Byte fields are sign-extended, so a stored -1 comes back as -1, not 255. Example: after
		// setState((byte) 3), getLayer(2) returns 3. Any key outside 0 to 5 throws
		// IllegalArgumentException with the key in its message.
		switch(key)
		{
			case 0: return status;
			case 1: return kind;
			case 2: return phase;
			case 3: return tier;
			case 4: return mode;
			case 5: return type;
			default: throw new IllegalArgumentException("Illegal mapping field:"+key);
		}
	}	
}
