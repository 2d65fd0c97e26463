/*
 * Shows a dialog listing activity entries by weekday, with a seven-tab strip above a scrolling
 * list. The constructor selects the tab for today's weekday, and getData returns the row of
 * itemsByDay for the selected tab whenever the list reloads. Left and right keys move between tabs
 * and reload the list. Picking an entry stores it in selectedItem and opens a small option list.
 * onResize reads that list's label, then either switches the menu into its target mode and
 * requests data for the entry, or routes the player toward the entry's coordinates.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class ActivityWindow
        extends ButtonDialog {
    /**
     * The selected tab index, 0 to 6, picks the row of itemsByDay that getData hands to the list.
     */
    private SelectList tabs;
    public ItemListView activityList;
    private GameScreen parentScreen;
    private TimeZone timeZone = TimeZone.getDefault();
    private Calendar calendar = Calendar.getInstance(this.timeZone);
    /**
     * The constructor creates only the outer array of seven rows, each null until assigned.
     */
    public SettingsData[][] itemsByDay;
    /**
     * Holds the entry picked from the activity list, so the option handlers in onResize can act on
     * it after the option list closes.
     */
    private SettingsData selectedItem;

    public ActivityWindow(GameScreen canvas) {
        super("\u0414\u0435\u044f\u0442\u0435\u043b\u044c\u043d\u043e\u0441\u0442\u044c", 2, 1);
        this.parentScreen = canvas;
        this.title = "\u0414\u0435\u044f\u0442\u0435\u043b\u044c\u043d\u043e\u0441\u0442\u044c \u0432\u043d\u0438\u043c\u0430\u043d\u0438\u0435";
        this.name = "ActivityWindow";
        this.tabs = new SelectList(1, 0, new String[]{"\u4e00", "\u4e8c", "\u0421", "IV", "V", "VI", "\u0414\u0430\u0442\u0430"});
        this.tabs.setListener(this);
        this.tabs.setX(8);
        this.tabs.setY(this.buttonHeight);
        this.tabs.setWidth(this.getInnerWidth());
        this.itemsByDay = new SettingsData[7][];
        this.calendar.setTime(new Date(System.currentTimeMillis()));
        // Calendar中周日为1、周一为2，标签从周一开始
        if (this.calendar.get(7) == 1) {
            this.tabs.setSelected(6);
        } else {
            // Weekdays map to tabs starting from Monday; for example Wednesday gives DAY_OF_WEEK
            // 4, so tab 4 - 2 = 2, and Monday gives 2, so tab 0.
            this.tabs.setSelected(this.calendar.get(7) - 2);
        }
        // The list starts 8 px below the tab strip and takes the rest of the screen height, less
        // the bottom bar and two 8 px margins.
        this.activityList = new ItemListView(8, this.tabs.getY() + this.tabs.getHeight() + 8, this.getInnerWidth(), this.parentScreen.getHeight() - (this.tabs.getY() + this.tabs.getHeight() + 8) - (this.bottomBarHeight + 8 + 8), this);
        this.activityList.setCommandListener(this);
        this.activityList.setChangeListener(this);
        this.activityList.setHandler(this);
        this.activityList.setListener(this);
        this.activityList.emptyText = "\u041f\u0443\u0441\u0442\u043e\u0439";
        // Fills the list through getData, so the tab must already be selected at this point.
        this.activityList.reloadItems();
        // Two separator bars, one under the tab strip and one under the list.
        this.addChild(new TiledImageBar(this.tabs.getY() + this.tabs.getHeight(), this.getWidth()));
        this.addChild(new TiledImageBar(this.activityList.getY() + this.activityList.getHeight(), this.getWidth()));
        this.addChild(this.tabs);
        this.addChild(this.activityList);
        this.refocus();
        // Key code -7 is bound to action 55, the same back handling that onResize performs.
        this.addCommand2(-7, new Button2("", this, 55));
    }

    /**
     * Handles events by widget type: buttons by action id, a picked activity entry, or a choice
     * made in the option list opened for that entry.
     */
    public final void onResize(Widget component) {
        if (component instanceof Button2) {
            switch (((Button2) component).getActionId()) {
                case 53: {
                    this.closeDialog();
                    return;
                }
                case 55: {
                    // While the menu is in mode 1, the first press only returns it to mode 0;
                    // back() runs only when the menu is already in mode 0.
                    if (this.menu.getMode() == 1) {
                        this.menu.setMode(0);
                        return;
                    }
                    this.back();
                    return;
                }
            }
        } else {
            if (component instanceof Component) {
                Vector vector;
                Object listObject;
                // Only acts when the first selected item is a SettingsData; an empty selection is
                // ignored.
                if (!(vector = ((Component) component).getItems()).isEmpty() && (listObject = vector.firstElement()) instanceof SettingsData) {
                    this.selectedItem = (SettingsData) listObject;
                    // 可定位的条目多出一个定位选项
                    if (this.selectedItem.isEnabled()) {
                        this.openDialog(GraphicsUtil.createListScreen(new String[]{"\u041e\u0442\u043a\u0440\u044b\u0442\u044c", "\u041e\u0440\u0438\u0435\u043d\u0442\u0438\u0440\u043e\u0432\u0430\u043d\u0438\u0435"}, 0, this, true));
                    } else {
                        this.openDialog(GraphicsUtil.createListScreen(new String[]{"\u041e\u0442\u043a\u0440\u044b\u0442\u044c"}, 0, this, true));
                    }
                }
            } else if (component instanceof SelectList) {
                SelectList list = (SelectList) component;
                String string;
                // The choice is found by comparing label text, so these strings must match the
                // ones passed to createListScreen above.
                if ((string = list.getItem(list.getSelected())).equals("\u041e\u0442\u043a\u0440\u044b\u0442\u044c")) {
                    if (this.getMenu().getMode() == 0) {
                        this.menu.setMode(1);
                        this.menu.setTarget(this.selectedItem);
                        // The request is sent only for entries not already present in Popup.cache,
                        // which is keyed by the SettingsData object itself.
                        if (!Popup.cache.containsKey(this.selectedItem)) {
                            this.parentScreen.send(PacketBuilder.packLongRecord(this.selectedItem.getTimestamp()), false);
                        }
                    } else {
                        this.menu.setMode(0);
                    }
                    this.closeDialog();
                } else if (string.equals("\u041e\u0440\u0438\u0435\u043d\u0442\u0438\u0440\u043e\u0432\u0430\u043d\u0438\u0435")) {
                    display.refresh();

                    // The entry's width and height values serve as the route's target coordinates,
                    // and its label names the destination.
                    App.getInstance().getPlayer().routeTo(this.selectedItem.getWidth(), this.selectedItem.getHeight(), this.selectedItem.getLabel());

                    if (App.getInstance().getPlayer().getPath() != null) {
                        // When routeTo produced a path, its index is set to 1; a null path is left
                        // untouched.
                        App.getInstance().getPlayer().getPath().setIndex(1);
                    }
                    App.getInstance().showMessage("\u041f\u0440\u0435\u0440\u0432\u0430\u043d\u043d\u044b\u0439 \u0441\u043b\u0435\u0434\u0438\u0442\u044c!");
                }
            }
        }
    }

    protected final void onKeyFire(long keyCode) {
        // Only key codes whose upper 32 bits are zero are handled; any others are ignored.
        if ((keyCode >> 32) == 0L) {
            int index;
            // Action 2 moves one tab left and action 5 one tab right, clamped to 0 and 6. The list
            // is reset to its first row and reloaded for the new day.
            if (this.gameAction((int) keyCode) == 2) {
                index = this.tabs.getSelected();
                if (index > 0) {
                    --index;
                }
                this.tabs.setSelected(index);
                this.activityList.setSelectedIndex(0);
                this.activityList.reloadItems();
            } else {
                if (this.gameAction((int) keyCode) == 5) {
                    index = this.tabs.getSelected();
                    if (index < this.tabs.getItems().length - 1) {
                        ++index;
                    }
                    this.tabs.setSelected(index);
                    this.activityList.setSelectedIndex(0);
                    this.activityList.reloadItems();
                    return;
                }
            }
        }
    }

    /**
     * The argument is ignored; the data depends only on the selected tab.
     */
    public final Object[] getData(Object listObject) {
        return this.itemsByDay[this.tabs.getSelected()];
    }

    public final Image getIcon(Object listObject) {
        return null;
    }

    public final String getItemLabel(Object listObject) {
        return new StringBuffer().append(((SettingsData) listObject).getText()).append("  ").append(((SettingsData) listObject).getHint()).toString();
    }

    /**
     * The entry's depth value doubles as its display colour.
     */
    public final int getItemColor(Object listObject) {
        return ((SettingsData) listObject).getDepth();
    }

    /**
     * In menu mode 1, the menu target follows the list's current first selection, or null when
     * nothing is selected, and data is requested for targets not yet cached.
     */
    public final void onResult(Component component, Vector items) {
        SettingsData selection;
        selection = null;
        if (this.getMenu().getMode() == 1) {
            Vector selected = component.getItems();
            Object object;
            if (!selected.isEmpty() && (object = selected.firstElement()) instanceof SettingsData) {
                selection = (SettingsData) object;
            }
            this.menu.setTarget(selection);
            if (selection != null && !Popup.cache.containsKey(selection)) {
                this.parentScreen.send(PacketBuilder.packLongRecord(selection.getTimestamp()), false);
            }
        }
    }
}
