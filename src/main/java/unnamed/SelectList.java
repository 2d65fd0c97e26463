package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A list of text items: a vertical menu (style 0) or a horizontal tab bar (style 1). The menu hands
 * itself to its listener's onResize when an item is chosen (FIRE, a tap on the selected item, or
 * its number key when numbered); the tab bar does so whenever another tab is selected. Disabled
 * items are drawn grey and cannot be chosen.
 */
public class SelectList extends Widget {
    protected int style;
    /** A number the owner gives the list to tell its lists apart in onResize. */
    public int id;

    private String[] items;
    private boolean[] enabled;
    private int selected;
    private SizeListener listener;
    private boolean numbered;
    private String label;
    private boolean scrollable;
    /** First visible item of the menu, or the pixels the tab strip is scrolled by. */
    private int first;

    public SelectList(int style, int id, String[] items) {
        this.style = style;
        this.id = id;
        setItems(items);
    }

    private void setItems(String[] items) {
        this.items = items;
        enabled = new boolean[items.length];
        for (int i = 0; i < items.length; i++) {
            enabled[i] = true;
        }
        if (selected >= items.length) {
            selected = 0;
        }
        fitSize();
    }

    /** A menu is as wide as its longest item and shows as many items as fit on the screen. */
    private void fitSize() {
        if (style == 1) {
            setHeight(Fonts.rowHeight + 4);
            if (getWidth() == 0) {
                int w = 0;
                for (int i = 0; i < items.length; i++) {
                    w += cellWidth(i);
                }
                setWidth(w);
            }
            return;
        }
        // room for the "9. " of a numbered menu is always kept, so numbering does not widen it
        int w = 0;
        for (int i = 0; i < items.length; i++) {
            w = Math.max(w, Fonts.font.stringWidth("9. " + items[i]));
        }
        setWidth(w + 12);
        int rows = items.length;
        if (Window.getDisplay() != null) {
            int max = (Window.getDisplay().getHeight() - 32) / Fonts.rowHeight;
            if (rows > max) {
                rows = max;
            }
        }
        setHeight(rows * Fonts.rowHeight);
    }

    private String itemText(int i) {
        if (numbered && i < 9) {
            return (i + 1) + ". " + items[i];
        }
        return items[i];
    }

    public final int getSelected() {
        return selected;
    }

    public final void setSelected(int index) {
        // an index past the last item is kept (MagicTreeScreen's mode 4 has no tab of its own)
        if (index >= 0) {
            selected = index;
            if (index < items.length) {
                showSelected();
            }
        }
    }

    public final String getItem(int index) {
        return items[index];
    }

    public final String getSelectedItem() {
        return items[selected];
    }

    public final String[] getItems() {
        return items;
    }

    public final int getItemCount() {
        return items.length;
    }

    public final void setItem(String text, int index) {
        items[index] = text;
        fitSize();
    }

    /**
     * Enables the item with the given text, adding it at the end when the menu has none.
     */
    public final void addOption(String text) {
        addOption(text, text);
    }

    /**
     * Shows the item with the text old as text and enables it, or adds text at the end when the
     * menu has no such item.
     */
    public final void addOption(String old, String text) {
        for (int i = 0; i < items.length; i++) {
            if (items[i].equals(old)) {
                items[i] = text;
                enabled[i] = true;
                fitSize();
                return;
            }
        }
        String[] more = new String[items.length + 1];
        System.arraycopy(items, 0, more, 0, items.length);
        more[items.length] = text;
        boolean[] flags = enabled;
        setItems(more);
        System.arraycopy(flags, 0, enabled, 0, flags.length);
    }

    public final void setEnabled(int index, boolean on) {
        enabled[index] = on;
    }

    public final boolean[] getEnabledFlags() {
        return enabled;
    }

    public final void setListener(SizeListener listener) {
        this.listener = listener;
    }

    /** Numbers the menu's first nine items; their number keys choose them. */
    public final void setNumbered(boolean numbered) {
        this.numbered = numbered;
    }

