/*
 * Abstract base for moving sprites that keeps a large set of per-unit values as plain fields, each
 * with its own getter and setter. Two integer-keyed dispatchers, setProperty and setAltFieldValue,
 * write fields by numeric key from a boxed value, unboxing it to the field's exact type. valueAt
 * reads six byte fields back by key. Subclasses hook in through the non-final setters and the
 * empty onVersionChanged callback, which both dispatchers reach. No setter checks its argument;
 * each stores it unchanged.
 */
package unnamed;

public abstract class Unit extends MovingSprite {
	/**
	 * Protected, so subclasses can read or write it directly without going through setName.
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
	 * setState and getState use phase, while setDirection and getDirection use tier.
	 */
	protected transient byte phase;
	private transient byte tier;
	/**
	 * type has a setter but no getter, so its value is read back only through valueAt key 5.
	 */
	protected transient byte type;
	protected transient byte[] data;
	private transient byte group;
	protected transient byte status;
	protected transient boolean inBattle;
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
	protected transient boolean flying;

	protected int score;
	private int limit;
	private transient int left;
	private transient short top;
	private transient int right;
	private transient short speed;
	protected transient short range;
	private transient short damage;
	private transient short armor;
	protected transient short health;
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
	private short attack;
	private short magic;
	private short spellPower;
	private int healing;
	private int iconId;
	private String guildName;
	private boolean onBattlefield;
	private boolean lockable;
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

	public final void setName(String label) {
		this.label = label;
	}

	public final String getName() {
		return label;
	}

	public final void setGender(byte kind) {
		this.kind = kind;
	}

