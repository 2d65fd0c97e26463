/*
 * Equipment rule that picks units near the timer's source and spawns a ExpiringEvent on each.
 * execute gathers buildings and creatures and keeps those for which the source's interact returns
 * 0 and isDead returns false. It then tests each against a viewWidth by viewHeight tile window
 * around the source, shaped by mode and, in modes 1 and 3, by the source's class type. A nonzero
 * maxTargets limits the effects to the nearest units. The setters configure the window, the cap
 * and the effect's speed level, delay and duration.
 */
package unnamed;

import java.util.Vector;

public final class AreaTargetingRule extends Equipment {
    private byte mode = 0;
    private int viewWidth = 240;
    private int viewHeight = 320;
    private int maxTargets = 0;
    private byte speedLevel = 0;
    private int delay = 100;
    private int duration = 100;
    private short[] points = new short[0];

    /**
     * This rule always reports false.
     */
    public final boolean canUse() {
        return false;
    }

    public final void setMode(byte mode) {
        this.mode = mode;
    }

    public final void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
    }

    public final void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
    }

    public final void setMaxTargets(int maxTargets) {
        this.maxTargets = maxTargets;
    }

    public final void setSpeedLevel(byte speedLevel) {
        this.speedLevel = speedLevel;
    }

    /**
     * The flag is 1 only when the attacker is a Pursuit whose energy is below calculateBonus for
     * this level; any other attacker keeps flag 0. applyFlagModifier then turns the flag into the
     * result.
     */
    public final int calculateHit(Combatant attacker, Combatant defender, int level) {
        int flag = 0;
        if (attacker instanceof Pursuit) {
            Pursuit pursuit = (Pursuit)attacker;
            int bonus = this.calculateBonus(pursuit, level);
            if (pursuit.getMp() < bonus) {
                flag = 1;
            }
        }

        return this.applyFlagModifier(attacker, flag);
    }

    public final void execute(ActionTimer2 timer, Combatant target, App app, int x, int y, int value) {
        // Buildings come first in the candidate list, and creatures are appended to the same
        // Vector.
        Vector candidates = app.getBuildings().toVector();
        Vector creatures = app.getCreatures().toVector();

        for(int i = 0; i < creatures.size(); ++i) {
            candidates.addElement(creatures.elementAt(i));
        }

        // Defaults.spacing is only the Vector's initial capacity, which grows as targets are
        // added.
        Vector targets = new Vector(Defaults.spacing);

        for(int i = 0; i < candidates.size(); ++i) {
            Combatant unit = (Combatant)candidates.elementAt(i);
            if (timer.source.interact((MovingSprite)unit) == 0 && !unit.isDead()) {
                // Mode 0 is a box centred on the source and excludes the source itself. Both
                // comparisons are strict against half the size, so with viewWidth 240 a unit 119
                // tiles away on x qualifies and one 120 away does not.
                if (this.mode == 0 && unit != timer.source) {
                    if (Math.abs(unit.getTileX() - timer.source.getTileX()) < this.viewWidth / 2 && Math.abs(unit.getTileY() - timer.source.getTileY()) < this.viewHeight / 2) {
                        targets.addElement(unit);
                    }
                } else if (this.mode == 1 && unit != timer.source) {
                    // Mode 1 keeps a half-window on one side of the source, chosen by class type.
                    // For type 0 it needs the x offset within viewWidth/2 and a y offset above
                    // -viewHeight/2 and at most 0. Type 1 mirrors this with y offsets from 0 up to
                    // below viewHeight/2, and type 2 applies the type 0 test leftward on x.
                    if (timer.source.getDirection() == 0 && Math.abs(unit.getTileX() - timer.source.getTileX()) < this.viewWidth / 2 && unit.getTileY() - timer.source.getTileY() <= 0 && unit.getTileY() - timer.source.getTileY() > -this.viewHeight / 2) {
                        targets.addElement(unit);
                    } else if (timer.source.getDirection() == 1 && Math.abs(unit.getTileX() - timer.source.getTileX()) < this.viewWidth / 2 && unit.getTileY() - timer.source.getTileY() >= 0 && unit.getTileY() - timer.source.getTileY() < this.viewHeight / 2) {
                        targets.addElement(unit);
                    } else if (timer.source.getDirection() == 2 && Math.abs(unit.getTileY() - timer.source.getTileY()) < this.viewHeight / 2 && unit.getTileX() - timer.source.getTileX() <= 0 && unit.getTileX() - timer.source.getTileX() > -this.viewWidth / 2) {
                        targets.addElement(unit);
                    } else if (timer.source.getDirection() == 3 && Math.abs(unit.getTileY() - timer.source.getTileY()) < this.viewHeight / 2 && unit.getTileX() - timer.source.getTileX() >= 0 && unit.getTileX() - timer.source.getTileX() < this.viewWidth / 2) {
                        targets.addElement(unit);
                    }
                } else if (this.mode == 2) {
                    if (Math.abs(unit.getTileX() - timer.source.getTileX()) < this.viewWidth / 2 && Math.abs(unit.getTileY() - timer.source.getTileY()) < this.viewHeight / 2) {
                        targets.addElement(unit);
                    }
                } else if (this.mode == 3) {
                    if (timer.source.getDirection() == 0 && Math.abs(unit.getTileX() - timer.source.getTileX()) < this.viewWidth / 2 && unit.getTileY() - timer.source.getTileY() <= 0 && unit.getTileY() - timer.source.getTileY() > -this.viewHeight / 2) {
                        targets.addElement(unit);
                    } else if (timer.source.getDirection() == 1 && Math.abs(unit.getTileX() - timer.source.getTileX()) < this.viewWidth / 2 && unit.getTileY() - timer.source.getTileY() >= 0 && unit.getTileY() - timer.source.getTileY() < this.viewHeight / 2) {
                        targets.addElement(unit);
                    } else if (timer.source.getDirection() == 2 && Math.abs(unit.getTileY() - timer.source.getTileY()) < this.viewHeight / 2 && unit.getTileX() - timer.source.getTileX() <= 0 && unit.getTileX() - timer.source.getTileX() > -this.viewWidth / 2) {
                        targets.addElement(unit);
                    } else if (timer.source.getDirection() == 3 && Math.abs(unit.getTileY() - timer.source.getTileY()) < this.viewHeight / 2 && unit.getTileX() - timer.source.getTileX() >= 0 && unit.getTileX() - timer.source.getTileX() < this.viewWidth / 2) {
                        targets.addElement(unit);
                    }
                }
            }
        }

        // A maxTargets of 0 means no cap, and the nearest-first path runs only when the cap is
        // exceeded. Otherwise every collected target gets an effect.
        if (this.maxTargets != 0 && targets.size() > this.maxTargets) {
            int[] distances = new int[targets.size()];
            MovingSprite[] sorted = new MovingSprite[targets.size()];

            for(int i = 0; i < targets.size(); ++i) {
                MovingSprite sprite = (MovingSprite)targets.elementAt(i);
                sorted[i] = sprite;
                // Squared distance keeps the same order as true distance without a square root.
                // For a unit 3 tiles right and 4 down it is 9 + 16 = 25.
                distances[i] = (sprite.getTileX() - timer.source.getTileX()) * (sprite.getTileX() - timer.source.getTileX());
                distances[i] += (sprite.getTileY() - timer.source.getTileY()) * (sprite.getTileY() - timer.source.getTileY());
            }

            // order the targets by squared distance to the source, nearest first
            for(int i = 0; i < sorted.length; ++i) {
                for(int j = i + 1; j < sorted.length; ++j) {
                    if (distances[j] < distances[i]) {
                        int distance = distances[i];
                        distances[i] = distances[j];
                        distances[j] = distance;
                        MovingSprite sprite = sorted[i];
                        sorted[i] = sorted[j];
                        sorted[j] = sprite;
                    }
                }
            }

            // With 5 targets and maxTargets 3, only sorted[0] to sorted[2], the three nearest, are
            // affected. isDead is tested again here, and no effect is created unless delay
            // exceeds 50.
            for(int i = 0; i < targets.size() && i < this.maxTargets; ++i) {
                Combatant unit;
                if (!(unit = (Combatant)sorted[i]).isDead() && this.delay > 50) {
                    ExpiringEvent effect;
                    (effect = new ExpiringEvent(timer, unit, unit.getTileX(), unit.getTileY() + 1, this.speedLevel, this.delay, this.duration)).setId(IoUtils.nextId());
                    // The effect is placed one tile below the unit and added to the app's
                    // projectile list. The local player's unit is also told to finish.
                    app.getProjectiles().add(effect);
                    if (unit == app.getPlayer()) {
                        app.getPlayer().finish();
                    }
                }
            }
        } else {
            // Uncapped path: the same effect creation runs for every target, in collection order.
            for(int i = 0; i < targets.size(); ++i) {
                Combatant unit;
                if (!(unit = (Combatant)targets.elementAt(i)).isDead() && this.delay > 50) {
                    ExpiringEvent effect;
                    (effect = new ExpiringEvent(timer, unit, unit.getTileX(), unit.getTileY() + 1, this.speedLevel, this.delay, this.duration)).setId(IoUtils.nextId());
                    app.getProjectiles().add(effect);
                    if (unit == app.getPlayer()) {
                        app.getPlayer().finish();
                    }
                }
            }
        }

    }

    public final void setDelay(int delay) {
        this.delay = delay;
    }

    public final void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Returns the stored array itself, so a caller's edits change this rule's points. It starts as
     * an empty array.
     */
    public final short[] getDamageTable() {
        return this.points;
    }

    public final void setPoints(short[] points) {
        this.points = points;
    }
}