    public final String getLabel() {
        return label;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    /** Lets tabs wider than the bar keep their own widths, the strip scrolling to the selection. */
    public final void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public final void selectNext() {
        if (selected < items.length - 1) {
            setSelected(selected + 1);
        }
    }

    public final void selectPrevious() {
        if (selected > 0) {
            setSelected(selected - 1);
        }
    }

    public final boolean isFocusable() {
        return true;
    }

    private void fire() {
        if (listener != null && enabled[selected]) {
            listener.onResize(this);
        }
    }

    protected final boolean handleKey(long code, int action) {
        boolean pressed = (code >> 32) > 0;
        int key = (int) code;
        if (style == 0) {
            if (numbered && key >= Canvas.KEY_NUM1 && key <= Canvas.KEY_NUM9) {
                int index = key - Canvas.KEY_NUM1;
                if (index < items.length) {
                    if (pressed) {
                        setSelected(index);
                    } else if (selected == index) {
                        fire();
                    }
                    return true;
                }
            }
            switch (action) {
                case Canvas.UP:
                    if (pressed) {
                        setSelected(selected > 0 ? selected - 1 : items.length - 1);
                    }
                    return true;
                case Canvas.DOWN:
                    if (pressed) {
                        setSelected(selected < items.length - 1 ? selected + 1 : 0);
                    }
                    return true;
                case Canvas.FIRE:
                    if (!pressed) {
                        fire();
                    }
                    return true;
            }
            return false;
        }
        switch (action) {
            case Canvas.LEFT:
                if (pressed && selected > 0) {
                    setSelected(selected - 1);
                    fire();
                }
                return true;
            case Canvas.RIGHT:
                if (pressed && selected < items.length - 1) {
                    setSelected(selected + 1);
                    fire();
                }
                return true;
            case Canvas.FIRE:
                if (!pressed) {
                    fire();
                }
                return true;
        }
        return false;
    }

    public final boolean selectAt(int x, int y, boolean keyReleased) {
        int index = -1;
        if (style == 0) {
            index = first + y / Fonts.rowHeight;
        } else {
            int cx = -first;
            for (int i = 0; i < items.length; i++) {
                int w = cellWidth(i);
                if (x >= cx && x < cx + w) {
                    index = i;
                    break;
                }
                cx += w;
            }
        }
        if (index < 0 || index >= items.length) {
            return false;
        }
        if (index == selected || style == 1) {
            setSelected(index);
            fire();
        } else {
            setSelected(index);
        }
        return true;
    }

    /** Tabs share the bar evenly unless they do not fit and the bar scrolls. */
    private int cellWidth(int i) {
        int natural = Fonts.font.stringWidth(items[i]) + 12;
        if (getWidth() == 0) {
            return natural;
        }
        int total = 0;
        for (int j = 0; j < items.length; j++) {
            total += Fonts.font.stringWidth(items[j]) + 12;
        }
        if (scrollable && total > getWidth()) {
            return natural;
        }
        return getWidth() / items.length;
    }

    private void showSelected() {
        if (style == 0) {
            int rows = getHeight() / Fonts.rowHeight;
            if (selected < first) {
                first = selected;
            } else if (rows > 0 && selected >= first + rows) {
                first = selected - rows + 1;
            }
            return;
        }
        int cx = 0;
        for (int i = 0; i < selected; i++) {
            cx += cellWidth(i);
        }
        int w = cellWidth(selected);
        if (cx < first) {
            first = cx;
        } else if (cx + w > first + getWidth()) {
            first = cx + w - getWidth();
        }
    }

    protected void paintSelf(Graphics g, Window wnd) {
        boolean focused = wnd != null && wnd.getFocus() == this;
        g.setFont(Fonts.font);
        if (style == 0) {
            int rows = getHeight() / Fonts.rowHeight;
            for (int i = first; i < items.length && i < first + rows; i++) {
                int y = (i - first) * Fonts.rowHeight;
                if (i == selected && focused) {
                    Widget2.paintSelection(g, wnd, 0, y, getWidth(), Fonts.rowHeight);
                }
                g.setColor(enabled[i] ? 0xffffff : 0x808080);
                g.drawString(itemText(i), 6, y + ((Fonts.rowHeight - Fonts.lineHeight) >> 1), Graphics.TOP | Graphics.LEFT);
            }
            if (first > 0 || first + rows < items.length) {
                // scroll bar
                int h = getHeight();
                g.setColor(5260083);
                g.fillRect(getWidth() - 3, 0, 3, h);
                g.setColor(11776688);
                g.fillRect(getWidth() - 3, h * first / items.length, 3, h * rows / items.length);
            }
            return;
        }
        int cx = -first;
        int h = getHeight();
        for (int i = 0; i < items.length; i++) {
            int w = cellWidth(i);
            if (cx + w > 0 && cx < getWidth()) {
                if (i == selected) {
                    if (wnd != null) {
                        Widget2.paintSelection(g, wnd, cx, 0, w, h);
                    }
                } else if (Theme.getInstance() != null) {
                    Theme.getInstance().getFrameTile().paintTranslated(cx, 0, w, h, g);
                }
                g.setColor(!enabled[i] ? 0x808080 : i == selected && focused ? 0xffff00 : 0xffffff);
                g.drawString(items[i], cx + (w >> 1), (h - Fonts.lineHeight) >> 1, Graphics.TOP | Graphics.HCENTER);
            }
            cx += w;
        }
    }
}
