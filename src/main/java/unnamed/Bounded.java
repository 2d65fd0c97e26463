/*
 * Declares accessors for a frame step, the Y and top positions, two pairs of right and bottom
 * edges, and an Animation style.
 */
package unnamed;

/** Bounding rectangle */
public interface Bounded {
    public abstract int nextFrame();

    public abstract int getY();

    public abstract int getRight();

    public abstract int getBottom();

    public abstract int getTop();

    public abstract int getRight2();

    public abstract int getBottom2();

    public abstract Animation getStyle();
}
