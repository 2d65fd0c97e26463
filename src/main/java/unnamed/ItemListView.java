package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemListView extends Component {
    /* DATA MEMBERS */
    
    /** Notified when the selected item is activated. */
    private SizeListener listener;
    
    /** The index of the currently selected item. */
    private int selectedIndex;
    
    /** The width of each item. */
    private int itemWidth;
    
    /** The height of each item. */
    private int itemHeight = Fonts.rowHeight;
    
    /** The selection mode. */
    private int mode;
    
    /** The contents of the list.. */
    private Object[] items;
    
    /** The offset used to implement the scrolling text feature. */
    private int scrollOffset = 0;
    
    /** The low part of the key code of the last key event that activated an item. */
    public int lastKeyCode;
    
    /** If (viewType == 3), contains the time of the last automatic reload. */
    private long lastScrollTime;
    
    /**
     * Indicates the string to be displayed when the list is empty. A null value (ie. default
     * value) signifies that nothing should be shown.
     */
    public String emptyText = null;
    
    /** Item representation mode. */
    public int viewType = 1;
    
    /** Indicate whether to show the left arrow icon (ie. there are more items to the left). */
    public boolean showLeftArrow = false;
    
    /** Indicate whether to show the right arrow icon (ie. there are more items to the right). */
    public boolean showRightArrow = false;
    
    /** Counts the number of frames for arrow movement timing. */
    private int arrowBlinkCounter = 0;
    
    /** If not null, indicates a fixed string to be displayed above each column. */
    private String[] headerLines = null;
    
    /**
     * Initializes a new list without a listener.
     * 
     * @param x
     *            the horizontal position.
     * @param y
     *            the vertical position.
     * @param width
     *            the width of each item.
     * @param height
     *            the height of the list.
     */
    public ItemListView(int x, int y, int width, int height) {
        this(x, y, width, height, null);
    }
    
    /**
     * Creates a new list box with the specified attributes.
     * 
     * @param x
     *            the horizontal position.
     * @param y
     *            the vertical position.
     * @param itemWidth
     *            the width of each item.
     * @param height
     *            the height of the list.
     * @param listener
     *            the item state listener.
     */
    public ItemListView(int x, int y, int itemWidth, int height, SizeListener listener) {
        super(x, y, itemWidth, height);
        this.listener = listener;
        super.items = new Vector(Defaults.spacing);
        this.itemWidth = itemWidth;
    }
    
    /**
     * Gets the selection style for this List.
     * 
     * @return the selection mode.
     */
    public final int getMode() {
        return this.mode;
    }
    
    /**
     * Sets the selection style for this List.
     * 
     * @param mode
     *            ignored; the mode is always set to 9.
     */
    public final void setMode(int mode) {
        this.mode = 9;
    }
    
    /**
     * Sets the height in pixels of each item.
     */
    public final void setItemHeight(int height) {
        if (height > Fonts.rowHeight) {
            itemHeight = height;
        }
    }
    
    /**
     * Retrieves the total number of items in this list.
     * 
     * @return this list's total item count.
     */
    public final int getItemCount() {
        return (items == null) ? 0 : items.length;
    }
    
    /**
     * Reloads the list's items from the data provider.
     */
    public final void reloadItems() {
        if (commandListener == null) {
            return;
        }
        // get new items
        offsetY = 0;
        items = commandListener.getData(selectedItem != null ? selectedItem : getTag());
        int visibleItems = 0;
        if (items != null && items.length > 0) {
            visibleItems = items.length;
            extent = new Dimension(itemWidth, visibleItems * itemHeight + 8
                    + ((headerLines == null) ? 0 : itemHeight + 5));
            if (selectedIndex >= visibleItems) {
                selectedIndex = visibleItems - 1;
            }
            keepInView(getItemRect(selectedIndex));
            notifySelection(items[selectedIndex]);
            // update for current scrollbar width
            if (hasVerticalOverflow()) {
                itemWidth = getWidth() - 5;
            }
        } else {// empty list
            extent = new Dimension(itemWidth, 8
                    + ((headerLines == null) ? 0 : itemHeight + 5));
        }
    }
    
    /**
     * Notifies the list that a key has been pressed. Selects the next or previous item.
     */
    protected final boolean handleKey(long keyCode, int action) {
        if (items == null || items.length == 0) {
            return false;
        }
        int keyEvent = (int) (keyCode >> 32);
        int newIndex = selectedIndex;
        boolean handledEvent = false;
        switch (action) {
            case 8:
                if (keyEvent == 0 && listener != null) {
                    lastKeyCode = (int) keyCode;
                    listener.onResize(this);
                }
                handledEvent = true;
                break;
            
            case 1:
                if (selectedIndex > 0) {
                    if (keyEvent > 0) {
                        newIndex--;
                    }
                    handledEvent = true;
                } else if (keyEvent != 1) {
                    handledEvent = true;
                }
                break;
            
            case 6:
                if (selectedIndex < items.length - 1) {
                    if (keyEvent > 0) {
                        newIndex++;
                    }
                    handledEvent = true;
                } else if (keyEvent != 1) {
                    handledEvent = true;
                }
                break;
        }
        if (newIndex != selectedIndex) {
            scrollOffset = 0;
            keepInView(getItemRect(newIndex));
            selectedIndex = newIndex;
            notifySelection(items[selectedIndex]);
            // scroll up if the selected item is above the visible area
            int currentPos = itemHeight * selectedIndex + offsetY;
            if (currentPos < 0) {
                offsetY = -itemHeight * selectedIndex;
            }
        }
        return handledEvent;
    }
    
    /**
     * Selects the specified item.
     * 
     * @param item
     *            to select.
     */
    private void notifySelection(Object item) {
        super.items.removeAllElements();
        super.items.addElement(item);
        if (handler != null) {
            handler.onResult(this, super.items);
        }
    }
    
    public final boolean isFocusable() {
        return true;
    }
    
    public final int getVisibleCount() {
        return (getHeight() - 8 - ((headerLines == null) ? 0 : itemHeight + 5))
                / itemHeight;
    }
    
    /**
     * Sets an optional header to be displayed for each column.
     * 
     * @param headers
     *            the text strings (one for each column) to display, or null for no header.
     */
    public final void setHeader(String[] headers) {
        headerLines = headers;
    }
    
    /**
     * Paints this Component.
     * 
     * @param graphics
     *            specifies the Graphics context to paint with.
     * @param window
     *            the window that holds the focus.
     */
    protected final void paintSelf(Graphics graphics, Window window) {
        
    	if (viewType == 3) {
            long now = System.currentTimeMillis();
            if (now - lastScrollTime > 1000L) {
                reloadItems();
                lastScrollTime = now;
            }
        }
        // draw text header
        int yOffset = 0;
        if (headerLines != null) {
            graphics.setColor(0xfffffd);
            for (int i = 0; i < headerLines.length; ++i) {
                graphics.drawString(headerLines[i], getWidth() / (headerLines.length + 1)
                        * (i + 1), (itemHeight - Fonts.lineHeight) / 2 - 2, Graphics.TOP
                        | Graphics.HCENTER);
            }
            yOffset += itemHeight + 5;
        }
        graphics.translate(offsetX, offsetY);
        int cx = graphics.getClipX();
        int cy = graphics.getClipY();
        int cw = graphics.getClipWidth();
        int ch = graphics.getClipHeight();
        
        try {
            int top = yOffset + 4;
            // paint items, if exist
            if (items != null && items.length > 0) {
                for (int i = 0; i < items.length; ++i) {
                    if (ClipUtil.clipTo(graphics, cx, cy + yOffset, cw, ch - yOffset,
                            0, top, itemWidth, itemHeight)) {
                        Object item = items[i];
                        boolean focused = window.getFocus() == this ? i == selectedIndex
                                : false;
                        int left = 0;
                        if (changeListener == null
                                || !changeListener.drawItem(graphics, item, left, top, itemWidth,
                                        itemHeight, focused)) {
                            if (focused && viewType != 4) {
                                NinePatch sprite = Theme.getInstance().getTile(
                                        window.getFlags(), 1, 0);
                                sprite.paintTranslated(left, top, itemWidth, itemHeight, graphics);
                            }
                            int btnWidth = itemWidth;
                            int options = btnWidth;
                            if (viewType == 4) {
                                int playerCardHeight = itemHeight - 6;
                                if (focused) {
                                    graphics.setColor(0x4f4f33);
                                    graphics.fillRect(left, top, itemWidth, playerCardHeight);
                                    graphics.setColor(0xe43f1f);
                                    graphics.drawRect(left, top, itemWidth, playerCardHeight);
                                    NinePatch sprite = Theme.getInstance().getTile(
                                            getWindow().getFlags(), 0, 1);
                                    sprite.paintTranslated(left, top, itemWidth, playerCardHeight,
                                            graphics);
                                } else {
                                    graphics.setColor(0x504333);
                                    graphics.fillRect(left, top + 1, itemWidth,
                                            playerCardHeight);
                                    graphics.setColor(0xad9d8d);
                                    graphics.drawRect(left, top + 1, itemWidth,
                                            playerCardHeight);
                                }
                                final Pursuit pursuit = (Pursuit) item;
                                graphics.setColor(0xfffeff);
                                if (pursuit == null) {
                                    graphics.drawString("Создать перса", getWidth() / 2,
                                            top + (playerCardHeight - Fonts.lineHeight) / 2,
                                            Graphics.TOP | Graphics.HCENTER);
                                } else {
                                    if (pursuit.getStyle() != null) {
                                        SpritePainter.paintFrame(pursuit.getStyle(),
                                                pursuit.nextFrame(), 20, top
                                                        + playerCardHeight, graphics);
                                    }
                                    int line = top
                                            + (playerCardHeight - 2 * Fonts.lineHeight) / 2;
                                    int reserve = 0;
                                    String name = pursuit.getName();
                                    if (pursuit.getRankIndex() > 0) {
                                        reserve += Fonts.font.stringWidth(ClanScreen.rankNames[pursuit
                                                .getRankIndex()]);
                                        graphics.drawString(ClanScreen.rankNames[pursuit
                                                .getRankIndex()], options + left - 4,
                                                line, Graphics.TOP | Graphics.RIGHT);
                                    }
                                    final int NEEDX = 44;
                                    if (Fonts.font.stringWidth(name) < itemWidth
                                            - NEEDX - 4 - reserve) {
                                        graphics.drawString(name, NEEDX, line,
                                                Graphics.TOP | Graphics.LEFT);
                                    } else {// scroll text for name
                                        int cx1 = graphics.getClipX();
                                        int cy1 = graphics.getClipY();
                                        int cw1 = graphics.getClipWidth();
                                        int ch1 = graphics.getClipHeight();
                                        ClipUtil.clipTo(graphics, cx1, cy1, cw1, ch1,
                                                NEEDX, line, itemWidth - NEEDX - 4
                                                        - reserve, playerCardHeight);
                                        if (focused) {
                                            // scroll
                                            BitmapFont font = new BitmapFont(0xffffff,
                                                    Fonts.font);
                                            scrollOffset = font.drawClipped(graphics,
                                                    name, NEEDX, line, itemWidth - NEEDX
                                                            - 4 - reserve,
                                                    playerCardHeight, 0, scrollOffset);
                                        } else {
                                            graphics.drawString(name, NEEDX, line,
                                                    Graphics.TOP | Graphics.LEFT);
                                        }
                                        graphics.setClip(cx1, cy1, cw1, ch1);
                                    }
                                    line += Fonts.lineHeight;
                                    graphics.drawString(
                                            Fonts.classes[pursuit.getCareer()],
                                            NEEDX, line, Graphics.TOP | Graphics.LEFT);
                                    final String[] GENDER = { "Муж", "Женщина" };
                                    graphics.drawString(pursuit.getLevel()
                                            + "Уровень", NEEDX + (itemWidth - 40) / 2, line,
                                            Graphics.TOP | Graphics.LEFT);
                                    
                                    graphics.drawString(
                                        GENDER[pursuit.getGenderIndex()], options + left - 4,
                                            line, Graphics.TOP | Graphics.RIGHT);
                                }
                            } else if (viewType == 3 && item != null) {
                                TimedRecord2 bonus = (TimedRecord2) item;
                                Image icon = ClipUtil.INSTANCE
                                        .getLazyImage(bonus.getPriority());
                                int xtra = 0;
                                if (icon != null) {
                                    graphics.setColor(0xffffff);
                                    final int w = 11;
                                    int dx1 = w - icon.getWidth() / 2, dy1 = top + 4
                                            + itemHeight / 2 - icon.getHeight();
                                    graphics.drawRect(dx1 - 1, dy1 - 1, icon.getWidth() + 1,
                                            icon.getHeight() + 1);
                                    graphics.drawImage(icon, dx1, dy1, Graphics.TOP
                                            | Graphics.LEFT);
                                    xtra = dx1 + icon.getWidth() + 2;
                                }
                                graphics.setColor(bonus.isPositive() ? 0xffff00 : 0xff0000);
                                graphics.drawString(
                                    new StringBuffer().append(bonus.getTitle()).append('(')
                                                .append(bonus.getIconId() + 1)
                                                .append("Уровень)").toString(), xtra, top,
                                        Graphics.TOP | Graphics.LEFT);
                                graphics.setColor(0xffffff);
                                graphics.drawString(bonus.getRemainingText(), btnWidth, top,
                                        Graphics.TOP | Graphics.RIGHT);
                                
                            } else if (changeListener != null && item != null) {
                                left += 4;
                                if (viewType == 2) {
                                    // player icon
                                    GraphicsUtil.drawPlayerCard(graphics, 4, top + 1, (Pursuit) item);
                                    left = 4 + (ImageLib.cardBackground.getWidth() + 4);
                                    graphics.setColor(focused ? 0x000000 : 0xffffff);
                                } else {
                                    // draw icon
                                    Image icon = changeListener.getIcon(item);
                                    
                                    if (icon != null) {
                                        int iconWidth = changeListener.getItemWidth(item);
                                        switch (viewType) {
                                            case 1:
                                                int dstY = top + itemHeight / 2;
                                                GraphicsUtil.drawIcon(graphics, 13, dstY);
                                                ClipUtil.drawTransformed(icon, graphics, 13 - icon.getWidth()
                                                        / 2, dstY - icon.getHeight() / 2,
                                                        iconWidth);
                                                left += 22;
                                                break;
                                            
                                            default:
                                                ClipUtil.drawTransformed(icon, graphics, 4,
                                                    top + (itemHeight - ((iconWidth >= 4) ? icon.getWidth()
                                                                : icon.getHeight())) / 2,
                                                        iconWidth);
                                                left = 4 + (icon.getWidth() + 4);
                                                break;
                                        }
                                    }
                                    graphics.setColor(changeListener.getItemColor(item));
                                }
                                // draw label
                                String label = changeListener.getItemLabel(item);
                                if (label != null) {
                                    if (focused) {
                                        int labelWidth = Fonts.font.stringWidth(label);
                                        int space = getWidth() - left;
                                        if (labelWidth > space) {
                                            scrollOffset -= 4;
                                            if (scrollOffset + labelWidth < 0) {
                                                scrollOffset = space;
                                            }
                                        } else {
                                            scrollOffset = 0;
                                        }
                                        int cx1 = graphics.getClipX();
                                        int cy1 = graphics.getClipY();
                                        int cw1 = graphics.getClipWidth();
                                        int ch1 = graphics.getClipHeight();
                                        if (ClipUtil.clipTo(graphics, left, top,
                                                getWidth() - left, itemHeight, cx1, cy1, cw1,
                                                ch1)) {
                                            graphics.drawString(label, left + scrollOffset,
                                                    top + ((itemHeight - Fonts.lineHeight) >> 1),
                                                    Graphics.TOP | Graphics.LEFT);
                                            graphics.setClip(cx1, cy1, cw1, ch1);
                                        }
                                    } else {
                                        graphics.drawString(label, left, top
                                                + ((itemHeight - Fonts.lineHeight) >> 1),
                                                Graphics.TOP | Graphics.LEFT);
                                    }
                                }
                            }
                        } // itemPainter.drawItem
                    }
                    top += itemHeight;
                }
            } else if (emptyText != null) { // empty list
                BitmapFont font = Theme.getInstance().getTextStyle(this.getWindow().getFlags(),
                        0, 0);
                font.drawAligned(graphics, emptyText, 0, 4, this.getWidth(),
                        font.getHeight(), Graphics.TOP | Graphics.HCENTER);
            }
            // restore the clip area and translation
            graphics.setClip(cx, cy, cw, ch);
            graphics.translate(-offsetX, -offsetY);
            paintScrollbar(graphics);
            // check for horizontal scroll arrows
            if (showRightArrow) {
                ClipUtil.drawTransformed(ImageLib.arrowIcon, graphics, getWidth() - ImageLib.arrowIcon.getWidth()
                                - arrowBlinkCounter, (getHeight() - ImageLib.arrowIcon.getHeight()) >> 1,
                        2);
            }
            if (showLeftArrow) {
                ClipUtil.drawTransformed(ImageLib.arrowIcon, graphics, arrowBlinkCounter,
                        (getHeight() - ImageLib.arrowIcon.getHeight()) >> 1, 0);
            }
            if (arrowBlinkCounter > 2) {
                arrowBlinkCounter = 0;
            } else {
                ++arrowBlinkCounter;
            }
        } catch (Throwable e) {
            // painting errors are ignored
        }
    }
    
    /**
     * Selects the specified item and notifies the callback, if any. This method does nothing if the
     * specified index
     * is outside the range of this list.
     * 
     * @param index
     *            the index of the item.
     */
    public final void setSelectedIndex(int index) {
        if (items != null && index >= 0 && index < items.length) {
            selectedIndex = index;
            keepInView(getItemRect(index));
            notifySelection(items[index]);
        }
    }
    
    /**
     * Gets the index of the selected item.
     * 
     * @return the index of the currently selected item.
     */
    public final int getSelectedIndex() {
        return selectedIndex;
    }
    
    /**
     * Retrieves the currently selected item.
     * 
     * @return the selected item, or null if there is none.
     */
    public final Object getSelectedItem() {
        if (items == null || selectedIndex < 0 || selectedIndex >= items.length) {
            return null;
        }
        return items[selectedIndex];
    }
    
    /**
     * Computes this List's bounding rectangle for the specified item.
     * 
     * @param index
     *            the specified index of the item.
     */
    private Region getItemRect(int index) {
        return new Region(0, ((headerLines == null) ? 0 : itemHeight + 5) + 4
                + index * itemHeight, itemWidth, itemHeight);
    }
    
    /**
     * Computes the specified item's bounding rectangle.
     * 
     * @param itemIndex
     *            the index of the item.
     * @return the bounds of the given item.
     */
    public final Region getItemScreenRect(int itemIndex) {
        Region bounds = getItemRect(itemIndex);
        bounds.setX(bounds.getX() + bounds.getWidth() / 2);
        bounds.setWidth(bounds.getWidth() / 2);
        bounds.setY(bounds.getY() + offsetY + getTotalHeight());
        return bounds;
    }
    
    /**
     * Selects the item under the pointer, or activates it if it is already selected.
     */
    public final boolean selectAt(int x, int y, boolean released) {
    	// ignore empty table
    	if (items == null || items.length <= 0) {
    		return false;
    	}
    	if (handleArrowPointer(x, y)) {
    		return true;
    	}
    	if (hasVerticalOverflow()) {
    		y -= offsetY;
    	}
    	int index = (y - 4 - ((headerLines == null) ? 0 : itemHeight + 5)) / itemHeight;
    	if (index >= 0 && index < items.length) {
    		// FIRE the item
    		if (index == selectedIndex) {
    			handleKey(0, 8);
    		} else {
    			this.scrollOffset = 0;
    			selectedIndex = index;
    			keepInView(getItemRect(selectedIndex));
    			notifySelection(items[selectedIndex]);
    		}
    		return true;
    	}
    	return false;
    }
    
    /**
     * A tap on a page arrow acts as the LEFT or RIGHT key of the window, which turns the page.
     */
    private boolean handleArrowPointer(int x, int y) {
        int action;
        if (showLeftArrow && x < ImageLib.arrowIcon.getWidth() + 4) {
            action = Canvas.LEFT;
        } else if (showRightArrow && x > getWidth() - ImageLib.arrowIcon.getWidth() - 4) {
            action = Canvas.RIGHT;
        } else {
            return false;
        }
        int key = Window.getDisplay().getKeyCode(action);
        getWindow().setKeyState(key, 1, true);
        getWindow().setKeyState(key, 0, true);
        return true;
    }
    
    public final void setListener(SizeListener listener) {
        this.listener = listener;
    }
}
