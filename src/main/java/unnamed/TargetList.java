/*
 * Tracks a set of target ids and resolves them to live objects. Ids live in a fixed 255-entry
 * array, where values above zero are members and freed entries hold 0 or -1. refresh builds the
 * results array by looking each id up in the entry source, then in any extra array, then in the
 * previous results, with the primary target placed first. Ids the source does not know are
 * requested from the listener: once when added, and again by refreshIfStale at most every five
 * seconds.
 */
package unnamed;

import java.util.Vector;

public final class TargetList {
    private int sessionId;
    private long primaryId;
    private byte mode = 0;
    private byte flags = 0;
    private long[] ids = new long[255];
    private EntryList source;
    private long lastRefresh = 0;
    private Pursuit[] results;
    private CallbackSink listener = null;

    public TargetList(int targetMode, byte targetFlags, byte targetCount, long primaryTargetId, long[] targetIds, EntryList source, CallbackSink listener) {
        this.listener = listener;
        this.sessionId = targetMode;
        this.flags = targetFlags;
        this.mode = targetCount;
        this.primaryId = primaryTargetId;
        this.source = source;
        // Ids beyond the first 255 are dropped; unfilled entries stay 0 and count as free.
        int n = targetIds.length <= this.ids.length ? targetIds.length : this.ids.length;
        System.arraycopy(targetIds, 0, this.ids, 0, n);
        refresh(null);
    }

    public final Pursuit[] getResults() {
        return this.results;
    }

    /**
     * Ids that resolve nowhere are left out of results but stay in ids, so a later refresh can
     * still pick them up.
     */
    public final void refresh(Pursuit[] extra) {
        Vector found = new Vector(Defaults.spacing);
        for (int i = 0; i < this.ids.length; i++) {
            long id = this.ids[i];
            if (id > 0) {
                MovingSprite s = this.source.findById(id);
                if (s == null && extra != null) {
                    s = findById(id, extra);
                }
                // Falling back to the previous results keeps an already-found object listed after
                // the source no longer has it.
                if (s == null && this.results != null) {
                    s = findById(id, this.results);
                }
                if (s != null) {
                    // the primary target always comes first
                    if (id == this.primaryId) {
                        found.insertElementAt(s, 0);
                    } else {
                        found.addElement(s);
                    }
                }
            }
        }
        this.results = new Pursuit[found.size()];
        found.copyInto(this.results);
    }

    private static Pursuit findById(long id, Pursuit[] list) {
        if (list != null) {
            for (int i = 0; i < list.length; i++) {
                if (list[i].getId() == id) {
                    return list[i];
                }
            }
            return null;
        }
        return null;
    }

    private void notifyListener(int sessionId, long[] objectIds) {
        this.listener.onBatch(sessionId, objectIds);
    }

    public final void refreshIfStale() {
        long now = System.currentTimeMillis();
        // For example, after a refresh at 6000 ms, a call at 12000 ms runs while a call at 10000
        // ms does nothing.
        if (now - this.lastRefresh > 5000) {
            this.lastRefresh = now;
            refresh(null);
            // collect the ids the source does not know yet and ask for them
            int count = 0;
            long[] needed = new long[this.ids.length];
            for (int i = 0; i < this.ids.length; i++) {
                long id = this.ids[i];
                if (id > 0 && !this.source.hasId(id)) {
                    needed[count] = id;
                    count++;
                }
            }
            // When every slot needs a request, the full array is passed as-is; otherwise a trimmed
            // copy holding exactly count ids is sent.
            if (count == this.ids.length) {
                notifyListener(this.sessionId, needed);
            } else if (count > 0) {
                long[] nonNull = new long[count];
                System.arraycopy(needed, 0, nonNull, 0, count);
                notifyListener(this.sessionId, nonNull);
            }
        }
    }

    public final void setPrimaryId(long id) {
        this.primaryId = id;
    }

    /**
     * Free slots hold 0 or -1, so asking for either value returns true whenever such a slot
     * exists.
     */
    public final boolean contains(long id) {
        for (int i = 0; i < this.ids.length; i++) {
            if (this.ids[i] == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * The call is ignored if the id is already present or no slot is free. A known id refreshes
     * results at once; an unknown id is only requested and appears after a later refresh.
     */
    public final void add(long id) {
        if (!contains(id)) {
            for (int i = 0; i < this.ids.length; i++) {
                if (this.ids[i] <= 0) {
                    this.ids[i] = id;
                    if (this.source.hasId(id)) {
                        refresh(null);
                        return;
                    } else {
                        notifyListener(this.sessionId, new long[]{id});
                        return;
                    }
                }
            }
        }
    }

    /**
     * Only the first matching slot is freed, and the results are then rebuilt.
     */
    public final void remove(long id) {
        for (int i = 0; i < this.ids.length; i++) {
            if (this.ids[i] == id) {
                this.ids[i] = -1;
                refresh(null);
                return;
            }
        }
    }

    public final byte getMode() {
        return this.mode;
    }

    public final void setMode(byte count) {
        this.mode = count;
    }

    public final long getPrimaryId() {
        return this.primaryId;
    }

    public final byte getFlags() {
        return this.flags;
    }

    public final void setFlags(byte f) {
        this.flags = f;
    }
}
