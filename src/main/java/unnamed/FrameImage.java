/*
 * Holds images with per-image drawing offsets and draws them all at one point. The constructor
 * wraps a single image at offset zero and takes its size; a null image leaves everything unset, so
 * draw returns false and the size reads 0. clear empties the slots but keeps the array, so draw
 * still returns true while drawing nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FrameImage {

    private Image[] frames;
    private int[] offsetsX;
    private int[] offsetsY;
    private int width;
    private int height;

    public FrameImage(Image img) {
        if (img == null) {
            return;
        }
        frames = new Image[] { img };
        offsetsX = new int[1];
        // Both offset arrays share one zero-filled array, so the single image lands exactly at the
        // given point.
        offsetsY = offsetsX;
        width = img.getWidth();
        height = img.getHeight();
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final boolean draw(Graphics g, int x, int y) {
        if (frames == null) {
            return false;
        }
        for (int i = 0; i < frames.length; i++) {
            if (frames[i] != null) {
                g.drawImage(frames[i], x + offsetsX[i], y + offsetsY[i], 0);
            }
        }
        return true;
    }

    public final void clear() {
        if (frames != null) {
            for (int i = 0; i < frames.length; i++) {
                frames[i] = null;
            }
        }
    }
}
