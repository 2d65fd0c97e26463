package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A table of text rows under a header row. Moving the selection gives the result handler a vector
 * whose first element is the selected row's index as a String; choosing a row (FIRE, or a tap on
 * the selected row) hands the table to its listener's onResize. An owner that is also a
 * ResultCallback becomes the result handler.
 */
public class ListMenu extends Component {
    /** Horizontal centre of each column. */
    protected int[] columnX;
    protected int itemHeight = Fonts.lineHeight + 5;
    /** The rows, each a String[] with one entry per column. */
    protected Vector rows = new Vector(Defaults.spacing);
    /** The colours of each row's cells (int[], 0 for white), parallel to rows. */
    protected Vector rowColors = new Vector(Defaults.spacing);
    protected String[] headers;
    protected int selectedIndex;
    /** Width of the table. */
    protected int width;

    private SizeListener listener;
    private boolean wrap;
    private int scrollOffset;

    /**
     * @param wrap whether the selection wraps from the last row to the first and back
     * @param columns the number of columns when no widths are given
     * @param widths the column widths, or null to share the width evenly
     */
    public ListMenu(boolean wrap, int columns, int x, int y, int w, int h, SizeListener owner, int[] widths) {
        super(x, y, w, h);
        this.wrap = wrap;
        this.width = w;
        listener = owner;
        if (owner instanceof ResultCallback) {
            handler = (ResultCallback) owner;
        }
        items = new Vector(1);
        if (widths != null) {
            setColumnWidths(widths);
        } else {
            columnX = new int[columns];
            for (int i = 0; i < columns; i++) {
                columnX[i] = w * (2 * i + 1) / (2 * columns);
            }
        }
        updateExtent();
    }

    public ListMenu(boolean wrap, int columns, int x, int y, int w, int h, SizeListener owner) {
        this(wrap, columns, x, y, w, h, owner, null);
    }

    private void setColumnWidths(int[] widths) {
        columnX = new int[widths.length];
        int left = 0;
        for (int i = 0; i < widths.length; i++) {
            columnX[i] = left + widths[i] / 2;
            left += widths[i];
        }
    }

    public final void setColumnX(int[] columnX) {
        this.columnX = columnX;
    }

    public final void setHeaders(String[] headers) {
        this.headers = headers;
        updateExtent();
    }

    public final void setListener(SizeListener listener) {
        this.listener = listener;
    }

    /** A number the owner keeps with the table to tell its tables apart. */
    public final void setScrollOffset(int value) {
        scrollOffset = value;
    }

    public final int getScrollOffset() {
        return scrollOffset;
    }

    public final int getItemHeight() {
        return itemHeight;
    }

    public final void addRow(String[] row) {
        rows.addElement(row);
        rowColors.addElement(null);
        updateExtent();
    }

    public final void setCellColor(int row, int column, int color) {
        int[] colors = (int[]) rowColors.elementAt(row);
        if (colors == null) {
            colors = new int[Math.max(columnX.length, ((String[]) rows.elementAt(row)).length)];
            rowColors.setElementAt(colors, row);
        }
        colors[column] = color;
    }

    public final void clear() {
        rows.removeAllElements();
        rowColors.removeAllElements();
        selectedIndex = 0;
        offsetY = 0;
        updateExtent();
    }

    public final int getRowCount() {
        return rows.size();
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    public final String[] getSelectedEntries() {
        return (String[]) rows.elementAt(selectedIndex);
    }

    public final void selectRow(int row) {
        if (row >= 0 && row < rows.size()) {
            selectedIndex = row;
            keepInView(rowBounds(row));
            items.removeAllElements();
            items.addElement(String.valueOf(row));
            if (handler != null) {
                handler.onResult(this, items);
            }
        }
    }

    /** The row's bounds in the coordinates of the table's parent. */
    public final Region getRowRect(int row) {
        return new Region(getX(), getY() + offsetY + headerHeight() + row * itemHeight, width, itemHeight);
    }

    private int headerHeight() {
        return headers == null ? 0 : itemHeight;
    }

    private Region rowBounds(int row) {
        return new Region(0, headerHeight() + row * itemHeight, width, itemHeight);
    }

    private void updateExtent() {
        extent.setHeight(headerHeight() + rows.size() * itemHeight);
    }

    public final boolean isFocusable() {
        return true;
    }

    protected boolean handleKey(long code, int action) {
        boolean pressed = (code >> 32) > 0;
        int count = rows.size();
        if (count == 0) {
            return false;
        }
        switch (action) {
            case Canvas.UP:
                if (selectedIndex > 0 || wrap) {
                    if (pressed) {
                        selectRow(selectedIndex > 0 ? selectedIndex - 1 : count - 1);
                    }
                    return true;
                }
                return false;
            case Canvas.DOWN:
                if (selectedIndex < count - 1 || wrap) {
                    if (pressed) {
                        selectRow(selectedIndex < count - 1 ? selectedIndex + 1 : 0);
                    }
                    return true;
                }
                return false;
            case Canvas.FIRE:
                if (!pressed && listener != null) {
                    listener.onResize(this);
                }
                return true;
        }
        return false;
    }

    public boolean selectAt(int x, int y, boolean keyReleased) {
        int row = (y - offsetY - headerHeight()) / itemHeight;
        if (y - offsetY < headerHeight() || row >= rows.size()) {
            return false;
        }
        if (row == selectedIndex) {
            if (listener != null) {
                listener.onResize(this);
            }
        } else {
            selectRow(row);
        }
        return true;
    }

    protected void paintSelf(Graphics g, Window wnd) {
        int top = headerHeight();
        g.setFont(Fonts.font);
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();
        if (ClipUtil.clipTo(g, 0, top, width, getHeight() - top, cx, cy, cw, ch)) {
            boolean focused = wnd != null && wnd.getFocus() == this;
            for (int i = 0; i < rows.size(); i++) {
                int rowY = top + offsetY + i * itemHeight;
                if (rowY + itemHeight < top || rowY > getHeight()) {
                    continue;
                }
                if (i == selectedIndex && focused) {
                    Widget2.paintSelection(g, wnd, 0, rowY, width, itemHeight);
                }
                String[] row = (String[]) rows.elementAt(i);
                int[] colors = (int[]) rowColors.elementAt(i);
                for (int j = 0; j < columnX.length && j < row.length; j++) {
                    g.setColor(colors == null || colors[j] == 0 ? 0xffffff : colors[j]);
                    g.drawString(row[j], columnX[j], rowY + ((itemHeight - Fonts.lineHeight) >> 1), Graphics.TOP | Graphics.HCENTER);
                }
            }
        }
        g.setClip(cx, cy, cw, ch);
        if (headers != null) {
            g.setColor(0x504333);
            g.fillRect(0, 0, width, itemHeight);
            g.setColor(0xfffffd);
            for (int j = 0; j < headers.length && j < columnX.length; j++) {
                g.drawString(headers[j], columnX[j], (itemHeight - Fonts.lineHeight) >> 1, Graphics.TOP | Graphics.HCENTER);
            }
        }
        paint(g);
    }

    /** Paints the scroll bar when the rows are taller than the table. */
    protected final void paint(Graphics g) {
        paintScrollbar(g);
    }
}
