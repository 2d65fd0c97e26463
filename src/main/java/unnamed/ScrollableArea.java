/*
 * Keeps a view window onto content that can be larger than the widget, using an extent for the
 * content size and offsetX/offsetY for the shift. scrollUp and scrollDown keep offsetY between
 * height minus content height and 0. keepInView moves the offsets so a region becomes fully
 * visible. Pointer drags scroll one text row at a time, and taps near the right edge scroll a
 * page. paintScrollbar derives a thumb from the same offset and extent.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class ScrollableArea extends Widget {
    public int offsetX;
    public int offsetY;
    /**
     * Content size; both constructors and setBounds set it to the view size, so nothing overflows
     * until it is enlarged.
     */
    protected Dimension extent;
    protected boolean dragged;
    /**
     * Drag distance not yet turned into scrolling; it is reset on each press.
     */
    private int dragAccumX;
    private int dragAccumY;
    protected int anchorX;
    protected int anchorY;
    protected int startX;
    protected int startY;

    public ScrollableArea() {
        this.extent = new Dimension();
        this.dragged = false;
    }

    public ScrollableArea(int x, int y, int width, int height) {
        super(x, y, width, height);
        this.extent = new Dimension();
        this.dragged = false;
        this.extent.setWidth(width);
        this.extent.setHeight(height);
    }

    public final void setBounds(int x, int y, int w, int h) {
        this.x = x;
        this.y = y;
        this.setWidth(w);
        this.setHeight(h);
        this.extent.setWidth(w);
        this.extent.setHeight(h);
    }

    public final int getContentHeight() {
        return this.extent.getHeight();
    }

    public final void setContentHeight(int h, boolean visible) {
        this.extent.setHeight(h);
        this.dragged = true;
    }

    public final int getContentWidth() {
        return this.extent.getWidth();
    }

    /**
     * Shifts the offsets only when the region, moved by the current offsets, sticks out of the
     * view. Example: view height 100, region y 150 and height 30, offsetY 0 give offsetY = 100 -
     * 150 - 30 = -80, so the region shows at 70..100.
     */
    public final void keepInView(Region region) {
        int x = region.getX() + this.offsetX;
        int y = region.getY() + this.offsetY;
        int width = region.getWidth();
        int height = region.getHeight();
        if (!(x >= 0 && y >= 0 && this.getWidth() >= x + width && this.getHeight() >= y + height)) {
            // The bottom edge is fitted first and the top edge second, so a region taller than the
            // view ends up aligned to its top.
            if (region.getY() + region.getSize().getHeight() + this.offsetY > this.getHeight()) {
                this.offsetY = this.getHeight() - region.getY() - region.getSize().getHeight();
            }
            if (region.getY() + this.offsetY < 0) {
                this.offsetY = -region.getY();
            }
            if (region.getX() + region.getSize().getWidth() + this.offsetX > this.getWidth()) {
                this.offsetX = this.getWidth() - region.getX() - region.getSize().getWidth();
            }
            if (region.getX() + this.offsetX < 0) {
                this.offsetX = -region.getX();
            }
        }
    }

    public final boolean hasHorizontalOverflow() {
        return this.extent.getWidth() > this.getWidth();
    }

    public final boolean hasVerticalOverflow() {
        return this.extent.getHeight() > this.getHeight();
    }

    public final void scrollUp(int amount) {
        // Has an effect only after scrolling down, and clamps offsetY at 0.
        if (this.offsetY < 0) {
            this.offsetY += amount;
            if (this.offsetY > 0) {
                this.offsetY = 0;
            }
        }
    }

    public final void scrollDown(int amount) {
        // Example: height 100, content 250, offsetY -140 and amount 20 give -160; since 100 > 250
        // - 160, offsetY is clamped to -150, the last full view.
        if ((this.extent != null) && (this.getHeight() < this.extent.getHeight() + this.offsetY)) {
            this.offsetY -= amount;
            if (this.getHeight() > this.extent.getHeight() + this.offsetY) {
                this.offsetY = this.getHeight() - this.extent.getHeight();
            }
        }
    }

    protected final void paintScrollbar(Graphics g) {
        // Example: height 100 and extent 304 give contentHeight 300; a scroll of 150 puts the
        // thumb at y 50 with height 100 * 100 / 300 + 3 = 36.
        int contentHeight = this.extent.getHeight() - 4;
        int scrolled = -this.offsetY;
        int height = this.getHeight();
        int width = this.getWidth();
        if (contentHeight > height) {
            g.setColor(5260083);
            g.fillRect(width - 3, 0, 3, height);
            g.setColor(11776688);
            int thumbY = height * scrolled / contentHeight;
            int thumbHeight = height * height / contentHeight + 3;
            // Three 1 px columns; the middle one reaches one pixel further at each end.
            g.fillRect(width - 3, thumbY + 1, 1, thumbHeight - 1);
            g.fillRect(width - 3 + 1, thumbY, 1, thumbHeight + 1);
            g.fillRect(width - 3 + 2, thumbY + 1, 1, thumbHeight - 1);
        }
    }

    public boolean pointerPressed(int x, int y) {
        this.dragAccumX = 0;
        this.dragAccumY = 0;
        this.anchorY = y;
        this.anchorX = x;
        this.startX = x;
        this.startY = y;
        return false;
    }

    public boolean pointerDragged(int x, int y, int dx, int dy) {
        this.dragAccumX += dx;
        this.dragAccumY += dy;
        if (this.hasVerticalOverflow()) {
            int steps;
            // Scrolls at most one row per event and keeps the remainder. Example: with 20 px rows,
            // an accumulated 45 scrolls down once and leaves 25. Without vertical overflow, the
            // drag goes to Widget instead.
            if ((steps = this.dragAccumY / Fonts.rowHeight) != 0) {
                if (steps > 0) {
                    this.scrollDown(Fonts.rowHeight);
                } else {
                    this.scrollUp(Fonts.rowHeight);
                }
                if (steps < 0) {
                    this.dragAccumY += Fonts.rowHeight;
                } else {
                    this.dragAccumY -= Fonts.rowHeight;
                }
            }
        } else {
            super.pointerDragged(x, y, dx, dy);
        }
        return false;
    }

    public final boolean pointerReleased(int x, int y) {
        // Taps within 10 px of the right edge page up in the upper half and down in the lower
        // half, by the height rounded down to whole rows; for example, 130 with 20 px rows scrolls
        // 120. These taps return true.
        if (x >= this.getWidth() - 10) {
            if (y * 2 < this.getHeight()) {
                this.scrollUp(this.getHeight() / Fonts.rowHeight * Fonts.rowHeight);
            } else {
                this.scrollDown(this.getHeight() / Fonts.rowHeight * Fonts.rowHeight);
            }
            return true;
        }
        return false;
    }
}
