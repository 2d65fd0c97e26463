/*
 * List-box widget built on BodyBox that keeps one selected line, highlights it while focused, and
 * moves it with arrow keys, page keys and taps. resetSelection and handleKey repaint only the line
 * rectangle from getBoundsOwner. That rectangle uses the same 2-pixel inset as the highlight bar
 * and as the 4 pixels setLineCount adds to the height.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 类似于ListBox的组件
 */
public final class Icon extends BodyBox {
    /**
     * Starts at -1. Drags are measured against the position where the last scroll step was taken,
     * not against the previous event.
     */
    private int lastDragY = -1;

    // 当前选中的项索引
    private int selected;

    // 选中项的背景颜色
    private int highlightColor = 0x4f3b3b;

    public Icon(int width, int height) {
        this(width, 100, "", 0);
    }

    public Icon(int width, int lines, String text, int interval) {
        super(width, lines, text, interval);
    }

    /***
     * 重新开始
     */
    public final void resetSelection(int y) {
        // Selection returns to the first line, and that line's rectangle is repainted.
        this.selected = 0;
        this.parent.keepInView(this.getBoundsOwner());
    }

    /**
     * With lineHeight 20 and selected 3, the highlight bar covers y 62 to 81 and is as wide as the
     * text area.
     */
    protected final void paintBackground(Graphics g, Window window) {
        // 首先调用父类方法处理基本背景
        super.paintBackground(g, window);

        // 获取当前窗口的焦点部件
        Widget focus = window.getFocus();

        // 如果当前部件是焦点，则高亮显示选中的区域
        if (focus == this) {
            // 设置高亮颜色（在初始化中定义）
            g.setColor(this.highlightColor);
            // 填充矩形区域，高度为单行高度
            g.fillRect(
                    2,
                    2 + this.lineHeight * this.selected,
                    this.getTextWidth(),
                    this.lineHeight);
        }
    }

    // 空实现
    public final void advanceScroll(boolean forward) {
    }

    // 表明该部件可以接收焦点
    public final boolean isFocusable() {
        return true;
    }

    // 返回部件的显示区域，用于重绘
    public final Region getBoundsOwner() {
        // The height is lineHeight plus 4 to cover the 2-pixel inset on both sides; the top starts
        // from the widget's y field.
        return new Region(
                this.x,
                y + this.lineHeight * this.selected + 2,
                this.getWidth(),
                this.lineHeight + 2 + 2);
    }

    protected final boolean handleKey(long state, int keyCode) {
        boolean handled = false;
        // The upper 32 bits of state carry the action. Single-line moves happen only when it is
        // positive, and page moves only when it is 0. At a list edge the key still counts as
        // handled unless the action is 1.
        int action = (int) (state >> 32);
        int oldSelected = this.selected;

        switch (keyCode) {
            case 1: // 上箭头键：选择上一项
                if (this.selected > 0) {
                    if (action > 0) {
                        this.selected--;
                    }
                    handled = true;
                }
                else if (action != 1) {
                    handled = true;
                }
                break;
            case 2: // 向上翻页
                if (action == 0 && this.selected > 0) {
                    // The page size is the number of whole lines the parent's height holds, at
                    // least 1. With height 100 and lineHeight 20 it is 5, so selected 7 becomes 2
                    // and selected 3 clamps to 0.
                    int pageSize = this.parent.getHeight() / this.lineHeight;
                    if (pageSize <= 0) {
                        pageSize = 1;
                    }
                    if (this.selected >= pageSize) {
                        this.selected -= pageSize;
                    }
                    else {
                        this.selected = 0;
                    }
                    handled = true;
                }
                else if (action != 1) {
                    handled = true;
                }
                break;
            case 5: // 向下翻页
                if (action == 0 && this.selected + 1 < this.lineCount) {
                    int pageSize = this.parent.getHeight() / this.lineHeight;
                    if (pageSize <= 0) {
                        pageSize = 1;
                    }
                    // Uses the same page size and clamps to the last line: selected 7 of 10 lines
                    // with a page of 5 goes to 9.
                    if (this.selected + pageSize < this.lineCount) {
                        this.selected += pageSize;
                    }
                    else {
                        this.selected = this.lineCount - 1;
                    }
                    handled = true;
                }
                else if (action != 1) {
                    handled = true;
                }
                break;
            case 6: // 下箭头键：选择下一项
                if (this.selected < this.lineCount - 1) {
                    if (action > 0) {
                        this.selected++;
                    }
                    handled = true;
                }
                else if (action != 1) {
                    handled = true;
                }
                break;
        }

        // 如果选中项发生变化，则重绘区域
        if (oldSelected != this.selected) {
            // Only the newly selected line's rectangle is invalidated.
            this.parent.keepInView(this.getBoundsOwner());
        }

        return handled;
    }

    /**
     * Keeps the height in step with the line count, adding the 4 pixels of top and bottom inset.
     */
    protected final void setLineCount(int count) {
        this.lineCount = count;
        this.setHeight(
                this.getContentHeight() + 4);
    }

    public final boolean pointerDragged(int x, int y2, int dx, int dy) {
        int currentLine;
        int delta = y2 - this.lastDragY;
        // Nothing happens until the pointer has moved at least one full line away from lastDragY.
        if (delta >= this.lineHeight
                || delta <= -this.lineHeight) {
            this.lastDragY = y2;

            // 计算跳转行数
            int jump =
                    this.getTextHeight()
                            / this.lineHeight
                            >> 2;
            // jump is a quarter of the lines that fit in the text height, and at least 1. A text
            // height of 200 with lineHeight 20 gives 10 >> 2 = 2.
            if (jump <= 0) { // 至少移动一行
                jump = 1;
            }
            // The target line comes from the drag position less scrollOffset, moved by jump in the
            // drag's direction and clamped to 0 .. lineCount - 1. Only that line's rectangle is
            // repainted; selected is left as it was.
            currentLine =
                    (this.lastDragY - this.scrollOffset)
                            / this.lineHeight;
            if (delta > 0) { // 向下滑动
                if (currentLine + jump < this.lineCount) {
                    currentLine += jump;
                }
                else {
                    currentLine = this.lineCount - 1;
                }
            }
            else {
                if (currentLine > jump) {
                    currentLine -= jump;
                }
                else {
                    currentLine = 0;
                }
            }
            this.parent.keepInView(
                    new Region(this.x, y + this.lineHeight * currentLine + 2, this.getWidth(), this.lineHeight));
        }
        // Always reports the drag as consumed.
        return true;
    }

    public final boolean selectAt(int x, int y2, boolean flag) {
        int line = 0;
        // The lineHeight > 0 guard prevents a division by zero. A tap outside the lines returns
        // false and keeps the current selection.
        if (this.lineHeight > 0 && (line = (y2 - this.scrollOffset) / this.lineHeight) >= 0 && line < this.lineCount) {
            this.selected = line;
            return true;
        }
        return false;
    }
}
