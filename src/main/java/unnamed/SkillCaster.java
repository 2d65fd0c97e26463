package unnamed;

import java.util.Hashtable;

/**
 * Runs the skill uses of one fighter (a player, a creature or a magic weapon): the use that runs
 * (current), the one that waits for it (queued), the skill cooldowns the server reports, and a
 * move asked for during a cast, which starts once the cast is over.
 */
public final class SkillCaster {
    private Combatant owner;
    public ActionTimer2 current;
    private ActionTimer2 queued;
    /** The target of the running use; cleared when an item use takes over. */
    public Combatant target;
    /** True while the running use moves its user (a charge). */
    public boolean moving;
    private int pendingDirection = -1;
    /** Skill id (Integer) -> end of its cooldown (Long, IoUtils time). */
    private Hashtable cooldowns = new Hashtable(Defaults.spacing);

    public SkillCaster(Combatant owner) {
        this.owner = owner;
    }

    /**
     * Uses a skill. A local use (the own player's) is sent to the server first; a use while
     * another runs waits for it.
     */
    public final void cast(int skillId, int level, Combatant target, int x, int y, boolean local) {
        Equipment skill;
        if ((skill = SkillRegistry.getById(skillId)) == null) {
            return;
        }
        ActionTimer2 timer = new ActionTimer2(this.owner, target, skill, level, x, y);
        if (local && this.owner instanceof Pursuit) {
            if (target != null) {
                ((Pursuit) this.owner).notifyEvent(skill, target);
            } else {
                ((Pursuit) this.owner).notifyEventAt(skill, x, y);
            }
        }
        if (this.current != null) {
            this.queued = timer;
        } else {
            start(timer);
        }
    }

    private void start(ActionTimer2 timer) {
        this.current = timer;
        this.target = timer.target;
        timer.start(IoUtils.getTime());
        if (this.owner instanceof MovingSprite) {
            MovingSprite sprite = (MovingSprite) this.owner;
            if (timer.target != null) {
                sprite.moveTowards(timer.target.getTileX(), timer.target.getTileY());
            } else {
                sprite.moveTowards(timer.x, timer.y);
            }
            sprite.setState((byte) 3);
            Projectile2 path = sprite.getPath();
            timer.action.apply(timer, App.getInstance());
            this.moving = sprite.getPath() != path;
        } else {
            timer.action.apply(timer, App.getInstance());
        }
    }

    /** Called every frame: hits when the use's time comes, then ends it and starts what waits. */
    public final void tick(App app) {
        ActionTimer2 timer;
        if ((timer = this.current) == null) {
            return;
        }
        long now = IoUtils.getTime();
        if (!timer.executed && now >= timer.hitTime) {
            timer.executed = true;
            timer.action.execute(timer, timer.target, app, timer.level, timer.x, timer.y);
        }
        if (timer.executed && now >= timer.endTime) {
            finish();
            if (this.queued != null) {
                timer = this.queued;
                this.queued = null;
                start(timer);
            } else if (this.pendingDirection >= 0 && this.owner instanceof Pursuit) {
                int direction = this.pendingDirection;
                this.pendingDirection = -1;
                ((Pursuit) this.owner).move(direction, false);
            }
        }
    }

    private void finish() {
        this.current = null;
        this.target = null;
        this.moving = false;
        if (this.owner instanceof MovingSprite && ((MovingSprite) this.owner).getState() == 3) {
            ((MovingSprite) this.owner).setState((byte) 0);
        }
    }

    /** Drops the running and the waiting use. */
    public final void cancel() {
        if (this.current != null) {
            finish();
        }
        this.queued = null;
    }

    /** Drops every use and the move asked for during a cast. */
    public final void reset() {
        cancel();
        this.pendingDirection = -1;
    }

    /** A move asked for while a use is cast; it starts when the use is over. */
    public final void interrupt(int direction) {
        this.pendingDirection = direction;
    }

    /** True while a use is cast, before it hits. */
    public final boolean isBusy() {
        return this.current != null && !this.current.executed;
    }

    public final boolean isIdle() {
        return this.current == null && this.queued == null;
    }

    public final boolean canCast() {
        return !isBusy();
    }

    public final boolean canMove() {
        return !isBusy();
    }

    public final ActionTimer2 getCurrent() {
        return this.current;
    }

    public final ActionTimer2 getQueued() {
        return this.queued;
    }

    /** SKILL_CD_MODIFY_REQ: the skill cools down for coolDown ms from now; 0 ends the cooldown. */
    public final void updateCooldown(int skillId, byte poolState, long coolDown, long sentAt) {
        if (coolDown > 0L) {
            this.cooldowns.put(new Integer(skillId), new Long(IoUtils.getTime() + coolDown));
        } else {
            this.cooldowns.remove(new Integer(skillId));
        }
    }

    /** True while the skill cools down. */
    public final boolean isBlocked(int skillId) {
        Long end;
        if ((end = (Long) this.cooldowns.get(new Integer(skillId))) == null) {
            return false;
        }
        if (end.longValue() <= IoUtils.getTime()) {
            this.cooldowns.remove(new Integer(skillId));
            return false;
        }
        return true;
    }

    /** True while a use with a cast time is cast (the cast bar shows). */
    public final boolean isActive() {
        return isBusy() && this.current.hitTime > this.current.startTime;
    }

    /** How far the cast is, in percent. */
    public final int getProgress() {
        ActionTimer2 timer;
        if ((timer = this.current) == null || timer.hitTime <= timer.startTime) {
            return 0;
        }
        return (int) ((IoUtils.getTime() - timer.startTime) * 100L / (timer.hitTime - timer.startTime));
    }

    /** The part of the cast that a time span takes, in percent. */
    public final int progressOf(long span) {
        ActionTimer2 timer;
        if ((timer = this.current) == null || timer.hitTime <= timer.startTime) {
            return 0;
        }
        return (int) (span * 100L / (timer.hitTime - timer.startTime));
    }
}
