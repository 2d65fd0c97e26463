/*
 * Base for map sprites that follow a timed polyline path, face one of four directions and carry a
 * list of timed effects. setPath installs a path, stamps it with kind, id and the current time,
 * and sets state 1. advanceAlongPath places the sprite from the elapsed time and calls stop at the
 * end, which clears the path and turns state 1 back to 0. setPosition and setAnimation both
 * recompute the bound fields from the position and the animation extent, and updateEffects ages
 * effects and drops expired ones.
 */
package unnamed;

import java.util.Vector;

public abstract class MovingSprite
extends PositionedObject implements Values {
    /**
     * Together with getKind, this id gives the sprite its identity in equals, and setPath copies
     * it onto the path.
     */
    protected long id;
    /**
     * Stays -1 until attachTo records an index.
     */
    protected int lastIndex = -1;
    protected Projectile2 path = null;
    /**
     * Holds SkillInfo entries. Every loop over it runs from the end, so removals do not shift
     * entries that have not been visited yet.
     */
    private Vector effects = new Vector(Defaults.spacing);
    public int moveStep;
    public int moveDelay;

    public abstract byte getState();

    public abstract void setState(byte state);

    public abstract void setDirection(byte direction);

    public abstract byte getDirection();

    /**
     * Picks a facing by the dominant axis, with vertical winning ties. Target above or level gives
     * 0, below gives 1, left gives 2, otherwise 3. For example, (10,10) to (4,12) gives offsets 6
     * and 2: the first two tests fail, and the target is left, so 2.
     */
    private void chooseDirection(int currentX, int currentY, int targetX, int targetY) {
        short offsetX = (short)(currentX > targetX ? currentX - targetX : targetX - currentX);
        short offsetY = (short)(currentY > targetY ? currentY - targetY : targetY - currentY);
        if (targetY <= currentY && offsetY >= offsetX) {
            this.setDirection((byte)0);
            return;
        }
        if (targetY >= currentY && offsetY >= offsetX) {
            this.setDirection((byte)1);
            return;
        }
        if (targetX <= currentX && offsetX >= offsetY) {
            this.setDirection((byte)2);
            return;
        }
        this.setDirection((byte)3);
    }

    /**
     * Only turns the sprite, it does not move it, and it keeps the old facing when already at the
     * point.
     */
    public final void moveTowards(int currentX, int currentY) {
        if (this.posX != currentX || this.posY != currentY) {
            this.chooseDirection(this.posX, this.posY, currentX, currentY);
        }
    }

    public abstract void handleEvent(App context);

    protected final void advanceAlongPath() {
        Projectile2 spriteMovement;
        if ((spriteMovement = this.path) == null) {
            return;
        }
        long currentTime;
        // Once the end time has passed, the sprite snaps to the last point and stops. Before the
        // start time, it holds at the first point.
        if ((currentTime = IoUtils.getTime()) >= spriteMovement.getEndTime()) {
            this.setPosition(spriteMovement.getLastX(), spriteMovement.getLastY());
            this.stop();
            return;
        }
        if (currentTime < spriteMovement.getStartTime()) {
            this.setPosition(spriteMovement.xs[0], spriteMovement.ys[0]);
            return;
        }
        int remainingTime = spriteMovement.segmentIndexAt(currentTime);
        int segmentIndex = 0;
        // The returned value is used as elapsed time and consumed segment by segment. For example,
        // lengths [100, 50] and 120 leave segmentIndex 1 with 20 remaining.
        while (remainingTime > 0 && remainingTime >= spriteMovement.segmentLengths[segmentIndex]) {
            remainingTime -= spriteMovement.segmentLengths[segmentIndex];
            ++segmentIndex;
        }
        int resultX;
        int resultY;
        int segmentDuration;
        // Landing exactly on a vertex uses that vertex, and the vertex past the last segment ends
        // the path.
        if (remainingTime == 0) {
            resultX = spriteMovement.xs[segmentIndex];
            resultY = spriteMovement.ys[segmentIndex];
            if (segmentIndex == spriteMovement.segmentLengths.length) {
                this.stop();
            }
        } else {
            // linear interpolation inside the current segment, rounded to the nearest point
            segmentDuration = spriteMovement.segmentLengths[segmentIndex];
            // Weights are (d - r) for the segment's first point and r for its next point. For
            // example, d = 50, r = 20 and x going from 0 to 100 give (30*0 + 20*100)/50 = 40. A
            // remainder above d/2 rounds up, so 2030/50 gives 41.
            int inverseProgress = segmentDuration - remainingTime;
            int weightedX = inverseProgress * spriteMovement.xs[segmentIndex] + remainingTime * spriteMovement.xs[segmentIndex + 1];
            resultX = weightedX / segmentDuration;
            if (weightedX % segmentDuration > (segmentDuration >> 1)) {
                ++resultX;
            }
            int weightedY = inverseProgress * spriteMovement.ys[segmentIndex] + remainingTime * spriteMovement.ys[segmentIndex + 1];
            resultY = weightedY / segmentDuration;
            if (weightedY % segmentDuration > (segmentDuration >> 1)) {
                ++resultY;
            }
        }
        this.setPosition(resultX, resultY);
        // The facing follows the current segment's direction rather than the path's final target.
        this.chooseDirection(spriteMovement.xs[segmentIndex], spriteMovement.ys[segmentIndex], spriteMovement.xs[segmentIndex + 1], spriteMovement.ys[segmentIndex + 1]);
    }

    public final void setPosition(int x, int y) {
        this.posX = x;
        this.posY = y;
        this.updateBounds();
    }

    public final void attachTo(Animation animation, int index) {
        this.setAnimation(animation);
        this.lastIndex = index;
    }

    public final void setAnimation(Animation animation) {
        super.setAnimation(animation);
        this.updateBounds();
    }

    /**
     * Without an animation, or with a zero-width one, the bounds span posX - 2 to posX + 2.
     * Otherwise they span posX + minX to posX + maxX, with spawnDelay at the midpoint. For
     * example, minX -8, maxX 12 and posX 100 give 92, 112 and 102. All y fields take posY.
     */
    private void updateBounds() {
        if (this.animation == null || this.animation.minX == this.animation.maxX) {
            this.targetIndex = this.posX - 2;
            this.pauseTicks = this.posY;
            this.speedFactor = this.posX + 2;
            this.waitTicks = this.posY;
            this.spawnDelay = this.posX;
            this.scale = this.posY;
            return;
        }
        this.targetIndex = this.posX + this.animation.minX;
        this.pauseTicks = this.posY;
        this.speedFactor = this.posX + this.animation.maxX;
        this.waitTicks = this.posY;
        this.spawnDelay = (this.targetIndex + this.speedFactor) / 2;
        this.scale = this.posY;
    }

    public abstract void setProperty(int key, Object value);

    public abstract byte getKind();

    /** The avatar part (IndexTable) that holds this sprite's animations. */
    public abstract int getLayerGroup();

    public final void setId(long l) {
        this.id = l;
    }

    public final long getId() {
        return this.id;
    }

    /**
     * Two sprites are equal when both id and getKind match, whatever their positions.
     */
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        MovingSprite other;
        if (object instanceof MovingSprite && (other = (MovingSprite)object).id == this.id && other.getKind() == this.getKind()) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        return this.getKind() << (int)(24L + this.id);
    }

        public int getWeight() { return 0; }

    public final int getIndex() {
        return this.lastIndex;
    }

    public final Projectile2 getPath() {
        return this.path;
    }

    /**
     * Paths with fewer than two points are ignored and any current path is kept. Both times are
     * stamped with now, so advanceAlongPath measures from this call, and the sprite turns toward
     * the second point.
     */
    public final void setPath(Projectile2 lineSegment) {
        if (lineSegment != null && lineSegment.xs.length > 1) {
            this.path = lineSegment;
            this.path.setKind(this.getKind());
            this.path.setTargetId(this.id);
            this.path.setStartTime(IoUtils.getTime());
            this.path.setLastUpdate(this.path.getStartTime());
            this.setState((byte)1);
            this.moveTowards(lineSegment.xs[1], lineSegment.ys[1]);
        }
    }

    /**
     * Only state 1, the one setPath sets, is reset to 0; any other state is left as is.
     */
    public void stop() {
        this.path = null;
        if (this.getState() == 1) {
            this.setState((byte)0);
        }
    }

    /**
     * Effects without data are dropped. Data not yet loaded gets the palette applied when the
     * effect is added.
     */
    public final void addEffect(SkillInfo cloneSprite) {
        if (cloneSprite.data == null) {
            return;
        }
        this.effects.addElement(cloneSprite);
        if (!cloneSprite.data.loaded) {
            AvatarData.instance.palette.applyTo(cloneSprite.data, false);
        }
    }

    /**
     * Removes every entry matching both kind and id, not just the first.
     */
    public final void removeEffectById(int kind, int id) {
        int i = this.effects.size() - 1;
        while (i >= 0) {
            if (((SkillInfo)this.effects.elementAt(i)).kind == kind && ((SkillInfo)this.effects.elementAt(i)).id == id) {
                this.effects.removeElementAt(i);
            }
            --i;
        }
    }

    public final void removeEffectsOfType(int kind) {
        int i = this.effects.size() - 1;
        while (i >= 0) {
            if (((SkillInfo)this.effects.elementAt(i)).kind == kind) {
                this.effects.removeElement(this.effects.elementAt(i));
            }
            --i;
        }
    }

    public final void clearEffects() {
        this.effects.removeAllElements();
    }

    /**
     * Scanning from the end returns the most recently added match.
     */
    public final SkillInfo findEffect(int kind, int id) {
        int i = this.effects.size() - 1;
        while (i >= 0) {
            if (((SkillInfo)this.effects.elementAt(i)).kind == kind && ((SkillInfo)this.effects.elementAt(i)).id == id) {
                return (SkillInfo)this.effects.elementAt(i);
            }
            --i;
        }
        return null;
    }

    public final SkillInfo findEffectExact(int kind, int id, int x, int y) {
        int i = this.effects.size() - 1;
        while (i >= 0) {
            if (((SkillInfo)this.effects.elementAt(i)).kind == kind && ((SkillInfo)this.effects.elementAt(i)).id == id && ((SkillInfo)this.effects.elementAt(i)).x == x && ((SkillInfo)this.effects.elementAt(i)).y == y) {
                return (SkillInfo)this.effects.elementAt(i);
            }
            --i;
        }
        return null;
    }

    /**
     * Returns a snapshot array, so later list changes do not affect it; an empty list yields a
     * zero-length array.
     */
    public final SkillInfo[] getEffects() {
        int size;
        SkillInfo[] result = new SkillInfo[size = this.effects.size()];
        if (size > 0) {
            this.effects.copyInto(result);
        }
        return result;
    }

    /**
     * Each call takes 100 from maxRange and advances the frame index, and minRange picks the
     * lifetime. Mode 0 loops forever, and mode 1 plays once and is removed when the index reaches
     * the data size. Mode 2 lives while maxRange stays above 0, so 300 survives two calls and is
     * removed on the third. Effects with no data, or any other mode, are removed.
     */
    protected final void updateEffects() {
        for (int n = this.effects.size() - 1; n >= 0; --n) {
            SkillInfo cloneSprite;
            (cloneSprite = (SkillInfo)this.effects.elementAt(n)).maxRange -= 100;
            if (cloneSprite.data != null) {
                // In mode 1 the index is not wrapped, so it can reach the size and end the effect;
                // the other modes wrap modulo the size.
                cloneSprite.index = cloneSprite.minRange == 1 ? cloneSprite.index + 1 : (cloneSprite.index + 1) % cloneSprite.data.getSize();
            }
            boolean keep = false;
            if (cloneSprite.data != null) {
                if (cloneSprite.minRange == 0) {
                    keep = true;
                } else if (cloneSprite.minRange == 1) {
                    if (cloneSprite.index < cloneSprite.data.getSize()) {
                        keep = true;
                    }
                } else if (cloneSprite.minRange == 2 && cloneSprite.maxRange > 0) {
                    keep = true;
                }
            }
            if (!keep) {
                this.effects.removeElementAt(n);
            }
        }
    }
}
