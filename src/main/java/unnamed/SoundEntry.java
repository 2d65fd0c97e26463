/*
 * A game unit that holds timed records (TimedRecord2), abilities (Animation) and status effects.
 * handleEvent, called each update, advances effects, path and status. Once health drops to zero it
 * switches to state 4, and from then on every call empties the timed records and clears the
 * control flags. While alive it ticks the SkillCaster and, at most every 500 ms, drops timed
 * records whose end time has passed. interact decides the 0/1/2 relation code toward another
 * sprite from stance, team and group.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public final class SoundEntry extends GameEntity implements Combatant {
    private transient ItemList statusEffects = new ItemList();
    public transient SkillCaster movement = new SkillCaster(this);

    private boolean available;
    /**
     * Filled by addItem and emptied by the expiry sweep, by removeItemsOfType and at death.
     */
    private Vector items = new Vector(Defaults.spacing);
    /**
     * Time of the last expiry sweep, so handleEvent scans items at most about twice a second.
     */
    private long lastCleanupTime = 0;

    /**
     * List of abilities.
     */
    private Vector abilities = new Vector(Defaults.spacing);

    public final int getItemCount() {
        return items.size();
    }

    public final TimedRecord2 getItem(int i) {
        synchronized (items) {
            if (i < 0 || i >= items.size()) {
                return null;
            }

            return (TimedRecord2) items.elementAt(i);
        }
    }

    public final ItemList getMessages() {
        return statusEffects;
    }

    public final void handleEvent(App context) {
        updateEffects();
        if (getPath() != null) {
            advanceAlongPath();
        }
        statusEffects.tick();
        // Death is entered only once: it stops the unit and resets the tick before state becomes
        // 4.
        if (state != 4) {
            if (health <= 0) {
                stop();
                state = 4;
                setTick(0);
            }
        }
        // Runs on every call while dead, not only on the first, so timed records or flags added
        // afterwards are wiped again.
        if (state == 4) {
            items.removeAllElements();
            setRooted(false);
            setStunned(false);
            setSilenced(false);
            setMuted(false);
            setDisarmed(false);
            setAction((byte) -1);
        } else {
            if (isStunned() || isFrozen()) {
                stop();
            }
            movement.tick(context);

            long currentTime = IoUtils.getTime();
            // Example: a last sweep at 1000 and a current time of 1400 skip the sweep; a current
            // time of 1501 runs it.
            if (currentTime - lastCleanupTime > 500L) {
                lastCleanupTime = currentTime;
                // remove expired items
                for (int i = items.size() - 1; i >= 0; --i) {
                    TimedRecord2 item = (TimedRecord2) items.elementAt(i);
                    if (item != null && item.getEndTime() <= currentTime) {
                        items.removeElementAt(i);
                    }
                }
            }
        }
    }

    public final byte getKind() {
        return 1;
    }

    /**
     * A positive mode also adds a SkillInfo effect whose animation comes from part 4 keyed by
     * mode. Zero or a negative mode only stores the value.
     */
    public final void setAnimFrame(short mode) {
        this.animFrame = mode;
        if (mode > 0) {
            addEffect(new SkillInfo(4, mode, AvatarData.instance.getAnimation(AvatarData.instance.getPartAt(4).getKey(mode)), 2, 2000, 0, 0));
        }
    }

    /**
     * What kind of interaction will occur between this object and another
     * object if the two were to come into contact.
     *
     * @param object Object to be interacted with.
     * @return Interaction result code.
     */
    public final int interact(MovingSprite object) {
        // Comparing the unit with itself gives 2. With stance 0, another stance-0 SoundEntry gives
        // 2, one on team 0 gives 1, any other gives 0, and a Pursuit gives 0. Any case not handled
        // below falls through to 1.
        if (object == this) {
            return 2;
        }
        if (getStance() == 0) {
            if (object instanceof SoundEntry) {
                SoundEntry cdt = (SoundEntry) object;
                if (cdt.getStance() == 0) {
                    return 2;
                }
                if (cdt.getTeam() == 0) {
                    return 1;
                }
                return 0;
            }
            if (object instanceof Pursuit) {
                return 0;
            }
        } else if (getStance() == 1) {
            if (object instanceof SoundEntry) {
                SoundEntry cdt = (SoundEntry) object;
                if (cdt.getStance() == 0) {
                    return 0;
                }
                // Grouped units: the same group id gives 2, a zero group id on either side gives
                // 1, and different non-zero groups give 0.
                if (isInGroup()) {
                    if (getGroupId() == cdt.getGroupId()) {
                        return 2;
                    }
                    if (cdt.getGroupId() == 0) {
                        return 1;
                    }
                    if (getGroupId() == 0) {
                        return 1;
                    }
                    return 0;
                }
                // Without a group, team 0 gives 1, another team gives 0, and the same team gives
                // 2.
                if (cdt.getTeam() == 0) {
                    return 1;
                }
                if (cdt.getTeam() != getTeam()) {
                    return 0;
                }
                return 2;
            }
            if (object instanceof Pursuit) {
                Pursuit trap = (Pursuit) object;
                // A Pursuit that rates this unit 0 is rated 0 back, before party or camp is
                // checked.
                if (trap.interact(this) == 0) {
                    return 0;
                }
                if (isInGroup()) {
                    if (getGroupId() == trap.getParty()) {
                        return 2;
                    }
                    if (getGroupId() == 0) {
                        return 1;
                    }
                    return 0;
                }

                // Camp equal to this unit's team gives 2; otherwise team 1 gives 1 and every other
                // team gives 0.
                if (trap.getCamp() == getTeam()) {
                    return 2;
                }
                if (getTeam() == 1) {
                    return 1;
                }
                return 0;
            }
        }
        return 1;
    }

    /**
     * Check if this unit is dead.
     *
     * @return True if dead.
     */
    public final boolean isDead() {
        // Also true between health reaching zero and the next handleEvent setting state 4.
        return state == 4 || health <= 0;
    }

    /**
     * Walks backwards so removals keep the remaining indices valid.
     */
    public final void removeItemsOfType(int stock) {
        for (int i = items.size() - 1; i >= 0; --i) {
            TimedRecord2 item = (TimedRecord2) items.elementAt(i);
            if (item != null && item.getStock() == stock) {
                items.removeElementAt(i);
            }
        }
    }

    public final void addItem(TimedRecord2 instance) {
        items.addElement(instance);
    }

    public final boolean isAvailable() {
        return available;
    }

    public final void setLootable(boolean available) {
        this.available = available;
    }

    public final void addAbility(Animation ability) {
        abilities.addElement(ability);
    }

    /**
     * Linear search that returns the first ability with a matching id, or null.
     */
    public final Animation findAbility(short abilityId) {
        Enumeration elements = abilities.elements();
        while (elements.hasMoreElements()) {
            Animation ability = (Animation) elements.nextElement();
            if (ability.id == abilityId) {
                return ability;
            }
        }
        return null;
    }

    public final Animation[] getAbilities() {
        // A fresh array, so callers can change it without touching the ability list.
        Animation[] array = new Animation[abilities.size()];
        abilities.copyInto(array);
        return array;
    }

    public final int getAttackRange() {
        // A range of 0 gives 7; any other value gives 2.
        return range == 0 ? 7 : 2;
    }
}
