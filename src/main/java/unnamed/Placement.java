/*
 * Positions an animated piece at a fixed base point and reports its bounds relative to that point.
 * applyShape picks an Animation from the avatar data by code, kind and theme. Until it is called,
 * nextFrame returns 0 and the bounds form a box from one below to one above the base point on each
 * axis. nextFrame cycles through the shape's frames and returns each frame's delay.
 */
package unnamed;

public final class Placement implements Bounded {
    public short code;
    public byte kind;
    private Animation shape;
    /**
     * Starts at -1 so the first nextFrame call lands on frame 0.
     */
    private int frame = -1;
    private int baseX;
    private int baseY;

    public Placement(short code, byte kind, int x, int y) {
        this.code = code;
        this.kind = kind;
        this.baseX = x;
        this.baseY = y;
    }

    public final Animation getStyle() {
        return this.shape;
    }

    @Override
    public final int nextFrame() {
        // A missing or single-frame shape never advances and reports a delay of 0.
        if (this.shape == null || this.shape.getFrameCount() == 1) {
            return 0;
        }
        this.frame++;
        if (this.frame >= this.shape.getSize()) {
            this.frame = 0;
        }
        return this.shape.getFrameDelay(this.frame);
    }

    @Override
    public final int getY() {
        return this.baseX;
    }

    @Override
    public final int getRight() {
        return this.baseY;
    }

    @Override
    public final int getBottom() {
        // The shape's offsets are added to the base point; for example, base x 10 with minX -4
        // gives 6.
        return this.shape == null ? this.baseX - 1 : this.baseX + this.shape.minX;
    }

    @Override
    public final int getRight2() {
        return this.shape == null ? this.baseX + 1 : this.baseX + this.shape.maxX;
    }

    @Override
    public final int getTop() {
        return this.shape == null ? this.baseY - 1 : this.baseY + this.shape.minY;
    }

    @Override
    public final int getBottom2() {
        return this.shape == null ? this.baseY + 1 : this.baseY + this.shape.maxY;
    }

    public final void applyShape(AvatarData av, boolean theme) {
        this.shape = av.getAnimation(av.getPieceImage(this.code, this.kind, theme));
    }
}
