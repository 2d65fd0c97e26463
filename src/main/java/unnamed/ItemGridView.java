/*
 * Draws a source's entry records as a centred grid of 24-pixel cells on a 25-pixel pitch, moves a
 * selection through them by key codes or taps, and opens an option list for the selected entry.
 * Painting calls updateInfo, which fills the owning ButtonDialog's menu with either a label placed
 * beside the selected cell or a value, depending on the menu mode; pendingUpdate stops that from
 * repeating every paint until onDetach clears it. The chosen option returns through onResize,
 * which hands the source, selected index and option text to the ActionHandler.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemGridView extends ScrollableArea 
    implements SizeListener, ItemPainter
{

    /**
     * Only read by isFocusable; it starts true and nothing here changes it.
     */
    private boolean enabled2;
    /**
     * Set once updateInfo has laid out the dialog menu; while set, paintSelf skips that work.
     * Cleared by onDetach.
     */
    private boolean pendingUpdate;
    private ItemSource source;
    public String menuItems[];
    public String proMenuItems[];
    public String specialItems[];
    public boolean scrollVisible;
    private int selectedIndex;
    private ActionHandler itemActions;
    /**
     * List dialog last opened by handleKey; onResize closes the top dialog only when it is this
     * one.
     */
    private Window selection;
    private Pursuit infoProvider;
    public boolean showUpgrades;
    public boolean allowDelete;
    public boolean forceOpen;
    /**
     * RGB colours that the pulsing frame alternates between, for entries MagicTreeScreen.hasHero
     * reports.
     */
    private int highlightColor;
    private int normalColor;
    /**
     * blinkStep runs from 0 to 3 and blinkUp gives its direction; it advances one step per hero
     * entry per paint.
     */
    private int blinkStep;
    private boolean blinkUp;
    /**
     * Set on focus gain so the first tap afterwards only selects a cell instead of opening the
     * menu.
     */
    private boolean skipNextSelect;

    public ItemGridView(ItemSource source,
            String[] menuItems, ActionHandler actions)
    {
        // Delegates with no alternate option lists and no info provider, so only menuItems can be
        // offered.
        this(source, menuItems, null, null, actions, null);
    }

    public ItemGridView(ItemSource source,
            String[] menuItems, String[] proMenuItems,
            String[] specialItems, ActionHandler actions, Pursuit infoProvider)
    {
        super();
        enabled2 = true;
        pendingUpdate = false;
        showUpgrades = false;
        allowDelete = true;
        forceOpen = false;
        highlightColor = 0xf77526;
        normalColor = 255;
        blinkStep = 0;
        blinkUp = false;
        skipNextSelect = false;
        scrollVisible = true;
        selectedIndex = 0;
        this.source = source;
        this.menuItems = menuItems;
        this.proMenuItems = proMenuItems;
        this.specialItems = specialItems;
        itemActions = actions;
        // extent starts at the widget's current size; paintSelf later sets its height to the
        // laid-out content height.
        extent = new Dimension(getWidth(), getHeight());
        this.infoProvider = infoProvider;
    }

    public final void setHeight(int height)
    {
        // Rounds down to whole 25-pixel rows plus a 2-pixel border, e.g. 80 becomes 78/25 = 3
        // rows, 3*25+2 = 77.
        super.setHeight((height - 2) / 25 * 25 + 2);
    }

    public final void setItems(ItemSource in)
    {
        source = in;
    }

    public final boolean isFocusable()
    {
        // Focusable only when enabled and the source holds at least one record, so an empty grid
        // does not take focus.
        if(enabled2 && source.getItems() != null && source.getItems().length != 0)
            return true;
        else
            return false;
    }

    protected final void paintSelf(Graphics g, Window wind)
    {
        // Keeps refreshing the dialog menu until an update has been laid out; updateInfo itself
        // returns early without a parent or focus.
        if(!pendingUpdate)
            updateInfo();
        // y starts at 1 to leave the top border pixel; x goes back to the centring margin at each
        // new row.
        int y = 1;
        int startX = getStartX();
        int x = startX;
        boolean rowOpen = false;
        try
        {
            EntryRecord records[] = source.getItems();
            for(int l = 0; l < records.length; l++)
            {
                // Cell centres sit 12 pixels in from the cell corner; offsetY is added to every
                // vertical position.
                int centerX = x + 12;
                int centerY = offsetY + y + 12;
                Item entry;
                // An entry is drawn only when its id is not -1 and the registry knows it;
                // otherwise the cell gets the plain empty icon.
                if((entry = Registry.instance.get(records[l].id)) != null && records[l].id != -1L)
                {
                    // Frame choice: a pulsing frame for hero entries, the plain icon for rarity 0,
                    // else a frame in the colour IoUtils.colorAt gives for the rarity.
                    if(MagicTreeScreen.hasHero(infoProvider, entry.getId()))
                    {
                        // pulse the frame between the two colours
                        if(blinkUp)
                        {
                            // The counter is shared by all hero entries, so with several on screen
                            // the pulse advances once per entry per paint. From step 0 heading
                            // down it flips to up (highlight colour), climbs to 3, then flips back
                            // down (normal colour).
                            if(blinkStep < 3)
                                blinkStep++;
                            else
                                blinkUp = false;
                        } else
                        if(blinkStep > 0)
                            blinkStep--;
                        else
                            blinkUp = true;
                        int frameColor = blinkUp ? highlightColor : normalColor;
                        GraphicsUtil.drawFrame(g, centerX, centerY, frameColor, 0);
                    } else
                    if(entry.getRarity() == 0)
                        GraphicsUtil.drawIcon(g, centerX, centerY);
                    else
                        GraphicsUtil.drawFrame(g, centerX, centerY, IoUtils.colorAt(entry.getRarity()), 0);
                    Image image;
                    // The level's image is drawn centred (anchor 3 is HCENTER|VCENTER) when
                    // ClipUtil returns one; a null result leaves just the frame.
                    if((image = ClipUtil.INSTANCE.getLazyImage(entry.getLevel())) != null)
                        g.drawImage(image, centerX, centerY, 3);
                    // A count badge appears only for stacks above one; the arithmetic places it at
                    // x+5 and 14 pixels below the row top.
                    if(records[l].count > 1)
                        Theme.getInstance().getStyle(3).drawAligned(g, Integer.toString(records[l].count), (x - 19) + 24, (offsetY + y) - 10 + 24, 18, 9, 40);
                    // Active records get the selection tint, which takes precedence over the tint
                    // for records the action handler accepts.
                    if(records[l].active)
                        GraphicsUtil.tileImage(g, ImageLib.translucenceSelect, centerX - 12, centerY - 12, 24, 24);
                    else
                    if(itemActions.accepts(records[l]))
                        GraphicsUtil.tileImage(g, ImageLib.translucenceR, centerX - 12, centerY - 12, 24, 24);
                    if(entry instanceof MenuEntry)
                    {
                        MenuEntry extra;
                        CooldownRegistry cooldowns;
                        long range[];
                        // For menu entries, a timer bar covers the cell while the event queue
                        // reports the label active and supplies a two-value range.
                        if((cooldowns = App.getInstance().eventQueue).isActive((extra = (MenuEntry)entry).getLabel()) && (range = cooldowns.getValidRange(extra.getLabel())) != null)
                            GraphicsUtil.drawTimerBar(g, centerX - 12, centerY - 12, 24, 24, range[0], range[1]);
                    }
                } else
                {
                    GraphicsUtil.drawIcon(g, centerX, centerY);
                }
                // The selection frame is drawn only while this grid holds the window's focus.
                if(wind.getFocus() == this && l == selectedIndex)
                    ImageLib.drawFrame(g, centerX, centerY);
                x += 25;
                // Wraps when another 24-pixel cell plus its gap would reach the last pixel column;
                // rowOpen records that the current row already has cells.
                if(x + 24 + 1 > getWidth() - 1)
                {
                    x = startX;
                    y += 25;
                    rowOpen = false;
                } else
                {
                    rowOpen = true;
                }
            }

        }
        catch(Throwable throwable)
        {
            // A failure inside the loop is printed and painting goes on to the row total and
            // scrollbar, so the frame still completes.
            throwable.printStackTrace();
        }
        // Counts a partly filled last row; e.g. 8 records at 6 columns: y goes 1 to 26 at the
        // wrap, then 26+25 = 51.
        if(rowOpen)
            y += 25;
        if(scrollVisible)
        {
            // The content height feeds the scrollbar; with scrollVisible off the extent keeps its
            // earlier height.
            extent.setHeight(y);
            paintScrollbar(g);
        }
    }

    // left margin that centres the grid
    private int getStartX()
    {
        // Half the slack left after whole columns, e.g. width 152 gives 6 columns and (152-150)>>1
        // = 1.
        return getWidth() - getColumns() * 25 >> 1;
    }

    public final int getColumns()
    {
        // Whole 25-pixel columns after the 2-pixel border; the key and tap handlers divide by
        // this, so a width under 27 gives zero columns, which those divisions cannot take.
        return (getWidth() - 2) / 25;
    }

    public final int getRows()
    {
        return (getHeight() - 2) / 25;
    }

    public final void onPageUp(int i)
    {
        // Ignores the argument and sets the width to 152, which setWidth widens to 155 when the
        // scrollbar is shown.
        setWidth(152);
    }

    public final void scrollToRow(int i)
    {
        // Sizes the area to i whole rows plus the border; setHeight's rounding leaves such a value
        // unchanged.
        setHeight(i * 25 + 2);
    }

    public final void setWidth(int i)
    {
        // Adds 3 pixels when the scrollbar is shown, e.g. 152 becomes 155.
        if(scrollVisible)
            super.setWidth(i + 3);
        else
            super.setWidth(i);
    }

    public final int getSelectedIndex()
    {
        return selectedIndex;
    }

    public final void updateInfo()
    {
        // Nothing to update before the grid is attached.
        if(getParent() == null)
            return;
        ButtonDialog dialog;
        // Only the focused grid drives the dialog menu, and the window must be a ButtonDialog for
        // this cast.
        if((dialog = (ButtonDialog)getWindow()) != null && dialog.getFocus() == this)
        {
            EntryRecord records[] = source.getItems();
            Item entry;
            int color;
            String label;
            // An index past the record list leaves the menu untouched and pendingUpdate unset.
            if(selectedIndex < records.length)
                if(dialog.getMenu().getMode() == 0)
                {
                    if((entry = Registry.instance.get(records[selectedIndex].id)) == null)
                    {
                        // An unknown id collapses the menu to an empty region with no label.
                        dialog.getMenu().layout(new Region(0, 0, 0, 0), null, 0);
                        return;
                    }
                    color = IoUtils.colorAt(entry.getRarity());
                    // The handler's label wins; the entry's display name is the fallback.
                    if((label = itemActions.getLabel(records[selectedIndex])) == null)
                        label = entry.getDisplayName();
                    // The label box sits beside the selected cell: column = index % columns and
                    // row = index / columns, shifted by getTotalWidth/getTotalHeight, the start
                    // margin, offsetX/offsetY and 5 pixels; e.g. index 8 with 6 columns is column
                    // 2, row 1.
                    dialog.getMenu().layout(new Region(getTotalWidth() + getStartX() + (selectedIndex % getColumns()) * 25 + offsetX + 5, getTotalHeight() + 1 + (selectedIndex / getColumns()) * 25 + offsetY, 14, 24), label, color);
                    pendingUpdate = true;
                } else
                if(dialog.getMenu().getMode() == 1)
                {
                    // Mode 1 shows the handler's value for the selected record instead of a label.
                    dialog.getMenu().setTarget(itemActions.getValue(records[selectedIndex]));
                    pendingUpdate = true;
                }
        }
    }

    public final void toggleInfo()
    {
        // Mode 1 switches to 0; any other mode switches to 1.
        if(((ButtonDialog)getWindow()).getMenu().getMode() == 1)
            setInfoState(0);
        else
            setInfoState(1);
    }

    private void setInfoState(int i)
    {
        ((ButtonDialog)getWindow()).getMenu().setMode(i);
        // Lays the menu out again at once for the new mode.
        updateInfo();
    }

    public final String getItemLabel(Object obj)
    {
        // Counts slots whose id is not -1, so 3 filled out of 10 gives "3/10"; the argument is not
        // used.
        int i = 0;
        EntryRecord records[] = source.getItems();
        for(int j = 0; j < records.length; j++)
            if(records[j].id != -1L)
                i++;

        return i + "/" + records.length;
    }

    /**
     * These ItemPainter methods return neutral values: no icon, zero width and colour, and no
     * custom drawing.
     */
    public final Image getIcon(Object obj)
    {
        return null;
    }

    public final int getItemWidth(Object obj)
    {
        return 0;
    }

    public final int getItemColor(Object obj)
    {
        return 0;
    }

    public final boolean drawItem(Graphics g, Object obj, int i, int j, int k, int l, boolean flag)
    {
        return false;
    }

    public final void onResize(Widget child)
    {
        // A SelectList result is the chosen option: the handler gets the source, selected cell
        // index, option text and its position, then the list closes if it is still the top dialog.
        if(child instanceof SelectList)
        {
            SelectList list = (SelectList)child;
            itemActions.onEvent(source, selectedIndex, list.getItem(list.getSelected()), list.getSelected());
            if(getWindow().getTopDialog() == selection)
                getWindow().closeDialog();
        } else
        if(child instanceof Button2)
            getWindow().closeDialog();
    }

    protected final void onDetach()
    {
        ((ButtonDialog)getWindow()).getMenu().reset();
        // Clearing the flag makes paintSelf call updateInfo again once the grid is back.
        pendingUpdate = false;
    }

    protected final boolean handleKey(long keys, int code)
    {
        // The high 32 bits carry the action: movement codes act only when it is positive and
        // select codes 8 and 9 only when it is zero, which is what selectAt passes with 0L.
        int action = (int)(keys >>> 32);
        EntryRecord records[] = source.getItems();
        // flag stays true, so the key counts as handled, unless a move hits an edge; codes outside
        // the handled set return false at once.
        boolean flag = true;
        if(code == 1)
        {
            if(action > 0)
                if(selectedIndex > getColumns() - 1)
                {
                    selectedIndex -= getColumns();
                    // keepInView scrolls so the 25 by 26 box of the new cell is visible.
                    keepInView(new Region(getStartX() + (selectedIndex % getColumns()) * 25, (selectedIndex / getColumns()) * 25, 25, 26));
                    updateInfo();
                } else
                {
                    flag = false;
                }
        } else
        if(code == 6)
        {
            if(action > 0)
                if(selectedIndex < records.length - (records.length % getColumns() != 0 ? records.length % getColumns() : getColumns()))
                {
                    if(selectedIndex < records.length - getColumns())
                        selectedIndex += getColumns();
                    else
                        selectedIndex = records.length - 1;
                    keepInView(new Region(getStartX() + (selectedIndex % getColumns()) * 25, (selectedIndex / getColumns()) * 25, 25, 26));
                    updateInfo();
                } else
                {
                    flag = false;
                }
        } else
        if(code == 2)
        {
            // Code 2 steps back one record and code 5 forward one, each stopping at the list ends.
            if(action > 0)
                if(selectedIndex > 0)
                {
                    selectedIndex--;
                    keepInView(new Region(getStartX() + (selectedIndex % getColumns()) * 25, (selectedIndex / getColumns()) * 25, 25, 26));
                    updateInfo();
                } else
                {
                    flag = false;
                }
        } else
        if(code == 5)
        {
            if(action > 0)
                if(selectedIndex < records.length - 1)
                {
                    selectedIndex++;
                    keepInView(new Region(getStartX() + (selectedIndex % getColumns()) * 25, (selectedIndex / getColumns()) * 25, 25, 26));
                    updateInfo();
                } else
                {
                    flag = false;
                }
        } else
        if(code == 8 || code == 9)
        {
            Item entry;
            // Select does nothing for empty slots, active records or ids unknown to the registry.
            if(action == 0 && records[selectedIndex].id != -1L && !records[selectedIndex].active && (entry = Registry.instance.get(records[selectedIndex].id)) != null)
                if(menuItems != null && menuItems.length != 0)
                {
                    // Starts from menuItems, replaced by proMenuItems for restricted items or
                    // specialItems for menu entries when that list is non-empty.
                    String options[] = menuItems;
                    if((entry instanceof RestrictedItem) && proMenuItems != null && proMenuItems.length != 0)
                        options = proMenuItems;
                    else
                    if((entry instanceof MenuEntry) && specialItems != null && specialItems.length != 0)
                        options = specialItems;
                    // With upgrades shown, single-stack entries get one extra option appended at
                    // the end.
                    if(showUpgrades && entry.getStack() == 1)
                    {
                        String previous[] = options;
                        options = new String[previous.length + 1];
                        System.arraycopy(previous, 0, options, 0, previous.length);
                        options[previous.length] = "Обновления";
                    }
                    RestrictedItem block;
                    // For restricted items outside list modes 6 to 8, one extra option is inserted
                    // directly after the entry matching a fixed label, shifting the rest down by
                    // one.
                    if(showUpgrades && (entry instanceof RestrictedItem) && (block = (RestrictedItem)entry).getListMode() != 6 && block.getListMode() != 7 && block.getListMode() != 8)
                    {
                        String previous[] = options;
                        options = new String[previous.length + 1];
                        int i = 0;
                        for(int j = 0; j < options.length; j++)
                        {
                            options[j] = previous[i];
                            if(previous[i].equals("Моисеев"))
                                options[++j] = "Сформулировать";
                            i++;
                        }

                    }
                    // Menu entries of kind 80 get their own option rules, applied in order, with
                    // forceOpen last so it overrides the rest.
                    if((entry instanceof MenuEntry) && ((MenuEntry)entry).getKind2() == 80)
                    {
                        // A fixed label is dropped only when it sits at position 1, and then every
                        // copy of it is removed.
                        if(options.length >= 2 && options[1].equals("Ярлык"))
                        {
                            String filtered[] = new String[options.length - 1];
                            int k = 0;
                            for(int l = 0; l < options.length; l++)
                                if(!options[l].equals("Ярлык"))
                                    filtered[k++] = options[l];

                            options = filtered;
                        }
                        // Without a hero, deletable entries gain three options at the end; with a
                        // hero, the first option is renamed when deletion is allowed, else a
                        // single option remains. Without a hero and with deletion off, the options
                        // stay as they are.
                        if(!MagicTreeScreen.hasHero(infoProvider, entry.getId()))
                        {
                            if(allowDelete)
                            {
                                String extraOptions[] = {
                                    "Магия переписать", "Кровь переработки", "Слияние"
                                };
                                String merged[] = new String[options.length + extraOptions.length];
                                for(int i1 = 0; i1 < merged.length; i1++)
                                    if(i1 < options.length)
                                        merged[i1] = options[i1];
                                    else
                                        merged[i1] = extraOptions[i1 - options.length];

                                options = merged;
                            }
                        } else
                        if(allowDelete)
                        {
                            if(options.length > 0)
                            {
                                String copy[] = new String[options.length];
                                System.arraycopy(options, 0, copy, 0, options.length);
                                copy[0] = "Выгружать";
                                options = copy;
                            }
                        } else
                        {
                            options = new String[] {
                                "Открыть"
                            };
                        }
                        if(forceOpen)
                            options = new String[] {
                                "Открыть"
                            };
                    }
                    // The list dialog reports the choice back through onResize.
                    selection = GraphicsUtil.createListScreen(options, 0, this, true);
                    getWindow().openDialog(selection);
                } else
                {
                    // With no menu configured, select goes straight to the handler with an empty
                    // option and index 0.
                    itemActions.onEvent(source, selectedIndex, "", 0);
                }
        } else
        {
            return false;
        }
        return flag;
    }

    protected final void onFocusGained()
    {
        skipNextSelect = true;
    }

    public final boolean selectAt(int x, int y, boolean flag)
    {
        // Reads and clears the one-tap guard set by onFocusGained.
        boolean skip = skipNextSelect;
        skipNextSelect = false;
        int j = getColumns();
        int k = getStartX();
        // Column from the tap's x; a column past the last goes to pointerReleased instead.
        int l = (x - k) / 25;
        if(l >= j)
            return pointerReleased(x, y);
        y -= offsetY + 1;
        // Row from y after removing the offset and top border; e.g. start 1, x 60 and adjusted y
        // 30 with 6 columns give column 2, row 1, index 8.
        int i1 = l + y / 25 * j;
        EntryRecord records[] = source.getItems();
        if(i1 >= 0 && i1 < records.length)
        {
            // Tapping the selected cell acts like the select key unless it is the first tap after
            // focus; tapping another cell only moves the selection.
            if(i1 == selectedIndex)
            {
                if(!skip)
                    handleKey(0L, 8);
            } else
            if(getColumns() > 0)
            {
                selectedIndex = i1;
                keepInView(new Region(k + (selectedIndex % getColumns()) * 25, (selectedIndex / getColumns()) * 25, 25, 26));
                updateInfo();
            }
            skipNextSelect = false;
            return true;
        }
        // Taps outside the record range report false.
        return false;
    }

}
