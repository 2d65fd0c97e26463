/*
 * Keeps the current target sprite for App, together with a lock flag and an inGroup flag taken
 * from Combatant.isDead. Candidates come from ProximitySelector as a PriorityHeap whose pop
 * yields the next best one. updateTarget is meant to run repeatedly: it replaces a target that App
 * no longer accepts and, while unlocked, chooses a fresh one when the self unit is in phase 1. The
 * search methods share the visited vector, so repeated calls cycle through candidates instead of
 * returning the top one every time.
 */
package unnamed;

import java.util.Vector;

public final class TargetSelector {

    /**
     * Holds targets already handed out in the current cycle; it is emptied when a cycle runs out
     * or when updateTarget picks automatically.
     */
    private Vector visited = new Vector(Defaults.spacing);
    private ProximitySelector finder;
    private MovingSprite current;
    /**
     * locked stops automatic reselection in updateTarget and blocks setCurrent. inGroup mirrors
     * isDead of a Combatant target and is false for other sprites.
     */
    private boolean locked, inGroup;

    public TargetSelector(ProximitySelector finder, MovingSprite preset) {
        this.finder = finder;
        this.current = preset;
    }

    public final MovingSprite getCurrent() {
        return current;
    }

    /**
     * When addToCollection rejects the current target, a new candidate is loaded and the lock is
     * cleared. A Combatant target whose isDead turns true also releases the lock, but only once,
     * since inGroup then stays true. In phase 1, a lock on the self unit is dropped, and an
     * unlocked selector restarts its cycle and takes the top candidate.
     */
    public final MovingSprite updateTarget(App app) {
        if (current != null) {
            if (!app.addToCollection(current)) {
                loadCandidate(app);
                locked = false;
            }
        }

        if (current != null) {
            if (!inGroup && current instanceof Combatant) {
                inGroup = ((Combatant) current).isDead();
                if (inGroup) {
                    locked = false;
                }
            }
        }

        if (app.getPlayer().getState() == 1) {
            if (locked && app.getPlayer() == current) {
                locked = false;
            }
            if (!locked) {
                if (!visited.isEmpty()) {
                    visited.removeAllElements();
                }
                loadCandidate(app);
            }
        }
        return current;
    }

    /**
     * Takes the best candidate only when the heap is non-empty; otherwise the current target is
     * left unchanged.
     */
    private void loadCandidate(App app) {
        PriorityHeap next;

        if ((next = finder.selectCandidates(app, false)).size() > 0) {
            current = (MovingSprite) next.pop();

            if (current instanceof Combatant) {
                Combatant opponent = (Combatant) current;
                inGroup = opponent.isDead();
            } else {
                inGroup = false;
            }
        }
    }

    public final void lockOn(App app) {
        PriorityHeap next;
        if ((next = finder.selectCandidates(app, true)).size() > 0) {
            current = (MovingSprite) next.pop();
            locked = true;
            inGroup = false;
        }
    }

    /**
     * With no candidates the target is cleared, and with one it is returned. With several, the
     * current target is marked visited and popped candidates are skipped until an unvisited one
     * appears. For candidates A, B, C and current A, the first call gives B. The second gives C
     * and, having emptied the heap, clears visited, so the third returns to A.
     */
    public final MovingSprite searchNext(App app) {
        PriorityHeap next;
        Object candidate;

        if ((next = finder.selectCandidates(app, false)).size() == 0) {
            current = null;
            locked = false;

        } else {
            candidate = next.peek();
            if (next.size() > 1) {
                visited.addElement(current);
                while (next.size() > 0) {
                    candidate = next.pop();
                    if (!visited.contains(candidate)) {
                        break;
                    }
                }

                if (next.size() == 0) {
                    visited.removeAllElements();
                }
            }
            current = (MovingSprite) candidate;
            // The lock state comes from canLock of the self unit.
            locked = app.getPlayer().canLock();

            new StringBuffer().append("Поиск игроки инициативу чтобы найти цель видеть игроков в схватке,lock=").append(locked).toString();
            
            if (current instanceof Combatant) {
                inGroup = ((Combatant) current).isDead();
            } else {
                inGroup = false;
            }
        }
        return current;
    }

    /**
     * object 0 picks among buildings via selectEnemies and any other value among creatures via
     * selectNeutralObjects, then cycles like searchNext.
     */
    public final void pickDirectional(App app, int object, boolean nearest) {
        PriorityHeap next;

        if (object == 0) {
            LinkedRing targets;
            targets = app.getBuildings().getList();
            next = finder.selectEnemies(app.getPlayer(), targets);

        } else {
            LinkedRing aware;
            aware = app.getCreatures().getList();
            next = finder.selectNeutralObjects(app.getPlayer(), aware);
        }

        if (next.size() == 0) {
            current = null;
            locked = false;
            return;
        }

        Object candidate = next.peek();
        if (next.size() > 1) {
            visited.addElement(current);

            while (next.size() > 0) {
                candidate = next.pop();
                if (!visited.contains(candidate)) {
                    break;
                }
            }
            if (next.size() == 0) {
                visited.removeAllElements();
            }
        }

        current = (MovingSprite) candidate;
        locked = true | app.getPlayer().canLock();

        new StringBuffer().append("Поиск игроки инициативу чтобы найти цель видеть игроков в схватке,lock=").append(locked).toString();

        if (current instanceof Combatant) {
            inGroup = ((Combatant) current).isDead();
        } else {
            inGroup = false;
        }
    }

    /**
     * Cycles through creatures from selectInteractiveObjects with the same visited rules as
     * searchNext.
     */
    public final void pickNearest(App app, boolean nearest) {
        LinkedRing targets;
        targets = app.getCreatures().getList();

        PriorityHeap next;
        next = finder.selectInteractiveObjects(app.getPlayer(), targets);

        if (next.size() == 0) {
            current = null;
            locked = false;
            return;
        }

        Object candidate = next.peek();
        if (next.size() > 1) {
            visited.addElement(current);
            while (next.size() > 0) {
                candidate = next.pop();
                if (!visited.contains(candidate)) {
                    break;
                }
            }
            if (next.size() == 0) {
                visited.removeAllElements();
            }
        }

        current = (MovingSprite) candidate;
        locked = true | app.getPlayer().canLock();

        new StringBuffer().append("Поиск игроки инициативу чтобы найти цель видеть игроков в схватке,lock=").append(locked).toString();

        if (current instanceof Combatant) {
            inGroup = ((Combatant) current).isDead();
        } else {
            inGroup = false;
        }
    }

    /**
     * Locks only a Combatant target whose isDead is false; other targets leave the flag alone.
     */
    public final void lockIfFree() {
        if (current != null && (current instanceof Combatant)) {
            if (!((Combatant) current).isDead()) {
                locked = true;
            }
        }
    }

    public final void unlock() {
        locked = false;
    }

    /**
     * Ignored while locked. Otherwise the preset becomes the target and is locked, so a second
     * call has no effect until unlock.
     */
    public final void setCurrent(MovingSprite preset) {
        if (!locked) {
            current = preset;
            locked = true;
            inGroup = false;
        }
    }

    /**
     * Replaces the target even while locked and leaves inGroup as it was.
     */
    public final void forceCurrent(MovingSprite object, boolean target) {
        current = object;
        locked = true | App.getInstance().getPlayer().canLock();
    }
}
