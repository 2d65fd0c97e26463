package unnamed;

/**
 * A unit that takes part in fights: players (Pursuit), creatures (SoundEntry) and a player's magic
 * weapon (Hero). Skills, effects and the target selector work on this type.
 */
public interface Combatant {
    public abstract int getTileX();

    public abstract int getTileY();

    public abstract int getY();

    public abstract int getRight();

    /** True once the unit is dead. */
    public abstract boolean isDead();

    public abstract String getName();

    public abstract long getId();

    public abstract short getHp();

    public abstract int getMaxHp();

    public abstract byte getLevel();

    /** 0 hostile, 1 neutral, 2 friendly. */
    public abstract int interact(MovingSprite other);

    /** The facing (0 up, 1 down, 2 left, 3 right). */
    public abstract byte getDirection();

    /** The action state (0 idle, 1 moving, 3 cast pose, 4 attack, 5 dead). */
    public abstract void setState(byte state);

    public abstract ItemList getMessages();
}
