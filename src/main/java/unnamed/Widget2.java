package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A one-line text label or an image. The text is fixed, or asked for at each paint from an
 * ItemFormatter (data, key) or an ItemPainter (label and colour). A label made from its text alone
 * takes the width of that text until a width is set.
 */
public class Widget2 extends Widget {
    protected Image image;
    /** Whether the label takes the focus; a focused label is drawn selected. */
    public boolean focusable;
    /** Whether the label is drawn selected while it has the focus. */
    public boolean highlighted;
    /** Whether a text wider than the label scrolls; a focused selector sets it on its label. */
    public boolean wrapText;

    private String text;
    private int align;
    private int color = 0xffffff;
    private Font font = Fonts.font;
    private boolean autoWidth;
    private int scroll;

    private int sourceX;
    private int sourceY;

    private int key;
    private Object data;
    private ItemFormatter formatter;
    private ItemPainter painter;

    public Widget2() {
    }

    public Widget2(String text) {
        autoWidth = true;
        setHeight(Fonts.rowHeight);
        setText(text);
    }

    public Widget2(String text, int x, int y, int width, int height) {
        super(x, y, width, height);
        this.text = text;
    }

    public Widget2(Image image) {
        this.image = image;
        if (image != null) {
            setWidth(image.getWidth());
            setHeight(image.getHeight());
        }
    }

    /**
     * Shows the width by height cell at sourceX, sourceY of an image sheet.
     */
    public Widget2(Image sheet, int sourceX, int sourceY, int width, int height) {
        super(0, 0, width, height);
        this.image = sheet;
        this.sourceX = sourceX;
        this.sourceY = sourceY;
    }

    /**
     * Shows formatter.format(data, key), asked for at each paint.
     */
    public Widget2(int key, boolean focusable, Object data, ItemFormatter formatter, int width, int height) {
        super(0, 0, width, height);
        this.key = key;
        this.focusable = focusable;
        this.data = data;
        this.formatter = formatter;
    }

    /**
     * Shows painter.getItemLabel(this) in the colour painter.getItemColor(this), asked for at
     * each paint.
     */
    public Widget2(ItemPainter painter, int width, Font font) {
        super(0, 0, width, font.getHeight() + 4);
        this.painter = painter;
        this.font = font;
    }

    public final String getText() {
        return text;
    }

    public final void setText(String text) {
        this.text = text;
        scroll = 0;
        if (autoWidth) {
            super.setWidth(text == null ? 4 : font.stringWidth(text) + 4);
        }
    }

    public void setWidth(int width) {
        autoWidth = false;
        super.setWidth(width);
    }

    /**
     * Text anchor as BitmapFont.drawAligned reads it: 1 centres across, 8 right-aligns, 2 centres
     * down (the default), 32 aligns to the bottom.
     */
    public final void setAlign(int align) {
        this.align = align;
    }

    public final void setColor(int color) {
        this.color = color;
    }

    public boolean isFocusable() {
        return focusable;
    }

    protected void paintSelf(Graphics g, Window wnd) {
        int w = getWidth();
        int h = getHeight();
        if (wnd != null && wnd.getFocus() == this && highlighted) {
            paintSelection(g, wnd, 0, 0, w, h);
        }
        if (image != null) {
            if (sourceX == 0 && sourceY == 0 && w >= image.getWidth() && h >= image.getHeight()) {
                g.drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);
            } else {
                ClipUtil.drawImageClipped(image, g, sourceX, sourceY, w, h, 0, 0);
            }
        }
        String s = text;
        int c = color;
        if (formatter != null) {
            s = formatter.format(data, key);
        } else if (painter != null) {
            s = painter.getItemLabel(this);
            c = painter.getItemColor(this);
        }
        if (s == null || s.length() == 0) {
            return;
        }
        g.setFont(font);
        g.setColor(c);
        int tw = font.stringWidth(s);
        int ty;
        if ((align & 32) != 0) {
            ty = h - font.getHeight();
        } else {
            ty = (h - font.getHeight()) >> 1;
        }
        if (tw > w - 4) {
            // too wide: scrolls while wrapText is set or the label has the focus, else is cut off
            if (wrapText || (wnd != null && wnd.getFocus() == this)) {
                scroll -= 2;
                if (scroll + tw < 0) {
                    scroll = w;
                }
            } else {
                scroll = 0;
            }
            g.drawString(s, 2 + scroll, ty, Graphics.TOP | Graphics.LEFT);
        } else if ((align & 1) != 0) {
            g.drawString(s, w >> 1, ty, Graphics.TOP | Graphics.HCENTER);
        } else if ((align & 8) != 0) {
            g.drawString(s, w - 2, ty, Graphics.TOP | Graphics.RIGHT);
        } else {
            g.drawString(s, 2, ty, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * The selection background the focused widgets share: a dark fill under the window's
     * selection frame.
     */
    static void paintSelection(Graphics g, Window wnd, int x, int y, int w, int h) {
        g.setColor(5197619);
        g.fillRect(x, y, w, h);
        int style = wnd.getFlags();
        if (Theme.getInstance() != null && style >= 0 && style < 6) {
            Theme.getInstance().getTile(style, 0, 1).paintTranslated(x, y, w, h, g);
        }
    }
}