	/**
	 * Returns kind, the same value valueAt(1) gives widened to int.
	 */
	public final byte getGenderIndex() {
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

	public final void setGold(long timestamp) {
		this.timestamp = timestamp;
	}

	public final long getGold() {
		return timestamp;
	}

	public final void setSilver(long startTime2) {
		this.startTime2 = startTime2;
	}

	public final long getSilver() {
		return startTime2;
	}

	public final void setPlatinum(long endTime) {
		this.endTime = endTime;
	}

	public final long getPlatinum() {
		return endTime;
	}

	public final void setExp(int count) {
		this.count = count;
	}

	public final int getExp() {
		return count;
	}


	public final void setMaxExp(int flags) {
		this.flags = flags;
	}

	public final int getMaxExp() {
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
	 * Returns phase, which only setState writes, the same value valueAt(2) gives.
	 */
	public final byte getState() {
		return phase;
	}

	public final void setDirection(byte tier) {
		this.tier = tier;
	}

	/**
	 * Returns tier, which only setDirection writes, the same value valueAt(3) gives.
	 */
	public final byte getDirection() {
		return tier;
	}

	public final void setType(byte type) {
		this.type = type;
	}

	/**
	 * Not final, so a subclass override also catches setProperty key 2. The array is kept by
	 * reference, so later changes to it by the caller show through getAppearance.
	 */
	public void setPayload(byte[] data) {
		this.data = data;
	}

	public final byte[] getAppearance() {
		return data;
	}

	public final void setCareer(byte group) {
		this.group = group;
	}

	public final byte getCareer() {
		return group;
	}

	public final int getLayerGroup() {
		return group;
	}

	public final void setStatus(byte status) {
		this.status = status;
	}

	public final byte getStatus() {
		return status;
	}

	/**
	 * Not final, so an override also catches setProperty key 6.
	 */
	public void setInBattle(boolean inBattle) {
		this.inBattle = inBattle;
	}

	public final boolean isInBattle() {
		return inBattle;
	}

	public final void setResilience(short index) {
		this.index = index;
	}

	public final short getResilience() {
		return index;
	}

	public final void setFrozen(boolean visible) {
		this.visible = visible;
	}

	public final boolean isFrozen() {
		return visible;
	}

	public final void setRooted(boolean active) {
		this.active = active;
	}

	public final boolean isRooted() {
		return active;
	}

	public final void setStunned(boolean locked) {
		this.locked = locked;
	}

	public final boolean isStunned() {
		return locked;
	}

	public final void setInvisible(boolean hidden) {
		this.hidden = hidden;
	}

	public final boolean isInvisible() {
		return hidden;
	}

	public final void setSilenced(boolean selected) {
		this.selected = selected;
	}

	public final boolean isSilenced() {
		return selected;
	}

	public final void setMuted(boolean focused) {
		this.focused = focused;
	}

	public final boolean isMuted() {
		return focused;
	}

	public final boolean isMarked() {
		return marked;
	}

	public final void setCamp(byte category) {
		this.category = category;
	}

	public final byte getCamp() {
		return category;
	}

	/**
	 * Not final, so an override also catches setAltFieldValue key 7.
	 */
	public void setFlying(boolean flying) {
		this.flying = flying;
	}

	public final boolean isFlying() {
		return flying;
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
	public final void setParty(int limit) {
		this.limit = limit;
	}

	public final int getParty() {
		return limit;
	}

	public final void setClanId(int left) {
		this.left = left;
	}
	
	public final int getClanId() {
		return left;
	}
	
	public final void setTargetX(short top) {
		this.top = top;
	}

	public final short getTargetX() {
		return top;
	}

	public final void setNameColor(int right) {
		this.right = right;
	}

	public final int getNameColor() {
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

	public final void setMinDamage(short damage) {
		this.damage = damage;
	}

	public final short getMinDamage() {
		return damage;
	}

	public final void setMaxDamage(short armor) {
		this.armor = armor;
	}

	public final short getMaxDamage() {
		return armor;
	}

	public final void setHp(short health) {
		this.health = health;
	}

	public final short getHp() {
		return health;
	}

	public final void setMp(short energy) {
		this.energy = energy;
	}

	public final short getMp() {
		return energy;
	}

	public final void setExternalAttack(int cost) {
		this.cost = cost;
	}

	public final int getExternalAttack() {
		return cost;
	}

	public final void setExternal(int reward) {
		this.reward = reward;
	}

	public final int getExternal() {
		return reward;
	}

	public final void setAnti(int bonus) {
		this.bonus = bonus;
	}

	public final int getAnti() {
		return bonus;
	}

	public final void setToughness(short grade) {
		this.grade = grade;
	}

	public final short getToughness() {
		return grade;
	}

	public final void setHit(int capacity) {
		this.capacity = capacity;
	}

	public final int getHit() {
		return capacity;
	}

	public final void setAgility(short weight) {
		this.weight = weight;
	}

	/**
	 * Returns the weight field, unlike getWeight, which ignores it.
	 */
	public final short getAgility() {
		return weight;
	}

	public final void setStamina(short height) {
		this.height = height;
	}

	public final short getStamina() {
		return height;
	}

	public final void setIntellect(short depth) {
		this.depth = depth;
	}

	public final short getIntellect() {
		return depth;
	}

	public final void setPower(short length) {
		this.length = length;
	}

	public final short getPower() {
		return length;
	}

	public final void setCrit(short ratio) {
		this.ratio = ratio;
	}

	public final short getCrit() {
		return ratio;
	}

	public final void setMaxHp(int maxHp) {
		this.maxHp = maxHp;
	}

	public final int getMaxHp() {
		return maxHp;
	}

	public final void setMaxMp(int minHp) {
		this.minHp = minHp;
	}

	public final int getMaxMp() {
		return minHp;
	}

	public final void setHitRate(short shade) {
		this.shade = shade;
	}

	public final short getHitRate() {
		return shade;
	}

	public final void setDodgeRate(short tint) {
		this.tint = tint;
	}

	public final short getDodgeRate() {
		return tint;
	}

	public final void setDamageReduction(short glow) {
		this.glow = glow;
	}

	public final short getDamageReduction() {
		return glow;
	}

	/**
	 * Not final, so an override also catches setAltFieldValue key 33. The array is kept by
	 * reference, like data.
	 */
	public void setDataA(byte[] icon) {
		this.icon = icon;
	}

	public final byte[] getDataA() {
		return icon;
	}

	/**
	 * Not final, so an override also catches setAltFieldValue key 34.
	 */
	public void setDataB(byte[] sprite) {
		this.sprite = sprite;
	}

	public final byte[] getDataB() {
		return sprite;
	}

	public final void setDefense(short counter) {
		this.counter = counter;
	}

	public final short getDefense() {
		return counter;
	}

	public final void setSetId(byte tag) {
		this.tag = tag;
	}

	public final byte getSetId() {
		return tag;
	}

	public final void setPattern(byte pattern) {
		this.pattern = pattern;
	}

	public final byte getPattern() {
		return pattern;
	}
	
	public final void setAbilityId(short xOffset) {
		this.xOffset = xOffset;
	}

	public final short getAbilityId() {
		return xOffset;
	}

	public final void setRankIndex(short yOffset) {
		this.yOffset = yOffset;
	}

	public final short getRankIndex() {
		return yOffset;
	}

	public final void setAttack(short attack) {
		this.attack = attack;
	}

	public final short getAttack() {
		return attack;
	}

	public final void setMagic(short magic) {
		this.magic = magic;
	}

	public final short getMagic() {
		return magic;
	}

	public final void setSpellPower(short spellPower) {
		this.spellPower = spellPower;
	}

	public final short getSpellPower() {
		return spellPower;
	}

	public final void setHealing(int healing) {
		this.healing = healing;
	}

	public final int getHealing() {
		return healing;
	}

	public final void setIconId(int iconId) {
		this.iconId = iconId;
	}

	public final int getIconId() {
		return iconId;
	}

	public final void setOnBattlefield(boolean onBattlefield) {
		this.onBattlefield = onBattlefield;
	}

	public final boolean isOnBattlefield() {
		return onBattlefield;
	}

	public final void setLockable(boolean lockable) {
		this.lockable = lockable;
	}

	/** Whether a target picked by cycling stays locked. */
	public final boolean canLock() {
		return lockable;
	}

	public final void setGuildName(String guildName) {
		this.guildName = guildName;
	}

	public final String getGuildName() {
		return guildName;
	}

	public final void setSpouse(String caption) {
		this.caption = caption;
	}

	public final String getSpouse() {
		return caption;
	}

	public final void setKindValue(byte rarity) {
		this.rarity = rarity;
	}

	public final byte getKindValue() {
		return rarity;
	}

	public final boolean isInParty() {
		return ready;
	}

	public final void setSitting(boolean paused) {
		this.paused = paused;
	}

	public final boolean isSitting() {
		return paused;
	}

	public final void setRole(byte quality) {
		this.quality = quality;
	}

	public final byte getRole() {
		return quality;
	}

	public final void setAction(byte priority) {
		this.priority = priority;
	}

	public final byte getAction() {
		return priority;
	}

	public final void setTitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public final String getTitle() {
		return subtitle;
	}

	public final void setDodge(int amount) {
		this.amount = amount;
	}

	public final int getDodge() {
		return amount;
	}

	public final void setClanName(String description) {
		this.description = description;
	}

	public final String getClanName() {
		return description;
	}

	public final void setMovement(int age) {
		this.age = age;
	}

	public final int getMovement() {
		return age;
	}

	public final void setDisarmed(boolean checked) {
		this.checked = checked;
	}

	public final boolean isDisarmed() {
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
		// as it is only for the byte[] and String keys. Keys outside 0 to 37 match no case and
		// change nothing. Example: setProperty(16, Integer.valueOf(7)) calls setScore(7), while
		// passing a Short for key 16 throws.
		switch(key) {
		case 0: setRank(((Short)value).shortValue());break;
		case 1: setMode(((Byte)value).byteValue());break;
		case 2: setPayload((byte[])value);break;
		case 3: setCareer(((Byte)value).byteValue());break;
		// The result is dropped, but the cast still throws for a value of the wrong type.
		case 4: ((Byte)value).byteValue();break;
		case 5: setStatus(((Byte)value).byteValue());break;
		case 6: setInBattle(((Boolean)value).booleanValue());break;
		case 7: setFrozen(((Boolean)value).booleanValue());break;
		case 8: setRooted(((Boolean)value).booleanValue());break;
		case 9: setOnBattlefield(((Boolean)value).booleanValue());break;
		case 10: setStunned(((Boolean)value).booleanValue());break;
		case 11: setInvisible(((Boolean)value).booleanValue());break;
		case 12: setSilenced(((Boolean)value).booleanValue());break;
		case 13: setMuted(((Boolean)value).booleanValue());break;
		// Written directly because marked has no setter.
		case 14: this.marked = ((Boolean)value).booleanValue();break;
		case 15: setCamp(((Byte)value).byteValue());break;
		case 16: setScore(((Integer)value).intValue());break;
		case 17: setParty(((Integer)value).intValue());break;
		case 18: setTargetX(((Short)value).shortValue());break;
		case 19: setNameColor(((Integer)value).intValue());break;
		case 20: setRange(((Short)value).shortValue());break;
		case 21: setPattern(((Byte)value).byteValue());break;
		case 22: setSpouse((String)value);break;
		case 23: setKindValue(((Byte)value).byteValue());break;
		case 24: setSitting(((Boolean)value).booleanValue());break;
		case 25: setRole(((Byte)value).byteValue());break;
		case 26: setAction(((Byte)value).byteValue());break;
		case 27: setIconId(((Integer)value).intValue());break;
		case 28: setTitle((String)value);break;
		case 29: setDodge(((Integer)value).intValue());break;
		case 30: setClanName((String)value);break;
		case 31: ((Long)value).longValue();break;
		case 32: setMovement(((Integer)value).intValue());break;
		case 33: setDisarmed(((Boolean)value).booleanValue());break;
		case 34: setExpiry(((Long)value).longValue());break;
		case 35: setVersion(((Integer)value).intValue());break;
		// It only notifies the hook and leaves version as it was.
		case 36: onVersionChanged(((Integer)value).intValue());break;
		case 37: setLockable(((Boolean)value).booleanValue());
		}
	}

	// Second field mapping; some keys only unbox the value and ignore it.
	public final void setAltFieldValue(int key,Object value) {
		// The same cast rules apply: a wrong wrapper type throws and an unmatched key is ignored.
		// Keys 40 to 42 repeat setProperty's keys 34 to 36, so either map can update expiry and
		// version. Example: setAltFieldValue(13, Short.valueOf((short) 50)) sets health to 50.
		switch(key) {
		case 0: setGold(((Long)value).longValue());break;
		case 1: setSilver(((Long)value).longValue());break;
		case 2: setPlatinum(((Long)value).longValue());break;
		case 3: setExp(((Integer)value).intValue());break;
		case 4: setMaxExp(((Integer)value).intValue());break;
		case 5: setResilience(((Short)value).shortValue());break;
		case 6: setAbilityId(((Short)value).shortValue());break;
		case 7: setFlying(((Boolean)value).booleanValue());break;
		case 8: setClanId(((Integer)value).intValue());break;
		case 9: setRankIndex(((Short)value).shortValue());break;
		case 10: setSpeed(((Short)value).shortValue());break;
		case 11: setMinDamage(((Short)value).shortValue());break;
		case 12: setMaxDamage(((Short)value).shortValue());break;
		case 13: setHp(((Short)value).shortValue());break;
		case 14: setMp(((Short)value).shortValue());break;
		case 15: setExternalAttack(((Integer)value).intValue());break;
		case 16: setExternal(((Integer)value).intValue());break;
		case 17: setAnti(((Integer)value).intValue());break;
		case 18: setToughness(((Short)value).shortValue());break;
		case 19: setHit(((Integer)value).intValue());break;
		case 20: setAgility(((Short)value).shortValue());break;
		case 21: setStamina(((Short)value).shortValue());break;
		case 22: setIntellect(((Short)value).shortValue());break;
		case 23: setPower(((Short)value).shortValue());break;
		case 24: setCrit(((Short)value).shortValue());break;
		case 25: setMaxHp(((Integer)value).intValue());break;
		case 26: setMaxMp(((Integer)value).intValue());break;
		case 27: setAttack(((Short)value).shortValue());break;
		case 28: setMagic(((Short)value).shortValue());break;
		case 29: setSpellPower(((Short)value).shortValue());break;
		case 30: setHitRate(((Short)value).shortValue());break;
		case 31: setDodgeRate(((Short)value).shortValue());break;
		case 32: setDamageReduction(((Short)value).shortValue());break;
		case 33: setDataA((byte[])value);break;
		case 34: setDataB((byte[])value);break;
		case 35: setDefense(((Short)value).shortValue());break;
		case 36: setSetId(((Byte)value).byteValue());break;
		case 37: setHealing(((Integer)value).intValue());break;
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
	
	public final int valueAt(int key)
	{
		// Byte fields are sign-extended, so a stored -1 comes back as -1, not 255. Example: after
		// setState((byte) 3), valueAt(2) returns 3. Any key outside 0 to 5 throws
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
