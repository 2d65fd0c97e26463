package unnamed;

/**
 * Pointer events a widget receives, in its own coordinates.
 */
public interface PointerListener {
    public boolean pointerPressed(int x, int y);

    public boolean pointerDragged(int x, int y, int dx, int dy);

    /**
     * A tap or release at x, y; keyReleased tells a release from a press.
     */
    public boolean selectAt(int x, int y, boolean keyReleased);
}
