/*
 * Moves along a polyline. xs and ys hold the points, segmentLengths holds the length of each leg,
 * and totalLength is their sum. Progress is linear in time from lastUpdate to endTime. appendPoint
 * re-bases the remaining route at a new position, trims the legs already passed and recomputes
 * endTime from the given speed.
 */
package unnamed;

public final class Projectile2 {
    private byte kind;
    private long startTime;
    private long lastUpdate;
    private long endTime;
    private short speed;
    public short[] segmentLengths;
    public short[] xs;
    public short[] ys;
    private int totalLength;
    private int index;
    private long targetId;

    public final void setIndex(int value) {
        this.index = value;
    }

    public final int getIndex() {
        return this.index;
    }

    public Projectile2() {
    }

    public Projectile2(long endTime, short speed, short[] segmentLengths, short[] xs, short[] ys) {
        this.speed = speed;
        this.endTime = endTime;
        this.segmentLengths = segmentLengths;
        this.xs = xs;
        this.ys = ys;
        // totalLength must be recomputed whenever segmentLengths changes, as appendPoint also
        // does.
        this.recomputeTotal();
    }

    public final void recomputeTotal() {
        this.totalLength = 0;

        for (int i = 0; i < this.segmentLengths.length; ++i) {
            this.totalLength += this.segmentLengths[i];
        }

    }

    public final byte getKind() {
        return this.kind;
    }

    public final void setKind(byte kind) {
        this.kind = kind;
    }

    public final long getStartTime() {
        return this.startTime;
    }

    public final void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public final long getEndTime() {
        return this.endTime;
    }

    public final void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public final void setSegmentLengths(short[] value) {
        this.segmentLengths = value;
    }

    public final void setXs(short[] value) {
        this.xs = value;
    }

    public final void setYs(short[] value) {
        this.ys = value;
    }

    /**
     * The last point is the route's destination.
     */
    public final short getLastX() {
        return this.xs[this.xs.length - 1];
    }

    public final short getLastY() {
        return this.ys[this.ys.length - 1];
    }

    public final void setLastUpdate(long value) {
        this.lastUpdate = value;
    }

    public final long getLastUpdate() {
        return this.lastUpdate;
    }

    public final int segmentIndexAt(long time) {
        // Returns the distance covered along the route, not a leg number. totalLength 300,
        // lastUpdate 0, endTime 1000 and time 500 give 150.
        return (int)(this.totalLength * (time - this.lastUpdate) / (this.endTime - this.lastUpdate));
    }

    public final void appendPoint(short speed, int x, int y, long extraDelay) {
        // Does nothing once the route's end time has passed.
        if (IoUtils.getTime() < this.endTime) {
            int segIdx = this.segmentIndexAt(IoUtils.getTime());
            int startIndex = 0;
            // Subtracts whole legs from the distance covered to find the leg in progress. Legs of
            // 100, 100 and 100 with 150 covered stop at startIndex 1, 50 units into that leg.
            for (int i = 0; i < this.segmentLengths.length && segIdx > 0 && segIdx >= this.segmentLengths[i]; ) {
                segIdx -= this.segmentLengths[i];
                ++i;
                ++startIndex;
            }

            int remaining = this.segmentLengths.length - startIndex;
            // Beyond the last leg, the route is cut back to just the final leg.
            if (remaining <= 0) {
                startIndex = this.segmentLengths.length - 1;
                remaining = 1;
            }

            short[] newXs = new short[remaining + 1];
            short[] newYs = new short[remaining + 1];
            newXs[0] = (short)x;
            newYs[0] = (short)y;
            // The new route starts at (x, y) and continues with the points after startIndex,
            // replacing the current leg's start point. xs and ys must hold one more point than
            // segmentLengths.
            System.arraycopy(this.xs, startIndex + 1, newXs, 1, remaining);
            System.arraycopy(this.ys, startIndex + 1, newYs, 1, remaining);
            this.xs = newXs;
            this.ys = newYs;

            short[] newSegLengths = new short[remaining];
            // Only the first leg is re-measured; the rest keep their old lengths.
            newSegLengths[0] = (short)AttackHandler.distance(x, y, newXs[1], newYs[1]);
            System.arraycopy(this.segmentLengths, startIndex + 1, newSegLengths, 1, remaining - 1);
            this.segmentLengths = newSegLengths;
            this.recomputeTotal();
            this.lastUpdate = IoUtils.getTime();
            // Uses the speed argument, in length units per second. A total of 150 at speed 100
            // ends the route 1500 ms from now, plus extraDelay.
            this.endTime = this.lastUpdate + (long)(this.totalLength * 1000 / speed) + extraDelay;
        }
    }

    /** The id of the sprite that moves along this path. */
    public final void setTargetId(long value) {
        this.targetId = value;
    }

    public final long getTargetId() {
        return this.targetId;
    }

    public final short getSpeed() {
        return this.speed;
    }
}
