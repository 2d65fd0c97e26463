/*
 * Holds an optional moving sprite and paints its next animation frame on each repaint, centred
 * across and 32 pixels below the vertical middle; the position-only constructor fixes the size at
 * 45 by 70.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ItemSlot extends Widget {
    private MovingSprite item;

    public final MovingSprite getItem() { return item; }
    public ItemSlot() { }
    public ItemSlot(int x, int y) { super(x, y, 45, 70); }
    public ItemSlot(MovingSprite item, int x, int y, int width, int height) {
        super(x, y, width, height);
        this.item = item;
    }

    public final void setItem(MovingSprite item) { this.item = item; }

    protected final void paintSelf(Graphics g, Window w) {
        if (item != null) {
            SpritePainter.paintFrame(item.getStyle(), item.nextFrame(), getWidth() >> 1, (getHeight() / 2) + 32, g);
        }
    }
}
