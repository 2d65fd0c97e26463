/*
 * Tracks one timed action at a time for a Pursuit owner, shared through a lazily created instance.
 * start records the selected entry, stops the owner's current path and, for type 0, schedules the
 * owner's shooter for the duration. tick is then called repeatedly: it cancels the action if the
 * owner moves again or enters battle during an interruptible action, sends a single notification
 * near the end, and deactivates once the full duration has passed. stop and finishIfSingle end the
 * action early and restart the shooter that start scheduled.
 */
package unnamed;

public final class ActionTimer {
    /**
     * Created on the first getInstance call and shared afterwards.
     */
    private static ActionTimer instance = null;
    /**
     * Copied from the menu entry's selected state by a type 0 start; when true, tick cancels the
     * action once the owner is in battle. A type 1 start does not reset it, so it keeps the
     * previous value.
     */
    private boolean interruptible = false;
    private int type = 0;
    private Pursuit owner;
    private SoundEntry target;
    /**
     * Guards the one-time notification in tick so it fires once per start; start resets it.
     */
    private boolean started = false;
    public static int KIND_TARGET = 1;
    public static int KIND_ACTION = 0;
    private MenuEntry action;
    private short duration = 0;
    private int mode;
    public boolean active = false;
    private long startTime = 0;

    public static ActionTimer getInstance() {
        if (instance == null) {
            instance = new ActionTimer();
        }
        return instance;
    }

    /**
     * Type 0 takes a MenuEntry and schedules the shooter for duration ms; any other type takes a
     * SoundEntry. A path the owner is following is stopped first, because tick cancels the action
     * whenever getPath is non-null.
     */
    public final void start(Pursuit inf, Object selectedEntry, int type, short duration, int mode) {
        this.owner = inf;
        this.type = type;
        if (type == 0) {
            this.action = (MenuEntry) selectedEntry;
            this.interruptible = this.action.isSelected();
        } else {
            this.target = (SoundEntry) selectedEntry;
        }
        this.duration = duration;
        this.mode = mode;
        this.startTime = System.currentTimeMillis();
        if (inf.getPath() != null) {
            inf.stopAndNotifyCurrent();
        }
        if (type == 0) {
            inf.shooter.schedule((byte) 0, duration);
        }
        this.active = true;
        this.started = false;
    }

    /**
     * Only a type 0 start scheduled the shooter, so only type 0 restarts it; calling this while
     * inactive does nothing.
     */
    public final void stop() {
        if (this.active) {
            if (this.type == 0) {
                this.owner.shooter.restart();
            }
            this.active = false;
        }
    }

    /**
     * Works like stop but only in mode 1, so callers can end single-mode actions while other modes
     * keep running.
     */
    public final void finishIfSingle() {
        if (this.mode == 1 && this.active) {
            if (this.type == 0) {
                this.owner.shooter.restart();
            }
            this.active = false;
        }
    }

    /**
     * Gives the percentage of duration elapsed since start, e.g. duration 2000 with 500 ms elapsed
     * gives 25. The value is not clamped and passes 100 after the duration; a duration of 0
     * returns 0 instead of dividing.
     */
    public final int getProgress() {
        if (this.duration == 0) {
            return 0;
        }
        return (((int) (System.currentTimeMillis() - this.startTime)) * 100) / this.duration;
    }

    /**
     * Uses the same scale for a given span rather than the elapsed time: duration 1200 and a span
     * of 300 give 25.
     */
    public final int progressOf(long additionalTime) {
        if (this.duration == 0) {
            return 0;
        }
        return (int) ((100 * additionalTime) / this.duration);
    }

    /**
     * The notification fires once elapsed time exceeds duration minus timeToStart, and the timer
     * ends after the full duration. With duration 3000 and timeToStart 500, it notifies after 2500
     * ms and deactivates after 3000 ms.
     */
    public final void tick(App app, long timeToStart) {
        if (this.active) {
            if (this.owner.getPath() != null) {
                stop();
                return;
            }
            // Battle only cancels actions started from a selected menu entry, and a system chat
            // message is shown to the player.
            if (this.owner.isInBattle() && this.interruptible) {
                stop();
                ChatManager.getInstance().sendSystemMessage("\u041d\u0435 \u043c\u043e\u0436\u0435\u0442\u0435 \u0441\u0434\u0435\u043b\u0430\u0442\u044c \u0441\u0440\u0430\u0436\u0435\u043d\u0438\u0435");
                return;
            }
            if (System.currentTimeMillis() - this.startTime > this.duration - timeToStart) {
                if (!this.started) {
                    if (this.type == 0) {
                        int slot;
                        Inventory inventory = this.owner.getSendBuffer();
                        long entryId = this.action.id;
                        int i = 0;
                        // find the inventory slot holding the selected entry
                        while (true) {
                            if (i >= inventory.slots.length) {
                                slot = -1;
                                break;
                            } else {
                                if (inventory.slots[i].id != entryId) {
                                    i++;
                                } else {
                                    slot = i;
                                    break;
                                }
                            }
                        }
                        // If the entry is no longer in the send buffer nothing is sent, but
                        // started still becomes true, so the search is not repeated on later
                        // ticks.
                        if (slot >= 0) {
                            byte targetMode = 0;
                            this.owner.notifyTarget(targetMode, (short) slot, this.owner.getSetId());
                        }
                    } else {
                        this.owner.notifyTime(this.target.getId());
                    }
                    this.started = true;
                }
                if (System.currentTimeMillis() - this.startTime > this.duration) {
                    this.active = false;
                }
            }
        }
    }
}
