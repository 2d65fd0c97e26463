package stubs;

/**
 * A walk along straight legs at a steady speed, as the client's Projectile2 holds it: the points,
 * the legs' lengths, when it starts and ends (System.currentTimeMillis, the clock the client's
 * time is set to), the speed in pixels per second. On the wire: byte kind (0 player, 1 monster),
 * long id of the walker, long start, long end, short speed, short[] lengths, short[] xs, short[] ys.
 */
final class Motion {
    final short[] xs;
    final short[] ys;
    final short[] lengths;
    final long start;
    final long end;
    final short speed;

    Motion(short[] xs, short[] ys, int speed, long start) {
        this.xs = xs;
        this.ys = ys;
        this.speed = (short) Math.max(1, speed);
        this.lengths = new short[xs.length - 1];
        int total = 0;
        for (int i = 0; i < this.lengths.length; i++) {
            this.lengths[i] = (short) Math.max(1, (int) Math.sqrt((xs[i + 1] - xs[i]) * (xs[i + 1] - xs[i]) + (ys[i + 1] - ys[i]) * (ys[i + 1] - ys[i])));
            total += this.lengths[i];
        }
        this.start = start;
        this.end = start + total * 1000L / this.speed;
    }

    /** A straight walk from one point to another, starting now. */
    static Motion line(int fromX, int fromY, int toX, int toY, int speed) {
        return new Motion(new short[] {(short) fromX, (short) toX}, new short[] {(short) fromY, (short) toY}, speed,
                System.currentTimeMillis());
    }

    boolean done(long now) {
        return now >= this.end;
    }

    /** Where the walker is at a time: {x, y}. */
    int[] at(long now) {
        if (now >= this.end || this.lengths.length == 0) {
            return new int[] {this.xs[this.xs.length - 1], this.ys[this.ys.length - 1]};
        }
        long covered = Math.max(0, now - this.start) * this.speed / 1000;
        int leg = 0;
        while (leg < this.lengths.length - 1 && covered >= this.lengths[leg]) {
            covered -= this.lengths[leg];
            leg++;
        }
        covered = Math.min(covered, this.lengths[leg]);
        return new int[] {(int) (this.xs[leg] + (this.xs[leg + 1] - this.xs[leg]) * covered / this.lengths[leg]),
            (int) (this.ys[leg] + (this.ys[leg + 1] - this.ys[leg]) * covered / this.lengths[leg])};
    }

    void write(Wire.Out out, int kind, long id) {
        out.putByte(kind).putLong(id).putLong(this.start).putLong(this.end).putShort(this.speed).putShorts(this.lengths)
                .putShorts(this.xs).putShorts(this.ys);
    }
}
