/*
 * Record of an id, a time and a kind byte, with a done flag and a lifetime starting at 30.
 */
package unnamed;

public final class TimedEntry {
    long id;
    long time;
    byte kind;
    boolean done = false;
    int lifetime = 30;

    public TimedEntry(long id, long time, byte kind) {
        this.id = id;
        this.time = time;
        this.kind = kind;
    }
}
