package unnamed;

/**
 * One use of a skill run by a SkillCaster: who uses it (source), on whom (target) or where (x, y),
 * which skill (action) at which level, and when it hits and ends. The skill's speed is the time
 * from the start to the hit and its accuracy the time from the hit to the end, in milliseconds.
 */
public final class ActionTimer2 {
    public Combatant source;
    public Combatant target;
    public Equipment action;
    public long id;
    public int level;
    public int x;
    public int y;
    public long startTime;
    public long hitTime;
    public long endTime;
    public boolean executed;

    public ActionTimer2(Combatant source, Combatant target, Equipment action, int level, int x, int y) {
        this.source = source;
        this.target = target;
        this.action = action;
        this.level = level;
        this.x = x;
        this.y = y;
        this.id = IoUtils.nextId();
    }

    public final void start(long now) {
        this.startTime = now;
        this.hitTime = now + this.action.getSpeed();
        this.endTime = this.hitTime + this.action.getAccuracy();
        this.executed = false;
    }
}
