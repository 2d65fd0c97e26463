/*
 * Runs one timed action at a time for a Pursuit owner and queues the rest. schedule starts an
 * action at once when idle, otherwise it enqueues a {action, delay} pair. update must be called
 * every tick: while an action is pending it cancels the owner's movement target. Once
 * mover.current is null, it sets state 4 with the action and holds it for delayMs. It then
 * restores state and action to 0 and starts the next queued entry.
 */
package unnamed;

public final class CooldownTimer {
    private long delayMs = 2000L;
    private Pursuit owner;
    private boolean cooling = false;
    private long startTime = 0L;
    private boolean running = false;
    private byte pendingAction = 0;
    private ObjectQueue queue = new ObjectQueue();

    public CooldownTimer(Pursuit owner) {
        this.owner = owner;
    }

    public final boolean isBusy() {
        if (!this.running && !this.cooling && this.queue.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    public final void schedule(byte action, long delayMs) {
        if (!this.running && !this.cooling) {
            this.pendingAction = action;
            this.delayMs = delayMs;
            this.running = true;
        } else {
            // Queue entries are long[2] arrays holding the action code and the delay in
            // milliseconds.
            long[] entry;
            (entry = new long[2])[0] = (long)action;
            entry[1] = delayMs;
            this.queue.enqueue(entry);
        }
    }

    /**
     * Drops the pending and queued actions; any running cooldown stays set, and since startTime is
     * now, it ends on the next update.
     */
    public final void restart() {
        this.running = false;
        this.startTime = System.currentTimeMillis();
        this.queue.clear();
    }

    public final void update() {
        if (this.running) {
            this.owner.mover.target = null;
            this.owner.mover.moving = false;
            if (this.owner.mover.current == null) {
                this.running = false;
                this.cooling = true;
                this.startTime = System.currentTimeMillis() + this.delayMs;
                this.owner.setState((byte)4);
                this.owner.setAction(this.pendingAction);
            }
        }

        if (this.cooling && System.currentTimeMillis() > this.startTime) {
            this.cooling = false;
            // The owner is reset only if it is still in state 4, so a state set elsewhere during
            // the cooldown is kept.
            if (this.owner.getState() == 4) {
                this.owner.setState((byte)0);
                this.owner.setAction((byte)0);
            }
        }

        if (!this.running && !this.cooling && !this.queue.isEmpty()) {
            long[] entry = (long[])this.queue.dequeue();
            this.pendingAction = (byte)((int)entry[0]);
            this.delayMs = entry[1];
            this.running = true;
        }

    }
}
