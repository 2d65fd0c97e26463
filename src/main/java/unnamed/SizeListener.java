/*
 * Single callback receiving the Widget being resized.
 */
package unnamed;

public interface SizeListener {
    public void onResize(final Widget widget);
}
