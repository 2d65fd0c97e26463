/*
 * Paints a horizontal strip at x 0 and the given y. With no image, it draws the theme's top panel
 * row. With an image, it repeats the image across the width and places a final copy flush right.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TiledImageBar extends Widget2
{
    /**
     * Height is fixed at 8, matching the fallback that getImageHeight returns.
     */
    public TiledImageBar(final int offset, final int width) {
        super();
        this.setX(0);
        this.setY(offset);
        this.setHeight(8);
        this.setWidth(width);
    }
    
    @Override
    protected final void paintSelf(final Graphics graphics, final Window window) {
        if (this.image == null) {
            Theme.getInstance().getPanelTile(super.getWindow().getFlags(), 0).drawTopRow(graphics, 0, this.getWidth());
        }
        else {
            // Copies start at x 0 and continue up to width plus one image width, so the right edge
            // is always covered. Anchor 20 is the TOP plus LEFT anchor of the Graphics class.
            for (int n = 0; n <= this.getWidth() + this.image.getWidth(); n += this.image.getWidth()) {
                graphics.drawImage(this.image, n, 0, 20);
            }
            // One more copy drawn flush against the right edge.
            graphics.drawImage(this.image, this.getWidth() - this.image.getWidth(), 0, 20);
        }
    }
    
    /**
     * Gives the image's real height when an image is set, so callers can size around it.
     */
    public final int getImageHeight() {
        if (this.image != null) {
            return this.image.getHeight();
        }
        return 8;
    }
}
