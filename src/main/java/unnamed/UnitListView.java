/*
 * Draws a scrolling list of groups taken from the model's routeGroups. Each group has a header row
 * and, when its isCircular flag is set, one extra row per entry showing that entry's rank, name
 * and a status label. rebuildRows sums each group's scaledIndex height into the content height.
 * paintSelf then records every group's top offset through setFocusIndex, and showItem and
 * selectAt depend on those offsets, so hit testing and scrolling are only correct after a paint.
 * The selected group is the static ItemList3.counter, shared by all instances, and the selected
 * row inside it is the group's scroll value, with 0 meaning the header.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class UnitListView extends ScrollableArea {

    private Pursuit model = null;
    private static int indent = 20;
    private Image arrowIcon = null;
    /**
     * Every header and entry line uses this height: font height plus 4 pixels of padding.
     */
    private int rowHeight = Fonts.lineHeight + 4;
    /**
     * Maps a group or entry object to its already truncated display text, so truncateText runs
     * once per object rather than on every paint.
     */
    private Hashtable textCache;
    private SizeListener listener;

    public UnitListView(Pursuit model, int x, int y, int width, int height, SizeListener listener) {
        super(x, y, width, height);
        this.model = model;
        this.listener = listener;
        this.arrowIcon = ClipUtil.loadImageOrBlank("/ui/updown.png");
        this.rebuildRows();
    }

    /**
     * Content height becomes the sum of each group's scaledIndex(rowHeight), so this must be
     * repeated whenever a group is expanded or collapsed. The text cache is created lazily on the
     * first call only and kept afterwards.
     */
    private void rebuildRows() {
        int total = 0;
        for (int i = 0; i < model.routeGroups.size(); i++) {
            total += ((ItemList3) model.routeGroups.elementAt(i)).scaledIndex(rowHeight);
        }
        setContentHeight(total, true);
        if (textCache == null) {
            textCache = new Hashtable(Defaults.spacing);
        }
    }

    protected final void paintSelf(Graphics g, Window clip) {
        try {
            if (model.routeGroups.size() == 0) {
                return;
            }

            // Running top offset of the current group in content coordinates; adding offsetY
            // converts it to its screen position.
            int accumulated = 0;

            for (int idx = 0; idx < model.routeGroups.size(); idx++) {
                ItemList3 entry;

                if ((entry = (ItemList3) model.routeGroups.elementAt(idx)) != null) {
                    // Stores the group's top offset for later use by showItem and selectAt.
                    entry.setFocusIndex(accumulated);

                    // Draws the group only if part of it overlaps the view: its bottom is not
                    // above 0 and its top is not below the view height. The offset is still
                    // accumulated for skipped groups so later ones stay aligned.
                    if ((accumulated + entry.scaledIndex(rowHeight) + offsetY) >= 0
                            && (accumulated + offsetY) <= getHeight()) {
                        paintRow(g, idx == ItemList3.counter, entry, offsetX, accumulated + offsetY, getWidth());
                    }
                    accumulated += entry.scaledIndex(rowHeight);
                }
            }
            paintScrollbar(g);
        } catch (Throwable exc) {
        }
    }

    /**
     * y is the screen top of the group's header, and entry i is drawn at y + rowHeight * (i + 1)
     * because row 0 is the header.
     */
    private final void paintRow(Graphics g,
            boolean focused,
            ItemList3 object,
            int x, int y, int width) {

        try {
            if (focused) {
                // The highlight lands on the selected row: scroll 0 marks the header and scroll 2
                // the second entry, which at rowHeight 20 is 40 pixels below y.
                int stackOffset = rowHeight * object.getScroll();
                g.setColor(6316128);
                g.fillRect(x, y + stackOffset, width - 2, rowHeight);
            }

            // Draw primary text
            String txt;
            if ((txt = (String) textCache.get(object)) == null) {
                txt = truncateText(object.getFirstName(), true);
                textCache.put(object, txt);
            }

            g.setColor(16766976);
            g.drawString(txt, x + 10, y + (rowHeight - Fonts.lineHeight) / 2, Graphics.TOP | Graphics.LEFT);

            // Collapsed groups draw only the header with the arrow icon; expanded groups draw the
            // icon with a different transform and then list their entries.
            if (!object.isCircular()) {
                // Draw navigation arrow
                ClipUtil.drawTransformed(arrowIcon, g, x + 2, y + (rowHeight - arrowIcon.getHeight()) / 2, 7);

            } else {
                ClipUtil.drawTransformed(arrowIcon, g, x, y + (rowHeight - arrowIcon.getHeight()) / 2, 1);
                for (int i = 0; i < object.size(); i++) {
                    TaskEntity item;

                    if ((item = object.get(i)) != null) {
                        UnitInfo template;
                        if ((template = item.getTemplate()) != null) {
                            String enemyText;
                            if ((enemyText = (String) textCache.get(item)) == null) {
                                // Builds "(rank)name" and appends an attempts suffix only when
                                // getAttempts is above zero, then truncates it with the narrower
                                // limit that leaves room for the right-aligned status label.
                                enemyText = truncateText(new StringBuffer().append("(").append(template.getRank()).append(")").append(template.getName()).append(item.getAttempts() > 0 ? new StringBuffer().append("(S").append(item.getAttempts()).append("Центральная)").toString() : "").toString(), false);
                                textCache.put(item, enemyText);
                            }
                            int textY = y + rowHeight * (i + 1);
                            g.setColor(template.getColorForValue(model.getLevel()));
                            g.drawString(enemyText,
                                    x + indent, textY + (rowHeight - Fonts.lineHeight) / 2, Graphics.TOP | Graphics.LEFT);
                            // Status 4 takes priority over the validity check; otherwise
                            // isValid(template) picks between the two remaining labels.
                            g.drawString(item.getStatus() == 4
                                    ? "Провал"
                                    : item.isValid(template)
                                    ? "Завершено"
                                    : "Незаконченный",
                                    x + width - 10, textY + (rowHeight - Fonts.lineHeight) / 2, Graphics.TOP | Graphics.RIGHT);
                        }
                    }
                }
            }
        } catch (Throwable boom) {
        }

    }

    /**
     * The upper 32 bits of time carry a press state, and 0 and positive values take different
     * paths. With state 0, key codes 2 and 5 move the group selection. Otherwise key codes 1 and 6
     * first move the row inside an expanded group, and 8 toggles expansion on the header. Only
     * when that step declines (navigationRequired false) does the second block move between groups
     * or report a selection. Returns false only when 1 or 6 is pressed at the first or last group.
     */
    protected final boolean handleKey(long time, int keyCode) {
        boolean acted = true;

        if (model.routeGroups.size() == 0) {
            return true;
        }

        // upper half of the packed key event
        int pressState = (int) (time >>> 32);

        ItemList3 cursor;
        if ((cursor = model.currentGroup()) == null) {
            return true;
        }

        // First handle selection
        ItemList3 activeItem = null;
        if (pressState == 0) {
            if (keyCode == 2) {
                if (ItemList3.counter > 0) {
                    ItemList3.counter--;
                    // The current route is re-read after the counter changes so the newly selected
                    // group is scrolled into view.
                    activeItem = model.currentGroup();
                }
            } else if (keyCode == 5) {
                if (ItemList3.counter < (model.routeGroups.size() - 1)) {
                    ItemList3.counter++;
                    activeItem = model.currentGroup();
                }
            }
        }

        // Manipulate items and nested entries
        if (activeItem == null) {
            boolean navigationRequired = true;

            if (keyCode == 1) {
                if (pressState > 0) {
                    // Scroll ranges from 0 (header) up to size() inclusive, matching the rows
                    // drawn in paintRow.
                    if (cursor.isCircular() && cursor.getScroll() > 0) {
                        cursor.setScroll((cursor.getScroll() - 1));
                    } else {
                        navigationRequired = false;
                    }
                    // Runs even when the move is declined, keeping the focused row visible before
                    // any group change below.
                    showItem(cursor);
                }

            } else if (keyCode == 6) {
                if (pressState > 0) {
                    if (cursor.isCircular() && cursor.getScroll() < cursor.size()) {
                        cursor.setScroll((cursor.getScroll() + 1));
                    } else {
                        navigationRequired = false;
                    }
                    showItem(cursor);
                }

            } else if (keyCode == 8) {
                if (pressState == 0) {
                    if (cursor.getScroll() == 0) {
                        cursor.setCircular(!cursor.isCircular());
                        rebuildRows();
                    } else {
                        navigationRequired = false;
                    }
                }
            }

            // True means the press was handled inside the current group, or the key and press
            // state matched nothing, so nothing else happens and the event counts as handled.
            if (navigationRequired) {
                return true;
            }

            if (keyCode == 1) {
                if (pressState > 0) {
                    if (ItemList3.counter > 0) {
                        ItemList3.counter--;
                        activeItem = model.currentGroup();
                    } else {
                        acted = false;
                    }
                }
            } else if (keyCode == 6) {
                if (pressState > 0) {
                    if (ItemList3.counter < (model.routeGroups.size() - 1)) {
                        ItemList3.counter++;
                        activeItem = model.currentGroup();
                    } else {
                        acted = false;
                    }
                }
            } else if (keyCode == 8) {
                if (pressState == 0) {
                    // Reached only with scroll above 0, so an entry rather than the header is
                    // being confirmed.
                    notifySelected();
                }
            }
        }

        if (activeItem != null) {
            showItem(activeItem);
        }
        return acted;
    }

    public final boolean isFocusable() {
        return true;
    }

    /**
     * The listener is told before rows are rebuilt, since its reaction may change group heights;
     * with no listener nothing happens at all.
     */
    private void notifySelected() {
        if (listener != null) {
            listener.onResize(this);
            rebuildRows();
        }
    }

    public static int getSelectedIndex() {
        return ItemList3.counter;
    }

    /**
     * Converts the selected row to an entry index: the header gives -1 and the first entry 0.
     * Returns 0 when there is no current route.
     */
    public final int getSelectedOffset() {
        ItemList3 cursor;
        if ((cursor = model.currentGroup()) != null) {
            return cursor.getScroll() - 1;
        }
        return 0;
    }

    /**
     * The width budget is the view width minus 15 when secondary is true; otherwise it also
     * subtracts the indent, 20 pixels and the width of one status label. The ellipsis width is
     * then subtracted, and text that fits is returned unchanged.
     */
    private String truncateText(String text, boolean secondary) {
        int maxW = 0;
        if (secondary) {
            maxW = getWidth() - 15;
        } else {
            maxW = getWidth() - indent - 20 - Fonts.font.stringWidth("Завершено");
        }

        maxW -= Fonts.font.stringWidth("...");

        if (maxW > Fonts.font.stringWidth(text)) {
            return text;
        }

        // The budget is counted in half-width units: characters from 1 to 255 cost one and all
        // others cost two. For example, maxW 100 and charWidth 10 give 20 units, which is about 20
        // Latin letters or 10 wider characters. The test runs before appending, so a two-unit
        // character added at 19 can end the count at 21.
        int allowed = (maxW << 1) / (Fonts.charWidth);

        StringBuffer out;

        int total = 0;
        int ix = 0;
        char glyph;
        out = new StringBuffer("");

        while (ix < text.length() && total < allowed) {
            glyph = text.charAt(ix++);

            out.append(glyph);

            if (glyph > '\0' && glyph < '\u0100') {
                total++;
            } else {
                total += 2;
            }
        }

        return new StringBuffer().append(out.toString()).append("...").toString();
    }

    /**
     * Scrolls so that one row is visible, placed at the group's stored top offset plus scroll rows
     * and one rowHeight tall.
     */
    public final void showItem(ItemList3 object) {
        keepInView(new Region(0, object.getFocusIndex() + object.getScroll() * rowHeight, getWidth(), rowHeight));
    }

    public final boolean selectAt(int mx, int my, boolean longPress) {
        if (model.routeGroups.size() == 0) {
            return false;
        }

        if (pointerReleased(mx, my)) {
            return true;
        }

        // Converts the pointer to content coordinates by undoing the offsetY added during
        // painting.
        my -= offsetY;

        for (int groupIndex = 0; groupIndex < model.routeGroups.size(); groupIndex++) {
            ItemList3 group = (ItemList3) model.routeGroups.elementAt(groupIndex);

            // Groups are laid out top to bottom, so the first one whose bottom lies below the
            // pointer is the one hit.
            if (my < group.getFocusIndex() + group.scaledIndex(rowHeight)) {
                int row;

                // Row 0 is the header and rows 1..size() are entries. For example, with rowHeight
                // 20, a group top of 40 and my 75, row is 1, which is the first entry.
                if ((row = (my - group.getFocusIndex()) / (rowHeight)) >= 0 && row < group.size() + 1) {
                    // A tap on the row that is already selected acts like the confirm key: on the
                    // header it toggles expansion, and on an entry it notifies the listener. Any
                    // other tap only moves the selection there.
                    if (ItemList3.counter == groupIndex && group.getScroll() == row) {
                        if (row == 0) {
                            group.setCircular(!group.isCircular());
                            rebuildRows();
                        } else {
                            notifySelected();
                        }
                    } else {
                        ItemList3.counter = groupIndex;
                        group.setScroll(row);
                        showItem(group);
                    }
                }
                return true;
            }
        }

        // A pointer below every group falls through to the base class.
        return super.selectAt(mx, my, longPress);
    }
}
