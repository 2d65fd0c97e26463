package unnamed;

/** Bounding rectangle */
public interface Bounded {
    public abstract int getX();

    public abstract int getY();

    public abstract int getRight();

    public abstract int getBottom();

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract int getLayer();

    public abstract Animation getStyle();
}
