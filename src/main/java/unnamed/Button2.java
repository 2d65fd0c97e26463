package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A push button. Pressing it (FIRE released, a tap, or the soft key it is bound to with
 * Window.addCommand2) hands it to its listener's onResize; the listener tells buttons apart by
 * their action id. It shows a text or an image.
 */
public final class Button2 extends Widget {
    private String text;
    private SizeListener listener;
    private int actionId;
    private Image image;

    public Button2(String text, SizeListener listener, int actionId) {
        this.listener = listener;
        this.actionId = actionId;
        setHeight(Fonts.rowHeight + 2);
        setText(text);
    }

    public Button2(Image image, SizeListener listener, int actionId) {
        this.text = "";
        this.image = image;
        this.listener = listener;
        this.actionId = actionId;
        setWidth(image.getWidth() + 4);
        setHeight(image.getHeight() + 4);
    }

    public final int getActionId() {
        return actionId;
    }

    public final void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public final String getText() {
        return text;
    }

    public final void setText(String text) {
        this.text = text == null ? "" : text;
        setWidth(Fonts.font.stringWidth(this.text) + 10);
    }

    public final void press() {
        if (listener != null) {
            listener.onResize(this);
        }
    }

    public final boolean isFocusable() {
        return true;
    }

    protected final boolean handleKey(long code, int action) {
        if (action == 8) {
            if (code >> 32 == 0) {
                press();
            }
            return true;
        }
        return false;
    }

    public final boolean selectAt(int x, int y, boolean keyReleased) {
        press();
        return true;
    }

    protected final void paintSelf(Graphics g, Window wnd) {
        int w = getWidth();
        int h = getHeight();
        if (wnd != null && wnd.getFocus() == this) {
            Widget2.paintSelection(g, wnd, 0, 0, w, h);
        } else if (Theme.getInstance() != null) {
            Theme.getInstance().getFrameTile().paintTranslated(0, 0, w, h, g);
        }
        if (image != null) {
            g.drawImage(image, w >> 1, h >> 1, Graphics.HCENTER | Graphics.VCENTER);
        }
        g.setFont(Fonts.font);
        g.setColor(0xffffff);
        g.drawString(text, w >> 1, (h - Fonts.lineHeight) >> 1, Graphics.TOP | Graphics.HCENTER);
    }
}
