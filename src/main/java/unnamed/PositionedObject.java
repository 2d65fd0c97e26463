/*
 * A point position with an optional Animation that supplies both frame timing and a bounding box.
 * getBottom and getRight2 give horizontal extents as posX plus the animation's minX and maxX.
 * getTop and getBottom2 give vertical extents as posY plus minY and maxY. Without an animation,
 * each extent falls back to the point plus or minus 1. nextFrame advances a private frame index
 * through the animation and returns each frame's delay.
 */
package unnamed;

public class PositionedObject implements Bounded {
    protected int posX;
    protected int posY;
    public int targetIndex = -1;
    public int pauseTicks = 0;
    public int speedFactor = 1;
    public int waitTicks = 0;
    public int spawnDelay = 0;
    public int scale = 1;
    /**
     * -1 means no frame has been shown yet, so the next nextFrame call lands on frame 0.
     */
    private int frameIndex = -1;
    protected Animation animation = null;

    public PositionedObject() {
    }

    public PositionedObject(int posX, int posY) {
        this.posX = posX;
        this.posY = posY;
    }

    public final Animation getStyle() {
        return this.animation;
    }

    /**
     * The frame index is reset only when the animation actually changes, so setting the same
     * animation again does not restart it.
     */
    protected void setAnimation(Animation animation) {
        if(this.animation != animation) {
            this.animation = animation; this.frameIndex = -1;
        }

    }

    /**
     * Returns 0 with no animation or a single frame, without advancing. Otherwise the index wraps
     * at getSize, so a size of 3 cycles through 0, 1, 2, 0 starting from -1.
     */
    public final int nextFrame() {
        if(this.animation == null) {
            return 0;
        } else if(this.animation.getFrameCount() == 1) {
            return 0;
        } else {
            ++this.frameIndex;
            if(this.frameIndex == this.animation.getSize()) {
                this.frameIndex = 0;
            }

            return this.animation.getFrameDelay(this.frameIndex);
        }
    }

    public final int getY() {
        return this.posX;
    }

    public final int getBottom() {
        return this.animation != null?this.posX + this.animation.minX:this.posX - 1;
    }

    public final int getBottom2() {
        return this.animation != null?this.posY + this.animation.maxY:this.posY + 1;
    }

    public final int getRight() {
        return this.posY;
    }

    public final int getRight2() {
        return this.animation != null?this.posX + this.animation.maxX:this.posX + 1;
    }

    public final int getTop() {
        return this.animation != null?this.posY + this.animation.minY:this.posY - 1;
    }

    public final int getTileX() {
        return this.posX;
    }

    public final int getTileY() {
        return this.posY;
    }

    public short getTypeId() {
        return 0;
    }

    public final void setPosX(int posX) {
        this.posX = posX;
    }

    public final void setPosY(int posY) {
        this.posY = posY;
    }
}
